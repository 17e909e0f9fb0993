/*
 * Opens an editor for the selected property in a settings list and hands the edit to a ChangeTask.
 * That task reads the account record, schedule times and midlet through the static accessors, all
 * fixed at construction.
 */
package unnamed;

final class SelectionHandler
        implements EventListener {

    private final ListView controller;

    private final SettingsRecord account;

    private final int scheduleTimes[];

    private final MailMidlet mailMidlet;

    SelectionHandler(final MailMidlet mailMidlet, final ListView listbox,
            final SettingsRecord account, final int scheduleTimes[]) {

        this.mailMidlet = mailMidlet;
        this.controller = listbox;
        this.account = account;
        this.scheduleTimes = scheduleTimes;
    }

    public final void handle(final ActionEvent actionEvent) {

        // Events from any other list are ignored.
        if (actionEvent.getSource() == controller) {

            final PropertyItem propertyItem =
                    (PropertyItem) (this.controller.getSelectedItem());

            // No selection means no action, and items not marked editable open nothing.
            if (propertyItem == null) {
                return;
            }
            if (propertyItem.isEditable()) {

                final SettingItem subItem = SettingItem.create(propertyItem,
                        SoftKeyLabels.backCommand38);

                subItem.setListener(new ChangeTask(this, propertyItem));
            }
        }
    }

    static SettingsRecord getAccount(final SelectionHandler handler) {

        return handler.account;
    }

    static int[] getScheduleTimes(final SelectionHandler handler) {

        return handler.scheduleTimes;
    }

    static MailMidlet getMailMidlet(final SelectionHandler handler) {

        return handler.mailMidlet;
    }
}
