/*
 * Base for a drawing surface. Subclasses supply the primitive image, font and shape calls, and
 * this class builds a repaint queue, a scanline triangle fill, image rotation and gradients on top
 * of them. Drawables go in through enqueue and come out in flushQueue, which paints them with the
 * widget set by setPaintState and then repaints the area they covered. Both sides synchronize on
 * one static lock shared by every canvas, so setLock must be called before either; synchronizing
 * on a null lock throws NullPointerException.
 */
package unnamed;

import java.io.InputStream;

public abstract class PaintCanvas {

	private Registry container;

	/**
	 * enqueue also notifies on this object, so a thread waiting on it is woken when work arrives.
	 */
	private static Object lock;

	/**
	 * Double buffer of pending drawables: enqueue fills paintQueue, and flushQueue swaps the two
	 * arrays under the lock, so it paints from spareQueue while new requests land in the emptied
	 * array. Its 50 slots cap the requests between flushes.
	 */
	private Drawable[] paintQueue = new Drawable[50];

	private Drawable[] spareQueue = new Drawable[50];

	private int queueCount = 0;

	private Widget paintState;

	/**
	 * One-element arrays reused by the queued pointer helpers, so a call allocates nothing.
	 */
	private int[] xBuffer = new int[1];

	private int[] yBuffer = new int[1];

	public abstract void releaseResource(Object resource);

	public void setAlpha(int a) {
	}

	public abstract int getAlpha();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void drawItem(Item item, int x, int y, String name);

	public abstract void repaintRegion(int x, int y, int w, int h);

	public abstract void clearSurface();

	public abstract Object loadImage(String name) throws java.io.IOException;

	public abstract Object createImage(int[] row, int w, int h);

	public abstract Object createEmptyImage(int width, int height, int color);

	public abstract int getImageWidth(Object img);

	public abstract int getImageHeight(Object img);

	public abstract int getViewWidth();

	public abstract int getViewHeight();

	public abstract int getClipWidth(Object graphics);

	public abstract int getClipHeight(Object graphics);

	public abstract int getFontHeight(int i);

	public abstract boolean isClipped();

	public final boolean hasPending() {
		return queueCount != 0 ? true : false;
	}
	
	public int getBufferLimit() {
		return 65536;
	}

	public final void flushQueue() {
		Widget state;
		int count;
		synchronized (lock) {
			count = queueCount;
			
			Drawable[] temp = paintQueue;
			paintQueue = spareQueue;
			spareQueue = temp;
			queueCount = 0;
		}
		if (count > 0) {
			// The bounds start inverted, with left and top at the full size and right and bottom
			// at 0, so the first item sets them. Example: one item at x 10, width 20 and no
			// origin, on a 240-wide surface, gives left 10, right 30 and a repaint 20 wide.
			state = paintState;
			int left = getWidth();
			int top = getHeight();
			int right = 0;
			int bottom = 0;
			for (int k = 0; k < count; k++) {
				Drawable drawable = spareQueue[k];
				spareQueue[k] = null;
				state.translate(-state.getOffsetX(), -state.getOffsetY());
				state.drawRect(0, 0, getWidth(), getHeight());
				if (drawable instanceof Item) {
					Item item = (Item) drawable;
					FrameInfo frameInfo = item.getFrameInfo();
					// Frame info is used for one flush only: its rectangle is drawn and then
					// cleared from the item.
					if (frameInfo != null) {
						state.drawRect(frameInfo.getX(), frameInfo.getY(),
								frameInfo.getSize().getWidth(), frameInfo.getSize().getHeight());
						item.setFrameInfo(null);
					}
					item.paint(state);
					int x, y, w, h;
					x = item.getX() + item.getOriginX();
					left = Math.min(x, left);
					right = Math.max(x+item.getWidth(), right);
					y = item.getY() + item.getOriginY();
					top = Math.min(y , top);
					bottom = Math.max(y + item.getHeight(), bottom);
				} else {
					left = 0;
					top = 0;
					right = getWidth();
					bottom = getHeight();
					drawable.paint(state);
				}
			}
			repaintRegion(left, top, right - left, bottom - top);
		}
	}

	public static void setLock(Object object) {
		lock = object;
	}

	public static Object getLock() {
		return lock;
	}

	public final void setPaintState(Widget state) {
		paintState = state;
	}

	public boolean isOpaque() {
		return false;
	}

	public final void setContainer(Registry c) {
		container = c;
	}

	public void onResize() {
	}

	public final Registry getContainer() {
		return container;
	}

	public abstract int getColor(Object graphics);

	public abstract void setColor(Object graphics, int color);

	public abstract void setStrokeWidth(int width);

