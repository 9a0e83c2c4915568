import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.AppServer;

/**
 * The rules of the server stand-in that the app's jobs rest on, over a socket on this machine.
 */
public class ServerProtocolTest {

    private static final String LOGIN = "http://host/login.htm?type=";

    private AppServer server;

    @Before
    public void startServer() throws IOException {
        server = new AppServer(0);
        server.start();
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    @Test
    public void guestSessionGetsTheCountriesAndBadLoginsGetTheirErrorAnswers() throws IOException {
        Client guest = new Client();
        guest.send(LOGIN + "0&cell=idid&pass=g1c2n3m4s5");
        assertTrue(guest.next().startsWith("83|Russia|"));
        guest.await("83|||");
        String uid = guest.register("700100", "anna");

        Client other = new Client();
        other.send(LOGIN + "1&cell=700100&pass=9999");
        assertEquals("1|480", other.next());
        other.send(LOGIN + "1&cell=700100&pass=1234");
        assertEquals("1|479", other.next());
        other.send(LOGIN + "3&cell=700999&pass=");
        assertEquals("2|480", other.next());
        other.send(LOGIN + "3&cell=700100&pass=");
        assertEquals("2|478|700100", other.next());
        other.send(LOGIN + "2&cell=700100&pass=1234&nick=x&name=a&surname=b&sex=f&birth=01.02.1990&country=Russia");
        assertEquals("2|477", other.next());
        assertTrue(uid.length() > 0);
    }

    @Test
    public void messageReachesTheOtherSessionAndAnUnacknowledgedOneComesAgainAsNew() throws IOException {
        Client a = new Client();
        String aId = a.register("700201", "anna");
        Client b = new Client();
        String bId = b.register("700202", "boris");

        a.send("11|" + aId + "|" + bId + "|hello");
        String[] got = b.await("9|").split("\\|", -1);
        assertEquals(aId, got[3]);
        assertEquals("hello", got[6]);
        String[] sent = a.await("10|").split("\\|", -1);
        assertEquals(bId, sent[3]);
        assertEquals("1", sent[9]);
        b.send("9|" + got[7]);

        b.close();
        Client b2 = new Client();
        b2.login("700202");
        a.send("11|" + aId + "|" + bId + "|again");
        b2.await("9|");
        b2.close();

        Client b3 = new Client();
        b3.login("700202");
        String[] old = b3.await("10|").split("\\|", -1);
        assertEquals("hello", old[6]);
        assertEquals("0", old[9]);
        assertEquals("again", b3.await("9|").split("\\|", -1)[6]);
    }

    @Test
    public void searchAnswersTenRowsAPageThenTheTerminator() throws IOException {
        for (int i = 0; i < 12; i++) {
            new Client().register("7003" + (10 + i), "pager" + i);
        }
        Client c = new Client();
        c.register("700300", "seeker");
        String request = "3||pager||||||||||10|";
        c.send(request + "0");
        for (int i = 0; i < 10; i++) {
            assertTrue(c.next().startsWith("23|"));
        }
        assertEquals("23|||", c.next());
        c.send(request + "10");
        assertTrue(c.next().contains("|pager10|"));
        assertTrue(c.next().startsWith("23|"));
        assertEquals("23|||", c.next());
        c.send(request + "20");
        assertEquals("23|0", c.next());
    }

    @Test
    public void aNewAccountIsUnpaidAndOnlyAPaidPostReachesTheBoard() throws IOException {
        Client c = new Client();
        c.send(registration("700400", "poster"));
        String uid = c.await("2|0|").split("\\|")[2];
        assertEquals("53|0.0", c.next());
        c.sync(uid);
        c.send("55|" + uid + "|unpaid post");
        assertEquals("55|0|0.0", c.await("55|"));
        c.send("47|" + uid + "|123|post paid by SMS");
        assertEquals("47|1", c.await("47|"));
        c.send("29|" + uid);
        c.send("52|" + uid);
        assertTrue(c.next().startsWith("52|"));

        server.setBalance("700400", 7);
        c.send("55|" + uid + "|paid post");
        assertEquals("55|1|2.0", c.await("55|"));
        assertEquals("29", c.await("29"));
        c.send("29|" + uid);
        String[] post = c.await("27|").split("\\|", -1);
        assertEquals(uid, post[1]);
        assertEquals("paid post", post[7]);
    }

    private static String registration(String mobile, String nick) {
        return LOGIN + "2&cell=" + mobile + "&pass=1234&nick=" + nick + "&name=A&surname=B&sex=m&birth=01.02.1990"
            + "&country=Russia";
    }

    /** A client speaking the app's framing: text + 00 00 both ways, binary frames skipped. */
    private class Client {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;

        Client() throws IOException {
            socket = new Socket("localhost", server.getPort());
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        }

        void send(String line) throws IOException {
            out.write(line.getBytes("UTF-8"));
            out.write(new byte[2]);
            out.flush();
        }

        /** The next text message. */
        String next() throws IOException {
            while (true) {
                int first = in.read();
                if (first == '=' || first == '?') {
                    int size = in.readInt();
                    if (size > 0) {
                        in.readFully(new byte[size + (first == '=' ? 9 : 8)]);
                    }
                    continue;
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                for (int b = first, last = -1; !(b == 0 && last == 0); last = b, b = in.read()) {
                    if (b < 0) {
                        throw new EOFException();
                    }
                    text.write(b);
                }
                byte[] bytes = text.toByteArray();
                return new String(bytes, 0, bytes.length - 1, "UTF-8");
            }
        }

        String await(String prefix) throws IOException {
            String line;
            while (!(line = next()).startsWith(prefix)) {
            }
            return line;
        }

        /** Registers a member on this connection and returns its id once the session state is in. */
        String register(String mobile, String nick) throws IOException {
            send(registration(mobile, nick));
            String id = await("2|0|").split("\\|")[2];
            sync(id);
            return id;
        }

        /** Logs in, waiting while the member's last connection is still being closed. */
        void login(String mobile) throws IOException {
            for (int i = 0; i < 100; i++) {
                send(LOGIN + "1&cell=" + mobile + "&pass=1234");
                String answer = next();
                if (answer.startsWith("1|0|")) {
                    return;
                }
                assertEquals("1|479", answer);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
            }
            fail("still online");
        }

        /** Reads up to the answer of a status query, i.e. past everything sent before it. */
        void sync(String uid) throws IOException {
            send("52|" + uid);
            await("52|" + uid + "|");
        }

        void close() throws IOException {
            socket.close();
        }
    }
}
