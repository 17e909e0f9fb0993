/*
 * On an action event, copies the type of the selected list item into the mail manager's
 * refreshCounter and shows the mailbox; with no selection it does nothing.
 */
package unnamed;

import com.miravio.util.ListItem;

final class SelectionListener implements EventListener {

  private final ListView source;
  private final MailManager target;
  private final MailMidlet owner;

  SelectionListener(MailMidlet p, ListView c, MailManager m) {
    owner = p;
    source = c;
    target = m;
  }

  public final void handle(ActionEvent e) {
    Object selected;
    if ((selected = source.getSelected()) != null) {
      ListItem item = (ListItem) selected;
      target.refreshCounter = item.type;
      owner.showMailbox(false);
    }
  }

}
