/*
 * Measures milliseconds since start(). While running, each getElapsed call recomputes and caches
 * the difference, and before the first start it returns 0. The two state methods are synchronized.
 */
package unnamed;

public final class ElapsedTimer {

	private boolean running;
	private long startTime;
	private long elapsed;

	public final synchronized void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	public final synchronized long getElapsed() {
		if (running) {
			elapsed = System.currentTimeMillis() - startTime;
		}
		return elapsed;
	}

	public final String toString() {
		return String.valueOf(getElapsed());
	}
}
