package unnamed;

import java.lang.ref.WeakReference;

/**
 * Image that keeps only its encoded bytes and decodes them when a drawing or query method needs
 * pixels. The decoded Image sits behind a weak reference, so it can be collected and decoded again
 * on a later call. Width and height are cached after the first decode, with -1 meaning not yet
 * known, so later size queries need no decode.
 */
public final class LazyImage extends Image {
   private byte[] data;
   private int cachedWidth = -1;
   private int cachedHeight = -1;
   private boolean paused = false;
   private boolean transparent = false;
   private WeakReference cachedImage;

   private LazyImage(byte[] data) {
      super(null);
      this.data = data;
   }

   public static LazyImage fromBytes(byte[] data) {
      return new LazyImage(data);
   }

   // Decodes the image on demand; the decoded copy is only weakly held
   private Image getImage() {
      Image image;
      if(this.cachedImage != null && (image = (Image)this.cachedImage.get()) != null) {
         return image;
      }

      // Decoding always covers the whole byte array, and the new reference replaces one whose
      // image was collected.
      Image decoded = Image.decode(this.data, 0, this.data.length);
      this.cachedImage = new WeakReference(decoded);
      return decoded;
   }

   public final Image getFrame(int index) {
      return this.getImage().getFrame(index);
   }

   /**
    * No drawable surface is offered; callers get null.
    */
   public final Widget getGraphics() {
      return null;
   }

   public final int getWidth() {
      if(this.cachedWidth >= 0) {
         return this.cachedWidth;
      }

      this.cachedWidth = this.getImage().getWidth();
      return this.cachedWidth;
   }

   public final int getHeight() {
      if(this.cachedHeight >= 0) {
         return this.cachedHeight;
      }

      this.cachedHeight = this.getImage().getHeight();
      return this.cachedHeight;
   }

   protected final void paintFrame(Widget graphics, Object data, int x, int y) {
      this.getImage().paintFrame(graphics, data, x, y);
   }

   final void getRgb(int[] rgb, int offset, int scanLength, int x, int y, int width) {
      this.getImage().getRgb(rgb, offset, scanLength, x, y, width);
   }

   public final Image getRow(int index) {
      return this.getImage().getRow(index);
   }

   public final Image getColumn(int index) {
      return this.getImage().getColumn(index);
   }

   public final Image getRegion(int x, int y) {
      return this.getImage().getRegion(x, y);
   }

   public final void setPixel(int x, int y) {
      this.getImage().setPixel(x, y);
   }

   public final boolean supportsAlpha() {
      return false;
   }

   /**
    * Each call decodes the image if needed and records the result in the transparent field.
    */
   public final boolean checkTransparency() {
      this.transparent = this.getImage().checkTransparency();
      return this.transparent;
   }
}
