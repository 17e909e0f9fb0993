package unnamed;

final class SettingListListener implements EventListener {

  private final ListView source;
  private final MailMidlet owner;

  SettingListListener(MailMidlet app, ListView list) {
    owner = app;
    source = list;
  }

  /**
   * Events from other sources are ignored. An editable property is kept and opens its setting
   * editor; any other returns to the account list.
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
