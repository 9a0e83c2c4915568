import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The app's data: what the server sends, stored where the screens read it, the requests the app
 * sends (queued and written by one writer thread), and what is kept between runs.
 */
public final class DataStore implements Runnable {

    /** Server-Address of the session (set by the canvas) and the reconnect target a 38| copies. */
    public static String serverAddress = "";
    public static String pendingHost = "";

    /** Watchdog input of the reader: false while it waits for a byte, reset after each message. */
    public static boolean busyFlag = false;
    public static int busyCount = 0;

    /** Set while a search page is asked for; set when a write to the server failed. */
    public static boolean requestInProgress = false;
    public static boolean requestFailed = false;
    public static int listOffset = 0;

    /** While set, the reader holds incoming messages back. */
    public static boolean dataLocked = false;

    /** True: the session on the socket is the guest session (login type 0, country list). */
    public static boolean guestSession = false;
    /** Login type of the next login line: 1 login, 2 registration, 3 password recovery. */
    public static int loginType = 1;
    /** Registration fields, appended to a type 2 login line ("&nick=...&country=..."). */
    public static String loginExtra = "";
    private static String loginPassword = "";

    /** Received messages (9|/10| layout) with their read flags ("t"/"f") and time stamps. */
    public static Vector messageLines = new Vector();
    public static Vector messageFlags = new Vector();
    public static Vector messageStamps = new Vector();

    public static boolean listDirty = false;
    public static boolean listReady = false;
    public static boolean imagesDirty = false;
    public static boolean photoDirty = false;
    public static boolean thumbDirty = false;
    public static boolean iconDirty = false;
    public static boolean adsDirty = false;
    /** Set by the start marker 40||| of the leaders list. */
    public static boolean pauseNotified = false;
    /** Set while a posted note waits for the server's notice. */
    public static boolean notifyOnNew = false;

    /** User pictures by user id ('=' frames mode 1/2). */
    public static ExpiringMap photoCache = new ExpiringMap();
    /** Gift and icon thumbnails by Integer id ('?' frames type 1). */
    public static Hashtable thumbnailCache = new Hashtable();
    /** The last '?' frame of type 3, and the avatars of type 2, by Integer key. */
    public static Hashtable thumbnails = new Hashtable();
    public static Hashtable avatars = new Hashtable();
    /** Own avatar by user id. */
    public static Hashtable avatarsByUser = new Hashtable();
    /** Picture version by user id, and the ids whose pictures are kept as snapshots. */
    public static Hashtable idFlags = new Hashtable();
    public static Hashtable pendingDownloads = new Hashtable();
    public static Hashtable requestedImages = new Hashtable();
    /** User ids whose picture is asked for and has not arrived. */
    public static Hashtable imageMap = new Hashtable();
    /** Snapshots of received images (last 20), and the full photos of the profile asked for. */
    public static Vector photoQueue = new Vector();
    public static Vector photoList = new Vector();
    /** The last full photo ('=' mode 3) and its user id. */
    public static Image currentImage = null;
    public static String lastUserId = "";
    /** Profile lines (31|) received since the last profile request. */
    public static RingBuffer avatarQueue = new RingBuffer(10, 1);
    public static int avatarRetries = 0;
    /** Profile lines by user id: 31|/36| answers, and 38| lines. */
    public static Hashtable profileNames = new Hashtable();
    public static Hashtable pendingProfiles = new Hashtable();

    /** Events without the leading code: the 25| list, and the live 24|/22|/28| ones. */
    public static RingBuffer firstRing = new RingBuffer(40, 1);
    public static RingBuffer secondRing = new RingBuffer(40, 1);
    /** Board posts (27|), newest first. */
    public static Vector storedItems = new Vector();
    /** Leaders of the week (40|). */
    public static RingBuffer queueItems = new RingBuffer(20, 1);

    /** Friends online (14|) and offline (17|): the rows and their user ids. */
    public static RingBuffer primaryEntries = new RingBuffer(200, 1);
    public static RingBuffer secondaryEntries = new RingBuffer(200, 1);
    public static Vector primaryList = new Vector();
    public static Vector secondaryList = new Vector();
    /** Set while the friends lists, and the birthdays (12|), are being loaded. */
    public static boolean shortListFlag = false;
    public static boolean secondListFlag = false;
    private static Hashtable birthdays = new Hashtable();
    private static String currentDate = null;

