package unnamed;

final class RegisterCancelAlert extends Alert {
   private final MailMidlet app;

   RegisterCancelAlert(MailMidlet app, Object value) {
      super(value);
      this.app = app;
   }

   /**
    * The exit prompt after the disclaimer was rejected: Exit leaves, No (noKeyCommand, id 54)
    * shows the disclaimer again.
    */
   public final Command2 createAlert() {
      return Block.showMessage((String)this.app.strings.get("key.warning"), (String)this.app.strings.get("key.confirmExit"), (byte)0, new Command2[]{SoftKeyLabels.noKeyCommand, SoftKeyLabels.exitAltCommand});
   }
}
