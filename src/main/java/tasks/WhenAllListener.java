/*
 * Counts the outcomes of a fixed number of tasks and settles one completion source once all of
 * them have reported. Each callback updates its counter under a shared lock and then checks the
 * total. Failure outranks cancellation, and cancellation outranks success.
 */
package tasks;

import java.util.concurrent.ExecutionException;

final class WhenAllListener<T> implements CompletionListener<T> {
    private final Object lock = new Object();
    private final TaskCompletionSource source;
    private final int totalCount;
    private int cancelCount;
    private boolean cancelled;
    private Exception failure;
    private int failureCount;
    private int successCount;

    public WhenAllListener(int count, TaskCompletionSource taskCompletionSource) {
        this.totalCount = count;
        this.source = taskCompletionSource;
    }

    /**
     * Completion needs an exact match. With a total of zero, no callback ever runs, so nothing
     * completes through here; callbacks beyond the total make the sum overshoot and are ignored.
     */
    private final void checkCompletion() {
        if (this.successCount + this.failureCount + this.cancelCount == this.totalCount) {
            if (this.failure != null) {
                // Only the last failure reported is kept as the cause. For example, 2 failures out
                // of 5 gives "2 out of 5 underlying tasks failed", with the second exception
                // reported as the cause.
                String message = this.failureCount + " out of " + this.totalCount + " underlying tasks failed";
                this.source.setException(new ExecutionException(message, this.failure));
            } else if (this.cancelled) {
                this.source.setCanceled();
            } else {
                // The combined result is null; the individual results are discarded.
                this.source.setResult(null);
            }
        }
    }

    @Override
    public final void onSuccess(T result) {
        synchronized (this.lock) {
            this.successCount += 1;
            checkCompletion();
        }
    }

    @Override
    public final void onCanceled() {
        synchronized (this.lock) {
            this.cancelCount += 1;
            this.cancelled = true;
            checkCompletion();
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        synchronized (this.lock) {
            this.failureCount += 1;
            this.failure = exception;
            checkCompletion();
        }
    }
}
