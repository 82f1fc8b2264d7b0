package KIRA;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens an address in the desktop's browser: through java.awt.Desktop where it can browse, else
 * with xdg-open.
 */
public class BrowserLaunch {

    /**
     * A failure is printed, not thrown.
     */
    public static void openURL(String url) {
        try {
            // Both checks are needed, as a desktop can exist without BROWSE.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                // If xdg-open cannot start, the failure is printed below.
                new ProcessBuilder("xdg-open", url).inheritIO().start();
            }
        } catch (Exception e) {
            System.out.println("Could not open " + url + " :- " + e.getMessage());
        }
    }
}
