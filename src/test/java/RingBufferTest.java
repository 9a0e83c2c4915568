import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The ring buffer of the app's queues (DataStore: avatars, events, feeds, scans), all in mode 1:
 * a full ring drops its oldest entry, and the mark walks the contents without removing them.
 */
public class RingBufferTest {

    @Test
    public void aFullRingDropsTheOldestAndTheMarkWalksItWithoutRemoving() {
        RingBuffer ring = new RingBuffer(3, 1);
        assertNull(ring.readFromMark());
        ring.add("a");
        ring.add("b");
        ring.add("c");
        // The fourth add into a ring of capacity 3 drops "a", the oldest.
        ring.add("d");
        ring.mark();
        assertEquals("b", ring.readFromMark());
        assertEquals("c", ring.readFromMark());
        assertEquals("d", ring.readFromMark());
        // Reading from the mark removes nothing: all three entries stay, and remove still gives
        // "b".
        assertNull(ring.readFromMark());
        assertEquals(3, ring.size());
        assertEquals("b", ring.remove());
    }
}