	public abstract int getClipX(Object graphics);

	public abstract int getClipY(Object graphics);

	public abstract void setFont(Object graphics, Object font);

	public abstract int getFontAscent(Object font);

	public abstract int getFontDescent(Object font);

	public abstract int getFontLeading(Object font);

	public abstract int getFontStyle(Object font);

	public abstract void fillRect(Object graphics, int x, int y, int width, int height);

	public abstract void drawRect(Object graphics, int x, int y, int width, int height);

	public abstract void drawLine(Object graphics, int x1, int y1, int x2, int y2);

	public abstract void drawRoundRect(Object graphics, int x, int y, int width, int height);

	public abstract void fillRoundRect(Object graphics, int x, int y, int width, int height);

	public abstract void drawArc(Object graphics, int x, int y, int width, int height, int start, int end);

	public abstract void fillArc(Object graphics, int x, int y, int width, int height, int start, int end);

	public abstract void drawArcSegment(Object graphics, int x, int y, int width, int height, int start, int end);

	public abstract void fillArcSegment(Object graphics, int x, int y, int width, int height, int start, int end);

	public abstract void drawRgb(Object graphics, int[] row, int start, int x, int y, int width, int height);

	public abstract void drawString(Object graphics, String text, int x, int y);

	public abstract void drawImageAt(Object graphics, Object img, int x, int y);

	public void drawOverlay(Object graphics, Object img, int x, int y, int anchor) {
	}

	/**
	 * Scanline fill: for each row between the smallest and largest y, it collects the x where the
	 * row crosses each edge, adds vertices lying on that row, sorts the x values and draws a
	 * horizontal line between each pair. Horizontal edges are drawn as lines on their own.
	 */
	public void fillTriangle(Object graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
		int xPoints[] = { x1, x2, x3 };
		int yPoints[] = { y1, y2, y3 };
		
		int nPoints = 3;
		
		int[] x = xPoints;
		int[] y = yPoints;
		int topY = 0;
		int bottomY = 0;
		int polygonPoints = nPoints;
		// A vertex can add two crossings, so a row on which all three lie holds six.
		int[] interceptPoints = new int[polygonPoints * 2];
		topY = y[0];
		bottomY = y[0];

		for (int i = 0; i < nPoints; i++) {
			// topY ends as the largest y and bottomY as the smallest, so the row loop runs from
			// the smaller y to the larger.
			topY = Math.max(topY, y[i]);
			bottomY = Math.min(bottomY, y[i]);
		}

		int buffer;
		int nextPoint = 0;
		for (int currentY = bottomY; currentY <= topY; currentY++) {
			buffer = 0;

			for (int currentLine = 1; currentLine < nPoints; currentLine++) {
				if (addIntersection(graphics, currentY, x[currentLine - 1],
						x[currentLine], y[currentLine - 1], y[currentLine],
						interceptPoints, buffer))
					buffer++;
			}
			// Closing edge from vertex 2 back to vertex 0.
			if (addIntersection(graphics, currentY, x[2], x[0], y[2], y[0],
					interceptPoints, buffer))
				buffer++;
			// Edge crossings exclude end points, so a vertex on the row is added only here, once
			// or twice.
			for (int currentVertex = 0; currentVertex < 3; currentVertex++) {
				if (currentY != y[currentVertex])
					continue;
				int addToBuffer = 1;
				interceptPoints[buffer] = x[currentVertex];
				// A positive product means both neighbours lie on the same side of the row, so the
				// vertex is a peak and is stored twice to give a one-point span. Example:
				// (0,0),(10,10),(-10,10) at row 0 gives (0-10)*(0-10) = 100, so x 0 goes in twice.
				if ((y[currentVertex] - y[(currentVertex + 1) % 3])
						* (y[currentVertex] - y[(currentVertex + 3 - 1) % 3]) > 0) {
					interceptPoints[buffer + 1] = x[currentVertex];
					addToBuffer = 2;
				} else if (y[currentVertex] == y[(currentVertex + 1) % 3]) {
					drawLine(graphics, x[currentVertex], y[currentVertex],
							x[(currentVertex + 1) % 3],
							y[(currentVertex + 1) % 3]);
					// With this vertex and the next on one row, the product equals the square of
					// their y distance from the third vertex. It is at most zero only when all
					// three share the row; otherwise each end of the horizontal edge adds one
					// point.
					if ((y[(currentVertex + 1) % 3] - y[(currentVertex + 2) % 3])
							* (y[currentVertex] - y[(currentVertex + 3 - 1) % 3]) <= 0) {

						System.out
									.println("Identified inner horizontal at: "
											+ y[currentVertex]);
						interceptPoints[buffer + 1] = x[currentVertex];
						addToBuffer = 2;
					} else {
						System.out
								.println("Identified external horizontal at: "
										+ y[currentVertex]);
						addToBuffer = 1;
					}
				}
				buffer += addToBuffer;
			}
			// Exchange sort into ascending order, so the values pair up from left to right.
			for (int currentPoint = 0; currentPoint < buffer; currentPoint++) {
				for (int nextCheckPoint = currentPoint; nextCheckPoint < buffer; nextCheckPoint++) {
					if (interceptPoints[nextCheckPoint] >= interceptPoints[currentPoint])
						continue;
					nextPoint = interceptPoints[currentPoint];
					interceptPoints[currentPoint] = interceptPoints[nextCheckPoint];
					interceptPoints[nextCheckPoint] = nextPoint;
				}
			}
			// Consecutive values form spans; with an odd count the last value is left undrawn.
			for (int currentPoint = 1; currentPoint < buffer; currentPoint += 2)
				drawLine(graphics, interceptPoints[currentPoint - 1],
						currentY, interceptPoints[currentPoint], currentY);
		}
	}

