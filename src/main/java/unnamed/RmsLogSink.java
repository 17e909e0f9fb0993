package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Log sink that stores each formatted line as one record of a record store (read later by
 * RecordStoreLogViewer).
 */
public final class RmsLogSink extends AbstractLogger {
    /** The store RecordStoreLogViewer opens unless its name was changed. */
    public static final String STORE_NAME = "LogRecordStore";

    private RecordStore recordStore;
    private long lastKey;

    /**
     * One record per line: the time (8 bytes, big-endian, as LongKeyComparator reads it) and the
     * line as UTF. Keys only grow, so lines of the same millisecond keep their order. Lines are
     * dropped while the store is not open.
     */
    public final synchronized void log(String name, long time, LogLevel level, Object message, Throwable throwable) {
        if (!this.logOpen || recordStore == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            lastKey = Math.max(System.currentTimeMillis(), lastKey + 1);
            out.writeLong(lastKey);
            out.writeUTF(formatter.format(name, time, level, message, throwable));
            out.close();
            byte[] record = bytes.toByteArray();
            recordStore.addRecord(record, 0, record.length);
        } catch (IOException e) {
            System.err.println("Failed to write the log record. " + e);
        } catch (RecordStoreException e) {
            System.err.println("Failed to write the log record. " + e);
        }
    }

    /**
     * Opens (and creates) the store; the logger calls it once before the first line.
     */
    public final synchronized void open() {
        try {
            recordStore = RecordStore.openRecordStore(STORE_NAME, true);
            this.logOpen = true;
        } catch (RecordStoreException e) {
            System.err.println("Failed to open the log record store. " + e);
        }
    }
}
