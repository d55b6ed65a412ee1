/*
 * Binds the element_adjustment_detail layout: a LinearLayout root holding two TextViews, exposed
 * as amount and name. inflate builds the tree and passes it to bind. bind finds tvAdjustmentAmount
 * and then tvAdjustmentName, and throws NullPointerException naming the first id that is absent.
 * When both are found, it wraps them with the root in a binding whose fields are all final.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talterio.android.androidhktvsubcontractor.R;
import androidx.viewbinding.ViewBindings;

public final class AdjustmentDetailBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView amount;

    @NonNull
    public final TextView name;

    private AdjustmentDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView amount,
            @NonNull TextView name) {
        this.rootView = rootView;
        this.amount = amount;
        this.name = name;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * There is no one-argument inflate here, so a caller always chooses a parent and whether to
     * attach. With attachToParent true, the root is added to parent after inflation rather than by
     * the inflater.
     */
    @NonNull
    public static AdjustmentDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.element_adjustment_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdjustmentDetailBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id;
        // Each break leaves id set to the view just looked up, and the code after the block turns
        // that id into the error message.
        missingId: {
            id = R.id.tvAdjustmentAmount;
            TextView amount = ViewBindings.findChildViewById(rootView, id);
            if (amount == null) {
                break missingId;
            }

            id = R.id.tvAdjustmentName;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The cast requires the bound root to be a LinearLayout.
            return new AdjustmentDetailBinding((LinearLayout) rootView, amount, name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
