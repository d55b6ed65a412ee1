/*
 * Shows the user's personal, vehicle and bank details on a read-only profile screen, and covers it
 * with a status overlay when the session is suspended or terminated. The owner passes the data in
 * through setUserInfo before the view is created, since onCreateView binds every field once. Each
 * bind method writes one TextView, masking identity, plate and bank numbers and falling back to
 * the tv_hash string when a value is empty or unknown. The overlay state is rechecked on creation
 * and on each resume, so closing it by tapping the shadow lasts only until the next resume.
 */
package app.profile;

import static app.popup.StringUtils.isEmpty;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talterio.android.androidhktvsubcontractor.R;

import app.data.MapResources;
import app.popup.DateUtils;
import app.popup.FragmentUtils;
import app.popup.MaskUtils;
import app.popup.StringUtils;
import app.session.UserHelper;
import app.session.UserSession;
import app.ui.binding.FragmentPersonalInfoBinding;

import java.util.Map;

import profile.PreferenceData;

import ui.fragment.BaseFragment;

public class PersonalInfoFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; every bind and overlay method reads it, so none of them may run
     * before that.
     */
    private FragmentPersonalInfoBinding binding;

    /**
     * Profile data from setUserInfo; when still null at creation, no detail field is filled in.
     */
    private PreferenceData userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPersonalInfoBinding.inflate(inflater, container, false);

        refreshState();
        setupToolbar();
        // This is the only call that binds userInfo, so data set after this point is not shown
        // until onCreateView runs again.
        bindAllData();

        return binding.getRoot();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
        }
        // Returns true for every key, not only back, so each key event is reported as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the session on each resume, so a status change, or an overlay the user closed,
        // is reflected again.
        refreshState();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        refreshState();
    }

    // Shows the account status overlay for suspended or terminated users, hides it otherwise
    private void refreshState() {
        UserSession session = UserHelper.session;
        // Either flag alone is enough to block the screen.
        boolean hasAccountStatus = session.isSuspended() || session.isTerminated();
        if (hasAccountStatus) {
            setWindowColors(R.color.dialog_bg_mix_white, R.color.white);
            showBlockOverlay();
            showAccountStatus();

        } else {
            setStatusBarWhite();
            hideBlockOverlay();
        }
    }

    private void showAccountStatus() {
        TextView tvAccountStatus = binding.tvBlockTitle;
        UserSession session = UserHelper.session;
        // Suspended is checked first, so a session flagged as both suspended and terminated shows
        // the suspended text.
        if (session.isSuspended()) {
            tvAccountStatus.setText(R.string.tv_user_suspended);
        } else if (session.isTerminated()) {
            tvAccountStatus.setText(R.string.tv_user_terminated);
        }
    }

    private void bindAllData() {
        // With no attached activity nothing is bound, not even the shadow's click listener.
        if (getActivity() == null) {
            return;
        }

        // Tapping the shadow behind the block panel dismisses the overlay through onCloseClick.
        binding.vShadow.setOnClickListener(this::onCloseClick);
        if (userInfo != null) {
            bindDisplayName();
            bindGender();
            bindEmailAddress();
            bindDrivingLicenseNumber();
            bindVehicleType();
            bindHkId();
            bindDrivingLicenseExpiryDate();
            bindVehicleBrand();
            bindManufacturedYear();
            bindLicensePlate();
            bindVehicleLicenseExpiryDate();
            bindBankAccountHolder();
            bindBankName();
            bindBankAccount();
        }
    }

    private void bindDisplayName() {
        if (!isEmpty(userInfo.getName())) {
            binding.tvName.setText(userInfo.getName());
        } else {
            binding.tvName.setText(R.string.tv_hash);
        }
    }

    private void bindGender() {
        if (!isEmpty(userInfo.getGender())) {
            // The stored gender is a key into this map; a key missing from it falls through to the
            // placeholder below, the same as an empty value.
            Map<String, String> genders = MapResources.getGenders(getActivity());
            if (genders.containsKey(userInfo.getGender())) {
                binding.tvGender.setText(genders.get(userInfo.getGender()));
                return;
            }
        }

        binding.tvGender.setText(R.string.tv_hash);
    }

    private void bindEmailAddress() {
        if (!isEmpty(userInfo.getEmail())) {
            binding.tvEmailAddress.setText(userInfo.getEmail());
        } else {
            binding.tvEmailAddress.setText(R.string.tv_hash);
        }
    }

    private void bindDrivingLicenseNumber() {
        if (!isEmpty(userInfo.getDrivingLicenseNumber())) {
            // Shown through maskRange with bounds 3 and 6 rather than in full; the HKID field uses
            // the same call.
            binding.tvDrivingLicenseNumber.setText(MaskUtils.maskRange(userInfo.getDrivingLicenseNumber(), 3, 6));
        } else {
            binding.tvDrivingLicenseNumber.setText(R.string.tv_hash);
        }
    }

    private void bindVehicleType() {
        // lookupName maps the stored vehicle type to a display name from the vehicle type
        // resources; an empty result shows the placeholder.
        String vehicleTypeName = MapResources.lookupName(MapResources.getVehicleTypes(getActivity()), userInfo.getVehicleType());

        if (!StringUtils.isEmpty(vehicleTypeName)) {
            binding.tvVehicleType.setText(vehicleTypeName);
        } else {
            binding.tvVehicleType.setText(R.string.tv_hash);
        }
    }

    private void bindHkId() {
        if (!isEmpty(userInfo.getHkId())) {
            binding.tvHkId.setText(MaskUtils.maskRange(userInfo.getHkId(), 3, 6));
        } else {
            binding.tvHkId.setText(R.string.tv_hash);
        }
    }

    private void bindVehicleLicenseExpiryDate() {
        // Zero means no expiry date is set and shows the placeholder; any other value is formatted
        // as day/month/four-digit year.
        if (userInfo.getVehicleLicenseExpiry() != 0) {
            String dateStr = DateUtils.format(userInfo.getVehicleLicenseExpiry(), DateUtils.newDateFormat("dd/MM/yyyy"));
            binding.tvVehicleLicenseExpiryDate.setText(dateStr);
        } else {
            binding.tvVehicleLicenseExpiryDate.setText(R.string.tv_hash);
        }
    }

    private void bindDrivingLicenseExpiryDate() {
        // Same zero-means-unset rule and dd/MM/yyyy pattern as the vehicle licence expiry.
        if (userInfo.getDrivingLicenseExpiry() != 0) {
            String dateStr = DateUtils.format(userInfo.getDrivingLicenseExpiry(), DateUtils.newDateFormat("dd/MM/yyyy"));
            binding.tvDrivingLicenseExpiryDate.setText(dateStr);
        } else {
            binding.tvDrivingLicenseExpiryDate.setText(R.string.tv_hash);
        }
    }

    private void bindVehicleBrand() {
        if (!isEmpty(userInfo.getVehicleBrand())) {
            binding.tvVehicleBrand.setText(userInfo.getVehicleBrand());
        } else {
            binding.tvVehicleBrand.setText(R.string.tv_hash);
        }
    }

    private void bindManufacturedYear() {
        if (!isEmpty(userInfo.getManufacturedYear())) {
            binding.tvManufacturedYear.setText(userInfo.getManufacturedYear());
        } else {
            binding.tvManufacturedYear.setText(R.string.tv_hash);
        }
    }

    private void bindLicensePlate() {
        if (!isEmpty(userInfo.getLicensePlate())) {
            // maskRangeFromEnd with 2 and 1 works from the end of the plate; the bank account
            // below uses 6 and 2.
            binding.tvLicensePlate.setText(MaskUtils.maskRangeFromEnd(userInfo.getLicensePlate(), 2, 1));
        } else {
            binding.tvLicensePlate.setText(R.string.tv_hash);
        }
    }

    private void bindBankAccountHolder() {
        if (!isEmpty(userInfo.getBankAccountHolder())) {
            binding.tvBankAccountHolder.setText(userInfo.getBankAccountHolder());
        } else {
            binding.tvBankAccountHolder.setText(R.string.tv_hash);
        }
    }

    private void bindBankAccount() {
        if (!isEmpty(userInfo.getBankAccount())) {
            binding.tvBankAccount.setText(MaskUtils.maskRangeFromEnd(userInfo.getBankAccount(), 6, 2));
        } else {
            binding.tvBankAccount.setText(R.string.tv_hash);
        }
    }

    private void bindBankName() {
        //prepare bank code and bank name
        if (!isEmpty(userInfo.getBankCode()) && !isEmpty(userInfo.getBankName())) {
            // Both code and name must be present; the combine string gets the code as its first
            // argument and the name as its second.
            String displayStr = String.format(getStringSafe(R.string.tv_bank_code_name_combine), userInfo.getBankCode(), userInfo.getBankName());
            binding.tvBank.setText(displayStr);
        } else {
            binding.tvBank.setText(R.string.tv_hash);
        }
    }

    private void showBlockOverlay() {
        binding.vShadow.setVisibility(View.VISIBLE);
        binding.llBlock.setVisibility(View.VISIBLE);
    }

    private void hideBlockOverlay() {
        binding.vShadow.setVisibility(View.GONE);
        binding.llBlock.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        navigateBack();
    }

    private void onCloseClick(View v) {
        // Only hides the overlay for now; refreshState shows it again on the next resume if the
        // session is still blocked.
        hideBlockOverlay();
        setStatusBarWhite();
    }

    private void navigateBack() {
        // The listener, if any, is notified before the back stack is popped.
        if (this.actionListener != null) {
            this.actionListener.onAction();
        }
        FragmentUtils.popBackStack(getActivity());
    }

    private void setupToolbar() {
        // With no activity the toolbar stays unconfigured, because its colours are resolved
        // through the activity.
        if (getActivity() == null) {
            return;
        }

        // Sets a white background, the title and its black_54 colour, shows the bar, then hooks
        // the back icon to the same navigateBack path as the hardware back key.
        binding.navBarLayout.setBackgroundColorRes(getActivity(), R.color.white)
                .setTitleRes(R.string.title_profile_personal_info)
                .setTitleColor(getActivity(), R.color.black_54)
                .show()
                .setButton(R.drawable.ic_back_grey, this::onBackClick);
    }

    /**
     * Call before the view is created; calling it afterwards stores the data but does not rebind
     * the fields.
     */
    public void setUserInfo(PreferenceData userInfo) {
        this.userInfo = userInfo;
    }
}
