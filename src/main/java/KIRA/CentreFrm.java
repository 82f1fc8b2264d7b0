package KIRA;

import java.awt.Window;

/**
 * Centres a window on the screen.
 */
public class CentreFrm {

    public CentreFrm(Window window) {
        // A null reference centres on the screen by the window's current size.
        window.setLocationRelativeTo(null);
    }
}
