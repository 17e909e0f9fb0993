package unnamed;

final class ForwardingListener implements EventListener {
    private final AccountDefinitionForm target;

    ForwardingListener(AccountDefinitionForm form) {
        this.target = form;
    }

    public final void handle(ActionEvent event) {
        AccountDefinitionForm.updatePortDefaults(this.target);
    }
}
