import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

final class BluetoothScanner
implements
        Runnable,
        DiscoveryListener
{
	
	/**
	 * Global inquiry counter, lowered when an inquiry cannot start and raised when one ends or the
	 * scanner is reset.
	 */
	private static int inquiryCount = 0;
	// phone type identifiers
	private static Integer typePhone = new Integer(1);
	private static Integer typeSmart = new Integer(2);
	private static Integer typeComp = new Integer(3);
	private static Integer typeWinmob = new Integer(4);
	private static Integer typeNote = new Integer(5);
	private static Integer typeIr = new Integer(6);
	
	// phone type strings for user
	private static String phoneLabel = StringTable.getString(450);
	private static String smartLabel = StringTable.getString(451);
	private static String compLabel = StringTable.getString(452);
	private static String winmobLabel = StringTable.getString(453);
	private static String noteLabel = StringTable.getString(454);
	
	
	public static BluetoothScanner instance = null;
	
	private static StringBuffer nameBuffer = null;
	
	// default device type is "phone"
	private static String deviceType = "phone";
	private static Integer deviceTypeId = typePhone;
	private static String deviceLabel = phoneLabel;
	
	
	/**
	 * seenAddresses and seenNames are parallel lists: the same index holds an address and its
	 * name.
	 */
	private static Vector seenAddresses = new Vector(50, 20);         // successfully recorded
	private static Vector seenNames = new Vector(50, 20);             // correspond to above bluetooth addresses
	private static Vector foundAddresses = new Vector(50, 20);        // unique addrs in current discovery
	public static LocalDevice localDevice = null;
	public static DiscoveryAgent agent = null;
	public static boolean available = true;
	public static boolean stopped = false;
	
	public static DiscoveryListener activeListener = null;
	private static int failCount = 0;
	private static int devicesFound = 0;        // "cumulative" device count
	
	public static Hashtable devicesByAddress = new Hashtable();   // save added devices
	public static boolean discovering = false;  // are we currently discovering?
	
	static {
		nameBuffer = new StringBuffer();
		nameBuffer.ensureCapacity(30);
	}
	
	public BluetoothScanner() {
		// if current access was refused
		if (available == false)
			return;
		
		// recreate the vectors for recorded addresses, their friendly names
		// and the addresses of the current discovery if any is missing
		boolean missingList = false;
		
		// Any single missing list causes all three to be recreated, which keeps the parallel lists
		// aligned.
		if (seenAddresses == null)
			missingList = true;
		else if (seenNames == null)
			missingList = true;
		else if (foundAddresses == null)
			missingList = true;
		
		if (missingList) {
			seenAddresses = new Vector(50, 20);
			seenNames = new Vector(50, 20);
			foundAddresses = new Vector(50, 20);
		}
		
		// init discovery agent
		boolean result = true;              // optimistic assumption
		
		// get local device
		try {
			
			localDevice = LocalDevice.getLocalDevice();
			
			// get discovery agent
			agent = localDevice.getDiscoveryAgent();
		} catch(BluetoothStateException ex) {
			failCount++;
			result = false;
			localDevice = null;
			agent = null;
			// The counter is lowered when no discovery agent can be obtained, and no thread is
			// started.
			inquiryCount--;             // decrement global iteration counter
		}
		
		// if discovery agent is valid, start new thread
		if (result) {
			Thread thread = new Thread(this);
			thread.start();
		}   // if ( agent is valid )
		
	} // end of constructor
	public final void run() {
		// if bluetooth stopped, scanner task is too
		if (stopped)
			return;
		// Returns without starting an inquiry while refresh is disabled, so instance is not
		// cleared here.
		if (!RefreshTask.isEnabled())
			return;
		
		DiscoveryListener listener = this;  // store ref
		
		// reset
		foundAddresses.removeAllElements();
		
		activeListener = listener;          // store
		
		try {
			
			// general inquiry
			agent.startInquiry(DiscoveryAgent.GIAC, listener);
			
		} catch(BluetoothStateException e_startprob){
			// If the inquiry cannot start, instance is cleared so a later caller can create a new
			// scanner.
			discovering = false;
			instance = null;              // mark as inactive so new instance created
			inquiryCount--;                 // decrement global iteration counter
		}
		
	} // end of run()
	
	public static void onNetMessage(String msg) {
		if (!RefreshTask.isEnabled())
			return;
		
		String title, text;
		
		// create date for device
		long millis = System.currentTimeMillis();
		// A message from the network is recorded under its own text as the address, typed as a
		// smartphone.
		DateValue date = new DateValue(millis);
		
		title = "FromNet ";
		text = msg;
		
		// set device type as smartphone (major class phone, minor class smartphone)
		setDeviceType(512, 12);
		
		boolean nothingNew = false;
		// nothingNew is computed but the entry is stored and flagged either way.
		if (foundAddresses.contains(text))      // "if device already known"
			nothingNew = true;
		else
			if (seenAddresses.contains(text))
				nothingNew = true;
		
		// save entry
		boolean ok = DataStore.storeEntry(text, title, deviceTypeId, date, deviceType);
		if (ok)
			DataStore.flagEntry(text);
		
	}
	
	// records a discovered device and stores it if it is new in this discovery
	public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
		
		if (!RefreshTask.isEnabled())
			return;
		
		++devicesFound;                 // increment global count
		
		BluetoothScanner.discovering = true;
		
		// phone type determination: first, by checking major device class
		int majorDeviceClass = deviceClass.getMajorDeviceClass();
		
		// second, by checking minor device class
		int minorDeviceClass = deviceClass.getMinorDeviceClass();
		
		boolean nothingNewFound = true;
		
		// create date for device
		long millis = System.currentTimeMillis();
		DateValue date = new DateValue(millis);
		
		String address = null;
		String name = null;
		
		// local variable caching
		Vector seenAddresses_local = seenAddresses;
		
		
		// get device name
		// requestFriendlyNames is false, so the cached name is used first
		boolean requestFriendlyNames = false;
		try {
			name = remoteDevice.getFriendlyName(requestFriendlyNames);
		} catch(IOException e) {
		}
		
		// A missing or empty cached name triggers a second lookup that asks the remote device
		// itself.
		if (name == null || name.length() == 0) {
			// ask the remote device for its name
			try {
				name = remoteDevice.getFriendlyName(true);
			} catch(IOException e1) {
			}
		}
		
		// if name still not present
		if (name == null) {
			name = "";
		} else if (name.length() > 0) {
			/* process name - cannot contain linebreaks */
			String temp = name;         // store initial name
			if (nameBuffer == null) {
				nameBuffer = new StringBuffer();
				nameBuffer.ensureCapacity(30);
			}
			nameBuffer.setLength(0); // reset
			nameBuffer.append(temp);
			// Line breaks and carriage returns are removed one at a time, so a name like "a\r\nb"
			// becomes "ab".
			int index = nameBuffer.toString().indexOf('\n');
			// get rid of any linebreaks
			while (index != -1) {
				nameBuffer.deleteCharAt(index);
				index = nameBuffer.toString().indexOf('\n');
			}
			// ditto for carriage returns
			index = nameBuffer.toString().indexOf('\r');
			while (index != -1) {
				nameBuffer.deleteCharAt(index);
				index = nameBuffer.toString().indexOf('\r');
			}
			
			temp = nameBuffer.toString();
			/* replace pipes with spaces */
			name = temp;
			name = TextAndMediaUtil.replacePipesWithSpaces(name);
			
		}
		
		//	get bluetooth address
		address = remoteDevice.getBluetoothAddress();
		
		// set device type
		setDeviceType(majorDeviceClass, minorDeviceClass);
		
		// save as remote device
		if (address != null) {
			// The address map is cleared once it holds more than 150 devices, so the size stays
			// bounded.
			if (devicesByAddress.size() > 150)
				devicesByAddress.clear();
			devicesByAddress.put(address, remoteDevice);
		}
		
		// Nameless devices are given the label of their detected type, so stored names are never
		// empty.
		if (name.length() == 0) {
			name = deviceLabel;
		}
		
		// store in current discovery if new
		if (!foundAddresses.contains(address)) {
			foundAddresses.addElement(address);
			
			// add to permanent list if not found
			if (!seenAddresses_local.contains(address)) {
				seenAddresses_local.addElement(address);
				seenNames.addElement(name);
				nothingNewFound = false;
			} else {
				// known address, name may have changed
				nothingNewFound = false;
				// A known address is refreshed with its current name and stored again.
				int index = seenAddresses.indexOf(address);
				if (index >= 0 && index < seenNames.size()) {
					String knownName = (String) seenNames.elementAt(index);
					if (!knownName.equals(name)) {
						// replace with new name
						seenNames.setElementAt(name, index);
					}
				}
			}
		} // end if already known this discovery
		
		// store entry
		if (!nothingNewFound) {
			boolean ok = DataStore.storeEntry(address, name, deviceTypeId, date, deviceType);
		}
		
		BluetoothScanner.discovering = false;
		
	} // end of deviceDiscovered()
	public final void inquiryCompleted(int type) {
		
		if (!RefreshTask.isEnabled())
			return;
		
		try {
			// remove devices from permanent list if no longer seen
			for (int i=0; i<seenAddresses.size(); i++) {
				// seen in previous discovery
				String seenAddress = (String) seenAddresses.elementAt(i);
				// if not discovered, this iteration, remove from seen addresses
				if (!foundAddresses.contains(seenAddress)) {
					String addr = (String) seenAddresses.elementAt(i);
					
					devicesByAddress.remove(addr);
					// remove the entry
					DataStore.removeEntry(addr);
					
					// remove addr, name from permanent cache
					seenAddresses.removeElementAt(i);
					seenNames.removeElementAt(i);
					// After a removal the following element moves into slot i, so i is stepped
					// back to check that slot.
					i--;                            // size has decreased, so redo this index
				}
			}
		} finally{
			// Runs even if cleanup fails, so the scanner is always marked idle and replaceable.
			BluetoothScanner.discovering = false;
			instance = null;              // mark as inactive so new instance created
			inquiryCount++;                // increment global iteration counter
		}
		
		
	} // end of inquiryCompleted()
	
	public static void reset() {
		BluetoothScanner.discovering = false;
		instance = null;                // mark as inactive so new instance created
		inquiryCount++;                 // increment global iteration counter
		
		// Clears all tracked devices; the next discovery treats every device as new.
		seenAddresses.removeAllElements();
		seenNames.removeAllElements();
		foundAddresses.removeAllElements();
		BluetoothScanner.devicesByAddress.clear();
	}
	
	// dummy methods to satisfy java interface needs
	public final void servicesDiscovered(int reserved, ServiceRecord[] servRecord) {
	}
	public final void serviceSearchCompleted(int transID, int respCode) {
	}
	
	public final void stopInquiry() {
		if (agent != null)
			agent.cancelInquiry(this);
	}
	
	// 512 = major class phone, 256 = major class computer
	private static void setDeviceType(int mjrCls, int mnrCls) {
		// Minor class values are compared as the raw field: 12 under phone marks a smartphone, and
		// 12 and 20 under computer give note and winmob.
		if (mjrCls == 512) {
			if (mnrCls == 12) {         // smartphone
				deviceType = "smart";       deviceTypeId = typeSmart;           deviceLabel = smartLabel;
			} else {
				deviceType = "phone";       deviceTypeId = typePhone;           deviceLabel = phoneLabel;
			}
		} else if (mjrCls == 256 && mnrCls != 4) {
			if (mnrCls == 12) {
				deviceType = "note";        deviceTypeId = typeNote;            deviceLabel = noteLabel;
			} else if (mnrCls == 20) {
				deviceType = "winmob";        deviceTypeId = typeWinmob;           deviceLabel = winmobLabel;
			} else {
				// mark everything other than notebook as a desktop
				deviceType = "comp";        deviceTypeId = typeComp;            deviceLabel = compLabel;
			}
		} else {
			deviceType = "comp";        deviceTypeId = typeComp;            deviceLabel = compLabel;
		}
		
	}
	
}
