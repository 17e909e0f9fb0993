package unnamed;

/**
 * Stores the value edited in the sync-window settings (folders to push, active days, power mode,
 * active from/to), saves it and shows the sync settings again.
 */
final class SelectTask implements EventListener {
    private final ChooserActionListener owner;
    private final PropertyItem item;

    SelectTask(ChooserActionListener owner, PropertyItem item) {
        this.owner = owner;
        this.item = item;
    }

    public final void handle(ActionEvent event) {
        throw new RuntimeException("not written yet");
    }
}
