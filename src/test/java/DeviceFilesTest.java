import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.cldc.file.FileSystem;

/**
 * Photo upload from a file (J31): the photo folder on the phone's file root (the start command's
 * run/phone) lists the sample picture, and the picker's openFile reads it whole for the upload
 * and decodes it for the preview.
 */
public class DeviceFilesTest {

    private static final String ROOT = "run/phone/.microemulator/filesystem/";

    /** Runs nothing: Headless needs a MIDlet to set up the emulated device that decodes images. */
    public static class Idle extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    @BeforeClass
    public static void phone() {
        Map settings = new HashMap();
        settings.put("fsRoot", ROOT);
        new FileSystem().registerImplementation(settings);
        Headless.main(new String[] {"--usesystemclassloader", Idle.class.getName()});
    }

    @Test
    public void pickerOpensTheSamplePicture() throws Exception {
        FileConnection photos = (FileConnection) Connector.open("file:///e:/Images/", Connector.READ);
        Enumeration names = TextAndMediaUtil.filterImageNames(photos.list("*", false));
        photos.close();
        String name = (String) names.nextElement();
        assertEquals(0, TextAndMediaUtil.openFile("file:///e:/Images/" + name));
        assertEquals(new File(ROOT + "e:/Images/" + name).length(), TextAndMediaUtil.loadedBytes.length);
        assertEquals(240, TextAndMediaUtil.loadedImage.getWidth());
    }
}
