/*
 * Timer task that, while the monitor runs, fires the target's pending value once more than 1000 ms
 * have passed since its last activity, and cancels itself once the monitor stops.
 */
package unnamed;

import java.util.TimerTask;

public final class IdleTimeoutTask extends TimerTask
{
	private ActivityMonitor monitor;
	private final ActivityMonitor target;

	public IdleTimeoutTask(ActivityMonitor target, ActivityMonitor monitor) {
		this.target = target;
		this.monitor = monitor;
	}

	public final void run() {
		if (monitor.isRunning()) {
			if (System.currentTimeMillis() - ActivityMonitor.getLastActivity(target) <= 1000L) return;
			monitor.fire(ActivityMonitor.getPending(target));
		} else {
			cancel();
		}
	}
}
