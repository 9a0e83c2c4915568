import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Builds the start forms, the main menu with its sub-menus and the screens the home panel opens,
 * and takes back the values the text forms (InputForm) return. The canvas (GameScreen) paints
 * what is built here and routes the keys of each screen.
 */
public final class ScreenBuilder {

    /** Extra height of the input rows of the forms on touch layouts (kCounter 1). */
    public static int indent;
    /** Cleared by ScreenActions.postNoteDialog when it opens the note editor; nothing reads it. */
    public static boolean noteEditorOpen;

    /** The "31|" line of the profile shown on screen 42, kept to show its photo once it arrives. */
    private static String profileLine;
    /** The number of nearby devices the list of screen 25 shows. */
    private static int nearbyCount;

    /* ------------------------------------------------------------------ tabs and forms */

    /**
     * The tab under a tap: the tab row lies below the top bar, GameScreen.bgOffset high, with
     * tabCount equal tabs (0 counts as 2) over the screen width. -1 when the tap misses it.
     */
    public static int tabAt(int x, int y) {
        int top = GameScreen.topBar.getHeight();
        if (!GameScreen.tabsVisible || y < top || y >= top + GameScreen.bgOffset) {
            return -1;
        }
        int count = GameScreen.tabCount > 0 ? GameScreen.tabCount : 2;
        // Equal integer-width tabs. Example: width 240 with 3 tabs gives 80 pixels each, so x 239
        // is tab 2.
        int tab = x / (GameScreen.screenWidth / count);
        // Division leaves spare pixels at the right edge. Example: width 241 with 2 tabs gives 120
        // each, so x 240 gives 2 and is clamped to the last tab.
        return tab < count ? tab : count - 1;
    }

    /**
     * The registration form (screen 9, tab 0) into GameScreen.formList: 0 nick, 1 name, 2 gender,
     * 3 surname, 4 birth date, 5 country, 6 mobile, 7 password, 8 repeated password, 9 Register.
     */
    public static void buildRegistrationForm() {
        MenuList2 menu = new MenuList2();
        useCountry();
        MenuItem[] items = {
            formRow(menu, StringTable.getString(39), GameScreen.nick),
            formRow(menu, StringTable.getString(128), GameScreen.firstName),
            formRow(menu, StringTable.getString(97),
                GameScreen.genderIndex == 0 ? ContactCache.maleLabel : ContactCache.femaleLabel),
            formRow(menu, StringTable.getString(129), GameScreen.lastName),
            formRow(menu, StringTable.getString(162), GameScreen.birthDate == null ? "" : dateText(GameScreen.birthDate)),
            formRow(menu, ContactCache.countryLabel, DateFormatter.getCountryName()),
            formRow(menu, StringTable.getString(163), GameScreen.mobileRowText),
            formRow(menu, StringTable.getString(31), stars(GameScreen.savedPassword)),
            formRow(menu, StringTable.getString(161), stars(GameScreen.newPassword)),
            formRow(menu, StringTable.getString(146), null)};
        // The gender row reports the gender as its frame (ScreenActions reads it on a tap).
        items[2].setFrameIndex(GameScreen.genderIndex);
        GameScreen.formList = place(menu, items, StringTable.getString(271), null, null);
        GameScreen.formList.setSelectedIndex(0);
    }

    /**
     * The login form (screen 8, tab 1) into GameScreen.formList: 0 country, 1 mobile, 2 password,
     * 3 autologin (yes/no), 4 Login.
     */
    public static void buildLoginForm() {
        MenuList2 menu = new MenuList2();
        useCountry();
        MenuItem[] items = {
            formRow(menu, ContactCache.countryLabel, DateFormatter.getCountryName()),
            formRow(menu, StringTable.getString(154), GameScreen.mobileRowText),
            formRow(menu, StringTable.getString(150), stars(GameScreen.savedPassword)),
            formRow(menu, StringTable.getString(151), StringTable.getString(TextAndMediaUtil.autoLoginEnabled ? 308 : 309)),
            formRow(menu, StringTable.getString(152), null)};
        GameScreen.formList = place(menu, items, StringTable.getString(152), null, null);
        // The login form starts on the mobile row.
        GameScreen.formList.setSelectedIndex(1);
    }

    /**
     * The password recovery form (screen 5): DateFormatter.buildSubPageList fills subPage with
     * the text, the mobile row (GameScreen.firstField) and the "Remind password" row.
     */
    public static void buildRecoveryForm() {
        // The recovery form takes the touch indent whatever kCounter is.
        indent = FontManager.create().getTextHeight() / 2;
        GameScreen.firstField = GameScreen.phoneNumber;
        GameScreen.tabsVisible = false;
        DateFormatter.buildSubPageList();
        GameScreen.currentScreen = 5;
    }

    /**
     * The own profile editor (screen 46) into GameScreen.profileList: one row per field with its
     * value, then the password and save buttons; the *Item fields get the row indexes
     * ScreenActions.openSettingsItem compares (the gender row is optionsItem, which opens the
     * Male/Female list; no row has the relationship list of genderItem, nor an avatar or separate
     * e-mail save row).
     */
    public static void buildProfileEditor() {
        // labels and values must keep the same length and order, matching the row indexes assigned
        // below.
        String[] labels = {StringTable.getString(39), StringTable.getString(95), StringTable.getString(96),
            StringTable.getString(97), StringTable.getString(92), StringTable.getString(108),
            StringTable.getString(19), ContactCache.aboutLabel, ContactCache.interestsLabel, ContactCache.icqUinPrefix,
            ContactCache.facebookIdPrefix, StringTable.getString(69),
            StringTable.getString(100) + " " + StringTable.getString(69), StringTable.getString(100)};
        String[] values = {GameScreen.nick, GameScreen.firstName, GameScreen.lastName,
            StringTable.getString(GameScreen.genderIndex == 0 ? 98 : 99),
            GameScreen.birthDate == null ? "" : dateText(GameScreen.birthDate), GameScreen.city, "",
            GameScreen.profileNote, GameScreen.profileMotto, GameScreen.email, GameScreen.phone, "", null, null};
        GameScreen.nickItem = 0;
        GameScreen.firstNameItem = 1;
        GameScreen.lastNameItem = 2;
        GameScreen.optionsItem = 3;
        GameScreen.settingsItemIds[3] = 3;
        GameScreen.birthDateItem = 4;
        GameScreen.cityItem = 5;
        GameScreen.photoItem = 6;
        GameScreen.profileNoteItem = 7;
        GameScreen.profileMottoItem = 8;
        GameScreen.emailItem = 9;
        GameScreen.phoneItem = 10;
        GameScreen.messageItem = 11;
        GameScreen.changePasswordItem = 12;
        GameScreen.saveProfileItem = 13;
        // -1 is no row index, so no row of this editor matches these three.
        GameScreen.genderItem = -1;
        GameScreen.avatarItem = -1;
        GameScreen.saveEmailItem = -1;
        MenuList2 menu = new MenuList2();
        MenuItem[] items = new MenuItem[labels.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = formRow(menu, labels[i], values[i]);
        }
        GameScreen.profileList = place(menu, items, StringTable.getString(94), null, null);
        GameScreen.profileList.setSelectedIndex(0);
    }

