/**
 * Delays requestRepaint by 30 ms on its own thread.
 */
final class DelayThread extends Thread {

    //watek wywolujacy requestRepaint() po 30 ms
    public final void run() {
        try {
            synchronized (this)
            {
                wait(30);
            }
        } catch (InterruptedException e) {
        }
        GameScreen.requestRepaint();
    }
}
