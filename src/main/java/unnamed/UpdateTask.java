/*
 * Maps the edited item's key to one account field. "Username" is compared as a literal, every
 * other key against a string from app.strings, and the first branch that matches wins. A key
 * matching none changes no field but the account is still saved and the editor reshown.
 */
package unnamed;

/**
 * Stores the value edited in the account editor (login settings) into the current account, saves
 * it and shows the editor again.
 */
final class UpdateTask implements EventListener {
    private final UpdateSelectionListener owner;
    private final PropertyItem item;

    UpdateTask(UpdateSelectionListener owner, PropertyItem item) {
        this.owner = owner;
        this.item = item;
    }

    public final void handle(ActionEvent event) {
        // The editor offers only command 38; the value is already read into the item.
        if (event.getCommand().getId() != 38) {
            // Any other command leaves the account untouched and unsaved.
            return;
        }
        MailMidlet app = UpdateSelectionListener.getMailMidlet(owner);
        SettingsRecord acct = MailManager.getInstance().getCurrentAccount();
        String key = item.key;
        if (key.equals("Username")) {
            acct.label = item.toString();
        } else if (key.equals(app.strings.get("key.password"))) {
            // The password goes to code for type2 0 or 9, to incomingPassword otherwise.
            if (acct.type2 == 0 || acct.type2 == 9) {
                acct.code = item.toString();
            } else {
                acct.incomingPassword = item.toString();
            }
        } else if (key.equals(app.strings.get("key.serverURL"))) {
            acct.serverUrl = item.toString();
        } else if (key.equals(app.strings.get("key.accDomain"))) {
            acct.domain = item.toString();
        } else if (key.equals(app.strings.get("key.username")) || key.equals(app.strings.get("key.incomingUsername"))) {
            acct.incomingUser = item.toString();
        } else if (key.equals(app.strings.get("key.incommingPassword"))) {
            acct.incomingPassword = item.toString();
        } else if (key.equals(app.strings.get("key.mailProtocol"))) {
            acct.flags = item.values[0];
        } else if (key.equals(app.strings.get("key.mailAddress"))) {
            acct.key = item.toString();
        } else if (key.equals(app.strings.get("key.incomingIP"))) {
            acct.incomingServer = item.toString();
        } else if (key.equals(app.strings.get("key.incomingSSL"))) {
            // values[0] indexes the yes/no array, e.g. 1 picks its second entry; an index past its
            // end throws before anything is saved.
            acct.incomingSsl = UpdateSelectionListener.getYesNoValues(owner)[item.values[0]];
        } else if (key.equals(app.strings.get("key.incomingPort"))) {
            acct.incomingPort = item.getValue();
        } else if (key.equals(app.strings.get("key.outgoingIP"))) {
            acct.outgoingServer = item.toString();
        } else if (key.equals(app.strings.get("key.outgoingSSL"))) {
            acct.outgoingSsl = UpdateSelectionListener.getYesNoValues(owner)[item.values[0]];
        } else if (key.equals(app.strings.get("key.outgoingPort"))) {
            acct.outgoingPort = item.getValue();
        }
        // Saving comes before reshowing so the editor reads the stored values.
        MailManager.persistAccount(acct);
        app.showAccountEditor();
    }
}
