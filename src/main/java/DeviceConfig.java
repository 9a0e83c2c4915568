/**
 * Screen class of the device: 2 on large screens (at least 320 wide and 400 high), which get the
 * taller home layout; 1 otherwise. Set by TextAndMediaUtil.setDevice.
 */
public final class DeviceConfig {
    /**
     * Reads as the small-screen class until the screen size is known.
     */
    public static int screenClass = 1;
}
