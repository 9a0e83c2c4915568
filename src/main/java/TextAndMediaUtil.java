import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Static helpers shared by the screens: pipe-field splitting, text fitting and wrapping, dates,
 * avatars and cached images, the photo picker's file access, and the device and layout flags.
 * Flags that nothing in the program sets keep their defaults; setDevice fills the ones that
 * depend on the screen and pointer once the main canvas knows its size.
 */
public final class TextAndMediaUtil {

    /**
     * Screen width class: 5 below 176 pixels, 2 below 208, 4 below 240, otherwise 1. Smaller
     * classes shorten labels, split rows earlier, drop icons (5) and use the compact home grid.
     */
    public static int widthClass = 0;

    /** 2 builds whole lists at once and scrolls through all rows instead of paging. */
    public static int lCounter = 0;

    /** 1 widens list insets and row heights. */
    public static int kCounter = 0;

    /** 2 makes MenuList2 act on the touched row instead of the selected one. */
    public static int inputMode = 0;

    /** 2 centres MenuItem titles in their rows and drops the title highlight fill. */
    public static int layoutMode = 0;

    /** 1 or 2 pick the row and divider variants of the home panel lists. */
    public static int layoutStyle = 0;

    /** 1 leaves a one-pixel margin at the sides of the home panel. */
    public static int sideMargin = 0;

    /** Extra width of the value bar in font mode 2. */
    public static int sidePadding = 0;

    /** Rows of the home panel strip: 4, or 2 on width classes 2 and 4 (as its lists show). */
    public static int iconRows = 4;

    /** Rows shown by the home panel lists on the custom screen profile (100). */
    public static int customRowCount = 0;

    /** Limit handed to the value field of inline-value rows. */
    public static int valueLimit = 0;

    public static boolean valueLeftAligned = false;

    /** Size of a list avatar and of its frame. */
    public static int avatarWidth = 40;
    public static int avatarHeight = 40;

    /** Size of a row icon and of its frame. */
    public static int iconWidth = 40;
    public static int iconHeight = 40;

    /** Size of the home panel arrows; the arrow positions are laid out by the home panel. */
    public static int arrowWidth = 0;
    public static int arrowHeight = 0;
    public static int lowerArrowHeight = 0;
    public static int leftArrowX = 0;
    public static int leftArrowY = 0;
    public static int rightArrowX = 0;
    public static int lowerArrowX = 0;
    public static int lowerArrowY = 0;
    public static int lowerRightArrowX = 0;
    public static int leftArrowBottom = 0;
    public static int lowerArrowBottom = 0;
    public static int footerTop = 0;

    /** Fill and border of a list title box, and of a selected one with its outline. */
    public static int headerStyle = 0xefe457;
    public static int headerFill = 0xf6ca45;
    public static int selectedHeaderStyle = 0xffc58e;
    public static int selectedHeaderFill = 0xff830e;
    public static int selectedHeaderBorder = 0xff830e;

    /** Fill behind a highlighted underlined title, and the scrollbar thumb colour. */
    public static int titleHighlightColor = 0xffc58e;
    public static int scrollbarColor = 0xff830e;

    public static boolean centeredSmiles = false;
    public static boolean autoLoginEnabled = false;
    public static boolean cacheImages = false;
    public static boolean compact = false;
    public static boolean largeFont = false;
    public static boolean tallRows = false;
    public static boolean narrowHighlight = false;
    public static boolean showBadge = false;
    public static boolean eFlag = false;
    public static boolean notifyOnNew = false;
    /** The canvas can shift a row taller than its list by pixels (the profile card, screen 42). */
    public static boolean smoothScrollSupported = true;
    public static boolean lockedFlag = false;

    /** Set by the server ("48|1"): the action menus offer the moderator entries. */
    public static boolean moderator = false;

    /** Board posting allowed; set and cleared by the server's "72|" answer. */
    public static boolean boardAccessAllowed = false;

    /** Set by the server's "73|" answer. */
    public static boolean vibrationEnabled = false;

