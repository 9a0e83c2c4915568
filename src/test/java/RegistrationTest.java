import static org.junit.Assert.*;

import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Registration from the start menu: the form's own checks (every field, the country's digits),
 * the server's refusal of a mobile that is taken, and a new member who lands on the home screen.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegistrationTest {

    /**
     * Key presses start only once ContactCache.cachedIds holds at least one id; a null or empty
     * array keeps the wait going.
     */
    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return ContactCache.cachedIds != null && ContactCache.cachedIds.length > 0;
            }
        });
        // Registers 760001 so the server can refuse it as taken in a_. Only the server's record is
        // needed, so the connection is closed at once.
        Peer.register("760001", "taken").close();
        AppHarness.key(-5);
    }

    /** Opens the editor of the next form row. */
    private static void next() {
        AppHarness.key(-2);
        AppHarness.key(-5);
    }

    /** Picks an entry of the shown List (gender, country) and confirms it. */
    private static void pick(int index) {
        ((List) AppHarness.display.getCurrent()).setSelectedIndex(index, true);
        AppHarness.submit(null, Command.OK);
    }

    /**
     * a_ leaves every field filled, and b_ relies on that. The name order makes a_ run before b_
     * on the same app.
     */
    @Test
    public void a_anIncompleteFormAShortAndATakenMobileAreRefused() {
        AppHarness.key(-5);
        AppHarness.submit("vera", Command.OK);
        // Only row 0 holds text. Nine DOWN presses reach the last row, 9, and FIRE there is
        // refused because the other rows are empty.
        for (int i = 0; i < 9; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        assertEquals(StringTable.getString(481), AppHarness.message());

        // Eight UP presses go from row 9 back to row 1. Each next() then moves one row down and
        // opens it, so rows 1 to 8 fill in order and the last next() fires row 9.
        for (int i = 0; i < 8; i++) {
            AppHarness.key(-1);
        }
        AppHarness.key(-5);
        AppHarness.submit("Vera", Command.OK);
        next();
        pick(1);
        next();
        AppHarness.submit("Petrova", Command.OK);
        next();
        Calendar birth = Calendar.getInstance();
        birth.set(1995, Calendar.MAY, 17);
        ((DateField) ((Form) AppHarness.display.getCurrent()).get(0)).setDate(birth.getTime());
        AppHarness.submit(null, Command.OK);
        next();
        pick(1);
        next();
        // This number fails the check on the picked country's digits, which the form makes itself.
        AppHarness.submit("76000100", Command.OK);
        next();
        AppHarness.submit("5555", Command.OK);
        next();
        AppHarness.submit("5555", Command.OK);
        next();
        assertEquals(StringTable.getString(484), AppHarness.message());
        // Three UP presses go from row 9 to the mobile row 6. The three DOWN presses below go
        // back.
        for (int i = 0; i < 3; i++) {
            AppHarness.key(-1);
        }
        AppHarness.key(-5);
        AppHarness.submit(AppHarness.mobile("760001"), Command.OK);
        for (int i = 0; i < 3; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        // The server refuses 760001, registered in startApp, and the app stays on screen 9.
        assertEquals(StringTable.getString(477), AppHarness.message());
        assertEquals(9, GameScreen.currentScreen);
    }

    /**
     * Only the mobile changes from a_; every other field still holds what a_ typed, including the
     * nick vera.
     */
    @Test
    public void b_aNewMemberLandsHomeAskedToCompleteTheProfile() throws Exception {
        for (int i = 0; i < 3; i++) {
            AppHarness.key(-1);
        }
        AppHarness.key(-5);
        AppHarness.submit(AppHarness.mobile("760002"), Command.OK);
        for (int i = 0; i < 3; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen == 24;
            }
        });
        assertEquals("vera", GameScreen.nickName);
        assertEquals(ContactCache.completeProfileText, GameScreen.messageDialog.getText());
        Peer other = new Peer();
        // Logs in over a second connection with the mobile and PIN 5555 just registered, to check
        // the server side of the registration.
        other.send(Peer.LOGIN + "1&cell=" + AppHarness.mobile("760002") + "&pass=5555");
        assertEquals("1|479", other.await("1|"));
        other.close();
    }
}
