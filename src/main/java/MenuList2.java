/*
 * Keeps a scrollable list of MenuItem rows, works out where each visible row goes, paints it, and
 * tracks which row is selected. Rows live in `items`, with a parallel `itemOffsets` array, and
 * layout always starts at `firstVisible`. `drawList` stacks rows downward until the height is
 * filled. When called with a null Graphics it only positions rows, grows the list from shared
 * stores and rebuilds rows flagged for reload, so the scroll methods can refresh the end flags
 * without painting. `scrollDown` and `scrollUp` either step `selectedIndex` past rows that cannot
 * be selected, or, in scrollMode, move a pixel scroll held in `scrollPixels` and `scrollOffset`.
 * The selection getters read `touchIndex` in `inputMode` 2 and `selectedIndex` otherwise, and
 * `handleTouch` hit-tests the positions set by the last layout pass, so rows must be set before
 * `setSize` or `resize`.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * Scrollable list of MenuItem rows with an optional header row, two pinned secondary rows and a
 * scrollbar thumb; selection is kept as selectedIndex for key input and touchIndex when
 * TextAndMediaUtil.inputMode is 2.
 */
public final class MenuList2 implements Sized {

	private int width;
	private int height;
	private int screenWidth;
	private int originX;
	private int originY;
	private int padding;
	private int margin;
	private int lineHeight;
	private int itemHeight;
	/**
	 * Index of the first row laid out. `drawList`, `handleTouch` and the scrollbar thumb position
	 * all start from here.
	 */
	private int firstVisible = 0;
	private int trackLength;
	private int thumbLength;
	private float thumbRatio;
	private int visibleCount;
	private boolean scrollable = false;
	private int thumbX;
	private int thumbY;
	/**
	 * Loop cursor shared by `drawList` and `handleTouch`. After a pass it holds the row where
	 * layout stopped, or `itemCount`.
	 */
	private int drawIndex;
	private int selectedIndex = 0;
	/**
	 * Selection used when `TextAndMediaUtil.inputMode` is 2. The value -10 means no row is
	 * touched; the scroll methods set it, and `hasSelection`, `selectedType`, `selectedId` and
	 * `isSelectedFlag` test for it.
	 */
	private int touchIndex = 0;
	private String title = " ";
	private boolean showTitle = false;
	private String ellipsis = StringTable.getString(30);
	private int titleWidth;
	private int titleHeight = 22;
	private FontManager font = null;
	private FontManager altFont = null;
	private int textColor = 4222660;
	private static boolean dirtyFlag = false;
	private boolean fontReady = false;
	public static int sizeClass = 0;
	public static int spacing = 0;
	private Sprite cursorSprite = null;
	private boolean cursorVisible = false;
	private int rowHeight = 20;
	private int rowState;
	public static int columnGap = 3;
	public static int iconGap = 0;
	private static int titleGap = 3;
	public static int frameGap = 8;
	public static int inset = 4;
	private static int borderWidth = 3;
	private static int borderStep = 1;
	public static int hitGap = 0;
	private static int hitStep = 1;
	private static int hitPad = 4;
	private static int hitBias = 1;
	private MenuItem[] items = null;
	private boolean enabled = true;
	/**
	 * Row index before which `secondaryItems[0]` is drawn. Its companion below does the same for
	 * `secondaryItems[1]`. The value -10 means no pinned row.
	 */
	private int topFixedIndex = -10;
	private int bottomFixedIndex = -10;
	private MenuItem[] secondaryItems = null;
	public boolean hasHeader = false;
	public static int modeIndex = 1;
	/**
	 * One offset per row, kept in step with `items` by the push and shift methods. It may be null,
	 * in which case the offset getters return 0.
	 */
	private int[] itemOffsets = null;
	/**
	 * Number of live rows, which can be smaller than `items.length` after `matchAt` removes one.
	 * Loops therefore bound on this value, not on the array length.
	 */
	private int itemCount = 0;
	private boolean wrapEnabled = true;
	public boolean selectedLocked = false;
	private int selectionCount = 0;
	public boolean scrollMode = false;
	private int fillColor = 16777215;
	public boolean highlight = false;
	public int extraOffset = 0;
	public boolean hasIndent = false;
	private boolean clipEnabled = true;
	public static int groupIndex = 0;
	private boolean changed = false;
	public boolean circular = true;
	private boolean autoScroll = false;
	private int autoStartIndex = 0;
	private boolean smoothFlag = false;
	public boolean scrollPastEnd = false;
	private boolean pendingScroll = false;
	private boolean smoothScroll = false;
	private int smoothPixels = 0;
	private boolean smoothDone = false;
	private int smoothTarget = 0;
	/**
	 * Total pixels scrolled in scrollMode. It grows in `scrollDown`, shrinks in `scrollUp` and
	 * never goes below 0 there.
	 */
	private int scrollPixels = 0;
	public static int scrollStep = 10;
	/**
	 * Vertical shift, zero or negative, applied to rows in scrollMode. It tells how far the top of
	 * the `firstVisible` row lies above the list origin.
	 */
	private int scrollOffset = 0;
	public boolean allowNone = false;
	public boolean layoutMode = false;
	private int scrollLimit = 0;
	/**
	 * The value -1000 means the scroll step falls back to `scrollStep`. Any other value is used as
	 * the per-call step in scrollMode.
	 */
	private int scrollTarget = -1000;
	private boolean menuOpen = false;
	private static int hintGap = 6;
	private int selectedColor = 16777215;
	private boolean locked = false;
	private boolean spareFlag = false;
	private String rowText = "";
	private int rowFont = Colors.colorWhite;
	private int headerColor = 2978633;
	private int rowAlign = 0;
	private boolean hasStatus = false;
	private String statusText = null;
	private int statusWidth;
	public static int headerOffset = 0;
	private boolean compact = false;
	private Image preview = null;
	private boolean useAltRegistry = false;
	private Image backdrop = null;
	public String hintText = " ";
	public String statusLine = " ";
	public String headerText = " ";
	/**
	 * Set true when the pixel scroll is back at position 0. `isAtTop` returns it, and in the
	 * header band it puts the off icon over the first arrow.
	 */
	private boolean moreBelow = true;
	/**
	 * Set true once the last row has been scrolled into view. `isAtBottom` returns it, and it puts
	 * the off icon over the second arrow.
	 */
	private boolean moreAbove = false;
	private static int badgeLeft = 3;
	private static int badgeRight = 4;
	private static int badgeTop = 3;
	public String defaultLabel = StringTable.getString(411);
	public boolean hasLabel = false;
	/**
	 * Value that `selectedType` returns in place of a row type when `inputMode` is 2 and nothing
	 * is touched.
	 */
	private int badge = -2;
	private boolean inactive = false;

	/**
	 * The row height follows the font's text height. A text height below 16 is raised to 17; for
	 * example, 14 becomes 17 while 16 stays 16.
	 */
	public MenuList2() {
		this.screenWidth = GameScreen.listWidth;
		this.font = FontManager.create();
		if (modeIndex == 2) {
			this.font.resetSizes(2);
		}

		this.font.setAlignment(0);
		this.lineHeight = this.font.getTextHeight();
		this.itemHeight = this.lineHeight;
		if (this.itemHeight < 16) {
			this.itemHeight = 17;
		}

		this.firstVisible = 0;
		this.padding = 4;
		this.margin = 4;
	}

	/**
	 * Adds one to the offset of every live row and does nothing when no offsets are set.
	 */
	public final void tickOffsets() {
		if (this.itemOffsets != null) {
			for (int idx = 0; idx < this.itemCount; idx++) {
				this.itemOffsets[idx]++;
			}
		}

	}

	/**
	 * Moves every row and offset down one slot and drops the last row. Slot 0 keeps its old item,
	 * so it now also appears in slot 1. Its offset becomes one less than the shifted value; for
	 * example, offsets [5,4,3] become [4,5,4]. A single-row list is left unchanged.
	 */
	public final void shiftOffsetsDown() {
		if (this.itemCount != 1) {
			int last = this.itemCount - 1;

			for (int idx = last; idx > 0; idx--) {
				this.items[idx] = this.items[idx - 1];
				if (this.itemOffsets != null) {
					this.itemOffsets[idx] = this.itemOffsets[idx - 1];
				}
			}

			if (this.itemOffsets != null) {
				this.itemOffsets[0] = this.itemOffsets[1] - 1;
			}
		}

	}

	/**
	 * Drops the last row, shifts the rest down and puts `item` first, with an offset equal to the
	 * old first offset plus `offset`. For example, [10,9,8] with offset 1 becomes [11,10,9].
	 * Offsets must be set whenever there is more than one row. Any pending smooth-scroll shift is
	 * cleared so the new first row is not drawn displaced.
	 */
	public final void pushFront(MenuItem item, int offset) {
		if (this.smoothScroll) {
			this.smoothPixels = 0;
		}

		if (this.itemCount == 1) {
			this.items[0] = item;
		} else {
			int last = this.itemCount - 1;

			for (int idx = last; idx > 0; idx--) {
				this.items[idx] = this.items[idx - 1];
				this.itemOffsets[idx] = this.itemOffsets[idx - 1];
			}

			this.items[0] = item;
			this.itemOffsets[0] = this.itemOffsets[1] + offset;
		}

	}

	public final int firstOffset() {
		return this.itemOffsets == null ? 0 : this.itemOffsets[0];
	}

	public final int lastOffset() {
		return this.itemOffsets == null ? 0 : this.itemOffsets[this.itemCount - 1];
	}

	public final int offsetAt(int idx) {
		return this.itemOffsets == null ? 0 : this.itemOffsets[idx];
	}

