package unnamed;

/**
 * LogListener: receives log entries once it is opened.
 */
public interface LogListener {
    /**
     * Receives one log entry.
     * 
     *  @param tag           the tag of this log entry
     *  @param timeOfChange  the time of this log entry
     *  @param level         the level of this log entry
     *  @param entry         the Object that is logged
     *  @param thrown        optional exception instance (can be <code>null</code>).
     */
	void log(String tag, long timeOfChange, LogLevel level, Object entry, Throwable thrown);

	/**
     * Opens the sink; the logger calls it once, before the first entry.
     */
	void open(); 
}
