package unnamed;

/**
 * The base of the application's screens: a form with commands, a title, content under a layout,
 * and the shared header images.
 */
public class AccountSession extends SettingScreen {
    /** Frames drawn by FrameAnimator at the top right of the current form. */
    public static Image[] animationFrames;
    /** The spinner, in four rotations. */
    public static Image[] loadingFrames = new Image[4];
    public static Image[] digitImages;
    public static Image topLogo;
    public static Image headerBar;
    public static GlyphMetrics defaultFont;

    public int state;
    public int mode;
    public ListModel listModel;
    public Screen accountList;

    public AccountSession() {
        super();
    }

    public AccountSession(Command2[] commands) {
        super();
        for (int i = 0; i < commands.length; i++) {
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

    public void clearItems() {
        removeAll();
    }

    /**
     * Drops the commands (guess: MailMidlet calls it right after removeAll, before adding new
     * commands).
     */
    public void clear() {
        removeAllCommands();
    }

    /**
     * The container that holds the scrolling content.
     */
    public LayoutContainer getMainLayout() {
        throw new RuntimeException("not written yet");
    }

    /**
     * The main content item (the list of a list screen).
     */
    public Item getBody() {
        throw new RuntimeException("not written yet");
    }

    public int getColumns() {
        throw new RuntimeException("not written yet");
    }

    public void refreshLayout() {
        throw new RuntimeException("not written yet");
    }

    // ---- listeners ----

    public void setCommandListener(EventListener listener, boolean replace) {
        throw new RuntimeException("not written yet");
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

    public void setMidlet(MailMidlet midlet) {
        throw new RuntimeException("not written yet");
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
     * How deep the screen stands in the navigation (the account list is deeper than 2).
     */
    public int getDepth() {
        throw new RuntimeException("not written yet");
    }

    public void resetTick() {
        throw new RuntimeException("not written yet");
    }

    public void startLoading() {
        throw new RuntimeException("not written yet");
    }

    public void setBusy(boolean busy) {
        throw new RuntimeException("not written yet");
    }

    public void onOpen() {
        throw new RuntimeException("not written yet");
    }

    protected void onResume() {
        throw new RuntimeException("not written yet");
    }

    public void startLoad() {
        throw new RuntimeException("not written yet");
    }

    public void applyEditorMode() {
        throw new RuntimeException("not written yet");
    }

    public void setPage(int page) {
        throw new RuntimeException("not written yet");
    }

    public void setCommand(Command2 cmd) {
        throw new RuntimeException("not written yet");
    }

    public void clearMessage() {
        throw new RuntimeException("not written yet");
    }
}