    /** Status text by user id (52|). */
    public static Hashtable valueMap = new Hashtable();

    /** Rows of the search page being shown (23| layout). */
    public static Vector searchResults = new Vector();

    /** Gift catalogue: Vector of 41| rows by group id, and the groups opened. */
    public static Hashtable giftGroups = new Hashtable();
    public static Hashtable openedGiftGroups = new Hashtable();

    /**
     * Devices nearby: addresses, names and type ids in step; the member rows the server routed
     * (4|addr|123|...) by address. New addresses wait in scanner for their lookup, forced lookups
     * in pendingQueue; pendingSet holds the addresses already looked up.
     */
    public static Vector nearbyAddresses = new Vector();
    public static Vector recentNames = new Vector();
    public static Vector recentIcons = new Vector();
    public static Hashtable nearbyUsers = new Hashtable();
    /**
     * The members whose phone was nearby and is gone ("Were nearby"), newest first: the phones'
     * addresses, their 123|... rows, and in step the time each was first seen and the time it went.
     */
    private static Vector pastAddresses = new Vector();
    public static Vector pastUsers = new Vector();
    public static Vector pastFirstSeen = new Vector();
    public static Vector pastLastSeen = new Vector();
    private static Hashtable firstSeen = new Hashtable();
    public static RingBuffer scanner = new RingBuffer(20, 1);
    public static RingBuffer pendingQueue = new RingBuffer(50, 1);
    public static Hashtable pendingSet = new Hashtable();

    /** The photo to upload; the writer sends it from uploadOffset while uploadPending is set. */
    public static byte[] photoBytes = null;
    public static boolean uploadPending = false;
    /** Set by the camera path, whose screen the writer closes when the upload is done. */
    public static boolean uploadStarted = false;
    public static int uploadOffset = 0;

    private static DataOutputStream out = null;
    private static Thread writer = null;
    private static Vector outbox = new Vector();

    private DataStore() {
    }

    // ---------------------------------------------------------------- sending

    /**
     * Hands the socket's output stream to the writer and starts it (GameScreen.connectToServer).
     */
    public static void openWriter(OutputStream stream) {
        out = new DataOutputStream(stream);
        // One writer thread only; a later call just swaps the stream the running writer writes to.
        if (writer == null) {
            writer = new Thread(new DataStore());
            writer.start();
        }
    }

    /**
     * Queues a request; the writer sends it in order. Never blocks.
     */
    public static void sendRequest(String request) {
        // notify wakes a writer waiting in run, which would otherwise wait up to 200 ms.
        synchronized (outbox) {
            outbox.addElement(request);
            outbox.notify();
        }
    }

    /** Encounters request "uid|key|9", wrapped in its own code. */
    public static void sendRecord(String record) {
        sendRequest("82|" + record);
    }

    /** Profile, e-mail, phone, password and status changes ("n|uid|..."), wrapped in their own code. */
    public static void sendProfileUpdate(String update) {
        sendRequest("80|" + update);
    }

    /** Sends text as a message to the member with the given id. */
    public static void sendMessage(String text, String userId) {
        sendRequest("11|" + GameScreen.getUserId() + "|" + userId + "|" + text);
    }

    /** Asks for a profile; its full photos replace those of the last one in photoList. */
    public static void requestProfile(String userId) {
        // Cleared before the request so only this profile's photos collect.
        photoList.removeAllElements();
        sendRequest("31|" + userId);
    }

    /**
     * The cached profile is current: it is offered to the profile screen as if it had arrived.
     */
    public static void confirmProfile(String userId) {
        Object line = pendingProfiles.get(userId);
        // A 38| line is preferred over the 31|/36| line cached in profileNames.
        if (line == null) {
            line = profileNames.get(userId);
        }
        if (line != null) {
            avatarQueue.add(line);
        }
    }

    public static void requestThumbnail(String id) {
        sendRequest("46|" + id);
    }

