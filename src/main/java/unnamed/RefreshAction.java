package unnamed;

final class RefreshAction extends Command2 {
    private final MultiTapField field;
    RefreshAction(MultiTapField field, String caption) {
        super(caption);
        this.field = field;
    }

    /**
     * Marks the event consumed, then deletes one character from the field.
     */
    public final void performAction(ActionEvent custom) {
        custom.consume();
        field.deleteChar();
    }
}
