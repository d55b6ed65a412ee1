/*
 * Wraps the element_payment_footer layout, holding its root LinearLayout and the one TextView
 * found under tvUpdateToDate. A caller can call inflate, which builds the layout and hands the new
 * root to bind. A caller can also pass an already inflated root straight to bind. Both routes run
 * the same lookup and throw the same exception when the child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;

public final class PaymentFooterBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView updateToDate;

  private PaymentFooterBinding(@NonNull LinearLayout rootView, @NonNull TextView updateToDate) {
    this.rootView = rootView;
    this.updateToDate = updateToDate;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout parameters, and the
    // returned view stays the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.element_payment_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentFooterBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump to the shared error path while id still holds
    // the id that was not found.
    missingId: {
      id = R.id.tvUpdateToDate;
      TextView updateToDate = ViewBindings.findChildViewById(rootView, id);
      if (updateToDate == null) {
        break missingId;
      }

      return new PaymentFooterBinding((LinearLayout) rootView, updateToDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
