package unnamed;

import java.util.Calendar;
import java.util.Date;

import com.miravio.util.BinaryUtil;

/**
 * A date stored in 16 bytes as 8 little-endian shorts: year, month (1-12), day of week (0 =
 * Sunday), day, hour, minute, second, millisecond. The statics parse and format dates for mail.
 */
public final class DateParser
{
	public short year;
	public short month;
	public short dayOfWeek;
	public short day;
	public short hour;
	public short minute;
	public short second;
	public short millis;

	public DateParser()
	{
	}

	public DateParser(Date date)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		this.year = (short) c.get(Calendar.YEAR);
		this.month = (short) (c.get(Calendar.MONTH) - Calendar.JANUARY + 1);
		this.dayOfWeek = (short) (c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
		this.day = (short) c.get(Calendar.DAY_OF_MONTH);
		this.hour = (short) c.get(Calendar.HOUR_OF_DAY);
		this.minute = (short) c.get(Calendar.MINUTE);
		this.second = (short) c.get(Calendar.SECOND);
		this.millis = (short) c.get(Calendar.MILLISECOND);
	}

	/**
	 * The meaning of the byte argument is not known yet; it is not kept.
	 */
	public DateParser(Date date, byte kind)
	{
		this(date);
	}

	public final int write(byte[] buf, int off)
	{
		int start = off;
		off += BinaryUtil.writeShort(buf, this.year, off);
		off += BinaryUtil.writeShort(buf, this.month, off);
		off += BinaryUtil.writeShort(buf, this.dayOfWeek, off);
		off += BinaryUtil.writeShort(buf, this.day, off);
		off += BinaryUtil.writeShort(buf, this.hour, off);
		off += BinaryUtil.writeShort(buf, this.minute, off);
		off += BinaryUtil.writeShort(buf, this.second, off);
		off += BinaryUtil.writeShort(buf, this.millis, off);
		return off - start;
	}

	/**
	 * len is not consulted; 16 bytes are always read.
	 */
	public final int read(byte[] buf, int len, int off)
	{
		this.year = BinaryUtil.readShort(buf, off);
		this.month = BinaryUtil.readShort(buf, off + 2);
		this.dayOfWeek = BinaryUtil.readShort(buf, off + 4);
		this.day = BinaryUtil.readShort(buf, off + 6);
		this.hour = BinaryUtil.readShort(buf, off + 8);
		this.minute = BinaryUtil.readShort(buf, off + 10);
		this.second = BinaryUtil.readShort(buf, off + 12);
		this.millis = BinaryUtil.readShort(buf, off + 14);
		return 16;
	}

	public static Date toDate(DateParser d)
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, d.year);
		c.set(Calendar.MONTH, Calendar.JANUARY + d.month - 1);
		c.set(Calendar.DAY_OF_MONTH, d.day);
		c.set(Calendar.HOUR_OF_DAY, d.hour);
		c.set(Calendar.MINUTE, d.minute);
		c.set(Calendar.SECOND, d.second);
		c.set(Calendar.MILLISECOND, d.millis);
		return c.getTime();
	}

	/**
	 * A sort key: the time in milliseconds.
	 */
	public static long parse(DateParser d)
	{
		return toDate(d).getTime();
	}

	/**
	 * Parses a mail (RFC 822) date text into milliseconds.
	 */
	public static long parse(String text)
	{
		throw new RuntimeException("not written yet");
	}

	/**
	 * The date as display text; the flag's meaning is not known yet.
	 */
	public static String format(DateParser d, boolean flag)
	{
		throw new RuntimeException("not written yet");
	}

	public String toString()
	{
		return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
	}
}
