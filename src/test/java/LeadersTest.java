import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Leaders ("Who cRockz?", screen 17): the members who met the most people this week, best
 * first, then last week's winner and the user's own place, which the home button shows too;
 * FIRE opens the selected profile.
 */
public class LeadersTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
    }

    @Test
    public void leadersListTheMembersWhoMetTheMostPeople() throws Exception {
        // Closed at once, because the server refuses a second session for a member, and the app
        // logs in as 750001 below.
        Peer.register("750001", "me").close();
        Peer anna = Peer.register("750002", "anna");
        Peer bob = Peer.register("750003", "bob");
        // Three different lines from anna against bob's one put anna first and bob second, as the
        // list order below checks.
        for (int i = 0; i < 3; i++) {
            anna.send("4|00AA0000000" + i + "|phone");
        }
        bob.send("4|00AA00000001|phone");
        // Syncing both peers means the server has taken all their lines before the app logs in and
        // asks.
        anna.sync();
        bob.sync();
        AppHarness.login("750001");
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // The user met nobody, so the user comes after anna and bob: place 3.
                return "place: 3".equals(AppHarness.shown(GameScreen.searchButton));
            }
        });
        while (GameScreen.homePanel.getSelectedIndex() != 5) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        assertEquals(17, GameScreen.currentScreen);
        assertEquals("anna", GameScreen.friendList.selectedSecondary());
        AppHarness.key(-2);
        assertEquals("bob", GameScreen.friendList.selectedSecondary());
        AppHarness.key(-2);
        // nobody won last week: that row opens no profile
        AppHarness.key(-5);
        assertEquals(17, GameScreen.currentScreen);
        AppHarness.key(-2);
        assertEquals("me", GameScreen.friendList.selectedSecondary());
        // From the user's row, three steps up pass last week's row and bob and land on anna.
        AppHarness.key(-1);
        AppHarness.key(-1);
        AppHarness.key(-1);
        AppHarness.key(-5);
        // FIRE stores the chosen member's id before the profile (42) arrives.
        assertEquals(anna.uid, GameScreen.textStore);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen == 42;
            }
        });
    }
}
