package unnamed;

final class ChooserActionListener
        implements EventListener {

    private final ListView controller;

    private final PropertyItem number;

    private final int settings[];

    private final PropertyItem limit;

    private final PropertyItem size;

    private final PropertyItem period;

    private final PropertyItem body;

    private final MailMidlet resources;

    ChooserActionListener(final MailMidlet resMgr,
            final ListView listbox, final PropertyItem numEmails,
            final int counts[], final PropertyItem subAttachment,
            final PropertyItem subFolder, final PropertyItem subBody,
            final PropertyItem subPeriod) {

        this.resources = resMgr;
        this.controller = listbox;
        this.number = numEmails;
        this.settings = counts;
        this.limit = subAttachment;
        this.size = subFolder;
        this.body = subBody;
        this.period = subPeriod;
    }

    public final void handle(final ActionEvent actionEvent) {

        if (actionEvent.getSource() == this.controller) {

            final PropertyItem propertyItem =
                    (PropertyItem) (this.controller.getSelectedItem());
            final SettingItem subItem = SettingItem.create(propertyItem,
                    (SoftKeyLabels.backCommand38));

            subItem.setListener(new SelectTask(this, propertyItem));
        }
    }

    static PropertyItem getNumber(final ChooserActionListener listener) {

        return listener.number;
    }

    static int[] getSettings(final ChooserActionListener listener) {

        return listener.settings;
    }

    static PropertyItem getLimit(final ChooserActionListener listener) {

        return listener.limit;
    }

    static PropertyItem getSize(final ChooserActionListener listener) {

        return listener.size;
    }

    static PropertyItem getBody(final ChooserActionListener listener) {

        return listener.body;
    }

    static PropertyItem getPeriod(final ChooserActionListener listener) {

        return listener.period;
    }

    static MailMidlet getResources(final ChooserActionListener listener) {

        return listener.resources;
    }
}
