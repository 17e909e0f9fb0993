/*
 * Process-wide logger: getInstance hands out one shared instance kept in a table under a fixed
 * key, while the appenders, the clock and the first-event flag are static and shared. A message
 * passes when its numeric level is at least the threshold, which is the instance's level or, when
 * none is set, the static default. It then goes to every appender in order, with the elapsed time
 * since the first accepted message. All public log methods here pass DEBUG.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class Logger
{

	private Logger()
	{
		this.name = Logger.NAME;
	}

	/**
	 * Synchronized so that two first callers cannot create two instances.
	 */
	public static synchronized Logger getInstance()
	{
		Logger log = (Logger) instances.get(Logger.NAME);
		if (log == null)
		{
			log = new Logger();
			instances.put(Logger.NAME, log);
		}
		return log;

	}

	public final void setLevel(final LogLevel level)
	{
		if (level == null)
		{
			throw new IllegalArgumentException("The level must not be null.");
		}

		this.level = level;
	}

	/**
	 * The first IOException stops the loop, leaving later appenders unopened.
	 */
	private static void openAppenders() throws IOException
	{
		final int count = appenders.size();
		for (int i = 0; i < count; i++)
		{
			final LogListener listener = (LogListener) appenders.elementAt(i);
			listener.open();
		}
	}

	public static void addAppender(final LogListener listener)
	{
		if (listener == null)
		{
			throw new IllegalArgumentException(
					"Appender not allowed to be null");
		}

		// Duplicate adds are ignored, so each appender receives a message once.
		if (!appenders.contains(listener))
		{
			appenders.addElement(listener);
		}
	}

	private void log(final LogLevel argLevel, final Object message,
			final Throwable throwable)
	{
		if (argLevel == null)
		{
			throw new IllegalArgumentException("The level must not be null.");
		}

		// Once setLevel has run, this.level can no longer be null, so the default applies only
		// before that.
		final LogLevel level = (this.level != null) ? this.level
				: Logger.defaultLevel;

		// Example: with a DEBUG threshold, a DEBUG message passes because equal levels pass.
		if (level.level <= argLevel.level)
		{

			final int size = appenders.size();
			// Runs once, on the first message that passes the filter. It opens the appenders and
			// starts the timer. The flag is cleared even when opening failed. The
			// missing-appender warning reflects only that moment.
			if (firstLogEvent)
			{
				if (size == 0)
				{
					System.err
							.println("Warning! No appender was added to the logger.");
				}

				try
				{
					openAppenders();
				}
				catch (IOException exception)
				{
					System.err.println("Failed to open the log. " + exception);
				}

				// The clock starts only after the appenders are opened, so elapsed times count
				// from this first message.
				Logger.clock.start();
				firstLogEvent = false;
			}

			for (int i = 0; i < size; i++)
			{
				final LogListener listener = (LogListener) appenders
						.elementAt(i);
				listener.log(this.name, Logger.clock.getElapsed(), argLevel,
						message, throwable);
			}
		}
	}

	public final void log(final Object message)
	{
		log(LogLevel.DEBUG, message, null);
	}

	public final void log(final Object message, final Throwable throwable)
	{
		log(LogLevel.DEBUG, message, throwable);
	}

	public final void debug(final Object message)
	{
		log(LogLevel.DEBUG, message, null);
	}

	public final void debug(final Object message, final Throwable throwable)
	{
		log(LogLevel.DEBUG, message, throwable);
	}

	/**
	 * Lists the shared appenders between brackets, each followed by ';', but not this instance's
	 * level or name.
	 */
	public final String toString()
	{
		final StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append('[');
		for (int i = 0, count = appenders.size(); i < count; i++)
		{
			buffer.append(appenders.elementAt(i));
			buffer.append(';');
		}
		buffer.append(']');
		return buffer.toString();
	}

	private String name;

	private LogLevel level;
	 
	private static LogLevel defaultLevel = LogLevel.DEBUG;

	private static final String NAME = "";

	private static final ElapsedTimer clock = new ElapsedTimer();

	private static final Vector appenders = new Vector(4);

	private static boolean firstLogEvent = true;

	private static final Hashtable instances = new Hashtable(47);
}
