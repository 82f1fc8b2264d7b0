// A plain stand-in for the network IR module, which cannot be had here. It is not the device's
// firmware: it answers the program on 127.0.0.1 with the formats the program's own parsers read,
// keeps the named codes in memory, and prints every packet it gets and what it does with it.
// Run it with `java stubs/IRModule.java [--type N] [--ip A] [--serial PATH] [--client]`.
// Lines typed on its standard input are sent to the program as learned data after "cmdI".

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class IRModule {
    static final InetAddress LOCAL = InetAddress.getLoopbackAddress();
    static final String CRLF = "\r\n";
    static final String[] codes = new String[171];          // "#name:code" by location 1 to 170
    static int type = 5;
    static String ip = "127.0.0.1";
    static String serialPath = null;
    static boolean clientMode = false;
    static int irPort = 65432;
    static volatile DatagramSocket irSocket;
    static volatile SocketAddress learnTo = null;             // who sent cmdI
    static volatile OutputStream tcpOut = null;               // the bridge's TCP side
    static OutputStream serialOut = null;

    public static void main(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--type": type = Integer.parseInt(args[++i]); break;
                case "--ip": ip = args[++i]; break;
                case "--serial": serialPath = args[++i]; break;
                case "--client": clientMode = true; break;
                default: System.out.println("unknown option " + args[i]); return;
            }
        }
        irSocket = new DatagramSocket(irPort, LOCAL);
        DatagramSocket discovery = new DatagramSocket(30303, LOCAL);
        DatagramSocket tftp = new DatagramSocket(69, LOCAL);
        HttpServer http = HttpServer.create(new InetSocketAddress(LOCAL, 80), 0);
        http.createContext("/", IRModule::web);
        http.start();
        if (serialPath != null) {
            serialOut = new FileOutputStream(serialPath);
            InputStream serialIn = new FileInputStream(serialPath);
            start(() -> copy(serialIn, "RS232 jack", true));
        }
        if (!clientMode) {
            ServerSocket bridge = new ServerSocket(9761, 1, LOCAL);
            forever(() -> bridge(bridge.accept()));
        }
        forever(() -> discovery(discovery));
        forever(() -> tftp(tftp));
        forever(IRModule::irCommand);
        System.out.println("IR module stand-in, type " + type + " at " + ip + ": discovery 30303, IR port " + irPort
                + ", TFTP 69, HTTP 80, RS232 bridge 9761 " + (clientMode ? "(client)" : "(server)")
                + (serialPath == null ? "" : ", RS232 jack " + serialPath));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (learnTo == null) {
                System.out.println("IR receiver is off: the program sends cmdI to turn it on");
            } else {
                send(irSocket, line, learnTo);
                System.out.println("learned data sent to " + learnTo + ": " + line);
            }
        }
        Thread.sleep(Long.MAX_VALUE);
    }

    interface Job { void run() throws Exception; }

    static void start(Job job) {
        Thread t = new Thread(() -> {
            try { job.run(); } catch (Exception e) { System.out.println("stopped: " + e); }
        });
        t.setDaemon(true);
        t.start();
    }

    /** runs the job again and again; a failing run is printed and the next one goes on */
    static void forever(Job job) {
        start(() -> {
            while (true) {
                try { job.run(); } catch (Exception e) { System.out.println("error: " + e); }
            }
        });
    }

    static DatagramPacket receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
        socket.receive(packet);
        return packet;
    }

    static String text(DatagramPacket packet) {
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.ISO_8859_1);
    }

    static void send(DatagramSocket socket, String data, SocketAddress to) throws Exception {
        byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
        socket.send(new DatagramPacket(bytes, bytes.length, to));
    }

    static String mode() {
        if (type == 3) return "3 matrix";
        if (type == 4) return "4 switch";
        return type + " " + new String[] {"receiver", "target", "standAlone"}[type < 5 ? type : (type - 5) % 3];
    }

    static String name(int location) {
        if (codes[location] != null) return codes[location].substring(1, codes[location].indexOf(':'));
        return location <= 150 ? "Location-empty" : "Macro-empty";
    }

    static void discovery(DatagramSocket socket) throws Exception {
        DatagramPacket packet = receive(socket);
        String data = text(packet);
        SocketAddress from = packet.getSocketAddress();
        System.out.println("discovery from " + from + ": " + data.trim());
        if (data.startsWith("disD") || data.startsWith("disC")) {
            int stored = 0;
            for (String code : codes) if (code != null) stored++;
            String[] record = {"IRMODULE", ip, "00:50:C2:96:D0:01", mode(), Integer.toString(irPort),
                "Discovery reply", "Netmask 255.0.0.0", "Gateway " + ip, "DHCP off", "Web port 80",
                "Bridge port 9761", "Bridge " + (clientMode ? "client" : "server"), "Serial 19200 8N1",
                "Stored codes " + stored, "V2.1"};
            send(socket, String.join(CRLF, record), from);
            System.out.println("  answered with its record, mode " + mode() + ", IR port " + irPort);
        } else if (data.startsWith("disN")) {
            send(socket, "disR" + CRLF + ip, from);
            for (int location = 1; location <= 170; location++) {
                send(socket, String.format("%02X %s", location, name(location)), from);
            }
            System.out.println("  answered with the names of locations 01 to AA");
        }
    }

    static void irCommand() throws Exception {
        DatagramSocket socket = irSocket;
        DatagramPacket packet;
        try {
            packet = receive(socket);
        } catch (Exception e) {
            if (socket != irSocket) return;                    // moved by cmdP
            throw e;
        }
        String data = text(packet);
        SocketAddress from = packet.getSocketAddress();
        System.out.println("IR port " + irPort + " from " + from + ": " + data);
        if (data.startsWith("cmdR")) {
            int location = Integer.parseInt(data.substring(4, 6), 16);
            codes[location] = data.substring(6);
            System.out.println("  stored at location " + location + ": " + codes[location]);
        } else if (data.startsWith("cmdT")) {
            int location = Integer.parseInt(data.substring(4, 7).trim());
            String code = location > 0 && location <= 170 ? codes[location] : null;
            System.out.println(code == null ? "  location " + location + " is empty, nothing sent"
                    : "  IR out from location " + location + ": " + code.substring(code.indexOf(':') + 1));
        } else if (data.startsWith("cmdI")) {
            learnTo = from;
            System.out.println("  IR receiver on: type a learned code (K ... 2000) or $...# and press Enter");
        } else if (data.startsWith("cmdP")) {
            irPort = Integer.parseInt(data.substring(4).trim());
            irSocket = new DatagramSocket(irPort, LOCAL);
            socket.close();
            System.out.println("  IR port moved to " + irPort);
        } else if (data.startsWith("cmdB")) {
            System.out.println("  rebooting");
            if (clientMode) {
                start(() -> {
                    Thread.sleep(2000);                         // the time a reboot takes
                    Socket link = new Socket(((InetSocketAddress) from).getAddress(), 9761);
                    System.out.println("client mode: connected to " + link.getRemoteSocketAddress());
                    bridge(link);
                });
            }
        } else {
            System.out.println("  IR out: " + data);
        }
    }

    static void tftp(DatagramSocket socket) throws Exception {
        Path file = Path.of("tftp-received.hex");
        int lastBlock = -1;
        long bytes = 0;
        while (true) {
            DatagramPacket packet = receive(socket);
            byte[] data = packet.getData();
            int opcode = data[1];
            byte[] ack = {0, 4, 0, 0};
            if (opcode == 2) {
                Files.write(file, new byte[0]);
                lastBlock = 0;
                bytes = 0;
                System.out.println("TFTP write request from " + packet.getSocketAddress() + ", writing " + file);
            } else if (opcode == 3) {
                ack[2] = data[2];
                ack[3] = data[3];
                int block = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
                int length = packet.getLength() - 4;
                if (block != lastBlock) {
                    Files.write(file, java.util.Arrays.copyOfRange(data, 4, 4 + length), StandardOpenOption.APPEND);
                    bytes += length;
                    lastBlock = block;
                }
                System.out.println("TFTP block " + block + ", " + length + " bytes, acknowledged");
                if (length < 512) {
                    System.out.println("TFTP transfer complete: " + bytes + " bytes in " + file);
                }
            } else {
                System.out.println("TFTP opcode " + opcode + " ignored");
                continue;
            }
            socket.send(new DatagramPacket(ack, 4, packet.getSocketAddress()));
        }
    }

    static void web(HttpExchange exchange) throws java.io.IOException {
        String page = exchange.getRequestURI().getPath();
        System.out.println("HTTP " + exchange.getRequestMethod() + " " + page);
        String answer;
        if (exchange.getRequestMethod().equals("POST") && page.equals("/mpfsupload")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            int part = body.indexOf("filename=");
            int start = part == -1 ? -1 : body.indexOf("\r\n\r\n", part);
            int end = b == -1 || start == -1 ? -1 : body.indexOf("\r\n--" + type.substring(b + 9), start);
            if (end == -1) {
                answer = "MPFS update FAILED: no file";
            } else {
                byte[] file = body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
                Files.write(Path.of("mpfs-received.bin"), file);
                answer = "MPFS update SUCCESSFUL: " + file.length + " bytes";
            }
        } else {
            answer = "<html><body><h1>IR module stand-in</h1><p>Type " + mode() + " at " + ip
                    + ". Page asked for: " + page + "</p></body></html>";
        }
        System.out.println("  answered: " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<html>") ? "text/html" : "text/plain");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** bytes from the TCP link go out of the RS232 jack (or are printed); the jack's bytes go back */
    static void bridge(Socket link) throws Exception {
        System.out.println("RS232 bridge: TCP link with " + link.getRemoteSocketAddress());
        tcpOut = link.getOutputStream();
        copy(link.getInputStream(), "TCP link", false);
        tcpOut = null;
        link.close();
        System.out.println("RS232 bridge: TCP link closed");
    }

    static void copy(InputStream in, String from, boolean toTcp) throws Exception {
        byte[] buf = new byte[512];
        for (int n; (n = in.read(buf)) > 0; ) {
            String data = new String(buf, 0, n, StandardCharsets.ISO_8859_1);
            OutputStream out = toTcp ? tcpOut : serialOut;
            System.out.println("from " + from + ": " + data.trim() + (out == null ? "" : toTcp ? "  -> TCP link" : "  -> RS232 jack"));
            if (out != null) {
                out.write(buf, 0, n);
                out.flush();
            }
        }
    }
}
