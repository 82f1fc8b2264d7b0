/*
 * Recognises RC5 biphase frames. matched checks the flag, a lead burst and space of 600-1100 and
 * more than 12 pairs. isRC5 then gets a string of half-bit levels from decodeManchester and maps
 * each pair of levels to one bit. The bits go into Globals.IR_data, then DevCode and CmdCode.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class RC5{
  private static short X = 0;

  public static boolean matched(){
    if (!Globals.checkAll && !Globals.checkRC5){
      return false;
    }
    if (600 < Globals.Lead_burst && Globals.Lead_burst < 1100
      && 600 < Globals.Lead_space && Globals.Lead_space < 1100
      && Globals.Pair_Count > 12){ // more than 12 pairs
      return isRC5();
    }
    return false;
  }


  private static boolean isRC5(){
    String TmpStr="",SystemStr="",CommandStr="";
    int d=0,tmp=0;
    String bit_type = "";

    X = 5;
    Globals.CS = "";
    bit_type = decodeManchester.decode(X,(short)0,889);
    SystemStr = "";
    CommandStr = "";
    // The loop length comes from Globals.IR_data, while each step reads two characters of
    // bit_type, so bit_type must be at least that long.
    d = Globals.IR_data.length();
    if(d > 20){
      X = 0;
      while(X < d){
        Globals.CS = bit_type.substring(X,X+2);
        // "LH" is 0 and "HL" is 1; "LL" or "HH" rejects the frame. For example, "HLLHHL" gives
        // "101".
        if(Globals.CS.matches("LH")){ // 0
          TmpStr+="0";
        }else if(Globals.CS.matches("HL")){ // 1
          TmpStr+="1";
        }else{
          return false; // it is not RC5
        }
        X+=2;
      }
      d = TmpStr.length();
      Globals.IR_data = TmpStr;
      // Bits 0-4 are the system and bits from 6 on are the command, with bit 5 skipped. With 10 or
      // fewer bits both strings stay empty, parseInt throws, and tmp keeps its previous value.
      if(d > 10){
        SystemStr = TmpStr.substring(0,5);
        CommandStr = TmpStr.substring(6);
      }
      try{
        tmp = Integer.parseInt(SystemStr, 2); // binary equivalent
      }catch(Exception e){
        ;
      }
      Globals.DevCode = tmp;
      TmpStr = Integer.toHexString(tmp);
      while(TmpStr.length() < 3){
        TmpStr = "0"+TmpStr;
      }
      try{
        tmp = Integer.parseInt(CommandStr, 2); // binary equivalent
      }catch(Exception e){
        ;
      }
      Globals.CmdCode = tmp;
      TmpStr = Integer.toHexString(tmp);
      while(TmpStr.length() < 3){
        TmpStr = "0"+TmpStr;
      }

      Globals.codeFormat = "BiPhase";
      Globals.codeType = "RC5";
      // num_of_pairs is fixed at 22 whatever the decoded length.
      Globals.num_of_pairs = Integer.toString(22);
      return true; // will only return true if it got to this point
    }
    return false;
  } // end of method



}
