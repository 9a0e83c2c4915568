import java.util.Random;
import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
   private static int tickCount = 0;
   public static Random random = null;
   public static int[] presetDelays = new int[] {7, 30, 90};
   public static int baseDelay = 7;
   private static boolean autoRenewFlag = true;
   private static boolean enabled = true;

   /**
    * Each run schedules the next one, 7 to 13 seconds ahead with baseDelay 7, or 15 seconds while
    * disabled; no task is scheduled while disconnected, and an exception stops the chain. random
    * must be set before the first run. The next run goes on the poll timer, whose one-second task
    * keeps it awake: MicroEmulator's timer never wakes for a task scheduled from a task of its own.
    */
   public final void run() {
      try {
         if(GameScreen.networkClient.isAvailable()) {
            if(enabled) {
               if(GameScreen.networkClient.getScanner() == null && autoRenewFlag) {
                  GameScreen.networkClient.setScanner(GameScreen.networkClient.newScanner());
                  tickCount = 0;
               }

               long delay = (long)((random.nextInt(7) + baseDelay) * 1000);
               GameScreen.pollTimer.schedule(new RefreshTask(), delay);
               ++tickCount;
               // On tick 20 a live session is disconnected, and from tick 40 onward the state is
               // set to 0. The counter restarts whenever a stored session is restored.
               if(tickCount == 20 && GameScreen.networkClient.getScanner() != null) {
                  GameScreen.networkClient.stop();
               }

               if(tickCount >= 40 && GameScreen.networkClient.getScanner() != null) {
                  GameScreen.networkClient.forceInquiryDone(0);
               }

            } else {
               GameScreen.pollTimer.schedule(new RefreshTask(), 15000L);
            }
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Disabling disconnects any session, closes the client and flushes the DataStore.
    */
   public static void setEnabled(boolean value) {
      enabled = value;
      if(GameScreen.networkClient.isAvailable()) {
         if(GameScreen.networkClient.getScanner() != null && !enabled) {
            GameScreen.networkClient.stop();
         }

         if(!enabled) {
            GameScreen.networkClient.reset();
            DataStore.saveLogin();
         }

      }
   }

   public static boolean isEnabled() {
      return enabled;
   }
}
