package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Selecting in a list with the arrow keys through its own key handlers, its scrolling, and the
 * value a settings row shows.
 */
public class ListSelectionTest {

    @BeforeClass
    public static void phone() throws Exception {
        TextInputTest.phone();
    }

    @Test
    public void arrowsMoveAndScrollTheSelectionAndFireHandsTheSelectedItemOn() {
        ListView list = new ListView(new ItemListModel(new String[] {"a", "b", "c", "d", "e"}));
        list.setStyle(new Style());
        list.setScrollVisible(false);
        final Vector painted = new Vector();
        list.setRenderer(new ComponentFactory() {
            public Item createComponentWithData(ListView a, final Object data, int index, boolean selected) {
                Item row = new Item() {
                    protected Size createLayoutState() {
                        return new Size(50, 10);
                    }

                    public void paint(Widget g, boolean background) {
                        painted.addElement(data + "@" + getY());
                    }
                };
                row.setStyle(new Style());
                return row;
            }

            public Item createComponent(ListView a) {
                return null;
            }
        });
        list.setWidth(50);
        list.setHeight(30);       // three rows show at a time
        final Object[] heard = new Object[1];
        list.setListener(new EventListener() {
            public void handle(ActionEvent e) {
                heard[0] = ((ListView) e.getSource()).getSelected();
            }
        });
        int up = TextInputTest.keyOfGameAction(1);
        int down = TextInputTest.keyOfGameAction(6);
        for (int i = 0; i < 4; i++) {
            TextInputTest.tap(list, down);
            assertTrue(list.isEditing());
        }
        TextInputTest.tap(list, down);    // at the end the key is left to the form
        assertFalse(list.isEditing());
        assertEquals(4, list.getSelectedIndex());
        list.paint(new Widget());
        assertEquals("[c@0, d@10, e@20]", painted.toString());
        TextInputTest.tap(list, up);
        painted.removeAllElements();
        list.paint(new Widget());
        assertEquals("[c@0, d@10, e@20]", painted.toString());
        TextInputTest.tap(list, TextInputTest.keyOfGameAction(8));
        assertEquals("d", heard[0]);
        assertSame(heard[0], list.getSelectedItem());
    }

    @Test
    public void aListAskedNotFocusableTakesTheFocusAndTheArrowsOnceItHasRows() throws Exception {
        ItemList model = new ItemList();
        ListView list = new ListView(model);
        list.setFocusable(false);     // as the mailbox and the attachment strip ask
        Registry form = new Registry();
        form.onShow();
        form.add(list);
        form.updateFocus();
        assertNull(form.getFocusedItem());
        model.addItem("first");
        model.addItem("second");
        ThemeLookTest.settle();       // the rows are told on the event thread
        assertSame(list, form.getFocusedItem());
        form.keyPressed(TextInputTest.keyOfGameAction(6));
        assertEquals("second", list.getSelected());
        form.remove(list);            // as the mailbox while its loading panel shows
        form.add(list);
        assertSame(list, form.getFocusedItem());
    }

    @Test
    public void choiceRowShowsItsChosenOptions() {
        String[] options = {"No", "Yes"};
        assertEquals("Yes", new PropertyItem("k", new int[] {1}, options, false).toString());
        assertEquals("No, Yes", new PropertyItem("k", new int[] {0, 1}, options, true).toString());
        // the cleanup schedule passes the option count when the stored value matches none
        assertEquals("", new PropertyItem("k", new int[] {2}, options, false).toString());
        assertEquals("12", new PropertyItem("k", 12, (byte) 7).toString());
        // a selected row with no value, drawn before the row has its width, does not scroll
        ListView list = new ListView(new ItemListModel(new PropertyItem[0]));
        list.setFocused(true);
        TickerPanel row = new TickerPanel();
        assertSame(row, row.createComponentWithData(list, new PropertyItem("k", "", (byte) 1), 0, true));
    }
}
