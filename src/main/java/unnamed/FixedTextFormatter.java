/*
 * Log formatter that returns the text last given to setText, initially empty, and ignores every
 * format argument.
 */
package unnamed;

public final class FixedTextFormatter implements LogFormatter {
    private String text = "";

    public final void setText(String string) {
        this.text = string;
    }

    public final String format(String s, long l, LogLevel logLevel, Object o, Throwable throwable) {
        return this.text;
    }
}
