import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Messages (screen 26): the Messages button lists the messages received (newest first) and
 * sent in two tabs, pages past the rows it shows first, FIRE on a message answers its sender, and
 * "delete a msg" takes it away.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InboxTest {

    static Peer anna;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer me = Peer.register("720001", "me");
        anna = Peer.register("720002", "anna");
        // Anna's photo, 40x30, is what her inbox rows paint.
        anna.upload(Files.readAllBytes(new File("run/phone/.microemulator/filesystem/e:/Images/sample.png").toPath()));
        // The balance comes before her '54|' vote, which becomes the oldest inbox message.
        AppHarness.server.setBalance(AppHarness.mobile("720002"), 2);
        anna.send("54|" + anna.uid + "|" + me.uid + "|1");
        anna.await("54|");
        // Nine text messages after the vote, ten in all.
        for (int i = 0; i < 9; i++) {
            anna.send("11|" + anna.uid + "|" + me.uid + "|hello " + i);
        }
        // me reads the ten '9|' rows and sends '9|' back with field 7 of each.
        for (int i = 0; i < 10; i++) {
            me.send("9|" + me.await("9|").split("\\|")[7]);
        }
        me.sync();
        me.close();
        anna.sync();
        AppHarness.login("720001");
        // the messages received come as rows after the login answer: the list is built from them
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // All ten lines and anna's photo must be in before the inbox opens, or the rows
                // and their height differ.
                return DataStore.messageLines.size() == 10 && DataStore.photoCache.get(anna.uid) != null;
            }
        });
        // UP, then FIRE, from home opens Messages.
        AppHarness.key(-1);
        AppHarness.key(-5);
    }

    @Test
    public void a_inboxListsTheNewestFirstAndPagesToTheOldest() throws Exception {
        assertEquals(26, GameScreen.currentScreen);
        assertEquals("hello 8 ", GameScreen.activeMenu.selectedLabel());
        // Seven of the ten rows show at first, and the rest page in.
        assertEquals(7, GameScreen.activeMenu.size());
        // anna's photo is 40x30, yet her row is as tall as the 40 px picture frame it paints: a
        // tap 40 px under the first row's top is still on that row
        AppHarness.key(-2);
        AppHarness.tap(100, 77);
        assertEquals("hello 8 ", GameScreen.activeMenu.selectedLabel());
        for (int i = 0; i < 8; i++) {
            AppHarness.key(-2);
        }
        assertEquals("hello 0 ", GameScreen.activeMenu.selectedLabel());
        // the oldest, a vote, paged in: its thumb text, not its bare value
        AppHarness.key(-2);
        // The vote row's label is blank. Its text is in extraImageText, read by reflection.
        assertEquals(" ", GameScreen.activeMenu.selectedLabel());
        java.lang.reflect.Field items = MenuList2.class.getDeclaredField("items");
        java.lang.reflect.Field label = MenuItem.class.getDeclaredField("extraImageText");
        items.setAccessible(true);
        label.setAccessible(true);
        MenuItem[] rows = (MenuItem[]) items.get(GameScreen.activeMenu);
        assertEquals(ContactCache.youRockText, label.get(rows[GameScreen.activeMenu.activeIndex()]));
        // x 132 is the Sent tab. It is still empty, so no row is selected.
        AppHarness.tap(132, 29);
        assertEquals(-1, GameScreen.activeMenu.activeIndex());
    }

    @Test
    public void b_fireAnswersTheSenderAndTheAnswerIsInTheSentTab() throws Exception {
        // x 44 is the Received tab. FIRE answers the selected row's sender, anna.
        AppHarness.tap(44, 29);
        AppHarness.key(-5);
        AppHarness.submit("hi anna", Command.OK);
        // Field 6 of anna's '9|' row is the text. Split with -1 keeps empty fields.
        assertEquals("hi anna", anna.await("9|").split("\\|", -1)[6]);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // noticeLines holds the sent messages: one after this answer, none once test c
                // deletes it.
                return GameScreen.noticeLines.size() == 1;
            }
        });
        AppHarness.tap(132, 29);
        assertEquals("hi anna ", GameScreen.activeMenu.selectedLabel());
        assertEquals("anna", GameScreen.activeMenu.selectedSecondary());
        // Back from its chat history shows the Sent tab again
        AppHarness.act(13);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.historyReady;
            }
        });
        AppHarness.key(-6);
        assertEquals(1, GameScreen.activeTab);
        assertEquals("hi anna ", GameScreen.activeMenu.selectedLabel());
    }

    @Test
    public void c_deleteTakesTheMessageFromTheList() throws Exception {
        AppHarness.act(16);
        // The dialog shows the prefix, the row's label and two newlines.
        assertEquals(ContactCache.deletingPrefix + "hi anna \n\n", AppHarness.message());
        assertEquals(0, GameScreen.noticeLines.size());
        // The Sent tab is empty again, with no row selected.
        assertEquals(-1, GameScreen.activeMenu.activeIndex());
    }
}
