import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Notes on a phone nearby (J14): a phone with notes on it shows the note badge; "notes on" lists
 * them (screen 67) and "post a note on" leaves one that the other members then read.
 */
public class NotesTest {

    @BeforeClass
    public static void startAirAndApp() throws Exception {
        BluetoothAir.start();
        AppHarness.start();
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
    public void notesOnThePhoneAreReadAndPosted() throws Exception {
        Peer anna = Peer.register("760002", "anna");
        anna.send("75|" + BluetoothAir.PEER + "|hello phone");
        Peer.register("760001", "me").close();
        AppHarness.login("760001");
        BluetoothAir.openNearby();
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.activeMenu2.isSelectedFlag();
            }
        });
        run(36);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen2 == 67;
            }
        });
        assertEquals("hello phone", GameScreen.notesList.selectedLabel());
        assertEquals("anna", GameScreen.notesList.selectedSecondary());
        AppHarness.key(-6);
        assertEquals(25, GameScreen.currentScreen2);

        run(35);
        AppHarness.submit("my note", Command.OK);
        anna.send("76|" + BluetoothAir.PEER + "|10|0");
        assertEquals("my note", anna.await("76|").split("\\|", -1)[6]);
    }
}
