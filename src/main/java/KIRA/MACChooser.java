/*
 * Lets the user pick a module type from a combo box, then rewrites the six-byte MAC record of an
 * Intel HEX firmware file so that its first byte is that type. The constructor fills
 * typesOfModules with name and number pairs and loads the names into the combo. The Set button
 * copies the chosen number into Globals and notifies property listeners, while Cancel only hides
 * the window. convertFile reads Globals.sourceFile line by line through processLine, which passes
 * the record at address FFF0 to processNumber to be rebuilt, and writeFile saves every line to
 * javaFile.hex next to the source file. The new MAC is stored both in the MAC field and in
 * Globals.currentMAC, which getMAC returns.
 */
package KIRA;

import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>Module lets the user choose a module type and writes it into the
 * MAC record of a production hex file
 */
public class MACChooser extends javax.swing.JFrame {
	/**
	 * Holds the listeners registered through the two overridden methods below; setType fires its
	 * event through it.
	 */
	private PropertyChangeSupport propertySupport;
	/**
	 * Name carried by the event setType fires, so a listener that filters by property name must
	 * use exactly this string.
	 */
	private String PROP_SAMPLE_PROPERTY = "New MAC";

	/**
	 * Sends registration to propertySupport instead of the frame's own change support, so these
	 * listeners receive the event setType fires through it.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
		this.propertySupport.addPropertyChangeListener(pTlistener);
    }

	@Override
	public void removePropertyChangeListener(PropertyChangeListener pTlistener) {
		this.propertySupport.removePropertyChangeListener(pTlistener);
    }
	/**
	* control variables set at class creation
	*/
boolean useProduction = true;
boolean useDefault= false;
boolean useFile = false;
boolean useThisOne = false;
boolean useModule = false;

private MessageBox MyMsg = new MessageBox();
/**
 * Starts as Globals.defaultMAC and is replaced by processNumber with six colon-separated hex
 * bytes, such as 01:00:C2:00:00:00.
 */
public String MAC = Globals.defaultMAC;
/**
 * Lines of the output file in input order; convertFile clears it and rebuilds it on each call.
 */
private ArrayList strArray = new ArrayList();
/**
 * Each conversion starts with this set to true, and only processNumber clears it, when it finds a
 * valid MAC record; writeFile sets it again for short output or write errors.
 */
private boolean convertFail = false;
private File fileOut = null;
/**
 * Each entry is an Object[2] of {display name, Integer module number}, and its index equals the
 * combo index, so setCombo and setType can map between the two.
 */
private ArrayList typesOfModules = new ArrayList();
private String FileSep = System.getProperty("file.separator");

private int forcedModuleType;


  /** Creates new form MACChooser */
  public MACChooser() {
	  propertySupport = new PropertyChangeSupport(this);

      initComponents();
      String iconName = "Smallkeene.gif";
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // Toolkit.getImage(String) treats the name as a file path, so the icon is looked up relative
      // to the working directory.
      java.awt.Image img = toolkit.getImage(iconName);
      this.setIconImage(img);

      MyMsg.setVisible(false);

      /**
       * build the combo box
       */
      Object[] type = new Object[2];
      // The order of the pairs added here sets the combo order, because the combo is filled from
      // this list by index.
      type[0] = Globals.KiraRStr;
      type[1] = Globals.isReceiver;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.KiraTStr;
      type[1] = Globals.isTarget;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.KiraSStr;
      type[1] = Globals.isStandAlone;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.IRCMStr;
      type[1] = Globals.isMatrix;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.IPSwitchStr;
      type[1] = Globals.isMainsSwitch;
      typesOfModules.add(type);

      type = new Object[2];
      type[0] = Globals.Kira128RStr;
      type[1] = Globals.isKira128_receiver;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.Kira128TStr;
      type[1] = Globals.isKira128_target;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.Kira128SStr;
      type[1] = Globals.isKira128_standAlone;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.Kira128RS232RStr;
      type[1] = Globals.isKira128RS232_receiver;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.Kira128RS232TStr;
      type[1] = Globals.isKira128RS232_target;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.Kira128RS232SStr;
      type[1] = Globals.isKira128RS232_standAlone;
      typesOfModules.add(type);

      type = new Object[2];
      type[0] = Globals.KiraWiFiRStr;
      type[1] = Globals.isKiraWiFi_receiver;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.KiraWiFiTStr;
      type[1] = Globals.isKiraWiFi_target;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.KiraWiFiSStr;
      type[1] = Globals.isKiraWiFi_standAlone;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.KiraWiFiRS232RStr;
      type[1] = Globals.isKiraWiFi128_receiver;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.KiraWiFiRS232TStr;
      type[1] = Globals.isKiraWiFi128_target;
      typesOfModules.add(type);
      type = new Object[2];
      type[0] = Globals.KiraWiFiRS232SStr;
      type[1] = Globals.isKiraWiFi128_standAlone;
      typesOfModules.add(type);

      // Removes the placeholder items that initComponents put into the combo model.
      jComboBox1.removeAllItems();
      for(int x=0;x<typesOfModules.size();x++){
          type = (Object[])typesOfModules.get(x);
          jComboBox1.addItem(type[0]);
      }

      jTextField2.setText("0");
  }

