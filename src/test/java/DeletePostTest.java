import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Moderation, "delete a msg" (action 29, offered to a moderator only): on the board the
 * moderator asks to delete a post, "Delete?" (screen 31), "yes" sends it, the server's answer shows
 * and the board comes anew without the post.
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
        // Anna gets a balance before she posts her two board rows ('55|').
        AppHarness.server.setBalance(AppHarness.mobile("830002"), 10);
        anna.send("55|" + anna.uid + "|keep this");
        anna.send("55|" + anna.uid + "|spam on the board");
        anna.sync();
        // Moderator rights are set before login, since action 29 is offered to a moderator only.
        AppHarness.server.setModerator(AppHarness.mobile("830001"));
        AppHarness.login("830001");
        BoardTest.openBoard();
        AppHarness.act(29);
        assertEquals(31, GameScreen.currentScreen);
        // -7 answers yes to "Delete?".
        AppHarness.key(-7);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.messageDialog != null && GameScreen.messageDialog.getText().indexOf("Message deleted") >= 0;
            }
        });
        // Closing the server's answer reloads the board. One stored item, the post left alone,
        // remains.
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return DataStore.storedItems.size() == 1 && "keep this".equals(GameScreen.chatMenu.selectedLabel());
            }
        });
    }
}
