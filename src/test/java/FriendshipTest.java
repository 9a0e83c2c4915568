import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Friendship: "add to friends" (5) and "delete from friends" (22) ask first (screens 31,
 * 32) and "yes" makes the server tell the other member; a member who added the user shows in
 * the events, where "add to friends" accepts.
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

    private static void answerYes(int screen) {
        assertEquals(screen, GameScreen.currentScreen2);
        AppHarness.key(-7);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.messageDialog != null;
            }
        });
        AppHarness.key(-5);
    }

    @Test
    public void a_addAndRemoveAFriend() throws Exception {
        AppHarness.findMember("anna");
        AppHarness.act(5);
        answerYes(31);
        assertEquals("added you as a friend", anna.await("24|").split("\\|")[2]);
        AppHarness.key(-6);
        AppHarness.key(-6);
        AppHarness.findMember("anna");
        AppHarness.act(22);
        answerYes(32);
        assertEquals("removed you from friends", anna.await("24|").split("\\|")[2]);
    }

    @Test
    public void b_acceptAFriendshipRequest() throws Exception {
        AppHarness.key(-6);
        AppHarness.key(-6);
        Peer bob = Peer.register("770003", "bob");
        bob.send("91|5|" + bob.uid + "|" + GameScreen.getUserId());
        bob.sync();
        while (GameScreen.homePanel.getSelectedIndex() != 4) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen2 == 15 && "bob".equals(GameScreen.menuScreen.selectedSecondary());
            }
        });
        AppHarness.act(5);
        answerYes(31);
        String[] event = bob.await("24|").split("\\|");
        assertEquals("added you as a friend", event[2]);
        assertEquals(GameScreen.getUserId(), event[3]);
    }
}
