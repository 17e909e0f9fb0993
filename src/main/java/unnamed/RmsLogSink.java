package unnamed;

/**
 * Log sink that stores each formatted line as one record of a record store (read later by
 * RecordStoreLogViewer).
 */
public final class RmsLogSink extends AbstractLogger {

    public final void log(String name, long time, LogLevel level, Object message, Throwable throwable) {
        throw new RuntimeException("not written yet");
    }

    public final void flush() {
        throw new RuntimeException("not written yet");
    }
}
