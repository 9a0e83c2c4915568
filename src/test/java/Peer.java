import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Test helper: another user, i.e. a second phone's session on the server stand-in of AppHarness,
 * speaking the app's protocol (text + 00 00 both ways; binary frames skipped).
 */
public final class Peer {

    /**
     * Usage here: type=1 logs in, type=2 registers.
     */
    static final String LOGIN = "http://host/login.htm?type=";

    final Socket socket;
    final DataInputStream in;
    final OutputStream out;
    String uid;

    Peer() throws IOException {
        socket = new Socket("localhost", AppHarness.server.getPort());
        // A five-second read timeout makes a missing answer fail the test instead of hanging it.
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    /** A new member registered on a new connection (password 1234), its session state read. */
    static Peer register(String mobile, String nick) throws IOException {
        Peer p = new Peer();
        p.send(LOGIN + "2&cell=" + AppHarness.mobile(mobile) + "&pass=1234&nick=" + nick
            + "&name=A&surname=B&sex=f&birth=01.02.1990&country=Russia");
        // The answer is "2|0|" followed by the new uid as the third field.
        p.uid = p.await("2|0|").split("\\|")[2];
        p.sync();
        return p;
    }

    /** The member logged in again on a new connection (once its last one is closed). */
    static Peer login(String mobile) throws IOException {
        // The server refuses while the member's previous session is still open. Any answer other
        // than "1|0|" counts as a refusal, retried up to 100 times 20 ms apart.
        for (int i = 0; i < 100; i++) {
            Peer p = new Peer();
            p.send(LOGIN + "1&cell=" + AppHarness.mobile(mobile) + "&pass=1234");
            String answer = p.next();
            if (answer.startsWith("1|0|")) {
                p.uid = answer.split("\\|")[2];
                p.sync();
                return p;
            }
            p.close();
            AppHarness.sleep(20);
        }
        throw new AssertionError("still online");
    }

    void send(String line) throws IOException {
        out.write(line.getBytes("UTF-8"));
        // Two zero bytes end every text line.
        out.write(new byte[2]);
        out.flush();
    }

    /** The next text message. */
    String next() throws IOException {
        while (true) {
            int first = in.read();
            // A binary frame is '=' or '?' and a size, then that many bytes plus a header. For '='
            // the header is 9 bytes: uid 4, 0 4, mode 1. For '?' it is 8. Size 0 skips nothing.
            if (first == '=' || first == '?') {
                int size = in.readInt();
                if (size > 0) {
                    in.readFully(new byte[size + (first == '=' ? 9 : 8)]);
                }
                continue;
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // The loop stops on the second of two zero bytes. The first zero is written and cut
            // off below, and a single zero inside a text is kept.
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

    /**
     * Lines before the matching one are read and dropped.
     */
    String await(String prefix) throws IOException {
        String line;
        while (!(line = next()).startsWith(prefix)) {
        }
        return line;
    }

    /** Reads up to the answer of a status query, i.e. past everything the server sent before it. */
    void sync() throws IOException {
        send("52|" + uid);
        await("52|" + uid + "|");
    }

    /** Uploads a photo as the app does ('=' size, uid, 0, mode 3, the bytes); it becomes the member's photo. */
    void upload(byte[] photo) throws IOException {
        java.io.DataOutputStream data = new java.io.DataOutputStream(out);
        data.write('=');
        data.writeInt(photo.length);
        // The uid must be numeric, so this needs register or login to have set it.
        data.writeInt(Integer.parseInt(uid));
        data.writeInt(0);
        data.write(3);
        data.write(photo);
        data.flush();
        sync();
    }

    void close() throws IOException {
        socket.close();
    }
}
