/*
 * Renders attachment rows for a ListView by reusing one label: each call loads an ImageEntry's
 * icon and text into it and returns it. A row that is both selected and focused gets the marker
 * image drawn twice, one copy stacked below the other.
 */
package unnamed;

public final class AttachmentRenderer extends TextLabel implements ComponentFactory {

    public AttachmentRenderer(Image iconLabel){
        super("");
        this.iconLabel = iconLabel;
    }

    public final Item createComponentWithData(ListView animation, Object obj, int i, boolean focused) {
        // A row counts as selected only when it is focused and the list reports looping.
        selected = focused & animation.isLooping();
        if(obj == null)
            return null;
        ImageEntry entry = (ImageEntry)obj;
        if(selected)
        {
            setFocused(true);
            setIcon(entry.icon);
        } else
        {
            setFocused(false);
            setIcon(entry.icon);
        }
        getWidget().setBlendMode(0);
        setText(entry.label);
        return this;
    }

    public final Item createComponent(ListView animation) {
        return null;
    }

    public final void paintContent(Widget w) {
        super.paintContent(w);
        // checked mirrors the last setFocused call, so the marker needs both flags.
        if(selected && checked)
        {
            w.drawSprite(iconLabel, getX(), getY());
            w.drawSprite(iconLabel, getX(), getY() + iconLabel.getHeight());
        }
    }

    public final void setFocused(boolean flag) {
        super.setFocused(flag);
        checked = flag;
    }

    private Image iconLabel;
    private boolean selected;
    private boolean checked;
    
}
