package unnamed;

/**
 * Stores the value edited in the advanced settings (cleanup schedule, new-mail alert, connection
 * mode, vibrate), saves it and shows the advanced settings again.
 */
final class ChangeTask implements EventListener {
    private final SelectionHandler owner;
    private final PropertyItem item;

    ChangeTask(SelectionHandler owner, PropertyItem item) {
        this.owner = owner;
        this.item = item;
    }

    public final void handle(ActionEvent event) {
        if (event.getCommand().getId() != 38) {
            return;
        }
        MailMidlet app = SelectionHandler.getMailMidlet(owner);
        SettingsRecord acct = SelectionHandler.getAccount(owner);
        MailManager manager = MailManager.getInstance();
        String key = item.key;
        if (key.equals(app.strings.get("key.scheduleCleanup"))) {
            acct.cleanupMinutes = SelectionHandler.getScheduleTimes(owner)[item.values[0]];
        } else if (key.equals(app.strings.get("key.newMail"))) {
            manager.saveSyncEnabled(item.values[0] == 1);
        } else if (key.equals(app.strings.get("key.connectionMode"))) {
            // index 1 is SMS push
            // saveActiveState re-reads the stored flags into the field, so set it afterwards
            manager.saveActiveState(item.values[0] == 1, acct, true, false);
            manager.setActive(item.values[0] == 1);
        } else if (key.equals(app.strings.get("key.mobileVibrate"))) {
            // index 0 is Yes, stored as 0 (on)
            MailManager.setVibrationMode(item.values[0]);
        }
        MailManager.persistAccount(acct);
        app.showAdvancedSettings();
    }
}
