/*
 * Calls the Kotlin suspend function TasksKt.await from Java by passing a Capture as its
 * continuation. A completed task returns its result at once, and a failed or cancelled task throws
 * at once. A pending task returns COROUTINE_SUSPENDED and later resumes the Capture with the
 * result or the failure.
 */
package app.tasks;

import static org.junit.Assert.*;

import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.junit.Test;

import tasks.TaskCompletionSource;
import tasks.Tasks;

public class TasksKtTest {
    /** Keeps what the suspended await resumes with. */
    private static final class Capture implements Continuation<Object> {
        /**
         * Holds the raw value Kotlin resumes with; for a failure this wraps the exception, and
         * ResultKt.throwOnFailure rethrows it.
         */
        Object outcome;

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            outcome = result;
        }
    }

    @Test
    public void awaitReturnsTheResultOrThrows() {
        assertEquals("now", TasksKt.await(Tasks.forResult("now"), new Capture()));
        Exception failure = assertThrows(Exception.class,
                () -> TasksKt.await(Tasks.forException(new java.io.IOException("io")), new Capture()));
        assertEquals("io", failure.getMessage());

        TaskCompletionSource<String> later = new TaskCompletionSource<>();
        Capture capture = new Capture();
        // The task is still pending, so await suspends and the result arrives only when setResult
        // runs.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), TasksKt.await(later.getTask(), capture));
        later.setResult("later");
        assertEquals("later", capture.outcome);

        TaskCompletionSource<String> failing = new TaskCompletionSource<>();
        Capture failed = new Capture();
        TasksKt.await(failing.getTask(), failed);
        failing.setException(new IllegalStateException("late"));
        // A late failure reaches the continuation as a wrapped failure, not as an exception thrown
        // from await.
        assertEquals("late", assertThrows(IllegalStateException.class, () -> ResultKt.throwOnFailure(failed.outcome)).getMessage());

        TaskCompletionSource<String> canceled = new TaskCompletionSource<>();
        canceled.setCanceled();
        // A task cancelled before await throws CancellationException at once.
        assertThrows(CancellationException.class, () -> TasksKt.await(canceled.getTask(), new Capture()));
    }
}
