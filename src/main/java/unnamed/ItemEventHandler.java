/*
 * Turns a selection in the settings list into an edit screen. When the list view fires and its
 * current property item is editable, a setting screen with a back command is created and given an
 * AttachmentSizeListener bound to this handler and the item. The held resources, counts, settings
 * and app are kept for that listener, which reads them through the static accessors.
 */
package unnamed;

final class ItemEventHandler implements EventListener {

	private final ListView view;

	private final FolderSettings resources;

	private final int[] counts;

	private final SettingsRecord settings;

	private final MailMidlet app;

	ItemEventHandler(MailMidlet app, ListView view, FolderSettings resources, int[] counts,
			SettingsRecord settings) {
		this.app = app;
		this.view = view;
		this.resources = resources;
		this.counts = counts;
		this.settings = settings;
	}
	
	public final void handle(ActionEvent event) {
		SettingItem settingScreen;
		if (event.getSource() == view) {
			PropertyItem item = (PropertyItem) view.getCurrentItem();
			// With no current item the event is ignored.
			if (item == null)
				return;
			if (item.isEditable()) {
				settingScreen = SettingItem.create(item, SoftKeyLabels.backCommand38);
				settingScreen.setListener(new AttachmentSizeListener(this, item));
			}
		}
		return;
	}

	/**
	 * Package accessors give other classes read access to the fields. One such class is the
	 * listener created in handle, which receives this handler.
	 */
	static FolderSettings getResources(ItemEventHandler handler) {
		return handler.resources;
	}

	static int[] getCounts(ItemEventHandler handler) {
		return handler.counts;
	}

	static SettingsRecord getSettings(ItemEventHandler handler) {
		return handler.settings;
	}

	static MailMidlet getApp(ItemEventHandler handler) {
		return handler.app;
	}
}
