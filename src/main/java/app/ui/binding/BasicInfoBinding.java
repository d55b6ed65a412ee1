/*
 * Gives typed access to the views of the fragment_basic_info layout. inflate builds the tree and
 * passes its root to bind, which looks up 32 required descendants by ID in a fixed order. bind
 * then hands them, with the RelativeLayout root, to the private constructor. Several fields are
 * named differently from their IDs. The civ, gtf and rv prefixes are dropped, every rl ID loses
 * its prefix, llSelectPreferenceContent becomes selectPreferenceContent, and tvPicMsg becomes
 * picMessage. To find a field's view in the layout, use the ID in bind rather than the field name.
 * The holder keeps references only and shares no state between instances.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.GeneralTextField;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public final class BasicInfoBinding {
    /**
     * Private and exposed only via getRoot; bind casts the passed root to RelativeLayout, so the
     * layout's top element must be one.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Bound from the ID civDriverPhoto, and the view must be a CircleImageView or the typed lookup
     * in bind throws ClassCastException.
     */
    @NonNull
    public final CircleImageView driverPhoto;

    /**
     * This and the next seven GeneralTextField fields come from IDs with a gtf prefix;
     * drivingLicenseNumber, for example, is bound from gtfDrivingLicenseNumber.
     */
    @NonNull
    public final GeneralTextField drivingLicenseNumber;

    @NonNull
    public final GeneralTextField emailAddress;

    @NonNull
    public final GeneralTextField fullName;

    @NonNull
    public final GeneralTextField gender;

    @NonNull
    public final GeneralTextField preferredTimeSlots;

    @NonNull
    public final GeneralTextField preferredWorkingDays;

    @NonNull
    public final GeneralTextField preferredWorkingDistricts;

    @NonNull
    public final GeneralTextField vehicleType;

    /**
     * The LinearLayout fields keep their IDs as names, except selectPreferenceContent below.
     */
    @NonNull
    public final LinearLayout llCamera;

    @NonNull
    public final LinearLayout llConfirm;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final LinearLayout llGallery;

    @NonNull
    public final LinearLayout llGenders;

    @NonNull
    public final LinearLayout llPic;

    /**
     * Bound from llSelectPreferenceContent; it is the only LinearLayout field that drops the ll
     * prefix.
     */
    @NonNull
    public final LinearLayout selectPreferenceContent;

    @NonNull
    public final LinearLayout llUploadPic;

    @NonNull
    public final LinearLayout llVehicleTypes;

    /**
     * Must be a NavBarLayout in the layout; any other view class carrying the navBarLayout ID
     * makes bind fail with ClassCastException.
     */
    @NonNull
    public final NavBarLayout navBarLayout;

    /**
     * This and the four RelativeLayout fields after it are bound from rl-prefixed IDs;
     * submitBasicInfo, for example, comes from rlSubmitBasicInfo.
     */
    @NonNull
    public final RelativeLayout confirmSelectPreference;

    @NonNull
    public final RelativeLayout selectGender;

    @NonNull
    public final RelativeLayout selectPreference;

    @NonNull
    public final RelativeLayout selectVehicleType;

    @NonNull
    public final RelativeLayout submitBasicInfo;

    /**
     * Bound from rvSelectDistricts; the binding only finds the RecyclerView and sets no adapter or
     * layout manager on it.
     */
    @NonNull
    public final RecyclerView selectDistricts;

    /**
     * This and svSelectPreference keep their IDs as names; both must be ScrollViews.
     */
    @NonNull
    public final ScrollView svContent;

    @NonNull
    public final ScrollView svSelectPreference;

    @NonNull
    public final TextView tvConfirmSelectPreference;

    /**
     * Bound from the ID tvPicMsg, the only TextView field whose name differs from its ID.
     */
    @NonNull
    public final TextView picMessage;

    @NonNull
    public final TextView tvSelectPreferenceTitle;

    @NonNull
    public final TextView tvUploadPic;

    /**
     * Declared as plain View, so whatever view class carries the vShadow ID satisfies the lookup;
     * only its absence fails.
     */
    @NonNull
    public final View vShadow;

    /**
     * Parameters follow the order of the lookups in bind and of the argument list there. Many
     * share a type, so swapping two GeneralTextField or LinearLayout arguments would still compile
     * yet attach the wrong widget to a field.
     */
    private BasicInfoBinding(@NonNull RelativeLayout rootView,
                             @NonNull CircleImageView civDriverPhoto, @NonNull GeneralTextField gtfDrivingLicenseNumber,
                             @NonNull GeneralTextField gtfEmailAddress, @NonNull GeneralTextField gtfFullName,
                             @NonNull GeneralTextField gtfGender, @NonNull GeneralTextField gtfPreferredTimeSlots,
                             @NonNull GeneralTextField gtfPreferredWorkingDays,
                             @NonNull GeneralTextField gtfPreferredWorkingDistricts,
                             @NonNull GeneralTextField gtfVehicleType, @NonNull LinearLayout llCamera,
                             @NonNull LinearLayout llConfirm, @NonNull LinearLayout llContent,
                             @NonNull LinearLayout llGallery, @NonNull LinearLayout llGenders,
                             @NonNull LinearLayout llPic, @NonNull LinearLayout llSelectPreferenceContent,
                             @NonNull LinearLayout llUploadPic, @NonNull LinearLayout llVehicleTypes,
                             @NonNull NavBarLayout navBarLayout,
                             @NonNull RelativeLayout rlConfirmSelectPreference,
                             @NonNull RelativeLayout rlSelectGender, @NonNull RelativeLayout rlSelectPreference,
                             @NonNull RelativeLayout rlSelectVehicleType, @NonNull RelativeLayout rlSubmitBasicInfo,
                             @NonNull RecyclerView rvSelectDistricts, @NonNull ScrollView svContent,
                             @NonNull ScrollView svSelectPreference, @NonNull TextView tvConfirmSelectPreference,
                             @NonNull TextView tvPicMsg, @NonNull TextView tvSelectPreferenceTitle,
                             @NonNull TextView tvUploadPic, @NonNull View vShadow) {
        this.rootView = rootView;
        this.driverPhoto = civDriverPhoto;
        this.drivingLicenseNumber = gtfDrivingLicenseNumber;
        this.emailAddress = gtfEmailAddress;
        this.fullName = gtfFullName;
        this.gender = gtfGender;
        this.preferredTimeSlots = gtfPreferredTimeSlots;
        this.preferredWorkingDays = gtfPreferredWorkingDays;
        this.preferredWorkingDistricts = gtfPreferredWorkingDistricts;
        this.vehicleType = gtfVehicleType;
        this.llCamera = llCamera;
        this.llConfirm = llConfirm;
        this.llContent = llContent;
        this.llGallery = llGallery;
        this.llGenders = llGenders;
        this.llPic = llPic;
        this.selectPreferenceContent = llSelectPreferenceContent;
        this.llUploadPic = llUploadPic;
        this.llVehicleTypes = llVehicleTypes;
        this.navBarLayout = navBarLayout;
        this.confirmSelectPreference = rlConfirmSelectPreference;
        this.selectGender = rlSelectGender;
        this.selectPreference = rlSelectPreference;
        this.selectVehicleType = rlSelectVehicleType;
        this.submitBasicInfo = rlSubmitBasicInfo;
        this.selectDistricts = rvSelectDistricts;
        this.svContent = svContent;
        this.svSelectPreference = svSelectPreference;
        this.tvConfirmSelectPreference = tvConfirmSelectPreference;
        this.picMessage = tvPicMsg;
        this.tvSelectPreferenceTitle = tvSelectPreferenceTitle;
        this.tvUploadPic = tvUploadPic;
        this.vShadow = vShadow;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToParent forced to false so the returned view is the layout's own root,
     * as bind needs, while parent still supplies layout parameters; when attachToParent is true
     * the root is added to parent afterwards.
     */
    @NonNull
    public static BasicInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_basic_info, parent, false);
        if (attachToParent) {
            // Only reached with attachToParent true, which therefore needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the 32 IDs one at a time in field order, each lookup searching below rootView and
     * returning null when the ID is absent. The order fixes which ID is reported. A layout missing
     * both llCamera and tvUploadPic reports llCamera, and tvUploadPic appears only once llCamera
     * is present.
     */
    @NonNull
    public static BasicInfoBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        // A break leaves this labeled block before the return, so control falls to the throw with
        // id set to the ID just tried.
        missingId: {
            // First of the 32 lookups; if the civDriverPhoto view is absent, nothing else is
            // checked.
            id = R.id.civDriverPhoto;
            CircleImageView civDriverPhoto = ViewBindings.findChildViewById(rootView, id);
            if (civDriverPhoto == null) {
                break missingId;
            }

            id = R.id.gtfDrivingLicenseNumber;
            GeneralTextField gtfDrivingLicenseNumber = ViewBindings.findChildViewById(rootView, id);
            if (gtfDrivingLicenseNumber == null) {
                break missingId;
            }

            id = R.id.gtfEmailAddress;
            GeneralTextField gtfEmailAddress = ViewBindings.findChildViewById(rootView, id);
            if (gtfEmailAddress == null) {
                break missingId;
            }

            id = R.id.gtfFullName;
            GeneralTextField gtfFullName = ViewBindings.findChildViewById(rootView, id);
            if (gtfFullName == null) {
                break missingId;
            }

            id = R.id.gtfGender;
            GeneralTextField gtfGender = ViewBindings.findChildViewById(rootView, id);
            if (gtfGender == null) {
                break missingId;
            }

            id = R.id.gtfPreferredTimeSlots;
            GeneralTextField gtfPreferredTimeSlots = ViewBindings.findChildViewById(rootView, id);
            if (gtfPreferredTimeSlots == null) {
                break missingId;
            }

            id = R.id.gtfPreferredWorkingDays;
            GeneralTextField gtfPreferredWorkingDays = ViewBindings.findChildViewById(rootView, id);
            if (gtfPreferredWorkingDays == null) {
                break missingId;
            }

            id = R.id.gtfPreferredWorkingDistricts;
            GeneralTextField gtfPreferredWorkingDistricts = ViewBindings.findChildViewById(rootView, id);
            if (gtfPreferredWorkingDistricts == null) {
                break missingId;
            }

            id = R.id.gtfVehicleType;
            GeneralTextField gtfVehicleType = ViewBindings.findChildViewById(rootView, id);
            if (gtfVehicleType == null) {
                break missingId;
            }

            id = R.id.llCamera;
            LinearLayout llCamera = ViewBindings.findChildViewById(rootView, id);
            if (llCamera == null) {
                break missingId;
            }

            id = R.id.llConfirm;
            LinearLayout llConfirm = ViewBindings.findChildViewById(rootView, id);
            if (llConfirm == null) {
                break missingId;
            }

            id = R.id.llContent;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.llGallery;
            LinearLayout llGallery = ViewBindings.findChildViewById(rootView, id);
            if (llGallery == null) {
                break missingId;
            }

            id = R.id.llGenders;
            LinearLayout llGenders = ViewBindings.findChildViewById(rootView, id);
            if (llGenders == null) {
                break missingId;
            }

            id = R.id.llPic;
            LinearLayout llPic = ViewBindings.findChildViewById(rootView, id);
            if (llPic == null) {
                break missingId;
            }

            id = R.id.llSelectPreferenceContent;
            LinearLayout llSelectPreferenceContent = ViewBindings.findChildViewById(rootView, id);
            if (llSelectPreferenceContent == null) {
                break missingId;
            }

            id = R.id.llUploadPic;
            LinearLayout llUploadPic = ViewBindings.findChildViewById(rootView, id);
            if (llUploadPic == null) {
                break missingId;
            }

            id = R.id.llVehicleTypes;
            LinearLayout llVehicleTypes = ViewBindings.findChildViewById(rootView, id);
            if (llVehicleTypes == null) {
                break missingId;
            }

            id = R.id.navBarLayout;
            NavBarLayout navBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (navBarLayout == null) {
                break missingId;
            }

            id = R.id.rlConfirmSelectPreference;
            RelativeLayout rlConfirmSelectPreference = ViewBindings.findChildViewById(rootView, id);
            if (rlConfirmSelectPreference == null) {
                break missingId;
            }

            id = R.id.rlSelectGender;
            RelativeLayout rlSelectGender = ViewBindings.findChildViewById(rootView, id);
            if (rlSelectGender == null) {
                break missingId;
            }

            id = R.id.rlSelectPreference;
            RelativeLayout rlSelectPreference = ViewBindings.findChildViewById(rootView, id);
            if (rlSelectPreference == null) {
                break missingId;
            }

            id = R.id.rlSelectVehicleType;
            RelativeLayout rlSelectVehicleType = ViewBindings.findChildViewById(rootView, id);
            if (rlSelectVehicleType == null) {
                break missingId;
            }

            id = R.id.rlSubmitBasicInfo;
            RelativeLayout rlSubmitBasicInfo = ViewBindings.findChildViewById(rootView, id);
            if (rlSubmitBasicInfo == null) {
                break missingId;
            }

            // The RecyclerView is found like any other view; its list contents play no part in
            // binding.
            id = R.id.rvSelectDistricts;
            RecyclerView rvSelectDistricts = ViewBindings.findChildViewById(rootView, id);
            if (rvSelectDistricts == null) {
                break missingId;
            }

            id = R.id.svContent;
            ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
            if (svContent == null) {
                break missingId;
            }

            id = R.id.svSelectPreference;
            ScrollView svSelectPreference = ViewBindings.findChildViewById(rootView, id);
            if (svSelectPreference == null) {
                break missingId;
            }

            id = R.id.tvConfirmSelectPreference;
            TextView tvConfirmSelectPreference = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmSelectPreference == null) {
                break missingId;
            }

            id = R.id.tvPicMsg;
            TextView tvPicMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvPicMsg == null) {
                break missingId;
            }

            id = R.id.tvSelectPreferenceTitle;
            TextView tvSelectPreferenceTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectPreferenceTitle == null) {
                break missingId;
            }

            id = R.id.tvUploadPic;
            TextView tvUploadPic = ViewBindings.findChildViewById(rootView, id);
            if (tvUploadPic == null) {
                break missingId;
            }

            // Last check; getting past it means all 32 views were found.
            id = R.id.vShadow;
            View vShadow = ViewBindings.findChildViewById(rootView, id);
            if (vShadow == null) {
                break missingId;
            }

            // Casting to RelativeLayout can still throw ClassCastException here, even though every
            // child lookup succeeded.
            return new BasicInfoBinding((RelativeLayout) rootView, civDriverPhoto,
                    gtfDrivingLicenseNumber, gtfEmailAddress, gtfFullName, gtfGender, gtfPreferredTimeSlots,
                    gtfPreferredWorkingDays, gtfPreferredWorkingDistricts, gtfVehicleType, llCamera, llConfirm,
                    llContent, llGallery, llGenders, llPic, llSelectPreferenceContent, llUploadPic, llVehicleTypes,
                    navBarLayout, rlConfirmSelectPreference, rlSelectGender, rlSelectPreference, rlSelectVehicleType,
                    rlSubmitBasicInfo, rvSelectDistricts, svContent, svSelectPreference, tvConfirmSelectPreference,
                    tvPicMsg, tvSelectPreferenceTitle, tvUploadPic, vShadow);
        }
        // getResourceName yields the full name in package:type/entry form, so a missing vShadow
        // produces a message ending in id/vShadow.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
