/*
 * Warning alert asking the user to confirm deleting information, with cancel listed before delete;
 * its text comes from the app's string table, and getValue only defers to Alert.
 */
package unnamed;

final class DeleteInformationAlert extends Alert {
   private final MailMidlet app;

   DeleteInformationAlert(MailMidlet app, Object value) {
      super(value);
      this.app = app;
   }

   public final Object getValue() {
      return super.getValue();
   }

   public final Command2 createAlert() {
      return Block.showMessage((String)this.app.strings.get("key.warning"), (String)this.app.strings.get("key.deleteInformation"), (byte)0, new Command2[]{SoftKeyLabels.cancelDeleteCommand, SoftKeyLabels.deleteInformationCommand});
   }
}
