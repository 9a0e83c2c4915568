import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sms.SmsCentre;

/**
 * Votes (paid): with crocos for the vote (a balance the test sets on the server) "X, you
 * rock!" (27) asks to confirm and the vote reaches X; once the balance is spent "you suck!" (28)
 * shows the offer to buy the croco pack of the price rows, and "yes" leads to the premium SMS
 * (recorded by the SMS centre), which sends no vote and credits nothing. A vote received shows
 * in the inbox with its thumb and text.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoteTest {

    static Peer anna;

    @BeforeClass
    public static void startApp() throws Exception {
        SmsCentre.install();
        AppHarness.start();
        Peer.register("780001", "me").close();
        anna = Peer.register("780002", "anna");
        // A balance of 2 pays for one vote at 2, leaving 0 after a_; b_ needs it spent.
        AppHarness.server.setBalance(AppHarness.mobile("780001"), 2);
        AppHarness.login("780001");
        AppHarness.findMember("anna");
    }

    @Test
    public void a_withTheBalanceTheVoteReachesTheMember() throws Exception {
        assertEquals(2, GameScreen.serverValue);
        AppHarness.act(27);
        assertEquals(31, GameScreen.currentScreen);
        assertEquals(0, GameScreen.dialogCode);
        AppHarness.key(-7);
        // Split on | keeping empty fields. Field 3 is the sender's id; field 6 is 1 for this vote,
        // while the vote in b_ goes out as 0.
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
    public void b_withoutTheBalanceTheOfferShowsThePackAndOnlyThePremiumSmsGoes() throws Exception {
        AppHarness.act(28);
        assertEquals(31, GameScreen.currentScreen);
        assertEquals(11, GameScreen.dialogCode);
        String offer = GameScreen.messageDialog.getText();
        // U+FFFC, the object replacement character, marks where an inline image goes in the text.
        assertTrue(offer, offer.indexOf(ContactCache.buyPrefix + "30 ~\ufffc (~1 USD)") >= 0);
        assertTrue(offer, offer.indexOf("anna (2 ~\ufffc)?") >= 0);
        AppHarness.key(-7);
        AppHarness.submit(null, Command.OK);
        String[] sms = AppHarness.awaitSms();
        assertTrue(sms[0], sms[0].endsWith("4444"));
        assertEquals("MT4" + GameScreen.getUserId() + " " + anna.uid + " 0 ", sms[1]);
        // The pause gives a wrongly sent vote time to arrive. anna then reads every line up to its
        // 52| answer, and no 9| line may come before it.
        AppHarness.sleep(500);
        anna.send("52|" + anna.uid);
        String line;
        while (!(line = anna.next()).startsWith("52|")) {
            assertFalse(line, line.startsWith("9|"));
        }
        assertEquals(0, GameScreen.serverValue);
        AppHarness.submit(null, Command.BACK);
    }

    @Test
    public void c_aVoteReceivedShowsItsThumbInTheInbox() throws Exception {
        AppHarness.server.setBalance(AppHarness.mobile("780002"), 2);
        // Vote 0 from anna; the inbox must then show youSuckText for it.
        anna.send("54|" + anna.uid + "|" + GameScreen.getUserId() + "|0");
        assertEquals("54|1|0.0", anna.await("54|"));
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return DataStore.messageLines.size() == 1;
            }
        });
        // Back to the home screen (24) with at most three presses.
        for (int i = 0; i < 3 && GameScreen.currentScreen != 24; i++) {
            AppHarness.key(-6);
        }
        AppHarness.key(-1);
        AppHarness.key(-5);
        assertEquals(26, GameScreen.currentScreen);
        // The row's own label is a single space. Its text is in the item's extraImageText field,
        // read by reflection.
        assertEquals(" ", GameScreen.activeMenu.selectedLabel());
        java.lang.reflect.Field items = MenuList2.class.getDeclaredField("items");
        java.lang.reflect.Field label = MenuItem.class.getDeclaredField("extraImageText");
        items.setAccessible(true);
        label.setAccessible(true);
        assertEquals(ContactCache.youSuckText, label.get(((MenuItem[]) items.get(GameScreen.activeMenu))[0]));
    }
}
