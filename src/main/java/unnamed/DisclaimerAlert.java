package unnamed;

final class DisclaimerAlert extends Alert {
   private final MailMidlet app;

   DisclaimerAlert(MailMidlet app, Object value) {
      super(value);
      this.app = app;
   }

   /**
    * The localized disclaimer is the title and SoftKeyLabels.defaultTitle the body. Reject comes
    * first, then accept.
    */
   public final Command2 createAlert() {
      return Block.showMessage((String)this.app.strings.get("key.dynamicDisclaimer"), SoftKeyLabels.defaultTitle, (byte)3, new Command2[]{SoftKeyLabels.rejectDisclaimerCommand, SoftKeyLabels.acceptDisclaimerCommand});
   }
}
