package unnamed;

/**
 * Checks whether the carrier user is active. On a "not active" answer it shows one of the
 * InactiveWarning dialogs, whose only answer is exit (47). Nothing starts it yet.
 */
final class RoamingStateChecker extends Thread {
	private final MailMidlet listener;

	RoamingStateChecker(MailMidlet listener) {
		this.listener = listener;
	}

	static MailMidlet getListener(RoamingStateChecker checker) {
		return checker.listener;
	}

	public final void run() {
		throw new RuntimeException("not written yet");
	}
}
