package unnamed;

final class TextStateRestorer implements PaintListener
{
	private int savedFirst;
	private int savedSecond;
	private final TextComponent target;

	/**
	 * Captures the selection bounds now. restoreFirst later moves the caret to the start,
	 * restoreSecond to the end.
	 */
	TextStateRestorer(MailMidlet owner, TextComponent target) {
		this.target = target;
		this.savedFirst = this.target.getEditor().getSelectionStart();
		this.savedSecond = this.target.getEditor().getSelectionEnd();
	}

	public final void onShow(Item message) {
		this.target.getEditor().setCaret(this.savedFirst);
	}

	public final void onHide(Item message) {
		this.target.getEditor().setCaret(this.savedSecond);
	}
}
