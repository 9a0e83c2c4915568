import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class DateFormatter {
    public static int mode;
    private static StringBuffer dateKey;
    private static StringBuffer textBuffer;
    private static int defaultSpacing;
    public static int maxWidth;
    public static int maxHeight;
    private static int defaultHeight;
    public static boolean isLoading;
    public static Dialog currentScreen;
    private static int pendingIndex;
    private static String pendingKey;
    private static int lastIndex;
    private static String fieldPrefix;
    private static String groupName;
    private static String pendingSubtitle;
    private static String footerText;
    private static String actionLabel;
    private static String actionUrl;
    private static String extraText;
    private static int actionCode;
    private static boolean hasPending;
    private static String requestGroup;
    private static String requestPrimary;
    private static String requestBase;
    private static String sectionText;
    private static String rangeStart;
    private static String rangeEnd;
    private static String requestFilter;
    private static String requestIndexedValue;
    private static String requestSubtitle;
    private static String requestFooter;
    private static String requestSecondary;
    public static boolean debugMode;
    public static int visibleRows;
    public static int defaultMode;
    public static int columns;
    public static int bottomMargin;
    public static int maxItems;
    public static int currentPage;
    public static int itemOffset;
    public static int scrollOffset;
    public static Vector historyStack;
    public static Vector pendingList;
    public static Vector alternateNames;
    private static Vector bufferedFeeds;
    private static Vector bufferedEntries;
    
    static {
        DateFormatter.mode = 0;
        DateFormatter.dateKey = new StringBuffer(40);
        DateFormatter.textBuffer = new StringBuffer();
        DateFormatter.defaultSpacing = 2;
        DateFormatter.maxWidth = 500;
        DateFormatter.maxHeight = 500;
        DateFormatter.defaultHeight = 148;
        DateFormatter.isLoading = false;
        DateFormatter.currentScreen = null;
        DateFormatter.pendingIndex = -1;
        DateFormatter.pendingKey = "";
        DateFormatter.lastIndex = -1;
        DateFormatter.fieldPrefix = "";
        DateFormatter.groupName = "";
        DateFormatter.pendingSubtitle = "";
        DateFormatter.footerText = "";
        DateFormatter.actionLabel = "";
        DateFormatter.actionUrl = "";
        DateFormatter.extraText = "";
        DateFormatter.actionCode = -1;
        DateFormatter.hasPending = false;
        DateFormatter.requestGroup = "";
        DateFormatter.requestPrimary = "";
        DateFormatter.requestBase = "";
        DateFormatter.sectionText = "";
        DateFormatter.rangeStart = "";
        DateFormatter.rangeEnd = "";
        DateFormatter.requestFilter = "";
        DateFormatter.requestIndexedValue = "";
        DateFormatter.requestSubtitle = "";
        DateFormatter.requestFooter = "";
        DateFormatter.requestSecondary = "";
        DateFormatter.debugMode = false;
        DateFormatter.visibleRows = 7;
        DateFormatter.defaultMode = 1;
        DateFormatter.columns = 2;
        DateFormatter.bottomMargin = 7;
        DateFormatter.maxItems = 10;
        DateFormatter.currentPage = 1;
        DateFormatter.itemOffset = 2;
        DateFormatter.scrollOffset = -10;
        DateFormatter.historyStack = new Vector();
        DateFormatter.pendingList = new Vector();
        DateFormatter.alternateNames = new Vector();
        DateFormatter.bufferedFeeds = new Vector();
        DateFormatter.bufferedEntries = new Vector();
    }
    
    public static void showAlert(final String s, final String button, final int time, final int n, final boolean b, final int n2) {
        final InputForm alert = new InputForm(GameScreen.display);
        alert.defaultCommand = -1;
        alert.setModal(true);
        alert.caption = StringTable.get(261);
        alert.showCaption = true;
        alert.setTitle(s);
        alert.setClosable(true);
        alert.setEditable(false);
        alert.setLayout(11);
        if (n2 < 0) {
            alert.setMessage(button);
        }
        else {
            alert.setIndexedMessage(button, n2);
        }
        InputForm.setDefaultFocus(0);
        alert.show();
    }
    
    public static void showNotice(final String s) {
        showNotice(s, -1);
    }
    
    public static void showNotice(final String text, final int n) {
        final InputForm notice = new InputForm(GameScreen.display);
        notice.setTitle(StringTable.get(66) + GameScreen.titleSuffixes[4]);
        notice.setClosable(true);
        notice.setEditable(false);
        notice.setLayout(11);
        if (n < 0) {
            notice.setMessage(text);
        }
        else {
            notice.setIndexedMessage(text, n);
        }
        notice.show();
    }
    
    public static void showMessageScreen(final String s, final int n, final boolean b) {
        // The flag b is ignored; this message is always dismissible.
        buildMessageScreen(s, n, null, true, 0);
    }
    
    public static void showPlainMessage(final String s, final int n) {
        buildMessageScreen(s, n, null, false, 0);
    }
    
    public static void showImageMessage(final String s, final int n, final Image image, final int n2, final boolean b) {
        DateFormatter.isLoading = false;
        // When the standard message width is at least as wide as this narrow box, the full-width
        // layout is used instead.
        if (GameScreen.messageWidth >= DateFormatter.defaultHeight) {
            buildMessageScreen(s, n, image, true, 0);
            return;
        }
        GameScreen.messageMode = 0;
        GameScreen.messageId = n;
        final Dialog dialog = new Dialog();
        // centre the narrow message box horizontally
        final int left = (GameScreen.screenWidth - DateFormatter.defaultHeight) / 2;
        if (image != null) {
            dialog.setShowImage(true);
            dialog.setImage(image);
            dialog.setBorder(0);
            dialog.centerText = true;
            dialog.setImageFirst(true);
            dialog.setText(s);
            dialog.setBackgroundColor(255);
            dialog.setTextColor(16777215);
            dialog.setOutlined(true);
            dialog.setWordWrap(true);
            dialog.setCenterAligned(true);
            dialog.setModal(true);
            dialog.setPosition(left, GameScreen.messageY);
            dialog.setSize(DateFormatter.defaultHeight, GameScreen.messageHeight);
            dialog.setScrollable(false);
        }
        else {
            dialog.setBorder(0);
            dialog.clearImage();
            dialog.resetScroll();
            dialog.centerText = true;
            dialog.setText(s);
            dialog.setBackgroundColor(255);
            dialog.setTextColor(16777215);
            dialog.setOutlined(true);
            dialog.setWordWrap(true);
            dialog.setCenterAligned(true);
            dialog.setModal(true);
            dialog.setPosition(left, GameScreen.messageY);
            dialog.setSize(DateFormatter.defaultHeight, GameScreen.messageHeight);
        }
        dialog.dismissible = true;
        GameScreen.messageDialog = dialog;
    }
    
    private static void buildMessageScreen(final String s, final int n, final Image image, final boolean b, final int n2) {
        DateFormatter.isLoading = false;
        GameScreen.messageMode = 0;
        GameScreen.messageId = n;
        final Dialog dialog = new Dialog(true);
        if (image != null) {
            dialog.setShowImage(true);
            dialog.setImage(image);
            dialog.setBorder(0);
            dialog.centerText = true;
            dialog.setImageFirst(true);
            dialog.setText(s);
            dialog.setBackgroundColor(255);
            dialog.setTextColor(16777215);
            dialog.setOutlined(true);
            dialog.setWordWrap(true);
            dialog.setCenterAligned(true);
            dialog.setModal(true);
            dialog.setPosition(GameScreen.messageX, GameScreen.messageY);
            dialog.setSize(GameScreen.messageWidth, GameScreen.messageHeight);
            dialog.setScrollable(false);
        }
        else {
            dialog.setBorder(0);
            dialog.clearImage();
            dialog.resetScroll();
            dialog.centerText = true;
            dialog.setText(s);
            dialog.setBackgroundColor(255);
            dialog.setTextColor(16777215);
            dialog.setOutlined(true);
            dialog.setWordWrap(true);
            dialog.setCenterAligned(true);
            dialog.setModal(true);
            dialog.setPosition(GameScreen.messageX, GameScreen.messageY);
            dialog.setSize(GameScreen.messageWidth, GameScreen.messageHeight);
        }
        if (b) {
            dialog.dismissible = true;
        }
        GameScreen.messageDialog = dialog;
    }
    
    public static void setMenuOffset(final int pendingIndex) {
        DateFormatter.pendingIndex = pendingIndex;
    }
    
    public static void showBottomBar(final String text) {
        final Dialog dialog = new Dialog(true);
        dialog.setBorder(0);
        dialog.clearImage();
        dialog.resetScroll();
        dialog.centerText = true;
        dialog.setText(text);
        dialog.setBackgroundColor(255);
        dialog.setTextColor(16777215);
        dialog.setOutlined(false);
        dialog.setWordWrap(true);
        dialog.setCenterAligned(true);
        dialog.setModal(true);
        int n;
        if (DateFormatter.pendingIndex != -1) {
            // When a menu offset has been set, the bar is placed two line heights below it.
            // Otherwise it is placed two line heights above the message area. The << 1 doubles the
            // line height.
            n = DateFormatter.pendingIndex + (dialog.getLineHeight() << 1);
        }
        else {
            n = GameScreen.messageY - (dialog.getLineHeight() << 1);
        }
        // The bar spans the screen width less a 2-pixel margin on each side, which matches the x
        // position of 2.
        final int n2 = GameScreen.screenWidth - 2 - 2;
        dialog.setPosition(2, n);
        dialog.setSize(n2, GameScreen.messageHeight);
        dialog.dismissible = true;
        DateFormatter.currentScreen = dialog;
    }
    
    public static void setupContentDialog(final Dialog dialog, final String text, final String title) {
        GameScreen.contentDialogShown = true;
        dialog.dismissible = true;
        dialog.fullScreen = true;
        dialog.framed = false;
        dialog.setTitleVisible(true);
        dialog.setTitle(title);
        dialog.setStyle(GameScreen.contentStyle);
        dialog.setWordWrap(false);
        dialog.setText(text);
        // fill the space between the header and footer bars
        dialog.setPosition(0, GameScreen.headerBar.getHeight() + dialog.getTitleHeight());
        // The height is whatever is left of the screen after the header bar, the dialog title and
        // the footer bar. The y position starts right below the header and title.
        dialog.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.headerBar.getHeight() - dialog.getTitleHeight() - GameScreen.footerBar.getHeight());
        dialog.setScrollable(false);
    }
    
    private static void setDefaultLabels() {
        GameScreen.softKeyLabel = StringTable.get(262);
        GameScreen.keymapLabel = StringTable.get(263);
    }
    
    public static void updateSoftKeys() {
        if (GameScreen.currentScreenId == 15) {
            if (GameScreen.keyLayout == 0) {
                GameScreen.softKeyIndex = -1;
                setDefaultLabels();
            }
            else if (GameScreen.keyLayout == 1) {
                GameScreen.softKeyIndex = -1;
                setDefaultLabels();
            }
        }
        else if (GameScreen.currentScreenId == 26) {
            if (GameScreen.keyLayout == 0) {
                GameScreen.softKeyIndex = -1;
                if (TextAndMediaUtil.platformType == 5) {
                    GameScreen.softKeyLabel = StringTable.get(264);
                    GameScreen.keymapLabel = StringTable.get(265);
                }
                else if (TextAndMediaUtil.platformType == 2) {
                    GameScreen.softKeyLabel = StringTable.get(266);
                    GameScreen.keymapLabel = StringTable.get(267);
                }
                else {
                    GameScreen.softKeyLabel = StringTable.get(266);
                    GameScreen.keymapLabel = StringTable.get(267);
                }
            }
            else if (GameScreen.keyLayout == 1) {
                GameScreen.softKeyIndex = -1;
                if (TextAndMediaUtil.platformType == 5) {
                    GameScreen.softKeyLabel = StringTable.get(264);
                    GameScreen.keymapLabel = StringTable.get(265);
                }
                else if (TextAndMediaUtil.platformType == 2) {
                    GameScreen.softKeyLabel = StringTable.get(266);
                    GameScreen.keymapLabel = StringTable.get(268);
                }
                else {
                    GameScreen.softKeyLabel = StringTable.get(266);
                    GameScreen.keymapLabel = StringTable.get(267);
                }
            }
        }
        else if (GameScreen.currentScreenId == 25) {
            GameScreen.softKeyIndex = -1;
        }
    }
    
    public static void setBackKeyLabels() {
        if (TextAndMediaUtil.platformType == 5) {
            GameScreen.softKeyIndex = -1;
            GameScreen.softKeyLabel = StringTable.get(269);
            GameScreen.keymapLabel = StringTable.get(270);
            GameScreen.menuLabel = " ";
            return;
        }
        if (GameScreen.keyLayout == 0) {
            GameScreen.softKeyIndex = -1;
            GameScreen.softKeyLabel = StringTable.get(271);
        }
        else if (GameScreen.keyLayout == 1) {
            GameScreen.softKeyIndex = -1;
            GameScreen.softKeyLabel = StringTable.get(271);
        }
        else if (GameScreen.keyLayout == 2) {
            GameScreen.softKeyIndex = -1;
            GameScreen.softKeyLabel = StringTable.get(269);
        }
        GameScreen.keymapLabel = StringTable.get(270);
        GameScreen.menuLabel = " ";
    }
    
    public static void updateKeyLabels() {
        final boolean b = GameScreen.currentScreenId == 14;
        if (GameScreen.labelMode != 1 && !b) {
            if (GameScreen.labelMode == 2) {
                setBackKeyLabels();
            }
        }
        else if (TextAndMediaUtil.platformType == 5) {
            GameScreen.softKeyIndex = -1;
            GameScreen.softKeyLabel = StringTable.get(280);
            GameScreen.keymapLabel = StringTable.get(281);
            GameScreen.menuLabel = StringTable.get(282);
        }
        else if (GameScreen.keyLayout == 0) {
            GameScreen.softKeyIndex = -1;
            if (TextAndMediaUtil.platformType == 1) {
                GameScreen.softKeyLabel = StringTable.get(272);
                GameScreen.keymapLabel = StringTable.get(273);
                GameScreen.menuLabel = StringTable.get(274);
            }
            else if (TextAndMediaUtil.platformType == 2) {
                GameScreen.softKeyLabel = StringTable.get(275);
                GameScreen.keymapLabel = StringTable.get(273);
                GameScreen.menuLabel = StringTable.get(274);
            }
            else {
                GameScreen.softKeyLabel = StringTable.get(272);
                GameScreen.keymapLabel = StringTable.get(273);
                GameScreen.menuLabel = StringTable.get(274);
            }
        }
        else if (GameScreen.keyLayout == 1) {
            GameScreen.softKeyIndex = -1;
            if (TextAndMediaUtil.platformType == 1) {
                GameScreen.softKeyLabel = StringTable.get(276);
                GameScreen.keymapLabel = StringTable.get(277);
                GameScreen.menuLabel = StringTable.get(274);
            }
            else if (TextAndMediaUtil.platformType == 2) {
                GameScreen.softKeyLabel = StringTable.get(276);
                GameScreen.keymapLabel = StringTable.get(278);
                GameScreen.menuLabel = StringTable.get(274);
            }
            else {
                GameScreen.softKeyLabel = StringTable.get(276);
                GameScreen.keymapLabel = StringTable.get(277);
                GameScreen.menuLabel = StringTable.get(274);
            }
        }
        else if (GameScreen.keyLayout == 2) {
            GameScreen.softKeyIndex = -1;
            if (TextAndMediaUtil.platformType == 1) {
                GameScreen.softKeyLabel = StringTable.get(276);
                GameScreen.keymapLabel = StringTable.get(273);
                GameScreen.menuLabel = StringTable.get(279);
            }
            else if (TextAndMediaUtil.platformType == 2) {
                GameScreen.softKeyLabel = StringTable.get(276);
                GameScreen.keymapLabel = StringTable.get(273);
                GameScreen.menuLabel = StringTable.get(274);
            }
            else {
                GameScreen.softKeyLabel = StringTable.get(276);
                GameScreen.keymapLabel = StringTable.get(273);
                GameScreen.menuLabel = StringTable.get(274);
            }
        }
    }
    
    public static void setPrimaryText(final String pendingKey) {
        DateFormatter.pendingKey = pendingKey;
    }
    
    public static String getPrimaryText() {
        return DateFormatter.pendingKey;
    }
    
    /**
     * A null value is ignored. A non-null value is stored and also shown in the filter form if one
     * is open. The other update* methods below follow the same rule.
     */
    public static void updatePrimaryText(final String b) {
        if (b == null) {
            return;
        }
        DateFormatter.pendingKey = b;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setValue(b);
        }
    }
    
    public static void setSelectedIndex(final int lastIndex) {
        DateFormatter.lastIndex = lastIndex;
    }
    
    public static void setSecondaryText(final String fieldPrefix) {
        DateFormatter.fieldPrefix = fieldPrefix;
    }
    
    public static String getSecondaryText() {
        return DateFormatter.fieldPrefix;
    }
    
    public static void setHintText(final String groupName) {
        DateFormatter.groupName = groupName;
    }
    
    public static String getHintText() {
        return DateFormatter.groupName;
    }
    
    public static void setSubtitleText(final String pendingSubtitle) {
        DateFormatter.pendingSubtitle = pendingSubtitle;
    }
    
    public static String getSubtitleText() {
        return DateFormatter.pendingSubtitle;
    }
    
    public static String getFooterText() {
        return DateFormatter.footerText;
    }
    
    public static void updateSubtitleText(final String pendingSubtitle) {
        if (pendingSubtitle == null) {
            return;
        }
        DateFormatter.pendingSubtitle = pendingSubtitle;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setValue(pendingSubtitle);
        }
    }
    
    public static void updateFooterText(final String footerText) {
        if (footerText == null) {
            return;
        }
        DateFormatter.footerText = footerText;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setValue(footerText);
        }
    }
    
    public static void updateHintText(final String groupName) {
        if (groupName == null) {
            return;
        }
        DateFormatter.groupName = groupName;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setValue(groupName);
        }
    }
    
    public static void updateSecondaryText(final String fieldPrefix) {
        if (fieldPrefix == null) {
            return;
        }
        DateFormatter.fieldPrefix = fieldPrefix;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setValue(fieldPrefix);
        }
    }
    
    /**
     * Only the index is stored; the string s goes only to the form.
     */
    public static void updateSelectedIndex(final String s, final int lastIndex) {
        if (s == null) {
            return;
        }
        DateFormatter.lastIndex = lastIndex;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setValue(s);
        }
    }
    
    public static void activate() {
        DateFormatter.hasPending = true;
    }
    
    public static boolean isActive() {
        return DateFormatter.hasPending;
    }
    
    public static void setExtraText(final String extraText) {
        DateFormatter.extraText = extraText;
    }
    
    /**
     * Returns "" when the text is null, empty, or no action is pending, so callers never get null
     * back.
     */
    public static String getExtraText() {
        final String s = "";
        if (DateFormatter.extraText == null) {
            return s;
        }
        if (DateFormatter.extraText.length() == 0) {
            return s;
        }
        if (!DateFormatter.hasPending) {
            return s;
        }
        return DateFormatter.extraText;
    }
    
    public static void setActionUrl(final String actionUrl) {
        DateFormatter.actionUrl = actionUrl;
    }
    
    /**
     * Unlike the label and extra-text getters, this one returns null, not "", when there is no
     * usable URL.
     */
    public static String getActionUrl() {
        if (DateFormatter.actionUrl == null) {
            return null;
        }
        if (DateFormatter.actionUrl.length() == 0) {
            return null;
        }
        if (!DateFormatter.hasPending) {
            return null;
        }
        return DateFormatter.actionUrl;
    }
    
    public static void setActionLabel(final String actionLabel) {
        DateFormatter.actionLabel = actionLabel;
    }
    
    public static String getActionLabel() {
        final String s = "";
        if (DateFormatter.actionLabel == null) {
            return s;
        }
        if (DateFormatter.actionLabel.length() == 0) {
            return s;
        }
        if (!DateFormatter.hasPending) {
            return s;
        }
        return DateFormatter.actionLabel;
    }
    
    /**
     * If the text can't be parsed, or is null, the code is set to -1, which is the same as the
     * "none" value it starts with.
     */
    public static void setActionCode(final String s) {
        try {
            DateFormatter.actionCode = Integer.parseInt(s);
            return;
        }
        catch (Exception ex) {
            DateFormatter.actionCode = -1;
        }
    }
    
    public static int getActionCode() {
        return DateFormatter.actionCode;
    }
    
    public static void applyActionIfInactive(final String s, final int n) {
        // The action is applied when there are no action details, or when nothing is pending. Both
        // arguments are ignored and index 0 is always used.
        if (!GameScreen.hasActionDetails() || !DateFormatter.hasPending) {
            applyAction(s, 0);
        }
    }
    
    public static void applyAction(final String actionLabel, final int n) {
        if (actionLabel == null) {
            return;
        }
        final String url = ContactCache.getUrl(n);
        if (url == null) {
            return;
        }
        // The detail text is decoded before any state changes and re-encoded after the action
        // label field is written, so the stored text keeps its encoding.
        final String decoded = ScreenBuilder.decodeText(GameScreen.detailText);
        DateFormatter.hasPending = true;
        DateFormatter.actionUrl = url;
        DateFormatter.actionLabel = actionLabel;
        DateFormatter.actionCode = ContactCache.getCode(n);
        DateFormatter.extraText = ContactCache.getExtra(n);
        // Screen 8 uses different label and detail field indexes from screen 9.
        if (GameScreen.currentScreenId == 9 || GameScreen.currentScreenId == 8) {
            int detailIndex = GameScreen.fieldIndexes[5];
            int labelIndex = GameScreen.labelFieldIndex;
            if (GameScreen.currentScreenId == 8) {
                labelIndex = GameScreen.altLabelFieldIndex;
                detailIndex = GameScreen.altFieldIndexes[0];
            }
            if (GameScreen.detailView != null) {
                GameScreen.showActionDetails(DateFormatter.actionLabel, DateFormatter.actionUrl, String.valueOf(DateFormatter.actionCode), DateFormatter.extraText);
                // This goes through getActionLabel, which returns "" unless an action is pending;
                // hasPending was set just above.
                GameScreen.detailView.setField(getActionLabel(), labelIndex);
                GameScreen.detailText = ScreenBuilder.encodeText(decoded);
                GameScreen.detailView.setField(GameScreen.detailText, detailIndex);
            }
        }
    }
    
    public static void setStatusText(final String text, final int code) {
        if (text == null) {
            return;
        }
        GameScreen.statusText = text;
        GameScreen.statusCode = code;
        if (GameScreen.editForm != null) {
            GameScreen.editForm.setText(text);
        }
    }
    
    public static void handleMenuSelection(final int n) {
        // If the search is already on the results page, this choice only reloads the current
        // offset and does not build new criteria.
        if (GameScreen.getSearchState() == GameScreen.searchPageState) {
            loadCurrentPage();
            GameScreen.refresh();
            return;
        }
        if (GameScreen.getSearchState() != GameScreen.searchFormState) {
            return;
        }
        // Every request field is reset before each new search, so criteria from an earlier search
        // type can't leak into this one. Only the fields for menu choice n are filled below.
        DateFormatter.requestGroup = "";
        DateFormatter.requestPrimary = "";
        DateFormatter.requestBase = "";
        DateFormatter.sectionText = "";
        DateFormatter.rangeStart = "";
        DateFormatter.rangeEnd = "";
        DateFormatter.requestFilter = "";
        DateFormatter.requestIndexedValue = "";
        DateFormatter.requestSubtitle = "";
        DateFormatter.requestFooter = "";
        DateFormatter.requestSecondary = "";
        if (n == 2 || n == 3) {
            if (n == 3) {
                DateFormatter.requestSecondary = DateFormatter.fieldPrefix;
            }
            String s = "";
            // The index is bounds-checked, so a lastIndex of -1 or one past the end of the array
            // sends an empty value instead of throwing.
            if (ContactCache.indexedValues != null && DateFormatter.lastIndex >= 0 && DateFormatter.lastIndex < ContactCache.indexedValues.length) {
                s = ContactCache.indexedValues[DateFormatter.lastIndex];
            }
            DateFormatter.requestIndexedValue = s;
            DateFormatter.requestBase = TextAndMediaUtil.normalize(GameScreen.baseValue);
            String substring = "";
            String s2 = "";
            final int index;
            // The range is split at the first '-'. If rangeValue has no '-', both bounds stay
            // empty.
            if ((index = GameScreen.rangeValue.indexOf("-")) != -1) {
                substring = GameScreen.rangeValue.substring(0, index);
                s2 = GameScreen.rangeValue.substring(index + 1);
                // The range 0-120 is what setPriceRange stores for the unbounded "..." choice, so
                // it is sent as two empty bounds, meaning no range limit. This match needs the
                // exact strings "0" and "120".
                if (substring.equals("0") && s2.equals("120")) {
                    substring = "";
                    s2 = "";
                }
            }
            DateFormatter.rangeStart = substring;
            DateFormatter.rangeEnd = s2;
            DateFormatter.requestFilter = GameScreen.filterValue;
            String sectionText = "";
            if (GameScreen.optionChecked) {
                sectionText = "1";
            }
            DateFormatter.sectionText = sectionText;
        }
        else if (n == 4) {
            DateFormatter.requestPrimary = DateFormatter.pendingKey;
            DateFormatter.requestBase = TextAndMediaUtil.normalize(GameScreen.baseValue);
            String substring2 = "";
            String s3 = "";
            final int index;
            if ((index = GameScreen.rangeValue.indexOf("-")) != -1) {
                substring2 = GameScreen.rangeValue.substring(0, index);
                s3 = GameScreen.rangeValue.substring(index + 1);
            }
            // Unlike the n==2/3 branch, this check runs even when rangeValue has no '-'. Both
            // strings are then empty, so the check does nothing.
            if (substring2.equals("0") && s3.equals("120")) {
                substring2 = "";
                s3 = "";
            }
            DateFormatter.rangeStart = substring2;
            DateFormatter.rangeEnd = s3;
        }
        else if (n == 5) {
            DateFormatter.requestGroup = DateFormatter.groupName;
            DateFormatter.requestSubtitle = DateFormatter.pendingSubtitle;
            DateFormatter.requestFooter = DateFormatter.footerText;
        }
        // Every field is escaped, including the empty ones, and this happens after all the fields
        // are chosen. buildRequestString relies on the fields already being escaped.
        DateFormatter.requestGroup = ScreenActions.escape(DateFormatter.requestGroup);
        DateFormatter.requestPrimary = ScreenActions.escape(DateFormatter.requestPrimary);
        DateFormatter.requestBase = ScreenActions.escape(DateFormatter.requestBase);
        DateFormatter.sectionText = ScreenActions.escape(DateFormatter.sectionText);
        DateFormatter.rangeStart = ScreenActions.escape(DateFormatter.rangeStart);
        DateFormatter.rangeEnd = ScreenActions.escape(DateFormatter.rangeEnd);
        DateFormatter.requestFilter = ScreenActions.escape(DateFormatter.requestFilter);
        DateFormatter.requestIndexedValue = ScreenActions.escape(DateFormatter.requestIndexedValue);
        DateFormatter.requestSubtitle = ScreenActions.escape(DateFormatter.requestSubtitle);
        DateFormatter.requestFooter = ScreenActions.escape(DateFormatter.requestFooter);
        DateFormatter.requestSecondary = ScreenActions.escape(DateFormatter.requestSecondary);
        // A new search always starts from the first page of results.
        GameScreen.resultOffset = 0;
        final String buildRequestString = buildRequestString(10, GameScreen.resultOffset);
        GameScreen.searchStarted = true;
        // The request is sent unless searchType is 5 and the group, subtitle and footer fields are
        // all empty after escaping. In that case no request goes out, and an empty-result screen
        // is built locally with the "_" marker.
        final boolean b = GameScreen.searchType != 5 || (DateFormatter.requestGroup.length() != 0 || DateFormatter.requestSubtitle.length() != 0 || DateFormatter.requestFooter.length() != 0);
        if (b) {
            showPlainMessage(TextAndMediaUtil.loadingText, 0);
            GameScreen.noPreviousPage = true;
            GameScreen.startLoading();
            MessageReaderThread.waitingForReply = true;
            DataStore.prepareRequest();
            DataStore.sendRequest(buildRequestString);
        }
        else {
            GameScreen.setSearchState(GameScreen.searchEmptyState);
            DateFormatter.buildResultScreen("_");
            GameScreen.refresh();
        }
    }
    
    public static void loadPreviousPage() {
        if (DataStore.requestInProgress) {
            return;
        }
        if (GameScreen.noPreviousPage) {
            return;
        }
        DataStore.requestInProgress = true;
        // This steps back over the page being shown and one page of 10 more. For example, at
        // offset 30 with 10 items shown, the new offset is 30 - (10 + 10) = 10. Because the
        // operator is compound, the whole sum is subtracted.
        GameScreen.resultOffset -= 10 + GameScreen.resultList.getItemCount();
        // The offset is clamped at zero, so a short first page can still be reached. When the
        // clamp applies, the block at the end of this method marks that there is no earlier page.
        if (GameScreen.resultOffset < 0) {
            GameScreen.resultOffset = 0;
        }
        final String buildRequestString = buildRequestString(10, GameScreen.resultOffset);
        showPlainMessage(TextAndMediaUtil.loadingText, 0);
        GameScreen.requestedOffset = GameScreen.resultOffset;
        GameScreen.startLoading();
        GameScreen.noPreviousPage = false;
        MessageReaderThread.waitingForReply = true;
        DataStore.prepareRequest();
        DataStore.sendRequest(buildRequestString);
        // This check runs after the request is sent, so the page at offset 0 is still fetched once
        // before going back is disabled.
        if (GameScreen.resultOffset == 0) {
            GameScreen.previousPageExhausted = true;
            GameScreen.noPreviousPage = true;
        }
    }
    
    public static void loadCurrentPage() {
        if (DataStore.requestInProgress) {
            return;
        }
        DataStore.requestInProgress = true;
        // requestInProgress is set first and then cleared again if TextAndMediaUtil.requestPending
        // is set. The flag therefore stays true only when this method actually sends a request.
        if (TextAndMediaUtil.requestPending) {
            DataStore.requestInProgress = false;
            return;
        }
        final String buildRequestString = buildRequestString(10, GameScreen.resultOffset);
        showPlainMessage(TextAndMediaUtil.loadingText, 0);
        GameScreen.requestedOffset = GameScreen.resultOffset;
        GameScreen.startLoading();
        GameScreen.noPreviousPage = false;
        MessageReaderThread.waitingForReply = true;
        DataStore.prepareRequest();
        DataStore.sendRequest(buildRequestString);
    }
    
    // search request: all criteria separated by '|', then the page size and the result offset
    private static String buildRequestString(final int n, final int n2) {
        // The request sends 12 '|'-separated criteria fields, then a page size and then the result
        // offset. The page size is always the literal 10, whatever n is passed, so changing n has
        // no effect on what is sent. Any field that holds a '|' would shift every later field;
        // handleMenuSelection passes each field through ScreenActions.escape before this is
        // called.
        return "3|" + (DateFormatter.requestGroup + "|") + (DateFormatter.requestPrimary + "|") + (DateFormatter.requestBase + "|") + (DateFormatter.sectionText + "|") + (DateFormatter.rangeStart + "|") + (DateFormatter.rangeEnd + "|") + (DateFormatter.requestFilter + "|") + (DateFormatter.requestIndexedValue + "|") + (DateFormatter.requestSubtitle + "|") + (DateFormatter.requestFooter + "|") + (DateFormatter.requestSecondary + "|") + String.valueOf(10) + "|" + String.valueOf(n2);
    }
    
    public static void setBaseUrl(final String label) {
        GameScreen.baseLabel = label;
        GameScreen.baseValue = label;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setValue(GameScreen.baseValue);
        }
    }
    
    public static void submitSearch(final String text) {
        final String normalized = TextAndMediaUtil.normalize(text);
        // The search key comes from the normalized text, but the views receive the raw text.
        GameScreen.searchKey = TextAndMediaUtil.toKey(normalized);
        if (GameScreen.currentScreenId == 9) {
            DateFormatter.debugMode = true;
            if (GameScreen.detailView != null) {
                GameScreen.detailView.setText(text);
            }
        }
        else if (GameScreen.currentScreenId == 46 && GameScreen.editForm != null) {
            GameScreen.editForm.insertText(text, GameScreen.editPosition);
        }
    }
    
    public static void setPriceRange(final String range) {
        GameScreen.rangeLabel = range;
        GameScreen.rangeValue = range;
        String shown = range;
        // open-ended choices are stored as a bounded range
        if (GameScreen.rangeValue.equals("60...")) {
            GameScreen.rangeValue = "60-120";
            shown = "60...";
        }
        else if (GameScreen.rangeValue.equals("...")) {
            GameScreen.rangeValue = "0-120";
            shown = "...";
        }
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setValue(shown);
        }
    }
    
    public static void setFilterValue(final String value) {
        // On screen 25, an empty value falls back to the default label, while the form still shows
        // the empty value.
        if (GameScreen.currentScreenId == 25) {
            GameScreen.filterLabel = value;
            GameScreen.filterValue = value;
            if (GameScreen.filterForm != null) {
                GameScreen.filterForm.setValue(GameScreen.filterValue);
            }
            if (GameScreen.filterValue.length() == 0) {
                GameScreen.filterLabel = GameScreen.defaultFilterLabel;
            }
        }
        else if (GameScreen.currentScreenId == 9 || GameScreen.currentScreenId == 46) {
            GameScreen.filterText = value;
            if (GameScreen.currentScreenId == 46) {
                // On screen 46, editForm is used without a null check, and on screen 9, detailView
                // is used the same way. Both must already exist here.
                GameScreen.editForm.setText(GameScreen.filterText);
                return;
            }
            GameScreen.detailView.setText(GameScreen.filterText);
        }
    }
    
    public static void stepNextItem() {
        final int selected = GameScreen.cardList.getSelectedIndex();
        final int top;
        // At the top with the second row selected, one more item is appended and the selection is
        // kept on row 1. If no data is left, the cursor just moves down.
        if ((top = GameScreen.cardList.getScrollTop()) == 0 && selected == 1) {
            if (!advanceItemIndex()) {
                GameScreen.cardList.moveDown();
                return;
            }
            GameScreen.cardList.setSelection(1, 0);
        }
        else if (selected == 0) {
            if (!advanceItemIndex()) {
                GameScreen.cardList.moveDown();
            }
        }
        else {
            GameScreen.cardList.moveDown();
            if (top == 1 && selected - top <= 1 && GameScreen.cardList.getItemCount() > 0) {
                GameScreen.cardList.setSelection(1, 0);
            }
            // The down/up pair is used to reposition the viewport when the selection sits one row
            // below the scroll top.
            if (selected - top == 1) {
                GameScreen.cardList.moveDown();
                GameScreen.cardList.moveUp();
            }
        }
    }
    
    public static void stepNextEntry() {
        final int selected = GameScreen.entryList.getSelectedIndex();
        final int top;
        if ((top = GameScreen.entryList.getScrollTop()) == 0 && selected == 1) {
            if (!advanceEntryIndex()) {
                GameScreen.entryList.moveDown();
                return;
            }
            GameScreen.entryList.setSelection(1, 0);
        }
        else if (selected == 0) {
            if (!advanceEntryIndex()) {
                GameScreen.entryList.moveDown();
            }
        }
        else {
            GameScreen.entryList.moveDown();
            if (top == 1 && selected - top <= 1 && GameScreen.entryList.getItemCount() > 0) {
                GameScreen.entryList.setSelection(1, 0);
            }
            if (selected - top == 1) {
                GameScreen.entryList.moveDown();
                GameScreen.entryList.moveUp();
            }
        }
    }
    
    private static boolean advanceItemIndex() {
        final int n;
        final String s;
        // Returns false once the last data index shown is the last card, so the caller falls back
        // to a plain moveDown.
        if ((n = GameScreen.cardList.getLastDataIndex()) + 1 >= ScreenActions.cards.size()) {
            return false;
        }
        TextAndMediaUtil.prepare(s = (String)ScreenActions.cards.elementAt(n + 1), GameScreen.itemCache);
        final MenuItem cardItem = buildCardItem(s);
        GameScreen.cardList.appendItem(cardItem, 1);
        return true;
    }
    
    private static boolean advanceEntryIndex() {
        final int n;
        final String s;
        if ((n = GameScreen.entryList.getLastDataIndex()) + 1 >= DataStore.entries.size()) {
            return false;
        }
        TextAndMediaUtil.prepare(s = (String)DataStore.entries.elementAt(n + 1), GameScreen.itemCache);
        final MenuItem indexedItem = buildIndexedItem(s, n + 1);
        GameScreen.entryList.appendItem(indexedItem, 1);
        return true;
    }
    
    public static void rewindEntries() {
        boolean loadPreviousEntries;
        // Earlier items are loaded only when the selection is exactly `columns` rows from the end.
        // If nothing earlier exists, the list just moves up.
        if (GameScreen.entryList.getItemCount() - DateFormatter.columns == GameScreen.entryList.getSelectedIndex()) {
            loadPreviousEntries = loadPreviousEntries(DateFormatter.defaultMode);
        }
        else {
            loadPreviousEntries = true;
            GameScreen.entryList.moveUp();
        }
        if (!loadPreviousEntries) {
            GameScreen.entryList.moveUp();
        }
    }
    
    public static void rewindItems() {
        boolean loadPreviousItems;
        if (GameScreen.cardList.getItemCount() - DateFormatter.columns == GameScreen.cardList.getSelectedIndex()) {
            loadPreviousItems = loadPreviousItems(DateFormatter.defaultMode);
        }
        else {
            loadPreviousItems = true;
            GameScreen.cardList.moveUp();
        }
        if (!loadPreviousItems) {
            GameScreen.cardList.moveUp();
        }
    }
    
    private static boolean loadPreviousItems(final int n) {
        int n2;
        // Returns false when the first item shown is already data index 0.
        if ((n2 = GameScreen.cardList.getFirstDataIndex() - 1) < 0) {
            return false;
        }
        try {
            int n3 = 0;
            boolean b = true;
            // Up to n items are inserted at the top, counting down from the first index shown, and
            // the loop stops at index 0.
            do {
                final String s;
                final MenuItem cardItem = buildCardItem(s = (String)ScreenActions.cards.elementAt(n2));
                GameScreen.cardList.insertItem(cardItem, -1);
                ++n3;
                if (--n2 < 0) {
                    b = false;
                }
                if (n3 >= n) {
                    b = false;
                }
            } while (b);
            final int selected = GameScreen.cardList.getSelectedIndex();
            final int top = GameScreen.cardList.getScrollTop();
            // The selection and scroll top are shifted back by one less than the number inserted,
            // then clamped at 0. For example, with 1 item inserted, the selection is unchanged.
            int n4 = selected - (n3 - 1);
            int n5 = top - (n3 - 1);
            if (n4 < 0) {
                n4 = 0;
            }
            if (n5 < 0) {
                n5 = 0;
            }
            GameScreen.cardList.setSelection(n4, n5);
        }
        catch (Exception ex) {}
        return true;
    }
    
    private static boolean loadPreviousEntries(final int n) {
        int n2;
        // Returns false when entry 0 is already shown. Entries carry their data index into
        // buildIndexedItem.
        if ((n2 = GameScreen.entryList.getFirstDataIndex() - 1) < 0) {
            return false;
        }
        try {
            int n3 = 0;
            boolean b = true;
            do {
                final String s;
                final MenuItem indexedItem = buildIndexedItem(s = (String)DataStore.entries.elementAt(n2), n2);
                GameScreen.entryList.insertItem(indexedItem, -1);
                ++n3;
                if (--n2 < 0) {
                    b = false;
                }
                if (n3 >= n) {
                    b = false;
                }
            } while (b);
            final int selected = GameScreen.entryList.getSelectedIndex();
            final int top = GameScreen.entryList.getScrollTop();
            // The same shift and clamp as in loadPreviousItems: for example, 2 inserted moves the
            // selection back by 1.
            int n4 = selected - (n3 - 1);
            int n5 = top - (n3 - 1);
            if (n4 < 0) {
                n4 = 0;
            }
            if (n5 < 0) {
                n5 = 0;
            }
            GameScreen.entryList.setSelection(n4, n5);
        }
        catch (Exception ex) {}
        return true;
    }
}
