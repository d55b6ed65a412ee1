/*
 * Pairs a SuccessListener with its executor for a Task's dispatch queue.
 */
package tasks;

import java.util.concurrent.Executor;

/**
 * Acts only on successful tasks and hands the listener the task's result.
 */
final class SuccessOnlyDispatcher<T> implements Dispatcher {
    private final Executor executor;
    private final SuccessListener<? super T> listener;

    SuccessOnlyDispatcher(Executor executor, SuccessListener<? super T> successListener) {
        this.executor = executor;
        this.listener = successListener;
    }

    @Override
    public final void execute(Task task) {
        if (task.isSuccessful()) {
            // getResult cannot throw here because the task is successful. The cast is unchecked
            // and relies on the task's type matching T. The result is read on the executor's
            // thread.
            this.executor.execute(() -> this.listener.onSuccess((T) task.getResult()));
        }
    }
}
