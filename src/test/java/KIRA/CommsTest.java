/*
 * JUnit 4 tests, each under a 60-second limit, of KTimer, the shared discovery and IR sockets,
 * ClientHttpRequest and the RoutingAndRepeats dialog. Each drives the real class against something
 * local: a Peer on each module port, an HttpServer on a free port, or the dialog's own fields and
 * buttons. Events arrive on the event thread and are gathered in CopyOnWriteArrayLists, which the
 * test thread polls with Gui.waitFor.
 */
package KIRA;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.sun.net.httpserver.HttpServer;

/**
 * The rules under the module jobs: the timer the main window waits with, the module sockets and
 * the module.host setting, the web-page POST, and the routing and repeats suffix.
 */
public class CommsTest {
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    @Test
    public void onceOnlyTimerTicksOnceOnTheEventThread() throws Exception {
        List<Boolean> ticks = new CopyOnWriteArrayList<>();
        KTimer timer = new KTimer();
        // One second sets both the first delay and the repeat delay to 1000 ms.
        timer.setDelay(1);
        timer.setOnceOnly(true);
        timer.addTimerListener(e -> ticks.add(EventQueue.isDispatchThread()));
        long started = System.currentTimeMillis();
        timer.start();
        Gui.waitFor(() -> ticks.size() == 1);
        // Testing for 900 ms rather than 1000 leaves room for timer jitter.
        assertTrue(System.currentTimeMillis() - started >= 900);
        // 2.5 s spans two more delays, so a repeating timer would have added ticks; the single
        // true also shows the tick ran on the event thread.
        Thread.sleep(2500);
        assertEquals(List.of(true), ticks);
    }

    @Test
    public void moduleSocketsSendToModuleHostAndPassRepliesOn() throws Exception {
        assertEquals("127.0.0.1", System.getProperty("module.host"));
        List<String> events = new CopyOnWriteArrayList<>();
        try (Peer discovery = new Peer(30303); Peer ir = new Peer(65432)) {
            Globals.DoDiscovery.addPropertyChangeListener(e -> events.add(e.getOldValue() + ":" + e.getNewValue()
                    + ":" + Globals.sourceIP + ":" + EventQueue.isDispatchThread()));
            Globals.DoIRData.addPropertyChangeListener(e -> events.add(e.getOldValue() + ":" + e.getNewValue()));
            Globals.sourceIP = "";
            Globals.DoDiscovery.sendCode("disD hello", "255.255.255.255");
            assertEquals("disD hello", discovery.next("disD"));
            discovery.reply("a module");
            Gui.waitFor(() -> events.size() == 1);
            assertEquals("discovery:a module:127.0.0.1:true", events.get(0));

            // sendPort is read at each send, so this send goes to the IR peer's port.
            Globals.sendPort = 65432;
            Globals.DoIRData.sendCode("cmdI", "192.168.1.31");
            assertEquals("cmdI", ir.next("cmdI"));
            ir.reply("");                                     // empty replies are not passed on
            ir.reply("K 2602 0100 0200 0300 2000");
            // The first event is discovery's, so waiting for two means the second must be the code
            // and not the empty reply.
            Gui.waitFor(() -> events.size() == 2);
            assertEquals("IRData:K 2602 0100 0200 0300 2000", events.get(1));
        }
    }

    static List<String> post(String url, File file) throws Exception {
        List<String> texts = new CopyOnWriteArrayList<>();
        ClientHttpRequest request = new ClientHttpRequest(url);
        request.addPropertyChangeListener(e -> texts.add(e.getOldValue() + ":" + e.getNewValue()));
        request.setParameter("Upload", file);
        request.Go();
        // Every post fires exactly two events: the progress text, then the reply or the failure.
        Gui.waitFor(() -> texts.size() == 2);
        return texts;
    }

    @Test
    public void webPagesArePostedAsAFilePart() throws Exception {
        File pages = File.createTempFile("pages", ".bin");
        Files.writeString(pages.toPath(), "page bytes");
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuilder body = new StringBuilder();
        // The handler answers 200 only when the file's bytes reach the body and 500 otherwise, so
        // posting changed bytes later tests the failure path.
        web.createContext("/mpfsupload", exchange -> {
            body.setLength(0);
            body.append(exchange.getRequestHeaders().getFirst("Content-Type")).append('\n');
            body.append(new String(exchange.getRequestBody().readAllBytes()));
            int code = body.indexOf("page bytes") != -1 ? 200 : 500;
            byte[] answer = (code == 200 ? "MPFS update SUCCESSFUL" : "no file").getBytes();
            exchange.sendResponseHeaders(code, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        web.start();
        String url = "http://admin@127.0.0.1:" + web.getAddress().getPort() + "/mpfsupload";
        try {
            List<String> texts = post(url, pages);
            assertTrue(texts.get(0).startsWith("postIt:Uploading " + pages.getName()));
            assertEquals("postIt:MPFS update SUCCESSFUL", texts.get(1));
            assertTrue(body.toString().startsWith("multipart/form-data; boundary="));
            assertTrue(body.toString().contains("Content-Disposition: form-data; name=\"Upload\"; filename=\""
                    + pages.getName() + "\""));

            // With the file changed, the handler no longer finds page bytes and answers 500.
            Files.writeString(pages.toPath(), "other bytes");
            assertTrue(post(url, pages).get(1).startsWith("postIt:Upload FAILED: the module answered 500"));
        } finally {
            web.stop(0);
        }
        int closed;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // post fails to connect.
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        assertTrue(post("http://127.0.0.1:" + closed + "/mpfsupload", pages).get(1).startsWith("postIt:Upload FAILED"));
    }

    @Test
    public void routingAndRepeatsStoresNothingFromABadField() throws Exception {
        // Cleared so that an unchanged empty value shows the bad field stored nothing.
        Globals.routingAndRepeats = "";
        RoutingAndRepeats dialog = new RoutingAndRepeats();
        List<Object> events = new CopyOnWriteArrayList<>();
        dialog.addPropertyChangeListener(e -> events.add(e.getNewValue()));
        // The gap field is found by its preset text.
        JTextField gap = Gui.find(dialog, JTextField.class, "4E20");
        Gui.act(() -> gap.setText("4E2"));
        // Set opens a modal message box, so the test does not wait on the click; it reads the box
        // and answers it first.
        Gui.clickLater(Gui.find(dialog, JButton.class, "Set"));
        assertTrue(Gui.boxText().contains("4 hex digits"));
        Gui.answer("OK");
        assertEquals("", Globals.routingAndRepeats);
        assertTrue(events.isEmpty());

        // Lower case is accepted, and the field is upper-cased when stored.
        Gui.act(() -> gap.setText("9c40"));
        Gui.click(Gui.find(dialog, JButton.class, "Set"));
        assertEquals(" 00 9C40 2", Globals.routingAndRepeats);
        // Exactly one event arrives, with new value update.
        assertEquals(List.of("update"), events);
    }
}
