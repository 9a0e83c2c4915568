/*
 * Holds the static UI texts plus a cache of contact records built from a '~'-separated list.
 * loadRecords splits the list into records and drops it when its leading timestamp is a week old
 * or unreadable; in that case it starts a guest login or shows an error. Otherwise it calls
 * storeRecords, which splits each record into pipe fields and fills four parallel arrays that the
 * index getters read. buildSortedLists then copies two of those arrays into sortedNames and
 * sortedKeys behind a reserved first slot and clears the caches, so it has to run after
 * storeRecords. The country helpers match codes against fixed lists, and setCountryCode sets a
 * flag.
 */
import java.util.Vector;

public final class ContactCache
{
	/**
	 * These fields are public and not final, so any class can reassign them; the newlines inside
	 * them are part of the text.
	 */
	public static String loadingText = "\n\n\n Loading \n\n";
	public static String nearbyNowLabel = "Nearby now";
	public static String wereNearbyLabel = "Were nearby";
	public static String registeringText = "\n\n\n Registering \n\n";
	public static String savingText = "\n\n\n Saving \n\n";
	public static String friendRequestText = "\n\n\n Sending friendship request \n\n";
	public static String deleteFriendPrefix = "\n\n\n Delete ";
	public static String deleteFriendSuffix = " from friends? \n\n";
	public static String sendingSmsText = "\n\n\n Sending sms \n\n";
	public static String addBlacklistPrefix = "\n\n\n Adding ";
	public static String addBlacklistSuffix = " to blacklist. \n\n";
	public static String loadingCategoriesText = "\n\n\n Loading \n categories list \n\n";
	public static String loadingOnlyText = "\n\n\n Loading \n\n";
	public static String noDataText = "\n\n\n No data. \n\n";
	public static String friendshipSendingPrefix = "\n\n\n Sending friendship ";
	public static String friendshipConfirmSuffix = "confirmation! \n\n";
	public static String smsSentText = "SMS sent.";
	public static String checkConnectionText = "\n\n Check your internet \n connection settings. \n\n";
	public static String sendingDeclineText = "\n\n\n Sending decline \n\n";
	public static String deletingPrefix = "\n\n\n Deleting ";
	public static String deletingFriendSuffix = " from friends \n\n";
	public static String requestingText = "\n\n\n Requesting \n\n";
	public static String addUserPrefix = "\n\n Add user to ";
	public static String friendsQuestionSuffix = " friends? \n\n";
	public static String friendsBirthdaysLabel = "Friends birhdays";
	public static String youRockText = "you rock!";
	public static String youSuckText = "you suck!";
	public static String todayLabel = "Today!!! *h*";
	public static String changePhotoPrefix = "\n\n Change photo ";
	public static String changePhotoSuffix = "? \n\n";
	public static String aboutLabel = "About";
	public static String interestsLabel = "Interests";
	public static String icqUinPrefix = "Icq uin ";
	public static String facebookIdPrefix = "facebook id ";
	public static String tagsHintPrefix = "(use tags like:  ";
	public static String tagsHintSuffix = "sport, travel )";
	public static String searchOnlineLabel = "Search people online";
	public static String searchByInterestsLabel = "Search people by interets";
	public static String searchByNicknameLabel = "Search by nickname";
	public static String searchByContactsLabel = "Search by contacts";
	public static String findLabel = "find";
	public static String countryLabel = "Country";
	public static String enterInterestsLabel = "Enter interests";
	public static String interestsExampleFull = "E.g: \"music rap fishing\"";
	public static String interestsExamplePrefix = "E.g.: \"music";
	public static String interestsExampleSuffix = "rap fishing\"";
	public static String enterNicknameLabel = "Enter nickname";
	public static String nicknamePartLabel = "or part of it:";
	public static String femaleLabel = "Female";
	public static String maleLabel = "Male";
	public static String anyLabel = "Any";
	public static String genderLabel = "Gender";
	public static String anyOptionLabel = "Any";
	public static String onlineLabel = "online";
	public static String ageLabel = "Age";
	public static String nickLabel = "Nick";
	public static String lookingForLabel = "I'm looking for:";
	public static String iKnowLabel = "I know:";
	public static String mobileLabel = "Mobile";
	public static String moreLabel = "more";
	public static String allGiftsLabel = "All gifts";
	public static String myGiftsLabel = "My gifts";
	public static String myPrefix = "My ";
	public static String changeLabel = "Change";
	public static String searchResultsLabel = "Search results:";
	public static String encountersWithPrefix = "encounters with ";
	public static String inviteToMocoPrefix = "invite to moco ";
	public static String giveGiftPrefix = "give a gift to ";
	public static String sendSmsPrefix = "send an sms to ";
	public static String sendMsgPrefix = "send a msg to ";
	public static String profileOfPrefix = "profile of ";
	public static String chatHistoryPrefix = "chat history ";
	public static String notEnoughCrocosText = "Not enough crocos! \n ";
	public static String buyPrefix = "Buy  ";
	public static String postToBoardSuffix = " and post \n message to Board ";
	public static String sendSmsSuffix = " and send SMS to ";
	public static String sendGiftSuffix = " and send gift to ";
	public static String voteSuffix = " and vote ";
	public static String forLabel = "for";
	public static String againstLabel = "against";
	public static String encountersSuffix = " and get 35 encounters \n ";
	public static String boardMsgCostPrefix = "Board (msg cost ";
	public static String unsupportedBuildText = "\n\n This build of Crocomoco app is not suitable for your handy, download good one? \n\n";
	public static String crocoName = "croco";
	public static String crocoUnitName = "croco";
	public static String crocosPlural = "crocos";
	public static String voteCountedText = "\n\n Your vote is counted \n\n";
	public static String encountersAddedText = "\n\n 35 encounters were added \n\n";
	public static String giftSentText = "\n\n Gift sent \n\n";
	public static String smsSentNotice = "\n\n SMS sent \n\n";
	public static String complainPhotoPrefix = "complain on photo ";
	public static String loggingInText = "\n\n\n Logging in \n\n";
	public static String completeProfileText = "\n\n Please complete your profile \n\n";
	public static String emptyText = "";
	public static String aboutIntroText = " Crocomoco - is a mobile application about the people and for the people. With its help, you can find out, who is next to you, make new friends, ";
	public static String aboutIntroTail = " always be in touch  with your friends  and know what they are doing. \n  ";
	public static String contactLongText = " Is there are any questions or suggestions? Don't hesitate to contact us! Looking forward to your suggestions, comments and tips to make Crocomoco more interesting, more convenient and useful! You can also text to Mr.Croco user, who is your friend since the beggining :)";
	public static String contactShortText = " Is there are any questions or suggestions? Contact us! You can also write to  Mr.Croco user, who is your friend since the beggining :)";
	/**
	 * Raw record strings in load order. loadRecords clears and refills it, addRecord appends to
	 * it, and storeRecords builds the four cached arrays from it.
	 */
	private static Vector contactRecords = new Vector();
	/**
	 * These three arrays and cachedIds hold pipe fields 4, 2, 3 and 1 of the same record at the
	 * same index; isValidIndex trusts them only while all four exist and share one length.
	 */
	private static String[] cachedExtras = null;
	private static String[] cachedDescriptions = null;
	private static String[] cachedCounts = null;
	public static String[] cachedIds = null;
	/**
	 * sortedNames and sortedKeys are one slot longer than the caches they came from: slot 0 holds
	 * an empty name and a key taken from StringTable.
	 */
	public static String[] sortedNames = null;
	public static String[] sortedKeys = null;
	private static String[] countryCodes;
	/**
	 * Starts true, so isSupportedCountry reports true until setCountryCode is first called.
	 */
	private static boolean supportedCountry = true;
	private static String[] russianCountryCodes;

