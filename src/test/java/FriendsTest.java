import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Friends (screen 14): the Friends button lists the friends online, offline and by
 * birthday in three tabs, FIRE writes to the selected friend; the online tab pages past its
 * first six rows, and a friend who comes online leaves the offline tab empty. The tabs change
 * by tap and by LEFT/RIGHT on the tab row (UP from the first row).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest {

    /** Friends whose phones stay online. */
    static Peer[] online = new Peer[7];

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer me = Peer.register("710001", "me");
        for (int i = 0; i < online.length; i++) {
            // Numbers 710010 to 710016, nicks on0 to on6.
            online[i] = Peer.register("71001" + i, "on" + i);
            // A friendship needs a request and the other's answer. Each side syncs so the request
            // is on the server before the answer.
            me.send("91|5|" + me.uid + "|" + online[i].uid);
            me.sync();
            online[i].send("91|5|" + online[i].uid + "|" + me.uid);
            online[i].sync();
        }
        Peer bob = Peer.register("710020", "bob");
        me.send("91|5|" + me.uid + "|" + bob.uid);
        me.sync();
        bob.send("91|5|" + bob.uid + "|" + me.uid);
        bob.sync();
        // bob logs out, so he is the only friend offline.
        bob.close();
        me.close();
        AppHarness.login("710001");
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // No dialog means the loading text has gone and the online tab is filled.
                return GameScreen.messageDialog == null && "on0".equals(GameScreen.listMenuA.selectedSecondary());
            }
        });
    }

    @Test
    public void a_tabsListTheFriendsOnlineOfflineAndByBirthday() throws Exception {
        assertEquals(14, GameScreen.currentScreen);
        // Seven friends online, of whom six rows show at first.
        assertEquals(6, GameScreen.listMenuA.size());
        AppHarness.key(-5);
        assertEquals("Message on0", AppHarness.display.getCurrent().getTitle());
        AppHarness.submit(null, Command.BACK);
        // y 29 is the tab row: x 87 is the offline tab and x 145 the birthday tab.
        AppHarness.tap(87, 29);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.messageDialog == null && "bob".equals(GameScreen.listMenuB.selectedSecondary());
            }
        });
        AppHarness.tap(145, 29);
        // The birthday tab also shows six rows at first.
        assertEquals(6, GameScreen.birthdayList.size());
    }

    @Test
    public void b_onlineTabPagesAndAFriendComingOnlineLeavesTheOfflineTab() throws Exception {
        AppHarness.tap(29, 29);
        // Six DOWNs from on0 go past the sixth row and page in on6. Six UPs come back to on0.
        for (int i = 0; i < 6; i++) {
            AppHarness.key(-2);
        }
        assertEquals("on6", GameScreen.listMenuA.selectedSecondary());
        for (int i = 0; i < 6; i++) {
            AppHarness.key(-1);
        }
        assertEquals("on0", GameScreen.listMenuA.selectedSecondary());

        // bob logs in from a peer, which leaves the offline tab empty.
        Peer.login("710020");
        AppHarness.sleep(300);
        AppHarness.tap(87, 29);
        assertEquals(-1, GameScreen.listMenuB.activeIndex());
        // With no row selected, FIRE opens nothing and the Friends screen stays on display.
        AppHarness.key(-5);
        assertSame(GameScreen.instance, AppHarness.display.getCurrent());
    }

    @Test
    public void c_theKeysChangeTheTabsFromTheTabRowAboveTheFirstRow() throws Exception {
        AppHarness.Check loaded = new AppHarness.Check() {
            public boolean done() {
                return GameScreen.messageDialog == null;
            }
        };
        AppHarness.tap(29, 29);
        AppHarness.waitFor(loaded);
        // Each tab loads behind a dialog, hence the wait after every change of tab.
        AppHarness.key(-1);
        assertEquals(-1, GameScreen.listMenuA.activeIndex());
        AppHarness.key(-4);
        assertEquals(1, GameScreen.activeTab);
        AppHarness.waitFor(loaded);
        AppHarness.key(-4);
        assertEquals(2, GameScreen.activeTab);
        AppHarness.waitFor(loaded);
        assertEquals(6, GameScreen.birthdayList.size());
    }
}
