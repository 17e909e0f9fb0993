package unnamed;

final class DataPostListener implements EventListener
{
	private final Animation source;

	DataPostListener(MailMidlet owner, Animation actingSource) {
		this.source = actingSource;
	}

	/**
	 * Posts a FixedDialogCommand only when the animation has a payload. A null payload ignores the
	 * event.
	 */
	public final void handle(ActionEvent event) {
		Object payload;
		if ((payload = this.source.getPayload()) != null) MailMidlet.getInstance2().handleCommand(new FixedDialogCommand(this, payload));
	}
}
