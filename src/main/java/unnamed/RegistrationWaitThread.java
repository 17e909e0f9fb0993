package unnamed;

/**
 * Started by finish (5) on the corporate account form while the "registering, wait" box shows.
 */
final class RegistrationWaitThread extends Thread {
	private final RegistrationEventHandler handler;

	RegistrationWaitThread(RegistrationEventHandler handler) {
		this.handler = handler;
	}

	/**
	 * Registers the corporate account off the caller's thread, as SettingsSaveThread does for the
	 * other wizards; any failure is shown as an alert carrying its message.
	 */
	public final void run() {
		try {
			MailManager.getInstance().addAccount(RegistrationEventHandler.getScreen(this.handler).buildAccount());
		} catch (final Exception ex) {
			MailMidlet.showAlert(ex.getMessage(), (byte)1);
		}
	}
}
