import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class DateFormatter {
    public static int mode = 0;
    private static int actionCode = -1;
    private static boolean hasPending = false;
    private static String pendingText = "";
    public static int visibleRows = 7;
    public static int defaultMode = 1;
    public static int columns = 2;
    public static int currentPage = 1;
    public static int itemOffset = 2;
    public static int scrollOffset = -10;

    public static Vector historyStack = new Vector();

    public static Vector pendingList = new Vector();


    public static void buildList() {
        // The old list's cursor has to be read here, before aboutLayer is replaced by the new list
        // at the end of this method.
        int outCount = AppState.aboutLayer.getCurrentIndex();
        ListView listWidget = new ListView();

        if (Util.lCounter == 2) {
            listWidget.scrollMode = true;
            listWidget.setTouchEnabled(true);
            listWidget.hasLabel = true;
        }
        listWidget.setItemSpacing(20);
        // Two non-focusable rows, 15 px high, serve as a coloured spacer above the entries.
        ListItem[] header = new ListItem[2];
        for (int cCount = 0; cCount < header.length; cCount++) {
            header[cCount] = new ListItem();
            header[cCount].setFocusable(false);
            header[cCount].reset();
        }
        header[0].setIconVisible(false);
        header[0].setWrapText(true);
        header[0].setBackgroundColor(0x2d7349);
        header[0].setText(" ");
        header[0].header = true;
        header[1].setIconVisible(false);
        header[1].setWrapText(true);
        header[1].setBackgroundColor(0x2d7349);
        header[1].setText(" ");
        header[1].header = true;
        header[0].setHeight(15);
        header[1].setHeight(15);
        header[1].setText(" ");
        listWidget.defaultLabel = Texts.getString(311);
        listWidget.highlight = true;
        listWidget.hasHeader = true;
        listWidget.setWidth(AppState.screenWidth);
        listWidget.setSelectable(true);
        listWidget.setHeaderItems(header);
        // Negative padding pulls the list content outward by 10 px on both axes.
        listWidget.setPaddingX(-10);
        listWidget.setPaddingY(-10);
        String tabNames = Texts.getString(311);

        int aSize, bSize;
        aSize = DataStore.feedQueueA.count();
        // When part B is empty, the cursor index always moves one further. Otherwise it moves only
        // while it is still inside part A. With aSize=5, bSize=2 and old index 4, the result is 5;
        // with old index 5 it stays 5.
        if ((bSize = DataStore.feedQueueB.count()) == 0) {
            outCount++;
        } else {
            if (outCount < aSize) {
                outCount++;
            }
        }
        // scoreBonus grows by the size of part B on every rebuild; scoreBase is reset to the size
        // of part A.
        AppState.scoreBonus += bSize;
        ListItem[] outProfiles = new ListItem[aSize + bSize];
        String tempHold = "";
        DataStore.bufferA.rewind();
        DataStore.feedQueueB.rewind();
        AppState.scoreBase = aSize;
        // the first part is filled backwards, newest entry last
        for (int idx = aSize - 1; idx >= 0; idx--) {
            Util.splitPipeFields15(tempHold = (String) DataStore.bufferA.next(), AppState.fieldParts);
            outProfiles[idx] = new ListItem();
            outProfiles[idx].active = true;
            outProfiles[idx].tappable = true;
            outProfiles[idx].showArrow = true;
            outProfiles[idx].showDivider = true;
            outProfiles[idx].selectable = true;
            outProfiles[idx].style = 20;

            if (AppState.fieldParts[0].equals("4")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[2]);
                if (Util.setStatusFlag(AppState.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].style = 35;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[7], AppState.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[3]);
                outProfiles[idx].setText(AppState.fieldParts[3]);
                String timeStr = formatPostDate(AppState.fieldParts[10]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[1]);
            } else if (AppState.fieldParts[0].equals("0")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[1]);
                if (Util.setStatusFlag(AppState.fieldParts[1], outProfiles[idx])) {
                    outProfiles[idx].style = 21;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[3], AppState.fieldParts[1]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[2]);
                outProfiles[idx].setText(AppState.fieldParts[2] + ": ");
                String timeStr = formatPostDate(AppState.fieldParts[6]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[5]);
            } else if (AppState.fieldParts[0].equals("5")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[1]);
                if (Util.setStatusFlag(AppState.fieldParts[1], outProfiles[idx])) {
                    outProfiles[idx].style = 35;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[3], AppState.fieldParts[1]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[2]);
                outProfiles[idx].setText(AppState.fieldParts[2]);
                String timeStr = formatPostDate(AppState.fieldParts[6]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[5]);
            } else if (AppState.fieldParts[0].equals("2")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[2]);
                if (Util.setStatusFlag(AppState.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].style = 21;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[7], AppState.fieldParts[5]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[3]);
                outProfiles[idx].setText(AppState.fieldParts[3] + ": ");
                String timeStr = formatPostDate(AppState.fieldParts[10]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[1]);
            } else if (AppState.fieldParts[0].equals("1")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[2]);
                if (Util.setStatusFlag(AppState.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].style = 21;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[7], AppState.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[3]);
                outProfiles[idx].setText(AppState.fieldParts[3]);
                String timeStr = formatPostDate(AppState.fieldParts[10]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[1]);
            } else if (AppState.fieldParts[0].equals("6")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[2]);
                if (Util.setStatusFlag(AppState.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].style = 21;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[7], AppState.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[3]);
                outProfiles[idx].setText(AppState.fieldParts[3] + ": ");
                String timeStr = formatPostDate(AppState.fieldParts[4]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[1]);
            } else {
                outProfiles[idx].setId(" ");
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(7);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                outProfiles[idx].setIcon(AppState.defaultAvatar);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setText(" ");
                outProfiles[idx].setSubText(" ");
                outProfiles[idx].setKey(" ");
            }
        }
        // Part B follows part A in reading order, filled forwards from index aSize.
        for (int idx = aSize; idx < outProfiles.length; idx++) {
            Util.splitPipeFields15(tempHold = (String) DataStore.feedQueueB.next(), AppState.fieldParts);
            outProfiles[idx] = new ListItem();
            outProfiles[idx].active = true;
            outProfiles[idx].tappable = true;
            outProfiles[idx].showArrow = true;
            outProfiles[idx].showDivider = true;
            outProfiles[idx].selectable = true;
            outProfiles[idx].style = 20;

            if (AppState.fieldParts[0].equals("4")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[2]);
                if (Util.setStatusFlag(AppState.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].style = 35;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[7], AppState.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[3]);
                outProfiles[idx].setText(AppState.fieldParts[3]);
                String timeStr = formatPostDate(AppState.fieldParts[10]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[1]);
            } else if (AppState.fieldParts[0].equals("0")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[1]);
                if (Util.setStatusFlag(AppState.fieldParts[1], outProfiles[idx])) {
                    outProfiles[idx].style = 21;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[3], AppState.fieldParts[1]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[2]);
                outProfiles[idx].setText(AppState.fieldParts[2] + ": ");
                String timeStr = formatPostDate(AppState.fieldParts[6]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[5]);
            } else if (AppState.fieldParts[0].equals("5")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[1]);
                if (Util.setStatusFlag(AppState.fieldParts[1], outProfiles[idx])) {
                    outProfiles[idx].style = 35;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[3], AppState.fieldParts[1]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[2]);
                outProfiles[idx].setText(AppState.fieldParts[2]);
                String timeStr = formatPostDate(AppState.fieldParts[6]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[5]);
            } else if (AppState.fieldParts[0].equals("2")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[2]);
                if (Util.setStatusFlag(AppState.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].style = 21;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[7], AppState.fieldParts[5]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[3]);
                outProfiles[idx].setText(AppState.fieldParts[3] + ": ");
                String timeStr = formatPostDate(AppState.fieldParts[10]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[1]);
            } else if (AppState.fieldParts[0].equals("1")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[2]);
                if (Util.setStatusFlag(AppState.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].style = 21;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[7], AppState.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[3]);
                outProfiles[idx].setText(AppState.fieldParts[3]);
                String timeStr = formatPostDate(AppState.fieldParts[10]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[1]);
            } else if (AppState.fieldParts[0].equals("6")) {
                outProfiles[idx].showArrow = false;
                outProfiles[idx].showDivider = false;
                outProfiles[idx].setId(AppState.fieldParts[2]);
                if (Util.setStatusFlag(AppState.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].style = 21;
                }
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(8);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                Image gMedia = Util.getGenderImage(AppState.fieldParts[7], AppState.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setName(AppState.fieldParts[3]);
                outProfiles[idx].setText(AppState.fieldParts[3] + ": ");
                String timeStr = formatPostDate(AppState.fieldParts[4]);
                timeStr = Util.wrapInParens(timeStr);
                outProfiles[idx].setSubText(timeStr);
                outProfiles[idx].setKey(AppState.fieldParts[1]);
            } else {
                outProfiles[idx].setId(" ");
                outProfiles[idx].setWrapText(true);
                outProfiles[idx].setLayout(7);
                outProfiles[idx].setBold(false);
                outProfiles[idx].setMaxWidth(listWidget.getItemWidth());
                outProfiles[idx].setIcon(AppState.defaultAvatar);
                outProfiles[idx].setIconVisible(true);
                outProfiles[idx].setText(" ");
                outProfiles[idx].setSubText(" ");
                outProfiles[idx].setKey(" ");
            }
        }

        // With no entries, one blank placeholder row is shown, and the list is made unselectable
        // and locked so the row cannot be opened.
        if (outProfiles.length == 0) {
            outProfiles = new ListItem[1];
            outProfiles[0] = new ListItem();
            outProfiles[0].showArrow = true;
            outProfiles[0].showDivider = true;
            outProfiles[0].selectable = true;
            outProfiles[0].style = 15;
            outProfiles[0].setId("");
            outProfiles[0].setWrapText(true);
            outProfiles[0].setLayout(7);
            outProfiles[0].setBold(false);
            outProfiles[0].setMaxWidth(listWidget.getItemWidth());
            outProfiles[0].setIcon(AppState.defaultAvatar);
            outProfiles[0].setIconVisible(true);
            outProfiles[0].setText(" ");
            outProfiles[0].setSubText(" ");
            outProfiles[0].setKey(" ");
            listWidget.setSelectable(false);
            listWidget.selectedLocked = true;
        } else {
            listWidget.setSelectable(true);
            listWidget.selectedLocked = false;

        }
        listWidget.setScrollbarVisible(true);
        listWidget.setItems(outProfiles, outProfiles.length);

        listWidget.setTitle(tabNames);

        // The list starts under the top bar and the title. Its height is what remains after the
        // command bar, top bar, title and bottom bar are subtracted.
        listWidget.setPosition(0, AppState.topBar.height() + listWidget.getTitleHeight());
        listWidget.setSize(AppState.screenWidth,
                AppState.screenHeight - AppState.commandHandler2.getHeight() - AppState.topBar.height() - listWidget.getTitleHeight() - AppState.bottomBar.height());

        AppState.commandHandler2.configure(20, true, "");
        AppState.commandHandler2.setAction(AppState.actionCode);
        AppState.commandHandler2.setPosition(0, AppState.screenHeight2 - AppState.commandHandler2.getHeight() - AppState.bottomBar.height());
        // Outside mode 2 the cursor is restored by replaying moveDown outCount times. In mode 2
        // the old list's top row, pixel scroll and offset are copied over instead. The old list
        // must still be aboutLayer at that point.
        if (Util.lCounter != 2) {
            // restore the previous cursor position step by step
            for (int idx = 0; idx < outCount; idx++) {
                listWidget.moveDown();
            }
        } else {
            listWidget.moveUp();
            int firstIdx = AppState.aboutLayer.getTopIndex();
            int scrollPx = AppState.aboutLayer.getScrollPixels();
            int scrollOff = AppState.aboutLayer.getScrollOffset();
            listWidget.setTopIndex(firstIdx);
            listWidget.setScrollPixels(scrollPx);
            listWidget.setScrollOffset(scrollOff);
        }
        // Only after this assignment do later calls see the new list.
        AppState.aboutLayer = listWidget;
    }

    public static void prependPrevious() {
        // In mode 2 this only moves the menu down. Otherwise, at the top row, the entry just
        // before the first loaded one is inserted above it. When nothing earlier exists, the
        // cursor just moves up.
        boolean handled = false;
        if (Util.lCounter == 2) {
            AppState.chatMenu.moveDown();
            return;
        }
        int nowAt;
        if ((nowAt = AppState.chatMenu.getCurrentIndex()) == 0) {
            int nextIdx = AppState.chatMenu.getFirstDataIndex();
            // A first data index of 0 means the start of keyList is already shown.
            if (--nextIdx < 0) {
                handled = false;
            } else {
                String rawStr = "";
                Util.splitPipeFields15(rawStr = (String) DataStore.keyList.elementAt(nextIdx), AppState.fieldParts);
                ListItem oneItem = createItem(rawStr, AppState.chatMenu);
                AppState.chatMenu.insertTop(oneItem, -1);
                handled = true;
            }
        }
        if (!handled) {
            AppState.chatMenu.moveUp();
        }
    }

    /**
     * In mode 2 this only moves up. Otherwise, when the cursor is itemOffset rows from the loaded
     * end, currentPage more entries are fetched instead of moving. fillAhead repositions the
     * selection itself.
     */
    public static void ensureCursorVisible() {
        boolean ok;
        if (Util.lCounter == 2) {
            AppState.chatMenu.moveUp();
            return;
        }
        if ((AppState.chatMenu.getItemCount() - itemOffset) == AppState.chatMenu.getCurrentIndex()) { // near the end of the loaded items
            ok = fillAhead(currentPage);
        } else {
            ok = true;
            AppState.chatMenu.moveDown();
        }
        if (!ok) { // end of list
            AppState.chatMenu.moveDown();
        }

    }

    /**
     * Appends up to n entries from keyList after the last loaded one. It returns false only when
     * nothing is left to load, so the caller can step past the end. Once at least one entry has
     * been fetched it returns true, even if an exception stops the loop.
     */
    private static boolean fillAhead(int n) { // n = number of items to fetch
        int nextIdx = AppState.chatMenu.getLastDataIndex();
        if (++nextIdx >= DataStore.keyList.size()) return false;
        String rawStr = "";
        try {
            boolean ok = true;
            int taken = 0;
            do {
                Util.splitPipeFields15(rawStr = (String) DataStore.keyList.elementAt(nextIdx), AppState.fieldParts);
                ListItem tempItem = createItem(rawStr, AppState.chatMenu);
                AppState.chatMenu.insertBottom(tempItem, 1);
                taken++;
                nextIdx++;
                if (taken >= n) ok = false;
                if (nextIdx >= DataStore.keyList.size()) ok = false;
            }
            while (ok);
            // Shifts the cursor and top row back by one less than the number of rows added, each
            // clamped at 0. With n=3, cursor 8 and top 5, three inserts give taken=2, so the
            // selection becomes (6, 3). With n=1 nothing shifts.
            int savedIndex = AppState.chatMenu.getCurrentIndex();
            int oldTop = AppState.chatMenu.getTopIndex();
            taken--;
            int shiftedIndex = savedIndex - taken;
            int shiftedTop = oldTop - taken;
            if (shiftedIndex < 0) shiftedIndex = 0;
            if (shiftedTop < 0) shiftedTop = 0;
            AppState.chatMenu.setSelection(shiftedIndex, shiftedTop);
        } catch (Exception ex) {
        }
        return true;
    }

    /**
     * Builds one menu row from a pipe-separated record. This overwrites AppState.fieldParts, so
     * fields parsed earlier by a caller are lost after this call. Field 1 is the id, 2 the text, 3
     * the gender code used for the icon and details, 4 the age, 7 the key and 11 the extra value.
     */
    public static ListItem createItem(String rawStr, ListView listWidget) {
        Util.splitPipeFields15(rawStr, AppState.fieldParts);
        ListItem[] temp = new ListItem[1];
        temp[0] = new ListItem();
        temp[0].active = true;
        temp[0].showArrow = true;
        temp[0].showDivider = true;
        temp[0].selectable = true;
        temp[0].setLayout(10);
        // Style precedence runs as follows: 25 by default, 26 when a status flag is set, and 24
        // when the id is the current user's, which wins over both.
        temp[0].style = 25;

        temp[0].extra = AppState.fieldParts[11];
        if (Util.setStatusFlag(AppState.fieldParts[1], temp[0])) {
            temp[0].style = 26;
        }
        temp[0].setId(AppState.fieldParts[1]);
        if (AppState.getUserId().equals(AppState.fieldParts[1])) {
            temp[0].style = 24;
        }
        temp[0].setWrapText(true);
        temp[0].setBold(false);
        temp[0].setMaxWidth(listWidget.getItemWidth());
        final Image gMedia = Util.getGenderImage(AppState.fieldParts[3], AppState.fieldParts[1]);
        // In allMode 2, an id that gets one of the two fallback icons is recorded once through
        // addFlag. The containsKey check keeps ids from being added twice.
        if (Settings.allMode == 2 && (gMedia == AppState.fallbackAvatar || gMedia == AppState.altAvatar) &&
                !DataStore.flagMap.containsKey(AppState.fieldParts[1])) {
            DataStore.addFlag(AppState.fieldParts[1]);
        }
        temp[0].setIcon(gMedia);
        temp[0].setIconVisible(true);
        temp[0].setText(AppState.fieldParts[2]);
        // The age field is formatted in place before it is read below.
        Util.formatAgeInArray(AppState.fieldParts, 4);
        // For "m" and "f" the details are a text prefix plus the age and a closing parenthesis.
        // Any other code shows the age alone.
        if (AppState.fieldParts[3].equals("m")) {
            temp[0].details = Texts.getString(64) + AppState.fieldParts[4] + ")";
        } else if (AppState.fieldParts[3].equals("f")) {
            temp[0].details = Texts.getString(65) + AppState.fieldParts[4] + ")";
        } else {
            temp[0].details = AppState.fieldParts[4];
        }
        temp[0].setKey(AppState.fieldParts[7]);
        temp[0].refresh();
        return temp[0];
    }

    /**
     * Puts the ids (field 1) of at most the first 10 keyList entries into the table with empty
     * values. Repeated ids collapse into one key, and an empty keyList leaves the table unchanged.
     */
    public static void fillTable(Hashtable table) {
        int sizeCount;
        if ((sizeCount = DataStore.keyList.size()) > 0) {
            if (sizeCount > 10) sizeCount = 10;
            for (int n = 0; n < sizeCount; n++) {
                Util.splitPipeFields15((String) DataStore.keyList.elementAt(n), AppState.fieldParts);
                table.put(AppState.fieldParts[1], "");
            }
        } else {
            return;
        }
    }


}
