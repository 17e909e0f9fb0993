/*
 * Handles action events for one list view: when the event comes from that list and its focused
 * PropertyItem is editable, it creates a SettingItem editor with SoftKeyLabels.backCommand38 and
 * attaches a SettingsChangeHandler built from this listener and that item. Events from other
 * sources, no focused item or a read-only property do nothing. The constructor only stores its
 * arguments, and the static getters, each taking the listener as a parameter, hand them back to
 * other classes.
 */
package unnamed;

/**
 * Opens an editor for the editable property under focus in target. It keeps the config, the value
 * tables of the options and the owner that SettingsChangeHandler reads through the static
 * accessors below.
 */
final  class FolderSettingsListener implements EventListener {

    private final ListView target;
    private final FolderSettings config;
    /**
     * The arrays are kept as passed, not copied, so the getters return the caller's own arrays.
     */
    private final int[] periodDays, truncateSizes, cleanupDays, keepCounts;
    private final SettingsRecord owner;
    private final MailMidlet app;

    FolderSettingsListener(MailMidlet app, ListView target, FolderSettings config,
    int[] periodDays, int[] truncateSizes, int[] cleanupDays,
    int[] keepCounts, SettingsRecord owner) {
        this.app = app;
        this.target = target;
        this.config =  config;
        this.periodDays = periodDays;
        this.truncateSizes = truncateSizes;
        this.cleanupDays = cleanupDays;
        this.keepCounts = keepCounts;
        this.owner =  owner;
    }

    public final void handle(ActionEvent event) {
        if (event.getSource() == target) {
            // Every focused item is cast to PropertyItem, so the list must hold only that type.
            PropertyItem propertyItem = (PropertyItem)target.getCurrentItem();
            if (propertyItem == null)
                return;
            if (propertyItem.isEditable()) { //editable
                
                SettingItem c = SettingItem.create(propertyItem, SoftKeyLabels.backCommand38);
                c.setListener(new SettingsChangeHandler( this,propertyItem ));
            }
        }
    }

    static FolderSettings getConfig(FolderSettingsListener listener) {
        return listener.config;
    }

    static int[] getPeriodDays(FolderSettingsListener listener) {
        return listener.periodDays;
    }

    static int[] getTruncateSizes(FolderSettingsListener listener) {
        return listener.truncateSizes;
    }

    static MailMidlet getApp(FolderSettingsListener listener) {
        return listener.app;
    }

    static int[] getCleanupDays(FolderSettingsListener listener) {
        return listener.cleanupDays;
    }

    static int[] getKeepCounts(FolderSettingsListener listener) {
        return listener.keepCounts;
    }

    static SettingsRecord getOwner(FolderSettingsListener listener) {
        return listener.owner;
    }

}
