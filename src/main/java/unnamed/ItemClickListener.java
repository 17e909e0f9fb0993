package unnamed;

final class ItemClickListener implements EventListener {
  private final ListView list;
  private final MailMidlet owner;

  ItemClickListener(MailMidlet owner, ListView list) {
    this.owner = owner;
    this.list = list;
  }

  /**
   * Ignored when the list has no selected item. Row 0 opens filter settings, row 1 opens
   * attachment settings, and other rows do nothing.
   */
  public final void handle(ActionEvent event) {
    Object data = list.getValue();
    if (data != null) {
        int action = list.getType();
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
