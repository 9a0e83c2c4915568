import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A positioned text box painted by its owner: the text is wrapped to the box width with the
 * FontManager metrics and drawn line by line, smiley codes as their images, with an optional
 * rounded frame, a title bar above the box and an image above or below the text. The canvas uses
 * it for the message dialogs (modal), text panes (framed) and full-screen content boxes, the list
 * rows for their value texts. The static drawText draws one line of text with smileys.
 */
public final class Dialog {
    /** Corner rounding (pixels) that new boxes start with; FontManager sets it per screen size. */
    public static int dialogStyle = 7;
    /** Space between the edge of a modal, framed or full-screen box and its text. */
    public static int dialogPadding = 5;

    /** The text (and image) block is centred vertically in a box taller than it. */
    public boolean centerText;
    /** Set on the message screens; the canvas decides by the message code which keys close a dialog. */
    public boolean dismissible;
    /** The box fills the size it was given, whatever its text. */
    public boolean fullScreen;
    /** The box is drawn filled and rounded, like a modal one. */
    public boolean framed;
    /** A word longer than a line is broken; otherwise it stays whole and the box clips it. */
    public boolean wrap = true;
    /** No gap between the lines. */
    public boolean compact;
    /** The first line starts the first-line indent to the right (after a row's label). */
    public boolean indentFirstLine;
    /** Each wrapped line is trimmed of spaces. */
    public boolean trimmed;
    /** The text is drawn bold. */
    public boolean bold;
    /** The text is drawn bold; the row reads it to draw its own label bold too. */
    public boolean boldFont;
    /** The height follows the text even past the height set with setSize. */
    public boolean autoHeight;
    /** Each line is centred vertically in its line height (with the line gap). */
    public boolean centerLines;
    /** The box is filled with its background colour behind the text. */
    public boolean highlighted;
    /** The box keeps its full width even when autoWidth is on. */
    public boolean fullWidth;
    /** Most lines shown; 0 shows all. */
    public int limit;
    /** Row flags copied into the box with the row's other flags; the box draws the same for both values. */
    public boolean checked, boldLinks, emphasis, selected;
    /** Set for text panes that only show their text; the box never edits its text. */
    public boolean readOnly;

    private FontManager font;
    private String text = "";
    private String title;
    private Image image;
    private Vector lines = new Vector();
    /**
     * Starts set so the first size or paint query wraps the text.
     */
    private boolean dirty = true;
    private int layoutFlags;
    /**
     * width is the width asked for; boxWidth and boxHeight are the laid-out size.
     */
    private int x, y, width, maxHeight, boxWidth, boxHeight, contentHeight;
    /**
     * style is taken from dialogStyle when the box is made; later changes to dialogStyle only
     * reach new boxes.
     */
    private int firstIndent, spacing = 2, firstLine, align, style = dialogStyle;
    private int backgroundColor = 0xFFFFFF, textColor, borderColor;
    private boolean wordWrap = true, scrollable = true, selectable = true, enabled = true, modal,
            richText = true, smileys = true, autoWidth, titleVisible, showImage, imageFirst, outlined;

    public Dialog() {
        this(true);
    }

    /**
     * useTextField picks the text-field font (the family FontManager set up last); false the
     * system font, as list rows with centred smileys do.
     */
    public Dialog(boolean useTextField) {
        font = useTextField ? FontManager.create() : FontManager.createWithNative(false);
    }

    /**
     * Draws one line of text at (x, y) (top left) in the font's colour, smiley codes as their
     * images; wrap continues the text on further lines at the right edge of the clip.
     */
    public static void drawText(Graphics g, String text, int x, int y, FontManager font, boolean wrap) {
        if (text == null) {
            return;
        }
        if (!wrap) {
            drawLine(g, text, x, y, font, true);
            return;
        }
        // The line width runs to the right edge of the current clip.
        Vector lines = wrap(text, font, g.getClipX() + g.getClipWidth() - x, 0, true, true, true, false);
        for (int i = 0; i < lines.size(); i++) {
            // Wrapped lines are stacked at the bare font height, without a line gap.
            drawLine(g, (String) lines.elementAt(i), x, y + i * font.getTextHeight(), font, true);
        }
    }

