import javax.microedition.lcdui.Graphics;

///////////////////////////////////////////////////////////////////////////////
public final class MenuItem2 {
    ///////////////////////////////////////////////////////////////////////////////
    private int width;
    private int height;
    public boolean visible = true; //czy wyœwietlany
    private int alignment = 0;
    /**
     * Shared by every instance; each constructor call replaces it, so the last constructed item's
     * font settings apply to all items.
     */
    private static FontManager renderer = null;
    private int mode = 0;

    private String label = " ";

    /**
     * Static, so every item uses the same layout; only 100 and 101 are handled in paint and
     * hitTest.
     */
    private static int layout = 101;        

    private int gap = 2; //odstêp od prawej krawêdzi (tryb 100)
    
    private int borderColor = 0x479968;
    private int borderShadowColor = 0x26643D;
    private int backColor = 0x2F6545;
    private int backShadowColor = 0x479968;
    
    /**
     * Static and only ever set to 1 by setOffsetFlag, after which every item's text moves down one
     * pixel.
     */
    private static int offsetY = 0; //y-offset tekstu
    private int extra = 0;

    public MenuItem2() {
            mode = 0;            
            renderer = FontManager.create();            
            // Start page 5 gets a different font size; this changes the shared renderer, not just
            // this item.
            if (TextAndMediaUtil.widthClass == 5) renderer.setSizeIndex(8);
            renderer.setAlignment(0);
            // Mode 2 uses a fixed 42 pixel height instead of the font height.
            if (FontManager.mode == 2) {
                height = 42;
            }
            else {
                height = renderer.getTextHeight();
            }
    }

    public final void setAlignment(int align) {
        alignment = align;
    }

    public final void setLabel(String text) {
        // Labels longer than 9 characters are cut to 9 and given the suffix from string 30.
        if (text.length() <= 9) label = text;
        else {
            String s2 = StringTable.getString(30); 
            label = text.substring(0, 9) + s2;
        }
        // Three extra pixels of width leave room for the box edge; paint recomputes the width
        // anyway.
        width = renderer.measureWrappedWidth(label) + 3;
    }
    
    public final void setPresetA() {
        label = StringTable.getString(366);
        width = renderer.measureWrappedWidth(label) + 3;
    }
    public final void setPresetB() {
        label = StringTable.getString(367);
        width = renderer.measureWrappedWidth(label) + 3;
    }
    public final void setPresetC() {
        label = StringTable.getString(370);
        width = renderer.measureWrappedWidth(label) + 3;
    }
    public final void setPresetD() {
        label = StringTable.getString(371);
        width = renderer.measureWrappedWidth(label) + 3;
    }
    public final void setPresetE() {
        label = StringTable.getString(381);
        width = renderer.measureWrappedWidth(label) + 3;
    }
    public final void setPresetF() {
        label = StringTable.getString(372);
        width = renderer.measureWrappedWidth(label) + 3;
    }
    public final void setPresetG() {
        label = StringTable.getString(373);
        width = renderer.measureWrappedWidth(label) + 3;
    }
    public final void setPresetH() {
        label = StringTable.getString(374);
        width = renderer.measureWrappedWidth(label) + 3;
    }
    public final void setPresetI() {
        label = StringTable.getString(375);
        width = renderer.measureWrappedWidth(label) + 3;
    }
    public final void setPresetJ() {
        label = StringTable.getString(376);
        width = renderer.measureWrappedWidth(label) + 3;
    }

