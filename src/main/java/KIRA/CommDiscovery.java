package KIRA;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Module discovery on UDP port 30303. Packets go out from one socket on a free local port, and a
 * daemon thread receives the modules' replies on it. Each reply sets Globals.sourceIP to its
 * sender and is passed on as a "discovery" property change, on the Swing event thread. When the
 * system property module.host is set, it is the destination of every packet instead of the
 * address given.
 */
public class CommDiscovery {
    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private DatagramSocket UDPSocket;

    public CommDiscovery() {
        try {
            // No port given, so the system picks a free one; modules answer to it.
            UDPSocket = new DatagramSocket();
            // Needed to send to a broadcast address such as 255.255.255.255.
            UDPSocket.setBroadcast(true);
            Thread ears = new Thread(this::listen);
            // Daemon, so the endless receive loop never keeps the program running.
            ears.setDaemon(true);
            ears.start();
        } catch (Exception e) {
            // UDPSocket then stays null, and each later send fails and is printed.
            System.out.println("UDP socket " + e.getMessage());
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }

    /**
     * Send errors are printed, not thrown.
     */
    public void sendCode(String data, String ip) {
        // Read at every send; when module.host is set, the ip argument is ignored.
        String host = System.getProperty("module.host", ip);
        try {
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            // port() is overridden by subclasses, so the same socket code serves another port.
            UDPSocket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), port()));
        } catch (Exception e) {
            System.out.println("send to " + host + " :- " + e.getMessage());
        }
    }

    /** the module's port that packets are sent to */
    protected int port() {
        return 30303;
    }

    /** called on the Swing event thread for each packet received */
    protected void received(String data, InetAddress from) {
        // Set before firing, so listeners read the sender of this very reply.
        Globals.sourceIP = from.getHostAddress();
        fire("discovery", data);
    }

    protected void fire(String tag, String data) {
        propertySupport.firePropertyChange(tag, tag, data);
    }

    private void listen() {
        // Datagrams longer than 2048 bytes are cut to 2048; the buffer is reused, so the String
        // copies the bytes first.
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                UDPSocket.receive(packet);
                String data = new String(buf, 0, packet.getLength(), StandardCharsets.ISO_8859_1);
                InetAddress from = packet.getAddress();
                // received runs on the event thread, so Globals.sourceIP changes there.
                EventQueue.invokeLater(() -> received(data, from));
            } catch (Exception e) {
                System.out.println("UDP receive " + e.getMessage());
            }
        }
    }
}
