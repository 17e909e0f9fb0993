package unnamed;

/**
 * List component: shows the items of a list model, one cell per item, made by a ComponentFactory.
 * The selected item of the model is the list's selection.
 */
public class Animation extends Item
{
	private Screen model;
	private ComponentFactory renderer;
	private EventListener listener;
	private int columnCount;
	private boolean expandable;
	private boolean multiSelect;
	private boolean scrollVisible;
	private int alignment;

	/**
	 * Every model of a list is a Screen; callers that hold it as a ListModel pass it as that.
	 */
	public Animation( ListModel model )
	{
		this.model = (Screen) model;
	}

	public Animation( String[] items )
	{
		this( new ItemListModel( items ) );
	}

	public Screen getModel()
	{
		return model;
	}

	public int getCount()
	{
		return model.getSize();
	}

	public int getSelectedIndex()
	{
		return model.getSelectedIndex();
	}

	public final int getType()
	{
		return getSelectedIndex();
	}

	public final int getIndex()
	{
		return getSelectedIndex();
	}

	public Object getSelected()
	{
		return model.getItem( model.getSelectedIndex() );
	}

	public final Object getSelectedItem()
	{
		return getSelected();
	}

	public final Object getCurrentItem()
	{
		return getSelected();
	}

	public final Object getValue()
	{
		return getSelected();
	}

	public final Object getData()
	{
		return getSelected();
	}

	public final Object getPayload()
	{
		return getSelected();
	}

	public final Object getAccount()
	{
		return getSelected();
	}

	public void setRenderer( ListRenderer renderer )
	{
		this.renderer = (ComponentFactory) renderer;
	}

	public final void setComponentFactory( ComponentFactory factory )
	{
		setRenderer( factory );
	}

	/**
	 * Guess: one more name of the style getter (MailFolderPanel sets its background painter).
	 */
	public ItemLayout getRenderer()
	{
		return getStyle();
	}

	public void setCommandListener( EventListener listener )
	{
		this.listener = listener;
	}

	public final void setListener( EventListener listener )
	{
		setCommandListener( listener );
	}

	public void setColumnCount( int columns )
	{
		this.columnCount = columns;
	}

	public void setExpandable( boolean expandable )
	{
		this.expandable = expandable;
	}

	public void setMultiSelect( boolean multiSelect )
	{
		this.multiSelect = multiSelect;
	}

	public void setScrollVisible( boolean visible )
	{
		this.scrollVisible = visible;
	}

	public void setAlignment( int alignment )
	{
		this.alignment = alignment;
	}

	/**
	 * Whether the list itself has the focus, as cell renderers ask.
	 */
	public boolean isLooping()
	{
		throw new RuntimeException( "not written yet" );
	}

	public boolean isSelected()
	{
		throw new RuntimeException( "not written yet" );
	}

	/**
	 * Model listener: an item was added (type 1), removed (0) or changed (2) at index.
	 */
	public void setPosition( int type, int index )
	{
		throw new RuntimeException( "not written yet" );
	}

	public void startLoad()
	{
		throw new RuntimeException( "not written yet" );
	}

	public boolean isRunning()
	{
		throw new RuntimeException( "not written yet" );
	}
}
