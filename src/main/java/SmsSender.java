import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable, CommandListener, ItemCommandListener {
   private Form statusForm;
   private Form settingsForm;
   private Form dialForm;
   private AppStart midlet;
   private TextField numberField;
   private TextField bodyField;
   private ChoiceGroup encodeOption;
   private StringItem statusText;
   private StringItem sendItem;
   private Command statusBackCommand;
   private Command backCommand;
   private Command sendCommand;
   private Command dialCommand;
   private Command smsCommand;
   private Command statusDismissCommand;
   /**
    * True only for senders created by the dial form's SMS command, where an empty body stops the
    * send.
    */
   private boolean fromSms = false;
   /**
    * Reused buffer sized to the one option in encodeOption, created alongside it and filled in
    * run.
    */
   private boolean[] selectedFlags;
   private int progress = 0;
   private String messageText;
   /**
    * Defaults to 1, so without setMode the message form is shown.
    */
   private int mode = 1;
   private TextField dialField;

   public SmsSender(AppStart midlet) {
      this.midlet = midlet;
      GameScreen.setCaretPosition(-1);
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final void showScreen() {
      // 1: SMS form; 2: dial form
      if ( mode != 2 ) {
         AppStart.getDisplay().setCurrent(this.getSettingsForm());
      } else {
         Display display = AppStart.getDisplay();
         SmsSender sender = this;
         // The dial form is built once; later calls show the same form with its previous text
         // still in place.
         if (sender.dialForm == null) {
            sender.dialForm = new Form(StringTable.getString(349));
            if (sender.dialField == null) {
               // Constraint 3 is TextField.PHONENUMBER, with at most 20 characters.
               sender.dialField = new TextField((String)null, (String)null, 20, 3);
            }
   
            sender.dialForm.append(sender.dialField);
            if (sender.dialCommand == null) {
               sender.dialCommand = new Command(StringTable.getString(350), 4, 0);
            }
   
            sender.dialCommand = sender.dialCommand;
            if (sender.smsCommand == null) {
               sender.smsCommand = new Command(StringTable.getString(351), 1, 0);
            }
   
            sender.smsCommand = sender.smsCommand;
            sender.dialForm.addCommand(sender.dialCommand);
            sender.dialForm.addCommand(sender.smsCommand);
            sender.dialForm.addCommand(sender.getBackCommand());
            sender.dialForm.setCommandListener(sender);
         }

         display.setCurrent(sender.dialForm);
      }
   }

   /**
    * Dispatches by comparing the displayable with each stored form. Both status form commands lead
    * back to the settings form.
    */
   public final void commandAction(Command command, Displayable displayable) {
      if (displayable == this.statusForm) {
         if (command == this.statusBackCommand) {
            AppStart.getDisplay().setCurrent(this.getSettingsForm());
         } else if (command == this.statusDismissCommand) {
            AppStart.getDisplay().setCurrent(this.getSettingsForm());
         }
      } else if (displayable == this.settingsForm) {
         if (command == this.backCommand) {
            AppStart.showMainScreen();
         }
      } else if (displayable == this.dialForm) {
         String number;
         if (command == this.dialCommand) {
            // Dialing needs a non-empty number after pipes become spaces. A
            // ConnectionNotFoundException from platformRequest is swallowed, so a failed dial
            // leaves the form as it was.
            if ((number = TextAndMediaUtil.replacePipesWithSpaces(this.dialField.getString())).length() > 0) {
               String phoneNumber = number;

               try {
                  this.midlet.platformRequest("tel:" + phoneNumber);
               } catch (ConnectionNotFoundException e) {
                  ;
               }
            }
         } else if (command == this.smsCommand) {

            if ((number = TextAndMediaUtil.replacePipesWithSpaces(this.dialField.getString())).length() > 0) {
               SmsSender smsScreen;
               (smsScreen = new SmsSender(this.midlet)).fromSms = true;
               smsScreen.mode = 1;
               smsScreen.showScreen();
               String phoneNumber = number;
               if (smsScreen.numberField != null) {
                  smsScreen.numberField.setString(phoneNumber);
               }
            }

         } else if (command == this.backCommand) {
            AppStart.showMainScreen();
         }
      }
   }

   public final void commandAction(Command command, Item item) {
      if (item == this.sendItem && command == this.sendCommand) {
         // Ensures statusText exists, since both the valid and invalid branches below write to it.
         this.getStatusForm();
         String number;
         char[] chars = (number = TextAndMediaUtil.replacePipesWithSpaces(this.numberField.getString())).toCharArray();
         boolean valid;

         // A valid number is an optional leading '+' followed only by digits
         if (chars.length == 0) {
            valid = false;
         } else {
            valid = true;
            for (int i = chars[0] == '+' ? 1 : 0; i < chars.length; ++i) {
               if (!Character.isDigit(chars[i])) {
                  valid = false;
                  break;
               }
            }
         }

         if (valid) {
            try {
               boolean ready;
               if (this.bodyField != null) {
                  this.messageText = TextAndMediaUtil.replacePipesWithSpaces(this.bodyField.getString());
               }
               // Only senders opened from the dial form require a non-empty body; otherwise
               // sending proceeds with the body as typed.
               if (!(ready = !this.fromSms)) {
                  if (this.bodyField == null) {
                     return;
                  }

                  if (this.messageText.length() > 0) {
                     ready = true;
                  }
               }

               if (!ready) {
                  return;
               }

               // The status form is shown with blank text first. The thread's run later overwrites
               // it with the send result.
               this.progress = 0;
               this.statusText.setText(" ");
               AppStart.getDisplay().setCurrent(this.getStatusForm());
               (new Thread(this)).start();
            } catch (Exception e) {
               this.statusText.setText(" ");
               return;
            }
         } else {
            // An invalid number shows StringTable entry 347 on the status form and starts no
            // thread.
            this.statusText.setText(StringTable.getString(347));
            AppStart.getDisplay().setCurrent(this.getStatusForm());
         }
      }

   }

   /**
    * Built once with four items in this order: number, body, option, send button. Existing fields
    * are reused when already created.
    */
   private Form getSettingsForm() {
      if (this.settingsForm == null) {
         String title = StringTable.getString(348);
         Item[] items = new Item[4];
         SmsSender sender = this;
         if (this.numberField == null) {
            this.numberField = new TextField(StringTable.getString(359), (String)null, 20, 3);
         }

         items[0] = this.numberField;
         if (sender.bodyField == null) {
            // The body field allows up to 3040 characters of any input (constraint 0,
            // TextField.ANY).
            sender.bodyField = new TextField(StringTable.getString(406), (String)null, 3040, 0);
         }

         items[1] = sender.bodyField;
         if (sender.encodeOption == null) {
            // Type 2 is Choice.MULTIPLE with a single option. The all-false flags array leaves it
            // unchecked at start.
            sender.encodeOption = new ChoiceGroup(StringTable.getString(407), 2, new String[]{StringTable.getString(408)}, new Image[1]);
            sender.encodeOption.setSelectedFlags(new boolean[1]);
            sender.selectedFlags = new boolean[1];
         }

         items[2] = sender.encodeOption;
         if (this.sendItem == null) {
            // Appearance 2 is Item.BUTTON. The command is attached to the item, so presses arrive
            // at commandAction(Command, Item).
            this.sendItem = new StringItem("", StringTable.getString(360), 2);
            StringItem sendButton = sender.sendItem;
            if (sender.sendCommand == null) {
               sender.sendCommand = new Command(StringTable.getString(409), 4, 1);
            }

            sendButton.addCommand(sender.sendCommand);
            sender.sendItem.setItemCommandListener(sender);
            sender.sendItem.setLayout(3);
         }

         items[3] = sender.sendItem;
         this.settingsForm = new Form(title, items);
         this.settingsForm.addCommand(this.getBackCommand());
         this.settingsForm.setCommandListener(this);
      }

      return this.settingsForm;
   }

   /**
    * One back command is shared by the settings and dial forms, and commandAction matches this
    * field for both.
    */
   private Command getBackCommand() {
      if (this.backCommand == null) {
         this.backCommand = new Command(StringTable.getString(361), 2, 1);
      }

      return this.backCommand;
   }

   /**
    * Holds one centered text item plus a back command and a command with a blank label.
    */
   private Form getStatusForm() {
      if (this.statusForm == null) {
         Item[] items = new Item[1];
         SmsSender sender = this;
         if (this.statusText == null) {
            sender.statusText = new StringItem("", "");
            sender.statusText.setLayout(3);
         }

         items[0] = sender.statusText;
         sender.statusForm = new Form("", items);
         Form form = this.statusForm;
         if (sender.statusBackCommand == null) {
            sender.statusBackCommand = new Command(StringTable.getString(361), 2, 1);
         }

         form.addCommand(sender.statusBackCommand);
         if (sender.statusDismissCommand == null) {
            sender.statusDismissCommand = new Command(" ", 4, 1);
         }

         form.addCommand(sender.statusDismissCommand);
         this.statusForm.setCommandListener(this);
      }

      return this.statusForm;
   }

   /**
    * Runs on its own thread because sending blocks. result starts as ContactCache.smsSentText and
    * becomes StringTable entry 352 on an IOException or SecurityException.
    */
   public final void run() {
      this.getStatusForm();
      String address = "sms://" + TextAndMediaUtil.replacePipesWithSpaces(this.numberField.getString());
      MessageConnection connection = null;
      String result = ContactCache.smsSentText;

      try {
         MessageConnection opened = (MessageConnection)Connector.open(address);
         connection = opened;
         TextMessage message = (TextMessage)opened.newMessage("text");
         message.setAddress(address);
         // Reads the option's checked state; when checked, the payload is passed through
         // transliterateCyrillic first.
         this.encodeOption.getSelectedFlags(this.selectedFlags);
         if (this.selectedFlags[0]) {
            message.setPayloadText(TextAndMediaUtil.transliterateCyrillic(this.messageText));
         } else {
            message.setPayloadText(this.messageText);
         }

         opened.send(message);
      } catch (IOException | SecurityException e) {
         result = StringTable.getString(352);
      }

      // The outcome is written to the status form from this background thread. The connection is
      // then closed if it was opened, with close errors ignored.
      this.statusText.setText(result);
      if (connection != null) {
         try {
            connection.close();
         } catch (IOException e) {
            ;
         }
      }

   }
}
