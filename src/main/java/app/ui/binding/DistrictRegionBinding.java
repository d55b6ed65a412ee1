/*
 * Binds a district region row: its expand icon and name text under a LinearLayout root. inflate
 * builds the row and defers to bind, which resolves ivExpand then tvName and throws a
 * NullPointerException naming the first one absent, so the public fields are never null once a
 * binding exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;

public final class DistrictRegionBinding {
  private final LinearLayout rootView;

  public final ImageView expand;

  public final TextView name;

  private DistrictRegionBinding(LinearLayout rootView, ImageView expand,
      TextView name) {
    this.rootView = rootView;
    this.expand = expand;
    this.name = name;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DistrictRegionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attaching happens separately, so attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.element_district_region, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DistrictRegionBinding bind(View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.ivExpand;
      ImageView expand = ViewBindings.findChildViewById(rootView, id);
      if (expand == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new DistrictRegionBinding((LinearLayout) rootView, expand, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
