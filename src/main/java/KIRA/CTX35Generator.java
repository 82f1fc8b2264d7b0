/*
 * Builds command strings from list choices, shows them in an editable code area, keeps named
 * presets in presets.xml, and sends the text either through Globals.DoIRData to the current IP
 * address or over a serial port. Each generate button reads the row at the top of six lists and
 * joins a fixed preamble with either an address-and-command block or an extended-mode block. It
 * then appends a two-digit hex checksum and "#". The constructor fills the list models, loads
 * presets and, on a recognised OS, waits for Comm_RS232 to report a port before picking it in the
 * port list. Replies from the serial link and from DoIRData reach the reply area through one
 * shared Listen instance.
 */
package KIRA;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Window whose fields hold the list contents, the values last read from the lists, the preset list
 * and the serial link; the button handlers below share and change these fields.
 */
public class CTX35Generator extends JFrame {
    private String Letter = "";
    private String Number = "";
    private String Command = "";
    private String Type = "";
    private String ExtCommand = "";
    private int Repeat = 1;
    /**
     * Sixteen address letters for jList1; the generators read the letter back from the list model,
     * not from this array.
     */
    private String[] Letters = new String[]{"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P"};
    private String[] Numbers = new String[]{"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16"};
    /**
     * Labels shown in jList3, while SentCommands at the same index holds the text written into the
     * output, so both arrays must keep the same nine entries in the same order; for example, index
     * 3 shows BRIGHT and sends BGT.
     */
    private String[] Commands = new String[]{"ON","OFF","DIM","BRIGHT","ALL LIGHTS ON","ALL LIGHTS OFF","ALL UNITS OFF","PRESET DIM 0","PRESET DIM 1"};
    private String[] SentCommands = new String[]{"ON","OFF","DIM","BGT","ALN","ALF","AUF","PR0","PR1"};
    /**
     * Values for jList4; the generators index this array directly with the list's top visible row.
     */
    private String[] Types = new String[]{"1","2","3","4","5"};
    private String[] ExtCommands = new String[]{"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};
    /**
     * Only the row index of these entries is used, plus one, so row 0 means one repeat and row 15
     * means sixteen.
     */
    private String[] Repeats = new String[]{"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16"};
    private String ExtData = "";
    /**
     * Port names for jList7; the detected port name is compared against these to pre-select one.
     */
    private String[] COMMS = new String[]{"COM1","COM2","COM3","COM4","COM5","COM6","COM7","COM8","COM9","COM10","COM11","COM12","COM13","COM14","COM15","COM16"};
    private DefaultListModel mLetters = new DefaultListModel();
    private DefaultListModel mNumbers = new DefaultListModel();
    private DefaultListModel mCommands = new DefaultListModel();
    private DefaultListModel mTypes = new DefaultListModel();
    private DefaultListModel mExtCommands = new DefaultListModel();
    private DefaultListModel mRepeats = new DefaultListModel();
    private DefaultListModel mCOMMS = new DefaultListModel();
    /**
     * Clipboard helper used only by the copy and paste popup items on the code area.
     */
    private TextTransfer textTransfer = new TextTransfer();
    /**
     * Prefix of every generated string, and part of the text that the checksum is summed over.
     */
    private String Preamble = "$>28001";
    private    MessageBox MyMsg = new MessageBox();
    private    JPopupMenu jPop;
    /**
     * Each element is a String[2] of {code text, preset name}, and element i appears at combo
     * index i+1 because index 0 holds the "presets" header.
     */
    private  ArrayList presets = new ArrayList();
    private    LoadData loadData;
    private    SaveData saveData = new SaveData();
    private    Listen listen = new Listen();
    /**
     * Stays as this text on an unknown OS; otherwise it is set to "" and then to whatever findPort
     * returns.
     */
    private    String MyPort = "Serial not supported";
    /**
     * True only on Windows; it gates opening the serial port from the RS232 radio and showing
     * serial replies in Listen.
     */
    private boolean osOK = false;
  /**
   * Created in the constructor and set to null by the Done button.
   */
  private Comm_RS232 comm_rs232 = null;


    /**
     * Builds the window and fills every list before the port search, so the search can pre-select
     * a port in jList7; on a recognised OS the constructor does not return until Comm_RS232
     * reports that a port was found.
     */
    public CTX35Generator() {
          // Set the look and feel to the local platform
          try {
            // Any failure to set the platform look and feel is ignored, and the default Swing look
            // stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
          }
          catch (UnsupportedLookAndFeelException e) {
          }
          catch (ClassNotFoundException e) {
          }
          catch (InstantiationException e) {
          }
          catch (IllegalAccessException e) {
          }

        // Must run first because it creates every component used below; the placeholder list
        // models it installs are replaced by the loops that follow.
        initComponents();
       setIconImage(Toolkit.getDefaultToolkit().getImage( "Smallkeene.gif" ));
 // build controls content
      for (int i = 0; i < Letters.length; i++) mLetters.add(i,Letters[i]);
      jList1.setModel(mLetters);
      for (int i = 0; i < Numbers.length; i++) mNumbers.add(i,Numbers[i]);
      jList2.setModel(mNumbers);
      for (int i = 0; i < Commands.length; i++) mCommands.add(i,Commands[i]);
      jList3.setModel(mCommands);
      for (int i = 0; i < Types.length; i++) mTypes.add(i,Types[i]);
      jList4.setModel(mTypes);
      for (int i = 0; i < ExtCommands.length; i++) mExtCommands.add(i,ExtCommands[i]);
      jList5.setModel(mExtCommands);
      for (int i = 0; i < COMMS.length; i++) mCOMMS.add(i,COMMS[i]);
      jList7.setModel(mCOMMS);
      for (int i = 0; i < Repeats.length; i++) mRepeats.add(i,Repeats[i]);
      jList6.setModel(mRepeats);
// comms
   comm_rs232 = new Comm_RS232();
// defaults
      jTextField1.setText("00011101");
      jTextField2.setText("");
      // Both standard-mode options start on, so a default standard string holds the address block
      // and a space before the action block.
      jCheckBox2.setSelected(true);
      jCheckBox3.setSelected(true);
// group radio buttons
      buttonGroup1.add(jRadioButton1);
      buttonGroup1.add(jRadioButton2);
      // The first radio button (network send) is the default route for the Test button.
      jRadioButton1.setSelected(true);
// setup pop up menu
        JMenuItem menuCopy = new JMenuItem("copy");
        JMenuItem menuPaste = new JMenuItem("paste");
        jPop = new JPopupMenu("Menu");
        jPop.add(menuCopy);
        jPop.add(menuPaste);
// add tool tips
     String s = "<html>Code string display area<br>You can right click for copy or paste here</html>";
     jTextArea1.setToolTipText(s);
// look for stored presets
     jComboBox1.removeAllItems();
     try {
      // presets.xml is read as one object and cast to an ArrayList of String[] entries; any
      // exception, including a missing file or a failed cast, goes to the catch below.
      loadData = new LoadData("presets.xml");
      presets = (ArrayList) loadData.getObject();
      String[] dataString = new String[]{"","presets"};
      // The header entry comes first, so preset i sits at combo index i+1 everywhere else in this
      // class.
      jComboBox1.addItem(dataString[1]);
      for (int i = 0; i < presets.size();i++){
             dataString  = (String[])presets.get(i);
              jComboBox1.addItem(dataString[1]);
      }
    }
    catch(Exception e)    { // if presets not found
        // Starts with an empty list, so later add, delete and save calls still have a list to work
        // on.
        presets = new ArrayList();
        String[] dataString = new String[]{"","presets"};
        jComboBox1.addItem(dataString[1]);
    }
// serial port use is only allowed if windows is being used
    if(Globals.osTYPE == Globals.isWINDOWS) osOK = true;
// find com port automatically
    if(Globals.osTYPE != Globals.isOsUnknown) {
      // The port search runs on any recognised OS, even when osOK is false; only opening the port
      // from the RS232 radio and showing serial replies are limited to Windows.
      MyPort = "";
      // Listen is registered before the port starts, so serial replies sent during startup reach
      // the reply area.
      comm_rs232.addPropertyChangeListener(listen);
      int rate = 19200;
      comm_rs232.setBaudRate( rate );
      comm_rs232.startPort();
// wait here until port is found
      while(!comm_rs232.portFound) {
      }
      // The loop above spins until Comm_RS232 sets portFound; the name findPort returns is
      // trimmed, and an empty result means no port.
      MyPort = comm_rs232.findPort().trim();
      if(MyPort.equals("")) {
        jLabel12.setText("No Com port found");
      }
      else {
        jLabel12.setText("First serial port is " + MyPort);
// select this in list of ports
        String tstStr = "";
        for (int x = 0; x < mCOMMS.getSize(); x++) {
          tstStr = (String) mCOMMS.get(x);
           // matches treats MyPort as a regular expression over the whole entry, so a port named
           // COM1 selects only COM1 and not COM10.
           if(tstStr.matches(MyPort)) {
              jList7.setSelectedIndex(x);
              jList7.ensureIndexIsVisible(jList7.getSelectedIndex());
           }
        }
      }
    }

// set up listeners
     Globals.DoIRData.addPropertyChangeListener(listen);
// add Mouse listener to jTextarea1
    MouseListener popupListener = new PopupListener();
      jTextArea1.addMouseListener(popupListener);
 // add listeners for popup  copy, paste
    menuCopy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      // Copies the whole code area, not just the selected text.
      textTransfer.setClipboardContents(jTextArea1.getText());
    }});
    menuPaste.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      // get paste
       jTextArea1.setText(textTransfer.getClipboardContents());
       if(jTextArea1.getText().length()>3){
       }

    }});
}

    /**
     * Adds the char values of every character, keeps the sum modulo 256 and returns it as two
     * upper-case hex digits. For example, "AB" gives 65+66=131, which is 83, and a total of 261
     * gives 5, padded to 05. Empty input gives 00.
     */
    private String calculateCheckSum(String input) {
      String output = "";
      long sum = 0;
      for (int i = 0; i < input.length(); i++){
        sum = sum + input.charAt(i);
      }
      sum = sum % 256;
      output = Integer.toHexString( (int) sum);
      if (output.length() < 2) output = "0" + output;
      return output.toUpperCase();
    }

    /**
     * Turns an eight-character binary string into two upper-case hex digits; for example, 00011101
     * is 29, giving 1D, and 00000101 is 5, padded to 05. On the wrong length or any non-binary
     * character it shows a message box and returns 00, so the calling generator still builds a
     * string using 00.
     */
    private String getHex(String input) {
      String output = "";
      int num = 0;
      if(input.length() !=8) {
         MyMsg.setBoxMsg("Please ensure that there are 8 bits of extended data");
         MyMsg.setBoxTitle("Number format error");
         MyMsg.setVisible(true);
         return "00";
      }
      try {
       num = Integer.parseInt(input, 2);
      }
      catch( Exception e ) {
         MyMsg.setBoxMsg("Please ensure that the data is in binary 0 and 1 only");
         MyMsg.setBoxTitle("Number format error");
         MyMsg.setVisible(true);
         return "00";
      }
      output = Integer.toHexString(num).trim();
      if (output.length() < 2) output = "0" + output;
      return output.toUpperCase();
    }
