package unnamed;

/**
 * Started each time the compose form opens.
 */
final class ComposeBodyLoader extends Thread {
	private final ComposeForm form;

	ComposeBodyLoader(ComposeForm form) {
		this.form = form;
	}

	public final void run() {
		// The body starts as the text the form was opened with (the quoted reply, the draft's
		// body); a body already typed is kept when the form is shown again.
		if (form.bodyField.getText().length() == 0) {
			form.bodyField.setText(ComposeForm.getReplyInfo(form));
		}
		form.repaint();
	}
}
