package unnamed;

/**
 * state starts at 2: enable sets 2, press sets 1, and release and disable set 0.
 */
public class ActionButton extends TextLabel
{
    private static String typeName;

    private EventMulticaster actionListeners;
    private int state;
	private Image command;
	private Image fallbackCommand;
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

    public ActionButton( String str, Image newCommand )
    {
        super( str );
		this.actionListeners = new EventMulticaster();
		this.state = 2;
		setFocusable( true );
		setIcon( newCommand );
		// command and fallbackCommand both start as the constructor's image.
		this.command = newCommand;
		this.fallbackCommand = newCommand;
	}

	protected String getStyleName()
	{
		return typeName;
	}

	public final int getState()
	{
		return state;
	}

	public final Image getCommand()
	{
		return command;
	}

	public final Image getFallbackCommand()
	{
		return fallbackCommand;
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

    public final void setListener( EventListener listener )
    {
        addActionListener( listener );
    }

    public final void setNextItem( TextField next )
    {
        this.nextItem = next;
    }

    /**
     * Runs the superclass step first, then fires one ActionEvent from this button to every action
     * listener.
     */
    void addDefaultListener()
    {
        super.addDefaultListener();
		actionListeners.fireAction( new ActionEvent( this ) );
    }

    // state 1 is the pressed state
    final void resolveText()
    {
        // Press and release take effect only while isEnabledInternal() is true.
        if ( isEnabledInternal() )
        {
            state = 1;
            repaint();
        }
    }

    void deactivate()
    {
        if ( isEnabledInternal() )
        {
            state = 0;
            repaint();
            // Release fires the action, so key code 8, pointer up and toggleActive all notify the
            // listeners, even without an earlier press.
            addDefaultListener();
        }
    }

    public final void onPress( int b )
    {
        if ( Platform.getInstance().getKeyCode( b ) == 8 )
        {
			resolveText();
		}
	}

    public final void onRelease( int b )
    {
        if ( Platform.getInstance().getKeyCode( b ) == 8 )
        {
			deactivate();
		}
	}

	public final void onTick( int b )
	{
	}

	protected final boolean isFocusable()
	{
		return true;
	}

	public final void onPointerDown( int x, int y )
	{
		resolveText();
	}

	/**
	 * Presses and releases in one call: the pressed state is painted and cleared, then the action
	 * fires.
	 */
	protected final void toggleActive()
	{
        resolveText();
        deactivate();
    }

	public final void onPointerUp( int x, int y )
	{
		deactivate();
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
		ActionButton command = this;
		if ( command.state == 1 )
		{
			// While the button is pressed, the pressed style of its form is used (a form holds
			// its items itself, not in a content pane as a dialog does).
			return command.getForm().getPressedStyle();
		}
		return super.getTheme();
	}
}
