/*
 * Given the finished task, the listener reads its outcome through isSuccessful, getResult or
 * getException.
 */
package tasks;

/**
 * On-complete listener: runs for every outcome and receives the task itself.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
