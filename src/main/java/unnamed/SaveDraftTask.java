package unnamed;

/**
 * Started each time the compose form opens.
 */
final class SaveDraftTask extends Thread {
	private final ComposeForm form;

	SaveDraftTask(ComposeForm form) {
		this.form = form;
	}

	public final void run() {
		throw new RuntimeException("not written yet");
	}
}
