package unnamed;

import java.util.Vector;

/**
 * A form as the platform shows it: it carries the soft-key commands, the command listeners and
 * the title.
 */
public class Registry extends Form {
    /**
     * Key codes of the clear and delete keys (the common MIDP value -8).
     */
    public static int clearKeyCode = -8;
    public static int deleteKeyCode = -8;

    private final Vector commands = new Vector();
    private Command2 defaultCommand;
    private EventMulticaster commandListeners = new EventMulticaster();
    private String title;
    /** Animated drawables (setOwner) and shown pop-ups (register(VisibilityToggle)). */
    private final Vector drawables = new Vector();
    private final Vector toggles = new Vector();
    private PaintCallback glassPane;
    private Command2 menuCommand;

    /** The raw key codes of the left and right soft keys. */
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    public Registry() {
        super();
    }

    public Registry(AbstractLayout layout) {
        super(layout);
    }

    public void setTitle(String title) {
        this.title = title;
        repaint();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Makes this form the current one and paints it: it takes the screen below the title and
     * above the soft buttons, is laid out, and its first focusable item gets the focus. While a
     * box waits for an answer, the form goes under it (Platform.dispatch).
     */
    public void show() {
        fitScreen();
        onShow();
        onActivate();
        layoutIfPending();
        updateFocus();
        Platform.getInstance().dispatch(this);
    }

    protected String getTypeName() {
        return "Form";
    }

    /**
     * Sets the bounds to the screen less the title bar and the soft-button bar; a change asks
     * for a new layout.
     */
    void fitScreen() {
        Platform platform = Platform.getInstance();
        int top = getTitleHeight();
        int height = platform.getScreenHeight() - top - getSoftBarHeight();
        if (getY() != top || getHeight() != height || getWidth() != platform.getScreenWidth()) {
            setX(0);
            setY(top);
            setWidth(platform.getScreenWidth());
            setHeight(height);
            revalidate();
        }
    }

    private int getTitleHeight() {
        if (title == null) {
            return 0;
        }
        int height = ThemeManager.getInstance().getLayout("Title").getFont().getHeight() + 4;
        if (AppScreen.headerBar != null) {
            height = Math.max(height, AppScreen.headerBar.getHeight());
        }
        return height;
    }

    int getSoftBarHeight() {
        if (commands.size() == 0) {
            return 0;
        }
        return ThemeManager.getInstance().getLayout("SoftButton").getFont().getHeight() + 4;
    }

    /**
     * Paints the screen: the background, the content (scrolled), the scroll bar, the shown
     * pop-ups, the title bar, the soft buttons and last the glass pane.
     */
    public void paint(Widget g) {
        fitScreen();
        layoutIfPending();
        paintBackground(g);
        int scroll = getScrollY();
        g.translate(0, -scroll);
        super.paint(g);
        g.translate(0, scroll);
        if (isVisible() && isScrollableY()) {
            int content = getAvailableSize().getHeight();
            ThemeManager.getInstance().getRenderer().drawScrollBar(g, this,
                    (float) scroll / content, (float) getHeight() / content);
        }
        for (int i = 0; i < toggles.size(); i++) {
            Item item = ((VisibilityToggle) toggles.elementAt(i)).getItem();
            if (item.getParent() == this) {
                g.translate(getX(), getY());
                item.paint(g, false);
                g.translate(-getX(), -getY());
            } else {
                toggles.removeElementAt(i--);
            }
        }
        paintBars(g);
        if (glassPane != null) {
            glassPane.draw(g, new FrameInfo(0, 0, Platform.getInstance().getScreenWidth(),
                    Platform.getInstance().getScreenHeight()));
        }
    }

    /**
     * The title bar (the header image, the top logo and the title) and the soft-button bar.
     */
    void paintBars(Widget g) {
        int width = Platform.getInstance().getScreenWidth();
        int top = getTitleHeight();
        if (top > 0) {
            ItemLayout style = ThemeManager.getInstance().getLayout("Title");
            if (AppScreen.headerBar != null) {
                g.drawImage(AppScreen.headerBar, 0, 0);
            } else {
                g.setColor(style.getFillColor());
                g.fillRect(0, 0, width, top);
            }
            int x = 2;
            if (AppScreen.topLogo != null) {
                g.drawImage(AppScreen.topLogo, x, (top - AppScreen.topLogo.getHeight()) / 2);
                x += AppScreen.topLogo.getWidth() + 2;
            }
            GlyphMetrics font = style.getFont();
            g.setFont(font);
            g.setColor(style.getColor());
            g.drawString(title, Math.max(x, (width - font.stringWidth(title)) / 2), (top - font.getHeight()) / 2);
        }
        int bar = getSoftBarHeight();
        if (bar > 0) {
            ItemLayout style = ThemeManager.getInstance().getLayout("SoftButton");
            int y = Platform.getInstance().getScreenHeight() - bar;
            g.setColor(style.getFillColor());
            g.fillRect(0, y, width, bar);
            GlyphMetrics font = style.getFont();
            g.setFont(font);
            g.setColor(style.getColor());
            Command2 left = getSoftCommand(0);
            Command2 right = getSoftCommand(1);
            if (left != null) {
                g.drawString(left.getLabel(), 2, y + 2);
            }
            if (right != null) {
                g.drawString(right.getLabel(), width - 2 - font.stringWidth(right.getLabel()), y + 2);
            }
        }
    }

    /**
     * The command on a soft button (0 left, 1 right), or null. One or two commands sit on the
     * buttons in their order; with more, the left button opens a menu of the others and the
     * right one holds the first.
     */
    Command2 getSoftCommand(int index) {
        int count = commands.size();
        if (count > 2) {
            if (index == 0) {
                if (menuCommand == null) {
                    menuCommand = new Command2("Menu");
                }
                return menuCommand;
            }
            return getCommand(0);
        }
        return index < count ? getCommand(index) : null;
    }

    /**
     * Soft keys fire the command on their button, the menu button opens the menu; every other
     * key goes on to the form's focus handling.
     */
    public void handleKeyPressed(int keyCode) {
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            Command2 cmd = getSoftCommand(keyCode == SOFT_LEFT ? 0 : 1);
            if (cmd != null && cmd == menuCommand) {
                cmd = showMenu();
            }
            if (cmd != null && cmd.isEnabled()) {
                fireCommand(new ActionEvent(cmd, keyCode));
            }
            return;
        }
        Item focused = getFocusedItem();
        boolean wasEditing = focused != null && focused.isEditing();
        super.handleKeyPressed(keyCode);
        // Fire runs the default command (the Office-mail panel's Select) unless an item edits or
        // this Fire ended its editing.
        if (defaultCommand != null && Platform.getInstance().getGameAction(keyCode) == 8
                && (focused == null || !wasEditing && !focused.isEditing())) {
            fireCommand(new ActionEvent(defaultCommand, keyCode));
        }
    }

