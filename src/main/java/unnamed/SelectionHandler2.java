package unnamed;

final class SelectionHandler2 extends MultiTapField {

    SelectionHandler2(ContactChooser form)
    {
    }

    /**
     * Registers cmd with the platform registry and returns it unchanged. command1 and the
     * constructor's form are ignored.
     */
    protected final Command2 layoutCommands(Command2 cmd, Command2 command1)
    {
        Registry registry = Platform.getInstance().getRegistry();
        registry.addCommand(cmd);
        return cmd;
    }
}
