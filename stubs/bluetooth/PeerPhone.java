package bluetooth;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

/**
 * Stand-in peer phone: a second device on BlueCove's emulated air (-Dbluecove.stack=emulator).
 * The app's inquiry finds it with the friendly name and phone device class that
 * run/bluecove.emulator.properties gives its address, and it accepts OBEX Object Push (service
 * UUID 0x1105): each object it receives is kept as a file in the inbox folder and logged with its
 * name, type and size. Run as its own process (main, inbox folder as argument; with
 * -Dbluecove.emu.rmiRegistry=true it also hosts the air), or as a Runnable in a test.
 */
public class PeerPhone extends ServerRequestHandler implements Runnable {

    private final File inbox;

    public PeerPhone(File inbox) {
        this.inbox = inbox;
    }

    public static void main(String[] args) {
        new PeerPhone(new File(args[0])).run();
    }

    public void run() {
        try {
            LocalDevice local = LocalDevice.getLocalDevice();
            local.setDiscoverable(DiscoveryAgent.GIAC);
            SessionNotifier notifier = (SessionNotifier) Connector.open("btgoep://localhost:" + new UUID(0x1105L) + ";name=OPP");
            System.out.println("PeerPhone: " + local.getFriendlyName() + " (" + local.getBluetoothAddress() + ") ready");
            while (true) {
                notifier.acceptAndOpen(this);
            }
        } catch (IOException e) {
            System.out.println("PeerPhone: stopped: " + e);
        }
    }

    public int onPut(Operation operation) {
        try {
            HeaderSet headers = operation.getReceivedHeaders();
            String name = new File((String) headers.getHeader(HeaderSet.NAME)).getName();
            InputStream in = operation.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            inbox.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(inbox, name));
            body.writeTo(out);
            out.close();
            System.out.println("PeerPhone: received " + name + " (" + headers.getHeader(HeaderSet.TYPE) + ", " + body.size() + " bytes)");
            return ResponseCodes.OBEX_HTTP_OK;
        } catch (IOException e) {
            return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
        }
    }
}
