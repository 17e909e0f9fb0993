/*
 * Paints list rows for threads. paintItem fills a 0xbcbcbc rounded background, lets the base
 * painter draw, then draws each visible text line, masked or right-aligned as the item's flags
 * require. paintBar draws a vertical two-part ratio bar at the row's trailing edge. The
 * constructor builds the bar tiles from two images and a theme border, and sets the static default
 * direction that isRtlText falls back to. Because rtlMode is static, constructing any painter in
 * an iw or ar locale changes the default for every item.
 */
package unnamed;

import java.io.IOException;
import com.miravio.util.AppConfig;

public final class ThreadRowPainter extends ItemPainter {
    private Bitmap topBar;

    private Bitmap bottomBar;

    private Bitmap borderImage;

    /**
     * Default used when an item sets none of the 0x70000000 bits. 0x10000000 matches neither rule
     * in isRtlText, so text reads left-to-right; the constructor switches it to 1 << 30
     * (0x40000000, detect from content) for iw and ar.
     */
    private static int rtlMode = 0x10000000;

    public ThreadRowPainter() {
        ResourceFile theme = null;
        Bitmap greenBar = null;
        Bitmap blueBar = null;
        try {
            theme = SoftKeyLabels.loadResource("theme");
            greenBar = Bitmap.load("/green_bar.png");
            blueBar = Bitmap.load("/blue_bar.png");
        } catch (IOException e) {
            System.out.println("### Problem in loading basic images");
        }
        // Both sheets are squares sized to the blue bar's height and filled with 0xffffffff. A bar
        // is stamped at x = 0 and then at steps of its width while x stays below its height; e.g.
        // a 4x12 blue bar gives a 12x12 sheet with copies at x 0, 4 and 8. If a load throws, only
        // a message is printed, and the null images then make these lines fail.
        Bitmap topSheet;
        Widget topG = (topSheet = Bitmap
                .create(blueBar.getHeight(), blueBar.getHeight(), 0xffffffff))
                .getGraphics();
        for (int i = 0; i < blueBar.getHeight(); i += blueBar.getWidth()) {
            topG.drawSprite(blueBar, i, 0);
        }
        Bitmap bottomSheet;
        Widget bottomG = (bottomSheet = Bitmap.create(blueBar.getHeight(),
                blueBar.getHeight(), 0xffffffff)).getGraphics();
        for (int i = 0; i < greenBar.getHeight(); i += greenBar.getWidth()) {
            bottomG.drawSprite(greenBar, i, 0);
        }
        // The sheets are square, so after the rotation the width that rowHeight and paintBar use
        // as bar thickness and the height used as tile step both equal the blue bar's height.
        this.topBar = topSheet.rotate(90);
        this.bottomBar = bottomSheet.rotate(90);
        this.borderImage = theme.getImage("border_h");
        if (isRtlLocale()) {
            rtlMode = 1 << 30;
        }
    }

    public static boolean isRtlLocale() {
        return AppConfig.locale.equals("iw") || AppConfig.locale.equals("ar");
    }

    /**
     * Bar thickness plus 2; e.g. a 12-pixel bar gives a 14-pixel row.
     */
    public final int rowHeight() {
        return topBar.getWidth() + 2;
    }

