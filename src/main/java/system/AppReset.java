/*
 * Tracks the app's live activities through lifecycle callbacks and finishes them all on request.
 * register installs the callbacks once per Application. onActivityCreated and onActivityDestroyed
 * add and remove entries, and resetApp finishes a snapshot of the list. All list access is guarded
 * by the AppReset class monitor, which the static synchronized register also takes.
 */
package system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The "exit" of the app: closes every open activity of the app. The process is left alone.
 * Activities are known through the lifecycle callbacks registered by {@link #register(Application)}.
 */
public final class AppReset {
    /**
     * Holds each activity from creation until destruction; only the callbacks, register and
     * resetApp touch it, each under the class monitor.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static Application registeredApp;

    private AppReset() {
    }

    /** Called once by the Application; later calls for the same Application do nothing. */
    public static synchronized void register(Application app) {
        if (registeredApp == app) {
            return;
        }
        registeredApp = app;
        // A new Application starts from an empty list, so activities recorded for an earlier one
        // are dropped.
        activities.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (AppReset.class) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (AppReset.class) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Finishes every activity of the app that is still open. */
    public static void resetApp() {
        List<Activity> open;
        synchronized (AppReset.class) {
            // Copies under the lock so that finish runs outside it. Finishing can lead to
            // onActivityDestroyed removing entries, which would break iteration over the live
            // list.
            open = new ArrayList<>(activities);
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
