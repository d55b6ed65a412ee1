/*
 * Turns the current-job-record element layout into a holder of references to nine child views and
 * its LinearLayout root. inflate creates the tree and passes its root to bind. bind checks each id
 * in turn, stops at the first missing one, and throws with that id's resource name. Unlike the
 * fragment bindings, the root here is a LinearLayout, so getRoot and the final cast both use that
 * type.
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
 * All fields are final and set together, so one instance always describes one inflated element.
 * Each new element needs its own inflate or bind call.
 */
public final class JobRecordCurrentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCalendar;

  @NonNull
  public final ImageView ivClock;

  @NonNull
  public final TextView tvCarline;

  @NonNull
  public final TextView tvDeliveryDistricts;

  @NonNull
  public final TextView tvDeliveryTimeSlot;

  @NonNull
  public final TextView tvEstimateRate;

  @NonNull
  public final TextView tvEstimatedNumberOfOrdersAndPoints;

  @NonNull
  public final TextView tvStartJobTime;

  @NonNull
  public final TextView tvStartPoint;

  /**
   * The parameter order must match the call in bind. Most parameters are TextView, so a swap would
   * compile but bind the wrong views.
   */
  private JobRecordCurrentBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCalendar,
      @NonNull ImageView ivClock, @NonNull TextView tvCarline,
      @NonNull TextView tvDeliveryDistricts, @NonNull TextView tvDeliveryTimeSlot,
      @NonNull TextView tvEstimateRate, @NonNull TextView tvEstimatedNumberOfOrdersAndPoints,
      @NonNull TextView tvStartJobTime, @NonNull TextView tvStartPoint) {
    this.rootView = rootView;
    this.ivCalendar = ivCalendar;
    this.ivClock = ivClock;
    this.tvCarline = tvCarline;
    this.tvDeliveryDistricts = tvDeliveryDistricts;
    this.tvDeliveryTimeSlot = tvDeliveryTimeSlot;
    this.tvEstimateRate = tvEstimateRate;
    this.tvEstimatedNumberOfOrdersAndPoints = tvEstimatedNumberOfOrdersAndPoints;
    this.tvStartJobTime = tvStartJobTime;
    this.tvStartPoint = tvStartPoint;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobRecordCurrentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the element layout params from parent while returning
    // the element's own root for bind.
    View root = inflater.inflate(R.layout.element_job_record_current, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobRecordCurrentBinding bind(@NonNull View rootView) {
    int id;
    // A break from any null check skips the return. id then still names the view that was not
    // found.
    missingId: {
      id = R.id.ivCalendar;
      ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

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

      id = R.id.tvEstimateRate;
      TextView tvEstimateRate = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimateRate == null) {
        break missingId;
      }

      // A view with this id that is not a TextView throws ClassCastException here rather than the
      // missing-id error.
      id = R.id.tvEstimatedNumberOfOrdersAndPoints;
      TextView tvEstimatedNumberOfOrdersAndPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimatedNumberOfOrdersAndPoints == null) {
        break missingId;
      }

      id = R.id.tvStartJobTime;
      TextView tvStartJobTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartJobTime == null) {
        break missingId;
      }

      id = R.id.tvStartPoint;
      TextView tvStartPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPoint == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The LinearLayout cast is the last step that
      // can fail.
      return new JobRecordCurrentBinding((LinearLayout) rootView, ivCalendar, ivClock, tvCarline,
          tvDeliveryDistricts, tvDeliveryTimeSlot, tvEstimateRate,
          tvEstimatedNumberOfOrdersAndPoints, tvStartJobTime, tvStartPoint);
    }
    // Reached only through a break, so the message names the first absent id in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
