/*
 * Action event whose command is built on demand: a message dialog titled by the controller's
 * "key.dynamicDisclaimer" string, showing the given text with one OK command.
 */
package unnamed;

final class DisclaimerProvider extends ActionEvent {

    DisclaimerProvider(StartupCheckThread startupCheck, Object source, String text)
    {
        super(source);
        owner = startupCheck;
        this.text = text;
    }

    public final Command2 getCommand() {
        return Block.showMessageWithOptions((String)StartupCheckThread.getController(owner).strings.get("key.dynamicDisclaimer"), text, (byte)3, 0x20000000, (new Command2[] {
            SoftKeyLabels.okCommand36
        }));
    }

    private final String text;
    private final StartupCheckThread owner;
}
