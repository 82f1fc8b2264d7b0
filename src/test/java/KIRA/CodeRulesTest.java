/*
 * JUnit 4 tests of the code rules, each under a 60-second limit. They call sortIRCode, Globals,
 * MatchModule, Utilities and sqlDB directly and then read the results left in Globals fields, so
 * all tests share that state. optimiseCodes is set back to true after being turned off, and
 * useAdvancedTidy ends false.
 */
package KIRA;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The rules the code jobs rest on: recognising, tidying and converting codes, checking addresses.
 */
public class CodeRulesTest {
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /** the Sony power code of the shipped database, as the export converts it */
    static final String SONY = "K 280D 0960 0258 04B0 0258 0258 0258 04B0 0258 0258 0258 04B0 0258 0258 0258"
            + " 0258 0258 0258 0258 0258 0258 0258 0258 0258 0258 04B0 2000";

    /** Check if known: what its handler asks sortIRCode, and offers as Optimise */
    @Test
    public void job09CheckIfKnown() {
        // A recognised code also leaves its name in Globals.codeType and its rewritten form in
        // Globals.newData, which the next assertions read.
        assertTrue(new sortIRCode().sortType(MainWindowTest.NEC));
        assertEquals("PACIFIC RIM code", Globals.codeType);
        assertTrue(Globals.newData.startsWith("K 2622 2339 1188 0228 0228 0228"));
        assertTrue(Globals.newData.endsWith("0678 0228 2000"));

        assertTrue(new sortIRCode().sortType(SONY));
        assertEquals("Sony 12 bit", Globals.codeType);
        assertEquals(21, Globals.CmdCode);
        assertEquals(16, Globals.DevCode);
        // The default routing and repeats suffix follows the Sony code's 2000.
        assertTrue(Globals.newData.endsWith("2000 00 4E20 2"));

        assertFalse(new sortIRCode().sortType("K 2602 0100 0200 0300 2000"));
        Globals.optimiseCodes = false;
        // With optimising off, the same NEC code that passed above is reported false.
        assertFalse(new sortIRCode().sortType(MainWindowTest.NEC));
        Globals.optimiseCodes = true;
    }

    /** a PWM code: leader, then a burst and a space for each bit (a long one for 1), then 2000 */
    static String pwm(String leader, String shortTime, String longTime, boolean bitInSpace, String bits) {
        // The count after K 26 is the bit count plus one, in two hex digits. For bits 10 with the
        // Sony times, the result is K 2603 0960 0258 04B0 0258 0258 2000.
        StringBuilder code = new StringBuilder("K 26" + String.format("%02X ", bits.length() + 1) + leader);
        for (int i = 0; i < bits.length(); i++) {
            String bit = bits.charAt(i) == '1' ? longTime : shortTime;
            // With bitInSpace false, the burst carries the bit and the space is short, with the
            // last space being 2000. With it true, the space carries the bit, and a closing short
            // burst and 2000 are added after the loop.
            code.append(' ').append(bitInSpace ? shortTime : bit).append(' ')
                    .append(bitInSpace ? bit : i < bits.length() - 1 ? shortTime : "2000");
        }
        return bitInSpace ? code + " " + shortTime + " 2000" : code.toString();
    }

    @Test
    public void recognitionDecodesSony20BitAndRejectsWhatItCannotDecode() {
        // command 21, device 26, extension 165, each least significant bit first
        assertTrue(new sortIRCode().sortType(pwm("0960 0258", "0258", "04B0", false, "1010100" + "01011" + "10100101")));
        // The command bits 1010100, read least significant bit first, give 1 + 4 + 16 = 21.
        assertEquals("Sony 20 bit", Globals.codeType);
        assertEquals(21, Globals.CmdCode);
        assertEquals(26, Globals.DevCode);
        assertEquals(165, Globals.CustCode);

        // a noisy capture in the Sky leader window
        assertFalse(new sortIRCode().sortType("K 2616 0A6A 0378" + " 1000".repeat(40) + " 2000"));

        // 16 bits after the 9 ms leader are not decoded, so not recognised
        String short16 = pwm("2339 1188", "0228", "0678", true, "1010101100110011");
        assertFalse(new sortIRCode().sortType(short16));
        // parseRef is given the code without its leading K and space, and the Toshiba matcher must
        // reject it too.
        Globals.parseRef(short16.substring(2));
        assertFalse(KIRA.IRCodes.Toshiba.matched());
    }

