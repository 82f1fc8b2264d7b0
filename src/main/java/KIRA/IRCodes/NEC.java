package KIRA.IRCodes;

import KIRA.Globals;

public class NEC{
  private static short X = 0;

  public static boolean matched(){
    if (!Globals.checkAll && !Globals.checkNEC){
      return false;
    }
    // The decode runs once in the condition and again in the return, so both calls reset and
    // rewrite the globals.
    if (7500 < Globals.Lead_burst && Globals.Lead_burst < 10000
     && 3800 < Globals.Lead_space && Globals.Lead_space < 5000
     && isPacificRim()){
      return isPacificRim();
    }
    return false;
  }



  private static boolean isPacificRim(){
    boolean firstHalfFail = false, secondHalfFail = false;
    String TmpStr="", TmpStr2="";
    int d=0;
    Globals.IR_data = "";
    String testStrA = "", testStrB = "";
    Globals.CS = "";
    X = 4;
    Globals.IR_data = decodePWM.decode((short)552,(short)1656,X);
    d = Globals.IR_data.length();
    System.out.println(Globals.IR_data);
    // A 32 bit frame holds address, inverted address, command and inverted command, 8 bits each.
    if(d == 32){ // valid length of signal in bits
      testStrA = invertBits(Globals.IR_data.substring(8,16));
      testStrB = Globals.IR_data.substring(0,8);
      if(!testStrA.equalsIgnoreCase(testStrB)){
        firstHalfFail = true;
      }
      // The address is parsed in the bit order received, unlike the command, which is reversed.
      int tmp = Integer.parseInt(testStrB, 2); // binary equivalent
      Globals.DevCode = tmp;
      TmpStr = Integer.toHexString(tmp);
      while(TmpStr.length() < 3){
        TmpStr = "0"+TmpStr;
      }
      testStrB = "";
      testStrA = "";
      testStrA = invertBits(Globals.IR_data.substring(24));
      testStrB = Globals.IR_data.substring(16,24);
      if(!testStrA.equalsIgnoreCase(testStrB)){
        secondHalfFail = true;
      }
      TmpStr2 = reverseBits(testStrB);
      tmp = Integer.parseInt(TmpStr2, 2); // binary equivalent
      Globals.CmdCode = tmp;
      TmpStr = Integer.toHexString(tmp);
      while(TmpStr.length() < 3){
        TmpStr = "0"+TmpStr;
      }
      // One inverted half is enough; the frame is rejected only when neither matches.
      if(firstHalfFail && secondHalfFail){ // one check will pass, so false only if both fail
        return false;
      }
      Globals.codeFormat = "SWM";
      Globals.codeType = "PACIFIC RIM code";
      Globals.num_of_pairs = Integer.toString(15);
    }else{
      return false; // not a proper NEC; 16 bit (swm on off) and 42 bit frames are not decoded
    }

    return true; // a valid 32 bit code; any other length has already returned false
  } // end of method





  private static String invertBits(String data){
    String output = "";
    String MyChar ="";
    X = 0;
    while(X < data.length()){
      MyChar=data.substring(X,X+1);
      if(MyChar.equalsIgnoreCase("1")){
        output += "0" ;
      }else{
        output += "1" ;
      }
      X += 1;
    }
    return output;
  }

  private static String reverseBits(String input){
    int d = input.length();
    String output = "";
    for(int y = 0; y < d; y++){
      output = input.substring( y, y+1 ) + output; // sorts it in a backwards direction.
    }
    return output;
  }





}
