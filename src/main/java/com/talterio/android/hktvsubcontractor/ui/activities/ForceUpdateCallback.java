/*
 * Listens to AppUpdater for a mandatory update started from LogonActivity's force-update dialog.
 * Success dismisses the progress dialog and finishes the activity. Failure shows a dialog whose
 * only button clears dialogs and resets the app, so the user cannot go on without updating.
 */
package com.talterio.android.hktvsubcontractor.ui.activities;

import android.view.View;

import com.talterio.android.androidhktvsubcontractor.R;

import system.AppReset;
import system.AppUpdater;
import app.popup.DialogUtils;
import app.popup.ProgressDialogUtils;

class ForceUpdateCallback implements AppUpdater.Listener{
    final LogonActivity activity;
    ForceUpdateCallback(LogonActivity activity){
        this.activity = activity;
    }
    @Override
    public void onUpdateSuccess() {
        ProgressDialogUtils.dismiss();
        activity.finish();
    }

    @Override
    public void onUpdateFailed(Exception e) {
        DialogUtils.showTitledFailDialog(activity, R.string.dialog_title_force_update_failed, R.string.dialog_bt_exit, ForceUpdateCallback::exitOnFailure);
    }

    private static void exitOnFailure(final View v) {
        DialogUtils.dismissAll();
        AppReset.resetApp();
    }
}
