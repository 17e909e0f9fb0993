/*
 * Screen with a heading, check items for inbox, contacts and calendar, and a status label below
 * them. The inbox is checked and disabled, so only contacts and calendar can be toggled, and
 * callers read them with isContactsSelected and isCalendarSelected. showMap(true) takes the
 * heading and items off and shows an info view under a border layout; showMap(false) removes and
 * stops that view, and rebuildMenu adds the items back.
 */
package unnamed;

/**
 * Screen for choosing what to synchronize.
 */
public final class SyncSelectionScreen extends AppScreen {

  private CheckItem inboxItem;
  private CheckItem contactsItem;
  private CheckItem calendarItem;
  private InfoView mapView;
  private TextLabel syncLabel;
  private TextLabel spacerLabel = null;

  public SyncSelectionScreen(
    Command2[] commands,
    EventListener listener
  ) {
    super(commands);
    setEventListener(listener);
    setFocusable(true);
    setLayout(new BoxLayout(2));
    syncLabel = new TextLabel(
      SoftKeyLabels.localize("key.synchronize:")
    );
    spacerLabel = new TextLabel(" ");
    inboxItem =
      new CheckItem(SoftKeyLabels.localize("key.inbox"));
    contactsItem =
      new CheckItem(SoftKeyLabels.localize("key.contacts"));
    calendarItem =
      new CheckItem(SoftKeyLabels.localize("key.calender"));
    inboxItem.getStyle().setOption(0, true);
    contactsItem.getStyle().setBorder(0);
    calendarItem.getStyle().setBorder(0);
    inboxItem.setChecked(true);
    inboxItem.setReadOnly(true);
    inboxItem.setEnabled(false);
    rebuildMenu();
  }

  public final void rebuildMenu() {
    // Restores the vertical box layout that showMap(true) replaced.
    if (!(getLayout() instanceof BoxLayout)) {
      setLayout(new BoxLayout(2));
    }
    add(syncLabel);
    add(inboxItem);
    add(contactsItem);
    add(calendarItem);
    add(spacerLabel);
  }

  public final boolean isContactsSelected() {
    return contactsItem.isChecked();
  }

  public final boolean isCalendarSelected() {
    return calendarItem.isChecked();
  }

  public final void setStatus(String s) {
    // The status text goes through the settings' decrypt before it is shown.
    spacerLabel.setText(
      MailManager
        .getInstance()
        .settings.decrypt(s)
    );
  }

  public final void showMap(boolean show) {
    if (show) {
      remove(syncLabel);
      remove(inboxItem);
      remove(contactsItem);
      remove(calendarItem);
      setLayout(new BorderLayout());
      mapView =
        new InfoView((String)
          MailMidlet
            .getInstance()
              .strings.get("key.mapContactsCalendar")
        );
      mapView.start();
      add("Center", mapView);
    } else if (mapView != null) {
      remove(mapView);
      // Clearing running stops the view started in showMap(true).
      mapView.running = false;
      mapView = null;
    }
  }

}
