/*
 * Holds the views of the element_payment_info layout: a root LinearLayout, a content LinearLayout,
 * a RelativeLayout around the tag label, and six TextViews. inflate creates the layout detached,
 * adds it to the parent only on request, then defers to bind, so both entry points share one
 * lookup. bind resolves the eight children in a fixed order and builds the object only after all
 * of them are found. Otherwise it throws, naming the first missing id.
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

public final class PaymentInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RelativeLayout tagLabelLayout;

  @NonNull
  public final TextView carline;

  @NonNull
  public final TextView deliveryDistricts;

  @NonNull
  public final TextView rate;

  @NonNull
  public final TextView startPoint;

  @NonNull
  public final TextView tagLabel;

  @NonNull
  public final TextView updateTime;

  /**
   * This constructor is private, so instances come only from bind, after every child has been
   * checked non-null.
   */
  private PaymentInfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull RelativeLayout tagLabelLayout, @NonNull TextView carline,
      @NonNull TextView deliveryDistricts, @NonNull TextView rate, @NonNull TextView startPoint,
      @NonNull TextView tagLabel, @NonNull TextView updateTime) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.tagLabelLayout = tagLabelLayout;
    this.carline = carline;
    this.deliveryDistricts = deliveryDistricts;
    this.rate = rate;
    this.startPoint = startPoint;
    this.tagLabel = tagLabel;
    this.updateTime = updateTime;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with false and added by hand afterwards. This way root is always the
    // inflated view and never the parent, and bind needs that for its cast to LinearLayout.
    View root = inflater.inflate(R.layout.element_payment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentInfoBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    // The ids are checked in the order the fields are declared. For example, if both tvRate and
    // tvTagLabel were absent, the checks before tvRate pass and the block is left at tvRate. id
    // then still holds R.id.tvRate, so the exception names that resource and not tvTagLabel.
    missingId: {
      id = R.id.llContent;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.rlTagLabel;
      RelativeLayout tagLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLabelLayout == null) {
        break missingId;
      }

      id = R.id.tvCarline;
      TextView carline = ViewBindings.findChildViewById(rootView, id);
      if (carline == null) {
        break missingId;
      }

      id = R.id.tvDeliveryDistricts;
      TextView deliveryDistricts = ViewBindings.findChildViewById(rootView, id);
      if (deliveryDistricts == null) {
        break missingId;
      }

      id = R.id.tvRate;
      TextView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.tvStartPoint;
      TextView startPoint = ViewBindings.findChildViewById(rootView, id);
      if (startPoint == null) {
        break missingId;
      }

      id = R.id.tvTagLabel;
      TextView tagLabel = ViewBindings.findChildViewById(rootView, id);
      if (tagLabel == null) {
        break missingId;
      }

      id = R.id.tvUpdateTime;
      TextView updateTime = ViewBindings.findChildViewById(rootView, id);
      if (updateTime == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Any other root type fails here
      // with a ClassCastException, even though every child was found.
      return new PaymentInfoBinding((LinearLayout) rootView, contentLayout, tagLabelLayout, carline,
          deliveryDistricts, rate, startPoint, tagLabel, updateTime);
    }
    // getResourceName turns the numeric id into its full resource name for the message, for
    // example one ending in id/tvRate. Every absent required view surfaces as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