    /**
     * The country picked last (or the first one, which the loaded country list picks) is the
     * country of the start forms; the mobile row shows its phone prefix before the number.
     */
    private static void useCountry() {
        // An empty country takes the one the country list has selected.
        if (GameScreen.country.length() == 0) {
            GameScreen.country = DateFormatter.getCountryName();
        }
        GameScreen.mobileRowText = withPhonePrefix(GameScreen.phoneNumber);
    }

    /** A form row: the label, and the value below it; a null value makes a button row. */
    private static MenuItem formRow(MenuList2 menu, String label, String value) {
        MenuItem item = new MenuItem();
        item.setItemKind(15);
        item.setTextField(false);
        item.setWrapImage(false);
        item.setRawText(label);
        item.setSecondaryText(null);
        item.clearValues();
        item.setWidth(menu.visibleWidth());
        if (value == null) {
            item.setHeight(FontManager.create().getTextHeight());
            item.markAuxFlag(true);
        } else {
            wrapLabel(item, label);
        }
        // A value is never left empty; "" is shown as one space, as showValue does.
        item.setDataText(value == null ? null : value.length() == 0 ? " " : value);
        item.computeHeight();
        // Only value rows get the extra touch height; button rows keep one text line.
        if (value != null && TextAndMediaUtil.kCounter == 1) {
            indent = FontManager.create().getTextHeight() / 2;
            item.extraHeight += indent;
            item.computeHeight();
        }
        return item;
    }

    /**
     * A label wider than the label column (left of the middle) is broken at a space; the rest
     * goes on the detail line below it.
     */
    private static void wrapLabel(MenuItem item, String label) {
        FontManager font = FontManager.create();
        font.setSizeIndex(0);
        int cut = label.length();
        // Cuts back at the last space before each too-wide prefix. With no space left, lastIndexOf
        // gives -1 and the label stays whole.
        while (cut > 0 && font.measureText(label.substring(0, cut)) > GameScreen.viewWidth / 2 - 8) {
            cut = label.lastIndexOf(' ', cut - 1);
        }
        // cut equal to the length means the whole label fits; cut of 0 or less means no space
        // gives a prefix that fits.
        if (cut > 0 && cut < label.length()) {
            item.setRawText(label.substring(0, cut));
            item.setDetailA(label.substring(cut + 1));
            item.extraHeight = font.getTextHeight();
        }
    }

