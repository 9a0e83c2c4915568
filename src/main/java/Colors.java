/**
 * Text colours shared by the lists, rows and bubbles (0xRRGGBB). The values are plain picks:
 * white for text on dark or highlighted rows, darker tones for text on the light rows.
 */
public final class Colors {

    /** Text on dark or highlighted rows. */
    public static int colorWhite = 0xFFFFFF;

    /** Accented status text and the counts of a row. */
    public static int colorNavy = 0x1F3A80;

    /** Muted status text and footers of a row. */
    public static int colorSand = 0x8A6D3B;

    /** The sub footer of a row. */
    public static int colorSlate = 0x5A6478;

    /** Underlined (link) text of a row. */
    public static int colorLink = 0x0033CC;

    /** The text of the action bubble. */
    public static int colorIndigo = 0x3A2A8C;

    /** A user's name in the home lists, and the name of a user who has a status. */
    public static int nameColor = 0x1C4E9A;

    /** Names of the entries already seen in the home lists. */
    public static int otherNameColor = 0x8B1A1A;

    /** The name of a user without a status. */
    public static int emptyNameColor = 0x707070;

    /** Text of the board feed entries. */
    public static int feedColor = 0x333333;

    /** Rank numbers of the leaders list. */
    public static int rankColor = 0x2D7349;

    /** The label colour of the label rows (MenuItem kind 11). */
    public static int labelStyle = 0x2D7349;
}
