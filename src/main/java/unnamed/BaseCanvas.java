package unnamed;

/**
 * The base of the message dialog that SafeCanvas makes (despite its name, a dialog).
 */
public class BaseCanvas extends Dialog {
    public BaseCanvas() {
        super();
    }

    /**
     * The command on the soft button at the given index (0 left, 1 right).
     */
    public Command2 getCommandAt(int index) {
        return getSoftCommand(index);
    }
}
