import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class ListItem implements Widget {
	// Instance fields (variables)
	// Identifier of this item
	private int index = -1;
	// The position of the item, specified as an anchor point.
	private int anchorX;
	private int anchorY;
	private int left;
	private int top;
	// The width of the item
	private int width;
	private int height;
	private Sprite icon = null;
	// Main text of the item
	private String text = null;
	// Label text; drawn centered in mode 1 and on the left in mode 2
	private String label = null;
	// Texts shown beside the switch icons
	private String leftText = null;
	private int leftTextWidth;
	private String rightText = null;
	private int rightTextWidth;

	// This font is used to draw label and text
	private FontManager font = null;

	public boolean wrapText = false;
	public boolean scrolling = false;
	public boolean showArrows = false;
	public boolean compact = false;

	// Alternative font, used for the value when useAltFont is set
	private FontManager altFont = null;
	private int mode = 1;
	private boolean useAltFont = false;
	private String selectedLabel = null;
	private int spacing = 0;
	public boolean hasValue = false;
	private String value = "";
	private int valueWidth = 0;

	private boolean focused = false;

	// Colors available externally
	public int fillColor = 0xefe457;
	public int borderColor = 0xf6ca45;
	private int highlightFill = 0xffc58e;
	private int highlightBorder = 0xff830e;
	private int lineColor = 0xcf7015;
	public int style = 1;

	// Font size index for the main text
	public int textAnchor = 8;

	// Whether the text style follows the focus state
	public boolean boldOnFocus = false;

	private int gap = 20;

	private boolean reserved = false; // Reserved parameters

	private int textOffset = 0;

	// Right edge white space
	private int rightMargin = 2;

	// When set, the text in mode 2 starts right after the left margin
	private boolean noWrap = false;
	private int scrollOffset = 0;

	private boolean visible = false;
	private String textValue = "";

	public ListItem(boolean useAltFont) {
		this.useAltFont = true;
		if (this.useAltFont) {
			font = FontManager.createWithNative(false);
			font.setAlignment(0);

			altFont = FontManager.createWithNative(true);
			altFont.setAlignment(0);
		} else {
			font = FontManager.create();
			font.setAlignment(0);
		}
	}

	public ListItem() {
		font = FontManager.create();
		font.setAlignment(0);
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}

	// Sets the left and right texts and caches their widths
	public final void setLeftText(String s) {
		leftText = s;
		if (leftText != null) {
			leftTextWidth = font.measureWrappedWidth(leftText);
		} else {
			leftTextWidth = 0;
		}
	}

	public final void setRightText(String s) {
		rightText = s;
		if (rightText != null) {
			rightTextWidth = font.measureWrappedWidth(rightText);
		} else {
			rightTextWidth = 0;
		}
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setLabel(String label1) {
		label = label1;
	}

	public final void setSelectedLabel(String text) {
		selectedLabel = text;
	}

	public final void moveTo(int x, int y) {
		left = x;
		top = y;
	}

	public final void setAnchor(int x, int y) {
		anchorX = x;
		anchorY = y;
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getX() {
		return left;
	}

	public final int getY() {
		return top;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	/**
	 * The value is measured with the font that paint draws it with; null input is passed straight
	 * to the measurement.
	 */
	public final void setValue(String text) {
		FontManager calcFont = font;
		if (useAltFont && TextAndMediaUtil.centeredSmiles) {
			calcFont = altFont;
		}
		value = text;
		valueWidth = calcFont.measureWrappedWidth(value);
		// Special adjustment for some start pages
		if (TextAndMediaUtil.widthClass == 2) {
			valueWidth -= 1;
		} else if (TextAndMediaUtil.widthClass == 4) {
			valueWidth -= 1;
		}
	}

	public final void setSelected(boolean state) {
		focused = state;
	}

	public final void setTextOffset(int offset) {
		textOffset = offset;
	}

	public final void setMargin(int margin) {
		rightMargin = margin;
	}

	public final void disableWrap(boolean disable) {
		noWrap = disable;
	}

	public final void resetScroll(int value) {
		scrollOffset = -1;
	}

	/**
	 * The offset applies to this call only; top is put back afterwards, so repeated calls with dy
	 * 10 never drift the item down.
	 */
	public final void paintAt(Graphics g, int dy) {
		// The coordinates specified are not absolute, rather, relative to
		// existing coordinate
		int oldY = top;
		top += dy;
		paint(g);
		top = oldY;
	}

	/**
	 * Every font setting changed while drawing is put back at the end, so one shared FontManager
	 * can serve other widgets; an early return added inside would leave its size, alignment and
	 * color changed.
	 */
	public final void paint(Graphics g) {
		// Save graphic parameters for restoration after drawing
		int temp1 = g.getColor();
		int temp2 = font.getTextColor();
		int temp3 = font.getAlignment();
		int temp4 = font.getSizeIndex();
		int adjust = 1;

		// If it's selected
		if (focused) {
			// Wider inset when kCounter is 1 and no value box is shown
			if (TextAndMediaUtil.kCounter == 1 && !hasValue) {
				adjust = 2;
			}
			if (style == 1) {
				BoxPainter.drawBox(g, highlightFill, highlightBorder, left + adjust, top, width - adjust, (height - adjust), 0, 0);
			} else if (style == 2) {
				BoxPainter.drawBox(g, highlightFill, highlightBorder, left + adjust, top, width - adjust, (height - adjust), 0, 4);
			}
			g.setColor(lineColor);

			g.drawLine(left + adjust + 1, top, left + adjust + (width - adjust) - 2, top);
			g.drawLine(left + adjust, top + 1, left + adjust, top + (height - adjust) - 2);

			g.drawLine(left + adjust + (width - adjust) - 1, top + 1, left + adjust + (width - adjust) - 1, top + (height - adjust) - 2);

			g.drawLine(left + adjust + 1, top + (height - adjust) - 1, left + adjust + (width - adjust) - 2, top + (height - adjust) - 1);

		} else {
			// Wider inset when kCounter is 1 and no value box is shown
			if (TextAndMediaUtil.kCounter == 1 && !hasValue) {
				adjust = 2;
			}

			// Drawing box
			if (style == 1) {
				BoxPainter.drawBox(g, fillColor, borderColor, left + adjust, top,
						width - adjust, (height - adjust), 0, 0);
			} else if (style == 2) {
				BoxPainter.drawBox(g, fillColor, borderColor, left + adjust, top,
						width - adjust, (height - adjust), 0, 4);
			}
		}

		// Mode 2: label on the left, text and switch after it
		if (mode == 2) {
			// X where the content after the label starts
			int rightX = left;
			if (label != null) {
				String drawnLabel = label;

				if (FontManager.mode == 2) {
					font.setSizeIndex(8);
				} else {
					font.setSizeIndex(0);
				}

				if (focused) {
					font.setAlignment(Graphics.HCENTER);
					font.setColor(0);
					if (selectedLabel != null) {
						drawnLabel = selectedLabel;
					}
				} else {
					font.setAlignment(0);
					font.setColor(0);
				}
				// left margin
				int posY = (height - font.getTextHeight()) / 2;
				// The label always starts at a fixed x of 7 from left.
				font.drawText(g, drawnLabel, left + 7, top + posY, 20);
				// With noWrap the label width is not counted
				if (noWrap) {
					rightX += 7;
				} else {
					rightX += 7 + font.measureWrappedWidth(drawnLabel) + font.measureWrappedWidth(" ");
				}

				if (text != null) {
					if (boldOnFocus) {
						if (focused) {
							font.setAlignment(Graphics.HCENTER);
							font.setColor(0);
						} else {
							font.setAlignment(0);
							font.setColor(0);
						}
					} else {
						font.setAlignment(0);
						font.setColor(0);
					}
					// The available width of the drawing range, subtract the drawn label width
					int avaWidth = width - (rightX - left) - 2;
					String avaText = text;
					// If text is wrapped, then use the available width to
					// wrap
					if (wrapText) {
						avaText = TextAndMediaUtil.fitTextWidth(text, avaWidth, font);
					}
					if (scrolling) {
						Dialog.drawText(g, avaText, rightX, posY + top, font, scrollOffset);
					} else {
						font.drawText(g, avaText, rightX, top + posY, 20);
					}
				}
			}

			if (showArrows) {
				if (FontManager.mode == 2) {
					font.setSizeIndex(8);
				} else {
					font.setSizeIndex(0);
				}

				font.setAlignment(0);
				font.setColor(0);

				// In mode 2 the switch starts at rightX, so it follows the label when one is drawn
				// and starts at left when there is none.
				int rightTextStartX = rightX + GameScreen.friendsOnIcon.getWidth() - 2;
				// Each piece starts where the previous one ends: icon width less 2, then the
				// cached text width plus a 3 pixel gap.
				int leftTextStartX = rightTextStartX + leftTextWidth + 3;
				int rightTextEndX = leftTextStartX + GameScreen.friendsOffIcon.getWidth() - 2;

				int midY = top + (height - font.getTextHeight()) / 2;
				int midIconY = top + 1
						+ (height - GameScreen.friendsOnIcon.getHeight()) / 2;
				// The two fixed strings bracket the switch texts; both come from StringTable by
				// index.
				font.drawText(g, StringTable.getString(28), rightX, midY, 20);

				g.drawImage(GameScreen.friendsOnIcon, rightX, midY, 20);
				g.drawImage(GameScreen.friendsOffIcon, leftTextStartX, midIconY, 20);

				font.drawText(g, leftText, rightTextStartX, midY, 20);
				font.drawText(g, rightText, rightTextEndX, midY, 20);

				font.drawText(g, StringTable.getString(29), rightTextEndX + rightTextWidth, midY, 20);
			}

		} else if (mode == 1) {

			g.setColor(0);
			if (text != null) {

				if (wrapText) {
					if (FontManager.mode == 2) {
						font.setSizeIndex(8);
					} else {
						font.setSizeIndex(textAnchor);
					}
					if (boldOnFocus) {
						if (focused) {
							font.setAlignment(Graphics.HCENTER);
						} else {
							font.setAlignment(0);
						}
					}

					font.setColor(0);
					// Get the text width to be displayed
					int avaWidth;
					if (this.compact) {
						avaWidth = width - rightMargin;
					} else {
						if (scrolling) {
							// Scrolling text keeps a 30 pixel reserve instead of 10. With width
							// 200, valueWidth 40 and gap 60, that leaves 200-40-60-30 = 70 pixels.
							avaWidth = (width - valueWidth - gap - 30);
						} else {
							avaWidth = (width - valueWidth - gap - 10);
						}
					}
					int avaWidth1 = avaWidth;
					String avaText = TextAndMediaUtil.fitTextWidth(text, avaWidth1, font);
					// Centered by default. For a 200 wide item at left 10 and text 80 wide, posX =
					// 10+1+(200-80)/2 = 71. A value box moves the text to left + gap instead.
					int posX = (left + 1 + (width - font.measureWrappedWidth(avaText)) / 2);
					int posY;
					if (hasValue) {
						posX = (left + gap);
						posY = (top + (height - font.getTextHeight()) / 2);
					} else if (label == null) {
						posY = (top + (height - font.getTextHeight()) / 2);
					} else if (textAnchor == 0) {
						// With a label and no value, text goes in the lower of two fixed rows of
						// 15 and 14 pixels. For height 40 and textAnchor 0, posY =
						// top+(40-30)/2+14 = top+19.
						posY = (top + (height - 15 - 15) / 2 + 14);
					} else {
						posY = (top + (height - 15 - 14) / 2 + 15);
					}

					if (scrolling) {
						Dialog.drawText(g, avaText, posX, posY + textOffset, font, scrollOffset);
					} else {
						font.drawText(g, avaText, posX, posY + textOffset,
								20);
					}
				} else {
					if (FontManager.mode == 2) {
						font.setSizeIndex(8);
					} else {
						font.setSizeIndex(textAnchor);
					}
					if (boldOnFocus) {
						if (focused) {
							font.setAlignment(Graphics.HCENTER);
						} else {
							font.setAlignment(0);
						}
					}

					font.setColor(0);

					int posX = 1 + left
							+ (width - font.measureWrappedWidth(text)) / 2;

					int posY;
					if (hasValue) {
						posX = (left + gap);
						posY = (top + (height - font.getTextHeight()) / 2);
					} else {

						if (label == null) {
							posY = (top + (height - font.getTextHeight()) / 2);
						} else if (textAnchor == 0) {
							posY = (top + (height - 15 - 15) / 2 + 14);
						} else {
							posY = (top + (height - 15 - 14) / 2 + 15);
						}
						if (FontManager.mode == 2) {
							 // A native font replaces the fixed row heights with twice the
							 // measured text height.
							 posY = (top + (height - font.getTextHeight() - font.getTextHeight()) / 2 + font.getTextHeight());
						}
					}

					// Vertical adjustment for some start pages
					if (TextAndMediaUtil.widthClass == 1) {

					} else if (TextAndMediaUtil.widthClass == 2) {
						posY -= 1;
					} else if (TextAndMediaUtil.widthClass == 4) {
						posY -= 1;
					}

					font.drawText(g, text, posX, posY + textOffset,
							20);

				}
			}
			
			if (label != null) {
				// label to be drawn
				int height1 = 15;
				int height2 = 14;

				int offsetHeight = 0;
				String drawnLabel = label;
				if (FontManager.mode == 2) {
					font.setSizeIndex(8);
					height1 = font.getTextHeight();
					height2 = height1;
					offsetHeight = 2;
				} else {
					font.setSizeIndex(0);
				}
				if (focused) {
					font.setAlignment(Graphics.HCENTER);
					font.setColor(0);

					if (selectedLabel != null) {
						drawnLabel = selectedLabel;
					}
				} else {
					font.setAlignment(0);
					font.setColor(0);
				}
				int posX = 1 + left
						+ (width - font.measureWrappedWidth(drawnLabel)) / 2;
				// The label takes the upper row of the same two row layout the text uses, so both
				// stay stacked in one item.
				int posY = (top + (height - height1 - height2) / 2);
				// Vertical adjustment for some start pages
				if (TextAndMediaUtil.widthClass == 1) {
					
				} else if (TextAndMediaUtil.widthClass == 2) {
					posY += 2;
				} else if (TextAndMediaUtil.widthClass == 4) {
					posY += 2;
				}
				font.drawText(g, drawnLabel, posX,
						offsetHeight + posY + textOffset, 20);
			}

			if (hasValue) {
				// Value box on the right side of the item
				FontManager calcFont = font;
				// The alternate font is picked only when centeredSmiles is also set; setValue
				// measures with the same choice.
				if (TextAndMediaUtil.centeredSmiles && useAltFont) {
					calcFont = altFont;
				}
				int margin = 5;
				// The value box is the measured value plus 5 pixels on each side and sits flush
				// with the item's right edge. A value 30 wide gives a 40 wide box starting at
				// left+width-40.
				int avaWidth = valueWidth + margin * 2;
				int rightX = left + (width - avaWidth);
				// The value is centered inside its box using a fresh measurement, not the cached
				// valueWidth, so the start page trim on valueWidth only moves the box.
				int textX = (rightX + (avaWidth - calcFont.measureText(value)) / 2);
				int textY = (top + (height - calcFont.getTextHeight()) / 2);
				// Horizontal adjustment for some start pages
				if (TextAndMediaUtil.widthClass == 1) {
					
				} else if (TextAndMediaUtil.widthClass == 2) {
					textX -= 1;
				} else if (TextAndMediaUtil.widthClass == 4) {
					textX -= 1;
				}
				BoxPainter.drawBox(g, highlightFill, highlightBorder, rightX, top, avaWidth,
				height - 1, 0, 0);
				
				BoxPainter.drawOutline(g, lineColor, rightX, top, avaWidth, height - 1);
				if (TextAndMediaUtil.centeredSmiles) {
					calcFont.setColor(0);
				}
				
				calcFont.drawText(g, value, textX, textY, 20);
			}

			// Switch with left and right texts, centered in the item
			if (showArrows) {
				int height1 = 15;
				int height2 = 14;

				int offsetHeight = 0;
				int yStartAdjust = -2;
				if (FontManager.mode == 2) {
					font.setSizeIndex(8);
					height1 = font.getTextHeight();
					height2 = height1;
					offsetHeight = -1;
					yStartAdjust = 0;
				} else {
					font.setSizeIndex(textAnchor);
				}
				font.setAlignment(0);
				font.setColor(0);

				// Total switch width is both icons, each trimmed by yStartAdjust, plus both text
				// widths and a 3 pixel gap. With icons of 12, texts of 20 and 25 and an adjust of
				// -2, that gives 12-2+20+3+12-2+25 = 68.
				int totalWidth = GameScreen.friendsOnIcon.getWidth()
						+ yStartAdjust + leftTextWidth + 3
						+ GameScreen.friendsOffIcon.getWidth() + yStartAdjust
						+ rightTextWidth;
				// Clamping keeps prefX from going left of the item when the switch is wider than
				// the item; the pieces may still run past the right edge.
				if (totalWidth > width) {
					totalWidth = width;
				}
				int prefX = left + (width - totalWidth) / 2;
				int rightTextStartX = prefX + GameScreen.friendsOnIcon.getWidth() + yStartAdjust;
				int leftTextStartX = rightTextStartX + leftTextWidth + 3;
				int rightTextEndX = leftTextStartX
						+ GameScreen.friendsOffIcon.getWidth() + yStartAdjust;

				int midY;
				int midIconY;
				// textAnchor 0 places the switch in the lower row using the first row height
				// twice.
				if (textAnchor == 0) {
					midY = (top + (height - height1 - height1) / 2 + height2);
					midIconY = midY + (height1 - GameScreen.friendsOnIcon.getHeight()) / 2;
				} else {
					midY = (top + (height - height1 - height2) / 2 + height1);
					midIconY = midY + (height1 - GameScreen.friendsOnIcon.getHeight()) / 2;
				}
				// Vertical adjustment for some start pages
				if (TextAndMediaUtil.widthClass == 1) {
					
				} else if (TextAndMediaUtil.widthClass == 2) {
					midY -= 1;
					midIconY -= 1;
				} else if (TextAndMediaUtil.widthClass == 4) {
					midY -= 1;
					midIconY -= 1;
				}
				g.drawImage(GameScreen.friendsOnIcon, prefX, midIconY + offsetHeight
						+ textOffset, 20);
				g.drawImage(GameScreen.friendsOffIcon, leftTextStartX, midIconY + offsetHeight
						+ textOffset, 20);

				font.drawText(g, leftText, rightTextStartX, midY + textOffset, 20);
				font.drawText(g, rightText, rightTextEndX, midY + textOffset, 20);

			}
		}
		
		// Restore graphics parameters
		g.setColor(temp1);
		font.setAlignment(temp3);
		font.setSizeIndex(temp4);
		font.setColor(temp2);

	}

	public final String getText() {
		return text;
	}

	public final void clearTag(String newhilightTagName) {
		textValue = null;
	}

	/**
	 * Hit testing uses left, top, width and height, not the anchor point.
	 */
	public final boolean contains(int x, int y) {
		return TextAndMediaUtil.isPointInRect(x, y, left, top, width, height);
	}

}
