package unnamed;

final class InputModeCommand extends Command2 {
    /**
     * The field whose input mode is switched.
     */
    private final MultiTapField target;

    /**
     * Component-local inner helper to perform an input mode swap.
     * 
     * @param target
     *            UI element
     * @param label
     *            command description
     */
    InputModeCommand(MultiTapField target, String label) {
        super(label);
        this.target = target;
    }

    /**
     * Swap the multitap mode.
     * 
     * @param e
     *            action event holder
     */
    public final void performAction(ActionEvent e) {
        // Consumed so the key press goes no further, then the input mode advances.
        e.consume();
        target.cycleMode();
    }
}