	public abstract void drawTriangle(Object graphics, int x1, int y1, int x2, int y2, int x3, int y3);

	public abstract void drawRgbDirect(Object graphics, int[] row, int start, int x, int y, int width, int height, boolean process);

	public abstract Object createBuffer();

	public abstract Object copyImage(Object img);

	public abstract int stringWidth(Object font, char[] text, int x, int y);

	public abstract int stringWidth(Object font, String text);

	public abstract int charWidth(Object font, char c);

	public abstract int getFontSize(Object font);

	public abstract Object createSubImage(int x, int y, int width);

	public abstract Object cropImage(Object graphics, int x, int y);

	public abstract Object decodeImage(byte[] buf, int offset, int length);

	public abstract Object loadImage(InputStream stream);

	public abstract int[] getPixels(int i);

	/**
	 * The coordinate arrays are overwritten on every call, so their contents hold only until the
	 * next queued pointer event.
	 */
	protected final void queuePointerPressed(int x, int y) {
		xBuffer[0] = x;
		yBuffer[0] = y;
		Platform.getInstance().pointerPressed(xBuffer, yBuffer);
	}

	protected final void queuePointerDragged(int x, int y) {
		xBuffer[0] = x;
		yBuffer[0] = y;
		Platform.getInstance().pointerDragged(xBuffer, yBuffer);
	}

	protected final void queuePointerReleased(int x, int y) {
		xBuffer[0] = x;
		yBuffer[0] = y;
		Platform.getInstance().pointerReleased(xBuffer, yBuffer);
	}

	public final void enqueue(Drawable item) {
		// A drawable already waiting is not added twice; matching is by identity. When all 50
		// slots are full the request is dropped with a console warning and is lost unless enqueued
		// again after the next flush. Adding one notifies a thread waiting on the lock.
		synchronized (lock) {
			for (int i = 0; i < queueCount; i++) {
				Drawable p = paintQueue[i];
				if(p == item) return;
			}
			if (queueCount < paintQueue.length) {
				paintQueue[queueCount] = item;
				queueCount++;
				lock.notify();
			} else {
				System
						.out
						.println("Warning paint queue size exceeded, please watch the amount of repaint calls");
			}
		}
	}

	// Rounds to the nearer of floor and ceiling; a tie goes to the floor.
	private static int round(double value) {
		double floor = Math.floor(value);
		double ceil = Math.ceil(value);
		if (ceil - value < value - floor)
			return (int) ceil;
		return (int) floor;
	}

