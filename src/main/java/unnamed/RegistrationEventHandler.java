/*
 * Reacts to two wizard commands by id. Id 5 clears the form's initialized flag and the app's popup
 * form, and, if the current form is an AppScreen and the wizard is not already marked waiting,
 * marks it, starts a RegistrationWaitThread and shows a wait message. Id 30 starts a
 * CorporateFormBackThread, and the static getters let those threads reach the wizard and screen.
 */
package unnamed;

final class RegistrationEventHandler implements EventListener {
	private final RegistrationListener wizard;
	private final AccountDefinitionForm screen;

	RegistrationEventHandler(final RegistrationListener wizard, final AccountDefinitionForm screen) {
		this.wizard = wizard;
		this.screen = screen;
	}

	public final void handle(final ActionEvent e) {
		switch (e.getCommand().getId()) {
			case 5:
				AccountDefinitionForm.formInitialized = false;
				RegistrationListener.getApp(this.wizard).popupForm = null;
				if (RegistrationListener.getApp(this.wizard).currentForm instanceof AppScreen) {
					// The flag is set before the thread starts, so a repeated press returns here
					// instead of starting a second thread.
					if (RegistrationListener.isWaiting(this.wizard))
						return;
					RegistrationListener.markWaiting(this.wizard, true);
					new RegistrationWaitThread(this).start();
					System.out.println("GOTO_WIZARD_FINISH_ID, authentif. OK registration wait");
					Block.showMessageWithCode("", (String) RegistrationListener.getApp(this.wizard).strings.get("key.registringWait"), (byte) 6, null, 0);
				}
				break;
			case 30:
				new CorporateFormBackThread(this).start();
				break;
		}
	}

	static RegistrationListener getWizard(final RegistrationEventHandler rh) {
		return rh.wizard;
	}

	static AccountDefinitionForm getScreen(final RegistrationEventHandler rh) {
		return rh.screen;
	}
}
