package unnamed;

/**
 * Multi-line text item: the text, broken into rows that fit the width, with its constraints
 * (2 numeric, 0x10000 password; the bits 0x70000000 give the text direction).
 */
public class TextListItem extends Item
{
	private String text = "";
	private int rows;
	private int columns;
	private int constraints;
	private int maxSize;
	private boolean editable = true;
	private boolean wrap;
	private int alignment;

	public TextListItem( int rows, int columns )
	{
		this.rows = rows;
		this.columns = columns;
	}

	public String getText()
	{
		return text;
	}

	public void setText( String text )
	{
		this.text = text;
		repaint();
	}

	/**
	 * Number of rows the text takes at the present width.
	 */
	public int getItemCount()
	{
		throw new RuntimeException( "not written yet" );
	}

	/**
	 * The text of one row.
	 */
	public String getItemText( int row )
	{
		throw new RuntimeException( "not written yet" );
	}

	/**
	 * Pixels between two rows.
	 */
	public int getRowSpacing()
	{
		throw new RuntimeException( "not written yet" );
	}

	public boolean isTransparent()
	{
		throw new RuntimeException( "not written yet" );
	}

	public int getRows()
	{
		return rows;
	}

	public void setRows( int rows )
	{
		this.rows = rows;
	}

	public int getColumns()
	{
		return columns;
	}

	public int getConstraints()
	{
		return constraints;
	}

	public final int getFlags()
	{
		return getConstraints();
	}

	public void setConstraints( int constraints )
	{
		this.constraints = constraints;
	}

	public final void setConstraint( int constraints )
	{
		setConstraints( constraints );
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public void setMaxSize( int maxSize )
	{
		this.maxSize = maxSize;
	}

	public final void setMaxLength( int maxSize )
	{
		setMaxSize( maxSize );
	}

	public void setEditable( boolean editable )
	{
		this.editable = editable;
	}

	public void setWrap( boolean wrap )
	{
		this.wrap = wrap;
	}

	public final void setAutoWrap( boolean wrap )
	{
		setWrap( wrap );
	}

	public int getAlignment()
	{
		return alignment;
	}

	public void setAlignment( int alignment )
	{
		this.alignment = alignment;
	}

	/**
	 * A text item is no container, so its layout is its style.
	 */
	public ItemLayout getLayout()
	{
		return getStyle();
	}

	/**
	 * Guess: one more name of the style getter; the selection start and end are its colours.
	 */
	public ItemLayout getEditor()
	{
		return getStyle();
	}
}
