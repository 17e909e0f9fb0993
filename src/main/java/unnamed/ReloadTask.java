package unnamed;

/**
 * Started each time the compose form is resumed, for example back from the contact chooser.
 */
final class ReloadTask extends Thread {
	private final ComposeForm form;

	ReloadTask(ComposeForm form) {
		this.form = form;
	}

	public final void run() {
		// Back from the contact chooser: the addresses it wrote are checked.
		ComposeForm.validateAddresses(form);
		form.repaint();
	}
}
