/*
 * Applies an edit of one folder-setting property. The item's key is compared against localized
 * labels to pick which config field to set, and option indices are mapped through the listener's
 * day, size and count tables. Because keys are matched by localized text, the item's key must come
 * from the same SoftKeyLabels strings. The account is saved and the filter settings are reloaded
 * after every event, even when no key matched or the delete-policy warning was declined.
 */
package unnamed;

final class SettingsChangeHandler implements EventListener {

    private final PropertyItem item;
    private final FolderSettingsListener listener;
    SettingsChangeHandler(FolderSettingsListener listener, PropertyItem item) {
        this.listener = listener;
        this.item = item;
    }

    public final void handle(ActionEvent arg) {
        String getMailsFrom = SoftKeyLabels.localize("key.getMailsFrom");
        String inboxFilter = SoftKeyLabels.localize("key.inboxFilter");
        String attachmentMaxSize = SoftKeyLabels.localize("key.AttachmentMaxSize");
        String truncateTextAfter = SoftKeyLabels.localize("key.truncateTextAfter");
        String delPolicy = SoftKeyLabels.localize("key.delPolicy");
        String cleanOlderThan = SoftKeyLabels.localize("key.cleanOlderThan");
        String keepLast = SoftKeyLabels.localize("key.keepLast");
        // The selected index item.values[0] picks an entry from the listener's table; e.g. index 2
        // stores getPeriodDays(listener)[2]. The index must therefore lie within that table.
        if (item.key.equals(getMailsFrom)) {
            FolderSettingsListener.getConfig(listener).mailsFromDays = FolderSettingsListener
                    .getPeriodDays(listener)[item.values[0]];
        } else if (item.key.equals(inboxFilter)) {
            // The inbox filter and the delete policy store the raw index, while the attachment
            // size uses item.getValue() directly.
            FolderSettingsListener.getConfig(listener).inboxFilter = item.values[0];
        } else if (item.key.equals(attachmentMaxSize)) {
            FolderSettingsListener.getConfig(listener).attachmentMaxSize = item
                    .getValue();
        } else if (item.key.equals(truncateTextAfter)) {
            FolderSettingsListener.getConfig(listener).truncateSize = FolderSettingsListener
                    .getTruncateSizes(listener)[item.values[0]];
        } else if (item.key.equals(delPolicy)) {
            // Choosing index 1 first shows a warning dialog with Cancel and OK, and the policy
            // changes only when OK is the returned command. Otherwise the stored policy keeps its
            // old value.
            if (item.values[0] == 1) {
                if (SoftKeyLabels.okCommand27 == Block
                        .showMessage(
                                (String) FolderSettingsListener.getApp(listener).strings
                                        .get("key.warning"),
                                (String) FolderSettingsListener.getApp(listener).strings
                                        .get("key.delOnMobileDelPC"),
                                (byte) 0, new Command2[] {
                                        SoftKeyLabels.cancelCommand37,
                                        SoftKeyLabels.okCommand27 })) {
                    FolderSettingsListener.getConfig(listener).deletePolicy = item.values[0];
                }
            } else {
                FolderSettingsListener.getConfig(listener).deletePolicy = item.values[0];
            }
        } else if (item.key.equals(cleanOlderThan)) {
            FolderSettingsListener.getConfig(listener).cleanOlderThanDays = FolderSettingsListener
                    .getCleanupDays(listener)[item.values[0]];
        } else if (item.key.equals(keepLast)) {
            FolderSettingsListener.getConfig(listener).keepLast = FolderSettingsListener
                    .getKeepCounts(listener)[item.values[0]];
        }
        MailManager.persistAccount(FolderSettingsListener.getOwner(listener));
        MailMidlet.loadFilterSettings(FolderSettingsListener.getApp(listener));
    }
}
