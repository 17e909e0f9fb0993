/*
 * Sends a composed mail on its own thread unless isErrorShown returns true; any exception becomes
 * an alert whose text starts with "onsendMail ".
 */
package unnamed;

final class SendMailThread extends Thread {
   private final ComposeForm mail;
   private final MailMidlet app;

   SendMailThread(MailMidlet app, ComposeForm mail) {
      this.app = app;
      this.mail = mail;
   }

   public final void run() {
      try {
         if(!MailMidlet.isErrorShown(this.app)) {
            MailManager.getInstance().sendMessage(this.mail);
         }

      } catch (Exception e) {
         MailMidlet.showAlert(new StringBuffer().append("onsendMail ").append(e.getMessage()).toString(), (byte)1);
      }
   }
}