    /** As many stars as the password has characters. */
    private static String stars(String text) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            buffer.append('*');
        }
        return buffer.toString();
    }

    /** A date as dd.mm.yyyy. */
    static String dateText(DateValue date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date.getDate());
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        // Calendar months count from 0. Example: 5 March 1990 gives "05.03.1990".
        return (day < 10 ? "0" : "") + day + (month < 10 ? ".0" : ".") + month + "." + c.get(Calendar.YEAR);
    }

    /**
     * The mobile row text: the phone prefix of the picked country (DateFormatter.getPhonePrefix),
     * a space and the number; just the number while no country is picked.
     */
    public static String withPhonePrefix(String number) {
        String prefix = DateFormatter.getPhonePrefix();
        // Example: prefix "+7" and number "9001234567" give "+7 9001234567".
        return prefix == null ? number : prefix + " " + number;
    }

    /** The number of a mobile row text, without the prefix withPhonePrefix put before it. */
    public static String withoutPhonePrefix(String text) {
        String prefix = DateFormatter.getPhonePrefix();
        // Only an exact prefix followed by a space is stripped; a number typed without it comes
        // back unchanged.
        if (prefix != null && text.startsWith(prefix + " ")) {
            return text.substring(prefix.length() + 1);
        }
        return text;
    }

    /* ------------------------------------------------------------------ values from the text forms */

    /** The form list being edited: subPage (5), formList (8, 9), else the profile editor (46). */
    private static MenuList2 form() {
        int screen = GameScreen.currentScreen;
        if (screen == 5) {
            return GameScreen.subPage;
        }
        return screen == 8 || screen == 9 ? GameScreen.formList : GameScreen.profileList;
    }

    /** Shows the value in the edited row of the form. */
    private static void showValue(String text) {
        MenuList2 list = form();
        if (list != null) {
            // An empty value is shown as one space, as formRow does.
            list.setSelectedText(text.length() == 0 ? " " : text);
        }
        GameScreen.requestRepaint();
    }

    public static void setNickname(String text) {
        GameScreen.nick = text;
        showValue(text);
    }

    public static void setFirstName(String text) {
        GameScreen.firstName = text;
        showValue(text);
    }

    public static void setLastName(String text) {
        GameScreen.lastName = text;
        showValue(text);
    }

    /** The birth date (InputForm mode 7); the age the profile sends follows it. */
    public static void setBirthDate(DateValue date) {
        GameScreen.birthDate = date;
        Calendar birth = Calendar.getInstance();
        birth.setTime(date.getDate());
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Comparing month * 32 + day orders dates by month, then day, since a day never reaches
        // 32. Example: born 15 June (5 * 32 + 15 = 175), today 10 June (170): the birthday is
        // still ahead, so one year less.
        if (now.get(Calendar.MONTH) * 32 + now.get(Calendar.DAY_OF_MONTH)
                < birth.get(Calendar.MONTH) * 32 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        GameScreen.age = String.valueOf(age);
        showValue(dateText(date));
    }

    /** The day of the birth date (InputForm mode 7 as a text box, 1-31). */
    public static void setBirthDay(String day) {
        // A text that is not a number makes Integer.parseInt throw NumberFormatException out of
        // here.
        setDatePart(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
    }

    /** The month of the birth date (InputForm mode 8, 1-12). */
    public static void setBirthMonth(String month) {
        // Calendar months count from 0, the box from 1.
        setDatePart(Calendar.MONTH, Integer.parseInt(month) - 1);
    }

    /** The year of the birth date (InputForm mode 9). */
    public static void setBirthYear(String year) {
        setDatePart(Calendar.YEAR, Integer.parseInt(year));
    }

    private static void setDatePart(int field, int value) {
        Calendar c = Calendar.getInstance();
        if (GameScreen.birthDate != null) {
            c.setTime(GameScreen.birthDate.getDate());
        }
        int day = field == Calendar.DAY_OF_MONTH ? value : c.get(Calendar.DAY_OF_MONTH);
        // From the 1st, a month or year change cannot roll over; the day is then clamped.
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (field != Calendar.DAY_OF_MONTH) {
            c.set(field, value);
        }
        // Example: day 31 with the month set to April gives 30; 29 February with the year set to a
        // non-leap year gives 28.
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, daysIn(c.get(Calendar.MONTH), c.get(Calendar.YEAR))));
        setBirthDate(new DateValue(c.getTime()));
    }

    /** The number of days of a month (0-11) in a year. */
    private static int daysIn(int month, int year) {
        if (month == Calendar.FEBRUARY) {
            // Gregorian leap years: 2000 has 29 days in February, 1900 has 28.
            return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : 28;
        }
        return month == Calendar.APRIL || month == Calendar.JUNE || month == Calendar.SEPTEMBER
            || month == Calendar.NOVEMBER ? 30 : 31;
    }

    /**
     * A number from a mode-3 box: the e-mail (saved state 2) or phone (3) of the profile editor
     * (DateFormatter.showDialog), the mobile (7), icq uin (8) or facebook id (9) of the contacts
     * search, otherwise the mobile number of the start forms.
     */
    public static void setNumberInput(String text) {
        int field = InputForm.getSavedState();
        // The saved state is cleared before dispatching, so a later mode-3 box opened without one
        // edits the mobile number.
        InputForm.setSavedState(0);
        if (field == 2) {
            ScreenActions.setEmail(text);
        } else if (field == 3) {
            ScreenActions.setPhone(text);
        } else if (field == 7) {
            DateFormatter.updateHintText(text);
        } else if (field == 8) {
            DateFormatter.updateSubtitleText(text);
        } else if (field == 9) {
            DateFormatter.updateFooterText(text);
        } else {
            GameScreen.phoneNumber = text;
            GameScreen.firstField = text;
            GameScreen.mobileRowText = withPhonePrefix(text);
            // The recovery form (5) shows the bare number; the start forms show it with the
            // prefix.
            showValue(GameScreen.currentScreen == 5 ? text : GameScreen.mobileRowText);
        }
    }

    /**
     * A password (field 3) or its repetition (field 4) of the registration and login forms; on
     * the profile editor (46) the new password, with the current one as the old.
     */
    public static void setPassword(String text, String title, int field) {
        if (GameScreen.currentScreen == 46) {
            // On the profile editor the password in use becomes the old one, which the change is
            // checked against.
            GameScreen.oldPassword = GameScreen.savedPassword;
            GameScreen.newPassword = text;
        } else if (field == 3) {
            GameScreen.savedPassword = text;
        } else {
            GameScreen.newPassword = text;
        }
        showValue(stars(text));
    }

    /** The own status (InputForm mode 10): shown on the home panel and sent to the server. */
    public static void setStatus(String text) {
        GameScreen.moodText = text;
        if (GameScreen.titleButton != null) {
            // An empty status shows the placeholder text 86 on the title button.
            GameScreen.titleButton.setText(text.length() > 0 ? text : StringTable.getString(86));
        }
        // The status is sent as "5|<own id>|<text>".
        DataStore.sendProfileUpdate("5|" + GameScreen.getUserId() + "|" + text);
        GameScreen.requestRepaint();
    }

    /* ------------------------------------------------------------------ menus */

    /** The main menu (home, left soft key): StringTable 164-173; entries 0-5 open sub-menus. */
    public static void buildMainMenu() {
        // strings(164, 10) gives entries 164-173; the six arrow rows mark the entries that open
        // sub-menus.
        MenuList menu = menu(null, strings(164, 10), 0);
        menu.arrowRow1 = 0;
        menu.arrowRow2 = 1;
        menu.arrowRow3 = 2;
        menu.arrowRow4 = 3;
        menu.arrowRow5 = 4;
        menu.arrowRow6 = 5;
        GameScreen.mainMenu = menu;
    }

    /** Gifts: all gifts, my gifts. */
    public static void buildSecondMenu() {
        GameScreen.secondMenu = subMenu(new String[] {ContactCache.allGiftsLabel, ContactCache.myGiftsLabel});
    }

    /** People search: online, by interests, by name / nick, by contacts (187-190). */
    public static void buildThirdMenu() {
        GameScreen.thirdMenu = subMenu(strings(187, 4));
    }

    /** My photo: take a picture, upload (174-175). */
    public static void buildFourthMenu() {
        GameScreen.fourthMenu = subMenu(strings(174, 2));
    }

    /** My profile: change, view (177-178). */
    public static void buildFifthMenu() {
        GameScreen.fifthMenu = subMenu(strings(177, 2));
    }

    /**
     * Wallet: the balance ("53|"), then the croco packs of the price rows (179-181), bought by
     * premium SMS. QIWI (182) and earning (183) have no code to run.
     */
    public static void buildSixthMenu() {
        String[] items = {GameScreen.serverValue + " " + ContactCache.crocosPlural,
            packText(GameScreen.customPriceAAmountText, GameScreen.customPriceAName),
            packText(GameScreen.customPriceBAmountText, GameScreen.customPriceBName)};
        // The balance row always shows; pack B only when pack A has a name. Example: A named, B
        // empty gives 2 rows.
        String[] shown = new String[GameScreen.customPriceAName.length() == 0 ? 1
            : GameScreen.customPriceBName.length() == 0 ? 2 : 3];
        System.arraycopy(items, 0, shown, 0, shown.length);
        // Starting at a third of the width, two thirds wide, the panel ends at the right screen
        // edge. Example: width 240 gives x 80 and width 160.
        GameScreen.sixthMenu = menu(StringTable.getString(168), shown, GameScreen.screenWidth / 3);
    }

    /** "Buy N (~price currency)" (a menu row draws no croco icon). */
    private static String packText(String crocos, String price) {
        return StringTable.getString(179) + crocos + StringTable.getString(180) + price + StringTable.getString(181);
    }

    /** Downloads: games, video, MP3, themes, erotic (420-424). */
    public static void buildEighthMenu() {
        GameScreen.eighthMenu = subMenu(strings(420, 5));
    }

    private static String[] strings(int first, int count) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = StringTable.getString(first + i);
        }
        return items;
    }

    /** A sub-menu, over the right part of the main menu. */
    private static MenuList subMenu(String[] items) {
        return menu(null, items, GameScreen.screenWidth / 3);
    }

    /** A framed menu panel, two thirds of the screen wide, between the top and bottom bars. */
    private static MenuList menu(String header, String[] items, int x) {
        // The color mode is shared by all menus and is set again for each new one.
        MenuList.panelColorMode = 1;
        MenuList menu = new MenuList();
        menu.setItems(items);
        menu.setHeaderText(header);
        menu.offsetX = 4;
        menu.selectorInset = -2;
        menu.selectorWidthPad = -4;
        int top = GameScreen.topBar.getHeight();
        menu.setOrigin(x, top);
        menu.setBounds(GameScreen.screenWidth * 2 / 3, GameScreen.screenHeight - top - GameScreen.bottomBar.getHeight());
        return menu;
    }

    /* ------------------------------------------------------------------ screens */

    /**
     * "Smileys" on a text box: the inline icon codes but the croco coin (TextAndMediaUtil), one a
     * row, as the list of screen 33; the screen shown before is kept to return to.
     */
    public static void buildSmileyList() {
        MenuList2 menu = new MenuList2();
        // Entry 0 of the codes, the croco coin, is left out; row i shows code i + 1.
        MenuItem[] items = new MenuItem[TextAndMediaUtil.SMILE_CODES.length - 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = formRow(menu, TextAndMediaUtil.SMILE_CODES[i + 1], null);
        }
        // As openScreen, but the tabs of the screen returned to stay as they are.
        GameScreen.smileyReturnScreen = GameScreen.currentScreen;
        GameScreen.currentScreen = 33;
        GameScreen.tabsVisible = false;
        GameScreen.backdropLayer.setPresetC();
        GameScreen.ambientPanel.visible = false;
        GameScreen.smileyList = place(menu, items, StringTable.getString(37), null, null);
        GameScreen.smileyList.setSelectedIndex(0);
    }

    /**
     * The people search form (screen 22) for GameScreen.searchType into GameScreen.filterForm:
     * 2 online and 3 by interests ask gender, age, country, city and online (3 the interests
     * first), 4 by nick the nick and gender and age, 5 by contacts a mobile, icq uin or facebook
     * id; the last row is "find". GameScreen.searchRows keeps what each row edits (0 gender, 1
     * age, 2 country, 3 city, 4 online, 5 nick, 6 interests, 7 mobile, 8 icq, 9 facebook, 10 find).
     */
    public static void buildSearchForm() {
        int type = GameScreen.searchType;
        // searchType must be 2-5: titles below is indexed by type - 2. Every row list ends with
        // 10, the find button.
        int[] rows = type == 5 ? new int[] {7, 8, 9, 10} : type == 4 ? new int[] {5, 0, 1, 10}
            : type == 3 ? new int[] {6, 0, 1, 2, 3, 4, 10} : new int[] {0, 1, 2, 3, 4, 10};
        String[] labels = {ContactCache.lookingForLabel, ContactCache.ageLabel, ContactCache.countryLabel,
            StringTable.getString(108), ContactCache.onlineLabel, ContactCache.nickLabel, ContactCache.interestsLabel,
            ContactCache.mobileLabel, ContactCache.icqUinPrefix, ContactCache.facebookIdPrefix, ContactCache.findLabel};
        // The country list ("Any" first, from the countries the start forms used) starts at "Any"
        // on every new form.
        ContactCache.buildSortedLists();
        DateFormatter.setSelectedIndex(-1);
        String[] values = {GameScreen.baseLabel.length() > 0 ? GameScreen.baseLabel : ContactCache.anyLabel,
            GameScreen.rangeLabel.length() > 0 ? GameScreen.rangeLabel : "...", StringTable.getString(486),
            GameScreen.filterValue, StringTable.getString(GameScreen.optionChecked ? 308 : 309),
            DateFormatter.getPrimaryText(), DateFormatter.getSecondaryText(), DateFormatter.getHintText(),
            DateFormatter.getSubtitleText(), DateFormatter.getFooterText(), null};
        MenuList2 menu = new MenuList2();
        MenuItem[] items = new MenuItem[rows.length];
        for (int i = 0; i < rows.length; i++) {
            items[i] = formRow(menu, labels[rows[i]], values[rows[i]]);
        }
        // openScreen runs before place so the list is laid out with the tabs of this screen
        // (none).
        openScreen(22, 0);
        GameScreen.searchRows = rows;
        String[] titles = {ContactCache.searchOnlineLabel, ContactCache.searchByInterestsLabel,
            ContactCache.searchByNicknameLabel, ContactCache.searchByContactsLabel};
        GameScreen.filterForm = place(menu, items, titles[type - 2], null, null);
        GameScreen.filterForm.setSelectedIndex(0);
    }

    /**
     * FIRE or a tap on the home panel: the selected button (its id, buildHomePanel) opens its
     * screen: 0 and 8 the status editor, 1 and 6 people nearby (25), 2 messages (26), 3 friends
     * (14), 4 events (15), 5 leaders (17), 7 the board (18).
     */
    public static void activatePanelItem() {
        if (GameScreen.homePanel == null) {
            return;
        }
        switch (GameScreen.homePanel.getSelectedIndex()) {
        case 0:
        case 8:
            // The status editor opens as it does for the # key.
            GameScreen.instance.keyPressed(Canvas.KEY_POUND);
            return;
        case 1:
        case 6:
            // The screen opens with 2 tabs before the lists are built, so place leaves room for
            // the tab row.
            openScreen(25, 2);
            buildNearbyLists();
            break;
        case 2:
            openScreen(26, GameScreen.eventTabCount);
            GameScreen.activeMenu = null;
            GameScreen.reloadTab(false, true);
            break;
        case 3:
            openScreen(14, GameScreen.friendsTabCount);
            ScreenActions.reloadActiveTab();
            break;
        case 4:
            openScreen(15, GameScreen.eventTabCount);
            DateFormatter.buildItemMenu();
            break;
        case 5:
            openScreen(17, 0);
            DateFormatter.buildContactList();
            // buildContactList leaves the leaders in optionsMenu; friendList shares that list.
            GameScreen.friendList = GameScreen.optionsMenu;
            break;
        case 7:
            openScreen(18, 0);
            GameScreen.setSoftKeys();
            DateFormatter.buildBoardMessageList();
            break;
        default:
            return;
        }
        GameScreen.requestRepaint();
    }

    /** Shows a screen with Back on the left soft key, no right one, and tabs when tabs > 0. */
    private static void openScreen(int screen, int tabs) {
        GameScreen.activeTab = 0;
        GameScreen.tabCount = tabs;
        GameScreen.tabsVisible = tabs > 0;
        GameScreen.backdropLayer.setPresetC();
        GameScreen.backdropLayer.visible = true;
        GameScreen.ambientPanel.visible = false;
        GameScreen.currentScreen = screen;
    }

    /**
     * Screen 25: tab 0 lists the devices the scanner finds nearby (DataStore.nearbyAddresses,
     * newest first), a member's by the nick the server named; tab 1 (were nearby) the members
     * whose phone has gone (DataStore.pastUsers), with the time it was nearby.
     */
    private static void buildNearbyLists() {
        GameScreen.softKeyLabel = ContactCache.nearbyNowLabel;
        GameScreen.keymapLabel = ContactCache.wereNearbyLabel;
        MenuList2 menu = new MenuList2();
        // Rows are read by index from nearbyAddresses and recentIcons, so only as many as both
        // hold.
        MenuItem[] items = new MenuItem[Math.min(DataStore.nearbyAddresses.size(), DataStore.recentIcons.size())];
        // One field array serves every row; it is refilled before each member row reads it.
        String[] f = new String[15];
        for (int i = 0; i < items.length; i++) {
            String address = (String) DataStore.nearbyAddresses.elementAt(i);
            String user = (String) DataStore.nearbyUsers.get(address);
            MenuItem item = items[i] = nearbyRow(menu);
            item.setCaption(address);
            if (user != null) {
                // [1]: the notes on that phone, shown as its badge (read by "notes on", action 36)
                TextAndMediaUtil.splitPipeFields15(user, f);
                item.setBitmap(TextAndMediaUtil.parseIntSafe(f[1]) > 0 ? GameScreen.noteIcon : null);
            }
            // Only a "123|" line is a member row; any other device shows the icon of its type.
            if (user != null && user.startsWith("123|")) {
                memberRow(item, f);
                item.itemType = 42;
            } else {
                int type = ((Integer) DataStore.recentIcons.elementAt(i)).intValue();
                item.setSubtitle("");
                item.itemType = 41;
                // An icon type past the end of the table falls back to icon 0.
                item.setIcon(GameScreen.icons[type < GameScreen.icons.length ? type : 0]);
            }
            item.setWrapImage(true);
            item.setRawText((String) DataStore.recentNames.elementAt(i));
            item.setDataText(" ");
        }
        // Kept so handleRecentSelection rebuilds when the number of devices changes.
        nearbyCount = items.length;
        String nobody = StringTable.getString(412);
        GameScreen.activeMenu2 = place(menu, items, StringTable.getString(410),
            items.length > 0 ? items[0].getDisplayText() : "", nobody);
        MenuList2 past = new MenuList2();
        // the rows lay out their time at the list's width
        past.setWidth(GameScreen.screenWidth);
        MenuItem[] pastItems = new MenuItem[DataStore.pastUsers.size()];
        for (int i = 0; i < pastItems.length; i++) {
            MenuItem item = pastItems[i] = nearbyRow(past);
            TextAndMediaUtil.splitPipeFields15((String) DataStore.pastUsers.elementAt(i), f);
            memberRow(item, f);
            // 2 marks a friend, 1 anyone else, as the chat view does.
            item.itemType = TextAndMediaUtil.isFriend(f[2], item) ? 2 : 1;
            item.setWrapImage(true);
            item.setRawText(f[4]);
            item.setDataText(DateFormatter.formatRelativeDate((DateValue) DataStore.pastFirstSeen.elementAt(i),
                (DateValue) DataStore.pastLastSeen.elementAt(i)));
        }
        GameScreen.visitorList = place(past, pastItems, StringTable.getString(411), null, nobody);
        GameScreen.contactList = null;
        // Both lists are now current; the poll rebuilds them only once this is set again.
        DataStore.listDirty = false;
    }

    /** A row of a nearby list, at the list's width. */
    private static MenuItem nearbyRow(MenuList2 list) {
        MenuItem item = new MenuItem();
        item.visible = true;
        item.flagR = true;
        item.selected = true;
        item.flagC = true;
        item.setItemKind(7);
        item.setFillBackground(true);
        item.disableWrap(false);
        item.setWidth(list.visibleWidth());
        return item;
    }

    /** The member of a 123|... row on a nearby list: id, age, picture and status. */
    private static void memberRow(MenuItem item, String[] f) {
        item.setSubtitle(f[2]);
        item.extraText = TextAndMediaUtil.formatAgeSuffix(f[5], f[6]);
        Image icon = TextAndMediaUtil.getImageOrFetch(f[2]);
        // The downloaded picture, or the gender picture until it arrives.
        item.setIcon(icon != null ? icon : TextAndMediaUtil.getGenderImage(f[5], f[2]));
        // The status line is left out when empty.
        if (f[9].length() > 0) {
            item.setSecondaryText(f[9]);
        }
    }

    /**
     * Lays a built list out under the top bar and the tab row (when shown); with a target (the
     * name the actions name), above the action bar, which takes the mode (itemType) of the first
     * row. An empty list gets one row with the empty text, and no selection.
     */
    private static MenuList2 place(MenuList2 menu, MenuItem[] items, String title, String target, String emptyText) {
        boolean empty = items.length == 0;
        // An empty list gets one placeholder row (kind 6, mode 12) showing emptyText, and the
        // action bar stays hidden.
        if (empty) {
            MenuItem item = new MenuItem();
            item.checked = true;
            item.flagC = true;
            item.setItemKind(6);
            item.itemType = 12;
            item.setFillBackground(true);
            item.disableWrap(false);
            item.setWidth(menu.visibleWidth());
            item.setDataText(emptyText);
            items = new MenuItem[] {item};
        }
        menu.highlight = true;
        menu.hasHeader = true;
        menu.setWidth(GameScreen.screenWidth);
        menu.setEnabled(true);
        menu.setShowTitle(true);
        menu.setItemsCount(items, items.length);
        menu.setTitle(title);
        // The list starts below the top bar, the tab row when it is shown, and its own header.
        int top = GameScreen.topBar.getHeight() + (GameScreen.tabsVisible ? GameScreen.bgOffset : 0)
            + menu.headerHeight();
        int height = GameScreen.screenHeight - top - GameScreen.bottomBar.getHeight();
        if (target != null) {
            height -= GameScreen.actionBar.getHeight3();
            GameScreen.actionBar.targetName = target;
            // The action bar takes the mode of the first row; it is hidden for an empty list.
            GameScreen.actionBar.setOptions(items[0].itemType, true, "");
            GameScreen.actionBar.setWidth(GameScreen.listWidth);
            GameScreen.actionBar.setAnchor(0, GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3()
                - GameScreen.bottomBar.getHeight());
            GameScreen.actionBar.visible = !empty;
        }
        menu.setOrigin(0, top);
        menu.setSize(GameScreen.screenWidth, height);
        // a smooth-scrolling list shifts a tall row until its end is in this height
        GameScreen.layoutHeight = height;
        if (empty) {
            menu.scrollUp();
        }
        return menu;
    }

    /**
     * Every other second (PollTask): shows what arrived for the screen on display: the profile
     * asked for on 43 (then its photo on 42), new nearby devices on 25, the friends lists asked for
     * on 14, new events on 15, new posts on the board (18), new messages in the chat, the gift
     * pictures on 61.
     */
    public static void handleRecentSelection() {
        int screen = GameScreen.currentScreen;
        // profileLine is read only after the other three tests pass. A missing line leaves the
        // screen on 43, and the next poll tries again.
        if (screen == 43 && GameScreen.viewingPhoto && ScreenActions.hasAvatarData()
                && (profileLine = (String) DataStore.profileNames.get(GameScreen.textStore)) != null) {
            GameScreen.viewingPhoto = false;
            DataStore.photoDirty = false;
            openScreen(42, 0);
            buildProfileView();
            GameScreen.endLoading();
        } else if (screen == 42 && DataStore.photoDirty && profileLine != null) {
            DataStore.photoDirty = false;
            buildProfileView();
            GameScreen.requestRepaint();
        } else if (screen == 25
                && (DataStore.listDirty || DataStore.imagesDirty || DataStore.nearbyAddresses.size() != nearbyCount)) {
            DataStore.imagesDirty = false;
            // The selection is restored after the rebuild when that row still exists; 0 is where a
            // new list starts anyway.
            int selected = GameScreen.activeMenu2.activeIndex();
            buildNearbyLists();
            if (selected > 0 && selected < GameScreen.activeMenu2.size()) {
                GameScreen.activeMenu2.setSelectedIndex(selected);
            }
            GameScreen.requestRepaint();
        } else if (screen == 14 && (GameScreen.listInitDone || GameScreen.historyLoading)
                && MessageReaderThread.refreshDone) {
            GameScreen.listInitDone = false;
            GameScreen.historyLoading = false;
            GameScreen.messageDialog = null;
            ScreenActions.reloadActiveTab();
        } else if (screen == 18 && MessageReaderThread.needsRefresh) {
            MessageReaderThread.needsRefresh = false;
            DateFormatter.buildBoardMessageList();
            GameScreen.requestRepaint();
        } else if (screen == 15 && DataStore.secondRing.size() > 0) {
            DateFormatter.buildItemMenu();
            GameScreen.requestRepaint();
        } else if ((screen == 19 || screen == 20) && DataStore.listDirty) {
            DataStore.listDirty = false;
            // The chat open last is rebuilt with the lines that arrived.
            showMessage(GameScreen.savedName);
        } else if (screen == 61 && DataStore.iconDirty) {
            DataStore.iconDirty = false;
            ScreenActions.fillGallery(GameScreen.galleryImages, GameScreen.galleryIds, GameScreen.galleryState,
                GameScreen.galleryEntries, DataStore.thumbnailCache);
            GameScreen.requestRepaint();
        } else if (screen == 24 && GameScreen.messagesButton != null && TextAndMediaUtil.widthClass != 5) {
            refreshHome();
        }
    }

    /**
     * The own status, the counters of the home buttons and the strip of recent people (at most
     * nine) follow what arrived since ScreenActions.buildHomePanel built them; the prompt to
     * complete the profile (code 14) goes once the own profile ("31|") has its about and
     * interests.
     */
    private static void refreshHome() {
        if (GameScreen.dialogCode == 14 && TextAndMediaUtil.hasProfile()) {
            GameScreen.messageDialog = null;
            GameScreen.dialogCode = 0;
        }
        GameScreen.titleButton.setText(GameScreen.moodText.length() > 0 ? GameScreen.moodText : StringTable.getString(86));
        GameScreen.messagesButton.setText(StringTable.getString(393) + GameScreen.unreadMessages());
        GameScreen.friendsButton.setText(StringTable.getString(389) + GameScreen.friendsOnline());
        GameScreen.guestsButton.setText(StringTable.getString(89) + DataStore.nearbyAddresses.size());
        if (DataStore.queueItems.size() > 1) {
            // the own row of the leaders (40|score|place||age) came last after last week's winner,
            // also when nobody is ranked this week
            String[] own = new String[15];
            TextAndMediaUtil.splitPipeFields15((String) DataStore.queueItems.get(DataStore.queueItems.size() - 1), own);
            GameScreen.searchButton.setText(StringTable.getString(88) + " " + own[2]);
        }
        // The strip shows at most nine recent people.
        int count = Math.min(DataStore.recentNames.size(), 9);
        // Rebuilt only when the lists changed or the count differs, not on every poll.
        if (DataStore.listDirty || count != GameScreen.iconStrip.getCount()) {
            DataStore.listDirty = false;
            GameScreen.iconStrip.clearItems();
            GameScreen.iconStrip.clearLines();
            GameScreen.iconStrip.setHasNote(count > 0);
            for (int i = 0; i < count; i++) {
                int type = ((Integer) DataStore.recentIcons.elementAt(i)).intValue();
                addStripRow(GameScreen.icons[type < GameScreen.icons.length ? type : 0],
                    (String) DataStore.recentNames.elementAt(i));
            }
        }
        GameScreen.requestRepaint();
    }

    /** A person of the home strip (its item view): picture and name, the other lists of the item empty. */
    static void addStripRow(Image icon, String name) {
        // Every list of the strip gets an entry per person, so one index reads the same person in
        // each.
        GameScreen.iconStrip.addItem(icon, "");
        GameScreen.iconStrip.addLine(name);
        GameScreen.iconStrip.addNote("");
        GameScreen.iconStrip.addKind("");
        GameScreen.iconStrip.addCaption("");
        GameScreen.iconStrip.addTail("");
    }

    /**
     * The profile view (screen 42) into profileList: one card (MenuItem kind 13) with the photo
     * (when profile pictures load, else the list picture), nick, age, name, place, status, last
     * visit, about and interests of the "31|" line; the action bar acts on that user.
     */
    private static void buildProfileView() {
        String[] f = new String[50];
        TextAndMediaUtil.splitPipeFields50(profileLine, f);
        String uid = f[1];
        MenuList2 menu = new MenuList2();
        MenuItem card = new MenuItem();
        card.setItemKind(13);
        card.setFillBackground(true);
        card.setWidth(GameScreen.listWidth);
        card.setSubtitle(uid);
        // Mode 34 for the own profile, 19 for a friend, 18 for anyone else.
        card.itemType = uid.equals(GameScreen.getUserId()) ? 34 : TextAndMediaUtil.isFriend(uid, card) ? 19 : 18;
        Image photo = DataStore.currentImage;
        // The gender picture stands in when pictures are off, none has arrived, or the one held
        // belongs to another user.
        if (!GameScreen.loadPicsOn || photo == null || !uid.equals(DataStore.lastUserId)) {
            photo = TextAndMediaUtil.getGenderImage(f[6], uid);
        }
        card.setIcon(photo);
        card.setWrapImage(true);
        card.setRawText(f[3]);
        card.setExtraText(TextAndMediaUtil.formatAgeSuffix(f[6], f[7]));
        String place = f[10];
        // Place is fields 10, 9 and 8 joined by ", ", with empty ones skipped. Example: "Paris",
        // "", "France" gives "Paris, France".
        for (int i = 9; i >= 8; i--) {
            if (f[i].length() > 0) {
                place = place.length() > 0 ? place + ", " + f[i] : f[i];
            }
        }
        // Trimmed so one name alone has no stray space and two empty names leave the line out.
        value(card, 0, StringTable.getString(107), (f[4] + " " + f[5]).trim());
        value(card, 7, StringTable.getString(108), place);
        value(card, 3, StringTable.getString(109), f[14]);
        value(card, 4, StringTable.getString(52), f[13].length() > 0 ? DateFormatter.formatPostDate(f[13]) : "");
        if (f[11].length() > 0) {
            card.valueArr[1] = ContactCache.aboutLabel + ": ";
            card.setDataText(f[11]);
        }
        if (f[12].length() > 0) {
            card.valueArr[2] = ContactCache.interestsLabel + ": ";
            card.setValueB(f[12]);
        }
        card.computeHeight();
        // the card is mostly taller than the list: UP/DOWN shift it by pixels
        menu.setSmoothScroll(true);
        GameScreen.profileList = place(menu, new MenuItem[] {card}, ContactCache.profileOfPrefix + f[3], f[3], null);
    }

    /** A label and its value on one line of a profile card; an empty value leaves the line out. */
    private static void value(MenuItem card, int line, String label, String text) {
        if (text.length() > 0) {
            card.valueArr[line] = label;
            card.valueArrB[line] = text;
        }
    }

    /**
     * The gift groups of the catalogue ("41|" rows in DataStore.giftGroups) as the list of screen
     * 60; GameScreen.giftMessage names the receiver ("Gift for X"), else the list is all gifts.
     */
    public static void openChat() {
        Vector ids = new Vector();
        for (Enumeration e = DataStore.giftGroups.keys(); e.hasMoreElements();) {
            String id = (String) e.nextElement();
            int at = 0;
            // Insertion by numeric id, so "2", "9", "10" come in that order rather than string
            // order; equal ids keep the order they came in.
            while (at < ids.size() && TextAndMediaUtil.parseIntSafe((String) ids.elementAt(at)) <= TextAndMediaUtil.parseIntSafe(id)) {
                at++;
            }
            ids.insertElementAt(id, at);
        }
        MenuList2 menu = new MenuList2();
        MenuItem[] items = new MenuItem[ids.size()];
        String[] f = new String[15];
        for (int i = 0; i < items.length; i++) {
            Vector group = (Vector) DataStore.giftGroups.get(ids.elementAt(i));
            TextAndMediaUtil.splitPipeFields15((String) group.elementAt(0), f);
            items[i] = formRow(menu, f[5], null);
            items[i].setSubtitle(f[4]);
        }
        openScreen(60, 0);
        GameScreen.giftReturnScreen = 60;
        String title = GameScreen.giftMessage.length() > 0 ? GameScreen.giftMessage : ContactCache.allGiftsLabel;
        // Back from a gift returns to this list.
        GameScreen.giftList = place(menu, items, title, null, ContactCache.noDataText.trim());
        GameScreen.requestRepaint();
    }

    /**
     * "show photo" (action 31, offered when profile pictures do not load): the photo of the open
     * profile on the picture screen (50, without the camera's upload question), which returns to
     * the profile.
     */
    public static void openReportScreen() {
        // The held photo must be the one of the open profile (textStore).
        if (DataStore.currentImage == null || !GameScreen.textStore.equals(DataStore.lastUserId)) {
            DateFormatter.showPlainMessage(ContactCache.noDataText, 0);
            return;
        }
        // Saved before openScreen replaces currentScreen; restoreScreen returns to it.
        GameScreen.previousScreen = GameScreen.currentScreen;
        GameScreen.composeTitle = "";
        openScreen(50, 0);
        GameScreen.setBackgroundImage(DataStore.currentImage);
    }

    /**
     * The chat with a user (screens 19 and 20) into itemMenu: the messages received from them
     * (DataStore.messageLines, which become read) and sent to them (GameScreen.noticeLines),
     * oldest first; "" is the chat open last (GameScreen.savedName).
     */
    public static void showMessage(String chatId) {
        if (chatId.length() == 0) {
            chatId = GameScreen.savedName;
        }
        GameScreen.currentUrl = chatId;
        GameScreen.currentUrlFlag = true;
        Vector lines = new Vector();
        String[] f = new String[15];
        // Bounded by both vectors, since the read flag is kept at the same index as its line.
        for (int i = 0; i < DataStore.messageLines.size() && i < DataStore.messageFlags.size(); i++) {
            String line = (String) DataStore.messageLines.elementAt(i);
            TextAndMediaUtil.splitPipeFields15(line, f);
            if (f[3].equals(chatId)) {
                addByTime(lines, line, f[4]);
                // "t" marks a line read; markSeen runs once per line, the first time the chat
                // shows it.
                if (!"t".equals(DataStore.messageFlags.elementAt(i))) {
                    DataStore.messageFlags.setElementAt("t", i);
                    DataStore.markSeen(chatId, f[7]);
                }
            }
        }
        for (int i = 0; i < GameScreen.noticeLines.size(); i++) {
            TextAndMediaUtil.splitPipeFields15((String) GameScreen.noticeLines.elementAt(i), f);
            if (f[3].equals(chatId)) {
                // A sent line is rebuilt in the layout of a received one (3 the own id, 4 the
                // time), so addByTime and buildIndexedItem read both alike.
                addByTime(lines, "|" + GameScreen.gender + "|" + GameScreen.nickName + "|" + GameScreen.getUserId() + "|"
                    + f[4] + "||" + f[6] + "|" + f[7], f[4]);
            }
        }
        int mode = TextAndMediaUtil.isFriend(chatId, null) ? 2 : 1;
        MenuItem[] items = new MenuItem[lines.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = DateFormatter.buildIndexedItem((String) lines.elementAt(i), -1);
            items[i].boldValue = false;
            items[i].itemType = mode;
            items[i].setSubtitle(chatId);
        }
        // openScreen resets activeTab to 0, so the tab is kept here first.
        int tab = GameScreen.activeTab;
        openScreen(GameScreen.currentScreen, 0);
        // Back shows the tab the history was opened from
        GameScreen.activeTab = tab;
        MenuList2 menu = place(new MenuList2(), items, ContactCache.chatHistoryPrefix + GameScreen.savedTitle,
            GameScreen.savedTitle, ContactCache.noDataText.trim());
        if (items.length > 0) {
            // The newest message is at the end, so the chat opens scrolled there.
            menu.scrollToEnd();
        }
        GameScreen.itemMenu = menu;
        if (!GameScreen.historyReady) {
            // The history is here: the loading message of the opening goes.
            GameScreen.historyReady = true;
            GameScreen.messageDialog = null;
        }
        GameScreen.requestRepaint();
    }

    /** Inserts a message line after the lines that are not newer. */
    private static void addByTime(Vector lines, String line, String date) {
        long time = TextAndMediaUtil.toSortableStamp(date);
        String[] f = new String[15];
        // Walks back from the end past newer lines; a line with an equal time goes after the
        // existing one. Example: times 1, 3, 5 with a new 3 insert it at index 2.
        int at = lines.size();
        while (at > 0) {
            TextAndMediaUtil.splitPipeFields15((String) lines.elementAt(at - 1), f);
            if (TextAndMediaUtil.toSortableStamp(f[4]) <= time) {
                break;
            }
            at--;
        }
        lines.insertElementAt(line, at);
    }

    /** Shows a text (the connection errors) in a read-only box with Back only (InputForm mode 100). */
    public static void showTextBox(String text) {
        GameScreen.editText(100, StringTable.getString(14), text.trim());
    }

    /**
     * Back from the camera or the picture file (cancelled or uploaded): the preview (50, 54) gives
     * way to the screen they were opened from.
     */
    public static void restoreScreen() {
        int screen = GameScreen.currentScreen;
        if (screen == 50 || screen == 54) {
            // Returns to the screen saved when the preview was opened.
            openScreen(GameScreen.previousScreen, 0);
            // The home screen also needs its own soft keys back.
            if (GameScreen.previousScreen == 24) {
                GameScreen.setSoftKeys();
            }
        }
        GameScreen.requestRepaint();
    }
}
