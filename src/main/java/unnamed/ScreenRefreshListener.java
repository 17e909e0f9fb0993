/*
 * Any action event, whatever its content, makes the owner form update its port defaults through
 * AccountDefinitionForm.updatePortDefaults.
 */
package unnamed;

final class ScreenRefreshListener implements EventListener {
    private final AccountDefinitionForm owner;
 
    ScreenRefreshListener(AccountDefinitionForm accountdefinitionform) {
        owner = accountdefinitionform;
    }

    public final void handle(ActionEvent actionevent) {
        AccountDefinitionForm.updatePortDefaults(owner);
    }
}
