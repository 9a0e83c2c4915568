import javax.bluetooth.LocalDevice;

///////////////////////////////////////////////////////////////////////////////
class BluetoothInfo extends DeviceProfile {
    ///////////

    public final boolean isAvailable() {
        return true;
    }

    public final String getName() {
         return readInfo(1);
    }

    public final String getVersion() {
        return readInfo(2);
    }

    //odczyt z ponowna proba przy pustym wyniku
    private String readInfo(int flags) {
        String s;
        try {
            if (BluetoothScanner.localDevice == null) {
                BluetoothScanner.localDevice = LocalDevice.getLocalDevice();
            }
            s = readInfoOnce(flags);
        } catch (Exception e) {
            s = "";
        }
        try {
            if (s.length() == 0) {
                s = readInfoOnce(flags);
            }
        } catch (Exception e) {
            s = "";
        }
        return s;
    }

    private static String readInfoOnce(int flags) {
        String s = "";
        if (BluetoothScanner.localDevice != null) {
            if (flags == 1) {
                String deviceName = BluetoothScanner.localDevice.getFriendlyName();
                // Pipes in the friendly name become spaces.
                s = TextAndMediaUtil.replacePipesWithSpaces(deviceName);
            } else if (flags == 2) {
                s = BluetoothScanner.localDevice.getBluetoothAddress();
            }
        }
        return s;
    }

    ///////
    public final Object getScanner() {
        return BluetoothScanner.instance;
    }

    public final void setScanner(Object obj) {
        BluetoothScanner.instance = (BluetoothScanner) obj;
    }

    public final Object newScanner() {
        // Returns a new scanner on every call, not the shared instance.
        return new BluetoothScanner(); //!
    }

    /////////////////////////

    //Wl/Wyl
    public final void setEnabled(boolean b) {
        // Sets availability off regardless of the argument.
        BluetoothScanner.available = false;
    }

    public final void cancelInquiry() {
        try {
            // Exceptions, including a null agent, are ignored.
            BluetoothScanner.agent.cancelInquiry(BluetoothScanner.activeListener); //do cancelInquiry() potrzebny
        } catch (Exception ex) {
        }
    }

    //true podczas poszukiwan
    public final boolean isRunning() {
        return BluetoothScanner.discovering;
    }

    // Wpis
    public final void onNetMessage(String data) {
        BluetoothScanner.onNetMessage(data);
    }

    //Stop
    public final void stop() {
        //przerywanie inquiry
        if (BluetoothScanner.instance != null) {
            BluetoothScanner.instance.stopInquiry();
        }
    }

    public final void reset() {
        BluetoothScanner.reset();
    }

    public final void forceInquiryDone(int level) {
        // Calling the listener callback directly marks inquiry finished; fails if no instance
        // exists.
        BluetoothScanner.instance.inquiryCompleted(0); //forsuje przerwanie inquiry
    }
    ///////////////////////////////////////////////////////////////////////////////
}
