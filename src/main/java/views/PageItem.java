/*
 * Builds a vertical, horizontally centered column in code: an image, a bold 20sp title and a 14sp
 * description, added in that order. The fluent setters take resource ids and return this, so a
 * page is filled in one chain.
 */
package views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One onboarding page: an illustration with a title and a description below it.
 */
public class PageItem extends LinearLayout {
    private final ImageView image;
    private final TextView title;
    private final TextView description;

    public PageItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        // Keeps the image's aspect ratio while its width matches the parent and its height wraps.
        image.setAdjustViewBounds(true);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        title = newText(context, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        description = newText(context, 14);
    }

    private TextView newText(Context context, int sizeSp) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 16dp converted to pixels; the cast drops any fraction.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        // The sides get the full margin and the top gets half. At density 2.0 that is 32 px left
        // and right, 16 px on top, and nothing below.
        params.setMargins(margin, margin / 2, margin, 0);
        // Adds the view immediately, so call order in the constructor places the title above the
        // description.
        addView(text, params);
        return text;
    }

    public PageItem setImage(int drawableRes) {
        image.setImageResource(drawableRes);
        return this;
    }

    public PageItem setTitle(int stringRes) {
        title.setText(stringRes);
        return this;
    }

    public PageItem setDescription(int stringRes) {
        description.setText(stringRes);
        return this;
    }
}
