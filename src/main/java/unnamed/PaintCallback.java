/*
 * Drawing callback that receives a Widget and the FrameInfo bounds to draw within.
 */
package unnamed;

public interface PaintCallback {
    void draw(Widget widget, FrameInfo bounds);
}
