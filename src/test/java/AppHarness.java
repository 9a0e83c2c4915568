import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import server.AppServer;
import sms.SmsCentre;

/**
 * Test helper: starts the server stand-in on a free local port and the MIDlet AppStart in
 * MicroEmulator's Headless host in this JVM (one app per JVM: surefire forks a JVM per test class),
 * then drives it with keys and pointer taps as a user would and reads what it shows.
 */
public final class AppHarness {

    public static AppServer server;
    public static DisplayAccess display;
    public static File home;

    private AppHarness() {
    }

    /** Starts the server and the app once; the app is on its start menu when this returns. */
    public static synchronized void start() throws Exception {
        // Started once per JVM; a non-null display marks the app as running, so later test classes
        // in the same JVM reuse it.
        if (display != null) {
            return;
        }
        // Port 0 lets the system pick a free port; getPort reads it back for the Server-Address
        // property below.
        server = new AppServer(0);
        server.start();
        home = Files.createTempDirectory("app-home").toFile();
        File jad = new File(home, "app.jad");
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-Name: App\nMIDlet-Version: 1.0\nMIDlet-Vendor: local\nMIDlet-1: App,,AppStart\n"
                + "Server-Address: localhost:" + server.getPort() + "\n");
        out.close();
        // Set before the emulator starts, so user.home points at the fresh temporary directory.
        System.setProperty("user.home", home.getPath());
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "AppStart"});
        // Each link (the static appStart, its MIDlet access, its display access, the current
        // displayable) may still be null while the MIDlet starts, so all are checked in order.
        waitFor(new Check() {
            public boolean done() {
                return GameScreen.appStart != null && MIDletBridge.getMIDletAccess(GameScreen.appStart) != null
                        && MIDletBridge.getMIDletAccess(GameScreen.appStart).getDisplayAccess() != null
                        && MIDletBridge.getMIDletAccess(GameScreen.appStart).getDisplayAccess().getCurrent() != null;
            }
        });
        display = MIDletBridge.getMIDletAccess(GameScreen.appStart).getDisplayAccess();
        waitFor(new Check() {
            public boolean done() {
                // Screen 1 is the start menu; mainMenu may be set later than the screen number.
                return GameScreen.currentScreen == 1 && GameScreen.mainMenu != null;
            }
        });
    }

    /**
     * Exits from home (the exit question answered yes) and starts the app again in this JVM, as
     * the next start of the phone; returns once the new instance shows its first screen (keys
     * sent to it afterwards are not handled reliably, so the tests send none).
     */
    public static void restart() throws Exception {
        // The static flag is reset so that the wait below sees this exit, not an earlier one.
        java.lang.reflect.Field destroyed = AppStart.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        destroyed.setBoolean(null, false);
        final AppStart old = GameScreen.appStart;
        // The first right soft key asks whether to exit; the second press answers yes, with no
        // release or settle, and the wait below covers it.
        key(-7);
        display.keyPressed(-7);
        waitFor(new Check() {
            public boolean done() {
                return AppStart.isDestroyed();
            }
        });
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor(new Check() {
            public boolean done() {
                // The new instance must differ from the old one, or the old display access would
                // be taken again.
                return GameScreen.appStart != old && MIDletBridge.getMIDletAccess(GameScreen.appStart) != null
                        && MIDletBridge.getMIDletAccess(GameScreen.appStart).getDisplayAccess() != null
                        && MIDletBridge.getMIDletAccess(GameScreen.appStart).getDisplayAccess().getCurrent() != null;
            }
        });
        display = MIDletBridge.getMIDletAccess(GameScreen.appStart).getDisplayAccess();
    }

    /** Waits until the SMS centre has recorded one message; its number and text. */
    public static String[] awaitSms() {
        waitFor(new Check() {
            public boolean done() {
                // Exactly one message: a second message makes this never true, so the wait times
                // out.
                return SmsCentre.sent.size() == 1;
            }
        });
        return (String[]) SmsCentre.sent.lastElement();
    }

    /** A condition polled by waitFor. */
    public interface Check {
        boolean done();
    }

    /** Polls every 20 ms for up to 10 s; fails the test if the condition never holds. */
    public static void waitFor(Check check) {
        // The condition is checked before the deadline, so one that already holds returns without
        // sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            sleep(20);
        }
    }

    /** Presses and releases one key (MIDP key code), then lets the event thread handle it. */
    public static void key(int code) {
        display.keyPressed(code);
        display.keyReleased(code);
        settle();
    }

    /** A tap at x, y. */
    public static void tap(int x, int y) {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        settle();
    }

    /**
     * Waits until the queued key, command and paint events are handled and the screen they set
     * (a text box opened or closed) is shown: a marker passes the event queue twice.
     */
    public static void settle() {
        // The pause lets the events posted by the press reach the queue before the marker.
        sleep(150);
        final boolean[] handled = new boolean[1];
        AppStart.getDisplay().callSerially(new Runnable() {
            public void run() {
                // The inner marker is queued only when the outer one runs, so it also comes after
                // whatever the handled events queued themselves.
                AppStart.getDisplay().callSerially(new Runnable() {
                    public void run() {
                        handled[0] = true;
                    }
                });
            }
        });
        waitFor(new Check() {
            public boolean done() {
                return handled[0];
            }
        });
        // Paints pending on the canvas are done before the caller reads the screen.
        display.serviceRepaints();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt status; the pause may then be shorter.
            Thread.currentThread().interrupt();
        }
    }


    /** Fills the shown TextBox (when text is not null) and fires its command of the given type (Command.OK ...). */
    public static void submit(String text, int commandType) {
        waitFor(new Check() {
            public boolean done() {
                // Waits for the text box to replace the canvas; the cast below assumes the shown
                // screen is a TextBox.
                return !(display.getCurrent() instanceof GameScreen);
            }
        });
        if (text != null) {
            ((TextBox) display.getCurrent()).setString(text);
        }
        java.util.Vector commands = display.getCurrentUI().getCommandsUI();
        // Only the first command of the type fires; if none matches, the test fails.
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getCommandType() == commandType) {
                display.commandAction(c, display.getCurrent());
                settle();
                return;
            }
        }
        throw new AssertionError("no such command");
    }

    /**
     * A test member's mobile number: the six digits the test names after "1000", ten digits as
     * the first country of the start forms (Russia) needs, and below the numeric box's limit.
     */
    public static String mobile(String digits) {
        // For example, mobile("741001") gives "1000741001", ten digits.
        return "1000" + digits;
    }

    /** From the start menu, once it has the country list: the login form, the mobile number and password typed, "log in" pressed. */
    public static void enterLogin(String mobile, String password) {
        waitFor(new Check() {
            public boolean done() {
                // The login form needs the country list from the guest session, so no key is sent
                // before it has arrived.
                return ContactCache.cachedIds != null && ContactCache.cachedIds.length > 0;
            }
        });
        // The key sequence follows the start menu and the form's field order; a change in either
        // layout breaks it.
        key(-2);
        key(-5);
        key(-5);
        submit(mobile(mobile), Command.OK);
        key(-2);
        key(-5);
        submit(password, Command.OK);
        key(-2);
        key(-2);
        key(-5);
    }

    /** Logs the app in from its start menu as the member with this mobile number (password 1234); home shows, the prompt to complete the profile closed. */
    public static void login(String mobile) {
        enterLogin(mobile, "1234");
        waitFor(new Check() {
            public boolean done() {
                return GameScreen.currentScreen == 24;
            }
        });
        // The prompt to complete the profile may or may not show; FIRE closes it when it does.
        if (GameScreen.messageDialog != null) {
            key(-5);
        }
    }

    /** The text of the message the app shows, once it is there; FIRE closes it. */
    public static String message() {
        waitFor(new Check() {
            public boolean done() {
                return GameScreen.messageDialog != null;
            }
        });
        // Read before FIRE closes the dialog.
        String text = GameScreen.messageDialog.getText();
        key(-5);
        return text;
    }

    /** The text a button of the home screen shows. */
    public static String shown(ListItem button) {
        try {
            // The private field is read by name; renaming it makes every caller fail with an
            // AssertionError.
            java.lang.reflect.Field text = ListItem.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(button);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * From home: finds the member by nick with the people search (main menu, by nickname); the
     * results (screen 21) list that member, its actions in the action bar.
     */
    public static void findMember(String nick) {
        // A fixed path through the main menu to the nickname search; it depends on the menu order.
        key(-6);
        key(-2);
        key(-5);
        key(-2);
        key(-2);
        key(-5);
        key(-5);
        submit(nick, Command.OK);
        // The canvas shows again once the text box has closed.
        waitFor(new Check() {
            public boolean done() {
                return display.getCurrent() instanceof GameScreen;
            }
        });
        // The three down presses and FIRE depend on the form shown after the nick is entered.
        for (int i = 0; i < 3; i++) {
            key(-2);
        }
        key(-5);
        waitFor(new Check() {
            public boolean done() {
                // A shown message is excluded, so a progress or error note does not count as the
                // results.
                return GameScreen.currentScreen == 21 && GameScreen.searchResults != null
                    && GameScreen.messageDialog == null;
            }
        });
    }

    /** Moves the action bar to the action (ActionBubble code, e.g. 2 profile, 4 message) and fires it. */
    public static void act(int action) {
        // At most 12 right presses; if the action is not reached, the failure names the bar's
        // mode.
        for (int i = 0; i < 12 && GameScreen.actionBar.currentAction() != action; i++) {
            key(-4);
        }
        if (GameScreen.actionBar.currentAction() != action) {
            throw new AssertionError("no action " + action + " in mode " + GameScreen.actionBar.getMode());
        }
        key(-5);
    }
}
