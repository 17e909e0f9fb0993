/*
 * Paint callback that draws one frame per paint near the form's top-right corner, cycling through
 * the shared AppScreen frame array.
 */
package unnamed;

final class FrameAnimator implements PaintCallback {

  private int frameIndex;
  private final MailMidlet owner;

  FrameAnimator(MailMidlet app) {
    owner = app;
    frameIndex = 0;
  }

  public final void draw(Widget graphics, FrameInfo frame) {
    if (
      (AppScreen.animationFrames != null) &&
      (AppScreen.animationFrames[frameIndex] != null) &&
      owner.currentForm != null
    ) {
      // x is the form width minus twice the frame width, so a 240-pixel form and a 16-pixel frame
      // give 208.
      graphics.drawSprite(
        AppScreen.animationFrames[frameIndex],
        owner.currentForm.getWidth() -
        (AppScreen.animationFrames[frameIndex].getWidth() << 1),
        5
      );
      frameIndex =
        (frameIndex + 1) % AppScreen.animationFrames.length;
    }
  }

}
