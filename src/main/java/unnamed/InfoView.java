package unnamed;

/**
 * The loading label under the name SyncSelectionScreen uses.
 */
public class InfoView extends LoadingPanel
{
	public InfoView( String text )
	{
		super( text );
	}
}
