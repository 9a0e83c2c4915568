import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sms.SmsCentre;

/**
 * Give a gift: action 14 on a person opens the gift groups (60) and the gift grid (61);
 * a gift is paid from the croco balance and reaches the other user's gifts. Without enough
 * crocos the buy offer shows instead, and its SMS payment credits nothing on this server. A
 * gift received shows in My gifts (65) under its name, and "open the giftbox" shows it in the
 * gift view (61); with no gifts My gifts is empty.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GiftTest {

    private static Peer boris;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        // SmsCentre takes the SMS the app sends, so the buy offer in test b can be paid without
        // crediting anything.
        SmsCentre.install();
        Peer.register("750001", "anna").close();
        boris = Peer.register("750002", "boris");
        // 7 crocos pay for one gift of 5, leaving 2, which is too few for a second.
        AppHarness.server.setBalance(AppHarness.mobile("750001"), 7);
        AppHarness.sleep(300);
        AppHarness.login("750001");
    }

    /** The gifts in boris's list ("45|" rows). */
    private static Vector borisGifts() throws Exception {
        boris.send("45|" + boris.uid);
        Vector rows = new Vector();
        // The list ends with an empty '45|||' row. Split with -1 keeps empty fields, so the
        // indexes stay fixed.
        for (String row = boris.await("45|"); !row.equals("45|||"); row = boris.await("45|")) {
            rows.addElement(row.split("\\|", -1));
        }
        return rows;
    }

    @Test
    public void a_paidGiftReachesTheRecipient() throws Exception {
        AppHarness.findMember("boris");
        AppHarness.act(14);
        assertEquals(60, GameScreen.currentScreen);
        AppHarness.key(-5);
        assertEquals(61, GameScreen.currentScreen);
        AppHarness.key(-5);
        AppHarness.submit("for you", Command.OK);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // 7 less the gift's 5 leaves 2.
                return GameScreen.serverValue == 2;
            }
        });
        Vector gifts = borisGifts();
        assertEquals(1, gifts.size());
        String[] gift = (String[]) gifts.elementAt(0);
        // Field 2 is the sender's id and field 4 the text.
        assertEquals(GameScreen.getUserId(), gift[2]);
        assertEquals("for you", gift[4]);
    }

    @Test
    public void b_withoutEnoughCrocosTheOfferShowsAndNothingIsCredited() throws Exception {
        // The same gift again with 2 crocos left, below its 5, brings the buy offer (dialog 9) in
        // place of the payment.
        AppHarness.key(-5);
        assertEquals(61, GameScreen.currentScreen);
        AppHarness.key(-5);
        assertEquals(31, GameScreen.currentScreen);
        assertEquals(9, GameScreen.dialogCode);
        String offer = GameScreen.messageDialog.getText();
        assertTrue(offer, offer.indexOf(ContactCache.buyPrefix + "30 ~\ufffc (~1 USD)") >= 0);
        assertTrue(offer, offer.indexOf("boris (5 ~\ufffc)?") >= 0);
        // -7 takes the offer. The gift text is still asked for, and the SMS then goes out.
        AppHarness.key(-7);
        AppHarness.submit("unpaid", Command.OK);
        AppHarness.awaitSms();
        AppHarness.sleep(300);
        // The SMS credits nothing here: boris still has one gift and the balance stays at 2.
        assertEquals(1, borisGifts().size());
        assertEquals(2, GameScreen.serverValue);
    }

    /** From home: main menu, Gifts, My gifts; the list (65) once it has arrived. */
    private static void openMyGifts() {
        AppHarness.key(-6);
        AppHarness.key(-5);
        AppHarness.key(-2);
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen == 65;
            }
        });
    }

    @Test
    public void c_aGiftReceivedShowsInMyGiftsUnderItsNameAndOpens() throws Exception {
        // Closes the text box left by test b. At most three Backs then reach home.
        AppHarness.submit(null, Command.BACK);
        for (int i = 0; i < 3 && GameScreen.currentScreen != 24; i++) {
            AppHarness.key(-6);
        }
        openMyGifts();
        // none yet: the empty list without actions, and the session goes on
        assertEquals(-1, GameScreen.ownGallery.activeIndex());
        assertFalse(GameScreen.actionBar.visible);
        AppHarness.key(-6);
        // boris gets 5 crocos to send gift 3 with the text "sweet". The reply ends in 0.0, all 5
        // spent.
        AppHarness.server.setBalance(AppHarness.mobile("750002"), 5);
        boris.send("57|" + boris.uid + "|" + GameScreen.getUserId() + "|3|sweet");
        assertEquals("57|1|0.0", boris.await("57|"));
        openMyGifts();
        assertEquals(1, GameScreen.ownGallery.size());
        assertEquals("boris", GameScreen.ownGallery.selectedSecondary());
        // The text a row shows is private to MenuItem, so it is read by reflection.
        Field items = MenuList2.class.getDeclaredField("items");
        items.setAccessible(true);
        Field shown = MenuItem.class.getDeclaredField("extraImageText");
        shown.setAccessible(true);
        // Gift 3 shows its name, "Cake", before its text.
        assertEquals("Cake sweet", shown.get(((MenuItem[]) items.get(GameScreen.ownGallery))[0]));
        AppHarness.act(26);
        assertEquals(61, GameScreen.currentScreen);
        // The gallery title is the sender, then the gift's name and text. Its first id is the
        // gift's, 3.
        assertEquals("boris: Cake sweet", GameScreen.galleryTitle);
        assertEquals("3", GameScreen.galleryIds[0]);
        // Back returns to My gifts (65), and one more Back goes home.
        AppHarness.key(-6);
        assertEquals(65, GameScreen.currentScreen);
        AppHarness.key(-6);
        assertEquals(24, GameScreen.currentScreen);
    }
}
