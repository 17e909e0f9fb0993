package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Log sink that appends each formatted line to a text file in the first file root.
 */
public final class FileLogSink extends AbstractLogger {
    private String fileName;
    private FileConnection connection;
    private OutputStream out;

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Writes the line and a CRLF. Lines are dropped while the file is not open.
     */
    public final synchronized void log(String name, long time, LogLevel level, Object message, Throwable throwable) {
        if (!this.logOpen || out == null) {
            return;
        }
        try {
            out.write((formatter.format(name, time, level, message, throwable) + "\r\n").getBytes());
            out.flush();
        } catch (IOException e) {
            System.err.println("Failed to write the log file. " + e);
        }
    }

    /**
     * Opens the file in the first root (creating it) for appending; the logger calls it once
     * before the first line.
     */
    public final synchronized void open() {
        try {
            Enumeration roots = FileSystemRegistry.listRoots();
            if (!roots.hasMoreElements()) {
                System.err.println("No file root for the log file.");
                return;
            }
            connection = (FileConnection) Connector.open("file:///" + roots.nextElement() + fileName, Connector.READ_WRITE);
            if (!connection.exists()) {
                connection.create();
            }
            out = connection.openOutputStream(connection.fileSize());
            this.logOpen = true;
        } catch (IOException e) {
            System.err.println("Failed to open the log file. " + e);
        } catch (SecurityException e) {
            System.err.println("Failed to open the log file. " + e);
        }
    }
}
