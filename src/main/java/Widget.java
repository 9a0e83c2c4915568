import javax.microedition.lcdui.Graphics;

///////////////////////////////////////////////////////////////////////////////
public interface Widget {
    ///////////////

    public void moveTo(int x, int y);

    public int getWidth();

    public int getHeight();

    /**
     * Position of this widget; MenuPanel.moveItems moves its widgets from it.
     */
    public int getX();

    public int getY();

    public void paint(Graphics g);

    public void paintAt(Graphics g, int i);

    public String getText();

    public void setSelected(boolean selected);

    /**
     * Position of this widget within its menu.
     */
    public int getIndex();

    //test podczas klikniecia w menu
    public boolean contains(int x, int y);
    
    ///////////////////////////////////////////////////////////////////////////////
}
