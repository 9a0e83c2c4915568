import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Friendship: "add to friends" (5) asks first (screen 31) and sends a request, which reaches
 * the other member as a request message; a request from another member is a row of the inbox
 * with its own actions (bar 27): "be friend" makes both friends, "decline" answers it without
 * the question to remove a friend; "delete from friends" (22) asks first (screen 32).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendshipTest {

    static Peer anna;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer.register("770001", "me").close();
        anna = Peer.register("770002", "anna");
        AppHarness.login("770001");
    }

    /**
     * Checks the question screen, answers yes (-7) and closes the server's answer.
     */
    private static void answerYes(int screen, String answer) {
        assertEquals(screen, GameScreen.currentScreen);
        AppHarness.key(-7);
        see(answer);
    }

    /** Waits for the server's answer (after the progress text) and closes it. */
    private static void see(final String answer) {
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.messageDialog != null && GameScreen.messageDialog.getText().indexOf(answer) >= 0;
            }
        });
        AppHarness.key(-5);
    }

    /** From any screen: home, then the inbox, once the request of the member has come; its row is selected. */
    private static void openRequestOf(final String nick) {
        // At most four Backs reach home (24).
        for (int i = 0; i < 4 && GameScreen.currentScreen != 24; i++) {
            AppHarness.key(-6);
        }
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // The request is the last inbox line stored, with the nick between bars.
                return DataStore.messageLines.size() > 0
                    && ((String) DataStore.messageLines.lastElement()).indexOf("|" + nick + "|") > 0;
            }
        });
        // Home button 2 opens the inbox.
        while (GameScreen.homePanel.getSelectedIndex() != 2) {
            AppHarness.key(-1);
        }
        AppHarness.key(-5);
        assertEquals(nick, GameScreen.activeMenu.selectedSecondary());
        // A request row has its own bar, mode 27, in place of a message's.
        assertEquals(27, GameScreen.actionBar.getMode());
    }

    @Test
    public void a_requestAndRemoveAFriend() throws Exception {
        AppHarness.findMember("anna");
        AppHarness.act(5);
        answerYes(31, "Friendship request sent to anna");
        // The request reaches anna as a '9|' message whose field 8 is 1.
        assertEquals("1", anna.await("9|").split("\\|")[8]);
        // Anna answers, so both are friends and "delete from friends" applies to her.
        anna.send("91|5|" + anna.uid + "|" + GameScreen.getUserId());
        anna.sync();
        // Two Backs, then a fresh search, so the member page shows anna as a friend.
        AppHarness.key(-6);
        AppHarness.key(-6);
        AppHarness.findMember("anna");
        AppHarness.act(22);
        answerYes(32, "anna removed from your friends");
        // The '24|' event carries its text in field 2.
        assertEquals("removed you from friends", anna.await("24|").split("\\|")[2]);
    }

    @Test
    public void b_acceptAFriendshipRequest() throws Exception {
        Peer bob = Peer.register("770003", "bob");
        bob.send("91|5|" + bob.uid + "|" + GameScreen.getUserId());
        openRequestOf("bob");
        // On a request row, action 5 is "be friend". It asks first on screen 31, like "add to
        // friends".
        AppHarness.act(5);
        answerYes(31, "bob added to your friends");
        String[] event = bob.await("24|").split("\\|");
        assertEquals("added you as a friend", event[2]);
        assertEquals(GameScreen.getUserId(), event[3]);
        // the answered request is no longer new
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.unreadMessages() == 0;
            }
        });
    }

    @Test
    public void c_declineAFriendshipRequest() throws Exception {
        Peer carl = Peer.register("770004", "carl");
        carl.send("91|5|" + carl.uid + "|" + GameScreen.getUserId());
        openRequestOf("carl");
        // On a request row, action 22 declines without the question: the inbox (26) stays and the
        // answer shows.
        AppHarness.act(22);
        assertEquals(26, GameScreen.currentScreen);
        see("You declined the friendship of carl");
        assertEquals("declined your friendship", carl.await("24|").split("\\|")[2]);
    }
}
