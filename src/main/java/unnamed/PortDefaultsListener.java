/*
 * Passes each event on to AccountDefinitionForm.updatePortDefaults for its form; the event is
 * unused.
 */
package unnamed;

final class PortDefaultsListener implements EventListener {
  private final AccountDefinitionForm form;

  PortDefaultsListener(AccountDefinitionForm form) {
    this.form = form;
  }

  public final void handle(ActionEvent event) {
    AccountDefinitionForm.updatePortDefaults(form);
  }
}
