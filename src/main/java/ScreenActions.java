import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Command, pointer and layout handlers for the screens of {@link MainCanvas}.
 *
 * <p>All state shared between screens lives in {@link MainCanvas}; this class only keeps
 * the pointer-tracking state and a few gallery helpers of its own.
 */
public final class ScreenActions {
    /**
     * Defaults to 1; read and written from outside this class.
     */
    public static int mode = 1;
    /**
     * openImageView prunes the image cache only while this equals 4.
     */
    public static int sceneCode = 1;
    public static int layoutFlag = 1;

    /**
     * Public tables shared with other classes; this class never reads or writes them.
     */
    public static Hashtable cacheTable = new Hashtable();
    public static Hashtable extraTable = new Hashtable();
    public static Hashtable requestTable = new Hashtable();

    private static String lastMessage = "";

    private static int listSize;

    public static Vector entries = new Vector();

    /** Set once the gallery rows for the viewed user have arrived. */
    private static boolean loaded = false;

    private static int scrollStep = 2;

    /** Result of a list's pointer test: {@code [0]} repaint needed, {@code [1]} item activated. */
    private static boolean[] touchFlags = new boolean[2];

    /** Last pointer position for drag delta calculation. */
    private static int lastX;
    private static int lastY;

    private static boolean movingRight;

    /**
     * Distance in pixels past the coarse anchor before a drag counts as horizontal (farX) or
     * vertical (farY).
     */
    private static int dragThresholdX = 30;
    private static int dragThresholdY = 30;

    /**
     * Swipe anchor for vertical scrolling. It is compared against swipeThresholdX/Y and reset
     * whenever one of them is exceeded.
     */
    private static int pressX;
    private static int pressY;

    /**
     * True when the pointer is at or above the swipe anchor, which means the finger is moving up.
     * Despite the name it does not mean downward motion.
     */
    private static boolean movingDown;

    /**
     * Overwritten by updateSwipeThreshold; screen 49 on device class 5 uses a fixed 5 for the
     * vertical test instead.
     */
    private static int swipeThresholdX = 5;
    private static int swipeThresholdY = 5;

    /**
     * Tap-slop anchor. It follows the pointer in steps of more than tapSlopX/Y; nothing in this
     * class reads it for any other purpose.
     */
    private static int startX;
    private static int startY;

    private static int tapSlopX = 3;
    private static int tapSlopY = 3;

    /**
     * Divides the remaining slider range in updateSwipeThreshold.
     */
    private static int scrollDivisor = 5;
    /**
     * Wall-clock time of the last updateDateStrings call.
     */
    private static long lastTimeMillis = 0L;

    /**
     * Shown on the settings button in landscape on device class 5; hintText is shown in portrait.
     */
    public static String fallbackText = "";

    public static String hintText = "";

    /**
     * Drops cached images except those whose keys are in the given table, the own user and "1".
     */
    public static void pruneImageCache(Hashtable keep) {
        keep.put(MainCanvas.getUserId(), "");
        keep.put("1", "");
        DataStore.imageCache.retainKeys(keep);
        DataStore.imageCache.trim();
    }

    /**
     * Runs the current command on the selected entry of the inventory tabs.
     */
    public static boolean handlePendingEvent() {
        boolean handled = false;

        // Mode -1 means no command bar mode is active, so nothing is run and inputPending keeps
        // its value.
        if (-1 == MainCanvas.commandHandler2.getMode()) {
            return false;
        }

        // Cleared before dispatch. Only the profile branch (22) sets it again.
        MainCanvas.inputPending = false;

        if (((MainCanvas.currentScreen2 == 14) && (MainCanvas.activeTab == 0))
            || ((MainCanvas.currentScreen2 == 14) && (MainCanvas.activeTab == 2))) {
            MenuList2 menu = null;

            if (MainCanvas.activeTab == 0) {
                menu = MainCanvas.listMenuA;
            } else if (MainCanvas.activeTab == 2) {
                menu = MainCanvas.helpLayer;
            }

            if (null == menu) {
                return false;
            }

            if (menu.getSelectedIndex() < 0) {
                return false;
            }

            // Block, report and vote commands go first. When ads are on, this call also swallows
            // every command not on the allowed list.
            if (handled = checkItemAction(menu)) {
                return handled;
            }

            // Commands 20, 4 and 7 all open the message editor addressed to the selected entry.
            if ((20 == MainCanvas.commandHandler2.currentAction())
                || (4 == MainCanvas.commandHandler2.currentAction())
                || (7 == MainCanvas.commandHandler2.currentAction())) {
                if (menu.getSelectedIndex() < 0) {
                    return handled;
                }

                MainCanvas.chatBuffer = "";
                MainCanvas.awaitingInput = false;

                InputForm inputForm = new InputForm(MainCanvas.midlet);
                MainCanvas.ownerName2 = menu.selectedId();
                MainCanvas.labelStrings[4] = menu.selectedSecondary();
                MainCanvas.labelStrings[3] = menu.selectedId();
                // labelStrings[3] holds the same id read a moment before, so both fields end up
                // equal.
                MainCanvas.ownerName2 = MainCanvas.labelStrings[3];
                inputForm.setTitle(String.valueOf(StringTable.getString(66)) + MainCanvas.labelStrings[4]);
                inputForm.setDualCommands(true);
                inputForm.disableDefaultAction(false);
                inputForm.setMode(11);
                inputForm.setText("");
                inputForm.show();
            } else if (22 == MainCanvas.commandHandler2.currentAction()) {
                MainCanvas.backScreenId = MainCanvas.currentScreen2;
                MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
                MainCanvas.currentName = menu.selectedId();
                MainCanvas.textStore = menu.selectedId();
                MainCanvas.cachedName = menu.selectedSecondary();
                MainCanvas.guildLabel = menu.selectedTag();
                MainCanvas.labelD = menu.selectedLabel();
                MainCanvas.levelIndex = menu.getSelectedIndex();

                // Id "1" never opens a profile; the command falls through as not handled with the
                // selection already stored.
                if ("1".equals(MainCanvas.textStore)) {
                    return false;
                }

                handled = true;
                MainCanvas.inputPending = true;
                MainCanvas.prepareProfile();
                MainCanvas.backdropLayer.active = true;
                MainCanvas.backdropLayer.showCancel();
                MainCanvas.ambientPanel.active = true;
                MainCanvas.ambientPanel.showOptions();
                // Screen 32 shows the profile prepared above. prepareProfile must run before the
                // switch so the screen has data.
                MainCanvas.currentScreen2 = 32;
            } else if (21 == MainCanvas.commandHandler2.currentAction()) {
                handled = true;
                MainCanvas.imageReturnScreen = MainCanvas.currentScreen2;
                MainCanvas.returnMode = MainCanvas.currentScreen2;
                MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
                MainCanvas.currentName = menu.selectedId();
                MainCanvas.textStore = menu.selectedId();
                MainCanvas.cachedName = menu.selectedSecondary();
                MainCanvas.guildLabel = menu.selectedTag();
                MainCanvas.labelD = menu.selectedLabel();
                MainCanvas.currentScreen2 = 43;

                // The list icon is shown while the full profile loads; it may be null.
                Image theImg = menu.selectedIcon();

                openImageView(theImg);
            } else if (14 == MainCanvas.commandHandler2.currentAction()) {
                MainCanvas.cachedName = menu.selectedSecondary();
                MainCanvas.textStore = menu.selectedId();
                MainCanvas.giftMessage = "Gift for " + MainCanvas.cachedName;

                ScreenBuilder.openChat();
            } else if ((25 == MainCanvas.commandHandler2.currentAction())) {
                MainCanvas.textStore = menu.selectedId();
                MainCanvas.cachedName = menu.selectedSecondary();

                DateFormatter.checkCooldownAlert();
            } else if ((13 == MainCanvas.commandHandler2.currentAction())) {
                // Shown before the screen switch so the loading text is visible while the history
                // request is in flight.
                DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
                MainCanvas.returnMode = MainCanvas.currentScreen2;
                MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
                MainCanvas.currentName = menu.selectedId();
                MainCanvas.textStore = menu.selectedId();
                MainCanvas.cachedName = menu.selectedSecondary();
                MainCanvas.guildLabel = menu.selectedTag();
                MainCanvas.labelD = menu.selectedLabel();
                MainCanvas.historyReady = false;

                String selectedId = menu.selectedId();

                String idCopy = selectedId;
                String chatId = selectedId;

                if (selectedId != null) {
                    handled = true;

                    // Remembers where to go back to and which command mode was active, for the
                    // history screen.
                    MainCanvas.nextScreenId = MainCanvas.currentScreen2;
                    MainCanvas.currentScreen = MainCanvas.commandHandler2.targetName;
                    MainCanvas.nextScreenParam = MainCanvas.commandHandler2.getMode();

                    MainCanvas.currentScreen2 = 19;
                    // Resets labelStrings to empty fields from a string of pipes, before single
                    // slots are filled below.
                    TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", MainCanvas.labelStrings);
                    MainCanvas.labelStrings[6] = menu.selectedTag();
                    MainCanvas.labelStrings[9] = MainCanvas.labelD;

                    // Slot 9 must not stay null; a single space stands in for a missing label.
                    if (MainCanvas.labelStrings[9] == null) {
                        MainCanvas.labelStrings[9] = " ";
                    }

                    MainCanvas.savedName = chatId;
                    MainCanvas.savedTitle = menu.selectedSecondary();
                    MainCanvas.ownerName2 = menu.selectedId();
                    MainCanvas.cachedOwner = menu.selectedId();
                    MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
                    MainCanvas.labelStrings[4] = menu.selectedSecondary();

                    MainCanvas.refreshView();

                    ScreenBuilder.showMessage(chatId);
                }
            }
        } else if (MainCanvas.currentScreen2 == 14 && MainCanvas.activeTab == 1) {
            if (MainCanvas.listMenuB.getSelectedIndex() < 0) {
                return false;
            }

            if (handled = checkItemAction(MainCanvas.listMenuB)) {
                return handled;
            }

            if ((20 == MainCanvas.commandHandler2.currentAction())
                || (4 == MainCanvas.commandHandler2.currentAction())
                || (7 == MainCanvas.commandHandler2.currentAction())) {
                if (MainCanvas.listMenuB.getSelectedIndex() < 0) {
                    return handled;
                }

                MainCanvas.chatBuffer = "";
                MainCanvas.awaitingInput = false;

                InputForm inputForm = new InputForm(MainCanvas.midlet);
                MainCanvas.ownerName2 = MainCanvas.listMenuB.selectedId();
                MainCanvas.labelStrings[4] = MainCanvas.listMenuB.selectedSecondary();
                MainCanvas.labelStrings[3] = MainCanvas.listMenuB.selectedId();
                MainCanvas.ownerName2 = MainCanvas.labelStrings[3];
                inputForm.setTitle(String.valueOf(StringTable.getString(66)) + MainCanvas.labelStrings[4]);
                inputForm.setDualCommands(true);
                inputForm.disableDefaultAction(false);
                inputForm.setMode(11);
                inputForm.setText("");
                inputForm.show();
            } else if (22 == MainCanvas.commandHandler2.currentAction()) {
                MainCanvas.backScreenId = MainCanvas.currentScreen2;
                MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
                MainCanvas.currentName = MainCanvas.listMenuB.selectedId();
                MainCanvas.textStore = MainCanvas.listMenuB.selectedId();
                MainCanvas.cachedName = MainCanvas.listMenuB.selectedSecondary();
                MainCanvas.guildLabel = MainCanvas.listMenuB.selectedTag();
                MainCanvas.labelD = MainCanvas.listMenuB.selectedLabel();
                MainCanvas.levelIndex = MainCanvas.listMenuB.getSelectedIndex();

                if ("1".equals(MainCanvas.textStore)) {
                    return false;
                }

                handled = true;
                MainCanvas.inputPending = true;
                MainCanvas.prepareProfile();
                MainCanvas.backdropLayer.active = true;
                MainCanvas.backdropLayer.showCancel();
                MainCanvas.ambientPanel.active = true;
                MainCanvas.ambientPanel.showOptions();
                MainCanvas.currentScreen2 = 32;
            } else if (21 == MainCanvas.commandHandler2.currentAction()) {
                handled = true;
                MainCanvas.imageReturnScreen = MainCanvas.currentScreen2;
                MainCanvas.returnMode = MainCanvas.currentScreen2;
                MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
                MainCanvas.currentName = MainCanvas.listMenuB.selectedId();
                MainCanvas.textStore = MainCanvas.listMenuB.selectedId();
                MainCanvas.cachedName = MainCanvas.listMenuB.selectedSecondary();
                MainCanvas.guildLabel = MainCanvas.listMenuB.selectedTag();
                MainCanvas.labelD = MainCanvas.listMenuB.selectedLabel();
                MainCanvas.currentScreen2 = 43;

                Image theImg = MainCanvas.listMenuB.selectedIcon();

                openImageView(theImg);
            } else if (14 == MainCanvas.commandHandler2.currentAction()) {
                MainCanvas.cachedName = MainCanvas.listMenuB.selectedSecondary();
                MainCanvas.textStore = MainCanvas.listMenuB.selectedId();
                MainCanvas.giftMessage = "Gift for " + MainCanvas.cachedName;

                ScreenBuilder.openChat();
            } else if ((25 == MainCanvas.commandHandler2.currentAction())) {
                MainCanvas.textStore = MainCanvas.listMenuB.selectedId();
                MainCanvas.cachedName = MainCanvas.listMenuB.selectedSecondary();

                DateFormatter.checkCooldownAlert();
            } else if ((13 == MainCanvas.commandHandler2.currentAction())) {
                DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
                MainCanvas.returnMode = MainCanvas.currentScreen2;
                MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
                MainCanvas.currentName = MainCanvas.listMenuB.selectedId();
                MainCanvas.textStore = MainCanvas.listMenuB.selectedId();
                MainCanvas.cachedName = MainCanvas.listMenuB.selectedSecondary();
                MainCanvas.guildLabel = MainCanvas.listMenuB.selectedTag();
                MainCanvas.labelD = MainCanvas.listMenuB.selectedLabel();
                MainCanvas.historyReady = false;

                String selectedId = MainCanvas.listMenuB.selectedId();

                String idCopy = selectedId;
                String chatId = selectedId;

                if (selectedId != null) {
                    handled = true;

                    MainCanvas.nextScreenId = MainCanvas.currentScreen2;
                    MainCanvas.currentScreen = MainCanvas.commandHandler2.targetName;
                    MainCanvas.nextScreenParam = MainCanvas.commandHandler2.getMode();

                    MainCanvas.currentScreen2 = 19;
                    TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", MainCanvas.labelStrings);
                    MainCanvas.labelStrings[6] = MainCanvas.listMenuB.selectedTag();
                    MainCanvas.labelStrings[9] = MainCanvas.labelD;

                    if (MainCanvas.labelStrings[9] == null) {
                        MainCanvas.labelStrings[9] = " ";
                    }

                    MainCanvas.savedName = chatId;
                    MainCanvas.savedTitle = MainCanvas.listMenuB.selectedSecondary();
                    MainCanvas.ownerName2 = MainCanvas.listMenuB.selectedId();
                    MainCanvas.cachedOwner = MainCanvas.listMenuB.selectedId();
                    MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
                    MainCanvas.labelStrings[4] = MainCanvas.listMenuB.selectedSecondary();

                    MainCanvas.refreshView();

                    ScreenBuilder.showMessage(chatId);
                }
            }
        }
        return handled;
    }

    /**
     * Opens the editor for posting a note; a negative caret keeps the default position.
     */
    public static void postNoteDialog(String text, int secondaryValue) {
        ScreenBuilder.noteEditorOpen = false;

        MainCanvas.awaitingInput = false;

        InputForm inputForm = new InputForm(MainCanvas.midlet, 5);

        inputForm.hasExtraCommand = true;
        inputForm.setTitle("post a note on " + MainCanvas.messageText);
        inputForm.setDualCommands(true);
        // Caps the note text at 140 characters.
        inputForm.maxSizeOverride = 140;
        inputForm.setMode(11);

        if (secondaryValue < 0) {
            inputForm.setText(text);
        } else {
            inputForm.setTextWithCaret(text, secondaryValue);
        }

        inputForm.show();
    }

    public static void postNote(String text) {
        postNoteDialog(text, -1);
    }

    /**
     * Runs the current command on the selected entry of the given list.
     */
    public static boolean handleIncomingEvent(MenuList2 ml) {
        if (null == ml) {
            return false;
        }

        // Only -1 is rejected here; other negative indexes pass.
        if (-1 == ml.getSelectedIndex()) {
            return false;
        }

        boolean handled;
        if (handled = checkItemAction(ml)) {
            return handled;
        }

        if (22 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.backScreenId = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = ml.selectedId();
            MainCanvas.textStore = ml.selectedId();
            MainCanvas.cachedName = ml.selectedSecondary();
            MainCanvas.guildLabel = ml.selectedTag();
            MainCanvas.labelD = ml.selectedLabel();

            if ("1".equals(MainCanvas.textStore)) {
                return false;
            }

            handled = true;
            MainCanvas.prepareProfile();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.currentScreen2 = 32;
        } else if (2 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;

            MainCanvas.imageReturnScreen = MainCanvas.currentScreen2;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = ml.selectedId();
            MainCanvas.textStore = ml.selectedId();
            MainCanvas.cachedName = ml.selectedSecondary();
            MainCanvas.guildLabel = ml.selectedTag();
            MainCanvas.labelD = ml.selectedLabel();
            MainCanvas.currentScreen2 = 43;

            Image theImg = ml.selectedIcon();

            openImageView(theImg);
        } else if (5 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;

            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = ml.selectedId();
            MainCanvas.textStore = ml.selectedId();
            MainCanvas.cachedName = ml.selectedSecondary();
            MainCanvas.guildLabel = ml.selectedTag();
            MainCanvas.labelD = ml.selectedLabel();
            MainCanvas.composeText = "";
            // The compose title is the selected name followed by string 67. String.valueOf turns a
            // null name into the text "null".
            MainCanvas.composeTitle = String.valueOf(ml.selectedSecondary()) + StringTable.getString(67);
            MainCanvas.textStore = ml.selectedId();
            MainCanvas.setSelectedText(MainCanvas.cachedName = ml.selectedSecondary());

            MainCanvas.backdropLayer.showCancel();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.ambientPanel.active = true;

            // Screen 31 returns to pendingPage when it is closed.
            MainCanvas.pendingPage = MainCanvas.currentScreen2;
            MainCanvas.currentScreen2 = 31;
        } else if ((13 == MainCanvas.commandHandler2.currentAction())) {
            handled = true;

            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();

            MainCanvas.currentName = ml.selectedId();
            MainCanvas.textStore = ml.selectedId();
            MainCanvas.cachedName = ml.selectedSecondary();
            MainCanvas.guildLabel = ml.selectedTag();
            MainCanvas.labelD = ml.selectedLabel();
            MainCanvas.historyReady = false;

            MainCanvas.nextScreenId = MainCanvas.currentScreen2;
            MainCanvas.currentScreen = MainCanvas.commandHandler2.targetName;
            MainCanvas.nextScreenParam = MainCanvas.commandHandler2.getMode();

            // Unlike the inventory variant, this path also switches the left soft key to Back.
            MainCanvas.backdropLayer.showBack();
            MainCanvas.backdropLayer.active = true;

            MainCanvas.currentScreen2 = 19;

            String chatId = ml.selectedId();
            MainCanvas.textStore = ml.selectedId();
            MainCanvas.cachedName = ml.selectedSecondary();

            TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", MainCanvas.labelStrings);

            MainCanvas.labelStrings[6] = ml.selectedTag();
            MainCanvas.labelStrings[9] = MainCanvas.labelD;

            if (MainCanvas.labelStrings[9] == null) {
                MainCanvas.labelStrings[9] = " ";
            }

            MainCanvas.savedName = chatId;
            MainCanvas.savedTitle = ml.selectedSecondary();
            MainCanvas.ownerName2 = ml.selectedId();
            MainCanvas.cachedOwner = ml.selectedId();
            MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
            MainCanvas.labelStrings[4] = ml.selectedSecondary();

            MainCanvas.refreshView();

            ScreenBuilder.showMessage(chatId);
        } else if (4 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.chatBuffer = "";
            MainCanvas.awaitingInput = false;

            InputForm inputForm = new InputForm(MainCanvas.midlet);
            MainCanvas.ownerName2 = ml.selectedId();
            MainCanvas.labelStrings[4] = ml.selectedSecondary();
            MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
            inputForm.setTitle(String.valueOf(StringTable.getString(66)) + MainCanvas.labelStrings[4]);
            inputForm.setDualCommands(true);
            inputForm.disableDefaultAction(false);
            inputForm.setMode(11);
            inputForm.setText("");
            inputForm.show();
        } else if (14 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.cachedName = ml.selectedSecondary();
            MainCanvas.textStore = ml.selectedId();
            MainCanvas.giftMessage = "Gift for " + MainCanvas.cachedName;

            ScreenBuilder.openChat();
        } else if ((25 == MainCanvas.commandHandler2.currentAction())) {
            MainCanvas.textStore = ml.selectedId();
            MainCanvas.cachedName = ml.selectedSecondary();

            DateFormatter.checkCooldownAlert();
        }
        return handled;
    }

