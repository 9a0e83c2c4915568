/*
 * Builds and draws a strip of action icons for one target name, with a rounded speech bubble above
 * the strip showing the selected item's label. setOptions fills three parallel arrays (icons,
 * labels, action codes) for a numeric mode and fixes itemCount and selectedIndex. selectPrevious
 * and selectNext move the selection, and currentAction returns the code paired with it. paint
 * draws the frame and bubble, then drawItems lays out icons centred on the selection and records
 * the highlighted box in lastX and lastY for hitsSelected. setOptions must run before paint or
 * currentAction reflect a mode, and paint must run before hitsSelected sees a real box position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Each instance keeps its own option arrays, but showPhotos and shadowColor are static, so
 * setShowPhotos changes what the next setOptions call of every instance builds.
 */
public final class ActionBubble
{
	/**
	 * Left edge of the strip; setAnchor pins it to 0, and drawItems and paint centre everything on
	 * left + width/2.
	 */
	private int             left;
	/**
	 * Top of the strip, taken from the y argument of setAnchor; icon row, bubble and frame are all
	 * placed relative to it.
	 */
	private int             top;
	/**
	 * Strip width; its midpoint is the x where the bubble tip and the highlighted icon cell are
	 * centred.
	 */
	private int             width;
	/**
	 * Strip height; both layouts place the icon row up from the bottom edge, so raising height
	 * moves icons and bubble down.
	 */
	private int             height = 42;
	private int             textColor = 0x0B8DE3;
	/**
	 * Text painter for the bubble label; paint borrows it, switching size index and colour, and
	 * puts both back before returning.
	 */
	private FontManager     textPainter;
	/**
	 * Index into the parallel arrays of the highlighted item; setOptions and the two select
	 * methods keep it within 0 to itemCount-1, so currentAction and paint can index the arrays
	 * directly.
	 */
	private int             selectedIndex = 0;
	/**
	 * Vertical gap under the icon row: subtracted twice in layout 1 and once in layout 2.
	 */
	private int             padding = 3;
	/**
	 * Recomputed by paint from the selected label's measured width plus 12, so the stored 60 only
	 * matters before the first paint.
	 */
	private int             bubbleWidth  = 60;
	/**
	 * Replaced by paint with the font's text height plus 6 only when smileys are centred or font
	 * mode is 2; otherwise it stays 15.
	 */
	private int             bubbleHeight  = 15;
	/**
	 * Last mode passed to setOptions, or -1 when that mode was unknown; paint draws nothing for
	 * 12, -1 and -2.
	 */
	private int             mode = 0;
	/**
	 * Gates the solid fill, gradient and top line that paint draws before the bubble.
	 */
	private boolean         drawFrame = true;
	/**
	 * Starts at 19 only so the constructor can size the four arrays; after setOptions it is the
	 * number of live entries, and the branches there set it to at most 12, so their writes stay
	 * inside the arrays.
	 */
	private int             itemCount = 19;
	/**
	 * Labels, actions and icons are parallel: entry i of each describes one item. Slots at or
	 * above itemCount can hold leftovers from an earlier mode, but the selection and drawing code
	 * read only slots below itemCount.
	 */
	private String[]        labels = null;
	/**
	 * Code returned by currentAction for each item; setOptions writes one per live slot.
	 */
	private int[]           actions = null;
	/**
	 * Icons as arranged for the current mode; setOptions overwrites entries on every call.
	 */
	private Image[]         icons = null;
	/**
	 * Snapshot of the 19 icon references taken at construction; setOptions reads originals from
	 * here by fixed index, so repeated mode changes never compound the rearrangement of icons.
	 */
	private Image[]         baseIcons = null;
	/**
	 * Name woven into most labels; callers set it before setOptions. An empty or null name makes
	 * hitsSelected return false.
	 */
	public  String          targetName = "";
	/**
	 * Set back to true on every setOptions call; mode 12 and the unknown-mode fallback clear it.
	 * paint skips the bubble and icon row while it is false.
	 */
	public  boolean         visible = true;
	/**
	 * Chooses between the two mirror-rotate transforms applied to the arrow sprite in mode 12.
	 */
	public  boolean         flipped = false;
	/**
	 * Top-left x of the highlighted box from the most recent drawItems call; stays 0 until the
	 * first paint.
	 */
	private int             lastX;
	/**
	 * Top-left y of that box; hitsSelected measures its hit area downward from here.
	 */
	private int             lastY;
	/**
	 * Fill of the highlighted box (inset one pixel inside the border) and of the bubble's inner
	 * layer.
	 */
	private int             backColor  = 0xF0FFD8;
	/**
	 * One-pixel border of the highlighted box, drawn full size before the backColor fill.
	 */
	private int             borderColor = 0xD7E8C7;
	/**
	 * Cell width in the icon row; cells are itemWidth + itemGap apart, 27 pixels with the
	 * defaults.
	 */
	private int             itemWidth  = 24;
	/**
	 * Cell height; icons are centred vertically in it, and layout 2 shortens the highlighted box
	 * by 2.
	 */
	private int             itemHeight = 24;
	private int             itemGap = 3;
	/**
	 * Static colour of the bubble's outer layer, which is one pixel larger than the inner layer
	 * and so shows as an outline.
	 */
	private static int      shadowColor = 0x69A381;
	/**
	 * The two colours handed to BoxPainter.drawGradient for the strip background.
	 */
	private int             gradientTop = 0xEFE457;
	private int             gradientBottom = 0xFEAE31;
	/**
	 * 1 or 2; selects the icon row's y offset, the highlighted box height and the bubble tip size.
	 * setAltLayout sets it to 2.
	 */
	private int             layoutMode = 1;
	/**
	 * Extra touch area below the highlighted box in hitsSelected; with the defaults the hit area
	 * is 24 + 14 = 38 pixels tall.
	 */
	private int             marginY = 14;
	/**
	 * Extra touch area on each side of the highlighted box; with the defaults the hit area is 24 +
	 * 12 + 12 = 48 pixels wide.
	 */
	private int             marginX = 12;
	/**
	 * When false, modes 34, 18 and 19 add a show-photo entry using baseIcons 18, and each of their
	 * lists grows by one item.
	 */
	private static boolean  showPhotos = true;
	/**
	 * Gates the arrow sprite that replaces the highlighted icon in mode 12 inside drawItems.
	 */
	private boolean         hasLayer = true;

	/**
	 * Picks the text painter, fills the 19 starting icon slots and copies them into baseIcons.
	 * Slot positions matter, because setOptions selects baseIcons entries by these fixed indices.
	 */
	public ActionBubble()
	{
		// The text painter is chosen here. paint later reads its text height to size the bubble
		// when TextAndMediaUtil.centeredSmiles is set.
		if(TextAndMediaUtil.centeredSmiles)
			textPainter = FontManager.createWithNative(false);
		else
			textPainter = FontManager.create();
		// All four arrays get 19 slots, the starting itemCount; no mode later uses more than 12.
		actions = new int[itemCount];
		labels = new String[itemCount];
		// Filled with empty strings so no label slot is null before setOptions writes it.
		for(int i=0; i<labels.length; i++){labels[i] = "";}
		icons = new Image[itemCount];
		// Slots 0, 1, 4 and 11 to 18 take icons held by GameScreen; slots 2, 3, 6 and 10 are
		// loaded from resources here.
		icons[0] = GameScreen.blankIcon;
		icons[1] = GameScreen.profileIcon;
		icons[2] = TextAndMediaUtil.loadImageFromPath("/encounter.png");
		icons[3] = TextAndMediaUtil.loadImageFromPath("/mail.png");
		icons[4] = GameScreen.encounterIcon;
		// Slots 5, 7 and 8 reuse slot 0's image and slot 9 reuses slot 6's, so those baseIcons
		// entries are not distinct images.
		icons[5] = icons[0];
		icons[6] = TextAndMediaUtil.loadImageFromPath("/welcome.png");
		icons[7] = icons[0];
		icons[8] = icons[0];
		icons[9] = icons[6];
		icons[10] = TextAndMediaUtil.loadImageFromPath("/mails__minus.png");
		icons[11] = GameScreen.noteIcon;
		icons[12] = GameScreen.mailsHistoryIcon;
		icons[13] = GameScreen.mailErrorIcon;
		icons[14] = GameScreen.smsIcon;
		icons[15] = GameScreen.thumbUpIcon;
		icons[16] = GameScreen.thumbIcon;
		icons[17] = GameScreen.minusIcon;
		icons[18] = GameScreen.userPhotoIcon;

		// The copy runs after every icon slot is filled; copying earlier would capture nulls for
		// the later slots.
		baseIcons = new Image[itemCount];
		for(int i=0; i<baseIcons.length; i++)
		{
			baseIcons[i] = icons[i];
		}
	}

	/**
	 * Static, so it affects every instance; menus already built keep their items until setOptions
	 * runs again.
	 */
	public static void setShowPhotos(boolean val)
	{
		showPhotos = val;
	}

	/**
	 * New width applies to the next paint and to the hit area in hitsSelected; a width change
	 * shifts every cell, since positions are computed from it.
	 */
	public final void setItemWidth(int val)
	{
		itemWidth = val;
	}

	/**
	 * New height applies to the next paint: row y, icon centring and the hit area all read it.
	 */
	public final void setItemHeight(int val)
	{
		itemHeight = val;
	}

	/**
	 * Selects layout 2: with the default sizes the icon row sits 6 pixels lower than in layout 1,
	 * the highlighted box loses 2 pixels of height and the bubble tip shrinks.
	 */
	public final void setAltLayout(int val)
	{
		layoutMode = 2;
	}

	/**
	 * Returns -1 after an unknown mode was passed to setOptions, otherwise the last mode given.
	 */
	public final int getMode()
	{
		return(mode);
	}

	/**
	 * Fills seven items; the caller sets itemCount and selectedIndex first. Labels here use
	 * targetName as is rather than the 15-character shortened name setOptions prepares, so a long
	 * name is cut only later by paint's width check.
	 */
	private void buildOwnerOptions()
	{
		icons[0] = baseIcons[11];
		icons[1] = baseIcons[ 3];
		icons[2] = baseIcons[ 4];
		icons[3] = baseIcons[12];
		icons[4] = baseIcons[10];
		icons[5] = baseIcons[15];
		icons[6] = baseIcons[16];
		labels[0] = ContactCache.giveGiftPrefix + targetName;
		labels[1] = ContactCache.sendMsgPrefix + targetName;
		labels[2] = ContactCache.profileOfPrefix + targetName;
		labels[3] = ContactCache.chatHistoryPrefix + targetName;
		labels[4] = "delete message " + targetName;
		labels[5] = targetName + ", you rock!";
		labels[6] = targetName + ", you suck!";
		actions[0] = 14;
		actions[1] = 15;
		actions[2] = 2;
		actions[3] = 13;
		actions[4] = 16;
		actions[5] = 27;
		actions[6] = 28;
	}

	/**
	 * Six items in the same order as buildOwnerOptions minus its delete entry, with the message
	 * entry carrying code 4 instead of 15; the caller sets itemCount to 6 first.
	 */
	private void buildGuestOptions()
	{
		icons[0] = baseIcons[11];
		icons[1] = baseIcons[ 3];
		icons[2] = baseIcons[ 4];
		icons[3] = baseIcons[12];
		icons[4] = baseIcons[15];
		icons[5] = baseIcons[16];
		labels[0] = ContactCache.giveGiftPrefix + targetName;
		labels[1] = ContactCache.sendMsgPrefix + targetName;
		labels[2] = ContactCache.profileOfPrefix + targetName;
		labels[3] = ContactCache.chatHistoryPrefix + targetName;
		labels[4] = targetName + ", you rock!";
		labels[5] = targetName + ", you suck!";
		actions[0] = 14;
		actions[1] = 4;
		actions[2] = 2;
		actions[3] = 13;
		actions[4] = 27;
		actions[5] = 28;
	}

