package unnamed;

import com.miravio.util.BinaryUtil;

/**
 * A mail message (block types 0 and 7).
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
		StringBuffer b = new StringBuffer();
		for (int i = 0; addresses != null && i < addresses.length; i++)
		{
			b.append(addresses[i]).append(';');
		}
		return b.toString();
	}

	/**
	 * The addresses as display text.
	 */
	public static String formatAddresses(String[] addresses)
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; addresses != null && i < addresses.length; i++)
		{
			if (i > 0)
				b.append(", ");
			b.append(addresses[i]);
		}
		return b.toString();
	}

	/**
	 * Layout: version, flags, from, to, cc, bcc (each a count and strings), subject, dateString,
	 * date and receivedDate (16 bytes each, zeros when absent), totalSize, body, then a count and
	 * the attachments as ResourceBlocks.
	 */
	public int getSize()
	{
		int size = super.getSize() + 4 + getStringSize(from) + arraySize(to) + arraySize(cc) + arraySize(bcc)
				+ getStringSize(subject) + getStringSize(dateString) + 16 + 16 + 8 + getStringSize(body) + 4;
		for (int i = 0; attachments != null && i < attachments.length; i++)
		{
			size += attachments[i].getSize();
		}
		return size;
	}

	public int write(byte[] data, int offset)
	{
		int base = offset;
		offset += super.write(data, offset);
		offset += BinaryUtil.writeInt(data, flags, offset);
		offset += writeString(data, from, offset);
		offset += writeArray(data, to, offset);
		offset += writeArray(data, cc, offset);
		offset += writeArray(data, bcc, offset);
		offset += writeString(data, subject, offset);
		offset += writeString(data, dateString, offset);
		offset += (date != null ? date : new DateParser()).write(data, offset);
		offset += (receivedDate != null ? receivedDate : new DateParser()).write(data, offset);
		offset += BinaryUtil.writeLong(data, totalSize, offset);
		offset += writeString(data, body, offset);
		offset += BinaryUtil.writeInt(data, attachments != null ? attachments.length : 0, offset);
		for (int i = 0; attachments != null && i < attachments.length; i++)
		{
			offset += attachments[i].write(data, offset);
		}
		return offset - base;
	}

	public int read(byte[] data, int length, int offset)
	{
		int base = offset;
		offset += super.read(data, length, offset);
		flags = BinaryUtil.readInt(data, offset);
		offset += 4;
		from = readString(data, offset);
		offset += getStringSize(from);
		to = readArray(data, offset);
		offset += arraySize(to);
		cc = readArray(data, offset);
		offset += arraySize(cc);
		bcc = readArray(data, offset);
		offset += arraySize(bcc);
		subject = readString(data, offset);
		offset += getStringSize(subject);
		dateString = readString(data, offset);
		offset += getStringSize(dateString);
		date = new DateParser();
		offset += date.read(data, 16, offset);
		receivedDate = new DateParser();
		offset += receivedDate.read(data, 16, offset);
		totalSize = BinaryUtil.readLong(data, offset);
		offset += 8;
		body = readString(data, offset);
		offset += getStringSize(body);
		int count = BinaryUtil.readInt(data, offset);
		offset += 4;
		// A count larger than the bytes left allow throws before anything is allocated.
		if (count < 0 || count > (data.length - offset) >> 2)
		{
			throw new ArrayIndexOutOfBoundsException(offset);
		}
		attachments = new ResourceBlock[count];
		for (int i = 0; i < count; i++)
		{
			attachments[i] = new ResourceBlock();
			offset += attachments[i].read(data, length - (offset - base), offset);
		}
		return offset - base;
	}

	private static int arraySize(String[] values)
	{
		int size = 4;
		for (int i = 0; values != null && i < values.length; i++)
		{
			size += getStringSize(values[i]);
		}
		return size;
	}

	private static int writeArray(byte[] data, String[] values, int offset)
	{
		int base = offset;
		offset += BinaryUtil.writeInt(data, values != null ? values.length : 0, offset);
		for (int i = 0; values != null && i < values.length; i++)
		{
			offset += writeString(data, values[i], offset);
		}
		return offset - base;
	}

	private static String[] readArray(byte[] data, int offset)
	{
		int count = BinaryUtil.readInt(data, offset);
		offset += 4;
		if (count < 0 || count > (data.length - offset) >> 2)
		{
			throw new ArrayIndexOutOfBoundsException(offset);
		}
		String[] values = new String[count];
		for (int i = 0; i < count; i++)
		{
			values[i] = readString(data, offset);
			offset += getStringSize(values[i]);
		}
		return values;
	}
}
