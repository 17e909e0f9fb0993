/*
 * Error alert shown when login fails: the title comes from key.loginFailed, the body is the
 * message given at construction, and there is a single command.
 */
package unnamed;

final class LoginFailedAlert extends Alert {
   private final String message;
   private final MailMidlet app;

   LoginFailedAlert(MailMidlet app, Object value, String message) {
      super(value);
      this.app = app;
      this.message = message;
   }

   public final Command2 createAlert() {
      return Block.showMessage((String)this.app.strings.get("key.loginFailed"), this.message, (byte)1, new Command2[]{SoftKeyLabels.loginFailedCommand});
   }
}
