/*
 * Returns the complement of a bit string: each "1" becomes "0" and any other character becomes
 * "1", so "1010" gives "0101".
 */
package KIRA.IRCodes;

public class invertBits {


    private static short X = 0;



    public static String invert(String data) {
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

}
