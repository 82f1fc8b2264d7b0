package KIRA;

import java.util.ArrayList;

import javax.swing.Timer;

/**
 * A Swing timer counting whole seconds. Each tick calls onTime on every TimerListener, on the
 * event thread; a once-only timer ticks once, one delay after start().
 */
public class KTimer {
    private final ArrayList<TimerListener> listeners = new ArrayList<>();
    /**
     * Ticks every 1000 ms until setDelay changes it.
     */
    private final Timer timer = new Timer(1000, event -> {
        for (TimerListener listener : listeners) {
            listener.onTime(event);
        }
    });

    public void setDelay(long seconds) {
        // Both delays are set, so the first tick also waits the full time; 3 seconds gives 3000
        // ms.
        timer.setInitialDelay((int) (seconds * 1000));
        timer.setDelay((int) (seconds * 1000));
    }

    public void setOnceOnly(boolean onceOnly) {
        // Once-only stops after the first tick; start() runs it again.
        timer.setRepeats(!onceOnly);
    }

    public void start() {
        timer.start();
    }

    public void stop() {
        timer.stop();
    }

    public void addTimerListener(TimerListener listener) {
        listeners.add(listener);
    }
}
