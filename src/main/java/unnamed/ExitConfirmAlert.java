/*
 * Warning alert asking the user to confirm exit, with the no command first and the alternate exit
 * command second.
 */
package unnamed;

final class ExitConfirmAlert extends Alert {
   private final MailMidlet app;

   ExitConfirmAlert(MailMidlet app, Object value) {
      super(value);
      this.app = app;
   }

   public final Command2 createAlert() {
      return Block.showMessage((String)this.app.strings.get("key.warning"), (String)this.app.strings.get("key.confirmExit"), (byte)0, new Command2[]{SoftKeyLabels.noCommand, SoftKeyLabels.exitAltCommand});
   }
}
