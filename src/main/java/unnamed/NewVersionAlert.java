/*
 * Offers an update: the title comes from key.newversion, the body joins the two newversiontxt
 * strings with a newline, and decline is listed before accept.
 */
package unnamed;

final class NewVersionAlert extends Alert {
   private final MailMidlet app;

   NewVersionAlert(MailMidlet app, Object value) {
      super(value);
      this.app = app;
   }

   public final Command2 createAlert() {
      return Block.showMessage((String)this.app.strings.get("key.newversion"), new StringBuffer()
         .append((String)this.app.strings.get("key.newversiontxt1"))
         .append("\n")
         .append((String)this.app.strings.get("key.newversiontxt2"))
         .toString(), (byte)3, new Command2[]{SoftKeyLabels.declineUpdateCommand, SoftKeyLabels.acceptUpdateCommand});
   }
}
