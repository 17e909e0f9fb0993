package unnamed;

final class SignatureToggleHandler
        implements EventListener {

    private final PropertyItem controller;

    private final MailMidlet resources;

    SignatureToggleHandler(final MailMidlet mailMidlet, final PropertyItem settingItem) {

        resources = mailMidlet;
        controller = settingItem;
    }

    public final void handle(final ActionEvent actionEvent) {

        final int id = actionEvent.getCommand().getId();
        final String s = SoftKeyLabels.localize("key.signature");
        final String s1 = SoftKeyLabels.localize("key.preview");
        final String s2 = SoftKeyLabels.localize("key.edit");
            final String str = actionEvent.getCommand().getLabel();

            if (controller.key.equalsIgnoreCase(s)) {
                
                MailMidlet.signatureMode = controller.values[0];
                
        if (controller.values[0] == 0 && id == 66) {

            MailMidlet.pushMailMode = true;

            this.resources.useDefaultSignature();
            this.resources.showSignatureSettings();
        } else if (controller.values[0] == 1 && id == 66) {

            MailMidlet.pushMailMode = false;
            this.resources.updateSignature();
            this.resources.showSignatureSettings();
        } else if (str.equalsIgnoreCase(s1)) {

            MailMidlet.pushMailMode = true;
            this.resources.showSignatureEditor();
        } else if (str.equalsIgnoreCase(s2)) {
            MailMidlet.pushMailMode = false;

            this.resources.showSignatureEditor();
        }
            } else {
                System.out.println("no property selected");
            }
    }
}
