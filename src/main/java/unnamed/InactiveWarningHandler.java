/*
 * Action event whose getCommand shows a warning from the owner's listener strings, with type code
 * 3 and only the exit command, and passes back the result of showMessage.
 */
package unnamed;

final class InactiveWarningHandler extends ActionEvent
{
	private final RoamingStateChecker owner;

	InactiveWarningHandler(RoamingStateChecker handler, Object source) {
		super(source);
		this.owner = handler;
	}

	@Override
	public final Command2 getCommand() {
		return Block.showMessage((String)RoamingStateChecker.getListener(owner).strings.get("key.warning"), (String)RoamingStateChecker.getListener(owner).strings.get("key.PelephoneUserNotActive"), (byte) 3, new Command2[] { SoftKeyLabels.exitAltCommand });
	}
}
