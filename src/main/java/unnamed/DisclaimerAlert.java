package unnamed;

import com.miravio.util.AppConfig;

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
      // Only a first start fetches the text (StartupThread); a later one fetches it here the same way.
      if (SoftKeyLabels.defaultTitle == null) {
         HttpFetcher fetcher = new HttpFetcher(AppConfig.disclaimerUrl + (AppConfig.locale.equals("iw") ? "he" : AppConfig.locale));
         if (!fetcher.serverError) {
            SoftKeyLabels.defaultTitle = fetcher.getResponse();
         }
      }
      return Block.showMessage((String)this.app.strings.get("key.dynamicDisclaimer"), SoftKeyLabels.defaultTitle, (byte)3, new Command2[]{SoftKeyLabels.rejectDisclaimerCommand, SoftKeyLabels.acceptDisclaimerCommand});
   }
}
