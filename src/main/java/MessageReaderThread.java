/*
 * Runs as a background reader that pulls the server stream byte by byte and splits it into
 * messages. A message is either a binary image frame, whose first byte is 61, 63 or 64, or a UTF-8
 * text line ended by two zero bytes. Image frames go into the DataStore, Canceller and ImageCache
 * image stores. Text lines are matched on their leading code and pipe fields, then passed to
 * DataStore, GameScreen, ScreenActions and ContactCache, or used to update the public static flags
 * here that other screens poll. The static helpers hold the shared search, log and board lists,
 * reformat one field with decodeField, and play sounds through the four GameScreen players.
 */
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

public final class MessageReaderThread extends Thread
{

	/**
	 * Ids (field 7) of "9|" and "10|" messages already stored, used to drop repeats. Once it holds
	 * more than 100 ids, the 30 oldest are removed, so it stays between 71 and 100 after a trim.
	 */
	private static Vector seenIds = new Vector();
	public static boolean readyFlag = false;
	// Set by ScreenActions.requestUserData after DataStore.requestProfile: the profile the user
	// waits for is sent before the other queued requests; the request writer clears it.
	public static boolean priorityRequest = false;
	/**
	 * Counts the generated test messages; its parity picks which of the two sample lines run sends
	 * next.
	 */
	private static int fakeCounter = 0;
	/**
	 * Holds a fixed key until the test loop in run replaces it with each entry taken from
	 * DataStore.scanner. That entry becomes the route key for the generated message.
	 */
	private String btAddressKey = "_bt_address";
	/**
	 * Set only when run ends on an IOException, which includes the EOFException thrown when the
	 * stream ends mid-message.
	 */
	public static boolean connectionLost = false;
	public static boolean syncPending = false;
	public static boolean awaitingReply = false;
	public static boolean replyReceived = false;
	public static boolean retryPending = false;
	public static boolean sendBusy = false;
	public static boolean joinWaiting = false;
	public static boolean refreshDone = false;
	public static boolean joinDone = false;
	/**
	 * Cleared or set by the "27|" replies; while true, a "29" message sends no handshake.
	 */
	public static boolean blockedMode = false;
	public static boolean hideMode = false;
	public static boolean secondaryMode = false;
	/**
	 * Raised after an ack, a "27|" session or board update; this class only sets it, so a consumer
	 * must clear it.
	 */
	public static boolean needsRefresh = false;
	public static boolean skipFlag = false;
	public static boolean pauseFlag = false;
	public static boolean quietMode = false;
	public static boolean resumeFlag = false;
	public static boolean stopFlag = false;
	public static boolean boardActive = true;
	public static int errorCount = 0;
	public static boolean searchEmpty = false;
	public static boolean searchWaiting = false;
	public static boolean searchRunning = false;
	public static boolean searchStopped = false;
	/**
	 * Cleared by startSearch and set again by either "23|" end marker, whether or not a search was
	 * running.
	 */
	public static boolean readyToSend = true;
	public static boolean pendingUpdate = false;
	/**
	 * startSearch sets this to 0 and finishSearch sets it to 5; it is not read here.
	 */
	public static int retryCount = 0;
	/**
	 * These four board flags are written only by the "26|" replies and by the "56|" success notice
	 * (which sets boardOpen).
	 */
	public static boolean boardOpen = false;
	public static boolean boardClosed = false;
	public static boolean boardLocked = false;
	public static boolean boardHidden = false;
	public static boolean gameActive = false;
	public static boolean gameReady = false;
	public static boolean infoShown = false;
	public static boolean infoPending = false;
	public static int lastStatus = 0;
	public static boolean topicOpen;
	public static boolean topicClosed;
	/**
	 * True from startSearch until flushResults or finishSearch; only while it is set are "23|"
	 * lines kept in searchResults.
	 */
	private static boolean searchActive;
	/**
	 * Accepted "23|" lines gathered during a search; they are handed to DataStore only when the
	 * end marker arrives.
	 */
	private static Vector searchResults;
	/**
	 * Starts true and is cleared by flushResults when a search ends with no results; nothing here
	 * sets it back.
	 */
	public static boolean boardLoaded;
	/**
	 * Up to 10 pipe lines, newest first after recordMessage. publishLog replaces the whole Vector,
	 * so keep a fresh reference instead of caching an old one.
	 */
	public static Vector messageHistory;
	/**
	 * Rolling buffer of the last 10 "76|" lines. publishLog copies it but does not clear it.
	 */
	private static Vector logLines;
	/**
	 * Field 2 of each retained board line, rebuilt by refreshBoardList in the reverse of
	 * rawBoardLines order.
	 */
	private static Vector boardNames;
	/**
	 * Round-robin cursor into boardNames. It is not reset when the list is rebuilt; nextBoardName
	 * wraps it.
	 */
	private static int boardNameIndex;
	/**
	 * Snapshot of rawBoardLines in the same newest-first order, swapped in whole by
	 * refreshBoardList.
	 */
	public static Vector boardEntries;
	/**
	 * Raw "42|" lines, newest at index 0, capped at maxHistory; they persist across batches.
	 */
	private static Vector rawBoardLines;
	/**
	 * Field 4 of each "42|" line, kept index-aligned with rawBoardLines under the same cap.
	 */
	private static Vector boardLineIds;
	/**
	 * Cap for the two board-line lists; with 8, a ninth "42|" line drops the oldest one.
	 */
	public static int maxHistory;
	/**
	 * Only the first "31|" profile that carries the user's own id updates the avatar and
	 * relationship fields; after that this stays false.
	 */
	private static boolean firstProfile;
	/**
	 * Tells the "72|" handler to show a dialog with the access result; that handler clears it each
	 * time, so only one reply per request shows a dialog.
	 */
	public static boolean boardAccessPending;
	/**
	 * The first "27|||" message only sets this, and every later one plays sound type 3. The first
	 * session reply is therefore silent.
	 */
	private static boolean resetPending;
	/**
	 * Reused by every decodeField call. Its contents are overwritten on each call, and only the
	 * returned String survives.
	 */
	private static StringBuffer sharedBuffer;
	/**
	 * Per-type sound switches read by playMedia: 0 for new messages, 1 for the encounter player, 2
	 * for events, 3 for the board player.
	 */
	public static boolean soundEnabled0;
	public static boolean soundEnabled1;
	public static boolean soundEnabled2;
	public static boolean soundEnabled3;
	/**
	 * Serialises playMedia so that two callers never start players or vibrate at the same time.
	 */
	private static Object monitorLock;
	/**
	 * These three switches filter "23|", "24|" and "25|" lines by the type in field 1 ("1", "2" or
	 * "4"); other types always pass. allowTypeTwo also gates "22|" and allowTypeFour gates "28|".
	 */
	private static boolean allowTypeTwo;
	private static boolean allowTypeOne;
	private static boolean allowTypeFour;
	/**
	 * Gates the vibration that playMedia triggers; separate from
	 * TextAndMediaUtil.vibrationEnabled, which the "73|" message sets.
	 */
	private static boolean vibrationOn;

	/**
	 * Initial state: no search running, board list loaded, history cap 8, all sounds, filters and
	 * vibration on.
	 */
	static
	{
		new Vector(11, 10);
		topicOpen = false;
		topicClosed = false;
		searchActive = false;
		searchResults = new Vector(11, 10);
		boardLoaded = true;
		messageHistory = new Vector();
		logLines = new Vector();
		boardNames = new Vector();
		boardNameIndex = 0;
		boardEntries = new Vector();
		rawBoardLines = new Vector();
		boardLineIds = new Vector();
		maxHistory = 8;
		firstProfile = true;
		boardAccessPending = false;
		resetPending = false;
		sharedBuffer = new StringBuffer(200);
		soundEnabled0 = true;
		soundEnabled1 = true;
		soundEnabled2 = true;
		soundEnabled3 = true;
		monitorLock = new Object();
		allowTypeTwo = true;
		allowTypeOne = true;
		allowTypeFour = true;
		vibrationOn = true;
	}

	/**
	 * Resets search state so that the "23|" lines that follow are buffered instead of ignored, and
	 * rewinds DataStore.listOffset to the first page.
	 */
	public static void startSearch()
	{
		// Old results are dropped first so that a new search never flushes lines left over from an
		// earlier one.
		searchResults.removeAllElements();
		DataStore.listOffset = 0;
		searchRunning = true;
		searchEmpty = false;
		searchWaiting = false;
		searchStopped = false;
		readyToSend = false;
		retryCount = 0;
		searchActive = true;
	}

	/**
	 * Abandons a running search. searchActive is cleared, so any "23|" lines still arriving are
	 * ignored, and the buffered results are thrown away without reaching DataStore.
	 */
	public static void finishSearch()
	{
		searchActive = false;
		searchRunning = false;
		searchEmpty = false;
		searchWaiting = true;
		searchStopped = true;
		retryCount = 5;
		searchResults.removeAllElements();
	}

