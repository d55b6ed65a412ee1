/*
 * Gives the job layout typed access to its RelativeLayout root and twenty-three required child
 * views, fourteen of them TextViews alongside two ImageViews, two LinearLayouts, two
 * RelativeLayouts, a NavBarLayout, a RecyclerView and a SwipeRefreshLayout. inflate creates the
 * root from the job layout and hands it to bind, which can also adopt a root built elsewhere. bind
 * resolves each child in one fixed order, stops at the first one absent and throws with its
 * resource name, so a JobBinding only exists with all fields non-null. It holds nothing beyond
 * these references and needs no call order after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

/**
 * Fields are assigned once by the private constructor, which only bind calls, so a binding cannot
 * be created with a partial set of views.
 */
public final class JobBinding {
  private final RelativeLayout rootView;

  public final ImageView calendar;

  public final ImageView clock;

  public final LinearLayout bottom;

  public final LinearLayout top;

  public final NavBarLayout navBar;

  public final RelativeLayout deliveryTimeSlot;

  public final RelativeLayout pickJob;

  /**
   * The binding only locates this RecyclerView; setting its adapter and layout manager is left to
   * whoever uses the binding.
   */
  public final RecyclerView points;

  /**
   * Located like the other views; any refresh listener is set by the caller.
   */
  public final SwipeRefreshLayout refresh;

  public final TextView deliveryDistricts;

  public final TextView deliveryRate;

  public final TextView deliveryRateTitle;

  /**
   * Distinct from deliveryTimeSlot above: this is the TextView with id tvDeliveryTimeSlot, while
   * that field is the RelativeLayout rlDeliveryTimeSlot.
   */
  public final TextView deliveryTimeSlotText;

  public final TextView estimateRate;

  public final TextView estimateRateMethod;

  public final TextView estimateRateTitle;

  /**
   * Bound to tvEstimatedNumberOfOrdersAndPoints; the field name is shorter than the id.
   */
  public final TextView estimatedOrdersAndPoints;

  public final TextView parkingAllowance;

  public final TextView parkingAllowanceTitle;

  public final TextView startJobTime;

  public final TextView startPoint;

  public final TextView tunnelAllowance;

  public final TextView tunnelAllowanceTitle;

