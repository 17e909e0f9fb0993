/*
 * Plain holder that pairs a bitmap icon with a text label; both fields stay null until assigned.
 */
package unnamed;

public final class ImageEntry {
    public Bitmap icon;

    public String label;
}
