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

	/**
	 * Fills this one label for the row: the item's text, the icon of its index, and behind the
	 * selected row of a focused list the highlight image.
	 */
	public final Item createComponentWithData( ListView list, Object data, int index, boolean selected )
	{
		// a folder row (com.miravio.util.ListItem) shows its label
		setText( data == null ? "" : data instanceof com.miravio.util.ListItem ? ( (com.miravio.util.ListItem) data ).label : data.toString() );
		setIcon( icons != null && index < icons.length ? icons[index] : null );
		boolean highlighted = selected && list.isLooping();
		setFocused( highlighted );
		getStyle().setImage( highlighted ? selectedIcon : null, true );
		return this;
	}

	/**
	 * No focus item of its own: the selected row carries the highlight image.
	 */
	public final Item createComponent( ListView list )
	{
		return null;
	}
}
