// Stand-in for the Firebase analytics connector's origin and event checks (not served): known
// Firebase origins only; event and parameter names must not use the reserved prefixes; an event
// already stamped with an origin ("_o") is refused, and an accepted one is stamped.
package com.google.firebase.analytics.connector.internal;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

public final class EventChecks {
    private static final List<String> ORIGINS = Arrays.asList("fcm", "fiam", "fdl", "frc", "fp", "clx", "crash");
    private static final List<String> RESERVED_PREFIXES = Arrays.asList("_", "firebase_", "google_", "ga_");

    public static boolean isKnownOrigin(String origin) {
        return origin != null && ORIGINS.contains(origin);
    }

    public static boolean hasPlainNames(String name, Bundle params) {
        if (!isPlainName(name)) {
            return false;
        }
        for (String key : params.keySet()) {
            if (!isPlainName(key)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUnstamped(String origin, String name, Bundle params) {
        return !params.containsKey("_o");
    }

    public static void stampOrigin(String origin, String name, Bundle params) {
        params.putString("_o", origin);
    }

    private static boolean isPlainName(String name) {
        if (name == null || name.isEmpty() || name.length() > 40) {
            return false;
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    private EventChecks() {
    }
}