    ///////////////////////////////////////////////////////////////////////////////
    public final void paint(Graphics g) {
        int oldColor = g.getColor();
        int y = 0;
        int x = 0;
        int xalign = 0;
        int hcenter = 50;
        int ytext = 0;
        int yoffset = 0;
        int yoffset2 = 0;
        int yoffset3 = 0;        
        int extra2;
        int c1, c2;
        
        if (this.visible == false) return;
        
        // The stored width is overwritten on every paint: 50 pixels by default, 114 when
        // FontManager.mode is 2, so the value set by setLabel only lasts until the next paint.
        width = hcenter;
        int h = height;

        if (FontManager.mode == 2) {
            width = hcenter + 64; //114            
            ytext = 4;
            yoffset = 4;
        }
        
        int w = renderer.measureWrappedWidth(label);
        // A label that would leave less than 3 pixels of margin widens the box to the text width
        // plus 14, e.g. a 60 pixel label gives a 74 pixel box.
        if (w >= (width - 3)) {
            width = w + 14;
        }        
        //przesuniecie tekstu wzgledem lewej krawedzi ramki
        int textX = (width - w) / 2;

        c1 = borderColor;
        c2 = borderShadowColor;
        extra2 = 0;
        
        if (layout == 101) {
            // In layout 101 both buttons sit on the bottom edge, lifted by ytext (4 in mode 2).
            y = GameScreen.screenHeight - h - ytext;
            if (alignment == 0) {
                xalign = 2;
                x = yoffset;
            } else if (alignment == 1) {
                xalign = 1;
                x = -yoffset;
                x += GameScreen.screenWidth - width;
            } else
                x = 0;
        }
        else if (layout == 100) {
            if (alignment == 0) {
                //lewy
                xalign = 1;
                x = -yoffset;
                x += GameScreen.screenWidth - width;
                y = GameScreen.screenHeight - h;
            } else if (alignment == 1) {
                //prawy
                x = -yoffset;
                x += GameScreen.screenWidth - width;
                xalign = 3;
                y = 0;

                // Model 1 lifts the top-right button 2 pixels and pulls the inner boxes up to
                // shift the shadow.
                int modelIndex = TextAndMediaUtil.getModelIndex();
                if (modelIndex == 1) {
                    y = -2;                    
                    //lekkie obnizenie cienia...
                    yoffset2 = -1;
                    yoffset3 = -2;
                    extra2 = -3;
                }
                // The right button in layout 100 swaps the border colours so its gradient runs the
                // other way.
                c1 = borderShadowColor;
                c2 = borderColor;
            } else
                x = 0;
        }

        if (FontManager.mode == 2) {
            //wysrodkowanie tekstu w pionie
            xalign = 0;
            // Vertical centring of text in mode 2 replaces the earlier ytext; e.g. height 42 and
            // text height 20 give 11.
            ytext = (h - renderer.getTextHeight()) / 2;
        }

        int color = renderer.getTextColor();
        //y ramki przed rysowaniem (podstawa dla tekstu)
        int boxY = y;

        if (alignment == 0) {
            //lewy MENU2 box
            int cc1 = backColor;
            int cc2 = backShadowColor;
            
            // During forced login the left button turns red on selected screens and input states;
            // screens 24 and 19 are never recoloured.
            if(GameScreen.forceLogin && GameScreen.currentScreen != 24 && GameScreen.currentScreen != 19){
                if(GameScreen.currentScreen == 31){
                    int dialogState;

                    if((dialogState = GameScreen.getDialogState()) == 27 || dialogState == 28){
                        c1 = 0xFC1900;
                        c2 = 0xD00100;
                        cc1 = 0xAF0100;
                        cc2 = 0xFE3822;
                    }
                }
                else if((GameScreen.currentScreen != 18 && GameScreen.currentScreen != 17)
                        ? ((GameScreen.currentScreen == 25 && GameScreen.activeTab == 1)
                                ? (GameScreen.dialogCode != 15 && GameScreen.dialogCode != 18 && GameScreen.dialogCode != 19)
                                : (GameScreen.currentScreen == 46 || GameScreen.currentScreen == 61 || GameScreen.currentScreen == 49))
                        : (GameScreen.dialogCode != 15 && GameScreen.dialogCode != 18 && GameScreen.dialogCode != 19)){
                    c1 = 0xFC1900;
                    c2 = 0xD00100;
                    cc1 = 0xAF0100;
                    cc2 = 0xFE3822;
                }
            }            
            
            // Each branch draws outer back box, inner shadow box, then the bordered face, each one
            // pixel smaller so the lower layers show as a double shadow; the order matters because
            // later boxes paint over earlier ones.
            if (layout == 101) {
                if (FontManager.mode == 2) {
                    // In mode 2 x, width and h are changed in place between boxes, so each offset
                    // is relative to the previous box.
                    BoxPainter.drawBox(g, cc1, cc1, x, y + 2, width, h - 2, 0, xalign);
                    x++;
                    width -= 1;
                    h -= 1;
                    BoxPainter.drawBox(g, cc2, cc2, x, y + 2 + yoffset2 + 1, width - 1, h - 2 - 1, 0, xalign);
                    x++;
                    width -= 1;
                    h -= 5;
                    y++; //!
                    BoxPainter.drawBox(g, c1, c2, x, y + 2 + 2 + yoffset3, width - 2, h - 2 + 1 + extra2, 0, xalign);
                } else {
                    //lekkie ramki + podwojny cien
                    BoxPainter.drawBox(g, cc1, cc1, x, y + 2, width, h - 2, 0, xalign);
                    BoxPainter.drawBox(g, cc2, cc2, x, y + 2 + yoffset2 + 1, width - 1, h - 2 - 1, 0, xalign);
                    BoxPainter.drawBox(g, c1, c2, x, y + 2 + 2 + yoffset3, width - 2, h - 2 + 1 + extra2, 0, xalign);
                }
            } else {
                if (FontManager.mode == 2) {
                    BoxPainter.drawBox(g, cc1, cc1, x, y + 2, width, h - 2, 0, xalign);
                    x++;
                    width -= 1;
                    h -= 1;                    
                    BoxPainter.drawBox(g, cc2, cc2, x + 1, y + 2 + yoffset2 + 1, width - 1, h - 2 - 1, 0, xalign);
                    x++;
                    width -= 1;
                    h -= 5;
                    y++; //!
                    BoxPainter.drawBox(g, c1, c2, x + 2, y + 2 + 2 + yoffset3, width - 2, h - 2 + 1 + extra2, 0, xalign);
                } else {
                    //lekkie ramki + podwojny cien
                    BoxPainter.drawBox(g, cc1, cc1, x, y + 2, width, h - 2, 0, xalign);
                    BoxPainter.drawBox(g, cc2, cc2, x + 1, y + 2 + yoffset2 + 1, width - 1, h - 2 - 1, 0, xalign);
                    BoxPainter.drawBox(g, c1, c2, x + 2, y + 2 + 2 + yoffset3, width - 2, h - 2 + 1 + extra2, 0, xalign);
                }
            }

        } else {
            //prawy
            if (FontManager.mode == 2) {
                BoxPainter.drawBox(g, this.backColor, this.backColor, x, y + 2, width, h - 2, 0, xalign);
                width -= 1;
                h -= 1;
                BoxPainter.drawBox(g, this.backShadowColor, this.backShadowColor, x + 1, y + 2 + 1 + yoffset2, width - 1, h - 2 - 1, 0, xalign);
                width -= 1;
                h -= 5;
                y++; //!
                BoxPainter.drawBox(g, c1, c2, x + 2, y + 2 + 2 + yoffset3, width - 2, h - 2 + 1 + extra2, 0, xalign);
            } else {
                //lekkie ramki + podwojny cien
                BoxPainter.drawBox(g, this.backColor, this.backColor, x, y + 2, width, h - 2, 0, xalign);
                BoxPainter.drawBox(g, this.backShadowColor, this.backShadowColor, x + 1, y + 2 + 1 + yoffset2, width - 1, h - 2 - 1, 0, xalign);
                BoxPainter.drawBox(g, c1, c2, x + 2, y + 2 + 2 + yoffset3, width - 2, h - 2 + 1 + extra2, 0, xalign);
            }
        }

        //tekst
        renderer.setColor(Colors.colorWhite);
        // Text colour is forced to white for the label, then both the renderer and Graphics
        // colours are put back so other drawing is unaffected.
        renderer.drawText(g, label, x + textX, boxY + ytext + offsetY, Graphics.TOP | Graphics.LEFT);
        renderer.setColor(color);
        g.setColor(oldColor);
    }

