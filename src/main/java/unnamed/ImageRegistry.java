/*
 * Registry that paints its usual content and then draws the image flush with its bottom-right
 * corner.
 */
package unnamed;

final class ImageRegistry extends Registry {
  private final Image image;

  ImageRegistry(Image image) {
    this.image = image;
  }

  public final void paint(Widget widget) {
    super.paint(widget);
    widget.drawSprite(
            image, getWidth() - image.getWidth(), getHeight() - image.getHeight()
    );
  }
}
