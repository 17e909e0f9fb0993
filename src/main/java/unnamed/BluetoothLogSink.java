package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Log sink that sends each formatted line over Bluetooth to the log service of BluetoothServer.
 */
public final class BluetoothLogSink extends AbstractLogger {
    private StreamConnection connection;
    private DataOutputStream out;

    /**
     * Sends the line as UTF, as BluetoothServer reads it. Lines are dropped while no viewer is
     * connected; a failed write closes the connection.
     */
    public final synchronized void log(String name, long time, LogLevel level, Object message, Throwable throwable) {
        if (!this.logOpen || out == null) {
            return;
        }
        try {
            out.writeUTF(formatter.format(name, time, level, message, throwable));
            out.flush();
        } catch (IOException e) {
            System.err.println("Bluetooth log connection lost. " + e);
            close();
        }
    }

    /**
     * Finds the viewer's log service and connects to it; the logger calls it once before the
     * first line.
     */
    public final synchronized void open() {
        try {
            String url = LocalDevice.getLocalDevice().getDiscoveryAgent().selectService(
                    new UUID(BluetoothServer.SERVICE_UUID, false), ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            if (url == null) {
                System.err.println("No Bluetooth log viewer found, log lines are dropped.");
                return;
            }
            connection = (StreamConnection) Connector.open(url);
            out = connection.openDataOutputStream();
            this.logOpen = true;
        } catch (IOException e) {
            System.err.println("Failed to connect to the Bluetooth log viewer. " + e);
            close();
        }
    }

    private void close() {
        try {
            if (out != null) out.close();
            if (connection != null) connection.close();
        } catch (IOException e) {
        }
        out = null;
        connection = null;
    }
}