    //wlacza przesuniecie tekstu w pionie
    public static void setOffsetFlag(int i) {
        offsetY = 1;
    }

    //test klikniecia w przycisk
    public final boolean hitTest(int x, int y) {
        // Hit area must match the painted box placement, but is recomputed here from the same
        // width rules.
        int x2 = 0;
        int y2 = 0;        
        int w2, h2;
        int yadj = 0;

        if (this.visible == false) return false;
        
        width = 50;
        h2 = height;
        
        if (FontManager.mode == 2) {
            width = 50 + 64; //114            
        }
        else {
            // Outside mode 2 the width uses measureText, whereas paint uses measureWrappedWidth.
            int w = renderer.measureText(label);
            if (w >= (width - 3)) {
                //tekst szerszy
                width = w + 14;
            }            
        }
                  
        
        w2 = width;
                
        if (layout == 101) {
            y2 = GameScreen.screenHeight - h2;
                        
            if (alignment == 1) {
                x2 = GameScreen.screenWidth - w2;
            }
            else x2 = 0;
        }
        else if (layout == 100) {       
            // In layout 100 the hit box is pulled in from the right edge by gap, 2 pixels by
            // default.
            x2 = GameScreen.screenWidth - w2 - gap;
            if (alignment == 0) {
                //lewy                    
                y2 = GameScreen.screenHeight - h2;
            }
            else if (alignment == 1) {
                //prawy              
                y2 = 0;
            }
            else
                x2 = 0;
        }
       
        // On model 11, when not busy, the hit area grows 8 pixels upward to ease tapping.
        if (TextAndMediaUtil.getModelIndex() == 11) {
            if (GameScreen.busy2 == false) {
                yadj = 8;
                return TextAndMediaUtil.isPointInRect(x, y, x2, y2 - yadj, w2, h2 + yadj);
            }            
        }

        return TextAndMediaUtil.isPointInRect(x, y, x2, y2, w2, h2);
        
    }
    ///////////////////////////////////////////////////////////////////////////////
}
