package unnamed;

final class AnimationTicker
        extends Animation {

    private long lastTick;
    private int lastFrame;
    private final TickerPanel tickerLabel;

    AnimationTicker(final MailMidlet resMgr, final Screen screen,
            final TickerPanel tickerLabel) {

        super(screen);
        this.tickerLabel = tickerLabel;
        this.lastTick = System.currentTimeMillis();
        this.lastFrame = -1;
    }

    public final boolean animate() {

        System.out.println(" in animate");
        final boolean bool = super.animate();

        if (isRunning()) {
            final long millis = System.currentTimeMillis();

            if (millis - this.lastTick > 500) {
                this.lastTick = millis;

                if (this.lastFrame == this.getIndex()) {
                    this.tickerLabel.tick();
                } else {
                    this.lastFrame = this.getIndex();
                    this.tickerLabel.resetTick();
                }
                return true;
            }
        }
        return bool;
    }
}
