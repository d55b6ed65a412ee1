/*
 * Supplies the executors that a Task's listeners run on.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    /** Posts to the main looper. */
    public static final Executor MAIN_THREAD = new Executor() {
        // Created at class initialization and bound to the main looper, so posting works from any
        // thread.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    /** Runs on the thread that completes the task. */
    static final Executor DIRECT = Runnable::run;

    private TaskExecutors() {
    }
}
