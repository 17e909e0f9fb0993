package unnamed;

final class StatusUpdater implements Callback {
    private final AccountDefinitionForm owner;

    /**
     * Component-local inner helper to update the email
     * address based on any field changes.
     * 
     * @param owner AccountDefinitionForm
     */
    StatusUpdater(AccountDefinitionForm owner) {
        this.owner = owner;
    }

    /**
     * Set the email address field, so as the user's name 
     * or domain choice changes, so does the address.
     */
    public final void execute() {
        // Joins the username text and the domain at the chooser's selected index, with nothing
        // added between them.
        owner.fullEmailField.setText(AccountDefinitionForm.getText(
                owner.usernameField)
                + AccountDefinitionForm.getEmailDomains(owner)
                [AccountDefinitionForm
                    .getDomainChooser(owner)
                    .getSelectedIndex()]);
    }
}