    /**
     * Asks once for the picture of a user; the id stays in imageMap until the picture arrives.
     */
    public static void ensureEntry(String userId) {
        // imageMap keeps the request from repeating; Canceller.markLoaded removes the id when the
        // picture arrives.
        if (imageMap.get(userId) == null) {
            imageMap.put(userId, userId);
            sendRequest("50|" + userId);
        }
    }

    /**
     * Looks up again every nearby address that starts with prefix ("" = all).
     */
    public static void requestRefresh(String prefix) {
        for (int i = 0; i < nearbyAddresses.size(); i++) {
            String address = (String) nearbyAddresses.elementAt(i);
            if (address.startsWith(prefix)) {
                pendingQueue.add(address);
            }
        }
    }

    /** Marks a user whose queried picture is kept as a snapshot (while ScreenActions.sceneCode is 4). */
    public static void markRead(String userId) {
        requestedImages.put(userId, userId);
    }

    /** A message was read in the open chat: the server marks it read. */
    public static void markSeen(String userId, String messageId) {
        sendRequest("44|" + messageId);
    }

    /**
     * Starts a new search page: the reader collects 23| rows again.
     */
    public static void prepareRequest() {
        searchResults.removeAllElements();
        requestFailed = false;
        MessageReaderThread.startSearch();
    }

    /** Keeps a search row; append false starts a new page with it. */
    public static void storeResult(String row, boolean append) {
        // Append false drops the earlier rows of the page.
        if (!append) {
            searchResults.removeAllElements();
        }
        searchResults.addElement(row);
    }

    /** The password of the next login line. */
    public static void setLoginPassword(String pass) {
        loginPassword = pass;
    }

    /**
     * With true, sends the login line first of all queued requests: the cell is
     * GameScreen.getLoginId(), the password the one given to setLoginPassword.
     */
    public static void queueLogin(boolean login) {
        if (!login) {
            return;
        }
        // A guest session always logs in with type 0, whatever loginType holds.
        int type = guestSession ? 0 : loginType;
        String line = StringTable.getString(433) + type + StringTable.getString(434)
            + GameScreen.getLoginId() + StringTable.getString(435) + loginPassword;
        // Only a registration line carries the extra fields.
        if (type == 2) {
            line = line + loginExtra;
        }
        synchronized (outbox) {
            // Index 0 sends the login before every queued request, unless a priority request takes
            // the last one first.
            outbox.insertElementAt(line, 0);
            outbox.notify();
        }
    }

    /** False ends the guest session (after the country list). */
    public static void setGuestSession(boolean guest) {
        guestSession = guest;
    }

    /**
     * Saves what is kept between runs: the login of a member session when autologin is on
     * ("_login" = cell|password, empty otherwise).
     */
    public static void saveLogin() {
        // Without an own id there is no member session, and nothing is stored.
        if (GameScreen.getUserId().length() == 0) {
            return;
        }
        // Autologin off stores an empty login, replacing any earlier one.
        String login = "";
        if (TextAndMediaUtil.autoLoginEnabled) {
            login = GameScreen.getLoginId() + "|" + loginPassword;
        }
        ImageCache.store("_login", login);
    }

    /**
     * The writer: sends queued requests in order, then a pending photo upload, then the lookups
     * of nearby addresses. It ends when the stream fails.
     */
    public final void run() {
        try {
            while (true) {
                String line = null;
                synchronized (outbox) {
                    // Waits only with nothing to do; the 200 ms limit catches upload and lookup
                    // work queued without notify.
                    if (outbox.size() == 0 && (!uploadPending || photoBytes == null) && scanner.isEmpty()
                        && pendingQueue.isEmpty()) {
                        outbox.wait(200L);
                    }
                    if (outbox.size() > 0) {
                        // The profile request just queued for the profile screen goes first.
                        int next = MessageReaderThread.priorityRequest ? outbox.size() - 1 : 0;
                        MessageReaderThread.priorityRequest = false;
                        line = (String) outbox.elementAt(next);
                        outbox.removeElementAt(next);
                    }
                }
                // One item per turn: queued requests always go before the upload, and lookups only
                // when both are idle.
                if (line != null) {
                    write(line);
                } else if (uploadPending && photoBytes != null) {
                    upload();
                } else {
                    Object address;
                    while ((address = scanner.remove()) != null) {
                        // pendingSet looks each scanned address up once; removeEntry clears it so
                        // a returning phone is looked up again.
                        if (pendingSet.get(address) == null) {
                            pendingSet.put(address, "");
                            lookup((String) address);
                        }
                    }
                    // Forced lookups are sent even for addresses already looked up.
                    while ((address = pendingQueue.remove()) != null) {
                        lookup((String) address);
                    }
                }
            }
        } catch (Exception e) {
            // Any write failure ends the writer and marks the connection lost.
            MessageReaderThread.connectionLost = true;
            requestFailed = true;
        }
        // With writer null, the next openWriter starts a new thread.
        writer = null;
    }

