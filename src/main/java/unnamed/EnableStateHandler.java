/*
 * Keeps the account form's outgoing username and password fields in step with the use-credentials
 * checkbox. When the box is checked, both fields become read-only, and when it is cleared they
 * become editable again. It runs on every action event, whatever its argument.
 */
package unnamed;

final class EnableStateHandler implements EventListener {
    private final AccountDefinitionForm form;
    EnableStateHandler(AccountDefinitionForm form) {
        this.form = form;
    }

    public final void handle(ActionEvent arg) {
        if (AccountDefinitionForm.getUseCredentialsBox(form).isChecked()) {
            AccountDefinitionForm.getOutgoingUsernameField(form).setEditable(false);
            AccountDefinitionForm.getOutgoingPasswordField(form).setEditable(false);
        } else {
            AccountDefinitionForm.getOutgoingUsernameField(form).setEditable(true);
            AccountDefinitionForm.getOutgoingPasswordField(form).setEditable(true);
        }
    }
}
