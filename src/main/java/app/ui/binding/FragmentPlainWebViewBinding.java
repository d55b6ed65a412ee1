/*
 * Turns the plain web-view layout into a holder of references to six child views and the
 * RelativeLayout root. inflate builds the tree and passes its root to bind. bind finds each view
 * by id, stops at the first missing one, and throws with that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

public final class FragmentPlainWebViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout llBlock;

  @NonNull
  public final NavBarLayout navBarLayout;

  @NonNull
  public final TextView tvBlockTitle;

  @NonNull
  public final View vShadow;

  /**
   * Only the reference is kept. No settings, client, or content are applied here, so the caller
   * must load the WebView itself.
   */
  @NonNull
  public final WebView wvContent;

  private FragmentPlainWebViewBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull LinearLayout llBlock, @NonNull NavBarLayout navBarLayout,
      @NonNull TextView tvBlockTitle, @NonNull View vShadow, @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.divider = divider;
    this.llBlock = llBlock;
    this.navBarLayout = navBarLayout;
    this.tvBlockTitle = tvBlockTitle;
    this.vShadow = vShadow;
    this.wvContent = wvContent;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlainWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root rather than parent, which keeps the
    // cast in bind valid.
    View root = inflater.inflate(R.layout.fragment_plain_web_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlainWebViewBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a break leaves the failing id for the message.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.llBlock;
      LinearLayout llBlock = ViewBindings.findChildViewById(rootView, id);
      if (llBlock == null) {
        break missingId;
      }

      id = R.id.navBarLayout;
      NavBarLayout navBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (navBarLayout == null) {
        break missingId;
      }

      id = R.id.tvBlockTitle;
      TextView tvBlockTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockTitle == null) {
        break missingId;
      }

      id = R.id.vShadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      id = R.id.wvContent;
      WebView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      // The root cast can still throw ClassCastException after every child is found, if the layout
      // root is not a RelativeLayout.
      return new FragmentPlainWebViewBinding((RelativeLayout) rootView, divider, llBlock, navBarLayout,
          tvBlockTitle, vShadow, wvContent);
    }
    // Turns the integer id into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
