package KIRA.IRCodes;

import KIRA.Globals;

public class Denon{
  private static short X = 0;

  public static boolean matched(){
    if (!Globals.checkAll && !Globals.checkDenon){
      return false;
    }
    if (210 < Globals.Lead_burst && Globals.Lead_burst < 325
     && 600 < Globals.Lead_space && Globals.Lead_space < 2400){
      // The lead burst is snapped to the nominal 275 before decoding.
      Globals.Lead_burst = 275;
      return isDenon();
    }
    return false;
  }


  private static boolean isDenon(){
    Globals.IR_data = "";
    Globals.CS = "";
    X = 2;
    Globals.IR_data = decodePWM.decode((short)775,(short)1900,X);
    Globals.IR_data += "1"; // adds a stop bit to it
    int d = Globals.IR_data.length();
    // Fifteen decoded bits plus the appended stop bit must make 16.
    if(d == 16){ // valid length of signal in bits

      byte[] newBytes = Globals.IR_data.substring(5).getBytes();
      // Keeps the first 5 bits and inverts the next 10, giving the second frame sent after the
      // gap.
      for(int x = 0; x < 10; x++){// invert bits 5-14 to build the complemented second half
        if(newBytes[x] == '0'){
          newBytes[x] = '1';
        }else{
          newBytes[x] = '0';
        }
      }
      String secondHalf = Globals.IR_data.substring(0,5) + new String(newBytes);

      if(Globals.showAllActivity){
        Globals.activity.addText(Globals.IR_data + "\r\n");
        Globals.activity.addText(secondHalf + "\r\n");
      }

      // convert to Pronto format
      newBytes = Globals.IR_data.getBytes();
      Globals.IR_data = "2020";
      // Only the first 15 bits are emitted; the stop bit is written as the pair after the loop.
      for(int x = 0; x < 15; x++){
        if(newBytes[x] == '0'){
          Globals.IR_data += " 0113 0307";
        }else{
          Globals.IR_data += " 0113 076C";
        }
      }
      Globals.IR_data += " 0133 B64E"; // forced space
      newBytes = secondHalf.getBytes();

      for(int x = 0; x < 15; x++){
        if(newBytes[x] == '0'){
          Globals.IR_data += " 0113 0307";
        }else{
          Globals.IR_data += " 0113 076C";
        }
      }
      Globals.IR_data += " 0113 2000"; // forced space
      Globals.newData = Globals.IR_data.trim();
      Globals.codeType = "DENON complimented code";
      return true;
    } // end of if
    return false; // it is either a valid code or not... already this is a false
  } // end of method



}
