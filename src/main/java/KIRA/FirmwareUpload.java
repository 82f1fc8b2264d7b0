/*
 * Swing window for sending a firmware hex file to a networked module, and for keeping the list of
 * module IP addresses and the IR port. Discovery replies arrive as property-change events through
 * the inner Listen, and addToIPList parses them to fill the static Globals fields (MAC, module
 * type, IP, port) and the labels and combo. The Upload button checks the selected IP, starts the
 * upload thread once, works out programType, lets normalUpload check the file and the subnet and
 * run MACChooser.convertFile, and then hands the chooser's file to the thread. Picking a type by
 * hand in MACChooser sets ignoreErrors, so the next upload skips the confirmation and the
 * file-name checks. IR data events can be timed and kept in memory between startLog and saveLog.
 */
package KIRA;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Window holding the firmware panel, the IP and port panel and a status bar. Most of its working
 * state is kept in static Globals fields, which the handlers and the inner Listen both read and
 * write.
 */
public class FirmwareUpload extends JFrame {

    /**
     * One-shot timer that the constructor builds with setDelay(3) and leaves stopped. When it
     * fires, timer2OnTime marks the module as found and stops the timer.
     */
    private KTimer timer2;

    /**
     * Upload worker. The Upload handler checks its state against Thread.State.NEW and starts it
     * only on the first press. Each later press just sets its targetAddress, hexFile and
     * sendingFile fields from the event thread.
     */
    private TFTPUpload sendFile = new TFTPUpload();

    /**
     * Shared alert box used for most messages. showMessage recreates it if it is null, and the
     * port and Add handlers replace it with a fresh box before showing their error.
     */
    private MessageBox MyMsg = new MessageBox();
    /**
     * Manual type chooser. Listen expects each of its change events to carry the chosen type as a
     * decimal string. normalUpload calls its convertFile, and the Upload handler then reads its
     * getFile.
     */
    private MACChooser mChoose = new MACChooser();

    /**
     * One listener is registered on the upload worker, the chooser and both global channels, and
     * it tells them apart by event source.
     */
    private Listen listen = new Listen();
    //comms definitions
    private byte LF = 0x0A;
    /**
     * CR and LF end each saved log line. CR alone is the field separator that addToIPList uses to
     * split replies.
     */
    private byte CR = 0x0D;

    // this provides for changes outside this class 
    private PropertyChangeSupport propertySupport;
    /**
     * True until the first IR event logged after construction or after startLog. That event
     * restarts the log clock, so its own time is 0.
     */
    private boolean firstPass = true;
    /**
     * Property name for every event this frame fires. The old value is always the literal
     * IPAddress and the new value is Globals.currentIP.
     */
    private String PROP_SAMPLE_PROPERTY = "OptionsData";

    /**
     * In-memory log. Each logged IR event adds two entries, a time line and then the received
     * data, and saveLog writes them out in that order.
     */
    private ArrayList LogLines = new ArrayList();
    //logging variables
    private File LogFile = null;
    /**
     * Start time in milliseconds; each log time is now minus this value.
     */
    private long timerCount = 0;

    /**
     * Text placed into the upload confirmation, just before the word module.
     */
    private String myModule = "";

    /**
     * Holds the file last chosen with browse. On a successful upload it is replaced by
     * mChoose.getFile() before being given to the worker.
     */
    private File tmpFile = null;
    /**
     * Set when a type arrives from MACChooser. While it is true, normalUpload skips the IP
     * confirmation and the file-name check and marks the module as found. It is cleared on each
     * right-click of browse and after an upload that passes normalUpload, so a failed upload
     * leaves it set for the next try.
     */
    private boolean ignoreErrors = false;

    /** Creates new form FirmwareUpload */
    public FirmwareUpload() {
        // Widgets must exist before any line below configures them.
        initComponents();
        Image img = Toolkit.getDefaultToolkit().getImage(
                "Smallkeene.gif");
        setIconImage(img);

        // set up a default module
        jLabel8.setText(Globals.currentMAC);
        // The port field is filled from Globals.sendPort here, but it is cleared again a few lines
        // down. Both port fields therefore start empty until a discovery reply fills them.
        jTextField7.setText(Integer.toString(Globals.sendPort));
        jTextField7.setEnabled(false);
        jTextField2.setEnabled(false);
        jTextField2.setText("");
        jTextField7.setText("");
        jTextField1.setText("");
        // Grouping makes the three mode radios exclusive. They start disabled, and
        // jCheckBox1ActionPerformed enables them only while the change-type box is ticked.
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
        buttonGroup1.add(jRadioButton3);
        jCheckBox1.setEnabled(false);
        jLabel11.setText("");
        jRadioButton1.setEnabled(false); // receiver
        jRadioButton2.setEnabled(false);// stand alone
        jRadioButton3.setEnabled(false); // target
        jLabel3.setText("No module detected");
        // Once-only timer; timer2OnTime stops it again after it fires.
        timer2 = new KTimer();
        timer2.setDelay(3);
        timer2.stop();
        timer2.setOnceOnly(true);
        timer2.addTimerListener(new TimerListener() {

            public void onTime(ActionEvent evt) {
                timer2OnTime(evt);
            }
        });

        // The same Listen is registered on all four sources, so upload status, manual type
        // choices, discovery replies and IR data all reach one propertyChange method.
        sendFile.addPropertyChangeListener(listen);
        propertySupport = new java.beans.PropertyChangeSupport(this);
        mChoose.setVisible(false);
        mChoose.addPropertyChangeListener(listen);
        Globals.DoDiscovery.addPropertyChangeListener(listen);
        Globals.DoIRData.addPropertyChangeListener(listen);
        // Clears any type override left over from earlier, matching the unticked change-type box.
        Globals.overrideType = false;
        // Replaces the designer's placeholder items with the saved IP list. A null list leaves the
        // combo empty.
        jComboBox1.removeAllItems();
        if (Globals.IPList != null) {
            int L = Globals.IPList.size();
            for (int c = 0; c < L; c++) {
                jComboBox1.addItem(Globals.IPList.get(c));
            }
        }

    }

