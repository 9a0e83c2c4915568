import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * What the server keeps of the user comes back to the app: the own place of the leaders on the
 * home button (J16) and the e-mail and phone of the profile editor (J30), which a save keeps.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OwnDataTest {

    private static Peer anna;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer me = Peer.register("760001", "me");
        me.send("80|1|" + me.uid + "|12345678");
        me.send("80|4|" + me.uid + "|me.fb");
        me.sync();
        me.close();
        anna = Peer.register("760002", "anna");
        anna.send("4|00BB00000001|phone");
        anna.send("4|00BB00000002|phone");
        anna.sync();
        AppHarness.sleep(300);
        AppHarness.login("760001");
    }

    @Test
    public void a_homeShowsTheOwnPlaceOfTheLeaders() throws Exception {
        final java.lang.reflect.Field text = ListItem.class.getDeclaredField("text");
        text.setAccessible(true);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                try {
                    return "place: 2".equals(text.get(GameScreen.searchButton));
                } catch (IllegalAccessException e) {
                    return false;
                }
            }
        });
    }

    /** FIRE on a row of the profile editor: the text its box shows, kept with OK. */
    private static String edit(int row) {
        GameScreen.settingsList.setSelectedIndex(row);
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return AppHarness.display.getCurrent() instanceof TextBox;
            }
        });
        String shown = ((TextBox) AppHarness.display.getCurrent()).getString();
        AppHarness.submit(null, Command.OK);
        return shown;
    }

    @Test
    public void b_profileEditorShowsAndKeepsTheEmailAndPhone() throws Exception {
        AppHarness.key(-6);
        for (int i = 0; i < 3; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.key(-5);
        assertEquals(46, GameScreen.currentScreen2);
        assertEquals("12345678", edit(GameScreen.emailItem));
        assertEquals("me.fb", edit(GameScreen.phoneItem));
        GameScreen.settingsList.setSelectedIndex(GameScreen.saveProfileItem);
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.dialogState == 0 && GameScreen.messageDialog != null;
            }
        });
        anna.send("3|||||||||12345678|me.fb||||");
        assertTrue(anna.await("23|").startsWith("23|" + GameScreen.getUserId() + "|me|"));
    }
}
