/*
 * Provides a Swing window for viewing and editing the shared list Globals.codeShadow one slot at a
 * time. The constructor loads the shadow file through Globals and shows index 0 as location 1.
 * parseStr splits the stored entry at the current index into the codename field and the code area.
 * Previous and Next move the index and call parseStr again, "Update shadow data" checks the edited
 * text and writes it back as "#name:code", and Clear blanks the slot. Indices 0 to 149 take R or K
 * codes and 150 to 169 take macros, and entries of the wrong kind for a slot are refused with a
 * message box.
 */
package KIRA;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Keeps the current slot in location and mirrors it in the text fields, so every handler reads and
 * writes Globals.codeShadow at that one index.
 */
public class shadowEditor extends javax.swing.JFrame {
    /**
     * Right-click menu over the code area, holding the copy and paste items built in the
     * constructor.
     */
    private JPopupMenu jPop;
    /**
     * Clipboard helper behind the copy and paste menu items.
     */
    private TextTransfer textTransfer = new TextTransfer();
    /**
     * Code part of the current entry, filled by parseStr or by the update handler.
     */
    private String codeStr = "";
    /**
     * Codename part of the current entry, empty for entries stored without a name.
     */
    private String nameStr = "";
    /**
     * One-based text of location, so index 0 is shown as "1".
     */
    private String locationStr = "";
    /**
     * Raw string taken from, or about to be written to, Globals.codeShadow at location.
     */
    private String dataStr = "";
    /**
     * Zero-based index into Globals.codeShadow; Previous and Next keep it between 0 and the
     * smaller of maxSize-1 and 169.
     */
    private int location = 0;
    private MessageBox MyMsg = new MessageBox();
    private Utilities utils = new Utilities();
    private PropertyChangeSupport propertySupport;
    /**
     * Property name used when Save As or Load file announces the new file name.
     */
    private String PROP_SAMPLE_PROPERTY = "shadowFile";
    /**
     * Size of Globals.codeShadow read in the constructor and after Load file; Next uses it as the
     * upper bound.
     */
    private int maxSize;
    private String FileSep = System.getProperty("file.separator");
    private boolean MacroMode = false;

