package unnamed;

final class ClearStartupTask implements Runnable {
  private final LocaleThread owner;

  ClearStartupTask(LocaleThread owner) {
    this.owner = owner;
  }

  /**
   * Runs through invokeLater, and resets the current form's tick before dropping the status bar.
   */
  public final void run() {
    LocaleThread.getOwner(owner).currentForm.resetTick();
    LocaleThread.getOwner(owner).statusBar = null;
  }
}
