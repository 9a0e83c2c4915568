/*
 * Keeps each value wrapped in a ValueHolder so that a counter and an enabled flag travel with it.
 * put and putWithTimeout wrap the value, and get unwraps it and bumps the holder's counter.
 * updateFrom sets each holder's enabled flag by whether its key is absent from another table, and
 * removeExpired then drops the enabled entries. updateFrom must run before removeExpired for the
 * flags to match the current table.
 */
import java.util.Enumeration;
import java.util.Hashtable;

public final class ExpiringMap extends Hashtable {
   public ExpiringMap() {
   }

   public ExpiringMap(int capacity) {
      super(capacity);
   }

   public final Object put(Object key, Object value) {
      ValueHolder previous = (ValueHolder)super.put(key, new ValueHolder(value));
      return previous == null?null:previous.getValue();
   }

   public final Object putWithTimeout(Object key, Object value, int timeout, boolean enabled) {
      ValueHolder holder = new ValueHolder(value);
      holder.setCounter(0);
      holder.setEnabled(enabled);
      ValueHolder previous = (ValueHolder)super.put(key, holder);
      return previous == null?null:previous.getValue();
   }

   public final Object get(Object key) {
      // super.get returns the raw holder; a key that isn't present gives null before any
      // unwrapping.
      Object entry = super.get(key);
      if(entry == null) {
         return null;
      } else {
         ValueHolder holder = (ValueHolder)entry;
         holder.incrementCounter();
         return holder.getValue();
      }
   }

   public final void updateFrom(Hashtable current) {
      Enumeration keys = this.keys();

      while(keys.hasMoreElements()) {
         Object key = keys.nextElement();
         ValueHolder holder = (ValueHolder)super.get(key);
         if(holder != null) {
            Object value = current.get(key);
            // A key missing from current is flagged enabled, which marks it for removeExpired; a
            // key still present there is cleared.
            if(value == null) {
               holder.setEnabled(true);
            } else {
               holder.setEnabled(false);
            }
         }
      }

      // In scene 4 with layout flag 2, keys that also have a non-null value in GameScreen's cached
      // table are cleared again, so removeExpired keeps them.
      if(ScreenActions.sceneCode == 4 && ScreenActions.layoutFlag == 2) {
         Hashtable cached = GameScreen.getCachedValues();
         Enumeration cachedKeys = cached.keys();

         while(cachedKeys.hasMoreElements()) {
            Object key = cachedKeys.nextElement();
            ValueHolder holder = (ValueHolder)super.get(key);
            if(holder != null && cached.get(key) != null) {
               holder.setEnabled(false);
            }
         }

         return;
      }

   }

   public final void removeExpired() {
      Enumeration keys = this.keys();

      while(keys.hasMoreElements()) {
         Object key = keys.nextElement();
         ValueHolder holder = (ValueHolder)super.get(key);
         // The current user's id and the key "1" are kept even when flagged.
         if(holder != null && holder.isEnabled() && !key.equals(GameScreen.getUserId()) && !key.equals("1")) {
            this.remove(key);
         }
      }

   }
}
