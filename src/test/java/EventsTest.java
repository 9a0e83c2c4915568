import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Events (screen 15): the Events button lists the events kept on the server, newest first,
 * and shows new ones as they come, in the tabs "All" and "Friendship" (reached from the tab row
 * by the keys); the settings "Receive events" switches keep a kind out.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventsTest {

    static Peer anna, bob, cy;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer me = Peer.register("730001", "me");
        anna = Peer.register("730002", "anna");
        bob = Peer.register("730003", "bob");
        cy = Peer.register("730004", "cy");
        // friendship requests: each answer (91|5 back) makes an event of kind 2
        me.send("91|5|" + me.uid + "|" + anna.uid);
        me.send("91|5|" + me.uid + "|" + bob.uid);
        me.send("91|5|" + me.uid + "|" + cy.uid);
        // The three requests must be on the server before anna answers hers.
        me.sync();
        // Only anna answers now. Her answer and her status are the two events kept at login; bob
        // and cy answer later, in the tests.
        anna.send("91|5|" + anna.uid + "|" + me.uid);
        anna.send("80|5|" + anna.uid + "|sunny day");
        anna.sync();
        // The peer's session for this number ends before the app logs in with it.
        me.close();
        AppHarness.login("730001");
    }

    @Test
    public void a_eventsListTheKeptAndTheNewEventsNewestFirst() throws Exception {
        // DOWN, then FIRE on home, opens Events.
        AppHarness.key(-2);
        AppHarness.key(-5);
        assertEquals(15, GameScreen.currentScreen);
        assertEquals(2, GameScreen.menuScreen.size());
        // Newest first: anna's status, sent after her answer, is on top.
        assertEquals(" new status: sunny day", GameScreen.menuScreen.selectedLabel());

        bob.send("91|5|" + bob.uid + "|" + GameScreen.getUserId());
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.menuScreen.size() == 3 && "bob".equals(GameScreen.menuScreen.selectedSecondary());
            }
        });
        // bob is a friend now: once painted, the row's bar is the friend's (21)
        AppHarness.settle();
        AppHarness.act(2);
        // Action 2 opens screen 43, which turns into 42 by itself once loaded.
        assertEquals(43, GameScreen.currentScreen);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen == 42;
            }
        });
        AppHarness.key(-6);
        assertEquals(15, GameScreen.currentScreen);
        // UP from the first row to the tab row, RIGHT to "Friendship", built with its first row selected
        AppHarness.key(-1);
        AppHarness.key(-4);
        assertEquals(1, GameScreen.activeTab);
        assertEquals("bob", GameScreen.menuScreen.selectedSecondary());
        // bob is a friend: FIRE runs the bar's first action, the message box to him
        AppHarness.key(-5);
        assertEquals(StringTable.getString(66) + "bob", AppHarness.display.getCurrent().getTitle());
        AppHarness.submit(null, Command.BACK);
    }

    @Test
    public void b_aKindSwitchedOffInTheSettingsIsNotListed() throws Exception {
        // At most five Backs reach home (24). One more Back opens the main menu.
        for (int i = 0; i < 5 && GameScreen.currentScreen != 24; i++) {
            AppHarness.key(-6);
        }
        AppHarness.key(-6);
        // Eight DOWNs reach Settings (49).
        for (int i = 0; i < 8; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        assertEquals(49, GameScreen.currentScreen);
        // Found by index, not by a fixed count of DOWNs.
        while (GameScreen.settingsList.activeIndex() != GameScreen.friendshipEventsIndex) {
            AppHarness.key(-2);
        }
        // FIRE switches the friendship events off, and -7 then leaves the settings.
        AppHarness.key(-5);
        AppHarness.key(-7);

        // cy's answer makes a friendship event, which the switch now keeps out. Anna's new status
        // is still listed.
        cy.send("91|5|" + cy.uid + "|" + GameScreen.getUserId());
        cy.sync();
        anna.send("80|5|" + anna.uid + "|rainy day");
        anna.sync();
        // Home button 4 opens Events.
        while (GameScreen.homePanel.getSelectedIndex() != 4) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return " new status: rainy day".equals(GameScreen.menuScreen.selectedLabel());
            }
        });
        // Four rows: the two kept at login, bob's answer and the rainy status. cy's answer is not
        // among them.
        assertEquals(4, GameScreen.menuScreen.size());
    }
}
