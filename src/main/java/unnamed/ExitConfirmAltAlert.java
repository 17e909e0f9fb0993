/*
 * Shows the same exit confirmation as ExitConfirmAlert, except that the first command is cancel
 * instead of no.
 */
package unnamed;

final class ExitConfirmAltAlert extends Alert {
   private final MailMidlet app;

   ExitConfirmAltAlert(MailMidlet app, Object value) {
      super(value);
      this.app = app;
   }

   public final Command2 createAlert() {
      return Block.showMessage((String)this.app.strings.get("key.warning"), (String)this.app.strings.get("key.confirmExit"), (byte)0, new Command2[]{SoftKeyLabels.cancelCommand, SoftKeyLabels.exitAltCommand});
   }
}
