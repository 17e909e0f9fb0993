package unnamed;

import java.util.Vector;

/**
 * The soft-button bar of a form.
 */
public class CommandPanel {
    private final Vector commands = new Vector();

    public void addCommand(Command2 cmd) {
        commands.addElement(cmd);
    }

    public void clear() {
        commands.removeAllElements();
    }

    public Command2 getCommand(int index) {
        return (Command2) commands.elementAt(index);
    }

    public int getCommandCount() {
        return commands.size();
    }

    /**
     * The item that holds the buttons.
     */
    public Item getFooter() {
        throw new RuntimeException("not written yet");
    }

    /**
     * Lays the buttons out with the given button size and paddings; returns the default command.
     */
    public Command2 layoutButtons(int size, int top, int left, int right, boolean horizontal) {
        throw new RuntimeException("not written yet");
    }
}
