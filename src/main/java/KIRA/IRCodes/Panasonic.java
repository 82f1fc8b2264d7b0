/*
 * Recognises Panasonic PWM frames whose lead burst is 3200-3800, lead space 1450-2000 and pair
 * count under 30. matched tries isPana first, then isNewPana. Each of them decodes again through
 * decodePWM with its own timings and overwrites Globals.IR_data, so the second attempt does not
 * use the first one's bits. On success each sets DevCode, CmdCode, codeFormat, codeType and
 * num_of_pairs.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class Panasonic{
  private static short X = 0;

  public static boolean matched(){
    if (!Globals.checkAll && !Globals.checkPanasonic){
      return false;
    }
    if(3200 < Globals.Lead_burst && Globals.Lead_burst < 3800
    && 1450 < Globals.Lead_space && Globals.Lead_space < 2000
    && Globals.Pair_Count < 30){
      if(isPana()){ // old Pana
        return true;
      }
      if(isNewPana()){ // new pana
        return true;
      }
    }
    return false;
  }





  private static boolean isPana(){
    String TmpStr="", TmpStr2="";
    Globals.IR_data = "";
    Globals.CS = "";
    int d=0;
    Globals.IR_data = "";
    String testStrA = "", testStrB = "";
    Globals.CS = "";
    X = 4;
    Globals.IR_data = "";
    testStrA = "";
    Globals.IR_data = decodePWM.decode((short)900,(short)2750,X);
    d = Globals.IR_data.length();
    if(d == 22){ // valid length of signal in bits
      // check to make sure 50% = 50% inverted.
      testStrA = invertBits.invert(Globals.IR_data.substring(0,11));
      testStrB = Globals.IR_data.substring(11);
      if(!testStrA.equalsIgnoreCase(testStrB)){ // if no match it is false
        return false;
      }
      // The command is bits 6-11 reversed and the device is bits 0-4 reversed, so the earliest bit
      // of each field is least significant.
      TmpStr = reverseBits.reverse(Globals.IR_data.substring(6,12));

      int tmp = Integer.parseInt(TmpStr, 2); // binary equivalent
      Globals.CmdCode = tmp;
      TmpStr = Integer.toHexString(tmp);
      while(TmpStr.length() < 3){
        TmpStr = "0"+TmpStr;
      }
      TmpStr2 = "";
      TmpStr2 = reverseBits.reverse(Globals.IR_data.substring(0,5));

      tmp = Integer.parseInt(TmpStr2, 2); // binary equivalent
      Globals.DevCode = tmp;
      TmpStr2 = Integer.toHexString(tmp);
      while(TmpStr2.length() < 3){
        TmpStr2 = "0"+TmpStr2;
      }

      Globals.codeFormat = "PWM";
      Globals.codeType = " Old Panasonic";
      Globals.num_of_pairs = Integer.toString(22);
      return true;
    }
    return false;
  }



  private static boolean isNewPana(){
    String TmpStr="", TmpStr2="";
    int d=0;
    Globals.IR_data = "";
    Globals.CS = "";
    X = 4;
    Globals.IR_data = decodePWM.decode((short)440,(short)1250,X);
    d = Globals.IR_data.length();
    if(d == 48){ // valid length of signal in bits
      // checksum not done yet
      X = (short)(d-8);
      while(X > (d -15)){ // bits 40 down to 34
        TmpStr = TmpStr + Globals.IR_data.substring(X,X+1);
        X-=1;
      }
      int tmp = Integer.parseInt(TmpStr, 2); // binary equivalent
      Globals.CmdCode = tmp;
      TmpStr = Integer.toHexString(tmp);
      while(TmpStr.length() < 3){
        TmpStr = "0"+TmpStr;
      }
      TmpStr2 = "";
      // Here bits run from 24 down to 18 but are prepended, so the string reads bits 18 to 24 and
      // bit 24 is least significant; with only bit 24 set the device is 1.
      X = (short)(d-24);
      while(X > (d -31)){ // bits 24 down to 18
        TmpStr2 = Globals.IR_data.substring(X,X+1) + TmpStr2;
        X-=1;
      }
      tmp = Integer.parseInt(TmpStr2, 2); // binary equivalent
      Globals.DevCode = tmp;
      TmpStr2 = Integer.toHexString(tmp);
      while(TmpStr2.length() < 3){
        TmpStr2 = "0"+TmpStr2;
      }
      Globals.codeFormat = "PWM";
      Globals.codeType = "New Panasonic";
      Globals.num_of_pairs = Integer.toString(48);
      return true;
    } // end of if
    return false;
  }

}
