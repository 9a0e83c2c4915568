import static org.junit.Assert.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.file.FileSystem;

/**
 * My photo: a picture taken with the camera and a picture file from the phone's photo
 * folder are shown with their size (screens 50 and 54); "yes" uploads them, the server makes
 * them the member's photo and serves it back on the own profile. A file over 400 kB is refused.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhotoUploadTest {

    private static Peer other;

    @BeforeClass
    public static void startApp() throws Exception {
        // A temporary directory is the phone's file system root, with e:/Images holding the files
        // the tests pick.
        File root = Files.createTempDirectory("phone").toFile();
        File images = new File(root, "e:/Images");
        images.mkdirs();
        Files.copy(new File("run/phone/.microemulator/filesystem/e:/Images/sample.png").toPath(),
            new File(images, "sample.png").toPath());
        RandomAccessFile big = new RandomAccessFile(new File(images, "big.png"), "rw");
        // 401 * 1024 = 410,624 bytes, just over 400 kB. The file holds only zero bytes, so only
        // its size can cause the refusal.
        big.setLength(401 * 1024);
        big.close();
        Map settings = new HashMap();
        settings.put("fsRoot", root.getPath() + "/");
        new FileSystem().registerImplementation(settings);
        // The phone's photo folder points at the e:/Images directory made above.
        System.setProperty("fileconn.dir.photos", "file:///e:/Images/");
        // Claims camera capture with jpeg and png snapshots, which the "take a picture" entry
        // needs.
        System.setProperty("supports.video.capture", "true");
        System.setProperty("video.snapshot.encodings", "encoding=jpeg encoding=png");
        AppHarness.start();
        Peer.register("760001", "anna").close();
        other = Peer.register("760002", "boris");
        AppHarness.sleep(300);
        AppHarness.login("760001");
    }

    /** Opens My photo → take a picture (0) or upload (1). */
    private static void myPhoto(int entry) {
        AppHarness.key(-6);
        AppHarness.key(-2);
        AppHarness.key(-2);
        AppHarness.key(-5);
        for (int i = 0; i < entry; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
    }

    /** Picks the entry with this name in the file list. */
    private static void pick(String name) {
        List files = (List) AppHarness.display.getCurrent();
        for (int i = 0; i < files.size(); i++) {
            if (files.getString(i).equals(name)) {
                // Selects the last entry with that name. With none, the current selection is
                // submitted.
                files.setSelectedIndex(i, true);
            }
        }
        AppHarness.submit(null, Command.OK);
    }

    /** Waits until the server serves this version of the member's photo. */
    private static void awaitPhotoVersion(final String version) {
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                try {
                    // anna's photo version is read as field 2 of the profile answer that boris
                    // gets. It reads 1 after the first upload and 2 after the second, so the tests
                    // depend on their name order.
                    other.send("31|" + GameScreen.getUserId());
                    return other.await("31|" + GameScreen.getUserId() + "|").split("\\|")[2].equals(version);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void a_takesAPictureAndUploadsIt() {
        myPhoto(0);
        AppHarness.submit(null, Command.OK);
        assertEquals(50, GameScreen.currentScreen);
        AppHarness.key(-7);
        awaitPhotoVersion("1");
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // Besides home (24), the display must be back on the game canvas, off the camera
                // view.
                return GameScreen.currentScreen == 24 && AppHarness.display.getCurrent() == GameScreen.instance;
            }
        });
    }

    @Test
    public void b_uploadsAFileAndGetsItBack() {
        myPhoto(1);
        pick("e:/");
        pick("Images/");
        pick("sample.png");
        assertEquals(54, GameScreen.currentScreen);
        AppHarness.key(-7);
        awaitPhotoVersion("2");
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen == 24;
            }
        });
        AppHarness.key(-6);
        for (int i = 0; i < 3; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.key(-2);
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen == 42 && DataStore.currentImage != null;
            }
        });
        // The photo served back on the own profile is 240 wide.
        assertEquals(240, DataStore.currentImage.getWidth());
    }

    @Test
    public void c_aFileOver400kBIsRefused() {
        // The previous test ends on the profile, so this steps back once before opening My photo.
        AppHarness.key(-6);
        myPhoto(1);
        pick("e:/");
        pick("Images/");
        pick("big.png");
        assertTrue(AppHarness.display.getCurrent() instanceof Alert);
        assertEquals(24, GameScreen.currentScreen);
        // The refusal shows an alert, leaves home in place and starts no upload.
        assertFalse(DataStore.uploadPending);
    }
}
