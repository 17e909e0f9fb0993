package unnamed;

final class Refresher extends MultiTapField
{
	Refresher(ContactChooser owner)
	{
	}

	/**
	 * Registers homeCommand with the platform registry and returns that same command; menuCommand
	 * is left untouched.
	 */
	protected final Command2 layoutCommands (Command2 homeCommand, Command2 menuCommand)
	{
		Registry registry;
		(registry = Platform.getInstance().getRegistry()).register(homeCommand);
		return homeCommand;
	}

}
