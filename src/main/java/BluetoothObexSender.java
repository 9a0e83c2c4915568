import java.io.OutputStream;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.OutputConnection;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

/**
 * Sends one text file to a paired device over OBEX Object Push after finding its service URL; at
 * most one transfer runs at a time.
 */
class BluetoothObexSender extends PlatformBridge implements Runnable, DiscoveryListener {

    //wysylanie pliku przez bluetooth (obex)    
    private static RemoteDevice targetDevice;
    private String fileName;
    private String content;
    private static Operation operation;
    private static ClientSession session;
    private static Connection connection;
    private static OutputStream outputStream;
    private String serviceUrl = null;
    private final UUID[] serviceUuids = new UUID[1];
    private final int[] attributeIds;
    private static boolean running = false;
    private static boolean serviceSearchDone = false;
    private static int attempts = 0;
    /**
     * Caps concurrent send attempts; run decrements the count when it finishes.
     */
    private static int maxAttempts = 5;

    BluetoothObexSender() {
        // 0x1105 is the OBEX Object Push service class UUID.
        serviceUuids[0] = new UUID(0x1105L);
        // Attribute 256 (0x0100) is the service name attribute.
        attributeIds = new int[]{256};
    }

    public final boolean isAvailable() {
        return true; //klient zawsze dostepny
    }

    public final void sendFile(String aRecipient, String aSubject, String aBody) {
        if(running) {
            return;
        }
        if(attempts >= maxAttempts) {
            return;
        }
        Object obj;
        // Only recipients already found by the scanner can be sent to; unknown addresses are
        // ignored silently.
        if ((obj = BluetoothScanner.devicesByAddress.get(aRecipient)) != null) {
            targetDevice = (RemoteDevice) obj;
            fileName = aSubject;
            content = aBody;
            String s;
            s = StringTable.getString(455);
            DateFormatter.showMessageScreen(s, 16, true);
            GameScreen.backdropLayer.visible = false; //wylacz
            GameScreen.ambientPanel.setPresetC();
            GameScreen.ambientPanel.visible = true;
            // The previous screen is saved in dialogReturnScreen so closeSendingNotice can return to
            // it.
            GameScreen.dialogReturnScreen = GameScreen.currentScreen;
            GameScreen.currentScreen = 31; //!
            Thread t = new Thread(this);
            t.start();
        }
    }

