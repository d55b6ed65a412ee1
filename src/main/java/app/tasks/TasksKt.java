package app.tasks;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CancellableContinuationImpl;

import tasks.OnCompleteListener;
import tasks.Task;

public final class TasksKt {
    public static <T> Object await(Task<T> task, Continuation<? super T> continuation) {
        // Always passes null for extra.
        return awaitInternal(task, null, continuation);
    }

    /**
     * When task.isComplete() holds, this answers without suspending. A non-null getException() is
     * thrown first, then getResult() is returned unless isCanceled() holds, which raises CancellationException.
     */
    private static <T> Object awaitInternal(Task<T> task, Object extra, Continuation<? super T> continuation) {
        try {
            if (task.isComplete()) {
                Exception exception = task.getException();
                if (exception != null) {
                    throw exception;
                } else if (!task.isCanceled()) {
                    return task.getResult();
                } else {
                    throw new CancellationException("Task " + task + " was cancelled normally.");
                }
            } else {
                CancellableContinuationImpl cont = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
                cont.initCancellability();
                // Checks in the same order as the immediate path: a failure wins over isCanceled(),
                // and only then is getResult() used.
                OnCompleteListener<T> listener = new OnCompleteListener<T>() {
                    @Override
                    public final void onComplete(Task<T> completed) {
                        Exception failure = completed.getException();
                        if (failure == null) {
                            if (completed.isCanceled()) {
                                cont.cancel(null);
                            } else {
                                cont.resumeWith(completed.getResult());
                            }
                        } else {
                            cont.resumeWith(ResultKt.createFailure(failure));
                        }
                    }
                };
                // With DirectExecutor, the listener runs on whichever thread invokes it.
                task.addOnCompleteListener(DirectExecutor.INSTANCE, listener);
                Object result = cont.getResult();
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    DebugProbesKt.probeCoroutineSuspended(continuation);
                }

                return result;
            }
        } catch (Throwable throwable) {
            // Rethrown as caught, so a checked exception from getException() reaches the caller unwrapped.
            throw rethrowUnchecked(throwable);
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
