/*
 * Decodes a palette-indexed animation from a stream and plays it back on a Widget. read makes
 * frame 0 the Bitmap's own pixels and each later frame an AnimationFrame that holds either a whole
 * new pixel array or replacement rows laid over the last whole array. animate moves frameIndex
 * forward against wall-clock time and reports when a repaint is due. drawFrame then paints the
 * frame that frameIndex selects. scale and resize rebuild the frames at a new size and keep the
 * playback state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class AnimatedImage extends Bitmap implements Drawable
{
	/**
	 * Length of one animation cycle, compared against elapsed milliseconds in animate; read clamps
	 * it to at least 1, so the modulo there never divides by zero.
	 */
	private int frameDuration;
	private boolean looping;
	/**
	 * Zero until the first animate call records the current time.
	 */
	private long startTime;
	/**
	 * 0 shows the base Bitmap; a value k from 1 to frames.length shows frames[k - 1].
	 */
	private int frameIndex;
	private AnimationFrame[] frames;
	
	private AnimatedImage(int width, int height, int[] palette, byte[] data)
	{
		super(width, height, palette, data);
	}
	
	/**
	 * Reads, in order: the palette count and that many int entries, width and height as signed
	 * shorts, the frame count as an unsigned byte, the cycle length, the loop flag and the base
	 * pixels. Each later frame then gives a time delta, a full-or-partial flag and its data.
	 */
	public static AnimatedImage read(DataInputStream dataStream) throws IOException
	{
		AnimatedImage image = null;
		int i = 0;
		byte[] data = null;
		int paletteSize = dataStream.readByte();
		// The count byte is read signed, so the mask is needed; for example, -1 becomes 255
		// palette entries.
		int[] palette = new int[paletteSize & 255];
		for (i = 0; i < palette.length; ++i) {
			palette[i] = dataStream.readInt();
		}
		
		int width = dataStream.readShort();
		int height = dataStream.readShort();
		int frames = dataStream.readByte() & 255;
		
		if ((width < 0) || (height < 0) || (frames < 1)) {
			throw new IOException("Invalid image header");
		}
		
		int frameDuration = Math.max(1, dataStream.readInt());
		boolean looping = dataStream.readBoolean();
		
		byte[] buffer = new byte[width * height];
		data = buffer;
		dataStream.readFully(data);
		
		image = new AnimatedImage(width, height, palette, buffer);
		// Frame 0 is the base pixels just read, so only frames - 1 entries are needed; a count of
		// 1 gives an empty array.
		image.frames = new AnimationFrame[frames - 1];
		image.frameDuration = frameDuration;
		image.looping = looping;
		
		int index = 0;
		Vector integerIndexes = new Vector();
		Vector byteRows = new Vector();
		
		for (i = 1; i < frames; ++i)
		{
			// Deltas are summed, so each frame gets an offset from the start of the cycle; deltas
			// 100 and 150 give 100 and 250.
			index += dataStream.readInt();
			if (dataStream.readBoolean())
			{
				// A full frame gets its own pixel array, which later partial frames build on, and
				// it clears the collected changed rows; partial frames before any full frame use
				// the base pixels.
				data = new byte[width * height];
				dataStream.readFully(data);
				image.frames[i - 1] = new AnimationFrame(index, data);
				integerIndexes.removeAllElements();
				byteRows.removeAllElements();
			}
			else
			{
				boolean releasePageTable = dataStream.readBoolean();
				int idx = dataStream.readShort();
						
				// changed rows are read until the -1 terminator
				while (idx != -1)
				{
					byte[] rowBuffer = new byte[width];
					dataStream.readFully(rowBuffer);
					
					Integer indexInteger = new Integer(idx);
					int position;
					
					// A row index already listed is removed and re-added at the end, so each row
					// appears once with the bytes read last; rows listed by earlier partial frames
					// since the last full frame stay in the lists.
					if ((position = integerIndexes.indexOf(indexInteger)) >= 0)
					{
						integerIndexes.removeElementAt(position);
						byteRows.removeElementAt(position);
					}
					integerIndexes.addElement(indexInteger);
					byteRows.addElement(rowBuffer);
					idx = dataStream.readShort();
				}
				image.frames[i - 1] = new AnimationFrame(index, data, integerIndexes, byteRows, releasePageTable);
			}
		}
		return image;
	}
	
	/**
	 * Returns true when frameIndex changed and a repaint is due. The first call only records
	 * startTime. In looping mode elapsed wraps modulo frameDuration; otherwise animate returns
	 * false from the point where elapsed passes frameDuration.
	 */
	public final boolean animate()
	{
		boolean nextFrame = false;
		if (startTime == 0L)
		{
			startTime = System.currentTimeMillis();
		}
		else
		{
			long currentTime = System.currentTimeMillis();
			int elapsed = (int)(currentTime - startTime);
			if (looping)
			{
				elapsed = elapsed % frameDuration;
			}
			else if (elapsed > frameDuration)
			{
				return false;
			}
			
			if (frameIndex == frames.length)
			{
				// On the last frame, playback restarts at frame 0 once elapsed reaches the cycle
				// length or has wrapped below the last frame's threshold; with frameDuration 1000
				// and thresholds 300 and 600, elapsed 1250 wraps to 250, which is under 600, so
				// frameIndex returns to 0.
				if ((frames.length > 0) && ((elapsed >= frameDuration) || (elapsed < frames[frames.length - 1].getType())))
				{
					frameIndex = 0;
					nextFrame = true;
				}
			}
			else
			{
				// frames[frameIndex] is the next frame due, since frameIndex k currently shows
				// frames[k - 1].
				if (elapsed >= frames[frameIndex].getType())
				{
					frameIndex++;
					if (frameIndex > frames.length + 1)
					{
						frameIndex = 0;
					}
					nextFrame = true;
				}
			}
		}
		
		return nextFrame;
	}
	
	public final void paint(Widget widget)
	{
		drawFrame(widget, widget.getTarget(), 0, 0);
	}
	
	/**
	 * Frame 0 is drawn by Bitmap. Other frames are drawn one row at a time, within the clip bounds
	 * only. Rows the frame changed replace rows of its base data.
	 */
	protected final void drawFrame(Widget widget, Object gc, int xOffset, int yOffset) {
		if (frameIndex == 0) {
			super.drawFrame(widget, gc, xOffset, yOffset);
			return;
		}
		int width = getWidth();

		// rowBuffer is kept between calls and is reallocated only when it is too short for one
		// row.
		if ((rowBuffer == null) || (rowBuffer.length < width)) {
			rowBuffer = new int[width];
		}

		// Converts the clip to image rows so that only visible rows are drawn; a clip top of 15
		// and height 20, for an image 40 rows high at yOffset 10, gives rows 5 up to 25 exclusive.
		int clipTop = widget.getClipY() - widget.getOffsetY();
		int clipBottom = clipTop + widget.getClipHeight();
		int startRow = 0;
		int endRow = getHeight();
		if (clipTop > yOffset) {
			startRow = clipTop - yOffset;
		}
		if (clipBottom < yOffset + getHeight()) {
			endRow = clipBottom - yOffset;
		}
		int column = 0;
		byte[] bytes = null;
		AnimationFrame table = frames[(frameIndex - 1)];
		bytes = AnimationFrame.getData(table);
		int[] palette = this.palette;
		for (int row = startRow; row < endRow; ++row) {
			byte[] bytesRow = AnimationFrame.getRow(table, row);
			// A row the frame replaced comes from its own bytes; every other row comes from the
			// frame's pixel array at row * width. Bytes are masked so that palette indexes run
			// from 0 to 255.
			if (bytesRow != null) {
				column = 0;
				while (column < width) {
					int index = 0xFF & bytesRow[column];
					rowBuffer[column] = palette[index];
					++column;
				}
			} else {
				int rowStart = row * width;
				int pixel = 0;
				while (pixel < width) {
					int colorIndex = 0xFF & bytes[(pixel + rowStart)];
					rowBuffer[pixel] = palette[colorIndex];
					++pixel;
				}

			}

			// Each row is drawn as a strip one pixel high.
			widget.drawRgb(rowBuffer, 0, xOffset, yOffset + row, width, 1, true);
		}
	}

	public final void resize(int width, int height) {
		// scale runs while the image still has its current size, and only its frames array is
		// kept.
		AnimatedImage image = (AnimatedImage)scale(width, height);
		super.resize(width, height);
		frames = image.frames;
	}

	public final Image scale(int width, int height) {
		int sourceWidth  = getWidth();
		int sourceHeight = getHeight();

		if ((sourceWidth == width) && (sourceHeight == height)) {
			return this;
		}

		byte[] buffer = pixels;

		AnimatedImage image = new AnimatedImage(width, height, palette, scalePixels(buffer, width, height));
		image.looping = looping;
		image.frameDuration = frameDuration;
		image.startTime = startTime;
		image.frameIndex = frameIndex;
		image.frames = new AnimationFrame[frames.length];

		byte[] buffer2 = image.pixels;
		// These are 16.16 fixed-point step ratios; 100 source rows scaled to 50 target rows give
		// (100 << 16) / 50 = 131072, a step of 2.0.
		int yStep = (sourceHeight << 16) / height;
		int xStep = (sourceWidth << 16) / width;

		for (int i = 0; i < frames.length; ++i) {
			byte[] frameData;
			// Arrays are compared by identity, so frames that share one pixel array, such as
			// partial frames after the same full frame, reuse one scaled copy; buffer starts as
			// the base pixels, so partial frames over them use image.pixels.
			if ((frameData = AnimationFrame.getData(frames[i])) != buffer) {
				buffer = frameData;
				buffer2 = scalePixels(buffer, width, height);
			}

			image.frames[i] = new AnimationFrame(frames[i].getType(), buffer2, frames[i], xStep, yStep, width, height);
		}

		return image;
	}

	public final boolean isAnimated() {
		return true;
	}

	/**
	 * Returns null for frame 0; otherwise returns a FrameInfo at x 0 and y minIndex that spans the
	 * full width and maxIndex - minIndex rows of the current frame.
	 */
	final FrameInfo getCurrentFrame() {
		int index;
		if ((index = frameIndex - 1) < 0) {
			return null;
		}

		FrameInfo fi = new FrameInfo(0, frames[index].minIndex, new Size(getWidth(), frames[index].maxIndex - frames[index].minIndex));

		return fi;
	}
}
