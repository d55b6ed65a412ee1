/*
 * Wraps one inflated fragment_payment layout, whose root must be a RelativeLayout, and gives
 * typed, final references to the views inside it. These include layout containers, a
 * SwipeRefreshLayout, a NavBarLayout, image and text views, and plain View fields. inflate creates
 * the tree and hands it to bind. bind then resolves every required id in turn and either passes
 * all the results to the private constructor or throws an exception naming the first id it could
 * not find. Callers get either a complete binding or an exception, never a partly filled one. The
 * fields are public and final, so code that uses the binding reads views straight from them after
 * construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

public final class FragmentPaymentBinding {
  /**
   * Root of the bound tree, kept private and reached only through getRoot. It is the same object
   * that was passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as plain View, so any view class placed under this id is accepted. The same holds for
   * v1r, v2l, v2r, v3l and vShadow further down.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv3;

  @NonNull
  public final LinearLayout llAcknowledgementTime;

  @NonNull
  public final LinearLayout llAdjustment;

  @NonNull
  public final LinearLayout llAdjustmentDetails;

  @NonNull
  public final LinearLayout llBlock;

  @NonNull
  public final LinearLayout llTipBox;

  /**
   * Typed as the app's own NavBarLayout, so the view inflated under this id must be of that class,
   * or a subclass, for bind to succeed.
   */
  @NonNull
  public final NavBarLayout navBarLayout;

  @NonNull
  public final RelativeLayout rlAcknowledgePayment;

  /**
   * Typed as the androidx SwipeRefreshLayout, so the layout must use that class, or a subclass,
   * under this id.
   */
  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  @NonNull
  public final TextView tvAcknowledgementTime;

  @NonNull
  public final TextView tvAdjustmentRate;

  @NonNull
  public final TextView tvAdjustmentRateTitle;

  @NonNull
  public final TextView tvBlockTitle;

  @NonNull
  public final TextView tvCarline;

  @NonNull
  public final TextView tvCarlineTitle;

  @NonNull
  public final TextView tvDeliveryDate;

  @NonNull
  public final TextView tvDeliveryDateTitle;

  @NonNull
  public final TextView tvDeliveryOrderQtyInfo;

  @NonNull
  public final TextView tvDeliveryOrderQtyInfoTitle;

  @NonNull
  public final TextView tvDeliveryRate;

  @NonNull
  public final TextView tvDeliveryRateTitle;

  @NonNull
  public final TextView tvParkingAllowance;

  @NonNull
  public final TextView tvParkingAllowanceTitle;

  @NonNull
  public final TextView tvPaymentId;

  @NonNull
  public final TextView tvPaymentIdTitle;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvStatus1;

  @NonNull
  public final TextView tvStatus2;

  @NonNull
  public final TextView tvStatus3;

  @NonNull
  public final TextView tvTime1;

  @NonNull
  public final TextView tvTime2;

  @NonNull
  public final TextView tvTime3;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTunnelAllowance;

  @NonNull
  public final TextView tvTunnelAllowanceTitle;

  @NonNull
  public final View v1r;

  @NonNull
  public final View v2l;

  @NonNull
  public final View v2r;

  @NonNull
  public final View v3l;

  @NonNull
  public final View vShadow;

  /**
   * Parameters follow the field order one for one. Many share the TextView type, so if two
   * arguments are swapped at the call in bind, the code still compiles but the fields point at the
   * wrong views.
   */
  private FragmentPaymentBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull ImageView iv1, @NonNull ImageView iv2, @NonNull ImageView iv3,
      @NonNull LinearLayout llAcknowledgementTime, @NonNull LinearLayout llAdjustment,
      @NonNull LinearLayout llAdjustmentDetails, @NonNull LinearLayout llBlock,
      @NonNull LinearLayout llTipBox, @NonNull NavBarLayout navBarLayout,
      @NonNull RelativeLayout rlAcknowledgePayment, @NonNull SwipeRefreshLayout srlRefresh,
      @NonNull TextView tvAcknowledgementTime, @NonNull TextView tvAdjustmentRate,
      @NonNull TextView tvAdjustmentRateTitle, @NonNull TextView tvBlockTitle,
      @NonNull TextView tvCarline, @NonNull TextView tvCarlineTitle,
      @NonNull TextView tvDeliveryDate, @NonNull TextView tvDeliveryDateTitle,
      @NonNull TextView tvDeliveryOrderQtyInfo, @NonNull TextView tvDeliveryOrderQtyInfoTitle,
      @NonNull TextView tvDeliveryRate, @NonNull TextView tvDeliveryRateTitle,
      @NonNull TextView tvParkingAllowance, @NonNull TextView tvParkingAllowanceTitle,
      @NonNull TextView tvPaymentId, @NonNull TextView tvPaymentIdTitle,
      @NonNull TextView tvRate, @NonNull TextView tvStatus1, @NonNull TextView tvStatus2,
      @NonNull TextView tvStatus3, @NonNull TextView tvTime1, @NonNull TextView tvTime2,
      @NonNull TextView tvTime3, @NonNull TextView tvTip, @NonNull TextView tvTunnelAllowance,
      @NonNull TextView tvTunnelAllowanceTitle, @NonNull View v1r, @NonNull View v2l,
      @NonNull View v2r, @NonNull View v3l, @NonNull View vShadow) {
    this.rootView = rootView;
    this.divider = divider;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.iv3 = iv3;
    this.llAcknowledgementTime = llAcknowledgementTime;
    this.llAdjustment = llAdjustment;
    this.llAdjustmentDetails = llAdjustmentDetails;
    this.llBlock = llBlock;
    this.llTipBox = llTipBox;
    this.navBarLayout = navBarLayout;
    this.rlAcknowledgePayment = rlAcknowledgePayment;
    this.srlRefresh = srlRefresh;
    this.tvAcknowledgementTime = tvAcknowledgementTime;
    this.tvAdjustmentRate = tvAdjustmentRate;
    this.tvAdjustmentRateTitle = tvAdjustmentRateTitle;
    this.tvBlockTitle = tvBlockTitle;
    this.tvCarline = tvCarline;
    this.tvCarlineTitle = tvCarlineTitle;
    this.tvDeliveryDate = tvDeliveryDate;
    this.tvDeliveryDateTitle = tvDeliveryDateTitle;
    this.tvDeliveryOrderQtyInfo = tvDeliveryOrderQtyInfo;
    this.tvDeliveryOrderQtyInfoTitle = tvDeliveryOrderQtyInfoTitle;
    this.tvDeliveryRate = tvDeliveryRate;
    this.tvDeliveryRateTitle = tvDeliveryRateTitle;
    this.tvParkingAllowance = tvParkingAllowance;
    this.tvParkingAllowanceTitle = tvParkingAllowanceTitle;
    this.tvPaymentId = tvPaymentId;
    this.tvPaymentIdTitle = tvPaymentIdTitle;
    this.tvRate = tvRate;
    this.tvStatus1 = tvStatus1;
    this.tvStatus2 = tvStatus2;
    this.tvStatus3 = tvStatus3;
    this.tvTime1 = tvTime1;
    this.tvTime2 = tvTime2;
    this.tvTime3 = tvTime3;
    this.tvTip = tvTip;
    this.tvTunnelAllowance = tvTunnelAllowance;
    this.tvTunnelAllowanceTitle = tvTunnelAllowanceTitle;
    this.v1r = v1r;
    this.v2l = v2l;
    this.v2r = v2r;
    this.v3l = v3l;
    this.vShadow = vShadow;
  }

  /**
   * Returns the same RelativeLayout for the whole life of the binding. Callers attach or return it
   * as the fragment's view.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToParent false lets the inflater create layout params for
    // the root that suit parent, without adding the root to it yet.
    View root = inflater.inflate(R.layout.fragment_payment, parent, false);
    // Adding the root here, only after inflation, keeps those params. parent must be non-null
    // whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so an exception for a missing view can come
    // after the root has already been added to parent.
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout containing every required id among its descendants. The
   * final cast throws ClassCastException otherwise. Lookups search the children of rootView, so an
   * id carried only by rootView itself is not matched.
   */
  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each step sets id before its lookup, so a break at any point leaves behind the id of the
    // view that failed. If a lookup ran before its own id assignment, the message would name the
    // previous view instead.
    missingId: {
      id = R.id.divider;
      // The generic result of findChildViewById is cast to the declared type of the local
      // variable. A view of an unrelated class under this id therefore fails with
      // ClassCastException here, not through the missing-view path.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv3;
      ImageView iv3 = ViewBindings.findChildViewById(rootView, id);
      if (iv3 == null) {
        break missingId;
      }

      id = R.id.llAcknowledgementTime;
      // If the layout repeats an id, the search returns the first match it reaches in child order,
      // and later views with that id are not bound.
      LinearLayout llAcknowledgementTime = ViewBindings.findChildViewById(rootView, id);
      if (llAcknowledgementTime == null) {
        break missingId;
      }

      id = R.id.llAdjustment;
      LinearLayout llAdjustment = ViewBindings.findChildViewById(rootView, id);
      if (llAdjustment == null) {
        break missingId;
      }

      id = R.id.llAdjustmentDetails;
      LinearLayout llAdjustmentDetails = ViewBindings.findChildViewById(rootView, id);
      if (llAdjustmentDetails == null) {
        break missingId;
      }

      id = R.id.llBlock;
      LinearLayout llBlock = ViewBindings.findChildViewById(rootView, id);
      if (llBlock == null) {
        break missingId;
      }

      id = R.id.llTipBox;
      LinearLayout llTipBox = ViewBindings.findChildViewById(rootView, id);
      if (llTipBox == null) {
        break missingId;
      }

      id = R.id.navBarLayout;
      // Must resolve to a NavBarLayout instance; a view of another class with this id is a type
      // error, not a missing view.
      NavBarLayout navBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (navBarLayout == null) {
        break missingId;
      }

      id = R.id.rlAcknowledgePayment;
      RelativeLayout rlAcknowledgePayment = ViewBindings.findChildViewById(rootView, id);
      if (rlAcknowledgePayment == null) {
        break missingId;
      }

      id = R.id.srlRefresh;
      // The refresh container is looked up like any other child; nothing here assumes the other
      // views are nested inside it.
      SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.tvAcknowledgementTime;
      TextView tvAcknowledgementTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAcknowledgementTime == null) {
        break missingId;
      }

      id = R.id.tvAdjustmentRate;
      TextView tvAdjustmentRate = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjustmentRate == null) {
        break missingId;
      }

      id = R.id.tvAdjustmentRateTitle;
      TextView tvAdjustmentRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjustmentRateTitle == null) {
        break missingId;
      }

      id = R.id.tvBlockTitle;
      TextView tvBlockTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockTitle == null) {
        break missingId;
      }

      id = R.id.tvCarline;
      TextView tvCarline = ViewBindings.findChildViewById(rootView, id);
      if (tvCarline == null) {
        break missingId;
      }

      id = R.id.tvCarlineTitle;
      TextView tvCarlineTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCarlineTitle == null) {
        break missingId;
      }

      id = R.id.tvDeliveryDate;
      TextView tvDeliveryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryDate == null) {
        break missingId;
      }

      id = R.id.tvDeliveryDateTitle;
      TextView tvDeliveryDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryDateTitle == null) {
        break missingId;
      }

      id = R.id.tvDeliveryOrderQtyInfo;
      TextView tvDeliveryOrderQtyInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryOrderQtyInfo == null) {
        break missingId;
      }

      id = R.id.tvDeliveryOrderQtyInfoTitle;
      TextView tvDeliveryOrderQtyInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryOrderQtyInfoTitle == null) {
        break missingId;
      }

      id = R.id.tvDeliveryRate;
      TextView tvDeliveryRate = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryRate == null) {
        break missingId;
      }

      id = R.id.tvDeliveryRateTitle;
      TextView tvDeliveryRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryRateTitle == null) {
        break missingId;
      }

      id = R.id.tvParkingAllowance;
      TextView tvParkingAllowance = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingAllowance == null) {
        break missingId;
      }

      id = R.id.tvParkingAllowanceTitle;
      TextView tvParkingAllowanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingAllowanceTitle == null) {
        break missingId;
      }

      id = R.id.tvPaymentId;
      TextView tvPaymentId = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentId == null) {
        break missingId;
      }

      id = R.id.tvPaymentIdTitle;
      TextView tvPaymentIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentIdTitle == null) {
        break missingId;
      }

      id = R.id.tvRate;
      TextView tvRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRate == null) {
        break missingId;
      }

      // For example, if tvStatus1 and tvStatus2 are found but tvStatus3 is absent, the lookups
      // stop at that step and the exception names tvStatus3, even if later views such as tvTime1
      // would also be missing.
      id = R.id.tvStatus1;
      TextView tvStatus1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus1 == null) {
        break missingId;
      }

      id = R.id.tvStatus2;
      TextView tvStatus2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus2 == null) {
        break missingId;
      }

      id = R.id.tvStatus3;
      TextView tvStatus3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus3 == null) {
        break missingId;
      }

      id = R.id.tvTime1;
      TextView tvTime1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime1 == null) {
        break missingId;
      }

      id = R.id.tvTime2;
      TextView tvTime2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime2 == null) {
        break missingId;
      }

      id = R.id.tvTime3;
      TextView tvTime3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime3 == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tvTunnelAllowance;
      TextView tvTunnelAllowance = ViewBindings.findChildViewById(rootView, id);
      if (tvTunnelAllowance == null) {
        break missingId;
      }

      id = R.id.tvTunnelAllowanceTitle;
      TextView tvTunnelAllowanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTunnelAllowanceTitle == null) {
        break missingId;
      }

      id = R.id.v1r;
      View v1r = ViewBindings.findChildViewById(rootView, id);
      if (v1r == null) {
        break missingId;
      }

      id = R.id.v2l;
      View v2l = ViewBindings.findChildViewById(rootView, id);
      if (v2l == null) {
        break missingId;
      }

      id = R.id.v2r;
      View v2r = ViewBindings.findChildViewById(rootView, id);
      if (v2r == null) {
        break missingId;
      }

      id = R.id.v3l;
      View v3l = ViewBindings.findChildViewById(rootView, id);
      if (v3l == null) {
        break missingId;
      }

      id = R.id.vShadow;
      // Last required lookup. A layout missing only vShadow passes every earlier check and fails
      // only here.
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. Arguments are passed in the
      // constructor's parameter order, and rootView is cast to RelativeLayout here.
      return new FragmentPaymentBinding((RelativeLayout) rootView, divider, iv1, iv2, iv3,
          llAcknowledgementTime, llAdjustment, llAdjustmentDetails, llBlock, llTipBox, navBarLayout,
          rlAcknowledgePayment, srlRefresh, tvAcknowledgementTime, tvAdjustmentRate,
          tvAdjustmentRateTitle, tvBlockTitle, tvCarline, tvCarlineTitle, tvDeliveryDate,
          tvDeliveryDateTitle, tvDeliveryOrderQtyInfo, tvDeliveryOrderQtyInfoTitle, tvDeliveryRate,
          tvDeliveryRateTitle, tvParkingAllowance, tvParkingAllowanceTitle, tvPaymentId,
          tvPaymentIdTitle, tvRate, tvStatus1, tvStatus2, tvStatus3, tvTime1, tvTime2, tvTime3,
          tvTip, tvTunnelAllowance, tvTunnelAllowanceTitle, v1r, v2l, v2r, v3l, vShadow);
    }
    // id holds the id of the first view that failed to resolve. getResourceName turns it into the
    // package:type/entry form, for example "<package>:id/vShadow", so the message names the view
    // readably instead of as a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown instead of returning null, so callers never receive a binding with
    // unset fields; String.concat appends the resolved name to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