    @Test
    public void tidyAveragesCloseTimesAndKeepsWhatFollows2000() {
        Globals.useAdvancedTidy = false;
        // 0130, 0110 and 0110 average to 848 / 3 = 282 with the fraction dropped, which is 011A.
        // 00F0 and 0200 stay, the K is dropped and the text after 2000 is kept.
        assertEquals("2604 00F0 011A 011A 011A 0200 2000 00 4E20 2",
                Globals.tidyThis("K 2604 00F0 0130 0110 0110 0200 2000 00 4E20 2"));
        Globals.useAdvancedTidy = true;                      // whole carrier cycles of 1000/38 us
        // 0100 is 256 us, about 9.7 cycles, so it becomes 10 cycles, or 263 us (0107). 0200
        // becomes 19 cycles, or 500 us (01F4).
        assertEquals("2602 0107 01F4 02FB 2000", Globals.tidyThis("2602 0100 0200 0300 2000"));
        Globals.useAdvancedTidy = false;
        assertEquals("error", Globals.tidyThis("2602 zz00 2000"));
        // A zero time here, and a 1F40 time in the next check, come back unchanged.
        assertEquals("2603 0100 0000 0200 0300 2000", Globals.tidyThis("2603 0100 0000 0200 0300 2000"));
        assertEquals("2603 0100 1F40 0200 2000", Globals.tidyThis("2603 0100 1F40 0200 2000"));
    }

    @Test
    public void addressesAreFourDecimalBytesAndMacsSixHexBytes() {
        // An address needs four dotted parts, each from 0 to 255; a MAC needs six colon-separated
        // hex bytes.
        assertTrue(Globals.checkIP("127.0.0.1"));
        assertFalse(Globals.checkIP("127.0.0.256"));
        assertFalse(Globals.checkIP("127.0.1"));
        assertTrue(Globals.checkMAC("00:50:C2:96:D0:01"));
        assertFalse(Globals.checkMAC("00:50:C2:96:D0"));
        assertFalse(Globals.checkMAC("00:50:C2:96:D0:1G"));
    }

    @Test
    public void moduleTypesAndNamesMapBothWaysAndMidTakesLengthCharacters() {
        MatchModule.setModuleTypeString(5);
        // The second call replaces the name set by the first, so only type 17's name is checked.
        MatchModule.setModuleTypeString(17);
        assertEquals("KiraWiFi-RS232 receiver", Globals.moduleTypeAsString);
        MatchModule.setModuleTypeNumber("Kira Pro target");
        assertEquals(21, Globals.moduleType);

        // mid counts from 1, so position 3 of abcdefg is c; a length of 0 takes the rest of the
        // string.
        assertEquals("cde", Utilities.mid("abcdefg", 3, 3));
        assertEquals("cdefg", Utilities.mid("abcdefg", 3, 0));
    }

    @Test
    public void job25CodeDatabaseExport() throws Exception {
        Gui.copyWorkingFiles();
        // Deleting first makes the assertions read only what createDB writes now.
        Files.deleteIfExists(Path.of("databaseCodes.xml"));
        new sqlDB().createDB();
        String written = Files.readString(Path.of("databaseCodes.xml"));
        assertTrue(written.contains("Make = Acme.   Model = TV-100"));
        assertTrue(written.contains("Function = Volume up: IRcode = K 2622 2342 1194 0228 0228"));
        // The < right after the code shows the export ends it at its 2000, with no suffix.
        assertTrue(written.contains("Function = Power: IRcode = " + SONY + "<"));
    }
}
