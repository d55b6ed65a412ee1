/*
 * Runs a continuation that returns a plain value. execute posts a ContinuationRunnable on the
 * executor, and that runnable reads the continuation and the completion source through the static
 * accessors.
 */
package tasks;

import java.util.concurrent.Executor;

final class ExecutorDispatcher implements Dispatcher {
    private final Continuation continuation;
    private final Executor executor;
    private final TaskCompletionSource taskSource;

    public ExecutorDispatcher(Executor executor, Continuation continuation, TaskCompletionSource taskCompletionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.taskSource = taskCompletionSource;
    }

    static Continuation getContinuation(ExecutorDispatcher executorDispatcher) {
        return executorDispatcher.continuation;
    }

    static TaskCompletionSource getTaskSource(ExecutorDispatcher executorDispatcher) {
        return executorDispatcher.taskSource;
    }

    @Override
    public final void execute(Task task) {
        // No task state is checked here; cancellation is handled inside the runnable.
        this.executor.execute(new ContinuationRunnable(this, task));
    }
}
