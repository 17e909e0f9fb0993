/*
 * A log formatter that ignores its tag, level, message and error and returns only the current time
 * as text. setFormatStyle picks one of three layouts by name. format builds the chosen layout from
 * one GMT calendar shared by all instances, and formatTime supplies the common time-of-day part.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class TimestampLayout
        implements LogFormatter {

    /**
     * Indexed by Calendar.MONTH, which is zero-based, so month 0 maps to "JAN".
     */
    private static String[] monthNames =
        {"JAN", "FEB", "MAR", "APR", "MAY", "JUN",
        "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /**
     * Static, so every instance shares it. It is reset with setTime before each read, and all
     * fields come out in GMT regardless of the device zone.
     */
    private static Calendar calendar =
            Calendar.getInstance(TimeZone.getTimeZone("GMT"));

    /**
     * 1 gives the time only, 2 gives day month year, and 3 gives year-month-day; the default is 1.
     */
    private int formatStyle = 1;

    public final String format(final String tag, final long slot,
            final LogLevel level, final Object message,
            final Throwable error) {

        final long l1 = System.currentTimeMillis();
        String s = null;

        switch (this.formatStyle) {

            case 1:

                s = formatTime(l1);
                return s;

            case 2:


                // Builds "dd MMM yyyy HH:mm:ss,SSS" with the day padded to two digits. formatTime
                // resets the calendar to the same instant, so reading the date fields first gives
                // matching output.
                calendar.setTime(new Date(l1));

                final StringBuffer stringBuffer = new StringBuffer();
                int len = 0;

                if ((len = calendar.get(Calendar.DAY_OF_MONTH)) < 10) {
                    stringBuffer.append('0');
                }
                stringBuffer.append(len);
                stringBuffer.append(' ');

                len = calendar.get(Calendar.MONTH);
                stringBuffer.append(monthNames[len]);
                stringBuffer.append(' ');
                stringBuffer.append(calendar.get(Calendar.YEAR));
                stringBuffer.append(' ');
                stringBuffer.append(formatTime(l1));

                s = stringBuffer.toString();
                return s;

            case 3:

                String s1 = null;

                calendar.setTime(new Date(l1));

                final StringBuffer stringBuffer1 = new StringBuffer();
                int i = 0;

                stringBuffer1.append(calendar.get(Calendar.YEAR));
                stringBuffer1.append('-');

                // MONTH is zero-based, so 1 is added before padding, giving "yyyy-MM-dd
                // HH:mm:ss,SSS".
                if ((i = calendar.get(Calendar.MONTH) + 1) < 10) {
                    stringBuffer1.append('0');
                }
                stringBuffer1.append(i);
                stringBuffer1.append('-');

                if ((i = calendar.get(Calendar.DAY_OF_MONTH)) < 10) {
                    stringBuffer1.append('0');
                }
                stringBuffer1.append(i);
                stringBuffer1.append(' ');
                stringBuffer1.append(formatTime(l1));
                s1 = stringBuffer1.toString();
                return s1;

            // Any other style value logs to standard error and falls back to the time-only layout.
            default:
                System.err.println(
                        "Unrecognized format, using default format.");
                s = formatTime(System.currentTimeMillis());
                return s;
        }
    }

    /**
     * Names match case-sensitively, and an unknown name leaves the current style unchanged.
     */
    public final void setFormatStyle(final String formatStyle) {

        if (formatStyle.equals("ABSOLUTE")) {
            this.formatStyle = 1;
        } else if (formatStyle.equals("DATE")) {
            this.formatStyle = 2;
        } else if (formatStyle.equals("ISO8601")) {
            this.formatStyle = 3;
        }
    }

    /**
     * Builds "HH:mm:ss,SSS" in GMT with zero padding, so 9 h 5 min 3 s 7 ms gives "09:05:03,007".
     * The single variable is reused for each field in turn.
     */
    private static String formatTime(final long l) {

        long hour = 0L;
        calendar.setTime(new Date(l));

        hour = calendar.get(Calendar.HOUR_OF_DAY);
        final StringBuffer stringBuffer = new StringBuffer();

        if (hour < 10) {
            stringBuffer.append('0');
        }
        stringBuffer.append(hour);
        stringBuffer.append(':');

        if ((hour = calendar.get(Calendar.MINUTE)) < 10) {
            stringBuffer.append('0');
        }
        stringBuffer.append(hour);
        stringBuffer.append(':');

        if ((hour = calendar.get(Calendar.SECOND)) < 10) {
            stringBuffer.append('0');
        }
        stringBuffer.append(hour);
        stringBuffer.append(',');

        // Milliseconds get two padding checks, so 7 becomes "007" and 45 becomes "045".
        if ((hour = calendar.get(Calendar.MILLISECOND)) < 100) {
            stringBuffer.append('0');
        }
        if (hour < 10) {
            stringBuffer.append('0');
        }
        stringBuffer.append(hour);

        return stringBuffer.toString();
    }
}
