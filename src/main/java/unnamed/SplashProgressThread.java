/*
 * Thread that raises the splash status bar by 5 percent every 10 ms until the owner has a current
 * form, then posts ClearStartupTask to the UI.
 */
package unnamed;

import com.miravio.util.LogManager;

final class SplashProgressThread extends Thread {
  private final MailMidlet owner;

  SplashProgressThread(MailMidlet owner) {
    this.owner = owner;
  }

  static MailMidlet getOwner(SplashProgressThread progressThread) {
    return progressThread.owner;
  }

  public final void run() {
    while (owner.currentForm == null) {
      try {
        // The byte cast wraps: 125 plus 5 gives -126. An interrupt is logged and the loop goes on.
        owner.statusBar.setPercent((byte)
                (MailMidlet.getInstance().statusBar.getPercent() + 5));
        Thread.sleep(10);
      } catch (InterruptedException e) {
        LogManager.getLogger().log("Exception -> " + e);
      }
    }
    Platform.getInstance().invokeLater(new ClearStartupTask(this));
  }
}
