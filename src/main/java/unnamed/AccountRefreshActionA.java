package unnamed;

/**
 * Listener that refreshes the account form's port defaults.
 */
final class AccountRefreshActionA implements EventListener {
    private final AccountDefinitionForm owner;

    /**
     * 
     * @param owner
     *            AccountDefinitionForm
     */
    AccountRefreshActionA(AccountDefinitionForm owner) {
        this.owner = owner;
    }

    /**
     * Updates the port defaults of the owning form.
     * 
     * @param ev action event holder
     */
    public final void handle(ActionEvent ev) {
        // Static helper on the form; the event itself is ignored, so any action refreshes the
        // defaults.
        AccountDefinitionForm.updatePortDefaults(owner);
    }
}
