/*
 * Dispatches wizard commands against the account form and account type it was built with.
 * Finishing is guarded by the waiting flag, so only the first accepted finish starts a
 * SettingsSaveThread, and going back starts a WizardBackThread. The user lookup sends the encoded
 * credentials over HTTP, stores the parsed fields on the application and picks the next screen
 * from the response text. The static accessors give the helper threads access to the private
 * state.
 */
package unnamed;

import com.miravio.util.AppConfig;

/**
 * Handles wizard commands: 5 finishes and saves, 30 goes back a step, 58 opens the sync selection,
 * 94 looks up the user over HTTP.
 */
final class RegistrationListener implements EventListener
{
	private final MailMidlet app;
	private final int accountType;
	private final AccountDefinitionForm form;
	/**
	 * Set by the first accepted finish and by markWaiting; nothing in this class clears it again.
	 */
	private boolean waitingForRegistration;

	RegistrationListener(MailMidlet owner, AccountDefinitionForm form, int accountType) {
		this.app = owner;
		this.form = form;
		this.accountType = accountType;
		this.waitingForRegistration = false;
	}

	public final void handle(ActionEvent event) {
		switch (event.getCommand().getId()) {
		case 5:
			// The form flag and popup are cleared before the screen check, so they change even
			// when the current form is not an AppScreen.
			AccountDefinitionForm.formInitialized = false;
			app.popupForm = null;

			if (app.currentForm instanceof AppScreen) {
				// A repeated finish returns here before it can start a second save thread.
				if (this.waitingForRegistration) return;
				this.waitingForRegistration = true;

				new SettingsSaveThread(this).start();
				System.out.println("GOTO_WIZARD_FINISH_ID registration wait");

				// buildAccount is called again here only to read type2; the wait message with code
				// 6 and 4000 as its last argument appears for every type except 9.
				if (this.form.buildAccount().type2 != 9) {
					Block.showMessageWithCode("", (String)app.strings.get("key.registringWait"), (byte)6, null, 4000);
				}

				break;
			}
			break;
		case 30:
			AccountDefinitionForm.formInitialized = false;
			app.popupForm = null;
			new WizardBackThread(this).start();
			break;
		case 58:
			SyncSelectionScreen syncScreen = new SyncSelectionScreen(new Command2[] { SoftKeyLabels.backCommand30, SoftKeyLabels.finishCommand }, this);
			syncScreen.setListener(new EventDispatcher(this, syncScreen));
			syncScreen.show();
			break;
		case 94:
			String email = this.form.usernameField.getText();
			String password = this.form.passwordField.getText();
			// Appends the encoded user name, then "&pass=" and the encoded password to the
			// configured base URL.
			String requestUrl = new StringBuffer().append(AppConfig.corpIspDb).append(encodeParam(email)).append("&pass=").append(encodeParam(password)).toString();
			HttpFetcher httpRequest = new HttpFetcher(requestUrl);
			String response = httpRequest.getResponse();

			// ispAccountFields is replaced from the response before any check, even when the lookup
			// fails.
			app.ispAccountFields = HttpFetcher.splitTenFields(response);
			// A comma in the response counts as a found user; inside that case the literal text
			// AUTHENTICATION FAILED selects the second branch.
			if (response.indexOf(",") != -1) {
				if (response.indexOf("AUTHENTICATION FAILED") == -1) {
					try {
						MailMidlet.startupDone = true;
						AccountDefinitionForm newForm;
						(newForm = new AccountDefinitionForm(new Command2[] { SoftKeyLabels.backCommand30 }, accountType, this)).setListener(new RegistrationEventHandler(this, newForm));
						newForm.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						(new AccountDefinitionForm(new Command2[] { SoftKeyLabels.backCommand30 }, accountType, this)).setEmail(app.ispAccountFields[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// A response with no comma shows the user-does-not-exist message with no commands.
				Block.showMessage((String)app.strings.get("key.information"), (String)app.strings.get("key.userNotExist"), (byte)3, null);
			}

			break;
		}
	}

	/**
	 * Percent-encodes the UTF-8 bytes of the value, falling back to the platform charset; letters,
	 * digits and - _ . * pass through and every other byte becomes %XX in upper-case hex. Example:
	 * "a b@" gives "a%20b%40", and "é" gives "%C3%A9".
	 */
	private static String encodeParam(String value) {
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			bytes = value.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a negative byte such as -61 into 195 (0xC3), so b >> 4 and b
			// & 0x0F both stay in 0..15.
			int b = bytes[i] & 0xFF;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '*') {
				sb.append((char) b);
			} else {
				sb.append('%').append(hex.charAt(b >> 4)).append(hex.charAt(b & 0x0F));
			}
		}
		return sb.toString();
	}

	/**
	 * Static accessors let the helper threads built from this listener read the form, the
	 * application and the waiting flag.
	 */
	static AccountDefinitionForm getForm(RegistrationListener handler) {
		return handler.form;
	}

	static MailMidlet getApp(RegistrationListener handler) {
		return handler.app;
	}

	static boolean isWaiting(RegistrationListener handler) {
		return handler.waitingForRegistration;
	}

	static boolean markWaiting(RegistrationListener handler, boolean flag) {
		return handler.waitingForRegistration = true;
	}
}
