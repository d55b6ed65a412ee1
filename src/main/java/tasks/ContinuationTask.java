/*
 * Chains a continuation whose result is itself a task. execute schedules a ThenRunnable, which
 * runs the continuation and registers this object as the success, failure and cancel listener on
 * the task it returns. Those callbacks copy the inner task's outcome into the completion source,
 * so the outer task finishes only when the inner one does.
 */
package tasks;

import java.util.concurrent.Executor;

final class ContinuationTask<TResult, TContinuationResult> implements SuccessListener<TContinuationResult>, CanceledListener, FailureListener, Dispatcher {
    private final Continuation continuation;
    private final Executor executor;
    private final TaskCompletionSource taskSource;

    public ContinuationTask(Executor executor, Continuation continuation, TaskCompletionSource taskCompletionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.taskSource = taskCompletionSource;
    }

    /**
     * Lets ThenRunnable reach the private continuation and source.
     */
    static Continuation getContinuation(ContinuationTask continuationTask) {
        return continuationTask.continuation;
    }

    static TaskCompletionSource getTaskSource(ContinuationTask continuationTask) {
        return continuationTask.taskSource;
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        this.taskSource.setResult(result);
    }

    @Override
    public final void onCanceled() {
        this.taskSource.setCanceled();
    }

    @Override
    public final void execute(Task task) {
        this.executor.execute(new ThenRunnable(this, task));
    }

    @Override
    public final void onFailure(Exception exception) {
        this.taskSource.setException(exception);
    }
}
