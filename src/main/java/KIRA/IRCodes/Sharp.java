/*
 * Gates Sharp detection on the same lead windows as Motorola; isSharp returns false, so matched
 * always returns false.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class Sharp{

  public static boolean matched(){
    if (!Globals.checkAll && !Globals.checkSharp){
      return false;
    }
    if ( 7500 < Globals.Lead_burst && Globals.Lead_burst < 10000
       && 3800 < Globals.Lead_space && Globals.Lead_space < 5000){
      return isSharp();
    }
    return false;
  }


  private static boolean isSharp(){

    return false;
  }



}
