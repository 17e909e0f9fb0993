package unnamed;

import java.util.Vector;

/**
 * A form as the platform shows it: it carries the soft-key commands, the command listeners and
 * the title.
 */
public class Registry extends Form {
    /**
     * Key codes of the clear and delete keys (guess: the common MIDP value -8).
     */
    public static int clearKeyCode = -8;
    public static int deleteKeyCode = -8;

    private final Vector commands = new Vector();
    private Command2 defaultCommand;
    private final EventMulticaster commandListeners = new EventMulticaster();
    private String title;

    public Registry() {
        super();
    }

    public Registry(AbstractLayout layout) {
        super(layout);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Makes this form the current one and paints it.
     */
    public void show() {
        throw new RuntimeException("not written yet");
    }

    // ---- commands ----

    public void addCommand(Command2 cmd) {
        commands.addElement(cmd);
    }

    public void register(Command2 cmd) {
        addCommand(cmd);
    }

    public void insertCommand(Command2 cmd, int index) {
        commands.insertElementAt(cmd, index);
    }

    public void removeCommand(Command2 cmd) {
        commands.removeElement(cmd);
    }

    public void removeAllCommands() {
        commands.removeAllElements();
    }

    public void clearCommands() {
        removeAllCommands();
    }

    public Command2 getCommand(int index) {
        return (Command2) commands.elementAt(index);
    }

    public int getCommandCount() {
        return commands.size();
    }

    public Command2 getDefaultCommand() {
        return defaultCommand;
    }

    public void setDefaultCommand(Command2 cmd) {
        defaultCommand = cmd;
    }

    /**
     * Adds the "Menu" command that opens the commands that find no soft key.
     */
    public void addMenuCommand() {
        throw new RuntimeException("not written yet");
    }

    public void setCommandListener(EventListener listener) {
        commandListeners.addListener(listener);
    }

    public void removeCommandListener(EventListener listener) {
        commandListeners.removeListener(listener);
    }

    /**
     * Runs the command's own action, then tells the listeners unless the event was consumed.
     */
    protected void fireCommand(ActionEvent event) {
        throw new RuntimeException("not written yet");
    }

    // ---- animation and painting ----

    /**
     * Registers a drawable that is animated while this form is shown.
     */
    public void setOwner(Drawable drawable) {
        throw new RuntimeException("not written yet");
    }

    public void addDrawable(Drawable drawable) {
        setOwner(drawable);
    }

    /**
     * Sets the painter drawn over the whole form after its content (a glass pane).
     */
    public void addPaintCallback(PaintCallback callback) {
        throw new RuntimeException("not written yet");
    }

    public void register(VisibilityToggle toggle) {
        throw new RuntimeException("not written yet");
    }

    public void invalidate() {
        revalidate();
    }

    public void redraw() {
        repaint();
    }

    /**
     * The object that runs a paint callback over this form once it is ready (DeferredTask).
     */
    public Registry getHandler() {
        return this;
    }

    public void dispatch(PaintCallback callback) {
        throw new RuntimeException("not written yet");
    }
}
