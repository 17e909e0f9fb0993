/*
 * Fetches the body of a URL while the object is being constructed and keeps it with two flags:
 * failed when no body came back, serverError when the body ends in the validation error text or
 * the server announced no length. URLs that begin with the configured disclaimer URL are read as
 * UTF-8 text, all others as raw bytes of the announced length. The static splitters cut such a
 * comma-separated body into a fixed number of fields.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import com.miravio.util.AppConfig;

/**
 * Fetches the response of an HTTP URL when constructed; a timestamp is appended to the URL.
 */
public final class HttpFetcher
{
    private String url = null;
    private String response = null;
    public boolean failed = false;
	public boolean serverError = false; // set when the server returns a validation error frame

    public HttpFetcher( String newUrl )
    {
        // The current time in milliseconds is added after '&', so each request URL differs; the
        // '&' presumes the URL already holds a query part.
        url = newUrl + "&" + System.currentTimeMillis();
        failed = false;

        try
        {
            if ( url.startsWith( AppConfig.disclaimerUrl ) )
            {
                response = readTextResponse();
            }
            else
            {
                response = readBytesResponse();
            }

            // A null body from either reader marks the fetch failed; an exception from a reader is
            // caught here and leaves response null.
            if ( response == null )
            {
                failed = true;
            }
        }
        catch ( Exception ex )
        {
        }
    }

    public final String getResponse()
    {
        return response;
    }

    /**
     * Reads the response body as bytes of the length the server announces.
     *
     * @return the response text, or <code>null</code>
     *
     * @throws IllegalArgumentException If the URL is not an HTTP URL.
     */
    private String readBytesResponse()
    {
        HttpConnection c = null;
        InputStream is = null;
        String response1 = null;

        try
        {
            c = ( HttpConnection )Connector.open( url );
            c.setRequestProperty( "Cache-Control", "no-cache, no-transform, no-store" );

            int rc = c.getResponseCode();

            // A status other than 200 is only logged; the body is still read.
            if ( rc != HttpConnection.HTTP_OK )
            {
                System.out.println( "Problem in HTTP connection" );
            }

            is = c.openInputStream();
            // getLength gives the announced Content-Length, or -1 when there is none, and then
            // nothing is read.
            int len = ( int )c.getLength();
            
            byte[] raw = null;
            
            if ( len > 0 )
            {
                int count;
                int bytesRead = 0;
                byte[] buffer = new byte[ Math.min( len, 1024 ) ];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                // Each read asks for no more than the bytes still missing and stops early at end
                // of stream. Example: len 2500 reads 1024, 1024, then 452.
                while ( ( bytesRead != len ) && ( count = is.read( buffer, 0, Math.min( buffer.length, len - bytesRead ) ) ) != -1 )
                {
                    bos.write( buffer, 0, count );
                    bytesRead = bytesRead + count;
                }

                raw = bos.toByteArray();


                response1 = new String( raw );

				// A body ending in the validation error text sets serverError but is still
				// returned, so callers must check the flag and not only the text.
				if ( response1.trim().endsWith( "Application validation error" ) )
				{
					serverError = true;
					System.out.println( "inside error block" );
				}

            }
            else if ( len <= 0 ) //server did not return data
            {
                // No announced length: null is returned with both flags set.
                failed = true;
                serverError = true;
            }


            // Rebuilds the same text when no error was seen; when len was not positive serverError
            // is already true, so raw, still null, is not used.
            if ( !serverError )
            {
                response1 = new String( raw );
            }
        }
        catch ( ClassCastException e )
        {
            // Reached when Connector gives back a connection that is not HTTP.
            throw new IllegalArgumentException( "Not an HTTP URL" );
        }
        catch ( IOException ioE )
        {
            System.out.println( "IOException in HTTP conn" );
        }
        finally
        {
            // Stream and connection are closed in every case, the stream first; errors on close
            // are only printed.
            if ( is != null )
            {
                try
                {
                    is.close();
                }
                catch ( IOException ex )
                {
                    ex.printStackTrace();
                }
            }

            if ( c != null )
            {
                try
                {
                    c.close();
                }
                catch ( IOException ex )
                {
                    ex.printStackTrace();
                }
            }
        }

        return response1;
    }

    private String readTextResponse()
    {
        String response1 = null;
        HttpConnection c = null;
        InputStream is = null;
        InputStreamReader isr = null;
        StringBuffer sb = null;

        try
        {
            c = ( HttpConnection )Connector.open( url );
            int rc = c.getResponseCode();

            if ( rc != HttpConnection.HTTP_OK )
            {
                System.out.println( "Problem in HTTP connection" );
            }

            is = c.openInputStream();
            url.toLowerCase().trim();
            isr = new InputStreamReader( is, "UTF-8" );
            int len = ( int )c.getLength();

            sb = new StringBuffer();

            // The body is read only for status 200; any other status returns null, and sets both
            // flags only when no length is announced.
            if ( rc == HttpConnection.HTTP_OK )
            {
                int ch;

                // Decodes UTF-8 one character at a time until the end of the stream.
                while ( ( ch = isr.read() ) >= 0 )
                {
                    sb.append( ( char )ch );
                }

                response1 = sb.toString();


                if ( response1.trim().endsWith( "Application validation error" ) )
                {
					serverError = true;
					System.out.println( "inside error block" );
				}
            }
            else if ( len <= 0 ) //server did not return data
            {
                failed = true;
                serverError = true;
            }
        }
        catch ( Exception e )
        {
            // Any exception, decoding errors included, marks the fetch failed; response1 keeps
            // whatever it held.
            failed = true;
            System.out.println( "Exception Here" );
        }
        finally
        {
            if ( is != null )
            {
                try
                {
                    is.close();
                }

                catch ( IOException ex )
                {
                    ex.printStackTrace();
                }
            }

            if ( c != null )
            {
                try
                {
                    c.close();
                }

                catch ( IOException ex )
                {
                    ex.printStackTrace();
                }
            }
        }

        return response1;
    }

    /**
     * Field i is the text after comma i - 1 up to comma i, so text after a ninth comma is dropped
     * and a null response gives nine nulls. With fewer fields, substring throws once the start
     * passes the end, the error is printed and the rest stay null: "a,b" gives "a", "b", then
     * seven nulls.
     */
    public static String[] splitNineFields( String response )
    {
        int index1 = -1;
        String[] fields = new String[ 9 ];

        try
        {
            for ( int i = 0; i < fields.length; i++ )
            {
                if ( response != null )
                {
                    int index2 = response.indexOf( ",", index1 + 1 );

                    if ( index2 == -1 )
                    {
                        index2 = response.length();
                    }
                    String temp = response.substring( index1 + 1, index2 );
                    index1 = index2;
                    fields[i] = temp;
                }
            }
        }
        catch ( Exception ex )
        {
            System.out.println( "Parsing Error: " + ex.toString() );
        }

        return fields;
    }

    /**
     * Same splitting as splitNineFields, into ten fields.
     */
    public static String[] splitTenFields( String response )
    {
        int index1 = -1;
        String[] fields = new String[ 10 ];

        try
        {

            for ( int i = 0; i < fields.length; i++ )
            {

                if ( response != null )
                {
                    int index2 = response.indexOf( ",", index1 + 1 );

                    if ( index2 == -1 )
                    {
                        index2 = response.length();
                    }
                    String temp = response.substring( index1 + 1, index2 );
                    index1 = index2;
                    fields[i] = temp;
                }
            }
        }
        catch ( Exception ex )
        {
            System.out.println( "Parsing Error: " + ex.toString() );
        }

        return fields;
    }
}
