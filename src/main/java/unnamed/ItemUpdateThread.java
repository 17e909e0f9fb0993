/*
 * Background thread that updates a message's state and then re-enters the command flow. Unless the
 * message flags equal exactly 2, it sets bit 2 on the entry's descriptor and on the message, sets
 * the descriptor state to 2, and for items whose parent id is 1 stores the change and notifies the
 * engine with a type-9 descriptor for the current item. It then releases the current form and
 * posts the mark-as-read command.
 */
package unnamed;

final class ItemUpdateThread extends Thread
{
	private final MailEvent entry;
	private final MailMessage item;
	private final MailMidlet app;

	ItemUpdateThread(MailMidlet owner, MailMessage message, MailEvent event) {
		this.app = owner;
		this.item = message;
		this.entry = event;
	}

	public final void run() {
		// This is an equality test, not a bit test: flags 6 already has bit 2 but still enters,
		// and since 6 | 2 is still 6, only the store update and the notify run again.
		if (this.item.flags != 2) {
			this.entry.descriptor.flags |= 2;
			this.entry.descriptor.state = 2;
			this.item.flags |= 2;

			if (this.entry.descriptor.parentId == 1L) {
				MailManager.getInstance().getStore(MailManager.getInstance().currentItem.localId).updateItem(this.entry.descriptor, this.item);
				ItemDescriptor descriptor;
				(descriptor = new ItemDescriptor()).localId = MailManager.getInstance().currentItem.localId;
				descriptor.type = 9;
				MailManager.getEngine().notifyChange(this.entry.descriptor, descriptor);
			}
		}

		this.app.releaseCurrentForm();
		Command2 markAsReadCommand = SoftKeyLabels.markAsReadCommand;
		this.app.handleCommand(new ActionEvent(markAsReadCommand, markAsReadCommand.getId()));
	}
}
