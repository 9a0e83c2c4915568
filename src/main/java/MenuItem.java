/*
 * Draws one row of a list screen on a MIDP Graphics and works out how tall that row is. itemKind
 * picks one of about fifteen layouts, and kind 19 is invisible. Callers fill the row through
 * setters. setDataText, setSubItem and setValueB lay out their wrapped text into Dialog blocks as
 * soon as they are called, measuring with the current font and sizes. computeHeight derives the
 * row height from whichever fields are non-null and from the static layout settings in
 * TextAndMediaUtil, GameScreen and FontManager. paint draws the row at left/top and moves top down
 * as it draws, so setPosition2 has to run again before each paint, and contains hit-tests the last
 * position. The font is created in setItemKind or a resetStyle method and icon rules depend on
 * itemKind, so setItemKind should come first, with width, icon and flags set before setDataText.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class MenuItem {
	public boolean visible = false;
	/**
	 * Selects a sub-layout inside some kinds. In kind 5, values 1 and 2 mark primary rows and 41
	 * or 42 add the bitmap badge. In kind 12 and the generic layout, 11 and 15 draw the label
	 * followed by extraText.
	 */
	public int itemType = 0;
	private int left;
	/**
	 * top is one more than the y given to setPosition2. paint adds each drawn line's height to it,
	 * so it only holds the row origin until the next paint.
	 */
	private int top;
	private int width;
	/**
	 * Written by computeHeight, setHeight, initSprite and setDataText; most paint branches call
	 * computeHeight again before filling, so the last caller wins.
	 */
	private int height;
	/**
	 * The stripe colour chosen by the most recent paint; icon frames are drawn in it so they blend
	 * into the row background.
	 */
	private int currentColor = 44799;
	/**
	 * Background given to valueField when the row is drawn in its highlighted look (fillBackground
	 * false).
	 */
	private int disabledColor = 9743800;
	/**
	 * Fill for even rows (colorIndex 0) and for headerMode rows; resetSelectedColor replaces it
	 * with a fixed value.
	 */
	private int selectedColor = 15859673;
	/**
	 * Fill for odd rows; the generic layout overwrites it with selectedColor when hasCheckbox, so
	 * checkbox rows are never striped.
	 */
	private int normalColor = 16777215;
	/**
	 * Stripe parity, usually row % 2 from paint, replaced by forcedColorIndex when that is not -1.
	 */
	private int colorIndex = 1;
	/**
	 * true paints the striped background; false paints the highlighted look, which is a dark box
	 * with a border and white text.
	 */
	private boolean fillBackground = true;
	/**
	 * Whether the icon takes part in layout; setWrapImage forces it false for most kinds on narrow
	 * or text-only screens.
	 */
	private boolean hasImage = false;
	private int spacingA = 0;
	private int spacingB = 0;
	/**
	 * The row label, assigned only through setRawText and possibly rewritten there by
	 * DataStore.resolveField.
	 */
	private String primaryText = null;
	private String secondaryText = null;
	/**
	 * Null until setItemKind or a resetStyle method runs; paint creates a default one, but the
	 * layout setters read it directly.
	 */
	private FontManager font = null;
	public boolean selected = false;
	/**
	 * Wrapped text block for dataText, built by setDataText and positioned and painted by every
	 * kind that shows a value.
	 */
	private Dialog valueField = null;
	private Image icon = null;
	/**
	 * Sprite over the image passed to initSprite; the frame fields below describe how that image
	 * was cut.
	 */
	private Sprite sprite = null;
	/**
	 * Frame restored after each animated paint; equals frameCount, so it is frame 1 either way
	 * initSprite cuts the image.
	 */
	private int frameStart;
	/**
	 * Frame counted down by advanceFrame; in the strip layout the matching cell is drawn from the
	 * second row of frames.
	 */
	private int frameIndex;
	private int frameCount;
	private int frameWidth;
	private int frameHeight;
	private boolean animated = false;
	private boolean centerContent = false;
	private String[] options = null;
	private boolean captionsShown = false;
	/**
	 * Set by markAuxFlag; makes kinds 12, 15 and 17 draw their label centred in a header box
	 * instead of as a plain label.
	 */
	private boolean hasTitle = false;
	/**
	 * Kind 16 only: draws valueArr[0] and valueArr[1] as the ends of a slider track instead of as
	 * text lines.
	 */
	public boolean focused = false;
	/**
	 * Slider position; paint clamps it into the range savedStyle to maxScroll before placing the
	 * knob.
	 */
	public int scrollPos = 0;
	public int savedStyle = 0;
	public int maxScroll = 10;
	/**
	 * The three slider track colours, drawn as three stacked one-pixel lines under the focused
	 * kind 16 labels.
	 */
	private static int highlightColorA = 10331793;
	private static int shadowMidColor = 14936292;
	private static int shadowDarkColor = 13489600;
	/**
	 * Layout selector read by computeHeight, paint, setIcon, setWrapImage and setDataText; it
	 * defaults to 1, the generic layout with secondary text over the value.
	 */
	private int itemKind = 1;
	/**
	 * Copied into the wrap flag of each Dialog built afterwards, so it must be set before
	 * setDataText, setSubItem or setValueB.
	 */
	private boolean wrapText = true;
	/**
	 * In kinds 12 and 15 with showValueLines, paint draws only the centred value lines and
	 * returns; in the generic layout it fills with highlightColor.
	 */
	public boolean highlightOn = false;
	private int highlightColor = 6652133;
	/**
	 * Passed to font.setAlignment for labels in kinds 12 and 15 and the generic layout;
	 * setColorIndexOne makes it 1.
	 */
	private int textColorIndex = 0;
	private int spareCounter = 0;
	/**
	 * Value 2 makes every font created here call resetSizes(2).
	 */
	public static int platform = 1;
	/**
	 * Vertical offset added to the kind 14 secondary-text line and its summary.
	 */
	public static int state = 0;
	/**
	 * When set, kind 13 draws its labels in bgColor instead of black.
	 */
	private boolean useHighlightBg = false;
	private int bgColor = 0;
	private int indent = 0;
	private int padding = 0;
	private String label = "";
	private String hint = "";
	public String title = null;
	private String caption = "";
	private String subtitle = "";
	private String text = null;
	private Image bitmap = null;
	private boolean iconHidden = false;
	private String valueText = "";
	/**
	 * Defaults to "0" so getValueInt returns 0 until setValueText finds a space.
	 */
	private String valueNumber = "0";
	/**
	 * Kind 16 draws this sprite, at layerFrame, in place of a missing icon.
	 */
	private Sprite layer = null;
	private int layerFrame = 0;
	private Image imageB = null;
	/**
	 * Read by setItemKind when choosing a font and passed to the Dialog constructor under
	 * centeredSmiles.
	 */
	private boolean useTextField = false;
	/**
	 * Set by markRightFlag; switches initSprite from two stacked frames to two side-by-side frames
	 * and paints one sprite frame beside the label.
	 */
	private boolean useFrames = false;
	private int rowCount = 0;
	public boolean checked = false;
	/**
	 * lastX keeps the top and lastY the left from setPosition2; contains passes lastY as x and
	 * lastX as y, so the hit box is left, top, width, height.
	 */
	private int lastX;
	private int lastY;
	public boolean boldText = false;
	public boolean wrap = false;
	/**
	 * Added to textOffset in the kind 7, 9 and 10 height calculation, shifting their text down.
	 */
	public int lineOffset = 0;
	/**
	 * Vertical text shift worked out by computeHeight for kinds 7, 9 and 10; zero unless wrap is
	 * on.
	 */
	private int textOffset = 0;
	public boolean underlined = false;
	/**
	 * Space added below an icon when it sets the minimum row height.
	 */
	public static int margin = 6;
	/**
	 * Extra pixels added at the end of the kind 15 height; extraHeightB does the same for kind 12.
	 */
	public int extraHeight = 0;
	public int extraHeightB = 0;
	/**
	 * Set by computeHeight when a long label on a narrow screen pushes extraText onto a second
	 * line; paint then draws extraText below the label.
	 */
	private boolean shortened = false;
	/**
	 * Kind 11 counterpart of shortened, set by computeHeight and read by paint.
	 */
	private boolean hasSplit = false;
	/**
	 * Added to kind 7, 9 and 10 heights unless the icon alone set the height.
	 */
	public static int globalOffset = 0;
	public String altText = null;
	public String altTextB = null;
	public String footer = null;
	/**
	 * Kind 9 compact rows use this height when it is not -1, and 24 otherwise.
	 */
	private int forcedHeight = -1;
	/**
	 * With hasLeftImage, kind 9 draws leftImage at the far left and centres valueField beside it;
	 * leftFlag and rightFlag2 give the value bold text in the highlighted and normal looks.
	 */
	private boolean hasLeftImage = false;
	private boolean leftFlag = false;
	private boolean rightFlag2 = false;
	/**
	 * Added to the kind 13 height when a gift grid is present.
	 */
	private int rightWidth;
	/**
	 * Marker meaning no cached height; while cachedHeight holds any other value, computeHeight
	 * copies it instead of measuring.
	 */
	private static int noValue = -1000;
	private int cachedHeight = MenuItem.noValue;
	private int extraTextHeight = 0;
	public boolean bottomAligned = false;
	/**
	 * Set by computeHeight when a checkbox label is long enough that hint2 moves to its own line.
	 */
	private boolean subtextFlag = false;
	private String hint2 = null;
	/**
	 * When false, setRawText keeps the text unresolved.
	 */
	private boolean autoWrap = true;
	/**
	 * Text as given to setRawText, before name resolution; getDisplayText prefers it over
	 * primaryText.
	 */
	private String rawText = null;
	private String detailA = null;
	private String detailB = null;
	private String overrideText = null;
	/**
	 * One extra line under the kind 11 label, set through setFooter.
	 */
	private String footnote = null;
	/**
	 * Extra line under the secondary text, counted and drawn by most kinds.
	 */
	private String subFooter = null;
	public String summary = null;
	public String infoA = null;
	public String infoB = null;
	private String extraA = null;
	private String extraB = null;
	private boolean refreshed = false;
	private String dataText;
	/**
	 * Width reserved for the checkbox when setDataText sizes the value text.
	 */
	public static int iconGap = 25;
	/**
	 * Forwarded into each Dialog built by setDataText, setSubItem and setValueB, so they must be
	 * set before those calls.
	 */
	public boolean compactText = false;
	public boolean trimText = false;
	public boolean richText = false;
	/**
	 * Kind 12 uses the width viewWidth - 20 for its value text and a frame 10 pixels narrower than
	 * the view.
	 */
	public boolean fullWidth = false;
	public int titleGap = 0;
	/**
	 * Shift of the kind 12 and 15 title box and title text; in layoutMode 2 it also enters the
	 * centring sums.
	 */
	public int titleOffset = 0;
	/**
	 * Up to five wrapped blocks, one per textArr label, built by setSubItem; subItem is the one
	 * block tied to valueArr[2].
	 */
	private Dialog[] subItems = null;
	private Dialog subItem = null;
	public boolean smileysEnabled = false;
	public boolean boldLinks = false;
	private boolean valueEnabled = true;
	/**
	 * Gift thumbnails and their cache keys for the kind 13 grid; loadIndexImages fills the null
	 * slots.
	 */
	private Image[] images = null;
	private int[] imageIndices = null;
	/**
	 * Caption of the kind 13 gift grid bar.
	 */
	public String giftsLabel = "Gifts";
	public String photosLabel = "Photos";
	private Image[] thumbnails = null;
	/**
	 * Forces fillBackground on in kinds 9 and 12 at paint time.
	 */
	public boolean forceFull = false;
	private int textColor = 16777215;
	private int activeColor = 16777215;
	/**
	 * Draws a solid selectedColor bar with the label in white; outside kinds 16, 14 and 13 paint
	 * returns right after it.
	 */
	public boolean headerMode = false;
	public boolean valueHighlighted = false;
	/**
	 * Turns the generic layout into a rounded bubble with an arrow; checkboxLeft puts the bubble
	 * at the left with the arrow on its right.
	 */
	public boolean hasCheckbox = false;
	public boolean checkboxLeft = true;
	/**
	 * Right-aligns valueField in the striped look of the generic layout.
	 */
	public boolean rightMode = false;
	/**
	 * Copied into valueField.boldFont at the start of every paint; kind 11 also uses it for the
	 * extra-image label.
	 */
	public boolean boldValue = false;
	private boolean pressed = false;
	public String extraText = null;
	/**
	 * Label colour for kinds 5, 7, 8, 9, 10 and 11 in the normal look, and for checkbox labels.
	 */
	public int labelColor = 0;
	private static int shadowColor = 3109959;
	public static int bgColorDark = 3707997;
	private static int borderColor = 13816272;
	/**
	 * Small negative steps added to the line height after some lines, so consecutive lines overlap
	 * by a pixel or more.
	 */
	private static int gapSmall = -2;
	private static int gapLarge = -3;
	/**
	 * Control how kind 13 draws the valueArrB[3] status (alignment 1 and navy) and whether
	 * valueArr[4] uses alignment 1.
	 */
	public boolean boldStatus = false;
	public boolean statusAccent = false;
	public boolean boldRowFour = true;
	/**
	 * Nine optional text lines. Each kind reads its own subset, and computeHeight adds one line
	 * per non-null slot it reads.
	 */
	public String[] valueArr = new String[9];
	/**
	 * Values drawn after the matching valueArr label, 3 pixels past its width.
	 */
	public String[] valueArrB = new String[9];
	/**
	 * Makes kinds 12 and 15 count every non-null valueArr slot as a line.
	 */
	public boolean showValueLines = false;
	private boolean compactRows = false;
	/**
	 * Header rows of kinds 12, 15 and 17 take their stripe from row - 1 instead of a fixed colour.
	 */
	public boolean offsetStripes = false;
	private int subtextColor = 2978633;
	/**
	 * Labels and icons for the kind 13 sub-item rows; setSubItem measures them to indent each
	 * block's first line.
	 */
	private String[] textArr = null;
	private Image[] imageArr = null;
	public boolean plainIconBorder = true;
	/**
	 * Adds a 5-pixel gap above titled kind 12 and 15 rows.
	 */
	public boolean titleSpacing = true;
	/**
	 * Height of header boxes and of the kind 17 row.
	 */
	public static int rowHeight = 15;
	public boolean expanded = false;
	private Image leftImage = null;
	private int leftImageWidth;
	private int leftImageHeight;
	public static int extraGap = 0;
	public boolean tightLines = false;
	/**
	 * When not -1, this overrides the parity stripe in most kinds.
	 */
	public int forcedColorIndex = -1;
	/**
	 * Selects the kind 9 compact height rule and alignment 0 for its label.
	 */
	public boolean compactLabel = false;
	/**
	 * When not -1, kind 9 draws its label in this colour; nothing in this class assigns it.
	 */
	private int forcedStyle = -1;
	/**
	 * Kind 15 places valueField at the top with a fixed 4-pixel inset instead of centring the
	 * label.
	 */
	public boolean inlineValue = false;
	/**
	 * Extra pixels added to the kind 15 background fill height.
	 */
	public int extraFill = 0;
	private boolean dirty = false;
	public boolean emphasis = false;
	public boolean wideFrame = false;
	private boolean hasExtraImage = false;
	private Image extraImage = null;
	private String extraImageText = null;
	/**
	 * Value 2 starts the kind 12 label at the view centre; any other value centres the label
	 * together with its sprite.
	 */
	private int alignMode = 1;
	private boolean locked = false;
	/**
	 * Row flags C and E of the list builders' row templates; the row itself does not read them.
	 */
	public boolean flagR = false;
	public boolean flagC = false;
	/**
	 * Set on header and spacer rows; MenuList2.handleTouch refuses touches on such rows.
	 */
	public boolean selectedRow = false;
	/**
	 * Set by the message row builders; MenuList2 reads it (isSelectedMarked) and clears it
	 * (clearSelectedFlag).
	 */
	public boolean marked = false;

	/**
	 * Turns on the bgColor label colour used by kind 13.
	 */
	public final void enableHighlight(boolean enabled) {
		this.useHighlightBg = true;
	}

	/**
	 * bgColor is a text colour, used by kind 13 labels once enableHighlight has been called; it
	 * fills nothing.
	 */
	public final void setBackgroundColor(int bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * Stored for callers; no layout or paint code here reads padding or indent.
	 */
	public final void setPadding(int padding) {
		this.padding = padding;
	}

	public final int getPadding() {
		return this.padding;
	}

	public final void setIndent(int indent) {
		this.indent = indent;
	}

	public final int getIndent() {
		return this.indent;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setHint(String hint) {
		this.hint = hint;
	}

	public final String getHint() {
		return this.hint;
	}

	public final void setCaption(String caption) {
		this.caption = caption;
	}

	public final String getCaption() {
		return this.caption;
	}

	/**
	 * subtitle is the first argument to DataStore.resolveField in setRawText, so it has to be set
	 * before setRawText to take effect.
	 */
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getSubtitle() {
		return this.subtitle;
	}

	/**
	 * Badge drawn for itemType 41 and 42 in kind 5, at the icon's bottom-right corner or after the
	 * label on text-only screens.
	 */
	public final void setBitmap(Image bitmap) {
		this.bitmap = bitmap;
	}

	public final boolean hasBitmap() {
		return this.bitmap == null ? false : true;
	}

	/**
	 * Kind 11 then skips drawing the icon, while computeHeight still reserves icon height.
	 */
	public final void setIconHidden(boolean iconHidden) {
		this.iconHidden = iconHidden;
	}

	/**
	 * Splits at the first space into a head and a tail. "12 apples" gives head "12" and tail
	 * "apples", and "a b c" gives "a" and "b c". Null or text without a space leaves both parts as
	 * they were.
	 */
	public final void setValueText(String value) {
		if (value == null) {
			;
		} else {
			int separator;
			if ((separator = value.indexOf(" ")) == -1) {
				;
			} else {
				this.valueNumber = value.substring(0, separator);
				this.valueText = value.substring(separator + 1);
			}
		}
	}

	public final String getValueTail() {
		return this.valueText;
	}

	public final String getValueHead() {
		return this.valueNumber;
	}

	/**
	 * Parses the head as a decimal int; a head like "abc" gives 0 instead of an exception.
	 */
	public final Integer getValueInt() {
		try {
			return Integer.valueOf(this.valueNumber);
		} catch (NumberFormatException e) {
			return new Integer(0);
		}
	}

	/**
	 * layerFrame is applied to the sprite on every kind 16 paint, so several rows can share one
	 * Sprite.
	 */
	public final void setLayer(Sprite layer, int layerFrame) {
		this.layer = layer;
		this.layerFrame = layerFrame;
	}

	/**
	 * Kinds 13 and 16 always keep the icon. Every other kind drops it when
	 * TextAndMediaUtil.widthClass is 5 or the screen is text-only, so setItemKind must come first.
	 */
	public final void setIcon(Image imageObj) {
		if (this.itemKind != 13 && this.itemKind != 16) {
			if (TextAndMediaUtil.widthClass == 5) {
				this.icon = null;
				return;
			}

			if (TextAndMediaUtil.isTextOnly()) {
				this.icon = null;
				return;
			}

			this.icon = imageObj;
		} else {
			this.icon = imageObj;
		}
	}

	public final Image getIcon() {
		return this.icon;
	}

	/**
	 * Fallback used by paint when no font exists; the font gets alignment 0 and colour 0.
	 */
	public final void resetStyleDefault() {
		this.font = FontManager.create();
		if (MenuItem.platform == 2) {
			this.font.resetSizes(2);
		}

		this.font.setAlignment(0);
		this.font.setColor(0);
	}

	/**
	 * Same setup as resetStyleDefault, with the font taken from
	 * FontManager.createWithNative(false).
	 */
	public final void resetStyleAlt(boolean nativeFonts) {
		this.font = FontManager.createWithNative(false);
		if (MenuItem.platform == 2) {
			this.font.resetSizes(2);
		}

		this.font.setAlignment(0);
		this.font.setColor(0);
	}

	/**
	 * Sets useTextField, which setItemKind reads, so this has to be called before setItemKind to
	 * affect the font.
	 */
	public final void markTextFieldFlag(boolean enabled) {
		this.useTextField = true;
	}

	public final void setTextField(boolean useTextField) {
		this.useTextField = useTextField;
	}

	/**
	 * Picks the font. Without centeredSmiles, and with centeredSmiles outside FontManager.mode 5,
	 * it is the default font. In mode 5 without a text field, kinds 12, 15 and 17 take the default
	 * font and switch useTextField on, while all other kinds get createWithNative(false).
	 */
	public final void setItemKind(int itemKind) {
		this.itemKind = itemKind;
		if (TextAndMediaUtil.centeredSmiles) {
			if (FontManager.mode != 5) {
				this.font = FontManager.create();
			} else if (!this.useTextField) {
				if (this.itemKind != 12 && this.itemKind != 15 && this.itemKind != 17) {
					this.font = FontManager.createWithNative(false);
				} else {
					this.font = FontManager.create();
					this.useTextField = true;
				}
			} else {
				this.font = FontManager.create();
			}
		} else {
			this.font = FontManager.create();
		}

		if (MenuItem.platform == 2) {
			this.font.resetSizes(2);
		}

		this.font.setAlignment(0);
		this.font.setColor(0);
	}

	public final int getItemKind() {
		return this.itemKind;
	}

	/**
	 * Sets hasTitle, which gives kinds 12, 15 and 17 their header-box look.
	 */
	public final void markAuxFlag(boolean enabled) {
		this.hasTitle = true;
	}

	/**
	 * Sets useFrames; it has to come before initSprite, which reads it to cut the image.
	 */
	public final void markRightFlag(boolean enabled) {
		this.useFrames = true;
	}

	public final void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public final int getRowCount() {
		return this.rowCount;
	}

	/**
	 * Without useFrames, the image splits into two stacked frames with frameCount 1. A 20x40 image
	 * gives 20x20 frames: 0 is the top and 1 the bottom, shown at rest. With useFrames it splits
	 * into two side-by-side frames with frameCount 2, and frame 0 is shown.
	 */
	public final void initSprite(Image image, int index) {
		if (this.useFrames) {
			this.frameHeight = image.getHeight();
		} else {
			this.frameHeight = image.getHeight() / 2;
		}

		this.frameCount = 1;
		if (this.useFrames) {
			this.frameCount = 2;
		}

		this.frameWidth = image.getWidth() / this.frameCount;
		this.sprite = new Sprite(image, this.frameWidth, this.frameHeight);
		this.frameStart = this.frameCount;
		this.frameIndex = 0;
		if (this.useFrames) {
			this.sprite.setFrame(0);
		} else {
			this.sprite.setFrame(this.frameStart);
		}

		// The height set here covers the label, secondary line and sprite plus 2; paint usually
		// replaces it through computeHeight.
		int sizeIndex = this.font.getSizeIndex();
		this.font.setSizeIndex(0);
		this.height = 0;
		if (this.primaryText != null) {
			this.height += this.font.getTextHeight();
		}

		this.font.setSizeIndex(0);
		if (this.secondaryText != null) {
			this.height += this.font.getTextHeight();
		}

		this.height += ((Layer) this.sprite).getHeight() + 2;
		this.font.setSizeIndex(sizeIndex);
		// An icon at least as tall as the content raises the row to the icon height plus 4.
		if (this.hasImage && this.icon != null && this.height <= this.icon.getHeight()) {
			this.height = this.icon.getHeight() + 4;
		}
	}

	/**
	 * Only animated rows move in advanceFrame and draw their sprite in paint.
	 */
	public final void markAnimated(boolean enabled) {
		this.animated = true;
	}

	/**
	 * Clears wrapText, which is copied into Dialogs built later.
	 */
	public final void disableWrap(boolean disabled) {
		this.wrapText = false;
	}

	public final void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	public final int getFrameIndex() {
		return this.frameIndex;
	}

	/**
	 * Counts down and wraps: with frameCount 2, 1 goes to 0 and 0 goes to 1. With frameCount 1 it
	 * stays 0. Rows that are not animated are left alone.
	 */
	public final void advanceFrame() {
		if (this.animated) {
			--this.frameIndex;
			if (this.frameIndex < 0) {
				this.frameIndex = this.frameCount - 1;
			}
		}

	}

	/**
	 * Must be called before each paint, because paint moves top down as it draws. contains reads
	 * the stored copies.
	 */
	public final void setPosition2(int left, int top) {
		this.left = left;
		this.top = top + 1;
		this.lastX = this.top;
		this.lastY = this.left;
	}

	/**
	 * In layoutMode 2 the argument is replaced by the screen width minus 1.
	 */
	public final void setWidth(int width) {
		if (TextAndMediaUtil.layoutMode == 2) {
			width = GameScreen.screenWidth - 1;
		}

		this.width = width;
	}

	public final int getHeight() {
		return this.height;
	}

	/**
	 * Read only by the kind 9 compact branch of computeHeight.
	 */
	public final void setForcedHeight(int forcedHeight) {
		this.forcedHeight = forcedHeight;
	}

	public final void markLeftImage(boolean enabled) {
		this.hasLeftImage = true;
	}

	public final void markLeftFlag(boolean enabled) {
		this.leftFlag = true;
	}

	public final void markRightFlag2(boolean enabled) {
		this.rightFlag2 = true;
	}

	/**
	 * Added to the kind 13 height when a gift grid is present.
	 */
	public final void setRightWidth(int rightWidth) {
		this.rightWidth = rightWidth;
	}

	/**
	 * Sums a line height (at size index 0) for each non-null text field the kind shows, plus
	 * Dialog heights, then applies the kind's fixed gaps and the icon minimum. Only kind 5 and the
	 * generic branch restore the size index; paint restores it itself. Some kinds also set
	 * textOffset, shortened, hasSplit or subtextFlag for paint to read.
	 */
	public final void computeHeight() {
		if (this.cachedHeight != noValue) {
			this.height = this.cachedHeight;
			return;
		}

		int sizeIndex = this.font.getSizeIndex();
		this.font.setSizeIndex(0);
		this.height = 0;
		// Kind 19 rows are invisible and get height 0.
		if (this.itemKind == 19) {
			return;
		}

		if (this.itemKind == 18) {
			if (this.valueField != null) {
				this.height += this.valueField.getHeight();
			}

			this.height += 4;
			return;
		}

		// With a label the height is rowHeight plus 4, so 19 with the default rowHeight of 15;
		// without a label it is 4.
		if (this.itemKind == 17) {
			if (this.primaryText != null) {
				this.height = rowHeight;
			}

			this.height += 4;
			return;
		}

		// A focused slider row is a single line whenever either end label exists; otherwise each
		// of the first three slots adds a line.
		if (this.itemKind == 16) {
			if (this.focused) {
				if (this.valueArr[0] != null || this.valueArr[1] != null) {
					this.height += this.font.getTextHeight();
					return;
				}
			} else {
				if (this.valueArr[0] != null) {
					this.height += this.font.getTextHeight();
				}

				if (this.valueArr[1] != null) {
					this.height += this.font.getTextHeight();
				}

				if (this.valueArr[2] != null) {
					this.height += this.font.getTextHeight();
					return;
				}
			}
		} else if (this.itemKind == 9 && this.compactLabel) {
			if (this.primaryText != null) {
				this.height += this.font.getTextHeight();
			}

			int textHeight = this.height;
			if (this.forcedHeight != -1) {
				this.height = this.forcedHeight;
				if (this.leftImageHeight >= this.height) {
					this.height = this.leftImageHeight + 8;
				}
			} else {
				this.height = 24;
			}

			int valueHeight;
			if (this.hasLeftImage && this.valueField != null && (valueHeight = this.valueField.getHeight()) > this.height) {
				this.height = valueHeight;
			}

			if (!this.wrap) {
				this.textOffset = 0;
				return;
			}

			// Centres the label: with height 24 and a 14-pixel label, (24 - 14 - 2) / 2 = 4.
			this.textOffset = (this.height - textHeight - 2) / 2;
			if (this.textOffset < 0) {
				this.textOffset = 0;
				return;
			}
		} else if (this.itemKind == 13) {
			int remainder = 0;
			if (this.hasImage && this.icon != null) {
				int imageHeight = this.icon.getHeight() + margin;
				if (this.height < imageHeight) {
					this.height += imageHeight;
				}

				// The picture height modulo 10: an icon 47 high plus margin 6 gives 53 and a
				// remainder of 3, added at the end.
				remainder = imageHeight - imageHeight / 10 * 10;
			}

			if (this.primaryText != null) {
				this.height += this.font.getTextHeight();
			}

			if (this.valueArr[0] != null) {
				this.height += this.font.getTextHeight();
			}

			if (this.valueField != null) {
				this.height += this.valueField.getHeight();
			}

			if (this.subItem != null) {
				this.height += this.subItem.getHeight();
			}

			if (this.subItems != null) {
				if (this.subItems.length > 0 && this.subItems[0] != null) {
					this.height += this.subItems[0].getHeight();
				}

				if (this.subItems.length >= 2 && this.subItems[1] != null) {
					this.height += this.subItems[1].getHeight();
				}

				if (this.subItems.length >= 3 && this.subItems[2] != null) {
					this.height += this.subItems[2].getHeight();
				}

				if (this.subItems.length >= 4 && this.subItems[3] != null) {
					this.height += this.subItems[3].getHeight();
				}

				if (this.subItems.length >= 5 && this.subItems[4] != null) {
					this.height += this.subItems[4].getHeight();
				}
			}

			if (this.valueArr[3] != null) {
				this.height += this.font.getTextHeight();
			}

			if (this.valueArr[4] != null) {
				this.height += this.font.getTextHeight();
			}

			if (this.valueArr[5] != null) {
				this.height += this.font.getTextHeight();
			}

			if (this.altTextB != null) {
				this.height += this.font.getTextHeight();
			}

			if (this.valueArr[6] != null) {
				this.height += this.font.getTextHeight();
			}

			if (this.valueArr[7] != null) {
				this.height += this.font.getTextHeight();
			}

			if (this.valueArr[8] != null) {
				this.height += this.font.getTextHeight();
			}

			if (this.secondaryText != null) {
				// With centeredSmiles the secondary bar takes the larger of the row icon and text
				// heights, matching the bar paint draws.
				if (TextAndMediaUtil.centeredSmiles) {
					if (GameScreen.rowIconHeight > GameScreen.rowTextHeight) {
						this.height += GameScreen.rowIconHeight;
					} else {
						this.height += GameScreen.rowTextHeight;
					}
				} else {
					this.height += this.font.getTextHeight();
				}
			}

			if (this.subFooter != null) {
				this.height += this.font.getTextHeight();
			}

			if (this.infoA != null) {
				this.height += this.font.getTextHeight();
			}

			if (this.infoB != null) {
				this.height += this.font.getTextHeight();
			}

			// A 20-pixel base padding, with another 20 in FontManager.mode 2.
			this.height += remainder + 20;
			if (FontManager.mode == 2) {
				this.height += 20;
			}

			// Reserves 36 pixels for the photos bar (51 in FontManager.mode 2) whenever
			// photosLabel is non-null.
			if (this.photosLabel != null) {
				this.height += 36;
				if (FontManager.mode == 2) {
					this.height += 15;
				}

				this.extraTextHeight = 0;
				this.height = this.height;
			}

			// The gift grid adds rightWidth plus 7, with another 15 in FontManager.mode 2.
			if (this.imageIndices != null) {
				this.height += this.rightWidth;
				this.height += 7;
				if (FontManager.mode == 2) {
					this.height += 15;
				}

				if (TextAndMediaUtil.centeredSmiles && GameScreen.rowIconHeight > GameScreen.rowTextHeight) {
					this.height += GameScreen.rowIconHeight;
					return;
				}
			}
		} else {
			// Kind 14 is a centred card; it counts every non-null valueArr slot plus the text
			// lines and the value, then adds 15.
			if (this.itemKind == 14) {
				if (this.hasImage && this.icon != null) {
					int imageHeight = this.icon.getHeight() + margin;
					if (this.height < imageHeight) {
						this.height += imageHeight;
					}
				}

				if (this.primaryText != null) {
					this.height += this.font.getTextHeight();
				}

				for (int index = 0; index < this.valueArr.length; ++index) {
					if (this.valueArr[index] != null) {
						this.height += this.font.getTextHeight();
					}
				}

				if (this.secondaryText != null) {
					this.height += this.font.getTextHeight();
				}

				if (this.subFooter != null) {
					this.height += this.font.getTextHeight();
				}

				if (this.infoA != null) {
					this.height += this.font.getTextHeight();
				}

				if (this.infoB != null) {
					this.height += this.font.getTextHeight();
				}

				if (this.valueField != null) {
					this.height += this.valueField.getHeight();
				}

				if (this.itemKind == 14) {
					this.height += 15;
					return;
				}

				this.height += 20;
				return;
			}

			// Kind 15 is a label on the left half with the value on the right half.
			if (this.itemKind == 15) {
				if (this.showValueLines) {
					for (int index = 0; index < this.valueArr.length; index++) {
						if (this.valueArr[index] != null) {
							this.height += this.font.getTextHeight();
						}
					}
				}

				if (this.inlineValue) {
					if (this.valueField != null) {
						this.height += this.valueField.getHeight();
					}

					this.height += 4;
				} else {
					// bottomAligned takes the taller of one line and the value block, less 8; with
					// the 12 added below the net padding is 4.
					if (this.bottomAligned) {
						int textHeight = this.font.getTextHeight();
						int valueHeight = this.valueField.getHeight();
						if (textHeight > valueHeight) {
							this.height += textHeight;
						} else {
							this.height += valueHeight;
						}

						this.height -= 8;
					} else if (this.primaryText != null) {
						this.height += this.font.getTextHeight();
					}

					this.height += 12;
				}

				// An icon makes the height at least the icon height plus margin. This check comes
				// before extraHeight, so that padding is always added.
				if (this.hasImage && this.icon != null) {
					int imageHeight = this.icon.getHeight() + margin;
					if (this.height < imageHeight) {
						this.height = imageHeight;
					}
				}

				this.height += this.extraHeight;
				return;
			}

			// Kind 12 stacks value lines, label and value, adds 4, applies the icon minimum and
			// then extraHeightB.
			if (this.itemKind == 12) {
				if (this.showValueLines) {
					for (int index = 0; index < this.valueArr.length; index++) {
						if (this.valueArr[index] != null) {
							this.height += this.font.getTextHeight();
						}
					}
				}

				if (this.primaryText != null) {
					this.height += this.font.getTextHeight();
				}

				if (this.valueField != null) {
					this.height += this.valueField.getHeight();
				}

				this.height += 4;
				if (this.hasImage && this.icon != null) {
					int imageHeight = this.icon.getHeight() + margin;
					if (this.height < imageHeight) {
						this.height = imageHeight;
					}
				}

				this.height += this.extraHeightB;
				return;
			}

			// Kind 11 puts the label and extraText on one line unless the label is long for the
			// screen width class. The limit is 12 characters for class 1, 5 for class 2, 4 for
			// class 5 and 7 for class 4. Past it hasSplit is set and a second line may be counted.
			if (this.itemKind == 11) {
				boolean shortLayout = false;
				if (this.primaryText != null) {
					// Native fonts need a value of at least 2 lines before the split line is
					// counted; other fonts need only 1.
					int minLines = 2;
					if (!this.font.isUsingNativeFonts()) {
						minLines = 1;
					}

					this.height = this.font.getTextHeight();
					if (TextAndMediaUtil.widthClass != 2 && TextAndMediaUtil.widthClass != 5 && TextAndMediaUtil.widthClass != 4) {
						if (TextAndMediaUtil.widthClass == 1 && this.primaryText.length() > 12 && this.extraText != null) {
							this.hasSplit = true;
							if (this.valueField != null) {
								if (this.valueField.getLineCount() >= minLines) {
									this.height += this.font.getTextHeight();
								} else if (this.footnote != null) {
									this.height += this.font.getTextHeight();
								}
							}
						}
					} else {
						int maxLength = 5;
						if (TextAndMediaUtil.widthClass == 5) {
							maxLength = 4;
							shortLayout = true;
						} else if (TextAndMediaUtil.widthClass == 4) {
							maxLength = 7;
						}

						if (this.primaryText.length() > maxLength && this.extraText != null) {
							this.hasSplit = true;
							if (this.valueField != null) {
								if (this.valueField.getLineCount() >= minLines) {
									this.height += this.font.getTextHeight();
								} else if (this.footnote != null) {
									this.height += this.font.getTextHeight();
								}
							}
						}
					}

					if (this.footnote != null) {
						this.height += this.font.getTextHeight();
					}
				}

				if (this.valueField != null) {
					// A one-line value counts as one font line; longer values, and every value in
					// the class 5 short layout, add the block height plus 1.
					if (!shortLayout && this.valueField.getLineCount() == 1) {
						this.height += this.font.getTextHeight();
					} else {
						this.height += this.valueField.getHeight();
						this.height++;
					}
				}

				if (FontManager.mode == 2 && this.valueField != null) {
					this.height -= 3;
				}

				if (this.hasImage && this.icon != null) {
					int imageHeight;
					// A hidden icon still reserves TextAndMediaUtil.iconHeight, so rows keep a uniform
					// height; a shorter picture too, as paint frames it at that height.
					if (this.iconHidden) {
						imageHeight = TextAndMediaUtil.iconHeight + margin;
					} else {
						imageHeight = Math.max(this.icon.getHeight(), TextAndMediaUtil.iconHeight) + margin;
					}

					if (this.height < imageHeight) {
						this.height = imageHeight;
						return;
					}
				}
			} else if (this.itemKind == 8) {
				if (this.secondaryText != null) {
					this.height += this.font.getTextHeight();
				}

				if (this.valueField != null) {
					this.height += this.valueField.getHeight() + 1;
				}

				if (this.hasImage && this.icon != null) {
					int imageHeight = this.icon.getHeight() + margin;
					if (this.height < imageHeight) {
						this.height = imageHeight;
						return;
					}
				}
			} else if (this.itemKind != 7 && this.itemKind != 9 && this.itemKind != 10) {
				// Kind 5 rows of itemType 1 or 2 are primary rows: label, value, then secondary
				// and subFooter only when there is no value or the background is not the striped
				// one.
				if (this.itemKind == 5) {
					if (this.itemType != 1 && this.itemType != 2) {
						if (this.primaryText != null) {
							this.height += this.font.getTextHeight();
						}

						this.font.setSizeIndex(0);
						if (this.secondaryText != null) {
							this.height += this.font.getTextHeight();
						}

						if (this.subFooter != null) {
							this.height += this.font.getTextHeight();
						}

						// On narrow screens (class 5 or 2) altText gets a line of its own.
						if ((TextAndMediaUtil.widthClass == 5 || TextAndMediaUtil.widthClass == 2) && this.altText != null) {
							this.height += this.font.getTextHeight();
						}
					} else {
						if (this.primaryText != null) {
							this.height += this.font.getTextHeight();
							// A label over 9 characters with extraText on a narrow screen pushes
							// extraText to a second line and marks shortened.
							if ((TextAndMediaUtil.widthClass == 2 || TextAndMediaUtil.widthClass == 5)
									&& this.primaryText.length() > 9 && this.extraText != null) {
								this.height += this.font.getTextHeight();
								this.shortened = true;
							}
						}

						this.font.setSizeIndex(0);
						if (this.valueField != null) {
							this.height += this.valueField.getHeight() - 1;
						}

						if (this.fillBackground && TextAndMediaUtil.layoutMode != 2) {
							if (this.valueField == null) {
								if (this.secondaryText != null) {
									this.height += this.font.getTextHeight();
								}

								if (this.subFooter != null) {
									this.height += this.font.getTextHeight();
								}
							}
						} else {
							if (this.secondaryText != null) {
								this.height += this.font.getTextHeight();
							}

							if (this.subFooter != null) {
								this.height += this.font.getTextHeight();
							}
						}
					}

					if (this.hasImage && this.icon != null) {
						int imageHeight = this.icon.getHeight() + margin;
						if (this.height < imageHeight) {
							this.height = imageHeight;
						}
					}

					this.font.setSizeIndex(sizeIndex);
					return;
				}

				// Generic branch, used by kinds 1 to 4, 6 and any other kind not handled above.
				if (this.primaryText != null) {
					this.height += this.font.getTextHeight();
					if (this.hasCheckbox) {
						// On class 2 screens a checkbox label over 8 characters moves hint2 to its
						// own line, and on class 5 over 2; other classes never split it.
						int maxLength = -1;
						if (TextAndMediaUtil.widthClass == 2) {
							maxLength = 8;
						} else if (TextAndMediaUtil.widthClass == 5) {
							maxLength = 2;
						}

						if (maxLength != -1 && this.primaryText.length() > maxLength && this.hint2 != null) {
							this.subtextFlag = true;
							this.height += this.font.getTextHeight();
						}
					}
				}

				this.font.setSizeIndex(0);
				if (this.secondaryText != null) {
					this.height += this.font.getTextHeight();
				}

				if (this.subFooter != null) {
					this.height += this.font.getTextHeight();
				}

				if (this.valueField != null) {
					this.height += this.valueField.getHeight() + 2;
				}

				this.font.setSizeIndex(sizeIndex);
				if (this.hasImage && this.icon != null) {
					int imageHeight = this.icon.getHeight() + margin;
					if (this.height < imageHeight) {
						this.height = imageHeight;
					}
				}

				// Room for the bubble paint draws with hasCheckbox: 7-pixel insets top and bottom,
				// and text dropped by 12.
				if (this.hasCheckbox) {
					this.height += 18;
				}
			} else {
				if (this.primaryText != null) {
					this.height += this.font.getTextHeight();
					// Kind 9 on narrow screens with a label over 4 characters reserves a second
					// line; kinds 7 and 10 do so only past 9 characters with extraText present.
					if (this.itemKind != 10 && this.itemKind != 7) {
						if (this.itemKind == 9 && (TextAndMediaUtil.widthClass == 5 || TextAndMediaUtil.widthClass == 2)
								&& this.primaryText.length() > 4) {
							this.height += this.font.getTextHeight();
							this.shortened = true;
						}
					} else if ((TextAndMediaUtil.widthClass == 2 || TextAndMediaUtil.widthClass == 5)
							&& this.primaryText.length() > 9 && this.extraText != null) {
						this.height += this.font.getTextHeight();
						this.shortened = true;
					}
				}

				this.font.setSizeIndex(0);
				if (this.secondaryText != null) {
					this.height += this.font.getTextHeight();
				}

				// Gap after the value: 2 for kind 9, -1 for kind 10, and for kind 7 1 without
				// secondary text or -1 with it.
				int valueGap = 2;
				if (this.itemKind != 10) {
					if (this.itemKind == 7) {
						if (this.secondaryText == null) {
							valueGap = 1;
						} else {
							valueGap = -1;
						}
					}
				} else {
					valueGap = -1;
				}

				if (this.valueField != null) {
					this.height += this.valueField.getHeight() + valueGap;
				}

				int contentHeight = this.height;
				int imageHeight = 0;
				if (this.hasImage && this.icon != null) {
					int minHeight = this.icon.getHeight() + margin;
					if (this.height < minHeight) {
						imageHeight = minHeight;
						this.height = minHeight;
					}
				}

				// globalOffset is skipped when the icon alone set the height, and when the row is
				// empty.
				if (this.height > imageHeight) {
					this.height += MenuItem.globalOffset;
				}

				// Centres the content in a row the icon made taller: a 40-pixel row over 20 pixels
				// of text gives (40 - 20 - 2) / 2 = 9.
				if (this.wrap) {
					this.textOffset = (this.height - contentHeight - 2) / 2;
					if (this.textOffset < 0) {
						this.textOffset = 0;
					}
				} else {
					this.textOffset = 0;
				}

				this.textOffset += this.lineOffset;
				// A shortened kind 9 label on a narrow screen always uses a fixed offset of 8.
				if (this.itemKind == 9 && this.shortened
						&& (TextAndMediaUtil.widthClass == 5 || TextAndMediaUtil.widthClass == 2)) {
					this.textOffset = 8;
					return;
				}
			}
		}
	}

	/**
	 * Kind 19 takes any value; the others are raised to the icon height plus margin when hasImage
	 * is set and an icon exists.
	 */
	public final void setHeight(int newHeight) {
		if (this.itemKind == 19) {
			this.height = newHeight;
		} else {
			if (this.hasImage && this.icon != null) {
				int imageHeight = this.icon.getHeight() + margin;
				if (newHeight < imageHeight) {
					newHeight = imageHeight;
				}
			}

			this.height = newHeight;
		}
	}

	/**
	 * Replaces selectedColor with a fixed colour.
	 */
	public final void resetSelectedColor(int color) {
		this.selectedColor = 2978633;
	}

	public final void setFillBackground(boolean fillBackground) {
		this.fillBackground = fillBackground;
	}

	/**
	 * Mirrors setIcon: kinds 13 and 16 always keep the flag, and other kinds lose it on class 5 or
	 * text-only screens.
	 */
	public final void setWrapImage(boolean hasImage) {
		if (this.itemKind != 13 && this.itemKind != 16) {
			if (TextAndMediaUtil.widthClass == 5) {
				this.hasImage = false;
				return;
			}

			if (TextAndMediaUtil.isTextOnly()) {
				this.hasImage = false;
				return;
			}

			this.hasImage = hasImage;
		} else {
			this.hasImage = hasImage;
		}
	}

	/**
	 * Makes textColorIndex 1, which paint passes to setAlignment for labels.
	 */
	public final void setColorIndexOne(int index) {
		this.textColorIndex = 1;
	}

	public final void setHint2(String hint2) {
		this.hint2 = hint2;
	}

	/**
	 * Must run before setRawText, which checks autoWrap while it assigns primaryText.
	 */
	public final void disableAutoWrap(boolean disabled) {
		this.autoWrap = false;
	}

	/**
	 * rawText keeps the given text while primaryText may be rewritten by DataStore.resolveField
	 * with subtitle, when TextAndMediaUtil.useResolvedNames allows it.
	 */
	public final void setRawText(String rawText) {
		this.rawText = rawText;
		this.primaryText = rawText;
		if (!this.autoWrap) {
			return;
		}

		if (this.primaryText == null) {
			return;
		}

		if (TextAndMediaUtil.useResolvedNames()) {
			this.primaryText = DataStore.resolveField(this.subtitle, this.primaryText);
		}
	}

	public final void setDetailA(String detailA) {
		this.detailA = detailA;
	}

	public final void setDetailB(String detailB) {
		this.detailB = detailB;
	}

	/**
	 * overrideText wins, then the unresolved rawText, then primaryText.
	 */
	public final String getDisplayText() {
		if (this.overrideText != null) {
			return this.overrideText;
		} else {
			return this.rawText != null ? this.rawText : this.primaryText;
		}
	}

	public final void setOverrideText(String overrideText) {
		this.overrideText = overrideText;
	}

	public final void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	/**
	 * Stores footnote, the extra kind 11 line; the public footer field is a separate kind 13
	 * string.
	 */
	public final void setFooter(String footnote) {
		this.footnote = footnote;
	}

	public final void setSecondaryText(String secondaryText) {
		this.secondaryText = secondaryText;
	}

	public final void setSubFooter(String subFooter) {
		this.subFooter = subFooter;
	}

	public final String getDataText() {
		return this.dataText;
	}

	/**
	 * The array paint indexes directly for kind 13; it needs a slot for each textArr label that is
	 * set.
	 */
	public final void setSubItems(Dialog[] subItems) {
		this.subItems = subItems;
	}

	/**
	 * Builds the wrapped block for sub-item index. It is skipped unless subItems, textArr and
	 * imageArr are all set and the index is inside all three, and null text clears the slot.
	 */
	public final void setSubItem(String itemText, int index) {
		if (this.subItems == null) {
			;
		} else if (this.textArr == null) {
			;
		} else if (this.imageArr == null) {
			;
		} else {
			if (index >= 0) {
				if (index >= this.subItems.length) {
					return;
				}

				if (index >= this.textArr.length) {
					return;
				}

				if (index >= this.imageArr.length) {
					return;
				}

				if (itemText == null) {
					this.subItems[index] = null;
				} else {
					Dialog item;
					(item = new Dialog()).setRichText(this.richText);
					item.wrap = this.wrapText;
					item.compact = this.compactText;
					item.setText(itemText);
					item.setScrollable(false);
					item.setSelectable(false);
					item.setPosition(this.left, this.top);
					// The first line is indented by the label width measured at alignment 1, plus
					// the image width and 4 when an image exists. A 30-pixel label and a 12-pixel
					// icon give 46, so the text starts after both.
					int savedAlignment = this.font.getAlignment();
					this.font.setAlignment(1);
					int indentWidth = 0;
					if (this.textArr[index] != null && this.imageArr[index] != null) {
						int labelWidth = this.font.measureText(this.textArr[index]);
						indentWidth = labelWidth + (this.imageArr[index].getWidth() + 4);
					} else if (this.textArr[index] != null) {
						indentWidth = this.font.measureText(this.textArr[index]);
					} else if (this.imageArr[index] != null) {
						indentWidth = this.imageArr[index].getWidth() + 4;
					}

					item.setFirstLineIndent(indentWidth);
					this.font.setAlignment(0);
					item.indentFirstLine = true;
					// Laid out at the view width minus 20; the font's alignment is put back
					// afterwards so painting other rows is unaffected.
					item.layout(GameScreen.viewWidth - 20, 1);
					this.font.setAlignment(savedAlignment);
					this.subItems[index] = item;
				}
			}
		}
	}

	/**
	 * Only kind 13 keeps a subItem, indented past the valueArr[2] label, which must therefore be
	 * set first. Any other kind or null text drops it.
	 */
	public final void setValueB(String value) {
		if (value != null && this.itemKind == 13) {
			if (this.subItem == null) {
				this.subItem = new Dialog();
			}

			this.subItem.setRichText(this.richText);
			this.subItem.wrap = this.wrapText;
			this.subItem.compact = this.compactText;
			this.subItem.setText(value);
			this.subItem.setScrollable(false);
			this.subItem.setSelectable(false);
			this.subItem.setPosition(this.left, this.top);
			int savedAlignment = this.font.getAlignment();
			this.font.setAlignment(1);
			this.subItem.setFirstLineIndent(this.font.measureText(this.valueArr[2]));
			this.font.setAlignment(0);
			this.subItem.indentFirstLine = true;
			this.subItem.layout(GameScreen.viewWidth - 20, 1);
			this.font.setAlignment(savedAlignment);
		} else {
			this.subItem = null;
		}
	}

	/**
	 * Disables valueField if it already exists.
	 */
	public final void disableValue(boolean disabled) {
		this.valueEnabled = false;
		if (this.valueField != null) {
			this.valueField.setEnabled(this.valueEnabled);
		}

	}

	/**
	 * Builds valueField from the text and sets a provisional height. Null text drops the block,
	 * and so does any text on a kind 14 row. Kind 13 gets a block indented past the valueArr[1]
	 * label. Other kinds size the text width from the row width, icon and checkbox, with overrides
	 * per kind.
	 */
	public final void setDataText(String text) {
		this.dataText = text;
		if (this.dataText == null || this.itemKind != 14) {
			if (this.dataText != null && this.itemKind == 13) {
				if (TextAndMediaUtil.centeredSmiles) {
					if (this.valueField == null) {
						this.valueField = new Dialog(this.useTextField);
					}
				} else if (this.valueField == null) {
					this.valueField = new Dialog();
				}

				this.valueField.setRichText(this.richText);
				this.valueField.wrap = this.wrapText;
				this.valueField.compact = this.compactText;
				this.valueField.setText(this.dataText);
				this.valueField.setScrollable(false);
				this.valueField.setSelectable(false);
				this.valueField.setPosition(this.left, this.top);
				int savedAlignment = this.font.getAlignment();
				this.font.setAlignment(1);
				this.valueField.setFirstLineIndent(this.font.measureText(this.valueArr[1]));
				this.font.setAlignment(0);
				this.valueField.indentFirstLine = true;
				this.valueField.layout(GameScreen.viewWidth - 20, 1);
				this.font.setAlignment(savedAlignment);
				return;
			}

			if (this.dataText != null) {
				// With a 240-pixel row: a 40-pixel icon leaves 240 - 6 - 40 = 194, a checkbox
				// leaves 240 - 6 - 25 = 209, and neither leaves 234. With hasImage but no icon the
				// full width stays.
				int textWidth = this.width;
				if (this.hasImage) {
					if (this.icon != null) {
						textWidth = this.width - 2 - 2 - this.icon.getWidth() - 2;
					}
				} else if (this.hasCheckbox) {
					textWidth = this.width - 2 - 2 - iconGap - 2;
				} else {
					textWidth = this.width - 2 - 2 - 2;
				}

				if (this.itemKind == 12) {
					if (this.fullWidth) {
						textWidth = GameScreen.viewWidth - 20;
					} else {
						// On a 240-pixel view this gives 240 - 160 + 10 = 90, the same width as
						// the kind 12 title box.
						textWidth = GameScreen.viewWidth - 2 * GameScreen.viewWidth / 3 + 10;
					}
				}

				if (this.itemKind == 6) {
					textWidth = GameScreen.viewWidth;
				} else if (this.itemKind == 9) {
					if (this.leftImage != null) {
						textWidth -= this.leftImageWidth + 1;
					}
				} else if (this.itemKind == 15) {
					if (this.primaryText != null) {
						textWidth = GameScreen.viewWidth / 2;
					} else {
						textWidth = GameScreen.viewWidth - 20;
					}
				}

				if (TextAndMediaUtil.centeredSmiles) {
					if (this.valueField == null) {
						this.valueField = new Dialog(this.useTextField);
					}
				} else if (this.valueField == null) {
					this.valueField = new Dialog();
				}

				this.valueField.checked = this.checked;
				this.valueField.boldLinks = this.boldLinks;
				this.valueField.emphasis = this.emphasis;
				this.valueField.setSmileysEnabled(this.smileysEnabled);
				this.valueField.setRichText(this.richText);
				this.valueField.trimmed = this.trimText;
				this.valueField.selected = this.selected;
				this.valueField.indentFirstLine = false;
				this.valueField.bold = this.boldText;
				this.valueField.compact = this.compactText;
				this.valueField.setText(this.dataText);
				this.valueField.setScrollable(false);
				this.valueField.setSelectable(false);
				this.valueField.setPosition(this.left, this.top);
				this.valueField.wrap = this.wrapText;
				this.valueField.autoHeight = true;
				// Kinds 8, 9, 10, 13 and 14 keep the Dialog's own alignment; the others are
				// right-aligned in rightMode (except in layoutMode 2) or left-aligned.
				if (this.itemKind != 8 && this.itemKind != 9 && this.itemKind != 10 && this.itemKind != 13
						&& this.itemKind != 14) {
					if (this.rightMode) {
						if (TextAndMediaUtil.layoutMode != 2) {
							this.valueField.setRightAligned(true);
						}
					} else {
						this.valueField.setLeftAligned(true);
					}
				}

				int sizeIndex = this.font.getSizeIndex();
				this.font.setSizeIndex(0);
				this.height = 0;
				if (this.primaryText != null) {
					this.height += this.font.getTextHeight();
					// Kind 8 flows the value after its label by indenting the first line by the
					// label's wrapped width.
					if (this.itemKind == 8) {
						int savedAlignment = this.font.getAlignment();
						this.font.setAlignment(1);
						this.valueField.setFirstLineIndent(this.font.measureWrappedWidth(this.primaryText));
						this.font.setAlignment(savedAlignment);
						this.valueField.indentFirstLine = true;
					}
				}

				this.font.setSizeIndex(0);
				this.valueField.layout(textWidth, 1);
				if (this.secondaryText != null) {
					this.height += this.font.getTextHeight();
				}

				// Provisional height: label, secondary line, value plus 2, raised to the icon
				// height plus 4 for tall icons; computeHeight replaces it during paint.
				this.height += this.valueField.getHeight() + 2;
				this.font.setSizeIndex(sizeIndex);
				if (this.hasImage && this.icon != null && this.height <= this.icon.getHeight()) {
					this.height = this.icon.getHeight() + 4;
					return;
				}

				return;
			}
		}

		this.valueField = null;
	}

	public final void setIndices(int[] imageIndices, Image[] images) {
		this.imageIndices = imageIndices;
		this.images = images;
	}

	/**
	 * Fills only the empty image slots, from DataStore.thumbnailCache keyed by index. It does
	 * nothing if the two arrays are missing or differ in length.
	 */
	public final void loadIndexImages() {
		if (this.imageIndices == null) {
			;
		} else if (this.images == null) {
			;
		} else if (this.imageIndices.length != this.images.length) {
			;
		} else {
			for (int index = 0; index < this.imageIndices.length; ++index) {
				if (this.images[index] == null) {
					Integer key = new Integer(this.imageIndices[index]);
					this.images[index] = (Image) DataStore.thumbnailCache.get(key);
				}
			}
		}
	}

	/**
	 * Labels for the kind 13 sub-items and kind 15 label icons; setValueAt only writes inside the
	 * array's bounds.
	 */
	public final void setValueArray(String[] textArr) {
		this.textArr = textArr;
	}

	public final void setValueAt(String value, int index) {
		if (this.textArr == null) {
			;
		} else if (index < 0) {
			;
		} else if (index >= this.textArr.length) {
			;
		} else {
			this.textArr[index] = value;
		}
	}

	public final void setImageArray(Image[] imageArr) {
		this.imageArr = imageArr;
	}

	public final void setImageAt(Image image, int index) {
		if (this.imageArr == null) {
			;
		} else if (index < 0) {
			;
		} else {
			if (index >= this.imageArr.length) {
				return;
			}

			this.imageArr[index] = image;
		}
	}

	/**
	 * Empties all nine value lines so computeHeight stops counting them.
	 */
	public final void clearValues() {
		for (int index = 0; index < this.valueArr.length; ++index) {
			this.valueArr[index] = null;
		}

	}

	public final void clearValuesB() {
		for (int index = 0; index < this.valueArrB.length; ++index) {
			this.valueArrB[index] = null;
		}

	}

	/**
	 * Caches the image size; a null image resets both to 0, which computeHeight and setDataText
	 * then read.
	 */
	public final void setLeftImage(Image leftImage) {
		this.leftImage = leftImage;
		if (this.leftImage != null) {
			this.leftImageWidth = this.leftImage.getWidth();
			this.leftImageHeight = this.leftImage.getHeight();
		} else {
			this.leftImageWidth = 0;
			this.leftImageHeight = 0;
		}
	}

	/**
	 * Kind 11 then shows extraImage and its label in place of valueField.
	 */
	public final void markExtra(boolean enabled) {
		this.hasExtraImage = true;
	}

	public final void setRightImage(Image extraImage) {
		this.extraImage = extraImage;
	}

	public final void setExtraLabel(String extraImageText) {
		this.extraImageText = extraImageText;
	}

	/**
	 * Makes alignMode 2, which starts the kind 12 label at the view centre.
	 */
	public final void setStyle2(int style) {
		this.alignMode = 2;
	}

	/**
	 * Draws the row at left/top and pushes top down past each part. row picks the stripe parity.
	 * The graphics colour and the font's size, colour and alignment are saved here and put back
	 * before every return, so rows do not leak state into each other.
	 */
	public final void paint(Graphics graphics, int row) {
		if (this.itemKind == 19) {
			return;
		}

		int savedColor = graphics.getColor();
		if (this.font == null) {
			this.resetStyleDefault();
		}

		int savedSize = this.font.getSizeIndex();
		int savedTextColor = this.font.getTextColor();
		int savedAlignment = this.font.getAlignment();
		if (this.valueField != null) {
			this.valueField.boldFont = this.boldValue;
		}

		// Kind 16 is a slider or settings row with optional icon or layer on the left.
		if (this.itemKind == 16) {
			boolean highlighted = false;
			int imageX = 4;
			int textX = 5;
			if (this.hasImage) {
				if (this.icon != null) {
					int iconWidth = this.icon.getWidth();
					imageX = 5;
					textX = iconWidth + 5 + 4;
				} else if (this.layer != null) {
					int layerWidth = ((Layer) this.layer).getWidth();
					imageX = 5;
					textX = layerWidth + 5 + 4;
				}
			}

			if (this.fillBackground) {
				// Even rows take selectedColor and odd rows normalColor, unless forcedColorIndex
				// pins one.
				this.colorIndex = row % 2;
				if (this.forcedColorIndex != -1) {
					this.colorIndex = this.forcedColorIndex;
				}

				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.selectedColor);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
				}

				this.computeHeight();
				graphics.fillRect(0, this.top, GameScreen.viewWidth, this.height + 1);
			} else {
				int previousColor = graphics.getColor();
				highlighted = true;
				this.computeHeight();
				// Highlighted look: a dark filled box one pixel in from each side, outlined in
				// shadowColor; layoutMode 2 trims one more pixel from the outline.
				BoxPainter.fillBox(graphics, bgColorDark, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(shadowColor);
				int boxWidth = this.width;
				if (TextAndMediaUtil.layoutMode == 2) {
					--boxWidth;
				}

				BoxPainter.drawBox(graphics, this.left + 1, this.top, boxWidth - 2, this.height);
				graphics.setColor(previousColor);
			}

			int rowAlignment = this.font.getAlignment();
			int rowTextColor = this.font.getTextColor();
			if (this.focused) {
				int rightEdge = GameScreen.viewWidth - 5;
				int lineStart = 5;
				int lineEnd = rightEdge;
				if (this.valueArr[0] != null) {
					this.font.setAlignment(0);
					if (highlighted) {
						this.font.setColor(Colors.colorWhite);
					} else {
						this.font.setColor(0);
					}

					this.font.drawText(graphics, this.valueArr[0], 5, this.top, 20);
					// The track starts 3 pixels past the left label and ends 3 pixels before the
					// right label.
					lineStart = 8 + this.font.measureText(this.valueArr[0]);
				}

				if (this.valueArr[1] != null) {
					this.font.setAlignment(0);
					if (highlighted) {
						this.font.setColor(Colors.colorWhite);
					} else {
						this.font.setColor(0);
					}

					int valueX = rightEdge - this.font.measureText(this.valueArr[1]);
					this.font.drawText(graphics, this.valueArr[1], valueX, this.top, 20);
					lineEnd = valueX - 3;
				}

				int lineY = this.top - 1 + this.font.getTextHeight() / 2;
				graphics.setColor(highlightColorA);
				graphics.drawLine(lineStart, lineY, lineEnd, lineY);
				++lineY;
				graphics.setColor(shadowMidColor);
				graphics.drawLine(lineStart, lineY, lineEnd, lineY);
				++lineY;
				graphics.setColor(shadowDarkColor);
				graphics.drawLine(lineStart, lineY, lineEnd, lineY);
				if (GameScreen.sliderKnob != null) {
					// The knob is centred vertically on the last track line.
					int knobY = lineY - GameScreen.sliderKnob.getHeight() / 2;
					if (this.scrollPos < this.savedStyle) {
						this.scrollPos = this.savedStyle;
					}

					if (this.scrollPos > this.maxScroll) {
						this.scrollPos = this.maxScroll;
					}

					int knobX;
					// Both ends snap exactly to the track ends. If savedStyle equals maxScroll the
					// clamp makes scrollPos equal savedStyle, so the division below never runs
					// with a zero range.
					if (this.scrollPos == this.savedStyle) {
						knobX = lineStart;
					} else if (this.scrollPos == this.maxScroll) {
						knobX = lineEnd - GameScreen.sliderKnob.getWidth();
					} else {
						// Interpolates along the track: with range 0 to 10, scrollPos 5, track 5
						// to 200 and a knob 10 wide, x = 5 - 5 + 4 * 195 / 10 = 78.
						knobX = lineStart - GameScreen.sliderKnob.getWidth() / 2
								+ (this.scrollPos - 1) * (lineEnd - lineStart) / (this.maxScroll - this.savedStyle);
					}

					graphics.drawImage(GameScreen.sliderKnob, knobX, knobY, 20);
				}
			} else {
				if (this.valueArr[0] != null) {
					this.font.setAlignment(1);
					this.font.setColor(0);
					this.font.drawText(graphics, this.valueArr[0], textX, this.top, 20);
				}

				if (this.valueArr[1] != null) {
					this.font.setAlignment(0);
					if (highlighted) {
						this.font.setColor(Colors.colorWhite);
					} else {
						this.font.setColor(0);
					}

					this.font.drawText(graphics, this.valueArr[1], textX, this.top, 20);
				}

				if (this.icon != null) {
					graphics.drawImage(this.icon, imageX, this.top, 20);
				} else if (this.layer != null) {
					int offsetY;
					// Centres the layer vertically and rounds an odd remainder down the row:
					// height 21 with a 10-pixel layer gives offset 5, then 6 because 5 + 5 + 10 <
					// 21.
					if (((offsetY = (this.height - ((Layer) this.layer).getHeight()) / 2) << 1)
							+ ((Layer) this.layer).getHeight() < this.height) {
						++offsetY;
					}

					this.layer.setFrame(this.layerFrame);
					this.layer.setRefPixelPosition(imageX, this.top + offsetY);
					this.layer.paint(graphics);
				}
			}

			this.font.setAlignment(rowAlignment);
			this.font.setColor(rowTextColor);
			return;
		}

		// Header rows fill a selectedColor bar 2 pixels shorter than the row and draw the label in
		// white at the preferred-size inset; layoutMode 2 widens the bar by 4.
		if (this.headerMode) {
			graphics.setColor(this.selectedColor);
			int rowWidth = this.width;
			if (TextAndMediaUtil.layoutMode == 2) {
				rowWidth += 4;
			}

			graphics.fillRect(this.left, this.top + 1, rowWidth, this.height - 2);
			if (this.primaryText != null && this.headerMode) {
				int textX = 0 + FontManager.preferredSize;
				this.font.setAlignment(0);
				this.font.setColor(Colors.colorWhite);
				this.font.drawText(graphics, this.primaryText, textX + 0, this.top + 1, 20);
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 14 centres the icon, label and value lines on the view, then draws a coloured bar
		// with the secondary text, the extra lines and the value.
		if (this.itemKind == 14) {
			int imageX = 4;
			int imageY = this.top + 12;
			if (this.hasImage && this.icon != null) {
				int iconWidth = this.icon.getWidth();
				imageX = (GameScreen.viewWidth - iconWidth) / 2;
			}

			int maxX = GameScreen.viewWidth - 5;
			if (this.fillBackground) {
				this.colorIndex = row % 2;
				if (this.forcedColorIndex != -1) {
					this.colorIndex = this.forcedColorIndex;
				}

				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.selectedColor);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.normalColor);
					}
				}

				this.computeHeight();
				graphics.fillRect(0, this.top, GameScreen.viewWidth, this.height + 1);
			} else {
				int previousColor = graphics.getColor();
				this.computeHeight();
				BoxPainter.fillBox(graphics, bgColorDark, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(shadowColor);
				BoxPainter.drawBox(graphics, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(previousColor);
			}

			if (this.icon != null) {
				graphics.drawImage(this.icon, imageX, imageY, 20);
				if (this.plainIconBorder) {
					graphics.setColor(borderColor);
					BoxPainter.drawBox(graphics, imageX - 1, imageY - 1, this.icon.getWidth() + 1,
							this.icon.getHeight() + 2);
				} else {
					BoxPainter.drawShadowFrame(graphics, GameScreen.frameColor, imageX, imageY,
							this.icon.getWidth(), this.icon.getHeight());
				}

				// Everything below the picture is shifted down by its height plus 4, and all lines
				// use an extra 12-pixel top inset.
				this.top += this.icon.getHeight() + 4;
			}

			if (this.primaryText != null) {
				this.font.setAlignment(0);
				this.font.setColor(0);
				int textX = (GameScreen.viewWidth - this.font.measureText(this.primaryText)) / 2;
				int textWidth = this.drawText(graphics, this.primaryText, textX, this.top + 12, maxX);
				// drawText returns -1 when it had to truncate, so extraText is only appended to a
				// label that fit.
				if (this.extraText != null && textWidth != -1) {
					this.font.setAlignment(0);
					this.font.setColor(0);
					this.drawTextAt(graphics, this.extraText, textWidth + 5 + 3, this.top + 12, maxX - textWidth - 3);
				}

				this.top += this.font.getTextHeight();
			}

			this.font.setAlignment(0);
			this.font.setColor(0);
			int lineHeight = this.font.getTextHeight();
			int lineY = this.top;
			for (int index = 0; index < this.valueArr.length; ++index) {
				if (this.valueArr[index] != null) {
					int textX = (GameScreen.viewWidth - this.font.measureText(this.valueArr[index])) / 2;
					this.font.drawText(graphics, this.valueArr[index], textX, lineY + 12, 20);
					// A matching valueArrB entry is drawn 3 pixels after its centred valueArr
					// label on the same line.
					if (this.valueArrB[index] != null) {
						int valueWidth = this.font.measureText(this.valueArr[index]);
						this.font.drawText(graphics, this.valueArrB[index], textX + valueWidth + 3, lineY + 12, 20);
					}

					lineY += lineHeight;
				}
			}

			this.top = lineY + 4;
			int barHeight = 15;
			int valueGap = 0;
			int barExtra = 0;
			// FontManager.mode 2 uses a 25-pixel bar, a 10-pixel gap before the value, and a bar
			// narrowed by sidePadding.
			if (FontManager.mode == 2) {
				barHeight = 25;
				valueGap = 10;
				barExtra = -TextAndMediaUtil.sidePadding;
			}

			if (TextAndMediaUtil.centeredSmiles && GameScreen.rowIconHeight > barHeight) {
				barHeight = GameScreen.rowIconHeight + 1;
			}

			this.font.setAlignment(0);
			this.font.setColor(Colors.colorWhite);
			if (this.secondaryText != null) {
				graphics.setColor(this.subtextColor);
				graphics.fillRect(0, this.top + 12, barExtra + GameScreen.viewWidth + TextAndMediaUtil.sidePadding, barHeight);
				int textWidth = this.drawTextAt(graphics, this.secondaryText, FontManager.preferredSize,
						state + this.top + 12, GameScreen.viewWidth - FontManager.preferredSize);
				if (this.summary != null && textWidth != -1) {
					this.drawTextAt(graphics, this.summary, FontManager.preferredSize + textWidth + 3,
							state + this.top + 12, maxX - textWidth - 3);
				}

				if (TextAndMediaUtil.centeredSmiles) {
					this.top += barHeight;
				} else {
					this.top += this.font.getTextHeight();
				}
			}

			this.font.setAlignment(0);
			this.font.setColor(0);
			if (this.subFooter != null) {
				this.font.drawText(graphics, this.subFooter, 5, this.top + 12, 20);
				this.top += this.font.getTextHeight();
			}

			if (this.infoA != null) {
				this.font.drawText(graphics, this.infoA, 5, this.top + 12, 20);
				this.top += this.font.getTextHeight();
			}

			if (this.infoB != null) {
				this.font.drawText(graphics, this.infoB, 5, this.top + 12, 20);
				this.top += this.font.getTextHeight();
			}

			this.font.setAlignment(0);
			this.font.setColor(Colors.colorWhite);
			this.font.setAlignment(0);
			this.font.setColor(0);
			if (this.valueField != null) {
				this.top += valueGap;
				this.valueField.setPosition(-2, this.top + 12);
				this.valueField.paint(graphics);
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 13 draws a profile page: a framed picture centred at the top, then labelled lines
		// in a fixed order with wrapped blocks after their labels, then optional bars and a gift
		// grid.
		if (this.itemKind == 13) {
			int imageX = 4;
			int imageY = this.top + 12;
			if (this.hasImage && this.icon != null) {
				int iconWidth = this.icon.getWidth();
				imageX = (GameScreen.viewWidth - iconWidth) / 2;
			}

			int maxX = GameScreen.viewWidth - 8;
			if (this.fillBackground) {
				this.colorIndex = row % 2;
				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.selectedColor);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.normalColor);
					}
				}

				this.computeHeight();
				// The striped fill reaches 15 pixels past the row height to cover the 12-pixel top
				// inset used by every line below.
				graphics.fillRect(0, this.top, GameScreen.viewWidth, this.height + 15);
			} else {
				int previousColor = graphics.getColor();
				this.computeHeight();
				BoxPainter.fillBox(graphics, bgColorDark, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(shadowColor);
				BoxPainter.drawBox(graphics, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(previousColor);
			}

			if (this.icon != null) {
				int boxWidth;
				// A picture wider than the view is clipped to a 7-pixel margin on both sides, then
				// the caller's clip is put back, and the frame is drawn at the clipped width.
				if ((boxWidth = this.icon.getWidth() + 1) > GameScreen.viewWidth) {
					int clipX = graphics.getClipX();
					int clipY = graphics.getClipY();
					int clipWidth = graphics.getClipWidth();
					int clipHeight = graphics.getClipHeight();
					graphics.setClip(7, clipY, GameScreen.viewWidth - 14, clipHeight);
					graphics.drawImage(this.icon, imageX, imageY, 20);
					graphics.setClip(clipX, clipY, clipWidth, clipHeight);
					int frameBoxWidth = GameScreen.viewWidth - 13;
					graphics.setColor(borderColor);
					BoxPainter.drawBox(graphics, 6, imageY - 1, frameBoxWidth, this.icon.getHeight() + 2);
				} else {
					graphics.drawImage(this.icon, imageX, imageY, 20);
					graphics.setColor(borderColor);
					BoxPainter.drawBox(graphics, imageX - 1, imageY - 1, boxWidth, this.icon.getHeight() + 2);
				}

				this.top += this.icon.getHeight() + 4;
			}

			if (this.primaryText != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				int textWidth = this.drawTextAt(graphics, this.primaryText, 8, this.top + 12, maxX);
				this.font.setColor(0);
				if (this.extraText != null && textWidth != -1) {
					this.font.setAlignment(0);
					this.font.setColor(0);
					this.drawTextAt(graphics, this.extraText, textWidth + 8, this.top + 12, maxX - textWidth - 3);
				}

				this.top += this.font.getTextHeight();
			}

			int valueShift;
			// Wrapped blocks start left of the label column, by 7 on class 1 screens and 3
			// elsewhere, and their indented first line follows the label.
			if (TextAndMediaUtil.widthClass == 1) {
				valueShift = -7;
			} else {
				valueShift = -3;
			}

			// Lines come in a fixed order: textArr[3], valueArr[8], 0, 7, 1 with the value,
			// textArr[2], valueArr[2] with subItem, textArr[4], valueArr[3] to 6, then textArr[0]
			// and 1.
			if (this.textArr != null && this.textArr[3] != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				this.font.drawText(graphics, this.textArr[3], 8, this.top + 12, 20);
				this.font.setColor(0);
				if (this.subItems[3] != null) {
					this.font.setAlignment(0);
					this.font.setColor(0);
					this.subItems[3].setPosition(valueShift + 8, this.top - 2 + 12);
					this.subItems[3].paint(graphics);
					this.top += this.subItems[3].getHeight();
					// Each wrapped block starts 2 pixels above its label line, and those 2 pixels
					// are given back so the next line follows it directly.
					this.top -= 2;
				}
			}

			if (this.valueArr[8] != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				int textWidth = this.drawTextAt(graphics, this.valueArr[8], 8, this.top + 12, maxX);
				this.font.setColor(0);
				if (this.valueArrB[8] != null && textWidth != -1) {
					this.font.setAlignment(0);
					this.font.setColor(0);
					this.drawTextAt(graphics, this.valueArrB[8], textWidth + 8, this.top + 12, maxX - textWidth - 3);
				}

				this.top += this.font.getTextHeight();
			}

			if (this.valueArr[0] != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				int textWidth = this.drawTextAt(graphics, this.valueArr[0], 8, this.top + 12, maxX);
				this.font.setColor(0);
				if (this.valueArrB[0] != null && textWidth != -1) {
					this.font.setAlignment(0);
					this.font.setColor(0);
					this.drawTextAt(graphics, this.valueArrB[0], textWidth + 8, this.top + 12, maxX - textWidth - 3);
				}

				this.top += this.font.getTextHeight();
			}

			if (this.valueArr[7] != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				int textWidth = this.drawTextAt(graphics, this.valueArr[7], 8, this.top + 12, maxX);
				this.font.setColor(0);
				if (this.valueArrB[7] != null && textWidth != -1) {
					this.font.setAlignment(0);
					this.font.setColor(0);
					this.drawTextAt(graphics, this.valueArrB[7], textWidth + 8, this.top + 12, maxX - textWidth - 3);
				}

				this.top += this.font.getTextHeight();
			}

			if (this.valueArr[1] != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				this.font.drawText(graphics, this.valueArr[1], 8, this.top + 12, 20);
				this.font.setColor(0);
				if (this.valueField != null) {
					this.valueField.setPosition(valueShift + 8, this.top - 2 + 12);
					this.valueField.paint(graphics);
					this.top += this.valueField.getHeight();
					this.top -= 2;
				}
			}

			if (this.textArr != null && this.textArr[2] != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				this.font.drawText(graphics, this.textArr[2], 8, this.top + 12, 20);
				this.font.setColor(0);
				if (this.subItems[2] != null) {
					this.subItems[2].setPosition(valueShift + 8, this.top - 2 + 12);
					this.subItems[2].paint(graphics);
					this.top += this.subItems[2].getHeight();
					this.top -= 2;
				}
			}

			if (this.valueArr[2] != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				this.font.drawText(graphics, this.valueArr[2], 8, this.top + 12, 20);
				this.font.setColor(0);
				if (this.subItem != null) {
					this.subItem.setPosition(valueShift + 8, this.top - 2 + 12);
					this.subItem.paint(graphics);
					this.top += this.subItem.getHeight();
					this.top -= 2;
				}
			}

			if (this.textArr != null && this.textArr[4] != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				this.font.drawText(graphics, this.textArr[4], 8, this.top + 12, 20);
				this.font.setColor(0);
				if (this.subItems[4] != null) {
					this.font.setAlignment(0);
					this.font.setColor(0);
					this.subItems[4].setPosition(valueShift + 8, this.top - 2 + 12);
					this.subItems[4].paint(graphics);
					this.top += this.subItems[4].getHeight();
					this.top -= 2;
				}
			}

			if (this.valueArr[3] != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				int textWidth = this.drawTextAt(graphics, this.valueArr[3], 8, this.top + 12, maxX);
				this.font.setColor(0);
				if (this.valueArrB[3] != null && textWidth != -1) {
					if (this.boldStatus) {
						this.font.setAlignment(1);
					} else {
						this.font.setAlignment(0);
					}

					// The status value after valueArr[3] is navy with statusAccent and sand
					// otherwise.
					if (this.statusAccent) {
						this.font.setColor(Colors.colorNavy);
					} else {
						this.font.setColor(Colors.colorSand);
					}

					this.drawTextAt(graphics, this.valueArrB[3], textWidth + 8, this.top + 12, maxX - textWidth - 3);
				}

				this.top += this.font.getTextHeight();
			}

			if (this.valueArr[4] != null) {
				if (this.boldRowFour) {
					this.font.setAlignment(1);
				} else {
					this.font.setAlignment(0);
				}

				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				int textWidth = this.drawTextAt(graphics, this.valueArr[4], 8, this.top + 12, maxX);
				this.font.setColor(0);
				if (this.valueArrB[4] != null && textWidth != -1) {
					this.font.setAlignment(0);
					this.font.setColor(0);
					this.drawTextAt(graphics, this.valueArrB[4], textWidth + 8, this.top + 12, maxX - textWidth - 3);
				}

				this.top += this.font.getTextHeight();
			}

			if (this.valueArr[5] != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				int textWidth = this.drawTextAt(graphics, this.valueArr[5], 8, this.top + 12, maxX);
				this.font.setColor(0);
				if (this.valueArrB[5] != null && textWidth != -1) {
					this.font.setAlignment(0);
					this.font.setColor(0);
					this.drawTextAt(graphics, this.valueArrB[5], textWidth + 8, this.top + 12, maxX - textWidth - 3);
					// altTextB is drawn on its own line under valueArr[5], but only when the
					// valueArrB[5] value fit beside it.
					if (this.altTextB != null) {
						this.top += -1 + this.font.getTextHeight();
						this.font.drawText(graphics, this.altTextB, 8, this.top + 12, 20);
					}
				}

				this.top += this.font.getTextHeight();
			}

			if (this.valueArr[6] != null) {
				this.font.setAlignment(1);
				if (this.useHighlightBg) {
					this.font.setColor(this.bgColor);
				} else {
					this.font.setColor(0);
				}

				if (FontManager.mode == 2) {
					this.top += 10;
				}

				int labelWidth = this.font.measureText(this.valueArr[6]);
				this.font.drawText(graphics, this.valueArr[6], 8, this.top + 12, 20);
				this.font.setColor(0);
				// After valueArr[6] come a navy value with the leading icon, then the trailing
				// icon and the footer in sand, each placed at the running x.
				int textX = labelWidth + 8;
				if (this.valueArrB[6] != null) {
					int iconShift = 0;
					if (FontManager.mode == 2) {
						iconShift = -10;
					}

					this.font.setColor(Colors.colorNavy);
					this.font.drawText(graphics, this.valueArrB[6], textX, this.top + 12, 20);
					textX += 3 + this.font.measureText(this.valueArrB[6]);
					if (GameScreen.leadingIcon != null) {
						graphics.drawImage(GameScreen.leadingIcon, textX, iconShift + this.top + 12, 20);
						textX += 5 + GameScreen.leadingIcon.getWidth();
					}
				}

				if (this.footer != null) {
					int iconShift = 0;
					if (FontManager.mode == 2) {
						iconShift = -10;
					}

					if (GameScreen.leadingIcon != null) {
						graphics.drawImage(GameScreen.trailingIcon, textX, iconShift + this.top + 12, 20);
						textX += 3 + GameScreen.trailingIcon.getWidth();
					}

					this.font.setColor(Colors.colorSand);
					this.font.drawText(graphics, this.footer, textX, this.top + 12, 20);
				}

				this.top += this.font.getTextHeight();
				if (FontManager.mode == 2) {
					this.top += 5;
				}
			}

			if (this.textArr != null) {
				int labelWidth = 0;
				int iconShift = 0;
				boolean centerIcons = false;
				// In layoutMode 2 on model index 5 the label icons are centred against the text
				// height.
				if (TextAndMediaUtil.layoutMode == 2 && TextAndMediaUtil.getModelIndex() == 5) {
					centerIcons = true;
				}

				if (this.textArr[0] != null) {
					this.font.setAlignment(1);
					if (this.useHighlightBg) {
						this.font.setColor(this.bgColor);
					} else {
						this.font.setColor(0);
					}

					this.font.drawText(graphics, this.textArr[0], 8, this.top + 12, 20);
					this.font.setColor(0);
					labelWidth = this.font.measureText(this.textArr[0]);
				}

				// imageArr must have at least two slots whenever textArr is set, since both are
				// read by index here.
				if (this.imageArr[0] != null) {
					if (centerIcons) {
						iconShift = -1 + (this.font.getTextHeight() - this.imageArr[0].getWidth()) / 2;
					}

					graphics.drawImage(this.imageArr[0], labelWidth + 8, this.top + 12 + iconShift, 20);
					if (this.subItems[0] != null) {
						this.subItems[0].setPosition(valueShift + 8, this.top - 2 + 12);
						this.subItems[0].paint(graphics);
						this.top += this.subItems[0].getHeight();
					}
				}

				int secondLabelWidth = 0;
				if (this.textArr[1] != null) {
					this.font.setAlignment(1);
					if (this.useHighlightBg) {
						this.font.setColor(this.bgColor);
					} else {
						this.font.setColor(0);
					}

					this.font.drawText(graphics, this.textArr[1], 8, this.top + 12, 20);
					this.font.setColor(0);
					secondLabelWidth = this.font.measureText(this.textArr[1]);
				}

				if (this.imageArr[1] != null) {
					if (centerIcons) {
						iconShift = -1 + (this.font.getTextHeight() - this.imageArr[1].getWidth()) / 2;
					}

					graphics.drawImage(this.imageArr[1], secondLabelWidth + 8, this.top + 12 + iconShift, 20);
					if (this.subItems[1] != null) {
						this.subItems[1].setPosition(valueShift + 8, this.top - 2 + 12);
						this.subItems[1].paint(graphics);
						this.top += this.subItems[1].getHeight();
					}
				}
			}

			int barHeight = 15;
			if (FontManager.mode == 2) {
				barHeight = 24;
			}

			if (TextAndMediaUtil.centeredSmiles && GameScreen.rowIconHeight > barHeight) {
				barHeight = GameScreen.rowIconHeight + 1;
			}

			this.photosLabel = null;
			if (this.photosLabel != null) {
				FontManager labelFont = this.font;
				int savedTop = this.top;
				this.top += 2;
				graphics.setColor(this.subtextColor);
				graphics.fillRect(0, this.top + 12, GameScreen.viewWidth, barHeight);
				labelFont.setAlignment(0);
				labelFont.setColor(Colors.colorWhite);
				int labelMaxWidth = GameScreen.viewWidth - FontManager.preferredSize;
				drawTextWithFont(graphics, this.photosLabel, FontManager.preferredSize, this.top + 12, labelMaxWidth, labelFont);
				this.top += labelFont.getTextHeight();
				this.top += labelFont.getTextHeight();
				this.top += 4;
				TextAndMediaUtil.getImageCached(GameScreen.getSelectedId());
				this.top = savedTop + this.extraTextHeight + 36;
			}

			if (this.secondaryText != null) {
				int sectionHeight = barHeight;
				FontManager labelFont = this.font;
				this.top += 2;
				graphics.setColor(this.subtextColor);
				graphics.fillRect(0, this.top + 12, GameScreen.viewWidth, sectionHeight);
				labelFont.setAlignment(0);
				labelFont.setColor(Colors.colorWhite);
				int labelMaxWidth = GameScreen.viewWidth - FontManager.preferredSize;
				int textWidth = drawTextWithFont(graphics, this.secondaryText, FontManager.preferredSize, this.top + 12,
						labelMaxWidth, labelFont);
				if (this.summary != null && textWidth != -1) {
					int remainingWidth = labelMaxWidth - (textWidth + 3);
					this.font.setAlignment(0);
					this.font.setColor(Colors.colorWhite);
					drawTextWithFont(graphics, this.summary, FontManager.preferredSize + textWidth + 3, this.top + 12,
							remainingWidth, this.font);
				}

				if (TextAndMediaUtil.centeredSmiles) {
					this.top += sectionHeight;
				} else {
					this.top += labelFont.getTextHeight();
				}
			}

			this.font.setAlignment(0);
			this.font.setColor(0);
			if (this.subFooter != null) {
				this.font.drawText(graphics, this.subFooter, 8, this.top + 12, 20);
				this.top += this.font.getTextHeight();
			}

			if (this.infoA != null) {
				this.font.drawText(graphics, this.infoA, 8, this.top + 12, 20);
				this.top += this.font.getTextHeight();
			}

			if (this.infoB != null) {
				this.font.drawText(graphics, this.infoB, 8, this.top + 12, 20);
				this.top += this.font.getTextHeight();
			}

			// Gift grid: a bar with giftsLabel, then thumbnails in 55-pixel cells, with missing
			// images shown as the placeholder.
			if (this.imageIndices != null) {
				this.top += 2;
				FontManager labelFont = this.font;
				graphics.setColor(this.subtextColor);
				graphics.fillRect(0, this.top + 12, GameScreen.viewWidth, barHeight);
				labelFont.setAlignment(0);
				labelFont.setColor(Colors.colorWhite);
				drawTextWithFont(graphics, this.giftsLabel, FontManager.preferredSize, this.top + 12,
						GameScreen.viewWidth - FontManager.preferredSize, labelFont);
				this.top += labelFont.getTextHeight();
				this.top += labelFont.getTextHeight();
				int count = this.imageIndices.length;
				int columns;
				// On a 240-pixel view: 4 columns and spacing (240 - 220) / 5 = 4, so column c
				// starts at 1 + 4 * (c + 1) + 55 * c. Nine gifts need 3 rows, the last with one
				// cell.
				int perRow = columns = GameScreen.viewWidth / 55;
				int rows;
				if ((rows = count / perRow) * perRow < count) {
					++rows;
				}

				int spacing = (GameScreen.viewWidth - columns * 55) / (columns + 1);
				Image firstImage = null;
				if (this.images != null) {
					firstImage = this.images[0];
				}

				if (firstImage == null) {
					firstImage = GameScreen.placeholderImage;
				}

				firstImage.getWidth();
				int cellOffset = (55 - firstImage.getHeight()) / 2;
				int rowNumber = 0;
				for (int rowIndex = 0; rowIndex < rows; ++rowIndex) {
					int cellY = this.top + cellOffset + rowNumber * 55;
					++rowNumber;
					for (int column = 0; column < columns; ++column) {
						int imageIndex = rowIndex * columns + column;
						// A row stops at the first index past the gift count or past the images
						// array.
						if (count <= imageIndex || count <= imageIndex || this.images == null
								|| imageIndex >= this.images.length) {
							break;
						}

						Image cellImage;
						if ((cellImage = this.images[imageIndex]) == null) {
							cellImage = GameScreen.placeholderImage;
						}

						// Each image is centred horizontally in its cell from its own width.
						int offsetX = (55 - cellImage.getWidth()) / 2;
						cellOffset = (55 - cellImage.getHeight()) / 2;
						graphics.drawImage(cellImage, 1 + spacing * (column + 1) + column * 55 + offsetX,
								cellY + (55 - cellImage.getHeight()) / 2, 20);
					}
				}
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 15 puts the label right-aligned just left of the centre and the value starting
		// there, or a centred header box when hasTitle.
		if (this.itemKind == 15) {
			int titleShift = 0;
			if (this.hasTitle) {
				titleShift = 4;
				if (this.titleSpacing) {
					this.top += 5;
				}
			}

			int imageY = this.top + 2;
			int iconWidth = 0;
			boolean highlighted = false;
			if (this.hasImage && this.icon != null) {
				iconWidth = this.icon.getWidth();
			}

			int textX = this.left + iconWidth + 3;
			int imageX = this.left + 2;
			this.font.setSizeIndex(0);
			if (this.valueField != null) {
				// Inline values take their width limit and left alignment from TextAndMediaUtil;
				// other values are left-aligned, and both centre their lines.
				if (this.inlineValue) {
					this.valueField.setLeftAligned(false);
					this.valueField.setRightAligned(false);
					this.valueField.limit = TextAndMediaUtil.valueLimit;
					this.valueField.setLeftAligned(TextAndMediaUtil.valueLeftAligned);
				} else {
					this.valueField.setLeftAligned(true);
				}

				this.valueField.setAutoWidth(true);
				this.valueField.centerLines = true;
				this.valueField.highlighted = false;
				this.computeHeight();
			}

			if (this.fillBackground) {
				int previousColor = graphics.getColor();
				if (this.hasTitle) {
					if (this.offsetStripes) {
						// Titled rows are either all selectedColor or, with offsetStripes, striped
						// from the previous row's parity.
						this.colorIndex = (row - 1) % 2;
					} else {
						this.colorIndex = 0;
					}
				} else {
					this.colorIndex = row % 2;
				}

				if (this.forcedColorIndex != -1) {
					this.colorIndex = this.forcedColorIndex;
				}

				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(16777215);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(16777215);
					}
				}

				if (this.headerMode) {
					graphics.fillRect(this.left, this.top + 1, this.width, this.height + 1 - 3 + this.extraFill);
				} else {
					graphics.fillRect(this.left, this.top, this.width, this.height + 1 + this.extraFill);
					graphics.setColor(graphics.getColor());
				}

				// A highlighted value-lines row draws only centred lines: valueArr[0] with
				// alignment 1, then the rest one line apart (a pixel closer with tightLines). It
				// returns without drawing the label or value.
				if (this.highlightOn && this.showValueLines) {
					int lineY;
					if (this.valueArr[0] != null) {
						this.font.setAlignment(1);
						this.font.setColor(0);
						int firstX = 1 + (GameScreen.viewWidth - this.font.measureText(this.valueArr[0])) / 2;
						Dialog.drawText(graphics, this.valueArr[0], firstX, this.top, this.font, false);
						int firstHeight = this.font.getTextHeight();
						if (this.tightLines) {
							--firstHeight;
						}

						lineY = this.top + firstHeight;
					} else {
						lineY = this.top;
					}

					this.font.setAlignment(0);
					this.font.setColor(0);
					int lineHeight = this.font.getTextHeight();
					if (this.tightLines) {
						--lineHeight;
					}

					for (int index = 1; index < this.valueArr.length; ++index) {
						if (this.valueArr[index] != null) {
							int lineX = 1 + (GameScreen.viewWidth - this.font.measureText(this.valueArr[index])) / 2;
							Dialog.drawText(graphics, this.valueArr[index], lineX, lineY, this.font, false);
							lineY += lineHeight;
						}
					}

					this.font.setColor(savedTextColor);
					this.font.setSizeIndex(savedSize);
					this.font.setAlignment(savedAlignment);
					graphics.setColor(savedColor);
					return;
				}

				if (!this.underlined && this.hasTitle) {
					int textWidth = this.font.measureText(this.primaryText);
					// The title box is a third of the view plus 10 (90 on a 240-pixel view), or
					// the text width plus 20 when the title is wider.
					int boxWidth = GameScreen.viewWidth - 2 * GameScreen.viewWidth / 3 + 10;
					if (textWidth > boxWidth) {
						boxWidth = textWidth + 20;
					}

					int boxHeight = rowHeight;
					int boxX = (GameScreen.viewWidth - boxWidth) / 2;
					int boxY = this.top + titleShift;
					BoxPainter.drawBox(graphics, TextAndMediaUtil.headerStyle, TextAndMediaUtil.headerFill, boxX, boxY, boxWidth,
							boxHeight, 0, 0);
				}

				graphics.setColor(previousColor);
				this.font.setColor(0);
			} else {
				int previousColor = graphics.getColor();
				this.font.setColor(0);
				highlighted = true;
				if (this.hasTitle) {
					if (this.offsetStripes) {
						this.colorIndex = (row - 1) % 2;
					} else {
						this.colorIndex = 0;
					}
				} else {
					this.colorIndex = row % 2;
				}

				if (this.forcedColorIndex != -1) {
					this.colorIndex = this.forcedColorIndex;
				}

				if (this.colorIndex == 0) {
					graphics.setColor(this.selectedColor);
				} else if (this.colorIndex == 1) {
					graphics.setColor(this.normalColor);
				}

				if (this.headerMode) {
					graphics.fillRect(this.left, this.top + 1, this.width, this.height + 1 - 3 + this.extraFill);
				} else {
					graphics.fillRect(this.left, this.top, this.width, this.height + 1 + this.extraFill);
					graphics.setColor(graphics.getColor());
				}

				if (this.valueField != null) {
					this.valueField.setBackgroundColor(16777215);
					this.valueField.highlighted = true;
					this.computeHeight();
				}

				if (!this.underlined) {
					if (this.hasTitle) {
						int textWidth = this.font.measureText(this.primaryText);
						int boxWidth = GameScreen.viewWidth - 2 * GameScreen.viewWidth / 3 + 10;
						if (textWidth > boxWidth) {
							boxWidth = textWidth + 20;
						}

						int boxHeight = rowHeight;
						int boxX = (GameScreen.viewWidth - boxWidth) / 2;
						int boxY = this.top + titleShift;
						BoxPainter.drawBox(graphics, TextAndMediaUtil.selectedHeaderStyle, TextAndMediaUtil.selectedHeaderFill, boxX,
								boxY, boxWidth, boxHeight, 0, 0);
						BoxPainter.drawOutline(graphics, TextAndMediaUtil.selectedHeaderBorder, boxX, boxY, boxWidth,
								boxHeight);
						graphics.setColor(previousColor);
					} else if (this.itemKind == 15) {
						boolean full = this.fullWidth;
						int boxWidth = GameScreen.viewWidth - 1;
						int boxX = (GameScreen.viewWidth - boxWidth) / 2;
						BoxPainter.fillBox(graphics, bgColorDark, boxX + 1, this.top, boxWidth - 2, this.height);
						graphics.setColor(shadowColor);
						BoxPainter.drawBox(graphics, boxX + 1, this.top, boxWidth - 2, this.height);
						graphics.setColor(previousColor);
					}
				}
			}

			if (this.headerMode) {
				graphics.setColor(this.activeColor);
			}

			int spriteX = 0;
			int spriteWidth = 0;
			int spriteY = 0;
			if (highlighted) {
				graphics.setColor(this.textColor);
				this.font.setColor(Colors.colorWhite);
			}

			int valueY = this.top;
			if (this.primaryText != null) {
				int headerShift = 0;
				savedAlignment = this.font.getAlignment();
				if (this.headerMode) {
					headerShift = -textX + FontManager.preferredSize;
					this.font.setAlignment(0);
					this.font.setColor(Colors.colorWhite);
				} else {
					this.font.setAlignment(this.textColorIndex);
					if (this.hasCheckbox) {
						this.font.setColor(Colors.colorNavy);
					}
				}

				int textWidth;
				// Labels measuring over 1000 pixels are not drawn at all.
				if ((textWidth = this.font.measureText(this.primaryText)) <= 1000) {
					if (this.hasTitle) {
						int titleY = this.top + titleShift;
						int shift;
						if (highlighted) {
							this.font.setAlignment(1);
							this.font.setColor(0);
							shift = 2;
						} else {
							shift = 1;
						}

						int lineColor = 0;
						if (this.underlined) {
							if (highlighted) {
								lineColor = Colors.colorWhite;
							} else {
								lineColor = Colors.colorLink;
							}

							this.font.setColor(lineColor);
						}

						if (TextAndMediaUtil.layoutMode == 2) {
							// In layoutMode 2 the title is centred vertically in the rowHeight
							// box, less titleOffset.
							titleY = this.top + titleShift + (rowHeight - this.font.getTextHeight()) / 2 - this.titleOffset;
						}

						int titleWidth = this.font.measureText(this.primaryText);
						if (this.underlined) {
							shift = 0;
						}

						int titleX = shift + (GameScreen.viewWidth - titleWidth) / 2;
						// A highlighted underlined title gets a filled band behind it. Outside
						// layoutMode 2, and in layoutMode 2 with centeredSmiles in
						// FontManager.mode 5, the band is rowHeight less 2 or 3 high and starts 2
						// pixels down; otherwise it is exactly the text height.
						if (this.underlined && highlighted) {
							int previousColor = graphics.getColor();
							graphics.setColor(TextAndMediaUtil.titleHighlightColor);
							int heightAdjust;
							if (TextAndMediaUtil.narrowHighlight) {
								heightAdjust = -2;
							} else {
								heightAdjust = -3;
							}

							if (TextAndMediaUtil.layoutMode != 2) {
								graphics.fillRect(titleX - 1, titleY + 2, titleWidth + 1, rowHeight + heightAdjust);
							} else if (TextAndMediaUtil.centeredSmiles) {
								if (FontManager.mode == 5) {
									graphics.fillRect(titleX - 1, titleY + 2, titleWidth + 1, rowHeight + heightAdjust);
								} else {
									graphics.fillRect(titleX - 1, titleY, titleWidth + 1, this.font.getTextHeight());
								}
							} else {
								graphics.fillRect(titleX - 1, titleY, titleWidth + 1, this.font.getTextHeight());
							}

							graphics.setColor(previousColor);
						}

						this.font.drawText(graphics, this.primaryText, titleX, titleY, 20);
						if (this.underlined && !highlighted) {
							int previousColor = graphics.getColor();
							graphics.setColor(lineColor);
							int underlineY = this.font.getTextHeight() - 2;
							graphics.drawLine(titleX, titleY + underlineY, titleX + titleWidth - 2, titleY + underlineY);
							graphics.setColor(previousColor);
						}
					} else {
						if (this.itemKind == 15) {
							int labelY;
							// Inline rows put the label 4 pixels down. Framed-sprite rows centre
							// both label and sprite vertically. Other rows centre only the label.
							if (this.inlineValue) {
								labelY = this.top + 4;
								spriteY = this.top + 4;
							} else if (this.useFrames) {
								spriteWidth = ((Layer) this.sprite).getWidth() + 5;
								labelY = this.top + (this.height - this.font.getTextHeight()) / 2;
								spriteY = this.top + 1 + (this.height - ((Layer) this.sprite).getHeight()) / 2;
							} else {
								labelY = this.top + (this.height - this.font.getTextHeight()) / 2;
								spriteY = this.top + 4;
							}

							valueY = labelY;
							// bottomAligned centres the value block vertically in the row, 2
							// pixels lower.
							if (this.bottomAligned && this.valueField != null) {
								valueY = 2 + this.top + (this.height - this.valueField.getHeight()) / 2;
							}

							int center;
							// The label ends 3 pixels left of the centre line plus any sprite
							// width; anchor 24 (TOP|RIGHT) aligns its right edge there.
							spriteX = center = GameScreen.viewWidth / 2 - 5;
							int labelRight = center + spriteWidth;
							if (this.imageArr != null) {
								int iconShift = 0;
								boolean centerIcon = false;
								if (TextAndMediaUtil.layoutMode == 2 && TextAndMediaUtil.getModelIndex() == 5) {
									centerIcon = true;
								}

								int imageWidth = 0;
								if (this.imageArr[0] != null) {
									if (centerIcon) {
										iconShift = -1 + (this.font.getTextHeight() - this.imageArr[0].getWidth()) / 2;
									}

									imageWidth = this.imageArr[0].getWidth();
									graphics.drawImage(this.imageArr[0], labelRight - 3, labelY + iconShift, 24);
								}

								// With label icons, the icon's right edge sits at the label end
								// and the text ends just left of the icon.
								this.font.drawText(graphics, this.primaryText, labelRight - 3 - imageWidth, labelY, 24);
							} else {
								this.font.drawText(graphics, this.primaryText, labelRight - 3 - textWidth, labelY, 20);
								int detailY = this.font.getTextHeight();
								if (this.detailA != null) {
									this.font.drawText(graphics, this.detailA, labelRight - 3, labelY + detailY, 24);
									detailY += this.font.getTextHeight();
								}

								if (this.detailB != null) {
									this.font.drawText(graphics, this.detailB, labelRight - 3, labelY + detailY, 24);
								}
							}
						} else {
							this.font.drawText(graphics, this.primaryText, textX + headerShift, this.top, 20);
						}

						if (this.hint2 != null) {
							int hintX = this.font.measureText(this.primaryText) + 2;
							this.font.setAlignment(0);
							this.font.drawText(graphics, this.hint2, textX + headerShift + hintX, this.top, 20);
						}
					}
				}

				this.font.setAlignment(savedAlignment);
				this.font.setColor(0);
			} else {
				valueY = this.top + 4;
			}

			this.font.setSizeIndex(0);
			// The value is raised 2 pixels and starts at the centre line, or 10 pixels from the
			// left when there is no label.
			valueY -= 2;
			if (this.valueField != null) {
				this.font.setColor(0);
				int valueX;
				if (this.primaryText != null) {
					valueX = GameScreen.viewWidth / 2 - 5;
				} else {
					valueX = 10;
				}

				this.valueField.setPosition(valueX, valueY);
				this.valueField.paint(graphics);
				this.top += this.valueField.getHeight();
			}

			if (this.hasImage && this.icon != null) {
				graphics.drawImage(this.icon, imageX, imageY, 20);
				if (highlighted) {
					BoxPainter.drawIconFrame(graphics, bgColorDark, imageX, imageY, TextAndMediaUtil.iconWidth,
							TextAndMediaUtil.iconHeight, true);
				} else {
					BoxPainter.drawIconFrame(graphics, this.currentColor, imageX, imageY, TextAndMediaUtil.iconWidth,
							TextAndMediaUtil.iconHeight, true);
				}
			}

			if (this.animated) {
				if (!this.useFrames) {
					// Strip sprites are drawn cell by cell from just left of the centre at the
					// value's y; the cell at frameIndex uses its alternate frame. The rest frame
					// is restored afterwards so other paints start from the same state.
					int frameX = GameScreen.viewWidth / 2 - 7;
					for (int frame = 0; frame < this.frameCount; ++frame) {
						if (frame == this.frameIndex) {
							this.sprite.setFrame(frame + this.frameCount);
						} else {
							this.sprite.setFrame(frame);
						}

						((Layer) this.sprite).setPosition(frameX, valueY);
						this.sprite.paint(graphics);
						frameX += this.frameWidth;
					}

					this.sprite.setFrame(this.frameStart);
				} else {
					this.sprite.setFrame(this.frameIndex);
					((Layer) this.sprite).setPosition(spriteX, spriteY);
					this.sprite.paint(graphics);
				}
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 18 is a centred header box a third of the view plus 20 wide and rowHeight high, in
		// header style when striped or selected style with outline when highlighted.
		if (this.itemKind == 18) {
			if (this.forcedColorIndex != -1) {
				this.colorIndex = this.forcedColorIndex;
			}

			if (this.colorIndex == 0) {
				this.currentColor = this.selectedColor;
				graphics.setColor(this.selectedColor);
			} else if (this.colorIndex == 1) {
				this.currentColor = this.normalColor;
				graphics.setColor(this.normalColor);
			}

			int boxWidth = GameScreen.viewWidth - 2 * GameScreen.viewWidth / 3 + 20;
			int boxHeight = rowHeight;
			int boxX = (GameScreen.viewWidth - boxWidth) / 2;
			int boxY = this.top;
			if (this.fillBackground) {
				BoxPainter.drawBox(graphics, TextAndMediaUtil.headerStyle, TextAndMediaUtil.headerFill, boxX, boxY, boxWidth,
						boxHeight, 0, 0);
			} else {
				BoxPainter.drawBox(graphics, TextAndMediaUtil.selectedHeaderStyle, TextAndMediaUtil.selectedHeaderFill, boxX, boxY,
						boxWidth, boxHeight, 0, 0);
				BoxPainter.drawOutline(graphics, TextAndMediaUtil.selectedHeaderBorder, boxX, boxY, boxWidth, boxHeight);
			}

			if (this.primaryText != null) {
				int textY = this.top;
				if (!this.fillBackground) {
					this.font.setAlignment(1);
					this.font.setColor(0);
				} else {
					this.font.setAlignment(0);
					this.font.setColor(0);
				}

				int textX = 0 + (GameScreen.viewWidth - this.font.measureText(this.primaryText)) / 2;
				this.font.drawText(graphics, this.primaryText, textX, textY, 20);
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 17 draws like kind 18 but only when hasTitle. Its box widens by 10 in layoutMode 2
		// and by 16 on class 2 screens, and is a fixed 100 on class 5.
		if (this.itemKind == 17) {
			if (this.hasTitle) {
				if (this.offsetStripes) {
					this.colorIndex = (row - 1) % 2;
				} else {
					this.colorIndex = row % 2;
				}

				if (this.forcedColorIndex != -1) {
					this.colorIndex = this.forcedColorIndex;
				}

				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
				}

				int boxWidth = GameScreen.viewWidth - 2 * GameScreen.viewWidth / 3 + 20;
				if (TextAndMediaUtil.layoutMode == 2) {
					boxWidth += 10;
				}

				if (TextAndMediaUtil.widthClass == 2) {
					boxWidth += 16;
				} else if (TextAndMediaUtil.widthClass == 5) {
					boxWidth = 100;
				}

				int boxHeight = rowHeight;
				int boxX = (GameScreen.viewWidth - boxWidth) / 2;
				int boxY = this.top;
				if (this.fillBackground) {
					BoxPainter.drawBox(graphics, TextAndMediaUtil.headerStyle, TextAndMediaUtil.headerFill, boxX, boxY, boxWidth,
							boxHeight, 0, 0);
				} else {
					BoxPainter.drawBox(graphics, TextAndMediaUtil.selectedHeaderStyle, TextAndMediaUtil.selectedHeaderFill, boxX,
							boxY, boxWidth, boxHeight, 0, 0);
					BoxPainter.drawOutline(graphics, TextAndMediaUtil.selectedHeaderBorder, boxX, boxY, boxWidth, boxHeight);
				}

				if (this.primaryText != null) {
					int textY = this.top;
					if (!this.fillBackground) {
						this.font.setAlignment(1);
						this.font.setColor(0);
					} else {
						this.font.setAlignment(0);
						this.font.setColor(0);
					}

					if (TextAndMediaUtil.layoutMode == 2) {
						textY = this.top + (rowHeight - this.font.getTextHeight()) / 2;
					}

					int textX = 0 + (GameScreen.viewWidth - this.font.measureText(this.primaryText)) / 2;
					this.font.drawText(graphics, this.primaryText, textX, textY, 20);
				}
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 12 stacks a centred label (or a header box when hasTitle), then the value centred
		// on the view, then the optional animated sprite.
		if (this.itemKind == 12) {
			if (this.hasTitle && this.titleSpacing) {
				this.top += 5;
			}

			int imageY = this.top + 2;
			int iconWidth = 0;
			boolean highlighted = false;
			if (this.hasImage && this.icon != null) {
				iconWidth = this.icon.getWidth();
			}

			int textX = this.left + iconWidth + 3;
			int maxWidth = this.width - 2 - 2 - iconWidth - 2;
			int imageX = this.left + 2;
			this.font.setSizeIndex(0);
			if (this.valueField != null) {
				this.valueField.setLeftAligned(true);
				this.valueField.setAutoWidth(true);
				this.valueField.centerLines = true;
				this.valueField.highlighted = false;
				this.computeHeight();
			}

			// forceFull makes the striped look permanent by writing fillBackground itself.
			if (this.forceFull) {
				this.fillBackground = true;
			}

			if (this.fillBackground) {
				int previousColor = graphics.getColor();
				if (this.hasTitle) {
					if (this.offsetStripes) {
						this.colorIndex = (row - 1) % 2;
					} else {
						this.colorIndex = 0;
					}
				} else {
					this.colorIndex = row % 2;
				}

				if (this.forcedColorIndex != -1) {
					this.colorIndex = this.forcedColorIndex;
				}

				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(16777215);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(16777215);
					}
				}

				if (this.headerMode) {
					graphics.fillRect(this.left, this.top + 1, this.width, this.height + 1 - 3);
				} else {
					graphics.fillRect(this.left, this.top, this.width, this.height + 1);
					graphics.setColor(graphics.getColor());
				}

				if (this.highlightOn && this.showValueLines) {
					int lineY;
					if (this.valueArr[0] != null) {
						this.font.setAlignment(1);
						this.font.setColor(0);
						int firstX = 1 + (GameScreen.viewWidth - this.font.measureText(this.valueArr[0])) / 2;
						Dialog.drawText(graphics, this.valueArr[0], firstX, this.top, this.font, false);
						int firstHeight = this.font.getTextHeight();
						if (this.tightLines) {
							--firstHeight;
						}

						lineY = this.top + firstHeight;
					} else {
						lineY = this.top;
					}

					this.font.setAlignment(0);
					this.font.setColor(0);
					int lineHeight = this.font.getTextHeight();
					if (this.tightLines) {
						--lineHeight;
					}

					for (int index = 1; index < this.valueArr.length; ++index) {
						if (this.valueArr[index] != null) {
							int lineX = 1 + (GameScreen.viewWidth - this.font.measureText(this.valueArr[index])) / 2;
							Dialog.drawText(graphics, this.valueArr[index], lineX, lineY, this.font, false);
							lineY += lineHeight;
						}
					}

					this.font.setColor(savedTextColor);
					this.font.setSizeIndex(savedSize);
					this.font.setAlignment(savedAlignment);
					graphics.setColor(savedColor);
					return;
				}

				if (this.hasTitle) {
					int boxWidth = GameScreen.viewWidth - 2 * GameScreen.viewWidth / 3 + 10;
					int boxHeight = rowHeight;
					int boxX = (GameScreen.viewWidth - boxWidth) / 2;
					int boxY = this.top;
					if (TextAndMediaUtil.layoutMode == 2) {
						// In layoutMode 2 the box is centred in the row; since titleOffset is
						// subtracted here and added back when drawing, it cancels out there and
						// shifts the box otherwise.
						boxY = this.top + (this.height - rowHeight) / 2 - this.titleOffset;
					}

					BoxPainter.drawBox(graphics, TextAndMediaUtil.headerStyle, TextAndMediaUtil.headerFill, boxX,
							boxY + this.titleOffset, boxWidth, boxHeight, 0, 0);
				}

				graphics.setColor(previousColor);
				this.font.setColor(0);
			} else {
				int previousColor = graphics.getColor();
				this.font.setColor(0);
				highlighted = true;
				if (this.hasTitle) {
					if (this.offsetStripes) {
						this.colorIndex = (row - 1) % 2;
					} else {
						this.colorIndex = 0;
					}
				} else {
					this.colorIndex = row % 2;
				}

				if (this.forcedColorIndex != -1) {
					this.colorIndex = this.forcedColorIndex;
				}

				if (this.colorIndex == 0) {
					graphics.setColor(this.selectedColor);
				} else if (this.colorIndex == 1) {
					graphics.setColor(this.normalColor);
				}

				if (this.headerMode) {
					graphics.fillRect(this.left, this.top + 1, this.width, this.height + 1 - 3);
				} else {
					graphics.fillRect(this.left, this.top, this.width, this.height + 1);
					graphics.setColor(graphics.getColor());
				}

				if (this.valueField != null) {
					this.valueField.setBackgroundColor(16777215);
					this.valueField.highlighted = true;
					this.computeHeight();
				}

				if (this.hasTitle) {
					int boxWidth = GameScreen.viewWidth - 2 * GameScreen.viewWidth / 3 + 10;
					int boxHeight = rowHeight;
					int boxX = (GameScreen.viewWidth - boxWidth) / 2;
					int boxY = this.top;
					if (TextAndMediaUtil.layoutMode == 2) {
						boxY = this.top + (this.height - rowHeight) / 2 - this.titleOffset;
					}

					BoxPainter.drawBox(graphics, TextAndMediaUtil.selectedHeaderStyle, TextAndMediaUtil.selectedHeaderFill, boxX,
							boxY + this.titleOffset, boxWidth, boxHeight, 0, 0);
					BoxPainter.drawOutline(graphics, TextAndMediaUtil.selectedHeaderBorder, boxX, boxY + this.titleOffset,
							boxWidth, boxHeight);
					graphics.setColor(previousColor);
				} else if (this.itemKind == 12) {
					int boxWidth;
					// The highlighted frame is the view minus 10 with fullWidth, the view minus 1
					// with wideFrame, and two thirds of the view otherwise.
					if (this.fullWidth) {
						boxWidth = GameScreen.viewWidth - 10;
					} else if (this.wideFrame) {
						boxWidth = GameScreen.viewWidth - 1;
					} else {
						boxWidth = GameScreen.viewWidth - 2 * GameScreen.viewWidth / 6;
					}

					int boxX = (GameScreen.viewWidth - boxWidth) / 2;
					BoxPainter.fillBox(graphics, bgColorDark, boxX + 1, this.top, boxWidth - 2, this.height);
					graphics.setColor(shadowColor);
					BoxPainter.drawBox(graphics, boxX + 1, this.top, boxWidth - 2, this.height);
					graphics.setColor(previousColor);
				}
			}

			if (this.headerMode) {
				graphics.setColor(this.activeColor);
			}

			int spriteX = 0;
			int spriteWidth = 0;
			int spriteY = 0;
			if (highlighted) {
				graphics.setColor(this.textColor);
				this.font.setColor(Colors.colorWhite);
			}

			if (this.primaryText != null) {
				int headerShift = 0;
				savedAlignment = this.font.getAlignment();
				if (this.headerMode) {
					headerShift = -textX + FontManager.preferredSize;
					this.font.setAlignment(0);
					this.font.setColor(Colors.colorWhite);
				} else {
					this.font.setAlignment(this.textColorIndex);
					if (this.hasCheckbox) {
						this.font.setColor(Colors.colorNavy);
					}
				}

				// itemType 11 and 15 draw the label, then extraText 3 pixels after it when the
				// label fit; others draw a single label, truncated when too wide.
				if (this.itemType != 11 && this.itemType != 15) {
					int textWidth;
					if ((textWidth = this.font.measureText(this.primaryText)) <= maxWidth) {
						if (this.hasTitle) {
							int titleY = this.top;
							int shift;
							if (highlighted) {
								this.font.setAlignment(1);
								this.font.setColor(0);
								shift = 2;
							} else {
								shift = 1;
							}

							int titleX = shift + (GameScreen.viewWidth - this.font.measureText(this.primaryText)) / 2;
							if (TextAndMediaUtil.layoutMode == 2) {
								titleY = this.top + (this.height - this.font.getTextHeight()) / 2 - this.titleOffset;
							}

							this.font.drawText(graphics, this.primaryText, titleX, titleY + this.titleOffset, 20);
						} else {
							if (this.itemKind == 12) {
								int labelY;
								if (this.useFrames) {
									spriteWidth = ((Layer) this.sprite).getWidth() + 5;
									labelY = this.top + (this.height - this.font.getTextHeight()) / 2;
									spriteY = this.top + 1 + (this.height - ((Layer) this.sprite).getHeight()) / 2;
								} else {
									labelY = this.top;
									spriteY = this.top + 4;
								}

								int labelX;
								// alignMode 2 puts the sprite just left of the view centre and the
								// label after it; otherwise sprite and label are centred together:
								// a 60-pixel label with a 25-pixel sprite on 240 starts the sprite
								// at 77.
								if (this.alignMode != 1 && this.alignMode == 2) {
									labelX = (spriteX = GameScreen.viewWidth / 2 - 5) + spriteWidth;
								} else {
									int startX;
									spriteX = startX = (GameScreen.viewWidth - textWidth - spriteWidth) / 2;
									labelX = startX + spriteWidth;
								}

								this.font.drawText(graphics, this.primaryText, labelX, labelY, 20);
							} else {
								this.font.drawText(graphics, this.primaryText, textX + headerShift, this.top, 20);
							}

							if (this.hint2 != null) {
								int hintX = this.font.measureText(this.primaryText) + 2;
								this.font.setAlignment(0);
								this.font.drawText(graphics, this.hint2, textX + headerShift + hintX, this.top, 20);
							}
						}
					} else {
						String fitted = TextAndMediaUtil.truncateToFit(this.primaryText, this.font, maxWidth, 1);
						this.font.drawText(graphics, fitted, textX, this.top, 20);
					}
				} else {
					this.font.setAlignment(1);
					if (highlighted) {
						this.font.setColor(0);
					} else {
						this.font.setColor(Colors.colorNavy);
					}

					int textWidth = this.drawText(graphics, this.primaryText, textX, this.top, maxWidth);
					if (this.extraText != null && textWidth != -1) {
						this.font.setAlignment(0);
						this.font.setColor(0);
						this.drawTextAt(graphics, this.extraText, textX + textWidth + 3, this.top, maxWidth - textWidth - 3);
					}
				}

				this.font.setAlignment(savedAlignment);
				this.font.setColor(0);
				this.top += this.font.getTextHeight();
			}

			this.font.setSizeIndex(0);
			if (this.valueField != null) {
				this.font.setColor(0);
				// The value block is centred on the view using its own laid-out width.
				int valueX = (GameScreen.viewWidth - this.valueField.getWidth()) / 2;
				this.valueField.setPosition(valueX, this.top);
				this.valueField.paint(graphics);
				this.top += this.valueField.getHeight();
			}

			if (this.hasImage && this.icon != null) {
				graphics.drawImage(this.icon, imageX, imageY, 20);
				if (highlighted) {
					BoxPainter.drawIconFrame(graphics, bgColorDark, imageX, imageY, TextAndMediaUtil.iconWidth,
							TextAndMediaUtil.iconHeight, true);
				} else {
					BoxPainter.drawIconFrame(graphics, this.currentColor, imageX, imageY, TextAndMediaUtil.iconWidth,
							TextAndMediaUtil.iconHeight, true);
				}
			}

			if (this.animated) {
				if (!this.useFrames) {
					// Strip cells are centred as a group: frameCount cells of the sprite's width
					// across the view.
					int frameX = (GameScreen.viewWidth - ((Layer) this.sprite).getWidth() * this.frameCount) / 2;
					for (int frame = 0; frame < this.frameCount; ++frame) {
						if (frame == this.frameIndex) {
							this.sprite.setFrame(frame + this.frameCount);
						} else {
							this.sprite.setFrame(frame);
						}

						((Layer) this.sprite).setPosition(frameX, this.top);
						this.sprite.paint(graphics);
						frameX += this.frameWidth;
					}

					this.sprite.setFrame(this.frameStart);
				} else {
					this.sprite.setFrame(this.frameIndex);
					((Layer) this.sprite).setPosition(spriteX, spriteY);
					this.sprite.paint(graphics);
				}
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 11 shows an icon at x 4, a label with extraText, an optional footnote line, then
		// either the extra image with its caption or the value block.
		if (this.itemKind == 11) {
			int selectedTextColor = Colors.colorWhite;
			boolean highlighted = false;
			int textShift = 1 + extraGap;
			int imageY = this.top + 3;
			int iconWidth = 0;
			if (this.hasImage && this.icon != null) {
				iconWidth = this.icon.getWidth();
			}

			int textX = this.left + 4 + iconWidth + 3;
			// Kind 11 leaves 3 pixels less than kinds 7, 8 and 10 for text.
			int maxWidth = this.width - iconWidth - 3;
			if (this.fillBackground) {
				this.colorIndex = row % 2;
				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.selectedColor);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.normalColor);
					}
				}

				// Striped rows right-align the value except in layoutMode 2; the highlighted look
				// turns right alignment off.
				if (this.valueField != null && TextAndMediaUtil.layoutMode != 2) {
					this.valueField.setRightAligned(true);
				}

				this.computeHeight();
				graphics.fillRect(this.left, this.top, this.width, this.height + 1);
			} else {
				int previousColor = graphics.getColor();
				highlighted = true;
				if (this.valueField != null) {
					this.valueField.setBackgroundColor(this.disabledColor);
					this.valueField.highlighted = true;
					this.valueField.setRightAligned(false);
				}

				this.computeHeight();
				BoxPainter.fillBox(graphics, bgColorDark, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(shadowColor);
				BoxPainter.drawBox(graphics, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(previousColor);
			}

			if (!this.iconHidden && this.icon != null) {
				if (this.iconHidden) {
					graphics.drawImage(this.icon, 4, imageY, 20);
				} else {
					graphics.drawImage(this.icon, 4, imageY, 20);
				}

				if (highlighted) {
					BoxPainter.drawIconFrame(graphics, bgColorDark, 4, imageY, TextAndMediaUtil.iconWidth, TextAndMediaUtil.iconHeight,
							true);
				} else {
					BoxPainter.drawIconFrame(graphics, this.currentColor, 4, imageY, TextAndMediaUtil.iconWidth,
							TextAndMediaUtil.iconHeight, true);
				}
			}

			if (this.primaryText != null) {
				this.font.setAlignment(1);
				if (highlighted) {
					this.font.setColor(selectedTextColor);
				} else {
					this.font.setColor(this.labelColor);
				}

				int textWidth = this.drawText(graphics, this.primaryText, textX, this.top + textShift, maxWidth);
				// Kind 11 either appends extraText on the label's line, or, when hasSplit, draws
				// it on a line below without its first two and last two characters; shorter than
				// 4 characters it is drawn whole.
				splitLabel: {
					if (this.extraText != null && textWidth != -1) {
						this.font.setAlignment(0);
						if (highlighted) {
							this.font.setColor(selectedTextColor);
						} else {
							this.font.setColor(0);
						}

						if (!this.hasSplit) {
							this.drawTextAt(graphics, this.extraText, textX + textWidth + 3, this.top + textShift,
									maxWidth - textWidth - 3);
							break splitLabel;
						}
					} else {
						if (this.extraText == null || !this.hasSplit) {
							break splitLabel;
						}

						this.font.setAlignment(0);
						if (highlighted) {
							this.font.setColor(selectedTextColor);
						} else {
							this.font.setColor(0);
						}
					}

					this.top += -1 + this.font.getTextHeight();
					String innerText = this.extraText;
					if (this.extraText.length() >= 4) {
						innerText = this.extraText.substring(2, this.extraText.length() - 2);
					}

					this.font.drawText(graphics, innerText, textX + 1, this.top + textShift, 20);
				}

				if (this.extraText == null) {
					this.font.setAlignment(0);
					if (highlighted) {
						this.font.setColor(selectedTextColor);
					} else {
						this.font.setColor(0);
					}
				}

				if (this.footnote != null) {
					this.top += -1 + this.font.getTextHeight();
					this.font.drawText(graphics, this.footnote, textX + 1, this.top + textShift, 20);
				}

				this.top += -4 + this.font.getTextHeight();
			}

			if (this.hasExtraImage) {
				if (this.extraImage != null) {
					graphics.drawImage(this.extraImage, textX + 1, this.top + textShift + 4, 20);
					if (this.extraImageText != null) {
						if (this.boldValue) {
							this.font.setAlignment(1);
						} else {
							this.font.setAlignment(0);
						}

						if (highlighted) {
							this.font.setColor(Colors.colorWhite);
						} else {
							this.font.setColor(0);
						}

						int labelShift = 4 + this.extraImage.getWidth();
						this.font.drawText(graphics, this.extraImageText, textX + 1 + labelShift, this.top + textShift + 4,
								20);
					}
				}
			} else if (this.valueField != null) {
				this.valueField.setPosition(textX, this.top + textShift);
				if (!highlighted) {
					if (this.valueField.boldFont) {
						this.font.setAlignment(1);
					}

					this.font.setColor(0);
					this.valueField.setTextColor(0);
				} else {
					this.valueField.setTextColor(selectedTextColor);
				}

				this.valueField.paint(graphics);
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 10 is a label with extraText, a secondary line and a value, all shifted by the
		// textOffset from computeHeight.
		if (this.itemKind == 10) {
			int selectedTextColor = Colors.colorWhite;
			boolean highlighted = false;
			int textShift = 1 + extraGap;
			int imageY = this.top + 3;
			int iconWidth = 0;
			if (this.hasImage && this.icon != null) {
				iconWidth = this.icon.getWidth();
			}

			int textX = this.left + 4 + iconWidth + 3;
			int maxWidth = this.width - iconWidth;
			if (this.fillBackground) {
				if (this.forcedColorIndex != -1) {
					this.colorIndex = this.forcedColorIndex;
				} else {
					this.colorIndex = row % 2;
				}

				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.selectedColor);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.normalColor);
					}
				}

				this.computeHeight();
				graphics.fillRect(this.left, this.top, this.width, this.height + 1);
			} else {
				int previousColor = graphics.getColor();
				highlighted = true;
				if (this.valueField != null) {
					this.valueField.setBackgroundColor(this.disabledColor);
					this.valueField.highlighted = true;
				}

				this.computeHeight();
				BoxPainter.fillBox(graphics, bgColorDark, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(shadowColor);
				BoxPainter.drawBox(graphics, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(previousColor);
			}

			if (this.icon != null) {
				graphics.drawImage(this.icon, 4, imageY, 20);
				if (highlighted) {
					BoxPainter.drawIconFrame(graphics, bgColorDark, 4, imageY, TextAndMediaUtil.iconWidth, TextAndMediaUtil.iconHeight,
							true);
				} else {
					BoxPainter.drawIconFrame(graphics, this.currentColor, 4, imageY, TextAndMediaUtil.iconWidth,
							TextAndMediaUtil.iconHeight, true);
				}
			}

			if (this.primaryText != null) {
				this.font.setAlignment(1);
				if (highlighted) {
					this.font.setColor(selectedTextColor);
				} else {
					this.font.setColor(this.labelColor);
				}

				int textWidth = this.drawText(graphics, this.primaryText, textX, this.top + textShift + this.textOffset,
						maxWidth);
				if (this.extraText != null && textWidth != -1) {
					this.font.setAlignment(0);
					if (highlighted) {
						this.font.setColor(selectedTextColor);
					} else {
						this.font.setColor(0);
					}

					// A shortened extraText goes on the next line without its first and last
					// characters when it has at least 3. With centeredSmiles it stays on the same
					// line, trimmed by drawTextShortened instead of truncated.
					if (this.shortened) {
						this.top += -1 + this.font.getTextHeight();
						int length = this.extraText.length();
						String innerText = this.extraText;
						if (length >= 3) {
							innerText = this.extraText.substring(1, length - 1);
						}

						this.font.drawText(graphics, innerText, textX + 1, this.top + textShift + this.textOffset, 20);
					} else if (TextAndMediaUtil.centeredSmiles) {
						this.drawTextShortened(graphics, this.extraText, textX + textWidth + 3,
								this.top + textShift + this.textOffset, maxWidth - textWidth - 3);
					} else {
						this.drawTextAt(graphics, this.extraText, textX + textWidth + 3,
								this.top + textShift + this.textOffset, maxWidth - textWidth - 3);
					}
				}

				this.top += gapSmall + this.font.getTextHeight();
			}

			if (this.secondaryText != null) {
				this.font.setAlignment(0);
				if (highlighted) {
					this.font.setColor(selectedTextColor);
				} else {
					this.font.setColor(0);
				}

				this.drawTextAt(graphics, this.secondaryText, textX, this.top + textShift + this.textOffset, maxWidth);
				this.top += gapLarge + this.font.getTextHeight();
			}

			if (this.valueField != null) {
				this.font.setAlignment(0);
				if (highlighted) {
					this.font.setColor(selectedTextColor);
					this.valueField.setTextColor(selectedTextColor);
				} else {
					this.font.setColor(0);
					this.valueField.setTextColor(0);
				}

				this.valueField.setPosition(textX, this.top + textShift + this.textOffset);
				this.valueField.paint(graphics);
				this.top += this.valueField.getHeight();
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 9 reserves a left column, 23 pixels or 45 in FontManager.mode 2. The column holds
		// leftImage or a right-aligned subFooter label, and the icon, text and value follow it.
		if (this.itemKind == 9) {
			int rowTop = this.top;
			boolean highlighted = false;
			int labelSpace = 23;
			int labelInset = 4;
			if (FontManager.mode == 2) {
				labelSpace = 45;
				labelInset = 10;
			}

			int textShift = 1;
			int imageX = labelSpace;
			int imageY = this.top + 3;
			int iconWidth = 0;
			if (this.hasImage && this.icon != null) {
				iconWidth = this.icon.getWidth();
			}

			int textX = this.left + iconWidth + 5 + labelSpace;
			int maxWidth = this.width - iconWidth;
			if (this.forceFull) {
				this.fillBackground = true;
			}

			if (this.fillBackground) {
				this.colorIndex = row % 2;
				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.selectedColor);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.normalColor);
					}
				}

				this.computeHeight();
				graphics.fillRect(this.left, this.top, this.width, this.height + 1);
			} else {
				int previousColor = graphics.getColor();
				highlighted = true;
				if (this.valueField != null) {
					this.valueField.setBackgroundColor(this.disabledColor);
					this.valueField.highlighted = true;
				}

				this.computeHeight();
				BoxPainter.fillBox(graphics, bgColorDark, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(shadowColor);
				BoxPainter.drawBox(graphics, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(previousColor);
			}

			if (this.icon != null) {
				graphics.drawImage(this.icon, imageX, imageY, 20);
				if (highlighted) {
					BoxPainter.drawIconFrame(graphics, bgColorDark, imageX, imageY, TextAndMediaUtil.iconWidth,
							TextAndMediaUtil.iconHeight, true);
				} else {
					BoxPainter.drawIconFrame(graphics, this.currentColor, imageX, imageY, TextAndMediaUtil.iconWidth,
							TextAndMediaUtil.iconHeight, true);
				}
			}

			int valueX = 0;
			if (this.hasLeftImage) {
				valueX = 4;
				if (this.leftImage != null) {
					int imageWidth = this.leftImage.getWidth();
					int imageHeight = this.leftImage.getHeight();
					// The left image is centred vertically and the value starts 10 pixels past it;
					// highlighted rows frame it and fill white behind it first.
					int leftImageY = rowTop + (this.height - imageHeight) / 2;
					valueX = imageWidth + 4 + 10;
					if (highlighted) {
						int previousColor = graphics.getColor();
						BoxPainter.drawIconFrame(graphics, bgColorDark, 4, leftImageY, imageWidth, imageHeight, true);
						graphics.setColor(16777215);
						graphics.fillRect(4, leftImageY, imageWidth, imageHeight);
						graphics.setColor(previousColor);
					}

					graphics.drawImage(this.leftImage, 4, leftImageY, 20);
				}
			} else if (this.leftImage != null) {
				// Without hasLeftImage, the image is right-aligned (anchor 24) 4 pixels inside the
				// left column and centred vertically.
				int imageRight = this.left + labelSpace - 4;
				int imageOffset = (this.height - this.leftImageHeight) / 2;
				graphics.drawImage(this.leftImage, imageRight, this.top + imageOffset, 24);
			}

			if (this.subFooter != null) {
				this.font.setAlignment(1);
				if (highlighted) {
					this.font.setColor(Colors.colorWhite);
				} else {
					this.font.setColor(Colors.colorSlate);
				}

				int labelRight = this.left + labelSpace - labelInset;
				int labelOffset = (this.height - this.font.getTextHeight()) / 2;
				this.font.drawText(graphics, this.subFooter, labelRight, this.top + labelOffset, 24);
			}

			boolean splitExtra = false;
			String extraLine = this.extraText;
			if (this.primaryText != null && this.extraText != null) {
				if (this.compactLabel) {
					this.font.setAlignment(0);
				} else {
					this.font.setAlignment(1);
				}

				this.font.setAlignment(0);
				// A shortened label raises the text by half a line, and extraText goes below it
				// without its first and last characters when it has at least 3.
				if (this.shortened) {
					splitExtra = true;
					textShift = 1 - this.font.getTextHeight() / 2;
					if (this.extraText.length() >= 3) {
						extraLine = this.extraText.substring(1, this.extraText.length() - 1);
					}
				}
			}

			if (this.primaryText != null) {
				if (this.compactLabel) {
					this.font.setAlignment(0);
					if (highlighted) {
						this.font.setColor(Colors.colorWhite);
					} else {
						this.font.setColor(0);
					}
				} else {
					this.font.setAlignment(1);
					if (highlighted) {
						this.font.setColor(Colors.colorWhite);
					} else if (this.forcedStyle == -1) {
						this.font.setColor(this.labelColor);
					} else {
						this.font.setColor(this.forcedStyle);
					}
				}

				int textWidth = this.drawText(graphics, this.primaryText, textX, this.top + textShift + this.textOffset,
						maxWidth);
				if (splitExtra) {
					this.top += -1 + this.font.getTextHeight();
					this.font.setAlignment(0);
					if (highlighted) {
						this.font.setColor(Colors.colorWhite);
					} else {
						this.font.setColor(0);
					}

					this.font.drawText(graphics, extraLine, textX + 1, this.top + textShift + this.textOffset, 20);
				} else if (this.extraText != null && textWidth != -1) {
					this.font.setAlignment(0);
					if (highlighted) {
						this.font.setColor(Colors.colorWhite);
					} else {
						this.font.setColor(0);
					}

					// The width left for extraText also excludes the left column and 5 more
					// pixels.
					this.drawTextShortened(graphics, this.extraText, textX + textWidth + 3,
							this.top + textShift + this.textOffset, maxWidth - textWidth - 3 - 5 - labelSpace);
				}

				this.top += -1 + this.font.getTextHeight();
			}

			if (this.valueField != null) {
				if (this.hasLeftImage) {
					// The value is centred on its content height, 2 pixels higher: a 40-pixel row
					// over a 20-pixel value gives offset 8.
					int valueOffset = -2 + (this.height - this.valueField.getContentHeight()) / 2;
					if (highlighted) {
						this.valueField.selected = false;
						this.valueField.boldFont = this.leftFlag;
						this.valueField.setTextColor(16777215);
					} else {
						this.valueField.selected = false;
						this.valueField.boldFont = this.rightFlag2;
						this.valueField.setTextColor(0);
					}

					this.valueField.setPosition(valueX, rowTop + valueOffset);
					this.valueField.paint(graphics);
					this.top += this.valueField.getHeight();
				} else {
					this.valueField.setPosition(textX, this.top + textShift + this.textOffset);
					this.valueField.paint(graphics);
					this.top += this.valueField.getHeight();
				}
			}

			if (this.secondaryText != null) {
				this.font.setAlignment(0);
				if (highlighted) {
					this.font.setColor(Colors.colorWhite);
				} else {
					this.font.setColor(0);
				}

				this.drawTextAt(graphics, this.secondaryText, textX, this.top + textShift + this.textOffset, maxWidth);
				this.top += -1 + this.font.getTextHeight();
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 8 draws the label and lets the value block, whose first line setDataText indented
		// past the label, start 2 pixels up on the label's own line.
		if (this.itemKind == 8) {
			int selectedTextColor = Colors.colorWhite;
			boolean highlighted = false;
			int textShift = 1 + extraGap;
			int imageY = this.top + 3;
			int iconWidth = 0;
			if (this.hasImage && this.icon != null) {
				iconWidth = this.icon.getWidth();
			}

			int textX = this.left + 4 + iconWidth + 3;
			int maxWidth = this.width - iconWidth;
			if (this.fillBackground) {
				this.colorIndex = row % 2;
				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.selectedColor);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.normalColor);
					}
				}

				this.computeHeight();
				graphics.fillRect(this.left, this.top, this.width, this.height + 1);
			} else {
				int previousColor = graphics.getColor();
				highlighted = true;
				if (this.valueField != null) {
					this.valueField.setBackgroundColor(this.disabledColor);
					this.valueField.highlighted = true;
				}

				this.computeHeight();
				BoxPainter.fillBox(graphics, bgColorDark, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(shadowColor);
				BoxPainter.drawBox(graphics, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(previousColor);
			}

			if (this.icon != null) {
				graphics.drawImage(this.icon, 4, imageY, 20);
				if (highlighted) {
					BoxPainter.drawIconFrame(graphics, bgColorDark, 4, imageY, TextAndMediaUtil.iconWidth, TextAndMediaUtil.iconHeight,
							true);
				} else {
					BoxPainter.drawIconFrame(graphics, this.currentColor, 4, imageY, TextAndMediaUtil.iconWidth,
							TextAndMediaUtil.iconHeight, true);
				}
			}

			if (this.primaryText != null) {
				this.font.setAlignment(1);
				if (highlighted) {
					this.font.setColor(selectedTextColor);
				} else {
					this.font.setColor(this.labelColor);
				}

				this.drawText(graphics, this.primaryText, textX, this.top + textShift, maxWidth);
				this.top -= 2;
			}

			if (this.valueField != null) {
				this.font.setAlignment(0);
				if (highlighted) {
					this.font.setColor(selectedTextColor);
					this.valueField.setTextColor(selectedTextColor);
				} else {
					this.font.setColor(0);
					this.valueField.setTextColor(0);
				}

				this.valueField.setPosition(textX, this.top + textShift);
				this.valueField.paint(graphics);
				this.top += gapSmall + 1 + this.valueField.getHeight();
			}

			if (this.secondaryText != null) {
				this.font.setAlignment(0);
				if (highlighted) {
					this.font.setColor(selectedTextColor);
				} else {
					this.font.setColor(0);
				}

				this.drawTextAt(graphics, this.secondaryText, textX, this.top + textShift, maxWidth);
				this.top += gapSmall + this.font.getTextHeight();
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 7 is like kind 10 without textOffset: label with extraText, then secondary text,
		// then the value.
		if (this.itemKind == 7) {
			int selectedTextColor = Colors.colorWhite;
			boolean highlighted = false;
			int textShift = 1 + extraGap;
			int imageY = this.top + 3;
			int iconWidth = 0;
			if (this.hasImage && this.icon != null) {
				iconWidth = this.icon.getWidth();
			}

			int textX = this.left + 4 + iconWidth + 3;
			int maxWidth = this.width - iconWidth;
			if (this.fillBackground) {
				this.colorIndex = row % 2;
				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.selectedColor);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.normalColor);
					}
				}

				if (this.valueField != null) {
					this.valueField.setRightAligned(true);
				}

				this.computeHeight();
				graphics.fillRect(this.left, this.top, this.width, this.height + 1);
			} else {
				int previousColor = graphics.getColor();
				highlighted = true;
				if (this.valueField != null) {
					this.valueField.setBackgroundColor(this.disabledColor);
					this.valueField.highlighted = true;
					this.valueField.setRightAligned(false);
				}

				this.computeHeight();
				BoxPainter.fillBox(graphics, bgColorDark, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(shadowColor);
				BoxPainter.drawBox(graphics, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(previousColor);
			}

			if (this.icon != null) {
				graphics.drawImage(this.icon, 4, imageY, 20);
				if (highlighted) {
					BoxPainter.drawIconFrame(graphics, bgColorDark, 4, imageY, TextAndMediaUtil.iconWidth, TextAndMediaUtil.iconHeight,
							true);
				} else {
					BoxPainter.drawIconFrame(graphics, this.currentColor, 4, imageY, TextAndMediaUtil.iconWidth,
							TextAndMediaUtil.iconHeight, true);
				}
			}

			if (this.primaryText != null) {
				this.font.setAlignment(1);
				if (highlighted) {
					this.font.setColor(selectedTextColor);
				} else {
					this.font.setColor(this.labelColor);
				}

				int textWidth = this.drawText(graphics, this.primaryText, textX, this.top + textShift, maxWidth);
				if (this.extraText != null && textWidth != -1) {
					this.font.setAlignment(0);
					if (highlighted) {
						this.font.setColor(Colors.colorWhite);
					} else {
						this.font.setColor(0);
					}

					if (this.shortened) {
						this.top += -1 + this.font.getTextHeight();
						String innerText = this.extraText;
						if (this.extraText.length() >= 3) {
							innerText = this.extraText.substring(1, this.extraText.length() - 1);
						}

						this.font.drawText(graphics, innerText, textX + 1, this.top + textShift, 20);
					} else {
						this.drawTextAt(graphics, this.extraText, textX + textWidth + 3, this.top + textShift,
								maxWidth - textWidth - 3);
					}
				}

				// The step after the label is a pixel larger when secondary text follows.
				if (this.secondaryText == null) {
					this.top += gapLarge + this.font.getTextHeight();
				} else {
					this.top += gapSmall + this.font.getTextHeight();
				}
			}

			if (this.secondaryText != null) {
				this.font.setAlignment(0);
				if (highlighted) {
					this.font.setColor(Colors.colorWhite);
				} else {
					this.font.setColor(0);
				}

				this.drawTextAt(graphics, this.secondaryText, textX, this.top + textShift, maxWidth);
				this.top += gapLarge + this.font.getTextHeight();
			}

			if (this.valueField != null) {
				this.font.setAlignment(0);
				if (highlighted) {
					this.font.setColor(Colors.colorWhite);
					this.valueField.setTextColor(Colors.colorWhite);
				} else {
					this.font.setColor(0);
					this.valueField.setTextColor(0);
				}

				this.valueField.setPosition(textX, this.top + textShift);
				this.valueField.paint(graphics);
				this.top += this.valueField.getHeight();
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 6 draws only its value block, at full width after the icon, with no background.
		if (this.itemKind == 6) {
			int iconWidth = 0;
			if (this.hasImage && this.icon != null) {
				iconWidth = this.icon.getWidth();
			}

			int textX = this.left + iconWidth + 3;
			if (this.valueField != null) {
				this.valueField.setPosition(textX, this.top);
				this.valueField.fullWidth = true;
				this.valueField.setLeftAligned(false);
				this.computeHeight();
				this.valueField.paint(graphics);
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 5: rows of itemType 1 or 2 draw a label with alignment 1 over the value. Other
		// types draw secondary and subFooter lines (itemType 0, 41, 42) or the value (itemType
		// 11).
		if (this.itemKind == 5) {
			boolean primaryRow;
			if (this.itemType != 1 && this.itemType != 2) {
				primaryRow = false;
			} else {
				primaryRow = true;
			}

			boolean highlighted = false;
			int textShift = 1 + extraGap;
			int imageY = this.top + 3;
			int iconWidth = 0;
			if (this.hasImage && this.icon != null) {
				iconWidth = this.icon.getWidth();
			}

			int frameColor = 0;
			int textX = this.left + 4 + iconWidth + 3;
			int maxWidth = this.width - iconWidth;
			if (this.fillBackground) {
				this.colorIndex = row % 2;
				if (this.colorIndex == 0) {
					graphics.setColor(this.selectedColor);
					frameColor = this.selectedColor;
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.selectedColor);
					}
				} else if (this.colorIndex == 1) {
					graphics.setColor(this.normalColor);
					frameColor = this.normalColor;
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.normalColor);
					}
				}

				if (this.valueField != null && TextAndMediaUtil.layoutMode != 2) {
					this.valueField.setRightAligned(true);
				}

				this.computeHeight();
				graphics.fillRect(this.left, this.top, this.width, this.height + 1);
			} else {
				int previousColor = graphics.getColor();
				highlighted = true;
				if (this.valueField != null) {
					this.valueField.setBackgroundColor(this.disabledColor);
					this.valueField.highlighted = true;
					if (TextAndMediaUtil.layoutMode != 2) {
						this.valueField.setRightAligned(false);
					}
				}

				this.computeHeight();
				BoxPainter.fillBox(graphics, bgColorDark, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(shadowColor);
				BoxPainter.drawBox(graphics, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(previousColor);
			}

			if (this.icon != null) {
				graphics.drawImage(this.icon, 4, imageY, 20);
				if (highlighted) {
					BoxPainter.drawIconFrame(graphics, bgColorDark, 4, imageY, TextAndMediaUtil.iconWidth, TextAndMediaUtil.iconHeight,
							primaryRow);
				} else {
					BoxPainter.drawIconFrame(graphics, frameColor, 4, imageY, TextAndMediaUtil.iconWidth, TextAndMediaUtil.iconHeight,
							false);
				}

				// Anchor 40 (BOTTOM|RIGHT) puts the badge's corner at the icon's bottom-right
				// corner.
				if ((this.itemType == 41 || this.itemType == 42) && this.bitmap != null && !TextAndMediaUtil.isTextOnly()) {
					graphics.drawImage(this.bitmap, 4 + TextAndMediaUtil.iconWidth, imageY + TextAndMediaUtil.iconHeight, 40);
				}
			}

			int badgeY = 0;
			int labelWidth = 0;
			int selectedTextColor = Colors.colorWhite;
			if (this.primaryText != null) {
				if (this.itemType != 1 && this.itemType != 2) {
					this.font.setAlignment(0);
					if (highlighted) {
						this.font.setColor(selectedTextColor);
					} else {
						this.font.setColor(0);
					}
				} else {
					this.font.setAlignment(1);
					if (highlighted) {
						this.font.setColor(selectedTextColor);
					} else {
						this.font.setColor(this.labelColor);
					}
				}

				int textWidth;
				labelWidth = textWidth = this.drawText(graphics, this.primaryText, textX, this.top + textShift, maxWidth);
				badgeY = this.top + textShift + 3;
				if (this.extraText != null && textWidth != -1) {
					this.font.setAlignment(0);
					if (highlighted) {
						this.font.setColor(selectedTextColor);
					} else {
						this.font.setColor(0);
					}

					if (this.shortened) {
						this.top += -1 + this.font.getTextHeight();
						String innerText = this.extraText;
						if (this.extraText.length() >= 3) {
							innerText = this.extraText.substring(1, this.extraText.length() - 1);
						}

						this.font.drawText(graphics, innerText, textX + 1, this.top + textShift, 20);
					} else {
						this.drawTextAt(graphics, this.extraText, textX + textWidth + 3, this.top + textShift,
								maxWidth - textWidth - 3);
					}
				}

				if (this.valueField == null) {
					this.top += gapSmall + 1 + this.font.getTextHeight();
				} else {
					this.top += gapLarge + this.font.getTextHeight();
				}
			}

			// On text-only screens there is no icon, so the badge goes 9 pixels after the label
			// instead.
			if (TextAndMediaUtil.isTextOnly() && (this.itemType == 41 || this.itemType == 42) && this.bitmap != null) {
				graphics.drawImage(this.bitmap, labelWidth + 4 + 5, badgeY, 20);
			}

			if (this.itemType != 1 && this.itemType != 2) {
				if (this.itemType != 0 && this.itemType != 41 && this.itemType != 42) {
					if (this.itemType == 11 && this.valueField != null) {
						if (highlighted) {
							this.font.setColor(selectedTextColor);
							this.valueField.setTextColor(selectedTextColor);
						} else {
							this.font.setColor(0);
							this.valueField.setTextColor(0);
						}

						this.valueField.setPosition(textX, this.top + textShift);
						this.valueField.paint(graphics);
						this.top += this.valueField.getHeight();
					}
				} else {
					if (this.secondaryText != null) {
						this.font.setAlignment(0);
						if (highlighted) {
							this.font.setColor(selectedTextColor);
						} else {
							this.font.setColor(0);
						}

						this.drawTextAt(graphics, this.secondaryText, textX, this.top + textShift, maxWidth);
						this.top += gapSmall + this.font.getTextHeight();
					}

					if (this.subFooter != null) {
						this.font.setAlignment(0);
						if (highlighted) {
							this.font.setColor(selectedTextColor);
						} else {
							this.font.setColor(0);
						}

						this.drawTextAt(graphics, this.subFooter, textX, this.top + textShift, maxWidth);
						if ((TextAndMediaUtil.widthClass == 5 || TextAndMediaUtil.widthClass == 2) && this.altText != null) {
							this.top += -1 + this.font.getTextHeight();
							this.font.drawText(graphics, this.altText, textX, this.top + textShift, 20);
						}

						this.top += gapSmall + this.font.getTextHeight();
					}
				}
			} else {
				if (this.valueField != null) {
					if (highlighted) {
						this.font.setColor(selectedTextColor);
						this.valueField.setTextColor(selectedTextColor);
					} else {
						this.font.setColor(0);
						this.valueField.setTextColor(0);
					}

					this.valueField.setPosition(textX, this.top + textShift);
					this.valueField.paint(graphics);
					this.top += gapSmall + this.valueField.getHeight();
				}

				// Primary rows show secondary text and subFooter in layoutMode 2, when
				// highlighted, or when there is no value block.
				if (!highlighted && TextAndMediaUtil.layoutMode == 2) {
					if (this.secondaryText != null) {
						this.font.setAlignment(0);
						this.font.setColor(0);
						this.drawTextAt(graphics, this.secondaryText, textX, this.top + textShift, maxWidth);
						this.top += gapSmall + this.font.getTextHeight();
					}

					if (this.subFooter != null) {
						this.font.setAlignment(0);
						this.font.setColor(0);
						this.drawTextAt(graphics, this.subFooter, textX, this.top + textShift, maxWidth);
						this.top += gapSmall + this.font.getTextHeight();
					}
				}

				if (highlighted) {
					if (this.secondaryText != null) {
						this.font.setAlignment(0);
						this.font.setColor(selectedTextColor);
						this.drawTextAt(graphics, this.secondaryText, textX, this.top + textShift, maxWidth);
						this.top += gapSmall + this.font.getTextHeight();
					}

					if (this.subFooter != null) {
						this.font.setAlignment(0);
						this.font.setColor(selectedTextColor);
						this.drawTextAt(graphics, this.subFooter, textX, this.top + textShift, maxWidth);
						this.top += gapSmall + this.font.getTextHeight();
					}
				} else if (this.valueField == null) {
					if (this.secondaryText != null) {
						this.font.setAlignment(0);
						this.font.setColor(0);
						this.drawTextAt(graphics, this.secondaryText, textX, this.top + textShift, maxWidth);
						this.top += gapSmall + this.font.getTextHeight();
					}

					if (this.subFooter != null) {
						this.font.setAlignment(0);
						this.font.setColor(0);
						this.drawTextAt(graphics, this.subFooter, textX, this.top + textShift, maxWidth);
						this.top += gapSmall + this.font.getTextHeight();
					}
				}
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Kind 4 puts the icon at x 0 and stacks label, secondary text, subFooter and value with
		// no line overlap.
		if (this.itemKind == 4) {
			boolean highlighted = false;
			int imageY = this.top + 2;
			int iconWidth = 0;
			if (this.hasImage && this.icon != null) {
				iconWidth = this.icon.getWidth();
			}

			int textX = this.left + iconWidth + 3;
			int maxWidth = this.width - iconWidth - 3;
			if (this.fillBackground) {
				this.colorIndex = row % 2;
				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.selectedColor);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.normalColor);
					}
				}

				// Kind 4 fills using the height as it stood, and recomputes it afterwards only
				// when there is a value block.
				graphics.fillRect(this.left, this.top, this.width, this.height + 1);
				if (this.valueField != null) {
					this.valueField.setRightAligned(true);
					this.computeHeight();
				}
			} else {
				int previousColor = graphics.getColor();
				this.font.setColor(Colors.colorWhite);
				highlighted = true;
				if (this.valueField != null) {
					this.valueField.setBackgroundColor(this.disabledColor);
					this.valueField.highlighted = true;
					this.valueField.setRightAligned(false);
					this.computeHeight();
				}

				BoxPainter.fillBox(graphics, bgColorDark, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(shadowColor);
				BoxPainter.drawBox(graphics, this.left + 1, this.top, this.width - 2, this.height);
				graphics.setColor(previousColor);
			}

			if (this.icon != null) {
				graphics.drawImage(this.icon, 0, imageY, 20);
				if (highlighted) {
					BoxPainter.drawIconFrame(graphics, bgColorDark, 0, imageY, TextAndMediaUtil.iconWidth, TextAndMediaUtil.iconHeight,
							true);
				} else {
					BoxPainter.drawIconFrame(graphics, this.currentColor, 0, imageY, TextAndMediaUtil.iconWidth,
							TextAndMediaUtil.iconHeight, true);
				}
			}

			if (this.primaryText != null) {
				this.font.setAlignment(1);
				this.font.setColor(0);
				this.drawText(graphics, this.primaryText, textX, this.top, maxWidth);
				this.top += this.font.getTextHeight();
			}

			if (this.secondaryText != null) {
				this.font.setAlignment(0);
				this.font.setColor(0);
				this.drawTextAt(graphics, this.secondaryText, textX, this.top, maxWidth);
				this.top += this.font.getTextHeight();
			}

			if (this.subFooter != null) {
				this.font.setAlignment(0);
				this.font.setColor(0);
				this.drawTextAt(graphics, this.subFooter, textX, this.top, maxWidth);
				this.top += this.font.getTextHeight();
			}

			if (this.valueField != null) {
				this.valueField.setPosition(textX, this.top);
				this.valueField.paint(graphics);
				this.top += this.valueField.getHeight();
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		// Generic layout for kinds 1, 2, 3 and any kind not handled above: icon at the left,
		// label, then secondary text and value in an order set by the kind.
		int imageY = this.top + 2;
		int iconWidth = 0;
		boolean highlighted = false;
		if (this.hasImage && this.icon != null) {
			iconWidth = this.icon.getWidth();
		}

		int textX = this.left + iconWidth + 3;
		int maxWidth = this.width - 2 - 2 - iconWidth - 2;
		int imageX = this.left + 2;
		int arrowWidth = 25;
		int bubbleMargin = 25;
		int bubbleX = 0;
		int bubbleInset = 0;
		int textDrop = 0;
		// Narrow screen classes 2, 4 and 5 shrink the bubble's arrow room from 25 to 12 pixels.
		if (TextAndMediaUtil.widthClass == 2 || TextAndMediaUtil.widthClass == 4 || TextAndMediaUtil.widthClass == 5) {
			arrowWidth = 12;
			bubbleMargin = 12;
		}

		if (this.hasCheckbox) {
			this.normalColor = this.selectedColor;
			if (this.checkboxLeft) {
				bubbleX = 2;
			} else {
				bubbleX = arrowWidth;
			}
		}

		if (this.hasCheckbox) {
			textDrop = 12;
		}

		if (this.hasCheckbox) {
			bubbleInset = 7;
		}

		// Kind 3 paints only the striped background, and nothing in the highlighted look.
		if (this.itemKind == 3) {
			if (this.fillBackground) {
				int previousColor = graphics.getColor();
				this.colorIndex = row % 2;
				if (this.colorIndex == 0) {
					this.currentColor = this.selectedColor;
					graphics.setColor(this.selectedColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.selectedColor);
					}
				} else if (this.colorIndex == 1) {
					this.currentColor = this.normalColor;
					graphics.setColor(this.normalColor);
					if (this.valueField != null) {
						this.valueField.setBackgroundColor(this.normalColor);
					}
				}

				graphics.fillRect(this.left, this.top, this.width, this.height + 1);
				graphics.setColor(previousColor);
				this.font.setColor(0);
			}

			this.font.setColor(savedTextColor);
			this.font.setSizeIndex(savedSize);
			this.font.setAlignment(savedAlignment);
			graphics.setColor(savedColor);
			return;
		}

		this.font.setSizeIndex(0);
		if (this.valueField != null) {
			if (this.hasCheckbox) {
				this.valueField.highlighted = true;
				this.valueField.setLeftAligned(false);
			} else if (this.rightMode) {
				this.valueField.setRightAligned(true);
				this.valueField.highlighted = false;
			} else {
				this.valueField.setLeftAligned(true);
				this.valueField.highlighted = false;
			}

			this.computeHeight();
		}

		if (this.fillBackground) {
			int previousColor = graphics.getColor();
			this.colorIndex = row % 2;
			if (this.highlightOn) {
				graphics.setColor(this.highlightColor);
				if (this.valueField != null) {
					this.valueField.setBackgroundColor(this.highlightColor);
				}
			} else if (this.colorIndex == 0) {
				this.currentColor = this.selectedColor;
				graphics.setColor(this.selectedColor);
				if (this.valueField != null) {
					this.valueField.setBackgroundColor(this.selectedColor);
				}
			} else if (this.colorIndex == 1) {
				this.currentColor = this.normalColor;
				graphics.setColor(this.normalColor);
				if (this.valueField != null) {
					this.valueField.setBackgroundColor(this.normalColor);
				}
			}

			if (this.rightMode && this.valueField != null) {
				this.valueField.setRightAligned(true);
				this.computeHeight();
			}

			if (this.valueHighlighted && this.valueField != null) {
				this.valueField.setBackgroundColor(this.disabledColor);
				this.valueField.highlighted = true;
				this.valueField.setLeftAligned(false);
				this.computeHeight();
			}

			if (this.hasCheckbox) {
				// Speech-bubble style background with an arrow on the chosen side.
				int fillColor = graphics.getColor();
				// The bubble spans the view less the arrow room and 3 pixels. It is filled in the
				// stripe colour, then given three outline passes whose colours give it a bevelled
				// edge.
				int bubbleWidth = GameScreen.viewWidth - bubbleMargin - 2 - 1;
				BoxPainter.fillRounded(graphics, fillColor, bubbleX + 0, this.top + bubbleInset, bubbleWidth,
						this.height + 1 - bubbleInset - bubbleInset);
				graphics.setColor(14155719);
				BoxPainter.drawInnerBox(graphics, bubbleX + 0 + 1, this.top + bubbleInset, bubbleWidth - 2,
						this.height + 1 - bubbleInset - bubbleInset);
				graphics.setColor(14155719);
				BoxPainter.drawInnerBox(graphics, bubbleX + 0 + 1, this.top + bubbleInset + 1, bubbleWidth - 2,
						this.height + 1 - bubbleInset - bubbleInset - 2);
				graphics.setColor(14149831);
				BoxPainter.drawInnerBox(graphics, bubbleX + 0, this.top + bubbleInset, bubbleWidth,
						this.height + 1 - bubbleInset - bubbleInset);
				graphics.setColor(fillColor);
				// A left bubble gets the arrow sprite unmirrored on its right edge, and a right
				// bubble gets it mirrored (transform 2) on its left edge, 10 pixels below the
				// bubble top.
				if (this.checkboxLeft) {
					int arrowX = bubbleX + 0 + bubbleWidth - 1;
					int arrowY = this.top + bubbleInset + 10;
					GameScreen.arrowSprite.setTransform(0);
					GameScreen.arrowSprite.setRefPixelPosition(arrowX, arrowY);
					GameScreen.arrowSprite.paint(graphics);
				} else {
					int arrowX = bubbleX + 0 + 1;
					int arrowY = this.top + bubbleInset + 10;
					GameScreen.arrowSprite.setTransform(2);
					GameScreen.arrowSprite.setRefPixelPosition(arrowX, arrowY);
					GameScreen.arrowSprite.paint(graphics);
				}

				graphics.setColor(fillColor);
			} else if (this.headerMode) {
				graphics.fillRect(this.left + bubbleX, this.top + bubbleInset + 1, this.width,
						this.height + 1 - bubbleInset - bubbleInset - 3);
			} else {
				graphics.fillRect(this.left + bubbleX, this.top + bubbleInset, this.width,
						this.height + 1 - bubbleInset - bubbleInset);
			}

			graphics.setColor(previousColor);
			this.font.setColor(0);
		} else {
			int previousColor = graphics.getColor();
			this.font.setColor(0);
			highlighted = true;
			if (this.valueField != null) {
				this.valueField.setBackgroundColor(this.disabledColor);
				this.valueField.highlighted = true;
				if (this.rightMode) {
					this.valueField.setRightAligned(false);
				} else {
					this.valueField.setLeftAligned(false);
				}

				this.computeHeight();
			}

			boolean titled = this.hasTitle;
			BoxPainter.fillBox(graphics, bgColorDark, this.left + 1, this.top, this.width - 2, this.height);
			graphics.setColor(shadowColor);
			BoxPainter.drawBox(graphics, this.left + 1, this.top, this.width - 2, this.height);
			graphics.setColor(previousColor);
		}

		if (highlighted) {
			graphics.setColor(this.textColor);
		}

		if (this.headerMode) {
			graphics.setColor(this.activeColor);
		}

		if (this.primaryText != null) {
			int labelShift = 0;
			savedAlignment = this.font.getAlignment();
			if (this.headerMode) {
				labelShift = -textX + FontManager.preferredSize;
				this.font.setAlignment(0);
				this.font.setColor(Colors.colorWhite);
			} else {
				this.font.setAlignment(this.textColorIndex);
				if (this.hasCheckbox) {
					this.font.setColor(this.labelColor);
				} else {
					this.font.setColor(0);
				}
			}

			// Checkbox labels are pushed right inside the bubble and dropped by textDrop (12) to
			// clear its top inset.
			if (this.hasCheckbox) {
				if (this.checkboxLeft) {
					labelShift = 7;
				} else {
					labelShift = bubbleX + 5;
				}
			}

			if (this.itemType != 11 && this.itemType != 15) {
				if (this.font.measureText(this.primaryText) <= maxWidth) {
					if (this.hasTitle) {
						// Titled rows centre the label within the text area.
						int titleX = textX + (maxWidth - this.font.measureText(this.primaryText)) / 2;
						this.font.drawText(graphics, this.primaryText, titleX, this.top, 20);
					} else {
						this.font.drawText(graphics, this.primaryText, textX + labelShift, this.top + textDrop, 20);
						if (this.hint2 != null) {
							int hintX = textX + labelShift + (this.font.measureText(this.primaryText) + 2);
							String hintText = this.hint2;
							if (this.subtextFlag) {
								this.top += -1 + this.font.getTextHeight();
								hintX = textX + labelShift;
								// A split hint drops to its own line without its first two and
								// last two characters; shorter than 4 characters it stays whole.
								if (this.hint2.length() >= 4) {
									hintText = this.hint2.substring(2, this.hint2.length() - 2);
								}
							}

							this.font.setAlignment(0);
							this.font.drawText(graphics, hintText, hintX, this.top + textDrop, 20);
						}
					}
				} else {
					String fitted = TextAndMediaUtil.truncateToFit(this.primaryText, this.font, maxWidth, 1);
					this.font.drawText(graphics, fitted, textX, this.top, 20);
				}
			} else {
				this.font.setAlignment(1);
				if (highlighted) {
					this.font.setColor(0);
				} else {
					this.font.setColor(Colors.colorNavy);
				}

				int textWidth = this.drawText(graphics, this.primaryText, textX, this.top, maxWidth);
				if (this.extraText != null && textWidth != -1) {
					this.font.setAlignment(0);
					this.font.setColor(0);
					this.drawTextAt(graphics, this.extraText, textX + textWidth + 3, this.top, maxWidth - textWidth - 3);
				}
			}

			this.font.setAlignment(savedAlignment);
			this.font.setColor(0);
			this.top += this.font.getTextHeight();
		}

		this.font.setSizeIndex(0);
		// Kind 1 draws secondary text then the value; kind 2 draws the value first, then secondary
		// text and subFooter.
		if (this.itemKind == 1) {
			if (this.secondaryText != null) {
				savedAlignment = this.font.getAlignment();
				this.font.setAlignment(0);
				this.drawSecondary(graphics, textX, this.top, maxWidth);
				this.top += this.font.getTextHeight();
				this.font.setAlignment(savedAlignment);
			}

			if (this.valueField != null) {
				this.valueField.setPosition(textX, this.top);
				this.valueField.paint(graphics);
				this.top += this.valueField.getHeight();
			}
		} else if (this.itemKind == 2) {
			if (this.valueField != null) {
				if (this.hasCheckbox) {
					// Inside a bubble the value follows the label's inset and 12-pixel drop.
					if (this.checkboxLeft) {
						this.valueField.setPosition(textX + 5 + 2, this.top + textDrop);
					} else {
						this.valueField.setPosition(textX + bubbleX + 5, this.top + textDrop);
					}
				} else {
					this.valueField.setPosition(textX, this.top);
				}

				this.valueField.paint(graphics);
				this.top += this.valueField.getHeight();
			}

			if (this.secondaryText != null) {
				savedAlignment = this.font.getAlignment();
				this.font.setAlignment(0);
				this.drawSecondary(graphics, textX, this.top, maxWidth);
				this.top += this.font.getTextHeight();
				this.font.setAlignment(savedAlignment);
			}

			if (this.subFooter != null) {
				savedAlignment = this.font.getAlignment();
				this.font.setAlignment(0);
				this.font.drawText(graphics, this.subFooter, textX, this.top, 20);
				this.top += this.font.getTextHeight();
				this.font.setAlignment(savedAlignment);
			}
		}

		if (this.hasImage && this.icon != null) {
			graphics.drawImage(this.icon, imageX, imageY, 20);
			if (highlighted) {
				BoxPainter.drawIconFrame(graphics, bgColorDark, imageX, imageY, TextAndMediaUtil.iconWidth,
						TextAndMediaUtil.iconHeight, true);
			} else {
				BoxPainter.drawIconFrame(graphics, this.currentColor, imageX, imageY, TextAndMediaUtil.iconWidth,
						TextAndMediaUtil.iconHeight, true);
			}
		}

		if (this.animated) {
			if (!this.useFrames) {
				// Strip sprites are drawn from textX at the current top, after all text; the rest
				// frame is restored afterwards.
				int frameX = textX;
				for (int frame = 0; frame < this.frameCount; ++frame) {
					if (frame == this.frameIndex) {
						this.sprite.setFrame(frame + this.frameCount);
					} else {
						this.sprite.setFrame(frame);
					}

					((Layer) this.sprite).setPosition(frameX, this.top);
					this.sprite.paint(graphics);
					frameX += this.frameWidth;
				}

				this.sprite.setFrame(this.frameStart);
			} else {
				int frameX = textX;
				this.sprite.setFrame(this.frameIndex);
				((Layer) this.sprite).setPosition(frameX, this.top);
				this.sprite.paint(graphics);
			}
		}

		this.font.setColor(savedTextColor);
		this.font.setSizeIndex(savedSize);
		this.font.setAlignment(savedAlignment);
		graphics.setColor(savedColor);
	}

	/**
	 * Draws text through Dialog.drawText, checked against its wrapped width. It returns that width
	 * when the text fit and -1 when it was truncated to maxWidth, and callers append extra text
	 * only on a non-negative result.
	 */
	private int drawText(Graphics graphics, String text, int x, int y, int maxWidth) {
		int drawnWidth = -1;
		int textWidth;
		if ((textWidth = this.font.measureWrappedWidth(text)) <= maxWidth) {
			Dialog.drawText(graphics, text, x, y, this.font, false);
			drawnWidth = textWidth;
		} else {
			Dialog.drawText(graphics, TextAndMediaUtil.truncateToFit(text, this.font, maxWidth, 1), x, y, this.font, false);
		}

		return drawnWidth;
	}

	/**
	 * Like drawTextAt but with a given font; used for the kind 13 bars so the label font can
	 * differ from the row's font.
	 */
	private static int drawTextWithFont(Graphics graphics, String text, int x, int y, int maxWidth, FontManager textFont) {
		int drawnWidth = -1;
		int textWidth;
		if ((textWidth = textFont.measureText(text)) <= maxWidth) {
			textFont.drawText(graphics, text, x, y, 20);
			drawnWidth = textWidth;
		} else {
			textFont.drawText(graphics, TextAndMediaUtil.truncateToFit(text, textFont, maxWidth, 1), x, y, 20);
		}

		return drawnWidth;
	}

	/**
	 * Draws through the font directly, checked against the single-line width; returns the width,
	 * or -1 after truncating to maxWidth.
	 */
	private int drawTextAt(Graphics graphics, String text, int x, int y, int maxWidth) {
		int drawnWidth = -1;
		int textWidth;
		if ((textWidth = this.font.measureText(text)) <= maxWidth) {
			this.font.drawText(graphics, text, x, y, 20);
			drawnWidth = textWidth;
		} else {
			String fitted = TextAndMediaUtil.truncateToFit(text, this.font, maxWidth, 1);
			this.font.drawText(graphics, fitted, x, y, 20);
		}

		return drawnWidth;
	}

	/**
	 * When the text is too wide, it is replaced by TextAndMediaUtil.trimLastWordSuffix(text) and
	 * drawn without a second width check; the result is then -1.
	 */
	private int drawTextShortened(Graphics graphics, String text, int x, int y, int maxWidth) {
		int drawnWidth = -1;
		int textWidth;
		if ((textWidth = this.font.measureText(text)) <= maxWidth) {
			this.font.drawText(graphics, text, x, y, 20);
			drawnWidth = textWidth;
		} else {
			String trimmed = TextAndMediaUtil.trimLastWordSuffix(text);
			this.font.drawText(graphics, trimmed, x, y, 20);
		}

		return drawnWidth;
	}

	/**
	 * Draws secondaryText whole when it fits maxWidth, otherwise truncated to fit.
	 */
	private void drawSecondary(Graphics graphics, int x, int y, int maxWidth) {
		if (this.font.measureText(this.secondaryText) <= maxWidth) {
			this.font.drawText(graphics, this.secondaryText, x, y, 20);
			return;
		}

		String fitted = TextAndMediaUtil.truncateToFit(this.secondaryText, this.font, maxWidth, 1);
		this.font.drawText(graphics, fitted, x, y, 20);
	}

	/**
	 * Hit-tests the box stored by the last setPosition2 with the current width and height, so it
	 * follows the most recent computeHeight.
	 */
	public final boolean contains(int x, int y) {
		return TextAndMediaUtil.isPointInRect(x, y, this.lastY, this.lastX, this.width, this.height);
	}

}
