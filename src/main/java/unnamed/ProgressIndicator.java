package unnamed;

/**
 * The loading label under the name AttachmentViewer uses.
 */
public class ProgressIndicator extends LoadingPanel
{
	public ProgressIndicator( String text )
	{
		super( text );
	}
}
