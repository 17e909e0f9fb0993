/*
 * Action event that, when asked for its command, shows a mail-arrived notification. It offers only
 * Cancel while the account form is initialized, and Cancel plus Show otherwise. Any non-null
 * choice looks up the settings of the notifying thread's account and passes them to
 * sendNotification, and the choice is then returned.
 */
package unnamed;

final class MailArrivedNotice extends ActionEvent
{
	private final NotificationThread mail;

	MailArrivedNotice(NotificationThread mail, Object source) {
		super(source);
		this.mail = mail;
	}

	@Override
	public final Command2 getCommand() {
		Command2[] options;
		if (AccountDefinitionForm.formInitialized) {
			options = (new Command2[] { SoftKeyLabels.cancelCommand });
		} else {
			options = (new Command2[] { SoftKeyLabels.cancelCommand, SoftKeyLabels.showCommand });
		}

		Command2 result = Block.showMessage((String)MailMidlet.getInstance().strings.get("key.notification"), (String)MailMidlet.getInstance().strings.get("key.mailArrived"), (byte) 3, options);

		if (result != null) {
			SettingsRecord configRecord = MailManager.lookupAccountById(MailManager.getInstance(), NotificationThread.getAccountId(this.mail));
			MailManager.getInstance().sendNotification(configRecord);
		}
		
		return result;
	}
}
