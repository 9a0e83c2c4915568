import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Static holder for the birthday and pending contact lists: reloads entries from ContactStore,
 * sorts them by date key and builds the ListView shown for each list mode.
 */
public final class DateFormatter {
    public static int mode = 0;
    private static StringBuffer dateKey = new StringBuffer(40);
    private static StringBuffer textBuffer = new StringBuffer();
    public static int gapY = 12;
    public static int maxWidth = 500;
    public static int maxHeight = 500;
    private static int defaultHeight = 148;
    public static boolean isLoading = false;
    public static Screen currentScreen = null;
    private static int pendingIndex = -1;
    private static int lastIndex = -1;
    private static String extraText = "";
    private static boolean hasPending = false;
    private static String headerText = "";
    private static String bottomText = "";
    private static String subtitleText = "";
    private static String hintText = "";
    private static String detailText = "";
    private static String dateSuffix = "";
    public static boolean debugMode = false;

    public static int visibleRows = 7;
    public static int defaultMode = 1;
    public static int columns = 2;
    public static int bottomMargin = 7;

    public static int flagOne = 1;

    public static int maxItems = 10;
    public static int currentPage = 1;
    public static int itemOffset = 2;
    public static int scrollOffset = -10;
    public static int maxInitialItems = 6;
    /**
     * Entry strings behind MainCanvas.mainList; showPreviousItem indexes this by the list's
     * selected row, so row order here must match the list.
     */
    public static Vector pendingList = new Vector();
    /**
     * Entry strings behind the birthday list, kept index-aligned with bufferedFeeds and
     * bufferedEntries until sortItems finishes; showPreviousItem indexes it by selected row.
     */
    public static Vector alternateNames = new Vector();
    /**
     * Contact ids (field 2) in the same order as alternateNames; rebuilt on every reload.
     */
    private static Vector bufferedFeeds = new Vector();
    /**
     * Integer sort keys parallel to alternateNames: days until birthday, or 100000 when no usable
     * date exists.
     */
    private static Vector bufferedEntries = new Vector();

    /**
     * Rebuilds alternateNames from primaryEntries then secondaryEntries, computes a sort key per
     * entry and sorts. The three vectors always grow together, one element each per entry, so
     * their indexes stay aligned. The flag argument is not read.
     */
    public static void reloadItems(boolean flag) {
        Vector vector = alternateNames;
        vector.size();
        vector = alternateNames;
        vector.size();
        vector = ContactStore.primaryList;
        vector.size();
        vector = ContactStore.secondaryList;
        vector.size();
        // Both store flags are cleared before the entry cursors are read.
        ContactStore.setPrimaryFlag(false);
        ContactStore.setSecondaryFlag(false);
        // primaryEntries is a cursor; rewinding first makes count() and next() start at the first
        // entry.
        ContactStore.primaryEntries.rewind();
        int count = ContactStore.primaryEntries.count();
        // New entries go into a local vector and replace alternateNames only at the end, so the
        // old list stays readable while this loop runs.
        Vector entries = new Vector();
        alternateNames.removeAllElements();
        bufferedFeeds.removeAllElements();
        bufferedEntries.removeAllElements();
        String thisYear = ContactStore.getThisYear();
        String today = ContactStore.getToday();
        // Sort key for entries without a usable date
        Integer noDate = new Integer(100000);
        for (int index = 0; index < count; index++) {
            String entry = (String) ContactStore.primaryEntries.next();
            entries.addElement(entry);

            // splitFields writes into the shared MainCanvas.fields array, so field values must be
            // read before the next split.
            AppUtils.splitFields(entry, MainCanvas.fields);

            String id = MainCanvas.fields[2];
            bufferedFeeds.addElement(id);

            String birthday;
            if ((birthday = ContactStore.findBirthday(id)) != null) {
                // A found birthday of length 0 or 1 counts as no date and takes the 100000 key,
                // placing it after every dated entry.
                if (birthday.length() > 1) {
                    Integer days = AppUtils.daysUntil(birthday, today, thisYear);
                    bufferedEntries.addElement(days);
                } else {
                    bufferedEntries.addElement(noDate);
                }
            } else {
                bufferedEntries.addElement(noDate);
            }
        }

        // Secondary entries are appended after primary ones; the sort then mixes both groups by
        // date.
        ContactStore.secondaryEntries.rewind();
        count = ContactStore.secondaryEntries.count();
        for (int index = 0; index < count; index++) {
            String entry = (String) ContactStore.secondaryEntries.next();
            entries.addElement(entry);

            AppUtils.splitFields(entry, MainCanvas.fields);

            String id = MainCanvas.fields[2];
            bufferedFeeds.addElement(id);

            String birthday;
            if ((birthday = ContactStore.findBirthday(id)) != null) {
                if (birthday.length() > 1) {
                    Integer days = AppUtils.daysUntil(birthday, today, thisYear);
                    bufferedEntries.addElement(days);
                } else {
                    bufferedEntries.addElement(noDate);
                }
            } else {
                bufferedEntries.addElement(noDate);
            }
        }

        // The secondary cursor is rewound again so later readers start at its first entry.
        ContactStore.secondaryEntries.rewind();
        // Swapped in before sortItems, which reorders alternateNames in step with the two buffered
        // vectors.
        alternateNames = entries;
        sortItems();
    }

