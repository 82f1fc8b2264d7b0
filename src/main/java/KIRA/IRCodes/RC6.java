/*
 * Gates RC6 detection on its flag, a lead burst of 2100-2400, a space of 800-1000 and more than 20
 * pairs; isRC6 returns false, so matched always returns false.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class RC6{
  private static short X = 0;

  public static boolean matched(){
    if (!Globals.checkAll && !Globals.checkRC6){
      return false;
    }
    if (2100 < Globals.Lead_burst && Globals.Lead_burst < 2400
      && 800 < Globals.Lead_space && Globals.Lead_space < 1000
      && Globals.Pair_Count > 20){ // more than 20 pairs
      return isRC6();
    }
    return false;
  }



  private static boolean isRC6(){

    return false;
  }



}
