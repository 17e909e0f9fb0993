package unnamed;

final class HelpAction
        extends ActionEvent {

    private final MailMidlet resources;

    HelpAction(final MailMidlet resMgr, final Object obj) {

        super(obj);
        this.resources = resMgr;
    }

    public final Command2 getCommand() {

        final String s = (String) this.resources.strings.get("key.help");
        final String s1 = (String) this.resources.strings.get("key.TermServicehelp");

        final Command2 cmd = Block.showMessage(s, s1, (byte) 3,
                new Command2[]{SoftKeyLabels.okCommand27});

        return cmd;
    }
}
