/*
 * Wraps the element_payment_urgent_header layout, whose root LinearLayout is the only view it
 * exposes. inflate creates the layout, optionally attaches it, and passes the root to bind, which
 * only checks it and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talterio.android.androidhktvsubcontractor.R;

public final class PaymentUrgentHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  private PaymentUrgentHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentUrgentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.element_payment_urgent_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentUrgentHeaderBinding bind(@NonNull View rootView) {
    // There are no child lookups, so this explicit check is the only guard against a null root; it
    // throws a NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PaymentUrgentHeaderBinding((LinearLayout) rootView);
  }
}
