/*
 * Keeps up to nine widgets in fixed slots, paints them and tracks one selected slot that key
 * navigation moves and pointer hits set. Painting either shows a scrolled window of rows shifted
 * by rowHeight or draws every slot, with a highlight band under highlightIndex. Navigation mode 1
 * follows a fixed slot map, while mode 2 cycles through the first itemCount slots. handlePointer
 * reports through a two-element array whether a tap repeated the current selection or hit slot 0,
 * and falls back to a rectangle test built from the values stored by setBounds.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuPanel {

	private int offsetX, offsetY;   // pixel offset for panel
	private Widget[] items = null;   // array of item references
	/**
	 * Starts on slot 3, so the menu opens with that slot selected.
	 */
	private int selectedIndex = 3;            // index of selected item
	private boolean nested = false;           // is menu nested?
	private int navigationMode = 1;     // modes define how items are highlighted when
	// scrolling up / down / right / left
	
	private int highlightIndex = -1;        // index of highlighted item (-1 means none)
	private int itemCount = 0;                // number of items in menu
	public int highlightY = 0;               // Y location to start highlight from
	private boolean scrolling = false;        // is menu scrolling?
	private int rowHeight = 0;                // row height of scrolling menu
	private int pointerState = 0;             // passed to the pointer hit test

	/**
	 * Set only by setBounds and passed to the fallback rectangle test in handlePointer.
	 */
	private int limitA = 0;
	private int limitB = 0;
	private int limitC = 0;

	public MenuPanel() {
		// Nine slots is the hard capacity: addItem, paint, moveItems and handlePointer all walk
		// this length.
		items = new Widget[9];
	}
	public final void setHighlightMode(int index) {
		highlightIndex = index;
	}
	public final void setNavigationMode(int mode) {
		navigationMode = mode;
	}
	public final void setNested(boolean input) {
		nested = input;
	}
	public final void addItem(Widget item) {
		// Fills the first empty slot; when all nine are taken the item is dropped and itemCount
		// stays the same.
		for (int i=0; i<items.length; i++) {
			if (items[i] == null) {
				itemCount++;
				items[i] = item;
				break;
			}
		}
	}
	public final void setScrolling(boolean b) {
		scrolling = b;
	}
	public final void setRowHeight(int val) {
		rowHeight = val;
	}
	public final void setBounds(int x, int y, int w, int h) {
		pointerState = 0;
		limitA = y;
		limitB = w;
		limitC = h;
	}
	public final void paint(Graphics g) {
		if (scrolling) {
			int max = 6;                          // rows before scrolling starts
			if (TextAndMediaUtil.cacheImages) max = 4;
			// Keeps the selected row visible: with max 6 and selectedIndex 8, rows start at slot
			// 2, the offset is -2 * rowHeight, and the loop paints slots 2 to 8.
			int selected = selectedIndex - max;   // first visible row
			int offset = 0;
			if (selected < 0) selected = 0;       // keep at top
			else offset = - (selected * rowHeight);
			
			if (selected >= 0) {
				int index;
				Widget item;
				for (int i=0; i<7; i++) {
					index = i + selected;
					if (index < 0 || index >= items.length) continue;
					item = items[index];
					if (item == null) continue;
					
					if (selectedIndex == index) item.setSelected(true);
					else                        item.setSelected(false);
					// paint at yOffset
					item.paintAt(g, offset);
				}
			}
		} else {
			
			// Under either flag, slot 0 is left out of this loop and painted afterwards, so it is
			// drawn over the other items.
			if (TextAndMediaUtil.centeredSmiles || TextAndMediaUtil.autoLoginEnabled) {
				for (int i=1; i<items.length; i++) {
					Widget item = items[i];
					if (item == null) continue;
					if (selectedIndex == i) item.setSelected(true);
					else                    item.setSelected(false);
					// show highlighter?
					if (i == highlightIndex) {
						// The band runs from highlightY down to screenHeight2 and is filled before
						// the item is painted, so the item shows on top of it.
						GameScreen.fillRectColor(g, 0, highlightY, GameScreen.listWidth, (GameScreen.screenHeight2 - highlightY), GameScreen.backgroundColor2);
					}
					// paint item
					item.paint(g);
				}
				if (items.length > 0) {
					Widget item = items[0];        // first item is painted last
					if (item == null) return;
					
					if (selectedIndex == 0) item.setSelected(true);
					else                    item.setSelected(false);
					// paint item
					item.paint(g);
				}
			} else {
				for (int i=0; i<items.length; i++) {
					Widget item = items[i];
					if (item == null) continue;
					if (selectedIndex == i) item.setSelected(true);
					else                    item.setSelected(false);
					// show highlighter?
					if (i == highlightIndex) {
						GameScreen.fillRectColor(g, 0, highlightY, GameScreen.listWidth, (GameScreen.screenHeight2 - highlightY), GameScreen.backgroundColor2);
					}
					// paint item
					item.paint(g);
				}
			}
		}
		return;
	}
	public final void moveItems(int moveX, int moveY) {
		for (int i=0; i<items.length; i++) {
			Widget widget = items[i];       // widget to move
			if (widget != null) {
				// The new y is the widget's y plus moveY; moveX is not used.
				int x = widget.getX();
				x = x - offsetX + 0;
				int y = widget.getY();
				// The offsets are zero after resetOffset, so a widget at y 40 moved with moveY -10
				// ends at y 30.
				y = moveY + (y - offsetY);
				widget.moveTo(x, y);
			}
		}
	}
	public final void resetOffset(int x, int y, int w, int h) {
		offsetX = 0;
		offsetY = 0;
	}
	public final void moveUp() {
		// Vertical movement only applies in mode 1; the cycle runs 0 (the status row), 2 to 7 and
		// wraps, with 8 jumping into it.
		if (navigationMode != 1) return;
		
		if (selectedIndex == 2) {
			selectedIndex = 0;
		} else if (selectedIndex == 0) {
			selectedIndex = 7;
		} else if (selectedIndex == 7) {
			selectedIndex = 6;
		} else if (selectedIndex == 6) {
			selectedIndex = 5;
		} else if (selectedIndex == 5) {
			selectedIndex = 4;
		} else if (selectedIndex == 4) {
			selectedIndex = 3;
		} else if (selectedIndex == 3) {
			selectedIndex = 2;
		} else if (selectedIndex == 8) {
			selectedIndex = 5;
		}
	}
	public final void moveDown() {
		// Reverses moveUp: 2 to 7 step down, 7 wraps to 0, 0 goes back to 2, and 8 jumps to 7.
		if (navigationMode != 1) return;
		
		if (selectedIndex == 2) {
			selectedIndex = 3;
		} else if (selectedIndex == 3) {
			selectedIndex = 4;
		} else if (selectedIndex == 4) {
			selectedIndex = 5;
		} else if (selectedIndex == 5) {
			selectedIndex = 6;
		} else if (selectedIndex == 6) {
			selectedIndex = 7;
		} else if (selectedIndex == 7) {
			selectedIndex = 0;
		} else if (selectedIndex == 0) {
			selectedIndex = 2;
		} else if (selectedIndex == 8) {
			selectedIndex = 7;
		}
	}
	public final void moveLeft() {
		if (navigationMode == 1) {
			if (selectedIndex == 8) selectedIndex = 6;
			else if (selectedIndex == 2) selectedIndex = 5;
			else if (selectedIndex == 3) selectedIndex = 6;
			else if (selectedIndex == 4) selectedIndex = 7;
			else if (selectedIndex == 5) selectedIndex = 2;
			else if (selectedIndex == 6) selectedIndex = 3;
			else if (selectedIndex == 7) selectedIndex = 4;
			else if (selectedIndex == 3) selectedIndex = 0;
			else if (selectedIndex == 2) selectedIndex = 0;
			else if (selectedIndex == 1) selectedIndex = 0;
			else if (selectedIndex == 0) selectedIndex = 8;
		} else if (navigationMode == 2) {
			// Wraps from slot 0 to itemCount - 1, so with nine items a left press on slot 0
			// selects slot 8.
			if (selectedIndex > 0) selectedIndex--;
			else selectedIndex = itemCount - 1;
		}
	}
	public final void moveRight() {
		if (navigationMode == 1) {
			// Slots 5, 6 and 7 all lead to 8, and 8 leads back to 3.
			if      (selectedIndex == 2) selectedIndex = 5;
			else if (selectedIndex == 3) selectedIndex = 6;
			else if (selectedIndex == 4) selectedIndex = 7;
			else if (selectedIndex == 5) selectedIndex = 8;
			else if (selectedIndex == 6) selectedIndex = 8;
			else if (selectedIndex == 7) selectedIndex = 8;
			else if (selectedIndex == 8) selectedIndex = 3;
			else if (selectedIndex == 5) selectedIndex = 7;
			else if (selectedIndex == 7) selectedIndex = 9;
			else if (selectedIndex == 9) selectedIndex = 0;
		} else if (navigationMode == 2) {
			if (selectedIndex < itemCount - 1) selectedIndex++;
			else selectedIndex = 0;
		}
	}
	public final String getSelectedLabel() {
		// The slot at selectedIndex must hold a widget, or this call fails.
		return items[selectedIndex].getText();
	}
	public final int getSelectedIndex() {
		// A nested menu reports the index stored in the selected widget rather than its slot
		// number.
		if (nested) return items[selectedIndex].getIndex();
		else        return selectedIndex;
	}
	public final void setSelectedIndex(int i) {
		// Values of 9 or more are ignored and the selection stays as it was.
		if (i >= items.length) return;
		selectedIndex = i;
	}
	public final boolean handlePointer(int x, int y, boolean[] b) {
		boolean tap, clickedSelected;
		tap = clickedSelected = false;
		int index = selectedIndex;
		b[0] = b[1] = false;
		// Every widget is tested in turn; a hit selects its slot and each miss is deselected, so a
		// later hit replaces an earlier one.
		for (int i=0; i<items.length; i++) {
			Widget item = items[i];
			if (item == null) continue;
			
			if (item.contains(x, y)) {
				// A hit on slot 0 selects it and activates it at once.
				if (i == 0) {                               // first item
					clickedSelected = true;
					selectedIndex = 0;
				} else {                                    // store for later
					tap = true;
					selectedIndex = i;
					item.setSelected(true);
				}
			} else item.setSelected(false);
		}
		// if same, then action command
		if (tap && selectedIndex == index) b[0] = true;
		b[1] = clickedSelected;
		if (clickedSelected) return true;
		if      (tap                ) return (selectedIndex == index);
		
		else if (TextAndMediaUtil.isPointInRect(x, y, pointerState, limitA, limitB, limitC)) {
			b[0] = true; b[1] = false;
			return true;
		}
		return false;
	}
}
