/*
 * Binds element_single_select_item, a LinearLayout row with an ImageView exposed as check and a
 * TextView exposed as name. inflate creates the row and attaches it only when asked. bind looks up
 * ivSelect and then tvName, and throws a NullPointerException naming the first id that is missing;
 * otherwise it returns a binding with all three views set.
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

import com.talterio.android.androidhktvsubcontractor.R;
import androidx.viewbinding.ViewBindings;

public final class SingleSelectItemBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * check is filled from ivSelect, not from ivCheck as in PreferenceSelectBinding.
     */
    @NonNull
    public final ImageView check;

    @NonNull
    public final TextView name;

    private SingleSelectItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView check,
            @NonNull TextView name) {
        this.rootView = rootView;
        this.check = check;
        this.name = name;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleSelectItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.element_single_select_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleSelectItemBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id;
        missingId: {
            id = R.id.ivSelect;
            ImageView check = ViewBindings.findChildViewById(rootView, id);
            if (check == null) {
                break missingId;
            }

            // tvName is also used by PreferenceSelectBinding. findChildViewById searches only
            // inside rootView, so rows of the two layouts do not interfere.
            id = R.id.tvName;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The cast requires the bound root to be a LinearLayout.
            return new SingleSelectItemBinding((LinearLayout) rootView, check, name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
