package unnamed;

/**
 * Opens an editor for the editable property under focus in target. It keeps the config, layout
 * arrays and owner that SettingsChangeHandler reads through the static accessors below.
 */
final  class ResponseListener implements EventListener {

    private final Animation target;
    private final FolderSettings config;
    private final int[] rowIndexes, colIndexes, rowSizes, colSizes;
    private final SettingsRecord owner;
    private final MailMidlet app;

    ResponseListener(MailMidlet i, Animation target, FolderSettings config,
    int[] rowIndexes, int[] colIndexes, int[] rowSizes,
    int[] colSizes, SettingsRecord owner) {
        this.app = i;
        this.target = target;
        this.config =  config;
        this.rowIndexes = rowIndexes;
        this.colIndexes = colIndexes;
        this.rowSizes = rowSizes;
        this.colSizes = colSizes;
        this.owner =  owner;
    }

    /**
     * Events from other sources are ignored, as are a missing current item and a read-only item.
     */
    public final void handle(ActionEvent event) {
        if (event.getSource() == target) {
            PropertyItem propertyItem = (PropertyItem)target.getCurrentItem();
            if (propertyItem == null)
                return;
            if (propertyItem.isEditable()) { //editable
                
                SettingItem c = SettingItem.create(propertyItem, SoftKeyLabels.backCommand38);
                c.setListener(new SettingsChangeHandler( this,propertyItem ));
            }
        }
    }

    /**
     * The static accessors take the listener explicitly and return the stored references, not
     * copies.
     */
    static FolderSettings getConfig(ResponseListener listener) {
        return listener.config;
    }

    static int[] getRowIndexes(ResponseListener listener) {
        return listener.rowIndexes;
    }

    static int[] getColIndexes(ResponseListener listener) {
        return listener.colIndexes;
    }

    static MailMidlet getApp(ResponseListener listener) {
        return listener.app;
    }

    static int[] getRowSizes(ResponseListener listener) {
        return listener.rowSizes;
    }

    static int[] getColSizes(ResponseListener listener) {
        return listener.colSizes;
    }

    static SettingsRecord getOwner(ResponseListener listener) {
        return listener.owner;
    }

}
