package app.tasks;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

import tasks.SuccessHandler;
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
                CancellableContinuation cancellable = cont;
                cont.initCancellability();
                DirectExecutor executor = DirectExecutor.INSTANCE;
                // Checks in the same order as the immediate path: a failure wins over isCanceled(),
                // and only then is getResult() used.
                SuccessHandler<T> listener = new SuccessHandler<T>() {
                    @Override
                    public final void onSuccess(Task<T> completed) {
                        Exception failure = completed.getException();
                        if (failure == null) {
                            if (completed.isCanceled()) {
                                cancellable.cancel(null);
                            } else {
                                Continuation resumed = cancellable;
                                resumed.resumeWith(completed.getResult());
                            }
                        } else {
                            Continuation resumed = cancellable;
                            resumed.resumeWith(ResultKt.createFailure(failure));
                        }
                    }
                };
                // With DirectExecutor, the listener runs on whichever thread invokes it.
                task.addOnCompleteListener(executor, listener);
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
