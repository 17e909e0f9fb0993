/*
 * Maps command id 1 to showMailbox(false) and id 7 to opening the mail entry captured at
 * construction; any other id is ignored.
 */
package unnamed;

final class EntryActionListener implements EventListener {
  private final MailMidlet app;
  private final MailEvent entry;

  EntryActionListener(MailMidlet application, MailEvent item) {
    this.app = application;
    this.entry = item;
  }

  public final void handle(ActionEvent event) {
    switch (event.getCommand().getId()) {
      case 1:
        app.showMailbox(false);
        break;
      case 7:
        app.openMail(entry);
        break;
    }
  }
}
