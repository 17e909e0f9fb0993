/*
 * Holds a title, flags, an entries array and three DateParser fields that the constructor creates,
 * so they start non-null. The static helpers size a string as four plus two per character.
 */
package unnamed;

public final class RecurrenceException {
    public DateParser header;
    public DateParser body;
    public DateParser footer;
    public String title;
    public short flags;
    public ExceptionValue entries[];

    public RecurrenceException() {
        header = new DateParser();
        body = new DateParser();
        footer = new DateParser();
    }

    public static int stringSize(String s) {
        // Four plus two per character, so "abc" gives 10 and null gives 4.
        return s != null ? 4 + (s.length() << 1) : 4;
    }

    public static int getStringSize(String s) {
        // Returns exactly what stringSize does.
        return stringSize(s);
    }
}
