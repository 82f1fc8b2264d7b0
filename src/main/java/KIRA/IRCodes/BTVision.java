/*
 * Recognises a BT Vision frame from the lead timings and pair count held in Globals, then snaps
 * each captured duration to a nominal value and builds a string of hex words from them. matched
 * gates on the checkAll/checkRCMM flags and the lead window before isBTVision walks
 * Globals.Burst_Time. On success it writes Globals.newData and Globals.codeType. Integer2HexString
 * and formatHex render each value as a space-prefixed, zero-padded, upper-case hex word.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class BTVision{

  public static boolean matched(){
    if (!Globals.checkAll && !Globals.checkRCMM){
      return false;
    }
    // Lead burst must lie strictly between 380 and 530, lead space strictly between 200 and 330,
    // and there must be exactly 18 pairs.
    if (380 < Globals.Lead_burst && Globals.Lead_burst < 530
     && 200 < Globals.Lead_space && Globals.Lead_space < 330 && Globals.Pair_Count == 18){ // 18 = (2+(12/3)) * 3
      return isBTVision();
    }
    return false;
  }



  private static boolean isBTVision(){
    int Mark = 167;
    int space1 = 278;
    int space2 = 444;
    int space3 = 611;
    int space4 = 778;
    int error1 = 28;
    int error2 = 44;
    int error3 = 61;
    int error4 = 78;
    int y, Mark_error;
    int [] local_bursts = Globals.Burst_Time;
    int range = 20;
    // tolerances are a percentage of each nominal value
    Mark_error = Mark * range / 100;
    // These replace the starting values of error1 to error4.
    error1 = space1 * range / 100;
    error2 = space2 * range / 100;
    error3 = space3 * range / 100;
    error4 = space4 * range / 100;
    String output_data = "";
    // The first three words are fixed and do not come from the captured data.
    output_data = Integer2HexString(9746) + Integer2HexString(417) + Integer2HexString(278);// first 3 values
    // Indices 3 to 35 are checked, so Burst_Time needs at least 36 entries: odd indices must be
    // marks and even indices one of four spaces.
    for(int x = 3; x < 36; x++){
      y = local_bursts[x];
      if(x % 2 != 1){
        if(y > space1 - error1 && y < space1 + error1){
          // local_bursts is the same array as Globals.Burst_Time, so each snapped value is written
          // back to the shared data.
          local_bursts[x] = space1;
          output_data += Integer2HexString(space1);
        }else if(y > space2 - error2 && y < space2 + error2){
          local_bursts[x] = space2;
          output_data += Integer2HexString(space2);
        }else if(y > space3 - error3 && y < space3 + error3){
          local_bursts[x] = space3;
          output_data += Integer2HexString(space3);
        }else if(y > space4 - error4 && y < space4 + error4){
          local_bursts[x] = space4;
          output_data += Integer2HexString(space4);
        }else{
          // Rejecting here leaves the entries before x already snapped in Globals.Burst_Time.
          return false;
        }
      }else{
        if(y > Mark - Mark_error && y < Mark + Mark_error){
          local_bursts[x] = Mark;
          output_data += Integer2HexString(Mark);
        }else{
          return false;
        }
      }
    }
    // trim removes the leading space of the first word, and " 2000" ends the sequence.
    Globals.newData = (output_data + " 2000").trim(); // spacer
    Globals.codeType = "BT Vision";
    return true; // will only return true if it got to this point
  }




  private static String Integer2HexString(int Intg){
    return formatHex(Integer.toHexString(Intg));
  }

  private static String Integer2HexString(Integer Intg){
    if (Intg != null){
      return formatHex(Integer.toHexString(Intg));
    }
    // A null argument yields the literal text "null ".
    return "null ";
  }

  /**
   * Pads to at least four digits: 278 gives "116", then "0116", then " 0116"; longer values are
   * left unpadded.
   */
  private static String formatHex(String hex){
    for (; hex.length() < 4;){
      hex = "0" + hex;
    }
    hex = " " + hex;
    return hex.toUpperCase();
  }



}
