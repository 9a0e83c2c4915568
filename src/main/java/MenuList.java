/*
 * A scrollable one-column text menu drawn on a Graphics. setItems resets the list, and setBounds
 * must then work out how many rows fit and the top padding. paint draws the header, marked-row
 * bands, selector box, arrows and text for the rows from scrollOffset on. moveUp, moveDown and
 * handlePointer change selectedIndex and scrollOffset, and paint and handlePointer share the same
 * row layout: origin, topPadding, an optional header row, and rowHeight. Text goes through a
 * FontManager shared by all instances, and items wider than the row are cut short and given the
 * suffix string.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuList implements Sized {
   private int width;
   private int height;
   private int originX;
   private int originY;
   private String[] items = new String[] {" ", " "};
   private int fontHeight;
   /**
    * Font height plus the extra gap from the constructor and addSpacing; every row position is a
    * multiple of it.
    */
   private int rowHeight;
   /**
    * Index of the first visible item.
    */
   private int scrollOffset = 0;
   /**
    * Rows that fit, from setBounds; paint never draws more than this.
    */
   private int visibleRows;
   private boolean hasMoreRows = false;
   /**
    * Vertical offset that centers the items when all of them fit, otherwise 0.
    */
   private int topPadding;
   private int selectedIndex = 0;
   private String suffixText = StringTable.getString(30);
   private int suffixWidth;
   private int maxItemWidth;
   private boolean scrollEnabled = true;
   /**
    * Static, so each new MenuList replaces the FontManager used by all instances.
    */
   private static FontManager font = null;
   public boolean centered = false;
   public boolean showSelector = false;
   public boolean cyclic = false;
   /**
    * Moves text down inside its row by a quarter of the extra row gap.
    */
   private int headerOffset = 0;
   private int focusState = 0;
   private int fireState = 1;
   private int holdState = 2;
   public int offsetX = 0;
   public int selectorInset = 0;
   public int selectorWidthPad = 0;
   /**
    * Item indexes (-1 for none) whose rows get a small right arrow at the right edge.
    */
   public int arrowRow1 = -1;
   public int arrowRow2 = -1;
   public int arrowRow3 = -1;
   public int arrowRow4 = -1;
   public int arrowRow5 = -1;
   public int arrowRow6 = -1;
   /**
    * Item indexes (-1 for none) whose rows get a filled highlight band.
    */
   public int markRow1 = -1;
   public int markRow2 = -1;
   private int markRow3 = -1;
   public int markRow4 = -1;
   private int markRow5 = -1;
   private int markRow6 = -1;
   private boolean compactLayout = false;
   /**
    * Item drawn at size index 8 in compact layout. When selected without the narrow selector, it
    * gets a box two rows tall.
    */
   private int highlightIndex = -1;
   private boolean trimmed = false;
   private static int highlightColor = 14671839;
   private String headerText = null;
   public static int panelColorMode = 0;
   private static int panelColor = 16777215;
   private int reserved = 0;
   private int selectedTextColor = 16777215;
   private static int outerBorderColor = 13816272;
   private static int innerBorderColor = 3642461;

   public MenuList() {
      this.suffixText = StringTable.getString(30);
      font = FontManager.create();
      font.setAlignment(0);
      this.fontHeight = font.getTextHeight();
      this.rowHeight = this.fontHeight;
      // When isAcEnabled() is true, half of getAdValue() is added to each row and half of that
      // becomes headerOffset; a value of 20 adds 10 per row and gives an offset of 5. Otherwise
      // kCounter 1 adds half the font height: a 14-pixel font gives rowHeight 21 and offset 3.
      if(TextAndMediaUtil.isAcEnabled()) {
         this.headerOffset = TextAndMediaUtil.getAdValue() / 2;
         this.rowHeight += this.headerOffset;
         this.headerOffset /= 2;
      } else if(TextAndMediaUtil.kCounter == 1) {
         this.headerOffset = this.fontHeight / 2;
         this.rowHeight += this.headerOffset;
         this.headerOffset /= 2;
      }

      this.scrollOffset = 0;
      // Measured once and used to right-align the suffix on cut-off items.
      this.suffixWidth = font.measureWrappedWidth(this.suffixText);
   }

   /**
    * Call before setBounds, which divides by rowHeight.
    */
   public final void addSpacing(int amount) {
      this.rowHeight += amount;
   }

   public final int getFocusState() {
      return this.focusState;
   }

   public final int getFireState() {
      return this.fireState;
   }

   public final int getHoldState() {
      return this.holdState;
   }

   /**
    * Ignores its argument and sets -1; clearFire and setHold likewise ignore theirs and set 0 and
    * 1.
    */
   public final void clearFocus(int value) {
      this.focusState = -1;
   }

   public final void clearFire(int value) {
      this.fireState = 0;
   }

   public final void setHold(int value) {
      this.holdState = 1;
   }

   public final void setItems(String[] items) {
      // A null array becomes one blank item so index 0 stays valid; scrolling and selection go
      // back to the top.
      if(items != null) {
         this.items = items;
      } else {
         this.items = new String[] {" "};
      }

      this.scrollOffset = 0;
      this.selectedIndex = 0;
   }

   public final String getSelectedItem() {
      // Needs selectedIndex in range, and moveUp in cyclic mode can set it to -1.
      return this.items[this.selectedIndex];
   }

   public final void setBounds(int width, int height) {
      this.width = width;
      this.height = height;
      int count = this.items.length;
      // Call after setItems, addSpacing and setHeaderText. visibleRows is height / rowHeight, so
      // 100 / 20 gives 5. When every item fits, topPadding centers them and counts the header as
      // one more row: 3 items with no header gives (100 - 60) / 2 = 20.
      this.visibleRows = this.height / this.rowHeight;
      if(this.visibleRows >= count) {
         this.hasMoreRows = false;
      } else {
         this.hasMoreRows = true;
      }

      if(!this.hasMoreRows) {
         if(this.headerText == null) {
            this.topPadding = (this.height - count * this.rowHeight) / 2;
         } else {
            this.topPadding = (this.height - (count + 1) * this.rowHeight) / 2;
         }

         this.maxItemWidth = this.width;
      } else {
         this.maxItemWidth = this.width;
         this.topPadding = 0;
      }
   }

   public final void setOrigin(int x, int y) {
      this.originX = x;
      this.originY = y;
   }

   public final void setCompact(boolean compact) {
      // Turns compact layout on whatever the argument is.
      this.compactLayout = true;
   }

   public final void setHeaderText(String text) {
      this.headerText = text;
   }

   public final void moveDown() {
      if(this.scrollEnabled) {
         // At the last item the selection wraps to the top. Otherwise the list scrolls once the
         // selection reaches the last visible row, if items remain below. With 5 visible rows at
         // offset 0, moving to index 4 scrolls to offset 1. With scrollEnabled false only the view
         // moves.
         if(this.selectedIndex + 1 < this.items.length) {
            if(this.selectedIndex < this.items.length - 1) {
               ++this.selectedIndex;
               if(this.selectedIndex >= this.scrollOffset + this.visibleRows - 1) {
                  this.scrollDown();
               }
            }

         } else {
            this.selectedIndex = 0;
            this.scrollOffset = 0;
         }
      } else {
         this.scrollDown();
      }
   }

   public final void moveUp() {
      if(this.scrollEnabled) {
         // At the very top, cyclic mode leaves no item selected (-1). Otherwise it wraps to the
         // last item and scrolls so the final page fills the view, never below offset 0.
         if(this.selectedIndex == 0 && this.scrollOffset == 0) {
            if(this.cyclic) {
               --this.selectedIndex;
               if(this.selectedIndex < 0) {
                  this.selectedIndex = -1;
                  this.scrollOffset = 0;
               }
            } else {
               this.selectedIndex = this.items.length - 1;
               this.scrollOffset = this.items.length - this.visibleRows;
               if(this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               }
            }

         } else {
            // From -1 the index stays put, and the scrollUp that follows brings it back to item 0
            // at offset 0.
            if(this.selectedIndex >= 0) {
               --this.selectedIndex;
            }

            if(this.selectedIndex <= this.scrollOffset) {
               this.scrollUp();
            }

         }
      } else {
         this.scrollUp();
      }
   }

   private void scrollDown() {
      // Scrolls only while items remain below the visible window.
      if(this.items.length - this.scrollOffset > this.visibleRows) {
         ++this.scrollOffset;
      }

   }

   private void scrollUp() {
      // Pulls the selection along: reaching offset 0 selects item 1, and going past the top clamps
      // to offset 0 and selects item 0.
      --this.scrollOffset;
      if(this.scrollOffset == 0) {
         this.selectedIndex = 1;
      } else if(this.scrollOffset == -1) {
         this.scrollOffset = 0;
         this.selectedIndex = 0;
      }

   }

   public final void paint(Graphics g) {
      // Panel mode 1 fills the menu area and draws an outer and an inner border one pixel apart.
      if(panelColorMode == 1) {
         BoxPainter.fillBox(g, panelColor, this.originX, this.originY, this.width, this.height);
         g.setColor(outerBorderColor);
         BoxPainter.drawBox(g, this.originX, this.originY, this.width, this.height);
         g.setColor(innerBorderColor);
         BoxPainter.drawInnerBox(g, this.originX + 1, this.originY + 1, this.width - 2, this.height - 2);
      }

      int textX = this.originX + this.offsetX;
      int top = this.originY + this.topPadding;
      int index = this.scrollOffset;
      // The header uses size index 0 and color 0 and takes the first row, which moves the item
      // rows down by rowHeight; handlePointer makes the same shift.
      if(this.headerText != null) {
         font.setSizeIndex(0);
         font.setColor(0);
         font.drawText(g, this.headerText, textX, top + this.headerOffset, 20);
         top += this.rowHeight;
      }

      for(int row = 0; row < this.visibleRows && index < this.items.length; ++index, ++row) {
         int itemWidth = font.measureWrappedWidth(this.items[index]);
         if(this.markRow1 == index || this.markRow2 == index || this.markRow3 == index || this.markRow4 == index || this.markRow5 == index || this.markRow6 == index) {
            int rowY = top + row * this.rowHeight;
            g.setColor(highlightColor);
            int rowHeight = this.rowHeight;
            // The band starts 3 pixels in and is width - 5 wide.
            g.fillRect(this.originX + 3, rowY, this.width + 1 - 3 - 3, rowHeight);
         }

         if(this.selectedIndex == index) {
            // The narrow selector fits the text when showSelector is on and the item fits. It sits
            // under centered text, at selectorInset in panel mode 1, or 4 pixels left of the
            // origin and 8 wider otherwise. In other cases the box spans maxItemWidth plus
            // selectorWidthPad.
            if(this.showSelector && itemWidth < this.maxItemWidth) {
               int widthPad = 0;
               int selectorX;
               if(this.centered) {
                  selectorX = this.originX + (this.maxItemWidth - itemWidth) / 2;
               } else if(panelColorMode == 1) {
                  selectorX = textX + this.selectorInset;
                  widthPad = this.selectorWidthPad;
               } else {
                  widthPad = 8;
                  selectorX = this.originX - 4;
               }

               BoxPainter.drawBox(g, 16762254, 16745230, selectorX, top + row * this.rowHeight, itemWidth + widthPad, this.rowHeight, 0, 0);
            } else if(index == this.highlightIndex) {
               BoxPainter.drawBox(g, 16762254, 16745230, textX + this.selectorInset, top + row * this.rowHeight, this.maxItemWidth + this.selectorWidthPad, this.rowHeight + this.rowHeight, 0, 0);
            } else {
               BoxPainter.drawBox(g, 16762254, 16745230, textX + this.selectorInset, top + row * this.rowHeight, this.maxItemWidth + this.selectorWidthPad, this.rowHeight, 0, 0);
            }
         }

         // The font color drives the text, and the Graphics color drives the arrow lines and any
         // drawing done with g.
         if(this.selectedIndex == index) {
            font.setColor(Colors.colorWhite);
            g.setColor(this.selectedTextColor);
         } else {
            font.setColor(0);
            g.setColor(0);
         }

         if(this.arrowRow1 == index || this.arrowRow2 == index || this.arrowRow3 == index || this.arrowRow4 == index || this.arrowRow5 == index || this.arrowRow6 == index) {
            // Small right-pointing arrow at the end of the row
            int arrowX = this.originX + this.width - 8;
            // Three vertical lines, each one pixel further right and one pixel shorter at each
            // end, so 5, 3 and 1 pixels tall and centred in the row.
            int arrowTop = top + row * this.rowHeight + (this.rowHeight - 5) / 2;
            int arrowBottom = arrowTop + 5 - 1;

            for(int step = 0; step < 3; ++step) {
               g.drawLine(arrowX, arrowTop, arrowX, arrowBottom);
               ++arrowX;
               ++arrowTop;
               --arrowBottom;
            }
         }

         int textPos;
         if(itemWidth > this.maxItemWidth) {
            // Grows the prefix from 3 characters until prefix plus suffix no longer fits, then
            // steps back one, leaving the longest prefix that fits with the suffix. If 3
            // characters plus the suffix already overflow, the prefix is 2 characters.
            for(textPos = 3; this.maxItemWidth >= font.measureWrappedWidth((new StringBuffer(String.valueOf(this.items[index].substring(0, textPos)))).append(this.suffixText).toString()); ++textPos) {
               ;
            }

            --textPos;
            // Compact layout draws prefix and suffix as one string; otherwise the suffix is pinned
            // to the right edge at maxItemWidth - suffixWidth.
            if(this.compactLayout) {
               Dialog.drawText(g, (new StringBuffer(String.valueOf(this.items[index].substring(0, textPos)))).append(this.suffixText).toString(), textX, top + this.headerOffset + row * this.rowHeight, font, false);
            } else {
               font.drawText(g, this.items[index].substring(0, textPos), textX, top + this.headerOffset + row * this.rowHeight, 20);
               font.drawText(g, this.suffixText, textX + this.maxItemWidth - this.suffixWidth, top + this.headerOffset + row * this.rowHeight, 20);
            }
         } else if(this.centered) {
            textPos = this.originX + (this.maxItemWidth - itemWidth) / 2;
            if(this.compactLayout) {
               Dialog.drawText(g, this.items[index], textPos, top + this.headerOffset + row * this.rowHeight, font, false);
            } else {
               font.drawText(g, this.items[index], textPos, top + this.headerOffset + row * this.rowHeight, 20);
            }
         } else if(this.compactLayout) {
            if(this.highlightIndex == index) {
               // setColor stores colors per size slot, so after switching to index 8 the colors
               // are set again. Index 0 is restored afterwards so later rows and the header are
               // unaffected.
               font.setSizeIndex(8);
               if(this.selectedIndex == index) {
                  font.setColor(Colors.colorWhite);
                  g.setColor(this.selectedTextColor);
               } else {
                  font.setColor(0);
                  g.setColor(0);
               }

               Dialog.drawText(g, this.items[index], textX, top + this.headerOffset + row * this.rowHeight, font, false);
               font.setSizeIndex(0);
            } else {
               Dialog.drawText(g, this.items[index], textX, top + this.headerOffset + row * this.rowHeight, font, false);
            }
         } else {
            font.drawText(g, this.items[index], textX, top + this.headerOffset + row * this.rowHeight, 20);
         }
      }

   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   /**
    * Sized: the index of the selected row, as getSelectedIndex.
    */
   public final int getSize() {
      return this.selectedIndex;
   }

   public final void setSelectedIndex(int index) {
      // Scroll goes back to 0, and index is not checked against the visible rows or the item
      // count.
      this.scrollOffset = 0;
      this.selectedIndex = index;
   }

   public final int getItemCount() {
      return this.items.length;
   }

   /**
    * Hit-tests the visible rows, starting at scrollOffset. result[0] means the selection changed
    * and result[1] means the tap landed on the selected row; the method always returns false.
    */
   public final boolean handlePointer(int x, int y, boolean[] result) {
      boolean changed = false;
      boolean reselected = false;
      result[0] = false;
      result[1] = false;
      int left = this.originX + this.offsetX;
      int top = this.originY + this.topPadding;
      int index = this.scrollOffset;
      if(this.headerText != null) {
         top += this.rowHeight;
      }

      int row = 0;

      while(row < this.visibleRows && index < this.items.length) {
         // Each row is tested full width from originX + offsetX with the same tops as paint, and
         // the first row hit ends the search.
         if(!TextAndMediaUtil.isPointInRect(x, y, left, top + row * this.rowHeight, this.width, this.rowHeight)) {
            ++index;
            ++row;
         } else {
            if(this.selectedIndex == index) {
               reselected = true;
            } else {
               changed = true;
               this.selectedIndex = index;
            }
            break;
         }
      }

      if(changed) {
         result[0] = true;
      }

      if(reselected) {
         result[1] = true;
      }

      return false;
   }
}
