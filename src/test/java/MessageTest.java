import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A message: "send a msg to X" (4) opens the text box (InputForm mode 11) and Send
 * delivers the text to the other user's session; a message from that user (9|) counts as new on
 * home, plays the message sound and brings the sender's list picture, a 40x40 '=' frame.
 */
public class MessageTest {

    static Peer anna;

    @BeforeClass
    public static void startApp() throws Exception {
        AppHarness.start();
        Peer.register("750001", "me").close();
        anna = Peer.register("750002", "anna");
        // anna's uploaded photo is what the app fetches as her list picture.
        anna.upload(Files.readAllBytes(new File("run/phone/.microemulator/filesystem/e:/Images/sample.png").toPath()));
        AppHarness.login("750001");
    }

    @Test
    public void messageReachesTheOtherUserAndTheAnswerIsNew() throws Exception {
        AppHarness.findMember("anna");
        AppHarness.act(4);
        AppHarness.submit("hello anna", Command.OK);
        // The -1 limit keeps trailing empty fields, so the sender stays at index 3 and the text at
        // index 6.
        String[] got = anna.await("9|").split("\\|", -1);
        assertEquals(GameScreen.getUserId(), got[3]);
        assertEquals("hello anna", got[6]);

        final Vector calls = new Vector();
        // A proxy stands in for the message player: it records each method called and returns 0
        // for int and long methods and null for the rest.
        GameScreen.messagePlayer = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
            new Class[] {Player.class}, new InvocationHandler() {
                public Object invoke(Object player, Method method, Object[] args) {
                    calls.addElement(method.getName());
                    return method.getReturnType() == int.class ? (Object) Integer.valueOf(0)
                        : method.getReturnType() == long.class ? (Object) Long.valueOf(0) : null;
                }
            });
        // anna sends with 11|, and the app's session receives it as 9|.
        anna.send("11|" + anna.uid + "|" + GameScreen.getUserId() + "|hi there");
        AppHarness.waitFor(new AppHarness.Check() {
            public boolean done() {
                return GameScreen.unreadMessages() == 1 && DataStore.photoCache.get(anna.uid) != null;
            }
        });
        assertTrue(calls.contains("start"));
        // The list picture is 40 wide, whatever the size of the uploaded photo.
        assertEquals(40, ((Image) DataStore.photoCache.get(anna.uid)).getWidth());
    }
}
