import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * My profile (J30) with the text aids (J37): "Smileys" on the "About" box brings the box back
 * as "About" with the smiley at the caret, and its text stays the profile's note.
 */
public class ProfileAboutTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer.register("750001", "anna").close();
        AppHarness.login("750001");
    }

    @Test
    public void smileysOnAboutReopenTheAboutBox() throws Exception {
        AppHarness.key(-6);
        for (int i = 0; i < 3; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.key(-5);
        GameScreen.settingsList.setSelectedIndex(GameScreen.profileNoteItem);
        AppHarness.key(-5);
        AppHarness.submit("about me", Command.CANCEL);
        AppHarness.key(-2);
        AppHarness.key(-5);
        assertEquals("About", AppHarness.display.getCurrent().getTitle());
        AppHarness.submit(null, Command.OK);
        assertEquals("about me:)", GameScreen.profileNote);
    }
}
