package unnamed;

import com.miravio.util.ListItem;

/**
 * Copies the selected list value into the mail manager.
 */
final class ValueUpdater implements ValueListener, DataListener {

  private final ListView source;
  private final MailManager target;

  ValueUpdater(
    MailMidlet p, ListView c, MailManager m
  ) {
    source = c;
    target = m;
  }

  /**
   * Only stores the selected type. Unlike SelectionListener, it does not navigate.
   */
  public final void onUpdate() {
    Object value;
    if ((value = source.getSelected()) != null) {
      target.refreshCounter =
        ((ListItem) value).type;
    }
  }

  /** The folder list model reports its selection changes here. */
  public final void onChanged(int type, int index) { onUpdate(); }
  public final void onDataChanged() { onUpdate(); }

}
