import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class DateFormatter {
    public static int mode = 0;
    private static StringBuffer dateKey = new StringBuffer(40);
    private static StringBuffer textBuffer = new StringBuffer();
    private static int defaultSpacing = 2;
    public static int gapX = 12;
    public static int gapY = 12;
    public static int maxWidth = 500;
    public static int maxHeight = 500;
    private static int defaultHeight = 148;
    public static boolean isLoading = false;

    public static Dialog shownDialog = null;
    private static int pendingIndex = -1;

    private static String pendingKey = "";
    private static int lastIndex = -1;

    private static String fieldPrefix = "";
    private static String groupName = "";
    private static String pendingSubtitle = "";
    private static String footerText = "";
    private static String countryName = "";

    private static String phonePrefix = "";
    private static String extraText = "";

    private static int minPhoneDigits = -1;

    private static boolean countryPicked = false;

    private static String pendingText = "";
    private static String headerText = "";
    private static String currentUrl = "";
    private static String miscText = "";
    private static String subtitleText = "";
    private static String hintText = "";
    private static String mobileRowText = "";
    private static String dateSuffix = "";
    private static String headerText2 = "";
    private static String footerText2 = "";
    private static String errorText = "";
    public static boolean debugMode = false;
    public static int visibleRows = 7;

    public static int defaultMode = 1;
    public static int columns = 2;

    public static int bottomMargin = 7;
    public static int flagOne = 1;
    public static int flagTwo = 2;
    public static int maxItems = 10;
    public static int currentPage = 1;
    public static int itemOffset = 2;
    public static int leftMargin = -10;
    public static int scrollOffset = -10;
    public static int maxInitialItems = 6;
    public static Vector historyStack = new Vector();
    public static Vector pendingList = new Vector();
    public static Vector alternateNames = new Vector();
    private static Vector bufferedFeeds = new Vector();
    private static Vector bufferedEntries = new Vector();
    public static int columnCount = 3;
    private static String requestGroup = "";
    private static String requestPrimary = "";
    private static String requestBase = "";
    private static String sectionText = "";
    private static String rangeStart = "";
    private static String rangeEnd = "";
    private static String requestFilter = "";
    private static String requestIndexedValue = "";
    private static String requestSubtitle = "";
    private static String requestFooter = "";
    private static String requestSecondary = "";
    private static final int MODE_LOCKED = 2;
    // set once ScreenActions.paintBackground has tiled the background; a forced paint tiles it again
    public static boolean backgroundDrawn = false;
    // maximum lengths of the profile editors (ScreenActions.openSettingsItem), InputForm's own
    // limits: 500 for the mode-11 texts, 14 for the mode-3 boxes
    public static int noteMaxLength = 500;
    public static int mottoMaxLength = 500;
    public static int emailMaxLength = 14;
    public static int phoneMaxLength = 14;

    /**
     * Returns the five characters around the first colon, so "14:30:00" gives "14:30". Text
     * without a colon gives "in...". A colon in the first two positions makes substring throw.
     */
    public static String extractClock(String dateString) {
        int colonIndex;
    	if ((colonIndex = dateString.indexOf(":")) != -1) {
            return dateString.substring(colonIndex - 2, colonIndex + 3);
        }
        return "in...";
    }

    /**
     * Reads fixed offsets of a layout like "Tue Mar 05 14:30:00 GMT 2024": 4..7 month, 8..10 day,
     * 11..16 "HH:mm", and the text after the last space is the year. For that input the key is
     * "Mar 05 2024". A match with GameScreen.shortDate gives string 197 + "14:30". Otherwise the
     * result is "05.03" + string 199 + "14:30". Input too short for these offsets returns " ". A
     * failed parse in the month check returns "nfe".
     */
    public static String formatPostDate(String rawDate) {
    	Object monthKey = null;
        try {
        	int timezoneIndex = rawDate.lastIndexOf(' ');
        	dateKey.setLength(0);
			// The timezone slice keeps its leading space, so the key reads "Mar 05 2024" and can
			// be compared with GameScreen.shortDate as a whole.
			dateKey.append(rawDate.substring(4, 10) + rawDate.substring(timezoneIndex));
			if (GameScreen.shortDate.equals(dateKey.toString())) {
				String ret = StringTable.getString(197) + rawDate.substring(11, 16);
				return ret;
			}
			dateKey.setLength(0);
			dateKey.append(rawDate.substring(4, 7) + rawDate.substring(timezoneIndex));
			if (GameScreen.monthYear.equals(dateKey.toString())) {
				// only validated here; a malformed number ends up as "nfe"
				Integer.parseInt(rawDate.substring(8, 10));
				Integer.parseInt(GameScreen.dayOfMonth);
			}

			String month;
			String cd = rawDate;
			// textBuffer and dateKey are static and shared by every formatter in this class. Calls
			// must not overlap, or one result overwrites another mid-build.
			DateFormatter.textBuffer.setLength(0);
        	// An abbreviation not in this list is kept as the three letters themselves, so the
        	// output then holds text instead of two digits.
        	if ((month = cd.substring(4, 7)).equals(("Jan"))) month = "01";
            else if (month.equals(("Feb"))) month = "02";
            else if (month.equals(("Mar"))) month = "03"; 
            else if (month.equals(("Apr"))) month = "04"; 
            else if (month.equals(("May"))) month = "05"; 
            else if (month.equals(("Jun"))) month = "06"; 
            else if (month.equals(("Jul"))) month = "07"; 
            else if (month.equals(("Aug"))) month = "08"; 
            else if (month.equals(("Sep"))) month = "09"; 
            else if (month.equals(("Oct"))) month = "10"; 
            else if (month.equals(("Nov"))) month = "11"; 
            else if (month.equals(("Dec"))) month = "12"; 
        	DateFormatter.textBuffer.append(cd.substring(8, 10));
        	DateFormatter.textBuffer.append(".");
        	DateFormatter.textBuffer.append(month);
        	DateFormatter.textBuffer.append(StringTable.getString(199));
        	DateFormatter.textBuffer.append(cd.substring(11, 16));
        	return DateFormatter.textBuffer.toString();
        } catch (NumberFormatException e) {
        	return "nfe";
        } catch (Exception e) {
        	return " ";
        }
    }

    /**
     * Same layout and results as formatPostDate. It also appends "." + year when
     * GameScreen.year is set and differs from the year. With year "2024", "Tue Mar 05
     * 14:30:00 GMT 2023" gives "05.03.2023" + string 199 + "14:30". A null year never adds the
     * year.
     */
    public static String formatPostDateWithZone(String rawDate) {
    	Object monthKey = null;
        try {
        	int timezoneIndex = rawDate.lastIndexOf(' ');
        	dateKey.setLength(0);
			dateKey.append(rawDate.substring(4, 10) + rawDate.substring(timezoneIndex));
			if (GameScreen.shortDate.equals(dateKey.toString())) {
				String ret = StringTable.getString(197) + rawDate.substring(11, 16);
				return ret;
			}
			dateKey.setLength(0);
			dateKey.append(rawDate.substring(4, 7) + rawDate.substring(timezoneIndex));
			if (GameScreen.monthYear.equals(dateKey.toString())) {
				// only validated here; a malformed number ends up as "nfe"
				Integer.parseInt(rawDate.substring(8, 10));
				Integer.parseInt(GameScreen.dayOfMonth);
			}
			String cd = rawDate;
			String month;
			DateFormatter.textBuffer.setLength(0);
        	if ((month = cd.substring(4, 7)).equals(("Jan"))) month = "01";
            else if (month.equals(("Feb"))) month = "02";
            else if (month.equals(("Mar"))) month = "03"; 
            else if (month.equals(("Apr"))) month = "04"; 
            else if (month.equals(("May"))) month = "05"; 
            else if (month.equals(("Jun"))) month = "06"; 
            else if (month.equals(("Jul"))) month = "07"; 
            else if (month.equals(("Aug"))) month = "08"; 
            else if (month.equals(("Sep"))) month = "09"; 
            else if (month.equals(("Oct"))) month = "10"; 
            else if (month.equals(("Nov"))) month = "11"; 
            else if (month.equals(("Dec"))) month = "12"; 
            String y = cd.substring(cd.lastIndexOf(' ') + 1);
        	DateFormatter.textBuffer.append(cd.substring(8, 10));
        	DateFormatter.textBuffer.append(".");
        	DateFormatter.textBuffer.append(month);
        	if (GameScreen.year != null && GameScreen.year.equals(y) == false) {
        		DateFormatter.textBuffer.append(".");
            	DateFormatter.textBuffer.append(y);
        	}
        	DateFormatter.textBuffer.append(StringTable.getString(199));
        	DateFormatter.textBuffer.append(cd.substring(11, 16));
        	return DateFormatter.textBuffer.toString();
        } catch (NumberFormatException e) {
        	return "nfe";
        } catch (Exception e) {
        	return " ";
        }
    }

    /**
     * Like formatPostDate, but always adds the year, cut to its last two digits: "2024" becomes
     * "24". A year of two characters or fewer is used as is.
     */
    public static String formatPostDateWithYear(String rawDate) {
    	Object monthKey = null;
    	
        try {
        	int timezoneIndex = rawDate.lastIndexOf(' ');
        	dateKey.setLength(0);
			dateKey.append(rawDate.substring(4, 10) + rawDate.substring(timezoneIndex));
			if (GameScreen.shortDate.equals(dateKey.toString())) {
				String ret = StringTable.getString(197) + rawDate.substring(11, 16);
				return ret;
			}
				
			dateKey.setLength(0);
			dateKey.append(rawDate.substring(4, 7) + rawDate.substring(timezoneIndex));
			if (GameScreen.monthYear.equals(dateKey.toString())) {
				// only validated here; a malformed number ends up as "nfe"
				Integer.parseInt(rawDate.substring(8, 10));
				Integer.parseInt(GameScreen.dayOfMonth);
			}
			String y;
			String month;
			String cd = rawDate;
			DateFormatter.textBuffer.setLength(0);
        	if ((month = cd.substring(4, 7)).equals(("Jan"))) month = "01";
            else if (month.equals(("Feb"))) month = "02";
            else if (month.equals(("Mar"))) month = "03"; 
            else if (month.equals(("Apr"))) month = "04"; 
            else if (month.equals(("May"))) month = "05"; 
            else if (month.equals(("Jun"))) month = "06"; 
            else if (month.equals(("Jul"))) month = "07"; 
            else if (month.equals(("Aug"))) month = "08"; 
            else if (month.equals(("Sep"))) month = "09"; 
            else if (month.equals(("Oct"))) month = "10"; 
            else if (month.equals(("Nov"))) month = "11"; 
            else if (month.equals(("Dec"))) month = "12"; 
            y = cd.substring(cd.lastIndexOf(' ') + 1);
            // Only the length is checked, so a non-numeric tail is still cut to two characters.
            if (y.length() > 2) y = y.substring(y.length() - 2, y.length());
        	DateFormatter.textBuffer.append(cd.substring(8, 10));
        	DateFormatter.textBuffer.append(".");
        	DateFormatter.textBuffer.append(month);
        	DateFormatter.textBuffer.append(".");
        	DateFormatter.textBuffer.append(y);
        	DateFormatter.textBuffer.append(StringTable.getString(199));
        	DateFormatter.textBuffer.append(cd.substring(11, 16));
        	return DateFormatter.textBuffer.toString();
        } catch (NumberFormatException e) {
        	return "nfe";
        } catch (Exception e) {
        	return " ";
        }
    }

    /**
     * Both dates are read through toString() with the same fixed offsets as the String formatters.
     * A message within 140000 ms (2 min 20 s) of currentDate on the same day gets the short form.
     * Any other same-day message shows both clocks. Other days print the date part of currentDate,
     * not rawDate. Every exception, including a bad number, returns " " here, never "nfe".
     */
    public static String formatRelativeDate(DateValue rawDate, DateValue currentDate) {
        try {
            String y;
        	String strDate = rawDate.toString();
        	int timezoneIndex = strDate.lastIndexOf(' ');
        	DateFormatter.dateKey.setLength(0);
        	DateFormatter.dateKey.append(strDate.substring(4, 10) + strDate.substring(timezoneIndex));
        	boolean sameDay = GameScreen.shortDate.equals(DateFormatter.dateKey.toString());
			if (sameDay == false) {
				DateFormatter.dateKey.setLength(0);
				DateFormatter.dateKey.append(strDate.substring(4, 7) + strDate.substring(timezoneIndex));
				if (GameScreen.monthYear.equals(DateFormatter.dateKey.toString())) {
					// only validated here
					Integer.parseInt(strDate.substring(8, 10));
					Integer.parseInt(GameScreen.dayOfMonth);
				}
			}
			
			boolean anyapp = (currentDate.getTimeMillis() - rawDate.getTimeMillis()) < 140000L;
			
        	if (sameDay) {
        		if (anyapp) {
        			return StringTable.getString(197) + extractClock(rawDate.toString());
        		} else {
        			return StringTable.getString(200) + extractClock(rawDate.toString()) + StringTable.getString(201) + extractClock(currentDate.toString());
        		}
			}
			
			String month;
			String cd = currentDate.toString();
			DateFormatter.textBuffer.setLength(0);
        	if ((month = cd.substring(4, 7)).equals(("Jan"))) month = "01";
            else if (month.equals(("Feb"))) month = "02";
            else if (month.equals(("Mar"))) month = "03"; 
            else if (month.equals(("Apr"))) month = "04"; 
            else if (month.equals(("May"))) month = "05"; 
            else if (month.equals(("Jun"))) month = "06"; 
            else if (month.equals(("Jul"))) month = "07"; 
            else if (month.equals(("Aug"))) month = "08"; 
            else if (month.equals(("Sep"))) month = "09"; 
            else if (month.equals(("Oct"))) month = "10"; 
            else if (month.equals(("Nov"))) month = "11"; 
            else if (month.equals(("Dec"))) month = "12"; 
            y = cd.substring(cd.lastIndexOf(' ') + 1);
        	DateFormatter.textBuffer.append(cd.substring(8, 10));
        	DateFormatter.textBuffer.append(".");
        	DateFormatter.textBuffer.append(month);
        	if (GameScreen.year != null && GameScreen.year.equals(y) == false) {
        		DateFormatter.textBuffer.append(".");
            	DateFormatter.textBuffer.append(y);
        	}
        	DateFormatter.textBuffer.append(StringTable.getString(201));
        	DateFormatter.textBuffer.append(cd.substring(11, 16));
        	return DateFormatter.textBuffer.toString();
        } catch (NumberFormatException e) {
        	return " ";
        } catch (Exception e) {
        	return " ";
        }
    }

    /* returns a date in the form of DD.MM.<year> */
    public static String formatShortDate(String x) {
    	String month;
		DateFormatter.textBuffer.setLength(0);
    	if ((month = x.substring(4, 7)).equals(("Jan"))) month = "01";
        else if (month.equals(("Feb"))) month = "02";
        else if (month.equals(("Mar"))) month = "03"; 
        else if (month.equals(("Apr"))) month = "04"; 
        else if (month.equals(("May"))) month = "05"; 
        else if (month.equals(("Jun"))) month = "06"; 
        else if (month.equals(("Jul"))) month = "07"; 
        else if (month.equals(("Aug"))) month = "08"; 
        else if (month.equals(("Sep"))) month = "09"; 
        else if (month.equals(("Oct"))) month = "10"; 
        else if (month.equals(("Nov"))) month = "11"; 
        else if (month.equals(("Dec"))) month = "12"; 
        String y = x.substring(x.lastIndexOf(' ') + 1);
    	DateFormatter.textBuffer.append(x.substring(8, 10));
    	DateFormatter.textBuffer.append(".");
    	DateFormatter.textBuffer.append(month);
    	DateFormatter.textBuffer.append(".");
    	DateFormatter.textBuffer.append(y);
    	return DateFormatter.textBuffer.toString();
    }

    /**
     * Names come from the string table. Entries 203..209 map to 222..228 for the weekday and
     * 210..221 map to 229..240 for the month. A name with no match is printed as in the input. The
     * result is "day DD month HH:mm".
     */
    public static String formatLongDate(String x) {
    	String day;
		DateFormatter.textBuffer.setLength(0);
    	if ((day = x.substring(0, 3)).equals(StringTable.getString(203))) {
    		day = StringTable.getString(222);
    	} else if (day.equals(StringTable.getString(204))) {
    		day = StringTable.getString(223);
    	} else if (day.equals(StringTable.getString(205))) {
    		day = StringTable.getString(224);
    	} else if (day.equals(StringTable.getString(206))) {
    		day = StringTable.getString(225);
    	} else if (day.equals(StringTable.getString(207))) {
    		day = StringTable.getString(226);
    	} else if (day.equals(StringTable.getString(208))) {
    		day = StringTable.getString(227);
    	} else if (day.equals(StringTable.getString(209))) {
    		day = StringTable.getString(228);
    	}
    	String month;
    	if ((month = x.substring(4, 7)).equals(StringTable.getString(210))) {
    		month = StringTable.getString(229);
    	} else if (month.equals(StringTable.getString(211))) {
    		month = StringTable.getString(230);
    	} else if (month.equals(StringTable.getString(212))) {
    		month = StringTable.getString(231);
    	} else if (month.equals(StringTable.getString(213))) {
    		month = StringTable.getString(232);
    	} else if (month.equals(StringTable.getString(214))) {
    		month = StringTable.getString(233);
    	} else if (month.equals(StringTable.getString(215))) {
    		month = StringTable.getString(234);
    	} else if (month.equals(StringTable.getString(216))) {
    		month = StringTable.getString(235);
    	} else if (month.equals(StringTable.getString(217))) {
    		month = StringTable.getString(236);
    	} else if (month.equals(StringTable.getString(218))) {
    		month = StringTable.getString(237);
    	} else if (month.equals(StringTable.getString(219))) {
    		month = StringTable.getString(238);
    	} else if (month.equals(StringTable.getString(220))) {
    		month = StringTable.getString(239);
    	} else if (month.equals(StringTable.getString(221))) {
    		month = StringTable.getString(240);
    	}
    	DateFormatter.textBuffer.append(day);
    	DateFormatter.textBuffer.append(" ");
    	DateFormatter.textBuffer.append(x.substring(8, 10));
    	DateFormatter.textBuffer.append(" ");
    	DateFormatter.textBuffer.append(month);
    	DateFormatter.textBuffer.append(" ");
    	DateFormatter.textBuffer.append(x.substring(11, 16));

        return DateFormatter.textBuffer.toString();
    }

    /**
     * Empty tad returns inputString unchanged. Numbers ending in 12, 13 or 14 keep suffix 241,
     * numbers ending in 2, 3 or 4 get 242, and all others get 241. So "22" takes 242 and "13"
     * takes 241. The 12..14 test must come first, because "12" also ends in "2".
     */
    public static String appendOrdinalSuffix(String inputString, String tad) {
        String ordinal = StringTable.getString(241);
        if (tad.length() > 0) {
            if (tad.endsWith(("12")) || tad.endsWith(("13")) || tad.endsWith(("14"))) {
                ordinal = StringTable.getString(241);
            } else if (tad.endsWith(("2")) || tad.endsWith(("3")) || tad.endsWith(("4"))) {
                ordinal = StringTable.getString(242);
            }
            inputString = inputString + StringTable.getString(243) + tad + ordinal;
        }
        return inputString;
    }

    /**
     * GameScreen.categoryText is cleared on every call. It is set again only when widthClass
     * is 5 or 2. There the category goes into categoryText instead of the returned text. An empty
     * count returns string 249.
     */
    public static String formatPluralCount(String count, String category) {
        String forum = "";
        GameScreen.categoryText = null;
        if (count.length() > 0) {
            if (TextAndMediaUtil.widthClass != 5
                    && TextAndMediaUtil.widthClass != 2) {
                forum = "" + StringTable.getString(246) + count + StringTable.getString(248) + category + " ";
            } else {
                forum = "" + StringTable.getString(246) + count;
                GameScreen.categoryText = StringTable.getString(247) + category;
            }
        } else {
            forum = StringTable.getString(249);
        }
        return forum;
    }

    /**
     * "1" returns string 250 on its own. Other counts take suffix 244 or 245 by the same 12..14
     * then 2..4 ending rule as appendOrdinalSuffix.
     */
    public static String formatCountWithSuffix(String count) {
        if (count.length() > 0) {
            String ordinal = StringTable.getString(244);
            String nonPlural = count;
            if (count.equals("1")) {
                return StringTable.getString(250);
            }
            if (nonPlural.endsWith(("12")) || nonPlural.endsWith(("13")) || nonPlural.endsWith(("14"))) {
                ordinal = StringTable.getString(244);
            } else if (nonPlural.endsWith(("2")) || nonPlural.endsWith(("3")) || nonPlural.endsWith(("4"))) {
                ordinal = StringTable.getString(245);
            }
            return StringTable.getString(251) + nonPlural + ordinal;
        }
        return StringTable.getString(249);
    }

    /**
     * Like formatCountWithSuffix but with suffixes 241/242. Here "1" still gets the prefixed form
     * rather than a separate string.
     */
    public static String formatIndexWithSuffix(String input) {
        if (input.length() > 0) {
            String ordinal = StringTable.getString(241);
            String nonPlural = input;
            if (input.equals("1")) {
                ordinal = StringTable.getString(241);
            } else if (nonPlural.endsWith(("12")) || nonPlural.endsWith(("13")) || nonPlural.endsWith(("14"))) {
                ordinal = StringTable.getString(241);
            } else if (nonPlural.endsWith(("2")) || nonPlural.endsWith(("3")) || nonPlural.endsWith(("4"))) {
                ordinal = StringTable.getString(242);
            }
            return StringTable.getString(252) + nonPlural + ordinal;
        }
        return StringTable.getString(253);
    }

    // opens the SMS form once the cooldown has passed, otherwise shows the cooldown notice
    public static void checkCooldownAlert() {
        if (GameScreen.textStore.equals(("1"))) {
            GameScreen.requestRepaint();
            return;
        }
        if (GameScreen.price3Amount < 0) return;
        int remainingTime = GameScreen.serverValue - GameScreen.price3Amount;
        if (remainingTime >= 0) {
            SmsSenderForm.setMode(2);
            Object str = null;
            queueSmsWithId(null, -1);
        } else {
            SmsSenderForm.setMode(0);
            showMessageScreen("\n" + "\n" + " " + ContactCache.notEnoughCrocosText
                    + ContactCache.buyPrefix + GameScreen.customPriceAAmountText + " " + "~\ufffc"
                    + StringTable.getString(180) + GameScreen.customPriceAName + StringTable.getString(181) + ContactCache.sendSmsSuffix + GameScreen.cachedName
                    + StringTable.getString(195) + GameScreen.price3Value + " " + "~\ufffc" + StringTable.getString(254) + " \n\n", 8, true);
        	// Runs after the message is queued and before the restart, so the restart sees the
        	// reset layers and screen 31.
        	resetUiState();
            GameScreen.requestRepaint();
        }
    }

    /**
     * When boardAccessAllowed is false, access is blocked. The reader thread is told to stop and the
     * block is stored with key "72|" + user id before returning. The cooldown check below is then
     * skipped.
     */
    public static void checkBoardAccess() {
        if (!TextAndMediaUtil.boardAccessAllowed) {
            String txt = ScreenActions.padDialogText("Access to the Board is blocked for ... minutes");
            DateFormatter.showPlainMessage(txt, 17);
            GameScreen.requestRepaint();
            MessageReaderThread.boardAccessPending = true;
            DataStore.sendRequest(("72|") + GameScreen.getUserId());
            return;
        }
        if (GameScreen.price6Amount < 0) return;
        int remainingTime = GameScreen.serverValue - GameScreen.price6Amount;
        if (remainingTime >= 0) {
            SmsSenderForm.setMode(1);
            Object str = null;
            queueBoardPostWithId((String) null, -1);
        } else {
            SmsSenderForm.setMode(0);
            showMessageScreen("\n" + "\n" + " " + ContactCache.notEnoughCrocosText
                    + ContactCache.buyPrefix + GameScreen.customPriceAAmountText + " " + "~\ufffc"
                    + StringTable.getString(180) + GameScreen.customPriceAName + StringTable.getString(181) + ContactCache.postToBoardSuffix + StringTable.getString(28) + GameScreen.price6Value
                    + " " + "~\ufffc" + StringTable.getString(254) + " \n\n", 7, true);
        	resetUiState();
            GameScreen.requestRepaint();
        }
    }

    /**
     * dialogReturnScreen must take the old currentScreen before it is overwritten with 31.
     * Swapping these two lines would lose the previous screen.
     */
    public static void resetUiState() {
        GameScreen.backdropLayer.setPresetG();
        GameScreen.backdropLayer.visible = true;
        GameScreen.ambientPanel.setPresetI();
        GameScreen.ambientPanel.visible = true;
        GameScreen.dialogReturnScreen = GameScreen.currentScreen;
        GameScreen.currentScreen = 31;
    }

    public static void showMessageAndReset(String message) {
        resetUiState();
        showPlainMessage(message, 0);
    }

    public static void queueBoardPost(String posttxt) {
    	queueBoardPostWithId(posttxt, -1);
    }

    /**
     * The prefix digit depends on defaultSpacing: 1 gives "2", 2 gives "6" with timestamps. Any
     * other value leaves the prefix empty. A negative iabId sets the text. Any other value inserts
     * it at that id.
     */
    public static void queueBoardPostWithId(String posttxt, int iabId) {
       	GameScreen.messageMode = 1;
    	String boardTitle = TextAndMediaUtil.getIconForSuffix(GameScreen.price6Value);
        SmsSenderForm enterPost = new SmsSenderForm(GameScreen.appStart);
        enterPost.pendingStatusText = "Posting message to Board";
        enterPost.enableExtraCommands(true);
        enterPost.resultMode = 1;
        enterPost.fieldLabel = StringTable.getString(255) + GameScreen.price6Value + " " + boardTitle + StringTable.getString(29);
        
        String pref = "";
        if (DateFormatter.defaultSpacing == 1) {
        	pref = GameScreen.price6Text + "2" + GameScreen.getUserId() + " ";
        } else if (DateFormatter.defaultSpacing == 2) {
            enterPost.setUseTimestamp(true);
            pref = GameScreen.price6Text + "6" + GameScreen.getUserId() + " ";
        }
        enterPost.setMessagePrefix(pref);
        // Board posts allow 140 characters. SMS allow 110, because the SMS prefix also carries
        // the receiver id (textStore).
        enterPost.fieldMaxSize = 140;
        enterPost.fieldConstraints = 0;
    	enterPost.setRecipient(GameScreen.price6Number);
        if (iabId < 0) {
        	enterPost.setMessageText(posttxt);
        } else {
        	enterPost.insertText(posttxt, iabId);
        }
		enterPost.show();
    }

    public static void queueSms(String posttxt) {
    	queueSmsWithId(posttxt, -1);
    }

    /**
     * Sets messageMode 2 for SMS, where board posts and gifts use 1. The sender name and friend
     * notice are copied from textStore (the receiver id).
     */
    public static void queueSmsWithId(String posttxt, int iabId) {
       	GameScreen.messageMode = 2;
    	String boardTitle = TextAndMediaUtil.getIconForSuffix(GameScreen.price3Value);
        SmsSenderForm enterPost = new SmsSenderForm(GameScreen.appStart);
        enterPost.pendingStatusText = "Sending SMS";
        enterPost.resultMode = 1;
        enterPost.fieldLabel = StringTable.getString(256) + GameScreen.price3Value + " " + boardTitle + StringTable.getString(29);
        
        String pref = GameScreen.price3Text + "3" + GameScreen.getUserId() + " " + GameScreen.textStore + " ";
        enterPost.senderName = GameScreen.textStore;
        enterPost.notifyFriends = true;
        enterPost.setMessagePrefix(pref);
        enterPost.fieldMaxSize = 110;
        enterPost.fieldConstraints = 0;
    	enterPost.setRecipient(GameScreen.price3Number);
        if (iabId < 0) {
        	enterPost.setMessageText(posttxt);
        } else {
        	enterPost.insertText(posttxt, iabId);
        }
		enterPost.show();
    }

    public static void sendAppInvite() {
        SmsSenderForm enterPost = new SmsSenderForm(GameScreen.appStart);
        SmsSenderForm.setMode(0);
        enterPost.pendingStatusText = StringTable.getString(257);
        enterPost.formTitle = StringTable.getString(258);
    	enterPost.fieldLabel = StringTable.getString(259);
        enterPost.fieldConstraints = 131072;
        enterPost.showExtraField = true;
        String fm;
        // When notifyOnNew is set, the invite text carries no user id. Otherwise the id is
        // appended to the link.
        if (TextAndMediaUtil.notifyOnNew) {
            fm = "Palspot \u2013 find new friends! http://m.palspot.example/download ";
        } else {
            fm = "Palspot \u2013 find new friends! http://m.palspot.example/download?from="
                    + GameScreen.getUserId() + " ";
        }
        enterPost.setMessageText(fm);
    	enterPost.show();

    }

    /**
     * Same cooldown rule as checkCooldownAlert, using the gift fields and message screen 9.
     */
    public static void checkGiftAccess() {
        if (GameScreen.price1Amount < 0) return;
        int remainingTime = GameScreen.serverValue - GameScreen.price1Amount;
        if (remainingTime >= 0) {
            SmsSenderForm.setMode(3);
            Object str = null;
            sendGiftWithId(null, -1);
        } else {
            SmsSenderForm.setMode(0);
            showMessageScreen("\n" + "\n" + " " + ContactCache.notEnoughCrocosText
                    + ContactCache.buyPrefix + GameScreen.customPriceAAmountText + " " + "~\ufffc"
                    + StringTable.getString(180) + GameScreen.customPriceAName + StringTable.getString(181) + ContactCache.sendGiftSuffix + GameScreen.cachedName
                    + StringTable.getString(195) + GameScreen.price1Value + " " + "~\ufffc" + StringTable.getString(254) + " \n\n", 9, true);
        	resetUiState();
            GameScreen.requestRepaint();
        }
    }

    public static void sendGift(String posttxt) {
    	sendGiftWithId(posttxt, -1);
    }

    public static void sendGiftWithId(String posttxt, int iabId) {
    	GameScreen.messageMode = 1;
        SmsSenderForm enterPost = new SmsSenderForm(GameScreen.appStart);
        enterPost.setCustomText(" ");
        enterPost.pendingStatusText = "Sending gift";
        enterPost.setDestination("Gift send");
        enterPost.enableExtraCommands(true);
        enterPost.resultMode = 1;
    	enterPost.fieldLabel = StringTable.getString(260);
        enterPost.setMessagePrefix(GameScreen.price1Text + "1" + GameScreen.getUserId() + " " + GameScreen.textStore + " " + GameScreen.giftName + " ");
        enterPost.fieldMaxSize = 140;
        enterPost.fieldConstraints = 0;
    	enterPost.setRecipient(GameScreen.price1Number);
        if (iabId < 0) {
        	enterPost.setMessageText(posttxt);
        } else {
		    enterPost.insertText(posttxt, iabId);
        }
		enterPost.show();
    }

    /**
     * "Yes" on the offer to buy crocos and vote (codes 10 and 11): like the other offers, the
     * premium SMS of the vote price row (mode 0), the vote in its body.
     */
    public static void sendVote(boolean voteFor) {
        sendPremiumSms("Sending vote", (voteFor ? "Vote for " : "Vote against ") + GameScreen.cachedName,
                GameScreen.price4Text + "4" + GameScreen.getUserId() + " " + GameScreen.textStore + " "
                + (voteFor ? "1" : "0"), GameScreen.price4Number);
    }

    /** A croco pack of the wallet, bought by the premium SMS to the pack row's number (mode 0). */
    public static void buyCrocos(String number, String type, String crocos, String price) {
        sendPremiumSms(StringTable.getString(185), StringTable.getString(179) + crocos + " " + ContactCache.crocosPlural
                + StringTable.getString(180) + price + StringTable.getString(181), type + GameScreen.getUserId(), number);
    }

    /** The SMS form (mode 0) that sends the prefix, with no text of the user's, to a premium number. */
    private static void sendPremiumSms(String status, String label, String prefix, String number) {
        SmsSenderForm.setMode(0);
        SmsSenderForm sms = new SmsSenderForm(GameScreen.appStart);
        sms.setCustomText(" ");
        sms.pendingStatusText = status;
        sms.fieldLabel = label;
        sms.setMessagePrefix(prefix);
        sms.setRecipient(number);
        sms.setMessageText(null);
        sms.show();
    }

    /**
     * FIRE on a picture of the grids (GameScreen.selectedPhotoId). On the gift catalogue (screen
     * 61) that gift goes to the person chosen before, through the paid check of checkGiftAccess. On
     * a user's gifts (64) the "45|" row's sender and comment are shown.
     */
    public static void openSelectedPhoto() {
        if (GameScreen.currentScreen == 61) {
            GameScreen.giftName = GameScreen.selectedPhotoId;
            checkGiftAccess();
            return;
        }
        TextAndMediaUtil.splitPipeFields15((String) GameScreen.galleryEntries.elementAt(GameScreen.galleryState[2]), GameScreen.giftFields);
        showPlainMessage(ScreenActions.padDialogText(GameScreen.giftFields[3] + ": " + GameScreen.giftFields[4]), 0);
    }
    
    /**
     * For numeric fields, a default that does not parse as a long, including null, is replaced by
     * "". The form then never opens with text it would reject.
     */
    public static void showDialog(
            String title, String defaultString,
            int field, int maxlen, boolean isnum) {
        if (isnum) {
            try {
               Long.parseLong(defaultString);
            } catch (Exception e) {
                defaultString = "";
            }
        }
        InputForm description = new InputForm(GameScreen.appStart);
        
        description.resetMinLength(0);
        description.numeric = isnum;
        description.phoneInput = isnum;
        description.phoneSizeOverride = maxlen;
        description.setTitle(title);
     	description.setText(defaultString);
        description.setMode(3);
        description.disableDefaultAction(false);
        description.enableEditAction(true);
        // The field id is stored statically on InputForm before show(), so only the most recent
        // dialog's field is remembered.
        InputForm.setSavedState(field);
        description.show();    // zeigen
    }
    
    public static void showInputDialog(String title, String text,
            int mode, int maxLength, boolean hasMainCommand) {
        InputForm descPost = new InputForm(GameScreen.appStart);
        descPost.maxSizeOverride = maxLength;
        descPost.markPending(true);
        descPost.commandLabel = StringTable.getString(261);
        descPost.hasExtraCommand = true;
        descPost.setTitle(title);
        descPost.setDualCommands(hasMainCommand);
        descPost.disableDefaultAction(false);
        descPost.setMode(11);
        descPost.setText(text);
        // Same static saved state as showDialog. Opening a second form before the first returns
        // replaces the stored mode.
        InputForm.setSavedState(mode);
        descPost.show();
    }


    public static void showAlert(final String s, final String button, final int time, final int n, final boolean b, final int n2) {
        final InputForm alert = new InputForm(GameScreen.appStart);
        alert.maxSizeOverride = -1;
        alert.markPending(true);
        alert.commandLabel = StringTable.getString(261);
        alert.hasExtraCommand = true;
        alert.setTitle(s);
        alert.setDualCommands(true);
        alert.disableDefaultAction(false);
        alert.setMode(11);
        if (n2 < 0) {
            alert.setText(button);
        }
        else {
            alert.setTextWithCaret(button, n2);
        }
        InputForm.setSavedState(0);
        alert.show();
    }

    public static void showNotice(final String s) {
        showNotice(s, -1);
    }

    public static void showNotice(final String text, final int n) {
        final InputForm notice = new InputForm(GameScreen.appStart);
        notice.setTitle(StringTable.getString(66) + GameScreen.labelStrings[4]);
        notice.setDualCommands(true);
        notice.disableDefaultAction(false);
        notice.setMode(11);
        if (n < 0) {
            notice.setText(text);
        }
        else {
            notice.setTextWithCaret(text, n);
        }
        notice.show();
    }

    public static void showMessageScreen(final String s, final int n, final boolean b) {
        // The flag b is ignored; this message is always dismissible.
        buildMessageScreen(s, n, null, true, 0);
    }

    public static void showPlainMessage(final String s, final int n) {
        buildMessageScreen(s, n, null, false, 0);
    }

    public static void showImageMessage(final String s, final int n, final Image image, final int n2, final boolean b) {
        DateFormatter.isLoading = false;
        // When the standard message width is at least as wide as this narrow box, the full-width
        // layout is used instead.
        if (GameScreen.messageWidth >= DateFormatter.defaultHeight) {
            buildMessageScreen(s, n, image, true, 0);
            return;
        }
        GameScreen.messageMode = 0;
        GameScreen.dialogCode = n;
        final Dialog dialog = new Dialog();
        // centre the narrow message box horizontally
        final int left = (GameScreen.screenWidth - DateFormatter.defaultHeight) / 2;
        if (image != null) {
            dialog.setShowImage(true);
            dialog.setImage(image);
            dialog.setBorder(0);
            dialog.centerText = true;
            dialog.setImageFirst(true);
            dialog.setText(s);
            dialog.setBackgroundColor(255);
            dialog.setTextColor(16777215);
            dialog.setOutlined(true);
            dialog.setWordWrap(true);
            dialog.setCenterAligned(true);
            dialog.setModal(true);
            dialog.setPosition(left, GameScreen.messageY);
            dialog.setSize(DateFormatter.defaultHeight, GameScreen.messageHeight);
            dialog.setScrollable(false);
        }
        else {
            dialog.setBorder(0);
            dialog.clearImage();
            dialog.resetScroll();
            dialog.centerText = true;
            dialog.setText(s);
            dialog.setBackgroundColor(255);
            dialog.setTextColor(16777215);
            dialog.setOutlined(true);
            dialog.setWordWrap(true);
            dialog.setCenterAligned(true);
            dialog.setModal(true);
            dialog.setPosition(left, GameScreen.messageY);
            dialog.setSize(DateFormatter.defaultHeight, GameScreen.messageHeight);
        }
        dialog.dismissible = true;
        GameScreen.messageDialog = dialog;
    }

    private static void buildMessageScreen(final String s, final int n, final Image image, final boolean b, final int n2) {
        DateFormatter.isLoading = false;
        GameScreen.messageMode = 0;
        GameScreen.dialogCode = n;
        final Dialog dialog = new Dialog(true);
        if (image != null) {
            dialog.setShowImage(true);
            dialog.setImage(image);
            dialog.setBorder(0);
            dialog.centerText = true;
            dialog.setImageFirst(true);
            dialog.setText(s);
            dialog.setBackgroundColor(255);
            dialog.setTextColor(16777215);
            dialog.setOutlined(true);
            dialog.setWordWrap(true);
            dialog.setCenterAligned(true);
            dialog.setModal(true);
            dialog.setPosition(GameScreen.messageX, GameScreen.messageY);
            dialog.setSize(GameScreen.messageWidth, GameScreen.messageHeight);
            dialog.setScrollable(false);
        }
        else {
            dialog.setBorder(0);
            dialog.clearImage();
            dialog.resetScroll();
            dialog.centerText = true;
            dialog.setText(s);
            dialog.setBackgroundColor(255);
            dialog.setTextColor(16777215);
            dialog.setOutlined(true);
            dialog.setWordWrap(true);
            dialog.setCenterAligned(true);
            dialog.setModal(true);
            dialog.setPosition(GameScreen.messageX, GameScreen.messageY);
            dialog.setSize(GameScreen.messageWidth, GameScreen.messageHeight);
        }
        if (b) {
            dialog.dismissible = true;
        }
        GameScreen.messageDialog = dialog;
    }

    public static void setMenuOffset(final int pendingIndex) {
        DateFormatter.pendingIndex = pendingIndex;
    }

    public static void showBottomBar(final String text) {
        final Dialog dialog = new Dialog(true);
        dialog.setBorder(0);
        dialog.clearImage();
        dialog.resetScroll();
        dialog.centerText = true;
        dialog.setText(text);
        dialog.setBackgroundColor(255);
        dialog.setTextColor(16777215);
        dialog.setOutlined(false);
        dialog.setWordWrap(true);
        dialog.setCenterAligned(true);
        dialog.setModal(true);
        int n;
        if (DateFormatter.pendingIndex != -1) {
            // When a menu offset has been set, the bar is placed two line heights below it.
            // Otherwise it is placed two line heights above the message area. The << 1 doubles the
            // line height.
            n = DateFormatter.pendingIndex + (dialog.getLineHeight() << 1);
        }
        else {
            n = GameScreen.messageY - (dialog.getLineHeight() << 1);
        }
        // The bar spans the screen width less a 2-pixel margin on each side, which matches the x
        // position of 2.
        final int n2 = GameScreen.screenWidth - 2 - 2;
        dialog.setPosition(2, n);
        dialog.setSize(n2, GameScreen.messageHeight);
        dialog.dismissible = true;
        DateFormatter.shownDialog = dialog;
    }

    public static void setupContentDialog(final Dialog dialog, final String text, final String title) {
        GameScreen.contentDialogShown = true;
        dialog.dismissible = true;
        dialog.fullScreen = true;
        dialog.framed = false;
        dialog.setTitleVisible(true);
        dialog.setTitle(title);
        dialog.setStyle(GameScreen.contentStyle);
        dialog.setWordWrap(false);
        dialog.setText(text);
        // fill the space between the header and footer bars
        dialog.setPosition(0, GameScreen.topBar.getHeight() + dialog.getTitleHeight());
        // The height is whatever is left of the screen after the header bar, the dialog title and
        // the footer bar. The y position starts right below the header and title.
        dialog.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.topBar.getHeight() - dialog.getTitleHeight() - GameScreen.bottomBar.getHeight());
        dialog.setScrollable(false);
    }

    private static void setDefaultLabels() {
        GameScreen.softKeyLabel = StringTable.getString(262);
        GameScreen.keymapLabel = StringTable.getString(263);
    }

    public static void updateSoftKeys() {
        if (GameScreen.currentScreen == 15) {
            if (GameScreen.keyLayout == 0) {
                GameScreen.softKeyIndex = -1;
                setDefaultLabels();
            }
            else if (GameScreen.keyLayout == 1) {
                GameScreen.softKeyIndex = -1;
                setDefaultLabels();
            }
        }
        else if (GameScreen.currentScreen == 26) {
            if (GameScreen.keyLayout == 0) {
                GameScreen.softKeyIndex = -1;
                if (TextAndMediaUtil.widthClass == 5) {
                    GameScreen.softKeyLabel = StringTable.getString(264);
                    GameScreen.keymapLabel = StringTable.getString(265);
                }
                else if (TextAndMediaUtil.widthClass == 2) {
                    GameScreen.softKeyLabel = StringTable.getString(266);
                    GameScreen.keymapLabel = StringTable.getString(267);
                }
                else {
                    GameScreen.softKeyLabel = StringTable.getString(266);
                    GameScreen.keymapLabel = StringTable.getString(267);
                }
            }
            else if (GameScreen.keyLayout == 1) {
                GameScreen.softKeyIndex = -1;
                if (TextAndMediaUtil.widthClass == 5) {
                    GameScreen.softKeyLabel = StringTable.getString(264);
                    GameScreen.keymapLabel = StringTable.getString(265);
                }
                else if (TextAndMediaUtil.widthClass == 2) {
                    GameScreen.softKeyLabel = StringTable.getString(266);
                    GameScreen.keymapLabel = StringTable.getString(268);
                }
                else {
                    GameScreen.softKeyLabel = StringTable.getString(266);
                    GameScreen.keymapLabel = StringTable.getString(267);
                }
            }
        }
        else if (GameScreen.currentScreen == 25) {
            GameScreen.softKeyIndex = -1;
        }
    }

    public static void setBackKeyLabels() {
        if (TextAndMediaUtil.widthClass == 5) {
            GameScreen.softKeyIndex = -1;
            GameScreen.softKeyLabel = StringTable.getString(269);
            GameScreen.keymapLabel = StringTable.getString(270);
            GameScreen.menuLabel = " ";
            return;
        }
        if (GameScreen.keyLayout == 0) {
            GameScreen.softKeyIndex = -1;
            GameScreen.softKeyLabel = StringTable.getString(271);
        }
        else if (GameScreen.keyLayout == 1) {
            GameScreen.softKeyIndex = -1;
            GameScreen.softKeyLabel = StringTable.getString(271);
        }
        else if (GameScreen.keyLayout == 2) {
            GameScreen.softKeyIndex = -1;
            GameScreen.softKeyLabel = StringTable.getString(269);
        }
        GameScreen.keymapLabel = StringTable.getString(270);
        GameScreen.menuLabel = " ";
    }

    public static void updateKeyLabels() {
        final boolean b = GameScreen.currentScreen == 14;
        if (GameScreen.labelMode != 1 && !b) {
            if (GameScreen.labelMode == 2) {
                setBackKeyLabels();
            }
        }
        else if (TextAndMediaUtil.widthClass == 5) {
            GameScreen.softKeyIndex = -1;
            GameScreen.softKeyLabel = StringTable.getString(280);
            GameScreen.keymapLabel = StringTable.getString(281);
            GameScreen.menuLabel = StringTable.getString(282);
        }
        else if (GameScreen.keyLayout == 0) {
            GameScreen.softKeyIndex = -1;
            if (TextAndMediaUtil.widthClass == 1) {
                GameScreen.softKeyLabel = StringTable.getString(272);
                GameScreen.keymapLabel = StringTable.getString(273);
                GameScreen.menuLabel = StringTable.getString(274);
            }
            else if (TextAndMediaUtil.widthClass == 2) {
                GameScreen.softKeyLabel = StringTable.getString(275);
                GameScreen.keymapLabel = StringTable.getString(273);
                GameScreen.menuLabel = StringTable.getString(274);
            }
            else {
                GameScreen.softKeyLabel = StringTable.getString(272);
                GameScreen.keymapLabel = StringTable.getString(273);
                GameScreen.menuLabel = StringTable.getString(274);
            }
        }
        else if (GameScreen.keyLayout == 1) {
            GameScreen.softKeyIndex = -1;
            if (TextAndMediaUtil.widthClass == 1) {
                GameScreen.softKeyLabel = StringTable.getString(276);
                GameScreen.keymapLabel = StringTable.getString(277);
                GameScreen.menuLabel = StringTable.getString(274);
            }
            else if (TextAndMediaUtil.widthClass == 2) {
                GameScreen.softKeyLabel = StringTable.getString(276);
                GameScreen.keymapLabel = StringTable.getString(278);
                GameScreen.menuLabel = StringTable.getString(274);
            }
            else {
                GameScreen.softKeyLabel = StringTable.getString(276);
                GameScreen.keymapLabel = StringTable.getString(277);
                GameScreen.menuLabel = StringTable.getString(274);
            }
        }
        else if (GameScreen.keyLayout == 2) {
            GameScreen.softKeyIndex = -1;
            if (TextAndMediaUtil.widthClass == 1) {
                GameScreen.softKeyLabel = StringTable.getString(276);
                GameScreen.keymapLabel = StringTable.getString(273);
                GameScreen.menuLabel = StringTable.getString(279);
            }
            else if (TextAndMediaUtil.widthClass == 2) {
                GameScreen.softKeyLabel = StringTable.getString(276);
                GameScreen.keymapLabel = StringTable.getString(273);
                GameScreen.menuLabel = StringTable.getString(274);
            }
            else {
                GameScreen.softKeyLabel = StringTable.getString(276);
                GameScreen.keymapLabel = StringTable.getString(273);
                GameScreen.menuLabel = StringTable.getString(274);
            }
        }
    }

    public static void setPrimaryText(final String pendingKey) {
        DateFormatter.pendingKey = pendingKey;
    }

    public static String getPrimaryText() {
        return DateFormatter.pendingKey;
    }

    /**
     * A null value is ignored. A non-null value is stored and also shown in the filter form if one
     * is open. The other update* methods below follow the same rule.
     */
    public static void updatePrimaryText(final String b) {
        if (b == null) {
            return;
        }
        DateFormatter.pendingKey = b;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setSelectedText(b);
        }
    }

    public static void setSelectedIndex(final int lastIndex) {
        DateFormatter.lastIndex = lastIndex;
    }

    public static void setSecondaryText(final String fieldPrefix) {
        DateFormatter.fieldPrefix = fieldPrefix;
    }

    public static String getSecondaryText() {
        return DateFormatter.fieldPrefix;
    }

    public static void setHintText(final String groupName) {
        DateFormatter.groupName = groupName;
    }

    public static String getHintText() {
        return DateFormatter.groupName;
    }

    public static void setSubtitleText(final String pendingSubtitle) {
        DateFormatter.pendingSubtitle = pendingSubtitle;
    }

    public static String getSubtitleText() {
        return DateFormatter.pendingSubtitle;
    }

    public static String getFooterText() {
        return DateFormatter.footerText;
    }

    public static void updateSubtitleText(final String pendingSubtitle) {
        if (pendingSubtitle == null) {
            return;
        }
        DateFormatter.pendingSubtitle = pendingSubtitle;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setSelectedText(pendingSubtitle);
        }
    }

    public static void updateFooterText(final String footerText) {
        if (footerText == null) {
            return;
        }
        DateFormatter.footerText = footerText;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setSelectedText(footerText);
        }
    }

    public static void updateHintText(final String groupName) {
        if (groupName == null) {
            return;
        }
        DateFormatter.groupName = groupName;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setSelectedText(groupName);
        }
    }

    public static void updateSecondaryText(final String fieldPrefix) {
        if (fieldPrefix == null) {
            return;
        }
        DateFormatter.fieldPrefix = fieldPrefix;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setSelectedText(fieldPrefix);
        }
    }

    /**
     * Only the index is stored; the string s goes only to the form.
     */
    public static void updateSelectedIndex(final String s, final int lastIndex) {
        if (s == null) {
            return;
        }
        DateFormatter.lastIndex = lastIndex;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setSelectedText(s);
        }
    }

    public static void activate() {
        DateFormatter.countryPicked = true;
    }

    public static boolean isActive() {
        return DateFormatter.countryPicked;
    }

    public static void setExtraText(final String extraText) {
        DateFormatter.extraText = extraText;
    }

    /**
     * Returns "" when the text is null, empty, or no action is pending, so callers never get null
     * back.
     */
    public static String getExtraText() {
        final String s = "";
        if (DateFormatter.extraText == null) {
            return s;
        }
        if (DateFormatter.extraText.length() == 0) {
            return s;
        }
        if (!DateFormatter.countryPicked) {
            return s;
        }
        return DateFormatter.extraText;
    }

    public static void setPhonePrefix(final String phonePrefix) {
        DateFormatter.phonePrefix = phonePrefix;
    }

    /**
     * Unlike the label and extra-text getters, this one returns null, not "", when there is no
     * usable URL.
     */
    public static String getPhonePrefix() {
        if (DateFormatter.phonePrefix == null) {
            return null;
        }
        if (DateFormatter.phonePrefix.length() == 0) {
            return null;
        }
        if (!DateFormatter.countryPicked) {
            return null;
        }
        return DateFormatter.phonePrefix;
    }

    public static void setCountryName(final String countryName) {
        DateFormatter.countryName = countryName;
    }

    public static String getCountryName() {
        final String s = "";
        if (DateFormatter.countryName == null) {
            return s;
        }
        if (DateFormatter.countryName.length() == 0) {
            return s;
        }
        if (!DateFormatter.countryPicked) {
            return s;
        }
        return DateFormatter.countryName;
    }

    /**
     * If the text can't be parsed, or is null, the count is set to -1, which is the same as the
     * "none" value it starts with.
     */
    public static void setMinPhoneDigits(final String s) {
        try {
            DateFormatter.minPhoneDigits = Integer.parseInt(s);
            return;
        }
        catch (Exception ex) {
            DateFormatter.minPhoneDigits = -1;
        }
    }

    public static int getMinPhoneDigits() {
        return DateFormatter.minPhoneDigits;
    }

    public static void pickCountryIfNone(final String s, final int n) {
        // The first country is picked when no country is shown yet, or when none was picked. Both
        // arguments are ignored and index 0 is always used.
        if (!GameScreen.hasCountry() || !DateFormatter.countryPicked) {
            pickCountry(s, 0);
        }
    }

    public static void pickCountry(final String countryName, final int n) {
        if (countryName == null) {
            return;
        }
        final String prefix = ContactCache.getDescription(n);
        if (prefix == null) {
            return;
        }
        // The detail text is decoded before any state changes and re-encoded after the country
        // field is written, so the stored text keeps its encoding.
        final String decoded = ScreenBuilder.withoutPhonePrefix(GameScreen.mobileRowText);
        DateFormatter.countryPicked = true;
        DateFormatter.phonePrefix = prefix;
        DateFormatter.countryName = countryName;
        DateFormatter.minPhoneDigits = ContactCache.getCount(n);
        DateFormatter.extraText = ContactCache.getExtra(n);
        // Screen 8 uses different label and detail field indexes from screen 9.
        if (GameScreen.currentScreen == 9 || GameScreen.currentScreen == 8) {
            int detailIndex = GameScreen.fieldIndexes[5];
            int labelIndex = GameScreen.labelFieldIndex;
            if (GameScreen.currentScreen == 8) {
                labelIndex = GameScreen.altLabelFieldIndex;
                detailIndex = GameScreen.altFieldIndexes[0];
            }
            if (GameScreen.formList != null) {
                GameScreen.showCountry(DateFormatter.countryName, DateFormatter.phonePrefix, String.valueOf(DateFormatter.minPhoneDigits), DateFormatter.extraText);
                // This goes through getCountryName, which returns "" unless a country is picked;
                // countryPicked was set just above.
                GameScreen.formList.setTextAt(getCountryName(), labelIndex);
                GameScreen.mobileRowText = ScreenBuilder.withPhonePrefix(decoded);
                GameScreen.formList.setTextAt(GameScreen.mobileRowText, detailIndex);
            }
        }
    }

    public static void setStatusText(final String text, final int code) {
        if (text == null) {
            return;
        }
        GameScreen.statusText = text;
        GameScreen.statusCode = code;
        if (GameScreen.profileList != null) {
            GameScreen.profileList.setSelectedText(text);
        }
    }

    public static void handleMenuSelection(final int n) {
        // If the search is already on the results page, this choice only reloads the current
        // offset and does not build new criteria.
        if (GameScreen.getSearchState() == GameScreen.searchPageState) {
            loadCurrentPage();
            GameScreen.requestRepaint();
            return;
        }
        if (GameScreen.getSearchState() != GameScreen.searchFormState) {
            return;
        }
        // Every request field is reset before each new search, so criteria from an earlier search
        // type can't leak into this one. Only the fields for menu choice n are filled below.
        DateFormatter.requestGroup = "";
        DateFormatter.requestPrimary = "";
        DateFormatter.requestBase = "";
        DateFormatter.sectionText = "";
        DateFormatter.rangeStart = "";
        DateFormatter.rangeEnd = "";
        DateFormatter.requestFilter = "";
        DateFormatter.requestIndexedValue = "";
        DateFormatter.requestSubtitle = "";
        DateFormatter.requestFooter = "";
        DateFormatter.requestSecondary = "";
        if (n == 2 || n == 3) {
            if (n == 3) {
                DateFormatter.requestSecondary = DateFormatter.fieldPrefix;
            }
            String s = "";
            // The index is bounds-checked, so a lastIndex of -1 or one past the end of the array
            // sends an empty value instead of throwing.
            if (ContactCache.sortedNames != null && DateFormatter.lastIndex >= 0 && DateFormatter.lastIndex < ContactCache.sortedNames.length) {
                s = ContactCache.sortedNames[DateFormatter.lastIndex];
            }
            DateFormatter.requestIndexedValue = s;
            DateFormatter.requestBase = TextAndMediaUtil.normalize(GameScreen.baseValue);
            String substring = "";
            String s2 = "";
            final int index;
            // The range is split at the first '-'. If rangeValue has no '-', both bounds stay
            // empty.
            if ((index = GameScreen.rangeValue.indexOf("-")) != -1) {
                substring = GameScreen.rangeValue.substring(0, index);
                s2 = GameScreen.rangeValue.substring(index + 1);
                // The range 0-120 is what setAgeRange stores for the unbounded "..." choice, so
                // it is sent as two empty bounds, meaning no range limit. This match needs the
                // exact strings "0" and "120".
                if (substring.equals("0") && s2.equals("120")) {
                    substring = "";
                    s2 = "";
                }
            }
            DateFormatter.rangeStart = substring;
            DateFormatter.rangeEnd = s2;
            DateFormatter.requestFilter = GameScreen.filterValue;
            String sectionText = "";
            if (GameScreen.optionChecked) {
                sectionText = "1";
            }
            DateFormatter.sectionText = sectionText;
        }
        else if (n == 4) {
            DateFormatter.requestPrimary = DateFormatter.pendingKey;
            DateFormatter.requestBase = TextAndMediaUtil.normalize(GameScreen.baseValue);
            String substring2 = "";
            String s3 = "";
            final int index;
            if ((index = GameScreen.rangeValue.indexOf("-")) != -1) {
                substring2 = GameScreen.rangeValue.substring(0, index);
                s3 = GameScreen.rangeValue.substring(index + 1);
            }
            // Unlike the n==2/3 branch, this check runs even when rangeValue has no '-'. Both
            // strings are then empty, so the check does nothing.
            if (substring2.equals("0") && s3.equals("120")) {
                substring2 = "";
                s3 = "";
            }
            DateFormatter.rangeStart = substring2;
            DateFormatter.rangeEnd = s3;
        }
        else if (n == 5) {
            DateFormatter.requestGroup = DateFormatter.groupName;
            DateFormatter.requestSubtitle = DateFormatter.pendingSubtitle;
            DateFormatter.requestFooter = DateFormatter.footerText;
        }
        // Every field goes through nullToEmpty, including the empty ones, and this happens after
        // all the fields are chosen. buildRequestString relies on no field being null.
        DateFormatter.requestGroup = ScreenActions.nullToEmpty(DateFormatter.requestGroup);
        DateFormatter.requestPrimary = ScreenActions.nullToEmpty(DateFormatter.requestPrimary);
        DateFormatter.requestBase = ScreenActions.nullToEmpty(DateFormatter.requestBase);
        DateFormatter.sectionText = ScreenActions.nullToEmpty(DateFormatter.sectionText);
        DateFormatter.rangeStart = ScreenActions.nullToEmpty(DateFormatter.rangeStart);
        DateFormatter.rangeEnd = ScreenActions.nullToEmpty(DateFormatter.rangeEnd);
        DateFormatter.requestFilter = ScreenActions.nullToEmpty(DateFormatter.requestFilter);
        DateFormatter.requestIndexedValue = ScreenActions.nullToEmpty(DateFormatter.requestIndexedValue);
        DateFormatter.requestSubtitle = ScreenActions.nullToEmpty(DateFormatter.requestSubtitle);
        DateFormatter.requestFooter = ScreenActions.nullToEmpty(DateFormatter.requestFooter);
        DateFormatter.requestSecondary = ScreenActions.nullToEmpty(DateFormatter.requestSecondary);
        // A new search always starts from the first page of results.
        GameScreen.resultOffset = 0;
        final String buildRequestString = buildRequestString(10, GameScreen.resultOffset);
        GameScreen.searchStarted = true;
        // The request is sent unless searchType is 5 and the group, subtitle and footer fields are
        // all empty after escaping. In that case no request goes out, and an empty-result screen
        // is built locally with the "_" marker.
        final boolean b = GameScreen.searchType != 5 || (DateFormatter.requestGroup.length() != 0 || DateFormatter.requestSubtitle.length() != 0 || DateFormatter.requestFooter.length() != 0);
        if (b) {
            showPlainMessage(TextAndMediaUtil.loadingText, 0);
            GameScreen.noPreviousPage = true;
            GameScreen.startLoading();
            MessageReaderThread.searchRunning = true;
            DataStore.prepareRequest();
            DataStore.sendRequest(buildRequestString);
        }
        else {
            GameScreen.setSearchState(GameScreen.searchEmptyState);
            DataStore.searchResults.removeAllElements();
            DateFormatter.showSearchResults("_");
            GameScreen.requestRepaint();
        }
    }

    public static void loadPreviousPage() {
        if (DataStore.requestInProgress) {
            return;
        }
        if (GameScreen.noPreviousPage) {
            return;
        }
        DataStore.requestInProgress = true;
        // This steps back over the page being shown and one page of 10 more. For example, at
        // offset 30 with 10 items shown, the new offset is 30 - (10 + 10) = 10. Because the
        // operator is compound, the whole sum is subtracted.
        GameScreen.resultOffset -= 10 + GameScreen.searchResults.size();
        // The offset is clamped at zero, so a short first page can still be reached. When the
        // clamp applies, the block at the end of this method marks that there is no earlier page.
        if (GameScreen.resultOffset < 0) {
            GameScreen.resultOffset = 0;
        }
        final String buildRequestString = buildRequestString(10, GameScreen.resultOffset);
        showPlainMessage(TextAndMediaUtil.loadingText, 0);
        GameScreen.requestedOffset = GameScreen.resultOffset;
        GameScreen.startLoading();
        GameScreen.noPreviousPage = false;
        MessageReaderThread.searchRunning = true;
        DataStore.prepareRequest();
        DataStore.sendRequest(buildRequestString);
        // This check runs after the request is sent, so the page at offset 0 is still fetched once
        // before going back is disabled.
        if (GameScreen.resultOffset == 0) {
            GameScreen.previousPageExhausted = true;
            GameScreen.noPreviousPage = true;
        }
    }

    public static void loadCurrentPage() {
        if (DataStore.requestInProgress) {
            return;
        }
        DataStore.requestInProgress = true;
        // requestInProgress is set first and then cleared again if TextAndMediaUtil.requestPending
        // is set. The flag therefore stays true only when this method actually sends a request.
        if (TextAndMediaUtil.requestPending) {
            DataStore.requestInProgress = false;
            return;
        }
        final String buildRequestString = buildRequestString(10, GameScreen.resultOffset);
        showPlainMessage(TextAndMediaUtil.loadingText, 0);
        GameScreen.requestedOffset = GameScreen.resultOffset;
        GameScreen.startLoading();
        GameScreen.noPreviousPage = false;
        MessageReaderThread.searchRunning = true;
        DataStore.prepareRequest();
        DataStore.sendRequest(buildRequestString);
    }

    // search request: all criteria separated by '|', then the page size and the result offset
    private static String buildRequestString(final int n, final int n2) {
        // The request sends 12 '|'-separated criteria fields, then a page size and then the result
        // offset. The page size is always the literal 10, whatever n is passed, so changing n has
        // no effect on what is sent. Any field that holds a '|' would shift every later field;
        // typed text has its '|' replaced by InputForm, and handleMenuSelection passes each field
        // through ScreenActions.nullToEmpty before this is called.
        return "3|" + (DateFormatter.requestGroup + "|") + (DateFormatter.requestPrimary + "|") + (DateFormatter.requestBase + "|") + (DateFormatter.sectionText + "|") + (DateFormatter.rangeStart + "|") + (DateFormatter.rangeEnd + "|") + (DateFormatter.requestFilter + "|") + (DateFormatter.requestIndexedValue + "|") + (DateFormatter.requestSubtitle + "|") + (DateFormatter.requestFooter + "|") + (DateFormatter.requestSecondary + "|") + String.valueOf(10) + "|" + String.valueOf(n2);
    }

    public static void setLookingFor(final String label) {
        GameScreen.baseLabel = label;
        GameScreen.baseValue = label;
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setSelectedText(GameScreen.baseValue);
        }
    }

    public static void submitSearch(final String text) {
        final String normalized = TextAndMediaUtil.normalize(text);
        // The search key comes from the normalized text, but the views receive the raw text.
        GameScreen.searchKey = TextAndMediaUtil.toKey(normalized);
        if (GameScreen.currentScreen == 9) {
            DateFormatter.debugMode = true;
            if (GameScreen.formList != null) {
                GameScreen.formList.setSelectedText(text);
            }
        }
        else if (GameScreen.currentScreen == 46 && GameScreen.profileList != null) {
            GameScreen.profileList.setTextAt(text, GameScreen.editPosition);
        }
    }

    public static void setAgeRange(final String range) {
        GameScreen.rangeLabel = range;
        GameScreen.rangeValue = range;
        String shown = range;
        // open-ended choices are stored as a bounded range
        if (GameScreen.rangeValue.equals("60...")) {
            GameScreen.rangeValue = "60-120";
            shown = "60...";
        }
        else if (GameScreen.rangeValue.equals("...")) {
            GameScreen.rangeValue = "0-120";
            shown = "...";
        }
        if (GameScreen.filterForm != null) {
            GameScreen.filterForm.setSelectedText(shown);
        }
    }

    public static void setFilterValue(final String value) {
        // In the people search (screenMode 25), an empty value falls back to the default label,
        // while the form still shows the empty value.
        if (GameScreen.screenMode == 25) {
            GameScreen.filterLabel = value;
            GameScreen.filterValue = value;
            if (GameScreen.filterForm != null) {
                GameScreen.filterForm.setSelectedText(GameScreen.filterValue);
            }
            if (GameScreen.filterValue.length() == 0) {
                GameScreen.filterLabel = GameScreen.defaultFilterLabel;
            }
        }
        else if (GameScreen.currentScreen == 9 || GameScreen.currentScreen == 46) {
            GameScreen.city = value;
            if (GameScreen.currentScreen == 46) {
                // On screen 46, profileList is used without a null check, and on screen 9,
                // formList is used the same way. Both must already exist here.
                GameScreen.profileList.setSelectedText(GameScreen.city);
                return;
            }
            GameScreen.formList.setSelectedText(GameScreen.city);
        }
    }

    /**
     * Relationship status picked in the profile editor (PhotoUploadMenu list mode 4): the label and
     * its PhotoUploadMenu.getLabel index, the pair MessageReaderThread reads from the own profile.
     */
    public static void setRelationship(final String label, final int code) {
        GameScreen.relationshipLabel = label;
        GameScreen.relationshipCode = code;
        GameScreen.profileList.setSelectedText(label);
    }

    /**
     * Gender picked in the Male/Female list (PhotoUploadMenu list mode 5) of the registration form
     * (screen 9) or the profile editor (46). The list is in genderIndex order: Male 0, Female 1.
     */
    public static void setGender(final String label) {
        GameScreen.genderIndex = ContactCache.femaleLabel.equals(label) ? 1 : 0;
        if (GameScreen.currentScreen == 46) {
            GameScreen.profileList.setSelectedText(label);
            return;
        }
        GameScreen.formList.setSelectedText(label);
    }

    public static void stepNextItem() {
        final int selected = GameScreen.cardList.activeIndex();
        final int top;
        // At the top with the second row selected, one more item is appended and the selection is
        // kept on row 1. If no data is left, the cursor just moves down.
        if ((top = GameScreen.cardList.activeCount()) == 0 && selected == 1) {
            if (!advanceItemIndex()) {
                GameScreen.cardList.scrollDown();
                return;
            }
            GameScreen.cardList.select(1, 0);
        }
        else if (selected == 0) {
            if (!advanceItemIndex()) {
                GameScreen.cardList.scrollDown();
            }
        }
        else {
            GameScreen.cardList.scrollDown();
            if (top == 1 && selected - top <= 1 && GameScreen.cardList.size() > 0) {
                GameScreen.cardList.select(1, 0);
            }
            // The down/up pair is used to reposition the viewport when the selection sits one row
            // below the scroll top.
            if (selected - top == 1) {
                GameScreen.cardList.scrollDown();
                GameScreen.cardList.scrollUp();
            }
        }
    }

    public static void stepNextEntry() {
        final int selected = GameScreen.entryList.activeIndex();
        final int top;
        if ((top = GameScreen.entryList.activeCount()) == 0 && selected == 1) {
            if (!advanceEntryIndex()) {
                GameScreen.entryList.scrollDown();
                return;
            }
            GameScreen.entryList.select(1, 0);
        }
        else if (selected == 0) {
            if (!advanceEntryIndex()) {
                GameScreen.entryList.scrollDown();
            }
        }
        else {
            GameScreen.entryList.scrollDown();
            if (top == 1 && selected - top <= 1 && GameScreen.entryList.size() > 0) {
                GameScreen.entryList.select(1, 0);
            }
            if (selected - top == 1) {
                GameScreen.entryList.scrollDown();
                GameScreen.entryList.scrollUp();
            }
        }
    }

    private static boolean advanceItemIndex() {
        final int n;
        final String s;
        // Returns false once the last data index shown is the last card, so the caller falls back
        // to a plain moveDown.
        if ((n = GameScreen.cardList.lastOffset()) + 1 >= ScreenActions.entries.size()) {
            return false;
        }
        TextAndMediaUtil.splitPipeFields15(s = (String)ScreenActions.entries.elementAt(n + 1), GameScreen.itemCache);
        final MenuItem cardItem = buildCardItem(s);
        GameScreen.cardList.pushBack(cardItem, 1);
        return true;
    }

    private static boolean advanceEntryIndex() {
        final int n;
        final String s;
        if ((n = GameScreen.entryList.lastOffset()) + 1 >= DataStore.messageLines.size()) {
            return false;
        }
        TextAndMediaUtil.splitPipeFields15(s = (String)DataStore.messageLines.elementAt(n + 1), GameScreen.itemCache);
        final MenuItem indexedItem = buildIndexedItem(s, n + 1);
        GameScreen.entryList.pushBack(indexedItem, 1);
        return true;
    }

    public static void rewindEntries() {
        boolean loadPreviousEntries;
        // Earlier items are loaded only when the selection is exactly `columns` rows from the end.
        // If nothing earlier exists, the list just moves up.
        if (GameScreen.entryList.size() - DateFormatter.columns == GameScreen.entryList.activeIndex()) {
            loadPreviousEntries = loadPreviousEntries(DateFormatter.defaultMode);
        }
        else {
            loadPreviousEntries = true;
            GameScreen.entryList.scrollUp();
        }
        if (!loadPreviousEntries) {
            GameScreen.entryList.scrollUp();
        }
    }

    public static void rewindItems() {
        boolean loadPreviousItems;
        if (GameScreen.cardList.size() - DateFormatter.columns == GameScreen.cardList.activeIndex()) {
            loadPreviousItems = loadPreviousItems(DateFormatter.defaultMode);
        }
        else {
            loadPreviousItems = true;
            GameScreen.cardList.scrollUp();
        }
        if (!loadPreviousItems) {
            GameScreen.cardList.scrollUp();
        }
    }

    private static boolean loadPreviousItems(final int n) {
        int n2;
        // Returns false when the first item shown is already data index 0.
        if ((n2 = GameScreen.cardList.firstOffset() - 1) < 0) {
            return false;
        }
        try {
            int n3 = 0;
            boolean b = true;
            // Up to n items are inserted at the top, counting down from the first index shown, and
            // the loop stops at index 0.
            do {
                final String s;
                final MenuItem cardItem = buildCardItem(s = (String)ScreenActions.entries.elementAt(n2));
                GameScreen.cardList.pushFront(cardItem, -1);
                ++n3;
                if (--n2 < 0) {
                    b = false;
                }
                if (n3 >= n) {
                    b = false;
                }
            } while (b);
            final int selected = GameScreen.cardList.activeIndex();
            final int top = GameScreen.cardList.activeCount();
            // The selection and scroll top are shifted back by one less than the number inserted,
            // then clamped at 0. For example, with 1 item inserted, the selection is unchanged.
            int n4 = selected - (n3 - 1);
            int n5 = top - (n3 - 1);
            if (n4 < 0) {
                n4 = 0;
            }
            if (n5 < 0) {
                n5 = 0;
            }
            GameScreen.cardList.select(n4, n5);
        }
        catch (Exception ex) {}
        return true;
    }

    private static boolean loadPreviousEntries(final int n) {
        int n2;
        // Returns false when entry 0 is already shown. Entries carry their data index into
        // buildIndexedItem.
        if ((n2 = GameScreen.entryList.firstOffset() - 1) < 0) {
            return false;
        }
        try {
            int n3 = 0;
            boolean b = true;
            do {
                final String s;
                final MenuItem indexedItem = buildIndexedItem(s = (String)DataStore.messageLines.elementAt(n2), n2);
                GameScreen.entryList.pushFront(indexedItem, -1);
                ++n3;
                if (--n2 < 0) {
                    b = false;
                }
                if (n3 >= n) {
                    b = false;
                }
            } while (b);
            final int selected = GameScreen.entryList.activeIndex();
            final int top = GameScreen.entryList.activeCount();
            // The same shift and clamp as in loadPreviousItems: for example, 2 inserted moves the
            // selection back by 1.
            int n4 = selected - (n3 - 1);
            int n5 = top - (n3 - 1);
            if (n4 < 0) {
                n4 = 0;
            }
            if (n5 < 0) {
                n5 = 0;
            }
            GameScreen.entryList.select(n4, n5);
        }
        catch (Exception ex) {}
        return true;
    }

    /**
     * Builds one history card from a raw record line. The line is parsed into the shared
     * GameScreen.fieldParts array and then rewritten there, so the array holds the remapped layout
     * after this call returns.
     */
    public static MenuItem buildCardItem(String recordLine) {
        TextAndMediaUtil.splitPipeFields15(recordLine, GameScreen.fieldParts);
        MenuItem card = new MenuItem();
        card.visible = true;
        card.flagR = true;
        card.setFillBackground(true);
        card.setItemKind(11);
        card.disableWrap(false);
        card.setWidth(GameScreen.listWidth);
        card.setIcon(GameScreen.defaultAvatar);
        card.setWrapImage(true);
        card.setColorIndexOne(1);
        card.setRawText(" ");
        card.setSecondaryText(" ");
        card.setSubFooter(" ");
        card.itemType = 7;
        card.computeHeight();
        String t1 = GameScreen.fieldParts[1];
        String t4 = GameScreen.fieldParts[4];
        String t2 = GameScreen.fieldParts[2];
        String t3 = GameScreen.fieldParts[3];
        String t6 = GameScreen.fieldParts[6];
        String t5 = GameScreen.fieldParts[5];
        // The history record layout is remapped onto the message layout in place: 2 moves to 3, 5
        // to 1, 3 to 2 and 6 to 4. Every old value is copied to a local first, because a later
        // move reads a slot an earlier move has already overwritten.
        GameScreen.fieldParts[3] = t2;
        GameScreen.fieldParts[1] = t5;
        GameScreen.fieldParts[2] = t3;
        GameScreen.fieldParts[8] = "2";
        GameScreen.fieldParts[4] = t6;
        // Field 6 is rebuilt as field 1 and field 4 joined by one space, e.g. "a" and "b" give "a
        // b". This uses the values read before any field was reassigned.
        GameScreen.fieldParts[6] = new StringBuffer(String.valueOf(t1)).append(" ").append(t4).toString();
        Image pic = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[1], GameScreen.fieldParts[3]);
        card.setIcon(pic);
        card.flagC = true;
        card.title = GameScreen.fieldParts[7];
        card.setCaption(" ");
        card.setSubtitle(GameScreen.fieldParts[3]);
        // style 29 marks a reaction record. The branch below overrides it with 37 or 36, which
        // keeps the same reaction distinction.
        boolean friend = TextAndMediaUtil.isFriend(GameScreen.fieldParts[3], card);
        if (friend) card.itemType = 29;
        // Field 8 was set to "2" during the remap, so the suffix is always a single space.
        if (GameScreen.fieldParts[8].equals("2")) card.setDataText(" ");
        else card.setDataText(GameScreen.fieldParts[6]);
        card.setRawText(GameScreen.fieldParts[2]);
        String time = new StringBuffer(" (").append(formatPostDate(GameScreen.fieldParts[4])).append("):").toString();
        card.setExtraText(time);
        card.setSecondaryText(null); card.setSubFooter(null);
        // Field 8 is forced to "2" here, so the note and icon branch below always runs. Style 36
        // or 37 then replaces any style chosen earlier.
        GameScreen.fieldParts[8] = "2";
        if (GameScreen.fieldParts[8].equals("2")) {
            card.setExtraLabel(GameScreen.fieldParts[6]);
            card.setRightImage(GameScreen.fallbackIcon);
            card.markExtra(true);
            if (friend) card.itemType = 37;
            else card.itemType = 36;
        }
        card.computeHeight();
        return card;
    }

    /**
     * Builds a message item from a raw record line. The index is the record's position in
     * DataStore, used only to look up its flag; an out-of-range or negative index leaves the
     * tag shown.
     */
    public static MenuItem buildIndexedItem(String recordLine, int index) {
        TextAndMediaUtil.splitPipeFields15(recordLine, GameScreen.fieldParts);
        MenuItem item = new MenuItem();
        item.visible = true;
        item.flagR = true;
        item.setFillBackground(true);
        item.setItemKind(11);
        item.disableWrap(false);
        item.setWidth(GameScreen.listWidth);
        item.setIcon(GameScreen.defaultAvatar);
        item.setWrapImage(true);
        item.setColorIndexOne(1);
        item.setRawText(" ");
        item.setSecondaryText(" ");
        item.setSubFooter(" ");
        item.itemType = 7;
        item.computeHeight();
        Image pic = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[1], GameScreen.fieldParts[3]);
        item.setIcon(pic);
        item.flagC = true;
        item.title = GameScreen.fieldParts[7];
        item.setCaption(" ");
        item.setSubtitle(GameScreen.fieldParts[3]);
        boolean friend = TextAndMediaUtil.isFriend(GameScreen.fieldParts[3], item);
        if (friend) item.itemType = 29;
        if (GameScreen.fieldParts[8].equals("2"))       item.setDataText(" ");
        else if (GameScreen.fieldParts[8].equals("3"))  item.setDataText(" ");
        else item.setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[6])).append(" ").toString());
        item.setRawText(GameScreen.fieldParts[2]);
        // The tag is hidden only when the record at the given index is flagged "t". Any other
        // index, including one outside the flag vector, shows the tag.
        boolean showTag = !(index >= 0 && index < DataStore.messageFlags.size()
                && ((String) DataStore.messageFlags.elementAt(index)).equals("t"));
        item.boldValue = showTag;
        // Field 5 is cleared before use, so any value the record line carried is discarded. The
        // header form depends only on whether TextAndMediaUtil.emptyString() returns non-null.
        GameScreen.fieldParts[5] = "";
        // When emptyString() returns a value, the header holds the formatted name and the time
        // goes in a separate time slot. Otherwise the header is " (<time>):".
        if (GameScreen.fieldParts[5].length() == 0) { String l = TextAndMediaUtil.emptyString(); if (l != null) GameScreen.fieldParts[5] = l; }
        if (GameScreen.fieldParts[5].length() != 0) {
            String nm = TextAndMediaUtil.formatAgeSuffix(GameScreen.fieldParts[1], GameScreen.fieldParts[5]);
            item.setExtraText(nm);
            String ts = formatPostDate(GameScreen.fieldParts[4]);
            item.setFooter(ts);
        } else {
            String nm = new StringBuffer(" (").append(formatPostDate(GameScreen.fieldParts[4])).append("):").toString();
            item.setExtraText(nm);
        }
        item.setSecondaryText(null); item.setSubFooter(null);
        // Field 8 selects the item kind. "1" is marked with style 27, "2" shows a note with the
        // fallback icon, "3" shows a thumb icon chosen by field 6, and "5" gets style 43 or 44.
        // Any other value keeps the style set above.
        if (GameScreen.fieldParts[8].equals("1")) { item.itemType = 27; item.marked = true; }
        else if (GameScreen.fieldParts[8].equals("2")) {
            item.setExtraLabel(GameScreen.fieldParts[6]); item.setRightImage(GameScreen.fallbackIcon); item.markExtra(true);
            if (friend) item.itemType = 37; else item.itemType = 36;
        }
        else if (GameScreen.fieldParts[8].equals("3")) {
            Image thumb; String link;
            // Field 6 equal to "2" selects the thumb icon; every other value, including an empty
            // one, selects the thumb-up icon.
            if (GameScreen.fieldParts[6].equals("2")) { thumb = GameScreen.thumbIcon;   link = ContactCache.youSuckText; }
            else                                 { thumb = GameScreen.thumbUpIcon; link = ContactCache.youRockText; }
            item.setRightImage(thumb);
            item.setExtraLabel(link); item.markExtra(true);
        }
        else if (GameScreen.fieldParts[8].equals("5")) {
            if (friend) item.itemType = 44; else item.itemType = 43;
        }
        item.computeHeight();
        return item;
    }

    /**
     * Rebuilds the message list when the selection has run off the list or the view reaches the
     * edge of the store. Nothing happens in lCounter mode 2.
     */
    public static void updateList() {
        if (TextAndMediaUtil.lCounter == MODE_LOCKED) return;

        int pos = GameScreen.itemMenu.activeIndex();
        // A current index of -1 means nothing is selected. buildMessageList() returns early when
        // GameScreen.itemMenu is non-null, so it must be nulled first to force a rebuild.
        if (pos == -1) {
            GameScreen.itemMenu = null;
            buildMessageList();
            int retries = 0;
            // Steps up at most six times while an item is still selected. If the selection then
            // reads -1, the list is treated as empty and resized without the command bar height.
            while (-1 != GameScreen.itemMenu.activeIndex()) {
                GameScreen.itemMenu.scrollUp();
                if (++retries > 5) break;
            }
            if (-1 == GameScreen.itemMenu.activeIndex()) {
                GameScreen.dirty = false;
                GameScreen.itemMenu.setSize(GameScreen.screenWidth, GameScreen.screenHeight
                        - GameScreen.topBar.getHeight() - GameScreen.itemMenu.headerHeight() - GameScreen.bottomBar.getHeight());
                GameScreen.actionBar.setOptions(12, true, "");
            }
            return;
        }

        int total = GameScreen.itemMenu.firstOffset();
        int current = GameScreen.itemMenu.activeIndex();

        // Rebuild when the top index is two below the record count and the selection is on the
        // first row. For example, with 10 records this happens at top index 8.
        if (total == DataStore.messageLines.size() - 2 && current == 0) {
            GameScreen.itemMenu = null;
            buildMessageList();
            GameScreen.itemMenu.scrollDown();
            if (-1 == GameScreen.itemMenu.activeIndex()) {
                GameScreen.dirty = false;
                GameScreen.itemMenu.setSize(GameScreen.screenWidth, GameScreen.screenHeight
                        - GameScreen.topBar.getHeight() - GameScreen.itemMenu.headerHeight() - GameScreen.bottomBar.getHeight());
                GameScreen.actionBar.setOptions(12, true, "");
            }
            return;
        }
    }

    /**
     * Builds the own gift gallery GameScreen.ownGallery (screen 65) from ScreenActions.entries, the
     * "45|" rows, newest first. Outside mode 2 only the first visibleRows entries are created. In
     * mode 2 an item exists for every entry, but items past visibleRows are empty placeholders.
     */
    public static void prepareOwnGallery() {
        MenuList2 menu = new MenuList2();

        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            menu.scrollMode = true;
            menu.markChanged(true);
            menu.hasLabel = true;
        }

        menu.setBadge(7);
        menu.highlight = true;
        menu.hasHeader = true;
        menu.setWidth(GameScreen.screenWidth);
        menu.setEnabled(true);
        menu.setSecondaryItems(GameScreen.buttons);
        menu.setFixedTop(-10);
        menu.setFixedBottom(-10);

        int totalItems = ScreenActions.entries.size();
        int shownCount = totalItems;
        if (shownCount > DateFormatter.visibleRows)
            shownCount = DateFormatter.visibleRows;

        MenuItem[] items;

        // mode 2 creates an item for every entry
        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            items = new MenuItem[totalItems];
        } else {
            items = new MenuItem[shownCount];
        }

        // Every slot is given a blank default item. In the loop below, the slots past shownCount
        // are replaced again by placeholders.
        for (int i = 0; i < items.length; i++) {
            items[i] = new MenuItem();
            items[i].visible = true;
            items[i].flagR = true;
            items[i].setFillBackground(true);
            items[i].setItemKind(11);
            items[i].disableWrap(false);
            items[i].setWidth(GameScreen.listWidth);
            items[i].setIcon(GameScreen.defaultAvatar);
            items[i].setWrapImage(true);
            items[i].setColorIndexOne(1);
            items[i].setRawText(" ");
            items[i].setSecondaryText(" ");
            items[i].setSubFooter(" ");
            items[i].itemType = 7;
            items[i].computeHeight();
        }

        for (int c = 0; c < items.length; c++) {
            if (c >= shownCount) {
                // placeholder items past the visible limit
                items[c] = new MenuItem();
                items[c].setItemKind(19); items[c].setIndent(11);
                items[c].setPadding(2); items[c].setHeight(10);
            } else {
                // Entries are read from the end, so item 0 is the newest. With 5 entries, item 0
                // reads entry 4.
                TextAndMediaUtil.splitPipeFields15((String) ScreenActions.entries.elementAt(totalItems - 1 - c), GameScreen.fieldParts);

                String t1 = GameScreen.fieldParts[1];
                String t4 = GameScreen.fieldParts[4];
                String t2 = GameScreen.fieldParts[2];
                String t3 = GameScreen.fieldParts[3];
                String t6 = GameScreen.fieldParts[6];
                String t5 = GameScreen.fieldParts[5];
                GameScreen.fieldParts[3] = t2;
                GameScreen.fieldParts[1] = t5;
                GameScreen.fieldParts[2] = t3;
                // The same remap as in buildCardItem. Field 8 is fixed at "2", so every history
                // row ends up with style 36 or 37.
                GameScreen.fieldParts[8] = "2";
                GameScreen.fieldParts[4] = t6;
                GameScreen.fieldParts[6] = new StringBuffer(String.valueOf(t1)).append(" ").append(t4).toString();

                GameScreen.fieldParts[8] = "2";
                Image pic = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[1], GameScreen.fieldParts[3]);
                items[c].setIcon(pic); items[c].flagC = true;
                items[c].title = GameScreen.fieldParts[7];
                items[c].setCaption(" ");
                items[c].setSubtitle(GameScreen.fieldParts[3]);
                boolean friend = TextAndMediaUtil.isFriend(GameScreen.fieldParts[3], items[c]);
                if (friend) {
                    items[c].itemType = 29;
                }
                if (GameScreen.fieldParts[8].equals("2")) items[c].setDataText(" ");
                else items[c].setDataText(GameScreen.fieldParts[6]);
                items[c].setRawText(GameScreen.fieldParts[2]);
                String time = new StringBuffer(" (").append(formatPostDate(GameScreen.fieldParts[4])).append("):").toString();
                items[c].setExtraText(time);
                items[c].setSecondaryText(null); items[c].setSubFooter(null);

                GameScreen.fieldParts[8] = "2";
                if (GameScreen.fieldParts[8].equals("2")) {
                    items[c].setExtraLabel(GameScreen.fieldParts[6]); items[c].setRightImage(GameScreen.fallbackIcon);
                    items[c].markExtra(true);
                    if (friend) items[c].itemType = 37;
                    else items[c].itemType = 36;
                }
                items[c].computeHeight();
            }
        }

        // no entries: one blank row, since the list is sized from its first row
        if (items.length == 0) {
            items = new MenuItem[] {new MenuItem()};
            items[0].setItemKind(2);
            items[0].setWidth(menu.visibleWidth());
            items[0].setRawText(" ");
            items[0].computeHeight();
            menu.setEnabled(false);
        }

        // entry indices in reverse order
        int[] indices = new int[items.length];
        // indices[c] maps row c back to its entry index. In mode 2 with more entries than visible
        // rows, placeholder rows map to older entries that were never rendered.
        for (int c = 0; c < indices.length; c++) {
            indices[c] = totalItems - 1 - c;
        }

        menu.setItems(items, items.length, indices);

        String statusText = ScreenActions.getLastMessage();
        menu.setShowTitle(true);
        menu.setTitle(statusText);
        menu.setRowText(statusText);
        menu.setOrigin(0, GameScreen.topBar.getHeight()  + menu.headerHeight());
        menu.setSize(GameScreen.screenWidth,
                GameScreen.screenHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - menu.headerHeight() - GameScreen.bottomBar.getHeight());

        GameScreen.actionBar.setOptions(7, true, "");
        GameScreen.actionBar.setWidth(GameScreen.listWidth);
        GameScreen.actionBar.setAnchor(0, GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3()
                - GameScreen.bottomBar.getHeight());

        // empty list
        if (totalItems == 0) {
            GameScreen.dirty = false;
            if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
                menu.setSize(GameScreen.screenWidth,
                        GameScreen.screenHeight - GameScreen.topBar.getHeight() - menu.headerHeight() - GameScreen.bottomBar.getHeight());
            }
            menu.scrollUp();
            GameScreen.actionBar.setOptions(12, true, "");
            GameScreen.actionBar.visible = false;
        }

        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            menu.scrollUp();
        }

        GameScreen.ownGallery = menu;
    }

    /**
     * Builds GameScreen.itemMenu from DataStore only when it is null; callers must null it to
     * force a rebuild. When the store holds more than GameScreen.fontSize records, this also
     * deletes records flagged "t" from all three parallel vectors.
     */
    public static void buildMessageList() {
        if (GameScreen.itemMenu != null) return;

        GameScreen.itemMenu = new MenuList2();
        GameScreen.itemMenu.setSmoothScroll(TextAndMediaUtil.lockedFlag);

        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            GameScreen.itemMenu.scrollMode = true;
            GameScreen.itemMenu.markChanged(true);
            GameScreen.itemMenu.hasLabel = true;
            GameScreen.itemMenu.setScrollLimit(DateFormatter.mode);
        }
        GameScreen.itemMenu.setBadge(7);
        GameScreen.itemMenu.circular = true;
        GameScreen.itemMenu.highlight = true;
        GameScreen.itemMenu.hasHeader = true;
        GameScreen.itemMenu.setWidth(GameScreen.screenWidth);
        GameScreen.itemMenu.setEnabled(true);
        GameScreen.itemMenu.setSecondaryItems(GameScreen.buttons);
        GameScreen.itemMenu.setFixedTop(-10);
        GameScreen.itemMenu.setFixedBottom(-10);

        int recordCount = DataStore.messageLines.size();
        // remove records flagged "t" while the list is over the limit
        if (recordCount > GameScreen.fontSize) {
            boolean mightHide = true;
            while (mightHide) {
                boolean mustHide = true;
                boolean canHide = true;
                int c = 0;
                do {
                    // This assumes messageFlags holds at least as many entries as records, since
                    // element c is read without a bounds check. If every record is removed, the
                    // size check ends both loops.
                    String hideFlag = (String) DataStore.messageFlags.elementAt(c);

                    if (hideFlag.equals("t")) {
                        // The messageLines, messageFlags and messageStamps vectors are parallel.
                        // All three must lose the same index, or the entries stop lining up.
                        DataStore.messageLines.removeElementAt(c);
                        DataStore.messageFlags.removeElementAt(c);
                        DataStore.messageStamps.removeElementAt(c);
                        // restart the scan after a removal
                        mustHide = false;
                        canHide = false;
                    } else {
                        c++;
                    }
                    recordCount = DataStore.messageLines.size();
                    if (c >= recordCount) {
                        mustHide = false;
                        mightHide = false;
                    }
                } while (mustHide);

                if (canHide) {
                    // nothing was removed
                    break;
                }

                if (recordCount <= GameScreen.fontSize) {
                    mightHide = false;
                }
            }
            recordCount = DataStore.messageLines.size();
        }

        int totalItems = recordCount;
        if (totalItems > DateFormatter.visibleRows)
            totalItems = DateFormatter.visibleRows;

        MenuItem[] items;

        // mode 2 creates an item for every record
        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            items = new MenuItem[recordCount];
        } else {
            items = new MenuItem[totalItems];
        }

        String statusText = StringTable.getString(283);
        if (GameScreen.activeTab == 0)        statusText = StringTable.getString(284);
        else if (GameScreen.activeTab == 1)   statusText = StringTable.getString(285);

        for (int i = 0; i < items.length; i++) {
            items[i] = new MenuItem();
            items[i].visible = true;
            items[i].flagR = true;
            items[i].setFillBackground(true);
            items[i].setItemKind(11);
            items[i].disableWrap(false);
            items[i].setWidth(GameScreen.listWidth);
            items[i].setIcon(GameScreen.defaultAvatar);
            items[i].setWrapImage(true);
            items[i].setColorIndexOne(1);
            items[i].setRawText(" ");
            items[i].setSecondaryText(" ");
            items[i].setSubFooter(" ");
            items[i].itemType = 7;
            items[i].computeHeight();
        }

        for (int c = 0; c < items.length; c++) {
            if (c >= totalItems) {
                // placeholder items past the visible limit
                items[c] = new MenuItem();
                items[c].setItemKind(19); items[c].setIndent(11);
                items[c].setPadding(0); items[c].setHeight(10);
            } else {
                // Records are read newest first, so row c shows record recordCount-1-c.
                TextAndMediaUtil.splitPipeFields15((String)
                        DataStore.messageLines.elementAt(recordCount - 1 - c), GameScreen.fieldParts);

                Image pic = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[1], GameScreen.fieldParts[3]);
                items[c].setIcon(pic); items[c].flagC = true;
                items[c].title = GameScreen.fieldParts[7];
                items[c].setCaption(" "); items[c].setSubtitle(GameScreen.fieldParts[3]);
                boolean friend = TextAndMediaUtil.isFriend(GameScreen.fieldParts[3], items[c]);
                if (friend) items[c].itemType = 29;
                if (GameScreen.fieldParts[8].equals("2")) items[c].setDataText(" ");
                else if (GameScreen.fieldParts[8].equals("3")) items[c].setDataText(" ");
                else items[c].setDataText(GameScreen.fieldParts[6]);
                items[c].setRawText(GameScreen.fieldParts[2]);
                boolean shouldShow = true;
                int j = recordCount - 1 - c;
                if (j >= 0 && j < DataStore.messageFlags.size()
                        && ((String) DataStore.messageFlags.elementAt(j)).equals("t")) {
                    shouldShow = false;
                }
                items[c].boldValue = shouldShow;

                // Field 5 is cleared before use, so the header form depends only on
                // TextAndMediaUtil.emptyString(), not on the record's own field 5.
                GameScreen.fieldParts[5] = "";
                if (GameScreen.fieldParts[5].length() == 0) { String l = TextAndMediaUtil.emptyString(); if (l != null) GameScreen.fieldParts[5] = l; }

                if (GameScreen.fieldParts[5].length() != 0) {
                    String nm = TextAndMediaUtil.formatAgeSuffix(GameScreen.fieldParts[1], GameScreen.fieldParts[5]);
                    items[c].setExtraText(nm);
                    String ts = formatPostDate(GameScreen.fieldParts[4]);
                    items[c].setFooter(ts);
                } else {
                    String nm = new StringBuffer(" (").append(formatPostDate(GameScreen.fieldParts[4])).append("):").toString();
                    items[c].setExtraText(nm);
                }
                items[c].setSecondaryText(null); items[c].setSubFooter(null);

                if (GameScreen.fieldParts[8].equals("1")) {
                    items[c].itemType = 27;
                    items[c].marked = true;
                }
                else if (GameScreen.fieldParts[8].equals("2")) {
                    items[c].setExtraLabel(GameScreen.fieldParts[6]); items[c].setRightImage(GameScreen.fallbackIcon);
                    items[c].markExtra(true);
                    if (friend) items[c].itemType = 37;
                    else items[c].itemType = 36;
                }
                else if (GameScreen.fieldParts[8].equals("3")) {
                    Image thumb; String link;
                    if (GameScreen.fieldParts[6].equals("2")) { thumb = GameScreen.thumbIcon;   link = ContactCache.youSuckText; }
                    else                                 { thumb = GameScreen.thumbUpIcon; link = ContactCache.youRockText; }
                    items[c].setRightImage(thumb);
                    items[c].setExtraLabel(link); items[c].markExtra(true);
                }
                else if (GameScreen.fieldParts[8].equals("5")) {
                    if (friend) items[c].itemType = 44;
                    else items[c].itemType = 43;
                }
                items[c].computeHeight();
            }
        }

        // no items to display
        if (items.length == 0) {
            items = new MenuItem[1];
            items[0] = new MenuItem();
            items[0].flagR = true;
            items[0].setFillBackground(true); items[0].setItemKind(2);
            items[0].disableWrap(false);
            items[0].setWidth(GameScreen.itemMenu.visibleWidth());
            items[0].setIcon(GameScreen.defaultAvatar); items[0].setWrapImage(true);
            items[0].setColorIndexOne(1);
            items[0].setRawText(" ");
            items[0].setSecondaryText(" ");
            items[0].setSubFooter(" ");
            items[0].itemType = 7;
            items[0].computeHeight();

            GameScreen.itemMenu.setEnabled(false);
        }

        // record indices in reverse order
        GameScreen.itemMenu.setShowTitle(false);
        int[] indices = new int[items.length];
        for (int c = 0; c < indices.length; c++) {
            indices[c] = recordCount - 1 - c;
        }

        GameScreen.itemMenu.setItems(items, items.length, indices);
        GameScreen.itemMenu.setTitle(statusText);
        GameScreen.itemMenu.setRowText(statusText);
        GameScreen.itemMenu.setOrigin(0, GameScreen.topBar.getHeight()
                + GameScreen.itemMenu.headerHeight());
        GameScreen.itemMenu.setSize(GameScreen.screenWidth,
                GameScreen.screenHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight()
                        - GameScreen.itemMenu.headerHeight() - GameScreen.bottomBar.getHeight());

        GameScreen.actionBar.setOptions(7, true, "");
        GameScreen.actionBar.setWidth(GameScreen.listWidth);

        GameScreen.actionBar.setAnchor(0,
                GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());

        // empty list
        if (recordCount == 0) {
            GameScreen.dirty = false;
            if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
                GameScreen.itemMenu.setSize(GameScreen.screenWidth,
                        GameScreen.screenHeight - GameScreen.topBar.getHeight()
                                - GameScreen.itemMenu.headerHeight() - GameScreen.bottomBar.getHeight());
            }
            GameScreen.itemMenu.scrollUp();

            GameScreen.actionBar.setOptions(12, true, "");
            GameScreen.actionBar.visible = false;
        }

        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            GameScreen.itemMenu.scrollUp();
        }
    }

    /**
     * Moves the selection up. In mode 2, at the first row, or at the second row with scroll
     * position 0, it first tries appendNextItem() and only moves when that returns false. After a
     * successful append on the second row it scrolls by one.
     */
    public static void handleUp(MenuList2 menu, Vector entries) {
        int pos = menu.activeIndex();
        int firstIdx = menu.activeCount();

        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            boolean ok;
            if (!(ok = appendNextItem(menu, entries)))
                menu.scrollUp();
            return;
        }

        if (firstIdx == 0 && pos == 1) {
            boolean ok;
            if (!(ok = appendNextItem(menu, entries))) {
                menu.scrollUp();
                return;
            }
            menu.select(1, 0);
            return;
        }

        if (pos == 0) {
            boolean ok;
            if (!(ok = appendNextItem(menu, entries)))
                menu.scrollUp();
            return;
        }

        menu.scrollUp();
        // Near the top of the window the view is scrolled by one. The up-then-down pair restores
        // the selection when it sat on the row just below the first visible one.
        if (firstIdx == 1 && pos - firstIdx <= 1 && menu.size() > 0) {
            menu.select(1, 0);
        }
        if (pos - firstIdx == 1) {
            menu.scrollUp();
            menu.scrollDown();
            return;
        }
    }

    /**
     * The same as handleUp, applied to GameScreen.activeMenu through appendNextRecent().
     */
    public static void handleRecentUp() {
        int pos = GameScreen.activeMenu.activeIndex();
        int firstIdx = GameScreen.activeMenu.activeCount();

        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            boolean ok;
            if (!(ok = appendNextRecent()))
                GameScreen.activeMenu.scrollUp();
            return;
        }

        if (firstIdx == 0 && pos == 1) {
            boolean ok;
            if (!(ok = appendNextRecent())) {
                GameScreen.activeMenu.scrollUp();
                return;
            }
            GameScreen.activeMenu.select(1, 0);
            return;
        }

        if (pos == 0) {
            boolean ok;
            if (!(ok = appendNextRecent()))
                GameScreen.activeMenu.scrollUp();
            return;
        }

        GameScreen.activeMenu.scrollUp();
        if (firstIdx == 1 && pos - firstIdx <= 1 && GameScreen.activeMenu.size() > 0) {
            GameScreen.activeMenu.select(1, 0);
        }
        if (pos - firstIdx == 1) {
            GameScreen.activeMenu.scrollUp();
            GameScreen.activeMenu.scrollDown();
            return;
        }
    }

    /**
     * Moves the selection down. When the selection reaches size minus flagTwo (the second-to-last
     * row at the default of 2), it first tries prependItems() with flagOne and moves only when
     * that returns false. Mode 2 always tries prependItems() first.
     */
    public static void handleDown(MenuList2 menu, Vector entries) {
        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            boolean ok;
            if (!(ok = prependItems(menu, entries, flagOne)))
                menu.scrollDown();
            return;
        }

        int threshold = menu.size() - flagTwo;
        boolean ok;

        if (threshold == menu.activeIndex()) {
            ok = prependItems(menu, entries, flagOne);
        } else {
            ok = true;
            menu.scrollDown();
        }
        if (!ok) {
            menu.scrollDown();
        }
    }

    /**
     * The same as handleDown, applied to GameScreen.activeMenu through prependRecentItems().
     */
    public static void handleRecentDown() {
        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            boolean ok;
            if (!(ok = prependRecentItems(flagOne)))
                GameScreen.activeMenu.scrollDown();
            return;
        }

        int threshold = GameScreen.activeMenu.size() - flagTwo;
        boolean ok;

        if (threshold == GameScreen.activeMenu.activeIndex()) {
            ok = prependRecentItems(flagOne);
        } else {
            ok = true;
            GameScreen.activeMenu.scrollDown();
        }
        if (!ok) {
            GameScreen.activeMenu.scrollDown();
        }
    }

    /**
     * Builds a contact row. Field 1 is the nick, field 2 the user id, field 3 the text, field 4
     * selects the avatar and the "m"/"f" prefix, field 5 the detail and field 6 the suffix.
     */
    public static MenuItem buildContactItem(String recordLine) {
        TextAndMediaUtil.splitPipeFields15(recordLine, GameScreen.fieldParts);
        MenuItem item = new MenuItem();
        item.visible = true;
        item.flagR = true;
        item.boldText = true;
        item.flagC = true;
        item.setItemKind(10);
        item.itemType = 1;

        item.title = GameScreen.fieldParts[1];
        if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], item)) item.itemType = 2;
        item.setSubtitle(GameScreen.fieldParts[2]);

        // The row for the current user's own id takes style 24, replacing any reaction style set
        // just above.
        if (GameScreen.getUserId().equals(GameScreen.fieldParts[2])) item.itemType = 24;

        item.setFillBackground(true);
        item.disableWrap(false);
        item.setWidth(GameScreen.listWidth);

        Image pic = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[4], GameScreen.fieldParts[2]);
        // In scene 2, a contact that only received a fallback avatar and is not in imageMap has
        // its name stored through DataStore.ensureEntry.
        if (ScreenActions.sceneCode == 2 && (pic == GameScreen.avatarFallback || pic == GameScreen.altAvatar)
                && !DataStore.imageMap.containsKey(GameScreen.fieldParts[2])) {
            DataStore.ensureEntry(GameScreen.fieldParts[2]);
        }
        item.setIcon(pic); item.setWrapImage(true);

        item.setRawText(GameScreen.fieldParts[3]);
        // Field 5 is decoded in place before it is used in the detail text.
        TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 5);

        if (GameScreen.fieldParts[4].equals("m")) {
            item.extraText = new StringBuffer(String.valueOf(StringTable.getString(64))).append(GameScreen.fieldParts[5])
                    .append(StringTable.getString(29)).toString();
        } else if (GameScreen.fieldParts[4].equals("f")) {
            item.extraText = new StringBuffer(String.valueOf(StringTable.getString(65))).append(GameScreen.fieldParts[5])
                    .append(StringTable.getString(29)).toString();
        } else {
            item.extraText = GameScreen.fieldParts[5];
        }
        item.setDataText(GameScreen.fieldParts[6]);
        item.computeHeight();
        return item;
    }

	public static MenuItem buildLabelItem(String line) {
		// The columns array is the shared GameScreen.fieldParts buffer, so each call overwrites
		// the fields of the previous parse; read the columns here before building another item.
		String[] cols = GameScreen.fieldParts;
		TextAndMediaUtil.splitPipeFields15(line, cols);
		MenuItem[] items = new MenuItem[1];
		items[0] = new MenuItem();
		items[0].disableAutoWrap(false);
		items[0].labelColor = Colors.labelStyle;
		items[0].visible = true;
		items[0].flagR = true;
		items[0].setFillBackground(true);
		items[0].setItemKind(11);
		items[0].disableWrap(false);
		items[0].setWidth(GameScreen.listWidth);
		items[0].setIcon(GameScreen.defaultAvatar);
		items[0].setWrapImage(true);
		items[0].setColorIndexOne(1);
		items[0].setRawText(" ");
		items[0].setSecondaryText(" ");
		items[0].setSubFooter(" ");
		items[0].itemType = 38;
		items[0].computeHeight();
		String type = cols[1];
		Image icon = TextAndMediaUtil.getImageOrFetch(type);
		if (icon == null) {
			icon = GameScreen.defaultAvatarRef;
		}
		if (icon == GameScreen.defaultAvatarRef) {
			items[0].setIconHidden(true);
		}
		items[0].setIcon(icon);
		items[0].title = cols[4];
		items[0].flagC = true;
		items[0].setCaption("");

		items[0].setSubtitle(type);
		items[0].itemType = 38;

		items[0].setRawText(cols[2]);
		items[0].setDataText(cols[3]);

		items[0].setExtraText(null);
		items[0].setSecondaryText(null);
		items[0].setSubFooter(null);
		items[0].computeHeight();
		return items[0];
	}

	/** Kind "3" is a vote ("2" against): the thumb and its text, as on the other message rows. */
	private static void showVote(MenuItem item, String value) {
		boolean against = value.equals("2");
		item.setDataText(" ");
		item.setRightImage(against ? GameScreen.thumbIcon : GameScreen.thumbUpIcon);
		item.setExtraLabel(against ? ContactCache.youSuckText : ContactCache.youRockText);
		item.markExtra(true);
	}

	public static MenuItem buildEntryItem(String line) {
		String originalLine = line;
		String[] cols = GameScreen.fieldParts;
		TextAndMediaUtil.splitPipeFields15(line, cols);
		MenuItem[] items = new MenuItem[1];
		items[0] = new MenuItem();

		items[0].visible = true;
		items[0].flagR = true;
		items[0].setFillBackground(true);
		items[0].setItemKind(11);
		items[0].disableWrap(false);
		items[0].setWidth(GameScreen.listWidth);
		items[0].setIcon(GameScreen.defaultAvatar);
		items[0].setWrapImage(true);
		items[0].setColorIndexOne(1);
		items[0].setRawText(" ");
		items[0].setSecondaryText(" ");
		items[0].setSubFooter(" ");
		items[0].itemType = 9;
		items[0].computeHeight();

		String userId = cols[3];
		// When the row has no value in column 3, the current user id is used to pick the gender
		// image.
		if (userId == null) {
			userId = GameScreen.getUserId();
		}
		Image icon = TextAndMediaUtil.getGenderImage(cols[1], userId);
		items[0].setIcon(icon);

		items[0].title = cols[7];
		items[0].flagC = true;
		items[0].setCaption(cols[3]);
		items[0].setSubtitle(cols[3]);
		items[0].itemType = 9;

		// isFriend may change the item; a true result switches the row to type 30.
		boolean isO = TextAndMediaUtil.isFriend(cols[3], items[0]);
		if (isO) {
			items[0].itemType = 30;
		}
		if (cols[8].equals("1")) {
			items[0].itemType = 27;
		}
		items[0].setDataText(new StringBuffer(String.valueOf(cols[6])).append(" ").toString());
		if (cols[8].equals("3")) {
			showVote(items[0], cols[6]);
		}
		items[0].setRawText(cols[2]);

		// The column is cleared on every call, so the age suffix comes only from
		// TextAndMediaUtil.emptyString(), never from the parsed line; with a null result the extra
		// text falls back to " (date):".
		cols[5] = "";
		if (cols[5].length() == 0) {
			String type = TextAndMediaUtil.emptyString();
			if (type != null) {
				cols[5] = type;
			}
		}
		if (cols[5].length() != 0) {
			String temp = TextAndMediaUtil.formatAgeSuffix(cols[1], cols[5]);
			items[0].setExtraText(temp);
			String s = formatPostDate(cols[4]);
			items[0].setFooter(s);
		} else {
			String extra = new StringBuffer(" (").append(formatPostDate(cols[4])).append("):").toString();
			items[0].setExtraText(extra);
		}

		items[0].setSecondaryText(null);
		items[0].setSubFooter(null);
		items[0].computeHeight();
		return items[0];
	}

	private static boolean appendNextItem(MenuList2 mm, Vector recentRecentFeeds) {
		int start = mm.firstOffset();
		int tailIdx = recentRecentFeeds.size();
		start++;
		// Only one row is added per call; false means the source vector is exhausted and the
		// caller should just move the cursor.
		if (start >= tailIdx) {
			return false;
		}

		String item = (String) recentRecentFeeds.elementAt(start);
		TextAndMediaUtil.splitPipeFields15(item, GameScreen.fieldParts);
		MenuItem mi = buildLabelItem(item);
		mm.pushFront(mi, 1);
		return true;
	}

	private static boolean appendNextRecent() {
		int start = GameScreen.activeMenu.firstOffset();
		int tailIdx = GameScreen.itemList.size();
		start++;
		if (start >= tailIdx) {
			return false;
		}

		String item = (String) GameScreen.itemList.elementAt(start);
		TextAndMediaUtil.splitPipeFields15(item, GameScreen.fieldParts);
		MenuItem mi = buildEntryItem(item);
		GameScreen.activeMenu.pushFront(mi, 1);
		return true;
	}

	private static boolean prependItems(MenuList2 mm, Vector recentRecentFeeds, int step) {
		int start = mm.lastOffset();

		// lastOffset() minus one is the next older index in the source vector; a negative result
		// means nothing is left, so the caller falls back to a plain scroll.
		start--;
		if (start < 0) {
			return false;
		}

		try {
			boolean result = true;
			int i = 0;
			do {
				String item = (String) recentRecentFeeds.elementAt(start);
				MenuItem mi = buildLabelItem(item);
				mm.pushBack(mi, -1);
				i++;
				start--;
				if (i >= step) {
					result = false;
				}
				if (start < 0) {
					result = false;
				}
			} while (result);

			// Keep the selection on the same entry after the inserted rows
			int cursor = mm.activeIndex();
			int visibleItems = mm.activeCount();

			// After i rows are pushed in, cursor and first visible row both move back by i - 1,
			// clamped at 0. Example: cursor 3, i = 2 gives cursor 2.
			cursor -= (i - 1);
			visibleItems -= (i - 1);
			if (cursor < 0) {
				cursor = 0;
			}
			if (visibleItems < 0) {
				visibleItems = 0;
			}
			mm.select(cursor, visibleItems);
		} catch (Exception pe) {
		}
		return true;
	}

	private static boolean prependRecentItems(int step) {
		int start = GameScreen.activeMenu.lastOffset();

		start--;
		if (start < 0) {
			return false;
		}

		try {
			boolean result = true;
			int i = 0;
			do {
				String item = (String) GameScreen.itemList.elementAt(start);
				MenuItem mi = buildEntryItem(item);
				GameScreen.activeMenu.pushBack(mi, -1);
				i++;
				start--;
				if (i >= step) {
					result = false;
				}
				if (start < 0) {
					result = false;
				}
			} while (result);

			int cursor = GameScreen.activeMenu.activeIndex();
			int visibleItems = GameScreen.activeMenu.activeCount();

			cursor -= (i - 1);
			visibleItems -= (i - 1);
			if (cursor < 0) {
				cursor = 0;
			}
			if (visibleItems < 0) {
				visibleItems = 0;
			}
			GameScreen.activeMenu.select(cursor, visibleItems);
		} catch (Exception pe) {
		}
		return true;
	}

	public static void updateSelection() {
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			GameScreen.notesList.scrollDown();
		} else {
			MenuList2 mm = GameScreen.notesList;
			int tailIdx = mm.size();
			boolean prepend = true;
			// Loading starts when the cursor reaches itemOffset rows before the end. Example: 9
			// rows with itemOffset 2 loads at cursor 7.
			tailIdx -= itemOffset;
			// Near the end of the loaded rows: load more before moving
			if (tailIdx == GameScreen.notesList.activeIndex()) {
				// currentPage is used as the number of rows to load per step.
				prepend = scrollDownItems(currentPage);
			} else {
				GameScreen.notesList.scrollDown();
			}
			// When nothing more could be loaded, scroll normally so the key press still moves the
			// cursor.
			if (!prepend) {
				GameScreen.notesList.scrollDown();
			}
		}
	}

	private static boolean scrollDownItems(int step) {
		int start = GameScreen.notesList.lastOffset();
		Vector recentRecentFeeds = MessageReaderThread.messageHistory;
		int tailIdx = recentRecentFeeds.size();
		// Unlike the prepend helpers, this walks forward from lastOffset() + 1 and stops at the
		// end of messageHistory or after step rows.
		start++;
		if (start >= tailIdx) {
			return false;
		}

		try {
			boolean result = true;
			int i = 0;
			do {
				String item = (String) recentRecentFeeds.elementAt(start);
				MenuItem mi = buildContactItem(item);
				GameScreen.notesList.pushBack(mi, 1);
				i++;
				start++;
				if (i >= step) {
					result = false;
				}
				if (start >= recentRecentFeeds.size()) {
					result = false;
				}
			} while (result);

			MenuList2 mm = GameScreen.notesList;
			int cursor = mm.activeIndex();
			int visibleItems = mm.activeCount();

			cursor -= (i - 1);
			visibleItems -= (i - 1);
			if (cursor < 0) {
				cursor = 0;
			}
			if (visibleItems < 0) {
				visibleItems = 0;
			}
			mm.select(cursor, visibleItems);
		} catch (Exception pe) {
		}
		return true;
	}

	public static void moveSelectionUp() {
		boolean scrolled = false;
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			GameScreen.notesList.scrollUp();
		} else {
			MenuList2 mm = GameScreen.notesList;

			int idx = mm.activeIndex();
			// At the top row: load the previous entry instead of moving
			if (idx == 0) {
				// At cursor 0 the row before firstOffset() is pushed to the front, and the cursor
				// is not moved; at offset 0 there is no earlier row, so it scrolls up instead.
				idx = GameScreen.notesList.firstOffset();
				boolean result = true;
				idx--;
				if (idx < 0) {
					result = false;
				}
				if (result) {
					Vector recentRecentFeeds = MessageReaderThread.messageHistory;
					String item = (String) recentRecentFeeds.elementAt(idx);
					MenuItem mi = buildContactItem(item);
					GameScreen.notesList.pushFront(mi, -1);
				}
				scrolled = result;
			}

			if (!scrolled) {
				GameScreen.notesList.scrollUp();
			}
		}
	}

	public static void buildNoteScreen() {
		MenuList2 mm = new MenuList2();
		// In locked mode every row is created, with rows past maxItems as placeholders; otherwise
		// only the first maxItems rows exist and more are loaded while scrolling.
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			mm.scrollMode = true;
			mm.markChanged(true);
			mm.hasLabel = true;
		}
		mm.setBadge(1);
		MenuItem[] contextButtons = new MenuItem[2];
		int i;
		for (i = 0; i < contextButtons.length; i++) {
			contextButtons[i] = new MenuItem();
			contextButtons[i].disableAutoWrap(false);
			contextButtons[i].resetStyleDefault();
		}
		contextButtons[0].setWrapImage(false);
		contextButtons[0].setFillBackground(true);
		contextButtons[0].resetSelectedColor(0x2D7349);
		contextButtons[0].setRawText(" ");
		contextButtons[0].selectedRow = true;

		contextButtons[1].setWrapImage(false);
		contextButtons[1].setFillBackground(true);
		contextButtons[1].resetSelectedColor(0x2D7349);
		contextButtons[1].setRawText("");
		contextButtons[1].selectedRow = true;

		contextButtons[0].setHeight(15);
		contextButtons[1].setHeight(15);

		contextButtons[1].setRawText("");
		mm.enableLayout(true);
		mm.defaultLabel = new StringBuffer("Note on ").append(GameScreen.messageText).toString();
		mm.highlight = true;
		mm.hasHeader = true;
		mm.setWidth(GameScreen.screenWidth);
		mm.setEnabled(true);
		mm.setSecondaryItems(contextButtons);
		mm.setFixedTop(-10);
		mm.setFixedBottom(-10);
		boolean emailEmpty = false;

		Vector recentRecentFeeds = MessageReaderThread.messageHistory;

		int shown = recentRecentFeeds.size();
		int total = shown;

		if (shown > maxItems) {
			shown = maxItems;
		}
		// An empty history still produces one row, filled with blank text, and the list is
		// disabled through selectedLocked below.
		if (shown <= 0) {
			emailEmpty = true;
			shown = 1;
			total = 1;
		}
		MenuItem[] item = null;

		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			item = new MenuItem[total];
		} else {
			item = new MenuItem[shown];
		}
		String title = new StringBuffer("Note on ").append(GameScreen.messageText).toString();
		for (i = 0; i < item.length; i++) {
			if (emailEmpty) {
				item[i] = new MenuItem();
				item[i].visible = true;
				item[i].flagR = true;
				item[i].boldText = true;
				item[i].flagC = true;
				item[i].setItemKind(10);
				item[i].itemType = 1;
				item[i].setSubtitle(" ");
				item[i].setFillBackground(true);
				item[i].disableWrap(false);
				item[i].setWidth(mm.visibleWidth());
				item[i].setIcon(GameScreen.defaultAvatar);
				item[i].setWrapImage(true);
				item[i].setRawText(" ");
				item[i].setSecondaryText(" ");
				int type = i % 2;

				item[i].extraText = " ";
				item[i].setDataText(" ");
				item[i].computeHeight();
			} else if (i >= shown) {
				item[i] = new MenuItem();
				item[i].setItemKind(19);
				item[i].setIndent(11);
				item[i].setPadding(4);
				item[i].setHeight(10);
			} else {
				String line = (String) recentRecentFeeds.elementAt(i);
				item[i] = buildContactItem(line);
			}
		}
		mm.setShowTitle(true);
		// Rows map straight onto messageHistory indices, oldest first, unlike the best and recent
		// screens, which are listed newest first.
		int[] itemOriginalIndices = new int[item.length];
		for (i = 0; i < itemOriginalIndices.length; i++) {
			itemOriginalIndices[i] = i;
		}
		mm.setItems(item, item.length, itemOriginalIndices);
		mm.setTitle(title);
		mm.setOrigin(0, GameScreen.topBar.getHeight() + mm.headerHeight());
		mm.setSize(GameScreen.screenWidth, GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - mm.headerHeight() - GameScreen.bottomBar.getHeight());
		GameScreen.actionBar.setOptions(25, true, "");
		GameScreen.actionBar.setWidth(GameScreen.listWidth);
		GameScreen.actionBar.setAnchor(0, GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());

		if (emailEmpty) {
			GameScreen.emptyList = true;
			mm.selectedLocked = true;
			mm.setEnabled(false);
		} else {
			mm.setEnabled(true);
			GameScreen.emptyList = false;
		}
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			mm.scrollUp();
		}

		GameScreen.notesList = mm;
	}

	public static void buildBestScreen() {
		MenuList2 mm = new MenuList2();
		mm.setSmoothScroll(TextAndMediaUtil.lockedFlag);
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			mm.scrollMode = true;
			mm.markChanged(true);
			mm.hasLabel = true;
		}
		mm.setBadge(9);
		mm.highlight = true;
		mm.hasHeader = true;
		mm.setWidth(GameScreen.screenWidth);
		mm.setEnabled(true);
		mm.setSecondaryItems(GameScreen.buttons);
		mm.setFixedTop(-10);
		mm.setFixedBottom(-10);

		Vector recentRecentFeeds = MessageReaderThread.boardEntries;

		int total = recentRecentFeeds.size();
		int count = total;
		int shown = total;
		// bottomMargin caps the rows built when not in the locked mode. Example: 12 entries with
		// bottomMargin 7 gives 7 rows.
		if (count > bottomMargin) {
			shown = bottomMargin;
		}
		MenuItem[] item = null;

		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			item = new MenuItem[total];
		} else {
			item = new MenuItem[shown];
			count = shown;
		}

		String title = "Best for friends";
		if (TextAndMediaUtil.widthClass == 5) {
			title = "Best for friends";
		}

		int i;
		// This pass pre-fills every slot with a default row; the next pass replaces real rows and
		// marks any slots past shown as spacer placeholders.
		for (i = 0; i < count; i++) {
			item[i] = new MenuItem();

			item[i].visible = true;
			item[i].flagR = true;
			item[i].setFillBackground(true);
			item[i].setItemKind(11);
			item[i].disableWrap(false);
			item[i].setWidth(GameScreen.listWidth);
			item[i].setIcon(GameScreen.defaultAvatar);
			item[i].setWrapImage(true);
			item[i].setColorIndexOne(1);
			item[i].setRawText(" ");
			item[i].setSecondaryText(" ");
			item[i].setSubFooter(" ");
			item[i].itemType = 38;
			item[i].computeHeight();
		}

		// Newest entries first; rows past the shown count are placeholders
		for (i = 0; i < count; i++) {
			if (i >= shown) {
				item[i] = new MenuItem();
				item[i].setItemKind(19);
				item[i].setIndent(11);
				item[i].setPadding(3);
				item[i].setHeight(10);
			} else {
				// Index total - 1 - i reads from the end of the vector, so row 0 is the last
				// entry. Example: with 5 entries, row 0 reads index 4.
				String line = (String) recentRecentFeeds.elementAt(total - 1 - i);
				item[i] = buildLabelItem(line);
			}
		}

		// With no entries the array is empty, so a single disabled placeholder row is shown
		// instead.
		if (item.length == 0) {
			item = new MenuItem[1];

			item[0] = new MenuItem();

			item[0].flagR = true;
			item[0].setFillBackground(true);
			item[0].setItemKind(2);
			item[0].disableWrap(false);
			item[0].setWidth(mm.visibleWidth());
			item[0].setIcon(GameScreen.defaultAvatar);
			item[0].setWrapImage(true);
			item[0].setColorIndexOne(1);
			item[0].setRawText(" ");
			item[0].setSecondaryText(" ");
			item[0].setSubFooter(" ");
			item[0].itemType = 38;
			item[0].computeHeight();

			mm.setEnabled(false);
		}
		mm.setShowTitle(true);
		int[] itemOriginalIndices = new int[item.length];
		for (i = 0; i < itemOriginalIndices.length; i++) {
			// Each row records its source index in reversed order, matching the read above; for
			// the empty placeholder this yields total - 1 = -1.
			itemOriginalIndices[i] = total - 1 - i;
		}
		mm.setItems(item, item.length, itemOriginalIndices);
		mm.setTitle(title);
		mm.setRowText(title);
		mm.setOrigin(0, GameScreen.topBar.getHeight() + mm.headerHeight());

		mm.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - mm.headerHeight() - GameScreen.bottomBar.getHeight());

		GameScreen.actionBar.setOptions(38, true, "");
		GameScreen.actionBar.setWidth(GameScreen.listWidth);
		GameScreen.actionBar.setAnchor(0, GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
		// With no entries the command bar is reset and disabled, and outside locked mode the list
		// also takes the command bar's height.
		if (shown == 0) {
			GameScreen.dirty = false;
			if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
				mm.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.topBar.getHeight() - mm.headerHeight() - GameScreen.bottomBar.getHeight());
			}

			mm.scrollUp();

			GameScreen.actionBar.setOptions(12, true, "");
			GameScreen.actionBar.visible = false;
		}
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			mm.scrollUp();
		}

		GameScreen.pauseMenuItem = mm;
	}

	public static void buildRecentScreen() {
		// The recent screen is built once; clear activeMenu to force a rebuild.
		if (GameScreen.activeMenu != null) {
			return;
		}
		GameScreen.activeMenu = new MenuList2();
		GameScreen.activeMenu.setSmoothScroll(TextAndMediaUtil.lockedFlag);
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			GameScreen.activeMenu.scrollMode = true;
			GameScreen.activeMenu.markChanged(true);
			GameScreen.activeMenu.hasLabel = true;
			GameScreen.activeMenu.setScrollLimit(mode);
		}
		GameScreen.activeMenu.setBadge(9);
		GameScreen.activeMenu.circular = true;
		GameScreen.activeMenu.highlight = true;
		GameScreen.activeMenu.hasHeader = true;
		GameScreen.activeMenu.setWidth(GameScreen.screenWidth);
		GameScreen.activeMenu.setEnabled(true);
		GameScreen.activeMenu.setSecondaryItems(GameScreen.buttons);
		GameScreen.activeMenu.setFixedTop(-10);
		GameScreen.activeMenu.setFixedBottom(-10);

		// Drop the oldest entries beyond the history limit
		int total = GameScreen.itemList.size();
		// Entries are removed from the front until the count is at most GameScreen.fontSize, so
		// the newest entries are kept. This permanently shortens GameScreen.itemList.
		while (total > GameScreen.fontSize) {
			GameScreen.itemList.removeElementAt(0);
			total = GameScreen.itemList.size();
		}

		total = GameScreen.itemList.size();
		int count = total;
		int shown = total;

		if (count > bottomMargin) {
			shown = bottomMargin;
		}
		MenuItem[] item = null;

		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			item = new MenuItem[total];
		} else {
			item = new MenuItem[shown];
			count = shown;
		}

		String title = StringTable.getString(283);
		if (GameScreen.activeTab == 0) {
			title = StringTable.getString(284);
		} else if (GameScreen.activeTab == 1) {
			title = StringTable.getString(285);
		}

		int i;
		for (i = 0; i < count; i++) {
			item[i] = new MenuItem();

			item[i].visible = true;
			item[i].flagR = true;
			item[i].setFillBackground(true);
			item[i].setItemKind(11);
			item[i].disableWrap(false);
			item[i].setWidth(GameScreen.listWidth);
			item[i].setIcon(GameScreen.defaultAvatar);
			item[i].setWrapImage(true);
			item[i].setColorIndexOne(1);
			item[i].setRawText(" ");
			item[i].setSecondaryText(" ");
			item[i].setSubFooter(" ");
			item[i].itemType = 9;
			item[i].computeHeight();
		}

		for (i = 0; i < count; i++) {
			if (i >= shown) {
				item[i] = new MenuItem();
				item[i].setItemKind(19);
				item[i].setIndent(11);
				item[i].setPadding(1);
				item[i].setHeight(10);
			} else {
				String line = (String) GameScreen.itemList.elementAt(total - 1 - i);
				TextAndMediaUtil.splitPipeFields15(line, GameScreen.fieldParts);
				String userId = GameScreen.fieldParts[3];
				if (userId == null) {
					userId = GameScreen.getUserId();
				}
				Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[1], userId);
				item[i].setIcon(icon);

				item[i].title = GameScreen.fieldParts[7];
				item[i].flagC = true;
				item[i].setCaption(GameScreen.fieldParts[3]);
				item[i].setSubtitle(GameScreen.fieldParts[3]);
				item[i].itemType = 9;

				boolean isO = TextAndMediaUtil.isFriend(GameScreen.fieldParts[3], item[i]);
				if (isO) {
					item[i].itemType = 30;
				}
				// kind "1" is a friendship request: its own actions (be friend, decline, ignore)
				if (GameScreen.fieldParts[8].equals("1")) {
					item[i].itemType = 27;
				}

				item[i].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[6])).append(" ").toString());
				if (GameScreen.fieldParts[8].equals("3")) {
					showVote(item[i], GameScreen.fieldParts[6]);
				}

				item[i].setRawText(GameScreen.fieldParts[2]);

				// This matches buildEntryItem: the age column is replaced with the emptyString()
				// result before formatting.
				GameScreen.fieldParts[5] = "";

				if (GameScreen.fieldParts[5].length() == 0) {
					String type = TextAndMediaUtil.emptyString();
					if (type != null) {
						GameScreen.fieldParts[5] = type;
					}
				}

				if (GameScreen.fieldParts[5].length() != 0) {
					String temp = TextAndMediaUtil.formatAgeSuffix(GameScreen.fieldParts[1], GameScreen.fieldParts[5]);
					item[i].setExtraText(temp);
					String s = formatPostDate(GameScreen.fieldParts[4]);
					item[i].setFooter(s);
				} else {
					String extra = new StringBuffer(" (").append(formatPostDate(GameScreen.fieldParts[4])).append("):").toString();
					item[i].setExtraText(extra);
				}

				item[i].setSecondaryText(null);
				item[i].setSubFooter(null);

				item[i].computeHeight();
			}
		}

		if (item.length == 0) {
			item = new MenuItem[1];

			item[0] = new MenuItem();

			item[0].flagR = true;
			item[0].setFillBackground(true);
			item[0].setItemKind(2);
			item[0].disableWrap(false);
			item[0].setWidth(GameScreen.activeMenu.visibleWidth());
			item[0].setIcon(GameScreen.defaultAvatar);
			item[0].setWrapImage(true);
			item[0].setColorIndexOne(1);
			item[0].setRawText(" ");
			item[0].setSecondaryText(" ");
			item[0].setSubFooter(" ");
			item[0].itemType = 9;
			item[0].computeHeight();

			GameScreen.activeMenu.setEnabled(false);
		}
		// The title stays hidden here, unlike the note and best screens, which show it before
		// setItems.
		GameScreen.activeMenu.setShowTitle(false);
		int[] itemOriginalIndices = new int[item.length];
		for (i = 0; i < itemOriginalIndices.length; i++) {
			itemOriginalIndices[i] = total - 1 - i;
		}
		GameScreen.activeMenu.setItems(item, item.length, itemOriginalIndices);
		GameScreen.activeMenu.setTitle(title);
		GameScreen.activeMenu.setRowText(title);
		GameScreen.activeMenu.setOrigin(0, GameScreen.topBar.getHeight() + GameScreen.activeMenu.headerHeight());

		GameScreen.activeMenu.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - GameScreen.activeMenu.headerHeight() - GameScreen.bottomBar.getHeight());

		GameScreen.actionBar.setOptions(9, true, "");
		GameScreen.actionBar.setWidth(GameScreen.listWidth);
		GameScreen.actionBar.setAnchor(0, GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());

		if (shown == 0) {
			GameScreen.dirty = false;
			if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
				GameScreen.activeMenu.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.topBar.getHeight() - GameScreen.activeMenu.headerHeight() - GameScreen.bottomBar.getHeight());
			}

			GameScreen.activeMenu.scrollUp();

			GameScreen.actionBar.setOptions(12, true, "");
			GameScreen.actionBar.visible = false;
		}
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			GameScreen.activeMenu.scrollUp();
		}

	}

   // Builds the settings menu; current values are saved first so they can be restored on cancel.
   public static void initLayout() {
      // These are snapshots taken before any row is built, so a cancel can restore exactly what
      // was active when the menu opened. Media state is read through MessageReaderThread rather
      // than GameScreen.
      GameScreen.savedScannerMode = GameScreen.scannerMode;
      GameScreen.savedMessageSoundOn = GameScreen.messageSoundOn;
      GameScreen.savedEncounterSoundOn = GameScreen.encounterSoundOn;
      GameScreen.savedEventSoundOn = GameScreen.eventSoundOn;
      GameScreen.savedBoardSoundOn = GameScreen.boardSoundOn;
      GameScreen.savedAutoLoginChoice = GameScreen.autoLoginChoice;
      GameScreen.savedVolumeLevel = GameScreen.volumeLevel;
      GameScreen.savedVibrationOn = MessageReaderThread.isVibrationOn();
      GameScreen.savedStatusEventsOn = GameScreen.statusEventsOn;
      GameScreen.savedFriendshipEventsOn = GameScreen.friendshipEventsOn;
      GameScreen.savedPictureEventsOn = GameScreen.pictureEventsOn;
      GameScreen.savedDifficultyLevel = GameScreen.difficultyLevel;
      GameScreen.savedLoadPicsOn = GameScreen.loadPicsOn;
      GameScreen.savedLoadAvatarsOn = GameScreen.loadAvatarsOn;
      GameScreen.savedBlurOn = GameScreen.blurOn;
      // Clearing the field forces a fresh MenuList2 on every call, so no rows or scroll state
      // carry over from an earlier layout.
      GameScreen.settingsList = null;
      if (null == GameScreen.settingsList) {
         GameScreen.settingsList = new MenuList2();
      }

      // Scroll mode, the changed mark and the label apply only when lCounter is 2. Compact mode is
      // added only on model 5 within that case.
      if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
         GameScreen.settingsList.scrollMode = true;
         GameScreen.settingsList.markChanged(true);
         GameScreen.settingsList.hasLabel = true;
         if (TextAndMediaUtil.getModelIndex() == 5) {
            GameScreen.settingsList.layoutMode = true;
         }
      }

      GameScreen.settingsList.setTitle(StringTable.getString(286));
      GameScreen.settingsList.setShowTitle(true);
      GameScreen.settingsList.enableLayout(true);
      // The list starts below the header and the list title. With a 20 px header and a 16 px
      // title, y is 36.
      GameScreen.settingsList.setOrigin(0, GameScreen.topBar.getHeight() + GameScreen.settingsList.headerHeight());
      GameScreen.settingsList.setWidth(GameScreen.screenWidth);
      // Height is the screen minus header, title and footer. For example, 320 - 20 - 16 - 24 =
      // 256, so the list fills the gap exactly.
      GameScreen.settingsList.setHeight(GameScreen.screenHeight - GameScreen.topBar.getHeight() - GameScreen.settingsList.headerHeight() - GameScreen.bottomBar.getHeight());
      // The 27 rows are indexed 0 to 26. Headers sit at 0, 5, 9, 14, 16 and 18, and at 20 when the
      // Load avatars section is present. Each option row's position must match the index stored in
      // GameScreen for it.
      int arraySize = 27;
      int modelIndex;
      // model 9 has no Load avatars section (two items fewer)
      if ((modelIndex = TextAndMediaUtil.getModelIndex()) == 9) {
         arraySize = 25;
      }

      // Every slot must be filled before setItemsCount. If arraySize and the rows added below get
      // out of step, the code either throws ArrayIndexOutOfBoundsException or leaves null entries.
      MenuItem[] arrayOfMenuItem = new MenuItem[arraySize];

      int arrayIndex = 0;
      // Header rows clear their values and put text in valueArr[0]. Option rows put their label in
      // valueArr[1] instead.
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = StringTable.getString(287);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // The four rows after the header form a radio group for scannerMode values 0 to 3, at
      // indices 1 to 4.
      GameScreen.scannerModeIndex = 1;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      // Only the row whose number equals scannerMode gets the selected sprite with state 1. The
      // rest get the reference sprite with state 0. If scannerMode is outside 0 to 3, no row is
      // marked.
      if (GameScreen.scannerMode == 0) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(288);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.scannerMode == 1) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(289);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.scannerMode == 2) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(290);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.scannerMode == 3) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(291);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = StringTable.getString(292);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // The index values stored from here on are hard-coded to where each row lands. Inserting or
      // removing a row above one of them means updating it too.
      GameScreen.statusEventsIndex = 6;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      // Toggle rows pair checkSprite with state 1 when the setting is on, and
      // checkOffSprite with state 0 when it is off.
      if (GameScreen.statusEventsOn) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(293);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      GameScreen.friendshipEventsIndex = 7;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.friendshipEventsOn) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(294);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      GameScreen.pictureEventsIndex = 8;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.pictureEventsOn) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(295);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = StringTable.getString(296);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      GameScreen.soundToggleIndex = 10;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.messageSoundOn) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(297);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.eventSoundOn) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(298);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.encounterSoundOn) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(299);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      GameScreen.boardSoundIndex = 13;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.boardSoundOn) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(300);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = StringTable.getString(301);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // Row 15 is the volume slider. scrollPos starts at the current level, and the range runs
      // from sliderMin to sliderMax, with both ends shown as text.
      GameScreen.sliderItem = 15;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].focused = true;
      arrayOfMenuItem[arrayIndex].scrollPos = GameScreen.volumeLevel;
      arrayOfMenuItem[arrayIndex].savedStyle = GameScreen.sliderMin;
      arrayOfMenuItem[arrayIndex].maxScroll = GameScreen.sliderMax;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = String.valueOf(GameScreen.sliderMin);
      arrayOfMenuItem[arrayIndex].valueArr[1] = String.valueOf(GameScreen.sliderMax);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = StringTable.getString(302);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      GameScreen.vibrationIndex = 17;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      // This row reads live media state, not a GameScreen flag, matching how the snapshot above was
      // taken.
      if (MessageReaderThread.isVibrationOn()) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(303);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = StringTable.getString(304);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      GameScreen.loadPicsIndex = 19;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.loadPicsOn) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(303);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // The Load avatars header and toggle are added only when the model is not 9. This matches the
      // smaller arraySize chosen above.
      if (modelIndex != 9) {
         arrayOfMenuItem[arrayIndex] = new MenuItem();
         arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
         arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
         arrayOfMenuItem[arrayIndex].highlightOn = true;
         arrayOfMenuItem[arrayIndex].setItemKind(16);
         arrayOfMenuItem[arrayIndex].clearValues();
         arrayOfMenuItem[arrayIndex].valueArr[0] = StringTable.getString(305);
         arrayOfMenuItem[arrayIndex].computeHeight();
         ++arrayIndex;
         GameScreen.loadAvatarsIndex = 21;
         arrayOfMenuItem[arrayIndex] = new MenuItem();
         arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
         arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
         arrayOfMenuItem[arrayIndex].setItemKind(16);
         arrayOfMenuItem[arrayIndex].setWrapImage(true);
         if (GameScreen.loadAvatarsOn) {
            arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkSprite, 1);
         } else {
            arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkOffSprite, 0);
         }

         arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(303);
         arrayOfMenuItem[arrayIndex].computeHeight();
         ++arrayIndex;
      }

      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = StringTable.getString(306);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // From here the indices are taken from arrayIndex, because they shift by two depending on
      // the Load avatars section. Board is at 23 normally and 21 on model 9.
      GameScreen.blurIndex = arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.blurOn) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.checkOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(303);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].highlightOn = true;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].clearValues();
      arrayOfMenuItem[arrayIndex].valueArr[0] = StringTable.getString(307);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      // Autologin is 24 normally and 22 on model 9. The first autoLoginChoice row is selected when
      // autoLoginChoice is 1, the second when it is 0. Any other value leaves neither marked.
      GameScreen.autoLoginIndex = arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.autoLoginChoice == 1) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(308);
      arrayOfMenuItem[arrayIndex].computeHeight();
      ++arrayIndex;
      arrayOfMenuItem[arrayIndex] = new MenuItem();
      arrayOfMenuItem[arrayIndex].markTextFieldFlag(true);
      arrayOfMenuItem[arrayIndex].forcedColorIndex = 0;
      arrayOfMenuItem[arrayIndex].setItemKind(16);
      arrayOfMenuItem[arrayIndex].setWrapImage(true);
      if (GameScreen.autoLoginChoice == 0) {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioSprite, 1);
      } else {
         arrayOfMenuItem[arrayIndex].setLayer(GameScreen.radioOffSprite, 0);
      }

      arrayOfMenuItem[arrayIndex].valueArr[1] = StringTable.getString(309);
      arrayOfMenuItem[arrayIndex].computeHeight();
      // The last row is not followed by an increment, so arrayIndex ends at length - 1. The count
      // comes from the array length: 27, or 25 on model 9.
      GameScreen.itemCount = arrayOfMenuItem.length;
      GameScreen.settingsList.setItemsCount(arrayOfMenuItem, GameScreen.itemCount);
      // Selection begins at row 0 before any scrolling is applied.
      GameScreen.settingsList.selectFirst(0);
      // When lCounter is 2 the list targets row 5 and scrolls up. Otherwise it scrolls down.
      if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
         GameScreen.settingsList.setScrollTarget(5);
         GameScreen.settingsList.scrollUp();
      } else {
         GameScreen.settingsList.scrollDown();
      }
   }

    // UI builder screen
    /**
     * Reads the outgoing GameScreen.menuScreen first and assigns the new list to it only at the
     * very end, so the old list's size and scroll state are still readable while the new one is
     * built.
     */
    public static void buildScreen() {
        MenuList2 menuList;
        int prevFirstVisible;
        String postDate;
        int newTopicItems;
        int newReplyItems;
        int additionalHeight;
        // Remembers the old list's item count. It is used later as the number of rows to scroll
        // down when the previous view is not kept.
        prevFirstVisible = GameScreen.menuScreen.size();
        menuList = new MenuList2();
        // When lCounter is 2 the previous scroll position is copied exactly further down, so the
        // list is marked to keep its scroll instead of starting at the top.
        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            menuList.scrollMode = true;
            menuList.markChanged(true);
            menuList.hasLabel = true;
        }
        menuList.setBadge(20);
        // Two blank, fixed-height, filled rows with a selected colour are passed to the list as
        // secondary items.
        MenuItem[] secondaryItems = new MenuItem[2];
        for (int itemIdx = 0 ; itemIdx < secondaryItems.length ; itemIdx++) {
            secondaryItems[itemIdx] = new MenuItem();
            secondaryItems[itemIdx].disableAutoWrap(false);
            secondaryItems[itemIdx].resetStyleDefault();
        } // for
        secondaryItems[0].setWrapImage(false);
        secondaryItems[0].setFillBackground(true);
        secondaryItems[0].resetSelectedColor(0x2d7349);
        secondaryItems[0].setRawText(" ");
        secondaryItems[0].selectedRow = true;
        secondaryItems[1].setWrapImage(false);
        secondaryItems[1].setFillBackground(true);
        secondaryItems[1].resetSelectedColor(0x2d7349);
        secondaryItems[1].setRawText(" ");
        secondaryItems[1].selectedRow = true;
        // Both secondary rows are 15 pixels high.
        secondaryItems[0].setHeight(15);
        secondaryItems[1].setHeight(15);
        secondaryItems[1].setRawText(" ");
        menuList.defaultLabel = StringTable.getString(311);
        menuList.highlight = true;
        menuList.hasHeader = true;
        menuList.setWidth(GameScreen.screenWidth);
        menuList.setEnabled(true);
        menuList.setSecondaryItems(secondaryItems);
        menuList.setFixedTop(-10);
        menuList.setFixedBottom(-10);
        String boardTitle = StringTable.getString(311);
        // The topic count and the records both come from firstRing. Each pass of the first loop
        // reads exactly one record per counted item.
        newTopicItems = DataStore.firstRing.size();
        newReplyItems = DataStore.secondRing.size();
        // Sums only the heights of the topic-block rows. The 40-reply scroll correction below
        // subtracts this sum from the old pixel offset.
        additionalHeight = 0;
        // When exactly 40 replies are loaded, the rows kept from the old view are reduced by
        // GameScreen.maxItems. For example, 60 old rows with maxItems 40 leave 20 rows to scroll
        // past.
        if (40 == newReplyItems) { prevFirstVisible -= GameScreen.maxItems; }
        // Side effect: the reply count is added to scoreBonus every time the screen
        // is built. Calling this twice counts the replies twice.
        GameScreen.scoreBonus += newReplyItems;
        // One slot per record. Topics fill indices 0..newTopicItems-1, and replies follow from
        // newTopicItems upward.
        MenuItem[] allMenuItems = new MenuItem[newTopicItems + newReplyItems];
        // Both rings are marked before any reading, so each readFromMark call in the loops
        // continues sequentially from the mark.
        DataStore.firstRing.mark();
        DataStore.secondRing.mark();
        GameScreen.scoreBase = newTopicItems;
        // Fills the topic block backwards. The first record read lands in the last topic slot, so
        // the ring's read order is reversed on screen.
        for (int idx = newTopicItems-1 ; idx >= 0 ; idx--) {
            // Splits one pipe-separated record into the shared GameScreen.fieldParts array. That
            // array is overwritten on every record, so each field must be used before the next
            // read.
            TextAndMediaUtil.splitPipeFields15((String) DataStore.firstRing.readFromMark(), GameScreen.fieldParts);
            allMenuItems[idx] = new MenuItem();
            // Defaults for every row. A row stays a bold placeholder of type 20 unless its first
            // field matches a known record kind below.
            allMenuItems[idx].visible = true;
            allMenuItems[idx].selected = true;
            allMenuItems[idx].flagR = true;
            allMenuItems[idx].boldText = true;
            allMenuItems[idx].flagC = true;
            allMenuItems[idx].itemType = 20;
            // Kinds "4", "2", "1" and "6" share a layout: field 1 is the data text, field 2 the
            // subtitle and status name, and field 3 the display text. The date is in field 10, or
            // in field 4 for kind "6".
            if (GameScreen.fieldParts[0].equals("4")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                // isFriend returning true upgrades the row type. Kinds "4" and "5" become 35,
                // and the other known kinds become 21.
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 35; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[3]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                // The data text always ends with a trailing space. Rows with no matching kind use
                // a single space instead.
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("0")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[2]);
                // Kinds "0", "2" and "6" append ": " to the raw text. Kinds "4", "5" and "1" use
                // the text unchanged.
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[2])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[6]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[5])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("5")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], allMenuItems[idx])) { allMenuItems[idx].itemType = 35; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[2]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[2]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[6]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[5])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("2")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                // Kind "2" is the only kind that picks its image from fields 7 and 5 rather than 7
                // and 2.
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[5]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[3])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("1")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[3]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("6")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[3])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[4]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else {
                allMenuItems[idx].setSubtitle(" ");
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(7);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                allMenuItems[idx].setIcon(GameScreen.defaultAvatar);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setRawText(" ");
                allMenuItems[idx].setSecondaryText(" ");
                allMenuItems[idx].setDataText(" ");
            }
            // The height is measured after the row's text and width are set, so the sum matches
            // the rendered topic rows.
            additionalHeight += allMenuItems[idx].getHeight();
        } // for
        // Fills the reply block forwards from secondRing, using the same per-kind field layout as
        // the topic loop. These heights are not added to additionalHeight.
        for (int idx = newTopicItems ; idx < allMenuItems.length ; idx++) {
            TextAndMediaUtil.splitPipeFields15((String) DataStore.secondRing.readFromMark(), GameScreen.fieldParts);
            allMenuItems[idx] = new MenuItem();
            allMenuItems[idx].visible = true;
            allMenuItems[idx].selected = true;
            allMenuItems[idx].flagR = true;
            allMenuItems[idx].boldText = true;
            allMenuItems[idx].flagC = true;
            allMenuItems[idx].itemType = 20;
            if (GameScreen.fieldParts[0].equals("4")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 35; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[3]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("0")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[2]);
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[2])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[6]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[5])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("5")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], allMenuItems[idx])) { allMenuItems[idx].itemType = 35; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[2]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[2]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[6]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[5])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("2")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[5]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[3])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("1")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(GameScreen.fieldParts[3]);
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[10]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else if (GameScreen.fieldParts[0].equals("6")) {
                allMenuItems[idx].flagR = false;
                allMenuItems[idx].boldText = false;
                allMenuItems[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], allMenuItems[idx])) { allMenuItems[idx].itemType = 21; }
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(8);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                Image icon = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                allMenuItems[idx].setIcon(icon);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setOverrideText(GameScreen.fieldParts[3]);
                allMenuItems[idx].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[3])).append(": ").toString());
                postDate = DateFormatter.formatPostDate(GameScreen.fieldParts[4]);
                postDate = TextAndMediaUtil.wrapInParens(postDate);
                allMenuItems[idx].setSecondaryText(postDate);
                allMenuItems[idx].setDataText(new StringBuffer(String.valueOf(GameScreen.fieldParts[1])).append(" ").toString());
            }
            else {
                allMenuItems[idx].setSubtitle(" ");
                allMenuItems[idx].setFillBackground(true);
                allMenuItems[idx].setItemKind(7);
                allMenuItems[idx].disableWrap(false);
                allMenuItems[idx].setWidth(menuList.visibleWidth());
                allMenuItems[idx].setIcon(GameScreen.defaultAvatar);
                allMenuItems[idx].setWrapImage(true);
                allMenuItems[idx].setRawText(" ");
                allMenuItems[idx].setSecondaryText(" ");
                allMenuItems[idx].setDataText(" ");
            }
        }
        // With no topics and no replies, one kind-7 placeholder row of type 15 is shown. The list
        // is disabled and its selection locked so the empty row cannot be acted on.
        if (allMenuItems.length == 0) {
            allMenuItems = new MenuItem[1];
            allMenuItems[0] = new MenuItem();
            allMenuItems[0].flagR = true;
            allMenuItems[0].boldText = true;
            allMenuItems[0].flagC = true;
            allMenuItems[0].itemType = 15;
            allMenuItems[0].setSubtitle("");
            allMenuItems[0].setFillBackground(true);
            allMenuItems[0].setItemKind(7);
            allMenuItems[0].disableWrap(false);
            allMenuItems[0].setWidth(menuList.visibleWidth());
            allMenuItems[0].setIcon(GameScreen.defaultAvatar);
            allMenuItems[0].setWrapImage(true);
            allMenuItems[0].setRawText(" ");
            allMenuItems[0].setSecondaryText(" ");
            allMenuItems[0].setDataText(" ");
            menuList.setEnabled(false);
            menuList.selectedLocked = true;
        } else {
            menuList.setEnabled(true);
            menuList.selectedLocked = false;
        }
        menuList.setShowTitle(true);
        menuList.setItemsCount(allMenuItems, allMenuItems.length);
        menuList.setTitle(boardTitle);
        // The list starts below the top bar plus its own header height.
        menuList.setOrigin(0, GameScreen.topBar.getHeight() + menuList.headerHeight());
        // The height is what remains after the command bar, top bar, header and bottom bar. For
        // example, 320 - 30 - 20 - 20 - 20 leaves 230 pixels.
        menuList.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - menuList.headerHeight() - GameScreen.bottomBar.getHeight());
        GameScreen.actionBar.setOptions(20, true, "");
        GameScreen.actionBar.setWidth(GameScreen.listWidth);
        // The command bar is anchored just above the bottom bar, using screenHeight2 rather than
        // screenHeight.
        GameScreen.actionBar.setAnchor(0, GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
        // Without a kept view, the list scrolls down one row at a time, prevFirstVisible-1 times
        // at most, and stops at the new item count. For example, 12 old rows against 5 new items
        // gives 4 scrolls.
        if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
            int totalItems = menuList.size();
            for (int i = 1; i < prevFirstVisible; i++) {
                if (i >= totalItems) { break; }
                menuList.scrollDown();
            }
        } else {
            // With a kept view, the list is reset to the top and then takes the old list's first
            // row, pixel offset and scroll offset.
            menuList.scrollUp();
            final int menuFirstVisible = GameScreen.menuScreen.activeCount();
            final int menuScrollPixels = GameScreen.menuScreen.scrollPixels();
            final int menuScrollOffset = GameScreen.menuScreen.scrollOffset();
            // After exactly 40 replies, the first visible row moves back by maxItems and the pixel
            // offset by the topic-block height. One scrollDown then re-syncs the view, and the old
            // scroll offset is not copied in this case.
            if (40 == newReplyItems) {
                int firstVisible2 = menuFirstVisible - GameScreen.maxItems;
                int scrollPixels2 = menuScrollPixels - additionalHeight;
                menuList.setFirstVisible(firstVisible2);
                menuList.setScrollPixels(scrollPixels2);
                menuList.scrollDown();
            }
            else {
                menuList.setFirstVisible(menuFirstVisible);
                menuList.setScrollPixels(menuScrollPixels);
                menuList.setScrollOffset(menuScrollOffset);
            }
        }
        // Publishing the new list last keeps every menuScreen read above pointing at the previous
        // list.
        GameScreen.menuScreen = menuList;
    }

    // populate item list view
    public static void buildItemMenu() {
        // Pending data is flushed and the bonus is reset before the records are counted and read.
        DataStore.secondRing.clear();
        GameScreen.scoreBonus = 0;
        MenuList2 le = new MenuList2();
        // When TextAndMediaUtil.lCounter is 2, scroll mode is used; scrollUp is called at the end,
        // after sizes and positions are set.
        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            le.scrollMode = true;
            le.markChanged(true);
            le.hasLabel = true;
        }
        le.setBadge(20);
        // These two blank header cells of height 15 form the header strip; its height is later
        // subtracted when the list is placed and sized.
        MenuItem[] leSubItems = new MenuItem[2];
        for (int i = 0; i < leSubItems.length; i++) {
            leSubItems[i] = new MenuItem();
            leSubItems[i].disableAutoWrap(false);
            leSubItems[i].resetStyleDefault();
        }
        leSubItems[0].setWrapImage(false);
        leSubItems[0].setFillBackground(true);
        leSubItems[0].resetSelectedColor(2978633);
        leSubItems[0].setRawText(" ");
        leSubItems[0].selectedRow = true;
        leSubItems[1].setWrapImage(false);
        leSubItems[1].setFillBackground(true);
        leSubItems[1].resetSelectedColor(2978633);
        leSubItems[1].setRawText(" ");
        leSubItems[1].selectedRow = true;
        leSubItems[0].setHeight(15);
        leSubItems[1].setHeight(15);
        leSubItems[1].setRawText(" ");
        le.defaultLabel = StringTable.getString(311);
        le.highlight = true;
        le.hasHeader = true;
        le.setWidth(GameScreen.screenWidth);
        le.setEnabled(true);
        le.setSecondaryItems(leSubItems);
        le.setFixedTop(-10);
        le.setFixedBottom(-10);
        // formatted date
        String activityDate;
        String leLabel = StringTable.getString(311);
        int leNum = DataStore.firstRing.size();
        int leCat = TextAndMediaUtil.lCounter;
        // build items for the list
        MenuItem[] leItems = new MenuItem[leNum];
        DataStore.firstRing.mark();
        
        // The record count is stored before the cursor is read; it counts records, not rows that
        // parse into a known layout.
        GameScreen.scoreBase = leNum;

        String leElement;
        try {
            // Records are read in cursor order but stored from the last slot down, so the first
            // record read ends up at the bottom of the list and the last one read at the top.
            for (int i = leItems.length - 1; i >= 0; i--) {
                leElement = (String) DataStore.firstRing.readFromMark();
                // build standard item
                TextAndMediaUtil.splitPipeFields15(leElement, GameScreen.fieldParts);
                leItems[i] = new MenuItem();
                leItems[i].visible = true;
                leItems[i].selected = true;
                leItems[i].flagR = true;
                leItems[i].boldText = true;
                leItems[i].flagC = true;
                leItems[i].itemType = 20;
                // the first field selects the record layout
                if (GameScreen.fieldParts[0].equals("4")) {
                    leItems[i].flagR = false;
                    leItems[i].boldText = false;
                    leItems[i].setSubtitle(GameScreen.fieldParts[2]);
                    boolean donIden;
                    // When a badge is applied, the text is indented further to leave room for it:
                    // 35 for types "4" and "5", 21 for the other types.
                    if (donIden = TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], leItems[i])) {
                        leItems[i].itemType = 35;
                    }
                    leItems[i].setFillBackground(true);
                    leItems[i].setItemKind(8);
                    leItems[i].disableWrap(false);
                    leItems[i].setWidth(le.visibleWidth());
                    Image leAvatar = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setWrapImage(true);
                    leItems[i].setOverrideText(GameScreen.fieldParts[3]);
                    leItems[i].setRawText(GameScreen.fieldParts[3]);
                    activityDate = TextAndMediaUtil.wrapInParens(formatPostDate(GameScreen.fieldParts[10]));
                    leItems[i].setSecondaryText(activityDate);
                    leItems[i].setDataText(GameScreen.fieldParts[1]);
                } else if (GameScreen.fieldParts[0].equals("0")) {
                    leItems[i].flagR = false;
                    leItems[i].boldText = false;
                    leItems[i].setSubtitle(GameScreen.fieldParts[1]);
                    boolean donIden;
                    if (donIden = TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], leItems[i])) {
                        leItems[i].itemType = 21;
                    }
                    leItems[i].setFillBackground(true);
                    leItems[i].setItemKind(8);
                    leItems[i].disableWrap(false);
                    leItems[i].setWidth(le.visibleWidth());
                    Image leAvatar = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setWrapImage(true);
                    leItems[i].setOverrideText(GameScreen.fieldParts[2]);
                    // Types "0", "2" and "6" show the name followed by ": ", while types "4", "1"
                    // and "5" show the bare name.
                    leItems[i].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[2])).append(": ").toString());
                    activityDate = TextAndMediaUtil.wrapInParens(formatPostDate(GameScreen.fieldParts[6]));
                    leItems[i].setSecondaryText(activityDate);
                    leItems[i].setDataText(GameScreen.fieldParts[5]);
                } else if (GameScreen.fieldParts[0].equals("5")) {
                    leItems[i].flagR = false;
                    leItems[i].boldText = false;
                    leItems[i].setSubtitle(GameScreen.fieldParts[1]);
                    boolean donIden;
                    if (donIden = TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], leItems[i])) {
                        leItems[i].itemType = 35;
                    }
                    leItems[i].setFillBackground(true);
                    leItems[i].setItemKind(8);
                    leItems[i].disableWrap(false);
                    leItems[i].setWidth(le.visibleWidth());
                    Image leAvatar = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setWrapImage(true);
                    leItems[i].setOverrideText(GameScreen.fieldParts[2]);
                    leItems[i].setRawText(GameScreen.fieldParts[2]);
                    activityDate = TextAndMediaUtil.wrapInParens(formatPostDate(GameScreen.fieldParts[6]));
                    leItems[i].setSecondaryText(activityDate);
                    leItems[i].setDataText(GameScreen.fieldParts[5]);
                } else if (GameScreen.fieldParts[0].equals("2")) {
                    leItems[i].flagR = false;
                    leItems[i].boldText = false;
                    leItems[i].setSubtitle(GameScreen.fieldParts[2]);
                    boolean donIden;
                    if (donIden = TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], leItems[i])) {
                        leItems[i].itemType = 21;
                    }
                    leItems[i].setFillBackground(true);
                    leItems[i].setItemKind(8);
                    leItems[i].disableWrap(false);
                    leItems[i].setWidth(le.visibleWidth());
                    // Unlike the other types, type "2" loads its avatar using field 5 rather than
                    // the id field (field 2).
                    Image leAvatar = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[5]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setWrapImage(true);
                    leItems[i].setOverrideText(GameScreen.fieldParts[3]);
                    leItems[i].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[3])).append(": ").toString());
                    activityDate = TextAndMediaUtil.wrapInParens(formatPostDate(GameScreen.fieldParts[10]));
                    leItems[i].setSecondaryText(activityDate);
                    leItems[i].setDataText(GameScreen.fieldParts[1]);
                } else if (GameScreen.fieldParts[0].equals("1")) {
                    leItems[i].flagR = false;
                    leItems[i].boldText = false;
                    leItems[i].setSubtitle(GameScreen.fieldParts[2]);
                    boolean donIden;
                    if (donIden = TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], leItems[i])) {
                        leItems[i].itemType = 21;
                    }
                    leItems[i].setFillBackground(true);
                    leItems[i].setItemKind(8);
                    leItems[i].disableWrap(false);
                    leItems[i].setWidth(le.visibleWidth());
                    Image leAvatar = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setWrapImage(true);
                    leItems[i].setOverrideText(GameScreen.fieldParts[3]);
                    leItems[i].setRawText(GameScreen.fieldParts[3]);
                    activityDate = TextAndMediaUtil.wrapInParens(formatPostDate(GameScreen.fieldParts[10]));
                    leItems[i].setSecondaryText(activityDate);
                    leItems[i].setDataText(GameScreen.fieldParts[1]);
                } else if (GameScreen.fieldParts[0].equals("6")) {
                    leItems[i].flagR = false;
                    leItems[i].boldText = false;
                    leItems[i].setSubtitle(GameScreen.fieldParts[2]);
                    boolean donIden;
                    if (donIden = TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], leItems[i])) {
                        leItems[i].itemType = 21;
                    }
                    leItems[i].setFillBackground(true);
                    leItems[i].setItemKind(8);
                    leItems[i].disableWrap(false);
                    leItems[i].setWidth(le.visibleWidth());
                    Image leAvatar = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                    leItems[i].setIcon(leAvatar);
                    leItems[i].setWrapImage(true);
                    leItems[i].setOverrideText(GameScreen.fieldParts[3]);
                    leItems[i].setRawText(new StringBuffer(String.valueOf(GameScreen.fieldParts[3])).append(": ").toString());
                    // Type "6" reads its date from field 4, not field 10 like types "4", "1" and
                    // "2".
                    activityDate = TextAndMediaUtil.wrapInParens(formatPostDate(GameScreen.fieldParts[4]));
                    leItems[i].setSecondaryText(activityDate);
                    leItems[i].setDataText(GameScreen.fieldParts[1]);
                } else {
                    leItems[i].setSubtitle(" ");
                    leItems[i].setFillBackground(true);
                    leItems[i].setItemKind(7);
                    leItems[i].disableWrap(false);
                    leItems[i].setWidth(le.visibleWidth());
                    leItems[i].setIcon(GameScreen.defaultAvatar);
                    leItems[i].setWrapImage(true);
                    leItems[i].setRawText(" ");
                    leItems[i].setSecondaryText(" ");
                    leItems[i].setDataText(" ");
                }
            }
        } catch (Exception ae) {
            // Any failure while reading or parsing a record drops every item built so far, not
            // just the bad one; the list then falls through to the single empty row below.
            leItems = new MenuItem[0];
        }
        // nothing loaded: show a single empty row
        if (leItems.length == 0) {
            leItems = new MenuItem[1];
            leItems[0] = new MenuItem();
            leItems[0].flagR = true;
            leItems[0].boldText = true;
            leItems[0].flagC = true;
            leItems[0].itemType = 15;
            leItems[0].setSubtitle("");
            leItems[0].setFillBackground(true);
            leItems[0].setItemKind(7);
            leItems[0].disableWrap(false);
            leItems[0].setWidth(le.visibleWidth());
            leItems[0].setIcon(GameScreen.defaultAvatar);
            leItems[0].setWrapImage(true);
            leItems[0].setRawText(" ");
            leItems[0].setSecondaryText(" ");
            leItems[0].setDataText(" ");
            le.setEnabled(false);
            le.selectedLocked = true;
        } else {

            le.setEnabled(true);
            le.selectedLocked = false;
        }
        le.setShowTitle(true);
        le.setItemsCount(leItems, leItems.length);
        le.setTitle(leLabel);
        // The list starts below the top bar and the header strip.
        le.setOrigin(0, GameScreen.topBar.getHeight() + le.headerHeight());
        // The height is whatever is left of the screen after the command bar, top bar, header and
        // bottom bar. For example, a 320 screen with bars of 30, 20 and 20 and a header of 15
        // leaves 235.
        le.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - le.headerHeight() - GameScreen.bottomBar.getHeight());
        GameScreen.actionBar.setOptions(20, true, "");
        GameScreen.actionBar.setWidth(GameScreen.listWidth);
        // The command bar sits directly above the bottom bar, measured from screenHeight2 rather
        // than screenHeight.
        GameScreen.actionBar.setAnchor(0, (GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight()));
        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            le.scrollUp();
        }
        // The finished list becomes the active layer only after it is fully built, so a partly
        // built list is never shown.
        GameScreen.menuScreen = le;
    }

    public static void buildList() {
        // The old list's cursor has to be read here, before menuScreen is replaced by the new list
        // at the end of this method.
        int outCount = GameScreen.menuScreen.activeIndex();
        MenuList2 listWidget = new MenuList2();

        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            listWidget.scrollMode = true;
            listWidget.markChanged(true);
            listWidget.hasLabel = true;
        }
        listWidget.setBadge(20);
        // Two non-focusable rows, 15 px high, serve as a coloured spacer above the entries.
        MenuItem[] header = new MenuItem[2];
        for (int cCount = 0; cCount < header.length; cCount++) {
            header[cCount] = new MenuItem();
            header[cCount].disableAutoWrap(false);
            header[cCount].resetStyleDefault();
        }
        header[0].setWrapImage(false);
        header[0].setFillBackground(true);
        header[0].resetSelectedColor(0x2d7349);
        header[0].setRawText(" ");
        header[0].selectedRow = true;
        header[1].setWrapImage(false);
        header[1].setFillBackground(true);
        header[1].resetSelectedColor(0x2d7349);
        header[1].setRawText(" ");
        header[1].selectedRow = true;
        header[0].setHeight(15);
        header[1].setHeight(15);
        header[1].setRawText(" ");
        listWidget.defaultLabel = StringTable.getString(311);
        listWidget.highlight = true;
        listWidget.hasHeader = true;
        listWidget.setWidth(GameScreen.screenWidth);
        listWidget.setEnabled(true);
        listWidget.setSecondaryItems(header);
        // Negative padding pulls the list content outward by 10 px on both axes.
        listWidget.setFixedTop(-10);
        listWidget.setFixedBottom(-10);
        String tabNames = StringTable.getString(311);

        int aSize, bSize;
        aSize = DataStore.firstRing.size();
        // When part B is empty, the cursor index always moves one further. Otherwise it moves only
        // while it is still inside part A. With aSize=5, bSize=2 and old index 4, the result is 5;
        // with old index 5 it stays 5.
        if ((bSize = DataStore.secondRing.size()) == 0) {
            outCount++;
        } else {
            if (outCount < aSize) {
                outCount++;
            }
        }
        // scoreBonus grows by the size of part B on every rebuild; scoreBase is reset to the size
        // of part A.
        GameScreen.scoreBonus += bSize;
        MenuItem[] outProfiles = new MenuItem[aSize + bSize];
        String tempHold = "";
        DataStore.firstRing.mark();
        DataStore.secondRing.mark();
        GameScreen.scoreBase = aSize;
        // the first part is filled backwards, newest entry last
        for (int idx = aSize - 1; idx >= 0; idx--) {
            TextAndMediaUtil.splitPipeFields15(tempHold = (String) DataStore.firstRing.readFromMark(), GameScreen.fieldParts);
            outProfiles[idx] = new MenuItem();
            outProfiles[idx].visible = true;
            outProfiles[idx].selected = true;
            outProfiles[idx].flagR = true;
            outProfiles[idx].boldText = true;
            outProfiles[idx].flagC = true;
            outProfiles[idx].itemType = 20;

            if (GameScreen.fieldParts[0].equals("4")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].itemType = 35;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[3]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[3]);
                String timeStr = formatPostDate(GameScreen.fieldParts[10]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[1]);
            } else if (GameScreen.fieldParts[0].equals("0")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], outProfiles[idx])) {
                    outProfiles[idx].itemType = 21;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[2]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[2] + ": ");
                String timeStr = formatPostDate(GameScreen.fieldParts[6]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[5]);
            } else if (GameScreen.fieldParts[0].equals("5")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], outProfiles[idx])) {
                    outProfiles[idx].itemType = 35;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[2]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[2]);
                String timeStr = formatPostDate(GameScreen.fieldParts[6]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[5]);
            } else if (GameScreen.fieldParts[0].equals("2")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].itemType = 21;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[5]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[3]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[3] + ": ");
                String timeStr = formatPostDate(GameScreen.fieldParts[10]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[1]);
            } else if (GameScreen.fieldParts[0].equals("1")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].itemType = 21;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[3]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[3]);
                String timeStr = formatPostDate(GameScreen.fieldParts[10]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[1]);
            } else if (GameScreen.fieldParts[0].equals("6")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].itemType = 21;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[3]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[3] + ": ");
                String timeStr = formatPostDate(GameScreen.fieldParts[4]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[1]);
            } else {
                outProfiles[idx].setSubtitle(" ");
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(7);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                outProfiles[idx].setIcon(GameScreen.defaultAvatar);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setRawText(" ");
                outProfiles[idx].setSecondaryText(" ");
                outProfiles[idx].setDataText(" ");
            }
        }
        // Part B follows part A in reading order, filled forwards from index aSize.
        for (int idx = aSize; idx < outProfiles.length; idx++) {
            TextAndMediaUtil.splitPipeFields15(tempHold = (String) DataStore.secondRing.readFromMark(), GameScreen.fieldParts);
            outProfiles[idx] = new MenuItem();
            outProfiles[idx].visible = true;
            outProfiles[idx].selected = true;
            outProfiles[idx].flagR = true;
            outProfiles[idx].boldText = true;
            outProfiles[idx].flagC = true;
            outProfiles[idx].itemType = 20;

            if (GameScreen.fieldParts[0].equals("4")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].itemType = 35;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[3]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[3]);
                String timeStr = formatPostDate(GameScreen.fieldParts[10]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[1]);
            } else if (GameScreen.fieldParts[0].equals("0")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], outProfiles[idx])) {
                    outProfiles[idx].itemType = 21;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[2]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[2] + ": ");
                String timeStr = formatPostDate(GameScreen.fieldParts[6]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[5]);
            } else if (GameScreen.fieldParts[0].equals("5")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[1]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], outProfiles[idx])) {
                    outProfiles[idx].itemType = 35;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[2]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[2]);
                String timeStr = formatPostDate(GameScreen.fieldParts[6]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[5]);
            } else if (GameScreen.fieldParts[0].equals("2")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].itemType = 21;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[5]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[3]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[3] + ": ");
                String timeStr = formatPostDate(GameScreen.fieldParts[10]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[1]);
            } else if (GameScreen.fieldParts[0].equals("1")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].itemType = 21;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[3]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[3]);
                String timeStr = formatPostDate(GameScreen.fieldParts[10]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[1]);
            } else if (GameScreen.fieldParts[0].equals("6")) {
                outProfiles[idx].flagR = false;
                outProfiles[idx].boldText = false;
                outProfiles[idx].setSubtitle(GameScreen.fieldParts[2]);
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], outProfiles[idx])) {
                    outProfiles[idx].itemType = 21;
                }
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(8);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[7], GameScreen.fieldParts[2]);
                outProfiles[idx].setIcon(gMedia);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setOverrideText(GameScreen.fieldParts[3]);
                outProfiles[idx].setRawText(GameScreen.fieldParts[3] + ": ");
                String timeStr = formatPostDate(GameScreen.fieldParts[4]);
                timeStr = TextAndMediaUtil.wrapInParens(timeStr);
                outProfiles[idx].setSecondaryText(timeStr);
                outProfiles[idx].setDataText(GameScreen.fieldParts[1]);
            } else {
                outProfiles[idx].setSubtitle(" ");
                outProfiles[idx].setFillBackground(true);
                outProfiles[idx].setItemKind(7);
                outProfiles[idx].disableWrap(false);
                outProfiles[idx].setWidth(listWidget.visibleWidth());
                outProfiles[idx].setIcon(GameScreen.defaultAvatar);
                outProfiles[idx].setWrapImage(true);
                outProfiles[idx].setRawText(" ");
                outProfiles[idx].setSecondaryText(" ");
                outProfiles[idx].setDataText(" ");
            }
        }

        // With no entries, one blank placeholder row is shown, and the list is made unselectable
        // and locked so the row cannot be opened.
        if (outProfiles.length == 0) {
            outProfiles = new MenuItem[1];
            outProfiles[0] = new MenuItem();
            outProfiles[0].flagR = true;
            outProfiles[0].boldText = true;
            outProfiles[0].flagC = true;
            outProfiles[0].itemType = 15;
            outProfiles[0].setSubtitle("");
            outProfiles[0].setFillBackground(true);
            outProfiles[0].setItemKind(7);
            outProfiles[0].disableWrap(false);
            outProfiles[0].setWidth(listWidget.visibleWidth());
            outProfiles[0].setIcon(GameScreen.defaultAvatar);
            outProfiles[0].setWrapImage(true);
            outProfiles[0].setRawText(" ");
            outProfiles[0].setSecondaryText(" ");
            outProfiles[0].setDataText(" ");
            listWidget.setEnabled(false);
            listWidget.selectedLocked = true;
        } else {
            listWidget.setEnabled(true);
            listWidget.selectedLocked = false;

        }
        listWidget.setShowTitle(true);
        listWidget.setItemsCount(outProfiles, outProfiles.length);

        listWidget.setTitle(tabNames);

        // The list starts under the top bar and the title. Its height is what remains after the
        // command bar, top bar, title and bottom bar are subtracted.
        listWidget.setOrigin(0, GameScreen.topBar.getHeight() + listWidget.headerHeight());
        listWidget.setSize(GameScreen.screenWidth,
                GameScreen.screenHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - listWidget.headerHeight() - GameScreen.bottomBar.getHeight());

        GameScreen.actionBar.setOptions(20, true, "");
        GameScreen.actionBar.setWidth(GameScreen.listWidth);
        GameScreen.actionBar.setAnchor(0, GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
        // Outside mode 2 the cursor is restored by replaying scrollDown outCount times. In mode 2
        // the old list's top row, pixel scroll and offset are copied over instead. The old list
        // must still be menuScreen at that point.
        if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
            // restore the previous cursor position step by step
            for (int idx = 0; idx < outCount; idx++) {
                listWidget.scrollDown();
            }
        } else {
            listWidget.scrollUp();
            int firstIdx = GameScreen.menuScreen.activeCount();
            int scrollPx = GameScreen.menuScreen.scrollPixels();
            int scrollOff = GameScreen.menuScreen.scrollOffset();
            listWidget.setFirstVisible(firstIdx);
            listWidget.setScrollPixels(scrollPx);
            listWidget.setScrollOffset(scrollOff);
        }
        // Only after this assignment do later calls see the new list.
        GameScreen.menuScreen = listWidget;
    }

    public static void prependPrevious() {
        // In mode 2 this only moves the menu down. Otherwise, at the top row, the entry just
        // before the first loaded one is inserted above it. When nothing earlier exists, the
        // cursor just moves up.
        boolean handled = false;
        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            GameScreen.chatMenu.scrollDown();
            return;
        }
        int nowAt;
        if ((nowAt = GameScreen.chatMenu.activeIndex()) == 0) {
            int nextIdx = GameScreen.chatMenu.firstOffset();
            // A first data index of 0 means the start of keyList is already shown.
            if (--nextIdx < 0) {
                handled = false;
            } else {
                String rawStr = "";
                TextAndMediaUtil.splitPipeFields15(rawStr = (String) DataStore.storedItems.elementAt(nextIdx), GameScreen.fieldParts);
                MenuItem oneItem = createItem(rawStr, GameScreen.chatMenu);
                GameScreen.chatMenu.pushFront(oneItem, -1);
                handled = true;
            }
        }
        if (!handled) {
            GameScreen.chatMenu.scrollUp();
        }
    }

    /**
     * In mode 2 this only moves up. Otherwise, when the cursor is itemOffset rows from the loaded
     * end, currentPage more entries are fetched instead of moving. fillAhead repositions the
     * selection itself.
     */
    public static void ensureCursorVisible() {
        boolean ok;
        if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
            GameScreen.chatMenu.scrollUp();
            return;
        }
        if ((GameScreen.chatMenu.size() - itemOffset) == GameScreen.chatMenu.activeIndex()) { // near the end of the loaded items
            ok = fillAhead(currentPage);
        } else {
            ok = true;
            GameScreen.chatMenu.scrollDown();
        }
        if (!ok) { // end of list
            GameScreen.chatMenu.scrollDown();
        }

    }

    /**
     * Appends up to n entries from keyList after the last loaded one. It returns false only when
     * nothing is left to load, so the caller can step past the end. Once at least one entry has
     * been fetched it returns true, even if an exception stops the loop.
     */
    private static boolean fillAhead(int n) { // n = number of items to fetch
        int nextIdx = GameScreen.chatMenu.lastOffset();
        if (++nextIdx >= DataStore.storedItems.size()) return false;
        String rawStr = "";
        try {
            boolean ok = true;
            int taken = 0;
            do {
                TextAndMediaUtil.splitPipeFields15(rawStr = (String) DataStore.storedItems.elementAt(nextIdx), GameScreen.fieldParts);
                MenuItem tempItem = createItem(rawStr, GameScreen.chatMenu);
                GameScreen.chatMenu.pushBack(tempItem, 1);
                taken++;
                nextIdx++;
                if (taken >= n) ok = false;
                if (nextIdx >= DataStore.storedItems.size()) ok = false;
            }
            while (ok);
            // Shifts the cursor and top row back by one less than the number of rows added, each
            // clamped at 0. With n=3, cursor 8 and top 5, three inserts give taken=2, so the
            // selection becomes (6, 3). With n=1 nothing shifts.
            int savedIndex = GameScreen.chatMenu.activeIndex();
            int oldTop = GameScreen.chatMenu.activeCount();
            taken--;
            int shiftedIndex = savedIndex - taken;
            int shiftedTop = oldTop - taken;
            if (shiftedIndex < 0) shiftedIndex = 0;
            if (shiftedTop < 0) shiftedTop = 0;
            GameScreen.chatMenu.select(shiftedIndex, shiftedTop);
        } catch (Exception ex) {
        }
        return true;
    }

    /**
     * Builds one menu row from a pipe-separated record. This overwrites GameScreen.fieldParts, so
     * fields parsed earlier by a caller are lost after this call. Field 1 is the id, 2 the text, 3
     * the gender code used for the icon and details, 4 the age, 7 the key and 11 the extra value.
     */
    public static MenuItem createItem(String rawStr, MenuList2 listWidget) {
        TextAndMediaUtil.splitPipeFields15(rawStr, GameScreen.fieldParts);
        MenuItem[] temp = new MenuItem[1];
        temp[0] = new MenuItem();
        temp[0].visible = true;
        temp[0].flagR = true;
        temp[0].boldText = true;
        temp[0].flagC = true;
        temp[0].setItemKind(10);
        // Style precedence runs as follows: 25 by default, 26 when a status flag is set, and 24
        // when the id is the current user's, which wins over both.
        temp[0].itemType = 25;

        temp[0].title = GameScreen.fieldParts[11];
        if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], temp[0])) {
            temp[0].itemType = 26;
        }
        temp[0].setSubtitle(GameScreen.fieldParts[1]);
        if (GameScreen.getUserId().equals(GameScreen.fieldParts[1])) {
            temp[0].itemType = 24;
        }
        temp[0].setFillBackground(true);
        temp[0].disableWrap(false);
        temp[0].setWidth(listWidget.visibleWidth());
        final Image gMedia = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
        // In sceneCode 2, an id that gets one of the two fallback icons is recorded once through
        // DataStore.ensureEntry. The containsKey check keeps ids from being added twice.
        if (ScreenActions.sceneCode == 2 && (gMedia == GameScreen.avatarFallback || gMedia == GameScreen.altAvatar) &&
                !DataStore.imageMap.containsKey(GameScreen.fieldParts[1])) {
            DataStore.ensureEntry(GameScreen.fieldParts[1]);
        }
        temp[0].setIcon(gMedia);
        temp[0].setWrapImage(true);
        temp[0].setRawText(GameScreen.fieldParts[2]);
        // The age field is formatted in place before it is read below.
        TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 4);
        // For "m" and "f" the details are a text prefix plus the age and a closing parenthesis.
        // Any other code shows the age alone.
        if (GameScreen.fieldParts[3].equals("m")) {
            temp[0].extraText = StringTable.getString(64) + GameScreen.fieldParts[4] + ")";
        } else if (GameScreen.fieldParts[3].equals("f")) {
            temp[0].extraText = StringTable.getString(65) + GameScreen.fieldParts[4] + ")";
        } else {
            temp[0].extraText = GameScreen.fieldParts[4];
        }
        temp[0].setDataText(GameScreen.fieldParts[7]);
        temp[0].computeHeight();
        return temp[0];
    }

    /**
     * Puts the ids (field 1) of at most the first 10 keyList entries into the table with empty
     * values. Repeated ids collapse into one key, and an empty keyList leaves the table unchanged.
     */
    public static void fillTable(Hashtable table) {
        int sizeCount;
        if ((sizeCount = DataStore.storedItems.size()) > 0) {
            if (sizeCount > 10) sizeCount = 10;
            for (int n = 0; n < sizeCount; n++) {
                TextAndMediaUtil.splitPipeFields15((String) DataStore.storedItems.elementAt(n), GameScreen.fieldParts);
                table.put(GameScreen.fieldParts[1], "");
            }
        } else {
            return;
        }
    }

	public static void buildBoardMessageList() {
		MenuList2 menu;
		(menu = new MenuList2()).setSmoothScroll(TextAndMediaUtil.lockedFlag);
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			menu.scrollMode = true;
			menu.markChanged(true);
			menu.hasLabel = true;
		}
		menu.setBadge(25);
		MenuItem[] items = new MenuItem[2];
		for (int i = 0; i < items.length; ++i) {
			items[i] = new MenuItem();
			items[i].disableAutoWrap(false);
			items[i].resetStyleDefault();
		}
		items[0].setWrapImage(false);
		items[0].setFillBackground(true);
		items[0].resetSelectedColor(2978633);
		items[0].setRawText(" ");
		items[0].selectedRow = true;
		items[1].setWrapImage(false);
		items[1].setFillBackground(true);
		items[1].resetSelectedColor(2978633);
		items[1].setRawText("");
		items[1].selectedRow = true;
		items[0].setHeight(15);
		items[1].setHeight(15);
		items[1].setRawText("");
		menu.enableLayout(true);
		menu.defaultLabel = new StringBuffer(String.valueOf(ContactCache.boardMsgCostPrefix)).append(GameScreen.price6Value).append(" ").append("~\uFFFC").append(")").toString();
		menu.highlight = true;
		menu.hasHeader = true;
		menu.setWidth(GameScreen.screenWidth);
		menu.setEnabled(true);
		menu.setSecondaryItems(items);
		menu.setFixedTop(-10);
		menu.setFixedBottom(-10);
		// When blur is off, the stored records are cleared first, so the list always renders the
		// empty placeholder.
		if (!GameScreen.blurOn)
			DataStore.storedItems.removeAllElements();
		int size;
		// entryCount keeps the full record count and size is capped at maxItems. In scroll mode
		// the array is sized by entryCount, so rows at size or beyond become short spacer items.
		// Example: 14 records with maxItems 10 gives rows 10 to 13 as spacers.
		int entryCount = size = DataStore.storedItems.size();
		if (TextAndMediaUtil.lCounter == MODE_LOCKED && size > 0)
			DataStore.storedItems.elementAt(0);
		if (size > maxItems)
			size = maxItems;
		boolean isEmpty = false;
		// An empty store still yields one placeholder row, so the menu is never built with zero
		// items. The placeholder also disables the menu and locks selection further down.
		if (size <= 0) {
			isEmpty = true;
			size = 1;
			entryCount = 1;
		}
		MenuItem[] allItems;
		if (TextAndMediaUtil.lCounter == MODE_LOCKED)
			allItems = new MenuItem[entryCount];
		else
			allItems = new MenuItem[size];
		String title = new StringBuffer(String.valueOf(ContactCache.boardMsgCostPrefix)).append(GameScreen.price6Value).append(" ").append("~\uFFFC").append(")").toString();

		for (int i = 0; i < allItems.length; ++i) {
			if (isEmpty) {
				allItems[i] = new MenuItem();
				allItems[i].visible = true;
				allItems[i].flagR = true;
				allItems[i].boldText = true;
				allItems[i].flagC = true;
				allItems[i].setItemKind(10);
				allItems[i].itemType = 25;
				allItems[i].setSubtitle(" ");
				allItems[i].setFillBackground(true);
				allItems[i].disableWrap(false);
				allItems[i].setWidth(menu.visibleWidth());
				allItems[i].setIcon(GameScreen.defaultAvatar);
				allItems[i].setWrapImage(true);
				allItems[i].setRawText(" ");
				allItems[i].setSecondaryText(" ");
				int rowParity = i % 2;
				allItems[i].extraText = " ";
				allItems[i].setDataText(" ");
				allItems[i].computeHeight();
			} else if (i >= size) {
				allItems[i] = new MenuItem();
				allItems[i].setItemKind(19);
				allItems[i].setIndent(10);
				allItems[i].setHeight(10);
			} else {
				// Each record is split into GameScreen.fieldParts, which is shared and overwritten
				// per row. Every field has to be read before the next split.
				TextAndMediaUtil
						.splitPipeFields15(
								(String) DataStore.storedItems.elementAt(i),
								GameScreen.fieldParts);
				allItems[i] = new MenuItem();
				allItems[i].visible = true;
				allItems[i].flagR = true;
				allItems[i].boldText = true;
				allItems[i].flagC = true;
				allItems[i].setItemKind(10);
				allItems[i].itemType = 25;
				allItems[i].title = GameScreen.fieldParts[11];
				boolean isSnipe = false;
				if (isSnipe = TextAndMediaUtil
						.isFriend(GameScreen.fieldParts[1], allItems[i])) {
					allItems[i].itemType = 26;
				}
				allItems[i].setSubtitle(GameScreen.fieldParts[1]);
				// The own-user check runs after the status check, so a row for the local user
				// always ends as type 24, even if the status matched.
				if (GameScreen.getUserId().equals(GameScreen.fieldParts[1]))
					allItems[i].itemType = 24;
				allItems[i].setFillBackground(true);
				allItems[i].disableWrap(false);
				allItems[i].setWidth(menu.visibleWidth());
				Image img = TextAndMediaUtil.getGenderImage(
						GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
				// Only in scene 2, and only when the icon is a fallback or alternate avatar with
				// no cached image, an image-map entry is requested for that user id.
				if (ScreenActions.sceneCode == 2 && (img == GameScreen.avatarFallback
						|| img == GameScreen.altAvatar)
						&& !DataStore.imageMap
								.containsKey(GameScreen.fieldParts[1]))
					DataStore.ensureEntry(GameScreen.fieldParts[1]);
				allItems[i].setIcon(img);
				allItems[i].setWrapImage(true);
				allItems[i].setRawText(GameScreen.fieldParts[2]);
				// Field 4 is reformatted in place before it is used in the gender-prefixed text
				// below.
				TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 4);
				if (GameScreen.fieldParts[3].equals("m")) {
					allItems[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(64)))
									.append(GameScreen.fieldParts[4]).append(")")
									.toString();
				} else if (GameScreen.fieldParts[3]
						.equals("f")) {
					allItems[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(65)))
									.append(GameScreen.fieldParts[4]).append(")")
									.toString();
				} else {
					allItems[i].extraText = GameScreen.fieldParts[4];
				}
				allItems[i].setDataText(GameScreen.fieldParts[7]);
				allItems[i].computeHeight();
			}
		}
		menu.setShowTitle(true);
		// Identity index mapping: row i maps to item i.
		int indices[] = new int[allItems.length];
		for (int i = 0; i < indices.length; ++i)
			indices[i] = i;
		menu.setItems(allItems, allItems.length, indices);
		menu.setTitle(title);
		// The menu starts below the top bar plus its own title height. Its height is what remains
		// after the command bar, top bar, title and bottom bar are taken off screenHeight2.
		menu.setOrigin(0, GameScreen.topBar.getHeight() + menu.headerHeight());
		menu.setSize(
				GameScreen.screenWidth,
				GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - menu.headerHeight() - GameScreen.bottomBar.getHeight());
		GameScreen.actionBar.setOptions(25, true, "");
		GameScreen.actionBar.setWidth(GameScreen.listWidth);
		GameScreen.actionBar.setAnchor(0,
				GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
		if (isEmpty) {
			GameScreen.boardVisible = true;
			menu.selectedLocked = true;
			menu.setEnabled(false);
		} else {
			menu.setEnabled(true);
			GameScreen.boardVisible = false;
		}
		// In scroll mode the view is scrolled up after layout, once the sizes are known.
		if (TextAndMediaUtil.lCounter == MODE_LOCKED)
			menu.scrollUp();
		GameScreen.chatMenu = menu;
	}

	public static void buildSimpleList() {
		MenuList2 menu = new MenuList2();
		MenuItem templates[] = new MenuItem[2];
		for (int i = 0; i < templates.length; ++i) {
			templates[i] = new MenuItem();
			templates[i].disableAutoWrap(false);
			templates[i].resetStyleDefault();
		}
		templates[0].setWrapImage(false);
		templates[0].setFillBackground(true);
		templates[0].resetSelectedColor(2978633);
		templates[0].setRawText(" ");
		templates[0].selectedRow = true;
		templates[1].setWrapImage(false);
		templates[1].setFillBackground(true);
		templates[1].resetSelectedColor(2978633);
		templates[1].setRawText("");
		templates[1].selectedRow = true;
		templates[0].setHeight(15);
		templates[1].setHeight(15);
		templates[1].setRawText("");
		menu.defaultLabel = StringTable.getString(312);
		menu.highlight = true;
		menu.hasHeader = true;
		menu.setWidth(GameScreen.screenWidth);
		menu.setEnabled(true);
		menu.setSecondaryItems(templates);
		menu.setFixedTop(-10);
		menu.setFixedBottom(-10);
		int dataCount = DataStore.storedItems.size();
		boolean isEmpty = false;
		// Same rule as the message list: an empty store yields a single placeholder row. This list
		// has no maxItems cap, so every record becomes a row.
		if (dataCount <= 0) {
			isEmpty = true;
			dataCount = 1;
		}
		MenuItem items[] = new MenuItem[dataCount];
		String title = StringTable.getString(312);
		for (int i = 0; i < items.length; ++i) {
			if (isEmpty) {
				items[i] = new MenuItem();
				items[i].visible = true;
				items[i].flagR = true;
				items[i].boldText = true;
				items[i].flagC = true;
				items[i].setItemKind(10);
				items[i].itemType = 25;
				items[i].setSubtitle(" ");
				items[i].setFillBackground(true);
				items[i].disableWrap(false);
				items[i].setWidth(menu.visibleWidth());
				items[i].setIcon(GameScreen.defaultAvatar);
				items[i].setWrapImage(true);
				items[i].setRawText(" ");
				items[i].setSecondaryText(" ");
				int rowParity = i % 2;
				items[i].extraText = " ";
				items[i].setDataText(" ");
				items[i].computeHeight();
			} else {
				TextAndMediaUtil
						.splitPipeFields15(
								(String) DataStore.storedItems.elementAt(i),
								GameScreen.fieldParts);
				items[i] = new MenuItem();
				items[i].visible = true;
				items[i].flagR = true;
				items[i].boldText = true;
				items[i].flagC = true;
				items[i].setItemKind(10);
				items[i].itemType = 25;
				boolean isSnipe = false;
				if (isSnipe = TextAndMediaUtil.isFriend(
						GameScreen.fieldParts[1], items[i]))
					items[i].itemType = 26;
				items[i].setSubtitle(GameScreen.fieldParts[1]);
				if (GameScreen.getUserId().equals(
						GameScreen.fieldParts[1]))
					items[i].itemType = 24;
				items[i].setFillBackground(true);
				items[i].disableWrap(false);
				items[i].setWidth(menu.visibleWidth());
				Image img = TextAndMediaUtil.getGenderImage(
						GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
				items[i].setIcon(img);
				items[i].setWrapImage(true);
				items[i].setRawText(GameScreen.fieldParts[2]);
				TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 4);
				if (GameScreen.fieldParts[3].equals("m")) {
					items[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(64)))
									.append(GameScreen.fieldParts[4]).append(")")
									.toString();
				} else if (GameScreen.fieldParts[3]
						.equals("f")) {
					items[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(65)))
									.append(GameScreen.fieldParts[4]).append(")")
									.toString();
				} else {
					items[i].extraText = GameScreen.fieldParts[4];
				}
				items[i].setDataText(GameScreen.fieldParts[7]);
				items[i].computeHeight();
			}
		}
		menu.setShowTitle(true);
		menu.setItemsCount(items, items.length);
		menu.setTitle(title);
		menu.setOrigin(0, GameScreen.topBar.getHeight() + menu.headerHeight());
		menu.setSize(
				GameScreen.screenWidth,
				GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - menu.headerHeight() - GameScreen.bottomBar.getHeight());
		GameScreen.actionBar.setOptions(25, true, "");
		GameScreen.actionBar.setWidth(GameScreen.listWidth);
		GameScreen.actionBar.setAnchor(0,
				GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
		if (isEmpty) {
			GameScreen.boardVisible = true;
			menu.selectedLocked = true;
			menu.setEnabled(false);
		} else {
			menu.setEnabled(true);
			GameScreen.boardVisible = false;
		}
		GameScreen.chatMenu = menu;
	}

	/**
	 * Adds each queued record's field 1 to the table with an empty value, which leaves a key set.
	 * A duplicate id only overwrites the same key. The queue is rewound first, so the walk starts
	 * from the front.
	 */
	public static void fillTableFromStack(Hashtable sourceTable) {
		int dataCount = 0;
		if ((dataCount = DataStore.queueItems.size()) > 0) {
			DataStore.queueItems.mark();
			for (int i = 0; i < dataCount; ++i) {
				TextAndMediaUtil
						.splitPipeFields15(
								(String) DataStore.queueItems
										.readFromMark(),
								GameScreen.fieldParts);
				sourceTable.put(GameScreen.fieldParts[1], "");
			}
		}
	}

	/**
	 * Copies every entry, overwriting keys that already exist in dest. Entries already in dest
	 * with other keys are left alone.
	 */
	public static void copyHashtable(Hashtable source, Hashtable dest) {
		Enumeration keys = null;
		for (keys = source.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			dest.put(key, source.get(key));
		}
	}

	public static void buildSubPageList() {
		MenuList2 menu = new MenuList2();
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			menu.scrollMode = true;
			menu.markChanged(true);
			menu.hasLabel = true;
		}
		menu.setBadge(22);
		menu.defaultLabel = StringTable.getString(488);
		String title = StringTable.getString(488);
		menu.highlight = true;
		menu.hasHeader = true;
		menu.setWidth(GameScreen.screenWidth);
		menu.setEnabled(true);
		MenuItem items[] = new MenuItem[3];
		items[0] = new MenuItem();
		items[0].highlightOn = true;
		items[0].wrap = false;
		items[0].selected = true;
		items[0].flagR = true;
		items[0].boldText = true;
		items[0].flagC = true;
		items[0].setItemKind(9);
		items[0].itemType = 11;
		items[0].setSubtitle(" ");
		items[0].setFillBackground(true);
		items[0].disableWrap(false);
		items[0].setWidth(menu.visibleWidth());
		items[0].setTextField(true);
		items[0].setDataText(StringTable.getString(489));
		items[0].computeHeight();
		// Sets a shared static margin as a side effect of building this page.
		leftMargin = 1;
		items[1] = new MenuItem();
		if (TextAndMediaUtil.showBadge)
			items[1].bottomAligned = true;
		items[1].setItemKind(15);
		items[1].setTextField(false);
		items[1].setWrapImage(false);
		items[1].setRawText(StringTable.getString(143));
		items[1].setSecondaryText(null);
		items[1].clearValues();
		items[1].setWidth(menu.visibleWidth());
		// An empty first field shows a single space rather than an empty string.
		if (GameScreen.firstField.length() > 0)
			items[1].setDataText(new StringBuffer(String.valueOf(GameScreen.firstField)).append(" ").toString());
		else
			items[1].setDataText(" ");
		items[1].computeHeight();
		// With kCounter 1 the height is computed again after the extra height is added, so the
		// item's size includes it.
		if (TextAndMediaUtil.kCounter == 1) {
			items[1].extraHeight = ScreenBuilder.indent;
			items[1].computeHeight();
		}
		scrollOffset = 2;
		items[2] = new MenuItem();
		items[2].extraHeightB = 0;
		items[2].setItemKind(15);
		items[2].setWrapImage(false);
		items[2].setHeight(FontManager.create().getTextHeight());
		items[2].setRawText(StringTable.getString(153));
		items[2].setSecondaryText(null);
		items[2].setWidth(menu.visibleWidth());
		items[2].setDataText(null);
		items[2].markAuxFlag(true);
		items[2].computeHeight();
		menu.highlight = false;
		menu.setShowTitle(true);
		menu.setItemsCount(items, items.length);
		menu.setTitle(title);
		menu.setOrigin(0, GameScreen.topBar.getHeight() + menu.headerHeight());
		menu.setSize(
				GameScreen.screenWidth,
				GameScreen.screenHeight2 - GameScreen.topBar.getHeight() - menu.headerHeight() - GameScreen.bottomBar.getHeight());
		// Outside scroll mode, selection starts on item 1 and skips the header item. In scroll
		// mode nothing is selected.
		if (TextAndMediaUtil.lCounter != MODE_LOCKED)
			menu.setSelectedIndex(1);
		else
			menu.setSelectedIndex(-1);
		GameScreen.subPage = menu;
	}

	public static void buildContactList() {
		MenuList2 menu = new MenuList2();
		if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
			menu.scrollMode = true;
			menu.markChanged(true);
			menu.hasLabel = true;
		}
		menu.setBadge(22);
		MenuItem templates[] = new MenuItem[2];
		for (int i = 0; i < templates.length; ++i) {
			templates[i] = new MenuItem();
			templates[i].disableAutoWrap(false);
			templates[i].resetStyleDefault();
		}
		templates[0].setWrapImage(false);
		templates[0].setFillBackground(true);
		templates[0].resetSelectedColor(2978633);
		templates[0].selectedRow = true;
		templates[1].setWrapImage(false);
		templates[1].setFillBackground(true);
		templates[1].resetSelectedColor(2978633);
		templates[1].selectedRow = true;
		int rowHeight = 17;
		if (FontManager.mode == 2)
			rowHeight = 27;
		templates[0].setHeight(rowHeight);
		templates[1].setHeight(rowHeight);
		templates[1].setRawText(StringTable.getString(313));
		templates[0].setRawText(StringTable.getString(314));
		menu.defaultLabel = StringTable.getString(313);
		menu.highlight = true;
		menu.hasHeader = true;
		menu.setWidth(GameScreen.screenWidth);
		menu.setEnabled(true);
		menu.setSecondaryItems(templates);
		menu.setFixedTop(-10);
		menu.setFixedBottom(-10);
		int dataCount = DataStore.queueItems.size();
		boolean isEmpty = false;
		String title = StringTable.getString(315);
		// Fewer than 3 queued entries counts as empty. dataCount becomes 0, so the array holds
		// only the trailing menu row and the placeholder loop never runs.
		if (dataCount < 3) {
			isEmpty = true;
			GameScreen.compactLayout = true;
			dataCount = 0;
		} else {
			GameScreen.compactLayout = false;
			// The queue must be rewound before the loop, because next() below reads sequentially.
			// Without this the reads would start wherever the last reader stopped.
			DataStore.queueItems.mark();
		}
		// One extra slot for the menu row built after the loop. The loop stops at length-1 so it
		// never touches that slot.
		MenuItem userItems[] = new MenuItem[dataCount + 1];
		for (int i = 0; i < userItems.length - 1; ++i) {
			if (isEmpty) {
				title = " ";
				userItems[i] = new MenuItem();
				userItems[i].forceFull = true;
				userItems[i].wrap = true;
				userItems[i].flagR = true;
				userItems[i].boldText = true;
				userItems[i].flagC = true;
				userItems[i].setItemKind(9);
				userItems[i].itemType = 22;
				if (i == userItems.length - 2)
					userItems[i].setSubtitle(GameScreen.getUserId());
				else
					userItems[i].setSubtitle(" ");
				userItems[i].setFillBackground(true);
				userItems[i].disableWrap(false);
				userItems[i].setWidth(menu.visibleWidth());
				userItems[i].setIcon(GameScreen.defaultAvatar);
				userItems[i].setWrapImage(true);
				userItems[i].setRawText(" ");
				int rowParity = i % 2;
				userItems[i].extraText = " ";
				userItems[i].setSecondaryText(" ");
				userItems[i].setSubFooter(" ");
				userItems[i].computeHeight();
			} else {
				// The first entry read goes to the third-last row, the rest shift up by one
				int tempIdx = i;
				i = i == 0 ? userItems.length - 3
						: i <= userItems.length - 3 ? i - 1 : i;
				TextAndMediaUtil
						.splitPipeFields15(
								(String) DataStore.queueItems
										.readFromMark(),
								GameScreen.fieldParts);
				userItems[i] = new MenuItem();
				userItems[i].wrap = true;
				userItems[i].flagR = true;
				userItems[i].boldText = true;
				userItems[i].flagC = true;
				userItems[i].setItemKind(9);
				userItems[i].itemType = 22;
				String itemId = null;
				if (i == userItems.length - 2) {
					userItems[i].setSubtitle(GameScreen.getUserId());
					boolean isSnipe = false;
					isSnipe = TextAndMediaUtil.isFriend(GameScreen
							.getUserId(), userItems[i]);
					userItems[i].itemType = 24;
					itemId = GameScreen.fieldParts[2];
					// Only for the row at length-2: field 9 takes the old field 1 value, and
					// fields 1 to 3 are replaced with the local user's id, nickname and gender.
					// The icon, name and gender text below are then built from these replaced
					// values for this row.
					GameScreen.fieldParts[9] = GameScreen.fieldParts[1];
					GameScreen.fieldParts[1] = GameScreen.getUserId();
					GameScreen.fieldParts[2] = GameScreen.nickName;
					if (GameScreen.genderIndex == 0)
						GameScreen.fieldParts[3] = "m";
					else
						GameScreen.fieldParts[3] = "f";
				} else {
					userItems[i].setSubtitle(GameScreen.fieldParts[1]);
					boolean isSnipe = false;
					// For the other rows, the sub-footer numbers the row by its array position
					// plus one, not by its order in the queue.
					itemId = String.valueOf(i + 1);
					if (isSnipe = TextAndMediaUtil.isFriend(GameScreen
							.fieldParts[1], userItems[i]))
						userItems[i].itemType = 23;
					if (GameScreen.getUserId().equals(GameScreen.fieldParts[1]))
						userItems[i].itemType = 24;
					// No member behind the row (nobody won last week): no profile to offer.
					if (GameScreen.fieldParts[1].length() == 0)
						userItems[i].itemType = 0;
				}
				userItems[i].setFillBackground(true);
				userItems[i].disableWrap(false);
				userItems[i].setWidth(menu.visibleWidth());
				Image img = TextAndMediaUtil.getGenderImage(
						GameScreen.fieldParts[3], GameScreen.fieldParts[1]);
				if (ScreenActions.sceneCode == 2 && (img == GameScreen.avatarFallback
						|| img == GameScreen.altAvatar)
						&& !DataStore.imageMap
								.containsKey(GameScreen.fieldParts[1]))
					DataStore.ensureEntry(GameScreen.fieldParts[1]);
				userItems[i].setIcon(img);
				userItems[i].setWrapImage(true);
				userItems[i].setRawText(GameScreen.fieldParts[2]);
				TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 4);
				if (GameScreen.fieldParts[3].equals("m")) {
					userItems[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(64)))
									.append(GameScreen.fieldParts[4])
									.append(StringTable
											.getString(29)).toString();
				} else if (GameScreen.fieldParts[3]
						.equals("f")) {
					userItems[i].extraText = new StringBuffer(
							String.valueOf(StringTable.getString(65)))
									.append(GameScreen.fieldParts[4])
									.append(StringTable
											.getString(29)).toString();
				} else {
					userItems[i].extraText = GameScreen.fieldParts[4];
				}
				userItems[i].setSecondaryText(new StringBuffer(String.valueOf(GameScreen.fieldParts[9]))
						.append(" ")
						.append(TextAndMediaUtil
								.encounterWord(GameScreen.fieldParts[9]))
						.toString());
				// Row length-3 always gets the star icon and no number. Other rows show a blank
				// sub-footer when field 9 is "2" or empty.
				if (i == userItems.length - 3)
					userItems[i].setLeftImage(GameScreen.starIcon);
				else if (GameScreen.fieldParts[9]
						.equals("2")
						|| GameScreen.fieldParts[9].length() == 0) {
					userItems[i].setSubFooter(" ");
				} else {
					userItems[i].setSubFooter(new StringBuffer(String
							.valueOf(itemId)).append(".").toString());
				}
				userItems[i].computeHeight();
				// Restores the loop counter saved before the row remap, so iteration still visits
				// every record exactly once in read order.
				i = tempIdx;
			}
		}
		// The last row is always the menu row. Its value labels depend on the model index and
		// start page, and only the matching branch sets them; other slots of valueArr keep
		// whatever clearValues left.
		int lastIdx = userItems.length - 1;
		userItems[lastIdx] = new MenuItem();
		userItems[lastIdx].forceFull = true;
		userItems[lastIdx].tightLines = true;
		userItems[lastIdx].showValueLines = true;
		userItems[lastIdx].highlightOn = true;
		userItems[lastIdx].setItemKind(12);
		userItems[lastIdx].setWrapImage(false);
		userItems[lastIdx].setHeight(20);
		userItems[lastIdx].setRawText(null);
		userItems[lastIdx].setSecondaryText(null);
		userItems[lastIdx].clearValues();
		if (TextAndMediaUtil.lCounter == MODE_LOCKED)
			userItems[lastIdx].extraHeightB = 20;
		switch (TextAndMediaUtil.getModelIndex()) {
			case 5 :
				userItems[lastIdx].valueArr[0] = StringTable.getString(316);
				userItems[lastIdx].valueArr[1] = StringTable.getString(317);
				userItems[lastIdx].valueArr[2] = StringTable.getString(318);
				userItems[lastIdx].valueArr[3] = StringTable.getString(319);
				userItems[lastIdx].valueArr[4] = StringTable.getString(320);
				userItems[lastIdx].valueArr[5] = StringTable.getString(321);
				userItems[lastIdx].valueArr[6] = StringTable.getString(322);
				userItems[lastIdx].valueArr[7] = StringTable.getString(323);
				break;
			default :
				if (TextAndMediaUtil.widthClass == 2) {
					menu.hasIndent = true;
					userItems[lastIdx].valueArr[0] = StringTable
							.getString(331);
					userItems[lastIdx].valueArr[1] = StringTable
							.getString(332);
					userItems[lastIdx].valueArr[2] = StringTable
							.getString(333);
					userItems[lastIdx].valueArr[3] = StringTable
							.getString(334);
					userItems[lastIdx].valueArr[4] = StringTable
							.getString(335);
					userItems[lastIdx].valueArr[5] = StringTable
							.getString(336);
				} else if (TextAndMediaUtil.widthClass == 4) {
					menu.hasIndent = true;
					userItems[lastIdx].valueArr[0] = StringTable
							.getString(337);
					userItems[lastIdx].valueArr[1] = StringTable
							.getString(338);
					userItems[lastIdx].valueArr[2] = StringTable
							.getString(339);
					userItems[lastIdx].valueArr[3] = StringTable
							.getString(340);
					userItems[lastIdx].valueArr[4] = StringTable
							.getString(341);
					userItems[lastIdx].valueArr[5] = StringTable
							.getString(342);
				} else {
					userItems[lastIdx].valueArr[0] = StringTable
							.getString(324);
					userItems[lastIdx].valueArr[1] = StringTable
							.getString(325);
					userItems[lastIdx].valueArr[2] = StringTable
							.getString(326);
					userItems[lastIdx].valueArr[3] = StringTable
							.getString(327);
					userItems[lastIdx].valueArr[4] = StringTable
							.getString(328);
					userItems[lastIdx].valueArr[5] = StringTable
							.getString(329);
					userItems[lastIdx].valueArr[6] = StringTable
							.getString(330);
				}
				break;
		}
		userItems[lastIdx].computeHeight();
		// The fixed range covers the two remapped rows at length-3 and length-2. In compact layout
		// there are no data rows to pin, so highlighting is turned off instead.
		if (!GameScreen.compactLayout) {
			menu.setFixedBottom(userItems.length - 3);
			menu.setFixedTop(userItems.length - 2);
		} else
			menu.highlight = false;
		menu.setShowTitle(true);
		menu.setItemsCount(userItems, userItems.length);
		menu.setTitle(title);
		menu.setOrigin(0, GameScreen.topBar.getHeight() + menu.headerHeight());
		menu.setSize(
				GameScreen.screenWidth,
				GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - menu.headerHeight() - GameScreen.bottomBar.getHeight());
		GameScreen.actionBar.setOptions(22, true, "");
		GameScreen.actionBar.setWidth(GameScreen.listWidth);
		GameScreen.actionBar.setAnchor(0,
				GameScreen.screenHeight2 - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
		GameScreen.optionsMenu = menu;
		// The same menu instance is published under two screen references.
		GameScreen.photosLayer = menu;
	}

	/**
	 * Allows adding until the stack holds more than maxInitialItems. With the default of 6, a size
	 * of 6 still returns true, so the stack can reach 7.
	 */
	public static boolean canAddToHistory() {
		if (historyStack.size() > maxInitialItems) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * On tab 2 the alternate-name list is checked instead. It uses the same
	 * more-than-maxInitialItems limit as the history stack.
	 */
	public static boolean canAddToPendingList() {
		Vector depositMap = DateFormatter.pendingList;
		if (GameScreen.activeTab == 2) {
			depositMap = alternateNames;
		}
		if (depositMap.size() > maxInitialItems) {
			return false;
		} else {
			return true;
		}
	}

    /*
     * Static holder for the birthday and pending contact lists: reloads entries from DataStore,
     * sorts them by date key and builds the MenuList2 shown for each list mode.
     */
    /**
     * Rebuilds alternateNames from primaryEntries then secondaryEntries, computes a sort key per
     * entry and sorts. The three vectors always grow together, one element each per entry, so
     * their indexes stay aligned. The flag argument is not read.
     */
    public static void reloadItems(boolean flag) {
        // Both store flags are cleared before the entry cursors are read.
        DataStore.setPrimaryFlag(false);
        DataStore.setSecondaryFlag(false);
        // primaryEntries is a cursor; rewinding first makes count() and next() start at the first
        // entry.
        DataStore.primaryEntries.mark();
        int count = DataStore.primaryEntries.size();
        // New entries go into a local vector and replace alternateNames only at the end, so the
        // old list stays readable while this loop runs.
        Vector entries = new Vector();
        alternateNames.removeAllElements();
        bufferedFeeds.removeAllElements();
        bufferedEntries.removeAllElements();
        String thisYear = DataStore.getThisYear();
        String today = DataStore.getToday();
        // Sort key for entries without a usable date
        Integer noDate = new Integer(100000);
        for (int index = 0; index < count; index++) {
            String entry = (String) DataStore.primaryEntries.readFromMark();
            entries.addElement(entry);

            // splitPipeFields15 writes into the shared GameScreen.fieldParts array, so field values
            // must be read before the next split.
            TextAndMediaUtil.splitPipeFields15(entry, GameScreen.fieldParts);

            String id = GameScreen.fieldParts[2];
            bufferedFeeds.addElement(id);

            String birthday;
            if ((birthday = DataStore.findBirthday(id)) != null) {
                // A found birthday of length 0 or 1 counts as no date and takes the 100000 key,
                // placing it after every dated entry.
                if (birthday.length() > 1) {
                    Integer days = TextAndMediaUtil.daysUntil(birthday, today, thisYear);
                    bufferedEntries.addElement(days);
                } else {
                    bufferedEntries.addElement(noDate);
                }
            } else {
                bufferedEntries.addElement(noDate);
            }
        }

        // Secondary entries are appended after primary ones; the sort then mixes both groups by
        // date.
        DataStore.secondaryEntries.mark();
        count = DataStore.secondaryEntries.size();
        for (int index = 0; index < count; index++) {
            String entry = (String) DataStore.secondaryEntries.readFromMark();
            entries.addElement(entry);

            TextAndMediaUtil.splitPipeFields15(entry, GameScreen.fieldParts);

            String id = GameScreen.fieldParts[2];
            bufferedFeeds.addElement(id);

            String birthday;
            if ((birthday = DataStore.findBirthday(id)) != null) {
                if (birthday.length() > 1) {
                    Integer days = TextAndMediaUtil.daysUntil(birthday, today, thisYear);
                    bufferedEntries.addElement(days);
                } else {
                    bufferedEntries.addElement(noDate);
                }
            } else {
                bufferedEntries.addElement(noDate);
            }
        }

        // The secondary cursor is rewound again so later readers start at its first entry.
        DataStore.secondaryEntries.mark();
        // Swapped in before sortItems, which reorders alternateNames in step with the two buffered
        // vectors.
        alternateNames = entries;
        sortItems();
    }

    /**
     * Builds the list screen. With i == 2 the birthday list is built into GameScreen.birthdayList
     * from alternateNames; any other value builds GameScreen.listMenuA from
     * DataStore.primaryEntries. Each branch falls back to a single placeholder row, not
     * selectable, when nothing is shown.
     */
    public static void buildScreen(int i) {

        if (i == 2) {
            Vector vector = DateFormatter.alternateNames;
            // First call only: resets progress state and shows the loading text before the list is
            // built.
            if (GameScreen.needsListInit) {
                GameScreen.needsListInit = false;
                GameScreen.listInitDone = true;
                GameScreen.totalShown = 0;
                GameScreen.progressMode = 2;
                GameScreen.progressStep = 1;
                GameScreen.progressTarget = -1;
                GameScreen.progressTitle = StringTable.getString(343);
                GameScreen.progressText = StringTable.getString(344);
                GameScreen.progressHint = StringTable.getString(345);
                showPlainMessage(TextAndMediaUtil.loadingText, 0);
            }
            if (i == 2) {
                int needsReload = 0;
                int nameCount = DateFormatter.alternateNames.size();
                int primaryCount = DataStore.primaryList.size();
                int secondaryCount = DataStore.secondaryList.size();
                // Reload when the cached names are empty but the store has entries, or when the
                // cached count differs from primary plus secondary. Example: 3 names against 2 + 2
                // entries triggers a reload.
                if (nameCount == 0) {
                    if (primaryCount > 0 || secondaryCount > 0) {
                        needsReload = 1;
                    }
                } else if (nameCount != primaryCount + secondaryCount) {
                    needsReload = 1;
                }
                if (needsReload != 0) {
                    reloadItems(true);
                }
                // Reread after the reload, because reloadItems replaces alternateNames with a new
                // vector.
                vector = DateFormatter.alternateNames;
            }
            int shownCount;
            int totalCount = shownCount = vector.size();
            // At most maxInitialItems rows get real content; with 10 entries and a limit of 6,
            // rows 6 to 9 become spacers.
            if (shownCount > maxInitialItems) {
                shownCount = maxInitialItems;
            }
            int isEmpty;
            if (shownCount > 0) {
                isEmpty = 0;
            } else {
                isEmpty = 1;
            }
            if (isEmpty == 0) {
                MenuList2 frmFlag;
                (frmFlag = new MenuList2()).setLocked(TextAndMediaUtil.lockedFlag);
                if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
                    frmFlag.scrollMode = true;
                    frmFlag.markChanged(true);
                    frmFlag.hasLabel = true;
                }
                frmFlag.setBadge(11);
                MenuItem aiArray[] = new MenuItem[2];
                for (int index = 0; index < aiArray.length; index++) {
                    aiArray[index] = new MenuItem();
                    aiArray[index].disableAutoWrap(false);
                    aiArray[index].resetStyleDefault();
                }

                aiArray[0].setWrapImage(false);
                aiArray[0].setFillBackground(true);
                aiArray[0].resetSelectedColor(2978633);
                aiArray[0].setRawText(" ");
                aiArray[0].selectedRow = true;
                aiArray[1].setWrapImage(false);
                aiArray[1].setFillBackground(true);
                aiArray[1].resetSelectedColor(2978633);
                aiArray[1].setRawText(StringTable.getString(346));
                aiArray[1].selectedRow = true;
                aiArray[0].setHeight(15);
                aiArray[1].setHeight(15);
                aiArray[1].setRawText(StringTable.getString(346));
                frmFlag.defaultLabel = StringTable.getString(346);
                frmFlag.highlight = true;
                frmFlag.hasHeader = true;
                frmFlag.setWidth(GameScreen.screenWidth);
                frmFlag.setEnabled(true);
                frmFlag.setSecondaryItems(aiArray);
                frmFlag.setFixedTop(-10);
                frmFlag.setFixedBottom(-10);
                GameScreen.totalShown += shownCount;
                GameScreen.scrollRow = 0;
                GameScreen.scrollColumn = 0;
                MenuItem frameClientArray[];
                // When lCounter is 2 the array holds every entry, and rows past shownCount are
                // filled with type 19 spacer items.
                if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
                    frameClientArray = new MenuItem[totalCount];
                } else {
                    frameClientArray = new MenuItem[shownCount];
                }
                StringTable.getString(343);
                DataStore.primaryEntries.mark();
                int entryCount = DataStore.primaryEntries.size();
                Vector source;
                // In this branch i is always 2, so source is alternateNames; the other arm does
                // not run here.
                if (i != 2) {
                    Vector collected = new Vector();
                    for (int index = 0; index < entryCount; index++) {
                        String entry = (String) DataStore.primaryEntries.readFromMark();
                        collected.addElement(entry);
                    }
                    source = collected;
                } else {
                    source = DateFormatter.alternateNames;
                }
                DataStore.primaryEntries.mark();
                for (int row = 0; row < frameClientArray.length; row++) {
                    // Spacer row: type 19 with fixed columns, margin and a height of 10.
                    if (row >= shownCount) {
                        frameClientArray[row] = new MenuItem();
                        frameClientArray[row].setItemKind(19);
                        frameClientArray[row].setIndent(7);
                        frameClientArray[row].setPadding(0);
                        frameClientArray[row].setHeight(10);
                    } else {
                        String entry = "";
                        if (i == 2) {
                            entry = (String) source.elementAt(row);
                        }

                        TextAndMediaUtil.splitPipeFields15(entry, GameScreen.fieldParts);
                        frameClientArray[row] = new MenuItem();
                        frameClientArray[row].visible = true;
                        frameClientArray[row].flagR = true;
                        frameClientArray[row].selected = true;
                        frameClientArray[row].flagC = true;

                        frameClientArray[row].setItemKind(7);

                        frameClientArray[row].itemType = 11;

                        frameClientArray[row].setSubtitle(GameScreen.fieldParts[2]);

                        TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], frameClientArray[row]);

                        frameClientArray[row].setFillBackground(true);
                        frameClientArray[row].disableWrap(false);
                        frameClientArray[row].setWidth(frmFlag.visibleWidth());

                        Image avatar = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[4], GameScreen.fieldParts[2]);

                        frameClientArray[row].setIcon(avatar);

                        frameClientArray[row].setWrapImage(true);
                        frameClientArray[row].setRawText(GameScreen.fieldParts[3]);

                        TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 5);
                        // Field 4 picks the subtitle form: "m" and "f" wrap field 5 between text
                        // 64 or 65 and text 29; any other value shows field 5 as is.
                        if (GameScreen.fieldParts[4].equals("m")) {
                            frameClientArray[row].extraText = new StringBuffer(String.valueOf(StringTable.getString(64))).append(GameScreen.fieldParts[5]).append(StringTable.getString(29)).toString();
                        } else if (GameScreen.fieldParts[4].equals("f")) {
                            frameClientArray[row].extraText = new StringBuffer(String.valueOf(StringTable.getString(65))).append(GameScreen.fieldParts[5]).append(StringTable.getString(29)).toString();
                        } else {
                            frameClientArray[row].extraText = GameScreen.fieldParts[5];
                        }
                        if (i == 2) {
                            // Use the stored display name for the list heading
                            GameScreen.fieldParts[6] = DataStore.getStatusText(GameScreen.fieldParts[2]);
                        }

                        frameClientArray[row].setDataText(GameScreen.fieldParts[6]);
                    }
                }

                String heading = ContactCache.friendsBirthdaysLabel;
                frmFlag.setShowTitle(true);

                // Identity order: row k shows item k, which keeps rows aligned with
                // alternateNames.
                int order[] = new int[frameClientArray.length];

                for (int index = 0; index < order.length; index++) {
                    order[index] = index;
                }

                frmFlag.setItems(frameClientArray, frameClientArray.length, order);

                frmFlag.setTitle(heading);
                frmFlag.setOrigin(0, GameScreen.topBar.getHeight() + frmFlag.headerHeight());
                // List height is the content height minus softkey bar, title bar, list header and
                // bottom bar.
                frmFlag.setSize(GameScreen.screenWidth, GameScreen.contentHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - frmFlag.headerHeight() - GameScreen.bottomBar.getHeight());

                GameScreen.actionBar.setOptions(11, true, "");
                GameScreen.actionBar.setWidth(GameScreen.barWidth);
                GameScreen.actionBar.setAnchor(0, GameScreen.fullHeight - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
                if (shownCount < 8) {
                    TextAndMediaUtil.apFlag = true;
                }

                // Initial scroll: layoutMode 2 scrolls down length/2 - 1 times, layoutMode 1
                // scrolls length/2 times. Example: 6 rows give 2 and 3 steps.
                if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
                    if (GameScreen.layoutMode == 2) {
                        if (shownCount < 8) {
                            TextAndMediaUtil.apFlag = true;
                        }
                        int scrollSteps;
                        if ((scrollSteps = frameClientArray.length / 2) > 0) {
                            scrollSteps--;
                        }
                        for (int step = 0; step < scrollSteps; step++) {
                            frmFlag.scrollDown();
                        }
                    } else if (GameScreen.layoutMode == 1) {
                        int scrollSteps = frameClientArray.length / 2;
                        for (int step = 0; step < scrollSteps; step++) {
                            frmFlag.scrollDown();
                        }
                    }
                }
                // With lCounter 2 the first row is selected here; the other path relies on the
                // scrolls above.
                if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
                    frmFlag.selectFirst(0);
                }
                GameScreen.birthdayList = frmFlag;
                GameScreen.actionBar.targetName = frmFlag.selectedSecondary();
                GameScreen.birthdayListEmpty = false;
                GameScreen.requestRepaint();
            } else if (isEmpty != 0) {
                MenuList2 frmFlag1;
                (frmFlag1 = new MenuList2()).setLocked(TextAndMediaUtil.lockedFlag);
                frmFlag1.setBadge(11);
                MenuItem aiArray1[] = new MenuItem[2];
                for (int index = 0; index < aiArray1.length; index++) {
                    aiArray1[index] = new MenuItem();
                    aiArray1[index].disableAutoWrap(false);
                    aiArray1[index].resetStyleDefault();
                }

                aiArray1[0].setWrapImage(false);
                aiArray1[0].setFillBackground(true);
                aiArray1[0].resetSelectedColor(2978633);
                aiArray1[0].setRawText(" ");
                aiArray1[0].selectedRow = true;
                aiArray1[1].setWrapImage(false);
                aiArray1[1].setFillBackground(true);
                aiArray1[1].resetSelectedColor(2978633);
                aiArray1[1].setRawText(StringTable.getString(346));
                aiArray1[1].selectedRow = true;
                aiArray1[0].setHeight(15);
                aiArray1[1].setHeight(15);
                aiArray1[1].setRawText(StringTable.getString(346));
                frmFlag1.defaultLabel = StringTable.getString(346);
                frmFlag1.highlight = true;
                frmFlag1.hasHeader = true;
                frmFlag1.setWidth(GameScreen.screenWidth);
                frmFlag1.setEnabled(false);
                frmFlag1.setSecondaryItems(aiArray1);
                frmFlag1.setFixedTop(-10);
                frmFlag1.setFixedBottom(-10);
                MenuItem frameClientArray1[] = new MenuItem[1];
                String title = StringTable.getString(343);
                for (int row = 0; row < frameClientArray1.length; row++) {
                    frameClientArray1[row] = new MenuItem();
                    frameClientArray1[row].itemType = 11;
                    frameClientArray1[row].setFillBackground(true);
                    frameClientArray1[row].setItemKind(2);
                    frameClientArray1[row].disableWrap(false);
                    frameClientArray1[row].setWidth(frmFlag1.visibleWidth());
                    frameClientArray1[row].setDataText(" ");
                    frameClientArray1[row].setIcon(GameScreen.placeholderImage);
                    frameClientArray1[row].setWrapImage(true);
                    frameClientArray1[row].setRawText(" ");
                    frameClientArray1[row].setSecondaryText(" ");
                    frameClientArray1[row].setSubFooter(" ");
                    frameClientArray1[row].computeHeight();
                }
                frmFlag1.setShowTitle(false);
                frmFlag1.setItemList(frameClientArray1);
                frmFlag1.setTitle(title);
                frmFlag1.setOrigin(0, GameScreen.topBar.getHeight() + frmFlag1.headerHeight());
                // The empty list leaves out the softkey bar height, unlike the filled list.
                frmFlag1.setSize(GameScreen.screenWidth, GameScreen.contentHeight - GameScreen.topBar.getHeight() - frmFlag1.headerHeight() - GameScreen.bottomBar.getHeight());
                frmFlag1.selectFirst(0);
                // A focus index of -1 means no row is selectable, so the canvas selection is
                // cleared.
                if (-1 == frmFlag1.activeIndex()) {
                    GameScreen.hasSelection = false;
                }
                frmFlag1.setBadge(11);
                GameScreen.actionBar.targetName = "";
                GameScreen.actionBar.setOptions(11, true, "");
                GameScreen.actionBar.setWidth(GameScreen.barWidth);
                GameScreen.actionBar.setAnchor(0, GameScreen.fullHeight - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
                GameScreen.birthdayListEmpty = true;
                GameScreen.birthdayList = frmFlag1;
            }
        } else {
            if (GameScreen.needsListInit) {
                GameScreen.needsListInit = false;
                GameScreen.listInitDone = true;
                GameScreen.totalShown = 0;
                GameScreen.progressMode = 2;
                GameScreen.progressStep = 1;
                GameScreen.progressTarget = -1;
                GameScreen.progressTitle = StringTable.getString(343);
                GameScreen.progressText = StringTable.getString(344);
                GameScreen.progressHint = StringTable.getString(345);
                showPlainMessage(TextAndMediaUtil.loadingText, 0);
                // Only the main list path sets the primary flag after the first init.
                DataStore.setPrimaryFlag(true);
            }
            int shownCount;
            // Row count and, below, row content both come from primaryEntries.
            int totalCount = shownCount = DataStore.primaryEntries.size();
            if (shownCount > maxInitialItems) {
                shownCount = maxInitialItems;
            }
            int isEmpty;
            if (shownCount > 0) {
                isEmpty = 0;
            } else {
                isEmpty = 1;
            }
            if (isEmpty == 0) {
                (GameScreen.listMenuA = new MenuList2()).setLocked(TextAndMediaUtil.lockedFlag);
                if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
                    GameScreen.listMenuA.scrollMode = true;
                    GameScreen.listMenuA.markChanged(true);
                    GameScreen.listMenuA.hasLabel = true;
                    GameScreen.listMenuA.setScrollLimit(DateFormatter.mode);
                }
                GameScreen.listMenuA.setBadge(11);
                MenuItem aiArray2[] = new MenuItem[2];
                for (int index = 0; index < aiArray2.length; index++) {
                    aiArray2[index] = new MenuItem();
                    aiArray2[index].disableAutoWrap(false);
                    aiArray2[index].resetStyleDefault();
                }

                aiArray2[0].setWrapImage(false);
                aiArray2[0].setFillBackground(true);
                aiArray2[0].resetSelectedColor(2978633);
                aiArray2[0].setRawText(" ");
                aiArray2[0].selectedRow = true;
                aiArray2[1].setWrapImage(false);
                aiArray2[1].setFillBackground(true);
                aiArray2[1].resetSelectedColor(2978633);
                aiArray2[1].setRawText(StringTable.getString(346));
                aiArray2[1].selectedRow = true;
                aiArray2[0].setHeight(15);
                aiArray2[1].setHeight(15);
                aiArray2[1].setRawText(StringTable.getString(346));
                GameScreen.listMenuA.defaultLabel = StringTable.getString(346);
                GameScreen.listMenuA.highlight = true;
                GameScreen.listMenuA.hasHeader = true;
                GameScreen.listMenuA.setWidth(GameScreen.screenWidth);
                GameScreen.listMenuA.setEnabled(true);
                GameScreen.listMenuA.setSecondaryItems(aiArray2);
                GameScreen.listMenuA.setFixedTop(-10);
                GameScreen.listMenuA.setFixedBottom(-10);
                GameScreen.totalShown += shownCount;
                GameScreen.scrollRow = 0;
                GameScreen.scrollColumn = 0;
                MenuItem frameClientArray2[];
                if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
                    frameClientArray2 = new MenuItem[totalCount];
                } else {
                    frameClientArray2 = new MenuItem[shownCount];
                }
                String title = StringTable.getString(343);
                DataStore.primaryEntries.mark();
                int entryCount = DataStore.primaryEntries.size();
                // Always true in this branch, so pendingList is rebuilt from primaryEntries and
                // stays in step with the rows built below.
                if (i != 2) {
                    pendingList = new Vector();
                    for (int index = 0; index < entryCount; index++) {
                        String entry = (String) DataStore.primaryEntries.readFromMark();
                        pendingList.addElement(entry);
                    }
                }
                DataStore.primaryEntries.mark();
                for (int row = 0; row < frameClientArray2.length; row++) {
                    if (row >= shownCount) {
                        frameClientArray2[row] = new MenuItem();
                        frameClientArray2[row].setItemKind(19);
                        frameClientArray2[row].setIndent(7);
                        frameClientArray2[row].setPadding(0);
                        frameClientArray2[row].setHeight(10);
                    } else {
                        // next() moves the cursor one step per real row, so the cursor stays in
                        // step with row.
                        String entry = (String) DataStore.primaryEntries.readFromMark();
                        if (i == 2) {
                            entry = (String) pendingList.elementAt(row);
                        }
                        TextAndMediaUtil.splitPipeFields15(entry, GameScreen.fieldParts);
                        frameClientArray2[row] = new MenuItem();
                        frameClientArray2[row].visible = true;
                        frameClientArray2[row].flagR = true;
                        frameClientArray2[row].selected = true;
                        frameClientArray2[row].flagC = true;
                        frameClientArray2[row].setItemKind(7);
                        frameClientArray2[row].itemType = 11;
                        frameClientArray2[row].setSubtitle(GameScreen.fieldParts[2]);
                        TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], frameClientArray2[row]);
                        frameClientArray2[row].setFillBackground(true);
                        frameClientArray2[row].disableWrap(false);
                        frameClientArray2[row].setWidth(GameScreen.listMenuA.visibleWidth());
                        Image image = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[4], GameScreen.fieldParts[2]);

                        frameClientArray2[row].setIcon(image);
                        frameClientArray2[row].setWrapImage(true);
                        frameClientArray2[row].setRawText(GameScreen.fieldParts[3]);
                        TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 5);
                        if (GameScreen.fieldParts[4].equals("m")) {
                            frameClientArray2[row].extraText = new StringBuffer(String.valueOf(StringTable.getString(64))).append(GameScreen.fieldParts[5]).append(StringTable.getString(29)).toString();
                        } else if (GameScreen.fieldParts[4].equals("f")) {
                            frameClientArray2[row].extraText = new StringBuffer(String.valueOf(StringTable.getString(65))).append(GameScreen.fieldParts[5]).append(StringTable.getString(29)).toString();
                        } else {
                            frameClientArray2[row].extraText = GameScreen.fieldParts[5];
                        }

                        if (i == 2) {
                            // Use the stored display name in the list
                            GameScreen.fieldParts[6] = DataStore.getStatusText(GameScreen.fieldParts[2]);
                        }

                        frameClientArray2[row].setDataText(GameScreen.fieldParts[6]);
                    }
                }

                GameScreen.listMenuA.setShowTitle(false);
                // Identity order keeps rows aligned with pendingList for showPreviousItem.
                int order[] = new int[frameClientArray2.length];
                for (int index = 0; index < order.length; index++) {
                    order[index] = index;
                }
                GameScreen.listMenuA.setItems(frameClientArray2, frameClientArray2.length, order);
                GameScreen.listMenuA.setTitle(title);
                GameScreen.listMenuA.setOrigin(0, GameScreen.topBar.getHeight() + GameScreen.listMenuA.headerHeight());
                GameScreen.listMenuA.setSize(GameScreen.screenWidth, GameScreen.contentHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - GameScreen.listMenuA.headerHeight() - GameScreen.bottomBar.getHeight());

                GameScreen.actionBar.setOptions(11, true, "");
                GameScreen.actionBar.setWidth(GameScreen.barWidth);
                GameScreen.actionBar.setAnchor(0, GameScreen.fullHeight - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());

                if (shownCount < 8) {
                    TextAndMediaUtil.apFlag = true;
                }

                if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
                    if (GameScreen.layoutMode == 2) {
                        if (shownCount < 8) {
                            TextAndMediaUtil.apFlag = true;
                        }
                        int scrollSteps;
                        if ((scrollSteps = frameClientArray2.length / 2) > 0) {
                            scrollSteps--;
                        }
                        for (int step = 0; step < scrollSteps; step++) {
                            GameScreen.listMenuA.scrollDown();
                        }
                    } else if (GameScreen.layoutMode == 1) {
                        int scrollSteps = frameClientArray2.length / 2;
                        for (int step = 0; step < scrollSteps; step++) {
                            GameScreen.listMenuA.scrollDown();
                        }
                    }
                }
                if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
                    GameScreen.listMenuA.selectFirst(0);
                }
                GameScreen.actionBar.targetName = GameScreen.listMenuA.selectedSecondary();
                GameScreen.mainListEmpty = false;
                GameScreen.requestRepaint();
            } else if (isEmpty != 0) {
                (GameScreen.listMenuA = new MenuList2()).setLocked(TextAndMediaUtil.lockedFlag);
                GameScreen.listMenuA.setBadge(11);
                MenuItem aiArray3[] = new MenuItem[2];
                for (int index = 0; index < aiArray3.length; index++) {
                    aiArray3[index] = new MenuItem();
                    aiArray3[index].disableAutoWrap(false);
                    aiArray3[index].resetStyleDefault();
                }

                aiArray3[0].setWrapImage(false);
                aiArray3[0].setFillBackground(true);
                aiArray3[0].resetSelectedColor(2978633);
                aiArray3[0].setRawText(" ");
                aiArray3[0].selectedRow = true;
                aiArray3[1].setWrapImage(false);
                aiArray3[1].setFillBackground(true);
                aiArray3[1].resetSelectedColor(2978633);
                aiArray3[1].setRawText(StringTable.getString(346));
                aiArray3[1].selectedRow = true;
                aiArray3[0].setHeight(15);
                aiArray3[1].setHeight(15);
                aiArray3[1].setRawText(StringTable.getString(346));
                GameScreen.listMenuA.defaultLabel = StringTable.getString(346);
                GameScreen.listMenuA.highlight = true;
                GameScreen.listMenuA.hasHeader = true;
                GameScreen.listMenuA.setWidth(GameScreen.screenWidth);
                GameScreen.listMenuA.setEnabled(false);
                GameScreen.listMenuA.setSecondaryItems(aiArray3);
                GameScreen.listMenuA.setFixedTop(-10);
                GameScreen.listMenuA.setFixedBottom(-10);
                MenuItem frameClientArray3[] = new MenuItem[1];
                String title = StringTable.getString(343);
                for (int row = 0; row < frameClientArray3.length; row++) {
                    frameClientArray3[row] = new MenuItem();
                    frameClientArray3[row].itemType = 11;
                    frameClientArray3[row].setFillBackground(true);
                    frameClientArray3[row].setItemKind(2);
                    frameClientArray3[row].disableWrap(false);
                    frameClientArray3[row].setWidth(GameScreen.listMenuA.visibleWidth());
                    frameClientArray3[row].setDataText(" ");
                    frameClientArray3[row].setIcon(GameScreen.placeholderImage);
                    frameClientArray3[row].setWrapImage(true);
                    frameClientArray3[row].setRawText(" ");
                    frameClientArray3[row].setSecondaryText(" ");
                    frameClientArray3[row].setSubFooter(" ");
                    frameClientArray3[row].computeHeight();
                }
                GameScreen.listMenuA.setShowTitle(false);
                GameScreen.listMenuA.setItemList(frameClientArray3);
                GameScreen.listMenuA.setTitle(title);
                GameScreen.listMenuA.setOrigin(0, GameScreen.topBar.getHeight() + GameScreen.listMenuA.headerHeight());
                GameScreen.listMenuA.setSize(GameScreen.screenWidth, GameScreen.contentHeight - GameScreen.topBar.getHeight() - GameScreen.listMenuA.headerHeight() - GameScreen.bottomBar.getHeight());

                GameScreen.listMenuA.selectFirst(0);
                if (-1 == GameScreen.listMenuA.activeIndex()) {
                    GameScreen.hasSelection = false;
                }
                GameScreen.listMenuA.setBadge(11);
                GameScreen.actionBar.targetName = "";
                GameScreen.actionBar.setOptions(11, true, "");
                GameScreen.actionBar.setWidth(GameScreen.barWidth);
                GameScreen.actionBar.setAnchor(0, GameScreen.fullHeight - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
                GameScreen.mainListEmpty = true;
            }
        }
        return;
    }

    // Bubble-sorts the entries by their sort key, keeping names and ids in the same order
    private static void sortItems() {
        int passes = 0;
        boolean flag = true;
        while (flag && ++passes <= 10000) {
            flag = false;
            int last = bufferedEntries.size() - 1;
            for (int index = 0; index < last; index++) {
                int current = ((Integer) bufferedEntries.elementAt(index)).intValue();

                // Swaps only when the next key is strictly smaller.
                if (((Integer) bufferedEntries.elementAt(index + 1)).intValue()
                        < current) {
                    flag = true;
                    int next = index + 1;

                    Object obj = bufferedEntries.elementAt(index);

                    bufferedEntries.setElementAt(bufferedEntries.
                            elementAt(next), index);
                    bufferedEntries.setElementAt(obj, next);
                    // Names and ids are swapped at the same indexes as the keys so all three
                    // vectors stay aligned.
                    Object obj1 = alternateNames.elementAt(index);

                    alternateNames.setElementAt(alternateNames.
                            elementAt(next), index);
                    alternateNames.setElementAt(obj1, next);
                    Object obj2 = bufferedFeeds.elementAt(index);

                    bufferedFeeds.setElementAt(bufferedFeeds.
                            elementAt(next), index);
                    bufferedFeeds.setElementAt(obj2, next);
                }
            }

        }
    }

    /**
     * Builds the item for the entry before the first row the list shows and inserts it with
     * position -1. Uses the birthday list and alternateNames when listMode is 2, otherwise
     * listMenuA and pendingList. Returns false when the list already starts at entry 0.
     */
    public static boolean showPreviousItem() {
        String s;
        Vector vector = DateFormatter.pendingList;
        MenuList2 frmFlag = GameScreen.listMenuA;
        if (GameScreen.listMode == 2) {
            vector = alternateNames;
            frmFlag = GameScreen.birthdayList;
        }
        int index = frmFlag.firstOffset();
        // Pre-decrement: a list that starts at entry 0 gives index -1, which returns false with
        // no change.
        if (--index < 0) {
            return false;
        }
        // The row offsets are the vector indexes, which the identity order in buildScreen sets up.
        s = (String) vector.elementAt(index);
        TextAndMediaUtil.splitPipeFields15(s, GameScreen.fieldParts);

        MenuItem aiArray[];
        (aiArray = new MenuItem[1])[0] = new MenuItem();

        aiArray[0].visible = true;
        aiArray[0].flagR = true;
        aiArray[0].selected = true;
        aiArray[0].flagC = true;
        aiArray[0].setItemKind(7);
        aiArray[0].itemType = 11;
        aiArray[0].setSubtitle(GameScreen.fieldParts[2]);
        TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], aiArray[0]);

        aiArray[0].setFillBackground(true);
        aiArray[0].disableWrap(false);

        aiArray[0].setWidth(frmFlag.visibleWidth());
        Image image = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[4], GameScreen.fieldParts[2]);

        aiArray[0].setIcon(image);

        aiArray[0].setWrapImage(true);
        aiArray[0].setRawText(GameScreen.fieldParts[3]);

        TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 5);
        if (GameScreen.fieldParts[4].equals("m")) {
            aiArray[0].extraText = new StringBuffer(String.valueOf(StringTable.getString(
                    64))).append(GameScreen.fieldParts[5]).append(StringTable.getString(29)).toString();
        } else if (GameScreen.fieldParts[4].equals("f")) {
            aiArray[0].extraText = new StringBuffer(String.valueOf(StringTable.getString(
                    65))).append(GameScreen.fieldParts[5]).append(StringTable.getString(29)).toString();
        } else {
            aiArray[0].extraText = GameScreen.fieldParts[5];
        }
        // Only the birthday list replaces field 6 with the stored display name, matching
        // buildScreen.
        if (GameScreen.listMode == 2) {
            GameScreen.fieldParts[6] = DataStore.getStatusText(GameScreen.fieldParts[2]);
        }

        aiArray[0].setDataText(GameScreen.fieldParts[6]);
        frmFlag.pushFront(aiArray[0], -1);
        return true;
    }

    /**
     * Appends up to count rows from the active source, primary or secondary depending on
     * listMode, after the last row the list shows. It returns true only if at least one row was
     * added.
     */
    public static boolean loadNextPage(int count) {
        Vector entries = pendingList;
        MenuList2 list = GameScreen.listMenuA;
        if (GameScreen.listMode == 2) {
            entries = alternateNames;
            list = GameScreen.birthdayList;
        }
        int index = list.lastOffset();
        int size = entries.size();
        // The pre-increment turns the last shown index into the first unshown one, so an empty
        // source or a list already showing its last entry returns false without touching the list.
        if (++index >= size) {
            return false;
        }
        int added = 0;
        boolean more = true;
        // A do-while is safe because the guard above proved index < size; the loop stops on
        // whichever comes first, count rows added or the end of the source, so a count of zero or
        // less still adds one row.
        do {
            TextAndMediaUtil.splitPipeFields15((String) entries.elementAt(index), GameScreen.fieldParts);
            MenuItem[] menuItemArr = new MenuItem[1];
            menuItemArr[0] = new MenuItem();
            menuItemArr[0].visible = true;
            menuItemArr[0].flagR = true;
            menuItemArr[0].selected = true;
            menuItemArr[0].flagC = true;
            menuItemArr[0].setItemKind(7);
            menuItemArr[0].itemType = 11;
            menuItemArr[0].setSubtitle(GameScreen.fieldParts[2]);
            TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], menuItemArr[0]);
            menuItemArr[0].setFillBackground(true);
            menuItemArr[0].disableWrap(false);
            // The row width is set before the icon, and the visible text is always field 3.
            menuItemArr[0].setWidth(list.visibleWidth());
            Image image = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[4], GameScreen.fieldParts[2]);
            menuItemArr[0].setIcon(image);
            menuItemArr[0].setWrapImage(true);
            menuItemArr[0].setRawText(GameScreen.fieldParts[3]);
            // Field 5 is normalized before it is concatenated into the extra text, so the gender
            // prefix and suffix always wrap the normalized value.
            TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 5);
            // Only the exact values "m" and "f" get a prefix; any other value, including empty,
            // shows field 5 alone.
            if (GameScreen.fieldParts[4].equals("m")) {
                menuItemArr[0].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.fieldParts[5] + StringTable.getString(29);
            } else if (GameScreen.fieldParts[4].equals("f")) {
                menuItemArr[0].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.fieldParts[5] + StringTable.getString(29);
            } else {
                menuItemArr[0].extraText = GameScreen.fieldParts[5];
            }
            // For source 2 the stored field 6 is overwritten with the live status from DataStore
            // before it becomes the data text, so the list shows current status rather than the
            // saved one.
            if (GameScreen.listMode == 2) {
                GameScreen.fieldParts[6] = DataStore.getStatusText(GameScreen.fieldParts[2]);
            }
            menuItemArr[0].setDataText(GameScreen.fieldParts[6]);
            list.pushBack(menuItemArr[0], 1);
            added++;
            index++;
            if (added >= count) {
                more = false;
            }
            if (index >= entries.size()) {
                more = false;
            }
        } while (more);
        int selected = list.activeIndex();
        int offset = list.activeCount();
        // The loop ran at least once, so added is at least 1 here; decrementing it makes it the
        // number of rows added beyond the first. With 3 rows added and the old selection at 5, the
        // new selection becomes 5 - 2 = 3.
        added--;
        // keep the same item selected after the list grew
        int newSelected = selected - added;
        int newOffset = offset - added;
        if (newSelected < 0) {
            newSelected = 0;
        }
        if (newOffset < 0) {
            newOffset = 0;
        }
        list.select(newSelected, newOffset);
        return true;
    }

    /**
     * Prepends the single entry just before the first row the history list shows. It returns false
     * when the list already starts at entry 0.
     */
    public static boolean loadPreviousHistoryEntry() {
        int m1795c = GameScreen.listMenuB.firstOffset() - 1;
        if (m1795c < 0) {
            return false;
        }
        TextAndMediaUtil.splitPipeFields15((String) historyStack.elementAt(m1795c), GameScreen.fieldParts);
        MenuItem[] menuItemArr2 = new MenuItem[1];
        menuItemArr2[0] = new MenuItem();
        menuItemArr2[0].visible = true;
        menuItemArr2[0].flagR = true;
        menuItemArr2[0].selected = true;
        menuItemArr2[0].flagC = true;
        menuItemArr2[0].titleGap = 0;
        menuItemArr2[0].setItemKind(7);
        menuItemArr2[0].itemType = 11;
        menuItemArr2[0].setSubtitle(GameScreen.fieldParts[2]);
        TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], menuItemArr2[0]);
        menuItemArr2[0].setFillBackground(true);
        menuItemArr2[0].disableWrap(false);
        menuItemArr2[0].setWidth(GameScreen.listMenuB.visibleWidth());
        Image m1744a = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[4], GameScreen.fieldParts[2]);
        menuItemArr2[0].setIcon(m1744a);
        menuItemArr2[0].setWrapImage(true);
        menuItemArr2[0].setRawText(GameScreen.fieldParts[3]);
        TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 5);
        if (GameScreen.fieldParts[4].equals("m")) {
            menuItemArr2[0].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.fieldParts[5] + StringTable.getString(29);
        } else if (GameScreen.fieldParts[4].equals("f")) {
            menuItemArr2[0].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.fieldParts[5] + StringTable.getString(29);
        } else {
            menuItemArr2[0].extraText = GameScreen.fieldParts[5];
        }
        if (GameScreen.listMode == 2) {
            GameScreen.fieldParts[6] = DataStore.getStatusText(GameScreen.fieldParts[2]);
        }
        menuItemArr2[0].setDataText(GameScreen.fieldParts[6]);
        // Index -1 is passed to pushFront for the prepend; the selection is not adjusted here,
        // unlike the paging methods.
        GameScreen.listMenuB.pushFront(menuItemArr2[0], -1);
        return true;
    }

    /**
     * Deletes source entry i. Unless suppressed by z or by list style 2, the vacated visible slot
     * is refilled. An out-of-range i leaves everything unchanged.
     */
    public static void removeEntry(int i, boolean z) {
        Vector vector3 = pendingList;
        MenuList2 menuList23 = GameScreen.listMenuA;
        if (GameScreen.listMode == 2) {
            vector3 = alternateNames;
            menuList23 = GameScreen.birthdayList;
        }
        if (i < vector3.size()) {
            vector3.removeElementAt(i);
            if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
                int size = vector3.size();
                if (!z) {
                    // The last visible index is read after the removal, so it now names the entry
                    // that slid into view; that entry replaces the bottom row of the list.
                    int c = menuList23.lastOffset();
                    if (c < size) {
                        MenuItem m1728b = buildEntryItem(vector3, c);
                        if (m1728b != null) {
                            int size2 = menuList23.size();
                            menuList23.setItemAt(m1728b, size2 - 1, size2);
                            // After a successful refill of the bottom row the method returns, so
                            // the scroll-back branch below never runs in that case.
                            return;
                        }
                    } else {
                        // When no entry remains past the visible window, the window is moved back
                        // one row and its new first row is rebuilt from the source.
                        menuList23.shiftOffsetsDown();
                        int m1796b = menuList23.firstOffset();
                        // The bounds check guards against shiftOffsetsDown leaving the first index
                        // negative or past the shortened source.
                        if (m1796b >= 0 && m1796b < size) {
                            MenuItem m1728b2 = buildEntryItem(vector3, m1796b);
                            if (m1728b2 != null) {
                                menuList23.setItemAt(m1728b2, 0, menuList23.size());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does the same as removeEntry, but always for the history entries and history list.
     */
    public static void removeHistoryEntry(int i, boolean z) {
        if (i < historyStack.size()) {
            historyStack.removeElementAt(i);
            if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
                int size = historyStack.size();
                if (!z) {
                    int c = GameScreen.listMenuB.lastOffset();
                    if (c < size) {
                        MenuItem item = buildEntryItem(historyStack, c);
                        if (item != null) {
                            int size2 = GameScreen.listMenuB.size();
                            GameScreen.listMenuB.setItemAt(item, size2 - 1, size2);
                            return;
                        }
                    } else {
                        GameScreen.listMenuB.shiftOffsetsDown();
                        int first = GameScreen.listMenuB.firstOffset();
                        if (first >= 0 && first < size) {
                            MenuItem item2 = buildEntryItem(historyStack, first);
                            if (item2 != null) {
                                int size3 = GameScreen.listMenuB.size();
                                GameScreen.listMenuB.setItemAt(item2, 0, size3);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one history-style row from entry i of the given vector, or returns null if i is past
     * the end. Unlike the loaders it never refreshes field 6 from DataStore, and it always takes
     * the placeholder text from historyList whatever vector is passed.
     */
    public static MenuItem buildEntryItem(Vector vector, int i) {
        if (vector.size() <= i) {
            return null;
        }
        // splitPipeFields15 writes into the shared GameScreen.fieldParts array, so callers must
        // not expect earlier field values to survive this call.
        TextAndMediaUtil.splitPipeFields15((String) vector.elementAt(i), GameScreen.fieldParts);
        MenuItem[] menuItemArr = new MenuItem[1];
        menuItemArr[0] = new MenuItem();
        menuItemArr[0].visible = true;
        menuItemArr[0].flagR = true;
        menuItemArr[0].selected = true;
        menuItemArr[0].flagC = true;
        menuItemArr[0].titleGap = 0;
        menuItemArr[0].setItemKind(7);
        menuItemArr[0].itemType = 11;
        menuItemArr[0].setSubtitle(GameScreen.fieldParts[2]);
        TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], menuItemArr[0]);
        menuItemArr[0].setFillBackground(true);
        menuItemArr[0].disableWrap(false);
        menuItemArr[0].setWidth(GameScreen.listMenuB.visibleWidth());
        Image m1744a = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[4], GameScreen.fieldParts[2]);
        menuItemArr[0].setIcon(m1744a);
        menuItemArr[0].setWrapImage(true);
        menuItemArr[0].setRawText(GameScreen.fieldParts[3]);
        TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 5);
        if (GameScreen.fieldParts[4].equals("m")) {
            menuItemArr[0].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.fieldParts[5] + StringTable.getString(29);
        } else if (GameScreen.fieldParts[4].equals("f")) {
            menuItemArr[0].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.fieldParts[5] + StringTable.getString(29);
        } else {
            menuItemArr[0].extraText = GameScreen.fieldParts[5];
        }
        menuItemArr[0].setDataText(GameScreen.fieldParts[6]);
        return menuItemArr[0];
    }

    /**
     * Does the same as loadNextPage, but for the history list. Any exception during building or
     * reselection is swallowed and true is still returned, so true means only that unloaded
     * entries existed.
     */
    public static boolean loadNextHistoryPage(int count) {
        int index = GameScreen.listMenuB.lastOffset();
        int size = historyStack.size();
        if (++index >= size) {
            return false;
        }
        try {
            int added = 0;
            boolean more = true;
            do {
                TextAndMediaUtil.splitPipeFields15((String) historyStack.elementAt(index), GameScreen.fieldParts);
                MenuItem[] menuItemArr = new MenuItem[1];
                menuItemArr[0] = new MenuItem();
                menuItemArr[0].visible = true;
                menuItemArr[0].flagR = true;
                menuItemArr[0].selected = true;
                menuItemArr[0].flagC = true;
                menuItemArr[0].titleGap = 0;
                menuItemArr[0].setItemKind(7);
                menuItemArr[0].itemType = 11;
                menuItemArr[0].setSubtitle(GameScreen.fieldParts[2]);
                TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], menuItemArr[0]);
                menuItemArr[0].setFillBackground(true);
                menuItemArr[0].disableWrap(false);
                menuItemArr[0].setWidth(GameScreen.listMenuB.visibleWidth());
                Image image = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[4], GameScreen.fieldParts[2]);
                menuItemArr[0].setIcon(image);
                menuItemArr[0].setWrapImage(true);
                menuItemArr[0].setRawText(GameScreen.fieldParts[3]);
                TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 5);
                if (GameScreen.fieldParts[4].equals("m")) {
                    menuItemArr[0].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.fieldParts[5] + StringTable.getString(29);
                } else if (GameScreen.fieldParts[4].equals("f")) {
                    menuItemArr[0].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.fieldParts[5] + StringTable.getString(29);
                } else {
                    menuItemArr[0].extraText = GameScreen.fieldParts[5];
                }
                if (GameScreen.listMode == 2) {
                    GameScreen.fieldParts[6] = DataStore.getStatusText(GameScreen.fieldParts[2]);
                }
                menuItemArr[0].setDataText(GameScreen.fieldParts[6]);
                GameScreen.listMenuB.pushBack(menuItemArr[0], 1);
                added++;
                index++;
                if (added >= count) {
                    more = false;
                }
                if (index >= historyStack.size()) {
                    more = false;
                }
            } while (more);
            int selected = GameScreen.listMenuB.activeIndex();
            int offset = GameScreen.listMenuB.activeCount();
            added--;
            // keep the same item selected after the list grew
            int newSelected = selected - added;
            int newOffset = offset - added;
            if (newSelected < 0) {
                newSelected = 0;
            }
            if (newOffset < 0) {
                newOffset = 0;
            }
            GameScreen.listMenuB.select(newSelected, newOffset);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Rebuilds the friends-offline list (tab 1 of the friends screen) from DataStore. When offline
     * friends exist it shows up to maxInitialItems real rows, otherwise a single blank
     * non-scrollable row. The first call also raises the loading dialog and marks DataStore busy.
     */
    public static void showHistoryList() {
        if (GameScreen.historyFirstOpen) {
            GameScreen.historyFirstOpen = false;
            GameScreen.historyLoading = true;
            GameScreen.loadedCount = 0;
            GameScreen.dialogType = 2;
            GameScreen.dialogButtons = 1;
            GameScreen.dialogResult = -1;
            GameScreen.dialogTitle = StringTable.getString(343);
            GameScreen.dialogText = StringTable.getString(344);
            GameScreen.dialogHint = StringTable.getString(345);
            showPlainMessage(TextAndMediaUtil.loadingText, 0);
            DataStore.setPrimaryFlag(true);
        }
        int b = DataStore.secondaryList.size();
        // This caps the number of real rows. With 10 recent ids and maxInitialItems 6, i is 6.
        int i = b <= maxInitialItems ? b : maxInitialItems;
        boolean z = i > 0;
        if (z) {
            GameScreen.listMenuB = new MenuList2();
            GameScreen.listMenuB.setSmoothScroll(TextAndMediaUtil.lockedFlag);
            if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
                GameScreen.listMenuB.scrollMode = true;
                GameScreen.listMenuB.markChanged(true);
                GameScreen.listMenuB.hasLabel = true;
                GameScreen.listMenuB.setScrollLimit(mode);
            }
            GameScreen.listMenuB.setBadge(11);
            MenuItem[] menuItemArr = new MenuItem[2];
            for (int i2 = 0; i2 < menuItemArr.length; i2++) {
                menuItemArr[i2] = new MenuItem();
                menuItemArr[i2].disableAutoWrap(false);
                menuItemArr[i2].resetStyleDefault();
            }
            menuItemArr[0].setWrapImage(false);
            menuItemArr[0].setFillBackground(true);
            menuItemArr[0].resetSelectedColor(2978633);
            menuItemArr[0].setRawText(" ");
            menuItemArr[0].selectedRow = true;
            menuItemArr[1].setWrapImage(false);
            menuItemArr[1].setFillBackground(true);
            menuItemArr[1].resetSelectedColor(2978633);
            menuItemArr[1].setRawText(StringTable.getString(346));
            menuItemArr[1].selectedRow = true;
            menuItemArr[0].setHeight(15);
            menuItemArr[1].setHeight(15);
            menuItemArr[1].setRawText(StringTable.getString(346));
            GameScreen.listMenuB.defaultLabel = StringTable.getString(346);
            GameScreen.listMenuB.highlight = true;
            GameScreen.listMenuB.hasHeader = true;
            GameScreen.listMenuB.setWidth(GameScreen.screenWidth);
            GameScreen.listMenuB.setEnabled(true);
            GameScreen.listMenuB.setSecondaryItems(menuItemArr);
            GameScreen.listMenuB.setFixedTop(-10);
            GameScreen.listMenuB.setFixedBottom(-10);
            GameScreen.loadedCount += i;
            GameScreen.pageOffset = 0;
            GameScreen.pageCursor = 0;
            // In list style 2 the array is sized to all recent ids, so slots from i upward become
            // placeholder rows. With 10 ids and a cap of 6, slots 6 to 9 are placeholders.
            MenuItem[] menuItemArr2 = TextAndMediaUtil.lCounter == MODE_LOCKED ? new MenuItem[b] : new MenuItem[i];
            String string = StringTable.getString(343);
            // The record cursor is reset before copying every record into historyStack and reset
            // again after, so the row-building loop below reads from the first record again.
            DataStore.secondaryEntries.mark();
            int b2 = DataStore.secondaryEntries.size();
            historyStack.removeAllElements();
            for (int i3 = 0; i3 < b2; i3++) {
                String str = (String) DataStore.secondaryEntries.readFromMark();
                historyStack.addElement(str);
            }
            DataStore.secondaryEntries.mark();
            MenuItem[] menuItemArr3 = menuItemArr2;
            for (int i4 = 0; i4 < menuItemArr3.length; i4++) {
                if (i4 >= i) {
                    // placeholder row beyond the stored entries
                    menuItemArr3[i4] = new MenuItem();
                    menuItemArr3[i4].setItemKind(19);
                    menuItemArr3[i4].setIndent(7);
                    menuItemArr3[i4].setPadding(1);
                    menuItemArr3[i4].setHeight(10);
                } else {
                    TextAndMediaUtil.splitPipeFields15((String) DataStore.secondaryEntries.readFromMark(), GameScreen.fieldParts);
                    menuItemArr3[i4] = new MenuItem();
                    menuItemArr3[i4].visible = true;
                    menuItemArr3[i4].flagR = true;
                    menuItemArr3[i4].selected = true;
                    menuItemArr3[i4].flagC = true;
                    menuItemArr3[i4].titleGap = 0;
                    menuItemArr3[i4].setItemKind(7);
                    menuItemArr3[i4].itemType = 11;
                    menuItemArr3[i4].setSubtitle(GameScreen.fieldParts[2]);
                    TextAndMediaUtil.isFriend(GameScreen.fieldParts[2], menuItemArr3[i4]);
                    menuItemArr3[i4].setFillBackground(true);
                    menuItemArr3[i4].disableWrap(false);
                    menuItemArr3[i4].setWidth(GameScreen.listMenuB.visibleWidth());
                    Image m1744a = TextAndMediaUtil.getGenderImage(GameScreen.fieldParts[4], GameScreen.fieldParts[2]);
                    menuItemArr3[i4].setIcon(m1744a);
                    menuItemArr3[i4].setWrapImage(true);
                    menuItemArr3[i4].setRawText(GameScreen.fieldParts[3]);
                    TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 5);
                    if (GameScreen.fieldParts[4].equals("m")) {
                        menuItemArr3[i4].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.fieldParts[5] + StringTable.getString(29);
                    } else if (GameScreen.fieldParts[4].equals("f")) {
                        menuItemArr3[i4].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.fieldParts[5] + StringTable.getString(29);
                    } else {
                        menuItemArr3[i4].extraText = GameScreen.fieldParts[5];
                    }
                    if (GameScreen.listMode == 2) {
                        GameScreen.fieldParts[6] = DataStore.getStatusText(GameScreen.fieldParts[2]);
                    }
                    menuItemArr3[i4].setDataText(GameScreen.fieldParts[6]);
                }
            }
            GameScreen.listMenuB.setShowTitle(false);
            // This is the identity order: row k is shown in position k.
            int[] iArr = new int[menuItemArr3.length];
            for (int i5 = 0; i5 < iArr.length; i5++) {
                iArr[i5] = i5;
            }
            GameScreen.listMenuB.setItems(menuItemArr3, menuItemArr3.length, iArr);
            GameScreen.listMenuB.setTitle(string);
            GameScreen.listMenuB.setOrigin(0, GameScreen.topBar.getHeight() + GameScreen.listMenuB.headerHeight());
            GameScreen.listMenuB.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - GameScreen.listMenuB.headerHeight() - GameScreen.bottomBar.getHeight());
            GameScreen.actionBar.setOptions(11, true, "");
            GameScreen.actionBar.setWidth(GameScreen.listWidth);
            GameScreen.actionBar.setAnchor(0, GameScreen.fullHeight - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
            // The flag is only ever set here, never cleared, so a value left from an earlier call
            // persists.
            if (i < 8) {
                TextAndMediaUtil.apFlag = true;
            }
            if (TextAndMediaUtil.lCounter != MODE_LOCKED) {
                if (GameScreen.layoutMode == 2) {
                    if (i < 8) {
                        TextAndMediaUtil.apFlag = true;
                    }
                    // In layout 2 the list is scrolled down by half the rows minus one, never
                    // below zero. With 6 rows it scrolls 2 times; in layout 1 it would scroll 3
                    // times.
                    int length = (menuItemArr3.length / 2) - 1;
                    if (length < 0) {
                        length = 0;
                    }
                    int i6 = 0;
                    while (i6 < length) {
                        GameScreen.listMenuB.scrollDown();
                        i6++;
                    }
                } else if (GameScreen.layoutMode == 1) {
                    int length2 = menuItemArr3.length / 2;
                    int i7 = 0;
                    while (i7 < length2) {
                        GameScreen.listMenuB.scrollDown();
                        i7++;
                    }
                }
            }
            if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
                GameScreen.listMenuB.selectFirst(0);
            }
            GameScreen.historyEmpty = false;
            GameScreen.endLoading();
        } else if (!z) {
            GameScreen.listMenuB = new MenuList2();
            MenuItem[] menuItemArr4 = new MenuItem[2];
            for (int i8 = 0; i8 < menuItemArr4.length; i8++) {
                menuItemArr4[i8] = new MenuItem();
                menuItemArr4[i8].disableAutoWrap(false);
                menuItemArr4[i8].resetStyleDefault();
            }
            menuItemArr4[0].setWrapImage(false);
            menuItemArr4[0].setFillBackground(true);
            menuItemArr4[0].resetSelectedColor(2978633);
            menuItemArr4[0].setRawText(" ");
            menuItemArr4[0].selectedRow = true;
            menuItemArr4[1].setWrapImage(false);
            menuItemArr4[1].setFillBackground(true);
            menuItemArr4[1].resetSelectedColor(2978633);
            menuItemArr4[1].setRawText(StringTable.getString(346));
            menuItemArr4[1].selectedRow = true;
            menuItemArr4[0].setHeight(15);
            menuItemArr4[1].setHeight(15);
            menuItemArr4[1].setRawText(StringTable.getString(346));
            GameScreen.listMenuB.defaultLabel = StringTable.getString(346);
            GameScreen.listMenuB.highlight = true;
            GameScreen.listMenuB.hasHeader = true;
            GameScreen.listMenuB.setWidth(GameScreen.screenWidth);
            GameScreen.listMenuB.setEnabled(false);
            GameScreen.listMenuB.setSecondaryItems(menuItemArr4);
            GameScreen.listMenuB.setFixedTop(-10);
            GameScreen.listMenuB.setFixedBottom(-10);
            MenuItem[] menuItemArr5 = new MenuItem[1];
            String string2 = StringTable.getString(343);
            for (int i9 = 0; i9 < menuItemArr5.length; i9++) {
                menuItemArr5[i9] = new MenuItem();
                menuItemArr5[i9].itemType = 11;
                menuItemArr5[i9].setFillBackground(true);
                menuItemArr5[i9].setItemKind(2);
                menuItemArr5[i9].disableWrap(false);
                menuItemArr5[i9].setWidth(GameScreen.listMenuB.visibleWidth());
                menuItemArr5[i9].setDataText(" ");
                menuItemArr5[i9].setIcon(GameScreen.emptyIcon);
                menuItemArr5[i9].setWrapImage(true);
                menuItemArr5[i9].setRawText(" ");
                menuItemArr5[i9].setSecondaryText(" ");
                menuItemArr5[i9].setSubFooter(" ");
                menuItemArr5[i9].computeHeight();
            }
            GameScreen.listMenuB.setShowTitle(false);
            GameScreen.listMenuB.setItemList(menuItemArr5);
            GameScreen.listMenuB.setTitle(string2);
            GameScreen.listMenuB.setOrigin(0, GameScreen.topBar.getHeight() + GameScreen.listMenuB.headerHeight());
            // Unlike the filled branch, this height does not subtract the soft key bar, and it
            // uses screenHeight where the filled branch differs only in that bar.
            GameScreen.listMenuB.setSize(GameScreen.screenWidth, GameScreen.screenHeight - GameScreen.topBar.getHeight() - GameScreen.listMenuB.headerHeight() - GameScreen.bottomBar.getHeight());
            GameScreen.listMenuB.selectFirst(0);
            // historyAvailable is only cleared here, never set back to true in this method.
            if (-1 == GameScreen.listMenuB.activeIndex()) {
                GameScreen.historyAvailable = false;
            }
            GameScreen.actionBar.targetName = "";
            GameScreen.actionBar.setOptions(11, true, "");
            GameScreen.actionBar.setWidth(GameScreen.listWidth);
            GameScreen.actionBar.setAnchor(0, GameScreen.fullHeight - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
            GameScreen.historyEmpty = true;
        }
    }

    /**
     * Rebuilds the search list, but only while screenMode is 25; otherwise the call does nothing.
     * A query of "_" always takes the message path, even if results exist.
     */
    public static void showSearchResults(String str) {
        String str2;
        if (GameScreen.screenMode == 25) {
            GameScreen.searchResults = new MenuList2();
            GameScreen.searchResults.setBadge(1);
            MenuItem[] menuItemArr2 = new MenuItem[2];
            for (int i3 = 0; i3 < menuItemArr2.length; i3++) {
                menuItemArr2[i3] = new MenuItem();
                menuItemArr2[i3].disableAutoWrap(false);
                menuItemArr2[i3].resetStyleDefault();
            }
            menuItemArr2[0].setWrapImage(false);
            menuItemArr2[0].setFillBackground(true);
            menuItemArr2[0].resetSelectedColor(2978633);
            menuItemArr2[0].setRawText(" ");
            menuItemArr2[0].selectedRow = true;
            menuItemArr2[1].setWrapImage(false);
            menuItemArr2[1].setFillBackground(true);
            menuItemArr2[1].resetSelectedColor(2978633);
            menuItemArr2[1].setRawText(" ");
            menuItemArr2[1].selectedRow = true;
            menuItemArr2[0].setHeight(15);
            menuItemArr2[1].setHeight(15);
            GameScreen.searchResults.defaultLabel = " ";
            GameScreen.searchResults.highlight = true;
            GameScreen.searchResults.hasHeader = true;
            GameScreen.searchResults.setWidth(GameScreen.screenWidth);
            GameScreen.searchResults.setEnabled(true);
            GameScreen.searchResults.setSecondaryItems(menuItemArr2);
            GameScreen.searchResults.setFixedTop(-10);
            GameScreen.searchResults.setFixedBottom(-10);
            boolean z = true;
            int size = DataStore.searchResults.size();
            if (str.equals("_")) {
                z = true;
            } else if (size > 0) {
                z = false;
            }
            if (z) {
                // no results: show a single message row instead
                GameScreen.applyMenu(GameScreen.noResultsMenu);
                // The message is chosen in priority order: a failed request first, then an empty
                // query, then the "_" marker, otherwise the query text itself.
                if (DataStore.requestFailed) {
                    str2 = TextAndMediaUtil.networkBusyMessage;
                } else if (str.length() == 0) {
                    str2 = TextAndMediaUtil.noUserMessage;
                } else {
                    str2 = str.equals("_") ? TextAndMediaUtil.fillFieldMessage : str;
                }
                MenuItem[] menuItemArr3 = new MenuItem[1];
                for (int i4 = 0; i4 < menuItemArr3.length; i4++) {
                    menuItemArr3[i4] = new MenuItem();
                    menuItemArr3[i4].checked = true;
                    menuItemArr3[i4].flagC = true;
                    menuItemArr3[i4].setItemKind(6);
                    menuItemArr3[i4].itemType = 1;
                    menuItemArr3[i4].setFillBackground(true);
                    menuItemArr3[i4].disableWrap(false);
                    menuItemArr3[i4].setWidth(GameScreen.searchResults.visibleWidth());
                    menuItemArr3[i4].setDataText(str2);
                }
                GameScreen.searchResults.selectedLocked = true;
                GameScreen.searchResults.setShowTitle(true);
                GameScreen.searchResults.setItemsCount(menuItemArr3, menuItemArr3.length);
                String str3 = ContactCache.searchResultsLabel;
                GameScreen.searchResults.setTitle(str3);
                GameScreen.searchResults.setOrigin(0, GameScreen.topBar.getHeight() + GameScreen.searchResults.headerHeight());
                GameScreen.searchResults.setSize(GameScreen.screenWidth, GameScreen.fullHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - GameScreen.searchResults.headerHeight() - GameScreen.bottomBar.getHeight());
                GameScreen.actionBar.setOptions(1, true, "");
                GameScreen.actionBar.setWidth(GameScreen.listWidth);
                GameScreen.actionBar.setAnchor(0, GameScreen.fullHeight - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
                GameScreen.loadedCount = 0;
                GameScreen.endLoading();
                return;
            }
            if (TextAndMediaUtil.lCounter == MODE_LOCKED) {
                GameScreen.searchResults.scrollMode = true;
                GameScreen.searchResults.markChanged(true);
                GameScreen.searchResults.hasLabel = true;
            }
            GameScreen.autoMode = true;
            String str4 = "";
            MenuItem[] menuItemArr4 = new MenuItem[size];
            for (int i5 = 0; i5 < menuItemArr4.length; i5++) {
                TextAndMediaUtil.splitPipeFields15((String) DataStore.searchResults.elementAt(i5), GameScreen.fieldParts);
                menuItemArr4[i5] = new MenuItem();
                menuItemArr4[i5].visible = true;
                menuItemArr4[i5].flagR = true;
                menuItemArr4[i5].selected = true;
                menuItemArr4[i5].flagC = true;
                menuItemArr4[i5].setItemKind(7);
                menuItemArr4[i5].itemType = 1;
                menuItemArr4[i5].setSubtitle(GameScreen.fieldParts[1]);
                // Rows start as type 1. A true result from isFriend makes them type 2, and the
                // current user's own row overrides both with type 24, since that check runs last.
                if (TextAndMediaUtil.isFriend(GameScreen.fieldParts[1], menuItemArr4[i5])) {
                    menuItemArr4[i5].itemType = 2;
                }
                if (GameScreen.getUserId().equals(GameScreen.fieldParts[1])) {
                    menuItemArr4[i5].itemType = 24;
                }
                menuItemArr4[i5].setCaption("1");
                menuItemArr4[i5].setFillBackground(true);
                menuItemArr4[i5].disableWrap(false);
                menuItemArr4[i5].setWidth(GameScreen.searchResults.visibleWidth());
                // Search records use a different field layout from history records: id in field 1,
                // name in 2, gender in 3 and the normalized value in 4.
                TextAndMediaUtil.formatAgeInArray(GameScreen.fieldParts, 4);
                boolean z2 = true;
                if (GameScreen.fieldParts[3].equals("m")) {
                    menuItemArr4[i5].extraText = String.valueOf(StringTable.getString(64)) + GameScreen.fieldParts[4] + StringTable.getString(29);
                } else if (GameScreen.fieldParts[3].equals("f")) {
                    z2 = false;
                    menuItemArr4[i5].extraText = String.valueOf(StringTable.getString(65)) + GameScreen.fieldParts[4] + StringTable.getString(29);
                } else {
                    z2 = false;
                    menuItemArr4[i5].extraText = GameScreen.fieldParts[4];
                }
                // A cached avatar wins. Otherwise only gender "m" gets the male icon, and
                // everything else, including "f", gets the default icon.
                Image image = (Image) DataStore.photoCache.get(GameScreen.fieldParts[1]);
                if (image != null) {
                    menuItemArr4[i5].setIcon(image);
                } else if (z2) {
                    menuItemArr4[i5].setIcon(GameScreen.maleIcon);
                } else {
                    menuItemArr4[i5].setIcon(GameScreen.defaultIcon);
                }
                menuItemArr4[i5].setWrapImage(true);
                menuItemArr4[i5].setRawText(GameScreen.fieldParts[2]);
                // The first result's name labels the soft key bar.
                if (i5 == 0) {
                    str4 = GameScreen.fieldParts[2];
                }
                if (GameScreen.fieldParts[9].length() > 0) {
                    menuItemArr4[i5].setSecondaryText(GameScreen.fieldParts[9]);
                }
                menuItemArr4[i5].setDataText(GameScreen.fieldParts[7]);
            }
            GameScreen.searchResults.setShowTitle(true);
            GameScreen.searchResults.setItemsCount(menuItemArr4, menuItemArr4.length);
            String str5 = ContactCache.searchResultsLabel;
            GameScreen.searchResults.setTitle(str5);
            GameScreen.searchResults.setOrigin(0, GameScreen.topBar.getHeight() + GameScreen.searchResults.headerHeight());
            GameScreen.searchResults.setSize(GameScreen.screenWidth, GameScreen.fullHeight - GameScreen.actionBar.getHeight3() - GameScreen.topBar.getHeight() - GameScreen.searchResults.headerHeight() - GameScreen.bottomBar.getHeight());
            GameScreen.actionBar.targetName = str4;
            GameScreen.actionBar.setOptions(1, true, "");
            GameScreen.actionBar.setWidth(GameScreen.listWidth);
            GameScreen.actionBar.setAnchor(0, GameScreen.fullHeight - GameScreen.actionBar.getHeight3() - GameScreen.bottomBar.getHeight());
            GameScreen.loadedCount += size;
            GameScreen.pageOffset = 0;
            GameScreen.pageCursor = 0;
            // The flag is set when fewer than 10 results arrived and cleared otherwise.
            if (size < 10) {
                TextAndMediaUtil.apFlag = true;
            } else {
                TextAndMediaUtil.apFlag = false;
            }
            GameScreen.endLoading();
        }
    }

    /**
     * This writes the current text back into the input box and reapplies its position and size
     * from GameScreen.
     */
    public static void refreshInputBox() {
        Dialog box = GameScreen.inputField;
        String text = box.getText();
        box.setText(text);
        box.setPosition(GameScreen.inputX, GameScreen.inputY);
        box.setSize(GameScreen.inputWidth, GameScreen.inputHeight);
    }
}
