/*
 * Turns the past-disabled job-record element into a holder of its LinearLayout root and six child
 * views. inflate produces the tree and hands the root to bind. bind looks up each id in order and
 * throws, naming the first absent one.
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
 * Several field names match those in JobRecordCurrentBinding. Resource ids are shared across the
 * app, but the views are looked up in this element's own tree, so the two holders never share view
 * objects.
 */
public final class JobRecordPastDisableBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClock;

  @NonNull
  public final TextView tvCarline;

  @NonNull
  public final TextView tvDeliveryDistricts;

  @NonNull
  public final TextView tvDeliveryTimeSlot;

  @NonNull
  public final TextView tvStartPoint;

  @NonNull
  public final TextView tvUpdateTime;

  /**
   * The parameter order must match the call in bind, since most arguments share the TextView type.
   */
  private JobRecordPastDisableBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClock,
      @NonNull TextView tvCarline, @NonNull TextView tvDeliveryDistricts,
      @NonNull TextView tvDeliveryTimeSlot, @NonNull TextView tvStartPoint,
      @NonNull TextView tvUpdateTime) {
    this.rootView = rootView;
    this.ivClock = ivClock;
    this.tvCarline = tvCarline;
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
  public static JobRecordPastDisableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the element root, not parent, which the cast in bind
    // depends on.
    View root = inflater.inflate(R.layout.element_job_record_past_disable, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobRecordPastDisableBinding bind(@NonNull View rootView) {
    int id;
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

      // Reached only when all six lookups returned non-null. The LinearLayout cast is the last
      // check.
      return new JobRecordPastDisableBinding((LinearLayout) rootView, ivClock, tvCarline,
          tvDeliveryDistricts, tvDeliveryTimeSlot, tvStartPoint, tvUpdateTime);
    }
    // Converts the failing id, left in place by the break, into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