    /** Restricts the profile and list actions and the invitation link. */
    public static boolean adsEnabled = false;

    /** Set when a list or a result page came back short. */
    public static boolean apFlag = false;

    /** Holds back the next search page. */
    public static boolean requestPending = false;

    /** Set by the server's empty request and group lists ("17|0", "12|0"). */
    public static boolean requestsEmpty = false;
    public static boolean groupsEmpty = false;
    public static boolean groupsDone = false;

    /** Camera: capture through "capture://video" first, snapshot parameters, last load failed. */
    public static boolean directVideoCapture = false;
    public static boolean useSnapshotParams = false;
    public static boolean useDefaultSnapshot = false;
    public static boolean loadFailed = false;

    /** Set when the reader stripped leading zeros from a message. */
    public static String unitSuffix = "";

    public static String loadingText = "\n\n\n Loading \n\n";
    public static String loadingHistoryMessage = "\n\n\n Loading history \n\n";
    public static String loadingGalleryMessage = "\n\n\n Loading photos \n\n";
    public static String loadingProfileMessage = "\n\n\n Loading profile \n\n";
    public static String networkBusyMessage = "Network is busy, try again";
    public static String noUserMessage = "No users found";
    public static String fillFieldMessage = "Fill in the search field";
    public static String boardBlockedMessage = "";

    /** The two lines left by the wrap helpers. */
    public static String[] wrapLines = new String[] {"", ""};

    /** The file the photo picker opened last, and its preview. */
    public static byte[] loadedBytes = null;
    public static Image loadedImage = null;

    /** Device class and model index, set by setDevice. */
    private static int deviceClass = 0;
    private static int modelIndex = 0;

    /** Cyrillic letters (from U+0430) and their Latin spelling. */
    private static final String[] LATIN = {"a", "b", "v", "g", "d", "e", "zh", "z", "i", "y", "k", "l",
        "m", "n", "o", "p", "r", "s", "t", "u", "f", "h", "ts", "ch", "sh", "sch", "\"", "y", "'", "e",
        "yu", "ya"};

    /** Inline icon codes and the resources drawn in their place. */
    static final String[] SMILE_CODES = {"~\ufffc", "*h*", ":)", ":(", ";)", ":D", ":P"};
    private static final String[] SMILE_PATHS = {"/smile_croco.png", "/smile_heart.png", "/smile_happy.png",
        "/smile_sad.png", "/smile_wink.png", "/smile_grin.png", "/smile_tongue.png"};
    private static Image[] smileImages = null;

    private static final String MONTHS = "JanFebMarAprMayJunJulAugSepOctNovDec";

    private TextAndMediaUtil() {
    }

    /**
     * Sets the flags that depend on the device, from the shown main canvas: the width class, the
     * large-screen class and, with pointer support, device class 5 and model 11 (touch phones).
     */
    public static void setDevice(Canvas canvas) {
        int width = canvas.getWidth();
        // Example: a 200-pixel-wide screen is below 208 but not below 176, so it gets class 2.
        widthClass = width < 176 ? 5 : width < 208 ? 2 : width < 240 ? 4 : 1;
        iconRows = widthClass == 2 || widthClass == 4 ? 2 : 4;
        // The large class needs both at least 320 pixels of width and 400 of height.
        DeviceConfig.screenClass = width >= 320 && canvas.getHeight() >= 400 ? 2 : 1;
        boolean touch = canvas.hasPointerEvents();
        // Device class 5 and model 11 are set only with pointer events; phones without them get 0
        // for both.
        deviceClass = touch ? 5 : 0;
        modelIndex = touch ? 11 : 0;
    }

    /** 5 on touch phones, which also rotate. */
    public static int getDeviceClass() {
        return deviceClass;
    }

    /** The phone model the camera, file and touch quirks are chosen by; 11 is a touch phone. */
    public static int getModelIndex() {
        return modelIndex;
    }

    /**
     * Lists show no avatars while the "Load avatars" setting is off.
     */
    public static boolean isTextOnly() {
        // This is the inverse of the "Load avatars" setting.
        return !GameScreen.loadAvatarsOn;
    }

