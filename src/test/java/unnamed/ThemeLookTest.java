/*
 * Checks, through the client's own widgets, how the theme bundle's styles reach components, how
 * the fire key changes check items and a radio group, how a loading label turns its frames, how
 * scaled and animated frames report changed rows, and how fonts measure and wrap text. The setup
 * reuses the text-input tests' setup, so the Platform and MailMidlet singletons exist before any
 * widget is built. The fire key is found through the platform's game-action mapping instead of a
 * fixed code. The fire-key test waits on the event thread with settle, and pixel colours are read
 * back by the shared pixel helper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The theme bundle's styles on components, the fire key on check boxes and radio buttons, the
 * rows of a scaled animation frame, and the breaking of a label's text into lines.
 */
public class ThemeLookTest {

    @BeforeClass
    public static void phone() throws Exception {
        // The other class guards each step with a null check, so running both test classes in one
        // JVM builds the platform and the controller only once.
        TextInputTest.phone();
    }

    @Test
    public void stylesOfTheThemeBundleAndOfTheStartupTableReachComponents() throws Exception {
        ResourceFile theme = ResourceFile.load(ThemeLookTest.class.getResourceAsStream("/theme.res"));
        // Only the first section of the bundle is used; a plain bgColor is put into it so the
        // asserts below can show that the component-specific keys win over it.
        Hashtable styleTable = theme.getSection(theme.getKeys()[0]);
        styleTable.put("bgColor", "127CC3");
        ThemeManager.getInstance().applyStyles(styleTable);
        ItemLayout button = new CheckBox("x").getStyle();
        assertEquals(0xE6F1F9, button.getFillColor());      // Button.bgColor beats bgColor
        assertEquals(0x127CC3, button.getFocusColor());
        ItemLayout label = new TextLabel("x").getStyle();
        assertEquals(0xE6F1F9, label.getFillColor());       // Label.bgColor beats bgColor
        assertEquals(0, label.getOpacity());                // Label.transparency
        assertEquals(0x000000, label.getColor());
        // A list's selected row shows: its bar (here the Login editor's) is not the list's
        // background, and the focused text reads on it.
        ItemLayout bar = new TickerPanel().createComponent(null).getStyle();
        assertTrue(bar.getOpacity() != 0);
        assertTrue(bar.getFillColor() != new ListView(new String[0]).getStyle().getFillColor());
        assertTrue(label.getFocusColor() != bar.getFillColor());
        // Each item gets its own style: changing one leaves the next untouched.
        label.setBackground(0x123456);
        assertEquals(0xE6F1F9, new TextLabel("y").getStyle().getFillColor());
    }

    @Test
    public void fireTogglesACheckBoxBeforeItsListenersHearButNotAReadOnlyOrDisabledOne() throws Exception {
        // Searches key codes -1 down to -20 for the one the platform maps to game action 8 (FIRE
        // in MIDP) and fails the test with an AssertionError if none maps.
        int fire = TextInputTest.keyOfGameAction(8);
        CheckBox box = new CheckBox("x");
        final boolean[] heard = new boolean[1];
        box.setListener(new EventListener() {
            public void handle(ActionEvent e) {
                heard[0] = ((CheckBox) e.getSource()).isChecked();
            }
        });
        TextInputTest.tap(box, fire);
        assertTrue(box.isChecked());
        // The checked state is asserted at once, but the listener's view only after settle,
        // because the listener runs later on the event thread; without the wait heard[0] could
        // still be false.
        settle();
        assertTrue(heard[0]);
        TextInputTest.tap(box, fire);
        assertFalse(box.isChecked());

        CheckItem readOnly = new CheckItem("inbox");
        readOnly.setChecked(true);
        readOnly.setReadOnly(true);
        // A read-only item keeps its checked state through fire.
        TextInputTest.tap(readOnly, fire);
        assertTrue(readOnly.isChecked());

        CheckItem disabled = new CheckItem("calendar");
        disabled.setEnabled(false);
        // A disabled item stays unchecked through fire.
        TextInputTest.tap(disabled, fire);
        assertFalse(disabled.isChecked());
    }

