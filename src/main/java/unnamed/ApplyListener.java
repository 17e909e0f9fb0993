package unnamed;

final class ApplyListener implements EventListener {
  private final AccountDefinitionForm form;

  ApplyListener(AccountDefinitionForm form) {
    this.form = form;
  }

  public final void handle(ActionEvent event) {
    // Recomputes the port defaults on the form whenever this event fires.
    AccountDefinitionForm.updatePortDefaults(form);
  }
}
