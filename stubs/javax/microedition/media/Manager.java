package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

import camera.Camera;

/**
 * Stand-in for MicroEmulator 2.0.4's javax.microedition.media.Manager, the one host class the
 * stand-in camera replaces. It must come before the microemulator jar on the class path.
 *
 * Why nothing less works: the host's createPlayer(String) is a bare "return null" for every
 * locator, with no factory, registry or ImplFactory entry to hook a player into, and javax.*
 * classes always load through the emulator's own class loader, so nothing in the MIDlet can
 * supply a player either. Patching that one method at load time would take a Java agent and a
 * bytecode rewrite of the same class, which is more machinery for the same replacement.
 *
 * It holds only the members the app calls: capture:// locators (CameraScreen) get the stand-in
 * camera, other locators get null as before, and sound from a stream (GameScreen's wav
 * notifications) is handed on to the host's own sampled-audio player as before.
 */
public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        // A null locator throws NullPointerException here, whereas JSR-135 specifies
        // IllegalArgumentException for it.
        if (locator.startsWith("capture://")) {
            return new Camera();
        }
        return null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        SampledAudioPlayer player = new SampledAudioPlayer();
        player.open(stream, type);
        // the host closes the players it knows of when the MIDlet ends
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
