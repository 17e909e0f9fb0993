/*
 * Applies an edited attachment-size setting to the mail resources, then saves the account and
 * reloads the attachment settings in the app.
 */
package unnamed;

final class AttachmentSizeListener
        implements EventListener {

    private final PropertyItem size;

    private final ItemEventHandler items;

    AttachmentSizeListener(final ItemEventHandler itemEventHandler,
            final PropertyItem settingItem) {

        this.items = itemEventHandler;
        this.size = settingItem;
    }

    public final void handle(final ActionEvent actionEvent) {
        String s = SoftKeyLabels.localize("key.attachmentSize");


        if (this.size.key.equals(s)) {
            // The selected option index picks an entry from the count table, so values[0] of 2
            // stores counts[2]. The save and reload below run even when the key does not match.
            ItemEventHandler.getResources(items).attachmentMaxSize =
                    ItemEventHandler.getCounts(items)[size.values[0]];
        }

        MailManager.persistAccount(ItemEventHandler.getSettings(items));
        MailMidlet.loadAttachmentSettings(ItemEventHandler.getApp(items));
    }
}
