///////////////////////////////////////////////////////////////////////////////
class NetChannel extends DeviceProfile {

    private static String networkType = "phone";
    private static Integer priority = DeviceProfile.phoneType;

    NetChannel() {
    }

    public final boolean isAvailable() {
        return false;
    }

    public final String getName() {
        return "";
    }

    public final String getVersion() {
        return "";
    }

    public final Object getScanner() {
        return null;
    }

    public final void setScanner(Object o) {
    }

    public final Object newScanner() {
        return null;
    }

    public final void setEnabled(boolean enabled) {
    }

    public final void cancelInquiry() {
    }

    public final boolean isRunning() {
        return false;
    }

    /**
     * Whatever the input, the network type is set to smart and the stored message body is replaced
     * by the "FromNet " prefix; the original data is kept only as the id.
     */
    public final void onNetMessage(String data) {
		long stamp = System.currentTimeMillis(); //kiedy wiadomosc dotarla
		DateValue dv1 = new DateValue(stamp);
		String id = data;
		String plPrefix;

		{
			networkType = "smart";
			priority = DeviceProfile.smartType;

			{							
				plPrefix = "FromNet ";
				data = plPrefix; //komunikat "FromNet" dla typu sieci = smart
			}			
		}
			
		// Processing only runs if the store call reports success.
		boolean b = DataStore.storeEntry(id, data, priority, dv1, networkType);
		if (b) {
			//przetwarzanie danych			
			DataStore.flagEntry(id);
		}	
		
    }

    public final void stop() {
    }

    public final void reset() {
    }

    public final void forceInquiryDone(int level) {
    }
    ///////////////////////////////////////////////////////////////////////////////
}
