package camera;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

/**
 * Stand-in camera (a device no served package emulates): the capture player that the stand-in
 * Manager returns for capture:// locators, and its VideoControl. What it "sees" is a scene it
 * draws at the moment of capture (sky, ground, a sun that crosses the sky once a minute, and the
 * time); getSnapshot encodes that picture as the request asks (encoding jpeg, jpg or png, width,
 * height) with the JDK's ImageIO. The device announces itself with the start command's
 * -Dsupports.video.capture=true and -Dvideo.snapshot.encodings, which CameraScreen checks first.
 * Only what CameraScreen calls does work; the rest of Player keeps the states and answers
 * "unknown".
 */
public class Camera implements Player, VideoControl {

    private int state = UNREALIZED;

    public void realize() {
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    /**
     * Unlike MMAPI, where start on a closed Player throws IllegalStateException, this turns even a
     * CLOSED camera into STARTED.
     */
    public void start() {
        prefetch();
        state = STARTED;
    }

    public void deallocate() {
        if (state > REALIZED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    public int getState() {
        return state;
    }

    public Control getControl(String type) {
        return type.endsWith("VideoControl") ? this : null;
    }

    /**
     * The viewfinder: a Form item showing what the camera sees when it is opened.
     */
    public Object initDisplayMode(int mode, Object arg) {
        // Mode and arg are ignored, and a 160x120 ImageItem always comes back, whereas MMAPI's
        // USE_DIRECT_VIDEO returns null and draws on the given Canvas.
        BufferedImage view = see(160, 120);
        return new ImageItem(null, Image.createRGBImage(view.getRGB(0, 0, 160, 120, null, 0, 160), 160, 120, false),
                ImageItem.LAYOUT_CENTER, null);
    }

    /**
     * Takes the picture now and encodes it; a null type takes the first of the announced
     * encodings, at 320x240.
     */
    public byte[] getSnapshot(String imageType) throws MediaException {
        if (imageType == null) {
            imageType = System.getProperty("video.snapshot.encodings", "encoding=png").trim().split(" ")[0];
        }
        String encoding = parameter(imageType, "encoding", "png");
        BufferedImage picture = see(Integer.parseInt(parameter(imageType, "width", "320")),
                Integer.parseInt(parameter(imageType, "height", "240")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (ImageIO.write(picture, encoding.equals("jpg") ? "jpeg" : encoding, out)) {
                return out.toByteArray();
            }
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        throw new MediaException("encoding " + encoding + " is not supported");
    }

    private static String parameter(String imageType, String name, String otherwise) {
        String[] pairs = imageType.split("&");
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].startsWith(name + "=")) {
                return pairs[i].substring(name.length() + 1);
            }
        }
        return otherwise;
    }

    /**
     * Draws what the lens sees at this moment.
     */
    private static BufferedImage see(int width, int height) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0x2060c0), 0, height, new Color(0xc0e0ff)));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x408030));
        g.fillRect(0, height * 2 / 3, width, height);
        long now = System.currentTimeMillis();
        int sun = height / 5;
        g.setColor(Color.YELLOW);
        g.fillOval((int) (now / 1000 % 60) * (width - sun) / 60, height / 8, sun, sun);
        g.setColor(Color.WHITE);
        g.drawString(new Date(now).toString(), 4, height - 6);
        g.dispose();
        return picture;
    }

    // The rest of Player: the app does not call it.

    public void stop() {
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public long setMediaTime(long now) {
        return TIME_UNKNOWN;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return null;
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[] {this};
    }
}
