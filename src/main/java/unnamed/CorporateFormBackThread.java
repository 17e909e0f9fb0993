package unnamed;

/**
 * Started by back (30) on the corporate account form.
 */
final class CorporateFormBackThread extends Thread {
	private final RegistrationEventHandler handler;

	CorporateFormBackThread(RegistrationEventHandler handler) {
		this.handler = handler;
	}

	/**
	 * Back from the corporate form: the same step back as the first wizard page takes.
	 */
	public final void run() {
		new WizardBackThread(RegistrationEventHandler.getWizard(this.handler)).run();
	}
}
