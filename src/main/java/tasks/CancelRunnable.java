/*
 * Runs on the dispatcher's executor and calls its CanceledListener while holding the dispatcher's
 * lock, skipping the call if the listener is null by then.
 */
package tasks;

final class CancelRunnable implements Runnable {
    final CancelDispatcher owner;

    CancelRunnable(CancelDispatcher cancelDispatcher) {
        this.owner = cancelDispatcher;
    }

    @Override
    public final void run() {
        synchronized (CancelDispatcher.getLock(this.owner)) {
            if (CancelDispatcher.getListener(this.owner) != null) {
                CancelDispatcher.getListener(this.owner).onCanceled();
            }
        }
    }
}
