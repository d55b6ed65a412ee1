package tasks;

import util.Checks;

final class FailureRunnable implements Runnable {
    final FailureHandler owner;
    final Task task;

    FailureRunnable(FailureHandler failureHandler, Task task) {
        this.owner = failureHandler;
        this.task = task;
    }

    /**
     * Runs the listener under the owner's lock. It passes the task's getException() through
     * Checks.checkNotNull.
     */
    @Override
    public final void run() {
        synchronized (FailureHandler.getLock(this.owner)) {
            if (FailureHandler.getListener(this.owner) != null) {
                FailureHandler.getListener(this.owner).onFailure(Checks.checkNotNull(this.task.getException()));
            }
        }
    }
}
