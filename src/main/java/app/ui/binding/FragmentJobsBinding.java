/*
 * Binds the fragment_jobs layout, a RelativeLayout root, to 15 typed child fields, including a
 * ConstraintLayout, three ImageViews, a RecyclerView, a SwipeRefreshLayout and a NavBarLayout.
 * inflate creates the view tree and hands its root to bind. bind finds each child once and builds
 * the object only when none is missing; otherwise it throws with the first missing ID. The binding
 * only stores references and configures none of the views.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

public final class FragmentJobsBinding {
  /**
   * Exposed only through getRoot; it is the same view object bind was given.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clFilter;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivFilteredNotification;

  @NonNull
  public final ImageView ivSorting;

  @NonNull
  public final LinearLayout llBlock;

  @NonNull
  public final LinearLayout llSorting;

  @NonNull
  public final LinearLayout llTop;

  /**
   * Typed as the custom NavBarLayout, so the view under this ID must be that class or a subclass
   * for the lookup in bind to succeed.
   */
  @NonNull
  public final NavBarLayout navBarLayout;

  @NonNull
  public final RelativeLayout rlNoResult;

  /**
   * The binding attaches no adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rvJobs;

  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  @NonNull
  public final TextView tvBlockTitle;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final TextView tvSorting;

  @NonNull
  public final TextView tvSortingMethod;

  /**
   * Private so that instances come only from bind, with every field non-null. Arguments are
   * matched by position; tvFilter, tvSorting and tvSortingMethod are all TextViews, so exchanging
   * two of them in the call compiles but misroutes them.
   */
  private FragmentJobsBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clFilter, @NonNull ImageView ivFilter,
      @NonNull ImageView ivFilteredNotification, @NonNull ImageView ivSorting,
      @NonNull LinearLayout llBlock, @NonNull LinearLayout llSorting, @NonNull LinearLayout llTop,
      @NonNull NavBarLayout navBarLayout, @NonNull RelativeLayout rlNoResult,
      @NonNull RecyclerView rvJobs, @NonNull SwipeRefreshLayout srlRefresh,
      @NonNull TextView tvBlockTitle, @NonNull TextView tvFilter, @NonNull TextView tvSorting,
      @NonNull TextView tvSortingMethod) {
    this.rootView = rootView;
    this.clFilter = clFilter;
    this.ivFilter = ivFilter;
    this.ivFilteredNotification = ivFilteredNotification;
    this.ivSorting = ivSorting;
    this.llBlock = llBlock;
    this.llSorting = llSorting;
    this.llTop = llTop;
    this.navBarLayout = navBarLayout;
    this.rlNoResult = rlNoResult;
    this.rvJobs = rvJobs;
    this.srlRefresh = srlRefresh;
    this.tvBlockTitle = tvBlockTitle;
    this.tvFilter = tvFilter;
    this.tvSorting = tvSorting;
    this.tvSortingMethod = tvSortingMethod;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJobsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root, not parent, and that root is the
    // view bind must receive; a non-null parent still yields layout params for it.
    View root = inflater.inflate(R.layout.fragment_jobs, parent, false);
    // Requires a non-null parent when true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block with id holding its ID. Example: if ivSorting is
    // missing, clFilter, ivFilter and ivFilteredNotification are found, the break happens with id
    // equal to R.id.ivSorting, and no later view is looked up.
    missingId: {
      id = R.id.clFilter;
      // The generic result is cast at this assignment, so a view with this ID that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-ID error.
      ConstraintLayout clFilter = ViewBindings.findChildViewById(rootView, id);
      if (clFilter == null) {
        break missingId;
      }

      id = R.id.ivFilter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.ivFilteredNotification;
      ImageView ivFilteredNotification = ViewBindings.findChildViewById(rootView, id);
      if (ivFilteredNotification == null) {
        break missingId;
      }

      id = R.id.ivSorting;
      ImageView ivSorting = ViewBindings.findChildViewById(rootView, id);
      if (ivSorting == null) {
        break missingId;
      }

      id = R.id.llBlock;
      LinearLayout llBlock = ViewBindings.findChildViewById(rootView, id);
      if (llBlock == null) {
        break missingId;
      }

      id = R.id.llSorting;
      LinearLayout llSorting = ViewBindings.findChildViewById(rootView, id);
      if (llSorting == null) {
        break missingId;
      }

      id = R.id.llTop;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.navBarLayout;
      NavBarLayout navBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (navBarLayout == null) {
        break missingId;
      }

      id = R.id.rlNoResult;
      RelativeLayout rlNoResult = ViewBindings.findChildViewById(rootView, id);
      if (rlNoResult == null) {
        break missingId;
      }

      id = R.id.rvJobs;
      RecyclerView rvJobs = ViewBindings.findChildViewById(rootView, id);
      if (rvJobs == null) {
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

      id = R.id.tvFilter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.tvSorting;
      TextView tvSorting = ViewBindings.findChildViewById(rootView, id);
      if (tvSorting == null) {
        break missingId;
      }

      id = R.id.tvSortingMethod;
      TextView tvSortingMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvSortingMethod == null) {
        break missingId;
      }

      // The root cast is done only after all 15 children are found, so a root that is not a
      // RelativeLayout fails with ClassCastException.
      return new FragmentJobsBinding((RelativeLayout) rootView, clFilter, ivFilter,
          ivFilteredNotification, ivSorting, llBlock, llSorting, llTop, navBarLayout, rlNoResult,
          rvJobs, srlRefresh, tvBlockTitle, tvFilter, tvSorting, tvSortingMethod);
    }
    // Resolves the numeric ID to its resource name, in package:type/entry form, so the message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it propagates out of inflate as well without being declared.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
