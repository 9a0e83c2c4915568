import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The home screen of a member: its buttons and counters, the strip of the phones nearby, the own
 * status (its row reached by the keys) and leaving the app from the main menu ("Exit?": no stays,
 * yes ends it).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest {

    private static Peer bob;
    private static String annaId;

    @BeforeClass
    public static void startApp() throws Exception {
        // The Bluetooth air gives the home strip a phone to show.
        BluetoothAir.start();
        AppHarness.start();
        Peer anna = Peer.register("770001", "anna");
        annaId = anna.uid;
        // With about and interests filled in, the prompt to complete the profile goes away by
        // itself after login.
        anna.send("80|2|" + annaId + "|anna|Anna|Lee|f|30|Russia|||about me|music|0");
        // Waits for the '20|' answer before the peer logs out.
        anna.await("20|");
        anna.close();
        bob = Peer.register("770002", "bob");
        // bob's message is the one unread message the Messages button counts.
        bob.send("11|" + bob.uid + "|" + annaId + "|hello anna");
        bob.sync();
    }

    @Test
    public void a_homeCountsTheUnreadMessageAndItsButtonOpensThem() throws Exception {
        // The password 1234 is the same one test c logs in with at the end.
        AppHarness.enterLogin("770001", "1234");
        // Her profile has about and interests: the prompt to complete it goes by itself.
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen == 24 && GameScreen.messageDialog == null
                    && (StringTable.getString(393) + "1").equals(AppHarness.shown(GameScreen.messagesButton));
            }
        });
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.iconStrip.getCount() == 1;
            }
        });
        // the strip paints the peer phone's icon
        Image shot = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
        int[] before = new int[shot.getWidth() * shot.getHeight()];
        shot.getRGB(before, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        GameScreen.iconStrip.paint(shot.getGraphics());
        int[] after = new int[before.length];
        shot.getRGB(after, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        assertFalse(java.util.Arrays.equals(before, after));
        // UP, then FIRE, opens Messages (26). Back returns home.
        AppHarness.key(-1);
        AppHarness.key(-5);
        assertEquals(26, GameScreen.currentScreen);
        AppHarness.key(-6);
        assertEquals(24, GameScreen.currentScreen);
    }

    @Test
    public void b_statusRowSetsTheOwnStatusForOthersToSee() throws Exception {
        // At most nine UPs reach the status row (index 0).
        for (int i = 0; i < 9 && GameScreen.homePanel.getSelectedIndex() != 0; i++) {
            AppHarness.key(-1);
        }
        AppHarness.key(-5);
        AppHarness.submit("at the beach", Command.OK);
        assertEquals("at the beach", AppHarness.shown(GameScreen.titleButton));
        // bob asks the server for anna's status with '52|'.
        bob.send("52|" + annaId);
        assertEquals("52|" + annaId + "|at the beach", bob.await("52|"));
    }

    @Test
    public void c_exitFromTheMainMenuAsksAndYesEndsTheSession() throws Exception {
        // The first pass answers "no" (-6) and the second "yes" (-7). The loop ends once the app
        // is destroyed.
        for (int reply = -6; !AppStart.isDestroyed(); reply = -7) {
            AppHarness.key(-6);
            for (int i = 0; i < 9; i++) {
                // Nine DOWNs in the main menu reach Exit.
                AppHarness.key(-2);
            }
            AppHarness.key(-5);
            assertEquals(31, GameScreen.currentScreen);
            // The question is string 445, padded the way the app pads dialog text.
            assertEquals(ScreenActions.padDialogText(StringTable.getString(445)), GameScreen.messageDialog.getText());
            if (reply == -6) {
                // "no": back home, still logged in.
                AppHarness.key(-6);
                assertEquals(24, GameScreen.currentScreen);
                assertFalse(AppStart.isDestroyed());
                continue;
            }
            AppHarness.display.keyPressed(-7);
            AppHarness.waitFor(new AppHarness.Check() {
                public boolean done() {
                    return AppStart.isDestroyed();
                }
            });
            // After yes, the dialog shows string 432.
            assertEquals(StringTable.getString(432), GameScreen.messageDialog.getText());
        }
        Peer anna = new Peer();
        String answer = "";
        // Poll for up to 5 s (50 × 100 ms) until a login with her number answers '1|0|'.
        for (int i = 0; i < 50 && !answer.startsWith("1|0|"); i++) {
            AppHarness.sleep(100);
            anna.send(Peer.LOGIN + "1&cell=" + AppHarness.mobile("770001") + "&pass=1234");
            answer = anna.await("1|");
        }
        assertTrue(answer, answer.startsWith("1|0|"));
        anna.close();
        bob.close();
    }
}
