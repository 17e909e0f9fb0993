/*
 * On any action, asks the account form to run updatePortDefaults.
 */
package unnamed;

final class OutgoingSslOffListener implements EventListener {

    private final AccountDefinitionForm form;
    OutgoingSslOffListener(AccountDefinitionForm form) {
        this.form = form;
    }

    public final void handle(ActionEvent arg) {
        AccountDefinitionForm.updatePortDefaults(form);
    }
}
