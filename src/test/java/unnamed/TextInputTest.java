package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Typing into a text field through its own key handlers, and the rules of multi-tap and of
 * breaking text into rows.
 */
public class TextInputTest {

    /**
     * The platform, and the client's controller that the soft-key labels are looked up from
     * (made as startApp makes it; no string table is loaded, so labels stay empty).
     */
    @BeforeClass
    public static void phone() throws Exception {
        if (Platform.getInstance() == null) {
            Platform.init(PhoneTestSupport.boot());
        }
        if (MailMidlet.getInstance() == null) {
            java.lang.reflect.Constructor make = MailMidlet.class.getDeclaredConstructor();
            make.setAccessible(true);
            java.lang.reflect.Field instance = MailMidlet.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, make.newInstance());
        }
    }

    /** Presses and releases a key on the field, as the form hands keys on. */
    static void tap(Item item, int key) {
        item.keyPressed(key);
        item.keyReleased(key);
    }

    static int keyOfGameAction(int action) {
        for (int code = -1; code >= -20; code--) {
            if (Platform.getInstance().getGameAction(code) == action) {
                return code;
            }
        }
        throw new AssertionError("no key for game action " + action);
    }

    static TextField fieldOnForm(Registry form) {
        TextField field = new TextField("", 255);
        form.add(field);
        form.setFocusedItem(field);
        return field;
    }

    @Test
    public void typesMultiTapLettersChangesModeAndEndsEditingWithFire() {
        Registry form = new Registry();
        final String[] heard = new String[1];
        TextField field = fieldOnForm(form);
        field.setListener(new EventListener() {
            public void handle(ActionEvent e) {
                heard[0] = ((TextField) e.getSource()).getText();
            }
        });
        tap(field, '4');
        tap(field, '4');          // same key again: G becomes H
        tap(field, '3');          // another key commits H; lower case after a letter
        tap(field, '3');
        tap(field, '#');          // mode Abc -> ABC
        tap(field, '3');
        tap(field, '#');          // ABC -> abc
        tap(field, '#');          // abc -> 123
        tap(field, '7');
        tap(field, '7');          // in 123 every tap is a digit of its own
        assertEquals("HeD77", field.getText());
        assertEquals("123", field.getMode());
        assertTrue(field.isEditing());
        tap(field, keyOfGameAction(8));
        assertFalse(field.isEditing());
        assertEquals("HeD77", heard[0]);
    }

    @Test
    public void t9CommandCyclesTheInputModeAndWraps() {
        TextField field = fieldOnForm(new Registry());
        Command2 t9 = new InputModeCommand(field, "T9");
        String modes = field.getMode();
        for (int i = 0; i < 4; i++) {
            ActionEvent e = new ActionEvent(t9, 0);
            t9.performAction(e);
            assertTrue(e.isConsumed());
            modes += " " + field.getMode();
        }
        assertEquals("Abc ABC abc 123 Abc", modes);
    }

    @Test
    public void pendingLetterCyclesThroughDigitAndIsCommittedAfterThePause() throws Exception {
        Registry form = new Registry();
        TextField field = fieldOnForm(form);
        for (int i = 0; i < 5; i++) {
            tap(field, '2');      // A B C 2 and round to A again
        }
        assertEquals("A", field.getText());
        assertTrue(field.isPending());
        Thread.sleep(1100);
        for (int i = 0; i < 3 && field.isPending(); i++) {
            field.updateTimers();  // a blink tick may come first
        }
        assertFalse(field.isPending());
        tap(field, '2');
        assertEquals("Aa", field.getText());
    }

    @Test
    public void aHeldKeyEntersItsDigitOnceAndClearAtTheStartRemovesNothing() throws Exception {
        TextField field = fieldOnForm(new Registry());
        for (int i = 0; i < 3; i++) {
            field.cycleMode();    // Abc -> 123
        }
        field.keyPressed('5');
        Thread.sleep(900);
        for (int i = 0; i < 5; i++) {
            field.updateTimers(); // ticks while the key is still held
        }
        field.keyReleased('5');
        assertEquals("5", field.getText());
        tap(field, keyOfGameAction(2));   // caret to the start
        tap(field, Registry.clearKeyCode);
        assertEquals("5", field.getText());
    }

    @Test
    public void rowsBreakAtSpacesLineFeedsAndInsideLongWords() {
        TextArea area = new TextArea("one two three\nfourfivesix", 3, 10);
        ItemLayout style = new Style();
        style.setFont(new GlyphMetrics() {
            public int charWidth(char ch) {
                return 10;
            }

            public int getHeight() {
                return 12;
            }

            void drawChar(Widget graphics, char c, int x, int y) {
            }
        });
        area.setStyle(style);
        area.setWidth(80);        // eight characters a row
        assertEquals(4, area.getItemCount());
        assertEquals("one two", area.getItemText(0));
        assertEquals("three", area.getItemText(1));
        assertEquals("fourfive", area.getItemText(2));
        assertEquals("six", area.getItemText(3));
        area.setSingleLine(true);
        assertEquals(1, area.getItemCount());
    }

    @Test
    public void aFieldDrawsItsTextInsideItsBoundsOnTheRowsItsHeightHolds() {
        final StringBuffer inside = new StringBuffer();
        final int[] outside = new int[1];
        ItemLayout style = new Style();
        style.setFont(new GlyphMetrics() {
            public int charWidth(char ch) {
                return 10;
            }

            public int getHeight() {
                return 12;
            }

            void drawChar(Widget graphics, char c, int x, int y) {
                if (x < 30 || x + 10 > 110) {
                    outside[0]++;
                } else {
                    inside.append(c);
                }
            }
        });
        Widget g = Image.create(120, 60, 0xffffff).getGraphics();
        EditField body = new EditField("one\ntwo\nthree", true);       // the compose body
        body.setStyle(style);
        body.setX(30);
        body.setWidth(80);
        body.setHeight(3 * (12 + body.getRowSpacing()));
        ThemeManager.getInstance().getRenderer().paint(g, body);
        assertEquals("onetwothree", inside.toString());
        // the caret after "one" stands on the first row, where typing goes
        Image image = Image.create(120, 60, 0xffffff);
        body.moveCaretToX(body.getTextX() + 31, 0);
        style.setColor(0xff0000);
        LookAndFeel.getInstance().getTextFieldRenderer().paintCaret(image.getGraphics(), body);
        int[] pixel = new int[1];
        ((javax.microedition.lcdui.Image) image.image).getRGB(pixel, 0, 1, 60, 5, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);
        EditField to = new EditField("someone.long@example.com", true);  // To, right of its label
        to.setStyle(style);
        to.setX(30);
        to.setWidth(80);
        to.setHeight(12);
        ThemeManager.getInstance().getRenderer().paint(g, to);
        assertEquals(0, outside[0]);
    }
}
