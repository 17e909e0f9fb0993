package unnamed;

final class SelectionHandler
        implements EventListener {

    private final ListView controller;

    private final SettingsRecord resources;

    private final int settings[];

    private final MailMidlet mailMidlet;

    SelectionHandler(final MailMidlet mailMidlet, final ListView listbox,
            final SettingsRecord mgr, final int counts[]) {

        this.mailMidlet = mailMidlet;
        this.controller = listbox;
        this.resources = mgr;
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

                final SettingItem subItem = SettingItem.create(propertyItem,
                        SoftKeyLabels.backCommand38);

                subItem.setListener(new ChangeTask(this, propertyItem));
            }
        }
    }

    static SettingsRecord getResources(final SelectionHandler handler) {

        return handler.resources;
    }

    static int[] getSettings(final SelectionHandler handler) {

        return handler.settings;
    }

    static MailMidlet getMailMidlet(final SelectionHandler handler) {

        return handler.mailMidlet;
    }
}
