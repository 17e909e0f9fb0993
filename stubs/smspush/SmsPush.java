/*
 * Stand-in for the phone's SMS receiver (WMA javax.wireless.messaging "sms://" connection): the
 * emulator's own sms connection opens to null. Started with the emulator's hook
 * "--impl smspush.SmsPush", it takes over the "sms" scheme. Each line of text sent to the TCP port
 * (system property "sms.tcp.port", default the port of the sms:// URL, on 127.0.0.1) arrives as
 * one text message and is handed to the MIDlet's MessageListener.
 */
package smspush;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorDelegate;

public final class SmsPush implements ImplementationInitialization, ConnectorDelegate {
    private static final Map OPEN = new HashMap();

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    /** "sms://:16128": one receiving connection per port, shared by every open of it. */
    public Connection open(String name) throws IOException {
        String port = System.getProperty("sms.tcp.port", name.substring(name.lastIndexOf(':') + 1));
        synchronized (OPEN) {
            Receiver r = (Receiver) OPEN.get(port);
            if (r == null || r.closed) {
                r = new Receiver(Integer.parseInt(port));
                OPEN.put(port, r);
            }
            return r;
        }
    }

    public Connection open(String name, int mode) throws IOException {
        return open(name);
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return open(name);
    }

    public DataInputStream openDataInputStream(String name) throws IOException {
        throw new IOException("sms has no stream");
    }

    public DataOutputStream openDataOutputStream(String name) throws IOException {
        throw new IOException("sms has no stream");
    }

    public InputStream openInputStream(String name) throws IOException {
        throw new IOException("sms has no stream");
    }

    public OutputStream openOutputStream(String name) throws IOException {
        throw new IOException("sms has no stream");
    }

    static final class Text implements TextMessage {
        private String address;
        private String text;
        private final Date time = new Date();

        Text(String address, String text) {
            this.address = address;
            this.text = text;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return time;
        }
    }

    /** Listens on the TCP port; received lines wait in a queue for receive(). */
    static final class Receiver implements MessageConnection, Runnable {
        private final ServerSocket server;
        private final Vector queue = new Vector();
        private MessageListener listener;
        volatile boolean closed;

        Receiver(int port) throws IOException {
            server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
            Thread t = new Thread(this, "sms stand-in :" + server.getLocalPort());
            t.setDaemon(true);
            t.start();
        }

        public void run() {
            while (!closed) {
                try {
                    Socket s = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (line.length() > 0) {
                            deliver(new Text("sms://" + s.getInetAddress().getHostAddress(), line));
                        }
                    }
                    s.close();
                } catch (IOException e) {
                    if (!closed) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void deliver(Text message) {
            MessageListener l;
            synchronized (queue) {
                queue.addElement(message);
                queue.notifyAll();
                l = listener;
            }
            if (l != null) {
                l.notifyIncomingMessage(this);
            }
        }

        public Message receive() throws IOException, InterruptedIOException {
            synchronized (queue) {
                while (queue.isEmpty()) {
                    if (closed) {
                        throw new IOException("closed");
                    }
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                }
                Message m = (Message) queue.elementAt(0);
                queue.removeElementAt(0);
                return m;
            }
        }

        /**
         * There is no closed check here, unlike WMA, where setting a listener on a closed
         * connection throws IOException.
         */
        public void setMessageListener(MessageListener l) throws IOException {
            synchronized (queue) {
                listener = l;
            }
        }

        public Message newMessage(String type) {
            return new Text(null, null);
        }

        public Message newMessage(String type, String address) {
            return new Text(address, null);
        }

        /**
         * This gives 1 for any message, unlike WMA, which counts the segments the message needs.
         */
        public int numberOfSegments(Message message) {
            return 1;
        }

        /**
         * Sending fails here, unlike WMA, where send transmits the message.
         */
        public void send(Message message) throws IOException, InterruptedIOException {
            throw new IOException("the stand-in only receives");
        }

        public void close() throws IOException {
            closed = true;
            server.close();
            synchronized (queue) {
                queue.notifyAll();
            }
        }
    }
}
