package unnamed;

/**
 * Started by back (30) on the corporate account form.
 */
final class WizardFinishThread extends Thread {
	private final RegistrationEventHandler handler;

	WizardFinishThread(RegistrationEventHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		throw new RuntimeException("not written yet");
	}
}
