/*
 * Checks that addSuppressed attaches the second exception as the first's only suppressed
 * exception, and that a null second argument throws NullPointerException.
 */
package app.exceptions;

import static org.junit.Assert.*;

import org.junit.Test;

public class SuppressedExceptionHelperTest {
    @Test
    public void addSuppressedAttaches() {
        Exception cause = new Exception("cause");
        Exception extra = new IllegalStateException("extra");
        new SuppressedExceptionHelper().addSuppressed(cause, extra);
        assertArrayEquals(new Throwable[] {extra}, cause.getSuppressed());
        assertThrows(NullPointerException.class, () -> new SuppressedExceptionHelper().addSuppressed(cause, null));
    }
}
