/*
 * Applies an ExecutorDispatcher's continuation to a finished task on the executor, then settles
 * the dispatcher's completion source with the value, the failure or the cancellation.
 */
package tasks;

final class ContinuationRunnable implements Runnable {
    final ExecutorDispatcher owner;
    final Task task;

    ContinuationRunnable(ExecutorDispatcher executorDispatcher, Task task) {
        this.owner = executorDispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        // A canceled input cancels the output without running the continuation.
        if (this.task.isCanceled()) {
            ExecutorDispatcher.getTaskSource(this.owner).setCanceled();
            return;
        }
        Object result;
        try {
            result = ExecutorDispatcher.getContinuation(this.owner).then(this.task);
        } catch (TaskRuntimeException e) {
            // A TaskRuntimeException that wraps an Exception is unwrapped, so the output carries
            // the real cause; otherwise the wrapper itself is stored.
            if (e.getCause() instanceof Exception) {
                ExecutorDispatcher.getTaskSource(this.owner).setException((Exception) e.getCause());
            } else {
                ExecutorDispatcher.getTaskSource(this.owner).setException(e);
            }
            return;
        } catch (Exception ex) {
            ExecutorDispatcher.getTaskSource(this.owner).setException(ex);
            return;
        }
        // setResult runs outside the try, so an exception it throws is not recorded as a
        // continuation failure.
        ExecutorDispatcher.getTaskSource(this.owner).setResult(result);
    }
}
