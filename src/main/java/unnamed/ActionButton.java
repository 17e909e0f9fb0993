/*
 * Button label that fires its action listeners after a press and release, by key or by pointer.
 * state is 2 after construction or enable, 1 while pressed and 0 after disable or release; press
 * and release act only when isEnabledInternal allows. Painting and sizing are handed to the
 * theme's renderer, and getTheme switches to the form's pressed style while state is 1.
 */
package unnamed;

public class ActionButton extends TextLabel
{
    private static String typeName;

    private EventMulticaster actionListeners;
    private int state;
	private Image image;
	private Image fallbackImage;
	private TextField nextItem;

	public ActionButton()
	{
		this( "" );
	}

    static
    {
        typeName = "Button";
    }

    public ActionButton( String str )
    {
        this( str, null );
    }

    public ActionButton( String str, Image icon )
    {
        super( str );
		this.actionListeners = new EventMulticaster();
		this.state = 2;
		setFocusable( true );
		setIcon( icon );
		// image and fallbackImage both start as the constructor's image.
		this.image = icon;
		this.fallbackImage = icon;
	}

	protected String getStyleName()
	{
		return typeName;
	}

	public final int getState()
	{
		return state;
	}

	public final Image getImage()
	{
		return image;
	}

	public final Image getFallbackImage()
	{
		return fallbackImage;
	}

    final void disable()
    {
        state = 0;
    }

    final void enable()
    {
        state = 2;
    }

    public final void addActionListener( EventListener listener )
    {
        actionListeners.add( listener );
    }

    /**
     * Adds to the listeners just as addActionListener does; listeners added earlier stay
     * registered.
     */
    public final void setListener( EventListener listener )
    {
        addActionListener( listener );
    }

    public final void setNextItem( TextField next )
    {
        this.nextItem = next;
    }

    /**
     * Runs the superclass action first, then sends one ActionEvent with this button as its source
     * to each registered listener.
     */
    void fireAction()
    {
        super.fireAction();
		actionListeners.fireAction( new ActionEvent( this ) );
    }

    // state 1 is the pressed state
    final void press()
    {
        if ( isEnabledInternal() )
        {
            state = 1;
            repaint();
        }
    }

    /**
     * state drops to 0 before the listeners run, so they see the button no longer pressed.
     */
    void release()
    {
        if ( isEnabledInternal() )
        {
            state = 0;
            repaint();
            fireAction();
        }
    }

    /**
     * Only platform key code 8 presses; onRelease tests the same code, so a press and its release
     * pair up, and other keys are ignored.
     */
    public final void onPress( int keyCode )
    {
        if ( Platform.getInstance().getKeyCode( keyCode ) == 8 )
        {
			press();
		}
	}

    public final void onRelease( int keyCode )
    {
        if ( Platform.getInstance().getKeyCode( keyCode ) == 8 )
        {
			release();
		}
	}

	public final void onTick( int keyCode )
	{
	}

	protected final boolean isFocusable()
	{
		return true;
	}

	public final void onPointerDown( int x, int y )
	{
		press();
	}

	/**
	 * A full press followed by a release, so the action fires at once when the button is enabled.
	 */
	protected final void toggleActive()
	{
        press();
        release();
    }

	public final void onPointerUp( int x, int y )
	{
		release();
	}

	public void paint( Widget g )
	{
		Theme.getInstance().getRenderer().paint( g, this );
	}

	protected Size createModel()
	{
		return Theme.getInstance().getRenderer().getPreferredSize( this );
	}

	protected final Style getTheme()
	{
		if ( state == 1 )
		{
			// While the button is pressed, the pressed style of its form is used (a form holds
			// its items itself, not in a content pane as a dialog does).
			return getForm().getPressedStyle();
		}
		return super.getTheme();
	}
}
