import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class DateFormatter {

	private static final int MODE_LOCKED = 2;

	public static int mode = 0;
	private static StringBuffer textBuffer = new StringBuffer();

	public static int gapX = 12;
	public static int gapY = 12;
	public static int maxWidth = 500;
	public static int maxHeight = 500;

	public static boolean isLoading = false;

	public static Dialog currentScreen = null;

	private static int pendingIndex = -1;
	private static String pendingKey = "";
	private static int lastIndex = -1;

	private static String fieldPrefix = "";
	private static String groupName = "";
	private static String pendingSubtitle = "";
	private static String footerText = "";
	private static String extraText = "";
	private static boolean hasPending = false;
	private static String titleText = "";
	private static String subtitleText = "";

	public static boolean debugMode = false;

	public static int visibleRows = 7;
	public static int defaultMode = 1;
	public static int columns = 2;
	public static int bottomMargin = 7;
	public static int maxItems = 10;
	public static int currentPage = 1;
	public static int itemOffset = 2;
	public static int scrollOffset = -10;
	public static Vector alternateNames = new Vector();
	private static Vector bufferedFeeds = new Vector();

	public static MenuItem buildLabelItem(String line) {
		// The columns array is the shared GameScreen.fieldParts buffer, so each call overwrites
		// the fields of the previous parse; read the columns here before building another item.
		String[] cols = GameScreen.fieldParts;
		TextAndMediaUtil.splitPipeFields15(line, cols);
		MenuItem[] items = new MenuItem[1];
		items[0] = new MenuItem();
		items[0].disableAutoWrap(false);
		items[0].style = ItemStyles.labelStyle;
		items[0].flagE = true;
		items[0].flagR = true;
		items[0].setFillBackground(true);
		items[0].setItemKind(11);
		items[0].disableWrap(false);
		items[0].setRawText(GameScreen.actionCode);
		items[0].setIcon(GameScreen.defaultAvatar);
		items[0].setWrapImage(true);
		items[0].setColorIndexOne(1);
		items[0].setRawText(" ");
		items[0].setSecondaryText(" ");
		items[0].setSubFooter(" ");
		items[0].itemType = 38;
		items[0].computeHeight();
		String type = cols[1];
		Image icon = TextAndMediaUtil.getImageOrFetch(type);
		if (icon == null) {
			icon = GameScreen.defaultAvatarRef;
		}
		if (icon == GameScreen.defaultAvatarRef) {
			items[0].setIconHidden(true);
		}
		items[0].setIcon(icon);
		items[0].title = cols[4];
		items[0].flagC = true;
		items[0].setCaption("");

		items[0].setSubtitle(type);
		items[0].itemType = 38;

		items[0].setRawText(cols[2]);
		items[0].setDataText(cols[3]);

		items[0].setExtraText(null);
		items[0].setSecondaryText(null);
		items[0].setSubFooter(null);
		items[0].computeHeight();
		return items[0];
	}

	public static MenuItem buildEntryItem(String line) {
		String originalLine = line;
		String[] cols = GameScreen.fieldParts;
		TextAndMediaUtil.splitPipeFields15(line, cols);
		MenuItem[] items = new MenuItem[1];
		items[0] = new MenuItem();

		items[0].flagE = true;
		items[0].flagR = true;
		items[0].setFillBackground(true);
		items[0].setItemKind(11);
		items[0].disableWrap(false);
		items[0].setRawText(GameScreen.actionCode);
		items[0].setIcon(GameScreen.defaultAvatar);
		items[0].setWrapImage(true);
		items[0].setColorIndexOne(1);
		items[0].setRawText(" ");
		items[0].setSecondaryText(" ");
		items[0].setSubFooter(" ");
		items[0].itemType = 9;
		items[0].computeHeight();

		String score = cols[3];
		// When the row has no value in column 3, the current user id is used to pick the gender
		// image.
		if (score == null) {
			score = GameScreen.getUserId();
		}
		Image icon = TextAndMediaUtil.getGenderImage(cols[1], score);
		items[0].setIcon(icon);

		items[0].title = cols[7];
		items[0].flagC = true;
		items[0].setCaption(cols[3]);
		items[0].setSubtitle(cols[3]);
		items[0].itemType = 9;

		// setStatusFlag may change the item; a true result switches the row to type 30.
		boolean isO = TextAndMediaUtil.setStatusFlag(cols[3], items[0]);
		if (isO) {
			items[0].itemType = 30;
		}
		items[0].setDataText(new StringBuffer(String.valueOf(cols[6])).append(" ").toString());
		items[0].setRawText(cols[2]);

		// The column is cleared on every call, so the age suffix comes only from
		// TextAndMediaUtil.emptyString(), never from the parsed line; with a null result the extra
		// text falls back to " (date):".
		cols[5] = "";
		if (cols[5].length() == 0) {
			String type = TextAndMediaUtil.emptyString();
			if (type != null) {
				cols[5] = type;
			}
		}
		if (cols[5].length() != 0) {
			String temp = TextAndMediaUtil.formatAgeSuffix(cols[1], cols[5]);
			items[0].setExtraText(temp);
			String s = formatPostDate(cols[4]);
			items[0].setFooter(s);
		} else {
			String extra = new StringBuffer(" (").append(formatPostDate(cols[4])).append("):").toString();
			items[0].setExtraText(extra);
		}

		items[0].setSecondaryText(null);
		items[0].setSubFooter(null);
		items[0].computeHeight();
		return items[0];
	}

	private static boolean appendNextItem(MenuList2 mm, Vector recentRecentFeeds) {
		int start = mm.firstOffset();
		int tailIdx = recentRecentFeeds.size();
		start++;
		// Only one row is added per call; false means the source vector is exhausted and the
		// caller should just move the cursor.
		if (start >= tailIdx) {
			return false;
		}

		String item = (String) recentRecentFeeds.elementAt(start);
		TextAndMediaUtil.splitPipeFields15(item, GameScreen.fieldParts);
		MenuItem mi = buildLabelItem(item);
		mm.pushFront(mi, 1);
		return true;
	}

	private static boolean appendNextRecent() {
		int start = GameScreen.activeMenu.firstOffset();
		int tailIdx = GameScreen.itemList.size();
		start++;
		if (start >= tailIdx) {
			return false;
		}

		String item = (String) GameScreen.itemList.elementAt(start);
		TextAndMediaUtil.splitPipeFields15(item, GameScreen.fieldParts);
		MenuItem mi = buildEntryItem(item);
		GameScreen.activeMenu.pushFront(mi, 1);
		return true;
	}

	private static boolean prependItems(MenuList2 mm, Vector recentRecentFeeds, int step) {
		int start = mm.lastOffset();

		// lastOffset() minus one is the next older index in the source vector; a negative result
		// means nothing is left, so the caller falls back to a plain scroll.
		start--;
		if (start < 0) {
			return false;
		}

		try {
			boolean result = true;
			int i = 0;
			do {
				String item = (String) recentRecentFeeds.elementAt(start);
				MenuItem mi = buildLabelItem(item);
				mm.pushBack(mi, -1);
				i++;
				start--;
				if (i >= step) {
					result = false;
				}
				if (start < 0) {
					result = false;
				}
			} while (result);

			// Keep the selection on the same entry after the inserted rows
			int cursor = mm.cursorPosition();
			int visibleItems = mm.firstVisible();

			// After i rows are pushed in, cursor and first visible row both move back by i - 1,
			// clamped at 0. Example: cursor 3, i = 2 gives cursor 2.
			cursor -= (i - 1);
			visibleItems -= (i - 1);
			if (cursor < 0) {
				cursor = 0;
			}
			if (visibleItems < 0) {
				visibleItems = 0;
			}
			mm.select(cursor, visibleItems);
		} catch (Exception pe) {
		}
		return true;
	}

	private static boolean prependRecentItems(int step) {
		int start = GameScreen.activeMenu.lastOffset();

		start--;
		if (start < 0) {
			return false;
		}

		try {
			boolean result = true;
			int i = 0;
			do {
				String item = (String) GameScreen.itemList.elementAt(start);
				MenuItem mi = buildEntryItem(item);
				GameScreen.activeMenu.pushBack(mi, -1);
				i++;
				start--;
				if (i >= step) {
					result = false;
				}
				if (start < 0) {
					result = false;
				}
			} while (result);

			int cursor = GameScreen.activeMenu.cursorPosition();
			int visibleItems = GameScreen.activeMenu.firstVisible();

			cursor -= (i - 1);
			visibleItems -= (i - 1);
			if (cursor < 0) {
				cursor = 0;
			}
			if (visibleItems < 0) {
				visibleItems = 0;
			}
			GameScreen.activeMenu.select(cursor, visibleItems);
		} catch (Exception pe) {
		}
		return true;
	}

	public static void updateSelection() {
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			GameScreen.bonusPanel.scrollDown();
		} else {
			MenuList2 mm = GameScreen.bonusPanel;
			int tailIdx = mm.size();
			boolean prepend = true;
			// Loading starts when the cursor reaches itemOffset rows before the end. Example: 9
			// rows with itemOffset 2 loads at cursor 7.
			tailIdx -= itemOffset;
			// Near the end of the loaded rows: load more before moving
			if (tailIdx == GameScreen.bonusPanel.cursorPosition()) {
				// currentPage is used as the number of rows to load per step.
				prepend = scrollDownItems(currentPage);
			} else {
				GameScreen.bonusPanel.scrollDown();
			}
			// When nothing more could be loaded, scroll normally so the key press still moves the
			// cursor.
			if (!prepend) {
				GameScreen.bonusPanel.scrollDown();
			}
		}
	}

	private static boolean scrollDownItems(int step) {
		int start = GameScreen.bonusPanel.lastOffset();
		Vector recentRecentFeeds = MessageReaderThread.messageHistory;
		int tailIdx = recentRecentFeeds.size();
		// Unlike the prepend helpers, this walks forward from lastOffset() + 1 and stops at the
		// end of messageHistory or after step rows.
		start++;
		if (start >= tailIdx) {
			return false;
		}

		try {
			boolean result = true;
			int i = 0;
			do {
				String item = (String) recentRecentFeeds.elementAt(start);
				MenuItem mi = buildLinkItem(item);
				GameScreen.bonusPanel.pushBack(mi, 1);
				i++;
				start++;
				if (i >= step) {
					result = false;
				}
				if (start >= recentRecentFeeds.size()) {
					result = false;
				}
			} while (result);

			MenuList2 mm = GameScreen.bonusPanel;
			int cursor = mm.cursorPosition();
			int visibleItems = mm.firstVisible();

			cursor -= (i - 1);
			visibleItems -= (i - 1);
			if (cursor < 0) {
				cursor = 0;
			}
			if (visibleItems < 0) {
				visibleItems = 0;
			}
			mm.select(cursor, visibleItems);
		} catch (Exception pe) {
		}
		return true;
	}

	public static void moveSelectionUp() {
		boolean scrolled = false;
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			GameScreen.bonusPanel.scrollUp();
		} else {
			MenuList2 mm = GameScreen.bonusPanel;

			int idx = mm.cursorPosition();
			// At the top row: load the previous entry instead of moving
			if (idx == 0) {
				// At cursor 0 the row before firstOffset() is pushed to the front, and the cursor
				// is not moved; at offset 0 there is no earlier row, so it scrolls up instead.
				idx = GameScreen.bonusPanel.firstOffset();
				boolean result = true;
				idx--;
				if (idx < 0) {
					result = false;
				}
				if (result) {
					Vector recentRecentFeeds = MessageReaderThread.messageHistory;
					String item = (String) recentRecentFeeds.elementAt(idx);
					MenuItem mi = buildLinkItem(item);
					GameScreen.bonusPanel.pushFront(mi, -1);
				}
				scrolled = result;
			}

			if (!scrolled) {
				GameScreen.bonusPanel.scrollUp();
			}
		}
	}

	public static void buildNoteScreen() {
		MenuList2 mm = new MenuList2();
		// In locked mode every row is created, with rows past maxItems as placeholders; otherwise
		// only the first maxItems rows exist and more are loaded while scrolling.
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			mm.scrollMode = true;
			mm.setShowAll(true);
			mm.hasLabel = true;
		}
		mm.setBadge(1);
		MenuItem[] contextButtons = new MenuItem[2];
		int i;
		for (i = 0; i < contextButtons.length; i++) {
			contextButtons[i] = new MenuItem();
			contextButtons[i].disableAutoWrap(false);
			contextButtons[i].resetStyleDefault();
		}
		contextButtons[0].setWrapImage(false);
		contextButtons[0].setFillBackground(true);
		contextButtons[0].resetSelectedColor(0x2D7349);
		contextButtons[0].setRawText(" ");
		contextButtons[0].selectedRow = true;

		contextButtons[1].setWrapImage(false);
		contextButtons[1].setFillBackground(true);
		contextButtons[1].resetSelectedColor(0x2D7349);
		contextButtons[1].setRawText("");
		contextButtons[1].selectedRow = true;

		contextButtons[0].setHeight(15);
		contextButtons[1].setHeight(15);

		contextButtons[1].setRawText("");
		mm.setFramed(true);
		mm.defaultLabel = new StringBuffer("Note on ").append(GameScreen.textB).toString();
		mm.highlight = true;
		mm.hasHeader = true;
		mm.setWidth(GameScreen.screenWidth);
		mm.setEnabled(true);
		mm.setSecondaryItems(contextButtons);
		mm.setFixedTop(-10);
		mm.setFixedBottom(-10);
		boolean emailEmpty = false;

		Vector recentRecentFeeds = MessageReaderThread.messageHistory;

		int shown = recentRecentFeeds.size();
		int total = shown;

		if (shown > maxItems) {
			shown = maxItems;
		}
		// An empty history still produces one row, filled with blank text, and the list is
		// disabled through emptyMode below.
		if (shown <= 0) {
			emailEmpty = true;
			shown = 1;
			total = 1;
		}
		MenuItem[] item = null;

		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			item = new MenuItem[total];
		} else {
			item = new MenuItem[shown];
		}
		String title = new StringBuffer("Note on ").append(GameScreen.textB).toString();
		for (i = 0; i < item.length; i++) {
			if (emailEmpty) {
				item[i] = new MenuItem();
				item[i].flagE = true;
				item[i].flagR = true;
				item[i].boldText = true;
				item[i].flagC = true;
				item[i].setItemKind(10);
				item[i].itemType = 1;
				item[i].setSubtitle(" ");
				item[i].setFillBackground(true);
				item[i].disableWrap(false);
				item[i].setRawText(mm.getEmptyText());
				item[i].setIcon(GameScreen.defaultAvatar);
				item[i].setWrapImage(true);
				item[i].setRawText(" ");
				item[i].setSecondaryText(" ");
				int type = i % 2;

				item[i].extraText = " ";
				item[i].setDataText(" ");
				item[i].computeHeight();
			} else if (i >= shown) {
				item[i] = new MenuItem();
				item[i].setItemKind(19);
				item[i].setIndent(11);
				item[i].setPadding(4);
				item[i].setHeight(10);
			} else {
				String line = (String) recentRecentFeeds.elementAt(i);
				item[i] = buildLinkItem(line);
			}
		}
		mm.enableLayout(true);
		// Rows map straight onto messageHistory indices, oldest first, unlike the best and recent
		// screens, which are listed newest first.
		int[] itemOriginalIndices = new int[item.length];
		for (i = 0; i < itemOriginalIndices.length; i++) {
			itemOriginalIndices[i] = i;
		}
		mm.setItems(item, item.length, itemOriginalIndices);
		mm.setTitle(title);
		mm.setOrigin(0, GameScreen.topBar.measureHeight() + mm.measureHeight());
		mm.setSize(GameScreen.screenWidth, GameScreen.screenHeight2 - GameScreen.commandHandler2.measureHeight() - GameScreen.topBar.measureHeight() - mm.measureHeight() - GameScreen.bottomBar.measureHeight());
		GameScreen.commandHandler2.configure(25, true, "");
		GameScreen.commandHandler2.setLabel(GameScreen.actionCode);
		GameScreen.commandHandler2.setPosition(0, GameScreen.screenHeight2 - GameScreen.commandHandler2.measureHeight() - GameScreen.bottomBar.measureHeight());

		if (emailEmpty) {
			GameScreen.emptyList = true;
			mm.emptyMode = true;
			mm.setEnabled(false);
		} else {
			mm.setEnabled(true);
			GameScreen.emptyList = false;
		}
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			mm.scrollUp();
		}

		GameScreen.bonusPanel = mm;
	}

	public static void buildBestScreen() {
		MenuList2 mm = new MenuList2();
		mm.setSmoothScroll(TextAndMediaUtil.lockedFlag);
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			mm.scrollMode = true;
			mm.setShowAll(true);
			mm.hasLabel = true;
		}
		mm.setBadge(9);
		mm.highlight = true;
		mm.hasHeader = true;
		mm.setWidth(GameScreen.screenWidth);
		mm.setEnabled(true);
		mm.setSecondaryItems(GameScreen.buttons);
		mm.setFixedTop(-10);
		mm.setFixedBottom(-10);

		Vector recentRecentFeeds = MessageReaderThread.boardEntries;

		int total = recentRecentFeeds.size();
		int count = total;
		int shown = total;
		// bottomMargin caps the rows built when not in the locked mode. Example: 12 entries with
		// bottomMargin 7 gives 7 rows.
		if (count > bottomMargin) {
			shown = bottomMargin;
		}
		MenuItem[] item = null;

		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			item = new MenuItem[total];
		} else {
			item = new MenuItem[shown];
			count = shown;
		}

		String title = "Best for friends";
		if (TextAndMediaUtil.startPageIndex == 5) {
			title = "Best for friends";
		}

		int i;
		// This pass pre-fills every slot with a default row; the next pass replaces real rows and
		// marks any slots past shown as spacer placeholders.
		for (i = 0; i < count; i++) {
			item[i] = new MenuItem();

			item[i].flagE = true;
			item[i].flagR = true;
			item[i].setFillBackground(true);
			item[i].setItemKind(11);
			item[i].disableWrap(false);
			item[i].setRawText(GameScreen.actionCode);
			item[i].setIcon(GameScreen.defaultAvatar);
			item[i].setWrapImage(true);
			item[i].setColorIndexOne(1);
			item[i].setRawText(" ");
			item[i].setSecondaryText(" ");
			item[i].setSubFooter(" ");
			item[i].itemType = 38;
			item[i].computeHeight();
		}

		// Newest entries first; rows past the shown count are placeholders
		for (i = 0; i < count; i++) {
			if (i >= shown) {
				item[i] = new MenuItem();
				item[i].setItemKind(19);
				item[i].setIndent(11);
				item[i].setPadding(3);
				item[i].setHeight(10);
			} else {
				// Index total - 1 - i reads from the end of the vector, so row 0 is the last
				// entry. Example: with 5 entries, row 0 reads index 4.
				String line = (String) recentRecentFeeds.elementAt(total - 1 - i);
				item[i] = buildLabelItem(line);
			}
		}

		// With no entries the array is empty, so a single disabled placeholder row is shown
		// instead.
		if (item.length == 0) {
			item = new MenuItem[1];

			item[0] = new MenuItem();

			item[0].flagR = true;
			item[0].setFillBackground(true);
			item[0].setItemKind(2);
			item[0].disableWrap(false);
			item[0].setRawText(mm.getEmptyText());
			item[0].setIcon(GameScreen.defaultAvatar);
			item[0].setWrapImage(true);
			item[0].setColorIndexOne(1);
			item[0].setRawText(" ");
			item[0].setSecondaryText(" ");
			item[0].setSubFooter(" ");
			item[0].itemType = 38;
			item[0].computeHeight();

			mm.setEnabled(false);
		}
		mm.enableLayout(true);
		int[] itemOriginalIndices = new int[item.length];
		for (i = 0; i < itemOriginalIndices.length; i++) {
			// Each row records its source index in reversed order, matching the read above; for
			// the empty placeholder this yields total - 1 = -1.
			itemOriginalIndices[i] = total - 1 - i;
		}
		mm.setItems(item, item.length, itemOriginalIndices);
		mm.setTitle(title);
		mm.setRowText(title);
		mm.setOrigin(0, GameScreen.topBar.measureHeight() + mm.measureHeight());

		mm.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.commandHandler2.measureHeight() - GameScreen.topBar.measureHeight() - mm.measureHeight() - GameScreen.bottomBar.measureHeight());

		GameScreen.commandHandler2.configure(38, true, "");
		GameScreen.commandHandler2.setLabel(GameScreen.actionCode);
		GameScreen.commandHandler2.setPosition(0, GameScreen.screenHeight2 - GameScreen.commandHandler2.measureHeight() - GameScreen.bottomBar.measureHeight());
		// With no entries the command bar is reset and disabled, and outside locked mode the list
		// also takes the command bar's height.
		if (shown == 0) {
			GameScreen.dirty = false;
			if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
				mm.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.topBar.measureHeight() - mm.measureHeight() - GameScreen.bottomBar.measureHeight());
			}

			mm.scrollUp();

			GameScreen.commandHandler2.configure(12, true, "");
			GameScreen.commandHandler2.enabled = false;
		}
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			mm.scrollUp();
		}

		GameScreen.pauseMenuItem = mm;
	}

	public static void buildRecentScreen() {
		// The recent screen is built once; clear activeMenu to force a rebuild.
		if (GameScreen.activeMenu != null) {
			return;
		}
		GameScreen.activeMenu = new MenuList2();
		GameScreen.activeMenu.setSmoothScroll(TextAndMediaUtil.lockedFlag);
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			GameScreen.activeMenu.scrollMode = true;
			GameScreen.activeMenu.setShowAll(true);
			GameScreen.activeMenu.hasLabel = true;
			GameScreen.activeMenu.setScrollLimit(mode);
		}
		GameScreen.activeMenu.setBadge(9);
		GameScreen.activeMenu.fitContent = true;
		GameScreen.activeMenu.highlight = true;
		GameScreen.activeMenu.hasHeader = true;
		GameScreen.activeMenu.setWidth(GameScreen.screenWidth);
		GameScreen.activeMenu.setEnabled(true);
		GameScreen.activeMenu.setSecondaryItems(GameScreen.buttons);
		GameScreen.activeMenu.setFixedTop(-10);
		GameScreen.activeMenu.setFixedBottom(-10);

		// Drop the oldest entries beyond the history limit
		int total = GameScreen.itemList.size();
		// Entries are removed from the front until the count is at most GameScreen.fontSize, so
		// the newest entries are kept. This permanently shortens GameScreen.itemList.
		while (total > GameScreen.fontSize) {
			GameScreen.itemList.removeElementAt(0);
			total = GameScreen.itemList.size();
		}

		total = GameScreen.itemList.size();
		int count = total;
		int shown = total;

		if (count > bottomMargin) {
			shown = bottomMargin;
		}
		MenuItem[] item = null;

		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			item = new MenuItem[total];
		} else {
			item = new MenuItem[shown];
			count = shown;
		}

		String title = StringTable.getString(283);
		if (GameScreen.activeTab == 0) {
			title = StringTable.getString(284);
		} else if (GameScreen.activeTab == 1) {
			title = StringTable.getString(285);
		}

		int i;
		for (i = 0; i < count; i++) {
			item[i] = new MenuItem();

			item[i].flagE = true;
			item[i].flagR = true;
			item[i].setFillBackground(true);
			item[i].setItemKind(11);
			item[i].disableWrap(false);
			item[i].setRawText(GameScreen.actionCode);
			item[i].setIcon(GameScreen.defaultAvatar);
			item[i].setWrapImage(true);
			item[i].setColorIndexOne(1);
			item[i].setRawText(" ");
			item[i].setSecondaryText(" ");
			item[i].setSubFooter(" ");
			item[i].itemType = 9;
			item[i].computeHeight();
		}

		for (i = 0; i < count; i++) {
			if (i >= shown) {
				item[i] = new MenuItem();
				item[i].setItemKind(19);
				item[i].setIndent(11);
				item[i].setPadding(1);
				item[i].setHeight(10);
			} else {
				String line = (String) GameScreen.itemList.elementAt(total - 1 - i);
				TextAndMediaUtil.splitPipeFields15(line, GameScreen.fieldParts);
				String score = GameScreen.fieldParts[3];
				if (score == null) {
					score = GameScreen.getUserId();
				}
				Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[1], score);
				item[i].setIcon(icon);

				item[i].title = GameScreen.fieldParts[7];
				item[i].flagC = true;
				item[i].setCaption(GameScreen.fieldParts[3]);
				item[i].setSubtitle(GameScreen.fieldParts[3]);
				item[i].itemType = 9;

				boolean isO = TextAndMediaUtil.setStatusFlag(GameScreen.fieldParts[3], item[i]);
				if (isO) {
					item[i].itemType = 30;
				}

				item[i].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[6])).append(" ").toString());

				item[i].setRawText(GameScreen.fieldParts[2]);

				// This matches buildEntryItem: the age column is replaced with the emptyString()
				// result before formatting.
				GameScreen.fieldParts[5] = "";

				if (GameScreen.fieldParts[5].length() == 0) {
					String type = TextAndMediaUtil.emptyString();
					if (type != null) {
						GameScreen.fieldParts[5] = type;
					}
				}

				if (GameScreen.fieldParts[5].length() != 0) {
					String temp = TextAndMediaUtil.formatAgeSuffix(GameScreen.fieldParts[1], GameScreen.fieldParts[5]);
					item[i].setExtraText(temp);
					String s = formatPostDate(GameScreen.fieldParts[4]);
					item[i].setFooter(s);
				} else {
					String extra = new StringBuffer(" (").append(formatPostDate(GameScreen.fieldParts[4])).append("):").toString();
					item[i].setExtraText(extra);
				}

				item[i].setSecondaryText(null);
				item[i].setSubFooter(null);

				item[i].computeHeight();
			}
		}

		if (item.length == 0) {
			item = new MenuItem[1];

			item[0] = new MenuItem();

			item[0].flagR = true;
			item[0].setFillBackground(true);
			item[0].setItemKind(2);
			item[0].disableWrap(false);
			item[0].setRawText(GameScreen.activeMenu.getEmptyText());
			item[0].setIcon(GameScreen.defaultAvatar);
			item[0].setWrapImage(true);
			item[0].setColorIndexOne(1);
			item[0].setRawText(" ");
			item[0].setSecondaryText(" ");
			item[0].setSubFooter(" ");
			item[0].itemType = 9;
			item[0].computeHeight();

			GameScreen.activeMenu.setEnabled(false);
		}
		// Layout stays off here, unlike the note and best screens, which enable it before
		// setItems.
		GameScreen.activeMenu.enableLayout(false);
		int[] itemOriginalIndices = new int[item.length];
		for (i = 0; i < itemOriginalIndices.length; i++) {
			itemOriginalIndices[i] = total - 1 - i;
		}
		GameScreen.activeMenu.setItems(item, item.length, itemOriginalIndices);
		GameScreen.activeMenu.setTitle(title);
		GameScreen.activeMenu.setRowText(title);
		GameScreen.activeMenu.setOrigin(0, GameScreen.topBar.measureHeight() + GameScreen.activeMenu.measureHeight());

		GameScreen.activeMenu.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.commandHandler2.measureHeight() - GameScreen.topBar.measureHeight() - GameScreen.activeMenu.measureHeight() - GameScreen.bottomBar.measureHeight());

		GameScreen.commandHandler2.configure(9, true, "");
		GameScreen.commandHandler2.setLabel(GameScreen.actionCode);
		GameScreen.commandHandler2.setPosition(0, GameScreen.screenHeight2 - GameScreen.commandHandler2.measureHeight() - GameScreen.bottomBar.measureHeight());

		if (shown == 0) {
			GameScreen.dirty = false;
			if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
				GameScreen.activeMenu.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.topBar.measureHeight() - GameScreen.activeMenu.measureHeight() - GameScreen.bottomBar.measureHeight());
			}

			GameScreen.activeMenu.scrollUp();

			GameScreen.commandHandler2.configure(12, true, "");
			GameScreen.commandHandler2.enabled = false;
		}
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			GameScreen.activeMenu.scrollUp();
		}

	}

}
