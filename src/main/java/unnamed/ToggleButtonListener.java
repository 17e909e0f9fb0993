/*
 * Reads the owner's credentials checkbox on every action event. When it is checked, the outgoing
 * username and password fields are disabled; otherwise both are enabled, so the two fields always
 * follow the box together.
 */
package unnamed;

//  Toggle credentials checkbox handler
final class ToggleButtonListener implements EventListener {
    private final AccountDefinitionForm owner;

    ToggleButtonListener(AccountDefinitionForm owner) {
        this.owner = owner;
    }

    public final void handle(ActionEvent actionevent) {
        if (AccountDefinitionForm.getUseCredentialsBox(owner).isChecked()) {
            AccountDefinitionForm.getOutgoingUsernameField(owner).setEnabled(false);
            AccountDefinitionForm.getOutgoingPasswordField(owner).setEnabled(false);
        } else {
            AccountDefinitionForm.getOutgoingUsernameField(owner).setEnabled(true);
            AccountDefinitionForm.getOutgoingPasswordField(owner).setEnabled(true);
        }
    }
}