    /** One request: its UTF-8 bytes and two zero bytes; Canceller is marked done after it. */
    private static void write(String request) throws IOException {
        // Two zero bytes end each request on the wire.
        byte[] data = request.getBytes("UTF-8");
        out.write(data);
        out.write(0);
        out.write(0);
        out.flush();
        // Set after every write, lookups and 49| too, so a waiting sender can go on.
        Canceller.setCancelled(true);
    }

    private static void lookup(String address) throws IOException {
        int i = nearbyAddresses.indexOf(address);
        // An address no longer listed is looked up with an empty name.
        String name = i >= 0 ? (String) recentNames.elementAt(i) : "";
        write("4|" + address + "|" + name);
    }

    /**
     * The upload frame '=' int size, int own id, int 0, byte 3, then the bytes in steps of 1 KB
     * with the progress shown. Cancelled before it starts, nothing is sent; cancelled while it
     * runs, the rest is filled with zeros and followed by 49|uid.
     */
    private static void upload() throws IOException {
        byte[] data = photoBytes;
        int size = data.length;
        int ownId = TextAndMediaUtil.parseIntSafe(GameScreen.getUserId());
        // Read once: a cancel before this point sends neither the frame nor 49|.
        boolean started = !Canceller.cancelled;
        if (started) {
            // 61 is '='; the header is 14 bytes: the marker, three ints and the mode byte 3.
            out.write(61);
            out.writeInt(size);
            out.writeInt(ownId);
            out.writeInt(0);
            out.write(3);
            while (uploadOffset < size) {
                // 1 KB steps: 2500 bytes go as 1024, 1024 and 452.
                int n = Math.min(1024, size - uploadOffset);
                if (Canceller.cancelled) {
                    // Zeros keep the frame at the size declared in its header.
                    out.write(new byte[n]);
                } else {
                    out.write(data, uploadOffset, n);
                    // The long keeps the product with 100 from overflowing on large photos; 2048
                    // of 2500 bytes shows 81.
                    int percent = (int) ((long) (uploadOffset + n) * 100 / size);
                    if (uploadStarted) {
                        CameraScreen.setUploadProgress(percent);
                    } else {
                        PhotoUploadMenu.setProgress(percent);
                    }
                }
                uploadOffset += n;
            }
            out.flush();
        }
        // Read before the reset below, which clears every upload field so the next upload starts
        // at offset 0.
        boolean cancelled = Canceller.cancelled;
        boolean camera = uploadStarted;
        photoBytes = null;
        uploadPending = false;
        uploadStarted = false;
        uploadOffset = 0;
        Canceller.cancelled = false;
        if (cancelled) {
            MessageReaderThread.readyFlag = false;
            if (started) {
                // 49| follows only a frame that was begun.
                write("49|" + ownId);
            }
        } else if (camera) {
            CameraScreen.destroy();
        } else {
            PhotoUploadMenu.onUploadComplete();
        }
    }

    // ---------------------------------------------------------------- receiving

