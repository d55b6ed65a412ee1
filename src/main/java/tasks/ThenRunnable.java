/*
 * Runs a ContinuationTask's continuation on its executor and links the task the continuation
 * returns back to the owner.
 */
package tasks;

final class ThenRunnable implements Runnable {
    final ContinuationTask owner;
    final Task task;

    ThenRunnable(ContinuationTask continuationTask, Task task) {
        this.owner = continuationTask;
        this.task = task;
    }

    @Override
    public final void run() {
        Task task;
        try {
            // If the continuation returns something other than a Task, the cast throws
            // ClassCastException, which the general catch below stores as the failure.
            task = (Task) ContinuationTask.getContinuation(this.owner).then(this.task);
        } catch (TaskRuntimeException e) {
            if (e.getCause() instanceof Exception) {
                ContinuationTask.getTaskSource(this.owner).setException((Exception) e.getCause());
            } else {
                ContinuationTask.getTaskSource(this.owner).setException(e);
            }
            return;
        } catch (Exception ex) {
            ContinuationTask.getTaskSource(this.owner).setException(ex);
            return;
        }
        // A null task cannot take listeners, so the owner is failed directly with a
        // NullPointerException.
        if (task == null) {
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // The owner's callbacks are delivered on TaskExecutors.MAIN_THREAD, whichever executor ran
        // the continuation.
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, this.owner);
        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, this.owner);
        task.addOnCanceledListener(TaskExecutors.MAIN_THREAD, this.owner);
    }
}
