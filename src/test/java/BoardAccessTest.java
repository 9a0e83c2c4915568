import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

import sms.SmsCentre;

/**
 * Who may post on the board: without crocos the post key offers to buy them; "yes" sends
 * the post paid by premium SMS, which nothing credits, so the board stays as it was. Once enough
 * members block the user's board the server answers 72|minutes and the post key tells how long
 * the board stays closed.
 */
public class BoardAccessTest {

    @BeforeClass
    public static void startApp() throws Exception {
        // Installed before the app starts; SmsCentre.sent then records what the app sends.
        SmsCentre.install();
        AppHarness.start();
    }

    @Test
    public void anUnpaidPostIsNotPublishedAndABlockedBoardTellsForHowLong() throws Exception {
        // Only the member is needed; the app logs in as it, so the peer connection is closed.
        Peer.register("741001", "me").close();
        Peer watcher = Peer.register("741009", "watcher");
        AppHarness.login("741001");
        BoardTest.openBoard();
        AppHarness.key(-7);
        // Without crocos the right soft key shows the purchase question (dialog 7).
        assertEquals(31, GameScreen.currentScreen);
        assertEquals(7, GameScreen.dialogCode);
        AppHarness.key(-7);
        AppHarness.submit("paid by sms", Command.OK);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return SmsCentre.sent.size() > 0;
            }
        });
        String[] sms = (String[]) SmsCentre.sent.lastElement();
        // The premium number, and a text of "MT6", the user id and a space.
        assertEquals("sms://4444", sms[0]);
        assertTrue(sms[1].startsWith("MT6" + GameScreen.getUserId() + " "));
        AppHarness.submit(null, Command.BACK);
        assertEquals(18, GameScreen.currentScreen);
        // The post is not credited: the board shows again with the balance still 0.
        assertEquals(0, GameScreen.serverValue);

        for (int i = 0; i < 3; i++) {
            // Three members each block the user's board; that is enough for the server to close
            // it.
            Peer.register("74101" + i, "blocker" + i).send("91|38||" + GameScreen.getUserId());
        }
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return !TextAndMediaUtil.boardAccessAllowed;
            }
        });
        AppHarness.key(-7);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.dialogCode == 15;
            }
        });
        // The server's 72|minutes answer sets this message.
        assertEquals("Access to the Board is blocked for 60 minutes", TextAndMediaUtil.boardBlockedMessage);
        watcher.send("29|" + watcher.uid);
        watcher.send("52|" + watcher.uid);
        // The watcher's 52 request still gets a 52 answer.
        assertTrue(watcher.next().startsWith("52|"));
    }
}
