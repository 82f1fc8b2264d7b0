package KIRA;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Posts a file to the module's web server as a multipart/form-data request, on a thread of its
 * own. A progress text, then the module's reply, or a text with FAILED and the reason, go to the
 * listeners as "postIt" property changes on the Swing event thread.
 */
public class ClientHttpRequest {
    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private final String url;
    private String name = "";
    private File file = null;

    public ClientHttpRequest(String url) {
        this.url = url;
    }

    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }

    /** the file part of the request, under the given field name */
    public void setParameter(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public void Go() {
        // Returns at once; results reach callers only through the "postIt" listeners.
        new Thread(this::post).start();
    }

    private void post() {
        // The clock in milliseconds as hex, prefixed with dashes, marks where the file part starts
        // and ends.
        String boundary = "----" + Long.toHexString(System.currentTimeMillis());
        try {
            // Without setParameter the file is null and this throws, so the FAILED text is the
            // only status sent.
            sendStatus("Uploading " + file.getName() + " to " + url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                // Header lines end in CRLF and a blank line precedes the bytes; ISO-8859-1 writes
                // one byte per character, and characters outside it become '?'.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                Files.copy(file.toPath(), out);
                // The CRLF ends the file bytes, and the trailing "--" marks the last part.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            // A refused connection throws here or at getOutputStream and ends in the FAILED text.
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other code is reported with its message.
            if (code != 200) {
                sendStatus("Upload FAILED: the module answered " + code + " " + connection.getResponseMessage());
                return;
            }
            // ISO-8859-1 maps each reply byte to one character.
            sendStatus(new String(connection.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
        } catch (Exception e) {
            sendStatus("Upload FAILED: " + e);
        }
    }

    private void sendStatus(String status) {
        // post runs on its own thread, so every status is queued to the event thread.
        EventQueue.invokeLater(() -> propertySupport.firePropertyChange("postIt", "postIt", status));
    }
}