    /**
     * Builds the list screen. With i == 2 the birthday list is built into MainCanvas.birthdayList
     * from alternateNames; any other value builds MainCanvas.mainList from pendingEntries and
     * primaryEntries. Each branch falls back to a single placeholder row, not selectable, when
     * nothing is shown.
     */
    public static void buildScreen(int i) {

        if (i == 2) {
            Vector vector = DateFormatter.alternateNames;
            DateFormatter.alternateNames.size();
            // First call only: resets progress state and shows the loading text before the list is
            // built.
            if (MainCanvas.needsListInit) {
                MainCanvas.needsListInit = false;
                MainCanvas.listInitDone = true;
                MainCanvas.totalShown = 0;
                MainCanvas.progressMode = 2;
                MainCanvas.progressStep = 1;
                MainCanvas.progressTarget = -1;
                MainCanvas.progressTitle = Texts.get(343);
                MainCanvas.progressText = Texts.get(344);
                MainCanvas.progressHint = Texts.get(345);
                showPlainMessage(AppUtils.loadingText, 0);
            }
            if (i == 2) {
                int needsReload = 0;
                int nameCount = DateFormatter.alternateNames.size();
                int primaryCount = ContactStore.primaryList.size();
                int secondaryCount = ContactStore.secondaryList.size();
                // Reload when the cached names are empty but the store has entries, or when the
                // cached count differs from primary plus secondary. Example: 3 names against 2 + 2
                // entries triggers a reload.
                if (nameCount == 0) {
                    if (primaryCount > 0 || secondaryCount > 0) {
                        needsReload = 1;
                    }
                } else if (nameCount != primaryCount + secondaryCount) {
                    needsReload = 1;
                }
                if (needsReload != 0) {
                    reloadItems(true);
                }
                // Reread after the reload, because reloadItems replaces alternateNames with a new
                // vector.
                vector = DateFormatter.alternateNames;
            }
            int shownCount;
            int totalCount = shownCount = vector.size();
            // At most maxInitialItems rows get real content; with 10 entries and a limit of 6,
            // rows 6 to 9 become spacers.
            if (shownCount > maxInitialItems) {
                shownCount = maxInitialItems;
            }
            int isEmpty;
            if (shownCount > 0) {
                isEmpty = 0;
            } else {
                isEmpty = 1;
            }
            if (isEmpty == 0) {
                ListView frmFlag;
                (frmFlag = new ListView()).setLocked(AppUtils.lockedFlag);
                if (AppUtils.lCounter == 2) {
                    frmFlag.scrollMode = true;
                    frmFlag.setWrap(true);
                    frmFlag.hasLabel = true;
                }
                frmFlag.setStyle(11);
                ListItem aiArray[] = new ListItem[2];
                for (int index = 0; index < aiArray.length; index++) {
                    aiArray[index] = new ListItem();
                    aiArray[index].setFramed(false);
                    aiArray[index].clear();
                }

                aiArray[0].setTextVisible(false);
                aiArray[0].setEnabled(true);
                aiArray[0].setColor(2978633);
                aiArray[0].setText(" ");
                aiArray[0].selectedRow = true;
                aiArray[1].setTextVisible(false);
                aiArray[1].setEnabled(true);
                aiArray[1].setColor(2978633);
                aiArray[1].setText(Texts.get(346));
                aiArray[1].selectedRow = true;
                aiArray[0].setHeight(15);
                aiArray[1].setHeight(15);
                aiArray[1].setText(Texts.get(346));
                frmFlag.defaultLabel = Texts.get(346);
                frmFlag.highlight = true;
                frmFlag.hasHeader = true;
                frmFlag.setWidth(MainCanvas.screenWidth);
                frmFlag.setSelectable(true);
                frmFlag.setHeaderItems(aiArray);
                frmFlag.setOffsetX(-10);
                frmFlag.setOffsetY(-10);
                MainCanvas.totalShown += shownCount;
                MainCanvas.scrollRow = 0;
                MainCanvas.scrollColumn = 0;
                ListItem frameClientArray[];
                // When lCounter is 2 the array holds every entry, and rows past shownCount are
                // filled with type 19 spacer items.
                if (AppUtils.lCounter == 2) {
                    frameClientArray = new ListItem[totalCount];
                } else {
                    frameClientArray = new ListItem[shownCount];
                }
                Texts.get(343);
                ContactStore.primaryEntries.rewind();
                int entryCount = ContactStore.primaryEntries.count();
                Vector source;
                // In this branch i is always 2, so source is alternateNames; the other arm does
                // not run here.
                if (i != 2) {
                    Vector collected = new Vector();
                    for (int index = 0; index < entryCount; index++) {
                        String entry = (String) ContactStore.primaryEntries.next();
                        collected.addElement(entry);
                    }
                    source = collected;
                } else {
                    source = DateFormatter.alternateNames;
                }
                ContactStore.primaryEntries.rewind();
                for (int row = 0; row < frameClientArray.length; row++) {
                    // Spacer row: type 19 with fixed columns, margin and a height of 10.
                    if (row >= shownCount) {
                        frameClientArray[row] = new ListItem();
                        frameClientArray[row].setType(19);
                        frameClientArray[row].setColumns(7);
                        frameClientArray[row].setMargin(0);
                        frameClientArray[row].setHeight(10);
                    } else {
                        String entry = "";
                        if (i == 2) {
                            entry = (String) source.elementAt(row);
                        }

                        AppUtils.splitFields(entry, MainCanvas.fields);
                        frameClientArray[row] = new ListItem();
                        frameClientArray[row].showIcon = true;
                        frameClientArray[row].flagR = true;
                        frameClientArray[row].showStatus = true;
                        frameClientArray[row].clickable = true;

                        frameClientArray[row].setType(7);

                        frameClientArray[row].fontStyle = 11;

                        frameClientArray[row].setId(MainCanvas.fields[2]);

                        AppUtils.bindContact(MainCanvas.fields[2], frameClientArray[row]);

                        frameClientArray[row].setEnabled(true);
                        frameClientArray[row].setWrapText(false);
                        frameClientArray[row].setFont(frmFlag.getFont());

                        Image avatar = AppUtils.loadAvatar(MainCanvas.fields[4], MainCanvas.fields[2]);

                        frameClientArray[row].setImage(avatar);

                        frameClientArray[row].setTextVisible(true);
                        frameClientArray[row].setText(MainCanvas.fields[3]);

                        AppUtils.normalizeField(MainCanvas.fields, 5);
                        // Field 4 picks the subtitle form: "m" and "f" wrap field 5 between text
                        // 64 or 65 and text 29; any other value shows field 5 as is.
                        if (MainCanvas.fields[4].equals("m")) {
                            frameClientArray[row].subtitle = new StringBuffer(String.valueOf(Texts.get(64))).append(MainCanvas.fields[5]).append(Texts.get(29)).toString();
                        } else if (MainCanvas.fields[4].equals("f")) {
                            frameClientArray[row].subtitle = new StringBuffer(String.valueOf(Texts.get(65))).append(MainCanvas.fields[5]).append(Texts.get(29)).toString();
                        } else {
                            frameClientArray[row].subtitle = MainCanvas.fields[5];
                        }
                        if (i == 2) {
                            // Use the stored display name for the list heading
                            MainCanvas.fields[6] = ContactStore.findDisplayName(MainCanvas.fields[2]);
                        }

                        frameClientArray[row].setName(MainCanvas.fields[6]);
                    }
                }

                String heading = Labels.friendsBirthdaysLabel;
                frmFlag.setSorted(true);

                // Identity order: row k shows item k, which keeps rows aligned with
                // alternateNames.
                int order[] = new int[frameClientArray.length];

                for (int index = 0; index < order.length; index++) {
                    order[index] = index;
                }

                frmFlag.setItems(frameClientArray, frameClientArray.length, order);

                frmFlag.setTitle(heading);
                frmFlag.setPosition(0, MainCanvas.titleBar.getHeight() + frmFlag.getHeaderHeight());
                // List height is the content height minus softkey bar, title bar, list header and
                // bottom bar.
                frmFlag.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.softkeyBar.getBarHeight() - MainCanvas.titleBar.getHeight() - frmFlag.getHeaderHeight() - MainCanvas.bottomBar.getHeight());

                MainCanvas.softkeyBar.setup(11, true, "");
                MainCanvas.softkeyBar.setWidth(MainCanvas.barWidth);
                MainCanvas.softkeyBar.setPosition(0, MainCanvas.fullHeight - MainCanvas.softkeyBar.getBarHeight() - MainCanvas.bottomBar.getHeight());
                if (shownCount < 8) {
                    AppUtils.apFlag = true;
                }

                // Initial scroll: layoutMode 2 scrolls down length/2 - 1 times, layoutMode 1
                // scrolls length/2 times. Example: 6 rows give 2 and 3 steps.
                if (AppUtils.lCounter != 2) {
                    if (MainCanvas.layoutMode == 2) {
                        if (shownCount < 8) {
                            AppUtils.apFlag = true;
                        }
                        int scrollSteps;
                        if ((scrollSteps = frameClientArray.length / 2) > 0) {
                            scrollSteps--;
                        }
                        for (int step = 0; step < scrollSteps; step++) {
                            frmFlag.scrollDown();
                        }
                    } else if (MainCanvas.layoutMode == 1) {
                        int scrollSteps = frameClientArray.length / 2;
                        for (int step = 0; step < scrollSteps; step++) {
                            frmFlag.scrollDown();
                        }
                    }
                }
                // With lCounter 2 the list is laid out here; the other path relies on the scrolls
                // above.
                if (AppUtils.lCounter == 2) {
                    frmFlag.layout();
                }
                MainCanvas.birthdayList = frmFlag;
                MainCanvas.softkeyBar.label = frmFlag.getSoftkeyLabel();
                MainCanvas.birthdayListEmpty = false;
                MainCanvas.refresh();
            } else if (isEmpty != 0) {
                ListView frmFlag1;
                (frmFlag1 = new ListView()).setLocked(AppUtils.lockedFlag);
                frmFlag1.setStyle(11);
                ListItem aiArray1[] = new ListItem[2];
                for (int index = 0; index < aiArray1.length; index++) {
                    aiArray1[index] = new ListItem();
                    aiArray1[index].setFramed(false);
                    aiArray1[index].clear();
                }

                aiArray1[0].setTextVisible(false);
                aiArray1[0].setEnabled(true);
                aiArray1[0].setColor(2978633);
                aiArray1[0].setText(" ");
                aiArray1[0].selectedRow = true;
                aiArray1[1].setTextVisible(false);
                aiArray1[1].setEnabled(true);
                aiArray1[1].setColor(2978633);
                aiArray1[1].setText(Texts.get(346));
                aiArray1[1].selectedRow = true;
                aiArray1[0].setHeight(15);
                aiArray1[1].setHeight(15);
                aiArray1[1].setText(Texts.get(346));
                frmFlag1.defaultLabel = Texts.get(346);
                frmFlag1.highlight = true;
                frmFlag1.hasHeader = true;
                frmFlag1.setWidth(MainCanvas.screenWidth);
                frmFlag1.setSelectable(false);
                frmFlag1.setHeaderItems(aiArray1);
                frmFlag1.setOffsetX(-10);
                frmFlag1.setOffsetY(-10);
                ListItem frameClientArray1[] = new ListItem[1];
                String title = Texts.get(343);
                for (int row = 0; row < frameClientArray1.length; row++) {
                    frameClientArray1[row] = new ListItem();
                    frameClientArray1[row].fontStyle = 11;
                    frameClientArray1[row].setEnabled(true);
                    frameClientArray1[row].setType(2);
                    frameClientArray1[row].setWrapText(false);
                    frameClientArray1[row].setFont(frmFlag1.getFont());
                    frameClientArray1[row].setName(" ");
                    frameClientArray1[row].setImage(MainCanvas.placeholderImage);
                    frameClientArray1[row].setTextVisible(true);
                    frameClientArray1[row].setText(" ");
                    frameClientArray1[row].setSecondLine(" ");
                    frameClientArray1[row].setThirdLine(" ");
                    frameClientArray1[row].refreshLayout();
                }
                frmFlag1.setSorted(false);
                frmFlag1.setItemArray(frameClientArray1);
                frmFlag1.setTitle(title);
                frmFlag1.setPosition(0, MainCanvas.titleBar.getHeight() + frmFlag1.getHeaderHeight());
                // The empty list leaves out the softkey bar height, unlike the filled list.
                frmFlag1.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.titleBar.getHeight() - frmFlag1.getHeaderHeight() - MainCanvas.bottomBar.getHeight());
                frmFlag1.layout();
                // A focus index of -1 means no row is selectable, so the canvas selection is
                // cleared.
                if (-1 == frmFlag1.getFocusIndex()) {
                    MainCanvas.hasSelection = false;
                }
                frmFlag1.setStyle(11);
                MainCanvas.softkeyBar.label = "";
                MainCanvas.softkeyBar.setup(11, true, "");
                MainCanvas.softkeyBar.setWidth(MainCanvas.barWidth);
                MainCanvas.softkeyBar.setPosition(0, MainCanvas.fullHeight - MainCanvas.softkeyBar.getBarHeight() - MainCanvas.bottomBar.getHeight());
                MainCanvas.birthdayListEmpty = true;
                MainCanvas.birthdayList = frmFlag1;
            }
        } else {
            if (MainCanvas.needsListInit) {
                MainCanvas.needsListInit = false;
                MainCanvas.listInitDone = true;
                MainCanvas.totalShown = 0;
                MainCanvas.progressMode = 2;
                MainCanvas.progressStep = 1;
                MainCanvas.progressTarget = -1;
                MainCanvas.progressTitle = Texts.get(343);
                MainCanvas.progressText = Texts.get(344);
                MainCanvas.progressHint = Texts.get(345);
                showPlainMessage(AppUtils.loadingText, 0);
                // Only the main list path sets the primary flag after the first init.
                ContactStore.setPrimaryFlag(true);
            }
            int shownCount;
            // Row count comes from pendingEntries, while row content is read from primaryEntries
            // below.
            int totalCount = shownCount = ContactStore.pendingEntries.count();
            if (shownCount > maxInitialItems) {
                shownCount = maxInitialItems;
            }
            int isEmpty;
            if (shownCount > 0) {
                isEmpty = 0;
            } else {
                isEmpty = 1;
            }
            if (isEmpty == 0) {
                (MainCanvas.mainList = new ListView()).setLocked(AppUtils.lockedFlag);
                if (AppUtils.lCounter == 2) {
                    MainCanvas.mainList.scrollMode = true;
                    MainCanvas.mainList.setWrap(true);
                    MainCanvas.mainList.hasLabel = true;
                    MainCanvas.mainList.setScrollLimit(DateFormatter.mode);
                }
                MainCanvas.mainList.setStyle(11);
                ListItem aiArray2[] = new ListItem[2];
                for (int index = 0; index < aiArray2.length; index++) {
                    aiArray2[index] = new ListItem();
                    aiArray2[index].setFramed(false);
                    aiArray2[index].clear();
                }

                aiArray2[0].setTextVisible(false);
                aiArray2[0].setEnabled(true);
                aiArray2[0].setColor(2978633);
                aiArray2[0].setText(" ");
                aiArray2[0].selectedRow = true;
                aiArray2[1].setTextVisible(false);
                aiArray2[1].setEnabled(true);
                aiArray2[1].setColor(2978633);
                aiArray2[1].setText(Texts.get(346));
                aiArray2[1].selectedRow = true;
                aiArray2[0].setHeight(15);
                aiArray2[1].setHeight(15);
                aiArray2[1].setText(Texts.get(346));
                MainCanvas.mainList.defaultLabel = Texts.get(346);
                MainCanvas.mainList.highlight = true;
                MainCanvas.mainList.hasHeader = true;
                MainCanvas.mainList.setWidth(MainCanvas.screenWidth);
                MainCanvas.mainList.setSelectable(true);
                MainCanvas.mainList.setHeaderItems(aiArray2);
                MainCanvas.mainList.setOffsetX(-10);
                MainCanvas.mainList.setOffsetY(-10);
                MainCanvas.totalShown += shownCount;
                MainCanvas.scrollRow = 0;
                MainCanvas.scrollColumn = 0;
                ListItem frameClientArray2[];
                if (AppUtils.lCounter == 2) {
                    frameClientArray2 = new ListItem[totalCount];
                } else {
                    frameClientArray2 = new ListItem[shownCount];
                }
                String title = Texts.get(343);
                ContactStore.primaryEntries.rewind();
                int entryCount = ContactStore.primaryEntries.count();
                // Always true in this branch, so pendingList is rebuilt from primaryEntries and
                // stays in step with the rows built below.
                if (i != 2) {
                    pendingList = new Vector();
                    for (int index = 0; index < entryCount; index++) {
                        String entry = (String) ContactStore.primaryEntries.next();
                        pendingList.addElement(entry);
                    }
                }
                ContactStore.primaryEntries.rewind();
                for (int row = 0; row < frameClientArray2.length; row++) {
                    if (row >= shownCount) {
                        frameClientArray2[row] = new ListItem();
                        frameClientArray2[row].setType(19);
                        frameClientArray2[row].setColumns(7);
                        frameClientArray2[row].setMargin(0);
                        frameClientArray2[row].setHeight(10);
                    } else {
                        // next() moves the cursor one step per real row, so the cursor stays in
                        // step with row.
                        String entry = (String) ContactStore.primaryEntries.next();
                        if (i == 2) {
                            entry = (String) pendingList.elementAt(row);
                        }
                        AppUtils.splitFields(entry, MainCanvas.fields);
                        frameClientArray2[row] = new ListItem();
                        frameClientArray2[row].showIcon = true;
                        frameClientArray2[row].flagR = true;
                        frameClientArray2[row].showStatus = true;
                        frameClientArray2[row].clickable = true;
                        frameClientArray2[row].setType(7);
                        frameClientArray2[row].fontStyle = 11;
                        frameClientArray2[row].setId(MainCanvas.fields[2]);
                        AppUtils.bindContact(MainCanvas.fields[2], frameClientArray2[row]);
                        frameClientArray2[row].setEnabled(true);
                        frameClientArray2[row].setWrapText(false);
                        frameClientArray2[row].setFont(MainCanvas.mainList.getFont());
                        Image image = AppUtils.loadAvatar(MainCanvas.fields[4], MainCanvas.fields[2]);

                        frameClientArray2[row].setImage(image);
                        frameClientArray2[row].setTextVisible(true);
                        frameClientArray2[row].setText(MainCanvas.fields[3]);
                        AppUtils.normalizeField(MainCanvas.fields, 5);
                        if (MainCanvas.fields[4].equals("m")) {
                            frameClientArray2[row].subtitle = new StringBuffer(String.valueOf(Texts.get(64))).append(MainCanvas.fields[5]).append(Texts.get(29)).toString();
                        } else if (MainCanvas.fields[4].equals("f")) {
                            frameClientArray2[row].subtitle = new StringBuffer(String.valueOf(Texts.get(65))).append(MainCanvas.fields[5]).append(Texts.get(29)).toString();
                        } else {
                            frameClientArray2[row].subtitle = MainCanvas.fields[5];
                        }

                        if (i == 2) {
                            // Use the stored display name in the list
                            MainCanvas.fields[6] = ContactStore.findDisplayName(MainCanvas.fields[2]);
                        }

                        frameClientArray2[row].setName(MainCanvas.fields[6]);
                    }
                }

                MainCanvas.mainList.setSorted(false);
                // Identity order keeps rows aligned with pendingList for showPreviousItem.
                int order[] = new int[frameClientArray2.length];
                for (int index = 0; index < order.length; index++) {
                    order[index] = index;
                }
                MainCanvas.mainList.setItems(frameClientArray2, frameClientArray2.length, order);
                MainCanvas.mainList.setTitle(title);
                MainCanvas.mainList.setPosition(0, MainCanvas.titleBar.getHeight() + MainCanvas.mainList.getHeaderHeight());
                MainCanvas.mainList.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.softkeyBar.getBarHeight() - MainCanvas.titleBar.getHeight() - MainCanvas.mainList.getHeaderHeight() - MainCanvas.bottomBar.getHeight());

                MainCanvas.softkeyBar.setup(11, true, "");
                MainCanvas.softkeyBar.setWidth(MainCanvas.barWidth);
                MainCanvas.softkeyBar.setPosition(0, MainCanvas.fullHeight - MainCanvas.softkeyBar.getBarHeight() - MainCanvas.bottomBar.getHeight());

                if (shownCount < 8) {
                    AppUtils.apFlag = true;
                }

                if (AppUtils.lCounter != 2) {
                    if (MainCanvas.layoutMode == 2) {
                        if (shownCount < 8) {
                            AppUtils.apFlag = true;
                        }
                        int scrollSteps;
                        if ((scrollSteps = frameClientArray2.length / 2) > 0) {
                            scrollSteps--;
                        }
                        for (int step = 0; step < scrollSteps; step++) {
                            MainCanvas.mainList.scrollDown();
                        }
                    } else if (MainCanvas.layoutMode == 1) {
                        int scrollSteps = frameClientArray2.length / 2;
                        for (int step = 0; step < scrollSteps; step++) {
                            MainCanvas.mainList.scrollDown();
                        }
                    }
                }
                if (AppUtils.lCounter == 2) {
                    MainCanvas.mainList.layout();
                }
                MainCanvas.softkeyBar.label = MainCanvas.mainList.getSoftkeyLabel();
                MainCanvas.mainListEmpty = false;
                MainCanvas.refresh();
            } else if (isEmpty != 0) {
                (MainCanvas.mainList = new ListView()).setLocked(AppUtils.lockedFlag);
                MainCanvas.mainList.setStyle(11);
                ListItem aiArray3[] = new ListItem[2];
                for (int index = 0; index < aiArray3.length; index++) {
                    aiArray3[index] = new ListItem();
                    aiArray3[index].setFramed(false);
                    aiArray3[index].clear();
                }

                aiArray3[0].setTextVisible(false);
                aiArray3[0].setEnabled(true);
                aiArray3[0].setColor(2978633);
                aiArray3[0].setText(" ");
                aiArray3[0].selectedRow = true;
                aiArray3[1].setTextVisible(false);
                aiArray3[1].setEnabled(true);
                aiArray3[1].setColor(2978633);
                aiArray3[1].setText(Texts.get(346));
                aiArray3[1].selectedRow = true;
                aiArray3[0].setHeight(15);
                aiArray3[1].setHeight(15);
                aiArray3[1].setText(Texts.get(346));
                MainCanvas.mainList.defaultLabel = Texts.get(346);
                MainCanvas.mainList.highlight = true;
                MainCanvas.mainList.hasHeader = true;
                MainCanvas.mainList.setWidth(MainCanvas.screenWidth);
                MainCanvas.mainList.setSelectable(false);
                MainCanvas.mainList.setHeaderItems(aiArray3);
                MainCanvas.mainList.setOffsetX(-10);
                MainCanvas.mainList.setOffsetY(-10);
                ListItem frameClientArray3[] = new ListItem[1];
                String title = Texts.get(343);
                for (int row = 0; row < frameClientArray3.length; row++) {
                    frameClientArray3[row] = new ListItem();
                    frameClientArray3[row].fontStyle = 11;
                    frameClientArray3[row].setEnabled(true);
                    frameClientArray3[row].setType(2);
                    frameClientArray3[row].setWrapText(false);
                    frameClientArray3[row].setFont(MainCanvas.mainList.getFont());
                    frameClientArray3[row].setName(" ");
                    frameClientArray3[row].setImage(MainCanvas.placeholderImage);
                    frameClientArray3[row].setTextVisible(true);
                    frameClientArray3[row].setText(" ");
                    frameClientArray3[row].setSecondLine(" ");
                    frameClientArray3[row].setThirdLine(" ");
                    frameClientArray3[row].refreshLayout();
                }
                MainCanvas.mainList.setSorted(false);
                MainCanvas.mainList.setItemArray(frameClientArray3);
                MainCanvas.mainList.setTitle(title);
                MainCanvas.mainList.setPosition(0, MainCanvas.titleBar.getHeight() + MainCanvas.mainList.getHeaderHeight());
                MainCanvas.mainList.setSize(MainCanvas.screenWidth, MainCanvas.contentHeight - MainCanvas.titleBar.getHeight() - MainCanvas.mainList.getHeaderHeight() - MainCanvas.bottomBar.getHeight());

                MainCanvas.mainList.layout();
                if (-1 == MainCanvas.mainList.getFocusIndex()) {
                    MainCanvas.hasSelection = false;
                }
                MainCanvas.mainList.setStyle(11);
                MainCanvas.softkeyBar.label = "";
                MainCanvas.softkeyBar.setup(11, true, "");
                MainCanvas.softkeyBar.setWidth(MainCanvas.barWidth);
                MainCanvas.softkeyBar.setPosition(0, MainCanvas.fullHeight - MainCanvas.softkeyBar.getBarHeight() - MainCanvas.bottomBar.getHeight());
                MainCanvas.mainListEmpty = true;
            }
        }
        return;
    }

    // Bubble-sorts the entries by their sort key, keeping names and ids in the same order
    private static void sortItems() {
        int passes = 0;
        boolean flag = true;
        while (flag && ++passes <= 10000) {
            flag = false;
            int last = bufferedEntries.size() - 1;
            for (int index = 0; index < last; index++) {
                int current = ((Integer) bufferedEntries.elementAt(index)).intValue();

                // Swaps only when the next key is strictly smaller.
                if (((Integer) bufferedEntries.elementAt(index + 1)).intValue()
                        < current) {
                    flag = true;
                    int next = index + 1;

                    Object obj = bufferedEntries.elementAt(index);

                    bufferedEntries.setElementAt(bufferedEntries.
                            elementAt(next), index);
                    bufferedEntries.setElementAt(obj, next);
                    // Names and ids are swapped at the same indexes as the keys so all three
                    // vectors stay aligned.
                    Object obj1 = alternateNames.elementAt(index);

                    alternateNames.setElementAt(alternateNames.
                            elementAt(next), index);
                    alternateNames.setElementAt(obj1, next);
                    Object obj2 = bufferedFeeds.elementAt(index);

                    bufferedFeeds.setElementAt(bufferedFeeds.
                            elementAt(next), index);
                    bufferedFeeds.setElementAt(obj2, next);
                }
            }

        }
    }

    /**
     * Builds the item for the row above the current selection and inserts it with position -1.
     * Uses the birthday list and alternateNames when listMode is 2, otherwise mainList and
     * pendingList. Returns false when the selection is at row 0 or above.
     */
    public static boolean showPreviousItem() {
        String s;
        Vector vector = DateFormatter.pendingList;
        ListView frmFlag = MainCanvas.mainList;
        if (MainCanvas.listMode == 2) {
            vector = alternateNames;
            frmFlag = MainCanvas.birthdayList;
        }
        int index = frmFlag.getSelectedIndex();
        // Pre-decrement: selected row 0 gives index -1, which returns false with no change.
        if (--index < 0) {
            return false;
        }
        // Relies on the vector index matching the list row, which the identity order in
        // buildScreen sets up.
        s = (String) vector.elementAt(index);
        AppUtils.splitFields(s, MainCanvas.fields);

        ListItem aiArray[];
        (aiArray = new ListItem[1])[0] = new ListItem();

        aiArray[0].showIcon = true;
        aiArray[0].flagR = true;
        aiArray[0].showStatus = true;
        aiArray[0].clickable = true;
        aiArray[0].setType(7);
        aiArray[0].fontStyle = 11;
        aiArray[0].setId(MainCanvas.fields[2]);
        AppUtils.bindContact(MainCanvas.fields[2], aiArray[0]);

        aiArray[0].setEnabled(true);
        aiArray[0].setWrapText(false);

        aiArray[0].setFont(frmFlag.getFont());
        Image image = AppUtils.loadAvatar(MainCanvas.fields[4], MainCanvas.fields[2]);

        aiArray[0].setImage(image);

        aiArray[0].setTextVisible(true);
        aiArray[0].setText(MainCanvas.fields[3]);

        AppUtils.normalizeField(MainCanvas.fields, 5);
        if (MainCanvas.fields[4].equals("m")) {
            aiArray[0].subtitle = new StringBuffer(String.valueOf(Texts.get(
                    64))).append(MainCanvas.fields[5]).append(Texts.get(29)).toString();
        } else if (MainCanvas.fields[4].equals("f")) {
            aiArray[0].subtitle = new StringBuffer(String.valueOf(Texts.get(
                    65))).append(MainCanvas.fields[5]).append(Texts.get(29)).toString();
        } else {
            aiArray[0].subtitle = MainCanvas.fields[5];
        }
        // Only the birthday list replaces field 6 with the stored display name, matching
        // buildScreen.
        if (MainCanvas.listMode == 2) {
            MainCanvas.fields[6] = ContactStore.findDisplayName(MainCanvas.fields[2]);
        }

        aiArray[0].setName(MainCanvas.fields[6]);
        frmFlag.insertItem(aiArray[0], -1);
        return true;
    }

}
