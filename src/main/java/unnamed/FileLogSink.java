package unnamed;

/**
 * Log sink that appends each formatted line to a text file in the first file root.
 */
public final class FileLogSink extends AbstractLogger {
    private String fileName;

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final void log(String name, long time, LogLevel level, Object message, Throwable throwable) {
        throw new RuntimeException("not written yet");
    }

    public final void flush() {
        throw new RuntimeException("not written yet");
    }
}
