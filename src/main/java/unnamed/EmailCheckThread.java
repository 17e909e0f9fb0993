/*
 * After a half-second pause, checks the owner form's username text with Widget.isValidEmail. If
 * the check fails, it shows a localized invalid-email alert followed by the entered text.
 */
package unnamed;

final class EmailCheckThread extends Thread {
    private final AccountDefinitionForm owner;

    EmailCheckThread(AccountDefinitionForm owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            System.out.println(e);
            e.printStackTrace();
        }

        // Validate the entered email address
        if (!Widget.isValidEmail(owner.usernameField.getText())) {
            MailMidlet.showAlert(new StringBuffer().append((String) MailMidlet.getInstance().strings.get("key.invalidEmail")).append(owner.usernameField.getText()).toString(), (byte) 1);   
            return;
        }
    }
}
