/*
 * Turns the action bar's current command and the selected row of a list into changes of
 * GameScreen's shared fields and a new currentScreen value, turns pointer presses and drags into
 * key presses or list touches, and lays out the home panel, the galleries and the menus. Each list
 * handler first calls checkItemAction for block, report and vote commands (which, while adsEnabled
 * is set, also swallows commands outside an allowed set) and only then switches on the command
 * code, copying the row's id, secondary text, tag and label into GameScreen before changing
 * screens. openImageView, openGallery and the note command start server requests whose replies
 * come back through addEntry, onGalleryLoaded and openNotesScreen, which look at currentScreen to
 * decide whether the reply still applies. onPointerPressed sets the anchors that onPointerDragged
 * measures from and onPointerReleased resets, and allocateGallery must run before fillGallery so
 * the image and id arrays match the slot count.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Command, pointer and layout handlers for the screens of {@link GameScreen}.
 *
 * <p>All state shared between screens lives in {@link GameScreen}; this class only keeps
 * the pointer-tracking state and a few gallery helpers of its own.
 */
public final class ScreenActions {
    public static int mode = 1;
    /**
     * Scene selector read only by openImageView: when it is 4, the photo cache is pruned down to
     * the own user and the id "1" right after the profile request is sent.
     */
    public static int sceneCode = 1;
    public static int layoutFlag = 1;

    public static Hashtable cacheTable = new Hashtable();
    public static Hashtable extraTable = new Hashtable();
    public static Hashtable requestTable = new Hashtable();

    /**
     * Text stored through setLastMessage; openGallery uses it as the gallery title when it opens
     * another user's photos.
     */
    private static String lastMessage = "";

    /**
     * Photo count of the viewed user, set through setListSize. openImageView resets it to 0, and
     * openGallery opens another user's gallery only while it is above GameScreen.galleryThreshold,
     * then uses it both as the slot count and as the number of placeholder rows.
     */
    private static int listSize;

    /**
     * Gallery rows as pipe-separated strings, appended through addEntry as a reply arrives.
     * openGallery clears it before each request, onGalleryLoaded and openGallery hand this same
     * Vector (not a copy) to GameScreen.galleryEntries, and openGiftbox reads it from the end, so
     * list row 0 is the entry added last.
     */
    public static Vector entries = new Vector();

    /** Set once the gallery rows for the viewed user have arrived. */
    private static boolean loaded = false;

    /**
     * Step applied to GameScreen.rangeLevel by decreaseSetting and increaseSetting; the volume
     * slider moves by 1 instead.
     */
    private static int scrollStep = 2;

    /** Result of a list's pointer test: {@code [0]} repaint needed, {@code [1]} item activated. */
    private static boolean[] touchFlags = new boolean[2];

    /** Last pointer position for drag delta calculation. */
    private static int lastX;
    /**
     * Together with lastX this anchor moves only when a drag goes past dragThresholdX or
     * dragThresholdY, so farX and farY measure from the last jump rather than from the previous
     * event; presses and releases put it back on the pointer.
     */
    private static int lastY;

    /**
     * True when the latest drag event lies right of lastX; read together with farX to choose
     * between the left and right game-action keys.
     */
    private static boolean movingRight;

    /**
     * Distance in pixels a drag must exceed from lastX or lastY to count as far. At 30, a finger
     * moving 31 pixels sideways sets farX and moves the anchor, which gives one horizontal key
     * press on the screens that look at farX.
     */
    private static int dragThresholdX = 30;
    private static int dragThresholdY = 30;

    /**
     * Swipe anchor, set on press and release and moved each time a swipe fires, so a long drag
     * gives one key press per threshold-sized step. With swipeThresholdY 5, a drag from y 100 to
     * 106 fires (6 > 5) and moves pressY to 106; a following event at 109 gives 3 and fires
     * nothing.
     */
    private static int pressX;
    private static int pressY;

    /**
     * Set by onPointerDragged to true when the new y is at or above pressY, that is when the
     * finger went up the screen, and to false when it went down.
     */
    private static boolean movingDown;

    /**
     * Swipe thresholds in pixels; updateSwipeThreshold replaces both from the range setting, and
     * onPointerDragged uses 5 for the vertical one on screen 49 of device class 5.
     */
    private static int swipeThresholdX = 5;
    private static int swipeThresholdY = 5;

    /**
     * Tap-slop anchor: onPointerDragged moves it to the pointer whenever the pointer leaves it by
     * more than tapSlopX or tapSlopY pixels.
     */
    private static int startX;
    private static int startY;

    private static int tapSlopX = 3;
    private static int tapSlopY = 3;

    /**
     * Divisor in updateSwipeThreshold: the threshold is (rangeMax - value) / scrollDivisor, so
     * rangeMax 50 and a value of 20 give 30 / 5 = 6 pixels.
     */
    private static int scrollDivisor = 5;
    /**
     * Time of the latest updateDateStrings call, in milliseconds since the epoch.
     */
    private static long lastTimeMillis = 0L;

    /**
     * Text relayoutHomePanel puts on the settings button when device class 5 runs with the screen
     * wider than high.
     */
    public static String fallbackText = "";

    /**
     * Settings button text for the same device class when the screen is not wider than high.
     */
    public static String hintText = "";

    /**
     * Drops cached images except those whose keys are in the given table, the own user and "1".
     */
    public static void pruneImageCache(Hashtable keep) {
        // The table passed in is changed in place: the own id and "1" are added to it, so the
        // caller sees both keys afterwards and these two entries are always among those kept.
        keep.put(GameScreen.getUserId(), "");
        keep.put("1", "");
        DataStore.photoCache.updateFrom(keep);
        DataStore.photoCache.removeExpired();
    }

    /**
     * Runs the current command on the selected entry of the inventory tabs.
     */
    public static boolean handlePendingEvent() {
        // Stays false for the commands that only open a form or a dialog (20, 4, 7, 14 and 25), so
        // the caller treats them as not handled even though they ran.
        boolean handled = false;

        // A bar mode of -1 leaves the event to other handlers; returning here also leaves
        // inputPending as it was, since it is cleared only below.
        if (-1 == GameScreen.actionBar.getMode()) {
            return false;
        }

        // Cleared for every command that gets this far; only the profile branch (22) sets it back
        // to true.
        GameScreen.inputPending = false;

        // Tabs 0 and 2 of screen 14 share one dispatch over the list chosen below; tab 1 has its
        // own copy further down that works on listMenuB.
        if (((GameScreen.currentScreen == 14) && (GameScreen.activeTab == 0))
            || ((GameScreen.currentScreen == 14) && (GameScreen.activeTab == 2))) {
            MenuList2 menu = null;

            if (GameScreen.activeTab == 0) {
                menu = GameScreen.listMenuA;
            } else if (GameScreen.activeTab == 2) {
                menu = GameScreen.birthdayList;
            }

            // No list is built for the tab yet, so there is nothing to act on.
            if (null == menu) {
                return false;
            }

            // A negative index means no row is selected; every branch below reads the selected
            // row, so the command is dropped.
            if (menu.activeIndex() < 0) {
                return false;
            }

            // checkItemAction runs block, report and vote commands and, while adsEnabled is set,
            // also returns true for commands it blocks; only when it returns false is the command
            // code examined below.
            if (handled = checkItemAction(menu)) {
                return handled;
            }

            // Commands 20, 4 and 7 open the chat input for the selected row, titled with string 66
            // followed by the row's secondary text.
            if ((20 == GameScreen.actionBar.currentAction())
                || (4 == GameScreen.actionBar.currentAction())
                || (7 == GameScreen.actionBar.currentAction())) {
                if (menu.activeIndex() < 0) {
                    return handled;
                }

                // The chat buffer is emptied and awaitingInput cleared before the form is built,
                // so the new message does not start with the text of an earlier one.
                GameScreen.chatBuffer = "";
                GameScreen.awaitingInput = false;

                InputForm inputForm = new InputForm(GameScreen.appStart);
                // labelStrings slot 3 holds the target id and slot 4 its display text; ownerName2
                // ends up equal to slot 3, the selected id.
                GameScreen.ownerName2 = menu.selectedId();
                GameScreen.labelStrings[4] = menu.selectedSecondary();
                GameScreen.labelStrings[3] = menu.selectedId();
                GameScreen.ownerName2 = GameScreen.labelStrings[3];
                inputForm.setTitle(StringTable.getString(66) + GameScreen.labelStrings[4]);
                inputForm.setDualCommands(true);
                inputForm.disableDefaultAction(false);
                inputForm.setMode(11);
                inputForm.setText("");
                inputForm.show();
            } else if (22 == GameScreen.actionBar.currentAction()) {
                // Command 22 opens the profile screen 32; backScreenId records the screen to
                // return to and defaultScreenId the bar mode in force when it was opened.
                GameScreen.backScreenId = GameScreen.currentScreen;
                GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
                GameScreen.currentName = menu.selectedId();
                GameScreen.textStore = menu.selectedId();
                GameScreen.cachedName = menu.selectedSecondary();
                GameScreen.selectedRowTag = menu.selectedTag();
                GameScreen.labelD = menu.selectedLabel();
                GameScreen.selectedRowIndex = menu.activeIndex();

                // The row whose id is "1" never opens a profile; the selection fields above are
                // already overwritten, but the command counts as not handled.
                if ("1".equals(GameScreen.textStore)) {
                    return false;
                }

                handled = true;
                // Only this branch sets inputPending, marking that the profile screen was entered
                // from a list of screen 14.
                GameScreen.inputPending = true;
                // prepareProfile runs before the two layers are switched on and the screen
                // changes, so screen 32 starts with its data and presets in place.
                GameScreen.prepareProfile();
                GameScreen.backdropLayer.visible = true;
                GameScreen.backdropLayer.setPresetG();
                GameScreen.ambientPanel.visible = true;
                GameScreen.ambientPanel.setPresetI();
                GameScreen.currentScreen = 32;
            } else if (21 == GameScreen.actionBar.currentAction()) {
                // Command 21 opens the image view 43. textStore must hold the row id before
                // openImageView runs, because that method requests the profile of textStore and
                // requests nothing when it is empty.
                handled = true;
                GameScreen.imageReturnScreen = GameScreen.currentScreen;
                GameScreen.returnMode = GameScreen.currentScreen;
                GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
                GameScreen.currentName = menu.selectedId();
                GameScreen.textStore = menu.selectedId();
                GameScreen.cachedName = menu.selectedSecondary();
                GameScreen.selectedRowTag = menu.selectedTag();
                GameScreen.labelD = menu.selectedLabel();
                GameScreen.currentScreen = 43;

                // The row's icon is shown while the full profile loads; openImageView stores it in
                // the photo cache only when it is not null.
                Image theImg = menu.selectedIcon();

                openImageView(theImg);
            } else if (14 == GameScreen.actionBar.currentAction()) {
                // Command 14 starts a gift: the row's name becomes part of giftMessage, so a row
                // named N gives "Gift for N", and openChat continues from the fields set here.
                GameScreen.cachedName = menu.selectedSecondary();
                GameScreen.textStore = menu.selectedId();
                GameScreen.giftMessage = "Gift for " + GameScreen.cachedName;

                ScreenBuilder.openChat();
            } else if ((25 == GameScreen.actionBar.currentAction())) {
                // Command 25 only records the target id and name; checkCooldownAlert decides what
                // happens next.
                GameScreen.textStore = menu.selectedId();
                GameScreen.cachedName = menu.selectedSecondary();

                DateFormatter.checkCooldownAlert();
            } else if ((13 == GameScreen.actionBar.currentAction())) {
                // Command 13 opens the message history, screen 19. The loading message goes up
                // first; returnMode, nextScreenId and nextScreenParam remember where the history
                // was opened from and with which bar mode.
                DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
                GameScreen.returnMode = GameScreen.currentScreen;
                GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
                GameScreen.currentName = menu.selectedId();
                GameScreen.textStore = menu.selectedId();
                GameScreen.cachedName = menu.selectedSecondary();
                GameScreen.selectedRowTag = menu.selectedTag();
                GameScreen.labelD = menu.selectedLabel();
                // Cleared here, so the history screen starts out not ready for the new target.
                GameScreen.historyReady = false;

                String selectedId = menu.selectedId();

                String chatId = selectedId;

                // Only a row with an id switches to screen 19; with a null id the return fields
                // above are already changed, but currentScreen stays as it was and the command
                // counts as not handled.
                if (selectedId != null) {
                    handled = true;

                    GameScreen.nextScreenId = GameScreen.currentScreen;
                    GameScreen.actionTarget = GameScreen.actionBar.targetName;
                    GameScreen.nextScreenParam = GameScreen.actionBar.getMode();

                    GameScreen.currentScreen = 19;
                    // A row made only of separators is split into labelStrings so that no field of
                    // a previous target carries over; slots 3, 4, 6 and 9 are then filled from the
                    // selection.
                    TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", GameScreen.labelStrings);
                    GameScreen.labelStrings[6] = menu.selectedTag();
                    GameScreen.labelStrings[9] = GameScreen.labelD;

                    // A null label is replaced by one space, so slot 9 always holds a string.
                    if (GameScreen.labelStrings[9] == null) {
                        GameScreen.labelStrings[9] = " ";
                    }

                    GameScreen.savedName = chatId;
                    GameScreen.savedTitle = menu.selectedSecondary();
                    GameScreen.ownerName2 = menu.selectedId();
                    GameScreen.cachedOwner = menu.selectedId();
                    GameScreen.labelStrings[3] = GameScreen.ownerName2;
                    GameScreen.labelStrings[4] = menu.selectedSecondary();

                    // The repaint is requested before showMessage starts the history for chatId.
                    GameScreen.requestRepaint();

                    ScreenBuilder.showMessage(chatId);
                }
            }
        } else if (GameScreen.currentScreen == 14 && GameScreen.activeTab == 1) {
            // Tab 1 repeats the dispatch above on listMenuB; unlike tabs 0 and 2 there is no null
            // test, so listMenuB must exist whenever tab 1 of screen 14 is active.
            if (GameScreen.listMenuB.activeIndex() < 0) {
                return false;
            }

            // Same block, report and vote pre-check as for the other tabs; a true result ends the
            // call.
            if (handled = checkItemAction(GameScreen.listMenuB)) {
                return handled;
            }

            if ((20 == GameScreen.actionBar.currentAction())
                || (4 == GameScreen.actionBar.currentAction())
                || (7 == GameScreen.actionBar.currentAction())) {
                if (GameScreen.listMenuB.activeIndex() < 0) {
                    return handled;
                }

                // Same chat input as in the tab 0 and 2 branch, filled from listMenuB's selected
                // row.
                GameScreen.chatBuffer = "";
                GameScreen.awaitingInput = false;

                InputForm inputForm = new InputForm(GameScreen.appStart);
                GameScreen.ownerName2 = GameScreen.listMenuB.selectedId();
                GameScreen.labelStrings[4] = GameScreen.listMenuB.selectedSecondary();
                GameScreen.labelStrings[3] = GameScreen.listMenuB.selectedId();
                GameScreen.ownerName2 = GameScreen.labelStrings[3];
                inputForm.setTitle(StringTable.getString(66) + GameScreen.labelStrings[4]);
                inputForm.setDualCommands(true);
                inputForm.disableDefaultAction(false);
                inputForm.setMode(11);
                inputForm.setText("");
                inputForm.show();
            } else if (22 == GameScreen.actionBar.currentAction()) {
                GameScreen.backScreenId = GameScreen.currentScreen;
                GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
                GameScreen.currentName = GameScreen.listMenuB.selectedId();
                GameScreen.textStore = GameScreen.listMenuB.selectedId();
                GameScreen.cachedName = GameScreen.listMenuB.selectedSecondary();
                GameScreen.selectedRowTag = GameScreen.listMenuB.selectedTag();
                GameScreen.labelD = GameScreen.listMenuB.selectedLabel();
                GameScreen.selectedRowIndex = GameScreen.listMenuB.activeIndex();

                // Rows with id "1" are refused here too, after the selection fields have been
                // copied.
                if ("1".equals(GameScreen.textStore)) {
                    return false;
                }

                handled = true;
                // inputPending marks that the profile was opened from screen 14, as in the branch
                // above.
                GameScreen.inputPending = true;
                GameScreen.prepareProfile();
                GameScreen.backdropLayer.visible = true;
                GameScreen.backdropLayer.setPresetG();
                GameScreen.ambientPanel.visible = true;
                GameScreen.ambientPanel.setPresetI();
                GameScreen.currentScreen = 32;
            } else if (21 == GameScreen.actionBar.currentAction()) {
                handled = true;
                GameScreen.imageReturnScreen = GameScreen.currentScreen;
                GameScreen.returnMode = GameScreen.currentScreen;
                GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
                GameScreen.currentName = GameScreen.listMenuB.selectedId();
                GameScreen.textStore = GameScreen.listMenuB.selectedId();
                GameScreen.cachedName = GameScreen.listMenuB.selectedSecondary();
                GameScreen.selectedRowTag = GameScreen.listMenuB.selectedTag();
                GameScreen.labelD = GameScreen.listMenuB.selectedLabel();
                GameScreen.currentScreen = 43;

                // The listMenuB icon goes to openImageView, which requests the profile of the
                // textStore set just above.
                Image theImg = GameScreen.listMenuB.selectedIcon();

                openImageView(theImg);
            } else if (14 == GameScreen.actionBar.currentAction()) {
                GameScreen.cachedName = GameScreen.listMenuB.selectedSecondary();
                GameScreen.textStore = GameScreen.listMenuB.selectedId();
                GameScreen.giftMessage = "Gift for " + GameScreen.cachedName;

                ScreenBuilder.openChat();
            } else if ((25 == GameScreen.actionBar.currentAction())) {
                GameScreen.textStore = GameScreen.listMenuB.selectedId();
                GameScreen.cachedName = GameScreen.listMenuB.selectedSecondary();

                DateFormatter.checkCooldownAlert();
            } else if ((13 == GameScreen.actionBar.currentAction())) {
                // The history branch for tab 1 follows the same order as above: loading message,
                // return fields, then the history screen 19.
                DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
                GameScreen.returnMode = GameScreen.currentScreen;
                GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
                GameScreen.currentName = GameScreen.listMenuB.selectedId();
                GameScreen.textStore = GameScreen.listMenuB.selectedId();
                GameScreen.cachedName = GameScreen.listMenuB.selectedSecondary();
                GameScreen.selectedRowTag = GameScreen.listMenuB.selectedTag();
                GameScreen.labelD = GameScreen.listMenuB.selectedLabel();
                GameScreen.historyReady = false;

                String selectedId = GameScreen.listMenuB.selectedId();

                String chatId = selectedId;

                // As above, a null id leaves the screen unchanged and handled false.
                if (selectedId != null) {
                    handled = true;

                    GameScreen.nextScreenId = GameScreen.currentScreen;
                    GameScreen.actionTarget = GameScreen.actionBar.targetName;
                    GameScreen.nextScreenParam = GameScreen.actionBar.getMode();

                    GameScreen.currentScreen = 19;
                    // labelStrings is reset from a separator-only row before the listMenuB fields
                    // go into slots 3, 4, 6 and 9.
                    TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", GameScreen.labelStrings);
                    GameScreen.labelStrings[6] = GameScreen.listMenuB.selectedTag();
                    GameScreen.labelStrings[9] = GameScreen.labelD;

                    if (GameScreen.labelStrings[9] == null) {
                        GameScreen.labelStrings[9] = " ";
                    }

                    GameScreen.savedName = chatId;
                    GameScreen.savedTitle = GameScreen.listMenuB.selectedSecondary();
                    GameScreen.ownerName2 = GameScreen.listMenuB.selectedId();
                    GameScreen.cachedOwner = GameScreen.listMenuB.selectedId();
                    GameScreen.labelStrings[3] = GameScreen.ownerName2;
                    GameScreen.labelStrings[4] = GameScreen.listMenuB.selectedSecondary();

                    GameScreen.requestRepaint();

                    ScreenBuilder.showMessage(chatId);
                }
            }
        }
        // True only for the profile (22), image (21) and history (13) commands that switched
        // screens, or when checkItemAction took the command.
        return handled;
    }

    /**
     * Opens the editor for posting a note; a negative caret keeps the default position.
     */
    public static void postNoteDialog(String text, int secondaryValue) {
        // Both flags are cleared before the editor is built.
        ScreenBuilder.noteEditorOpen = false;

        GameScreen.awaitingInput = false;

        // Unlike the chat input elsewhere in this class, the note editor is built with a second
        // argument of 5 and with an extra command.
        InputForm inputForm = new InputForm(GameScreen.appStart, 5);

        inputForm.hasExtraCommand = true;
        // The title names messageText, which handleCurrentEvent sets to the note owner's display
        // text for command 35 before calling here.
        inputForm.setTitle("post a note on " + GameScreen.messageText);
        inputForm.setDualCommands(true);
        // Notes are limited to 140 characters through maxSizeOverride.
        inputForm.maxSizeOverride = 140;
        inputForm.setMode(11);

        // A negative caret keeps the default placement: postNote passes -1, so postNote("hi")
        // shows "hi" with the caret where setText leaves it, while a value of 0 or more goes to
        // setTextWithCaret.
        if (secondaryValue < 0) {
            inputForm.setText(text);
        } else {
            inputForm.setTextWithCaret(text, secondaryValue);
        }

        inputForm.show();
    }

    public static void postNote(String text) {
        // Always passes -1, so the caret is never placed explicitly.
        postNoteDialog(text, -1);
    }

