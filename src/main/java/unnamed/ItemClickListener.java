package unnamed;

final class ItemClickListener implements EventListener {
  private final ListView item;
  private final MailMidlet owner;

  ItemClickListener(MailMidlet owner, ListView item) {
    this.owner = owner;
    this.item = item;
  }

  /**
   * Ignored when the item holds no value. Type 0 opens filter settings, type 1 opens attachment
   * settings, and other types do nothing.
   */
  public final void handle(ActionEvent event) {
    Object data = item.getValue();
    if (data != null) {
        int action = item.getType();
        switch (action) {
            case 0:
              MailMidlet.loadFilterSettings(owner);
              break;
            case 1:
              MailMidlet.loadAttachmentSettings(owner);
              break;
        }
    }
  }
}
