/*
 * Gives typed access to six required views of the element_custom_result_dialog layout. inflate
 * builds the tree, and bind checks each ID in turn, throwing with the resource name of the first
 * one absent, then wraps the views with the RelativeLayout root. Four IDs are the same as in the
 * report dialog layout: ivIcon, tvMessage, tvPos and tvTitle. Each bind searches only below its
 * own root, so the shared IDs do not mix views between the two.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;

public final class CustomResultDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Bound from rlPos, a RelativeLayout, while posText is the TextView with ID tvPos; the report
   * dialog binds tvPos to a field named positive instead.
   */
  @NonNull
  public final RelativeLayout pos;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView posText;

  @NonNull
  public final TextView subMessage;

  @NonNull
  public final TextView title;

  /**
   * Private so every instance comes from bind once all six lookups succeed.
   */
  private CustomResultDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull RelativeLayout pos, @NonNull TextView message, @NonNull TextView posText,
      @NonNull TextView subMessage, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.pos = pos;
    this.message = message;
    this.posText = posText;
    this.subMessage = subMessage;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with false keeps the returned view as the layout root for bind; attaching afterwards
   * needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static CustomResultDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.element_custom_result_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomResultDialogBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Checked before tvPos, so a layout missing both reports rlPos.
      id = R.id.rlPos;
      RelativeLayout pos = ViewBindings.findChildViewById(rootView, id);
      if (pos == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tvPos;
      TextView posText = ViewBindings.findChildViewById(rootView, id);
      if (posText == null) {
        break missingId;
      }

      id = R.id.tvSubMessage;
      TextView subMessage = ViewBindings.findChildViewById(rootView, id);
      if (subMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; it can throw even when all six children were
      // found.
      return new CustomResultDialogBinding((RelativeLayout) rootView, icon, pos, message, posText,
          subMessage, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
