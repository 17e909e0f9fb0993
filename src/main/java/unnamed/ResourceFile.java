package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A .res bundle: named images, style sections and string tables.
 */
public class ResourceFile {

	public static ResourceFile load(InputStream stream) throws IOException {
		throw new RuntimeException("not written yet");
	}

	public Bitmap getImage(String name) {
		throw new RuntimeException("not written yet");
	}

	public Bitmap getIcon(String name) {
		return getImage(name);
	}

	/**
	 * The names of the sections; the first one of a theme is its style table.
	 */
	public String[] getKeys() {
		throw new RuntimeException("not written yet");
	}

	public Hashtable getSection(String name) {
		throw new RuntimeException("not written yet");
	}

	/**
	 * A string table, e.g. getTable("locale", "en").
	 */
	public Hashtable getTable(String kind, String locale) {
		throw new RuntimeException("not written yet");
	}
}
