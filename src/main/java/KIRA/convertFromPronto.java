/*
 * Provides a window where pasted infrared code text is translated between this program's K format,
 * Pronto hex and a 38000 comma list of durations. Translate cleans the text and picks a path by
 * how it starts: K or # goes through convertToPronto, a 38000 list is scaled in place, and
 * anything else goes through convertFromPronto, whose result is sent to listeners as a prontoData
 * property change. Both converters share Burst_Time, reading four-hex-digit words at a
 * five-character stride, and report bad input in a message box with an empty result. A right-click
 * popup copies or pastes through TextTransfer.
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

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class convertFromPronto extends javax.swing.JFrame  {

   private final MessageBox   MyMsg             = new MessageBox();
   /**
    * Scratch buffer of parsed words shared by both converters and cleared at the start of each;
    * input of more than 512 words throws and is reported as a parse error.
    */
   private final int []       Burst_Time        = new int[512];
   private final PropertyChangeSupport propertySupport       ;
   private final String                PROP_SAMPLE_PROPERTY ="prontoData";
   private TextTransfer      textTransfer    = new TextTransfer()  ;
   private final JPopupMenu  jPop            ;
   /** Creates new form convertFromPronto */
   public convertFromPronto()
   {
      initComponents();
      setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));
      propertySupport     = new PropertyChangeSupport( this ) ;
      jTextArea1.setText("Right click to paste Pronto code here");
      JMenuItem menuCopy  = new JMenuItem("copy");
      JMenuItem menuPaste = new JMenuItem("paste");
      jPop                = new JPopupMenu("Menu");
      jPop.add(menuCopy) ;
      jPop.add(menuPaste);
      String s="<html>Code string display area<br>You can right click for copy or paste here</html>";
      jTextArea1.setToolTipText(s);
      jCheckBox1.setSelected(Globals.useTidyForPronto);
      jButton15.setEnabled(true);
      MouseListener popupListener = new PopupListener();
      jTextArea1.addMouseListener( popupListener );

      menuCopy.addActionListener ( new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
         textTransfer.setClipboardContents(jTextArea1.getText());
      }
      });

      menuPaste.addActionListener ( new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
         // Pasting re-enables Translate, which the K and Pronto paths disable after use.
         jButton15.setEnabled(true);
         jTextArea1.setText(textTransfer.getClipboardContents());
      }
      });

   }
   @Override
   public void addPropertyChangeListener(PropertyChangeListener pTlistener)
   {
      this.propertySupport.addPropertyChangeListener(pTlistener);
      }
      @Override
      public void removePropertyChangeListener(java.beans.PropertyChangeListener pTlistener)
      {
      this.propertySupport.removePropertyChangeListener(pTlistener);
      }

   /** This method is called from within the constructor to
    * initialize the form.
    */
   @SuppressWarnings("unchecked")
   private void initComponents() {

      jPanel9 = new javax.swing.JPanel();
      jButton15 = new javax.swing.JButton();
      jScrollPane1 = new javax.swing.JScrollPane();
      jTextArea1 = new javax.swing.JTextArea();
      jButton1 = new javax.swing.JButton();
      jCheckBox1 = new javax.swing.JCheckBox();

      setMinimumSize(new java.awt.Dimension(550, 300));
      getContentPane().setLayout(null);

      jPanel9.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "IR Translation", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 14)));
      jPanel9.setLayout(null);

      jButton15.setFont(new java.awt.Font("SansSerif", 1, 12));
      jButton15.setText("<html>Translate </html>");
      jButton15.setToolTipText("<html> paste  'raw' data into  the code  area then click to this button to convert to Kira format <br> When converting to Kira, the result will be placed in the IR code window  on the main <br> page. If this button is disabled paste new data</html>");
      jButton15.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButton15ActionPerformed(evt);
         }
      });
      jPanel9.add(jButton15);
      jButton15.setBounds(10, 190, 90, 30);

      jTextArea1.setColumns(20);
      jTextArea1.setFont(new java.awt.Font("SansSerif", 0, 12));
      jTextArea1.setLineWrap(true);
      jTextArea1.setRows(5);
      jTextArea1.setToolTipText("Right click to copy / paste code for conversion into this window");
      jScrollPane1.setViewportView(jTextArea1);

      jPanel9.add(jScrollPane1);
      jScrollPane1.setBounds(10, 30, 490, 150);

      jButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
      jButton1.setText("Hide");
      jButton1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButton1ActionPerformed(evt);
         }
      });
      jPanel9.add(jButton1);
      jButton1.setBounds(410, 190, 90, 30);

      jCheckBox1.setFont(new java.awt.Font("SansSerif", 0, 12));
      jCheckBox1.setText("<html> Tidy code for conversion");
      jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jCheckBox1ActionPerformed(evt);
         }
      });
      jPanel9.add(jCheckBox1);
      jCheckBox1.setBounds(180, 195, 180, 25);

      getContentPane().add(jPanel9);
      jPanel9.setBounds(10, 10, 510, 240);

      pack();
   }

   private void jButton15ActionPerformed(java.awt.event.ActionEvent evt)
   {
      // The shared advanced-tidy flag is forced on for tidyThis and restored at the end, so the
      // setting chosen elsewhere survives a translation.
      boolean wasSet = Globals.useAdvancedTidy;
      String  tmp    = jTextArea1.getText();

 tmp = tmp.trim();
 tmp = clean(tmp);

 // Input starting with "K" or "#" is in the program's own format and goes the Pronto direction;
 // everything is cut after the first "2000", the footer, when there is one.
 if(tmp.startsWith("K") || tmp.startsWith("#"))
 {
    int z = tmp.indexOf("2000");
    if(z != -1)
       tmp = tmp.substring(0, z+4);
    if(Globals.useTidyForPronto)
    {
       Globals.useAdvancedTidy=true;
       tmp = "K " + Globals.tidyThis(tmp);
    }
    jButton15.setEnabled(false);
    tmp = convertToPronto(tmp);
    // A parse error gives an empty string, so the pasted text stays in place.
    if(tmp.length() >4)
       jTextArea1.setText(tmp);
 }
 else
 {
    // A comma list headed by a 38000 frequency is scaled by 26.31 (one 38 kHz cycle) per value
    // into hex words; the header is 26 (38 kHz) and a byte holding half the value count, rounded
    // up, e.g. 7 values gives 04.
    if(tmp.startsWith("38000"))
    {
       // Skips the five digits and the single character after them.
       tmp = tmp.substring(6);
       tmp= tmp.trim();
   int pos;
   int count = 0;
   String tmpStr;
   String dataOut="";
   // A comma is put after the last value, so that it is converted too.
   if(!tmp.endsWith(",")) tmp += ",";
   while(tmp.indexOf(",") !=-1)
   {
      pos = tmp.indexOf(",");
      tmpStr = tmp.substring(0, pos).trim();
      Integer num = Integer.parseInt(tmpStr);
      // Each value is truncated after scaling, e.g. 100 gives 2631, written 0A47.
      Double tmpNum = num * 26.31;
      num = tmpNum.intValue();
      dataOut += " " + Integer2HexString(num);
      ++count;
      tmp = tmp.substring(pos+1);
   }
   System.out.println(count);
   ++count;
   count /=2;
   tmpStr = Integer.toHexString(count);
   while(tmpStr.length() < 2) tmpStr = "0" + tmpStr;
   dataOut = "K 26" + tmpStr + dataOut + " 2000";
   jTextArea1.setText(dataOut);

    }
    else
    {
    jButton15.setEnabled(false);
     tmp = convertFromPronto(tmp);
       // tidy up
     if(Globals.useTidyForPronto)
     {
         Globals.useAdvancedTidy=true;
         tmp = "K " + Globals.tidyThis(tmp);
     }

    if(tmp.length() >4)
    {
       jTextArea1.setText(tmp);
       // Only this path notifies listeners, with the old value Pronto and the new text.
       propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "Pronto" , jTextArea1.getText());
    }
    }
 }
 Globals.useAdvancedTidy = wasSet;
   }

   private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)
   {
      setVisible(false);
   }

   private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt)
   {
      // Writes back the shared setting that the constructor copied into the check box.
      Globals.useTidyForPronto = jCheckBox1.isSelected();
   }

   private String clean(String data)
   {
      // CR and LF become spaces before the collapse, so a CRLF line break ends as one space.
      char Cr = 13;
      char Lf = 10;
      data = data.replace(Cr, ' ');
      data = data.replace(Lf, ' ');
      // Collapses every run of spaces to one, which keeps the 5-character stride in the parsers.
      data = data.replaceAll(" {2,}"," ");
      return data;
   }

   private String convertToPronto(String data)
   {
      int            X           =  0               ;
      int            y           =  0               ;
      String         tmpStr      = ""               ;
      int            freq        = 0                ;
      int            Pair_Count  = 0                ;
      float          Lead_in     = 0                ;
      
      // Only text after the last K is parsed; input starting with # has no K and is parsed whole.
      int z   =      data.lastIndexOf("K")          ;
      data    =      data.substring(z+1)            ;
      data    =      data.trim()                    ;
      int codeLength=data.length()                  ;
      boolean error  = true                         ;

     try
      {

      for(X =0; X< Burst_Time.length; X++)
      {// blank array
      Burst_Time[X]= 0 ;
      }
      
      
      for(X = 0; X< codeLength; X+=5)
      {
      // A shorter last word or a non-hex character throws here and is reported.
      tmpStr = data.substring(X, X+4);
      Burst_Time[y] = Integer.parseInt(tmpStr, 16);// puts 4 characters into an integer
      y++;
      }


      // The first word packs the frequency in its high byte and the pair count in its low byte,
      // e.g. 2604 gives 38 and 4; a zero frequency makes 4145/freq throw.
      freq=Burst_Time[0]/256     ;
      Pair_Count=Burst_Time[0]%256   ;

      Integer [] MyInt = new Integer[y+3];

      for(X =0; X< y; X++)
      {
         MyInt[X]= new Integer(0) ;
      }

   MyInt[1] = 4145/freq;
   MyInt[2] = Pair_Count;
   MyInt[3] = 0;// must be zero as extra size
   // One carrier cycle in microseconds, e.g. 1000/38 gives 26.32.
   float cycle_time=  1000f/freq;
   float half_cycle=  cycle_time/2;
   // The lead-in is truncated to whole cycles, while later times are rounded: 100 at 38 gives 3.8,
   // remainder 21.05 over half a cycle of 13.16, so 4.
   Lead_in      = (Burst_Time[1]/cycle_time ) ;
   MyInt[4] = (int) Lead_in;
   float tempFl = (Burst_Time[2]/cycle_time) ;
   MyInt[5] = (int)(tempFl);
   // What is left over the whole cycles counted, so a time of exactly whole cycles leaves none.
   float modulas = (Burst_Time[2]-MyInt[5]*cycle_time)   ;
   if(modulas>half_cycle)
      MyInt[5]++;

   // Times from the fourth word up to index Pair_Count*2 - 1 are converted, each stored three
   // slots further on.
   for(X=3; X<(Pair_Count*2);X++)
   {
      tempFl = new Float(Burst_Time[X] / cycle_time);
      MyInt[X+3] = (int) (tempFl);
      modulas = (Burst_Time[X]-MyInt[X+3]*cycle_time)   ;
      if(modulas>half_cycle)
         MyInt[X+3]++;
   }
   MyInt[X+3] = new Integer(2186);// footer
   data="";
   // X + 4 words are written, from the first slot through the footer at X + 3.
   for(y=0; y<X+4; y++)
   {
      data = data + Integer2HexString(MyInt[y]) + " ";
   }
   jTextArea1.setText(data);

      error = false ;
      }
      catch(Exception e)
      {
         MyMsg.setBoxMsg("Error parsing code: " + e.getMessage());
         MyMsg.setBoxTitle("Error");
         MyMsg.setVisible( true );
      }
       if(error)       return "";

   return data.trim() ;
   }


   public String convertFromPronto(String data)
   {
      int            X           =  0               ;
      int            y           =  0               ;
      String         tmpStr      = ""               ;
      float          freq        = 0                ;
      int            Pair_Count  = 0                ;
      float          Lead_in     = 0                ;

      data = data.trim()                            ;
      int codeLength=data.length()                  ;
      boolean error  = true                         ;

     try
      {

      for(X =0; X< Burst_Time.length; X++)
      {// blank array
      Burst_Time[X]= 0 ;
      }

      
      
      for(X = 0; X< codeLength; X+=5)
      {
      tmpStr = data.substring(X, X+4);
      Burst_Time[y] = Integer.parseInt(tmpStr, 16);// puts 4 characters into an integer
      y++;
      }


      // Whole-number division, e.g. 006D = 109 gives 38; a zero word throws and is reported.
      freq=4145/Burst_Time[1]         ;
      Pair_Count=Burst_Time[2]   ;

      if(Burst_Time[3] > Pair_Count)
         Pair_Count = Burst_Time[3]; // take the larger of the two sequence counts

      Integer [] MyInt = new Integer[y];


      for(X =0; X< y; X++)
      {
         MyInt[X]= new Integer(0);
      }

   // Frequency and pair count are packed back into one word, e.g. 38 and 4 give 38 * 256 + 4 =
   // 9732, hex 2604.
   float tempFl = new Float((freq*256)+Pair_Count);
   MyInt[0] = (int) (tempFl) ;
   float cycle_time=  1000/freq;
   // Cycle counts become times by multiplying by the cycle length and truncating: 4 cycles at 38
   // give 105.26, written 0069.
   Lead_in      = (Burst_Time[4] * cycle_time ) ;
   MyInt[1] = (int) Lead_in;
   tempFl = (Burst_Time[5] * cycle_time) ;
   MyInt[2] = (int)(tempFl);
   // After the decrement a count of 4 copies six times, words 6 to 11, into slots 3 to 8.
   Pair_Count--;

   for(X=0; X<(Pair_Count*2);X++)
   {
      tempFl = new Float(Burst_Time[X+6] * cycle_time);
      MyInt[X+3] = (int) (tempFl);
   }
   // 8192 is hex 2000, the marker the K path cuts its input at.
   MyInt[X+2] = new Integer(8192);// footer

   data="";

   // Pair_Count*2 + 3 words are written, so a starting count of 4 gives nine words ending with the
   // footer.
   for(X=0; X<(Pair_Count*2)+3;X++)
   {
      data = data + Integer2HexString(MyInt[X]) + " ";
   }

    error = false ;// reset error
   }
   catch(Exception e)
   {
         MyMsg.setBoxMsg("Error parsing code: " + e.getMessage());
         MyMsg.setBoxTitle("Error");
         MyMsg.setVisible( true );
   }
    if(error)       return "";
   // The K prefix sends the result down the K path if it is translated again.
   return   "K " + data.trim() ;
   }

   /**
    * Rounds num to the nearest multiple of divisor, an exact half rounding down: 40 with 26.31
    * leaves 13.69, over 13.155, so two multiples, truncated to 52.
    */
   private static int roundUpDn(int num, float divisor)
   {
      float half = divisor/2;
      float mod  = num%divisor;
      int   div  = (int) (num/divisor);

      if (mod > half )
         ++div;

     return (int)(div * divisor);
    }

   private String Integer2HexString(int Intg)
   {
   return formatHex(Integer.toHexString(Intg));
   }
   /**
    * A missing slot prints as null instead of throwing.
    */
   private String Integer2HexString(Integer Intg)
   {
      if(Intg !=null)
      return formatHex(Integer.toHexString(Intg));
      else return "null ";
   }
   /**
    * Pads to at least four digits and uppercases; longer hex, as from a negative int, is kept
    * whole.
    */
   private String formatHex(String hex)
   {
   while(hex.length()<4)
   {
      hex = "0" + hex;
   }
   return hex.toUpperCase();
   }
   



   // Variables declaration - do not modify
   private javax.swing.JButton jButton1;
   private javax.swing.JButton jButton15;
   private javax.swing.JCheckBox jCheckBox1;
   private javax.swing.JPanel jPanel9;
   private javax.swing.JScrollPane jScrollPane1;
   private javax.swing.JTextArea jTextArea1;
   // End of variables declaration

/** This is for the 'Right Click' pop up menu */   
class PopupListener extends MouseAdapter {
/**
 * Press and release are both checked because the platform decides which of them is the popup
 * trigger.
 */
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
}
