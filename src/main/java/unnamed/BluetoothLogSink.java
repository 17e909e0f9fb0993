package unnamed;

/**
 * Log sink that sends each formatted line over Bluetooth to the log service of BluetoothServer.
 */
public final class BluetoothLogSink extends AbstractLogger {

    public final void log(String name, long time, LogLevel level, Object message, Throwable throwable) {
        throw new RuntimeException("not written yet");
    }

    public final void flush() {
        throw new RuntimeException("not written yet");
    }
}
