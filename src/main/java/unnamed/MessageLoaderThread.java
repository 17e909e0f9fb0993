package unnamed;

/**
 * Started by MessageDisplayPanel.startLoad to fill the body editor off the caller's thread.
 */
final class MessageLoaderThread extends Thread {
	private final MessageDisplayPanel panel;

	MessageLoaderThread(MessageDisplayPanel panel) {
		this.panel = panel;
	}

	public final void run() {
		MailMessage mail = panel.getMessage().message;
		TextArea body = MessageDisplayPanel.getBodyEditor(panel);
		// The text is not cut to the editor's input limit; the direction left undecided by the
		// constructor is worked out from the text when painted (applyEditorMode flips it).
		body.setText(mail.body == null ? "" : mail.body);
		panel.revalidate();
		panel.repaint();
	}
}
