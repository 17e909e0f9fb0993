package unnamed;

/**
 * The base of the application's screens: a form with commands, a title, content under a layout,
 * and the shared header images.
 */
public class AppScreen extends SettingScreen {
    /** Frames drawn by FrameAnimator at the top right of the current form. */
    public static Image[] animationFrames;
    /** The spinner, in four rotations. */
    public static Image[] loadingFrames = new Image[4];
    public static Image[] digitImages;
    public static Image topLogo;
    public static Image headerBar;
    public static GlyphMetrics defaultFont;

    public int state;
    /** 0 marks the account list (MailMidlet.showAccountList); other screens keep -1. */
    public int mode = -1;
    public ListModel listModel;
    public Screen accountList;

    public AppScreen() {
        super();
    }

    public AppScreen(Command2[] commands) {
        super();
        // null: a screen without soft keys (the contacts/calendar sync progress)
        for (int i = 0; commands != null && i < commands.length; i++) {
            addCommand(commands[i]);
        }
    }

    // ---- content ----

    public void add(String constraint, Item item) {
        addWithConstraint(constraint, item);
    }

    public void addComponent(Item item) {
        add(item);
    }

    /**
     * Same as setLayout.
     */
    public void add(AbstractLayout layout) {
        setLayout(layout);
    }

    /**
     * Same as setCommandListener.
     */
    public void add(EventListener listener) {
        setCommandListener(listener);
    }

    /**
     * Drops the soft-key commands before a new set is added (MailFolderPanel: its list is added
     * first, then clearItems and the commands for the folder).
     */
    public void clearItems() {
        removeAllCommands();
    }

    /**
     * Drops the commands. MailMidlet calls it right after removeAll, before adding new commands.
     */
    public void clear() {
        removeAllCommands();
    }

    /**
     * The container that holds the scrolling content.
     */
    public LayoutContainer getMainLayout() {
        return this;
    }

    /**
     * The main content item (the list of a list screen): the "Center" item under a
     * BorderLayout, else the focused item.
     */
    public Item getBody() {
        for (int i = 0; i < getComponentCount(); i++) {
            if (BorderLayout.CENTER.equals(getLayout().getConstraints(getComponent(i)))) {
                return getComponent(i);
            }
        }
        return getFocusedItem();
    }

    public int getColumns() {
        throw new RuntimeException("not written yet");
    }

    /**
     * Lays the content out again after the items were replaced (MailFolderPanel.onChanged).
     */
    public void refreshLayout() {
        revalidate();
    }

    // ---- listeners ----

    /**
     * Adds the listener; with replace, the listeners added before are dropped.
     */
    public void setCommandListener(EventListener listener, boolean replace) {
        if (replace) {
            removeCommandListeners();
        }
        setCommandListener(listener);
    }

    public void setEventListener(EventListener listener) {
        setCommandListener(listener);
    }

    public void addListener(EventListener listener) {
        setCommandListener(listener);
    }

    public void addListener(Drawable drawable) {
        addDrawable(drawable);
    }

    /**
     * The application hears this screen's commands.
     */
    public void setMidlet(MailMidlet midlet) {
        setCommandListener(midlet);
    }

    /**
     * Shows the screen between its two hooks: onOpen before it becomes current, onResume after.
     */
    public void show() {
        onOpen();
        super.show();
        startLoad();
        onResume();
    }

    /**
     * Brings the screen back when another one covers it (the end of Sync now leaves its progress
     * screen this way), else paints it again; an open dialog stays on top.
     */
    public void refresh() {
        Registry current = Platform.getInstance().getCurrent();
        if (current != this && !(current instanceof Dialog)) {
            show();
            return;
        }
        super.refresh();
    }

    // ---- focus ----

    public Item getCurrentItem() {
        return getFocusedItem();
    }

    public Item getContent() {
        return getFocusedItem();
    }

    // ---- painting ----

    public void paint(Widget g) {
        setWidget(g);
    }

    /**
     * Paints the form; reached through paint.
     */
    public void setWidget(Widget g) {
        super.paint(g);
    }

    // ---- state and hooks of the subclasses ----

    public int getState() {
        return state;
    }

    /**
     * How many commands the screen carries: more than 2 means a menu (the account list).
     */
    public int getDepth() {
        return getCommandCount();
    }

    /**
     * The first screen is ready: it replaces the splash (ClearStartupTask).
     */
    public void resetTick() {
        show();
    }

    /**
     * Shows this screen again when the step opened over it is left (back from the wizard's
     * contacts/calendar choice).
     */
    public void startLoading() {
        show();
    }

    /**
     * Called by show before the screen becomes current; a plain screen has nothing to do.
     */
    public void onOpen() {
    }

    /**
     * Called by show once the screen is current.
     */
    protected void onResume() {
    }

    /**
     * Hook run by show once the screen is current, before onResume (MessageDisplayPanel loads
     * its body there).
     */
    public void startLoad() {
    }

    /**
     * Lays the screen out again after a subclass changed its editing or text direction.
     */
    public void applyEditorMode() {
        revalidate();
    }

    public void setPage(int page) {
        throw new RuntimeException("not written yet");
    }

    /**
     * Adds a command to the set that clearMessage started (AccountDefinitionForm's page buttons).
     */
    public void setCommand(Command2 cmd) {
        addCommand(cmd);
    }

    /**
     * Drops the commands before a new set is given with setCommand.
     */
    public void clearMessage() {
        removeAllCommands();
    }
}
