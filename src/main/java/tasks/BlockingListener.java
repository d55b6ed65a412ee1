/*
 * Lets a thread block until a task settles. Success, failure and cancellation each count down one
 * latch of size one, so await returns after the first of these callbacks and any later calls have
 * no effect.
 */
package tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class BlockingListener<T> implements CompletionListener<T> {
    private final CountDownLatch latch = new CountDownLatch(1);

    /**
     * The marker argument is not stored or used.
     */
    BlockingListener(AccessMarker marker) {
    }

    @Override
    public final void onSuccess(T result) {
        this.latch.countDown();
    }

    @Override
    public final void onCanceled() {
        this.latch.countDown();
    }

    public final void await() throws InterruptedException {
        this.latch.await();
    }

    @Override
    public final void onFailure(Exception exception) {
        this.latch.countDown();
    }

    /**
     * Returns false if the timeout passes before any callback arrives. No result or exception is
     * kept here, so the outcome must be read from the task itself.
     */
    public final boolean awaitTimeout(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return this.latch.await(timeout, timeUnit);
    }
}
