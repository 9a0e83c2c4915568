import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * People search: the main menu's search kinds open their form (screen 22), "find" sends the
 * criteria and the results list (screen 21) shows the members found, ten a page; the country
 * picker lists "Any" and the countries of the start forms, and the country picked keeps the
 * members of the others out.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchTest {

    /** A member from another country than the others. */
    private static Peer hans;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer.register("720001", "seeker").close();
        // Twelve members, pager0 to pager11 at 720010 to 720021. A search for "pager" fills one
        // page of ten and leaves two for the second page.
        for (int i = 0; i < 12; i++) {
            Peer.register("7200" + (10 + i), "pager" + i);
        }
        Peer.register("720002", "boris");
        hans = new Peer();
        // hans is the only member registered with Germany, so the Germany search in c_ must find
        // him alone.
        hans.send(Peer.LOGIN + "2&cell=" + AppHarness.mobile("720003") + "&pass=1234&nick=hans&name=A&surname=B&sex=m&birth=01.02.1990"
            + "&country=Germany");
        // Waits for the server's answer, so hans exists before the app logs in and searches.
        hans.await("2|0|");
        AppHarness.sleep(300);
        AppHarness.login("720001");
    }

    /** Opens search kind 0-3 (online, interests, nick, contacts) from the main menu. */
    private static void openSearch(int kind) {
        AppHarness.key(-6);
        // Search is main menu entry 1. One DOWN then FIRE opens its kinds, and kind further DOWN
        // presses pick one.
        AppHarness.key(-2);
        AppHarness.key(-5);
        for (int i = 0; i < kind; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        assertEquals(22, GameScreen.currentScreen);
    }

    /** Moves to the "find" row, fires it and waits for the results. */
    private static void find(int rows) {
        // rows - 1 DOWN presses reach the last row. For example, find(4) fires row 3.
        for (int i = 1; i < rows; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // Screen 21 with a list is not enough: the results count only once no message
                // dialog is up.
                return GameScreen.currentScreen == 21 && GameScreen.searchResults != null && GameScreen.messageDialog == null;
            }
        });
    }

    private static String firstNick() {
        GameScreen.searchResults.setSelectedIndex(0);
        return GameScreen.searchResults.selectedSecondary();
    }

    /** The text of the single row an empty result shows. */
    private static String message() {
        GameScreen.searchResults.setSelectedIndex(0);
        return GameScreen.searchResults.selectedLabel();
    }

    @Test
    public void a_byNickFindsTheMember() {
        AppHarness.findMember("bor");
        assertEquals(1, GameScreen.searchResults.size());
        assertEquals("boris", firstNick());
        AppHarness.key(-6);
        AppHarness.key(-6);
        assertEquals(24, GameScreen.currentScreen);
    }

    @Test
    public void b_pagesAndEmptyResults() {
        AppHarness.findMember("pager");
        assertEquals(10, GameScreen.searchResults.size());
        // Ten DOWN presses move past the tenth row, and the list reloads with the second page: two
        // entries starting at pager10.
        for (int i = 0; i < 10; i++) {
            AppHarness.key(-2);
        }
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.searchResults.size() == 2;
            }
        });
        assertEquals("pager10", firstNick());
        // One UP from the first row of page two loads page one again.
        AppHarness.key(-1);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.searchResults.size() == 10;
            }
        });
        assertEquals("pager0", firstNick());

        // Two presses of key -6 go back from the results to the home screen, as a_ shows.
        AppHarness.key(-6);
        AppHarness.key(-6);
        // The contacts kind (3) is sent with nothing filled in, so the single row is the
        // fill-field message.
        openSearch(3);
        find(4);
        assertEquals(TextAndMediaUtil.fillFieldMessage, message());
        // FIRE on a message row keeps the results screen open.
        AppHarness.key(-5);
        assertEquals(21, GameScreen.currentScreen);

        AppHarness.key(-6);
        AppHarness.key(-6);
        AppHarness.findMember("nobody");
        assertEquals(TextAndMediaUtil.noUserMessage, message());
        AppHarness.key(-5);
        assertEquals(21, GameScreen.currentScreen);
    }

    @Test
    public void c_theCountryPickedKeepsOtherCountriesOut() {
        AppHarness.key(-6);
        AppHarness.key(-6);
        openSearch(0);
        // Two DOWN presses reach the country row of the online search form, and FIRE opens the
        // picker.
        AppHarness.key(-2);
        AppHarness.key(-2);
        AppHarness.key(-5);
        List countries = (List) AppHarness.display.getCurrent();
        assertEquals("Any", countries.getString(0));
        // Index 5 holds Germany because "Any" comes first, followed by the countries of the start
        // forms.
        assertEquals("Germany", countries.getString(5));
        countries.setSelectedIndex(5, true);
        AppHarness.submit(null, Command.OK);
        // Waits until the picker has closed back to the canvas; before that, find's keys would go
        // to the List.
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return AppHarness.display.getCurrent() instanceof GameScreen;
            }
        });
        find(4);
        assertEquals(1, GameScreen.searchResults.size());
        assertEquals("hans", firstNick());
    }
}
