package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Stand-in for the JSR-135 VideoControl API, which no served package holds (MicroEmulator 2.0.4
 * ships only the MIDP 2.0 media subset). Only the two members CameraScreen calls; the stand-in
 * camera (stubs/camera/Camera.java) implements it. Like every javax.* class it is loaded by the
 * emulator's own class loader, so it must be on the emulator's -cp, not inside a MIDlet jar.
 */
public interface VideoControl extends Control {

    /**
     * Mode 0 (USE_GUI_PRIMITIVE) with a null argument returns the viewfinder as an lcdui Item.
     */
    Object initDisplayMode(int mode, Object arg);

    /**
     * Captures a picture, encoded as imageType asks ("encoding=jpeg&width=320&height=240"), or
     * in the device's default encoding when imageType is null.
     */
    byte[] getSnapshot(String imageType) throws MediaException;
}
