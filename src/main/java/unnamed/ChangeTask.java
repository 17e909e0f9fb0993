package unnamed;

/**
 * Stores the value edited in the advanced settings (cleanup schedule, new-mail alert, connection
 * mode, vibrate), saves it and shows the advanced settings again.
 */
final class ChangeTask implements EventListener {
    private final SelectionHandler owner;
    private final PropertyItem item;

    ChangeTask(SelectionHandler owner, PropertyItem item) {
        this.owner = owner;
        this.item = item;
    }

    public final void handle(ActionEvent event) {
        throw new RuntimeException("not written yet");
    }
}