    /*
     * Options nothing in the program turns on: the custom home profile (100) with its own icon
     * rows, taller menu rows, names taken from received profiles, and status queries for the
     * senders of new messages.
     */

    public static int getScreenProfile() {
        return 0;
    }

    public static boolean hasCustomIcons() {
        return false;
    }

    public static int customRowHeight() {
        return 0;
    }

    public static int iconTopOffset() {
        return 0;
    }

    public static boolean isAcEnabled() {
        return false;
    }

    public static int getAdValue() {
        return 0;
    }

    public static boolean useResolvedNames() {
        return false;
    }

    public static boolean isStatusQueryEnabled() {
        return false;
    }

    /**
     * The own profile counts as complete once its "About" and "Interests" texts are filled in.
     */
    public static boolean hasProfile() {
        // Both texts must be non-null and non-empty.
        return GameScreen.profileNote != null && GameScreen.profileNote.length() > 0
            && GameScreen.profileMotto != null && GameScreen.profileMotto.length() > 0;
    }

    /**
     * Splits a '|'-separated line into the given array: field i is the text between pipe i and
     * pipe i+1; missing fields become "" and fields past the array are dropped.
     */
    public static void splitPipeFields15(String line, String[] fields) {
        int start = 0;
        for (int i = 0; i < fields.length; i++) {
            // After the last pipe, start becomes length + 1, and every remaining field is set to
            // "". A trailing pipe still yields one empty field first: "a||b" into 4 fields gives
            // "a", "", "b", "".
            if (start > line.length()) {
                fields[i] = "";
                continue;
            }
            // With no further pipe, the field runs to the end of the line.
            int end = line.indexOf('|', start);
            if (end < 0) {
                end = line.length();
            }
            fields[i] = line.substring(start, end);
            start = end + 1;
        }
    }

    /** Splits a profile line the same way into its 50 fields. */
    public static void splitPipeFields50(String line, String[] fields) {
        splitPipeFields15(line, fields);
    }

