/*
 * Turns the job-record header element into a holder of its LinearLayout root and four child views.
 * inflate creates the tree and hands the root to bind. bind requires each id to be present and
 * throws at the first missing one.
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

public final class JobRecordHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llUndone;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUndoneQty;

  @NonNull
  public final TextView tvUndoneType;

  /**
   * Fields are assigned once here and never change afterwards.
   */
  private JobRecordHeaderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llUndone,
      @NonNull TextView tvTitle, @NonNull TextView tvUndoneQty, @NonNull TextView tvUndoneType) {
    this.rootView = rootView;
    this.llUndone = llUndone;
    this.tvTitle = tvTitle;
    this.tvUndoneQty = tvUndoneQty;
    this.tvUndoneType = tvUndoneType;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobRecordHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the element root that bind casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.element_job_record_header, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobRecordHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.llUndone;
      LinearLayout llUndone = ViewBindings.findChildViewById(rootView, id);
      if (llUndone == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUndoneQty;
      TextView tvUndoneQty = ViewBindings.findChildViewById(rootView, id);
      if (tvUndoneQty == null) {
        break missingId;
      }

      id = R.id.tvUndoneType;
      TextView tvUndoneType = ViewBindings.findChildViewById(rootView, id);
      if (tvUndoneType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the element root is not a LinearLayout, even after
      // all four lookups succeed.
      return new JobRecordHeaderBinding((LinearLayout) rootView, llUndone, tvTitle, tvUndoneQty,
          tvUndoneType);
    }
    // Reached only through a break, so id holds the missing view's id, shown by its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
