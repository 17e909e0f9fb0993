/*
 * Action event whose getCommand shows a warning message, built from the owner's listener strings
 * with type code 3 and a single exit command, and returns what showMessage returns.
 */
package unnamed;

final class InactiveWarningAction extends ActionEvent
{
	private final RoamingStateChecker owner;

	InactiveWarningAction(RoamingStateChecker checker, Object source) {
		super(source);
		this.owner = checker;
	}

	@Override
	public final Command2 getCommand() {
		return Block.showMessage((String)RoamingStateChecker.getListener(owner).strings.get("key.warning"), (String)RoamingStateChecker.getListener(owner).strings.get("key.PelephoneUserNotActive"), (byte) 3, new Command2[] { SoftKeyLabels.exitAltCommand });
	}
}
