package unnamed;

/**
 * Contacts chooser opened from a To, Cc or Bcc label of the compose screen. It lists the names,
 * filters them by the text typed in headers, and writes the chosen "name <mail>;" entries into the
 * target field. Cancel (37) returns to the compose screen.
 */
public final class Owner extends AccountSession {
    /** The filter text field. */
    public TextField headers;
    public TextComponent bodyEditor;
    public Animation attachmentList;
    public Animation attachmentPopup;
    private String[] names;
    private String filter;
    private TextField target;
    private ComposeForm compose;

    public Owner(String title, Command2[] commands, String[] names, String filter, TextField target,
            ComposeForm compose) {
        super(commands);
        this.names = names;
        this.filter = filter;
        this.target = target;
        this.compose = compose;
        throw new RuntimeException("not written yet");
    }
}
