/*
 * Decodes pulse-width bits from Globals.Burst_Time and rebuilds the capture as a hex timing string
 * in Globals.newData, with each time snapped to the nominal short or long value.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class decodePWM {


   public static String decode( short Ts, short Tl, int first) {


       double T1 = 0;
       double T2 = 0;
       double T3 = 0;
       double T4 = 0;

       String  local_copy = "";

       String  Bin="";

       // tolerance windows of +/-30% around the short and long times
       T1 = Ts * .7;
       T2 = Ts * 1.3;
       T3 = Tl * .7;
       T4 = Tl * 1.3;

       // For Ts 600 the short window is 420-780, and for Tl 1200 the long window is 840-1560; the
       // bounds are exclusive.
       int x = first;
       boolean testPulse = true;

        //Load leader
        local_copy = Globals.Integer2HexString((Globals.freq * 256) + Globals.Pair_Count) + " ";
        local_copy += Globals.Integer2HexString(Globals.Lead_burst) + " ";
        local_copy += Globals.Integer2HexString(Globals.Lead_space) + " ";

        // Load extra lead in
        if (first >2) {
            // Entries from index 3 up to first go into the timing string but give no bits. Times
            // outside both windows are kept as they are.
            int c;
            for (c = 3; c < first; c++) {

                long bt = Globals.Burst_Time[c];

                if ((T1 < bt) && (bt < T2) ) {
                    local_copy += Globals.Integer2HexString(Ts) + " ";
                } else {
                    if ((T3 < bt) && (bt < T4) ) {
                        local_copy += Globals.Integer2HexString(Tl) + " ";
                    } else {
                        local_copy += Globals.Integer2HexString((int) bt) + " ";
                    }
                }
            }
        }

        while (Globals.Burst_Time[x] != 0)
        {
            long bt = Globals.Burst_Time[x];  // used as test value

          if ((T1 < bt) && (bt < T2)) { // zero - short
             // Only every other entry, starting at first, adds a bit; the entries in between are
             // snapped but not read as bits.
             if (testPulse) Bin  = Bin + "0";
              local_copy +=  Globals.Integer2HexString(Ts) + " ";
          } else {

            if ((T3 < bt) && (bt < T4)) { // one - long
                  if (testPulse) Bin = Bin + "1";
                  local_copy +=  Globals.Integer2HexString(Tl) + " ";
            } else
                 if(Globals.Burst_Time[x] == 8192) {
                     local_copy +=  "2000 ";
                 } else {
                    // Bad input
                     return "";
                 }

          }

          x++;
          testPulse = !testPulse;

       };

       // Set recorder to new version
        Globals.newData  = local_copy.trim();

        return Bin;
   }
}
