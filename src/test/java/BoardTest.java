import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The board (screen 18) and the server-driven state it rests on: the Board button lists
 * the posts, its title the price the server sent; with crocos (set by this test) the right soft
 * key posts, the balance goes down by the price and the other members get the post.
 */
public class BoardTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
    }

    @Test
    public void aPaidPostReachesTheBoardOfTheOthers() throws Exception {
        Peer.register("740001", "me").close();
        // Balance 12; the board price is 5, so one post leaves 7.
        AppHarness.server.setBalance(AppHarness.mobile("740001"), 12);
        Peer anna = Peer.register("740002", "anna");
        AppHarness.server.setBalance(AppHarness.mobile("740002"), 20);
        anna.send("55|" + anna.uid + "|hello board");
        // Anna's post is on the server before the app logs in and lists the board.
        anna.sync();
        AppHarness.login("740001");
        BoardTest.openBoard();
        assertEquals("hello board", GameScreen.chatMenu.selectedLabel());
        assertTrue(GameScreen.chatMenu.getTitle().startsWith("Board (msg cost 5"));

        AppHarness.key(-7);
        AppHarness.submit("my first post", Command.OK);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return "my first post".equals(GameScreen.chatMenu.selectedLabel());
            }
        });
        assertEquals(7, GameScreen.serverValue);
        anna.send("29|" + anna.uid);
        // Split with -1 keeps empty fields, so index 7 stays the post text.
        assertEquals("my first post", anna.await("27|" + GameScreen.getUserId() + "|").split("\\|", -1)[7]);
    }

    /** From home, the Board button (panel id 7) opens the board. */
    static void openBoard() {
        while (GameScreen.homePanel.getSelectedIndex() != 7) {
            // The up key moves the selection until panel 7 is selected.
            AppHarness.key(-1);
        }
        AppHarness.key(-5);
        assertEquals(18, GameScreen.currentScreen);
    }
}