    /**
     * The bar sits at the item's right edge, or its left edge for right-to-left text. The full
     * height is tiled with the top bar, and the first ratioUnRead of it is then overlaid with the
     * bottom bar. A rectangle outlines the ratiounParsed span below that, and the border image
     * ends at the span's bottom. E.g. height 100 with ratios 0.3 and 0.5: overlay 0..29, rectangle
     * at y+30 with height 50, border ending at y+80.
     */
    public final void paintBar(Widget g, Item item, float ratioUnRead,
            float ratiounParsed) {
        int sizeOftopBar = topBar.getWidth();
        int xOfBar = item.getX() + item.getWidth() - sizeOftopBar;
        if (item instanceof TextListItem && isRtlText((TextListItem) item)) {
            xOfBar = item.getX(); // paint the bar on the left side
        }

        int yOfBar = item.getY();
        int heightOfBar = item.getHeight();
        int numberOfImages = topBar.getHeight();

        for (int pos = 0; pos < heightOfBar; pos += numberOfImages) {
            g.drawSprite(topBar, xOfBar, yOfBar + pos);
        }

        int heightOfParsedbar = (int) (ratioUnRead * heightOfBar);
        int heightOfUnParsedbar = (int) (ratiounParsed * heightOfBar);

        g.drawRect(xOfBar, yOfBar + heightOfParsedbar, sizeOftopBar,
                heightOfUnParsedbar);

        for (int pos = 0; pos < heightOfParsedbar; pos += numberOfImages) {
            g.drawSprite(bottomBar, xOfBar, yOfBar + pos);
        }

        g.drawSprite(borderImage, xOfBar, yOfBar + heightOfParsedbar
                + heightOfUnParsedbar - borderImage.getHeight());
    }

    /**
     * The direction comes from the item's 0x70000000 bits, or from rtlMode when none are set:
     * 0x20000000 forces right-to-left, 0x40000000 detects from the text, and any other value means
     * left-to-right.
     */
    public static boolean isRtlText(TextListItem item) {
        boolean rtlText = false;
        // check the user choice/layout rule.
        int flags = item.getFlags() & 0x70000000;
        if (flags == 0) {
            flags = rtlMode;
        }
        if (flags == 0x20000000) {
            rtlText = true;
        } else if (flags == 0x40000000) {
            char[] chars = item.getText().toCharArray();
            if (chars.length == 0) {
                return false;
            }
            // At most the first five characters are examined, and the text counts as right-to-left
            // when no more than 30% of them lie outside the range. Integer division applies: 1 of
            // 5 gives 20, so right-to-left; 1 of 3 gives 33, so left-to-right.
            int length = Math.min(chars.length, 5);
            int num = 0;
            for (int i = 0; i < length; i++) {
                // count leading characters outside the Hebrew/Arabic block range
                if ((chars[i] < 0x0590) || (chars[i] > 0x07bF)) {
                    num++;
                }
            }
            if (((num * 100) / length) <= 30) {
                rtlText = true;
            }
        }
        return rtlText;
    }

    public final void paintItem(Widget graphics, TextListItem item) {
        if (!item.isTransparent()) {
            graphics.setColor(0xbcbcbc);
            graphics.fillRoundRect(item.getX(), item.getY(), item.getWidth(),
                    item.getHeight());
        }
        paint(graphics, item);
        int size = item.getItemCount();
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipW = graphics.getClipWidth();
        int clipH = graphics.getClipHeight();
        GlyphMetrics font = item.getItemLayout().getFont();
        int lh = font.getHeight();
        // The direction is decided once per item and applied to every line.
        boolean rtl = isRtlText(item);
        for (int i = 0; i < size; i++) {
            int ix = item.getX() + item.getItemLayout().getInset(1);
            int iy = item.getY() + item.getItemLayout().getInset(0)
                    + i * (lh + item.getRowSpacing());
            if (FrameInfo.intersects(ix, iy, item.getWidth(), lh, clipX, clipY,
                    clipW, clipH)) {
                String text = item.getItemText(i);
                String paintText = "";
                // When flag 0x10000 is set, each character becomes '*', so the masked text keeps
                // the original length.
                if ((item.getFlags() & 0x10000) != 0) {
                    for (int j = 0; j < text.length(); j++) {
                        paintText += "*";
                    }
                } else {
                    paintText = text;
                }
                // The line ends at the right inset; e.g. x 0, width 200, inset 4 and string width
                // 60 start the text at 136.
                if (rtl) {
                    // paint from right to the left.
                    ix = item.getX() + item.getWidth()
                            - item.getItemLayout().getInset(3)
                            - font.stringWidth(paintText);
                }
                graphics.drawString(paintText, ix, iy);
            } // if
        }
    }
}
