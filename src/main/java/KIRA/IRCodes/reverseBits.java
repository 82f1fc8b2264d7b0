package KIRA.IRCodes;

public class reverseBits
{


    /**
     * Prepends each character, so an empty input returns "".
     */
    public static String reverse(String input)
    {
        // reverses the order of the characters in the bit string
        int d = input.length();
        String output = "";

        for (int  y = 0; y < d ; y++) {
            output = input.substring(y, y + 1) + output;
        }

    return output;

    }

}
