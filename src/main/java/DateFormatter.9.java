import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class DateFormatter {
	public static int mode = 0;
	private static StringBuffer dateKey = new StringBuffer(40);
	private static StringBuffer textBuffer = new StringBuffer();
	public static int gapX = 2 + 10;
	public static int gapY = 2 + 10;
	public static int maxWidth = 500;
	public static int maxHeight = 500;
	public static boolean isLoading = false;
	public static Dialog currentScreen = null;
	private static int pendingIndex = -1;
	private static String pendingKey = "";
	private static int lastIndex = -1;
	private static String actionUrl = "";
	private static String extraText = "";
	private static boolean hasPending = false;
	private static String headerText = "";
	private static String currentUrl = "";
	private static String tempText = "";
	private static String subtitleText = "";
	private static String hintText = "";
	private static String detailText = "";
	public static boolean debugMode = false;
	public static int visibleRows = 7;
	public static int defaultMode = 1;
	public static int columns = 2;
	public static int bottomMargin = 7;
	public static int flagOne = 1;
	public static int maxItems = 10;
	public static int currentPage = 1;
	public static int itemOffset = 2;
	public static int leftMargin = -10;
	public static int scrollOffset = -10;
	public static int maxInitialItems = 6;
	public static Vector historyStack = new Vector();
	public static Vector pendingList = new Vector();
	public static Vector alternateNames = new Vector();
	public static int columnCount = 3;

	public static void buildMessageList() {
		MenuList2 menu;
		(menu = new MenuList2()).setSmoothScroll(TextAndMediaUtil.lockedFlag);
		if (TextAndMediaUtil.lCounter == 2) {
			menu.scrollMode = true;
			menu.markChanged(true);
			menu.hasLabel = true;
		}
		menu.setBadge(25);
		MenuItem[] items = new MenuItem[2];
		for (int i = 0; i < items.length; ++i) {
			items[i] = new MenuItem();
			items[i].disableAutoWrap(false);
			items[i].resetStyleDefault();
		}
		items[0].setWrapImage(false);
		items[0].setFillBackground(true);
		items[0].resetSelectedColor(2978633);
		items[0].setRawText(" ");
		items[0].selectedRow = true;
		items[1].setWrapImage(false);
		items[1].setFillBackground(true);
		items[1].resetSelectedColor(2978633);
		items[1].setRawText("");
		items[1].selectedRow = true;
		items[0].setHeight(15);
		items[1].setHeight(15);
		items[1].setRawText("");
		menu.enableLayout(true);
		menu.defaultLabel = new StringBuffer(String.valueOf(ContactCache.boardMsgCostPrefix)).append(GameScreen.costSuffix).append(" ").append("~\uFFFC").append(")").toString();
		menu.highlight = true;
		menu.hasHeader = true;
		menu.setWidth(GameScreen.screenWidth);
		menu.setEnabled(true);
		menu.setSecondaryItems(items);
		menu.setFixedTop(-10);
		menu.setFixedBottom(-10);
		// When blur is off, the stored records are cleared first, so the list always renders the
		// empty placeholder.
		if (!GameScreen.blurOn)
			DataStore.storedItems.removeAllElements();
		int size;
		// entryCount keeps the full record count and size is capped at maxItems. In scroll mode
		// the array is sized by entryCount, so rows at size or beyond become short spacer items.
		// Example: 14 records with maxItems 10 gives rows 10 to 13 as spacers.
		int entryCount = size = DataStore.storedItems.size();
		if (TextAndMediaUtil.lCounter == 2 && size > 0)
			DataStore.storedItems.elementAt(0);
		if (size > maxItems)
			size = maxItems;
		boolean isEmpty = false;
		// An empty store still yields one placeholder row, so the menu is never built with zero
		// items. The placeholder also disables the menu and locks selection further down.
		if (size <= 0) {
			isEmpty = true;
			size = 1;
			entryCount = 1;
		}
		MenuItem[] allItems;
		if (TextAndMediaUtil.lCounter == 2)
			allItems = new MenuItem[entryCount];
		else
			allItems = new MenuItem[size];
		String title = new StringBuffer(String.valueOf(ContactCache.boardMsgCostPrefix)).append(GameScreen.costSuffix).append(" ").append("~\uFFFC").append(")").toString();

		for (int i = 0; i < allItems.length; ++i) {
			if (isEmpty) {
				allItems[i] = new MenuItem();
				allItems[i].userEntry = true;
				allItems[i].flagR = true;
				allItems[i].boldText = true;
				allItems[i].flagC = true;
				allItems[i].setItemKind(10);
				allItems[i].itemType = 25;
				allItems[i].setSubtitle(" ");
				allItems[i].setFillBackground(true);
				allItems[i].disableWrap(false);
				allItems[i].setWrapWidth(menu.visibleWidth());
				allItems[i].setIcon(GameScreen.defaultAvatar);
				allItems[i].setWrapImage(true);
				allItems[i].setRawText(" ");
				allItems[i].setSecondaryText(" ");
				int rowParity = i % 2;
				allItems[i].extraText = " ";
				allItems[i].setDataText(" ");
				allItems[i].computeHeight();
			} else if (i >= size) {
				allItems[i] = new MenuItem();
				allItems[i].setItemKind(19);
				allItems[i].setIndent(10);
				allItems[i].setHeight(10);
			} else {
				// Each record is split into GameScreen.fieldParts, which is shared and overwritten
				// per row. Every field has to be read before the next split.
				TextAndMediaUtil
						.splitPipeFields15(
								(String) DataStore.storedItems.elementAt(i),
								GameScreen.fieldParts);
				allItems[i] = new MenuItem();
				allItems[i].userEntry = true;
				allItems[i].flagR = true;
				allItems[i].boldText = true;
				allItems[i].flagC = true;
				allItems[i].setItemKind(10);
				allItems[i].itemType = 25;
				allItems[i].title = GameScreen.fieldParts[11];
				boolean isSnipe = false;
				if (isSnipe = TextAndMediaUtil
						.setStatusFlag(GameScreen.fieldParts[1], allItems[i])) {
					allItems[i].itemType = 26;
				}
				allItems[i].setSubtitle(GameScreen.fieldParts[1]);
				// The own-user check runs after the status check, so a row for the local user
				// always ends as type 24, even if the status matched.
				if (GameScreen.getUserId().equals(GameScreen.fieldParts[1]))
					allItems[i].itemType = 24;
				allItems[i].setFillBackground(true);
				allItems[i].disableWrap(false);
				allItems[i].setWrapWidth(menu.visibleWidth());
				Image img = TextAndMediaUtil.getGenderImage(
						GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
				// Only in scene 2, and only when the icon is a fallback or alternate avatar with
				// no cached image, an image-map entry is requested for that user id.
				if (ScreenActions.sceneCode == 2 && (img == GameScreen.avatarFallback
						|| img == GameScreen.altAvatar)
						&& !DataStore.imageMap
								.containsKey(GameScreen.fieldParts[1]))
					DataStore.ensureEntry(GameScreen.fieldParts[1]);
				allItems[i].setIcon(img);
				allItems[i].setWrapImage(true);
				allItems[i].setRawText(GameScreen.fieldParts[2]);
				// Field 4 is reformatted in place before it is used in the gender-prefixed text
				// below.
				TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 4);
				if (GameScreen.fieldParts[3].equals("m")) {
					allItems[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(64)))
									.append(GameScreen.fieldParts[4]).append(")")
									.toString();
				} else if (GameScreen.fieldParts[3]
						.equals("f")) {
					allItems[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(65)))
									.append(GameScreen.fieldParts[4]).append(")")
									.toString();
				} else {
					allItems[i].extraText = GameScreen.fieldParts[4];
				}
				allItems[i].setDataText(GameScreen.fieldParts[7]);
				allItems[i].computeHeight();
			}
		}
		menu.setShowTitle(true);
		// Identity index mapping: row i maps to item i.
		int indices[] = new int[allItems.length];
		for (int i = 0; i < indices.length; ++i)
			indices[i] = i;
		menu.setItems(allItems, allItems.length, indices);
		menu.setTitle(title);
		// The menu starts below the top bar plus its own title height. Its height is what remains
		// after the command bar, top bar, title and bottom bar are taken off screenHeight2.
		menu.setOrigin(0, GameScreen.topBar.getHeight() + menu.measureHeight());
		menu.setSize(
				GameScreen.screenWidth,
				GameScreen.screenHeight2 - GameScreen.commandHandler2.getHeight() - GameScreen.topBar.getHeight() - menu.measureHeight() - GameScreen.bottomBar.getHeight());
		GameScreen.commandHandler2.configure(25, true, "");
		GameScreen.commandHandler2.setLimit(GameScreen.actionCode);
		GameScreen.commandHandler2.setPosition(0,
				GameScreen.screenHeight2 - GameScreen.commandHandler2.getHeight() - GameScreen.bottomBar.getHeight());
		if (isEmpty) {
			GameScreen.boardVisible = true;
			menu.selectedLocked = true;
			menu.setEnabled(false);
		} else {
			menu.setEnabled(true);
			GameScreen.boardVisible = false;
		}
		// In scroll mode the view is scrolled up after layout, once the sizes are known.
		if (TextAndMediaUtil.lCounter == 2)
			menu.scrollUp();
		GameScreen.chatMenu = menu;
	}

	public static void buildSimpleList() {
		MenuList2 menu = new MenuList2();
		MenuItem templates[] = new MenuItem[2];
		for (int i = 0; i < templates.length; ++i) {
			templates[i] = new MenuItem();
			templates[i].disableAutoWrap(false);
			templates[i].resetStyleDefault();
		}
		templates[0].setWrapImage(false);
		templates[0].setFillBackground(true);
		templates[0].resetSelectedColor(2978633);
		templates[0].setRawText(" ");
		templates[0].selectedRow = true;
		templates[1].setWrapImage(false);
		templates[1].setFillBackground(true);
		templates[1].resetSelectedColor(2978633);
		templates[1].setRawText("");
		templates[1].selectedRow = true;
		templates[0].setHeight(15);
		templates[1].setHeight(15);
		templates[1].setRawText("");
		menu.defaultLabel = StringTable.getString(312);
		menu.highlight = true;
		menu.hasHeader = true;
		menu.setWidth(GameScreen.screenWidth);
		menu.setEnabled(true);
		menu.setSecondaryItems(templates);
		menu.setFixedTop(-10);
		menu.setFixedBottom(-10);
		int dataCount = DataStore.storedItems.size();
		boolean isEmpty = false;
		// Same rule as the message list: an empty store yields a single placeholder row. This list
		// has no maxItems cap, so every record becomes a row.
		if (dataCount <= 0) {
			isEmpty = true;
			dataCount = 1;
		}
		MenuItem items[] = new MenuItem[dataCount];
		String title = StringTable.getString(312);
		for (int i = 0; i < items.length; ++i) {
			if (isEmpty) {
				items[i] = new MenuItem();
				items[i].userEntry = true;
				items[i].flagR = true;
				items[i].boldText = true;
				items[i].flagC = true;
				items[i].setItemKind(10);
				items[i].itemType = 25;
				items[i].setSubtitle(" ");
				items[i].setFillBackground(true);
				items[i].disableWrap(false);
				items[i].setWrapWidth(menu.visibleWidth());
				items[i].setIcon(GameScreen.defaultAvatar);
				items[i].setWrapImage(true);
				items[i].setRawText(" ");
				items[i].setSecondaryText(" ");
				int rowParity = i % 2;
				items[i].extraText = " ";
				items[i].setDataText(" ");
				items[i].computeHeight();
			} else {
				TextAndMediaUtil
						.splitPipeFields15(
								(String) DataStore.storedItems.elementAt(i),
								GameScreen.fieldParts);
				items[i] = new MenuItem();
				items[i].userEntry = true;
				items[i].flagR = true;
				items[i].boldText = true;
				items[i].flagC = true;
				items[i].setItemKind(10);
				items[i].itemType = 25;
				boolean isSnipe = false;
				if (isSnipe = TextAndMediaUtil.setStatusFlag(
						GameScreen.fieldParts[1], items[i]))
					items[i].itemType = 26;
				items[i].setSubtitle(GameScreen.fieldParts[1]);
				if (GameScreen.getUserId().equals(
						GameScreen.fieldParts[1]))
					items[i].itemType = 24;
				items[i].setFillBackground(true);
				items[i].disableWrap(false);
				items[i].setWrapWidth(menu.visibleWidth());
				Image img = TextAndMediaUtil.getGenderImage(
						GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
				items[i].setIcon(img);
				items[i].setWrapImage(true);
				items[i].setRawText(GameScreen.fieldParts[2]);
				TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 4);
				if (GameScreen.fieldParts[3].equals("m")) {
					items[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(64)))
									.append(GameScreen.fieldParts[4]).append(")")
									.toString();
				} else if (GameScreen.fieldParts[3]
						.equals("f")) {
					items[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(65)))
									.append(GameScreen.fieldParts[4]).append(")")
									.toString();
				} else {
					items[i].extraText = GameScreen.fieldParts[4];
				}
				items[i].setDataText(GameScreen.fieldParts[7]);
				items[i].computeHeight();
			}
		}
		menu.setShowTitle(true);
		menu.setItemsCount(items, items.length);
		menu.setTitle(title);
		menu.setOrigin(0, GameScreen.topBar.getHeight() + menu.measureHeight());
		menu.setSize(
				GameScreen.screenWidth,
				GameScreen.screenHeight2 - GameScreen.commandHandler2.getHeight() - GameScreen.topBar.getHeight() - menu.measureHeight() - GameScreen.bottomBar.getHeight());
		GameScreen.commandHandler2.configure(25, true, "");
		GameScreen.commandHandler2.setLimit(GameScreen.actionCode);
		GameScreen.commandHandler2.setPosition(0,
				GameScreen.screenHeight2 - GameScreen.commandHandler2.getHeight() - GameScreen.bottomBar.getHeight());
		if (isEmpty) {
			GameScreen.boardVisible = true;
			menu.selectedLocked = true;
			menu.setEnabled(false);
		} else {
			menu.setEnabled(true);
			GameScreen.boardVisible = false;
		}
		GameScreen.chatMenu = menu;
	}

	/**
	 * Adds each queued record's field 1 to the table with an empty value, which leaves a key set.
	 * A duplicate id only overwrites the same key. The queue is rewound first, so the walk starts
	 * from the front.
	 */
	public static void fillTableFromStack(Hashtable sourceTable) {
		int dataCount = 0;
		if ((dataCount = DataStore.queueItems.size()) > 0) {
			DataStore.queueItems.reset();
			for (int i = 0; i < dataCount; ++i) {
				TextAndMediaUtil
						.splitPipeFields15(
								(String) DataStore.queueItems
										.next(),
								GameScreen.fieldParts);
				sourceTable.put(GameScreen.fieldParts[1], "");
			}
		}
	}

	/**
	 * Copies every entry, overwriting keys that already exist in dest. Entries already in dest
	 * with other keys are left alone.
	 */
	public static void copyHashtable(Hashtable source, Hashtable dest) {
		Enumeration keys = null;
		for (keys = source.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			dest.put(key, source.get(key));
		}
	}

	public static void buildSubPageList() {
		MenuList2 menu = new MenuList2();
		if (TextAndMediaUtil.lCounter == 2) {
			menu.scrollMode = true;
			menu.markChanged(true);
			menu.hasLabel = true;
		}
		menu.setBadge(22);
		menu.defaultLabel = StringTable.getString(488);
		String title = StringTable.getString(488);
		menu.highlight = true;
		menu.hasHeader = true;
		menu.setWidth(GameScreen.screenWidth);
		menu.setEnabled(true);
		MenuItem items[] = new MenuItem[3];
		items[0] = new MenuItem();
		items[0].hasHeader = true;
		items[0].wrap = false;
		items[0].flagD = true;
		items[0].flagR = true;
		items[0].boldText = true;
		items[0].flagC = true;
		items[0].setItemKind(9);
		items[0].itemType = 11;
		items[0].setSubtitle(" ");
		items[0].setFillBackground(true);
		items[0].disableWrap(false);
		items[0].setWrapWidth(menu.visibleWidth());
		items[0].setTextField(true);
		items[0].setDataText(StringTable.getString(489));
		items[0].computeHeight();
		// Sets a shared static margin as a side effect of building this page.
		leftMargin = 1;
		items[1] = new MenuItem();
		if (TextAndMediaUtil.showBadge)
			items[1].bottomAligned = true;
		items[1].setItemKind(15);
		items[1].setTextField(false);
		items[1].setWrapImage(false);
		items[1].setRawText(StringTable.getString(143));
		items[1].setSecondaryText(null);
		items[1].clearValues();
		items[1].setWrapWidth(menu.visibleWidth());
		// An empty first field shows a single space rather than an empty string.
		if (GameScreen.firstField.length() > 0)
			items[1].setDataText(new StringBuffer(String.valueOf(GameScreen.firstField)).append(" ").toString());
		else
			items[1].setDataText(" ");
		items[1].computeHeight();
		// With kCounter 1 the height is computed again after the extra height is added, so the
		// item's size includes it.
		if (TextAndMediaUtil.kCounter == 1) {
			items[1].extraHeight = ScreenBuilder.indent;
			items[1].computeHeight();
		}
		scrollOffset = 2;
		items[2] = new MenuItem();
		items[2].extraHeightB = 0;
		items[2].setItemKind(15);
		items[2].setWrapImage(false);
		items[2].setHeight(FontManager.create().getTextHeight());
		items[2].setRawText(StringTable.getString(153));
		items[2].setSecondaryText(null);
		items[2].setWrapWidth(menu.visibleWidth());
		items[2].setDataText(null);
		items[2].markAuxFlag(true);
		items[2].computeHeight();
		menu.highlight = false;
		menu.setShowTitle(true);
		menu.setItemsCount(items, items.length);
		menu.setTitle(title);
		menu.setOrigin(0, GameScreen.topBar.getHeight() + menu.measureHeight());
		menu.setSize(
				GameScreen.screenWidth,
				GameScreen.screenHeight2 - GameScreen.topBar.getHeight() - menu.measureHeight() - GameScreen.bottomBar.getHeight());
		// Outside scroll mode, selection starts on item 1 and skips the header item. In scroll
		// mode nothing is selected.
		if (TextAndMediaUtil.lCounter != 2)
			menu.setSelectedIndex(1);
		else
			menu.setSelectedIndex(-1);
		GameScreen.subPage = menu;
	}

	public static void buildContactList() {
		MenuList2 menu = new MenuList2();
		if (TextAndMediaUtil.lCounter == 2) {
			menu.scrollMode = true;
			menu.markChanged(true);
			menu.hasLabel = true;
		}
		menu.setBadge(22);
		MenuItem templates[] = new MenuItem[2];
		for (int i = 0; i < templates.length; ++i) {
			templates[i] = new MenuItem();
			templates[i].disableAutoWrap(false);
			templates[i].resetStyleDefault();
		}
		templates[0].setWrapImage(false);
		templates[0].setFillBackground(true);
		templates[0].resetSelectedColor(2978633);
		templates[0].selectedRow = true;
		templates[1].setWrapImage(false);
		templates[1].setFillBackground(true);
		templates[1].resetSelectedColor(2978633);
		templates[1].selectedRow = true;
		int rowHeight = 17;
		if (FontManager.fontMode == 2)
			rowHeight = 27;
		templates[0].setHeight(rowHeight);
		templates[1].setHeight(rowHeight);
		templates[1].setRawText(StringTable.getString(313));
		templates[0].setRawText(StringTable.getString(314));
		menu.defaultLabel = StringTable.getString(313);
		menu.highlight = true;
		menu.hasHeader = true;
		menu.setWidth(GameScreen.screenWidth);
		menu.setEnabled(true);
		menu.setSecondaryItems(templates);
		menu.setFixedTop(-10);
		menu.setFixedBottom(-10);
		int dataCount = DataStore.queueItems.size();
		boolean isEmpty = false;
		String title = StringTable.getString(315);
		// Fewer than 3 queued entries counts as empty. dataCount becomes 0, so the array holds
		// only the trailing menu row and the placeholder loop never runs.
		if (dataCount < 3) {
			isEmpty = true;
			GameScreen.compactLayout = true;
			title = " ";
			dataCount = 0;
		} else {
			GameScreen.compactLayout = false;
			// The queue must be rewound before the loop, because next() below reads sequentially.
			// Without this the reads would start wherever the last reader stopped.
			DataStore.queueItems.reset();
		}
		// One extra slot for the menu row built after the loop. The loop stops at length-1 so it
		// never touches that slot.
		MenuItem userItems[] = new MenuItem[dataCount + 1];
		for (int i = 0; i < userItems.length - 1; ++i) {
			if (isEmpty) {
				title = " ";
				userItems[i] = new MenuItem();
				userItems[i].forceFull = true;
				userItems[i].wrap = true;
				userItems[i].flagR = true;
				userItems[i].boldText = true;
				userItems[i].flagC = true;
				userItems[i].setItemKind(9);
				userItems[i].itemType = 22;
				if (i == userItems.length - 2)
					userItems[i].setSubtitle(GameScreen.getUserId());
				else
					userItems[i].setSubtitle(" ");
				userItems[i].setFillBackground(true);
				userItems[i].disableWrap(false);
				userItems[i].setWrapWidth(menu.visibleWidth());
				userItems[i].setIcon(GameScreen.defaultAvatar);
				userItems[i].setWrapImage(true);
				userItems[i].setRawText(" ");
				int rowParity = i % 2;
				userItems[i].extraText = " ";
				userItems[i].setSecondaryText(" ");
				userItems[i].setSubFooter(" ");
				userItems[i].computeHeight();
			} else {
				// The first entry read goes to the third-last row, the rest shift up by one
				int tempIdx = i;
				i = i == 0 ? userItems.length - 3
						: i <= userItems.length - 3 ? i - 1 : i;
				TextAndMediaUtil
						.splitPipeFields15(
								(String) DataStore.queueItems
										.next(),
								GameScreen.fieldParts);
				userItems[i] = new MenuItem();
				userItems[i].wrap = true;
				userItems[i].flagR = true;
				userItems[i].boldText = true;
				userItems[i].flagC = true;
				userItems[i].setItemKind(9);
				userItems[i].itemType = 22;
				String itemId = null;
				if (i == userItems.length - 2) {
					userItems[i].setSubtitle(GameScreen.getUserId());
					boolean isSnipe = false;
					isSnipe = TextAndMediaUtil.setStatusFlag(GameScreen
							.getUserId(), userItems[i]);
					userItems[i].itemType = 24;
					itemId = GameScreen.fieldParts[2];
					// Only for the row at length-2: field 9 takes the old field 1 value, and
					// fields 1 to 3 are replaced with the local user's id, nickname and gender.
					// The icon, name and gender text below are then built from these replaced
					// values for this row.
					GameScreen.fieldParts[9] = GameScreen.fieldParts[1];
					GameScreen.fieldParts[1] = GameScreen.getUserId();
					GameScreen.fieldParts[2] = GameScreen.nickName;
					if (GameScreen.genderIndex == 0)
						GameScreen.fieldParts[3] = "m";
					else
						GameScreen.fieldParts[3] = "f";
				} else {
					userItems[i].setSubtitle(GameScreen.fieldParts[1]);
					boolean isSnipe = false;
					// For the other rows, the sub-footer numbers the row by its array position
					// plus one, not by its order in the queue.
					itemId = String.valueOf(i + 1);
					if (isSnipe = TextAndMediaUtil.setStatusFlag(GameScreen
							.fieldParts[1], userItems[i]))
						userItems[i].itemType = 23;
					if (GameScreen.getUserId().equals(GameScreen.fieldParts[1]))
						userItems[i].itemType = 24;
				}
				userItems[i].setFillBackground(true);
				userItems[i].disableWrap(false);
				userItems[i].setWrapWidth(menu.visibleWidth());
				Image img = TextAndMediaUtil.getGenderImage(
						GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
				if (ScreenActions.sceneCode == 2 && (img == GameScreen.avatarFallback
						|| img == GameScreen.altAvatar)
						&& !DataStore.imageMap
								.containsKey(GameScreen.fieldParts[1]))
					DataStore.ensureEntry(GameScreen.fieldParts[1]);
				userItems[i].setIcon(img);
				userItems[i].setWrapImage(true);
				userItems[i].setRawText(GameScreen.fieldParts[2]);
				TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 4);
				if (GameScreen.fieldParts[3].equals("m")) {
					userItems[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(64)))
									.append(GameScreen.fieldParts[4])
									.append(StringTable
											.getString(29)).toString();
				} else if (GameScreen.fieldParts[3]
						.equals("f")) {
					userItems[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(65)))
									.append(GameScreen.fieldParts[4])
									.append(StringTable
											.getString(29)).toString();
				} else {
					userItems[i].extraText = GameScreen.fieldParts[4];
				}
				userItems[i].setSecondaryText(new StringBuffer(String.valueOf(GameScreen.fieldParts[9]))
						.append(" ")
						.append(TextAndMediaUtil
								.iconForDate(GameScreen.fieldParts[9]))
						.toString());
				// Row length-3 always gets the star icon and no number. Other rows show a blank
				// sub-footer when field 9 is "2" or empty.
				if (i == userItems.length - 3)
					userItems[i].setLeftImage(GameScreen.starIcon);
				else if (GameScreen.fieldParts[9]
						.equals("2")
						|| GameScreen.fieldParts[9].length() == 0) {
					userItems[i].setSubFooter(" ");
				} else {
					userItems[i].setSubFooter(new StringBuffer(String
							.valueOf(itemId)).append(".").toString());
				}
				userItems[i].computeHeight();
				// Restores the loop counter saved before the row remap, so iteration still visits
				// every record exactly once in read order.
				i = tempIdx;
			}
		}
		// The last row is always the menu row. Its value labels depend on the model index and
		// start page, and only the matching branch sets them; other slots of valueArr keep
		// whatever clearValues left.
		int lastIdx = userItems.length - 1;
		userItems[lastIdx] = new MenuItem();
		userItems[lastIdx].forceFull = true;
		userItems[lastIdx].flagAI = true;
		userItems[lastIdx].flagAB = true;
		userItems[lastIdx].hasHeader = true;
		userItems[lastIdx].setItemKind(12);
		userItems[lastIdx].setWrapImage(false);
		userItems[lastIdx].setHeight(20);
		userItems[lastIdx].setRawText(null);
		userItems[lastIdx].setSecondaryText(null);
		userItems[lastIdx].clearValues();
		if (TextAndMediaUtil.lCounter == 2)
			userItems[lastIdx].extraHeightB = 20;
		switch (TextAndMediaUtil.getModelIndex()) {
			case 5 :
				userItems[lastIdx].valueArr[0] = StringTable.getString(316);
				userItems[lastIdx].valueArr[1] = StringTable.getString(317);
				userItems[lastIdx].valueArr[2] = StringTable.getString(318);
				userItems[lastIdx].valueArr[3] = StringTable.getString(319);
				userItems[lastIdx].valueArr[4] = StringTable.getString(320);
				userItems[lastIdx].valueArr[5] = StringTable.getString(321);
				userItems[lastIdx].valueArr[6] = StringTable.getString(322);
				userItems[lastIdx].valueArr[7] = StringTable.getString(323);
				break;
			default :
				if (TextAndMediaUtil.startPageIndex == 2) {
					menu.hasIndent = true;
					userItems[lastIdx].valueArr[0] = StringTable
							.getString(331);
					userItems[lastIdx].valueArr[1] = StringTable
							.getString(332);
					userItems[lastIdx].valueArr[2] = StringTable
							.getString(333);
					userItems[lastIdx].valueArr[3] = StringTable
							.getString(334);
					userItems[lastIdx].valueArr[4] = StringTable
							.getString(335);
					userItems[lastIdx].valueArr[5] = StringTable
							.getString(336);
				} else if (TextAndMediaUtil.startPageIndex == 4) {
					menu.hasIndent = true;
					userItems[lastIdx].valueArr[0] = StringTable
							.getString(337);
					userItems[lastIdx].valueArr[1] = StringTable
							.getString(338);
					userItems[lastIdx].valueArr[2] = StringTable
							.getString(339);
					userItems[lastIdx].valueArr[3] = StringTable
							.getString(340);
					userItems[lastIdx].valueArr[4] = StringTable
							.getString(341);
					userItems[lastIdx].valueArr[5] = StringTable
							.getString(342);
				} else {
					userItems[lastIdx].valueArr[0] = StringTable
							.getString(324);
					userItems[lastIdx].valueArr[1] = StringTable
							.getString(325);
					userItems[lastIdx].valueArr[2] = StringTable
							.getString(326);
					userItems[lastIdx].valueArr[3] = StringTable
							.getString(327);
					userItems[lastIdx].valueArr[4] = StringTable
							.getString(328);
					userItems[lastIdx].valueArr[5] = StringTable
							.getString(329);
					userItems[lastIdx].valueArr[6] = StringTable
							.getString(330);
				}
				break;
		}
		userItems[lastIdx].computeHeight();
		// The fixed range covers the two remapped rows at length-3 and length-2. In compact layout
		// there are no data rows to pin, so highlighting is turned off instead.
		if (!GameScreen.compactLayout) {
			menu.setFixedBottom(userItems.length - 3);
			menu.setFixedTop(userItems.length - 2);
		} else
			menu.highlight = false;
		menu.setShowTitle(true);
		menu.setItemsCount(userItems, userItems.length);
		menu.setTitle(title);
		menu.setOrigin(0, GameScreen.topBar.getHeight() + menu.measureHeight());
		menu.setSize(
				GameScreen.screenWidth,
				GameScreen.screenHeight2 - GameScreen.commandHandler2.getHeight() - GameScreen.topBar.getHeight() - menu.measureHeight() - GameScreen.bottomBar.getHeight());
		GameScreen.commandHandler2.configure(22, true, "");
		GameScreen.commandHandler2.setLimit(GameScreen.actionCode);
		GameScreen.commandHandler2.setPosition(0,
				GameScreen.screenHeight2 - GameScreen.commandHandler2.getHeight() - GameScreen.bottomBar.getHeight());
		GameScreen.optionsMenu = menu;
		// The same menu instance is published under two screen references.
		GameScreen.photosLayer = menu;
	}

	/**
	 * Allows adding until the stack holds more than maxInitialItems. With the default of 6, a size
	 * of 6 still returns true, so the stack can reach 7.
	 */
	public static boolean canAddToHistory() {
		if (historyStack.size() > maxInitialItems) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * On tab 2 the alternate-name list is checked instead. It uses the same
	 * more-than-maxInitialItems limit as the history stack.
	 */
	public static boolean canAddToPendingList() {
		Vector depositMap = DateFormatter.pendingList;
		if (GameScreen.activeTab == 2) {
			depositMap = alternateNames;
		}
		if (depositMap.size() > maxInitialItems) {
			return false;
		} else {
			return true;
		}
	}
}
