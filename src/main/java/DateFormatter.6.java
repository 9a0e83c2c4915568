import java.util.Vector;

import javax.microedition.lcdui.Image;

// UI builder screen
public final class DateFormatter {

    public static int mode = 0;

    public static Vector pendingList = new Vector();
    
    private static String actionUrl = "";

    public static Vector historyStack = new Vector();
    public static int defaultMode = 1;

    /**
     * Reads the outgoing GameScreen.aboutLayer first and assigns the new list to it only at the
     * very end, so the old list's size and scroll state are still readable while the new one is
     * built.
     */
    public static void buildScreen() {
        MenuList2 menuList;
        int prevFirstVisible;
        String postDate;
        int newTopicItems;
        int newReplyItems;
        int additionalHeight;
        // Remembers the old list's item count. It is used later as the number of rows to scroll
        // down when the previous view is not kept.
        prevFirstVisible = GameScreen.aboutLayer.size();
        menuList = new MenuList2();
        // When lCounter is 2 the previous scroll position is copied exactly further down, so the
        // list is marked to keep its scroll instead of starting at the top.
        if (TextAndMediaUtil.lCounter == 2) {
            menuList.fullScreen = true;
            menuList.markChanged(true);
            menuList.keepScroll = true;
        }
        menuList.setBadge(20);
        // Two blank, fixed-height, filled rows with a selected colour are passed to the list as
        // secondary items.
        MenuItem[] secondaryItems = new MenuItem[2];
        for (int itemIdx = 0 ; itemIdx < secondaryItems.length ; itemIdx++) {
            secondaryItems[itemIdx] = new MenuItem();
            secondaryItems[itemIdx].disableAutoWrap(false);
            secondaryItems[itemIdx].resetStyleDefault();
        } // for
        secondaryItems[0].setWrapImage(false);
        secondaryItems[0].setFillBackground(true);
        secondaryItems[0].resetSelectedColor(0x2d7349);
        secondaryItems[0].setRawText(" ");
        secondaryItems[0].selectedRow = true;
        secondaryItems[1].setWrapImage(false);
        secondaryItems[1].setFillBackground(true);
        secondaryItems[1].resetSelectedColor(0x2d7349);
        secondaryItems[1].setRawText(" ");
        secondaryItems[1].selectedRow = true;
        // Both secondary rows are 15 pixels high.
        secondaryItems[0].setHeight(15);
        secondaryItems[1].setHeight(15);
        secondaryItems[1].setRawText(" ");
        menuList.defaultLabel = StringTable.getString(311);
        menuList.highlight = true;
        menuList.hasHeader = true;
        menuList.setWidth(GameScreen.screenWidth);
        menuList.setEnabled(true);
        menuList.setSecondaryItems(secondaryItems);
        menuList.setFixedTop(-10);
        menuList.setFixedBottom(-10);
        String boardTitle = StringTable.getString(311);
        // The topic count comes from firstQueue, but the records are read from firstRing. Each
        // pass of the first loop reads exactly one record per counted item.
        newTopicItems = DataStore.firstQueue.size();
        newReplyItems = DataStore.secondRing.size();
        // Sums only the heights of the topic-block rows. The 40-reply scroll correction below
        // subtracts this sum from the old pixel offset.
        additionalHeight = 0;
        // When exactly 40 replies are loaded, the rows kept from the old view are reduced by
        // GameScreen.maxItems. For example, 60 old rows with maxItems 40 leave 20 rows to scroll
        // past.
        if (40 == newReplyItems) { prevFirstVisible -= GameScreen.maxItems; }
        // Side effect on game state: the reply count is added to scoreBonus every time the screen
        // is built. Calling this twice counts the replies twice.
        GameScreen.scoreBonus += newReplyItems;
        // One slot per record. Topics fill indices 0..newTopicItems-1, and replies follow from
        // newTopicItems upward.
        MenuItem[] allMenuItems = new MenuItem[newTopicItems + newReplyItems];
        // Both rings are marked before any reading, so each readFromMark call in the loops
        // continues sequentially from the mark.
        DataStore.firstRing.mark();
        DataStore.secondRing.mark();
        GameScreen.scoreBase = newTopicItems;
        // Fills the topic block backwards. The first record read lands in the last topic slot, so
        // the ring's read order is reversed on screen.
        for (int idx = newTopicItems-1 ; idx >= 0 ; idx--) {
            // Splits one pipe-separated record into the shared GameScreen.fieldParts array. That
            // array is overwritten on every record, so each field must be used before the next
            // read.
            TextAndMediaUtil.splitPipeFields15((String) DataStore.firstRing.readFromMark(), GameScreen.fieldParts);
            allMenuItems[idx] = new MenuItem();
            // Defaults for every row. A row stays a bold placeholder of type 20 unless its first
            // field matches a known record kind below.
            allMenuItems[idx].flagE = true;
            allMenuItems[idx].selected = true;
            allMenuItems[idx].placeholder = true;
            allMenuItems[idx].boldText = true;
            allMenuItems[idx].flagC = true;
            allMenuItems[idx].itemType = 20;
            // Kinds "4", "2", "1" and "6" share a layout: field 1 is the data text, field 2 the
            // subtitle and status name, and field 3 the display text. The date is in field 10, or
            // in field 4 for kind "6".
            if (GameScreen.fieldParts[0].equals("4")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                // setStatusFlag returning true upgrades the row type. Kinds "4" and "5" become 35,
                // and the other known kinds become 21.
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 35; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[3]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                // The data text always ends with a trailing space. Rows with no matching kind use
                // a single space instead.
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("0")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[1], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[2]);
                // Kinds "0", "2" and "6" append ": " to the raw text. Kinds "4", "5" and "1" use
                // the text unchanged.
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[2])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[6]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[5])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("5")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[1], allMenuItems[idx])) { allMenuItems[idx].itemType = 35; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[2]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[2]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[6]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[5])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("2")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                // Kind "2" is the only kind that picks its image from fields 7 and 5 rather than 7
                // and 2.
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[5]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[3])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("1")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[3]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("6")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[3])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[4]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else {
                allMenuItems[idx].setSubtitle(" ");
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(7);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                allMenuItems[idx].setIcon(GameScreen.defaultAvatar);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setRawText(" ");
                allMenuItems[idx].setSecondaryText(" ");
                allMenuItems[idx].setDataText(" ");
            }
            // The height is measured after the row's text and width are set, so the sum matches
            // the rendered topic rows.
            additionalHeight += allMenuItems[idx].getHeight2();
        } // for
        // Fills the reply block forwards from secondRing, using the same per-kind field layout as
        // the topic loop. These heights are not added to additionalHeight.
        for (int idx = newTopicItems ; idx < allMenuItems.length ; idx++) {
            TextAndMediaUtil.splitPipeFields15((String) DataStore.secondRing.readFromMark(), GameScreen.fieldParts);
            allMenuItems[idx] = new MenuItem();
            allMenuItems[idx].flagE = true;
            allMenuItems[idx].selected = true;
            allMenuItems[idx].placeholder = true;
            allMenuItems[idx].boldText = true;
            allMenuItems[idx].flagC = true;
            allMenuItems[idx].itemType = 20;
            if (GameScreen.fieldParts[0].equals("4")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 35; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[3]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("0")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[1], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[2]);
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[2])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[6]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[5])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("5")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[1], allMenuItems[idx])) { allMenuItems[idx].itemType = 35; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[2]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[2]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[6]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[5])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("2")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[5]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[3])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("1")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[3]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("6")) {
                allMenuItems[idx].placeholder = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[3])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[4]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else {
                allMenuItems[idx].setSubtitle(" ");
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(7);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setTextWidth(menuList.visibleWidth());
                allMenuItems[idx].setIcon(GameScreen.defaultAvatar);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setRawText(" ");
                allMenuItems[idx].setSecondaryText(" ");
                allMenuItems[idx].setDataText(" ");
            }
        }
        // With no topics and no replies, one kind-7 placeholder row of type 15 is shown. The list
        // is disabled and its selection locked so the empty row cannot be acted on.
        if (allMenuItems.length == 0) {
            allMenuItems = new MenuItem[1];
            allMenuItems[0] = new MenuItem();
            allMenuItems[0].placeholder = true;
            allMenuItems[0].boldText = true;
            allMenuItems[0].flagC = true;
            allMenuItems[0].itemType = 15;
            allMenuItems[0].setSubtitle("");
            allMenuItems[0].setFillBackground(true);
            allMenuItems[0].setItemKind(7);
            allMenuItems[0].disableWrap(false);
            allMenuItems[0].setTextWidth(menuList.visibleWidth());
            allMenuItems[0].setIcon(GameScreen.defaultAvatar);
            allMenuItems[0].setWrapImage(true);
            allMenuItems[0].setRawText(" ");
            allMenuItems[0].setSecondaryText(" ");
            allMenuItems[0].setDataText(" ");
            menuList.setEnabled(false);
            menuList.selectedLocked = true;
        } else {
            menuList.setEnabled(true);
            menuList.selectedLocked = false;
        }
        menuList.setShowTitle(true);
        menuList.setItemsCount(allMenuItems, allMenuItems.length);
        menuList.setTitle(boardTitle);
        // The list starts below the top bar plus its own header height.
        menuList.setOrigin(0, GameScreen.topBar.getHeight() + menuList.measureHeight());
        // The height is what remains after the command bar, top bar, header and bottom bar. For
        // example, 320 - 30 - 20 - 20 - 20 leaves 230 pixels.
        menuList.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.commandHandler2.getHeight3() - GameScreen.topBar.getHeight() - menuList.measureHeight() - GameScreen.bottomBar.getHeight());
        GameScreen.commandHandler2.setOptions(20, true, "");
        GameScreen.commandHandler2.setWidth(GameScreen.actionCode);
        // The command bar is anchored just above the bottom bar, using screenHeight2 rather than
        // screenHeight.
        GameScreen.commandHandler2.setAnchor(0, GameScreen.screenHeight2 - GameScreen.commandHandler2.getHeight3() - GameScreen.bottomBar.getHeight());
        // Without a kept view, the list scrolls down one row at a time, prevFirstVisible-1 times
        // at most, and stops at the new item count. For example, 12 old rows against 5 new items
        // gives 4 scrolls.
        if (TextAndMediaUtil.lCounter != 2) {
            int totalItems = menuList.size();
            for (int i = 1; i < prevFirstVisible; i++) {
                if (i >= totalItems) { break; }
                menuList.scrollDown();
            }
        } else {
            // With a kept view, the list is reset to the top and then takes the old list's first
            // row, pixel offset and scroll offset.
            menuList.scrollUp();
            final int menuFirstVisible = GameScreen.aboutLayer.firstVisible();
            final int menuScrollPixels = GameScreen.aboutLayer.scrollPixels();
            final int menuScrollOffset = GameScreen.aboutLayer.scrollOffset();
            // After exactly 40 replies, the first visible row moves back by maxItems and the pixel
            // offset by the topic-block height. One scrollDown then re-syncs the view, and the old
            // scroll offset is not copied in this case.
            if (40 == newReplyItems) {
                int firstVisible2 = menuFirstVisible - GameScreen.maxItems;
                int scrollPixels2 = menuScrollPixels - additionalHeight;
                menuList.setFirstVisible(firstVisible2);
                menuList.setScrollPixels(scrollPixels2);
                menuList.scrollDown();
            }
            else {
                menuList.setFirstVisible(menuFirstVisible);
                menuList.setScrollPixels(menuScrollPixels);
                menuList.setScrollOffset(menuScrollOffset);
            }
        }
        // Publishing the new list last keeps every aboutLayer read above pointing at the previous
        // list.
        GameScreen.aboutLayer = menuList;
    }

}
