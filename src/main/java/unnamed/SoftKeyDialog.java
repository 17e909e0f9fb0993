package unnamed;

/**
 * A dialog that hands out the commands on its soft buttons; the base of SafeCanvas, the message
 * dialog that Block shows.
 */
public class SoftKeyDialog extends Dialog {
    public SoftKeyDialog() {
        super();
    }

    /**
     * The command on the soft button at the given index (0 left, 1 right).
     */
    public Command2 getCommandAt(int index) {
        return getSoftCommand(index);
    }
}