    @Override
    public void run() {
        if (running) {
            return;
        }
        if(attempts >= maxAttempts) {
            return;
        }
        attempts++;
        
        boolean result = false;
        OutputStream localOutputStream = null;
        Connection localConnection = null;        
        ClientSession localSession = null;
        Connection localConnection2 = null;        
        if (targetDevice == null || fileName == null || content == null) {
            closeSendingNotice();
            attempts--;
            return;
        }
        // Static state is cleared so release works on this transfer's objects only.
        running = true; //!
        session = null; //!
        connection = null; //!
        operation = null; //!        
        outputStream = null; //!
        HeaderSet headerSet = null;
        try {
            //pauza Scannera
            BluetoothScanner.stopped = true; //jesli scan jest w toku, przerywamy jego trwanie
            GameScreen.networkClient.cancelInquiry(); //pauza P2P
            DiscoveryAgent agent = null;
            if ((agent = BluetoothScanner.agent) == null) {
                LocalDevice localDevice = LocalDevice.getLocalDevice();
                agent = localDevice.getDiscoveryAgent();                
            }                          
            serviceSearchDone = false;
            serviceUrl = null;
            // Completion arrives asynchronously through serviceSearchCompleted; the loop below
            // polls every 100 ms and has no timeout.
            agent.searchServices(attributeIds, serviceUuids, targetDevice, this); //szukanie uslugi
            
            //czekanie na zakonczenie szukania uslugi
            while (true) {
                if (serviceSearchDone) {
                    // Search finished with no matching service: nothing is sent and result stays
                    // false.
                    if(serviceUrl == null) break; //brak uslugi

                    byte[] b0 = content.getBytes("UTF-8");

                    //a connection with an OBEX server is set up when
                    //the returned object from the Connector.open() method
                    //implements the ClientSession interface
                    localConnection2 = connection = Connector.open(serviceUrl);
                    localSession = session = (ClientSession) connection;

                    headerSet = session.createHeaderSet();

                    // CONNECT must succeed before PUT; the same header set is then reused for the
                    // PUT headers.
                    session.connect(headerSet); //!

                    //header file name
                    headerSet.setHeader(HeaderSet.NAME, fileName);

                    //header type
                    headerSet.setHeader(HeaderSet.TYPE, "text/html");

                    //header length (require Long)
                    headerSet.setHeader(HeaderSet.LENGTH, new Long(b0.length));

                    localConnection = operation = session.put(headerSet);
                    localOutputStream = outputStream = ((OutputConnection) operation).openOutputStream();
                    outputStream.write(b0); //zapis bajtow UTF-8

                    result = true;
                    break; //koniec obslugi
                } else {
                    synchronized(this) {
                        this.wait(100);
                    }
                }
            }
        } catch (Exception exception) {
        } finally {
            // Close the OutputStream, Operation, and Connection objects.
            if (localOutputStream != null) {
                try {
                    localOutputStream.close();
                } catch (Exception e) {
                }
            }

            if (localConnection != null) {
                try {
                    localConnection.close();
                } catch (Exception e) {
                }
            }            
            if (localSession != null) {
                try {
                    localSession.disconnect(null);
                } catch (Exception e) {
                }
            }
            if (localConnection2 != null) {
                try {
                    localConnection2.close();
                } catch (Exception e) {
                }
            }            
            
            // Runs on every exit path, so the scanner resumes and the screen is restored even
            // after errors.
            running = false;
            BluetoothScanner.stopped = false;
            targetDevice = null;
            content = null;
            fileName = null;
            closeSendingNotice();
            if (result) {
                String msg = StringTable.getString(456);
                DateFormatter.showPlainMessage(msg, 15);
                GameScreen.clearPending(false);
            }            
            GameScreen.requestRepaint();
            attempts--;
        }
    }

    /**
     * Aborts a transfer from another thread; run's own finally block may close the same objects
     * afterwards, and close errors are ignored.
     */
    public final void release() {
        if (operation != null) {
            try {
                operation.abort();
            } catch (Exception e) {
            }
        }
        if (session != null) {
            try {
                session.disconnect(null);
            } catch (Exception e) {
            }
        }
        running = false;
        BluetoothScanner.stopped = false;
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
            }
        }
        outputStream = null;
        if (operation != null) {
            try {
                operation.close();
            } catch (Exception e) {
            }
        }
        operation = null;
        if (session != null) {
            try {
                session.disconnect(null);
            } catch (Exception e) {
            }
        }
        session = null;
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
        connection = null;
        closeSendingNotice();
        GameScreen.requestRepaint(); //!
    }

    private static void closeSendingNotice() {
        // Only acts while the sending dialog (code 16) shows; returns to screen 25 if that was
        // saved before the send, otherwise clears the panel.
        if (GameScreen.dialogCode == 16) {
            if (GameScreen.currentScreen == 31 && GameScreen.dialogReturnScreen == 25) {
                GameScreen.instance.restoreScreen();
            } else {
                GameScreen.messageDialog = null;
            }
            GameScreen.dialogCode = 0;
        }
    }
    /////
    ///////////////////////////////////////////////////////////////////////////////
    //wywolania DiscoveryListener

    public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
    }

    public void inquiryCompleted(int param) {
    }

    public void serviceSearchCompleted(int transID, int respCode) {
        serviceSearchDone = true;
    }

    public void servicesDiscovered(int transID, ServiceRecord[] servways) {
        for (int i = 0; i < servways.length; i++) {
            // When several records arrive, the last one's URL wins.
            serviceUrl = servways[i].getConnectionURL(0, false);
        }
    }
    ///////////////////////////////////////////////////////////////////////////////
}
