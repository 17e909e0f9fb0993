package unnamed;

/**
 * A mail message (block types 0 and 7). Its byte layout is not defined yet.
 */
public final class MailMessage extends Block
{
	public String from;
	public String[] to;
	public String[] cc;
	public String[] bcc;
	public String subject;
	public String body;
	// The RFC 822 date text; DateParser.parse turns it into the descriptor timestamp.
	public String dateString;
	public DateParser date;
	public DateParser receivedDate;
	// Bit 2 = read, bit 1 = pending-add marker.
	public int flags;
	public ResourceBlock[] attachments;
	// Also passed to the compose form as the id of the message a forward refers to.
	public long totalSize;

	public MailMessage()
	{
		super(0, 6);
	}

	/**
	 * The addresses as one text, separated the way ContactStore.parse splits them.
	 */
	public static String joinAddresses(String[] addresses)
	{
		throw new RuntimeException("not written yet");
	}

	/**
	 * The addresses as display text.
	 */
	public static String formatAddresses(String[] addresses)
	{
		throw new RuntimeException("not written yet");
	}

	public int getSize()
	{
		throw new RuntimeException("not written yet");
	}

	public int write(byte[] data, int offset)
	{
		throw new RuntimeException("not written yet");
	}

	public int read(byte[] data, int length, int offset)
	{
		throw new RuntimeException("not written yet");
	}
}
