/*
 * Binds the fragment_sms_verify layout, whose root is a RelativeLayout, to typed fields. These are
 * four OTPEditText boxes, the LinearLayout around them, a NavBarLayout, and five TextViews for
 * count down, unit, error message, resend and verify. inflate creates the tree detached, attaches
 * it when asked and calls bind. bind resolves all eleven children in a fixed order and constructs
 * the binding only when none is missing; otherwise it throws with the resource name of the first
 * missing id. Some field names differ from their ids: errorMessage comes from tvErrorMsg and
 * navBar from navBarLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;
import com.talterio.android.hktvsubcontractor.ui.utils.views.OTPEditText;

public final class SmsVerifyFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final OTPEditText otp1;

  @NonNull
  public final OTPEditText otp2;

  @NonNull
  public final OTPEditText otp3;

  @NonNull
  public final OTPEditText otp4;

  @NonNull
  public final LinearLayout inputCodeLayout;

  @NonNull
  public final NavBarLayout navBar;

  @NonNull
  public final TextView countDown;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView resendCode;

  @NonNull
  public final TextView unitSecond;

  @NonNull
  public final TextView verifyCode;

  /**
   * The constructor is private, and every argument passed here has already been checked non-null
   * by bind.
   */
  private SmsVerifyFragmentBinding(@NonNull RelativeLayout rootView, @NonNull OTPEditText otp1,
      @NonNull OTPEditText otp2, @NonNull OTPEditText otp3, @NonNull OTPEditText otp4,
      @NonNull LinearLayout inputCodeLayout, @NonNull NavBarLayout navBar,
      @NonNull TextView countDown, @NonNull TextView errorMessage, @NonNull TextView resendCode,
      @NonNull TextView unitSecond, @NonNull TextView verifyCode) {
    this.rootView = rootView;
    this.otp1 = otp1;
    this.otp2 = otp2;
    this.otp3 = otp3;
    this.otp4 = otp4;
    this.inputCodeLayout = inputCodeLayout;
    this.navBar = navBar;
    this.countDown = countDown;
    this.errorMessage = errorMessage;
    this.resendCode = resendCode;
    this.unitSecond = unitSecond;
    this.verifyCode = verifyCode;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsVerifyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with false and attached separately, so root is the layout's own
    // RelativeLayout rather than the parent, which is what bind casts.
    View root = inflater.inflate(R.layout.fragment_sms_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsVerifyFragmentBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its id.
    int id;
    // The OTP boxes are checked first, etOTP1 through etOTP4, and then the remaining views. So a
    // layout missing both etOTP3 and tvCountDown reports etOTP3.
    missingId: {
      id = R.id.etOTP1;
      OTPEditText otp1 = ViewBindings.findChildViewById(rootView, id);
      if (otp1 == null) {
        break missingId;
      }

      id = R.id.etOTP2;
      OTPEditText otp2 = ViewBindings.findChildViewById(rootView, id);
      if (otp2 == null) {
        break missingId;
      }

      id = R.id.etOTP3;
      OTPEditText otp3 = ViewBindings.findChildViewById(rootView, id);
      if (otp3 == null) {
        break missingId;
      }

      id = R.id.etOTP4;
      OTPEditText otp4 = ViewBindings.findChildViewById(rootView, id);
      if (otp4 == null) {
        break missingId;
      }

      id = R.id.llInputCode;
      LinearLayout inputCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputCodeLayout == null) {
        break missingId;
      }

      id = R.id.navBarLayout;
      // findChildViewById returns whatever view carries the id, and the assignment casts it. If a
      // view of another class sits under navBarLayout, this fails with a ClassCastException, not
      // the missing-view exception.
      NavBarLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.tvCountDown;
      TextView countDown = ViewBindings.findChildViewById(rootView, id);
      if (countDown == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.tvResendCode;
      TextView resendCode = ViewBindings.findChildViewById(rootView, id);
      if (resendCode == null) {
        break missingId;
      }

      id = R.id.tvUnitSecond;
      TextView unitSecond = ViewBindings.findChildViewById(rootView, id);
      if (unitSecond == null) {
        break missingId;
      }

      id = R.id.tvVerifyCode;
      TextView verifyCode = ViewBindings.findChildViewById(rootView, id);
      if (verifyCode == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast, which matches the type that getRoot
      // returns.
      return new SmsVerifyFragmentBinding((RelativeLayout) rootView, otp1, otp2, otp3, otp4,
          inputCodeLayout, navBar, countDown, errorMessage, resendCode, unitSecond, verifyCode);
    }
    // By this point id holds the last id assigned before the break, which is the id whose lookup
    // returned null, and that id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
