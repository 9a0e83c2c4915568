public abstract class PlatformBridge {
    public abstract boolean isAvailable();

    public abstract void sendFile(String param1, String param2, String param3);

    public abstract void release();

    /**
     * BluetoothObexSender is tried only when the OBEX API is present; if that fails, DefaultHandler
     * is the fallback. Returns null if neither can be loaded.
     */
    public static PlatformBridge loadImplementation() {
        PlatformBridge bridge = null;
        try {
            Class.forName("javax.obex.ResponseCodes");
            bridge = (PlatformBridge) Class.forName("BluetoothObexSender").newInstance();
        } catch (Exception e) {
            bridge = null;
        }
        try {
            if (bridge == null) {
                bridge = (PlatformBridge) Class.forName("DefaultHandler").newInstance();
            }
        } catch (Exception e) {
        }
        return bridge;
    }
}
