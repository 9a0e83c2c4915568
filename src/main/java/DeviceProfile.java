/**
 * Abstract base for a device-side channel that declares hooks for scanning, inquiry, net messages
 * and lifecycle. Two static helpers go with it: createForDevice picks a concrete subclass by
 * reflection, and typeFromName maps a name to one of five shared Integer constants.
 */
public abstract class DeviceProfile
{
   /**
    * Callers can compare these shared instances by identity with the values typeFromName returns.
    */
   public static Integer phoneType = new Integer(1);
   public static Integer smartType = new Integer(2);
   public static Integer compType = new Integer(3);
   public static Integer winMobType = new Integer(4);
   public static Integer noteType = new Integer(5);

   static
   {
      new Integer(6);
   }

   public abstract boolean isAvailable();
   public abstract String getName();
   public abstract String getVersion();
   
   public abstract Object getScanner();
   public abstract void setScanner(Object scanner);
   public abstract Object newScanner();
   public abstract void setEnabled(boolean enabled);
   
   public abstract void cancelInquiry();
   public abstract boolean isRunning();

   public abstract void onNetMessage(String message);
   public abstract void stop();
   
   public abstract void reset();
   public abstract void forceInquiryDone(int level);
   
   /**
    * Returns BluetoothInfo only when javax.bluetooth.LocalDevice can be loaded. Otherwise, or if
    * creating it fails, it falls back to NetChannel. The result is null if both fail, so callers
    * must check for null.
    */
   public static DeviceProfile createForDevice()
   {
      DeviceProfile profile = null;

      // Prefer the Bluetooth implementation when the Bluetooth API is present.
      try
      {
         // This load is only a probe: if the class is absent, the exception skips to the catch
         // before BluetoothInfo is loaded.
         Class profileClass = Class.forName("javax.bluetooth.LocalDevice");
         profileClass = Class.forName("BluetoothInfo");
         profile = (DeviceProfile)profileClass.newInstance();
      }
      catch (Exception e)
      {
         profile = null;
      }

      try
      {
         if(profile == null)
         {
            Class fallbackClass = Class.forName("NetChannel");
            profile = (DeviceProfile)fallbackClass.newInstance();
         }
      }
      catch (Exception e)
      {

      }

      return profile;
   }
   
   public static Integer typeFromName(String name)
   {
      // The name must not be null, since equals is called on it. Any unknown name gives phoneType;
      // for example "tablet" gives the Integer 1.
      if(name.equals("phone"))
         return phoneType;
      else if(name.equals("smart"))
         return smartType;
      else if(name.equals("comp"))
         return compType;
      else if(name.equals("comp"))
         return compType;
      else if(name.equals("winmob"))
         return winMobType;
      else if(name.equals("note"))
         return noteType;
      else
         return phoneType;
   }
}
