package unnamed;

final class RefreshedFilterField extends MultiTapField {

    RefreshedFilterField(ContactChooser form)
    {
    }

    /**
     * Adds clearCommand to the current form and returns it unchanged. t9Command and the
     * constructor's form are ignored.
     */
    protected final Command2 layoutCommands(Command2 clearCommand, Command2 t9Command)
    {
        Platform.getInstance().getRegistry().addCommand(clearCommand);
        return clearCommand;
    }
}