  /**
   * getMAC
   * @return
   */
  public String getMAC(){
		// Returns the global, not the MAC field; processNumber writes the same value to both.
		return Globals.currentMAC;
		}

  public File getFile(){
	  return fileOut;
  }

  /**
   * set the combo to what is sent in
   */
  public void setCombo(){
      // The text field always shows Globals.moduleType, but the combo changes only if some entry's
      // number equals it. If no entry matches, the previous selection stays.
      jTextField2.setText(Integer.toString(Globals.moduleType));
      for(int x=0;x<typesOfModules.size();x++){
          if(((Object[])typesOfModules.get(x))[1].equals(Globals.moduleType))
              jComboBox1.setSelectedIndex(x);
      }
  }


/**
 * Returns false if there is no source file, reading throws an IOException, no record passed
 * processNumber, or writeFile rejected the output. The output file is still created in the last
 * two cases.
 */
public boolean convertFile(){
boolean rtn=true;

    // Starts as failed, so a file with no MAC record returns false even though its lines are still
    // written out.
    convertFail=true;
    strArray.clear();
    if(Globals.sourceFile!=null){
        try {
                BufferedReader input = new BufferedReader(new FileReader(Globals.sourceFile));

                try {
                        String line;
                        // Each line must be at least nine characters long, or the substring in
                        // processLine throws StringIndexOutOfBoundsException, which the
                        // IOException handler here does not catch.
                        while ((line = input.readLine()) != null){
                            processLine(line);
                            }
                        input.close();
                        // Called only after the whole file is read, because writeFile checks the
                        // total line count.
                        writeFile();
                    }
                finally {
                    // Also closes the reader when readLine throws; closing a reader that is
                    // already closed has no effect.
                    input.close();
                    }
                }
            catch (IOException ex){
                rtn=false;
            }
    }
    else{
	System.out.println("No file to process");
	rtn=false;
	}

    if(convertFail)
            rtn=false;
        return rtn;
}

/**
 * simply save out the file
 *
 */
private void writeFile()throws FileNotFoundException, IOException{
Iterator it=strArray.iterator();
Writer output = null;
String itnext;

    // Recreates fileOut on every call, so an earlier javaFile.hex is overwritten.
    makeNewFile();

    try {
        //use buffering
        //FileWriter always assumes default encoding is OK!
        output = new BufferedWriter(new FileWriter(fileOut));
        // Lines are written only when there are more than 2000 of them. A shorter list leaves the
        // new file empty, because FileWriter truncates it, and marks the conversion failed.
        if(strArray.size()>2000){
			while(it.hasNext()){
				itnext=(String)it.next();
				// Always ends lines with CRLF, whatever the platform's own line separator.
				output.write(itnext+"\r\n");
				}
        } //end it stack
        else convertFail=true; // too short for a firmware file
        output.close();
    } //end TRY
    catch(Exception  e){
        System.out.println(e.getMessage());
        convertFail=true;
        } //end catch
   finally{
	   if(output!=null)
		   output.close();
	   } //end finally
}

/**
 * make a new output file with javaFile.hex
 */
private void makeNewFile(){
// Puts the output beside the source file, so /data/fw/app.hex leads to /data/fw/javaFile.hex.
String fileName = Globals.sourceFile.getParent();

    fileName   += FileSep +  "javaFile.hex";
    fileOut = new File(fileName);
}

/**
 * create lines of the target file and write them into the array
 * @param aLine
 */
protected void processLine(String aLine){
	// Selects the Intel HEX record with byte count 06, address FFF0 and record type 00. The
	// pattern has no regex metacharacters, so matches acts as an exact comparison of the first
	// nine characters.
	if((aLine.substring(0,9)).matches(":06FFF000")){
		// Dropping ":06FFF0" leaves the record type "00" at positions 0-1, six data bytes at 2-13
		// and the old checksum at 14-15, which processNumber does not read.
		aLine=aLine.substring(7);
	    aLine=(this.processNumber(aLine));//new line of incoming data
		} //if addr matches
	// Adds the rebuilt record, or an empty string if processNumber rejected it, in the original
	// line's position.
	strArray.add(aLine);
	}

/**
 * Rebuilds the MAC record with Globals.programType as the first data byte, keeps the other five
 * bytes, and recomputes the Intel HEX checksum over byte count, address, record type and data.
 */
private String processNumber(String line){
String rtn =":06FFF000";
String tmpMAC = this.MAC;
boolean isGood=true;
int byte1=0;
int byte2=0;
int byte3=0;
int byte4=0;
int byte5=0;
int byte6=0;
// Byte count, address high byte, address low byte and record type, all included in the checksum
// sum.
int addr1=Integer.parseInt("06",16);
int addr2=Integer.parseInt("FF",16);
int addr3=Integer.parseInt("F0",16);
int addr4=0;
int checksum;
double sum;
	// The first data byte (positions 2-3) is never parsed because it is replaced below; the line
	// must be at least 14 characters long for these substrings.
	byte2=Integer.parseInt(line.substring(4,6),16);
	byte3=Integer.parseInt(line.substring(6,8),16);
	byte4=Integer.parseInt(line.substring(8,10),16);
	byte5=Integer.parseInt(line.substring(10,12),16);
	byte6=Integer.parseInt(line.substring(12,14),16);
	// The third MAC byte must be C2; otherwise the record becomes an empty line and the conversion
	// is marked failed.
	if(byte3!=0xC2){
		convertFail=true;
		return "";
		}
	else{
		// Each matching record resets this flag, so the last MAC record in the file decides the
		// result.
		convertFail=false;
		} //end else

	// The type chosen with the Set button, since setType stores it in Globals.programType.
	byte1=Globals.programType;
	sum=addr1+addr2+addr3+addr4+byte1+byte2+byte3+byte4+byte5+byte6;

	// Two's complement of the low byte of the sum. For example, type 01 with data 00 C2 00 00 00
	// gives 6+255+240+1+194 = 696, 696 % 256 = 184, and 256 - 184 = 72, so the checksum is 48. The
	// outer % 256 turns a result of 256 into 0.
	checksum=(int)(256-(sum%256))%256;


	tmpMAC=Integer2HexString(byte1)+":"+Integer2HexString(byte2)+":"
		  +Integer2HexString(byte3)+":"+Integer2HexString(byte4)+":"
		  +Integer2HexString(byte5)+":"+Integer2HexString(byte6);

	// With the example above the record becomes :06FFF0000100C200000048.
	rtn+=Integer2HexString(byte1)+Integer2HexString(byte2)+Integer2HexString(byte3)
		   +Integer2HexString(byte4)+Integer2HexString(byte5)+Integer2HexString(byte6)+
		   Integer2HexString(checksum);

	if(isGood){
		this.MAC=tmpMAC;
		Globals.currentMAC=MAC;
		}
	else{
		convertFail=true;
		rtn=line;
		}
    return rtn;
	}

/**
 * Copies the selected entry's number into Globals.moduleType and Globals.programType and its name
 * into Globals.moduleTypeAsString, then notifies listeners. Nothing happens when no entry is
 * selected.
 */
private void setType(){
Object[] type;
int x;

	x=jComboBox1.getSelectedIndex();
	if(x>-1){
		type=(Object[])typesOfModules.get(x);
		forcedModuleType=(Integer)type[1];
		String Strtype=Integer.toString(forcedModuleType);
		Globals.moduleType=forcedModuleType;
		Globals.programType=forcedModuleType;
        Globals.moduleTypeAsString=(String)type[0];
		jTextField2.setText(Strtype);
	    // The old value "update" never equals a numeric string, so PropertyChangeSupport always
	    // delivers this event.
	    propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "update",
                Strtype);
	    }
	}