    public static int parseIntSafe(String text) {
        try {
            // Surrounding spaces are accepted. Any failure, including null text, gives 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whole part of a number the server may send with decimals, e.g. "12.50" gives 12; anything
     * unreadable gives 0.
     */
    public static int parseFloatToInt(String text) {
        int dot = text.indexOf('.');
        // Only the part before the first dot is read: "12.50" gives 12, "-3.9" gives -3, and ".5"
        // gives 0.
        return parseIntSafe(dot < 0 ? text : text.substring(0, dot));
    }

    /** User text must not carry '|', the field separator of every request. */
    public static String replacePipesWithSpaces(String text) {
        // Every pipe is replaced, not only the first.
        return text.replace('|', ' ');
    }

    /** Trims search text and makes it pipe-free before it goes into a request. */
    public static String normalize(String text) {
        return replacePipesWithSpaces(text.trim());
    }

    /** Case-free form of normalized search text. */
    public static String toKey(String text) {
        return text.toLowerCase();
    }

    /** Writes Russian letters in Latin, so an SMS fits the 7-bit alphabet. */
    public static String transliterateCyrillic(String text) {
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String latin;
            // The 32 letters from U+0430 to U+044F map to LATIN in order. Capitals U+0410 to
            // U+042F use the same entries with the first letter raised, e.g. the capital of "zh"
            // becomes "Zh".
            if (c >= '\u0430' && c <= '\u044f') {
                latin = LATIN[c - '\u0430'];
            } else if (c >= '\u0410' && c <= '\u042f') {
                latin = LATIN[c - '\u0410'];
                latin = latin.substring(0, 1).toUpperCase() + latin.substring(1);
            } else if (c == '\u0451') {
                latin = "yo";
            } else if (c == '\u0401') {
                latin = "Yo";
            } else {
                // Any other character, including Latin text and digits, is copied unchanged.
                out.append(c);
                continue;
            }
            out.append(latin);
        }
        return out.toString();
    }

    /** A mobile number: digits, optionally after a leading '+'; null is none. */
    public static boolean isPhoneNumber(String text) {
        if (text == null) {
            return false;
        }
        // A lone "+" or an empty text has no digits and is no number.
        int i = text.startsWith("+") ? 1 : 0;
        if (i >= text.length()) {
            return false;
        }
        for (; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /** Size of a file for the upload notices, e.g. "512 b" or "48 kb". */
    public static String formatFileSize(int bytes) {
        if (bytes < 1024) {
            return bytes + " b";
        }
        // Kilobytes are rounded down: 1536 bytes show as "1 kb".
        return (bytes / 1024) + " kb";
    }

    /** The word that follows a price in crocos, e.g. "1 croco", "5 crocos". */
    public static String getIconForSuffix(String price) {
        // Only exactly "1" takes the singular; "21" or "1.0" take the plural.
        return "1".equals(price) ? ContactCache.crocoUnitName : ContactCache.crocosPlural;
    }

    /** The word after a leader's weekly score, e.g. "1 encounter", "12 encounters". */
    public static String encounterWord(String score) {
        // As with prices, only exactly "1" takes the singular word.
        return "1".equals(score) ? "encounter" : "encounters";
    }

    /** Puts a date or any short text in parentheses. */
    public static String wrapInParens(String text) {
        return StringTable.getString(28) + text + StringTable.getString(29);
    }

    /** No default age is known, so callers fall back to the date text. */
    public static String emptyString() {
        return "";
    }

    /** Gender and age suffix after a name, e.g. " (m25)". */
    public static String formatAgeSuffix(String gender, String age) {
        String open = StringTable.getString(28);
        // A gender other than "m" or "f" keeps the plain opening.
        if (gender.equals("m")) {
            open = StringTable.getString(64);
        } else if (gender.equals("f")) {
            open = StringTable.getString(65);
        }
        return " " + open + age + StringTable.getString(29);
    }

    /** Rewrites the age field of a split record: a number stays, anything else becomes "". */
    public static void formatAgeInArray(String[] fields, int index) {
        int age = parseIntSafe(fields[index]);
        // Zero, a negative or an unreadable age all become "", so no age is shown.
        fields[index] = age > 0 ? String.valueOf(age) : "";
    }

    /**
     * Turns a server time stamp (milliseconds since 1970 in decimal) into the Date.toString()
     * layout the screens cut dates from, moved by the clock offset. Other text is kept.
     */
    public static String formatRecentDate(String field, long offsetMillis) {
        try {
            // The text is trimmed before parsing, and the offset moves the stamp before it is
            // formatted.
            return new Date(Long.parseLong(field.trim()) + offsetMillis).toString();
        } catch (NumberFormatException e) {
            // Text that is not a decimal number, such as a date already formatted, is returned
            // untouched.
            return field;
        }
    }

    /**
     * Milliseconds of a date in Date.toString() layout ("EEE MMM dd HH:mm:ss zzz yyyy"), in the
     * phone's time zone; 0 when the text is no such date.
     */
    public static long toSortableStamp(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            // The year is read after the last space, so a time-zone text of any length before it
            // still works.
            calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(date.lastIndexOf(' ') + 1)));
            // Month names sit three characters apart in MONTHS, so the index divided by 3 is
            // Calendar's 0-based month, e.g. "Mar" at 6 gives 2.
            calendar.set(Calendar.MONTH, MONTHS.indexOf(date.substring(4, 7)) / 3);
            // The day is trimmed because it may be padded with a space instead of a leading zero.
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(8, 10).trim()));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date.substring(11, 13)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(date.substring(14, 16)));
            calendar.set(Calendar.SECOND, Integer.parseInt(date.substring(17, 19)));
            // Milliseconds are cleared so the same date text always gives the same stamp.
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime().getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Days from today to the next birthday; the birthday is "dd.mm[.yyyy]", today is in
     * Date.toString() layout and thisYear is "yyyy".
     */
    public static Integer daysUntil(String birthday, String today, String thisYear) {
        int year = parseIntSafe(thisYear);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(toSortableStamp(today)));
        // Both ends of the difference keep today's time of day, pinned at noon. A whole-day
        // difference therefore stays near a multiple of 86400000 even across a clock change.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        long now = calendar.getTime().getTime();
        calendar.set(Calendar.YEAR, year);
        // The birthday holds "dd.mm": the month at positions 3-4 is 1-based and Calendar's is
        // 0-based. An unreadable year, month or day parses as 0.
        calendar.set(Calendar.MONTH, parseIntSafe(birthday.substring(3, 5)) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, parseIntSafe(birthday.substring(0, 2)));
        // A birthday earlier than today, allowing half a day of slack, has passed this year and
        // moves to the next. Today's own birthday has a difference of 0 and stays, giving 0 days.
        if (calendar.getTime().getTime() < now - 43200000L) {
            calendar.set(Calendar.YEAR, year + 1);
        }
        // Adding half a day before the integer division rounds to the nearest day. This absorbs a
        // one-hour daylight-saving shift: a birthday tomorrow gives (86400000 + 43200000) /
        // 86400000 = 1, and with a 23-hour day (82800000 + 43200000) / 86400000 = 1 as well.
        return new Integer((int) ((calendar.getTime().getTime() - now + 43200000L) / 86400000L));
    }

    /**
     * The first inline icon code in text at or after from, as a token to draw in its place, with
     * its start and end in bounds[0] and bounds[1] and its code index in bounds[2]. Returns null
     * when there is none; bounds[2] is then -11 if the text holds no code at all.
     */
    public static ListItem2 findSmileAtStartAlt(int from, String text, int[] bounds) {
        int start = -1;
        int code = -1;
        // The earliest match wins. On equal starts the strict comparison keeps the code listed
        // first in SMILE_CODES.
        for (int i = 0; i < SMILE_CODES.length; i++) {
            int index = text.indexOf(SMILE_CODES[i], from);
            if (index >= 0 && (start < 0 || index < start)) {
                start = index;
                code = i;
            }
        }
        if (start < 0) {
            // The -11 marker is written only for a search from the start. Later searches leave
            // bounds[2] as the caller left it.
            if (from == 0) {
                bounds[2] = -11;
            }
            return null;
        }
        // The icon images are loaded once, at the first match. One that cannot be read stays null
        // and is handed to the token as null.
        if (smileImages == null) {
            smileImages = new Image[SMILE_PATHS.length];
            for (int i = 0; i < SMILE_PATHS.length; i++) {
                smileImages[i] = loadImageFromPath(SMILE_PATHS[i]);
            }
        }
        bounds[0] = start;
        // The end bound is exclusive.
        bounds[1] = start + SMILE_CODES[code].length();
        bounds[2] = code;
        return new ListItem2(SMILE_CODES[code], smileImages[code]);
    }

    /** True when the point lies inside the rectangle. */
    public static boolean isPointInRect(int px, int py, int x, int y, int width, int height) {
        // The right and bottom edges are exclusive, so adjacent rectangles never both claim a
        // point.
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /** Cuts text to the width, ending it with "...". */
    public static String fitTextWidth(String text, int width, FontManager font) {
        return fit(text, width, font, StringTable.getString(30));
    }

    /** Cuts text to the width, ending it with the given number of dots. */
    public static String truncateToFit(String text, FontManager font, int width, int dots) {
        // dots must lie between 0 and 4, the length of the dot string.
        return fit(text, width, font, "....".substring(0, dots));
    }

    /** Drops the last word of the text (trailing spaces do not count as a word). */
    public static String trimLastWordSuffix(String text) {
        int end = text.length();
        // Trailing spaces are skipped first, so "one two  " loses "two" and gives "one".
        while (end > 0 && text.charAt(end - 1) == ' ') {
            end--;
        }
        int space = text.lastIndexOf(' ', end - 1);
        // A space at index 0 does not count as a word break. With no other space, the same
        // instance comes back, which trimTrailingWord depends on.
        return space > 0 ? text.substring(0, space) : text;
    }

    /** Drops words from the end until the text fits the width, then cuts if one word remains. */
    public static String trimTrailingWord(String text, int width, FontManager font) {
        String shorter;
        // The loop relies on trimLastWordSuffix returning the same String instance when no word
        // can be dropped. The identity test then ends the loop for a single word or a
        // leading-space-only text, and fit cuts that word below.
        while (font.measureWrappedWidth(text) > width && (shorter = trimLastWordSuffix(text)) != text) {
            text = shorter;
        }
        return fit(text, width, font, "");
    }

    /** Wraps text into wrapLines: the words that fit the width, then the rest cut to it. */
    public static void wrapSingleLine(String text, int width, FontManager font) {
        wrap(text, width, width, font);
    }

    /** Wraps text into the two wrapLines of a feed cell. */
    public static void wrapTwoLines(String text, int width, FontManager font) {
        wrap(text, width, width, font);
    }

    /** Wraps text into wrapLines with a narrower first line. */
    public static void wrapTextLimited(String text, int firstWidth, int width, FontManager font) {
        wrap(text, firstWidth, width, font);
    }

    /** One line into wrapLines[0], cut with "..." to the width. */
    public static void truncateWithDots(String text, int width, FontManager font) {
        // The second line is cleared so text from an earlier wrap is not drawn again.
        wrapLines[0] = fitTextWidth(text, width, font);
        wrapLines[1] = "";
    }

    /**
     * Colours a name by its user's status text: names with a status use the name colour, names
     * without one the empty-name colour.
     */
    public static void setNameColor(String status, FontManager font) {
        // An empty status selects the empty-name colour.
        font.setColor(status.length() > 0 ? Colors.nameColor : Colors.emptyNameColor);
    }

    /**
     * True when the user is in one of the friend lists; such rows get the friend variants of the
     * action menus ("delete from friends" instead of "add to friends").
     */
    public static boolean isFriend(String userId, MenuItem item) {
        return DataStore.primaryList.contains(userId) || DataStore.secondaryList.contains(userId);
    }

    /**
     * The picture of a user if one is cached, otherwise the stand-in of the gender ("f" gets the
     * alternate one); lists ask for the real picture when they see a stand-in.
     */
    public static Image getGenderImage(String gender, String userId) {
        Image avatar = getImageCached(userId);
        if (avatar != null) {
            return avatar;
        }
        return gender.equals("f") ? GameScreen.altAvatar : GameScreen.avatarFallback;
    }

    /**
     * The picture a feed or label row shows for a user id, or null while it has not arrived; a
     * found picture is kept in ImageCache.images, which the home feed prunes to its own keys.
     */
    public static Image getCachedImage(String key) {
        Image image = (Image) ImageCache.images.get(key);
        // Only pictures that are found are stored. A miss is looked up again on the next call.
        if (image == null && (image = getImageCached(key)) != null) {
            ImageCache.images.put(key, image);
        }
        return image;
    }

    /** A user's received picture, or the own avatar, or null. */
    public static Image getImageCached(String userId) {
        Image image = (Image) DataStore.photoCache.get(userId);
        // A received picture takes precedence over the own avatar of the same id.
        return image != null ? image : (Image) DataStore.avatarsByUser.get(userId);
    }

    /** A feed picture, or the placeholder avatar while it has not arrived. */
    public static Image loadCachedImage(String key) {
        Image image = getCachedImage(key);
        return image != null ? image : GameScreen.defaultAvatarRef;
    }

    /** A label row's picture; a missing one is asked for and null returned meanwhile. */
    public static Image getImageOrFetch(String key) {
        Image image = getCachedImage(key);
        if (image == null) {
            // A request is made on every miss until the picture arrives.
            DataStore.ensureEntry(key);
        }
        return image;
    }

    /** The notes of this user were opened for posting; nothing in the program asks for them later. */
    public static void addToSeenCache(String userId) {
    }

    /** An image from the resources, or null when it cannot be read. */
    public static Image loadImageFromPath(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    /** Scales an image to the given size, nearest pixel. */
    public static Image rescaleImage(Image source, int width, int height, boolean alpha) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] line = new int[sourceWidth];
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Nearest neighbour: each target row reads one source row, y * sourceHeight / height.
            // Halving an 80-pixel picture to 40 takes source rows 0, 2, 4 and so on.
            source.getRGB(line, 0, sourceWidth, 0, y * sourceHeight / height, sourceWidth, 1);
            for (int x = 0; x < width; x++) {
                // Columns are picked the same way, x * sourceWidth / width, from the row just
                // read.
                pixels[y * width + x] = line[x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, alpha);
    }

    /** Keeps the directories and the pictures of a file listing. */
    public static Enumeration filterImageNames(Enumeration names) {
        Vector kept = new Vector();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            String lower = name.toLowerCase();
            // Directory entries in a file listing end with "/". Extensions are matched regardless
            // of case.
            if (name.endsWith("/") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                    || lower.endsWith(".png") || lower.endsWith(".gif")) {
                kept.addElement(name);
            }
        }
        return kept.elements();
    }

    /**
     * Reads a picture for the photo upload into loadedBytes and its preview into loadedImage.
     * Returns 0 when loaded, 2 when the file is larger than 400 kB and 1 when it cannot be read.
     */
    public static int openFile(String url) {
        FileConnection file = null;
        try {
            file = (FileConnection) Connector.open(url, Connector.READ);
            long size = file.fileSize();
            // The limit is 409600 bytes and is checked before the buffer is allocated. Because the
            // size stays under it, the int cast below cannot overflow.
            if (size > 400 * 1024) {
                return 2;
            }
            byte[] data = new byte[(int) size];
            DataInputStream in = file.openDataInputStream();
            in.readFully(data);
            in.close();
            // The preview is decoded before loadedBytes is assigned. A file that is not a picture
            // throws here and leaves the previous bytes and preview together unchanged.
            loadedImage = Image.createImage(data, 0, data.length);
            loadedBytes = data;
            return 0;
        } catch (Exception e) {
            return 1;
        } finally {
            // Errors on close are ignored so the return code already chosen stands.
            try {
                if (file != null) {
                    file.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /** Cuts text until it and the suffix fit the width. */
    private static String fit(String text, int width, FontManager font, String suffix) {
        // Fitting text is returned as it is, without the suffix.
        if (font.measureWrappedWidth(text) <= width) {
            return text;
        }
        int length = text.length();
        // Characters are dropped one at a time until text plus suffix fits. If nothing fits,
        // length reaches 0 and only the suffix is returned.
        while (length > 0 && font.measureWrappedWidth(text.substring(0, length) + suffix) > width) {
            length--;
        }
        return text.substring(0, length) + suffix;
    }

    /** Fills wrapLines: the words that fit the first width, then the rest cut to the second. */
    private static void wrap(String text, int firstWidth, int width, FontManager font) {
        // Text that fits whole leaves the second line empty, so no text from an earlier wrap
        // remains.
        if (font.measureWrappedWidth(text) <= firstWidth) {
            wrapLines[0] = text;
            wrapLines[1] = "";
            return;
        }
        int end = 0;
        int space;
        // The search starts at end + 1, so a space at index 0 never counts as a break. It keeps
        // the last space whose prefix still fits the first width.
        while ((space = text.indexOf(' ', end + 1)) > 0
                && font.measureWrappedWidth(text.substring(0, space)) <= firstWidth) {
            end = space;
        }
        // No word boundary fits, so the first line is cut character by character and the second
        // line resumes right after the cut.
        if (end == 0) {
            wrapLines[0] = fit(text, firstWidth, font, "");
            end = wrapLines[0].length();
        } else {
            wrapLines[0] = text.substring(0, end);
        }
        // The remainder loses its surrounding spaces and is cut with "..." to the second width.
        wrapLines[1] = fitTextWidth(text.substring(end).trim(), width, font);
    }
}
