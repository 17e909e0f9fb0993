package unnamed;

final class UpdateSelectionListener
        implements EventListener {

    private final ListView controller;

    private final int settings[];

    private final MailMidlet mailMidlet;

    UpdateSelectionListener(final MailMidlet mailMidlet, final ListView listbox,
            final int counts[]) {

        this.mailMidlet = mailMidlet;
        this.controller = listbox;
        this.settings = counts;
    }

    public final void handle(final ActionEvent actionEvent) {

        if (actionEvent.getSource() == controller) {

            final PropertyItem propertyItem =
                    (PropertyItem) (this.controller.getSelectedItem());

            if (propertyItem == null) {
                return;
            }
            if (propertyItem.isEditable()) {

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

    static int[] getSettings(final UpdateSelectionListener listener) {

        return listener.settings;
    }
}
