/*
 * Runs a DataChangeChecker each time work is enqueued through startDataCheck, and turns every
 * change it reports into a local broadcast and a log line. onCreate, onHandleWork and onDestroy
 * also broadcast lifecycle status messages with a null item, so receivers can tell those apart
 * from change reports by the "item" extra. All broadcasts share one action and carry "status" and
 * "item" extras.
 */
package com.talterio.android.hktvsubcontractor.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.popup.Logger;

public class DataCheckService extends JobIntentService {

    private void runDataChecks(){
        // The listener maps each change to the item name PROFILE, JOB_RECORD or PAYMENT, which is
        // used both in the status text and as the item extra.
        DataChangeChecker checker = new DataChangeChecker(this, new DataChangeChecker.UpdateListener() {

            @Override
            public void onProfileUpdated() {
                broadcastStatus(String.format("*----- %s updated! -----*", "PROFILE"), "PROFILE");
                Logger.log("Data_Check_Service", String.format("*----- %s updated! -----*", "PROFILE"));
            }

            @Override
            public void onJobRecordUpdated() {
                broadcastStatus(String.format("*----- %s updated! -----*", "JOB_RECORD"), "JOB_RECORD");
                Logger.log("Data_Check_Service", String.format("*----- %s updated! -----*", "JOB_RECORD"));
            }

            @Override
            public void onPaymentUpdated() {
                broadcastStatus(String.format("*----- %s updated! -----*", "PAYMENT"), "PAYMENT");
                Logger.log("Data_Check_Service", String.format("*----- %s updated! -----*", "PAYMENT"));
            }
        });
        checker.checkAll();
    }

    public static void startDataCheck(final Context context, final Intent intent) {
        // Job id 1000 is fixed, because JobIntentService expects the same id for every enqueue of
        // a given service class.
        JobIntentService.enqueueWork(context, DataCheckService.class, 1000, intent);
    }

    private void broadcastStatus(final String status, final String item) {
        final Intent intent = new Intent("com.talterio.android.hktvsubcontractor.ACTION_DATA_CHECK_SERVICE");
        intent.putExtra("status", status);
        intent.putExtra("item", item);
        // LocalBroadcastManager delivers only to receivers registered within this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onHandleWork(final Intent intent) {
        broadcastStatus("*----- Service Running... -----*", null);
        Logger.log("Data_Check_Service", "*----- Service Running... -----*");
        runDataChecks();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastStatus("*----- Service Start -----*", null);
        Logger.log("Data_Check_Service", "*----- Service Start -----*");
    }

    @Override
    public void onDestroy() {
        broadcastStatus("*----- Service Stop -----*", null);
        Logger.log("Data_Check_Service", "*----- Service Stop -----*");
        super.onDestroy();
    }
}
