/*
 * Checks that ManifestSessionConfig reads the session enabled flag, the sampling rate and the
 * restart timeout from the application's manifest meta-data.
 */
package app.sessionconfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestSessionConfigTest {
    @Test
    public void readsItsThreeMetaDataValues() {
        Context context = RuntimeEnvironment.getApplication();
        // With no meta-data present, the restart timeout is null.
        assertNull(new ManifestSessionConfig(context).getRestartTimeout());

        Bundle metaData = new Bundle();
        metaData.putBoolean("firebase_sessions_enabled", false);
        metaData.putDouble("firebase_sessions_sampling_rate", 0.25);
        metaData.putInt("firebase_sessions_sessions_restart_timeout", 1800);
        // The meta-data is set through the package manager shadow, and a new ManifestSessionConfig
        // is built afterwards to read it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;

        ManifestSessionConfig config = new ManifestSessionConfig(context);
        assertEquals(Boolean.FALSE, config.getSessionEnabled());
        assertEquals(0.25, config.getSamplingRate(), 0.0);
        // The int 1800 is taken as seconds and becomes a duration that prints as 30m.
        assertEquals("30m", config.getRestartTimeout().toString());
    }
}
