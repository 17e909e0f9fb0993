/*
 * Drives forms, layouts and modal dialogs through the platform's key entry points and its event
 * thread, not through the items' own handlers. The helpers share one pattern: settle queues a task
 * that queues a second one, so the test thread waits until earlier events and the paints they
 * caused are done. box gives each item a fixed size, and the layout numbers below follow from it.
 * showLater runs a dialog's blocking showAndWait on the event thread or on its own thread and
 * leaves a sentinel in an array, which await and awaitCurrent poll with a five-second cap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A form driven through the platform's own event path (soft keys to the command listener, the
 * arrows to the focus), and the modal dialog answering with the command pressed, keeping the
 * screen while it waits and scrolling its text.
 */
public class FormEventPathTest {

    @BeforeClass
    public static void phone() throws Exception {
        // Every test here calls Platform.getInstance(), so the platform TextInputTest.phone
        // prepares must exist first; the set-up runs it once for the class.
        TextInputTest.phone();
    }

    /**
     * Waits until the event thread has served everything queued before, and painted what that
     * queued: a task queued from the event thread runs in the round after that round's paints.
     */
    static void settle() throws InterruptedException {
        final Object done = new Object();
        // A one-slot array, because the anonymous Runnable cannot assign a local of the enclosing
        // method.
        final boolean[] ran = new boolean[1];
        Platform.getInstance().invokeLater(new Runnable() {
            public void run() {
                // A single invokeLater would only wait for tasks already queued; queueing again
                // from the event thread also waits out the paints of the round in which the outer
                // task ran.
                Platform.getInstance().invokeLater(new Runnable() {
                    public void run() {
                        synchronized (done) {
                            ran[0] = true;
                            done.notifyAll();
                        }
                    }
                });
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 5000;
            // The 100 ms wait rechecks the flag, so a notifyAll that lands before wait starts
            // still ends the loop; after 5 s settle returns without error and the next assertion
            // reports the failure.
            while (!ran[0] && System.currentTimeMillis() < end) {
                done.wait(100);
            }
        }
    }

    static Item box() {
        return new Item() {
            protected Size createLayoutState() {
                // A fixed 40 x 12 preferred size, so two boxes side by side are 80 wide and three
                // stacked are 36 high.
                return new Size(40, 12);
            }
        };
    }

    static void press(int key) {
        // Release follows press, as a real key sends it, so listeners that act on either event
        // both see it.
        Platform.getInstance().keyPressed(key);
        Platform.getInstance().keyReleased(key);
    }

    @Test
    public void softKeysReachTheListenerWithTheirIdsAndArrowsMoveTheFocus() throws Exception {
        AppScreen form = new AppScreen(new Command2[] {new Command2("Back", 30), new Command2("Next", 58)});
        final int[] heard = new int[2];
        form.setCommandListener(new EventListener() {
            public void handle(ActionEvent e) {
                // The first event goes to slot 0 and every later one to slot 1; this works because
                // slot 0 starts at 0 and both command ids are nonzero.
                heard[heard[0] == 0 ? 0 : 1] = e.getCommand().getId();
            }
        });
        form.setLayout(new BoxLayout(2));
        Item first = box();
        Item second = box();
        form.add(first);
        form.add(second);
        final StringBuffer told = new StringBuffer();
        second.setListener(new PaintListener() {
            public void onShow(Item item) {
                told.append("gained ");
            }

            public void onHide(Item item) {
                told.append("lost ");
            }
        });
        form.show();
        settle();
        assertSame(form, Platform.getInstance().getCurrent());
        // With no key pressed yet, showing the form gives the focus to the first item added.
        assertSame(first, form.getFocusedItem());

        press(Registry.SOFT_LEFT);
        press(Registry.SOFT_RIGHT);
        settle();
        assertEquals(58, heard[0]);   // the command added last sits on the left soft key
        assertEquals(30, heard[1]);

        int down = TextInputTest.keyOfGameAction(6);
        int up = TextInputTest.keyOfGameAction(1);
        // keyOfGameAction maps the MIDP game actions DOWN (6) and UP (1) to key codes, so the form
        // receives the same codes a handset's arrow keys send.
        press(down);
        settle();
        assertSame(second, form.getFocusedItem());
        press(down);                  // stays on the last item
        settle();
        assertSame(second, form.getFocusedItem());
        press(up);
        settle();
        assertSame(first, form.getFocusedItem());
        assertEquals("gained lost ", told.toString());   // focus listeners hear both ways
        // The box layout stacks the items vertically: the second starts at the first's y plus its
        // 12-pixel height.
        assertEquals(second.getY(), first.getY() + first.getHeight());
    }

    @Test
    public void borderLayoutGivesTheEdgesTheirPreferredSizeAndTheCenterTheRest() {
        LayoutContainer c = new LayoutContainer(new BorderLayout());
        c.setStyle(new ItemLayout());
        Item north = box();
        Item south = box();
        Item west = box();
        Item center = box();
        c.addWithConstraint(BorderLayout.NORTH, north);
        c.addWithConstraint(BorderLayout.SOUTH, south);
        c.addWithConstraint(BorderLayout.WEST, west);
        c.addWithConstraint(BorderLayout.CENTER, center);
        // Preferred size: width is west 40 plus center 40, which is 80; height is north 12, plus
        // the middle row's 12, plus south 12, which is 36.
        assertEquals(new Size(80, 36), c.getPreferredSize());
        c.setWidth(100);
        c.setHeight(80);
        c.validateLayout();
        // At 100 x 80, north and south take the full width at y 0 and y 80 - 12 = 68; west keeps
        // its 40 width between them, 80 - 24 = 56 high; center gets the remaining 60.
        assertEquals("0,0,100,12 0,68,100,12 0,12,40,56 40,12,60,56",
                bounds(north) + " " + bounds(south) + " " + bounds(west) + " " + bounds(center));
    }

    @Test
    public void aFlowStartsAfterPaddingAndMarginAndAGridGrowsBeyondItsRowsForMoreItems() {
        LayoutContainer flow = new LayoutContainer();
        flow.setStyle(new ItemLayout());
        flow.getStyle().setPadding(0, 0, 3, 0);
        Item item = box();
        item.setStyle(new ItemLayout());
        item.getStyle().setMargin(0, 0, 2, 0);
        flow.add(item);
        flow.setWidth(100);
        flow.setHeight(40);
        flow.validateLayout();
        // The third argument of the padding (3) and of the margin (2) both push the item
        // rightwards, so its x is 3 + 2 = 5.
        assertEquals(5, item.getX());

        LayoutContainer grid = new LayoutContainer(new GridLayout(1, 2));
        grid.setStyle(new ItemLayout());
        for (int i = 0; i < 3; i++) {
            grid.add(box());
        }
        // Three items do not fit the grid's 1 x 2 cells, so it adds a second row: 2 x 40 wide and
        // 2 x 12 high.
        assertEquals(new Size(80, 24), grid.getPreferredSize());   // two rows of 40 x 12
    }

    static String bounds(Item i) {
        // Written as x,y,width,height so that several items can be compared in one string.
        return i.getX() + "," + i.getY() + "," + i.getWidth() + "," + i.getHeight();
    }

    /** Shows the dialog on the given side and hands its answer back. */
    static Command2[] showLater(final Dialog dialog, boolean onEventThread) {
        // The "not yet" sentinel tells "no answer yet" apart from a null answer, which showAndWait
        // returns when it ends without a command.
        final Command2[] answer = new Command2[] {new Command2("not yet")};
        Runnable show = new Runnable() {
            public void run() {
                answer[0] = dialog.showAndWait(30, 30, 20, 20, true);
            }
        };
        if (onEventThread) {
            // On the event thread, showAndWait blocks the thread that delivers keys, so this path
            // tests that the dialog still receives and answers key presses while it waits.
            Platform.getInstance().invokeLater(show);
        } else {
            new Thread(show).start();
        }
        // Returns at once; the caller polls the slot with await.
        return answer;
    }

    static Command2 await(Command2[] answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Loops only while the sentinel is still in the slot; a null answer maps to a null label
        // and ends the loop. After 5 s the sentinel is returned, and assertSame then fails.
        while ("not yet".equals(answer[0] == null ? null : answer[0].getLabel()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return answer[0];
    }

    static void awaitCurrent(Registry form) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (Platform.getInstance().getCurrent() != form && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // settle after the switch, so the dialog has been painted and is ready for keys before the
        // test presses them.
        settle();
    }

    @Test
    public void aModalDialogReturnsThePressedCommandOnEitherThreadAndGivesTheScreenBack() throws Exception {
        Registry under = new Registry();
        // The screen the dialog must hand back when it closes.
        under.show();
        Command2 ok = new Command2("Ok", 27);
        Command2 cancel = new Command2("Cancel", 55);
        for (int round = 0; round < 2; round++) {
            boolean onEventThread = round == 1;
            Dialog dialog = new SafeCanvas();
            dialog.addCommand(cancel);
            // Cancel is added first and Ok second, so the right soft key carries Cancel, matching
            // the order the soft-key test shows.
            dialog.addCommand(ok);
            Command2[] answer = showLater(dialog, onEventThread);
            awaitCurrent(dialog);
            press(Registry.SOFT_RIGHT);
            assertSame("on the event thread: " + onEventThread, cancel, await(answer));
            settle();
            // After each round, whichever thread showed the dialog, the screen under it is current
            // again.
            assertSame(under, Platform.getInstance().getCurrent());
        }

        // Fire stands for the left soft key; the right one is dead while its command is blank.
        Dialog dialog = new SafeCanvas();
        dialog.addCommand(new Command2("", null));
        dialog.addCommand(ok);
        Command2[] answer = showLater(dialog, true);
        awaitCurrent(dialog);
        // This press reaches the blank right soft key and is ignored, so the answer can only come
        // from the next key.
        press(Registry.SOFT_RIGHT);
        press(-5);
        assertSame(ok, await(answer));

        // With no key, the timeout ends the wait with no command.
        Dialog quiet = new SafeCanvas();
        quiet.addCommand(ok);
        quiet.setTimeout(200);
        // Called directly on the test thread: with no key pressed, the 200 ms timeout ends the
        // wait with null.
        assertNull(quiet.showAndWait(30, 30, 20, 20, true));
    }

    @Test
    public void aFormShownWhileABoxWaitsGoesUnderItUntilTheBoxIsAnswered() throws Exception {
        Registry splash = new Registry();
        splash.show();
        Command2 ok = new Command2("Ok", 27);
        Dialog notice = new SafeCanvas();
        notice.addCommand(ok);
        Command2[] answer = showLater(notice, false);
        awaitCurrent(notice);
        Registry list = new Registry();
        list.show();                  // another thread shows the account list meanwhile
        settle();
        // The dialog stays on top; the list shown from another thread waits beneath it.
        assertSame(notice, Platform.getInstance().getCurrent());
        press(Registry.SOFT_LEFT);    // the box still has the keys
        assertSame(ok, await(answer));
        settle();
        // Once the box is answered, the list shown in the meantime becomes current, not the splash
        // that was under the box.
        assertSame(list, Platform.getInstance().getCurrent());

        // a wait box, with nothing to answer, gives way to the next screen
        Dialog wait = new SafeCanvas();
        Command2[] none = showLater(wait, false);
        awaitCurrent(wait);
        // A box with no commands cannot be answered by a key; showing another screen ends its wait
        // with null.
        splash.show();
        assertNull(await(none));
        assertSame(splash, Platform.getInstance().getCurrent());
    }

    @Test
    public void aMessageBoxTextLongerThanItsHeightScrollsWithUpAndDown() {
        TextArea text = new TextArea("1\n2\n3\n4", 2, 10);
        text.setEditable(false);
        text.setWidth(100);
        // The height is the preferred height minus two rows, each a font height plus the row
        // spacing, so two of the four lines fit.
        text.setHeight(text.getPreferredHeight() - 2 * (text.getStyle().getFont().getHeight() + text.getRowSpacing()));
        int down = TextInputTest.keyOfGameAction(6);
        for (int i = 0; i < 3; i++) {
            // The first two presses scroll one line each; the third finds the last line already
            // showing and does nothing.
            TextInputTest.tap(text, down);   // stops at the last row
        }
        assertEquals("3 4 ", text.getItemText(0) + " " + text.getItemText(1) + " " + text.getItemText(2));
        TextInputTest.tap(text, TextInputTest.keyOfGameAction(1));
        assertEquals("2", text.getItemText(0));
    }
}
