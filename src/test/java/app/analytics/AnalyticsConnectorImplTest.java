/*
 * Checks under Robolectric that the connector forwards events to the measurement API only for
 * accepted origins and names. It also checks that listener registration succeeds at most once per
 * allowed origin. Events are read back from the logged list of the MeasurementFactory instance.
 */
package app.analytics;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.MeasurementFactory;

import core.AppInstance;
import events.EventSubscriber;
import measurement.MeasurementApi;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorImplTest {
    @Test
    public void forwardsAllowedEventsAndKeepsOneListenerPerOrigin() {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsConnector connector = AnalyticsConnectorImpl.getInstance(new AppInstance(true, true), context, new EventSubscriber());
        Bundle params = new Bundle();
        params.putString("job", "J1");
        connector.logEvent("fcm", "job_opened", params);
        connector.logEvent("unknown", "job_opened", new Bundle());
        connector.logEvent("fcm", "_reserved", new Bundle());
        // Of these four calls only the first and last are expected to be logged. The "unknown"
        // origin and the "_reserved" name are dropped, while null params are accepted.
        connector.logEvent("fiam", "shown", null);

        List<MeasurementApi.LoggedEvent> logged = MeasurementFactory.getInstance(context, null, null, null, null).getMeasurementApi().getLoggedEvents();
        assertEquals(2, logged.size());
        assertEquals("job_opened", logged.get(0).name);
        assertEquals("J1", logged.get(0).params.getString("job"));
        assertEquals("fiam", logged.get(1).origin);

        AnalyticsConnector.AnalyticsListener listener = (status, bundle) -> { };
        assertNotNull(connector.registerListener("fiam", listener));
        // A second registration for the same origin returns null, and "fcm" and "unknown" are
        // refused even on their first registration.
        assertNull(connector.registerListener("fiam", listener));
        assertNotNull(connector.registerListener("clx", listener));
        assertNull(connector.registerListener("fcm", listener));
        assertNull(connector.registerListener("unknown", listener));
    }
}
