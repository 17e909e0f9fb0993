/*
 * Fetches the disclaimer for the locale, with "iw" sent as "he". On a server error nothing
 * happens. A null response runs the startup check; otherwise the text is stored, offline mode is
 * set and a DisclaimerCommand goes to the owner.
 */
package unnamed;

import com.miravio.util.AppConfig;

final class StartupThread extends Thread {
  private final MailMidlet owner;

  StartupThread(MailMidlet owner) {
    this.owner = owner;
  }

  static MailMidlet getOwner(StartupThread startupThread) {
    return startupThread.owner;
  }

  public final void run() {
    String loc = AppConfig.locale;
    if (loc.equals("iw")) {
      loc = "he";
    }
    HttpFetcher fetcher = new HttpFetcher(AppConfig.disclaimerUrl + loc);

    if (fetcher.serverError == false) {
      SoftKeyLabels.disclaimerText = fetcher.getResponse();
      if (SoftKeyLabels.disclaimerText == null) {
        MailMidlet.runStartupCheck(owner);
      } else {
        AppConfig.offlineMode = true;
        owner.handleCommand(new DisclaimerCommand(this, this));
      }
    }
  }
}
