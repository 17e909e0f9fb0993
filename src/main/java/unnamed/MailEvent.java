package unnamed;

/**
 * A message together with its item descriptor, as the mail lists and viewers show it.
 */
public final class MailEvent
{
	public MailMessage message;
	public ItemDescriptor descriptor;
	public boolean hasAttachment;
	public boolean marked;
	public boolean selected;

	public MailEvent(MailMessage message, ItemDescriptor descriptor)
	{
		this.message = message;
		this.descriptor = descriptor;
		this.hasAttachment = message != null && message.attachments != null && message.attachments.length > 0;
	}
}
