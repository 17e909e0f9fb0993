/*
 * After a half-second pause, shows the localized re-enter-email alert.
 */
package unnamed;

// Prompt user to verify email address
final class EmailReentryThread extends Thread {
    private final AccountDefinitionForm owner;

    EmailReentryThread(AccountDefinitionForm accountdefinitionform) {
        owner = accountdefinitionform;
    }

    public final void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            owner.emailField.setText("");
            System.out.println(e);
            e.printStackTrace();
        }
        MailMidlet.showAlert((String) MailMidlet.getInstance().strings.get("key.reenterEmail"), (byte) 1);
    }
}