    /**
     * 1|/2| answers to the login line: 0 logs in (own id, nick, gender, age, mobile) and opens
     * the home screen; any other value n shows StringTable text n (478 followed by the mobile).
     */
    public static void handleLogin(String msg) {
        String[] f = new String[15];
        TextAndMediaUtil.splitPipeFields15(msg, f);
        GameScreen.endLoading();
        // f[1] is the result: 0 logs in, any other value is a StringTable index.
        if (f[1].equals("0")) {
            GameScreen.userId = f[2];
            GameScreen.nickName = GameScreen.nick = f[3];
            GameScreen.gender = f[4];
            GameScreen.age = f[5];
            GameScreen.phoneNumber = f[6];
            // Drops the previous session's data before saveLogin stores the new login.
            resetAllSessions();
            saveLogin();
            ScreenActions.updateDateStrings(false, false);
            ScreenActions.buildHomePanel();
            GameScreen.tabsVisible = false;
            GameScreen.currentScreen = 24;
        } else {
            String text = StringTable.getString(TextAndMediaUtil.parseIntSafe(f[1]));
            // Only text 478 is followed by f[2].
            if (f[1].equals("478")) {
                text = text + f[2];
            }
            DateFormatter.showPlainMessage(text, 0);
        }
    }

    /**
     * 20|text: a notice from the server, e.g. the answer to a saved profile. The empty notice that
     * answers "ignore" (dialogState 17) shows the app's own result: "X added to blacklist."
     */
    public static void handleStatusMessage(String msg) {
        String text = msg.substring(3);
        // An empty notice in state 17 shows text built from cachedName and StringTable text 431.
        if (GameScreen.dialogState == 17 && text.length() == 0) {
            text = GameScreen.cachedName + StringTable.getString(431);
        }
        if (GameScreen.dialogState == 3 || GameScreen.dialogState == 4 || GameScreen.dialogState == 17) {
            // The answer ends the wait for the profile save (3), the encounters (4) or the blacklist (17).
            GameScreen.dialogState = 0;
            GameScreen.endLoading();
        }
        DateFormatter.showPlainMessage(ScreenActions.padDialogText(text), 15);
        GameScreen.requestRepaint();
    }

    /** 38|uid|...: a profile line kept ahead of the cached ones. */
    public static void handleProfileInfo(String msg) {
        String[] f = new String[15];
        TextAndMediaUtil.splitPipeFields15(msg, f);
        pendingProfiles.put(f[1], msg);
    }

    /**
     * 31|uid|version|...: the profile asked for; the profile screen waits for it in avatarQueue.
     * The own profile also fills the fields the profile editor shows and sends back.
     */
    public static void handleProfile(String line) {
        String[] f = new String[50];
        TextAndMediaUtil.splitPipeFields50(line, f);
        // The profile stays cached by user id, so confirmProfile can offer it again later.
        profileNames.put(f[1], line);
        avatarQueue.add(line);
        if (f[1].equals(GameScreen.getUserId())) {
            GameScreen.firstName = f[4];
            GameScreen.lastName = f[5];
            // 'f' gives index 1; any other value gives 0.
            GameScreen.genderIndex = f[6].equals("f") ? 1 : 0;
            GameScreen.country = f[8];
            GameScreen.region = f[9];
            GameScreen.city = f[10];
            GameScreen.profileNote = f[11];
            GameScreen.profileMotto = f[12];
            GameScreen.moodText = f[14];
            GameScreen.email = f[16];
            GameScreen.phone = f[17];
        }
    }

    /** 36|uid|version|...: a profile line of a listed user. */
    public static void handleListedProfile(String line) {
        String[] f = new String[15];
        TextAndMediaUtil.splitPipeFields15(line, f);
        profileNames.put(f[1], line);
    }

    public static void updateUserStatus(String userId, String status) {
        valueMap.put(userId, status);
    }

    public static String getStatusText(String userId) {
        String status = (String) valueMap.get(userId);
        return status == null ? "" : status;
    }

    /**
     * The nick of the user's cached profile, else the name given.
     */
    public static String resolveField(String userId, String name) {
        String line = (String) profileNames.get(userId);
        if (line != null) {
            String[] f = new String[15];
            TextAndMediaUtil.splitPipeFields15(line, f);
            if (f[3].length() > 0) {
                return f[3];
            }
        }
        return name;
    }

