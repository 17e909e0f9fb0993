package unnamed;

/**
 * State shared between the compose form and its contact chooser.
 */
final class ComposeState {
	/**
	 * Cleared by the compose form before the contact chooser is shown.
	 */
	static Object pending;

	private ComposeState() {
	}
}
