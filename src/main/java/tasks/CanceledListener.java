/*
 * Callback run on the chosen executor when a task ends canceled.
 */
package tasks;

public interface CanceledListener {
    void onCanceled();
}
