/*
 * Lays out and paints a list or grid panel, chosen by viewType: two-column avatar grids fed by
 * keyList or the alt lists (2 and 7), by the board cache (8) or by the item lists (0), and
 * single-column rows fed by loadRows (1), the icon lists (5), the sub lists (6) or computeLayout
 * (3). Loader methods such as loadRows, loadCache, computeLayout and wrapIconLines parse
 * pipe-separated records or wrap text into parallel Vectors, measuring with the static FontManager
 * textMetrics that every instance shares. paint then reads those Vectors by index, so each group
 * must hold one entry per row or cell. The refresh methods rewrite avatars or name-colour values
 * in place from DataStore and TextAndMediaUtil without parsing again. A panel made with the
 * boolean constructor is disabled, so paint and most accessors return at once.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Widget on MIDP Graphics. Position comes from moveTo, width from setItemWidth and
 * drawing from paint; paintAt draws nothing and contains answers false for every point.
 */
public final class ItemListPanel implements Widget {
    /**
     * Top-left corner stored by moveTo. Separator lines start at originX, and paint starts its row
     * cursor four pixels below originY.
     */
    private int originX;
    private int originY;
    /**
     * Width used both as the length of horizontal separators and as the span inside which the
     * title is centred; set through setItemWidth.
     */
    private int itemWidth;
    /**
     * Height stored by setHeight or computed by measureHeight for three rows.
     */
    private int totalHeight;
    /**
     * Title drawn centred near the top of the panel after the rows; null means paint draws no
     * title.
     */
    private String title = null;
    private int anchor = 0;
    /**
     * Metrics object shared by every instance and replaced by each live constructor. Because it is
     * static, each method that measures or draws saves its size index, alignment and colour first
     * and puts them back at the end, so one panel does not leave another with a changed font or
     * colour.
     */
    private static FontManager textMetrics = null;
    private int selectedIndex = -1;
    /**
     * View 0 cell lists, parallel by index: itemImages holds avatars, itemImageKeys the colour
     * mode, itemLines the names, itemCaptions and itemTails the two lower lines, itemKinds the
     * line-order switch and itemNotes the badge text. paint reads every list at the same index, so
     * each cell needs an entry in all of them.
     */
    private Vector itemImages = null;
    private Vector itemImageKeys = null;
    private Vector itemLines = null;
    private Vector itemCaptions = null;
    private Vector itemKinds = null;
    private Vector itemTails = null;
    private Vector itemNotes = null;
    /**
     * View 0 is painted only while this is true; setHasNote changes it.
     */
    private boolean hasNote = false;
    /**
     * View 2 cell lists, parallel by index: keyList holds the avatar Images, valueList the names,
     * extraList the second line and kindList the third. Even indexes fill the left column and odd
     * ones the right.
     */
    public Vector keyList = new Vector(8);
    public Vector valueList = new Vector(8);
    public Vector kindList = new Vector(8);
    public Vector extraList = new Vector(8);
    /**
     * In view type 2, names at an index >= maxIndex are drawn in Colors.otherNameColor.
     * clearKeyLists sets it to 1000, which in practice colours every row with the default name
     * colour.
     */
    public int maxIndex = -1;
    /**
     * View 7 counterparts of keyList, valueList, kindList and extraList, plus altStyleList holding
     * one Integer text colour per cell; paint switches to these when viewType is 7.
     */
    private Vector altKeyList = new Vector();
    private Vector altValueList = new Vector();
    private Vector altKindList = new Vector();
    private Vector altIconList = new Vector();
    private Vector altStyleList = new Vector();
    /**
     * View 5 lists, parallel by row: iconImages holds avatars, iconIds names, iconLines the text
     * that is wrapped into two lines, iconCaptions the text shown in parentheses after the name,
     * and iconTails the value handed to setNameColor. iconTitles is emptied by clearHeaders.
     */
    public Vector iconTitles;
    public Vector iconImages;
    public Vector iconIds;
    public Vector iconLines;
    public Vector iconCaptions;
    public Vector iconTails;
    /**
     * View 6 ranked-row lists, parallel by row: subIcons holds avatars, subIds names, subHints the
     * suffix after the name, subTexts the line below and subCaptions the value given to
     * setNameColor.
     */
    public Vector subIcons;
    public Vector subIds;
    public Vector subTexts;
    public Vector subHints;
    public Vector subCaptions;
    /**
     * Raw records that loadRows turned into rows, newest first; isListChanged compares an incoming
     * list against them.
     */
    private Vector selectedKeys;
    /**
     * View 1 per-row lists filled by loadRows, one entry per row in each: mode, avatar, label,
     * date hint, name-colour value, the two image keys, value text and two body lines. flagsA and
     * flagsB hold "t" or "f": whether the hint line shows and whether the value text was pushed
     * onto its own line.
     */
    private Vector rowModes;
    private Vector rowImages;
    private Vector rowLabels;
    private Vector rowHints;
    private Vector rowValueTexts;
    private Vector rowKeys1;
    private Vector rowKeys2;
    private Vector rowTexts;
    private Vector rowTexts2;
    private Vector rowExtras;
    private Vector flagsA;
    private Vector flagsB;
    /**
     * Raw pipe-separated view 3 records in oldest-to-newest order; computeLayout parses them
     * newest first into the row lists below.
     */
    public Vector rowCodes;
    /**
     * Parsed view 3 rows from computeLayout, all indexed alike: icon, name, type code, name-colour
     * value, image key pair, and three text lines where rowText3 starts out as the date in
     * parentheses.
     */
    private Vector rowIcons;
    private Vector rowNames;
    private Vector rowTypes;
    private Vector rowValues;
    private Vector rowKeyA;
    private Vector rowKeyB;
    private Vector rowText3;
    private Vector rowText1;
    private Vector rowText2;
    /**
     * Fifteen slots, matching TextAndMediaUtil.splitPipeFields15. It is reused by loadCache,
     * computeLayout and paint, so none of these may run while another is part-way through.
     */
    private String[] scratch;
    /**
     * Scale factor in measureHeight, which adds twice this value to each row's height; with 1 a
     * 40-pixel avatar gives a 42-pixel row.
     */
    public static int densityScale = 1;
    /**
     * Column width in the grid views; paint sets it to half of GameScreen.listWidth before drawing
     * cells, and name widths are fitted against it.
     */
    private int columnX;
    /**
     * Height of one row. measureHeight and the grid branches of paint set it; the single-column
     * views reuse the value last stored, so their spacing follows whichever of those ran before.
     */
    private int rowHeight;
    /**
     * Left edge of the cell being drawn in a grid view: -1 for the left column and half the list
     * width for the right one.
     */
    private int drawX;
    /**
     * Running y of the current row during paint, advanced by padTop + rowHeight per row and reset
     * to the first row's y for the right column.
     */
    private int cursorY;
    private Image titleIcon;
    /**
     * Width reserved for the avatar before text lines. It comes from the default avatar, becomes
     * avatarWidth in font mode 2 and 0 in text-only mode; several views start text at 2 +
     * iconWidth + 2.
     */
    private int iconWidth;
    private Image arrowIcon;
    /**
     * Width of the arrow icon drawn before the view 0 caption line in width classes 1 and 4; the
     * caption then loses arrowWidth + 2 pixels of room.
     */
    private int arrowWidth;
    /**
     * Initial capacity for the view 0 vectors created by the live constructor.
     */
    private int margin;
    /**
     * True for panels made with the boolean constructor; most accessors then return -1, "" or
     * nothing, and paint draws nothing.
     */
    private boolean disabled;
    /**
     * When true, centred-smile mode draws a third text line and centres three lines instead of
     * two, and loadRows keeps an overflowing value text on its own line instead of dropping it.
     */
    private static boolean extendedMode = true;
    /**
     * Row height basis when layoutMode is 2; the live constructor sets it to defaultHeight.
     */
    private int lineHeight;
    public static int defaultHeight = 69;
    /**
     * Text height measured once at construction; paint uses it to centre two or three lines
     * vertically inside a row.
     */
    private int fontHeight;
    private Vector headerKeys;
    private Vector headerValues;
    private int styleMode;
    private int selectedOffset;
    /**
     * Gap added under every row. padBottom appears only in measureHeight's total.
     */
    private int padTop;
    private int padBottom;
    /**
     * When 2, row height is taken from lineHeight instead of the avatar height.
     */
    public static int layoutMode = 1;
    /**
     * When true, paint draws only the title and skips every row.
     */
    public boolean drawTextOnly;
    /**
     * In view 0, cells whose index is at or above this limit get GameScreen.tr2Icon beside the
     * column divider; the starting value 1000 leaves every ordinary cell without it.
     */
    public int highlightLimit;
    /**
     * Picks what paint draws: 8 board cache grid, 5 icon rows, 6 ranked rows, 3 parsed records, 1
     * message rows, 0 item grid, 2 and 7 key-list grids. Any other value draws only the title.
     */
    public int viewType;
    /**
     * Colour of the separator lines between rows and columns.
     */
    private static int lineColor = 3707997;
    /**
     * View 8 board cache built by loadCache, parallel by entry: images, image keys, name, two
     * wrapped body lines and the captured text colour. cacheLines keeps up to maxItems raw entries
     * for syncCache, and missingKeys the keys whose image was not yet available.
     */
    private Vector cacheImages;
    private Vector cacheKeys;
    private Vector cacheTexts1;
    private Vector cacheTexts2;
    private Vector cacheTexts3;
    private Vector cacheInts;
    private Vector cacheLines;
    private Vector missingKeys;
    /**
     * Number of newest board entries that syncCache compares with the cache and loadCache keeps in
     * cacheLines.
     */
    public static int maxItems = 8;
    /**
     * Static set of image keys from the cache most recently loaded by any panel; pruneImageCache
     * keeps only the images whose keys are in it.
     */
    private static Hashtable cachedKeySet = new Hashtable();
    /**
     * True once wrappedTexts1/2 hold the view 5 lines, so paint reads them instead of wrapping
     * again; clearHeaders sets it back to false.
     */
    private boolean hasWrapped;
    /**
     * Image key pair per view 5 row, read by refreshWrapImages and refreshWrapTexts.
     */
    private Vector wrapKeys;
    private Vector wrapValues;
    private Vector wrappedTexts1;
    private Vector wrappedTexts2;
    /**
     * Static layout overrides read by paint: with overrideFlag set, overrideLayout becomes the
     * avatar's vertical offset, and with overrideActive set, overrideIndex becomes the text's
     * vertical offset.
     */
    private static int overrideLayout = 0;
    private static boolean overrideFlag = false;
    private static int overrideIndex = 0;
    private static boolean overrideActive = false;
    /**
     * Text returned by getText; both constructors start it as an empty string.
     */
    private String caption;

    public static void setExtended(boolean flag) {
        extendedMode = false;
    }

    /**
     * Builds an inert panel. The view 0 vectors stay null and textMetrics and the icon fields are
     * not touched; the disabled flag set at the end makes the guarded methods return before they
     * reach them.
     */
    public ItemListPanel(boolean flag) {
        new Vector();
        iconTitles = new Vector(8);
        iconImages = new Vector(8);
        iconIds = new Vector(8);
        iconLines = new Vector(8);
        iconCaptions = new Vector(8);
        iconTails = new Vector(8);
        subIcons = new Vector(4);
        subIds = new Vector(4);
        subTexts = new Vector(4);
        subHints = new Vector(4);
        subCaptions = new Vector(4);
        new Vector(8);
        new Vector(8);
        new Vector(8);
        new Vector(8);
        selectedKeys = new Vector(4);
        rowModes = new Vector(4);
        rowImages = new Vector(4);
        rowLabels = new Vector(4);
        rowHints = new Vector(4);
        rowValueTexts = new Vector(4);
        rowKeys1 = new Vector(4);
        rowKeys2 = new Vector(4);
        rowTexts = new Vector(4);
        rowTexts2 = new Vector(4);
        rowExtras = new Vector(4);
        flagsA = new Vector(4);
        flagsB = new Vector(4);
        rowCodes = new Vector(4);
        rowIcons = new Vector(4);
        rowNames = new Vector(4);
        rowTypes = new Vector(4);
        rowValues = new Vector(4);
        rowKeyA = new Vector(4);
        rowKeyB = new Vector(4);
        rowText3 = new Vector(4);
        rowText1 = new Vector(4);
        rowText2 = new Vector(4);
        scratch = new String[15];
        columnX = 0;
        rowHeight = 0;
        drawX = 0;
        cursorY = 0;
        margin = 6;
        disabled = false;
        lineHeight = 0;
        fontHeight = 0;
        headerKeys = new Vector();
        headerValues = new Vector();
        padTop = 5;
        padBottom = 5;
        drawTextOnly = false;
        highlightLimit = 1000;
        viewType = 2;
        cacheImages = new Vector();
        cacheKeys = new Vector();
        cacheTexts1 = new Vector();
        cacheTexts2 = new Vector();
        cacheTexts3 = new Vector();
        cacheInts = new Vector();
        cacheLines = new Vector();
        missingKeys = new Vector();
        hasWrapped = false;
        wrapKeys = new Vector();
        wrapValues = new Vector();
        wrappedTexts1 = new Vector();
        wrappedTexts2 = new Vector();
        caption = "";
        // Replaces the false assigned a few lines earlier; this is what makes the panel inert.
        disabled = true;
    }

    /**
     * Builds a live panel and replaces the shared textMetrics. GameScreen.defaultAvatar and
     * GameScreen.intersectIcon must already be loaded, or getWidth throws.
     */
    public ItemListPanel() {
        new Vector();
        iconTitles = new Vector(8);
        iconImages = new Vector(8);
        iconIds = new Vector(8);
        iconLines = new Vector(8);
        iconCaptions = new Vector(8);
        iconTails = new Vector(8);
        subIcons = new Vector(4);
        subIds = new Vector(4);
        subTexts = new Vector(4);
        subHints = new Vector(4);
        subCaptions = new Vector(4);
        new Vector(8);
        new Vector(8);
        new Vector(8);
        new Vector(8);
        selectedKeys = new Vector(4);
        rowModes = new Vector(4);
        rowImages = new Vector(4);
        rowLabels = new Vector(4);
        rowHints = new Vector(4);
        rowValueTexts = new Vector(4);
        rowKeys1 = new Vector(4);
        rowKeys2 = new Vector(4);
        rowTexts = new Vector(4);
        rowTexts2 = new Vector(4);
        rowExtras = new Vector(4);
        flagsA = new Vector(4);
        flagsB = new Vector(4);
        rowCodes = new Vector(4);
        rowIcons = new Vector(4);
        rowNames = new Vector(4);
        rowTypes = new Vector(4);
        rowValues = new Vector(4);
        rowKeyA = new Vector(4);
        rowKeyB = new Vector(4);
        rowText3 = new Vector(4);
        rowText1 = new Vector(4);
        rowText2 = new Vector(4);
        scratch = new String[15];
        columnX = 0;
        rowHeight = 0;
        drawX = 0;
        cursorY = 0;
        margin = 6;
        disabled = false;
        lineHeight = 0;
        fontHeight = 0;
        headerKeys = new Vector();
        headerValues = new Vector();
        padTop = 5;
        padBottom = 5;
        drawTextOnly = false;
        highlightLimit = 1000;
        viewType = 2;
        cacheImages = new Vector();
        cacheKeys = new Vector();
        cacheTexts1 = new Vector();
        cacheTexts2 = new Vector();
        cacheTexts3 = new Vector();
        cacheInts = new Vector();
        cacheLines = new Vector();
        missingKeys = new Vector();
        hasWrapped = false;
        wrapKeys = new Vector();
        wrapValues = new Vector();
        wrappedTexts1 = new Vector();
        wrappedTexts2 = new Vector();
        caption = "";
        disabled = false;
        // In centred-smile mode with FontManager.mode 5 the metrics come from
        // createWithNative(false); every other case uses create(). The new object replaces the
        // static one for every panel.
        if (TextAndMediaUtil.centeredSmiles) {
            if (FontManager.mode == 5)
                textMetrics = FontManager.createWithNative(false);
            else
                textMetrics = FontManager.create();
        } else {
            textMetrics = FontManager.create();
        }
        // Measured at the metrics' current size index, before the size switch below.
        fontHeight = textMetrics.getTextHeight();
        // Switches to size index 8 and back, so the shared metrics keeps the size it had;
        // lineHeight takes defaultHeight whatever the font measures.
        int i = textMetrics.getSizeIndex();
        textMetrics.setSizeIndex(8);
        lineHeight = defaultHeight;
        textMetrics.setSizeIndex(i);
        // margin (6) is only the starting capacity; each vector still grows as cells are added.
        itemImages = new Vector(margin);
        itemImageKeys = new Vector(margin);
        itemLines = new Vector(margin);
        itemCaptions = new Vector(margin);
        itemKinds = new Vector(margin);
        itemTails = new Vector(margin);
        new Vector(margin);
        itemNotes = new Vector(margin);
        // iconWidth follows the default avatar's width, e.g. 40 for a 40-pixel avatar, unless font
        // mode 2 or text-only mode overrides it. Text lines in several views start at 2 +
        // iconWidth + 2, so this shifts them.
        titleIcon = GameScreen.defaultAvatar;
        iconWidth = titleIcon.getWidth();
        if (FontManager.mode == 2)
            iconWidth = TextAndMediaUtil.avatarWidth;
        if (TextAndMediaUtil.isTextOnly())
            iconWidth = 0;
        // The arrow icon and its width are read once here; paint draws it before view 0 captions
        // in width classes 1 and 4.
        arrowIcon = GameScreen.intersectIcon;
        arrowWidth = arrowIcon.getWidth();
    }

