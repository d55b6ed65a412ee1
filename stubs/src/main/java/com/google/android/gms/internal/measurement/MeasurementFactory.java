// Stand-in for the Firebase measurement SDK's process-wide factory (not served): the first call
// creates the one MeasurementApi of the process, later calls return it.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import measurement.MeasurementApi;

public final class MeasurementFactory {
    private static MeasurementFactory instance;
    private final MeasurementApi api = new MeasurementApi();

    public static synchronized MeasurementFactory getInstance(Context context, String origin, String appId, String instanceId, Bundle params) {
        if (instance == null) {
            instance = new MeasurementFactory();
            if (params != null && params.containsKey("dataCollectionDefaultEnabled")) {
                instance.api.setDataCollectionEnabled(params.getBoolean("dataCollectionDefaultEnabled"));
            }
        }
        return instance;
    }

    public MeasurementApi getMeasurementApi() {
        return api;
    }
}