	/**
	 * Drops the first row, shifts the rest up and appends `item`, with an offset equal to the
	 * previous last offset plus `offset`. For example, [10,9,8] with offset -1 becomes [9,8,7].
	 */
	public final void pushBack(MenuItem item, int offset) {
		if (this.itemCount == 1) {
			this.items[0] = item;
		} else {
			for (int idx = 1; idx < this.itemCount; idx++) {
				this.items[idx - 1] = this.items[idx];
				this.itemOffsets[idx - 1] = this.itemOffsets[idx];
			}

			this.items[this.itemCount - 1] = item;
			this.itemOffsets[this.itemCount - 1] = this.itemOffsets[this.itemCount - 2] + offset;
		}

	}

	/**
	 * Depends on `padding`, which `drawList` and `handleTouch` set to 2 when the list scrolls and
	 * to 0 otherwise. A width of 240 therefore gives 236 or 240, depending on the last layout
	 * pass.
	 */
	public final int visibleWidth() {
		return this.width - (this.padding << 1);
	}

	public final void setEnabled(boolean value) {
		this.enabled = value;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * The third argument is passed to `setItemsCount` as the live row count.
	 */
	public final void setItemAt(MenuItem item, int idx, int offset) {
		this.items[idx] = item;
		this.setItemsCount(this.items, offset);
	}

	/**
	 * Offsets are stored before the count is applied. The push methods later index this array up
	 * to `count - 1`, so it needs that many entries.
	 */
	public final void setItems(MenuItem[] newItems, int count, int[] offsets) {
		this.itemOffsets = offsets;
		this.setItemsCount(newItems, count);
	}

	/**
	 * Sums the heights of the first `count` rows. The list counts as scrollable only when that
	 * total exceeds the height and `wrapEnabled` is still set, and an empty list never scrolls.
	 * The thumb length is derived from the track (height minus 6) and the total, with a floor of 5
	 * pixels. A null array changes nothing.
	 */
	public final void setItemsCount(MenuItem[] newItems, int count) {
		if (newItems != null) {
			this.items = newItems;
			this.itemCount = count;
			this.trackLength = this.height - 6;
			int total = 0;
			int idx = 0;
			while (true) {
				if (idx >= count) {
					if (total > this.height) {
						this.scrollable = true;
					} else {
						this.scrollable = false;
					}

					if (!this.wrapEnabled) {
						this.scrollable = false;
					}

					int last;
					if (count > 0) {
						last = count - 1;
						if (last <= 1) {
							;
						}
					} else {
						this.scrollable = false;
					}

					this.thumbRatio = (float) this.trackLength - (float) total / (float) this.trackLength;
					this.thumbLength = (int) this.thumbRatio;
					if (this.thumbLength < 5) {
						this.thumbLength = 5;
					}
					break;
				}

				total += this.items[idx].getHeight();
				++idx;
			}

		}
	}

	/**
	 * Clears `wrapEnabled` whatever the argument is. Only `setItemsCount` checks that flag, so
	 * later calls there never mark the list scrollable.
	 */
	public final void disableBorder(boolean value) {
		this.wrapEnabled = false;
	}

	/**
	 * Same measuring as `setItemsCount`, but the count is the array length and `wrapEnabled` is
	 * not consulted.
	 */
	public final void setItemList(MenuItem[] newItems) {
		if (newItems != null) {
			this.items = newItems;
			this.itemCount = this.items.length;
			this.trackLength = this.height - 6;
			int total = 0;
			int idx = 0;
			while (true) {
				if (idx >= this.itemCount) {
					if (total > this.height) {
						this.scrollable = true;
					} else {
						this.scrollable = false;
					}

					int last;
					if (this.itemCount > 0) {
						last = this.itemCount - 1;
						if (last <= 1) {
							;
						}
					} else {
						this.scrollable = false;
					}

					this.thumbRatio = (float) this.trackLength - (float) total / (float) this.trackLength;
					this.thumbLength = (int) this.thumbRatio;
					if (this.thumbLength < 5) {
						this.thumbLength = 5;
					}
					break;
				}

				total += this.items[idx].getHeight();
				++idx;
			}

		}
	}

	/**
	 * Rows beyond the array or null slots are skipped, so a count larger than the array does not
	 * fail.
	 */
	public final void refreshWrapTexts() {
		for (int idx = 0; idx < this.itemCount; idx++) {
			if (idx < this.items.length && this.items[idx] != null) {
				this.items[idx].loadIndexImages();
			}
		}

	}

	/**
	 * Rows of kind 19 are left alone. An icon is replaced only when the cache returns an image, so
	 * a cache miss keeps the current icon.
	 */
	public final void refreshWrapImages() {
		for (int idx = 0; idx < this.itemCount; idx++) {
			if (idx < this.items.length && this.items[idx] != null && this.items[idx].getItemKind() != 19) {
				Image image;
				if ((image = TextAndMediaUtil.getCachedImage(this.items[idx].getSubtitle())) != null) {
					this.items[idx].setIcon(image);
				}
			}
		}

	}

	/**
	 * Like `refreshWrapImages` but uses `getImageCached`, and it also unhides the icon whenever an
	 * image is found.
	 */
	public final void reloadCachedImages() {
		for (int idx = 0; idx < this.itemCount; idx++) {
			if (idx < this.items.length && this.items[idx] != null && this.items[idx].getItemKind() != 19) {
				Image image;
				if ((image = TextAndMediaUtil.getImageCached(this.items[idx].getSubtitle())) != null) {
					this.items[idx].setIconHidden(false);
					this.items[idx].setIcon(image);
				}
			}
		}

	}

	/**
	 * Subtitles that are not integers are skipped quietly; numeric ones are looked up in
	 * DataStore.thumbnailCache.
	 */
	public final void reloadImages() {
		for (int idx = 0; idx < this.itemCount; idx++) {
			if (idx < this.items.length && this.items[idx] != null) {
				try {
					int parsed = Integer.parseInt(this.items[idx].getSubtitle());
					// The cache is keyed by Integer objects, so the parsed subtitle is boxed
					// before the lookup.
					Integer key = new Integer(parsed);
					Image image;
					if ((image = (Image) DataStore.thumbnailCache.get(key)) != null) {
						this.items[idx].setLeftImage(image);
					}
				} catch (NumberFormatException ignored) {
					;
				}
			}
		}

	}

	/**
	 * For every row except kind 19, `isFriend` decides which way each type code is mapped; types
	 * with no pair are left unchanged. When it returns true, 1→2, 7→29, 9→30, 20→21, 22→23 and
	 * 25→26. When it returns false the reverse pairs apply: 2→1, 21→20, 23→22, 26→25, 29→7 and
	 * 30→9. Applying the same answer twice leaves the type stable.
	 */
	public final void toggleStates() {
		for (int idx = 0; idx < this.itemCount; idx++) {
			if (idx < this.items.length && this.items[idx] != null && this.items[idx].getItemKind() != 19) {
				boolean active;
				if (active = TextAndMediaUtil.isFriend(this.items[idx].getSubtitle(), this.items[idx])) {
					switch (this.items[idx].itemType) {
						case 1 :
							this.items[idx].itemType = 2;
						case 2 :
						case 4 :
						case 5 :
						case 6 :
						case 8 :
						case 10 :
						case 11 :
						case 12 :
						case 13 :
						case 14 :
						case 15 :
						case 16 :
						case 17 :
						case 18 :
						case 19 :
						case 21 :
						case 23 :
						case 24 :
						case 26 :
						case 27 :
						case 28 :
						default :
							break;
						case 7 :
							this.items[idx].itemType = 29;
							break;
						case 9 :
							this.items[idx].itemType = 30;
							break;
						case 20 :
							this.items[idx].itemType = 21;
							break;
						case 22 :
							this.items[idx].itemType = 23;
							break;
						case 25 :
							this.items[idx].itemType = 26;
					}
				} else {
					switch (this.items[idx].itemType) {
						case 2 :
							this.items[idx].itemType = 1;
							break;
						case 3 :
						case 4 :
						case 5 :
						case 6 :
						case 7 :
						case 8 :
						case 9 :
						case 10 :
						case 11 :
						case 12 :
						case 13 :
						case 14 :
						case 15 :
						case 16 :
						case 17 :
						case 18 :
						case 19 :
						case 20 :
						case 22 :
						case 24 :
						case 25 :
						case 27 :
						case 28 :
						default :
							break;
						case 21 :
						case 23 :
						case 26 :
							this.items[idx].itemType = this.items[idx].itemType - 1;
							break;
						case 29 :
							this.items[idx].itemType = 7;
							break;
						case 30 :
							this.items[idx].itemType = 9;
					}
				}
			}
		}

	}

	/**
	 * A null argument keeps the previous pair. `drawList` indexes slots 0 and 1 whenever a pinned
	 * index matches, so the array needs two entries.
	 */
	public final void setSecondaryItems(MenuItem[] secondary) {
		if (secondary != null) {
			this.secondaryItems = secondary;
		}

	}

	public final void setFixedTop(int value) {
		this.topFixedIndex = value;
	}

	public final void setFixedBottom(int value) {
		this.bottomFixedIndex = value;
	}

	/**
	 * Resets the shared static flag for every instance; the argument is not used.
	 */
	public static void resetStatic(boolean value) {
		dirtyFlag = false;
	}

	/**
	 * The target row is `touchIndex` in `inputMode` 2 when a row is touched, and `selectedIndex`
	 * otherwise. An index outside 0..itemCount-1 is ignored without error. The selection getters
	 * and setters below resolve the row the same way.
	 */
	public final void setSelectedText(String text) {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx >= 0 && idx < this.itemCount) {
			this.items[idx].setDataText(text);
		}
	}

	/**
	 * Does nothing for a negative index or one at or beyond `itemCount`.
	 */
	public final void setTextAt(String text, int idx) {
		if (idx >= 0) {
			if (idx < this.itemCount) {
				this.items[idx].setDataText(text);
			}
		}
	}

	public final void setWidth(int value) {
		this.width = value;
	}

	public final void setHeight(int value) {
		this.height = value;
	}

