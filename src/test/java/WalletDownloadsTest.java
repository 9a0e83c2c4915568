import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import sms.SmsCentre;

/**
 * Wallet and Downloads, as far as the first commit holds them: the wallet shows the
 * croco balance the server keeps and the croco packs of the price rows, a pack bought by premium
 * SMS (recorded by the SMS centre, crediting nothing), and a download entry asks the phone to
 * open its WAP link.
 */
public class WalletDownloadsTest {

    private static final Vector requests = new Vector();

    @BeforeClass
    public static void startApp() throws Exception {
        SmsCentre.install();
        AppHarness.start();
        // Records the text of every message the emulator shows; a download entry's request to open
        // its WAP link arrives here.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.addElement(text);
            }
        });
        Peer.register("780001", "anna").close();
        // 12 is set on the server before login, and the wallet's first row shows it.
        AppHarness.server.setBalance(AppHarness.mobile("780001"), 12);
        AppHarness.sleep(300);
        AppHarness.login("780001");
    }

    /** Opens the sub-menu of main menu entry 4 (wallet) or 5 (downloads). */
    private static void openMenu(int entry) {
        AppHarness.key(-6);
        for (int i = 0; i < entry; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
    }

    @Test
    public void walletShowsTheBalanceAndSellsThePacksBySms() {
        openMenu(4);
        assertEquals("12 " + ContactCache.crocosPlural, GameScreen.sixthMenu.getSelectedItem());
        AppHarness.key(-2);
        assertEquals("Buy 30 (~1 USD)", GameScreen.sixthMenu.getSelectedItem());
        AppHarness.key(-2);
        assertEquals("Buy 100 (~3 USD)", GameScreen.sixthMenu.getSelectedItem());
        // FIRE on the 100-croco pack closes the menu and asks to send the premium SMS, which OK
        // sends.
        AppHarness.key(-5);
        assertFalse(GameScreen.menuOpen);
        AppHarness.submit(null, Command.OK);
        String[] sms = AppHarness.awaitSms();
        assertTrue(sms[0], sms[0].endsWith("4444"));
        assertEquals("8" + GameScreen.getUserId() + " ", sms[1]);
        AppHarness.submit(null, Command.BACK);
        // Gives a credit, if one were sent, time to arrive; buying by SMS must leave the balance
        // at 12.
        AppHarness.sleep(300);
        assertEquals(12, GameScreen.serverValue);
    }

    @Test
    public void downloadsOpenTheirLink() {
        openMenu(5);
        // Two DOWN presses and FIRE open the third downloads entry.
        AppHarness.key(-2);
        AppHarness.key(-2);
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return requests.size() > 0;
            }
        });
        assertTrue(((String) requests.lastElement()).endsWith(StringTable.getString(427)));
        assertFalse(GameScreen.menuOpen);
    }
}
