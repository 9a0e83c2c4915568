package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server, for local runs and tests (the real one can't be had): a
 * plain Java TCP server on localhost that speaks the app's protocol as DataStore writes it and
 * MessageReaderThread reads it. Every answer is computed from the requests and the data it keeps
 * in memory (users, friends, messages, notes, board posts, gifts, photos, events,
 * encounters, balances). Seed data is only the country list, the price list and the gift
 * catalogue. A new account has the balance of an unpaid user (0); nothing in the protocol adds
 * crocos (a post paid by SMS waits for a payment that never reaches this server), so only a
 * test's own call to setBalance gives a user some.
 * <p>
 * Start: {@code java -cp <classes> server.AppServer [port] [btAddress=mobile ...]} (port 7700 by
 * default; each btAddress=mobile pair names the member whose phone has that Bluetooth address).
 * The MIDlet's Server-Address property then is localhost:port.
 */
public final class AppServer {

    /** Countries: label, description (phone prefix), digits of a mobile number, code. */
    private static final String[][] COUNTRIES = {
        {"Russia", "+7", "10", "RU"}, {"Ukraine", "+380", "9", "UA"}, {"Belarus", "+375", "9", "BY"},
        {"Kazakhstan", "+7", "10", "KZ"}, {"Germany", "+49", "10", "DE"}, {"United Kingdom", "+44", "10", "GB"}};

    /** Prices in crocos by type: 1 gift, 3 SMS, 4 vote, 5 encounters, 6 board post. */
    private static final String[][] PRICES = {
        {"1", "Gift", "5"}, {"3", "SMS", "3"}, {"4", "Vote", "2"}, {"5", "Encounters", "10"}, {"6", "Board", "5"}};

    /**
     * Croco packs sold by premium SMS, by type (7, 8: the app's customPriceAType/BType): price,
     * crocos. Sent as price rows with the price as name and the crocos in the text field.
     */
    private static final String[][] PACKS = {{"7", "1", "30"}, {"8", "3", "100"}};

    /** Short number, text prefix and currency of the premium SMS that buy a service. */
    private static final String SMS_NUMBER = "4444";
    private static final String SMS_PREFIX = "MT";
    private static final String CURRENCY = "USD";

    /** Gift catalogue: id, name, group id, group name; every gift costs the gift price. */
    private static final String[][] GIFTS = {
        {"1", "Rose", "1", "Flowers"}, {"2", "Tulip", "1", "Flowers"}, {"3", "Cake", "2", "Sweets"},
        {"4", "Candy", "2", "Sweets"}, {"5", "Heart", "3", "Feelings"}, {"6", "Star", "3", "Feelings"}};

    /** A user whose board this many members block loses board access for BAN_MINUTES. */
    private static final int BAN_BLOCKS = 3;
    private static final int BAN_MINUTES = 60;
    /** Registrations one connection may make. */
    private static final int REGISTRATIONS = 3;
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    private final ServerSocket listener;
    private final List<Session> sessions = new ArrayList<Session>();
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** Bluetooth address → mobile number of the member owning that phone. */
    private final Map<String, String> devices = new HashMap<String, String>();
    private final Map<String, String> deviceNames = new HashMap<String, String>();
    /** "uid|address" → the times that user's phone saw the address. */
    private final Map<String, List<Long>> encounters = new HashMap<String, List<Long>>();
    private final List<Message> messages = new ArrayList<Message>();
    private final List<Post> posts = new ArrayList<Post>();
    private final List<Note> notes = new ArrayList<Note>();
    private final List<Gift> gifts = new ArrayList<Gift>();
    private final Map<String, byte[]> giftIcons = new HashMap<String, byte[]>();
    private int nextUserId = 101;
    private int nextId = 1;

    /** Listens on the port of this machine's loopback address (0 = any free port). */
    public AppServer(int port) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return listener.getLocalPort();
    }

    /** Accepts clients on a thread of its own, one thread per client. */
    public void start() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Session s = new Session(listener.accept());
                        synchronized (AppServer.this) {
                            sessions.add(s);
                        }
                        new Thread(s).start();
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }).start();
    }

    /** Names the member (by mobile number) whose phone has the Bluetooth address. */
    public synchronized void bindDevice(String address, String mobile) {
        devices.put(address, mobile);
    }

    /** For tests only: makes the member with the mobile number a moderator ("48|1" at login). */
    public synchronized void setModerator(String mobile) {
        byMobile(mobile).moderator = true;
    }

    /** For tests only: sets the croco balance of the member with the mobile number. */
    public synchronized void setBalance(String mobile, int crocos) {
        byMobile(mobile).balance = crocos;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 7700);
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            server.bindDevice(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        server.start();
        System.out.println("App server stand-in on localhost:" + server.getPort());
    }

    // ---------------------------------------------------------------- data

    private static final class User {
        int id;
        String mobile, password, nick, first, last, gender, birth, country;
        String region = "", city = "", note = "", motto = "", status = "", email = "", phone = "";
        int age, balance, photoVersion;
        boolean moderator;
        byte[] photo;
        long lastVisit, boardBanUntil;
        final Map<String, String> settings = new LinkedHashMap<String, String>();
        final Set<Integer> friends = new LinkedHashSet<Integer>();
        /** Users whose friendship request waits for this user's answer. */
        final Set<Integer> requests = new LinkedHashSet<Integer>();
        /** Users this user ignores: no message of theirs reaches this user. */
        final Set<Integer> blacklist = new HashSet<Integer>();
        final Set<Integer> avatarBlocks = new HashSet<Integer>();
        final Set<Integer> boardBlocks = new HashSet<Integer>();
        final Set<Integer> boardBlockedBy = new HashSet<Integer>();
        final Set<Integer> complainedBy = new HashSet<Integer>();
        /** Events without their code (25|/24| layout), oldest first. */
        final LinkedList<String> events = new LinkedList<String>();
    }

    private static final class Message {
        int id, from, to;
        long ms;
        String text, kind;
        boolean delivered, read;
        /** The sender and the receiver who deleted it from their Sent or Inbox. */
        final Set<Integer> deletedBy = new HashSet<Integer>();
    }

    private static final class Post {
        int id, uid;
        long ms;
        String text;
    }

    private static final class Note {
        /** The person (uid) or the phone (Bluetooth address) the note is on. */
        String owner;
        int author;
        String text;
    }

    private static final class Gift {
        int id, from, to;
        long ms;
        String giftId, comment;
    }

    // ---------------------------------------------------------------- one client

    private final class Session implements Runnable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        /** The member logged in on this connection, null for none or the guest session. */
        User user;
        int registrations;
        /** The photo an upload replaced, until the next upload or a cancel (49|). */
        byte[] replacedPhoto;
        boolean uploaded;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        public void run() {
            try {
                int first;
                while ((first = in.read()) >= 0) {
                    if (first == '=') {
                        int size = in.readInt();
                        int uid = in.readInt();
                        in.readInt();
                        int mode = in.read();
                        byte[] data = new byte[Math.max(size, 0)];
                        in.readFully(data);
                        synchronized (AppServer.this) {
                            upload(uid, mode, data);
                        }
                        continue;
                    }
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    int b = first;
                    while (true) {
                        if (b == 0) {
                            int next = in.read();
                            if (next <= 0) {
                                break;
                            }
                            text.write(0);
                            b = next;
                        }
                        text.write(b);
                        if ((b = in.read()) < 0) {
                            break;
                        }
                    }
                    synchronized (AppServer.this) {
                        handle(new String(text.toByteArray(), "UTF-8"));
                    }
                }
            } catch (IOException e) {
                // the client went away
            }
            synchronized (AppServer.this) {
                leave();
                sessions.remove(this);
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        /** One text message: its UTF-8 bytes and two zero bytes. */
        void send(String line) {
            try {
                synchronized (out) {
                    out.write(line.getBytes("UTF-8"));
                    out.write(0);
                    out.write(0);
                    out.flush();
                }
            } catch (IOException e) {
                // the reader notices the closed connection
            }
        }

        /** An '=' picture frame (mode 1 list picture, 3 full photo); no picture sends size 0. */
        void sendPicture(User u, int mode) {
            byte[] data = u == null || u.photo == null || user.avatarBlocks.contains(u.id) ? new byte[0]
                : mode == 1 ? listPicture(u.photo) : u.photo;
            try {
                synchronized (out) {
                    out.write('=');
                    out.writeInt(data.length);
                    if (data.length > 0) {
                        out.writeInt(u.id);
                        out.writeInt(u.photoVersion);
                        out.write(mode);
                        out.write(data);
                    }
                    out.flush();
                }
            } catch (IOException e) {
            }
        }

        /** A '?' frame of type 1: the icon of a gift. */
        void sendIcon(String giftId, byte[] data) {
            try {
                synchronized (out) {
                    out.write('?');
                    out.writeInt(data.length);
                    out.writeInt(1);
                    out.writeInt(Integer.parseInt(giftId));
                    out.write(data);
                    out.flush();
                }
            } catch (IOException e) {
            }
        }

        void handle(String line) {
            int bar = line.indexOf('|');
            String code = bar < 0 ? line : line.substring(0, bar);
            if (!code.matches("[0-9]+")) {
                login(line);
                return;
            }
            User u = user;
            if (u == null) {
                return;
            }
            String[] f = fields(line);
            switch (Integer.parseInt(code)) {
            case 3:
                search(f);
                break;
            case 4:
                lookup(f[1], f[2]);
                break;
            case 9:
            case 44:
                for (Message m : messages) {
                    if (String.valueOf(m.id).equals(f[1]) && m.to == u.id) {
                        m.delivered = true;
                        m.read |= code.equals("44");
                    }
                }
                break;
            case 11:
                User to = byId(f[2]);
                if (to != null) {
                    deliver(u, to, tail(line, 3), "0");
                }
                break;
            case 14:
                sendFriends();
                break;
            case 29:
                sendBoard();
                break;
            case 31:
                User v = byId(f[1]);
                if (v == null) {
                    send("20|No such user");
                } else {
                    send("31|" + profile(v));
                    if (v.photo != null) {
                        sendPicture(v, 3);
                    }
                }
                break;
            case 45:
                // The gift's name first and the oldest first: the app shows a row as its name and
                // comment, and the last row at the top.
                User owner = byId(f[1]);
                for (int i = 0; i < gifts.size() && owner != null; i++) {
                    Gift g = gifts.get(i);
                    User from = users.get(g.from);
                    if (g.to == owner.id) {
                        send("45|" + giftName(g.giftId) + "|" + from.id + "|" + from.nick + "|" + g.comment + "|"
                            + from.gender + "|" + new Date(g.ms) + "|" + g.id);
                    }
                }
                send("45|||");
                break;
            case 46:
                if (giftName(f[1]) != null) {
                    sendIcon(f[1], giftIcon(f[1]));
                }
                break;
            case 47:
                // Paid by premium SMS: published once the payment arrives, which never reaches
                // this stand-in.
                send("47|1");
                break;
            case 49:
                if (uploaded) {
                    u.photo = replacedPhoto;
                    u.photoVersion++;
                    uploaded = false;
                }
                break;
            case 50:
                sendPicture(byId(f[1]), 1);
                break;
            case 51:
                User p = byId(f[1]);
                if (p != null) {
                    send("51|" + p.id + "|" + p.photoVersion);
                }
                break;
            case 52:
                User s = byId(f[1]);
                if (s != null) {
                    send("52|" + s.id + "|" + s.status);
                }
                break;
            case 54:
                vote(byId(f[2]), f[3].equals("1") ? 1 : -1);
                break;
            case 55:
                boardPost(tail(line, 2));
                break;
            case 57:
                gift(byId(f[2]), f[3], tail(line, 4));
                break;
            case 58:
                send("58|" + (byId(f[2]) != null && charge("3") ? "1|" : "0|") + crocos(u));
                break;
            case 72:
                send("72|" + banMinutes(u));
                break;
            case 75:
                note(f[1], tail(line, 2));
                break;
            case 76:
                sendNotes(f[1], number(f[2]), number(f[3]));
                break;
            case 80:
                updateProfile(f, line);
                break;
            case 81:
                u.settings.put(f[2], f[3]);
                break;
            case 82:
                sendEncounters(f[2], number(f[3]));
                break;
            case 91:
                act(f[1], f[1].equals("29") ? tail(line, 3) : f[3]);
                break;
            default:
                break;
            }
        }

        // ------------------------------------------------------------ login

        /** The login line: type 0 guest (country list), 1 login, 2 registration, 3 recovery. */
        void login(String line) {
            String[] keys = {"type=", "&cell=", "&pass=", "&nick=", "&name=", "&surname=", "&sex=", "&birth=", "&country="};
            int[] at = new int[keys.length];
            int from = 0;
            for (int i = 0; i < keys.length; i++) {
                at[i] = line.indexOf(keys[i], from);
                if (at[i] >= 0) {
                    from = at[i] + keys[i].length();
                }
            }
            String[] p = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                int end = line.length();
                for (int j = keys.length - 1; j > i; j--) {
                    if (at[j] >= 0) {
                        end = at[j];
                    }
                }
                p[i] = at[i] < 0 ? "" : line.substring(at[i] + keys[i].length(), end);
            }
            leave();
            User u = byMobile(p[1]);
            if (p[0].equals("0")) {
                for (String[] c : COUNTRIES) {
                    send("83|" + c[0] + "|" + c[1] + "|" + c[2] + "|" + c[3]);
                }
                send("83|||");
            } else if (p[0].equals("1")) {
                if (u == null || !u.password.equals(p[2])) {
                    send("1|480");
                } else if (sessionOf(u) != null) {
                    send("1|479");
                } else {
                    enter(u, "1");
                }
            } else if (p[0].equals("2")) {
                if (u != null) {
                    send("2|477");
                } else if (registrations >= REGISTRATIONS) {
                    send("2|474");
                } else if ((u = register(p)) == null) {
                    send("2|476");
                } else {
                    registrations++;
                    enter(u, "2");
                }
            } else if (p[0].equals("3")) {
                send(u == null ? "2|480" : "2|478|" + u.mobile);
            } else {
                send("1|476");
            }
        }

        /** A new account from the registration fields, or null when one is missing or wrong. */
        User register(String[] p) {
            int age = ageOf(p[7]);
            for (int i = 1; i < p.length; i++) {
                if (p[i].length() == 0) {
                    return null;
                }
            }
            if (age < 0 || !(p[6].equals("m") || p[6].equals("f"))) {
                return null;
            }
            User u = new User();
            u.id = nextUserId++;
            u.mobile = p[1];
            u.password = p[2];
            u.nick = p[3];
            u.first = p[4];
            u.last = p[5];
            u.gender = p[6];
            u.birth = p[7];
            u.age = age;
            u.country = p[8];
            users.put(u.id, u);
            return u;
        }

        /** Logs the member in on this connection and sends the session state. */
        void enter(User u, String code) {
            user = u;
            u.lastVisit = System.currentTimeMillis();
            send(code + "|0|" + u.id + "|" + u.nick + "|" + u.gender + "|" + u.age + "|" + u.mobile);
            send("53|" + crocos(u));
            for (int i = 0; i < PRICES.length; i++) {
                send("60|" + (i + 1) + "|" + PRICES[i][1] + "|" + PRICES[i][0] + "|" + SMS_NUMBER + "|" + PRICES[i][2]
                    + "|" + SMS_PREFIX + "|" + CURRENCY);
            }
            for (int i = 0; i < PACKS.length; i++) {
                send("60|" + (PRICES.length + i + 1) + "|" + PACKS[i][1] + "|" + PACKS[i][0] + "|" + SMS_NUMBER + "|"
                    + PACKS[i][1] + "|" + PACKS[i][2] + "|" + CURRENCY);
            }
            send("31|" + profile(u));
            send("26|1");
            send("27|1");
            send("72|" + banMinutes(u));
            send("73|0");
            send("48|" + (u.moderator ? "1" : "0"));
            for (Map.Entry<String, String> e : u.settings.entrySet()) {
                send("81|" + e.getKey() + "|" + e.getValue());
            }
            send("81|||");
            List<Post> board = visiblePosts();
            for (Post p : board.subList(Math.max(0, board.size() - 8), board.size())) {
                send("42|" + p.uid + "|" + users.get(p.uid).nick + "|" + p.text + "|" + p.id);
            }
            send("42|||");
            List<Message> inbox = new ArrayList<Message>();
            for (Message m : messages) {
                if ((m.to == u.id && m.delivered || m.from == u.id) && !m.deletedBy.contains(u.id)) {
                    inbox.add(m);
                }
            }
            inbox = inbox.subList(Math.max(0, inbox.size() - 100), inbox.size());
            // Newest first: the client puts each 10| row in front of the ones before.
            Collections.reverse(inbox);
            for (Message m : inbox) {
                boolean sent = m.from == u.id;
                send("10|" + messageLine(m, users.get(sent ? m.to : m.from)) + "|" + (sent ? "1" : "0") + "|"
                    + (m.read ? "0" : "1"));
            }
            for (String e : u.events) {
                send("25|" + e);
            }
            send("25|||");
            sendBoard();
            sendFriends();
            int n = 0;
            for (int id : u.friends) {
                User f = users.get(id);
                send("12|" + f.id + "|" + f.nick + "|" + f.birth);
                n++;
            }
            send(n > 0 ? "12|||" : "12|0");
            sendLeaders();
            send("41|||");
            for (String[] g : GIFTS) {
                send("41|" + g[0] + "|" + g[1] + "|" + price("1") + "|" + g[2] + "|" + g[3]);
            }
            for (Message m : messages) {
                if (m.to == u.id && !m.delivered) {
                    send("9|" + messageLine(m, users.get(m.from)));
                }
            }
            for (User f : followers(u)) {
                sessionOf(f).send("34|1|" + personRow(u));
            }
        }

        /** Ends the member session of this connection: the friends see the user go offline. */
        void leave() {
            User u = user;
            if (u == null) {
                return;
            }
            user = null;
            uploaded = false;
            u.lastVisit = System.currentTimeMillis();
            for (User f : followers(u)) {
                sessionOf(f).send("35|1|" + personRow(u));
            }
        }

        // ------------------------------------------------------------ requests

        /**
         * 3|contact|nick|gender|online|ageFrom|ageTo|city|country|contact|contact|interests|count|offset:
         * the matching members (not the asker), a page of rows, then 23||| (23|0 when none).
         */
        void search(String[] f) {
            String nick = f[2].toLowerCase();
            String gender = f[3].toLowerCase().startsWith("m") ? "m"
                : f[3].toLowerCase().startsWith("f") || f[3].toLowerCase().startsWith("w") ? "f" : "";
            String city = f[7].toLowerCase();
            String[] interests = f[11].toLowerCase().trim().split("\\s+");
            List<User> found = new ArrayList<User>();
            for (User v : users.values()) {
                String contacts = "|" + v.mobile + "|" + v.phone + "|" + v.email.toLowerCase() + "|";
                boolean interested = f[11].trim().length() == 0;
                for (String word : interests) {
                    interested |= word.length() > 0 && (v.note + " " + v.motto).toLowerCase().contains(word);
                }
                if (v != user && v.nick.toLowerCase().contains(nick) && (gender.length() == 0 || v.gender.equals(gender))
                    && (!f[4].equals("1") || sessionOf(v) != null)
                    && (f[5].length() == 0 || v.age >= number(f[5])) && (f[6].length() == 0 || v.age <= number(f[6]))
                    && (v.city + "|" + v.region).toLowerCase().contains(city)
                    && (f[8].length() == 0 || f[8].equals(v.country) || f[8].equals(countryCode(v.country)))
                    && interested && (contact(f[1], contacts) && contact(f[9], contacts) && contact(f[10], contacts))) {
                    found.add(v);
                }
            }
            int offset = Math.max(0, number(f[13]));
            int end = Math.min(found.size(), offset + (f[12].length() > 0 ? number(f[12]) : 10));
            for (int i = offset; i < end; i++) {
                User v = found.get(i);
                String place = v.city.length() > 0 ? v.city + ", " + v.country : v.country;
                send("23|" + v.id + "|" + v.nick + "|" + v.gender + "|" + v.age + "|||" + v.status + "||" + place + "||"
                    + lastVisit(v));
            }
            send(end > offset ? "23|||" : "23|0");
        }

        /**
         * 4|address|name: a Bluetooth address the phone sees; the encounter is kept. The answer
         * carries the number of notes on that phone after 123/124.
         */
        void lookup(String address, String name) {
            deviceNames.put(address, name);
            String key = user.id + "|" + address;
            if (!encounters.containsKey(key)) {
                encounters.put(key, new ArrayList<Long>());
            }
            List<Long> seen = encounters.get(key);
            seen.add(System.currentTimeMillis());
            send(lookupRow(address));
        }

        /** 4|address|...: the member owning the phone (123) or nobody (124), with the count of notes on it. */
        String lookupRow(String address) {
            User m = byMobile(devices.get(address));
            if (m != null) {
                return "4|" + address + "|123|" + notesOn(address) + "|" + m.id + "|" + m.photoVersion + "|" + m.nick + "|"
                    + m.gender + "|" + m.age + "|" + m.first + "|" + m.last + "|" + m.status;
            }
            return "4|" + address + "|124|" + notesOn(address) + "|||||||";
        }

        /** 82|uid|address|n: how often and when (the last n times) the phone saw the address. */
        void sendEncounters(String address, int n) {
            List<Long> seen = encounters.get(user.id + "|" + address);
            if (seen == null) {
                seen = new ArrayList<Long>();
            }
            User m = byMobile(devices.get(address));
            String name = m != null ? m.nick : deviceNames.containsKey(address) ? deviceNames.get(address) : address;
            StringBuilder text = new StringBuilder("Your encounters with " + name + ": " + seen.size());
            for (int i = seen.size() - 1; i >= 0 && i >= seen.size() - n; i--) {
                text.append("\n").append(new Date(seen.get(i)));
            }
            send("20|" + text);
        }

        /** The friends online (14|) and offline (17|), each list with its terminator. */
        void sendFriends() {
            int online = 0;
            int offline = 0;
            for (int id : user.friends) {
                User f = users.get(id);
                if (sessionOf(f) != null) {
                    send("14|" + ++online + "|" + personRow(f));
                }
            }
            send(online > 0 ? "14|||" : "14|0");
            for (int id : user.friends) {
                User f = users.get(id);
                if (sessionOf(f) == null) {
                    send("17|" + ++offline + "|" + personRow(f));
                }
            }
            send(offline > 0 ? "17|||" : "17|0");
        }

        /**
         * The leaders (40|): 40|||, the winner of last week (nick "-" for nobody), the ten members
         * who met the most people this week (distinct addresses their phones saw), then the own
         * row 40|score|place||age; the client shows the first row as last week's winner and the
         * last one as "my place".
         */
        void sendLeaders() {
            long now = System.currentTimeMillis();
            Map<Integer, Integer> week = met(now - WEEK, now);
            Map<Integer, Integer> last = met(now - 2 * WEEK, now - WEEK);
            List<Integer> ids = ranking(week);
            List<Integer> lastIds = ranking(last);
            send("40|||");
            send(lastIds.isEmpty() ? "40||-|||||||0" : leaderRow(lastIds.get(0), last));
            for (int id : ids.subList(0, Math.min(10, ids.size()))) {
                send(leaderRow(id, week));
            }
            int mine = week.containsKey(user.id) ? week.get(user.id) : 0;
            int place = 1;
            for (int id : ids) {
                place += week.get(id) > mine ? 1 : 0;
            }
            send("40|" + mine + "|" + place + "||" + user.age);
        }

        String leaderRow(int id, Map<Integer, Integer> score) {
            User u = users.get(id);
            return "40|" + u.id + "|" + u.nick + "|" + u.gender + "|" + u.age + "|||||" + score.get(id);
        }

        /** The board: the newest 20 posts this member may see, oldest first (the client puts each in front). */
        void sendBoard() {
            List<Post> board = visiblePosts();
            for (Post p : board.subList(Math.max(0, board.size() - 20), board.size())) {
                send(postLine(p));
            }
        }

        /** 55|uid|text: a board post paid in crocos; every member session is told the board changed. */
        void boardPost(String text) {
            if (banMinutes(user) > 0 || !charge("6")) {
                send("55|0|" + crocos(user));
                return;
            }
            Post p = new Post();
            p.id = nextId++;
            p.uid = user.id;
            p.ms = System.currentTimeMillis();
            p.text = text;
            posts.add(p);
            send("55|1|" + crocos(user));
            for (Session s : sessions) {
                if (s.user != null) {
                    s.send("29");
                }
            }
        }

        /** 54|uid|to|1 or 0: a paid vote; the user voted on gets it as a thumb message. */
        void vote(User to, int value) {
            if (to != null && to != user && charge("4")) {
                send("54|1|" + crocos(user));
                deliver(user, to, value > 0 ? "1" : "2", "3");
            } else {
                send("54|0|" + crocos(user));
            }
        }

        /** 57|uid|to|giftId|comment: a paid gift, kept in the receiver's gifts and told as an event. */
        void gift(User to, String giftId, String comment) {
            String name = giftName(giftId);
            if (to == null || name == null || !charge("1")) {
                send("57|0|" + crocos(user));
                return;
            }
            Gift g = new Gift();
            g.id = nextId++;
            g.from = user.id;
            g.to = to.id;
            g.ms = System.currentTimeMillis();
            g.giftId = giftId;
            g.comment = comment;
            gifts.add(g);
            send("57|1|" + crocos(user));
            event(to, "4", " gave you a gift: " + name, user);
        }

        /**
         * 75|owner|text: a note on a person (uid) or phone (address); the person, or the member
         * owning the phone, gets it as a note message.
         */
        void note(String key, String text) {
            Note n = new Note();
            n.owner = key;
            n.author = user.id;
            n.text = text;
            notes.add(n);
            User owner = byId(key) != null ? byId(key) : devices.containsKey(key) ? byMobile(devices.get(key)) : null;
            if (owner != null && owner != user) {
                deliver(user, owner, text, "2");
            }
            if (deviceNames.containsKey(key)) {
                // the phone's row again with its new note count (not an encounter)
                send(lookupRow(key));
            }
        }

        /** 76|owner|count|offset: the notes on a person or phone, newest first, then 76|||. */
        void sendNotes(String key, int count, int offset) {
            int skipped = 0;
            int sent = 0;
            for (int i = notes.size() - 1; i >= 0 && sent < count; i--) {
                Note n = notes.get(i);
                if (n.owner.equals(key) && skipped++ >= offset) {
                    User a = users.get(n.author);
                    send("76|" + key + "|" + a.id + "|" + a.nick + "|" + a.gender + "|" + a.age + "|" + n.text);
                    sent++;
                }
            }
            send("76|||");
        }

        /** 80|n|uid|...: 1 e-mail, 2 profile, 3 password, 4 phone, 5 status. */
        void updateProfile(String[] f, String line) {
            User u = user;
            if (f[1].equals("1")) {
                u.email = f[3];
            } else if (f[1].equals("4")) {
                u.phone = f[3];
            } else if (f[1].equals("2")) {
                if (f[3].length() > 0) {
                    u.nick = f[3];
                }
                u.first = f[4];
                u.last = f[5];
                u.gender = f[6].equals("f") ? "f" : "m";
                u.age = f[7].matches("[0-9]+") ? Integer.parseInt(f[7]) : u.age;
                u.country = f[8];
                u.region = f[9];
                u.city = f[10];
                u.note = f[11];
                u.motto = f[12];
                send("31|" + profile(u));
                send("20|Profile saved");
            } else if (f[1].equals("3")) {
                boolean ok = u.password.equals(f[3]) && f[4].length() > 0;
                if (ok) {
                    u.password = f[4];
                }
                send(ok ? "20|Password changed" : "20|Wrong password");
            } else if (f[1].equals("5")) {
                u.status = tail(line, 3);
                for (User v : followersAll(u)) {
                    event(v, "1", " new status: " + u.status, u);
                }
            }
        }

        /**
         * 91|action|uid|target: ask for, accept (5) or decline (22) a friendship, remove a friend
         * (22), ignore (17), delete a message, complain, block.
         */
        void act(String action, String target) {
            User u = user;
            if (action.equals("29")) {
                // a moderator (only one is offered "delete a msg") deletes the posts and notes with that text
                int n = 0;
                for (int i = posts.size() - 1; u.moderator && i >= 0; i--) {
                    if (posts.get(i).text.equals(target)) {
                        posts.remove(i);
                        n++;
                    }
                }
                for (Session s : sessions) {
                    // every member's board comes anew, without the deleted posts
                    if (s.user != null && n > 0) {
                        s.send("29");
                    }
                }
                for (int i = notes.size() - 1; u.moderator && i >= 0; i--) {
                    if (notes.get(i).text.equals(target)) {
                        notes.remove(i);
                        n++;
                    }
                }
                send(n > 0 ? "20|Message deleted" : "20|No such message");
                return;
            }
            if (action.equals("16")) {
                // a message of the user's Inbox or Sent; the app shows its own "Deleting" text
                for (Message m : messages) {
                    if (String.valueOf(m.id).equals(target) && (m.to == u.id || m.from == u.id)) {
                        m.deletedBy.add(u.id);
                    }
                }
                return;
            }
            User t = byId(target);
            if (t == null || t == u) {
                send("20|No such user");
            } else if (action.equals("5")) {
                if (u.friends.contains(t.id)) {
                    send("20|" + t.nick + " is already your friend");
                } else if (u.requests.remove(t.id)) {
                    answered(t);
                    u.friends.add(t.id);
                    t.friends.add(u.id);
                    event(t, "2", "added you as a friend", u);
                    if (sessionOf(t) != null) {
                        sessionOf(t).send("34|1|" + personRow(u));
                    }
                    send("20|" + t.nick + " added to your friends");
                } else {
                    // the request reaches t as a message of kind 1
                    t.requests.add(u.id);
                    deliver(u, t, "wants to be your friend", "1");
                    send("20|Friendship request sent to " + t.nick);
                }
            } else if (action.equals("17")) {
                // the empty notice: the client shows its own result
                u.blacklist.add(t.id);
                send("20|");
            } else if (action.equals("22")) {
                if (u.requests.remove(t.id)) {
                    answered(t);
                    event(t, "2", "declined your friendship", u);
                    send("20|You declined the friendship of " + t.nick);
                } else if (u.friends.remove(t.id)) {
                    t.friends.remove(u.id);
                    event(t, "2", "removed you from friends", u);
                    send("20|" + t.nick + " removed from your friends");
                } else {
                    send("20|" + t.nick + " is not your friend");
                }
            } else if (action.equals("30") || action.equals("34")) {
                send(t.complainedBy.add(u.id) ? "20|Your complaint about the photo of " + t.nick + " is sent"
                    : "20|You have already complained about " + t.nick);
            } else if (action.equals("37")) {
                u.avatarBlocks.add(t.id);
                send("20|Avatar of " + t.nick + " blocked");
            } else if (action.equals("38")) {
                u.boardBlocks.add(t.id);
                if (t.boardBlockedBy.add(u.id) && t.boardBlockedBy.size() % BAN_BLOCKS == 0) {
                    t.boardBanUntil = System.currentTimeMillis() + BAN_MINUTES * 60000L;
                    Session s = sessionOf(t);
                    if (s != null) {
                        s.send("72|" + banMinutes(t));
                    }
                }
                send("20|Board of " + t.nick + " blocked");
            }
        }

        /** The friendship request of t is answered: its message is read, also on the phone (43|). */
        void answered(User t) {
            for (Message m : messages) {
                if (m.from == t.id && m.to == user.id && m.kind.equals("1") && !m.read) {
                    m.read = true;
                    send("43|" + m.id);
                }
            }
        }

        /** A photo upload ('=' frame, mode 3) of the member: it becomes the user's photo. */
        void upload(int uid, int mode, byte[] data) {
            User u = user;
            if (u == null || u.id != uid || mode != 3 || data.length == 0) {
                return;
            }
            replacedPhoto = u.photo;
            uploaded = true;
            u.photo = data;
            u.photoVersion++;
            for (User v : followersAll(u)) {
                event(v, "4", " changed the picture", u);
            }
        }

        // ------------------------------------------------------------ helpers of the session

        /** Takes the price of the service from the user's balance; false when it is too poor. */
        boolean charge(String type) {
            int price = price(type);
            if (user.balance < price) {
                return false;
            }
            user.balance -= price;
            return true;
        }

        /** The board posts, oldest first, without those of users this member blocked. */
        List<Post> visiblePosts() {
            List<Post> list = new ArrayList<Post>();
            for (Post p : posts) {
                if (!user.boardBlocks.contains(p.uid)) {
                    list.add(p);
                }
            }
            return list;
        }

        /** The profile line (50 fields after 31|); the mobile number, e-mail and phone only for its owner. */
        String profile(User v) {
            String[] p = new String[50];
            Arrays.fill(p, "");
            String[] set = {String.valueOf(v.id), String.valueOf(v.photoVersion), v.nick, v.first, v.last, v.gender,
                String.valueOf(v.age), v.country, v.region, v.city, v.note, v.motto, lastVisit(v), v.status,
                v == user ? v.mobile : "", v == user ? v.email : "", v == user ? v.phone : ""};
            System.arraycopy(set, 0, p, 1, set.length);
            p[27] = "null";
            p[28] = "null";
            p[31] = "0";
            StringBuilder line = new StringBuilder(p[1]);
            for (int i = 2; i < p.length; i++) {
                line.append('|').append(p[i]);
            }
            return line.toString();
        }
    }

    // ---------------------------------------------------------------- shared helpers

    /** How many notes are on the person or phone. */
    private int notesOn(String key) {
        int n = 0;
        for (Note note : notes) {
            n += note.owner.equals(key) ? 1 : 0;
        }
        return n;
    }

    /** Per member, how many distinct addresses the member's phone saw between from and to. */
    private Map<Integer, Integer> met(long from, long to) {
        Map<Integer, Integer> count = new HashMap<Integer, Integer>();
        for (Map.Entry<String, List<Long>> e : encounters.entrySet()) {
            for (long t : e.getValue()) {
                if (t >= from && t < to) {
                    Integer id = Integer.valueOf(e.getKey().substring(0, e.getKey().indexOf('|')));
                    count.put(id, (count.containsKey(id) ? count.get(id) : 0) + 1);
                    break;
                }
            }
        }
        return count;
    }

    /** The ids by score, highest first. */
    private static List<Integer> ranking(final Map<Integer, Integer> score) {
        List<Integer> ids = new ArrayList<Integer>(score.keySet());
        Collections.sort(ids, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return score.get(b) - score.get(a);
            }
        });
        return ids;
    }

    /**
     * Stores a message; the receiver's session gets it (9|), the sender's its sent row (10|). A
     * message from a user the receiver ignores is dropped.
     */
    private void deliver(User from, User to, String text, String kind) {
        if (to.blacklist.contains(from.id)) {
            return;
        }
        Message m = new Message();
        m.id = nextId++;
        m.from = from.id;
        m.to = to.id;
        m.ms = System.currentTimeMillis();
        m.text = text;
        m.kind = kind;
        messages.add(m);
        Session s = sessionOf(to);
        if (s != null) {
            s.send("9|" + messageLine(m, from));
        }
        Session own = sessionOf(from);
        if (own != null) {
            own.send("10|" + messageLine(m, to) + "|1|1");
        }
    }

    /**
     * Keeps an event for the user (last 40) and sends it live when the user is online. The client
     * shows the text of kinds 1 and 4 right after the bare nick, of kind 2 after "nick: ".
     */
    private void event(User to, String kind, String text, User about) {
        String line = kind + "|" + text + "|" + about.id + "|" + about.nick + "||" + about.id + "||" + about.gender
            + "|||" + System.currentTimeMillis();
        to.events.addLast(line);
        if (to.events.size() > 40) {
            to.events.removeFirst();
        }
        Session s = sessionOf(to);
        if (s != null) {
            s.send("24|" + line);
        }
    }

    /** g|nick|uid|ms||text|msgId|kind, with the other party's gender, nick and id. */
    private static String messageLine(Message m, User other) {
        return other.gender + "|" + other.nick + "|" + other.id + "|" + m.ms + "||" + m.text + "|" + m.id + "|" + m.kind;
    }

    private String postLine(Post p) {
        User u = users.get(p.uid);
        return "27|" + u.id + "|" + u.nick + "|" + u.gender + "|" + u.age + "|||" + p.text + "|||" + p.ms + "|" + p.id;
    }

    /** uid|nick|g|age|status of a friends-list row. */
    private static String personRow(User u) {
        return u.id + "|" + u.nick + "|" + u.gender + "|" + u.age + "|" + u.status;
    }

    private Session sessionOf(User u) {
        for (Session s : sessions) {
            if (s.user == u && u != null) {
                return s;
            }
        }
        return null;
    }

    /** The online users that have u among their friends. */
    private List<User> followers(User u) {
        List<User> list = new ArrayList<User>();
        for (User v : followersAll(u)) {
            if (sessionOf(v) != null) {
                list.add(v);
            }
        }
        return list;
    }

    private List<User> followersAll(User u) {
        List<User> list = new ArrayList<User>();
        for (User v : users.values()) {
            if (v.friends.contains(u.id)) {
                list.add(v);
            }
        }
        return list;
    }

    private User byId(String id) {
        return id.matches("[0-9]{1,9}") ? users.get(Integer.valueOf(id)) : null;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private String lastVisit(User u) {
        return String.valueOf(sessionOf(u) != null ? System.currentTimeMillis() : u.lastVisit);
    }

    /** Minutes left of the user's board ban, 0 when the board is open to the user. */
    private static long banMinutes(User u) {
        return Math.max(0, (u.boardBanUntil - System.currentTimeMillis() + 59999) / 60000);
    }

    /** A balance as the client reads it: "12.0". */
    private static String crocos(User u) {
        return u.balance + ".0";
    }

    private static int price(String type) {
        for (String[] p : PRICES) {
            if (p[0].equals(type)) {
                return Integer.parseInt(p[2]);
            }
        }
        return 0;
    }

    private static String giftName(String id) {
        for (String[] g : GIFTS) {
            if (g[0].equals(id)) {
                return g[1];
            }
        }
        return null;
    }

    private static String countryCode(String label) {
        for (String[] c : COUNTRIES) {
            if (c[0].equals(label)) {
                return c[3];
            }
        }
        return label;
    }

    /** True when the search contact is empty or is one of the user's contacts ("|a|b|c|"). */
    private static boolean contact(String wanted, String contacts) {
        return wanted.length() == 0 || contacts.contains("|" + wanted.toLowerCase() + "|");
    }

    /** The list picture of a photo: a PNG fitted into the 40x40 frame of the client's list rows. */
    private static byte[] listPicture(byte[] photo) {
        try {
            BufferedImage full = ImageIO.read(new java.io.ByteArrayInputStream(photo));
            if (full == null) {
                return new byte[0];
            }
            double scale = Math.min(40.0 / full.getWidth(), 40.0 / full.getHeight());
            int w = Math.max(1, (int) (full.getWidth() * scale));
            int h = Math.max(1, (int) (full.getHeight() * scale));
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(full.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(small, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** A gift's icon: a small PNG in a colour of its own. */
    private byte[] giftIcon(String id) {
        if (!giftIcons.containsKey(id)) {
            BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 24, 24);
            g.setColor(Color.getHSBColor(Integer.parseInt(id) * 0.17f, 0.8f, 0.9f));
            g.fillOval(2, 2, 20, 20);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            giftIcons.put(id, png.toByteArray());
        }
        return giftIcons.get(id);
    }

    /** Age in years of a dd.mm.yyyy birth date, -1 when it is no such date. */
    private static int ageOf(String birth) {
        if (!birth.matches("[0-9]{2}\\.[0-9]{2}\\.[0-9]{4}")) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int day = Integer.parseInt(birth.substring(0, 2));
        int month = Integer.parseInt(birth.substring(3, 5));
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birth.substring(6));
        if (now.get(Calendar.MONTH) + 1 < month || now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day) {
            age--;
        }
        return day < 1 || day > 31 || month < 1 || month > 12 || age < 0 ? -1 : age;
    }

    /** The pipe fields of a line, padded with "" to 20. */
    private static String[] fields(String line) {
        String[] f = new String[20];
        Arrays.fill(f, "");
        String[] parts = line.split("\\|", -1);
        System.arraycopy(parts, 0, f, 0, Math.min(parts.length, f.length));
        return f;
    }

    /** The text after the n-th pipe (a free text field at the end of a request). */
    private static String tail(String line, int n) {
        int at = -1;
        for (int i = 0; i < n && (at = line.indexOf('|', at + 1)) >= 0; i++) {
        }
        return at < 0 ? "" : line.substring(at + 1);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
