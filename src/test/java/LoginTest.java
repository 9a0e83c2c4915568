import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/**
 * The start menu's About, password recovery and login: the server's refusals, and a login with
 * Autologin that the next start of the app repeats by itself.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer.register("740001", "anna").close();
    }

    @Test
    public void a_aboutShowsTheAppTextAndBackReturnsToTheStartMenu() {
        AppHarness.key(-2);
        AppHarness.key(-2);
        AppHarness.key(-2);
        AppHarness.key(-5);
        assertEquals(3, GameScreen.currentScreen2);
        AppHarness.key(-6);
        assertEquals(1, GameScreen.currentScreen2);
    }

    @Test
    public void b_recoveryAnswersAnUnknownMobileAndSendsTheKnownOnesPassword() {
        AppHarness.key(-2);
        AppHarness.key(-2);
        AppHarness.key(-5);
        assertEquals(5, GameScreen.currentScreen2);
        AppHarness.key(-5);
        AppHarness.submit("740999", Command.OK);
        AppHarness.key(-2);
        AppHarness.key(-5);
        assertEquals(StringTable.getString(480), AppHarness.message());
        AppHarness.key(-1);
        AppHarness.key(-5);
        AppHarness.submit(AppHarness.mobile("740001"), Command.OK);
        AppHarness.key(-2);
        AppHarness.key(-5);
        assertEquals(StringTable.getString(478) + AppHarness.mobile("740001"), AppHarness.message());
        AppHarness.key(-6);
    }

    @Test
    public void c_wrongPasswordAndASecondSessionAreRefused() throws Exception {
        AppHarness.enterLogin("740001", "9999");
        assertEquals(StringTable.getString(480), AppHarness.message());
        Peer anna = new Peer();
        anna.send(Peer.LOGIN + "1&cell=" + AppHarness.mobile("740001") + "&pass=1234");
        anna.await("1|0|");
        AppHarness.key(-1);
        AppHarness.key(-1);
        AppHarness.key(-5);
        AppHarness.submit("1234", Command.OK);
        AppHarness.key(-2);
        AppHarness.key(-2);
        AppHarness.key(-5);
        assertEquals(StringTable.getString(479), AppHarness.message());
        assertEquals(8, GameScreen.currentScreen2);
        anna.close();
    }

    @Test
    public void d_autologinIsSavedAndTheNextStartLogsInWithIt() {
        AppHarness.key(-1);
        AppHarness.key(-5);
        assertEquals(StringTable.getString(308), GameScreen.formList.selectedLabel());
        AppHarness.key(-2);
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen2 == 24;
            }
        });
        assertEquals(AppHarness.mobile("740001") + "|1234", ImageCache.load("_login"));
        final String uid = GameScreen.getUserId();
        final MenuPanel firstHome = GameScreen.homePanel;

        // Leave and start again: no form, the saved login opens home.
        AppHarness.key(-5);
        AppHarness.display.keyPressed(-7);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return AppStart.isDestroyed();
            }
        });
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.homePanel != firstHome && GameScreen.currentScreen2 == 24 && uid.equals(GameScreen.getUserId());
            }
        });
    }
}
