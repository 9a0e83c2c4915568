import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

/**
 * Test helper: BlueCove's emulated air in this JVM (port 8090) with the stand-in peer phone in a
 * class loader of its own, so that it has its own BlueCove and the first address on the air,
 * PEER. Start it before the app. Only one test class at a time may run it.
 */
final class BluetoothAir {

    /**
     * Only holds if the peer takes its local device before the app does, as start does.
     */
    static final String PEER = "0B1000000000";

    /** Where the peer phone keeps what it receives over OBEX. */
    static File inbox;

    private static ClassLoader peerLoader;

    private BluetoothAir() {
    }

    static void start() throws Exception {
        // Both properties must be set before any BlueCove class reads them.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emulator.properties", "run/bluecove.emulator.properties");
        com.intel.bluetooth.emu.EmuServer.main(new String[] {"--port", "8090"});
        // Parent is the system loader's parent, so BlueCove, its emulator and the peer classes
        // load again here with statics apart from the app's copies.
        peerLoader = new URLClassLoader(new URL[] {jarOf(javax.bluetooth.LocalDevice.class),
            jarOf(com.intel.bluetooth.emu.EmuServer.class), jarOf(BluetoothScanner.class)},
            ClassLoader.getSystemClassLoader().getParent());
        // The peer's local device is taken first, so it gets the first address on the air.
        peerLoader.loadClass("javax.bluetooth.LocalDevice").getMethod("getLocalDevice").invoke(null);
        inbox = Files.createTempDirectory("peer-inbox").toFile();
        Runnable peer = (Runnable) peerLoader.loadClass("bluetooth.PeerPhone").getConstructor(File.class)
            .newInstance(inbox);
        Thread thread = new Thread(peer);
        // Daemon, so the peer thread does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** The peer phone stops answering inquiries: the app's next scans no longer find it. */
    static void hidePeer() throws Exception {
        Object local = peerLoader.loadClass("javax.bluetooth.LocalDevice").getMethod("getLocalDevice").invoke(null);
        // 0 is NOT_DISCOVERABLE in JSR-82.
        local.getClass().getMethod("setDiscoverable", int.class).invoke(local, 0);
    }

    private static URL jarOf(Class type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }

    /** From home, the People button (panel id 6) opens the nearby list (25); waits until the scan shows the peer there. */
    static void openNearby() {
        // At most 9 down presses; FIRE then opens whatever panel is selected.
        for (int i = 0; i < 9 && GameScreen.homePanel.getSelectedIndex() != 6; i++) {
            AppHarness.key(-2);
        }
        AppHarness.key(-5);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // Waits until a scan has selected the peer's address, not merely for the list to
                // open.
                return GameScreen.currentScreen == 25 && PEER.equals(GameScreen.activeMenu2.selectedValue());
            }
        });
    }

    /** On the nearby list, once the selected phone's row has its note flag: "notes on" (36) opens its notes (67). */
    static void openNotes() {
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                // The flag appears only after the selected phone's notes are known.
                return GameScreen.activeMenu2.isSelectedFlag();
            }
        });
        AppHarness.act(36);
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.currentScreen == 67;
            }
        });
    }
}
