/*
 * Opens a detail editor for whichever property is picked in a settings list and hands the choice
 * to a SelectTask. handle reacts only to events from that list. It builds a SettingItem with the
 * shared back command and attaches a task that receives this listener. Through the static
 * accessors, that task reads the power, from, to, folders and days properties, the power value
 * table and the app, all fixed at construction.
 */
package unnamed;

final class ChooserActionListener
        implements EventListener {

    private final ListView settingList;

    private final PropertyItem powerProperty;

    private final int powerValues[];

    private final PropertyItem fromProperty;

    private final PropertyItem toProperty;

    private final PropertyItem daysProperty;

    private final PropertyItem foldersProperty;

    private final MailMidlet app;

    /**
     * The references are stored as given, so the arrays and items stay shared with whoever passed
     * them in.
     */
    ChooserActionListener(final MailMidlet app,
            final ListView settingList, final PropertyItem powerProperty,
            final int powerValues[], final PropertyItem fromProperty,
            final PropertyItem toProperty, final PropertyItem foldersProperty,
            final PropertyItem daysProperty) {

        this.app = app;
        this.settingList = settingList;
        this.powerProperty = powerProperty;
        this.powerValues = powerValues;
        this.fromProperty = fromProperty;
        this.toProperty = toProperty;
        this.foldersProperty = foldersProperty;
        this.daysProperty = daysProperty;
    }

    public final void handle(final ActionEvent actionEvent) {

        // Events from any other source are ignored. The selected item is cast to PropertyItem, so
        // the list is expected to hold only such items.
        if (actionEvent.getSource() == this.settingList) {

            final PropertyItem propertyItem =
                    (PropertyItem) (this.settingList.getSelectedItem());
            final SettingItem subItem = SettingItem.create(propertyItem,
                    (SoftKeyLabels.backCommand38));

            subItem.setListener(new SelectTask(this, propertyItem));
        }
    }

    /**
     * These static accessors take the listener as an argument, giving SelectTask in the same
     * package read access to the private fields.
     */
    static PropertyItem getPowerProperty(final ChooserActionListener listener) {

        return listener.powerProperty;
    }

    static int[] getPowerValues(final ChooserActionListener listener) {

        return listener.powerValues;
    }

    static PropertyItem getFromProperty(final ChooserActionListener listener) {

        return listener.fromProperty;
    }

    static PropertyItem getToProperty(final ChooserActionListener listener) {

        return listener.toProperty;
    }

    static PropertyItem getFoldersProperty(final ChooserActionListener listener) {

        return listener.foldersProperty;
    }

    static PropertyItem getDaysProperty(final ChooserActionListener listener) {

        return listener.daysProperty;
    }

    static MailMidlet getApp(final ChooserActionListener listener) {

        return listener.app;
    }
}