    /**
     * Waits until the event thread has run what was queued before, such as the listeners.
     */
    static void settle() throws InterruptedException {
        // A one-element array lets the anonymous Runnable set a flag that this thread reads; both
        // sides lock on the array, so the notify cannot be lost between the check and the wait.
        final boolean[] ran = new boolean[1];
        Platform.getInstance().invokeLater(new Runnable() {
            public void run() {
                synchronized (ran) {
                    ran[0] = true;
                    ran.notifyAll();
                }
            }
        });
        synchronized (ran) {
            // Waits at most 50 times 100 ms, about five seconds, then returns even if the task
            // never ran, so a stalled event thread shows up as a failed assertion instead of a
            // hang.
            for (int i = 0; i < 50 && !ran[0]; i++) {
                ran.wait(100);
            }
        }
    }

    @Test
    public void fireMovesTheSelectionOfARadioGroupAndNeverClearsIt() {
        int fire = TextInputTest.keyOfGameAction(8);
        ItemSelector group = new ItemSelector();
        Selectable a = new Selectable("a");
        Selectable b = new Selectable("b");
        a.setSelected(true);
        group.addItem(a);
        group.addItem(b);
        // Radio buttons sit straight on the form (signature settings): pressed, they take its style.
        Registry form = new Registry();
        form.add(a);
        form.add(b);
        // Press and release are split here, unlike tap, so the pressed style can be checked while
        // the key is still down.
        b.keyPressed(fire);
        assertTrue(b.getStyle() == form.getPressedStyle());
        b.keyReleased(fire);
        assertTrue(b.isSelected());
        assertFalse(a.isSelected());
        // Firing the button that is already selected leaves it selected, so the group never ends
        // up with nothing chosen.
        TextInputTest.tap(b, fire);
        assertTrue(b.isSelected());
        TextInputTest.tap(a, fire);
        assertTrue(a.isSelected());
        assertFalse(b.isSelected());
    }

