/*
 * Turns the personal-info layout into a holder of typed references to its eighteen child views and
 * its RelativeLayout root. inflate produces the tree and hands the root to bind. bind finds each
 * child by id and throws as soon as one is missing. The binding sets no text or listeners; callers
 * fill the TextView fields through the public references.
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

/**
 * Each field is final and non-null once construction succeeds. A holder is therefore either fully
 * bound or never returned.
 */
public final class FragmentPersonalInfoBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llBlock;

  /**
   * Typed as NavBarLayout, so the element with this id must be a NavBarLayout or a subclass. Any
   * other class throws ClassCastException in bind.
   */
  @NonNull
  public final NavBarLayout navBarLayout;

  @NonNull
  public final TextView tvBank;

  @NonNull
  public final TextView tvBankAccount;

  @NonNull
  public final TextView tvBankAccountHolder;

  @NonNull
  public final TextView tvBlockTitle;

  @NonNull
  public final TextView tvDrivingLicenseExpiryDate;

  @NonNull
  public final TextView tvDrivingLicenseNumber;

  @NonNull
  public final TextView tvEmailAddress;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvHkId;

  @NonNull
  public final TextView tvLicensePlate;

  @NonNull
  public final TextView tvManufacturedYear;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvVehicleBrand;

  @NonNull
  public final TextView tvVehicleLicenseExpiryDate;

  @NonNull
  public final TextView tvVehicleType;

  @NonNull
  public final View vShadow;

  /**
   * Arguments are positional and mostly TextView. Swapping two in the call from bind would still
   * compile but would store the wrong view in a field, so the order here and in bind must match.
   */
  private FragmentPersonalInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llBlock, @NonNull NavBarLayout navBarLayout, @NonNull TextView tvBank,
      @NonNull TextView tvBankAccount, @NonNull TextView tvBankAccountHolder,
      @NonNull TextView tvBlockTitle, @NonNull TextView tvDrivingLicenseExpiryDate,
      @NonNull TextView tvDrivingLicenseNumber, @NonNull TextView tvEmailAddress,
      @NonNull TextView tvGender, @NonNull TextView tvHkId, @NonNull TextView tvLicensePlate,
      @NonNull TextView tvManufacturedYear, @NonNull TextView tvName,
      @NonNull TextView tvVehicleBrand, @NonNull TextView tvVehicleLicenseExpiryDate,
      @NonNull TextView tvVehicleType, @NonNull View vShadow) {
    this.rootView = rootView;
    this.llBlock = llBlock;
    this.navBarLayout = navBarLayout;
    this.tvBank = tvBank;
    this.tvBankAccount = tvBankAccount;
    this.tvBankAccountHolder = tvBankAccountHolder;
    this.tvBlockTitle = tvBlockTitle;
    this.tvDrivingLicenseExpiryDate = tvDrivingLicenseExpiryDate;
    this.tvDrivingLicenseNumber = tvDrivingLicenseNumber;
    this.tvEmailAddress = tvEmailAddress;
    this.tvGender = tvGender;
    this.tvHkId = tvHkId;
    this.tvLicensePlate = tvLicensePlate;
    this.tvManufacturedYear = tvManufacturedYear;
    this.tvName = tvName;
    this.tvVehicleBrand = tvVehicleBrand;
    this.tvVehicleLicenseExpiryDate = tvVehicleLicenseExpiryDate;
    this.tvVehicleType = tvVehicleType;
    this.vShadow = vShadow;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params from parent while
    // still returning the inflated root, which bind expects.
    View root = inflater.inflate(R.layout.fragment_personal_info, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPersonalInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first. A break therefore leaves id holding the missing view's id for
    // the message after the block.
    missingId: {
      id = R.id.llBlock;
      LinearLayout llBlock = ViewBindings.findChildViewById(rootView, id);
      if (llBlock == null) {
        break missingId;
      }

      id = R.id.navBarLayout;
      // A wrong element class is reported as ClassCastException, not as a missing id. The null
      // check catches only absence.
      NavBarLayout navBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (navBarLayout == null) {
        break missingId;
      }

      id = R.id.tvBank;
      TextView tvBank = ViewBindings.findChildViewById(rootView, id);
      if (tvBank == null) {
        break missingId;
      }

      id = R.id.tvBankAccount;
      TextView tvBankAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvBankAccount == null) {
        break missingId;
      }

      id = R.id.tvBankAccountHolder;
      TextView tvBankAccountHolder = ViewBindings.findChildViewById(rootView, id);
      if (tvBankAccountHolder == null) {
        break missingId;
      }

      id = R.id.tvBlockTitle;
      TextView tvBlockTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockTitle == null) {
        break missingId;
      }

      id = R.id.tvDrivingLicenseExpiryDate;
      TextView tvDrivingLicenseExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDrivingLicenseExpiryDate == null) {
        break missingId;
      }

      id = R.id.tvDrivingLicenseNumber;
      TextView tvDrivingLicenseNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDrivingLicenseNumber == null) {
        break missingId;
      }

      id = R.id.tvEmailAddress;
      TextView tvEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailAddress == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tvHkId;
      TextView tvHkId = ViewBindings.findChildViewById(rootView, id);
      if (tvHkId == null) {
        break missingId;
      }

      id = R.id.tvLicensePlate;
      TextView tvLicensePlate = ViewBindings.findChildViewById(rootView, id);
      if (tvLicensePlate == null) {
        break missingId;
      }

      id = R.id.tvManufacturedYear;
      TextView tvManufacturedYear = ViewBindings.findChildViewById(rootView, id);
      if (tvManufacturedYear == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvVehicleBrand;
      TextView tvVehicleBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleBrand == null) {
        break missingId;
      }

      id = R.id.tvVehicleLicenseExpiryDate;
      TextView tvVehicleLicenseExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleLicenseExpiryDate == null) {
        break missingId;
      }

      id = R.id.tvVehicleType;
      TextView tvVehicleType = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleType == null) {
        break missingId;
      }

      id = R.id.vShadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null. The RelativeLayout cast is the
      // last thing that can fail.
      return new FragmentPersonalInfoBinding((RelativeLayout) rootView, llBlock, navBarLayout,
          tvBank, tvBankAccount, tvBankAccountHolder, tvBlockTitle, tvDrivingLicenseExpiryDate,
          tvDrivingLicenseNumber, tvEmailAddress, tvGender, tvHkId, tvLicensePlate,
          tvManufacturedYear, tvName, tvVehicleBrand, tvVehicleLicenseExpiryDate, tvVehicleType,
          vShadow);
    }
    // Reached only through a break, so id is always the first id, in lookup order, that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
