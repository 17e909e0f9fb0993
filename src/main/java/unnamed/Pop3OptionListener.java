/*
 * On any action, runs the account form's updatePortDefaults, the same call the outgoing SSL
 * listener makes.
 */
package unnamed;

final class Pop3OptionListener implements EventListener {
    private final AccountDefinitionForm form;
    Pop3OptionListener(AccountDefinitionForm form) {
        this.form = form;
    }

    public final void handle(ActionEvent arg) {
        AccountDefinitionForm.updatePortDefaults(form);
    }
}
