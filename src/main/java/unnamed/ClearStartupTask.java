/*
 * Runnable that SplashProgressThread posts once a form exists: it resets the form's tick counter
 * and drops the owner's status bar reference.
 */
package unnamed;

final class ClearStartupTask implements Runnable {
  private final SplashProgressThread owner;

  ClearStartupTask(SplashProgressThread owner) {
    this.owner = owner;
  }

  public final void run() {
    SplashProgressThread.getOwner(owner).currentForm.resetTick();
    SplashProgressThread.getOwner(owner).statusBar = null;
  }
}
