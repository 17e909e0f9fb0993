/*
 * Item that draws a full-screen-width row of tiles: filled tiles up to the percentage, empty tiles
 * after it, and an end image over the last filled tile.
 */
package unnamed;

/**
 * A simple graphical progress bar item.
 */
public final class ProgressBar extends Item {

  private byte percent;
  private Image filledImage;
  private Image emptyImage;
  private Image endImage;

  public ProgressBar(
    Image filledImage, Image emptyImage, Image endImage
  ) {
    this.filledImage = filledImage;
    this.emptyImage = emptyImage;
    this.endImage = endImage;
    getStyle().setPadding(0);
  }

  public final String getLabel() {
    return (String) MailMidlet.localeStrings.get("key.progress");
  }

  public final byte getPercent() {
    return percent;
  }

  public final void setPercent(byte p) {
    percent = p;
    repaint();
  }

  protected final Size createView() {
    return new Size(
      Device.getInstance().getScreenWidth(),
      emptyImage.getHeight()
    );
  }

  public final void paint(Widget g) {
    final int iw = getWidth();
    // fillLimit is the filled width in pixels: 40 percent of 200 is 80, so with 16-pixel tiles the
    // tiles at 0 to 64 are filled and the end image is drawn at 64.
    final int fillLimit =
      (int) (percent / 100.0f * iw);
    final int blockSize = filledImage.getWidth();
    int fillEnd = 0;

    int y = getY();
    int x = getX();
    int position;
    for (position = 0; position < iw; position += blockSize) {
      if (position < fillLimit) {
        g.drawSprite(filledImage, x + position, y);
        fillEnd = position;
      } else {
        g.drawSprite(emptyImage, x + position, y);
      }
    }
    // At 0 percent fillEnd stays 0, so the end image still sits over the first tile.
    g.drawSprite(endImage, x + fillEnd, y);
  }

}
