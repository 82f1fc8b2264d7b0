/*
 * Gates Motorola detection on its flag and a lead burst of 7500-10000 with a space of 3800-5000;
 * isMotorola returns false, so matched never returns true.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class Motorola{

  public static boolean matched(){
    if (!Globals.checkAll && !Globals.checkMotorola){
      return false;
    }
    if ( 7500 < Globals.Lead_burst && Globals.Lead_burst < 10000
      && 3800 < Globals.Lead_space && Globals.Lead_space < 5000){
      return isMotorola();
    }
    return false;
  }



  private static boolean isMotorola(){

    return false;
  }



}
