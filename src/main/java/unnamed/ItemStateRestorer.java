package unnamed;

final class ItemStateRestorer implements PaintListener
{
	private int savedFirst;
	private int savedSecond;
	private final TextLabel target;

	/**
	 * Captures the selection bounds now. Gaining the focus (onShow) later moves the caret to the
	 * start, losing it (onHide) to the end.
	 */
	ItemStateRestorer(MailMidlet owner, TextLabel target) {
		this.target = target;
		this.savedFirst = this.target.getEditor().getSelectionStart();
		this.savedSecond = this.target.getEditor().getSelectionEnd();
	}

	public final void onShow(Item item) {
		this.target.getEditor().setCaret(this.savedFirst);
	}

	public final void onHide(Item item) {
		this.target.getEditor().setCaret(this.savedSecond);
	}
}
