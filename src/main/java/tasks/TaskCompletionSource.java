/*
 * Task's constructor is package-private, so outside code obtains tasks through a source. A second
 * setter call throws IllegalStateException from the task.
 */
package tasks;

/**
 * Producer side of a Task: completes it once with a result, an exception or a cancel.
 */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }

    public void setCanceled() {
        task.setCanceled();
    }
}
