/*
 * Checks this package's Futures.addCallback and Futures.getDone with Guava's SettableFuture. A
 * callback added before completion gets the value on success or the cause's message on failure.
 * getDone refuses an unfinished future; once the future is done it returns the value or throws an
 * ExecutionException that wraps the cause.
 */
package util.futures;

import static org.junit.Assert.*;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

public class FuturesTest {
    @Test
    public void addCallbackDeliversValueOrCauseAndGetDoneNeedsADoneFuture() throws Exception {
        List<Object> seen = new ArrayList<>();
        FutureCallback<String> callback = new FutureCallback<String>() {
            @Override
            public void onSuccess(String result) {
                seen.add(result);
            }

            @Override
            public void onFailure(Throwable t) {
                seen.add(t.getMessage());
            }
        };
        SettableFuture<String> ok = SettableFuture.create();
        SettableFuture<String> bad = SettableFuture.create();
        // Runnable::run as the executor runs the callback on the completing thread during set, so
        // seen is already filled when it is asserted.
        Futures.addCallback(ok, callback, Runnable::run);
        Futures.addCallback(bad, callback, Runnable::run);
        // ok is not done yet, so getDone throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Futures.getDone(ok));
        ok.set("value");
        bad.setException(new RuntimeException("cause"));
        assertEquals(List.of("value", "cause"), seen);
        assertEquals("value", Futures.getDone(ok));
        assertEquals("cause", assertThrows(ExecutionException.class, () -> Futures.getDone(bad)).getCause().getMessage());
    }
}