    /** 43|msgId: the message is read; its row loses the unread mark. */
    public static void handleAck(String messageId) {
        String[] f = new String[15];
        // Stops at the shorter of the two vectors; every row whose f[7] equals the id is marked
        // read.
        for (int i = 0; i < messageLines.size() && i < messageFlags.size(); i++) {
            TextAndMediaUtil.splitPipeFields15((String) messageLines.elementAt(i), f);
            if (f[7].equals(messageId)) {
                messageFlags.setElementAt("t", i);
            }
        }
        listDirty = true;
    }

    /** 18|: a line of a chat history, stored read. */
    public static void handleChatLine(String msg) {
        // The three vectors grow in step, so one index reads a message, its stamp and its flag.
        messageLines.addElement(msg);
        messageStamps.addElement(new Long(stampOf(msg)));
        messageFlags.addElement("t");
        listDirty = true;
    }

    /** 19|: an inbox line, stored read before the others. */
    public static void handleInboxLine(String msg) {
        // Inserted at 0 in all three vectors, keeping their indexes in step.
        messageLines.insertElementAt(msg, 0);
        messageStamps.insertElementAt(new Long(stampOf(msg)), 0);
        messageFlags.insertElementAt("t", 0);
        listDirty = true;
    }

    private static long stampOf(String line) {
        String[] f = new String[15];
        TextAndMediaUtil.splitPipeFields15(line, f);
        return TextAndMediaUtil.toSortableStamp(f[4]);
    }

    /** A new message of the user was stored: the canvas repaints. */
    public static void storeMessage(String line, String userId) {
        GameScreen.requestRepaint();
    }

    /** Keeps the last 20 received image snapshots. */
    public static void enqueueSnapshot(Snapshot snapshot) {
        photoQueue.addElement(snapshot);
        // Above 20, the oldest snapshot goes.
        if (photoQueue.size() > 20) {
            photoQueue.removeElementAt(0);
        }
    }

    /**
     * 25| (the event list) and 24| (live) events, stored without the code: every event in
     * firstRing (the events screen), the live ones also in secondRing (new since it was opened).
     */
    public static void handleInfo(String line) {
        // Drops the code up to the first '|'; a line without '|' is kept whole.
        String event = line.substring(line.indexOf('|') + 1);
        firstRing.add(event);
        // Only the 25| list stays out of secondRing.
        if (!line.startsWith("25|")) {
            secondRing.add(event);
        }
    }

    /** 28|: a vote for or against the user, stored as a live event. */
    public static void handleVote(String msg) {
        // substring(3) drops the three chars of "28|".
        secondRing.add(msg.substring(3));
    }

    /** 22|: a friendship message, stored as a live event. */
    public static void handleMessage(String msg) {
        secondRing.add(msg.substring(msg.indexOf('|') + 1));
    }

    /** 37|...: the notice a posted note waited for. */
    public static boolean hasPendingNotice() {
        return notifyOnNew;
    }

    public static void handleNotice(String line) {
        notifyOnNew = false;
    }

    /** 37|||: the note notice is no longer awaited. */
    public static void resetSession() {
        notifyOnNew = false;
    }

    /**
     * Drops the data of the last session (37|0, and each login).
     */
    public static void resetAllSessions() {
        notifyOnNew = false;
        messageLines.removeAllElements();
        messageFlags.removeAllElements();
        messageStamps.removeAllElements();
        firstRing.clear();
        secondRing.clear();
        storedItems.removeAllElements();
        queueItems.clear();
        clearFriends();
        birthdays.clear();
        searchResults.removeAllElements();
        giftGroups.clear();
        openedGiftGroups.clear();
    }

    /** 26|...: the board is open for posting. */
    public static void handleBoardState(String msg) {
        MessageReaderThread.boardOpen = true;
        MessageReaderThread.boardClosed = false;
        MessageReaderThread.boardLocked = false;
    }

    /** 27|uid|nick|g|age|||text|||date|title: a board post. */
    public static void handleBoardUpdate(String line) {
        storedItems.insertElementAt(line, 0);
        // Newest first, so cutting to 40 drops the oldest posts.
        if (storedItems.size() > 40) {
            storedItems.setSize(40);
        }
    }

