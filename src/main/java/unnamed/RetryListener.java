package unnamed;

final class RetryListener implements EventListener {
  private final AccountDefinitionForm form;

  RetryListener(AccountDefinitionForm form) {
    this.form = form;
  }

  /**
   * Recomputes the port defaults on the form whenever this event fires.
   */
  public final void handle(ActionEvent event) {
    AccountDefinitionForm.updatePortDefaults(form);
  }
}
