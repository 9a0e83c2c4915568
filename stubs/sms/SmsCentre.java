package sms;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Stand-in SMS centre (the phone network's message centre): the served microemu-jsr-120
 * connection opens nothing, so this one is registered with MicroEmulator for the "sms" scheme
 * (start command: --impl sms.SmsCentre; a test calls install()), and no host class is shadowed.
 * Connector.open("sms://number") then gives a MessageConnection whose send records the message
 * as {address, text} in sent and prints it. Nothing is delivered or charged: a message to a
 * premium number is only recorded, and nothing credits the buyer.
 */
public class SmsCentre extends ConnectorAdapter implements ImplementationInitialization {

    /**
     * Each message sent, oldest first, as String[] {address, text}.
     */
    public static final Vector sent = new Vector();

    public static void install() {
        ImplFactory.registerGCF("sms", new SmsCentre());
    }

    public void registerImplementation(Map parameters) {
        install();
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name, int mode, boolean timeouts) {
        return new Link();
    }

    /**
     * The connection the app gets for "sms://number".
     */
    static class Link implements MessageConnection {

        public Message newMessage(String type) {
            // Ignores the type and leaves the address null, unlike JSR 120, where a client
            // connection's address becomes the message's destination and "binary" gives a
            // BinaryMessage.
            return new Text();
        }

        public void send(Message message) {
            Text text = (Text) message;
            sent.addElement(new String[] {text.address, text.payload});
            System.out.println("SmsCentre: sent to " + text.address + ": " + text.payload);
        }

        public void close() {
        }

        // The rest of MessageConnection: the app does not call it.

        public Message newMessage(String type, String address) {
            Text text = new Text();
            text.address = address;
            return text;
        }

        public int numberOfSegments(Message message) {
            return 1;
        }

        public Message receive() throws IOException {
            throw new IOException("the SMS centre delivers no messages");
        }

        public void setMessageListener(MessageListener listener) {
        }
    }

    static class Text implements TextMessage {

        String address;
        String payload;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String payload) {
            this.payload = payload;
        }

        public Date getTimestamp() {
            return null;
        }
    }
}
