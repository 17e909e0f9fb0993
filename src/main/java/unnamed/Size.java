/*
 * Mutable width and height pair with value equality. Because the setters change the fields that
 * hashCode uses, a Size must not change while it serves as a hash key.
 */
package unnamed;

public final class Size {

	private int width;

	private int height;

	public Size() {
	}

	public Size(int w, int h) {
		this.width = w; this.height = h;
	}

	public final void setWidth(int w) {
		width = w;
	}

	public final void setHeight(int h) {
		height = h;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final String toString() {
		return "width = " + width + " height = " + height;
	}

	public final int hashCode() {
		// Example: 10 by 20 hashes to 223 * 71 + 20 = 15853.
		int hash = (213 + width) * 71 + height;
		return hash;
	}

	public final boolean equals(Object other) {
		if (other instanceof Size && ((Size) other).width == width && ((Size) other).height == height)
			return true;
		return false;
	}

}
