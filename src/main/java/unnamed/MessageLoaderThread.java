package unnamed;

/**
 * Started by MessageDisplayPanel.startLoad to fill the body editor off the caller's thread.
 */
final class MessageLoaderThread extends Thread {
	private final MessageDisplayPanel panel;

	MessageLoaderThread(MessageDisplayPanel panel) {
		this.panel = panel;
	}

	public final void run() {
		throw new RuntimeException("not written yet");
	}
}
