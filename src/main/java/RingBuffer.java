/*
 * Implements a fixed-capacity circular queue over a Vector pre-sized to the capacity. Write and
 * read indices wrap to 0 at the capacity, and count tracks how many slots hold live items. In mode
 * 0 add refuses new items when full; in mode 1 it overwrites the oldest. mark and readFromMark
 * walk the live items from the read position without removing them. Every add sets the dirty flag,
 * which only clear and clearDirty reset.
 */
import java.util.Vector;

public final class RingBuffer
{
  private int mode = 0;
  /**
   * Put in each slot that remove empties, so indexOf cannot find removed items there.
   */
  private static Object sentinel = new Object();
  private Vector buffer = null;

  private int capacity = 0;
  private int count = 0;
  private int writeIndex = 0;
  private int readIndex = 0;
  private boolean dirty = false;

  private int markIndex = -1;
  private int markCount = -1;

  public RingBuffer(int paramInt1, int paramInt2)
  {
    this.mode = 0;

    this.buffer = new Vector(paramInt1);
    // setSize fills the slots with nulls so setElementAt works at any index below the capacity.
    this.buffer.setSize(paramInt1);

    this.writeIndex = 0;
    this.readIndex = 0;
    this.count = 0;
    this.capacity = paramInt1;
    this.mode = paramInt2;
    this.dirty = false;
  }

  public final void clear()
  {
    this.writeIndex = 0;
    this.readIndex = 0;
    this.count = 0;
    this.dirty = false;
  }

  public final int size()
  {
    return this.count;
  }

  /**
   * Any mode other than 0 or 1 stores nothing and still returns true.
   */
  public final boolean add(Object paramObject)
  {
    switch (this.mode)
    {
    case 0:
      if (this.count < this.capacity) {
        this.count += 1;
        this.buffer.setElementAt(paramObject, this.writeIndex);
        this.dirty = true;

        this.writeIndex += 1;
        if (this.writeIndex >= this.capacity) {
          this.writeIndex = 0;
        }
        return true;
      }

      return false;
    case 1:
      if (this.count < this.capacity) {
        this.count += 1;
        this.buffer.setElementAt(paramObject, this.writeIndex);
        this.dirty = true;

        this.writeIndex += 1;
        if (this.writeIndex >= this.capacity) {
          this.writeIndex = 0;
        }
      }
      else {
        // full: overwrite the oldest element and advance the read position
        this.buffer.elementAt(this.writeIndex);
        this.buffer.setElementAt(paramObject, this.writeIndex);
        this.dirty = true;

        this.writeIndex += 1;
        if (this.writeIndex >= this.capacity) {
          this.writeIndex = 0;
        }
        // Example: with capacity 3 holding A, B, C, and both indices at 0, adding D writes slot 0
        // and moves both indices to 1. count stays 3, so the next remove returns B.
        this.readIndex += 1;
        if (this.readIndex >= this.capacity) {
          this.readIndex = 0;
        }
      }
      return true;
    }
    return true;
  }

  /**
   * Returns null when empty, which cannot be told apart from a stored null.
   */
  public final Object remove()
  {
    Object localObject = null;
    if (this.count > 0) {
      this.count -= 1;
      localObject = this.buffer.elementAt(this.readIndex);

      this.buffer.setElementAt(sentinel, this.readIndex);

      this.readIndex += 1;
      if (this.readIndex >= this.capacity) {
        this.readIndex = 0;
      }
    }
    return localObject;
  }

  /**
   * Searches raw slots and returns a slot index, not a queue position. clear only resets counters,
   * so items that were never removed stay findable.
   */
  public final int indexOf(Object paramObject)
  {
    int i = this.buffer.indexOf(paramObject);
    return i;
  }

  public final Object get(int paramInt) {
    return this.buffer.elementAt(paramInt);
  }

  public final void mark() {
    this.markIndex = this.readIndex;
    this.markCount = this.count;
  }

  /**
   * Returns null once the marked count is used up, or when mark was never called (markCount starts
   * at -1).
   */
  public final Object readFromMark() {
    Object localObject = null;
    if (this.markCount > 0) {
      this.markCount -= 1;
      localObject = this.buffer.elementAt(this.markIndex);

      this.markIndex += 1;
      if (this.markIndex >= this.capacity) {
        this.markIndex = 0;
      }
    }
    return localObject;
  }

  public final boolean isEmpty() {
    if (this.count == 0) {
      return true;
    }

    return false;
  }

  public final boolean isDirty() {
    return this.dirty;
  }

  public final void clearDirty() {
    this.dirty = false;
  }
}
