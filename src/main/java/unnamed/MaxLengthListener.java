/*
 * Callback for a new maximum length; SettingItem stores it in its setting.
 */
package unnamed;

public interface MaxLengthListener {
	public void setMaxLength(int maxLength);
}
