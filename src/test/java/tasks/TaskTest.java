/*
 * Exercises Task, TaskCompletionSource and Tasks from this package. Listeners must fire once per
 * completion and only for the matching outcome, on the executor they were given or else on the
 * main looper. Continuations carry results and exceptions forward, whenAll waits for every input,
 * and await blocks until another thread completes a task. Every listener appends to one list, and
 * each test compares that list with the expected order of calls.
 */
package tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * JUnit makes a fresh instance for each test method, so each test starts with an empty list;
     * it is cleared by hand between the sub-cases of one test.
     */
    private final List<String> calls = new ArrayList<>();
    /** Runs each listener at once and records that it went through this executor. */
    private final Executor recording = r -> { calls.add("exec"); r.run(); };

    /**
     * Runs everything posted to the Robolectric main looper, which is where listeners and
     * continuations added without an executor are delivered.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds one listener of each kind, in this order, all on the recording executor, so in the
     * expected lists each callback is preceded by exec and appears in registration order.
     */
    private <T> void listenAll(Task<T> task) {
        task.addOnSuccessListener(recording, r -> calls.add("success:" + r));
        task.addOnFailureListener(recording, e -> calls.add("failure:" + e.getMessage()));
        task.addOnCanceledListener(recording, () -> calls.add("canceled"));
        task.addOnCompleteListener(recording, t -> calls.add("complete:" + t.isSuccessful()));
    }

    @Test
    public void completesOnceAndRunsOnlyTheMatchingListenersOnTheirExecutors() {
        TaskCompletionSource<String> ok = new TaskCompletionSource<>();
        listenAll(ok.getTask());
        ok.setResult("a");
        // For a result only the success and complete listeners run, and exec before each shows it
        // went through the given executor.
        assertEquals(List.of("exec", "success:a", "exec", "complete:true"), calls);
        // A second completion is refused and the first result stays in place.
        assertThrows(IllegalStateException.class, () -> ok.setException(new Exception("late")));
        assertEquals("a", ok.getTask().getResult());

        calls.clear();
        TaskCompletionSource<String> failed = new TaskCompletionSource<>();
        failed.setException(new Exception("boom"));
        listenAll(failed.getTask());  // added after completion: dispatched at once
        assertEquals(List.of("exec", "failure:boom", "exec", "complete:false"), calls);
        // getResult on a failed task throws TaskRuntimeException rather than returning a value.
        assertThrows(TaskRuntimeException.class, () -> failed.getTask().getResult());

        calls.clear();
        TaskCompletionSource<String> canceled = new TaskCompletionSource<>();
        listenAll(canceled.getTask());
        canceled.setCanceled();
        assertEquals(List.of("exec", "canceled", "exec", "complete:false"), calls);
        // Cancelation runs the canceled and complete listeners but stores no exception.
        assertNull(canceled.getTask().getException());
    }

    @Test
    public void oneArgumentListenersRunOnTheMainLooper() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.getTask().addOnSuccessListener(v -> calls.add("success"));
        source.getTask().addOnFailureListener(e -> calls.add("failure"));
        source.setResult(null);
        // Listeners added without an executor are posted to the main looper, so nothing runs until
        // it idles; the failure listener never runs for a success.
        assertTrue(calls.isEmpty());
        idle();
        assertEquals(List.of("success"), calls);
    }

    @Test
    public void continuationsChainResultsAndExceptions() {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        Task<String> mapped = source.getTask().continueWith(t -> "n=" + (t.getResult() + 1));
        Task<String> chained = source.getTask().continueWithTask(t -> Tasks.forResult(t.getResult() * 10 + "!"));
        Task<String> thrown = mapped.continueWith(t -> { throw new IllegalArgumentException("bad " + t.getResult()); });
        // Calling getResult on a failed input inside a continuation fails the continuation's own
        // task.
        Task<Integer> failedInput = Tasks.<Integer>forException(new Exception("in"))
                .continueWith(t -> t.getResult() + 1);
        // With 4, mapped gives "n=" + 5 = n=5, chained gives 4 * 10 + "!" = 40!, and thrown fails
        // with "bad n=5", built from mapped's result; idle() lets the continuations run first.
        source.setResult(4);
        idle();
        assertEquals("n=5", mapped.getResult());
        assertEquals("40!", chained.getResult());
        assertEquals("bad n=5", thrown.getException().getMessage());
        assertEquals("in", failedInput.getException().getMessage());  // unwrapped, not a TaskRuntimeException
    }

    @Test
    public void whenAllCompletesAfterAll() {
        TaskCompletionSource<String> a = new TaskCompletionSource<>();
        TaskCompletionSource<String> b = new TaskCompletionSource<>();
        // No idle() is needed here: all completes on the last input's setResult call, and not
        // before.
        Task<Void> all = Tasks.whenAll(a.getTask(), b.getTask());
        a.setResult("a");
        assertFalse(all.isComplete());
        b.setResult("b");
        assertTrue(all.isSuccessful());

        TaskCompletionSource<String> c = new TaskCompletionSource<>();
        // One canceled and one failed input give a count of 1 out of 2, so cancelation is not
        // counted as a failure, yet the combined task still fails.
        Task<Void> failing = Tasks.whenAll(c.getTask(), Tasks.forException(new Exception("x")));
        c.setCanceled();
        assertEquals("1 out of 2 underlying tasks failed", failing.getException().getMessage());
    }

    @Test
    public void awaitReturnsTheResultCompletedOnAnotherThread() throws Exception {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // Completes from a background thread while await blocks the test thread, so await must not
        // depend on the main looper running.
        new Thread(() -> source.setResult("done")).start();
        assertEquals("done", Tasks.await(source.getTask()));
    }
}
