/*
 * Binds the fragment_job_record layout, a RelativeLayout root, to 30 typed child fields, so code
 * holding the binding reaches its text views, layouts, list and refresh container without repeated
 * lookups. Callers get an instance through inflate, which inflates the layout and calls bind, or
 * they call bind directly on a root they already hold. bind resolves every child once, in a fixed
 * order, and only then calls the private constructor, so an instance exists only when all 30 views
 * were found. The class sets no text, listeners or adapters; it only stores references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

public final class FragmentJobRecordBinding {
  /**
   * Private and reachable only through getRoot; it is the same object that was handed to bind,
   * cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCalendar;

  @NonNull
  public final ImageView ivClock;

  @NonNull
  public final LinearLayout llBlock;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llRate;

  @NonNull
  public final LinearLayout llTop;

  /**
   * Declared with the custom NavBarLayout type, so the layout must use that class, or a subclass
   * of it, under this ID for the cast in bind to succeed.
   */
  @NonNull
  public final NavBarLayout navBarLayout;

  @NonNull
  public final RelativeLayout rlAction;

  @NonNull
  public final RelativeLayout rlDeliveryTimeSlot;

  /**
   * Only the reference is stored; this class attaches no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rvPoints;

  /**
   * Stored without a refresh listener; the binding does not configure it.
   */
  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvBlockTitle;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDeliveryDistricts;

  @NonNull
  public final TextView tvDeliveryRate;

  @NonNull
  public final TextView tvDeliveryRateTitle;

  @NonNull
  public final TextView tvDeliveryTimeSlot;

  @NonNull
  public final TextView tvEstimateRate;

  @NonNull
  public final TextView tvEstimateRateMethod;

  @NonNull
  public final TextView tvEstimateRateTitle;

  @NonNull
  public final TextView tvNumberOfOrdersAndPoints;

  @NonNull
  public final TextView tvParkingAllowance;

  @NonNull
  public final TextView tvParkingAllowanceTitle;

  @NonNull
  public final TextView tvStartJobTime;

  @NonNull
  public final TextView tvStartPoint;

  @NonNull
  public final TextView tvTunnelAllowance;

  @NonNull
  public final TextView tvTunnelAllowanceTitle;

  /**
   * Typed as plain View, so any widget class placed under this ID is accepted and its lookup
   * cannot fail on a cast.
   */
  @NonNull
  public final View vShadow;

  /**
   * Private so bind is the only caller, which keeps every field non-null. The arguments are
   * positional and seventeen of them are TextViews, so swapping two in the call in bind, say
   * tvDeliveryRate and tvDeliveryRateTitle, still compiles but wires each field to the other's
   * view.
   */
  private FragmentJobRecordBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCalendar,
      @NonNull ImageView ivClock, @NonNull LinearLayout llBlock, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llCancel, @NonNull LinearLayout llRate, @NonNull LinearLayout llTop,
      @NonNull NavBarLayout navBarLayout, @NonNull RelativeLayout rlAction,
      @NonNull RelativeLayout rlDeliveryTimeSlot, @NonNull RecyclerView rvPoints,
      @NonNull SwipeRefreshLayout srlRefresh, @NonNull TextView tvAction,
      @NonNull TextView tvBlockTitle, @NonNull TextView tvCancel,
      @NonNull TextView tvDeliveryDistricts, @NonNull TextView tvDeliveryRate,
      @NonNull TextView tvDeliveryRateTitle, @NonNull TextView tvDeliveryTimeSlot,
      @NonNull TextView tvEstimateRate, @NonNull TextView tvEstimateRateMethod,
      @NonNull TextView tvEstimateRateTitle, @NonNull TextView tvNumberOfOrdersAndPoints,
      @NonNull TextView tvParkingAllowance, @NonNull TextView tvParkingAllowanceTitle,
      @NonNull TextView tvStartJobTime, @NonNull TextView tvStartPoint,
      @NonNull TextView tvTunnelAllowance, @NonNull TextView tvTunnelAllowanceTitle,
      @NonNull View vShadow) {
    this.rootView = rootView;
    this.ivCalendar = ivCalendar;
    this.ivClock = ivClock;
    this.llBlock = llBlock;
    this.llBottom = llBottom;
    this.llCancel = llCancel;
    this.llRate = llRate;
    this.llTop = llTop;
    this.navBarLayout = navBarLayout;
    this.rlAction = rlAction;
    this.rlDeliveryTimeSlot = rlDeliveryTimeSlot;
    this.rvPoints = rvPoints;
    this.srlRefresh = srlRefresh;
    this.tvAction = tvAction;
    this.tvBlockTitle = tvBlockTitle;
    this.tvCancel = tvCancel;
    this.tvDeliveryDistricts = tvDeliveryDistricts;
    this.tvDeliveryRate = tvDeliveryRate;
    this.tvDeliveryRateTitle = tvDeliveryRateTitle;
    this.tvDeliveryTimeSlot = tvDeliveryTimeSlot;
    this.tvEstimateRate = tvEstimateRate;
    this.tvEstimateRateMethod = tvEstimateRateMethod;
    this.tvEstimateRateTitle = tvEstimateRateTitle;
    this.tvNumberOfOrdersAndPoints = tvNumberOfOrdersAndPoints;
    this.tvParkingAllowance = tvParkingAllowance;
    this.tvParkingAllowanceTitle = tvParkingAllowanceTitle;
    this.tvStartJobTime = tvStartJobTime;
    this.tvStartPoint = tvStartPoint;
    this.tvTunnelAllowance = tvTunnelAllowance;
    this.tvTunnelAllowanceTitle = tvTunnelAllowanceTitle;
    this.vShadow = vShadow;
  }

  /**
   * Every child field is a descendant of this root, so this is the view to add to a hierarchy or
   * hand to the framework.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJobRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the new layout root rather than parent, and that
    // root is what bind needs; parent, when non-null, still provides layout params for it.
    View root = inflater.inflate(R.layout.fragment_job_record, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws a
    // NullPointerException after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobRecordBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // A break anywhere in this block skips the constructor call and lands on the error path below,
    // with id still holding the ID whose lookup returned null. For example, if llRate is absent,
    // the five earlier lookups succeed, id equals R.id.llRate at the break, and the message ends
    // with that ID's resource name.
    missingId: {
      id = R.id.ivCalendar;
      // findChildViewById searches the views below rootView and returns null when none has the ID.
      // Its result is cast at this assignment, so a view with the right ID but another class
      // throws ClassCastException here instead of reaching the missing-ID message.
      ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of ID name, so when several views are missing only the
      // first is reported: with both ivClock and tvAction absent the message names ivClock.
      id = R.id.ivClock;
      ImageView ivClock = ViewBindings.findChildViewById(rootView, id);
      if (ivClock == null) {
        break missingId;
      }

      id = R.id.llBlock;
      LinearLayout llBlock = ViewBindings.findChildViewById(rootView, id);
      if (llBlock == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llCancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.llRate;
      LinearLayout llRate = ViewBindings.findChildViewById(rootView, id);
      if (llRate == null) {
        break missingId;
      }

      id = R.id.llTop;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.navBarLayout;
      NavBarLayout navBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (navBarLayout == null) {
        break missingId;
      }

      id = R.id.rlAction;
      RelativeLayout rlAction = ViewBindings.findChildViewById(rootView, id);
      if (rlAction == null) {
        break missingId;
      }

      id = R.id.rlDeliveryTimeSlot;
      RelativeLayout rlDeliveryTimeSlot = ViewBindings.findChildViewById(rootView, id);
      if (rlDeliveryTimeSlot == null) {
        break missingId;
      }

      id = R.id.rvPoints;
      RecyclerView rvPoints = ViewBindings.findChildViewById(rootView, id);
      if (rvPoints == null) {
        break missingId;
      }

      id = R.id.srlRefresh;
      SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvBlockTitle;
      TextView tvBlockTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockTitle == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvDeliveryDistricts;
      TextView tvDeliveryDistricts = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryDistricts == null) {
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

      id = R.id.tvEstimateRateMethod;
      TextView tvEstimateRateMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimateRateMethod == null) {
        break missingId;
      }

      id = R.id.tvEstimateRateTitle;
      TextView tvEstimateRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimateRateTitle == null) {
        break missingId;
      }

      id = R.id.tvNumberOfOrdersAndPoints;
      TextView tvNumberOfOrdersAndPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfOrdersAndPoints == null) {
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

      id = R.id.vShadow;
      // This is the last lookup; reaching the return below means all thirty views were found.
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // The root cast runs only after all children are found, so a root that is not a
      // RelativeLayout fails with ClassCastException, not with the missing-ID message. The
      // argument order must match the constructor exactly.
      return new FragmentJobRecordBinding((RelativeLayout) rootView, ivCalendar, ivClock, llBlock,
          llBottom, llCancel, llRate, llTop, navBarLayout, rlAction, rlDeliveryTimeSlot, rvPoints,
          srlRefresh, tvAction, tvBlockTitle, tvCancel, tvDeliveryDistricts, tvDeliveryRate,
          tvDeliveryRateTitle, tvDeliveryTimeSlot, tvEstimateRate, tvEstimateRateMethod,
          tvEstimateRateTitle, tvNumberOfOrdersAndPoints, tvParkingAllowance,
          tvParkingAllowanceTitle, tvStartJobTime, tvStartPoint, tvTunnelAllowance,
          tvTunnelAllowanceTitle, vShadow);
    }
    // getResourceName converts the numeric ID into its package:type/entry name for the message,
    // and it throws Resources.NotFoundException itself if the ID is not among the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so inflate passes it straight through to its caller without
    // declaring it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
