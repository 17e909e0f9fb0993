package unnamed;

/**
 * The first screen: a header image over the splash content.
 */
public class SplashScreen extends AppScreen {
    private final Image headerImage;

    public SplashScreen(Image headerImage) {
        super();
        this.headerImage = headerImage;
    }

    public Image getHeaderImage() {
        return headerImage;
    }

    /**
     * The screen, then the header image centred at its top.
     */
    public void setWidget(Widget g) {
        super.setWidget(g);
        if (headerImage != null) {
            g.drawImage(headerImage, (getWidth() - headerImage.getWidth()) / 2, 0);
        }
    }

    /**
     * The style of the area under the header: the form is its own content pane.
     */
    public ItemLayout getBodyStyle() {
        return getMainLayout().getStyle();
    }
}
