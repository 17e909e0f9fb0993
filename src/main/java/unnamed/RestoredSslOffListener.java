/*
 * Forwards each event to AccountDefinitionForm.updatePortDefaults for its form without reading the
 * event.
 */
package unnamed;

final class RestoredSslOffListener implements EventListener {
  private final AccountDefinitionForm form;

  RestoredSslOffListener(AccountDefinitionForm form) {
    this.form = form;
  }

  public final void handle(ActionEvent event) {
    AccountDefinitionForm.updatePortDefaults(form);
  }
}
