/*
 * Listens to AppUpdater for an optional update started from LogonActivity's update dialog. Success
 * dismisses progress and resets the app. Failure shows a dialog whose confirm button clears
 * dialogs and carries on to the onboarding or login screen through
 * LogonActivity.openStartFragment.
 */
package com.talterio.android.hktvsubcontractor.ui.activities;

import android.view.View;

import com.talterio.android.androidhktvsubcontractor.R;

import system.AppReset;
import system.AppUpdater;
import app.popup.DialogUtils;
import app.popup.ProgressDialogUtils;

class UpdateCallback implements AppUpdater.Listener{
    final LogonActivity activity;
    UpdateCallback(LogonActivity activity){
        this.activity = activity;
    }
    @Override
    public void onUpdateSuccess() {
        ProgressDialogUtils.dismiss();
        AppReset.resetApp();
    }

    @Override
    public void onUpdateFailed(Exception e) {
        DialogUtils.showTitledFailDialog(activity, R.string.dialog_title_update_failed, R.string.dialog_bt_confirm, UpdateCallback.this::continueToStart);
    }

    private void continueToStart(final View v) {
        DialogUtils.dismissAll();
        LogonActivity.openStartFragment(activity);
    }
}
