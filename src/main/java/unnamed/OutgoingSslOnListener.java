/*
 * Forwards every event to AccountDefinitionForm.updatePortDefaults for the form given at
 * construction.
 */
package unnamed;

final class OutgoingSslOnListener implements EventListener {
    private final AccountDefinitionForm target;

    OutgoingSslOnListener(AccountDefinitionForm form) {
        this.target = form;
    }

    /**
     * The event argument is never read.
     */
    public final void handle(ActionEvent event) {
        AccountDefinitionForm.updatePortDefaults(this.target);
    }
}
