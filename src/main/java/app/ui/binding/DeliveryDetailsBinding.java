/*
 * Gives typed access to three required child views of the element_delivery_details layout. inflate
 * builds the tree and passes its root to bind. bind looks up rlDelivered, tvDelivered and
 * tvOrderNumber in that order, throws with the resource name of the first one absent, and
 * otherwise returns a holder whose root is a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;

public final class DeliveryDetailsBinding {
  /**
   * The layout's top element must be a LinearLayout, or the cast in bind throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlDelivered;

  @NonNull
  public final TextView tvDelivered;

  @NonNull
  public final TextView tvOrderNumber;

  private DeliveryDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout rlDelivered, @NonNull TextView tvDelivered,
      @NonNull TextView tvOrderNumber) {
    this.rootView = rootView;
    this.rlDelivered = rlDelivered;
    this.tvDelivered = tvDelivered;
    this.tvOrderNumber = tvOrderNumber;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with false so bind gets the layout root, then adds it to parent only when
   * attachToParent is true, which requires parent to be non-null.
   */
  @NonNull
  public static DeliveryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.element_delivery_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryDetailsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      // Checked first, so a layout missing all three views reports rlDelivered.
      id = R.id.rlDelivered;
      RelativeLayout rlDelivered = ViewBindings.findChildViewById(rootView, id);
      if (rlDelivered == null) {
        break missingId;
      }

      id = R.id.tvDelivered;
      TextView tvDelivered = ViewBindings.findChildViewById(rootView, id);
      if (tvDelivered == null) {
        break missingId;
      }

      id = R.id.tvOrderNumber;
      TextView tvOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNumber == null) {
        break missingId;
      }

      // The cast to LinearLayout can still throw even though all three lookups succeeded.
      return new DeliveryDetailsBinding((LinearLayout) rootView, rlDelivered, tvDelivered,
          tvOrderNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
