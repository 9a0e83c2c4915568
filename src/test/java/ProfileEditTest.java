import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * My profile: the editor (screen 46) shows the e-mail and phone the server keeps, changes the
 * nick and city and saves them with the e-mail and phone, the "Saving" wait ends with the
 * server's answer, and a new password replaces the old one.
 */
public class ProfileEditTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer me = Peer.register("730001", "anna");
        // 80|1 sets what the e-mail row shows and 80|4 what the phone row shows, as the asserts
        // below check.
        me.send("80|1|" + me.uid + "|12345678");
        me.send("80|4|" + me.uid + "|me.fb");
        me.sync();
        // Closed, with a short wait, so the app's login is not refused as a second session.
        me.close();
        AppHarness.sleep(300);
        AppHarness.login("730001");
    }

    /** FIRE on a row of the editor. */
    private static void row(int index) {
        // Selects the row directly instead of stepping to it with keys.
        GameScreen.profileList.setSelectedIndex(index);
        AppHarness.key(-5);
    }

    /** FIRE on a row of the editor: the text its box shows, kept with OK. */
    private static String shown(int index) {
        row(index);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return AppHarness.display.getCurrent() instanceof TextBox;
            }
        });
        String shown = ((TextBox) AppHarness.display.getCurrent()).getString();
        // OK keeps the text as shown, so the save below sends these values back.
        AppHarness.submit(null, Command.OK);
        return shown;
    }

    @Test
    public void savesTheProfileAndChangesThePassword() throws Exception {
        AppHarness.key(-6);
        for (int i = 0; i < 3; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.key(-5);
        assertEquals(46, GameScreen.currentScreen);
        assertEquals("12345678", shown(GameScreen.emailItem));
        assertEquals("me.fb", shown(GameScreen.phoneItem));
        row(GameScreen.nickItem);
        AppHarness.submit("annie", Command.OK);
        row(GameScreen.cityItem);
        AppHarness.submit("Moscow", Command.OK);
        row(GameScreen.saveProfileItem);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // dialogState 0 with a dialog showing means the "Saving" wait has ended with the
                // server's answer.
                return GameScreen.dialogState == 0 && GameScreen.messageDialog != null;
            }
        });
        AppHarness.key(-5);
        assertNull(GameScreen.messageDialog);

        Peer other = Peer.register("730002", "boris");
        other.send("31|" + GameScreen.getUserId());
        // The -1 limit keeps empty fields in place: nick at 3, sex at 6 (from registration), city
        // at 10.
        String[] profile = other.await("31|" + GameScreen.getUserId() + "|").split("\\|", -1);
        assertEquals("annie", profile[3]);
        assertEquals("f", profile[6]);
        assertEquals("Moscow", profile[10]);
        // A search on the saved e-mail and phone values must find the member under the new nick.
        other.send("3|||||||||12345678|me.fb||||");
        assertTrue(other.await("23|").startsWith("23|" + GameScreen.getUserId() + "|annie|"));

        // The new password is typed into messageItem's box and sent by changePasswordItem.
        row(GameScreen.messageItem);
        AppHarness.submit("5678", Command.OK);
        row(GameScreen.changePasswordItem);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.messageDialog != null;
            }
        });
        other.send(Peer.LOGIN + "1&cell=" + AppHarness.mobile("730001") + "&pass=1234");
        // The old password gets 480. The new one gets 479, the second-session refusal, because the
        // app is still logged in.
        assertEquals("1|480", other.await("1|"));
        other.send(Peer.LOGIN + "1&cell=" + AppHarness.mobile("730001") + "&pass=5678");
        assertEquals("1|479", other.await("1|"));
    }
}
