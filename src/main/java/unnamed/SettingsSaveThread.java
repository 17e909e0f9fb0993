/*
 * Builds an account from the wizard's form off the calling thread and adds it to MailManager,
 * showing any exception's message as an alert.
 */
package unnamed;

final class SettingsSaveThread extends Thread {
	private final RegistrationListener wizard;

	SettingsSaveThread(final RegistrationListener wizard) {
		this.wizard = wizard;
	}

	public final void run() {
		try {
			MailManager.getInstance().addAccount(RegistrationListener.getForm(this.wizard).buildAccount());
		} catch (final Exception ex) {
			MailMidlet.showAlert(ex.getMessage(), (byte)1);
		}
	}
}