    /**
     * Runs the current command on the selected entry of the given list.
     */
    public static boolean handleIncomingEvent(MenuList2 ml) {
        // A missing list means there is no row for any command to act on.
        if (null == ml) {
            return false;
        }

        // Only -1 is treated as no selection here; other negative values go on to checkItemAction.
        if (-1 == ml.activeIndex()) {
            return false;
        }

        boolean handled;
        // Block, report and vote commands are handled first; a true result ends the dispatch.
        if (handled = checkItemAction(ml)) {
            return handled;
        }

        // Command 22 opens the profile of the selected row, unless the bar mode turns it into a
        // decline below.
        if (22 == GameScreen.actionBar.currentAction()) {
            GameScreen.backScreenId = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = ml.selectedId();
            GameScreen.textStore = ml.selectedId();
            GameScreen.cachedName = ml.selectedSecondary();
            GameScreen.selectedRowTag = ml.selectedTag();
            GameScreen.labelD = ml.selectedLabel();

            // Rows with id "1" never open a profile, and the command stays unhandled.
            if ("1".equals(GameScreen.textStore)) {
                return false;
            }

            handled = true;
            if (27 == GameScreen.defaultScreenId || 28 == GameScreen.defaultScreenId) {
                // "decline" on a friendship request answers it at once: no question to remove a friend
                DataStore.sendRequest("91|22|" + GameScreen.getUserId() + "|" + GameScreen.textStore);
                // The loading text stays up while the decline request goes out; the method returns
                // handled without moving to the profile screen.
                GameScreen.showLoading(ContactCache.sendingDeclineText);
                return handled;
            }
            // Every other bar mode opens screen 32 the same way as the other list handlers.
            GameScreen.prepareProfile();
            GameScreen.backdropLayer.visible = true;
            GameScreen.backdropLayer.setPresetG();
            GameScreen.ambientPanel.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.currentScreen = 32;
        } else if (2 == GameScreen.actionBar.currentAction()) {
            // Command 2 opens the image view 43 with the row's icon while the profile of textStore
            // is requested.
            handled = true;

            GameScreen.imageReturnScreen = GameScreen.currentScreen;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = ml.selectedId();
            GameScreen.textStore = ml.selectedId();
            GameScreen.cachedName = ml.selectedSecondary();
            GameScreen.selectedRowTag = ml.selectedTag();
            GameScreen.labelD = ml.selectedLabel();
            GameScreen.currentScreen = 43;

            Image theImg = ml.selectedIcon();

            openImageView(theImg);
        } else if (5 == GameScreen.actionBar.currentAction()) {
            // Command 5 opens the compose screen 31: composeText is emptied, composeTitle becomes
            // the row's secondary text followed by string 67, and pendingPage remembers the screen
            // to go back to.
            handled = true;

            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = ml.selectedId();
            GameScreen.textStore = ml.selectedId();
            GameScreen.cachedName = ml.selectedSecondary();
            GameScreen.selectedRowTag = ml.selectedTag();
            GameScreen.labelD = ml.selectedLabel();
            GameScreen.composeText = "";
            GameScreen.composeTitle = String.valueOf(ml.selectedSecondary()) + StringTable.getString(67);
            GameScreen.textStore = ml.selectedId();
            // setSelectedText receives the name just stored in cachedName.
            GameScreen.setSelectedText(GameScreen.cachedName = ml.selectedSecondary());

            GameScreen.backdropLayer.setPresetG();
            GameScreen.backdropLayer.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.ambientPanel.visible = true;

            GameScreen.pendingPage = GameScreen.currentScreen;
            GameScreen.currentScreen = 31;
        } else if ((13 == GameScreen.actionBar.currentAction())) {
            // Command 13 opens the history screen 19 as in the other handlers; here the backdrop
            // also gets preset C.
            handled = true;

            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();

            GameScreen.currentName = ml.selectedId();
            GameScreen.textStore = ml.selectedId();
            GameScreen.cachedName = ml.selectedSecondary();
            GameScreen.selectedRowTag = ml.selectedTag();
            GameScreen.labelD = ml.selectedLabel();
            GameScreen.historyReady = false;

            GameScreen.nextScreenId = GameScreen.currentScreen;
            GameScreen.actionTarget = GameScreen.actionBar.targetName;
            GameScreen.nextScreenParam = GameScreen.actionBar.getMode();

            GameScreen.backdropLayer.setPresetC();
            GameScreen.backdropLayer.visible = true;

            GameScreen.currentScreen = 19;

            String chatId = ml.selectedId();
            GameScreen.textStore = ml.selectedId();
            GameScreen.cachedName = ml.selectedSecondary();

            // A separator-only row clears labelStrings before the row's tag, label, id and name go
            // into slots 6, 9, 3 and 4.
            TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", GameScreen.labelStrings);

            GameScreen.labelStrings[6] = ml.selectedTag();
            GameScreen.labelStrings[9] = GameScreen.labelD;

            if (GameScreen.labelStrings[9] == null) {
                GameScreen.labelStrings[9] = " ";
            }

            GameScreen.savedName = chatId;
            GameScreen.savedTitle = ml.selectedSecondary();
            GameScreen.ownerName2 = ml.selectedId();
            GameScreen.cachedOwner = ml.selectedId();
            GameScreen.labelStrings[3] = GameScreen.ownerName2;
            GameScreen.labelStrings[4] = ml.selectedSecondary();

            GameScreen.requestRepaint();

            ScreenBuilder.showMessage(chatId);
        } else if (4 == GameScreen.actionBar.currentAction() || 15 == GameScreen.actionBar.currentAction()) {
            GameScreen.chatBuffer = "";
            GameScreen.awaitingInput = false;

            InputForm inputForm = new InputForm(GameScreen.appStart);
            GameScreen.ownerName2 = ml.selectedId();
            GameScreen.labelStrings[4] = ml.selectedSecondary();
            GameScreen.labelStrings[3] = GameScreen.ownerName2;
            inputForm.setTitle(StringTable.getString(66) + GameScreen.labelStrings[4]);
            inputForm.setDualCommands(true);
            inputForm.disableDefaultAction(false);
            inputForm.setMode(11);
            inputForm.setText("");
            inputForm.show();
        } else if (14 == GameScreen.actionBar.currentAction()) {
            GameScreen.cachedName = ml.selectedSecondary();
            GameScreen.textStore = ml.selectedId();
            GameScreen.giftMessage = "Gift for " + GameScreen.cachedName;

            ScreenBuilder.openChat();
        } else if ((25 == GameScreen.actionBar.currentAction())) {
            GameScreen.textStore = ml.selectedId();
            GameScreen.cachedName = ml.selectedSecondary();

            DateFormatter.checkCooldownAlert();
        } else if (26 == GameScreen.actionBar.currentAction() && GameScreen.currentScreen == 65) {
            openGiftbox(ml);
        } else if (16 == GameScreen.actionBar.currentAction() && GameScreen.currentScreen == 26) {
            deleteMessage(ml);
        }
        return handled;
    }

    /**
     * 26 "open the giftbox" on a row of My gifts (65): the gift it holds, the catalogue row of its
     * name, in the gift view (61) under the sender's comment; Back returns to 65, and FIRE there
     * gives that gift to the sender.
     */
    private static void openGiftbox(MenuList2 ml) {
        // The row is split into fifteen fields: field 1 is matched against the catalogue, fields 2
        // and 3 become the target id and name, and field 4 ends the title.
        String[] gift = new String[15];
        // Rows are read from the end of entries: list row i maps to element size - 1 - i, so with
        // three entries row 0 is element 2, the entry added last.
        TextAndMediaUtil.splitPipeFields15((String) entries.elementAt(entries.size() - 1 - ml.activeIndex()), gift);
        // Every gift group is searched for the catalogue row whose field 2 equals the gift's field
        // 1; the first match opens the gift view and returns, and when nothing matches no field
        // changes.
        for (Enumeration groups = DataStore.giftGroups.elements(); groups.hasMoreElements();) {
            Vector group = (Vector) groups.nextElement();
            for (int i = 0; i < group.size(); i++) {
                // giftFields is shared scratch space; after a search without a match it holds the
                // last catalogue row examined.
                TextAndMediaUtil.splitPipeFields15((String) group.elementAt(i), GameScreen.giftFields);
                if (GameScreen.giftFields[2].equals(gift[1])) {
                    // A fresh one-entry Vector makes the gallery show just this catalogue row,
                    // sized by allocateGallery(1) before fillGallery looks up its thumbnail.
                    GameScreen.galleryEntries = new Vector();
                    GameScreen.galleryEntries.addElement(group.elementAt(i));
                    allocateGallery(1);
                    fillGallery(GameScreen.galleryImages, GameScreen.galleryIds, GameScreen.galleryState,
                        GameScreen.galleryEntries, DataStore.thumbnailCache);
                    // The slot still holding the placeholder means no cached thumbnail was found,
                    // so one is requested under the catalogue row's field 1, the same key
                    // fillGallery looks up.
                    if (GameScreen.galleryImages[0] == GameScreen.placeholderImage) {
                        DataStore.requestThumbnail(GameScreen.giftFields[1]);
                    }
                    // The title joins the sender's name, a colon, field 1 and field 4 of the gift
                    // row.
                    GameScreen.galleryTitle = gift[3] + ": " + gift[1] + " " + gift[4];
                    // Slot 2 is the selected gallery index read by openSelectedGalleryItem, set to
                    // the first entry; slot 3 is set to -1 as in the other gallery openers.
                    GameScreen.galleryState[2] = 0;
                    GameScreen.galleryState[3] = -1;
                    // textStore and cachedName take fields 2 and 3 of the gift row, so a gift
                    // given from screen 61 goes to that user.
                    GameScreen.textStore = gift[2];
                    GameScreen.cachedName = gift[3];
                    // giftReturnScreen keeps the screen the giftbox was opened from, 65, for the
                    // way back.
                    GameScreen.giftReturnScreen = GameScreen.currentScreen;
                    GameScreen.currentScreen = 61;
                    return;
                }
            }
        }
    }

    /**
     * 16 "delete a msg" on the Inbox or Sent (26): the selected message goes on the server and
     * from the list the tab shows.
     */
    private static void deleteMessage(MenuList2 ml) {
        // The row tag is the message id; it is sent to the server and matched against field 7 of
        // the stored rows.
        String id = ml.selectedTag();
        DateFormatter.showPlainMessage(ContactCache.deletingPrefix + ml.selectedLabel() + "\n\n", 0);
        // The delete request carries the own id and the message id; the local list is trimmed
        // right away without waiting for a reply.
        DataStore.sendRequest("91|16|" + GameScreen.getUserId() + "|" + id);
        String[] f = new String[15];
        // The loop runs from the end so removeElementAt does not shift rows that are still to be
        // checked; every row with a matching id is removed, not only the first.
        for (int i = GameScreen.itemList.size() - 1; i >= 0; i--) {
            TextAndMediaUtil.splitPipeFields15((String) GameScreen.itemList.elementAt(i), f);
            if (f[7].equals(id)) {
                // When the tab shows the message lines, the flags and stamps Vectors are trimmed
                // at the same index so the three stay aligned row by row.
                if (GameScreen.itemList == DataStore.messageLines) {
                    DataStore.messageFlags.removeElementAt(i);
                    DataStore.messageStamps.removeElementAt(i);
                }
                GameScreen.itemList.removeElementAt(i);
            }
        }
        // The tab is rebuilt from the trimmed list.
        GameScreen.reloadTab(false, true);
    }

