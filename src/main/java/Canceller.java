/**
 * Companion of the network writer in DataStore: the done flag of the request being written, the
 * cancel flag of the photo upload, and the arrival of requested images.
 */
public final class Canceller
{
  /**
   * Set by cancel while an upload is pending; the writer then drops the upload (or fills the
   * rest of a running one with zeros) and clears it.
   */
  static boolean cancelled = false;
  /**
   * Starts true: no request is awaited yet.
   */
  private static boolean done = true;

  /**
   * Stops the photo upload that is queued or running.
   */
  public static void cancel()
  {
    // Without a pending upload this clears the flag, so a cancel never reaches a later upload.
    cancelled = DataStore.uploadPending;
  }

  /**
   * Sets the done flag. A sender clears it before queueing a request and waits on isDone; the
   * writer sets it after each request it has written.
   */
  public static void setCancelled(boolean value)
  {
    done = value;
  }

  public static boolean isDone()
  {
    return done;
  }

  /**
   * Kind 1 is a user picture: its id leaves the table of pictures asked for, so a later loss
   * from the cache can ask again. Kind 3 (ad banners) is never asked for.
   */
  public static void markLoaded(String id, int kind)
  {
    // Other kinds leave imageMap as it is.
    if (kind == 1) {
      DataStore.imageMap.remove(id);
    }
  }
}