    /** Draws one line of text with smileys, scrolled scrollOffset pixels to the left (0 or -1: not scrolled). */
    public static void drawText(Graphics g, String text, int x, int y, FontManager font, int scrollOffset) {
        // Negative offsets clamp to 0, so the text is never moved right.
        drawText(g, text, x - Math.max(scrollOffset, 0), y, font, false);
    }

    private static void drawLine(Graphics g, String text, int x, int y, FontManager font, boolean smileys) {
        // findSmileAtStartAlt fills bounds[0] and bounds[1] with the start and end of the smiley
        // code it found.
        int[] bounds = new int[3];
        int start = 0;
        ListItem2 smile = smileys ? TextAndMediaUtil.findSmileAtStartAlt(0, text, bounds) : null;
        while (smile != null) {
            String run = text.substring(start, bounds[0]);
            font.drawText(g, run, x, y, Graphics.TOP | Graphics.LEFT);
            x += font.measureText(run);
            smile.paint(g, x, y, false, font);
            x += smile.measureWidth(font);
            start = bounds[1];
            smile = TextAndMediaUtil.findSmileAtStartAlt(start, text, bounds);
        }
        // The text after the last smiley; nothing is drawn when the line ends with one.
        if (start < text.length()) {
            font.drawText(g, text.substring(start), x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private static int measure(FontManager font, String text, boolean smileys) {
        return smileys ? font.measureWrappedWidth(text) : font.measureText(text);
    }

    /**
     * Splits the text at its newlines and then into lines no wider than width (the first line
     * indent pixels narrower), at spaces when words is set, else anywhere; split also breaks a
     * word longer than a line.
     */
    private static Vector wrap(String text, FontManager font, int width, int indent, boolean words,
            boolean split, boolean smileys, boolean trim) {
        Vector lines = new Vector();
        int start = 0;
        // The bound is inclusive, so a text ending in a newline keeps a final empty line and an
        // empty text still gives one line; start runs one past the end to stop.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String rest = text.substring(start, end);
            while (true) {
                // The indent narrows only the first line of the whole text, not the first line of
                // each paragraph.
                int room = width - (lines.isEmpty() ? indent : 0);
                if (rest.length() == 0 || measure(font, rest, smileys) <= room) {
                    break;
                }
                // Binary search for the longest prefix that fits. low starts at 1, so at least one
                // character is taken even when none fits, which keeps the loop moving: for a
                // 10-character rest of which 6 fit, low ends at 6.
                int low = 1;
                int high = rest.length();
                while (low < high) {
                    // Rounding up makes middle exceed low, so low = middle always advances and the
                    // search ends.
                    int middle = (low + high + 1) / 2;
                    if (measure(font, rest.substring(0, middle), smileys) <= room) {
                        low = middle;
                    } else {
                        high = middle - 1;
                    }
                }
                // The search starts at index low, so a space just after the fitting prefix still
                // counts; a space at index 0 would leave an empty line and is ignored.
                int space = words ? rest.lastIndexOf(' ', low) : -1;
                int cut = space > 0 ? space : low;
                if (words && space <= 0 && lines.isEmpty() && indent > 0) {
                    // a first word that does not fit beside the indent starts on the next line
                    lines.addElement("");
                    // The empty line now counts, so the next pass measures against the full width;
                    // this happens once.
                    continue;
                }
                if (words && space <= 0 && !split) {
                    // a word longer than the line stays whole (the box clips it)
                    cut = rest.indexOf(' ', low);
                    // Without a later space the whole rest becomes one overlong line.
                    if (cut < 0) {
                        break;
                    }
                }
                // Reached when a single character is wider than the line; it is kept whole as the
                // last line of its paragraph instead of leaving an empty line.
                if (cut >= rest.length()) {
                    break;
                }
                lines.addElement(trim ? rest.substring(0, cut).trim() : rest.substring(0, cut));
                // A break at a space drops that space; a break inside a word keeps every
                // character.
                rest = rest.substring(rest.charAt(cut) == ' ' ? cut + 1 : cut);
            }
            // The remainder, even when empty, always becomes a line, so each paragraph gives at
            // least one.
            lines.addElement(trim ? rest.trim() : rest);
            start = end + 1;
        }
        return lines;
    }

    private boolean isBoxed() {
        return modal || framed || fullScreen;
    }

    /** The flags that change the layout, to notice when one changed (callers set the public ones directly). */
    private int layoutFlags() {
        // Setters such as setWordWrap and setShowImage do not mark the box dirty; comparing these
        // bits is what makes such a change rewrap. limit takes the bits from 16 up. Flags that
        // only move the drawing, such as centerText or the alignment, are left out.
        return (wrap ? 1 : 0) | (compact ? 2 : 0) | (indentFirstLine ? 4 : 0) | (trimmed ? 8 : 0)
                | (bold || boldFont ? 16 : 0) | (autoHeight ? 32 : 0) | (fullWidth ? 64 : 0)
                | (fullScreen ? 128 : 0) | (framed ? 256 : 0) | (wordWrap ? 512 : 0) | (scrollable ? 1024 : 0)
                | (modal ? 2048 : 0) | (richText ? 4096 : 0) | (smileys ? 8192 : 0) | (autoWidth ? 16384 : 0)
                | (showImage ? 32768 : 0) | limit << 16;
    }

    /** Wraps the text again when it, the size or a style that changes the metrics changed. */
    private void ensureLayout() {
        if (!dirty && layoutFlags == layoutFlags()) {
            return;
        }
        dirty = false;
        layoutFlags = layoutFlags();
        int padding = isBoxed() ? dialogPadding : 0;
        // The metrics use the same setAlignment value paint sets before drawing the lines, so
        // measured widths match drawn ones.
        font.setAlignment(bold || boldFont ? 1 : 0);
        String shown = richText ? text : text.replace('\n', ' ');
        // A width no wider than the two paddings, as before setSize, leaves the lines unbounded,
        // so each paragraph stays one line.
        int room = width > 2 * padding ? width - 2 * padding : Integer.MAX_VALUE / 2;
        Vector wrapped = wrap(shown, font, room, indentFirstLine ? firstIndent : 0, wordWrap, wrap, smileys, trimmed);
        // Lines past the limit are dropped, not scrolled to, and take no part in the width or
        // height.
        if (limit > 0 && wrapped.size() > limit) {
            wrapped.setSize(limit);
        }
        int widest = 0;
        for (int i = 0; i < wrapped.size(); i++) {
            widest = Math.max(widest, measure(font, (String) wrapped.elementAt(i), smileys)
                    + (i == 0 && indentFirstLine ? firstIndent : 0));
        }
        lines = wrapped;
        // Every line includes the gap, the last one too: 3 lines of a 12-pixel font with spacing 2
        // give 42.
        contentHeight = lines.size() * getLineHeight();
        int imageHeight = showImage && image != null ? image.getHeight() + padding : 0;
        // With autoWidth the box shrinks to the widest line plus padding: widest 80 and padding 5
        // give 90.
        boxWidth = autoWidth && !fullWidth ? widest + 2 * padding : width;
        boxHeight = contentHeight + imageHeight + 2 * padding;
        // A full-screen box always takes the given height, even for a shorter text. Otherwise
        // maxHeight 0 means no limit.
        if (fullScreen || (scrollable && !autoHeight && maxHeight > 0 && boxHeight > maxHeight)) {
            boxHeight = maxHeight;
        }
        // Keeps the last page full after a rewrap: 12 lines with 5 visible allow a first line of
        // at most 7. Texts shorter than a page stay at 0.
        firstLine = Math.max(0, Math.min(firstLine, lines.size() - getVisibleLines()));
    }

    private int getVisibleLines() {
        int padding = isBoxed() ? dialogPadding : 0;
        int imageHeight = showImage && image != null ? image.getHeight() + padding : 0;
        // At least one line, so a box shorter than a line still shows text and scrolls line by
        // line.
        return Math.max(1, (boxHeight - imageHeight - 2 * padding) / getLineHeight());
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // A new text is shown from the top.
        firstLine = 0;
        dirty = true;
    }

    public String getText() {
        return text;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** The box width and the height it may take (a longer text scrolls when the box is scrollable). */
    public void setSize(int width, int height) {
        this.width = width;
        maxHeight = height;
        dirty = true;
    }

    /** The height of the text area shown at once; longer texts scroll. */
    public void setVisibleHeight(int height) {
        maxHeight = height;
        dirty = true;
    }

    /** Wraps the text to the width, with spacing pixels between the lines. */
    public void layout(int width, int spacing) {
        this.width = width;
        this.spacing = spacing;
        dirty = true;
        ensureLayout();
    }

    public int getHeight() {
        ensureLayout();
        return boxHeight;
    }

    public int getWidth() {
        ensureLayout();
        return boxWidth;
    }

    /** The height of the text lines alone. */
    public int getContentHeight() {
        ensureLayout();
        return contentHeight;
    }

    public int getLineCount() {
        ensureLayout();
        return lines.size();
    }

    public int getLineHeight() {
        return font.getTextHeight() + (compact ? 0 : spacing);
    }

    /** The height of the title bar drawn above the box, 0 when no title is shown. */
    public int getTitleHeight() {
        // Two pixels above and below the text; paint draws the title 2 pixels below the bar's top.
        return titleVisible && title != null ? font.getTextHeight() + 4 : 0;
    }

    /** Moves the text by the given number of lines (negative: back), within the text. */
    public void scroll(int count) {
        ensureLayout();
        // Same clamp as after a rewrap: never past the last full page, never before the first
        // line.
        firstLine = Math.max(0, Math.min(firstLine + count, lines.size() - getVisibleLines()));
    }

    /** Shows the text from its first line again. */
    public void resetScroll() {
        firstLine = 0;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** The colour of the outline. */
    public void setBorder(int color) {
        borderColor = color;
    }

    /** Draws a one-pixel outline around the box in the border colour. */
    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }

    public void setLeftAligned(boolean on) {
        setAlign(0, on);
    }

    public void setCenterAligned(boolean on) {
        setAlign(1, on);
    }

    public void setRightAligned(boolean on) {
        setAlign(2, on);
    }

    /** Sets the line alignment; clearing the current one falls back to left. */
    private void setAlign(int value, boolean on) {
        if (on) {
            // paint reads 0 as left, 1 as centre and 2 as right.
            align = value;
        } else if (align == value) {
            align = 0;
        }
    }

    /** Wrapped lines break at spaces; otherwise at any character. */
    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

    /** A scrollable box keeps the height it was given and scrolls a longer text; otherwise it grows to its text. */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** A selectable box shows a scroll bar while its text is longer than the box. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** A disabled box draws its text grey. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A modal box (the message dialogs) is drawn filled and rounded, its text padded. */
    public void setModal(boolean modal) {
        this.modal = modal;
    }

    /** Rich text keeps its line breaks; otherwise they become spaces. */
    public void setRichText(boolean richText) {
        this.richText = richText;
    }

    /** Smiley codes are drawn as their images; otherwise as text. */
    public void setSmileysEnabled(boolean smileys) {
        this.smileys = smileys;
    }

    /** The box is as wide as its widest line. */
    public void setAutoWidth(boolean autoWidth) {
        this.autoWidth = autoWidth;
    }

    /** Pixels the first line starts further right when indentFirstLine is set. */
    public void setFirstLineIndent(int indent) {
        firstIndent = indent;
        dirty = true;
    }

    /** The corner rounding of the frame, in pixels. */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    public void setImage(Image image) {
        this.image = image;
        dirty = true;
    }

    public void clearImage() {
        setImage(null);
    }

    public void setShowImage(boolean show) {
        showImage = show;
    }

    /** The image is drawn above the text; otherwise below it. */
    public void setImageFirst(boolean first) {
        imageFirst = first;
    }

    public void paint(Graphics g) {
        ensureLayout();
        int padding = isBoxed() ? dialogPadding : 0;
        int previousColor = g.getColor();
        // The title is measured and drawn with setAlignment(1), whatever the bold flags of the
        // box.
        font.setAlignment(1);
        int titleHeight = getTitleHeight();
        if (titleHeight > 0) {
            g.setColor(backgroundColor);
            // The title bar lies above y, outside the box and its clip, so the caller leaves
            // titleHeight pixels free above the box.
            g.fillRect(x, y - titleHeight, boxWidth, titleHeight);
            font.setColor(textColor);
            font.drawText(g, title, x + (boxWidth - font.measureText(title)) / 2, y - titleHeight + 2,
                    Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(backgroundColor);
        if (isBoxed()) {
            g.fillRoundRect(x, y, boxWidth, boxHeight, style, style);
        } else if (highlighted) {
            // The indent of the first line holds the label of a list row (MenuItem kind 8).
            int indent = indentFirstLine ? firstIndent : 0;
            // The first line is filled only right of the indent, the lines below across the full
            // width.
            g.fillRect(x + indent, y, boxWidth - indent, getLineHeight());
            g.fillRect(x, y + getLineHeight(), boxWidth, boxHeight - getLineHeight());
        }
        if (outlined) {
            g.setColor(borderColor);
            // One pixel less keeps the outline inside boxWidth by boxHeight; an unboxed outline
            // has square corners.
            g.drawRoundRect(x, y, boxWidth - 1, boxHeight - 1, isBoxed() ? style : 0, isBoxed() ? style : 0);
        }
        // clipRect can only narrow the clip, so the caller's clip is saved here and restored after
        // the text.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.clipRect(x, y, boxWidth, boxHeight);
        font.setAlignment(bold || boldFont ? 1 : 0);
        int lineHeight = getLineHeight();
        int pageLines = getVisibleLines();
        int visible = Math.min(pageLines, lines.size() - firstLine);
        int imageHeight = showImage && image != null ? image.getHeight() + padding : 0;
        int top = y + padding;
        if (centerText) {
            // Centres the image and the visible lines together; a block taller than the box stays
            // at the top.
            top += Math.max(0, (boxHeight - 2 * padding - imageHeight - visible * lineHeight) / 2);
        }
        if (imageHeight > 0 && imageFirst) {
            g.drawImage(image, x + boxWidth / 2, top, Graphics.TOP | Graphics.HCENTER);
            top += imageHeight;
        }
        font.setColor(enabled ? textColor : 0x808080);
        // Moves each line down half the gap, so it sits in the middle of its line height.
        int lineTop = top + (centerLines && !compact ? spacing / 2 : 0);
        for (int i = firstLine; i < firstLine + visible; i++, lineTop += lineHeight) {
            String line = (String) lines.elementAt(i);
            // The indent belongs only to the first line of the text, so it applies only while
            // scrolled to the top.
            int indent = i == 0 && indentFirstLine ? firstIndent : 0;
            int lineX = x + padding + indent;
            if (align != 0) {
                int free = boxWidth - 2 * padding - indent - measure(font, line, smileys);
                lineX += align == 1 ? free / 2 : free;
            }
            drawLine(g, line, lineX, lineTop, font, smileys);
        }
        if (imageHeight > 0 && !imageFirst) {
            // A trailing image sits below the visible lines, not below the whole text.
            g.drawImage(image, x + boxWidth / 2, top + visible * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
        if (selectable && lines.size() > pageLines) {
            // The bar's height is the shown share of the box, at least 4 pixels: 5 of 20 lines in
            // a 100-pixel box give 25.
            int barHeight = Math.max(4, boxHeight * pageLines / lines.size());
            g.setColor(borderColor);
            // The top runs from y to y + boxHeight - barHeight as firstLine goes from 0 to the
            // last page. The divisor is positive because the text is longer than a page.
            g.fillRect(x + boxWidth - 3, y + (boxHeight - barHeight) * firstLine / (lines.size() - pageLines), 2, barHeight);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.setColor(previousColor);
    }
}
