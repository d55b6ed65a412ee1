/*
 * Typed holder for the children of R.layout.fragment_login. A binding is made only through inflate
 * or bind. bind looks each required child up below the root and either returns a binding or
 * throws, so every field of a returned binding is non-null. The root view itself must be a
 * RelativeLayout, because bind casts it.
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
import com.talterio.android.hktvsubcontractor.ui.utils.views.GeneralTextField;

/**
 * Holds the views of R.layout.fragment_login.
 */
public final class FragmentLoginBinding {
  /**
   * Only the root is private; callers reach it through getRoot and use it as the screen's top
   * view.
   */
  private final RelativeLayout rootView;

  public final GeneralTextField gtfUsername;

  public final GeneralTextField gtfPassword;

  public final RelativeLayout rlLogin;

  public final ImageView ivIcon;

  public final LinearLayout llContent;

  public final TextView tvForgetPassword;

  public final TextView tvRegister;

  public final TextView tvUdid;

  /**
   * The private constructor leaves bind as the only place a binding is built, so the non-null
   * guarantee cannot be skipped.
   */
  private FragmentLoginBinding(RelativeLayout rootView,
      GeneralTextField gtfUsername,
      GeneralTextField gtfPassword,
      RelativeLayout rlLogin,
      ImageView ivIcon,
      LinearLayout llContent,
      TextView tvForgetPassword,
      TextView tvRegister,
      TextView tvUdid) {
    this.rootView = rootView;
    this.gtfUsername = gtfUsername;
    this.gtfPassword = gtfPassword;
    this.rlLogin = rlLogin;
    this.ivIcon = ivIcon;
    this.llContent = llContent;
    this.tvForgetPassword = tvForgetPassword;
    this.tvRegister = tvRegister;
    this.tvUdid = tvUdid;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflated unattached, then added to the parent when attachToParent is true (parent must then
   * be non-null).
   */
  public static FragmentLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still gives the root its layout params from the parent. When
    // attach is true, inflate would return the parent, not the root that bind needs, so the root
    // is added by hand below.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in field order and stops at the first one missing, whose id is
   * reported.
   */
  public static FragmentLoginBinding bind(View rootView) {
    // id always holds the id tried last, so after a break it names the view that was not found.
    int id;
    // A break from this labeled block skips the return and lands on the error path below; only a
    // run with every child present reaches the constructor.
    missingId: {
      id = R.id.gtfUsername;
      // findChildViewById searches below the root, and its generic return is assigned straight to
      // the field type, so a view of the wrong class under this id fails with ClassCastException
      // here.
      GeneralTextField gtfUsername = ViewBindings.findChildViewById(rootView, id);
      if (gtfUsername == null) {
        break missingId;
      }

      id = R.id.gtfPassword;
      GeneralTextField gtfPassword = ViewBindings.findChildViewById(rootView, id);
      if (gtfPassword == null) {
        break missingId;
      }

      id = R.id.rlLogin;
      RelativeLayout rlLogin = ViewBindings.findChildViewById(rootView, id);
      if (rlLogin == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tvForgetPassword;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tvRegister;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tvUdid;
      // tvUdid is the last lookup, so a binding is created only after all eight children are
      // found.
      TextView tvUdid = ViewBindings.findChildViewById(rootView, id);
      if (tvUdid == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is given a root that is not a RelativeLayout.
      return new FragmentLoginBinding((RelativeLayout) rootView, gtfUsername, gtfPassword, rlLogin, ivIcon, llContent, tvForgetPassword, tvRegister, tvUdid);
    }
    // getResourceName gives the full name in the form package:id/name, so the message shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, at bind time, stops a later, harder-to-trace null dereference on one of the
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
