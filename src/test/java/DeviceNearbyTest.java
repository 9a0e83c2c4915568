import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * People nearby: the app's Bluetooth scan finds the peer phone, the server names the
 * member who owns it, and the nearby list (screen 25) shows that member with the actions on a
 * member's phone (mode 42); a note posted there is read at once; the "Were nearby" tab opens
 * by the keys from the tab row and by a tap, and lists the member once the phone has gone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceNearbyTest {

    @BeforeClass
    public static void startAirAndApp() throws Exception {
        BluetoothAir.start();
        AppHarness.start();
    }

    @Test
    public void a_nearbyListShowsTheMemberOwningThePeerPhone() throws Exception {
        final Peer owner = Peer.register("700801", "bobby");
        // The server ties the peer phone to bobby's number, so the scan shows a member (bar mode
        // 42), not a bare phone (41).
        AppHarness.server.bindDevice(BluetoothAir.PEER, AppHarness.mobile("700801"));
        Peer.register("700800", "me").close();
        AppHarness.login("700800");
        BluetoothAir.openNearby();
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // Wait until the selected nearby row is bobby's.
                return owner.uid.equals(GameScreen.activeMenu2.selectedId());
            }
        });
        assertEquals("bobby", GameScreen.activeMenu2.selectedSecondary());
        assertEquals("bobby", GameScreen.actionBar.targetName);
        assertEquals(42, GameScreen.actionBar.getMode());
    }

    @Test
    public void b_aNotePostedOnThePhoneIsReadThereAtOnce() throws Exception {
        AppHarness.act(35);
        AppHarness.submit("hello bobby", Command.OK);
        BluetoothAir.openNotes();
        assertEquals("hello bobby", GameScreen.notesList.selectedLabel());
        AppHarness.key(-6);
        assertEquals(25, GameScreen.currentScreen);
        // the note is no encounter
        AppHarness.act(24);
        // One encounter only, from the scan. The count ends its line.
        assertTrue(AppHarness.message().indexOf("with bobby: 1\n") > 0);
    }

    @Test
    public void c_wereNearbyOpensByTheKeysAndByATap() throws Exception {
        // UP from the first row goes to the tab row, leaving no row selected (-1). RIGHT then
        // picks tab 1.
        AppHarness.key(-1);
        assertEquals(-1, GameScreen.activeMenu2.activeIndex());
        AppHarness.key(-4);
        assertEquals(1, GameScreen.activeTab);
        // the empty tab has no row for the action bar
        assertFalse(GameScreen.actionBar.visible);
        // y 29 is the tab row. x 44 is on the first tab, x 130 on the second.
        AppHarness.tap(44, 29);
        assertEquals(0, GameScreen.activeTab);
        AppHarness.tap(130, 29);
        assertEquals(1, GameScreen.activeTab);
    }

    @Test
    public void d_aMemberWhosePhoneHasGoneIsListedAsWereNearby() throws Exception {
        BluetoothAir.hidePeer();
        // The app notices the phone has gone only after later scans, so poll for up to 40 s.
        long end = System.currentTimeMillis() + 40000;
        // An empty id means "Were nearby" has no member row yet.
        while (GameScreen.visitorList.selectedId().length() == 0 && System.currentTimeMillis() < end) {
            AppHarness.sleep(200);
        }
        assertEquals("bobby", GameScreen.visitorList.selectedSecondary());
        assertTrue(GameScreen.actionBar.visible);
        assertEquals("bobby", GameScreen.actionBar.targetName);
        // The nearby tab's selected row now shows string 412 in place of bobby.
        assertEquals(StringTable.getString(412), GameScreen.activeMenu2.selectedLabel());
    }
}
