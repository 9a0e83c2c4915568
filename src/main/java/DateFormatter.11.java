import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class DateFormatter {

    public static int focusIndex = 0;

    private static StringBuffer textBuffer = new StringBuffer(40);

    private static StringBuffer scratchBuffer = new StringBuffer();

    private static int defaultStep = 2;

    public static int lineHeight = 12;

    public static int viewWidth = 500;

    public static int viewHeight = 500;

    public static boolean dialogOpen = false;

    public static InputBox inputBox = null;

    private static int selectedRow = -1;

    private static int selectedColumn = -1;

    private static String lastQuery = "";

    private static String lastKey = "";

    private static boolean pending = false;

    private static String titleText = "";

    private static String bodyText = "";

    private static String footerText = "";

    private static String statusText = "";

    private static String labelText = "";

    private static String hintText = "";

    private static String detailText = "";

    public static boolean refreshNeeded = false;

    public static int pageSize = 7;

    public static int columnCount = 1;

    public static int rowSpacing = 2;

    public static int visibleRows = 7;

    public static int scrollStep = 1;

    public static int maxRows = 10;

    public static int minRows = 1;

    public static int margin = 2;

    public static int offsetY = -10;

    public static int maxRecentItems = 6;

    public static Vector historyEntries = new Vector();

    public static Vector primaryEntries = new Vector();

    public static Vector secondaryEntries = new Vector();

    /**
     * Appends up to count rows from the active source, primary or secondary depending on
     * listSource, after the last row the list shows. It returns true only if at least one row was
     * added.
     */
    public static boolean loadNextPage(int count) {
        Vector entries = primaryEntries;
        MenuList2 list = GameScreen.primaryList;
        if (GameScreen.listSource == 2) {
            entries = secondaryEntries;
            list = GameScreen.secondaryList;
        }
        int index = list.getLastIndex();
        int size = entries.size();
        // The pre-increment turns the last shown index into the first unshown one, so an empty
        // source or a list already showing its last entry returns false without touching the list.
        if (++index >= size) {
            return false;
        }
        int added = 0;
        boolean more = true;
        // A do-while is safe because the guard above proved index < size; the loop stops on
        // whichever comes first, count rows added or the end of the source, so a count of zero or
        // less still adds one row.
        do {
            TextAndMediaUtil.splitFields((String) entries.elementAt(index), GameScreen.entryFields);
            MenuItem[] menuItemArr = new MenuItem[1];
            menuItemArr[0] = new MenuItem();
            menuItemArr[0].flagE = true;
            menuItemArr[0].showDetails = true;
            menuItemArr[0].selectable = true;
            menuItemArr[0].flagC = true;
            menuItemArr[0].setItemKind(7);
            menuItemArr[0].itemType = 11;
            menuItemArr[0].setSubtitle(GameScreen.entryFields[2]);
            TextAndMediaUtil.applyStatus(GameScreen.entryFields[2], menuItemArr[0]);
            menuItemArr[0].markFillBackground(true);
            menuItemArr[0].disableWrap(false);
            // The default text is set before the icon and then replaced by field 3; the raw text
            // must be present before setIcon and setWrapImage run, and the final visible text is
            // always field 3.
            menuItemArr[0].setRawText(list.getDefaultText());
            Image image = TextAndMediaUtil.loadAvatar(GameScreen.entryFields[4], GameScreen.entryFields[2]);
            menuItemArr[0].setIcon(image);
            menuItemArr[0].setWrapImage(true);
            menuItemArr[0].setRawText(GameScreen.entryFields[3]);
            // Field 5 is normalized before it is concatenated into the extra text, so the gender
            // prefix and suffix always wrap the normalized value.
            TextAndMediaUtil.normalizeField(GameScreen.entryFields, 5);
            // Only the exact values "m" and "f" get a prefix; any other value, including empty,
            // shows field 5 alone.
            if (GameScreen.entryFields[4].equals("m")) {
                menuItemArr[0].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.entryFields[5] + StringTable.getString(29);
            } else if (GameScreen.entryFields[4].equals("f")) {
                menuItemArr[0].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.entryFields[5] + StringTable.getString(29);
            } else {
                menuItemArr[0].extraText = GameScreen.entryFields[5];
            }
            // For source 2 the stored field 6 is overwritten with the live status from DataStore
            // before it becomes the data text, so the list shows current status rather than the
            // saved one.
            if (GameScreen.listSource == 2) {
                GameScreen.entryFields[6] = DataStore.getStatusText(GameScreen.entryFields[2]);
            }
            menuItemArr[0].setDataText(GameScreen.entryFields[6]);
            list.addItem(menuItemArr[0], 1);
            added++;
            index++;
            if (added >= count) {
                more = false;
            }
            if (index >= entries.size()) {
                more = false;
            }
        } while (more);
        int selected = list.getSelectedIndex();
        int offset = list.getScrollOffset();
        // The loop ran at least once, so added is at least 1 here; decrementing it makes it the
        // number of rows added beyond the first. With 3 rows added and the old selection at 5, the
        // new selection becomes 5 - 2 = 3.
        added--;
        // keep the same item selected after the list grew
        int newSelected = selected - added;
        int newOffset = offset - added;
        if (newSelected < 0) {
            newSelected = 0;
        }
        if (newOffset < 0) {
            newOffset = 0;
        }
        list.setSelection(newSelected, newOffset);
        return true;
    }

    /**
     * Prepends the single entry just before the first row the history list shows. It returns false
     * when the list already starts at entry 0.
     */
    public static boolean loadPreviousHistoryEntry() {
        int m1795c = GameScreen.historyList.getFirstIndex() - 1;
        if (m1795c < 0) {
            return false;
        }
        TextAndMediaUtil.splitFields((String) historyEntries.elementAt(m1795c), GameScreen.entryFields);
        MenuItem[] menuItemArr2 = new MenuItem[1];
        menuItemArr2[0] = new MenuItem();
        menuItemArr2[0].flagE = true;
        menuItemArr2[0].showDetails = true;
        menuItemArr2[0].selectable = true;
        menuItemArr2[0].flagC = true;
        menuItemArr2[0].indentLevel = 0;
        menuItemArr2[0].setItemKind(7);
        menuItemArr2[0].itemType = 11;
        menuItemArr2[0].setSubtitle(GameScreen.entryFields[2]);
        TextAndMediaUtil.applyStatus(GameScreen.entryFields[2], menuItemArr2[0]);
        menuItemArr2[0].markFillBackground(true);
        menuItemArr2[0].disableWrap(false);
        menuItemArr2[0].setRawText(GameScreen.historyList.getDefaultText());
        Image m1744a = TextAndMediaUtil.loadAvatar(GameScreen.entryFields[4], GameScreen.entryFields[2]);
        menuItemArr2[0].setIcon(m1744a);
        menuItemArr2[0].setWrapImage(true);
        menuItemArr2[0].setRawText(GameScreen.entryFields[3]);
        TextAndMediaUtil.normalizeField(GameScreen.entryFields, 5);
        if (GameScreen.entryFields[4].equals("m")) {
            menuItemArr2[0].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.entryFields[5] + StringTable.getString(29);
        } else if (GameScreen.entryFields[4].equals("f")) {
            menuItemArr2[0].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.entryFields[5] + StringTable.getString(29);
        } else {
            menuItemArr2[0].extraText = GameScreen.entryFields[5];
        }
        if (GameScreen.listSource == 2) {
            GameScreen.entryFields[6] = DataStore.getStatusText(GameScreen.entryFields[2]);
        }
        menuItemArr2[0].setDataText(GameScreen.entryFields[6]);
        // Index -1 is passed to insertItem for the prepend; the selection is not adjusted here,
        // unlike the paging methods.
        GameScreen.historyList.insertItem(menuItemArr2[0], -1);
        return true;
    }

    /**
     * Deletes source entry i. Unless suppressed by z or by list style 2, the vacated visible slot
     * is refilled. An out-of-range i leaves everything unchanged.
     */
    public static void removeEntry(int i, boolean z) {
        Vector vector3 = primaryEntries;
        MenuList2 menuList23 = GameScreen.primaryList;
        if (GameScreen.listSource == 2) {
            vector3 = secondaryEntries;
            menuList23 = GameScreen.secondaryList;
        }
        if (i < vector3.size()) {
            vector3.removeElementAt(i);
            if (TextAndMediaUtil.listStyle != 2) {
                int size = vector3.size();
                if (!z) {
                    // The last visible index is read after the removal, so it now names the entry
                    // that slid into view; that entry replaces the bottom row of the list.
                    int c = menuList23.getLastIndex();
                    if (c < size) {
                        MenuItem m1728b = buildEntryItem(vector3, c);
                        if (m1728b != null) {
                            int size2 = menuList23.size();
                            menuList23.setItemAt(m1728b, size2 - 1, size2);
                            // After a successful refill of the bottom row the method returns, so
                            // the scroll-back branch below never runs in that case.
                            return;
                        }
                    } else {
                        // When no entry remains past the visible window, the window is moved back
                        // one row and its new first row is rebuilt from the source.
                        menuList23.scrollBack();
                        int m1796b = menuList23.getFirstIndex();
                        // The bounds check guards against scrollBack leaving the first index
                        // negative or past the shortened source.
                        if (m1796b >= 0 && m1796b < size) {
                            MenuItem m1728b2 = buildEntryItem(vector3, m1796b);
                            if (m1728b2 != null) {
                                menuList23.setItemAt(m1728b2, 0, menuList23.size());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does the same as removeEntry, but always for the history entries and history list.
     */
    public static void removeHistoryEntry(int i, boolean z) {
        if (i < historyEntries.size()) {
            historyEntries.removeElementAt(i);
            if (TextAndMediaUtil.listStyle != 2) {
                int size = historyEntries.size();
                if (!z) {
                    int c = GameScreen.historyList.getLastIndex();
                    if (c < size) {
                        MenuItem item = buildEntryItem(historyEntries, c);
                        if (item != null) {
                            int size2 = GameScreen.historyList.size();
                            GameScreen.historyList.setItemAt(item, size2 - 1, size2);
                            return;
                        }
                    } else {
                        GameScreen.historyList.scrollBack();
                        int first = GameScreen.historyList.getFirstIndex();
                        if (first >= 0 && first < size) {
                            MenuItem item2 = buildEntryItem(historyEntries, first);
                            if (item2 != null) {
                                int size3 = GameScreen.historyList.size();
                                GameScreen.historyList.setItemAt(item2, 0, size3);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one history-style row from entry i of the given vector, or returns null if i is past
     * the end. Unlike the loaders it never refreshes field 6 from DataStore, and it always takes
     * the placeholder text from historyList whatever vector is passed.
     */
    public static MenuItem buildEntryItem(Vector vector, int i) {
        if (vector.size() <= i) {
            return null;
        }
        // splitFields writes into the shared GameScreen.entryFields array, so callers must not
        // expect earlier field values to survive this call.
        TextAndMediaUtil.splitFields((String) vector.elementAt(i), GameScreen.entryFields);
        MenuItem[] menuItemArr = new MenuItem[1];
        menuItemArr[0] = new MenuItem();
        menuItemArr[0].flagE = true;
        menuItemArr[0].showDetails = true;
        menuItemArr[0].selectable = true;
        menuItemArr[0].flagC = true;
        menuItemArr[0].indentLevel = 0;
        menuItemArr[0].setItemKind(7);
        menuItemArr[0].itemType = 11;
        menuItemArr[0].setSubtitle(GameScreen.entryFields[2]);
        TextAndMediaUtil.applyStatus(GameScreen.entryFields[2], menuItemArr[0]);
        menuItemArr[0].markFillBackground(true);
        menuItemArr[0].disableWrap(false);
        menuItemArr[0].setRawText(GameScreen.historyList.getDefaultText());
        Image m1744a = TextAndMediaUtil.loadAvatar(GameScreen.entryFields[4], GameScreen.entryFields[2]);
        menuItemArr[0].setIcon(m1744a);
        menuItemArr[0].setWrapImage(true);
        menuItemArr[0].setRawText(GameScreen.entryFields[3]);
        TextAndMediaUtil.normalizeField(GameScreen.entryFields, 5);
        if (GameScreen.entryFields[4].equals("m")) {
            menuItemArr[0].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.entryFields[5] + StringTable.getString(29);
        } else if (GameScreen.entryFields[4].equals("f")) {
            menuItemArr[0].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.entryFields[5] + StringTable.getString(29);
        } else {
            menuItemArr[0].extraText = GameScreen.entryFields[5];
        }
        menuItemArr[0].setDataText(GameScreen.entryFields[6]);
        return menuItemArr[0];
    }

    /**
     * Does the same as loadNextPage, but for the history list. Any exception during building or
     * reselection is swallowed and true is still returned, so true means only that unloaded
     * entries existed.
     */
    public static boolean loadNextHistoryPage(int count) {
        int index = GameScreen.historyList.getLastIndex();
        int size = historyEntries.size();
        if (++index >= size) {
            return false;
        }
        try {
            int added = 0;
            boolean more = true;
            do {
                TextAndMediaUtil.splitFields((String) historyEntries.elementAt(index), GameScreen.entryFields);
                MenuItem[] menuItemArr = new MenuItem[1];
                menuItemArr[0] = new MenuItem();
                menuItemArr[0].flagE = true;
                menuItemArr[0].showDetails = true;
                menuItemArr[0].selectable = true;
                menuItemArr[0].flagC = true;
                menuItemArr[0].indentLevel = 0;
                menuItemArr[0].setItemKind(7);
                menuItemArr[0].itemType = 11;
                menuItemArr[0].setSubtitle(GameScreen.entryFields[2]);
                TextAndMediaUtil.applyStatus(GameScreen.entryFields[2], menuItemArr[0]);
                menuItemArr[0].markFillBackground(true);
                menuItemArr[0].disableWrap(false);
                menuItemArr[0].setRawText(GameScreen.historyList.getDefaultText());
                Image image = TextAndMediaUtil.loadAvatar(GameScreen.entryFields[4], GameScreen.entryFields[2]);
                menuItemArr[0].setIcon(image);
                menuItemArr[0].setWrapImage(true);
                menuItemArr[0].setRawText(GameScreen.entryFields[3]);
                TextAndMediaUtil.normalizeField(GameScreen.entryFields, 5);
                if (GameScreen.entryFields[4].equals("m")) {
                    menuItemArr[0].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.entryFields[5] + StringTable.getString(29);
                } else if (GameScreen.entryFields[4].equals("f")) {
                    menuItemArr[0].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.entryFields[5] + StringTable.getString(29);
                } else {
                    menuItemArr[0].extraText = GameScreen.entryFields[5];
                }
                if (GameScreen.listSource == 2) {
                    GameScreen.entryFields[6] = DataStore.getStatusText(GameScreen.entryFields[2]);
                }
                menuItemArr[0].setDataText(GameScreen.entryFields[6]);
                GameScreen.historyList.addItem(menuItemArr[0], 1);
                added++;
                index++;
                if (added >= count) {
                    more = false;
                }
                if (index >= historyEntries.size()) {
                    more = false;
                }
            } while (more);
            int selected = GameScreen.historyList.getSelectedIndex();
            int offset = GameScreen.historyList.getScrollOffset();
            added--;
            // keep the same item selected after the list grew
            int newSelected = selected - added;
            int newOffset = offset - added;
            if (newSelected < 0) {
                newSelected = 0;
            }
            if (newOffset < 0) {
                newOffset = 0;
            }
            GameScreen.historyList.setSelection(newSelected, newOffset);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Rebuilds the history list from DataStore. When recent ids exist it shows up to
     * maxRecentItems real rows, otherwise a single blank non-scrollable row. The first call also
     * raises the loading dialog and marks DataStore busy.
     */
    public static void showHistoryList() {
        if (GameScreen.historyFirstOpen) {
            GameScreen.historyFirstOpen = false;
            GameScreen.historyLoading = true;
            GameScreen.loadedCount = 0;
            GameScreen.dialogType = 2;
            GameScreen.dialogButtons = 1;
            GameScreen.dialogResult = -1;
            GameScreen.dialogTitle = StringTable.getString(343);
            GameScreen.dialogText = StringTable.getString(344);
            GameScreen.dialogHint = StringTable.getString(345);
            showMessage(TextAndMediaUtil.loadingMessage, 0);
            DataStore.setBusy(true);
        }
        int b = DataStore.recentIds.size();
        // This caps the number of real rows. With 10 recent ids and maxRecentItems 6, i is 6.
        int i = b <= maxRecentItems ? b : maxRecentItems;
        boolean z = i > 0;
        if (z) {
            GameScreen.historyList = new MenuList2();
            GameScreen.historyList.setLocked(TextAndMediaUtil.lockedFlag);
            if (TextAndMediaUtil.listStyle == 2) {
                GameScreen.historyList.wrapAround = true;
                GameScreen.historyList.setLooping(true);
                GameScreen.historyList.compact = true;
                GameScreen.historyList.setFocusIndex(focusIndex);
            }
            GameScreen.historyList.setListType(11);
            MenuItem[] menuItemArr = new MenuItem[2];
            for (int i2 = 0; i2 < menuItemArr.length; i2++) {
                menuItemArr[i2] = new MenuItem();
                menuItemArr[i2].setFocusable(false);
                menuItemArr[i2].clearStyle();
            }
            menuItemArr[0].setWrapImage(false);
            menuItemArr[0].markFillBackground(true);
            menuItemArr[0].setTextColor(2978633);
            menuItemArr[0].setRawText(" ");
            menuItemArr[0].centered = true;
            menuItemArr[1].setWrapImage(false);
            menuItemArr[1].markFillBackground(true);
            menuItemArr[1].setTextColor(2978633);
            menuItemArr[1].setRawText(StringTable.getString(346));
            menuItemArr[1].centered = true;
            menuItemArr[0].setHeight(15);
            menuItemArr[1].setHeight(15);
            menuItemArr[1].setRawText(StringTable.getString(346));
            GameScreen.historyList.emptyText = StringTable.getString(346);
            GameScreen.historyList.showHeader = true;
            GameScreen.historyList.showFooter = true;
            GameScreen.historyList.setWidth(GameScreen.screenWidth);
            GameScreen.historyList.setScrollable(true);
            GameScreen.historyList.setHeaderItems(menuItemArr);
            GameScreen.historyList.setOffsetX(-10);
            GameScreen.historyList.setOffsetY(-10);
            GameScreen.loadedCount += i;
            GameScreen.pageOffset = 0;
            GameScreen.pageCursor = 0;
            // In list style 2 the array is sized to all recent ids, so slots from i upward become
            // placeholder rows. With 10 ids and a cap of 6, slots 6 to 9 are placeholders.
            MenuItem[] menuItemArr2 = TextAndMediaUtil.listStyle == 2 ? new MenuItem[b] : new MenuItem[i];
            String string = StringTable.getString(343);
            // The record cursor is reset before copying every record into historyEntries and reset
            // again after, so the row-building loop below reads from the first record again.
            DataStore.recentRecords.reset();
            int b2 = DataStore.recentRecords.size();
            historyEntries.removeAllElements();
            for (int i3 = 0; i3 < b2; i3++) {
                String str = (String) DataStore.recentRecords.next();
                historyEntries.addElement(str);
            }
            DataStore.recentRecords.reset();
            MenuItem[] menuItemArr3 = menuItemArr2;
            for (int i4 = 0; i4 < menuItemArr3.length; i4++) {
                if (i4 >= i) {
                    // placeholder row beyond the stored entries
                    menuItemArr3[i4] = new MenuItem();
                    menuItemArr3[i4].setItemKind(19);
                    menuItemArr3[i4].setStyle(7);
                    menuItemArr3[i4].setBorder(1);
                    menuItemArr3[i4].setHeight(10);
                } else {
                    TextAndMediaUtil.splitFields((String) DataStore.recentRecords.next(), GameScreen.entryFields);
                    menuItemArr3[i4] = new MenuItem();
                    menuItemArr3[i4].flagE = true;
                    menuItemArr3[i4].showDetails = true;
                    menuItemArr3[i4].selectable = true;
                    menuItemArr3[i4].flagC = true;
                    menuItemArr3[i4].indentLevel = 0;
                    menuItemArr3[i4].setItemKind(7);
                    menuItemArr3[i4].itemType = 11;
                    menuItemArr3[i4].setSubtitle(GameScreen.entryFields[2]);
                    TextAndMediaUtil.applyStatus(GameScreen.entryFields[2], menuItemArr3[i4]);
                    menuItemArr3[i4].markFillBackground(true);
                    menuItemArr3[i4].disableWrap(false);
                    menuItemArr3[i4].setRawText(GameScreen.historyList.getDefaultText());
                    Image m1744a = TextAndMediaUtil.loadAvatar(GameScreen.entryFields[4], GameScreen.entryFields[2]);
                    menuItemArr3[i4].setIcon(m1744a);
                    menuItemArr3[i4].setWrapImage(true);
                    menuItemArr3[i4].setRawText(GameScreen.entryFields[3]);
                    TextAndMediaUtil.normalizeField(GameScreen.entryFields, 5);
                    if (GameScreen.entryFields[4].equals("m")) {
                        menuItemArr3[i4].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.entryFields[5] + StringTable.getString(29);
                    } else if (GameScreen.entryFields[4].equals("f")) {
                        menuItemArr3[i4].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.entryFields[5] + StringTable.getString(29);
                    } else {
                        menuItemArr3[i4].extraText = GameScreen.entryFields[5];
                    }
                    if (GameScreen.listSource == 2) {
                        GameScreen.entryFields[6] = DataStore.getStatusText(GameScreen.entryFields[2]);
                    }
                    menuItemArr3[i4].setDataText(GameScreen.entryFields[6]);
                }
            }
            GameScreen.historyList.setMultiSelect(false);
            // This is the identity order: row k is shown in position k.
            int[] iArr = new int[menuItemArr3.length];
            for (int i5 = 0; i5 < iArr.length; i5++) {
                iArr[i5] = i5;
            }
            GameScreen.historyList.setItemsWithOrder(menuItemArr3, menuItemArr3.length, iArr);
            GameScreen.historyList.setTitle(string);
            GameScreen.historyList.setPosition(0, GameScreen.titleBar.getHeight() + GameScreen.historyList.getHeaderHeight());
            GameScreen.historyList.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.softKeyBar.getBarHeight() - GameScreen.titleBar.getHeight() - GameScreen.historyList.getHeaderHeight() - GameScreen.statusBar.getHeight());
            GameScreen.softKeyBar.setup(11, true, "");
            GameScreen.softKeyBar.setScreen(GameScreen.activeScreen);
            GameScreen.softKeyBar.setPosition(0, GameScreen.fullHeight - GameScreen.softKeyBar.getBarHeight() - GameScreen.statusBar.getHeight());
            // The flag is only ever set here, never cleared, so a value left from an earlier call
            // persists.
            if (i < 8) {
                TextAndMediaUtil.apFlag = true;
            }
            if (TextAndMediaUtil.listStyle != 2) {
                if (GameScreen.layoutMode == 2) {
                    if (i < 8) {
                        TextAndMediaUtil.apFlag = true;
                    }
                    // In layout 2 the list is scrolled down by half the rows minus one, never
                    // below zero. With 6 rows it scrolls 2 times; in layout 1 it would scroll 3
                    // times.
                    int length = (menuItemArr3.length / 2) - 1;
                    if (length < 0) {
                        length = 0;
                    }
                    int i6 = 0;
                    while (i6 < length) {
                        GameScreen.historyList.scrollDown();
                        i6++;
                    }
                } else if (GameScreen.layoutMode == 1) {
                    int length2 = menuItemArr3.length / 2;
                    int i7 = 0;
                    while (i7 < length2) {
                        GameScreen.historyList.scrollDown();
                        i7++;
                    }
                }
            }
            if (TextAndMediaUtil.listStyle == 2) {
                GameScreen.historyList.selectFirst();
            }
            GameScreen.historyEmpty = false;
            GameScreen.clearGameThread();
        } else if (!z) {
            GameScreen.historyList = new MenuList2();
            MenuItem[] menuItemArr4 = new MenuItem[2];
            for (int i8 = 0; i8 < menuItemArr4.length; i8++) {
                menuItemArr4[i8] = new MenuItem();
                menuItemArr4[i8].setFocusable(false);
                menuItemArr4[i8].clearStyle();
            }
            menuItemArr4[0].setWrapImage(false);
            menuItemArr4[0].markFillBackground(true);
            menuItemArr4[0].setTextColor(2978633);
            menuItemArr4[0].setRawText(" ");
            menuItemArr4[0].centered = true;
            menuItemArr4[1].setWrapImage(false);
            menuItemArr4[1].markFillBackground(true);
            menuItemArr4[1].setTextColor(2978633);
            menuItemArr4[1].setRawText(StringTable.getString(346));
            menuItemArr4[1].centered = true;
            menuItemArr4[0].setHeight(15);
            menuItemArr4[1].setHeight(15);
            menuItemArr4[1].setRawText(StringTable.getString(346));
            GameScreen.historyList.emptyText = StringTable.getString(346);
            GameScreen.historyList.showHeader = true;
            GameScreen.historyList.showFooter = true;
            GameScreen.historyList.setWidth(GameScreen.screenWidth);
            GameScreen.historyList.setScrollable(false);
            GameScreen.historyList.setHeaderItems(menuItemArr4);
            GameScreen.historyList.setOffsetX(-10);
            GameScreen.historyList.setOffsetY(-10);
            MenuItem[] menuItemArr5 = new MenuItem[1];
            String string2 = StringTable.getString(343);
            for (int i9 = 0; i9 < menuItemArr5.length; i9++) {
                menuItemArr5[i9] = new MenuItem();
                menuItemArr5[i9].itemType = 11;
                menuItemArr5[i9].markFillBackground(true);
                menuItemArr5[i9].setItemKind(2);
                menuItemArr5[i9].disableWrap(false);
                menuItemArr5[i9].setRawText(GameScreen.historyList.getDefaultText());
                menuItemArr5[i9].setDataText(" ");
                menuItemArr5[i9].setIcon(GameScreen.emptyIcon);
                menuItemArr5[i9].setWrapImage(true);
                menuItemArr5[i9].setRawText(" ");
                menuItemArr5[i9].setSecondaryText(" ");
                menuItemArr5[i9].setFooterText(" ");
                menuItemArr5[i9].updateLayout();
            }
            GameScreen.historyList.setMultiSelect(false);
            GameScreen.historyList.replaceItems(menuItemArr5);
            GameScreen.historyList.setTitle(string2);
            GameScreen.historyList.setPosition(0, GameScreen.titleBar.getHeight() + GameScreen.historyList.getHeaderHeight());
            // Unlike the filled branch, this height does not subtract the soft key bar, and it
            // uses screenHeight where the filled branch differs only in that bar.
            GameScreen.historyList.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.titleBar.getHeight() - GameScreen.historyList.getHeaderHeight() - GameScreen.statusBar.getHeight());
            GameScreen.historyList.selectFirst();
            // historyAvailable is only cleared here, never set back to true in this method.
            if (-1 == GameScreen.historyList.getSelectedIndex()) {
                GameScreen.historyAvailable = false;
            }
            GameScreen.softKeyBar.label = "";
            GameScreen.softKeyBar.setup(11, true, "");
            GameScreen.softKeyBar.setScreen(GameScreen.activeScreen);
            GameScreen.softKeyBar.setPosition(0, GameScreen.fullHeight - GameScreen.softKeyBar.getBarHeight() - GameScreen.statusBar.getHeight());
            GameScreen.historyEmpty = true;
        }
    }

    /**
     * Rebuilds the search list, but only while screenMode is 25; otherwise the call does nothing.
     * A query of "_" always takes the message path, even if results exist.
     */
    public static void showSearchResults(String str) {
        String str2;
        if (GameScreen.screenMode == 25) {
            GameScreen.searchList = new MenuList2();
            GameScreen.searchList.setListType(1);
            MenuItem[] menuItemArr2 = new MenuItem[2];
            for (int i3 = 0; i3 < menuItemArr2.length; i3++) {
                menuItemArr2[i3] = new MenuItem();
                menuItemArr2[i3].setFocusable(false);
                menuItemArr2[i3].clearStyle();
            }
            menuItemArr2[0].setWrapImage(false);
            menuItemArr2[0].markFillBackground(true);
            menuItemArr2[0].setTextColor(2978633);
            menuItemArr2[0].setRawText(" ");
            menuItemArr2[0].centered = true;
            menuItemArr2[1].setWrapImage(false);
            menuItemArr2[1].markFillBackground(true);
            menuItemArr2[1].setTextColor(2978633);
            menuItemArr2[1].setRawText(" ");
            menuItemArr2[1].centered = true;
            menuItemArr2[0].setHeight(15);
            menuItemArr2[1].setHeight(15);
            GameScreen.searchList.emptyText = " ";
            GameScreen.searchList.showHeader = true;
            GameScreen.searchList.showFooter = true;
            GameScreen.searchList.setWidth(GameScreen.screenWidth);
            GameScreen.searchList.setScrollable(true);
            GameScreen.searchList.setHeaderItems(menuItemArr2);
            GameScreen.searchList.setOffsetX(-10);
            GameScreen.searchList.setOffsetY(-10);
            boolean z = true;
            int size = DataStore.searchResults.size();
            if (str.equals("_")) {
                z = true;
            } else if (size > 0) {
                z = false;
            }
            if (z) {
                // no results: show a single message row instead
                GameScreen.applyMenu(GameScreen.noResultsMenu);
                // The message is chosen in priority order: a failed request first, then an empty
                // query, then the "_" marker, otherwise the query text itself.
                if (DataStore.requestFailed) {
                    str2 = TextAndMediaUtil.networkBusyMessage;
                } else if (str.length() == 0) {
                    str2 = TextAndMediaUtil.noUserMessage;
                } else {
                    str2 = str.equals("_") ? TextAndMediaUtil.fillFieldMessage : str;
                }
                MenuItem[] menuItemArr3 = new MenuItem[1];
                for (int i4 = 0; i4 < menuItemArr3.length; i4++) {
                    menuItemArr3[i4] = new MenuItem();
                    menuItemArr3[i4].checked = true;
                    menuItemArr3[i4].flagC = true;
                    menuItemArr3[i4].setItemKind(6);
                    menuItemArr3[i4].itemType = 1;
                    menuItemArr3[i4].markFillBackground(true);
                    menuItemArr3[i4].disableWrap(false);
                    menuItemArr3[i4].setRawText(GameScreen.searchList.getDefaultText());
                    menuItemArr3[i4].setDataText(str2);
                }
                GameScreen.searchList.readOnly = true;
                GameScreen.searchList.setMultiSelect(true);
                GameScreen.searchList.setItems(menuItemArr3, menuItemArr3.length);
                String str3 = ContactCache.searchResultsLabel;
                GameScreen.searchList.setTitle(str3);
                GameScreen.searchList.setPosition(0, GameScreen.titleBar.getHeight() + GameScreen.searchList.getHeaderHeight());
                GameScreen.searchList.setSize(GameScreen.screenWidth, GameScreen.fullHeight - GameScreen.softKeyBar.getBarHeight() - GameScreen.titleBar.getHeight() - GameScreen.searchList.getHeaderHeight() - GameScreen.statusBar.getHeight());
                GameScreen.softKeyBar.setup(1, true, "");
                GameScreen.softKeyBar.setScreen(GameScreen.activeScreen);
                GameScreen.softKeyBar.setPosition(0, GameScreen.fullHeight - GameScreen.softKeyBar.getBarHeight() - GameScreen.statusBar.getHeight());
                GameScreen.loadedCount = 0;
                GameScreen.clearGameThread();
                return;
            }
            if (TextAndMediaUtil.listStyle == 2) {
                GameScreen.searchList.wrapAround = true;
                GameScreen.searchList.setLooping(true);
                GameScreen.searchList.compact = true;
            }
            GameScreen.autoMode = true;
            String str4 = "";
            MenuItem[] menuItemArr4 = new MenuItem[size];
            for (int i5 = 0; i5 < menuItemArr4.length; i5++) {
                TextAndMediaUtil.splitFields((String) DataStore.searchResults.elementAt(i5), GameScreen.entryFields);
                menuItemArr4[i5] = new MenuItem();
                menuItemArr4[i5].flagE = true;
                menuItemArr4[i5].showDetails = true;
                menuItemArr4[i5].selectable = true;
                menuItemArr4[i5].flagC = true;
                menuItemArr4[i5].setItemKind(7);
                menuItemArr4[i5].itemType = 1;
                menuItemArr4[i5].setSubtitle(GameScreen.entryFields[1]);
                // Rows start as type 1. A true result from applyStatus makes them type 2, and the
                // current user's own row overrides both with type 24, since that check runs last.
                if (TextAndMediaUtil.applyStatus(GameScreen.entryFields[1], menuItemArr4[i5])) {
                    menuItemArr4[i5].itemType = 2;
                }
                if (GameScreen.getCurrentUserId().equals(GameScreen.entryFields[1])) {
                    menuItemArr4[i5].itemType = 24;
                }
                menuItemArr4[i5].setTag("1");
                menuItemArr4[i5].markFillBackground(true);
                menuItemArr4[i5].disableWrap(false);
                menuItemArr4[i5].setRawText(GameScreen.searchList.getDefaultText());
                // Search records use a different field layout from history records: id in field 1,
                // name in 2, gender in 3 and the normalized value in 4.
                TextAndMediaUtil.normalizeField(GameScreen.entryFields, 4);
                boolean z2 = true;
                if (GameScreen.entryFields[3].equals("m")) {
                    menuItemArr4[i5].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.entryFields[4] + StringTable.getString(29);
                } else if (GameScreen.entryFields[3].equals("f")) {
                    z2 = false;
                    menuItemArr4[i5].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.entryFields[4] + StringTable.getString(29);
                } else {
                    z2 = false;
                    menuItemArr4[i5].extraText = GameScreen.entryFields[4];
                }
                // A cached avatar wins. Otherwise only gender "m" gets the male icon, and
                // everything else, including "f", gets the default icon.
                Image image = (Image) DataStore.avatarCache.get(GameScreen.entryFields[1]);
                if (image != null) {
                    menuItemArr4[i5].setIcon(image);
                } else if (z2) {
                    menuItemArr4[i5].setIcon(GameScreen.maleIcon);
                } else {
                    menuItemArr4[i5].setIcon(GameScreen.defaultIcon);
                }
                menuItemArr4[i5].setWrapImage(true);
                menuItemArr4[i5].setRawText(GameScreen.entryFields[2]);
                // The first result's name labels the soft key bar.
                if (i5 == 0) {
                    str4 = GameScreen.entryFields[2];
                }
                if (GameScreen.entryFields[9].length() > 0) {
                    menuItemArr4[i5].setSecondaryText(GameScreen.entryFields[9]);
                }
                menuItemArr4[i5].setDataText(GameScreen.entryFields[7]);
            }
            GameScreen.searchList.setMultiSelect(true);
            GameScreen.searchList.setItems(menuItemArr4, menuItemArr4.length);
            String str5 = ContactCache.searchResultsLabel;
            GameScreen.searchList.setTitle(str5);
            GameScreen.searchList.setPosition(0, GameScreen.titleBar.getHeight() + GameScreen.searchList.getHeaderHeight());
            GameScreen.searchList.setSize(GameScreen.screenWidth, GameScreen.fullHeight - GameScreen.softKeyBar.getBarHeight() - GameScreen.titleBar.getHeight() - GameScreen.searchList.getHeaderHeight() - GameScreen.statusBar.getHeight());
            GameScreen.softKeyBar.label = str4;
            GameScreen.softKeyBar.setup(1, true, "");
            GameScreen.softKeyBar.setScreen(GameScreen.activeScreen);
            GameScreen.softKeyBar.setPosition(0, GameScreen.fullHeight - GameScreen.softKeyBar.getBarHeight() - GameScreen.statusBar.getHeight());
            GameScreen.loadedCount += size;
            GameScreen.pageOffset = 0;
            GameScreen.pageCursor = 0;
            // The flag is set when fewer than 10 results arrived and cleared otherwise.
            if (size < 10) {
                TextAndMediaUtil.apFlag = true;
            } else {
                TextAndMediaUtil.apFlag = false;
            }
            GameScreen.clearGameThread();
        }
    }

    /**
     * This writes the current text back into the input box and reapplies its position and size
     * from GameScreen.
     */
    public static void refreshInputBox() {
        InputBox box = GameScreen.inputField;
        String text = box.getText();
        box.setText(text);
        box.setPosition(GameScreen.inputX, GameScreen.inputY);
        box.setSize(GameScreen.inputWidth, GameScreen.inputHeight);
    }
}