	/**
	 * Reads the height of row 0, so rows must be set first. The visible row count is the height
	 * minus both margins, divided by the row height; for example, a height of 108, margin 4 and
	 * rows of 20 give 100/20 = 5. The scrollable flag that is kept comes from the total-height
	 * test below, which also recomputes the thumb as `setItemsCount` does.
	 */
	public final void setSize(int newWidth, int newHeight) {
		this.width = newWidth;
		this.itemHeight = this.items[0].getHeight();
		this.height = newHeight;
		this.visibleCount = (this.height - 2 * this.margin) / this.itemHeight;
		if (this.visibleCount >= this.itemCount) {
			this.scrollable = false;
		} else {
			this.scrollable = true;
		}

		this.trackLength = this.height - 6;
		int total = 0;
		int idx = 0;
		while (true) {
			if (idx >= this.itemCount) {
				if (total > this.height) {
					this.scrollable = true;
				} else {
					this.scrollable = false;
				}

				int last;
				if (this.itemCount > 0) {
					last = this.itemCount - 1;
					if (last <= 1) {
						;
					}
				} else {
					this.scrollable = false;
				}

				this.thumbRatio = (float) this.trackLength - (float) total / (float) this.trackLength;
				this.thumbLength = (int) this.thumbRatio;
				if (this.thumbLength < 5) {
					this.thumbLength = 5;
				}
				break;
			}

			total += this.items[idx].getHeight();
			++idx;
		}

	}

	/**
	 * Only the y coordinate is kept; `originX` is set to 0.
	 */
	public final void setOrigin(int x1, int y1) {
		this.originX = 0;
		this.originY = y1;
	}

