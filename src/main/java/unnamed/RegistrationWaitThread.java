package unnamed;

/**
 * Started by finish (5) on the corporate account form while the "registering, wait" box shows.
 */
final class RegistrationWaitThread extends Thread {
	private final RegistrationEventHandler handler;

	RegistrationWaitThread(RegistrationEventHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		throw new RuntimeException("not written yet");
	}
}
