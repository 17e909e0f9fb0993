package unnamed;

/**
 * List component: shows the items of a list model, one cell per item, made by a ComponentFactory.
 * The selected item of the model is the list's selection.
 */
public class ListView extends Item
{
	private Screen model;
	private ComponentFactory renderer;
	private EventListener listener;
	private int columnCount;
	private boolean expandable;
	private boolean multiSelect;
	private boolean scrollVisible = true;
	private int alignment;
	private int scrollY;
	private boolean keptKey;
	private boolean focusableEmpty = true;
	private TextLabel focusBar;

	/**
	 * Every model of a list is a Screen; callers that hold it as a ListModel pass it as that.
	 * The list listens to its model for added, removed and changed items.
	 */
	public ListView( ListModel model )
	{
		this.model = (Screen) model;
		this.model.addListener( new ProgressForwarder( this ) );
	}

	public ListView( String[] items )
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

	/**
	 * Selects through the model and scrolls the row into view.
	 */
	public void setSelectedIndex( int index )
	{
		model.setSelectedIndex( index );
		scrollToSelected( true );
		repaint();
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
	 * One more name of the style getter (MailFolderPanel sets its background painter).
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

	/**
	 * A list with rows always takes the focus, for Up, Down and Fire act on its rows (the mailbox
	 * and the attachment strip ask false and must take them): false keeps an empty list out of
	 * the focus order.
	 */
	public void setFocusable( boolean focusable )
	{
		this.focusableEmpty = focusable;
	}

	protected boolean isFocusable()
	{
		return focusableEmpty || getCount() > 0;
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
		return hasFocus();
	}

	public boolean isSelected()
	{
		return hasFocus();
	}

	/**
	 * Model listener: an item was added (type 1), removed (0) or changed (2) at index. A
	 * selection left past the end moves to the last item. The form takes the rows into its focus
	 * order, and a list shown with rows gets the focus if no item has it.
	 */
	public void itemsChanged( int type, int index )
	{
		int size = getCount();
		if ( size > 0 && getSelectedIndex() >= size )
		{
			model.setSelectedIndex( size - 1 );
		}
		takeFocus();
		setValid( true );
		repaint();
	}

	/**
	 * A list put on a form that is on the screen (again, as the mailbox after its loading panel)
	 * takes the focus if no item has it.
	 */
	void onShow()
	{
		super.onShow();
		takeFocus();
	}

	private void takeFocus()
	{
		Form form = getForm();
		if ( form != null )
		{
			form.registerFocusable( this );
			form.updateFocus();
		}
	}

	/**
	 * The command that "loads" a list hands it the focus, so the fire key acts on it.
	 */
	public void startLoad()
	{
		requestFocus();
	}

	/**
	 * The list's timers run while it has the focus.
	 */
	public boolean isRunning()
	{
		return hasFocus();
	}

	/**
	 * Gaining the focus registers the list with its form for animate().
	 */
	public void onFocusChanged( boolean focused )
	{
		super.onFocusChanged( focused );
		Form form = getForm();
		if ( focused && form instanceof Registry )
		{
			( (Registry) form ).setOwner( this );
		}
		repaint();
	}

	/**
	 * Key pressed: up and down move the selection (game actions 1 and 6), stopping at the ends.
	 */
	public void onSelect( int keyCode )
	{
		int action = Platform.getInstance().getGameAction( keyCode );
		int selected = getSelectedIndex();
		keptKey = false;
		if ( action == 1 && selected > 0 )
		{
			setSelectedIndex( selected - 1 );
			keptKey = true;
		}
		else if ( action == 6 && selected < getCount() - 1 )
		{
			setSelectedIndex( selected + 1 );
			keptKey = true;
		}
	}

	/**
	 * The list keeps up and down while they move its selection; at either end the form moves
	 * the focus on.
	 */
	public boolean isEditing()
	{
		return keptKey;
	}

	/**
	 * A held key keeps moving the selection.
	 */
	public void handleKeyRepeated( int keyCode )
	{
		keyPressed( keyCode );
	}

	/**
	 * Key released: fire (game action 8) tells the listener, which reads the selected item.
	 */
	public void onDeselect( int keyCode )
	{
		if ( Platform.getInstance().getGameAction( keyCode ) == 8 )
		{
			fireAction();
		}
	}

	/**
	 * Tells the listener that the selected item was chosen; the list is the event's source.
	 */
	public void fireAction()
	{
		if ( listener != null && getCount() > 0 )
		{
			listener.handle( new ActionEvent( this ) );
		}
	}

	private ComponentFactory cellFactory()
	{
		if ( renderer == null )
		{
			renderer = new InboxListItem();
		}
		return renderer;
	}

	/**
	 * The renderer's cell for one row, sized afresh because renderers reuse one item.
	 */
	private Item cell( int index )
	{
		Item cell = cellFactory().createComponentWithData( this, model.getItem( index ), index, index == getSelectedIndex() );
		cell.setValid( true );
		return cell;
	}

	private int[] rowHeights()
	{
		int[] heights = new int[getCount()];
		for ( int i = 0; i < heights.length; i++ )
		{
			heights[i] = cell( i ).getPreferredHeight();
		}
		return heights;
	}

	/**
	 * Keeps the selected row between the top and the bottom of the list's own area (and, after a
	 * move, of the scrolling form).
	 */
	private void scrollToSelected( boolean showInForm )
	{
		ItemLayout style = getStyle();
		int view = getHeight() - style.getInset( 0 ) - style.getInset( 2 );
		int selected = getSelectedIndex();
		if ( view <= 0 || selected < 0 || selected >= getCount() )
		{
			return;
		}
		int[] heights = rowHeights();
		int top = 0;
		for ( int i = 0; i < selected; i++ )
		{
			top += heights[i];
		}
		if ( top < scrollY )
		{
			scrollY = top;
		}
		else if ( top + heights[selected] > scrollY + view )
		{
			scrollY = top + heights[selected] - view;
		}
		// A list taller than its scrolling form has the form show the row.
		for ( LayoutContainer p = getParent(); showInForm && p != null; p = p.getParent() )
		{
			if ( p.isScrollableY() )
			{
				p.scrollRectToVisible( new FrameInfo( getX(), getY() + style.getInset( 0 ) + top - scrollY, getWidth(), heights[selected] ), this );
				break;
			}
		}
	}

	/**
	 * The renderer's focus item is drawn behind the selected row; a renderer without one gets a
	 * plain bar in the theme's label background.
	 */
	private void paintFocus( Widget g, int x, int y, int width, int height )
	{
		Item focus = cellFactory().createComponent( this );
		if ( focus == null )
		{
			if ( focusBar == null )
			{
				focusBar = new TextLabel();
				focusBar.getStyle().setOpacity( 255 );
			}
			focus = focusBar;
		}
		focus.setX( x );
		focus.setY( y );
		focus.setWidth( width );
		focus.setHeight( height );
		focus.paint( g, false );
	}

	/**
	 * Width of the widest row; height of all rows.
	 */
	protected Size createLayoutState()
	{
		int width = 0;
		int height = 0;
		for ( int i = 0; i < getCount(); i++ )
		{
			Item cell = cell( i );
			width = Math.max( width, cell.getPreferredWidth() );
			height += cell.getPreferredHeight();
		}
		ItemLayout style = getStyle();
		return new Size( width + style.getInset( 1 ) + style.getInset( 3 ), height + style.getInset( 0 ) + style.getInset( 2 ) );
	}

	/**
	 * Paints the rows that lie inside the list's area, scrolled so that the selected row shows,
	 * and the scroll bar when the rows do not all fit.
	 */
	public void paint( Widget g )
	{
		scrollToSelected( false );
		ItemLayout style = getStyle();
		int x = getX() + style.getInset( 1 );
		int width = getWidth() - style.getInset( 1 ) - style.getInset( 3 );
		int viewTop = getY() + style.getInset( 0 );
		int view = getHeight() - style.getInset( 0 ) - style.getInset( 2 );
		int y = viewTop - scrollY;
		int total = 0;
		for ( int i = 0; i < getCount(); i++ )
		{
			Item cell = cell( i );
			int h = cell.getPreferredHeight();
			if ( y >= viewTop && y + h <= viewTop + view || i == getSelectedIndex() )
			{
				if ( i == getSelectedIndex() && hasFocus() )
				{
					paintFocus( g, x, y, width, h );
				}
				cell.setX( x );
				cell.setY( y );
				cell.setWidth( width );
				cell.setHeight( h );
				cell.paint( g, false );
			}
			y += h;
			total += h;
		}
		if ( scrollVisible && total > view && view > 0 )
		{
			Theme.getInstance().getRenderer().drawScrollBar( g, this, (float) scrollY / total, (float) view / total );
		}
	}
}
