/*
 * Checks two pieces of the gms.client code on their own under Robolectric, which supplies
 * PendingIntent and Parcel. StatusResultFactory.fromStatus must wrap a Status in
 * ResolvableApiException only when it carries a resolution, and must keep the status code
 * otherwise. RootTelemetryConfigurationCreator must read back every field that a
 * RootTelemetryConfiguration wrote to a parcel.
 */
package gms.client;

import static org.junit.Assert.*;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GmsClientPiecesTest {
    @Test
    public void statusBecomesResolvableOnlyWithAResolution() {
        // Newer Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent; the
        // intent itself is empty because only the resolution's presence matters here.
        PendingIntent resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent(), PendingIntent.FLAG_IMMUTABLE);
        ApiException resolvable = StatusResultFactory.fromStatus(new Status(6, "needs user", resolution));
        assertTrue(resolvable instanceof ResolvableApiException);
        ApiException plain = StatusResultFactory.fromStatus(new Status(8, "internal"));
        assertFalse(plain instanceof ResolvableApiException);
        // The plain exception still reports the code from its Status.
        assertEquals(8, plain.getStatusCode());
    }

    @Test
    public void rootTelemetryConfigurationCreatorReadsWhatWasWritten() {
        Parcel parcel = Parcel.obtain();
        new RootTelemetryConfiguration(3, true, false, 250, 40).writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so rewinding to 0 lets the creator read from the
        // start.
        parcel.setDataPosition(0);
        RootTelemetryConfiguration read = (RootTelemetryConfiguration) new RootTelemetryConfigurationCreator().createFromParcel(parcel);
        assertEquals(3, read.getVersion());
        assertTrue(read.getMethodInvocationTelemetryEnabled());
        assertFalse(read.getMethodTimingTelemetryEnabled());
        assertEquals(250, read.getBatchPeriodMillis());
        assertEquals(40, read.getMaxMethodInvocationsInBatch());
    }
}
