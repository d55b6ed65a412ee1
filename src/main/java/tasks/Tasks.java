/*
 * Builds already-complete tasks, combines tasks with whenAll, and blocks on a task with await.
 * Both await forms register one CompletionListener for success, failure and cancel on the DIRECT
 * executor, then wait on it. outcome then turns the task's result into a return value or a thrown
 * exception.
 */
package tasks;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Tasks {
    public static <T> Task<T> forResult(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    public static <T> Task<T> forException(Exception exception) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // A null exception makes setException throw NullPointerException, so forException(null)
        // never returns a task.
        source.setException(exception);
        return source.getTask();
    }

    /**
     * Completes once every task has completed: failed if any failed, else canceled if any was
     * canceled, else with a null result.
     */
    public static Task<Void> whenAll(Collection<? extends Task<?>> tasks) {
        if (tasks.isEmpty()) {
            // With nothing to wait for, the result is a task that has already succeeded with null.
            return forResult(null);
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // Only the listener holds the source, so it alone completes the returned task; it is told
        // how many tasks to expect.
        WhenAllListener<Object> listener = new WhenAllListener<>(tasks.size(), source);
        for (Task<?> task : tasks) {
            listen(task, listener);
        }
        return source.getTask();
    }

    public static Task<Void> whenAll(Task<?>... tasks) {
        return whenAll(Arrays.asList(tasks));
    }

    /**
     * Blocks until the task completes. Listeners run on the completing thread, so the task must
     * not be completed by the waiting thread.
     */
    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        // A task that finishes between this check and listen is still caught, because enqueue then
        // dispatches the listener at once.
        if (!task.isComplete()) {
            BlockingListener<T> listener = new BlockingListener<>(null);
            listen(task, listener);
            listener.await();
        }
        return outcome(task);
    }

    public static <T> T await(Task<T> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        if (!task.isComplete()) {
            BlockingListener<T> listener = new BlockingListener<>(null);
            listen(task, listener);
            // False means the time ran out first; the task is left as it is and may still complete
            // later.
            if (!listener.awaitTimeout(timeout, unit)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }
        return outcome(task);
    }

    private static void listen(Task task, CompletionListener listener) {
        // DIRECT runs the listener on whichever thread completes the task, without a hop to the
        // main thread.
        task.addOnSuccessListener(TaskExecutors.DIRECT, listener);
        task.addOnFailureListener(TaskExecutors.DIRECT, listener);
        task.addOnCanceledListener(TaskExecutors.DIRECT, listener);
    }

    private static <T> T outcome(Task<T> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        }
        // Reached only for a failed task; its exception becomes the cause.
        throw new ExecutionException(task.getException());
    }

    private Tasks() {
    }
}
