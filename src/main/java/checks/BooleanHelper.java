/*
 * Turns a possibly null Boolean into a primitive and treats null like false, so callers never
 * unbox a null value.
 */
package checks;

/**
 * Null-safe reading of boxed flags, such as the values of a permission result map.
 */
public final class BooleanHelper {
    private BooleanHelper() {
    }

    /** True only for a non-null TRUE. */
    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }
}
