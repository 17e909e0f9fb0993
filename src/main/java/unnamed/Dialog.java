package unnamed;

/**
 * A modal form shown over the current one. showAndWait blocks its caller until a command is
 * chosen or the timeout runs out.
 */
public class Dialog extends Registry {
    private final LayoutContainer contentPane;
    private long timeout;

    public Dialog() {
        super(new BorderLayout());
        contentPane = new LayoutContainer();
        addWithConstraint(BorderLayout.CENTER, contentPane);
    }

    public LayoutContainer getContentPane() {
        return contentPane;
    }

    /**
     * Milliseconds after which the dialog closes by itself; 0 means never.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Shows the dialog with the given margins from the screen edges and waits. Returns the chosen
     * command, or null on timeout. On the event thread it keeps serving events while it waits.
     */
    public Command2 showAndWait(int top, int bottom, int left, int right, boolean modal) {
        throw new RuntimeException("not written yet");
    }

    /**
     * Closes the dialog and lets showAndWait return.
     */
    public void close() {
        throw new RuntimeException("not written yet");
    }
}