	/**
	 * Called when a "23|" end marker arrives during a search. It passes each buffered line to
	 * DataStore.storeResult in arrival order, ends the search and clears
	 * DataStore.requestInProgress.
	 */
	private static boolean flushResults()
	{
		int cnt, i;

		// The count is taken before the list is cleared because it also decides the return value:
		// with 3 lines the method stores 3 and returns true, and with 0 it returns false.
		cnt = searchResults.size();
		for (i = 0; i < cnt; i++)
		{
			DataStore.storeResult((String) searchResults.elementAt(i), true);
		}
		searchActive = false;
		searchResults.removeAllElements();
		DataStore.requestInProgress = false;
		if (cnt > 0)
		{
			return true;
		}
		// An empty search also marks the board as not loaded; the caller turns the false result
		// into searchEmpty = true.
		boardLoaded = false;
		return false;
	}

	public static void clearLog()
	{
		logLines.removeAllElements();
	}

	/**
	 * Keeps only the 10 most recent "76|" lines; adding an eleventh removes the one at index 0.
	 */
	private static void appendLog(String msg)
	{
		logLines.addElement(msg);
		while (logLines.size() > 10)
		{
			logLines.removeElementAt(0);
		}
	}

	/**
	 * Called on the "76|||" end marker. It copies the log into a new Vector and swaps it into
	 * messageHistory before the old list is emptied, so messageHistory refers to a complete list
	 * throughout the swap.
	 */
	private static void publishLog()
	{
		Vector newList;
		Vector oldList;
		int i, cnt;

		newList = new Vector();
		cnt = logLines.size();
		for (i = 0; i < cnt; i++)
		{
			newList.addElement(logLines.elementAt(i));
		}
		oldList = messageHistory;
		messageHistory = newList;
		// The old list is emptied after the swap, so any code still holding that object sees it
		// become empty.
		oldList.removeAllElements();
	}

	/**
	 * Builds a "75|" line from the user's own GameScreen details plus body, puts it at the top of
	 * messageHistory, then rebuilds and repaints the notes screen.
	 */
	public static void recordMessage(String body)
	{
		StringBuffer sb;
		String line;

		sb = new StringBuffer();
		// Layout is 75|phone|userId|nick|gender|age|body, so body is everything after the sixth
		// pipe even if it contains pipes itself.
		sb.append("75|");
		sb.append(GameScreen.phoneNumber);
		sb.append("|");
		sb.append(GameScreen.getUserId());
		sb.append("|");
		sb.append(GameScreen.nickName);
		sb.append("|");
		sb.append(GameScreen.gender);
		sb.append("|");
		sb.append(GameScreen.age);
		sb.append("|");
		sb.append(body);
		line = sb.toString();
		messageHistory.insertElementAt(line, 0);
		// Newest first with a limit of 10: when an eleventh line is inserted at 0, setSize drops
		// the line at index 10.
		if (messageHistory.size() > 10)
		{
			messageHistory.setSize(10);
		}
		DateFormatter.buildNoteScreen();
		GameScreen.requestRepaint();
	}

	/**
	 * Returns the board names one after another, wrapping to the start, with a fixed default title
	 * when there are no names or the chosen entry is null or empty.
	 */
	public static String nextBoardName()
	{
		int cnt;
		String name;

		cnt = boardNames.size();
		if (cnt <= 0)
		{
			return "Best for friends";
		}
		// The index survives list rebuilds, so it may point past a shorter new list; it wraps to 0
		// here. With 3 names and index 3, name 0 is returned and the index becomes 1.
		if (boardNameIndex >= cnt)
		{
			boardNameIndex = 0;
		}
		name = (String) boardNames.elementAt(boardNameIndex);
		boardNameIndex++;
		if (name == null)
		{
			name = "Best for friends";
		}
		if (name.length() == 0)
		{
			name = "Best for friends";
		}
		return name;
	}

	/**
	 * Called on the "42|||" end marker. It rebuilds boardNames and boardEntries from rawBoardLines
	 * and sets GameScreen.boardTitle from the last (oldest retained) line, with the same default
	 * title as a fallback.
	 */
	private static void refreshBoardList()
	{
		Vector newList;
		Vector oldList;

		String[] fields;
		String line;
		int cnt, last, i;

		newList = new Vector();
		cnt = rawBoardLines.size();
		last = cnt - 1;
		boardNames.removeAllElements();
		i = 0;
		while (i < cnt)
		{
			line = (String) rawBoardLines.elementAt(i);
			// A fresh 15-slot array is used for each line because the split writes into it and its
			// field 2 is stored directly in boardNames.
			fields = new String[15];
			TextAndMediaUtil.splitPipeFields15(line, fields);
			if (i == last)
			{
				GameScreen.boardTitle = fields[2];
				if (GameScreen.boardTitle == null)
				{
					GameScreen.boardTitle = "Best for friends";
				}
				if (GameScreen.boardTitle.length() == 0)
				{
					GameScreen.boardTitle = "Best for friends";
				}
			}
			// Inserting at 0 reverses the order, so boardNames[0] is the oldest retained line, the
			// same line that supplied boardTitle.
			boardNames.insertElementAt(fields[2], 0);
			newList.addElement(line);
			i++;
		}
		// Same swap as publishLog: the new list is installed before the old one is emptied.
		oldList = boardEntries;
		boardEntries = newList;
		oldList.removeAllElements();
	}

