import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Moderation and blocking: a moderator (the server says so at login, "48|1") gets "block
 * avatar" (37) on a profile and "block Board" (38) on a board post; each asks first (screen 31),
 * "yes" sends it and the server's answer shows; a blocked avatar's photo no longer comes. Any
 * member's "ignore" (17) on a message asks too, and no message of the ignored member comes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModerationTest {

    static Peer anna;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer.register("800001", "me").close();
        anna = Peer.register("800002", "anna");
        anna.upload(Files.readAllBytes(new File("run/phone/.microemulator/filesystem/e:/Images/sample.png").toPath()));
        // anna gets a balance before her board post (55|) is sent.
        AppHarness.server.setBalance(AppHarness.mobile("800002"), 5);
        anna.send("55|" + anna.uid + "|anna on the board");
        anna.sync();
        // The server reports moderator status at login, so it is set before the app logs in.
        AppHarness.server.setModerator(AppHarness.mobile("800001"));
        AppHarness.login("800001");
    }

    /**
     * On the confirmation screen (31), -7 says yes. The server's answer must appear in the dialog,
     * and FIRE then dismisses it.
     */
    private static void confirmAndSee(final String answer) {
        assertEquals(31, GameScreen.currentScreen);
        AppHarness.key(-7);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.messageDialog != null && GameScreen.messageDialog.getText().indexOf(answer) >= 0;
            }
        });
        AppHarness.key(-5);
    }

    private static void openProfile() {
        AppHarness.act(2);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen == 42 && GameScreen.messageDialog == null;
            }
        });
        // Leaves time for a photo to arrive. Without it, the null photo checked after blocking
        // would prove nothing.
        AppHarness.sleep(500);
    }

    @Test
    public void a_blockAvatarStopsThePhoto() {
        AppHarness.findMember("anna");
        openProfile();
        assertEquals(anna.uid, DataStore.lastUserId);
        AppHarness.act(37);
        confirmAndSee("Avatar of anna blocked");
        AppHarness.key(-6);
        openProfile();
        assertNull(DataStore.currentImage);
    }

    @Test
    public void b_blockBoardOfAPoster() {
        // At most four steps back, stopping at home (24).
        for (int i = 0; i < 4 && GameScreen.currentScreen != 24; i++) {
            AppHarness.key(-6);
        }
        BoardTest.openBoard();
        assertEquals("anna", GameScreen.chatMenu.selectedSecondary());
        AppHarness.act(38);
        confirmAndSee("Board of anna blocked");
    }

    @Test
    public void c_ignoreStopsTheMessages() throws Exception {
        anna.send("11|" + anna.uid + "|" + GameScreen.getUserId() + "|hello");
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // Exactly one line, so the unchanged count at the end shows the later message was
                // dropped.
                return DataStore.messageLines.size() == 1;
            }
        });
        AppHarness.key(-6);
        // Home entry 2 holds the message received above.
        while (GameScreen.homePanel.getSelectedIndex() != 2) {
            AppHarness.key(-1);
        }
        AppHarness.key(-5);
        AppHarness.act(17);
        // The text is matched exactly as the app shows it, two spaces included.
        assertTrue(GameScreen.messageDialog.getText().indexOf("Forbid receiving messages from  anna?") >= 0);
        confirmAndSee("anna added to blacklist.");
        anna.send("11|" + anna.uid + "|" + GameScreen.getUserId() + "|hello again");
        // The sync means the server has handled the second message. The sleep gives the app time
        // to show it if it came.
        anna.sync();
        AppHarness.sleep(500);
        assertEquals(1, DataStore.messageLines.size());
    }
}
