/*
 * Binds the forget password layout's four required children, a GeneralTextField, a content
 * LinearLayout, a NavBarLayout and a continue RelativeLayout, beneath a RelativeLayout root.
 * inflate produces the root from its layout and calls bind, which looks each child up in that
 * order and constructs the binding only once all four are present. Otherwise it throws a
 * NullPointerException carrying the resource name of the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.GeneralTextField;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

public final class ForgetPasswordBinding {
  private final RelativeLayout rootView;

  public final GeneralTextField driverId;

  public final LinearLayout content;

  public final NavBarLayout navBar;

  public final RelativeLayout continueLayout;

  private ForgetPasswordBinding(RelativeLayout rootView,
      GeneralTextField driverId, LinearLayout content,
      NavBarLayout navBar, RelativeLayout continueLayout) {
    this.rootView = rootView;
    this.driverId = driverId;
    this.content = content;
    this.navBar = navBar;
    this.continueLayout = continueLayout;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ForgetPasswordBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attach is false here so layout params come from parent while addView below handles
    // attaching; a null parent is only acceptable when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ForgetPasswordBinding bind(View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.gtfDriverId;
      GeneralTextField driverId = ViewBindings.findChildViewById(rootView, id);
      if (driverId == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.navBarLayout;
      NavBarLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      // rlContinue is checked last, so it is reported only when the other three views were found.
      id = R.id.rlContinue;
      RelativeLayout continueLayout = ViewBindings.findChildViewById(rootView, id);
      if (continueLayout == null) {
        break missingId;
      }

      // The RelativeLayout cast happens after every lookup, so a wrong root type surfaces as
      // ClassCastException only when all children exist.
      return new ForgetPasswordBinding((RelativeLayout) rootView, driverId, content, navBar,
          continueLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
