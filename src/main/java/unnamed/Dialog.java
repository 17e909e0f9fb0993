package unnamed;

/**
 * A modal form shown over the current one. showAndWait blocks its caller until a command is
 * chosen or the timeout runs out.
 */
public class Dialog extends Registry {
    private final LayoutContainer contentPane;
    private long timeout;
    /**
     * The form under the dialog, painted first and current again when the dialog closes; a form
     * shown while the dialog is open takes this place (Platform.dispatch).
     */
    private Registry previous;
    /** The margins from the screen edges that showAndWait was given. */
    private int top;
    private int bottom;
    private int left;
    private int right;
    private boolean open;
    private Command2 result;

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

    protected String getTypeName() {
        return "Dialog";
    }

    /**
     * Shows the dialog with the given margins from the screen edges and waits. Returns the chosen
     * command, or null on timeout. On the event thread it keeps serving events while it waits.
     */
    public Command2 showAndWait(int top, int bottom, int left, int right, boolean modal) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        Platform platform = Platform.getInstance();
        synchronized (this) {
            result = null;
            open = true;
        }
        show();
        long end = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
        if (platform.isEventThread()) {
            while (isOpen() && System.currentTimeMillis() < end) {
                platform.serveEvents();
            }
        } else {
            synchronized (this) {
                long now;
                while (open && (now = System.currentTimeMillis()) < end) {
                    try {
                        wait(Math.min(end - now, 1000L));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        close(null);
        synchronized (Platform.lock) {
            // Only a dialog still on the screen hands it back, to the screen under it now.
            Registry under = getUnder();
            if (platform.getCurrent() == this && under != null) {
                platform.getPaintCanvas().setContainer(under);
                under.repaint();
            }
        }
        synchronized (this) {
            return result;
        }
    }

    /**
     * Puts the dialog over the given screen (Platform.dispatch, under its lock).
     */
    void putOver(Registry screen) {
        if (screen != this) {
            previous = screen;
        }
    }

    /**
     * The screen under the dialog, past the boxes under it that are closed already.
     */
    private Registry getUnder() {
        Registry under = previous;
        while (under instanceof Dialog && !((Dialog) under).isOpen()) {
            under = ((Dialog) under).previous;
        }
        return under;
    }

    /**
     * The lowest open box of those stacked from the given screen down, or null when none is open.
     */
    static Dialog lowestOpen(Registry screen) {
        Dialog lowest = null;
        for (; screen instanceof Dialog; screen = ((Dialog) screen).previous) {
            if (((Dialog) screen).isOpen()) {
                lowest = (Dialog) screen;
            }
        }
        return lowest;
    }

    /**
     * True from showAndWait until a command is chosen, close is called or the time is up.
     */
    public synchronized boolean isOpen() {
        return open;
    }

    /**
     * Closes the dialog and lets showAndWait return.
     */
    public void close() {
        close(null);
    }

    /**
     * Closes the dialog with the given answer; only the first answer counts.
     */
    synchronized void close(Command2 answer) {
        if (open) {
            open = false;
            result = answer;
            notifyAll();
        }
    }

    /**
     * A command chosen in the dialog runs as on any form, then closes the dialog with it.
     */
    protected void fireCommand(ActionEvent event) {
        super.fireCommand(event);
        close(event.getCommand());
    }

    /**
     * The box within the margins, above the soft-button bar.
     */
    void fitScreen() {
        Platform platform = Platform.getInstance();
        int width = platform.getScreenWidth() - left - right;
        int height = platform.getScreenHeight() - top - bottom - getSoftBarHeight();
        if (getX() != left || getY() != top || getWidth() != width || getHeight() != height) {
            setX(left);
            setY(top);
            setWidth(width);
            setHeight(height);
            revalidate();
        }
    }

    /**
     * The form under the dialog, then the dialog's box with a frame, its content and its soft
     * buttons.
     */
    public void paint(Widget g) {
        Registry under = getUnder();
        if (under != null) {
            under.paint(g);
        }
        super.paint(g);
        g.setColor(getStyle().getColor());
        g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
    }
}
