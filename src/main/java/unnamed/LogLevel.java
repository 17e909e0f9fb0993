/*
 * Represents log severity values as a numeric level plus a display label, built only inside the
 * class through the private constructor; toString returns the label, while equals and hashCode use
 * only the number, so instances with the same number compare equal whatever their labels.
 */
package unnamed;

public final class LogLevel {

    public static final LogLevel DEBUG = new LogLevel(1, "DEBUG");

    int level;
    private String label = "";

    private LogLevel(int level, String label) {
        this.level = level;
        this.label = label;
    }

    public final String toString() {
        return this.label;
    }

    public final boolean equals(Object object) {
	boolean result = false;

	if (object instanceof LogLevel) {
            LogLevel other = (LogLevel) object;
	    result = this.level == other.level;
	}

	return result;
    }

    public final int hashCode() {
	return 31 * 7 + this.level;
    }

    static {
        LogLevel[] levels = new LogLevel[]{
            new LogLevel( 16, "FATAL"),
            new LogLevel(  8, "ERROR"),
            new LogLevel(  4, "WARN"),
            new LogLevel(  2, "INFO"),
            DEBUG,
            new LogLevel(  0, "TRACE")
        };
    }
}
