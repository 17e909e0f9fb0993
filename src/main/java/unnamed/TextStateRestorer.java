package unnamed;

final class TextStateRestorer implements PaintListener
{
	private int savedStart;
	private int savedEnd;
	private final TextComponent target;

	/**
	 * Captures the selection bounds now. onShow later moves the caret to the start, onHide to the
	 * end.
	 */
	TextStateRestorer(MailMidlet owner, TextComponent target) {
		this.target = target;
		this.savedStart = this.target.getEditor().getSelectionStart();
		this.savedEnd = this.target.getEditor().getSelectionEnd();
	}

	public final void onShow(Item item) {
		this.target.getEditor().setCaret(this.savedStart);
	}

	public final void onHide(Item item) {
		this.target.getEditor().setCaret(this.savedEnd);
	}
}
