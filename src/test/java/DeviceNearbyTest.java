import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * People nearby: the app's Bluetooth scan finds the peer phone, the server names the
 * member who owns it, and the nearby list (screen 25) shows that member.
 */
public class DeviceNearbyTest {

    @BeforeClass
    public static void startAirAndApp() throws Exception {
        BluetoothAir.start();
        AppHarness.start();
    }

    @Test
    public void nearbyListShowsTheMemberOwningThePeerPhone() throws Exception {
        final Peer owner = Peer.register("700801", "bobby");
        AppHarness.server.bindDevice(BluetoothAir.PEER, AppHarness.mobile("700801"));
        Peer.register("700800", "me").close();
        AppHarness.login("700800");
        BluetoothAir.openNearby();
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return owner.uid.equals(GameScreen.activeMenu2.selectedId());
            }
        });
        assertEquals("bobby", GameScreen.activeMenu2.selectedSecondary());
        assertEquals("bobby", GameScreen.commandHandler2.targetName);
    }
}
