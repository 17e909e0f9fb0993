package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A .res bundle: named images, style sections and string tables.
 *
 * The file is UTF-8 text, one entry a line. Empty lines and lines starting with # are skipped.
 * <ul>
 * <li>[name] starts a section of key=value lines; getKeys lists the section names in file order
 * and getSection(name) gives one as a Hashtable of Strings (a theme's first one is its style).</li>
 * <li>[kind locale] (two words) starts a string table, e.g. [locale en] for
 * getTable("locale", "en").</li>
 * <li>The section [images] names the images: name=WxH is a blank, fully transparent image of that
 * size; name=/path.png is the PNG of that path on the class path.</li>
 * </ul>
 * The key is everything before the first '=', the value everything after it; \n in a value stands
 * for a line break.
 */
public class ResourceFile {

	private final Vector sectionNames = new Vector();

	private final Hashtable sections = new Hashtable();

	private final Hashtable tables = new Hashtable();

	private final Hashtable images = new Hashtable();

	public static ResourceFile load(InputStream stream) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		while ((count = stream.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		stream.close();
		String text = new String(bytes.toByteArray(), "UTF-8");
		ResourceFile file = new ResourceFile();
		Hashtable current = null;
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end);
			start = end + 1;
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				String name = line.substring(1, line.length() - 1).trim();
				current = new Hashtable();
				if (name.indexOf(' ') > 0) {
					file.tables.put(name, current);
				} else {
					file.sectionNames.addElement(name);
					file.sections.put(name, current);
				}
				continue;
			}
			int equals = line.indexOf('=');
			if (current == null || equals < 0) {
				throw new IOException("Bad resource line: " + line);
			}
			current.put(line.substring(0, equals), unescape(line.substring(equals + 1)));
		}
		return file;
	}

	private static String unescape(String value) {
		int index;
		while ((index = value.indexOf("\\n")) >= 0) {
			value = value.substring(0, index) + "\n" + value.substring(index + 2);
		}
		return value;
	}

	/**
	 * The image of that name in the [images] section, made on first use; null for an unknown name.
	 */
	public Bitmap getImage(String name) {
		Bitmap image = (Bitmap) images.get(name);
		Hashtable entries = getSection("images");
		String value;
		if (image != null || entries == null || (value = (String) entries.get(name)) == null) {
			return image;
		}
		if (value.startsWith("/")) {
			try {
				image = Bitmap.load(value);
			} catch (IOException e) {
				System.out.println("Could not load image " + value + ": " + e);
				return null;
			}
		} else {
			int x = value.indexOf('x');
			int width = Integer.parseInt(value.substring(0, x).trim());
			int height = Integer.parseInt(value.substring(x + 1).trim());
			image = Bitmap.createRgb(new int[width * height], width, height);
		}
		images.put(name, image);
		return image;
	}

	public Bitmap getIcon(String name) {
		return getImage(name);
	}

	/**
	 * The names of the sections; the first one of a theme is its style table.
	 */
	public String[] getKeys() {
		String[] keys = new String[sectionNames.size()];
		sectionNames.copyInto(keys);
		return keys;
	}

	public Hashtable getSection(String name) {
		return (Hashtable) sections.get(name);
	}

	/**
	 * A string table, e.g. getTable("locale", "en").
	 */
	public Hashtable getTable(String kind, String locale) {
		return (Hashtable) tables.get(kind + " " + locale);
	}
}
