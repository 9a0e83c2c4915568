import javax.microedition.lcdui.Graphics;

/**
 * Stateless painters for the boxes, frames and selections of the widgets. A box of width w and
 * height h covers the pixels x..x+w-1 and y..y+h-1, like Graphics.fillRect. Painters that take a
 * colour leave it set on the Graphics.
 */
public final class BoxPainter {

    /**
     * A box filled with a vertical gradient from top (first row) to bottom (last row); the
     * callers' light/dark pairs give the raised button and selection look. The orientation is
     * 0 (top to bottom) for every caller. corners picks the rounded corners: 0 none, 1 top left,
     * 2 top right, 3 bottom left, 4 all four.
     */
    public static void drawBox(Graphics g, int top, int bottom, int x, int y, int w, int h,
            int orientation, int corners) {
        for (int row = 0; row < h; row++) {
            // Steps h - 1 make the first row exactly top and the last exactly bottom; h of 1 gives
            // top.
            g.setColor(blend(top, bottom, row, h - 1));
            // Inset of the row ends for rounding: rows 0 and 1 lose 2 and 1 pixels, rows h - 2 and
            // h - 1 lose 1 and 2.
            int edge = row < 2 ? 2 - row : (row >= h - 2 ? row - h + 3 : 0);
            int left = corners == 4 || (corners == 1 && row < 2) || (corners == 3 && row >= h - 2) ? edge : 0;
            // Corners 1 and 3 leave the right side square; 4 rounds both sides on every rounded
            // row.
            int right = corners == 4 || (corners == 2 && row < 2) ? edge : 0;
            // drawLine includes both ends, so the last pixel is x + w - 1.
            g.drawLine(x + left, y + row, x + w - 1 - right, y + row);
        }
    }

    /** The outline of the box in the current colour. */
    public static void drawBox(Graphics g, int x, int y, int w, int h) {
        // drawRect spans width + 1 pixels, so w - 1 covers exactly w.
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** The outline of the box with its corner pixels left out (a rounded look), in the current colour. */
    public static void drawInnerBox(Graphics g, int x, int y, int w, int h) {
        g.drawLine(x + 1, y, x + w - 2, y);
        g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
        g.drawLine(x, y + 1, x, y + h - 2);
        g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
    }

    /** The box filled with the colour. */
    public static void fillBox(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /** The box filled with the colour, its corner pixels left out. */
    public static void fillRounded(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        // The two overlapping fills leave only the four corner pixels out.
        g.fillRect(x + 1, y, w - 2, h);
        g.fillRect(x, y + 1, w, h - 2);
    }

    /** The outline of the box in the colour. */
    public static void drawOutline(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        drawBox(g, x, y, w, h);
    }

    /** A frame just outside the image area in the colour, with a darker shadow on its right and bottom. */
    public static void drawShadowFrame(Graphics g, int color, int x, int y, int w, int h) {
        drawOutline(g, color, x - 1, y - 1, w + 2, h + 2);
        // Half way to black, per channel: 0x8040FF gives 0x402080.
        g.setColor(blend(color, 0, 1, 2));
        // One pixel right of and below the outline, which ends at x + w and y + h.
        g.drawLine(x + w + 1, y, x + w + 1, y + h + 1);
        g.drawLine(x, y + h + 1, x + w + 1, y + h + 1);
    }

    /**
     * A one-pixel frame just outside the avatar or icon area in the colour (the row background
     * or the frame colour); rounded leaves the frame's corner pixels out.
     */
    public static void drawIconFrame(Graphics g, int color, int x, int y, int w, int h, boolean rounded) {
        g.setColor(color);
        if (rounded) {
            drawInnerBox(g, x - 1, y - 1, w + 2, h + 2);
        } else {
            drawBox(g, x - 1, y - 1, w + 2, h + 2);
        }
    }

    /**
     * Draws the text at (x, y), cut with "..." to maxWidth; smileys draws the smiley codes as
     * their images (Dialog.drawText), otherwise the text is drawn plain.
     */
    public static void drawFittedText(FontManager font, Graphics g, String text, int x, int y, int maxWidth,
            boolean smileys) {
        if (text == null) {
            return;
        }
        text = TextAndMediaUtil.fitTextWidth(text, maxWidth, font);
        if (smileys) {
            Dialog.drawText(g, text, x, y, font, false);
        } else {
            font.drawText(g, text, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** A square box filled with a vertical gradient; the orientation is 0 (top to bottom) for every caller. */
    public static void drawGradient(Graphics g, int top, int bottom, int x, int y, int w, int h, int orientation) {
        drawBox(g, top, bottom, x, y, w, h, orientation, 0);
    }

    /** The colour step/steps of the way from one colour to the other. */
    private static int blend(int from, int to, int step, int steps) {
        if (steps <= 0) {
            return from;
        }
        int color = 0;
        // Shifts 0, 8 and 16 take blue, green and red; bits above 23 are dropped.
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = from >> shift & 0xFF;
            int b = to >> shift & 0xFF;
            // Each channel stays between its two ends, so no carry reaches the next one; division
            // truncates toward zero.
            color |= (a + (b - a) * step / steps) << shift;
        }
        return color;
    }
}
