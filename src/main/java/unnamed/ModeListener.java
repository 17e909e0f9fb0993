/*
 * Showing sets the shared SettingItem counter to 1 and hiding sets it to 0; both refresh the
 * signature and repaint the screen.
 */
package unnamed;

final class ModeListener implements PaintListener {

  ModeListener(SettingItem si) {}

  public final void onShow(Item item) {
    SettingItem.instances = 1;
    MailMidlet.refreshSignature();
    Device.getInstance().getCurrentScreen().repaint();
  }

  public final void onHide(Item item) {
    SettingItem.instances = 0;
    MailMidlet.refreshSignature();
    Device.getInstance().getCurrentScreen().repaint();
  }

}
