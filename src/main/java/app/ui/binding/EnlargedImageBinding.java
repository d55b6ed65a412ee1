/*
 * Gives typed access to the fragment_enlarged_image layout. bind requires an ImageView with ID
 * ivEnlargedPhoto and a LinearLayout with ID llCloseEnlargedPhoto under a RelativeLayout root,
 * checked in that order. It throws naming the first one absent, and inflate always passes the new
 * tree through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;

public final class EnlargedImageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivEnlargedPhoto;

  @NonNull
  public final LinearLayout llCloseEnlargedPhoto;

  /**
   * Private so instances exist only after both lookups in bind succeed.
   */
  private EnlargedImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivEnlargedPhoto,
      @NonNull LinearLayout llCloseEnlargedPhoto) {
    this.rootView = rootView;
    this.ivEnlargedPhoto = ivEnlargedPhoto;
    this.llCloseEnlargedPhoto = llCloseEnlargedPhoto;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with false so bind receives the layout root; attaching afterwards needs a non-null
   * parent.
   */
  @NonNull
  public static EnlargedImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_enlarged_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnlargedImageBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.ivEnlargedPhoto;
      ImageView ivEnlargedPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivEnlargedPhoto == null) {
        break missingId;
      }

      id = R.id.llCloseEnlargedPhoto;
      LinearLayout llCloseEnlargedPhoto = ViewBindings.findChildViewById(rootView, id);
      if (llCloseEnlargedPhoto == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root and throws ClassCastException otherwise.
      return new EnlargedImageBinding((RelativeLayout) rootView, ivEnlargedPhoto,
          llCloseEnlargedPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
