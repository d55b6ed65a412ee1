// Stand-in for the Firebase analytics connector's "clx" listener registration (not served): it
// ties the connector's listener to the measurement API it listens on.
package com.google.firebase.analytics.connector.internal;

import app.analytics.AnalyticsConnector;
import measurement.MeasurementApi;

public final class ClxListenerRegistration {
    final MeasurementApi api;
    final AnalyticsConnector.AnalyticsListener listener;

    public ClxListenerRegistration(MeasurementApi api, AnalyticsConnector.AnalyticsListener listener) {
        this.api = api;
        this.listener = listener;
    }
}
