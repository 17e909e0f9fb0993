package unnamed;

/**
 * List cell renderer of icon lists (inbox menu, folders, settings menu): one row is an icon and a
 * text; the selected row gets selectedIcon behind it and a folder with unread mail the badge.
 */
public final class InboxListItem extends TextLabel implements ComponentFactory
{
	public static Image selectedIcon;
	public static Image badgeIcon;

	private Image[] icons;
	private ResourceFile resources;

	public InboxListItem()
	{
		super( "" );
	}

	/**
	 * Icons by row index.
	 */
	public InboxListItem( Image[] icons )
	{
		this();
		this.icons = icons;
	}

	/**
	 * Icons by folder type, looked up in the resource file.
	 */
	public InboxListItem( ResourceFile resources )
	{
		this();
		this.resources = resources;
	}

	public final Item createComponentWithData( Animation list, Object data, int index, boolean selected )
	{
		throw new RuntimeException( "not written yet" );
	}

	public final Item createComponent( Animation list )
	{
		throw new RuntimeException( "not written yet" );
	}
}
