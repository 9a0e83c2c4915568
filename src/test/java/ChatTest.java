import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chat with a person: "chat history" (13) shows the messages received from and sent to
 * that member, oldest first (screen 19); a message the member sends while it is open joins it as
 * read, and Back returns to the list it was opened from.
 */
public class ChatTest {

    static Peer anna;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer.register("760001", "me").close();
        anna = Peer.register("760002", "anna");
        AppHarness.login("760001");
        // Anna's message goes to the server before the app logs in, so the chat history already
        // holds one received message.
        anna.send("11|" + anna.uid + "|" + GameScreen.getUserId() + "|first from anna");
        anna.sync();
    }

    @Test
    public void chatShowsBothSidesAndTheNewMessage() throws Exception {
        AppHarness.findMember("anna");
        AppHarness.act(4);
        AppHarness.submit("answer from me", Command.OK);
        // Anna's peer must receive the answer as a '9|' row before the history is asked for, or
        // the chat could lack it.
        anna.await("9|");
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // noticeLines holds the sent messages: wait until this answer is among them.
                return GameScreen.noticeLines.size() == 1;
            }
        });
        AppHarness.act(13);
        assertEquals(19, GameScreen.currentScreen);
        assertEquals(2, GameScreen.itemMenu.size());
        // The newest row is selected, and the labels end in a space.
        assertEquals("answer from me ", GameScreen.itemMenu.selectedLabel());
        assertEquals("me", GameScreen.itemMenu.selectedSecondary());

        // a second later: the chat orders the messages by their time, in seconds
        AppHarness.sleep(1000);
        // Sent while the chat is open, so it joins the open chat rather than the unread count.
        anna.send("11|" + anna.uid + "|" + GameScreen.getUserId() + "|second from anna");
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.itemMenu.size() == 3;
            }
        });
        assertEquals("second from anna ", GameScreen.itemMenu.selectedLabel());
        assertEquals(0, GameScreen.unreadMessages());
        // -6 is Back, to the member page (21) the chat was opened from.
        AppHarness.key(-6);
        assertEquals(21, GameScreen.currentScreen);
    }
}
