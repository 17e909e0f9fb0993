package unnamed;

import java.util.Vector;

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
	private int rowSpacing = 2;
	private Vector rowCache;
	private String rowCacheText;
	private int rowCacheWidth;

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
		setValid( true );
		repaint();
	}

	/**
	 * Number of rows the text takes at the present width.
	 */
	public int getItemCount()
	{
		return getRowStrings().size();
	}

	/**
	 * The text of one row.
	 */
	public String getItemText( int row )
	{
		return (String) getRowStrings().elementAt( row );
	}

	/**
	 * Pixels between two rows.
	 */
	public int getRowSpacing()
	{
		return rowSpacing;
	}

	/**
	 * A style with opacity 0 (as the account screens set) draws no background.
	 */
	public boolean isTransparent()
	{
		return getStyle().getOpacity() == 0;
	}

	/**
	 * The rows: a one-row item keeps its text on one row; otherwise the text breaks at its line
	 * feeds and, inside a line, after the last space that still fits the width between the
	 * insets. A word wider than the row is cut where it stops fitting.
	 */
	private Vector getRowStrings()
	{
		String s = text == null ? "" : text;
		ItemLayout style = getStyle();
		int width = getWidth() - style.getInset( 1 ) - style.getInset( 3 );
		if ( getWidth() <= 0 )
		{
			// Not laid out yet: the rows of a text as wide as the screen.
			width = Platform.getInstance().getScreenWidth() - style.getInset( 1 ) - style.getInset( 3 );
		}
		if ( rowCache != null && s.equals( rowCacheText ) && width == rowCacheWidth )
		{
			return rowCache;
		}
		Vector out = new Vector();
		if ( rows <= 1 )
		{
			out.addElement( s );
		}
		else
		{
			out = breakText( s, style.getFont(), width );
		}
		rowCache = out;
		rowCacheText = s;
		rowCacheWidth = width;
		return out;
	}

	/**
	 * The rows of a text at its line feeds and, inside a line, where it stops fitting the width.
	 */
	static Vector breakText( String s, GlyphMetrics font, int width )
	{
		Vector out = new Vector();
		int start = 0;
		while ( start <= s.length() )
		{
			int nl = s.indexOf( '\n', start );
			breakLine( s.substring( start, nl < 0 ? s.length() : nl ), font, width, out );
			if ( nl < 0 )
			{
				break;
			}
			start = nl + 1;
		}
		return out;
	}

	private static void breakLine( String line, GlyphMetrics font, int width, Vector out )
	{
		while ( width > 0 && font.stringWidth( line ) > width )
		{
			int fit = 1;
			while ( fit < line.length() && font.measureString( line, 0, fit + 1 ) <= width )
			{
				fit++;
			}
			int cut = line.lastIndexOf( ' ', fit );
			if ( cut <= 0 )
			{
				out.addElement( line.substring( 0, fit ) );
				line = line.substring( fit );
			}
			else
			{
				out.addElement( line.substring( 0, cut ) );
				line = line.substring( cut + 1 );
			}
		}
		out.addElement( line );
	}

	/**
	 * Columns wide (in 'W's) and as many rows high as the text takes, at least rows.
	 */
	protected Size createLayoutState()
	{
		ItemLayout style = getStyle();
		GlyphMetrics font = style.getFont();
		int width = columns * font.charWidth( 'W' ) + style.getInset( 1 ) + style.getInset( 3 );
		int lines = Math.max( rows, getItemCount() );
		int height = lines * ( font.getHeight() + rowSpacing ) + style.getInset( 0 ) + style.getInset( 2 );
		return new Size( width, height );
	}

	public int getRows()
	{
		return rows;
	}

	public void setRows( int rows )
	{
		this.rows = rows;
		rowCache = null;
		setValid( true );
	}

	public int getColumns()
	{
		return columns;
	}

	void setColumns( int columns )
	{
		this.columns = columns;
		setValid( true );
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
	 * One more name of the style getter; the selection start and end are its colours.
	 */
	public ItemLayout getEditor()
	{
		return getStyle();
	}
}
