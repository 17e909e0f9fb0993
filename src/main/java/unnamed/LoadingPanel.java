package unnamed;

/**
 * Animated "loading" label. While running, a ProgressPollThread refreshes it until it is stopped
 * (running = false) or the timeout in ms has passed since startTime.
 */
public class LoadingPanel extends TextLabel
{
	public boolean running;
	long startTime;
	private long timeout;

	public LoadingPanel( String text, long timeout )
	{
		super( text );
		this.timeout = timeout;
	}

	/**
	 * Without a timeout (InfoView, ProgressIndicator).
	 */
	public LoadingPanel( String text )
	{
		super( text );
		throw new RuntimeException( "not written yet" );
	}

	static long getTimeout( LoadingPanel panel )
	{
		return panel.timeout;
	}

	public void startLoading()
	{
		running = true;
		new ProgressPollThread( this ).start();
	}

	public final void start()
	{
		startLoading();
	}
}
