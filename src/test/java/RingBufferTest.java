import static org.junit.Assert.*;

import org.junit.Test;

public class RingBufferTest {

    @Test
    public void modeZeroRefusesWhenFullAndModeOneDropsTheOldest() {
        RingBuffer refusing = new RingBuffer(2, 0);
        assertTrue(refusing.add("a"));
        assertTrue(refusing.add("b"));
        assertFalse(refusing.add("c"));
        assertEquals("a", refusing.remove());

        RingBuffer overwriting = new RingBuffer(2, 1);
        overwriting.add("a");
        overwriting.add("b");
        assertTrue(overwriting.add("c"));
        assertEquals(2, overwriting.size());
        assertEquals("b", overwriting.remove());
        assertEquals("c", overwriting.remove());
        assertNull(overwriting.remove());
        assertTrue(overwriting.isEmpty());
    }

    @Test
    public void readFromMarkWalksTheContentsWithoutRemovingThem() {
        RingBuffer ring = new RingBuffer(3, 1);
        assertNull(ring.readFromMark());
        ring.add("a");
        ring.add("b");
        ring.add("c");
        ring.add("d");
        ring.mark();
        assertEquals("b", ring.readFromMark());
        assertEquals("c", ring.readFromMark());
        assertEquals("d", ring.readFromMark());
        assertNull(ring.readFromMark());
        assertEquals(3, ring.size());
        assertEquals("b", ring.remove());
    }
}
