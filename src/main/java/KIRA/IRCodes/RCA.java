/*
 * Gates RCA detection on its flag, a lead burst and space both of 3800-4200 and more than 12
 * pairs; isRCA returns false, so matched always returns false.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class RCA{

  public static boolean matched(){
    if (!Globals.checkAll && !Globals.checkRCA){
      return false;
    }
    // not done yet
    if (3800 < Globals.Lead_burst && Globals.Lead_burst < 4200
     && 3800 < Globals.Lead_space && Globals.Lead_space < 4200
     && Globals.Pair_Count > 12){
      return isRCA();
    }
    return false;
  }



  private static boolean isRCA(){

    return false;
  }



}
