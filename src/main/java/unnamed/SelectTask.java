/*
 * Only command id 38 acts. The item's key, matched against strings from the app's table, or the
 * item's identity matched against the owner's from and to properties, picks which field of the
 * current account changes. The account is then persisted and the sync settings are shown, even
 * when no branch matched.
 */
package unnamed;

/**
 * Stores the value edited in the sync-window settings (folders to push, active days, power mode,
 * active from/to), saves it and shows the sync settings again.
 */
final class SelectTask implements EventListener {
    private final ChooserActionListener owner;
    private final PropertyItem item;

    SelectTask(ChooserActionListener owner, PropertyItem item) {
        this.owner = owner;
        this.item = item;
    }

    public final void handle(ActionEvent event) {
        if (event.getCommand().getId() != 38) {
            return;
        }
        MailMidlet app = ChooserActionListener.getApp(owner);
        SettingsRecord acct = MailManager.getInstance().getCurrentAccount();
        String key = item.key;
        if (key.equals(app.strings.get("key.ftopush"))) {
            // list indexes 0 inbox, 1 draft, 2 outbox, 3 sent are slots 1, 4, 2, 3
            int[] slotOf = {1, 4, 2, 3};
            for (int i = 0; i < slotOf.length; i++) {
                acct.slots[slotOf[i]] = 0;
            }
            // Each chosen list index sets its slot to 1; for example, indexes 0 and 3 set slots 1
            // and 3, and slots 2 and 4 stay 0.
            for (int i = 0; i < item.values.length; i++) {
                acct.slots[slotOf[item.values[i]]] = 1;
            }
        } else if (key.equals(app.strings.get("key.actvied"))) {
            int days = 0;
            // The days form a bit mask: chosen indexes 0 and 2 give 1 | 4 = 5.
            for (int i = 0; i < item.values.length; i++) {
                days |= 1 << item.values[i];
            }
            acct.activeDays = days;
        } else if (key.equals(app.strings.get("key.power"))) {
            // Only the first chosen index counts; it indexes the owner's power values.
            acct.powerInterval = ChooserActionListener.getPowerValues(owner)[item.values[0]];
        } else if (item == ChooserActionListener.getFromProperty(owner)) {
            acct.activeFrom = item.getValue();
        } else if (item == ChooserActionListener.getToProperty(owner)) {
            acct.activeTo = item.getValue();
        }
        MailManager.persistAccount(acct);
        app.showSyncSettings();
    }
}
