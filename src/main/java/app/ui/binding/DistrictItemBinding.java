/*
 * Holds typed references to a district row's check icon and name text, found under a LinearLayout
 * root. inflate creates the row from its layout and hands it to bind, which looks up both children
 * in order and fails fast with the missing view's resource name rather than returning a binding
 * with null fields.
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

public final class DistrictItemBinding {
  private final LinearLayout rootView;

  public final ImageView check;

  public final TextView name;

  private DistrictItemBinding(LinearLayout rootView, ImageView check,
      TextView name) {
    this.rootView = rootView;
    this.check = check;
    this.name = name;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DistrictItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.element_district, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DistrictItemBinding bind(View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.ivCheck;
      ImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new DistrictItemBinding((LinearLayout) rootView, check, name);
    }
    // Example: if ivCheck is found but tvName is not, id still holds R.id.tvName, so the message
    // names tvName in the package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
