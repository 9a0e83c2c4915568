import java.util.Vector;

public final class DateFormatter {
    public static int offlineMode = 0;
    private static StringBuffer dateKey = new StringBuffer(40);
    private static StringBuffer textBuffer = new StringBuffer();
    private static int defaultSpacing = 2;
    public static int gapX = 12;
    public static int gapY = 12;
    public static int maxWidth = 500;
    public static int maxHeight = 500;
    private static int defaultHeight = 148;
    public static boolean isLoading = false;

    public static Dialog currentScreen = null;
    private static int pendingIndex = -1;

    private static String pendingKey = "";
    private static int lastIndex = -1;

    private static String fieldPrefix = "";
    private static String groupName = "";
    private static String pendingSubtitle = "";
    private static String footerText = "";
    private static String actionLabel = "";

    private static String actionUrl = "";
    private static String extraText = "";

    private static int actionCode = -1;

    private static boolean hasPending = false;

    private static String pendingText = "";
    private static String headerText = "";
    private static String currentUrl = "";
    private static String miscText = "";
    private static String subtitleText = "";
    private static String hintText = "";
    private static String detailText = "";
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
     * "Mar 05 2024". A match with GameScreen.pendingText gives string 197 + "14:30". Otherwise the
     * result is "05.03" + string 199 + "14:30". Input too short for these offsets returns " ". A
     * failed parse in the month check returns "nfe".
     */
    public static String formatPostDate(String rawDate) {
    	Object monthKey = null;
        try {
        	int timezoneIndex = rawDate.lastIndexOf(' ');
        	dateKey.setLength(0);
			// The timezone slice keeps its leading space, so the key reads "Mar 05 2024" and can
			// be compared with GameScreen.pendingText as a whole.
			dateKey.append(rawDate.substring(4, 10) + rawDate.substring(timezoneIndex));
			if (GameScreen.pendingText.equals(dateKey.toString())) {
				String ret = StringTable.getString(197) + rawDate.substring(11, 16);
				return ret;
			}
			dateKey.setLength(0);
			dateKey.append(rawDate.substring(4, 7) + rawDate.substring(timezoneIndex));
			if (GameScreen.shortDateText.equals(dateKey.toString())) {
				// only validated here; a malformed number ends up as "nfe"
				Integer.parseInt(rawDate.substring(8, 10));
				Integer.parseInt(GameScreen.hintText);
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
     * GameScreen.textFour is set and differs from the year. With textFour "2024", "Tue Mar 05
     * 14:30:00 GMT 2023" gives "05.03.2023" + string 199 + "14:30". A null textFour never adds the
     * year.
     */
    public static String formatPostDateWithZone(String rawDate) {
    	Object monthKey = null;
        try {
        	int timezoneIndex = rawDate.lastIndexOf(' ');
        	dateKey.setLength(0);
			dateKey.append(rawDate.substring(4, 10) + rawDate.substring(timezoneIndex));
			if (GameScreen.pendingText.equals(dateKey.toString())) {
				String ret = StringTable.getString(197) + rawDate.substring(11, 16);
				return ret;
			}
			dateKey.setLength(0);
			dateKey.append(rawDate.substring(4, 7) + rawDate.substring(timezoneIndex));
			if (GameScreen.shortDateText.equals(dateKey.toString())) {
				// only validated here; a malformed number ends up as "nfe"
				Integer.parseInt(rawDate.substring(8, 10));
				Integer.parseInt(GameScreen.hintText);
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
        	if (GameScreen.textFour != null && GameScreen.textFour.equals(y) == false) {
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
			if (GameScreen.pendingText.equals(dateKey.toString())) {
				String ret = StringTable.getString(197) + rawDate.substring(11, 16);
				return ret;
			}
				
			dateKey.setLength(0);
			dateKey.append(rawDate.substring(4, 7) + rawDate.substring(timezoneIndex));
			if (GameScreen.shortDateText.equals(dateKey.toString())) {
				// only validated here; a malformed number ends up as "nfe"
				Integer.parseInt(rawDate.substring(8, 10));
				Integer.parseInt(GameScreen.hintText);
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
        	boolean sameDay = GameScreen.pendingText.equals(DateFormatter.dateKey.toString());
			if (sameDay == false) {
				DateFormatter.dateKey.setLength(0);
				DateFormatter.dateKey.append(strDate.substring(4, 7) + strDate.substring(timezoneIndex));
				if (GameScreen.shortDateText.equals(DateFormatter.dateKey.toString())) {
					// only validated here
					Integer.parseInt(strDate.substring(8, 10));
					Integer.parseInt(GameScreen.hintText);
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
        	if (GameScreen.textFour != null && GameScreen.textFour.equals(y) == false) {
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
     * GameScreen.categoryText is cleared on every call. It is set again only when startPageIndex
     * is 5 or 2. There the category goes into categoryText instead of the returned text. An empty
     * count returns string 249.
     */
    public static String formatPluralCount(String count, String category) {
        String forum = "";
        GameScreen.categoryText = null;
        if (count.length() > 0) {
            if (TextAndMediaUtil.startPageIndex != 5
                    && TextAndMediaUtil.startPageIndex != 2) {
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
        if (GameScreen.playerName2.equals(("1"))) {
            GameScreen.restartGame();
            return;
        }
        if (GameScreen.cooldownEnd < 0) return;
        int remainingTime = GameScreen.nowMillis - GameScreen.cooldownEnd;
        if (remainingTime >= 0) {
            SmsSenderForm.setMode(2);
            Object str = null;
            queueSmsWithId(null, -1);
        } else {
            SmsSenderForm.setMode(0);
            showMessageScreen("\n" + "\n" + " " + ContactCache.notEnoughCoinsText
                    + ContactCache.buyPrefix + GameScreen.ownerName + " " + "~\ufffc"
                    + StringTable.getString(180) + GameScreen.ownerScore + StringTable.getString(181) + ContactCache.sendSmsSuffix + GameScreen.cachedName
                    + StringTable.getString(195) + GameScreen.smsRecipient + " " + "~\ufffc" + StringTable.getString(254) + " \n\n", 8, true);
        	// Runs after the message is queued and before the restart, so the restart sees the
        	// reset layers and screen 31.
        	resetUiState();
            GameScreen.restartGame();
        }
    }

    /**
     * When soundEnabled is false, access is blocked. The reader thread is told to stop and the
     * block is stored with key "72|" + user id before returning. The cooldown check below is then
     * skipped.
     */
    public static void checkBoardAccess() {
        if (!TextAndMediaUtil.soundEnabled) {
            String txt = ScreenActions.wrapMessage("Access to the Board is blocked for ... minutes");
            DateFormatter.showPlainMessage(txt, 17);
            GameScreen.restartGame();
            MessageReaderThread.stopRequested = true;
            DataStore.store(("72|") + GameScreen.getUserId());
            return;
        }
        if (GameScreen.boardCooldownEnd < 0) return;
        int remainingTime = GameScreen.nowMillis - GameScreen.boardCooldownEnd;
        if (remainingTime >= 0) {
            SmsSenderForm.setMode(1);
            Object str = null;
            queueBoardPostWithId((String) null, -1);
        } else {
            SmsSenderForm.setMode(0);
            showMessageScreen("\n" + "\n" + " " + ContactCache.notEnoughCoinsText
                    + ContactCache.buyPrefix + GameScreen.boardOwnerName + " " + "~\ufffc"
                    + StringTable.getString(180) + GameScreen.boardOwnerScore + StringTable.getString(181) + ContactCache.postToBoardSuffix + StringTable.getString(28) + GameScreen.boardId
                    + " " + "~\ufffc" + StringTable.getString(254) + " \n\n", 7, true);
        	resetUiState();
            GameScreen.restartGame();
        }
    }

    /**
     * cursorX must take the old currentScreen2 before it is overwritten with 31. Swapping these
     * two lines would lose the previous screen.
     */
    public static void resetUiState() {
        GameScreen.backdropLayer.reset();
        GameScreen.backdropLayer.enabled = true;
        GameScreen.ambientPanel.clear();
        GameScreen.ambientPanel.enabled = true;
        GameScreen.cursorX = GameScreen.currentScreen2;
        GameScreen.currentScreen2 = 31;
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
    	String boardTitle = TextAndMediaUtil.getIconForSuffix(GameScreen.boardId);
        SmsSenderForm enterPost = new SmsSenderForm(GameScreen.appStart);
        enterPost.pendingStatusText = "Posting message to Board";
        enterPost.enableExtraCommands(true);
        enterPost.resultMode = 1;
        enterPost.fieldLabel = StringTable.getString(255) + GameScreen.boardId + " " + boardTitle + StringTable.getString(29);
        
        String pref = "";
        if (DateFormatter.defaultSpacing == 1) {
        	pref = GameScreen.postPrefix + "2" + GameScreen.getUserId() + " ";
        } else if (DateFormatter.defaultSpacing == 2) {
            enterPost.setUseTimestamp(true);
            pref = GameScreen.postPrefix + "6" + GameScreen.getUserId() + " ";
        }
        enterPost.setMessagePrefix(pref);
        // Board posts allow 140 characters. SMS allow 110, because the SMS prefix also carries
        // playerName2.
        enterPost.fieldMaxSize = 140;
        enterPost.fieldConstraints = 0;
    	enterPost.setRecipient(GameScreen.photoCost);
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
     * notice are copied from playerName2.
     */
    public static void queueSmsWithId(String posttxt, int iabId) {
       	GameScreen.messageMode = 2;
    	String boardTitle = TextAndMediaUtil.getIconForSuffix(GameScreen.smsRecipient);
        SmsSenderForm enterPost = new SmsSenderForm(GameScreen.appStart);
        enterPost.pendingStatusText = "Sending SMS";
        enterPost.resultMode = 1;
        enterPost.fieldLabel = StringTable.getString(256) + GameScreen.smsRecipient + " " + boardTitle + StringTable.getString(29);
        
        String pref = GameScreen.smsPrefix + "3" + GameScreen.getUserId() + " " + GameScreen.playerName2 + " ";
        enterPost.senderName = GameScreen.playerName2;
        enterPost.notifyFriends = true;
        enterPost.setMessagePrefix(pref);
        enterPost.fieldMaxSize = 110;
        enterPost.fieldConstraints = 0;
    	enterPost.setRecipient(GameScreen.chatCost);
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
        if (GameScreen.giftCooldownEnd < 0) return;
        int remainingTime = GameScreen.nowMillis - GameScreen.giftCooldownEnd;
        if (remainingTime >= 0) {
            SmsSenderForm.setMode(3);
            Object str = null;
            sendGiftWithId(null, -1);
        } else {
            SmsSenderForm.setMode(0);
            showMessageScreen("\n" + "\n" + " " + ContactCache.notEnoughCoinsText
                    + ContactCache.buyPrefix + GameScreen.giftOwnerName + " " + "~\ufffc"
                    + StringTable.getString(180) + GameScreen.giftOwnerScore + StringTable.getString(181) + ContactCache.sendGiftSuffix + GameScreen.cachedName
                    + StringTable.getString(195) + GameScreen.giftRecipient + " " + "~\ufffc" + StringTable.getString(254) + " \n\n", 9, true);
        	resetUiState();
            GameScreen.restartGame();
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
        enterPost.setMessagePrefix(GameScreen.giftPrefix + "1" + GameScreen.getUserId() + " " + GameScreen.playerName2 + " " + GameScreen.giftName + " ");
        enterPost.fieldMaxSize = 140;
        enterPost.fieldConstraints = 0;
    	enterPost.setRecipient(GameScreen.profileCost);
        if (iabId < 0) {
        	enterPost.setMessageText(posttxt);
        } else {
		    enterPost.insertText(posttxt, iabId);
        }
		enterPost.show();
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

}
