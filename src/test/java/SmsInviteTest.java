import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import sms.SmsCentre;

/**
 * Invite a friend by SMS: the main menu's "Invite a friend" opens the SMS form with the
 * invitation text; Send sends it through the SMS centre to the number typed.
 */
public class SmsInviteTest {

    @BeforeClass
    public static void startApp() throws Exception {
        // Installed before the app starts; both tests read what it recorded in SmsCentre.sent.
        SmsCentre.install();
        AppHarness.start();
        Peer.register("701000", "me").close();
        AppHarness.login("701000");
    }

    /** Opens the form from the main menu (entry 6) and sends it to the number. */
    private static void invite(String number) {
        AppHarness.key(-6);
        for (int i = 0; i < 6; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return AppHarness.display.getCurrent() instanceof Form;
            }
        });
        ((TextField) ((Form) AppHarness.display.getCurrent()).get(0)).setString(number);
        AppHarness.submit(null, Command.OK);
    }

    @Test
    public void invitationGoesToTheNumberTyped() throws Exception {
        invite("+15550001");
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return SmsCentre.sent.size() > 0;
            }
        });
        String[] sms = (String[]) SmsCentre.sent.lastElement();
        assertEquals("sms://+15550001", sms[0]);
        // The text must carry the download link with this member's id as from=, and not at its
        // first character.
        assertTrue(sms[1].indexOf("download?from=" + GameScreen.getUserId()) > 0);
        AppHarness.submit(null, Command.BACK);
        assertEquals(24, GameScreen.currentScreen);
    }

    @Test
    public void aNumberThatIsNoNumberIsRefusedAndNothingIsSent() throws Exception {
        // Counts relative to the size at the start, so the check holds whichever test runs first.
        int sent = SmsCentre.sent.size();
        invite("+");
        assertEquals(StringTable.getString(357), ((StringItem) ((Form) AppHarness.display.getCurrent()).get(0)).getText());
        // BACK from the refusal returns to the form with the + still typed, and a second BACK goes
        // home.
        AppHarness.submit(null, Command.BACK);
        assertEquals("+", ((TextField) ((Form) AppHarness.display.getCurrent()).get(0)).getString());
        AppHarness.submit(null, Command.BACK);
        assertEquals(24, GameScreen.currentScreen);
        assertEquals(sent, SmsCentre.sent.size());
    }
}
