/*
 * Runs a background thread that uploads the codes held in Globals.codeShadow when asked. The
 * constructor starts the thread, updateNow(true) sets a volatile flag that the run loop polls
 * every 500 ms, and update() then walks 170 entries, sending each one starting with '#' through
 * Globals.DoIRData to Globals.currentIP. Progress goes to listeners as property-change events
 * holding each entry's two-digit hex number and finally "End", fired on this worker thread.
 */
package KIRA;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class codeUpdate extends Thread {

private String       localCode  ;
private MessageBox   MyMsg      = new MessageBox() ;
private PropertyChangeSupport    propertySupport;
private String          PROP_SAMPLE_PROPERTY = "shadowFile";
private String          status;
private volatile boolean upNow=false;

public void addPropertyChangeListener(PropertyChangeListener pTlistener)  {          
this.propertySupport.addPropertyChangeListener(pTlistener);
   }
   public void removePropertyChangeListener(java.beans.PropertyChangeListener pTlistener)  {          
   this.propertySupport.removePropertyChangeListener(pTlistener);
   }

public codeUpdate() 
{
   // Created before start(), so the worker thread never fires through a null support.
   this.propertySupport    = new java.beans.PropertyChangeSupport(this);

   start() ; // start running now

}

private void sendStatus()  {          
   // Each event carries the old value codeUp, which never equals a two-digit number or End, so
   // every call fires.
   PROP_SAMPLE_PROPERTY="TFTPUpload";
    java.lang.Object oldValue = "codeUp";
    java.lang.Object newValue = this.status;
    this.propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY , oldValue , newValue);
}

public void run( )
{
   while(true)
   {
     if(upNow)
     {
        // Cleared before update() runs, so a call to updateNow made during an upload starts
        // another one after it.
        upNow=false;
        update();
     }

      try
      {
         sleep(500) ; // wait .5 seconds

      }
     catch(Exception e){}
   }//while

}

public void updateNow(boolean when)
{
   upNow= when;
}
private void update()
{
 String num="";
   for(int i=0; i<170; i++)
   {
      localCode = (String) Globals.codeShadow.get(i);
      // Entries are numbered from 1 in two uppercase hex digits: i = 9 gives a, padded to 0A, and
      // the last, i = 169, gives AA.
      num=Integer.toHexString(i+1);
      try
      {
         if(num.length()< 2)
         {
           num="0"+num;
         }
         if(num.length()!=2)
            throw new Exception("number wrong length");

         num=num.toUpperCase();
         status=num;
         sendStatus();
        Thread.sleep(100);
         // only codes starting with '#' are uploaded
         if(localCode.isEmpty() || !localCode.substring(0, 1).matches("#"))
         {
            continue;
         }
         // Entry 10 is sent as cmdR0A followed by its stored text.
         localCode = "cmdR" + num + localCode;
         Globals.DoIRData.sendCode(localCode, Globals.currentIP) ;

         sleep(500);
      }
      catch(Exception e)
      {
         // A failing entry, a null one included, shows the shared message box and the loop goes on
         // with the next entry.
         MyMsg.setBoxMsg("Error trying to upload shadow code number "+num+" " + e.getMessage());
         MyMsg.setBoxTitle("Error");
         MyMsg.setVisible(true);
      }
   }
   status="End";
   sendStatus();
}
 }
