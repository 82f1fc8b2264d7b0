/*
 * Builds Intel HEX style firmware files in temporary folders, runs the MAC chooser's conversion on
 * them, and plays a TFTP server on loopback port 69 while TFTPUpload sends a file. The hexFile
 * helpers write the data lines and the two closing records. The upload helper attaches a listener
 * that collects the status texts, then starts the transfer to 127.0.0.1. The tests share Globals,
 * so each one sets sourceFile, moduleType or IPList itself before relying on them. The TFTP tests
 * read each datagram's opcode byte and answer with ACKs, or hold them back, to steer the uploader.
 */
package KIRA;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Firmware upload: its Upload button asks before it sends, then runs MACChooser.convertFile and
 * hands javaFile.hex to TFTPUpload; these tests run those steps against a TFTP peer on UDP 69.
 */
public class FirmwareTest {
    /**
     * Every test gets at most 60 seconds, so a peer that waits for a packet that never comes ends
     * in a failure rather than a hang.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /** a hex file of more than 2000 lines whose MAC record is the given one */
    static File hexFile(String macRecord) throws Exception {
        // 2100 lines keeps the file above the 2000-line size that conversion needs, and puts the
        // largest address at 2099 * 16 = 33584, so the 16-bit address field never wraps.
        return hexFile(macRecord, 2100, "firmware.hex");
    }