    /**
     * Returns the height set from defaultHeight at construction.
     */
    public final int getLineHeight() { return lineHeight; }

    public final void paintAt(Graphics g, int y) {}

    /**
     * Returns -1 for a disabled panel, otherwise selectedIndex.
     */
    public final int getIndex() { if (disabled) return -1; return selectedIndex; }

    /**
     * Empties the four view 2 lists together so their indexes stay aligned; the view 7 alt lists
     * are left as they are.
     */
    public final void clearKeyLists() {
        if (disabled) return;
        keyList.removeAllElements();
        valueList.removeAllElements();
        kindList.removeAllElements();
        extraList.removeAllElements();
        maxIndex = 1000;
    }

    /**
     * Empties the view 5 lists and their wrapped lines, and clears hasWrapped so the next paint or
     * wrapIconLines wraps afresh. wrapKeys and wrapValues are emptied too, so a new key pair is
     * needed per row before the refresh methods run.
     */
    public final void clearHeaders() {
        if (disabled) return;
        iconImages.removeAllElements();
        iconIds.removeAllElements();
        iconLines.removeAllElements();
        iconCaptions.removeAllElements();
        iconTails.removeAllElements();
        iconTitles.removeAllElements();
        hasWrapped = false;
        wrappedTexts1.removeAllElements();
        wrappedTexts2.removeAllElements();
        wrapKeys.removeAllElements();
        wrapValues.removeAllElements();
    }

