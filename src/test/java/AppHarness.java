import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import server.AppServer;

/**
 * Test helper: starts the server stand-in on a free local port and the MIDlet AppStart in
 * MicroEmulator's Headless host in this JVM (one app per JVM: surefire forks a JVM per test class),
 * then drives it with keys and pointer taps as a user would and reads what it shows.
 */
public final class AppHarness {

    public static AppServer server;
    public static DisplayAccess display;
    public static File home;

    private AppHarness() {
    }

    /** Starts the server and the app once; the app is on its start menu when this returns. */
    public static synchronized void start() throws Exception {
        if (display != null) {
            return;
        }
        server = new AppServer(0);
        server.start();
        home = Files.createTempDirectory("app-home").toFile();
        File jad = new File(home, "app.jad");
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-Name: App\nMIDlet-Version: 1.0\nMIDlet-Vendor: local\nMIDlet-1: App,,AppStart\n"
                + "Server-Address: localhost:" + server.getPort() + "\n");
        out.close();
        System.setProperty("user.home", home.getPath());
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "AppStart"});
        waitFor(new Check() {
            public boolean done() {
                return GameScreen.appStart != null && MIDletBridge.getMIDletAccess(GameScreen.appStart) != null
                        && MIDletBridge.getMIDletAccess(GameScreen.appStart).getDisplayAccess() != null
                        && MIDletBridge.getMIDletAccess(GameScreen.appStart).getDisplayAccess().getCurrent() != null;
            }
        });
        display = MIDletBridge.getMIDletAccess(GameScreen.appStart).getDisplayAccess();
        waitFor(new Check() {
            public boolean done() {
                return GameScreen.currentScreen2 == 1 && GameScreen.mainMenu != null;
            }
        });
    }

    /** A condition polled by waitFor. */
    public interface Check {
        boolean done();
    }

    /** Polls every 20 ms for up to 10 s; fails the test if the condition never holds. */
    public static void waitFor(Check check) {
        long end = System.currentTimeMillis() + 10000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            sleep(20);
        }
    }

    /** Presses and releases one key (MIDP key code), then lets the event thread handle it. */
    public static void key(int code) {
        display.keyPressed(code);
        display.keyReleased(code);
        settle();
    }

    /** A tap at x, y. */
    public static void tap(int x, int y) {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        settle();
    }

    /** Waits until the queued key and paint events are handled. */
    public static void settle() {
        sleep(150);
        display.serviceRepaints();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Paints the current screen into a PNG file (for looking at a failing step). */
    public static void screenshot(String path) throws IOException {
        int w = GameScreen.instance.getWidth();
        int h = GameScreen.instance.getHeight();
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        display.paint(g);
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        BufferedImage png = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        png.setRGB(0, 0, w, h, rgb, 0, w);
        ImageIO.write(png, "png", new File(path));
    }
}
