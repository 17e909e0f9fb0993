package unnamed;

import com.miravio.util.Tokenizer;

/// <summary>
/// A drawing context bound to a target drawable.
/// All drawing operations are shifted by the offset currently applied.
/// </summary>
public class Widget
{
	private int offsetX;
	private int offsetY;
	private int color;
	private GlyphMetrics font;
	private PaintCanvas graphics;
	private Object target;

	
	/// <summary>
	/// (internal) Creates a new instance of this class, bound to the specified drawable
	/// </summary>
	/// <param name="target">the target drawable to paint</param>
	Widget(Object target)
	{
		// The font gets its default before any target is set; the paint canvas comes from the
		// shared Platform instance.
		this.font = GlyphMetrics.getDefault();
		this.setTarget(target);
		this.graphics = Platform.getInstance().getPaintCanvas();
	}
	

	/// <summary>
	/// (internal) Sets the drawable targeted by this drawing context
	/// </summary>
	/// <param name="image">the new drawable</param>
	final void setTarget(Object image)
	{
		this.target = image;
	}
	
	/// <summary>
	/// (internal) Gets the drawable currently targeted by this drawing context
	/// </summary>
	final Object getTarget() 
	{
		return this.target;
	}

	/// <summary>
	/// Offsets all subsequent drawing operations by x and y units
	/// </summary>
	/// <param name="x">x offset</param>
	/// <param name="y">y offset</param>
	public final void translate(int x, int y)
	{
		// Offsets add up across calls; translate(-x, -y) undoes an earlier translate(x, y).
		this.offsetX += x;
		this.offsetY += y;
	}
	
	/// <summary>
	/// Gets the horizontal offset currently applied to this drawing context
	/// </summary>
	public final int getOffsetX()
	{
		return this.offsetX;
	}
	
	/// <summary>
	/// Gets the vertical offset currently applied to this drawing context
	/// </summary>
	public final int getOffsetY()
	{
		return this.offsetY;
	}

	/// <summary>
	/// Gets the current color 
	/// </summary>
	public final int getColor()
	{
		return this.color;
	}
	
	/// <summary>
	/// Sets the current color
	/// </summary>
	/// <param name="color">RGB color packed into the 24 lower bits of an int</param>
	public final void setColor(int color)
	{
		// The top byte is dropped, so 0xFF336699 is stored and passed on as 0x336699, and getColor
		// returns the masked value.
		this.color = color & 0xffffff;
		
		this.graphics.setColor(this.target, this.color);
	}

	/// <summary>
	/// Sets the font to use when text operations are performed
	/// </summary>
	/// <param name="font">a font instance that can be applied to this instance</param>
	public final void setFont(GlyphMetrics font)
	{
		// The font is stored even when it has no handle; such fonts then draw their text
		// themselves in drawString.
		this.font = font;
		// fonts with a handle are also passed on to the paint canvas
		if (font instanceof NativeFont)
		{
			this.graphics.setFont(this.target, ((NativeFont)font).getHandle());
		}
	}


	/// <summary>
	/// Gets the width of the target in pixels, reduced by the horizontal offset currently applied
	/// </summary>
	/// <returns>width in pixels</returns>
	public final int getWidth()
	{
		// Example: a target 240 pixels wide with offsetX 40 reports a width of 200.
		return this.graphics.getImageWidth(this.target) - this.offsetX;
	}


	/// <summary>
	/// Gets the height of the target in pixels, reduced by the vertical offset currently applied
	/// </summary>
	/// <returns>height in pixels</returns>
	public final int getHeight()
	{
		return this.graphics.getImageHeight(this.target) - this.offsetY;
	}


	/// <summary>
	/// Gets the current width of the clipping region in pixels
	/// </summary>
	public final int getClipWidth()
	{
		// Unlike getWidth and getHeight, the clip size is not reduced by the offset.
		return this.graphics.getClipWidth(this.target);
	}

	
	/// <summary>
	/// Gets the current height of the clipping region in pixels
	/// </summary>
	public final int getClipHeight()
	{
		return this.graphics.getClipHeight(this.target);
	}

	/// <summary>
	/// Gets the current x of the clipping region in pixels
	/// </summary>
	public final int getClipX()
	{
		return this.graphics.getClipX(this.target);
	}

	/// <summary>
	/// Gets the current y of the clipping region in pixels
	/// </summary>
	public final int getClipY()
	{
		return this.graphics.getClipY(this.target);
	}

