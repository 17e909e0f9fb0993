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
	private int frame;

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
		this( text, Long.MAX_VALUE );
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

	/**
	 * Shows the next of the four turned frames of AppScreen.loadingFrames beside the text;
	 * once stopped, the text alone.
	 */
	public void refresh()
	{
		if ( running )
		{
			frame = ( frame + 1 ) % AppScreen.loadingFrames.length;
			setIcon( AppScreen.loadingFrames[frame] );
		}
		else
		{
			setIcon( null );
		}
	}
}
