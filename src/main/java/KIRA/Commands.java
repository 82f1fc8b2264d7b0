/*
 * Builds a frame with two labels for the module address and the IR port, a command field with a
 * Send button, and a read-only reply area. Send passes the typed text to Globals.DoIRData, aimed
 * at the address shown, and every reply that socket passes on is appended to the area. The labels
 * and the stored address change only when setIPAddress or setPort is called; the port a command
 * actually goes to is Globals.sendPort at the moment of sending.
 */
package KIRA;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The "Commands test" window: sends a typed command to the current module's IR port and shows
 * what comes back on it.
 */
public class Commands extends JFrame {
    private MessageBox MyMsg = new MessageBox();
    /**
     * Taken when the frame is built, and sendCommand uses this copy, so a new Globals.currentIP
     * takes effect only after setIPAddress is called.
     */
    private String IPAddress = Globals.currentIP;
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField(30);
    private JTextArea jTextArea1 = new JTextArea(12, 40);

    public Commands() {
        setTitle("Commands test");
        JPanel top = new JPanel(new GridLayout(3, 1, 5, 5));
        top.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        top.add(jLabel1);
        top.add(jLabel2);
        JPanel command = new JPanel(new BorderLayout(5, 5));
        command.add(new JLabel("Command"), BorderLayout.WEST);
        command.add(jTextField1, BorderLayout.CENTER);
        JButton jButton1 = new JButton("Send");
        jButton1.addActionListener(evt -> sendCommand());
        command.add(jButton1, BorderLayout.EAST);
        top.add(command);
        jTextArea1.setEditable(false);
        jTextArea1.setLineWrap(true);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jTextArea1), BorderLayout.CENTER);
        // DoIRData fires its events on the event thread, so the append needs no hand-off; each
        // reply is followed by CR LF.
        Globals.DoIRData.addPropertyChangeListener(evt -> jTextArea1.append(evt.getNewValue() + "\r\n"));
        setIPAddress();
        setPort();
        pack();
    }

    /** shows Globals.currentIP, the address commands are sent to */
    public void setIPAddress() {
        IPAddress = Globals.currentIP;
        jLabel1.setText("Module IP address: " + IPAddress);
    }

    public void setPort() {
        jLabel2.setText("IR port: " + Globals.sendPort);
    }

    private void sendCommand() {
        String localStr = jTextField1.getText();
        // Only this check trims; the text is sent as typed.
        if (localStr.trim().equals("")) {
            MyMsg.setBoxMsg("Please type a command to send");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        Globals.DoIRData.sendCode(localStr, IPAddress);
    }
}
