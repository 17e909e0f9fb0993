/*
 * Shows the localized password-change information alert and then opens the account editor, both
 * from this thread's run.
 */
package com.miravio.midlets;

import unnamed.MailMidlet;

final class PasswordChangeThread extends Thread {

    PasswordChangeThread(MiravioMIDlet midlet) {
    }

    public final void run() {

        MailMidlet.showAlert((String) MailMidlet.localeStrings.get("key.information"), (String) MailMidlet.getInstance().strings.get("key.passwordChange"), (byte) 3);

        MailMidlet.getInstance().showAccountEditor();

    }

}
