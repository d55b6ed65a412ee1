package tasks;

/**
 * On-complete listener: runs for every outcome and receives the task itself.
 */
public interface SuccessHandler<TResult> {
    void onSuccess(Task<TResult> task);
}
