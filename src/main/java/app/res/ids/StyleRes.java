/*
 * Holds a single style resource id, assigned in a static initializer.
 */
package app.res.ids;

public final class StyleRes {
    public static final int baseStyle;

    static {
        baseStyle = 2131820544;
    }
}
