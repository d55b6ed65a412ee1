/*
 * Binds the fragment_job_records layout, a RelativeLayout root, to 15 typed child fields, among
 * them a RecyclerView, a SwipeRefreshLayout and four RelativeLayout containers. inflate creates
 * the tree and delegates to bind. bind looks each child up once and calls the private constructor
 * only when all are present, so a returned instance never holds a null field. Nothing here sets
 * text, visibility, listeners or adapters.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;

public final class FragmentJobRecordsBinding {
  /**
   * Returned by getRoot; it is the view bind received, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBadge;

  @NonNull
  public final LinearLayout llBlock;

  @NonNull
  public final LinearLayout llPast;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final RelativeLayout rlCurrent;

  @NonNull
  public final RelativeLayout rlCurrentJobs;

  @NonNull
  public final RelativeLayout rlNoResult;

  @NonNull
  public final RelativeLayout rlPastJobs;

  /**
   * Stored bare: this binding sets no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rvJobRecords;

  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  @NonNull
  public final TextView tvBlockTitle;

  @NonNull
  public final TextView tvCurrentJobs;

  @NonNull
  public final TextView tvNoResult;

  @NonNull
  public final TextView tvPastJobs;

  /**
   * A plain View field, so the lookup accepts any widget class with this ID.
   */
  @NonNull
  public final View vShadow;

  /**
   * Only bind calls this, after every lookup has succeeded. Several arguments share a type, for
   * instance the four RelativeLayouts and the four TextViews, so a reordered call compiles but
   * binds the wrong views to fields.
   */
  private FragmentJobRecordsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBadge,
      @NonNull LinearLayout llBlock, @NonNull LinearLayout llPast, @NonNull LinearLayout llTop,
      @NonNull RelativeLayout rlCurrent, @NonNull RelativeLayout rlCurrentJobs,
      @NonNull RelativeLayout rlNoResult, @NonNull RelativeLayout rlPastJobs,
      @NonNull RecyclerView rvJobRecords, @NonNull SwipeRefreshLayout srlRefresh,
      @NonNull TextView tvBlockTitle, @NonNull TextView tvCurrentJobs, @NonNull TextView tvNoResult,
      @NonNull TextView tvPastJobs, @NonNull View vShadow) {
    this.rootView = rootView;
    this.ivBadge = ivBadge;
    this.llBlock = llBlock;
    this.llPast = llPast;
    this.llTop = llTop;
    this.rlCurrent = rlCurrent;
    this.rlCurrentJobs = rlCurrentJobs;
    this.rlNoResult = rlNoResult;
    this.rlPastJobs = rlPastJobs;
    this.rvJobRecords = rvJobRecords;
    this.srlRefresh = srlRefresh;
    this.tvBlockTitle = tvBlockTitle;
    this.tvCurrentJobs = tvCurrentJobs;
    this.tvNoResult = tvNoResult;
    this.tvPastJobs = tvPastJobs;
    this.vShadow = vShadow;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJobRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root instead of parent; bind relies on
    // that.
    View root = inflater.inflate(R.layout.fragment_job_records, parent, false);
    // A true flag with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobRecordsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // id is reassigned before every lookup, so at the error path below it names the lookup that
    // failed. For example, a missing rlNoResult leaves id equal to R.id.rlNoResult after the six
    // preceding lookups succeeded.
    missingId: {
      id = R.id.ivBadge;
      // Only views below rootView are searched; if an ID occurs more than once, the first match
      // the search reaches is bound.
      ImageView ivBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge == null) {
        break missingId;
      }

      id = R.id.llBlock;
      LinearLayout llBlock = ViewBindings.findChildViewById(rootView, id);
      if (llBlock == null) {
        break missingId;
      }

      id = R.id.llPast;
      LinearLayout llPast = ViewBindings.findChildViewById(rootView, id);
      if (llPast == null) {
        break missingId;
      }

      id = R.id.llTop;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.rlCurrent;
      RelativeLayout rlCurrent = ViewBindings.findChildViewById(rootView, id);
      if (rlCurrent == null) {
        break missingId;
      }

      id = R.id.rlCurrentJobs;
      RelativeLayout rlCurrentJobs = ViewBindings.findChildViewById(rootView, id);
      if (rlCurrentJobs == null) {
        break missingId;
      }

      id = R.id.rlNoResult;
      RelativeLayout rlNoResult = ViewBindings.findChildViewById(rootView, id);
      if (rlNoResult == null) {
        break missingId;
      }

      id = R.id.rlPastJobs;
      RelativeLayout rlPastJobs = ViewBindings.findChildViewById(rootView, id);
      if (rlPastJobs == null) {
        break missingId;
      }

      id = R.id.rvJobRecords;
      RecyclerView rvJobRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvJobRecords == null) {
        break missingId;
      }

      id = R.id.srlRefresh;
      SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.tvBlockTitle;
      TextView tvBlockTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockTitle == null) {
        break missingId;
      }

      id = R.id.tvCurrentJobs;
      TextView tvCurrentJobs = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentJobs == null) {
        break missingId;
      }

      id = R.id.tvNoResult;
      TextView tvNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvNoResult == null) {
        break missingId;
      }

      id = R.id.tvPastJobs;
      TextView tvPastJobs = ViewBindings.findChildViewById(rootView, id);
      if (tvPastJobs == null) {
        break missingId;
      }

      id = R.id.vShadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // The root cast comes last, so a root of another type fails with ClassCastException rather
      // than with the missing-ID message.
      return new FragmentJobRecordsBinding((RelativeLayout) rootView, ivBadge, llBlock, llPast,
          llTop, rlCurrent, rlCurrentJobs, rlNoResult, rlPastJobs, rvJobRecords, srlRefresh,
          tvBlockTitle, tvCurrentJobs, tvNoResult, tvPastJobs, vShadow);
    }
    // Turns the failing numeric ID into its resource name, such as package:id/tvPastJobs, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of inflate or bind need not declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
