// Stand-in for the Firebase analytics connector's "fiam" listener registration (not served): it
// ties the connector's listener to the measurement API it listens on.
package com.google.firebase.analytics.connector.internal;

import app.analytics.AnalyticsConnector;
import measurement.MeasurementApi;

public final class FiamListenerRegistration {
    final MeasurementApi api;
    final AnalyticsConnector.AnalyticsListener listener;

    public FiamListenerRegistration(MeasurementApi api, AnalyticsConnector.AnalyticsListener listener) {
        this.api = api;
        this.listener = listener;
    }
}
