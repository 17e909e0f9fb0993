package unnamed;

/**
 * Started by back (30) on the corporate account form.
 */
final class WizardFinishThread extends Thread {
	private final RegistrationEventHandler handler;

	WizardFinishThread(RegistrationEventHandler handler) {
		this.handler = handler;
	}

	/**
	 * Back from the corporate form: the same step back as the first wizard page takes.
	 */
	public final void run() {
		new StatusCheckThread(RegistrationEventHandler.getWizard(this.handler)).run();
	}
}
