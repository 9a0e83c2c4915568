import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Text-entry aids: "Translit" writes Cyrillic text in Latin letters in place, and "Smileys" on
 * a message box opens the smiley list (screen 33), whose pick comes back into the box at the
 * caret; the other user receives both texts. On the profile's "About" box the pick brings the
 * "About" box back, and its text stays the profile's note.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TextEntryTest {

    private static Peer boris;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer.register("770001", "anna").close();
        boris = Peer.register("770002", "boris");
        AppHarness.sleep(300);
        AppHarness.login("770001");
    }

    @Test
    public void a_translitAndSmileysGoIntoTheText() throws Exception {
        AppHarness.key('#');
        // Command.SCREEN runs Translit in place: the Cyrillic word becomes Latin, and " mir" is
        // kept as it is.
        AppHarness.submit("\u041f\u0440\u0438\u0432\u0435\u0442 mir", Command.SCREEN);
        assertEquals("Privet mir", ((TextBox) AppHarness.display.getCurrent()).getString());
        AppHarness.submit(null, Command.OK);
        boris.send("52|" + GameScreen.getUserId());
        // boris must get the transliterated text, not the Cyrillic one typed.
        assertEquals("52|" + GameScreen.getUserId() + "|Privet mir", boris.await("52|" + GameScreen.getUserId()));

        AppHarness.findMember("boris");
        AppHarness.act(4);
        // CANCEL on the message box opens the smiley list, and the typed text is kept.
        AppHarness.submit("hi there", Command.CANCEL);
        assertEquals(33, GameScreen.currentScreen);
        // One DOWN and FIRE pick a smiley, which goes in at the caret: here the end of "hi there".
        AppHarness.key(-2);
        AppHarness.key(-5);
        assertEquals(21, GameScreen.currentScreen);
        assertEquals("hi there:)", ((TextBox) AppHarness.display.getCurrent()).getString());
        AppHarness.submit(null, Command.OK);
        assertEquals("hi there:)", boris.await("9|").split("\\|", -1)[6]);
    }

    @Test
    public void b_smileysOnAboutReopenTheAboutBox() throws Exception {
        // Up to four presses of key -6 lead back to the home screen (24). The press after that
        // opens the main menu.
        for (int i = 0; i < 4 && GameScreen.currentScreen != 24; i++) {
            AppHarness.key(-6);
        }
        AppHarness.key(-6);
        for (int i = 0; i < 3; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.key(-5);
        GameScreen.profileList.setSelectedIndex(GameScreen.profileNoteItem);
        AppHarness.key(-5);
        AppHarness.submit("about me", Command.CANCEL);
        AppHarness.key(-2);
        AppHarness.key(-5);
        // A pick made from the About box brings the About box back, not a message box.
        assertEquals("About", AppHarness.display.getCurrent().getTitle());
        AppHarness.submit(null, Command.OK);
        // OK saves the text and the smiley as the profile's note.
        assertEquals("about me:)", GameScreen.profileNote);
    }
}
