/*
 * Named thread whose run executes the device task runner's tasks.
 */
package unnamed;

final class WorkerThread extends Thread {

  WorkerThread(String s) {
    super(s);
  }

  public final void run() {
    Device.getTaskRunner().runTasks();
  }

}
