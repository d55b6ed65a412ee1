/*
 * Reads session settings from the app's manifest meta-data. The constructor fetches the meta-data
 * Bundle once, and each getter then looks up its own key in it. A getter returns null when its key
 * is absent, so callers can tell an unset value from a set one. initialize needs no work here and
 * hands off to the shared default.
 */
package app.sessionconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class ManifestSessionConfig implements SessionConfigSource {

    private final Bundle metaData;

    public ManifestSessionConfig(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");

            // getApplicationInfo can throw the checked NameNotFoundException. The catch below
            // passes it on unchanged through sneakyThrow, since the constructor declares no
            // exceptions.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // An app with no meta-data gives null here. The empty Bundle keeps every getter
            // working and returning null.
            if (bundle == null) {
                bundle = Bundle.EMPTY;
            }
            metaData = bundle;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Boolean getSessionEnabled() {
        return metaData.containsKey("firebase_sessions_enabled")
                ? metaData.getBoolean("firebase_sessions_enabled")
                : null;
    }

    @Override
    public Double getSamplingRate() {
        return metaData.containsKey("firebase_sessions_sampling_rate")
                ? metaData.getDouble("firebase_sessions_sampling_rate")
                : null;
    }

    @Override
    public Duration getRestartTimeout() {
        if (metaData.containsKey("firebase_sessions_sessions_restart_timeout")) {
            // The manifest value is whole seconds; 1800, for example, becomes a Duration of 30
            // minutes.
            int seconds = metaData.getInt("firebase_sessions_sessions_restart_timeout");
            return boxDuration(DurationKt.toDuration(seconds, DurationUnit.SECONDS));
        }
        return null;
    }

    @Override
    public Object initialize(Continuation<? super Unit> $completion) {
        // Completes at once with Unit, with no suspension.
        return SessionConfigSource.Defaults.initialize(this, $completion);
    }

    // Duration is an inline class: its raw long is boxed through the static box-impl, whose name
    // Java cannot write.
    private static Duration boxDuration(long rawValue) {
        try {
            return (Duration) Duration.class.getMethod("box-impl", long.class).invoke(null, rawValue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Rethrows any exception, including checked ones, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
