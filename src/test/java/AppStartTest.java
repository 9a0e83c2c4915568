import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start: AppStart shows the canvas in MicroEmulator, the guest session fetches the country
 * list from the server at the address of the app property, and the start menu opens login and
 * registration.
 */
public class AppStartTest {

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
    }

    @Test
    public void startMenuOpensLoginAndRegistration() throws Exception {
        // The start menu is used only once the country list has arrived.
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return ContactCache.cachedIds != null && ContactCache.cachedIds.length > 0;
            }
        });
        AppHarness.key(-2);
        AppHarness.key(-5);
        // Down and FIRE open login (8); the left soft key returns to the start menu (1); FIRE
        // there opens registration (9).
        assertEquals(8, GameScreen.currentScreen);
        AppHarness.key(-6);
        assertEquals(1, GameScreen.currentScreen);
        AppHarness.key(-5);
        assertEquals(9, GameScreen.currentScreen);
    }
}
