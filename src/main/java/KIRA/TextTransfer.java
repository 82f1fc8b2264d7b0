package KIRA;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

/**
 * Copies text to and from the system clipboard for the copy / paste pop-up menus.
 */
public class TextTransfer {

    public void setClipboardContents(String text) {
        // No owner, so nothing is told when another copy replaces this text.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }

    /**
     * Returns "" when the clipboard holds no text.
     */
    public String getClipboardContents() {
        try {
            // Non-text contents or a busy clipboard throw and give "".
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return "";
        }
    }
}
