/*
 * A background thread requests the disclaimer from the configured address with "he" appended. When
 * the fetch reports no server error and returns a body, the text is wrapped in a
 * DisclaimerProvider and passed to the midlet's command handler. Otherwise nothing happens.
 */
package unnamed;

import com.miravio.util.AppConfig;

final class StartupCheckThread
        extends Thread {

    private final MailMidlet controller;

    StartupCheckThread(final MailMidlet mailMidlet) {

        this.controller = mailMidlet;
    }

    public final void run() {

        final String url = AppConfig.disclaimerUrl + "he";
        final HttpFetcher fetcher = new HttpFetcher(url);

        if (!fetcher.serverError) {

            final String response = fetcher.getResponse();

            if (response != null) {

                final DisclaimerProvider provider =
                        new DisclaimerProvider(this, this, response);

                this.controller.handleCommand(provider);
            }
        }
    }

    static MailMidlet getController(final StartupCheckThread thread) {

        return thread.controller;
    }
}
