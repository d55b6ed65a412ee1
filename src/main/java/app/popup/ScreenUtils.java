/*
 * Stateless helpers for reading the display width, measuring a view's natural width, setting a
 * view's top margin and colouring the status and navigation bars. The two colour methods take a
 * colour resource id and turn it into a colour through ContextCompat before handing it to the
 * window.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * Screen size, view margin and system bar colour helpers. Colours are passed as colour resource ids.
 */
public class ScreenUtils {
    private ScreenUtils() {
    }

    /** Width of the display in pixels. */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** Width the view wants when nothing limits it, in pixels. */
    public static int measureWidth(Activity activity, View view) {
        // A size of 0 with UNSPECIFIED sets no limit, so the view reports the width its content
        // asks for, not the width its parent would give it.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // measure replaces the view's stored measured size, so on a view already laid out,
        // getMeasuredWidth shows this unlimited width until the next layout pass.
        view.measure(unspecified, unspecified);
        return view.getMeasuredWidth();
    }

    /** Sets the top margin (pixels) of a view whose layout params carry margins. */
    public static void setMargins(Context context, View view, int topMargin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views whose params carry no margins are left unchanged without any error;
        // setLayoutParams is called again so the new margin is applied in a new layout.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
            view.setLayoutParams(params);
        }
    }

    public static void setStatusBarColor(Activity activity, Window window, int colorRes) {
        // getColor treats colorRes as a resource id; a raw colour value passed in its place fails
        // the lookup with Resources.NotFoundException.
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static void setWindowNavColor(Activity activity, Window window, int colorRes) {
        window.setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
