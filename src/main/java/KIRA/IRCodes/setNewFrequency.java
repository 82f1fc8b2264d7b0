package KIRA.IRCodes;

import KIRA.Globals;

public class setNewFrequency {

    /**
     * Replaces the first two hex characters with the new frequency. Values of 256 or more, or
     * below 16, change the width of the leading field.
     */
    public static String set(int newFreq) {

        String dataCopy;

        if (Globals.originalData.length() < 6)
            return "";

        dataCopy =   Globals.originalData.substring(2);    // remove old frequency

        String MyFreq = Integer.toHexString(newFreq);

        // set new freq value in globals.
        Globals.freq = newFreq;

        // set new freq value in data
        dataCopy  = MyFreq + dataCopy;

        return  dataCopy;
    }

}
