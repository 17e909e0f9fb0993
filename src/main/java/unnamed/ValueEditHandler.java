package unnamed;

final class ValueEditHandler implements EventListener {
    /**
     * Edited The Target Field.
     */
    private final MultiTapField target;

    /**
     * Component-local inner helper to perform a text edit operation.
     * 
     * @param obj
     *            MultiTapField
     */
    ValueEditHandler(MultiTapField obj) {
        this.target = obj;
    }

    /**
     * Inserts the text of the pressed button into the field.
     * 
     * @param e
     *            action event holder
     */
    public final void handle(ActionEvent e) {
        // The pressed button's own label is the inserted text; the source must be an ActionButton.
        String s = ((ActionButton)e.getSource()).getText();
        target.insertText(s);
        // Refresh so the inserted text is shown at once.
        Platform.getInstance().getDisplay().refresh();
    }
}