    /**
     * Listeners receive a "shadowFile" event carrying the new file name after Save As or Load
     * file; propertySupport only exists once the constructor has run.
     */
    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }

    public void removePropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.removePropertyChangeListener(pTlistener);
    }

    /** Creates new form shadowEditor */
    public shadowEditor() {
        // Any failure to switch to the system look and feel is ignored and the window keeps the
        // default look.
        try {
            UIManager.setLookAndFeel(
            UIManager.getSystemLookAndFeelClassName());
            } catch (UnsupportedLookAndFeelException e) {
        }
        catch (ClassNotFoundException e) {
        }
        catch (InstantiationException e) {
            }
        catch (IllegalAccessException e) {
            }
        // Must run before anything below, because the text fields and the code area are created
        // here.
        initComponents();
        setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));
        JMenuItem menuCopy = new JMenuItem("copy");
        JMenuItem menuPaste = new JMenuItem("paste");
        jPop = new JPopupMenu("Menu");
        jPop.add(menuCopy);
        jPop.add(menuPaste);
        // The shadow list has to be loaded before it is read a few lines below and before its file
        // name is shown.
        Globals.loadShadow();
        jTextField3.setText( Globals.shadowFileName );
        propertySupport = new PropertyChangeSupport(this);
        locationStr = Integer.toString(location + 1);
        jTextField1.setText(locationStr);
        // Takes the raw entry at index 0 so the emptiness check can decide whether parseStr is
        // needed.
        dataStr = (String) Globals.codeShadow.get(location);
        maxSize = Globals.codeShadow.size();
        // parseStr reads the entry again and fills nameStr and codeStr; with an empty entry both
        // stay "" and the fields below show blank.
        if( dataStr.length()!= 0) {
            parseStr();
        }
        jTextField2.setText(nameStr);
        jTextArea1.setText(codeStr);
        // The location and filename fields are display only; location changes only through
        // Previous and Next, the file name only through Save As and Load file.
        jTextField1.setEnabled(false);
        jTextField3.setEnabled(false);
        String s = "<html>Code string display area<br>"+"You can right click for copy or paste here</html>";
        jTextArea1.setToolTipText(s);
        MouseListener popupListener = new PopupListener();
        jTextArea1.addMouseListener(popupListener);
            // Copy puts the whole code area text on the clipboard, not just a selection.
            menuCopy.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                     textTransfer.setClipboardContents(jTextArea1.getText());
                }
           });
           menuPaste.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                     // Paste replaces the whole code area with the clipboard text; nothing is
                     // stored in the list until "Update shadow data" is pressed.
                     jTextArea1.setText(textTransfer.getClipboardContents());
                     if( jTextArea1.getText().length() > 3 ) {
                     }
                }
           });
    }

    /**
     * Handles both press and release because platforms differ in which of the two reports
     * isPopupTrigger as true.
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
                // Opens the menu at the click point, in the coordinates of the component that was
                // clicked.
                jPop.show(e.getComponent(), x, y);
            }
        }
    }

    /**
     * Reads the entry at location and fills the codename field and the code area. A "#" entry is
     * split at the first of ":R", ":K" or ":M" found, in that order. For "#Power:R 0123",
     * indexOf(":R") is 6 and x is 7, so nameStr is substring(1,6) "Power" and codeStr is
     * substring(7) "R 0123". An entry starting with R, K or M goes whole into the code area with
     * no name. Any other non-empty entry shows as blank.
     */
    private void parseStr() {
        locationStr = Integer.toString(location + 1);
        jTextField1.setText(locationStr);
        // Fields are cleared first, so an early return on a range error leaves them blank instead
        // of showing the previous slot.
        nameStr = "";
        codeStr = "";
        jTextField2.setText( nameStr );
        jTextArea1.setText(codeStr);
        dataStr = (String) Globals.codeShadow.get(location);
        if( dataStr.length()!= 0 ) {
            // Because the substring is one character long, matches("#") is a test that the entry
            // starts with '#'.
            if( dataStr.substring(0,1).matches("#") ) {
                if( dataStr.indexOf(":R") != -1 ) {
                    // Index 150 and above is location 151 and above, the macro range, so an IR
                    // code there is refused.
                    if (location >= 150 ) {
                        MyMsg.setBoxMsg("Locations 151 to 170 are reservered for macros");
                        MyMsg.setBoxTitle("Error");
                        MyMsg.setVisible(true);
                        return;
                    }
                    // got a recorded ir code
                    int x = dataStr.indexOf(":R") + 1;
                    if (x > 0) {
                        // Name is everything between the leading '#' and the colon, and the code
                        // keeps its R, K or M tag.
                        nameStr = dataStr.substring(1, x-1 );
                        codeStr = dataStr.substring(x);
                    } 
                }
                else   
                if( dataStr.indexOf(":K") != -1 ) {
                    if (location >= 150 ) {
                        MyMsg.setBoxMsg("Locations 151 to 170 are reservered for macros");
                        MyMsg.setBoxTitle("Error");
                        MyMsg.setVisible(true);
                        return;
                    }
                    // got a K code
                    int x = dataStr.indexOf(":K") + 1;
                    if (x > 0) {
                        nameStr = dataStr.substring(1, x-1 );
                        codeStr = dataStr.substring(x);
                    } 
                }
                else
                if( dataStr.indexOf(":M") != -1 ) {
                    // Index 149 and below is location 150 and below, the IR range, so a macro
                    // there is refused.
                    if (location <= 149 ) {
                        MyMsg.setBoxMsg("Locations 1 to 150 are reservered for IR data");
                        MyMsg.setBoxTitle("Error");
                        MyMsg.setVisible(true);
                        return;
                    }
                    // got a macro
                    int x = dataStr.indexOf(":M") + 1;
                    if (x > 0) {
                        nameStr = dataStr.substring(1, x-1 );
                        codeStr = dataStr.substring(x);
                    } 
                }
            }
            else
            if( dataStr.substring(0,1).matches("R") ) {
                if (location >= 150 ) {
                    MyMsg.setBoxMsg("Locations 151 to 170 are reservered for macros");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                    return;
                }
                // got a recorded ir code without shadowname
                codeStr = dataStr;
            }
            else
            if( dataStr.substring(0,1).matches("K") ) {
                if (location >= 150 ) {
                    MyMsg.setBoxMsg("Locations 151 to 170 are reservered for macros");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                    return;
                }
                // got a K code without shadowname
                codeStr = dataStr;
            }
            else
            if( dataStr.substring(0,1).matches("M") ) {
                if (location <= 149 ) {
                    MyMsg.setBoxMsg("Locations 1 to 150 are reservered for IR data");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                    return;
                }
            // got a macro without shadowname
                codeStr = dataStr;
            } 
        }
        // A "#" entry without any of the three tags reaches this point with both strings still
        // empty.
        jTextField2.setText( nameStr );
        jTextArea1.setText(codeStr);
    }

    /**
     * Returns the view to location 1 and shows the current contents of Globals.codeShadow and
     * Globals.shadowFileName, for example after the list has been reloaded elsewhere.
     */
    public void reset() {
        location = 0;
        locationStr = Integer.toString(location + 1);
        jTextField1.setText(locationStr);
        codeStr = "";
        nameStr = "";
        // Same check as in the constructor: parseStr runs only when the first entry is non-empty.
        dataStr = (String) Globals.codeShadow.get(location);
        if( dataStr.length() != 0 ) {
            parseStr();
        }
        jTextField2.setText(nameStr);
        jTextArea1.setText(codeStr);
        // Refreshes the file name because the shadow file may have changed since the constructor
        // showed it.
        jTextField3.setText( Globals.shadowFileName );
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds a code panel around the text area, a navigation panel with the location, codename
        // and filename fields, and a row of file buttons. Each button listener forwards to its
        // jButtonNActionPerformed handler.
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jPanel2 = new javax.swing.JPanel();
        jTextField1 = new javax.swing.JTextField();
        jTextField2 = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jTextField3 = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jButton6 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton7 = new javax.swing.JButton();

        // The window is not resizable, and the minimum height of 410 is larger than the preferred
        // 365.
        setMinimumSize(new java.awt.Dimension(395, 410));
        setPreferredSize(new java.awt.Dimension(395, 365));
        setResizable(false);
        // Every component is placed at fixed pixel positions, so moving one means editing its
        // AbsoluteConstraints.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Code window", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
        jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jTextArea1.setColumns(20);
        jTextArea1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        jPanel1.add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(16, 20, 340, 90));

        getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 50, 370, 130));

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Navigation", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
        jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jTextField1.setFont(new java.awt.Font("SansSerif", 0, 12));
        // These placeholder texts are replaced by the constructor before the window is shown.
        jTextField1.setText("jTextField1");
        jPanel2.add(jTextField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 20, 40, -1));

        jTextField2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTextField2.setText("jTextField2");
        jPanel2.add(jTextField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 80, 90, -1));

        jButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton1.setText("Previous");
        // "Previous" forwards to jButton1ActionPerformed.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel2.add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 80, 90, -1));

        jButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton2.setText("Next");
        // "Next" forwards to jButton2ActionPerformed.
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel2.add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 80, 60, -1));

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel1.setText("Location number");
        jPanel2.add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 20, 100, 20));

        jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel2.setText("Codename");
        jPanel2.add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 80, 70, 20));

        jTextField3.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTextField3.setText("jTextField3");
        jPanel2.add(jTextField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 110, 90, -1));

        jLabel4.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel4.setText("Filename");
        jPanel2.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 110, 70, 20));

        jButton6.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton6.setText("Update shadow data");
        // "Update shadow data" forwards to jButton6ActionPerformed, the only handler that writes
        // edited text into the list.
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        jPanel2.add(jButton6, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 110, 150, -1));

        jButton8.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton8.setText("Clear Location data");
        // "Clear Location data" forwards to jButton8ActionPerformed.
        jButton8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });

        jPanel2.add(jButton8, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 50, 150, -1));

        jLabel5.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel5.setText("<html>Need to move a code to another location - Right click Window then copy / Paste</html>");
        jPanel2.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 180, 60));

        getContentPane().add(jPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 180, 370, 150));

        jLabel3.setFont(new java.awt.Font("SansSerif", 1, 14));
        jLabel3.setText("Shadow file editor");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 20, -1, -1));

        jButton3.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton3.setText("Save");
        // "Save" forwards to jButton3ActionPerformed.
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton3, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 350, -1, -1));

        jButton4.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton4.setText("Save As");
        // "Save As" forwards to jButton4ActionPerformed.
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton4, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 350, -1, -1));

        jButton5.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton5.setText("Done");
        // "Done" forwards to jButton5ActionPerformed.
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton5, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 350, -1, -1));

        jButton7.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton7.setText("Load file");
        // "Load file" forwards to jButton7ActionPerformed.
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton7, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 350, -1, -1));

        // Sizes the frame from the preferred sizes, within the minimum set above.
        pack();
    }//GEN-END:initComponents

    /**
     * Steps back one slot but stops at index 0, so at location 1 Previous only shows the same slot
     * again.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        location--;
        if( location < 0 ) location = 0;
        parseStr();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Next is capped both by the list size and at index 169, location 170, the last macro slot.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // With 120 entries, Next from index 119 gives 120, which the first cap pulls back to 119.
        // With 200 entries, Next from 169 gives 170, which the second cap pulls back to 169.
        location++;
        if( location > (maxSize-1) ) location = maxSize-1;
        if( location > 169 ) location = 169;
        parseStr();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Only hides the window; edits already written to Globals.codeShadow stay there, and nothing
     * reaches the file until Save or Save As.
     */
    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        setVisible(false);
    }//GEN-LAST:event_jButton5ActionPerformed

    /**
     * Takes the name field and code area and writes one entry at location. If the code area starts
     * with '#', it is split the same way as in parseStr and its name replaces the name field. For
     * "#Vol:K 0100" at index 10, nameStr is "Vol" and codeStr is "K 0100". That passes the "K "
     * check and is stored as "#Vol:K 0100".
     */
    private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
        nameStr = jTextField2.getText();
        codeStr = jTextArea1.getText();
        // The code area text, not the name, decides which format branch runs.
        dataStr = codeStr;
        if( dataStr.length()!= 0 ) {
            if( dataStr.substring(0,1).matches("#") ) {
                if( dataStr.indexOf(":R") != -1 ) {
                    if (location >= 150 ) {
                        MyMsg.setBoxMsg("Locations 151 to 170 are reservered for macros");
                        MyMsg.setBoxTitle("Error");
                        MyMsg.setVisible(true);
                        return;
                    }
                    // got a recorded ir code
                    int x = dataStr.indexOf(":R") + 1;
                    if (x > 0) {
                        nameStr = dataStr.substring(1, x-1 );
                        codeStr = dataStr.substring(x);
                    } 
                }
                else   
                if( dataStr.indexOf(":K") != -1 ) {
                    if (location >= 150 ) {
                        MyMsg.setBoxMsg("Locations 151 to 170 are reservered for macros");
                        MyMsg.setBoxTitle("Error");
                        MyMsg.setVisible(true);
                        return;
                    }
                    // got a K code
                    int x = dataStr.indexOf(":K") + 1;
                    if (x > 0) {
                        nameStr = dataStr.substring(1, x-1 );
                        codeStr = dataStr.substring(x);
                    } 
                }
                else
                if( dataStr.indexOf(":M") != -1 ) {
                    if (location <= 149 ) {
                        MyMsg.setBoxMsg("Locations 1 to 150 are reservered for IR data");
                        MyMsg.setBoxTitle("Error");
                        MyMsg.setVisible(true);
                        return;
                    }
                    // got a macro
                    int x = dataStr.indexOf(":M") + 1;
                    if (x > 0) {
                        nameStr = dataStr.substring(1, x-1 );
                        codeStr = dataStr.substring(x);
                    } 
                }
            }
            // The fields show the split result before the prefix checks, so a refused entry still
            // shows as name and code.
            jTextArea1.setText(codeStr);
            jTextField2.setText(nameStr);
            // These checks are stricter than parseStr: a code must start with "R ", "K " (with the
            // space) or "MD". A '#' text with no tag keeps its '#' and ends in the error branch.
            if( codeStr.startsWith("R ") ) {
                if (location >= 150 ) {
                    MyMsg.setBoxMsg("Locations 151 to 170 are reservered for macros");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                    return;
                }
                // got a recorded ir code without shadowname
            }
            else
            if( codeStr.startsWith("K ") ) {
                if (location >= 150 ) {
                    MyMsg.setBoxMsg("Locations 151 to 170 are reservered for macros");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                    return;
                }
                // got a K code without shadowname
            }
            else
            if( codeStr.startsWith("MD") ) {
                if (location <= 149 ) {
                    MyMsg.setBoxMsg("Locations 1 to 150 are reservered for IR data");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                    return;
                }
            // got a macro without shadowname
            } else {
                // no match for data
                MyMsg.setBoxMsg("Code should start with 'K ' or 'R ' or 'MD'");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                return;
            } 
        }
        // An empty code area skips the checks above and is refused here; matches("") is true only
        // for an empty string.
        if (codeStr.matches("") || nameStr.matches("")) {
            MyMsg.setBoxMsg("Either the code name or the data is empty");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        // Every stored entry takes the form "#name:code", so "R 0123" named "TV" becomes "#TV:R
        // 0123", which parseStr later splits at ":R".
        dataStr = "#" + nameStr + ":" + codeStr;
        // Changes only the shared list in memory; Save or Save As must follow for the file to
        // change.
        Globals.codeShadow.set(location, dataStr);
        jTextArea1.setText(codeStr);
        jTextField2.setText(nameStr);
    }//GEN-LAST:event_jButton6ActionPerformed

    /**
     * Writes the list to the current shadow file and then shows the confirmation.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        Globals.saveShadow();
        MyMsg.setBoxMsg("The file has been saved");
        MyMsg.setBoxTitle("OK");
        MyMsg.setVisible(true);
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        // A null result from the file dialog is treated as cancel and leaves the path and file
        // name unchanged.
        File newFile = Utilities.setFile("xml");
        if (newFile != null) {
            // The path and name are set before saveShadow so the write goes to the newly chosen
            // file.
            Globals.fullShadowPath = newFile.getAbsolutePath();
            Globals.shadowFileName = newFile.getName();
            Globals.saveShadow();
            jTextField3.setText(Globals.shadowFileName);
            MyMsg.setBoxMsg("The file has been saved");
            // PropertyChangeSupport fires nothing when old and new values are equal and non-null,
            // so a file named "shadowFile" sends no event.
            propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY,"shadowFile",newFile.getName());
            MyMsg.setBoxTitle("OK");
            MyMsg.setVisible(true);
        } else {
            MyMsg.setBoxMsg("Cancelled");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }
    }//GEN-LAST:event_jButton4ActionPerformed

    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton7ActionPerformed
        // An empty file name is taken as a failed choice and only shows the error box.
        File newFile = Utilities.getFile("xml");
        String fName = newFile.getName();
        if( fName.isEmpty()==false ) {
            // The path is set before loadShadow so the load reads the chosen file.
            Globals.fullShadowPath = newFile.getAbsolutePath();
            Globals.loadShadow();
            Globals.shadowFileName = newFile.getName();
            MyMsg.setBoxMsg("New shadow file loaded");
            MyMsg.setBoxTitle("File load");
            MyMsg.setVisible(true);
            jTextField3.setText(newFile.getName());
            propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY,"shadowFile",newFile.getName());
            // maxSize is refreshed so that Next stops at the end of the new list.
            maxSize = Globals.codeShadow.size();
            // The view returns to location 1 only when the new list has more than 100 entries;
            // otherwise location and the fields keep showing what was there before the load.
            if( Globals.codeShadow.size() > 100 ) {
                location = 0;
                jTextArea1.setText("");
                locationStr = Integer.toString(location + 1);
                jTextField1.setText(locationStr);
                dataStr = (String) Globals.codeShadow.get(location);
                if( dataStr.length() != 0 ) {
                    parseStr();
                }
            }
        } else {
            MyMsg.setBoxMsg("Error file not loaded");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }
        
    }//GEN-LAST:event_jButton7ActionPerformed

    /**
     * Stores an empty string at the current slot for any index, with no range check. parseStr then
     * shows that slot blank, and Update will not accept an empty code.
     */
    private void jButton8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton8ActionPerformed
                dataStr = "";
                jTextField2.setText("");
                jTextArea1.setText("");
                Globals.codeShadow.set(location, dataStr);
    }//GEN-LAST:event_jButton8ActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    /**
     * Button roles: jButton1 Previous, jButton2 Next, jButton3 Save, jButton4 Save As, jButton5
     * Done, jButton6 Update shadow data, jButton7 Load file, jButton8 Clear Location data.
     */
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Code area, filled by parseStr and read by the update handler and by copy.
     */
    private javax.swing.JTextArea jTextArea1;
    /**
     * Disabled field showing the one-based location.
     */
    private javax.swing.JTextField jTextField1;
    /**
     * Codename field, read by the update handler unless the code area carries its own "#name:".
     */
    private javax.swing.JTextField jTextField2;
    /**
     * Disabled field showing Globals.shadowFileName.
     */
    private javax.swing.JTextField jTextField3;
    // End of variables declaration//GEN-END:variables
    
}
