/*
 * Listener interface with one callback, onTime, taking an AWT ActionEvent.
 */
package KIRA;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface TimerListener extends EventListener {
    public void onTime(ActionEvent event);
}
