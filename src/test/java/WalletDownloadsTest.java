import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Wallet and Downloads, as far as the first commit holds them: the wallet shows the
 * croco balance the server keeps (no code buys or earns crocos), and a download entry asks the
 * phone to open its WAP link.
 */
public class WalletDownloadsTest {

    private static final Vector requests = new Vector();

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                requests.addElement(text);
            }
        });
        Peer.register("780001", "anna").close();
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
    public void walletShowsTheBalance() {
        openMenu(4);
        assertEquals("12 " + ContactCache.crocosPlural, GameScreen.sixthMenu.getSelectedItem());
        AppHarness.key(-7);
        AppHarness.key(-7);
        assertFalse(GameScreen.menuOpen);
    }

    @Test
    public void downloadsOpenTheirLink() {
        openMenu(5);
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
