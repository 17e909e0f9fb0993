package unnamed;

/**
 * Drawn on every form of the application (registered as animated on each).
 */
public class FormDrawable implements Drawable {
    private final MailMidlet app;

    public FormDrawable(MailMidlet app) {
        this.app = app;
    }

    /**
     * Repaints the current form, whose paint callback (FrameAnimator) then draws the next frame.
     */
    public void paint(Widget graphics) {
        if (app.currentForm != null) {
            app.currentForm.repaint();
        }
    }

    /**
     * Asks for a paint on every frame while there are animation frames to show.
     */
    public boolean animate() {
        return AppScreen.animationFrames != null;
    }
}
