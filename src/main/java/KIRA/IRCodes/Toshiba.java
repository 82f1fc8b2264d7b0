/*
 * Recognises 32-bit pulse-width frames with a long leader and stores the address and command in
 * Globals. matched() checks the enable flags and the leader windows. isToshiba decodes with
 * 552/1656 timings from index 4, then checks each data byte against the inverted copy that follows
 * it. It accepts the frame unless both checks fail.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class Toshiba {

    /**
     * Shared index, also used as the loop counter of invertBits.
     */
    private static short X = 0;

    public static boolean matched() {
        // TOSHIBA: leader burst between 7500 and 10000, leader space between 3800 and 5000
        if (!Globals.checkAll && !Globals.checkToshiba) return false;

        if ((7500 < Globals.Lead_burst) && (Globals.Lead_burst < 10000)) {
            if ((3800 < Globals.Lead_space) && (Globals.Lead_space < 5000)) {
                return isToshiba();
            }

        }
        return false;

    }


    private static boolean isToshiba() {

        boolean firstHalfFail = false;
        boolean secondHalfFail = false;
        int d = 0;
        int tmp = 0;
        String TmpStr = "";
        String TmpStr2 = "";
        Globals.IR_data = "";
        String testStrA = "";
        String testStrB = "";
        Globals.CS = "";

        // Starting at index 4 makes index 3 an extra lead-in entry in the rebuilt timing string
        // rather than a data bit.
        X = 4;
        Globals.IR_data =  decodePWM.decode((short)552, (short)1656, X); // PWM;

        d = Globals.IR_data.length();

        System.out.println(Globals.IR_data);


        if (d == 32) {  // 32 bits


                //First 8 bit part is UUT address
                //Next 8 is complement of address
                testStrA = invertBits(Globals.IR_data.substring(8, 16));
                // The address byte is parsed in the order it was sent, while the command byte is
                // reversed before parsing.
                testStrB = Globals.IR_data.substring(0, 8);

                if (!testStrA.equalsIgnoreCase(testStrB))
                    firstHalfFail = true;

                tmp = Integer.parseInt(testStrB, 2);
                Globals.DevCode = tmp;

                TmpStr = Integer.toHexString(tmp);
                while (TmpStr.length() < 3) TmpStr = "0" + TmpStr;


                //Third 8 bit part is UUT instruction
                //Last 8 is complement of instruction
                testStrB = "";
                testStrA = "";

                // substring(24) takes the last 8 characters of the 32. Inverting them must
                // reproduce the command byte; for example, "00010000" pairs with "11101111".
                testStrA = invertBits(Globals.IR_data.substring(24));
                testStrB = Globals.IR_data.substring(16, 24);

                if (!testStrA.equalsIgnoreCase(testStrB))
                    secondHalfFail = true;

                TmpStr2 = reverseBits(testStrB);

                tmp = Integer.parseInt(TmpStr2, 2);
                Globals.CmdCode = tmp;

                TmpStr = Integer.toHexString(tmp);
                while (TmpStr.length() < 3) TmpStr = "0" + TmpStr;

                // A frame passes if either byte pair agrees, so one corrupted check byte is
                // tolerated. DevCode and CmdCode have already been written even when this check
                // rejects the frame.
                if (firstHalfFail && secondHalfFail)
                    return false;

                Globals.codeFormat = "SWM";
                Globals.codeType = "PACIFIC RIM code";
                Globals.num_of_pairs = Integer.toString(15);
        } else {
            return false; // other lengths, 16 and 42 bits among them, are not decoded
        }

        return true;
    }



    /**
     * Any character other than "1" becomes "1", so "10x1" gives "0110".
     */
    private static String invertBits(String data) {
        // inverts data string
        // JUST 1,0 characters
        String output = "";
        String MyChar = "";

        for (X = 0; X < data.length(); X ++)
        {
            MyChar = data.substring(X,X+1);
            if (MyChar.equalsIgnoreCase("1")) output += "0";
            else output += "1";
        }

        return output;
    }


    /**
     * Each character is put in front of the output, so "1100" becomes "0011".
     */
    private static String reverseBits(String input) {
        // reverses the order of the characters in the bit string
        int d = input.length();
        String output = "";

        for (int  y = 0; y < d ; y++) {
            output = input.substring(y, y + 1) + output;
        }

        return output;
    }



}
