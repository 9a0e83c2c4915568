import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The start menu's About, password recovery and login: the server's refusals, a login without
 * Autologin that saves an empty login, and Autologin set over it that the next start of the app
 * repeats by itself; the end of the connection ends the reader.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        // Registered and closed so that a later session, the app's or a peer's, can log in as
        // anna.
        Peer.register("740001", "anna").close();
    }

    /**
     * Tests run in name order and share one app, so each starts on the screen the previous one
     * left.
     */
    @Test
    public void a_aboutShowsTheAppTextAndBackReturnsToTheStartMenu() {
        AppHarness.key(-2);
        AppHarness.key(-2);
        AppHarness.key(-2);
        AppHarness.key(-5);
        assertEquals(3, GameScreen.currentScreen);
        AppHarness.key(-6);
        assertEquals(1, GameScreen.currentScreen);
    }

    @Test
    public void b_recoveryAnswersAnUnknownMobileAndSendsTheKnownOnesPassword() {
        AppHarness.key(-2);
        AppHarness.key(-2);
        AppHarness.key(-5);
        assertEquals(5, GameScreen.currentScreen);
        AppHarness.key(-5);
        // An unknown mobile gets string 480, the same refusal a wrong password gets in the next
        // test.
        AppHarness.submit("740999", Command.OK);
        AppHarness.key(-2);
        AppHarness.key(-5);
        assertEquals(StringTable.getString(480), AppHarness.message());
        AppHarness.key(-1);
        AppHarness.key(-5);
        AppHarness.submit(AppHarness.mobile("740001"), Command.OK);
        AppHarness.key(-2);
        AppHarness.key(-5);
        // A known mobile gets string 478 followed by that mobile.
        assertEquals(StringTable.getString(478) + AppHarness.mobile("740001"), AppHarness.message());
        AppHarness.key(-6);
    }

    @Test
    public void c_wrongPasswordAndASecondSessionAreRefused() throws Exception {
        AppHarness.enterLogin("740001", "9999");
        assertEquals(StringTable.getString(480), AppHarness.message());
        // anna's own session comes first, so the app's login with the right password is the second
        // one.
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
        // String 479 is the refusal of a second session, and the app stays on screen 8.
        assertEquals(StringTable.getString(479), AppHarness.message());
        assertEquals(8, GameScreen.currentScreen);
        // Closing anna's session lets the app log in in the next test.
        anna.close();
    }

    @Test
    public void d_autologinIsSavedOverAnEmptyLoginAndTheNextStartLogsInWithIt() throws Exception {
        // Autologin "no": the phone saves an empty login, which the next start reads as empty.
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen == 24;
            }
        });
        assertEquals("", ImageCache.load("_login"));

        // Settings, Autologin "yes" saved: the login replaces the empty one.
        AppHarness.key(-5);
        AppHarness.key(-6);
        for (int i = 0; i < 8; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        // Bounded to 30 steps, so if the Autologin row never appears the assertion fails instead
        // of the loop running forever.
        for (int i = 0; i < 30 && GameScreen.settingsList.activeIndex() < GameScreen.autoLoginIndex; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.key(-7);
        // The saved login is the mobile and the password joined by '|'.
        assertEquals(AppHarness.mobile("740001") + "|1234", ImageCache.load("_login"));
        final String uid = GameScreen.getUserId();
        // The restart builds a new home panel, so the wait below compares against this one to tell
        // the new home from the old.
        final MenuPanel firstHome = GameScreen.homePanel;

        // Leave and start again: no form, the saved login opens home.
        AppHarness.restart();
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.homePanel != firstHome && GameScreen.currentScreen == 24 && uid.equals(GameScreen.getUserId());
            }
        });
        // home fills in what arrives after it is built: the place, though nobody is ranked yet
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // String 88 is followed by a space and then the place; string 89 is followed
                // directly by the count.
                return (StringTable.getString(88) + " 1").equals(AppHarness.shown(GameScreen.searchButton))
                    && (StringTable.getString(89) + "0").equals(AppHarness.shown(GameScreen.guestsButton));
            }
        });
    }

    @Test
    public void e_theReaderStopsWhenTheServerClosesTheConnection() throws Exception {
        // Reflection reaches the server's private session list. shutdownOutput ends the stream
        // towards the app without closing the socket.
        java.lang.reflect.Field sessions = server.AppServer.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        for (Object session : (java.util.List) sessions.get(AppHarness.server)) {
            java.lang.reflect.Field socket = session.getClass().getDeclaredField("socket");
            socket.setAccessible(true);
            ((java.net.Socket) socket.get(session)).shutdownOutput();
        }
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return MessageReaderThread.connectionLost;
            }
        });
        // If bytesRead stays the same over 300 ms, the reader has stopped reading.
        long read = GameScreen.bytesRead;
        AppHarness.sleep(300);
        assertEquals(read, GameScreen.bytesRead);
    }
}
