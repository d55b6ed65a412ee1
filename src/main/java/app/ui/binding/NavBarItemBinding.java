/*
 * Holds typed references to the element_nav_bar layout: a LinearLayout root plus an ImageView, a
 * nested LinearLayout and a TextView. inflate creates the layout and hands it to bind. bind finds
 * each child by ID in order and either builds the holder or throws naming the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;

/**
 * View binding for the nav bar element.
 */
public final class NavBarItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivNavIcon;

    @NonNull
    public final LinearLayout llNavIcon;

    @NonNull
    public final TextView tvNavTitle;

    /**
     * Reached only from bind, after all three lookups returned non-null views.
     */
    private NavBarItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivNavIcon,
            @NonNull LinearLayout llNavIcon,
            @NonNull TextView tvNavTitle
    ) {
        this.rootView = rootView;
        this.ivNavIcon = ivNavIcon;
        this.llNavIcon = llNavIcon;
        this.tvNavTitle = tvNavTitle;
    }

    @NonNull
    public static NavBarItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout params here; the addView below does the attaching. That
        // call requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.element_nav_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NavBarItemBinding bind(@NonNull View rootView) {
        // The first missing child breaks out and is reported by its resource name.
        int id;
        // id tracks the lookup in progress, so a break reports that ID. For example, if ivNavIcon
        // exists but llNavIcon does not, the message names llNavIcon.
        missingId: {
            id = R.id.ivNavIcon;
            ImageView ivNavIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivNavIcon == null) {
                break missingId;
            }
            id = R.id.llNavIcon;
            LinearLayout llNavIcon = ViewBindings.findChildViewById(rootView, id);
            if (llNavIcon == null) {
                break missingId;
            }
            id = R.id.tvNavTitle;
            TextView tvNavTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvNavTitle == null) {
                break missingId;
            }
            // Casting the root throws ClassCastException if bind was given a view that is not a
            // LinearLayout.
            return new NavBarItemBinding(
                    (LinearLayout) rootView,
                    ivNavIcon,
                    llNavIcon,
                    tvNavTitle
            );
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