    /**
     * Switches from the note loading dialog to the notes screen once the notes have arrived.
     */
    public static void openNotesScreen() {
        try {
            if (MainCanvas.currentScreen2 != 68 || MainCanvas.subMode != 3) {
                return;
            }

            // The game thread is cleared before the screen is swapped and restarted afterwards, so
            // no frame is drawn against a half-built notes screen.
            MainCanvas.clearGameThread();
            MainCanvas.subMode = 0;
            MainCanvas.popup = null;
            DateFormatter.buildNoteScreen();
            // Both return slots point to screen 25, so leaving the notes screen lands there, not
            // on the screen the request came from.
            MainCanvas.returnMode = 25;
            MainCanvas.screenSlotK = 25;
            MainCanvas.currentScreen2 = 67;
            MainCanvas.restartGame();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Runs the current command on the selected entry of the active list.
     */
    public static boolean handleCurrentEvent() {
        if (-1 == MainCanvas.activeMenu2.getSelectedIndex()) {
            return false;
        }

        boolean handled;
        if (handled = checkItemAction(MainCanvas.activeMenu2)) {
            return handled;
        }

        // In modes 41 and 42 the outer else chain runs instead.
        if (MainCanvas.commandHandler2.getMode() != 41 && MainCanvas.commandHandler2.getMode() != 42) {
            if (MainCanvas.commandHandler2.getMode() == 1 || MainCanvas.commandHandler2.getMode() == 2) {
                if (22 == MainCanvas.commandHandler2.currentAction()) {
                    MainCanvas.backScreenId = MainCanvas.currentScreen2;
                    MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
                    MainCanvas.currentName = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.textStore = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.cachedName = MainCanvas.activeMenu2.selectedSecondary();
                    MainCanvas.guildLabel = MainCanvas.activeMenu2.selectedTag();
                    MainCanvas.labelD = MainCanvas.activeMenu2.selectedLabel();

                    if ("1".equals(MainCanvas.textStore)) {
                        return false;
                    }

                    handled = true;
                    MainCanvas.prepareProfile();
                    MainCanvas.backdropLayer.active = true;
                    MainCanvas.backdropLayer.showCancel();
                    MainCanvas.ambientPanel.active = true;
                    MainCanvas.ambientPanel.showOptions();
                    MainCanvas.currentScreen2 = 32;
                } else if (2 == MainCanvas.commandHandler2.currentAction()) {
                    handled = true;
                    MainCanvas.imageReturnScreen = MainCanvas.currentScreen2;
                    MainCanvas.returnMode = MainCanvas.currentScreen2;
                    MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
                    MainCanvas.currentName = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.textStore = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.cachedName = MainCanvas.activeMenu2.selectedSecondary();
                    MainCanvas.guildLabel = MainCanvas.activeMenu2.selectedTag();
                    MainCanvas.labelD = MainCanvas.activeMenu2.selectedLabel();
                    MainCanvas.currentScreen2 = 43;

                    Image theImg = MainCanvas.activeMenu2.selectedIcon();

                    openImageView(theImg);
                } else if (5 == MainCanvas.commandHandler2.currentAction()) {
                    handled = true;
                    MainCanvas.returnMode = MainCanvas.currentScreen2;
                    MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
                    MainCanvas.currentName = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.textStore = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.cachedName = MainCanvas.activeMenu2.selectedSecondary();
                    MainCanvas.guildLabel = MainCanvas.activeMenu2.selectedTag();
                    MainCanvas.labelD = MainCanvas.activeMenu2.selectedLabel();
                    MainCanvas.composeText = "";
                    MainCanvas.composeTitle = String.valueOf(MainCanvas.activeMenu2.selectedSecondary())
                        + StringTable.getString(67);
                    MainCanvas.textStore = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.setSelectedText(MainCanvas.cachedName = MainCanvas.activeMenu2.selectedSecondary());
                    MainCanvas.backdropLayer.showCancel();
                    MainCanvas.backdropLayer.active = true;
                    MainCanvas.ambientPanel.showOptions();
                    MainCanvas.ambientPanel.active = true;
                    MainCanvas.pendingPage = MainCanvas.currentScreen2;
                    MainCanvas.currentScreen2 = 31;
                } else if (13 == MainCanvas.commandHandler2.currentAction()) {
                    handled = true;
                    DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
                    MainCanvas.returnMode = MainCanvas.currentScreen2;
                    MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
                    MainCanvas.currentName = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.textStore = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.cachedName = MainCanvas.activeMenu2.selectedSecondary();
                    MainCanvas.guildLabel = MainCanvas.activeMenu2.selectedTag();
                    MainCanvas.labelD = MainCanvas.activeMenu2.selectedLabel();
                    MainCanvas.historyReady = false;
                    MainCanvas.nextScreenId = MainCanvas.currentScreen2;
                    MainCanvas.currentScreen = MainCanvas.commandHandler2.targetName;
                    MainCanvas.nextScreenParam = MainCanvas.commandHandler2.getMode();
                    MainCanvas.backdropLayer.showBack();
                    MainCanvas.backdropLayer.active = true;
                    MainCanvas.currentScreen2 = 19;
                    String chatId = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.textStore = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.cachedName = MainCanvas.activeMenu2.selectedSecondary();
                    TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", MainCanvas.labelStrings);
                    MainCanvas.labelStrings[6] = MainCanvas.activeMenu2.selectedTag();
                    MainCanvas.labelStrings[9] = MainCanvas.labelD;
                    if (MainCanvas.labelStrings[9] == null) {
                        MainCanvas.labelStrings[9] = " ";
                    }
                    MainCanvas.savedName = chatId;
                    MainCanvas.savedTitle = MainCanvas.activeMenu2.selectedSecondary();
                    MainCanvas.ownerName2 = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.cachedOwner = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
                    MainCanvas.labelStrings[4] = MainCanvas.activeMenu2.selectedSecondary();
                    MainCanvas.refreshView();
                    ScreenBuilder.showMessage(chatId);
                } else if (4 == MainCanvas.commandHandler2.currentAction()) {
                    MainCanvas.chatBuffer = "";
                    MainCanvas.awaitingInput = false;
                    InputForm inputForm = new InputForm(MainCanvas.midlet);
                    MainCanvas.ownerName2 = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.labelStrings[4] = MainCanvas.activeMenu2.selectedSecondary();
                    MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
                    inputForm.setTitle(String.valueOf(StringTable.getString(66)) + MainCanvas.labelStrings[4]);
                    inputForm.setDualCommands(true);
                    inputForm.disableDefaultAction(false);
                    inputForm.setMode(11);
                    inputForm.setText("");
                    inputForm.show();
                } else if (14 == MainCanvas.commandHandler2.currentAction()) {
                    MainCanvas.cachedName = MainCanvas.activeMenu2.selectedSecondary();
                    MainCanvas.textStore = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.giftMessage = "Gift for " + MainCanvas.cachedName;
                    ScreenBuilder.openChat();
                } else if (25 == MainCanvas.commandHandler2.currentAction()) {
                    MainCanvas.textStore = MainCanvas.activeMenu2.selectedId();
                    MainCanvas.cachedName = MainCanvas.activeMenu2.selectedSecondary();
                    DateFormatter.checkCooldownAlert();
                }
            }
        } else if (36 == MainCanvas.commandHandler2.currentAction()) {
            // hasValue tells whether the entry has a note owner; without one a plain message is
            // shown and nothing is requested.
            if (MainCanvas.activeMenu2.hasValue()) {
                MainCanvas.noteOwnerId = MainCanvas.activeMenu2.selectedValue();
                MainCanvas.messageText = MainCanvas.activeMenu2.selectedSecondary();
                MainCanvas.savedMode = MainCanvas.currentScreen2;

                // Screen 68 with subMode 3 is the state openNotesScreen waits for before it
                // switches to the notes list.
                MainCanvas.currentScreen2 = 68;

                DateFormatter.showPlainMessage(ContactCache.forLabel, 0);

                MainCanvas.subMode = 3;

                MainCanvas.startLoading();

                MainCanvas.restartGame();

                // Request 76 for the note owner, with fixed fields 10 and 0.
                String request = "76|" + MainCanvas.noteOwnerId + "|" + "10" + "|" + "0";

                // The message log is cleared before the request is sent, so no older reply is read
                // as the answer.
                MessageReaderThread.clearLog();

                DataStore.sendRequest(request);
            } else {
                DateFormatter.showPlainMessage("\n\n Nobody left a note here yet \n\n", 18);
                MainCanvas.restartGame();
            }

            handled = true;
        } else if (35 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.noteOwnerId = MainCanvas.activeMenu2.selectedValue();
            MainCanvas.messageText = MainCanvas.activeMenu2.selectedSecondary();

            // Marks the owner as seen before the editor opens.
            TextAndMediaUtil.addToSeenCache(MainCanvas.noteOwnerId);

            DataStore.notifyOnNew = true;

            postNoteDialog("", -1);
        } else if (33 == MainCanvas.commandHandler2.currentAction()) {
            // Only when the item menu's selected flag is set is the file sent; otherwise the
            // command does nothing and is not handled.
            if (MainCanvas.itemMenu2.isSelectedFlag()) {
                String target = MainCanvas.activeMenu2.selectedValue();

                String from = MainCanvas.getUserId();

                String verb = "send";

                if (MainCanvas.gender.equals("m")) {
                    verb = "send";
                } else if (MainCanvas.gender.equals("f")) {
                    verb = "send";
                }

                String body;

                // The long page with the sender's id in its links is used only when ads are off
                // and a user id exists. Otherwise a short page is sent.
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
                        + "Hi!<br />I am " + MainCanvas.nickName + ", it is me " + verb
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

                // Sent under the fixed name "Parlora.htm" to the selected entry's value.
                MainCanvas.itemMenu2.sendFile(target, "Parlora.htm", body);

                handled = true;
            }
        } else if (3 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.menuLevel = 0;

            MainCanvas.menuOpen = false;

            MainCanvas.backdropLayer.active = true;
            MainCanvas.ambientPanel.active = true;

            DateFormatter.sendAppInvite();
        } else if (24 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            MainCanvas.imageReturnScreen = MainCanvas.currentScreen2;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();

            // For command 24 the entry's value, not its id, becomes currentName and is sent in a
            // record ending in 9.
            MainCanvas.currentName = MainCanvas.activeMenu2.selectedValue();
            MainCanvas.textStore = MainCanvas.activeMenu2.selectedId();
            MainCanvas.cachedName = "";
            MainCanvas.guildLabel = "";
            MainCanvas.labelD = "";
            MainCanvas.itemName = MainCanvas.activeMenu2.selectedName();
            MainCanvas.itemTooltip = MainCanvas.activeMenu2.selectedTooltip();

            String record = String.valueOf(MainCanvas.getUserId()) + "|" + MainCanvas.currentName + "|" + "9";

            DataStore.sendRecord(record);

            // dialogState 4 marks the wait for the record reply.
            MainCanvas.dialogState = 4;
            MainCanvas.showLoading(ContactCache.forLabel);

            MainCanvas.startLoading();
        }
        return handled;
    }

    /**
     * Runs the current command on the selected entry of the menu screen.
     */
    public static boolean showMenuEventsForMenu() {
        if (MainCanvas.activeTab > 0) {
            return false;
        }
        boolean handled;
        if (handled = checkItemAction(MainCanvas.menuScreen)) {
            return handled;
        }
        if (2 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            MainCanvas.imageReturnScreen = MainCanvas.currentScreen2;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.menuScreen.selectedId();
            MainCanvas.textStore = MainCanvas.menuScreen.selectedId();
            MainCanvas.cachedName = MainCanvas.menuScreen.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.menuScreen.selectedTag();
            MainCanvas.labelD = MainCanvas.menuScreen.selectedLabel();
            MainCanvas.closeSubMenus();
            MainCanvas.currentScreen2 = 43;
            Image theImg = MainCanvas.menuScreen.selectedIcon();
            openImageView(theImg);
        } else if (5 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.menuScreen.selectedId();
            MainCanvas.textStore = MainCanvas.menuScreen.selectedId();
            MainCanvas.cachedName = MainCanvas.menuScreen.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.menuScreen.selectedTag();
            MainCanvas.labelD = MainCanvas.menuScreen.selectedLabel();
            MainCanvas.closeSubMenus();
            MainCanvas.composeText = "";
            MainCanvas.composeTitle = String.valueOf(MainCanvas.menuScreen.selectedSecondary()) + StringTable.getString(67);
            MainCanvas.textStore = MainCanvas.menuScreen.selectedId();
            MainCanvas.setSelectedText(MainCanvas.cachedName = MainCanvas.menuScreen.selectedSecondary());
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.pendingPage = MainCanvas.currentScreen2;
            MainCanvas.currentScreen2 = 31;
        } else if (13 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.menuScreen.selectedId();
            MainCanvas.textStore = MainCanvas.menuScreen.selectedId();
            MainCanvas.cachedName = MainCanvas.menuScreen.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.menuScreen.selectedTag();
            MainCanvas.labelD = MainCanvas.menuScreen.selectedLabel();
            MainCanvas.closeSubMenus();
            MainCanvas.historyReady = false;
            MainCanvas.nextScreenId = MainCanvas.currentScreen2;
            MainCanvas.currentScreen = MainCanvas.commandHandler2.targetName;
            MainCanvas.nextScreenParam = MainCanvas.commandHandler2.getMode();
            MainCanvas.backdropLayer.showBack();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.currentScreen2 = 19;
            String chatId = MainCanvas.menuScreen.selectedId();
            MainCanvas.textStore = MainCanvas.menuScreen.selectedId();
            MainCanvas.cachedName = MainCanvas.menuScreen.selectedSecondary();
            TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", MainCanvas.labelStrings);
            // Slot 6 takes guildLabel, which was set from selectedTag a moment before.
            MainCanvas.labelStrings[6] = MainCanvas.guildLabel;
            MainCanvas.labelStrings[9] = MainCanvas.labelD;
            if (MainCanvas.labelStrings[9] == null) {
                MainCanvas.labelStrings[9] = " ";
            }
            MainCanvas.savedName = chatId;
            MainCanvas.savedTitle = MainCanvas.menuScreen.selectedSecondary();
            MainCanvas.ownerName2 = MainCanvas.menuScreen.selectedId();
            MainCanvas.cachedOwner = MainCanvas.menuScreen.selectedId();
            MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
            MainCanvas.labelStrings[4] = MainCanvas.menuScreen.selectedSecondary();
            MainCanvas.refreshView();
            ScreenBuilder.showMessage(chatId);
        } else if (4 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.chatBuffer = "";
            MainCanvas.awaitingInput = false;
            InputForm inputForm = new InputForm(MainCanvas.midlet);
            MainCanvas.ownerName2 = MainCanvas.menuScreen.selectedId();
            MainCanvas.labelStrings[4] = MainCanvas.menuScreen.selectedSecondary();
            MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
            inputForm.setTitle(String.valueOf(StringTable.getString(66)) + MainCanvas.labelStrings[4]);
            inputForm.setDualCommands(true);
            inputForm.disableDefaultAction(false);
            inputForm.setMode(11);
            inputForm.setText("");
            inputForm.show();
        } else if (14 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.cachedName = MainCanvas.menuScreen.selectedSecondary();
            MainCanvas.textStore = MainCanvas.menuScreen.selectedId();
            MainCanvas.giftMessage = "Gift for " + MainCanvas.cachedName;
            ScreenBuilder.openChat();
        } else if (25 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.textStore = MainCanvas.menuScreen.selectedId();
            MainCanvas.cachedName = MainCanvas.menuScreen.selectedSecondary();
            DateFormatter.checkCooldownAlert();
        } else if (22 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.backScreenId = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.menuScreen.selectedId();
            MainCanvas.textStore = MainCanvas.menuScreen.selectedId();
            MainCanvas.cachedName = MainCanvas.menuScreen.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.menuScreen.selectedTag();
            MainCanvas.labelD = MainCanvas.menuScreen.selectedLabel();
            if ("1".equals(MainCanvas.textStore)) {
                return false;
            }
            handled = true;
            MainCanvas.prepareProfile();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.currentScreen2 = 32;
        }
        return handled;
    }

    /**
     * Handles the report command for the given list when reporting is enabled.
     */
    public static boolean handleReportAction(MenuList2 menu) {
        boolean result = false;

        if (!TextAndMediaUtil.reportEnabled) {
            return false;
        }

        if (29 == MainCanvas.commandHandler2.currentAction()) {
            result = true;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = menu.selectedId();
            MainCanvas.textStore = menu.selectedId();
            MainCanvas.cachedName = menu.selectedSecondary();
            MainCanvas.guildLabel = menu.selectedTag();
            MainCanvas.labelD = menu.selectedLabel();
            // The text typed into the list is kept for the report.
            MainCanvas.enteredText = menu.getEnteredText();
            MainCanvas.closeSubMenus();
            if ("1".equals(MainCanvas.textStore)) {
                return false;
            }
            DateFormatter.showPlainMessage(StringTable.getString(68), 0);
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.pendingPage = MainCanvas.currentScreen2;
            MainCanvas.currentScreen2 = 31;
        }

        return result;
    }

    /**
     * Empty input is never submitted.
     */
    public static void submitComment() {
        String text;
        if ((text = MainCanvas.commentList.getEnteredText()).length() > 0) {
            MainCanvas.submitText(text, false);
        }
    }

    /**
     * Runs block, report and vote commands for the currently shown user.
     */
    public static boolean handleProfileAction() {
        boolean handled = false;
        int action = MainCanvas.commandHandler2.currentAction();
        if (TextAndMediaUtil.adsEnabled) {
            boolean blocked = true;
            // Commands 20, 4, 7 and 15 pass only for user "1". Of the rest, only 2, 33, 36, 21, 31
            // and 24 pass; everything else is blocked.
            if (action != 20 && action != 4 && action != 7 && action != 15) {
                if (action == 2 || action == 33 || action == 36 || action == 21 || action == 31 || action == 24) {
                    blocked = false;
                }
            } else {
                blocked = true;
                if (MainCanvas.textStore.equals("1")) {
                    blocked = false;
                }
            }
            if (blocked) {
                return true;
            }
        }
        if (38 == action) {
            handled = true;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            DateFormatter.showQuestion(padDialogText("Block Board " + MainCanvas.cachedName + "?"));
        } else if (37 == action) {
            handled = true;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            DateFormatter.showQuestion(padDialogText("Block avatar " + MainCanvas.cachedName + "?"));
        } else if (34 == action) {
            handled = true;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            DateFormatter.showQuestion(padDialogText(String.valueOf(ContactCache.blockUserPrompt) + MainCanvas.cachedName));
        } else if (30 == action) {
            handled = true;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            DateFormatter.showPlainMessage(String.valueOf(ContactCache.reportPrefix) + MainCanvas.cachedName
                + ContactCache.reportSuffix, 0);
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.pendingPage = MainCanvas.currentScreen2;
            MainCanvas.currentScreen2 = 31;
        } else {
            if (31 == action) {
                ScreenBuilder.openReportScreen();
                return true;
            }
            // 27 votes for and 28 votes against. A negative requiredCoins means voting is not
            // offered, and the command is left unhandled.
            if (27 == action || 28 == action) {
                if (MainCanvas.requiredCoins < 0) {
                    return false;
                }
                handled = true;
                MainCanvas.returnMode = MainCanvas.currentScreen2;
                MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
                // Example: balance 5 and required 5 gives 0, so the confirm dialog is shown;
                // balance 4 gives -1, so the purchase offer is shown.
                if (MainCanvas.coinBalance - MainCanvas.requiredCoins >= 0) {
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
        // Both texts differ only in "for" and "against"; the cost shown is voteCost, not
        // requiredCoins.
        if (28 == action) {
            text = "Vote against \n " + MainCanvas.cachedName + " \n costs " + MainCanvas.voteCost + " "
                + "~\ufffc" + " \n Give a vote?";
        } else {
            text = "Vote for \n " + MainCanvas.cachedName + " \n costs " + MainCanvas.voteCost + " "
                + "~\ufffc" + " \n Give a vote?";
        }
        DateFormatter.showConfirm(text, 0, true);
        DateFormatter.showPendingDialog();
    }

    /** Offers buying coins when the balance does not cover the vote. */
    private static void offerVotePurchase(int action) {
        String text = "\n\n " + ContactCache.notEnoughCoinsText + ContactCache.coinPackText + MainCanvas.coinPackSize
            + " " + "~\ufffc" + " (~" + MainCanvas.coinPackPrice + " " + StringTable.getCurrencyName() + ")"
            + ContactCache.exchangeText;
        int command;
        String question;
        if (28 == action) {
            // Confirm command 11 buys and votes against; 10 buys and votes for.
            command = 11;
            question = String.valueOf(text) + ContactCache.buyVoteAgainstText;
        } else {
            command = 10;
            question = String.valueOf(text) + ContactCache.buyVoteForText;
        }
        String withName = String.valueOf(question) + " " + MainCanvas.cachedName;
        DateFormatter.showConfirm(String.valueOf(withName) + " (" + MainCanvas.voteCostWithPack + " " + "~\ufffc"
            + ")? \n\n", command, true);
        DateFormatter.showPendingDialog();
    }

    /** Stores the list's selected entry as the current user. */
    private static void captureSelection(MenuList2 list) {
        // A null list leaves the stored user unchanged.
        if (list == null) {
            return;
        }
        MainCanvas.returnMode = MainCanvas.currentScreen2;
        MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
        MainCanvas.currentName = list.selectedId();
        MainCanvas.textStore = list.selectedId();
        MainCanvas.cachedName = list.selectedSecondary();
        MainCanvas.guildLabel = list.selectedTag();
        MainCanvas.labelD = list.selectedLabel();
        MainCanvas.closeSubMenus();
    }

    /**
     * Wraps the text in two blank lines above and below for dialogs; null gives an empty string.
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
        int action = MainCanvas.commandHandler2.currentAction();
        if (TextAndMediaUtil.adsEnabled) {
            boolean blocked = true;
            // Stored before the gate, so the "1" test below checks the entry selected now.
            captureSelection(list);
            if (action != 20 && action != 4 && action != 7 && action != 15) {
                if (action == 2 || action == 33 || action == 36 || action == 21 || action == 31 || action == 24) {
                    blocked = false;
                }
            } else {
                blocked = true;
                if (MainCanvas.textStore.equals("1")) {
                    blocked = false;
                }
            }
            if (blocked) {
                return true;
            }
        }
        if (38 == action) {
            result = true;
            captureSelection(list);
            DateFormatter.showQuestion(padDialogText("Block Board " + MainCanvas.cachedName + "?"));
        } else if (37 == action) {
            result = true;
            captureSelection(list);
            DateFormatter.showQuestion(padDialogText("Block avatar " + MainCanvas.cachedName + "?"));
        } else if (34 == action) {
            result = true;
            captureSelection(list);
            DateFormatter.showQuestion(padDialogText(String.valueOf(ContactCache.blockUserPrompt) + MainCanvas.cachedName));
        } else if (30 == action) {
            result = true;
            captureSelection(list);
            DateFormatter.showPlainMessage(String.valueOf(ContactCache.reportPrefix) + MainCanvas.cachedName
                + ContactCache.reportSuffix, 0);
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.pendingPage = MainCanvas.currentScreen2;
            MainCanvas.currentScreen2 = 31;
        } else {
            if (31 == action) {
                ScreenBuilder.openReportScreen();
                return true;
            }
            if (27 == action || 28 == action) {
                if (MainCanvas.requiredCoins < 0) {
                    return false;
                }
                result = true;
                captureSelection(list);
                if (MainCanvas.coinBalance - MainCanvas.requiredCoins >= 0) {
                    confirmVote(action);
                } else {
                    offerVotePurchase(action);
                }
            }
        }
        return result;
    }

    /**
     * Runs the current command on the selected entry of the friend list.
     */
    public static boolean handleFriendListEvent() {
        boolean handled;
        if (handled = checkItemAction(MainCanvas.friendList)) {
            return handled;
        }
        if (2 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            MainCanvas.imageReturnScreen = MainCanvas.currentScreen2;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.friendList.selectedId();
            MainCanvas.textStore = MainCanvas.friendList.selectedId();
            MainCanvas.cachedName = MainCanvas.friendList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.friendList.selectedTag();
            MainCanvas.labelD = MainCanvas.friendList.selectedLabel();
            MainCanvas.closeSubMenus();
            MainCanvas.currentScreen2 = 43;
            Image theImg = MainCanvas.friendList.selectedIcon();
            openImageView(theImg);
        } else if (5 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.friendList.selectedId();
            MainCanvas.textStore = MainCanvas.friendList.selectedId();
            MainCanvas.cachedName = MainCanvas.friendList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.friendList.selectedTag();
            MainCanvas.labelD = MainCanvas.friendList.selectedLabel();
            MainCanvas.closeSubMenus();
            MainCanvas.composeText = "";
            MainCanvas.composeTitle = String.valueOf(MainCanvas.friendList.selectedSecondary()) + StringTable.getString(67);
            MainCanvas.textStore = MainCanvas.friendList.selectedId();
            MainCanvas.setSelectedText(MainCanvas.cachedName = MainCanvas.friendList.selectedSecondary());
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.pendingPage = MainCanvas.currentScreen2;
            MainCanvas.currentScreen2 = 31;
        } else if (22 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.backScreenId = MainCanvas.currentScreen2;
            MainCanvas.currentName = MainCanvas.friendList.selectedId();
            MainCanvas.textStore = MainCanvas.friendList.selectedId();
            MainCanvas.cachedName = MainCanvas.friendList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.friendList.selectedTag();
            MainCanvas.labelD = MainCanvas.friendList.selectedLabel();
            MainCanvas.closeSubMenus();
            if ("1".equals(MainCanvas.textStore)) {
                return false;
            }
            handled = true;
            MainCanvas.prepareProfile();
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.currentScreen2 = 32;
        } else if (13 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.friendList.selectedId();
            MainCanvas.textStore = MainCanvas.friendList.selectedId();
            MainCanvas.cachedName = MainCanvas.friendList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.friendList.selectedTag();
            MainCanvas.labelD = MainCanvas.friendList.selectedLabel();
            MainCanvas.closeSubMenus();
            MainCanvas.historyReady = false;
            MainCanvas.nextScreenId = MainCanvas.currentScreen2;
            MainCanvas.currentScreen = MainCanvas.commandHandler2.targetName;
            MainCanvas.nextScreenParam = MainCanvas.commandHandler2.getMode();
            MainCanvas.backdropLayer.showBack();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.currentScreen2 = 19;
            String chatId = MainCanvas.friendList.selectedId();
            MainCanvas.textStore = MainCanvas.friendList.selectedId();
            MainCanvas.cachedName = MainCanvas.friendList.selectedSecondary();
            TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", MainCanvas.labelStrings);
            MainCanvas.labelStrings[6] = MainCanvas.guildLabel;
            MainCanvas.labelStrings[9] = MainCanvas.labelD;
            if (MainCanvas.labelStrings[9] == null) {
                MainCanvas.labelStrings[9] = " ";
            }
            MainCanvas.savedName = chatId;
            MainCanvas.savedTitle = MainCanvas.friendList.selectedSecondary();
            MainCanvas.ownerName2 = MainCanvas.friendList.selectedId();
            MainCanvas.cachedOwner = MainCanvas.friendList.selectedId();
            MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
            MainCanvas.labelStrings[4] = MainCanvas.friendList.selectedSecondary();
            MainCanvas.refreshView();
            ScreenBuilder.showMessage(chatId);
        } else if (4 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.chatBuffer = "";
            MainCanvas.awaitingInput = false;
            InputForm inputForm = new InputForm(MainCanvas.midlet);
            MainCanvas.ownerName2 = MainCanvas.friendList.selectedId();
            MainCanvas.labelStrings[4] = MainCanvas.friendList.selectedSecondary();
            MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
            inputForm.setTitle(String.valueOf(StringTable.getString(66)) + MainCanvas.labelStrings[4]);
            inputForm.setDualCommands(true);
            inputForm.disableDefaultAction(false);
            inputForm.setMode(11);
            inputForm.setText("");
            inputForm.show();
        } else if (14 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.cachedName = MainCanvas.friendList.selectedSecondary();
            MainCanvas.textStore = MainCanvas.friendList.selectedId();
            MainCanvas.giftMessage = "Gift for " + MainCanvas.cachedName;
            ScreenBuilder.openChat();
        } else if (25 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.textStore = MainCanvas.friendList.selectedId();
            MainCanvas.cachedName = MainCanvas.friendList.selectedSecondary();
            DateFormatter.checkCooldownAlert();
        }
        return handled;
    }

    /**
     * Runs the current command on the selected entry of the settings list.
     */
    public static boolean handleSettingsEvent() {
        boolean handled;
        if (handled = checkItemAction(MainCanvas.settingsList)) {
            return handled;
        }
        if (22 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.backScreenId = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.settingsList.selectedId();
            MainCanvas.textStore = MainCanvas.settingsList.selectedId();
            MainCanvas.cachedName = MainCanvas.settingsList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.settingsList.selectedTag();
            MainCanvas.labelD = MainCanvas.settingsList.selectedLabel();
            if ("1".equals(MainCanvas.textStore)) {
                return false;
            }
            handled = true;
            MainCanvas.prepareProfile();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.currentScreen2 = 32;
        } else if (2 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            MainCanvas.imageReturnScreen = MainCanvas.currentScreen2;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.settingsList.selectedId();
            MainCanvas.textStore = MainCanvas.settingsList.selectedId();
            MainCanvas.cachedName = MainCanvas.settingsList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.settingsList.selectedTag();
            MainCanvas.labelD = MainCanvas.settingsList.selectedLabel();
            MainCanvas.currentScreen2 = 43;
            Image theImg = MainCanvas.settingsList.selectedIcon();
            openImageView(theImg);
        } else if (5 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.settingsList.selectedId();
            MainCanvas.textStore = MainCanvas.settingsList.selectedId();
            MainCanvas.cachedName = MainCanvas.settingsList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.settingsList.selectedTag();
            MainCanvas.labelD = MainCanvas.settingsList.selectedLabel();
            MainCanvas.composeText = "";
            MainCanvas.composeTitle = String.valueOf(MainCanvas.settingsList.selectedSecondary()) + StringTable.getString(67);
            MainCanvas.textStore = MainCanvas.settingsList.selectedId();
            MainCanvas.setSelectedText(MainCanvas.cachedName = MainCanvas.settingsList.selectedSecondary());
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.pendingPage = MainCanvas.currentScreen2;
            MainCanvas.currentScreen2 = 31;
        } else if (13 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.settingsList.selectedId();
            MainCanvas.textStore = MainCanvas.settingsList.selectedId();
            MainCanvas.cachedName = MainCanvas.settingsList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.settingsList.selectedTag();
            MainCanvas.labelD = MainCanvas.settingsList.selectedLabel();
            MainCanvas.historyReady = false;
            MainCanvas.nextScreenId = MainCanvas.currentScreen2;
            MainCanvas.currentScreen = MainCanvas.commandHandler2.targetName;
            MainCanvas.nextScreenParam = MainCanvas.commandHandler2.getMode();
            MainCanvas.backdropLayer.showBack();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.currentScreen2 = 19;
            String chatId = MainCanvas.settingsList.selectedId();
            MainCanvas.textStore = MainCanvas.settingsList.selectedId();
            MainCanvas.cachedName = MainCanvas.settingsList.selectedSecondary();
            TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", MainCanvas.labelStrings);
            MainCanvas.labelStrings[6] = MainCanvas.settingsList.selectedTag();
            MainCanvas.labelStrings[9] = MainCanvas.labelD;
            if (MainCanvas.labelStrings[9] == null) {
                MainCanvas.labelStrings[9] = " ";
            }
            MainCanvas.savedName = chatId;
            MainCanvas.savedTitle = MainCanvas.settingsList.selectedSecondary();
            MainCanvas.ownerName2 = MainCanvas.settingsList.selectedId();
            MainCanvas.cachedOwner = MainCanvas.settingsList.selectedId();
            MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
            MainCanvas.labelStrings[4] = MainCanvas.settingsList.selectedSecondary();
            MainCanvas.refreshView();
            ScreenBuilder.showMessage(chatId);
        } else if (4 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.chatBuffer = "";
            MainCanvas.awaitingInput = false;
            InputForm inputForm = new InputForm(MainCanvas.midlet);
            MainCanvas.ownerName2 = MainCanvas.settingsList.selectedId();
            MainCanvas.labelStrings[4] = MainCanvas.settingsList.selectedSecondary();
            MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
            inputForm.setTitle(String.valueOf(StringTable.getString(66)) + MainCanvas.labelStrings[4]);
            inputForm.setDualCommands(true);
            inputForm.disableDefaultAction(false);
            inputForm.setMode(11);
            inputForm.setText("");
            inputForm.show();
        } else if (14 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.cachedName = MainCanvas.settingsList.selectedSecondary();
            MainCanvas.textStore = MainCanvas.settingsList.selectedId();
            MainCanvas.giftMessage = "Gift for " + MainCanvas.cachedName;
            ScreenBuilder.openChat();
        } else if (25 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.textStore = MainCanvas.settingsList.selectedId();
            MainCanvas.cachedName = MainCanvas.settingsList.selectedSecondary();
            DateFormatter.checkCooldownAlert();
        }
        return handled;
    }

    /**
     * Opens the editor for the selected settings entry.
     */
    public static void openSettingsItem() {
        if (MainCanvas.settingsList == null) {
            return;
        }
        int selected;
        MainCanvas.selectedSetting = selected = MainCanvas.settingsList.getSelectedIndex();
        if (MainCanvas.optionsItem == selected) {
            ChoiceForm choiceForm;
            (choiceForm = new ChoiceForm(MainCanvas.midlet, 5)).show();
            return;
        }
        if (MainCanvas.genderItem == selected) {
            ChoiceForm choiceForm;
            (choiceForm = new ChoiceForm(MainCanvas.midlet, 4)).setSelection(MainCanvas.genderIndex);
            choiceForm.show();
            return;
        }
        if (MainCanvas.photoItem == selected) {
            MainCanvas.previousScreen = MainCanvas.currentScreen2;
            MainCanvas.menuLevel = 0;
            MainCanvas.menuOpen = false;
            PictureForm pictureForm;
            (pictureForm = new PictureForm(MainCanvas.midlet)).show();
            return;
        }
        if (MainCanvas.avatarItem == selected) {
            MainCanvas.previousScreen = MainCanvas.currentScreen2;
            MainCanvas.menuLevel = 0;
            MainCanvas.menuOpen = false;
            MainCanvas.openAvatarEditor();
            return;
        }
        if (MainCanvas.profileNoteItem == selected) {
            DateFormatter.openTextEditor(ContactCache.profileNoteTitle, MainCanvas.profileNote, 1,
                DateFormatter.noteInputMode, true);
            return;
        }
        if (MainCanvas.profileMottoItem == selected) {
            DateFormatter.openTextEditor(ContactCache.profileMottoTitle, MainCanvas.profileMotto, 4,
                DateFormatter.mottoInputMode, false);
            return;
        }
        if (MainCanvas.emailItem == selected) {
            DateFormatter.openSecretEditor(ContactCache.emailTitle, MainCanvas.email, 2,
                DateFormatter.emailInputMode, true);
            return;
        }
        if (MainCanvas.phoneItem == selected) {
            DateFormatter.openSecretEditor(ContactCache.phoneTitle, MainCanvas.phone, 3,
                DateFormatter.phoneInputMode, false);
            return;
        }
        InputForm inputForm;
        if (MainCanvas.messageItem == selected) {
            (inputForm = new InputForm(MainCanvas.midlet)).setTitle(StringTable.getString(69));
            inputForm.setMode(1);
            inputForm.disableDefaultAction(false);
            inputForm.setText("");
        } else {
            if (MainCanvas.saveEmailItem == selected) {
                // Nothing is sent while the email is empty.
                if (MainCanvas.email.length() == 0) {
                    return;
                }
                DataStore.sendProfileUpdate("1|" + MainCanvas.getUserId() + "|" + MainCanvas.email);
                return;
            }
            if (MainCanvas.saveProfileItem == selected) {
                saveProfile();
                return;
            }
            if (MainCanvas.changePasswordItem == selected) {
                String request = "3|" + MainCanvas.getUserId() + "|" + MainCanvas.oldPassword + "|"
                    + MainCanvas.newPassword;
                // Both passwords must be non-empty. The new one is stored locally before the
                // server has replied.
                if (MainCanvas.oldPassword.length() == 0) {
                    return;
                }
                if (MainCanvas.newPassword.length() == 0) {
                    return;
                }
                MainCanvas.savedPassword = MainCanvas.newPassword;
                DataStore.sendProfileUpdate(request);
                return;
            }
            if (MainCanvas.nickItem == selected) {
                MainCanvas.currentList = MainCanvas.settingsList;
                (inputForm = new InputForm(MainCanvas.midlet)).setText(MainCanvas.nick);
            } else if (MainCanvas.firstNameItem == selected) {
                MainCanvas.currentList = MainCanvas.settingsList;
                inputForm = new InputForm(MainCanvas.midlet);
                // Screen 46 opens the name editors as modal.
                if (MainCanvas.currentScreen2 == 46) {
                    inputForm.modal = true;
                }
                inputForm.setTitle(StringTable.getString(95));
                inputForm.setMode(5);
                inputForm.setText(MainCanvas.firstName);
            } else if (MainCanvas.lastNameItem == selected) {
                MainCanvas.currentList = MainCanvas.settingsList;
                inputForm = new InputForm(MainCanvas.midlet);
                if (MainCanvas.currentScreen2 == 46) {
                    inputForm.modal = true;
                }
                inputForm.setTitle(StringTable.getString(96));
                inputForm.setMode(6);
                inputForm.setText(MainCanvas.lastName);
            } else if (MainCanvas.birthDateItem == selected) {
                MainCanvas.currentList = MainCanvas.settingsList;
                (inputForm = new InputForm(MainCanvas.midlet)).setTitle(StringTable.getString(162));
                inputForm.setMode(7);
                if (MainCanvas.birthDate != null) {
                    inputForm.setInitialValue(MainCanvas.birthDate.toDisplayString());
                }
                inputForm.disableDefaultAction(false);
            } else {
                // Any other index returns here, so inputForm is always assigned before show is
                // reached.
                if (MainCanvas.cityItem != selected) {
                    return;
                }
                MainCanvas.currentList = MainCanvas.settingsList;
                (inputForm = new InputForm(MainCanvas.midlet)).setTitle("City");
                inputForm.setMode(12);
                inputForm.disableDefaultAction(false);
                if (MainCanvas.city.length() > 0) {
                    inputForm.setText(MainCanvas.city);
                } else {
                    inputForm.setText("");
                }
            }
        }
        inputForm.show();
    }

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
        if (MainCanvas.email != null) {
            DataStore.sendProfileUpdate("1|" + MainCanvas.getUserId() + "|" + MainCanvas.email);
        }
        if (MainCanvas.phone != null) {
            DataStore.sendProfileUpdate("4|" + MainCanvas.getUserId() + "|" + MainCanvas.phone);
        }
        String genderCode = "m";
        if (MainCanvas.genderIndex == 0) {
            genderCode = "m";
        } else if (MainCanvas.genderIndex == 1) {
            genderCode = "f";
        }
        MainCanvas.gender = genderCode;
        // nick and nickName are set to the same value.
        MainCanvas.nickName = MainCanvas.nick = nullToEmpty(MainCanvas.nick);
        MainCanvas.firstName = nullToEmpty(MainCanvas.firstName);
        MainCanvas.lastName = nullToEmpty(MainCanvas.lastName);
        String genderValue = nullToEmpty(genderCode);
        MainCanvas.country = nullToEmpty(MainCanvas.country);
        MainCanvas.region = nullToEmpty(MainCanvas.region);
        MainCanvas.city = nullToEmpty(MainCanvas.city);
        MainCanvas.profileNote = nullToEmpty(MainCanvas.profileNote);
        MainCanvas.profileMotto = nullToEmpty(MainCanvas.profileMotto);
        DataStore.sendProfileUpdate("2|" + MainCanvas.getUserId() + "|" + MainCanvas.nick + "|" + MainCanvas.firstName
            + "|" + MainCanvas.lastName + "|" + genderValue + "|" + MainCanvas.age + "|" + MainCanvas.country + "|"
            + MainCanvas.region + "|" + MainCanvas.city + "|" + MainCanvas.profileNote + "|" + MainCanvas.profileMotto
            + "|" + String.valueOf(MainCanvas.visibility));
        MainCanvas.showLoading(ContactCache.savingProfileText);
        // dialogState 3 marks the wait for the profile save reply.
        MainCanvas.dialogState = 3;
        MainCanvas.startLoading();
    }

    /**
     * Drops the queued avatar rows and the held avatar before requesting the profile, so nothing
     * from the last user shows. The priority flag is set after the request is queued.
     */
    public static void requestUserData(String userId) {
        DataStore.avatarQueue.clear();
        DataStore.avatarImage = null;
        DataStore.avatarRetries = 0;
        DataStore.requestProfile(userId);
        MessageReaderThread.priorityRequest = true;
    }

    /**
     * Starts loading the profile of the current user, showing the given image meanwhile.
     */
    public static void openImageView(Image image) {
        DataStore.photoCache.clear();
        loaded = false;
        listSize = 0;
        MainCanvas.photoMenuOpen = false;
        MainCanvas.photoMenu = null;
        MainCanvas.photoIndex = 0;
        MainCanvas.viewingPhoto = true;
        DateFormatter.showPlainMessage(TextAndMediaUtil.loadingProfileMessage, 0);
        MainCanvas.dialogState = 0;
        MainCanvas.photoLoaded = false;
        String userId;
        if ((userId = MainCanvas.textStore).length() > 0) {
            requestUserData(userId);
            // On scene 4 the cache is pruned to the own user and "1" before the new image is
            // added.
            if (sceneCode == 4) {
                pruneImageCache(new Hashtable());
            }
            // Asks for garbage collection between freeing cache entries and storing the new image.
            System.gc();
            if (image != null) {
                DataStore.imageCache.put(userId, image);
            }
            MainCanvas.startLoading();
        }
    }

    /**
     * Runs the current command on the selected entry of the visitor list.
     */
    public static boolean handleVisitorEvent() {
        boolean handled;
        if (handled = checkItemAction(MainCanvas.visitorList)) {
            return handled;
        }
        if (2 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            MainCanvas.imageReturnScreen = MainCanvas.currentScreen2;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.visitorList.selectedId();
            MainCanvas.textStore = MainCanvas.visitorList.selectedId();
            MainCanvas.cachedName = MainCanvas.visitorList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.visitorList.selectedTag();
            MainCanvas.labelD = MainCanvas.visitorList.selectedLabel();
            MainCanvas.currentScreen2 = 43;
            Image theImg = MainCanvas.visitorList.selectedIcon();
            openImageView(theImg);
        } else if (22 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.backScreenId = MainCanvas.currentScreen2;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.visitorList.selectedId();
            MainCanvas.textStore = MainCanvas.visitorList.selectedId();
            MainCanvas.cachedName = MainCanvas.visitorList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.visitorList.selectedTag();
            MainCanvas.labelD = MainCanvas.visitorList.selectedLabel();
            if ("1".equals(MainCanvas.textStore)) {
                return false;
            }
            handled = true;
            MainCanvas.prepareProfile();
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.currentScreen2 = 32;
        } else if (5 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.visitorList.selectedId();
            MainCanvas.textStore = MainCanvas.visitorList.selectedId();
            MainCanvas.cachedName = MainCanvas.visitorList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.visitorList.selectedTag();
            MainCanvas.labelD = MainCanvas.visitorList.selectedLabel();
            MainCanvas.composeText = "";
            MainCanvas.composeTitle = String.valueOf(MainCanvas.cachedName) + StringTable.getString(67);
            MainCanvas.setSelectedText(MainCanvas.cachedName);
            MainCanvas.backdropLayer.showCancel();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.ambientPanel.showOptions();
            MainCanvas.ambientPanel.active = true;
            MainCanvas.pendingPage = MainCanvas.currentScreen2;
            MainCanvas.currentScreen2 = 31;
        } else if (13 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingHistoryMessage, 0);
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.visitorList.selectedId();
            MainCanvas.textStore = MainCanvas.visitorList.selectedId();
            MainCanvas.cachedName = MainCanvas.visitorList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.visitorList.selectedTag();
            MainCanvas.labelD = MainCanvas.visitorList.selectedLabel();
            MainCanvas.historyReady = false;
            MainCanvas.nextScreenId = MainCanvas.currentScreen2;
            MainCanvas.currentScreen = MainCanvas.commandHandler2.targetName;
            MainCanvas.nextScreenParam = MainCanvas.commandHandler2.getMode();
            MainCanvas.backdropLayer.showBack();
            MainCanvas.backdropLayer.active = true;
            MainCanvas.currentScreen2 = 19;
            String chatId = MainCanvas.visitorList.selectedId();
            MainCanvas.textStore = MainCanvas.visitorList.selectedId();
            MainCanvas.cachedName = MainCanvas.visitorList.selectedSecondary();
            TextAndMediaUtil.splitPipeFields15("||||||||||||||||||||", MainCanvas.labelStrings);
            MainCanvas.labelStrings[6] = MainCanvas.visitorList.selectedTag();
            MainCanvas.labelStrings[9] = MainCanvas.labelD;
            if (MainCanvas.labelStrings[9] == null) {
                MainCanvas.labelStrings[9] = " ";
            }
            MainCanvas.savedName = chatId;
            MainCanvas.savedTitle = MainCanvas.visitorList.selectedSecondary();
            MainCanvas.ownerName2 = MainCanvas.visitorList.selectedId();
            MainCanvas.cachedOwner = MainCanvas.visitorList.selectedId();
            MainCanvas.labelStrings[3] = MainCanvas.ownerName2;
            MainCanvas.labelStrings[4] = MainCanvas.visitorList.selectedSecondary();
            MainCanvas.refreshView();
            ScreenBuilder.showMessage(chatId);
        } else if (4 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.visitorList.selectedId();
            MainCanvas.textStore = MainCanvas.visitorList.selectedId();
            MainCanvas.cachedName = MainCanvas.visitorList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.visitorList.selectedTag();
            MainCanvas.labelD = MainCanvas.visitorList.selectedLabel();
            MainCanvas.labelStrings[3] = MainCanvas.textStore;
            MainCanvas.labelStrings[4] = MainCanvas.cachedName;
            MainCanvas.chatBuffer = "";
            MainCanvas.awaitingInput = false;
            InputForm inputForm = new InputForm(MainCanvas.midlet);
            MainCanvas.ownerName2 = MainCanvas.labelStrings[3];
            inputForm.setTitle(String.valueOf(StringTable.getString(66)) + MainCanvas.labelStrings[4]);
            inputForm.setDualCommands(true);
            inputForm.disableDefaultAction(false);
            inputForm.setMode(11);
            inputForm.setText("");
            inputForm.show();
        } else if (14 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.returnMode = MainCanvas.currentScreen2;
            MainCanvas.defaultScreenId = MainCanvas.commandHandler2.getMode();
            MainCanvas.currentName = MainCanvas.visitorList.selectedId();
            MainCanvas.textStore = MainCanvas.visitorList.selectedId();
            MainCanvas.cachedName = MainCanvas.visitorList.selectedSecondary();
            MainCanvas.guildLabel = MainCanvas.visitorList.selectedTag();
            MainCanvas.labelD = MainCanvas.visitorList.selectedLabel();
            String name = MainCanvas.cachedName;
            MainCanvas.giftMessage = "Gift for " + name;
            ScreenBuilder.openChat();
        } else if (25 == MainCanvas.commandHandler2.currentAction()) {
            MainCanvas.textStore = MainCanvas.visitorList.selectedId();
            MainCanvas.cachedName = MainCanvas.visitorList.selectedSecondary();
            DateFormatter.checkCooldownAlert();
        }
        return handled;
    }

    public static void setLastMessage(String message) {
        lastMessage = message;
    }

    public static String getLastMessage() {
        return lastMessage;
    }

    public static void setListSize(int size) {
        listSize = size;
    }

    public static int getListSize() {
        return listSize;
    }

    /** Allocates gallery slots filled with the placeholder image. */
    public static void allocateGallery(int size) {
        MainCanvas.galleryState[1] = size;
        MainCanvas.galleryImages = new Image[MainCanvas.galleryState[1]];
        MainCanvas.galleryIds = new String[MainCanvas.galleryState[1]];
        for (int i = 0; i < MainCanvas.galleryImages.length; i++) {
            MainCanvas.galleryImages[i] = MainCanvas.placeholderImage;
            MainCanvas.galleryIds[i] = "";
        }
    }

    public static void addEntry(String entry) {
        entries.addElement(entry);
    }

    /**
     * On screen 43 the own gallery opens on screen 65. On screen 64 the rows that arrived are
     * placed in the gallery and loaded is set. Other screens ignore the arrival.
     */
    public static void onGalleryLoaded() {
        if (MainCanvas.currentScreen2 == 43) {
            if (MainCanvas.getUserId().equals(MainCanvas.textStore)) {
                DateFormatter.prepareOwnGallery();
                MainCanvas.galleryReturnScreen = 42;
                MainCanvas.currentScreen2 = 65;
                MainCanvas.clearGameThread();
                MainCanvas.restartGame();
                return;
            }
        } else if (MainCanvas.currentScreen2 == 64) {
            MainCanvas.galleryEntries = entries;
            fillGallery(MainCanvas.galleryImages, MainCanvas.galleryIds, MainCanvas.galleryState, entries,
                DataStore.thumbnailCache);
            loaded = true;
            MainCanvas.galleryDirty = true;
            MainCanvas.restartGame();
        }
    }

    public static void setLoaded(boolean value) {
        ScreenActions.loaded = value;
    }

    /**
     * Opens the photo gallery of the current user.
     */
    public static void openGallery() {
        // Garbage collection runs before the gallery arrays are reallocated.
        System.gc();
        // The own gallery is always fetched again and shown through the loading dialog; other
        // users go straight to screen 64.
        if (MainCanvas.getUserId().equals(MainCanvas.textStore)) {
            loaded = false;
            entries.removeAllElements();
            DataStore.sendRequest("45|" + MainCanvas.textStore);
            MainCanvas.currentScreen2 = 43;
            MainCanvas.photoIndex = 0;
            DateFormatter.showPlainMessage(TextAndMediaUtil.loadingGalleryMessage, 0);
            MainCanvas.dialogState = 0;
            MainCanvas.startLoading();
            MainCanvas.restartGame();
            return;
        }
        // Users with no more photos than galleryThreshold get no gallery.
        if (listSize <= MainCanvas.galleryThreshold) {
            return;
        }
        // Rows are requested only the first time. Once loaded, the rows already received are
        // reused.
        if (!loaded) {
            entries.removeAllElements();
            DataStore.sendRequest("45|" + MainCanvas.textStore);
        }
        MainCanvas.galleryDirty = true;
        MainCanvas.galleryTitle = lastMessage;
        // galleryState[3] -1 and [2] 0 start with no mark and the first cell selected.
        MainCanvas.galleryState[3] = -1;
        MainCanvas.galleryState[2] = 0;
        MainCanvas.galleryState[1] = listSize;
        int slots;
        // At least one slot is allocated, so the image arrays are never empty.
        if ((slots = listSize) == 0) {
            slots = 1;
        }
        allocateGallery(slots);
        fillImages(MainCanvas.galleryImages, MainCanvas.placeholderImage);
        Vector vector;
        if (!loaded) {
            // Placeholder rows until the gallery list arrives.
            vector = new Vector();
            // One placeholder row per photo until the list arrives. The break and the setSize call
            // keep the vector at exactly listSize rows.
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
            vector = entries;
        }
        MainCanvas.galleryEntries = vector;
        fillGallery(MainCanvas.galleryImages, MainCanvas.galleryIds, MainCanvas.galleryState, vector,
            DataStore.thumbnailCache);
        MainCanvas.galleryBackScreen = MainCanvas.currentScreen2;
        MainCanvas.currentScreen2 = 64;
    }

    /**
     * Opens the gift group selected in the gift list and requests missing thumbnails.
     */
    public static void openGiftList() {
        if (MainCanvas.giftList == null) {
            return;
        }
        MainCanvas.galleryTitle = String.valueOf(MainCanvas.giftMessage) + StringTable.getString(70)
            + MainCanvas.giftPrice + " " + "~\ufffc" + StringTable.getString(29);
        MainCanvas.galleryState[2] = 0;
        MainCanvas.galleryState[3] = -1;
        String groupId = MainCanvas.giftList.selectedId();
        // A single placeholder slot is allocated first and replaced once the group size is known.
        allocateGallery(1);
        fillImages(MainCanvas.galleryImages, MainCanvas.placeholderImage);
        Vector vector;
        if ((vector = (Vector) DataStore.giftGroups.get(groupId)) != null) {
            MainCanvas.galleryEntries = vector;
            int size;
            if ((size = vector.size()) == 0) {
                MainCanvas.instance.showEmptyGifts();
                return;
            }
            allocateGallery(size);
            fillImages(MainCanvas.galleryImages, MainCanvas.placeholderImage);
            MainCanvas.galleryState[1] = size;
            fillGallery(MainCanvas.galleryImages, MainCanvas.galleryIds, MainCanvas.galleryState, vector,
                DataStore.thumbnailCache);
            MainCanvas.giftReturnScreen = MainCanvas.currentScreen2;
            MainCanvas.currentScreen2 = 61;
            MainCanvas.giftMode = MainCanvas.commandHandler2.getMode();
            MainCanvas.restartGame();
            DataStore.openedGiftGroups.get(groupId);
            Object marker = new Object();
            // Marks the group as opened before its thumbnails are requested.
            DataStore.openedGiftGroups.put(groupId, marker);
            int count = vector.size();
            for (int i = 0; i < count; i++) {
                TextAndMediaUtil.splitPipeFields15((String) vector.elementAt(i), MainCanvas.giftFields);
                try {
                    // Field 1 is the numeric thumbnail id. Rows whose id is not a number are
                    // skipped without a request.
                    int id = Integer.parseInt(MainCanvas.giftFields[1]);
                    Integer key = new Integer(id);
                    if (!DataStore.thumbnailCache.containsKey(key)) {
                        DataStore.requestThumbnail(MainCanvas.giftFields[1]);
                    }
                } catch (NumberFormatException e) {
                }
            }
            return;
        }
    }

    /** Creates the empty placeholder list once and makes it the current list. */
    public static void ensurePlaceholderList() {
        String[] items;
        (items = new String[4])[0] = " ";
        items[1] = " ";
        items[2] = " ";
        items[3] = " ";
        if (MainCanvas.placeholderList == null) {
            (MainCanvas.placeholderList = new BaseList()).noIcons = true;
            MainCanvas.placeholderList.setItems(items);
            MainCanvas.placeholderList.wrapItems = true;
            MainCanvas.placeholderList.showScrollbar = true;
            MainCanvas.placeholderList.setPosition(0, MainCanvas.header.getHeight());
            MainCanvas.placeholderList.setSize(MainCanvas.screenWidth,
                MainCanvas.screenHeight - MainCanvas.header.getHeight() - MainCanvas.footer.getHeight());
        }
        MainCanvas.currentList = MainCanvas.placeholderList;
    }

    /**
     * Only in mode 4 with command 13 does this open screen 20 with an empty message.
     */
    public static boolean handleReplyShortcut() {
        boolean handled = false;
        if (MainCanvas.commandHandler2.getMode() == 4 && 13 == MainCanvas.commandHandler2.currentAction()) {
            handled = true;
            MainCanvas.currentScreen2 = 20;
            MainCanvas.refreshView();
            ScreenBuilder.showMessage("");
        }
        return handled;
    }

    /**
     * Opens the screen for the selected main menu entry.
     */
    public static void openMainMenuItem() {
        MainCanvas.backdropLayer.showBack();
        MainCanvas.mainMenuSelection = ((BaseList) null).getSelectedIndex();
        if (!MainCanvas.backdropLayer.active) {
            return;
        }
        // Registration and login share the tab bar, with tab 0 and tab 1; browse uses tab 2. Any
        // selection that matches no item goes back to screen 1.
        if (MainCanvas.registerItem == MainCanvas.mainMenuSelection) {
            MainCanvas.tabStart = 1;
            MainCanvas.tabCount = 2;
            MainCanvas.activeTab = 0;
            MainCanvas.pendingTab = -1;
            MainCanvas.tabsVisible = true;
            MainCanvas.ambientPanel.hide();
            MainCanvas.currentScreen2 = 9;
            MainCanvas.formList = null;
            ScreenBuilder.buildRegistrationForm();
            return;
        }
        if (MainCanvas.loginItem == MainCanvas.mainMenuSelection) {
            MainCanvas.tabStart = 1;
            MainCanvas.tabCount = 2;
            MainCanvas.activeTab = 1;
            MainCanvas.pendingTab = -1;
            MainCanvas.tabsVisible = true;
            MainCanvas.ambientPanel.hide();
            MainCanvas.currentScreen2 = 8;
            MainCanvas.formList = null;
            ScreenBuilder.buildLoginForm();
            return;
        }
        if (MainCanvas.recoverItem == MainCanvas.mainMenuSelection) {
            MainCanvas.ambientPanel.hide();
            MainCanvas.formList = null;
            ScreenBuilder.buildRecoveryForm();
            return;
        }
        if (MainCanvas.browseItem == MainCanvas.mainMenuSelection) {
            MainCanvas.tabStart = 1;
            MainCanvas.tabCount = 2;
            MainCanvas.activeTab = 2;
            MainCanvas.pendingTab = -1;
            MainCanvas.tabsVisible = true;
            MainCanvas.ambientPanel.hide();
            MainCanvas.currentScreen2 = 2;
            ensurePlaceholderList();
            return;
        }
        if (MainCanvas.aboutItem == MainCanvas.mainMenuSelection) {
            MainCanvas.ambientPanel.hide();
            MainCanvas.currentScreen2 = 3;
            return;
        }
        MainCanvas.ambientPanel.hide();
        MainCanvas.currentScreen2 = 1;
    }

    /**
     * Fills the gallery ids and cached images from the rows of the given vector.
     */
    public static void fillGallery(Image[] images, String[] ids, int[] state, Vector rows, Hashtable cache) {
        try {
            int size = rows.size();
            state[1] = size;
            for (int i = 0; i < size; i++) {
                if (i >= images.length) {
                    return;
                }
                TextAndMediaUtil.splitPipeFields15((String) rows.elementAt(i), MainCanvas.rowFields);
                ids[i] = MainCanvas.rowFields[1];
                int id = Integer.parseInt(MainCanvas.rowFields[1]);
                Image image;
                if ((image = (Image) cache.get(new Integer(id))) != null) {
                    images[i] = image;
                }
            }
            return;
        } catch (NumberFormatException e) {
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * An index outside galleryIds, or a null array, gives an empty id, and nothing opens.
     */
    public static void openSelectedGalleryItem() {
        try {
            MainCanvas.selectedPhotoId = MainCanvas.galleryIds[MainCanvas.galleryState[2]];
        } catch (Exception e) {
            MainCanvas.selectedPhotoId = "";
        }
        if (MainCanvas.selectedPhotoId.length() > 0) {
            MainCanvas.setZoom(0);
            DateFormatter.openSelectedPhoto();
        }
    }

    private static void fillImages(Image[] images, Image image) {
        for (int i = 0; i < images.length; i++) {
            images[i] = image;
        }
    }

    /**
     * Values are sent only under a non-empty name; the value itself is not checked.
     */
    public static void sendIfPresent(String name, String value) {
        if (name == null) {
            return;
        }
        if (name.length() == 0) {
            return;
        }
        DataStore.sendNamedValue(name, value);
    }

    /**
     * These setters also update the selected row of the settings list, so that row must be the
     * edited field.
     */
    public static void setProfileNote(String value) {
        MainCanvas.profileNote = value;
        MainCanvas.settingsList.updateSelectedValue(value);
    }

    public static void setProfileMotto(String value) {
        MainCanvas.profileMotto = value;
        MainCanvas.settingsList.updateSelectedValue(value);
    }

    public static void setEmail(String value) {
        MainCanvas.email = value;
        MainCanvas.settingsList.updateSelectedValue(value);
    }

    public static void setPhone(String value) {
        MainCanvas.phone = value;
        MainCanvas.settingsList.updateSelectedValue(value);
    }

    /**
     * Null is stored as an empty status.
     */
    public static void setStatusText(String text) {
        if (text == null) {
            MainCanvas.statusText = "";
            return;
        }
        MainCanvas.statusText = text;
    }

    /**
     * Builds the home panel with its title, icon strip, buttons and status line.
     */
    public static void buildHomePanel() {
        int deviceClass = TextAndMediaUtil.getDeviceClass();
        MainCanvas.homeShown = true;
        DataStore.avatarsByUser.put(MainCanvas.getUserId(), MainCanvas.ownAvatar);
        MainCanvas.backdropLayer.active = true;
        MainCanvas.ambientPanel.active = true;
        MainCanvas.backdropLayer.showMenu();
        MainCanvas.ambientPanel.showExit();
        if (!TextAndMediaUtil.hasProfile()) {
            DateFormatter.showPlainMessage(ContactCache.completeProfileText, 14);
        }
        // The ping timer is created once and fires a single time, 5 seconds later. A new one is
        // never scheduled while the field is set.
        if (MainCanvas.pingTimer == null) {
            if (PingTask.random == null) {
                PingTask.random = new Random(System.currentTimeMillis());
            }
            (MainCanvas.pingTimer = new Timer()).schedule(new PingTask(), 5000L);
        }
        if (TextAndMediaUtil.layoutType != 5) {
            (MainCanvas.homePanel = new HomePanel()).setColumns(2);
            MainCanvas.homeShown = true;
            int titleHeight = 15;
            if (DeviceConfig.screenClass == 2) {
                titleHeight = 28;
            }
            // The status row uses the title height before the large-font override.
            int baseTitleHeight = titleHeight;
            if (TextAndMediaUtil.largeFont) {
                titleHeight = MainCanvas.largeTitleHeight;
            }
            int currentDeviceClass = TextAndMediaUtil.getDeviceClass();
            if (TextAndMediaUtil.largeFont) {
                MainCanvas.titleButton = new PanelButton(false);
            } else {
                MainCanvas.titleButton = new PanelButton();
            }
            if (currentDeviceClass != 5) {
                MainCanvas.titleButton.setIconIndex(-1);
            }
            MainCanvas.titleButton.bold = true;
            MainCanvas.titleButton.topColor = 16173637;
            MainCanvas.titleButton.bottomColor = 15721559;
            MainCanvas.titleButton.cornerRadius = 2;
            MainCanvas.titleButton.centered = true;
            MainCanvas.titleButton.shadow = true;
            MainCanvas.titleButton.setCaption(StringTable.getString(85));
            if (MainCanvas.moodText.length() > 0) {
                MainCanvas.titleButton.setText(MainCanvas.moodText);
            } else {
                MainCanvas.titleButton.setText(StringTable.getString(86));
            }
            MainCanvas.titleButton.setWidth(MainCanvas.screenWidth - 1);
            MainCanvas.titleButton.setHeight(titleHeight);
            int titleOffset = 0;
            if (TextAndMediaUtil.sideMargin == 1) {
                titleOffset = 1;
            }
            MainCanvas.titleButton.setPosition(0, titleOffset + 1);
            MainCanvas.homePanel.add(MainCanvas.titleButton);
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
            if (TextAndMediaUtil.hasCustomIcons()) {
                statusLines = 8;
                rowHeight = 37;
                // Each layout centers its icon strip in the panel space left under the title.
                // Example for layout 1: canvas 320, header 20 and footer 20 give panelHeight
                // 320-37-37-40 = 206, and stripTop 15-8+(206-1-15-188)/2 = 8.
                int customHeight = TextAndMediaUtil.customRowHeight() * TextAndMediaUtil.iconRows;
                panelHeight = MainCanvas.canvasHeight - 37 - 37 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - customHeight) / 2
                    + TextAndMediaUtil.iconTopOffset();
            } else if (TextAndMediaUtil.layoutType == 1) {
                statusLines = 8;
                rowHeight = 37;
                panelHeight = MainCanvas.canvasHeight - 37 - 37 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 188) / 2;
            } else if (TextAndMediaUtil.layoutType == 2) {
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
                panelHeight = MainCanvas.canvasHeight - 29 - 29 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight();
                stripTop = -iconMargin + 1 + titleHeight + (panelHeight - 1 - titleHeight - 94) / 2;
            } else if (TextAndMediaUtil.layoutType == 4) {
                rowHeight = 29;
                panelHeight = MainCanvas.canvasHeight - 29 - 29 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 94) / 2;
            } else {
                rowHeight = 37;
                panelHeight = MainCanvas.canvasHeight - 37 - 37 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 188) / 2;
            }
            int iconHeight = (MainCanvas.iconStrip = new IconStrip()).getIconHeight();
            // Screen class 2 overrides every layout's row height, panel height and strip top.
            if (DeviceConfig.screenClass == 2) {
                statusLines = 8;
                rowHeight = 60;
                statusExtra = 0;
                textOffset = 0;
                panelHeight = -13 + (MainCanvas.canvasHeight - 60 - 60 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight());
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
            // The icon area takes the value before it is clamped; only the strip position and the
            // top offset use the clamped value.
            MainCanvas.homePanel.setIconArea(0, stripTop, MainCanvas.canvasWidth, stripHeight);
            int buttonTop = panelHeight - rowGap;
            int buttonHeight = rowHeight - buttonGap;
            if (stripTop < 0) {
                stripTop = titleHeight + 1;
            }
            DateFormatter.setTopOffset(stripTop + MainCanvas.header.getHeight());
            MainCanvas.iconStrip.setBackground(null);
            MainCanvas.iconStrip.setWidth(MainCanvas.screenWidth - 3 - 3);
            MainCanvas.iconStrip.setHeight(66);
            MainCanvas.iconStrip.setPosition(3, stripTop);
            int recentCount;
            if ((recentCount = DataStore.recentNames.size()) > 0) {
                MainCanvas.iconStrip.setHasItems(true);
            }
            // At most nine recent contacts get icons.
            if (recentCount > 9) {
                recentCount = 9;
            }
            for (int index = 0; index < recentCount; index++) {
                MainCanvas.iconStrip.addIcon(
                    MainCanvas.icons[((Integer) DataStore.recentIcons.elementAt(index)).intValue()], "");
                MainCanvas.iconStrip.addLabel((String) DataStore.recentNames.elementAt(index));
            }
            int preferredHeight = MainCanvas.iconStrip.getPreferredHeight();
            MainCanvas.iconStrip.setHeight(preferredHeight);
            MainCanvas.homePanel.add(MainCanvas.iconStrip);
            // Example: width 240 gives side buttons of 80 and a middle button of 240-160-1 = 79,
            // or 78 with a side margin.
            int sideWidth = MainCanvas.screenWidth / 3;
            int middleWidth = MainCanvas.screenWidth - sideWidth * 2 - 1;
            if (TextAndMediaUtil.sideMargin == 1) {
                middleWidth--;
            }
            int firstRowY = buttonTop;
            TextAndMediaUtil.leftArrowX = TextAndMediaUtil.arrowWidth / 2;
            TextAndMediaUtil.leftArrowY = buttonTop;
            TextAndMediaUtil.rightArrowX = MainCanvas.canvasWidth - TextAndMediaUtil.arrowWidth;
            TextAndMediaUtil.lowerArrowX = TextAndMediaUtil.leftArrowX;
            TextAndMediaUtil.lowerArrowY = TextAndMediaUtil.leftArrowY;
            TextAndMediaUtil.lowerRightArrowX = TextAndMediaUtil.rightArrowX;
            // This reduces to firstRowY - leftArrowY + footer height - arrowHeight. Since
            // leftArrowY equals firstRowY here, the result is footer height - arrowHeight.
            TextAndMediaUtil.leftArrowBottom = MainCanvas.canvasHeight - (MainCanvas.canvasHeight - firstRowY)
                - TextAndMediaUtil.leftArrowY + MainCanvas.footer.getHeight() - TextAndMediaUtil.arrowHeight;
            TextAndMediaUtil.lowerArrowBottom = MainCanvas.canvasHeight - (MainCanvas.canvasHeight - firstRowY)
                - TextAndMediaUtil.lowerArrowY + MainCanvas.footer.getHeight() - TextAndMediaUtil.lowerArrowHeight;
            TextAndMediaUtil.footerTop = -10 + MainCanvas.canvasHeight - MainCanvas.footer.getHeight()
                - MainCanvas.commandHandler2.getHeight();
            (MainCanvas.messagesButton = new PanelButton()).setIcon(null);
            MainCanvas.messagesButton.topColor = 15721559;
            MainCanvas.messagesButton.bottomColor = 16173637;
            MainCanvas.messagesButton.setLabel(StringTable.getString(72));
            if (TextAndMediaUtil.layoutType == 1) {
                MainCanvas.messagesButton.setSubLabel(null);
            } else if (TextAndMediaUtil.layoutType == 2 || TextAndMediaUtil.layoutType == 4) {
                MainCanvas.messagesButton.setSubLabel(StringTable.getString(74));
            }
            MainCanvas.messagesButton.setText(String.valueOf(StringTable.getString(393))
                + String.valueOf(MainCanvas.unreadMessages()));
            MainCanvas.messagesButton.setWidth(sideWidth);
            MainCanvas.messagesButton.setHeight(buttonHeight);
            MainCanvas.homePanel.dividerY = firstRowY - 1 + MainCanvas.header.getHeight();
            MainCanvas.messagesButton.setPosition(0, firstRowY);
            MainCanvas.messagesButton.setTextOffset(textOffset);
            MainCanvas.homePanel.add(MainCanvas.messagesButton);
            int middleX = sideWidth + 0;
            (MainCanvas.centerButton = new PanelButton()).setIcon(null);
            MainCanvas.centerButton.topColor = 15721559;
            MainCanvas.centerButton.bottomColor = 16173637;
            MainCanvas.centerButton.showsCounter = true;
            MainCanvas.centerButton.setLabel(StringTable.getString(76));
            MainCanvas.centerButton.setLeftText("");
            MainCanvas.centerButton.setRightText("");
            MainCanvas.centerButton.setWidth(middleWidth);
            MainCanvas.centerButton.setHeight(buttonHeight);
            MainCanvas.centerButton.setPosition(middleX, firstRowY);
            MainCanvas.centerButton.setTextOffset(textOffset);
            MainCanvas.homePanel.add(MainCanvas.centerButton);
            int rightX = middleX + middleWidth;
            (MainCanvas.friendsButton = new PanelButton()).setIcon(null);
            MainCanvas.friendsButton.topColor = 15721559;
            MainCanvas.friendsButton.bottomColor = 16173637;
            MainCanvas.friendsButton.setLabel(StringTable.getString(77));
            MainCanvas.friendsButton.setText(String.valueOf(StringTable.getString(389))
                + String.valueOf(MainCanvas.friendsOnline()));
            MainCanvas.friendsButton.setWidth(sideWidth);
            MainCanvas.friendsButton.setHeight(buttonHeight);
            MainCanvas.friendsButton.setPosition(rightX, firstRowY);
            MainCanvas.friendsButton.setTextOffset(textOffset);
            MainCanvas.homePanel.add(MainCanvas.friendsButton);
            int secondRowY = firstRowY + buttonHeight;
            // Spare buttons share the width minus 3+3 margins and a 5-pixel gap. Example: width
            // 240 gives (240-11)/2 = 114 each. They are sized but not added to the panel.
            int spareWidth = (MainCanvas.screenWidth - 3 - 3 - 5) / 2;
            int spareHeight = buttonHeight;
            (MainCanvas.searchButton = new PanelButton()).setIcon(null);
            MainCanvas.searchButton.topColor = 16238916;
            MainCanvas.searchButton.bottomColor = 16690737;
            MainCanvas.searchButton.setLabel(StringTable.getString(87));
            if (deviceClass == 5) {
                if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
                    MainCanvas.searchButton.setLabel(StringTable.getString(491));
                } else {
                    MainCanvas.searchButton.setLabel(StringTable.getString(87));
                }
            }
            if (TextAndMediaUtil.layoutType == 1) {
                MainCanvas.searchButton.setSubLabel(null);
            } else if (TextAndMediaUtil.layoutType == 2 || TextAndMediaUtil.layoutType == 4) {
                MainCanvas.searchButton.setLabel(StringTable.getString(79));
                MainCanvas.searchButton.setSubLabel(StringTable.getString(79));
            }
            MainCanvas.searchButton.setText(StringTable.getString(88));
            MainCanvas.searchButton.setWidth(sideWidth);
            MainCanvas.searchButton.setHeight(buttonHeight);
            MainCanvas.searchButton.setPosition(0, secondRowY);
            MainCanvas.searchButton.setTextOffset(textOffset);
            MainCanvas.homePanel.add(MainCanvas.searchButton);
            int secondMiddleX = sideWidth + 0;
            (MainCanvas.guestsButton = new PanelButton()).setIcon(null);
            MainCanvas.guestsButton.topColor = 16238916;
            MainCanvas.guestsButton.bottomColor = 16690737;
            MainCanvas.guestsButton.setLabel(StringTable.getString(83));
            MainCanvas.guestsButton.setText(StringTable.getString(89));
            MainCanvas.guestsButton.setWidth(middleWidth);
            MainCanvas.guestsButton.setHeight(buttonHeight);
            MainCanvas.guestsButton.setPosition(secondMiddleX, secondRowY);
            MainCanvas.guestsButton.setTextOffset(textOffset);
            MainCanvas.homePanel.add(MainCanvas.guestsButton);
            int secondRightX = secondMiddleX + middleWidth;
            (MainCanvas.settingsButton = new PanelButton()).setIcon(null);
            MainCanvas.settingsButton.topColor = 16238916;
            MainCanvas.settingsButton.bottomColor = 16690737;
            MainCanvas.settingsButton.setLabel(StringTable.getString(81));
            MainCanvas.settingsButton.setText(StringTable.getString(82));
            MainCanvas.settingsButton.setWidth(sideWidth);
            MainCanvas.settingsButton.setHeight(buttonHeight);
            MainCanvas.settingsButton.setPosition(secondRightX, secondRowY);
            MainCanvas.settingsButton.setTextOffset(textOffset);
            MainCanvas.homePanel.add(MainCanvas.settingsButton);
            int statusY = secondRowY + buttonHeight;
            PanelButton status;
            (status = new PanelButton()).setIcon(null);
            status.topColor = 16690737;
            status.bottomColor = 16238916;
            status.iconGap = 8;
            status.iconRight = false;
            status.centered = true;
            status.multiline = true;
            status.setMaxLines(statusLines);
            status.shadow = true;
            status.setText(MainCanvas.statusValue);
            int statusInset = 1;
            if (TextAndMediaUtil.sideMargin == 1) {
                statusInset = 2;
            }
            status.setWidth(MainCanvas.screenWidth - statusInset);
            status.setHeight(baseTitleHeight + 1 + statusExtra);
            status.setTextOffset(statusOffset);
            status.setPosition(0, statusY);
            MainCanvas.statusButton = status;
            MainCanvas.homePanel.add(status);
            int spareX = sideWidth + 0;
            (MainCanvas.extraButton = new PanelButton()).setText(" ");
            MainCanvas.extraButton.setWidth(spareWidth);
            MainCanvas.extraButton.setHeight(spareHeight);
            MainCanvas.extraButton.setPosition(spareX, statusY);
            int spareRowY = statusY + spareHeight + 5;
            (MainCanvas.leftSpareButton = new PanelButton()).setText(" ");
            MainCanvas.leftSpareButton.setWidth(spareWidth);
            MainCanvas.leftSpareButton.setHeight(spareHeight);
            MainCanvas.leftSpareButton.setPosition(3, spareRowY);
            int spareRightX = spareWidth + 3 + 5;
            (MainCanvas.rightSpareButton = new PanelButton()).setText(" ");
            MainCanvas.rightSpareButton.setWidth(spareWidth);
            MainCanvas.rightSpareButton.setHeight(spareHeight);
            MainCanvas.rightSpareButton.setPosition(spareRightX, spareRowY);
            MainCanvas.homePanel.setClip(0, 0, MainCanvas.screenWidth,
                MainCanvas.screenHeight - MainCanvas.header.getHeight() - MainCanvas.footer.getHeight());
            MainCanvas.homePanel.setPosition(0, MainCanvas.header.getHeight());
        } else {
            (MainCanvas.homePanel = new HomePanel()).handleKey(2);
            MainCanvas.homePanel.setVertical(true);
            MainCanvas.homePanel.setSpacing(2);
            MainCanvas.iconStrip = new IconStrip(true);
            int rowHeight = 19;
            int width = MainCanvas.canvasWidth;
            int top = 1;
            if (TextAndMediaUtil.tallRows) {
                rowHeight = 21;
                top = 2;
            }
            if (TextAndMediaUtil.largeFont) {
                MainCanvas.titleButton = new PanelButton(false);
            } else {
                MainCanvas.titleButton = new PanelButton();
            }
            // The counters end with string 29 here; relayoutHomePanel passes ")" instead.
            buildVerticalButtons(rowHeight, width, top, StringTable.getString(29));
        }
        if (TextAndMediaUtil.getDeviceClass() == 5 && MainCanvas.canvasWidth > MainCanvas.canvasHeight) {
            relayoutHomePanel(true);
        }
        System.gc();
    }

    /**
     * Builds the one-column home panel; the counters end with the given suffix.
     */
    private static void buildVerticalButtons(int rowHeight, int width, int top, String counterSuffix) {
        MainCanvas.titleButton.setId(0);
        MainCanvas.titleButton.setAlign(2);
        MainCanvas.titleButton.setIcon(null);
        MainCanvas.titleButton.centered = true;
        MainCanvas.titleButton.shadow = true;
        MainCanvas.titleButton.topColor = 15721559;
        MainCanvas.titleButton.bottomColor = 15785812;
        MainCanvas.titleButton.setLabel(StringTable.getString(71));
        if (MainCanvas.moodText.length() > 0) {
            MainCanvas.titleButton.setText(MainCanvas.moodText);
        }
        MainCanvas.titleButton.setWidth(width);
        MainCanvas.titleButton.setHeight(rowHeight);
        MainCanvas.titleButton.setPosition(0, top);
        int rowY = top + rowHeight;
        MainCanvas.homePanel.add(MainCanvas.titleButton);
        int panelHeight = MainCanvas.canvasHeight - 37 - 37 - MainCanvas.header.getHeight()
            - MainCanvas.footer.getHeight();
        TextAndMediaUtil.leftArrowX = TextAndMediaUtil.arrowWidth / 2;
        TextAndMediaUtil.leftArrowY = panelHeight;
        TextAndMediaUtil.rightArrowX = MainCanvas.canvasWidth - TextAndMediaUtil.arrowWidth;
        TextAndMediaUtil.lowerArrowX = TextAndMediaUtil.leftArrowX;
        TextAndMediaUtil.lowerArrowY = TextAndMediaUtil.leftArrowY;
        TextAndMediaUtil.lowerRightArrowX = TextAndMediaUtil.rightArrowX;
        TextAndMediaUtil.leftArrowBottom = MainCanvas.canvasHeight - (MainCanvas.canvasHeight - rowY)
            - TextAndMediaUtil.leftArrowY + MainCanvas.footer.getHeight() - TextAndMediaUtil.arrowHeight;
        TextAndMediaUtil.lowerArrowBottom = MainCanvas.canvasHeight - (MainCanvas.canvasHeight - rowY)
            - TextAndMediaUtil.lowerArrowY + MainCanvas.footer.getHeight() - TextAndMediaUtil.lowerArrowHeight;
        TextAndMediaUtil.footerTop = -10 + MainCanvas.canvasHeight - MainCanvas.footer.getHeight()
            - MainCanvas.commandHandler2.getHeight();
        (MainCanvas.messagesButton = new PanelButton()).setId(2);
        MainCanvas.messagesButton.setAlign(2);
        MainCanvas.messagesButton.setIcon(null);
        MainCanvas.messagesButton.topColor = 15851091;
        MainCanvas.messagesButton.bottomColor = 15915086;
        MainCanvas.messagesButton.setLabel(StringTable.getString(72));
        MainCanvas.messagesButton.setSubLabel(StringTable.getString(74));
        MainCanvas.messagesButton.setText(String.valueOf(StringTable.getString(75))
            + String.valueOf(MainCanvas.unreadMessages()) + counterSuffix);
        MainCanvas.messagesButton.setWidth(width);
        MainCanvas.messagesButton.setHeight(rowHeight);
        MainCanvas.homePanel.dividerY = rowY - 1 + MainCanvas.header.getHeight();
        MainCanvas.messagesButton.setPosition(0, rowY);
        rowY += rowHeight;
        MainCanvas.homePanel.add(MainCanvas.messagesButton);
        (MainCanvas.centerButton = new PanelButton()).setId(3);
        MainCanvas.centerButton.setAlign(2);
        MainCanvas.centerButton.setIcon(null);
        MainCanvas.centerButton.topColor = 15980366;
        MainCanvas.centerButton.bottomColor = 16109384;
        MainCanvas.centerButton.showsCounter = true;
        MainCanvas.centerButton.setLabel(StringTable.getString(76));
        MainCanvas.centerButton.setLeftText("");
        MainCanvas.centerButton.setRightText("");
        MainCanvas.centerButton.setWidth(width);
        MainCanvas.centerButton.setHeight(rowHeight);
        MainCanvas.centerButton.setPosition(0, rowY);
        rowY += rowHeight;
        MainCanvas.homePanel.add(MainCanvas.centerButton);
        (MainCanvas.friendsButton = new PanelButton()).setId(4);
        MainCanvas.friendsButton.setAlign(2);
        MainCanvas.friendsButton.setIcon(null);
        MainCanvas.friendsButton.topColor = 16109127;
        MainCanvas.friendsButton.bottomColor = 16303425;
        MainCanvas.friendsButton.setLabel(StringTable.getString(77));
        MainCanvas.friendsButton.setText(String.valueOf(StringTable.getString(75))
            + String.valueOf(MainCanvas.friendsOnline()) + counterSuffix);
        MainCanvas.friendsButton.setWidth(width);
        MainCanvas.friendsButton.setHeight(rowHeight);
        MainCanvas.friendsButton.setPosition(0, rowY);
        rowY += rowHeight;
        MainCanvas.homePanel.add(MainCanvas.friendsButton);
        (MainCanvas.guestsButton = new PanelButton()).setId(6);
        MainCanvas.guestsButton.setAlign(2);
        MainCanvas.guestsButton.setIcon(null);
        MainCanvas.guestsButton.topColor = 16303168;
        MainCanvas.guestsButton.bottomColor = 16432187;
        MainCanvas.guestsButton.setLabel(StringTable.getString(83));
        MainCanvas.guestsButton.setText(StringTable.getString(84));
        MainCanvas.guestsButton.setWidth(width);
        MainCanvas.guestsButton.setHeight(rowHeight);
        MainCanvas.guestsButton.setPosition(0, rowY);
        rowY += rowHeight;
        MainCanvas.homePanel.add(MainCanvas.guestsButton);
        (MainCanvas.searchButton = new PanelButton()).setId(5);
        MainCanvas.searchButton.setAlign(2);
        MainCanvas.searchButton.setIcon(null);
        MainCanvas.searchButton.topColor = 16431930;
        MainCanvas.searchButton.bottomColor = 16561205;
        MainCanvas.searchButton.setLabel(StringTable.getString(79));
        MainCanvas.searchButton.setText(StringTable.getString(80));
        MainCanvas.searchButton.setWidth(width);
        MainCanvas.searchButton.setHeight(rowHeight);
        MainCanvas.searchButton.setPosition(0, rowY);
        rowY += rowHeight;
        MainCanvas.homePanel.add(MainCanvas.searchButton);
        (MainCanvas.settingsButton = new PanelButton()).setId(7);
        MainCanvas.settingsButton.setAlign(2);
        MainCanvas.settingsButton.setIcon(null);
        MainCanvas.settingsButton.topColor = 16626485;
        MainCanvas.settingsButton.bottomColor = 16690737;
        MainCanvas.settingsButton.iconGap = 0;
        MainCanvas.settingsButton.iconRight = true;
        MainCanvas.settingsButton.setLabel(StringTable.getString(81));
        MainCanvas.settingsButton.setText(StringTable.getString(82));
        MainCanvas.settingsButton.setWidth(width);
        MainCanvas.settingsButton.setHeight(rowHeight);
        MainCanvas.settingsButton.setPosition(0, rowY);
        MainCanvas.homePanel.add(MainCanvas.settingsButton);
        rowY += rowHeight;
        PanelButton status;
        (status = new PanelButton()).setId(8);
        status.setAlign(2);
        status.setEditable(true);
        status.setIcon(null);
        status.centered = true;
        status.shadow = true;
        status.topColor = 15721559;
        status.bottomColor = 15785812;
        status.setLabel("");
        status.setText(MainCanvas.statusValue);
        status.setWidth(width);
        status.setHeight(rowHeight);
        status.setPosition(0, rowY);
        MainCanvas.statusButton = status;
        MainCanvas.homePanel.setRowHeight(rowHeight);
        MainCanvas.homePanel.setWrap(true);
        MainCanvas.homePanel.add(status);
        MainCanvas.homePanel.setClip(0, 0, MainCanvas.screenWidth,
            MainCanvas.screenHeight - MainCanvas.header.getHeight() - MainCanvas.footer.getHeight());
        MainCanvas.homePanel.setPosition(0, MainCanvas.header.getHeight());
    }

    public static void paintOverlay(Graphics graphics) {
        if (MainCanvas.popup != null) {
            paintBackground(graphics, true);
            MainCanvas.popup.paint(graphics);
        }
    }

    /** Paints the main menu and the open sub menu of the current level. */
    public static void paintMenus(Graphics graphics) {
        paintBackground(graphics, true);
        if (MainCanvas.menuLevel == 1) {
            MainCanvas.mainMenu.paint(graphics);
            return;
        }
        if (MainCanvas.menuLevel == 2) {
            MainCanvas.mainMenu.paint(graphics);
            MainCanvas.secondMenu.paint(graphics);
            return;
        }
        if (MainCanvas.menuLevel == 3) {
            MainCanvas.mainMenu.paint(graphics);
            MainCanvas.thirdMenu.paint(graphics);
            return;
        }
        if (MainCanvas.menuLevel == 4) {
            MainCanvas.mainMenu.paint(graphics);
            MainCanvas.fourthMenu.paint(graphics);
            return;
        }
        if (MainCanvas.menuLevel == 5) {
            MainCanvas.mainMenu.paint(graphics);
            MainCanvas.fifthMenu.paint(graphics);
            return;
        }
        if (MainCanvas.menuLevel == 6) {
            MainCanvas.mainMenu.paint(graphics);
            MainCanvas.sixthMenu.paint(graphics);
            return;
        }
        if (MainCanvas.menuLevel == 8) {
            MainCanvas.mainMenu.paint(graphics);
            MainCanvas.eighthMenu.paint(graphics);
        }
    }

    public static void configureTextPane(TextPane pane, String text, int width, int height, int x, int y) {
        pane.framed = true;
        pane.setBordered(false);
        pane.readOnly = true;
        pane.wrap = true;
        pane.scrollable = true;
        pane.setText(text);
        pane.setFocusable(true);
        pane.setCentered(true);
        pane.setSize(width, height);
        pane.setVisibleHeight(height);
        pane.setPosition(x, y);
    }

    /** Tells whether an avatar of the current user is loaded or queued. */
    public static boolean hasAvatarData() {
        boolean found = false;
        Image avatar = DataStore.avatarImage;
        if (!MainCanvas.textStore.equals(DataStore.avatarOwner)) {
            avatar = null;
        }
        if (avatar != null) {
            found = true;
        }
        if (DataStore.avatarQueue.size() > 0) {
            DataStore.avatarQueue.rewind();
            do {
                if (DataStore.avatarQueue.isAtEnd()) {
                    return found;
                }
                TextAndMediaUtil.splitPipeFields15((String) DataStore.avatarQueue.next(), MainCanvas.rowFields);
            } while (!MainCanvas.rowFields[1].equals(MainCanvas.textStore));
            found = true;
        }
        return found;
    }

    /** Counts the events that happened within the recent window. */
    public static int countRecentEvents() {
        int count = 0;
        int total;
        if ((total = DataStore.events.size()) == 0) {
            return 0;
        }
        long now = TextAndMediaUtil.parseTime(MainCanvas.currentDate);
        DataStore.eventCursor.rewind();
        for (int i = total - 1; i >= 0; i--) {
            TextAndMediaUtil.splitPipeFields15((String) DataStore.eventCursor.next(), MainCanvas.rowFields);
            if (!MainCanvas.rowFields[0].equals("0") && !MainCanvas.rowFields[0].equals("5")) {
                if (MainCanvas.rowFields[0].equals("1")) {
                    if (now - TextAndMediaUtil.parseTime(MainCanvas.rowFields[10]) < MainCanvas.recentWindow) {
                        count++;
                    }
                } else if ((MainCanvas.rowFields[0].equals("2") || MainCanvas.rowFields[0].equals("4"))
                    && now - TextAndMediaUtil.parseTime(MainCanvas.rowFields[10]) < MainCanvas.recentWindow) {
                    count++;
                }
            } else if (now - TextAndMediaUtil.parseTime(MainCanvas.rowFields[6]) < MainCanvas.recentWindow) {
                count++;
            }
        }
        return count;
    }

    public static void reloadActiveTab() {
        // An active tab past the inventory tab count falls back to tab 0.
        if (MainCanvas.activeTab > MainCanvas.inventoryTabCount - 1) {
            MainCanvas.activeTab = 0;
        }
        if (MainCanvas.activeTab == 0) {
            MainCanvas.listsDirty = true;
            // The list is dropped before reloadList, which must build it again, because
            // needsRefresh is set on the new object right after.
            MainCanvas.listMenuA = null;
            DateFormatter.reloadList(1);
            MainCanvas.listMenuA.needsRefresh = true;
        } else if (MainCanvas.activeTab == 1) {
            MainCanvas.listMenuB = null;
            MainCanvas.listsDirty = true;
            DateFormatter.reloadSecondList();
            MainCanvas.listMenuB.needsRefresh = true;
        } else if (MainCanvas.activeTab == 2) {
            DateFormatter.reloadList(2);
            MainCanvas.helpLayer.needsRefresh = true;
        }
        MainCanvas.commandScrolled = false;
        MainCanvas.restartGame();
    }

    public static void decreaseSetting() {
        int selected;
        if ((selected = MainCanvas.sliderList.getSelectedIndex()) == MainCanvas.sliderItem) {
            if (MainCanvas.sliderValue > MainCanvas.sliderMin) {
                MainCanvas.sliderValue--;
                MainCanvas.sliderList.setValue(MainCanvas.sliderValue);
                MainCanvas.restartGame();
                return;
            }
        } else if (selected == MainCanvas.rangeItem && MainCanvas.rangeValue > MainCanvas.rangeMin) {
            // The range moves by scrollStep (2) while the slider moves by 1.
            MainCanvas.rangeValue -= scrollStep;
            MainCanvas.sliderList.setValue(MainCanvas.rangeValue);
            MainCanvas.restartGame();
        }
    }

    public static void increaseSetting() {
        int selected;
        if ((selected = MainCanvas.sliderList.getSelectedIndex()) == MainCanvas.sliderItem) {
            if (MainCanvas.sliderValue < MainCanvas.sliderMax) {
                MainCanvas.sliderValue++;
                MainCanvas.sliderList.setValue(MainCanvas.sliderValue);
                MainCanvas.restartGame();
                return;
            }
        } else if (selected == MainCanvas.rangeItem && MainCanvas.rangeValue < MainCanvas.rangeMax) {
            MainCanvas.rangeValue += scrollStep;
            MainCanvas.sliderList.setValue(MainCanvas.rangeValue);
            MainCanvas.restartGame();
        }
    }

    public static void updateSwipeThreshold(int value) {
        // Both swipe thresholds shrink as the value nears rangeMax. Example: rangeMax 100, value
        // 50, divisor 5 gives 10 pixels.
        swipeThresholdY = swipeThresholdX = (MainCanvas.rangeMax - value) / scrollDivisor;
    }

    /** Scrolls the command bar; 2 scrolls left, 5 scrolls right. */
    private static void scrollCommands(int direction) {
        // The scrolled flag is cleared on every call; it stays set only when a scroll actually
        // happens.
        CommandBar commandBar;
        if ((commandBar = MainCanvas.commandHandler2) != null) {
            MainCanvas.commandScrolled = false;
            if (direction == 2) {
                MainCanvas.commandScrolled = true;
                commandBar.scrollLeft();
                MainCanvas.restartGame();
                return;
            }
            if (direction == 5) {
                MainCanvas.commandScrolled = true;
                commandBar.scrollRight();
                MainCanvas.restartGame();
            }
        }
    }

    /**
     * true sends key code 6 and false sends code 1. Callers pass movingDown, so an upward finger
     * movement sends code 6.
     */
    private static void sendVerticalKey(boolean up) {
        MainCanvas canvas = MainCanvas.instance;
        MainCanvas.getKeyCode(8);
        int key;
        if (up) {
            key = MainCanvas.getKeyCode(6);
        } else {
            key = MainCanvas.getKeyCode(1);
        }
        canvas.keyPressed(key);
    }

    /**
     * Turns pointer drags into key presses for the current screen.
     */
    public static void onPointerDragged(int x, int y) {
        int thresholdY = swipeThresholdY;
        // The slider screen on device class 5 uses a fixed 5-pixel vertical swipe.
        if (TextAndMediaUtil.getDeviceClass() == 5 && MainCanvas.currentScreen2 == 49) {
            thresholdY = 5;
        }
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
        // Recomputed on every event, even when the coarse anchor does not move.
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
        MainCanvas canvas = MainCanvas.instance;
        if (MainCanvas.currentScreen2 == 8) {
            if (swipeY) {
                sendVerticalKey(movingDown);
                return;
            }
        } else if (MainCanvas.currentScreen2 == 9) {
            if (farX) {
                MainCanvas.getKeyCode(2);
                int key;
                // Screens 9 and 49 send code 2 for a leftward drag and 5 for a rightward one;
                // screens 18, 17 and 15 map them the other way round.
                if (!movingRight) {
                    key = MainCanvas.getKeyCode(2);
                } else {
                    key = MainCanvas.getKeyCode(5);
                }
                canvas.keyPressed(key);
                return;
            }
            if (swipeY) {
                sendVerticalKey(movingDown);
                return;
            }
        } else {
            if (MainCanvas.currentScreen2 == 66 || MainCanvas.currentScreen2 == 67) {
                if (MainCanvas.commandHandler2.contains(x, y)) {
                    return;
                }
                if (swipeY) {
                    sendVerticalKey(movingDown);
                    return;
                }
                return;
            }
            if (MainCanvas.currentScreen2 == 46 || MainCanvas.currentScreen2 == 52 || MainCanvas.currentScreen2 == 53) {
                if (swipeY) {
                    sendVerticalKey(movingDown);
                    return;
                }
                return;
            }
            if (MainCanvas.currentScreen2 == 49) {
                if (farX) {
                    MainCanvas.getKeyCode(2);
                    int key;
                    if (!movingRight) {
                        key = MainCanvas.getKeyCode(2);
                    } else {
                        key = MainCanvas.getKeyCode(5);
                    }
                    canvas.keyPressed(key);
                    MainCanvas.applySliderChange();
                    return;
                }
                if (swipeY) {
                    // An upward drag increments the slider and a downward drag decrements it.
                    if (!movingDown) {
                        MainCanvas.sliderList.increment();
                    } else {
                        MainCanvas.sliderList.decrement();
                    }
                    MainCanvas.restartGame();
                    return;
                }
                return;
            }
            if (MainCanvas.currentScreen2 == 30) {
                if (swipeY) {
                    // Screens 30 and 64 scroll by 10 and 12 pixels per swipe, up when the finger
                    // moves up.
                    if (movingDown) {
                        MainCanvas.scrollUp(10);
                    } else {
                        MainCanvas.scrollDown(10);
                    }
                    MainCanvas.restartGame();
                }
                return;
            }
            if (MainCanvas.currentScreen2 == 64) {
                if (swipeY) {
                    if (movingDown) {
                        MainCanvas.scrollUp(12);
                    } else {
                        MainCanvas.scrollDown(12);
                    }
                    MainCanvas.restartGame();
                }
                return;
            }
            if (MainCanvas.currentScreen2 == 19) {
                if (swipeY) {
                    sendVerticalKey(movingDown);
                }
                return;
            }
            if (MainCanvas.currentScreen2 != 25 && MainCanvas.currentScreen2 != 51) {
                if (MainCanvas.currentScreen2 != 17 && MainCanvas.currentScreen2 != 15) {
                    if (MainCanvas.currentScreen2 == 42 || MainCanvas.currentScreen2 == 14
                        || MainCanvas.currentScreen2 == 26 || MainCanvas.currentScreen2 == 65) {
                        if (MainCanvas.commandHandler2.contains(x, y)) {
                            return;
                        }
                        if (swipeY) {
                            sendVerticalKey(movingDown);
                            return;
                        }
                    } else if (MainCanvas.currentScreen2 == 18) {
                        if (MainCanvas.commandHandler2.contains(x, y)) {
                            if (!farX) {
                                return;
                            }
                            MainCanvas.getKeyCode(2);
                            int key;
                            if (movingRight) {
                                key = MainCanvas.getKeyCode(2);
                            } else {
                                key = MainCanvas.getKeyCode(5);
                            }
                            canvas.keyPressed(key);
                            return;
                        }
                        if (swipeY) {
                            MainCanvas.getKeyCode(8);
                            int key;
                            if (movingDown) {
                                key = MainCanvas.getKeyCode(6);
                            } else {
                                key = MainCanvas.getKeyCode(1);
                            }
                            canvas.keyPressed(key);
                            return;
                        }
                    }
                } else {
                    if (MainCanvas.commandHandler2.contains(x, y)) {
                        if (!farX) {
                            return;
                        }
                        MainCanvas.getKeyCode(2);
                        int key;
                        if (movingRight) {
                            key = MainCanvas.getKeyCode(2);
                        } else {
                            key = MainCanvas.getKeyCode(5);
                        }
                        canvas.keyPressed(key);
                        return;
                    }
                    if (swipeY) {
                        MainCanvas.getKeyCode(8);
                        int key;
                        if (movingDown) {
                            key = MainCanvas.getKeyCode(6);
                        } else {
                            key = MainCanvas.getKeyCode(1);
                        }
                        canvas.keyPressed(key);
                        return;
                    }
                }
            } else {
                if (MainCanvas.commandHandler2.contains(x, y)) {
                    return;
                }
                if (swipeY) {
                    sendVerticalKey(movingDown);
                    return;
                }
            }
        }
    }

    /**
     * Resets the coarse and swipe anchors. The tap-slop anchor keeps its value until the next
     * press.
     */
    public static void onPointerReleased(int x, int y) {
        lastX = x;
        lastY = y;
        pressX = x;
        pressY = y;
        // Only screens 19, 14 and 15 clear the drag offset on release; 64 and 30 repaint.
        if (MainCanvas.currentScreen2 != 19 && MainCanvas.currentScreen2 != 14 && MainCanvas.currentScreen2 != 15) {
            if (MainCanvas.currentScreen2 == 64) {
                MainCanvas.galleryDirty = true;
                MainCanvas.restartGame();
                return;
            }
            if (MainCanvas.currentScreen2 == 30) {
                MainCanvas.restartGame();
            }
            return;
        }
        MainCanvas.dragOffsetX = 0;
        MainCanvas.dragOffsetY = 0;
    }

    /** Routes a tap to the command bar, the footer or the given list. */
    private static boolean handleListTap(MenuList2 list, int x, int y, boolean unused) {
        MainCanvas canvas = MainCanvas.instance;
        if (MainCanvas.commandHandler2.containsSelect(x, y)) {
            canvas.keyPressed(MainCanvas.getKeyCode(8));
            return true;
        }
        if (MainCanvas.commandHandler2.contains(x, y)) {
            if (x > MainCanvas.canvasWidth / 2) {
                scrollCommands(5);
            } else {
                scrollCommands(2);
            }
            return true;
        }
        if (MainCanvas.footer != null && MainCanvas.footer.contains(x, y)) {
            return false;
        }
        if (list != null) {
            list.pointerPressed(x, y, touchFlags);
            if (touchFlags[1]) {
                canvas.keyPressed(MainCanvas.getKeyCode(8));
                return true;
            }
            if (touchFlags[0]) {
                MainCanvas.restartGame();
                return true;
            }
        }
        return false;
    }

    /** Routes a tap to the footer or the given list, ignoring the command bar. */
    private static boolean handleListTapNoBar(MenuList2 list, int x, int y, boolean unused) {
        MainCanvas canvas = MainCanvas.instance;
        if (MainCanvas.footer != null && MainCanvas.footer.contains(x, y)) {
            return false;
        }
        if (list != null) {
            list.pointerPressed(x, y, touchFlags);
            if (touchFlags[1]) {
                canvas.keyPressed(MainCanvas.getKeyCode(8));
                return true;
            }
            if (touchFlags[0]) {
                MainCanvas.restartGame();
                return true;
            }
        }
        return false;
    }

    public static void startWorker() {
        BackgroundWorker worker;
        (worker = new BackgroundWorker()).start();
    }

    /**
     * Routes a pointer press to the soft keys, open menus or the current screen.
     */
    public static void onPointerPressed(int x, int y) {
        lastX = x;
        lastY = y;
        pressX = x;
        pressY = y;
        if (MainCanvas.currentScreen2 == 19 || MainCanvas.currentScreen2 == 14 || MainCanvas.currentScreen2 == 15) {
            MainCanvas.dragOffsetX = 0;
            MainCanvas.dragOffsetY = 0;
        }
        MainCanvas canvas = MainCanvas.instance;
        if (MainCanvas.backdropLayer.contains(x, y)) {
            canvas.keyPressed(-6);
            return;
        }
        if (MainCanvas.ambientPanel.contains(x, y)) {
            canvas.keyPressed(-7);
            return;
        }
        if (MainCanvas.menuOpen) {
            if (MainCanvas.mainMenu != null) {
                BaseList menu = MainCanvas.mainMenu;
                if (MainCanvas.menuLevel == 1) {
                    menu = MainCanvas.mainMenu;
                } else if (MainCanvas.menuLevel == 2) {
                    menu = MainCanvas.secondMenu;
                } else if (MainCanvas.menuLevel == 3) {
                    menu = MainCanvas.thirdMenu;
                } else if (MainCanvas.menuLevel == 4) {
                    menu = MainCanvas.fourthMenu;
                } else if (MainCanvas.menuLevel == 5) {
                    menu = MainCanvas.fifthMenu;
                } else if (MainCanvas.menuLevel == 6) {
                    menu = MainCanvas.sixthMenu;
                } else if (MainCanvas.menuLevel == 8) {
                    menu = MainCanvas.eighthMenu;
                }
                if (menu != null) {
                    menu.pointerPressed(x, y, touchFlags);
                    if (touchFlags[1]) {
                        canvas.keyPressed(-6);
                        return;
                    }
                    if (touchFlags[0]) {
                        MainCanvas.restartGame();
                        return;
                    }
                    // In a sub menu, a tap that misses it but hits the root menu closes the sub
                    // menu back to level 1. Only the second and third menus are released.
                    if (MainCanvas.menuLevel != 1) {
                        BaseList rootMenu;
                        (rootMenu = MainCanvas.mainMenu).pointerPressed(x, y, touchFlags);
                        boolean hit = false;
                        if (touchFlags[1]) {
                            hit = true;
                        } else if (touchFlags[0]) {
                            hit = true;
                        }
                        if (hit) {
                            MainCanvas.menuLevel = 1;
                            MainCanvas.secondMenu = null;
                            MainCanvas.thirdMenu = null;
                            MainCanvas.restartGame();
                            return;
                        }
                        MainCanvas.restartGame();
                        return;
                    }
                    MainCanvas.restartGame();
                    return;
                }
            }
        } else {
            if (MainCanvas.currentScreen2 == 69) {
                handleListTap(MainCanvas.historyList, x, y, true);
                return;
            }
            if (MainCanvas.currentScreen2 == 67) {
                handleListTap(MainCanvas.notesList, x, y, true);
                return;
            }
            if (MainCanvas.currentScreen2 == 66) {
                handleListTap(MainCanvas.commentList, x, y, true);
                return;
            }
            if (MainCanvas.currentScreen2 == 46) {
                handleListTapNoBar(MainCanvas.settingsList, x, y, true);
                // Tapping the gender row (settingsItemIds[3]) copies the list's choice into
                // genderIndex.
                if (MainCanvas.settingsList.getSelectedIndex() == MainCanvas.settingsItemIds[3]) {
                    MainCanvas.genderIndex = MainCanvas.settingsList.getChoice();
                }
                MainCanvas.restartGame();
                return;
            }
            if (MainCanvas.currentScreen2 == 51) {
                handleListTap(MainCanvas.settingsList, x, y, true);
                return;
            }
            if (MainCanvas.currentScreen2 != 64) {
                if (MainCanvas.currentScreen2 == 61) {
                    MainCanvas galleryCanvas = MainCanvas.instance;
                    MainCanvas.setPointerX(x);
                    MainCanvas.setPointerY(y);
                    galleryCanvas.hitTestGallery();
                    if (MainCanvas.wasTapped()) {
                        openSelectedGalleryItem();
                        return;
                    }
                    MainCanvas.restartGame();
                    return;
                }
                if (MainCanvas.currentScreen2 == 60) {
                    handleListTapNoBar(MainCanvas.giftList, x, y, true);
                    return;
                }
                if (MainCanvas.currentScreen2 == 30) {
                    MainCanvas commentCanvas = MainCanvas.instance;
                    MainCanvas.setPointerX(x);
                    MainCanvas.setPointerY(y);
                    commentCanvas.hitTestComments();
                    if (MainCanvas.wasTapped()) {
                        commentCanvas.openComment();
                        return;
                    }
                    MainCanvas.restartGame();
                    return;
                }
                if (MainCanvas.currentScreen2 == 53) {
                    if (!MainCanvas.readingNote) {
                        handleListTapNoBar(MainCanvas.noteView, x, y, true);
                        return;
                    }
                    MainCanvas noteCanvas = MainCanvas.instance;
                    int selectKey = MainCanvas.getKeyCode(8);
                    int footerHeight = MainCanvas.footer.getHeight();
                    // A tap selects only inside the band between the footer top and two footer
                    // heights above it. Example: canvas 320 and footer 20 accept y from 261 to
                    // 299.
                    if (y < MainCanvas.canvasHeight - footerHeight && y > MainCanvas.canvasHeight - footerHeight * 3) {
                        noteCanvas.keyPressed(selectKey);
                    }
                    return;
                }
                if (MainCanvas.currentScreen2 == 52) {
                    handleListTapNoBar(MainCanvas.ratingList, x, y, true);
                    return;
                }
                if (MainCanvas.currentScreen2 == 49) {
                    handleListTapNoBar(MainCanvas.sliderList, x, y, true);
                    return;
                }
                if (MainCanvas.currentScreen2 == 8 || MainCanvas.currentScreen2 == 9) {
                    int tab;
                    if ((tab = ScreenBuilder.tabAt(x, y)) != -1 && MainCanvas.activeTab != tab) {
                        MainCanvas.switchTab(tab);
                        MainCanvas.restartGame();
                        return;
                    }
                    handleListTapNoBar(MainCanvas.formList, x, y, true);
                    // On the registration form, row 2 is the gender choice.
                    if (MainCanvas.currentScreen2 == 9 && MainCanvas.formList.getSelectedIndex() == 2) {
                        MainCanvas.genderIndex = MainCanvas.formList.getChoice();
                    }
                    return;
                }
                if (MainCanvas.currentScreen2 == 42) {
                    MainCanvas.setZoom(0);
                    MainCanvas.galleryDirty = true;
                    if (MainCanvas.photoMenuOpen && MainCanvas.photoMenu != null) {
                        MainCanvas.photoMenu.pointerPressed(x, y, touchFlags);
                        if (touchFlags[1]) {
                            canvas.keyPressed(-6);
                            return;
                        }
                        if (touchFlags[0]) {
                            MainCanvas.restartGame();
                            return;
                        }
                    }
                    handleListTap(MainCanvas.settingsList, x, y, true);
                    return;
                }
                if (MainCanvas.currentScreen2 == 25) {
                    MenuList2 list = null;
                    if (MainCanvas.activeTab == 0) {
                        list = MainCanvas.activeMenu2;
                    } else if (MainCanvas.activeTab == 1) {
                        if (MainCanvas.currentListKind() == MainCanvas.friendsKind) {
                            handleListTap(MainCanvas.contactList, x, y, true);
                            return;
                        }
                        if (MainCanvas.currentListKind() == MainCanvas.visitorsKind) {
                            handleListTap(MainCanvas.visitorList, x, y, true);
                            return;
                        }
                        return;
                    }
                    handleListTap(list, x, y, true);
                    return;
                }
                if (MainCanvas.currentScreen2 == 15) {
                    handleListTap(MainCanvas.menuScreen, x, y, true);
                    return;
                }
                if (MainCanvas.currentScreen2 == 18) {
                    handleListTap(MainCanvas.searchResults, x, y, true);
                    return;
                }
                if (MainCanvas.currentScreen2 == 14) {
                    int tab;
                    if ((tab = ScreenBuilder.tabAt(x, y)) != -1 && MainCanvas.activeTab != tab) {
                        MainCanvas.activeTab = tab;
                        reloadActiveTab();
                        return;
                    }
                    MenuList2 list = null;
                    if (MainCanvas.activeTab == 0) {
                        list = MainCanvas.listMenuA;
                    } else if (MainCanvas.activeTab == 1) {
                        list = MainCanvas.listMenuB;
                    } else if (MainCanvas.activeTab == 2) {
                        list = MainCanvas.helpLayer;
                    }
                    handleListTap(list, x, y, true);
                    return;
                }
                if (MainCanvas.currentScreen2 == 17) {
                    handleListTap(MainCanvas.friendList, x, y, true);
                    return;
                }
                if (MainCanvas.currentScreen2 == 24) {
                    if (MainCanvas.backdropLayer.contains(x, y)) {
                        canvas.keyPressed(-6);
                        return;
                    }
                    if (MainCanvas.ambientPanel.contains(x, y)) {
                        if (MainCanvas.canExit) {
                            MainCanvas.midlet.requestExit();
                            return;
                        }
                    } else if (MainCanvas.homePanel != null) {
                        if (MainCanvas.footer != null && MainCanvas.footer.contains(x, y)) {
                            MainCanvas.homePanel.handleKey(8);
                        }
                        MainCanvas.homePanel.pointerPressed(x, y, touchFlags);
                        if (touchFlags[1]) {
                            ScreenBuilder.activatePanelItem();
                            return;
                        }
                        if (touchFlags[0]) {
                            canvas.refreshPanel();
                            return;
                        }
                        MainCanvas.updatePanelFocus();
                        MainCanvas.restartGame();
                        return;
                    }
                } else if (MainCanvas.currentScreen2 == 8) {
                    MainCanvas.formList.pointerPressed(x, y, touchFlags);
                    if (touchFlags[1]) {
                        canvas.keyPressed(MainCanvas.getKeyCode(8));
                        MainCanvas.restartGame();
                        return;
                    }
                    if (touchFlags[0]) {
                        MainCanvas.restartGame();
                        return;
                    }
                } else {
                    if (MainCanvas.currentScreen2 == 26) {
                        int tab;
                        if ((tab = ScreenBuilder.tabAt(x, y)) != -1 && MainCanvas.activeTab != tab) {
                            MainCanvas.activeTab = tab;
                            // A tab past the event tab count falls back to tab 0.
                            if (tab > MainCanvas.eventTabCount - 1) {
                                MainCanvas.activeTab = 0;
                            }
                            MainCanvas.reloadTab(false, true);
                            MainCanvas.commandScrolled = false;
                            MainCanvas.restartGame();
                            return;
                        }
                        MenuList2 list = null;
                        if (MainCanvas.activeTab == 0) {
                            list = MainCanvas.eventList;
                        } else if (MainCanvas.activeTab == 1) {
                            list = MainCanvas.notificationList;
                        }
                        handleListTap(list, x, y, true);
                        return;
                    }
                    if (MainCanvas.currentScreen2 == 65) {
                        handleListTap(MainCanvas.ownGallery, x, y, true);
                        return;
                    }
                }
            }
        }
    }

    /** Refreshes the current date and the strings derived from it. */
    public static void updateDateStrings(boolean unused1, boolean unused2) {
        lastTimeMillis = System.currentTimeMillis();
        DateText date;
        DataStore.setDate(MainCanvas.currentDate = (date = new DateText(lastTimeMillis)).toString());
        int lastSpace = MainCanvas.currentDate.lastIndexOf(' ');
        MainCanvas.year = MainCanvas.currentDate.substring(lastSpace + 1);
        MainCanvas.shortDate = String.valueOf(MainCanvas.currentDate.substring(4, 10))
            + MainCanvas.currentDate.substring(lastSpace);
        MainCanvas.monthYear = String.valueOf(MainCanvas.currentDate.substring(4, 7))
            + MainCanvas.currentDate.substring(lastSpace);
        MainCanvas.dayOfMonth = MainCanvas.currentDate.substring(8, 10);
    }

    /** Rebuilds the open menus and keeps their selections. */
    public static void rebuildMenus() {
        int mainIndex = 0;
        int subIndex = 0;
        if (MainCanvas.menuLevel == 1) {
            if (MainCanvas.mainMenu != null) {
                mainIndex = MainCanvas.mainMenu.getSelectedIndex();
            }
            MainCanvas.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            MainCanvas.mainMenu.setSelectedIndex(mainIndex);
            return;
        }
        if (MainCanvas.menuLevel == 2) {
            if (MainCanvas.mainMenu != null) {
                mainIndex = MainCanvas.mainMenu.getSelectedIndex();
            }
            if (MainCanvas.secondMenu != null) {
                subIndex = MainCanvas.secondMenu.getSelectedIndex();
            }
            MainCanvas.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            MainCanvas.secondMenu = null;
            ScreenBuilder.buildSecondMenu();
            MainCanvas.mainMenu.setSelectedIndex(mainIndex);
            MainCanvas.secondMenu.setSelectedIndex(subIndex);
            return;
        }
        if (MainCanvas.menuLevel == 3) {
            if (MainCanvas.mainMenu != null) {
                mainIndex = MainCanvas.mainMenu.getSelectedIndex();
            }
            if (MainCanvas.thirdMenu != null) {
                subIndex = MainCanvas.thirdMenu.getSelectedIndex();
            }
            MainCanvas.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            MainCanvas.thirdMenu = null;
            ScreenBuilder.buildThirdMenu();
            MainCanvas.mainMenu.setSelectedIndex(mainIndex);
            MainCanvas.thirdMenu.setSelectedIndex(subIndex);
            return;
        }
        if (MainCanvas.menuLevel == 4) {
            if (MainCanvas.mainMenu != null) {
                mainIndex = MainCanvas.mainMenu.getSelectedIndex();
            }
            if (MainCanvas.fourthMenu != null) {
                subIndex = MainCanvas.fourthMenu.getSelectedIndex();
            }
            MainCanvas.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            MainCanvas.fourthMenu = null;
            ScreenBuilder.buildFourthMenu();
            MainCanvas.mainMenu.setSelectedIndex(mainIndex);
            MainCanvas.fourthMenu.setSelectedIndex(subIndex);
            return;
        }
        if (MainCanvas.menuLevel == 5) {
            if (MainCanvas.mainMenu != null) {
                mainIndex = MainCanvas.mainMenu.getSelectedIndex();
            }
            if (MainCanvas.fifthMenu != null) {
                subIndex = MainCanvas.fifthMenu.getSelectedIndex();
            }
            MainCanvas.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            MainCanvas.fifthMenu = null;
            ScreenBuilder.buildFifthMenu();
            MainCanvas.mainMenu.setSelectedIndex(mainIndex);
            MainCanvas.fifthMenu.setSelectedIndex(subIndex);
            return;
        }
        if (MainCanvas.menuLevel == 6) {
            if (MainCanvas.mainMenu != null) {
                mainIndex = MainCanvas.mainMenu.getSelectedIndex();
            }
            if (MainCanvas.sixthMenu != null) {
                subIndex = MainCanvas.sixthMenu.getSelectedIndex();
            }
            MainCanvas.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            MainCanvas.sixthMenu = null;
            ScreenBuilder.buildSixthMenu();
            MainCanvas.mainMenu.setSelectedIndex(mainIndex);
            MainCanvas.sixthMenu.setSelectedIndex(subIndex);
            return;
        }
        if (MainCanvas.menuLevel == 8) {
            if (MainCanvas.mainMenu != null) {
                mainIndex = MainCanvas.mainMenu.getSelectedIndex();
            }
            if (MainCanvas.eighthMenu != null) {
                subIndex = MainCanvas.eighthMenu.getSelectedIndex();
            }
            MainCanvas.mainMenu = null;
            ScreenBuilder.buildMainMenu();
            MainCanvas.eighthMenu = null;
            ScreenBuilder.buildEighthMenu();
            MainCanvas.mainMenu.setSelectedIndex(mainIndex);
            MainCanvas.eighthMenu.setSelectedIndex(subIndex);
        }
    }

    /**
     * Lays the home panel out again for the current screen size.
     */
    public static void relayoutHomePanel(boolean force) {
        int deviceClass = TextAndMediaUtil.getDeviceClass();
        MainCanvas.homeShown = true;
        DataStore.avatarsByUser.put(MainCanvas.getUserId(), MainCanvas.ownAvatar);
        MainCanvas.backdropLayer.active = true;
        MainCanvas.ambientPanel.active = true;
        MainCanvas.backdropLayer.showMenu();
        MainCanvas.ambientPanel.showExit();
        if (MainCanvas.pingTimer == null) {
            if (PingTask.random == null) {
                PingTask.random = new Random(System.currentTimeMillis());
            }
            (MainCanvas.pingTimer = new Timer()).schedule(new PingTask(), 5000L);
        }
        if (TextAndMediaUtil.layoutType == 5) {
            (MainCanvas.homePanel = new HomePanel()).handleKey(2);
            MainCanvas.homePanel.setVertical(true);
            MainCanvas.homePanel.setSpacing(2);
            MainCanvas.iconStrip = new IconStrip(true);
            int rowHeight = 19;
            int width = MainCanvas.canvasWidth;
            int top = 1;
            if (TextAndMediaUtil.tallRows) {
                rowHeight = 21;
                top = 2;
            }
            if (TextAndMediaUtil.largeFont) {
                MainCanvas.titleButton = new PanelButton(false);
            } else {
                MainCanvas.titleButton = new PanelButton();
            }
            buildVerticalButtons(rowHeight, width, top, ")");
            System.gc();
            return;
        } else {
            MainCanvas.homeShown = true;
            int titleHeight = 15;
            if (DeviceConfig.screenClass == 2) {
                titleHeight = 28;
            }
            if (TextAndMediaUtil.largeFont) {
                titleHeight = MainCanvas.largeTitleHeight;
            }
            int currentDeviceClass = TextAndMediaUtil.getDeviceClass();
            MainCanvas.titleButton.setWidth(MainCanvas.screenWidth - 1);
            MainCanvas.titleButton.setHeight(titleHeight);
            int titleOffset = 0;
            if (TextAndMediaUtil.sideMargin == 1) {
                titleOffset = 1;
            }
            MainCanvas.titleButton.setPosition(0, titleOffset + 1);
            int iconMargin = 9;
            int rowGap = 10;
            int buttonGap = 3;
            int textOffset = 0;
            int statusLines = 4;
            int rowHeight;
            int panelHeight;
            int stripTop;
            if (TextAndMediaUtil.hasCustomIcons()) {
                statusLines = 8;
                rowHeight = 37;
                int customHeight = TextAndMediaUtil.customRowHeight() * TextAndMediaUtil.iconRows;
                panelHeight = MainCanvas.canvasHeight - 37 - 37 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - customHeight) / 2
                    + TextAndMediaUtil.iconTopOffset();
            } else if (TextAndMediaUtil.layoutType == 1) {
                statusLines = 8;
                rowHeight = 37;
                panelHeight = MainCanvas.canvasHeight - 37 - 37 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 188) / 2;
            } else if (TextAndMediaUtil.layoutType == 2) {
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
                panelHeight = MainCanvas.canvasHeight - 29 - 29 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight();
                stripTop = -iconMargin + 1 + titleHeight + (panelHeight - 1 - titleHeight - 94) / 2;
            } else if (TextAndMediaUtil.layoutType == 4) {
                rowHeight = 29;
                panelHeight = MainCanvas.canvasHeight - 29 - 29 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 94) / 2;
            } else {
                rowHeight = 37;
                panelHeight = MainCanvas.canvasHeight - 37 - 37 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight();
                stripTop = titleHeight - 8 + (panelHeight - 1 - titleHeight - 188) / 2;
            }
            int iconHeight = MainCanvas.iconStrip.getIconHeight();
            if (DeviceConfig.screenClass == 2) {
                statusLines = 8;
                rowHeight = 60;
                textOffset = 0;
                panelHeight = -13 + (MainCanvas.canvasHeight - 60 - 60 - MainCanvas.header.getHeight()
                    - MainCanvas.footer.getHeight());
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
            MainCanvas.homePanel.setIconArea(0, stripTop, MainCanvas.canvasWidth, stripHeight);
            int buttonTop = panelHeight - rowGap;
            int buttonHeight = rowHeight - buttonGap;
            if (stripTop < 0) {
                stripTop = titleHeight + 1;
            }
            boolean landscape = false;
            if (currentDeviceClass == 5 && MainCanvas.canvasWidth > MainCanvas.canvasHeight) {
                landscape = true;
            }
            MainCanvas.iconStrip.setWidth(MainCanvas.screenWidth - 3 - 3);
            MainCanvas.iconStrip.setHeight(66);
            MainCanvas.iconStrip.setPosition(3, stripTop);
            int preferredHeight = MainCanvas.iconStrip.getPreferredHeight();
            MainCanvas.iconStrip.setHeight(preferredHeight);
            int sideWidth = MainCanvas.screenWidth / 3;
            // In landscape on device class 5 all six buttons share one row. Example: width 480
            // gives side 80 and middle 81, at x 0, 80, 161, 241, 321 and 402.
            if (landscape) {
                sideWidth = MainCanvas.screenWidth / 6;
            }
            int middleWidth = MainCanvas.screenWidth - sideWidth * 2 - 1;
            if (landscape) {
                middleWidth = sideWidth + 1;
            }
            if (TextAndMediaUtil.sideMargin == 1) {
                middleWidth--;
            }
            int rowY = buttonTop;
            // In landscape the single row sits one button height lower, where the second row would
            // be in portrait.
            if (landscape) {
                rowY += buttonHeight;
            }
            TextAndMediaUtil.leftArrowX = TextAndMediaUtil.arrowWidth / 2;
            TextAndMediaUtil.leftArrowY = buttonTop;
            TextAndMediaUtil.rightArrowX = MainCanvas.canvasWidth - TextAndMediaUtil.arrowWidth;
            TextAndMediaUtil.lowerArrowX = TextAndMediaUtil.leftArrowX;
            TextAndMediaUtil.lowerArrowY = TextAndMediaUtil.leftArrowY;
            TextAndMediaUtil.lowerRightArrowX = TextAndMediaUtil.rightArrowX;
            TextAndMediaUtil.leftArrowBottom = MainCanvas.canvasHeight - (MainCanvas.canvasHeight - rowY)
                - TextAndMediaUtil.leftArrowY + MainCanvas.footer.getHeight() - TextAndMediaUtil.arrowHeight;
            TextAndMediaUtil.lowerArrowBottom = MainCanvas.canvasHeight - (MainCanvas.canvasHeight - rowY)
                - TextAndMediaUtil.lowerArrowY + MainCanvas.footer.getHeight() - TextAndMediaUtil.lowerArrowHeight;
            TextAndMediaUtil.footerTop = -10 + MainCanvas.canvasHeight - MainCanvas.footer.getHeight()
                - MainCanvas.commandHandler2.getHeight();
            if (currentDeviceClass == 5) {
                if (landscape) {
                    MainCanvas.messagesButton.setLabel(StringTable.getString(74));
                    MainCanvas.messagesButton.setSubLabel(StringTable.getString(74));
                } else {
                    MainCanvas.messagesButton.setLabel(StringTable.getString(72));
                    MainCanvas.messagesButton.setSubLabel(null);
                }
            }
            MainCanvas.messagesButton.setWidth(sideWidth);
            MainCanvas.messagesButton.setHeight(buttonHeight);
            MainCanvas.homePanel.dividerY = rowY - 1 + MainCanvas.header.getHeight();
            MainCanvas.messagesButton.setPosition(0, rowY);
            MainCanvas.messagesButton.setTextOffset(textOffset);
            int middleX = sideWidth + 0;
            MainCanvas.centerButton.setWidth(middleWidth);
            MainCanvas.centerButton.setHeight(buttonHeight);
            MainCanvas.centerButton.setPosition(middleX, rowY);
            MainCanvas.centerButton.setTextOffset(textOffset);
            int rightX = middleX + middleWidth;
            MainCanvas.friendsButton.setWidth(sideWidth);
            MainCanvas.friendsButton.setHeight(buttonHeight);
            MainCanvas.friendsButton.setPosition(rightX, rowY);
            MainCanvas.friendsButton.setTextOffset(textOffset);
            if (!landscape) {
                rowY += buttonHeight;
            }
            int secondRowX;
            if (!landscape) {
                secondRowX = 0;
            } else {
                secondRowX = rightX + sideWidth;
            }
            MainCanvas.searchButton.setWidth(sideWidth);
            MainCanvas.searchButton.setHeight(buttonHeight);
            MainCanvas.searchButton.setPosition(secondRowX, rowY);
            MainCanvas.searchButton.setTextOffset(textOffset);
            if (deviceClass == 5) {
                if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
                    MainCanvas.searchButton.setLabel(StringTable.getString(491));
                } else {
                    MainCanvas.searchButton.setLabel(StringTable.getString(87));
                }
            }
            int secondMiddleX = secondRowX + sideWidth;
            MainCanvas.guestsButton.setWidth(middleWidth);
            MainCanvas.guestsButton.setHeight(buttonHeight);
            MainCanvas.guestsButton.setPosition(secondMiddleX, rowY);
            MainCanvas.guestsButton.setTextOffset(textOffset);
            int secondRightX = secondMiddleX + middleWidth;
            MainCanvas.settingsButton.setWidth(sideWidth);
            MainCanvas.settingsButton.setHeight(buttonHeight);
            MainCanvas.settingsButton.setPosition(secondRightX, rowY);
            MainCanvas.settingsButton.setTextOffset(textOffset);
            if (deviceClass == 5) {
                if (MainCanvas.screenWidth > MainCanvas.screenHeight) {
                    MainCanvas.settingsButton.setText(fallbackText);
                } else {
                    MainCanvas.settingsButton.setText(ScreenActions.hintText);
                }
            }
            int statusY = rowY + buttonHeight;
            MainCanvas.statusButton.setMaxLines(statusLines);
            int statusInset = 1;
            if (TextAndMediaUtil.sideMargin == 1) {
                statusInset = 2;
            }
            MainCanvas.statusButton.setWidth(MainCanvas.screenWidth - statusInset);
            MainCanvas.statusButton.setPosition(0, statusY);
            MainCanvas.iconStrip.relayout();
            if (landscape) {
                MainCanvas.messagesButton.topColor = 16238916;
                MainCanvas.messagesButton.bottomColor = 16690737;
                MainCanvas.centerButton.topColor = 16238916;
                MainCanvas.centerButton.bottomColor = 16690737;
                MainCanvas.friendsButton.topColor = 16238916;
                MainCanvas.friendsButton.bottomColor = 16690737;
            } else {
                MainCanvas.messagesButton.topColor = 15721559;
                MainCanvas.messagesButton.bottomColor = 16173637;
                MainCanvas.centerButton.topColor = 15721559;
                MainCanvas.centerButton.bottomColor = 16173637;
                MainCanvas.friendsButton.topColor = 15721559;
                MainCanvas.friendsButton.bottomColor = 16173637;
            }
        }
        MainCanvas.homePanel.setClip(0, 0, MainCanvas.screenWidth,
            MainCanvas.screenHeight - MainCanvas.header.getHeight() - MainCanvas.footer.getHeight());
        MainCanvas.homePanel.setPosition(0, MainCanvas.header.getHeight());
        System.gc();
    }

    /** Tiles the background image below the header, once unless forced. */
    public static void paintBackground(Graphics graphics, boolean force) {
        if (!DateFormatter.backgroundDrawn || force) {
            DateFormatter.backgroundDrawn = true;
            int width = MainCanvas.backgroundTile.getWidth();
            int height = MainCanvas.backgroundTile.getHeight();
            int columns;
            if ((columns = MainCanvas.screenWidth / width) * width < MainCanvas.screenWidth) {
                columns++;
            }
            if (columns == 0) {
                columns = 1;
            }
            int top = 0;
            if (MainCanvas.header != null) {
                top = MainCanvas.header.getHeight();
            }
            int rows;
            if ((rows = MainCanvas.screenHeight / height) * height < MainCanvas.screenHeight) {
                rows++;
            }
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    graphics.drawImage(MainCanvas.backgroundTile, column * width, top + row * height, 20);
                }
            }
            return;
        }
    }
}
