package unnamed;

final class FilterField extends MultiTapField
{
	FilterField(ContactChooser owner)
	{
	}

	/**
	 * Registers clearCommand with the current form and returns that same command; t9Command
	 * is left untouched.
	 */
	protected final Command2 layoutCommands (Command2 clearCommand, Command2 t9Command)
	{
		Platform.getInstance().getRegistry().register(clearCommand);
		return clearCommand;
	}

}
