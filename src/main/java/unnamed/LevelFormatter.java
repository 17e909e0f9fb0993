/*
 * Formats a log line as the level's text alone, dropping the tag, time, message and error.
 */
package unnamed;

public final class LevelFormatter
        implements LogFormatter {

    public final String format(final String tag, final long slot,
            final LogLevel level, final Object message,
            final Throwable error) {

        // A null level gives empty text.
        String s = "";

        if (level != null) {
            s = level.toString();
        }

        return s;
    }
}
