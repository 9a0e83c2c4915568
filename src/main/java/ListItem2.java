/*
 * Describes one drawable list entry that is either an image (kind 1) or text (kind 2), plus
 * offsets, extra width, style, state and marker values held for callers. measureWidth and paint
 * both branch on kind, so any other kind, possible through the three-argument constructor,
 * measures 0 and draws nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListItem2 {
    private String text;
    private int kind;
    private Image image;
    /**
     * Starts at 1; setStateSelected is the only change and always sets 2.
     */
    private int state = 1;
    private int extraWidth;
    private int offsetX;
    private int offsetY;
    private int style = 0;
    /**
     * Sentinel for "no marker"; being public and static, changing it alters the marker of items
     * built afterwards.
     */
    public static int noValue = -10000;
    private int marker = noValue;

    public final String getText() {
        return this.text;
    }

    public final int getKind() {
        return this.kind;
    }

    public final int getState() {
        return this.state;
    }

    public final void setStateSelected(int n) {
        this.state = 2;
    }

    public final void hideMarker(int n) {
        this.marker = -3;
    }

    public final int getMarker() {
        return this.marker;
    }

    /**
     * Kind follows the image: 1 with an image, 2 without.
     */
    public ListItem2(String text, Image image) {
        this.text = text;
        this.image = image;
        if (this.image != null) {
            this.kind = 1;
        } else {
            this.kind = 2;
        }
    }

    public ListItem2(String text) {
        this.text = text;
        this.kind = 2;
    }

    /**
     * Kind is taken as given, with no check that it matches the image.
     */
    public ListItem2(String text, Image image, int n) {
        this.text = text;
        this.image = image;
        this.kind = n;
    }

    public final void setOffsetX(int n) {
        this.offsetX = n;
    }

    public final void setOffsetY(int n) {
        this.offsetY = n;
    }

    public final void setStyle(int n) {
        this.style = n;
    }

    public final int getStyle() {
        return this.style;
    }

    public final void setExtraWidth(int n) {
        this.extraWidth = n;
    }

    public final int measureWidth(FontManager fontManager) {
        int n = 0;
        if (this.kind == 1 && this.image != null) {
            // A kind 1 item built with a null image measures as 0, as paint() skips it.
            n = this.image.getWidth() + this.extraWidth;
        } else if (this.kind == 2) {
            n = fontManager.measureText(this.text) + this.extraWidth;
        }
        return n;
    }

    /**
     * Anchor 20 is Graphics.TOP plus Graphics.LEFT, so the offsets shift the top-left corner;
     * measureWidth does not count them.
     */
    public final void paint(Graphics graphics, int n, int n2, boolean selected, FontManager fontManager) {
        if (this.kind == 1) {
            if (this.image == null) {
                return;
            }
            graphics.drawImage(this.image, n + this.offsetX, n2 + this.offsetY, 20);
        } else if (this.kind == 2) {
            fontManager.drawText(graphics, this.text, n + this.offsetX, n2 + this.offsetY, 20);
        }
    }
}
