package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Receives log lines over Bluetooth (the log service that BluetoothLogSink connects to) and hands
 * each one to the message listener.
 */
public final class BluetoothServer implements Runnable {
    /** The log service, as BluetoothLogSink looks it up. */
    public static final String SERVICE_UUID = "0A1B2C3D4E5F60718293A4B5C6D7E8F9";

    private LogMessageListener listener;
    private StreamConnectionNotifier notifier;
    private StreamConnection connection;
    private DataInputStream in;
    private boolean stopped;

    public final void setMessageListener(LogMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Serves in a thread of its own, so the MIDlet's startApp returns at once.
     */
    public final void start() {
        new Thread(this).start();
    }

    /**
     * Closes the service and the sender's connection, so that the serving thread returns.
     */
    public final synchronized void stop() {
        stopped = true;
        try {
            if (notifier != null) {
                notifier.close();
            }
            if (connection != null) {
                in.close();
                connection.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Accepts one sender after the other; every UTF line a sender writes goes to the listener
     * until it disconnects.
     */
    public final void run() {
        StreamConnectionNotifier notifier;
        try {
            LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
            notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + SERVICE_UUID + ";name=LogService");
            synchronized (this) {
                this.notifier = notifier;
                if (stopped) {
                    notifier.close();
                }
            }
        } catch (IOException e) {
            System.err.println("Failed to start the Bluetooth log service. " + e);
            return;
        }
        while (true) {
            StreamConnection connection;
            try {
                connection = notifier.acceptAndOpen();
            } catch (IOException e) {
                System.err.println("Bluetooth log service stopped. " + e);
                return;
            }
            try {
                DataInputStream in = connection.openDataInputStream();
                synchronized (this) {
                    this.connection = connection;
                    this.in = in;
                    if (stopped) {
                        in.close();
                    }
                }
                try {
                    while (true) {
                        listener.messageReceived(in.readUTF());
                    }
                } catch (EOFException e) {
                    // the sender closed its connection
                }
                in.close();
            } catch (IOException e) {
                System.err.println("Bluetooth log connection lost. " + e);
            }
            try {
                connection.close();
            } catch (IOException e) {
            }
        }
    }
}
