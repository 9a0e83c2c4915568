/*
 * Runs a camera capture screen. open() picks a snapshot encoding from the device properties,
 * creates a capture player from the first locator that works, and shows its viewfinder on a form.
 * The snap command grabs a snapshot, decodes it for display (shrinking it if large), and keeps the
 * raw bytes in DataStore.photoBytes. The upload paths hand those bytes over by setting DataStore
 * and MessageReaderThread flags. The player and the upload gauge are static, so getPlayer,
 * closePlayer, setUploadProgress and destroy need no screen reference.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraScreen
  implements CommandListener
{
  private AppStart appStart;
  /**
   * Set by the constructor and cleared by destroy, which does nothing while it is null.
   */
  public static CameraScreen instance = null;

  private Display display = null;
  private Form form = null;

  private Command snapCommand = null;
  private Command cancelCommand = null;
  private Command backCommand = null;
  private Command uploadCommand = null;

  /**
   * Static so the static closePlayer, getPlayer and releasePlayer reach it; null while no capture
   * player is open.
   */
  private static Player player = null;
  private VideoControl videoControl = null;

  private Form previewForm = null;
  private Image snapshot = null;

  private Alert alert = null;

  /**
   * Values used to build the snapshot parameter string; open() may change the encoding and resets
   * the size to 320x240.
   */
  private String encoding = "jpeg";
  private int width = 320;
  private int height = 240;

  private Command cancelUploadCommand = null;

  /**
   * Static so the static setUploadProgress can update it; set by prepareUpload and cleared by
   * destroy.
   */
  private static Gauge uploadGauge = null;

  /**
   * Registers this object as the live screen and clears PhotoUploadMenu.instance.
   */
  public CameraScreen(AppStart midlet)
  {
    this.appStart = midlet;
    instance = this;
    PhotoUploadMenu.instance = null;
  }

  public final void open()
  {
    this.display = Display.getDisplay(this.appStart);
    // Resets the load-failure flag and releases MessageReaderThread's players before this screen
    // opens its own capture player.
    TextAndMediaUtil.loadFailed = false;
    MessageReaderThread.releasePlayers();

    this.form = new Form(StringTable.getString(18));

    // In MIDP, command type 4 is OK and type 7 is EXIT.
    this.snapCommand = new Command(StringTable.getString(19), 4, 0);
    this.cancelCommand = new Command(StringTable.getString(20), 7, 0);

    this.form.addCommand(this.snapCommand);
    this.form.addCommand(this.cancelCommand);

    this.form.setCommandListener(this);
    // The form is shown before any capture check, so the alerts below appear over it. Those alerts
    // get no next screen, so dismissing one reaches commandAction's alert branch, which cancels
    // and returns to the main screen.
    this.display.setCurrent(this.form);

    if (!isCaptureSupported()) {
      showAlert(" ", StringTable.getString(13), null);
      return;
    }

    // try the snapshot encodings in order of preference
    this.encoding = "jpeg";
    // supportsEncoding is a substring test on the property, so a list such as "encoding=jpeg
    // encoding=png" accepts jpeg at once.
    boolean supported = supportsEncoding(this.encoding);
    if (!supported)
    {
      this.encoding = "jpg";
      supported = supportsEncoding(this.encoding);
    }
    if (!supported)
    {
      this.encoding = "png";
      supported = supportsEncoding(this.encoding);
    }
    if (!supported)
    {
      this.encoding = "jpeg";
      supported = supportsEncoding(this.encoding);
    }
    if (!supported)
    {
      // The message names the last encoding tried, jpeg.
      showAlert(StringTable.getString(14), this.encoding + StringTable.getString(15), null);
      return;
    }

    try
    {
      this.width = 320;
      this.height = 240;

      String str = "";
      int i = 0;
      int mi = TextAndMediaUtil.getModelIndex();
      // try the capture locators in turn until a player can be created
      if (((mi == 4) || (mi == 11)) && (TextAndMediaUtil.directVideoCapture))
      {
        i = 0;
        try
        {
          str = "capture://video";
          player = Manager.createPlayer(str);
          i = 1;
        }
        catch (Exception localException4)
        {
          i = 0;
        }
      }
      if (i == 0)
      {
        i = 0;
        try
        {
          str = "capture://devcam1";
          player = Manager.createPlayer(str);
          i = 1;
        }
        catch (Exception localException5)
        {
          i = 0;
        }
      }
      if (i == 0)
      {
        i = 0;
        try
        {
          str = "capture://image";
          player = Manager.createPlayer(str);
          i = 1;
        }
        catch (Exception localException6)
        {
          i = 0;
        }
      }
      if (i == 0)
      {
        i = 0;
        try
        {
          str = "capture://devcam0";
          player = Manager.createPlayer(str);
          i = 1;
        }
        catch (Exception localException7)
        {
          i = 0;
        }
      }
      if (i == 0)
      {
        i = 0;
        try
        {
          str = "capture://video";
          player = Manager.createPlayer(str);
          i = 1;
        }
        catch (Exception localException8)
        {
          i = 0;
        }
      }
      // Raised when every locator fails; the catch below turns it into an alert.
      if (i == 0)
        throw new MediaException(StringTable.getString(24));
      player.realize();
      player.prefetch();
      this.videoControl = ((VideoControl)player.getControl("VideoControl"));
      if (this.videoControl != null)
      {
        // Mode 0 is USE_GUI_PRIMITIVE; with a null argument it returns an Item that serves as the
        // viewfinder on the form.
        Item item = (Item)this.videoControl.initDisplayMode(0, null);
        this.form.append(item);
      }
      else
      {
        this.form.append(new StringItem(StringTable.getString(25), " "));
      }

      // 300 is Player.PREFETCHED, the state a successful prefetch leaves the player in; start()
      // begins the live view.
      if (player.getState() == 300)
        player.start();
    }
    catch (MediaException localMediaException)
    {
      showAlert(StringTable.getString(17), localMediaException.getMessage(), null);
    }

    // Still built after a caught MediaException, so the preview form exists even when no player
    // was created.
    this.previewForm = new Form(StringTable.getString(21));

    // Type 2 is BACK. The preview form's commands are wired to this listener like the main form's.
    this.backCommand = new Command(StringTable.getString(22), 2, 0);

    this.uploadCommand = new Command(StringTable.getString(23), 4, 0);

    this.previewForm.addCommand(this.backCommand);
    this.previewForm.addCommand(this.uploadCommand);
    this.previewForm.setCommandListener(this);
  }

  public static Player getPlayer()
  {
    return player;
  }

  /**
   * Each step has its own guard, so close still runs if deallocate throws. Nulling the field makes
   * repeated calls no-ops.
   */
  public static void closePlayer() {
    if (player != null) {
      try {
        player.deallocate();
      }
      catch (Exception localException1)
      {
      }
      try {
        player.close();
      }
      catch (Exception localException2)
      {
      }
      player = null;
    }
  }

  public final void showForm()
  {
    this.display.setCurrent(this.form);
  }

  /**
   * Only the exact string "true" counts; a missing property means no capture.
   */
  public static boolean isCaptureSupported()
  {
    String str = System.getProperty("supports.video.capture");
    if (str == null) {
      return false;
    }
    if (str.equals("true")) {
      return true;
    }

    return false;
  }

  private static boolean supportsEncoding(String paramString)
  {
    String str = System.getProperty("video.snapshot.encodings");
    if (str == null) {
      return false;
    }
    if (str.indexOf(paramString) != -1)
    {
      return true;
    }

    return false;
  }

  /**
   * Returns true once bytes are obtained and stored. It returns false when there is no
   * VideoControl, no bytes, or an exception occurred, after showing an alert that returns to the
   * camera form.
   */
  private boolean takeSnapshot()
  {
    byte[] arrayOfByte = null;
    String str = null;
    int mi = TextAndMediaUtil.getModelIndex();
    try
    {
      if (TextAndMediaUtil.useSnapshotParams)
      {
        // With the defaults this gives "encoding=jpeg&width=320&height=240".
        str = "encoding=" + this.encoding + "&width=" + String.valueOf(this.width) + "&height=" + String.valueOf(this.height);
      }
      else
      {
        boolean defaultSnapshot = TextAndMediaUtil.useDefaultSnapshot;
        // A null type makes getSnapshot use the device's default format.
        str = null;
      }

      if (this.videoControl != null)
      {
        arrayOfByte = this.videoControl.getSnapshot(str);
      }
      if (arrayOfByte == null) {
        return false;
      }
      
      // For these models with direct capture the bytes are not decoded; snapshot stays null and
      // only their formatted size is shown.
      if (((mi == 11) && (TextAndMediaUtil.directVideoCapture)) || ((mi == 4) && (TextAndMediaUtil.directVideoCapture)))
      {
        this.snapshot = null;
        GameScreen.showNotice(TextAndMediaUtil.formatFileSize(arrayOfByte.length));
      }
      else {
        this.snapshot = Image.createImage(arrayOfByte, 0, arrayOfByte.length);
      }
      
      // Other models always have a decoded snapshot here. Large images are shrunk for display:
      // 640x480 is wider than tall, so it becomes 240x180, while 480x640 becomes 240x320. The
      // stored bytes stay the original capture either way.
      if ((mi != 4) && (mi != 11))
      { 
        if ((this.snapshot.getWidth() <= 320) && (this.snapshot.getHeight() <= 320))
        {

          // Bytes are stored only while no upload is pending, so the bytes of an upload in
          // progress are not replaced.
          if ((!DataStore.uploadPending) && (arrayOfByte != null)) {
            DataStore.photoBytes = arrayOfByte;
          }
        } else { 
          if (this.snapshot.getWidth() <= this.snapshot.getHeight()) {
            this.snapshot = TextAndMediaUtil.rescaleImage(this.snapshot, 240, 320, false);
          }
          else {
            this.snapshot = TextAndMediaUtil.rescaleImage(this.snapshot, 240, 180, false);
          }
          if ((!DataStore.uploadPending) && (arrayOfByte != null)) {
            DataStore.photoBytes = arrayOfByte;
          }
        }

      }
      else if ((!DataStore.uploadPending) && (arrayOfByte != null)) {
        DataStore.photoBytes = arrayOfByte;
      }
      return true;
    }
    catch (MediaException localMediaException)
    {
      showAlert(StringTable.getString(14), localMediaException.getMessage(), this.form);
      return false;
    }
    catch (SecurityException localSecurityException)
    {
      // Falls through to the final return false.
      showAlert(StringTable.getString(26), localSecurityException.getMessage(), this.form);
    }
    return false;
  }

  /**
   * Unlike closePlayer, close() here is not guarded, and the sounds are reloaded afterwards.
   */
  private static void releasePlayer()
  {
    if (player != null) {
      try {
        player.deallocate();
      }
      catch (Exception localException1)
      {
      }
      player.close();
      player = null;
    }
    // Runs even with no open player, so every cancel path reloads the sounds.
    GameScreen.loadSounds();
  }

  private void showAlert(String paramString1, String paramString2, Displayable paramDisplayable)
  {
    this.alert = new Alert(paramString1);
    this.alert.setString(paramString2);
    // -2 is Alert.FOREVER, so the user must dismiss the alert.
    this.alert.setTimeout(-2);
    
    // With a next screen, dismissing the alert returns there. Without one, this object listens on
    // the alert, and dismissal takes commandAction's alert branch.
    if (paramDisplayable != null)
    {
      this.display.setCurrent(this.alert, paramDisplayable);
    }
    else {
      this.display.setCurrent(this.alert);
      this.alert.setCommandListener(this);
    }
  }

  /**
   * Moves the captured bytes into TextAndMediaUtil.loadedBytes and clears photoBytes. On an early
   * return the bytes are left only in loadedBytes.
   */
  public final void prepareUpload() {
    TextAndMediaUtil.loadedBytes = DataStore.photoBytes;
    DataStore.photoBytes = null;
    if ((TextAndMediaUtil.loadedBytes == null) || (DataStore.uploadPending) || (MessageReaderThread.readyFlag)) {
      return;
    }
    
    Alert alert = new Alert(StringTable.getString(27));
    alert.setString("Uploading photo to server");
    alert.setTimeout(-2);
    this.cancelUploadCommand = new Command("cancel", 2, 0);
    alert.addCommand(this.cancelUploadCommand);
    alert.setCommandListener(this);
    // Determinate gauge from 0 to 100, advanced later through setUploadProgress.
    uploadGauge = new Gauge(null, false, 100, 0);
    try {
      alert.setIndicator(uploadGauge);
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      // MicroEmulator 2.0.4 refuses every Gauge here (its Gauge never unlocks its own preferred
      // size); the alert then shows without the gauge.
    }
    // The alert is shown over the preview form before the handover flags below are set.
    AppStart.getDisplay().setCurrent(alert, this.previewForm);
    MessageReaderThread.readyFlag = true;
    // Puts the bytes back and marks an upload as pending from offset 0, with readyFlag set.
    DataStore.photoBytes = TextAndMediaUtil.loadedBytes;
    DataStore.uploadPending = true;
    DataStore.uploadStarted = true;
    DataStore.uploadOffset = 0;
  }

  /**
   * Does nothing before prepareUpload creates the gauge or after destroy clears it; any exception
   * from setValue is ignored.
   */
  public static void setUploadProgress(int percent) {
    if (uploadGauge == null) {
      return;
    }
    try {
      uploadGauge.setValue(percent);
    }
    catch (Exception localException)
    {
    }
  }

  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    // Shows a busy alert whether or not an upload begins. It then performs the same byte handover
    // as prepareUpload, but only when bytes exist and no upload is pending or flagged ready.
    if (paramCommand == this.uploadCommand)
    {
      Alert alert = new Alert(StringTable.getString(27));
      alert.setString("Uploading photo to server");
      alert.setTimeout(-2);
      alert.addCommand(new Command(" ", 4, 0));
      alert.setCommandListener(this);
      try {
        // -1 is Gauge.INDEFINITE and 2 is CONTINUOUS_RUNNING, giving a busy indicator with no
        // percentage.
        alert.setIndicator(new Gauge(null, false, -1, 2));
      }
      catch (IllegalArgumentException localIllegalArgumentException)
      {
        // Refused by MicroEmulator 2.0.4, as in prepareUpload.
      }
      AppStart.getDisplay().setCurrent(alert, this.previewForm);
      TextAndMediaUtil.loadedBytes = DataStore.photoBytes;
      DataStore.photoBytes = null;
      if ((TextAndMediaUtil.loadedBytes != null) && (!DataStore.uploadPending) && (!MessageReaderThread.readyFlag))
      {
        MessageReaderThread.readyFlag = true;
        DataStore.photoBytes = TextAndMediaUtil.loadedBytes;
        DataStore.uploadPending = true;
        DataStore.uploadStarted = true;
        DataStore.uploadOffset = 0;
      }
    }
    else if (paramCommand == this.snapCommand)
    {
      // On failure the camera form stays current, with any alert already shown. On success the
      // snapshot, which can be null for direct capture, becomes the background of screen 50.
      if (takeSnapshot())
      {
        GameScreen.setScreenId(50);
        GameScreen.setBackgroundImage(this.snapshot);

        AppStart.showMainScreen();
      }

    }
    else if (paramCommand == this.backCommand)
    {
      this.display.setCurrent(this.form);
    }
    else if (paramCommand == this.cancelCommand)
    {
      releasePlayer();

      ScreenBuilder.restoreScreen();
      AppStart.showMainScreen();
    }
    else if (paramDisplayable == this.alert || paramCommand == this.cancelUploadCommand) {
      Canceller.cancel();
      releasePlayer();
      ScreenBuilder.restoreScreen();
      AppStart.showMainScreen();
    }
  }

  /**
   * Static teardown usable without a reference. It returns to the main screen and resets the
   * upload flag and gauge, so later setUploadProgress calls are no-ops.
   */
  public static void destroy()
  {
    if (instance == null) {
      return;
    }
    CameraScreen localCameraScreen = instance;
    releasePlayer();
    ScreenBuilder.restoreScreen();
    AppStart.showMainScreen();
    TextAndMediaUtil.loadedImage = null;
    MessageReaderThread.readyFlag = false;
    uploadGauge = null;
    instance = null;
  }
}