    /** 40|uid|nick|g|age|||||score: a row of the leaders; 40||| before the first clears them. */
    public static void handleRemoveAck(String msg) {
        // pauseNotified is set by the start marker; the first row after it replaces the old list.
        if (pauseNotified) {
            queueItems.clear();
            pauseNotified = false;
        }
        queueItems.add(msg);
    }

    /** 41|||: the gift catalogue follows. */
    public static void resetBoard() {
        giftGroups.clear();
        openedGiftGroups.clear();
    }

    /** 41|giftId|name|price|groupId|groupName: a gift, kept in the Vector of its group. */
    public static void handleBoardAdd(String msg) {
        String[] f = new String[15];
        TextAndMediaUtil.splitPipeFields15(msg, f);
        Vector group = (Vector) giftGroups.get(f[4]);
        // A group's Vector is made with its first gift.
        if (group == null) {
            giftGroups.put(f[4], group = new Vector());
        }
        group.addElement(msg);
    }

    /** 15|1|uid|nick|...: a single search row, stored in the 23| layout. */
    public static void handleSearchResult(String msg) {
        // Drops "15|1|" and puts "15|" back: "15|1|7|Ann" becomes "15|7|Ann".
        searchResults.addElement("15|" + msg.substring(5));
    }

    /**
     * With true the friends lists are asked for again: the 14| rows (online) and then the 17|
     * rows (offline) replace them; the flag stays set until 14||| or 14|0, and
     * MessageReaderThread.refreshDone until 17||| or 17|0.
     */
    public static void setPrimaryFlag(boolean reload) {
        shortListFlag = reload;
        if (reload) {
            MessageReaderThread.refreshDone = false;
            // Old rows go before the request, so the answers are not mixed with them.
            clearFriends();
            sendRequest("14|" + GameScreen.getUserId());
        }
    }

    public static void setSecondaryFlag(boolean loading) {
        secondListFlag = loading;
    }

    private static void clearFriends() {
        primaryEntries.clear();
        secondaryEntries.clear();
        primaryList.removeAllElements();
        secondaryList.removeAllElements();
    }

    /** 14|n|uid|nick|g|age|status: a friend online. */
    public static void handleFriendOnline(String msg) {
        addRow(primaryEntries, primaryList, msg);
    }

    /** 17|n|uid|nick|g|age|status: a friend offline. */
    public static void handleFriendOffline(String msg) {
        addRow(secondaryEntries, secondaryList, msg);
    }

    /** 34|...: a friend came online (14| layout). */
    public static void handleFriendCameOnline(String msg) {
        moveRow(secondaryEntries, secondaryList, primaryEntries, primaryList, msg);
    }

    /** 35|...: a friend went offline (17| layout). */
    public static void handleFriendWentOffline(String msg) {
        moveRow(primaryEntries, primaryList, secondaryEntries, secondaryList, msg);
    }

    private static void addRow(RingBuffer rows, Vector ids, String row) {
        String[] f = new String[15];
        TextAndMediaUtil.splitPipeFields15(row, f);
        rows.add(row);
        ids.addElement(f[2]);
    }

    /** Drops the user's row from one list and adds the new row to the other. */
    private static void moveRow(RingBuffer fromRows, Vector fromIds, RingBuffer toRows, Vector toIds, String row) {
        String[] f = new String[15];
        TextAndMediaUtil.splitPipeFields15(row, f);
        String userId = f[2];
        Vector kept = new Vector();
        // Copies the other users' rows out in order and refills the ring with them, dropping every
        // row of this user.
        fromRows.mark();
        Object old;
        while ((old = fromRows.readFromMark()) != null) {
            TextAndMediaUtil.splitPipeFields15((String) old, f);
            if (!f[2].equals(userId)) {
                kept.addElement(old);
            }
        }
        fromRows.clear();
        for (int i = 0; i < kept.size(); i++) {
            fromRows.add(kept.elementAt(i));
        }
        fromIds.removeElement(userId);
        // No second row for a user the target list already holds.
        if (!toIds.contains(userId)) {
            addRow(toRows, toIds, row);
        }
    }