	// Rotates the image around its centre by the given angle in degrees.
	public final Object rotateImage(Object img, int rotate) {
		int width = getImageWidth(img);
		int height = getImageHeight(img);
		int[] source = new int[width * height];
		int[] rotated = new int[source.length];
		drawRgb(img, source, 0, 0, 0, width, height);
		int centerX = width / 2;
		int centerY = height / 2;
		// Each output pixel looks up its source by turning back through the angle, so every output
		// pixel is visited once; pixels whose source falls outside stay 0. Example: rotate 90 on a
		// 10 by 10 image gives cos 0, sin -1 and centre (5,5), so output (5,0) takes source (0,5).
		double radians = Math.toRadians(-rotate);
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int sourceX = round(cos * (x - centerX) - sin * (y - centerY) + centerX);
				int sourceY = round(sin * (x - centerX) + cos * (y - centerY) + centerY);
				int index;
				if (sourceX >= 0 && sourceY >= 0 && sourceX < width && sourceY < height
						&& (index = sourceX + sourceY * width) >= 0 && index < rotated.length) {
					rotated[x + y * width] = source[index];
				}
			}
		}
		return createImage(rotated, width, height);
	}

	public final void drawGradientRect(Object graphics, int startColor, int endColor,
			int x, int y, int width, int height) {
		int redStart = (startColor >> 16) & 0xFF;
		int greenStart = (startColor >> 8) & 0xFF;
		int blueStart = (startColor >> 0) & 0xFF;
		int redEnd = (endColor >> 16) & 0xFF;
		int greenEnd = (endColor >> 8) & 0xFF;
		int blueEnd = (endColor >> 0) & 0xFF;
		int savedColor = getColor(graphics);

		// Draws nested full-circle arc outlines, each inset by one pixel on every side, until
		// width or height runs out. minorY keeps the first height, so ring colour starts at
		// height/minorY = 1, the end colour, and moves toward the start colour at the centre. A
		// height of 10 gives fractions 10/10, 8/10, 6/10, 4/10 and 2/10.
		int minorY = height;
		while (true) {
			if (width <= 0 || height <= 0)
				break;
			setGradientPixel(graphics, redStart, greenStart, blueStart, redEnd,
					greenEnd, blueEnd, minorY, height);
			drawArcSegment(graphics, x, y, width, height, 0, 360);

			x++;
			y++;
			width -= 2;
			height -= 2;
		}
		setColor(graphics, savedColor);
	}

	private void setGradientPixel(Object graphics, int redStart,
			int greenStart, int blueStart, int redEnd, int greenEnd,
			int blueEnd, int segmentCount, int currentSegment) {
		int red = interpolateColor(redStart, redEnd, segmentCount,
				currentSegment);
		int green = interpolateColor(greenStart, greenEnd, segmentCount,
				currentSegment);
		int blue = interpolateColor(blueStart, blueEnd, segmentCount,
				currentSegment);
		setColor(graphics, ((red << 16) & 0xFF0000)
				| ((green << 8) & 0x00FF00) | (blue & 0x0000FF));
	}

	private static int interpolateColor(int start, int end, int segmentCount,
			int currentSegment) {
		if (start == end)
			return start;
		// The fraction of the distance is truncated to an int. Example: start 0, end 255, count 4
		// and current 1 give 255 * 0.25 = 63.75, so 63.
		int delta = (int) (Math.abs(start - end) * ((float) currentSegment / (float) segmentCount));
		if (start > end)
			return start - delta;
		else
			return start + delta;
	}

	/**
	 * Line i gets i/count of the way from the start colour to the end colour, so 4 lines give 0,
	 * 25, 50 and 75% and the end colour is never fully reached. With swap, vertical lines step
	 * across width; otherwise horizontal lines step across height.
	 */
	public final void fillGradientLines(Object graphics, int startColor,
			int endColor, int x, int y, int width, int height, boolean swap) {
		int redStart = (startColor >> 16) & 0xFF;
		int greenStart = (startColor >> 8) & 0xFF;
		int blueStart = startColor & 0xFF;
		int redEnd = (endColor >> 16) & 0xFF;
		int greenEnd = (endColor >> 8) & 0xFF;
		int blueEnd = endColor & 0xFF;
		int savedColor = getColor(graphics);

		if (swap) {
			for (int i = 0; i < width; i++) {
				setGradientPixel(graphics, redStart, greenStart, blueStart,
						redEnd, greenEnd, blueEnd, width, i);
				drawLine(graphics, x + i, y, x + i, y + height);
			}
		} else {
			for (int i = 0; i < height; i++) {
				setGradientPixel(graphics, redStart, greenStart, blueStart,
						redEnd, greenEnd, blueEnd, height, i);
				drawLine(graphics, x, y + i, x + width, y + i);
			}
		}

		setColor(graphics, savedColor);
	}

	// Stores the x where the scanline crosses the edge strictly between its end points.
	private boolean addIntersection(Object graphics, int y, int x1, int x2,
			int y1, int y2, int[] points, int buffer) {
		// Strict bounds leave out both end points, so vertices are counted only by the vertex pass
		// in fillTriangle. The x uses integer division, which truncates toward zero: edge (0,0) to
		// (10,4) at row 1 gives 1 * 10 / 4 = 2.
		if (y > y1 && y < y2 || y > y2 && y < y1) {
			if ((y1 == y2)) {
				drawLine(graphics, x1, y, x2, y);
				return false;
			}
			int deltaX = x2 - x1;
			int deltaY = y2 - y1;
			int xValue = x1 + ((y - y1) * deltaX / deltaY);
			points[buffer] = xValue;
			return true;
		}
		return false;
	}

}
