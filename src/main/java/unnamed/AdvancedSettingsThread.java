package unnamed;

/**
 * Started by command 100 (terms of services). GUESS: fetches the terms text and shows it with OK
 * only, as StartupCheckThread does with the disclaimer.
 */
final class AdvancedSettingsThread extends Thread {
	private final MailMidlet owner;

	AdvancedSettingsThread(MailMidlet owner) {
		this.owner = owner;
	}

	public final void run() {
		throw new RuntimeException("not written yet");
	}
}
