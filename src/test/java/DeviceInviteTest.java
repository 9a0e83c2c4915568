import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The actions on a nearby phone that belongs to no member (screen 25, action bar mode 41):
 * encounters with it (J11) and an invitation sent to it over Bluetooth (J12).
 */
public class DeviceInviteTest {

    @BeforeClass
    public static void startAirAndApp() throws Exception {
        BluetoothAir.start();
        AppHarness.start();
        Peer.register("700900", "me").close();
        AppHarness.login("700900");
        BluetoothAir.openNearby();
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return DataStore.nearbyUsers.get(BluetoothAir.PEER) != null && !DataStore.listDirty;
            }
        });
    }

    /** Moves the action bar to the action and runs it. */
    private static void run(int action) {
        for (int i = 0; i < 4 && GameScreen.commandHandler2.currentAction() != action; i++) {
            AppHarness.key(-4);
        }
        assertEquals(action, GameScreen.commandHandler2.currentAction());
        AppHarness.key(-5);
    }

    @Test
    public void encountersWithThePhoneComeFromTheServer() throws Exception {
        run(24);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.messageDialog != null
                    && GameScreen.messageDialog.getText().indexOf("Your encounters with Peer phone") >= 0;
            }
        });
        AppHarness.key(-5);
        assertEquals(25, GameScreen.currentScreen2);
    }

    @Test
    public void invitationPageReachesThePeerPhone() throws Exception {
        run(33);
        final File page = new File(BluetoothAir.inbox, "Parlora.htm");
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return page.exists() && GameScreen.messageDialog != null
                    && GameScreen.messageDialog.getText().indexOf("sent") >= 0;
            }
        });
        String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
        assertTrue(html.indexOf("download?from=" + GameScreen.getUserId()) > 0);
        assertEquals(25, GameScreen.currentScreen2);
        AppHarness.key(-7);
    }
}
