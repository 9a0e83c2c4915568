import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The actions on a nearby phone that belongs to no member (screen 25, action bar mode 41):
 * encounters with it, an invitation sent to it over Bluetooth, and its notes: a phone with
 * notes on it shows the note badge; "notes on" lists them (screen 67) and "post a note on"
 * leaves one that the other members then read.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceInviteTest {

    static Peer anna;

    @BeforeClass
    public static void startAirAndApp() throws Exception {
        // The Bluetooth air starts before the app, so the app's first scan finds the peer phone.
        BluetoothAir.start();
        AppHarness.start();
        anna = Peer.register("700901", "anna");
        // Anna leaves a note on the peer phone before the app logs in, so the phone has the note
        // badge and test c has a note to read.
        anna.send("75|" + BluetoothAir.PEER + "|hello phone");
        Peer.register("700900", "me").close();
        AppHarness.login("700900");
        BluetoothAir.openNearby();
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // Wait until the phone is in the nearby table and the list is rebuilt, so the
                // actions act on its row.
                return DataStore.nearbyUsers.get(BluetoothAir.PEER) != null && !DataStore.listDirty;
            }
        });
    }

    /**
     * The tests run in name order, each from the screen the one before it left.
     */
    @Test
    public void a_encountersWithThePhoneComeFromTheServer() throws Exception {
        AppHarness.act(24);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.messageDialog != null
                    && GameScreen.messageDialog.getText().indexOf("Your encounters with Peer phone") >= 0;
            }
        });
        // Closing the answer returns to the nearby list (25).
        AppHarness.key(-5);
        assertEquals(25, GameScreen.currentScreen);
    }

    @Test
    public void b_invitationPageReachesThePeerPhone() throws Exception {
        AppHarness.act(33);
        final File page = new File(BluetoothAir.inbox, "Parlora.htm");
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return page.exists() && GameScreen.messageDialog != null
                    && GameScreen.messageDialog.getText().indexOf("sent") >= 0;
            }
        });
        String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
        // The page links the download to this user's id. The link is never at the page's start,
        // hence > 0.
        assertTrue(html.indexOf("download?from=" + GameScreen.getUserId()) > 0);
        assertEquals(25, GameScreen.currentScreen);
        AppHarness.key(-7);
    }

    @Test
    public void c_notesOnThePhoneAreReadAndPosted() throws Exception {
        BluetoothAir.openNotes();
        assertEquals("hello phone", GameScreen.notesList.selectedLabel());
        assertEquals("anna", GameScreen.notesList.selectedSecondary());
        AppHarness.key(-6);
        assertEquals(25, GameScreen.currentScreen);

        AppHarness.act(35);
        AppHarness.submit("my note", Command.OK);
        // Anna asks the server for the phone's notes. The reply's field 6 is the note text, and
        // split with -1 keeps empty fields in place.
        anna.send("76|" + BluetoothAir.PEER + "|10|0");
        assertEquals("my note", anna.await("76|").split("\\|", -1)[6]);
    }
}
