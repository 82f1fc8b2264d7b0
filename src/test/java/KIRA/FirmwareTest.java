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
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /** a hex file of more than 2000 lines whose MAC record is the given one */
    static File hexFile(String macRecord) throws Exception {
        File dir = Files.createTempDirectory("firmware").toFile();
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 2100; i++) {
            hex.append(String.format(":10%04X0000112233445566778899AABBCCDDEEFF%02X\r\n", i * 16 & 0xFFFF, i & 0xFF));
        }
        hex.append(macRecord).append("\r\n:00000001FF\r\n");
        File file = new File(dir, "firmware.hex");
        Files.writeString(file.toPath(), hex);
        return file;
    }

    @Test
    public void job18FirmwareUpload() throws Exception {
        MACChooser chooser = new MACChooser();                // the module type chooser (right click)
        List<Object> chosen = new CopyOnWriteArrayList<>();
        chooser.addPropertyChangeListener(e -> chosen.add(e.getNewValue()));
        JComboBox<?> types = Gui.find(chooser, JComboBox.class, "");
        Gui.act(() -> types.setSelectedItem("Kira128-RS232 standAlone"));
        Gui.click(Gui.find(chooser, JButton.class, "Set"));
        assertEquals(List.of("13"), chosen);
        assertEquals(13, Globals.programType);

        Globals.sourceFile = hexFile(":06FFF0000050C296D00192");
        assertTrue(chooser.convertFile());
        File converted = chooser.getFile();
        assertEquals(new File(Globals.sourceFile.getParent(), "javaFile.hex"), converted);
        String written = Files.readString(converted.toPath());
        assertTrue(written.contains(":06FFF0000D50C296D00185\r\n"));
        assertEquals("0D:50:C2:96:D0:01", Globals.currentMAC);

        try (DatagramSocket tftp = new DatagramSocket(69, InetAddress.getLoopbackAddress())) {
            tftp.setSoTimeout(15000);
            TFTPUpload upload = new TFTPUpload();
            List<String> status = new CopyOnWriteArrayList<>();
            upload.addPropertyChangeListener(e -> status.add((String) e.getNewValue()));
            upload.targetAddress = "127.0.0.1";
            upload.hexFile = converted;
            upload.start();
            upload.sendingFile = true;

            ByteArrayOutputStream received = new ByteArrayOutputStream();
            DatagramPacket packet = new DatagramPacket(new byte[600], 600);
            tftp.receive(packet);
            assertEquals(2, packet.getData()[1]);            // write request
            tftp.send(new DatagramPacket(new byte[] {0, 4, 0, 0}, 4, packet.getSocketAddress()));
            int length;
            do {
                packet = new DatagramPacket(new byte[600], 600);
                tftp.receive(packet);
                byte[] data = packet.getData();
                assertEquals(3, data[1]);
                length = packet.getLength() - 4;
                received.write(data, 4, length);
                tftp.send(new DatagramPacket(new byte[] {0, 4, data[2], data[3]}, 4, packet.getSocketAddress()));
            } while (length == 512);
            assertEquals(written, received.toString("ISO-8859-1"));
            Gui.waitFor(() -> status.contains("done!"));
        }
    }

    @Test
    public void hexWithoutModuleMacIsRefused() throws Exception {
        Globals.sourceFile = hexFile(":06FFF0000050A096D001B4");
        assertFalse(new MACChooser().convertFile());
    }
}
