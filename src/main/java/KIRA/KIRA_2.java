/*
 * The main window of a desktop tool that finds infrared modules on the local network, learns
 * infrared codes from them, and edits, saves, loads and uploads those codes to numbered memory
 * locations. Globals.DoDiscovery and Globals.DoIRData report incoming network text as property
 * change events to the inner Listen class. Listen sends discovery replies to populateBox, which
 * builds the per-module code lists in allCodes. It sends infrared pieces to setIRCode, either
 * directly or after AverageCode. The one-shot timer1 fires after each list request, and its
 * handler fills the location combo from allCodes through fillCodeBox. Shared state lives mostly in
 * static Globals fields such as currentIP, moduleType, IRCodeShortName, DirInUse and codeShadow,
 * and helpMode with helpNo decides whether the right-hand pane shows guide pages or activity text.
 */
package KIRA;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The frame is itself the main window; main constructs it on the event thread and only then makes
 * it visible, so everything the constructor sets up is in place before the first paint.
 */
public class KIRA_2 extends JFrame
{
    /**
     * Public and static, so other classes can reach the firmware and network form as
     * KIRA_2.myOptions; it is created in the constructor, and the learning code also uses it to
     * start and save the code log.
     */
    public static FirmwareUpload myOptions;
    /**
     * Created after Globals.loadNow in the constructor; it is given the current IP address
     * whenever the timer finds a module or a module reports its address, and the port as well in
     * the second case.
     */
    private Commands myCommands;
    /**
     * One shared message box serves every error and prompt; callers set the text, title, alert
     * type and button options before each show, so a setting from an earlier use carries over
     * unless a caller sets it again.
     */
    private MessageBox MyMsg = new MessageBox();
    /**
     * One-shot timer that is re-armed after each list or discovery request with stop, setDelay,
     * setOnceOnly and start; its handler either retries discovery or fills the location box.
     */
    private KTimer timer1;
    /**
     * Carriage return and line feed characters, joined into CrLf below for multi-line message
     * text.
     */
    private char MyCR = 0x0D;
    private char MyLF = 0x0A;
    /**
     * The same listener instance is registered on every form and channel, and
     * Listen.propertyChange tells them apart by the event source.
     */
    private Listen listen = new Listen();       //listens for property changes from forms and comms
    /**
     * Lets links inside guide pages load in the same editor pane instead of doing nothing when
     * clicked.
     */
    private hyperlinkListen linkListen = new hyperlinkListen();
    private Toolkit MyTools;
    /**
     * Clipboard helper used by the copy and paste entries of the right-click menu on the code
     * area.
     */
    private TextTransfer textTransfer = new TextTransfer();
    /**
     * Builds up a K code from successive network pieces when averaging is off; it is reset when a
     * piece starting with K arrives and is handed to setIRCode at the piece containing 2000.
     */
    private String CodeString = "";                 // received string
    /**
     * Holds the last raw piece from the IR channel, so every check in the receive path looks at
     * the same value.
     */
    private String receivedData = "";                 // received string
    /**
     * The working directory; guide pages and the help page are looked up beneath it.
     */
    private String MyDir = System.getProperty("user.dir");
    private String FileSep = System.getProperty("file.separator");
    /**
     * The latest discovery reply, handed to populateBox through this field rather than as a
     * parameter; it must be set before each populateBox call.
     */
    private String list = "";
    /**
     * First character of every learned infrared code; the receive path compares the first char of
     * each piece with it.
     */
    private char MyK = 'K';
    /**
     * Set by a K piece when averaging is off and cleared once the piece containing 2000 completes
     * the code.
     */
    private boolean K_received = false;                   //used for network comms
    /**
     * Reset to 0 each time Learn starts and incremented for each K piece received while learning.
     */
    private int codeCount = 0;                          // Kira code count
    /**
     * Counts the samples added to sendArray during averaging; AverageCode and the receive path
     * reset it to 0 after each attempt.
     */
    private int z = 0;                                  // generic counter
    /**
     * Number of same-length samples that AverageCode averages; the receive path collects ave_num +
     * 6 = 22 samples before trying, which leaves room for six samples of an odd length.
     */
    private int ave_num = 16;
    private JPopupMenu jPop;                            // right click menu
    /**
     * Set by the two save menu items just before they call saveString, which reads it to decide
     * whether the saved text carries a #name: prefix.
     */
    private boolean saveWithName = false;
    /**
     * True from the start of Learn until one code has been shown; while it is true the averaging
     * path keeps collecting samples, and once false further K pieces are ignored for averaging.
     */
    private boolean codeRequired = false;
    /**
     * True while Learn is active and the button reads Stop; Listen ignores all infrared data while
     * it is false.
     */
    private boolean getting_IR = false;
    /**
     * Raw samples collected for averaging; AverageCode clears it on every call whether it succeeds
     * or not.
     */
    private ArrayList sendArray = new ArrayList();
    private shadowEditor shadowEdit = new shadowEditor();
    private codeUpdate codeUp = new codeUpdate();
    /**
     * Combo index that fillCodeBox reselects after the location list is refilled; uploadCode sets
     * it to the location just written and refreshLocations sets it back to 0.
     */
    private int sentInt = 0;
    private TCP_bridge TCP_test = new TCP_bridge();
    private RoutingAndRepeats RandR = new RoutingAndRepeats();
    private convertFromPronto frmPronto = new convertFromPronto();
    /**
     * A flat list of pairs, an IP address then its type text, one pair for each entry in
     * jComboBox4; combo item i uses elements 2i and 2i+1, so the two must always be cleared and
     * appended together.
     */
    private ArrayList ip_array = new ArrayList();
    /**
     * Local host address; its first three octets are compared with a module's address to detect a
     * module on another subnet.
     */
    private InetAddress MyAddress = null;
    /**
     * When true, populateBox also appends each stored-code line to fullList as it arrives.
     */
    private boolean logCodesToFile = false;     //no code logging
    /**
     * Text of the stored-codes summary built by jMenuItem21ActionPerformed and, when logging is
     * on, extended by populateBox.
     */
    private String fullList = "";
    /**
     * The web page upload in progress; it is set to null after the upload call and again when
     * Listen sees a SUCCESS or FAILED result.
     */
    private ClientHttpRequest postIt;
    /**
     * Placed before the @ in the web page upload URL.
     */
    private String userName = "admin";
    private String mySubnet;
    /**
     * Version text shown in the leftmost status label.
     */
    private String appVersion = "Kira Utility V 2.3.3";
    /**
     * One ArrayList per known module: element 0 holds its IP address and element n holds "n name"
     * for memory location n. populateBox and the IPAddress event build it, and fillCodeBox,
     * refreshLocations and the stored-codes summary read it.
     */
    private ArrayList allCodes = new ArrayList();
    private Font myFont = new Font("SansSerif", Font.BOLD, 12);
    /**
     * True while the right-hand editor pane shows guide pages instead of activity text; several
     * handlers skip their pane updates while it is true so they do not overwrite the guide.
     */
    private boolean helpMode = true;
    /**
     * Guide page index 0 to 9, shown as guidePage(helpNo + 1).htm; setEditorPage wraps any other
     * value back to 0.
     */
    private int helpNo = 0;
    /**
     * CR LF pair used to break lines inside message box text.
     */
    private String CrLf = "" + MyCR + MyLF;
    private String guideFileName;
    /**
     * Guide folder under MyDir; setEditorPage replaces it according to the module type before each
     * page load.
     */
    private String guideDirectory = "DefaultGuide";
    /**
     * The widget fields below are created and laid out in initComponents, so the constructor must
     * call that method before it touches any of them.
     */
    private JButton jButton1;
    private JButton jButton10;
    private JButton jButton11;
    private JButton jButton12;
    private JButton jButton2;
    private JButton jButton21;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JButton jButton9;
    private JCheckBoxMenuItem jCheckBoxMenuItem1;
    private JCheckBoxMenuItem jCheckBoxMenuItem2;
    private JCheckBoxMenuItem jCheckBoxMenuItem3;
    private JCheckBoxMenuItem jCheckBoxMenuItem4;
    private JCheckBoxMenuItem jCheckBoxMenuItem5;
    private JCheckBoxMenuItem jCheckBoxMenuItem6;
    private JCheckBoxMenuItem jCheckBoxMenuItem7;
    private JComboBox jComboBox3;
    private JComboBox jComboBox4;
    private JEditorPane jEditorPane1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenu jMenu4;
    private JMenu jMenu5;
    private JMenu jMenu6;
    private JMenu jMenu7;
    private JMenu jMenu8;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem10;
    private JMenuItem jMenuItem11;
    private JMenuItem jMenuItem12;
    private JMenuItem jMenuItem13;
    private JMenuItem jMenuItem14;
    private JMenuItem jMenuItem15;
    private JMenuItem jMenuItem16;
    private JMenuItem jMenuItem17;
    private JMenuItem jMenuItem18;
    private JMenuItem jMenuItem19;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem20;
    private JMenuItem jMenuItem21;
    private JMenuItem jMenuItem22;
    private JMenuItem jMenuItem23;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JMenuItem jMenuItem7;
    private JMenuItem jMenuItem8;
    private JMenuItem jMenuItem9;
    private JPanel jPanel8;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator10;
    private JPopupMenu.Separator jSeparator11;
    private JPopupMenu.Separator jSeparator2;
    private JPopupMenu.Separator jSeparator3;
    private JPopupMenu.Separator jSeparator4;
    private JPopupMenu.Separator jSeparator5;
    private JPopupMenu.Separator jSeparator6;
    private JPopupMenu.Separator jSeparator7;
    private JPopupMenu.Separator jSeparator8;
    private JPopupMenu.Separator jSeparator9;
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane2;
    private JSplitPane jSplitPane3;
    private JSplitPane jSplitPane4;
    private JTextArea jTextArea1;
    private JTextArea jTextArea3;
    private JTextField jTextField2;

    /**
     * Builds the window, loads saved settings and the shadow file, registers Listen on each event
     * source, and ends with a discovery broadcast. Order matters here: widgets exist only after
     * initComponents, and the option checkboxes and guide mode are copied from Globals only after
     * Globals.loadNow has filled them.
     */
    public KIRA_2()
    {
        // Set before any sender object is used, so every send from this window goes to this port.
        Globals.sendPort = 65432;
        try
        {
            // Asks for the platform look and feel before the widgets are built so they pick it up;
            // every failure is silently ignored and the default look stays.
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        }
        catch (UnsupportedLookAndFeelException ex)
        {
        }
        catch (ClassNotFoundException ex)
        {
        }
        catch (InstantiationException ex)
        {
        }
        catch (IllegalAccessException ex)
        {
        }
        initComponents();
        // With EXIT_ON_CLOSE, JFrame runs the window listeners before it ends the JVM, so saving
        // here covers the close button just as ByeBye covers the Exit menu item.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e)
            {// the close button saves the settings as Exit does
                Globals.saveNow();
            }
        });
        // The icon is read by relative file name, so it is found only when the program runs with
        // that file in its working directory.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));// 16 x 16
        // Upper-cases os.name and looks for a family word; for example "Mac OS X" becomes "MAC OS
        // X" and takes the second branch, and any name without one of the three words is marked
        // unknown.
        String OS = System.getProperty("os.name");
        OS = OS.toUpperCase().trim();
        if (OS.indexOf("WINDOWS") != -1)
        {
            Globals.osTYPE = Globals.isWINDOWS;
        }
        else if (OS.indexOf("MAC") != -1)
        {
            Globals.osTYPE = Globals.isMAC;
        }
        else if (OS.indexOf("LINUX") != -1)
        {
            Globals.osTYPE = Globals.isLINUX;
        }
        else
        {
            Globals.osTYPE = Globals.isOsUnknown;
        }

        if (Globals.osTYPE == Globals.isWINDOWS)
        {
            FileSep = "/"; //For windows set forward slash
        }
        // Listen is registered on the channels and forms before settings load and before the
        // discovery broadcast at the end of the constructor, so replies to that broadcast reach
        // it.
        Globals.DoDiscovery.addPropertyChangeListener(listen);
        Globals.DoIRData.addPropertyChangeListener(listen);
        shadowEdit.addPropertyChangeListener(listen);
        codeUp.addPropertyChangeListener(listen);
        Globals.activity.addPropertyChangeListener(listen);
        frmPronto.addPropertyChangeListener(listen);
        UIManager.put("swing.boldMetal", Boolean.FALSE);//remove fake bold effect
        // Fills the Globals settings; the checkbox states and the showGuide test further down
        // depend on this call having run first.
        Globals.loadNow();
        myCommands = new Commands();
        // Starts with no module selected; the placeholder broadcast-style address and the default
        // MAC stand in until a discovery reply picks a module.
        Globals.moduleFound = false;
        Globals.currentIP = "192.168.255.255";
        Globals.currentMAC = Globals.defaultMAC;
        MyMsg.setVisible(false);
        sentInt = 0;
        try
        {
            MyAddress = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress());
            String localAddress = MyAddress.getHostAddress();
            int y = localAddress.lastIndexOf('.');// gets the index of this character
            localAddress = localAddress.substring(0, y);                                //extracts the necessary bytes
            ///set up the subnet to search for modules
            mySubnet = localAddress;
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        try
        {
            // A saved directory that no longer exists is cleared, so a later save asks for a
            // folder through getDirectory instead of failing to write.
            File test = new File(Globals.DirInUse);
            if (!test.isDirectory())
            {
                Globals.DirInUse = "";
            }
            test = null;
            Utilities.setDir(Globals.DirInUse);
        }
        catch (Exception e)
        {
            Globals.DirInUse = "";
        }
        jLabel9.setText(Globals.DirInUse);

        // The pane is read-only HTML and follows links itself through linkListen; guide mode keeps
        // this content type and activity mode switches it to plain text.
        jEditorPane1.setEditable(false);
        jEditorPane1.setText("");
        jEditorPane1.setDisabledTextColor(Color.BLACK);
        jEditorPane1.setContentType("text/html");
        jEditorPane1.addHyperlinkListener(linkListen);

        jSplitPane4.setDividerLocation(200);

        jTextArea3.setEditable(false);
        jTextArea3.setText("");
        jTextArea3.setDisabledTextColor(Color.BLACK);

        String s = "<html>Code string display area<br>You can right click for copy or paste here</html>";
        jTextArea1.setToolTipText(s);


        // The name box shows a placeholder and is disabled, and IRCodeShortName takes the same
        // placeholder text until the user names a code.
        jTextField2.setText("IR code name");
        Globals.IRCodeShortName = "IR code name";
        jTextField2.setEnabled(false);
        Globals.populateTypes();

        jLabel2.setText(appVersion);
        jLabel3.setText("");
        jLabel3.setText("looking for module");
        // Full shadow path built from the checked directory and the saved shadow file name, before
        // Globals.loadShadow runs below.
        Globals.fullShadowPath = Globals.DirInUse + FileSep + Globals.shadowFileName;
        // Configured once-only and stopped; each later request re-arms it with the same stop,
        // setDelay, setOnceOnly and start sequence.
        timer1 = new KTimer();
        timer1.setDelay(4L);
        timer1.stop();
        timer1.setOnceOnly(true);
        timer1.addTimerListener(new TimerListener()
        {

            @Override
            public void onTime(ActionEvent evt)
            {
                timer1OnTime(evt);
            }
        });
        // Gives the content pane the panel's background so no strip of a different colour shows
        // around the absolutely placed parts.
        getContentPane().setBackground(jPanel8.getBackground());
        getContentPane().setFont(myFont);
        this.center();
        MyTools = Toolkit.getDefaultToolkit();
        MyTools.beep();
        // The firmware and network form is created and listened to here; Listen reacts to its
        // IPAddress and testResult events.
        myOptions = new FirmwareUpload();
        myOptions.addPropertyChangeListener(listen);
        RandR.addPropertyChangeListener(listen);
        // Builds the right-click menu for the code area; its two items are wired further down,
        // after the popup listener is attached.
        JMenuItem menuCopy = new JMenuItem("copy");
        JMenuItem menuPaste = new JMenuItem("paste");
        jPop = new JPopupMenu("Menu");
        jPop.add(menuCopy);
        jPop.add(menuPaste);
        // Loads the shadow file from fullShadowPath, then shows its name in the status bar.
        Globals.loadShadow();
        jLabel7.setText(Globals.shadowFileName);
        jLabel9.setText(Globals.DirInUse);
        // Replaces the designer items with a single placeholder; jComboBox4ActionPerformed and the
        // IPAddress handler both recognise this exact text and treat it as no module.
        jComboBox4.removeAllItems();
        String noMod = "No module detected";
        jComboBox4.addItem(noMod);
        jComboBox4.setFont(myFont);
        JMenu chooser = new JMenu("Select current module");
        chooser.setFont(myFont);
        // Moves the module combo and the Refresh and Clear buttons into the menu bar. A Swing
        // component has only one parent, so adding them here takes them out of the content pane
        // where initComponents placed them; the struts keep the bar at its packed height.
        jMenuBar1.add(Box.createVerticalStrut(jMenuBar1.getHeight()));
        jMenuBar1.add(chooser);
        jMenuBar1.add(jComboBox4);
        jMenuBar1.add(Box.createVerticalStrut(jMenuBar1.getHeight()));
        jMenuBar1.add(jButton3);
        jMenuBar1.add(jButton5);
        try
        {
            // Loads an initial guide page from the default folder; any failure is ignored and the
            // pane stays empty. setEditorPage may replace it just below.
            jEditorPane1.setPage("file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage4.htm");
        }
        catch (Exception e)
        {
        }
        if (!Globals.showGuide)
        {
            helpMode = false;
        }
        // The option checkboxes mirror the values Globals.loadNow just loaded, overriding the
        // defaults set in initComponents.
        jCheckBoxMenuItem1.setSelected(Globals.oneCode);
        jCheckBoxMenuItem2.setSelected(Globals.showAllActivity);
        jCheckBoxMenuItem3.setSelected(Globals.useCodeLogging);
        jCheckBoxMenuItem4.setSelected(Globals.showGuide);
        jCheckBoxMenuItem5.setSelected(Globals.useCodeAverageing);
        jCheckBoxMenuItem7.setSelected(Globals.useAdvancedTidy);
        jCheckBoxMenuItem6.setSelected(Globals.useTidyForPronto);
        // Guide mode narrows the code area to 200 pixels and shows guide page helpNo; activity
        // mode widens it to 400, switches the pane to plain text and starts discovery through
        // refreshDis.
        if (jCheckBoxMenuItem4.isSelected())
        {
            helpMode = true;
            jButton12.setVisible(true);
            jButton10.setVisible(true);
            jButton11.setVisible(true);
            jButton12.setText("Discovery");
            jEditorPane1.setContentType("text/html");
            jSplitPane4.setDividerLocation(200);
            setEditorPage();
            jButton10.setEnabled(true);
            jButton11.setEnabled(true);
        }
        else
        {
            helpMode = false;
            jButton10.setVisible(false);
            jButton11.setVisible(false);
            jButton12.setVisible(false);
            jButton12.setText("Guide");
            jEditorPane1.setFont(new Font("SansSerif", 0, 12));
            jEditorPane1.setContentType("text/plain");
            jSplitPane4.setDividerLocation(400);
            jEditorPane1.setText("");
            refreshDis();
            jButton10.setEnabled(false);
            jButton11.setEnabled(false);
        }
        // The location box starts with the numbers 1 to 4 as placeholders; with five or fewer
        // entries, the Pick location button asks the module for its real list.
        jComboBox3.removeAllItems();
        for (int i = 1; i < 5; i++)
        {
            jComboBox3.addItem(i);
        }
