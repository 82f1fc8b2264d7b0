/*
 * Recognises Sony pulse-width frames of 12, 15 or 20 bits from the capture state in Globals.
 * matched() checks the enable flags and the leader burst and space windows, then picks a decoder
 * from the pair count less the leader pair. Each decoder runs decodePWM with 600/1200 timings from
 * index 3 and requires the exact bit count. It then stores bit fields, read backwards, as the
 * device code, the command code and, for 20 bits, an extended code.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class Sony 



{

    /**
     * Shared character index for the field-extraction loops; each decoder sets it before each
     * loop.
     */
    private static short X = 0;


    public static boolean matched() {
        /*
        SONY
        Leader: 2400 burst, 600 space
        Three different lengths: 12 bit, 15 bit or 20 bit.
        */
        if (!Globals.checkAll && !Globals.checkSony) return false;

        if ((2200 < Globals.Lead_burst) && (Globals.Lead_burst < 2600)){
            if ((500 < Globals.Lead_space) && (Globals.Lead_space < 700)) {
                if ((Globals.Pair_Count - 1) == 12){
                    // The leader values are set to a nominal 2400/600 before decoding, because
                    // decodePWM writes Globals.Lead_burst and Lead_space into the rebuilt timing
                    // string.
                    Globals.Lead_burst = 2400;
                    Globals.Lead_space = 600;
                    return isSony12();
                }

                if ((Globals.Pair_Count - 1) == 15){
                    Globals.Lead_burst = 2400;
                    Globals.Lead_space = 600;
                    return isSony15();
                }

                if ((Globals.Pair_Count - 1) == 20){
                    Globals.Lead_burst = 2400;
                    Globals.Lead_space = 600;
                    return isSony20();
                }

            }
        }

        return false;
    }


    /**
     * Bits arrive least significant first: characters 0-6 read backwards form the 7-bit command,
     * and characters 7-11 read backwards form the 5-bit device. For "100000010000" the command is
     * "0000001" = 1 and the device is "00001" = 1.
     */
    private static boolean isSony12() {
        String CommandStr ="";
        String DeviceStr ="";
        int d = 0;
        int tmp = 0;

        X = 3;
        Globals.IR_data =  decodePWM.decode((short)600, (short)1200, X);

        // Any length other than 12 rejects the frame, including the empty string decodePWM returns
        // when a time falls outside its windows.
        d = Globals.IR_data.length();
        if (d==12) {
            X=12;

            while (X>7 ){
                DeviceStr += Globals.IR_data.substring(X-1,X);
                X--;
            }

            tmp = Integer.parseInt(DeviceStr, 2);
            Globals.DevCode = tmp;

            X=7;
            while (X>0 ){
                CommandStr += Globals.IR_data.substring(X-1,X);
                X--;
            }

            tmp = Integer.parseInt(CommandStr, 2);
            Globals.CmdCode = tmp;

            Globals.codeFormat = "PWM";
            Globals.codeType = "Sony 12 bit";
            Globals.num_of_pairs = Integer.toString(12);
            return true;

        }

        return false;
    }



    /**
     * Same layout as the 12-bit form, except that characters 7-14 read backwards give an 8-bit
     * device code.
     */
    private static boolean isSony15() {
        String CommandStr ="";
        String DeviceStr ="";
        int d = 0;
        int tmp = 0;

        Globals.IR_data = "";
        Globals.CS = "";

        X = 3;
        Globals.IR_data =  decodePWM.decode((short)600, (short)1200, X);

        d = Globals.IR_data.length();
        if (d==15) {
            X=15;

            while (X>7 ){
                DeviceStr += Globals.IR_data.substring(X-1,X);
                X--;
            }

            tmp = Integer.parseInt(DeviceStr, 2);
            Globals.DevCode = tmp;

            X=7;
            while (X>0 ){
                CommandStr += Globals.IR_data.substring(X-1,X);
                X--;
            }

            tmp = Integer.parseInt(CommandStr, 2);
            Globals.CmdCode = tmp;

            Globals.codeFormat = "PWM";
            Globals.codeType = "Sony 15 bit";
            Globals.num_of_pairs = Integer.toString(15);
            return true;
        }

        return false;
    }



    /**
     * Bits 12 to 19 reversed give an 8-bit extended value in CustCode; the device and command
     * fields are laid out as in 12-bit.
     */
    private static boolean isSony20() {
        String CommandStr ="";
        String DeviceStr ="";
        String ExtStr="";
        int d = 0;
        int tmp = 0;

        Globals.IR_data = "";
        Globals.CS = "";

        X = 3;
        Globals.IR_data =  decodePWM.decode((short)600, (short)1200, X);

        d = Globals.IR_data.length();
        if (d==20) {
            X=20;

            while (X>12 ){
                ExtStr += Globals.IR_data.substring(X-1,X);
                X--;
            }

            tmp = Integer.parseInt(ExtStr, 2);
            Globals.CustCode = tmp;

            X=12;
            while (X>7 ){
                DeviceStr += Globals.IR_data.substring(X-1,X);
                X--;
            }

            tmp = Integer.parseInt(DeviceStr, 2);
            Globals.DevCode = tmp;

            X=7;
            while (X>0 ){
                CommandStr += Globals.IR_data.substring(X-1,X);
                X--;
            }

            tmp = Integer.parseInt(CommandStr, 2);
            Globals.CmdCode = tmp;

            Globals.codeFormat = "PWM";
            Globals.codeType = "Sony 20 bit";
            Globals.num_of_pairs = Integer.toString(20);
            return true;
        }

        return false;
    }

}
