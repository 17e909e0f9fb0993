package unnamed;

/**
 * Receives log lines over Bluetooth (the log service that BluetoothLogSink connects to) and hands
 * each one to the message listener.
 */
public final class BluetoothServer {
    private MessageListener3 listener;

    public final void setMessageListener(MessageListener3 listener) {
        this.listener = listener;
    }

    public final void start() {
        throw new RuntimeException("not written yet");
    }
}