    /** 12|uid|nick|dd.mm.yyyy: a friend's birthday. */
    public static void handleBirthday(String line) {
        String[] f = new String[15];
        TextAndMediaUtil.splitPipeFields15(line, f);
        birthdays.put(f[1], f[3]);
        // Stays set until 12||| arrives.
        secondListFlag = true;
    }

    /** 12|||: the birthdays are complete. */
    public static void handleBirthdaysEnd(String msg) {
        secondListFlag = false;
    }

    /** The birth date of a friend ("dd.mm.yyyy"), or null. */
    public static String findBirthday(String userId) {
        return (String) birthdays.get(userId);
    }

    /** The current date in Date.toString layout, refreshed by the canvas. */
    public static void setDate(String date) {
        currentDate = date;
    }

    public static String getToday() {
        // Until the canvas sets a date, the clock gives it.
        return currentDate != null ? currentDate : new Date().toString();
    }

    public static String getThisYear() {
        String date = getToday();
        // The last space-separated word, the year in Date.toString layout.
        return date.substring(date.lastIndexOf(' ') + 1);
    }

    // ---------------------------------------------------------------- nearby devices

    /**
     * Records a device seen nearby. True only for a new address, which then waits in scanner for
     * its lookup; a known one gets its name and type refreshed.
     */
    public static boolean storeEntry(String address, String name, Integer typeId, DateValue date, String typeName) {
        int i = nearbyAddresses.indexOf(address);
        if (i >= 0) {
            // A nick set by a member lookup is kept over the device name.
            if (nearbyUsers.get(address) == null) {
                recentNames.setElementAt(name, i);
            }
            recentIcons.setElementAt(typeId, i);
            return false;
        }
        // Newest first; the three vectors are inserted at 0 in step.
        nearbyAddresses.insertElementAt(address, 0);
        firstSeen.put(address, date);
        recentNames.insertElementAt(name, 0);
        recentIcons.insertElementAt(typeId, 0);
        scanner.add(address);
        return true;
    }

    /** Looks the entry up again at once. */
    public static void flagEntry(String address) {
        pendingQueue.add(address);
    }

    /** A phone no longer found; a member's goes to the top of "Were nearby", once. */
    public static void removeEntry(String address) {
        int i = nearbyAddresses.indexOf(address);
        String user = (String) nearbyUsers.get(address);
        // Only members (123| rows) go to "Were nearby".
        if (i >= 0 && user != null && user.startsWith("123|")) {
            int j = pastAddresses.indexOf(address);
            // Removes an earlier entry of the address, keeping one per phone.
            if (j >= 0) {
                pastAddresses.removeElementAt(j);
                pastUsers.removeElementAt(j);
                pastFirstSeen.removeElementAt(j);
                pastLastSeen.removeElementAt(j);
            }
            pastAddresses.insertElementAt(address, 0);
            pastUsers.insertElementAt(user, 0);
            pastFirstSeen.insertElementAt(firstSeen.get(address), 0);
            pastLastSeen.insertElementAt(new DateValue(), 0);
        }
        firstSeen.remove(address);
        if (i >= 0) {
            nearbyAddresses.removeElementAt(i);
            recentNames.removeElementAt(i);
            recentIcons.removeElementAt(i);
        }
        nearbyUsers.remove(address);
        // Clearing pendingSet lets the phone be looked up again when it returns.
        pendingSet.remove(address);
    }

    /**
     * 4|addr|payload: the lookup answer for a nearby address. 123|n|uid|n|nick|... names a
     * member, whose nick then labels the device (with the encounter sound); 124|... is a device
     * with no member.
     */
    public static void routeMessage(String address, String payload) {
        int i = nearbyAddresses.indexOf(address);
        // An answer for a phone no longer listed is dropped.
        if (i < 0) {
            return;
        }
        nearbyUsers.put(address, payload);
        if (payload.startsWith("123|")) {
            String[] f = new String[15];
            TextAndMediaUtil.splitPipeFields15(payload, f);
            // f[4] is the nick.
            recentNames.setElementAt(f[4], i);
            MessageReaderThread.playMedia(1, true, false);
        }
        listDirty = true;
    }
}
