package unnamed;

final class FieldEditListener implements EventListener {
    private final AccountDefinitionForm form;

    FieldEditListener(AccountDefinitionForm form) {
        this.form = form;
    }

    /**
     * A text field of the wizard was edited: the page's commands follow its completeness.
     */
    public final void handle(ActionEvent event) {
        AccountDefinitionForm.refreshButtons(form);
    }
}