	/**
	 * Reads messages until the stream ends or fails. Each pass of the outer loop handles exactly
	 * one frame or text line, then restarts with an empty buffer.
	 */
	public final void run()
	{
		// In this login mode the thread never leaves the loop below, so the stream-reading code
		// after it is never reached.
		if (GameScreen.getLoginId().equals("id"))
		{
			// Feeds generated test messages instead of reading the input stream
			while (true)
			{
				// busyFlag is false while waiting and true after each pass, with busyCount reset,
				// the same handshake as the stream loop uses around each message.
				DataStore.busyFlag = false;
				try
				{
					synchronized (this)
					{
						wait(50L);
					}
				}
				catch (InterruptedException ex)
				{
				}
				// A message is generated only when the scanner queue has an entry; the entry
				// becomes the route key and the pending queue and set are cleared first.
				boolean ready = !DataStore.scanner.isEmpty();
				if (ready)
				{
					btAddressKey = (String) DataStore.scanner.remove();
					DataStore.pendingQueue.clear();
					DataStore.pendingSet.clear();
					String fakeMsg;
					// Even counts send a full sample pipe line and odd counts a line of mostly
					// empty fields, so both branches of the router get exercised.
					if (fakeCounter % 2 == 0)
					{
						fakeMsg = new StringBuffer("123|3|55|6|User ").append(String.valueOf(fakeCounter)).append("|m|26|alex|sample|thinking very very hard").toString();
					}
					else
					{
						fakeMsg = "124|4|56|||||||";
					}
					fakeCounter++;
					DataStore.routeMessage(btAddressKey, fakeMsg);
				}
				DataStore.busyFlag = true;
				DataStore.busyCount = 0;
			}
		}
		try
		{
			ByteArrayOutputStream buf;
			int current, count;
			boolean isText;
			String msg;
			String line;

			buf = new ByteArrayOutputStream();
			while (true)
			{
				Thread.yield();
				// State for a new message: empty buffer, assume text until the first byte says
				// otherwise, and count bytes from zero.
				buf.reset();
				// Stays false while the thread blocks in read and becomes true once a whole
				// message is in hand.
				DataStore.busyFlag = false;
				isText = true;
				count = 0;
				while (true)
				{
					current = GameScreen.inputStream.read();
					// The stream ending at a message boundary or mid-message both end up in the
					// IOException handler, which sets connectionLost.
					if (current == -1)
					{
						throw new EOFException();
					}
					GameScreen.bytesRead += 1L;
					Thread.yield();
					// A leading 61, 63 or 64 starts a binary image frame
					if (count == 0 && current == 61)
					{
						isText = false;
					}
					else if (count == 0 && current == 63)
					{
						isText = false;
					}
					else if (count == 0 && current == 64)
					{
						isText = false;
					}
					count++;
					if (!isText)
					{
						// Header: a 4-byte big-endian size, a 4-byte id, a 4-byte extra value and
						// a 1-byte mode, then size payload bytes. For example size bytes 0,0,1,0
						// give 256.
						if (current == 61)
						{
							int f1b1 = GameScreen.inputStream.read();
							int f1b2 = GameScreen.inputStream.read();
							int f1b3 = GameScreen.inputStream.read();
							int f1b4 = GameScreen.inputStream.read();
							int f1Size = ((((f1b1 << 8 | f1b2) << 8 | f1b3) << 8) | f1b4);
							// A size of 0 or less means the frame ends after the size and nothing
							// else is read.
							if (f1Size > 0)
							{
								int f1c1 = GameScreen.inputStream.read();
								int f1c2 = GameScreen.inputStream.read();
								int f1c3 = GameScreen.inputStream.read();
								int f1c4 = GameScreen.inputStream.read();
								int f1Type = ((((f1c1 << 8 | f1c2) << 8 | f1c3) << 8) | f1c4);
								String logId = String.valueOf(f1Type);
								int f1d1 = GameScreen.inputStream.read();
								int f1d2 = GameScreen.inputStream.read();
								int f1d3 = GameScreen.inputStream.read();
								int f1d4 = GameScreen.inputStream.read();
								int f1Extra = ((((f1d1 << 8 | f1d2) << 8 | f1d3) << 8) | f1d4);
								int f1Mode = GameScreen.inputStream.read();
								boolean f1Progress = false;
								int f1Index = 0;
								int f1ProgressIdx = 0;
								// Mode 3 shows a progress bar. The status text holds the formatted
								// total, and focus is disabled while bytes arrive.
								if (f1Mode == 3)
								{
									f1Progress = true;
									line = new StringBuffer(" / ").append(TextAndMediaUtil.formatFileSize(f1Size)).toString();
									GameScreen.setStatusText(line);
									GameScreen.setStatusCode(0);
									GameScreen.setFocusDisabled(true);
								}
								// Capacity is capped at 8192, so a large declared size does not
								// force one large allocation up front; the buffer grows as bytes
								// arrive.
								ByteArrayOutputStream f1Buf = new ByteArrayOutputStream(Math.min(f1Size, 8192));
								for (; f1Index < f1Size; f1Index++)
								{
									int f1Byte = GameScreen.inputStream.read();
									if (f1Byte == -1)
									{
										throw new EOFException();
									}
									f1Buf.write(f1Byte);
									GameScreen.bytesRead += 1L;
									if (f1Progress)
									{
										f1ProgressIdx++;
										// Progress is pushed every 100 bytes and once on the last
										// byte. For size 250 the codes are 100, 200, then 250, and
										// focus is re-enabled on the last byte.
										if (f1Index == f1Size - 1)
										{
											GameScreen.setStatusCode(f1Size);
											GameScreen.setFocusDisabled(false);
										}
										else if (f1ProgressIdx >= 100)
										{
											f1ProgressIdx = 0;
											GameScreen.setStatusCode(f1Index + 1);
											GameScreen.setFocusDisabled(true);
										}
									}
									Thread.yield();
								}
								byte[] f1Data = f1Buf.toByteArray();
								// The whole payload has already been read, so if decoding fails
								// and the exception is swallowed below, the stream is still
								// positioned at the next message.
								try
								{
									// Modes 1 and 2 are cached list images. The id is marked
									// loaded with kind 1 and its extra value is recorded in
									// idFlags before the image is placed.
									if (f1Mode == 1 || f1Mode == 2)
									{
										Image cachedImg = Image.createImage(f1Data, 0, f1Data.length);
										Canceller.markLoaded(logId, 1);
										DataStore.idFlags.put(logId, String.valueOf(f1Extra));
										// An id with a pending download also gets a Snapshot on
										// photoQueue. Otherwise, in scene 4, only ids listed in
										// requestedImages get a named Snapshot queued for storage;
										// every other id is only cached.
										if (DataStore.pendingDownloads.get(logId) != null)
										{
											Snapshot cacheEntry = new Snapshot(Integer.parseInt(logId), f1Extra, f1Data);
											DataStore.photoQueue.addElement(cacheEntry);
											DataStore.photoCache.putWithTimeout(logId, cachedImg, 0, false);
										}
										else if (ScreenActions.sceneCode == 4)
										{
											Object reqFlag = DataStore.requestedImages.get(logId);
											if (reqFlag != null)
											{
												Snapshot snap = new Snapshot(f1Type, f1Extra, f1Data);
												// The Snapshot name is "4|_tmpa3|" followed by id, a
												// pipe and the extra value.
												line = new StringBuffer().append("4|_tmpa3|").append(logId).append("|").append(String.valueOf(f1Extra)).toString();
												snap.setName(line);
												DataStore.enqueueSnapshot(snap);
												DataStore.photoCache.put(logId, cachedImg);
											}
											else
											{
												DataStore.photoCache.put(logId, cachedImg);
											}
										}
										else
										{
											DataStore.photoCache.put(logId, cachedImg);
										}
										DataStore.imagesDirty = true;
									}
									else if (f1Mode == 3)
									{
										Image photo = Image.createImage(f1Data, 0, f1Data.length);
										DataStore.currentImage = photo;
										DataStore.lastUserId = logId;
										Snapshot photoEntry = new Snapshot(Integer.parseInt(logId), f1Extra, f1Data);
										DataStore.photoList.addElement(photoEntry);
										DataStore.photoDirty = true;
										Object existing = DataStore.photoCache.get(logId);
										if (existing == null)
										{
											DataStore.ensureEntry(logId);
										}
									}
								}
								catch (Exception ignored)
								{
								}
							}
						}
						else if (current == 63)
						{
							int f2b1 = GameScreen.inputStream.read();
							int f2b2 = GameScreen.inputStream.read();
							int f2b3 = GameScreen.inputStream.read();
							int f2b4 = GameScreen.inputStream.read();
							int f2Size = ((((f2b1 << 8 | f2b2) << 8 | f2b3) << 8) | f2b4);
							if (f2Size > 0)
							{
								int f2c1 = GameScreen.inputStream.read();
								int f2c2 = GameScreen.inputStream.read();
								int f2c3 = GameScreen.inputStream.read();
								int f2c4 = GameScreen.inputStream.read();
								int f2Type = ((((f2c1 << 8 | f2c2) << 8 | f2c3) << 8) | f2c4);
								int f2d1 = GameScreen.inputStream.read();
								int f2d2 = GameScreen.inputStream.read();
								int f2d3 = GameScreen.inputStream.read();
								int f2d4 = GameScreen.inputStream.read();
								int f2Extra = ((((f2d1 << 8 | f2d2) << 8 | f2d3) << 8) | f2d4);
								byte[] f2Data = readFrameData(f2Size);
								try
								{
									Image smallImg = Image.createImage(f2Data, 0, f2Data.length);
									// Type 3 replaces the whole thumbnails table with this one
									// image. Type 2 adds an avatar and queues a Snapshot named
									// "1|_pr_im|" plus the key. Type 1 goes to thumbnailCache. Any
									// other type is decoded and then dropped.
									if (f2Type == 3)
									{
										DataStore.thumbnails.clear();
										DataStore.thumbnails.put(new Integer(f2Extra), smallImg);
										DataStore.thumbDirty = true;
									}
									else if (f2Type == 2)
									{
										DataStore.avatars.put(new Integer(f2Extra), smallImg);
										DataStore.thumbDirty = true;
										Snapshot avatarSnap = new Snapshot(f2Extra, 0, f2Data);
										line = new StringBuffer().append("1|_pr_im|").append(String.valueOf(f2Extra)).toString();
										avatarSnap.setName(line);
										DataStore.enqueueSnapshot(avatarSnap);
									}
									else if (f2Type == 1)
									{
										DataStore.thumbnailCache.put(new Integer(f2Extra), smallImg);
										DataStore.iconDirty = true;
									}
								}
								catch (Exception ignored)
								{
								}
							}
						}
						else if (current == 64)
						{
							int f3b1 = GameScreen.inputStream.read();
							int f3b2 = GameScreen.inputStream.read();
							int f3b3 = GameScreen.inputStream.read();
							int f3b4 = GameScreen.inputStream.read();
							int f3Size = ((((f3b1 << 8 | f3b2) << 8 | f3b3) << 8) | f3b4);
							if (f3Size > 0)
							{
								int f3c1 = GameScreen.inputStream.read();
								int f3c2 = GameScreen.inputStream.read();
								int f3c3 = GameScreen.inputStream.read();
								int f3c4 = GameScreen.inputStream.read();
								int f3Type = ((((f3c1 << 8 | f3c2) << 8 | f3c3) << 8) | f3c4);
								String adId = String.valueOf(f3Type);
								byte[] f3Data = readFrameData(f3Size);
								try
								{
									Image adImg = Image.createImage(f3Data, 0, f3Data.length);
									// Kind 3 tells Canceller that this id has loaded, just as kind
									// 1 does for frame 61 images.
									Canceller.markLoaded(adId, 3);
									Snapshot adSnap = new Snapshot(f3Type, 0, f3Data);
									line = new StringBuffer().append("5|_ads1|").append(adId).toString();
									adSnap.setName(line);
									DataStore.enqueueSnapshot(adSnap);
									ImageCache.entries.put(adId, adImg);
									DataStore.adsDirty = true;
								}
								catch (Exception ignored)
								{
								}
							}
						}
					}
					else
					{
						// Inside a text line a single zero byte is kept as data; only two zeros in
						// a row end the line. For example bytes '2','9',0,0 give "29", and
						// 'a',0,'b',0,0 keep the inner zero.
						if (isText)
						{
							if (current != 0)
							{
								buf.write(current);
							}
							else
							{
								// Two zero bytes end a text message
								int next = GameScreen.inputStream.read();
								GameScreen.bytesRead += 1L;
								if (next == 0)
								{
									// -1 is used as the internal end-of-line signal; any other
									// value makes the loop continue reading.
									current = -1;
								}
								else
								{
									buf.write(current);
									buf.write(next);
								}
								Thread.yield();
							}
						}
						if (current != -1)
						{
							continue;
						}
					}
					// Binary frames also reach this point, with an empty msg and isText false, so
					// the dispatch below is skipped and the break at the end starts the next
					// message.
					DataStore.busyFlag = true;
					DataStore.busyCount = 0;
					msg = "";
					if (isText)
					{
						// Decoding as UTF-8 can throw UnsupportedEncodingException, an
						// IOException, which also ends the thread with connectionLost set.
						msg = new String(buf.toByteArray(), "UTF-8");
						msg = msg.replace('\r', ' ');
						// All leading '0' characters are stripped, and TextAndMediaUtil.unitSuffix
						// is set to "!" whenever any were found. For example "00013|0" becomes
						// "13|0".
						if (msg.startsWith("0"))
						{
							int zeroIdx = 0;
							while (true)
							{
								if (zeroIdx >= msg.length() || msg.charAt(zeroIdx) != '0')
								{
									msg = msg.substring(zeroIdx);
									TextAndMediaUtil.unitSuffix = "!";
									break;
								}
								zeroIdx++;
							}
						}
					}
					// Codes are tested in a fixed order, so exact sentinels such as "83|||" must
					// stay ahead of their "83|" prefix branch. Each handled branch leaves the
					// inner loop, and any exception other than those caught below ends the thread.
					if (isText)
					{
						// "13|0" must be tested before "1|"; the prefix test for "1|" would not
						// match it anyway, because the second character differs.
						if (msg.startsWith("13|0"))
						{
							GameScreen.exitApp();

							break;
						}
						else if (msg.startsWith("38|"))
						{
							DataStore.handleProfileInfo(msg);
							DataStore.pendingHost = DataStore.serverAddress;

							break;
						}
						else if (msg.startsWith("1|"))
						{
							DataStore.handleLogin(msg);

							break;
						}
						else if (msg.startsWith("2|"))
						{
							DataStore.handleLogin(msg);

							break;
						}
						else if (msg.startsWith("20|"))
						{
							DataStore.handleStatusMessage(msg);

							break;
						}
						else if (msg.equals("83|||"))
						{
							DataStore.setGuestSession(false);
							ContactCache.storeRecords(true);

							break;
						}
						else if (msg.startsWith("83|"))
						{
							ContactCache.addRecord(msg);

							break;
						}
						else if (msg.equals("81|||"))
						{
							GameScreen.flushPendingSettings();

							break;
						}
						else if (msg.startsWith("81|"))
						{
							String[] settingFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, settingFields);
							GameScreen.applySetting(settingFields);

							break;
						}
						else if (msg.equals("76|||"))
						{
							publishLog();
							ScreenActions.openNotesScreen();

							break;
						}
						else if (msg.startsWith("76|"))
						{
							appendLog(msg);

							break;
						}
						else if (msg.startsWith("72|"))
						{
							String[] blockFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, blockFields);
							int blockMinutes = TextAndMediaUtil.parseIntSafe(blockFields[1]);
							if (blockMinutes == 0)
							{
								TextAndMediaUtil.boardAccessAllowed = true;
								if (boardAccessPending)
								{
									String noteMsg = ScreenActions.padDialogText("Access to the Board unblocked");
									DateFormatter.showPlainMessage(noteMsg, 15);
									GameScreen.requestRepaint();
								}
							}
							else
							{
								TextAndMediaUtil.boardAccessAllowed = false;
								TextAndMediaUtil.boardBlockedMessage = new StringBuffer().append("Access to the Board is blocked for ").append(String.valueOf(blockMinutes)).append(" ").append("minutes").toString();
								if (boardAccessPending)
								{
									String noteMsg = ScreenActions.padDialogText(TextAndMediaUtil.boardBlockedMessage);
									DateFormatter.showPlainMessage(noteMsg, 15);
									GameScreen.requestRepaint();
								}
							}
							// Dialog code 17 is cleared whenever an access reply arrives, whether
							// or not a dialog is shown.
							if (GameScreen.dialogCode == 17)
							{
								GameScreen.dialogCode = 0;
							}
							boardAccessPending = false;

							break;
						}
						else if (msg.startsWith("73|"))
						{
							String[] vibFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, vibFields);
							int flagValue = TextAndMediaUtil.parseIntSafe(vibFields[1]);
							if (flagValue == 0)
							{
								TextAndMediaUtil.vibrationEnabled = true;
							}
							else
							{
								TextAndMediaUtil.vibrationEnabled = false;
							}

							break;
						}
						else if (msg.equals("45|||"))
						{
							ScreenActions.onGalleryLoaded();

							break;
						}
						else if (msg.startsWith("45|"))
						{
							ScreenActions.addEntry(msg);

							break;
						}
						else if (msg.startsWith("52|"))
						{
							String[] statusFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, statusFields);
							DataStore.updateUserStatus(statusFields[1], statusFields[2]);

							break;
						}
						else if (msg.startsWith("51|"))
						{
							if (ScreenActions.sceneCode == 4)
							{
								String[] refFields = new String[15];
								TextAndMediaUtil.splitPipeFields15(msg, refFields);
								String refUserId = refFields[1];
								String refVersion = refFields[2];
								if (refUserId.length() != 0 && refVersion.length() != 0)
								{
									if (refVersion.length() == 0)
									{
										refVersion = "0";
									}
									String cachedEntry = (String) DataStore.pendingProfiles.get(refUserId);
									if (cachedEntry == null)
									{
										cachedEntry = (String) DataStore.profileNames.get(refUserId);
									}
									if (cachedEntry == null)
									{
										DataStore.requestProfile(refUserId);

										break;
									}
									try
									{
										// refFields is reused here, so the announced values are
										// copied into locals first. For example, announced 7
										// against cached 5 requests a new profile, and 5 against 5
										// confirms the cached one.
										TextAndMediaUtil.splitPipeFields15(cachedEntry, refFields);
										String cachedVersion = refFields[2];
										int reqVer = Integer.parseInt(refVersion);
										int curVer = Integer.parseInt(cachedVersion);
										if (reqVer > curVer)
										{
											DataStore.requestProfile(refUserId);

											break;
										}
										DataStore.confirmProfile(refUserId);
									}
									catch (NumberFormatException ex)
									{
										DataStore.requestProfile(refUserId);
									}
								}
							}

							break;
						}
						else if (msg.startsWith("48|"))
						{
							String[] debugFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, debugFields);
							if (debugFields[1].equals("1"))
							{
								TextAndMediaUtil.moderator = true;
							}
							else
							{
								TextAndMediaUtil.moderator = false;
							}

							break;
						}
						else if (msg.equals("47|1"))
						{
							SmsSenderForm.setResultReceived(true);

							break;
						}
						else if (msg.startsWith("43|"))
						{
							String[] ackFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, ackFields);
							DataStore.handleAck(ackFields[1]);
							needsRefresh = true;

