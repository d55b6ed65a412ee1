/*
 * Implements a one-shot future: fields guarded by lock record the outcome, and queue holds
 * Dispatchers added before completion. setResult, setException or setCanceled marks the task
 * complete under the lock, then flush drains the queue outside it. Once the task is complete,
 * enqueue dispatches at once on the caller's thread instead of queueing. continueWith and
 * continueWithTask hand a new TaskCompletionSource to the dispatcher and return its task.
 */
package tasks;

import java.util.ArrayDeque;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import util.Checks;

/**
 * The outcome of an asynchronous operation. It completes once, through its TaskCompletionSource,
 * with a result, an exception or a cancel, and then hands itself to every queued Dispatcher. A
 * listener added after completion is dispatched at once. The one-argument overloads run the
 * listener on TaskExecutors.MAIN_THREAD.
 */
public class Task<TResult> {
    private final Object lock = new Object();
    /**
     * Only touched under lock. Once complete is set nothing more is added, so flush sees every
     * dispatcher queued before completion.
     */
    private final ArrayDeque<Dispatcher> queue = new ArrayDeque<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    /**
     * Non-null exactly for a failed task; setException refuses null, so success and failure stay
     * distinct.
     */
    private Exception exception;

    Task() {
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            // A canceled task is never successful, and failure is detected only from a non-null
            // exception.
            return complete && !canceled && exception == null;
        }
    }

    /**
     * Throws IllegalStateException before completion, CancellationException after a cancel and
     * TaskRuntimeException wrapping the exception after a failure.
     */
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                // Wrapped in an unchecked exception so getResult needs no throws clause; the
                // original exception is the cause.
                throw new TaskRuntimeException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public Task<TResult> addOnSuccessListener(SuccessListener<? super TResult> listener) {
        return addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public Task<TResult> addOnSuccessListener(Executor executor, SuccessListener<? super TResult> listener) {
        return enqueue(new SuccessOnlyDispatcher<>(executor, listener));
    }

    public Task<TResult> addOnFailureListener(FailureListener listener) {
        return addOnFailureListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public Task<TResult> addOnFailureListener(Executor executor, FailureListener listener) {
        return enqueue(new FailureHandler(executor, listener));
    }

    public Task<TResult> addOnCanceledListener(CanceledListener listener) {
        return addOnCanceledListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public Task<TResult> addOnCanceledListener(Executor executor, CanceledListener listener) {
        return enqueue(new CancelDispatcher(executor, listener));
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        return enqueue(new SuccessDispatcher(executor, listener));
    }

    public <C> Task<C> continueWith(Continuation<TResult, C> continuation) {
        return continueWith(TaskExecutors.MAIN_THREAD, continuation);
    }

    public <C> Task<C> continueWith(Executor executor, Continuation<TResult, C> continuation) {
        // The returned task is a different task from this one, and the dispatcher holds its
        // source.
        TaskCompletionSource<C> source = new TaskCompletionSource<>();
        enqueue(new ExecutorDispatcher(executor, continuation, source));
        return source.getTask();
    }

    public <C> Task<C> continueWithTask(Continuation<TResult, Task<C>> continuation) {
        return continueWithTask(TaskExecutors.MAIN_THREAD, continuation);
    }

    public <C> Task<C> continueWithTask(Executor executor, Continuation<TResult, Task<C>> continuation) {
        TaskCompletionSource<C> source = new TaskCompletionSource<>();
        enqueue(new ContinuationTask<TResult, C>(executor, continuation, source));
        return source.getTask();
    }

    private Task<TResult> enqueue(Dispatcher dispatcher) {
        synchronized (lock) {
            // The check and the add happen together under lock. A dispatcher is therefore either
            // queued before completion and drained by flush, or dispatched below, and never lost
            // or run twice.
            if (!complete) {
                queue.add(dispatcher);
                return this;
            }
        }
        // Runs outside the lock on the caller's thread; with an immediate executor the listener
        // runs before this method returns.
        dispatcher.execute(this);
        return this;
    }

    void setResult(TResult value) {
        synchronized (lock) {
            // markComplete throws before the value is written, so a second completion leaves the
            // first outcome intact.
            markComplete();
            result = value;
        }
        // Dispatchers run after the lock is released, so other threads reading the task are not
        // held up by listener work.
        flush();
    }

    void setException(Exception failure) {
        // Checked before locking: a null failure throws NullPointerException and leaves the task
        // incomplete.
        Checks.checkNotNull(failure);
        synchronized (lock) {
            markComplete();
            exception = failure;
        }
        flush();
    }

    void setCanceled() {
        synchronized (lock) {
            markComplete();
            canceled = true;
        }
        flush();
    }

    // Caller holds lock. A task completes only once.
    private void markComplete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
        complete = true;
    }

    private void flush() {
        while (true) {
            Dispatcher next;
            synchronized (lock) {
                // Polling one item per lock hold lets dispatchers run unlocked. enqueue stopped
                // adding once complete was set, so the queue only shrinks.
                next = queue.poll();
            }
            if (next == null) {
                return;
            }
            next.execute(this);
        }
    }
}