	static
	{
		// Indices 0-15 hold two-letter codes and 16-31 the matching three-letter forms in the same
		// order, so either form of a listed country is accepted.
		String[] codes = new String[32];
		codes[0] = "RU"; codes[1] = "UA"; codes[2] = "BY"; codes[3] = "KZ";
		codes[4] = "KG"; codes[5] = "TJ"; codes[6] = "AZ"; codes[7] = "AM";
		codes[8] = "GE"; codes[9] = "LT"; codes[10] = "LV"; codes[11] = "ES";
		codes[12] = "MD"; codes[13] = "DE"; codes[14] = "GB"; codes[15] = "IL";
		codes[16] = "RUS"; codes[17] = "UKR"; codes[18] = "BLR"; codes[19] = "KAZ";
		codes[20] = "KGZ"; codes[21] = "TJK"; codes[22] = "AZE"; codes[23] = "ARM";
		codes[24] = "GEO"; codes[25] = "LTU"; codes[26] = "LVA"; codes[27] = "ESP";
		codes[28] = "MDA"; codes[29] = "DEU"; codes[30] = "GBR"; codes[31] = "ISR";
		countryCodes = codes;

		String[] ruCodes = new String[2];
		ruCodes[0] = "RU"; ruCodes[1] = "RUS";
		russianCountryCodes = ruCodes;
	}

