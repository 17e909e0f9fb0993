/*
 * On every event, whatever its source, the outgoing username and password fields are disabled
 * while the use-credentials box is checked and enabled when it is not.
 */
package unnamed;

final class StateSyncListener implements EventListener {
  private final AccountDefinitionForm form;

  StateSyncListener(AccountDefinitionForm form) {
    this.form = form;
  }

  public final void handle(ActionEvent event) {
    if (AccountDefinitionForm.getUseCredentialsBox(form).isChecked()) {
      AccountDefinitionForm.getOutgoingUsernameField(form).setEnabled(false);
      AccountDefinitionForm.getOutgoingPasswordField(form).setEnabled(false);
    } else {
      AccountDefinitionForm.getOutgoingUsernameField(form).setEnabled(true);
      AccountDefinitionForm.getOutgoingPasswordField(form).setEnabled(true);
    }
  }
}
