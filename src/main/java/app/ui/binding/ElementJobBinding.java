/*
 * Wraps one inflated element_job layout, whose root must be a LinearLayout, and hands out typed
 * references to its image and text views. inflate builds the view tree and passes it to bind. bind
 * looks up each required child by id in a fixed order, then either builds the binding or throws an
 * exception naming the first child it could not find. Every reference is final and set once by the
 * private constructor, so a binding keeps pointing at the tree it was built from.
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

public final class ElementJobBinding {
  /**
   * Root of the bound tree, kept private and reached only through getRoot, which callers use to
   * attach or show the layout.
   */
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
   * Private, so instances come only from bind, after every child reference has been checked as
   * non-null.
   */
  private ElementJobBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCalendar,
      @NonNull ImageView ivClock, @NonNull TextView tvCarline, @NonNull TextView tvDeliveryDistricts,
      @NonNull TextView tvDeliveryTimeSlot, @NonNull TextView tvEstimateRate,
      @NonNull TextView tvEstimatedNumberOfOrdersAndPoints, @NonNull TextView tvStartJobTime,
      @NonNull TextView tvStartPoint) {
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
  public static ElementJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater give the root layout params
    // suited to parent without adding it yet, and the addView below keeps those params. parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.element_job, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout that holds all the listed children; the cast at the end throws
   * ClassCastException otherwise. Lookups search the children of rootView, not rootView itself.
   */
  @NonNull
  public static ElementJobBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // For example, if ivCalendar and ivClock are found but tvCarline is not, id still holds the
      // tvCarline id when the block is left, and that id is the one reported.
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

      return new ElementJobBinding((LinearLayout) rootView, ivCalendar, ivClock, tvCarline,
          tvDeliveryDistricts, tvDeliveryTimeSlot, tvEstimateRate, tvEstimatedNumberOfOrdersAndPoints,
          tvStartJobTime, tvStartPoint);
    }
    // getResourceName gives the full package:type/entry name, so the message ends in the form
    // "<package>:id/tvCarline".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
