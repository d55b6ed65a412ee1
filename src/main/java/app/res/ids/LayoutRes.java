/*
 * Holds three layout resource ids as int constants, all assigned once in the static initializer.
 */
package app.res.ids;

public final class LayoutRes {
    public static final int progressLayout;
    public static final int signInButtonLayout;
    public static final int signInLayout;

    static {
        signInLayout = 2131427330;
        signInButtonLayout = 2131427367;
        progressLayout = 2131427379;
    }
}