    static File hexFile(String macRecord, int lines, String name) throws Exception {
        File dir = Files.createTempDirectory("firmware").toFile();
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            // Each line holds 16 fixed data bytes at address i * 16, masked to 16 bits because *
            // binds before &. The last two digits are the low byte of i: i = 2 gives address 0020
            // and ends in 02.
            hex.append(String.format(":10%04X0000112233445566778899AABBCCDDEEFF%02X\r\n", i * 16 & 0xFFFF, i & 0xFF));
        }
        // The MAC record comes after all data lines and just before the end-of-file record, the
        // position conversion reads it from.
        hex.append(macRecord).append("\r\n:00000001FF\r\n");
        File file = new File(dir, name);
        Files.writeString(file.toPath(), hex);
        return file;
    }

    /** starts an upload of the file to 127.0.0.1 and returns the status texts it reports */
    static List<String> upload(File file) {
        TFTPUpload upload = new TFTPUpload();
        List<String> status = new CopyOnWriteArrayList<>();
        // Each new property value is taken as a String. A CopyOnWriteArrayList lets the thread
        // that fires the events add to the list while Gui.waitFor reads it on the event thread.
        upload.addPropertyChangeListener(e -> status.add((String) e.getNewValue()));
        upload.targetAddress = "127.0.0.1";
        upload.hexFile = file;
        upload.start();
        upload.sendingFile = true;
        return status;
    }

    /**
     * The leading space is part of the text the uploader reports, so contains() must match it
     * exactly.
     */
    static final String FAILED = " Could not upload Please check and try again";

    @Test
    public void job18FirmwareUpload() throws Exception {
        MACChooser chooser = new MACChooser();                // the module type chooser (right click)
        List<Object> chosen = new CopyOnWriteArrayList<>();
        chooser.addPropertyChangeListener(e -> chosen.add(e.getNewValue()));
        // The empty text matches the first combo box found, which is the chooser's only type list.
        JComboBox<?> types = Gui.find(chooser, JComboBox.class, "");
        Gui.act(() -> types.setSelectedItem("Kira128-RS232 standAlone"));
        Gui.click(Gui.find(chooser, JButton.class, "Set"));
        // Set fires exactly one property change, whose value is the type number as text.
        assertEquals(List.of("13"), chosen);
        assertEquals(13, Globals.programType);
        Globals.moduleType = 12;                              // the chooser opened for a detected module
        // setCombo selects from Globals.moduleType, so module type 12 shows as the Target entry.
        chooser.setCombo();
        assertEquals("Kira128-RS232 Target", Gui.edt(types::getSelectedItem));

        Globals.sourceFile = hexFile(":06FFF0000050C296D00192");
        assertTrue(chooser.convertFile());
        File converted = chooser.getFile();
        assertEquals(new File(Globals.sourceFile.getParent(), "javaFile.hex"), converted);
        String written = Files.readString(converted.toPath());
        // The expected record and Globals.currentMAC both begin with 0D, which is 13 in hex, the
        // program type set above. The source record has 00 in that place.
        assertTrue(written.contains(":06FFF0000D50C296D00185\r\n"));
        assertEquals("0D:50:C2:96:D0:01", Globals.currentMAC);

        // Binding the loopback address on port 69 makes this socket the TFTP server. The 15-second
        // timeout turns a silent uploader into an exception instead of a hang.
        try (DatagramSocket tftp = new DatagramSocket(69, InetAddress.getLoopbackAddress())) {
            tftp.setSoTimeout(15000);
            List<String> status = upload(converted);

            ByteArrayOutputStream received = new ByteArrayOutputStream();
            DatagramPacket packet = new DatagramPacket(new byte[600], 600);
            tftp.receive(packet);
            // A TFTP write request is opcode 0 2, then the file name and the transfer mode, each
            // ended by a zero byte.
            assertEquals("\0\2Firmware.hex\0netascii\0",         // write request
                    new String(packet.getData(), 0, packet.getLength(), "ISO-8859-1"));
            // An ACK for block 0 accepts the write request. It goes to the request's source
            // address, so the uploader receives it on the socket it sent from.
            tftp.send(new DatagramPacket(new byte[] {0, 4, 0, 0}, 4, packet.getSocketAddress()));
            int length;
            int lost = 2;                                     // the first two ACKs of block 1 are lost
            int block = 1;
            do {
                packet = new DatagramPacket(new byte[600], 600);
                tftp.receive(packet);
                byte[] data = packet.getData();
                // Opcode 3 marks a TFTP DATA packet.
                assertEquals(3, data[1]);
                // The payload length is the datagram length minus the 4-byte opcode and block
                // header.
                length = packet.getLength() - 4;
                // Block 1 is dropped twice and acknowledged only on its third arrival, so the
                // uploader must resend it. continue jumps to the while test, which passes because
                // the dropped block 1 is a full 512 bytes.
                if (block == 1 && lost-- > 0) {
                    continue;
                }
                // The block number is read big-endian from bytes 2 and 3. Bytes 0x01, 0x00 give
                // 256. It must rise by one per accepted block, so a duplicate after the drops
                // would fail here.
                assertEquals(block++, (data[2] & 0xFF) << 8 | data[3] & 0xFF);
                received.write(data, 4, length);
                // The ACK echoes the two block bytes unchanged.
                tftp.send(new DatagramPacket(new byte[] {0, 4, data[2], data[3]}, 4, packet.getSocketAddress()));
            } while (length == 512);
            assertEquals(written, received.toString("ISO-8859-1"));
            // done! comes only after the final ACK, so the test waits for it after the data loop.
            Gui.waitFor(() -> status.contains("done!"));
        }
    }

    @Test
    public void hexWithoutModuleMacOrTooShortIsRefused() throws Exception {
        // This MAC record differs in its bytes from the one job18 accepts, so conversion must
        // return false.
        Globals.sourceFile = hexFile(":06FFF0000050A096D001B4");
        assertFalse(new MACChooser().convertFile());
        // The accepted MAC record with only 100 data lines tests the size rule alone.
        Globals.sourceFile = hexFile(":06FFF0000050C296D00192", 100, "firmware.hex");
        assertFalse(new MACChooser().convertFile());
    }

    @Test
    public void firmwareOfAnotherFamilyIsRefused() throws Exception {
        // Entry 0 is the placeholder text and entry 1 the target, matching the index selected
        // below.
        Globals.IPList.clear();
        Globals.IPList.add("Please select");
        Globals.IPList.add("127.0.0.1");
        FirmwareUpload utilities = new FirmwareUpload();
        JComboBox<?> addresses = Gui.find(utilities, JComboBox.class, "select a target IP");
        Gui.act(() -> addresses.setSelectedIndex(1));
        Globals.moduleType = 0;
        JButton browse = Gui.find(utilities, JButton.class, "browse..");
        // Browse reacts to a mouse click event, not to doClick. The event is dispatched later on
        // the event thread because its handler opens a modal file chooser that would block
        // invokeAndWait.
        javax.swing.SwingUtilities.invokeLater(() -> browse.dispatchEvent(new java.awt.event.MouseEvent(browse,
                java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1)));
        // With moduleType 0 this file name is refused by the family check even though its content
        // converts.
        Gui.choose(hexFile(":06FFF0000050C296D00192", 2100, "Kira128_v3.hex"));
        Gui.clickLater(Gui.find(utilities, JButton.class, "Upload"));
        Gui.answer("Yes");                                    // 127.0.0.1 is the module to update
        assertTrue(Gui.boxText().contains("Filename does not contain Kira,"));
        Gui.answer("OK");
        assertTrue(Gui.boxText().contains("Firmware did not upload"));
        Gui.answer("OK");
    }

    @Test
    public void uploadThatCannotCompleteIsReportedAsFailed() throws Exception {
        File small = File.createTempFile("small", ".hex");
        // This 13-byte file fits in one DATA block shorter than 512, so that block is also the
        // last.
        Files.writeString(small.toPath(), ":00000001FF\r\n");  // one block, the last
        try (DatagramSocket tftp = new DatagramSocket(69, InetAddress.getLoopbackAddress())) {
            // The short timeout lets the loop re-check the collected status between
            // retransmissions.
            tftp.setSoTimeout(500);
            List<String> status = upload(small);
            while (!status.contains(FAILED) && !status.contains("done!")) {
                DatagramPacket packet = new DatagramPacket(new byte[600], 600);
                try {
                    tftp.receive(packet);
                } catch (java.net.SocketTimeoutException e) {
                    continue;
                }
                // Only opcode 2 requests get an ACK. The DATA block is never acknowledged, so the
                // uploader can only retry until it reports FAILED.
                if (packet.getData()[1] == 2) {               // write requests are answered, data never
                    tftp.send(new DatagramPacket(new byte[] {0, 4, 0, 0}, 4, packet.getSocketAddress()));
                }
            }
            assertFalse(status.contains("done!"));
        }

        // Binding UDP 1157 on all addresses leaves the uploader unable to bind its port, and no
        // server listens on 69, so the second upload must end without done!.
        try (DatagramSocket busy = new DatagramSocket(1157)) { // the upload's own port is taken
            List<String> status = upload(small);
            Gui.waitFor(() -> status.contains(FAILED) || status.contains("done!"));
            assertFalse(status.contains("done!"));
        }
    }
}
