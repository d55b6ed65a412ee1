// Stand-in for the Firebase measurement SDK's API object (firebase-analytics and
// play-services-measurement-api are not served): it keeps the events it is given, in order, and
// the data-collection switch.
package measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MeasurementApi {
    /** One logged event. */
    public static final class LoggedEvent {
        public final String origin;
        public final String name;
        public final Bundle params;

        LoggedEvent(String origin, String name, Bundle params) {
            this.origin = origin;
            this.name = name;
            this.params = params;
        }
    }

    private final List<LoggedEvent> events = new ArrayList<>();
    private boolean dataCollectionEnabled = true;

    /**
     * Events stay in this list; the Firebase SDK uploads them instead and offers no way to read
     * them back.
     */
    public synchronized void logEvent(String origin, String name, Bundle params) {
        if (dataCollectionEnabled) {
            events.add(new LoggedEvent(origin, name, new Bundle(params)));
        }
    }

    public synchronized void setDataCollectionEnabled(boolean enabled) {
        dataCollectionEnabled = enabled;
    }

    public synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
