/*
 * Calls AccountDefinitionForm.updatePortDefaults for its form on every event, ignoring the event.
 */
package unnamed;

final class ReloadListener implements EventListener {
  private final AccountDefinitionForm form;

  ReloadListener(AccountDefinitionForm form) {
    this.form = form;
  }

  public final void handle(ActionEvent event) {
    AccountDefinitionForm.updatePortDefaults(form);
  }
}
