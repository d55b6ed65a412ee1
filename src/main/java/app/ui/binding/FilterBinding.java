/*
 * Gives the filter layout typed access to its RelativeLayout root and twelve required children,
 * six of them WrapLayout groups and the rest district containers, a nav bar, a confirm area and a
 * clear text. inflate creates the root from its layout and passes it to bind; bind may also be
 * called on a root inflated elsewhere. bind resolves every child in a fixed order and builds the
 * binding only when all twelve exist, so callers can use each public field without null checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;
import com.talterio.android.hktvsubcontractor.ui.utils.views.WrapLayout;

/**
 * Instances are only built by bind, so every field below refers to a view found under rootView.
 */
public final class FilterBinding {
  private final RelativeLayout rootView;

  public final LinearLayout districtHki;

  public final LinearLayout districtKl;

  public final LinearLayout districtNt;

  public final NavBarLayout navBar;

  public final RelativeLayout confirmFilter;

  public final TextView clearText;

  public final WrapLayout districtAll;

  public final WrapLayout hk;

  public final WrapLayout kl;

  public final WrapLayout nt;

  public final WrapLayout startPoints;

  public final WrapLayout timeSlots;

  private FilterBinding(RelativeLayout rootView, LinearLayout districtHki,
      LinearLayout districtKl, LinearLayout districtNt,
      NavBarLayout navBar, RelativeLayout confirmFilter,
      TextView clearText, WrapLayout districtAll, WrapLayout hk,
      WrapLayout kl, WrapLayout nt, WrapLayout startPoints,
      WrapLayout timeSlots) {
    this.rootView = rootView;
    this.districtHki = districtHki;
    this.districtKl = districtKl;
    this.districtNt = districtNt;
    this.navBar = navBar;
    this.confirmFilter = confirmFilter;
    this.clearText = clearText;
    this.districtAll = districtAll;
    this.hk = hk;
    this.kl = kl;
    this.nt = nt;
    this.startPoints = startPoints;
    this.timeSlots = timeSlots;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FilterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds to parent afterwards only on request, so the parent
    // still supplies layout params even when the caller attaches later; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FilterBinding bind(View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run in declaration order and stop at the first failure, so when several views are
    // missing only the earliest one, checked from llDistrictHki to wlTimeSlots, is reported.
    missingId: {
      id = R.id.llDistrictHki;
      LinearLayout districtHki = ViewBindings.findChildViewById(rootView, id);
      if (districtHki == null) {
        break missingId;
      }

      id = R.id.llDistrictKl;
      LinearLayout districtKl = ViewBindings.findChildViewById(rootView, id);
      if (districtKl == null) {
        break missingId;
      }

      id = R.id.llDistrictNt;
      LinearLayout districtNt = ViewBindings.findChildViewById(rootView, id);
      if (districtNt == null) {
        break missingId;
      }

      id = R.id.navBarLayout;
      NavBarLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.rlConfirmFilter;
      RelativeLayout confirmFilter = ViewBindings.findChildViewById(rootView, id);
      if (confirmFilter == null) {
        break missingId;
      }

      id = R.id.tvClear;
      TextView clearText = ViewBindings.findChildViewById(rootView, id);
      if (clearText == null) {
        break missingId;
      }

      id = R.id.wlDistrictAll;
      WrapLayout districtAll = ViewBindings.findChildViewById(rootView, id);
      if (districtAll == null) {
        break missingId;
      }

      id = R.id.wlHk;
      WrapLayout hk = ViewBindings.findChildViewById(rootView, id);
      if (hk == null) {
        break missingId;
      }

      id = R.id.wlKl;
      WrapLayout kl = ViewBindings.findChildViewById(rootView, id);
      if (kl == null) {
        break missingId;
      }

      id = R.id.wlNt;
      WrapLayout nt = ViewBindings.findChildViewById(rootView, id);
      if (nt == null) {
        break missingId;
      }

      id = R.id.wlStartPoints;
      WrapLayout startPoints = ViewBindings.findChildViewById(rootView, id);
      if (startPoints == null) {
        break missingId;
      }

      id = R.id.wlTimeSlots;
      WrapLayout timeSlots = ViewBindings.findChildViewById(rootView, id);
      if (timeSlots == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only after all lookups succeed, so a root of another
      // type with a missing child reports the missing id rather than a ClassCastException.
      return new FilterBinding((RelativeLayout) rootView, districtHki, districtKl, districtNt,
          navBar, confirmFilter, clearText, districtAll, hk, kl, nt, startPoints, timeSlots);
    }
    // Example: if the first eleven views resolve but wlTimeSlots does not, id still holds
    // R.id.wlTimeSlots and the exception message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
