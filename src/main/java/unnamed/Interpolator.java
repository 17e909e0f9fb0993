/*
 * Produces an int that moves over time from a start value in one of three modes: linear, eased
 * (accelerating then decelerating) or decelerating from an initial speed. A factory sets the mode,
 * start records the clock in milliseconds, and currentValue computes the value from the elapsed
 * time. start must come first: with startTime at 0, the linear and eased modes already count as
 * finished.
 */
package unnamed;

public final class Interpolator {
   private int mode;
   private int from;
   private int to;
   private int duration;
   private long startTime;
   private float initialSpeed;
   private float deceleration;

   private Interpolator(int from, int to, int duration) {
      this.from = from;
      this.to = to;
      this.duration = duration;
   }

   private Interpolator(int from, float initialSpeed, float deceleration) {
      this.from = from;
      this.initialSpeed = initialSpeed;
      this.deceleration = deceleration;
      // The duration is the time the speed takes to reach zero; with the fixed 0.0004 rate, a
      // speed of 0.8 gives 2000 ms.
      this.duration = (int)(Math.abs(initialSpeed) / deceleration);
   }

   public static Interpolator createLinear(int from, int to, int duration) {
      Interpolator interpolator;
      (interpolator = new Interpolator(from, to, duration)).mode = 0;
      return interpolator;
   }

   public static Interpolator createEased(int from, int to, int duration) {
      Interpolator interpolator;
      (interpolator = new Interpolator(from, to, duration)).mode = 1;
      return interpolator;
   }

   // The deceleration argument is ignored; a fixed rate is used
   public static Interpolator createDecelerating(int from, float initialSpeed, float deceleration) {
      Interpolator interpolator;
      (interpolator = new Interpolator(from, initialSpeed, 0.0004F)).mode = 2;
      return interpolator;
   }

   public final void start() {
      this.startTime = System.currentTimeMillis();
   }

   public final boolean isFinished() {
      return System.currentTimeMillis() > this.duration + this.startTime;
   }

   public final int currentValue() {
      if(this.mode == 1) {
         if(this.isFinished()) {
            return this.to;
         }

         // The acceleration is chosen so that the first half of the time covers half the distance;
         // e.g. 0 to 100 over 200 ms gives 0.01, so 50 ms yields 12 and 150 ms yields 87.
         float total = (float)this.duration;
         float elapsed = Math.min((float)((int)(System.currentTimeMillis() - this.startTime)), total);
         int distance = Math.abs(this.to - this.from);
         float half = total / 2.0F;
         float acceleration = (float)distance / (half * half);
         int value;
         if(this.from < this.to) {
            if(elapsed > half) {
               value = this.from + (int)(acceleration * (-half * half + half * 2.0F * elapsed - elapsed * elapsed / 2.0F));
            } else {
               value = this.from + (int)(acceleration * elapsed * elapsed / 2.0F);
            }
         } else {
            // Downward motion mirrors the curve using the time left, so at elapsed 0 the value
            // equals from and at the end it equals to.
            float remaining;
            if((remaining = total - elapsed) > half) {
               value = this.to + (int)(acceleration * (-half * half + half * 2.0F * remaining - remaining * remaining / 2.0F));
            } else {
               value = this.to + (int)(acceleration * remaining * remaining / 2.0F);
            }
         }

         return value;
      }

      if(this.mode == 2) {
         int elapsed = (int)(System.currentTimeMillis() - this.startTime);
         // The offset is the speed times t minus half the deceleration times t squared, signed by
         // the speed, with no end clamp; e.g. speed 0.8 reaches 800 at 2000 ms.
         int offset = (int)(Math.abs(this.initialSpeed) * (float)elapsed - this.deceleration * ((float)elapsed * (float)elapsed / 2.0F));
         if(this.initialSpeed < 0.0F) {
            offset = -offset;
         }

         return offset + this.from;
      }

      if(this.isFinished()) {
         return this.to;
      }

      float total = (float)this.duration;
      float elapsed = (float)((int)(System.currentTimeMillis() - this.startTime));
      int distance = this.to - this.from;
      // Linear: 0 to 100 over 200 ms gives 25 at 50 ms, and the result is clamped so that it never
      // passes to.
      int value = (int)((float)this.from + elapsed / total * (float)distance);
      if(this.to < this.from) {
         return Math.max(this.to, value);
      }

      return Math.min(this.to, value);
   }
}