	/**
	 * Returns the empty string when no row is selected or the index is out of range.
	 */
	public final String selectedText() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return "";
		}

		if (idx >= this.itemCount) {
			return "";
		} else {
			return this.items[idx].getLabel();
		}
	}

	/**
	 * In `inputMode` 2 with no touched row it returns `badge`. Otherwise it returns the row's
	 * `itemType`, or -1 when the index is out of range or the list is disabled.
	 */
	public final int selectedType() {
		int idx;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex == -10) {
			idx = this.badge;
		} else {
			idx = this.selectedIndex;
			if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
				idx = this.touchIndex;
			}

			if (idx < 0) {
				idx = -1;
			} else if (idx >= this.itemCount) {
				idx = -1;
			} else if (this.enabled) {
				idx = this.items[idx].itemType;
			} else {
				idx = -1;
			}
		}

		return idx;
	}

	/**
	 * Sets `changed` whatever the argument is. Once it is set, scrollMode layout stops subtracting
	 * 10 pixels per row.
	 */
	public final void markChanged(boolean value) {
		this.changed = true;
	}

	private void drawList(Graphics graphics) {
		// without a graphics context, grow the list when its backing store holds more entries
		if (graphics == null) {
			if (GameScreen.currentScreen == 26 && TextAndMediaUtil.inputMode == 2 && GameScreen.activeTab == 0) {
				int size = DataStore.messageLines.size();
				if (this.itemCount < size) {
					// New entries go to the front and the existing rows move to the back. For
					// example, a store of 5 and 3 rows gives `missing` 2, so slots 0–1 are built
					// and slots 2–4 take the old rows 0–2. Here the built rows read the store
					// backwards: slot 0 uses element 4 and slot 1 uses element 3.
					int missing = size - this.itemCount;
					MenuItem[] newItems = new MenuItem[size];

					for (int idx = 0; idx < size; idx++) {
						if (idx >= missing) {
							newItems[idx] = this.items[idx - missing];
						} else {
							int rev = size - 1 - idx;
							MenuItem item = DateFormatter.buildIndexedItem((String) DataStore.messageLines.elementAt(rev), rev);
							item.resetStyleDefault();
							newItems[idx] = item;
						}
					}

					int[] offs = new int[newItems.length];

					// Offsets count down from the last slot; for 5 rows they are 4,3,2,1,0.
					for (int idx = 0; idx < offs.length; idx++) {
						offs[idx] = offs.length - 1 - idx;
					}

					this.setItems(newItems, newItems.length, offs);
				}
			} else if (GameScreen.currentScreen == 18 && TextAndMediaUtil.inputMode == 2) {
				int size = DataStore.storedItems.size();
				if (this.itemCount < size) {
					int missing = size - this.itemCount;
					MenuItem[] newItems = new MenuItem[size];
					DataStore.storedItems.elementAt(0);

					// This store is read in forward order, and the offsets built below simply run
					// 0,1,2 and so on.
					for (int idx = 0; idx < size; idx++) {
						if (idx >= missing) {
							newItems[idx] = this.items[idx - missing];
						} else {
							MenuItem item = DateFormatter.createItem((String) DataStore.storedItems.elementAt(idx),
									this);
							item.resetStyleDefault();
							newItems[idx] = item;
						}
					}

					int[] offs = new int[newItems.length];

					for (int idx = 0; idx < offs.length; idx++) {
						offs[idx] = idx;
					}

					this.setItems(newItems, newItems.length, offs);
				}
			} else if (GameScreen.currentScreen == 67 && TextAndMediaUtil.inputMode == 2) {
				int size = MessageReaderThread.messageHistory.size();
				if (this.itemCount < size) {
					int missing = size - this.itemCount;
					MenuItem[] newItems = new MenuItem[size];

					// Missing rows are built from the start of `messageHistory`, with ascending
					// offsets, as for the stored-items screen.
					for (int idx = 0; idx < size; idx++) {
						if (idx >= missing) {
							newItems[idx] = this.items[idx - missing];
						} else {
							String text = (String) MessageReaderThread.messageHistory.elementAt(idx);
							MenuItem item = DateFormatter.buildContactItem(text);
							item.resetStyleDefault();
							newItems[idx] = item;
						}
					}

					int[] offsets = new int[newItems.length];

					for (int idx = 0; idx < offsets.length; idx++) {
						offsets[idx] = idx;
					}

					this.setItems(newItems, newItems.length, offsets);
				}
			}
		}

		// The header text is reset to the title on every pass. It may be replaced with
		// `defaultLabel` below once the header row has scrolled away.
		this.rowText = this.title;
		// A disabled list still grows from its stores above, but nothing is laid out or painted.
		if (!this.enabled) {
			return;
		}

		if (graphics != null && this.highlight) {
			int color = graphics.getColor();
			graphics.setColor(this.fillColor);
			graphics.fillRect(this.originX, this.originY, this.width, this.height);
			graphics.setColor(color);
		}

		// In scrollMode with key input, rows start right at the origin instead of below the
		// margin.
		int topMargin = this.margin;
		if (this.scrollMode && TextAndMediaUtil.inputMode != 2) {
			topMargin = 0;
		}

		if (graphics != null && this.scrollMode && this.highlight) {
			int color = graphics.getColor();
			graphics.setColor(16777215);
			graphics.fillRect(this.originX, this.originY, this.width, this.height);
			graphics.setColor(color);
		}

		// A scrolling list uses padding 2 on each side, leaving room for the thumb. A
		// non-scrolling one uses padding 0 and trims 1 pixel. For a width of 240, rows are 236 and
		// 239 wide respectively.
		int scrollbarGap = 0;
		if (this.scrollable) {
			this.padding = 2;
		} else {
			this.padding = 0;
			scrollbarGap = 1;
		}

		int x0 = this.originX;
		int y0 = this.originY + topMargin;
		if (graphics != null) {
			graphics.setColor(this.textColor);
		}

		this.drawIndex = this.firstVisible;
		// `y0` moves only for pinned rows and the adjustments below. Each row is placed at `y0`
		// plus `shift`, which accumulates row heights. On screens 14, 25 and 26 it starts at
		// `groupIndex`. Smooth scrolling adds `smoothPixels`, which `scrollDown` makes negative,
		// lifting every row.
		int shift = 0;
		if (GameScreen.currentScreen == 14 || GameScreen.currentScreen == 25 || GameScreen.currentScreen == 26) {
			shift = groupIndex;
		}

		if (TextAndMediaUtil.smoothScrollSupported) {
			shift += this.smoothPixels;
		}

		// Pixels consumed so far, used only to decide when the viewport is full. It starts from
		// the same smooth-scroll shift.
		int used = 0;
		if (TextAndMediaUtil.smoothScrollSupported) {
			used = 0 + this.smoothPixels;
		}

		if (this.firstVisible == 1) {
			y0 += this.extraOffset;
		}

		// When the second-to-last row is first, layout moves up 16 pixels and the clip extends 16
		// lower. Clearing `clipEnabled` also makes pinned rows full width and stops `paint` from
		// drawing the title.
		if (this.hasIndent && this.firstVisible == this.itemCount - 2) {
			y0 -= 16;
			this.clipEnabled = false;
			if (graphics != null) {
				if (GameScreen.currentScreen == 42) {
					graphics.setClip(0, 0, GameScreen.listWidth, GameScreen.screenHeight2);
				} else {
					graphics.setClip(this.originX, y0, this.width, this.height + 16);
				}
			}
		} else {
			this.clipEnabled = true;
			if (graphics != null) {
				if (GameScreen.currentScreen == 42) {
					graphics.setClip(0, 0, GameScreen.listWidth, GameScreen.screenHeight2);
				} else {
					graphics.setClip(this.originX, this.originY, this.width, this.height);
				}
			}
		}

		for (int i = 0; i < this.itemCount && this.drawIndex < this.itemCount; i++) {
			// A pinned row is drawn just above the row it is attached to, and it pushes later rows
			// down by its own height.
			if (this.topFixedIndex == this.drawIndex) {
				if (this.scrollMode) {
					this.secondaryItems[0].setPosition2(x0, y0 + shift + this.scrollOffset);
				} else {
					this.secondaryItems[0].setPosition2(x0, y0 + shift);
				}

				if (this.clipEnabled) {
					this.secondaryItems[0].setWidth(this.width - (this.padding << 1) - scrollbarGap);
				} else {
					this.secondaryItems[0].setWidth(this.width);
				}

				y0 += this.secondaryItems[0].getHeight();
				if (graphics != null) {
					this.secondaryItems[0].paint(graphics, 0);
				}
			}

			if (this.bottomFixedIndex == this.drawIndex) {
				// If the header is on and the pinned bottom row is the first one drawn, the pinned
				// row is not drawn and the header shows `defaultLabel` instead. The else branch
				// shows the same label once the list has scrolled past the pinned index.
				if (this.hasHeader && i == 0) {
					this.rowText = this.defaultLabel;
				} else {
					if (this.scrollMode) {
						this.secondaryItems[1].setPosition2(x0, y0 + shift + this.scrollOffset);
					} else {
						this.secondaryItems[1].setPosition2(x0, y0 + shift);
					}

					if (this.clipEnabled) {
						this.secondaryItems[1].setWidth(this.width - (this.padding << 1) - scrollbarGap);
					} else {
						this.secondaryItems[1].setWidth(this.width);
					}

					y0 += this.secondaryItems[1].getHeight();
					if (graphics != null) {
						this.secondaryItems[1].paint(graphics, 0);
					}
				}
			} else if (this.hasHeader && this.bottomFixedIndex != -10 && this.firstVisible > this.bottomFixedIndex) {
				this.rowText = this.defaultLabel;
			}

			// Every row gets a filled background except the selected one, which is how the
			// selection shows. `touchIndex` decides this in `inputMode` 2, and `selectedIndex`
			// otherwise unless `selectedLocked` is set.
			this.items[this.drawIndex].setFillBackground(true);
			if (this.scrollMode) {
				// ScrollMode has no key selection, so `selectedIndex` is forced to -1 on each row.
				this.selectedIndex = -1;
			}

			if (TextAndMediaUtil.inputMode == 2) {
				if (this.touchIndex == this.drawIndex) {
					this.items[this.drawIndex].setFillBackground(false);
				}
			} else if (this.selectedIndex == this.drawIndex && !this.selectedLocked && TextAndMediaUtil.inputMode != 2) {
				this.items[this.drawIndex].setFillBackground(false);
			}

			if (this.scrollMode) {
				this.items[this.drawIndex].setPosition2(x0, y0 + shift + this.scrollOffset);
			} else {
				this.items[this.drawIndex].setPosition2(x0, y0 + shift);
			}

			this.items[this.drawIndex].setWidth(this.width - (this.padding << 1) - scrollbarGap);
			int reload;
			// rows flagged for reload are rebuilt from their backing store before painting
			if ((reload = this.items[this.drawIndex].getIndent()) > 0) {
				this.items[this.drawIndex].setIndent(0);
				if (reload == 11) {
					int source;
					if ((source = this.items[this.drawIndex].getPadding()) == 0) {
						// Source 0 maps row r to element size-1-r, and only when the store and
						// list sizes match. Up to two following rows that carry the same reload
						// mark are rebuilt too. For example, with size 10 and `drawIndex` 3,
						// elements 6, 5 and 4 are used.
						int size = DataStore.messageLines.size();
						int row = this.drawIndex;
						if (size == this.itemCount) {
							int rev = size - 1 - row;
							MenuItem item = DateFormatter.buildIndexedItem((String) DataStore.messageLines.elementAt(rev), rev);
							item.resetStyleDefault();
							this.items[row] = item;

							for (int n = 0; n < 2; n++) {
								int next;
								if (++row >= 0 && row < this.itemCount && (next = size - 1 - row) >= 0 && next < size) {
									int indent = this.items[row].getIndent();
									int kind = this.items[row].getPadding();
									if (indent == 11 && kind == 0) {
										MenuItem nextItem = DateFormatter
												.buildIndexedItem((String) DataStore.messageLines.elementAt(next), next);
										nextItem.resetStyleDefault();
										this.items[row] = nextItem;
									}
								}
							}
						}
					} else if (1 == source) {
						// Same reverse mapping and two-row lookahead as source 0, applied to
						// `GameScreen.itemList`.
						int size = GameScreen.itemList.size();
						int row = this.drawIndex;
						if (size == this.itemCount) {
							MenuItem item = DateFormatter
									.buildEntryItem((String) GameScreen.itemList.elementAt(size - 1 - row));
							item.resetStyleDefault();
							this.items[row] = item;

							for (int n = 0; n < 2; n++) {
								int next;
								if (++row >= 0 && row < this.itemCount && (next = size - 1 - row) >= 0 && next < size) {
									int indent = this.items[row].getIndent();
									int kind = this.items[row].getPadding();
									if (indent == 11 && kind == 1) {
										MenuItem nextItem = DateFormatter
												.buildEntryItem((String) GameScreen.itemList.elementAt(next));
										nextItem.resetStyleDefault();
										this.items[row] = nextItem;
									}
								}
							}
						}
					} else if (2 == source) {
						// Same reverse mapping and lookahead, applied to `ScreenActions.entries`.
						int size = ScreenActions.entries.size();
						int row = this.drawIndex;
						if (size == this.itemCount) {
							MenuItem item = DateFormatter
									.buildCardItem((String) ScreenActions.entries.elementAt(size - 1 - row));
							item.resetStyleDefault();
							this.items[row] = item;

							for (int n = 0; n < 2; n++) {
								int next;
								if (++row >= 0 && row < this.itemCount && (next = size - 1 - row) >= 0 && next < size) {
									int indent = this.items[row].getIndent();
									int kind = this.items[row].getPadding();
									if (indent == 11 && kind == 2) {
										MenuItem nextItem = DateFormatter
												.buildCardItem((String) ScreenActions.entries.elementAt(next));
										nextItem.resetStyleDefault();
										this.items[row] = nextItem;
									}
								}
							}
						}
					} else if (3 == source) {
						// Same reverse mapping and lookahead, applied to
						// `MessageReaderThread.boardEntries`.
						int size = MessageReaderThread.boardEntries.size();
						int row = this.drawIndex;
						if (size == this.itemCount) {
							MenuItem item = DateFormatter
									.buildLabelItem((String) MessageReaderThread.boardEntries.elementAt(size - 1 - row));
							item.resetStyleDefault();
							this.items[row] = item;

							for (int n = 0; n < 2; n++) {
								int next;
								if (++row >= 0 && row < this.itemCount && (next = size - 1 - row) >= 0 && next < size) {
									int indent = this.items[row].getIndent();
									int kind = this.items[row].getPadding();
									if (indent == 11 && kind == 3) {
										MenuItem nextItem = DateFormatter
												.buildLabelItem((String) MessageReaderThread.boardEntries.elementAt(next));
										nextItem.resetStyleDefault();
										this.items[row] = nextItem;
									}
								}
							}
						}
					} else if (4 == source) {
						// Source 4 maps rows forward, row r to element r, and rebuilds only this
						// row.
						int size = MessageReaderThread.messageHistory.size();
						if (this.drawIndex < size) {
							MenuItem item = DateFormatter
									.buildContactItem((String) MessageReaderThread.messageHistory.elementAt(this.drawIndex));
							this.items[this.drawIndex] = item;
						}
					}
				} else if (reload == 10) {
					// Mark 10 rebuilds this row from `storedItems` in forward order, when the
					// store has that many entries.
					int size = DataStore.storedItems.size();
					if (this.drawIndex < size) {
						MenuItem item = DateFormatter
								.createItem((String) DataStore.storedItems.elementAt(this.drawIndex), this);
						item.resetStyleDefault();
						this.items[this.drawIndex] = item;
					}
				} else if (reload == 7) {
					// Source 1 rebuilds from `historyStack`. Source 0 rebuilds from `pendingList`,
					// or from `alternateNames` when tab 2 is active.
					int source = this.items[this.drawIndex].getPadding();
					if (1 == source) {
						MenuItem item = DateFormatter.buildEntryItem(DateFormatter.historyStack, this.drawIndex);
						item.resetStyleDefault();
						this.items[this.drawIndex] = item;
					} else if (source == 0) {
						Vector list = DateFormatter.pendingList;
						if (GameScreen.activeTab == 2) {
							list = DateFormatter.alternateNames;
						}

						MenuItem item = DateFormatter.buildEntryItem(list, this.drawIndex);
						item.resetStyleDefault();
						this.items[this.drawIndex] = item;
					}

					// Rebuilds up to three following rows that still carry any reload mark,
					// clearing each mark. This means scrolling one row brings its neighbours up to
					// date as well.
					int row = this.drawIndex;

					for (int n = 0; n < 3; n++) {
						row++;
						if (row >= this.itemCount) {
							break;
						}

						int pending;
						if ((pending = this.items[row].getIndent()) > 0) {
							this.items[row].setIndent(0);
							int kind = this.items[row].getPadding();
							if (1 == kind) {
								MenuItem item = DateFormatter.buildEntryItem(DateFormatter.historyStack, row);
								item.resetStyleDefault();
								this.items[row] = item;
							} else if (kind == 0) {
								Vector list = DateFormatter.pendingList;
								if (GameScreen.activeTab == 2) {
									list = DateFormatter.alternateNames;
								}

								MenuItem item = DateFormatter.buildEntryItem(list, row);
								item.resetStyleDefault();
								this.items[row] = item;
							}
						}
					}
				}
			}

			if (graphics != null) {
				this.items[this.drawIndex].paint(graphics, this.drawIndex);
			}

			// In scrollMode, until `markChanged` is called, consecutive rows overlap by 10 pixels
			// and the fill count grows by the same reduced amount.
			shift += this.items[this.drawIndex].getHeight();
			used += this.items[this.drawIndex].getHeight();
			if (this.scrollMode && !this.changed) {
				shift -= 10;
				used -= 10;
			}

			// Layout stops once rows fill the height; scrollMode counts the pixel offset as well.
			// In touch scrollMode the last row never stops early. If it fits, the end has been
			// reached, so the flags are set to show that nothing more lies below.
			if (this.scrollMode) {
				if (TextAndMediaUtil.inputMode == 2) {
					if (used + this.scrollOffset >= this.height && this.drawIndex != this.itemCount - 1) {
						break;
					}

					if (used <= this.height && this.drawIndex == this.itemCount - 1) {
						this.moreAbove = true;
						this.moreBelow = false;
						break;
					}
				} else if (used + this.scrollOffset >= this.height) {
					break;
				}
			} else if (used >= this.height) {
				break;
			}

			++this.drawIndex;
		}

		// Records the selected row's height for the next smooth step and restores the clip to the
		// whole list area.
		if (graphics != null) {
			if (this.smoothScroll && this.selectedIndex >= 0 && this.selectedIndex < this.itemCount) {
				this.smoothTarget = this.items[this.selectedIndex].getHeight();
			}

			graphics.setClip(0, 0, GameScreen.listWidth, GameScreen.screenHeight2);
		}
	}

	/**
	 * Returns the first visible row index.
	 */
	public final int activeCount() {
		return this.firstVisible;
	}

	/**
	 * Both arguments are not used. Enabling auto-scroll makes selection wrap back to row 1 after
	 * the last row.
	 */
	public final void startAutoScroll(boolean value, int delay) {
		this.autoScroll = true;
		this.autoStartIndex = 1;
	}

	public final void clearEdges() {
		this.moreAbove = false;
		this.moreBelow = false;
	}

	public final void setSmoothFlag(boolean value) {
		this.smoothFlag = value;
	}

	/**
	 * In key mode, when `allowNone` is set and nothing is selected, this picks row 0. If row 0
	 * cannot be selected (`highlightOn`), it picks row 1, or -1 for a single-row list.
	 */
	public final void scrollDown() {
		this.touchIndex = -10;
		if (TextAndMediaUtil.inputMode != 2 && this.allowNone && this.selectedIndex < 0) {
			this.selectedIndex = 0;
			if (this.items[this.selectedIndex].highlightOn) {
				if (this.itemCount >= 2) {
					this.selectedIndex = 1;
				} else {
					this.selectedIndex = -1;
				}
			}

			this.firstVisible = 0;
			return;
		}

		// A pixel scroll stops while the end flag is set. The step is `scrollStep` (10), or
		// `scrollTarget` when that is set, or 17 in `layoutMode`.
		if (this.scrollMode) {
			if (this.moreAbove) {
				return;
			}

			this.moreBelow = false;
			this.selectedIndex = 0;
			int spanA = 0;
			int stepValue = scrollStep;
			if (this.scrollTarget != -1000) {
				stepValue = this.scrollTarget;
			}

			if (this.layoutMode) {
				stepValue = 17;
			}

			this.scrollPixels += stepValue;

			// Finds the first row whose end, counting each row as its height minus the step,
			// reaches `scrollPixels`. The offset is how far that row's top lies above the view.
			// For example, with rows of 40, a step of 10 and `scrollPixels` 40: row 0 ends at 30,
			// so it is passed; row 1 ends at 60. That gives an offset of -(40-(60-40)) = -20 and
			// `firstVisible` 1.
			for (int idx = 0; idx < this.itemCount; idx++) {
				spanA = spanA + this.items[idx].getHeight() - stepValue;
				if (spanA < this.scrollPixels) {
					continue;
				}

				this.scrollOffset = -(this.items[idx].getHeight() - (spanA - this.scrollPixels));
				this.firstVisible = idx;
				if (idx == this.itemCount - 1 && -this.scrollOffset > this.items[idx].getHeight() - this.height) {
					this.moreAbove = true;
				}

				if (!this.moreAbove) {
					// With touch input, the end is reached when every row from `firstVisible` to
					// the last fits within the height.
					if (TextAndMediaUtil.inputMode == 2) {
						int sum = 0;

						for (int j = this.firstVisible; j < this.itemCount
								&& (sum += this.items[j].getHeight()) <= this.height; j++) {
							if (j == this.itemCount - 1) {
								this.moreAbove = true;
								this.moreBelow = false;
								break;
							}
						}
						break;
					}

					// With key input, the end is reached once the offset passes the remaining
					// stepped height minus the viewport.
					int total = 0;

					for (int j = this.firstVisible; j < this.itemCount; j++) {
						total = total + this.items[j].getHeight() - stepValue;
					}

					if (-this.scrollOffset > total - this.height) {
						this.moreAbove = true;
					}
				}
				break;
			}

			// A layout pass without painting refreshes the end flags and pulls in any new store
			// entries.
			if (TextAndMediaUtil.inputMode == 2) {
				this.drawList((Graphics) null);
			}

			return;
		}

		// If every row has `highlightOn` set, none can be selected, so nothing moves; an empty
		// list takes the same exit.
		this.selectedLocked = true;

		for (int idx = 0; idx < this.itemCount; idx++) {
			if (!this.items[idx].highlightOn) {
				this.selectedLocked = false;
				break;
			}
		}

		if (this.selectedLocked) {
			return;
		}

		boolean all = true;
		int idx = this.selectedIndex;

		while (idx < this.itemCount) {
			if (!this.items[idx].highlightOn) {
				all = false;
			}

			++idx;
			if (!all) {
				// Smooth mode first scrolls the current row by `scrollStep` until its bottom is in
				// view, and only then moves the selection. For example, with a row of 100 and
				// `layoutHeight` 60, five calls reach -50. The sixth sees 100 < 110, resets the
				// shift and advances the selection.
				if (this.smoothScroll) {
					if (this.smoothTarget >= -this.smoothPixels + GameScreen.layoutHeight) {
						this.smoothPixels -= scrollStep;
						this.smoothDone = true;
						return;
					}

					if (this.smoothDone) {
						this.smoothPixels = 0;
						++this.selectedIndex;
						this.smoothDone = false;
						if (this.autoScroll) {
							if (this.selectedIndex >= this.itemCount) {
								this.selectedIndex = this.autoStartIndex;
							}

							this.firstVisible = 0;
							return;
						}

						if (this.selectedIndex >= this.itemCount) {
							this.selectedIndex = this.itemCount - 1;
						}

						this.firstVisible = this.selectedIndex;
					}

					return;
				}

				boolean moveOn;
				// skip over rows that cannot be selected
				do {
					++this.selectedIndex;
					// With auto-scroll on, running off the end wraps to `autoStartIndex`, and the
					// view returns to the top.
					if (this.autoScroll) {
						if (this.selectedIndex >= this.itemCount) {
							this.selectedIndex = this.autoStartIndex;
						}

						this.firstVisible = 0;
						return;
					}

					// Selection is clamped to the last row. With `scrollPastEnd` set, the view
					// keeps advancing one row per call, up to the selected row.
					if (this.selectedIndex >= this.itemCount) {
						this.selectedIndex = this.itemCount - 1;
						if (this.scrollPastEnd) {
							++this.firstVisible;
							if (this.firstVisible >= this.itemCount) {
								this.firstVisible = this.selectedIndex;
							}
						}
					}

					// Measures from `firstVisible` through the selected row, including pinned
					// rows. If that reaches the height minus both margins, the view moves down one
					// row. The check runs twice, so one step can scroll up to two rows. For
					// example, with a height of 108 (limit 100), rows of 20, view at 0 and row 5
					// selected, 120 moves the view to 1 and then 100 moves it to 2.
					int spanA = 0;

					for (int j = this.firstVisible; j < this.itemCount; j++) {
						spanA += this.items[j].getHeight();
						if (this.topFixedIndex == j && this.secondaryItems[0] != null) {
							spanA += this.secondaryItems[0].getHeight();
						}

						if (this.bottomFixedIndex == j && this.secondaryItems[1] != null) {
							spanA += this.secondaryItems[1].getHeight();
						}

						if (j == this.selectedIndex) {
							break;
						}
					}

					if (spanA >= this.height - (this.margin << 1)) {
						++this.firstVisible;
					}

					int spanB = 0;

					for (int j = this.firstVisible; j < this.itemCount; j++) {
						spanB += this.items[j].getHeight();
						if (this.topFixedIndex == j && this.secondaryItems[0] != null) {
							spanB += this.secondaryItems[0].getHeight();
						}

						if (this.bottomFixedIndex == j && this.secondaryItems[1] != null) {
							spanB += this.secondaryItems[1].getHeight();
						}

						if (j == this.selectedIndex) {
							break;
						}
					}

					if (spanB >= this.height - (this.margin << 1)) {
						++this.firstVisible;
					}

					// The loop continues past rows that cannot be selected, but stops on the last
					// row even if that row cannot be selected.
					moveOn = this.items[this.selectedIndex].highlightOn && this.selectedIndex != this.itemCount - 1;
				} while (moveOn);

				return;
			}
		}
	}

	/**
	 * Ignored unless the platform reports smooth-scroll support.
	 */
	public final void setSmoothScroll(boolean smooth) {
		if (TextAndMediaUtil.smoothScrollSupported) {
			this.smoothScroll = smooth;
		}

	}

	/**
	 * Walks back from the last row, adding heights and pinned rows, until the height minus margins
	 * is reached. The row after that becomes first, so no partial row is shown. For example, with
	 * five rows of 30 and a limit of 100: rows 4, 3 and 2 give 90, row 1 makes it 120, so
	 * `firstVisible` is 2. If the rows never fill the view, it stays 0.
	 */
	public final void scrollToEnd() {
		int totalHeight = 0;
		this.firstVisible = 0;

		for (int idx = this.itemCount - 1; idx >= 0; idx--) {
			totalHeight += this.items[idx].getHeight();
			if (this.topFixedIndex == idx && this.secondaryItems[0] != null) {
				totalHeight += this.secondaryItems[0].getHeight();
			}

			if (this.bottomFixedIndex == idx && this.secondaryItems[1] != null) {
				totalHeight += this.secondaryItems[1].getHeight();
			}

			if (totalHeight >= this.height - (this.margin << 1)) {
				this.firstVisible = idx + 1;
				if (this.firstVisible > this.itemCount) {
					this.firstVisible = this.itemCount;
				}
				break;
			}
		}

		this.selectedIndex = this.itemCount - 1;
		if (this.selectedIndex < 0) {
			this.selectedIndex = 0;
		}

	}

	/**
	 * `moreBelow` is set when the pixel scroll is back at 0, so it reports the top edge.
	 */
	public final boolean isAtTop() {
		return this.moreBelow;
	}

	/**
	 * `moreAbove` is set once the last row is in view, so it reports the bottom edge.
	 */
	public final boolean isAtBottom() {
		return this.moreAbove;
	}

	public final void resetScroll() {
		this.scrollPixels = 0;
		this.scrollOffset = 0;
		this.firstVisible = 0;
		this.moreBelow = true;
	}

	/**
	 * The argument is not used, and an empty list is left unchanged.
	 */
	public final void selectFirst(int value) {
		if (this.itemCount > 0) {
			this.selectedIndex = 0;
			this.firstVisible = 0;
		}

	}

	/**
	 * Writes `scrollPos` on the selected or touched row.
	 */
	public final void setSelectedIndent(int value) {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx >= 0) {
			if (idx < this.itemCount) {
				this.items[idx].scrollPos = value;
			}
		}
	}

	public final int scrollPixels() {
		return this.scrollPixels;
	}

	public final int scrollOffset() {
		return this.scrollOffset;
	}

	public final void setScrollPixels(int value) {
		this.scrollPixels = value;
	}

	public final void setScrollOffset(int value) {
		this.scrollOffset = value;
	}

	public final void setFirstVisible(int idx) {
		if (idx >= 0 || idx < this.itemCount) {
			this.firstVisible = idx;
		}

	}

	public final void setScrollLimit(int value) {
		this.scrollLimit = value;
	}

	/**
	 * Stores 5 whatever the argument is. Any value other than -1000 replaces `scrollStep` as the
	 * pixel step.
	 */
	public final void setScrollTarget(int value) {
		this.scrollTarget = 5;
	}

	public final void scrollUp() {
		this.pendingScroll = false;
		// After a smooth downward step, the first `scrollUp` call only cancels the pending smooth
		// state and moves nothing.
		if (this.smoothScroll) {
			this.smoothPixels = 0;
			if (this.smoothDone) {
				this.smoothDone = false;
				return;
			}
		}

		this.touchIndex = -10;
		int spanA;
		int stepValue;
		int idx;
		int sum;
		if (this.scrollMode) {
			if (TextAndMediaUtil.inputMode == 2) {
				// The list is grown from its stores before the offset is recomputed.
				this.drawList((Graphics) null);
			}

			this.moreAbove = false;
			this.moreBelow = false;
			this.selectedIndex = 0;
			spanA = 0;
			stepValue = scrollStep;
			if (this.scrollTarget != -1000) {
				stepValue = this.scrollTarget;
			}

			if (this.layoutMode) {
				stepValue = 17;
			}

			// Reaching or passing 0 snaps back to the top and marks the top edge. With touch input
			// the offset then becomes `scrollLimit` instead of 0.
			this.scrollPixels -= stepValue;
			if (this.scrollPixels <= 0) {
				this.scrollPixels = 0;
				this.scrollOffset = 0;
				if (TextAndMediaUtil.inputMode == 2) {
					this.scrollOffset = this.scrollLimit;
				}

				this.firstVisible = 0;
				this.moreBelow = true;
				return;
			}

			// Same search as in `scrollDown`: the first row whose stepped end reaches
			// `scrollPixels` becomes first, with the remainder as a negative offset.
			for (idx = 0; idx < this.itemCount; idx++) {
				sum = spanA;
				sum += this.items[idx].getHeight();
				spanA = sum - stepValue;
				if (spanA < this.scrollPixels) {
					;
				} else {
					this.scrollOffset = -(this.items[idx].getHeight() - (spanA - this.scrollPixels));
					this.firstVisible = idx;
					if (this.firstVisible < 0) {
						this.firstVisible = 0;
					}
					break;
				}
			}
		} else {
			this.selectedLocked = true;

			for (idx = 0; idx < this.itemCount; idx++) {
				if (!this.items[idx].highlightOn) {
					this.selectedLocked = false;
					break;
				}
			}

			if (this.selectedLocked) {
				return;
			}

			boolean moveOn = true;

			// step back until a selectable row is reached
			do {
				// With `allowNone`, stepping above row 0 clears the selection. With auto-scroll,
				// dropping below `autoStartIndex` wraps to the last row.
				--this.selectedIndex;
				if (this.allowNone && this.selectedIndex < 0) {
					this.selectedIndex = -1;
					this.firstVisible = 0;
					return;
				}

				if (this.autoScroll) {
					if (this.selectedIndex < this.autoStartIndex) {
						this.selectedIndex = this.itemCount - 1;
					}
				} else if (this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}

				if (this.selectedIndex < this.firstVisible) {
					this.firstVisible = this.selectedIndex;
				}

				// If row 0 cannot be selected (a header row), the selection lands on row 1
				// instead, or on none when `allowNone` is set.
				if (this.items[this.selectedIndex].highlightOn) {
					if (this.selectedIndex == 0) {
						if (this.allowNone) {
							this.selectedIndex = -1;
							this.firstVisible = 0;
							return;
						}

						this.selectedIndex = 1;
						if (this.selectedIndex < this.firstVisible) {
							this.firstVisible = this.selectedIndex;
						}

						moveOn = false;
					}
				} else {
					moveOn = false;
				}
			} while (moveOn);

			return;
		}

	}

	/**
	 * Calls `advanceFrame` on the selected or touched row, if one is in range.
	 */
	public final void activateSelected() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx >= 0) {
			if (idx < this.itemCount) {
				this.items[idx].advanceFrame();
			}
		}
	}

	/**
	 * Returns the row's frame index, or 0 when no row is selected.
	 */
	public final int selectedAction() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return 0;
		}

		if (idx >= this.itemCount) {
			return 0;
		} else {
			return this.items[idx].getFrameIndex();
		}
	}

	public final void setTitle(String text) {
		this.title = text;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setShowTitle(boolean value) {
		this.showTitle = value;
	}

	public final int size() {
		return this.itemCount;
	}

	/**
	 * Lays out and paints the rows first, then the scrollbar thumb when not in scrollMode. The
	 * thumb is 2 pixels wide, 3 in from the right edge, and moves one pixel per row hidden above.
	 * For example, originY 20 and `firstVisible` 4 give a `thumbY` of 29.
	 */
	public final void paint(Graphics graphics) {
		Graphics canvas = graphics;
		MenuList2 list = this;
		this.drawList(graphics);
		if (!this.scrollMode) {
			if (this.scrollable) {
				if (this.circular) {
					list.thumbX = list.originX + list.width - 3;
					list.thumbY = list.originY + 5 + list.firstVisible;
					canvas.setColor(TextAndMediaUtil.scrollbarColor);
					canvas.fillRect(list.thumbX, list.thumbY, 2, list.thumbLength);
				}
			}
		}

		// The title area is drawn only when `clipEnabled` and `showTitle` are both set. Label and
		// header modes use `paintRowText`, scrollMode draws a full header band, and otherwise the
		// title is drawn, cut down to fit.
		if (this.clipEnabled && this.showTitle) {
			if (this.hasLabel) {
				this.rowFont = Colors.colorWhite;
				this.rowAlign = 0;
				this.paintRowText(graphics);
				return;
			}

			if (this.scrollMode) {
				FontManager fontA = this.font;
				if (TextAndMediaUtil.centeredSmiles && this.altFont != null && this.useAltRegistry) {
					fontA = this.altFont;
				}

				// The shared font's color and alignment are saved here and restored at the end, so
				// other users of the font are unaffected.
				int savedColor = canvas.getColor();
				int savedTextColor = fontA.getTextColor();
				int savedAlign = fontA.getAlignment();
				canvas.setColor(list.headerColor);
				canvas.fillRect(list.originX, list.originY - list.rowHeight, list.width, list.rowHeight);
				canvas.drawImage(list.backdrop, list.originX + badgeLeft, list.originY + badgeTop - list.rowHeight,
						20);
				BoxPainter.drawIconFrame(canvas, MenuItem.bgColorDark, list.originX + badgeLeft,
						list.originY + badgeTop - list.rowHeight, list.backdrop.getWidth(),
						list.backdrop.getHeight(), true);
				int rowY = list.originY - list.rowHeight;
				int textX = list.originX + badgeLeft + list.backdrop.getWidth() + badgeRight;
				fontA.setAlignment(1);
				// Centers two text lines in the band. For example, a band of 40 and a text height
				// of 15 give (40-28)/2 - 1 = 5.
				int textOffY = -1 + (list.rowHeight - (-1 + fontA.getTextHeight() << 1)) / 2;
				fontA.setColor(Colors.colorWhite);
				Dialog.drawText(canvas, list.hintText, textX, rowY + textOffY, fontA, false);
				int hintW = fontA.measureText(list.hintText);
				fontA.setAlignment(0);
				fontA.setColor(Colors.colorWhite);
				// The status line starts 5 pixels after the hint and is fitted into the space left
				// up to `listWidth`.
				int valueX = textX + hintW + 5;
				BoxPainter.drawFittedText(fontA, canvas, list.statusLine, valueX, rowY + textOffY,
						GameScreen.listWidth - valueX, true);
				int rowBottom = rowY + (-1 + fontA.getTextHeight());
				fontA.setAlignment(0);
				Dialog.drawText(canvas, TextAndMediaUtil.fitTextWidth(list.headerText,
						list.width - badgeLeft - badgeRight - list.backdrop.getWidth() - 4
								- ((Layer) GameScreen.arrowSprite).getWidth(),
						fontA), textX - 1, rowBottom + textOffY, fontA, false);
				fontA.getTextHeight();
				if (GameScreen.clockCount > 0) {
					canvas.drawImage(GameScreen.clockIcon, textX - 2, list.originY - 2, 40);
				}

				// Both arrows sit at the right edge: the first unrotated at the top of the band,
				// the second rotated 180 degrees just below it. Each is covered by the off icon
				// when its end flag is set.
				int arrowX = list.originX + list.width - ((Layer) GameScreen.arrowSprite).getWidth();
				int arrowY = list.originY - list.rowHeight
						+ (list.rowHeight / 2 - ((Layer) GameScreen.arrowSprite).getHeight());
				GameScreen.arrowSprite.setTransform(0);
				((Layer) GameScreen.arrowSprite).setPosition(arrowX, arrowY);
				GameScreen.arrowSprite.paint(canvas);
				if (list.moreBelow) {
					canvas.drawImage(GameScreen.arrowOffIcon, arrowX, arrowY, 20);
				}

				arrowY += ((Layer) GameScreen.arrowSprite).getHeight();
				GameScreen.arrowSprite.setTransform(3);
				((Layer) GameScreen.arrowSprite).setPosition(arrowX, arrowY);
				GameScreen.arrowSprite.paint(canvas);
				if (list.moreAbove) {
					canvas.drawImage(GameScreen.arrowOffIcon, arrowX, arrowY, 20);
				}

				canvas.setColor(16777215);
				canvas.drawLine(list.originX, list.originY, list.originX + list.width, list.originY);
				fontA.setAlignment(savedAlign);
				fontA.setColor(savedTextColor);
				canvas.setColor(savedColor);
				return;
			}

			if (this.hasHeader) {
				this.rowFont = Colors.colorWhite;
				this.rowAlign = 0;
				this.paintRowText(graphics);
				return;
			}

			// Title alignment comes from `rowState`, which `setDirtyFlag` sets to 1. Anchor 36 is
			// BOTTOM|LEFT, so the text sits above the list origin.
			int color = graphics.getColor();
			graphics.setColor(this.selectedColor);
			int savedAlign = list.font.getAlignment();
			int savedTextColor = list.font.getTextColor();
			list.font.setAlignment(list.rowState);
			list.font.setColor(0);
			list.titleWidth = list.width - (list.originX + titleGap + 1);
			if (list.font.measureText(list.title) > list.titleWidth) {
				int cut;
				// find the longest prefix that still fits together with the ellipsis
				for (cut = 3; list.titleWidth >= list.font.measureText(
						new StringBuffer(String.valueOf(list.title.substring(0, cut))).append(list.ellipsis)
								.toString()); cut++) {
				}

				cut--;
				list.font.drawText(canvas,
						new StringBuffer(String.valueOf(list.title.substring(0, cut))).append(list.ellipsis)
								.toString(),
						list.originX + titleGap, headerOffset + list.originY - columnGap, 36);
			} else {
				list.font.drawText(canvas, list.title, list.originX + titleGap,
						headerOffset + list.originY - columnGap, 36);
			}

			list.font.setColor(savedTextColor);
			list.font.setAlignment(savedAlign);
			canvas.setColor(color);
		}
	}

	/**
	 * Returns the display text of the selected or touched row, or the empty string when there is
	 * none.
	 */
	public final String selectedSecondary() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return "";
		}

		if (idx >= this.itemCount) {
			return "";
		} else {
			return this.items[idx].getDisplayText();
		}
	}

	/**
	 * Returns the row's `title` field, or the empty string when no row is selected.
	 */
	public final String selectedTag() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return "";
		}

		if (idx >= this.itemCount) {
			return "";
		} else {
			return this.items[idx].title;
		}
	}

	/**
	 * Returns the row's data text, as set by `setSelectedText` and `setTextAt`.
	 */
	public final String selectedLabel() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return "";
		}

		if (idx >= this.itemCount) {
			return "";
		} else {
			return this.items[idx].getDataText();
		}
	}

	/**
	 * Falls back to the shared default avatar when no row is selected.
	 */
	public final Image selectedIcon() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return GameScreen.defaultAvatar;
		}

		if (idx >= this.itemCount) {
			return GameScreen.defaultAvatar;
		} else {
			return this.items[idx].getIcon();
		}
	}

	public final String selectedValue() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return "";
		}

		if (idx >= this.itemCount) {
			return "";
		} else {
			return this.items[idx].getCaption();
		}
	}

	/**
	 * Returns the row's row count, or 0 when no row is selected.
	 */
	public final int selectedKind() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return 0;
		}

		if (idx >= this.itemCount) {
			return 0;
		} else {
			return this.items[idx].getRowCount();
		}
	}

	/**
	 * Returns the empty string in touch mode when nothing is touched; otherwise it returns the
	 * row's subtitle.
	 */
	public final String selectedId() {
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex == -10) {
			return "";
		} else {
			int idx = this.selectedIndex;
			if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
				idx = this.touchIndex;
			}

			if (idx < 0) {
				return "";
			}

			if (idx >= this.itemCount) {
				return "";
			} else {
				return this.items[idx].getSubtitle();
			}
		}
	}

	/**
	 * Returns false in touch mode when nothing is touched; otherwise it reports whether the row
	 * has a bitmap.
	 */
	public final boolean isSelectedFlag() {
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex == -10) {
			return false;
		} else {
			int idx = this.selectedIndex;
			if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
				idx = this.touchIndex;
			}

			if (idx < 0) {
				return false;
			}

			if (idx >= this.itemCount) {
				return false;
			} else {
				return this.items[idx].hasBitmap();
			}
		}
	}

	public final String selectedHint() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return "";
		}

		if (idx >= this.itemCount) {
			return "";
		} else {
			return this.items[idx].getValueHead();
		}
	}

	public final String selectedDesc() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return "";
		}

		if (idx >= this.itemCount) {
			return "";
		} else {
			return this.items[idx].getValueTail();
		}
	}

	/**
	 * Returns a boxed 0 when no row is selected.
	 */
	public final Integer selectedNumber() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return new Integer(0);
		}

		if (idx >= this.itemCount) {
			return new Integer(0);
		} else {
			return this.items[idx].getValueInt();
		}
	}

	public final String selectedName() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return "";
		}

		if (idx >= this.itemCount) {
			return "";
		} else {
			return this.items[idx].getLabel();
		}
	}

	public final String selectedTooltip() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return "";
		}

		if (idx >= this.itemCount) {
			return "";
		} else {
			return this.items[idx].getHint();
		}
	}

	/**
	 * Reports the row's `visible` field, or false when no row is selected.
	 */
	public final boolean selectedChecked() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return false;
		}

		if (idx >= this.itemCount) {
			return false;
		} else {
			return this.items[idx].visible;
		}
	}

	/**
	 * Clears `marked` whatever the argument is.
	 */
	public final void clearSelectedFlag(boolean value) {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx >= 0) {
			if (idx < this.itemCount) {
				this.items[idx].marked = false;
			}
		}
	}

	/**
	 * Sets the flag to true whatever the argument is.
	 */
	public final void setMenuOpen(boolean value) {
		this.menuOpen = true;
	}

	public final boolean isMenuOpen() {
		return this.menuOpen;
	}

	/**
	 * Always targets row 0; the index is not used.
	 */
	public final void setFirstImage(Image image, int idx) {
		this.items[0].setIcon(image);
	}

	public final void refreshFirst(int idx) {
		this.items[0].resetStyleDefault();
	}

	public final void setSpriteAt(Sprite sprite, int idx, int idx2) {
		this.items[idx].setLayer(sprite, idx2);
	}

	public final boolean isSelectedMarked() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0) {
			return false;
		}

		if (idx >= this.itemCount) {
			return false;
		} else {
			return this.items[idx].marked;
		}
	}

	/**
	 * Returns -1 when nothing is selected or the list is disabled. The upper bound is not checked.
	 */
	public final int activeIndex() {
		int idx = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			idx = this.touchIndex;
		}

		if (idx < 0 || !this.enabled) {
			idx = -1;
		}

		return idx;
	}

	/**
	 * Sized: the index of the selected (or touched) row, as activeIndex.
	 */
	public final int getSize() {
		return this.activeIndex();
	}

	/**
	 * Writes only the index that matters for the current input mode; the other one is left as it
	 * was.
	 */
	public final void setSelectedIndex(int idx) {
		if (TextAndMediaUtil.inputMode == 2) {
			this.touchIndex = idx;
		} else {
			this.selectedIndex = idx;
		}

	}

	/**
	 * Matches only when the row's subtitle equals `text`, and the later rows shift up whenever it
	 * matches. Only when `remove` is true does the count drop and the selection move to the
	 * previous row, never below 0. For example, removing row 2 of 4 leaves 3 rows with row 1
	 * selected. Offsets are not shifted.
	 */
	public final boolean matchAt(int idx, String text, boolean remove) {
		if (idx >= this.itemCount) {
			return false;
		} else if (idx < 0) {
			return false;
		} else if (!this.items[idx].getSubtitle().equals(text)) {
			return false;
		} else {
			int last = this.itemCount - 1;

			for (int cursor = idx; cursor < last; cursor++) {
				this.items[cursor] = this.items[cursor + 1];
			}

			if (remove) {
				this.itemCount = last;
				this.selectedIndex = idx - 1;
				if (this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}

				if (this.selectedIndex < this.firstVisible) {
					this.firstVisible = this.selectedIndex;
				}
			}

			return true;
		}
	}

	/**
	 * With smooth scrolling on and `smoothFlag` set, the view and selection both step back one.
	 * When both end at 0, `scrollDown` runs once so the smooth step starts from row 0.
	 */
	public final void select(int idx, int first) {
		this.selectedIndex = idx;
		this.firstVisible = first;
		if (this.smoothScroll && this.smoothFlag && this.selectedIndex != -1) {
			if (this.firstVisible > 0) {
				--this.firstVisible;
			}

			if (this.selectedIndex > 0) {
				--this.selectedIndex;
			}

			if (this.firstVisible == 0 && this.selectedIndex == 0) {
				this.scrollDown();
			}
		}

	}

	/**
	 * Sets the frame index of row `idx` when it is in range.
	 */
	public final void setItemFlag(int idx, int value) {
		if (idx >= 0) {
			if (idx < this.itemCount) {
				this.items[idx].setFrameIndex(value);
			}
		}
	}

	public final void setItemState(int value) {
		int cur = this.selectedIndex;
		if (TextAndMediaUtil.inputMode == 2 && this.touchIndex >= 0) {
			cur = this.touchIndex;
		}

		if (cur >= 0) {
			if (cur < this.itemCount) {
				this.items[cur].setFrameIndex(value);
			}
		}
	}

	/**
	 * Sets `rowState` to 1 whatever the argument is. `paint` uses `rowState` as the title
	 * alignment.
	 */
	public final void setDirtyFlag(int value) {
		this.rowState = 1;
	}

	/**
	 * Adds 2 when `FontManager.mode` is 2. Label and header modes use the text height minus the
	 * margin; for example, 16 - 4 + 2 = 14. ScrollMode uses the backdrop height plus `hintGap`, or
	 * 0 without a backdrop. Otherwise the previous value is returned, which starts at 20.
	 */
	public final int headerHeight() {
		int extra = 0;
		if (FontManager.mode == 2) {
			extra = 2;
		}

		FontManager fontA = this.font;
		if (TextAndMediaUtil.centeredSmiles && this.altFont != null && this.useAltRegistry) {
			fontA = this.altFont;
		}

		if (this.hasLabel) {
			if (!this.showTitle) {
				return 0;
			}

			this.rowHeight = extra + fontA.getTextHeight() - this.margin;
			return this.rowHeight;
		}

		if (this.scrollMode) {
			this.rowHeight = 0;
			if (this.backdrop != null) {
				this.rowHeight = extra + this.backdrop.getHeight() + hintGap;
			}

			return this.rowHeight;
		}

		if (this.hasHeader) {
			this.rowHeight = extra + fontA.getTextHeight() - this.margin;
		}

		if (this.rowHeight == -1) {
			this.rowHeight = extra + fontA.getTextHeight();
		}

		return this.rowHeight;
	}

	public final void setRowText(String text) {
		this.rowText = text;
	}

	public final String rowText() {
		return this.rowText;
	}

	public final void setHintText(String text) {
		this.rowText = text;
	}

	/**
	 * Measures the current `rowText`, not the status, so `rowText` should be set first. It also
	 * leaves the font center-aligned.
	 */
	public final void setStatusText(String text) {
		this.statusText = text;
		if (this.statusText != null) {
			this.hasStatus = true;
		} else {
			this.hasStatus = false;
		}

		if (this.rowText != null) {
			FontManager fontA = this.font;
			if (TextAndMediaUtil.centeredSmiles && this.altFont != null && this.useAltRegistry) {
				fontA = this.altFont;
			}

			fontA.setAlignment(1);
			this.statusWidth = fontA.measureText(this.rowText);
		} else {
			this.statusWidth = 0;
		}

	}

	/**
	 * Sets `compact` whatever the argument is, which makes `paintRowText` draw through
	 * `Dialog.drawText`.
	 */
	public final void enableLayout(boolean value) {
		this.compact = true;
	}

	public final void setPreview(Image image) {
		this.preview = image;
	}

	/**
	 * Does nothing unless TextAndMediaUtil.centeredSmiles is set; the argument is ignored.
	 */
	public final void setAltMode(boolean value) {
		if (!TextAndMediaUtil.centeredSmiles) {
			return;
		}

		this.useAltRegistry = true;
		if (this.useAltRegistry) {
			this.altFont = FontManager.createWithNative(false);
			if (modeIndex == 2) {
				this.altFont.resetSizes(2);
			}

			this.altFont.setAlignment(0);
		} else {
			this.altFont = null;
		}

	}

	/**
	 * Fills a band of `rowHeight` plus margin above the origin. With a status, `rowText` is drawn
	 * at `FontManager.preferredSize`, followed by the status fitted to the remaining width.
	 */
	private void paintRowText(Graphics graphics) {
		FontManager fontA = this.font;
		if (TextAndMediaUtil.centeredSmiles && this.altFont != null && this.useAltRegistry) {
			fontA = this.altFont;
		}

		int savedColor = graphics.getColor();
		int savedTextColor = fontA.getTextColor();
		int savedAlign = fontA.getAlignment();
		graphics.setColor(this.headerColor);
		graphics.fillRect(this.originX, this.originY - this.rowHeight, this.width, this.rowHeight + this.margin);
		if (this.hasStatus) {
			int textY = headerOffset + this.originY - this.rowHeight;
			int textX = FontManager.preferredSize;
			// The preview is drawn centred on `textX`. If its left half would reach x=0, text and
			// image shift right. For example, `textX` 10 and width 30 give a left edge of -5, so
			// `textX` becomes 49 and the image x becomes 24.
			if (this.preview != null) {
				int imageWidth;
				int left = textX - (imageWidth = this.preview.getWidth()) / 2;
				int imageX = textX;
				if (left <= 0) {
					// the image would cross the left edge: shift it and the text to the right
					imageX = (textX += imageWidth + (-left + 2) + 2) / 2;
				} else {
					textX += imageWidth + 2;
				}

				int imageY = this.originY - this.rowHeight + (this.rowHeight + this.margin) / 2;
				graphics.drawImage(this.preview, imageX, imageY, 3);
			}

			fontA.setAlignment(1);
			fontA.setColor(Colors.colorWhite);
			Dialog.drawText(graphics, this.rowText, textX, textY, fontA, false);
			fontA.setAlignment(0);
			fontA.setColor(Colors.colorWhite);
			int statusX = textX + this.statusWidth;
			BoxPainter.drawFittedText(fontA, graphics, this.statusText, statusX, textY,
					GameScreen.listWidth - statusX, true);
		} else {
			fontA.setAlignment(this.rowAlign);
			fontA.setColor(this.rowFont);
			if (this.compact) {
				Dialog.drawText(graphics, this.rowText, FontManager.preferredSize,
						headerOffset + this.originY - this.rowHeight, fontA, false);
			} else {
				fontA.drawText(graphics, this.rowText, FontManager.preferredSize,
						headerOffset + this.originY - this.rowHeight, 20);
			}
		}

		fontA.setAlignment(savedAlign);
		fontA.setColor(savedTextColor);
		graphics.setColor(savedColor);
	}

	public final void setBackdrop(Image image) {
		this.backdrop = image;
	}

	/**
	 * False only when the touch selection holds -10.
	 */
	public final boolean hasSelection() {
		return this.touchIndex == -10 ? false : true;
	}

	public final void setBadge(int value) {
		this.badge = value;
	}

	public final int badgeValue() {
		return this.badge;
	}

	/**
	 * Sets `inactive` whatever the argument is, after which `handleTouch` ignores every touch.
	 */
	public final void setLocked(boolean value) {
		this.inactive = true;
	}

	/**
	 * `flags` needs two slots: [0] is set on a hit and [1] when the same row is hit again. The
	 * rows are walked in the same order as in `drawList` and tested against the positions from the
	 * last layout. Rows that cannot be selected, or that are already selected, return false
	 * without changing the selection.
	 */
	public final boolean handleTouch(int x1, int y1, boolean[] flags) {
		flags[0] = false;
		flags[1] = false;
		if (this.inactive) {
			return false;
		} else if (!this.enabled) {
			return false;
		} else {
			if (this.scrollable) {
				this.padding = 2;
			} else {
				this.padding = 0;
			}

			this.drawIndex = this.firstVisible;
			int sum = 0;
			if (this.hasIndent && this.firstVisible == this.itemCount - 2) {
				this.clipEnabled = false;
			} else {
				this.clipEnabled = true;
			}

			for (int i = 0; i < this.itemCount && this.drawIndex < this.itemCount; ++i) {
				if (this.scrollMode) {
					this.selectedIndex = -1;
				}

				sum += this.items[this.drawIndex].getHeight();
				if (this.items[this.drawIndex].contains(x1, y1)) {
					if (this.items[this.drawIndex].highlightOn || this.items[this.drawIndex].selectedRow) {
						return false;
					}

					flags[0] = true;
					if (TextAndMediaUtil.inputMode == 2) {
						if (this.touchIndex == this.drawIndex) {
							flags[1] = true;
						}

						this.touchIndex = this.drawIndex;
					} else {
						if (this.selectedIndex == this.drawIndex) {
							flags[1] = true;
						}

						this.selectedIndex = this.drawIndex;
					}

					return true;
				}

				if (this.scrollMode) {
					sum -= 10;
				}

				if (this.scrollMode) {
					if (sum + this.scrollOffset >= this.height) {
						break;
					}
				} else if (sum >= this.height) {
					break;
				}

				++this.drawIndex;
			}

			return false;
		}
	}

	/**
	 * Each row is given the new inner width and its text is set again so it re-wraps. `setSize`
	 * then recomputes counts and scrolling. The inner width uses the padding from the last layout
	 * pass.
	 */
	public final void resize(int newWidth, int newHeight) {
		int w = newWidth;
		MenuList2 list = this;
		list.width = w;
		int e1 = list.visibleWidth();
		for (int i = 0; i < list.itemCount; i++) {
			if (i < list.items.length) {
				if (list.items[i] != null) {
					String current = list.items[i].getDataText();
					list.items[i].setWidth(e1);
					list.items[i].setDataText(current);
					list.items[i].resetStyleDefault();
				}
			}
		}
		this.setSize(newWidth, newHeight);
	}

}
