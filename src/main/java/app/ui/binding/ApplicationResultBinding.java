/*
 * Gives typed access to the views of the fragment_application_result layout. inflate builds the
 * view tree and passes its root to bind. bind looks up ten required child views by ID, one after
 * another, and wraps them with the root in an immutable holder. Callers read widgets through the
 * public final fields and the ScrollView root through getRoot. Each bind call does fresh lookups
 * and shares no state with other instances, and a layout lacking any of the ten IDs makes bind
 * throw rather than return a partial holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;

public final class ApplicationResultBinding {
  /**
   * Kept private and reachable only through getRoot; its ScrollView type matches the cast in bind,
   * so the layout's top element has to be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout llDetails;

  @NonNull
  public final LinearLayout llPage;

  @NonNull
  public final RelativeLayout rlSubmitAdditionalInfo;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvReferenceNumber;

  @NonNull
  public final TextView tvSiteAddress;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrainingDate;

  @NonNull
  public final TextView tvTrainingTime;

  @NonNull
  public final TextView tvUpdateAdditionalInfo;

  /**
   * Private so that every instance comes from bind, which has already rejected null lookups; the
   * references are stored as given, with no checks here.
   */
  private ApplicationResultBinding(@NonNull ScrollView rootView, @NonNull LinearLayout llDetails,
      @NonNull LinearLayout llPage, @NonNull RelativeLayout rlSubmitAdditionalInfo,
      @NonNull TextView tvContent, @NonNull TextView tvReferenceNumber,
      @NonNull TextView tvSiteAddress, @NonNull TextView tvTitle, @NonNull TextView tvTrainingDate,
      @NonNull TextView tvTrainingTime, @NonNull TextView tvUpdateAdditionalInfo) {
    this.rootView = rootView;
    this.llDetails = llDetails;
    this.llPage = llPage;
    this.rlSubmitAdditionalInfo = rlSubmitAdditionalInfo;
    this.tvContent = tvContent;
    this.tvReferenceNumber = tvReferenceNumber;
    this.tvSiteAddress = tvSiteAddress;
    this.tvTitle = tvTitle;
    this.tvTrainingDate = tvTrainingDate;
    this.tvTrainingTime = tvTrainingTime;
    this.tvUpdateAdditionalInfo = tvUpdateAdditionalInfo;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent forced to false so the returned view is always the layout's own
   * root, which bind needs, while parent still supplies layout parameters; attaching is then done
   * by hand. Example: inflate(inflater, container, true) adds the new ScrollView to container and
   * returns a binding over it.
   */
  @NonNull
  public static ApplicationResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_application_result, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a caller asking for attachment must pass a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches below rootView and yields null when the ID is absent; the typed local
   * forces a cast, so a view with the right ID but another class fails with ClassCastException
   * instead of a break.
   */
  @NonNull
  public static ApplicationResultBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // A break leaves this labeled block before the return and falls to the throw, with id still
    // holding the ID that was being looked up.
    missingId: {
      id = R.id.llDetails;
      LinearLayout llDetails = ViewBindings.findChildViewById(rootView, id);
      if (llDetails == null) {
        break missingId;
      }

      id = R.id.llPage;
      LinearLayout llPage = ViewBindings.findChildViewById(rootView, id);
      if (llPage == null) {
        break missingId;
      }

      id = R.id.rlSubmitAdditionalInfo;
      RelativeLayout rlSubmitAdditionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlSubmitAdditionalInfo == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvReferenceNumber;
      TextView tvReferenceNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceNumber == null) {
        break missingId;
      }

      id = R.id.tvSiteAddress;
      TextView tvSiteAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteAddress == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTrainingDate;
      TextView tvTrainingDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTrainingDate == null) {
        break missingId;
      }

      id = R.id.tvTrainingTime;
      TextView tvTrainingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTrainingTime == null) {
        break missingId;
      }

      id = R.id.tvUpdateAdditionalInfo;
      TextView tvUpdateAdditionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateAdditionalInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ScrollView, even when all ten
      // children were found.
      return new ApplicationResultBinding((ScrollView) rootView, llDetails, llPage,
          rlSubmitAdditionalInfo, tvContent, tvReferenceNumber, tvSiteAddress, tvTitle,
          tvTrainingDate, tvTrainingTime, tvUpdateAdditionalInfo);
    }
    // Turns the numeric ID into its full resource name in package:type/entry form; if tvTitle is
    // absent, the message ends with id/tvTitle after the package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
