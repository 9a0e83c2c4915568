/*
 * Builds and shows one phone input screen and handles its commands: a form with a date field in
 * mode 7, otherwise a text box whose size, input constraints and command set depend on the mode
 * and flags set beforehand. The mode is chosen through setMode, and the flags and text are set
 * before show, because the form and text box are each built once on first show and then reused.
 * When the primary command is chosen, commandAction checks the entry against the mode's rule and
 * hands it to ScreenBuilder, DateFormatter, GameScreen or the main screen; rejected input keeps
 * the box on screen. Most other commands return to the main screen. The static shared text, saved
 * state and start mode are shared by all instances.
 */
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class InputForm implements CommandListener {
    private AppStart appStart;
    private Form menuForm;
    private DateField dateDisplay;
    private TextBox textBox;

    private Command primaryCommand;
    private Command defaultCommand;
    private Command backCommand;
    private Command clearCommand;
    private Command okCommand;
    private Command saveCommand;

    private String title = "";
    public String commandLabel = "";
    private String text = null;

    /**
     * Picks the validation in commandAction and the layout in show; values handled are 0 to 3, 5
     * to 12 and 100, and mode 7 takes the date form path in show.
     */
    private int mode = 0;
    /**
     * Static, so the last constructed instance decides it: 5 from the two-argument constructor, 0
     * from the other.
     */
    private static int startMode = 0;
    /**
     * -1 means no insertion; a value of 0 or more makes show insert the shared text at that
     * position when the box is built.
     */
    private int caretPosition = -1;
    /**
     * Starts at 15 and is overwritten per mode in show; modes without a branch there keep the
     * current value.
     */
    private int maxSize = 15;
    /**
     * Used both as the mode 3 box size and as the shortest non-empty entry lenient mode 3 accepts.
     */
    private int defaultMaxLen = 14;
    /**
     * -1 makes strict mode 3 require at least 4 characters; any other value is the required
     * minimum.
     */
    private int minLength = -1;

    private static String sharedText = "";
    private static int savedState = 0;

    public boolean lenient = false;
    private boolean dualCommands = false;
    public boolean hasExtraCommand = false;
    public boolean numeric = true;
    public boolean phoneInput = false;
    private boolean showDefaultAction = true;
    private boolean showEditAction = true;
    /**
     * When set, the ok command in mode 11 skips handing null to the main screen; the alternate
     * chat target ignores it.
     */
    private boolean pending = false;
    public boolean useAltTarget = false;

    /**
     * -1 keeps the mode's built-in size (500 for mode 11, 1500 for mode 100); phoneSizeOverride
     * does the same for mode 3.
     */
    public int maxSizeOverride = -1;
    public int phoneSizeOverride = -1;

    /**
     * The date field is created even when the date is null, so a later show in mode 7 finds it
     * ready.
     */
    public final void setDate(Date date) {
        DateField df = getDateField();
        if (date == null)
            return;

        df.setDate(date);
    }

    public static void setSavedState(int state) {
        savedState = state;
    }

    public static int getSavedState() {
        return savedState;
    }

    /**
     * Cached on first use, so the label is chosen from the mode at that moment: the custom
     * commandLabel for mode 11, the table string otherwise.
     */
    private Command getPrimaryCommand() {
        if (primaryCommand == null) {
            if (mode == 0x0b) {
                primaryCommand = new Command(commandLabel, Command.OK, 1);
            } else {
                primaryCommand = new Command(StringTable.getString(0x24), Command.OK, 1);
            }
        }
        return primaryCommand;
    }

    /**
     * The command type is fixed when first created: SCREEN in dual layout, BACK otherwise.
     */
    private Command getBackCommand() {
        if (backCommand == null) {
            int type = Command.BACK;
            if (dualCommands) {
                type = Command.SCREEN;
            }
            backCommand = new Command(StringTable.getString(0x21), type, 1);
        }
        return backCommand;
    }

    public static int getStartMode() {
        return startMode;
    }

    /**
     * With minLength at 0, strict mode 3 accepts any non-null entry, even an empty one.
     */
    public final void resetMinLength(int length) {
        minLength = 0;
    }

    public final void markPending(boolean flag) {
        pending = true;
    }

    public final void setDualCommands(boolean use2) {
        dualCommands = use2;
    }

    /**
     * After this, the single layout in show adds no default (transliterate) command.
     */
    public final void disableDefaultAction(boolean flag) {
        showDefaultAction = false;
    }

    public final void enableEditAction(boolean flag) {
        showEditAction = true;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * The caret is where show inserts the shared text into this initial text when it builds the
     * box.
     */
    public final void setTextWithCaret(String value, int caret) {
        text = value;
        caretPosition = caret;
    }

    public final void setText(String value) {
        text = value;
        caretPosition = -1;
    }

    /**
     * Two screens report here: the date form, where any command returns to the main screen after
     * primary stores the date, and the text box.
     */
    public final void commandAction(Command cmd, Displayable displayable) {
        if (displayable == menuForm) {
            if (cmd == primaryCommand) {
                Date date = dateDisplay.getDate();
                // DateField gives null while no date has been chosen, so primary then leaves the
                // form up.
                if (date == null) {
                    return;
                }
                DateValue dateValue = new DateValue(date);
                ScreenBuilder.setBirthDate(dateValue);
            }
            AppStart.showMainScreen();
            return;
        }

        if (displayable != textBox) {
            return;
        }

        if (cmd == primaryCommand) {
            // Primary action - process based on mode
            boolean shouldClose = true;
            switch (mode) {
                // Nickname must be at least 2 characters unless lenient; e.g. "A" is refused and
                // "Al" is stored.
                case 0: {
                    String input = TextAndMediaUtil.replacePipesWithSpaces(textBox.getString());
                    if (lenient) {
                        ScreenBuilder.setNickname(input);
                    } else if (input.length() >= 2) {
                        ScreenBuilder.setNickname(input);
                    } else {
                        shouldClose = false;
                    }
                    break;
                }
                // Modes 1 and 2 share the 4-character minimum and differ only in the label string
                // and the code passed with the password.
                case 1: {
                    String password = TextAndMediaUtil.replacePipesWithSpaces(textBox.getString());
                    if (password.length() >= 4) {
                        ScreenBuilder.setPassword(password, StringTable.getString(0x1f), 0x03);
                    } else {
                        shouldClose = false;
                    }
                    break;
                }
                case 2: {
                    String password = TextAndMediaUtil.replacePipesWithSpaces(textBox.getString());
                    if (password.length() >= 4) {
                        ScreenBuilder.setPassword(password, StringTable.getString(0x20), 0x04);
                    } else {
                        shouldClose = false;
                    }
                    break;
                }
                case 3: {
                    String password = TextAndMediaUtil.replacePipesWithSpaces(textBox.getString());
                    if (lenient) {
                        // Lenient mode accepts an empty entry or one of at least defaultMaxLen
                        // characters; with 14, "12345" is refused and "" is stored.
                        if (password.length() != 0 && password.length() < defaultMaxLen) {
                            shouldClose = false;
                            break;
                        }
                        ScreenBuilder.setNumberInput(password);
                    } else {
                        boolean valid = false;
                        if (minLength != -1) {
                            // The null check only matters here; the length call above already
                            // assumes a string.
                            valid = password != null && password.length() >= minLength;
                        } else {
                            valid = password != null && password.length() >= 4;
                        }
                        if (valid) {
                            ScreenBuilder.setNumberInput(password);
                        } else {
                            shouldClose = false;
                        }
                    }
                    break;
                }
                case 5: {
                    String name = TextAndMediaUtil.replacePipesWithSpaces(textBox.getString());
                    if (lenient) {
                        ScreenBuilder.setFirstName(name);
                    } else if (name.length() >= 2) {
                        ScreenBuilder.setFirstName(name);
                    } else {
                        shouldClose = false;
                    }
                    break;
                }
                case 6: {
                    String name = TextAndMediaUtil.replacePipesWithSpaces(textBox.getString());
                    if (lenient) {
                        ScreenBuilder.setLastName(name);
                    } else if (name.length() >= 2) {
                        ScreenBuilder.setLastName(name);
                    } else {
                        shouldClose = false;
                    }
                    break;
                }
                case 7: {
                    // -1 stays when the text is not a number, so "ab" fails the 1..31 range and
                    // the box is cleared; the raw string is stored, so "07" is kept as "07".
                    int day = -1;
                    try {
                        day = Integer.parseInt(TextAndMediaUtil.replacePipesWithSpaces(textBox.getString()));
                    } catch (NumberFormatException ex) {}

                    if (day > 0 && day < 32) {
                        ScreenBuilder.setBirthDay(TextAndMediaUtil.replacePipesWithSpaces(textBox.getString()));
                    } else {
                        textBox.setString("");
                        shouldClose = false;
                    }
                    break;
                }
                case 8: {
                    int month = -1;
                    try {
                        month = Integer.parseInt(TextAndMediaUtil.replacePipesWithSpaces(textBox.getString()));
                    } catch (NumberFormatException ex) {}

                    // Accepts 1 to 12, e.g. "12" passes and "13" clears the box.
                    if (month > 0 && month < 13) {
                        ScreenBuilder.setBirthMonth(TextAndMediaUtil.replacePipesWithSpaces(textBox.getString()));
                    } else {
                        textBox.setString("");
                        shouldClose = false;
                    }
                    break;
                }
                case 9: {
                    String yearText = TextAndMediaUtil.replacePipesWithSpaces(textBox.getString());
                    int year = -1;
                    try {
                        year = Integer.parseInt(yearText);
                    } catch (NumberFormatException ex) {}

                    // Needs exactly four characters and a value of 1888 or more, so "1990" passes
                    // while "990" or "abcd" (still -1) clear the box.
                    if (yearText.length() == 4 && year >= 1888) {
                        ScreenBuilder.setBirthYear(TextAndMediaUtil.replacePipesWithSpaces(textBox.getString()));
                    } else {
                        textBox.setString("");
                        shouldClose = false;
                    }
                    break;
                }
                case 10: {
                    // Status text is stored without any check, so this mode always closes.
                    ScreenBuilder.setStatus(TextAndMediaUtil.replacePipesWithSpaces(textBox.getString()));
                    break;
                }
                case 12: {
                    String filter = TextAndMediaUtil.replacePipesWithSpaces(textBox.getString());
                    if (lenient) {
                        DateFormatter.setFilterValue(filter);
                    } else if (filter.length() > 0) {
                        DateFormatter.setFilterValue(filter);
                    } else {
                        shouldClose = false;
                    }
                    break;
                }
                case 11: {
                    // Mode 11 sends the text either as a chat message or to the main screen's text
                    // handler, never both.
                    if (useAltTarget) {
                        GameScreen.sendChatMessage(TextAndMediaUtil.replacePipesWithSpaces(textBox.getString()));
                    } else {
                        appStart.getMainScreen().onTextEntered(TextAndMediaUtil.replacePipesWithSpaces(textBox.getString()));
                    }
                    break;
                }
            }

            if (!shouldClose) {
                return;
            }
        } else if (cmd == clearCommand) {
            // Clears the entry and keeps the box shown.
            textBox.setString("");
            return;
        } else if (cmd == defaultCommand) {
            // Transliterates the text and cuts it to 15 characters, or to the box limit when that is
            // smaller, then stays on the box.
            text = TextAndMediaUtil.transliterateCyrillic(TextAndMediaUtil.replacePipesWithSpaces(textBox.getString()));
            // The fixed 15 matches the initial maxSize; the box limit keeps the cut text within
            // boxes built with a smaller limit.
            int limit = Math.min(15, textBox.getMaxSize());
            if (text.length() > limit) {
                text = text.substring(0, limit);
            }
            textBox.setString(text);
            return;
        } else if (cmd == backCommand) {
            // Mode 100 returns at once; mode 11 first hands null, in place of text, to the
            // receiver primary would use.
            if (mode == 100) {
                AppStart.showMainScreen();
                return;
            }
            if (mode == 0x0b) {
                if (useAltTarget) {
                    GameScreen.sendChatMessage(null);
                } else {
                    appStart.getMainScreen().onTextEntered(null);
                }
            }
        } else if (cmd == saveCommand) {
            // In mode 11 the caret and the unsent text are passed back to the main screen before
            // it is shown.
            if (mode == 0x0b) {
                GameScreen.setCaretPosition(textBox.getCaretPosition());
                appStart.getMainScreen().enterTextInput(TextAndMediaUtil.replacePipesWithSpaces(textBox.getString()));
            }
            AppStart.showMainScreen();
            return;
        } else if (cmd == okCommand) {
            // The ok command resets scroll; in mode 11 it hands null onward unless pending blocks
            // it, and screen 0x1e is switched to 24.
            GameScreen.resetScroll(0);
            if (mode == 0x0b) {
                if (useAltTarget) {
                    GameScreen.sendChatMessage(null);
                } else if (!pending) {
                    appStart.getMainScreen().onTextEntered(null);
                }
            }
            if (GameScreen.currentScreen == 0x1e) {
                GameScreen.currentScreen = 24;
            }
        } else {
            return;
        }

        // Reached after a valid primary entry, after back outside mode 100, and after ok.
        AppStart.showMainScreen();
    }

    /**
     * Mode 7 uses a date form instead of a text box; the form is built once and then only shown
     * again.
     */
    public final void show() {
        if (mode == 7) {
            Display display = AppStart.getDisplay();
            if (menuForm == null) {
                menuForm = new Form(title);
                menuForm.append(getDateField());
                menuForm.addCommand(getPrimaryCommand());
                menuForm.addCommand(getBackCommand());
                menuForm.setCommandListener(this);
            }
            display.setCurrent(menuForm);
            return;
        }

        Display display = AppStart.getDisplay();
        // The box is built only once, so later setText, setMode or flag changes do not alter a box
        // already made.
        if (textBox == null) {
            int constraints = TextField.INITIAL_CAPS_SENTENCE;

            // Set max size and constraints based on mode
            if (mode == 12) {
                maxSize = 25;
            } else if (mode == 11) {
                maxSize = (-1 == maxSizeOverride) ? 500 : maxSizeOverride;
            } else if (mode == 0x0a) {
                maxSize = 140;
            } else if (mode == 3) {
                // Phone input overrides numeric because it is assigned after it; the phone size
                // override replaces defaultMaxLen.
                maxSize = defaultMaxLen;
                if (numeric) {
                    constraints = TextField.NUMERIC;
                }
                if (phoneInput) {
                    constraints = TextField.PHONENUMBER;
                }
                if (phoneSizeOverride != -1) {
                    maxSize = phoneSizeOverride;
                }
            } else if (mode == 4) {
                maxSize = 8;
                constraints = TextField.INITIAL_CAPS_SENTENCE | TextField.DECIMAL;
            } else if (mode == 7) {
                maxSize = 2;
                constraints = TextField.INITIAL_CAPS_SENTENCE | TextField.DECIMAL;
            } else if (mode == 8) {
                maxSize = 2;
                constraints = TextField.INITIAL_CAPS_SENTENCE | TextField.DECIMAL;
            } else if (mode == 9) {
                maxSize = 4;
                constraints = TextField.INITIAL_CAPS_SENTENCE | TextField.DECIMAL;
            } else if (mode == 1 || mode == 2) {
                constraints = TextField.PASSWORD | TextField.NUMERIC;
                // Preset text is dropped unless it passes the phone-number check, since the box
                // takes only digits.
                if (!TextAndMediaUtil.isPhoneNumber(text)) {
                    text = null;
                }
            } else if (mode == 100) {
                maxSize = (-1 == maxSizeOverride) ? 1500 : maxSizeOverride;
            }

            // Truncate text if it exceeds max size
            if (text != null && maxSize >= 0 && text.length() > maxSize) {
                text = text.substring(0, maxSize);
            }

            textBox = new TextBox(title, text, maxSize, constraints);

            // Shared text is inserted only when a caret position was given with setTextWithCaret.
            if (caretPosition >= 0) {
                textBox.insert(getSharedText(), caretPosition);
            }

            // Add mode-specific commands
            switch (mode) {
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    textBox.addCommand(getBackCommand());
                    break;
                case 11:
                    if (dualCommands) {
                        break;
                    }
                    textBox.addCommand(getBackCommand());
                    break;
                case 12:
                case 0x64:
                    textBox.addCommand(getBackCommand());
                    break;
            }

            // Mode 100 gets only the back command added above.
            if (mode != 100) {
                if (hasExtraCommand) {
                    if (clearCommand == null) {
                        clearCommand = new Command(StringTable.getString(0x22), Command.SCREEN, 4);
                    }
                    textBox.addCommand(clearCommand);
                }
                // Dual layout adds save, primary and an ok command that shares the back label but
                // has its own handling.
                if (dualCommands) {
                    if (saveCommand == null) {
                        saveCommand = new Command(StringTable.getString(0x25), Command.CANCEL, 1);
                    }
                    textBox.addCommand(saveCommand);
                    textBox.addCommand(getPrimaryCommand());
                    if (okCommand == null) {
                        okCommand = new Command(StringTable.getString(0x21), Command.BACK, 1);
                    }
                    textBox.addCommand(okCommand);
                } else {
                    textBox.addCommand(getPrimaryCommand());
                    if (showDefaultAction) {
                        if (defaultCommand == null) {
                            defaultCommand = new Command(StringTable.getString(0x26), Command.SCREEN, 1);
                        }
                        textBox.addCommand(defaultCommand);
                    }
                    if (showEditAction) {
                        textBox.addCommand(getBackCommand());
                    }
                }
            }
            textBox.setCommandListener(this);
        }
        display.setCurrent(textBox);
    }

    /**
     * The param argument is not read; this differs from the one-argument constructor only by
     * setting the start mode to 5.
     */
    public InputForm(AppStart owner, int param) {
        commandLabel = StringTable.getString(0x23);
        title = StringTable.getString(0x27);
        appStart = owner;
        startMode = 5;
        GameScreen.messageMode = 0;
        GameScreen.setCaretPosition(-1);
    }

    public InputForm(AppStart owner) {
        commandLabel = StringTable.getString(0x23);
        title = StringTable.getString(0x27);
        appStart = owner;
        startMode = 0;
        GameScreen.messageMode = 0;
        GameScreen.setCaretPosition(-1);
    }

    /**
     * Created lazily so that setDate and show share one field.
     */
    private DateField getDateField() {
        if (dateDisplay == null) {
            dateDisplay = new DateField(null, DateField.DATE);
        }
        return dateDisplay;
    }

    /**
     * Null is stored as an empty string, so insertion in show always gets a string.
     */
    public static void setSharedText(String text) {
        if (text == null) {
            text = "";
        }
        sharedText = text;
    }

    public static String getSharedText() {
        if (sharedText == null) {
            return "";
        }
        return sharedText;
    }
}
