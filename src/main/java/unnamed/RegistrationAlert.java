/*
 * Error alert reporting a failed registration; the title and text are the same either way, and the
 * registered flag only picks which single command is offered.
 */
package unnamed;

final class RegistrationAlert extends Alert {
   private final boolean registered;
   private final MailMidlet app;

   RegistrationAlert(MailMidlet app, Object value, boolean registered) {
      super(value);
      this.app = app;
      this.registered = registered;
   }

   public final Command2 createAlert() {
      // true offers registeredFailCommand, and false offers registrationFailCommand.
      if(this.registered) {
         return Block.showMessage((String)this.app.strings.get("key.error"), (String)this.app.strings.get("key.registrationFail"), (byte)1, new Command2[]{SoftKeyLabels.registeredFailCommand});
      } else {
         return Block.showMessage((String)this.app.strings.get("key.error"), (String)this.app.strings.get("key.registrationFail"), (byte)1, new Command2[]{SoftKeyLabels.registrationFailCommand});
      }
   }
}
