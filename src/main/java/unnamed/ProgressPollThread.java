/*
 * Refreshes a LoadingPanel every 275 ms while it is running and its timeout has not passed, then
 * once more after the loop ends.
 */
package unnamed;

final class ProgressPollThread extends Thread {
   private final LoadingPanel progress;

   ProgressPollThread(LoadingPanel progress) {
      this.progress = progress;
   }

   public final void run() {
      // The start time is reset here, so the timeout counts from when the thread runs; an
      // interrupt only prints, and polling goes on.
      this.progress.startTime = System.currentTimeMillis();

      while(this.progress.running && System.currentTimeMillis() - this.progress.startTime < LoadingPanel.getTimeout(this.progress)) {
         this.progress.refresh();

         try {
            Thread.sleep(275L);
         } catch (InterruptedException e) {
            System.out.println(e);
            e.printStackTrace();
         }
      }

      this.progress.refresh();
      System.out.println();
   }
}