	public static void buildSortedLists()
	{
		// Both caches are needed; returning early leaves any earlier sorted lists in place.
		if(cachedIds == null)
			return;
		if(cachedExtras == null)
			return;

		// Example: three cached records give arrays of length 4, with the records in slots 1-3 and
		// slot 0 reserved.
		int count = cachedExtras.length;
		int size = count + 1;
		sortedNames = new String[size];
		sortedKeys = new String[size];
		sortedNames[0] = "";
		sortedKeys[0] = StringTable.getString(486);

		for(int index = 0; index < count; ++index)
		{
			sortedNames[index + 1] = cachedExtras[index];
			sortedKeys[index + 1] = cachedIds[index];
		}

		// With the caches cleared, the getters return their null, -1 or "" results until
		// storeRecords runs again, and a second call here returns early.
		cachedDescriptions = null;
		cachedIds = null;
		cachedCounts = null;
		cachedExtras = null;
	}

	public static void loadRecords(String data)
	{
		if(contactRecords == null)
			return;
		boolean expired = false;

		// A null input counts as expired: nothing is parsed and the login path below runs.
		if(data == null)
		{
			expired = true;
		}
		else
		{
			// Trace for "123~a~~b": "123" is split off at index 3, then "a"; the separator found
			// at the start position adds "", and "b" is taken when no separator is left. A
			// trailing '~' adds nothing.
			contactRecords.removeAllElements();
			String separator = "~";
			String text = data;
			int start = 0;
			int length = text.length();
			int count = 0;

			while(true)
			{
				int separatorIndex = text.indexOf(separator, start);

				if(start != separatorIndex)
				{
					String record;

					if(separatorIndex == -1)
					{
						if(start < length)
						{
							record = text.substring(start, length);
							contactRecords.addElement(record);
						}
						break;
					}

					if(start > separatorIndex)
						break;

					record = text.substring(start, separatorIndex);
					contactRecords.addElement(record);
				}
				else
				{
					contactRecords.addElement("");
				}

				start = separatorIndex + 1;

				// At most 2001 fields are read, the timestamp among them, so very long input keeps
				// at most 2000 records.
				if(++count > 2000)
					break;
			}

			// The first field is the save time; a list older than one week is discarded.
			try
			{
				// An empty list or a non-numeric first field throws here, and the catch marks the
				// list expired. The timestamp is removed before storeRecords so it is not parsed
				// as a record.
				String savedTime = (String)contactRecords.elementAt(0);
				long savedMillis = Long.parseLong(savedTime);
				contactRecords.removeElementAt(0);
				long now = System.currentTimeMillis();
				long age = now - savedMillis;

				// 604800000 ms is 7 × 24 × 3600 × 1000. A timestamp later than now gives a
				// negative age and is kept.
				if(age >= 604800000L)
					expired = true;
			}
			catch(Exception e)
			{
				expired = true;
			}
		}

		if(expired)
		{
			// Stale records are dropped before the connection attempt. A result of 0 sets guest
			// login data and queues a login; any other result or exception shows an error text
			// instead.
			contactRecords.removeAllElements();

			try
			{
				int result = GameScreen.connectToServer(false);

				if(result == 0)
				{
					GameScreen.setLoginId("idid");
					DataStore.guestSession = true;
					DataStore.setLoginPassword("g1c2n3m4s5");
					DataStore.queueLogin(true);
				}
				else
				{
					GameScreen.dialogCode = 0;
					GameScreen.hasOverlay = true;
					String message = StringTable.getString(487);
					ScreenBuilder.showTextBox(message);
				}
			}
			catch(SecurityException e)
			{
				// A SecurityException shows its own text; every other failure shows the same text
				// as a non-zero result.
				GameScreen.dialogCode = 0;
				GameScreen.hasOverlay = true;
				String message = StringTable.getString(475);
				ScreenBuilder.showTextBox(message);
			}
			catch(Exception e)
			{
				GameScreen.dialogCode = 0;
				GameScreen.hasOverlay = true;
				String message = StringTable.getString(487);
				ScreenBuilder.showTextBox(message);
			}
		}
		else
		{
			// The data came from storage, so the caches are rebuilt without being written back.
			storeRecords(false);
		}
	}

	public static void addRecord(String record)
	{
		if(contactRecords == null)
			return;
		// Only appends; the cached arrays do not change until storeRecords runs.
		contactRecords.addElement(record);
	}

