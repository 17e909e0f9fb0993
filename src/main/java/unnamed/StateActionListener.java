/*
 * Reacts only to events from its own list view. Types 0, 1 and 2 open the account editor, the
 * account rules and the advanced settings; other types are ignored.
 */
package unnamed;

final class StateActionListener implements EventListener {
  private final ListView item;
  private final MailMidlet owner;

  StateActionListener(MailMidlet owner, ListView item) {
    this.owner = owner;
    this.item = item;
  }

  public final void handle(ActionEvent event) {
    if (event.getSource() == item) {
        int action = item.getType();
        switch (action) {
            case 0:
                owner.showAccountEditor();
                break;
            case 1:
                owner.showAccountRules();
                break;
            case 2:
                owner.showAdvancedSettings();
                break;
        }
    }
  }
}
