package unnamed;

/**
 * Platform under a second name; the statics are reached through this name as well.
 */
public class Device extends Platform {

	protected Device() {
	}

	/**
	 * The object whose runTasks is the event thread's loop (WorkerThread).
	 */
	public static Platform getTaskRunner() {
		return getInstance();
	}
}
