/*
 * Recognises a Keene PWM frame. matched checks the Keene flag, a lead burst and space each between
 * 3200 and 3800 and exactly 24 pairs, snaps both to 3375, then isKeene decodes bits through
 * decodePWM. isKeene requires the first half of the bit string to be the inverse of the second
 * half and the length to be 22. DevCode and CmdCode come from bit-reversed fields. The static X
 * serves both as the argument to decodePWM and as the loop index in invertBits.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class Keene{
  private static short X = 0;

  public static boolean matched(){
    if (!Globals.checkAll && !Globals.checkKeene){
      return false;
    }
    // New data =    3375,3375
    if ( 3200 < Globals.Lead_burst && Globals.Lead_burst < 3800
      && 3200 < Globals.Lead_space && Globals.Lead_space < 3800
      && Globals.Pair_Count == 24){
      Globals.Lead_burst = 3375;
      Globals.Lead_space = 3375;
      return isKeene();
    }
    return false;
  }


  private static boolean isKeene(){
    String TmpStr="",SystemStr="",CommandStr="";
    short  d=0;
    Globals.IR_data = "";
    Globals.CS = "";
    String testStrA = "", testStrB = "";

    X = 4;
    Globals.IR_data = decodePWM.decode((short)850,(short)2550,X);

    // matches("") is true only for an empty string, so an empty decode is rejected.
    if(Globals.IR_data.matches("")){
      System.out.println("error");
      return false;
    }
    d = (short)Globals.IR_data.length();
    Globals.num_of_pairs = Integer.toString(d);
    // check to make sure 50% = 50% inverted.
    testStrA = invertBits(Globals.IR_data.substring(0,(Globals.IR_data.length()/2)));
    testStrB = Globals.IR_data.substring(d/2);
    System.out.println(testStrA + "      " + testStrB);
    if(!testStrA.equalsIgnoreCase(testStrB)){ // if no match it is false
      return false;
    }
    // Bits 0-4 give the system code and bits 5-10 the command; reversing makes the first received
    // bit least significant, so "10000" becomes "00001", which is 1.
    SystemStr = reverseBits(Globals.IR_data.substring(0,5));
    CommandStr = reverseBits(Globals.IR_data.substring(5,11));

    int tmp = Integer.parseInt(SystemStr, 2);
    Globals.DevCode = tmp;
    TmpStr = Integer.toHexString(tmp);
    while(TmpStr.length() < 3){
      TmpStr = "0"+TmpStr;
    }

    X = 0;
    tmp = Integer.parseInt(CommandStr, 2);
    Globals.CmdCode = tmp;
    System.out.println(tmp);
    TmpStr = Integer.toHexString(tmp);
    while(TmpStr.length() < 3){
      TmpStr = "0"+TmpStr;
    }

    // DevCode and CmdCode are already written by this point, so they stay set even when the length
    // check fails.
    if(Globals.IR_data.length() == 22){  // valid length of signal in bits
      Globals.codeFormat = "PWM";
      Globals.codeType = "Keene IR code";
      Globals.num_of_pairs = Integer.toString(22);
      return true;
    }
    return false; // it is either a valid code or not... already this is a false
  } // end of method




  /**
   * Any character other than "1", not just "0", becomes "1".
   */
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
      // Prepending each character reverses the string, so "110" becomes "011".
      output = input.substring( y, y+1 ) + output; // sorts it in a backwards direction.
    }
    return output;
  }



}
