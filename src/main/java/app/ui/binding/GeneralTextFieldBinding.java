/*
 * Typed holder for the inner views of R.layout.element_general_text_field, the layout
 * GeneralTextField is made from. Bindings come only from inflate or bind. bind looks up nine
 * required children in a fixed order and either returns a binding whose fields are all non-null or
 * throws. The root must be a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.MyEditText;

/**
 * Holds the views of R.layout.element_general_text_field, the inner layout of GeneralTextField.
 */
public final class GeneralTextFieldBinding {
  /**
   * The root stays private and is reached through getRoot; it is the view that holds every field
   * below.
   */
  private final LinearLayout rootView;

  public final MyEditText etInput;

  public final RelativeLayout rlInput;

  public final TextView tvHint;

  public final TextView tvLabel;

  public final ImageView ivExpand;

  public final ImageView ivImage;

  public final LinearLayout llLine;

  public final TextView tvMsg;

  public final TextView tvPrefix;

  /**
   * Private, so every binding passes through bind and its per-child null checks.
   */
  private GeneralTextFieldBinding(LinearLayout rootView,
      MyEditText etInput,
      RelativeLayout rlInput,
      TextView tvHint,
      TextView tvLabel,
      ImageView ivExpand,
      ImageView ivImage,
      LinearLayout llLine,
      TextView tvMsg,
      TextView tvPrefix) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.rlInput = rlInput;
    this.tvHint = tvHint;
    this.tvLabel = tvLabel;
    this.ivExpand = ivExpand;
    this.ivImage = ivImage;
    this.llLine = llLine;
    this.tvMsg = tvMsg;
    this.tvPrefix = tvPrefix;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated unattached, then added to the parent when attachToParent is true (parent must then
   * be non-null).
   */
  public static GeneralTextFieldBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is given to inflate only so the root gets its layout params. Attaching is done by
    // hand afterwards, because inflate with attach true would return the parent instead of this
    // root.
    View root = inflater.inflate(R.layout.element_general_text_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a missing child throws even after addView
    // has put the root in the parent.
    return bind(root);
  }

  /**
   * Looks up the children in field order and stops at the first one missing, whose id is
   * reported.
   */
  public static GeneralTextFieldBinding bind(View rootView) {
    // The id last looked up, kept outside the block so the error path can name it.
    int id;
    // Each break leaves the block before the return, so control reaches the exception only when a
    // child is missing.
    missingId: {
      id = R.id.etInput;
      // The lookup result is typed by the field it fills; a child of the wrong view class under
      // this id throws ClassCastException rather than breaking.
      MyEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.rlInput;
      RelativeLayout rlInput = ViewBindings.findChildViewById(rootView, id);
      if (rlInput == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.ivExpand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.llLine;
      LinearLayout llLine = ViewBindings.findChildViewById(rootView, id);
      if (llLine == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tvPrefix;
      // tvPrefix is checked last; a layout without it still fails even though the eight views
      // before it were found.
      TextView tvPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvPrefix == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when it is not a LinearLayout, even though all
      // children were found.
      return new GeneralTextFieldBinding((LinearLayout) rootView, etInput, rlInput, tvHint, tvLabel, ivExpand, ivImage, llLine, tvMsg, tvPrefix);
    }
    // The name has the form package:id/name, which identifies the missing child in the message
    // below.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as NullPointerException, so callers that catch only
    // ClassCastException will not see this case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
