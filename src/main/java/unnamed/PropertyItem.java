package unnamed;

/**
 * One row of a settings list: a title and a value that a SettingItem edits. The type decides the
 * editor: 1, 3, 4 text, 2 choice (value holds the option strings), 5 time, 6 password, 7 number.
 */
public final class PropertyItem {
    /** The row title, shown in the list and compared with the localized labels. */
    public String key;
    /** A String, an Integer (types 5 and 7) or the String[] options (type 2). */
    public Object value;
    /** The chosen option indexes of a type 2 row. */
    public int[] values;
    public byte type;
    /** Several options may be chosen at once. */
    public boolean multiple;
    public int maxLength;
    private boolean editable = true;

    public PropertyItem(String key, String value, byte type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public PropertyItem(String key, int value, byte type) {
        this.key = key;
        this.value = new Integer(value);
        this.type = type;
    }

    public PropertyItem(String key, int[] values, String[] options, boolean multiple) {
        this.key = key;
        this.values = values;
        this.value = options;
        this.multiple = multiple;
        this.type = 2;
    }

    public final int getValue() {
        return ((Integer) this.value).intValue();
    }

    public final void setValue(int value) {
        this.value = new Integer(value);
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public final boolean isEditable() {
        return this.editable;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** The value as the list shows it: the chosen options of a choice row, else the value. */
    public final String toString() {
        if (this.type == 2 && this.values != null) {
            Object[] options = (Object[]) this.value;
            String shown = "";
            for (int i = 0; i < this.values.length; i++) {
                if (this.values[i] >= 0 && this.values[i] < options.length) {
                    shown += (shown.length() > 0 ? ", " : "") + options[this.values[i]];
                }
            }
            return shown;
        }
        return this.value == null ? "" : this.value.toString();
    }
}
