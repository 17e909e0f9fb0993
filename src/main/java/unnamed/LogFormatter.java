package unnamed;

/**
 * Pattern formatter: builds each log line from a pattern such as "%d %m %t %T" (time, message,
 * thread name, throwable), using the format commands that implement LogFormatter2
 * (TimestampLayout, ThreadNameFormatter, ExceptionMessageFormatter, FixedNameFormatter).
 */
public final class LogFormatter implements LogFormatter2 {
    private String pattern;

    public final void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public final String format(String name, long time, LogLevel level, Object message, Throwable throwable) {
        throw new RuntimeException("not written yet");
    }
}
