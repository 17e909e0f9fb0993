/*
 * Screen that edits one setting: the constructor adds the setting's key as a label and an editor
 * chosen by the setting type, which is a text field, a set of check boxes, an exclusive choice, a
 * time field or a constrained text field. handle copies the editor state back into the setting for
 * commands 38, 65 and 66 and hands those to the application, and then every command goes to the
 * listener from setListener. The create methods build and show the screen in one step, so
 * setListener has to be called before the first command arrives.
 */
package unnamed;

import java.util.Vector;

public final class SettingItem extends AppScreen implements EventListener, MaxLengthListener
{
	private PropertyItem settings;
	private TextField textField;	
	private Selectable[] choiceItems;
	private CheckItem[] checkItems;
	private ItemSelector choiceGroup;
	private TimeField timeField;
	private EventListener listener;
	public static int instances = 0;

	/**
	 * Takes a command array; apart from that it differs from the single-command constructor only
	 * by putting a ModeListener on the first choice item.
	 */
	private SettingItem(PropertyItem settings, Command2[] commands) {
		// Display the setting label and a field for value changing
		super(commands);
		add(new BoxLayout(2));
		this.settings = settings;
		add(new TextLabel(this.settings.key));

		switch (this.settings.type) {
		case 1:
		case 3:
		case 4:
			// Types 1, 3 and 4 start from the setting's toString rather than its raw value,
			// limited to 255 characters.
			textField = new TextField(settings.toString(), 255);
			add(textField);
			break;
		case 2:
			{
				// option list: check boxes when several may be chosen, else an exclusive choice
				Object[] options = (Object[])settings.value;
				// values holds indices into the options; for example, options {A, B, C} with
				// values {0, 2} check A and C, and an index past the end throws
				// ArrayIndexOutOfBoundsException.
				if (settings.multiple) {
					checkItems = new CheckItem[options.length];
					for (int i = 0; i < options.length; i++) {
						checkItems[i] = new CheckItem(options[i].toString());
						add(checkItems[i]);
					}
					for (int i = 0; i < settings.values.length; i++) {
						checkItems[settings.values[i]].setChecked(true);
					}
				} else {
					choiceItems = new Selectable[options.length];
					choiceGroup = new ItemSelector();
					for (int i = 0; i < options.length; i++) {
						choiceItems[i] = new Selectable(options[i].toString());
						choiceGroup.addItem(choiceItems[i]);
						add(choiceItems[i]);
					}
					// Only the first choice item gets the ModeListener; with an empty option list,
					// index 0 throws here, and values[0] then picks the starting selection.
					choiceItems[0].setModeListener(new ModeListener(this));
					choiceGroup.selectIndex(settings.values[0]);
				}
			}
			break;
		case 5:
			timeField = new TimeField(settings.getValue());
			add((Item) timeField);
			// The screen registers itself, so a new maximum length from the time field is stored
			// in the setting.
			timeField.setMaxLengthListener((MaxLengthListener) this);
			break;
		case 6:
			textField = new TextField(settings.value.toString(), 255);
			textField.setConstraints(65536);
			add(textField);
			break;
		case 7:
			textField = new TextField(settings.value.toString(), 255);
			textField.setConstraints(2);
			add(textField);
			break;
		}
		
		add(MailMidlet.getInstance());
		// The screen is its own command listener, so handle sees every command before anything
		// else.
		setCommandListener((EventListener) this);
		setScrollableY(true);
		setScrollableX(false);
	}

