package com.talterio.android.hktvsubcontractor.ui.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import app.popup.DialogUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.StringUtils;

/**
 * Base for the activities in this app.
 *
 * <p>Centralises cross-cutting lifecycle concerns so individual activities do not need to
 * repeat them:
 * <ul>
 *   <li>Dismisses progress dialogs and generic dialogs on destroy.</li>
 *   <li>Calls {@link #onResumeDelayed()} after every resume, but only when the app is in
 *       the foreground.</li>
 * </ul>
 *
 * <p>Activities override {@link #onResumeDelayed()} (not {@link #onResume()}) for work
 * that should run after the UI has settled, such as starting the data check in
 * {@link MainActivity}.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Built during construction from the runtime class, so each subclass gets its own tag. For
     * example, "MainActivity" splits into "Main" and "Activity" and gives "TAG_Main_Activity".
     */
    protected final String logTag = buildLogTag();
    protected final long resumeDelayMillis = 300L;

    /** Derives a log tag from the concrete class name, joining its words with "_". */
    private String buildLogTag() {
        try {
            String className = this.getClass().getSimpleName();
            // Zero-width split before every uppercase letter except the first character, so no
            // characters are lost.
            String pattern = "(?<=.)(?=\\p{Lu})";
            String[] words = className.split(pattern);
            StringBuilder tag = new StringBuilder("TAG");
            for (String w : words) if(!StringUtils.isEmpty(w)) { if(tag.length()!=0) tag.append("_"); tag.append(w); }
            return tag.toString();
        } catch (Exception e) {
            return "TAG_My_Activity";
        }
    }

    /**
     * Returns {@code true} only when the first running app process reported by the
     * {@link ActivityManager} has foreground importance.
     * Returns {@code false} if the Activity is already destroyed or finishing.
     */
    private boolean isForeground() {
        if (isDestroyed() || isFinishing())
            return false;

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return false;

        // Only the first entry of the list is checked. Lower importance values mean more
        // important, so <= accepts the foreground level only.
        ActivityManager.RunningAppProcessInfo proc = am.getRunningAppProcesses().get(0);
        return proc.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private void resumeIfForeground() {
        if (isForeground()) {
            onResumeDelayed();
        }
    }

    /**
     * Called after a {@link #resumeDelayMillis ms} delay following every {@link #onResume()},
     * but only if the app is in the foreground. Subclasses should
     * override this instead of onResume() for non-trivial post-resume work.
     */
    protected void onResumeDelayed() {
        Logger.log(logTag, "On Resume Delayed: " + resumeDelayMillis + " millis");
    }

    @Override
    protected void onDestroy() {
        Logger.log(logTag, "On Destroy");
        ProgressDialogUtils.dismiss();
        DialogUtils.dismissAll();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(logTag, "On Resume");
        // Handler() binds to the current thread's looper, the main one here. The callback is never
        // removed, so it can still run after a pause or destroy; isForeground() rejects destroyed
        // or finishing activities.
        new Handler().postDelayed(this::resumeIfForeground, resumeDelayMillis);
    }

    @Override
    protected void onStop() {
        Logger.log(logTag, "On Stop");
        super.onStop();
    }
}
