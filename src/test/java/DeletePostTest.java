import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Moderation, "delete a msg" (action 29, offered to a moderator only): on the board the
 * moderator asks to delete a post, "Delete?" (screen 31), "yes" sends it, the server's answer shows
 * and the others no longer get the post.
 */
public class DeletePostTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
    }

    @Test
    public void aModeratorDeletesABoardPost() throws Exception {
        Peer.register("830001", "me").close();
        Peer anna = Peer.register("830002", "anna");
        AppHarness.server.setBalance(AppHarness.mobile("830002"), 5);
        anna.send("55|" + anna.uid + "|spam on the board");
        anna.sync();
        AppHarness.server.setModerator(AppHarness.mobile("830001"));
        AppHarness.login("830001");
        BoardTest.openBoard();
        AppHarness.act(29);
        assertEquals(31, GameScreen.currentScreen2);
        AppHarness.key(-7);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.messageDialog != null && GameScreen.messageDialog.getText().indexOf("Message deleted") >= 0;
            }
        });
        Peer bob = new Peer();
        bob.send(Peer.LOGIN + "2&cell=" + AppHarness.mobile("830003") + "&pass=1234&nick=bob&name=A&surname=B&sex=m&birth=01.02.1990&country=Russia");
        assertEquals("42|||", bob.await("42|"));
    }
}
