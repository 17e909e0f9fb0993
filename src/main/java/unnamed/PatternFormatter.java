package unnamed;

import java.util.Vector;

/**
 * Pattern formatter: builds each log line from a pattern such as "%d %m %t %T" (time, message,
 * thread name, throwable), using the format commands that implement LogFormatter
 * (TimestampLayout, ThreadNameFormatter, LevelFormatter, FixedTextFormatter).
 */
public final class PatternFormatter implements LogFormatter {
    private String pattern;
    private Vector commands = new Vector();
    private StringBuffer buffer = new StringBuffer(256);

    /**
     * %d time, %m message, %t thread name, %T throwable, %P level, %% a percent sign; any other
     * text is copied as it stands.
     */
    public final void setPattern(String pattern) {
        this.pattern = pattern;
        commands.removeAllElements();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 == pattern.length()) {
                text.append(c);
                continue;
            }
            char key = pattern.charAt(++i);
            Object command;
            if (key == 'd') command = new TimestampLayout();
            else if (key == 't') command = new ThreadNameFormatter();
            else if (key == 'P') command = new LevelFormatter();
            else if (key == 'm' || key == 'T') command = new Character(key);
            else {
                if (key != '%') text.append(c);
                text.append(key);
                continue;
            }
            addText(text);
            commands.addElement(command);
        }
        addText(text);
    }

    private void addText(StringBuffer text) {
        if (text.length() > 0) {
            FixedTextFormatter fixed = new FixedTextFormatter();
            fixed.setText(text.toString());
            commands.addElement(fixed);
            text.setLength(0);
        }
    }

    /**
     * Synchronized: the sinks are called from many threads and the buffer and the timestamp
     * calendar are shared.
     */
    public final synchronized String format(String name, long time, LogLevel level, Object message, Throwable throwable) {
        buffer.setLength(0);
        for (int i = 0; i < commands.size(); i++) {
            Object command = commands.elementAt(i);
            if (command instanceof LogFormatter) {
                buffer.append(((LogFormatter) command).format(name, time, level, message, throwable));
            } else if (((Character) command).charValue() == 'm') {
                if (message != null) buffer.append(message);
            } else if (throwable != null) {
                buffer.append(throwable);
            }
        }
        return buffer.toString();
    }
}
