/*
 * Starts the game as a MIDlet and lets other code reach the display, the single GameScreen and
 * exit handling through static methods. The static display is assigned only in startApp, so
 * showMainScreen, vibrate and getDisplay depend on startApp having run first. The static instance
 * is set by the constructor, and showMainScreen reads its GameScreen through it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class AppStart extends MIDlet {
   private GameScreen mainScreen = new GameScreen(this);
   private static boolean destroyed = false;
   private static Display display = null;
   /**
    * Set once in the constructor, so static callers assume the MIDlet object already exists.
    */
   private static AppStart instance = null;

   public AppStart() {
      super();
      instance = this;
   }

   public void startApp() {
      display = Display.getDisplay(this);

      // Keeps whatever screen was showing before a pause so resuming does not jump back to the
      // main screen.
      Displayable current = Display.getDisplay(this).getCurrent();
      if (current == null) {
         display.setCurrent(this.mainScreen);
      } else {
         display.setCurrent(current);
      }

   }

   /**
    * Resets GameScreen drag offsets to 0 before switching, so the main screen is not shown at a
    * stale scroll position.
    */
   public static void showMainScreen() {
      GameScreen.resetDragOffsets(0);
      display.setCurrent(instance.mainScreen);
   }

   public final void clearDisplay() {
      Display.getDisplay(this).setCurrent((Displayable)null);
   }


   /**
    * The argument is ignored and destroyApp(true) is always called, which sets the destroyed flag
    * before notifying the platform.
    */
   public final void quit(boolean unconditional) {
      this.destroyApp(true);
   }

   /**
    * Asks "Exit?" on the confirm screen (31): "no" goes back, "yes" shuts down (GameScreen.confirmed).
    */
   public final void requestExit() {
      DateFormatter.showMessageAndReset(ScreenActions.padDialogText(StringTable.getString(445)));
      GameScreen.dialogCode = 13;
      GameScreen.backdropLayer.setPresetF();
   }

   public static void vibrate() {
      display.vibrate(300);
   }

   public static Display getDisplay() {
      return display;
   }

   public final GameScreen getMainScreen() {
      return this.mainScreen;
   }

   /**
    * Pausing only stops the paint thread, and startApp on resume puts back the screen that was
    * current.
    */
   public void pauseApp() {
      GameScreen.stopPaintThread();
   }

   public void destroyApp(boolean unconditional) {
      destroyed = true;
      this.notifyDestroyed();
   }

   public static boolean isDestroyed() {
      return destroyed;
   }
}
