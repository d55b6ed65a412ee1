/*
 * Keeps the running application in a static field for code that has no Context, hands itself to
 * AppReset when it starts, and sends every tap check through one shared event detector.
 */
package com.talterio.android.hktvsubcontractor.main;

import android.app.Application;

import app.data.MadEventDetector;
import system.AppReset;

/**
 * The application object: gives app-wide code a Context and guards taps against repeats.
 */
public class Subcontractor extends Application {
    /** Milliseconds in which a second tap is refused. */
    private static final int CLICK_INTERVAL_MILLIS = 500;

    private static Subcontractor instance;

    private final MadEventDetector clickDetector = new MadEventDetector("Click", 1, CLICK_INTERVAL_MILLIS, null);

    public static Subcontractor getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before AppReset.register, so anything that call triggers can already read
        // getInstance(); before onCreate runs, getInstance() returns null.
        instance = this;
        AppReset.register(this);
    }

    /**
     * Click-rate guard: true lets the tap through, false when another tap was let through less than
     * {@link #CLICK_INTERVAL_MILLIS} ms ago.
     */
    public boolean isClickAllowed(Object event) {
        return clickDetector.onEvent(event);
    }
}
