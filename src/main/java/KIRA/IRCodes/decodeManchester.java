/*
 * Turns the pair times in Globals.Burst_Time into a string of L and H half-bit symbols, using
 * bit_length as the unit time.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class decodeManchester {


       private static int X = 0;


       public static String decode( short start, short state, int bit_length) {
           double result = 0;
           String   bit_type = "";
           short current_state = 0;

           current_state = state;  // 0- no data active, 1- data active;

           // A state above 1 returns "0" and a start above 255 returns ""; both return before any
           // decoding.
           if (current_state > 1)
            return ("0");

           X = start;  // first pair pointer

           if (X > 255)    // pair limit
            return "";

           do {

               long localTime = Globals.Burst_Time[X];
               result =  (localTime / (double)bit_length);

               // Times between 0.5 and 3 units switch the state. About one unit (0.8-1.3) adds one
               // symbol and about two units (1.7-2.3) add two; at a 444 unit, 888 adds "LL" or
               // "HH". A time in range but outside both windows switches the state and adds
               // nothing. Times out of range are skipped without switching.
               if ((result < 3) && (result > 0.5)) {

                   if (current_state == 0) {
                       current_state = 1;

                       if ((0.8 < result) && (result< 1.3))
                           bit_type = bit_type + "L";

                       if ((1.7 < result) && (result < 2.3))
                           bit_type = bit_type + "LL";

                   }  else {
                       current_state = 0;
                       if ((0.8 < result) && (result< 1.3)) {
                           bit_type = bit_type + "H";
                       }

                       if ((1.7 < result) && (result < 2.3)) {
                           bit_type = bit_type + "HH";
                       }
                   }

               }
               // The do-while always processes the start entry, then stops when the next entry is
               // zero.
               X++;
           } while (Globals.Burst_Time[X] != 0 );


           // When no time was recognised the result is "Error", not an empty string.
           if (bit_type.equalsIgnoreCase(""))
                bit_type = "Error";


           return bit_type;

       }
}