	/**
	 * Splits every record into pipe fields 1 to 4 and fills the four parallel cache arrays. It
	 * then applies an action for the first id and redraws the screen. With save true, it
	 * also writes the timestamp followed by every record, each ending in '~', under "_cnlist".
	 * That is the same format loadRecords reads back.
	 */
	public static void storeRecords(boolean save)
	{
		if(contactRecords == null)
			return;

		try
		{
			int size = contactRecords.size();
			cachedIds = new String[size];
			cachedDescriptions = new String[size];
			cachedCounts = new String[size];
			cachedExtras = new String[size];
			// One 15-slot buffer is reused for every record; only slots 1-4 are read, so field 0
			// and anything past field 4 are ignored.
			String[] fields = new String[15];
			StringBuffer buffer = null;
			int index;

			if(save)
				buffer = new StringBuffer();
			else
				buffer = null;

			// The save time is the moment of this call, so loadRecords later measures the week
			// from the last save.
			long now = System.currentTimeMillis();
			String timestamp = String.valueOf(now);

			if(buffer != null)
				buffer.append(timestamp);

			if(buffer != null)
				buffer.append("~");

			for(index = 0; index < size; ++index)
			{
				String record = (String)contactRecords.elementAt(index);

				if(buffer != null)
					buffer.append(record);

				if(buffer != null)
					buffer.append("~");

				TextAndMediaUtil.splitPipeFields15(record, fields);
				cachedIds[index] = fields[1];
				cachedDescriptions[index] = fields[2];
				cachedCounts[index] = fields[3];
				cachedExtras[index] = fields[4];
			}

			// With no records, cachedIds[0] throws. The catch below then nulls all caches, so an
			// empty list leaves nothing cached and skips the redraw and the save.
			String firstId = cachedIds[0];
			DateFormatter.pickCountryIfNone(firstId, 0);
			GameScreen.requestRepaint();

			if(buffer != null)
			{
				String content = buffer.toString();
				// The write comes last, so an exception earlier in the try also skips saving.
				ImageCache.store("_cnlist", content);
			}
		}
		catch(Exception e)
		{
			// All four arrays are nulled together so isValidIndex never sees a half-built set.
			cachedIds = null;
			cachedDescriptions = null;
			cachedCounts = null;
			cachedExtras = null;
		}
	}

	/**
	 * Returns true only when all four arrays exist, share one length and contain the index, so a
	 * getter never reads past any of them.
	 */
	public static boolean isValidIndex(int index)
	{
		if(cachedIds == null)
			return false;
		if(cachedDescriptions == null)
			return false;
		if(cachedCounts == null)
			return false;
		if(cachedExtras == null)
			return false;
		if(cachedIds.length != cachedDescriptions.length)
			return false;
		if(cachedIds.length != cachedCounts.length)
			return false;
		if(cachedIds.length != cachedExtras.length)
			return false;
		if(index >= 0 && index < cachedIds.length)
			return true;
		else
			return false;
	}

	/**
	 * The getters report a bad index differently: null here, -1 from getCount and "" from
	 * getExtra.
	 */
	public static String getDescription(int index)
	{
		if(!isValidIndex(index))
			return null;
		return cachedDescriptions[index];
	}

	/**
	 * Retrieves a count value from cached contact data by index.
	 *
	 * @param index Index into the cached count array
	 * @return The count value parsed as int, or -1 if not found/invalid
	 */
	public static int getCount(int index)
	{
		if(!isValidIndex(index))
			return -1;

		int count;

		try
		{
			String value = cachedCounts[index];
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so both give -1, the same value a stored "-1" gives.
			count = Integer.parseInt(value);
		}
		catch(NumberFormatException e)
		{
			count = -1;
		}

		return count;
	}

	public static String getExtra(int index)
	{
		if(!isValidIndex(index))
			return "";
		return cachedExtras[index];
	}

	/**
	 * Swaps the entry whose key matches into slot 1; it does not shift the others. Example: keys
	 * [k0, a, b, c] with key c become [k0, c, b, a]. A match in slot 0 is swapped too, and a
	 * missing key changes nothing.
	 */
	public static void moveToFront(String key, int position)
	{
		if(key == null)
			return;
		if(key.length() == 0)
			return;
		if(sortedNames == null)
			return;
		if(sortedKeys == null)
			return;
		if(1 >= sortedNames.length)
			return;

		for(int index = 0; index < sortedNames.length; ++index)
		{
			if(sortedKeys[index].equals(key))
			{
				if(index == 1)
					return;

				String name = sortedNames[1];
				String otherKey = sortedKeys[1];
				sortedNames[1] = sortedNames[index];
				sortedKeys[1] = sortedKeys[index];
				sortedNames[index] = name;
				sortedKeys[index] = otherKey;
				return;
			}
		}
	}

	public static void setCountryCode(String code)
	{
		// The flag is cleared first, so null or an unlisted code leaves it false. Matching ignores
		// case, so "gbr" matches index 30.
		supportedCountry = false;

		if(code == null)
			return;
		code = code.toUpperCase();

		for(int index = 0; index < countryCodes.length; ++index)
		{
			if(countryCodes[index].equals(code))
			{
				supportedCountry = true;
				break;
			}
		}
	}

	public static boolean isSupportedCountry()
	{
		return supportedCountry;
	}

	/**
	 * Accepts "RU" or "RUS" in any case. It does not read or change supportedCountry.
	 */
	public static boolean isRussianCode(String code)
	{
		if(code == null)
			return false;
		code = code.toUpperCase();

		for(int index = 0; index < russianCountryCodes.length; ++index)
		{
			if(russianCountryCodes[index].equals(code))
				return true;
		}

		return false;
	}
}
