package unnamed;

final class WizardBackThread extends Thread {
	private final RegistrationListener wizard;

	WizardBackThread(final RegistrationListener wizard) {
		this.wizard = wizard;
	}

	public final void run() {
		// Expects the current form's content to be an ListView holding a SettingsRecord;
		// otherwise a cast throws.
		final AppScreen acc = RegistrationListener.getApp(this.wizard).currentForm;
		final ListView animation = (ListView) acc.getContent();
		// A type2 of 0 opens the Pcc settings; any other value opens the account type list.
		if (((SettingsRecord) animation.getData()).type2 == 0) {
			RegistrationListener.getApp(this.wizard).showSettingsAccount();
		} else {
			RegistrationListener.getApp(this.wizard).showAccountTypes();
		}
	}
}