private String Integer2HexString(int Intg){

	// Formats a value as at least two uppercase hex digits, so 10 becomes "0A".
	return formatHex(Integer.toHexString(Intg));
	}

private String Integer2HexString(Integer Intg){

	return formatHex(Integer.toHexString(Intg));
	}

private String formatHex(String hex){

	while(hex.length()<2)
		hex="0"+hex;
	return hex.toUpperCase();
}

  /** This method is called from within the constructor to
   * initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is
   * always regenerated by the Form Editor.
   */
  private void initComponents() {//GEN-BEGIN:initComponents
        jButton1 = new javax.swing.JButton();
        jComboBox1 = new javax.swing.JComboBox();
        jTextField2 = new javax.swing.JTextField();
        jButton2 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(230, 170));
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton1.setText("Set");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 90, 60, -1));

        jComboBox1.setFont(new java.awt.Font("SansSerif", 0, 10));
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        getContentPane().add(jComboBox1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 170, -1));

        jTextField2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTextField2.setText("jTextField2");
        getContentPane().add(jTextField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 30, 30, -1));

        jButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton2.setText("Cancel");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel1.setText("Module type No.");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, 120, -1));

        pack();
    }//GEN-END:initComponents

  private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
	  // Set commits the selection to Globals and notifies listeners before the window hides.
	  setType();
	  setVisible(false);
  }//GEN-LAST:event_jButton1ActionPerformed

  private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
        int x;
        Object[] type;

          // Only previews the choice in the text field and forcedModuleType; Globals stays
          // unchanged until Set is pressed, so Cancel discards the change.
          x=jComboBox1.getSelectedIndex();
          if(x>-1){
              type=(Object[])typesOfModules.get(x);
              forcedModuleType=(Integer)type[1];
              String Strtype=Integer.toString(forcedModuleType);
              jTextField2.setText(Strtype);
              }
  }//GEN-LAST:event_jComboBox1ActionPerformed

  private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
      setVisible(false);
  }//GEN-LAST:event_jButton2ActionPerformed


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jButton1;
  private javax.swing.JButton jButton2;
  private javax.swing.JComboBox jComboBox1;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JTextField jTextField2;
  // End of variables declaration//GEN-END:variables

}
