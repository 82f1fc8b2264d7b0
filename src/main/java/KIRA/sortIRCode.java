package KIRA;

import KIRA.IRCodes.BTVision;
import KIRA.IRCodes.Denon;
import KIRA.IRCodes.Keene;
import KIRA.IRCodes.NEC;
import KIRA.IRCodes.Panasonic;
import KIRA.IRCodes.Sky;
import KIRA.IRCodes.Sony;
import KIRA.IRCodes.setNewFrequency;

/**
 * Tries to recognise a raw IR code as one of the known protocols and writes the result into
 * Globals.
 */
public class sortIRCode {

    private MessageBox MyMsg = new MessageBox();

    /** Hides the message box */
    public void sortIRCode() {
       MyMsg.setVisible(false);
    }

    /*
     * Parameters set in global are
     * Globals.originalData (input)
     * Globals.newData (output)
     * Globals.codeFormat
     * Globals.codeType
     * Globals.CmdCode
     * Globals.DevCode
     * Globals.CustCode
     * etc 
     */
    public Boolean sortType(String data) {
        // When optimisation is off, the data is never changed and the result is always false.
        if ( Globals.optimiseCodes == false ) {
            return false;
        }
        data = data.trim();
        int pos = -1;
        // The text up to and including the character after the last 'K' is kept as the header. For
        // example, "K 0123" gives the header "K " and the data "0123". A 'K' at the end is the
        // whole header.
        pos = data.lastIndexOf("K");
        if( pos != -1 ) {
            Globals.returnHdr = data.substring(0,Math.min(pos+2, data.length()));
            data = data.substring(pos+1).trim();
        } else {
            Globals.returnHdr = "K ";
        }
        Globals.originalData = data;
        Globals.newData = data;
        Globals.parseRef(data);
        return decodeType();
    }
    
    private boolean decodeType() {
        Globals.codeFormat = "unknown";
        Globals.codeType = "unknown";
        Globals.CmdCode = 0;
        Globals.DevCode = 0;
        Globals.CustCode = 0;
        Globals.IR_data = "";
        Globals.CS = "";
        //  Check the code formats
        Globals.newData = setNewFrequency.set(32);
        if( Denon.matched() ) {
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }
        Globals.newData = setNewFrequency.set(36);
        if( Sky.matched() ) {
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }
        Globals.newData = setNewFrequency.set(40);
        if( Sony.matched() ) {
            // A Sony match gets a fixed suffix after the trim.
            Globals.newData = Globals.newData.trim();
            Globals.newData = Globals.returnHdr + Globals.newData+" 00 4E20 2";
            return true;
        }
        Globals.newData = setNewFrequency.set(38);
        if( Panasonic.matched() ) {
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }
        if( NEC.matched() ) {
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }
        if( BTVision.matched() ) {
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }
        Globals.newData = setNewFrequency.set(56);
        if( Keene.matched() ) {
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }
        // Unknown data type passed
        return false;
    }
}
