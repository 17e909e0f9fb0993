/*
 * Warning alert confirming deletion of a message, listing the no command before the delete
 * command; its body comes from the string table under key.delMsg.
 */
package unnamed;

final class DeleteMessageAlert extends Alert {
   private final MailMidlet app;

   DeleteMessageAlert(MailMidlet app, Object value) {
      super(value);
      this.app = app;
   }

   public final Command2 createAlert() {
      System.currentTimeMillis();
      MailManager.getInstance().getCurrentAccount();
      String message = (String)this.app.strings.get("key.delMsg");
      return Block.showMessage((String)this.app.strings.get("key.warning"), message, (byte)0, new Command2[]{SoftKeyLabels.noCommand, SoftKeyLabels.deleteMessageCommand});
   }
}
