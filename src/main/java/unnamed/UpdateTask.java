package unnamed;

/**
 * Stores the value edited in the account editor (login settings) into the current account, saves
 * it and shows the editor again.
 */
final class UpdateTask implements EventListener {
    private final UpdateSelectionListener owner;
    private final PropertyItem item;

    UpdateTask(UpdateSelectionListener owner, PropertyItem item) {
        this.owner = owner;
        this.item = item;
    }

    public final void handle(ActionEvent event) {
        throw new RuntimeException("not written yet");
    }
}
