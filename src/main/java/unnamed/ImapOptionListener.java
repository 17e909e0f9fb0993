/*
 * Forwards every event to AccountDefinitionForm.updatePortDefaults for its form, ignoring the
 * event.
 */
package unnamed;

final class ImapOptionListener implements EventListener {
  private final AccountDefinitionForm form;

  ImapOptionListener(AccountDefinitionForm form) {
    this.form = form;
  }

  public final void handle(ActionEvent event) {
    AccountDefinitionForm.updatePortDefaults(form);
  }
}
