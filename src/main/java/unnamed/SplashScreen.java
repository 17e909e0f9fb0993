package unnamed;

/**
 * The first screen: a header image over the splash content.
 */
public class SplashScreen extends AccountSession {
    private final Image headerImage;

    public SplashScreen(Image headerImage) {
        super();
        this.headerImage = headerImage;
    }

    public Image getHeaderImage() {
        return headerImage;
    }

    /**
     * The style of the area under the header.
     */
    public ItemLayout getBodyStyle() {
        throw new RuntimeException("not written yet");
    }
}
