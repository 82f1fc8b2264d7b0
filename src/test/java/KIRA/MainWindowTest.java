/*
 * Starts the program once, before any test, against two Peer sockets: one on the discovery port
 * 30303 and one on the IR port 65432. Each test reads the program's requests with next and answers
 * with reply or replyLocations. The tests share the window, the code and message areas and
 * Globals, and MethodSorters.NAME_ASCENDING runs them in job-number order. Several rely on that
 * order: the location list read in job06, the shadow codes from job08, and the IR port that job19
 * changes and restores. locationsRead re-reads the locations when a test runs without job06. Modal
 * boxes are opened with clickLater and closed through Gui.answer, input or choose.
 */
package KIRA;

import static KIRA.Gui.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

/**
 * The jobs that start from the main window, run as a user runs them against UDP peers standing
 * where the module's ports would be. The program is started once; the tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainWindowTest {
    /**
     * NEC is a full learned code in the program's K format, used where a long code is needed, as
     * in tidying and naming.
     */
    static final String NEC = "K 2622 2339 1188 0231 0224 022A 0226 0230 0222 0229 0227 0231 0225 022C 066F 0230 0226"
            + " 0229 0224 022E 0680 0226 0670 022A 0679 0230 0675 0228 067C 0226 0229 022D 0677 0229 0681 0231 0222 0226"
            + " 022B 0229 0224 022F 067A 0224 022A 0230 0226 0228 0221 0230 0229 022B 0674 0226 067E 0229 0678 022C 0226"
            + " 0231 0675 022A 067D 0225 0679 0230 0676 0229 2000";
    /**
     * CODE is a short K code that fits many times in one upload or log check.
     */
    static final String CODE = "K 2602 0100 0200 0300 2000";
    static Peer discovery, ir;
    static KIRA_2 main;
    static String startPacket;
    static JTextArea codeWindow, messageArea;

    /**
     * Each test gets 90 seconds, enough for several 15-second waits inside it.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(90);

    @BeforeClass
    public static void startAndDiscover() throws Exception {
        discovery = new Peer(30303);
        ir = new Peer(65432);
        // The working folder is reset first, so the settings and shadow written next are the only
        // ones the program finds.
        Gui.clean();
        // settings and a shadow copy left by an earlier run
        Globals.useAdvancedTidy = true;
        Globals.saveNow();
        Globals.useAdvancedTidy = false;
        Globals.codeShadow.clear();
        Globals.codeShadow.add("#Lamp:K 2614 0100 2000");
        Globals.saveShadow();
        main = Gui.launch();
        // The first packet after launch must be a discovery request. The reply announces a type 5
        // module whose IR port is 65432, the port the ir peer listens on.
        startPacket = discovery.next("dis");
        discovery.reply(Peer.record(5, 65432));
        JComboBox<?> modules = find(main, JComboBox.class, "Choose current module");
        // The module combo is filled on the event thread, so the test waits for it instead of
        // reading it once.
        waitFor(() -> String.valueOf(modules.getSelectedItem()).equals("Kira128 receiver 127.0.0.1"));
        codeWindow = find(main, JTextArea.class, "Code string display area");
        messageArea = find(main, JTextArea.class, "Notification area");
    }

    @AfterClass
    public static void close() {
        discovery.close();
        ir.close();
    }

    static String text(JTextComponent field) throws Exception {
        return edt(field::getText);
    }

    static void setCode(String code) throws Exception {
        act(() -> codeWindow.setText(code));
    }

    static void menu(String item) throws Exception {
        click(find(main, JMenuItem.class, item));
    }

    @Test
    public void job01Start() throws Exception {
        // The whole start packet is compared, so any change to the discovery text breaks this
        // test.
        assertEquals("disD Discovery packet for the Kira system", startPacket);
        JCheckBoxMenuItem advanced = find(main, JCheckBoxMenuItem.class, "advanced mode");
        assertTrue(edt(advanced::isSelected));
        assertEquals("#Lamp:K 2614 0100 2000", Globals.codeShadow.get(0));
        JEditorPane guide = find(main, JEditorPane.class, "");
        // The guide pane starts on the first guide page.
        assertTrue(edt(() -> guide.getPage().toString()).endsWith("guidePage1.htm"));
    }

    @Test
    public void job02DiscoverModules() throws Exception {
        // The utilities window already holds the details from the discovery reply in
        // startAndDiscover, with no new request needed.
        FirmwareUpload utilities = KIRA_2.myOptions;
        JComboBox<?> addresses = find(utilities, JComboBox.class, "select a target IP");
        assertEquals("127.0.0.1", edt(addresses::getSelectedItem));
        assertEquals("5 receiver", find(utilities, JLabel.class, "5 receiver").getText());
        assertEquals("MAC address: 00:50:C2:96:D0:01", find(utilities, JLabel.class, "MAC address").getText());
        assertEquals("65432", text(find(utilities, JTextField.class, "Current IR port")));
        assertEquals("Current firmware version = V2.1", find(utilities, JLabel.class, "firmware version").getText());

        // This menu item sends a disC request, and the test answers it like an ordinary discovery.
        menu("Force all modules to current subnet");
        discovery.next("disC");
        discovery.reply(Peer.record(5, 65432));

        JEditorPane activity = find(main, JEditorPane.class, "");
        // Discovery switches the pane to the activity view and sends a fresh disD. The MAC from
        // the reply then shows in the pane.
        click(find(main, JButton.class, "Discovery"));       // from the guide to the activity pane
        discovery.next("disD");
        discovery.reply(Peer.record(5, 65432));
        waitFor(() -> activity.getText().contains("00:50:C2:96:D0:01"));
        click(find(main, JButton.class, "Clear"));
        assertEquals("", text(activity).trim());
        click(find(main, JButton.class, "Refresh"));
        discovery.next("disD");
        discovery.reply(Peer.record(5, 65432));
        JComboBox<?> modules = find(main, JComboBox.class, "Choose current module");
        waitFor(() -> "Kira128 receiver 127.0.0.1".equals(modules.getSelectedItem()));
        // Guide puts the guide back in the pane that job15 reads later.
        click(find(main, JButton.class, "Guide"));
    }

    @Test
    public void job03Learn() throws Exception {
        JButton learn = find(main, JButton.class, "Learn");
        click(learn);
        // A Learn click sends cmdI to the module's IR port.
        assertEquals("cmdI", ir.next("cmd"));
        ir.reply(NEC);
        waitFor(() -> codeWindow.getText().equals(NEC));
        // A second click stops learning, and the button's label goes back to Learn.
        click(learn);
        assertTrue(learn.getText().contains("Learn"));
    }

    /** turns an option on, learns what the module sends, and turns the option off again */
    static void learnWith(String option, String... codes) throws Exception {
        JCheckBoxMenuItem item = find(main, JCheckBoxMenuItem.class, option);
        // The option is clicked once before and once after, so it ends as it started.
        click(item);
        JButton learn = find(main, JButton.class, "Learn");
        click(learn);
        ir.next("cmdI");
        for (String code : codes) {
            ir.reply(code);
        }
        // The pause lets the replies reach the program before the second Learn click stops
        // learning.
        Thread.sleep(500);
        click(learn);
        click(item);
    }

    @Test
    public void job03LearnFirstCodeOnly() throws Exception {
        // Two different codes are sent, and only the first may reach the code window.
        learnWith("first code received only", CODE, "K 2602 0300 0400 0500 2000");
        assertEquals(CODE, text(codeWindow));
    }

    @Test
    public void job03LearnWithAveraging() throws Exception {
        setCode("");
        // Codes of two lengths alternate, so no length reaches the 16 that averaging needs, and
        // the window must stay empty.
        String[] mixed = new String[22];                      // 11 of each length, fewer than 16
        for (int i = 0; i < 22; i++) {
            mixed[i] = i % 2 == 0 ? CODE : "K 2602 0100 0200 0300 0400 2000";
        }
        learnWith("averaging", mixed);
        assertEquals("", text(codeWindow));

        String[] codes = new String[22];
        for (int i = 0; i < 22; i++) {
            // With all 22 codes the same length, each field is averaged: 0100 and 0102 give 0101,
            // 0200 and 0204 give 0202, and 0300 stays 0300.
            codes[i] = i % 2 == 0 ? CODE : "K 2602 0102 0204 0300 2000";
        }
        learnWith("averaging", codes);
        assertEquals("K 2602 0101 0202 0300 2000", text(codeWindow));
    }

    @Test
    public void job03LearnWithLogging() throws Exception {
        File log = new File("learned.log").getAbsoluteFile();
        Files.deleteIfExists(log.toPath());
        JCheckBoxMenuItem logging = find(main, JCheckBoxMenuItem.class, "Log all received");
        click(logging);
        JButton learn = find(main, JButton.class, "Learn");
        // With logging on, Learn first opens a file chooser for the log, so the click must not
        // wait.
        clickLater(learn);
        choose(log);
        ir.next("cmdI");
        ir.reply(CODE);
        waitFor(() -> codeWindow.getText().equals(CODE));
        click(learn);
        click(logging);
        assertTrue(Files.readString(log.toPath()).contains(CODE));
    }

    @Test
    public void job04TestCode() throws Exception {
        setCode(CODE);
        // The Test button's label begins with <html>Test, and Test sends the code window's text
        // unchanged.
        click(find(main, JButton.class, "<html>Test"));
        assertEquals(CODE, ir.next("K"));
        menu("use current module to test code");
        assertEquals(CODE, ir.next("K"));
    }

    @Test
    public void job05NameCode() throws Exception {
        setCode(NEC);
        JButton name = find(main, JButton.class, "Name");
        clickLater(name);
        // The name becomes a #Power: prefix on the code and also shows in the code name box.
        input("Power");
        waitFor(() -> codeWindow.getText().equals("#Power:" + NEC));
        assertEquals("Power", text(find(main, JTextField.class, "Code name box")));

        clickLater(name);
        input("A name far too long");
        assertTrue(boxText().contains("too long"));
        answer("OK");
        // A refused name leaves the code with no prefix at all.
        assertEquals(NEC, text(codeWindow));                 // the old name is off, no new one on
    }

    @Test
    public void job06ReadLocations() throws Exception {
        click(find(main, JButton.class, "Refresh locations"));
        // Refresh locations sends disN. The reply names only location 1, but the list is still
        // filled to 170 entries.
        discovery.next("disN");
        discovery.replyLocations("Power");
        JComboBox<?> locations = find(main, JComboBox.class, "Choose location");
        waitFor(() -> locations.getItemCount() == 170);
        assertEquals("1 Power", edt(() -> locations.getItemAt(0)));
        // Pick location moves the selection to the second entry, index 1.
        click(find(main, JButton.class, "Pick location"));
        assertEquals("2 Location-empty", edt(locations::getSelectedItem));
    }

    @Test
    public void job07RoutingAndRepeats() throws Exception {
        // The code carries three trailing fields after the K code, which the routing dialog reads
        // and rewrites.
        setCode(CODE + " 00 1000 1");
        click(find(main, JButton.class, "Routing"));
        JFrame dialog = (JFrame) frame(RoutingAndRepeats.class);
        assertTrue(dialog.isShowing());
        JTextField routing = find(dialog, JTextField.class, "00");
        act(() -> routing.setText("01"));
        click(find(dialog, JButton.class, "Set"));
        // Set rewrites all three trailing fields, not just the routing value typed, and then
        // closes the dialog.
        assertEquals(CODE + " 01 4E20 2", text(codeWindow));
        assertFalse(dialog.isShowing());
    }

    /** the location chooser, read from the module first when job06 has not run */
    static JComboBox<?> locationsRead() throws Exception {
        JComboBox<?> locations = find(main, JComboBox.class, "Choose location");
        // Fewer than 170 entries means the locations were never read, so job06 runs here first.
        if (edt(locations::getItemCount) < 170) {
            new MainWindowTest().job06ReadLocations();
        }
        return locations;
    }

    @Test
    public void job08Upload() throws Exception {
        JComboBox<?> locations = locationsRead();
        act(() -> locations.setSelectedIndex(1));
        setCode("#Tv:" + CODE);
        click(find(main, JButton.class, "Upload"));
        // Upload sends cmdR, the location number in two digits, then the named code. Index 1 is
        // location 2, so the request reads cmdR02.
        assertEquals("cmdR02#Tv:" + CODE, ir.next("cmdR"));
        assertEquals("#Tv:" + CODE, Globals.codeShadow.get(1));
        // The upload also stores the code in the shadow list at the same index and writes the
        // shadow file.
        assertTrue(Files.readString(Path.of(Globals.fullShadowPath)).contains("#Tv:" + CODE));
        // After an upload the program asks for the names again with disN. The reply decides what
        // the location list shows.
        discovery.next("disN");
        discovery.replyLocations("Power", "Tv");
        waitFor(() -> "2 Tv".equals(locations.getItemAt(1)));

        // A module of type 5 refuses an R string before anything is sent.
        setCode("R 0102");                                  // an RS232 string, for a module without RS232
        clickLater(find(main, JButton.class, "Upload"));
        assertTrue(boxText().contains("RS232 equiped model"));
        answer("OK");

        // The leading space does not stop the upload. The code goes out without a name of its own,
        // under IR code name.
        setCode(" " + CODE);                                 // pasted with a space before it
        clickLater(find(main, JButton.class, "Upload"));
        // Location 2 already has a name, so the program asks before it overwrites.
        answer("Overwrite");                                 // location 2 holds Tv
        assertEquals("cmdR02#IR code name:" + CODE, ir.next("cmdR"));
        discovery.next("disN");
        discovery.replyLocations("Power", "IR code name");
        waitFor(() -> "2 IR code name".equals(locations.getItemAt(1)));
    }

    @Test
    public void job10Tidy() throws Exception {
        setCode(NEC);
        menu("Tidy code in IR window");
        // The window must hold the K prefix followed by Globals.tidyThis's result, which differs
        // from the raw code.
        assertEquals("K " + Globals.tidyThis(NEC), text(codeWindow));
        assertNotEquals(NEC, text(codeWindow));
    }

    @Test
    public void job11BlastLocation() throws Exception {
        JComboBox<?> locations = locationsRead();
        // Index 41 is location 42, sent in three digits as cmdT042.
        act(() -> locations.setSelectedIndex(41));
        menu("Blast IR from current");
        assertEquals("cmdT042", ir.next("cmdT"));
    }

    @Test
    public void job12ListStoredCodes() throws Exception {
        locationsRead();
        menu("List names of all stored codes");
        // Each module block starts with its address, followed by its named locations, lines ending
        // in CRLF.
        assertTrue(text(messageArea).contains("127.0.0.1\r\n1 Power\r\n"));

        try (DatagramSocket second = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"))) {
            // Two datagrams from a second loopback address announce a module and its location 01,
            // and are sent to discovery.sender.
            for (String line : new String[] {"disR\r\n127.0.0.2", "01 Hall"}) {   // a module not yet listed
                second.send(new DatagramPacket(line.getBytes(), line.length(), discovery.sender));
            }
        }
        JMenuItem list = find(main, JMenuItem.class, "List names of all stored codes");
        // waitFor runs its condition on the event thread, so doClick there is safe. It repeats the
        // listing until the new module's block appears.
        waitFor(() -> {
            list.doClick();
            return messageArea.getText().contains("127.0.0.2\r\n1 Hall\r\n");
        });
    }

    @Test
    public void job13IrCodeFiles() throws Exception {
        File folder = Files.createTempDirectory("codes").toFile();
        clickLater(find(main, JMenuItem.class, "Set Load and Save Directory"));
        choose(folder);
        // The chosen folder becomes Globals.DirInUse, where the later save and load actions work.
        assertEquals(folder.getPath(), Globals.DirInUse);

        Globals.IRCodeShortName = "Lounge";
        setCode(CODE);
        clickLater(find(main, JMenuItem.class, "Save IR code with name"));
        // The file name comes from Globals.IRCodeShortName, and the saved text carries the same
        // name as its prefix.
        assertTrue(boxText().contains("Lounge.txt"));
        answer("OK");
        File saved = new File(folder, "Lounge.txt");
        assertEquals("#Lounge:" + CODE, Files.readString(saved.toPath()));

        clickLater(find(main, JMenuItem.class, "Save IR code"));
        answer("OK");
        // Save IR code writes to the same file but stores the bare code without a name.
        assertEquals(CODE, Files.readString(saved.toPath()));

        Files.writeString(saved.toPath(), "#Hall:K 2602 0300 2000");
        clickLater(find(main, JMenuItem.class, "Load IR code"));
        choose(saved);
        waitFor(() -> codeWindow.getText().equals("#Hall:K 2602 0300 2000"));
        // Loading reads the name from the #Hall: prefix into Globals.IRCodeShortName.
        assertEquals("Hall", Globals.IRCodeShortName);
        // Exit saves the settings with Globals.saveNow, then ends the program: job14Options
    }

    @Test
    public void job14Options() throws Exception {
        String[] items = {"Show all activity", "Display first code", "Log all received", "advanced mode",
            "Tidy converted Pronto", "averaging"};
        // flags() lists the six Globals in the same order as the six menu items.
        boolean[] before = flags();
        for (String item : items) {
            click(find(main, JCheckBoxMenuItem.class, item));
        }
        boolean[] chosen = flags();
        Globals.saveNow();                                    // what Exit does
        for (String item : items) {
            click(find(main, JCheckBoxMenuItem.class, item));
        }
        assertArrayEquals(before, flags());
        Globals.loadNow();                                    // what the next start does
        assertArrayEquals(chosen, flags());
        for (int i = 0; i < items.length; i++) {
            // Each option must really change when clicked, and the message names the one that did
            // not.
            assertNotEquals(items[i], before[i], chosen[i]);
        }
        for (String item : items) {                           // the boxes still show the first
            click(find(main, JCheckBoxMenuItem.class, item)); // choice: twice sets them back
            click(find(main, JCheckBoxMenuItem.class, item));
        }
        assertArrayEquals(before, flags());
    }

    static boolean[] flags() {
        return new boolean[] {Globals.showAllActivity, Globals.oneCode, Globals.useCodeLogging,
            Globals.useAdvancedTidy, Globals.useTidyForPronto, Globals.useCodeAverageing};
    }

    /** the pane's text, "" while a page is still being loaded into it */
    static String pageText(JEditorPane pane) {
        try {
            // getText can throw while the pane is still loading a page. The test then sees "" and
            // waitFor tries again.
            return pane.getText();
        } catch (RuntimeException loading) {
            return "";
        }
    }

    @Test
    public void job15Guide() throws Exception {
        JEditorPane guide = find(main, JEditorPane.class, "");
        JButton back = find(main, JButton.class, "<<");
        // Ten back clicks reach the first page wherever an earlier test left the guide.
        for (int i = 0; i < 10; i++) {
            click(back);
        }
        waitFor(() -> pageText(guide).contains("1. Finding modules"));
        click(find(main, JButton.class, ">>"));
        waitFor(() -> pageText(guide).contains("2. Choosing the module"));
        assertTrue(edt(() -> guide.getPage().toString()).contains("/Kira128Guide/"));
        // The reply comes unasked, yet a type 13 module still switches the guide to the RS232
        // family's folder.
        discovery.reply(Peer.record(13, 65432));              // a module of the RS232 family
        waitFor(() -> String.valueOf(guide.getPage()).contains("/Kira128RS232Guide/"));
    }

    @Test
    public void job16Help() throws Exception {
        menu("About");
        waitFor(() -> log().contains("IRAnywhere_help.htm"));
    }

    static String log() {
        try {
            // The file may not exist yet, so a read error counts as "" and keeps waitFor polling.
            return Files.readString(Path.of("xdg-open.log"));
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void job17ModuleWebPages() throws Exception {
        menu("Open module Setup page");
        // Opening the Setup page leaves a record of the module's config address in xdg-open.log.
        waitFor(() -> log().contains("http://127.0.0.1/protect/config.htm"));

        // A local web server on port 80 stands in for the module's upload page and answers with
        // the success text.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        StringBuilder posted = new StringBuilder();
        web.createContext("/mpfsupload", exchange -> {
            posted.append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            byte[] answer = "MPFS update SUCCESSFUL".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        web.start();
        try {
            discovery.reply(Peer.record(13, 65432));
            // A type 13 reply makes the program expect the RS232 family's pages file, named after
            // it below.
            waitFor(() -> Globals.moduleType == 13);
            File pages = new File("Kira128Rs232_pages.bin").getAbsoluteFile();
            Files.writeString(pages.toPath(), "web pages");
            clickLater(find(main, JMenuItem.class, "Upload new Web-Pages"));
            choose(pages);
            assertTrue(boxText().contains("About to upload"));
            answer("Upload now");
            waitFor(() -> messageArea.getText().contains("SUCCESSFUL"));
            assertTrue(posted.toString().contains("web pages"));
        } finally {
            // The server is stopped in finally, so port 80 is free even if an assertion fails.
            web.stop(0);
        }
    }

    @Test
    public void job19AddressesAndPort() throws Exception {
        FirmwareUpload utilities = KIRA_2.myOptions;
        menu("Network and firmware");
        assertTrue(utilities.isShowing());
        JComboBox<?> addresses = find(utilities, JComboBox.class, "select a target IP");
        clickLater(find(utilities, JButton.class, "Add"));
        input("127.0.0.7");
        waitFor(() -> "127.0.0.7".equals(Globals.currentIP));
        // An added address is saved to KeeneIR.ini at once, and Delete removes it again.
        assertTrue(Files.readString(Path.of("KeeneIR.ini")).contains("127.0.0.7"));
        click(find(utilities, JButton.class, "Delete"));
        assertFalse(Files.readString(Path.of("KeeneIR.ini")).contains("127.0.0.7"));
        act(() -> addresses.setSelectedItem("127.0.0.1"));
        assertEquals("127.0.0.1", Globals.currentIP);

        clickLater(find(utilities, JButton.class, "Set port"));
        input("40000");
        // A new port goes out as cmdP plus the number. The program then rediscovers, and the reply
        // sets the shown port and Globals.sendPort.
        assertEquals("cmdP40000", ir.next("cmdP"));
        discovery.next("disD");
        discovery.reply(Peer.record(5, 40000));
        JTextField port = find(utilities, JTextField.class, "Current IR port");
        waitFor(() -> port.getText().equals("40000"));
        assertEquals(40000, Globals.sendPort);
        click(find(utilities, JButton.class, "Refresh port"));
        discovery.next("disD");
        // Port 65432 is restored here, because the tests after this one reach the ir peer on that
        // port.
        discovery.reply(Peer.record(5, 65432));
        waitFor(() -> Globals.sendPort == 65432 && port.getText().equals("65432"));
        click(find(utilities, JButton.class, "Done"));
    }

    @Test
    public void job20ProntoConverter() throws Exception {
        menu("Pronto code converter");
        JFrame converter = (JFrame) frame(convertFromPronto.class);
        JTextArea area = find(converter, JTextArea.class, "Code string display area");
        JButton translate = find(converter, JButton.class, "Translate");
        // A Pronto code becomes a K code in the converter and in the main code window.
        assertEquals("K 2602 2342 1194 0228 2000", translate(area, translate, "0000 006D 0002 0000 0157 00AB 0015 0040"));
        assertEquals("K 2602 2342 1194 0228 2000", text(codeWindow));
        // The way back is not exact: 0157 returns as 0156, and the last value changes too.
        assertEquals("0000 006D 0002 0000 0156 00AB 0015 088A", translate(area, translate, "K 2602 2342 1194 0228 2000"));
        // A comma list that starts with a frequency is also accepted.
        assertEquals("K 2602 0107 020E 0315 2000", translate(area, translate, "38000, 10, 20, 30"));
        // Extra spaces and a line break inside the Pronto code do not change the result.
        assertEquals("K 2602 2342 1194 0228 2000",
                translate(area, translate, "0000  006D   0002 0000\n 0157 00AB 0015 0040"));
        click(find(converter, JButton.class, "Hide"));
    }

    /** what the converter's area holds once the code is typed in and Translate pressed */
    static String translate(JTextArea area, JButton translate, String code) throws Exception {
        // Enabling Translate in the same event-thread step as the text makes sure the click below
        // reaches its handler.
        act(() -> {
            area.setText(code);
            translate.setEnabled(true);
        });
        click(translate);
        return text(area);
    }

    @Test
    public void job21Ctx35Generator() throws Exception {
        clickLater(find(main, JMenuItem.class, "CTX 35 code generator"));
        // The generator shows a box to be answered before its window appears.
        answer("OK");
        JFrame ctx = (JFrame) frame(CTX35Generator.class);
        JTextArea action = all(ctx, JTextArea.class).get(0);
        JTextArea reply = all(ctx, JTextArea.class).get(1);
        JButton add = find(ctx, JButton.class, "Generate and add");
        click(find(ctx, JButton.class, "Generate and replace"));
        // One generated action is 17 characters, so nine give 153 and a tenth would give 170, past
        // the 160 limit.
        String one = "$>28001A01 AONFD#";
        assertEquals(one, text(action));
        click(add);
        assertEquals(one + one, text(action));
        for (int i = 0; i < 7; i++) {
            click(add);
        }
        clickLater(add);                                      // a tenth would pass 160 characters
        assertTrue(boxText().contains("Maximum length exceeded"));
        answer("OK");
        // The refused tenth leaves the nine actions already in the area.
        assertEquals(9 * one.length(), text(action).length());

        JCheckBox extended = find(ctx, JCheckBox.class, "use Extended mode");
        click(extended);
        click(find(ctx, JButton.class, "Generate and replace"));
        String extendedCode = text(action);
        act(() -> action.setText(""));
        click(add);
        // In Extended mode, adding to an empty area gives the same text as replacing.
        assertEquals(extendedCode, text(action));
        click(extended);

        click(find(ctx, JButton.class, "Generate and replace"));
        JTextField presetName = all(ctx, JTextField.class).get(1);
        act(() -> presetName.setText("Lamp on"));
        click(find(ctx, JButton.class, "Store current"));
        assertTrue(Files.readString(Path.of("presets.xml")).contains("Lamp on"));
        JComboBox<?> presets = all(ctx, JComboBox.class).get(0);
        // The stored preset is entry 1 of the preset list, and choosing it loads its action.
        act(() -> presets.setSelectedIndex(1));
        assertEquals(one, text(action));

        click(find(ctx, JButton.class, "Test"));
        // Test sends the action area's text to the module's IR port, and the module's reply shows
        // in the second area.
        assertEquals(one, ir.next("$"));
        ir.reply("$<2800 ACK#");
        waitFor(() -> reply.getText().equals("$<2800 ACK#"));

        act(() -> presets.setSelectedIndex(1));
        click(find(ctx, JButton.class, "Delete"));
        assertFalse(Files.readString(Path.of("presets.xml")).contains("Lamp on"));
        click(find(ctx, JButton.class, "Done"));
    }

    @Test
    public void job22CommandsTest() throws Exception {
        menu("open Commands test");
        JFrame commands = (JFrame) frame(Commands.class);
        assertTrue(commands.isShowing());
        JButton send = find(commands, JButton.class, "Send");
        // Sending with an empty field opens a box instead of sending.
        clickLater(send);                                     // nothing typed
        answer("OK");
        JTextField command = find(commands, JTextField.class, "");
        act(() -> command.setText("cmdV"));
        click(send);
        assertEquals("cmdV", ir.next("cmdV"));
        ir.reply("Version 2.1");
        JTextArea replies = find(commands, JTextArea.class, "");
        waitFor(() -> replies.getText().contains("Version 2.1"));
    }

    @Test
    public void job23TcpBridgeTest() throws Exception {
        // A server socket on port 9761 plays the module as the server the bridge connects to.
        try (ServerSocket module = new ServerSocket(9761, 1, java.net.InetAddress.getLoopbackAddress())) {
            Globals.currentIP = "127.0.0.1";
            menu("bridge test");
            JFrame bridge = (JFrame) frame(TCP_bridge.class);
            JTextArea info = find(bridge, JTextArea.class, "");
            JButton start = find(bridge, JButton.class, "Start");
            click(start);
            Socket link = module.accept();
            link.setSoTimeout(15000);
            byte[] buf = new byte[512];
            int n = link.getInputStream().read(buf);
            // The bridge's first write on a new link starts with this test sentence.
            assertTrue(new String(buf, 0, n).startsWith("Pack my box with seven dozen liquor jugs."));
            link.getOutputStream().write("from the module".getBytes());
            waitFor(() -> info.getText().contains("TCP recceive:- \r\nfrom the module"));
            link.close();                                     // the module drops the link
            module.setSoTimeout(15000);
            // After the module drops the link, the bridge connects again, so a second accept must
            // succeed.
            module.accept().close();                          // and is called again
            // The Start button now acts as Stop, and stopping reports Disabled.
            click(start);                                     // Stop
            assertTrue(text(info).contains("Disabled \r\n"));
        }
        JFrame bridge = (JFrame) frame(TCP_bridge.class);     // the module as a client
        JTextArea info = find(bridge, JTextArea.class, "");
        click(find(bridge, javax.swing.JRadioButton.class, "module is a client"));
        click(find(bridge, JButton.class, "Start"));
        // In client mode, Start sends cmdB to the module's IR port, and the bridge then listens on
        // 9761.
        assertEquals("cmdB", ir.next("cmdB"));
        // Two links in turn check that the bridge accepts a new caller after the first one closes.
        for (String text : new String[] {"first call", "second call"}) {
            try (Socket link = connect()) {
                link.getOutputStream().write(text.getBytes());
                waitFor(() -> info.getText().contains("TCP recceive:- \r\n" + text));
            }
        }
        click(find(bridge, JButton.class, "Stop"));
        click(find(bridge, JButton.class, "Done"));
    }

    /** a link to the bridge's port, once it listens */
    static Socket connect() throws Exception {
        // Up to 101 tries, 100 ms apart, give the bridge about ten seconds to start listening.
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", 9761);
            } catch (java.net.ConnectException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void job24ShadowFile() throws Exception {
        menu("Shadow file editor");
        JFrame editor = (JFrame) frame(shadowEditor.class);
        JTextArea code = find(editor, JTextArea.class, "Code string display area");
        // The location field is the one text field holding only digits, and it starts at 1.
        JTextField location = all(editor, JTextField.class).stream()
                .filter(f -> f.getText().matches("\\d+")).findFirst().get();
        click(find(editor, JButton.class, "Next"));
        click(find(editor, JButton.class, "Next"));
        assertEquals("3", text(location));
        act(() -> code.setText("#Fan:K 2602 0100 2000"));
        click(find(editor, JButton.class, "Update"));
        // Location 3 is index 2 of the shadow list.
        assertEquals("#Fan:K 2602 0100 2000", Globals.codeShadow.get(2));
        click(find(editor, JButton.class, "Previous"));
        assertEquals("2", text(location));
        clickLater(find(editor, JButton.class, "Save"));
        answer("OK");
        assertTrue(Files.readString(Path.of(Globals.fullShadowPath)).contains("#Fan:K 2602 0100 2000"));

        File copy = new File("copy.xml").getAbsoluteFile();
        clickLater(find(editor, JButton.class, "Save As"));
        choose(copy);
        answer("OK");
        assertTrue(Files.readString(copy.toPath()).contains("#Fan:K 2602 0100 2000"));
        // Save As also makes the copy the current shadow file, whose name the main window shows.
        assertEquals("copy.xml", find(main, JLabel.class, "copy.xml").getText());

        click(find(editor, JButton.class, "Next"));
        click(find(editor, JButton.class, "Clear Location"));
        assertEquals("", Globals.codeShadow.get(2));
        clickLater(find(editor, JButton.class, "Load file"));
        choose(copy);
        answer("OK");
        // Loading restores index 2 from the copy and returns the editor to location 1, so one Next
        // shows location 2.
        assertEquals("#Fan:K 2602 0100 2000", Globals.codeShadow.get(2));
        Globals.codeShadow.set(1, "K 2602 0300 2000");      // a code stored without a name
        click(find(editor, JButton.class, "Next"));
        assertEquals("2", text(location));
        assertEquals("K 2602 0300 2000", text(code));
        for (int i = 0; i < 162; i++) {
            click(find(editor, JButton.class, "Next"));
        }
        // From location 2, 162 Next clicks reach location 164.
        assertEquals("164", text(location));                 // a macro location
        click(find(editor, JButton.class, "Done"));

        Globals.codeShadow.set(2, "");
        clickLater(find(main, JMenuItem.class, "Load shadow file"));
        choose(copy);
        // The main window's own load replaces the whole shadow list from the file.
        assertTrue(boxText().contains("New shadow file loaded"));
        answer("OK");
        assertEquals("#Fan:K 2602 0100 2000", Globals.codeShadow.get(2));
    }

    @Test
    public void job24RestoreFromShadowFile() throws Exception {
        // the menu item asks before it overwrites; this is what it starts on Overwrite
        for (int i = 0; i < Globals.codeShadow.size(); i++) {
            Globals.codeShadow.set(i, "");
        }
        Globals.codeShadow.set(0, "#One:" + CODE);
        // Only named codes are uploaded, so index 9 is skipped and exactly two cmdR requests
        // follow.
        Globals.codeShadow.set(9, "R 0102");                  // not named, so not uploaded
        Globals.codeShadow.set(169, "#Last:" + CODE);
        java.util.List<Object> progress = new java.util.concurrent.CopyOnWriteArrayList<>();
        codeUpdate restore = new codeUpdate();
        restore.addPropertyChangeListener(e -> progress.add(e.getNewValue()));
        restore.updateNow(true);
        assertEquals("cmdR01#One:" + CODE, ir.next("cmdR"));
        // Index 169 is location 170, which is sent as AA.
        assertEquals("cmdRAA#Last:" + CODE, ir.next("cmdR"));
        // The restore reports progress through property changes and ends with End. The wait allows
        // 30 seconds for it.
        waitFor(() -> progress.contains("End"), 30);
        assertEquals(171, progress.size());
    }
}
