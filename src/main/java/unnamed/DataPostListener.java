package unnamed;

final class DataPostListener implements EventListener
{
	private final ListView source;

	DataPostListener(MailMidlet owner, ListView list) {
		this.source = list;
	}

	/**
	 * Posts a SelectCommandEvent only when the list has a selected item (the payload). A null
	 * payload ignores the event.
	 */
	public final void handle(ActionEvent event) {
		Object payload;
		if ((payload = this.source.getPayload()) != null) MailMidlet.getInstance2().handleCommand(new SelectCommandEvent(this, payload));
	}
}
