/*
 * Inflates the district header layout or wraps an already inflated root, exposing only its root
 * LinearLayout; no child views are looked up, so bind just rejects a null root and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talterio.android.androidhktvsubcontractor.R;

public final class DistrictHeaderBinding {
  private final LinearLayout rootView;

  private DistrictHeaderBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DistrictHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params apply; attaching is left to addView below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.element_district_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DistrictHeaderBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DistrictHeaderBinding((LinearLayout) rootView);
  }
}
