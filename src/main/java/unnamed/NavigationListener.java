/*
 * Handles two commands: id 9 opens the account types and id 36 runs the login with a mode taken
 * from the item focused on the screen; other ids are ignored.
 */
package unnamed;

final class NavigationListener implements EventListener {
  private final MailMidlet app;
  private final AppScreen screen;
  private final TextLabel firstItem;
  private final TextLabel secondItem;
  private final InputField textItem;

  NavigationListener(MailMidlet application, AppScreen form, TextLabel option1, TextLabel option2, InputField input) {
    this.app = application;
    this.screen = form;
    this.firstItem = option1;
    this.secondItem = option2;
    this.textItem = input;
  }

  public final void handle(ActionEvent event) {
    switch (event.getCommand().getId()) {
      case 9:
        app.showAccountTypes();
        break;
      case 36:
        // the login mode depends on the focused item
        int mode;
        // Example: focus on the input field gives mode 2, the same as the second label; focus on
        // the first label gives 0, and any other item gives 9.
        if (screen.getCurrentItem() == firstItem) {
          mode = 0;
        } else if (screen.getCurrentItem() == secondItem || screen.getCurrentItem() == textItem) {
          mode = 2;
        } else {
          mode = 9;
        }
        app.runLogin(mode);
        break;
    }
  }
}
