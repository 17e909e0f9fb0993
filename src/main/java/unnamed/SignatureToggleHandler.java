/*
 * Reacts to commands on the signature setting by recording the chosen mode. Depending on the
 * option and command, it then applies the default or updated signature and reopens the signature
 * settings, or opens the signature editor.
 */
package unnamed;

final class SignatureToggleHandler
        implements EventListener {

    private final PropertyItem setting;

    private final MailMidlet midlet;

    SignatureToggleHandler(final MailMidlet mailMidlet, final PropertyItem settingItem) {

        midlet = mailMidlet;
        setting = settingItem;
    }

    public final void handle(final ActionEvent actionEvent) {

        final int id = actionEvent.getCommand().getId();
        final String signatureKey = SoftKeyLabels.localize("key.signature");
        final String previewLabel = SoftKeyLabels.localize("key.preview");
        final String editLabel = SoftKeyLabels.localize("key.edit");
            final String label = actionEvent.getCommand().getLabel();

            // Any other key only logs a message. The stored mode is the first selected value.
            if (setting.key.equalsIgnoreCase(signatureKey)) {
                
                MailMidlet.signatureMode = setting.values[0];
                
        // Command id 66 with option 0 applies the default signature, and with option 1 updates it.
        // Other commands are matched by label, ignoring case, against the localized preview and
        // edit labels. pushMailMode is set before each screen opens: true for default and preview,
        // false for update and edit.
        if (setting.values[0] == 0 && id == 66) {

            MailMidlet.pushMailMode = true;

            this.midlet.useDefaultSignature();
            this.midlet.showSignatureSettings();
        } else if (setting.values[0] == 1 && id == 66) {

            MailMidlet.pushMailMode = false;
            this.midlet.updateSignature();
            this.midlet.showSignatureSettings();
        } else if (label.equalsIgnoreCase(previewLabel)) {

            MailMidlet.pushMailMode = true;
            this.midlet.showSignatureEditor();
        } else if (label.equalsIgnoreCase(editLabel)) {
            MailMidlet.pushMailMode = false;

            this.midlet.showSignatureEditor();
        }
            } else {
                System.out.println("no property selected");
            }
    }
}