    /**
     * Tells whether v, a list of raw records ordered oldest to newest, would give other rows than
     * the ones loadRows last stored in selectedKeys. It answers true when v is shorter, when
     * nothing is stored but v has entries, when v could fill more rows than are stored, or when a
     * stored record differs from v's record at the same newest-first position.
     */
    public final boolean isListChanged(Vector v) {
        int s = selectedKeys.size();
        int sz = v.size();
        // Two empty lists show the same nothing, so there is no change.
        if (s == 0 && sz == 0) return false;
        // Fewer records than stored rows means a row would disappear, so the rows must be rebuilt.
        if (sz < s) return true;
        if (sz >= s) {
            if (s == 0) return true;
            // Row capacity by width class: 4 for class 1 and unlisted classes, 2 for classes 2 and
            // 4, or customRowCount under screen profile 100. loadRows applies the same rule, so
            // both agree on how many records count.
            int limit = 4;
            if (TextAndMediaUtil.widthClass == 1)
                limit = 4;
            else
            if (TextAndMediaUtil.widthClass == 2)
                limit = 2;
            else
            if (TextAndMediaUtil.widthClass == 4)
                limit = 2;
            int profile = TextAndMediaUtil.getScreenProfile();
            if (profile == 100) limit = TextAndMediaUtil.customRowCount;
            // Example: capacity 4, two stored rows and five records; the panel could now show four
            // rows, so it reports a change.
            if (sz >= limit && limit > s) return true;
            // selectedKeys[i] came from the i-th newest record, so it is compared with v[sz - 1 -
            // i]. Example: stored "c","b" against v = a,b,c,d compares "c" with "d" and reports a
            // change.
            for (int i = 0; i < s; i++) {
                String oldKey = (String)selectedKeys.elementAt(i);
                String newKey = (String)v.elementAt((sz - 1) - i);
                if (!oldKey.equals(newKey)) return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Rebuilds the view-type-1 row lists from the newest records in DataStore.messageLines, newest
     * first. Font colour, alignment and size are saved and restored around the work, because the
     * shared metrics object is left changed by measuring.
     */
    public final void loadRows() {
        clearRowLists();
        int prevColor = textMetrics.getTextColor();
        int prevAlign = textMetrics.getAlignment();
        int prevFont = textMetrics.getSizeIndex();
        int count = DataStore.messageLines.size();
        // Same capacity rule as isListChanged; items becomes the smaller of that capacity and the
        // number of records, so at most capacity rows are built.
        int capacity = 4;
        if (TextAndMediaUtil.widthClass == 1)
            capacity = 4;
        else
        if (TextAndMediaUtil.widthClass == 2)
            capacity = 2;
        else
        if (TextAndMediaUtil.widthClass == 4)
            capacity = 2;
        int profile = TextAndMediaUtil.getScreenProfile();
        if (profile == 100) capacity = TextAndMediaUtil.customRowCount;
        int items = capacity;
        if (count < capacity) items = count;
        // Size index 8 in font mode 2, else 0; paint selects the same size for this view, so
        // widths measured here match what is drawn.
        if (FontManager.mode == 2)
            textMetrics.setSizeIndex(8);
        else
            textMetrics.setSizeIndex(0);
        for (int i = 0; i < items; i++) {
            int extraLines = 0;
            // Index count - 1 - i walks from the newest record backwards, so row 0 is the newest.
            String record = (String)DataStore.messageLines.elementAt(count - 1 - i);
            selectedKeys.addElement(record);
            // Splits into the static GameScreen.fieldParts array read by the rest of this pass.
            // Fields 1 and 3 choose the avatar, field 3 also keys the value map, field 2 is the
            // label, field 4 the date, field 6 the body text and field 8 the row mode.
            TextAndMediaUtil.splitPipeFields15(record, GameScreen.fieldParts);
            int colX = 2 + TextAndMediaUtil.avatarWidth + 3;
            String valueLabel;
            if ((valueLabel = (String)DataStore.valueMap.get(GameScreen.fieldParts[3])) == null)
                valueLabel = "";
            Image gender = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[1], GameScreen.fieldParts[3]);
            rowKeys1.addElement(GameScreen.fieldParts[1]);
            rowKeys2.addElement(GameScreen.fieldParts[3]);
            rowValueTexts.addElement(valueLabel);
            rowImages.addElement(gender);
            textMetrics.setAlignment(1);
            String topicName = GameScreen.fieldParts[2];
            // With resolved names on, the label comes from DataStore.resolveField using field 3
            // and field 2 instead of field 2 as it stands.
            if (TextAndMediaUtil.useResolvedNames())
                topicName = DataStore.resolveField(GameScreen.fieldParts[3], GameScreen.fieldParts[2]);
            rowLabels.addElement(topicName);
            // x where the value text would start on the label's line: two pixels past the measured
            // label width.
            int valueX = colX + (textMetrics.measureWrappedWidth(topicName) + 2);
            textMetrics.setAlignment(0);
            textMetrics.setColor(0);
            // fieldParts[5] is blanked on purpose, so the next check always falls back to
            // TextAndMediaUtil.emptyString(). inlineValue then depends only on that value.
            GameScreen.fieldParts[5] = "";
            String dateLabel = "";
            boolean inlineValue = true;
            String fallback;
            if (GameScreen.fieldParts[5].length() == 0 && (fallback = TextAndMediaUtil.emptyString()) != null)
                GameScreen.fieldParts[5] = fallback;
            String valueText;
            // A non-empty field 5 gives an age suffix shown beside the name and the date on its
            // own hint line; an empty one makes the date itself the value text, as " (date):",
            // with no hint line.
            if (GameScreen.fieldParts[5].length() != 0) {
                valueText = TextAndMediaUtil.formatAgeSuffix(GameScreen.fieldParts[1], GameScreen.fieldParts[5]);
                dateLabel = DateFormatter.formatPostDate(GameScreen.fieldParts[4]);
            } else {
                inlineValue = false;
                valueText = new StringBuffer(" (").append(DateFormatter.formatPostDate(GameScreen.fieldParts[4])).append("):").toString();
            }
            String shownText = valueText;
            // If the value text would pass listWidth it moves to its own line and counts in
            // extraLines. In extended mode two characters are cut from each end, e.g. " (abc):"
            // becomes "abc"; otherwise the text is dropped. flagsB records the choice for paint.
            if (valueX + textMetrics.measureWrappedWidth(valueText) > GameScreen.listWidth) {
                textMetrics.getTextHeight();
                extraLines++;
                if (extendedMode) {
                    shownText = valueText.substring(2, valueText.length() - 2);
                    flagsB.addElement("t");
                } else {
                    shownText = "";
                    flagsB.addElement("f");
                }
            } else {
                flagsB.addElement("f");
            }
            rowHints.addElement(dateLabel);
            rowTexts.addElement(shownText);
            // x of the lines under the label: just past the avatar column.
            int continuationX = 2 + iconWidth + 2;
            textMetrics.getTextHeight();
            // The label line always counts as one line used; the hint line adds another when it
            // shows, and flagsA tells paint which case applies.
            extraLines++;
            if (inlineValue) {
                textMetrics.getTextHeight();
                extraLines++;
                flagsA.addElement("t");
            } else {
                flagsA.addElement("f");
            }
            boolean unflagged = true;
            int flagIndex;
            // messageFlags is indexed the same way as messageLines. The range check tolerates a
            // flags list that is shorter than the messages list.
            if ((flagIndex = count - 1 - i) >= 0 && flagIndex < DataStore.messageFlags.size()
                    && ((String)DataStore.messageFlags.elementAt(flagIndex)).equals("t")) {
                unflagged = false;
            }
            // Rows without a "t" flag switch the metrics to alignment 1 and colour 0, which stay
            // in force while the body text is wrapped and measured below.
            if (unflagged) {
                textMetrics.setAlignment(1);
                textMetrics.setColor(0);
            }
            // Mode "2" rows carry no body text; paint draws a rating icon in that space instead.
            rowModes.addElement(GameScreen.fieldParts[8]);
            if (GameScreen.fieldParts[8].equals("2")) {
                rowTexts2.addElement("");
                rowExtras.addElement("");
            } else if (extraLines < 2) {
                TextAndMediaUtil.wrapSingleLine(GameScreen.fieldParts[6], GameScreen.listWidth - continuationX - 2, textMetrics);
                String part1 = TextAndMediaUtil.wrapLines[0];
                String part2 = TextAndMediaUtil.wrapLines[1];
                rowTexts2.addElement(part1);
                rowExtras.addElement(part2);
                textMetrics.getTextHeight();
            } else if (extraLines == 2) {
                TextAndMediaUtil.truncateWithDots(GameScreen.fieldParts[6], GameScreen.listWidth - continuationX - 2, textMetrics);
                String part1 = TextAndMediaUtil.wrapLines[0];
                rowTexts2.addElement(part1);
                rowExtras.addElement("");
            }
        }
        // Puts back the alignment, size and colour saved at the start, so other panels sharing the
        // metrics are unaffected.
        textMetrics.setAlignment(prevAlign);
        textMetrics.setSizeIndex(prevFont);
        textMetrics.setColor(prevColor);
    }

    /**
     * Empties every view 1 list, selectedKeys included, so isListChanged then treats any non-empty
     * list as a change.
     */
    public final void clearRowLists() {
        if (disabled) return;
        selectedKeys.removeAllElements();
        rowModes.removeAllElements();
        rowImages.removeAllElements();
        rowLabels.removeAllElements();
        rowHints.removeAllElements();
        rowValueTexts.removeAllElements();
        rowKeys1.removeAllElements();
        rowKeys2.removeAllElements();
        rowTexts.removeAllElements();
        rowTexts2.removeAllElements();
        rowExtras.removeAllElements();
        flagsA.removeAllElements();
        flagsB.removeAllElements();
    }

    /**
     * Recomputes each view 1 avatar from its stored key pair without parsing records again, e.g.
     * after more images become available. rowKeys1 and rowKeys2 must hold an entry for every image
     * index.
     */
    public final void refreshRowImages() {
        Vector result = rowImages;
        Vector keys1 = rowKeys1;
        Vector keys2 = rowKeys2;
        int count = result.size();
        for (int i = 0; i < count; i++) {
            result.setElementAt(TextAndMediaUtil.getGenderImage((String)keys1.elementAt(i), (String)keys2.elementAt(i)), i);
        }
    }

    /**
     * Re-reads the per-row value labels from DataStore.valueMap. A missing key becomes "", never
     * null, because paint passes the value to TextAndMediaUtil.setNameColor.
     */
    public final void refreshRowTexts() {
        Vector view = rowValueTexts;
        Vector kinds = rowKeys2;
        int count = view.size();
        for (int i = 0; i < count; i++) {
            String key = (String)kinds.elementAt(i);
            String val;
            if ((val = (String)DataStore.valueMap.get(key)) == null)
                val = "";
            view.setElementAt(val, i);
        }
    }

    /**
     * Empties the view 6 lists together with headerKeys and headerValues, which supply the key
     * pairs for refreshIconImages and refreshIconTexts.
     */
    public final void clearIconLists() {
        if (disabled) return;
        subIcons.removeAllElements();
        subIds.removeAllElements();
        subTexts.removeAllElements();
        subHints.removeAllElements();
        subCaptions.removeAllElements();
        headerKeys.removeAllElements();
        headerValues.removeAllElements();
    }

    /**
     * One header key and one header value are added per view 6 row, in row order, so index i pairs
     * with subIcons element i.
     */
    public final void addHeaderKey(String s) { headerKeys.addElement(s); }

    public final void addHeaderValue(String s) { headerValues.addElement(s); }

    /**
     * Rebuilds each view 6 avatar from headerKeys[i] and headerValues[i]; both lists need at least
     * as many entries as subIcons.
     */
    public final void refreshIconImages() { for (int i = 0; i < subIcons.size(); i++) { Image v = TextAndMediaUtil.getGenderImage((String)headerKeys.elementAt(i), (String)headerValues.elementAt(i)); subIcons.setElementAt(v, i); } }

    /**
     * Re-reads each view 6 name-colour value from DataStore.valueMap keyed by headerValues[i],
     * storing "" when the key is absent so setNameColor never gets null.
     */
    public final void refreshIconTexts() { for (int i = 0; i < subCaptions.size(); i++) { String value; if ((value = (String)DataStore.valueMap.get((String)headerValues.elementAt(i))) == null) value = ""; subCaptions.setElementAt(value, i); } }

    /**
     * Rebuilds each view 3 avatar from the key pair computeLayout stored for that row, leaving
     * names and text as parsed.
     */
    public final void refreshSubIcons() { for (int i = 0; i < rowIcons.size(); i++) { Image v = TextAndMediaUtil.getGenderImage((String)rowKeyA.elementAt(i), (String)rowKeyB.elementAt(i)); rowIcons.setElementAt(v, i); } }

    /**
     * Re-reads each view 3 name-colour value keyed by rowKeyB, with "" for keys that are absent
     * from the map.
     */
    public final void refreshSubTexts() { for (int i = 0; i < rowValues.size(); i++) { String value; if ((value = (String)DataStore.valueMap.get((String)rowKeyB.elementAt(i))) == null) value = ""; rowValues.setElementAt(value, i); } }

    public final void setStyle(int f, int h) { if (disabled) return; styleMode = 3; selectedOffset = h; }

    public final int getHeight() { if (disabled) return -1; return styleMode; }

    public final int getWidth() { if (disabled) return -1; return selectedOffset; }

    /**
     * Coordinates from moveTo, or -1 for a disabled panel.
     */
    public final int getX() { if (disabled) return -1; return originX; }

    public final int getY() { if (disabled) return -1; return originY; }

    public final void setSelected(boolean flag) { if (disabled) return; }

    /**
     * Turns view 0 painting on or off.
     */
    public final void setHasNote(boolean flag) { if (disabled) return; hasNote = flag; }

    /**
     * Adds a view 0 name line. Each view 0 cell needs one addItem, addLine, addKind, addCaption,
     * addTail and addNote in the same order, because paint reads all six lists at one index.
     */
    public final void addLine(String s) { if (disabled) return; itemLines.addElement(s); }

    /**
     * Adds the badge text for the next view 0 cell; an empty string means no badge is drawn.
     */
    public final void addNote(String s) { if (disabled) return; itemNotes.addElement(s); }

    /**
     * Empties only itemLines, which clearItems leaves alone.
     */
    public final void clearLines() { if (disabled) return; itemLines.removeAllElements(); }

    /**
     * Adds the avatar and its colour mode key: "1" draws the name in nameColor, "" in
     * emptyNameColor, "2" in colour 0 with alignment 0, and any other value in otherNameColor.
     */
    public final void addItem(Image image, String s) { if (disabled) return; itemImages.addElement(image); itemImageKeys.addElement(s); }

    /**
     * Counts view 0 cells by their images; -1 when disabled.
     */
    public final int getCount() { if (disabled) return -1; return itemImages.size(); }

    /**
     * Empties every view 0 list except itemLines, so clearLines must also run before cells are
     * added again.
     */
    public final void clearItems() { if (disabled) return; itemImages.removeAllElements(); itemCaptions.removeAllElements(); itemKinds.removeAllElements(); itemTails.removeAllElements(); itemImageKeys.removeAllElements(); itemNotes.removeAllElements(); }

    /**
     * A kind starting with "1" puts the caption on the second line and the tail on the third; any
     * other kind puts the tail second and a trimmed caption third.
     */
    public final void addKind(String s) { if (disabled) return; itemKinds.addElement(s); }

    public final void addCaption(String s) { if (disabled) return; itemCaptions.addElement(s); }

    public final void addTail(String s) { if (disabled) return; itemTails.addElement(s); }

    /**
     * Stores the top-left corner used by paint, the separators and the title.
     */
    public final void moveTo(int x1, int y) { if (disabled) return; originX = x1; originY = y; }

    public final void setItemWidth(int w) { if (disabled) return; itemWidth = w; }

    public final void setHeight(int h) { if (disabled) return; totalHeight = h; }

    /**
     * Computes the height of three rows: 6 at the top, then rowHeight + padTop, rowHeight + padTop
     * and rowHeight + padBottom. With avatarHeight 40 and densityScale 1, rowHeight is 42 and the
     * total 6 + 47 + 47 + 47 = 147; in layoutMode 2 it is 6 + 3 * 76 = 234. The columnX, rowHeight
     * and cursorY fields are left set, and paint's single-column views reuse rowHeight.
     */
    public final int measureHeight() {
        if (disabled) return -1;
        cursorY = 6;
        columnX = TextAndMediaUtil.avatarWidth + (densityScale << 1);
        rowHeight = TextAndMediaUtil.avatarHeight + (densityScale << 1);
        if (layoutMode == 2)
            rowHeight = lineHeight + (densityScale << 1);
        totalHeight = cursorY + rowHeight + padTop + rowHeight + padTop + rowHeight + padBottom;
        return totalHeight;
    }

    /**
     * Sets the centred title; null removes it.
     */
    public final void setTitle(String s) { if (disabled) return; title = s; }

    /**
     * Rebuilds the view 8 cache from MessageReaderThread.boardEntries, newest first. Every entry
     * is cached, but only the first maxItems raw entries go into cacheLines. Any exception stops
     * the rebuild and leaves the lists as far as they got; size and alignment are restored either
     * way.
     */
    public final void loadCache() {
        int prevFont = textMetrics.getSizeIndex();
        int prevAlign = textMetrics.getAlignment();
        try {
            // Width of one half-screen column's text. Example: listWidth 240 and iconWidth 40
            // give (240-40-40-8)/2 = 76.
            int textWidth = (GameScreen.listWidth - iconWidth - iconWidth - 4 - 4) / 2;
            if (FontManager.mode == 2)
                textMetrics.setSizeIndex(8);
            else
                textMetrics.setSizeIndex(0);
            // All cache lists are emptied together so their indexes stay aligned with each other.
            cacheImages.removeAllElements();
            cacheTexts1.removeAllElements();
            cacheTexts2.removeAllElements();
            cacheTexts3.removeAllElements();
            cacheInts.removeAllElements();
            cacheKeys.removeAllElements();
            missingKeys.removeAllElements();
            cacheLines.removeAllElements();
            int count = MessageReaderThread.boardEntries.size();
            for (int i = 0; i < count; i++) {
                String entry = (String)MessageReaderThread.boardEntries.elementAt(count - 1 - i);
                // Only the maxItems newest raw lines are kept, since syncCache compares no more
                // than that.
                if (i < maxItems)
                    cacheLines.addElement(entry);
                // Fields read from the scratch buffer: 1 is the image key, 2 the name and 3 the
                // body text.
                TextAndMediaUtil.splitPipeFields15(entry, scratch);
                String key;
                Image image;
                // A missing image is queued in missingKeys and replaced by
                // GameScreen.defaultAvatarRef; paint recognises that object by identity and draws
                // only the frame for it.
                if ((image = TextAndMediaUtil.getCachedImage(key = scratch[1])) == null) {
                    missingKeys.addElement(key);
                    image = GameScreen.defaultAvatarRef;
                }
                cacheKeys.addElement(key);
                cacheImages.addElement(image);
                textMetrics.setAlignment(1);
                // The name is cut to textWidth with alignment 1 in force, the alignment paint also
                // uses when drawing it.
                String name = TextAndMediaUtil.truncateToFit(scratch[2], textMetrics, textWidth, 4);
                textMetrics.setAlignment(0);
                cacheTexts1.addElement(name);
                // The body is wrapped onto two lines of textWidth each, read back from
                // TextAndMediaUtil.wrapLines.
                TextAndMediaUtil.wrapTwoLines(scratch[3], textWidth, textMetrics);
                cacheTexts2.addElement(TextAndMediaUtil.wrapLines[0]);
                cacheTexts3.addElement(TextAndMediaUtil.wrapLines[1]);
                // Each entry's text colour is captured now, so later changes to Colors.feedColor
                // do not appear until the next loadCache.
                cacheInts.addElement(new Integer(Colors.feedColor));
            }
            // Refreshes the static key set that pruneImageCache relies on.
            rebuildCachedKeySet();
        } catch (Exception e) {}
        textMetrics.setSizeIndex(prevFont);
        textMetrics.setAlignment(prevAlign);
    }

    /**
     * Replaces the static key set with this panel's cache keys; the set stays as the last panel to
     * call loadCache left it.
     */
    private void rebuildCachedKeySet() {
        cachedKeySet.clear();
        for (int i = 0; i < cacheKeys.size(); i++) {
            cachedKeySet.put((String)cacheKeys.elementAt(i), "");
        }
    }

    /**
     * Removes from ImageCache.images every image whose key is not among the latest cache keys; if
     * no cache was loaded the set is empty and every image is removed.
     */
    public static void pruneImageCache() {
        Enumeration en = ImageCache.images.keys();
        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            if (!cachedKeySet.containsKey(key))
                ImageCache.images.remove(key);
        }
    }

    /**
     * Drops every cached image, then asks the active screen, if there is one, to rebuild its view
     * 5 avatars through refreshWrapImages.
     */
    public static void clearImageCache() {
        ImageCache.images.clear();
        if (GameScreen.activeScreen != null)
            GameScreen.activeScreen.refreshWrapImages();
    }

    /**
     * Swaps in images that have become available since loadCache. Keys still without an image go
     * back into missingKeys, each at most once, for the next paint to request.
     */
    public final void resolveCacheImages() {
        for (int i = 0; i < cacheKeys.size(); i++) {
            String key;
            Image image;
            if ((image = TextAndMediaUtil.getCachedImage(key = (String)cacheKeys.elementAt(i))) == null) {
                if (!missingKeys.contains(key))
                    missingKeys.addElement(key);
            } else {
                cacheImages.setElementAt(image, i);
            }
        }
    }

    /**
     * Reloads every cache image through loadCachedImage and stores whatever it returns at the same
     * index.
     */
    public final void reloadCacheImages() {
        for (int i = 0; i < cacheImages.size(); i++) {
            Image image = TextAndMediaUtil.loadCachedImage((String)cacheKeys.elementAt(i));
            cacheImages.setElementAt(image, i);
        }
    }

    /**
     * Calls loadCache only when the newest board entries differ from the cache. With fewer than
     * maxItems on both sides it reloads on any size difference or mismatch; with at least maxItems
     * entries it reloads unless the cache holds exactly maxItems matching lines. Example: maxItems
     * 8, 10 entries and 8 cached lines equal to the 8 newest means no reload. Any exception ends
     * the check without reloading.
     */
    public final void syncCache() {
        try {
            int count = MessageReaderThread.boardEntries.size();
            int cached;
            if ((cached = cacheLines.size()) < maxItems && count < maxItems) {
                if (cached < count) {
                    loadCache();
                    return;
                }
                if (cached > count) {
                    loadCache();
                    return;
                }
                if (count != 0) {
                    for (int i = 0; i < count; i++) {
                        // cacheLines[i] came from the i-th newest entry, so it is compared with
                        // entries[count - 1 - i].
                        if (!cacheLines.elementAt(i).equals(MessageReaderThread.boardEntries.elementAt(count - 1 - i))) {
                            loadCache();
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            if (count >= maxItems) {
                if (cached != maxItems) {
                    loadCache();
                    return;
                }
                for (int i = 0; i < maxItems; i++) {
                    if (!cacheLines.elementAt(i).equals(MessageReaderThread.boardEntries.elementAt(count - 1 - i))) {
                        loadCache();
                        return;
                    }
                }
                return;
            }
            // Reached when the cache holds maxItems or more lines while the board has fewer
            // entries; the cache is rebuilt.
            loadCache();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Key pair per view 5 row: one key and one value for each row, added in row order.
     */
    public final void addWrapKey(String s) { wrapKeys.addElement(s); }

    public final void addWrapValue(String s) { wrapValues.addElement(s); }

    /**
     * Rebuilds each view 5 avatar from wrapKeys[i] and wrapValues[i]; clearImageCache calls it on
     * the active screen after emptying the image store.
     */
    public final void refreshWrapImages() {
        for (int i = 0; i < iconImages.size(); i++) {
            Image image = TextAndMediaUtil.getGenderImage((String)wrapKeys.elementAt(i), (String)wrapValues.elementAt(i));
            iconImages.setElementAt(image, i);
        }
    }

    /**
     * Re-reads each view 5 name-colour value into iconTails, keyed by wrapValues[i], with "" when
     * absent.
     */
    public final void refreshWrapTexts() {
        for (int i = 0; i < iconTails.size(); i++) {
            String value;
            if ((value = (String)DataStore.valueMap.get((String)wrapValues.elementAt(i))) == null)
                value = "";
            iconTails.setElementAt(value, i);
        }
    }

    /**
     * Wraps every view 5 line to two lines at listWidth - iconWidth - 2, appends them to
     * wrappedTexts1/2 and sets hasWrapped so paint reads them instead of wrapping. The lists are
     * not emptied first; clearHeaders does that.
     */
    public final void wrapIconLines() {
        int prevFont = textMetrics.getSizeIndex();
        int width = GameScreen.listWidth - iconWidth - 2;
        if (FontManager.mode == 2)
            textMetrics.setSizeIndex(8);
        else
            textMetrics.setSizeIndex(0);
        Vector lines;
        int count = (lines = iconLines).size();
        for (int i = 0; i < count; i++) {
            // A space is appended before wrapping, as paint also does when it wraps these lines
            // itself.
            TextAndMediaUtil.wrapSingleLine((String)lines.elementAt(i) + " ", width, textMetrics);
            wrappedTexts1.addElement(TextAndMediaUtil.wrapLines[0]);
            wrappedTexts2.addElement(TextAndMediaUtil.wrapLines[1]);
        }
        hasWrapped = true;
        textMetrics.setSizeIndex(prevFont);
    }

    /**
     * Lets paint record that its own wrapping has covered every displayed row.
     */
    private void markWrapped() {
        hasWrapped = true;
    }

    public static void setOverrideLayout(int mode) { overrideLayout = 2; }

    public static void setOverrideFlag(boolean flag) { overrideFlag = true; }

    public static void setOverrideIndex(int idx) { overrideIndex = -1; }

    public static void setOverrideActive(boolean flag) { overrideActive = true; }

    /**
     * Draws the panel for the current viewType and restores the pen colour and the metrics'
     * alignment, size and colour in the finally block. Any exception is caught, which ends the
     * drawing, title included, without reporting an error.
     */
    public final void paint(Graphics g) {
        if (disabled) return;
        int prevColor = textMetrics.getTextColor();
        itemImages.size();
        int prevPen = g.getColor();
        int prevAlign = textMetrics.getAlignment();
        int prevFont = textMetrics.getSizeIndex();
        try {
            // x of the vertical divider between the two grid columns.
            int half = GameScreen.listWidth / 2;
            // Title-only mode centres the title: itemWidth 240 and a 100-pixel title give an
            // offset of 70.
            if (drawTextOnly) {
                if (title != null) {
                    int textWidth = textMetrics.measureWrappedWidth(title);
                    int titleXPos = (itemWidth - textWidth) / 2;
                    textMetrics.setAlignment(0);
                    g.setColor(0);
                    textMetrics.drawText(g, title, originX + titleXPos, originY + 3, 20);
                }
                textMetrics.setAlignment(prevAlign);
                g.setColor(prevPen);
                return;
            }
            // Text offset inside a grid cell: 40 by default, avatarWidth in font mode 2 and 0 in
            // text-only mode.
            int iconColumn = 40;
            if (FontManager.mode == 2)
                iconColumn = TextAndMediaUtil.avatarWidth;
            if (TextAndMediaUtil.isTextOnly())
                iconColumn = 0;
            // Rows start four pixels below the top of the panel.
            cursorY = originY + 2 + 2;
            int textYOffset = 0;
            int extraGap = 0;
            // Vertical nudge for text by width class: 0 for class 1, 3 for classes 2 and 4.
            if (TextAndMediaUtil.widthClass == 1)
                textYOffset = 0;
            else
            if (TextAndMediaUtil.widthClass == 2)
                textYOffset = 3;
            else
            if (TextAndMediaUtil.widthClass == 4)
                textYOffset = 3;
            int iconOffsetX = 0;
            int iconOffsetY;
            // Layout style 1 centres the avatar in the row, e.g. rowHeight 42 and avatarHeight 40
            // give 1, fixes the text nudge at 3 and shifts rank numbers 7 pixels left; other
            // styles place the avatar 3 pixels down.
            if (TextAndMediaUtil.layoutStyle == 1) {
                iconOffsetY = (rowHeight - TextAndMediaUtil.avatarHeight) / 2;
                textYOffset = 3;
                iconOffsetX = -7;
            } else {
                iconOffsetY = 3;
            }
            // The static overrides win over the offsets computed above.
            if (overrideFlag)
                iconOffsetY = overrideLayout;
            if (overrideActive)
                textYOffset = overrideIndex;
            // View 8: two-column grid over the board cache; with an empty cache no cells are
            // drawn.
            if (viewType == 8 && cacheImages.size() > 0) {
                cacheImages.size();
                Vector images = cacheImages;
                Vector captions = cacheTexts1;
                Vector lowerLabels = cacheTexts3;
                Vector middleLabels = cacheTexts2;
                Vector colors = cacheInts;
                // Keys that were missing at load time are handed once to DataStore.ensureEntry and
                // then forgotten; resolveCacheImages queues them again if their image is still
                // absent.
                if (missingKeys.size() > 0) {
                    Enumeration en = missingKeys.elements();
                    while (en.hasMoreElements()) {
                        DataStore.ensureEntry((String)en.nextElement());
                    }
                    missingKeys.removeAllElements();
                }
                columnX = TextAndMediaUtil.avatarWidth + 6;
                // Row height is recomputed here and kept in the field, so later single-column
                // paints reuse it.
                rowHeight = TextAndMediaUtil.avatarHeight + 2;
                if (layoutMode == 2)
                    rowHeight = lineHeight + 2;
                int leftIndex = 0;
                // Overrides the value just set: the column width is half of listWidth.
                columnX = GameScreen.listWidth / 2;
                // Left-column cells start at x -1, and the avatar is drawn 3 pixels further right.
                drawX = -1;
                int startY = cursorY;
                if (FontManager.mode == 2)
                    textMetrics.setSizeIndex(8);
                else
                    textMetrics.setSizeIndex(0);
                // Cells per column: 4, or 2 for width classes 2 and 4, or customRowCount under
                // profile 100; with 4 rows the grid shows at most 8 entries.
                int rows = 4;
                if (TextAndMediaUtil.widthClass == 1)
                    rows = 4;
                else
                if (TextAndMediaUtil.widthClass == 2) {
                    rows = 2;
                    extraGap = -1;
                } else
                if (TextAndMediaUtil.widthClass == 4) {
                    rows = 2;
                    textYOffset = 2;
                }
                if (TextAndMediaUtil.getScreenProfile() == 100) rows = TextAndMediaUtil.customRowCount;
                // Centres two or three text lines in the row. Example: rowHeight 42 and fontHeight
                // 12 give 1 + (42 - 36) / 2 = 4 for three lines and 1 + (42 - 24) / 2 = 10 for
                // two.
                if (TextAndMediaUtil.centeredSmiles) {
                    if (!extendedMode)
                        textYOffset = 1 + (rowHeight - fontHeight - fontHeight) / 2;
                    else
                        textYOffset = 1 + (rowHeight - fontHeight - fontHeight - fontHeight) / 2;
                }
                // left column holds the even entries
                for (int row = 0; row < rows && leftIndex < images.size(); row++) {
                    if (!TextAndMediaUtil.isTextOnly()) {
                        Image image;
                        // Placeholder avatars are only framed, not drawn.
                        if ((image = (Image)images.elementAt(leftIndex)) != GameScreen.defaultAvatarRef)
                            g.drawImage(image, drawX + 3, cursorY + iconOffsetY, 20);
                        BoxPainter.drawIconFrame(g, GameScreen.frameStyle, drawX + 3, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                    }
                    int oldPen = g.getColor();
                    int oldAlign = textMetrics.getAlignment();
                    textMetrics.setAlignment(1);
                    // Uses the colour captured when the entry was cached.
                    if (colors != null)
                        textMetrics.setColor(((Integer)colors.elementAt(leftIndex)).intValue());
                    g.setColor(4222660);
                    int textX = drawX + iconColumn + 3 + 3;
                    int rowY = cursorY;
                    Dialog.drawText(g, (String)captions.elementAt(leftIndex), textX, rowY + textYOffset, textMetrics, false);
                    g.setColor(0);
                    textMetrics.setAlignment(0);
                    textMetrics.setColor(0);
                    int secondY;
                    // In layout style 2 the lower lines move only by extraGap, not by a text
                    // height.
                    if (TextAndMediaUtil.layoutStyle == 2)
                        secondY = rowY + extraGap;
                    else
                        secondY = rowY + (extraGap + textMetrics.getTextHeight());
                    Dialog.drawText(g, (String)middleLabels.elementAt(leftIndex), textX, secondY + textYOffset, textMetrics, false);
                    int thirdY;
                    if (TextAndMediaUtil.layoutStyle == 2)
                        thirdY = secondY + extraGap;
                    else
                        thirdY = secondY + (extraGap + textMetrics.getTextHeight());
                    // The third line is left out in centred-smile mode unless extendedMode is on.
                    if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                        Dialog.drawText(g, (String)lowerLabels.elementAt(leftIndex), textX, thirdY + textYOffset, textMetrics, false);
                    g.setColor(oldPen);
                    textMetrics.setAlignment(oldAlign);
                    g.setColor(lineColor);
                    // Horizontal separator above each row except the first, doubled one pixel
                    // lower in layout style 1.
                    if (row != 0)
                        g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                    if (TextAndMediaUtil.layoutStyle == 1 && row != 0)
                        g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                    cursorY = cursorY + (padTop + rowHeight);
                    // The left column draws the divider beside rows 1 and up and the right column
                    // beside row 0, so every row gets one. Layout style 1 uses two lines at half -
                    // 1 and half - 2.
                    if (TextAndMediaUtil.layoutStyle == 1) {
                        if (row != 0)
                            g.drawLine(half - 1, cursorY - 1, half - 1, cursorY - 1 - rowHeight - padTop);
                        if (row != 0)
                            g.drawLine(half - 2, cursorY - 1, half - 2, cursorY - 1 - rowHeight - padTop);
                    } else if (row != 0) {
                        g.drawLine(half, cursorY - 1, half, cursorY - 1 - rowHeight - padTop);
                    }
                    leftIndex += 2;
                }
                // right column holds the odd entries
                int rightIndex = 1;
                // The right column starts at half and restarts from the first row's y.
                drawX = half;
                cursorY = startY;
                for (int row = 0; row < rows && rightIndex < images.size(); row++) {
                    if (!TextAndMediaUtil.isTextOnly()) {
                        Image image;
                        if ((image = (Image)images.elementAt(rightIndex)) != GameScreen.defaultAvatarRef)
                            g.drawImage(image, drawX + 3, cursorY + iconOffsetY, 20);
                        BoxPainter.drawIconFrame(g, GameScreen.frameStyle, drawX + 3, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                    }
                    int oldPen = g.getColor();
                    int oldAlign = textMetrics.getAlignment();
                    textMetrics.setAlignment(1);
                    if (colors != null)
                        textMetrics.setColor(((Integer)colors.elementAt(rightIndex)).intValue());
                    g.setColor(4222660);
                    int textX = drawX + iconColumn + 3 + 3;
                    int rowY = cursorY;
                    Dialog.drawText(g, (String)captions.elementAt(rightIndex), textX, rowY + textYOffset, textMetrics, false);
                    g.setColor(0);
                    textMetrics.setAlignment(0);
                    textMetrics.setColor(0);
                    int secondY;
                    if (TextAndMediaUtil.layoutStyle == 2)
                        secondY = rowY + extraGap;
                    else
                        secondY = rowY + (extraGap + textMetrics.getTextHeight());
                    Dialog.drawText(g, (String)middleLabels.elementAt(rightIndex), textX, secondY + textYOffset, textMetrics, false);
                    int thirdY;
                    if (TextAndMediaUtil.layoutStyle == 2)
                        thirdY = secondY + extraGap;
                    else
                        thirdY = secondY + (extraGap + textMetrics.getTextHeight());
                    if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                        Dialog.drawText(g, (String)lowerLabels.elementAt(rightIndex), textX, thirdY + textYOffset, textMetrics, false);
                    g.setColor(oldPen);
                    textMetrics.setAlignment(oldAlign);
                    g.setColor(lineColor);
                    cursorY = cursorY + (padTop + rowHeight);
                    rightIndex += 2;
                    if (TextAndMediaUtil.layoutStyle == 1) {
                        if (row == 0)
                            g.drawLine(half - 1, cursorY - 1, half - 1, cursorY - 1 - rowHeight - padTop);
                        if (row == 0)
                            g.drawLine(half - 2, cursorY - 1, half - 2, cursorY - 1 - rowHeight - padTop);
                    } else if (row == 0) {
                        g.drawLine(half, cursorY - 1, half, cursorY - 1 - rowHeight - padTop);
                    }
                }
            } else if (viewType == 5 && iconImages.size() > 0) {
                Vector images = iconImages;
                Vector ids = iconIds;
                Vector lines = iconLines;
                Vector captions = iconCaptions;
                // Row width inside two-pixel margins; the text width is this less the avatar
                // column.
                int rowW = itemWidth - 2 - 2;
                int rowY = cursorY;
                int n = iconImages.size();
                int limit = 4;
                if (TextAndMediaUtil.widthClass == 1)
                    limit = 4;
                else
                if (TextAndMediaUtil.widthClass == 2)
                    limit = 2;
                else
                if (TextAndMediaUtil.widthClass == 4)
                    limit = 2;
                if (TextAndMediaUtil.getScreenProfile() == 100) limit = TextAndMediaUtil.customRowCount;
                // Rows drawn: the capacity rule, or fewer when there are fewer entries.
                int maxRows = limit;
                if (n < limit) maxRows = n;
                if (FontManager.mode == 2)
                    textMetrics.setSizeIndex(8);
                else
                    textMetrics.setSizeIndex(0);
                if (TextAndMediaUtil.centeredSmiles) {
                    if (!extendedMode)
                        textYOffset = 1 + (rowHeight - fontHeight - fontHeight) / 2;
                    else
                        textYOffset = 1 + (rowHeight - fontHeight - fontHeight - fontHeight) / 2;
                }
                for (int i = 0; i < maxRows; i++) {
                    String line1;
                    String line2;
                    // Uses lines wrapped earlier; wrappedTexts1/2 then need an entry for every
                    // drawn row.
                    if (hasWrapped) {
                        line1 = (String)wrappedTexts1.elementAt(i);
                        line2 = (String)wrappedTexts2.elementAt(i);
                    } else {
                        // Otherwise wraps now and stores the result, marking the lines as wrapped
                        // after the last displayed row so later paints reuse them. Example: rowW
                        // 236 and iconWidth 40 leave 236 - 3 - 40 - 2 = 191 pixels.
                        String txt = (String)lines.elementAt(i);
                        TextAndMediaUtil.wrapSingleLine(txt + " ", rowW - 3 - iconWidth - 2, textMetrics);
                        line1 = TextAndMediaUtil.wrapLines[0];
                        line2 = TextAndMediaUtil.wrapLines[1];
                        wrappedTexts1.addElement(line1);
                        wrappedTexts2.addElement(line2);
                        if (i == maxRows - 1) markWrapped();
                    }
                    // The name's x follows avatarWidth, while the text lines below start after
                    // iconWidth.
                    int labelXPos = 2 + TextAndMediaUtil.avatarWidth + 3;
                    if (!TextAndMediaUtil.isTextOnly()) {
                        g.drawImage((Image)images.elementAt(i), 2, cursorY + iconOffsetY, 20);
                        BoxPainter.drawIconFrame(g, GameScreen.frameStyle, 2, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                    }
                    textMetrics.setAlignment(1);
                    TextAndMediaUtil.setNameColor((String)iconTails.elementAt(i), textMetrics);
                    String label = (String)ids.elementAt(i);
                    Dialog.drawText(g, label, labelXPos, rowY + textYOffset, textMetrics, false);
                    int capX = labelXPos + (textMetrics.measureWrappedWidth(label) + 2);
                    textMetrics.setAlignment(0);
                    textMetrics.setColor(0);
                    // The caption is drawn only when it fits: capX 150 and a 100-pixel caption
                    // against listWidth 240 reach 250, so it is skipped.
                    String gap = new StringBuffer(" (").append((String)captions.elementAt(i)).append(")").toString();
                    if (capX + textMetrics.measureWrappedWidth(gap) <= GameScreen.listWidth)
                        textMetrics.drawText(g, gap, capX, rowY + textYOffset, 20);
                    int rightX = 2 + iconWidth + 2;
                    int replyY;
                    // The two text lines each step down by text height minus one, except in layout
                    // style 2, where they share the row's y.
                    if (TextAndMediaUtil.layoutStyle == 2)
                        replyY = rowY;
                    else
                        replyY = rowY + (-1 + textMetrics.getTextHeight());
                    Dialog.drawText(g, line1, rightX, replyY + textYOffset, textMetrics, false);
                    int secondY;
                    if (TextAndMediaUtil.layoutStyle == 2)
                        secondY = replyY;
                    else
                        secondY = replyY + (-1 + textMetrics.getTextHeight());
                    if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                        Dialog.drawText(g, line2, rightX, secondY + textYOffset, textMetrics, false);
                    g.setColor(lineColor);
                    if (i != 0)
                        g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                    if (TextAndMediaUtil.layoutStyle == 1 && i != 0)
                        g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                    // The next row starts padTop + rowHeight lower.
                    cursorY = cursorY + (padTop + rowHeight);
                    rowY = cursorY;
                }
            } else if (viewType == 6 && subIcons.size() > 0) {
                int splitX = 0;
                int n = subIcons.size();
                int textDy;
                // Vertical text shift of half a line: text height 13 gives (13 - 1) / 2 = 6.
                // numberDy places the rank number, centred in the row in centred-smile mode.
                int halfShift = textDy = (-1 + textMetrics.getTextHeight()) / 2;
                int numberDy = -1 + textMetrics.getTextHeight();
                if (TextAndMediaUtil.centeredSmiles)
                    numberDy = 1 + (rowHeight - textMetrics.getTextHeight()) / 2;
                if (FontManager.mode == 2)
                    textMetrics.setSizeIndex(8);
                else
                    textMetrics.setSizeIndex(0);
                int limit = 4;
                if (TextAndMediaUtil.widthClass == 1)
                    limit = 4;
                else
                if (TextAndMediaUtil.widthClass == 2) {
                    limit = 2;
                    // Width class 2 shifts rank, avatar and text 6 pixels left.
                    splitX = -6;
                } else
                if (TextAndMediaUtil.widthClass == 4)
                    limit = 2;
                if (TextAndMediaUtil.getScreenProfile() == 100) limit = TextAndMediaUtil.customRowCount;
                if (TextAndMediaUtil.centeredSmiles)
                    halfShift = 1 + (rowHeight - fontHeight - fontHeight) / 2;
                int baseline = cursorY;
                // No more rows than the capacity rule allows.
                if (n > limit) n = limit;
                for (int i = 0; i < n; i++) {
                    textMetrics.setAlignment(1);
                    textMetrics.setColor(Colors.rankColor);
                    int labelX = originX + 4 + splitX + 3 + 3;
                    // Rank label "1.", "2." and so on. In centred-smile mode it is right-aligned
                    // at the avatar's x (anchor 24, TOP|RIGHT); otherwise it is left-aligned
                    // (anchor 20, TOP|LEFT).
                    String nick = new StringBuffer(String.valueOf(String.valueOf(i + 1))).append(".").toString();
                    if (TextAndMediaUtil.centeredSmiles)
                        textMetrics.drawText(g, nick, originX + 20 + splitX + 3 - 3, baseline + numberDy, 24);
                    else
                        textMetrics.drawText(g, nick, labelX + iconOffsetX, baseline + numberDy, 20);
                    int avatarX = originX + 20 + splitX;
                    int nameX = avatarX + 3 + iconWidth + 3;
                    if (!TextAndMediaUtil.isTextOnly()) {
                        g.drawImage((Image)subIcons.elementAt(i), avatarX + 3, cursorY + iconOffsetY, 20);
                        BoxPainter.drawIconFrame(g, GameScreen.frameStyle, avatarX + 3, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                    }
                    String name = (String)subIds.elementAt(i);
                    String mode;
                    // The colour value is kept so it can be applied again after the colour is
                    // reset for measuring.
                    TextAndMediaUtil.setNameColor(mode = (String)subCaptions.elementAt(i), textMetrics);
                    int nameY = baseline;
                    int suffixX = nameX + (textMetrics.measureWrappedWidth(name) + 2);
                    textMetrics.setAlignment(0);
                    textMetrics.setColor(0);
                    String suffix = (String)subHints.elementAt(i);
                    // A suffix that would pass listWidth is trimmed by its last word in
                    // centred-smile mode. Otherwise it moves under the name with first and last
                    // characters cut, e.g. "(abc)" to "abc", the baseline drops a line outside
                    // layout style 2 and the shift shrinks by halfShift / 2. textDy keeps its
                    // value between rows; only a fitting row resets it to halfShift.
                    if (suffixX + textMetrics.measureWrappedWidth(suffix) > GameScreen.listWidth) {
                        if (TextAndMediaUtil.centeredSmiles) {
                            suffix = TextAndMediaUtil.trimLastWordSuffix(suffix);
                        } else {
                            suffixX = avatarX + 3 + iconWidth + 3;
                            if (TextAndMediaUtil.layoutStyle != 2)
                                baseline += -1 + textMetrics.getTextHeight();
                            suffix = suffix.substring(1, suffix.length() - 1);
                            textDy -= halfShift / 2;
                        }
                    } else {
                        textDy = halfShift;
                    }
                    textMetrics.setAlignment(1);
                    TextAndMediaUtil.setNameColor(mode, textMetrics);
                    // The name stays on nameY, the row's first baseline, even when the suffix
                    // moved down.
                    Dialog.drawText(g, name, nameX, nameY + textDy, textMetrics, false);
                    textMetrics.setAlignment(0);
                    textMetrics.setColor(0);
                    textMetrics.drawText(g, suffix, suffixX, baseline + textDy, 20);
                    int textX = avatarX + 3 + iconWidth + 2;
                    String text = (String)subTexts.elementAt(i);
                    int textY;
                    // The text line sits one line under the baseline, or on it in layout style 2.
                    if (TextAndMediaUtil.layoutStyle == 2)
                        textY = baseline;
                    else
                        textY = baseline + (-1 + textMetrics.getTextHeight());
                    Dialog.drawText(g, text, textX, textY + textDy, textMetrics, false);
                    if (TextAndMediaUtil.layoutStyle != 2)
                        textMetrics.getTextHeight();
                    g.setColor(lineColor);
                    if (i != 0)
                        g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                    if (TextAndMediaUtil.layoutStyle == 1 && i != 0)
                        g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                    cursorY = cursorY + (padTop + rowHeight);
                    // baseline follows cursorY to the next row.
                    baseline = cursorY;
                }
            } else if (viewType == 3 && rowCodes.size() > 0) {
                int baseline = cursorY;
                int limit = 4;
                if (TextAndMediaUtil.widthClass == 1)
                    limit = 4;
                else
                if (TextAndMediaUtil.widthClass == 2)
                    limit = 2;
                else
                if (TextAndMediaUtil.widthClass == 4)
                    limit = 2;
                if (TextAndMediaUtil.getScreenProfile() == 100) limit = TextAndMediaUtil.customRowCount;
                int n = rowCodes.size();
                int count = 0;
                if (FontManager.mode == 2)
                    textMetrics.setSizeIndex(8);
                else
                    textMetrics.setSizeIndex(0);
                if (TextAndMediaUtil.centeredSmiles) {
                    if (!extendedMode)
                        textYOffset = 1 + (rowHeight - fontHeight - fontHeight) / 2;
                    else
                        textYOffset = 1 + (rowHeight - fontHeight - fontHeight - fontHeight) / 2;
                }
                // count stops the loop once the capacity rule's number of rows is drawn.
                for (int i = 0; i < n && ++count <= limit; i++) {
                    int idx = i;
                    // Type code of the row; scratch slots written here serve only this row and are
                    // overwritten by the next parse.
                    scratch[0] = (String)rowTypes.elementAt(idx);
                    if (scratch[0].equals("4")) {
                        // Type "4": name placed after iconWidth and drawn as it is.
                        int valueX = 2 + iconWidth + 3;
                        scratch[7] = (String)rowKeyA.elementAt(idx);
                        scratch[2] = (String)rowKeyB.elementAt(idx);
                        if (!TextAndMediaUtil.isTextOnly()) {
                            g.drawImage((Image)rowIcons.elementAt(idx), 2, cursorY + iconOffsetY, 20);
                            BoxPainter.drawIconFrame(g, GameScreen.frameStyle, 2, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                        }
                        textMetrics.setAlignment(1);
                        TextAndMediaUtil.setNameColor((String)rowValues.elementAt(idx), textMetrics);
                        scratch[3] = (String)rowNames.elementAt(idx);
                        String label = scratch[3];
                        Dialog.drawText(g, label, valueX, baseline + textYOffset, textMetrics, false);
                        // x right after the name, where the first text line continues.
                        int rowW = valueX + textMetrics.measureWrappedWidth(label);
                        textMetrics.setAlignment(0);
                        textMetrics.setColor(0);
                        String dateStr = (String)rowText1.elementAt(idx);
                        String dateStr2 = (String)rowText2.elementAt(idx);
                        String dateStr3 = (String)rowText3.elementAt(idx);
                        // With no second wrapped line, the date moves up to the second line and "
                        // " marks the third as empty; that second line is then drawn with plain
                        // drawText.
                        if (dateStr2.length() == 0) {
                            dateStr2 = dateStr3;
                            dateStr3 = " ";
                        }
                        Dialog.drawText(g, dateStr, rowW, baseline + textYOffset, textMetrics, false);
                        int lineX = 2 + iconWidth + 2;
                        int midY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            midY = baseline;
                        else
                            midY = baseline + (-1 + textMetrics.getTextHeight());
                        if (dateStr3.equals(" "))
                            textMetrics.drawText(g, dateStr2, lineX, midY + textYOffset, 20);
                        else
                            Dialog.drawText(g, dateStr2, lineX, midY + textYOffset, textMetrics, false);
                        int bottomY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            bottomY = midY;
                        else
                            bottomY = midY + (-1 + textMetrics.getTextHeight());
                        if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                            textMetrics.drawText(g, dateStr3, lineX, bottomY + textYOffset, 20);
                        g.setColor(lineColor);
                        if (i != 0)
                            g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                        if (TextAndMediaUtil.layoutStyle == 1 && i != 0)
                            g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                        cursorY = cursorY + (padTop + rowHeight);
                        baseline = cursorY;
                    } else if (scratch[0].equals("0")) {
                        int valueX = 2 + TextAndMediaUtil.avatarWidth + 3;
                        scratch[3] = (String)rowKeyA.elementAt(idx);
                        scratch[1] = (String)rowKeyB.elementAt(idx);
                        if (!TextAndMediaUtil.isTextOnly()) {
                            g.drawImage((Image)rowIcons.elementAt(idx), 2, cursorY + iconOffsetY, 20);
                            BoxPainter.drawIconFrame(g, GameScreen.frameStyle, 2, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                        }
                        textMetrics.setAlignment(1);
                        TextAndMediaUtil.setNameColor((String)rowValues.elementAt(idx), textMetrics);
                        scratch[2] = (String)rowNames.elementAt(idx);
                        String label = new StringBuffer(String.valueOf(scratch[2])).append(": ").toString();
                        Dialog.drawText(g, label, valueX, baseline + textYOffset, textMetrics, false);
                        int rowW = valueX + textMetrics.measureWrappedWidth(label);
                        textMetrics.setAlignment(0);
                        textMetrics.setColor(0);
                        String dateStr = (String)rowText1.elementAt(idx);
                        String dateStr2 = (String)rowText2.elementAt(idx);
                        String dateStr3 = (String)rowText3.elementAt(idx);
                        if (dateStr2.length() == 0) {
                            dateStr2 = dateStr3;
                            dateStr3 = " ";
                        }
                        Dialog.drawText(g, dateStr, rowW, baseline + textYOffset, textMetrics, false);
                        int lineX = 2 + iconWidth + 2;
                        int midY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            midY = baseline;
                        else
                            midY = baseline + (-1 + textMetrics.getTextHeight());
                        if (dateStr3.equals(" "))
                            textMetrics.drawText(g, dateStr2, lineX, midY + textYOffset, 20);
                        else
                            Dialog.drawText(g, dateStr2, lineX, midY + textYOffset, textMetrics, false);
                        int bottomY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            bottomY = midY;
                        else
                            bottomY = midY + (-1 + textMetrics.getTextHeight());
                        if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                            textMetrics.drawText(g, dateStr3, lineX, bottomY + textYOffset, 20);
                        g.setColor(lineColor);
                        if (i != 0)
                            g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                        if (TextAndMediaUtil.layoutStyle == 1 && i != 0)
                            g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                        cursorY = cursorY + (padTop + rowHeight);
                        baseline = cursorY;
                    } else if (scratch[0].equals("5")) {
                        int valueX = 2 + TextAndMediaUtil.avatarWidth + 3;
                        scratch[3] = (String)rowKeyA.elementAt(idx);
                        scratch[1] = (String)rowKeyB.elementAt(idx);
                        if (!TextAndMediaUtil.isTextOnly()) {
                            g.drawImage((Image)rowIcons.elementAt(idx), 2, cursorY + iconOffsetY, 20);
                            BoxPainter.drawIconFrame(g, GameScreen.frameStyle, 2, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                        }
                        textMetrics.setAlignment(1);
                        TextAndMediaUtil.setNameColor((String)rowValues.elementAt(idx), textMetrics);
                        scratch[2] = (String)rowNames.elementAt(idx);
                        String label = scratch[2];
                        Dialog.drawText(g, label, valueX, baseline + textYOffset, textMetrics, false);
                        int rowW = valueX + textMetrics.measureWrappedWidth(label);
                        textMetrics.setAlignment(0);
                        textMetrics.setColor(0);
                        String dateStr = (String)rowText1.elementAt(idx);
                        String dateStr2 = (String)rowText2.elementAt(idx);
                        String dateStr3 = (String)rowText3.elementAt(idx);
                        if (dateStr2.length() == 0) {
                            dateStr2 = dateStr3;
                            dateStr3 = " ";
                        }
                        Dialog.drawText(g, dateStr, rowW, baseline + textYOffset, textMetrics, false);
                        int lineX = 2 + iconWidth + 2;
                        int midY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            midY = baseline;
                        else
                            midY = baseline + (-1 + textMetrics.getTextHeight());
                        if (dateStr3.equals(" "))
                            textMetrics.drawText(g, dateStr2, lineX, midY + textYOffset, 20);
                        else
                            Dialog.drawText(g, dateStr2, lineX, midY + textYOffset, textMetrics, false);
                        int bottomY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            bottomY = midY;
                        else
                            bottomY = midY + (-1 + textMetrics.getTextHeight());
                        if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                            textMetrics.drawText(g, dateStr3, lineX, bottomY + textYOffset, 20);
                        g.setColor(lineColor);
                        if (i != 0)
                            g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                        if (TextAndMediaUtil.layoutStyle == 1 && i != 0)
                            g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                        cursorY = cursorY + (padTop + rowHeight);
                        baseline = cursorY;
                    } else if (scratch[0].equals("1")) {
                        int valueX = 2 + iconWidth + 3;
                        scratch[7] = (String)rowKeyA.elementAt(idx);
                        scratch[2] = (String)rowKeyB.elementAt(idx);
                        if (!TextAndMediaUtil.isTextOnly()) {
                            g.drawImage((Image)rowIcons.elementAt(idx), 2, cursorY + iconOffsetY, 20);
                            BoxPainter.drawIconFrame(g, GameScreen.frameStyle, 2, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                        }
                        textMetrics.setAlignment(1);
                        TextAndMediaUtil.setNameColor((String)rowValues.elementAt(idx), textMetrics);
                        scratch[3] = (String)rowNames.elementAt(idx);
                        String label = scratch[3];
                        Dialog.drawText(g, label, valueX, baseline + textYOffset, textMetrics, false);
                        int rowW = valueX + textMetrics.measureWrappedWidth(label);
                        textMetrics.setAlignment(0);
                        textMetrics.setColor(0);
                        String dateStr = (String)rowText1.elementAt(idx);
                        String dateStr2 = (String)rowText2.elementAt(idx);
                        String dateStr3 = (String)rowText3.elementAt(idx);
                        if (dateStr2.length() == 0) {
                            dateStr2 = dateStr3;
                            dateStr3 = " ";
                        }
                        Dialog.drawText(g, dateStr, rowW, baseline + textYOffset, textMetrics, false);
                        int lineX = 2 + iconWidth + 2;
                        int midY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            midY = baseline;
                        else
                            midY = baseline + (-1 + textMetrics.getTextHeight());
                        if (dateStr3.equals(" "))
                            textMetrics.drawText(g, dateStr2, lineX, midY + textYOffset, 20);
                        else
                            Dialog.drawText(g, dateStr2, lineX, midY + textYOffset, textMetrics, false);
                        int bottomY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            bottomY = midY;
                        else
                            bottomY = midY + (-1 + textMetrics.getTextHeight());
                        if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                            textMetrics.drawText(g, dateStr3, lineX, bottomY + textYOffset, 20);
                        g.setColor(lineColor);
                        if (i != 0)
                            g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                        if (TextAndMediaUtil.layoutStyle == 1 && i != 0)
                            g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                        cursorY = cursorY + (padTop + rowHeight);
                        baseline = cursorY;
                    } else if (scratch[0].equals("2")) {
                        int valueX = 2 + iconWidth + 3;
                        scratch[7] = (String)rowKeyA.elementAt(idx);
                        scratch[5] = (String)rowKeyB.elementAt(idx);
                        if (!TextAndMediaUtil.isTextOnly()) {
                            g.drawImage((Image)rowIcons.elementAt(idx), 2, cursorY + iconOffsetY, 20);
                            BoxPainter.drawIconFrame(g, GameScreen.frameStyle, 2, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                        }
                        textMetrics.setAlignment(1);
                        TextAndMediaUtil.setNameColor((String)rowValues.elementAt(idx), textMetrics);
                        scratch[3] = (String)rowNames.elementAt(idx);
                        String label = new StringBuffer(String.valueOf(scratch[3])).append(": ").toString();
                        Dialog.drawText(g, label, valueX, baseline + textYOffset, textMetrics, false);
                        int rowW = valueX + textMetrics.measureWrappedWidth(label);
                        textMetrics.setAlignment(0);
                        textMetrics.setColor(0);
                        String dateStr = (String)rowText1.elementAt(idx);
                        String dateStr2 = (String)rowText2.elementAt(idx);
                        String dateStr3 = (String)rowText3.elementAt(idx);
                        if (dateStr2.length() == 0) {
                            dateStr2 = dateStr3;
                            dateStr3 = " ";
                        }
                        Dialog.drawText(g, dateStr, rowW, baseline + textYOffset, textMetrics, false);
                        int lineX = 2 + iconWidth + 2;
                        int midY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            midY = baseline;
                        else
                            midY = baseline + (-1 + textMetrics.getTextHeight());
                        if (dateStr3.equals(" "))
                            textMetrics.drawText(g, dateStr2, lineX, midY + textYOffset, 20);
                        else
                            Dialog.drawText(g, dateStr2, lineX, midY + textYOffset, textMetrics, false);
                        int bottomY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            bottomY = midY;
                        else
                            bottomY = midY + (-1 + textMetrics.getTextHeight());
                        if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                            textMetrics.drawText(g, dateStr3, lineX, bottomY + textYOffset, 20);
                        g.setColor(lineColor);
                        if (i != 0)
                            g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                        if (TextAndMediaUtil.layoutStyle == 1 && i != 0)
                            g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                        cursorY = cursorY + (padTop + rowHeight);
                        baseline = cursorY;
                    } else if (scratch[0].equals("6")) {
                        int valueX = 2 + iconWidth + 3;
                        scratch[7] = (String)rowKeyA.elementAt(idx);
                        scratch[2] = (String)rowKeyB.elementAt(idx);
                        if (!TextAndMediaUtil.isTextOnly()) {
                            g.drawImage((Image)rowIcons.elementAt(idx), 2, cursorY + iconOffsetY, 20);
                            BoxPainter.drawIconFrame(g, GameScreen.frameStyle, 2, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                        }
                        textMetrics.setAlignment(1);
                        TextAndMediaUtil.setNameColor((String)rowValues.elementAt(idx), textMetrics);
                        scratch[3] = (String)rowNames.elementAt(idx);
                        String label = new StringBuffer(String.valueOf(scratch[3])).append(": ").toString();
                        Dialog.drawText(g, label, valueX, baseline + textYOffset, textMetrics, false);
                        int rowW = valueX + textMetrics.measureWrappedWidth(label);
                        textMetrics.setAlignment(0);
                        textMetrics.setColor(0);
                        String dateStr = (String)rowText1.elementAt(idx);
                        String dateStr2 = (String)rowText2.elementAt(idx);
                        String dateStr3 = (String)rowText3.elementAt(idx);
                        if (dateStr2.length() == 0) {
                            dateStr2 = dateStr3;
                            dateStr3 = " ";
                        }
                        Dialog.drawText(g, dateStr, rowW, baseline + textYOffset, textMetrics, false);
                        int lineX = 2 + iconWidth + 2;
                        int midY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            midY = baseline;
                        else
                            midY = baseline + (-1 + textMetrics.getTextHeight());
                        if (dateStr3.equals(" "))
                            textMetrics.drawText(g, dateStr2, lineX, midY + textYOffset, 20);
                        else
                            Dialog.drawText(g, dateStr2, lineX, midY + textYOffset, textMetrics, false);
                        int bottomY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            bottomY = midY;
                        else
                            bottomY = midY + (-1 + textMetrics.getTextHeight());
                        if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                            textMetrics.drawText(g, dateStr3, lineX, bottomY + textYOffset, 20);
                        g.setColor(lineColor);
                        if (i != 0)
                            g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                        if (TextAndMediaUtil.layoutStyle == 1 && i != 0)
                            g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                        cursorY = cursorY + (padTop + rowHeight);
                        baseline = cursorY;
                    } else {
                        cursorY = cursorY + (padTop + rowHeight);
                        baseline = cursorY;
                    }
                }
            } else if (viewType != 2 && viewType != 7) {
                // View 1: message rows built by loadRows.
                if (viewType == 1) {
                    int baseline = cursorY;
                    int limit = rowLabels.size();
                    // Flag count, so the flag lookup below mirrors the newest-first indexing used
                    // by loadRows.
                    int flagCount = DataStore.messageFlags.size();
                    int limit3 = 4;
                    if (TextAndMediaUtil.widthClass == 1)
                        limit3 = 4;
                    else
                    if (TextAndMediaUtil.widthClass == 2)
                        limit3 = 2;
                    else
                    if (TextAndMediaUtil.widthClass == 4)
                        limit3 = 2;
                    if (TextAndMediaUtil.getScreenProfile() == 100) limit3 = TextAndMediaUtil.customRowCount;
                    int maxRows = limit3;
                    // Rows drawn: the capacity rule, or fewer if loadRows built fewer.
                    if (limit < limit3) maxRows = limit;
                    if (FontManager.mode == 2)
                        textMetrics.setSizeIndex(8);
                    else
                        textMetrics.setSizeIndex(0);
                    if (TextAndMediaUtil.centeredSmiles) {
                        if (!extendedMode)
                            textYOffset = 1 + (rowHeight - fontHeight - fontHeight) / 2;
                        else
                            textYOffset = 1 + (rowHeight - fontHeight - fontHeight - fontHeight) / 2;
                    }
                    for (int i = 0; i < maxRows; i++) {
                        int labelCount = 0;
                        int idx = i;
                        String rowLabel = (String)rowLabels.elementAt(idx);
                        rowKeys1.elementAt(idx);
                        rowKeys2.elementAt(idx);
                        String valueText = (String)rowValueTexts.elementAt(idx);
                        int valueX = 2 + TextAndMediaUtil.avatarWidth + 3;
                        if (!TextAndMediaUtil.isTextOnly()) {
                            g.drawImage((Image)rowImages.elementAt(idx), 2, cursorY + iconOffsetY, 20);
                            BoxPainter.drawIconFrame(g, GameScreen.frameStyle, 2, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                        }
                        textMetrics.setAlignment(1);
                        // The name colour comes from the row's value text.
                        TextAndMediaUtil.setNameColor(valueText, textMetrics);
                        Dialog.drawText(g, rowLabel, valueX, baseline + textYOffset, textMetrics, false);
                        int rowW = valueX + (textMetrics.measureWrappedWidth(rowLabel) + 2);
                        textMetrics.setAlignment(0);
                        textMetrics.setColor(0);
                        String hintStr = (String)rowHints.elementAt(idx);
                        String noticeText = (String)rowTexts.elementAt(idx);
                        // With flagsB "t" the value text sits on its own line, so the baseline
                        // steps down one line first; otherwise it follows the label on the same
                        // line.
                        if (((String)flagsB.elementAt(idx)).equals("t")) {
                            int continuationX = 2 + iconWidth + 2;
                            if (TextAndMediaUtil.layoutStyle != 2)
                                baseline += -1 + textMetrics.getTextHeight();
                            labelCount++;
                            textMetrics.drawText(g, noticeText, continuationX + 1, baseline + textYOffset, 20);
                        } else {
                            textMetrics.drawText(g, noticeText, rowW, baseline + textYOffset, 20);
                        }
                        int continuationX = 2 + iconWidth + 2;
                        int continuationY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            continuationY = baseline;
                        else
                            continuationY = baseline + (-1 + textMetrics.getTextHeight());
                        // labelCount counts the text lines used, matching extraLines in loadRows.
                        labelCount++;
                        // The date hint line is drawn only when loadRows flagged it.
                        boolean showHint = false;
                        if (((String)flagsA.elementAt(idx)).equals("t"))
                            showHint = true;
                        if (showHint) {
                            textMetrics.drawText(g, hintStr, continuationX, continuationY + textYOffset, 20);
                            if (TextAndMediaUtil.layoutStyle != 2)
                                continuationY += -1 + textMetrics.getTextHeight();
                            labelCount++;
                        }
                        boolean unflagged = true;
                        int flagIndex;
                        if ((flagIndex = flagCount - 1 - i) >= 0 && flagIndex < DataStore.messageFlags.size()
                                && ((String)DataStore.messageFlags.elementAt(flagIndex)).equals("t")) {
                            unflagged = false;
                        }
                        // Unflagged rows draw the body with alignment 1; flagged ones keep the
                        // alignment 0 set above.
                        if (unflagged) {
                            textMetrics.setAlignment(1);
                            textMetrics.setColor(0);
                        }
                        String modeStr = (String)rowModes.elementAt(idx);
                        String label1 = (String)rowTexts2.elementAt(idx);
                        String label2 = (String)rowExtras.elementAt(idx);
                        // Mode "2" shows the rating icon and mode "3" a thumb icon with its text
                        // chosen by whether the first body line contains "2"; both need at most
                        // two lines used. Other modes show two body lines when one line is used,
                        // or one line when two are.
                        if (modeStr.equals("2")) {
                            if (labelCount <= 2)
                                g.drawImage(GameScreen.iconRating, continuationX + 1, continuationY + 2 + textYOffset, 20);
                        } else if (modeStr.equals("3")) {
                            if (labelCount <= 2) {
                                textMetrics.setColor(0);
                                if (label1.indexOf("2") != -1) {
                                    g.drawImage(GameScreen.thumbIcon, continuationX + 1, continuationY + 2 + textYOffset, 20);
                                    // The text starts 4 pixels plus the icon width past
                                    // continuationX, one pixel in.
                                    int badgeXPos = 4 + GameScreen.thumbIcon.getWidth();
                                    textMetrics.drawText(g, ContactCache.youSuckText, badgeXPos + 1 + continuationX, continuationY + textYOffset, 20);
                                } else {
                                    g.drawImage(GameScreen.thumbUpIcon, continuationX + 1, continuationY + 2 + textYOffset, 20);
                                    int badgeXPos = 4 + GameScreen.thumbUpIcon.getWidth();
                                    textMetrics.drawText(g, ContactCache.youRockText, badgeXPos + 1 + continuationX, continuationY + textYOffset, 20);
                                }
                            }
                        } else if (labelCount < 2) {
                            Dialog.drawText(g, label1, continuationX, continuationY + textYOffset, textMetrics, false);
                            int drawY;
                            if (TextAndMediaUtil.layoutStyle == 2)
                                drawY = continuationY;
                            else
                                drawY = continuationY + (-1 + textMetrics.getTextHeight());
                            if (TextAndMediaUtil.centeredSmiles) {
                                if (extendedMode)
                                    Dialog.drawText(g, label2, continuationX, drawY + textYOffset, textMetrics, false);
                            } else {
                                Dialog.drawText(g, label2, continuationX, drawY + textYOffset, textMetrics, false);
                            }
                        } else if (labelCount == 2) {
                            if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                                Dialog.drawText(g, label1, continuationX, continuationY + textYOffset, textMetrics, false);
                        }
                        g.setColor(lineColor);
                        if (i != 0)
                            g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                        if (TextAndMediaUtil.layoutStyle == 1 && i != 0)
                            g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                        cursorY = cursorY + (padTop + rowHeight);
                        baseline = cursorY;
                    }
                }
                // View 0: two-column item grid, drawn only when hasNote is set.
                if (viewType == 0 && hasNote) {
                    columnX = TextAndMediaUtil.avatarWidth + 6;
                    rowHeight = TextAndMediaUtil.avatarHeight + 2;
                    if (layoutMode == 2)
                        rowHeight = lineHeight + 2;
                    int badgeWidth = 0;
                    // Badge width, 0 without a badge icon; used to fit the text-only badge.
                    if (GameScreen.badgeIcon != null)
                        badgeWidth = GameScreen.badgeIcon.getWidth();
                    int leftIndex = 0;
                    columnX = GameScreen.listWidth / 2;
                    drawX = -1;
                    int startY = cursorY;
                    int maxRows = 4;
                    if (TextAndMediaUtil.widthClass == 1)
                        maxRows = 4;
                    else
                    if (TextAndMediaUtil.widthClass == 2) {
                        maxRows = 2;
                        extraGap = -1;
                    } else
                    if (TextAndMediaUtil.widthClass == 4) {
                        maxRows = 2;
                        textYOffset = 2;
                    }
                    if (TextAndMediaUtil.getScreenProfile() == 100) maxRows = TextAndMediaUtil.customRowCount;
                    if (FontManager.mode == 2)
                        textMetrics.setSizeIndex(8);
                    else
                        textMetrics.setSizeIndex(0);
                    if (TextAndMediaUtil.centeredSmiles) {
                        if (!extendedMode)
                            textYOffset = 1 + (rowHeight - fontHeight - fontHeight) / 2;
                        else
                            textYOffset = 1 + (rowHeight - fontHeight - fontHeight - fontHeight) / 2;
                    }
                    // left column holds the even entries
                    for (int row = 0; row < maxRows && leftIndex < itemImages.size(); row++) {
                        int oldPen = g.getColor();
                        int defColor = Colors.nameColor;
                        String colorMode;
                        int colorIndex;
                        // Maps the colour mode to a number compared with the cell index: "1" to
                        // 1000 and "" to 1100, which stay above any index under 1000, anything
                        // else to the index itself, which selects otherNameColor. Example: key "x"
                        // at index 4 gives 4 <= 4.
                        if ((colorMode = (String)itemImageKeys.elementAt(leftIndex)).equals("1"))
                            colorIndex = 1000;
                        else if (colorMode.equals(""))
                            colorIndex = 1100;
                        else
                            colorIndex = leftIndex;
                        if (!TextAndMediaUtil.isTextOnly()) {
                            g.drawImage((Image)itemImages.elementAt(leftIndex), drawX + 3, cursorY + iconOffsetY, 20);
                            BoxPainter.drawIconFrame(g, GameScreen.frameStyle, drawX + 3, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                        }
                        String badge;
                        // A non-empty note puts the badge at the avatar's bottom-right corner
                        // (anchor 40, BOTTOM|RIGHT).
                        if ((badge = (String)itemNotes.elementAt(leftIndex)).length() > 0 && !TextAndMediaUtil.isTextOnly())
                            g.drawImage(GameScreen.badgeIcon, drawX + 3 + TextAndMediaUtil.avatarWidth, cursorY + iconOffsetY + TextAndMediaUtil.avatarHeight, 40);
                        int oldAlign = textMetrics.getAlignment();
                        textMetrics.setAlignment(1);
                        // Mode "2" names use alignment 0 and colour 0.
                        if (colorMode.equals("2")) {
                            textMetrics.setAlignment(0);
                            textMetrics.setColor(0);
                        } else {
                            textMetrics.setAlignment(1);
                            if (colorIndex <= leftIndex)
                                textMetrics.setColor(Colors.otherNameColor);
                            else if (colorIndex == 1000)
                                textMetrics.setColor(Colors.nameColor);
                            else if (colorIndex == 1100)
                                textMetrics.setColor(Colors.emptyNameColor);
                            else
                                textMetrics.setColor(defColor);
                        }
                        g.setColor(4814270);
                        int textX = drawX + iconColumn + 3 + 3;
                        int rowY = cursorY;
                        String label = (String)itemLines.elementAt(leftIndex);
                        int nameW = textMetrics.measureWrappedWidth(label);
                        int fitWidth;
                        // Names wider than the half-column are cut with
                        // TextAndMediaUtil.truncateToFit. Example: columnX 120 and iconColumn 40
                        // leave 74 pixels.
                        if ((fitWidth = columnX - iconColumn - 3 - 3) - nameW >= 0)
                            Dialog.drawText(g, label, textX, rowY + textYOffset, textMetrics, false);
                        else
                            Dialog.drawText(g, TextAndMediaUtil.truncateToFit(label, textMetrics, fitWidth, 3), textX, rowY + textYOffset, textMetrics, false);
                        g.setColor(0);
                        textMetrics.setAlignment(0);
                        textMetrics.setColor(0);
                        // In text-only mode the badge follows the name when it fits inside the
                        // column, otherwise it is right-aligned at columnX.
                        if (badge.length() > 0 && TextAndMediaUtil.isTextOnly()) {
                            int badgeX;
                            if ((badgeX = textX + 2 + nameW) + badgeWidth <= columnX)
                                g.drawImage(GameScreen.badgeIcon, badgeX, cursorY + 3 + iconOffsetY, 20);
                            else
                                g.drawImage(GameScreen.badgeIcon, columnX, cursorY + 3 + iconOffsetY, 24);
                        }
                        int lineY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            lineY = rowY + extraGap;
                        else
                            lineY = rowY + (extraGap + textMetrics.getTextHeight());
                        // Kind "1": caption on the second line; otherwise the tail, with
                        // nearLargeIcon in front of it in width classes 1 and 4.
                        if (((String)itemKinds.elementAt(leftIndex)).startsWith("1")) {
                            textMetrics.drawText(g, (String)itemCaptions.elementAt(leftIndex), textX, lineY + textYOffset, 20);
                        } else {
                            if (TextAndMediaUtil.widthClass == 1 || TextAndMediaUtil.widthClass == 4) {
                                if (TextAndMediaUtil.centeredSmiles && FontManager.mode == 5) {
                                    // In centred-smile mode with font mode 5 the icon drops by
                                    // GameScreen.shiftAmount when shiftLimit is below centerY2.
                                    if (GameScreen.shiftLimit < GameScreen.centerY2) {
                                        g.drawImage(GameScreen.nearLargeIcon, textX, lineY + textYOffset + GameScreen.shiftAmount, 20);
                                        textX += GameScreen.nearLargeIcon.getWidth() + 2;
                                    } else {
                                        g.drawImage(GameScreen.nearLargeIcon, textX, lineY + textYOffset, 20);
                                        textX += GameScreen.nearLargeIcon.getWidth() + 2;
                                    }
                                } else {
                                    g.drawImage(GameScreen.nearLargeIcon, textX, lineY + textYOffset, 20);
                                    textX += GameScreen.nearLargeIcon.getWidth() + 2;
                                }
                            }
                            textMetrics.drawText(g, (String)itemTails.elementAt(leftIndex), textX, lineY + textYOffset, 20);
                        }
                        int lowerY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            lowerY = lineY + extraGap;
                        else
                            lowerY = lineY + (extraGap + textMetrics.getTextHeight());
                        int descX = drawX + iconColumn + 3 + 3;
                        boolean paintLowerLine = false;
                        // The third line is skipped in centred-smile mode unless extendedMode is
                        // on.
                        if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                            paintLowerLine = true;
                        if (paintLowerLine) {
                            if (((String)itemKinds.elementAt(leftIndex)).startsWith("1")) {
                                if (TextAndMediaUtil.widthClass == 1 || TextAndMediaUtil.widthClass == 4) {
                                    if (TextAndMediaUtil.centeredSmiles && FontManager.mode == 5) {
                                        if (GameScreen.shiftLimit < GameScreen.centerY2) {
                                            g.drawImage(GameScreen.nearLargeIcon, descX, lowerY + textYOffset + GameScreen.shiftAmount, 20);
                                            descX += GameScreen.nearLargeIcon.getWidth() + 2;
                                        } else {
                                            g.drawImage(GameScreen.nearLargeIcon, descX, lowerY + textYOffset, 20);
                                            descX += GameScreen.nearLargeIcon.getWidth() + 2;
                                        }
                                    } else {
                                        g.drawImage(GameScreen.nearLargeIcon, descX, lowerY + textYOffset, 20);
                                        descX += GameScreen.nearLargeIcon.getWidth() + 2;
                                    }
                                }
                                textMetrics.drawText(g, (String)itemTails.elementAt(leftIndex), descX, lowerY + textYOffset, 20);
                            } else {
                                // Width class 2 narrows the caption by 2; classes 1 and 4 draw the
                                // arrow and narrow it by arrowWidth + 2; other classes keep the
                                // name's fitWidth. trimTrailingWord then fits the caption to that
                                // width.
                                if (TextAndMediaUtil.widthClass != 1 && TextAndMediaUtil.widthClass != 4) {
                                    if (TextAndMediaUtil.widthClass == 2)
                                        fitWidth = columnX - iconColumn - 3 - 3 - 2;
                                } else {
                                    g.drawImage(arrowIcon, descX + 1, lowerY + 2 + textYOffset, 20);
                                    descX += arrowWidth + 2;
                                    fitWidth = columnX - iconColumn - 3 - 3 - (arrowWidth + 2);
                                }
                                String trimmed = TextAndMediaUtil.trimTrailingWord((String)itemCaptions.elementAt(leftIndex), fitWidth, textMetrics);
                                textMetrics.drawText(g, trimmed, descX + 1, lowerY + textYOffset, 20);
                            }
                        }
                        // Cells at or past highlightLimit get tr2Icon just left of the divider
                        // (TOP|RIGHT); the right column places it just right of it (TOP|LEFT).
                        if (highlightLimit <= leftIndex)
                            g.drawImage(GameScreen.tr2Icon, GameScreen.listWidth / 2 - 1, cursorY + 3 - 2, 24);
                        g.setColor(lineColor);
                        if (row != 0)
                            g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                        if (TextAndMediaUtil.layoutStyle == 1 && row != 0)
                            g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                        cursorY = cursorY + (padTop + rowHeight);
                        leftIndex += 2;
                        if (TextAndMediaUtil.layoutStyle == 1) {
                            if (row != 0)
                                g.drawLine(half - 1, cursorY - 1, half - 1, cursorY - 1 - rowHeight - padTop);
                            if (row != 0)
                                g.drawLine(half - 2, cursorY - 1, half - 2, cursorY - 1 - rowHeight - padTop);
                        } else if (row != 0) {
                            g.drawLine(half, cursorY - 1, half, cursorY - 1 - rowHeight - padTop);
                        }
                        // Pen and alignment are restored for each cell.
                        g.setColor(oldPen);
                        textMetrics.setAlignment(oldAlign);
                    }
                    // right column holds the odd entries
                    int rightIndex = 1;
                    drawX = half;
                    cursorY = startY;
                    for (int row = 0; row < maxRows && rightIndex < itemImages.size(); row++) {
                        int oldPen = g.getColor();
                        int defColor = Colors.nameColor;
                        String colorMode;
                        int colorIndex;
                        if ((colorMode = (String)itemImageKeys.elementAt(rightIndex)).equals("1"))
                            colorIndex = 1000;
                        else if (colorMode.equals(""))
                            colorIndex = 1100;
                        else
                            colorIndex = rightIndex;
                        if (!TextAndMediaUtil.isTextOnly()) {
                            g.drawImage((Image)itemImages.elementAt(rightIndex), drawX + 3, cursorY + iconOffsetY, 20);
                            BoxPainter.drawIconFrame(g, GameScreen.frameStyle, drawX + 3, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                        }
                        String badge;
                        if ((badge = (String)itemNotes.elementAt(rightIndex)).length() > 0 && !TextAndMediaUtil.isTextOnly())
                            g.drawImage(GameScreen.badgeIcon, drawX + 3 + TextAndMediaUtil.avatarWidth, cursorY + iconOffsetY + TextAndMediaUtil.avatarHeight, 40);
                        int oldAlign = textMetrics.getAlignment();
                        textMetrics.setAlignment(1);
                        if (colorMode.equals("2")) {
                            textMetrics.setAlignment(0);
                            textMetrics.setColor(0);
                        } else {
                            textMetrics.setAlignment(1);
                            if (colorIndex <= rightIndex)
                                textMetrics.setColor(Colors.otherNameColor);
                            else if (colorIndex == 1000)
                                textMetrics.setColor(Colors.nameColor);
                            else if (colorIndex == 1100)
                                textMetrics.setColor(Colors.emptyNameColor);
                            else
                                textMetrics.setColor(defColor);
                        }
                        g.setColor(4814270);
                        int textX = drawX + iconColumn + 3 + 3;
                        int rowY = cursorY;
                        String label = (String)itemLines.elementAt(rightIndex);
                        int nameW = textMetrics.measureWrappedWidth(label);
                        int fitWidth;
                        if ((fitWidth = columnX - iconColumn - 3 - 3) - nameW >= 0)
                            Dialog.drawText(g, label, textX, rowY + textYOffset, textMetrics, false);
                        else
                            Dialog.drawText(g, TextAndMediaUtil.truncateToFit(label, textMetrics, fitWidth, 3), textX, rowY + textYOffset, textMetrics, false);
                        g.setColor(0);
                        textMetrics.setAlignment(0);
                        textMetrics.setColor(0);
                        if (badge.length() > 0 && TextAndMediaUtil.isTextOnly()) {
                            int badgeX;
                            // In the right column the badge bound is the screen width and the
                            // fallback x is columnX * 2.
                            if ((badgeX = textX + 2 + nameW) + badgeWidth <= GameScreen.screenWidth)
                                g.drawImage(GameScreen.badgeIcon, badgeX, cursorY + 3 + iconOffsetY, 20);
                            else
                                g.drawImage(GameScreen.badgeIcon, columnX + columnX, cursorY + 3 + iconOffsetY, 24);
                        }
                        int lineY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            lineY = rowY + extraGap;
                        else
                            lineY = rowY + (extraGap + textMetrics.getTextHeight());
                        if (((String)itemKinds.elementAt(rightIndex)).startsWith("1")) {
                            textMetrics.drawText(g, (String)itemCaptions.elementAt(rightIndex), textX, lineY + textYOffset, 20);
                        } else {
                            if (TextAndMediaUtil.widthClass == 1 || TextAndMediaUtil.widthClass == 4) {
                                if (TextAndMediaUtil.centeredSmiles && FontManager.mode == 5) {
                                    if (GameScreen.shiftLimit < GameScreen.centerY2) {
                                        g.drawImage(GameScreen.nearLargeIcon, textX, lineY + textYOffset + GameScreen.shiftAmount, 20);
                                        textX += GameScreen.nearLargeIcon.getWidth() + 2;
                                    } else {
                                        g.drawImage(GameScreen.nearLargeIcon, textX, lineY + textYOffset, 20);
                                        textX += GameScreen.nearLargeIcon.getWidth() + 2;
                                    }
                                } else {
                                    g.drawImage(GameScreen.nearLargeIcon, textX, lineY + textYOffset, 20);
                                    textX += GameScreen.nearLargeIcon.getWidth() + 2;
                                }
                            }
                            textMetrics.drawText(g, (String)itemTails.elementAt(rightIndex), textX, lineY + textYOffset, 20);
                        }
                        int lowerY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            lowerY = lineY + extraGap;
                        else
                            lowerY = lineY + (extraGap + textMetrics.getTextHeight());
                        int descX = drawX + iconColumn + 3 + 3;
                        boolean paintLowerLine = false;
                        if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                            paintLowerLine = true;
                        if (paintLowerLine) {
                            if (((String)itemKinds.elementAt(rightIndex)).startsWith("1")) {
                                if (TextAndMediaUtil.widthClass == 1 || TextAndMediaUtil.widthClass == 4) {
                                    if (TextAndMediaUtil.centeredSmiles && FontManager.mode == 5) {
                                        if (GameScreen.shiftLimit < GameScreen.centerY2) {
                                            g.drawImage(GameScreen.nearLargeIcon, descX, lowerY + textYOffset + GameScreen.shiftAmount, 20);
                                            descX += GameScreen.nearLargeIcon.getWidth() + 2;
                                        } else {
                                            g.drawImage(GameScreen.nearLargeIcon, descX, lowerY + textYOffset, 20);
                                            descX += GameScreen.nearLargeIcon.getWidth() + 2;
                                        }
                                    } else {
                                        g.drawImage(GameScreen.nearLargeIcon, descX, lowerY + textYOffset, 20);
                                        descX += GameScreen.nearLargeIcon.getWidth() + 2;
                                    }
                                }
                                textMetrics.drawText(g, (String)itemTails.elementAt(rightIndex), descX, lowerY + textYOffset, 20);
                            } else {
                                if (TextAndMediaUtil.widthClass != 1 && TextAndMediaUtil.widthClass != 4) {
                                    if (TextAndMediaUtil.widthClass == 2)
                                        fitWidth = columnX - iconColumn - 3 - 3 - 2;
                                } else {
                                    g.drawImage(arrowIcon, descX + 1, lowerY + 2 + textYOffset, 20);
                                    descX += arrowWidth + 2;
                                    fitWidth = columnX - iconColumn - 3 - 3 - (arrowWidth + 2);
                                }
                                String trimmed = TextAndMediaUtil.trimTrailingWord((String)itemCaptions.elementAt(rightIndex), fitWidth, textMetrics);
                                textMetrics.drawText(g, trimmed, descX + 1, lowerY + textYOffset, 20);
                            }
                        }
                        if (highlightLimit <= rightIndex)
                            g.drawImage(GameScreen.tr2Icon, GameScreen.listWidth / 2 + 1, cursorY + 3 - 2, 20);
                        g.setColor(lineColor);
                        cursorY = cursorY + (padTop + rowHeight);
                        rightIndex += 2;
                        if (TextAndMediaUtil.layoutStyle == 1) {
                            if (row == 0)
                                g.drawLine(half - 1, cursorY - 1, half - 1, cursorY - 1 - rowHeight - padTop);
                            if (row == 0)
                                g.drawLine(half - 2, cursorY - 1, half - 2, cursorY - 1 - rowHeight - padTop);
                        } else if (row == 0) {
                            g.drawLine(half, cursorY - 1, half, cursorY - 1 - rowHeight - padTop);
                        }
                        // After cursorY moves on, the separator above this row is drawn by going
                        // back up padTop + rowHeight.
                        if (row != 0)
                            g.drawLine(originX, cursorY - 1 - (padTop + rowHeight), originX + itemWidth, cursorY - 1 - (padTop + rowHeight));
                        if (TextAndMediaUtil.layoutStyle == 1 && row != 0)
                            g.drawLine(originX, cursorY - (padTop + rowHeight), originX + itemWidth, cursorY - (padTop + rowHeight));
                        g.setColor(oldPen);
                        textMetrics.setAlignment(oldAlign);
                    }
                }
            } else {
                // Views 2 and 7: two-column grid of key-list cells; an empty list draws no cells.
                boolean hasRows = true;
                Vector kv = keyList;
                Vector vv = valueList;
                Vector kindv = kindList;
                Vector extrav = extraList;
                Vector styles = null;
                // Pending image keys are flushed through DataStore.ensureEntry on each paint, then
                // the table is cleared. View 7 uses the request queue and alt lists instead.
                Hashtable table = ScreenActions.cacheTable;
                if (viewType == 7) {
                    if (altKeyList.size() <= 0)
                        hasRows = false;
                    kv = altKeyList;
                    vv = altValueList;
                    kindv = altKindList;
                    extrav = altIconList;
                    styles = altStyleList;
                    table = ScreenActions.requestTable;
                } else if (viewType == 2) {
                    if (keyList.size() <= 0)
                        hasRows = false;
                    kv = keyList;
                    vv = valueList;
                    kindv = kindList;
                    extrav = extraList;
                    table = ScreenActions.cacheTable;
                }
                if (hasRows) {
                    Enumeration en = table.keys();
                    while (en.hasMoreElements()) {
                        DataStore.ensureEntry((String)en.nextElement());
                    }
                    table.clear();
                    // Read once for the whole paint; in view 2 cells at or past this index use
                    // otherNameColor.
                    int limit = maxIndex;
                    columnX = TextAndMediaUtil.avatarWidth + 6;
                    rowHeight = TextAndMediaUtil.avatarHeight + 2;
                    if (layoutMode == 2)
                        rowHeight = lineHeight + 2;
                    int leftIndex = 0;
                    columnX = GameScreen.listWidth / 2;
                    drawX = -1;
                    int startY = cursorY;
                    if (FontManager.mode == 2)
                        textMetrics.setSizeIndex(8);
                    else
                        textMetrics.setSizeIndex(0);
                    int maxRows = 4;
                    if (TextAndMediaUtil.widthClass == 1)
                        maxRows = 4;
                    else
                    if (TextAndMediaUtil.widthClass == 2) {
                        maxRows = 2;
                        extraGap = -1;
                    } else
                    if (TextAndMediaUtil.widthClass == 4) {
                        maxRows = 2;
                        textYOffset = 2;
                    }
                    if (TextAndMediaUtil.getScreenProfile() == 100) maxRows = TextAndMediaUtil.customRowCount;
                    if (TextAndMediaUtil.centeredSmiles) {
                        if (!extendedMode)
                            textYOffset = 1 + (rowHeight - fontHeight - fontHeight) / 2;
                        else
                            textYOffset = 1 + (rowHeight - fontHeight - fontHeight - fontHeight) / 2;
                    }
                    // left column holds the even entries
                    for (int row = 0; row < maxRows && leftIndex < kv.size(); row++) {
                        int defColor = Colors.nameColor;
                        if (!TextAndMediaUtil.isTextOnly()) {
                            // keyList elements are Images, drawn as the cell avatar.
                            g.drawImage((Image)kv.elementAt(leftIndex), drawX + 3, cursorY + iconOffsetY, 20);
                            BoxPainter.drawIconFrame(g, GameScreen.frameStyle, drawX + 3, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                        }
                        int oldColor = g.getColor();
                        int oldAlign = textMetrics.getAlignment();
                        textMetrics.setAlignment(1);
                        // View 7 colours come from the per-cell Integers in altStyleList; view 2
                        // colours from the maxIndex limit.
                        if (viewType == 7) {
                            if (styles != null)
                                textMetrics.setColor(((Integer)styles.elementAt(leftIndex)).intValue());
                        } else if (limit <= leftIndex) {
                            textMetrics.setColor(Colors.otherNameColor);
                        } else {
                            textMetrics.setColor(defColor);
                        }
                        g.setColor(4222660);
                        int textX = drawX + iconColumn + 3 + 3;
                        int rowY = cursorY;
                        String line = (String)vv.elementAt(leftIndex);
                        int nameW = textMetrics.measureWrappedWidth(line);
                        int fitWidth;
                        // A name wider than columnX - iconColumn - 6 is cut with truncateToFit
                        // passing 3; a name that fits is drawn whole.
                        if ((fitWidth = columnX - iconColumn - 3 - 3) - nameW >= 0)
                            Dialog.drawText(g, line, textX, rowY + textYOffset, textMetrics, false);
                        else
                            Dialog.drawText(g, TextAndMediaUtil.truncateToFit(line, textMetrics, fitWidth, 3), textX, rowY + textYOffset, textMetrics, false);
                        g.setColor(0);
                        textMetrics.setAlignment(0);
                        textMetrics.setColor(0);
                        int lineY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            lineY = rowY + extraGap;
                        else
                            lineY = rowY + (extraGap + textMetrics.getTextHeight());
                        // Second line from extraList, or altIconList in view 7, drawn without
                        // measuring.
                        textMetrics.drawText(g, (String)extrav.elementAt(leftIndex), textX, lineY + textYOffset, 20);
                        int lowerY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            lowerY = lineY + extraGap;
                        else
                            lowerY = lineY + (extraGap + textMetrics.getTextHeight());
                        boolean showTail = false;
                        if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                            showTail = true;
                        if (showTail) {
                            // Third line from kindList, cut the same way but passing 2 to
                            // truncateToFit.
                            String kindLabel = (String)kindv.elementAt(leftIndex);
                            int kindW = textMetrics.measureWrappedWidth(kindLabel);
                            int kindFit;
                            if ((kindFit = columnX - iconColumn - 3 - 3) - kindW >= 0)
                                Dialog.drawText(g, (String)kindv.elementAt(leftIndex), textX, lowerY + textYOffset, textMetrics, false);
                            else
                                Dialog.drawText(g, TextAndMediaUtil.truncateToFit(kindLabel, textMetrics, kindFit, 2), textX, lowerY + textYOffset, textMetrics, false);
                        }
                        g.setColor(oldColor);
                        textMetrics.setAlignment(oldAlign);
                        g.setColor(lineColor);
                        if (row != 0)
                            g.drawLine(originX, cursorY - 1, originX + itemWidth, cursorY - 1);
                        if (TextAndMediaUtil.layoutStyle == 1 && row != 0)
                            g.drawLine(originX, cursorY, originX + itemWidth, cursorY);
                        cursorY = cursorY + (padTop + rowHeight);
                        if (TextAndMediaUtil.layoutStyle == 1) {
                            if (row != 0)
                                g.drawLine(half - 1, cursorY - 1, half - 1, cursorY - 1 - rowHeight - padTop);
                            if (row != 0)
                                g.drawLine(half - 2, cursorY - 1, half - 2, cursorY - 1 - rowHeight - padTop);
                        } else if (row != 0) {
                            g.drawLine(half, cursorY - 1, half, cursorY - 1 - rowHeight - padTop);
                        }
                        leftIndex += 2;
                    }
                    // right column holds the odd entries
                    int rightIndex = 1;
                    drawX = half;
                    cursorY = startY;
                    // The right column repeats the left's drawing for odd indexes, starting from
                    // the first row's y.
                    for (int row = 0; row < maxRows && rightIndex < kv.size(); row++) {
                        int defColor = Colors.nameColor;
                        if (!TextAndMediaUtil.isTextOnly()) {
                            g.drawImage((Image)kv.elementAt(rightIndex), drawX + 3, cursorY + iconOffsetY, 20);
                            BoxPainter.drawIconFrame(g, GameScreen.frameStyle, drawX + 3, cursorY + iconOffsetY, TextAndMediaUtil.avatarWidth, TextAndMediaUtil.avatarHeight, false);
                        }
                        int oldColor = g.getColor();
                        int oldAlign = textMetrics.getAlignment();
                        textMetrics.setAlignment(1);
                        if (viewType == 7) {
                            if (styles != null)
                                textMetrics.setColor(((Integer)styles.elementAt(rightIndex)).intValue());
                        } else if (limit <= rightIndex) {
                            textMetrics.setColor(Colors.otherNameColor);
                        } else {
                            textMetrics.setColor(defColor);
                        }
                        g.setColor(4222660);
                        int textX = drawX + iconColumn + 3 + 3;
                        int rowY = cursorY;
                        String line = (String)vv.elementAt(rightIndex);
                        int nameW = textMetrics.measureWrappedWidth(line);
                        int fitWidth;
                        if ((fitWidth = columnX - iconColumn - 3 - 3) - nameW >= 0)
                            Dialog.drawText(g, line, textX, rowY + textYOffset, textMetrics, false);
                        else
                            Dialog.drawText(g, TextAndMediaUtil.truncateToFit(line, textMetrics, fitWidth, 3), textX, rowY + textYOffset, textMetrics, false);
                        g.setColor(0);
                        textMetrics.setAlignment(0);
                        textMetrics.setColor(0);
                        int lineY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            lineY = rowY + extraGap;
                        else
                            lineY = rowY + (extraGap + textMetrics.getTextHeight());
                        textMetrics.drawText(g, (String)extrav.elementAt(rightIndex), textX, lineY + textYOffset, 20);
                        int lowerY;
                        if (TextAndMediaUtil.layoutStyle == 2)
                            lowerY = lineY + extraGap;
                        else
                            lowerY = lineY + (extraGap + textMetrics.getTextHeight());
                        boolean showTail = false;
                        if (!TextAndMediaUtil.centeredSmiles || extendedMode)
                            showTail = true;
                        if (showTail) {
                            String kindLabel = (String)kindv.elementAt(rightIndex);
                            int kindW = textMetrics.measureWrappedWidth(kindLabel);
                            int kindFit;
                            if ((kindFit = columnX - iconColumn - 3 - 3) - kindW >= 0)
                                Dialog.drawText(g, (String)kindv.elementAt(rightIndex), textX, lowerY + textYOffset, textMetrics, false);
                            else
                                Dialog.drawText(g, TextAndMediaUtil.truncateToFit(kindLabel, textMetrics, kindFit, 2), textX, lowerY + textYOffset, textMetrics, false);
                        }
                        g.setColor(oldColor);
                        textMetrics.setAlignment(oldAlign);
                        g.setColor(lineColor);
                        cursorY = cursorY + (padTop + rowHeight);
                        rightIndex += 2;
                        if (TextAndMediaUtil.layoutStyle == 1) {
                            if (row == 0)
                                g.drawLine(half - 1, cursorY - 1, half - 1, cursorY - 1 - rowHeight - padTop);
                            if (row == 0)
                                g.drawLine(half - 2, cursorY - 1, half - 2, cursorY - 1 - rowHeight - padTop);
                        } else if (row == 0) {
                            g.drawLine(half, cursorY - 1, half, cursorY - 1 - rowHeight - padTop);
                        }
                    }
                }
            }
            // Title drawn last, over the rows, centred in itemWidth with alignment 0 and colour 0.
            if (title != null) {
                int textWidth = textMetrics.measureWrappedWidth(title);
                int titleXPos = (itemWidth - textWidth) / 2;
                textMetrics.setAlignment(0);
                textMetrics.setColor(0);
                g.setColor(0);
                textMetrics.drawText(g, title, originX + titleXPos, originY + 3, 20);
            }
        } catch (Exception e) {
        } finally {
            // Restores the saved state after both normal ends and caught exceptions.
            textMetrics.setAlignment(prevAlign);
            textMetrics.setSizeIndex(prevFont);
            textMetrics.setColor(prevColor);
            g.setColor(prevPen);
        }
    }

    /**
     * Parses rowCodes newest first into the view 3 lists, up to the capacity rule's rows,
     * measuring with the font paint uses. Text is wrapped so its first line fits beside the name
     * and the rest under it. Example: itemWidth 240, iconWidth 40 and a 60-pixel name give rowW
     * 236, a first line of 236 - 3 - 40 - 2 - 60 = 131 pixels and a second of 191.
     */
    public final void computeLayout() {
        int prevColor = textMetrics.getTextColor();
        int prevAlign = textMetrics.getAlignment();
        int prevFont = textMetrics.getSizeIndex();
        // Lists are emptied first; with no rowCodes they stay empty and paint skips view 3.
        rowNames.removeAllElements();
        rowIcons.removeAllElements();
        rowTypes.removeAllElements();
        rowValues.removeAllElements();
        rowKeyA.removeAllElements();
        rowKeyB.removeAllElements();
        rowText3.removeAllElements();
        rowText1.removeAllElements();
        rowText2.removeAllElements();
        if (rowCodes.size() > 0) {
            int rowW = itemWidth - 2 - 2;
            int limit = 4;
            if (TextAndMediaUtil.widthClass == 1) {
                limit = 4;
            } else if (TextAndMediaUtil.widthClass == 2) {
                limit = 2;
            } else if (TextAndMediaUtil.widthClass == 4) {
                limit = 2;
            }
            if (TextAndMediaUtil.getScreenProfile() == 100) {
                limit = TextAndMediaUtil.customRowCount;
            }
            int n = rowCodes.size();
            int count = 0;
            if (FontManager.mode == 2) {
                textMetrics.setSizeIndex(8);
            } else {
                textMetrics.setSizeIndex(0);
            }
            for (int i = 0; i < n && ++count <= limit; i++) {
                // Index n - 1 - i reads the newest record first.
                TextAndMediaUtil.splitPipeFields15((String) rowCodes.elementAt(n - 1 - i), scratch);
                // The type is stored for every parsed row, so rowTypes stays aligned with the
                // other lists, which each branch fills.
                rowTypes.addElement(scratch[0]);
                // Type "4": image keys from fields 7 and 2, colour value keyed by field 2, name
                // from field 3, text from field 1, date from field 10.
                if (scratch[0].equals("4")) {
                    Image image = TextAndMediaUtil.getGenderImage(scratch[7], scratch[2]);
                    rowKeyA.addElement(scratch[7]);
                    rowKeyB.addElement(scratch[2]);
                    rowIcons.addElement(image);
                    textMetrics.setAlignment(1);
                    String mode;
                    if ((mode = (String) DataStore.valueMap.get(scratch[2])) == null) {
                        mode = "";
                    }
                    rowValues.addElement(mode);
                    // The name colour is applied before measuring, as paint does when drawing it.
                    TextAndMediaUtil.setNameColor(mode, textMetrics);
                    // A resolved name replaces the scratch slot so the measured label uses it.
                    if (TextAndMediaUtil.useResolvedNames()) {
                        String resolved = DataStore.resolveField(scratch[2], scratch[3]);
                        rowNames.addElement(resolved);
                        scratch[3] = resolved;
                    } else {
                        rowNames.addElement(scratch[3]);
                    }
                    String label = scratch[3];
                    int nameW = textMetrics.measureWrappedWidth(label);
                    textMetrics.setAlignment(0);
                    textMetrics.setColor(0);
                    // The first line's width is reduced by the name width; later lines get the
                    // full width after the avatar.
                    TextAndMediaUtil.wrapTextLimited(scratch[1], rowW - 3 - iconWidth - 2 - nameW, rowW - 3 - iconWidth - 2, textMetrics);
                    String first = TextAndMediaUtil.wrapLines[0];
                    String second = TextAndMediaUtil.wrapLines[1];
                    rowText1.addElement(first);
                    rowText2.addElement(second);
                    // The date in parentheses is kept as the third line; paint moves it up when
                    // there is no second line.
                    String date = TextAndMediaUtil.wrapInParens(DateFormatter.formatPostDate(scratch[10]));
                    rowText3.addElement(date);
                    if (second.length() == 0) {
                        date = " ";
                    }
                    if (TextAndMediaUtil.layoutStyle != 2) {
                        textMetrics.getTextHeight();
                    }
                    date.equals(" ");
                    if (TextAndMediaUtil.layoutStyle != 2) {
                        textMetrics.getTextHeight();
                    }
                } else if (scratch[0].equals("0")) {
                    // Type "0": keys from fields 3 and 1, colour keyed by field 1, name from field
                    // 2 followed by ": ", text from field 5, date from field 6.
                    Image image = TextAndMediaUtil.getGenderImage(scratch[3], scratch[1]);
                    rowKeyA.addElement(scratch[3]);
                    rowKeyB.addElement(scratch[1]);
                    rowIcons.addElement(image);
                    textMetrics.setAlignment(1);
                    String mode;
                    if ((mode = (String) DataStore.valueMap.get(scratch[1])) == null) {
                        mode = "";
                    }
                    rowValues.addElement(mode);
                    TextAndMediaUtil.setNameColor(mode, textMetrics);
                    if (TextAndMediaUtil.useResolvedNames()) {
                        String resolved = DataStore.resolveField(scratch[1], scratch[2]);
                        rowNames.addElement(resolved);
                        scratch[2] = resolved;
                    } else {
                        rowNames.addElement(scratch[2]);
                    }
                    String label = new StringBuffer(String.valueOf(scratch[2])).append(": ").toString();
                    int nameW = textMetrics.measureWrappedWidth(label);
                    textMetrics.setAlignment(0);
                    textMetrics.setColor(0);
                    TextAndMediaUtil.wrapTextLimited(scratch[5], rowW - 3 - iconWidth - 2 - nameW, rowW - 3 - iconWidth - 2, textMetrics);
                    String first = TextAndMediaUtil.wrapLines[0];
                    String second = TextAndMediaUtil.wrapLines[1];
                    rowText1.addElement(first);
                    rowText2.addElement(second);
                    String date = TextAndMediaUtil.wrapInParens(DateFormatter.formatPostDate(scratch[6]));
                    rowText3.addElement(date);
                    if (second.length() == 0) {
                        date = " ";
                    }
                    if (TextAndMediaUtil.layoutStyle != 2) {
                        textMetrics.getTextHeight();
                    }
                    date.equals(" ");
                    if (TextAndMediaUtil.layoutStyle != 2) {
                        textMetrics.getTextHeight();
                    }
                } else if (scratch[0].equals("5")) {
                    // Type "5": same fields as "0", but the measured name has no ": ".
                    Image image = TextAndMediaUtil.getGenderImage(scratch[3], scratch[1]);
                    rowKeyA.addElement(scratch[3]);
                    rowKeyB.addElement(scratch[1]);
                    rowIcons.addElement(image);
                    textMetrics.setAlignment(1);
                    String mode;
                    if ((mode = (String) DataStore.valueMap.get(scratch[1])) == null) {
                        mode = "";
                    }
                    rowValues.addElement(mode);
                    TextAndMediaUtil.setNameColor(mode, textMetrics);
                    if (TextAndMediaUtil.useResolvedNames()) {
                        String resolved = DataStore.resolveField(scratch[1], scratch[2]);
                        rowNames.addElement(resolved);
                        scratch[2] = resolved;
                    } else {
                        rowNames.addElement(scratch[2]);
                    }
                    String label = scratch[2];
                    int nameW = textMetrics.measureWrappedWidth(label);
                    textMetrics.setAlignment(0);
                    textMetrics.setColor(0);
                    TextAndMediaUtil.wrapTextLimited(scratch[5], rowW - 3 - iconWidth - 2 - nameW, rowW - 3 - iconWidth - 2, textMetrics);
                    String first = TextAndMediaUtil.wrapLines[0];
                    String second = TextAndMediaUtil.wrapLines[1];
                    rowText1.addElement(first);
                    rowText2.addElement(second);
                    String date = TextAndMediaUtil.wrapInParens(DateFormatter.formatPostDate(scratch[6]));
                    rowText3.addElement(date);
                    if (second.length() == 0) {
                        date = " ";
                    }
                    textMetrics.getTextHeight();
                    date.equals(" ");
                    textMetrics.getTextHeight();
                } else if (scratch[0].equals("1")) {
                    // Type "1": same fields as "4".
                    Image image = TextAndMediaUtil.getGenderImage(scratch[7], scratch[2]);
                    rowKeyA.addElement(scratch[7]);
                    rowKeyB.addElement(scratch[2]);
                    rowIcons.addElement(image);
                    textMetrics.setAlignment(1);
                    String mode;
                    if ((mode = (String) DataStore.valueMap.get(scratch[2])) == null) {
                        mode = "";
                    }
                    rowValues.addElement(mode);
                    TextAndMediaUtil.setNameColor(mode, textMetrics);
                    if (TextAndMediaUtil.useResolvedNames()) {
                        String resolved = DataStore.resolveField(scratch[2], scratch[3]);
                        rowNames.addElement(resolved);
                        scratch[3] = resolved;
                    } else {
                        rowNames.addElement(scratch[3]);
                    }
                    String label = scratch[3];
                    int nameW = textMetrics.measureWrappedWidth(label);
                    textMetrics.setAlignment(0);
                    textMetrics.setColor(0);
                    TextAndMediaUtil.wrapTextLimited(scratch[1], rowW - 3 - iconWidth - 2 - nameW, rowW - 3 - iconWidth - 2, textMetrics);
                    String first = TextAndMediaUtil.wrapLines[0];
                    String second = TextAndMediaUtil.wrapLines[1];
                    rowText1.addElement(first);
                    rowText2.addElement(second);
                    String date = TextAndMediaUtil.wrapInParens(DateFormatter.formatPostDate(scratch[10]));
                    rowText3.addElement(date);
                    if (second.length() == 0) {
                        date = " ";
                    }
                    textMetrics.getTextHeight();
                    date.equals(" ");
                    textMetrics.getTextHeight();
                } else if (scratch[0].equals("2")) {
                    // Type "2": keys from fields 7 and 5, colour keyed by field 5, name from field
                    // 3 with ": ", text from field 1, date from field 10.
                    Image image = TextAndMediaUtil.getGenderImage(scratch[7], scratch[5]);
                    rowKeyA.addElement(scratch[7]);
                    rowKeyB.addElement(scratch[5]);
                    rowIcons.addElement(image);
                    textMetrics.setAlignment(1);
                    String mode;
                    if ((mode = (String) DataStore.valueMap.get(scratch[5])) == null) {
                        mode = "";
                    }
                    rowValues.addElement(mode);
                    TextAndMediaUtil.setNameColor(mode, textMetrics);
                    if (TextAndMediaUtil.useResolvedNames()) {
                        String resolved = DataStore.resolveField(scratch[5], scratch[3]);
                        rowNames.addElement(resolved);
                        scratch[3] = resolved;
                    } else {
                        rowNames.addElement(scratch[3]);
                    }
                    String label = new StringBuffer(String.valueOf(scratch[3])).append(": ").toString();
                    int nameW = textMetrics.measureWrappedWidth(label);
                    textMetrics.setAlignment(0);
                    textMetrics.setColor(0);
                    TextAndMediaUtil.wrapTextLimited(scratch[1], rowW - 3 - iconWidth - 2 - nameW, rowW - 3 - iconWidth - 2, textMetrics);
                    String first = TextAndMediaUtil.wrapLines[0];
                    String second = TextAndMediaUtil.wrapLines[1];
                    rowText1.addElement(first);
                    rowText2.addElement(second);
                    String date = TextAndMediaUtil.wrapInParens(DateFormatter.formatPostDate(scratch[10]));
                    rowText3.addElement(date);
                    if (second.length() == 0) {
                        date = " ";
                    }
                    textMetrics.getTextHeight();
                    date.equals(" ");
                    textMetrics.getTextHeight();
                } else if (scratch[0].equals("6")) {
                    // Type "6": keys from fields 7 and 2, name from field 3 with ": ", text from
                    // field 1, date from field 4.
                    Image image = TextAndMediaUtil.getGenderImage(scratch[7], scratch[2]);
                    rowKeyA.addElement(scratch[7]);
                    rowKeyB.addElement(scratch[2]);
                    rowIcons.addElement(image);
                    textMetrics.setAlignment(1);
                    String mode;
                    if ((mode = (String) DataStore.valueMap.get(scratch[2])) == null) {
                        mode = "";
                    }
                    rowValues.addElement(mode);
                    TextAndMediaUtil.setNameColor(mode, textMetrics);
                    if (TextAndMediaUtil.useResolvedNames()) {
                        String resolved = DataStore.resolveField(scratch[2], scratch[3]);
                        rowNames.addElement(resolved);
                        scratch[3] = resolved;
                    } else {
                        rowNames.addElement(scratch[3]);
                    }
                    String label = new StringBuffer(String.valueOf(scratch[3])).append(": ").toString();
                    int nameW = textMetrics.measureWrappedWidth(label);
                    textMetrics.setAlignment(0);
                    textMetrics.setColor(0);
                    TextAndMediaUtil.wrapTextLimited(scratch[1], rowW - 3 - iconWidth - 2 - nameW, rowW - 3 - iconWidth - 2, textMetrics);
                    String first = TextAndMediaUtil.wrapLines[0];
                    String second = TextAndMediaUtil.wrapLines[1];
                    rowText1.addElement(first);
                    rowText2.addElement(second);
                    String date = TextAndMediaUtil.wrapInParens(DateFormatter.formatPostDate(scratch[4]));
                    rowText3.addElement(date);
                    if (second.length() == 0) {
                        date = " ";
                    }
                    textMetrics.getTextHeight();
                    date.equals(" ");
                    textMetrics.getTextHeight();
                } else {
                    // Unknown types get empty entries and the default avatar, so every list keeps
                    // one entry per row.
                    rowKeyA.addElement("");
                    rowKeyB.addElement("");
                    rowIcons.addElement(GameScreen.defaultAvatar);
                    rowValues.addElement("");
                    rowNames.addElement("");
                    rowText1.addElement("");
                    rowText2.addElement("");
                    rowText3.addElement("");
                }
            }
        }
        // Puts back the metrics state saved at the start.
        textMetrics.setAlignment(prevAlign);
        textMetrics.setSizeIndex(prevFont);
        textMetrics.setColor(prevColor);
    }

    /**
     * Returns caption, or "" when disabled.
     */
    public final String getText() { if (disabled) return ""; return caption; }

    /**
     * Puts each view 1 colour key from rowKeys2 into h with an empty value; repeated keys collapse
     * into one entry.
     */
    public final void fillKeys1(Hashtable h) { for (int i = 0; i < rowKeys2.size(); i++) h.put((String)rowKeys2.elementAt(i), ""); }

    /**
     * Does the same for the view 3 keys in rowKeyB.
     */
    public final void fillKeys2(Hashtable h) { for (int i = 0; i < rowKeyB.size(); i++) h.put((String)rowKeyB.elementAt(i), ""); }

    /**
     * No point counts as inside the panel.
     */
    public final boolean contains(int x1, int y) { return false; }
}
