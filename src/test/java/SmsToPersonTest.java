import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import sms.SmsCentre;

/**
 * An SMS to a person through the service (paid): with crocos for it (a balance the test
 * sets on the server) "send an sms to X" (25) opens the SMS box, the server takes the SMS and X
 * gets its copy; once the balance is spent the offer to buy shows, and "yes" leads to the
 * premium SMS to the service number (recorded by the SMS centre), which credits nothing.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsToPersonTest {

    static Peer anna;

    @BeforeClass
    public static void startApp() throws Exception {
        SmsCentre.install();
        AppHarness.start();
        Peer.register("790001", "me").close();
        anna = Peer.register("790002", "anna");
        // A balance of 3 is set on the server itself. a_ spends all of it, and b_ needs it spent.
        AppHarness.server.setBalance(AppHarness.mobile("790001"), 3);
        AppHarness.login("790001");
        AppHarness.findMember("anna");
    }

    @Test
    public void a_withTheBalanceTheServiceSendsIt() throws Exception {
        AppHarness.act(25);
        AppHarness.submit("see you at 8", Command.OK);
        // Split on | keeping empty fields: field 3 is the sender's id and field 6 the text with an
        // "SMS: " prefix.
        String[] copy = anna.await("9|").split("\\|", -1);
        assertEquals(GameScreen.getUserId(), copy[3]);
        assertEquals("SMS: see you at 8", copy[6]);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.serverValue == 0;
            }
        });
        // Paid from the balance, nothing goes through the SMS centre.
        assertEquals(0, SmsCentre.sent.size());
    }

    @Test
    public void b_withoutTheBalanceOnlyThePremiumSmsGoes() throws Exception {
        // a_ may leave a message dialog open. FIRE closes it so the action reaches the member.
        if (GameScreen.messageDialog != null) {
            AppHarness.key(-5);
        }
        AppHarness.act(25);
        assertEquals(31, GameScreen.currentScreen);
        assertEquals(8, GameScreen.dialogCode);
        AppHarness.key(-7);
        AppHarness.submit("call me", Command.OK);
        String[] sms = AppHarness.awaitSms();
        assertTrue(sms[0], sms[0].endsWith("4444"));
        assertEquals("MT3" + GameScreen.getUserId() + " " + anna.uid + " call me", sms[1]);
        // The premium SMS credits nothing, so the balance stays 0.
        assertEquals(0, GameScreen.serverValue);
    }
}
