/*
 * Recognises a Sky remote frame from the shared capture state in Globals. When the frame matches,
 * it fills Globals with the decoded bits, the device and command codes, a code-type label and a
 * rebuilt timing string. matched() checks the enable flags, the leader burst width and the pair
 * count before calling isSky(). isSky() Manchester-decodes the pair times at a 444 unit, checks a
 * fixed half-bit header, turns half-bit pairs into bits and splits the last 16 bits into system
 * and command bytes.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class Sky 
{
   /**
    * Scratch index used by isSky both as the Manchester start index and as the pair loop counter.
    */
   private static short X = 0;



   public static boolean matched() {

      // Sky codes: leader burst between 2500 and 2800 and more than 20 pairs
      if ( Globals.checkAll || Globals.checkSky) {
          if ((2500 < Globals.Lead_burst) && (Globals.Lead_burst < 2800)) {
              if (Globals.Pair_Count > 20)
                  return isSky();
              else
                  return false;
          }

       }
        return false;

   }


   private static boolean isSky() {
       String TmpStr = "";
       String SystemStr ="";
       String CommandStr ="";
       short d = 0;
       int tmp = 0;
       String bit_type = "";
       // Decoding starts at pair index 2 in state 0, so the first recognised time adds L
       // half-bits, the next adds H, and so on alternately.
       X = 2;
       bit_type = decodeManchester.decode(X,(short)0,444);

       SystemStr = "";
       CommandStr = "";
       Globals.CS = "";

       // The first 15 half-bits must match this fixed header; character 15 is then skipped by
       // substring(16). A decode of 15 characters or fewer, such as "Error", is rejected.
       if(bit_type.length() > 15 && (bit_type.substring(0,15)).equalsIgnoreCase("LLHLHLHLLHLLHHL"))  {
           bit_type = bit_type.substring(16);
            d = (short)bit_type.length();
           if ((d % 2)!=0 && d > 0 ) bit_type += "L"; // need to add the trailing space bit saved as L

           // Each pair of half-bits gives one bit: "LH" is 0 and "HL" is 1, so "LHHLHL" yields
           // "011". Any other pair, such as "LL", rejects the frame. With an odd d, the last step
           // reads the padded L.
           for (X = 0; X < d ; X+=2) {
            Globals.CS = bit_type.substring(X,X+2);
            if (Globals.CS.matches("LH")) {
                TmpStr += "0";
            }
            else if (Globals.CS.matches("HL")) {
                 TmpStr += "1";
            }
            else  // pattern is not TD
                 return false;
           };
           Globals.activity.addText(bit_type + "\r\n");

           d = (short)TmpStr.length();

           Globals.IR_data =  TmpStr;
           Globals.activity.addText(TmpStr);

           // Display value.

           String MyHex = Integer.toHexString(Integer.parseInt(TmpStr, 2));
           while(MyHex.length() < 4) MyHex = "0" + MyHex;
           MyHex = MyHex.toUpperCase();
           Globals.activity.addText("Value = 0x" + MyHex + "\r\n");

           // The system byte is the 8 bits that end 8 from the end, and the command byte is the
           // last 8, so a 20-bit value uses bits 4-11 and 12-19. With fewer than 16 bits both
           // strings stay empty, both parses below throw and are caught, and tmp keeps 0.
           if (d > 15 ) {
               SystemStr = TmpStr.substring(d-16,(d-16) + 8);

               CommandStr = TmpStr.substring(d-8);
           }

           try {tmp = Integer.parseInt(SystemStr, 2);} catch (Exception e){}
           Globals.DevCode = tmp;
           Globals.codeType = "Sky code";
           // The label is picked by system value range: under 10 is Standard Sky, 11 to 19 is
           // Sky+, and 20 and above is Sky+HD. Specific values map to modes; for example, 3 is
           // Standard mode 1 and 95 is Sky+HD mode 1. A value of exactly 10 matches no branch and
           // keeps "Sky code".
           if (tmp < 10) {
               Globals.codeType = "Standard Sky";
               if (tmp == 0)  Globals.codeType = "Standard Sky mode 0";
               else if (tmp == 3) Globals.codeType = "Standard Sky mode 1";
               else if (tmp == 1) Globals.codeType = "Standard Sky mode 2";
               else if (tmp == 2) Globals.codeType = "Standard Sky mode 4";
               else Globals.codeType = "Standard Sky unknown mode";
           }
           else if (tmp >10 && tmp < 20) {
               if (tmp == 12 ) Globals.codeType = "Sky+ mode 0";
               else if (tmp == 15 ) Globals.codeType = "Sky+ mode 1";
               else if (tmp == 13 ) Globals.codeType = "Sky+ mode 2";
               else if (tmp == 14 ) Globals.codeType = "Sky+ mode 4";
               else Globals.codeType = "Sky+ unknown mode";
           }
           else if (tmp>= 20) {
               if (tmp == 92 ) Globals.codeType = "Sky+HD mode 0";
               else if (tmp == 95 ) Globals.codeType = "Sky+HD mode 1";
               else if (tmp == 93 ) Globals.codeType = "Sky+HD mode 2";
               else if (tmp == 94 ) Globals.codeType = "Sky+HD mode 4";
               else Globals.codeType = "Sky+HD unknown mode";
           }
           TmpStr = Integer.toHexString(tmp);
           while(TmpStr.length() < 3) TmpStr = "0" + TmpStr;

           try {tmp = Integer.parseInt(CommandStr, 2);} catch (Exception e){}
           Globals.CmdCode = tmp;
           TmpStr = Integer.toHexString(tmp);
           while(TmpStr.length() < 3) TmpStr = "0" + TmpStr;

           // Command values 0 to 9 append a button name. Other values under 255 append an empty
           // name, which leaves a trailing space. Values of 255 or more append nothing.
           if (tmp < 255) {
               String button = "";
               switch (tmp) {
                   case 0 : button = "button 0";break;
                   case 1 : button = "button 1";break;
                   case 2 : button = "button 2";break;
                   case 3 : button = "button 3";break;
                   case 4 : button = "button 4";break;
                   case 5 : button = "button 5";break;
                   case 6 : button = "button 6";break;
                   case 7 : button = "button 7";break;
                   case 8 : button = "button 8";break;
                   case 9 : button = "button 9";break;
               }
               Globals.codeType =Globals.codeType + " " + button;
           }

           Globals.codeFormat = "Modified BiPhase";
           Globals.num_of_pairs = Integer.toString(22);
           int x;
           // The rebuilt timing string starts with "24", then the pair count in hex and a fixed
           // leader, then one token per capture entry from index 3.
           Globals.newData = "24" + Integer.toHexString(Globals.Pair_Count) +  " 0A6A 0378" ;
           // Each entry becomes 01BC (444) when it is under 666, which is halfway to 0378 (888),
           // and 0378 otherwise. The entry just before the terminating zero is written as 2000
           // instead, and the loop stops at that zero.
           for (x = 3; Globals.Burst_Time[x] != 0; x++) {
                int z = Globals.Burst_Time[x+1] ;
                int y = Globals.Burst_Time[x] ;
                boolean isShort = false;
                if (y < 666) isShort = true;
                if (z == 0) Globals.newData += " 2000";
                else
                    if (isShort) Globals.newData += " 01BC";
                    else  Globals.newData += " 0378";
               };

           return true;
       }

       return false;

   }

}
