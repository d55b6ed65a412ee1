/*
 * Holds typed references to the views of the element_job_record_past_enable layout, whose root is
 * a LinearLayout holding one ImageView and six TextViews. A caller either calls inflate, which
 * creates the layout and passes the new root to bind, or passes an already inflated root straight
 * to bind. bind looks up each child by ID in a fixed order. It then either builds the holder or
 * throws naming the first absent ID, so a returned instance never carries a null view.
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
 * View binding for the enabled past job record element.
 */
public final class JobRecordPastItemBinding {
    /**
     * Root of the inflated layout. It is private and reached only through getRoot, and bind casts
     * the given root to LinearLayout before storing it here.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivClock;

    @NonNull
    public final TextView tvCarline;

    @NonNull
    public final TextView tvDeliveredOrderInfo;

    @NonNull
    public final TextView tvDeliveryDistricts;

    @NonNull
    public final TextView tvDeliveryTimeSlot;

    @NonNull
    public final TextView tvStartPoint;

    @NonNull
    public final TextView tvUpdateTime;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private JobRecordPastItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView ivClock,
            @NonNull TextView tvCarline,
            @NonNull TextView tvDeliveredOrderInfo,
            @NonNull TextView tvDeliveryDistricts,
            @NonNull TextView tvDeliveryTimeSlot,
            @NonNull TextView tvStartPoint,
            @NonNull TextView tvUpdateTime
    ) {
        this.rootView = rootView;
        this.ivClock = ivClock;
        this.tvCarline = tvCarline;
        this.tvDeliveredOrderInfo = tvDeliveredOrderInfo;
        this.tvDeliveryDistricts = tvDeliveryDistricts;
        this.tvDeliveryTimeSlot = tvDeliveryTimeSlot;
        this.tvStartPoint = tvStartPoint;
        this.tvUpdateTime = tvUpdateTime;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static JobRecordPastItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is passed with attachToRoot false, so it only supplies layout params for the
        // root; attaching happens through the explicit addView below. When attachToParent is true,
        // parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.element_job_record_past_enable, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static JobRecordPastItemBinding bind(@NonNull View rootView) {
        // The first missing child breaks out and is reported by its resource name.
        int id;
        // The labeled block lets any failed lookup jump past the constructor call straight to the
        // throw. id always holds the ID of the lookup just attempted, so after a break it names
        // the absent view. For example, if ivClock is found but tvCarline is not, id equals
        // R.id.tvCarline when the block exits, and the ivClock reference is dropped.
        missingId: {
            id = R.id.ivClock;
            ImageView ivClock = ViewBindings.findChildViewById(rootView, id);
            if (ivClock == null) {
                break missingId;
            }
            id = R.id.tvCarline;
            TextView tvCarline = ViewBindings.findChildViewById(rootView, id);
            if (tvCarline == null) {
                break missingId;
            }
            id = R.id.tvDeliveredOrderInfo;
            TextView tvDeliveredOrderInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveredOrderInfo == null) {
                break missingId;
            }
            id = R.id.tvDeliveryDistricts;
            TextView tvDeliveryDistricts = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryDistricts == null) {
                break missingId;
            }
            id = R.id.tvDeliveryTimeSlot;
            TextView tvDeliveryTimeSlot = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryTimeSlot == null) {
                break missingId;
            }
            id = R.id.tvStartPoint;
            TextView tvStartPoint = ViewBindings.findChildViewById(rootView, id);
            if (tvStartPoint == null) {
                break missingId;
            }
            id = R.id.tvUpdateTime;
            TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateTime == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if the view given to bind is not a
            // LinearLayout. This check runs only after all seven children were found.
            return new JobRecordPastItemBinding(
                    (LinearLayout) rootView,
                    ivClock,
                    tvCarline,
                    tvDeliveredOrderInfo,
                    tvDeliveryDistricts,
                    tvDeliveryTimeSlot,
                    tvStartPoint,
                    tvUpdateTime
            );
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
