/*
 * Text field for a phone keypad with two ways of entering text. In multi-tap input, repeated taps
 * on one digit key cycle through that key's letters and replace a pending character in place. When
 * predictive is set, key codes are inserted directly as characters. onKeyPressed starts and ends
 * editing and swaps the command bar between the field's Clear and T9 commands and the saved ones;
 * onKeyReleased passes keys to handleKey. updateTimers is called periodically: it blinks the
 * caret, enters a held key as its digit and commits a pending character after a pause. These calls
 * share caretPosition, hasPendingChar, counter and savedText, and resetPending ends a multi-tap
 * sequence; the static key maps are built on first use.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class MultiTapField extends TextComponent {

	/**
	 * Default for preserveItems in each new field.
	 */
	private static boolean globalEnabled = true;
	/**
	 * Start of the current caret blink phase, compared against blinkOnTime or blinkOffTime in
	 * updateTimers.
	 */
	private long blinkTimestamp = System.currentTimeMillis();
	private boolean cursorVisible = true;
	/**
	 * -1 means no caret has been placed yet; setText and handleKey move it into the range 0 to
	 * text length.
	 */
	private int caretPosition = -1;
	/**
	 * True between press and release; updateTimers uses it to detect a held key.
	 */
	private boolean keyPressed;
	/**
	 * Time of the last press, for the 800 ms hold check.
	 */
	private long lastKeyTime;
	/**
	 * True makes editing rearrange the whole command bar; false swaps only its default command.
	 */
	private boolean inlineMode = true;
	/**
	 * Time of the last release; a pending character is committed once commitDelay ms have passed
	 * since then.
	 */
	private long lastInputTime;
	/**
	 * Text as it was before the current multi-tap sequence; each further tap rebuilds the text
	 * from it, so the pending character is replaced rather than appended.
	 */
	private String savedText;
	private int commitDelay = 1000;
	/**
	 * True while the last inserted character can still be replaced by another tap of the same key.
	 */
	private boolean hasPendingChar;

	/**
	 * Delete the character before the cursor.
	 */
	protected final void deleteChar() {
		// The caret steps back first, so the character removed is the one that was just before the
		// old caret. At the start of the text there is none, and nothing is removed.
		String s = getText();
		if (s.length() > 0 && caretPosition > 0) {
			--caretPosition;
			super.setText(s.substring(0, caretPosition)
					+ s.substring(caretPosition + 1, s.length()));
			// Deleting ends any multi-tap sequence, so the next tap inserts a new character.
			resetPending();
			notifyCaret(0, caretPosition);
		}
	}

	protected final String getTypeName() {
		return "TextField";
	}

	/**
	 * After this, the next tap inserts a new character and starts again at the first letter of its
	 * key, because counter is 0.
	 */
	private final void resetPending() {
		hasPendingChar = false;
		savedText = null;
		counter = 0;
	}

	public final boolean isPending() {
		return hasPendingChar;
	}

	private void setMode(String s) {
		mode = s;
		repaint();
	}

	/**
	 * Advances to the next input mode, wrapping to the first, as the mode key does in handleKey.
	 */
	final void cycleMode() {
		// If the current mode is not in the list, nothing changes.
		for (int i = 0; i < modeList.length; i++) {
			if (modeList[i].equals(mode)) {
				setMode(modeList[(i + 1) % modeList.length]);
				return;
			}
		}
	}

	public final String getMode() {
		return mode;
	}

	public final String[] getModeList() {
		return modeList;
	}

	public MultiTapField() {
		super(1, 20);
	}

	/**
	 * Chooses the case for the "Abc" mode. It scans left from the character before the caret,
	 * skipping the pending one, and ignores spaces; a '.' or the start of the text gives upper
	 * case and any other character gives lower case. The result, "ABC" or "abc", is a key of
	 * keyMaps: for "Hi. " with the caret at 4 it finds '.' and returns "ABC".
	 */
	private String adjustCase(String str) {
		int wordRead = caretPosition - 1;
		if (hasPendingChar) {
			wordRead--;
		}
		String text = getText();
		// Clamps the start index when the caret lies past the end of the text.
		if (wordRead >= text.length())
			wordRead = text.length() - 1;
		for (; wordRead >= 0; wordRead--) {
			char ch = text.charAt(wordRead);
			if (ch == '.') {
				return str.toUpperCase();
			}
			if (ch != ' ')
				return str.toLowerCase();
		}
		return str.toUpperCase();
	}

	// A long press always yields the digit of the key.
	private char nextChar(int accum, int keyCode, boolean longPress) {
		// Built once and shared by all fields: the maps keyed "ABC", "abc" and "123" each go from
		// a digit's key code (48 to 57) to the characters of that key.
		if (keyMaps == null) {
			// Marks "Abc" as the mode whose case adjustCase decides.
			capitalizedWords.addElement("Abc");
			keyMaps = new Hashtable();
			Hashtable upperCaseMap = new Hashtable();
			for (int i = 0; i < keyLetters.length; i++) {
				upperCaseMap.put(new Integer(i + 48), keyLetters[i]);
			}
			keyMaps.put("ABC", upperCaseMap);
			Hashtable lowerCaseMap = new Hashtable();
			for (int j = 0; j < keyLetters.length; j++) {
				lowerCaseMap.put(new Integer(j + 48),
						keyLetters[j].toLowerCase());
			}
			keyMaps.put("abc", lowerCaseMap);
			Hashtable numericMap = new Hashtable();
			for (int k = 0; k < 10; k++) {
				numericMap.put(new Integer(k + 48), "" + k);
			}
			keyMaps.put("123", numericMap);
		}
		String str = mode;
		if (longPress) {
			str = "123";
		} else
		if (capitalizedWords.contains(str)) {
			str = adjustCase(str);
		}
		Hashtable codeMap = ((Hashtable) keyMaps.get(str));
		String keyGroup;
		if ((keyGroup = (String) codeMap.get(new Integer(keyCode))) != null) {
			// accum picks the character and wraps around: on key '2' ("ABC2"), accum 2 gives 'C'
			// and accum 4 gives 'A' again.
			return keyGroup.charAt(accum % keyGroup.length());
		}
		// 0 means the key has no entry, and handleKey then treats it as a non-character key.
		return (char) 0;
	}

	final void onReset() {
	}

	/**
	 * Sets the good old position of the caret.
	 */
	private void setCaret(int newPos) {
		// -1 is accepted, the same unset state that caretPosition starts in.
		if ((newPos >= -1) && (newPos <= getText().length())) {
			caretPosition = newPos;
		} else {
			throw new IllegalArgumentException("Illegal cursor position: "
					+ newPos);
		}
	}

	/**
	 * Get the good old position of the caret.
	 */
	public final int getCaretPosition() {
		if (getText() == null) {
			return 0;
		}
		// Caps the result at the text length; an unset caret of -1 is returned unchanged.
		return Math.min(getText().length(), caretPosition);
	}

	/**
	 * Sets the text string to the specified string and keeps the caret
	 * within it.
	 */
	public final void setText(String str) {
		super.setText(str);
		// Reported as a replacement with no position.
		notifyCaret(2, -1);
		// An unset caret goes to the end of the new text, and a caret past the end is pulled back
		// to the end.
		if (caretPosition < 0) {
			caretPosition = str.length();
		} else if (caretPosition > str.length()) {
			caretPosition = str.length();
		}
	}

	/**
	 * Key of the previous handleKey call; a different key ends the pending sequence.
	 */
	private int lastKeyCode;
	/**
	 * Number of taps on the current key so far; nextChar uses it as the letter index.
	 */
	private int counter = 0;
	/**
	 * forceCommit is set by updateTimers once a held key has been entered as its digit, so that
	 * onKeyReleased skips handleKey for that key.
	 */
	private boolean predictive = autoSwitchDefault, forceCommit;
	/**
	 * The bar's default command from before editing began, restored when editing ends.
	 */
	private Command2 savedCommands;
	/**
	 * Key that is being held, replayed by updateTimers.
	 */
	private int currentKeyCode;
	private static Hashtable keyMaps;

	private static boolean isActionKey(int keyCode) {
		if ((keyCode == Registry.clearKeyCode)
				|| (keyCode == Registry.deleteKeyCode)) {
			return true;
		}
		return false;
	}

	private boolean handleKey(int key, boolean timeout) {
		// A different key commits the pending character, so the new character is inserted after it
		// instead of replacing it.
		if ((lastKeyCode != key) && hasPendingChar) {
			resetPending();
		}
		lastKeyCode = key;
		if (predictive) {
			// Any positive key code is inserted as that character; other codes fall through to the
			// handling below.
			if (key > 0) {
				if (savedText == null) {
					savedText = getText();
				}
				if (caretPosition < 0)
					caretPosition = 0;
				insertText("" + (char) key);
				resetPending();
				notifyCaret(1, caretPosition);
				return true;
			}
		} else {
			// timeout makes nextChar use the digit map; the caret is raised from -1 to 0 so that
			// insertText works on an untouched field.
			char next = nextChar(counter, key, timeout);
			caretPosition = Math.max(caretPosition, 0);
			if (next != 0) {
				if (savedText == null)
					savedText = getText();
				if (!hasPendingChar) {
					insertText("" + next);
					hasPendingChar = true;
					counter++;
				} else {
					// The new letter goes at caretPosition - 1, where the pending one was. In
					// "ABC" mode, with savedText "ab", a first tap on '2' gives "abA" and caret 3,
					// and a second tap gives "abB".
					String newText = savedText.substring(0, caretPosition - 1)
							+ next
							+ savedText.substring(caretPosition - 1,
									savedText.length());
					hasPendingChar = true;
					counter++;
					super.setText(newText);
				}
				// In "123" mode each tap is final, so repeated taps on one key enter repeated
				// digits.
				if (mode.equals("123")) {
					resetPending();
					notifyCaret(1, caretPosition);
				} else if (counter == 1) {
					notifyCaret(1, caretPosition);
				} else {
					notifyCaret(2, caretPosition);
				}
				return true;
			}
		}
		int ga = Device.getInstance().getGameAction(key);
		// Game action 5 advances the caret by one, wrapping from past the end to 0; game action 2
		// moves it back, wrapping from before 0 to the end.
		if (ga == 5) {
			caretPosition++;
			if (caretPosition > getText().length()) {
				caretPosition = 0;
			}
			repaint();
			return true;
		}
		if (ga == 2) {
			caretPosition--;
			if (caretPosition < 0) {
				caretPosition = getText().length();
			}
			repaint();
			return true;
		}
		boolean modeChange = (key == modeSwitchKey);
		// Cycles the same way as cycleMode; with an unknown mode nothing changes, but the key is
		// still consumed.
		if (modeChange) {
			for (int i = 0; i < modeList.length; i++) {
				if (modeList[i].equals(mode)) {
					i++;
					if (i < modeList.length) {
						setMode(modeList[i]);
					} else {
						setMode(modeList[0]);
					}
					return true;
				}
			}
			return true;
		}
		if (isActionKey(key)) {
			deleteChar();
			return true;
		}
		// Key code 42 opens the symbol picker.
		boolean symbolsReq = (key == 42);
		if (symbolsReq) {
			showSymbolPicker();
			return true;
		}
		// false lets onKeyReleased pass the key on to the superclass.
		return false;
	}

	/**
	 * The caret is advanced before the splice, so str lands at the old caret and the caret ends
	 * just after it: text "ac", caret 1 and str "b" give "abc" with caret 2. A caret of -1 must
	 * first be raised to 0, as handleKey does, or substring(0, -1) throws.
	 */
	protected final void insertText(String str) {
		String text = getText();
		caretPosition++;
		setText(text.substring(0, caretPosition - 1) + str
				+ text.substring(caretPosition - 1, text.length()));
	}

	private void showSymbolPicker() {
		// Each symbol becomes a button that shares one listener; the 25 symbols of symbolTable
		// fill a grid of 5 rows by 5, shown in a dialog whose only command is Cancel.
		ValueEditHandler listener = new ValueEditHandler(this);
		char[] symbols = symbolList;
		LayoutContainer symbolList = new LayoutContainer(new GridLayout(
				symbols.length / 5, 5));
		for (int i = 0; i < symbols.length; i++) {
			ActionButton button = new ActionButton("" + symbols[i]);
			button.setAlignment(4);
			button.setListener(listener);
			symbolList.add(button);
		}
		Command2 cancel = new Command2("Cancel");
		DialogManager.show(null, symbolList, new Command2[] { cancel });
	}

	private static final char symbolTable[] = {
			'.', ',', '?', '!', '$', '@', '\'', '-', '_', ')', '(', ':', ';',
			'&', '/', '~', '\\', '%', '*',
			'#',
			'+', '>',
			'=', '<', '"',

	};

	public final void onKeyReleased(int key) {
		if (!isEnabled()) {
			return;
		}
		keyPressed = false;
		lastInputTime = System.currentTimeMillis();
		// A key already entered by the long-press timer is not handled again; forceCommit is
		// cleared here for the next key.
		if (!forceCommit) {
			if (handleKey(key, false)) {
				return;
			}
		}
		forceCommit = false;
		super.onKeyReleased(key);
	}

	public final void onFocusChanged(boolean focused) {
		super.onFocusChanged(focused);
		// Losing focus while editing ends editing and restores the commands, as a closing key does
		// in onKeyPressed, but notifyChanged is not called.
		if (!focused && isEditing()) {
			setEditing(false);
			if (inlineMode) {
				replaceCommands(clearCommand, t9Command, savedCommands);
			} else {
				Registry t = getCommandBar();
				t.setDefaultCommand(savedCommands);
				savedCommands = null;
			}
			keyPressed = false;
		}
	}

	public final void onKeyPressed(int key) {
		if (!isEnabled()) {
			return;
		}
		keyPressed = true;
		currentKeyCode = key;
		lastKeyTime = System.currentTimeMillis();
		// A letter key code switches this field to predictive input and sets the static default,
		// so fields created later start with predictive set too.
		if (autoSwitchEnabled && (!predictive)
				&& ((key >= 'a') && (key <= 'z') || (key >= 'A') && (key <= 'Z'))) {
			autoSwitchDefault = true;
			predictive = true;
		}
		// When not editing, a key that can edit starts editing and is consumed. That means a
		// character, action key or game action 8 when predictive is set, or an action key, digit
		// or game action 8, 2 or 5 otherwise; any other key goes to the superclass.
		if (!isEditing()) {
			if (!(isEnabled() && (predictive ? (key > 0)
					|| (Device.getInstance().getGameAction(key) == 8)
					|| isActionKey(key)
					: isActionKey(key)
							|| (key >= '0')
							&& (key <= '9')
							|| (Device.getInstance().getGameAction(key) == 8)
							|| (Device.getInstance().getGameAction(key) == 2)
							|| (Device.getInstance().getGameAction(key) == 5)))) {
			} else {
				setEditing(true);
				if (inlineMode) {
					t9Command.setEnabled(false);
					clearCommand.setEnabled(false);
					// Inline mode puts the disabled Clear and T9 commands at the front of the bar
					// and keeps the bar's previous default command in savedCommands.
					savedCommands = layoutCommands(clearCommand, t9Command);
				} else {
					{
						Registry t = getCommandBar();
						savedCommands = t.getDefaultCommand();
						t.setDefaultCommand(clearCommand);
					}
				}
				return;
			}
		}
		if (isEditing()) {
			int ca = Device.getInstance().getGameAction(key);
			// Game actions 8, 1 and 6 end editing; when predictive is set, only for negative key
			// codes, since positive codes are entered as characters.
			if (predictive ? (((key < 0) && ((ca == 8)
					|| (ca == 1) || (ca == 6)))
					) : ((ca == 8)
					|| (ca == 1) || (ca == 6))) {
				setEditing(false);
				if (inlineMode) {
					replaceCommands(clearCommand, t9Command, savedCommands);
				} else {
					Registry t = getCommandBar();
					t.setDefaultCommand(savedCommands);
					savedCommands = null;
				}
				notifyChanged();
				return;
			}
		}
		// While editing, keys are left to onKeyReleased and are not passed to the superclass.
		if (isEditing()) {
			return;
		}
		super.onKeyPressed(key);
	}

	/**
	 * The bar's commands removed during editing, put back by replaceCommands.
	 */
	private Command2 savedItems[];

	/**
	 * Only the first call in an editing session empties the bar, because savedItems stays set
	 * until replaceCommands clears it. When the device needs a menu command, one is added and kept
	 * in extraCommand so that replaceCommands can remove it. Both inserts use index 0, which
	 * leaves T9 first and Clear second.
	 */
	protected Command2 layoutCommands(Command2 clearCmd, Command2 t9Toggle) {
		Registry t = getCommandBar();
		Command2 saved = t.getDefaultCommand();
		if (preserveItems && (savedItems == null)) {
			savedItems = new Command2[t.getCommandCount()];
			for (int i = 0; i < savedItems.length; i++) {
				savedItems[i] = t.getCommand(i);
			}
			t.removeAllCommands();
			if (Device.getInstance().needsMenuCommand()) {
				getCommandBar().addMenuCommand();
				extraCommand = getCommandBar().getCommand(0);
			}
		}
		t.insertCommand(clearCmd, 0);
		t.insertCommand(t9Toggle, 0);
		t.setDefaultCommand(clearCmd);
		return saved;
	}

	private Command2 extraCommand;
	/**
	 * The caret is shown for 800 ms and hidden for 200 ms.
	 */
	private int blinkOnTime = 800, blinkOffTime = 200;
	private static boolean autoSwitchEnabled = true, autoSwitchDefault = false;
	/**
	 * When true, editing hides the bar's other commands until editing ends.
	 */
	private boolean preserveItems = globalEnabled;

	protected final boolean isEditable() {
		return true;
	}

	/**
	 * Toggles editing: a select starts editing, and the next select ends it, restores the commands
	 * and reports a change.
	 */
	protected final void onSelect() {
		if (!isEditing()) {
			setEditing(true);
			if (inlineMode) {
				t9Command.setEnabled(false);
				clearCommand.setEnabled(false);
				savedCommands = layoutCommands(clearCommand, t9Command);
			} else {
				Registry t = getCommandBar();
				savedCommands = t.getDefaultCommand();
				t.setDefaultCommand(clearCommand);
			}
			return;
		}
		if (isEditing()) {
			setEditing(false);
			if (inlineMode) {
				replaceCommands(clearCommand, t9Command, savedCommands);
			} else {
				Registry t = getCommandBar();
				t.setDefaultCommand(savedCommands);
				savedCommands = null;
			}
			notifyChanged();
			return;
		}
		if (isEditing()) {
			return;
		}
	}

	private void replaceCommands(Command2 clear, Command2 t9, Command2 saved) {
		Registry t = getCommandBar();
		t.removeCommand(clear);
		t.removeCommand(t9);
		if (extraCommand != null) {
			t.removeCommand(extraCommand);
		}
		t.setDefaultCommand(saved);
		if (preserveItems && (savedItems != null)) {
			// Re-adds the saved commands from last to first, then forgets them so that the next
			// layoutCommands saves the bar again.
			for (int i = savedItems.length - 1; i >= 0; i--) {
				t.addCommand(savedItems[i]);
			}
			savedItems = null;
		}
	}

	final void onHide() {
		if (isEditing()) {
			setEditing(false);
			Registry t;
			// The commands are restored only when a command bar is present.
			if (inlineMode && ((t = getCommandBar()) != null))  {
				replaceCommands(clearCommand, t9Command, savedCommands);
			}
			lastInputTime = System.currentTimeMillis();
			resetPending();
			keyPressed = false;
			forceCommit = false;
		}
	}

	final void onShow() {
		lastInputTime = System.currentTimeMillis();
		keyPressed = false;
		forceCommit = false;
	}

	public final void attach(Widget overlay) {
		LookAndFeel.getInstance().getTextFieldRenderer().paint(overlay,
				this);
		// The caret is drawn only during the shown phase of its blink, and only while the field
		// has focus and is enabled.
		if (cursorVisible && hasFocus() && isEnabled()) {
			LookAndFeel.getInstance().getTextFieldRenderer().paintCaret(overlay,
					this);
		}
	}

	protected final Size createView() {
		return LookAndFeel.getInstance().getTextFieldRenderer().getPreferredSize(this);
	}

	protected final void registerHandler() {
		getCommandBar().setOwner((Drawable) this);
	}

	// Blinks the caret, enters a key held for 800 ms as its digit and
	// commits a pending multi-tap character after a pause.
	public final boolean updateTimers() {
		boolean update = super.updateTimers();
		if (hasFocus()) {
			long time = System.currentTimeMillis();
			if (cursorVisible) {
				// A blink toggle returns at once, so the hold and commit checks wait until the
				// next tick.
				if ((time - blinkTimestamp) > blinkOnTime) {
					blinkTimestamp = time;
					cursorVisible = false;
					return true;
				}
			} else {
				if ((time - blinkTimestamp) > blinkOffTime) {
					blinkTimestamp = time;
					cursorVisible = true;
					return true;
				}
			}
			if (keyPressed) {
				// After 800 ms the held key is entered as its digit, once: forceCommit stays set
				// until the release, so later ticks while still held add nothing more.
				if (!forceCommit && time - lastKeyTime >= 800L) {
					forceCommit = true;
					handleKey(currentKeyCode, true);
				}
			} else if (hasPendingChar) {
				if (time - lastInputTime > commitDelay) {
					resetPending();
				}
			}
		} else {
			// Without focus the caret stays hidden.
			cursorVisible = false;
		}
		return update;
	}

	public final void moveCaretToX(int x, int y) {
		int position = 0;
		String text;
		int length = (text = getText()).length();
		GlyphMetrics font = getStyle().getFont();
		// x becomes relative to the text, and the caret goes to the last index whose prefix is
		// narrower than x, or to the end past the full width. For "abc" at 10 px a character, x 25
		// gives 2 and x 35 gives 3.
		x -= getTextX();
		for (int i = 0; (i < length)
				&& (x > font.measureString(text, 0, i)); i++) {
			position = i;
		}
		if ((position == length - 1) && font.stringWidth(text) < x) {
			position = length;
		}
		setCaret(position);
		repaint();
	}

	private EventMulticaster caretListener = new EventMulticaster();

	public final void setCaretListener(ChangeListener listener) {
		caretListener.addListener(listener);
	}

	// type is 0 for a removal, 1 for an insertion and 2 for a replacement.
	private void notifyCaret(int type, int pos) {
		if (caretListener != null) {
			caretListener.caretChanged(pos, type);
		}
	}

	final void setInitialText(String str) {
		super.setInitialText(str);
		// The caret is placed at the end of the initial text.
		setCaret(str.length());
	}

	private static String clearLabel = "Clear";
	private Command2 clearCommand = new ClearCommand(this, clearLabel);
	private static String t9Label = "T9";
	private Command2 t9Command = new InputModeCommand(this, t9Label);

	/**
	 * Characters for digit keys 0 to 9, each ending with its digit, so the digit can be reached by
	 * tapping as well as by a long press.
	 */
	private static final String[] keyLetters = { " 0", ".,?!'\"1-()@/:_",
			"ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" };

	/**
	 * Modes cycled by the '#' key and by cycleMode, in this order.
	 */
	private String modeList[] = modeNames;
	private String mode = "Abc";
	private static String modeNames[] = { "Abc", "ABC", "abc", "123" };
	/**
	 * Modes whose case adjustCase decides; filled in nextChar.
	 */
	private static Vector capitalizedWords = new Vector();
	private static char symbolList[] = symbolTable;
	// '#' key cycles through the input modes.
	private static int modeSwitchKey = 35;
}
