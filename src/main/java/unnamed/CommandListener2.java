package unnamed;

final class CommandListener2 implements EventListener {

  private final Animation source;
  private final MailMidlet owner;

  CommandListener2(MailMidlet p, Animation cb) {
    owner = p;
    source = cb;
  }

  /**
   * Events from other sources are ignored. A valid property is saved; an invalid one returns to
   * the account list.
   */
  public final void handle(ActionEvent e) {
    if (e.getSource() == source) {
      PropertyItem property =
        (PropertyItem) source.getSelected();
      if (property == null) {
        return;
      }
      if (property.isEditable()) {
        MailMidlet.savedItem = property;
        MailMidlet.showSettingEditor(
          owner, property
        );
      } else {
        owner.showAccountList(false, null, null);
        owner.currentForm.show();
      }
    }
  }

}
