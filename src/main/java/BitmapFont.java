import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;

/**
 * A bitmap font read from a resource (Latin and Cyrillic glyphs), drawn pixel by pixel in its own
 * colour. The resource holds the line height and ascent (bytes), the glyph count (short), then
 * for each glyph its char, its advance (byte) and its advance x height pixels, row by row, one
 * bit each, the high bit first. A char without a glyph is drawn as '?'.
 */
public final class BitmapFont {
    private int height;
    private int ascent;
    private int charSpacing;
    private int lineSpacing;
    private int color = 0;
    /** Character → int[] {advance, run, run, ...}; a run is x | y << 8 | length << 16. */
    private Hashtable glyphs = new Hashtable();

    /**
     * Loads the font resource; charSpacing pixels are added after each glyph and lineSpacing
     * pixels to the line height. A resource that cannot be read gives a font without glyphs.
     */
    public static BitmapFont forFont(String path, int charSpacing, int lineSpacing) {
        BitmapFont font = new BitmapFont();
        font.charSpacing = charSpacing;
        font.lineSpacing = lineSpacing;
        // A missing resource or short data ends the loop in the catch; glyphs read before that
        // stay in the font.
        try {
            InputStream stream = BitmapFont.class.getResourceAsStream(path);
            DataInputStream in = new DataInputStream(stream);
            font.height = in.readUnsignedByte();
            font.ascent = in.readUnsignedByte();
            for (int count = in.readUnsignedShort(); count > 0; count--) {
                char c = in.readChar();
                int advance = in.readUnsignedByte();
                // Bits run on across rows with no padding per row: advance 5 and height 10 give 50
                // bits, so 7 bytes.
                byte[] bits = new byte[(advance * font.height + 7) / 8];
                in.readFully(bits);
                // Each glyph is turned into runs once, here, so drawing never reads single bits.
                font.glyphs.put(new Character(c), runs(bits, advance, font.height));
            }
            in.close();
        } catch (Exception e) {
        }
        return font;
    }

    /** The advance followed by the horizontal runs of set pixels of a glyph. */
    private static int[] runs(byte[] bits, int advance, int height) {
        // A row holds at most advance runs, so advance * height slots plus the advance slot always
        // suffice.
        int[] runs = new int[1 + advance * height];
        int count = 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < advance; x++) {
                int start = x;
                // The while leaves x on an unset pixel or at advance, so the for's x++ skips only
                // an unset pixel.
                while (x < advance && isSet(bits, y * advance + x)) {
                    x++;
                }
                if (x > start) {
                    // x and y fit 8 bits each because both come from unsigned bytes; start 3, row
                    // 2 and length 4 pack to 0x040203.
                    runs[count++] = start | y << 8 | (x - start) << 16;
                }
            }
        }
        int[] glyph = new int[count];
        System.arraycopy(runs, 0, glyph, 0, count);
        // Slot 0 was never filled by the loop, since count starts at 1.
        glyph[0] = advance;
        return glyph;
    }

    private static boolean isSet(byte[] bits, int index) {
        // High bit first: index 10 reads byte 1 with mask 0x20.
        return (bits[index >> 3] >> (7 - (index & 7)) & 1) != 0;
    }

    private int[] glyph(char c) {
        int[] glyph = (int[]) glyphs.get(new Character(c));
        // With no '?' glyph either, this gives null; the c == '?' test ends the recursion.
        return glyph != null || c == '?' ? glyph : glyph('?');
    }

    /**
     * Draws length chars of the text from offset in the font's colour, placed by the anchor like
     * Graphics.drawString (LEFT, HCENTER, RIGHT; TOP, BASELINE, BOTTOM, VCENTER). The Graphics
     * colour is left as it was.
     */
    public void drawString(Graphics g, String text, int offset, int length, int x, int y, int anchor) {
        String part = text.substring(offset, offset + length);
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= measureWidth(part) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= measureWidth(part);
        }
        if ((anchor & Graphics.BASELINE) != 0) {
            // The glyph rows start ascent pixels above a baseline y.
            y -= ascent;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= height / 2;
        }
        // Glyphs that start at or past the clip's right edge are not drawn, and the loop stops
        // there.
        int clipRight = g.getClipX() + g.getClipWidth();
        int previousColor = g.getColor();
        g.setColor(color);
        for (int i = 0; i < part.length() && x < clipRight; i++) {
            int[] glyph = glyph(part.charAt(i));
            // Chars with neither a glyph nor '?' take no width, as in measureWidth.
            if (glyph == null) {
                continue;
            }
            for (int r = 1; r < glyph.length; r++) {
                int run = glyph[r];
                g.fillRect(x + (run & 0xFF), y + (run >> 8 & 0xFF), run >> 16, 1);
            }
            // Spacing follows every glyph, the last too, so widths match measureWidth: advances 5
            // and 6 with spacing 1 give 13.
            x += glyph[0] + charSpacing;
        }
        g.setColor(previousColor);
    }

    /** The width of the text in pixels. */
    public int measureWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            int[] glyph = glyph(text.charAt(i));
            if (glyph != null) {
                width += glyph[0] + charSpacing;
            }
        }
        return width;
    }

    /** The line height in pixels. */
    public int getHeight() {
        return height + lineSpacing;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
