package unnamed;

/**
 * The list under the name the renderer paints it by.
 */
public class ListBox extends ListView
{
	public ListBox( ListModel model )
	{
		super( model );
	}
}
