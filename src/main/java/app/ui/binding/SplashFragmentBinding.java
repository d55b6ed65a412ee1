/*
 * Exposes the fragment_splash layout through its RelativeLayout root, a LinearLayout page
 * indicator, a RelativeLayout start area and a WrapContentViewPager bound from vpIllustration.
 * inflate produces the detached tree, optionally adds it to the parent, and always finishes in
 * bind. bind looks up the three children and either builds the binding or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.WrapContentViewPager;

public final class SplashFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout pageIndicator;

  @NonNull
  public final RelativeLayout startLayout;

  @NonNull
  public final WrapContentViewPager illustrationPager;

  /**
   * The constructor is private, so only bind creates instances, and it passes only children it has
   * already found.
   */
  private SplashFragmentBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout pageIndicator,
      @NonNull RelativeLayout startLayout, @NonNull WrapContentViewPager illustrationPager) {
    this.rootView = rootView;
    this.pageIndicator = pageIndicator;
    this.startLayout = startLayout;
    this.illustrationPager = illustrationPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view afterwards keeps root as the layout's
    // RelativeLayout, so the cast in bind does not receive the parent instead.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashFragmentBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    // The children are checked as llPageIndicator, then rlStart, then vpIllustration. For example,
    // if only vpIllustration is missing, the first two checks pass and the block exits with id
    // equal to R.id.vpIllustration.
    missingId: {
      id = R.id.llPageIndicator;
      LinearLayout pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.rlStart;
      RelativeLayout startLayout = ViewBindings.findChildViewById(rootView, id);
      if (startLayout == null) {
        break missingId;
      }

      id = R.id.vpIllustration;
      WrapContentViewPager illustrationPager = ViewBindings.findChildViewById(rootView, id);
      if (illustrationPager == null) {
        break missingId;
      }

      return new SplashFragmentBinding((RelativeLayout) rootView, pageIndicator, startLayout,
          illustrationPager);
    }
    // The failing id is turned into its resource name so the exception message points at the child
    // that the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
