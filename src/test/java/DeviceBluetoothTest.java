import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * People nearby (J10) on BlueCove's emulated air: the app's scanner finds the stand-in peer phone
 * by its friendly name and phone class, and keeps it as a nearby smartphone. The air runs in this
 * JVM; the peer runs in a class loader of its own, so that it has its own BlueCove.
 */
public class DeviceBluetoothTest {

    private static final String PEER = "0B1000000000";

    @BeforeClass
    public static void startAirAndPeer() throws Exception {
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emulator.properties", "run/bluecove.emulator.properties");
        com.intel.bluetooth.emu.EmuServer.main(new String[] {"--port", "8090"});
        ClassLoader peerLoader = new URLClassLoader(new URL[] {jarOf(javax.bluetooth.LocalDevice.class),
            jarOf(com.intel.bluetooth.emu.EmuServer.class), jarOf(BluetoothScanner.class)},
            ClassLoader.getSystemClassLoader().getParent());
        // the peer's device comes first on the air, so it has the address the settings name
        peerLoader.loadClass("javax.bluetooth.LocalDevice").getMethod("getLocalDevice").invoke(null);
        Runnable peer = (Runnable) peerLoader.loadClass("bluetooth.PeerPhone").getConstructor(File.class)
            .newInstance(new File("target/peer-inbox"));
        Thread thread = new Thread(peer);
        thread.setDaemon(true);
        thread.start();
    }

    private static URL jarOf(Class type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }

    @Test
    public void scanFindsThePeerPhoneByNameAsASmartphone() throws Exception {
        new BluetoothScanner();
        for (int i = 0; i < 200 && !DataStore.nearbyAddresses.contains(PEER); i++) {
            Thread.sleep(50);
        }
        int i = DataStore.nearbyAddresses.indexOf(PEER);
        assertTrue(i >= 0);
        assertEquals("Peer phone", DataStore.recentNames.elementAt(i));
        // 2 is BluetoothScanner's smartphone type (major class phone, minor class smartphone)
        assertEquals(new Integer(2), DataStore.recentIcons.elementAt(i));
        assertTrue(BluetoothScanner.devicesByAddress.containsKey(PEER));
    }
}
