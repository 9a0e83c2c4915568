import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSenderForm
  implements Runnable, CommandListener, ItemCommandListener
{
  private AppStart appStart;
  private Form mainForm;
  private TextField phoneField;
  private TextField messageField;
  private StringItem actionItem;
  private Command actionItemCommand;
  private Command cancelCommand;
  private Form progressForm;
  private StringItem statusItem;
  private Command closeCommand;
  private boolean useTimestamp = false;
  /**
   * Static, so setMode affects every instance. Modes 1, 2 and 3 send a server request instead of
   * an SMS; only mode 0 shows the progress form before the thread starts.
   */
  private static int sendMode = 0;
  private String customText = null;
  public String senderName = "";

  private boolean hasExtraCommands = false;
  private Command okCommand = null;
  public String pendingStatusText = "";
  public String formTitle = StringTable.getString(358);
  private boolean recipientMode = false;
  private String presetRecipient = "";
  private TextBox textInputBox = null;
  /**
   * Set once run reaches a send path. From then on, the progress form's commands go to the main
   * screen instead of back to the editor.
   */
  private boolean finished = false;
  private boolean forceSend = false;
  public boolean showExtraField = false;
  private String altRecipient = null;
  public String fieldLabel = null;
  public int fieldConstraints = 0;
  public int fieldMaxSize = 400;
  private Command sendCommand = null;
  private Command backCommand;
  public int resultMode = 0;
  private String messagePrefix = null;
  private String destinationPort = null;
  /**
   * Static; run clears it before its timestamped request and polls it until setResultReceived sets
   * it or the wait times out.
   */
  private static boolean resultReceived = false;
  public boolean notifyFriends = false;
  /**
   * False from construction and at the start of run, true once run reaches a send path. While
   * useTimestamp is set and this is false, the progress form's commands do nothing.
   */
  private boolean busy = false;

  public SmsSenderForm(AppStart appStart)
  {
    this.appStart = appStart;

    GameScreen.setCaretPosition(-1);
    this.useTimestamp = false;
  }

  public final void setUseTimestamp(boolean enabled)
  {
    this.useTimestamp = true;
  }

  public static void setMode(int mode)
  {
    sendMode = mode;
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    // Close and back behave the same on the progress form.
    if (displayable == this.progressForm)
    {
      if (command == this.closeCommand)
      {
        if ((!this.useTimestamp) || (this.busy))
        {
          // If no send path was reached, for example after a failed phone-number check, the user
          // goes back to the editor to correct the input.
          if (this.finished)
          {
            if (sendMode == 3)
              GameScreen.restoreScreenSlotD();

            AppStart.showMainScreen();
          }
          else
          {
            if (this.recipientMode)
              AppStart.getDisplay().setCurrent(createTextBox());
            else
              AppStart.getDisplay().setCurrent(createForm());
          }
        }
      }
      else if (command == this.backCommand)
      {

        if ((!this.useTimestamp) || (this.busy))
        {
          if (this.finished)
          {
            if (sendMode == 3)
              GameScreen.restoreScreenSlotD();

            AppStart.showMainScreen();
          }
          else
          {
            if (this.recipientMode)
              AppStart.getDisplay().setCurrent(createTextBox());
            else
              AppStart.getDisplay().setCurrent(createForm());
          }
        }
      }
    }
    else
    {
      if (displayable == this.mainForm)
      {
        if (command == this.cancelCommand)
        {
          AppStart.showMainScreen();
          return;
        }

        // Other commands on the main form are ignored; only sendCommand goes on to sendMessage.
        if (command != this.sendCommand)
          return;
      }
      else
      {
        if (displayable != this.textInputBox)
          return;

        if (command == this.okCommand)
        {
          // OK does not send: the caret position and the text go to GameScreen and the main
          // screen.
          GameScreen.setCaretPosition(this.textInputBox.getCaretPosition());
          this.appStart.getMainScreen().setInputText(TextAndMediaUtil.replacePipesWithSpaces(this.textInputBox.getString()));
          AppStart.showMainScreen();
          return;
        }

        if (command == this.cancelCommand)
        {
          GameScreen.resetScroll(0);
          AppStart.showMainScreen();
          return;
        }

        if (command != this.sendCommand)
          return;

        // Pipes become spaces because run joins request fields with '|'. Empty text falls back to
        // customText, which is written into the box so run reads it; with no customText nothing is
        // sent.
        String str;
        if ((str = TextAndMediaUtil.replacePipesWithSpaces(this.textInputBox.getString())).length() == 0)
        {
          if (this.customText == null)
            return;

          str = this.customText;
          this.textInputBox.setString(str);
        }
      }

      sendMessage();
    }
  }

  public final void setCustomText(String text)
  {
    // An empty custom text is stored as one space; null clears the fallback.
    if ((text != null) && (text.length() == 0)) {
      text = " ";
    }
    this.customText = text;
  }

  public final void enableExtraCommands(boolean enabled) {
    this.hasExtraCommands = true;
  }

  private void sendMessage()
  {
    // Called first so statusItem exists before any setText below.
    createProgressForm();

    if (this.recipientMode)
    {
      try
      {
        // Only mode 0 switches to the progress form here; other modes keep the current screen
        // until run shows the main screen.
        if (sendMode == 0)
        {
          this.statusItem.setText(this.pendingStatusText);
          AppStart.getDisplay().setCurrent(createProgressForm());
        }

        new Thread(this).start();
      }
      catch (Exception e)
      {
        this.statusItem.setText(StringTable.getString(356));
      }

      return;
    }

    // A preset recipient skips this check. A typed number that fails isPhoneNumber shows an error
    // on the progress form, and no thread starts.
    if (TextAndMediaUtil.isPhoneNumber(TextAndMediaUtil.replacePipesWithSpaces(this.phoneField.getString())))
    {
      try
      {
        if (sendMode == 0)
        {
          this.statusItem.setText(this.pendingStatusText);
          AppStart.getDisplay().setCurrent(createProgressForm());
        }

        new Thread(this).start();
      }
      catch (Exception e)
      {
        this.statusItem.setText(StringTable.getString(356));
      }

      return;
    }

    this.statusItem.setText(StringTable.getString(357));
    AppStart.getDisplay().setCurrent(createProgressForm());
  }

  public final void commandAction(Command command, Item item)
  {
    if ((item == this.actionItem) && (command == this.actionItemCommand))
      sendMessage();
  }

  public final void setRecipient(String recipient)
  {
    this.recipientMode = true;
    this.presetRecipient = recipient;
  }

  private TextBox createTextBox()
  {
    if (this.textInputBox == null)
    {
      // Built once from fieldLabel, fieldMaxSize (default 400) and fieldConstraints; later changes
      // to those fields do not reach it.
      this.textInputBox = new TextBox(this.fieldLabel, null, this.fieldMaxSize, this.fieldConstraints);

      // cancelCommand is shared with createCancelCommand, so whichever creates it first fixes its
      // label (text 354 here, 361 there).
      if (this.hasExtraCommands)
      {
        TextBox box = this.textInputBox;
        SmsSenderForm owner = this;
        if (this.okCommand == null) {
          owner.okCommand = new Command(StringTable.getString(353), 3, 1);
        }
        box.addCommand(owner.okCommand);
        box = this.textInputBox;
        owner = this;
        if (this.cancelCommand == null) {
          owner.cancelCommand = new Command(StringTable.getString(354), 2, 1);
        }
        box.addCommand(owner.cancelCommand);
        this.textInputBox.addCommand(createSendCommand());
      }
      else
      {
        this.textInputBox.addCommand(createCancelCommand());
        this.textInputBox.addCommand(createSendCommand());
      }
      this.textInputBox.setCommandListener(this);
    }
    return this.textInputBox;
  }

  private Form createForm()
  {
    if (this.mainForm == null)
    {
      // The message field is created even when the form does not show it, because run reads its
      // text outside recipient mode. That text then comes from setMessageText or insertText.
      createMessageField();

      if (this.recipientMode)
      {
        this.mainForm = new Form(this.formTitle, new Item[] { createMessageField() });
      }
      else if (this.showExtraField)
        this.mainForm = new Form(this.formTitle, new Item[] { createPhoneField(), createMessageField(), createActionItem() });
      else {
        this.mainForm = new Form(this.formTitle, new Item[] { createPhoneField(), createActionItem() });
      }

      this.mainForm.addCommand(createCancelCommand());
      this.mainForm.addCommand(createSendCommand());
      this.mainForm.setCommandListener(this);
    }

    return this.mainForm;
  }

  private TextField createPhoneField()
  {
    if (this.phoneField == null)
    {
      // Constraint 3 is TextField.PHONENUMBER; the input is limited to 20 characters.
      this.phoneField = new TextField(StringTable.getString(359), null, 20, 3);
    }
    return this.phoneField;
  }

  private TextField createMessageField()
  {
    if (this.messageField == null)
    {
      this.messageField = new TextField(this.fieldLabel, null, this.fieldMaxSize, this.fieldConstraints);
    }
    return this.messageField;
  }

  public final void setMessageText(String text)
  {
    if (this.recipientMode)
    {
      createTextBox();
      // null is an empty box in MIDP; the host's TextBox needs "" for it
      this.textInputBox.setString(text == null ? "" : text);
    }
    else if (this.messageField == null)
    {
      this.messageField = new TextField(this.fieldLabel, text, this.fieldMaxSize, this.fieldConstraints);
    }
    else
    {
      this.messageField.setLabel(this.fieldLabel);
      this.messageField.setString(text);
    }
  }

  /**
   * In recipient mode, InputForm's shared text is inserted at position after the box is filled,
   * and a negative position skips that step; other modes ignore position.
   */
  public final void insertText(String text, int position)
  {
    if (this.recipientMode)
    {
      createTextBox();
      this.textInputBox.setString(text);
      if (position >= 0) {
        this.textInputBox.insert(InputForm.getSharedText(), position);
      }
    }
    else if (this.messageField == null)
    {
      this.messageField = new TextField(this.fieldLabel, text, this.fieldMaxSize, this.fieldConstraints);
    }
    else
    {
      this.messageField.setLabel(this.fieldLabel);
      this.messageField.setString(text);
    }
  }

  private StringItem createActionItem()
  {
    if (this.actionItem == null)
    {
      // Appearance 2 is StringItem.BUTTON, and layout 3 below is Item.LAYOUT_CENTER. The item
      // command is of type Command.OK.
      this.actionItem = new StringItem("", StringTable.getString(360), 2);

      Item item = this.actionItem;
      SmsSenderForm owner = this;
      if (this.actionItemCommand == null)
        owner.actionItemCommand = new Command(StringTable.getString(360), 4, 1);
      item.addCommand(owner.actionItemCommand);
      this.actionItem.setItemCommandListener(this);
      this.actionItem.setLayout(3);
    }

    return this.actionItem;
  }

  private Command createCancelCommand()
  {
    if (this.cancelCommand == null)
    {
      this.cancelCommand = new Command(StringTable.getString(361), 2, 1);
    }

    return this.cancelCommand;
  }

  private Command createSendCommand()
  {
    if (this.sendCommand == null)
    {
      this.sendCommand = new Command(StringTable.getString(360), 4, 1);
    }

    return this.sendCommand;
  }

  private Form createProgressForm()
  {
    if (this.progressForm == null)
    {
      Item[] items = new Item[1];
      SmsSenderForm owner = this;
      if (this.statusItem == null)
      {
        this.statusItem = new StringItem("", "");
        this.statusItem.setLayout(3);
      }
      items[0] = owner.statusItem;
      this.progressForm = new Form("", items);

      // Both commands are created only with the form: close is of type BACK, and back has a blank
      // label and type OK.
      this.progressForm.addCommand(this.closeCommand = new Command(StringTable.getString(361), 2, 1));
      this.progressForm.addCommand(this.backCommand = new Command(" ", 4, 1));
      this.progressForm.setCommandListener(this);
    }

    return this.progressForm;
  }

  public final void show()
  {
    if (this.recipientMode)
      AppStart.getDisplay().setCurrent(createTextBox());
    else
      AppStart.getDisplay().setCurrent(createForm());
  }

  public final void setMessagePrefix(String prefix)
  {
    this.messagePrefix = prefix;
  }

  public final void setDestination(String destination)
  {
    this.destinationPort = destination;
  }

  public static void setResultReceived(boolean received)
  {
    resultReceived = true;
  }

  public final void run()
  {
    // Reset so that the progress commands stay inactive while the inputs are read.
    this.busy = false;

    createProgressForm();

    String recipient;
    String text;
    if (this.recipientMode)
    {
      recipient = this.presetRecipient;
      text = TextAndMediaUtil.replacePipesWithSpaces(this.textInputBox.getString());
    }
    else
    {
      recipient = TextAndMediaUtil.replacePipesWithSpaces(this.phoneField.getString());
      text = TextAndMediaUtil.replacePipesWithSpaces(this.messageField.getString());
    }

    String originalText = text;
    String timestamp = "";
    // With a prefix and useTimestamp, the SMS body becomes the prefix plus the current millis
    // (prefix "X" at 12345 ms gives "X12345"), and the typed text goes only into the server
    // request. Without useTimestamp, the prefix is placed before the text.
    if (this.messagePrefix != null)
      if (this.useTimestamp)
      {
        timestamp = String.valueOf(System.currentTimeMillis());
        text = new StringBuffer(String.valueOf(this.messagePrefix)).append(timestamp).toString();
      }
      else
      {
        text = new StringBuffer(String.valueOf(this.messagePrefix)).append(text).toString();
      }

    String address = new StringBuffer("sms://").append(recipient).toString();
    MessageConnection connection = null;

    boolean sent = true;
    String statusText;
    String request;
    // The success text shown later is destinationPort when set, else ContactCache.smsSentText.
    if ((statusText = this.destinationPort) == null)
      statusText = ContactCache.smsSentText;

    // Modes 1-3 send "55|", "58|" or "57|" requests with the user id and the unprefixed text, mark
    // the form finished, and return without any SMS.
    if (sendMode == 1)
    {
      this.busy = true;
      this.finished = true;
      statusText = new StringBuffer("55|").append(GameScreen.getUserId()).append("|").append(originalText).toString();
      DataStore.sendRequest(statusText);

      GameScreen.blurOn = true;
      AppStart.showMainScreen();
      return;
    }
    if (sendMode == 2)
    {
      this.busy = true;
      this.finished = true;
      statusText = new StringBuffer("58|").append(GameScreen.getUserId()).append("|").append(GameScreen.textStore).append("|").append(originalText).toString();
      DataStore.sendRequest(statusText);
      request = new StringBuffer(String.valueOf(StringTable.getString(362))).append(originalText).toString();
      ScreenActions.sendIfPresent(request, GameScreen.textStore);
      AppStart.showMainScreen();
      return;
    }
    if (sendMode == 3)
    {
      this.busy = true;
      this.finished = true;
      statusText = new StringBuffer("57|").append(GameScreen.getUserId()).append("|").append(GameScreen.textStore).append("|").append(GameScreen.giftName).append("|").append(originalText).toString();
      DataStore.sendRequest(statusText);
      GameScreen.restoreScreenSlotD();
      AppStart.showMainScreen();
      return;
    }

    this.busy = true;
    this.finished = true;

    this.statusItem.setText(statusText);
    try
    {
      if (this.useTimestamp)
      {
        GameScreen.blurOn = true;
        request = new StringBuffer("47|").append(GameScreen.getUserId()).append("|").append(timestamp).append("|").append(originalText).toString();

        Canceller.setCancelled(false);
        resultReceived = false;
        DataStore.sendRequest(request);

        // Polls Canceller every 30 ms up to 700 times (about 21 s), then resultReceived up to 100
        // more times (about 3 s). On a timeout the flag is set here and the SMS is still sent.
        // wait needs the monitor, hence synchronized (this).
        int attempts = 0;

        // Wait for the request to complete, then for the server's answer.
        while ((Canceller.isDone() == false) && (++attempts <= 700))
        {
          synchronized (this)
          {
            wait(30L);
          }
        }

        attempts = 0;
        while (!resultReceived)
        {
          if (++attempts <= 100)
          {
            synchronized (this)
            {
              wait(30L);
            }
          }
          else
          {
            resultReceived = true;
            break;
          }
        }
      }
    }
    catch (InterruptedException e) {
    }
    this.busy = true;
    try
    {
      // The address is also set on the message itself; the send uses the recipient text as given.
      connection = (MessageConnection)Connector.open(address);
      TextMessage message = (TextMessage)connection.newMessage("text");

      message.setAddress(address);
      message.setPayloadText(text);

      connection.send(message);
    }
    catch (IOException e)
    {
      // Each failure type chooses its own status text. finished is already true, so closing then
      // returns to the main screen.
      sent = false;

      statusText = StringTable.getString(363);
    }
    catch (IllegalArgumentException e) {
      sent = false;

      statusText = StringTable.getString(364);
    }
    catch (SecurityException e) {
      sent = false;

      statusText = StringTable.getString(365);
    }

    if (sent)
    {
      // After a successful send, only resultMode 1 with notifyFriends sends senderName a notice
      // made of text 362 plus the typed text.
      if ((this.resultMode == 1) && (this.notifyFriends))
      {
        String notice = new StringBuffer(String.valueOf(StringTable.getString(362))).append(originalText).toString();

        ScreenActions.sendIfPresent(notice, this.senderName);
      }
      this.finished = true;
    }

    this.statusItem.setText(statusText);

    // connection stays null if Connector.open failed. Errors while closing are ignored after the
    // status has been shown.
    if (connection != null)
      try
      {
        connection.close();
      }
      catch (IOException e)
      {
      }
  }
}
