package unnamed;

import com.miravio.util.BinaryUtil;

/**
 * PacketHeader: written as 4-byte integers:
 * <li>at 0: total size minus 4</li>
 * <li>at 4: the constant 10</li>
 * <li>at 8: sequence number</li>
 * <li>at 12: level</li>
 * <li>at 16: flags</li>
 * followed by the payload at 20.
 */
public final class PacketHeader
{
    /**
     * level defaults to 50 and flags to 0.
     */
    public int level = 50;
	public int flags = 0;
	//
	private int sequence = sequenceCounter ++;
	//
	public byte[] payload;
	/**
	 * This static field is 100 before any instance takes its sequence number, even though it is
	 * declared below.
	 */
	private static int sequenceCounter = 100;

	/**
	 * caret must point at the sequence number, past the length and the constant 10; everything
	 * after the flags becomes the payload.
	 */
	public final int readFrom( byte[] array, int caret )
	{
		// the sequence number
		sequence = BinaryUtil.readInt( array, caret );
		caret += 4;
		
		// level
		level = BinaryUtil.readInt( array, caret );
		caret += 4;

		// flags
		flags = BinaryUtil.readInt( array, caret );
		caret += 4;

		// the remaining bytes are the payload
		int remaining = ( array.length - caret );
		if ( remaining > 0 )
		{
			payload = new byte[ remaining ];
			System.arraycopy( array, caret, payload, 0, remaining );
			return ( caret + remaining );
		}
		// The payload is left unchanged when no bytes remain.
		return -1; // no payload
	}

	/**
	 * Ignores caret and writes from offset 0; array needs size() bytes, e.g. an 8-byte payload
	 * gives 28 bytes and a length field of 24.
	 */
	public final int writeTo( byte[] array, int caret )
	{
		// packet length without the length field
		BinaryUtil.writeInt( array, this.size() - 4, 0 ); 
		
		BinaryUtil.writeInt( array, 10, 4 ); 
		
		// the sequence number
		BinaryUtil.writeInt( array, sequence, 8 );
		
		// level
		BinaryUtil.writeInt( array, level, 12 );

		// flags
		BinaryUtil.writeInt( array, flags, 16 );
		
		// copy the payload
		System.arraycopy( payload, 0, array, 20, payload.length );

		return ( 20 + payload.length );
	}

	public final int size()
	{
		return ( 20 + payload.length );
	}

	public final byte[] toHeaderBytes()
	{
		// A separate 12-byte header: 8, 11 and the sequence number.
		byte[] header = new byte[ 12 ];
		BinaryUtil.writeInt( header, 8, 0 );
		BinaryUtil.writeInt( header, 11, 4 );
		BinaryUtil.writeInt( header, sequence, 8 );
		return header;
	}
}
