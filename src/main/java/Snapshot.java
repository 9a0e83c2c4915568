/**
 * Holds an image's width, height and byte data, all fixed at construction; the no-argument form
 * leaves them 0 and null. It also carries a name that setName sets to the empty string when given
 * null.
 */
public final class Snapshot
{
  private int width;
  private int height;
  private byte[] data;
  private String name = "";

  public Snapshot()
  {
  }

  public Snapshot(int paramInt1, int paramInt2, byte[] paramArrayOfByte)
  {
    this.width = paramInt1;
    this.height = paramInt2;
    this.data = paramArrayOfByte;
  }

  public final int getWidth()
  {
    return this.width;
  }

  public final int getHeight()
  {
    return this.height;
  }

  public final byte[] getData()
  {
    return this.data;
  }

  public final void setName(String paramString) {
    if (paramString == null) {
      paramString = "";
    }

    this.name = paramString;
  }

  public final String getName()
  {
    return this.name;
  }
}
