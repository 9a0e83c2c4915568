import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class DateFormatter {

    public static int mode = 0;

    private static StringBuffer textBuffer = new StringBuffer();
    private static int defaultSpacing = 2;

    public static int gapX = 12;
    public static int gapY = 12;

    public static int maxWidth = 500;
    public static int maxHeight = 500;

    private static int defaultHeight = 148;

    public static boolean isLoading = false;
    public static AppScreen currentScreen = null;

    private static int lastLoadedCount = -1;
    private static String titleText = "";
    private static int selectedIndex = -1;

    private static String fieldPrefix = "";
    private static String labelText = "";
    private static String groupName = "";

    private static int actionCode = -1;

    private static boolean hasPending = false;
    private static String pendingText = "";
    private static String resultText = "";
    private static String subtitleText = "";
    private static String errorText = "";

    public static boolean debugMode = false;

    public static int visibleRows = 7;
    public static int defaultMode = 1;
    public static int columns = 2;
    public static int bottomMargin = 7;
    public static int flagOne = 1;
    public static int flagTwo = 2;
    public static int currentPage = 1;
    public static int itemOffset = 2;
    public static int scrollOffset = -10;
    public static Vector alternateNames = new Vector();

    private static Vector bufferedFeeds = new Vector();

    /**
     * Builds one history card from a raw record line. The line is parsed into the shared
     * App.recordFields array and then rewritten there, so the array holds the remapped layout
     * after this call returns.
     */
    public static ListItem buildCardItem(String recordLine) {
        RecordUtil.split(recordLine, App.recordFields);
        ListItem card = new ListItem();
        card.visible = true;
        card.selectable = true;
        card.setWrap(true);
        card.setLayout(11);
        card.setBold(false);
        card.setTextColor(App.actionCode);
        card.setAvatar(App.defaultAvatar);
        card.setMultiline(true);
        card.setLines(1);
        card.setText(" ");
        card.setSubtitle(" ");
        card.setFooter(" ");
        card.style = 7;
        card.refresh();
        String t1 = App.recordFields[1];
        String t4 = App.recordFields[4];
        String t2 = App.recordFields[2];
        String t3 = App.recordFields[3];
        String t6 = App.recordFields[6];
        String t5 = App.recordFields[5];
        // The history record layout is remapped onto the message layout in place: 2 moves to 3, 5
        // to 1, 3 to 2 and 6 to 4. Every old value is copied to a local first, because a later
        // move reads a slot an earlier move has already overwritten.
        App.recordFields[3] = t2;
        App.recordFields[1] = t5;
        App.recordFields[2] = t3;
        App.recordFields[8] = "2";
        App.recordFields[4] = t6;
        // Field 6 is rebuilt as field 1 and field 4 joined by one space, e.g. "a" and "b" give "a
        // b". This uses the values read before any field was reassigned.
        App.recordFields[6] = new StringBuffer(String.valueOf(t1)).append(" ").append(t4).toString();
        Image pic = RecordUtil.avatarFor(App.recordFields[1], App.recordFields[3]);
        card.setAvatar(pic);
        card.hasAvatar = true;
        card.fullNick = App.recordFields[7];
        card.setPrefix(" ");
        card.setUserId(App.recordFields[3]);
        // style 29 marks a reaction record. The branch below overrides it with 37 or 36, which
        // keeps the same reaction distinction.
        boolean isReaction = RecordUtil.checkReaction(App.recordFields[3], card);
        if (isReaction) card.style = 29;
        // Field 8 was set to "2" during the remap, so the suffix is always a single space.
        if (App.recordFields[8].equals("2")) card.setSuffix(" ");
        else card.setSuffix(App.recordFields[6]);
        card.setText(App.recordFields[2]);
        String time = new StringBuffer(" (").append(formatTimestamp(App.recordFields[4])).append("):").toString();
        card.setHeader(time);
        card.setSubtitle(null); card.setFooter(null);
        // Field 8 is forced to "2" here, so the note and icon branch below always runs. Style 36
        // or 37 then replaces any style chosen earlier.
        App.recordFields[8] = "2";
        if (App.recordFields[8].equals("2")) {
            card.setNote(App.recordFields[6]);
            card.setIcon(App.fallbackIcon);
            card.setIconVisible(true);
            if (isReaction) card.style = 37;
            else card.style = 36;
        }
        card.refresh();
        return card;
    }

    /**
     * Builds a message item from a raw record line. The index is the record's position in
     * MessageStore, used only to look up its flag; an out-of-range or negative index leaves the
     * tag shown.
     */
    public static ListItem buildIndexedItem(String recordLine, int index) {
        RecordUtil.split(recordLine, App.recordFields);
        ListItem item = new ListItem();
        item.visible = true;
        item.selectable = true;
        item.setWrap(true);
        item.setLayout(11);
        item.setBold(false);
        item.setTextColor(App.actionCode);
        item.setAvatar(App.defaultAvatar);
        item.setMultiline(true);
        item.setLines(1);
        item.setText(" ");
        item.setSubtitle(" ");
        item.setFooter(" ");
        item.style = 7;
        item.refresh();
        Image pic = RecordUtil.avatarFor(App.recordFields[1], App.recordFields[3]);
        item.setAvatar(pic);
        item.hasAvatar = true;
        item.fullNick = App.recordFields[7];
        item.setPrefix(" ");
        item.setUserId(App.recordFields[3]);
        boolean isReaction = RecordUtil.checkReaction(App.recordFields[3], item);
        if (isReaction) item.style = 29;
        if (App.recordFields[8].equals("2"))       item.setSuffix(" ");
        else if (App.recordFields[8].equals("3"))  item.setSuffix(" ");
        else item.setSuffix(new StringBuffer(String.valueOf(App.recordFields[6])).append(" ").toString());
        item.setText(App.recordFields[2]);
        // The tag is hidden only when the record at the given index is flagged "t". Any other
        // index, including one outside the flag vector, shows the tag.
        boolean showTag = !(index >= 0 && index < MessageStore.recordFlags.size()
                && ((String) MessageStore.recordFlags.elementAt(index)).equals("t"));
        item.showTag = showTag;
        // Field 5 is cleared before use, so any value the record line carried is discarded. The
        // header form depends only on whether RecordUtil.pendingTime() returns non-null.
        App.recordFields[5] = "";
        // When pendingTime() returns a value, the header holds the formatted name and the time
        // goes in a separate time slot. Otherwise the header is " (<time>):".
        if (App.recordFields[5].length() == 0) { String l = RecordUtil.pendingTime(); if (l != null) App.recordFields[5] = l; }
        if (App.recordFields[5].length() != 0) {
            String nm = RecordUtil.formatName(App.recordFields[1], App.recordFields[5]);
            item.setHeader(nm);
            String ts = formatTimestamp(App.recordFields[4]);
            item.setTime(ts);
        } else {
            String nm = new StringBuffer(" (").append(formatTimestamp(App.recordFields[4])).append("):").toString();
            item.setHeader(nm);
        }
        item.setSubtitle(null); item.setFooter(null);
        // Field 8 selects the item kind. "1" is marked with style 27, "2" shows a note with the
        // fallback icon, "3" shows a thumb icon chosen by field 6, and "5" gets style 43 or 44.
        // Any other value keeps the style set above.
        if (App.recordFields[8].equals("1")) { item.style = 27; item.marked = true; }
        else if (App.recordFields[8].equals("2")) {
            item.setNote(App.recordFields[6]); item.setIcon(App.fallbackIcon); item.setIconVisible(true);
            if (isReaction) item.style = 37; else item.style = 36;
        }
        else if (App.recordFields[8].equals("3")) {
            Image thumb; String link;
            // Field 6 equal to "2" selects the thumb icon; every other value, including an empty
            // one, selects the thumb-up icon.
            if (App.recordFields[6].equals("2")) { thumb = App.thumbIcon;   link = Labels.thumbText; }
            else                                 { thumb = App.thumbUpIcon; link = Labels.thumbUpText; }
            item.setIcon(thumb);
            item.setIconText(link); item.setIconVisible(true);
        }
        else if (App.recordFields[8].equals("5")) {
            if (isReaction) item.style = 44; else item.style = 43;
        }
        item.refresh();
        return item;
    }

    /**
     * Rebuilds the message list when the selection has run off the list or the view reaches the
     * edge of the store. Nothing happens in lCounter mode 2.
     */
    public static void updateList() {
        if (RecordUtil.lCounter == 2) return;

        int pos = App.itemMenu.currentIndex();
        // A current index of -1 means nothing is selected. buildMessageList() returns early when
        // App.itemMenu is non-null, so it must be nulled first to force a rebuild.
        if (pos == -1) {
            App.itemMenu = null;
            buildMessageList();
            int retries = 0;
            // Steps up at most six times while an item is still selected. If the selection then
            // reads -1, the list is treated as empty and resized without the command bar height.
            while (-1 != App.itemMenu.currentIndex()) {
                App.itemMenu.moveUp();
                if (++retries > 5) break;
            }
            if (-1 == App.itemMenu.currentIndex()) {
                App.dirty = false;
                App.itemMenu.setSize(App.screenWidth, App.screenHeight
                        - App.topBar.getHeight() - App.itemMenu.visibleWidth() - App.bottomBar.getHeight());
                App.commandHandler2.setCommand(12, true, "");
            }
            return;
        }

        int total = App.itemMenu.topIndex();
        int current = App.itemMenu.currentIndex();

        // Rebuild when the top index is two below the record count and the selection is on the
        // first row. For example, with 10 records this happens at top index 8.
        if (total == MessageStore.records.size() - 2 && current == 0) {
            App.itemMenu = null;
            buildMessageList();
            App.itemMenu.moveDown();
            if (-1 == App.itemMenu.currentIndex()) {
                App.dirty = false;
                App.itemMenu.setSize(App.screenWidth, App.screenHeight
                        - App.topBar.getHeight() - App.itemMenu.visibleWidth() - App.bottomBar.getHeight());
                App.commandHandler2.setCommand(12, true, "");
            }
            return;
        }
    }

    /**
     * Builds App.endMenuItem from History.entries, newest first. Outside mode 2 only the first
     * visibleRows entries are created. In mode 2 an item exists for every entry, but items past
     * visibleRows are empty placeholders.
     */
    public static void buildHistoryList() {
        ListMenu menu = new ListMenu();

        if (RecordUtil.lCounter == 2) {
            menu.scrollAll = true;
            menu.setScrollable(true);
            menu.wrapAround = true;
        }

        menu.setVisibleRows(7);
        menu.showBorder = true;
        menu.highlightSelection = true;
        menu.setWidth(App.screenWidth);
        menu.setFocusable(true);
        menu.setButtons(App.buttons);
        menu.setOffsetX(-10);
        menu.setOffsetY(-10);

        int totalItems = History.entries.size();
        int shownCount = totalItems;
        if (shownCount > DateFormatter.visibleRows)
            shownCount = DateFormatter.visibleRows;

        ListItem[] items;

        // mode 2 creates an item for every entry
        if (RecordUtil.lCounter == 2) {
            items = new ListItem[totalItems];
        } else {
            items = new ListItem[shownCount];
        }

        // Every slot is given a blank default item. In the loop below, the slots past shownCount
        // are replaced again by placeholders.
        for (int i = 0; i < items.length; i++) {
            items[i] = new ListItem();
            items[i].visible = true;
            items[i].selectable = true;
            items[i].setWrap(true);
            items[i].setLayout(11);
            items[i].setBold(false);
            items[i].setTextColor(App.actionCode);
            items[i].setAvatar(App.defaultAvatar);
            items[i].setMultiline(true);
            items[i].setLines(1);
            items[i].setText(" ");
            items[i].setSubtitle(" ");
            items[i].setFooter(" ");
            items[i].style = 7;
            items[i].refresh();
        }

        for (int c = 0; c < items.length; c++) {
            if (c >= shownCount) {
                // placeholder items past the visible limit
                items[c] = new ListItem();
                items[c].setLayout(19); items[c].setHeight(11);
                items[c].setMargin(2); items[c].setPadding(10);
            } else {
                // Entries are read from the end, so item 0 is the newest. With 5 entries, item 0
                // reads entry 4.
                RecordUtil.split((String) History.entries.elementAt(totalItems - 1 - c), App.recordFields);

                String t1 = App.recordFields[1];
                String t4 = App.recordFields[4];
                String t2 = App.recordFields[2];
                String t3 = App.recordFields[3];
                String t6 = App.recordFields[6];
                String t5 = App.recordFields[5];
                App.recordFields[3] = t2;
                App.recordFields[1] = t5;
                App.recordFields[2] = t3;
                // The same remap as in buildCardItem. Field 8 is fixed at "2", so every history
                // row ends up with style 36 or 37.
                App.recordFields[8] = "2";
                App.recordFields[4] = t6;
                App.recordFields[6] = new StringBuffer(String.valueOf(t1)).append(" ").append(t4).toString();

                App.recordFields[8] = "2";
                Image pic = RecordUtil.avatarFor(App.recordFields[1], App.recordFields[3]);
                items[c].setAvatar(pic); items[c].hasAvatar = true;
                items[c].fullNick = App.recordFields[7];
                items[c].setPrefix(" ");
                items[c].setUserId(App.recordFields[3]);
                boolean isReaction = RecordUtil.checkReaction(App.recordFields[3], items[c]);
                if (isReaction) {
                    items[c].style = 29;
                }
                if (App.recordFields[8].equals("2")) items[c].setSuffix(" ");
                else items[c].setSuffix(App.recordFields[6]);
                items[c].setText(App.recordFields[2]);
                String time = new StringBuffer(" (").append(formatTimestamp(App.recordFields[4])).append("):").toString();
                items[c].setHeader(time);
                items[c].setSubtitle(null); items[c].setFooter(null);

                App.recordFields[8] = "2";
                if (App.recordFields[8].equals("2")) {
                    items[c].setNote(App.recordFields[6]); items[c].setIcon(App.fallbackIcon);
                    items[c].setIconVisible(true);
                    if (isReaction) items[c].style = 37;
                    else items[c].style = 36;
                }
                items[c].refresh();
            }
        }

        // entry indices in reverse order
        int[] indices = new int[items.length];
        // indices[c] maps row c back to its entry index. In mode 2 with more entries than visible
        // rows, placeholder rows map to older entries that were never rendered.
        for (int c = 0; c < indices.length; c++) {
            indices[c] = totalItems - 1 - c;
        }

        menu.setItems(items, items.length, indices);

        String statusText = History.getLastMessage();
        menu.setShowInfo(true);
        menu.setTitle(statusText);
        menu.setFooterText(statusText);
        menu.setPosition(0, App.topBar.getHeight()  + menu.visibleWidth());
        menu.setSize(App.screenWidth,
                App.screenHeight - App.commandHandler2.barHeight() - App.topBar.getHeight() - menu.visibleWidth() - App.bottomBar.getHeight());

        App.commandHandler2.setCommand(7, true, "");
        App.commandHandler2.setBackground(App.actionCode);
        App.commandHandler2.moveTo(0, App.screenHeight2 - App.commandHandler2.barHeight()
                - App.bottomBar.getHeight());

        // empty list
        if (totalItems == 0) {
            App.dirty = false;
            if (RecordUtil.lCounter != 2) {
                menu.setSize(App.screenWidth,
                        App.screenHeight - App.topBar.getHeight() - menu.visibleWidth() - App.bottomBar.getHeight());
            }
            menu.moveUp();
            App.commandHandler2.setCommand(12, true, "");
            App.commandHandler2.shown = false;
        }

        if (RecordUtil.lCounter == 2) {
            menu.moveUp();
        }

        App.endMenuItem = menu;
    }

    /**
     * Builds App.itemMenu from MessageStore only when it is null; callers must null it to force a
     * rebuild. When the store holds more than App.fontSize records, this also deletes records
     * flagged "t" from all three parallel vectors.
     */
    public static void buildMessageList() {
        if (App.itemMenu != null) return;

        App.itemMenu = new ListMenu();
        App.itemMenu.setLocked(RecordUtil.lockedFlag);

        if (RecordUtil.lCounter == 2) {
            App.itemMenu.scrollAll = true;
            App.itemMenu.setScrollable(true);
            App.itemMenu.wrapAround = true;
            App.itemMenu.setMode(DateFormatter.mode);
        }
        App.itemMenu.setVisibleRows(7);
        App.itemMenu.sticky = true;
        App.itemMenu.showBorder = true;
        App.itemMenu.highlightSelection = true;
        App.itemMenu.setWidth(App.screenWidth);
        App.itemMenu.setFocusable(true);
        App.itemMenu.setButtons(App.buttons);
        App.itemMenu.setOffsetX(-10);
        App.itemMenu.setOffsetY(-10);

        int recordCount = MessageStore.records.size();
        // remove records flagged "t" while the list is over the limit
        if (recordCount > App.fontSize) {
            boolean mightHide = true;
            while (mightHide) {
                boolean mustHide = true;
                boolean canHide = true;
                int c = 0;
                do {
                    // This assumes recordFlags holds at least as many entries as records, since
                    // element c is read without a bounds check. If every record is removed, the
                    // size check ends both loops.
                    String hideFlag = (String) MessageStore.recordFlags.elementAt(c);

                    if (hideFlag.equals("t")) {
                        // The records, recordFlags and recordTypes vectors are parallel. All three
                        // must lose the same index, or the entries stop lining up.
                        MessageStore.records.removeElementAt(c);
                        MessageStore.recordFlags.removeElementAt(c);
                        MessageStore.recordTypes.removeElementAt(c);
                        // restart the scan after a removal
                        mustHide = false;
                        canHide = false;
                    } else {
                        c++;
                    }
                    recordCount = MessageStore.records.size();
                    if (c >= recordCount) {
                        mustHide = false;
                        mightHide = false;
                    }
                } while (mustHide);

                if (canHide) {
                    // nothing was removed
                    break;
                }

                if (recordCount <= App.fontSize) {
                    mightHide = false;
                }
            }
            recordCount = MessageStore.records.size();
        }

        int totalItems = recordCount;
        if (totalItems > DateFormatter.visibleRows)
            totalItems = DateFormatter.visibleRows;

        ListItem[] items;

        // mode 2 creates an item for every record
        if (RecordUtil.lCounter == 2) {
            items = new ListItem[recordCount];
        } else {
            items = new ListItem[totalItems];
        }

        String statusText = Lang.get(283);
        if (App.activeTab == 0)        statusText = Lang.get(284);
        else if (App.activeTab == 1)   statusText = Lang.get(285);

        for (int i = 0; i < items.length; i++) {
            items[i] = new ListItem();
            items[i].visible = true;
            items[i].selectable = true;
            items[i].setWrap(true);
            items[i].setLayout(11);
            items[i].setBold(false);
            items[i].setTextColor(App.actionCode);
            items[i].setAvatar(App.defaultAvatar);
            items[i].setMultiline(true);
            items[i].setLines(1);
            items[i].setText(" ");
            items[i].setSubtitle(" ");
            items[i].setFooter(" ");
            items[i].style = 7;
            items[i].refresh();
        }

        for (int c = 0; c < items.length; c++) {
            if (c >= totalItems) {
                // placeholder items past the visible limit
                items[c] = new ListItem();
                items[c].setLayout(19); items[c].setHeight(11);
                items[c].setMargin(0); items[c].setPadding(10);
            } else {
                // Records are read newest first, so row c shows record recordCount-1-c.
                RecordUtil.split((String)
                        MessageStore.records.elementAt(recordCount - 1 - c), App.recordFields);

                Image pic = RecordUtil.avatarFor(App.recordFields[1], App.recordFields[3]);
                items[c].setAvatar(pic); items[c].hasAvatar = true;
                items[c].fullNick = App.recordFields[7];
                items[c].setPrefix(" "); items[c].setUserId(App.recordFields[3]);
                boolean isReaction = RecordUtil.checkReaction(App.recordFields[3], items[c]);
                if (isReaction) items[c].style = 29;
                if (App.recordFields[8].equals("2")) items[c].setSuffix(" ");
                else if (App.recordFields[8].equals("3")) items[c].setSuffix(" ");
                else items[c].setSuffix(App.recordFields[6]);
                items[c].setText(App.recordFields[2]);
                boolean shouldShow = true;
                int j = recordCount - 1 - c;
                if (j >= 0 && j < MessageStore.recordFlags.size()
                        && ((String) MessageStore.recordFlags.elementAt(j)).equals("t")) {
                    shouldShow = false;
                }
                items[c].showTag = shouldShow;

                // Field 5 is cleared before use, so the header form depends only on
                // RecordUtil.pendingTime(), not on the record's own field 5.
                App.recordFields[5] = "";
                if (App.recordFields[5].length() == 0) { String l = RecordUtil.pendingTime(); if (l != null) App.recordFields[5] = l; }

                if (App.recordFields[5].length() != 0) {
                    String nm = RecordUtil.formatName(App.recordFields[1], App.recordFields[5]);
                    items[c].setHeader(nm);
                    String ts = formatTimestamp(App.recordFields[4]);
                    items[c].setTime(ts);
                } else {
                    String nm = new StringBuffer(" (").append(formatTimestamp(App.recordFields[4])).append("):").toString();
                    items[c].setHeader(nm);
                }
                items[c].setSubtitle(null); items[c].setFooter(null);

                if (App.recordFields[8].equals("1")) {
                    items[c].style = 27;
                    items[c].marked = true;
                }
                else if (App.recordFields[8].equals("2")) {
                    items[c].setNote(App.recordFields[6]); items[c].setIcon(App.fallbackIcon);
                    items[c].setIconVisible(true);
                    if (isReaction) items[c].style = 37;
                    else items[c].style = 36;
                }
                else if (App.recordFields[8].equals("3")) {
                    Image thumb; String link;
                    if (App.recordFields[6].equals("2")) { thumb = App.thumbIcon;   link = Labels.thumbText; }
                    else                                 { thumb = App.thumbUpIcon; link = Labels.thumbUpText; }
                    items[c].setIcon(thumb);
                    items[c].setIconText(link); items[c].setIconVisible(true);
                }
                else if (App.recordFields[8].equals("5")) {
                    if (isReaction) items[c].style = 44;
                    else items[c].style = 43;
                }
                items[c].refresh();
            }
        }

        // no items to display
        if (items.length == 0) {
            items = new ListItem[1];
            items[0] = new ListItem();
            items[0].selectable = true;
            items[0].setWrap(true); items[0].setLayout(2);
            items[0].setBold(false);
            items[0].setTextColor(App.itemMenu.getTextColor());
            items[0].setAvatar(App.defaultAvatar); items[0].setMultiline(true);
            items[0].setLines(1);
            items[0].setText(" ");
            items[0].setSubtitle(" ");
            items[0].setFooter(" ");
            items[0].style = 7;
            items[0].refresh();

            App.itemMenu.setFocusable(false);
        }

        // record indices in reverse order
        App.itemMenu.setShowInfo(false);
        int[] indices = new int[items.length];
        for (int c = 0; c < indices.length; c++) {
            indices[c] = recordCount - 1 - c;
        }

        App.itemMenu.setItems(items, items.length, indices);
        App.itemMenu.setTitle(statusText);
        App.itemMenu.setFooterText(statusText);
        App.itemMenu.setPosition(0, App.topBar.getHeight()
                + App.itemMenu.visibleWidth());
        App.itemMenu.setSize(App.screenWidth,
                App.screenHeight - App.commandHandler2.barHeight() - App.topBar.getHeight()
                        - App.itemMenu.visibleWidth() - App.bottomBar.getHeight());

        App.commandHandler2.setCommand(7, true, "");
        App.commandHandler2.setBackground(App.actionCode);

        App.commandHandler2.moveTo(0,
                App.screenHeight2 - App.commandHandler2.barHeight() - App.bottomBar.getHeight());

        // empty list
        if (recordCount == 0) {
            App.dirty = false;
            if (RecordUtil.lCounter != 2) {
                App.itemMenu.setSize(App.screenWidth,
                        App.screenHeight - App.topBar.getHeight()
                                - App.itemMenu.visibleWidth() - App.bottomBar.getHeight());
            }
            App.itemMenu.moveUp();

            App.commandHandler2.setCommand(12, true, "");
            App.commandHandler2.shown = false;
        }

        if (RecordUtil.lCounter == 2) {
            App.itemMenu.moveUp();
        }
    }

    /**
     * Moves the selection up. In mode 2, at the first row, or at the second row with scroll
     * position 0, it first tries appendNextItem() and only moves when that returns false. After a
     * successful append on the second row it scrolls by one.
     */
    public static void handleUp(ListMenu menu, Vector entries) {
        int pos = menu.currentIndex();
        int firstIdx = menu.scrollPosition();

        if (RecordUtil.lCounter == 2) {
            boolean ok;
            if (!(ok = appendNextItem(menu, entries)))
                menu.moveUp();
            return;
        }

        if (firstIdx == 0 && pos == 1) {
            boolean ok;
            if (!(ok = appendNextItem(menu, entries))) {
                menu.moveUp();
                return;
            }
            menu.scrollBy(1, 0);
            return;
        }

        if (pos == 0) {
            boolean ok;
            if (!(ok = appendNextItem(menu, entries)))
                menu.moveUp();
            return;
        }

        menu.moveUp();
        // Near the top of the window the view is scrolled by one. The up-then-down pair restores
        // the selection when it sat on the row just below the first visible one.
        if (firstIdx == 1 && pos - firstIdx <= 1 && menu.size() > 0) {
            menu.scrollBy(1, 0);
        }
        if (pos - firstIdx == 1) {
            menu.moveUp();
            menu.moveDown();
            return;
        }
    }

    /**
     * The same as handleUp, applied to App.recentMenu through appendNextRecent().
     */
    public static void handleRecentUp() {
        int pos = App.recentMenu.currentIndex();
        int firstIdx = App.recentMenu.scrollPosition();

        if (RecordUtil.lCounter == 2) {
            boolean ok;
            if (!(ok = appendNextRecent()))
                App.recentMenu.moveUp();
            return;
        }

        if (firstIdx == 0 && pos == 1) {
            boolean ok;
            if (!(ok = appendNextRecent())) {
                App.recentMenu.moveUp();
                return;
            }
            App.recentMenu.scrollBy(1, 0);
            return;
        }

        if (pos == 0) {
            boolean ok;
            if (!(ok = appendNextRecent()))
                App.recentMenu.moveUp();
            return;
        }

        App.recentMenu.moveUp();
        if (firstIdx == 1 && pos - firstIdx <= 1 && App.recentMenu.size() > 0) {
            App.recentMenu.scrollBy(1, 0);
        }
        if (pos - firstIdx == 1) {
            App.recentMenu.moveUp();
            App.recentMenu.moveDown();
            return;
        }
    }

    /**
     * Moves the selection down. When the selection reaches size minus flagTwo (the second-to-last
     * row at the default of 2), it first tries prependItems() with flagOne and moves only when
     * that returns false. Mode 2 always tries prependItems() first.
     */
    public static void handleDown(ListMenu menu, Vector entries) {
        if (RecordUtil.lCounter == 2) {
            boolean ok;
            if (!(ok = prependItems(menu, entries, flagOne)))
                menu.moveDown();
            return;
        }

        int threshold = menu.size() - flagTwo;
        boolean ok;

        if (threshold == menu.currentIndex()) {
            ok = prependItems(menu, entries, flagOne);
        } else {
            ok = true;
            menu.moveDown();
        }
        if (!ok) {
            menu.moveDown();
        }
    }

    /**
     * The same as handleDown, applied to App.recentMenu through prependRecentItems().
     */
    public static void handleRecentDown() {
        if (RecordUtil.lCounter == 2) {
            boolean ok;
            if (!(ok = prependRecentItems(flagOne)))
                App.recentMenu.moveDown();
            return;
        }

        int threshold = App.recentMenu.size() - flagTwo;
        boolean ok;

        if (threshold == App.recentMenu.currentIndex()) {
            ok = prependRecentItems(flagOne);
        } else {
            ok = true;
            App.recentMenu.moveDown();
        }
        if (!ok) {
            App.recentMenu.moveDown();
        }
    }

    /**
     * Builds a contact row. Field 1 is the nick, field 2 the user id, field 3 the text, field 4
     * selects the avatar and the "m"/"f" prefix, field 5 the detail and field 6 the suffix.
     */
    public static ListItem buildContactItem(String recordLine) {
        RecordUtil.split(recordLine, App.recordFields);
        ListItem item = new ListItem();
        item.visible = true;
        item.selectable = true;
        item.contactEntry = true;
        item.hasAvatar = true;
        item.setLayout(10);
        item.style = 1;

        item.fullNick = App.recordFields[1];
        if (RecordUtil.checkReaction(App.recordFields[2], item)) item.style = 2;
        item.setUserId(App.recordFields[2]);

        // The row for the current user's own id takes style 24, replacing any reaction style set
        // just above.
        if (App.getUserId().equals(App.recordFields[2])) item.style = 24;

        item.setWrap(true);
        item.setBold(false);
        item.setTextColor(App.actionCode);

        Image pic = RecordUtil.avatarFor(App.recordFields[4], App.recordFields[2]);
        // In scene 2, a contact that only received a fallback avatar and is not in recordMap has
        // its name stored through MessageStore.storeName.
        if (History.sceneCode == 2 && (pic == App.avatarFallback || pic == App.altAvatar)
                && !MessageStore.recordMap.containsKey(App.recordFields[2])) {
            MessageStore.storeName(App.recordFields[2]);
        }
        item.setAvatar(pic); item.setMultiline(true);

        item.setText(App.recordFields[3]);
        // Field 5 is decoded in place before it is used in the detail text.
        RecordUtil.decodeField(App.recordFields, 5);

        if (App.recordFields[4].equals("m")) {
            item.detail = new StringBuffer(String.valueOf(Lang.get(64))).append(App.recordFields[5])
                    .append(Lang.get(29)).toString();
        } else if (App.recordFields[4].equals("f")) {
            item.detail = new StringBuffer(String.valueOf(Lang.get(65))).append(App.recordFields[5])
                    .append(Lang.get(29)).toString();
        } else {
            item.detail = App.recordFields[5];
        }
        item.setSuffix(App.recordFields[6]);
        item.refresh();
        return item;
    }

}
