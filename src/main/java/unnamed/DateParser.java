package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.miravio.util.BinaryUtil;
import com.miravio.util.Tokenizer;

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
		int day = -1, month = -1, year = -1, hour = 0, minute = 0, second = 0, zone = 0;
		boolean timeSeen = false;
		if (text == null)
			return 0;
		Tokenizer tok = new Tokenizer(text, " \t\r\n,");
		while (tok.hasMoreTokens())
		{
			String t = tok.nextToken();
			char c = t.charAt(0);
			try
			{
				if (t.indexOf(':') > 0)
				{
					Tokenizer hms = new Tokenizer(t, ":");
					hour = Integer.parseInt(hms.nextToken());
					minute = Integer.parseInt(hms.nextToken());
					if (hms.hasMoreTokens())
						second = Integer.parseInt(hms.nextToken());
					timeSeen = true;
				}
				else if ((c == '+' || c == '-') && t.length() == 5)
				{
					int hhmm = Integer.parseInt(t.substring(1));
					zone = (hhmm / 100) * 60 + hhmm % 100;
					if (c == '-')
						zone = -zone;
				}
				else if (c >= '0' && c <= '9')
				{
					if (day < 0)
						day = Integer.parseInt(t);
					else
						year = Integer.parseInt(t);
				}
				else if (month < 0 && t.length() >= 3 && MONTHS.indexOf(t.substring(0, 3).toLowerCase()) % 3 == 0)
				{
					month = MONTHS.indexOf(t.substring(0, 3).toLowerCase()) / 3;
				}
				else if (timeSeen && c >= 'A' && ZONES.indexOf(" " + t.toUpperCase() + " ") >= 0)
				{
					int at = ZONES.indexOf(" " + t.toUpperCase() + " ") + t.length() + 2;
					zone = Integer.parseInt(ZONES.substring(at, ZONES.indexOf(' ', at))) * 60;
				}
			}
			catch (RuntimeException e)
			{
				return 0;
			}
		}
		if (day < 1 || month < 0 || year < 0)
			return 0;
		if (year < 50)
			year += 2000;
		else if (year < 100)
			year += 1900;
		return ((daysFromEpoch(year, month + 1, day) * 24 + hour) * 60 + minute - zone) * 60000L + second * 1000L;
	}

	private static final String MONTHS = "janfebmaraprmayjunjulaugsepoctnovdec";

	// Zone names of RFC 822, each followed by its offset in hours.
	private static final String ZONES = " UT 0 GMT 0 Z 0 EST -5 EDT -4 CST -6 CDT -5 MST -7 MDT -6 PST -8 PDT -7 ";

	/**
	 * Days from 1970-01-01 to the given day of the Gregorian calendar (month 1-12).
	 */
	private static long daysFromEpoch(int year, int month, int day)
	{
		if (month <= 2)
			year--;
		long era = (year >= 0 ? year : year - 399) / 400;
		long yoe = year - era * 400;
		long doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
		long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
		return era * 146097 + doe - 719468;
	}

	/**
	 * The date as display text, day/month/year hours:minutes. Dates are kept in UTC (MailManager
	 * stores the time less the raw offset); toLocal adds the offset back. No date gives "".
	 */
	public static String format(DateParser d, boolean toLocal)
	{
		if (d == null || d.year == 0)
			return "";
		Date date = toDate(d);
		if (toLocal)
			date = new Date(date.getTime() + TimeZone.getDefault().getRawOffset());
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return two(c.get(Calendar.DAY_OF_MONTH)) + "/" + two(c.get(Calendar.MONTH) - Calendar.JANUARY + 1) + "/"
				+ c.get(Calendar.YEAR) + " " + two(c.get(Calendar.HOUR_OF_DAY)) + ":" + two(c.get(Calendar.MINUTE));
	}

	private static String two(int n)
	{
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	public String toString()
	{
		return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
	}
}