    /**
     * Outside listeners get the OptionsData event fired when an IP is chosen in the combo or a
     * type is reported by the chooser.
     */
    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }

    public void removePropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.removePropertyChangeListener(pTlistener);
    }

    /**
     * Creates every widget, places it with absolute bounds inside null layouts, and wires each
     * control to its handler. The placeholder texts and combo items set here are overwritten by
     * the constructor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        jPanel1 = new JPanel();
        jButton2 = new JButton();
        jTextField1 = new JTextField();
        jButton1 = new JButton();
        jLabel5 = new JLabel();
        jLabel9 = new JLabel();
        jPanel2 = new JPanel();
        jRadioButton3 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton1 = new JRadioButton();
        jCheckBox1 = new JCheckBox();
        jLabel11 = new JLabel();
        jPanel11 = new JPanel();
        jTextField7 = new JTextField();
        jButton10 = new JButton();
        jComboBox1 = new JComboBox<>();
        jButton9 = new JButton();
        jButton7 = new JButton();
        jLabel1 = new JLabel();
        jTextField2 = new JTextField();
        jLabel4 = new JLabel();
        jLabel7 = new JLabel();
        jButton4 = new JButton();
        jButton3 = new JButton();
        jSplitPane1 = new JSplitPane();
        jLabel2 = new JLabel();
        jSplitPane2 = new JSplitPane();
        jLabel3 = new JLabel();
        jLabel8 = new JLabel();
        jLabel10 = new JLabel();
        jMenuBar1 = new JMenuBar();

        setTitle("Utilities");
        setMinimumSize(new Dimension(550, 450));
        setResizable(false);
        // With a null layout nothing is placed automatically, so each child needs the setBounds
        // call that follows its add.
        getContentPane().setLayout(null);

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Firmware upload", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 14)));
        jPanel1.setLayout(null);

        jButton2.setFont(new Font("SansSerif", 0, 12));
        jButton2.setText("browse..");
        jButton2.setToolTipText("Browse for firmware file");
        // A mouse listener is used here instead of an action listener so the handler can tell a
        // left click from a right click.
        jButton2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jButton2MouseClicked(evt);
            }
        });

        jPanel1.add(jButton2);
        jButton2.setBounds(10, 110, 90, 25);

        jTextField1.setFont(new Font("SansSerif", 0, 10));
        jTextField1.setText("jTextField1");
        jTextField1.setToolTipText("Firmware file name");
        jPanel1.add(jTextField1);
        jTextField1.setBounds(110, 110, 280, 20);

        jButton1.setFont(new Font("SansSerif", 0, 12));
        jButton1.setText("Upload");
        jButton1.setToolTipText("Send firmware file to module");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton1);
        jButton1.setBounds(400, 110, 90, 25);

        jLabel5.setFont(new Font("SansSerif", 1, 12));
        jLabel5.setText("Connected module type");
        jPanel1.add(jLabel5);
        jLabel5.setBounds(20, 20, 150, 20);

        jLabel9.setFont(new Font("SansSerif", 1, 12));
        jLabel9.setText("Firmware (.hex) file");
        jPanel1.add(jLabel9);
        jLabel9.setBounds(20, 90, 130, 16);

        jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "On upload re-configure module default mode  as..", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 0, 12)));
        jPanel2.setLayout(null);

        jRadioButton3.setFont(new Font("SansSerif", 0, 12));
        jRadioButton3.setText("Target");
        jRadioButton3.setActionCommand("Target\n\n");
        jRadioButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });

        jPanel2.add(jRadioButton3);
        jRadioButton3.setBounds(10, 20, 120, 25);

        jRadioButton2.setFont(new Font("SansSerif", 0, 12));
        jRadioButton2.setText("StandAlone");
        jRadioButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        jPanel2.add(jRadioButton2);
        jRadioButton2.setBounds(160, 20, 89, 20);

        jRadioButton1.setFont(new Font("SansSerif", 0, 12));
        jRadioButton1.setText("Receiver");
        jRadioButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });

        jPanel2.add(jRadioButton1);
        jRadioButton1.setBounds(10, 40, 73, 25);

        jCheckBox1.setFont(new Font("SansSerif", 0, 12));
        jCheckBox1.setText("change type");
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        jPanel2.add(jCheckBox1);
        jCheckBox1.setBounds(160, 40, 130, 23);

        jPanel1.add(jPanel2);
        jPanel2.setBounds(180, 20, 310, 70);

        jLabel11.setFont(new Font("SansSerif", 0, 10));
        jLabel11.setText("jLabel11");
        jPanel1.add(jLabel11);
        jLabel11.setBounds(20, 50, 160, 14);

        getContentPane().add(jPanel1);
        jPanel1.setBounds(10, 20, 510, 150);

        jPanel11.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Manually set IP address and set port", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("SansSerif", 1, 14)));
        jPanel11.setLayout(null);

        jTextField7.setFont(new Font("SansSerif", 0, 12));
        jTextField7.setText("jTextField7");
        jTextField7.setToolTipText("Current IR port");
        jPanel11.add(jTextField7);
        jTextField7.setBounds(280, 50, 60, 20);

        jButton10.setFont(new Font("SansSerif", 0, 12));
        jButton10.setText("Set port");
        jButton10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton10ActionPerformed(evt);
            }
        });

        jPanel11.add(jButton10);
        jButton10.setBounds(280, 110, 140, 25);

        jComboBox1.setFont(new Font("SansSerif", 0, 12));
        // Placeholder items only; the constructor removes them and loads Globals.IPList.
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jComboBox1.setToolTipText("<html> Please select a target IP address before <br> uploading a firmware file or testing IR codes</html>");
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        jPanel11.add(jComboBox1);
        jComboBox1.setBounds(30, 80, 160, 22);

        jButton9.setFont(new Font("SansSerif", 0, 12));
        jButton9.setText("Delete");
        jButton9.setToolTipText("Delete selected IP address");
        jButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });

        jPanel11.add(jButton9);
        jButton9.setBounds(110, 50, 80, 25);

        jButton7.setFont(new Font("SansSerif", 0, 12));
        jButton7.setText("Add\n");
        jButton7.setToolTipText("Add new IP address");
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        jPanel11.add(jButton7);
        jButton7.setBounds(30, 50, 80, 25);

        jLabel1.setFont(new Font("SansSerif", 1, 12));
        jLabel1.setText("IP Addresses");
        jPanel11.add(jLabel1);
        jLabel1.setBounds(80, 30, 90, 20);

        jTextField2.setFont(new Font("SansSerif", 0, 12));
        jTextField2.setText("jTextField2");
        jPanel11.add(jTextField2);
        jTextField2.setBounds(360, 50, 60, 22);

        jLabel4.setFont(new Font("SansSerif", 1, 12));
        jLabel4.setText("Module port");
        jPanel11.add(jLabel4);
        jLabel4.setBounds(360, 30, 80, 20);

        jLabel7.setFont(new Font("SansSerif", 1, 12));
        jLabel7.setText("App port");
        jPanel11.add(jLabel7);
        jLabel7.setBounds(280, 30, 60, 20);

        jButton4.setFont(new Font("SansSerif", 0, 12));
        jButton4.setText("Refresh port");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jPanel11.add(jButton4);
        jButton4.setBounds(280, 80, 140, 25);

        getContentPane().add(jPanel11);
        jPanel11.setBounds(10, 180, 510, 150);

        jButton3.setFont(new Font("SansSerif", 0, 12));
        jButton3.setText("Done");
        jButton3.setToolTipText("Hide this page");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton3);
        jButton3.setBounds(420, 350, 100, 25);

        jSplitPane1.setBorder(BorderFactory.createEtchedBorder());
        jSplitPane1.setDividerLocation(120);

        jLabel2.setFont(new Font("SansSerif", 1, 10));
        jLabel2.setText("status ...  ");
        jSplitPane1.setLeftComponent(jLabel2);

        jSplitPane2.setDividerLocation(200);

        jLabel3.setFont(new Font("SansSerif", 0, 10));
        jLabel3.setText("Firmware upload information");
        jSplitPane2.setLeftComponent(jLabel3);

        jLabel8.setFont(new Font("SansSerif", 0, 10));
        jLabel8.setText("Module MAC address");
        jSplitPane2.setRightComponent(jLabel8);

        jSplitPane1.setRightComponent(jSplitPane2);

        getContentPane().add(jSplitPane1);
        jSplitPane1.setBounds(10, 380, 510, 25);

        jLabel10.setFont(new Font("SansSerif", 1, 12));
        jLabel10.setText("Current  firmware version =  ");
        getContentPane().add(jLabel10);
        jLabel10.setBounds(20, 350, 240, 20);

        setJMenuBar(jMenuBar1);

        pack();
    }//GEN-END:initComponents

    /**
     * Left click picks the firmware file. Right click opens MACChooser to set the module type by
     * hand, and the combo is pre-filled only when a type other than isUnknown is known.
     */
    private void jButton2MouseClicked(MouseEvent evt) {// GEN-FIRST:event_jButton2MouseClicked
        // Left click clears the old choice first. If getFile returns null, Globals.sourceFile
        // stays null and normalUpload refuses the upload.
        if (evt.getButton() == MouseEvent.BUTTON1) {
            jTextField1.setText("");
            Globals.sourceFile = null;
            Globals.sourceFile = getFile();
            tmpFile = Globals.sourceFile;
        } else if (evt.getButton() == MouseEvent.BUTTON3) {
            // A right click starts a new manual choice, so the checks are armed again until the
            // chooser reports a type through Listen.
            ignoreErrors = false;
            if (Globals.moduleType != Globals.isUnknown) {
                mChoose.setCombo();
            }
            mChoose.setVisible(true);
            // Shows whatever moduleTypeAsString holds right now. Listen sets this label again when
            // the chooser reports a type.
            jLabel11.setText(Globals.moduleTypeAsString);
        }
    }//GEN-LAST:event_jButton2MouseClicked

    /**
     * Upload handler. It checks the selected IP, points the worker at it, and starts the worker if
     * it has never run. It then sets programType and runs normalUpload, and only after that
     * assigns the chooser's file to the worker.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButton1ActionPerformed

        try {
            // Any exception from the cast or from Globals.checkIP is handled the same way as a
            // failed check: an alert is shown and nothing is sent.
            String tmpAddress = (String) jComboBox1.getSelectedItem();
            if (!Globals.checkIP(tmpAddress)) {
                MyMsg.setBoxMsg("Error in IP address");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
        } catch (Exception e) {
            MyMsg.setBoxMsg("Error in IP address");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
            return;
        }

        sendFile.targetAddress = (String) jComboBox1.getSelectedItem();
        // A Thread can be started only once, so later uploads reuse the running worker and only
        // change its fields.
        if (sendFile.getState() == Thread.State.NEW) {
            sendFile.start();
        }
        // By default the module keeps its own type. With the override box ticked, setProgramType
        // may replace it with the family member that matches the ticked radio.
        Globals.programType = Globals.moduleType;
        if (jCheckBox1.isSelected()) {
            setProgramType();
        }

        if (!normalUpload()) {
            MyMsg.setBoxMsg("Firmware did not upload");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
            return;
        }
        // normalUpload sets moduleFound to true on success. hexFile is assigned before sendingFile
        // becomes true, so the worker's file is already in place when the flag changes.
        if (Globals.moduleFound) {
            tmpFile = mChoose.getFile();
            if (tmpFile != null) {
                System.out.println(tmpFile.getName());
                sendFile.hexFile = tmpFile;
                sendFile.sendingFile = true;
            }
        }
        // Reached only after normalUpload has succeeded, so a failed attempt keeps any chooser-set
        // ignoreErrors.
        ignoreErrors = false;
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Returns true only when a source file is set, the checks pass or are skipped, the local and
     * module addresses share their first three bytes, and convertFile succeeds. Every false path
     * shows its own alert except two: a missing file and a No answer. After those the caller shows
     * its generic failure message.
     */
    private boolean normalUpload() {
        if (Globals.sourceFile == null) {
            return false;
        }
        if (!ignoreErrors) // if processed by hex file editor
        {
            // showMessage returns 0 only for No, which stops the upload and clears moduleFound.
            // Yes gives 1 and any other button text gives 2, and both carry on to the file check.
            if (showMessage("If " + Globals.currentIP + " is the IP address of the " + myModule
                    + " module \n\r that you are trying to update press 'YES' - if not press 'NO'", 4) == 0) {
                Globals.moduleFound = false;
                return false;
            }
            // make sure firmware file is correct for the module
            String testStr = Globals.sourceFile.getName().toUpperCase();
            // A file name containing TESTFIRMWARE skips the family check completely.
            if (testStr.indexOf("TESTFIRMWARE") == -1) // ignore a test firmware file
            {
                // Module types come in groups of three: base = receiver, base+1 = target and
                // base+2 = stand alone, as in setType and setProgramType. Each group needs its own
                // family name in the file name, and not that of a family whose name starts with it.
                if ((Globals.moduleType == Globals.isReceiver)
                        || (Globals.moduleType == Globals.isStandAlone) || (Globals.moduleType == Globals.isTarget)) {
                    // The first family accepts either of two tokens. It also rejects names that
                    // carry the longer tokens of two other families, because those start with its
                    // own token and would otherwise pass the search.
                    if ((testStr.indexOf("KIRA") == -1 && testStr.indexOf("IR_ANYWHERE") == -1)
                            || testStr.indexOf("KIRA128") != -1 || testStr.indexOf("KIRAWIFI") != -1) {
                        MyMsg.setBoxMsg("Filename does not contain Kira, please select correct file");
                        MyMsg.setBoxAlertType(5);
                        MyMsg.setVisible(true);
                        return false;
                    }
                } else if ((Globals.moduleType == Globals.isKira128_receiver)
                        || (Globals.moduleType == Globals.isKira128_standAlone) || (Globals.moduleType == Globals.isKira128_target)) {
                    // The serial variant's token begins with this family's token, so that longer
                    // token is excluded here.
                    if (testStr.indexOf("KIRA128") == -1 || testStr.indexOf("KIRA128RS232") != -1) {
                        MyMsg.setBoxMsg("Filename does not contain Kira128, please select correct file");
                        MyMsg.setBoxAlertType(5);
                        MyMsg.setVisible(true);
                        return false;
                    }
                } else if ((Globals.moduleType == Globals.isKira128RS232_receiver)
                        || (Globals.moduleType == Globals.isKira128RS232_standAlone) || (Globals.moduleType == Globals.isKira128RS232_target)) {
                    // No other family's token starts with this one, so only its presence is
                    // tested.
                    if (testStr.indexOf("KIRA128RS232") == -1) {
                        MyMsg.setBoxMsg("Filename does not contain Kira128Rs232, please select correct file");
                        MyMsg.setBoxAlertType(5);
                        MyMsg.setVisible(true);
                        return false;
                    }
                } else if ((Globals.moduleType == Globals.isKiraWiFi_receiver)
                        || (Globals.moduleType == Globals.isKiraWiFi_standAlone) || (Globals.moduleType == Globals.isKiraWiFi_target)) {
                    // As with the second family, the longer serial-variant token would also
                    // satisfy this search, so it is excluded.
                    if (testStr.indexOf("KIRAWIFI") == -1 || testStr.indexOf("KIRAWIFIRS232") != -1) {
                        MyMsg.setBoxMsg("Filename does not contain KiraWiFi_, please select correct file");
                        MyMsg.setBoxAlertType(5);
                        MyMsg.setVisible(true);
                        return false;
                    }
                } else if ((Globals.moduleType == Globals.isKiraPro_receiver)
                        || (Globals.moduleType == Globals.isKiraPro_standAlone) || (Globals.moduleType == Globals.isKiraPro_target)) {
                    if (testStr.indexOf("KIRAWIFIRS232") == -1) {
                        MyMsg.setBoxMsg("Filename does not contain KiraWiFiRs232, please select correct file");
                        MyMsg.setBoxAlertType(5);
                        MyMsg.setVisible(true);
                        return false;
                    }
                } else if (Globals.moduleType == Globals.isMatrix) {
                    if (testStr.indexOf("MATRIX") == -1) {
                        MyMsg.setBoxMsg("Filename does not contain Matrix, please select correct file");
                        MyMsg.setBoxAlertType(5);
                        MyMsg.setVisible(true);
                        return false;
                    }
                }
            }
        } else {
            // With the checks skipped, the module is simply taken as found.
            Globals.moduleFound = true;
        }

        InetAddress MyAddress = null;
        InetAddress destAddress = null;
        try {
            // Both addresses are turned into raw bytes. The local one is the address text that
            // getLocalHost reports. The destination is Globals.currentIP, which the combo handler
            // and discovery set; it is not the combo item the caller has just checked.
            MyAddress = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress());
            destAddress = InetAddress.getByName(Globals.currentIP);
        } catch (Exception e) {
            System.out.println("Error in IP addresses" + e.getMessage());
            MyMsg.setBoxMsg("Error in IP address");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
            return false;
        }

        byte[] MyBytes = MyAddress.getAddress();
        byte[] destBytes = destAddress.getAddress();
        if ((MyBytes[0] == destBytes[0]) && (MyBytes[1] == destBytes[1])
                && (MyBytes[2] == destBytes[2])) {
            // The hex file must convert before the module is marked found. The Upload handler then
            // reads the chooser's getFile to get the file to send.
            if (!mChoose.convertFile()) {
                MyMsg.setBoxMsg("firmware hex file error");
                MyMsg.setBoxAlertType(5);
                MyMsg.show();
                return false;
            }
            Globals.moduleFound = true;
            jLabel8.setText(Globals.currentMAC);
            return true;
        } else {
            //TODO: this needs refining to take into account the netmask?
            MyMsg.setBoxMsg("Module should be on the same subnet as this computer");
            MyMsg.setBoxAlertType(5);
            MyMsg.show();
            return false;
        }
    }

    /**
     * Runs when the one-shot timer fires. It marks the module as found and stops the timer so it
     * cannot fire again.
     */
    private void timer2OnTime(ActionEvent evt) {// GEN-FIRST:event_timer2OnTime
        Globals.moduleFound = true;
        timer2.stop();
    }// GEN-LAST:event_timer2OnTime

    /**
     * Shows a Yes/No box titled for system messages and maps the answer, comparing without regard
     * to case: 1 for Yes, 0 for No, and 2 when the reported button is neither. The type argument
     * is passed to setBoxAlertType.
     */
    private int showMessage(String msg, int type) {
        int test = 2;
        if (MyMsg == null) {
            MyMsg = new MessageBox();
        }
        MyMsg.setBoxMsg(msg);
        MyMsg.setBoxAlertType(type);
        MyMsg.setBoxTitle("Kira system Message");
        Object[] ButtonOptions = {"Yes", "No"};
        MyMsg.setBoxButtonOptions(ButtonOptions);
        MyMsg.show();
        if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Yes")) {
            test = 1;
        } else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("No")) {
            test = 0;
        }
        return test;
    }

    /**
     * Shows a module type. Values outside 0..255 are ignored. The two fixed types set their string
     * directly and return. For other types, unless the override is on, the radio for the type's
     * role is selected and MatchModule sets the string from the argument. The branching reads
     * Globals.moduleType, so addToIPList assigns moduleType before calling this.
     */
    private void setType(int type) {
        if ((type < 0) || (type > 255)) {
            return;
        }
        jRadioButton1.setSelected(false);
        jRadioButton2.setSelected(false);
        jRadioButton3.setSelected(false);
        if (Globals.moduleType == Globals.isMatrix || Globals.moduleType == Globals.isMainsSwitch) {
            jCheckBox1.setSelected(false);
            if (Globals.moduleType == Globals.isMatrix) {
                Globals.moduleTypeAsString = Globals.IRCMStr;
            } else if (Globals.moduleType == Globals.isMainsSwitch) {
                Globals.moduleTypeAsString = Globals.IPSwitchStr;
            }
            jLabel3.setText("Module type = " + Globals.moduleTypeAsString);
            jLabel8.setText(Globals.currentMAC);
            return;
        }
        // While the override is on, the user's radio choice is left alone and only the labels are
        // refreshed.
        if (!Globals.overrideType) {
            switch (Globals.moduleType) { // receiver
                case Globals.isReceiver:
                case Globals.isKira128_receiver:
                case Globals.isKira128RS232_receiver:
                case Globals.isKiraWiFi_receiver:
                case Globals.isKiraPro_receiver:
                    jRadioButton1.setSelected(true);
                    break;
                case Globals.isTarget: // target
                case Globals.isKira128_target:
                case Globals.isKira128RS232_target:
                case Globals.isKiraWiFi_target:
                case Globals.isKiraPro_target:
                    jRadioButton3.setSelected(true);
                    break;
                case Globals.isStandAlone: // stand alone
                case Globals.isKira128_standAlone:
                case Globals.isKira128RS232_standAlone:
                case Globals.isKiraWiFi_standAlone:
                case Globals.isKiraPro_standAlone:
                    jRadioButton2.setSelected(true);
                    break;
                case Globals.isMatrix:
                case Globals.isMainsSwitch:
                    jCheckBox1.setSelected(false);
                    break;
                default:
                    break;
            }
        }
        MatchModule.setModuleTypeString( type);
        jLabel3.setText("Module type = "+Globals.moduleTypeAsString);
        jLabel8.setText(Globals.currentMAC);
    }

    /**
     * Maps the ticked radio to the same role inside the current module's family. Each family is
     * tested as the range from its receiver code to its standalone code, which covers the target
     * code in between. Types outside every range keep the programType that the caller set.
     */
    private void setProgramType() {
        // With no radio ticked only an alert is shown. The caller still uploads, with programType
        // left at the module's own type.
        if ((jRadioButton1.isSelected() || jRadioButton2.isSelected() || jRadioButton3
                .isSelected()) == false) {
            MyMsg.setBoxMsg("Override module is selected but new type not selected");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
            return;
        }
        if ((Globals.moduleType >= Globals.isReceiver) && (Globals.moduleType <= Globals.isStandAlone)) {
            if (jRadioButton1.isSelected()) {
                Globals.programType = Globals.isReceiver; // receiver
            } else if (jRadioButton2.isSelected()) {
                Globals.programType = Globals.isStandAlone; // stand alone
            } else if (jRadioButton3.isSelected()) {
                Globals.programType = Globals.isTarget; // target
            }
        } else if ((Globals.moduleType >= Globals.isKira128_receiver) && (Globals.moduleType <= Globals.isKira128_standAlone)) {
            if (jRadioButton1.isSelected()) {
                Globals.programType = Globals.isKira128_receiver; // receiver
            } else if (jRadioButton2.isSelected()) {
                Globals.programType = Globals.isKira128_standAlone; // stand alone
            } else if (jRadioButton3.isSelected()) {
                Globals.programType = Globals.isKira128_target; // target
            }
        } else if ((Globals.moduleType >= Globals.isKira128RS232_receiver) && (Globals.moduleType <= Globals.isKira128RS232_standAlone)) {
            if (jRadioButton1.isSelected()) {
                Globals.programType = Globals.isKira128RS232_receiver; // receiver
            } else if (jRadioButton2.isSelected()) {
                Globals.programType = Globals.isKira128RS232_standAlone; // stand alone
            } else if (jRadioButton3.isSelected()) {
                Globals.programType = Globals.isKira128RS232_target; // target
            }
        } else if ((Globals.moduleType >= Globals.isKiraPro_receiver) && (Globals.moduleType <= Globals.isKiraPro_standAlone)) {
            if (jRadioButton1.isSelected()) {
                Globals.programType = Globals.isKiraPro_receiver; // receiver
            } else if (jRadioButton2.isSelected()) {
                Globals.programType = Globals.isKiraPro_standAlone; // stand alone
            } else if (jRadioButton3.isSelected()) {
                Globals.programType = Globals.isKiraPro_target; // target
            }
        } else if ((Globals.moduleType >= Globals.isKiraWiFi_receiver) && (Globals.moduleType <= Globals.isKiraWiFi_standAlone)) {
            if (jRadioButton1.isSelected()) {
                Globals.programType = Globals.isKiraWiFi_receiver; // receiver
            } else if (jRadioButton2.isSelected()) {
                Globals.programType = Globals.isKiraWiFi_standAlone; // stand alone
            } else if (jRadioButton3.isSelected()) {
                Globals.programType = Globals.isKiraWiFi_target; // target
            }
        }
    }

    /**
     * Parses a CR-separated reply and updates Globals and the widgets. The kind of reply is chosen
     * by substring, in this order: test-board reports, then replies containing disR, which are
     * dropped, then discovery or boot replies. Any other string changes nothing, and a test-board
     * reply that also contains Discovery takes the first branch.
     */
    private void addToIPList(String tmpStr) {

        int CR_inst;
        String mHost;
        String mIP;
        String mMAC;
        String mMode;
        String mFWare;
        if (tmpStr.indexOf("TESTBOARD") != -1) {
            String tEeprom = ""; // test results
            String tMac = "";
            String tCpu = "";
            String tProg = "";
            String tIr1 = "";
            String tIr2 = "";
            String tFlash = "";
            String tRs232 = "";
            String testMessage = "";
            boolean testResult = true;
            // Splits on CR, trimming each piece, which also removes the LF that follows each CR
            // and any leading spaces. For example, A CR LF B CR LF C gives [A, B, C]. A reply with
            // no CR leaves the list empty, so the gets below throw.
            CR_inst = tmpStr.indexOf(CR); // first CR
            // The test-board branch never sets a version, so the label stays at not found.
            jLabel10.setText("not found");
            ArrayList lines = new ArrayList();
            while (CR_inst != -1) {
                String myString = tmpStr.substring(0, CR_inst);
                myString = myString.trim();
                lines.add(myString);
                tmpStr = tmpStr.substring((CR_inst + 1)); // remove first line to next line
                tmpStr = tmpStr.trim();
                CR_inst = tmpStr.indexOf(CR);
                if (CR_inst == -1) {
                    tmpStr = tmpStr.trim();
                    lines.add(tmpStr);
                    break;
                }
            }
            // Fields by position: 0 host, 1 IP, 2 MAC, 3 mode, 9 to 16 test results, 17 firmware.
            // Every get runs before any global is changed. A reply shorter than 18 lines is
            // therefore caught below without changing Globals.
            try {
                mHost = (String) lines.get(0);
                mIP = (String) lines.get(1);
                mMAC = (String) lines.get(2);
                mMode = (String) lines.get(3);
                tEeprom = (String) lines.get(9);
                tMac = (String) lines.get(10);
                tCpu = (String) lines.get(11);
                tProg = (String) lines.get(12);
                tIr1 = (String) lines.get(13);
                tIr2 = (String) lines.get(14);
                tFlash = (String) lines.get(15);
                tRs232 = (String) lines.get(16);
                mFWare = (String) lines.get(17);
                // The type is taken from the first two characters of the mode line, trimmed and
                // parsed as a decimal number. For example, a line starting 7 followed by a space
                // gives 7. A mode line shorter than two characters throws.
                String state = mMode.substring(0, 2).trim();
                int thisModule = Integer.parseInt(state);
                jLabel11.setText(mMode);
                Globals.moduleType = thisModule;
                // The MAC check guards the MAC, found flag and host name. The IP check separately
                // guards the combo selection and the current IP.
                if (Globals.checkMAC(mMAC)) {
                    Globals.currentMAC = mMAC;
                    Globals.moduleFound = true;
                    Globals.hostName = mHost;
                }
                if (Globals.checkIP(mIP)) {
                    checkCombo(mIP);
                    // checkCombo has just selected the matching or newly added entry, so currentIP
                    // takes that entry.
                    Globals.currentIP = (String) jComboBox1.getSelectedItem();
                    jLabel8.setText("MAC address: " + mMAC);
                }
            } catch (Exception e) {
                System.out.println("addto IP :" + e.getMessage());
            }
        } else if (tmpStr.indexOf("disR")
                != -1) {
            return;
        } else if ((tmpStr.indexOf("Discovery") != -1)
                || (tmpStr.indexOf("Boot") != -1)) {
            // first find delim position
            CR_inst = tmpStr.indexOf(CR); // first CR
            // Fields by position: 0 host, 1 IP, 2 MAC, 3 mode, 4 port, 14 firmware. A reply with
            // fewer than 15 lines throws out of this method, because this branch has no catch.
            ArrayList lines = new ArrayList();
            while (CR_inst != -1) {
                String myString = tmpStr.substring(0, CR_inst);
                myString = myString.trim();
                lines.add(myString);
                tmpStr = tmpStr.substring((CR_inst + 1)); // remove first line to next line
                tmpStr = tmpStr.trim();
                CR_inst = tmpStr.indexOf(CR);
                if (CR_inst == -1) {
                    tmpStr = tmpStr.trim();
                    lines.add(tmpStr);
                    break;
                }
            }
            mHost = (String) lines.get(0);
            mIP = (String) lines.get(1);
            mMAC = (String) lines.get(2);
            mMode = (String) lines.get(3);
            String mPort = (String) lines.get(4);
            mFWare = (String) lines.get(14);
            // A reply whose MAC fails checkMAC is dropped before any global is changed.
            if (!Globals.checkMAC(mMAC)) {
                return;
            }
            Globals.currentMAC = mMAC;
            Globals.moduleFound = true;
            Globals.hostName = mHost;
            String state = mMode.substring(0, 2).trim();
            int thisModule = Integer.parseInt(state);
            jLabel11.setText(mMode);
            Globals.moduleType = thisModule;
            // These types cannot be re-typed, so the override box is disabled for them.
            switch (thisModule) {
                case Globals.isMatrix:
                case Globals.isMainsSwitch:
                case Globals.isRackMountMatrix:
                case Globals.isUnknown:
                    jCheckBox1.setEnabled(false);
                    break;
                default:
                    jCheckBox1.setEnabled(true);
                    mFWare = (String) lines.get(14);
                    break;
            }
            // moduleType was assigned just above, so the checks inside setType and the string from
            // MatchModule refer to the same type.
            setType(thisModule);
            jLabel10.setText("Current firmware version = " + mFWare);
            // Reloads the combo from Globals.IPList so that it matches the stored list.
            jComboBox1.removeAllItems();
            if (Globals.IPList != null) {
                int L = Globals.IPList.size();
                for (int c = 0; c < L; c++) {
                    jComboBox1.addItem(Globals.IPList.get(c));
                }
            }
            // Accepted only in 1..65535. For example, 12000 sets both port fields and
            // Globals.sendPort, while 0 or 70000 leaves them unchanged. A port text that is not a
            // number throws NumberFormatException.
            long L = Long.parseLong(mPort);
            if (L > 0 && L < 65536) {
                jTextField2.setText(mPort);
                Globals.sendPort = (int) L;
                jTextField7.setText(new Integer(Globals.sendPort).toString());
            }
            if (Globals.checkIP(mIP)) {
                checkCombo(mIP);
                Globals.currentIP = (String) jComboBox1.getSelectedItem();
                jLabel8.setText("MAC address: " + mMAC);
            }
        }
    }

    /**
     * Selects the combo entry that matches the trimmed address, comparing each item after trimming
     * it. If no item matches, the address is appended to both the combo and Globals.IPList and
     * selected. With several matches the last one wins. Globals.IpIsSelected is cleared on every
     * call.
     */
    private void checkCombo(String Emitter) {
        int x = 0;
        int y = 0;
        String tstStr = "";
        boolean matched = false;
        int pointer = 0;
        Emitter = Emitter.trim();
        Globals.IpIsSelected = false;
        x = jComboBox1.getItemCount();
        if (x > 0) {
            for (y = 0; y < x; y++) {
                tstStr = (String) jComboBox1.getItemAt(y);
                tstStr = tstStr.trim();
                if (tstStr.matches(Emitter)) {
                    matched = true;
                    pointer = y;
                }
            }
        }
        if (!matched) {
            jComboBox1.addItem(Emitter);
            Globals.IPList.add(Emitter);
            // The new item is last, so its index is the count minus one.
            pointer = jComboBox1.getItemCount() - 1;
        }
        jComboBox1.setSelectedIndex(pointer);
        jComboBox1.repaint();
    }

    /**
     * Asks Utilities for a hex file. A non-null result fills the name field and enables Upload. A
     * null result leaves both unchanged and is returned as is.
     */
    private File getFile() {
        File selFile = null;
        Utilities.setDescription("Kira firmware file *.hex");
        selFile = Utilities.getFile("hex");
        if (selFile != null) {
            jTextField1.setText(selFile.getAbsolutePath());
            jButton1.setEnabled(true);
        }
        return selFile;
    }

    /**
     * Changes the IR port. Both port fields are parsed before the dialog opens, so the button
     * works only once a discovery reply has filled them; until then parseInt throws. The new port
     * must be in 10000..65535 and must not be 30303.
     */
    private void jButton10ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButton10ActionPerformed
        // edit port number
        boolean test = true;
        int newport = 0;
        newport = Globals.sendPort;
        int modulePort = Integer.parseInt(jTextField2.getText());
        int javaPort = Integer.parseInt(jTextField7.getText());
        String response = JOptionPane.showInputDialog(null, "Please enter IR port to use and \r\n Allow about 4 seconds",
                "a number between 10000 and 65535", JOptionPane.QUESTION_MESSAGE);
        try {
            if (response == null) {
                return;
            }
            newport = Integer.parseInt(response);
            // For example, 9999 and 65536 are rejected, while 12000 passes. Text that is not a
            // number is rejected through the catch.
            if ((newport < 10000) || (newport > 65535) || (newport == 30303)) {
                test = false;
            }
        } catch (Exception e) {
            test = false;
        }
        if (test) {
            // Acts unless all three ports are equal. With module 12000, app 12000 and new 12000,
            // nothing is sent apart from the discovery request at the end.
            if ((modulePort != javaPort) || (modulePort != newport)) {
                // first tell module current IP port
                Globals.sendPort = modulePort;
                try {
                    // The three one-second sleeps run inside this event handler, so the window
                    // does not respond for about three seconds.
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }
                // The command is cmdP followed by the trimmed reply, for example cmdP12000.
                Globals.DoIRData.sendCode("cmdP" + response.trim(), Globals.currentIP);
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }
                // then send new port to this application
                Globals.sendPort = newport;
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }
                // Asks the module to report again, so the new port comes back through addToIPList.
                Globals.DoDiscovery.sendCode("disD\r\n", Globals.currentIP); // and get new port
            }
        } else {
            MyMsg = new MessageBox();
            MyMsg.setBoxMsg("Error in port number");
            MyMsg.show();
        }
        // The field always ends up showing Globals.sendPort, which a rejected entry leaves
        // unchanged.
        jTextField7.setText(Integer.toString(Globals.sendPort));
        jLabel3.setText("No module detected");
        // Discovery is requested in every case. After a port change this means it is sent twice.
        Globals.DoDiscovery.sendCode("disD\r\n", Globals.currentIP);
    }// GEN-LAST:event_jButton10ActionPerformed

    /**
     * Selecting any entry except the first makes it the current IP, provided it passes checkIP,
     * and notifies outside listeners. With nothing selected the index is -1, the item is null and
     * the handler returns.
     */
    private void jComboBox1ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jComboBox1ActionPerformed
        if (jComboBox1.getSelectedIndex() != 0) {
            String response = (String) jComboBox1.getSelectedItem();
            if (response == null) {
                return;
            }
            try {
                if (Globals.checkIP(response)) {
                    Globals.currentIP = response;

                    Globals.IpIsSelected = true;
                    jLabel3.setText("IP Address: " + Globals.currentIP);
                    propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "IPAddress", Globals.currentIP);
                    // The modifier test is an exact equality, so an event carrying any other
                    // modifier combination does not ask for discovery.
                    if (evt.getModifiers() == InputEvent.BUTTON1_MASK) {
                        // get new port number
                        Globals.DoDiscovery.sendCode("disD\r\n", Globals.currentIP);
                        jLabel11.setText("Unknown");
                    }
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }

        }
    }// GEN-LAST:event_jComboBox1ActionPerformed

    /**
     * Deletes the selected entry, but never the first one. It removes the first IPList item that
     * matches, then the combo item, then saves. saveNow runs even when nothing was removed.
     */
    private void jButton9ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButton9ActionPerformed
        if (jComboBox1.getSelectedIndex() > 0) {
            String tmpIP = (String) jComboBox1.getSelectedItem();
            tmpIP = tmpIP.trim();
            for (int x = 0; x < Globals.IPList.size(); x++) {
                String testStr = (String) Globals.IPList.get(x);
                testStr = testStr.trim();
                if (testStr.matches(tmpIP)) {
                    Globals.IPList.remove(x);
                    break;
                }
            }
            jComboBox1.removeItem(jComboBox1.getSelectedItem());
        }
        Globals.saveNow();
    }// GEN-LAST:event_jButton9ActionPerformed

    /**
     * A Cancel answer, which returns null, does nothing. An answer must pass both Globals.checkIP
     * and InetAddress.getByName. It is then appended to the combo without a duplicate check,
     * selected, added to IPList and saved.
     */
    private void jButton7ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButton7ActionPerformed
        // add item
        boolean test = true;
        String response = JOptionPane.showInputDialog(null, "Please enter new Emitter address",
                "Enter a list of dot separated values", JOptionPane.QUESTION_MESSAGE);
        if (response != null) {
            response = response.trim();
            if (!Globals.checkIP(response)) {
                test = false;
            }
            try {
                InetAddress.getByName(response);
            } catch (Exception e) {
                test = false;
            }
            if (test) {
                jComboBox1.addItem(response);
                jComboBox1.setSelectedIndex(jComboBox1.getItemCount() - 1);
                Globals.IPList.add(response);
                Globals.saveNow();
            } else {
                MyMsg = new MessageBox();
                MyMsg.setBoxMsg("error in IP address");
                MyMsg.show();
            }
        }
    }// GEN-LAST:event_jButton7ActionPerformed

    /**
     * The window is only hidden, not disposed, so its fields and listener registrations remain for
     * the next time it is shown.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButton3ActionPerformed
        setVisible(false);
    }// GEN-LAST:event_jButton3ActionPerformed

    private void jRadioButton1ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jRadioButton1ActionPerformed
    }// GEN-LAST:event_jRadioButton1ActionPerformed

    private void jRadioButton2ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jRadioButton2ActionPerformed
    }// GEN-LAST:event_jRadioButton2ActionPerformed

    private void jRadioButton3ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jRadioButton3ActionPerformed
    }// GEN-LAST:event_jRadioButton3ActionPerformed

    /**
     * Ticking turns on Globals.overrideType and enables the mode radios. Unticking turns it off
     * and disables them. The override keeps setType from changing the radios, and it makes Upload
     * call setProgramType.
     */
    private void jCheckBox1ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jCheckBox1ActionPerformed

        if (jCheckBox1.isSelected()) {
            Globals.overrideType = true;
            jRadioButton1.setEnabled(true);
            jRadioButton2.setEnabled(true);
            jRadioButton3.setEnabled(true);
        } else {
            Globals.overrideType = false;
            jRadioButton1.setEnabled(false);
            jRadioButton2.setEnabled(false);
            jRadioButton3.setEnabled(false);
            jRadioButton1.setSelected(false);
            jRadioButton2.setSelected(false);
            jRadioButton3.setSelected(false);
        }
    }// GEN-LAST:event_jCheckBox1ActionPerformed

    /**
     * Only sends the discovery request. The port fields change when the reply reaches addToIPList
     * through Listen.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {// GEN-FIRST:event_jButton4ActionPerformed
        Globals.DoDiscovery.sendCode("disD\r\n", Globals.currentIP); // get new port
    }// GEN-LAST:event_jButton4ActionPerformed

    /**
     * Empties the log, asks Utilities for the target file and re-arms firstPass, so the next
     * logged IR event restarts the clock. Entries are recorded only while Globals.useCodeLogging
     * is true.
     */
    public void startLog() {
        LogLines.clear();
        LogFile = null;
        Utilities.setDescription("log file *.log");
        LogFile = Utilities.setFile("log");
        timerCount = System.currentTimeMillis();
        firstPass = true;
    }

    /**
     * Writes each entry as its default-charset bytes followed by CR LF. Nothing is written when no
     * file was chosen. An exception ends the write without a message. LogLines is not cleared
     * here, so the entries remain until startLog.
     */
    public void saveLog() {
        if (LogFile != null) {
            Iterator it = LogLines.iterator();
            try {
                FileOutputStream out = new java.io.FileOutputStream(LogFile);
                DataOutputStream s = new DataOutputStream(out);
                while (it.hasNext()) {
                    s.write(((String) it.next()).getBytes());
                    s.write(CR);
                    s.write(LF);
                }
                s.flush();
                s.close();
            } catch (Exception e) {
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private JButton jButton1;
    private JButton jButton10;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton7;
    private JButton jButton9;
    private JCheckBox jCheckBox1;
    /**
     * Holds IP address strings; every handler casts the items to String.
     */
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JMenuBar jMenuBar1;
    private JPanel jPanel1;
    private JPanel jPanel11;
    private JPanel jPanel2;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane2;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField7;

    // End of variables declaration//GEN-END:variables
	
	class Listen implements PropertyChangeListener {

		/**
		 * Dispatches by event source. Each test is a separate if, so an event is handled by every
		 * branch whose source it matches.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			Object source = evt.getSource();
			if (source == sendFile) {
				DoTasksPropertyChanged(evt);
			}
			if (source == mChoose) {
				// Chooser events must carry the type as a decimal string, or parseInt throws. The
				// override is dropped and the box unticked, so setType shows the chosen type's own
				// role. ignoreErrors is then set, so the next upload skips the checks.
				String type = (String) evt.getNewValue();
				int t = Integer.parseInt(type);
				Globals.overrideType = false;
				jCheckBox1.setSelected(false);
				setType(t);
				ignoreErrors = true;
				jLabel11.setText(Globals.moduleTypeAsString);
				// Tells outside listeners, with the same event the combo handler fires.
				propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "IPAddress", Globals.currentIP);
			}
			if (source == Globals.DoDiscovery) {
				
                                // Discovery replies are parsed into the window and Globals.
                                addToIPList((String) evt.getNewValue());
			}
			if (source == Globals.DoIRData) {
                            String receivedData = (String) evt.getNewValue();
                            
                            // For example, an event 250 ms after the first logged one adds a time
                            // line reading 250mS and then the data. The first logged event always
                            // gets 0.
                            if (Globals.useCodeLogging) {
					if (firstPass) {
						timerCount = System.currentTimeMillis();
						firstPass = false;
					}
					long nowTime = System.currentTimeMillis() - timerCount;
					String logString = "Time:- " + Long.toString(nowTime);
					logString += "mS ";
					LogLines.add(logString);
					LogLines.add(receivedData);
				}
			}
			
		}
		
		/**
		 * For events named TFTPUpload, compared without regard to case, this shows the worker's
		 * status text. On any worker event it clears moduleFound whenever the worker's sendingFile
		 * flag is false.
		 */
		public void DoTasksPropertyChanged(PropertyChangeEvent e) {
			String pName = e.getPropertyName();
			
			if (pName.equalsIgnoreCase("TFTPUpload")) {
				jLabel3.setText(sendFile.status);
			}
			if (sendFile.sendingFile == false) {
				Globals.moduleFound = false;
			}
		}
	}
}
