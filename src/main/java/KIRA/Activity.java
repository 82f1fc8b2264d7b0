package KIRA;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The activity log. Each text added is passed to the listeners as an "activity" property change,
 * on the Swing event thread.
 */
public class Activity {
    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }

    public void addText(String text) {
        // The old value is fixed, so a text equal to "activity" fires nothing, as equal values
        // raise no event.
        Runnable fire = () -> propertySupport.firePropertyChange("activity", "activity", text);
        // On the event thread listeners run at once; from any other thread the change is queued.
        if (EventQueue.isDispatchThread()) {
            fire.run();
        } else {
            EventQueue.invokeLater(fire);
        }
    }
}