							break;
						}
						else if (msg.equals("42|||"))
						{
							refreshBoardList();
							if (GameScreen.itemPanel != null && GameScreen.menuScreen != null)
							{
								if (TextAndMediaUtil.widthClass != 5)
								{
									GameScreen.itemPanel.loadCache();
								}
							}
							DataStore.listReady = true;

							break;
						}
						else if (msg.startsWith("42|"))
						{
							String[] boardEntryFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, boardEntryFields);
							// Board lines are kept newest first. The same cap is applied to both
							// lists so that they stay index-aligned.
							rawBoardLines.insertElementAt(msg, 0);
							if (rawBoardLines.size() > maxHistory)
							{
								rawBoardLines.setSize(maxHistory);
							}
							String boardText = boardEntryFields[4];
							boardLineIds.insertElementAt(boardText, 0);
							if (boardLineIds.size() > maxHistory)
							{
								boardLineIds.setSize(maxHistory);
							}

							break;
						}
						else if (msg.equals("29"))
						{
							if (GameScreen.blurOn)
							{
								if (!blockedMode)
								{
									GameScreen.sendHandshake();
								}
							}

							break;
						}
						else if (msg.startsWith("54|"))
						{
							String[] gestureFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, gestureFields);
							GameScreen.serverValue = TextAndMediaUtil.parseFloatToInt(gestureFields[2]);
							if (gestureFields[1].equals("1"))
							{
								String cbMsg = ContactCache.voteCountedText;
								DateFormatter.showPlainMessage(cbMsg, 15);
								GameScreen.requestRepaint();
							}

							break;
						}
						else if (msg.startsWith("55|"))
						{
							String[] encounterFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, encounterFields);
							GameScreen.serverValue = TextAndMediaUtil.parseFloatToInt(encounterFields[2]);

							break;
						}
						else if (msg.startsWith("56|"))
						{
							String[] encounterFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, encounterFields);
							GameScreen.serverValue = TextAndMediaUtil.parseFloatToInt(encounterFields[2]);
							if (encounterFields[1].equals("1"))
							{
								String encMsg = ContactCache.encountersAddedText;
								DateFormatter.showPlainMessage(encMsg, 15);
								GameScreen.requestRepaint();
								// A successful "56|" also marks the board open and asks DataStore
								// for a refresh with an empty argument.
								boardOpen = true;
								DataStore.requestRefresh("");
							}

							break;
						}
						else if (msg.startsWith("57|"))
						{
							String[] giftFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, giftFields);
							GameScreen.serverValue = TextAndMediaUtil.parseFloatToInt(giftFields[2]);
							if (giftFields[1].equals("1"))
							{
								String giftMsg = ContactCache.giftSentText;
								DateFormatter.showPlainMessage(giftMsg, 15);
								GameScreen.requestRepaint();
							}

							break;
						}
						else if (msg.startsWith("58|"))
						{
							String[] smsFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, smsFields);
							GameScreen.serverValue = TextAndMediaUtil.parseFloatToInt(smsFields[2]);
							if (smsFields[1].equals("1"))
							{
								String smsMsg = ContactCache.smsSentNotice;
								DateFormatter.showPlainMessage(smsMsg, 15);
								GameScreen.requestRepaint();
							}

							break;
						}
						else if (msg.equals("53|0") || msg.startsWith("53|||"))
						{
							break;
						}
						else if (msg.startsWith("53|"))
						{
							String[] creditFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, creditFields);
							GameScreen.serverValue = TextAndMediaUtil.parseFloatToInt(creditFields[1]);

							break;
						}
						else if (msg.equals("60|0") || msg.startsWith("60|||"))
						{
							break;
						}
						else if (msg.startsWith("60|"))
						{
							String[] priceFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, priceFields);
							if (priceFields[3].equals("6"))
							{
								// Slot 6 is filled only while its name is empty, so the first
								// "60|" line of type 6 wins and later ones are ignored.
								if (GameScreen.price6Name.length() == 0)
								{
									GameScreen.price6Name = priceFields[2];
									GameScreen.price6Id = priceFields[1];
									GameScreen.price6Value = priceFields[5];
									GameScreen.price6Default = priceFields[5];
									GameScreen.price6Amount = TextAndMediaUtil.parseFloatToInt(priceFields[5]);
									GameScreen.price6Number = priceFields[4];
									GameScreen.price6Text = priceFields[6];
									if (priceFields[7].length() > 0)
									{
										StringTable.setCurrency(priceFields[7]);
									}
								}

								break;
							}
							else if (priceFields[3].equals("3"))
							{
								GameScreen.price3Name = priceFields[2];
								GameScreen.price3Id = priceFields[1];
								GameScreen.price3Value = priceFields[5];
								GameScreen.price3Default = priceFields[5];
								GameScreen.price3Amount = TextAndMediaUtil.parseFloatToInt(priceFields[5]);
								GameScreen.price3Number = priceFields[4];
								GameScreen.price3Text = priceFields[6];
								if (priceFields[7].length() > 0)
								{
									StringTable.setCurrency(priceFields[7]);
								}

								break;
							}
							else if (priceFields[3].equals("1"))
							{
								GameScreen.price1Name = priceFields[2];
								GameScreen.price1Id = priceFields[1];
								GameScreen.price1Value = priceFields[5];
								GameScreen.price1Default = priceFields[5];
								GameScreen.price1Amount = TextAndMediaUtil.parseFloatToInt(priceFields[5]);
								GameScreen.price1Number = priceFields[4];
								GameScreen.price1Text = priceFields[6];
								if (priceFields[7].length() > 0)
								{
									StringTable.setCurrency(priceFields[7]);
								}

								break;
							}
							else if (priceFields[3].equals("5"))
							{
								GameScreen.price5Name = priceFields[2];
								GameScreen.price5Id = priceFields[1];
								GameScreen.price5Value = priceFields[5];
								GameScreen.price5Default = priceFields[5];
								GameScreen.price5Amount = TextAndMediaUtil.parseFloatToInt(priceFields[5]);
								GameScreen.price5Number = priceFields[4];
								GameScreen.price5Text = priceFields[6];
								if (priceFields[7].length() > 0)
								{
									StringTable.setCurrency(priceFields[7]);
								}

								break;
							}
							else if (priceFields[3].equals("4"))
							{
								GameScreen.price4Name = priceFields[2];
								GameScreen.price4Id = priceFields[1];
								GameScreen.price4Value = priceFields[5];
								GameScreen.price4Default = priceFields[5];
								GameScreen.price4Amount = TextAndMediaUtil.parseFloatToInt(priceFields[5]);
								GameScreen.price4Number = priceFields[4];
								GameScreen.price4Text = priceFields[6];
								if (priceFields[7].length() > 0)
								{
									StringTable.setCurrency(priceFields[7]);
								}

								break;
							}
							else if (priceFields[3].equals(GameScreen.customPriceAType))
							{
								GameScreen.customPriceAName = priceFields[2];
								GameScreen.customPriceAId = priceFields[1];
								GameScreen.customPriceANumber = priceFields[4];
								// The amount is stored negated and its text holds the absolute
								// value. If field 6 parses to 30, the amount is -30 and the text
								// is "30".
								int amount = -TextAndMediaUtil.parseFloatToInt(priceFields[6]);
								GameScreen.customPriceAAmount = amount;
								int absAmount = amount;
								if (amount < 0)
								{
									absAmount = -absAmount;
								}
								GameScreen.customPriceAAmountText = String.valueOf(absAmount);
								if (priceFields[7].length() > 0)
								{
									StringTable.setCurrency(priceFields[7]);
								}

								break;
							}
							else if (priceFields[3].equals(GameScreen.customPriceBType))
							{
								GameScreen.customPriceBName = priceFields[2];
								GameScreen.customPriceBId = priceFields[1];
								GameScreen.customPriceBNumber = priceFields[4];
								int amount = -TextAndMediaUtil.parseFloatToInt(priceFields[6]);
								GameScreen.customPriceBAmount = amount;
								int absAmount = amount;
								if (amount < 0)
								{
									absAmount = -absAmount;
								}
								GameScreen.customPriceBAmountText = String.valueOf(absAmount);
								if (priceFields[7].length() > 0)
								{
									StringTable.setCurrency(priceFields[7]);
								}
							}

							break;
						}
						else if (msg.equals("39|0") || msg.startsWith("39|||") || msg.startsWith("39|"))
						{
							break;
						}
						else if (msg.equals("37|0"))
						{
							DataStore.resetAllSessions();

							break;
						}
						else if (msg.equals("37|||"))
						{
							DataStore.resetSession();

							break;
						}
						else if (msg.startsWith("37|"))
						{
							// Only while DataStore reports a pending notice is field 6 reformatted
							// and handled; otherwise the line is dropped.
							if (DataStore.hasPendingNotice())
							{
								String noticeVal = decodeField(msg, 6);
								DataStore.handleNotice(noticeVal);
							}

							break;
						}
						else if (msg.startsWith("34|"))
						{
							DataStore.handleFriendCameOnline(msg);

							break;
						}
						else if (msg.startsWith("35|"))
						{
							DataStore.handleFriendWentOffline(msg);

							break;
						}
						else if (msg.startsWith("31|"))
						{
							// Field 13 is reformatted before anything else. The first profile
							// carrying the user's own id (field 1) also sets the avatar fields 27
							// and 28 (skipped if they start with "null"), key 29 and relationship
							// code 31.
							String decoded = decodeField(msg, 13);
							if (firstProfile)
							{
								String[] profFields = new String[50];
								TextAndMediaUtil.splitPipeFields50(decoded, profFields);
								if (GameScreen.getUserId().equals(profFields[1]))
								{
									firstProfile = false;
									if (!profFields[27].startsWith("null"))
									{
										GameScreen.avatarUrlA = profFields[27];
									}
									if (!profFields[28].startsWith("null"))
									{
										GameScreen.avatarUrlB = profFields[28];
									}
									GameScreen.avatarKey = profFields[29];
									int relationshipCode = TextAndMediaUtil.parseIntSafe(profFields[31]);
									GameScreen.relationshipCode = relationshipCode;
									String relationshipLabel = PhotoUploadMenu.getLabel(relationshipCode);
									GameScreen.relationshipLabel = relationshipLabel;
								}
							}
							DataStore.handleProfile(decoded);

							break;
						}
						else if (msg.startsWith("61|"))
						{
							String[] refFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, refFields);
							// lastUserId changes only when field 1 is "3", field 3 is "0" and
							// field 2 equals GameScreen.textStore.
							if (refFields[1].equals("3"))
							{
								if (refFields[3].equals("0"))
								{
									if (refFields[2].equals(GameScreen.textStore))
									{
										DataStore.lastUserId = refFields[2];
									}
								}
							}

							break;
						}
						else if (msg.equals("26|1"))
						{
							boardOpen = false;
							boardClosed = false;
							boardLocked = false;

							break;
						}
						else if (msg.equals("26|0"))
						{
							boardOpen = false;
							boardClosed = true;
							boardLocked = true;

							break;
						}
						else if (msg.equals("26|||"))
						{
							boardOpen = false;
							boardClosed = false;
							boardLocked = true;
							boardHidden = true;

							break;
						}
						else if (msg.startsWith("26|"))
						{
							DataStore.handleBoardState(msg);

							break;
						}
						else if (msg.equals("27|1"))
						{
							blockedMode = false;
							hideMode = false;
							secondaryMode = false;

							break;
						}
						else if (msg.equals("27|0"))
						{
							blockedMode = false;
							hideMode = true;
							secondaryMode = true;

							break;
						}
						else if (msg.startsWith("27|||"))
						{
							// "27|||" stores field 3 as the session token. The first such message
							// only arms resetPending; each later one also plays sound type 3 with
							// vibration.
							String[] modeFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, modeFields);
							GameScreen.sessionToken = modeFields[3];
							blockedMode = false;
							hideMode = false;
							secondaryMode = true;
							needsRefresh = true;
							if (resetPending)
							{
								playMedia(3, true, false);
							}
							else
							{
								resetPending = true;
							}

							break;
						}
						else if (msg.startsWith("27|"))
						{
							// Other "27|" lines are handled only while GameScreen.blurOn is set;
							// field 10 is reformatted first.
							if (GameScreen.blurOn)
							{
								String modeVal = decodeField(msg, 10);
								DataStore.handleBoardUpdate(modeVal);
								needsRefresh = true;
							}

							break;
						}
						else if (msg.equals("40|1") || msg.equals("40|0"))
						{
							break;
						}
						else if (msg.startsWith("40|||"))
						{
							DataStore.pauseNotified = true;

							break;
						}
						else if (msg.startsWith("40|"))
						{
							DataStore.handleRemoveAck(msg);

							break;
						}
						else if (msg.equals("41|1") || msg.equals("41|0"))
						{
							break;
						}
						else if (msg.startsWith("41|||"))
						{
							DataStore.resetBoard();

							break;
						}
						else if (msg.startsWith("41|"))
						{
							DataStore.handleBoardAdd(msg);

							break;
						}
						else if (msg.equals("62|0"))
						{
							topicOpen = false;
							topicClosed = false;

							break;
						}
						else if (msg.startsWith("62|"))
						{
							// Field 2 equal to "1" closes the topic; any other value, like "62|0"
							// itself, leaves it neither open nor closed.
							String[] vetoFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, vetoFields);
							if (vetoFields[2].equals("1"))
							{
								topicOpen = false;
								topicClosed = true;

								break;
							}
							else
							{
								topicOpen = false;
								topicClosed = false;

								break;
							}
						}
						else if (msg.equals("25|0"))
						{
							break;
						}
						else if (msg.equals("25|||"))
						{
							infoShown = true;

							break;
						}
						else if (msg.startsWith("25|"))
						{
							// Field 11 is reformatted and the line is filtered by the type in
							// field 1. Types "1", "2" and "4" follow their allow switches and any
							// other type is always handled, after which infoPending is set.
							String infoVal = decodeField(msg, 11);
							String[] infoFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(infoVal, infoFields);
							boolean allowed = false;
							if (infoFields[1].equals("1"))
							{
								allowed = allowTypeOne;
							}
							else if (infoFields[1].equals("2"))
							{
								allowed = allowTypeTwo;
							}
							else if (infoFields[1].equals("4"))
							{
								allowed = allowTypeFour;
							}
							else
							{
								allowed = true;
							}
							if (allowed)
							{
								DataStore.handleInfo(infoVal);
								infoPending = true;
							}

							break;
						}
						else if (msg.startsWith("24|"))
						{
							// Same filter and field as "25|", but an accepted line plays sound
							// type 2 with vibration instead of setting infoPending.
							String infoVal2 = decodeField(msg, 11);
							String[] infoFields2 = new String[15];
							TextAndMediaUtil.splitPipeFields15(infoVal2, infoFields2);
							boolean allowed = false;
							if (infoFields2[1].equals("1"))
							{
								allowed = allowTypeOne;
							}
							else if (infoFields2[1].equals("2"))
							{
								allowed = allowTypeTwo;
							}
							else if (infoFields2[1].equals("4"))
							{
								allowed = allowTypeFour;
							}
							else
							{
								allowed = true;
							}
							if (allowed)
							{
								DataStore.handleInfo(infoVal2);
								playMedia(2, true, false);
							}

							break;
						}
						else if (msg.equals("23|||"))
						{
							readyToSend = true;
							if (searchActive)
							{
								searchEmpty = !flushResults();
								searchRunning = false;
								searchWaiting = true;
								searchStopped = false;
							}

							break;
						}
						else if (msg.equals("23|0"))
						{
							readyToSend = true;
							if (searchActive)
							{
								searchEmpty = !flushResults();
								searchRunning = false;
								searchWaiting = true;
								searchStopped = false;
							}

							break;
						}
						else if (msg.startsWith("23|"))
						{
							// Outside a search, "23|" lines are dropped. During one, each line
							// that passes the type filter is buffered with field 11 reformatted.
							if (searchActive)
							{
								String chatVal = decodeField(msg, 11);
								String[] chatFields = new String[15];
								TextAndMediaUtil.splitPipeFields15(chatVal, chatFields);
								boolean allowed;
								if (chatFields[1].equals("1"))
								{
									allowed = allowTypeOne;
								}
								else if (chatFields[1].equals("2"))
								{
									allowed = allowTypeTwo;
								}
								else if (chatFields[1].equals("4"))
								{
									allowed = allowTypeFour;
								}
								else
								{
									allowed = true;
								}
								if (allowed)
								{
									searchResults.addElement(chatVal);
								}
							}

							break;
						}
						else if (msg.equals("14|0"))
						{
							joinWaiting = false;
							joinDone = true;
							DataStore.shortListFlag = false;

							break;
						}
						else if (msg.equals("14|||"))
						{
							joinWaiting = false;
							joinDone = true;
							DataStore.shortListFlag = false;

							break;
						}
						else if (msg.startsWith("14|"))
						{
							DataStore.handleFriendOnline(msg);

							break;
						}
						else if (msg.startsWith("15|"))
						{
							String[] resultFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, resultFields);
							// Only results whose field 1 is "1" are passed on.
							if (resultFields[1].equals("1"))
							{
								DataStore.handleSearchResult(msg);
							}

							break;
						}
						else if (msg.startsWith("19|"))
						{
							DataStore.handleInboxLine(msg);

							break;
						}
						else if (msg.startsWith("18|"))
						{
							DataStore.handleChatLine(msg);

							break;
						}
						else if (msg.startsWith("28|"))
						{
							// Votes are handled, with sound type 2 and vibration, only while
							// allowTypeFour is on.
							if (allowTypeFour)
							{
								DataStore.handleVote(msg);
								playMedia(2, true, false);
							}

							break;
						}
						else if (msg.startsWith(GameScreen.messagePrefix))
						{
							DataStore.handleMessage(msg);

							break;
						}
						else if (msg.startsWith("22|"))
						{
							if (allowTypeTwo)
							{
								DataStore.handleMessage(msg);
								playMedia(2, true, false);
							}

							break;
						}
						else if (msg.startsWith("21|"))
						{
							// Yields in a loop until the network client is no longer running, then
							// passes field 1 to it. From here on the branches rely on the shared
							// break after the chain.
							while (GameScreen.networkClient.isRunning())
							{
								// busy-wait loop
								Thread.yield();
							}
							String[] tokenFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, tokenFields);
							GameScreen.networkClient.onNetMessage(tokenFields[1]);
						}
						else if (msg.equals("17|0"))
						{
							sendBusy = false;
							TextAndMediaUtil.requestsEmpty = true;
							DataStore.shortListFlag = false;
							refreshDone = true;
						}
						else if (msg.equals("17|||"))
						{
							sendBusy = false;
							refreshDone = true;
						}
						else if (msg.startsWith("17|"))
						{
							DataStore.handleFriendOffline(msg);
						}
						else if (msg.equals("12|0"))
						{
							awaitingReply = false;
							replyReceived = true;
							retryPending = true;
							TextAndMediaUtil.groupsEmpty = true;
							TextAndMediaUtil.groupsDone = true;
							DataStore.secondListFlag = false;
						}
						else if (msg.startsWith("12|||"))
						{
							DataStore.handleBirthdaysEnd(msg);
							awaitingReply = false;
							replyReceived = false;
							retryPending = true;
						}
						else if (msg.startsWith("12|"))
						{
							String people = decodeField(msg, 3);
							awaitingReply = true;
							replyReceived = false;
							DataStore.handleBirthday(people);
						}
						else if (msg.equals("36|||") || msg.equals("36|0"))
						{
						}
						else if (msg.startsWith("36|"))
						{
							String addrVal = decodeField(msg, 13);
							DataStore.handleListedProfile(addrVal);
						}
						else if (msg.startsWith("4|"))
						{
							// Field 1 is the route key and the rest is the payload after the first
							// two fields and their pipes. For "4|abc|x|y" the key is "abc" and the
							// payload is "x|y".
							String[] routeFields = new String[15];
							TextAndMediaUtil.splitPipeFields15(msg, routeFields);
							DataStore.routeMessage(routeFields[1], msg.substring(routeFields[0].length() + routeFields[1].length() + 2));
						}
						else if (msg.equals("10|0"))
						{
						}
						else if (msg.startsWith("9|"))
						{
							// Waits, yielding, until DataStore releases dataLocked, so the message
							// lists are never changed while another thread has them locked.
							while (true)
							{
								if (!DataStore.dataLocked)
								{
									String bodyVal = decodeField(msg, 4);
									boolean checkDuplicate = true;
									String[] msgFields = new String[15];
									TextAndMediaUtil.splitPipeFields15(bodyVal, msgFields);
									String senderId = msgFields[3];
									// The message id in field 7 is acknowledged with "9|" plus the
									// id before the duplicate check, so a repeated message is
									// still acknowledged.
									DataStore.sendRequest(new StringBuffer().append("9|").append(msgFields[7]).toString());
									// Field 8 equal to "1" marks a message that replaces earlier
									// ones from the same sender (field 3). Each stored line
									// visited that has field 8 "1" and the same sender is removed
									// from all three parallel lists, and the duplicate check is
									// skipped.
									if (msgFields[8].equals("1"))
									{
										checkDuplicate = false;
										for (int msgIdx = 0; msgIdx < DataStore.messageLines.size(); msgIdx++)
										{
											TextAndMediaUtil.splitPipeFields15((String) DataStore.messageLines.elementAt(msgIdx), msgFields);
											if (msgFields[8].equals("1"))
											{
												if (senderId.equals(msgFields[3]))
												{
													if (msgIdx >= 0 && msgIdx < DataStore.messageLines.size())
													{
														DataStore.messageLines.removeElementAt(msgIdx);
													}
													if (msgIdx >= 0 && msgIdx < DataStore.messageStamps.size())
													{
														DataStore.messageStamps.removeElementAt(msgIdx);
													}
													if (msgIdx >= 0 && msgIdx < DataStore.messageFlags.size())
													{
														DataStore.messageFlags.removeElementAt(msgIdx);
													}
												}
											}
										}
									}
									// msgFields was overwritten while scanning the stored lines,
									// so the new line is split again before its fields are used.
									TextAndMediaUtil.splitPipeFields15(bodyVal, msgFields);
									if (seenIds.contains(msgFields[7]) && checkDuplicate)
									{
										break;
									}
									seenIds.addElement(msgFields[7]);
									if (seenIds.size() > 100)
									{
										for (int cleanIdx = 0; cleanIdx < 30 && seenIds.size() > 0; cleanIdx++)
										{
											seenIds.removeElementAt(0);
										}
									}
									// messageLines, messageStamps and messageFlags are parallel by
									// index, so every add or remove must touch all three. "9|"
									// appends at the end, while "10|" inserts at the front.
									DataStore.messageLines.addElement(bodyVal);
									long stamp = TextAndMediaUtil.toSortableStamp(msgFields[4]);
									DataStore.messageStamps.addElement(new Long(stamp));
									// The flag is "t", and the message is marked seen, only when
									// screen 19 is open on this sender's URL; otherwise it is "f".
									if (GameScreen.currentScreen == 19)
									{
										if (GameScreen.currentUrlFlag && GameScreen.currentUrl.equals(msgFields[3]))
										{
											DataStore.messageFlags.addElement("t");
											DataStore.markSeen(msgFields[3], msgFields[7]);
										}
										else
										{
											DataStore.messageFlags.addElement("f");
										}
									}
									else
									{
										DataStore.messageFlags.addElement("f");
									}
									DataStore.storeMessage(bodyVal, msgFields[3]);
									if (GameScreen.currentScreen == 19 && GameScreen.savedName.equals(msgFields[3]))
									{
										GameScreen.unreadCount++;
									}
									DataStore.listDirty = true;
									// In scene 4 the sender's profile version is requested with
									// "51|" plus the sender and the sender is marked read;
									// elsewhere an entry is created for a sender with no cached
									// photo.
									if (ScreenActions.sceneCode == 4)
									{
										String detailVal = new StringBuffer().append("51|").append(msgFields[3]).toString();
										DataStore.sendRequest(detailVal);
										DataStore.markRead(msgFields[3]);
									}
									else
									{
										if (DataStore.photoCache.containsKey(msgFields[3]) == false)
										{
											DataStore.ensureEntry(msgFields[3]);
										}
									}
									if (TextAndMediaUtil.isStatusQueryEnabled())
									{
										DataStore.markRead(msgFields[3]);
										String statusVal = new StringBuffer().append("52|").append(msgFields[3]).toString();
										DataStore.sendRequest(statusVal);
									}
									// Every newly stored "9|" message plays sound type 0 with
									// vibration; duplicates leave earlier.
									playMedia(0, true, false);

									break;
								}
								Thread.yield();
							}
						}
						else if (msg.startsWith("10|||"))
						{
						}
						else if (msg.startsWith("10|"))
						{
							while (true)
							{
								if (!DataStore.dataLocked)
								{
									String recvVal = decodeField(msg, 4);
									String[] recvFields = new String[15];
									TextAndMediaUtil.splitPipeFields15(recvVal, recvFields);
									// Field 9 equal to "0" is a regular line: it is deduplicated
									// by field 7 and inserted at the front, with flag "t" when
									// field 10 is "0".
									if ("0".equals(recvFields[9]))
									{
										if (!seenIds.contains(recvFields[7]))
										{
											seenIds.addElement(recvFields[7]);
											if (seenIds.size() > 100)
											{
												for (int trimIdx = 0; trimIdx < 30 && seenIds.size() > 0; trimIdx++)
												{
													seenIds.removeElementAt(0);
												}
											}
											DataStore.messageLines.insertElementAt(recvVal, 0);
											long stamp = TextAndMediaUtil.toSortableStamp(recvFields[4]);
											DataStore.messageStamps.insertElementAt(new Long(stamp), 0);
											if ("0".equals(recvFields[10]))
											{
												DataStore.messageFlags.insertElementAt("t", 0);
											}
											else
											{
												DataStore.messageFlags.insertElementAt("f", 0);
											}
											DataStore.listDirty = true;
											if (ScreenActions.sceneCode == 4)
											{
												String refreshVal = new StringBuffer().append("51|").append(recvFields[3]).toString();
												DataStore.markRead(recvFields[3]);
												DataStore.sendRequest(refreshVal);
											}
											else if (!DataStore.photoCache.containsKey(recvFields[3]))
											{
												DataStore.ensureEntry(recvFields[3]);
											}
											if (TextAndMediaUtil.isStatusQueryEnabled())
											{
												DataStore.markRead(recvFields[3]);
												String statusRefVal = new StringBuffer().append("52|").append(recvFields[3]).toString();
												DataStore.sendRequest(statusRefVal);
											}
										}
									}
									else
									{
										// Any other line bypasses the duplicate check. Fields 1 to
										// 7 are joined, with a leading pipe, into a notice line
										// put first in GameScreen.noticeLines.
										String compositeVal = new StringBuffer().append("|").append(recvFields[1]).append("|").append(recvFields[2]).append("|").append(recvFields[3]).append("|").append(recvFields[4]).append("|").append(recvFields[5]).append("|").append(recvFields[6]).append("|").append(recvFields[7]).toString();
										GameScreen.noticeLines.insertElementAt(compositeVal, 0);
										if (ScreenActions.sceneCode == 4)
										{
											String markReadVal = new StringBuffer().append("51|").append(recvFields[3]).toString();
											DataStore.markRead(recvFields[3]);
											DataStore.sendRequest(markReadVal);
										}
										else if (!DataStore.photoCache.containsKey(recvFields[3]))
										{
											DataStore.ensureEntry(recvFields[3]);
										}
										if (TextAndMediaUtil.isStatusQueryEnabled())
										{
											DataStore.markRead(recvFields[3]);
											String statusRefVal2 = new StringBuffer().append("52|").append(recvFields[3]).toString();
											DataStore.sendRequest(statusRefVal2);
										}
									}

									break;
								}
								Thread.yield();
							}
						}
					}
					// Every text branch without its own break, and every binary frame, ends the
					// inner loop here so the outer loop reads the next message.
					break;
				}
			}
		}
		catch (ClassCastException ignored)
		{
		}
		catch (IOException ex)
		{
			// Only IOException sets connectionLost. ClassCastException and SecurityException end
			// the thread without setting any flag.
			connectionLost = true;
		}
		catch (SecurityException ignored)
		{
		}
	}

	/**
	 * Reads exactly size bytes, counting each in GameScreen.bytesRead and yielding after each. The
	 * stream ending early throws EOFException, which ends run.
	 */
	private static byte[] readFrameData(int size) throws IOException
	{
		// Capacity is capped at 8192, as in the frame-61 reader, so a large declared size is not
		// allocated up front.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		for (int i = 0; i < size; i++)
		{
			int b = GameScreen.inputStream.read();
			if (b == -1)
			{
				throw new EOFException();
			}
			GameScreen.bytesRead += 1L;
			out.write(b);
			Thread.yield();
		}
		return out.toByteArray();
	}

	// Splits a pipe-separated line into 50 fields, reformats one of them and joins them again
	private static String decodeField(String input, int fieldIndex)
	{
		String separator;
		String[] fields;
		int idx, start;

		// All 50 slots start as "", so a missing field or an empty one between adjacent pipes
		// reads as "" rather than null.
		fields = new String[50];
		fields[0] = "";
		fields[1] = "";
		fields[2] = "";
		fields[3] = "";
		fields[4] = "";
		fields[5] = "";
		fields[6] = "";
		fields[7] = "";
		fields[8] = "";
		fields[9] = "";
		fields[10] = "";
		fields[11] = "";
		fields[12] = "";
		fields[13] = "";
		fields[14] = "";
		fields[15] = "";
		fields[16] = "";
		fields[17] = "";
		fields[18] = "";
		fields[19] = "";
		fields[20] = "";
		fields[21] = "";
		fields[22] = "";
		fields[23] = "";
		fields[24] = "";
		fields[25] = "";
		fields[26] = "";
		fields[27] = "";
		fields[28] = "";
		fields[29] = "";
		fields[30] = "";
		fields[31] = "";
		fields[32] = "";
		fields[33] = "";
		fields[34] = "";
		fields[35] = "";
		fields[36] = "";
		fields[37] = "";
		fields[38] = "";
		fields[39] = "";
		fields[40] = "";
		fields[41] = "";
		fields[42] = "";
		fields[43] = "";
		fields[44] = "";
		fields[45] = "";
		fields[46] = "";
		fields[47] = "";
		fields[48] = "";
		fields[49] = "";
		separator = "|";
		split:
		{
			// No pipe at all puts the whole input in field 0, and the other fields stay empty.
			start = input.indexOf(separator);
			if (start == -1)
			{
				fields[0] = input;
			}
			else
			{
				fields[0] = input.substring(0, start);
				idx = start + 1;
				start = input.indexOf(separator, idx);
				// Equal positions mean two adjacent pipes: the field stays "" and the scan moves
				// past the second pipe. Every later step repeats this pattern.
				if (idx != start)
				{
					// With no further pipe the remaining text is the last field and the scan
					// stops; later slots keep "".
					if (start == -1)
					{
						fields[1] = input.substring(idx, input.length());
						break split;
					}
					fields[1] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[2] = input.substring(idx, input.length());
						break split;
					}
					fields[2] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[3] = input.substring(idx, input.length());
						break split;
					}
					fields[3] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[4] = input.substring(idx, input.length());
						break split;
					}
					fields[4] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[5] = input.substring(idx, input.length());
						break split;
					}
					fields[5] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[6] = input.substring(idx, input.length());
						break split;
					}
					fields[6] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[7] = input.substring(idx, input.length());
						break split;
					}
					fields[7] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[8] = input.substring(idx, input.length());
						break split;
					}
					fields[8] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[9] = input.substring(idx, input.length());
						break split;
					}
					fields[9] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[10] = input.substring(idx, input.length());
						break split;
					}
					fields[10] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[11] = input.substring(idx, input.length());
						break split;
					}
					fields[11] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[12] = input.substring(idx, input.length());
						break split;
					}
					fields[12] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[13] = input.substring(idx, input.length());
						break split;
					}
					fields[13] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[14] = input.substring(idx, input.length());
						break split;
					}
					fields[14] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[15] = input.substring(idx, input.length());
						break split;
					}
					fields[15] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[16] = input.substring(idx, input.length());
						break split;
					}
					fields[16] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[17] = input.substring(idx, input.length());
						break split;
					}
					fields[17] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[18] = input.substring(idx, input.length());
						break split;
					}
					fields[18] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[19] = input.substring(idx, input.length());
						break split;
					}
					fields[19] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[20] = input.substring(idx, input.length());
						break split;
					}
					fields[20] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[21] = input.substring(idx, input.length());
						break split;
					}
					fields[21] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[22] = input.substring(idx, input.length());
						break split;
					}
					fields[22] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[23] = input.substring(idx, input.length());
						break split;
					}
					fields[23] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[24] = input.substring(idx, input.length());
						break split;
					}
					fields[24] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[25] = input.substring(idx, input.length());
						break split;
					}
					fields[25] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[26] = input.substring(idx, input.length());
						break split;
					}
					fields[26] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[27] = input.substring(idx, input.length());
						break split;
					}
					fields[27] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[28] = input.substring(idx, input.length());
						break split;
					}
					fields[28] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[29] = input.substring(idx, input.length());
						break split;
					}
					fields[29] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[30] = input.substring(idx, input.length());
						break split;
					}
					fields[30] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[31] = input.substring(idx, input.length());
						break split;
					}
					fields[31] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[32] = input.substring(idx, input.length());
						break split;
					}
					fields[32] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[33] = input.substring(idx, input.length());
						break split;
					}
					fields[33] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[34] = input.substring(idx, input.length());
						break split;
					}
					fields[34] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[35] = input.substring(idx, input.length());
						break split;
					}
					fields[35] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[36] = input.substring(idx, input.length());
						break split;
					}
					fields[36] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[37] = input.substring(idx, input.length());
						break split;
					}
					fields[37] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[38] = input.substring(idx, input.length());
						break split;
					}
					fields[38] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[39] = input.substring(idx, input.length());
						break split;
					}
					fields[39] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[40] = input.substring(idx, input.length());
						break split;
					}
					fields[40] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[41] = input.substring(idx, input.length());
						break split;
					}
					fields[41] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[42] = input.substring(idx, input.length());
						break split;
					}
					fields[42] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[43] = input.substring(idx, input.length());
						break split;
					}
					fields[43] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[44] = input.substring(idx, input.length());
						break split;
					}
					fields[44] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[45] = input.substring(idx, input.length());
						break split;
					}
					fields[45] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[46] = input.substring(idx, input.length());
						break split;
					}
					fields[46] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[47] = input.substring(idx, input.length());
						break split;
					}
					fields[47] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				if (idx != start)
				{
					if (start == -1)
					{
						fields[48] = input.substring(idx, input.length());
						break split;
					}
					fields[48] = input.substring(idx, start);
				}
				idx = start + 1;
				start = input.indexOf(separator, idx);
				// Field 49 takes the text up to the next pipe if there is one, so anything after a
				// 50th separator is dropped.
				if (idx != start)
				{
					if (start == -1)
					{
						fields[49] = input.substring(idx, input.length());
					}
					else
					{
						fields[49] = input.substring(idx, start);
					}
				}
			}
		}
		// fieldIndex must be 0 to 49; the callers here use 3, 4, 6, 10, 11 and 13. Only that field
		// goes through formatRecentDate with GameScreen.elapsedMillis.
		fields[fieldIndex] = TextAndMediaUtil.formatRecentDate(fields[fieldIndex], GameScreen.elapsedMillis);
		// The rebuilt line always has 50 fields and 49 pipes. A short input like "12|a|b" comes
		// back with its third field reformatted and trailing empty fields appended, which the
		// later splits into 15 or 50 slots accept.
		sharedBuffer.setLength(0);
		sharedBuffer.append(fields[0]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[1]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[2]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[3]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[4]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[5]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[6]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[7]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[8]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[9]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[10]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[11]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[12]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[13]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[14]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[15]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[16]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[17]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[18]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[19]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[20]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[21]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[22]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[23]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[24]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[25]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[26]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[27]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[28]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[29]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[30]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[31]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[32]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[33]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[34]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[35]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[36]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[37]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[38]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[39]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[40]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[41]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[42]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[43]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[44]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[45]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[46]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[47]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[48]);
		sharedBuffer.append("|");
		sharedBuffer.append(fields[49]);
		return sharedBuffer.toString();
	}

	public static void setAllowTypeTwo(boolean val)
	{
		allowTypeTwo = val;
	}

	public static void setAllowTypeOne(boolean val)
	{
		allowTypeOne = val;
	}

	public static void setAllowTypeFour(boolean val)
	{
		allowTypeFour = val;
	}

	/**
	 * Starts the player for mediaType (0 message, 1 encounter, 2 event, 3 board) when its sound
	 * switch is on or force is set, then vibrates if asked and vibrationOn is set. With sound 2
	 * off and no force, playMedia(2, true, false) only vibrates.
	 */
	public static void playMedia(int mediaType, boolean vibrate, boolean force)
	{
		synchronized (monitorLock)
		{
			try
			{
				// The test is made once per type and a missing player is skipped. A type outside 0
				// to 3 plays nothing but can still vibrate.
				if ((mediaType == 2 && soundEnabled2) || (mediaType == 2 && force))
				{
					if (GameScreen.eventPlayer != null)
					{
						GameScreen.eventPlayer.start();
					}
				}
				else if ((mediaType == 1 && soundEnabled1) || (mediaType == 1 && force))
				{
					if (GameScreen.encounterPlayer != null)
					{
						GameScreen.encounterPlayer.start();
					}
				}
				else if ((mediaType == 0 && soundEnabled0) || (mediaType == 0 && force))
				{
					if (GameScreen.messagePlayer != null)
					{
						GameScreen.messagePlayer.start();
					}
				}
				else if ((mediaType == 3 && soundEnabled3) || (mediaType == 3 && force))
				{
					if (GameScreen.boardPlayer != null)
					{
						GameScreen.boardPlayer.start();
					}
				}
			}
			catch (MediaException e)
			{
			}
			catch (IllegalStateException e)
			{
			}
			catch (NullPointerException e)
			{
				// A NullPointerException clears only the reference of the type being played, so
				// later calls skip that player instead of failing again.
				if (mediaType == 2)
				{
					GameScreen.eventPlayer = null;
				}
				else if (mediaType == 1)
				{
					GameScreen.encounterPlayer = null;
				}
				else if (mediaType == 0)
				{
					GameScreen.messagePlayer = null;
				}
				else if (mediaType == 3)
				{
					GameScreen.boardPlayer = null;
				}
			}
			// Vibration is outside the try, so it still happens when starting the player throws a
			// media or state exception.
			if (vibrate)
			{
				if (vibrationOn)
				{
					AppStart.vibrate();
				}
			}
		}
	}

	public static void setVibrationOn(boolean enabled)
	{
		vibrationOn = enabled;
	}

	public static boolean isVibrationOn()
	{
		return vibrationOn;
	}

	/**
	 * Frees all four players. Each has its own try, so one failure does not stop the rest, and the
	 * finally block nulls the reference even if deallocate or close throws. playMedia skips the
	 * null players afterwards.
	 */
	public static void releasePlayers()
	{
		try
		{
			if (GameScreen.messagePlayer != null)
			{
				GameScreen.messagePlayer.deallocate();
				GameScreen.messagePlayer.close();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			GameScreen.messagePlayer = null;
		}
		try
		{
			if (GameScreen.encounterPlayer != null)
			{
				GameScreen.encounterPlayer.deallocate();
				GameScreen.encounterPlayer.close();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			GameScreen.encounterPlayer = null;
		}
		try
		{
			if (GameScreen.eventPlayer != null)
			{
				GameScreen.eventPlayer.deallocate();
				GameScreen.eventPlayer.close();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			GameScreen.eventPlayer = null;
		}
		try
		{
			if (GameScreen.boardPlayer != null)
			{
				GameScreen.boardPlayer.deallocate();
				GameScreen.boardPlayer.close();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			GameScreen.boardPlayer = null;
		}
	}


}