    @Test
    public void aLoadingLabelTurnsThroughItsFramesWhileRunningAndShowsTheTextAloneWhenStopped() {
        // loadingFrames is a shared static array; each element is replaced by a distinct 4 by 4
        // image, so the identity checks below tell the frames apart.
        Image[] frames = AppScreen.loadingFrames;
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Image.create(4, 4, i);
        }
        InfoView view = new InfoView("loading");
        view.running = true;
        view.refresh();
        // The first refresh while running shows frames[1], and the fourth refresh in all brings
        // the icon back to frames[0].
        assertTrue(view.getIcon() == frames[1]);
        view.refresh();
        view.refresh();
        view.refresh();
        assertTrue(view.getIcon() == frames[0]);
        view.running = false;
        view.refresh();
        // Once running is false, a refresh removes the icon and leaves the text alone.
        assertTrue(view.getIcon() == null);
    }

    @Test
    public void aFrameScaledToHalfWhoseOnlyChangedRowIsNotSampledChangesNoRow() {
        Vector at = new Vector();
        Vector rows = new Vector();
        at.addElement(new Integer(0));          // a 4 x 4 frame that changes row 0 alone
        rows.addElement(new byte[4]);
        AnimationFrame frame = new AnimationFrame(100, new byte[16], at, rows, false);
        AnimationFrame half = new AnimationFrame(100, new byte[4], frame, 0x20000, 0x20000, 2, 2);   // rows 1 and 3
        // Only row 0 of the source changed and the scaled frame samples other rows, so getRow must
        // give null for both of its rows; a non-null row would mean an unchanged row was reported
        // as changed.
        assertTrue(AnimationFrame.getRow(half, 0) == null && AnimationFrame.getRow(half, 1) == null);
    }

    @Test
    public void aTickerScrollsOnlyWhenEnabledAndStartsOverOnceTheTextHasGoneBy() {
        TextLabel label = new TextLabel("a sender name too long");
        label.setWidth(40);
        label.startAnimation(0L, true);
        // Without setAnimationEnabled, startAnimation leaves the ticker still, and updateTimers
        // reports nothing to repaint.
        assertFalse(label.updateTimers());
        label.setAnimationEnabled(true);
        label.startAnimation(0L, true);
        assertTrue(label.updateTimers());
        // One tick moves the text 2 pixels left.
        assertEquals(-2, label.getScrollOffset());
        int textWidth = label.getStyle().getFont().stringWidth(label.getText());
        int last;
        // Ticks until the offset stops falling, which is the jump back to the right; last then
        // holds the final offset before that jump.
        do {
            last = label.getScrollOffset();
            label.updateTimers();
        } while (label.getScrollOffset() < last);
        // One more 2-pixel step from last would put the text's right edge past the label's left
        // edge, so the text had fully scrolled out.
        assertTrue(last - 2 < -textWidth);                  // the whole text had gone by
        assertEquals(40, label.getScrollOffset());          // and comes in again from the right
    }

    @Test
    public void fontsMeasureTheSliceFromTheBeginIndexToTheEndIndex() {
        GlyphMetrics font = new TextLabel("x").getStyle().getFont();
        // The third argument is an end index, not a length: "abcdef" from 2 to 4 is "cd".
        assertEquals(font.stringWidth("cd"), font.measureString("abcdef", 2, 4));
        GlyphMetrics strip = GlyphMetrics.register("slice", null, new int[] {0, 1, 3}, new int[] {1, 2, 4}, "abc");
        assertEquals(6, strip.measureString("abc", 1, 3));
    }

    @Test
    public void aTriangleWhoseCornersShareOneRowIsDrawnAsALine() {
        Bitmap sheet = Bitmap.create(10, 5, 0xffffff);
        Widget g = sheet.getGraphics();
        g.setColor(0x000000);
        // All three corners lie on row 2; the fill must cover that row and leave row 3 white.
        g.fillTriangle(1, 2, 5, 2, 8, 2);
        assertEquals(0x000000, pixel(sheet, 5, 2));
        assertEquals(0xffffff, pixel(sheet, 5, 3));
    }

    /**
     * An image of one frame stands still; in a longer one each later frame draws its own rows
     * and reports them as its changed range.
     */
    @Test
    public void anAnimatedImageShowsItsLaterFramesAndAOneFrameImageStandsStill() throws Exception {
        AnimatedImage still = AnimatedImage.read(animation(1));
        // A one-frame image never reports a change, however often it is animated.
        assertFalse(still.animate());
        assertFalse(still.animate());

        AnimatedImage image = AnimatedImage.read(animation(3));
        // The result of the first call is not checked; the next call is the one that shows frame
        // 1.
        image.animate();
        assertTrue(image.animate());                        // frame 1: row 2 turns black
        assertEquals(2, image.getCurrentFrame().getY());
        Bitmap sheet = Bitmap.create(1, 4, 0xffffff);
        // Draws the current frame onto a 1 by 4 white sheet, so single pixels show which rows the
        // frame turned black.
        sheet.getGraphics().drawSprite(image, 0, 0);
        assertEquals(0x000000, pixel(sheet, 0, 2));
        assertEquals(0xffffff, pixel(sheet, 0, 1));
        assertTrue(image.animate());                        // frame 2: row 0 as well
        assertEquals(0, image.getCurrentFrame().getY());
    }

    /**
     * One pixel wide, four high, white; frames after the first follow at once, frame k + 1
     * turning row 2 and then row 0 black.
     */
    private static java.io.DataInputStream animation(int frames) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(2);
        out.writeInt(0xffffff);
        out.writeInt(0x000000);
        out.writeShort(1);
        out.writeShort(4);
        out.writeByte(frames);
        out.writeInt(100000);
        out.writeBoolean(true);
        out.write(new byte[4]);
        for (int i = 1; i < frames; i++) {
            out.writeInt(0);
            out.writeBoolean(false);                        // changed rows only
            out.writeBoolean(false);
            // The first later frame names row 2 and the second names row 0, which the getY
            // assertions of 2 and then 0 read back.
            out.writeShort(i == 1 ? 2 : 0);
            out.writeByte(1);
            out.writeShort(-1);
        }
        return new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()));
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        ((javax.microedition.lcdui.Image) image.image).getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte that getRGB returns, so the tests compare plain 24-bit
        // colours.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void wrappingBreaksAtSpacesAndInsideAWordTooLongForALine() {
        GlyphMetrics font = new TextLabel("x").getStyle().getFont();
        // The room is the width of "hello wor", so "hello world" cannot share a line and breaks at
        // its space, while the 16-letter word is wider than the room and must be split inside
        // itself.
        int room = font.stringWidth("hello wor");
        Vector lines = TextLabel.wrap(font, "hello world abcdefghijklmnop", room);
        assertEquals("hello", lines.elementAt(0));
        assertEquals("world", lines.elementAt(1));
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(font.stringWidth((String) lines.elementAt(i)) <= room);
        }
        StringBuffer joined = new StringBuffer();
        // Joining the pieces after the first two lines checks that splitting the long word dropped
        // or added no characters.
        for (int i = 2; i < lines.size(); i++) {
            joined.append(lines.elementAt(i));
        }
        assertEquals("abcdefghijklmnop", joined.toString());
    }
}
