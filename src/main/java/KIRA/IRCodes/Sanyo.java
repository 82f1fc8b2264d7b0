/*
 * Gates Sanyo detection on its flag, a lead burst of 3200-3500 and a space of 1550-1800; isSanyo
 * returns false, so matched always returns false.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class Sanyo{

  public static boolean matched(){
    if (!Globals.checkAll && !Globals.checkSanyo){
      return false;
    }
    if (3200 < Globals.Lead_burst && Globals.Lead_burst < 3500
      && 1550 < Globals.Lead_space && Globals.Lead_space < 1800){
      return isSanyo();
    }
    return false;
  }


  private static boolean isSanyo(){

    return false;
  }

}
