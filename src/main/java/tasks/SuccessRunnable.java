/*
 * Calls the dispatcher's OnCompleteListener with the task while holding the dispatcher's lock, so
 * a listener that is null at run time is skipped.
 */
package tasks;

final class SuccessRunnable implements Runnable {
    final SuccessDispatcher owner;
    final Task task;

    SuccessRunnable(SuccessDispatcher successDispatcher, Task task) {
        this.owner = successDispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessDispatcher.getLock(this.owner)) {
            if (SuccessDispatcher.getListener(this.owner) != null) {
                SuccessDispatcher.getListener(this.owner).onComplete(this.task);
            }
        }
    }
}
