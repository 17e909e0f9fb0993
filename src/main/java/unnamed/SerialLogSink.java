package unnamed;

/**
 * Log sink that writes each formatted line to a serial port; lines are dropped when the phone has
 * no serial port.
 */
public final class SerialLogSink extends AbstractLogger {

    public final void log(String name, long time, LogLevel level, Object message, Throwable throwable) {
        throw new RuntimeException("not written yet");
    }

    public final void flush() {
        throw new RuntimeException("not written yet");
    }
}
