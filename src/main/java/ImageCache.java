import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Images shared between screens, and the texts kept between runs, one record store per name.
 */
public final class ImageCache
{
  /**
   * Ad banners from '@' frames, keyed by the banner id.
   */
  public static Hashtable entries = new Hashtable();

  /**
   * Pictures shown by the home feed, keyed by user id; pruned to the keys the feed shows.
   */
  public static Hashtable images = new Hashtable();

  /**
   * Replaces the text saved under name (e.g. "_cnlist", the country list). Errors are ignored:
   * the text is then fetched again on the next start.
   */
  public static void store(String name, String text)
  {
    try {
      // Deleting the old store first makes the new text record 1, the one load reads. The delete
      // fails, to no effect, when nothing was saved yet.
      RecordStore.deleteRecordStore(name);
    }
    catch (Exception e) {
    }
    try {
      RecordStore rs = RecordStore.openRecordStore(name, true);
      byte[] data = text.getBytes("UTF-8");
      rs.addRecord(data, 0, data.length);
      rs.closeRecordStore();
    }
    catch (Exception e) {
    }
  }

  /**
   * The text saved under name ("" for a saved empty text), or null when nothing is saved. The
   * record store is closed again on every path, so store can delete it.
   */
  public static String load(String name)
  {
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore(name, false);
      String text = null;
      if (rs.getNumRecords() > 0) {
        // Record ids start at 1; the saved text is always the first record.
        byte[] data = rs.getRecord(1);
        text = data == null ? "" : new String(data, "UTF-8");
      }
      return text;
    }
    catch (Exception e) {
      return null;
    }
    finally {
      try {
        // rs is still null when the store does not exist; that exception is swallowed with the
        // rest.
        rs.closeRecordStore();
      }
      catch (Exception e) {
      }
    }
  }
}
