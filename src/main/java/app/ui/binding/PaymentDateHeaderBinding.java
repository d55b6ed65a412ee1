/*
 * Holds typed references to the element_payment_date_header layout, whose root is a LinearLayout
 * holding two TextViews. inflate builds the layout and passes it to bind. bind checks both
 * children by ID and either returns the holder or throws naming the absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;

/**
 * View binding for the payment date header element.
 */
public final class PaymentDateHeaderBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvTotalRate;

    private PaymentDateHeaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView tvDate,
            @NonNull TextView tvTotalRate
    ) {
        this.rootView = rootView;
        this.tvDate = tvDate;
        this.tvTotalRate = tvTotalRate;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentDateHeaderBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToRoot is false, so the parent only provides layout params. When attachToParent is
        // true the parent must be non-null for the addView call.
        View root = inflater.inflate(R.layout.element_payment_date_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentDateHeaderBinding bind(@NonNull View rootView) {
        // The first missing child breaks out and is reported by its resource name.
        int id;
        // tvDate is checked before tvTotalRate, so when both are absent only tvDate is reported.
        missingId: {
            id = R.id.tvDate;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }
            id = R.id.tvTotalRate;
            TextView tvTotalRate = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalRate == null) {
                break missingId;
            }
            // The root cast fails with ClassCastException if the root is not a LinearLayout.
            return new PaymentDateHeaderBinding(
                    (LinearLayout) rootView,
                    tvDate,
                    tvTotalRate
            );
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
