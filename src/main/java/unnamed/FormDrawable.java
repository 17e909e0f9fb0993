package unnamed;

/**
 * Drawn on every form of the application (registered as animated on each).
 */
public class FormDrawable implements Drawable {
    private final MailMidlet app;

    public FormDrawable(MailMidlet app) {
        this.app = app;
    }

    public void paint(Widget graphics) {
        throw new RuntimeException("not written yet");
    }

    public boolean animate() {
        throw new RuntimeException("not written yet");
    }
}
