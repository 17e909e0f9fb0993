package unnamed;

/**
 * The renderer that paints and sizes every kind of item.
 */
public class ThemeRenderer extends ComponentRenderer {

	public void paint(Widget graphics, ActionButton button) {
		throw new RuntimeException("not written yet");
	}

	public void paint(Widget graphics, ChoiceBox choiceBox) {
		throw new RuntimeException("not written yet");
	}

	public void paint(Widget graphics, ListBox listBox) {
		throw new RuntimeException("not written yet");
	}

	public void paint(Widget graphics, TextLabel label) {
		throw new RuntimeException("not written yet");
	}

	public void paint(Widget graphics, Selectable selectable) {
		throw new RuntimeException("not written yet");
	}

	public void paint(Widget graphics, ComboBox comboBox) {
		throw new RuntimeException("not written yet");
	}

	public void paint(Widget graphics, MultiTapField field) {
		throw new RuntimeException("not written yet");
	}

	public void paintCursor(Widget graphics, MultiTapField field) {
		throw new RuntimeException("not written yet");
	}

	public void paintCaret(Widget graphics, MultiTapField field) {
		paintCursor(graphics, field);
	}

	/**
	 * Paints a multi-line text item (TextListItem and its subclasses).
	 */
	public void paintItem(Widget graphics, TextListItem item) {
		throw new RuntimeException("not written yet");
	}

	public Size getPreferredSize(ActionButton button) {
		throw new RuntimeException("not written yet");
	}

	public Size getPreferredSize(ChoiceBox choiceBox) {
		throw new RuntimeException("not written yet");
	}

	public Size getPreferredSize(TextLabel label) {
		throw new RuntimeException("not written yet");
	}

	public Size getPreferredSize(Spacer spacer) {
		throw new RuntimeException("not written yet");
	}

	public Size getPreferredSize(Selectable selectable) {
		throw new RuntimeException("not written yet");
	}

	public Size getPreferredSize(ComboBox comboBox, boolean flag) {
		throw new RuntimeException("not written yet");
	}

	public Size getPreferredSize(MultiTapField field) {
		throw new RuntimeException("not written yet");
	}

	public Size getPreferredSize(ListBox listBox) {
		throw new RuntimeException("not written yet");
	}

	public boolean isRightToLeft() {
		throw new RuntimeException("not written yet");
	}
}
