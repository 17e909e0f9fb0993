package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;

/**
 * Log sink that writes each formatted line to a serial port; lines are dropped when the phone has
 * no serial port.
 */
public final class SerialLogSink extends AbstractLogger {
    private OutputStream out;

    public final synchronized void log(String name, long time, LogLevel level, Object message, Throwable throwable) {
        if (!this.logOpen || out == null) {
            return;
        }
        try {
            out.write((formatter.format(name, time, level, message, throwable) + "\r\n").getBytes());
            out.flush();
        } catch (IOException e) {
            System.err.println("Failed to write to the serial port. " + e);
        }
    }

    /**
     * Opens the first port the phone names in microedition.commports; the logger calls it once
     * before the first line.
     */
    public final synchronized void open() {
        String ports = System.getProperty("microedition.commports");
        if (ports == null || ports.length() == 0) {
            System.err.println("No serial port, log lines are dropped.");
            return;
        }
        int comma = ports.indexOf(',');
        String port = (comma < 0) ? ports : ports.substring(0, comma);
        try {
            out = Connector.openOutputStream("comm:" + port + ";baudrate=19200");
            this.logOpen = true;
        } catch (IOException e) {
            System.err.println("Failed to open the serial port, log lines are dropped. " + e);
        } catch (SecurityException e) {
            System.err.println("Failed to open the serial port, log lines are dropped. " + e);
        }
    }
}
