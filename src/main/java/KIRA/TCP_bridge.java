package KIRA;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;

import javax.swing.JFrame;


/**
 *
 * TCP to RS232 bridge is a diagnostic test tool that lets the user check the TCP link to the module,
 * or both the TCP and RS232 links if there is local RS232 hardware available.
 *
 * Note that if the module is a server then communication will always start with the local TCP side
 * if the module is a client then communication will always start with the local RS232 side
 */
public class TCP_bridge extends JFrame {
    // un-used strings

    String old_port;
    private String MyPort;
    private Listen listen = new Listen();
    private InetAddress ownIP = null;
    private String MyIP = "";
    private String MyDir = System.getProperty("user.dir");
    private String FileSep = System.getProperty("file.separator");

    /** KTimer that steps through the send sequence */
    private KTimer timer1;
    /** counts timer ticks in the current send sequence */
    private int timerCounter = 0;
    // Test strings sent over each link
    private final String RS232data = "A quick brown fox jumps over the lazy dog.\r\n\r\n";
    private final String TCPdata = "Pack my box with seven dozen liquor jugs.\r\n\r\n";
    private boolean RS232_start = true;
    private boolean mode_is_stopped = true;
    private int RS232_port = 9761;

    private TCPtoRS232 TCPcomms = null;
    private Comm_RS232 comm_rs232 = null;

    public TCP_bridge() {
      // try to set the system look and feel
      try {
          javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
      }
      catch (javax.swing.UnsupportedLookAndFeelException ex) {}
      catch (ClassNotFoundException ex) {}
      catch (InstantiationException ex) {}
      catch (IllegalAccessException ex) {}
      // If the local address cannot be found, MyIP stays empty and the client mode message shows a
      // blank address.
      try {
        ownIP = InetAddress.getLocalHost();
        MyIP = ownIP.getHostAddress();
      } catch (Exception ex) {
        System.out.println("Exception caught =" + ex.getMessage());
      }
      initComponents();
      this.setIconImage((Toolkit.getDefaultToolkit().getImage("keene.gif")));
      jTextArea5.setText("");
      timer1 = new KTimer();
      // The 1 s delay spaces the three sends one second apart after the link connects.
      timer1.setDelay(1);  //1 s
      timer1.setOnceOnly(false);
      // The timer is stopped until a "connected" status arrives.
      timer1.stop();
      timer1.addTimerListener(new TimerListener() {

        public void onTime(ActionEvent evt) {
          timer1OnTime(evt);
        }
      });
      buttonGroup1.add(jRadioButton1);
      buttonGroup1.add(jRadioButton2);
      jRadioButton2.setSelected(true);
      MyPort = "";
    }

    public void start(){
      this.setVisible(true);
      TCPcomms = new TCPtoRS232();
      comm_rs232 = new Comm_RS232();
      // The link mode follows the radio button, which the constructor sets to server, so a new
      // window starts in server mode.
      TCPcomms.setModeToServer(jRadioButton2.isSelected());
      // Comms stay disabled until Start is pressed.
      TCPcomms.disableComms();
      TCPcomms.addPropertyChangeListener(listen);
      // A failure to open the serial port is only printed; the window stays open and the port
      // search still runs.
      try {
        comm_rs232.startPort();
      } catch (Exception ex) {
      System.out.println(ex.getMessage());
      }

      // isOsUnknown marks an incompatible OS; in that case the RS232 listener is never added, so no
      // RS232 data is shown.
      if (Globals.osTYPE == Globals.isOsUnknown) {  //incompatible OS
        jTextArea5.setText(jTextArea5.getText() + "OS is NOT compatible, RS232 unsuitable or disabled on this machine");
      } else {
        MyPort = "";
        comm_rs232.addPropertyChangeListener(listen);
        int rate = 19200;
        comm_rs232.setBaudRate(rate);
        // An empty result means no serial port was found, and the help text is not shown.
        MyPort = comm_rs232.findPort().trim();
        if (MyPort.equals("")) {
        jTextArea5.setText(jTextArea5.getText() + "OS is Windows, RS232 no port found \r\n");
        jTextArea5.setText(jTextArea5.getText() + "Please ensure your PC has a serial port or USB to serial adaptor \r\n");
      } else {
        addText(
          "RS232 should be OK on computer port: " + MyPort + "\r\n\r\n");
          addText(
            "RS232 Baud rate is 19200 \r\n");
            addText(
            "TCP network Port is: " + Integer.toString(RS232_port) + " \r\n");
            addText(
              "Please set up module to match \r\n\r\n");
              addText(
           "Use a 'jack to 9 pin Dsub' to connect the RS232 jack on the module to this machines RS232 port\r\n\r\n");
              addText(
           "A 9 pin straight through plug to socket extension can be used to make the cable longer \r\n\r\n");
              addText(
           "Connect both this machine and the module to your network switch\r\n\r\n");
                addText(
           "If the module is a server this test will first send data via TCP then via Rs232 the results and data will be shown here\r\n");
               addText(
           "If the module is a client then the Rs232 will send first\r\n\r\n");
                addText(
           "Select either client or server for module setting and click 'start' to test module\r\n\r\n");

      }
      }
    }
     /**
      * Both Done and closing the window come here, so a running test is stopped, the links are
      * disabled and the serial port is released either way.
      */
     public void stop(){
        this.setVisible(false);
        if (!mode_is_stopped) jButton1ActionPerformed(null); // a running test is stopped first
        if (TCPcomms != null) {
          TCPcomms.disableComms();
        }
        TCPcomms = null;
        // comm_rs232 is set in start(), so stop() expects start() to have run first.
        comm_rs232.stopPort();
        comm_rs232 = null;
    }

  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
  private void initComponents() {

    buttonGroup1 = new javax.swing.ButtonGroup();
    jButton2 = new javax.swing.JButton();
    jPanel1 = new javax.swing.JPanel();
    jRadioButton2 = new javax.swing.JRadioButton();
    jRadioButton1 = new javax.swing.JRadioButton();
    jScrollPane5 = new javax.swing.JScrollPane();
    jTextArea5 = new javax.swing.JTextArea();
    jButton6 = new javax.swing.JButton();
    jButton1 = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("TCP/IP to RS232 bridge test");
    setMinimumSize(new java.awt.Dimension(620, 500));
    setResizable(false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosed(java.awt.event.WindowEvent evt) {
        formWindowClosed(evt);
      }
    });
    getContentPane().setLayout(null);

    jButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
    jButton2.setText("Done");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    });
    getContentPane().add(jButton2);
    jButton2.setBounds(420, 430, 70, 25);

    jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Options", 2, 0, new java.awt.Font("SansSerif", 1, 14)));
    jPanel1.setLayout(null);

    jRadioButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
    jRadioButton2.setText("module is a server");
    jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jRadioButton2ActionPerformed(evt);
      }
    });
    jPanel1.add(jRadioButton2);
    jRadioButton2.setBounds(20, 30, 130, 25);

    jRadioButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
    jRadioButton1.setText("module is a client");
    jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jRadioButton1ActionPerformed(evt);
      }
    });
    jPanel1.add(jRadioButton1);
    jRadioButton1.setBounds(20, 60, 130, 25);

    getContentPane().add(jPanel1);
    jPanel1.setBounds(420, 50, 170, 100);

    jScrollPane5.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "info", 2, 0, new java.awt.Font("SansSerif", 1, 12)));

    jTextArea5.setColumns(20);
    jTextArea5.setFont(new java.awt.Font("SansSerif", 0, 12));
    jTextArea5.setLineWrap(true);
    jTextArea5.setRows(5);
    jScrollPane5.setViewportView(jTextArea5);

    getContentPane().add(jScrollPane5);
    jScrollPane5.setBounds(20, 10, 390, 450);

    jButton6.setFont(new java.awt.Font("SansSerif", 0, 12));
    jButton6.setText("clear");
    jButton6.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton6ActionPerformed(evt);
      }
    });
    getContentPane().add(jButton6);
    jButton6.setBounds(420, 400, 70, 25);

    jButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
    jButton1.setText("Start");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });
    getContentPane().add(jButton1);
    jButton1.setBounds(420, 200, 70, 25);

    pack();
  }// </editor-fold>//GEN-END:initComponents

  private void timer1OnTime(ActionEvent evt) {
    // The radio buttons are disabled while running, so the order chosen at Start holds for the
    // whole sequence.
    if (jRadioButton1.isSelected()) {  // client
      sendFromRS232First();
    } else {
      sendFromTCPFirst();
    }
    timerCounter++;
    // The tick count is reset only here, by Start/Stop and by a full run, so each run of three
    // ticks (0, 1, 2) sends once on each link and then stops the timer.
    if (timerCounter >= 3) {
      timerCounter = 0;
      timer1.stop(); // sequence complete
    }
  }

  private void sendFromRS232First() {
    switch (timerCounter) {
      case 0:
       RS232Send();
        addText("\r\n\r\n");
        break;
      case 1:
      TCPSend();
      addText("\r\n\r\n");
       // RS232_start is set after the TCP send so the next RS232 data is shown under a new
       // heading.
       RS232_start = true;
        break;
      case 2:
       addText("\r\n\r\n");
       break;
    }
  }

  private void sendFromTCPFirst() {
    switch (timerCounter) {
      case 0:
        TCPSend();
        addText("\r\n\r\n");
        // Setting the flag here means any RS232 data that arrives after the TCP send gets a fresh
        // heading.
        RS232_start = true;
        break;
      case 1:
       RS232Send();
        addText("\r\n\r\n");
        break;
      case 2:
       addText("\r\n\r\n");
       break;
    }
  }
  private void TCPSend(){
    // Nothing is sent over TCP when there is no address or it fails the check; the sequence still
    // moves on to its next step.
    if (Globals.currentIP.matches("")){
        return;
      }
      if(!Globals.checkIP(Globals.currentIP)){
        return;
      }
      try {
        TCPcomms.sendCode(TCPdata, Globals.currentIP);
      } catch (Exception ex) {
        System.out.println(ex.getMessage());
      }
  }
  private void RS232Send(){
    // isOsUnknown marks an OS with no usable RS232, so this step writes nothing.
    if (Globals.osTYPE == Globals.isOsUnknown) {
    return;
    }
    comm_rs232.sendData(RS232data);
    addText(RS232data + "Sent from RS232 to TCP via module \r\n");
  }

  private void addText(String Message) {
    jTextArea5.setText(jTextArea5.getText() + Message);
  }

  private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
    stop();
  }//GEN-LAST:event_jButton2ActionPerformed

  private void jRadioButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton1ActionPerformed
    if (jRadioButton1.isSelected()) {  // client
      // In client mode the module connects to this machine, so this machine's address is shown for
      // setting up the module.
      TCPcomms.setModeToServer(false);
      addText("Server address for module is: " + MyIP + " \r\n" );
    }
  }//GEN-LAST:event_jRadioButton1ActionPerformed

  private void jRadioButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRadioButton2ActionPerformed
    if (jRadioButton2.isSelected()) { // server
      TCPcomms.setModeToServer(true);
    }
  }//GEN-LAST:event_jRadioButton2ActionPerformed

  private void jButton6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
    jTextArea5.setText("");
  }//GEN-LAST:event_jButton6ActionPerformed

  private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
    if (mode_is_stopped) {  // enable comms
      jTextArea5.setText("");
      mode_is_stopped = false;
      TCPcomms.enableComms();
      addText(  "Waiting util connection is complete\r\n");
      jRadioButton1.setEnabled(false);
      jRadioButton2.setEnabled(false);
      addText("Enabled \r\n");
      addText("Destination IP address is: " + Globals.currentIP + "\r\n");
       if (jRadioButton1.isSelected()) {  // client
        // In client mode the module is told to reset so it reconnects to this machine; the send
        // sequence starts only when the link reports it is connected.
        Globals.DoIRData.sendCode("cmdB", Globals.currentIP);  // reset the unit
        addText("Please wait module is being re-booted.\r\nThis may take up to 30 seconds\r\n");
       }
      jButton1.setText("Stop");
    } else {  // stop comms
      timer1.stop(); // stop fast timer
      mode_is_stopped = true;
      TCPcomms.disableComms();
     addText("Disabled \r\n");
      jRadioButton1.setEnabled(true);
      jRadioButton2.setEnabled(true);
       jButton1.setText("Start");
    }
    // Resetting on both Start and Stop means a run that was stopped partway begins again at the
    // first send.
    timerCounter = 0; // reset counter
  }//GEN-LAST:event_jButton1ActionPerformed

  private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
    stop();
  }//GEN-LAST:event_formWindowClosed


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.ButtonGroup buttonGroup1;
  private javax.swing.JButton jButton1;
  private javax.swing.JButton jButton2;
  private javax.swing.JButton jButton6;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JRadioButton jRadioButton1;
  private javax.swing.JRadioButton jRadioButton2;
  private javax.swing.JScrollPane jScrollPane5;
  private javax.swing.JTextArea jTextArea5;

  // End of variables declaration//GEN-END:variables
  /** Listen handles status and data events from the TCP and RS232 links. */
  class Listen implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      Object src = evt.getSource();
      // Sources are compared with the current link objects, so events from objects replaced by a
      // new start() are ignored.
      if (src.equals(TCPcomms)) {
        String OldSstatus = (String) evt.getOldValue();
        String data = (String) evt.getNewValue();
        // The TCP link marks a status change by putting "status" in the old value and the text in
        // the new value; any other old value means the new value is received data.
        if (OldSstatus.matches("status")) {  // status change from the TCP link
          addText(data + "\r\n");
          // Any status text containing "connected" starts the send sequence, so the first send
          // waits until the link reports a connection.
          if (data.indexOf("connected") != -1) {  //start is OK
            addText("Module is connected\r\n");
            timer1.start();
          }
        }
        else {  // data from TCP received
          addText("TCP recceive:- \r\n" + data + "\r\n");
        }
      }
      else if (src.equals(comm_rs232)) {
         // RS232 data may arrive in several events; the heading is printed only for the first one
         // after a TCP send sets RS232_start back to true.
         if(RS232_start){
           addText("Rs232 receive:- \r\n");
           RS232_start = false;
         }
         addText((String)  evt.getNewValue());
       }
    }
  }


}