	/**
	 * Builds the same layout from a single command, without attaching a ModeListener to the choice
	 * items.
	 */
	private SettingItem(PropertyItem settings, Command2 command) {
		// Display the setting label and a field for value changing
		super(new Command2[] { command });
		add(new BoxLayout(2));
		this.settings = settings;
		add(new TextLabel(this.settings.key));

		switch (this.settings.type) {
		case 1:
		case 3:
		case 4:
			textField = new TextField(settings.toString(), 255);
			add(textField);
			break;
		case 2:
			{
				// option list: check boxes when several may be chosen, else an exclusive choice
				Object[] options = (Object[])settings.value;
				if (settings.multiple) {
					checkItems = new CheckItem[options.length];
					for (int i = 0; i < options.length; i++) {
						checkItems[i] = new CheckItem(options[i].toString());
						add(checkItems[i]);
					}
					for (int i = 0; i < settings.values.length; i++) {
						checkItems[settings.values[i]].setChecked(true);
					}
				} else {
					choiceItems = new Selectable[options.length];
					choiceGroup = new ItemSelector();
					for (int i = 0; i < options.length; i++) {
						choiceItems[i] = new Selectable(options[i].toString());
						choiceGroup.addItem(choiceItems[i]);
						add(choiceItems[i]);
					}
					choiceGroup.selectIndex(settings.values[0]);
				}
			}
			break;
		case 5:
			timeField = new TimeField(settings.getValue());
			add((Item) timeField);
			timeField.setMaxLengthListener((MaxLengthListener) this);
			break;
		case 6:
			textField = new TextField(settings.value.toString(), 255);
			textField.setConstraints(65536);
			add(textField);
			break;
		case 7:
			textField = new TextField(settings.value.toString(), 255);
			textField.setConstraints(2);
			add(textField);
			break;
		}

		add(MailMidlet.getInstance());
		setCommandListener((EventListener) this);
		setScrollableY(true);
		setScrollableX(false);
	}

	/**
	 * Builds and shows the screen at once; the caller still has to call setListener before
	 * commands arrive.
	 */
	public static SettingItem create(PropertyItem setting, Command2 command) {
		SettingItem si = new SettingItem(setting, command);
		si.show();
		return si;
	}
	
	public static SettingItem create(PropertyItem setting, Command2[] commands) {
		SettingItem si = new SettingItem(setting, commands);
		si.show();
		return si;
	}
	
	/**
	 * Called by the time field; the limit is stored on the setting, not on the field.
	 */
	public final void setMaxLength(int maxLength) {
		settings.maxLength = maxLength;
	}
	
	/**
	 * Entry point for handling commands.
	 * 
	 * @param event
	 *            the command event
	 */
	public final void handle(ActionEvent event) {
		// Cases 38, 65 and 66 do the same thing: the value is saved before the application sees
		// the command, so its handler reads the edited setting.
		switch (event.getCommand().getId()) {
		case 38:
			// Copy data from the input form elements to the settings structs
			readValue();
			MailMidlet.getInstance().handleCommand(event);
			break;

		case 65:
			// Copy data from the input form elements to the settings structs
			readValue();
			MailMidlet.getInstance().handleCommand(event);
			break;
		case 66:
			// Copy data from the input form elements to the settings structs
			readValue();
			MailMidlet.getInstance().handleCommand(event);
			break;
		}
		
		// Every command, saved or not, then reaches the listener; if none was set, this throws
		// NullPointerException.
		listener.handle(event);
	}
	
	/**
	 * Copies the editor state back into the setting according to its type; a type with no editor
	 * case leaves the setting unchanged.
	 */
	private void readValue() {
		switch (settings.type) {
		case 1:
		case 3:
		case 4:
			settings.setValue(textField.getText());
			break;
		case 2:
			if (settings.multiple) {
				// Collects the checked indices in order: boxes 0 and 2 checked out of three give
				// values {0, 2}, and none checked gives an empty array.
				Vector indices = new Vector();
				for (int i = 0; i < checkItems.length; i++) {
					if (checkItems[i].isSelected())
						indices.addElement(new Integer(i));
				}
				int[] sel = new int[indices.size()];
				for (int i = 0; i < sel.length; i++) {
					sel[i] = ((Integer)indices.elementAt(i)).intValue();
				}
				settings.values = sel;
			} else {
				// Writes the first selected index into values[0] in place; if nothing is selected,
				// the old index stays.
				for (int i = 0; i < choiceItems.length; i++) {
					if (choiceItems[i].isSelected()) {
						settings.values[0] = i;
						break;
					}
				}
			}			
			break;
		case 5:
			settings.setValue(timeField.value);
			break;
		case 6:
			settings.setValue(textField.getText());
			break;
		case 7:
			// a value that is not a number leaves the setting unchanged
			try {
				// For example "-5" parses to -5, while an empty field or "5 " with a trailing
				// space is caught and leaves the value as it was.
				int value = Integer.parseInt(textField.getText());
				settings.setValue(value);
			} catch (Throwable t) {
			}
			break;
		}
	}
	
	public final void setListener(EventListener listener) {
		this.listener = listener;
	}
}
