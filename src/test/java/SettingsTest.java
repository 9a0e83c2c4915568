import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.AppServer;

/**
 * Settings: the stored settings come with the login and take effect; on the settings
 * screen (49) FIRE switches a row and LEFT/RIGHT move the volume slider; save applies the
 * values and stores them on the server, cancel brings the old ones back. The Autologin row is the
 * phone's saved login: what it shows is what the next start does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer me = Peer.register("740001", "anna");
        // sound3 is stored as 0 before the app logs in, so the login brings soundEnabled3 false,
        // the first thing a_ checks.
        me.send("81|" + me.uid + "|sound3|0");
        me.sync();
        me.close();
        AppHarness.sleep(300);
        AppHarness.login("740001");
    }

    /** Opens Settings from the main menu and moves DOWN to the given row (13 Board sound, 15 volume). */
    private static void openSettings(int row) {
        AppHarness.key(-6);
        // Settings is main menu entry 8.
        for (int i = 0; i < 8; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        assertEquals(49, GameScreen.currentScreen);
        // Presses DOWN until the row is active, at most 30 times, so an unreachable row fails the
        // assertion instead of looping forever.
        for (int i = 0; i < 30 && GameScreen.settingsList.activeIndex() < row; i++) {
            AppHarness.key(-2);
        }
        assertEquals(row, GameScreen.settingsList.activeIndex());
    }

    /** The value the server stores for this member's setting. */
    private static String stored(String name) throws Exception {
        // Reads the server's private users map, and each user's mobile and settings, by
        // reflection. Gives null when no user has this mobile or the setting is unset.
        Field users = AppServer.class.getDeclaredField("users");
        users.setAccessible(true);
        for (Object user : ((Map) users.get(AppHarness.server)).values()) {
            Field mobile = user.getClass().getDeclaredField("mobile");
            Field settings = user.getClass().getDeclaredField("settings");
            mobile.setAccessible(true);
            settings.setAccessible(true);
            if (AppHarness.mobile("740001").equals(mobile.get(user))) {
                return (String) ((Map) settings.get(user)).get(name);
            }
        }
        return null;
    }

    @Test
    public void a_cancelRestoresTheOldValues() throws Exception {
        assertFalse(MessageReaderThread.soundEnabled3);
        openSettings(15);
        // Volume begins at 10, and one LEFT on row 15 lowers it by one.
        AppHarness.key(-3);
        assertEquals(9, GameScreen.volumeLevel);
        AppHarness.key(-1);
        AppHarness.key(-5);
        assertTrue(GameScreen.boardSoundOn);
        // Cancel must undo both changes: volume back to 10, boardSoundOn off, sound3 untouched,
        // and no volume stored.
        AppHarness.key(-6);
        assertEquals(24, GameScreen.currentScreen);
        assertEquals(10, GameScreen.volumeLevel);
        assertFalse(GameScreen.boardSoundOn);
        assertFalse(MessageReaderThread.soundEnabled3);
        assertNull(stored("volume"));
    }

    @Test
    public void b_saveAppliesAndStoresTheValues() throws Exception {
        openSettings(13);
        // FIRE switches row 13. DOWN and two LEFT presses then take the volume from 10 to 8, and
        // key -7 saves.
        AppHarness.key(-5);
        AppHarness.key(-2);
        AppHarness.key(-3);
        AppHarness.key(-3);
        AppHarness.key(-7);
        assertEquals(24, GameScreen.currentScreen);
        assertTrue(MessageReaderThread.soundEnabled3);
        // The server may store the values after the screen has changed, so this polls for "8".
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                try {
                    return "8".equals(stored("volume"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Switching row 13 turned the 0 stored in startApp into 1.
        assertEquals("1", stored("sound3"));
    }

    @Test
    public void c_autologinNoSavedStopsTheNextAutomaticLogin() throws Exception {
        openSettings(25);
        assertEquals(25, GameScreen.autoLoginIndex);
        // Saving with the choice as it stands keeps the saved login as mobile|PIN.
        AppHarness.key(-5);
        AppHarness.key(-7);
        assertEquals(AppHarness.mobile("740001") + "|1234", ImageCache.load("_login"));
        openSettings(26);
        assertEquals(1, GameScreen.autoLoginChoice);
        AppHarness.key(-5);
        AppHarness.key(-7);
        // An empty _login record means no saved login for the next start.
        assertEquals("", ImageCache.load("_login"));
        AppHarness.restart();
        // Leaves time for an automatic login to happen, had one been saved; the app must stay on
        // screen 1.
        AppHarness.sleep(1000);
        assertEquals(1, GameScreen.currentScreen);
    }
}
