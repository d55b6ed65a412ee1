/*
 * Holds typed references to the views of the fragment_additional_info layout, so callers can reach
 * its text fields, layouts and labels without looking each one up. inflate builds the view tree
 * from the layout and hands it to bind. bind looks up each of the 23 child views by id, fails on
 * the first one that is absent, and otherwise passes them all to the private constructor. The root
 * is cast to RelativeLayout, so bind expects a view tree with that root type. Every field is
 * final, so a binding refers to one view tree for its whole life.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.GeneralTextField;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;
import androidx.viewbinding.ViewBindings;

public final class AdditionalInfoBinding {
    /**
     * Root of the bound tree, kept private and exposed only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final GeneralTextField addressInput;

    @NonNull
    public final GeneralTextField bankInput;

    /**
     * bankInput and bankAccountInput are separate GeneralTextFields, taken from the ids gtfBank
     * and gtfBankAccount.
     */
    @NonNull
    public final GeneralTextField bankAccountInput;

    @NonNull
    public final GeneralTextField bankAccountHolderInput;

    @NonNull
    public final GeneralTextField drivingLicenseExpiryInput;

    @NonNull
    public final GeneralTextField hkIdInput;

    @NonNull
    public final GeneralTextField licensePlateInput;

    @NonNull
    public final GeneralTextField manufacturedYearInput;

    @NonNull
    public final GeneralTextField vehicleBrandInput;

    @NonNull
    public final GeneralTextField vehicleLicenseExpiryInput;

    @NonNull
    public final LinearLayout banksLayout;

    @NonNull
    public final LinearLayout cameraLayout;

    @NonNull
    public final LinearLayout galleryLayout;

    @NonNull
    public final LinearLayout picLayout;

    /**
     * navBar is the NavBarLayout found under the id navBarLayout.
     */
    @NonNull
    public final NavBarLayout navBar;

    /**
     * bankListLayout holds the RelativeLayout with id rlSelectBank.
     */
    @NonNull
    public final RelativeLayout bankListLayout;

    /**
     * submitButton holds the RelativeLayout with id rlSubmitAdditionalInfo, a layout container
     * rather than a Button widget.
     */
    @NonNull
    public final RelativeLayout submitButton;

    /**
     * content is the ScrollView with id svContent.
     */
    @NonNull
    public final ScrollView content;

    /**
     * addressProofUpload holds the TextView with id tvAddressProof.
     */
    @NonNull
    public final TextView addressProofUpload;

    @NonNull
    public final TextView addressProofError;

    /**
     * bankStatementUpload holds the TextView with id tvBankAccount, which the constructor receives
     * as bankAccountLabel.
     */
    @NonNull
    public final TextView bankStatementUpload;

    @NonNull
    public final TextView bankStatementError;

    @NonNull
    public final View shadow;

    /**
     * Receives every looked-up view in the fixed order that bind passes them. Parameter names
     * follow the view ids, while several field names differ: selectBankLayout goes to
     * bankListLayout and submitLayout goes to submitButton. It does no null checks of its own and
     * relies on bind to have rejected missing views.
     */
    private AdditionalInfoBinding(@NonNull RelativeLayout rootView,
            @NonNull GeneralTextField address, @NonNull GeneralTextField bank,
            @NonNull GeneralTextField bankAccount, @NonNull GeneralTextField bankAccountHolder,
            @NonNull GeneralTextField drivingLicenseExpiryDate, @NonNull GeneralTextField hkId,
            @NonNull GeneralTextField licensePlate, @NonNull GeneralTextField manufacturedYear,
            @NonNull GeneralTextField vehicleBrand,
            @NonNull GeneralTextField vehicleLicenseExpiryDate, @NonNull LinearLayout banksLayout,
            @NonNull LinearLayout cameraLayout, @NonNull LinearLayout galleryLayout,
            @NonNull LinearLayout picLayout, @NonNull NavBarLayout navBar,
            @NonNull RelativeLayout selectBankLayout, @NonNull RelativeLayout submitLayout,
            @NonNull ScrollView content, @NonNull TextView addressProof,
            @NonNull TextView addressProofError, @NonNull TextView bankAccountLabel,
            @NonNull TextView bankStatementError, @NonNull View shadow) {
        this.rootView = rootView;
        this.addressInput = address;
        this.bankInput = bank;
        this.bankAccountInput = bankAccount;
        this.bankAccountHolderInput = bankAccountHolder;
        this.drivingLicenseExpiryInput = drivingLicenseExpiryDate;
        this.hkIdInput = hkId;
        this.licensePlateInput = licensePlate;
        this.manufacturedYearInput = manufacturedYear;
        this.vehicleBrandInput = vehicleBrand;
        this.vehicleLicenseExpiryInput = vehicleLicenseExpiryDate;
        this.banksLayout = banksLayout;
        this.cameraLayout = cameraLayout;
        this.galleryLayout = galleryLayout;
        this.picLayout = picLayout;
        this.navBar = navBar;
        this.bankListLayout = selectBankLayout;
        this.submitButton = submitLayout;
        this.content = content;
        this.addressProofUpload = addressProof;
        this.addressProofError = addressProofError;
        this.bankStatementUpload = bankAccountLabel;
        this.bankStatementError = bankStatementError;
        this.shadow = shadow;
    }

    /**
     * Returns the root view that bind received, already cast; no lookup happens here.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates fragment_additional_info with parent supplied but the attach flag false, so the
     * root can get layout parameters resolved against parent without being added to it. For
     * example, inflate(inflater, container, false) returns a binding whose root is not yet inside
     * container.
     */
    @NonNull
    public static AdditionalInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_additional_info, parent, false);
        // Attaching happens here rather than in the inflater, because LayoutInflater returns the
        // parent when it attaches. Doing it this way means root is always the inflated layout
        // root, which bind needs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child under rootView in a fixed order. On the first null it leaves
     * the labelled block with id still holding that view's id, and the code after the block
     * reports it. For example, if gtfBank is absent, the gtfAddress lookup succeeds, id is set to
     * R.id.gtfBank, the lookup returns null, and the thrown message names gtfBank. Views later in
     * the order are never looked up.
     */
    @NonNull
    public static AdditionalInfoBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id;
        // The labelled block is the single exit for every failed lookup: a break jumps past the
        // return to the error path, so the return runs only when all 23 views were found.
        missingId: {
            // id is assigned before each lookup so that, whichever break fires, id names exactly
            // the view that was missing.
            id = R.id.gtfAddress;
            GeneralTextField address = ViewBindings.findChildViewById(rootView, id);
            if (address == null) {
                break missingId;
            }

            id = R.id.gtfBank;
            GeneralTextField bank = ViewBindings.findChildViewById(rootView, id);
            if (bank == null) {
                break missingId;
            }

            id = R.id.gtfBankAccount;
            GeneralTextField bankAccount = ViewBindings.findChildViewById(rootView, id);
            if (bankAccount == null) {
                break missingId;
            }

            id = R.id.gtfBankAccountHolder;
            GeneralTextField bankAccountHolder = ViewBindings.findChildViewById(rootView, id);
            if (bankAccountHolder == null) {
                break missingId;
            }

            id = R.id.gtfDrivingLicenseExpiryDate;
            GeneralTextField drivingLicenseExpiryDate = ViewBindings.findChildViewById(rootView, id);
            if (drivingLicenseExpiryDate == null) {
                break missingId;
            }

            id = R.id.gtfHkId;
            GeneralTextField hkId = ViewBindings.findChildViewById(rootView, id);
            if (hkId == null) {
                break missingId;
            }

            id = R.id.gtfLicensePlate;
            GeneralTextField licensePlate = ViewBindings.findChildViewById(rootView, id);
            if (licensePlate == null) {
                break missingId;
            }

            id = R.id.gtfManufacturedYear;
            GeneralTextField manufacturedYear = ViewBindings.findChildViewById(rootView, id);
            if (manufacturedYear == null) {
                break missingId;
            }

            id = R.id.gtfVehicleBrand;
            GeneralTextField vehicleBrand = ViewBindings.findChildViewById(rootView, id);
            if (vehicleBrand == null) {
                break missingId;
            }

            id = R.id.gtfVehicleLicenseExpiryDate;
            GeneralTextField vehicleLicenseExpiryDate = ViewBindings.findChildViewById(rootView, id);
            if (vehicleLicenseExpiryDate == null) {
                break missingId;
            }

            id = R.id.llBanks;
            LinearLayout banksLayout = ViewBindings.findChildViewById(rootView, id);
            if (banksLayout == null) {
                break missingId;
            }

            id = R.id.llCamera;
            LinearLayout cameraLayout = ViewBindings.findChildViewById(rootView, id);
            if (cameraLayout == null) {
                break missingId;
            }

            id = R.id.llGallery;
            LinearLayout galleryLayout = ViewBindings.findChildViewById(rootView, id);
            if (galleryLayout == null) {
                break missingId;
            }

            id = R.id.llPic;
            LinearLayout picLayout = ViewBindings.findChildViewById(rootView, id);
            if (picLayout == null) {
                break missingId;
            }

            id = R.id.navBarLayout;
            NavBarLayout navBar = ViewBindings.findChildViewById(rootView, id);
            if (navBar == null) {
                break missingId;
            }

            id = R.id.rlSelectBank;
            RelativeLayout selectBankLayout = ViewBindings.findChildViewById(rootView, id);
            if (selectBankLayout == null) {
                break missingId;
            }

            id = R.id.rlSubmitAdditionalInfo;
            RelativeLayout submitLayout = ViewBindings.findChildViewById(rootView, id);
            if (submitLayout == null) {
                break missingId;
            }

            id = R.id.svContent;
            ScrollView content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.tvAddressProof;
            TextView addressProof = ViewBindings.findChildViewById(rootView, id);
            if (addressProof == null) {
                break missingId;
            }

            id = R.id.tvAddressProofErrorMsg;
            TextView addressProofError = ViewBindings.findChildViewById(rootView, id);
            if (addressProofError == null) {
                break missingId;
            }

            // The view with id tvBankAccount is the one stored in the bankStatementUpload field.
            id = R.id.tvBankAccount;
            TextView bankAccountLabel = ViewBindings.findChildViewById(rootView, id);
            if (bankAccountLabel == null) {
                break missingId;
            }

            id = R.id.tvBankStatementErrorMsg;
            TextView bankStatementError = ViewBindings.findChildViewById(rootView, id);
            if (bankStatementError == null) {
                break missingId;
            }

            id = R.id.vShadow;
            View shadow = ViewBindings.findChildViewById(rootView, id);
            if (shadow == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null. The cast throws ClassCastException
            // if the bound root is not a RelativeLayout.
            return new AdditionalInfoBinding((RelativeLayout) rootView, address, bank, bankAccount,
                    bankAccountHolder, drivingLicenseExpiryDate, hkId, licensePlate,
                    manufacturedYear, vehicleBrand, vehicleLicenseExpiryDate, banksLayout,
                    cameraLayout, galleryLayout, picLayout, navBar, selectBankLayout, submitLayout,
                    content, addressProof, addressProofError, bankAccountLabel, bankStatementError,
                    shadow);
        }
        // This line is reached only through a break, so id holds the first missing view's id.
        // getResourceName turns that id into a readable package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The method throws instead of returning null, so callers of bind and inflate get either a
        // complete binding or an exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
