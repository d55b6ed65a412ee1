package app.data;

import android.os.Handler;
import android.os.Looper;

import app.popup.Logger;

public class MadEventDetector {

    public interface Listener {
    }

    private final String eventName;
    private final int maxCount;
    private final int delayMillis;

    private int count = 0;
    private Object lastEvent;

    public MadEventDetector(String eventName, int maxCount, int delayMillis,
                            Listener listener) {
        this.eventName = eventName;
        this.maxCount = maxCount;
        this.delayMillis = delayMillis;
    }

    private void resetCount() {
        Logger.debug("MadEventDetector", "Reset");
        count = 0;
    }

    private void scheduleReset() {
        // The reset is posted to the main looper, so it is scheduled from any calling thread. Should
        // the post throw, the count is cleared at once instead.
        try {
            new Handler(Looper.getMainLooper()).postDelayed(this::resetCount, delayMillis);
        } catch (Exception ex) {
            count = 0;
        }
    }

    /**
     * Accepts at most maxCount - 1 events per window, or one when maxCount is 1. For example,
     * maxCount 3 accepts two events, then rejects until the reset.
     */
    public boolean onEvent(Object e) {
        Logger.debug("MadEventDetector", "onEvent " + eventName + " " + count);
        lastEvent = e;
        // The first event opens the window, and the reset runs delayMillis after that event, not
        // after the last one.
        if (count == 0) {
            scheduleReset();
        } else if (count == maxCount - 1) {
            return false;
        } else if (count >= maxCount) {
            return false;
        }
        count++;
        return true;
    }

}
