/*
 * Picks fonts, then measures and draws text with one of two families: the BitmapFont fields when
 * useNativeFonts is true, and platform lcdui Fonts otherwise. The screen-size constructor chooses
 * the fonts by the static mode and stores them in static fields shared by every instance. It also
 * sets layout constants in GameScreen, MenuList2, ItemListPanel and Dialog, so it must run before
 * the other constructors, which only set the family flag. Each instance then picks one of four
 * fonts by alignment (0 or 1) and size index (0 or 8), and the color, height, draw and measure
 * methods all make that same choice.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FontManager {
   public static int preferredSize = 23;
   private int alignment;
   private static BitmapFont fontSmall = null;
   private static BitmapFont fontBold = null;
   private static BitmapFont fontRegular = null;
   private static BitmapFont fontLarge = null;
   private static Font fontPlain = null;
   private static Font fontItalic = null;
   private static Font fontPlainAlt = null;
   private static Font fontItalicAlt = null;
   private int colorLeftA = 0;
   private int colorCenterA = 0;
   private int colorLeftB = 0;
   private int colorCenterB = 0;
   private static int defaultColor = 0;
   /**
    * Chooses the font set in the screen-size constructor: 5, 4, 3 or 2, with any other value
    * giving the default bitmap set.
    */
   public static int mode = 1;
   private int sizeIndexA = 0;
   private int sizeIndexB = 0;
   /**
    * Copied from the last screen-size constructor, so the no-argument constructor and create() use
    * the same family.
    */
   private static boolean lastUseNative = true;
   private boolean useNativeFonts = true;
   /**
    * Once resetSizes sets this to 2, setSizeIndex no longer changes either size index.
    */
   private int sizeLocked = 1;
   /**
    * Out-parameter filled by TextAndMediaUtil.findSmileAtStartAlt in measureWrappedWidth; slots 0,
    * 1 and 2 are read there.
    */
   private int[] fontSizes = new int[3];

   public FontManager(int screenWidth, int screenHeight) {
      if(mode == 5) {
         useNativeFonts = true;
         fontRegular = BitmapFont.forFont("/Arial_11", 0, 0);
         fontLarge = fontRegular;
         fontSmall = BitmapFont.forFont("/Arial_12", 0, 0);
         fontBold = BitmapFont.forFont("/Arial_12_bold", 0, 0);
         if(TextAndMediaUtil.centeredSmiles) {
            // Pick the system font size whose height is closest to the bitmap font
            int smallHeight = fontSmall.getHeight();
            int size = 8;
            fontPlain = Font.getFont(64, 0, 8);
            int plainHeight = fontPlain.getHeight();
            int height;
            // Starts at SIZE_SMALL (8). If that is shorter than the bitmap font, it tries
            // SIZE_MEDIUM (0) and falls back to small when medium is more than 3 pixels taller. If
            // medium is still shorter, it tries SIZE_LARGE (16) and falls back to medium when
            // large is more than 3 pixels taller. Example: bitmap 14, small 12, medium 15 keeps
            // medium, since 15 - 14 = 1.
            if(plainHeight < smallHeight) {
               size = 0;
               fontPlain = Font.getFont(64, 0, 0);
               height = fontPlain.getHeight();
               if(height - smallHeight > 3) {
                  size = 8;
                  fontPlain = Font.getFont(64, 0, 8);
               } else if(height < smallHeight) {
                  size = 16;
                  fontPlain = Font.getFont(64, 0, 16);
                  int largeHeight = fontPlain.getHeight();
                  if(largeHeight - smallHeight > 3) {
                     size = 0;
                     fontPlain = Font.getFont(64, 0, 0);
                  }
               }
            }

            // Style 1 is STYLE_BOLD, at the same size as fontPlain.
            fontItalic = Font.getFont(64, 1, size);
            fontPlainAlt = fontPlain;
            fontItalicAlt = fontItalic;
            height = fontPlain.getHeight();
            if(height > smallHeight) {
               ItemListPanel.setExtended(false);
            }
         } else {
            // sizeIndexA is still 0 here, so both fonts are medium size.
            fontPlain = Font.getFont(64, 0, sizeIndexA);
            fontItalic = Font.getFont(64, 1, sizeIndexA);
            fontPlainAlt = fontPlain;
            fontItalicAlt = fontItalic;
         }

         // centerY2 gets the system font height and bgOffset the bitmap font height; the other
         // modes take both from one family.
         GameScreen.centerY2 = fontPlain.getHeight();
         GameScreen.bgOffset = fontSmall.getHeight();
      } else if(mode == 4) {
         // All system fonts are small, and the alternate fonts are the same objects, so size index
         // 8 looks the same as 0.
         useNativeFonts = false;
         fontPlain = Font.getFont(64, 0, 8);
         fontItalic = Font.getFont(64, 1, 8);
         fontPlainAlt = fontPlain;
         fontItalicAlt = fontItalic;
         GameScreen.centerY2 = fontPlain.getHeight();
         GameScreen.bgOffset = fontPlain.getHeight();
      } else if(mode == 3) {
         useNativeFonts = true;
         // A single bitmap font fills all four bitmap slots.
         fontRegular = BitmapFont.forFont("/Arial_11", 0, 0);
         fontLarge = fontRegular;
         fontSmall = fontRegular;
         fontBold = fontRegular;
         GameScreen.centerY2 = fontSmall.getHeight();
         GameScreen.bgOffset = fontSmall.getHeight();
      } else if(mode == 2) {
         useNativeFonts = false;
         // For system fonts, size index 0 gives medium fonts and 8 gives small ones.
         fontPlain = Font.getFont(64, 0, 0);
         fontItalic = Font.getFont(64, 1, 0);
         fontPlainAlt = Font.getFont(64, 0, 8);
         fontItalicAlt = Font.getFont(64, 1, 8);
         GameScreen.centerY2 = fontPlain.getHeight();
         GameScreen.bgOffset = fontPlain.getHeight();
      } else {
         useNativeFonts = true;
         fontRegular = BitmapFont.forFont("/Arial_11", 0, 0);
         fontLarge = fontRegular;
         fontSmall = BitmapFont.forFont("/Arial_12", 0, 0);
         fontBold = BitmapFont.forFont("/Arial_12_bold", 0, 0);
         GameScreen.centerY2 = fontSmall.getHeight();
         GameScreen.bgOffset = fontSmall.getHeight();
      }

      // Screens narrower than 176 pixels get size class 3 with no spacing and smaller gaps; wider
      // screens get size class 5 and spacing 20. The assignments come after resetStatic(false), so
      // these values are the ones left in place.
      if(screenWidth < 176) {
         MenuList2.resetStatic(false);
         MenuList2.sizeClass = 3;
         MenuList2.spacing = 0;
         MenuList2.frameGap = 8;
         MenuList2.inset = 4;
         MenuList2.iconGap = 1;
         MenuList2.columnGap = 3;
         MenuList2.hitGap = 0;
      } else {
         MenuList2.iconGap = 3;
         MenuList2.resetStatic(false);
         MenuList2.sizeClass = 5;
         MenuList2.spacing = 20;
         MenuList2.frameGap = 10;
         MenuList2.inset = 4;
         MenuList2.iconGap = 3;
         MenuList2.columnGap = 2;
         MenuList2.hitGap = 3;
      }

      // Only the dialog padding depends on width: 5 below 176 pixels, 7 otherwise.
      if(screenWidth < 176) {
         ItemListPanel.densityScale = 1;
         Dialog.dialogStyle = 7;
         Dialog.dialogPadding = 5;
      } else {
         ItemListPanel.densityScale = 1;
         Dialog.dialogStyle = 7;
         Dialog.dialogPadding = 7;
      }

      lastUseNative = useNativeFonts;
   }

   public final boolean isUsingNativeFonts() {
      return useNativeFonts;
   }

   /**
    * Takes the family chosen by the last screen-size constructor; the fonts themselves are the
    * shared statics.
    */
   public FontManager() {
      useNativeFonts = lastUseNative;
   }

   private FontManager(boolean useNative) {
      useNativeFonts = useNative;
   }

   /**
    * Ignores its argument: it locks the sizes and sets both indexes to 8, after which setSizeIndex
    * has no effect.
    */
   public final void resetSizes(int size) {
      sizeLocked = 2;
      if(sizeLocked == 2) {
         sizeIndexA = 8;
         sizeIndexB = 8;
      }

   }

   public static FontManager create() {
      return new FontManager();
   }

   public static FontManager createWithNative(boolean useNative) {
      return new FontManager(useNative);
   }

   /**
    * Each family keeps its own index, so switching families brings back that family's last size.
    */
   public final int getSizeIndex() {
      return useNativeFonts?sizeIndexB:sizeIndexA;
   }

   /**
    * Only 0 and 8 are stored, and any other value becomes 0 (16 sets 0, for example). Only the
    * index of the family in use changes.
    */
   public final void setSizeIndex(int size) {
      if(sizeLocked != 2) {
         if(useNativeFonts) {
            if(sizeLocked != 2) {
               if(size == 0) {
                  sizeIndexB = size;
                  return;
               }

               if(size == 8) {
                  sizeIndexB = size;
                  return;
               }

               sizeIndexB = 0;
            }

         } else {
            if(size == 0) {
               sizeIndexA = size;
               return;
            }

            if(size == 8) {
               sizeIndexA = size;
               return;
            }

            sizeIndexA = 0;
         }
      }
   }

   public final int getAlignment() {
      return alignment;
   }

   /**
    * 0 selects the left slots and 1 the center slots. With any other value, setColor only records
    * defaultColor, nothing is drawn, and height and width are 0. getTextColor then returns 0 for
    * bitmap fonts and 16777215 for system fonts.
    */
   public final void setAlignment(int value) {
      alignment = value;
   }

   private boolean isCenterAligned() {
      return alignment == 1;
   }

   private boolean isLeftAligned() {
      return alignment == 0;
   }

   /**
    * Returns defaultColor, the color last passed to setColor on any instance.
    */
   public static int getAlignmentOrDefault() {
      return defaultColor;
   }

   public final void setColor(int color) {
      defaultColor = color;
      // For bitmap fonts the color is set on the shared font object, so it applies to every
      // instance drawing with it. Where fontLarge and fontRegular are the same object, a color set
      // for one alignment also shows in the other. For system fonts the color is kept per instance
      // and applied at draw time.
      if(useNativeFonts) {
         if(isLeftAligned()) {
            if(sizeIndexB == 0) {
               fontSmall.setColor(color);
            } else if(sizeIndexB == 8) {
               fontRegular.setColor(color);
            } else {
               fontSmall.setColor(color);
            }
         } else if(isCenterAligned()) {
            // Index 0 falls through to fontBold, as does any index other than 8.
            if(sizeIndexB == 0) {
               ;
            } else if(sizeIndexB == 8) {
               fontLarge.setColor(color);
               return;
            }

            fontBold.setColor(color);
         }
      } else if(isLeftAligned()) {
         if(sizeIndexA == 0) {
            colorLeftA = color;
         } else if(sizeIndexA == 8) {
            colorLeftB = color;
         } else {
            colorLeftA = color;
         }
      } else if(isCenterAligned()) {
         if(sizeIndexA == 0) {
            ;
         } else if(sizeIndexA == 8) {
            colorCenterB = color;
            return;
         }

         colorCenterA = color;
      }

   }

   public final int getTextColor() {
      if(useNativeFonts) {
         // Makes the same alignment and size-index choice as setColor; an unknown index reads the
         // index-0 slot.
         return isLeftAligned()?(sizeIndexB == 0?fontSmall.getColor():(sizeIndexB == 8?fontRegular.getColor():fontSmall.getColor())):(isCenterAligned()?(sizeIndexB == 0?fontBold.getColor():(sizeIndexB == 8?fontLarge.getColor():fontBold.getColor())):0);
      } else {
         return isLeftAligned()?(sizeIndexA == 0?colorLeftA:(sizeIndexA == 8?colorLeftB:colorLeftA)):(isCenterAligned()?(sizeIndexA == 0?colorCenterA:(sizeIndexA == 8?colorCenterB:colorCenterA)):16777215);
      }
   }

   public final int getTextHeight() {
      if(useNativeFonts) {
         return isLeftAligned()?(sizeIndexB == 0?fontSmall.getHeight():(sizeIndexB == 8?fontRegular.getHeight():fontSmall.getHeight())):(isCenterAligned()?(sizeIndexB == 0?fontBold.getHeight():(sizeIndexB == 8?fontLarge.getHeight():fontBold.getHeight())):0);
      } else {
         return isLeftAligned()?(sizeIndexA == 0?fontPlain.getHeight():(sizeIndexA == 8?fontPlainAlt.getHeight():fontPlain.getHeight())):(isCenterAligned()?(sizeIndexA == 0?fontItalic.getHeight():(sizeIndexA == 8?fontItalicAlt.getHeight():fontItalic.getHeight())):0);
      }
   }

   public final void drawText(Graphics g, String text, int x, int y, int anchor) {
      if(useNativeFonts) {
         if(isLeftAligned()) {
            if(sizeIndexB == 0) {
               fontSmall.drawString(g, text, 0, text.length(), x, y, anchor);
            } else if(sizeIndexB == 8) {
               fontRegular.drawString(g, text, 0, text.length(), x, y, anchor);
            } else {
               fontSmall.drawString(g, text, 0, text.length(), x, y, anchor);
            }
         } else if(isCenterAligned()) {
            if(sizeIndexB == 0) {
               ;
            } else if(sizeIndexB == 8) {
               fontLarge.drawString(g, text, 0, text.length(), x, y, anchor);
               return;
            }

            fontBold.drawString(g, text, 0, text.length(), x, y, anchor);
         }

      } else {
         // The Graphics color is saved and restored so the caller's color is unchanged afterwards;
         // the font set on g stays changed.
         int previousColor = g.getColor();
         if(isLeftAligned()) {
            if(sizeIndexA == 0) {
               g.setFont(fontPlain);
               g.setColor(colorLeftA);
               g.drawString(text, x, y, anchor);
            } else if(sizeIndexA == 8) {
               g.setFont(fontPlainAlt);
               g.setColor(colorLeftB);
               g.drawString(text, x, y, anchor);
            } else {
               g.setFont(fontPlain);
               g.setColor(colorLeftA);
               g.drawString(text, x, y, anchor);
            }
         } else if(isCenterAligned()) {
            // As in setColor, index 0 and unknown indexes fall through to the italic-slot font
            // with colorCenterA.
            if(sizeIndexA == 0) {
               ;
            } else if(sizeIndexA == 8) {
               g.setFont(fontItalicAlt);
               g.setColor(colorCenterB);
               g.drawString(text, x, y, anchor);
               g.setColor(previousColor);
               return;
            }

            g.setFont(fontItalic);
            g.setColor(colorCenterA);
            g.drawString(text, x, y, anchor);
         }

         g.setColor(previousColor);
      }
   }

   /**
    * Width in pixels of text in the selected font, from BitmapFont.measureWidth or
    * Font.stringWidth.
    */
   public final int measureText(String text) {
      if(useNativeFonts) {
         return isLeftAligned()?(sizeIndexB == 0?fontSmall.measureWidth(text):(sizeIndexB == 8?fontRegular.measureWidth(text):fontSmall.measureWidth(text))):(isCenterAligned()?(sizeIndexB == 0?fontBold.measureWidth(text):(sizeIndexB == 8?fontLarge.measureWidth(text):fontBold.measureWidth(text))):0);
      } else {
         return isLeftAligned()?(sizeIndexA == 0?fontPlain.stringWidth(text):(sizeIndexA == 8?fontPlainAlt.stringWidth(text):fontPlain.stringWidth(text))):(isCenterAligned()?(sizeIndexA == 0?fontItalic.stringWidth(text):(sizeIndexA == 8?fontItalicAlt.stringWidth(text):fontItalic.stringWidth(text))):0);
      }
   }

   // Sums the widths of the plain text runs and the embedded items between them
   public final int measureWrappedWidth(String text) {
      try {
         int total = 0;
         int start = 0;
         int length = text.length();
         // findSmileAtStartAlt fills fontSizes: slot 0 is where an item starts and slot 1 is where
         // the text resumes after it. A value of -11 in slot 2 after the first search means the
         // whole string is measured as plain text.
         ListItem2 item = TextAndMediaUtil.findSmileAtStartAlt(0, text, fontSizes);
         if(fontSizes[2] == -11) {
            return this.measureText(text);
         }

         // Each pass adds the run before the item and the item's own width, then searches on from
         // the item's end. Example: a 10-character string with an item over 5..7 measures run
         // 0..5, then the item, then the tail 7..10.
         for(; item != null; item = TextAndMediaUtil.findSmileAtStartAlt(start = fontSizes[1], text, fontSizes)) {
            int itemWidth;
            int runWidth;
            runWidth = total + this.measureText(text.substring(start, fontSizes[0]));
            itemWidth = item.measureWidth(this);
            total = runWidth + itemWidth;
         }

         if(start < length) {
            total += this.measureText(text.substring(start));
         }

         return total;
      } catch (Exception e) {
         return 0;
      }
   }
}