	/// <summary>
	/// Draws a filled round rectangle; the arc sizes are not passed on
	/// </summary>
	public final void fillRoundRect(int x1, int y1, int w, int h, int arcWidth, int arcHeight)
	{
		this.fillRoundRect(x1, y1, w, h);
	}

	/// <summary>
	/// Same as drawSprite
	/// </summary>
	public final void drawImage(Image image, int x, int y)
	{
		this.drawSprite(image, x, y);
	}

	/// <summary>
	/// Fills the rectangle with a gradient from the current color to the given color
	/// </summary>
	public final void fillGradient(int x, int y, int width, int height, int endColor)
	{
		this.graphics.fillGradientLines(this.target, this.color, endColor, x + this.offsetX, y + this.offsetY, width, height, false);
	}


	/// <summary>
	/// Draws a filled rectangle at x, y with a size of width, height
	/// </summary>
	/// <param name="x">x coordinate</param>
	/// <param name="y">y coordinate</param>
	/// <param name="width">rectangle width</param>
	/// <param name="height">rectangle height</param>
	public final void fillRect(int x, int y, int width, int height)
	{
		this.graphics.fillRect(this.target, x + this.offsetX, y + this.offsetY, width, height);
	}
	
	/// <summary>
	/// Draws a rectangle at x, y with a size of width, height
	/// </summary>
	/// <param name="x">x coordinate</param>
	/// <param name="y">y coordinate</param>
	/// <param name="width">rectangle width</param>
	/// <param name="height">rectangle height</param>
	public final void drawRect(int x, int y, int width, int height)
	{
		this.graphics.drawRect(this.target, x + this.offsetX, y + this.offsetY, width, height);
	}
	
	
	/// <summary>
	/// Draws a line from x1, y1 to x2, y2 in the currently set color
	/// </summary>
	/// <param name="x1">first x</param>
	/// <param name="y1">first y</param>
	/// <param name="x2">second x</param>
	/// <param name="y2">second y</param>
	public final void drawLine(int x1, int y1, int x2, int y2)
	{
		this.graphics.drawLine(this.target, x1 + this.offsetX, y1 + this.offsetY, x2 + this.offsetX, y2 + this.offsetY);
	}
	
	/// <summary>
	/// Draws a filled round rectangle at x1, y1 with a size of w, h in the currently set color
	/// </summary>
	/// <param name="x1">top left x</param>
	/// <param name="y1">top left y</param>
	/// <param name="w">rectangle width</param>
	/// <param name="h">rectangle height</param>
	public final void fillRoundRect(int x1, int y1, int w, int h)
	{
		this.graphics.fillRoundRect(this.target, x1 + this.offsetX, y1 + this.offsetY, w, h);
	}

	/// <summary>
	/// Draws a round rectangle at x1, y1 with a size of w, h in the currently set color
	/// </summary>
	/// <param name="x1">top left x</param>
	/// <param name="y1">top left y</param>
	/// <param name="w">rectangle width</param>
	/// <param name="h">rectangle height</param>
	public final void drawRoundRect(int x1, int y1, int w, int h)
	{
		this.graphics.drawRoundRect(this.target, x1 + this.offsetX, y1 + this.offsetY, w, h);
	}
	
