import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A profile: "profile of X" opens the member's profile (43, then 42) from the 31| answer with
 * the photo of its '=' frame; with profile pictures off, "show photo" (31) shows the photo on
 * 50; a complaint on the photo (34) gets the server's answer.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest {

    static Peer anna;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer.register("740001", "me").close();
        anna = Peer.register("740002", "anna");
        anna.upload(Files.readAllBytes(new File("run/phone/.microemulator/filesystem/e:/Images/sample.png").toPath()));
        // Sets anna's profile fields before the app logs in and looks her up.
        anna.send("80|2|" + anna.uid + "|anna|Anna|Berg|f|30|Russia|Moscow|Center|long walks|music|0");
        anna.sync();
        AppHarness.login("740001");
        AppHarness.findMember("anna");
    }

    private static void waitForScreen(final int screen) {
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen == screen && GameScreen.messageDialog == null;
            }
        });
    }

    @Test
    public void a_profileShowsTheMemberWithThePhoto() throws Exception {
        AppHarness.act(2);
        waitForScreen(42);
        assertEquals(anna.uid, GameScreen.profileList.selectedId());
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // The photo check waits until the current image belongs to anna.
                return anna.uid.equals(DataStore.lastUserId);
            }
        });
        assertEquals(240, DataStore.currentImage.getWidth());
        AppHarness.key(-6);
        // Back from the profile returns to the member list (21) that findMember opened.
        assertEquals(21, GameScreen.currentScreen);
    }

    private static void home() {
        // At most six steps back, stopping at home (24).
        for (int i = 0; i < 6 && GameScreen.currentScreen != 24; i++) {
            AppHarness.key(-6);
        }
    }

    @Test
    public void b_withPicturesOffShowPhotoShowsIt() {
        home();
        AppHarness.key(-6);
        for (int i = 0; i < 8; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        while (GameScreen.settingsList.activeIndex() != GameScreen.loadPicsIndex) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        // -7 saves the settings with pictures turned off, as Autologin is saved in LoginTest.
        AppHarness.key(-7);
        AppHarness.findMember("anna");
        AppHarness.act(2);
        waitForScreen(42);
        // With pictures off, the profile shows no photo, so "show photo" opens it on screen 50.
        AppHarness.act(31);
        assertEquals(50, GameScreen.currentScreen);
        AppHarness.key(-6);
        assertEquals(42, GameScreen.currentScreen);
    }

    @Test
    public void c_complaintOnThePhotoGetsTheAnswer() {
        // Relies on the previous test leaving anna's profile (42) open.
        AppHarness.act(34);
        assertEquals(31, GameScreen.currentScreen);
        AppHarness.key(-7);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.messageDialog != null
                    && GameScreen.messageDialog.getText().indexOf("complaint about the photo of anna") >= 0;
            }
        });
    }
}
