/*
 * Ignores the event contents and asks the owner form to update its port defaults, as
 * ScreenRefreshListener does.
 */
package unnamed;

final class ViewRefreshListener implements EventListener {
    private final AccountDefinitionForm owner;

    ViewRefreshListener(AccountDefinitionForm owner) {
        this.owner = owner;
    }

    public final void handle(ActionEvent actionevent) {
        AccountDefinitionForm.updatePortDefaults(owner);
    }
}