	/// <summary>
	/// Draws a filled triangle
	/// </summary>
	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		this.graphics.fillTriangle(this.target, x1 + this.offsetX, y1 + this.offsetY, x2 + this.offsetX, y2 + this.offsetY, x3 + this.offsetX, y3 + this.offsetY);
	}

	/// <summary>
	/// Lightens the current color with the supplied value
	/// </summary>
	/// <param name="amount">a value in the range 0-255</param>
	public final void lighten(int amount)
	{
		// red
		int value = ((this.color >> 16) & 0xff) + amount;
		// Each channel is clamped to 255 on its own; lightening 0xF08010 by 32 gives 0xFFA030.
		int r2 = (Math.min(255, value) << 16) & 0xff0000;
		// green
		value = ((this.color >> 8) & 0xff) + amount;
		int g2 = (Math.min(255, value) << 8) & 0xff00;
		// blue
		value = (this.color & 0xff) + amount;
		int b2 = Math.min(255, value) & 0xff;
		
		// Going through setColor also passes the new color on to the paint canvas.
		this.setColor (r2 | g2 | b2);		
	}

	/// <summary>
	/// Darken the current color with the supplied value
	/// </summary>
	/// <param name="amount">a value in the range 0-255</param>
	public final void darken(int amount)
	{
		// red
		int value = ((this.color >> 16) & 0xff) - amount;
		// Each channel stops at 0 on its own; darkening 0x204060 by 48 gives 0x001030.
		int r2 = (Math.max(0, value) << 16) & 0xff0000;
		// green
		value = ((this.color >> 8) & 0xff) - amount;
		int g2 = (Math.max(0, value) << 8) & 0xff00;
		// blue
		value = (this.color & 0xff) - amount;
		int b2 = Math.max(0, value) & 0xff;

		this.setColor (r2 | g2 | b2);	
	}

	/// <summary>
	/// Draws a triangle
	/// </summary>
	public final void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		this.graphics.drawTriangle(this.target, x1 + this.offsetX, y1 + this.offsetY, x2 + this.offsetX, y2 + this.offsetY, x3 + this.offsetX, y3 + this.offsetY);
	}

	/// <summary>
	/// Draws a full oval 
	/// </summary>
	/// <param name="x1">top-left x-coordinate</param>
	/// <param name="y1">top-left y-coordinate</param>
	/// <param name="w">width of the oval</param>
	/// <param name="h">height of the oval</param>
	/// <param name="startAngle">ignored, the oval always starts at 0 degrees</param>
	/// <param name="sweepAngle">ignored, the oval always spans 360 degrees</param>
	public final void drawOval(int x1, int y1, int w, int h, int startAngle, int sweepAngle)
	{
		this.graphics.drawArc(this.target, x1 + this.offsetX, y1 + this.offsetY, w, h, 0, 360);
	}
	
	/// <summary>
	/// Draws a string from x, y using the currently set color
	/// </summary>
	/// <param name="text">the text to draw</param>
	/// <param name="x">x coordinate</param>
	/// <param name="y">y coordinate</param>
	public final void drawString(String text, int x, int y)
	{
		if (this.font instanceof NativeFont)
		{
			// Fonts with a handle are drawn by the canvas, with the offset applied here.
			this.graphics.drawString(this.target, text, x + this.offsetX, y + this.offsetY);
		}
		else
		{
			// Other fonts draw the characters through this widget and receive the untranslated x
			// and y; a null text throws NullPointerException here.
			char [] chars = text.toCharArray();
			this.font.drawChars(this, chars, 0, chars.length, x, y);
		}
	}
	
	/// <summary>
	/// Lets the image paint itself onto the target of this drawing context at x, y
	/// </summary>
	public final void drawSprite(Image image, int x, int y)
	{
		// The image receives this widget and the raw target; x and y are passed without the
		// offset.
		image.paint(this, this.target, x, y);
	}
	

	/// <summary>
	/// (internal) Draws an image at x, y. A non-zero alpha value draws it blended
	/// </summary>
	final void drawImage(Object image, int x, int y, int alpha)
	{
		// Here an alpha of 0 means a plain opaque draw, whereas drawWithAlpha draws nothing for 0.
		if (alpha != 0)
			this.graphics.drawOverlay(this.target, image, x + this.offsetX, y + this.offsetY, alpha);
		else
			this.graphics.drawImageAt(this.target, image, x + this.offsetX, y + this.offsetY);
	}

	
	
	/// <summary>
	/// Fills a polygon through the three given corners
	/// </summary>
	/// <param name="x1">x coordinate of corner 1</param>
	/// <param name="y1">y coordinate of corner 1</param>
	/// <param name="x2">x coordinate of corner 2</param>
	/// <param name="y2">y coordinate of corner 2</param>
	/// <param name="x3">x coordinate of corner 3</param>
	/// <param name="y3">y coordinate of corner 3</param>
	public final void fillPolygon(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		this.graphics.fillTriangle(this.target, x1 + this.offsetX, y1 + this.offsetY, 
			x2 + this.offsetX, y2 + this.offsetY, x3 + this.offsetX, y3 + this.offsetY);
	}
	
	
	/// <summary>
	/// (internal) Draws an array of RGB values on the target drawable
	/// </summary>
	/// <param name="pixels">the rgb values</param>
	/// <param name="offset">ignored</param>
	/// <param name="x">destination x coordinate</param>
	/// <param name="y">destination y coordinate</param>
	/// <param name="width">destination width</param>
	/// <param name="height">destination height</param>
	/// <param name="processAlpha">Defines if the alpha channel of the input data must be recognized</param>
	final void drawRgb(int [] pixels, int offset, int x, int y, int width, int height, boolean processAlpha)
	{
		// the offset value is not passed on
		this.graphics.drawRgbDirect(this.target, pixels, 0, x + this.offsetX, y + this.offsetY, width, height, processAlpha);
	}


	/// <summary>
	/// Draws the region at srcX, srcY with a size of width, height at dstX, dstY
	/// </summary>
	public final void drawRegion(int srcX, int srcY, int dstX, int dstY, int width, int height)
	{
		// Only the destination is shifted by the offset; srcX and srcY are used as given.
		this.graphics.drawGradientRect(this.target, srcX, srcY, dstX + this.offsetX, dstY + this.offsetY, width, height);
	}


	/// <summary>
	/// Draws pixels from srcX, srcY at x, y on the drawable this object is targeted to
	/// </summary>
	/// <param name="srcX">source X</param>
	/// <param name="srcY">source Y</param>
	/// <param name="x">destination X</param>
	/// <param name="y">destination Y</param>
	/// <param name="width">width to copy</param>
	/// <param name="height">height to copy</param>
	/// <param name="processAlpha">Defines if the alpha channel must be recognized</param>
	public final void drawRgbDirect(int srcX, int srcY, int x, int y, int width, int height, boolean processAlpha)
	{
		// As in drawRegion, only the destination point is shifted by the offset.
		this.graphics.fillGradientLines(this.target, srcX, srcY, x + this.offsetX, y + this.offsetY, width, height, processAlpha);
	}


	/// <summary>
	/// Fills the given rectangle using the current color and the alpha value specified.
	/// Nothing is drawn when alpha is 0
	/// </summary>
	/// <param name="x">x value</param>
	/// <param name="y">y value</param>
	/// <param name="width">width value</param>
	/// <param name="height">height value</param>
	/// <param name="alpha">alpha</param>
	public final void drawWithAlpha(int x, int y, int width, int height, byte alpha)
	{
		if (alpha != 0)
		{
			// set transparency
			int oldAlpha = this.graphics.getAlpha();
			// Masking turns the signed byte into 0-255, so (byte)-1 becomes 255 and (byte)-128
			// becomes 128.
			this.graphics.setAlpha(alpha & 0xff);
			this.graphics.fillRoundRect(target, x + this.offsetX, y + this.offsetY, width, height);
			// restore the alpha before we return
			this.graphics.setAlpha(oldAlpha);
		}
	}

	/// <summary>
	/// Passes the value on to the alpha setting of the paint canvas
	/// </summary>
	public final void setBlendMode(int blendMode)
	{
		// The value goes to setAlpha unmasked, unlike the byte in drawWithAlpha.
		this.graphics.setAlpha(blendMode);
	}
	
	 /**
	  * This constructor leaves font, paint canvas and target null, so setColor or any drawing call
	  * on such an instance throws NullPointerException.
	  */
	 public Widget()
	{
	}
	
	/**
	* Checks if an e-mail address is valid
	*/
	public static boolean isValidEmail(String string)
	{
		if (string == null)
			return false;

		// If it doesn't contain '@'
		if (string.indexOf ("@") < 0)
			return false;

		// If it doesn't contain dns suffix
		if (string.indexOf (".") < 0)
			return false;

		// If it contains a forbidden character
		if (string.indexOf ('?') >= 0 || string.indexOf ('!') >= 0 || 
			string.indexOf ('&') >= 0 || string.indexOf ('#') >= 0 || 
			string.indexOf ('%') >= 0 || (string.lastIndexOf ('.') >= 0 && string.substring (string.lastIndexOf('.')).length() < 2))
		{
			return false;
		}

		if (string != null)
		{
			// Split the output in such a way that we can analyse the individual chunks of text
			String lastItem = null;
			Tokenizer tokenizer = new Tokenizer (string, ".");
			while (tokenizer.hasMoreTokens())
			{
				lastItem = tokenizer.nextToken();
			}

			// Check if the chunk after the last dot has at least two characters (for the root domain)
			if (lastItem.length() < 2)
				return false;
		}
		else
		{
			return false;
		}

		return true;
		
	}


}
