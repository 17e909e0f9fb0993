/*
 * An action event whose command shows a help dialog. The title and body come from the app's string
 * table, an OK command is attached, and the dialog's command is returned.
 */
package unnamed;

final class HelpAction
        extends ActionEvent {

    private final MailMidlet app;

    HelpAction(final MailMidlet app, final Object obj) {

        super(obj);
        this.app = app;
    }

    public final Command2 getCommand() {

        final String s = (String) this.app.strings.get("key.help");
        final String s1 = (String) this.app.strings.get("key.TermServicehelp");

        final Command2 cmd = Block.showMessage(s, s1, (byte) 3,
                new Command2[]{SoftKeyLabels.okCommand27});

        return cmd;
    }
}
