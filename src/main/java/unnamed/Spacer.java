package unnamed;

/**
 * Empty item that only takes up room; the renderer gives its size.
 */
public class Spacer extends Item
{
	protected Size createModel()
	{
		return Theme.getInstance().getRenderer().getPreferredSize( this );
	}
}
