/*
 * Opens an editor for the selected editable property in a list and passes the edit to an
 * UpdateTask. That task reads the midlet and the yes/no value table through the static accessors.
 * Events from other sources, an empty selection and non-editable items are ignored.
 */
package unnamed;

final class UpdateSelectionListener
        implements EventListener {

    private final ListView controller;

    private final int yesNoValues[];

    private final MailMidlet mailMidlet;

    UpdateSelectionListener(final MailMidlet mailMidlet, final ListView listbox,
            final int yesNoValues[]) {

        this.mailMidlet = mailMidlet;
        this.controller = listbox;
        this.yesNoValues = yesNoValues;
    }

    public final void handle(final ActionEvent actionEvent) {

        if (actionEvent.getSource() == controller) {

            final PropertyItem propertyItem =
                    (PropertyItem) (this.controller.getSelectedItem());

            if (propertyItem == null) {
                return;
            }
            if (propertyItem.isEditable()) {

                // The editor uses the shared back command. The task attached to it receives this
                // listener so it can reach the stored fields.
                final SettingItem subItem =
                        SettingItem.create(propertyItem,
                        (SoftKeyLabels.backCommand38));

                subItem.setListener(new UpdateTask(this, propertyItem));
            }
        }
    }

    static MailMidlet getMailMidlet(final UpdateSelectionListener listener) {

        return listener.mailMidlet;
    }

    static int[] getYesNoValues(final UpdateSelectionListener listener) {

        return listener.yesNoValues;
    }
}
