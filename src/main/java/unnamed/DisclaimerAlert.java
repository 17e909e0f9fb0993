package unnamed;

import com.miravio.util.AppConfig;

final class DisclaimerAlert extends Alert {
   private final MailMidlet app;

   DisclaimerAlert(MailMidlet app, Object value) {
      super(value);
      this.app = app;
   }

   /**
    * The localized disclaimer is the title and SoftKeyLabels.disclaimerText the body. Reject comes
    * first, then accept.
    */
   public final Command2 createAlert() {
      // Only a first start fetches the text (StartupThread); a later one fetches it here the same way.
      if (SoftKeyLabels.disclaimerText == null) {
         HttpFetcher fetcher = new HttpFetcher(AppConfig.disclaimerUrl + (AppConfig.locale.equals("iw") ? "he" : AppConfig.locale));
         if (!fetcher.serverError) {
            SoftKeyLabels.disclaimerText = fetcher.getResponse();
         }
      }
      return Block.showMessage((String)this.app.strings.get("key.dynamicDisclaimer"), SoftKeyLabels.disclaimerText, (byte)3, new Command2[]{SoftKeyLabels.rejectDisclaimerCommand, SoftKeyLabels.acceptDisclaimerCommand});
   }
}
