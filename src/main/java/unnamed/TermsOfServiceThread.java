package unnamed;

import com.miravio.util.AppConfig;

/**
 * Started by command 100 (terms of services): fetches the terms text and shows it with OK only,
 * as StartupCheckThread does with the disclaimer.
 */
final class TermsOfServiceThread extends Thread {
	private final MailMidlet owner;

	TermsOfServiceThread(MailMidlet owner) {
		this.owner = owner;
	}

	/**
	 * Fetches the terms (the disclaimer text of the locale) and shows them with OK only; without
	 * an answer nothing is shown.
	 */
	public final void run() {
		String loc = AppConfig.locale;
		if (loc.equals("iw")) {
			loc = "he";
		}
		HttpFetcher fetcher = new HttpFetcher(AppConfig.disclaimerUrl + loc);
		if (!fetcher.serverError && fetcher.getResponse() != null) {
			Block.showMessageWithOptions((String) owner.strings.get("key.termsOfServices"), fetcher.getResponse(), (byte) 3,
					0x20000000, new Command2[]{SoftKeyLabels.okCommand36});
		}
	}
}
