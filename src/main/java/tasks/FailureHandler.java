/*
 * Posts a FailureRunnable to its executor when a completed task has failed, provided a listener is
 * set.
 */
package tasks;

import java.util.concurrent.Executor;

final class FailureHandler implements Dispatcher {
    private final Executor executor;
    private final Object lock = new Object();
    /**
     * Read under lock; getListener and getLock give package code this field and its monitor.
     */
    private FailureListener listener;

    public FailureHandler(Executor executor, FailureListener failureListener) {
        this.executor = executor;
        this.listener = failureListener;
    }

    static FailureListener getListener(FailureHandler failureHandler) {
        return failureHandler.listener;
    }

    static Object getLock(FailureHandler failureHandler) {
        return failureHandler.lock;
    }

    /**
     * Acts only on failed tasks: neither successful nor canceled.
     */
    @Override
    public final void execute(Task task) {
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            // The runnable gets this handler and the task, and the executor call happens after the
            // lock is released.
            this.executor.execute(new FailureRunnable(this, task));
        }
    }
}