    /**
     * Lists the commands that find no soft button in a dialog and returns the one chosen, or
     * null when the menu is cancelled.
     */
    private Command2 showMenu() {
        final Dialog menu = new Dialog();
        menu.getContentPane().setLayout(new BoxLayout(2));
        for (int i = 1; i < commands.size(); i++) {
            final Command2 cmd = getCommand(i);
            ActionButton row = new ActionButton(cmd.getLabel());
            row.addActionListener(new EventListener() {
                public void handle(ActionEvent e) {
                    menu.close(cmd);
                }
            });
            menu.getContentPane().add(row);
        }
        Command2 select = SoftKeyLabels.selectCommand;
        Command2 cancel = SoftKeyLabels.cancelCommand;
        menu.addCommand(cancel);
        menu.addCommand(select);
        Command2 chosen = menu.showAndWait(0, 0, 0, 0, true);
        if (chosen == select) {
            Item focused = menu.getFocusedItem();
            int index = menu.getContentPane().getComponentCount();
            while (--index >= 0 && menu.getContentPane().getComponent(index) != focused) {
            }
            return index >= 0 ? getCommand(index + 1) : null;
        }
        return chosen == cancel ? null : chosen;
    }

    // ---- commands ----

    /**
     * Puts the command first: the last command added sits on the left soft button.
     */
    public void addCommand(Command2 cmd) {
        commands.insertElementAt(cmd, 0);
        repaint();
    }

    public void register(Command2 cmd) {
        addCommand(cmd);
    }

    public void insertCommand(Command2 cmd, int index) {
        commands.insertElementAt(cmd, index);
        repaint();
    }

    public void removeCommand(Command2 cmd) {
        commands.removeElement(cmd);
        repaint();
    }

    public void removeAllCommands() {
        commands.removeAllElements();
        repaint();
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
        if (menuCommand == null) {
            menuCommand = new Command2("Menu");
        }
        addCommand(menuCommand);
    }

    public void setCommandListener(EventListener listener) {
        commandListeners.addListener(listener);
    }

    public void removeCommandListener(EventListener listener) {
        commandListeners.removeListener(listener);
    }

    void removeCommandListeners() {
        commandListeners = new EventMulticaster();
    }

    /**
     * Runs the command's own action, then tells the listeners unless the event was consumed.
     */
    protected void fireCommand(ActionEvent event) {
        event.getCommand().performAction(event);
        if (!event.isConsumed()) {
            commandListeners.fireEvent(event);
        }
    }

    // ---- animation and painting ----

    /**
     * Registers a drawable that is animated while this form is shown.
     */
    public void setOwner(Drawable drawable) {
        if (!drawables.contains(drawable)) {
            drawables.addElement(drawable);
        }
    }

    /**
     * Advances the registered drawables; the screen is repainted when one changed.
     */
    public boolean animate() {
        boolean changed = false;
        for (int i = 0; i < drawables.size(); i++) {
            changed |= ((Drawable) drawables.elementAt(i)).animate();
        }
        if (changed) {
            repaint();
        }
        return changed;
    }

    public void addDrawable(Drawable drawable) {
        setOwner(drawable);
    }

    /**
     * Sets the painter drawn over the whole form after its content (a glass pane).
     */
    public void addPaintCallback(PaintCallback callback) {
        glassPane = callback;
        repaint();
    }

    /**
     * Shows the toggle's item over the content until the toggle is deselected.
     */
    public void register(VisibilityToggle toggle) {
        if (!toggles.contains(toggle)) {
            toggles.addElement(toggle);
        }
        revalidate();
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
        addPaintCallback(callback);
    }
}
