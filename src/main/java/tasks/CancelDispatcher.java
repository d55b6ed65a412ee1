/*
 * Forwards a task's cancellation to a CanceledListener on a given executor. execute checks the
 * task and the listener, then hands a CancelRunnable to the executor, and that runnable checks the
 * listener again under the same lock before calling it.
 */
package tasks;

import java.util.concurrent.Executor;

final class CancelDispatcher implements Dispatcher {
    private final Executor executor;
    private final Object lock = new Object();
    private CanceledListener listener;

    public CancelDispatcher(Executor executor, CanceledListener canceledListener) {
        this.executor = executor;
        this.listener = canceledListener;
    }

    /**
     * These static accessors give CancelRunnable access to the private lock and listener.
     */
    static CanceledListener getListener(CancelDispatcher cancelDispatcher) {
        return cancelDispatcher.listener;
    }

    static Object getLock(CancelDispatcher cancelDispatcher) {
        return cancelDispatcher.lock;
    }

    @Override
    public final void execute(Task task) {
        // Only canceled tasks are forwarded; a task that succeeded or failed is ignored here.
        if (task.isCanceled()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            // The executor is called outside the lock, so the runnable must repeat the null check
            // when it runs.
            this.executor.execute(new CancelRunnable(this));
        }
    }
}
