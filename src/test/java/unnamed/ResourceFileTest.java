/*
 * Checks ResourceFile.load against bundles on the test classpath and against small texts written
 * inline. Both go through the same stream-based loader: bundles as class resources, inline text as
 * its UTF-8 bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.junit.Test;

public class ResourceFileTest {

    private static ResourceFile shipped(String name) throws IOException {
        return ResourceFile.load(ResourceFileTest.class.getResourceAsStream(name));
    }

    private static ResourceFile parse(String text) throws IOException {
        return ResourceFile.load(new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    /** The start-up strings and the theme as MailMidlet reads them. */
    @Test
    public void readsShippedBundles() throws IOException {
        // Locale tables are looked up by kind and name, here locale and en.
        assertEquals("Welcome", shipped("/strings.res").getTable("locale", "en").get("key.welcome"));

        ResourceFile theme = shipped("/theme.res");
        assertEquals("style", theme.getKeys()[0]);
        assertEquals("ffffff", theme.getSection(theme.getKeys()[0]).get("bgColor"));
        assertEquals("OK", theme.getTable("locale", "en").get("key.OK"));
        assertEquals("POP3/IMAP", theme.getTable("locale", "en").get("key.POP3/IMAP"));
        Bitmap dialog = theme.getImage("dialog");
        assertEquals(16, dialog.getWidth());
        assertEquals(16, dialog.getHeight());
        // getIcon returns the very Bitmap instance getImage returned, not a second one.
        assertSame(dialog, theme.getIcon("dialog"));
        assertEquals(12, theme.getImage("10").getWidth());
        // An absent image yields null, not an exception.
        assertNull(theme.getImage("missing"));
    }

    /** Tables stay out of the section list; CRLF, comments, '=' in values and \n escapes. */
    @Test
    public void formatRules() throws IOException {
        // Section b, then a locale table, then an empty section a, with CRLF endings, a comment
        // line and a blank line.
        ResourceFile file = parse("# c\r\n[b]\r\nk=v=w\r\n\r\n[locale en]\r\nkey.x:=a\\nb\r\n[a]\r\n");
        // Only the plain sections, in file order; the locale table is left out.
        assertArrayEquals(new String[] {"b", "a"}, file.getKeys());
        // Only the first '=' splits key from value.
        assertEquals("v=w", file.getSection("b").get("k"));
        Hashtable table = file.getTable("locale", "en");
        // The colon stays in the key, and the two-character escape in the value becomes a newline.
        assertEquals("a\nb", table.get("key.x:"));
        assertNull(file.getTable("locale", "ru"));
        try {
            // A key-value line before any section header makes load throw IOException.
            parse("k=v\n");
            fail("an entry before any section");
        } catch (IOException expected) {
        }
    }
}
