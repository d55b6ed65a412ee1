/*
 * Holds the views of the element_point layout: the root LinearLayout, a delivery-details
 * LinearLayout, and four TextViews for stop name, time slot, order count and waybill count.
 * inflate makes the view tree without attaching it, adds it to the parent if asked, and forwards
 * the root to bind. bind checks the five children in declaration order. It either builds the
 * binding or throws, naming the first child it did not find.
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

public final class PointBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout deliveryDetails;

  @NonNull
  public final TextView numberOfOrders;

  @NonNull
  public final TextView numberOfWaybills;

  @NonNull
  public final TextView stopName;

  @NonNull
  public final TextView timeSlot;

  /**
   * The constructor is private, so the only way in is through bind, which has already ensured that
   * every argument is non-null.
   */
  private PointBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout deliveryDetails,
      @NonNull TextView numberOfOrders, @NonNull TextView numberOfWaybills,
      @NonNull TextView stopName, @NonNull TextView timeSlot) {
    this.rootView = rootView;
    this.deliveryDetails = deliveryDetails;
    this.numberOfOrders = numberOfOrders;
    this.numberOfWaybills = numberOfWaybills;
    this.stopName = stopName;
    this.timeSlot = timeSlot;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating detached keeps the return value the layout's root rather than the parent, while
    // the parent is still used to produce layout parameters.
    View root = inflater.inflate(R.layout.element_point, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PointBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each lookup overwrites id before it is tested, so leaving the block early carries the
    // failing id out. For example, a layout with llDeliveryDetails and tvNumberOfOrders but no
    // tvNumberOfWaybills fails at the third check, with id equal to R.id.tvNumberOfWaybills.
    missingId: {
      id = R.id.llDeliveryDetails;
      LinearLayout deliveryDetails = ViewBindings.findChildViewById(rootView, id);
      if (deliveryDetails == null) {
        break missingId;
      }

      id = R.id.tvNumberOfOrders;
      TextView numberOfOrders = ViewBindings.findChildViewById(rootView, id);
      if (numberOfOrders == null) {
        break missingId;
      }

      id = R.id.tvNumberOfWaybills;
      TextView numberOfWaybills = ViewBindings.findChildViewById(rootView, id);
      if (numberOfWaybills == null) {
        break missingId;
      }

      id = R.id.tvStopName;
      TextView stopName = ViewBindings.findChildViewById(rootView, id);
      if (stopName == null) {
        break missingId;
      }

      id = R.id.tvTimeSlot;
      TextView timeSlot = ViewBindings.findChildViewById(rootView, id);
      if (timeSlot == null) {
        break missingId;
      }

      return new PointBinding((LinearLayout) rootView, deliveryDetails, numberOfOrders,
          numberOfWaybills, stopName, timeSlot);
    }
    // The numeric id is resolved to its resource name so the message identifies which child view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
