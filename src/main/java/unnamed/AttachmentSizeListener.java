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


        if (this.size.name.equals(s)) {
            ItemEventHandler.getResources(items).size =
                    ItemEventHandler.getCounts(items)[size.values[0]];
        }

        MailManager.saveSyncEnabled(ItemEventHandler.getSettings(items));
        MailMidlet.loadAttachmentSettings(ItemEventHandler.getApp(items));
    }
}