    /**
     * Switches from the note loading dialog to the notes screen once the notes have arrived.
     */
    public static void openNotesScreen() {
        try {
            // Acts only while screen 68 waits in sub mode 3, the state handleCurrentEvent sets for
            // command 36; at any other time the call returns without change.
            if (GameScreen.currentScreen != 68 || GameScreen.subMode != 3) {
                return;
            }

            // The loading screen ends before the screen is swapped and is redrawn afterwards, so
            // no frame is drawn against a half-built notes screen.
            GameScreen.endLoading();
            // subMode and popup are cleared before buildNoteScreen fills the notes shown on screen
            // 67.
            GameScreen.subMode = 0;
            GameScreen.popup = null;
            DateFormatter.buildNoteScreen();
            // Back from the notes leads to screen 25, stored both as returnMode and in
            // screenSlotK.
            GameScreen.returnMode = 25;
            GameScreen.screenSlotK = 25;
            GameScreen.currentScreen = 67;
            // The notes screen is shown without tabs.
            GameScreen.tabsVisible = false;
            GameScreen.requestRepaint();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Runs the current command on the selected entry of the active list.
     */
    public static boolean handleCurrentEvent() {
        // activeMenu2 must exist here; a -1 index means no row is selected.
        if (-1 == GameScreen.activeMenu2.activeIndex()) {
            return false;
        }

        boolean handled;
        if (handled = checkItemAction(GameScreen.activeMenu2)) {
            return handled;
        }

        // Bar modes 41 and 42 run the note, file, invite and item commands further down; of the
        // other modes only 1 and 2 act, with the person commands, and every other mode returns
        // false.
        if (GameScreen.actionBar.getMode() != 41 && GameScreen.actionBar.getMode() != 42) {
            if (GameScreen.actionBar.getMode() == 1 || GameScreen.actionBar.getMode() == 2) {
                // Command 22 opens the profile screen 32 for the selected row, refusing the id
                // "1".
                if (22 == GameScreen.actionBar.currentAction()) {
                    GameScreen.backScreenId = GameScreen.currentScreen;
                    GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
                    GameScreen.currentName = GameScreen.activeMenu2.selectedId();
                    GameScreen.textStore = GameScreen.activeMenu2.selectedId();
                    GameScreen.cachedName = GameScreen.activeMenu2.selectedSecondary();
                    GameScreen.selectedRowTag = GameScreen.activeMenu2.selectedTag();
                    GameScreen.labelD = GameScreen.activeMenu2.selectedLabel();

                    if ("1".equals(GameScreen.textStore)) {
                        return false;
                    }

                    handled = true;
                    GameScreen.prepareProfile();
                    GameScreen.backdropLayer.visible = true;
                    GameScreen.backdropLayer.setPresetG();
                    GameScreen.ambientPanel.visible = true;
                    GameScreen.ambientPanel.setPresetI();
                    GameScreen.currentScreen = 32;
                } else if (2 == GameScreen.actionBar.currentAction()) {
                    // Command 2 opens the image view 43; textStore is set first because
                    // openImageView requests that user's profile.
                    handled = true;
                    GameScreen.imageReturnScreen = GameScreen.currentScreen;
                    GameScreen.returnMode = GameScreen.currentScreen;
                    GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
                    GameScreen.currentName = GameScreen.activeMenu2.selectedId();
                    GameScreen.textStore = GameScreen.activeMenu2.selectedId();
                    GameScreen.cachedName = GameScreen.activeMenu2.selectedSecondary();
                    GameScreen.selectedRowTag = GameScreen.activeMenu2.selectedTag();
                    GameScreen.labelD = GameScreen.activeMenu2.selectedLabel();
                    GameScreen.currentScreen = 43;

                    Image theImg = GameScreen.activeMenu2.selectedIcon();

                    openImageView(theImg);
                } else if (5 == GameScreen.actionBar.currentAction()) {
                    // Command 5 opens the compose screen 31 with an empty text and a title made of
                    // the row's name and string 67.
                    handled = true;
                    GameScreen.returnMode = GameScreen.currentScreen;
                    GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
                    GameScreen.currentName = GameScreen.activeMenu2.selectedId();
                    GameScreen.textStore = GameScreen.activeMenu2.selectedId();
                    GameScreen.cachedName = GameScreen.activeMenu2.selectedSecondary();
                    GameScreen.selectedRowTag = GameScreen.activeMenu2.selectedTag();
                    GameScreen.labelD = GameScreen.activeMenu2.selectedLabel();
                    GameScreen.composeText = "";
                    GameScreen.composeTitle = String.valueOf(GameScreen.activeMenu2.selectedSecondary())
                        + StringTable.getString(67);
                    GameScreen.textStore = GameScreen.activeMenu2.selectedId();
                    GameScreen.setSelectedText(GameScreen.cachedName = GameScreen.activeMenu2.selectedSecondary());
                    GameScreen.backdropLayer.setPresetG();
                    GameScreen.backdropLayer.visible = true;
                    GameScreen.ambientPanel.setPresetI();
                    GameScreen.ambientPanel.visible = true;
                    GameScreen.pendingPage = GameScreen.currentScreen;
                    GameScreen.currentScreen = 31;
                } else if (13 == GameScreen.actionBar.currentAction()) {
                    // Command 13 opens the history screen 19 for the selected row, keeping the
                    // source screen and bar mode for the way back.
                    handled = true;
                    DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
                    GameScreen.returnMode = GameScreen.currentScreen;
                    GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
                    GameScreen.currentName = GameScreen.activeMenu2.selectedId();
                    GameScreen.textStore = GameScreen.activeMenu2.selectedId();
                    GameScreen.cachedName = GameScreen.activeMenu2.selectedSecondary();
                    GameScreen.selectedRowTag = GameScreen.activeMenu2.selectedTag();
                    GameScreen.labelD = GameScreen.activeMenu2.selectedLabel();
                    GameScreen.historyReady = false;
                    GameScreen.nextScreenId = GameScreen.currentScreen;
                    GameScreen.actionTarget = GameScreen.actionBar.targetName;
                    GameScreen.nextScreenParam = GameScreen.actionBar.getMode();
                    GameScreen.backdropLayer.setPresetC();
                    GameScreen.backdropLayer.visible = true;
                    GameScreen.currentScreen = 19;
                    String chatId = GameScreen.activeMenu2.selectedId();
                    GameScreen.textStore = GameScreen.activeMenu2.selectedId();
                    GameScreen.cachedName = GameScreen.activeMenu2.selectedSecondary();
                    TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", GameScreen.labelStrings);
                    GameScreen.labelStrings[6] = GameScreen.activeMenu2.selectedTag();
                    GameScreen.labelStrings[9] = GameScreen.labelD;
                    if (GameScreen.labelStrings[9] == null) {
                        GameScreen.labelStrings[9] = " ";
                    }
                    GameScreen.savedName = chatId;
                    GameScreen.savedTitle = GameScreen.activeMenu2.selectedSecondary();
                    GameScreen.ownerName2 = GameScreen.activeMenu2.selectedId();
                    GameScreen.cachedOwner = GameScreen.activeMenu2.selectedId();
                    GameScreen.labelStrings[3] = GameScreen.ownerName2;
                    GameScreen.labelStrings[4] = GameScreen.activeMenu2.selectedSecondary();
                    GameScreen.requestRepaint();
                    ScreenBuilder.showMessage(chatId);
                } else if (4 == GameScreen.actionBar.currentAction()) {
                    // Command 4 opens the chat input for the selected row; handled stays false.
                    GameScreen.chatBuffer = "";
                    GameScreen.awaitingInput = false;
                    InputForm inputForm = new InputForm(GameScreen.appStart);
                    GameScreen.ownerName2 = GameScreen.activeMenu2.selectedId();
                    GameScreen.labelStrings[4] = GameScreen.activeMenu2.selectedSecondary();
                    GameScreen.labelStrings[3] = GameScreen.ownerName2;
                    inputForm.setTitle(StringTable.getString(66) + GameScreen.labelStrings[4]);
                    inputForm.setDualCommands(true);
                    inputForm.disableDefaultAction(false);
                    inputForm.setMode(11);
                    inputForm.setText("");
                    inputForm.show();
                } else if (14 == GameScreen.actionBar.currentAction()) {
                    // Command 14 builds the gift message from the row's name before openChat.
                    GameScreen.cachedName = GameScreen.activeMenu2.selectedSecondary();
                    GameScreen.textStore = GameScreen.activeMenu2.selectedId();
                    GameScreen.giftMessage = "Gift for " + GameScreen.cachedName;
                    ScreenBuilder.openChat();
                } else if (25 == GameScreen.actionBar.currentAction()) {
                    // Command 25 records the target and leaves the rest to checkCooldownAlert.
                    GameScreen.textStore = GameScreen.activeMenu2.selectedId();
                    GameScreen.cachedName = GameScreen.activeMenu2.selectedSecondary();
                    DateFormatter.checkCooldownAlert();
                }
            }
        } else if (36 == GameScreen.actionBar.currentAction()) {
            // isSelectedFlag tells whether the entry has a note owner; without one a plain message is
            // shown and nothing is requested.
            if (GameScreen.activeMenu2.isSelectedFlag()) {
                // In modes 41 and 42 the note owner comes from selectedValue, not from selectedId.
                GameScreen.noteOwnerId = GameScreen.activeMenu2.selectedValue();
                GameScreen.messageText = GameScreen.activeMenu2.selectedSecondary();
                GameScreen.savedMode = GameScreen.currentScreen;

                // Screen 68 with subMode 3 is the state openNotesScreen waits for before it moves
                // to the notes screen.
                GameScreen.currentScreen = 68;

                DateFormatter.showPlainMessage(ContactCache.loadingText, 0);

                GameScreen.subMode = 3;

                // startLoading and the repaint put the loading dialog on screen before the request
                // goes out.
                GameScreen.startLoading();

                GameScreen.requestRepaint();

                // The request names the note owner followed by the fixed values 10 and 0, joined
                // with pipes.
                String request = "76|" + GameScreen.noteOwnerId + "|" + "10" + "|" + "0";

                MessageReaderThread.clearLog();

                DataStore.sendRequest(request);
            } else {
                // The plain message uses type 18 instead of 0, and no request is made.
                DateFormatter.showPlainMessage("\n\n Nobody left a note here yet \n\n", 18);
                GameScreen.requestRepaint();
            }

            // Command 36 counts as handled in both cases.
            handled = true;
        } else if (35 == GameScreen.actionBar.currentAction()) {
            // Command 35 posts a note for the selected owner: the owner is recorded with
            // addToSeenCache and notifyOnNew is set before the empty editor opens. The command
            // stays unhandled.
            GameScreen.noteOwnerId = GameScreen.activeMenu2.selectedValue();
            GameScreen.messageText = GameScreen.activeMenu2.selectedSecondary();

            TextAndMediaUtil.addToSeenCache(GameScreen.noteOwnerId);

            DataStore.notifyOnNew = true;

            postNoteDialog("", -1);
        } else if (33 == GameScreen.actionBar.currentAction()) {
            // Only when the Bluetooth bridge is available is the file sent; otherwise the
            // command does nothing and is not handled.
            if (GameScreen.fileSender.isAvailable()) {
                // The file goes to the address in selectedValue; the own user id goes into the
                // invitation links.
                String target = GameScreen.activeMenu2.selectedValue();

                String from = GameScreen.getUserId();

                String verb = "send";

                if (GameScreen.gender.equals("m")) {
                    verb = "send";
                } else if (GameScreen.gender.equals("f")) {
                    verb = "send";
                }

                String body;

                // With adsEnabled off and a known own id, the page carries three download links
                // tagged with that id and an introduction with the own nickname; otherwise it
                // holds a single download link.
                if (!TextAndMediaUtil.adsEnabled && from.length() > 0) {
                    String link = "<a href=\"http://m.parlora.example/download?from=" + from
                        + "\">Download Parlora</a>";
                    String link2 = "<a href=\"http://m.parlora.example/download?from=" + from
                        + "\">Parlora mobile application</a>";

                    body
                        = "<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\"> <html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"ru\"> <head> <title> Parlora </title> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /> </head> <body>"
                        + link
                        + "<br />"
                        + "<br />"
                        + "Hi!<br />I am " + GameScreen.nickName + ", it is me " + verb
                        + " this message via Bluetooth, now I am nearby and if you download and install "
                        + link2 + " on your handy we can continue our conversations. <br /><br />"
                        + link
                        + "<br /><br />Parlora - is a free dating and social application. With it's help you can easily make new and interesting friends, always be in touch with your friends and see what they are doing at the moment and also thanks to bluetooth as it's also shows you who is around you and helps you to make more friends at the same time!"
                        + "<br />"
                        + "<br />"
                        + link
                        + "</body> </html>";
                } else {
                    body
                        = "<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\"> <html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"ru\"> <head> <title> Parlora </title> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /> </head> <body> <a href=\"http://m.parlora.example/\"> Download Parlora! </a>  </body> </html>";
                }

                // The page is sent as an .htm file; handled becomes true only when the sender is
                // available and the send has been started.
                GameScreen.fileSender.sendFile(target, "Parlora.htm", body);

                handled = true;
            }
        } else if (3 == GameScreen.actionBar.currentAction()) {
            // Command 3 closes the menu, shows both layers and sends an app invite; it stays
            // unhandled.
            GameScreen.menuLevel = 0;

            GameScreen.menuOpen = false;

            GameScreen.backdropLayer.visible = true;
            GameScreen.ambientPanel.visible = true;

            DateFormatter.sendAppInvite();
        } else if (24 == GameScreen.actionBar.currentAction()) {
            // Command 24 requests an item view: currentName takes selectedValue while textStore
            // takes selectedId, and the name, tag and label fields are emptied.
            handled = true;
            GameScreen.imageReturnScreen = GameScreen.currentScreen;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();

            GameScreen.currentName = GameScreen.activeMenu2.selectedValue();
            GameScreen.textStore = GameScreen.activeMenu2.selectedId();
            GameScreen.cachedName = "";
            GameScreen.selectedRowTag = "";
            GameScreen.labelD = "";
            GameScreen.itemName = GameScreen.activeMenu2.selectedName();
            GameScreen.itemTooltip = GameScreen.activeMenu2.selectedTooltip();

            // The record is the own id, the selected value and the fixed code 9, joined with
            // pipes.
            String record = String.valueOf(GameScreen.getUserId()) + "|" + GameScreen.currentName + "|" + "9";

            DataStore.sendRecord(record);

            // dialogState is set to 4 before the loading dialog starts; saveProfile uses 3 and
            // openImageView 0.
            GameScreen.dialogState = 4;
            GameScreen.showLoading(ContactCache.loadingText);

            GameScreen.startLoading();
        }
        return handled;
    }

    /**
     * Runs the current command on the selected entry of the menu screen.
     */
    public static boolean showMenuEventsForMenu() {
        // Only tab 0 of the menu screen is dispatched; any later tab returns false at once.
        if (GameScreen.activeTab > 0) {
            return false;
        }
        boolean handled;
        // Block, report and vote commands go first; a true result ends the call.
        if (handled = checkItemAction(GameScreen.menuScreen)) {
            return handled;
        }
        // Command 2 closes any sub menus and opens the image view 43 for the selected row.
        if (2 == GameScreen.actionBar.currentAction()) {
            handled = true;
            GameScreen.imageReturnScreen = GameScreen.currentScreen;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.menuScreen.selectedId();
            GameScreen.textStore = GameScreen.menuScreen.selectedId();
            GameScreen.cachedName = GameScreen.menuScreen.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.menuScreen.selectedTag();
            GameScreen.labelD = GameScreen.menuScreen.selectedLabel();
            GameScreen.closeSubMenus();
            GameScreen.currentScreen = 43;
            Image theImg = GameScreen.menuScreen.selectedIcon();
            openImageView(theImg);
        } else if (5 == GameScreen.actionBar.currentAction()) {
            // Command 5 opens the compose screen 31 after closing the sub menus.
            handled = true;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.menuScreen.selectedId();
            GameScreen.textStore = GameScreen.menuScreen.selectedId();
            GameScreen.cachedName = GameScreen.menuScreen.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.menuScreen.selectedTag();
            GameScreen.labelD = GameScreen.menuScreen.selectedLabel();
            GameScreen.closeSubMenus();
            GameScreen.composeText = "";
            GameScreen.composeTitle = String.valueOf(GameScreen.menuScreen.selectedSecondary()) + StringTable.getString(67);
            GameScreen.textStore = GameScreen.menuScreen.selectedId();
            GameScreen.setSelectedText(GameScreen.cachedName = GameScreen.menuScreen.selectedSecondary());
            GameScreen.backdropLayer.setPresetG();
            GameScreen.backdropLayer.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.ambientPanel.visible = true;
            GameScreen.pendingPage = GameScreen.currentScreen;
            GameScreen.currentScreen = 31;
        } else if (13 == GameScreen.actionBar.currentAction()) {
            // Command 13 opens the history screen 19; the sub menus close first.
            handled = true;
            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.menuScreen.selectedId();
            GameScreen.textStore = GameScreen.menuScreen.selectedId();
            GameScreen.cachedName = GameScreen.menuScreen.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.menuScreen.selectedTag();
            GameScreen.labelD = GameScreen.menuScreen.selectedLabel();
            GameScreen.closeSubMenus();
            GameScreen.historyReady = false;
            GameScreen.nextScreenId = GameScreen.currentScreen;
            GameScreen.actionTarget = GameScreen.actionBar.targetName;
            GameScreen.nextScreenParam = GameScreen.actionBar.getMode();
            GameScreen.backdropLayer.setPresetC();
            GameScreen.backdropLayer.visible = true;
            GameScreen.currentScreen = 19;
            String chatId = GameScreen.menuScreen.selectedId();
            GameScreen.textStore = GameScreen.menuScreen.selectedId();
            GameScreen.cachedName = GameScreen.menuScreen.selectedSecondary();
            TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", GameScreen.labelStrings);
            // Slot 6 takes selectedRowTag, which was set from selectedTag a moment before.
            GameScreen.labelStrings[6] = GameScreen.selectedRowTag;
            GameScreen.labelStrings[9] = GameScreen.labelD;
            if (GameScreen.labelStrings[9] == null) {
                GameScreen.labelStrings[9] = " ";
            }
            GameScreen.savedName = chatId;
            GameScreen.savedTitle = GameScreen.menuScreen.selectedSecondary();
            GameScreen.ownerName2 = GameScreen.menuScreen.selectedId();
            GameScreen.cachedOwner = GameScreen.menuScreen.selectedId();
            GameScreen.labelStrings[3] = GameScreen.ownerName2;
            GameScreen.labelStrings[4] = GameScreen.menuScreen.selectedSecondary();
            GameScreen.requestRepaint();
            ScreenBuilder.showMessage(chatId);
        } else if (4 == GameScreen.actionBar.currentAction()) {
            // Command 4 opens the chat input for the row.
            GameScreen.chatBuffer = "";
            GameScreen.awaitingInput = false;
            InputForm inputForm = new InputForm(GameScreen.appStart);
            GameScreen.ownerName2 = GameScreen.menuScreen.selectedId();
            GameScreen.labelStrings[4] = GameScreen.menuScreen.selectedSecondary();
            GameScreen.labelStrings[3] = GameScreen.ownerName2;
            inputForm.setTitle(StringTable.getString(66) + GameScreen.labelStrings[4]);
            inputForm.setDualCommands(true);
            inputForm.disableDefaultAction(false);
            inputForm.setMode(11);
            inputForm.setText("");
            inputForm.show();
        } else if (14 == GameScreen.actionBar.currentAction()) {
            // Command 14 builds the gift message from the row's name before openChat.
            GameScreen.cachedName = GameScreen.menuScreen.selectedSecondary();
            GameScreen.textStore = GameScreen.menuScreen.selectedId();
            GameScreen.giftMessage = "Gift for " + GameScreen.cachedName;
            ScreenBuilder.openChat();
        } else if (25 == GameScreen.actionBar.currentAction()) {
            // Command 25 records the target for checkCooldownAlert.
            GameScreen.textStore = GameScreen.menuScreen.selectedId();
            GameScreen.cachedName = GameScreen.menuScreen.selectedSecondary();
            DateFormatter.checkCooldownAlert();
        } else if (22 == GameScreen.actionBar.currentAction()) {
            // Command 22 is tested last here; it opens profile 32 unless the id is "1".
            GameScreen.backScreenId = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.menuScreen.selectedId();
            GameScreen.textStore = GameScreen.menuScreen.selectedId();
            GameScreen.cachedName = GameScreen.menuScreen.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.menuScreen.selectedTag();
            GameScreen.labelD = GameScreen.menuScreen.selectedLabel();
            if ("1".equals(GameScreen.textStore)) {
                return false;
            }
            handled = true;
            GameScreen.prepareProfile();
            GameScreen.backdropLayer.visible = true;
            GameScreen.backdropLayer.setPresetG();
            GameScreen.ambientPanel.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.currentScreen = 32;
        }
        return handled;
    }

    /**
     * Handles the report command for the given list when reporting is enabled (a moderator:
     * the action bars offer "delete a msg", 29, only then).
     */
    public static boolean handleReportAction(MenuList2 menu) {
        boolean result = false;

        // Without moderator rights the report command is never taken.
        if (!TextAndMediaUtil.moderator) {
            return false;
        }

        if (29 == GameScreen.actionBar.currentAction()) {
            // Command 29 records the row, keeps its text in enteredText, closes sub menus and
            // opens the compose screen 31 with string 68 as message.
            result = true;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = menu.selectedId();
            GameScreen.textStore = menu.selectedId();
            GameScreen.cachedName = menu.selectedSecondary();
            GameScreen.selectedRowTag = menu.selectedTag();
            GameScreen.labelD = menu.selectedLabel();
            GameScreen.enteredText = menu.selectedText();
            GameScreen.closeSubMenus();
            // The id "1" is refused after the fields are copied, returning false.
            if ("1".equals(GameScreen.textStore)) {
                return false;
            }
            DateFormatter.showPlainMessage(StringTable.getString(68), 0);
            GameScreen.backdropLayer.setPresetG();
            GameScreen.backdropLayer.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.ambientPanel.visible = true;
            GameScreen.pendingPage = GameScreen.currentScreen;
            GameScreen.currentScreen = 31;
        }

        return result;
    }

    /**
     * Sends the selected comment text when it is not empty; selectedText must not return null,
     * since its length is read.
     */
    public static void submitComment() {
        String text;
        if ((text = GameScreen.commentList.selectedText()).length() > 0) {
            GameScreen.submitText(text, false);
        }
    }

    /**
     * Runs block, report and vote commands for the currently shown user.
     */
    public static boolean handleProfileAction() {
        boolean handled = false;
        // The command is read once, so every test below sees the same value.
        int action = GameScreen.actionBar.currentAction();
        // With adsEnabled set, only commands 2, 33, 36, 21, 31 and 24 pass, plus the chat commands
        // 20, 4, 7 and 15 when textStore is "1"; anything else returns true, so the caller treats
        // it as done and nothing further runs. Command 38 is blocked, and command 4 passes only
        // for the id "1".
        if (TextAndMediaUtil.adsEnabled) {
            boolean blocked = true;
            if (action != 20 && action != 4 && action != 7 && action != 15) {
                if (action == 2 || action == 33 || action == 36 || action == 21 || action == 31 || action == 24) {
                    blocked = false;
                }
            } else {
                blocked = true;
                if (GameScreen.textStore.equals("1")) {
                    blocked = false;
                }
            }
            if (blocked) {
                return true;
            }
        }
        // Commands 38 and 37 ask to block the board or the avatar of cachedName and 34 asks to
        // complain about the photo; each records returnMode and defaultScreenId before its
        // question is shown.
        if (38 == action) {
            handled = true;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            // padDialogText frames the question with blank lines: "Block Board N?" becomes a line
            // break pair, a space, the question, a space and another line break pair.
            DateFormatter.showMessageAndReset(padDialogText("Block Board " + GameScreen.cachedName + "?"));
        } else if (37 == action) {
            handled = true;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            DateFormatter.showMessageAndReset(padDialogText("Block avatar " + GameScreen.cachedName + "?"));
        } else if (34 == action) {
            handled = true;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            DateFormatter.showMessageAndReset(padDialogText(String.valueOf(ContactCache.complainPhotoPrefix) + GameScreen.cachedName));
        } else if (30 == action) {
            // Command 30 shows the change-photo text and opens the compose screen 31, keeping the
            // source screen in pendingPage.
            handled = true;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            DateFormatter.showPlainMessage(String.valueOf(ContactCache.changePhotoPrefix) + GameScreen.cachedName
                + ContactCache.changePhotoSuffix, 0);
            GameScreen.backdropLayer.setPresetG();
            GameScreen.backdropLayer.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.ambientPanel.visible = true;
            GameScreen.pendingPage = GameScreen.currentScreen;
            GameScreen.currentScreen = 31;
        } else {
            if (31 == action) {
                // Command 31 opens the report screen and always counts as handled.
                ScreenBuilder.openReportScreen();
                return true;
            }
            // 27 votes for and 28 votes against. A negative price4Amount means voting is not
            // offered, and the command is left unhandled.
            if (27 == action || 28 == action) {
                if (GameScreen.price4Amount < 0) {
                    return false;
                }
                handled = true;
                GameScreen.returnMode = GameScreen.currentScreen;
                GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
                // serverValue is the balance: with price4Amount 10, a balance of 10 gives 0 and
                // asks to confirm, while a balance of 8 gives -2 and offers buying coins instead.
                if (GameScreen.serverValue - GameScreen.price4Amount >= 0) {
                    confirmVote(action);
                } else {
                    offerVotePurchase(action);
                }
            }
        }
        return handled;
    }

    /** Asks to confirm a vote; action 28 votes against. */
    private static void confirmVote(int action) {
        String text;
        // Both texts differ only in "for" and "against"; the cost shown is price4Value, not
        // price4Amount.
        if (28 == action) {
            text = "Vote against \n " + GameScreen.cachedName + " \n costs " + GameScreen.price4Value + " "
                + "~\ufffc" + " \n Give a vote?";
        } else {
            text = "Vote for \n " + GameScreen.cachedName + " \n costs " + GameScreen.price4Value + " "
                + "~\ufffc" + " \n Give a vote?";
        }
        // Command code 0 goes with the confirmation, while offerVotePurchase passes 10 or 11;
        // resetUiState runs after the dialog is set up.
        DateFormatter.showMessageScreen(text, 0, true);
        DateFormatter.resetUiState();
    }

    /** Offers buying coins when the balance does not cover the vote. */
    private static void offerVotePurchase(int action) {
        // The text joins the not-enough message, the buy prefix, the custom amount with the coin
        // glyph and the price in local currency, then the vote suffix.
        String text = "\n\n " + ContactCache.notEnoughCrocosText + ContactCache.buyPrefix + GameScreen.customPriceAAmountText
            + " " + "~\ufffc" + " (~" + GameScreen.customPriceAName + " " + StringTable.getCurrency() + ")"
            + ContactCache.voteSuffix;
        int command;
        String question;
        if (28 == action) {
            // The dialog command is 11 for a vote against and 10 for a vote for, and the matching
            // against or for label follows the text.
            command = 11;
            question = String.valueOf(text) + ContactCache.againstLabel;
        } else {
            command = 10;
            question = String.valueOf(text) + ContactCache.forLabel;
        }
        // The name and the vote price with the coin glyph in brackets finish the question.
        String withName = String.valueOf(question) + " " + GameScreen.cachedName;
        DateFormatter.showMessageScreen(String.valueOf(withName) + " (" + GameScreen.price4Value + " " + "~\ufffc"
            + ")? \n\n", command, true);
        DateFormatter.resetUiState();
    }

    /** Stores the list's selected entry as the current user. */
    private static void captureSelection(MenuList2 list) {
        // A null list leaves every field as it was, so the caller keeps working with the previous
        // selection.
        if (list == null) {
            return;
        }
        // The same fields every list handler copies, followed by closing any open sub menus.
        GameScreen.returnMode = GameScreen.currentScreen;
        GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
        GameScreen.currentName = list.selectedId();
        GameScreen.textStore = list.selectedId();
        GameScreen.cachedName = list.selectedSecondary();
        GameScreen.selectedRowTag = list.selectedTag();
        GameScreen.labelD = list.selectedLabel();
        GameScreen.closeSubMenus();
    }

    /**
     * Frames a dialog text with two line breaks and a space on each side; a null text gives an
     * empty string with no frame.
     */
    public static String padDialogText(String text) {
        if (text == null) {
            return "";
        }
        return "\n\n " + text + " \n\n";
    }

    /**
     * Runs block, report and vote commands for the list's selected entry.
     */
    public static boolean checkItemAction(MenuList2 list) {
        boolean result = false;
        int action = GameScreen.actionBar.currentAction();
        // The same gate as in handleProfileAction, but captureSelection runs first so the "1" test
        // sees the id of this list's row rather than an earlier target.
        if (TextAndMediaUtil.adsEnabled) {
            boolean blocked = true;
            captureSelection(list);
            if (action != 20 && action != 4 && action != 7 && action != 15) {
                if (action == 2 || action == 33 || action == 36 || action == 21 || action == 31 || action == 24) {
                    blocked = false;
                }
            } else {
                blocked = true;
                if (GameScreen.textStore.equals("1")) {
                    blocked = false;
                }
            }
            if (blocked) {
                return true;
            }
        }
        // Each command below captures the row again before its dialog, so the dialog names this
        // list's row.
        if (38 == action) {
            result = true;
            captureSelection(list);
            DateFormatter.showMessageAndReset(padDialogText("Block Board " + GameScreen.cachedName + "?"));
        } else if (37 == action) {
            result = true;
            captureSelection(list);
            DateFormatter.showMessageAndReset(padDialogText("Block avatar " + GameScreen.cachedName + "?"));
        } else if (34 == action) {
            result = true;
            captureSelection(list);
            DateFormatter.showMessageAndReset(padDialogText(String.valueOf(ContactCache.complainPhotoPrefix) + GameScreen.cachedName));
        } else if (17 == action) {
            result = true;
            captureSelection(list);
            DateFormatter.showMessageAndReset(StringTable.getString(440) + GameScreen.cachedName + StringTable.getString(441));
        } else if (30 == action) {
            result = true;
            captureSelection(list);
            DateFormatter.showPlainMessage(String.valueOf(ContactCache.changePhotoPrefix) + GameScreen.cachedName
                + ContactCache.changePhotoSuffix, 0);
            GameScreen.backdropLayer.setPresetG();
            GameScreen.backdropLayer.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.ambientPanel.visible = true;
            GameScreen.pendingPage = GameScreen.currentScreen;
            GameScreen.currentScreen = 31;
        } else {
            if (31 == action) {
                ScreenBuilder.openReportScreen();
                return true;
            }
            // Votes run only when price4Amount is not negative; the selection is captured before
            // the balance is compared.
            if (27 == action || 28 == action) {
                if (GameScreen.price4Amount < 0) {
                    return false;
                }
                result = true;
                captureSelection(list);
                if (GameScreen.serverValue - GameScreen.price4Amount >= 0) {
                    confirmVote(action);
                } else {
                    offerVotePurchase(action);
                }
            }
        }
        // False means the command is none of these, so the calling handler goes on to its own
        // dispatch.
        return result;
    }

    /**
     * Runs the current command on the selected entry of the friend list.
     */
    public static boolean handleFriendListEvent() {
        boolean handled;
        // Friend list commands: block, report and vote first, then image, compose, profile,
        // history, chat, gift and cooldown.
        if (handled = checkItemAction(GameScreen.friendList)) {
            return handled;
        }
        // Command 2 closes sub menus and opens the image view 43.
        if (2 == GameScreen.actionBar.currentAction()) {
            handled = true;
            GameScreen.imageReturnScreen = GameScreen.currentScreen;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.friendList.selectedId();
            GameScreen.textStore = GameScreen.friendList.selectedId();
            GameScreen.cachedName = GameScreen.friendList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.friendList.selectedTag();
            GameScreen.labelD = GameScreen.friendList.selectedLabel();
            GameScreen.closeSubMenus();
            GameScreen.currentScreen = 43;
            Image theImg = GameScreen.friendList.selectedIcon();
            openImageView(theImg);
        } else if (5 == GameScreen.actionBar.currentAction()) {
            // Command 5 opens the compose screen 31 after closing sub menus.
            handled = true;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.friendList.selectedId();
            GameScreen.textStore = GameScreen.friendList.selectedId();
            GameScreen.cachedName = GameScreen.friendList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.friendList.selectedTag();
            GameScreen.labelD = GameScreen.friendList.selectedLabel();
            GameScreen.closeSubMenus();
            GameScreen.composeText = "";
            GameScreen.composeTitle = String.valueOf(GameScreen.friendList.selectedSecondary()) + StringTable.getString(67);
            GameScreen.textStore = GameScreen.friendList.selectedId();
            GameScreen.setSelectedText(GameScreen.cachedName = GameScreen.friendList.selectedSecondary());
            GameScreen.backdropLayer.setPresetG();
            GameScreen.backdropLayer.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.ambientPanel.visible = true;
            GameScreen.pendingPage = GameScreen.currentScreen;
            GameScreen.currentScreen = 31;
        } else if (22 == GameScreen.actionBar.currentAction()) {
            // Command 22 opens profile 32 after closing sub menus; the id "1" is refused.
            GameScreen.backScreenId = GameScreen.currentScreen;
            GameScreen.currentName = GameScreen.friendList.selectedId();
            GameScreen.textStore = GameScreen.friendList.selectedId();
            GameScreen.cachedName = GameScreen.friendList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.friendList.selectedTag();
            GameScreen.labelD = GameScreen.friendList.selectedLabel();
            GameScreen.closeSubMenus();
            if ("1".equals(GameScreen.textStore)) {
                return false;
            }
            handled = true;
            GameScreen.prepareProfile();
            GameScreen.backdropLayer.setPresetG();
            GameScreen.backdropLayer.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.ambientPanel.visible = true;
            GameScreen.currentScreen = 32;
        } else if (13 == GameScreen.actionBar.currentAction()) {
            // Command 13 opens the history screen 19 for the friend.
            handled = true;
            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.friendList.selectedId();
            GameScreen.textStore = GameScreen.friendList.selectedId();
            GameScreen.cachedName = GameScreen.friendList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.friendList.selectedTag();
            GameScreen.labelD = GameScreen.friendList.selectedLabel();
            GameScreen.closeSubMenus();
            GameScreen.historyReady = false;
            GameScreen.nextScreenId = GameScreen.currentScreen;
            GameScreen.actionTarget = GameScreen.actionBar.targetName;
            GameScreen.nextScreenParam = GameScreen.actionBar.getMode();
            GameScreen.backdropLayer.setPresetC();
            GameScreen.backdropLayer.visible = true;
            GameScreen.currentScreen = 19;
            String chatId = GameScreen.friendList.selectedId();
            GameScreen.textStore = GameScreen.friendList.selectedId();
            GameScreen.cachedName = GameScreen.friendList.selectedSecondary();
            TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", GameScreen.labelStrings);
            // Slot 6 takes selectedRowTag, copied from the row tag a few lines above.
            GameScreen.labelStrings[6] = GameScreen.selectedRowTag;
            GameScreen.labelStrings[9] = GameScreen.labelD;
            if (GameScreen.labelStrings[9] == null) {
                GameScreen.labelStrings[9] = " ";
            }
            GameScreen.savedName = chatId;
            GameScreen.savedTitle = GameScreen.friendList.selectedSecondary();
            GameScreen.ownerName2 = GameScreen.friendList.selectedId();
            GameScreen.cachedOwner = GameScreen.friendList.selectedId();
            GameScreen.labelStrings[3] = GameScreen.ownerName2;
            GameScreen.labelStrings[4] = GameScreen.friendList.selectedSecondary();
            GameScreen.requestRepaint();
            ScreenBuilder.showMessage(chatId);
        } else if (4 == GameScreen.actionBar.currentAction()) {
            // Command 4 opens the chat input; handled stays false.
            GameScreen.chatBuffer = "";
            GameScreen.awaitingInput = false;
            InputForm inputForm = new InputForm(GameScreen.appStart);
            GameScreen.ownerName2 = GameScreen.friendList.selectedId();
            GameScreen.labelStrings[4] = GameScreen.friendList.selectedSecondary();
            GameScreen.labelStrings[3] = GameScreen.ownerName2;
            inputForm.setTitle(StringTable.getString(66) + GameScreen.labelStrings[4]);
            inputForm.setDualCommands(true);
            inputForm.disableDefaultAction(false);
            inputForm.setMode(11);
            inputForm.setText("");
            inputForm.show();
        } else if (14 == GameScreen.actionBar.currentAction()) {
            // Command 14 builds the gift message before openChat.
            GameScreen.cachedName = GameScreen.friendList.selectedSecondary();
            GameScreen.textStore = GameScreen.friendList.selectedId();
            GameScreen.giftMessage = "Gift for " + GameScreen.cachedName;
            ScreenBuilder.openChat();
        } else if (25 == GameScreen.actionBar.currentAction()) {
            // Command 25 records the target for checkCooldownAlert.
            GameScreen.textStore = GameScreen.friendList.selectedId();
            GameScreen.cachedName = GameScreen.friendList.selectedSecondary();
            DateFormatter.checkCooldownAlert();
        }
        return handled;
    }

    /**
     * Runs the current command on the selected entry of the settings list.
     */
    public static boolean handleSettingsEvent() {
        boolean handled;
        // The settings handler works on profileList; the same command set as the friend list
        // applies to its rows.
        if (handled = checkItemAction(GameScreen.profileList)) {
            return handled;
        }
        // Command 22 opens profile 32 for the row unless its id is "1".
        if (22 == GameScreen.actionBar.currentAction()) {
            GameScreen.backScreenId = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.profileList.selectedId();
            GameScreen.textStore = GameScreen.profileList.selectedId();
            GameScreen.cachedName = GameScreen.profileList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.profileList.selectedTag();
            GameScreen.labelD = GameScreen.profileList.selectedLabel();
            if ("1".equals(GameScreen.textStore)) {
                return false;
            }
            handled = true;
            GameScreen.prepareProfile();
            GameScreen.backdropLayer.visible = true;
            GameScreen.backdropLayer.setPresetG();
            GameScreen.ambientPanel.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.currentScreen = 32;
        } else if (2 == GameScreen.actionBar.currentAction()) {
            // Command 2 opens the image view 43 with the row's icon.
            handled = true;
            GameScreen.imageReturnScreen = GameScreen.currentScreen;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.profileList.selectedId();
            GameScreen.textStore = GameScreen.profileList.selectedId();
            GameScreen.cachedName = GameScreen.profileList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.profileList.selectedTag();
            GameScreen.labelD = GameScreen.profileList.selectedLabel();
            GameScreen.currentScreen = 43;
            Image theImg = GameScreen.profileList.selectedIcon();
            openImageView(theImg);
        } else if (5 == GameScreen.actionBar.currentAction()) {
            // Command 5 opens the compose screen 31.
            handled = true;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.profileList.selectedId();
            GameScreen.textStore = GameScreen.profileList.selectedId();
            GameScreen.cachedName = GameScreen.profileList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.profileList.selectedTag();
            GameScreen.labelD = GameScreen.profileList.selectedLabel();
            GameScreen.composeText = "";
            GameScreen.composeTitle = String.valueOf(GameScreen.profileList.selectedSecondary()) + StringTable.getString(67);
            GameScreen.textStore = GameScreen.profileList.selectedId();
            GameScreen.setSelectedText(GameScreen.cachedName = GameScreen.profileList.selectedSecondary());
            GameScreen.backdropLayer.setPresetG();
            GameScreen.backdropLayer.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.ambientPanel.visible = true;
            GameScreen.pendingPage = GameScreen.currentScreen;
            GameScreen.currentScreen = 31;
        } else if (13 == GameScreen.actionBar.currentAction()) {
            // Command 13 opens the history screen 19.
            handled = true;
            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.profileList.selectedId();
            GameScreen.textStore = GameScreen.profileList.selectedId();
            GameScreen.cachedName = GameScreen.profileList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.profileList.selectedTag();
            GameScreen.labelD = GameScreen.profileList.selectedLabel();
            GameScreen.historyReady = false;
            GameScreen.nextScreenId = GameScreen.currentScreen;
            GameScreen.actionTarget = GameScreen.actionBar.targetName;
            GameScreen.nextScreenParam = GameScreen.actionBar.getMode();
            GameScreen.backdropLayer.setPresetC();
            GameScreen.backdropLayer.visible = true;
            GameScreen.currentScreen = 19;
            String chatId = GameScreen.profileList.selectedId();
            GameScreen.textStore = GameScreen.profileList.selectedId();
            GameScreen.cachedName = GameScreen.profileList.selectedSecondary();
            TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", GameScreen.labelStrings);
            GameScreen.labelStrings[6] = GameScreen.profileList.selectedTag();
            GameScreen.labelStrings[9] = GameScreen.labelD;
            if (GameScreen.labelStrings[9] == null) {
                GameScreen.labelStrings[9] = " ";
            }
            GameScreen.savedName = chatId;
            GameScreen.savedTitle = GameScreen.profileList.selectedSecondary();
            GameScreen.ownerName2 = GameScreen.profileList.selectedId();
            GameScreen.cachedOwner = GameScreen.profileList.selectedId();
            GameScreen.labelStrings[3] = GameScreen.ownerName2;
            GameScreen.labelStrings[4] = GameScreen.profileList.selectedSecondary();
            GameScreen.requestRepaint();
            ScreenBuilder.showMessage(chatId);
        } else if (4 == GameScreen.actionBar.currentAction()) {
            // Command 4 opens the chat input for the row.
            GameScreen.chatBuffer = "";
            GameScreen.awaitingInput = false;
            InputForm inputForm = new InputForm(GameScreen.appStart);
            GameScreen.ownerName2 = GameScreen.profileList.selectedId();
            GameScreen.labelStrings[4] = GameScreen.profileList.selectedSecondary();
            GameScreen.labelStrings[3] = GameScreen.ownerName2;
            inputForm.setTitle(StringTable.getString(66) + GameScreen.labelStrings[4]);
            inputForm.setDualCommands(true);
            inputForm.disableDefaultAction(false);
            inputForm.setMode(11);
            inputForm.setText("");
            inputForm.show();
        } else if (14 == GameScreen.actionBar.currentAction()) {
            // Command 14 builds the gift message before openChat.
            GameScreen.cachedName = GameScreen.profileList.selectedSecondary();
            GameScreen.textStore = GameScreen.profileList.selectedId();
            GameScreen.giftMessage = "Gift for " + GameScreen.cachedName;
            ScreenBuilder.openChat();
        } else if (25 == GameScreen.actionBar.currentAction()) {
            // Command 25 records the target for checkCooldownAlert.
            GameScreen.textStore = GameScreen.profileList.selectedId();
            GameScreen.cachedName = GameScreen.profileList.selectedSecondary();
            DateFormatter.checkCooldownAlert();
        }
        return handled;
    }

    /**
     * Opens the editor for the selected settings entry.
     */
    public static void openSettingsItem() {
        // Nothing opens before profileList exists.
        if (GameScreen.profileList == null) {
            return;
        }
        int selected;
        // The index is kept in selectedSetting and compared with the item index fields one by one;
        // the first field equal to it decides which editor opens.
        GameScreen.selectedSetting = selected = GameScreen.profileList.activeIndex();
        // The options row opens choice menu 5; the gender row below opens choice menu 4 preset
        // with the current genderIndex.
        if (GameScreen.optionsItem == selected) {
            PhotoUploadMenu choiceForm;
            (choiceForm = new PhotoUploadMenu(GameScreen.appStart, 5)).showList();
            return;
        }
        if (GameScreen.genderItem == selected) {
            PhotoUploadMenu choiceForm;
            (choiceForm = new PhotoUploadMenu(GameScreen.appStart, 4)).setSourceType(GameScreen.genderIndex);
            choiceForm.showList();
            return;
        }
        // The photo row remembers the screen, closes the menus and opens the camera.
        if (GameScreen.photoItem == selected) {
            GameScreen.previousScreen = GameScreen.currentScreen;
            GameScreen.menuLevel = 0;
            GameScreen.menuOpen = false;
            CameraScreen pictureForm;
            (pictureForm = new CameraScreen(GameScreen.appStart)).open();
            return;
        }
        // The avatar row does the same and opens the avatar editor.
        if (GameScreen.avatarItem == selected) {
            GameScreen.previousScreen = GameScreen.currentScreen;
            GameScreen.menuLevel = 0;
            GameScreen.menuOpen = false;
            GameScreen.openAvatarEditor();
            return;
        }
        // Note and motto use showInputDialog, email and phone use showDialog, each with its own
        // type code and maximum length.
        if (GameScreen.profileNoteItem == selected) {
            DateFormatter.showInputDialog(ContactCache.aboutLabel, GameScreen.profileNote, 1,
                DateFormatter.noteMaxLength, true);
            return;
        }
        if (GameScreen.profileMottoItem == selected) {
            DateFormatter.showInputDialog(ContactCache.interestsLabel, GameScreen.profileMotto, 4,
                DateFormatter.mottoMaxLength, false);
            return;
        }
        if (GameScreen.emailItem == selected) {
            DateFormatter.showDialog(ContactCache.icqUinPrefix, GameScreen.email, 2,
                DateFormatter.emailMaxLength, true);
            return;
        }
        if (GameScreen.phoneItem == selected) {
            DateFormatter.showDialog(ContactCache.facebookIdPrefix, GameScreen.phone, 3,
                DateFormatter.phoneMaxLength, false);
            return;
        }
        InputForm inputForm;
        // The message row builds a titled form in mode 1 and reaches the show call at the end.
        if (GameScreen.messageItem == selected) {
            (inputForm = new InputForm(GameScreen.appStart)).setTitle(StringTable.getString(69));
            inputForm.setMode(1);
            inputForm.disableDefaultAction(false);
            inputForm.setText("");
        } else {
            if (GameScreen.saveEmailItem == selected) {
                // An empty email is not sent; otherwise a type 1 update with the own id and email
                // goes out at once. email must not be null here.
                if (GameScreen.email.length() == 0) {
                    return;
                }
                DataStore.sendProfileUpdate("1|" + GameScreen.getUserId() + "|" + GameScreen.email);
                return;
            }
            // The save row sends the whole profile.
            if (GameScreen.saveProfileItem == selected) {
                saveProfile();
                return;
            }
            // The request text is built first but sent only when both the old and the new password
            // are non-empty; savedPassword takes the new one before sending.
            if (GameScreen.changePasswordItem == selected) {
                String request = "3|" + GameScreen.getUserId() + "|" + GameScreen.oldPassword + "|"
                    + GameScreen.newPassword;
                if (GameScreen.oldPassword.length() == 0) {
                    return;
                }
                if (GameScreen.newPassword.length() == 0) {
                    return;
                }
                GameScreen.savedPassword = GameScreen.newPassword;
                DataStore.sendProfileUpdate(request);
                return;
            }
            // Name, date and city rows set currentList to profileList before their form is built.
            if (GameScreen.nickItem == selected) {
                GameScreen.currentList = GameScreen.profileList;
                (inputForm = new InputForm(GameScreen.appStart)).setText(GameScreen.nick);
            } else if (GameScreen.firstNameItem == selected) {
                GameScreen.currentList = GameScreen.profileList;
                inputForm = new InputForm(GameScreen.appStart);
                // On screen 46 the name forms are made lenient.
                if (GameScreen.currentScreen == 46) {
                    inputForm.lenient = true;
                }
                inputForm.setTitle(StringTable.getString(95));
                inputForm.setMode(5);
                inputForm.setText(GameScreen.firstName);
            } else if (GameScreen.lastNameItem == selected) {
                GameScreen.currentList = GameScreen.profileList;
                inputForm = new InputForm(GameScreen.appStart);
                if (GameScreen.currentScreen == 46) {
                    inputForm.lenient = true;
                }
                inputForm.setTitle(StringTable.getString(96));
                inputForm.setMode(6);
                inputForm.setText(GameScreen.lastName);
            } else if (GameScreen.birthDateItem == selected) {
                GameScreen.currentList = GameScreen.profileList;
                (inputForm = new InputForm(GameScreen.appStart)).setTitle(StringTable.getString(162));
                inputForm.setMode(7);
                // The date is preset only when a birth date is stored.
                if (GameScreen.birthDate != null) {
                    inputForm.setDate(GameScreen.birthDate.getDate());
                }
                inputForm.disableDefaultAction(false);
            } else {
                // A row matching none of the items returns without showing a form; every path that
                // reaches show below has created one.
                if (GameScreen.cityItem != selected) {
                    return;
                }
                GameScreen.currentList = GameScreen.profileList;
                (inputForm = new InputForm(GameScreen.appStart)).setTitle("City");
                inputForm.setMode(12);
                inputForm.disableDefaultAction(false);
                if (GameScreen.city.length() > 0) {
                    inputForm.setText(GameScreen.city);
                } else {
                    inputForm.setText("");
                }
            }
        }
        inputForm.show();
    }

    /**
     * Maps null to an empty string and returns any other text unchanged.
     */
    public static String nullToEmpty(String text) {
        if (text == null) {
            return "";
        }
        return text;
    }

    /**
     * Sends all edited profile fields to the server.
     */
    public static void saveProfile() {
        // Email and phone are sent as their own updates (types 1 and 4) whenever they are not
        // null, even when empty.
        if (GameScreen.email != null) {
            DataStore.sendProfileUpdate("1|" + GameScreen.getUserId() + "|" + GameScreen.email);
        }
        if (GameScreen.phone != null) {
            DataStore.sendProfileUpdate("4|" + GameScreen.getUserId() + "|" + GameScreen.phone);
        }
        // genderIndex 0 gives "m", 1 gives "f", and any other value falls back to "m"; the code is
        // also stored in GameScreen.gender.
        String genderCode = "m";
        if (GameScreen.genderIndex == 0) {
            genderCode = "m";
        } else if (GameScreen.genderIndex == 1) {
            genderCode = "f";
        }
        GameScreen.gender = genderCode;
        // Every text field is made non-null before joining, so the record never carries the word
        // null; nick is copied to nickName as well.
        GameScreen.nickName = GameScreen.nick = nullToEmpty(GameScreen.nick);
        GameScreen.firstName = nullToEmpty(GameScreen.firstName);
        GameScreen.lastName = nullToEmpty(GameScreen.lastName);
        String genderValue = nullToEmpty(genderCode);
        GameScreen.country = nullToEmpty(GameScreen.country);
        GameScreen.region = nullToEmpty(GameScreen.region);
        GameScreen.city = nullToEmpty(GameScreen.city);
        GameScreen.profileNote = nullToEmpty(GameScreen.profileNote);
        GameScreen.profileMotto = nullToEmpty(GameScreen.profileMotto);
        // The type 2 update lists own id, nick, first name, last name, gender, age, country,
        // region, city, note, motto and visibility in that order, separated by pipes.
        DataStore.sendProfileUpdate("2|" + GameScreen.getUserId() + "|" + GameScreen.nick + "|" + GameScreen.firstName
            + "|" + GameScreen.lastName + "|" + genderValue + "|" + GameScreen.age + "|" + GameScreen.country + "|"
            + GameScreen.region + "|" + GameScreen.city + "|" + GameScreen.profileNote + "|" + GameScreen.profileMotto
            + "|" + String.valueOf(GameScreen.visibility));
        // The saving dialog runs with dialogState 3.
        GameScreen.showLoading(ContactCache.savingText);
        GameScreen.dialogState = 3;
        GameScreen.startLoading();
    }

    /**
     * Forgets the avatar queue, the current image and the retry count before requesting the
     * profile, so no avatar of the previous user is picked up; priorityRequest is raised after the
     * request is made.
     */
    public static void requestUserData(String userId) {
        DataStore.avatarQueue.clear();
        DataStore.currentImage = null;
        DataStore.avatarRetries = 0;
        DataStore.requestProfile(userId);
        MessageReaderThread.priorityRequest = true;
    }

    /**
     * Starts loading the profile of the current user, showing the given image meanwhile.
     */
    public static void openImageView(Image image) {
        // The whole photo cache is cleared, and loaded and listSize reset, so openGallery waits
        // for a fresh count and fresh rows for the new user.
        DataStore.photoCache.clear();
        loaded = false;
        listSize = 0;
        GameScreen.photoMenuOpen = false;
        GameScreen.photoMenu = null;
        GameScreen.photoIndex = 0;
        GameScreen.viewingPhoto = true;
        // The loading message stays up with dialogState 0 and photoLoaded false while the profile
        // loads.
        DateFormatter.showPlainMessage(TextAndMediaUtil.loadingProfileMessage, 0);
        GameScreen.dialogState = 0;
        GameScreen.photoLoaded = false;
        String userId;
        // Nothing is requested for an empty textStore; the caller has already switched to the
        // image view, which keeps the loading message.
        if ((userId = GameScreen.textStore).length() > 0) {
            requestUserData(userId);
            // With sceneCode 4 the just-cleared cache is pruned with an empty keep set, which
            // still keeps the own id and "1".
            if (sceneCode == 4) {
                pruneImageCache(new Hashtable());
            }
            System.gc();
            // The list icon is cached under the user id so it can be shown while the full photo
            // loads; a null icon leaves the cache empty.
            if (image != null) {
                DataStore.photoCache.put(userId, image);
            }
            GameScreen.startLoading();
        }
    }

    /**
     * Runs the current command on the selected entry of the visitor list.
     */
    public static boolean handleVisitorEvent() {
        // Visitor list commands: block, report and vote first, then image, profile, compose,
        // history, chat, gift and cooldown.
        boolean handled;
        if (handled = checkItemAction(GameScreen.visitorList)) {
            return handled;
        }
        // Command 2 opens the image view 43 with the visitor's icon.
        if (2 == GameScreen.actionBar.currentAction()) {
            handled = true;
            GameScreen.imageReturnScreen = GameScreen.currentScreen;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.visitorList.selectedId();
            GameScreen.textStore = GameScreen.visitorList.selectedId();
            GameScreen.cachedName = GameScreen.visitorList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.visitorList.selectedTag();
            GameScreen.labelD = GameScreen.visitorList.selectedLabel();
            GameScreen.currentScreen = 43;
            Image theImg = GameScreen.visitorList.selectedIcon();
            openImageView(theImg);
        } else if (22 == GameScreen.actionBar.currentAction()) {
            // Command 22 here also records returnMode before opening profile 32; the id "1" is
            // refused.
            GameScreen.backScreenId = GameScreen.currentScreen;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.visitorList.selectedId();
            GameScreen.textStore = GameScreen.visitorList.selectedId();
            GameScreen.cachedName = GameScreen.visitorList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.visitorList.selectedTag();
            GameScreen.labelD = GameScreen.visitorList.selectedLabel();
            if ("1".equals(GameScreen.textStore)) {
                return false;
            }
            handled = true;
            GameScreen.prepareProfile();
            GameScreen.backdropLayer.setPresetG();
            GameScreen.backdropLayer.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.ambientPanel.visible = true;
            GameScreen.currentScreen = 32;
        } else if (5 == GameScreen.actionBar.currentAction()) {
            // Command 5 opens the compose screen 31; composeTitle is built from cachedName, set a
            // few lines above from the same row.
            handled = true;
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.visitorList.selectedId();
            GameScreen.textStore = GameScreen.visitorList.selectedId();
            GameScreen.cachedName = GameScreen.visitorList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.visitorList.selectedTag();
            GameScreen.labelD = GameScreen.visitorList.selectedLabel();
            GameScreen.composeText = "";
            GameScreen.composeTitle = String.valueOf(GameScreen.cachedName) + StringTable.getString(67);
            GameScreen.setSelectedText(GameScreen.cachedName);
            GameScreen.backdropLayer.setPresetG();
            GameScreen.backdropLayer.visible = true;
            GameScreen.ambientPanel.setPresetI();
            GameScreen.ambientPanel.visible = true;
            GameScreen.pendingPage = GameScreen.currentScreen;
            GameScreen.currentScreen = 31;
        } else if (13 == GameScreen.actionBar.currentAction()) {
            // Command 13 opens the history screen 19 for the visitor.
            handled = true;
            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.visitorList.selectedId();
            GameScreen.textStore = GameScreen.visitorList.selectedId();
            GameScreen.cachedName = GameScreen.visitorList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.visitorList.selectedTag();
            GameScreen.labelD = GameScreen.visitorList.selectedLabel();
            GameScreen.historyReady = false;
            GameScreen.nextScreenId = GameScreen.currentScreen;
            GameScreen.actionTarget = GameScreen.actionBar.targetName;
            GameScreen.nextScreenParam = GameScreen.actionBar.getMode();
            GameScreen.backdropLayer.setPresetC();
            GameScreen.backdropLayer.visible = true;
            GameScreen.currentScreen = 19;
            String chatId = GameScreen.visitorList.selectedId();
            GameScreen.textStore = GameScreen.visitorList.selectedId();
            GameScreen.cachedName = GameScreen.visitorList.selectedSecondary();
            TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", GameScreen.labelStrings);
            GameScreen.labelStrings[6] = GameScreen.visitorList.selectedTag();
            GameScreen.labelStrings[9] = GameScreen.labelD;
            if (GameScreen.labelStrings[9] == null) {
                GameScreen.labelStrings[9] = " ";
            }
            GameScreen.savedName = chatId;
            GameScreen.savedTitle = GameScreen.visitorList.selectedSecondary();
            GameScreen.ownerName2 = GameScreen.visitorList.selectedId();
            GameScreen.cachedOwner = GameScreen.visitorList.selectedId();
            GameScreen.labelStrings[3] = GameScreen.ownerName2;
            GameScreen.labelStrings[4] = GameScreen.visitorList.selectedSecondary();
            GameScreen.requestRepaint();
            ScreenBuilder.showMessage(chatId);
        } else if (4 == GameScreen.actionBar.currentAction()) {
            // Command 4 first copies the row into the selection fields, then fills labelStrings
            // slots 3 and 4 from textStore and cachedName for the chat input.
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.visitorList.selectedId();
            GameScreen.textStore = GameScreen.visitorList.selectedId();
            GameScreen.cachedName = GameScreen.visitorList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.visitorList.selectedTag();
            GameScreen.labelD = GameScreen.visitorList.selectedLabel();
            GameScreen.labelStrings[3] = GameScreen.textStore;
            GameScreen.labelStrings[4] = GameScreen.cachedName;
            GameScreen.chatBuffer = "";
            GameScreen.awaitingInput = false;
            InputForm inputForm = new InputForm(GameScreen.appStart);
            GameScreen.ownerName2 = GameScreen.labelStrings[3];
            inputForm.setTitle(StringTable.getString(66) + GameScreen.labelStrings[4]);
            inputForm.setDualCommands(true);
            inputForm.disableDefaultAction(false);
            inputForm.setMode(11);
            inputForm.setText("");
            inputForm.show();
        } else if (14 == GameScreen.actionBar.currentAction()) {
            // Command 14 copies the whole selection before building the gift message.
            GameScreen.returnMode = GameScreen.currentScreen;
            GameScreen.defaultScreenId = GameScreen.actionBar.getMode();
            GameScreen.currentName = GameScreen.visitorList.selectedId();
            GameScreen.textStore = GameScreen.visitorList.selectedId();
            GameScreen.cachedName = GameScreen.visitorList.selectedSecondary();
            GameScreen.selectedRowTag = GameScreen.visitorList.selectedTag();
            GameScreen.labelD = GameScreen.visitorList.selectedLabel();
            String name = GameScreen.cachedName;
            GameScreen.giftMessage = "Gift for " + name;
            ScreenBuilder.openChat();
        } else if (25 == GameScreen.actionBar.currentAction()) {
            // Command 25 records the target for checkCooldownAlert.
            GameScreen.textStore = GameScreen.visitorList.selectedId();
            GameScreen.cachedName = GameScreen.visitorList.selectedSecondary();
            DateFormatter.checkCooldownAlert();
        }
        return handled;
    }

    /**
     * Stores the text openGallery later uses as the title of another user's gallery.
     */
    public static void setLastMessage(String message) {
        lastMessage = message;
    }

    public static String getLastMessage() {
        return lastMessage;
    }

    /**
     * Sets the photo count that openGallery compares with galleryThreshold and uses as slot count.
     */
    public static void setListSize(int size) {
        listSize = size;
    }

    public static int getListSize() {
        return listSize;
    }

    /** Allocates gallery slots filled with the placeholder image. */
    public static void allocateGallery(int size) {
        // The slot count goes into galleryState slot 1 and both arrays are replaced with new ones
        // of that length; a size of 0 gives empty arrays, and each slot starts with the
        // placeholder image and an empty id.
        GameScreen.galleryState[1] = size;
        GameScreen.galleryImages = new Image[GameScreen.galleryState[1]];
        GameScreen.galleryIds = new String[GameScreen.galleryState[1]];
        for (int i = 0; i < GameScreen.galleryImages.length; i++) {
            GameScreen.galleryImages[i] = GameScreen.placeholderImage;
            GameScreen.galleryIds[i] = "";
        }
    }

    /**
     * Appends one gallery row; the Vector is shared with GameScreen.galleryEntries once a gallery
     * shows it.
     */
    public static void addEntry(String entry) {
        entries.addElement(entry);
    }

    /**
     * Called when the gallery rows are in. On the image view 43 of the own user it opens the own
     * gallery 65 with 42 as its return screen; on another user's image view it does nothing. On
     * screen 64 the arrived rows replace the placeholder rows and the slots are refilled from the
     * thumbnail cache.
     */
    public static void onGalleryLoaded() {
        if (GameScreen.currentScreen == 43) {
            if (GameScreen.getUserId().equals(GameScreen.textStore)) {
                DateFormatter.prepareOwnGallery();
                GameScreen.galleryReturnScreen = 42;
                GameScreen.currentScreen = 65;
                GameScreen.endLoading();
                GameScreen.requestRepaint();
                return;
            }
        } else if (GameScreen.currentScreen == 64) {
            GameScreen.galleryEntries = entries;
            fillGallery(GameScreen.galleryImages, GameScreen.galleryIds, GameScreen.galleryState, entries,
                DataStore.thumbnailCache);
            // loaded tells openGallery to reuse entries instead of requesting them again.
            loaded = true;
            GameScreen.galleryDirty = true;
            GameScreen.requestRepaint();
        }
    }

    /**
     * Lets other code mark the gallery rows as loaded or not loaded.
     */
    public static void setLoaded(boolean value) {
        ScreenActions.loaded = value;
    }

    /**
     * Opens the photo gallery of the current user.
     */
    public static void openGallery() {
        System.gc();
        // For the own user the gallery is always requested again: rows are cleared, the request is
        // sent and the image view 43 shows the loading message; onGalleryLoaded moves on to screen
        // 65 once the rows are in.
        if (GameScreen.getUserId().equals(GameScreen.textStore)) {
            loaded = false;
            entries.removeAllElements();
            DataStore.sendRequest("45|" + GameScreen.textStore);
            GameScreen.currentScreen = 43;
            GameScreen.photoIndex = 0;
            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingGalleryMessage, 0);
            GameScreen.dialogState = 0;
            GameScreen.startLoading();
            GameScreen.requestRepaint();
            return;
        }
        // Another user's gallery opens only when listSize exceeds galleryThreshold; otherwise the
        // call does nothing.
        if (listSize <= GameScreen.galleryThreshold) {
            return;
        }
        // Rows are requested only when they are not yet loaded, and openImageView clears loaded
        // for each newly viewed user.
        if (!loaded) {
            entries.removeAllElements();
            DataStore.sendRequest("45|" + GameScreen.textStore);
        }
        // The gallery starts at index 0, with slot 1 of galleryState holding the photo count.
        GameScreen.galleryDirty = true;
        GameScreen.galleryTitle = lastMessage;
        GameScreen.galleryState[3] = -1;
        GameScreen.galleryState[2] = 0;
        GameScreen.galleryState[1] = listSize;
        int slots;
        // At least one slot is made, even when listSize is 0.
        if ((slots = listSize) == 0) {
            slots = 1;
        }
        allocateGallery(slots);
        fillImages(GameScreen.galleryImages, GameScreen.placeholderImage);
        Vector vector;
        if (!loaded) {
            // Placeholder rows until the gallery list arrives.
            vector = new Vector();
            for (int i = 0; i < listSize; i++) {
                vector.addElement("41|-1|\u0410\u0440\u0431\u0443\u0437|12");
                if (vector.size() >= listSize) {
                    break;
                }
            }
            if (vector.size() > listSize) {
                vector.setSize(listSize);
            }
        } else {
            // Once loaded, the stored rows are used directly.
            vector = entries;
        }
        GameScreen.galleryEntries = vector;
        fillGallery(GameScreen.galleryImages, GameScreen.galleryIds, GameScreen.galleryState, vector,
            DataStore.thumbnailCache);
        // galleryBackScreen remembers the screen the gallery was opened from before the switch to
        // 64.
        GameScreen.galleryBackScreen = GameScreen.currentScreen;
        GameScreen.currentScreen = 64;
    }

    /**
     * Opens the gift group selected in the gift list and requests missing thumbnails.
     */
    public static void openGiftList() {
        // Without the gift list there is no group to open.
        if (GameScreen.giftList == null) {
            return;
        }
        // The title joins the gift message, string 70, the base price with the coin glyph and
        // string 29.
        GameScreen.galleryTitle = String.valueOf(GameScreen.giftMessage) + StringTable.getString(70)
            + GameScreen.price1Value + " " + "~\ufffc" + StringTable.getString(29);
        GameScreen.galleryState[2] = 0;
        GameScreen.galleryState[3] = -1;
        String groupId = GameScreen.giftList.selectedId();
        // One placeholder slot is made before the group lookup, so the gallery arrays are valid
        // even when the group is missing; in that case only the title and this slot change and the
        // screen stays as it is.
        allocateGallery(1);
        fillImages(GameScreen.galleryImages, GameScreen.placeholderImage);
        Vector vector;
        if ((vector = (Vector) DataStore.giftGroups.get(groupId)) != null) {
            GameScreen.galleryEntries = vector;
            int size;
            // An empty group shows the empty-gifts message instead of the gift view.
            if ((size = vector.size()) == 0) {
                GameScreen.instance.showEmptyGifts();
                return;
            }
            // The arrays are rebuilt to the group size and filled from the thumbnail cache before
            // the switch to the gift view 61.
            allocateGallery(size);
            fillImages(GameScreen.galleryImages, GameScreen.placeholderImage);
            GameScreen.galleryState[1] = size;
            fillGallery(GameScreen.galleryImages, GameScreen.galleryIds, GameScreen.galleryState, vector,
                DataStore.thumbnailCache);
            GameScreen.giftReturnScreen = GameScreen.currentScreen;
            GameScreen.currentScreen = 61;
            // giftMode keeps the bar mode the gift view was opened with.
            GameScreen.giftMode = GameScreen.actionBar.getMode();
            GameScreen.requestRepaint();
            DataStore.openedGiftGroups.get(groupId);
            Object marker = new Object();
            // The group is marked as opened with a fresh marker object.
            DataStore.openedGiftGroups.put(groupId, marker);
            int count = vector.size();
            // Every row whose field 1 parses as an integer and is not in the thumbnail cache gets
            // a thumbnail request; rows with non-numeric ids are skipped without one.
            for (int i = 0; i < count; i++) {
                TextAndMediaUtil.splitPipeFields15((String) vector.elementAt(i), GameScreen.giftFields);
                try {
                    int id = Integer.parseInt(GameScreen.giftFields[1]);
                    Integer key = new Integer(id);
                    if (!DataStore.thumbnailCache.containsKey(key)) {
                        DataStore.requestThumbnail(GameScreen.giftFields[1]);
                    }
                } catch (NumberFormatException e) {
                }
            }
            return;
        }
    }

    /** Creates the empty placeholder list once and makes it the current list. */
    public static void ensurePlaceholderList() {
        // Four one-space rows give an empty-looking list with a fixed number of rows.
        String[] items;
        (items = new String[4])[0] = " ";
        items[1] = " ";
        items[2] = " ";
        items[3] = " ";
        // Built only once and kept; later calls just make it current again. Its area spans the
        // screen width between the top and bottom bars.
        if (GameScreen.placeholderList == null) {
            (GameScreen.placeholderList = new MenuList()).centered = true;
            GameScreen.placeholderList.setItems(items);
            GameScreen.placeholderList.cyclic = true;
            GameScreen.placeholderList.showSelector = true;
            GameScreen.placeholderList.setOrigin(0, GameScreen.topBar.getHeight());
            GameScreen.placeholderList.setBounds(GameScreen.screenWidth,
                GameScreen.screenHeight - GameScreen.topBar.getHeight() - GameScreen.bottomBar.getHeight());
        }
        GameScreen.currentList = GameScreen.placeholderList;
    }

    /**
     * In bar mode 4, command 13 opens the reply screen 20 with an empty target passed to
     * showMessage and counts as handled; anything else is left alone.
     */
    public static boolean handleReplyShortcut() {
        boolean handled = false;
        if (GameScreen.actionBar.getMode() == 4 && 13 == GameScreen.actionBar.currentAction()) {
            handled = true;
            GameScreen.currentScreen = 20;
            GameScreen.requestRepaint();
            ScreenBuilder.showMessage("");
        }
        return handled;
    }

    /**
     * Opens the screen for the selected main menu entry.
     */
    public static void openMainMenuItem() {
        // Preset C is applied before the visibility test, so it is set even when the selection is
        // ignored.
        GameScreen.backdropLayer.setPresetC();
        GameScreen.mainMenuSelection = GameScreen.mainMenu.getSelectedIndex();
        // While the backdrop is hidden the selection is not acted on.
        if (!GameScreen.backdropLayer.visible) {
            return;
        }
        // Register and login share a two-tab layout starting at tab 1; register opens screen 9 on
        // tab 0 and login screen 8 on tab 1. formList is dropped so the builder creates the form
        // again.
        if (GameScreen.registerItem == GameScreen.mainMenuSelection) {
            GameScreen.tabStart = 1;
            GameScreen.tabCount = 2;
            GameScreen.activeTab = 0;
            GameScreen.pendingTab = -1;
            GameScreen.tabsVisible = true;
            GameScreen.ambientPanel.setPresetE();
            GameScreen.currentScreen = 9;
            GameScreen.formList = null;
            ScreenBuilder.buildRegistrationForm();
            return;
        }
        if (GameScreen.loginItem == GameScreen.mainMenuSelection) {
            GameScreen.tabStart = 1;
            GameScreen.tabCount = 2;
            GameScreen.activeTab = 1;
            GameScreen.pendingTab = -1;
            GameScreen.tabsVisible = true;
            GameScreen.ambientPanel.setPresetE();
            GameScreen.currentScreen = 8;
            GameScreen.formList = null;
            ScreenBuilder.buildLoginForm();
            return;
        }
        // Recovery builds its form without changing currentScreen.
        if (GameScreen.recoverItem == GameScreen.mainMenuSelection) {
            GameScreen.ambientPanel.setPresetE();
            GameScreen.formList = null;
            ScreenBuilder.buildRecoveryForm();
            return;
        }
        // Browsing uses the same tabs with tab 2 active on screen 2 and shows the placeholder
        // list.
        if (GameScreen.browseItem == GameScreen.mainMenuSelection) {
            GameScreen.tabStart = 1;
            GameScreen.tabCount = 2;
            GameScreen.activeTab = 2;
            GameScreen.pendingTab = -1;
            GameScreen.tabsVisible = true;
            GameScreen.ambientPanel.setPresetE();
            GameScreen.currentScreen = 2;
            ensurePlaceholderList();
            return;
        }
        // The about entry shows screen 3.
        if (GameScreen.aboutItem == GameScreen.mainMenuSelection) {
            GameScreen.ambientPanel.setPresetE();
            GameScreen.currentScreen = 3;
            return;
        }
        // Any other entry returns to screen 1.
        GameScreen.ambientPanel.setPresetE();
        GameScreen.currentScreen = 1;
    }

    /**
     * Fills the gallery ids and cached images from the rows of the given vector.
     */
    public static void fillGallery(Image[] images, String[] ids, int[] state, Vector rows, Hashtable cache) {
        try {
            // state[1] is set to the row count even when there are more rows than slots; filling
            // stops at images.length, so 5 rows and 3 slots give a count of 5 with 3 slots filled.
            int size = rows.size();
            state[1] = size;
            for (int i = 0; i < size; i++) {
                if (i >= images.length) {
                    return;
                }
                // rowFields is shared scratch space; field 1 of each row is the slot id and the
                // cache key.
                TextAndMediaUtil.splitPipeFields15((String) rows.elementAt(i), GameScreen.rowFields);
                ids[i] = GameScreen.rowFields[1];
                // The id is stored before it is parsed, so a non-numeric id leaves that slot's id
                // set and ends the fill through the NumberFormatException handler.
                int id = Integer.parseInt(GameScreen.rowFields[1]);
                Image image;
                // Only a cached image replaces the slot; otherwise it keeps what it had, normally
                // the placeholder from allocateGallery.
                if ((image = (Image) cache.get(new Integer(id))) != null) {
                    images[i] = image;
                }
            }
            return;
        } catch (NumberFormatException e) {
            return;
        } catch (Exception e) {
            // Any other failure, such as a missing array, also ends the fill without an error
            // reaching the caller.
            return;
        }
    }

    /**
     * Opens the photo at the selected gallery index. An index outside galleryIds or a missing
     * array gives an empty id, and an empty id opens nothing; otherwise zoom is reset before the
     * photo opens.
     */
    public static void openSelectedGalleryItem() {
        try {
            GameScreen.selectedPhotoId = GameScreen.galleryIds[GameScreen.galleryState[2]];
        } catch (Exception e) {
            GameScreen.selectedPhotoId = "";
        }
        if (GameScreen.selectedPhotoId.length() > 0) {
            GameScreen.setZoom(0);
            DateFormatter.openSelectedPhoto();
        }
    }

    /**
     * Puts the same image into every slot of the array.
     */
    private static void fillImages(Image[] images, Image image) {
        for (int i = 0; i < images.length; i++) {
            images[i] = image;
        }
    }

    /**
     * Sends the pair only for a non-empty name; the value is passed on as it is.
     */
    public static void sendIfPresent(String name, String value) {
        if (name == null) {
            return;
        }
        if (name.length() == 0) {
            return;
        }
        DataStore.sendMessage(name, value);
    }

    /**
     * Each of these setters stores the value and shows it as the text of profileList's selected
     * row, so profileList must exist when they are called.
     */
    public static void setProfileNote(String value) {
        GameScreen.profileNote = value;
        GameScreen.profileList.setSelectedText(value);
    }

    public static void setProfileMotto(String value) {
        GameScreen.profileMotto = value;
        GameScreen.profileList.setSelectedText(value);
    }

    public static void setEmail(String value) {
        GameScreen.email = value;
        GameScreen.profileList.setSelectedText(value);
    }

    public static void setPhone(String value) {
        GameScreen.phone = value;
        GameScreen.profileList.setSelectedText(value);
    }

    /**
     * A null text is stored as an empty string.
     */
    public static void setStatusText(String text) {
        if (text == null) {
            GameScreen.statusText = "";
            return;
        }
        GameScreen.statusText = text;
    }

    /**
     * Builds the home panel with its title, icon strip, buttons and status line.
     */
    public static void buildHomePanel() {
        // deviceClass is read once; it selects the landscape label of the search button below.
        int deviceClass = TextAndMediaUtil.getDeviceClass();
        GameScreen.homeShown = true;
        // The own avatar is registered under the own id before the panel is built.
        DataStore.avatarsByUser.put(GameScreen.getUserId(), GameScreen.ownAvatar);
        GameScreen.backdropLayer.visible = true;
        GameScreen.ambientPanel.visible = true;
        GameScreen.backdropLayer.setPresetH();
        GameScreen.ambientPanel.setPresetD();
        // An incomplete profile shows a message with type 14.
        if (!TextAndMediaUtil.hasProfile()) {
            DateFormatter.showPlainMessage(ContactCache.completeProfileText, 14);
        }
        // The refresh timer is created only when none exists; its task runs after 5000 ms, and the
        // shared Random is seeded from the clock only if it is not there yet.
        if (GameScreen.timer == null) {
            if (RefreshTask.random == null) {
                RefreshTask.random = new Random(System.currentTimeMillis());
            }
            (GameScreen.timer = new Timer()).schedule(new RefreshTask(), 5000L);
        }
        // Width class 5 gets a one-column list from buildVerticalButtons; every other class gets
        // the title, icon strip and a grid of buttons laid out here.
        if (TextAndMediaUtil.widthClass != 5) {
            (GameScreen.homePanel = new MenuPanel()).setHighlightMode(2);
            GameScreen.homeShown = true;
            // The title is 15 pixels high, 28 on screen class 2, and GameScreen.largeTitleHeight
            // with a large font; baseTitleHeight keeps the value before the font override for the
            // status row.
            int titleHeight = 15;
            if (DeviceConfig.screenClass == 2) {
                titleHeight = 28;
            }
            int baseTitleHeight = titleHeight;
            if (TextAndMediaUtil.largeFont) {
                titleHeight = GameScreen.largeTitleHeight;
            }
            int currentDeviceClass = TextAndMediaUtil.getDeviceClass();
            if (TextAndMediaUtil.largeFont) {
                GameScreen.titleButton = new ListItem(false);
            } else {
                GameScreen.titleButton = new ListItem();
            }
            // Outside device class 5 the title's scroll state is reset with -1.
            if (currentDeviceClass != 5) {
                GameScreen.titleButton.resetScroll(-1);
            }
            GameScreen.titleButton.boldOnFocus = true;
            GameScreen.titleButton.fillColor = 16173637;
            GameScreen.titleButton.borderColor = 15721559;
            GameScreen.titleButton.style = 2;
            GameScreen.titleButton.scrolling = true;
            GameScreen.titleButton.compact = true;
            GameScreen.titleButton.setLabel(StringTable.getString(85));
            if (GameScreen.moodText.length() > 0) {
                GameScreen.titleButton.setText(GameScreen.moodText);
            } else {
                GameScreen.titleButton.setText(StringTable.getString(86));
            }
            GameScreen.titleButton.setWidth(GameScreen.screenWidth - 1);
            GameScreen.titleButton.setHeight(titleHeight);
            // A side margin of 1 moves the title down one more pixel.
            int titleOffset = 0;
            if (TextAndMediaUtil.sideMargin == 1) {
                titleOffset = 1;
            }
            GameScreen.titleButton.moveTo(0, titleOffset + 1);
            GameScreen.homePanel.addItem(GameScreen.titleButton);
            // Defaults for the grid; the branches below adjust them by icon set and width class.
            int iconMargin = 9;
            int rowGap = 10;
            int buttonGap = 3;
            int textOffset = 0;
            int statusExtra = 0;
            int statusLines = 4;
            int statusOffset = 0;
            int rowHeight;
            int panelHeight;
            int stripTop;
            // Each branch fixes the button row height and panelHeight, the canvas height less two
            // button rows and both bars, then centres the icon strip between title and buttons.
            // For width class 1 with a 320 canvas, 20-pixel bars and a 15-pixel title, panelHeight
            // is 320 - 74 - 40 = 206 and stripTop is 7 + (206 - 1 - 15 - 188) / 2 = 8.
            if (TextAndMediaUtil.hasCustomIcons()) {
                statusLines = 8;
                rowHeight = 37;
                int customHeight = TextAndMediaUtil.customRowHeight() * TextAndMediaUtil.iconRows;
                panelHeight = GameScreen.canvasHeight - 37 - 37 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - customHeight) / 2
                    + TextAndMediaUtil.iconTopOffset();
            } else if (TextAndMediaUtil.widthClass == 1) {
                statusLines = 8;
                rowHeight = 37;
                panelHeight = GameScreen.canvasHeight - 37 - 37 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 188) / 2;
            } else if (TextAndMediaUtil.widthClass == 2) {
                // Width class 2 has a roomier and a compact variant; the compact one narrows the
                // gaps and moves texts up one pixel.
                if (!TextAndMediaUtil.compact) {
                    iconMargin = 12;
                    rowGap = 16;
                    buttonGap = 0;
                    rowHeight = 29;
                } else {
                    buttonGap = 2;
                    rowHeight = 29;
                    textOffset = -1;
                    statusExtra = -2;
                    statusOffset = -1;
                }
                panelHeight = GameScreen.canvasHeight - 29 - 29 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight();
                stripTop = -iconMargin + 1 + titleHeight + (panelHeight - 1 - titleHeight - 94) / 2;
            } else if (TextAndMediaUtil.widthClass == 4) {
                rowHeight = 29;
                panelHeight = GameScreen.canvasHeight - 29 - 29 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 94) / 2;
            } else {
                rowHeight = 37;
                panelHeight = GameScreen.canvasHeight - 37 - 37 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 188) / 2;
            }
            // The icon strip is created here, and its line height drives the screen class 2 layout
            // and the strip height.
            int iconHeight = (GameScreen.iconStrip = new ItemListPanel()).getLineHeight();
            // Screen class 2 overrides the branch above: 60-pixel rows, 13 pixels less panel, and
            // the strip centred for five icon lines and raised by 16.
            if (DeviceConfig.screenClass == 2) {
                statusLines = 8;
                rowHeight = 60;
                statusExtra = 0;
                textOffset = 0;
                panelHeight = -13 + (GameScreen.canvasHeight - 60 - 60 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight());
                stripTop = -iconMargin + 1 + titleHeight + (panelHeight - 1 - titleHeight - iconHeight * 5) / 2 - 16;
            }
            int stripHeight;
            // Custom icons use their own row height; the built-in strip gets half a line more on
            // device class 5.
            if (TextAndMediaUtil.hasCustomIcons()) {
                stripHeight = TextAndMediaUtil.customRowHeight() * TextAndMediaUtil.iconRows;
            } else {
                stripHeight = iconHeight * TextAndMediaUtil.iconRows;
                if (currentDeviceClass == 5) {
                    stripHeight += iconHeight / 2;
                }
            }
            // The panel bounds use stripTop before the clamp below, so only the strip position and
            // the menu offset see the clamped value.
            GameScreen.homePanel.setBounds(0, stripTop, GameScreen.canvasWidth, stripHeight);
            // The first button row starts rowGap above panelHeight; with the width class 1 numbers
            // above, buttonTop is 206 - 10 = 196 and each button 37 - 3 = 34 high.
            int buttonTop = panelHeight - rowGap;
            int buttonHeight = rowHeight - buttonGap;
            // A negative stripTop is moved to just below the title.
            if (stripTop < 0) {
                stripTop = titleHeight + 1;
            }
            // The menu offset is the strip top in canvas coordinates, that is with the top bar
            // added.
            DateFormatter.setMenuOffset(stripTop + GameScreen.topBar.getHeight());
            GameScreen.iconStrip.setTitle(null);
            GameScreen.iconStrip.viewType = 0;
            GameScreen.iconStrip.setItemWidth(GameScreen.screenWidth - 3 - 3);
            GameScreen.iconStrip.setHeight(66);
            GameScreen.iconStrip.moveTo(3, stripTop);
            int recentCount;
            // Any recent entry marks the strip as having a note; at most nine recent rows are
            // added, each with the icon whose index recentIcons holds at the same position.
            if ((recentCount = DataStore.recentNames.size()) > 0) {
                GameScreen.iconStrip.setHasNote(true);
            }
            if (recentCount > 9) {
                recentCount = 9;
            }
            for (int index = 0; index < recentCount; index++) {
                ScreenBuilder.addStripRow(GameScreen.icons[((Integer) DataStore.recentIcons.elementAt(index)).intValue()],
                    (String) DataStore.recentNames.elementAt(index));
            }
            // The strip starts at 66 pixels and is then set to the height its rows need.
            int preferredHeight = GameScreen.iconStrip.measureHeight();
            GameScreen.iconStrip.setHeight(preferredHeight);
            GameScreen.homePanel.addItem(GameScreen.iconStrip);
            // Three columns: each side gets a third of the width and the middle the rest less one
            // pixel. On a 240-pixel screen that is 80, 79 and 80 at x 0, 80 and 159; a side margin
            // of 1 makes the middle 78.
            int sideWidth = GameScreen.screenWidth / 3;
            int middleWidth = GameScreen.screenWidth - sideWidth * 2 - 1;
            if (TextAndMediaUtil.sideMargin == 1) {
                middleWidth--;
            }
            int firstRowY = buttonTop;
            // Arrow markers sit at the first button row. leftArrowBottom reduces to firstRowY -
            // leftArrowY + bottom bar height - arrowHeight, and since leftArrowY equals firstRowY
            // it is the bottom bar height less the arrow height.
            TextAndMediaUtil.leftArrowX = TextAndMediaUtil.arrowWidth / 2;
            TextAndMediaUtil.leftArrowY = buttonTop;
            TextAndMediaUtil.rightArrowX = GameScreen.canvasWidth - TextAndMediaUtil.arrowWidth;
            TextAndMediaUtil.lowerArrowX = TextAndMediaUtil.leftArrowX;
            TextAndMediaUtil.lowerArrowY = TextAndMediaUtil.leftArrowY;
            TextAndMediaUtil.lowerRightArrowX = TextAndMediaUtil.rightArrowX;
            TextAndMediaUtil.leftArrowBottom = GameScreen.canvasHeight - (GameScreen.canvasHeight - firstRowY)
                - TextAndMediaUtil.leftArrowY + GameScreen.bottomBar.getHeight() - TextAndMediaUtil.arrowHeight;
            TextAndMediaUtil.lowerArrowBottom = GameScreen.canvasHeight - (GameScreen.canvasHeight - firstRowY)
                - TextAndMediaUtil.lowerArrowY + GameScreen.bottomBar.getHeight() - TextAndMediaUtil.lowerArrowHeight;
            // footerTop lies 10 pixels above the bottom bar and the action bar's height.
            TextAndMediaUtil.footerTop = -10 + GameScreen.canvasHeight - GameScreen.bottomBar.getHeight()
                - GameScreen.actionBar.getHeight3();
            (GameScreen.messagesButton = new ListItem()).clearTag(null);
            GameScreen.messagesButton.fillColor = 15721559;
            GameScreen.messagesButton.borderColor = 16173637;
            GameScreen.messagesButton.setLabel(StringTable.getString(72));
            // The selected label depends on width class: none for 1, string 74 for 2 and 4,
            // unchanged otherwise.
            if (TextAndMediaUtil.widthClass == 1) {
                GameScreen.messagesButton.setSelectedLabel(null);
            } else if (TextAndMediaUtil.widthClass == 2 || TextAndMediaUtil.widthClass == 4) {
                GameScreen.messagesButton.setSelectedLabel(StringTable.getString(74));
            }
            // The counter shows string 393 followed by the unread count; the friends button uses
            // string 389 with the online count.
            GameScreen.messagesButton.setText(String.valueOf(StringTable.getString(393))
                + String.valueOf(GameScreen.unreadMessages()));
            GameScreen.messagesButton.setWidth(sideWidth);
            GameScreen.messagesButton.setHeight(buttonHeight);
            // The panel highlight is drawn from one pixel above the first row, in canvas
            // coordinates.
            GameScreen.homePanel.highlightY = firstRowY - 1 + GameScreen.topBar.getHeight();
            GameScreen.messagesButton.moveTo(0, firstRowY);
            GameScreen.messagesButton.setTextOffset(textOffset);
            GameScreen.homePanel.addItem(GameScreen.messagesButton);
            int middleX = sideWidth + 0;
            (GameScreen.centerButton = new ListItem()).clearTag(null);
            GameScreen.centerButton.fillColor = 15721559;
            GameScreen.centerButton.borderColor = 16173637;
            GameScreen.centerButton.showArrows = true;
            GameScreen.centerButton.setLabel(StringTable.getString(76));
            GameScreen.centerButton.setLeftText("");
            GameScreen.centerButton.setRightText("");
            GameScreen.centerButton.setWidth(middleWidth);
            GameScreen.centerButton.setHeight(buttonHeight);
            GameScreen.centerButton.moveTo(middleX, firstRowY);
            GameScreen.centerButton.setTextOffset(textOffset);
            GameScreen.homePanel.addItem(GameScreen.centerButton);
            int rightX = middleX + middleWidth;
            (GameScreen.friendsButton = new ListItem()).clearTag(null);
            GameScreen.friendsButton.fillColor = 15721559;
            GameScreen.friendsButton.borderColor = 16173637;
            GameScreen.friendsButton.setLabel(StringTable.getString(77));
            GameScreen.friendsButton.setText(String.valueOf(StringTable.getString(389))
                + String.valueOf(GameScreen.friendsOnline()));
            GameScreen.friendsButton.setWidth(sideWidth);
            GameScreen.friendsButton.setHeight(buttonHeight);
            GameScreen.friendsButton.moveTo(rightX, firstRowY);
            GameScreen.friendsButton.setTextOffset(textOffset);
            GameScreen.homePanel.addItem(GameScreen.friendsButton);
            // The second row starts right below the first, at the same column positions.
            int secondRowY = firstRowY + buttonHeight;
            // Spare buttons take half the width less 11 pixels of margins: 240 gives 114.
            int spareWidth = (GameScreen.screenWidth - 3 - 3 - 5) / 2;
            int spareHeight = buttonHeight;
            (GameScreen.searchButton = new ListItem()).clearTag(null);
            GameScreen.searchButton.fillColor = 16238916;
            GameScreen.searchButton.borderColor = 16690737;
            GameScreen.searchButton.setLabel(StringTable.getString(87));
            // On device class 5 the search label depends on orientation, string 491 when wider
            // than high.
            if (deviceClass == 5) {
                if (GameScreen.screenWidth > GameScreen.screenHeight) {
                    GameScreen.searchButton.setLabel(StringTable.getString(491));
                } else {
                    GameScreen.searchButton.setLabel(StringTable.getString(87));
                }
            }
            // Width classes 2 and 4 replace both search labels with string 79.
            if (TextAndMediaUtil.widthClass == 1) {
                GameScreen.searchButton.setSelectedLabel(null);
            } else if (TextAndMediaUtil.widthClass == 2 || TextAndMediaUtil.widthClass == 4) {
                GameScreen.searchButton.setLabel(StringTable.getString(79));
                GameScreen.searchButton.setSelectedLabel(StringTable.getString(79));
            }
            GameScreen.searchButton.setText(StringTable.getString(88));
            GameScreen.searchButton.setWidth(sideWidth);
            GameScreen.searchButton.setHeight(buttonHeight);
            GameScreen.searchButton.moveTo(0, secondRowY);
            GameScreen.searchButton.setTextOffset(textOffset);
            GameScreen.homePanel.addItem(GameScreen.searchButton);
            int secondMiddleX = sideWidth + 0;
            (GameScreen.guestsButton = new ListItem()).clearTag(null);
            GameScreen.guestsButton.fillColor = 16238916;
            GameScreen.guestsButton.borderColor = 16690737;
            GameScreen.guestsButton.setLabel(StringTable.getString(83));
            GameScreen.guestsButton.setText(StringTable.getString(89));
            GameScreen.guestsButton.setWidth(middleWidth);
            GameScreen.guestsButton.setHeight(buttonHeight);
            GameScreen.guestsButton.moveTo(secondMiddleX, secondRowY);
            GameScreen.guestsButton.setTextOffset(textOffset);
            GameScreen.homePanel.addItem(GameScreen.guestsButton);
            int secondRightX = secondMiddleX + middleWidth;
            (GameScreen.settingsButton = new ListItem()).clearTag(null);
            GameScreen.settingsButton.fillColor = 16238916;
            GameScreen.settingsButton.borderColor = 16690737;
            GameScreen.settingsButton.setLabel(StringTable.getString(81));
            GameScreen.settingsButton.setText(StringTable.getString(82));
            GameScreen.settingsButton.setWidth(sideWidth);
            GameScreen.settingsButton.setHeight(buttonHeight);
            GameScreen.settingsButton.moveTo(secondRightX, secondRowY);
            GameScreen.settingsButton.setTextOffset(textOffset);
            GameScreen.homePanel.addItem(GameScreen.settingsButton);
            // The status row follows the second button row across the full width less an inset of
            // 1, or 2 with a side margin.
            int statusY = secondRowY + buttonHeight;
            ListItem status;
            (status = new ListItem()).clearTag(null);
            status.fillColor = 16690737;
            status.borderColor = 16238916;
            status.textAnchor = 8;
            status.hasValue = false;
            status.scrolling = true;
            status.wrapText = true;
            status.setMargin(statusLines);
            status.compact = true;
            status.setText(GameScreen.statusValue);
            int statusInset = 1;
            if (TextAndMediaUtil.sideMargin == 1) {
                statusInset = 2;
            }
            status.setWidth(GameScreen.screenWidth - statusInset);
            // Its height is the base title height plus one, less 2 in the compact width class 2
            // layout.
            status.setHeight(baseTitleHeight + 1 + statusExtra);
            status.setTextOffset(statusOffset);
            status.moveTo(0, statusY);
            GameScreen.statusButton = status;
            GameScreen.homePanel.addItem(status);
            // The extra and spare buttons are sized and placed here but not added to homePanel by
            // this method.
            int spareX = sideWidth + 0;
            (GameScreen.extraButton = new ListItem()).setText(" ");
            GameScreen.extraButton.setWidth(spareWidth);
            GameScreen.extraButton.setHeight(spareHeight);
            GameScreen.extraButton.moveTo(spareX, statusY);
            int spareRowY = statusY + spareHeight + 5;
            (GameScreen.leftSpareButton = new ListItem()).setText(" ");
            GameScreen.leftSpareButton.setWidth(spareWidth);
            GameScreen.leftSpareButton.setHeight(spareHeight);
            GameScreen.leftSpareButton.moveTo(3, spareRowY);
            int spareRightX = spareWidth + 3 + 5;
            (GameScreen.rightSpareButton = new ListItem()).setText(" ");
            GameScreen.rightSpareButton.setWidth(spareWidth);
            GameScreen.rightSpareButton.setHeight(spareHeight);
            GameScreen.rightSpareButton.moveTo(spareRightX, spareRowY);
            // Items were placed in panel coordinates; resetOffset sets the visible area between
            // the bars and moveItems shifts every item down by the top bar height.
            GameScreen.homePanel.resetOffset(0, 0, GameScreen.screenWidth,
                GameScreen.screenHeight - GameScreen.topBar.getHeight() - GameScreen.bottomBar.getHeight());
            GameScreen.homePanel.moveItems(0, GameScreen.topBar.getHeight());
        } else {
            (GameScreen.homePanel = new MenuPanel()).setSelectedIndex(2);
            GameScreen.homePanel.setNested(true);
            GameScreen.homePanel.setNavigationMode(2);
            GameScreen.iconStrip = new ItemListPanel(true);
            int rowHeight = 19;
            int width = GameScreen.canvasWidth;
            int top = 1;
            if (TextAndMediaUtil.tallRows) {
                rowHeight = 21;
                top = 2;
            }
            if (TextAndMediaUtil.largeFont) {
                GameScreen.titleButton = new ListItem(false);
            } else {
                GameScreen.titleButton = new ListItem();
            }
            // The counters end with string 29 here, while relayoutHomePanel passes ")".
            buildVerticalButtons(rowHeight, width, top, StringTable.getString(29));
        }
        // Device class 5 in landscape is laid out again at once for the wide screen.
        if (TextAndMediaUtil.getDeviceClass() == 5 && GameScreen.canvasWidth > GameScreen.canvasHeight) {
            relayoutHomePanel(true);
        }
        System.gc();
    }

    /**
     * Builds the one-column home panel; the counters end with the given suffix.
     */
    private static void buildVerticalButtons(int rowHeight, int width, int top, String counterSuffix) {
        // Rows are stacked top to bottom as title, messages, centre, friends, guests, search,
        // settings and status; the indices set on them are 0, 2, 3, 4, 6, 5, 7 and 8, so guests
        // and search are not in index order on screen.
        GameScreen.titleButton.setIndex(0);
        GameScreen.titleButton.setMode(2);
        GameScreen.titleButton.clearTag(null);
        GameScreen.titleButton.scrolling = true;
        GameScreen.titleButton.compact = true;
        GameScreen.titleButton.fillColor = 15721559;
        GameScreen.titleButton.borderColor = 15785812;
        GameScreen.titleButton.setLabel(StringTable.getString(71));
        // Without a mood text the title keeps only its label.
        if (GameScreen.moodText.length() > 0) {
            GameScreen.titleButton.setText(GameScreen.moodText);
        }
        GameScreen.titleButton.setWidth(width);
        GameScreen.titleButton.setHeight(rowHeight);
        GameScreen.titleButton.moveTo(0, top);
        int rowY = top + rowHeight;
        GameScreen.homePanel.addItem(GameScreen.titleButton);
        // The arrow anchor uses a panel height computed with 37-pixel rows, not with rowHeight.
        int panelHeight = GameScreen.canvasHeight - 37 - 37 - GameScreen.topBar.getHeight()
            - GameScreen.bottomBar.getHeight();
        TextAndMediaUtil.leftArrowX = TextAndMediaUtil.arrowWidth / 2;
        TextAndMediaUtil.leftArrowY = panelHeight;
        TextAndMediaUtil.rightArrowX = GameScreen.canvasWidth - TextAndMediaUtil.arrowWidth;
        TextAndMediaUtil.lowerArrowX = TextAndMediaUtil.leftArrowX;
        TextAndMediaUtil.lowerArrowY = TextAndMediaUtil.leftArrowY;
        TextAndMediaUtil.lowerRightArrowX = TextAndMediaUtil.rightArrowX;
        // This reduces to rowY - panelHeight + bottom bar height - arrowHeight, with rowY the top
        // of the messages row, top + rowHeight, which is 20 with the default 19-pixel rows.
        TextAndMediaUtil.leftArrowBottom = GameScreen.canvasHeight - (GameScreen.canvasHeight - rowY)
            - TextAndMediaUtil.leftArrowY + GameScreen.bottomBar.getHeight() - TextAndMediaUtil.arrowHeight;
        TextAndMediaUtil.lowerArrowBottom = GameScreen.canvasHeight - (GameScreen.canvasHeight - rowY)
            - TextAndMediaUtil.lowerArrowY + GameScreen.bottomBar.getHeight() - TextAndMediaUtil.lowerArrowHeight;
        TextAndMediaUtil.footerTop = -10 + GameScreen.canvasHeight - GameScreen.bottomBar.getHeight()
            - GameScreen.actionBar.getHeight3();
        (GameScreen.messagesButton = new ListItem()).setIndex(2);
        GameScreen.messagesButton.setMode(2);
        GameScreen.messagesButton.clearTag(null);
        GameScreen.messagesButton.fillColor = 15851091;
        GameScreen.messagesButton.borderColor = 15915086;
        GameScreen.messagesButton.setLabel(StringTable.getString(72));
        GameScreen.messagesButton.setSelectedLabel(StringTable.getString(74));
        // Counters read as string 75, the count and the suffix passed in.
        GameScreen.messagesButton.setText(String.valueOf(StringTable.getString(75))
            + String.valueOf(GameScreen.unreadMessages()) + counterSuffix);
        GameScreen.messagesButton.setWidth(width);
        GameScreen.messagesButton.setHeight(rowHeight);
        GameScreen.homePanel.highlightY = rowY - 1 + GameScreen.topBar.getHeight();
        GameScreen.messagesButton.moveTo(0, rowY);
        rowY += rowHeight;
        GameScreen.homePanel.addItem(GameScreen.messagesButton);
        (GameScreen.centerButton = new ListItem()).setIndex(3);
        GameScreen.centerButton.setMode(2);
        GameScreen.centerButton.clearTag(null);
        GameScreen.centerButton.fillColor = 15980366;
        GameScreen.centerButton.borderColor = 16109384;
        GameScreen.centerButton.showArrows = true;
        GameScreen.centerButton.setLabel(StringTable.getString(76));
        GameScreen.centerButton.setLeftText("");
        GameScreen.centerButton.setRightText("");
        GameScreen.centerButton.setWidth(width);
        GameScreen.centerButton.setHeight(rowHeight);
        GameScreen.centerButton.moveTo(0, rowY);
        rowY += rowHeight;
        GameScreen.homePanel.addItem(GameScreen.centerButton);
        (GameScreen.friendsButton = new ListItem()).setIndex(4);
        GameScreen.friendsButton.setMode(2);
        GameScreen.friendsButton.clearTag(null);
        GameScreen.friendsButton.fillColor = 16109127;
        GameScreen.friendsButton.borderColor = 16303425;
        GameScreen.friendsButton.setLabel(StringTable.getString(77));
        GameScreen.friendsButton.setText(String.valueOf(StringTable.getString(75))
            + String.valueOf(GameScreen.friendsOnline()) + counterSuffix);
        GameScreen.friendsButton.setWidth(width);
        GameScreen.friendsButton.setHeight(rowHeight);
        GameScreen.friendsButton.moveTo(0, rowY);
        rowY += rowHeight;
        GameScreen.homePanel.addItem(GameScreen.friendsButton);
        (GameScreen.guestsButton = new ListItem()).setIndex(6);
        GameScreen.guestsButton.setMode(2);
        GameScreen.guestsButton.clearTag(null);
        GameScreen.guestsButton.fillColor = 16303168;
        GameScreen.guestsButton.borderColor = 16432187;
        GameScreen.guestsButton.setLabel(StringTable.getString(83));
        GameScreen.guestsButton.setText(StringTable.getString(84));
        GameScreen.guestsButton.setWidth(width);
        GameScreen.guestsButton.setHeight(rowHeight);
        GameScreen.guestsButton.moveTo(0, rowY);
        rowY += rowHeight;
        GameScreen.homePanel.addItem(GameScreen.guestsButton);
        (GameScreen.searchButton = new ListItem()).setIndex(5);
        GameScreen.searchButton.setMode(2);
        GameScreen.searchButton.clearTag(null);
        GameScreen.searchButton.fillColor = 16431930;
        GameScreen.searchButton.borderColor = 16561205;
        GameScreen.searchButton.setLabel(StringTable.getString(79));
        GameScreen.searchButton.setText(StringTable.getString(80));
        GameScreen.searchButton.setWidth(width);
        GameScreen.searchButton.setHeight(rowHeight);
        GameScreen.searchButton.moveTo(0, rowY);
        rowY += rowHeight;
        GameScreen.homePanel.addItem(GameScreen.searchButton);
        (GameScreen.settingsButton = new ListItem()).setIndex(7);
        GameScreen.settingsButton.setMode(2);
        GameScreen.settingsButton.clearTag(null);
        GameScreen.settingsButton.fillColor = 16626485;
        GameScreen.settingsButton.borderColor = 16690737;
        GameScreen.settingsButton.textAnchor = 0;
        GameScreen.settingsButton.hasValue = true;
        GameScreen.settingsButton.setLabel(StringTable.getString(81));
        GameScreen.settingsButton.setText(StringTable.getString(82));
        GameScreen.settingsButton.setWidth(width);
        GameScreen.settingsButton.setHeight(rowHeight);
        GameScreen.settingsButton.moveTo(0, rowY);
        GameScreen.homePanel.addItem(GameScreen.settingsButton);
        rowY += rowHeight;
        ListItem status;
        (status = new ListItem()).setIndex(8);
        status.setMode(2);
        // The status row here has wrapping turned off.
        status.disableWrap(true);
        status.clearTag(null);
        status.scrolling = true;
        status.compact = true;
        status.fillColor = 15721559;
        status.borderColor = 15785812;
        status.setLabel("");
        status.setText(GameScreen.statusValue);
        status.setWidth(width);
        status.setHeight(rowHeight);
        status.moveTo(0, rowY);
        GameScreen.statusButton = status;
        // setRowHeight and setScrolling make the panel scroll in steps of this row height.
        GameScreen.homePanel.setRowHeight(rowHeight);
        GameScreen.homePanel.setScrolling(true);
        GameScreen.homePanel.addItem(status);
        GameScreen.homePanel.resetOffset(0, 0, GameScreen.screenWidth,
            GameScreen.screenHeight - GameScreen.topBar.getHeight() - GameScreen.bottomBar.getHeight());
        GameScreen.homePanel.moveItems(0, GameScreen.topBar.getHeight());
    }

    /**
     * Draws the popup over a freshly tiled background; with no popup nothing is drawn.
     */
    public static void paintOverlay(Graphics graphics) {
        if (GameScreen.popup != null) {
            paintBackground(graphics, true);
            GameScreen.popup.paint(graphics);
        }
    }

    /** Paints the main menu and the open sub menu of the current level. */
    public static void paintMenus(Graphics graphics) {
        // The background is always redrawn; levels 1 to 6 and 8 paint the main menu and, from
        // level 2, the sub menu of that level, which must exist. Other levels show only the
        // background.
        paintBackground(graphics, true);
        if (GameScreen.menuLevel == 1) {
            GameScreen.mainMenu.paint(graphics);
            return;
        }
        if (GameScreen.menuLevel == 2) {
            GameScreen.mainMenu.paint(graphics);
            GameScreen.secondMenu.paint(graphics);
            return;
        }
        if (GameScreen.menuLevel == 3) {
            GameScreen.mainMenu.paint(graphics);
            GameScreen.thirdMenu.paint(graphics);
            return;
        }
        if (GameScreen.menuLevel == 4) {
            GameScreen.mainMenu.paint(graphics);
            GameScreen.fourthMenu.paint(graphics);
            return;
        }
        if (GameScreen.menuLevel == 5) {
            GameScreen.mainMenu.paint(graphics);
            GameScreen.fifthMenu.paint(graphics);
            return;
        }
        if (GameScreen.menuLevel == 6) {
            GameScreen.mainMenu.paint(graphics);
            GameScreen.sixthMenu.paint(graphics);
            return;
        }
        if (GameScreen.menuLevel == 8) {
            GameScreen.mainMenu.paint(graphics);
            GameScreen.eighthMenu.paint(graphics);
        }
    }

    /**
     * Sets up a framed, read-only, wrapping and scrolling pane with centred selectable text, whose
     * visible height equals its size height, at the given position.
     */
    public static void configureTextPane(Dialog pane, String text, int width, int height, int x, int y) {
        pane.framed = true;
        pane.setOutlined(false);
        pane.readOnly = true;
        pane.wrap = true;
        pane.setScrollable(true);
        pane.setText(text);
        pane.setSelectable(true);
        pane.setCenterAligned(true);
        pane.setSize(width, height);
        pane.setVisibleHeight(height);
        pane.setPosition(x, y);
    }

    /** Tells whether an avatar of the current user is loaded or queued. */
    public static boolean hasAvatarData() {
        boolean found = false;
        Image avatar = DataStore.currentImage;
        // The current image counts only when it belongs to textStore; an image of another user is
        // ignored.
        if (!GameScreen.textStore.equals(DataStore.lastUserId)) {
            avatar = null;
        }
        if (avatar != null) {
            found = true;
        }
        // The queue is read from its mark to the end; the first row whose field 1 equals textStore
        // counts as a queued avatar. Reaching the end returns what the image check found.
        if (DataStore.avatarQueue.size() > 0) {
            DataStore.avatarQueue.mark();
            Object row;
            do {
                if ((row = DataStore.avatarQueue.readFromMark()) == null) {
                    return found;
                }
                TextAndMediaUtil.splitPipeFields15((String) row, GameScreen.rowFields);
            } while (!GameScreen.rowFields[1].equals(GameScreen.textStore));
            found = true;
        }
        return found;
    }

    /** Counts the events that happened within the recent window. */
    public static int countRecentEvents() {
        int count = 0;
        int total;
        // An empty ring gives 0 before any date work.
        if ((total = DataStore.firstRing.size()) == 0) {
            return 0;
        }
        // now and each row stamp go through toSortableStamp so they can be subtracted; an event
        // counts only when the difference is strictly below recentWindow.
        long now = TextAndMediaUtil.toSortableStamp(GameScreen.currentDate);
        DataStore.firstRing.mark();
        // Reads total rows from the mark; field 0 is the event type. Types 0 and 5 take their time
        // from field 6, types 1, 2 and 4 from field 10, and any other type is not counted.
        for (int i = total - 1; i >= 0; i--) {
            TextAndMediaUtil.splitPipeFields15((String) DataStore.firstRing.readFromMark(), GameScreen.rowFields);
            if (!GameScreen.rowFields[0].equals("0") && !GameScreen.rowFields[0].equals("5")) {
                if (GameScreen.rowFields[0].equals("1")) {
                    if (now - TextAndMediaUtil.toSortableStamp(GameScreen.rowFields[10]) < GameScreen.recentWindow) {
                        count++;
                    }
                } else if ((GameScreen.rowFields[0].equals("2") || GameScreen.rowFields[0].equals("4"))
                    && now - TextAndMediaUtil.toSortableStamp(GameScreen.rowFields[10]) < GameScreen.recentWindow) {
                    count++;
                }
            } else if (now - TextAndMediaUtil.toSortableStamp(GameScreen.rowFields[6]) < GameScreen.recentWindow) {
                count++;
            }
        }
        return count;
    }

    public static void reloadActiveTab() {
        // A tab beyond the friends tab count falls back to tab 0.
        if (GameScreen.activeTab > GameScreen.friendsTabCount - 1) {
            GameScreen.activeTab = 0;
        }
        if (GameScreen.activeTab == 0) {
            GameScreen.listsDirty = true;
            // The list is dropped before buildScreen, which must build it again, because
            // markChanged is called on the new object right after.
            GameScreen.listMenuA = null;
            DateFormatter.buildScreen(1);
            GameScreen.listMenuA.markChanged(true);
        } else if (GameScreen.activeTab == 1) {
            // listMenuB is dropped before showHistoryList, which must create it again since it is
            // marked changed right after.
            GameScreen.listMenuB = null;
            GameScreen.listsDirty = true;
            DateFormatter.showHistoryList();
            GameScreen.listMenuB.markChanged(true);
        } else if (GameScreen.activeTab == 2) {
            // Tab 2 keeps its list object; buildScreen(2) refills birthdayList.
            DateFormatter.buildScreen(2);
            GameScreen.birthdayList.markChanged(true);
        }
        // Command bar scrolling is reset and a repaint requested for every tab.
        GameScreen.commandScrolled = false;
        GameScreen.requestRepaint();
    }

    public static void decreaseSetting() {
        int selected;
        // On the slider row the volume moves by 1 and stops at sliderMin; on the range row the
        // level moves by scrollStep while it is above rangeMin. Other rows are ignored.
        if ((selected = GameScreen.settingsList.activeIndex()) == GameScreen.sliderItem) {
            if (GameScreen.volumeLevel > GameScreen.sliderMin) {
                GameScreen.volumeLevel--;
                GameScreen.settingsList.setSelectedIndent(GameScreen.volumeLevel);
                GameScreen.requestRepaint();
                return;
            }
        } else if (selected == GameScreen.rangeItem && GameScreen.rangeLevel > GameScreen.rangeMin) {
            GameScreen.rangeLevel -= scrollStep;
            GameScreen.settingsList.setSelectedIndent(GameScreen.rangeLevel);
            GameScreen.requestRepaint();
        }
    }

    public static void increaseSetting() {
        int selected;
        // The mirror of decreaseSetting, bounded by sliderMax and rangeMax.
        if ((selected = GameScreen.settingsList.activeIndex()) == GameScreen.sliderItem) {
            if (GameScreen.volumeLevel < GameScreen.sliderMax) {
                GameScreen.volumeLevel++;
                GameScreen.settingsList.setSelectedIndent(GameScreen.volumeLevel);
                GameScreen.requestRepaint();
                return;
            }
        } else if (selected == GameScreen.rangeItem && GameScreen.rangeLevel < GameScreen.rangeMax) {
            GameScreen.rangeLevel += scrollStep;
            GameScreen.settingsList.setSelectedIndent(GameScreen.rangeLevel);
            GameScreen.requestRepaint();
        }
    }

    public static void updateSwipeThreshold(int value) {
        // Both thresholds follow the range setting: the closer value is to rangeMax, the smaller
        // the threshold, so with rangeMax 50 a value of 45 gives 1 pixel and a value of 0 gives
        // 10.
        swipeThresholdY = swipeThresholdX = (GameScreen.rangeMax - value) / scrollDivisor;
    }

    /** Scrolls the command bar; 2 scrolls left, 5 scrolls right. */
    private static void scrollCommands(int direction) {
        // Direction 2 selects the previous command and 5 the next, both marking the bar as
        // scrolled; any other value only clears commandScrolled. A missing bar leaves everything
        // unchanged.
        ActionBubble commandBar;
        if ((commandBar = GameScreen.actionBar) != null) {
            GameScreen.commandScrolled = false;
            if (direction == 2) {
                GameScreen.commandScrolled = true;
                commandBar.selectPrevious();
                GameScreen.requestRepaint();
                return;
            }
            if (direction == 5) {
                GameScreen.commandScrolled = true;
                commandBar.selectNext();
                GameScreen.requestRepaint();
            }
        }
    }

    /**
     * Presses the key of game action 6 when up is true and of game action 1 otherwise; in the
     * Canvas game actions these are DOWN and UP. onPointerDragged passes movingDown, which is true
     * for an upward drag, so an upward drag presses DOWN.
     */
    private static void sendVerticalKey(boolean up) {
        GameScreen canvas = GameScreen.instance;
        GameScreen.instance.getKeyCode(8);
        int key;
        if (up) {
            key = GameScreen.instance.getKeyCode(6);
        } else {
            key = GameScreen.instance.getKeyCode(1);
        }
        canvas.keyPressed(key);
    }

    /**
     * Turns pointer drags into key presses for the current screen.
     */
    public static void onPointerDragged(int x, int y) {
        // On screen 49 of device class 5 vertical swipes need only 5 pixels, whatever
        // updateSwipeThreshold set.
        int thresholdY = swipeThresholdY;
        if (TextAndMediaUtil.getDeviceClass() == 5 && GameScreen.currentScreen == 49) {
            thresholdY = 5;
        }
        // Three anchor pairs are tested: lastX and lastY against the 30-pixel drag thresholds for
        // far moves, pressX and pressY against the swipe thresholds, and startX and startY against
        // the tap slop. Each pair moves to the pointer only when its own test fires.
        boolean farX = false;
        int dx;
        if ((dx = lastX - x) < 0) {
            dx = -dx;
        }
        if (dx > dragThresholdX) {
            farX = true;
        }
        boolean farY = false;
        int dy;
        if ((dy = lastY - y) < 0) {
            dy = -dy;
        }
        if (dy > dragThresholdY) {
            farY = true;
        }
        // movingRight compares with lastX, while movingDown below compares with pressY.
        if (x > lastX) {
            movingRight = true;
        } else {
            movingRight = false;
        }
        if (farX || farY) {
            lastX = x;
            lastY = y;
        }
        boolean swipeX = false;
        int swipeDx;
        if ((swipeDx = pressX - x) < 0) {
            swipeDx = -swipeDx;
        }
        if (swipeDx > swipeThresholdX) {
            swipeX = true;
        }
        boolean swipeY = false;
        int swipeDy;
        if ((swipeDy = pressY - y) < 0) {
            swipeDy = -swipeDy;
        }
        if (swipeDy > thresholdY) {
            swipeY = true;
        }
        // A drag toward larger y, down the screen, clears movingDown; an equal or smaller y sets
        // it.
        if (y > pressY) {
            movingDown = false;
        } else {
            movingDown = true;
        }
        if (swipeX || swipeY) {
            pressX = x;
            pressY = y;
        }
        boolean slopX = false;
        int tapDx;
        if ((tapDx = startX - x) < 0) {
            tapDx = -tapDx;
        }
        if (tapDx > tapSlopX) {
            slopX = true;
        }
        boolean slopY = false;
        int tapDy;
        if ((tapDy = startY - y) < 0) {
            tapDy = -tapDy;
        }
        if (tapDy > tapSlopY) {
            slopY = true;
        }
        if (slopX || slopY) {
            startX = x;
            startY = y;
        }
        // Screens are routed in order, and each event causes at most one key press or one scroll.
        GameScreen canvas = GameScreen.instance;
        // The login screen 8 turns vertical swipes into up or down keys.
        if (GameScreen.currentScreen == 8) {
            if (swipeY) {
                sendVerticalKey(movingDown);
                return;
            }
        } else if (GameScreen.currentScreen == 9) {
            // On the registration screen 9 a far horizontal move presses left or right (game
            // actions 2 and 5) according to movingRight, before vertical swipes are looked at.
            if (farX) {
                GameScreen.instance.getKeyCode(2);
                int key;
                if (!movingRight) {
                    key = GameScreen.instance.getKeyCode(2);
                } else {
                    key = GameScreen.instance.getKeyCode(5);
                }
                canvas.keyPressed(key);
                return;
            }
            if (swipeY) {
                sendVerticalKey(movingDown);
                return;
            }
        } else {
            // On screens 66 and 67 a drag over the command bar is ignored; elsewhere vertical
            // swipes become keys.
            if (GameScreen.currentScreen == 66 || GameScreen.currentScreen == 67) {
                if (GameScreen.actionBar.hitsWidget(x, y)) {
                    return;
                }
                if (swipeY) {
                    sendVerticalKey(movingDown);
                    return;
                }
                return;
            }
            // Screens 46, 52 and 53 react only to vertical swipes.
            if (GameScreen.currentScreen == 46 || GameScreen.currentScreen == 52 || GameScreen.currentScreen == 53) {
                if (swipeY) {
                    sendVerticalKey(movingDown);
                    return;
                }
                return;
            }
            // On the settings screen 49 a far horizontal move steps the focused slider through a
            // left or right key and applies the change at once.
            if (GameScreen.currentScreen == 49) {
                if (farX) {
                    GameScreen.instance.getKeyCode(2);
                    int key;
                    if (!movingRight) {
                        key = GameScreen.instance.getKeyCode(2);
                    } else {
                        key = GameScreen.instance.getKeyCode(5);
                    }
                    canvas.keyPressed(key);
                    GameScreen.applySliderChange();
                    return;
                }
                if (swipeY) {
                    // An upward drag scrolls the list down and a downward drag scrolls it up, the
                    // same way round as sendVerticalKey.
                    if (!movingDown) {
                        GameScreen.settingsList.scrollUp();
                    } else {
                        GameScreen.settingsList.scrollDown();
                    }
                    GameScreen.requestRepaint();
                    return;
                }
                return;
            }
            // The comment screen 30 scrolls directly by 10 per swipe without a key press; an
            // upward finger move calls scrollUp.
            if (GameScreen.currentScreen == 30) {
                if (swipeY) {
                    if (movingDown) {
                        GameScreen.scrollUp(10);
                    } else {
                        GameScreen.scrollDown(10);
                    }
                    GameScreen.requestRepaint();
                }
                return;
            }
            // The gallery 64 scrolls the same way in steps of 12.
            if (GameScreen.currentScreen == 64) {
                if (swipeY) {
                    if (movingDown) {
                        GameScreen.scrollUp(12);
                    } else {
                        GameScreen.scrollDown(12);
                    }
                    GameScreen.requestRepaint();
                }
                return;
            }
            // The history screen 19 turns vertical swipes into keys and ignores horizontal moves.
            if (GameScreen.currentScreen == 19) {
                if (swipeY) {
                    sendVerticalKey(movingDown);
                }
                return;
            }
            // Screens 25 and 51 are handled in the final else; 17 and 15 get the combined
            // bar-and-list handling; 42, 14, 26 and 65 ignore drags over the bar; 18 has its own
            // copy of the 17 and 15 handling.
            if (GameScreen.currentScreen != 25 && GameScreen.currentScreen != 51) {
                if (GameScreen.currentScreen != 17 && GameScreen.currentScreen != 15) {
                    if (GameScreen.currentScreen == 42 || GameScreen.currentScreen == 14
                        || GameScreen.currentScreen == 26 || GameScreen.currentScreen == 65) {
                        // On these list screens a drag that starts over the command bar never
                        // scrolls the list.
                        if (GameScreen.actionBar.hitsWidget(x, y)) {
                            return;
                        }
                        if (swipeY) {
                            sendVerticalKey(movingDown);
                            return;
                        }
                    } else if (GameScreen.currentScreen == 18) {
                        // On the search results 18, a far horizontal drag over the command bar
                        // presses left or right; any other drag over the bar is ignored.
                        if (GameScreen.actionBar.hitsWidget(x, y)) {
                            if (!farX) {
                                return;
                            }
                            GameScreen.instance.getKeyCode(2);
                            int key;
                            if (movingRight) {
                                key = GameScreen.instance.getKeyCode(2);
                            } else {
                                key = GameScreen.instance.getKeyCode(5);
                            }
                            canvas.keyPressed(key);
                            return;
                        }
                        // Away from the bar, vertical swipes press down or up.
                        if (swipeY) {
                            GameScreen.instance.getKeyCode(8);
                            int key;
                            if (movingDown) {
                                key = GameScreen.instance.getKeyCode(6);
                            } else {
                                key = GameScreen.instance.getKeyCode(1);
                            }
                            canvas.keyPressed(key);
                            return;
                        }
                    }
                } else {
                    // Screens 17 and 15: far horizontal drags over the bar press left or right,
                    // and vertical swipes elsewhere press down or up.
                    if (GameScreen.actionBar.hitsWidget(x, y)) {
                        if (!farX) {
                            return;
                        }
                        GameScreen.instance.getKeyCode(2);
                        int key;
                        if (movingRight) {
                            key = GameScreen.instance.getKeyCode(2);
                        } else {
                            key = GameScreen.instance.getKeyCode(5);
                        }
                        canvas.keyPressed(key);
                        return;
                    }
                    if (swipeY) {
                        GameScreen.instance.getKeyCode(8);
                        int key;
                        if (movingDown) {
                            key = GameScreen.instance.getKeyCode(6);
                        } else {
                            key = GameScreen.instance.getKeyCode(1);
                        }
                        canvas.keyPressed(key);
                        return;
                    }
                }
            } else {
                // Screens 25 and 51 ignore drags over the bar and turn vertical swipes into keys.
                if (GameScreen.actionBar.hitsWidget(x, y)) {
                    return;
                }
                if (swipeY) {
                    sendVerticalKey(movingDown);
                    return;
                }
            }
        }
    }

    public static void onPointerReleased(int x, int y) {
        // Release puts the far and swipe anchors back on the pointer, so the next drag measures
        // from here; the tap anchor stays where it is.
        lastX = x;
        lastY = y;
        pressX = x;
        pressY = y;
        // Screens 19, 14 and 15 drop any drag offset; the gallery 64 is marked dirty and redrawn,
        // and the comment screen 30 is redrawn.
        if (GameScreen.currentScreen != 19 && GameScreen.currentScreen != 14 && GameScreen.currentScreen != 15) {
            if (GameScreen.currentScreen == 64) {
                GameScreen.galleryDirty = true;
                GameScreen.requestRepaint();
                return;
            }
            if (GameScreen.currentScreen == 30) {
                GameScreen.requestRepaint();
            }
            return;
        }
        GameScreen.dragOffsetX = 0;
        GameScreen.dragOffsetY = 0;
    }

    /** Routes a tap to the command bar, the footer or the given list. */
    private static boolean handleListTap(MenuList2 list, int x, int y, boolean unused) {
        // Order of tests: the selected command bubble presses FIRE (game action 8), the rest of
        // the bar scrolls commands toward the tapped half, the bottom bar is left to the caller
        // with false, and only then does the list see the tap. touchFlags[1] presses FIRE for an
        // activated row and touchFlags[0] only repaints.
        GameScreen canvas = GameScreen.instance;
        if (GameScreen.actionBar.hitsSelected(x, y)) {
            canvas.keyPressed(GameScreen.instance.getKeyCode(8));
            return true;
        }
        if (GameScreen.actionBar.hitsWidget(x, y)) {
            // A tap right of the middle selects the next command, left of it the previous one;
            // with a 240-pixel canvas, x 121 goes to the next and x 120 to the previous.
            if (x > GameScreen.canvasWidth / 2) {
                scrollCommands(5);
            } else {
                scrollCommands(2);
            }
            return true;
        }
        if (GameScreen.bottomBar != null && GameScreen.bottomBar.contains(x, y)) {
            return false;
        }
        if (list != null) {
            list.handleTouch(x, y, touchFlags);
            if (touchFlags[1]) {
                canvas.keyPressed(GameScreen.instance.getKeyCode(8));
                return true;
            }
            if (touchFlags[0]) {
                GameScreen.requestRepaint();
                return true;
            }
        }
        return false;
    }

    /** Routes a tap to the footer or the given list, ignoring the command bar. */
    private static boolean handleListTapNoBar(MenuList2 list, int x, int y, boolean unused) {
        // The same list handling as handleListTap without the command bar tests.
        GameScreen canvas = GameScreen.instance;
        if (GameScreen.bottomBar != null && GameScreen.bottomBar.contains(x, y)) {
            return false;
        }
        if (list != null) {
            list.handleTouch(x, y, touchFlags);
            if (touchFlags[1]) {
                canvas.keyPressed(GameScreen.instance.getKeyCode(8));
                return true;
            }
            if (touchFlags[0]) {
                GameScreen.requestRepaint();
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a DelayThread; each call starts a new thread.
     */
    public static void repaintSoon() {
        new DelayThread().start();
    }

    /**
     * Routes a pointer press to the soft keys, open menus or the current screen.
     */
    public static void onPointerPressed(int x, int y) {
        // Both drag anchors start at the press point; the tap-slop anchor is not touched here.
        lastX = x;
        lastY = y;
        pressX = x;
        pressY = y;
        if (GameScreen.currentScreen == 19 || GameScreen.currentScreen == 14 || GameScreen.currentScreen == 15) {
            GameScreen.dragOffsetX = 0;
            GameScreen.dragOffsetY = 0;
        }
        GameScreen canvas = GameScreen.instance;
        // Taps on the backdrop layer press key -6 and on the ambient panel key -7, before any menu
        // or screen sees them.
        if (GameScreen.backdropLayer.hitTest(x, y)) {
            canvas.keyPressed(-6);
            return;
        }
        if (GameScreen.ambientPanel.hitTest(x, y)) {
            canvas.keyPressed(-7);
            return;
        }
        // With a menu open the tap goes to the menu of the current level; level 7 or any other
        // unmatched level uses the main menu, and with no main menu nothing happens.
        if (GameScreen.menuOpen) {
            if (GameScreen.mainMenu != null) {
                MenuList menu = GameScreen.mainMenu;
                if (GameScreen.menuLevel == 1) {
                    menu = GameScreen.mainMenu;
                } else if (GameScreen.menuLevel == 2) {
                    menu = GameScreen.secondMenu;
                } else if (GameScreen.menuLevel == 3) {
                    menu = GameScreen.thirdMenu;
                } else if (GameScreen.menuLevel == 4) {
                    menu = GameScreen.fourthMenu;
                } else if (GameScreen.menuLevel == 5) {
                    menu = GameScreen.fifthMenu;
                } else if (GameScreen.menuLevel == 6) {
                    menu = GameScreen.sixthMenu;
                } else if (GameScreen.menuLevel == 8) {
                    menu = GameScreen.eighthMenu;
                }
                if (menu != null) {
                    // An activated row presses key -6 and a moved selection repaints; a tap
                    // outside a sub menu is offered to the main menu, and a hit there closes the
                    // sub menus back to level 1.
                    menu.handlePointer(x, y, touchFlags);
                    if (touchFlags[1]) {
                        canvas.keyPressed(-6);
                        return;
                    }
                    if (touchFlags[0]) {
                        GameScreen.requestRepaint();
                        return;
                    }
                    if (GameScreen.menuLevel != 1) {
                        MenuList rootMenu;
                        (rootMenu = GameScreen.mainMenu).handlePointer(x, y, touchFlags);
                        boolean hit = false;
                        if (touchFlags[1]) {
                            hit = true;
                        } else if (touchFlags[0]) {
                            hit = true;
                        }
                        if (hit) {
                            GameScreen.menuLevel = 1;
                            GameScreen.secondMenu = null;
                            GameScreen.thirdMenu = null;
                            GameScreen.requestRepaint();
                            return;
                        }
                        GameScreen.requestRepaint();
                        return;
                    }
                    GameScreen.requestRepaint();
                    return;
                }
            }
        } else {
            // Without a menu the current screen picks the list for the tap: history 69, notes 67
            // and comments 66 go through handleListTap.
            if (GameScreen.currentScreen == 69) {
                handleListTap(GameScreen.historyList, x, y, true);
                return;
            }
            if (GameScreen.currentScreen == 67) {
                handleListTap(GameScreen.notesList, x, y, true);
                return;
            }
            if (GameScreen.currentScreen == 66) {
                handleListTap(GameScreen.commentList, x, y, true);
                return;
            }
            // On the profile editor 46, after the tap, the gender row's action index becomes
            // genderIndex.
            if (GameScreen.currentScreen == 46) {
                handleListTapNoBar(GameScreen.profileList, x, y, true);
                if (GameScreen.profileList.activeIndex() == GameScreen.settingsItemIds[3]) {
                    GameScreen.genderIndex = GameScreen.profileList.selectedAction();
                }
                GameScreen.requestRepaint();
                return;
            }
            if (GameScreen.currentScreen == 51) {
                handleListTap(GameScreen.profileList, x, y, true);
                return;
            }
            // The gallery 64 gets no tap handling here.
            if (GameScreen.currentScreen != 64) {
                // The gift view 61 hit-tests the pointer itself; a tap on an item opens it through
                // openSelectedGalleryItem.
                if (GameScreen.currentScreen == 61) {
                    GameScreen galleryCanvas = GameScreen.instance;
                    GameScreen.setPointerX(x);
                    GameScreen.setPointerY(y);
                    galleryCanvas.hitTestGallery();
                    if (GameScreen.wasTapped()) {
                        openSelectedGalleryItem();
                        return;
                    }
                    GameScreen.requestRepaint();
                    return;
                }
                if (GameScreen.currentScreen == 60) {
                    handleListTapNoBar(GameScreen.giftList, x, y, true);
                    return;
                }
                // The comment screen 30 hit-tests the pointer and opens the tapped comment.
                if (GameScreen.currentScreen == 30) {
                    GameScreen commentCanvas = GameScreen.instance;
                    GameScreen.setPointerX(x);
                    GameScreen.setPointerY(y);
                    commentCanvas.hitTestComments();
                    if (GameScreen.wasTapped()) {
                        commentCanvas.openComment();
                        return;
                    }
                    GameScreen.requestRepaint();
                    return;
                }
                if (GameScreen.currentScreen == 53) {
                    // While a note is being read, only a band between one and three footer heights
                    // above the bottom presses FIRE: with a 320 canvas and a 20-pixel footer, y
                    // from 261 to 299.
                    if (!GameScreen.readingNote) {
                        handleListTapNoBar(GameScreen.noteView, x, y, true);
                        return;
                    }
                    GameScreen noteCanvas = GameScreen.instance;
                    int selectKey = GameScreen.instance.getKeyCode(8);
                    int footerHeight = GameScreen.bottomBar.getHeight();
                    if (y < GameScreen.canvasHeight - footerHeight && y > GameScreen.canvasHeight - footerHeight * 3) {
                        noteCanvas.keyPressed(selectKey);
                    }
                    return;
                }
                if (GameScreen.currentScreen == 52) {
                    handleListTapNoBar(GameScreen.ratingList, x, y, true);
                    return;
                }
                if (GameScreen.currentScreen == 49) {
                    handleListTapNoBar(GameScreen.settingsList, x, y, true);
                    return;
                }
                // Login 8 and registration 9: a tap on another tab switches to it; otherwise the
                // form list gets the tap, and on registration its row 2 updates genderIndex.
                if (GameScreen.currentScreen == 8 || GameScreen.currentScreen == 9) {
                    int tab;
                    if ((tab = ScreenBuilder.tabAt(x, y)) != -1 && GameScreen.activeTab != tab) {
                        GameScreen.switchTab(tab);
                        GameScreen.requestRepaint();
                        return;
                    }
                    handleListTapNoBar(GameScreen.formList, x, y, true);
                    if (GameScreen.currentScreen == 9 && GameScreen.formList.activeIndex() == 2) {
                        GameScreen.genderIndex = GameScreen.formList.selectedAction();
                    }
                    return;
                }
                // The image view 42 resets zoom and marks the gallery dirty; an open photo menu
                // gets the tap first, with activation pressing key -6.
                if (GameScreen.currentScreen == 42) {
                    GameScreen.setZoom(0);
                    GameScreen.galleryDirty = true;
                    if (GameScreen.photoMenuOpen && GameScreen.photoMenu != null) {
                        GameScreen.photoMenu.handlePointer(x, y, touchFlags);
                        if (touchFlags[1]) {
                            canvas.keyPressed(-6);
                            return;
                        }
                        if (touchFlags[0]) {
                            GameScreen.requestRepaint();
                            return;
                        }
                    }
                    handleListTap(GameScreen.profileList, x, y, true);
                    return;
                }
                // Screen 25: a tab tap only changes activeTab. Tab 0 uses activeMenu2 and tab 1
                // the contact or visitor list according to the current list kind, with any other
                // kind ignored.
                if (GameScreen.currentScreen == 25) {
                    int tab;
                    if ((tab = ScreenBuilder.tabAt(x, y)) != -1 && GameScreen.activeTab != tab) {
                        GameScreen.activeTab = tab;
                        GameScreen.requestRepaint();
                        return;
                    }
                    MenuList2 list = null;
                    if (GameScreen.activeTab == 0) {
                        list = GameScreen.activeMenu2;
                    } else if (GameScreen.activeTab == 1) {
                        if (GameScreen.currentListKind() == GameScreen.friendsKind) {
                            handleListTap(GameScreen.contactList, x, y, true);
                            return;
                        }
                        if (GameScreen.currentListKind() == GameScreen.visitorsKind) {
                            handleListTap(GameScreen.visitorList, x, y, true);
                            return;
                        }
                        return;
                    }
                    handleListTap(list, x, y, true);
                    return;
                }
                // Screen 15: a tab tap rebuilds the item menu for the new tab.
                if (GameScreen.currentScreen == 15) {
                    int tab;
                    if ((tab = ScreenBuilder.tabAt(x, y)) != -1 && GameScreen.activeTab != tab) {
                        GameScreen.activeTab = tab;
                        DateFormatter.buildItemMenu();
                        GameScreen.requestRepaint();
                        return;
                    }
                    handleListTap(GameScreen.menuScreen, x, y, true);
                    return;
                }
                if (GameScreen.currentScreen == 18) {
                    handleListTap(GameScreen.searchResults, x, y, true);
                    return;
                }
                // Screen 14: a tab tap reloads that tab through reloadActiveTab; row taps go to
                // listMenuA, listMenuB or birthdayList.
                if (GameScreen.currentScreen == 14) {
                    int tab;
                    if ((tab = ScreenBuilder.tabAt(x, y)) != -1 && GameScreen.activeTab != tab) {
                        GameScreen.activeTab = tab;
                        reloadActiveTab();
                        return;
                    }
                    MenuList2 list = null;
                    if (GameScreen.activeTab == 0) {
                        list = GameScreen.listMenuA;
                    } else if (GameScreen.activeTab == 1) {
                        list = GameScreen.listMenuB;
                    } else if (GameScreen.activeTab == 2) {
                        list = GameScreen.birthdayList;
                    }
                    handleListTap(list, x, y, true);
                    return;
                }
                if (GameScreen.currentScreen == 17) {
                    handleListTap(GameScreen.friendList, x, y, true);
                    return;
                }
                // The home screen 24: key -6 for the backdrop, exit through the ambient panel when
                // canExit is set, otherwise the panel; a tap on the bottom bar first selects panel
                // item 8.
                if (GameScreen.currentScreen == 24) {
                    if (GameScreen.backdropLayer.hitTest(x, y)) {
                        canvas.keyPressed(-6);
                        return;
                    }
                    if (GameScreen.ambientPanel.hitTest(x, y)) {
                        if (GameScreen.canExit) {
                            GameScreen.appStart.requestExit();
                            return;
                        }
                    } else if (GameScreen.homePanel != null) {
                        if (GameScreen.bottomBar != null && GameScreen.bottomBar.contains(x, y)) {
                            GameScreen.homePanel.setSelectedIndex(8);
                        }
                        // An activated panel item runs activatePanelItem, a moved highlight
                        // refreshes the panel, and any other tap updates the focus and repaints.
                        GameScreen.homePanel.handlePointer(x, y, touchFlags);
                        if (touchFlags[1]) {
                            ScreenBuilder.activatePanelItem();
                            return;
                        }
                        if (touchFlags[0]) {
                            canvas.refreshPanel();
                            return;
                        }
                        GameScreen.updatePanelFocus();
                        GameScreen.requestRepaint();
                        return;
                    }
                } else if (GameScreen.currentScreen == 8) {
                    GameScreen.formList.handleTouch(x, y, touchFlags);
                    if (touchFlags[1]) {
                        canvas.keyPressed(GameScreen.instance.getKeyCode(8));
                        GameScreen.requestRepaint();
                        return;
                    }
                    if (touchFlags[0]) {
                        GameScreen.requestRepaint();
                        return;
                    }
                } else {
                    // Screen 26: a tab tap switches tabs, falling back to 0 past eventTabCount,
                    // and reloads the list; rows on either tab go to activeMenu.
                    if (GameScreen.currentScreen == 26) {
                        int tab;
                        if ((tab = ScreenBuilder.tabAt(x, y)) != -1 && GameScreen.activeTab != tab) {
                            GameScreen.activeTab = tab;
                            if (tab > GameScreen.eventTabCount - 1) {
                                GameScreen.activeTab = 0;
                            }
                            GameScreen.reloadTab(false, true);
                            GameScreen.commandScrolled = false;
                            GameScreen.requestRepaint();
                            return;
                        }
                        MenuList2 list = null;
                        if (GameScreen.activeTab == 0) {
                            list = GameScreen.activeMenu;
                        } else if (GameScreen.activeTab == 1) {
                            list = GameScreen.activeMenu;
                        }
                        handleListTap(list, x, y, true);
                        return;
                    }
                    // The own gallery 65 sends taps to ownGallery.
                    if (GameScreen.currentScreen == 65) {
                        handleListTap(GameScreen.ownGallery, x, y, true);
                        return;
                    }
                }
            }
        }
    }

    /** Refreshes the current date and the strings derived from it. */
    public static void updateDateStrings(boolean unused1, boolean unused2) {
        // The clock is read once; the same instant feeds the date string, DataStore and
        // lastTimeMillis.
        lastTimeMillis = System.currentTimeMillis();
        DateValue date;
        DataStore.setDate(GameScreen.currentDate = (date = new DateValue(lastTimeMillis)).toString());
        // The parts are cut from fixed positions of the date text: characters 4 to 9 plus the last
        // word give shortDate, characters 4 to 6 plus the last word monthYear, characters 8 and 9
        // the day, and the last word the year. This relies on the layout DateValue.toString
        // produces.
        int lastSpace = GameScreen.currentDate.lastIndexOf(' ');
        GameScreen.year = GameScreen.currentDate.substring(lastSpace + 1);
        GameScreen.shortDate = String.valueOf(GameScreen.currentDate.substring(4, 10))
            + GameScreen.currentDate.substring(lastSpace);
        GameScreen.monthYear = String.valueOf(GameScreen.currentDate.substring(4, 7))
            + GameScreen.currentDate.substring(lastSpace);
        GameScreen.dayOfMonth = GameScreen.currentDate.substring(8, 10);
    }

    /** Rebuilds the open menus and keeps their selections. */
    public static void rebuildMenus() {
        // The selected indices are read before the menus are dropped, rebuilt and set back; each
        // builder must create its menu, since setSelectedIndex is called on it right after. Levels
        // other than 1 to 6 and 8 are left alone.
        int mainIndex = 0;
        int subIndex = 0;
        if (GameScreen.menuLevel == 1) {
            if (GameScreen.mainMenu != null) {
                mainIndex = GameScreen.mainMenu.getSelectedIndex();
            }
            // Level 1 has only the main menu to rebuild.
            GameScreen.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            GameScreen.mainMenu.setSelectedIndex(mainIndex);
            return;
        }
        if (GameScreen.menuLevel == 2) {
            if (GameScreen.mainMenu != null) {
                mainIndex = GameScreen.mainMenu.getSelectedIndex();
            }
            if (GameScreen.secondMenu != null) {
                subIndex = GameScreen.secondMenu.getSelectedIndex();
            }
            GameScreen.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            GameScreen.secondMenu = null;
            ScreenBuilder.buildSecondMenu();
            GameScreen.mainMenu.setSelectedIndex(mainIndex);
            GameScreen.secondMenu.setSelectedIndex(subIndex);
            return;
        }
        if (GameScreen.menuLevel == 3) {
            if (GameScreen.mainMenu != null) {
                mainIndex = GameScreen.mainMenu.getSelectedIndex();
            }
            if (GameScreen.thirdMenu != null) {
                subIndex = GameScreen.thirdMenu.getSelectedIndex();
            }
            GameScreen.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            GameScreen.thirdMenu = null;
            ScreenBuilder.buildThirdMenu();
            GameScreen.mainMenu.setSelectedIndex(mainIndex);
            GameScreen.thirdMenu.setSelectedIndex(subIndex);
            return;
        }
        if (GameScreen.menuLevel == 4) {
            if (GameScreen.mainMenu != null) {
                mainIndex = GameScreen.mainMenu.getSelectedIndex();
            }
            if (GameScreen.fourthMenu != null) {
                subIndex = GameScreen.fourthMenu.getSelectedIndex();
            }
            GameScreen.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            GameScreen.fourthMenu = null;
            ScreenBuilder.buildFourthMenu();
            GameScreen.mainMenu.setSelectedIndex(mainIndex);
            GameScreen.fourthMenu.setSelectedIndex(subIndex);
            return;
        }
        if (GameScreen.menuLevel == 5) {
            if (GameScreen.mainMenu != null) {
                mainIndex = GameScreen.mainMenu.getSelectedIndex();
            }
            if (GameScreen.fifthMenu != null) {
                subIndex = GameScreen.fifthMenu.getSelectedIndex();
            }
            GameScreen.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            GameScreen.fifthMenu = null;
            ScreenBuilder.buildFifthMenu();
            GameScreen.mainMenu.setSelectedIndex(mainIndex);
            GameScreen.fifthMenu.setSelectedIndex(subIndex);
            return;
        }
        if (GameScreen.menuLevel == 6) {
            if (GameScreen.mainMenu != null) {
                mainIndex = GameScreen.mainMenu.getSelectedIndex();
            }
            if (GameScreen.sixthMenu != null) {
                subIndex = GameScreen.sixthMenu.getSelectedIndex();
            }
            GameScreen.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            GameScreen.sixthMenu = null;
            ScreenBuilder.buildSixthMenu();
            GameScreen.mainMenu.setSelectedIndex(mainIndex);
            GameScreen.sixthMenu.setSelectedIndex(subIndex);
            return;
        }
        if (GameScreen.menuLevel == 8) {
            if (GameScreen.mainMenu != null) {
                mainIndex = GameScreen.mainMenu.getSelectedIndex();
            }
            if (GameScreen.eighthMenu != null) {
                subIndex = GameScreen.eighthMenu.getSelectedIndex();
            }
            GameScreen.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            GameScreen.eighthMenu = null;
            ScreenBuilder.buildEighthMenu();
            GameScreen.mainMenu.setSelectedIndex(mainIndex);
            GameScreen.eighthMenu.setSelectedIndex(subIndex);
        }
    }

    /**
     * Lays the home panel out again for the current screen size.
     */
    public static void relayoutHomePanel(boolean force) {
        // deviceClass picks the search label and settings text below.
        int deviceClass = TextAndMediaUtil.getDeviceClass();
        GameScreen.homeShown = true;
        // The same setup as buildHomePanel is repeated: own avatar, both layers with presets H and
        // D, and a refresh timer created only if none exists.
        DataStore.avatarsByUser.put(GameScreen.getUserId(), GameScreen.ownAvatar);
        GameScreen.backdropLayer.visible = true;
        GameScreen.ambientPanel.visible = true;
        GameScreen.backdropLayer.setPresetH();
        GameScreen.ambientPanel.setPresetD();
        if (GameScreen.timer == null) {
            if (RefreshTask.random == null) {
                RefreshTask.random = new Random(System.currentTimeMillis());
            }
            (GameScreen.timer = new Timer()).schedule(new RefreshTask(), 5000L);
        }
        // Width class 5 rebuilds the one-column panel with ")" after the counters and returns;
        // buildVerticalButtons has already placed the items, so the reset at the end is not
        // reached.
        if (TextAndMediaUtil.widthClass == 5) {
            (GameScreen.homePanel = new MenuPanel()).setSelectedIndex(2);
            GameScreen.homePanel.setNested(true);
            GameScreen.homePanel.setNavigationMode(2);
            GameScreen.iconStrip = new ItemListPanel(true);
            int rowHeight = 19;
            int width = GameScreen.canvasWidth;
            int top = 1;
            if (TextAndMediaUtil.tallRows) {
                rowHeight = 21;
                top = 2;
            }
            if (TextAndMediaUtil.largeFont) {
                GameScreen.titleButton = new ListItem(false);
            } else {
                GameScreen.titleButton = new ListItem();
            }
            buildVerticalButtons(rowHeight, width, top, ")");
            System.gc();
            return;
        } else {
            // Other width classes reuse the buttons buildHomePanel made and only move and resize
            // them, so buildHomePanel's grid must have been built before.
            GameScreen.homeShown = true;
            int titleHeight = 15;
            if (DeviceConfig.screenClass == 2) {
                titleHeight = 28;
            }
            if (TextAndMediaUtil.largeFont) {
                titleHeight = GameScreen.largeTitleHeight;
            }
            int currentDeviceClass = TextAndMediaUtil.getDeviceClass();
            GameScreen.titleButton.setWidth(GameScreen.screenWidth - 1);
            GameScreen.titleButton.setHeight(titleHeight);
            int titleOffset = 0;
            if (TextAndMediaUtil.sideMargin == 1) {
                titleOffset = 1;
            }
            GameScreen.titleButton.moveTo(0, titleOffset + 1);
            int iconMargin = 9;
            int rowGap = 10;
            int buttonGap = 3;
            int textOffset = 0;
            int statusLines = 4;
            int rowHeight;
            int panelHeight;
            int stripTop;
            // The same row heights and strip centring as in buildHomePanel, without the compact
            // status adjustments.
            if (TextAndMediaUtil.hasCustomIcons()) {
                statusLines = 8;
                rowHeight = 37;
                int customHeight = TextAndMediaUtil.customRowHeight() * TextAndMediaUtil.iconRows;
                panelHeight = GameScreen.canvasHeight - 37 - 37 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - customHeight) / 2
                    + TextAndMediaUtil.iconTopOffset();
            } else if (TextAndMediaUtil.widthClass == 1) {
                statusLines = 8;
                rowHeight = 37;
                panelHeight = GameScreen.canvasHeight - 37 - 37 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 188) / 2;
            } else if (TextAndMediaUtil.widthClass == 2) {
                if (!TextAndMediaUtil.compact) {
                    iconMargin = 12;
                    rowGap = 16;
                    buttonGap = 0;
                    rowHeight = 29;
                } else {
                    buttonGap = 2;
                    rowHeight = 29;
                    textOffset = -1;
                }
                panelHeight = GameScreen.canvasHeight - 29 - 29 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight();
                stripTop = -iconMargin + 1 + titleHeight + (panelHeight - 1 - titleHeight - 94) / 2;
            } else if (TextAndMediaUtil.widthClass == 4) {
                rowHeight = 29;
                panelHeight = GameScreen.canvasHeight - 29 - 29 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 94) / 2;
            } else {
                rowHeight = 37;
                panelHeight = GameScreen.canvasHeight - 37 - 37 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 188) / 2;
            }
            // The existing icon strip supplies the line height.
            int iconHeight = GameScreen.iconStrip.getLineHeight();
            if (DeviceConfig.screenClass == 2) {
                statusLines = 8;
                rowHeight = 60;
                textOffset = 0;
                panelHeight = -13 + (GameScreen.canvasHeight - 60 - 60 - GameScreen.topBar.getHeight()
                    - GameScreen.bottomBar.getHeight());
                stripTop = -iconMargin + 1 + titleHeight + (panelHeight - 1 - titleHeight - iconHeight * 5) / 2 - 16;
            }
            int stripHeight;
            if (TextAndMediaUtil.hasCustomIcons()) {
                stripHeight = TextAndMediaUtil.customRowHeight() * TextAndMediaUtil.iconRows;
            } else {
                stripHeight = iconHeight * TextAndMediaUtil.iconRows;
                if (currentDeviceClass == 5) {
                    stripHeight += iconHeight / 2;
                }
            }
            GameScreen.homePanel.setBounds(0, stripTop, GameScreen.canvasWidth, stripHeight);
            int buttonTop = panelHeight - rowGap;
            int buttonHeight = rowHeight - buttonGap;
            if (stripTop < 0) {
                stripTop = titleHeight + 1;
            }
            // Device class 5 wider than high lays all six buttons in one row.
            boolean landscape = false;
            if (currentDeviceClass == 5 && GameScreen.canvasWidth > GameScreen.canvasHeight) {
                landscape = true;
            }
            GameScreen.iconStrip.setItemWidth(GameScreen.screenWidth - 3 - 3);
            GameScreen.iconStrip.setHeight(66);
            GameScreen.iconStrip.moveTo(3, stripTop);
            int preferredHeight = GameScreen.iconStrip.measureHeight();
            GameScreen.iconStrip.setHeight(preferredHeight);
            // In landscape each side column is a sixth of the width and the middle one a pixel
            // wider. With 480 pixels and a side margin of 1 that gives six 80-pixel buttons at x
            // 0, 80, 160, 240, 320 and 400.
            int sideWidth = GameScreen.screenWidth / 3;
            if (landscape) {
                sideWidth = GameScreen.screenWidth / 6;
            }
            int middleWidth = GameScreen.screenWidth - sideWidth * 2 - 1;
            if (landscape) {
                middleWidth = sideWidth + 1;
            }
            if (TextAndMediaUtil.sideMargin == 1) {
                middleWidth--;
            }
            // In landscape the single row moves down one button height, to where the portrait
            // second row sits.
            int rowY = buttonTop;
            if (landscape) {
                rowY += buttonHeight;
            }
            // The arrow anchors still refer to buttonTop, while their bottom values use the row
            // actually chosen.
            TextAndMediaUtil.leftArrowX = TextAndMediaUtil.arrowWidth / 2;
            TextAndMediaUtil.leftArrowY = buttonTop;
            TextAndMediaUtil.rightArrowX = GameScreen.canvasWidth - TextAndMediaUtil.arrowWidth;
            TextAndMediaUtil.lowerArrowX = TextAndMediaUtil.leftArrowX;
            TextAndMediaUtil.lowerArrowY = TextAndMediaUtil.leftArrowY;
            TextAndMediaUtil.lowerRightArrowX = TextAndMediaUtil.rightArrowX;
            TextAndMediaUtil.leftArrowBottom = GameScreen.canvasHeight - (GameScreen.canvasHeight - rowY)
                - TextAndMediaUtil.leftArrowY + GameScreen.bottomBar.getHeight() - TextAndMediaUtil.arrowHeight;
            TextAndMediaUtil.lowerArrowBottom = GameScreen.canvasHeight - (GameScreen.canvasHeight - rowY)
                - TextAndMediaUtil.lowerArrowY + GameScreen.bottomBar.getHeight() - TextAndMediaUtil.lowerArrowHeight;
            TextAndMediaUtil.footerTop = -10 + GameScreen.canvasHeight - GameScreen.bottomBar.getHeight()
                - GameScreen.actionBar.getHeight3();
            // On device class 5 the messages labels switch to string 74 in landscape, and back to
            // string 72 with no selected label in portrait.
            if (currentDeviceClass == 5) {
                if (landscape) {
                    GameScreen.messagesButton.setLabel(StringTable.getString(74));
                    GameScreen.messagesButton.setSelectedLabel(StringTable.getString(74));
                } else {
                    GameScreen.messagesButton.setLabel(StringTable.getString(72));
                    GameScreen.messagesButton.setSelectedLabel(null);
                }
            }
            GameScreen.messagesButton.setWidth(sideWidth);
            GameScreen.messagesButton.setHeight(buttonHeight);
            GameScreen.homePanel.highlightY = rowY - 1 + GameScreen.topBar.getHeight();
            GameScreen.messagesButton.moveTo(0, rowY);
            GameScreen.messagesButton.setTextOffset(textOffset);
            int middleX = sideWidth + 0;
            GameScreen.centerButton.setWidth(middleWidth);
            GameScreen.centerButton.setHeight(buttonHeight);
            GameScreen.centerButton.moveTo(middleX, rowY);
            GameScreen.centerButton.setTextOffset(textOffset);
            int rightX = middleX + middleWidth;
            GameScreen.friendsButton.setWidth(sideWidth);
            GameScreen.friendsButton.setHeight(buttonHeight);
            GameScreen.friendsButton.moveTo(rightX, rowY);
            GameScreen.friendsButton.setTextOffset(textOffset);
            // In portrait the second row starts one button lower at x 0; in landscape it continues
            // right of the friends button.
            if (!landscape) {
                rowY += buttonHeight;
            }
            int secondRowX;
            if (!landscape) {
                secondRowX = 0;
            } else {
                secondRowX = rightX + sideWidth;
            }
            GameScreen.searchButton.setWidth(sideWidth);
            GameScreen.searchButton.setHeight(buttonHeight);
            GameScreen.searchButton.moveTo(secondRowX, rowY);
            GameScreen.searchButton.setTextOffset(textOffset);
            if (deviceClass == 5) {
                if (GameScreen.screenWidth > GameScreen.screenHeight) {
                    GameScreen.searchButton.setLabel(StringTable.getString(491));
                } else {
                    GameScreen.searchButton.setLabel(StringTable.getString(87));
                }
            }
            int secondMiddleX = secondRowX + sideWidth;
            GameScreen.guestsButton.setWidth(middleWidth);
            GameScreen.guestsButton.setHeight(buttonHeight);
            GameScreen.guestsButton.moveTo(secondMiddleX, rowY);
            GameScreen.guestsButton.setTextOffset(textOffset);
            int secondRightX = secondMiddleX + middleWidth;
            GameScreen.settingsButton.setWidth(sideWidth);
            GameScreen.settingsButton.setHeight(buttonHeight);
            GameScreen.settingsButton.moveTo(secondRightX, rowY);
            GameScreen.settingsButton.setTextOffset(textOffset);
            // On device class 5 the settings text is fallbackText in landscape and hintText in
            // portrait.
            if (deviceClass == 5) {
                if (GameScreen.screenWidth > GameScreen.screenHeight) {
                    GameScreen.settingsButton.setText(fallbackText);
                } else {
                    GameScreen.settingsButton.setText(ScreenActions.hintText);
                }
            }
            // The status row goes under the last button row.
            int statusY = rowY + buttonHeight;
            GameScreen.statusButton.setMargin(statusLines);
            int statusInset = 1;
            if (TextAndMediaUtil.sideMargin == 1) {
                statusInset = 2;
            }
            GameScreen.statusButton.setWidth(GameScreen.screenWidth - statusInset);
            GameScreen.statusButton.moveTo(0, statusY);
            // The icon strip recalculates its layout after the resize.
            GameScreen.iconStrip.computeLayout();
            // Landscape gives the first three buttons the colours of the second row; portrait
            // restores their own.
            if (landscape) {
                GameScreen.messagesButton.fillColor = 16238916;
                GameScreen.messagesButton.borderColor = 16690737;
                GameScreen.centerButton.fillColor = 16238916;
                GameScreen.centerButton.borderColor = 16690737;
                GameScreen.friendsButton.fillColor = 16238916;
                GameScreen.friendsButton.borderColor = 16690737;
            } else {
                GameScreen.messagesButton.fillColor = 15721559;
                GameScreen.messagesButton.borderColor = 16173637;
                GameScreen.centerButton.fillColor = 15721559;
                GameScreen.centerButton.borderColor = 16173637;
                GameScreen.friendsButton.fillColor = 15721559;
                GameScreen.friendsButton.borderColor = 16173637;
            }
        }
        // The panel area is reset and the items shifted by the top bar, as in buildHomePanel.
        GameScreen.homePanel.resetOffset(0, 0, GameScreen.screenWidth,
            GameScreen.screenHeight - GameScreen.topBar.getHeight() - GameScreen.bottomBar.getHeight());
        GameScreen.homePanel.moveItems(0, GameScreen.topBar.getHeight());
        System.gc();
    }

    /** Tiles the background image below the header, once unless forced. */
    public static void paintBackground(Graphics graphics, boolean force) {
        // Draws only the first time after backgroundDrawn is cleared, or every time when forced.
        if (!DateFormatter.backgroundDrawn || force) {
            DateFormatter.backgroundDrawn = true;
            int width = GameScreen.backgroundTile.getWidth();
            int height = GameScreen.backgroundTile.getHeight();
            int columns;
            // Columns and rows are rounded up so the last partial tile still covers the edge: a
            // 240-pixel screen with 64-pixel tiles gives 3 * 64 = 192 < 240, so 4 columns.
            if ((columns = GameScreen.screenWidth / width) * width < GameScreen.screenWidth) {
                columns++;
            }
            if (columns == 0) {
                columns = 1;
            }
            int top = 0;
            // Tiles start below the top bar when it exists, while the row count is based on the
            // full screen height.
            if (GameScreen.topBar != null) {
                top = GameScreen.topBar.getHeight();
            }
            int rows;
            if ((rows = GameScreen.screenHeight / height) * height < GameScreen.screenHeight) {
                rows++;
            }
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so each tile's top-left
                    // corner is placed at the given point.
                    graphics.drawImage(GameScreen.backgroundTile, column * width, top + row * height, 20);
                }
            }
            return;
        }
    }
}
