/*
 * Drives a TickerPanel from the list's animation loop. While the list runs, at most one check per
 * half second decides the ticker's step: it advances one tick if getIndex is unchanged since the
 * last check, or restarts when it changed.
 */
package unnamed;

final class TickerListView
        extends ListView {

    private long lastTick;
    private int lastFrame;
    private final TickerPanel tickerLabel;

    TickerListView(final MailMidlet app, final Screen model,
            final TickerPanel tickerLabel) {

        super(model);
        this.tickerLabel = tickerLabel;
        this.lastTick = System.currentTimeMillis();
        // -1 makes the first timed check see a changed index for any non-negative index, so it
        // resets instead of ticking.
        this.lastFrame = -1;
    }

    public final boolean animate() {

        System.out.println(" in animate");
        final boolean bool = super.animate();

        if (isRunning()) {
            final long millis = System.currentTimeMillis();

            // E.g. lastTick 1000: a call at 1400 skips, one at 1600 runs.
            if (millis - this.lastTick > 500) {
                this.lastTick = millis;

                if (this.lastFrame == this.getIndex()) {
                    this.tickerLabel.tick();
                } else {
                    this.lastFrame = this.getIndex();
                    this.tickerLabel.resetTick();
                }
                // A timed check always returns true, whatever super.animate returned.
                return true;
            }
        }
        return bool;
    }
}
