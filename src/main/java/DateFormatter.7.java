import javax.microedition.lcdui.Image;

public final class DateFormatter {
    public static int mode = 0;
    private static String extraText = "";
    public static int visibleRows = 7;
    public static int currentPage = 1;
    
    // populate item list view
    public static void buildItemMenu() {
        // Pending data is flushed and the bonus is reset before the records are counted and read.
        DataStore.pending.flush();
        AppState.scoreBonus = 0;
        ListView le = new ListView();
        // When Util.lCounter is 2, the compact layout is used; applyCompactLayout is called again
        // at the end, after sizes and positions are set.
        if (Util.lCounter == 2) {
            le.scrollMode = true;
            le.setCompact(true);
            le.hasLabel = true;
        }
        le.setSpacing(20);
        // These two blank header cells of height 15 form the header strip; its height is later
        // subtracted when the list is placed and sized.
        ListItem[] leSubItems = new ListItem[2];
        for (int i = 0; i < leSubItems.length; i++) {
            leSubItems[i] = new ListItem();
            leSubItems[i].setFocusable(false);
            leSubItems[i].reset();
        }
        leSubItems[0].setIconVisible(false);
        leSubItems[0].setEnabled(true);
        leSubItems[0].setBackgroundColor(2978633);
        leSubItems[0].setText(" ");
        leSubItems[0].isHeader = true;
        leSubItems[1].setIconVisible(false);
        leSubItems[1].setEnabled(true);
        leSubItems[1].setBackgroundColor(2978633);
        leSubItems[1].setText(" ");
        leSubItems[1].isHeader = true;
        leSubItems[0].setHeight(15);
        leSubItems[1].setHeight(15);
        leSubItems[1].setText(" ");
        le.defaultLabel = Texts.getString(311);
        le.highlight = true;
        le.hasHeader = true;
        le.setWidth(AppState.screenWidth);
        le.setHeaderVisible(true);
        le.setHeaderItems(leSubItems);
        le.setOffsetX(-10);
        le.setOffsetY(-10);
        // formatted date
        String activityDate;
        String leLabel = Texts.getString(311);
        int leNum = DataStore.records.count();
        int leCat = Util.lCounter;
        // build items for the list
        ListItem[] leItems = new ListItem[leNum];
        DataStore.cursor.reset();
        
        // The record count is stored before the cursor is read; it counts records, not rows that
        // parse into a known layout.
        AppState.scoreBase = leNum;

        String leElement;
        try {
            // Records are read in cursor order but stored from the last slot down, so the first
            // record read ends up at the bottom of the list and the last one read at the top.
            for (int i = leItems.length - 1; i >= 0; i--) {
                leElement = (String) DataStore.cursor.next();
                // build standard item
                Util.splitPipeFields15(leElement, AppState.fieldParts);
                leItems[i] = new ListItem();
                leItems[i].selectable = true;
                leItems[i].clickable = true;
                leItems[i].flagR = true;
                leItems[i].placeholder = true;
                leItems[i].showDivider = true;
                leItems[i].textIndent = 20;
                // the first field selects the record layout
                if (AppState.fieldParts[0].equals("4")) {
                    leItems[i].flagR = false;
                    leItems[i].placeholder = false;
                    leItems[i].setId(AppState.fieldParts[2]);
                    boolean donIden;
                    // When a badge is applied, the text is indented further to leave room for it:
                    // 35 for types "4" and "5", 21 for the other types.
                    if (donIden = Util.applyBadge(AppState.fieldParts[2], leItems[i])) {
                        leItems[i].textIndent = 35;
                    }
                    leItems[i].setEnabled(true);
                    leItems[i].setStyle(8);
                    leItems[i].setSelected(false);
                    leItems[i].setItemWidth(le.getItemWidth());
                    Image leAvatar = Util.loadAvatar(AppState.fieldParts[7], AppState.fieldParts[2]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setIconVisible(true);
                    leItems[i].setName(AppState.fieldParts[3]);
                    leItems[i].setText(AppState.fieldParts[3]);
                    activityDate = Util.shortenDate(formatPostDate(AppState.fieldParts[10]));
                    leItems[i].setDate(activityDate);
                    leItems[i].setMessage(AppState.fieldParts[1]);
                } else if (AppState.fieldParts[0].equals("0")) {
                    leItems[i].flagR = false;
                    leItems[i].placeholder = false;
                    leItems[i].setId(AppState.fieldParts[1]);
                    boolean donIden;
                    if (donIden = Util.applyBadge(AppState.fieldParts[1], leItems[i])) {
                        leItems[i].textIndent = 21;
                    }
                    leItems[i].setEnabled(true);
                    leItems[i].setStyle(8);
                    leItems[i].setSelected(false);
                    leItems[i].setItemWidth(le.getItemWidth());
                    Image leAvatar = Util.loadAvatar(AppState.fieldParts[3], AppState.fieldParts[1]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setIconVisible(true);
                    leItems[i].setName(AppState.fieldParts[2]);
                    // Types "0", "2" and "6" show the name followed by ": ", while types "4", "1"
                    // and "5" show the bare name.
                    leItems[i].setText(new StringBuffer(String.valueOf(AppState.fieldParts[2])).append(": ").toString());
                    activityDate = Util.shortenDate(formatPostDate(AppState.fieldParts[6]));
                    leItems[i].setDate(activityDate);
                    leItems[i].setMessage(AppState.fieldParts[5]);
                } else if (AppState.fieldParts[0].equals("5")) {
                    leItems[i].flagR = false;
                    leItems[i].placeholder = false;
                    leItems[i].setId(AppState.fieldParts[1]);
                    boolean donIden;
                    if (donIden = Util.applyBadge(AppState.fieldParts[1], leItems[i])) {
                        leItems[i].textIndent = 35;
                    }
                    leItems[i].setEnabled(true);
                    leItems[i].setStyle(8);
                    leItems[i].setSelected(false);
                    leItems[i].setItemWidth(le.getItemWidth());
                    Image leAvatar = Util.loadAvatar(AppState.fieldParts[3], AppState.fieldParts[1]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setIconVisible(true);
                    leItems[i].setName(AppState.fieldParts[2]);
                    leItems[i].setText(AppState.fieldParts[2]);
                    activityDate = Util.shortenDate(formatPostDate(AppState.fieldParts[6]));
                    leItems[i].setDate(activityDate);
                    leItems[i].setMessage(AppState.fieldParts[5]);
                } else if (AppState.fieldParts[0].equals("2")) {
                    leItems[i].flagR = false;
                    leItems[i].placeholder = false;
                    leItems[i].setId(AppState.fieldParts[2]);
                    boolean donIden;
                    if (donIden = Util.applyBadge(AppState.fieldParts[2], leItems[i])) {
                        leItems[i].textIndent = 21;
                    }
                    leItems[i].setEnabled(true);
                    leItems[i].setStyle(8);
                    leItems[i].setSelected(false);
                    leItems[i].setItemWidth(le.getItemWidth());
                    // Unlike the other types, type "2" loads its avatar using field 5 rather than
                    // the id field (field 2).
                    Image leAvatar = Util.loadAvatar(AppState.fieldParts[7], AppState.fieldParts[5]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setIconVisible(true);
                    leItems[i].setName(AppState.fieldParts[3]);
                    leItems[i].setText(new StringBuffer(String.valueOf(AppState.fieldParts[3])).append(": ").toString());
                    activityDate = Util.shortenDate(formatPostDate(AppState.fieldParts[10]));
                    leItems[i].setDate(activityDate);
                    leItems[i].setMessage(AppState.fieldParts[1]);
                } else if (AppState.fieldParts[0].equals("1")) {
                    leItems[i].flagR = false;
                    leItems[i].placeholder = false;
                    leItems[i].setId(AppState.fieldParts[2]);
                    boolean donIden;
                    if (donIden = Util.applyBadge(AppState.fieldParts[2], leItems[i])) {
                        leItems[i].textIndent = 21;
                    }
                    leItems[i].setEnabled(true);
                    leItems[i].setStyle(8);
                    leItems[i].setSelected(false);
                    leItems[i].setItemWidth(le.getItemWidth());
                    Image leAvatar = Util.loadAvatar(AppState.fieldParts[7], AppState.fieldParts[2]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setIconVisible(true);
                    leItems[i].setName(AppState.fieldParts[3]);
                    leItems[i].setText(AppState.fieldParts[3]);
                    activityDate = Util.shortenDate(formatPostDate(AppState.fieldParts[10]));
                    leItems[i].setDate(activityDate);
                    leItems[i].setMessage(AppState.fieldParts[1]);
                } else if (AppState.fieldParts[0].equals("6")) {
                    leItems[i].flagR = false;
                    leItems[i].placeholder = false;
                    leItems[i].setId(AppState.fieldParts[2]);
                    boolean donIden;
                    if (donIden = Util.applyBadge(AppState.fieldParts[2], leItems[i])) {
                        leItems[i].textIndent = 21;
                    }
                    leItems[i].setEnabled(true);
                    leItems[i].setStyle(8);
                    leItems[i].setSelected(false);
                    leItems[i].setItemWidth(le.getItemWidth());
                    Image leAvatar = Util.loadAvatar(AppState.fieldParts[7], AppState.fieldParts[2]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setIconVisible(true);
                    leItems[i].setName(AppState.fieldParts[3]);
                    leItems[i].setText(new StringBuffer(String.valueOf(AppState.fieldParts[3])).append(": ").toString());
                    // Type "6" reads its date from field 4, not field 10 like types "4", "1" and
                    // "2".
                    activityDate = Util.shortenDate(formatPostDate(AppState.fieldParts[4]));
                    leItems[i].setDate(activityDate);
                    leItems[i].setMessage(AppState.fieldParts[1]);
                } else {
                    leItems[i].setId(" ");
                    leItems[i].setEnabled(true);
                    leItems[i].setStyle(7);
                    leItems[i].setSelected(false);
                    leItems[i].setItemWidth(le.getItemWidth());
                    leItems[i].setIcon(AppState.defaultAvatar);
                    leItems[i].setIconVisible(true);
                    leItems[i].setText(" ");
                    leItems[i].setDate(" ");
                    leItems[i].setMessage(" ");
                }
            }
        } catch (Exception ae) {
            // Any failure while reading or parsing a record drops every item built so far, not
            // just the bad one; the list then falls through to the single empty row below.
            leItems = new ListItem[0];
        }
        // nothing loaded: show a single empty row
        if (leItems.length == 0) {
            leItems = new ListItem[1];
            leItems[0] = new ListItem();
            leItems[0].flagR = true;
            leItems[0].placeholder = true;
            leItems[0].showDivider = true;
            leItems[0].textIndent = 15;
            leItems[0].setId("");
            leItems[0].setEnabled(true);
            leItems[0].setStyle(7);
            leItems[0].setSelected(false);
            leItems[0].setItemWidth(le.getItemWidth());
            leItems[0].setIcon(AppState.defaultAvatar);
            leItems[0].setIconVisible(true);
            leItems[0].setText(" ");
            leItems[0].setDate(" ");
            leItems[0].setMessage(" ");
            le.setHeaderVisible(false);
            le.selectedLocked = true;
        } else {

            le.setHeaderVisible(true);
            le.selectedLocked = false;
        }
        le.setScrollable(true);
        le.setItems(leItems, leItems.length);
        le.setTitle(leLabel);
        // The list starts below the top bar and the header strip.
        le.setPosition(0, AppState.topBar.getHeight() + le.getHeaderHeight());
        // The height is whatever is left of the screen after the command bar, top bar, header and
        // bottom bar. For example, a 320 screen with bars of 30, 20 and 20 and a header of 15
        // leaves 235.
        le.setSize(AppState.screenWidth, AppState.screenHeight - AppState.commandHandler2.getHeight() - AppState.topBar.getHeight() - le.getHeaderHeight() - AppState.bottomBar.getHeight());
        AppState.commandHandler2.setOptions(20, true, "");
        AppState.commandHandler2.setWidth(AppState.actionCode);
        // The command bar sits directly above the bottom bar, measured from screenHeight2 rather
        // than screenHeight.
        AppState.commandHandler2.setPosition(0, (AppState.screenHeight2 - AppState.commandHandler2.getHeight() - AppState.bottomBar.getHeight()));
        if (Util.lCounter == 2) {
            le.applyCompactLayout();
        }
        // The finished list becomes the active layer only after it is fully built, so a partly
        // built list is never shown.
        AppState.aboutLayer = le;
    }
}