//popup menu
        MouseListener popupListener = new PopupListener();
        // Right-click on the code area opens the copy and paste menu.
        jTextArea1.addMouseListener(popupListener);
//menu copy
        menuCopy.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // Copy takes the whole code area text, not just a selection.
                textTransfer.setClipboardContents(jTextArea1.getText());
            }
        });
// menu Paste
        menuPaste.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                // Paste replaces the whole code area with the clipboard text.
                jTextArea1.setText(textTransfer.getClipboardContents());
                if (jTextArea1.getText().length() > 3)
                {
                }
            }
        });
        //main menu
        jMenuItem1.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                ByeBye();
            }
        });

        // Sends the start-up discovery broadcast unless a module has already been reported; the
        // replies arrive through Listen and populateBox.
        if (!Globals.moduleFound)
        {
            Globals.DoDiscovery.sendCode("disD Discovery packet for the Kira system", Globals.broadcast);
        }
    }

    void hideMe()
    {
        this.setVisible(false);
    }

    /**
     * Positions the frame by constructing a CentreFrm for it; the object itself is not kept.
     */
    private void center()
    {
        new CentreFrm(this);
    }

    private void center(Window w)
    {
        new CentreFrm(w);
    }

    /**
     * The single entry point for putting a code into the window and into Globals.IRWindowData.
     * With oneCode set, only the first code after the window was emptied is shown and later calls
     * leave a non-empty window alone; Learn and the Load menu empty the window first so their code
     * gets through.
     */
    private void setIRCode(String data)
    {
        if (Globals.oneCode)
        {
            jButton9.setEnabled(true);
            if (jTextArea1.getText().matches(""))
            {
                Globals.IRWindowData = data;
                jTextArea1.setText(data);
            }
        }
        else
        {
            jButton9.setEnabled(true);
            jTextArea1.setText(data);
            Globals.IRWindowData = data;
        }
    }

    /**
     * Builds the path from user.dir and the platform separator rather than FileSep, so the Windows
     * forward-slash change does not apply to it.
     */
    protected static Image createImage(String path, String description)
    {
        String MyDir = System.getProperty("user.dir");
        String FileSep = System.getProperty("file.separator");
        ImageIcon icon = new ImageIcon(MyDir + FileSep + path, description);
        return icon.getImage();
    }

    /**
     * Checks the window text and the name, adjusts the #name: prefix to match the chosen save
     * mode, checks the directory and then writes through saveData. Every failed check shows MyMsg
     * and returns before anything is written.
     */
    private void saveString()
    {
        String localStr = Globals.IRCodeShortName.trim();// IR code name
        String localCode = jTextArea1.getText(); // display window
        if (jTextArea1.getText().equalsIgnoreCase(""))
        {
            MyMsg.setBoxMsg("No code to save");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        if (localStr.equalsIgnoreCase(""))
        {
            MyMsg.setBoxMsg("Please choose a name, this is used \r\nas the filename and if 'save with name' \r\nwas selected, the code name");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        // The same 15-character limit that uploadCode enforces, so a saved name can also be
        // uploaded.
        if (localStr.length() > 15)
        {
            MyMsg.setBoxMsg("Please choose a shorter name");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        // Safe to take one character here because an empty window returned above.
        String startChr = localCode.substring(0, 1);
        if (saveWithName)
        {//always K, R, M or #
            // Example with the name tv: "K 2612 ..." becomes "#tv:K 2612 ..." and is also shown in
            // the window. Text that already starts with # is saved as it is, keeping its existing
            // name.
            if (startChr.matches("K") || startChr.matches("R") || startChr.matches("M"))
            {
                localCode = "#" + localStr + ":" + localCode;
                setIRCode(localCode);
            }
            else if (!startChr.matches("#"))
            {
                MyMsg.setBoxMsg("Incorrect start character Please check data and try again");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                return;
            }
        }
        else if (startChr.matches("#"))
        {
            // remove #name:
            int i = localCode.indexOf(":");
            // Example: "#tv:K 2612 ..." has its first colon at index 3, so "K 2612 ..." is saved
            // and shown. The first colon is used, so a name containing a colon would leave part of
            // it in the code.
            String theRest = localCode.substring(i + 1);
            localCode = theRest;
            setIRCode(theRest);
        }
        else if (startChr.matches("K") || startChr.matches("R") || startChr.matches("M"))
        {
//          localCode is ok
        }
        else
        {
            MyMsg.setBoxMsg("Incorrect start character Please check data and try again");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }

        // With no folder chosen yet the user is asked for one; an empty or invalid result fails
        // the isDirectory check below, which clears DirInUse and reports it.
        if (Globals.DirInUse.matches(""))
        {
            getDirectory();
        }
        jLabel9.setText(Globals.DirInUse);

        try
        {
            File test = new File(Globals.DirInUse);
            if (!test.isDirectory())
            {
                MyMsg.setBoxMsg("Default directory is not valid,\r\n please select a valid directory and try again");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                Globals.DirInUse = "";
                jLabel9.setText("Current Directory");
                return;
            }
        }
        catch (Exception e)
        {
            MyMsg.setBoxMsg("Default directory is not valid,\r\n please select a valid directory and try again");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            Globals.DirInUse = "";
            jLabel9.setText("Current Directory");
            return;
        }

        //checks if it is IR data
        if (localCode.substring(0, 1).matches("K") || localCode.substring(0, 1).matches("#") || localCode.substring(0, 1).matches("M") || localCode.substring(0, 1).matches("R"))
        {
            saveData(localCode);
            jLabel9.setText(Globals.DirInUse);
        }
        else
        {
            MyMsg.setBoxMsg("Error with code it should start with a # or K or R or M");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }
    }

    /**
     * Writes the text as bytes in the platform default charset to DirInUse/<IRCodeShortName>.txt,
     * replacing any file with that name; for example the name tv gives tv.txt in the current
     * folder.
     */
    private void saveData(String saveStr)
    {
        File selFile = new File(Globals.DirInUse + FileSep + Globals.IRCodeShortName + ".txt");
        if (selFile != null)
        {
            try
            {
                FileOutputStream out = new FileOutputStream(selFile);
                DataOutputStream s = new DataOutputStream(out);
                s.write(saveStr.getBytes());
                s.flush();
                s.close();

            }
            catch (Exception e)
            {
                MyMsg.setBoxMsg("save error - File was not saved");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
            MyMsg.setBoxMsg("File saved as: " + Globals.DirInUse + FileSep + Globals.IRCodeShortName + ".txt");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
        }
        else
        {
            MyMsg.setBoxMsg("error saving file Please check directory or filename");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
        }
        // After a save attempt the name box shows the name the file was saved under.
        jTextField2.setText(Globals.IRCodeShortName);
    }

    /**
     * Asks for a .txt file starting in DirInUse and reads it whole into a byte array sized to the
     * file length, then shows the text through setIRCode. On success DirInUse becomes the file's
     * folder and IRCodeShortName the file name with .txt; jMenuItem11ActionPerformed then replaces
     * that with the #name prefix when the text has one.
     */
    private void loadData()
    {
        File selFile = null;
        Utilities.setDescription("text data file *.txt");
        Utilities.setDir(Globals.DirInUse);
        selFile = Utilities.getFile("txt");
        if (selFile != null)
        {
            try
            {
                FileInputStream in = new FileInputStream(selFile);
                DataInputStream s = new DataInputStream(in);
                byte tmp[] = new byte[(int) selFile.length()];
                // One read call fills the buffer sized from the file length, and the bytes are
                // decoded with the platform default charset.
                s.read(tmp);
                setIRCode(new String(tmp));
                s.close();
                // The folder of the loaded file becomes the working folder, so the next save goes
                // beside it.
                Globals.DirInUse = "";
                Globals.DirInUse = selFile.getParent();
                jLabel9.setText(Globals.DirInUse);
            }
            catch (Exception e)
            {
                MyMsg.setBoxMsg("Could not load " + selFile.getName());
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                return;
            }
            Globals.IRCodeFileName = selFile.getAbsolutePath();
            Globals.IRCodeShortName = selFile.getName();
            jTextField2.setText(Globals.IRCodeShortName);
        }
    }

    /**
     * Creates every widget, wires each one to its handler method, and places them at fixed pixel
     * positions. The content pane uses AbsoluteLayout with (x, y, width, height) constraints,
     * where -1 keeps the preferred size, and jPanel8 has no layout and uses setBounds. The
     * constructor later replaces both combo models and moves jComboBox4, jButton3 and jButton5
     * into the menu bar.
     */
    private void initComponents()
    {

        jSplitPane1 = new JSplitPane();
        jSplitPane2 = new JSplitPane();
        jLabel3 = new JLabel();
        jSplitPane3 = new JSplitPane();
        jLabel7 = new JLabel();
        jLabel9 = new JLabel();
        jLabel2 = new JLabel();
        jPanel8 = new JPanel();
        jSplitPane4 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jScrollPane2 = new JScrollPane();
        jEditorPane1 = new JEditorPane();
        jButton4 = new JButton();
        jButton2 = new JButton();
        jTextField2 = new JTextField();
        jButton7 = new JButton();
        jButton6 = new JButton();
        jComboBox3 = new JComboBox<Object>();
        jButton1 = new JButton();
        jButton21 = new JButton();
        jButton8 = new JButton();
        jButton9 = new JButton();
        jScrollPane3 = new JScrollPane();
        jTextArea3 = new JTextArea();
        jLabel5 = new JLabel();
        jButton3 = new JButton();
        jButton5 = new JButton();
        jComboBox4 = new JComboBox<Object>();
        jLabel1 = new JLabel();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        jButton10 = new JButton();
        jButton11 = new JButton();
        jButton12 = new JButton();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem13 = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        jMenuItem11 = new JMenuItem();
        jMenuItem9 = new JMenuItem();
        jMenuItem10 = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        jMenuItem1 = new JMenuItem();
        jMenu5 = new JMenu();
        jMenuItem4 = new JMenuItem();
        jMenuItem17 = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        jMenu2 = new JMenu();
        jCheckBoxMenuItem2 = new JCheckBoxMenuItem();
        jCheckBoxMenuItem4 = new JCheckBoxMenuItem();
        jSeparator4 = new JPopupMenu.Separator();
        jCheckBoxMenuItem1 = new JCheckBoxMenuItem();
        jCheckBoxMenuItem3 = new JCheckBoxMenuItem();
        jSeparator3 = new JPopupMenu.Separator();
        jCheckBoxMenuItem7 = new JCheckBoxMenuItem();
        jCheckBoxMenuItem6 = new JCheckBoxMenuItem();
        jSeparator5 = new JPopupMenu.Separator();
        jCheckBoxMenuItem5 = new JCheckBoxMenuItem();
        jSeparator6 = new JPopupMenu.Separator();
        jMenu3 = new JMenu();
        jMenuItem3 = new JMenuItem();
        jMenuItem7 = new JMenuItem();
        jMenu6 = new JMenu();
        jMenuItem14 = new JMenuItem();
        jMenuItem15 = new JMenuItem();
        jMenuItem16 = new JMenuItem();
        jSeparator11 = new JPopupMenu.Separator();
        jMenuItem8 = new JMenuItem();
        jMenu7 = new JMenu();
        jMenuItem18 = new JMenuItem();
        jMenuItem19 = new JMenuItem();
        jSeparator7 = new JPopupMenu.Separator();
        jMenuItem21 = new JMenuItem();
        jSeparator8 = new JPopupMenu.Separator();
        jMenuItem22 = new JMenuItem();
        jSeparator9 = new JPopupMenu.Separator();
        jMenuItem23 = new JMenuItem();
        jSeparator10 = new JPopupMenu.Separator();
        jMenu8 = new JMenu();
        jMenuItem6 = new JMenuItem();
        jMenuItem12 = new JMenuItem();
        jMenuItem20 = new JMenuItem();
        jMenu4 = new JMenu();
        jMenuItem2 = new JMenuItem();

        // Closing the window ends the program; the window listener added in the constructor saves
        // settings before that happens.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Northwind 'Kira' Utility                                                                                                                                                     (C)Northwind Devices 2013");
        setFont(new Font("SansSerif", 1, 14));
        setForeground(new Color(0, 0, 0));
        setMinimumSize(new Dimension(895, 490));
        // All positions are fixed pixel values, so the frame is kept at one size rather than
        // reflowing.
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        jSplitPane1.setDividerLocation(100);

        jSplitPane2.setDividerLocation(270);

        jLabel3.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        jLabel3.setText("jLabel3");
        jSplitPane2.setLeftComponent(jLabel3);

        jSplitPane3.setDividerLocation(170);

        jLabel7.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jLabel7.setText("Shadow file");
        jSplitPane3.setLeftComponent(jLabel7);

        jLabel9.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jLabel9.setText("Current Directory");
        jSplitPane3.setRightComponent(jLabel9);

        jSplitPane2.setRightComponent(jSplitPane3);

        jSplitPane1.setRightComponent(jSplitPane2);

        jLabel2.setFont(new Font("SansSerif", 1, 10)); // NOI18N
        jLabel2.setText("status");
        jSplitPane1.setLeftComponent(jLabel2);

        // The status bar nests split panes: version (jLabel2), then module status (jLabel3), then
        // shadow file (jLabel7), then current directory (jLabel9).
        getContentPane().add(jSplitPane1, new AbsoluteConstraints(10, 420, 870, 30));

        jPanel8.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Actions ---------------------------------- InfraRed Code learning and upload / edit ---------------------------------- Module discovery / info", 2, 0, new Font("SansSerif", 1, 12))); // NOI18N
        jPanel8.setFont(new Font("SansSerif", 1, 14));
        jPanel8.setLayout(null);

        jSplitPane4.setDividerLocation(400);

        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setToolTipText("The received IR code is displayed in this window.");
        jScrollPane1.setViewportView(jTextArea1);

        // Code area on the left and the guide or activity pane on the right; guide mode moves the
        // divider to 200 and activity mode to 400.
        jSplitPane4.setLeftComponent(jScrollPane1);

        jScrollPane2.setViewportView(jEditorPane1);

        jSplitPane4.setRightComponent(jScrollPane2);

        jPanel8.add(jSplitPane4);
        jSplitPane4.setBounds(180, 20, 680, 300);

        // Button colours follow the legend labels added further down: blue for required steps,
        // green for optional steps and olive for the other actions.
        jButton4.setBackground(new Color(0, 102, 255));
        jButton4.setFont(new Font("SansSerif", 1, 12));
        jButton4.setText("<html>Learn</html>");
        jButton4.setToolTipText("Click to receive / learn IR codes");
        jButton4.setMinimumSize(new Dimension(200, 23));
        jButton4.setPreferredSize(new Dimension(140, 25));
        jButton4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton4ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton4);
        // The left column runs top to bottom in workflow order: Learn, Test, Name, name box, Pick
        // location, location box, Routing, Upload, Refresh locations and Check if known.
        jButton4.setBounds(20, 20, 140, 24);

        jButton2.setBackground(new Color(0, 102, 255));
        jButton2.setFont(new Font("SansSerif", 1, 12));
        jButton2.setText("<html>Name</html>");
        jButton2.setToolTipText("<html>Click to enter a name for the stored code<br>Maximum size is 15 Chars</html>");
        jButton2.setPreferredSize(new Dimension(140, 25));
        jButton2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton2);
        jButton2.setBounds(20, 80, 140, 23);

        jTextField2.setFont(new Font("SansSerif", 1, 12));
        jTextField2.setText("jTextField2");
        jTextField2.setToolTipText("Code name box");
        jTextField2.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(102, 153, 0)));
        jTextField2.setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
        jPanel8.add(jTextField2);
        jTextField2.setBounds(20, 110, 140, 20);

        jButton7.setBackground(new Color(102, 153, 0));
        jButton7.setFont(new Font("SansSerif", 1, 12));
        jButton7.setText("<html>Test</html>");
        jButton7.setToolTipText("Optional -> Click to test code in window");
        jButton7.setPreferredSize(new Dimension(140, 23));
        jButton7.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton7ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton7);
        jButton7.setBounds(20, 50, 140, 23);

        jButton6.setBackground(new Color(0, 102, 255));
        jButton6.setFont(new Font("SansSerif", 1, 12)); // NOI18N
        jButton6.setText("<html><align=\"center\"> Pick location</align></html>");
        jButton6.setToolTipText("Click to choose memory location for this code upload");
        jButton6.setPreferredSize(new Dimension(140, 23));
        jButton6.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton6ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton6);
        jButton6.setBounds(20, 140, 140, 23);

        jComboBox3.setBackground(new java.awt.Color(0, 102, 255));
        jComboBox3.setFont(new java.awt.Font("SansSerif", 1, 10));
        jComboBox3.setMaximumRowCount(5);
        // Placeholder model; the constructor replaces these items with the numbers 1 to 4.
        jComboBox3.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jComboBox3.setToolTipText("Choose location");
        jComboBox3.setBorder(javax.swing.BorderFactory.createMatteBorder(2, 2, 2, 2, new java.awt.Color(0, 102, 255)));
        jComboBox3.setMaximumSize(new java.awt.Dimension(32767, 22));
        jPanel8.add(jComboBox3);
        jComboBox3.setBounds(20, 170, 140, 22);

        jButton1.setBackground(new Color(102, 153, 0));
        jButton1.setFont(new Font("SansSerif", 1, 12));
        jButton1.setText("<html>Routing +  Repeats</html>");
        jButton1.setToolTipText("Optional -> Click to add routing and repeats string to the IR code");
        jButton1.setPreferredSize(new Dimension(140, 23));
        jButton1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton1);
        jButton1.setBounds(20, 200, 140, 23);

        jButton21.setBackground(new Color(0, 102, 255));
        jButton21.setFont(new Font("SansSerif", 1, 12));
        jButton21.setText("<html>Upload </html>");
        jButton21.setToolTipText("Send the IR code to this location in the module.");
        jButton21.setPreferredSize(new Dimension(140, 23));
        jButton21.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton21ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton21);
        jButton21.setBounds(20, 230, 140, 23);

        jButton8.setBackground(new Color(102, 153, 0));
        jButton8.setFont(new Font("SansSerif", 1, 12));
        jButton8.setText("<html> Refresh locations </html>");
        jButton8.setToolTipText("Click to refrsh the info in the  locations drop down box");
        jButton8.setPreferredSize(new Dimension(140, 21));
        jButton8.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton8ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton8);
        jButton8.setBounds(20, 260, 140, 21);

        jButton9.setBackground(new Color(153, 153, 0));
        jButton9.setFont(new Font("SansSerif", 1, 12));
        jButton9.setText("Check if known");
        jButton9.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton9ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton9);
        jButton9.setBounds(20, 290, 140, 25);

        getContentPane().add(jPanel8, new AbsoluteConstraints(10, 10, 870, 330));

        jTextArea3.setBackground(new Color(227, 227, 227));
        jTextArea3.setColumns(20);
        jTextArea3.setFont(new Font("SansSerif", 1, 12));
        jTextArea3.setLineWrap(true);
        jTextArea3.setRows(5);
        jTextArea3.setToolTipText("Notification area");
        jTextArea3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jScrollPane3.setViewportView(jTextArea3);

        getContentPane().add(jScrollPane3, new AbsoluteConstraints(330, 350, 440, 60));

        jLabel5.setFont(new Font("SansSerif", 1, 14));
        jLabel5.setText("<html>Message area</html>");
        getContentPane().add(jLabel5, new AbsoluteConstraints(190, 350, -1, -1));

        jButton3.setBackground(new Color(153, 153, 0));
        jButton3.setFont(new Font("SansSerif", 0, 12));
        jButton3.setText("Refresh");
        jButton3.setToolTipText("Clear activity box and re-send discovery command.\n ");
        jButton3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton3ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton3, new AbsoluteConstraints(170, 380, 80, 20));

        jButton5.setBackground(new Color(153, 153, 0));
        jButton5.setFont(new Font("SansSerif", 0, 12));
        jButton5.setText("Clear");
        jButton5.setToolTipText("Clear Activity box");
        jButton5.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton5ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton5, new AbsoluteConstraints(170, 390, 80, 20));

        jComboBox4.setBackground(new Color(153, 153, 0));
        jComboBox4.setFont(new Font("SansSerif", 1, 12));
        // Placeholder model; the constructor clears it and adds the single "No module detected"
        // entry.
        jComboBox4.setModel(new DefaultComboBoxModel<>(new String[]{"No module detected", "Item 2", "Item 3", "Item 4"}));
        jComboBox4.setToolTipText("Choose current module");
        jComboBox4.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(153, 153, 0)));
        jComboBox4.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                jComboBox4MouseClicked(evt);
            }
        });
        jComboBox4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jComboBox4ActionPerformed(evt);
            }
        });
        getContentPane().add(jComboBox4, new AbsoluteConstraints(110, 380, 210, -1));

        jLabel1.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        // The legend icons are loaded from the class path, unlike createImage and the frame icon,
        // which read files from the working directory.
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/KIRA/resources/blue.png"))); // NOI18N
        jLabel1.setText("Required");
        getContentPane().add(jLabel1, new AbsoluteConstraints(10, 350, 90, -1));

        jLabel4.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jLabel4.setIcon(new ImageIcon(getClass().getResource("/KIRA/resources/green.png"))); // NOI18N
        jLabel4.setText("Optional");
        getContentPane().add(jLabel4, new AbsoluteConstraints(10, 370, 90, -1));

        jLabel6.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/KIRA/resources/red.png"))); // NOI18N
        jLabel6.setText("Important");
        getContentPane().add(jLabel6, new AbsoluteConstraints(10, 390, 100, -1));

        // The >> and << buttons step through guide pages and are only enabled in guide mode.
        jButton10.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jButton10.setText(">>");
        jButton10.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton10ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton10, new AbsoluteConstraints(830, 340, -1, -1));

        jButton11.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jButton11.setText("<<");
        jButton11.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton11ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton11, new AbsoluteConstraints(780, 340, -1, -1));

        // The caption toggles between Discovery and Guide to show which view a click on this
        // button will switch to.
        jButton12.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jButton12.setText("Discovery");
        jButton12.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton12ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton12, new AbsoluteConstraints(780, 380, 100, -1));

        jMenuBar1.setBorder(BorderFactory.createEtchedBorder());
        jMenuBar1.setMaximumSize(new Dimension(29, 200));
        jMenuBar1.setRequestFocusEnabled(false);

        jMenu1.setText("File");
        jMenu1.setFont(new Font("SansSerif", 0, 12));
        jMenu1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenu1ActionPerformed(evt);
            }
        });

        jMenuItem13.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem13.setText("Set Load and Save Directory");
        jMenuItem13.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem13ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem13);
        jMenu1.add(jSeparator2);

        jMenuItem11.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem11.setText("Load IR code");
        jMenuItem11.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem11ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem11);

        jMenuItem9.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem9.setText("Save IR code");
        jMenuItem9.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem9ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem9);

        jMenuItem10.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem10.setText("Save IR code with name");
        jMenuItem10.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem10ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem10);
        jMenu1.add(jSeparator1);

        jMenuItem1.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem1.setText("Exit\n");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        jMenuBar1.add(jMenu1);

        jMenu5.setText("View");
        jMenu5.setFont(new Font("SansSerif", 0, 12));
        jMenu5.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenu5ActionPerformed(evt);
            }
        });

        jMenuItem4.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem4.setText("Network and firmware  utilities");
        jMenuItem4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem4);

        jMenuItem17.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem17.setText("Pronto code converter");
        jMenuItem17.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem17ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem17);

        jMenuItem5.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem5.setText("CTX 35 code generator");
        jMenuItem5.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem5);

        jMenuBar1.add(jMenu5);

        jMenu2.setText("Options");
        jMenu2.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenu2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenu2ActionPerformed(evt);
            }
        });

        jCheckBoxMenuItem2.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem2.setSelected(true);
        jCheckBoxMenuItem2.setText("Show all activity in activity panel");
        jCheckBoxMenuItem2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxMenuItem2ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem2);

        jCheckBoxMenuItem4.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem4.setSelected(true);
        jCheckBoxMenuItem4.setText("Show Guide");
        jCheckBoxMenuItem4.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxMenuItem4ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem4);
        jMenu2.add(jSeparator4);

        jCheckBoxMenuItem1.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem1.setText("Display first code received only");
        jCheckBoxMenuItem1.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxMenuItem1ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem1);

        jCheckBoxMenuItem3.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem3.setSelected(true);
        jCheckBoxMenuItem3.setText("Log all received IR codes to a file");
        jCheckBoxMenuItem3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxMenuItem3ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem3);
        jMenu2.add(jSeparator3);

        jCheckBoxMenuItem7.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem7.setSelected(true);
        jCheckBoxMenuItem7.setText("When tidying use advanced mode");
        jCheckBoxMenuItem7.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxMenuItem7ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem7);

        jCheckBoxMenuItem6.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem6.setSelected(true);
        jCheckBoxMenuItem6.setText("Tidy converted Pronto IR code");
        jCheckBoxMenuItem6.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxMenuItem6ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem6);
        jMenu2.add(jSeparator5);

        jCheckBoxMenuItem5.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem5.setSelected(true);
        jCheckBoxMenuItem5.setText("Use IR code averaging");
        jCheckBoxMenuItem5.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCheckBoxMenuItem5ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem5);
        jMenu2.add(jSeparator6);

        jMenuBar1.add(jMenu2);

        jMenu3.setText("Test");
        jMenu3.setFont(new Font("SansSerif", 0, 12));

        jMenuItem3.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem3.setText("open Commands test");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem3);

        jMenuItem7.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem7.setText("open TCP / RS232  bridge test");
        jMenuItem7.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem7);

        jMenuBar1.add(jMenu3);

        jMenu6.setText("WebPages");
        jMenu6.setFont(new Font("SansSerif", 0, 12));
        jMenu6.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenu6ActionPerformed(evt);
            }
        });

        jMenuItem14.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem14.setText("Open module Home page");
        jMenuItem14.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem14ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem14);

        jMenuItem15.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem15.setText("Open module Options page");
        jMenuItem15.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem15ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem15);

        jMenuItem16.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem16.setText("Open module Setup page");
        jMenuItem16.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem16ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem16);
        jMenu6.add(jSeparator11);

        jMenuItem8.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem8.setText("Upload new Web-Pages to module");
        jMenuItem8.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem8ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem8);

        jMenuBar1.add(jMenu6);

        jMenu7.setText("Actions");
        jMenu7.setFont(new Font("SansSerif", 0, 12));
        jMenu7.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenu7ActionPerformed(evt);
            }
        });

        jMenuItem18.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem18.setText("use current module to test code in IR window");
        jMenuItem18.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem18ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem18);

        jMenuItem19.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem19.setText("Tidy code in IR window");
        jMenuItem19.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem19ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem19);
        jMenu7.add(jSeparator7);

        jMenuItem21.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem21.setText("List names of all stored codes");
        jMenuItem21.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem21ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem21);
        jMenu7.add(jSeparator8);

        jMenuItem22.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem22.setText("Blast IR from current  memory location");
        jMenuItem22.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem22ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem22);
        jMenu7.add(jSeparator9);

        jMenuItem23.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem23.setText("Force all modules to current subnet");
        jMenuItem23.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem23ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem23);
        jMenu7.add(jSeparator10);

        jMenuBar1.add(jMenu7);

        jMenu8.setText("shadowFile");
        jMenu8.setFont(new Font("SansSerif", 0, 12));

        jMenuItem6.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem6.setText("Shadow file editor");
        jMenuItem6.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem6ActionPerformed(evt);
            }
        });
        jMenu8.add(jMenuItem6);

        jMenuItem12.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem12.setText("Load shadow file");
        jMenuItem12.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem12ActionPerformed(evt);
            }
        });
        jMenu8.add(jMenuItem12);

        jMenuItem20.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem20.setText("Restore (upload)  memory from shadow file");
        jMenuItem20.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem20ActionPerformed(evt);
            }
        });
        jMenu8.add(jMenuItem20);

        jMenuBar1.add(jMenu8);

        jMenu4.setText("Help");
        jMenu4.setFont(new Font("SansSerif", 0, 12));  // NOI18N

        jMenuItem2.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem2.setText("About ");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem2);

        jMenuBar1.add(jMenu4);

        // pack lays out the frame with its menu bar, so jMenuBar1.getHeight() read later in the
        // constructor returns the real bar height.
        setJMenuBar(jMenuBar1);

        pack();
    }

    /**
     * Runs when the one-shot timer fires after a list or discovery request. With no module yet it
     * broadcasts discovery again; otherwise it passes the IP to myCommands and refills the
     * location box from allCodes, which populateBox has updated from the replies that arrived in
     * the meantime.
     */
    private void timer1OnTime(ActionEvent evt)
    {
        if (!Globals.moduleFound)
        {
            Globals.DoDiscovery.sendCode("disD Discovery packet for the Kira system", Globals.broadcast);
            // The wait cursor set by the location requests is cleared in both branches.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        else
        {
            myCommands.setIPAddress();
            timer1.stop();
            fillCodeBox();
            jTextArea3.setText("Code list obtained");
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private void jButton4ActionPerformed(ActionEvent evt)
    {
        learnButtonPressed();
    }

    /**
     * Toggles learning. Starting sends cmdI to the current module, opens the log, empties the
     * window so setIRCode accepts the first code, and sets getting_IR and codeRequired so Listen
     * processes incoming data. Stopping saves the log and clears both flags.
     */
    private void learnButtonPressed()
    {
        // Cleared on both start and stop, so averaging samples from one run never mix into the
        // next.
        sendArray.clear();
        jTextArea1.setEnabled(true);
        jTextArea3.setText("");
        if (getting_IR)
        {
            if (Globals.useCodeLogging)
            {
                myOptions.saveLog();
            }
            codeRequired = false;
            jButton4.setText("<html>Learn</html>");
            jButton4.setBackground(new java.awt.Color(0, 102, 255));
            getting_IR = false;
            jMenuItem1.setEnabled(true);
            getting_IR = false;
        }
        else
        {
            jTextArea3.setText("Ensure IR receiver is enabled, module is NOT a Target, if a receiver - Target has been found");
            Globals.DoIRData.sendCode("cmdI", Globals.currentIP);//enables IR receiver
            try
            {
                // Pauses the event thread for 100 ms after the receiver command, before logging
                // starts; an interruption is ignored.
                Thread.sleep(100);
            }
            catch (Exception e)
            {
            }
            if (Globals.useCodeLogging)
            {
                myOptions.startLog();
            }
            codeCount = 0;
            jTextArea1.setText("");
            Globals.IRWindowData = "";
            codeRequired = true;
            jTextField2.setText(Globals.IRCodeShortName);
            // Exit stays disabled until Stop re-enables it, so the Stop branch with its log save
            // runs before the program can exit through the menu.
            jMenuItem1.setEnabled(false);
            jButton4.setText("<html>Stop</html>");
            jButton4.setBackground(new java.awt.Color(255, 51, 51));
            getting_IR = true;
            if (helpMode)
            {
                // Guide page 5 (helpNo 4) is shown while learning when the guide is on.
                helpNo = 4;
                setEditorPage();
            }
        }
    }

    private void jButton21ActionPerformed(ActionEvent evt)
    {
        uploadCode();
    }

    /**
     * Checks the window text against the selected module type, prefixes it with #name:, and sends
     * cmdR<location><text> to the current module. It then stores the text in the shadow file and
     * requests a fresh code list, which the timer shows through fillCodeBox.
     */
    private void uploadCode()
    {
        String localStr = Globals.IRCodeShortName;
        String localCode = jTextArea1.getText().trim();
        int i, Dint, Kint, Rint;
        int len = localCode.length();
        MyMsg.setBoxAlertType(1);
        if (len == 0)
        {
            MyMsg.setBoxMsg("No code to upoad");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        // The 1400-character limit applies to the trimmed text before any name is added.
        if (len > 1400)
        {
            MyMsg.setBoxMsg("Sorry code is too long for storage");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        if (helpMode)
        {
            helpNo = 8;
            setEditorPage();
        }
        String test = localCode.substring(0, 1);
        if (test.matches("#"))
        {
            // A named text loses its prefix first: "#tv:K 2612 ..." has ":K" at 3, so the name
            // becomes "tv" and the window shows "K 2612 .... The last match of each marker is
            // used, and K is tried before $ and R.
            Kint = localCode.lastIndexOf(":K");
            Dint = localCode.lastIndexOf(":$");
            Rint = localCode.lastIndexOf(":R");
            if (Kint > 0)
            {
                Globals.IRCodeShortName = localCode.substring(1, Kint);
                jTextArea1.setText(localCode.substring(Kint + 1));
                localStr = Globals.IRCodeShortName;
                localCode = jTextArea1.getText();
            }
            else if (Dint > 0)
            {
                Globals.IRCodeShortName = localCode.substring(1, Dint);
                jTextArea1.setText(localCode.substring(Dint + 1));
                localStr = Globals.IRCodeShortName;
                localCode = jTextArea1.getText();
            }
            else if (Rint > 0)
            {
                Globals.IRCodeShortName = localCode.substring(1, Rint);
                jTextArea1.setText(localCode.substring(Rint + 1));
                localStr = Globals.IRCodeShortName;
                localCode = jTextArea1.getText();
            }
        }
        // First character of the text after any prefix has been removed; the type checks below
        // work on this.
        test = localCode.substring(0, 1).trim();

        // Zero-based selection in the location box, or -1 when nothing is selected; the hex
        // location sent is one more than this.
        int pointer = jComboBox3.getSelectedIndex();
        // Types with memory accept text starting with K, $ or R. The three 128 types and every
        // other type accept only K, with a specific message for R or $.
        if (Globals.moduleType == Globals.isMatrix || Globals.moduleType == Globals.isKira128RS232_receiver
                || Globals.moduleType == Globals.isKira128RS232_target || Globals.moduleType == Globals.isKira128RS232_standAlone
                || Globals.moduleType == Globals.isKiraWiFi_receiver || Globals.moduleType == Globals.isKiraWiFi_target || Globals.moduleType == Globals.isKiraWiFi_standAlone)
        {
            //using model with memory location
            if (!(test.matches("K") || test.getBytes()[0] == '$' || test.matches("R")))
            {
                MyMsg.setBoxMsg("Incorrect data string");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                return;
            }
        }
        else if (Globals.moduleType == Globals.isKira128_receiver || Globals.moduleType == Globals.isKira128_target || Globals.moduleType == Globals.isKira128_standAlone)
        {
            if (!(test.matches("K")))
            {
                if (test.matches("R"))
                {
                    MyMsg.setBoxMsg("You require an RS232 equiped model to send RS232 codes");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                    return;
                }
                if (test.getBytes()[0] == '$')
                {
                    MyMsg.setBoxMsg("You require an memory equiped model with RS232 to send x10 data");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                    return;
                }
                MyMsg.setBoxMsg("Incorrect data string");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                return;
            }
        }
        else if (!(test.matches("K")))
        {
            if (test.matches("R"))
            {
                MyMsg.setBoxMsg("You require an RS232 equiped moduel to send RS232 codes");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                return;
            }
            if (test.getBytes()[0] == '$')
            {
                MyMsg.setBoxMsg("You require an memory equiped model with rs232 to send x10 data");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                return;
            }
            MyMsg.setBoxMsg("Cannot upload this data to this module");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }

        // Text starting with R may be at most 516 characters, counted without the name prefix.
        if (test.matches("R") && (localCode.length() > 516))
        {
            MyMsg.setBoxMsg("RS232 string is too long");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        if (localStr.length() > 15)
        {
            MyMsg.setBoxMsg("Please choose a shorter name");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }

        // Example with name tv and code "K 2612 ...": "#tv:K 2612 ...". The prefix is added before
        // the empty-name check, so an empty name gives "#:..." and that check then rejects it.
        localCode = "#" + localStr + ":" + localCode;

        if (localStr.equalsIgnoreCase(""))
        {
            MyMsg.setBoxMsg("Please choose a code name");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        if (localCode.substring(0, 1).matches("#"))
        {
            try
            {
                String myString = String.valueOf(jComboBox3.getSelectedItem());
                // A location entry without the words Location or Macro is treated as occupied and
                // the user is asked to overwrite. Only Abort stops here; closing the box leaves
                // button at 0 and the upload goes ahead.
                if ((myString.indexOf("Location") == -1) && (myString.indexOf("Macro") == -1))
                {
                    MyMsg.setBoxAlertType(4);
                    MyMsg.setBoxMsg("memory location is not empty");
                    MyMsg.setBoxTitle("Location in use");
                    Object[] ButtonOptions =
                    {
                        "Overwrite", "Abort"
                    };
                    MyMsg.setBoxButtonOptions(ButtonOptions);
                    MyMsg.show();
                    int button = 0; // no choice
                    if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Overwrite"))
                    {
                        button = 1; // overwrite
                    }
                    else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Abort"))
                    {
                        button = 2; // abort
                    }
                    if (button == 2)
                    {
                        return;
                    }
                }
                MyMsg.setBoxAlertType(1);
                // The exceptions thrown below only end the method through the catch, after their
                // own message has been shown.
                if (pointer == -1)
                {
                    MyMsg.setBoxMsg("No location to send the code selected");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                    throw new Exception("No location");
                }
                else if (jComboBox3.getItemCount() < pointer)
                {
                    MyMsg.setBoxMsg("invalid location selected");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                    throw new Exception("pointer too large");
                }
                else
                {
                    // The location number is the combo index plus one in two hex digits: index 9
                    // gives 10, which is "a", padded to "0a"; index 200 gives 201, "c9". Index 255
                    // or more gives three digits, and the length check ends the upload.
                    String num = Integer.toHexString(pointer + 1);    // hex memory location number
                    // Remembered so fillCodeBox selects the location just written when the list
                    // comes back.
                    sentInt = pointer;
                    if (num.length() < 2)
                    {
                        num = "0" + num;
                    }
                    if (num.length() != 2)
                    {
                        throw new Exception("num wrong length");
                    }
                    i = localCode.indexOf(":");
                    String preAmble = localCode.substring(0, i);
                    Globals.IRCodeShortName = preAmble.substring(1).trim(); //removes the #
                    if (localCode.substring(0, 1).matches("#"))
                    {
                        // The shadow copy keeps the full #name:code at the zero-based index, one
                        // less than the location number sent.
                        Globals.codeShadow.set(pointer, localCode);
                        // Example command: "cmdR0a#tv:K 2612 ..." for index 9.
                        localCode = "cmdR" + num + localCode;
                        jTextArea3.setText("Uploading");
                        Globals.DoIRData.sendCode(localCode, Globals.currentIP);
                        // The name resets to the placeholder after each upload, so the next code
                        // needs a new name.
                        jTextField2.setText("IR code name");
                        Globals.IRCodeShortName = "IR code name";
                        Globals.saveShadow();
                        // Waits 500 ms on the event thread before asking the module for its stored
                        // list, then arms the timer to show it.
                        Thread.sleep(500);
                        Globals.DoDiscovery.sendCode("disN", Globals.currentIP);
                        jTextArea3.setText("Code sent, getting list of stored codes");
                        timer1.stop();
                        timer1.setDelay(4L);
                        timer1.setOnceOnly(true);
                        timer1.start();
                    }
                }
            }
            catch (Exception e)
            {
                System.out.println(e.getMessage());
            }
            return;
        }
        MyMsg.setBoxMsg("Error with code" + test + ", it should begin with # or K or $ or R");
        MyMsg.setBoxTitle("Error");
        MyMsg.setVisible(true);
    }

    /**
     * Opens the help page from the working directory in the system browser; a failure is only
     * printed.
     */
    private void jMenuItem2ActionPerformed(ActionEvent evt)
    { //about kira
        try
        {
            BrowserLaunch.openURL("file:///" + MyDir + FileSep + "IRAnywhere_help.htm");
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    private void jMenuItem4ActionPerformed(ActionEvent evt)
    {
        myOptions.setVisible(true);
        center(myOptions);
    }

    private void jMenuItem3ActionPerformed(ActionEvent evt)
    { // commands
        myCommands.setVisible(true);
    }

    private void jMenuItem6ActionPerformed(ActionEvent evt)
    { // shadow
        // The shadow editor is reset before it is shown so it lists the current shadow contents.
        shadowEdit.reset();
        shadowEdit.setVisible(true);
        center(shadowEdit);
    }

    private void jMenuItem7ActionPerformed(ActionEvent evt)
    { // tcp test
        TCP_test.start();
    }

    private void jMenuItem10ActionPerformed(ActionEvent evt)
    {
        saveWithName = true;
        saveString();
    }

    private void jMenuItem9ActionPerformed(ActionEvent evt)
    {
        saveWithName = false;
        saveString();
    }

    /**
     * Empties the window first so setIRCode shows the loaded text even with oneCode set. If the
     * text starts with #, the part between # and the first colon becomes IRCodeShortName, for
     * example "#tv:K ..." gives "tv".
     */
    private void jMenuItem11ActionPerformed(ActionEvent evt)
    {
        jTextArea1.setText("");
        loadData();
        int i;
        String data = jTextArea1.getText();
        if (!(data.matches("")))
        {
            if (data.substring(0, 1).matches("#"))
            {
                i = data.indexOf(":");
                String preAmble = data.substring(0, i);
                String theRest = preAmble.substring(1);
                Globals.IRCodeShortName = theRest;
            }
        }
        if (!Globals.DirInUse.matches(""))
        {
            Utilities.setDir(Globals.DirInUse);
        }
    }

    /**
     * Picks a shadow .xml file. fullShadowPath is set before Globals.loadShadow, and the editor is
     * reset afterwards so it shows the new contents; cancelling leaves fName empty and gives the
     * error message.
     */
    private void jMenuItem12ActionPerformed(ActionEvent evt)
    {
        File newFile = Utilities.getFile("xml");
        String fName = "";
        if (newFile != null)
        {
            fName = newFile.getName();
        }
        if (!fName.isEmpty())
        {
            Globals.fullShadowPath = newFile.getAbsolutePath();
            Globals.loadShadow();
            Globals.shadowFileName = newFile.getName();
            shadowEdit.reset();
            MyMsg.setBoxMsg("New shadow file loaded");
            MyMsg.setBoxTitle("File load");
            MyMsg.setVisible(true);
            jLabel7.setText(Globals.shadowFileName);
        }
        else
        {
            MyMsg.setBoxMsg("Error file not loaded");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }
    }

    private void jMenu1ActionPerformed(ActionEvent evt)
    {
        getDirectory();
    }

    private void jMenuItem14ActionPerformed(ActionEvent evt)
    { // home page
        // Each web page item needs a valid address and a found module. FileSep is a forward slash
        // on every platform by now, so it is safe inside the URL path.
        String IpAd = Globals.currentIP.trim();
        if (Globals.checkIP(IpAd) && Globals.moduleFound)
        {
            BrowserLaunch.openURL("http://" + IpAd);
        }
        else
        {
            MyMsg.setBoxMsg("Error no module found");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }

    }

    private void jMenuItem15ActionPerformed(ActionEvent evt)
    { // options page
        String IpAd = Globals.currentIP.trim();
        if (Globals.checkIP(IpAd) && Globals.moduleFound)
        {
            BrowserLaunch.openURL("http://" + IpAd + FileSep + "switches.htm");
        }
        else
        {
            MyMsg.setBoxMsg("Error no module found");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }
    }

    private void jMenuItem16ActionPerformed(ActionEvent evt)
    { // setup page
        String IpAd = Globals.currentIP.trim();
        if (Globals.checkIP(IpAd) && Globals.moduleFound)
        {
            BrowserLaunch.openURL("http://" + IpAd + FileSep + "protect" + FileSep + "config.htm");
        }
        else
        {
            MyMsg.setBoxMsg("Error no module found");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt)
    {
        ByeBye();
    }

    /**
     * Removes any existing #name: prefix, checks that the text looks like a code, then asks for a
     * name and adds it as a prefix. For example "#tv:K 2612 ..." named radio becomes "#radio:K
     * 2612 ...". Cancelling the dialog returns null and changes nothing further.
     */
    private void jButton2ActionPerformed(ActionEvent evt)
    {

        String windowData = jTextArea1.getText();
        if (windowData.matches(""))
        {
            MyMsg.setBoxMsg("Please capture an IR code first");
            MyMsg.show();
            return;
        }
        int start;
        String NewName = windowData.substring(0, 1);
        if (NewName.matches("#"))
        {
            // start++ skips the colon, so the kept text begins with K, R or $.
            if (windowData.indexOf(":K ") != -1)
            {
                start = windowData.indexOf(":K ");
                start++;
                jTextArea1.setText(windowData.substring(start));//remove "#<oldname>:
            }
            else if (windowData.indexOf(":R ") != -1)
            {
                start = windowData.indexOf(":R ");
                start++;
                jTextArea1.setText(windowData.substring(start));//remove "#<oldname>:
            }
            else if (windowData.indexOf(":$") != -1)
            {
                start = windowData.indexOf(":$");
                start++;
                jTextArea1.setText(windowData.substring(start));//remove "#<oldname>:
            }
            else
            {
                MyMsg.setBoxMsg("error in data, please correct data before choosing a name \r\n data must start with ' K ', 'R ' or  'MD'");
                MyMsg.show();
                return;
            }
        }
        // This check runs on the text as it was before the prefix was stripped; that text must
        // contain "K ", "R " or "$>".
        if (windowData.indexOf("K ") == -1 && windowData.indexOf("R ") == -1 && windowData.indexOf("$>") == -1)
        {
            MyMsg.setBoxMsg("error in data, please correct data before choosing a name \r\n data must start with ' K ', 'R ', 'MD' or '#'");
            MyMsg.show();
            return;
        }
        if (helpMode)
        {
            helpNo = 6;
            setEditorPage();
        }
        String response = JOptionPane.showInputDialog(
                null,
                "Please enter a name ",
                "Enter a maximum of 15 characters",
                JOptionPane.QUESTION_MESSAGE);
        if (response != null)
        {
            response = response.trim();
            // The name box and IRCodeShortName take the trimmed answer before the length and empty
            // checks below.
            jTextField2.setText(response);
            Globals.IRCodeShortName = response;
            NewName = response;
            if (NewName.length() > 15)
            {
                MyMsg.setBoxMsg("Name is too long 15 characters max");
                MyMsg.show();
            }
            else if (NewName.matches(""))
            {
                MyMsg.setBoxMsg("Name is empty. Please enter a name");
                MyMsg.show();
            }
            else
            {
                Globals.IRCodeShortName = NewName;
                NewName = "#" + NewName + ":";
                // The new prefix goes in front of the already stripped text now in the window.
                jTextArea1.setText(NewName + jTextArea1.getText());
            }
        }
    }

    private void jButton5ActionPerformed(ActionEvent evt)
    { // clear activity button
        // In guide mode the pane holds a guide page, so Clear does nothing.
        if (helpMode && Globals.showGuide)
        {
            return;
        }
        jEditorPane1.setFont(new Font("SansSerif", 0, 12));
        jEditorPane1.setContentType("text/plain");
        jEditorPane1.setText("");
        jTextArea3.setText("");
    }

    private void jButton3ActionPerformed(ActionEvent evt)
    {
        refreshDis();
    }

    /**
     * Restarts discovery from scratch: it clears the activity pane, forgets the selected module,
     * and empties ip_array and jComboBox4 together so their index pairing stays aligned, then
     * broadcasts. It does nothing while the guide is shown. allCodes is kept, so code lists
     * already received stay available.
     */
    private void refreshDis()
    {
        if (helpMode && Globals.showGuide)
        {
            return;
        }
        jEditorPane1.setText("");
        jEditorPane1.setFont(new Font("SansSerif", 0, 12));
        jEditorPane1.setContentType("text/plain");
        Globals.moduleFound = false;
        Globals.currentIP = "192.255.255.255";
        Globals.currentMAC = Globals.defaultMAC;
        ip_array.clear();
        jTextArea3.setText("");
        jComboBox4.removeAllItems();
        jLabel3.setText("Searching...");
        Globals.DoDiscovery.sendCode("disD Discovery packet for the kira system", Globals.broadcast);
    }

    /**
     * With a loaded list of more than five entries, it selects the first entry containing
     * "Location-empty" and stops by pushing i past the end. With five or fewer, the placeholders
     * or nothing, it asks the current module for its list and arms the timer, whose handler fills
     * the box through fillCodeBox.
     */
    private void jButton6ActionPerformed(ActionEvent evt)
    {
        if (jComboBox3.getItemCount() > 5)
        {
            for (int i = 0; i < jComboBox3.getItemCount(); i++)
            {
                String thisCode = (String) jComboBox3.getItemAt(i);
                if (thisCode.indexOf("Location-empty") != -1)
                {
                    jComboBox3.setSelectedIndex(i);// empty
                    jComboBox3.requestFocus();
                    i = jComboBox3.getItemCount();
                }
            }

        }
        else
        {
            if (jComboBox3.getItemCount() < 6)
            {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            if (helpMode)
            {
                helpNo = 7;
                setEditorPage();
            }
            Globals.DoDiscovery.sendCode("disN List stored codes request for Kira system", Globals.currentIP);
            // The box is emptied at once; the timer handler refills it from allCodes.
            jComboBox3.removeAllItems();

            timer1.stop();
            timer1.setDelay(4L);
            timer1.setOnceOnly(true);
            timer1.start();
        }
    }

    /**
     * Asks the current module to send the code stored at the selected location. Unlike upload,
     * which uses two hex digits, this uses three decimal digits: index 4 gives "5", then "005",
     * and index 11 gives "12", then "012"; the command is "cmdT005".
     */
    private void jMenuItem22ActionPerformed(ActionEvent evt)
    { // transmit
        try
        {
            int pointer = jComboBox3.getSelectedIndex(); // selected position
            String num = Integer.toString(pointer + 1);    // three digit memory location number
            if (num.length() < 2)
            {
                num = "00" + num;
            }
            if (num.length() == 2)
            {
                num = "0" + num;
            }
            if (num.length() != 3)
            {
                return;
            }
            if (Globals.currentIP != null)
            {
                String localStr = "cmdT" + num;
                Globals.DoIRData.sendCode(localStr, Globals.currentIP);
            }
            else
            {
                MyMsg.setBoxMsg("Nothing sent as IP address is null");
                MyMsg.show();
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Broadcasts a list request to the local subnet and then shows a text summary of allCodes in
     * the message area.
     */
    private void jMenuItem21ActionPerformed(ActionEvent evt)
    {//list stored codes
        // The request goes out first, but the summary is built at once from allCodes, so it shows
        // replies already received; answers to this request arrive later through Listen and
        // populateBox.
        Globals.DoDiscovery.sendCode("disN List stored codes request for Kira system", mySubnet + ".255");
        ArrayList tempArr = null;
        String codeArr = "";
        fullList = "";
        if (allCodes.size() < 1)
        {
            MyMsg.setBoxMsg("Please use the refresh button to load code names for each module first");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        for (int c = 0; c < allCodes.size(); c++)
        {
            tempArr = (ArrayList) allCodes.get(c);
            if (tempArr != null)
            {
                // Modules are numbered by their allCodes index, and element 0 (the IP address) is
                // the first line printed under the "IP Address :" heading.
                fullList = fullList + "Module " + Integer.toString(c) + "\r\n" + "IP Address : \r\n";
                for (int t = 0; t < tempArr.size(); t++)
                {
                    codeArr = (String) tempArr.get(t);
                    fullList = fullList + codeArr + "\r\n";
                    // An entry holding only its IP address gets a hint to select that module and
                    // refresh.
                    if (tempArr.size() < 2)
                    {
                        fullList = fullList + " No further info for this module\r\n Please select this module and click \r\nrefresh";
                    }
                }
                fullList = fullList + "\r\n\r\n";
            }
        }
        jTextArea3.setText(fullList);
    }

    /**
     * Only types above isStandAlone can be restored. After the Overwrite answer,
     * codeUp.updateNow(true) uploads the shadow contents; its progress events, and the final
     * "End", arrive in Listen.
     */
    private void jMenuItem20ActionPerformed(ActionEvent evt)
    {//restore shadow
        if (Globals.moduleType <= Globals.isStandAlone)
        {
            MyMsg.setBoxMsg("Sorry only the Matrix and 128 can use this feature");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        jTextArea3.setText("restoring from shadow file");
        String boxMsg = "About to over-write memory from shadow file \r\n This will take about one minute" + "\r\n\r\n Using shadow file - " + Globals.shadowFileName + " - to use a different file, cancel this box, select shadow file editor \r\n from menu bar and load your shadow file";
        MyMsg.setBoxAlertType(4);
        MyMsg.setBoxMsg(boxMsg);
        MyMsg.setBoxTitle("Shadow file upload");
        Object[] ButtonOptions =
        {
            "Overwrite", "Abort"
        };
        MyMsg.setBoxButtonOptions(ButtonOptions);
        MyMsg.show();
        if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Overwrite"))
        {
            codeUp.updateNow(true);
        }
        else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Abort"))
        {
            // Abort puts the module type and address back in the status label.
            jLabel3.setText(Globals.moduleTypeAsString + " " + Globals.currentIP);
            jTextArea3.setText("");
        }
        MyMsg.setBoxAlertType(5); //reset
    }

    /**
     * Same checks as the Test button, but this sends the window text without trimming it.
     */
    private void jMenuItem18ActionPerformed(ActionEvent evt)
    { //send ir
        if (!Globals.IpIsSelected)
        {
            MyMsg.setBoxMsg("Please select an IP address before sending code");
            MyMsg.show();
        }
        else if (jTextArea1.getText().length() < 4)
        {
            MyMsg.setBoxMsg("Data too short - Please Learn or paste code before trying to test");
            MyMsg.show();
        }
        else
        {
            String localStr = jTextArea1.getText();
            Globals.DoIRData.sendCode(localStr, Globals.currentIP);
        }
    }

    private void jMenu7ActionPerformed(ActionEvent evt)
    {
    }

    private void jMenuItem23ActionPerformed(ActionEvent evt)
    {//Force modules to subnet
        // Forgets the current module and clears the MAC, then broadcasts the disC configuration
        // packet; replies come through Listen like ordinary discovery.
        Globals.moduleFound = false;
        Globals.currentIP = "192.168.255.255";
        Globals.currentMAC = "";
        Globals.DoDiscovery.sendCode("disC Discovery and configuration packet for the kira system", Globals.broadcast);
    }

    /**
     * The form opens only when the window holds more than five characters; its "update" event
     * returns through Listen to addRepeatsAndRouting.
     */
    private void jButton1ActionPerformed(ActionEvent evt)
    {// routing and repeats
        if (jTextArea1.getText().length() > 5)
        {
            RandR.setVisible(true);
            center(RandR);
        }
        else
        {
            MyMsg.setBoxMsg("Please capture an IR code first");
            MyMsg.show();
        }
    }

    private void jMenu6ActionPerformed(ActionEvent evt)
    {
    }

    private void jMenuItem17ActionPerformed(ActionEvent evt)
    {//pronto
        frmPronto.setVisible(true);
        center(frmPronto);
    }

    /**
     * Runs on every selection change, including those caused by removeAllItems and addItem, so it
     * returns early for an empty list or for the lone placeholder entry.
     */
    private void jComboBox4ActionPerformed(ActionEvent evt)
    {
        if (jComboBox4.getItemCount() < 1)
        {
            return;
        }

        jTextArea3.setText("");
        if (jComboBox4.getItemCount() == 1)
        {
            String item = (String) jComboBox4.getItemAt(0);
            if (item.matches("No module detected"))
            {
                return;
            }
        }
        int i = jComboBox4.getSelectedIndex();
        // Combo item i maps to the ip_array pair at 2i: for example item 1 reads elements 2 and 3.
        int x = i * 2;
        // With exactly one real module the pair is not read, and currentIP keeps the value the
        // IPAddress event left in it.
        if (jComboBox4.getItemCount() > 1)
        {
            Globals.currentIP = (String) ip_array.get(x);
            Globals.moduleTypeAsString = (String) ip_array.get(x + 1);
            jLabel3.setText(Globals.moduleTypeAsString + " " + Globals.currentIP);
            MatchModule.setModuleTypeNumber(Globals.moduleTypeAsString);
        }
        int y = Globals.currentIP.lastIndexOf('.');
        String remoteAddress = Globals.currentIP.substring(0, y);
        String localAddress = MyAddress.getHostAddress();
        y = localAddress.lastIndexOf('.');
        localAddress = localAddress.substring(0, y);
        // The location box is refilled only when the event's modifiers equal BUTTON1_MASK.
        if (evt.getModifiers() == InputEvent.BUTTON1_MASK)
        {
            this.fillCodeBox();
        }
        if (!remoteAddress.matches(localAddress))
        { //detected device on a different subnet
            jTextArea3.setText("One of the modules is on a different subnet to this computer: " + Globals.moduleTypeAsString + " " + Globals.currentIP + "\r\n");
            jTextArea3.setText(jTextArea3.getText() + "Use 'Force to current subnet' from menu-> actions -> Force... Or if your network supports DHCP - enable DHCP\r\n");
            jTextArea3.setText(jTextArea3.getText() + "DHCP is enabled on the modules options page - use 'Force to current subnet' then go menu-> webpages -> options web page");
        }
        else
        {
//device found
            jTextArea3.setText("Found : " + Globals.moduleTypeAsString);
            jLabel3.setText("Found : " + Globals.moduleTypeAsString);
            MatchModule.setModuleTypeNumber(Globals.moduleTypeAsString);
        }

        if (helpMode)
        {
            setEditorPage(); // to refresh module info
        }
    }

    private void jMenuItem8ActionPerformed(ActionEvent evt)
    {
        String loadInfo = "http://" + userName + "@" + Globals.currentIP + "/mpfsupload";
        if ((Globals.moduleType == Globals.isReceiver) || (Globals.moduleType == Globals.isTarget) || (Globals.moduleType == Globals.isStandAlone))
        {
            MyMsg.setBoxMsg("Can't change web pages in an standard Kira");
            MyMsg.show();
            return;
        }
        if (!Globals.moduleFound)
        {
            MyMsg.setBoxMsg("No module detected for upload");
            MyMsg.show();
            return;
        }
        File uploadFile = getFile();
        if (uploadFile == null)
        {
            return;
        }
        // The name is upper-cased, so these checks compare with upper-case text; "pages.bin"
        // becomes "PAGES.BIN", which contains BIN.
        String testStr = uploadFile.getName().toUpperCase();
        if (testStr.indexOf("BIN") == -1)
        {
            MyMsg.setBoxMsg("Incorrect file type please choose a '.bin' file");
            MyMsg.show();
            return;
        }
        // Each model family requires its own marker in the upper-cased file name before the upload
        // is offered.
        if ((Globals.moduleType == Globals.isKira128_receiver) || (Globals.moduleType == Globals.isKira128_target) || (Globals.moduleType == Globals.isKira128_standAlone))
        { //exact filename
            if (testStr.indexOf("KIRA128") == -1)
            {
                MyMsg.setBoxMsg("Filename does not contain Kira128, please select correct file");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
        }
        else if ((Globals.moduleType == Globals.isKira128RS232_receiver) || (Globals.moduleType == Globals.isKira128RS232_target) || (Globals.moduleType == Globals.isKira128RS232_standAlone))
        { //exact filename RS232
            if (testStr.indexOf("KIRA128RS232") == -1)
            {
                MyMsg.setBoxMsg("Filename does not contain Kira128Rs232, please select correct file");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
        }
        else if ((Globals.moduleType == Globals.isKiraWiFi_receiver) || (Globals.moduleType == Globals.isKiraWiFi_target) || (Globals.moduleType == Globals.isKiraWiFi_standAlone))
        { //exact filename WiFi
            if (testStr.indexOf("KIRAWIFI") == -1)
            {
                MyMsg.setBoxMsg("Filename does not contain KiraWiFi, please select correct file");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
        }
        else if ((Globals.moduleType == Globals.isKiraWiFi_receiver) || (Globals.moduleType == Globals.isKiraWiFi_target) || (Globals.moduleType == Globals.isKiraWiFi_standAlone))
        {
            if (testStr.indexOf("KIRAWiFiRS232") == -1)
            {
                MyMsg.setBoxMsg("Filename does not contain KiraWiFiRs232, please select correct file");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
        }
        else if ((Globals.moduleType == Globals.isMatrix) && (!(testStr.indexOf("MATRIX") != -1)))
        { //Matrix filename
            MyMsg.setBoxMsg("Filename does not contain Matrix, please select correct file");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
            return;
        }
        MyMsg.setBoxAlertType(4);
        MyMsg.setBoxMsg("About to upload " + uploadFile + " to:\r\n " + userName + " at module: " + Globals.hostName);
        MyMsg.setBoxTitle("Web page upload");
        Object[] ButtonOptions =
        {
            "Upload now", "Abort"
        };
        MyMsg.setBoxButtonOptions(ButtonOptions);
        MyMsg.show();
        int test = 0;
        if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Upload now"))
        {
            test = 1;
        }
        else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Abort"))
        {
            test = 2;
        }
        MyMsg.setBoxAlertType(5);
        // Any answer other than Upload now, including closing the box, aborts the upload.
        if (test != 1)
        {
            uploadFile = null;
            return;
        }
        // Listen shows each progress event from the request in the message area while the upload
        // runs.
        jTextArea3.setText("Pleaase wait upload will take about 1 minute");
        try
        {
            postIt = new ClientHttpRequest(loadInfo);
            postIt.addPropertyChangeListener(listen);
            postIt.setParameter("Upload", uploadFile);
            postIt.Go();
        }
        catch (Exception e)
        {
            System.out.print(" web upload :- " + e.getMessage());
            MyMsg.setBoxMsg("Error uploading web file - please check and try again");
            MyMsg.show();
        }
        postIt = null;            // null post it after use
    }

    private void jMenuItem13ActionPerformed(ActionEvent evt)
    {
        // Asks for a folder and shows it; unlike getDirectory this does not pass it on to
        // Utilities.setDir.
        Globals.DirInUse = Utilities.findDir();
        jLabel9.setText(Globals.DirInUse);
    }

    /**
     * Needs a selected IP and at least four characters; the trimmed window text is sent as it is
     * to the current module.
     */
    private void jButton7ActionPerformed(ActionEvent evt)
    { //send ir
        if (!Globals.IpIsSelected)
        {
            MyMsg.setBoxMsg("Please select an IP address before sending code");
            MyMsg.show();
        }
        else if (jTextArea1.getText().length() < 4)
        {
            MyMsg.setBoxMsg("Data too short - Please Learn or paste code before trying to test");
            MyMsg.show();
        }
        else
        {
            String localStr = jTextArea1.getText().trim();
            Globals.DoIRData.sendCode(localStr, Globals.currentIP);
            if (helpMode)
            {
                helpNo = 5;
                setEditorPage();
            }
        }
    }

    private void jButton8ActionPerformed(ActionEvent evt)
    {//refresh locations
        refreshLocations();
    }

    /**
     * Shows a wait cursor when the current module has no allCodes entry with more than four
     * elements or the box has fewer than four items, then requests that module's list and arms the
     * timer. timer1OnTime restores the cursor, and sentInt 0 makes the refill select the first
     * location.
     */
    private void refreshLocations()
    {
        ArrayList tempArr = null;
        boolean matched = false;
        try
        {
            for (int pos = 0; pos < allCodes.size(); pos++)
            {
                tempArr = (ArrayList) allCodes.get(pos);
                String tempStr = (String) tempArr.get(0);               // IP address
                // String.matches treats the stored IP as a pattern; this lookup is used only to
                // choose the cursor.
                if (tempStr.matches(Globals.currentIP) && tempArr.size() > 4)
                {
                    matched = true;        //match
                }
            }
            if ((!matched) || (jComboBox3.getItemCount() < 4))
            {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        }
        catch (Exception e)
        {
            System.out.println("refresh list" + e.getMessage());
        }
        Globals.DoDiscovery.sendCode("disN List stored codes request for Kira system", Globals.currentIP);
        jTextArea3.setText("Getting code list from " + Globals.currentIP);
        timer1.stop();
        timer1.setOnceOnly(true);
        timer1.setDelay(4L);
        timer1.start();
        sentInt = 0;
    }

    /**
     * Each option checkbox writes straight into its Globals flag; Globals.saveNow stores the flags
     * on exit.
     */
    private void jCheckBoxMenuItem5ActionPerformed(ActionEvent evt)
    {
        Globals.useCodeAverageing = jCheckBoxMenuItem5.isSelected();
    }

    private void jCheckBoxMenuItem6ActionPerformed(ActionEvent evt)
    {
        Globals.useTidyForPronto = jCheckBoxMenuItem6.isSelected();
    }

    private void jCheckBoxMenuItem7ActionPerformed(ActionEvent evt)
    {
        Globals.useAdvancedTidy = jCheckBoxMenuItem7.isSelected();
    }

    private void jCheckBoxMenuItem3ActionPerformed(ActionEvent evt)
    {
        Globals.useCodeLogging = jCheckBoxMenuItem3.isSelected();
    }

    private void jCheckBoxMenuItem1ActionPerformed(ActionEvent evt)
    {
        Globals.oneCode = jCheckBoxMenuItem1.isSelected();
    }

    private void jCheckBoxMenuItem2ActionPerformed(ActionEvent evt)
    {
        Globals.showAllActivity = jCheckBoxMenuItem2.isSelected();
    }

    /**
     * Text starting with K is tidied whole and given a fresh "K " prefix. Named text keeps its
     * prefix up to two characters past the colon: for "#tv:K 2612 ...", p is 3, the kept part is
     * "#tv:K " and "K 2612 ..." is tidied. Other non-empty text only gets the message.
     */
    private void jMenuItem19ActionPerformed(ActionEvent evt)
    {//tidy
        String localCode = jTextArea1.getText();
        if (!localCode.equals("") && !(localCode.substring(0, 1).matches("K")))
        { //not an IR code
            MyMsg.setBoxMsg("Tidy only applies to IR codes");
            MyMsg.show();
        }
        if (!(localCode.equalsIgnoreCase("")))
        { // not empty
            if (localCode.substring(0, 1).matches("K"))
            { //an IR code
                localCode = "K " + Globals.tidyThis(localCode);
                jTextArea1.setText(localCode);
                Globals.IRWindowData = localCode;
            }
            else if (localCode.substring(0, 1).matches("#"))
            {
                int p = localCode.indexOf(":");
                String preAmble = localCode.substring(0, p + 3);
                String theRest = localCode.substring(p + 1);
                theRest = Globals.tidyThis(theRest);
                localCode = preAmble + theRest;
                jTextArea1.setText(localCode);
                Globals.IRWindowData = localCode;
            }
        }
    }

    private void jMenu5ActionPerformed(ActionEvent evt)
    {
    }

    /**
     * Asks sortIRCode whether the text matches a known type. A known code can be replaced by
     * Globals.newData (Optimise) or tidied behind its last "K " marker; an unknown code longer
     * than eight characters can be tidied whole with a "K " prefix.
     */
    private void jButton9ActionPerformed(ActionEvent evt)
    {
        String data = jTextArea1.getText().trim();
        sortIRCode check = new sortIRCode();
        String type;
        int test;
        if (check.sortType(data))//identified IR code from database
        {     // a known code
            type = Globals.codeType;
            MyMsg.setBoxAlertType(4);
            MyMsg.setBoxMsg("This looks like " + type + " would you like to optimise for type?");
            MyMsg.setBoxTitle("Code is recognised");
            Object[] ButtonOptions =
            {
                "Optimise", "Tidy", "No change"
            };
            MyMsg.setBoxButtonOptions(ButtonOptions);
            MyMsg.show();
            test = 0;
            if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Optimise"))
            {
                test = 1;
            }
            else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Tidy"))
            {
                test = 2;
            }
            else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("No change"))
            {
                test = 3;
            }
            if (test == 1)
            { // to new code
                jTextArea1.setText(Globals.newData);
            }
            else if (test == 2)
            { // to tidy code
                int p;
                String start = "K";
                data = jTextArea1.getText().trim();
                // Moves past every "K " in turn: "#tv:K 2612 ..." has p at 4, so start becomes
                // "#tv:K" and data "2612 ...", which is then tidied.
                while (data.indexOf("K ") != -1)
                {
                    p = data.indexOf("K ");
                    start = data.substring(0, p + 1).trim();
                    data = data.substring(p + 2).trim();
                }
                jTextArea1.setText(start + " " + Globals.tidyThis(data));
            }
            // Alert type 4 is set whenever button options are shown, and 5 is put back afterwards
            // for the plain messages that follow.
            MyMsg.setBoxAlertType(5);                   // reset message back
        }
        else if (data.length() > 8)
        { // maybe it is awkward code
            MyMsg.setBoxAlertType(4);
            MyMsg.setBoxMsg("Code is not recognised but would you like to tidy it?");
            MyMsg.setBoxTitle("Tidy?");
            Object[] ButtonOptions =
            {
                "Tidy", "No change"
            };
            MyMsg.setBoxButtonOptions(ButtonOptions);
            MyMsg.show();
            test = 0;
            if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Tidy"))
            {
                test = 2;
            }
            else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("No change"))
            {
                test = 3;
            }
            if (test == 2)
            { // to tidy code
                jTextArea1.setText("K " + Globals.tidyThis(jTextArea1.getText()));
            }
            MyMsg.setBoxAlertType(5);                   // reset message back
        }
    }

    /**
     * Shows the waiting notice first, then creates the generator form; the form is not built until
     * the notice has been shown.
     */
    private void jMenuItem5ActionPerformed(ActionEvent evt)
    {//CTX35 generator

        MyMsg.setBoxAlertType(5);
        MyMsg.setBoxMsg("CTX35 form will start in a few seconds AFTER closing this dialog. " + CrLf + "we have to wait for RS232 to initialise");
        MyMsg.setBoxTitle("Waiting");
        MyMsg.show();
        CTX35Generator CTXgen = new CTX35Generator();
        CTXgen.setVisible(true);

    }

    /**
     * Moving past page 10 (helpNo 9) lands in setEditorPage's default case, which wraps back to
     * page 1.
     */
    private void jButton10ActionPerformed(ActionEvent evt)
    {
        helpNo++;
        setEditorPage();
    }

    private void jButton11ActionPerformed(ActionEvent evt)
    {
        helpNo--;
        // From page 1 a step back gives -1, which is raised to 0, so the first page stays shown.
        if (helpNo < 1)
        {
            helpNo = 0;
        }
        setEditorPage();
    }

    /**
     * Does nothing outside guide mode. It chooses the guide folder from the module type's range,
     * then loads guidePage(helpNo + 1).htm; for example a Matrix module at helpNo 4 loads
     * MatrixGuide/guidePage5.htm.
     */
    private void setEditorPage()
    {
        if (!helpMode)
        {
            return;
        }
        if (Globals.moduleType <= Globals.isStandAlone)
        {
            guideDirectory = "KiraGuide";
        }
        else if (Globals.moduleType == Globals.isMatrix)
        {
            guideDirectory = "MatrixGuide";
        }
        else if ((Globals.moduleType >= Globals.isKira128_receiver) && (Globals.moduleType <= Globals.isKira128_standAlone))
        {
            guideDirectory = "Kira128Guide";
        }
        else if ((Globals.moduleType >= Globals.isKira128RS232_receiver) && (Globals.moduleType <= Globals.isKira128RS232_standAlone))
        {
            guideDirectory = "Kira128RS232Guide";
        }
        else if ((Globals.moduleType >= Globals.isKiraPro_receiver) && (Globals.moduleType <= Globals.isKiraPro_standAlone))
        {
            guideDirectory = "DefaultGuide";
        }
        else
        {
            guideDirectory = "DefaultGuide";
        }
        switch (helpNo)
        {
            case 0:
            {
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage1.htm";
                break;
            }
            case 1:
            {
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage2.htm";
                break;
            }
            case 2:
            {
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage3.htm";
                break;
            }
            case 3:
            {
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage4.htm";
                break;
            }
            case 4:
            {
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage5.htm";
                break;
            }
            case 5:
            {
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage6.htm";
                break;
            }
            case 6:
            {
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage7.htm";
                break;
            }
            case 7:
            {
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage8.htm";
                break;
            }
            case 8:
            {
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage9.htm";
                break;
            }
            case 9:
            {
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage10.htm";
                break;
            }
            // Any helpNo outside 0 to 9 shows page 1 and resets helpNo to 0.
            default:
            {
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage1.htm";
                helpNo = 0;
            }
        }
        try
        {
            // A page that cannot be loaded is ignored and the previous page stays in the pane.
            jEditorPane1.setPage(guideFileName);
        }
        catch (Exception e)
        {
        }
    }

    private void jButton12ActionPerformed(ActionEvent evt)
    {
        setGuide();
    }

    /**
     * With the guide option on, each click switches between guide pages and activity text; turning
     * to activity also restarts discovery through refreshDis. With the option off, the navigation
     * buttons are hidden and the pane is cleared.
     */
    private void setGuide()
    {
        if (Globals.showGuide)
        {
            if (!helpMode)
            {
                helpMode = true;
                jButton12.setVisible(true);
                jButton10.setVisible(true);
                jButton11.setVisible(true);
                jButton12.setText("Discovery");
                jEditorPane1.setContentType("text/html");
                jSplitPane4.setDividerLocation(200);
                setEditorPage();
                jButton10.setEnabled(true);
                jButton11.setEnabled(true);
            }
            else
            {
                helpMode = false;
                jButton10.setVisible(true);
                jButton11.setVisible(true);
                jButton12.setVisible(true);
                jButton12.setText("Guide");
                jEditorPane1.setFont(new Font("SansSerif", 0, 12));
                jEditorPane1.setContentType("text/plain");
                jSplitPane4.setDividerLocation(400);
                jEditorPane1.setText("");
                refreshDis();
                jButton10.setEnabled(false);
                jButton11.setEnabled(false);
            }
        }
        else
        {
            jButton10.setVisible(false);
            jButton11.setVisible(false);
            jButton12.setVisible(false);
            jEditorPane1.setText("");
            jButton12.setText("Guide");
            jEditorPane1.setFont(new Font("SansSerif", 0, 12));
            jEditorPane1.setContentType("text/plain");
            jSplitPane4.setDividerLocation(400);
            jEditorPane1.setText("");
        }
    }

    /**
     * Turning the option on enters guide mode at once; turning it off hides the navigation buttons
     * and starts a fresh discovery into the activity pane.
     */
    private void jCheckBoxMenuItem4ActionPerformed(ActionEvent evt)
    {
        if (jCheckBoxMenuItem4.isSelected())
        {
            Globals.showGuide = true;
            helpMode = true;
            jButton12.setVisible(true);
            jButton10.setVisible(true);
            jButton11.setVisible(true);
            jButton12.setText("Discovery");
            jEditorPane1.setContentType("text/html");
            jSplitPane4.setDividerLocation(200);
            setEditorPage();
            jButton10.setEnabled(true);
            jButton11.setEnabled(true);
        }
        else
        {
            Globals.showGuide = false;
            helpMode = false;
            helpMode = false;
            jButton10.setVisible(false);
            jButton11.setVisible(false);
            jButton12.setVisible(false);
            jButton12.setText("Guide");
            jEditorPane1.setFont(new Font("SansSerif", 0, 12));
            jEditorPane1.setContentType("text/plain");
            jSplitPane4.setDividerLocation(400);
            jEditorPane1.setText("");
            refreshDis();
            jButton10.setEnabled(false);
            jButton11.setEnabled(false);
        }

    }

    private void jMenu2ActionPerformed(ActionEvent evt)
    {
    }

    private void jComboBox4MouseClicked(MouseEvent evt)
    {
    }

    /**
     * Sets the chooser description before asking, so the chooser shows the web page file type.
     */
    private File getFile()
    {
        Utilities.setDescription("Kira web page files *.bin");
        return Utilities.getFile("bin");
    }

    /**
     * A non-empty folder is passed to Utilities so later choosers open there; the status label
     * shows the result either way.
     */
    private void getDirectory()
    {
        Globals.DirInUse = Utilities.findDir();
        if (!Globals.DirInUse.matches(""))
        {
            Utilities.setDir(Globals.DirInUse);
        }
        jLabel9.setText(Globals.DirInUse);
    }

    /**
     * Builds one averaged code from many learned samples. The most common sample length is picked
     * first, and only samples of that length are averaged, so a sample with a dropped or extra
     * pair cannot shift the field offsets. If fewer than ave_num samples share that length, or a
     * sample fails to parse, the result is "". In every case the passed list, sendArray and the
     * counter z are cleared, so the caller starts a fresh collection.
     */
    private String AverageCode(ArrayList codeList)
    {
        String rtn = "";
        int frequency = 0;
        int pairCount = 0;
        String hexByte;
        String pairs;
        String freq;
        String goodCode[];
        int size_1, size_2, size_count1, size_count2, goodCount;
        boolean error = true;
        String tmpStr;
        int start, finish, count;
        int y, x;
        try
        {
            // find the most common code length
            tmpStr = (String) codeList.get(0);
            // Picks the most common sample length; the first length found keeps a tie. For lengths
            // 50, 48, 50, 50, the pass from index 0 counts three 50s, so size_1 is 50 and
            // size_count1 is 3.
            size_1 = tmpStr.length();
            size_count1 = 0;
            for (int i = 0; i < codeList.size(); i++)
            {
                tmpStr = (String) codeList.get(i);
                size_2 = tmpStr.length();
                size_count2 = 0;
                for (int d = i; d < codeList.size(); d++)
                {
                    tmpStr = (String) codeList.get(d);
                    int sLen = tmpStr.length();
                    if (sLen == size_2)
                    {
                        size_count2++;
                    }
                    if (size_count2 > size_count1)
                    {
                        size_1 = size_2;
                        size_count1 = size_count2;
                    }
                }
            }
            // The array is sized to the winning count, which equals the number of samples the next
            // loop copies into it.
            goodCode = new String[size_count1];
            goodCount = 0;
            for (int i = 0; i < codeList.size(); i++)
            {
                tmpStr = (String) codeList.get(i);
                if (tmpStr.length() == size_1)
                {
                    goodCode[goodCount] = tmpStr;
                    goodCount++;
                }
            }
            // With 22 samples collected, at least 16 of them must share the most common length for
            // averaging to go ahead.
            if (goodCount >= ave_num)
            { //average of ave_num codes
                for (x = 0; x < ave_num; x++)
                {
                    // Characters 2 and 3 of each sample are read as one hex byte and characters 4
                    // and 5 as the pair count, for a sample such as "K 2612 00A0 0050 ...".
                    tmpStr = goodCode[x].substring(2, 4);
                    frequency = frequency + (Integer.parseInt(tmpStr, 16));
                }
                // Integer division truncates: sixteen values summing to 608 average to 38, which
                // is "26" in hex.
                frequency = frequency / ave_num;
                for (x = 0; x < ave_num; x++)
                {
                    tmpStr = goodCode[x].substring(4, 6);
                    pairCount = pairCount + (Integer.parseInt(tmpStr, 16));
                }
                pairCount = pairCount / ave_num;
                pairs = Integer.toHexString(pairCount);
                // A single hex digit gets a leading zero, so 9 becomes "09".
                if (pairs.length() != 2)
                {
                    pairs = "0" + pairs;
                }
                freq = Integer.toHexString(frequency);
                if (freq.length() != 2)
                {
                    freq = "0" + freq;
                }
                rtn = freq + pairs;
                // Each pair holds two four-digit hex fields: pair y uses characters 10y+7 to
                // 10y+10 and 10y+12 to 10y+15, so pair 0 reads 7 to 10 and 12 to 15, and pair 1
                // reads 17 to 20 and 22 to 25.
                for (y = 0; y < pairCount; y++)
                {
                    start = y * 5 * 2 + 7; // 10 characters to string
                    finish = y * 5 * 2 + 11;
                    count = 0;
                    for (x = 0; x < ave_num; x++)
                    { //do ave
                        tmpStr = goodCode[x].substring(start, finish);// starts ave for all pairs
                        count = count + (Integer.parseInt(tmpStr, 16));
                    }
                    // The averaged value is written as four upper-case hex digits by
                    // Integer2HexString.
                    hexByte = Integer2HexString(count / ave_num);//AVE for pair
                    rtn = rtn + " " + hexByte;
                    start = y * 5 * 2 + 12; // 10 characters to string
                    finish = y * 5 * 2 + 16;
                    count = 0;
                    for (x = 0; x < ave_num; x++)
                    { //do ave
                        tmpStr = goodCode[x].substring(start, finish);// starts ave for all pairs
                        count = count + (Integer.parseInt(tmpStr, 16));
                    }
                    hexByte = Integer2HexString(count / ave_num);//AVE for pair
                    rtn = rtn + " " + hexByte;
                }
            }
            // The result is upper-cased and given the "K " prefix, for example "K 2612 00A0 0050
            // ...".
            rtn = rtn.toUpperCase();
            rtn = "K " + rtn;
            // Fewer than ave_num samples of the common length give no code.
            error = goodCount < ave_num;
        }
        catch (Exception e)
        {
            MyMsg.setBoxMsg("Error parsing code: " + e.getMessage());
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }
        sendArray.clear();
        codeList.clear();
        z = 0;
        if (error)
        {
            return "";
        }
        return rtn;
    }

    /**
     * Example: 300 gives "12c", which is padded and upper-cased to "012C".
     */
    private String Integer2HexString(int Intg)
    {
        return formatHex(Integer.toHexString(Intg));
    }

    /**
     * A null value gives the text "null " instead of a hex field.
     */
    private String Integer2HexString(Integer Intg)
    {
        if (Intg != null)
        {
            return formatHex(Integer.toHexString(Intg));
        }
        else
        {
            return "null ";
        }
    }

    /**
     * Pads on the left with zeros to at least four digits and upper-cases the result; longer input
     * is kept as it is.
     */
    private String formatHex(String hex)
    {
        while (hex.length() < 4)
        {
            hex = "0" + hex;
        }
        return hex.toUpperCase();
    }

    /**
     * Cuts the window text just after the first "2000" and appends Globals.routingAndRepeats,
     * replacing anything already after that point; "K ... 2000 old" becomes "K ... 2000" followed
     * by the new routing string. The text must contain both a K and a 2000.
     */
    private void addRepeatsAndRouting()
    {
        String localString = jTextArea1.getText();
        int point = localString.indexOf("2000");
        int point2 = localString.indexOf("K");
        if ((point != -1) && (point2 != -1))
        {
            jTextArea1.setText(localString.substring(0, point) + "2000");
            String addOn = Globals.routingAndRepeats;
            jTextArea1.setText(jTextArea1.getText().trim() + addOn);
        }
        else
        {
            MyMsg.setBoxMsg("Invalid IR string");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
            return;
        }
    }

    /**
     * Files one discovery reply from list into allCodes under the sending module, found by
     * Globals.sourceIP. A disR reply gives a new module its IP address at element 0, and a
     * location line "0A tv" stores "10 tv" at element 10. Empty input and discovery or boot lines
     * are skipped.
     */
    private void populateBox()
    {
        String error = "";
        int pos = 0;
        ArrayList tempArr = null;
        boolean badLine = false;
        Integer num = 0;

        if (list.length() == 0)
        {
            return;//no data passed not to proceed
        }
        int i = list.indexOf("Discovery");
        int b = list.indexOf("Boot");
        if ((i != -1) || (b != -1))
        {
            return; //skip discovery and boot packets
        }
        try
        {
            String tempStr = "";
            boolean matched = false;
            // When no entry matches, pos finishes equal to allCodes.size(), so the new list is
            // appended at the end below.
            while ((pos < allCodes.size()) && (!matched))
            {
                tempArr = (ArrayList) allCodes.get(pos);
                tempStr = (String) tempArr.get(0);
                if (tempStr.matches(Globals.sourceIP))
                {
                    matched = true;        //match
                }
                else
                {
                    pos++;
                }
            }
            if (!matched)
            {
                tempArr = new ArrayList();
            }
            // The first two characters are the location number in hex; values from 0 to 0xAA are
            // accepted, and anything else or non-hex text marks the line as bad.
            String numTest = list.substring(0, 2); //get location number
            try
            {
                num = Integer.parseInt(numTest, 16);
                if ((num < 0) || (num > 0xAA))
                { //not valid
                    badLine = true;
                }
            }
            catch (Exception e)
            { // not a valid hex location
                badLine = true;
            }

            if (list.indexOf("disR") != -1)
            {
                //received discovery data
                if (!matched)
                { //found a new IP
                    // In a disR reply the text after the first newline is the module's address; it
                    // is stored only for an unknown module and only when Globals.checkIP accepts
                    // it.
                    int k = list.indexOf('\n');
                    list = list.substring(k);
                    list = list.trim();
                    if (Globals.checkIP(list))
                    {
                        tempArr.add(list); //store module address in array list
                    }
                }
                else
                {
//                 this is a device we already have
                }
            }
            else
            {
                if (!badLine)
                {
                    list = list.trim();
                    String location = list.substring(0, 2).trim();
                    String listString = "";
                    // Example "0A tv": num is 10 and "10 tv" goes to element 10, so the list index
                    // equals the location number. num must be above 0, so element 0, the IP
                    // address, is never overwritten.
                    num = Integer.parseInt(location, 16);
                    location = num.toString();
                    String codeName = list.substring(2).trim();
                    if ((num > 0) && (num < 0x100))
                    {
                        listString = location + " " + codeName;
                        if (tempArr.size() < num + 1)
                        {
                            tempArr.add(num, listString);
                        }
                        else
                        {
                            tempArr.set(num, listString); //store sortCodes in array list
                        }
                    }
                    if (logCodesToFile)
                    {
                        fullList = fullList + listString + "\r\n";
                    }
                }
            }
        }
        catch (Exception e)
        {
            System.out.println("populate box " + error + e.getMessage());
        }
        // The list goes back at pos: it replaces the matched entry, or is added at the end for a
        // new module.
        if (tempArr != null)
        {
            if (allCodes.size() < pos + 1)
            {
                allCodes.add(pos, tempArr);
            }
            else
            {
                allCodes.set(pos, tempArr);
            }
        }
    }

    /**
     * Finds the allCodes entry for Globals.currentIP and copies its non-null entries from element
     * 1 onward into the location box, skipping the IP address at element 0. Globals.codeList gets
     * the same entries for locations 1 to 150.
     */
    private void fillCodeBox()
    {
        String tempStr = "";
        ArrayList tempArr = null;
        for (int mz = 0; mz < allCodes.size(); mz++)
        {
            tempArr = (ArrayList) allCodes.get(mz);
            tempStr = (String) tempArr.get(0);   // IP address
            if (tempStr.matches(Globals.currentIP))
            { //found
                jComboBox3.removeAllItems();
                Globals.codeList.clear();
                for (int pos = 1; pos < tempArr.size(); pos++)
                {
                    tempStr = (String) tempArr.get(pos);
                    if (tempStr != null)
                    {
                        jComboBox3.addItem(tempStr);
                        if (pos < 151) // only the first 150 go to the code list
                        {
                            Globals.codeList.add(tempStr);
                        }
                    }
                }
                mz = allCodes.size(); //quit
            }
        }
        // Reselects sentInt when the refilled box is long enough, so after an upload to index 9
        // the box returns to that entry.
        if (jComboBox3.getItemCount() > sentInt)
        {
            jComboBox3.setSelectedIndex(sentInt);
            jComboBox3.requestFocus();
        }
    }

    /**
     * Settings are saved before the JVM exits. The window close button (EXIT_ON_CLOSE) saves them
     * through the window listener added in the constructor.
     */
    private void ByeBye()
    {// exit application
        Globals.saveNow();
        System.exit(0);
    }

    public static void main(String args[])
    {
        // The window is built and shown on the Swing event thread.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                new KIRA_2().setVisible(true);
            }
        });
    }


    /**
     * One handler serves every event source. oldValue carries a tag string such as postIt,
     * IPAddress, discovery or Pronto, and newValue carries the text. Events are sorted by source,
     * except the postIt tag, which is checked first whatever the source.
     */
    class Listen implements PropertyChangeListener
    {

        public void propertyChange(PropertyChangeEvent evt)
        {
            Object source = evt.getSource();// get the source of the event
            String oldValue = (String) evt.getOldValue(); // get the old value and check
// get result of web upload
            if (oldValue.matches("postIt"))
            {
                String StrValue = (String) evt.getNewValue();
                jTextArea3.setText(StrValue);
                String upperVal = StrValue.toUpperCase();
                // Progress text is shown as it arrives; a SUCCESS or FAILED result releases the
                // request.
                if ((upperVal.indexOf("SUCCESS") != -1) || (upperVal.indexOf("FAILED") != -1))
                {
                    postIt = null;
                }
            }
//frmoptions
            if (source == myOptions)
            {
                // A module has reported its address. Its label "type ip" is added to jComboBox4
                // unless it is already listed; a module on another subnet is reported instead, and
                // the previous address and type are put back.
                if (oldValue.matches("IPAddress"))
                {
                    String ip_temp = Globals.currentIP;
                    String module_temp = Globals.moduleTypeAsString;
                    jLabel3.setText(Globals.moduleTypeAsString + " " + Globals.currentIP);
                    jTextArea3.setText("Found : " + Globals.moduleTypeAsString);
                    if (helpMode)
                    {
                        setEditorPage();
                    }
                    boolean itemMatched = false;
                    // The lone placeholder is removed before the first real module is added.
                    if (jComboBox4.getItemCount() == 1)
                    {
                        String item = (String) jComboBox4.getItemAt(0);
                        if (item.matches("No module detected"))
                        {
                            jComboBox4.removeAllItems();
                        }
                    }
                    for (int c = 0; c < jComboBox4.getItemCount(); c++)
                    {
                        String item = (String) jComboBox4.getItemAt(c);
                        // Duplicates are found by comparing the label text "type ip" with each
                        // combo entry.
                        if (item.matches(jLabel3.getText()))
                        { //device already listed
                            itemMatched = true;
                        }
                    }
                    if (!itemMatched)
                    {
                        int y = Globals.currentIP.lastIndexOf('.');
                        String remoteAddress = Globals.currentIP.substring(0, y);
                        String localAddress = MyAddress.getHostAddress();
                        y = localAddress.lastIndexOf('.');
                        localAddress = localAddress.substring(0, y);
                        if (!remoteAddress.matches(localAddress))
                        { //detected device on a different subnet
                            jTextArea3.setText("One of the modules is on a different subnet to this computer: " + Globals.moduleTypeAsString + " " + Globals.currentIP + "\r\n");
                            jTextArea3.setText(jTextArea3.getText() + "Use 'Force to current subnet' from menu-> actions -> Force... Or if your network supports DHCP - enable DHCP\r\n");
                            jTextArea3.setText(jTextArea3.getText() + "DHCP is enabled on the modules options page - use 'Force to current subnet' then go menu-> webpages -> options web page");
                            // The values saved at the start of the handler are restored, so a
                            // module on a foreign subnet never becomes the current one.
                            Globals.currentIP = ip_temp; // restore state
                            Globals.moduleTypeAsString = module_temp; // restore
                        }
                        else
                        {
                            //device found
                            ip_array.add(Globals.currentIP);
                            ip_array.add(Globals.moduleTypeAsString);
                            jComboBox4.addItem(jLabel3.getText());
                            jComboBox4.setSelectedIndex(jComboBox4.getItemCount() - 1);
                            // The new module gets an allCodes entry holding only its IP address;
                            // its locations are added later by populateBox.
                            ArrayList codeList = new ArrayList();
                            codeList.add(Globals.currentIP);
                            allCodes.add(codeList);
                        }
                    }
                    myCommands.setIPAddress();
                    myCommands.setPort();
                }
                else if (oldValue.matches("testResult"))
                {
                    jTextArea3.setText((String) evt.getNewValue());
                }
            }
            else if (source == frmPronto)
            {
                String newValue;
                if (oldValue.matches("Pronto"))
                {
                    // A tidied result gets a "K " prefix; untidied converter output is passed on
                    // as it is.
                    if (Globals.useTidyForPronto)
                    {// tidy
                        newValue = Globals.tidyThis((String) evt.getNewValue());
                        setIRCode("K " + newValue);
                    }
                    else
                    {
                        newValue = (String) evt.getNewValue();
                        setIRCode(newValue);
                    }
                }
            }
            else if (source == Globals.DoDiscovery)
            {
                if (oldValue.matches("discovery"))
                {
                    String newStr = (String) evt.getNewValue();
                    // The activity pane shows every reply, or only discovery and boot replies, but
                    // every reply is passed to populateBox, which itself skips discovery and boot
                    // lines.
                    if (Globals.showAllActivity)
                    {
                        Globals.activity.addText(newStr + "\r\n");
                    }
                    else
                    {
                        int i = newStr.indexOf("Discovery");
                        int b = newStr.indexOf("Boot");
                        if ((i != -1) || (b != -1))
                        { //only discovery and boot messages
                            Globals.activity.addText(newStr + "\r\n");
                        }
                    }
                    list = newStr;
                    newStr = "";
                    populateBox();
                }
            }
            else if (source == shadowEdit)
            {
                // Any event from the shadow editor refreshes the shadow file name in the status
                // bar.
                jLabel7.setText(Globals.shadowFileName);
            }
            else if (source == Globals.activity)
            {
                // Activity text is appended only outside guide mode, so it never overwrites a
                // guide page.
                if (!helpMode)
                {
                    jEditorPane1.setText(jEditorPane1.getText() + (String) evt.getNewValue() + "\r\n");
                }
            }
            else if (source == codeUp)
            {
                // Each progress event shows the code number being restored. At "End" a list
                // request is broadcast and the timer is armed with the longer delay of 6 so the
                // refreshed list is shown.
                String newVal = (String) evt.getNewValue();
                jTextArea3.setText("restore in progress - code number: " + newVal);
                if (newVal.matches("End"))
                {
                    Globals.DoDiscovery.sendCode("disN List stored codes request for Kira system", Globals.broadcast);
                    timer1.stop();
                    timer1.setDelay(6L);
                    timer1.setOnceOnly(true);
                    timer1.start();
                    jLabel3.setText(Globals.moduleTypeAsString + " " + Globals.currentIP);            // update display to current
                    shadowEdit.reset();
                }
            }
            else if (source == RandR)
            { // get repeats data
                String newValue = (String) evt.getNewValue();
                // The form reports "update" when the user confirms a routing and repeats string.
                if (newValue.matches("update"))
                {
                    addRepeatsAndRouting();
                }
            }
            else if (source == Globals.DoIRData)
            {
                // Infrared pieces are used only while Learn is active; pieces starting with K feed
                // averaging or the direct build, and pieces starting with $ go straight to the
                // window.
                receivedData = (String) evt.getNewValue();// passes incoming to codeBox
                if (getting_IR)
                { // getting IR data assign to codebox
                    if (receivedData.charAt(0) == MyK)
                    { //an IR code
                        codeCount++;                                    //  IR start with a K
                        if (Globals.useCodeAverageing)
                        { // specify here if using code averaging
                            if (codeRequired)
                            {
                                // Only pieces longer than 12 characters count as samples.
                                if (receivedData.length() > 12)
                                { // is it long enough?
                                    sendArray.add(receivedData); // add to array
                                    z++;
                                }
                                // After ave_num + 6, that is 22 samples, one averaging attempt is
                                // made.
                                if (z >= (ave_num + 6))
                                { // this is modified for desired number
                                    String newStr = AverageCode(sendArray);
                                    // An empty result means parsing failed or too few samples
                                    // shared a length. codeRequired then stays true, so a further
                                    // batch of samples will be collected and tried again.
                                    if (!newStr.matches(""))
                                    {
                                        setIRCode(newStr);
                                        codeRequired = false; // no need for more processing
                                    }
                                    z = 0;
                                    sendArray.clear(); // clear array for next run
                                }
                            }
                        }
                        else
                        {
//specify here NOT using code averageing  
                            CodeString = "";
                            K_received = true; //used by network comms
                        }
                    }
                    else if (receivedData.charAt(0) == '$')
                    {
                        // A $ piece replaces the window text directly, without setIRCode, so
                        // oneCode does not hold it back.
                        CodeString = receivedData;
                        jTextArea1.setText(CodeString);
                    }
                    // Example: "K 2612" makes CodeString "K 2612 ", the next piece is appended
                    // after a space, and the first piece containing 2000 ends the code and shows
                    // it.
                    if (K_received)
                    { // build K string
                        CodeString = CodeString + receivedData + " ";
                        if (receivedData.indexOf("2000") != -1)
                        {
                            setIRCode(CodeString.trim());  // to display
                            codeRequired = false;                 // no need for more processing 
                            K_received = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * The popup is checked on both press and release because isPopupTrigger is true on the press
     * on some platforms and on the release on others.
     */
    class PopupListener extends MouseAdapter
    {

        @Override
        public void mousePressed(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                int x = e.getX();
                int y = e.getY();
                jPop.show(e.getComponent(), x, y);
            }
        }
    }

    /**
     * Activated links load in the same pane; a failed load is only printed and the current page
     * stays.
     */
    class hyperlinkListen implements HyperlinkListener
    {

        public void hyperlinkUpdate(HyperlinkEvent event)
        {
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            {
                try
                {
                    jEditorPane1.setPage(event.getURL());
                }
                catch (IOException ioe)
                {
                    System.out.println("Can't follow link to " + event.getURL().toExternalForm() + ": " + ioe);
                }
            }
        }
    }
}