	/**
	 * Produces the same six icons, labels and codes as buildGuestOptions; modes 33 and 2 call this
	 * one, modes 32, 45 and 1 the other.
	 */
	private void buildCompactOptions()
	{
		icons[0] = baseIcons[11];
		icons[1] = baseIcons[ 3];
		icons[2] = baseIcons[ 4];
		icons[3] = baseIcons[12];
		icons[4] = baseIcons[15];
		icons[5] = baseIcons[16];
		labels[0] = ContactCache.giveGiftPrefix + targetName;
		labels[1] = ContactCache.sendMsgPrefix + targetName;
		labels[2] = ContactCache.profileOfPrefix + targetName;
		labels[3] = ContactCache.chatHistoryPrefix + targetName;
		labels[4] = targetName + ", you rock!";
		labels[5] = targetName + ", you suck!";
		actions[0] = 14;
		actions[1] = 4;
		actions[2] = 2;
		actions[3] = 13;
		actions[4] = 27;
		actions[5] = 28;
	}

	/**
	 * Rebuilds the menu for a mode on each call. select_1 true jumps to the branch's preferred
	 * index; false keeps the current index while it is inside the new itemCount and otherwise
	 * resets it to 0, e.g. index 9 from a 12-item menu becomes 0 in an 8-item one. defaultSel
	 * equal to "1" picks a shorter list in many modes.
	 */
	public final void setOptions(int mode, boolean select_1, String defaultSel)
	{
		// Normalised so the equals("1") checks below cannot dereference null; a null value behaves
		// like any value other than "1".
		if(defaultSel == null) defaultSel = "";

		// Visible again on every call; only mode 12 and the unknown-mode fallback hide it again.
		visible = true;
		// long names are cut for the labels
		String name = targetName;
		// A long name becomes its first 15 characters plus StringTable.getString(0). A 20-character name
		// therefore shows 15 characters and the suffix.
		if(name.length() > 15) name = name.substring(0, 15) + StringTable.getString(0);
		// One if/else chain on mode; each branch sets this.mode, itemCount and the selection, then
		// fills slots 0 to itemCount-1. Branches that hand off to a build helper return right
		// after it.
		if(mode == 42)
		{
			this.mode = mode;
			// Three items, so selection wraps and drawItems shows one neighbour on each side.
			itemCount = 3;
			if(select_1) selectedIndex = 0;
			else
			if(selectedIndex >= itemCount) selectedIndex = 0;
			icons[0] = baseIcons[2];
			labels[0] = ContactCache.encountersWithPrefix + name;
			actions[0] = 24;
			icons[1] = GameScreen.rStiIcon;
			labels[1] = "notes on " + name;
			actions[1] = 36;
			icons[2] = GameScreen.wStiIcon;
			labels[2] = "post a note on " + name;
			actions[2] = 35;
		}
		else
		if(mode == 41)
		{
			this.mode = mode;
			// The welcome entry (action 33) is offered only when GameScreen.fileSender reports it is
			// available. That is why this mode has both a 4-item and a 3-item form.
			if(GameScreen.fileSender.isAvailable())
			{
				itemCount = 4;
				if(select_1)
					selectedIndex = 1;
				else
				if(selectedIndex >= itemCount)
					selectedIndex = 0;
				icons[0] = baseIcons[2];
				labels[0] = ContactCache.encountersWithPrefix + name;
				actions[0] = 24;
				icons[1] = baseIcons[6];
				labels[1] = ContactCache.inviteToMocoPrefix + name;
				actions[1] = 33;
				icons[2] = GameScreen.rStiIcon;
				labels[2] = "notes on " + name;
				actions[2] = 36;
				icons[3] = GameScreen.wStiIcon;
				labels[3] = "post a note on " + name;
				actions[3] = 35;
			}
			else
			{
				itemCount = 3;
				if(select_1)
					selectedIndex = 0;
				else
				if(selectedIndex >= itemCount)
					selectedIndex = 0;
				icons[0] = baseIcons[2];
				labels[0] = ContactCache.encountersWithPrefix + name;
				actions[0] = 24;
				icons[1] = GameScreen.rStiIcon;
				labels[1] = "notes on " + name;
				actions[1] = 36;
				icons[2] = GameScreen.wStiIcon;
				labels[2] = "post a note on " + name;
				actions[2] = 35;
			}
		}
		else
		if(mode == 0)
		{
			// Two items only, so selectPrevious and selectNext clamp instead of wrapping and
			// drawItems uses its fixed three-cells-per-side layout.
			this.mode = mode;
			itemCount = 2;
			if(select_1) selectedIndex = 0;
			else
			if(selectedIndex >= itemCount) selectedIndex = 0;
			icons[0] = baseIcons[2];
			labels[0] = ContactCache.encountersWithPrefix + name;
			actions[0] = 24;
			icons[1] = baseIcons[6];
			labels[1] = ContactCache.inviteToMocoPrefix + name;
			// Same two items as mode 41's first two, but the second entry carries code 3 rather
			// than 33.
			actions[1] = 3;
		}
		else
		if(mode == 32)
		{
			this.mode = mode;
			// With "1" the six guest items replace the eight below and select_1 preselects slot 2.
			if(defaultSel.equals("1"))
			{
				itemCount = 6;
				if(select_1) selectedIndex = 2;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				buildGuestOptions();
				return;
			}
			// Eight items; select_1 lands on slot 3.
			itemCount = 8;
			if(select_1) selectedIndex = 3;
			else
			if(selectedIndex >= itemCount) selectedIndex = 0;
			icons[0] = baseIcons[11];
			icons[1] = baseIcons[14];
			icons[2] = baseIcons[3];
			icons[3] = baseIcons[4];
			icons[4] = baseIcons[12];
			icons[5] = baseIcons[0];
			icons[6] = baseIcons[15];
			icons[7] = baseIcons[16];
			labels[0] = ContactCache.giveGiftPrefix + name;
			labels[1] = ContactCache.sendSmsPrefix + name;
			labels[2] = ContactCache.sendMsgPrefix + name;
			labels[3] = ContactCache.profileOfPrefix + name;
			labels[4] = ContactCache.chatHistoryPrefix + name;
			labels[5] = "add to friends " + name;
			labels[6] = name + ", you rock!";
			labels[7] = name + ", you suck!";
			actions[0] = 14;
			actions[1] = 25;
			actions[2] = 4;
			actions[3] = 2;
			actions[4] = 13;
			actions[5] = 5;
			actions[6] = 27;
			actions[7] = 28;
		}
		else
		if(mode == 45)
		{
			this.mode = mode;
			if(defaultSel.equals("1"))
			{
				itemCount = 6;
				if(select_1) selectedIndex = 2;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				buildGuestOptions();
				return;
			}
			// Three items only; select_1 lands on the unblock entry in slot 1.
			itemCount = 3;
			if(select_1) selectedIndex = 1;
			else
			if(selectedIndex >= itemCount) selectedIndex = 0;
			icons[0] = baseIcons[4];
			labels[0] = ContactCache.profileOfPrefix + name;
			actions[0] = 2;
			icons[1] = baseIcons[0];
			labels[1] = "unblock " + name;
			actions[1] = 39;
			icons[2] = baseIcons[3];
			labels[2] = ContactCache.sendMsgPrefix + name;
			actions[2] = 4;
		}
		else
		if(mode == 1)
		{
			this.mode = mode;
			if(defaultSel.equals("1"))
			{
				itemCount = 6;
				if(select_1) selectedIndex = 2;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				buildGuestOptions();
				return;
			}
			// Moderators get ten items: the common eight spread over slots 0 to 5, 8 and 9, with
			// photo and avatar entries in 6 and 7. Slots are written out of order, but all ten are
			// set before the branch ends.
			if(TextAndMediaUtil.moderator)
			{
				itemCount = 10;
				if(select_1) selectedIndex = 3;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[11];
				icons[1] = baseIcons[14];
				icons[2] = baseIcons[ 3];
				icons[3] = baseIcons[ 4];
				icons[4] = baseIcons[12];
				icons[5] = baseIcons[ 0];
				icons[8] = baseIcons[15];
				icons[9] = baseIcons[16];
				icons[6] = GameScreen.imgChIcon;
				labels[0] = ContactCache.giveGiftPrefix + name;
				labels[1] = ContactCache.sendSmsPrefix + name;
				labels[2] = ContactCache.sendMsgPrefix + name;
				labels[3] = ContactCache.profileOfPrefix + name;
				labels[4] = ContactCache.chatHistoryPrefix + name;
				labels[5] = "add to friends " + name;
				labels[8] = name + ", you rock!";
				labels[9] = name + ", you suck!";
				labels[6] = "change photo " + name;
				actions[0] = 14;
				actions[1] = 25;
				actions[2] = 4;
				actions[3] = 2;
				actions[4] = 13;
				actions[5] = 5;
				actions[8] = 27;
				actions[9] = 28;
				actions[6] = 30;
				icons[7] = baseIcons[17];
				labels[7] = "block avatar " + name;
				actions[7] = 37;
			}
			else
			{
				itemCount = 8;
				if(select_1) selectedIndex = 3;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[11];
				icons[1] = baseIcons[14];
				icons[2] = baseIcons[ 3];
				icons[3] = baseIcons[ 4];
				icons[4] = baseIcons[12];
				icons[5] = baseIcons[ 0];
				icons[6] = baseIcons[15];
				icons[7] = baseIcons[16];
				labels[0] = ContactCache.giveGiftPrefix + name;
				labels[1] = ContactCache.sendSmsPrefix + name;
				labels[2] = ContactCache.sendMsgPrefix + name;
				labels[3] = ContactCache.profileOfPrefix + name;
				labels[4] = ContactCache.chatHistoryPrefix + name;
				labels[5] = "add to friends " + name;
				labels[6] = name + ", you rock!";
				labels[7] = name + ", you suck!";
				actions[0] = 14;
				actions[1] = 25;
				actions[2] = 4;
				actions[3] = 2;
				actions[4] = 13;
				actions[5] = 5;
				actions[6] = 27;
				actions[7] = 28;
			}
		}
		else
		if(mode == 33)
		{
			this.mode = mode;
			if(defaultSel.equals("1"))
			{
				itemCount = 6;
				// The helper runs before the selection here while modes 32, 45 and 1 set the
				// selection first; neither step reads what the other writes, so the order makes no
				// difference.
				buildCompactOptions();
				if(select_1) selectedIndex = 1;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				return;
			}
			// Same layout as mode 1's moderator list except slot 5 offers delete from friends
			// (code 22, baseIcons 1) instead of add (code 5, baseIcons 0).
			if(TextAndMediaUtil.moderator)
			{
				itemCount = 10;
				if(select_1) selectedIndex = 2;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[11];
				icons[1] = baseIcons[14];
				icons[2] = baseIcons[ 3];
				icons[3] = baseIcons[ 4];
				icons[4] = baseIcons[12];
				icons[5] = baseIcons[ 1];
				icons[8] = baseIcons[15];
				icons[9] = baseIcons[16];
				icons[6] = GameScreen.imgChIcon;
				labels[0] = ContactCache.giveGiftPrefix + name;
				labels[1] = ContactCache.sendSmsPrefix + name;
				labels[2] = ContactCache.sendMsgPrefix + name;
				labels[3] = ContactCache.profileOfPrefix + name;
				labels[4] = ContactCache.chatHistoryPrefix + name;
				labels[5] = "delete from friends " + name;
				labels[8] = name + ", you rock!";
				labels[9] = name + ", you suck!";
				labels[6] = "change photo " + name;
				actions[0] = 14;
				actions[1] = 25;
				actions[2] = 4;
				actions[3] = 2;
				actions[4] = 13;
				actions[5] = 22;
				actions[8] = 27;
				actions[9] = 28;
				actions[6] = 30;
				icons[7] = baseIcons[17];
				labels[7] = "block avatar " + name;
				actions[7] = 37;
			}
			else
			{
				itemCount = 8;
				if(select_1) selectedIndex = 2;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[11];
				icons[1] = baseIcons[14];
				icons[2] = baseIcons[ 3];
				icons[3] = baseIcons[ 4];
				icons[4] = baseIcons[12];
				icons[5] = baseIcons[ 1];
				icons[6] = baseIcons[15];
				icons[7] = baseIcons[16];
				labels[0] = ContactCache.giveGiftPrefix + name;
				labels[1] = ContactCache.sendSmsPrefix + name;
				labels[2] = ContactCache.sendMsgPrefix + name;
				labels[3] = ContactCache.profileOfPrefix + name;
				labels[4] = ContactCache.chatHistoryPrefix + name;
				labels[5] = "delete from friends " + name;
				labels[6] = name + ", you rock!";
				labels[7] = name + ", you suck!";
				actions[0] = 14;
				actions[1] = 25;
				actions[2] = 4;
				actions[3] = 2;
				actions[4] = 13;
				actions[5] = 22;
				actions[6] = 27;
				actions[7] = 28;
			}
		}
		else
		if(mode == 2)
		{
			// Every branch of this mode builds exactly what mode 33 builds, including the select_1
			// targets.
			this.mode = mode;
			if(defaultSel.equals("1"))
			{
				itemCount = 6;
				buildCompactOptions();
				if(select_1) selectedIndex = 1;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				return;
			}
			if(TextAndMediaUtil.moderator)
			{
				itemCount = 10;
				if(select_1) selectedIndex = 2;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[11];
				icons[1] = baseIcons[14];
				icons[2] = baseIcons[ 3];
				icons[3] = baseIcons[ 4];
				icons[4] = baseIcons[12];
				icons[5] = baseIcons[ 1];
				icons[8] = baseIcons[15];
				icons[9] = baseIcons[16];
				icons[6] = GameScreen.imgChIcon;
				labels[0] = ContactCache.giveGiftPrefix + name;
				labels[1] = ContactCache.sendSmsPrefix + name;
				labels[2] = ContactCache.sendMsgPrefix + name;
				labels[3] = ContactCache.profileOfPrefix + name;
				labels[4] = ContactCache.chatHistoryPrefix + name;
				labels[5] = "delete from friends " + name;
				labels[8] = name + ", you rock!";
				labels[9] = name + ", you suck!";
				labels[6] = "change photo " + name;
				actions[0] = 14;
				actions[1] = 25;
				actions[2] = 4;
				actions[3] = 2;
				actions[4] = 13;
				actions[5] = 22;
				actions[8] = 27;
				actions[9] = 28;
				actions[6] = 30;
				icons[7] = baseIcons[17];
				labels[7] = "block avatar " + name;
				actions[7] = 37;
			}
			else
			{
				itemCount = 8;
				if(select_1) selectedIndex = 2;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[11];
				icons[1] = baseIcons[14];
				icons[2] = baseIcons[ 3];
				icons[3] = baseIcons[ 4];
				icons[4] = baseIcons[12];
				icons[5] = baseIcons[ 1];
				icons[6] = baseIcons[15];
				icons[7] = baseIcons[16];
				labels[0] = ContactCache.giveGiftPrefix + name;
				labels[1] = ContactCache.sendSmsPrefix + name;
				labels[2] = ContactCache.sendMsgPrefix + name;
				labels[3] = ContactCache.profileOfPrefix + name;
				labels[4] = ContactCache.chatHistoryPrefix + name;
				labels[5] = "delete from friends " + name;
				labels[6] = name + ", you rock!";
				labels[7] = name + ", you suck!";
				actions[0] = 14;
				actions[1] = 25;
				actions[2] = 4;
				actions[3] = 2;
				actions[4] = 13;
				actions[5] = 22;
				actions[6] = 27;
				actions[7] = 28;
			}
		}
		else
		if(mode == 4)
		{
			this.mode = mode;
			// Seven items in an order of their own, with history first; select_1 lands on the
			// message entry at slot 2, which carries code 7 here.
			itemCount = 7;
			if(select_1) selectedIndex = 2;
			else
			if(selectedIndex >= itemCount) selectedIndex = 0;
			icons[0] = baseIcons[12];
			icons[1] = baseIcons[9];
			icons[2] = baseIcons[3];
			icons[3] = baseIcons[8];
			icons[4] = baseIcons[0];
			icons[5] = baseIcons[15];
			icons[6] = baseIcons[16];
			labels[0] = "chat history with " + name;
			labels[1] = "friends " + name;
			labels[2] = ContactCache.sendMsgPrefix + name;
			labels[3] = "know more about " + name;
			labels[4] = "add to friends " + name;
			labels[5] = name + ", you rock!";
			labels[6] = name + ", you suck!";
			actions[0] = 13;
			actions[1] = 6;
			actions[2] = 7;
			actions[3] = 8;
			actions[4] = 5;
			actions[5] = 27;
			actions[6] = 28;
		}
		else
		if(mode == 5)
		{
			this.mode = mode;
			// Fixed labels that do not include the name; only this mode uses baseIcons 7 in slot
			// 2.
			itemCount = 3;
			if(select_1) selectedIndex = 1;
			else
			if(selectedIndex >= itemCount) selectedIndex = 0;
			icons[0] = baseIcons[2];
			icons[1] = baseIcons[4];
			icons[2] = baseIcons[7];
			labels[0] = "show encounters";
			labels[1] = "open discoverer profile";
			labels[2] = "put a note on device";
			actions[0] = 1;
			actions[1] = 9;
			actions[2] = 10;
		}
		else
		if(mode == 13)
		{
			this.mode = mode;
			// Single item, so selectedIndex is forced to 0 whatever select_1 says.
			itemCount = 1;
			selectedIndex = 0;
			icons[0] = baseIcons[3];
			labels[0] = "add a message and send " + name;
			actions[0] = 11;
		}
		else
		if(mode == 6)
		{
			this.mode  = mode;
			// Single item with a fixed label and no name; selection is forced to 0.
			itemCount  = 1;
			selectedIndex = 0;
			icons[0] = baseIcons[3];
			labels[0] = "post ";
			actions[0] = 12;
		}
		else
		if(mode != 27 && mode != 28)
		{
			// 43 and 44 share every list and differ only in the friends entry: 44 offers delete
			// (code 22), 43 add (code 5).
			if(mode == 43 || mode == 44)
			{
				this.mode = mode;
				if(!defaultSel.equals("1"))
				{
					if(TextAndMediaUtil.moderator)
					{
						// Twelve items, the most any mode uses; select_1 lands on slot 5, the
						// profile entry.
						itemCount = 12;
						if(select_1) selectedIndex = 5;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						labels[0] = ContactCache.giveGiftPrefix + name;
						actions[0] = 14;
						icons[1] = baseIcons[14];
						labels[1] = ContactCache.sendSmsPrefix + name;
						actions[1] = 25;
						icons[2] = baseIcons[3];
						labels[2] = ContactCache.sendMsgPrefix + name;
						actions[2] = 15;
						icons[3] = baseIcons[17];
						labels[3] = "block avatar " + name;
						actions[3] = 37;
						icons[4] = GameScreen.imgChIcon;
						labels[4] = "change photo " + name;
						actions[4] = 30;
						icons[5] = baseIcons[4];
						labels[5] = ContactCache.profileOfPrefix + name;
						actions[5] = 2;
						icons[6] = baseIcons[10];
						labels[6] = StringTable.getString(4) + name;
						actions[6] = 16;
						icons[7] = baseIcons[13];
						labels[7] = StringTable.getString(2) + name;
						actions[7] = 17;
						icons[8] = baseIcons[12];
						labels[8] = ContactCache.chatHistoryPrefix + name;
						actions[8] = 13;
						if(mode == 44)
						{
							icons[9] = baseIcons[1];
							labels[9] = "delete from friends " + name;
							actions[9] = 22;
						}
						else
						{
							icons[9] = baseIcons[0];
							labels[9] = "add to friends " + name;
							actions[9] = 5;
						}
						icons[10] = baseIcons[15];
						labels[10] = name + ", you rock!";
						actions[10] = 27;
						icons[11] = baseIcons[16];
						labels[11] = name + ", you suck!";
						actions[11] = 28;
					}
					else
					{
						itemCount = 10;
						if(select_1) selectedIndex = 2;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[14];
						icons[2] = baseIcons[ 3];
						icons[3] = baseIcons[ 4];
						icons[4] = baseIcons[12];
						if(mode == 44)
						{
							icons[5] = baseIcons[1];
							labels[5] = "delete from friends " + name;
							actions[5] = 22;
						}
						else
						{
							icons[5] = baseIcons[0];
							labels[5] = "add to friends " + name;
							actions[5] = 5;
						}
						icons[6] = baseIcons[10];
						icons[7] = baseIcons[13];
						icons[8] = baseIcons[15];
						icons[9] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendSmsPrefix + name;
						labels[2] = ContactCache.sendMsgPrefix + name;
						labels[3] = ContactCache.profileOfPrefix + name;
						labels[4] = ContactCache.chatHistoryPrefix + name;
						labels[6] = StringTable.getString(4) + name;
						labels[7] = StringTable.getString(2) + name;
						labels[8] = name + ", you rock!";
						labels[9] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 25;
						actions[2] = 15;
						actions[3] = 2;
						actions[4] = 13;
						actions[6] = 16;
						actions[7] = 17;
						actions[8] = 27;
						actions[9] = 28;
					}
				}
				else
				{
					// With "1": seven items in buildOwnerOptions order, but labels use the
					// shortened name and slot 4 takes a StringTable prefix.
					itemCount = 7;
					if(select_1) selectedIndex = 1;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[ 3];
					icons[2] = baseIcons[ 4];
					icons[3] = baseIcons[12];
					icons[4] = baseIcons[10];
					icons[5] = baseIcons[15];
					icons[6] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendMsgPrefix + name;
					labels[2] = ContactCache.profileOfPrefix + name;
					labels[3] = ContactCache.chatHistoryPrefix + name;
					labels[4] = StringTable.getString(4) + name;
					labels[5] = name + ", you rock!";
					labels[6] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 15;
					actions[2] = 2;
					actions[3] = 13;
					actions[4] = 16;
					actions[5] = 27;
					actions[6] = 28;
				}
			}
			else
			if(mode == 29 || mode == 30)
			{
				// 29 and 30 build identical lists; only this.mode tells them apart afterwards.
				this.mode = mode;
				if(!defaultSel.equals("1"))
				{
					if(TextAndMediaUtil.moderator)
					{
						// Twelve items with photo and avatar entries at slots 8 and 9, after the
						// two StringTable entries at 6 and 7.
						itemCount = 12;
						if(select_1) selectedIndex = 2;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[14];
						icons[2] = baseIcons[ 3];
						icons[3] = baseIcons[ 4];
						icons[4] = baseIcons[12];
						icons[5] = baseIcons[ 1];
						icons[6] = baseIcons[10];
						icons[7] = baseIcons[13];
						icons[10] = baseIcons[15];
						icons[11] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendSmsPrefix + name;
						labels[2] = ContactCache.sendMsgPrefix + name;
						labels[3] = ContactCache.profileOfPrefix + name;
						labels[4] = ContactCache.chatHistoryPrefix + name;
						labels[5] = "delete from friends " + name;
						labels[6] = StringTable.getString(4) + name;
						labels[7] = StringTable.getString(2) + name;
						labels[10] = name + ", you rock!";
						labels[11] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 25;
						actions[2] = 15;
						actions[3] = 2;
						actions[4] = 13;
						actions[5] = 22;
						actions[6] = 16;
						actions[7] = 17;
						actions[10] = 27;
						actions[11] = 28;
						icons[8] = GameScreen.imgChIcon;
						labels[8] = "change photo " + name;
						actions[8] = 30;
						icons[9] = baseIcons[17];
						labels[9] = "block avatar " + name;
						actions[9] = 37;
					}
					else
					{
						itemCount = 10;
						if(select_1) selectedIndex = 2;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[14];
						icons[2] = baseIcons[ 3];
						icons[3] = baseIcons[ 4];
						icons[4] = baseIcons[12];
						icons[5] = baseIcons[ 1];
						icons[6] = baseIcons[10];
						icons[7] = baseIcons[13];
						icons[8] = baseIcons[15];
						icons[9] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendSmsPrefix + name;
						labels[2] = ContactCache.sendMsgPrefix + name;
						labels[3] = ContactCache.profileOfPrefix + name;
						labels[4] = ContactCache.chatHistoryPrefix + name;
						labels[5] = "delete from friends " + name;
						labels[6] = StringTable.getString(4) + name;
						labels[7] = StringTable.getString(2) + name;
						labels[8] = name + ", you rock!";
						labels[9] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 25;
						actions[2] = 15;
						actions[3] = 2;
						actions[4] = 13;
						actions[5] = 22;
						actions[6] = 16;
						actions[7] = 17;
						actions[8] = 27;
						actions[9] = 28;
					}
				}
				else
				{
					itemCount = 7;
					if(select_1) selectedIndex = 1;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[ 3];
					icons[2] = baseIcons[ 4];
					icons[3] = baseIcons[12];
					icons[4] = baseIcons[10];
					icons[5] = baseIcons[15];
					icons[6] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendMsgPrefix + name;
					labels[2] = ContactCache.profileOfPrefix + name;
					labels[3] = ContactCache.chatHistoryPrefix + name;
					labels[4] = StringTable.getString(4) + name;
					labels[5] = name + ", you rock!";
					labels[6] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 15;
					actions[2] = 2;
					actions[3] = 13;
					actions[4] = 16;
					actions[5] = 27;
					actions[6] = 28;
				}
			}
			else
			if(mode == 7 || mode == 9)
			{
				this.mode = mode;
				// With "1" this is the only branch that hands off to buildOwnerOptions, whose
				// labels use the full targetName.
				if(defaultSel.equals("1"))
				{
					itemCount = 7;
					if(select_1) selectedIndex = 1;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					buildOwnerOptions();
					return;
				}
				if(TextAndMediaUtil.moderator)
				{
					itemCount = 12;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 0];
					icons[6] = baseIcons[10];
					icons[7] = baseIcons[13];
					icons[10] = baseIcons[15];
					icons[11] = baseIcons[16];
					icons[8] = GameScreen.imgChIcon;
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "add to friends " + name;
					labels[6] = StringTable.getString(4) + name;
					labels[7] = StringTable.getString(2) + name;
					labels[10] = name + ", you rock!";
					labels[11] = name + ", you suck!";
					labels[8] = "change photo " + name;
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 15;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 5;
					actions[6] = 16;
					actions[7] = 17;
					actions[10] = 27;
					actions[11] = 28;
					actions[8] = 30;
					icons[9] = baseIcons[17];
					labels[9] = "block avatar " + name;
					actions[9] = 37;
				}
				else
				{
					itemCount = 10;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 0];
					icons[6] = baseIcons[10];
					icons[7] = baseIcons[13];
					icons[8] = baseIcons[15];
					icons[9] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "add to friends " + name;
					labels[6] = StringTable.getString(4) + name;
					labels[7] = StringTable.getString(2) + name;
					labels[8] = name + ", you rock!";
					labels[9] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 15;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 5;
					actions[6] = 16;
					actions[7] = 17;
					actions[8] = 27;
					actions[9] = 28;
				}
			}
			else
			if(mode == 36 || mode == 37)
			{
				this.mode = mode;
				if(defaultSel.equals("1"))
				{
					// With "1": slots 0 and 2 both show baseIcons 11, and slot 2 carries a fixed
					// StringTable label without the name.
					itemCount = 7;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[ 3];
					icons[2] = baseIcons[11];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[15];
					icons[6] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendMsgPrefix + name;
					labels[2] = StringTable.getString(5);
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = name + ", you rock!";
					labels[6] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 15;
					actions[2] = 26;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 27;
					actions[6] = 28;
					return;
				}
				// 36 yields the add entry (code 5, baseIcons 0) in slot 6, 37 the delete entry
				// (code 22, baseIcons 1).
				boolean isFriend = mode != 36;
				itemCount = 9;
				if(select_1) selectedIndex = 3;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[11];
				icons[1] = baseIcons[14];
				icons[2] = baseIcons[ 3];
				icons[3] = baseIcons[11];
				icons[4] = baseIcons[ 4];
				icons[5] = baseIcons[12];
				if(isFriend) icons[6] = baseIcons[1];
				else icons[6] = baseIcons[0];
				icons[7] = baseIcons[15];
				icons[8] = baseIcons[16];
				labels[0] = ContactCache.giveGiftPrefix + name;
				labels[1] = ContactCache.sendSmsPrefix + name;
				labels[2] = ContactCache.sendMsgPrefix + name;
				labels[3] = StringTable.getString(5);
				labels[4] = ContactCache.profileOfPrefix + name;
				labels[5] = ContactCache.chatHistoryPrefix + name;
				if(isFriend) labels[6] = "delete from friends " + name;
				else labels[6] = "add to friends " + name;
				labels[7] = name + ", you rock!";
				labels[8] = name + ", you suck!";
				actions[0] = 14;
				actions[1] = 25;
				actions[2] = 15;
				actions[3] = 26;
				actions[4] = 2;
				actions[5] = 13;
				if(isFriend) actions[6] = 22;
				else actions[6] = 5;
				actions[7] = 27;
				actions[8] = 28;
			}
			else
			if(mode == 31)
			{
				this.mode = mode;
				itemCount = 4;
				// With "1" the count drops to 3 while all four slots are still written, so the
				// fourth item is hidden rather than absent: selection and drawing stop at
				// itemCount.
				if(defaultSel.equals("1")) itemCount = 3;
				if(select_1) selectedIndex = 1;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[11];
				icons[1] = baseIcons[ 3];
				icons[2] = baseIcons[ 4];
				icons[3] = baseIcons[ 1];
				labels[0] = ContactCache.giveGiftPrefix + name;
				labels[1] = ContactCache.sendMsgPrefix + name;
				labels[2] = ContactCache.profileOfPrefix + name;
				labels[3] = "delete from friends " + name;
				actions[0] = 14;
				actions[1] = 15;
				actions[2] = 2;
				actions[3] = 22;
			}
			else
			if(mode == 8)
			{
				this.mode = mode;
				// Add-to-friends counterpart of mode 31's four-item list, with code 5 and
				// baseIcons 0 in slot 3.
				itemCount = 4;
				if(select_1) selectedIndex = 1;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[11];
				icons[1] = baseIcons[ 3];
				icons[2] = baseIcons[ 4];
				icons[3] = baseIcons[ 0];
				labels[0] = ContactCache.giveGiftPrefix + name;
				labels[1] = ContactCache.sendMsgPrefix + name;
				labels[2] = ContactCache.profileOfPrefix + name;
				labels[3] = "add to friends " + name;
				actions[0] = 14;
				actions[1] = 15;
				actions[2] = 2;
				actions[3] = 5;
			}
			else
			if(mode == 10)
			{
				this.mode = mode;
				// Two labels come whole from StringTable; only slot 2 appends the name.
				itemCount = 3;
				if(select_1) selectedIndex = 1;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[11];
				icons[1] = baseIcons[ 3];
				icons[2] = baseIcons[ 4];
				labels[0] = StringTable.getString(6);
				labels[1] = StringTable.getString(7);
				labels[2] = StringTable.getString(8) + name;
				actions[0] = 14;
				actions[1] = 15;
				actions[2] = 18;
			}
			else
			if(mode == 25)
			{
				this.mode = mode;
				// Moderator list follows modes 43/44 in order, but slot 6 gets code 29 and slot 7
				// a board-block entry with its own GameScreen icon.
				if(TextAndMediaUtil.moderator)
				{
					itemCount = 12;
					if(select_1) selectedIndex = 5;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					labels[0] = ContactCache.giveGiftPrefix + name;
					actions[0] = 14;
					icons[1] = baseIcons[14];
					labels[1] = ContactCache.sendSmsPrefix + name;
					actions[1] = 25;
					icons[2] = baseIcons[3];
					labels[2] = ContactCache.sendMsgPrefix + name;
					actions[2] = 4;
					icons[3] = baseIcons[17];
					labels[3] = "block avatar " + name;
					actions[3] = 37;
					icons[4] = GameScreen.imgChIcon;
					labels[4] = "change photo " + name;
					actions[4] = 30;
					icons[5] = baseIcons[4];
					labels[5] = ContactCache.profileOfPrefix + name;
					actions[5] = 2;
					icons[6] = baseIcons[10];
					labels[6] = StringTable.getString(4) + name;
					actions[6] = 29;
					icons[7] = GameScreen.blockBoardIcon;
					labels[7] = "block Board " + name;
					actions[7] = 38;
					icons[8] = baseIcons[12];
					labels[8] = ContactCache.chatHistoryPrefix + name;
					actions[8] = 13;
					icons[9] = baseIcons[0];
					labels[9] = "add to friends " + name;
					actions[9] = 5;
					icons[10] = baseIcons[15];
					labels[10] = name + ", you rock!";
					actions[10] = 27;
					icons[11] = baseIcons[16];
					labels[11] = name + ", you suck!";
					actions[11] = 28;
				}
				else
				{
					itemCount = 8;
					if(select_1) selectedIndex = 3;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 0];
					icons[6] = baseIcons[15];
					icons[7] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "add to friends " + name;
					labels[6] = name + ", you rock!";
					labels[7] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 5;
					actions[6] = 27;
					actions[7] = 28;
				}
			}
			else
			if(mode == 26)
			{
				this.mode = mode;
				// With "1" the guest list is written inline; without it the lists match mode 25's
				// except the friends entry offers delete.
				if(defaultSel.equals("1"))
				{
					itemCount = 6;
					if(select_1) selectedIndex = 1;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[ 3];
					icons[2] = baseIcons[ 4];
					icons[3] = baseIcons[12];
					icons[4] = baseIcons[15];
					icons[5] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendMsgPrefix + name;
					labels[2] = ContactCache.profileOfPrefix + name;
					labels[3] = ContactCache.chatHistoryPrefix + name;
					labels[4] = name + ", you rock!";
					labels[5] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 4;
					actions[2] = 2;
					actions[3] = 13;
					actions[4] = 27;
					actions[5] = 28;
					return;
				}
				if(TextAndMediaUtil.moderator)
				{
					itemCount = 12;
					if(select_1) selectedIndex = 5;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					labels[0] = ContactCache.giveGiftPrefix + name;
					actions[0] = 14;
					icons[1] = baseIcons[14];
					labels[1] = ContactCache.sendSmsPrefix + name;
					actions[1] = 25;
					icons[2] = baseIcons[3];
					labels[2] = ContactCache.sendMsgPrefix + name;
					actions[2] = 4;
					icons[3] = baseIcons[17];
					labels[3] = "block avatar " + name;
					actions[3] = 37;
					icons[4] = GameScreen.imgChIcon;
					labels[4] = "change photo " + name;
					actions[4] = 30;
					icons[5] = baseIcons[4];
					labels[5] = ContactCache.profileOfPrefix + name;
					actions[5] = 2;
					icons[6] = baseIcons[10];
					labels[6] = StringTable.getString(4) + name;
					actions[6] = 29;
					icons[7] = GameScreen.blockBoardIcon;
					labels[7] = "block Board " + name;
					actions[7] = 38;
					icons[8] = baseIcons[12];
					labels[8] = ContactCache.chatHistoryPrefix + name;
					actions[8] = 13;
					icons[9] = baseIcons[1];
					labels[9] = "delete from friends " + name;
					actions[9] = 22;
					icons[10] = baseIcons[15];
					labels[10] = name + ", you rock!";
					actions[10] = 27;
					icons[11] = baseIcons[16];
					labels[11] = name + ", you suck!";
					actions[11] = 28;
				}
				else
				{
					itemCount = 8;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 1];
					icons[6] = baseIcons[15];
					icons[7] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "delete from friends " + name;
					labels[6] = name + ", you rock!";
					labels[7] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 22;
					actions[6] = 27;
					actions[7] = 28;
				}
			}
			else
			if(mode == 22)
			{
				this.mode = mode;
				// defaultSel is not consulted here; the list depends only on the moderator flag.
				if(TextAndMediaUtil.moderator)
				{
					itemCount = 10;
					if(select_1) selectedIndex = 3;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 0];
					icons[8] = baseIcons[15];
					icons[9] = baseIcons[16];
					icons[6] = GameScreen.imgChIcon;
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "add to friends " + name;
					labels[8] = name + ", you rock!";
					labels[9] = name + ", you suck!";
					labels[6] = "change photo " + name;
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 5;
					actions[8] = 27;
					actions[9] = 28;
					actions[6] = 30;
					icons[7] = baseIcons[17];
					labels[7] = "block avatar " + name;
					actions[7] = 37;
				}
				else
				{
					itemCount = 8;
					if(select_1) selectedIndex = 3;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 0];
					icons[6] = baseIcons[15];
					icons[7] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "add to friends " + name;
					labels[6] = name + ", you rock!";
					labels[7] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 5;
					actions[6] = 27;
					actions[7] = 28;
				}
			}
			else
			if(mode == 23)
			{
				this.mode = mode;
				// Every branch builds the same items as mode 21, and select_1 targets match too.
				if(defaultSel.equals("1"))
				{
					itemCount = 6;
					if(select_1) selectedIndex = 1;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[ 3];
					icons[2] = baseIcons[ 4];
					icons[3] = baseIcons[12];
					icons[4] = baseIcons[15];
					icons[5] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendMsgPrefix + name;
					labels[2] = ContactCache.profileOfPrefix + name;
					labels[3] = ContactCache.chatHistoryPrefix + name;
					labels[4] = name + ", you rock!";
					labels[5] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 4;
					actions[2] = 2;
					actions[3] = 13;
					actions[4] = 27;
					actions[5] = 28;
					return;
				}
				if(TextAndMediaUtil.moderator)
				{
					itemCount = 10;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 1];
					icons[8] = baseIcons[15];
					icons[9] = baseIcons[16];
					icons[6] = GameScreen.imgChIcon;
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "delete from friends " + name;
					labels[8] = name + ", you rock!";
					labels[9] = name + ", you suck!";
					labels[6] = "change photo " + name;
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 22;
					actions[8] = 27;
					actions[9] = 28;
					actions[6] = 30;
					icons[7] = baseIcons[17];
					labels[7] = "block avatar " + name;
					actions[7] = 37;
				}
				else
				{
					itemCount = 8;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 1];
					icons[6] = baseIcons[15];
					icons[7] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "delete from friends " + name;
					labels[6] = name + ", you rock!";
					labels[7] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 22;
					actions[6] = 27;
					actions[7] = 28;
				}
			}
			else
			if(mode == 24)
			{
				this.mode = mode;
				// Single profile entry with a fixed StringTable label; selection is forced to 0.
				itemCount = 1;
				selectedIndex = 0;
				icons[0] = baseIcons[4];
				labels[0] = StringTable.getString(9);
				actions[0] = 2;
			}
			else
			if(mode == 20)
			{
				this.mode = mode;
				// Add-to-friends counterpart of mode 21: the friends entry carries code 5 and
				// baseIcons 0, and select_1 picks slot 3 in every branch.
				if(defaultSel.equals("1"))
				{
					itemCount = 6;
					if(select_1) selectedIndex = 3;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[ 3];
					icons[2] = baseIcons[ 4];
					icons[3] = baseIcons[12];
					icons[4] = baseIcons[15];
					icons[5] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendMsgPrefix + name;
					labels[2] = ContactCache.profileOfPrefix + name;
					labels[3] = ContactCache.chatHistoryPrefix + name;
					labels[4] = name + ", you rock!";
					labels[5] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 4;
					actions[2] = 2;
					actions[3] = 13;
					actions[4] = 27;
					actions[5] = 28;
					return;
				}
				if(TextAndMediaUtil.moderator)
				{
					itemCount = 10;
					if(select_1) selectedIndex = 3;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 0];
					icons[8] = baseIcons[15];
					icons[9] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "add to friends " + name;
					labels[8] = name + ", you rock!";
					labels[9] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 5;
					actions[8] = 27;
					actions[9] = 28;
					icons[6] = GameScreen.imgChIcon;
					labels[6] = "change photo " + name;
					actions[6] = 30;
					icons[7] = baseIcons[17];
					labels[7] = "block avatar " + name;
					actions[7] = 37;
				}
				else
				{
					itemCount = 8;
					if(select_1) selectedIndex = 3;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 0];
					icons[6] = baseIcons[15];
					icons[7] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "add to friends " + name;
					labels[6] = name + ", you rock!";
					labels[7] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 5;
					actions[6] = 27;
					actions[7] = 28;
				}
			}
			else
			if(mode == 21)
			{
				this.mode = mode;
				if(defaultSel.equals("1"))
				{
					itemCount = 6;
					if(select_1) selectedIndex = 1;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[ 3];
					icons[2] = baseIcons[ 4];
					icons[3] = baseIcons[12];
					icons[4] = baseIcons[15];
					icons[5] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendMsgPrefix + name;
					labels[2] = ContactCache.profileOfPrefix + name;
					labels[3] = ContactCache.chatHistoryPrefix + name;
					labels[4] = name + ", you rock!";
					labels[5] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 4;
					actions[2] = 2;
					actions[3] = 13;
					actions[4] = 27;
					actions[5] = 28;
					return;
				}
				if(TextAndMediaUtil.moderator)
				{
					itemCount = 10;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 1];
					icons[8] = baseIcons[15];
					icons[9] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "delete from friends " + name;
					labels[8] = name + ", you rock!";
					labels[9] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 22;
					actions[8] = 27;
					actions[9] = 28;
					icons[6] = GameScreen.imgChIcon;
					labels[6] = "change photo " + name;
					actions[6] = 30;
					icons[7] = baseIcons[17];
					labels[7] = "block avatar " + name;
					actions[7] = 37;
				}
				else
				{
					itemCount = 8;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 1];
					icons[6] = baseIcons[15];
					icons[7] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "delete from friends " + name;
					labels[6] = name + ", you rock!";
					labels[7] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 22;
					actions[6] = 27;
					actions[7] = 28;
				}
			}
			else
			if(mode == 35)
			{
				this.mode = mode;
				// Items match mode 21 in every branch; only the select_1 targets differ (2, then 3
				// and 3).
				if(defaultSel.equals("1"))
				{
					itemCount = 6;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[ 3];
					icons[2] = baseIcons[ 4];
					icons[3] = baseIcons[12];
					icons[4] = baseIcons[15];
					icons[5] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendMsgPrefix + name;
					labels[2] = ContactCache.profileOfPrefix + name;
					labels[3] = ContactCache.chatHistoryPrefix + name;
					labels[4] = name + ", you rock!";
					labels[5] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 4;
					actions[2] = 2;
					actions[3] = 13;
					actions[4] = 27;
					actions[5] = 28;
					return;
				}
				if(TextAndMediaUtil.moderator)
				{
					itemCount = 10;
					if(select_1) selectedIndex = 3;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 1];
					icons[8] = baseIcons[15];
					icons[9] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "delete from friends " + name;
					labels[8] = name + ", you rock!";
					labels[9] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 22;
					actions[8] = 27;
					actions[9] = 28;
					icons[6] = GameScreen.imgChIcon;
					labels[6] = "change photo " + name;
					actions[6] = 30;
					icons[7] = baseIcons[17];
					labels[7] = "block avatar " + name;
					actions[7] = 37;
				}
				else
				{
					itemCount = 8;
					if(select_1) selectedIndex = 3;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 1];
					icons[6] = baseIcons[15];
					icons[7] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "delete from friends " + name;
					labels[6] = name + ", you rock!";
					labels[7] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 4;
					actions[3] = 2;
					actions[4] = 13;
					actions[5] = 22;
					actions[6] = 27;
					actions[7] = 28;
				}
			}
			else
			if(mode == 11)
			{
				this.mode = mode;
				// The message and profile entries carry codes 20 and 21 here in place of the 4 and
				// 2 used by the similar modes.
				if(defaultSel.equals("1"))
				{
					itemCount = 6;
					if(select_1) selectedIndex = 1;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[ 3];
					icons[2] = baseIcons[ 4];
					icons[3] = baseIcons[12];
					icons[4] = baseIcons[15];
					icons[5] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendMsgPrefix + name;
					labels[2] = ContactCache.profileOfPrefix + name;
					labels[3] = ContactCache.chatHistoryPrefix + name;
					labels[4] = name + ", you rock!";
					labels[5] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 20;
					actions[2] = 21;
					actions[3] = 13;
					actions[4] = 27;
					actions[5] = 28;
					return;
				}
				if(TextAndMediaUtil.moderator)
				{
					itemCount = 10;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 1];
					icons[8] = baseIcons[15];
					icons[9] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "delete from friends " + name;
					labels[8] = name + ", you rock!";
					labels[9] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 20;
					actions[3] = 21;
					actions[4] = 13;
					actions[5] = 22;
					actions[8] = 27;
					actions[9] = 28;
					icons[6] = GameScreen.imgChIcon;
					labels[6] = "change photo " + name;
					actions[6] = 30;
					icons[7] = baseIcons[17];
					labels[7] = "block avatar " + name;
					actions[7] = 37;
				}
				else
				{
					itemCount = 8;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[14];
					icons[2] = baseIcons[ 3];
					icons[3] = baseIcons[ 4];
					icons[4] = baseIcons[12];
					icons[5] = baseIcons[ 1];
					icons[6] = baseIcons[15];
					icons[7] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendSmsPrefix + name;
					labels[2] = ContactCache.sendMsgPrefix + name;
					labels[3] = ContactCache.profileOfPrefix + name;
					labels[4] = ContactCache.chatHistoryPrefix + name;
					labels[5] = "delete from friends " + name;
					labels[6] = name + ", you rock!";
					labels[7] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 25;
					actions[2] = 20;
					actions[3] = 21;
					actions[4] = 13;
					actions[5] = 22;
					actions[6] = 27;
					actions[7] = 28;
				}
			}
			else
			if(mode == 12)
			{
				// Hidden mode: visible is cleared and paint returns before drawing anything.
				visible = false;
				this.mode = mode;
				itemCount = 1;
				if(select_1) selectedIndex = 0;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[1];
				labels[0] = StringTable.getString(7);
				actions[0] = 0;
			}
			else
			if(mode == 14)
			{
				this.mode = mode;
				// Seven items opening with chat history; slot 2 pairs a StringTable prefix with
				// code 21.
				itemCount = 7;
				if(select_1) selectedIndex = 2;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[12];
				icons[1] = baseIcons[11];
				icons[2] = baseIcons[ 4];
				icons[3] = baseIcons[ 3];
				icons[4] = baseIcons[ 0];
				icons[5] = baseIcons[15];
				icons[6] = baseIcons[16];
				labels[0] = "chat history with " + name;
				labels[1] = ContactCache.giveGiftPrefix + name;
				labels[2] = StringTable.getString(10) + name;
				labels[3] = ContactCache.sendMsgPrefix + name;
				labels[4] = "add to friends " + name;
				labels[5] = name + ", you rock!";
				labels[6] = name + ", you suck!";
				actions[0] = 13;
				actions[1] = 14;
				actions[2] = 21;
				actions[3] = 7;
				actions[4] = 5;
				actions[5] = 27;
				actions[6] = 28;
			}
			else
			if(mode == 15)
			{
				this.mode = mode;
				// Six items; the profile entry uses a StringTable prefix and the message entry
				// code 7.
				itemCount = 6;
				if(select_1) selectedIndex = 1;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[11];
				labels[0] = ContactCache.giveGiftPrefix + name;
				actions[0] = 14;
				icons[1] = baseIcons[4];
				labels[1] = StringTable.getString(11) + name;
				actions[1] = 2;
				icons[2] = baseIcons[3];
				labels[2] = ContactCache.sendMsgPrefix + name;
				actions[2] = 7;
				icons[3] = baseIcons[0];
				labels[3] = "add to friends " + name;
				actions[3] = 5;
				icons[4] = baseIcons[15];
				icons[5] = baseIcons[16];
				labels[4] = name + ", you rock!";
				labels[5] = name + ", you suck!";
				actions[4] = 27;
				actions[5] = 28;
			}
			else
			if(mode == 16)
			{
				this.mode = mode;
				itemCount = 2;
				if(select_1) selectedIndex = 0;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				icons[0] = baseIcons[3];
				labels[0] = ContactCache.sendMsgPrefix + name;
				actions[0] = 7;
				icons[1] = baseIcons[4];
				labels[1] = StringTable.getString(11) + name;
				actions[1] = 2;
			}
			else
			if(mode == 17)
			{
				this.mode = mode;
				itemCount = 1;
				selectedIndex = 0;
				icons[0] = baseIcons[4];
				labels[0] = StringTable.getString(11) + name;
				actions[0] = 2;
			}
			else
			if(mode == 34)
			{
				this.mode = mode;
				itemCount = 5;
				// showPhotos false adds the show-photo entry at slot 2, so the count becomes 6.
				if(!showPhotos) itemCount = 6;
				if(select_1) selectedIndex = 1;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
				if(!showPhotos)
				{
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[ 3];
					icons[2] = baseIcons[18];
					icons[3] = baseIcons[12];
					icons[4] = baseIcons[15];
					icons[5] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendMsgPrefix + name;
					labels[2] = "show photo " + name;
					labels[3] = ContactCache.chatHistoryPrefix + name;
					labels[4] = name + ", you rock!";
					labels[5] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 4;
					actions[2] = 31;
					actions[3] = 13;
					actions[4] = 27;
					actions[5] = 28;
					// Returning here keeps the five-item list below from overwriting the six slots
					// just written.
					return;
				}
				icons[0] = baseIcons[11];
				icons[1] = baseIcons[ 3];
				icons[2] = baseIcons[12];
				labels[0] = ContactCache.giveGiftPrefix + name;
				labels[1] = ContactCache.sendMsgPrefix + name;
				labels[2] = ContactCache.chatHistoryPrefix + name;
				actions[0] = 14;
				actions[1] = 4;
				actions[2] = 13;
				icons[3] = baseIcons[15];
				icons[4] = baseIcons[16];
				labels[3] = name + ", you rock!";
				labels[4] = name + ", you suck!";
				actions[3] = 27;
				actions[4] = 28;
			}
			else
			if(mode == 18)
			{
				this.mode = mode;
				// Four lists: photos hidden or shown, each for moderators or not. Only the
				// non-moderator lists end with a complaint entry (code 34) using baseIcons 17.
				if(!showPhotos)
				{
					if(TextAndMediaUtil.moderator)
					{
						itemCount = 10;
						if(select_1) selectedIndex = 2;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[14];
						icons[2] = baseIcons[ 3];
						icons[3] = baseIcons[18];
						icons[4] = baseIcons[12];
						icons[5] = baseIcons[ 0];
						icons[8] = baseIcons[15];
						icons[9] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendSmsPrefix + name;
						labels[2] = ContactCache.sendMsgPrefix + name;
						labels[3] = "show photo " + name;
						labels[4] = ContactCache.chatHistoryPrefix + name;
						labels[5] = "add to friends " + name;
						labels[8] = name + ", you rock!";
						labels[9] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 25;
						actions[2] = 4;
						actions[3] = 31;
						actions[4] = 13;
						actions[5] = 5;
						actions[8] = 27;
						actions[9] = 28;
						icons[6] = GameScreen.imgChIcon;
						labels[6] = "change photo " + name;
						actions[6] = 30;
						icons[7] = baseIcons[17];
						labels[7] = "block avatar " + name;
						actions[7] = 37;
					}
					else
					{
						itemCount = 9;
						if(select_1) selectedIndex = 2;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[14];
						icons[2] = baseIcons[ 3];
						icons[3] = baseIcons[18];
						icons[4] = baseIcons[12];
						icons[5] = baseIcons[ 0];
						icons[6] = baseIcons[15];
						icons[7] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendSmsPrefix + name;
						labels[2] = ContactCache.sendMsgPrefix + name;
						labels[3] = "show photo " + name;
						labels[4] = ContactCache.chatHistoryPrefix + name;
						labels[5] = "add to friends " + name;
						labels[6] = name + ", you rock!";
						labels[7] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 25;
						actions[2] = 4;
						actions[3] = 31;
						actions[4] = 13;
						actions[5] = 5;
						actions[6] = 27;
						actions[7] = 28;
						icons[8] = baseIcons[17];
						labels[8] = ContactCache.complainPhotoPrefix + name;
						actions[8] = 34;
					}
				}
				else
				{
					if(TextAndMediaUtil.moderator)
					{
						itemCount = 9;
						if(select_1) selectedIndex = 2;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[14];
						icons[2] = baseIcons[ 3];
						icons[3] = baseIcons[12];
						icons[4] = baseIcons[ 0];
						icons[7] = baseIcons[15];
						icons[8] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendSmsPrefix + name;
						labels[2] = ContactCache.sendMsgPrefix + name;
						labels[3] = ContactCache.chatHistoryPrefix + name;
						labels[4] = "add to friends " + name;
						labels[7] = name + ", you rock!";
						labels[8] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 25;
						actions[2] = 4;
						actions[3] = 13;
						actions[4] = 5;
						actions[7] = 27;
						actions[8] = 28;
						icons[5] = GameScreen.imgChIcon;
						labels[5] = "change photo " + name;
						actions[5] = 30;
						icons[6] = baseIcons[17];
						labels[6] = "block avatar " + name;
						actions[6] = 37;
					}
					else
					{
						itemCount = 8;
						if(select_1) selectedIndex = 2;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[14];
						icons[2] = baseIcons[ 3];
						icons[3] = baseIcons[12];
						icons[4] = baseIcons[ 0];
						icons[5] = baseIcons[15];
						icons[6] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendSmsPrefix + name;
						labels[2] = ContactCache.sendMsgPrefix + name;
						labels[3] = ContactCache.chatHistoryPrefix + name;
						labels[4] = "add to friends " + name;
						labels[5] = name + ", you rock!";
						labels[6] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 25;
						actions[2] = 4;
						actions[3] = 13;
						actions[4] = 5;
						actions[5] = 27;
						actions[6] = 28;
						icons[7] = baseIcons[17];
						labels[7] = ContactCache.complainPhotoPrefix + name;
						actions[7] = 34;
					}
				}
			}
			else
			if(mode == 19)
			{
				this.mode = mode;
				// With "1" the lists copy mode 34's two lists exactly, each ending in its own
				// return.
				if(defaultSel.equals("1"))
				{
					itemCount = 5;
					if(!showPhotos) itemCount = 6;
					if(select_1) selectedIndex = 1;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;
					if(!showPhotos)
					{
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[ 3];
						icons[2] = baseIcons[18];
						icons[3] = baseIcons[12];
						icons[4] = baseIcons[15];
						icons[5] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendMsgPrefix + name;
						labels[2] = "show photo " + name;
						labels[3] = ContactCache.chatHistoryPrefix + name;
						labels[4] = name + ", you rock!";
						labels[5] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 4;
						actions[2] = 31;
						actions[3] = 13;
						actions[4] = 27;
						actions[5] = 28;
						return;
					}
					icons[0] = baseIcons[11];
					icons[1] = baseIcons[ 3];
					icons[2] = baseIcons[12];
					icons[3] = baseIcons[15];
					icons[4] = baseIcons[16];
					labels[0] = ContactCache.giveGiftPrefix + name;
					labels[1] = ContactCache.sendMsgPrefix + name;
					labels[2] = ContactCache.chatHistoryPrefix + name;
					labels[3] = name + ", you rock!";
					labels[4] = name + ", you suck!";
					actions[0] = 14;
					actions[1] = 4;
					actions[2] = 13;
					actions[3] = 27;
					actions[4] = 28;
					return;
				}
				// Without "1" the lists mirror mode 18's but offer delete from friends (code 22,
				// baseIcons 1) instead of add.
				if(!showPhotos)
				{
					if(TextAndMediaUtil.moderator)
					{
						itemCount = 10;
						if(select_1) selectedIndex = 2;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[14];
						icons[2] = baseIcons[ 3];
						icons[3] = baseIcons[18];
						icons[4] = baseIcons[12];
						icons[5] = baseIcons[ 1];
						icons[8] = baseIcons[15];
						icons[9] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendSmsPrefix + name;
						labels[2] = ContactCache.sendMsgPrefix + name;
						labels[3] = "show photo " + name;
						labels[4] = ContactCache.chatHistoryPrefix + name;
						labels[5] = "delete from friends " + name;
						labels[8] = name + ", you rock!";
						labels[9] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 25;
						actions[2] = 4;
						actions[3] = 31;
						actions[4] = 13;
						actions[5] = 22;
						actions[8] = 27;
						actions[9] = 28;
						icons[6] = GameScreen.imgChIcon;
						labels[6] = "change photo " + name;
						actions[6] = 30;
						icons[7] = baseIcons[17];
						labels[7] = "block avatar " + name;
						actions[7] = 37;
					}
					else
					{
						itemCount = 9;
						if(select_1) selectedIndex = 2;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[14];
						icons[2] = baseIcons[ 3];
						icons[3] = baseIcons[18];
						icons[4] = baseIcons[12];
						icons[5] = baseIcons[ 1];
						icons[6] = baseIcons[15];
						icons[7] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendSmsPrefix + name;
						labels[2] = ContactCache.sendMsgPrefix + name;
						labels[3] = "show photo " + name;
						labels[4] = ContactCache.chatHistoryPrefix + name;
						labels[5] = "delete from friends " + name;
						labels[6] = name + ", you rock!";
						labels[7] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 25;
						actions[2] = 4;
						actions[3] = 31;
						actions[4] = 13;
						actions[5] = 22;
						actions[6] = 27;
						actions[7] = 28;
						icons[8] = baseIcons[17];
						labels[8] = ContactCache.complainPhotoPrefix + name;
						actions[8] = 34;
					}
				}
				else
				{
					if(TextAndMediaUtil.moderator)
					{
						itemCount = 9;
						if(select_1) selectedIndex = 2;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[14];
						icons[2] = baseIcons[ 3];
						icons[3] = baseIcons[12];
						icons[4] = baseIcons[ 1];
						icons[7] = baseIcons[15];
						icons[8] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendSmsPrefix + name;
						labels[2] = ContactCache.sendMsgPrefix + name;
						labels[3] = ContactCache.chatHistoryPrefix + name;
						labels[4] = "delete from friends " + name;
						labels[7] = name + ", you rock!";
						labels[8] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 25;
						actions[2] = 4;
						actions[3] = 13;
						actions[4] = 22;
						actions[7] = 27;
						actions[8] = 28;
						icons[5] = GameScreen.imgChIcon;
						labels[5] = "change photo " + name;
						actions[5] = 30;
						icons[6] = baseIcons[17];
						labels[6] = "block avatar " + name;
						actions[6] = 37;
					}
					else
					{
						itemCount = 8;
						if(select_1) selectedIndex = 2;
						else
						if(selectedIndex >= itemCount) selectedIndex = 0;
						icons[0] = baseIcons[11];
						icons[1] = baseIcons[14];
						icons[2] = baseIcons[ 3];
						icons[3] = baseIcons[12];
						icons[4] = baseIcons[ 1];
						icons[5] = baseIcons[15];
						icons[6] = baseIcons[16];
						labels[0] = ContactCache.giveGiftPrefix + name;
						labels[1] = ContactCache.sendSmsPrefix + name;
						labels[2] = ContactCache.sendMsgPrefix + name;
						labels[3] = ContactCache.chatHistoryPrefix + name;
						labels[4] = "delete from friends " + name;
						labels[5] = name + ", you rock!";
						labels[6] = name + ", you suck!";
						actions[0] = 14;
						actions[1] = 25;
						actions[2] = 4;
						actions[3] = 13;
						actions[4] = 22;
						actions[5] = 27;
						actions[6] = 28;
						icons[7] = baseIcons[17];
						labels[7] = ContactCache.complainPhotoPrefix + name;
						actions[7] = 34;
					}
				}
			}
			else
			if(mode == -2)
			{
				this.mode = mode;
				// Placeholder single item; paint returns early for -2, so nothing is drawn.
				itemCount = 1;
				selectedIndex = 0;
				icons[0] = baseIcons[3];
				labels[0] = " ";
				actions[0] = 0;
			}
			else
			if(mode == 38)
			{
				this.mode = mode;
				// Single entry with its own GameScreen icon and a fixed StringTable label; code
				// 32.
				itemCount = 1;
				selectedIndex = 0;
				icons[0] = GameScreen.gotoIcon;
				labels[0] = StringTable.getString(12);
				actions[0] = 32;
			}
			else
			{
				// Unknown modes land here: mode becomes -1 and visible false, so paint draws
				// nothing and currentAction returns the 0 stored in slot 0.
				this.mode = -1;
				visible = false;
				itemCount = 1;
				selectedIndex = 0;
				icons[0] = baseIcons[3];
				labels[0] = " ";
				actions[0] = 0;
			}
		}
		else
		{
			// Reached only for modes 27 and 28, which keep their own number in this.mode.
			this.mode = mode;
			if(!defaultSel.equals("1"))
			{
				if(TextAndMediaUtil.moderator)
				{
					// Moderators get the five common entries plus photo and avatar entries at
					// slots 5 and 6.
					itemCount = 7;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;

					icons[0] = baseIcons[13];
					icons[1] = baseIcons[ 1];
					icons[2] = baseIcons[ 4];
					icons[3] = baseIcons[ 0];
					icons[4] = baseIcons[ 3];
					labels[0] = StringTable.getString(2) + name;
					labels[1] = StringTable.getString(3) + name;
					labels[2] = ContactCache.profileOfPrefix + name;
					labels[3] = StringTable.getString(1) + name;
					labels[4] = ContactCache.sendMsgPrefix + name;
					actions[0] = 17;
					actions[1] = 22;
					actions[2] = 2;
					actions[3] = 5;
					actions[4] = 15;

					icons[5] = GameScreen.imgChIcon;
					labels[5] = "change photo " + name;
					actions[5] = 30;

					icons[6] = baseIcons[17];
					labels[6] = "block avatar " + name;
					actions[6] = 37;
				}
				else
				{
					itemCount = 5;
					if(select_1) selectedIndex = 2;
					else
					if(selectedIndex >= itemCount) selectedIndex = 0;

					icons[0] = baseIcons[13];
					icons[1] = baseIcons[ 1];
					icons[2] = baseIcons[ 4];
					icons[3] = baseIcons[ 0];
					icons[4] = baseIcons[ 3];
					labels[0] = StringTable.getString(2) + name;
					labels[1] = StringTable.getString(3) + name;
					labels[2] = ContactCache.profileOfPrefix + name;
					labels[3] = StringTable.getString(1) + name;
					labels[4] = ContactCache.sendMsgPrefix + name;
					actions[0] = 17;
					actions[1] = 22;
					actions[2] = 2;
					actions[3] = 5;
					actions[4] = 15;
				}
			}
			else
			{
				// With "1": two items, so as in mode 0 the selection clamps instead of wrapping.
				icons[0] = baseIcons[4];
				icons[1] = baseIcons[0];
				labels[0] = ContactCache.profileOfPrefix + name;
				labels[1] = StringTable.getString(1) + name;
				actions[0] = 2;
				actions[1] = 5;
				itemCount = 2;
				if(select_1) selectedIndex = 0;
				else
				if(selectedIndex >= itemCount) selectedIndex = 0;
			}
		}
	}

	/**
	 * Affects the icon row position and the frame size on the next paint.
	 */
	public final void setHeight(int val)
	{
		height = val;
	}

	/**
	 * Returns the current strip height as set by setHeight or the default 42.
	 */
	public final int getHeight3()
	{
		return(height);
	}

	public final void setWidth(int val)
	{
		width = val;
	}

	/**
	 * Only y is stored; left is pinned to 0 so the strip starts at the left edge.
	 */
	public final void setAnchor(int x, int y)
	{
		left = 0;
		top = y;
	}

	/**
	 * With 8 items index 0 becomes 7; with 2 items index 0 stays 0, and with 1 item the index
	 * stays 0.
	 */
	public final void selectPrevious()
	{
		selectedIndex--;
		// wraps around only when there are more than two items
		if(itemCount > 2)
		{
			if(selectedIndex < 0) selectedIndex = itemCount-1;
		}
		else
		{
			if(selectedIndex < 0) selectedIndex = 0;
		}
	}

	/**
	 * Mirror of selectPrevious: with 8 items index 7 wraps to 0; with 2 items index 1 stays 1.
	 */
	public final void selectNext()
	{
		selectedIndex++;
		if(itemCount > 2)
		{
			if(selectedIndex >= itemCount) selectedIndex = 0;
		}
		else
		{
			if(selectedIndex >= itemCount) selectedIndex = itemCount-1;
		}
	}

	/**
	 * Relies on selectedIndex being in range, which setOptions and the select methods maintain;
	 * before any setOptions it returns 0 from the freshly created array.
	 */
	public final int currentAction()
	{
		return(actions[selectedIndex]);
	}

	/**
	 * Lays out up to seven cells around the strip's midpoint with the selected item in the centre
	 * cell, boxed by two rounded fills. With at most two items it always reserves three cells per
	 * side and leaves out-of-range cells blank; with more items it narrows to one, two or three
	 * neighbours per side and wraps indices so neighbours continue round the list. Both paths
	 * restore the Graphics colour at the end.
	 */
	private void drawItems(Graphics g)
	{
		int level;
		if(itemCount <= 2)
		{
			int xx,yy,ix,iy;
			int startX;
			int currentColor = g.getColor();
			// level starts three cells left of the selection; negative levels mark empty cells.
			// With selectedIndex 1 the first two cells stay blank and the third draws icon 0.
			level = selectedIndex - 3;
			xx = left + width/2;
			yy = 0;
			if(layoutMode == 1)
			{
				// Row y from the bottom: with the defaults top + 42 - 3 - 24 - 3 = top + 12.
				yy = top + height - padding - itemHeight - padding;
			}
			else
				if(layoutMode == 2)
				{
					// Layout 2 sits lower: 3 + top + 42 - 24 - 3 = top + 18 with the defaults.
					yy = 3 + top + height - itemHeight - padding;
				}
			if(FontManager.mode == 2)
			{
				// In font mode 2 the row rises 6 pixels; paint applies the same shift to the
				// bubble so the tip stays over the row.
				yy -= 6;
			}
			// Leftmost cell x: three full cells plus half a cell left of centre. With left 0,
			// width 240 and the defaults, 120 - 72 - 9 - 12 = 27, so the centre cell starts at 27
			// + 3 * 27 = 108 and spans 108 to 132, centred on 120.
			startX = xx - (itemWidth*3) - itemGap*3 - itemWidth/2;
			for(int k=0; k<3; k++)
			{
				if(level >= 0)
				{
					// Icons are centred in their cell with integer halves; an icon larger than the
					// cell gets a negative offset and overhangs on both sides.
					ix = (itemWidth - icons[level].getWidth())/2;
					iy = (itemHeight - icons[level].getHeight())/2;
					// Anchor 20 is Graphics.TOP | Graphics.LEFT, so the coordinates give the
					// icon's top-left corner.
					g.drawImage(icons[level], startX + ix, yy + iy, 20);
				}
				startX += itemWidth + itemGap;
				level++;
			}
			// After three steps level equals selectedIndex again, so this cell holds the
			// highlighted item.
			ix = (itemWidth - icons[level].getWidth())/2;
			iy = (itemHeight - icons[level].getHeight())/2;
			// In mode 12 the arrow sprite replaces the icon and is centred by its own size
			// instead.
			if(mode == 12 && hasLayer)
			{
				ix = (itemWidth - GameScreen.arrowSprite.getWidth())/2;
				iy = (itemHeight - GameScreen.arrowSprite.getHeight())/2;
			}
			int w = itemWidth;
			int h = itemHeight;
			// Layout 2 trims 2 pixels from the highlighted box height; layout 1 keeps the full
			// cell.
			if(layoutMode == 1)
			{
				w = itemWidth;
				h = itemHeight;
			}
			else
				if(layoutMode == 2)
				{
					w = itemWidth;
					h = itemHeight - 2;
				}
			// Border first at full size, then backColor inset by one pixel on each side, leaving a
			// one-pixel frame.
			BoxPainter.fillRounded(g, borderColor, startX, yy, w, h);
			BoxPainter.fillRounded(g, backColor, startX + 1, yy + 1, w - 2, h - 2);
			// Recorded for hitsSelected, which tests touches against this box until the next paint
			// moves it.
			lastX = startX;
			lastY = yy;
			if(mode == 12)
			{
				if(hasLayer)
				{
					// flipped chooses between the two mirror-rotations so the arrow can face
					// either way.
					if(flipped) GameScreen.arrowSprite.setTransform(Sprite.TRANS_MIRROR_ROT270);
					else GameScreen.arrowSprite.setTransform(Sprite.TRANS_MIRROR_ROT90);
					GameScreen.arrowSprite.setPosition(startX + ix, yy + iy);
					GameScreen.arrowSprite.paint(g);
				}
			}
			else
				g.drawImage(icons[level], startX + ix, yy + iy, 20);
			startX += itemWidth + itemGap;
			level++;
			// Right-hand cells past the last item stay blank; this path never wraps.
			for(int k=0; k<3; k++)
			{
				if(level < itemCount)
				{
					ix = (itemWidth - icons[level].getWidth())/2;
					iy = (itemHeight - icons[level].getHeight())/2;
					g.drawImage(icons[level], startX + ix, yy + iy, 20);
				}
				startX += itemWidth + itemGap;
				level++;
			}
			// Puts back the colour the caller had, since the fills above change it.
			g.setColor(currentColor);
		}
		else
		{
			// Same row geometry as the short path; only the neighbour count and wrapping differ.
			int currentColor = g.getColor();
			int xx,yy,ix,iy;
			int startX;
			xx = left + width/2;
			yy = 0;
			if(layoutMode == 1)
			{
				yy = top + height - padding - itemHeight - padding;
			}
			else
				if(layoutMode == 2)
				{
					yy = 3 + top + height - itemHeight - padding;
				}
			if(FontManager.mode == 2)
			{
				yy -= 6;
			}
			startX = xx - (itemWidth*3) - itemGap*3 - itemWidth/2;
			// number of icons shown on each side of the selected one
			int sideCount = 3;
			// Shifting right keeps the selection in the same centre cell when fewer neighbours are
			// shown: for 3 or 4 items by two cells (54 pixels with defaults) with one neighbour
			// per side, for 5 or 6 items by one cell with two neighbours, otherwise three
			// neighbours.
			if(itemCount == 3 || itemCount == 4)
			{
				startX += (itemWidth + itemGap) << 1;
				sideCount = 1;
			}
			else
			if(itemCount <= 6)
			{
				startX += (itemWidth + itemGap);
				sideCount = 2;
			}
			// level may start negative; negative levels wrap to itemCount + level. With 8 items
			// and index 0, the three left cells show items 5, 6 and 7.
			level = selectedIndex - sideCount;
			for(int k=0; k<sideCount; k++)
			{
				if(level >= 0)
				{
					ix = (itemWidth - icons[level].getWidth())/2;
					iy = (itemHeight - icons[level].getHeight())/2;
					g.drawImage(icons[level], startX + ix, yy + iy, 20);
				}
				else
				{
					int wrapped = itemCount + level;
					if(wrapped >= 0)
					{
						ix = (itemWidth - icons[wrapped].getWidth())/2;
						iy = (itemHeight - icons[wrapped].getHeight())/2;
						g.drawImage(icons[wrapped], startX + ix, yy + iy, 20);
					}
				}
				startX += itemWidth + itemGap;
				level++;
			}
			ix = (itemWidth - icons[level].getWidth())/2;
			iy = (itemHeight - icons[level].getHeight())/2;
			if(mode == 12 && hasLayer)
			{
				ix = (itemWidth - GameScreen.arrowSprite.getWidth())/2;
				iy = (itemHeight - GameScreen.arrowSprite.getHeight())/2;
			}
			int w = itemWidth;
			int h = itemHeight;
			if(layoutMode == 1)
			{
				w = itemWidth;
				h = itemHeight;
			}
			else
				if(layoutMode == 2)
				{
					w = itemWidth;
					h = itemHeight - 2;
				}
			// Same two-layer highlight as the short path, and the same recording of lastX and
			// lastY.
			BoxPainter.fillRounded(g, borderColor, startX, yy, w, h);
			BoxPainter.fillRounded(g, backColor, startX + 1, yy + 1, w - 2, h - 2);
			lastX = startX;
			lastY = yy;
			if(mode == 12)
			{
				if(hasLayer)
				{
					if(flipped) GameScreen.arrowSprite.setTransform(Sprite.TRANS_MIRROR_ROT270);
					else GameScreen.arrowSprite.setTransform(Sprite.TRANS_MIRROR_ROT90);
					GameScreen.arrowSprite.setPosition(startX + ix, yy + iy);
					GameScreen.arrowSprite.paint(g);
				}
			}
			else
			{
				g.drawImage(icons[level], startX + ix, yy + iy, 20);
			}
			startX += itemWidth + itemGap;
			level++;
			for(int k=0; k<sideCount; k++)
			{
				if(level < itemCount)
				{
					ix = (itemWidth - icons[level].getWidth())/2;
					iy = (itemHeight - icons[level].getHeight())/2;
					g.drawImage(icons[level], startX + ix, yy + iy, 20);
				}
				else
				{
					// Past the end the index wraps to the start: with 8 items and index 7 the
					// right cells show items 0, 1 and 2; with 3 items and index 2 the single right
					// cell shows item 0.
					int wrapped = level - itemCount;
					if(wrapped >= 0)
					{
						ix = (itemWidth - icons[wrapped].getWidth())/2;
						iy = (itemHeight - icons[wrapped].getHeight())/2;
						g.drawImage(icons[wrapped], startX + ix, yy + iy, 20);
					}
				}
				startX += itemWidth + itemGap;
				level++;
			}
			// Restores the caller's colour, as the short path does.
			g.setColor(currentColor);
		}
	}

	/**
	 * Draws in three layers: the optional frame and gradient, then the label bubble with its tip,
	 * then the icon row through drawItems. The bubble and icons depend on visible; the frame
	 * depends on drawFrame. The Graphics colour and the text painter's size and colour are
	 * restored before return, so caller state is unchanged.
	 */
	public final void paint(Graphics g)
	{
		// Modes 12, -1 and -2 draw nothing at all, not even the frame.
		if(mode == 12) return;
		if(mode == -1) return;
		if(mode == -2) return;
		int currentColor = g.getColor();
		if(drawFrame)
		{
			int currentMode = mode;
			g.setColor(textColor);
			// The gradient stops 1 pixel short of the bottom, 2 in font mode 2, so the solid fill
			// shows along the bottom edge.
			int bottomInset = 1;
			if(FontManager.mode == 2)
			{
				bottomInset = 2;
			}

			// Solid fill first so the strip is covered even where the gradient leaves its bottom
			// gap.
			g.setColor(0xF1FFD9);
			g.fillRect(left, top, width, height);
			BoxPainter.drawGradient(g, gradientTop, gradientBottom, left, top, width, height - bottomInset, 0);
			g.setColor(0xFFFFFF);
			// White line one pixel above top, just outside the strip rectangle.
			g.drawLine(left, top - 1, left + width, top - 1);
		}
		if(visible)
		{
			Graphics g1 = g;
			ActionBubble bubble = this;
			// Text colour and size index saved here so the bubble text can change them and restore
			// them afterwards.
			int currentTextColor = textPainter.getTextColor();
			int h = bubble.textPainter.getSizeIndex();
			int currentColor3 = g1.getColor();
			int xx = bubble.left + bubble.width/2;
			int yy = 0;

			int arrowSize = 1;
			int bubbleGap = 1;
			int tipOffset = 0;
			if(bubble.layoutMode == 1)
			{
				// Tip y sits one pixel above the layout-1 icon row, top + 11 with defaults. Layout
				// 1 uses a 3-pixel tip, 2-pixel gap and 1-pixel tip offset; layout 2 shrinks these
				// to 1, 1 and 0.
				yy = -1 + bubble.top + bubble.height - bubble.padding - bubble.itemHeight - bubble.padding;
				arrowSize = 3;
				bubbleGap = 2;
				tipOffset = 1;
			}
			else
				if(bubble.layoutMode == 2)
				{
					// The layout-2 tip sits at the same y as the layout-2 icon row, top + 18 with
					// the defaults.
					yy = 3 + bubble.top + bubble.height - bubble.itemHeight - bubble.padding;
					arrowSize = 1;
					bubbleGap = 1;
					tipOffset = 0;
				}
			if(FontManager.mode == 2)
			{
				yy -= 6;
			}
			// Size 8 and indigo hold only while the label is measured and drawn; both are put back
			// afterwards.
			bubble.textPainter.setSizeIndex(8);
			bubble.textPainter.setColor(Colors.colorIndigo);
			int dy = 0;
			// With centred smileys or font mode 2 the bubble height follows the font height plus 6
			// and the text drops 2 pixels; otherwise bubbleHeight keeps its previous value, 15 at
			// first.
			if(TextAndMediaUtil.centeredSmiles)
			{
				dy = 2;
				bubble.bubbleHeight = bubble.textPainter.getTextHeight() + 6;
			}
			if(FontManager.mode == 2)
			{
				dy = 2;
				bubble.bubbleHeight = bubble.textPainter.getTextHeight() + 6;
			}
			// 12 allows 6 pixels of inner padding on each side; the text is drawn 6 pixels in from
			// the bubble's outer left edge.
			bubble.bubbleWidth  = 12 + bubble.textPainter.measureWrappedWidth(bubble.labels[bubble.selectedIndex]);
			String s = bubble.labels[bubble.selectedIndex];
			// shorten the label until the bubble fits
			if(bubble.bubbleWidth > GameScreen.listWidth)
			{
				int l = bubble.labels[bubble.selectedIndex].length();
				do
				{
					// Each pass keeps one character fewer: a 30-character label is first tried as
					// 26 characters plus the StringTable suffix, then 25, and so on until the
					// bubble fits listWidth or l reaches 0.
					s = bubble.labels[bubble.selectedIndex].substring(0, l-4) + StringTable.getString(0);
					bubble.bubbleWidth = 12 + bubble.textPainter.measureWrappedWidth(s);
				}
				while(--l > 0 && bubble.bubbleWidth > GameScreen.listWidth);
			}
			g1.setColor(bubble.backColor);
			// Outer layer centred one pixel left of xx; the inner layer drawn next is inset one
			// pixel on every side, so shadowColor shows only as a one-pixel outline.
			BoxPainter.fillRounded(g1, shadowColor, xx - 1 - (bubble.bubbleWidth/2), yy - bubbleGap - bubble.bubbleHeight, bubble.bubbleWidth, bubble.bubbleHeight);
			// Downward tip under the bubble with its point at (xx, yy + tipOffset); the second
			// triangle, one pixel higher, overlays it to match the inner layer.
			g1.fillTriangle(xx, yy + tipOffset, xx - arrowSize, yy - arrowSize + tipOffset, xx + arrowSize, yy - arrowSize + tipOffset);
			BoxPainter.fillRounded(g1, bubble.backColor, xx + 1 - 1 - (bubble.bubbleWidth/2), yy + 1 - bubbleGap - bubble.bubbleHeight, bubble.bubbleWidth - 2, bubble.bubbleHeight - 2);
			g1.fillTriangle(xx, yy - 1 + tipOffset, xx - arrowSize, yy - arrowSize - 1 + tipOffset, xx + arrowSize, yy - arrowSize - 1 + tipOffset);
			// Text starts dy pixels below the bubble's top edge and 6 pixels in from its outer
			// left edge.
			if(bubble.mode != 12)
				bubble.textPainter.drawText(g1, s, xx - 1 - (bubble.bubbleWidth/2) + 6, yy - bubbleGap - bubble.bubbleHeight + dy, Graphics.TOP | Graphics.LEFT);
			g1.setColor(currentColor3);
			bubble.textPainter.setSizeIndex(h);
			bubble.textPainter.setColor(currentTextColor);
			// drawItems runs last, after the text painter and colour have been restored, so it
			// sees the caller's text painter state.
			drawItems(g);
		}
		g.setColor(currentColor);
	}

	/**
	 * Tests a touch against the highlighted box from the most recent paint, widened by marginX on
	 * both sides and extended by marginY below. With defaults the area is 48 by 38 pixels starting
	 * 12 pixels left of lastX.
	 */
	public final boolean hitsSelected(int x, int y)
	{
		// No name means no selectable target, so touches never count here.
		if(targetName == null) return(false);
		if(targetName.length() == 0) return(false);
		int w = itemWidth + marginX + marginX;
		int h = itemHeight + marginY;
		return(TextAndMediaUtil.isPointInRect(x, y, lastX - marginX, lastY, w, h));
	}

	/**
	 * Whole strip rectangle; unlike hitsSelected it depends neither on a previous paint nor on
	 * targetName.
	 */
	public final boolean hitsWidget(int x, int y)
	{
		return(TextAndMediaUtil.isPointInRect(x, y, left, top, width, height));
	}
}
