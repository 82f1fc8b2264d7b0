package KIRA;

import javax.swing.JOptionPane;

/**
 * The program's message and question box, shown modally on JOptionPane. Alert type 4 asks a
 * question with the button options last set; any other type (1 error, 5 information) shows the
 * message with one OK button. Callers read the answer right after show() returns.
 */
public class MessageBox {
    private String boxMsg = "";
    private String boxTitle = "Message";
    private int boxAlertType = 5;
    private Object[] boxButtonOptions = {"OK"};
    private String boxButtonPressed = "";

    public void setBoxMsg(String msg) {
        boxMsg = msg;
    }

    public void setBoxTitle(String title) {
        boxTitle = title;
    }

    public void setBoxAlertType(int type) {
        boxAlertType = type;
    }

    public void setBoxButtonOptions(Object[] options) {
        boxButtonOptions = options;
    }

    /**
     * The text of the button chosen at the last question, "" when the box was closed without one.
     */
    public String getBoxButtonPressed() {
        return boxButtonPressed;
    }

    /**
     * true shows the box; false does nothing, as a shown box is already closed when show returns.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            show();
        }
    }

    public void show() {
        // Cleared first, so a box closed without a button leaves "".
        boxButtonPressed = "";
        if (boxAlertType == 4) {
            int choice = JOptionPane.showOptionDialog(null, boxMsg, boxTitle, JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, boxButtonOptions, boxButtonOptions[0]);
            // A box closed without a choice gives -1, and no text is stored.
            if (choice >= 0) {
                boxButtonPressed = boxButtonOptions[choice].toString();
            }
        } else {
            // Modal: returns only when closed; every type other than 1 shows as information.
            JOptionPane.showMessageDialog(null, boxMsg, boxTitle,
                    boxAlertType == 1 ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