/**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents()
  {
    buttonGroup1 = new ButtonGroup();
    jPanel2 = new JPanel();
    jScrollPane4 = new JScrollPane();
    jTextArea1 = new JTextArea();
    jButton1 = new JButton();
    jButton2 = new JButton();
    jButton3 = new JButton();
    jButton6 = new JButton();
    jLabel1 = new JLabel();
    jButton4 = new JButton();
    jPanel3 = new JPanel();
    jScrollPane5 = new JScrollPane();
    jList4 = new JList();
    jScrollPane6 = new JScrollPane();
    jList5 = new JList();
    jTextField1 = new JTextField();
    jCheckBox1 = new JCheckBox();
    jLabel5 = new JLabel();
    jLabel6 = new JLabel();
    jLabel7 = new JLabel();
    jPanel1 = new JPanel();
    jScrollPane1 = new JScrollPane();
    jList1 = new JList();
    jScrollPane2 = new JScrollPane();
    jList2 = new JList();
    jLabel2 = new JLabel();
    jLabel3 = new JLabel();
    jLabel4 = new JLabel();
    jScrollPane7 = new JScrollPane();
    jList6 = new JList();
    jLabel9 = new JLabel();
    jScrollPane3 = new JScrollPane();
    jList3 = new JList();
    jCheckBox2 = new JCheckBox();
    jCheckBox3 = new JCheckBox();
    jPanel4 = new JPanel();
    jComboBox1 = new JComboBox();
    jLabel8 = new JLabel();
    jButton5 = new JButton();
    jTextField2 = new JTextField();
    jButton7 = new JButton();
    jLabel10 = new JLabel();
    jPanel5 = new JPanel();
    jScrollPane8 = new JScrollPane();
    jTextArea2 = new JTextArea();
    jRadioButton1 = new JRadioButton();
    jRadioButton2 = new JRadioButton();
    jLabel11 = new JLabel();
    jScrollPane9 = new JScrollPane();
    jList7 = new JList();
    jLabel12 = new JLabel();

    // Every component is placed by pixel position in AbsoluteLayout; AbsoluteConstraints take x,
    // y, width and height, and -1 keeps the preferred size.
    getContentPane().setLayout(new AbsoluteLayout());

    jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Action", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 0, 12)));
    jPanel2.setLayout(new AbsoluteLayout());

    jTextArea1.setColumns(20);
    jTextArea1.setFont(new Font("SansSerif", 0, 12));
    jTextArea1.setLineWrap(true);
    jTextArea1.setRows(5);
    jScrollPane4.setViewportView(jTextArea1);

    jPanel2.add(jScrollPane4, new AbsoluteConstraints(16, 17, 245, 90));

    jButton1.setFont(new Font("SansSerif", 0, 10));
    jButton1.setText("Generate and replace");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton1ActionPerformed(evt);
      }
    });

    jPanel2.add(jButton1, new AbsoluteConstraints(280, 30, -1, -1));

    jButton2.setFont(new Font("SansSerif", 0, 10));
    jButton2.setText("Generate and add");
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    });

    jPanel2.add(jButton2, new AbsoluteConstraints(280, 60, 137, -1));

    jButton3.setFont(new Font("SansSerif", 0, 10));
    jButton3.setText("Clear");
    jButton3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton3ActionPerformed(evt);
      }
    });

    jPanel2.add(jButton3, new AbsoluteConstraints(280, 90, -1, -1));

    jButton6.setFont(new Font("SansSerif", 0, 10));
    jButton6.setText("Test");
    jButton6.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton6ActionPerformed(evt);
      }
    });

    jPanel2.add(jButton6, new AbsoluteConstraints(340, 90, 80, -1));

    getContentPane().add(jPanel2, new AbsoluteConstraints(10, 240, 440, 120));

    jLabel1.setFont(new Font("Tahoma", 1, 18));
    jLabel1.setText("CTX35 Command generator");
    getContentPane().add(jLabel1, new AbsoluteConstraints(99, 11, -1, -1));

    jButton4.setFont(new Font("SansSerif", 0, 12));
    jButton4.setText("Done");
    jButton4.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton4ActionPerformed(evt);
      }
    });

    getContentPane().add(jButton4, new AbsoluteConstraints(390, 600, -1, -1));

    jPanel3.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Extended mode", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 0, 12)));
    jPanel3.setLayout(new AbsoluteLayout());

    jList4.setFont(new Font("SansSerif", 0, 12));
    // Placeholder model; the constructor replaces it with a DefaultListModel after this method
    // returns, as it does for every list here.
    jList4.setModel(new javax.swing.AbstractListModel() {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
      public int getSize() { return strings.length; }
      public Object getElementAt(int i) { return strings[i]; }
    });
    jScrollPane5.setViewportView(jList4);

    jPanel3.add(jScrollPane5, new AbsoluteConstraints(20, 40, 60, 22));

    jList5.setFont(new Font("SansSerif", 0, 12));
    jList5.setModel(new javax.swing.AbstractListModel() {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
      public int getSize() { return strings.length; }
      public Object getElementAt(int i) { return strings[i]; }
    });
    jScrollPane6.setViewportView(jList5);

    jPanel3.add(jScrollPane6, new AbsoluteConstraints(90, 40, 60, 22));

    jTextField1.setFont(new Font("SansSerif", 0, 12));
    // Placeholder text; the constructor sets this field to 00011101 and the preset name field to
    // empty.
    jTextField1.setText("jTextField1");
    jPanel3.add(jTextField1, new AbsoluteConstraints(170, 40, 80, -1));

    jCheckBox1.setFont(new Font("SansSerif", 0, 10));
    jCheckBox1.setText("use Extended mode");
    jPanel3.add(jCheckBox1, new AbsoluteConstraints(270, 30, -1, 30));

    jLabel5.setFont(new Font("SansSerif", 0, 10));
    jLabel5.setText("Type");
    jPanel3.add(jLabel5, new AbsoluteConstraints(20, 20, -1, -1));

    jLabel6.setFont(new Font("SansSerif", 0, 10));
    jLabel6.setText("Command");
    jPanel3.add(jLabel6, new AbsoluteConstraints(90, 20, -1, -1));

    jLabel7.setFont(new Font("SansSerif", 0, 10));
    jLabel7.setText("data (8 bit binary!)");
    jPanel3.add(jLabel7, new AbsoluteConstraints(170, 20, -1, -1));

    getContentPane().add(jPanel3, new AbsoluteConstraints(10, 160, 440, 80));

    jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Standard mode", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 0, 12)));
    jPanel1.setLayout(new AbsoluteLayout());

    jList1.setFont(new Font("SansSerif", 0, 12));
    jList1.setModel(new javax.swing.AbstractListModel() {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
      public int getSize() { return strings.length; }
      public Object getElementAt(int i) { return strings[i]; }
    });
    jScrollPane1.setViewportView(jList1);

    // Each list's scroll pane is about one row high, so the value the generators use is the row
    // scrolled to the top, not the highlighted row.
    jPanel1.add(jScrollPane1, new AbsoluteConstraints(20, 50, 61, 20));

    jList2.setFont(new Font("SansSerif", 0, 12));
    jList2.setModel(new javax.swing.AbstractListModel() {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
      public int getSize() { return strings.length; }
      public Object getElementAt(int i) { return strings[i]; }
    });
    jScrollPane2.setViewportView(jList2);

    jPanel1.add(jScrollPane2, new AbsoluteConstraints(100, 50, 59, 20));

    jLabel2.setFont(new Font("SansSerif", 0, 10));
    jLabel2.setText("Address Letter");
    jPanel1.add(jLabel2, new AbsoluteConstraints(20, 20, -1, -1));

    jLabel3.setFont(new Font("SansSerif", 0, 10));
    jLabel3.setText("Address Number");
    jPanel1.add(jLabel3, new AbsoluteConstraints(100, 20, -1, -1));

    jLabel4.setFont(new Font("SansSerif", 0, 10));
    jLabel4.setText("Command");
    jPanel1.add(jLabel4, new AbsoluteConstraints(200, 20, -1, -1));

    jList6.setFont(new Font("SansSerif", 0, 12));
    jList6.setModel(new javax.swing.AbstractListModel() {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
      public int getSize() { return strings.length; }
      public Object getElementAt(int i) { return strings[i]; }
    });
    jScrollPane7.setViewportView(jList6);

    jPanel1.add(jScrollPane7, new AbsoluteConstraints(340, 50, 60, 20));

    jLabel9.setFont(new Font("SansSerif", 0, 10));
    jLabel9.setText("Repeats");
    jPanel1.add(jLabel9, new AbsoluteConstraints(340, 20, -1, -1));

    jList3.setFont(new Font("SansSerif", 0, 12));
    jList3.setModel(new javax.swing.AbstractListModel() {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
      public int getSize() { return strings.length; }
      public Object getElementAt(int i) { return strings[i]; }
    });
    jScrollPane3.setViewportView(jList3);

    jPanel1.add(jScrollPane3, new AbsoluteConstraints(190, 50, 130, 20));

    jCheckBox2.setFont(new Font("SansSerif", 0, 10));
    jCheckBox2.setText("Include Address in output");
    jPanel1.add(jCheckBox2, new AbsoluteConstraints(20, 80, 150, -1));

    jCheckBox3.setFont(new Font("SansSerif", 0, 10));
    jCheckBox3.setText("Include space (zero crossing)");
    jPanel1.add(jCheckBox3, new AbsoluteConstraints(240, 80, -1, -1));

    getContentPane().add(jPanel1, new AbsoluteConstraints(10, 51, 440, 110));

    jPanel4.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Store and connections", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 0, 12)));
    jPanel4.setLayout(new AbsoluteLayout());

    jComboBox1.setFont(new Font("SansSerif", 0, 12));
    // These placeholders are removed by removeAllItems in the constructor before the presets are
    // added.
    jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    jComboBox1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jComboBox1ActionPerformed(evt);
      }
    });

    jPanel4.add(jComboBox1, new AbsoluteConstraints(20, 50, 160, -1));

    jLabel8.setFont(new Font("SansSerif", 0, 10));
    jLabel8.setText("presets");
    jPanel4.add(jLabel8, new AbsoluteConstraints(20, 30, -1, -1));

    jButton5.setFont(new Font("SansSerif", 0, 10));
    jButton5.setText("Store current as preset");
    jButton5.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton5ActionPerformed(evt);
      }
    });

    jPanel4.add(jButton5, new AbsoluteConstraints(190, 50, 140, -1));

    jTextField2.setFont(new Font("SansSerif", 0, 12));
    jTextField2.setText("jTextField2");
    jPanel4.add(jTextField2, new AbsoluteConstraints(190, 80, 120, -1));

    jButton7.setFont(new Font("SansSerif", 0, 10));
    jButton7.setText("Delete");
    jButton7.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton7ActionPerformed(evt);
      }
    });

    jPanel4.add(jButton7, new AbsoluteConstraints(340, 50, 80, -1));

    jLabel10.setFont(new Font("SansSerif", 0, 10));
    jLabel10.setText("Preset name :-");
    jPanel4.add(jLabel10, new AbsoluteConstraints(110, 80, -1, 20));

    getContentPane().add(jPanel4, new AbsoluteConstraints(10, 360, 440, 110));

    jPanel5.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Connection", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 0, 12)));
    jPanel5.setLayout(new AbsoluteLayout());

    jTextArea2.setColumns(20);
    jTextArea2.setFont(new Font("SansSerif", 0, 12));
    jTextArea2.setRows(5);
    jScrollPane8.setViewportView(jTextArea2);

    jPanel5.add(jScrollPane8, new AbsoluteConstraints(20, 20, 200, 80));

    jRadioButton1.setFont(new Font("SansSerif", 0, 10));
    jRadioButton1.setText("Use KIRA");
    jPanel5.add(jRadioButton1, new AbsoluteConstraints(350, 20, -1, -1));

    jRadioButton2.setFont(new Font("SansSerif", 0, 10));
    jRadioButton2.setText("Use RS232");
    jRadioButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jRadioButton2ActionPerformed(evt);
      }
    });

    jPanel5.add(jRadioButton2, new AbsoluteConstraints(240, 20, -1, -1));

    jLabel11.setFont(new Font("SansSerif", 0, 10));
    jLabel11.setText("Reply");
    jPanel5.add(jLabel11, new AbsoluteConstraints(20, 100, -1, -1));

    jList7.setFont(new Font("SansSerif", 0, 12));
    jList7.setModel(new javax.swing.AbstractListModel() {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
      public int getSize() { return strings.length; }
      public Object getElementAt(int i) { return strings[i]; }
    });
    jScrollPane9.setViewportView(jList7);

    jPanel5.add(jScrollPane9, new AbsoluteConstraints(250, 80, 80, 20));

    jLabel12.setFont(new Font("SansSerif", 0, 10));
    jLabel12.setText("port");
    jPanel5.add(jLabel12, new AbsoluteConstraints(250, 60, 160, -1));

    getContentPane().add(jPanel5, new AbsoluteConstraints(10, 470, 440, 120));

    pack();
  }

  /**
   * Builds one command string from the current list positions and replaces the code area's text
   * with it.
   */
  private void jButton1ActionPerformed(ActionEvent evt)
  {
    String newString = "";
    String address = "";
    String action = "";
    // Read as raw text here; getHex converts it only when extended mode is on.
    ExtData = jTextField1.getText();
// get data
   Letter = (String) mLetters.getElementAt( jList1.getFirstVisibleIndex());
   Number = (String) mNumbers.getElementAt( jList2.getFirstVisibleIndex());
   // Maps the shown label to its sent form through the index shared by Commands and SentCommands.
   Command = SentCommands[jList3.getFirstVisibleIndex()];
   Type = Types[jList4.getFirstVisibleIndex()];
   ExtCommand = ExtCommands[jList5.getFirstVisibleIndex()];
   // Top row 0 gives one repeat and row 15 gives sixteen.
   Repeat = jList6.getFirstVisibleIndex()+1;
// create repeating part of output string
   for(int i=0 ;i<Repeat;i++) {
       // With Letter A, Number 01, Command ON and Repeat 2, this gives an address block of A01A01
       // and an action block of AONAON.
       address = address + Letter + Number;
       action = action + Letter + Command;
   }
// create a string of text
   if(jCheckBox1.isSelected()) {
     // extended mode need to calculate new command
     ExtData = getHex(ExtData);
     // Extended mode ignores the repeat count and both standard checkboxes; with A, 01, data
     // 00011101, type 1 and command 0, the result is the preamble followed by A[1]011D10.
     newString  = Preamble + Letter + "[1]" + Number + ExtData + Type + ExtCommand;
   }
   else {
     if(jCheckBox2.isSelected()) {
        if(jCheckBox3.isSelected()) {
         // With both options on, the earlier example gives the preamble followed by A01A01 AONAON.
         newString  = Preamble + address + " " + action ;
        }
        else {
         newString  = Preamble + address + action ;
        }
     }
     else {
       if(jCheckBox3.isSelected()) {
         // Without the address block only the repeated letter-and-command pairs follow, still
         // preceded by the space when that option is on.
         newString  = Preamble + " " + action ;
       }
       else newString  = Preamble + action ;
     }
   }
// finally add checksum
   newString = newString + calculateCheckSum(newString) + "#";
   // The checksum covers the preamble and everything after it; the finished string replaces any
   // text already in the area.
   jTextArea1.setText(newString);
  }

  /**
   * Same building steps as jButton1ActionPerformed, but the new string is appended to the text
   * already in the code area instead of replacing it.
   */
  private void jButton2ActionPerformed(ActionEvent evt)
  {
      // Captured before the new string is built, so the length check below uses the text as it
      // stood at the click.
      String current = jTextArea1.getText();
      String newString = "";
      String address = "";
      String action = "";
      ExtData = jTextField1.getText();
// get data
      Letter = (String) mLetters.getElementAt( jList1.getFirstVisibleIndex());
      Number = (String) mNumbers.getElementAt( jList2.getFirstVisibleIndex());
      Command = SentCommands[jList3.getFirstVisibleIndex()];
      Type = Types[jList4.getFirstVisibleIndex()];
      ExtCommand = ExtCommands[jList5.getFirstVisibleIndex()];
      Repeat = jList6.getFirstVisibleIndex()+1;
// create repeating part of output string
      for(int i=0 ;i<Repeat;i++) {
        address = address + Letter + Number;
        action = action + Letter + Command;
      }
// create a string of text
      if(jCheckBox1.isSelected()) {
      // extended mode need to calculate new command
      ExtData = getHex(ExtData);
      // Extended form for "add": preamble, letter, "[1]", number, hex data, then Type and
      // ExtCommand, as for "replace".
      newString  = Preamble + Letter + "[1]" + Number + ExtData + Type + ExtCommand ;
      }
      else {
        if(jCheckBox2.isSelected()) {
          if(jCheckBox3.isSelected()) {
            newString  = Preamble + address + " " + action ;
          }
          else {
             newString  = Preamble + address + action ;
          }
        }
        else {
          if(jCheckBox3.isSelected()) {
             newString  = Preamble + " " + action ;
          }
          else newString  = Preamble + action ;
        }
      }
//  finally add checksum
      newString = newString + calculateCheckSum(newString) + "#";
      // Combined length is capped at 160 characters: 150 existing characters plus a 12-character
      // string is refused and leaves the area unchanged, while a total of exactly 160 is accepted.
      if(newString.length() + current.length() > 160) {
         MyMsg.setBoxMsg("Maximum length exceeded so nothing added");
         MyMsg.setBoxTitle("No more room error");
         MyMsg.setVisible(true);
      }
      else {
        // Appended with no separator, so each added string follows the previous "#" directly.
        newString = current + newString;
        jTextArea1.setText(newString);
      }
  }

  private void jButton3ActionPerformed(ActionEvent evt)
  {
   jTextArea1.setText("");
  }

  private void jButton4ActionPerformed(ActionEvent evt)
  {
   // Hides the window rather than disposing it; with comm_rs232 null, Listen's serial-source test
   // no longer matches any event.
   setVisible(false);
   comm_rs232 = null;
  }

  /**
   * Adds a {code, name} entry only when both the code area and the name field are non-empty, but
   * always saves the whole list to presets.xml and rebuilds the combo.
   */
  private void jButton5ActionPerformed(ActionEvent evt)
  {
  // add this to the saved array
    if(!jTextArea1.getText().equals("") && !jTextField2.getText().equals("")) {
      String[] dataString = new String[]{"",""};
      dataString[0] = jTextArea1.getText();
      dataString[1] = jTextField2.getText();
      presets.add(dataString);
    }
// save array
       saveData.setFileName("presets.xml");
       saveData.setObject(presets);
       saveData.saveNow();
// reload combo
      jComboBox1.removeAllItems();
          String[] dataString = new String[]{"","presets"};
          jComboBox1.addItem(dataString[1]);
          for (int i = 0; i < presets.size();i++){
              dataString  = (String[])presets.get(i);
              jComboBox1.addItem(dataString[1]);
          }
  }

  /**
   * Combo index minus one gives the preset index, so selecting the second item loads
   * presets.get(0); the header at index 0, or no selection at -1, gives a negative value and
   * leaves both fields cleared.
   */
  private void jComboBox1ActionPerformed(ActionEvent evt)
  {
    int num = jComboBox1.getSelectedIndex() - 1;
    jTextArea1.setText("");
    jTextField2.setText("");
    String[] dataString = new String[]{"",""};
    // Also covers an empty preset list, where any index would be out of range.
    if(presets.size() > 0 && num > -1) {
      dataString  = (String[])presets.get(num);
     jTextArea1.setText(dataString[0]);
     jTextField2.setText(dataString[1]);
    }
  }

  /**
   * Runs when the RS232 radio is clicked. On Windows, if the detected port is one of the sixteen
   * listed names, the port is selected in jList7, set on Comm_RS232 and opened. Any exception from
   * opening it is shown in a message box. If the name is not listed, nothing further happens and
   * the radio stays selected.
   */
  private void jRadioButton2ActionPerformed(ActionEvent evt)
  {
    if(osOK == true) {
      if(jRadioButton2.isSelected()) {
        // indexOf compares with equals, so an empty name or "Serial not supported" gives -1.
        int i = mCOMMS.indexOf(MyPort);
        if(i != -1) {
          jList7.setSelectedValue(MyPort,true);
          comm_rs232.SetPort( MyPort );
//  open selected serial port here
          try {
            comm_rs232.startPort();
          } catch( Exception e ) { MyMsg.setBoxMsg("Serial port error " + e.getMessage() );
              MyMsg.setBoxTitle("Comms error");
              MyMsg.setVisible(true);
          }
        }
      }
    }
    else {
       MyMsg.setBoxMsg("Sorry RS232 is only available for windows");
       MyMsg.show();
       // Puts the selection back on the network route, so the Test button does not try the serial
       // link.
       jRadioButton1.setSelected(true);
    }

  }

  /**
   * Sends the code area text by the route chosen with the radio buttons; with neither selected,
   * nothing is sent.
   */
  private void jButton6ActionPerformed(ActionEvent evt)
  {
    if(jRadioButton1.isSelected()) {
      // The network route needs an IP chosen elsewhere, tracked in Globals.IpIsSelected.
      if(!Globals.IpIsSelected) {
          MyMsg.setBoxMsg("Please select an IP address before sending code");
          MyMsg.show();
       }
       else
        if(jTextArea1.getText().length() < 4) {
          MyMsg.setBoxMsg("Data too short - Please Learn or paste code before trying to test");
            MyMsg.show();
        }
        else {
          // Text of four or more characters is passed unchanged to DoIRData with
          // Globals.currentIP; any property change DoIRData fires reaches Listen.
          String localStr = jTextArea1.getText();
          Globals.DoIRData.sendCode(localStr, Globals.currentIP);
        }
     }
   else
    if(jRadioButton2.isSelected()) {
         try {
             if(jTextArea1.getText().length() > 0) {
               // Any exception thrown on the serial path, including from sendData, is caught below
               // and shown with its message.
               comm_rs232.sendData(jTextArea1.getText());
             }
             else {
               MyMsg.setBoxMsg("No data to send ");
               MyMsg.setBoxTitle("data error");
               MyMsg.setVisible(true);
             }
            } catch( Exception e ) { MyMsg.setBoxMsg("Serial port error " + e.getMessage() );
              MyMsg.setBoxTitle("Comms error");
              MyMsg.setVisible(true);
        }
    }
  }

  /**
   * Deletes the preset behind the current combo entry; index 0 (the header) or -1 does nothing.
   * Combo index 2 removes presets element 1, then the combo is rebuilt and the shortened list is
   * saved.
   */
  private void jButton7ActionPerformed(ActionEvent evt)
  {
    int x = jComboBox1.getSelectedIndex();
    if(x > 0) {
    // get rid of current selected
      presets.remove(x - 1);
      jComboBox1.removeAllItems();
          String[] dataString = new String[]{"","presets"};
          jComboBox1.addItem(dataString[1]);
          for (int i = 0; i < presets.size();i++){
              dataString  = (String[])presets.get(i);
              jComboBox1.addItem(dataString[1]);
          }
// save array
       saveData.setFileName("presets.xml");
       saveData.setObject(presets);
       saveData.saveNow();
    }
  }

  /**
   *  Shows replies from the serial port and from DoIRData
   */
  class Listen implements PropertyChangeListener {
  /**
   * Buffer that gathers DoIRData fragments across events until a complete reply is seen; it lives
   * as long as this window's Listen instance.
   */
  String newString = "";
    public void propertyChange(PropertyChangeEvent evt) {
      Object source = evt.getSource();
      // Serial replies replace the reply area's text whole, and only when osOK is set.
      if ((osOK == true) && source == comm_rs232) {
       jTextArea2.setText((String) evt.getNewValue());
      }
 // DoIRData Scan
      if(source==Globals.DoIRData) {
       // Each new value is appended and the whole buffer trimmed; once it contains both $ and #,
       // at any position and in any order, it is shown and emptied.
       newString = newString + evt.getNewValue();
        newString = newString.trim();
        if(newString.indexOf("$")!=-1 && newString.indexOf("#")!=-1){
          jTextArea2.setText(newString);
          newString = "";
        }
        else {
          // If the buffer lacks one of the markers, it is dropped once it passes 200 characters,
          // so text that never completes cannot grow it without limit.
          if(newString.length()>200) newString = "";
        }
      }
     }
  }

  /**
   * Checks both press and release because platforms differ on which of the two is the popup
   * trigger; the menu opens at the click point inside jTextArea1.
   */
  class PopupListener extends MouseAdapter {
      public void mousePressed(MouseEvent e) {
          maybeShowPopup(e);
      }

      public void mouseReleased(MouseEvent e) {
          maybeShowPopup(e);
      }

      private void maybeShowPopup(MouseEvent e) {
          if (e.isPopupTrigger()) {
              int x = e.getX();
              int y = e.getY();
              jPop.show(e.getComponent(), x, y);
          }
      }
  }

  /**
   * Components created in initComponents: jList1 to jList6 feed generation, jList7 lists ports,
   * jTextArea1 holds the code and jTextArea2 shows replies.
   */
  private JButton jButton1;
  private JButton jButton2;
  private JButton jButton3;
  private JButton jButton4;
  private JButton jButton5;
  private JButton jButton6;
  private JButton jButton7;
  private JCheckBox jCheckBox1;
  private JCheckBox jCheckBox2;
  private JCheckBox jCheckBox3;
  private JComboBox jComboBox1;
  private JLabel jLabel1;
  private JLabel jLabel10;
  private JLabel jLabel11;
  private JLabel jLabel12;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JLabel jLabel7;
  private JLabel jLabel8;
  private JLabel jLabel9;
  private JList jList1;
  private JList jList2;
  private JList jList3;
  private JList jList4;
  private JList jList5;
  private JList jList6;
  private JList jList7;
  private JPanel jPanel1;
  private JPanel jPanel2;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JRadioButton jRadioButton1;
  private JRadioButton jRadioButton2;
  private JScrollPane jScrollPane1;
  private JScrollPane jScrollPane2;
  private JScrollPane jScrollPane3;
  private JScrollPane jScrollPane4;
  private JScrollPane jScrollPane5;
  private JScrollPane jScrollPane6;
  private JScrollPane jScrollPane7;
  private JScrollPane jScrollPane8;
  private JScrollPane jScrollPane9;
  private JTextArea jTextArea1;
  private JTextArea jTextArea2;
  private JTextField jTextField1;
  private JTextField jTextField2;
  private ButtonGroup buttonGroup1;
}