  /**
   * Takes views in the same order bind resolves them; arguments are stored as given with no checks
   * of their own, so null safety rests on bind.
   */
  private JobBinding(RelativeLayout rootView, ImageView calendar,
      ImageView clock, LinearLayout bottom, LinearLayout top,
      NavBarLayout navBar, RelativeLayout deliveryTimeSlot,
      RelativeLayout pickJob, RecyclerView points,
      SwipeRefreshLayout refresh, TextView deliveryDistricts,
      TextView deliveryRate, TextView deliveryRateTitle,
      TextView deliveryTimeSlotText, TextView estimateRate,
      TextView estimateRateMethod, TextView estimateRateTitle,
      TextView estimatedOrdersAndPoints, TextView parkingAllowance,
      TextView parkingAllowanceTitle, TextView startJobTime,
      TextView startPoint, TextView tunnelAllowance,
      TextView tunnelAllowanceTitle) {
    this.rootView = rootView;
    this.calendar = calendar;
    this.clock = clock;
    this.bottom = bottom;
    this.top = top;
    this.navBar = navBar;
    this.deliveryTimeSlot = deliveryTimeSlot;
    this.pickJob = pickJob;
    this.points = points;
    this.refresh = refresh;
    this.deliveryDistricts = deliveryDistricts;
    this.deliveryRate = deliveryRate;
    this.deliveryRateTitle = deliveryRateTitle;
    this.deliveryTimeSlotText = deliveryTimeSlotText;
    this.estimateRate = estimateRate;
    this.estimateRateMethod = estimateRateMethod;
    this.estimateRateTitle = estimateRateTitle;
    this.estimatedOrdersAndPoints = estimatedOrdersAndPoints;
    this.parkingAllowance = parkingAllowance;
    this.parkingAllowanceTitle = parkingAllowanceTitle;
    this.startJobTime = startJobTime;
    this.startPoint = startPoint;
    this.tunnelAllowance = tunnelAllowance;
    this.tunnelAllowanceTitle = tunnelAllowanceTitle;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static JobBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attach false so parent contributes layout params without adding the view
    // twice; when attachToParent is true, addView attaches it and parent must not be null.
    View root = inflater.inflate(R.layout.fragment_job, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static JobBinding bind(View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // id is reassigned before each search so that after a break it still holds the failing
    // lookup's id; moving an assignment after its search would report the previous view instead.
    missingId: {
      id = R.id.ivCalendar;
      ImageView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.ivClock;
      ImageView clock = ViewBindings.findChildViewById(rootView, id);
      if (clock == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.llTop;
      LinearLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // R.id.navBarLayout is the same id bound in the filter and forget password layouts, so each
      // binding finds the nav bar under its own root.
      id = R.id.navBarLayout;
      NavBarLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.rlDeliveryTimeSlot;
      RelativeLayout deliveryTimeSlot = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTimeSlot == null) {
        break missingId;
      }

      id = R.id.rlPickJob;
      RelativeLayout pickJob = ViewBindings.findChildViewById(rootView, id);
      if (pickJob == null) {
        break missingId;
      }

      id = R.id.rvPoints;
      RecyclerView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.srlRefresh;
      // If rvPoints resolved but srlRefresh did not, the exception names srlRefresh and none of
      // the later text views are searched.
      SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.tvDeliveryDistricts;
      TextView deliveryDistricts = ViewBindings.findChildViewById(rootView, id);
      if (deliveryDistricts == null) {
        break missingId;
      }

      id = R.id.tvDeliveryRate;
      TextView deliveryRate = ViewBindings.findChildViewById(rootView, id);
      if (deliveryRate == null) {
        break missingId;
      }

      id = R.id.tvDeliveryRateTitle;
      TextView deliveryRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (deliveryRateTitle == null) {
        break missingId;
      }

      id = R.id.tvDeliveryTimeSlot;
      TextView deliveryTimeSlotText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTimeSlotText == null) {
        break missingId;
      }

      id = R.id.tvEstimateRate;
      TextView estimateRate = ViewBindings.findChildViewById(rootView, id);
      if (estimateRate == null) {
        break missingId;
      }

      id = R.id.tvEstimateRateMethod;
      TextView estimateRateMethod = ViewBindings.findChildViewById(rootView, id);
      if (estimateRateMethod == null) {
        break missingId;
      }

      id = R.id.tvEstimateRateTitle;
      TextView estimateRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (estimateRateTitle == null) {
        break missingId;
      }

      id = R.id.tvEstimatedNumberOfOrdersAndPoints;
      TextView estimatedOrdersAndPoints = ViewBindings.findChildViewById(rootView, id);
      if (estimatedOrdersAndPoints == null) {
        break missingId;
      }

      id = R.id.tvParkingAllowance;
      TextView parkingAllowance = ViewBindings.findChildViewById(rootView, id);
      if (parkingAllowance == null) {
        break missingId;
      }

      id = R.id.tvParkingAllowanceTitle;
      TextView parkingAllowanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (parkingAllowanceTitle == null) {
        break missingId;
      }

      id = R.id.tvStartJobTime;
      TextView startJobTime = ViewBindings.findChildViewById(rootView, id);
      if (startJobTime == null) {
        break missingId;
      }

      id = R.id.tvStartPoint;
      TextView startPoint = ViewBindings.findChildViewById(rootView, id);
      if (startPoint == null) {
        break missingId;
      }

      id = R.id.tvTunnelAllowance;
      TextView tunnelAllowance = ViewBindings.findChildViewById(rootView, id);
      if (tunnelAllowance == null) {
        break missingId;
      }

      id = R.id.tvTunnelAllowanceTitle;
      // Passing this last check means all twenty-three views were found.
      TextView tunnelAllowanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tunnelAllowanceTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after every lookup succeeds, so a root of another type
      // with a missing child reports that child, not a ClassCastException.
      return new JobBinding((RelativeLayout) rootView, calendar, clock, bottom, top, navBar,
          deliveryTimeSlot, pickJob, points, refresh, deliveryDistricts, deliveryRate,
          deliveryRateTitle, deliveryTimeSlotText, estimateRate, estimateRateMethod,
          estimateRateTitle, estimatedOrdersAndPoints, parkingAllowance, parkingAllowanceTitle,
          startJobTime, startPoint, tunnelAllowance, tunnelAllowanceTitle);
    }
    // getResourceName turns the int id back into a package:type/entry string, for example ending
    // in id/tvStartPoint when that view is the first missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
