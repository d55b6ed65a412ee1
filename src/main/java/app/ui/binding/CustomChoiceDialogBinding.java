/*
 * Gives typed access to the element_custom_choice_dialog layout: a RelativeLayout root holding the
 * title, message, subMessage, positive and negative TextViews, plus the posLayout container.
 * inflate creates the tree and bind resolves six ids in order. bind stops at the first missing id
 * and throws a NullPointerException that names it. The private constructor is called only when all
 * six are found, so every field of a binding is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talterio.android.androidhktvsubcontractor.R;
import androidx.viewbinding.ViewBindings;

public final class CustomChoiceDialogBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * posLayout holds the RelativeLayout with id rlPos, which is a separate view from the positive
     * TextView with id tvPos.
     */
    @NonNull
    public final RelativeLayout posLayout;

    @NonNull
    public final TextView message;

    /**
     * negative and positive come from tvNeg and tvPos respectively.
     */
    @NonNull
    public final TextView negative;

    @NonNull
    public final TextView positive;

    @NonNull
    public final TextView subMessage;

    @NonNull
    public final TextView title;

    private CustomChoiceDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout posLayout, @NonNull TextView message,
            @NonNull TextView negative, @NonNull TextView positive, @NonNull TextView subMessage,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.posLayout = posLayout;
        this.message = message;
        this.negative = negative;
        this.positive = positive;
        this.subMessage = subMessage;
        this.title = title;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching, so the returned root is the dialog layout itself. The root is
     * then added to parent only when attachToParent is true.
     */
    @NonNull
    public static CustomChoiceDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.element_custom_choice_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomChoiceDialogBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id;
        // Each break leaves id set to the view just looked up, which the code after the block
        // reports by resource name.
        missingId: {
            id = R.id.rlPos;
            RelativeLayout posLayout = ViewBindings.findChildViewById(rootView, id);
            if (posLayout == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.tvNeg;
            TextView negative = ViewBindings.findChildViewById(rootView, id);
            if (negative == null) {
                break missingId;
            }

            id = R.id.tvPos;
            TextView positive = ViewBindings.findChildViewById(rootView, id);
            if (positive == null) {
                break missingId;
            }

            id = R.id.tvSubMessage;
            TextView subMessage = ViewBindings.findChildViewById(rootView, id);
            if (subMessage == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all six views were found. The root cast requires a RelativeLayout.
            return new CustomChoiceDialogBinding((RelativeLayout) rootView, posLayout, message,
                    negative, positive, subMessage, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
