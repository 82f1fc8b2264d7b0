package KIRA;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A UDP peer of the tests on 127.0.0.1, standing where a module's port would be (30303 for
 * discovery, 65432 for IR data). It answers to the address and port a packet came from.
 */
class Peer implements AutoCloseable {
    final DatagramSocket socket;
    SocketAddress sender;

    Peer(int port) throws Exception {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        // A receive that waits 30 seconds without a packet throws, so a test whose packet never
        // comes fails instead of hanging.
        socket.setSoTimeout(30000);
    }

    /** the next packet whose text starts with the prefix; others are passed over */
    String next(String prefix) throws Exception {
        while (true) {
            DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
            socket.receive(packet);
            // ISO-8859-1 maps each byte to one char and back, so reply sends exactly the bytes it
            // is given.
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
            if (text.startsWith(prefix)) {
                // reply answers the sender of the last packet next returned.
                sender = packet.getSocketAddress();
                return text;
            }
        }
    }

    void reply(String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        socket.send(new DatagramPacket(bytes, bytes.length, sender));
    }

    /** a discovery reply of a module at 127.0.0.1 of the given type and IR port, in the order addToIPList reads */
    static String record(int type, int port) {
        return String.join("\r\n", "MODULE", "127.0.0.1", "00:50:C2:96:D0:01", type + " receiver", "" + port,
                "Discovery", "-", "-", "-", "-", "-", "-", "-", "-", "V2.1");
    }

    /** answers a list request: disR, then locations 01 to AA with the names given first */
    void replyLocations(String... names) throws Exception {
        reply("disR\r\n127.0.0.1");
        // 170 prints as AA. From 151 (97) on are macros, so two names give 01 and 02 named and 03
        // to 96 Location-empty.
        for (int location = 1; location <= 170; location++) {
            String name = location <= names.length ? names[location - 1]
                    : location <= 150 ? "Location-empty" : "Macro-empty";
            reply(String.format("%02X %s", location, name));
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
