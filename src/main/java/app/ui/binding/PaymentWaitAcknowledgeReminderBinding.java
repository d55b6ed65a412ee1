/*
 * Exposes the root LinearLayout of the element_payment_wait_acknowledge_remider layout, plus its
 * content LinearLayout and its reminder TextView. inflate builds the view tree detached, attaches
 * it only on request, and passes it to bind. bind looks up the two children and throws if either
 * is absent.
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

public final class PaymentWaitAcknowledgeReminderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView reminder;

  private PaymentWaitAcknowledgeReminderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView reminder) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.reminder = reminder;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentWaitAcknowledgeReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView afterwards keeps root as the inflated view rather than the
    // parent, so the cast in bind sees the layout's own root.
    View root = inflater.inflate(R.layout.element_payment_wait_acknowledge_remider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentWaitAcknowledgeReminderBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.llContent;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.tvReminder;
      TextView reminder = ViewBindings.findChildViewById(rootView, id);
      if (reminder == null) {
        break missingId;
      }

      // This line is reached only when both lookups succeeded. The root must itself be a
      // LinearLayout, or the cast throws.
      return new PaymentWaitAcknowledgeReminderBinding((LinearLayout) rootView, contentLayout,
          reminder);
    }
    // For example, if llContent is present but tvReminder is missing, id still holds
    // R.id.tvReminder and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
