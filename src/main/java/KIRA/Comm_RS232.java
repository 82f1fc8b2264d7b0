package KIRA;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.nio.charset.StandardCharsets;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

/**
 * The serial port, on jSerialComm. Text read from the port is passed on as "RS232" property
 * changes, on the Swing event thread.
 */
public class Comm_RS232 {
    /** true once startPort has finished its search, whether a port was found or not */
    public volatile boolean portFound = false;
    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    /**
     * Used only when startPort opens the port; change it before then.
     */
    private int baudRate = 19200;
    private String portName = "";
    private SerialPort serialPort = null;

    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }

    public void setBaudRate(int rate) {
        baudRate = rate;
    }

    public void SetPort(String name) {
        portName = name;
    }

    /**
     * The port set with SetPort, else the system name of the first port listed, "" when there is
     * none.
     */
    public String findPort() {
        // A name set with SetPort wins; setting "" returns to the first port listed.
        if (!portName.equals("")) {
            return portName;
        }
        SerialPort[] ports = SerialPort.getCommPorts();
        if (ports.length == 0) {
            return "";
        }
        // The first in jSerialComm's listing order, which may differ between machines.
        return ports[0].getSystemPortName();
    }

    /**
     * Opens the port found at the baud rate, 8 data bits, no parity, one stop bit, and starts
     * reading it. Errors are printed, not thrown.
     */
    public void startPort() {
        try {
            String name = findPort();
            if (!name.equals("")) {
                SerialPort port = SerialPort.getCommPort(name);
                // Parameters are set before opening so the port opens with them.
                port.setComPortParameters(baudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
                if (port.openPort()) {
                    port.addDataListener(new SerialPortDataListener() {
                        public int getListeningEvents() {
                            return SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
                        }

                        public void serialEvent(SerialPortEvent event) {
                            // bytesAvailable gives -1 on error; the max makes that an empty read,
                            // and nothing is fired.
                            byte[] buf = new byte[Math.max(port.bytesAvailable(), 0)];
                            int count = port.readBytes(buf, buf.length);
                            if (count > 0) {
                                String data = new String(buf, 0, count, StandardCharsets.ISO_8859_1);
                                // Data events arrive on jSerialComm's thread, so the change is
                                // queued to the event thread.
                                EventQueue.invokeLater(() -> propertySupport.firePropertyChange("RS232", "RS232", data));
                            }
                        }
                    });
                    // Kept only once open, so sendData and stopPort do nothing when opening
                    // failed.
                    serialPort = port;
                } else {
                    System.out.println("Serial port " + name + " could not be opened");
                }
            }
        } catch (Exception e) {
            System.out.println("Serial port " + e.getMessage());
        }
        // Set after every outcome, no port and errors included; it marks the end of the search,
        // not success.
        portFound = true;
    }

    public void sendData(String data) {
        if (serialPort != null) {
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            serialPort.writeBytes(bytes, bytes.length);
        }
    }

    public void stopPort() {
        if (serialPort != null) {
            // The listener is removed before closing, so no events follow the close.
            serialPort.removeDataListener();
            serialPort.closePort();
            // Cleared so a second stop or a later send does nothing until startPort runs again.
            serialPort = null;
        }
    }
}
