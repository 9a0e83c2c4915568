import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Votes (paid): with crocos for the vote (a balance the test sets on the server) "X, you
 * rock!" (27) asks to confirm and the vote reaches X; once the balance is spent "you suck!" (28)
 * shows the offer to buy crocos, and "yes" sends no vote and credits nothing.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoteTest {

    static Peer anna;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer.register("780001", "me").close();
        anna = Peer.register("780002", "anna");
        AppHarness.server.setBalance(AppHarness.mobile("780001"), 2);
        AppHarness.login("780001");
        AppHarness.findMember("anna");
    }

    @Test
    public void a_withTheBalanceTheVoteReachesTheMember() throws Exception {
        assertEquals(2, GameScreen.serverValue);
        AppHarness.act(27);
        assertEquals(31, GameScreen.currentScreen2);
        assertEquals(0, GameScreen.messageId);
        AppHarness.key(-7);
        String[] vote = anna.await("9|").split("\\|", -1);
        assertEquals(GameScreen.getUserId(), vote[3]);
        assertEquals("1", vote[6]);
        assertEquals("3", vote[8]);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.serverValue == 0 && GameScreen.messageDialog != null;
            }
        });
        AppHarness.key(-5);
    }

    @Test
    public void b_withoutTheBalanceTheOfferShowsAndNothingIsSent() throws Exception {
        AppHarness.act(28);
        assertEquals(31, GameScreen.currentScreen2);
        assertEquals(11, GameScreen.messageId);
        AppHarness.key(-7);
        assertEquals(21, GameScreen.currentScreen2);
        AppHarness.sleep(500);
        anna.send("52|" + anna.uid);
        String line;
        while (!(line = anna.next()).startsWith("52|")) {
            assertFalse(line, line.startsWith("9|"));
        }
        assertEquals(0, GameScreen.serverValue);
    }
}
