package unnamed;

/**
 * Radio button. An ItemSelector keeps at most one of its buttons selected.
 */
public class Selectable extends ActionButton
{
	private boolean selected;
	private ItemSelector selector;
	private Item upTarget;
	private Item downTarget;
	private Item rightTarget;

	public Selectable( String text )
	{
		super( text );
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected( boolean selected )
	{
		this.selected = selected;
		repaint();
	}

	public final void setActive( boolean active )
	{
		setSelected( active );
	}

	public void setSelector( ItemSelector selector )
	{
		this.selector = selector;
	}

	/**
	 * The listener hears when the button gains (onShow) and loses (onHide) the focus.
	 */
	public void setModeListener( PaintListener listener )
	{
		setListener( listener );
	}

	/**
	 * The fire key (or a tap) selects this button, and its group unselects the one before.
	 */
	void fireAction()
	{
		if ( selector != null )
		{
			selector.selectItem( this );
		}
		else
		{
			setSelected( true );
		}
		super.fireAction();
	}

	public void setUpTarget( Item target )
	{
		this.upTarget = target;
	}

	public void setDownTarget( Item target )
	{
		this.downTarget = target;
	}

	public void setRightTarget( Item target )
	{
		this.rightTarget = target;
	}

	public void paint( Widget g )
	{
		Theme.getInstance().getRenderer().paint( g, this );
	}

	protected Size createModel()
	{
		return Theme.getInstance().getRenderer().getPreferredSize( this );
	}
}
