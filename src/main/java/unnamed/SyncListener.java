/*
 * Calls AccountDefinitionForm.updatePortDefaults for its form on each event, ignoring it.
 */
package unnamed;

final class SyncListener implements EventListener {
  private final AccountDefinitionForm form;

  SyncListener(AccountDefinitionForm form) {
    this.form = form;
  }

  public final void handle(ActionEvent event) {
    AccountDefinitionForm.updatePortDefaults(form);
  }
}
