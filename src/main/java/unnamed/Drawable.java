package unnamed;

/**
 * Anything that the paint queue of PaintCanvas can paint, and that a form can animate.
 */
public interface Drawable {

	void paint(Widget graphics);

	/**
	 * Advances the animation; true when it needs painting again.
	 */
	boolean animate();
}
