package unnamed;

/**
 * Font back end. Font handles are the native font objects of the platform.
 */
public interface IFontEngine {

	Object create(int face, int style, int size);

	int charWidth(Object font, char c);

	int getHeight(Object font);

	int measureChars(Object font, char[] chars, int offset, int length);

	int stringWidth(Object font, String text);
}
