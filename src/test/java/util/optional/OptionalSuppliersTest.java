/*
 * Checks this package's Optional, which holds a value or none, compares by value and rejects null
 * in of(), and its Suppliers, which memoize and compare suppliers made by ofInstance by value.
 */
package util.optional;

import static org.junit.Assert.*;

import com.google.common.base.Supplier;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class OptionalSuppliersTest {
    @Test
    public void optionalHoldsOrLacksAValue() {
        Optional<String> present = Optional.of("x");
        assertTrue(present.isPresent());
        assertEquals("x", present.get());
        assertEquals(Optional.of("x"), present);
        assertFalse(Optional.absent().isPresent());
        assertThrows(IllegalStateException.class, () -> Optional.absent().get());
        assertThrows(NullPointerException.class, () -> Optional.of(null));
    }

    @Test
    public void memoizeCallsTheDelegateOnceAndRetriesAfterAThrow() {
        AtomicInteger calls = new AtomicInteger();
        // The delegate throws on its first call and returns the call count after that. The first
        // get throws, the second computes 2, and the third must still give 2 with the count at 2,
        // which shows the value was cached and not recomputed.
        Supplier<Integer> memo = Suppliers.memoize(() -> {
            if (calls.incrementAndGet() == 1) {
                throw new IllegalStateException("first");
            }
            return calls.get();
        });
        assertThrows(IllegalStateException.class, memo::get);
        assertEquals(Integer.valueOf(2), memo.get());
        assertEquals(Integer.valueOf(2), memo.get());
        assertEquals(2, calls.get());
        // Memoizing an already memoized supplier gives back that same object instead of wrapping
        // it again.
        assertSame(memo, Suppliers.memoize(memo));
        assertEquals(Suppliers.ofInstance("a"), Suppliers.ofInstance("a"));
    }
}
