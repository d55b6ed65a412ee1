/*
 * Turns the payments layout into a holder of typed view references. inflate builds the view tree
 * from the layout resource and passes its root to bind. bind looks up twenty child views by id and
 * stores them, with the RelativeLayout root, in one immutable instance. Callers read the public
 * fields directly and use getRoot to place the tree on screen. A layout that lacks any listed id,
 * or whose root is not a RelativeLayout, fails inside bind rather than later, when a field is
 * first used.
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

/**
 * Every field is final and set once by the private constructor, so an instance stays tied to one
 * inflated tree. Inflating again yields a new instance holding new view objects.
 */
public final class FragmentPaymentsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBadge;

  @NonNull
  public final LinearLayout llBlock;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final RelativeLayout rlAll;

  /**
   * Each rl field has a matching Bg field that is looked up on its own. bind requires both members
   * of every pair, so removing either id from the layout makes bind throw.
   */
  @NonNull
  public final RelativeLayout rlAllBg;

  @NonNull
  public final RelativeLayout rlFailure;

  @NonNull
  public final RelativeLayout rlFailureBg;

  @NonNull
  public final RelativeLayout rlNoResult;

  @NonNull
  public final RelativeLayout rlProcessing;

  @NonNull
  public final RelativeLayout rlProcessingBg;

  @NonNull
  public final RelativeLayout rlWaitAcknowledgement;

  @NonNull
  public final RelativeLayout rlWaitAcknowledgementBg;

  /**
   * Only the view reference is stored here. No adapter or layout manager is set, so the caller
   * must attach them before any item appears.
   */
  @NonNull
  public final RecyclerView rvPayments;

  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  @NonNull
  public final TextView tvAll;

  @NonNull
  public final TextView tvBlockTitle;

  @NonNull
  public final TextView tvFailure;

  @NonNull
  public final TextView tvProcessing;

  @NonNull
  public final TextView tvWaitAcknowledgement;

  @NonNull
  public final View vShadow;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private FragmentPaymentsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBadge,
      @NonNull LinearLayout llBlock, @NonNull LinearLayout llTop, @NonNull RelativeLayout rlAll,
      @NonNull RelativeLayout rlAllBg, @NonNull RelativeLayout rlFailure,
      @NonNull RelativeLayout rlFailureBg, @NonNull RelativeLayout rlNoResult,
      @NonNull RelativeLayout rlProcessing, @NonNull RelativeLayout rlProcessingBg,
      @NonNull RelativeLayout rlWaitAcknowledgement,
      @NonNull RelativeLayout rlWaitAcknowledgementBg, @NonNull RecyclerView rvPayments,
      @NonNull SwipeRefreshLayout srlRefresh, @NonNull TextView tvAll,
      @NonNull TextView tvBlockTitle, @NonNull TextView tvFailure, @NonNull TextView tvProcessing,
      @NonNull TextView tvWaitAcknowledgement, @NonNull View vShadow) {
    this.rootView = rootView;
    this.ivBadge = ivBadge;
    this.llBlock = llBlock;
    this.llTop = llTop;
    this.rlAll = rlAll;
    this.rlAllBg = rlAllBg;
    this.rlFailure = rlFailure;
    this.rlFailureBg = rlFailureBg;
    this.rlNoResult = rlNoResult;
    this.rlProcessing = rlProcessing;
    this.rlProcessingBg = rlProcessingBg;
    this.rlWaitAcknowledgement = rlWaitAcknowledgement;
    this.rlWaitAcknowledgementBg = rlWaitAcknowledgementBg;
    this.rvPayments = rvPayments;
    this.srlRefresh = srlRefresh;
    this.tvAll = tvAll;
    this.tvBlockTitle = tvBlockTitle;
    this.tvFailure = tvFailure;
    this.tvProcessing = tvProcessing;
    this.tvWaitAcknowledgement = tvWaitAcknowledgement;
    this.vShadow = vShadow;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach forced to false. LayoutInflater then returns the layout's own root, with
   * layout params taken from parent when parent is non-null, instead of returning the parent. The
   * root is added by hand afterwards, so the cast to RelativeLayout in bind holds in both cases.
   */
  @NonNull
  public static FragmentPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payments, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing id throws only after the root has already joined
    // parent.
    return bind(root);
  }

  /**
   * Checks ids in a fixed order and stops at the first missing one. If both llTop and rvPayments
   * are absent, the message names only llTop.
   */
  @NonNull
  public static FragmentPaymentsBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still holds the id that failed.
    int id;
    // A break from any null check jumps past the return to the error path below. Passing every
    // check returns from inside the block.
    missingId: {
      id = R.id.ivBadge;
      // The lookup's result type is inferred from the variable. A view with this id that is not an
      // ImageView therefore throws ClassCastException here, not the missing-id error.
      ImageView ivBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge == null) {
        break missingId;
      }

      id = R.id.llBlock;
      LinearLayout llBlock = ViewBindings.findChildViewById(rootView, id);
      if (llBlock == null) {
        break missingId;
      }

      id = R.id.llTop;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.rlAll;
      RelativeLayout rlAll = ViewBindings.findChildViewById(rootView, id);
      if (rlAll == null) {
        break missingId;
      }

      id = R.id.rlAllBg;
      RelativeLayout rlAllBg = ViewBindings.findChildViewById(rootView, id);
      if (rlAllBg == null) {
        break missingId;
      }

      id = R.id.rlFailure;
      RelativeLayout rlFailure = ViewBindings.findChildViewById(rootView, id);
      if (rlFailure == null) {
        break missingId;
      }

      id = R.id.rlFailureBg;
      RelativeLayout rlFailureBg = ViewBindings.findChildViewById(rootView, id);
      if (rlFailureBg == null) {
        break missingId;
      }

      id = R.id.rlNoResult;
      RelativeLayout rlNoResult = ViewBindings.findChildViewById(rootView, id);
      if (rlNoResult == null) {
        break missingId;
      }

      id = R.id.rlProcessing;
      RelativeLayout rlProcessing = ViewBindings.findChildViewById(rootView, id);
      if (rlProcessing == null) {
        break missingId;
      }

      id = R.id.rlProcessingBg;
      RelativeLayout rlProcessingBg = ViewBindings.findChildViewById(rootView, id);
      if (rlProcessingBg == null) {
        break missingId;
      }

      id = R.id.rlWaitAcknowledgement;
      RelativeLayout rlWaitAcknowledgement = ViewBindings.findChildViewById(rootView, id);
      if (rlWaitAcknowledgement == null) {
        break missingId;
      }

      id = R.id.rlWaitAcknowledgementBg;
      RelativeLayout rlWaitAcknowledgementBg = ViewBindings.findChildViewById(rootView, id);
      if (rlWaitAcknowledgementBg == null) {
        break missingId;
      }

      id = R.id.rvPayments;
      RecyclerView rvPayments = ViewBindings.findChildViewById(rootView, id);
      if (rvPayments == null) {
        break missingId;
      }

      id = R.id.srlRefresh;
      SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.tvAll;
      TextView tvAll = ViewBindings.findChildViewById(rootView, id);
      if (tvAll == null) {
        break missingId;
      }

      id = R.id.tvBlockTitle;
      TextView tvBlockTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockTitle == null) {
        break missingId;
      }

      id = R.id.tvFailure;
      TextView tvFailure = ViewBindings.findChildViewById(rootView, id);
      if (tvFailure == null) {
        break missingId;
      }

      id = R.id.tvProcessing;
      TextView tvProcessing = ViewBindings.findChildViewById(rootView, id);
      if (tvProcessing == null) {
        break missingId;
      }

      id = R.id.tvWaitAcknowledgement;
      TextView tvWaitAcknowledgement = ViewBindings.findChildViewById(rootView, id);
      if (tvWaitAcknowledgement == null) {
        break missingId;
      }

      id = R.id.vShadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // The root cast runs only after all twenty lookups succeed. A root of any other type throws
      // ClassCastException at this point.
      return new FragmentPaymentsBinding((RelativeLayout) rootView, ivBadge, llBlock, llTop, rlAll,
          rlAllBg, rlFailure, rlFailureBg, rlNoResult, rlProcessing, rlProcessingBg,
          rlWaitAcknowledgement, rlWaitAcknowledgementBg, rvPayments, srlRefresh, tvAll, tvBlockTitle,
          tvFailure, tvProcessing, tvWaitAcknowledgement, vShadow);
    }
    // getResourceName gives the full package:type/entry name, so the message shows which id was
    // absent instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
