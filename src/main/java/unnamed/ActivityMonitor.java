package unnamed;

/**
 * Keeps the time of the last activity and the value waiting to be fired; IdleTimeoutTask fires
 * that value once the activity has been idle for more than a second.
 */
public class ActivityMonitor {
	private long lastActivity;
	private Object pending;
	private boolean running;

	static long getLastActivity(ActivityMonitor monitor) {
		return monitor.lastActivity;
	}

	static Object getPending(ActivityMonitor monitor) {
		return monitor.pending;
	}

	public boolean isRunning() {
		return this.running;
	}

	public void fire(Object value) {
		throw new RuntimeException("not written yet");
	}
}
