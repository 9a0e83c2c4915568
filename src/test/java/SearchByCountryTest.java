import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * People search by country (J15): the country picker of the search form lists "Any" and the
 * countries of the start forms; the search finds only the members of the country picked.
 */
public class SearchByCountryTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
    }

    @Test
    public void theCountryPickedKeepsOtherCountriesOut() throws Exception {
        Peer.register("760001", "me").close();
        Peer.register("760002", "ivan");
        Peer hans = new Peer();
        hans.send(Peer.LOGIN + "2&cell=760003&pass=1234&nick=hans&name=A&surname=B&sex=m&birth=01.02.1990&country=Germany");
        hans.await("2|0|");
        AppHarness.login("760001");
        AppHarness.key(-6);
        AppHarness.key(-2);
        AppHarness.key(-5);
        AppHarness.key(-5);
        AppHarness.key(-2);
        AppHarness.key(-2);
        AppHarness.key(-5);
        List countries = (List) AppHarness.display.getCurrent();
        assertEquals("Any", countries.getString(0));
        assertEquals("Germany", countries.getString(5));
        countries.setSelectedIndex(5, true);
        AppHarness.submit(null, Command.OK);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return AppHarness.display.getCurrent() instanceof GameScreen;
            }
        });
        for (int i = 0; i < 3; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen2 == 21 && GameScreen.searchResults != null && GameScreen.messageDialog == null;
            }
        });
        assertEquals(1, GameScreen.searchResults.size());
        GameScreen.searchResults.setSelectedIndex(0);
        assertEquals("hans", GameScreen.searchResults.selectedSecondary());
    }
}
