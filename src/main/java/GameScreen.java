import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The main canvas: it paints the current screen ({@link #currentScreen}), routes keys and taps
 * to the handlers of that screen, runs the paint thread and holds the server session.
 *
 * <p>The state every screen reads is static; {@link #instance} is the one canvas, built by
 * {@link AppStart}. {@link ScreenActions} holds the command and pointer handlers, the screens'
 * lists are built by {@link DateFormatter} and {@link ScreenBuilder}.
 */
public final class GameScreen extends Canvas implements Runnable {

    /** The canvas, the MIDlet and the server session. */
    public static GameScreen instance;
    public static AppStart appStart;
    public static InputStream inputStream;
    public static long bytesRead;
    /**
     * Cancelled on exit when set.
     */
    public static Timer timer;
    public static DeviceProfile networkClient;
    public static PlatformBridge fileSender;
    public static String messagePrefix = "99|";
    public static String sessionToken = "";
    public static long elapsedMillis;

    /** Sizes, set from the canvas size in the constructor. */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenHeight2;
    public static int canvasWidth;
    public static int canvasHeight;
    public static int fullHeight;
    public static int contentHeight;
    public static int layoutHeight;
    public static int viewWidth;
    public static int barWidth;
    public static int listWidth;
    public static int screenRight;
    public static int largeTitleHeight = 28;
    public static int rowIconHeight;
    public static int rowTextHeight;
    public static int centerY2;
    /**
     * Height of the list font (FontManager sets it): the header row that the lists leave free
     * below the top bar, where the tab row is painted; ScreenBuilder.tabAt uses the same row.
     */
    public static int bgOffset;
    public static int shiftAmount;
    public static int shiftLimit;
    public static int fontSize = 50;
    public static int maxItems = 40;

    /** Colours. */
    public static int backgroundColor2 = 0xFFFFFF;
    public static int frameColor = 0x2D7349;
    public static int frameStyle = 0x2D7349;
    public static int contentStyle;

    /** Bars, soft keys and the action bar. */
    public static ListItem topBar;
    public static ListItem bottomBar;
    public static MenuItem2 backdropLayer;
    public static MenuItem2 ambientPanel;
    public static ActionBubble actionBar;
    public static boolean forceLogin;
    public static boolean busy2;
    public static boolean canExit = true;

    /** Screen state and return screens. */
    public static int currentScreen = 1;
    public static String actionTarget = "";
    public static int defaultScreenId;
    public static int backScreenId;
    public static int returnMode;
    public static int pendingPage;
    public static int dialogReturnScreen;
    public static int imageReturnScreen;
    public static int nextScreenId;
    public static int nextScreenParam;
    public static int galleryBackScreen;
    public static int giftReturnScreen;
    public static int galleryReturnScreen;
    public static int previousScreen;
    public static int screenSlotK;
    public static int savedMode;
    public static int subMode;
    public static int dialogState;
    public static int messageMode;
    /** The code of the message dialog shown (DateFormatter.showPlainMessage / showMessageScreen). */
    public static int dialogCode;
    public static int keyLayout;
    public static int labelMode;
    public static int layoutMode;
    public static int listMode;
    public static boolean homeShown;
    public static boolean hasOverlay;
    public static boolean dirty;
    public static boolean listsDirty;
    public static boolean commandScrolled;
    public static boolean awaitingInput;
    public static boolean inputPending;
    public static boolean historyReady;
    public static boolean readingNote;
    public static boolean viewingPhoto;
    public static boolean photoLoaded;
    public static int photoIndex;
    public static boolean contentDialogShown;
    public static boolean hasSelection;
    public static boolean autoMode;
    public static boolean compactLayout;
    public static boolean emptyList;
    public static boolean boardVisible;
    public static int dragOffsetX;
    public static int dragOffsetY;

    /** Tabs. */
    public static int activeTab;
    public static int tabStart;
    public static int tabCount;
    public static int pendingTab = -1;
    public static boolean tabsVisible;
    public static int friendsTabCount = 3;
    public static int eventTabCount = 2;
    public static int friendsKind = 1;
    public static int visitorsKind = 2;
    public static String softKeyLabel = "";
    public static String keymapLabel = "";
    public static String menuLabel = "";
    public static int softKeyIndex = -1;

    /** Menus: the start menu, the main menu and its sub-menus. */
    public static int menuLevel;
    public static boolean menuOpen;
    public static MenuList mainMenu;
    public static MenuList secondMenu;
    public static MenuList thirdMenu;
    public static MenuList fourthMenu;
    public static MenuList fifthMenu;
    public static MenuList sixthMenu;
    public static MenuList eighthMenu;
    public static MenuList photoMenu;
    public static boolean photoMenuOpen;
    public static MenuList placeholderList;
    public static Sized currentList;
    public static int mainMenuSelection;
    /** Indexes of the start menu entries (showStartMenu); it has no browse entry. */
    public static int registerItem = 0;
    public static int loginItem = 1;
    public static int recoverItem = 2;
    public static int browseItem = -1;
    public static int aboutItem = 3;

    /** Home panel. */
    public static MenuPanel homePanel;
    public static ItemListPanel iconStrip;
    public static ItemListPanel itemPanel;
    public static ListItem titleButton;
    public static ListItem messagesButton;
    public static ListItem centerButton;
    public static ListItem friendsButton;
    public static ListItem searchButton;
    public static ListItem guestsButton;
    public static ListItem settingsButton;
    public static ListItem statusButton;
    public static ListItem extraButton;
    public static ListItem leftSpareButton;
    public static ListItem rightSpareButton;
    public static String moodText = "";
    public static String statusValue = "";
    public static String statusText = "";
    public static int statusCode;

    /** The lists of the screens. */
    public static MenuList2 activeMenu;
    public static MenuList2 activeMenu2;
    public static MenuList2 activeScreen;
    public static boolean birthdayListEmpty;
    public static MenuList2 cardList;
    public static MenuList2 chatMenu;
    public static MenuList2 commentList;
    public static MenuList2 contactList;
    public static MenuList2 entryList;
    public static MenuList2 filterForm;
    public static MenuList2 formList;
    public static MenuList2 friendList;
    public static MenuList2 giftList;
    public static MenuList2 birthdayList;
    public static MenuList2 historyList;
    public static boolean historyAvailable;
    public static boolean historyEmpty;
    public static boolean historyFirstOpen = true;
    public static boolean historyLoading;
    public static MenuList2 itemMenu;
    public static MenuList2 listMenuA;
    public static MenuList2 listMenuB;
    public static boolean mainListEmpty;
    public static boolean needsListInit = true;
    public static boolean listInitDone;
    public static MenuList2 menuScreen;
    public static MenuList2 noteView;
    public static MenuList2 notesList;
    public static MenuList2 optionsMenu;
    public static MenuList2 photosLayer;
    public static MenuList2 ownGallery;
    public static MenuList2 pauseMenuItem;
    public static MenuList2 ratingList;
    public static MenuList2 searchResults;
    public static MenuList2 visitorList;
    public static MenuList2 profileList;
    public static MenuList2 settingsList;
    public static MenuList2 subPage;
    public static int noResultsMenu;
    public static MenuItem[] buttons;
    public static Vector itemList;
    public static Vector noticeLines;
    public static int loadedCount;
    public static int pageOffset;
    public static int pageCursor;
    public static int totalShown;
    public static int scrollRow;
    public static int scrollColumn;
    public static int itemCount;
    public static int scoreBase;
    public static int scoreBonus;
    public static int clockCount;

    /** Progress screen texts (list loading). */
    public static int progressMode;
    public static int progressStep;
    public static int progressTarget;
    public static String progressTitle = "";
    public static String progressText = "";
    public static String progressHint = "";

    /** The message dialog, overlays and text boxes. */
    public static Dialog messageDialog;
    public static Dialog popup;
    public static Dialog inputField;
    public static int inputX;
    public static int inputY;
    public static int inputWidth;
    public static int inputHeight;
    public static int messageX;
    public static int messageY;
    public static int messageWidth;
    public static int messageHeight;
    public static int dialogType;
    public static int dialogButtons;
    public static int dialogResult;
    public static String dialogTitle = "";
    public static String dialogText = "";
    public static String dialogHint = "";

    /** Shared split buffers. */
    public static String[] fieldParts = new String[15];
    public static String[] labelStrings = new String[15];
    public static String[] rowFields = new String[15];
    public static String[] giftFields = new String[15];
    public static String[] itemCache = new String[15];
    public static int[] fieldIndexes = new int[]{0, 1, 2, 3, 4, 6};
    public static int[] altFieldIndexes = new int[]{1};
    public static int labelFieldIndex = 5;
    public static int altLabelFieldIndex = 0;
    public static int[] settingsItemIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    /** Pictures of the nearby devices by BluetoothScanner type id (1 phone ... 5 notebook), avatar-sized. */
    public static Image[] icons;

    /** The person the action bar acts on. */
    public static String currentName = "";
    public static String textStore = "";
    public static String cachedName = "";
    public static String cachedOwner = "";
    public static String selectedRowTag = "";
    public static String labelD = "";
    public static String ownerName2 = "";
    public static String savedTitle = "";
    public static String savedName = "";
    public static String itemName = "";
    public static String itemTooltip = "";
    public static String messageText = "";
    public static String noteOwnerId = "";
    public static String composeTitle = "";
    public static String composeText = "";
    public static String chatBuffer = "";
    public static String enteredText = "";
    public static String giftMessage = "";
    public static String giftName = "";
    public static int giftMode;
    public static int selectedRowIndex;
    public static String currentUrl = "";
    public static boolean currentUrlFlag;
    public static int unreadCount;

    /** Images and sprites, loaded from resources in the constructor. */
    public static Image defaultAvatar;
    public static Image defaultAvatarRef;
    public static Image avatarFallback;
    public static Image altAvatar;
    public static Image ownAvatar;
    public static Image placeholderImage;
    public static Image backgroundTile;
    public static Image badgeIcon;
    public static Image blankIcon;
    public static Image blockBoardIcon;
    public static Image clockIcon;
    public static Image arrowOffIcon;
    public static Image defaultIcon;
    public static Image emptyIcon;
    public static Image encounterIcon;
    public static Image fallbackIcon;
    public static Image friendsOffIcon;
    public static Image friendsOnIcon;
    public static Image gotoIcon;
    public static Image iconRating;
    public static Image imgChIcon;
    public static Image intersectIcon;
    public static Image leadingIcon;
    public static Image trailingIcon;
    public static Image mailErrorIcon;
    public static Image mailsHistoryIcon;
    public static Image maleIcon;
    public static Image minusIcon;
    public static Image nearLargeIcon;
    public static Image noteIcon;
    public static Image profileIcon;
    public static Image rStiIcon;
    public static Image wStiIcon;
    public static Image sliderKnob;
    public static Image smsIcon;
    public static Image starIcon;
    public static Image thumbIcon;
    public static Image thumbUpIcon;
    public static Image tr2Icon;
    public static Image userPhotoIcon;
    public static Sprite arrowSprite;
    public static Sprite checkSprite;
    public static Sprite checkOffSprite;
    public static Sprite radioSprite;
    public static Sprite radioOffSprite;

    /** Sounds. */
    public static Player boardPlayer;
    public static Player encounterPlayer;
    public static Player messagePlayer;
    public static Player eventPlayer;

    /** The user's identity and profile. */
    public static String nickName = "";
    public static String nick = "";
    public static String gender = "";
    public static String age = "";
    public static String phoneNumber = "";
    public static String firstName = "";
    public static String lastName = "";
    public static String country = "";
    public static String region = "";
    public static String city = "";
    public static String email = "";
    public static String phone = "";
    public static String profileNote = "";
    public static String profileMotto = "";
    public static String oldPassword = "";
    public static String newPassword = "";
    public static String savedPassword = "";
    public static DateValue birthDate;
    public static int genderIndex;
    public static int visibility;
    public static String firstField = "";
    public static String avatarUrlA = "";
    public static String avatarUrlB = "";
    public static String avatarKey = "";
    public static String relationshipLabel = "";
    public static int relationshipCode;

    /** Rows of the profile editor (screen 46). */
    public static int selectedSetting;
    public static int optionsItem;
    public static int genderItem;
    public static int photoItem;
    public static int avatarItem;
    public static int profileNoteItem;
    public static int profileMottoItem;
    public static int emailItem;
    public static int phoneItem;
    public static int messageItem;
    public static int saveEmailItem;
    public static int changePasswordItem;
    public static int saveProfileItem;
    public static int nickItem;
    public static int firstNameItem;
    public static int lastNameItem;
    public static int birthDateItem;
    public static int cityItem;

    /** Settings (screen 49) and their saved copies. */
    public static int scannerMode;
    public static boolean messageSoundOn = true;
    public static boolean encounterSoundOn = true;
    public static boolean eventSoundOn = true;
    public static boolean boardSoundOn = true;
    public static int autoLoginChoice;
    public static int difficultyLevel;
    public static boolean statusEventsOn = true;
    public static boolean friendshipEventsOn = true;
    public static boolean pictureEventsOn = true;
    public static boolean loadPicsOn = true;
    public static boolean loadAvatarsOn = true;
    public static boolean blurOn = true;
    public static int savedScannerMode;
    public static boolean savedMessageSoundOn;
    public static boolean savedEncounterSoundOn;
    public static boolean savedEventSoundOn;
    public static boolean savedBoardSoundOn;
    public static int savedAutoLoginChoice;
    public static int savedVolumeLevel;
    public static boolean savedVibrationOn;
    public static boolean savedStatusEventsOn;
    public static boolean savedFriendshipEventsOn;
    public static boolean savedPictureEventsOn;
    public static int savedDifficultyLevel;
    public static boolean savedLoadPicsOn;
    public static boolean savedLoadAvatarsOn;
    public static boolean savedBlurOn;
    public static int scannerModeIndex;
    public static int statusEventsIndex;
    public static int friendshipEventsIndex;
    public static int pictureEventsIndex;
    public static int soundToggleIndex;
    public static int boardSoundIndex;
    public static int vibrationIndex;
    public static int loadPicsIndex;
    public static int loadAvatarsIndex;
    public static int blurIndex;
    public static int autoLoginIndex;
    public static int sliderItem;
    /**
     * With sliderMax 10, the default level 10 gives full volume (100).
     */
    public static int volumeLevel = 10;
    public static int sliderMin = 0;
    public static int sliderMax = 10;
    public static int rangeItem = -1;
    public static int rangeMin;
    public static int rangeMax;
    public static int rangeLevel;

    /** Dates of today, for the date texts. */
    public static String currentDate = "";
    public static String shortDate = "";
    public static String monthYear = "";
    public static String dayOfMonth = "0";
    public static String year = "";
    /**
     * 86400000 ms = 24 * 60 * 60 * 1000, one day.
     */
    public static long recentWindow = 86400000L;

    /** Search state and paging. */
    public static int searchFormState = 1;
    public static int searchPageState = 2;
    public static int searchEmptyState = 3;
    public static int searchType;
    /** The smiley list (screen 33) and the screen it returns to. */
    public static MenuList2 smileyList;
    public static int smileyReturnScreen;
    /** What each row of the search form edits (ScreenBuilder.buildSearchForm). */
    public static int[] searchRows;
    public static boolean searchStarted;
    public static String searchKey = "";
    public static String baseLabel = "";
    public static String baseValue = "";
    public static String rangeLabel = "";
    public static String rangeValue = "0-120";
    public static String filterLabel = "";
    public static String filterValue = "";
    public static String defaultFilterLabel = "";
    public static String mobileRowText = "";
    public static int editPosition;
    public static boolean optionChecked;
    public static int resultOffset;
    public static int requestedOffset;
    public static boolean noPreviousPage;
    public static boolean previousPageExhausted;
    public static String categoryText;

    /** Gallery and gifts. */
    public static Image[] galleryImages;
    public static String[] galleryIds;
    /**
     * Entry 2 is the focused cell of the picture grid.
     */
    public static int[] galleryState = new int[4];
    public static Vector galleryEntries;
    public static String galleryTitle = "";
    public static boolean galleryDirty;
    public static int galleryThreshold;
    public static String selectedPhotoId = "";
    public static String boardTitle = "Best for friends";

    /**
     * Prices ("60|" lines; amount -1 = not offered yet) and the balance ("53|"). The rows of type
     * customPriceAType/BType are the croco packs every buy offer shows: name = price, amount text =
     * crocos.
     */
    public static int serverValue;
    public static String price1Name = "";
    public static String price1Id = "";
    public static String price1Value = "";
    public static String price1Default = "";
    public static String price1Number = "";
    public static String price1Text = "";
    public static int price1Amount = -1;
    public static String price3Name = "";
    public static String price3Id = "";
    public static String price3Value = "";
    public static String price3Default = "";
    public static String price3Number = "";
    public static String price3Text = "";
    public static int price3Amount = -1;
    public static String price4Name = "";
    public static String price4Id = "";
    public static String price4Value = "";
    public static String price4Default = "";
    public static String price4Number = "";
    public static String price4Text = "";
    public static int price4Amount = -1;
    public static String price5Name = "";
    public static String price5Id = "";
    public static String price5Value = "";
    public static String price5Default = "";
    public static String price5Number = "";
    public static String price5Text = "";
    public static int price5Amount = -1;
    public static String price6Name = "";
    public static String price6Id = "";
    public static String price6Value = "";
    public static String price6Default = "";
    public static String price6Number = "";
    public static String price6Text = "";
    public static int price6Amount = -1;
    public static String customPriceAName = "";
    public static String customPriceAId = "";
    public static String customPriceANumber = "";
    public static String customPriceAAmountText = "";
    public static String customPriceAType = "7";
    public static int customPriceAAmount;
    public static String customPriceBName = "";
    public static String customPriceBId = "";
    public static String customPriceBNumber = "";
    public static String customPriceBAmountText = "";
    public static String customPriceBType = "8";
    public static int customPriceBAmount;

    /** The people search results (screen 21): 25 while they are awaited (DateFormatter.showSearchResults). */
    public static int screenMode;

    /** The paint thread runs while running is set; repaintNeeded wakes it. */
    private static boolean running;
    private static boolean repaintNeeded;
    private static final Object paintLock = new Object();

    /** True while a request is answered; the loading message stays up until endLoading. */
    private static boolean loading;
    /** Polls ScreenBuilder.handleRecentSelection every second; RefreshTask runs on it too. */
    static Timer pollTimer;

    /** The open server connection. */
    private static StreamConnection connection;
    /** Login id of the session ("idid" for the guest session that loads the country list). */
    private static String loginId = "";
    /** The own user id, set by DataStore.handleLogin from the login answer. */
    public static String userId = "";
    private static int searchState;

    /** Last tap position and whether it hit a cell of the gallery or comment view. */
    private static int pointerX;
    private static int pointerY;
    private static boolean tapped;
    /**
     * -1 means no comment row was tapped.
     */
    private static int tappedIndex = -1;
    /** Cell size of the gallery grid (screens 61 and 64). */
    private static final int CELL = 52;

    /** Preview image of screens 50 and 54. */
    private static Image backgroundImage;
    /** Caret position handed back by the text forms. */
    private static int caretPosition = -1;
    /** True while a photo is downloading; the top bar shows its progress. */
    private static boolean focusDisabled;
    /** Set when the canvas is first shown, which loads the country list and the saved login. */
    private boolean started;
    /** The font of textFont, made on first use. */
    private static FontManager font;

    /**
     * Builds the canvas: sizes, bars, soft keys, images and sounds, then the start screen.
     */
    public GameScreen(AppStart midlet) {
        // instance is set first, because the static code run below (FontManager, the bars,
        // showStartMenu) may reach the canvas through it.
        instance = this;
        appStart = midlet;
        setFullScreenMode(true);
        setSizes(getWidth(), getHeight());
        TextAndMediaUtil.setDevice(this);
        // FontManager sets bgOffset and centerY2, so it must run before setLineHeights and before
        // showStartMenu places the start menu.
        new FontManager(screenWidth, screenHeight);
        // Images load before setLineHeights, which measures nearLargeIcon.
        loadImages();
        loadSounds();
        topBar = new ListItem();
        topBar.setText(" ");
        topBar.setWidth(screenWidth);
        topBar.setHeight(20);
        topBar.moveTo(0, 0);
        bottomBar = new ListItem();
        bottomBar.setText(" ");
        bottomBar.setWidth(screenWidth);
        bottomBar.setHeight(20);
        // The bottom bar sits on the last 20 px; on a 320-px screen it starts at y 300.
        bottomBar.moveTo(0, screenHeight - 20);
        backdropLayer = new MenuItem2();
        backdropLayer.setAlignment(0);
        ambientPanel = new MenuItem2();
        ambientPanel.setAlignment(1);
        actionBar = new ActionBubble();
        actionBar.setWidth(screenWidth);
        setLineHeights();
        // For a 240x320 screen, the message box is at (10, 80) with size 220x160, and the input
        // box is at (2, 106) with size 236x106.
        messageX = 10;
        messageWidth = screenWidth - 20;
        messageY = screenHeight / 4;
        messageHeight = screenHeight / 2;
        inputX = 2;
        inputY = screenHeight / 3;
        inputWidth = screenWidth - 4;
        inputHeight = screenHeight / 3;
        networkClient = DeviceProfile.createForDevice();
        fileSender = PlatformBridge.loadImplementation();
        itemList = new Vector();
        noticeLines = new Vector();
        galleryEntries = new Vector();
        ScreenActions.updateDateStrings(false, false);
        // The bars and soft-key layers must exist before this call, which places the start menu by
        // their heights and sets their presets.
        showStartMenu();
        pollTimer = new Timer();
        // The first poll runs 1 s after construction and then every second.
        pollTimer.schedule(new PollTask(), 1000L, 1000L);
    }

    /** Sets every size field from the canvas size. */
    private static void setSizes(int width, int height) {
        screenWidth = width;
        canvasWidth = width;
        viewWidth = width;
        barWidth = width;
        listWidth = width;
        screenRight = width - 1;
        screenHeight = height;
        screenHeight2 = height;
        canvasHeight = height;
        fullHeight = height;
        contentHeight = height;
        layoutHeight = height;
    }

    /** Loads the images and sprites of the screens; a missing file leaves its field null. */
    private static void loadImages() {
        defaultAvatar = image("/avatar.png");
        defaultAvatarRef = defaultAvatar;
        avatarFallback = image("/avatar_none.png");
        altAvatar = image("/avatar_alt.png");
        ownAvatar = defaultAvatar;
        placeholderImage = image("/photo_wait.png");
        backgroundTile = image("/bg.png");
        badgeIcon = image("/badge.png");
        blankIcon = image("/blank.png");
        blockBoardIcon = image("/block.png");
        clockIcon = image("/clock.png");
        arrowOffIcon = image("/arrow_off.png");
        defaultIcon = image("/female.png");
        maleIcon = image("/male.png");
        emptyIcon = image("/blank.png");
        encounterIcon = image("/encounter.png");
        fallbackIcon = image("/reaction.png");
        friendsOffIcon = image("/friends_off.png");
        friendsOnIcon = image("/friends_on.png");
        gotoIcon = image("/goto.png");
        iconRating = image("/rating.png");
        imgChIcon = image("/chat.png");
        intersectIcon = image("/near.png");
        leadingIcon = image("/lead.png");
        trailingIcon = image("/trail.png");
        mailErrorIcon = image("/mail_err.png");
        mailsHistoryIcon = image("/mail_hist.png");
        minusIcon = image("/minus.png");
        nearLargeIcon = image("/near_large.png");
        noteIcon = image("/note.png");
        profileIcon = image("/profile.png");
        rStiIcon = image("/rock.png");
        wStiIcon = image("/suck.png");
        sliderKnob = image("/knob.png");
        smsIcon = image("/sms.png");
        starIcon = image("/star.png");
        thumbIcon = image("/thumb_down.png");
        thumbUpIcon = image("/thumb_up.png");
        tr2Icon = image("/corner.png");
        userPhotoIcon = image("/photo.png");
        Image phone = image("/phone.png");
        // Index 0 repeats the phone picture, so the array index is the type id 1-5 and a type of 0
        // still draws a picture.
        icons = new Image[] {phone, phone, image("/smart.png"), image("/comp.png"), image("/winmob.png"),
            image("/notebook.png")};
        arrowSprite = sprite("/arrow.png", 1);
        checkSprite = sprite("/check.png", 2);
        // Two Sprite objects share one image, so each keeps its own current frame.
        checkOffSprite = sprite("/check.png", 2);
        radioSprite = sprite("/radio.png", 2);
        radioOffSprite = sprite("/radio.png", 2);
    }

    /**
     * Heights that depend on the font (known once FontManager has set centerY2): the second row
     * line with its icon, and the shift that centres the near icon on a text line.
     */
    private static void setLineHeights() {
        rowTextHeight = Font.getDefaultFont().getHeight();
        // Without the near icon these heights stay 0.
        if (nearLargeIcon != null) {
            rowIconHeight = nearLargeIcon.getHeight();
            shiftLimit = nearLargeIcon.getHeight();
            // The icon is centred on a line: centerY2 30 and an icon 20 px high give a shift of 5.
            // A taller icon gives a negative shift.
            shiftAmount = (centerY2 - shiftLimit) / 2;
        }
    }

    private static Image image(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** A sprite of the given number of equal frames side by side. */
    private static Sprite sprite(String path, int frames) {
        Image img = image(path);
        if (img == null) {
            return null;
        }
        // The frame width is the image width divided by frames; for example, a 32-px wide image
        // with 2 frames gives 16-px frames. The Sprite constructor throws IllegalArgumentException
        // when the width is not a whole multiple, and it is not caught here.
        return new Sprite(img, img.getWidth() / frames, img.getHeight());
    }

    /**
     * Creates the four notification players again (the camera releases them).
     */
    public static void loadSounds() {
        messagePlayer = player("/message.wav");
        encounterPlayer = player("/encounter.wav");
        eventPlayer = player("/event.wav");
        boardPlayer = player("/board.wav");
    }

    private static Player player(String path) {
        try {
            // A missing resource gives null. Any failure while creating or preparing a player also
            // gives null, so callers must allow a null player.
            InputStream in = GameScreen.class.getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            Player p = Manager.createPlayer(in, "audio/x-wav");
            // The player is realized and prefetched here, so a notification can start without the
            // setup delay.
            p.realize();
            p.prefetch();
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows the start menu (screen 1): register, login, remind password, about. */
    private static void showStartMenu() {
        mainMenu = new MenuList();
        mainMenu.setItems(new String[] {StringTable.getString(146), StringTable.getString(152),
            StringTable.getString(153), StringTable.getString(127)});
        // The menu starts below the top bar and the tab row. With 20-px bars and a 16-px row on a
        // 320-px screen, it starts at y 36 and is 264 px high.
        mainMenu.setOrigin(0, topBar.getHeight() + bgOffset);
        mainMenu.setBounds(screenWidth, screenHeight - topBar.getHeight() - bgOffset - bottomBar.getHeight());
        menuOpen = false;
        menuLevel = 0;
        tabsVisible = false;
        backdropLayer.setPresetA();
        backdropLayer.visible = true;
        ambientPanel.setPresetD();
        ambientPanel.visible = true;
        currentScreen = 1;
    }

    /* ------------------------------------------------------------------ paint thread */

    /** Wakes the paint thread so the current screen is drawn again. */
    public static void requestRepaint() {
        // The flag is set under the same lock the paint thread waits on. A request made while that
        // thread is busy drawing is therefore not lost; its next wait returns at once.
        synchronized (paintLock) {
            repaintNeeded = true;
            paintLock.notify();
        }
    }

    /** The paint loop: draws when woken, and every quarter second for animations. */
    public final void run() {
        // One frame per loop. The thread waits up to 250 ms unless a repaint was requested. It
        // clears the flag under the lock, then draws outside it, so a requestRepaint made during
        // drawing is kept for the next round.
        while (running) {
            synchronized (paintLock) {
                if (!repaintNeeded) {
                    try {
                        paintLock.wait(250L);
                    } catch (InterruptedException e) {
                    }
                }
                repaintNeeded = false;
            }
            pollAnswers();
            repaint();
            // serviceRepaints blocks until paint has run, so the loop never queues a second frame
            // before the first is drawn.
            serviceRepaints();
        }
    }

    /**
     * Shows a search answer once the reader has it: the rows collected in DataStore.searchResults
     * become the results list of screen 21.
     */
    private static void pollAnswers() {
        // The answer is shown only while screenMode is 25. Otherwise searchWaiting stays set, and
        // the answer is taken the next time screenMode becomes 25 (goBack sets it on the way to 21
        // or 22).
        if (MessageReaderThread.searchWaiting && screenMode == 25) {
            MessageReaderThread.searchWaiting = false;
            setSearchState(searchPageState);
            // The next page starts after the rows of this one (DateFormatter.loadPreviousPage).
            resultOffset += DataStore.searchResults.size();
            DateFormatter.showSearchResults("");
            endLoading();
        }
    }

    /** Starts the paint thread when the canvas is shown. */
    protected final void showNotify() {
        // Only one paint thread is started while running is set. After stopPaintThread clears it,
        // the next showNotify starts a new one.
        if (!running) {
            running = true;
            new Thread(this).start();
        }
        if (!started) {
            started = true;
            // Runs on its own thread because loginSaved may sleep for up to 30 s. The started flag
            // makes this happen once per canvas, not on every showNotify.
            new Thread() {
                public void run() {
                    ContactCache.loadRecords(ImageCache.load("_cnlist"));
                    loginSaved();
                }
            }.start();
        }
        requestRepaint();
    }

    /**
     * With Autologin on, DataStore keeps "cell|password" under "_login": the app logs in with it
     * once the guest session for the country list has ended.
     */
    private static void loginSaved() {
        String saved = ImageCache.load("_login");
        int bar;
        // bar is assigned only when saved is not null. Only the first '|' splits the value, so
        // "5550100|a|b" gives cell "5550100" and password "a|b". A cell number can never contain
        // '|'.
        if (saved == null || (bar = saved.indexOf('|')) < 0) {
            return;
        }
        // Waits while the guest session for the country list is still open: 150 rounds of 200 ms,
        // so at most 30 s. After that the saved login goes out even if the guest session has not
        // ended.
        for (int i = 0; DataStore.guestSession && i < 150; i++) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
            }
        }
        TextAndMediaUtil.autoLoginEnabled = true;
        phoneNumber = saved.substring(0, bar);
        savedPassword = saved.substring(bar + 1);
        startSession(1, phoneNumber, savedPassword, "");
    }

    /** Stops the paint thread (the MIDlet is paused). */
    public static void stopPaintThread() {
        running = false;
        requestRepaint();
    }

    /**
     * Back from a form: the drag offsets return to the given value and the screen is drawn again.
     */
    public static void resetDragOffsets(int index) {
        dragOffsetX = index;
        dragOffsetY = index;
        requestRepaint();
    }

    /** Shows the loading message until the answer arrives. */
    public static void startLoading() {
        loading = true;
        requestRepaint();
    }

    /** Shows the given text as the loading message. */
    public static void showLoading(String text) {
        DateFormatter.showPlainMessage(text, 0);
    }

    /** Ends the loading state: the screen that was built for the answer is shown. */
    public static void endLoading() {
        // The dialog is dropped only when it was a loading message; a dialog shown without
        // startLoading stays up.
        if (loading) {
            loading = false;
            messageDialog = null;
        }
        requestRepaint();
    }

    /** Redraws the home panel after a tap moved its focus. */
    public final void refreshPanel() {
        updatePanelFocus();
        requestRepaint();
    }

    /** Keeps the home status line in step with the panel focus. */
    public static void updatePanelFocus() {
        if (statusButton != null) {
            statusButton.setText(statusValue);
        }
    }

    /* ------------------------------------------------------------------ paint */

    /** Paints the current screen, its bars, the dialogs and the open menus. */
    protected final void paint(Graphics g) {
        // A RuntimeException ends the drawing of this frame only; the next frame is drawn from the
        // start again.
        try {
            paintScreen(g);
        } catch (RuntimeException e) {
        }
    }

    private static void paintScreen(Graphics g) {
        // The clip is reset to the whole screen, since paint may be handed a smaller clip.
        g.setClip(0, 0, screenWidth, screenHeight);
        ScreenActions.paintBackground(g, true);
        MenuList2 list = currentList();
        // activeScreen follows the list drawn in each frame.
        activeScreen = list;
        switch (currentScreen) {
        case 1:
            mainMenu.paint(g);
            break;
        case 2:
            placeholderList.paint(g);
            break;
        case 24:
            if (homePanel != null) {
                homePanel.paint(g);
            }
            break;
        case 50:
        case 54:
            if (backgroundImage != null) {
                g.drawImage(backgroundImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            Dialog.drawText(g, composeTitle, 4, topBar.getHeight(), textFont(), true);
            break;
        case 61:
        case 64:
            paintGallery(g);
            break;
        case 3:
            Dialog.drawText(g, ContactCache.aboutIntroText + ContactCache.aboutIntroTail, 4, topBar.getHeight() + 4,
                textFont(), true);
            break;
        case 31:
        case 32:
            // The question is drawn only while no dialog is up; a dialog is painted later, on top.
            if (messageDialog == null) {
                Dialog.drawText(g, composeTitle, 10, screenHeight / 3, textFont(), true);
            }
            break;
        default:
            if (list != null) {
                list.paint(g);
                if (hasBubble()) {
                    followSelection(list);
                    actionBar.paint(g);
                }
            }
            break;
        }
        // The confirm screens keep their tab row hidden.
        if (tabsVisible && currentScreen != 31 && currentScreen != 32) {
            paintTabs(g);
        }
        if (focusDisabled) {
            // The int and the text are joined as a string; for example, 1500 and " B" show "1500
            // B".
            topBar.setText(statusCode + statusText);
        }
        topBar.paint(g);
        bottomBar.paint(g);
        backdropLayer.paint(g);
        ambientPanel.paint(g);
        if (messageDialog != null) {
            messageDialog.paint(g);
        }
        if (DateFormatter.shownDialog != null) {
            DateFormatter.shownDialog.paint(g);
        }
        // The soft-key layers are painted again after the menus, so the keys stay visible above an
        // open menu. The popup comes last and is topmost.
        if (menuOpen && mainMenu != null) {
            ScreenActions.paintMenus(g);
            backdropLayer.paint(g);
            ambientPanel.paint(g);
        }
        if (popup != null) {
            ScreenActions.paintOverlay(g);
        }
    }

    /** The font of the texts the canvas draws itself (about, confirm question), in black. */
    private static FontManager textFont() {
        if (font == null) {
            font = FontManager.create();
        }
        // The colour is set on every call, since the same font object is returned each time.
        font.setColor(0);
        return font;
    }

    /** True on the list screens that show the per-person action bar. */
    private static boolean hasBubble() {
        return currentScreen != 3 && currentScreen != 5 && currentScreen != 8 && currentScreen != 9
            && currentScreen != 46 && currentScreen != 49 && currentScreen != 52 && currentScreen != 53
            && currentScreen != 60 && currentScreen != 22 && currentScreen != 33
            && !(currentScreen == 21 && DataStore.searchResults.size() == 0)
            && !(currentScreen == 17 && friendList.selectedType() <= 0);
    }

    /**
     * On the lists of people, events, messages, gifts, posts and notes the action bar acts on the
     * selected row: it takes that row's name ("" on an empty list) and its mode (the row's
     * itemType), as the list builders set them for the row they select first; a new mode starts
     * at its default action.
     */
    private static void followSelection(MenuList2 list) {
        int screen = currentScreen;
        String name = list.activeIndex() >= 0 ? list.selectedSecondary() : "";
        // A row with a positive type sets the mode; otherwise the bar keeps its current mode.
        int type = list.selectedType() > 0 ? list.selectedType() : actionBar.getMode();
        // an empty tab, or the tab row, has no row to act on: no bar (mode 12) until a row is selected
        if (isTabbed(screen) && list.activeIndex() < 0) {
            type = 12;
        }
        if ((screen == 14 || screen == 15 || screen == 17 || screen == 18 || screen == 21 || screen == 25
                || screen == 26 || screen == 65 || screen == 67)
                && (actionBar.visible || actionBar.getMode() == 12)
                && actionBar.getMode() != -1 && name != null) {
            actionBar.targetName = name;
            // The second argument is true only when the mode changes, which starts the new mode at
            // its default action.
            actionBar.setOptions(type, type != actionBar.getMode(), "");
        }
    }

    /** The list the current screen shows, or null. */
    private static MenuList2 currentList() {
        switch (currentScreen) {
        case 18:
            return chatMenu;
        case 19:
        case 20:
            return itemMenu;
        case 5:
            return subPage;
        case 8:
        case 9:
            return formList;
        case 14:
            // Tab 0 shows listMenuA, tab 1 listMenuB, and any other tab the birthdays.
            return activeTab == 0 ? listMenuA : activeTab == 1 ? listMenuB : birthdayList;
        case 15:
            return menuScreen;
        case 17:
            return friendList;
        case 21:
            return searchResults;
        case 22:
            return filterForm;
        case 33:
            return smileyList;
        case 25:
            if (activeTab == 0) {
                return activeMenu2;
            }
            return currentListKind() == friendsKind ? contactList : visitorList;
        case 26:
            return activeMenu;
        case 42:
        case 46:
        case 51:
            return profileList;
        case 49:
            return settingsList;
        case 52:
            return ratingList;
        case 53:
            return noteView;
        case 60:
            return giftList;
        case 65:
            return ownGallery;
        case 66:
            return commentList;
        case 67:
            return notesList;
        case 69:
            return historyList;
        default:
            return null;
        }
    }

    /** Paints the tab row of screens 8/9, 14, 15, 25 and 26 with the labels DateFormatter sets. */
    private static void paintTabs(Graphics g) {
        if (currentScreen == 8 || currentScreen == 9) {
            DateFormatter.setBackKeyLabels();
        } else if (currentScreen == 14) {
            DateFormatter.updateKeyLabels();
        } else {
            DateFormatter.updateSoftKeys();
        }
        // With no tab count set, two tabs are drawn. labels has three entries, so tabCount must
        // not exceed 3.
        int count = tabCount > 0 ? tabCount : 2;
        String[] labels = {softKeyLabel, keymapLabel, menuLabel};
        // Each tab is the screen width divided by the count; 240 px and 3 tabs give 80 px each,
        // and boxes 1 px narrower leave a gap between them.
        int width = screenWidth / count;
        int top = topBar.getHeight();
        for (int i = 0; i < count; i++) {
            int color = i == activeTab ? 0xFFC58E : 0x479968;
            // The tab boxes are as high as the header row (bgOffset) below the top bar.
            BoxPainter.fillBox(g, color, i * width, top, width - 1, bgOffset);
            g.setColor(i == activeTab ? 0x000000 : 0xFFFFFF);
            // A null label is drawn as an empty string.
            g.drawString(labels[i] == null ? "" : labels[i], i * width + width / 2, top,
                Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** Paints the picture grid of screens 61 (gifts) and 64 (photos); galleryState[2] is the focus. */
    private static void paintGallery(Graphics g) {
        if (galleryImages == null) {
            return;
        }
        // 240 px and 52-px cells give 4 columns; the 32 px left over on the right stay empty.
        int columns = screenWidth / CELL;
        int top = topBar.getHeight() + 4;
        g.setFont(Font.getDefaultFont());
        g.setColor(0x000000);
        g.drawString(galleryTitle, 2, top, Graphics.TOP | Graphics.LEFT);
        top += Font.getDefaultFont().getHeight() + 2;
        for (int i = 0; i < galleryImages.length; i++) {
            // Cells fill row by row; with 4 columns, cell 5 is at column 1 of row 1.
            int x = (i % columns) * CELL;
            int y = top + (i / columns) * CELL;
            if (galleryImages[i] != null) {
                g.drawImage(galleryImages[i], x + CELL / 2, y + CELL / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (i == galleryState[2]) {
                // The focus frame is inset 1 px inside its cell.
                BoxPainter.drawOutline(g, 0xFF830E, x + 1, y + 1, CELL - 2, CELL - 2);
            }
        }
    }

    /** Fills a rectangle in one colour. */
    public static void fillRectColor(Graphics g, int x, int y, int width, int height, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /** Rotation on a touch phone lays the home panel out again. */
    protected final void sizeChanged(int width, int height) {
        // Every size field follows the new canvas size before the home panel is laid out again.
        setSizes(width, height);
        TextAndMediaUtil.setDevice(this);
        if (currentScreen == 24 && homePanel != null) {
            ScreenActions.relayoutHomePanel(true);
        }
        requestRepaint();
    }

    /* ------------------------------------------------------------------ keys */

    /**
     * Routes a key to the open menu, the dialog or the current screen: -6 is the left soft key,
     * -7 the right one; taps on the soft keys and menus arrive here too.
     */
    public final void keyPressed(int keyCode) {
        int action = 0;
        try {
            // getGameAction throws IllegalArgumentException for a code that is not a key; such
            // keys go on with action 0.
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
        }
        // The soft keys are forced to action 0, so -6 or -7 never also counts as FIRE or an arrow
        // on a device that maps them to game actions.
        if (keyCode == -6 || keyCode == -7) {
            action = 0;
        }
        // Order of routing: the open menu first, then a message dialog, then the confirm screens,
        // then the screen itself. On 31 and 32 the dialog holds the question, so confirmKey gets
        // the keys rather than dialogKey.
        if (menuOpen) {
            menuKey(keyCode, action);
        } else if (messageDialog != null && currentScreen != 31 && currentScreen != 32) {
            dialogKey(keyCode, action);
        } else if (currentScreen == 31 || currentScreen == 32) {
            confirmKey(keyCode, action);
        } else {
            screenKey(keyCode, action);
        }
        requestRepaint();
    }

    /** Repeated keys scroll like single presses. */
    protected final void keyRepeated(int keyCode) {
        try {
            int action = getGameAction(keyCode);
            // Only UP and DOWN repeat; other held keys act once.
            if (action == UP || action == DOWN) {
                keyPressed(keyCode);
            }
        } catch (IllegalArgumentException e) {
        }
    }

    /** Keys of the main menu and its sub-menus; -6 and FIRE select, -7 goes back one level. */
    private static void menuKey(int keyCode, int action) {
        MenuList menu = openMenu();
        if (action == UP) {
            menu.moveUp();
        } else if (action == DOWN) {
            menu.moveDown();
        } else if (keyCode == -6 || action == FIRE || (action == RIGHT && menuLevel == 1)) {
            selectMenuItem(menu.getSelectedIndex());
        } else if (keyCode == -7 || action == LEFT) {
            // Back from a sub-menu returns to the main menu; Back from the main menu closes all
            // menus.
            if (menuLevel > 1) {
                menuLevel = 1;
                dropSubMenus();
            } else {
                closeSubMenus();
            }
        }
    }

    /** The menu of the current level. */
    private static MenuList openMenu() {
        switch (menuLevel) {
        case 2:
            return secondMenu;
        case 3:
            return thirdMenu;
        case 4:
            return fourthMenu;
        case 5:
            return fifthMenu;
        case 6:
            return sixthMenu;
        case 8:
            return eighthMenu;
        default:
            return mainMenu;
        }
    }

    /**
     * Runs a menu entry. On level 1 the entries are StringTable 164-173 (Gifts, People search,
     * My photo, My profile, Wallet, Downloads, Invite a friend, Help, Settings, Exit); the first
     * six open the sub-menus of levels 2, 3, 4, 5, 6 and 8.
     */
    private static void selectMenuItem(int index) {
        if (menuLevel == 1) {
            switch (index) {
            case 0:
                menuLevel = 2;
                ScreenBuilder.buildSecondMenu();
                return;
            case 1:
                menuLevel = 3;
                ScreenBuilder.buildThirdMenu();
                return;
            case 2:
                menuLevel = 4;
                ScreenBuilder.buildFourthMenu();
                return;
            case 3:
                menuLevel = 5;
                ScreenBuilder.buildFifthMenu();
                return;
            case 4:
                menuLevel = 6;
                ScreenBuilder.buildSixthMenu();
                return;
            case 5:
                menuLevel = 8;
                ScreenBuilder.buildEighthMenu();
                return;
            case 6:
                closeSubMenus();
                DateFormatter.sendAppInvite();
                return;
            case 7:
                closeSubMenus();
                backdropLayer.setPresetC();
                ambientPanel.visible = false;
                currentScreen = 3;
                return;
            case 8:
                closeSubMenus();
                // The Autologin radio rows are built by initLayout from autoLoginChoice, so it is
                // taken from the current flag first.
                autoLoginChoice = TextAndMediaUtil.autoLoginEnabled ? 1 : 0;
                DateFormatter.initLayout();
                backdropLayer.setPresetG();
                ambientPanel.setPresetJ();
                ambientPanel.visible = true;
                currentScreen = 49;
                return;
            default:
                closeSubMenus();
                appStart.requestExit();
                return;
            }
        }
        // The level is kept before closeSubMenus sets menuLevel to 0, since runSubMenuItem needs
        // it.
        int level = menuLevel;
        closeSubMenus();
        runSubMenuItem(level, index);
    }

    /**
     * Runs an entry of a sub-menu. The entries, in the order ScreenBuilder builds them: level 2
     * all gifts / my gifts; level 3 search online / by interests / by nick / by contacts
     * (StringTable 187-190); level 4 take a picture / upload a file (174-175); level 5 change /
     * view my profile (177-178); level 6 wallet: balance, the croco packs (179-181); level
     * 8 downloads (420-424, WAP links 425-429).
     */
    private static void runSubMenuItem(int level, int index) {
        if (level == 2) {
            if (index == 0) {
                giftMessage = "";
                ScreenBuilder.openChat();
            } else {
                // My gifts: the own gallery (65), which returns to home, not to a profile view.
                textStore = getUserId();
                profileList = null;
                backdropLayer.setPresetC();
                ambientPanel.visible = false;
                ScreenActions.setLastMessage(ContactCache.myGiftsLabel);
                ScreenActions.openGallery();
            }
        } else if (level == 3) {
            // The search type follows the entry: online 2, interests 3, nick 4, contacts 5. Only
            // the online search starts with its online option ticked.
            searchType = index + 2;
            screenMode = 25;
            optionChecked = searchType == 2;
            ScreenBuilder.buildSearchForm();
        } else if (level == 4) {
            // The preview screens 50 and 54 go back to previousScreen when the picture is dropped.
            previousScreen = currentScreen;
            if (index == 0) {
                new CameraScreen(appStart).open();
            } else {
                PhotoUploadMenu files = new PhotoUploadMenu(appStart, 2);
                files.needsCleanup = true;
                files.showList();
            }
        } else if (level == 5) {
            if (index == 0) {
                tabsVisible = false;
                backdropLayer.setPresetC();
                ambientPanel.visible = false;
                ScreenBuilder.buildProfileEditor();
                currentScreen = 46;
            } else {
                openAvatarEditor();
            }
        } else if (level == 6 && index == 1) {
            DateFormatter.buyCrocos(customPriceANumber, customPriceAType, customPriceAAmountText, customPriceAName);
        } else if (level == 6 && index == 2) {
            DateFormatter.buyCrocos(customPriceBNumber, customPriceBType, customPriceBAmountText, customPriceBName);
        } else if (level == 8) {
            try {
                // Entry 0 opens StringTable 425, entry 4 opens 429. A refused or failed
                // platformRequest is ignored.
                appStart.platformRequest(StringTable.getString(425 + index));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes the main menu and every sub-menu; on the home screen the soft keys go back to
     * menu/exit.
     */
    public static void closeSubMenus() {
        menuOpen = false;
        menuLevel = 0;
        dropSubMenus();
        if (currentScreen == 24) {
            setSoftKeys();
        }
        requestRepaint();
    }

    /** Drops the sub-menus; the main menu keeps its place. */
    private static void dropSubMenus() {
        secondMenu = null;
        thirdMenu = null;
        fourthMenu = null;
        fifthMenu = null;
        sixthMenu = null;
        eighthMenu = null;
    }

    /** Opens the main menu from the home screen. */
    private static void openMainMenu() {
        // mainMenu is rebuilt each time. On screen 1 the same field holds the start menu, so the
        // main menu must not be reused from there.
        mainMenu = null;
        ScreenBuilder.buildMainMenu();
        menuLevel = 1;
        menuOpen = true;
        backdropLayer.setPresetA();
        backdropLayer.visible = true;
        ambientPanel.setPresetC();
        ambientPanel.visible = true;
    }

    /** A message dialog on top of a screen: any soft key or FIRE closes it, unless loading. */
    private static void dialogKey(int keyCode, int action) {
        if (action == UP || action == DOWN) {
            return;
        }
        // While a loading message (code 0) or dialog 16 is up, only a soft key closes it; FIRE and
        // other keys are ignored. Closing 16 also releases fileSender.
        if ((loading && dialogCode == 0) || dialogCode == 16) {
            if (keyCode == -6 || keyCode == -7) {
                loading = false;
                messageDialog = null;
                if (dialogCode == 16) {
                    fileSender.release();
                }
            }
            return;
        }
        messageDialog = null;
        // Code 14 is cleared when its dialog closes. Other codes stay set for the screen that
        // follows.
        if (dialogCode == 14) {
            dialogCode = 0;
        }
    }

    /**
     * The confirm screens: on 31 the right soft key (or FIRE) is "yes", the left one "no"; 32
     * confirms removing a friend. Both return to the screen they came from.
     */
    private static void confirmKey(int keyCode, int action) {
        // On the confirm screens the right soft key or FIRE means yes and the left soft key means
        // no. Every other key is ignored and the question stays.
        boolean yes = keyCode == -7 || action == FIRE;
        boolean no = keyCode == -6;
        if (!yes && !no) {
            return;
        }
        // dialogCode and the return screen are read before they are cleared, because confirmed and
        // returnTo still need them. pendingPage, when set, wins over dialogReturnScreen.
        int code = dialogCode;
        int target = currentScreen == 32 ? backScreenId : (pendingPage != 0 ? pendingPage : dialogReturnScreen);
        messageDialog = null;
        dialogCode = 0;
        if (yes) {
            confirmed(code);
        }
        pendingPage = 0;
        // confirmed may already have moved to another screen (the SMS, board or gift forms). Only
        // when the confirm screen is still current does the app return to the saved screen.
        if (currentScreen == 31 || currentScreen == 32) {
            returnTo(target);
        }
    }

    /**
     * What "yes" does on the confirm screen: the exit question (13) shuts down; buy offers 7, 8
     * and 9 go on to the SMS forms that pay for the post, SMS or gift; a vote, friendship,
     * deletion or block is sent as a request.
     */
    private static void confirmed(int code) {
        int action = actionBar.currentAction();
        if (code == 13) {
            // "Shutting down" is drawn at once and stays a second before the MIDlet ends.
            DateFormatter.showPlainMessage(StringTable.getString(432), 0);
            // The shutdown text is painted now on the calling thread, because the sleep below
            // holds that thread for the second before exit.
            instance.repaint();
            instance.serviceRepaints();
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
            exitApp();
        } else if (code == 7) {
            DateFormatter.queueBoardPost(null);
        } else if (code == 8) {
            DateFormatter.queueSms(null);
        } else if (code == 9) {
            DateFormatter.sendGift(null);
        } else if (code == 10 || code == 11) {
            DateFormatter.sendVote(code == 10);
        } else if (currentScreen == 32) {
            DataStore.sendRequest("91|22|" + getUserId() + "|" + textStore);
            DataStore.setPrimaryFlag(true);
        } else if (code == 0 && (action == 27 || action == 28)) {
            DataStore.sendRequest("54|" + getUserId() + "|" + textStore + "|" + (action == 27 ? "1" : "0"));
        } else if (code == 0 && (action == 5 || action == 17 || action == 29 || action == 30 || action == 34
                || action == 37 || action == 38)) {
            DataStore.sendRequest("91|" + action + "|" + getUserId() + "|" + (action == 29 ? labelD : textStore));
            if (action == 5) {
                DataStore.setPrimaryFlag(true);
                // on a friendship request row (bar 27/28) "be friend" confirms the request
                showLoading(defaultScreenId == 27 || defaultScreenId == 28
                    ? ContactCache.friendshipSendingPrefix + ContactCache.friendshipConfirmSuffix
                    : ContactCache.friendRequestText);
            } else if (action == 17) {
                // the answer shows the blacklist result (DataStore.handleStatusMessage)
                dialogState = 17;
                showLoading(ContactCache.addBlacklistPrefix + cachedName + ContactCache.addBlacklistSuffix);
            }
        }
    }

    /** Returns to a saved screen, or home when none was saved. */
    private static void returnTo(int screen) {
        // Zero, a negative id or a confirm screen cannot be returned to; such a target goes home
        // (24), or to the start menu (1) before login, when homePanel is null.
        if (screen <= 0 || screen == 31 || screen == 32) {
            screen = homePanel != null ? 24 : 1;
        }
        currentScreen = screen;
        setSoftKeys();
    }

    /**
     * Soft keys of the current screen: menu/exit at home, back on the other screens, and on the
     * board (18) "post" on the right (DateFormatter.checkBoardAccess).
     */
    static void setSoftKeys() {
        if (currentScreen == 24) {
            backdropLayer.setPresetH();
            ambientPanel.setPresetD();
            ambientPanel.visible = true;
            return;
        }
        if (currentScreen == 1) {
            backdropLayer.setPresetA();
            ambientPanel.setPresetD();
            ambientPanel.visible = true;
            return;
        }
        backdropLayer.setPresetC();
        backdropLayer.visible = true;
        // The right soft key is shown only on the board, where it posts.
        ambientPanel.visible = currentScreen == 18;
        if (ambientPanel.visible) {
            ambientPanel.setLabel("post");
        }
    }

    /** Leaves the current screen for the one it was opened from. */
    private static void goBack() {
        int screen;
        screenMode = 0;
        switch (currentScreen) {
        case 2:
        case 3:
        case 5:
        case 8:
        case 9:
            if (homePanel == null) {
                tabsVisible = false;
                showStartMenu();
                return;
            }
            screen = 24;
            break;
        case 19:
        case 20:
            screen = nextScreenId;
            break;
        case 42:
        case 43:
            screen = imageReturnScreen;
            break;
        case 61:
            screen = giftReturnScreen;
            break;
        case 64:
            screen = galleryBackScreen;
            break;
        case 65:
            screen = profileList != null ? galleryReturnScreen : 24;
            break;
        case 67:
        case 68:
            screen = returnMode;
            break;
        case 50:
        case 54:
            screen = previousScreen;
            break;
        case 21:
            screen = 22;
            break;
        default:
            screen = 24;
            break;
        }
        // A target equal to the current screen would leave Back without effect, so it goes home
        // instead.
        if (screen == currentScreen) {
            screen = 24;
        }
        // Returning to the search form or its results sets screenMode to 25 again, so a pending
        // answer can still be shown.
        if (screen == 21 || screen == 22) {
            screenMode = 25;
        }
        tabsVisible = isTabbed(screen);
        returnTo(screen);
    }

    /** True on the screens with a tab row: friends (14), events (15), nearby (25), messages (26). */
    private static boolean isTabbed(int screen) {
        return screen == 14 || screen == 15 || screen == 25 || screen == 26;
    }

    /** Keys of the current screen (no menu or dialog open). */
    private static void screenKey(int keyCode, int action) {
        int screen = currentScreen;
        if (screen == 1) {
            if (action == UP) {
                mainMenu.moveUp();
            } else if (action == DOWN) {
                mainMenu.moveDown();
            } else if (keyCode == -6 || action == FIRE) {
                ScreenActions.openMainMenuItem();
            } else if (keyCode == -7) {
                appStart.requestExit();
            }
            return;
        }
        if (screen == 24) {
            homeKey(keyCode, action);
            return;
        }
        // The left soft key is cancel or back. On 50, 54 and 33 it returns to the form the screen
        // came from instead of going back.
        if (keyCode == -6) {
            if (screen == 49) {
                restoreSettings();
            } else if (screen == 50 && CameraScreen.instance != null) {
                // No upload: back to the viewfinder for another picture, or to the file list.
                // (Without the camera, 50 is the photo of a profile: back to the profile.)
                CameraScreen.instance.showForm();
                return;
            } else if (screen == 54) {
                PhotoUploadMenu.instance.restoreScreen();
                return;
            } else if (screen == 33) {
                reopenEditor("");
                return;
            }
            goBack();
            return;
        }
        if (keyCode == -7) {
            if (screen == 49) {
                applySettings(true);
                goBack();
            } else if (screen == 18) {
                DateFormatter.checkBoardAccess();
            } else if (screen == 50 && CameraScreen.instance != null) {
                CameraScreen.instance.prepareUpload();
            } else if (screen == 54) {
                PhotoUploadMenu.instance.startUpload();
            } else if (homePanel == null) {
                // "hide" on the start screens (ScreenActions.openMainMenuItem): to the background.
                appStart.clearDisplay();
            }
            return;
        }
        if (screen == 61 || screen == 64) {
            galleryKey(action);
            return;
        }
        MenuList2 list = currentList();
        if (action == LEFT || action == RIGHT) {
            sideKey(screen, action, list);
            return;
        }
        if (list == null) {
            return;
        }
        // on a tabbed screen UP from the first row leaves the list for the tab row
        list.allowNone = isTabbed(screen);
        if (action == UP) {
            pageUp(screen, list);
        } else if (action == DOWN) {
            pageDown(screen, list);
        } else if (action == FIRE) {
            fire(screen, list);
        }
    }

    /** LEFT/RIGHT: tabs on the tabbed screens, the slider on 49, the action bar elsewhere. */
    private static void sideKey(int screen, int action, MenuList2 list) {
        int step = action == LEFT ? -1 : 1;
        if (screen == 49) {
            if (action == LEFT) {
                ScreenActions.decreaseSetting();
            } else {
                ScreenActions.increaseSetting();
            }
            applySliderChange();
            return;
        }
        if (screen == 8 || screen == 9) {
            switchTab(activeTab == 0 ? 1 : 0);
            return;
        }
        // With a row selected, LEFT/RIGHT move through the action bar. Tabs switch only when no
        // row is selected, that is, with the tab row in focus.
        if (hasBubble() && actionBar.visible && actionBar.getMode() != -1 && list != null
                && list.activeIndex() >= 0) {
            if (step < 0) {
                actionBar.selectPrevious();
            } else {
                actionBar.selectNext();
            }
            return;
        }
        if (isTabbed(screen)) {
            int count = screen == 14 ? friendsTabCount : 2;
            // The count is added before the modulo so a step of -1 never gives a negative index.
            // For example, with 3 tabs, LEFT from tab 0 gives (0 - 1 + 3) % 3 = 2.
            activeTab = (activeTab + step + count) % count;
            if (screen == 14) {
                ScreenActions.reloadActiveTab();
            } else if (screen == 26) {
                reloadTab(false, true);
            } else if (screen == 15) {
                DateFormatter.buildItemMenu();
            }
        }
    }

    /** FIRE on the list of the current screen runs the handler of that screen. */
    private static void fire(int screen, MenuList2 list) {
        // An empty search result shows only its message row, which acts on nobody; nor does a
        // Leaders row with nobody behind it ("How to win?", last week's winner when nobody won).
        if ((list.activeIndex() < 0 && screen != 66) || (screen == 21 && DataStore.searchResults.size() == 0)
                || (screen == 17 && list.selectedType() <= 0)) {
            return;
        }
        switch (screen) {
        case 5:
            if (list.activeIndex() == 1) {
                editText(3, StringTable.getString(143), phoneNumber);
            } else if (list.activeIndex() == 2) {
                submitRecovery();
            }
            return;
        case 8:
        case 9:
            formFire(screen, list);
            return;
        case 14:
            ScreenActions.handlePendingEvent();
            return;
        case 15:
            if (!ScreenActions.showMenuEventsForMenu()) {
                ScreenActions.handleIncomingEvent(list);
            }
            return;
        case 17:
            ScreenActions.handleFriendListEvent();
            return;
        case 25:
            if (activeTab == 0) {
                ScreenActions.handleCurrentEvent();
            } else if (currentListKind() == visitorsKind) {
                ScreenActions.handleVisitorEvent();
            } else {
                ScreenActions.handleIncomingEvent(contactList);
            }
            return;
        case 42:
            if (!ScreenActions.handleProfileAction()) {
                ScreenActions.handleSettingsEvent();
            }
            return;
        case 46:
            ScreenActions.openSettingsItem();
            return;
        case 22:
            searchFormFire(list);
            return;
        case 33:
            // Row 0 of the smiley list inserts SMILE_CODES[1]; entry 0 of that table has no row.
            reopenEditor(TextAndMediaUtil.SMILE_CODES[list.activeIndex() + 1]);
            return;
        case 49:
            toggleSetting(list.activeIndex());
            return;
        case 60:
            ScreenActions.openGiftList();
            return;
        case 66:
            ScreenActions.submitComment();
            return;
        default:
            if (!ScreenActions.handleReplyShortcut() && !ScreenActions.handleReportAction(list)) {
                ScreenActions.handleIncomingEvent(list);
            }
            return;
        }
    }

    /** Keys of the home screen: menu, exit, the panel buttons and '#' for the status. */
    private static void homeKey(int keyCode, int action) {
        if (keyCode == -6) {
            openMainMenu();
            return;
        }
        if (keyCode == -7) {
            if (canExit) {
                appStart.requestExit();
            }
            return;
        }
        // '#' is handled before the homePanel check, so the status box opens even before the panel
        // exists.
        if (keyCode == KEY_POUND) {
            editText(10, StringTable.getString(194), moodText);
            return;
        }
        if (homePanel == null) {
            return;
        }
        if (action == UP) {
            homePanel.moveUp();
        } else if (action == DOWN) {
            homePanel.moveDown();
        } else if (action == LEFT) {
            homePanel.moveLeft();
        } else if (action == RIGHT) {
            homePanel.moveRight();
        } else if (action == FIRE) {
            ScreenBuilder.activatePanelItem();
            return;
        }
        updatePanelFocus();
    }

    /** Keys of the picture grids: the arrows move the focus, FIRE opens the picture. */
    private static void galleryKey(int action) {
        // An empty grid ignores every key, including FIRE.
        if (galleryImages == null || galleryImages.length == 0) {
            return;
        }
        int columns = screenWidth / CELL;
        int index = galleryState[2];
        if (action == LEFT) {
            index--;
        } else if (action == RIGHT) {
            index++;
        } else if (action == UP) {
            index -= columns;
        } else if (action == DOWN) {
            index += columns;
        } else if (action == FIRE) {
            ScreenActions.openSelectedGalleryItem();
            return;
        }
        // A move that leaves the grid is ignored. For example, with 4 columns, UP from cell 2
        // would give -2 and is dropped; LEFT from the first column wraps to the end of the row
        // above.
        if (index >= 0 && index < galleryImages.length) {
            galleryState[2] = index;
        }
    }

    /** UP on a list: the paged lists load the rows above first. */
    private static void pageUp(int screen, MenuList2 list) {
        if (screen == 14 && activeTab != 1 && list.activeIndex() <= 0) {
            // Tab 2 (birthdays) pages with list mode 2; the other tabs use 1.
            listMode = activeTab == 2 ? 2 : 1;
            // a row put in front takes the selection; the tab row is above the list's first entry
            list.allowNone = !DateFormatter.showPreviousItem();
        } else if (screen == 67) {
            DateFormatter.moveSelectionUp();
            return;
        } else if (screen == 18) {
            DateFormatter.prependPrevious();
            return;
        } else if (screen == 26) {
            DateFormatter.handleRecentUp();
            return;
        } else if (screen == 21 && list.activeIndex() <= 0) {
            DateFormatter.loadPreviousPage();
        } else if (screen == 14 && list.activeIndex() <= 0) {
            list.allowNone = !DateFormatter.loadPreviousHistoryEntry();
        }
        // Scrolling comes after the load, so a row just put in front can take the selection.
        list.scrollUp();
    }

    /** DOWN on a list: the paged lists load the next rows at their end. */
    private static void pageDown(int screen, MenuList2 list) {
        // On an empty list, activeIndex -1 is not below size - 1 (also -1), so an empty list
        // counts as being at its end.
        boolean atEnd = list.activeIndex() >= list.size() - 1;
        if (screen == 14 && activeTab != 1 && atEnd) {
            listMode = activeTab == 2 ? 2 : 1;
            DateFormatter.loadNextPage(1);
        } else if (screen == 67) {
            DateFormatter.updateSelection();
            return;
        } else if (screen == 18) {
            DateFormatter.ensureCursorVisible();
            return;
        } else if (screen == 26) {
            DateFormatter.handleRecentDown();
            return;
        } else if (screen == 21 && atEnd && !TextAndMediaUtil.apFlag) {
            DateFormatter.handleMenuSelection(searchType);
        } else if (screen == 14 && atEnd) {
            DateFormatter.loadNextHistoryPage(1);
        }
        list.scrollDown();
    }

    /**
     * FIRE on the people search form (22): the row opens its picker or editor (the values come
     * back through the DateFormatter setters), "online" switches, "find" sends the search and
     * shows its first page on 21.
     */
    private static void searchFormFire(MenuList2 list) {
        // searchRows maps the selected row to what it edits. Any value outside 0-9 is the "find"
        // row.
        switch (searchRows[list.activeIndex()]) {
        case 0:
            new PhotoUploadMenu(appStart, 0).showList();
            break;
        case 1:
            new PhotoUploadMenu(appStart, 1).showList();
            break;
        case 2:
            new PhotoUploadMenu(appStart, 3).showList();
            break;
        case 3:
            InputForm city = new InputForm(appStart);
            city.setMode(12);
            city.lenient = true;
            city.setTitle(StringTable.getString(108));
            city.setText(filterValue);
            city.show();
            break;
        case 4:
            optionChecked = !optionChecked;
            list.setSelectedText(StringTable.getString(optionChecked ? 308 : 309));
            break;
        case 5:
            DateFormatter.showInputDialog(ContactCache.enterNicknameLabel + " " + ContactCache.nicknamePartLabel,
                "", 5, 25, false);
            break;
        case 6:
            DateFormatter.showInputDialog(ContactCache.enterInterestsLabel, DateFormatter.getSecondaryText(), 6, 25,
                false);
            break;
        case 7:
            DateFormatter.showDialog(ContactCache.mobileLabel, DateFormatter.getHintText(), 7, 14, true);
            break;
        case 8:
            DateFormatter.showDialog(ContactCache.icqUinPrefix, DateFormatter.getSubtitleText(), 8, 14, true);
            break;
        case 9:
            DateFormatter.showDialog(ContactCache.facebookIdPrefix, DateFormatter.getFooterText(), 9, 14, false);
            break;
        default:
            // The results list is dropped so that it is built anew from the answer. Screen 21 is
            // set before the request goes, so the answer finds it current.
            searchResults = null;
            currentScreen = 21;
            setSearchState(searchFormState);
            DateFormatter.handleMenuSelection(searchType);
            break;
        }
    }

    /* ------------------------------------------------------------------ start forms */

    /**
     * FIRE on the registration (9) or login (8) form opens the editor of the selected row or
     * sends the form. Rows of 9: 0 nick, 1 name, 2 gender, 3 surname, 4 birth date, 5 country,
     * 6 mobile, 7 password, 8 repeated password, 9 "Register". Rows of 8: 0 country, 1 mobile,
     * 2 password, 3 autologin, 4 "Login".
     */
    private static void formFire(int screen, MenuList2 list) {
        int row = list.activeIndex();
        if (screen == 8) {
            // Login rows are mapped onto the registration numbering so both forms share one
            // switch: 0→5 country, 1→6 mobile, 2→7 password, 3→10 autologin, 4→login.
            row = row == 0 ? 5 : row == 1 ? 6 : row == 2 ? 7 : row == 3 ? 10 : 11;
        }
        switch (row) {
        case 0:
            editText(0, StringTable.getString(39), nick);
            break;
        case 1:
            editText(5, StringTable.getString(95), firstName);
            break;
        case 2:
            new PhotoUploadMenu(appStart, 5).showList();
            break;
        case 3:
            editText(6, StringTable.getString(96), lastName);
            break;
        case 4:
            InputForm date = new InputForm(appStart);
            date.setMode(7);
            date.setTitle(StringTable.getString(162));
            date.show();
            break;
        case 5:
            new PhotoUploadMenu(appStart, 6).showList();
            break;
        case 6:
            editText(3, StringTable.getString(143), phoneNumber);
            break;
        case 7:
            // The password boxes always open empty.
            editText(1, StringTable.getString(31), "");
            break;
        case 8:
            editText(2, StringTable.getString(32), "");
            break;
        case 9:
            submitRegistration();
            break;
        case 10:
            TextAndMediaUtil.autoLoginEnabled = !TextAndMediaUtil.autoLoginEnabled;
            list.setSelectedText(StringTable.getString(TextAndMediaUtil.autoLoginEnabled ? 308 : 309));
            break;
        default:
            submitLogin();
            break;
        }
    }

    /** Opens a text editor of the given InputForm mode. */
    static void editText(int mode, String title, String text) {
        InputForm form = new InputForm(appStart);
        form.setMode(mode);
        form.setTitle(title);
        form.setText(text);
        form.show();
    }

    /**
     * Sends the login line (type 1) with the mobile number and password of the form, once the
     * number has the country's digits.
     */
    private static void submitLogin() {
        if (phoneNumber.length() == 0) {
            DateFormatter.showPlainMessage(StringTable.getString(482), 0);
            return;
        }
        // The number must have at least the digit count of the chosen country.
        if (phoneNumber.length() < DateFormatter.getMinPhoneDigits()) {
            DateFormatter.showPlainMessage(StringTable.getString(484), 0);
            return;
        }
        startSession(1, phoneNumber, savedPassword, "");
    }

    /** Sends the registration line (type 2) when every field is filled and the mobile is long enough. */
    private static void submitRegistration() {
        if (country.length() == 0) {
            DateFormatter.showPlainMessage(StringTable.getString(483), 0);
            return;
        }
        if (nick.length() == 0 || firstName.length() == 0 || lastName.length() == 0 || birthDate == null
                || phoneNumber.length() == 0 || savedPassword.length() == 0 || !savedPassword.equals(newPassword)) {
            DateFormatter.showPlainMessage(StringTable.getString(481), 0);
            return;
        }
        if (phoneNumber.length() < DateFormatter.getMinPhoneDigits()) {
            DateFormatter.showPlainMessage(StringTable.getString(484), 0);
            return;
        }
        // genderIndex 0 sends "m", any other value "f". The fields are joined as they were typed,
        // for example "&nick=ann&name=Ann&surname=Lee&sex=f&birth=...&country=...".
        startSession(2, phoneNumber, savedPassword, "&nick=" + nick + "&name=" + firstName + "&surname=" + lastName
            + "&sex=" + (genderIndex == 0 ? "m" : "f") + "&birth=" + ScreenBuilder.dateText(birthDate)
            + "&country=" + country);
    }

    /** Sends the password recovery line (type 3) for the mobile number of the form. */
    private static void submitRecovery() {
        if (phoneNumber.length() == 0) {
            DateFormatter.showPlainMessage(StringTable.getString(482), 0);
            return;
        }
        startSession(3, phoneNumber, "", "");
    }

    /**
     * Connects and hands the login line to DataStore (the login type, cell, pass and the
     * registration fields); the answer "1|"/"2|" goes to DataStore.handleLogin.
     */
    private static void startSession(int type, String cell, String pass, String extra) {
        int result;
        try {
            // Connector.open throws SecurityException when network access is refused. It reaches
            // here from connectToServer and shows StringTable 475.
            result = connectToServer(false);
        } catch (SecurityException e) {
            ScreenBuilder.showTextBox(StringTable.getString(475));
            return;
        }
        if (result != 0) {
            ScreenBuilder.showTextBox(StringTable.getString(487));
            return;
        }
        // The login id and the DataStore fields are set before queueLogin, which builds the login
        // line from them.
        setLoginId(cell);
        DataStore.loginType = type;
        DataStore.loginExtra = extra;
        DataStore.setLoginPassword(pass);
        // Loading shows before the line goes: a fast answer then replaces it, never the reverse.
        showLoading(TextAndMediaUtil.loadingText);
        startLoading();
        DataStore.queueLogin(true);
    }

    /* ------------------------------------------------------------------ settings (screen 49) */

    /** FIRE on a settings row switches it; the option rows 1-4 are one radio group. */
    private static void toggleSetting(int row) {
        // The four scanner rows form one radio group: the row selected sets scannerMode 0-3, and
        // every row's radio is redrawn so exactly one is on.
        if (row >= scannerModeIndex && row < scannerModeIndex + 4) {
            scannerMode = row - scannerModeIndex;
            for (int i = 0; i < 4; i++) {
                boolean on = i == scannerMode;
                settingsList.setSpriteAt(on ? radioSprite : radioOffSprite, scannerModeIndex + i, on ? 1 : 0);
            }
            return;
        }
        boolean on;
        if (row == statusEventsIndex) {
            on = statusEventsOn = !statusEventsOn;
        } else if (row == friendshipEventsIndex) {
            on = friendshipEventsOn = !friendshipEventsOn;
        } else if (row == pictureEventsIndex) {
            on = pictureEventsOn = !pictureEventsOn;
        } else if (row == soundToggleIndex) {
            on = messageSoundOn = !messageSoundOn;
        } else if (row == soundToggleIndex + 1) {
            on = eventSoundOn = !eventSoundOn;
        } else if (row == soundToggleIndex + 2) {
            on = encounterSoundOn = !encounterSoundOn;
        } else if (row == boardSoundIndex) {
            on = boardSoundOn = !boardSoundOn;
        } else if (row == vibrationIndex) {
            // The vibration state lives in MessageReaderThread, so toggling it acts at once, not
            // only when applySettings runs.
            on = !MessageReaderThread.isVibrationOn();
            MessageReaderThread.setVibrationOn(on);
        } else if (row == loadPicsIndex) {
            on = loadPicsOn = !loadPicsOn;
        } else if (row == loadAvatarsIndex) {
            on = loadAvatarsOn = !loadAvatarsOn;
        } else if (row == blurIndex) {
            on = blurOn = !blurOn;
        } else if (row == autoLoginIndex || row == autoLoginIndex + 1) {
            // Autologin is a radio pair: "yes" (autoLoginChoice 1) above "no" (0), as initLayout draws it.
            autoLoginChoice = autoLoginIndex + 1 - row;
            settingsList.setSpriteAt(autoLoginChoice == 1 ? radioSprite : radioOffSprite, autoLoginIndex, autoLoginChoice);
            settingsList.setSpriteAt(autoLoginChoice == 0 ? radioSprite : radioOffSprite, autoLoginIndex + 1, 1 - autoLoginChoice);
            return;
        } else {
            return;
        }
        // Every check row uses the same two sprites; frame 1 is drawn for on and 0 for off.
        settingsList.setSpriteAt(on ? checkSprite : checkOffSprite, row, on ? 1 : 0);
    }

    /** The volume of the notification players follows the slider row of the settings. */
    public static void applySliderChange() {
        // The level is volumeLevel scaled to VolumeControl's 0-100 range; for example 7 of
        // sliderMax 10 gives 70. A sliderMax of 0 or less divides by 1 instead.
        Player[] players = {encounterPlayer, messagePlayer, eventPlayer, boardPlayer};
        for (int i = 0; i < players.length; i++) {
            // Each player has its own try, so a missing player (null) or one without a
            // VolumeControl does not stop the others.
            try {
                ((VolumeControl) players[i].getControl("VolumeControl"))
                    .setLevel(volumeLevel * 100 / (sliderMax > 0 ? sliderMax : 1));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Applies the settings to the scanner, event filters, sounds and photos; with send, each one
     * is also stored on the server ("81|uid|name|value", sent back as "81|name|value" lines), and
     * Autologin becomes the phone's saved login (DataStore.saveLogin), the one state the row shows.
     */
    private static void applySettings(boolean send) {
        // Scanner mode 3 turns RefreshTask off. A mode beyond presetDelays keeps the delay that
        // was set before.
        RefreshTask.setEnabled(scannerMode != 3);
        if (scannerMode < RefreshTask.presetDelays.length) {
            RefreshTask.baseDelay = RefreshTask.presetDelays[scannerMode];
        }
        MessageReaderThread.setAllowTypeOne(statusEventsOn);
        MessageReaderThread.setAllowTypeTwo(friendshipEventsOn);
        MessageReaderThread.setAllowTypeFour(pictureEventsOn);
        MessageReaderThread.soundEnabled0 = messageSoundOn;
        MessageReaderThread.soundEnabled2 = eventSoundOn;
        MessageReaderThread.soundEnabled1 = encounterSoundOn;
        MessageReaderThread.soundEnabled3 = boardSoundOn;
        ActionBubble.setShowPhotos(loadPicsOn);
        applySliderChange();
        // Settings are stored on the server only with a user id, that is, after login.
        if (send && getUserId().length() > 0) {
            // The flag is set before saveLogin, which stores or drops the saved login according to
            // it.
            TextAndMediaUtil.autoLoginEnabled = autoLoginChoice == 1;
            DataStore.saveLogin();
            // names and values are parallel: entry i of one is sent with entry i of the other.
            // Both must keep the same length and order, and the names must match those
            // applySetting reads.
            String[] names = {"scan", "events1", "events2", "events4", "sound0", "sound2", "sound1", "sound3",
                "volume", "vibra", "pics", "avatars", "board", "autologin"};
            String[] values = {String.valueOf(scannerMode), flag(statusEventsOn), flag(friendshipEventsOn), flag(pictureEventsOn),
                flag(messageSoundOn), flag(eventSoundOn), flag(encounterSoundOn), flag(boardSoundOn), String.valueOf(volumeLevel),
                flag(MessageReaderThread.isVibrationOn()), flag(loadPicsOn), flag(loadAvatarsOn), flag(blurOn),
                String.valueOf(autoLoginChoice)};
            for (int i = 0; i < names.length; i++) {
                DataStore.sendRequest("81|" + getUserId() + "|" + names[i] + "|" + values[i]);
            }
        }
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    /** Cancel on the settings screen: the values from before it opened come back. */
    private static void restoreSettings() {
        // Volume and vibration act while the screen is edited, so they are put back directly and
        // the volume is pushed to the players again. The other values only take effect through
        // applySettings.
        scannerMode = savedScannerMode;
        messageSoundOn = savedMessageSoundOn;
        encounterSoundOn = savedEncounterSoundOn;
        eventSoundOn = savedEventSoundOn;
        boardSoundOn = savedBoardSoundOn;
        autoLoginChoice = savedAutoLoginChoice;
        volumeLevel = savedVolumeLevel;
        MessageReaderThread.setVibrationOn(savedVibrationOn);
        statusEventsOn = savedStatusEventsOn;
        friendshipEventsOn = savedFriendshipEventsOn;
        pictureEventsOn = savedPictureEventsOn;
        loadPicsOn = savedLoadPicsOn;
        loadAvatarsOn = savedLoadAvatarsOn;
        blurOn = savedBlurOn;
        applySliderChange();
    }

    /** One stored setting from the server ("81|name|value"); flushPendingSettings applies them. */
    public static void applySetting(String[] fields) {
        // fields must hold at least three entries: index 1 is the name, index 2 the value.
        String name = fields[1];
        String value = fields[2];
        // Only "1" counts as on; any other value, including "", turns a switch off.
        boolean on = "1".equals(value);
        // An unparsable number leaves the old value of scan, volume or autologin in place.
        try {
            if (name.equals("scan")) {
                scannerMode = Integer.parseInt(value);
            } else if (name.equals("volume")) {
                volumeLevel = Integer.parseInt(value);
            } else if (name.equals("autologin")) {
                autoLoginChoice = Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
        }
        if (name.equals("events1")) {
            statusEventsOn = on;
        } else if (name.equals("events2")) {
            friendshipEventsOn = on;
        } else if (name.equals("events4")) {
            pictureEventsOn = on;
        } else if (name.equals("sound0")) {
            messageSoundOn = on;
        } else if (name.equals("sound2")) {
            eventSoundOn = on;
        } else if (name.equals("sound1")) {
            encounterSoundOn = on;
        } else if (name.equals("sound3")) {
            boardSoundOn = on;
        } else if (name.equals("vibra")) {
            MessageReaderThread.setVibrationOn(on);
        } else if (name.equals("pics")) {
            loadPicsOn = on;
        } else if (name.equals("avatars")) {
            loadAvatarsOn = on;
        } else if (name.equals("board")) {
            blurOn = on;
        }
    }

    /** All stored settings have arrived ("81|||"): they take effect. */
    public static void flushPendingSettings() {
        applySettings(false);
    }

    /* ------------------------------------------------------------------ pointer */

    /** Taps go to ScreenActions, which turns them into keys of this canvas. */
    protected final void pointerPressed(int x, int y) {
        ScreenActions.onPointerPressed(x, y);
        requestRepaint();
    }

    protected final void pointerDragged(int x, int y) {
        ScreenActions.onPointerDragged(x, y);
    }

    /** After a release the screen is drawn again 30 ms later (DelayThread). */
    protected final void pointerReleased(int x, int y) {
        ScreenActions.onPointerReleased(x, y);
        ScreenActions.repaintSoon();
    }

    public static void setPointerX(int x) {
        pointerX = x;
    }

    public static void setPointerY(int y) {
        pointerY = y;
    }

    /** True when the last hit test found a cell; the flag is cleared by reading it. */
    public static boolean wasTapped() {
        // The flag is cleared by reading it, so each tap is reported once.
        boolean result = tapped;
        tapped = false;
        return result;
    }

    /** Finds the gallery cell under the last tap and focuses it. */
    public final void hitTestGallery() {
        tapped = false;
        if (galleryImages == null) {
            return;
        }
        int columns = screenWidth / CELL;
        // This top must equal the grid top in paintGallery (top bar + 4 + font height + 2), or
        // taps land on the wrong cell.
        int top = topBar.getHeight() + 4 + Font.getDefaultFont().getHeight() + 2;
        // Taps above the grid, or right of the last full column, hit no cell. For example, a
        // 240-px screen has 4 columns, so x from 208 up is ignored.
        if (pointerY < top || pointerX >= columns * CELL) {
            return;
        }
        // For example, with 4 columns a tap 60 px right and 70 px below the grid top lands on row
        // 1, column 1, which is cell 1 * 4 + 1 = 5.
        int index = (pointerY - top) / CELL * columns + pointerX / CELL;
        if (index < galleryImages.length) {
            // A tap on the cell already in focus sets tapped; the first tap only moves the focus.
            tapped = index == galleryState[2];
            galleryState[2] = index;
        }
    }

    /** Finds the comment row under the last tap on screen 30. */
    public final void hitTestComments() {
        tapped = false;
        tappedIndex = -1;
        if (commentList == null) {
            return;
        }
        boolean[] flags = new boolean[2];
        commentList.handleTouch(pointerX, pointerY, flags);
        tapped = flags[1];
        tappedIndex = commentList.activeIndex();
    }

    /** Opens the comment that was tapped: the writer of it. */
    public final void openComment() {
        if (tappedIndex >= 0) {
            ScreenActions.handleIncomingEvent(commentList);
        }
    }

    /** Scrolls the list of the current screen up by the given number of pixels. */
    public static void scrollUp(int pixels) {
        MenuList2 list = currentList();
        if (list != null) {
            list.setScrollPixels(list.scrollPixels() - pixels);
        }
    }

    /** Scrolls the list of the current screen down by the given number of pixels. */
    public static void scrollDown(int pixels) {
        MenuList2 list = currentList();
        if (list != null) {
            list.setScrollPixels(list.scrollPixels() + pixels);
        }
    }

    /**
     * Sets the zoom step of the photo view; the view draws every photo fitted, which is step 0,
     * the only one its callers ask for.
     */
    public static void setZoom(int value) {
    }

    /** Switches the tab of the start forms: tab 0 registration (9), tab 1 login (8). */
    public static void switchTab(int tab) {
        activeTab = tab;
        formList = null;
        if (tab == 0) {
            currentScreen = 9;
            ScreenBuilder.buildRegistrationForm();
        } else {
            currentScreen = 8;
            ScreenBuilder.buildLoginForm();
        }
        requestRepaint();
    }

    /**
     * Reloads the messages screen (26) for the active tab: the inbox lists the messages received
     * (DataStore.messageLines), the sent tab those sent (noticeLines).
     */
    public static void reloadTab(boolean keepSelection, boolean rebuild) {
        if (rebuild) {
            // itemList refers to the shared vector itself, so later changes to that vector show up
            // in the tab.
            itemList = activeTab == 0 ? DataStore.messageLines : noticeLines;
            activeMenu = null;
            DateFormatter.buildRecentScreen();
        }
        requestRepaint();
    }

    /** Which list the second tab of screen 25 shows: friends or visitors. */
    public static int currentListKind() {
        // The kind follows from contactList: while it exists the tab shows friends, otherwise
        // visitors.
        return contactList != null ? friendsKind : visitorsKind;
    }

    /* ------------------------------------------------------------------ session */

    /**
     * Opens the socket to the MIDlet's Server-Address property, hands its output to DataStore's
     * writer and starts the reader thread. Returns 0 when connected (also when the session is
     * still open and reconnect is false), 1 otherwise; a SecurityException is passed on.
     */
    public static int connectToServer(boolean reconnect) {
        // An open session is reused unless a reconnect is asked for or the reader has marked the
        // connection lost.
        if (connection != null && !reconnect && !MessageReaderThread.connectionLost) {
            return 0;
        }
        // The old socket is closed first, so only one connection and one set of streams is held at
        // a time.
        closeConnection();
        try {
            String address = appStart.getAppProperty("Server-Address");
            if (address == null) {
                return 1;
            }
            // The Server-Address property must have the host:port form that a socket URL takes,
            // for example "host:5000".
            StreamConnection socket = (StreamConnection) Connector.open("socket://" + address);
            // Both streams and the writer are set up before connection is assigned and the reader
            // starts, so the reader finds inputStream ready. connectionLost is cleared before that
            // thread runs.
            inputStream = socket.openInputStream();
            DataStore.openWriter(socket.openOutputStream());
            connection = socket;
            MessageReaderThread.connectionLost = false;
            new MessageReaderThread().start();
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    private static void closeConnection() {
        // Errors while closing are ignored; both fields are set to null in any case, so the next
        // connect starts afresh.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
        inputStream = null;
        connection = null;
    }

    /** Sets the login id the next login line carries ("idid" for the guest session). */
    public static void setLoginId(String id) {
        loginId = id;
    }

    public static String getLoginId() {
        return loginId;
    }

    /** The own user id ("" before login). */
    public static String getUserId() {
        return userId;
    }

    /** Leaves the app: the server session and the timers end, then the MIDlet is destroyed. */
    public static void exitApp() {
        // The paint thread stops first, then the socket and both timers end, before the MIDlet
        // quits.
        stopPaintThread();
        closeConnection();
        if (timer != null) {
            timer.cancel();
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        appStart.quit(true);
    }

    /**
     * The server asks for the board ("29" while the Board setting is on): the board comes anew,
     * so a post deleted meanwhile leaves the list.
     */
    public static void sendHandshake() {
        // The kept board rows are dropped and a refresh is flagged before the request, so the
        // answer rebuilds the board from scratch.
        DataStore.storedItems.removeAllElements();
        MessageReaderThread.needsRefresh = true;
        DataStore.sendRequest("29|" + getUserId());
    }

    /**
     * Sends the text typed in the mode-11 box as a message to labelStrings[3] (null = cancel).
     */
    public static void sendChatMessage(String text) {
        chatBuffer = "";
        if (text == null || text.length() == 0) {
            return;
        }
        DataStore.sendMessage(text, labelStrings[3]);
    }

    /**
     * The text of a mode-11 box (InputForm), null when it was cancelled: a note when the box was
     * opened for one (start mode 5), the profile note or motto (saved state 1 or 4, set by
     * DateFormatter.showInputDialog), the nick (5) or interests (6) of the people search,
     * otherwise a message to labelStrings[3].
     */
    public final void onTextEntered(String text) {
        // The saved state is read and reset at once, so it applies to this one box only; a
        // cancelled box resets it too.
        int field = InputForm.getSavedState();
        InputForm.setSavedState(0);
        if (text == null) {
            chatBuffer = "";
            return;
        }
        // A note box (start mode 5) is checked before the saved state, so its text is always sent
        // as a note.
        if (InputForm.getStartMode() == 5) {
            MessageReaderThread.recordMessage(text);
            DataStore.sendRequest("75|" + noteOwnerId + "|" + text);
        } else if (field == 1) {
            ScreenActions.setProfileNote(text);
        } else if (field == 4) {
            ScreenActions.setProfileMotto(text);
        } else if (field == 5) {
            DateFormatter.updatePrimaryText(text);
        } else if (field == 6) {
            DateFormatter.updateSecondaryText(text);
        } else {
            sendChatMessage(text);
        }
    }

    /**
     * "Smileys" on a text box: its text is kept and the smiley list (screen 33) opens; there FIRE
     * brings the box back with the smiley at the caret, Back brings it back unchanged.
     */
    public final void enterTextInput(String text) {
        chatBuffer = text;
        ScreenBuilder.buildSmileyList();
    }

    /** "Smileys" on an SMS form: as on a text box. */
    public final void setInputText(String text) {
        enterTextInput(text);
    }

    /**
     * Opens again the box the smiley list came from, with the kept text and the smiley (or "")
     * inserted at the caret: the SMS (messageMode 2), gift or board (1) form, the note, the
     * profile's "About" (saved state 1) or the message box.
     */
    private static void reopenEditor(String smiley) {
        // The smiley goes to InputForm before the box is opened again, so the box can insert it at
        // the caret.
        InputForm.setSharedText(smiley);
        // The screen is restored before the box opens, and its tab row comes back with it.
        returnTo(smileyReturnScreen);
        tabsVisible = isTabbed(currentScreen);
        // A caret of -1 means the end of the kept text; for example, "hello" puts the smiley at 5.
        int caret = caretPosition < 0 ? chatBuffer.length() : caretPosition;
        if (messageMode == 2) {
            DateFormatter.queueSmsWithId(chatBuffer, caret);
        } else if (messageMode == 1 && currentScreen == 61) {
            DateFormatter.sendGiftWithId(chatBuffer, caret);
        } else if (messageMode == 1) {
            DateFormatter.queueBoardPostWithId(chatBuffer, caret);
        } else if (InputForm.getStartMode() == 5) {
            ScreenActions.postNoteDialog(chatBuffer, caret);
        } else if (InputForm.getSavedState() == 1) {
            DateFormatter.showAlert(ContactCache.aboutLabel, chatBuffer, 0, 0, false, caret);
            // The saved state is set to 1 again after showAlert, so the text that comes back is
            // taken as the profile note in onTextEntered.
            InputForm.setSavedState(1);
        } else {
            DateFormatter.showNotice(chatBuffer, caret);
        }
    }

    public static void setCaretPosition(int position) {
        caretPosition = position;
    }

    /** Back from a text box: the list of the current screen scrolls to the given offset. */
    public static void resetScroll(int offset) {
        MenuList2 list = currentList();
        if (list != null) {
            list.setScrollPixels(offset);
        }
    }

    /**
     * A form shows its result on the canvas: the picture of the camera (50) or file (54), with
     * its size and the question whether to upload it (yes on the right soft key).
     */
    public static void setScreenId(int screen) {
        // Moving between 50 and 54 keeps the first screen saved, so Back leaves both previews.
        if (currentScreen != 50 && currentScreen != 54) {
            previousScreen = currentScreen;
        }
        currentScreen = screen;
        // Screen 50 shows the camera's bytes and 54 the loaded file's bytes. No bytes give a size
        // of 0.
        byte[] picture = screen == 50 ? DataStore.photoBytes : TextAndMediaUtil.loadedBytes;
        composeTitle = StringTable.getString(438) + TextAndMediaUtil.formatFileSize(picture == null ? 0 : picture.length)
            + StringTable.getString(439);
        backdropLayer.setPresetG();
        backdropLayer.visible = true;
        ambientPanel.setPresetI();
        ambientPanel.visible = true;
    }

    /** The preview shown on screens 50 and 54. */
    public static void setBackgroundImage(Image image) {
        backgroundImage = image;
        requestRepaint();
    }

    /** Back from the gift form: the gift grid is shown again. */
    public static void restoreScreenSlotD() {
        if (giftReturnScreen != 0) {
            currentScreen = 61;
        }
        requestRepaint();
    }

    /** Back from the Bluetooth send: the screen saved in dialogReturnScreen. */
    public final void restoreScreen() {
        returnTo(dialogReturnScreen);
        requestRepaint();
    }

    /** A short notice on top of the screen (the picture size after a snapshot). */
    public static void showNotice(String text) {
        DateFormatter.showPlainMessage(text, 0);
        requestRepaint();
    }

    /** The gift group has no gifts: a notice instead of the grid. */
    public final void showEmptyGifts() {
        DateFormatter.showPlainMessage(StringTable.getString(413), 0);
        // With no return screen saved (0), the gift list (60) is shown.
        currentScreen = giftReturnScreen != 0 ? giftReturnScreen : 60;
    }

    /** Ends a pending Bluetooth send; with false no screen is restored. */
    public static void clearPending(boolean restore) {
        dialogCode = 0;
        if (restore) {
            returnTo(dialogReturnScreen);
        }
    }

    /** Progress of a photo download: the text after the byte count in the top bar. */
    public static void setStatusText(String text) {
        statusText = text;
    }

    /** Progress of a photo download: bytes received so far. */
    public static void setStatusCode(int code) {
        statusCode = code;
        requestRepaint();
    }

    /** While a photo downloads, the top bar shows the progress. */
    public static void setFocusDisabled(boolean disabled) {
        focusDisabled = disabled;
        if (!disabled) {
            topBar.setText(" ");
        }
        requestRepaint();
    }

    /** Shows the name the confirm screen (31) asks about. */
    public static void setSelectedText(String text) {
        DateFormatter.showPlainMessage(composeTitle, 0);
    }

    /** Before the confirm screen 32 (remove a friend): its question. */
    public static void prepareProfile() {
        composeTitle = ContactCache.deleteFriendPrefix + cachedName + "?";
        // The screen the question is asked from is kept in returnMode.
        returnMode = currentScreen;
    }

    /**
     * Opens the own profile with its avatar (43): "view my profile", and the avatar editor, which
     * has no screen of its own.
     */
    public static void openAvatarEditor() {
        textStore = getUserId();
        imageReturnScreen = currentScreen;
        currentScreen = 43;
        ScreenActions.openImageView(ownAvatar);
    }

    /** Sends a typed comment on screen 66. */
    public static void submitText(String text, boolean clear) {
        DataStore.sendMessage(text, textStore);
    }

    /**
     * The country chooser of the start forms picked a country (its label, description, digit
     * count and extra field); the label is the country the registration sends.
     */
    public static void showCountry(String label, String url, String code, String extra) {
        country = label;
    }

    /** True once a country was picked on a start form. */
    public static boolean hasCountry() {
        return country.length() > 0;
    }

    /** Sets the soft keys given by a menu preset (the empty search result: back only). */
    public static void applyMenu(int preset) {
        backdropLayer.setPresetC();
        backdropLayer.visible = true;
        // A preset of 0 hides the right soft key.
        ambientPanel.visible = preset != 0;
    }

    public static int getSearchState() {
        return searchState;
    }

    public static void setSearchState(int state) {
        searchState = state;
    }

    /** The action of the action bar, which on the confirm screen tells a vote (27/28) apart. */
    public static int getDialogState() {
        return actionBar.currentAction();
    }

    /** The id of the user whose profile is open. */
    public static String getSelectedId() {
        return textStore;
    }

    /** Received messages not read yet (flag "f" in DataStore.messageFlags). */
    public static int unreadMessages() {
        int count = 0;
        for (int i = 0; i < DataStore.messageFlags.size(); i++) {
            // The constant is compared first, so a null element counts as read instead of failing.
            if ("f".equals(DataStore.messageFlags.elementAt(i))) {
                count++;
            }
        }
        return count;
    }

    /** The fresh events of the home Events button: those of the recent window. */
    public static int friendsOnline() {
        return ScreenActions.countRecentEvents();
    }

    /** Ids of the pictures the gallery shows now. */
    public static Hashtable getCachedValues() {
        Hashtable ids = new Hashtable();
        if (galleryIds != null) {
            for (int i = 0; i < galleryIds.length; i++) {
                // Null and empty ids are skipped. Each id is both key and value, so the table
                // serves as a set.
                if (galleryIds[i] != null && galleryIds[i].length() > 0) {
                    ids.put(galleryIds[i], galleryIds[i]);
                }
            }
        }
        return ids;
    }
}
