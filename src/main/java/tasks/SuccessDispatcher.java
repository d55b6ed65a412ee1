/*
 * Delivers a finished task to an OnCompleteListener on a given executor, whatever its outcome. The
 * listener is checked under the lock before a callback is scheduled and checked again by
 * SuccessRunnable when it runs.
 */
package tasks;

import java.util.concurrent.Executor;

final class SuccessDispatcher implements Dispatcher {
    private final Executor executor;
    private final Object lock = new Object();
    private OnCompleteListener listener;

    public SuccessDispatcher(Executor executor, OnCompleteListener onCompleteListener) {
        this.executor = executor;
        this.listener = onCompleteListener;
    }

    static OnCompleteListener getListener(SuccessDispatcher successDispatcher) {
        return successDispatcher.listener;
    }

    static Object getLock(SuccessDispatcher successDispatcher) {
        return successDispatcher.lock;
    }

    @Override
    public final void execute(Task task) {
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        // Unlike CancelDispatcher, no task state is checked, so every call made while the listener
        // is non-null schedules a callback.
        this.executor.execute(new SuccessRunnable(this, task));
    }
}
