/*
 * Drives a driver application form: it gathers a photo from camera or gallery, three text fields,
 * a single choice each for gender and vehicle type, and multiple choices of working days, time
 * slots and districts, then uploads them and routes on the application status the server returns.
 * Each picker edits a working list, and only its confirm button writes that list back into the
 * confirmed fields and the derived code lists. Those code lists, photoPath and the text inputs are
 * read by three places: isFormComplete, which arms the submit button; validateAndShowErrors, on a
 * worker thread; and submitBasicInfo. A submit runs validation, then the upload, then the
 * application check, then routing, all under one progress dialog.
 */
package app.driver.form;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talterio.android.androidhktvsubcontractor.R;

import checks.BooleanHelper;

import app.selection.SelectableItemAdapter;

import app.ui.TextCallbackFragment;

import app.model.DistrictItem;
import app.model.GenderItem;
import app.model.TimeSlotItem;
import app.model.VehicleTypeItem;
import app.model.WorkingDayItem;

import app.ods.api.ApplicationApi;
import app.ods.api.UploadBasicInfo;
import model.ApplicationResponse;
import request.RequestBuilder;
import request.RequestParam;

import app.data.MapResources;

import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.ImageUtils;
import app.popup.KeyboardUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.ScreenUtils;
import app.popup.StringUtils;
import app.popup.UriUtils;
import app.popup.ValidationUtils;

import app.ui.binding.BasicInfoBinding;
import app.ui.binding.PreferenceSelectBinding;
import app.ui.binding.SingleSelectItemBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Form for a driver's basic information: photo, full name, gender, email, licence number, vehicle
 * type, and preferred working days, time slots and districts. Each picker is an overlay inside
 * this layout. Each picker edits a working list that replaces the confirmed state only on confirm.
 * Submitting validates the form, uploads it, then checks the application and routes on the
 * returned status code. The lint suppression covers the full refresh in refreshDistrictOptions,
 * which hands the adapter a whole new list each time.
 */
@SuppressLint("NotifyDataSetChanged")
public class BasicInfoFragment extends TextCallbackFragment {

    /**
     * Registered in onCreate by registerLaunchers. This one asks for the camera and
     * storagePermission pair, and its result decides whether the photo source panel opens.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Starts the capture intent built in launchCamera. Its result handler reads photoUri, so
     * photoUri has to be set before every launch.
     */
    private ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * Starts an image pick. onGalleryResult resolves the returned URI to a path and compresses it.
     */
    private ActivityResultLauncher<Intent> galleryLauncher;

    /**
     * Set in onCreateView and read without null checks by nearly every method below, so those
     * methods assume the view exists.
     */
    private BasicInfoBinding binding;
    /**
     * Created in bindDistrictsField. refreshDistrictOptions gives it a freshly filtered row list
     * on every change.
     */
    private SelectableItemAdapter districtAdapter;

    /**
     * Set by the caller before the fragment is shown. It goes with both the upload and the
     * application check and is passed to any fragment opened next.
     */
    private String phoneNumber;
    /**
     * Path of the compressed photo, assigned only after compressImage returns. isFormComplete,
     * validation and the upload all read it, and a failed compression keeps the previous value.
     */
    private String photoPath;
    /**
     * File URI of the camera target. It is kept from launchCamera until processCapturedPhoto
     * compresses it and adds it to the gallery.
     */
    private Uri photoUri;

    /**
     * Starts as an empty item, so the blank-code checks in isFormComplete and validation treat
     * gender, and likewise vehicle type, as unchosen until a row is tapped.
     */
    private GenderItem gender = new GenderItem();
    private VehicleTypeItem vehicleType = new VehicleTypeItem();
    /**
     * Confirmed option lists. workingDays and timeSlots are swapped for the picker's edited list
     * on confirm, and districts is swapped for tempDistricts.
     */
    private List<WorkingDayItem> workingDays = new ArrayList<>();
    private List<TimeSlotItem> timeSlots = new ArrayList<>();
    private List<DistrictItem> districts = new ArrayList<>();
    /**
     * Working district tree, rebuilt each time the district picker opens. The adapter's taps
     * change its rows, and its state becomes districts only on confirm.
     */
    private List<DistrictItem> tempDistricts = new ArrayList<>();

    /**
     * Codes of the confirmed selections, rebuilt by the sync methods after each confirm.
     * Completeness, validation and the upload read these lists rather than the item lists.
     */
    private final List<String> selectedWorkingDays = new ArrayList<>();
    private final List<String> selectedTimeSlots = new ArrayList<>();
    private final List<String> selectedDistricts = new ArrayList<>();

    /**
     * True while the photo source panel is up. showPhotoPanel and hidePhotoPanel keep it in step
     * with the views, and the resume methods and back handling read it.
     */
    private boolean photoOverlayShown = false;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BasicInfoBinding.inflate(inflater, container, false);

        setStatusBarWhite();
        setupToolbar();
        // Loaded before the fields are bound, so the working-day, time-slot and district lists
        // exist before any picker can open.
        loadOptions();
        bindAllFields();

        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerForActivityResult must be called before the fragment reaches the started state,
        // so the launchers are created here rather than on demand.
        registerLaunchers();
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBarWhite();

        // The photo overlay tints the status bar. setStatusBarWhite has just reset it, so the tint
        // is applied again to match the overlay that is still open.
        if (photoOverlayShown && getActivity() != null) {
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        setStatusBarWhite();

        // Same status bar restore as onResume, run on the host's own resume signal.
        if (photoOverlayShown && getActivity() != null) {
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back closes the topmost overlay in a fixed order: photo, gender, vehicle, then the
        // shared selection panel. Only when none is open does it move the app to the background.
        // The method returns true for every key code, so no key event passes beyond it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (photoOverlayShown) {
                hidePhotoPanel();
            } else if (isGenderPanelVisible()) {
                hideGenderPanel();
            } else if (isVehiclePanelVisible()) {
                hideVehiclePanel();
            } else if (isSlotPanelVisible()) {
                hideSlotPanel();
            } else {
                moveToBackground();
            }
        }
        return true;
    }

    private void setupToolbar() {
        if (getActivity() != null) {
            // The toolbar's close button calls onLoginClicked, which pops back to the login entry.
            binding.navBarLayout
                    .setBackgroundColorRes(getActivity(), R.color.white)
                    .setTitleRes(R.string.title_application)
                    .setTitleColor(getActivity(), R.color.black_54)
                    .show()
                    .setButton(R.drawable.ic_close_grey, this::onLoginClicked);
        }
    }

    private void bindAllFields() {
        if (getActivity() != null) {
            bindPhotoViews();
            bindFullNameField();
            bindGenderField();
            bindEmailField();
            bindDrivingLicenseField();
            bindVehicleTypeField();
            bindWorkingDaysField();
            bindTimeSlotsField();
            bindDistrictsField();
            // Runs last because it disables submit and hides every overlay, leaving a consistent
            // start state once all the fields are set up.
            bindPhotoPanel();
        }
    }

    private void loadOptions() {
        if (getActivity() != null) {
            loadWorkingDays();
            loadTimeSlots();
            loadDistricts();
        }
    }

    private void bindPhotoViews() {
        if (getActivity() != null) {
            binding.llUploadPic.setOnClickListener(this::onPhotoPickClicked);
            // Starts with the neutral placeholder and no border. showDriverPhoto adds the border
            // once a real photo is loaded, and highlightErrorFields swaps in the error image.
            binding.driverPhoto.setImageResource(R.drawable.ic_profile_pic_normal);
            binding.driverPhoto.setBorderWidth(0);
            // OR-ing in the underline flag keeps whatever paint flags the text already has.
            binding.tvUploadPic.setPaintFlags(binding.tvUploadPic.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            binding.picMessage.setText(R.string.tv_driver_photo);
            binding.picMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            // Tapping the shadow behind the photo panel closes it. The camera and gallery rows
            // start their matching launchers.
            binding.vShadow.setOnClickListener(this::onPhotoCloseClicked);
            binding.llCamera.setOnClickListener(this::onPhotoCameraClicked);
            binding.llGallery.setOnClickListener(this::onPhotoGalleryClicked);
        }
    }

    private void bindFullNameField() {
        if (getActivity() != null) {
            binding.fullName
                    .setInputType(InputType.TYPE_CLASS_TEXT)
                    .setTitleText(R.string.hint_basic_info_full_name)
                    .setLabelText(R.string.hint_basic_info_full_name)
                    .setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener(this::onFullNameAction)
                    .addTextWatcher(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Every edit re-evaluates the submit button, so it arms as soon as the
                            // last required field gets text.
                            updateSubmitButton();
                        }
                    });
        }
    }

    private void bindGenderField() {
        if (getActivity() != null) {
            // The field is read-only, so its text changes only through saveGender after a row is
            // picked.
            binding.gender
                    .setReadOnly(true)
                    .setTitleText(R.string.hint_basic_info_gender)
                    .setLabelText(R.string.hint_basic_info_gender)
                    .setInputClickListener(this::onGenderClicked)
                    .commitEmptySummary()
                    .setSuffixIconResource(R.drawable.ic_expand_more).showEndIcon()
                    .setSuffixClickListener(this::onGenderDropdownClicked)
                    .setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener(this::onGenderAction)
                    .setInputClickListener(this::onGenderDone);
        }
    }

    private void bindEmailField() {
        if (getActivity() != null) {
            // The email input type only changes the keyboard layout. The format is checked later
            // by ValidationUtils.isValidEmail, and the NEXT action moves focus to the licence
            // field.
            binding.emailAddress
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .setTitleText(R.string.hint_basic_info_email_address)
                    .setLabelText(R.string.hint_basic_info_email_address)
                    .setImeAction(EditorInfo.IME_ACTION_NEXT)
                    .setEditorActionListener(this::onEmailAction)
                    .addTextWatcher(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            updateSubmitButton();
                        }
                    });
        }
    }

    private void bindDrivingLicenseField() {
        if (getActivity() != null) {
            // Input is shown in capitals, spaces are filtered out as they are typed, and the field
            // stays on one line. Validation still requires the whole value to be alphanumeric.
            binding.drivingLicenseNumber
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                    .allCaps()
                    .addNoSpaceFilter()
                    .enableSingleLine()
                    .setTitleText(R.string.hint_basic_info_driving_license_number)
                    .setLabelText(R.string.hint_basic_info_driving_license_number)
                    .setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener(this::onDrivingLicenseAction)
                    .addTextWatcher(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            updateSubmitButton();
                        }
                    });
        }
    }

    private void bindVehicleTypeField() {
        if (getActivity() != null) {
            // Read-only like gender. Its text is written only by saveVehicleType after a pick.
            binding.vehicleType
                    .setReadOnly(true)
                    .setTitleText(R.string.hint_basic_info_vehicle_type)
                    .setLabelText(R.string.hint_basic_info_vehicle_type)
                    .setInputClickListener(this::onVehicleTypeDone)
                    .commitEmptySummary()
                    .setSuffixIconResource(R.drawable.ic_expand_more).showEndIcon()
                    .setSuffixClickListener(this::onVehicleTypeDropdownClicked)
                    .setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener(this::onVehicleTypeAction)
                    .setInputClickListener(this::onVehicleTypeSubmitClicked);
        }
    }

    private void bindTimeSlotsField() {
        if (getActivity() != null) {
            // Read-only. Its summary text comes from saveTimeSlots after a confirm.
            binding.preferredTimeSlots
                    .setReadOnly(true)
                    .setTitleText(R.string.hint_basic_info_preferred_time_slots)
                    .setLabelText(R.string.hint_basic_info_preferred_time_slots)
                    .setInputClickListener(this::onTimeSlotsDropdownClicked)
                    .commitEmptySummary()
                    .setSuffixIconResource(R.drawable.ic_expand_more).showEndIcon()
                    .setSuffixClickListener(this::onTimeSlotsDone)
                    .setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener(this::onTimeSlotsAction)
                    .setInputClickListener(this::onTimeSlotsSubmitClicked);
        }
    }

    private void bindWorkingDaysField() {
        if (getActivity() != null) {
            // Read-only. Its summary text comes from updateWorkingDaysSummary after a confirm.
            binding.preferredWorkingDays
                    .setReadOnly(true)
                    .setTitleText(R.string.hint_basic_info_preferred_working_days)
                    .setLabelText(R.string.hint_basic_info_preferred_working_days)
                    .setInputClickListener(this::onWorkingDaysDropdownClicked)
                    .commitEmptySummary()
                    .setSuffixIconResource(R.drawable.ic_expand_more).showEndIcon()
                    .setSuffixClickListener(this::onWorkingDaysDone)
                    .setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener(this::onWorkingDaysAction)
                    .setInputClickListener(this::onWorkingDaysSubmitClicked);
        }
    }

    private void bindDistrictsField() {
        if (getActivity() != null) {
            // Read-only. Its summary text comes from updateDistrictSummary after a confirm.
            binding.preferredWorkingDistricts
                    .setReadOnly(true)
                    .setTitleText(R.string.hint_basic_info_preferred_working_districts)
                    .setLabelText(R.string.hint_basic_info_preferred_working_districts)
                    .setInputClickListener(this::onDistrictsDropdownClicked)
                    .commitEmptySummary()
                    .setSuffixIconResource(R.drawable.ic_expand_more).showEndIcon()
                    .setSuffixClickListener(this::onDistrictsDone)
                    .setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener(this::onDistrictsAction)
                    .setInputClickListener(this::onDistrictsSubmitClicked);

            // The district picker is a RecyclerView. The adapter callbacks below change rows of
            // tempDistricts in place.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            binding.selectDistricts.setLayoutManager(layoutManager);
            districtAdapter = new SelectableItemAdapter(getActivity());
            districtAdapter.setListener(new SelectableItemAdapter.OnItemActionListener() {
                @Override
                public void onItemClick(DistrictItem item) {
                    // Toggling only changes flags on the tapped row. refreshDistrictOptions then
                    // rebuilds the visible rows and re-evaluates the confirm button.
                    if (item != null) {
                        item.setExpanded(!item.isExpanded());
                        refreshDistrictOptions();
                    }
                }

                @Override
                public void onItemCheck(DistrictItem item) {
                    // Checking flips the row's selected flag. updateDistrictButton counts only
                    // selected type-4 rows when it decides whether confirm is armed.
                    if (item != null) {
                        item.setSelected(!item.isSelected());
                        refreshDistrictOptions();
                    }
                }
            });
            binding.selectDistricts.setAdapter(districtAdapter);
        }
    }

    private void bindPhotoPanel() {
        if (getActivity() != null) {
            // Tapping empty form content hides the keyboard and clears the text-field errors.
            binding.llContent.setOnClickListener(this::onContentClicked);
            disableSubmitButton();
            hidePhotoPanel();
            hideGenderPanel();
            hideVehiclePanel();
            hideSlotPanel();
        }
    }

    /**
     * GO only hides the keyboard. Returning false lets the editor's default action handling
     * continue.
     */
    private boolean onFullNameAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
        }
        return false;
    }

    private boolean onGenderAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
        }
        return false;
    }

    private boolean onEmailAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Returns true for every action id, so the editor's default handling is skipped for
            // this field.
            binding.drivingLicenseNumber.focusAndMoveCursor();
        }
        return true;
    }

    private boolean onDrivingLicenseAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
        }
        return false;
    }

    private boolean onVehicleTypeAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
        }
        return false;
    }

    private boolean onWorkingDaysAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
        }
        return false;
    }

    private boolean onTimeSlotsAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
        }
        return false;
    }

    private boolean onDistrictsAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
        }
        return false;
    }

    /**
     * Delegates to the field's performInputClick instead of opening the picker here.
     */
    private void onGenderClicked(View view) {
        binding.gender.performInputClick();
    }

    private void onVehicleTypeDone(View view) {
        binding.vehicleType.performInputClick();
    }

    private void onVehicleTypeDropdownClicked(View view) {
        binding.vehicleType.performInputClick();
    }

    private void onWorkingDaysDone(View view) {
        binding.preferredWorkingDays.performInputClick();
    }

    private void onTimeSlotsDone(View view) {
        binding.preferredTimeSlots.performInputClick();
    }

    private void onDistrictsDone(View view) {
        binding.preferredWorkingDistricts.performInputClick();
    }

    private void onGenderDropdownClicked(View view) {
        binding.gender.performInputClick();
    }

    private void onVehicleTypeSubmitClicked(View view) {
        // isLoggedOut guards each action that opens a picker. clearFieldFocus then hides the
        // keyboard so it does not sit over the overlay.
        if (isLoggedOut()) {
            return;
        }
        clearFieldFocus();
        showVehiclePicker();
    }

    private void onWorkingDaysDropdownClicked(View view) {
        binding.preferredWorkingDays.performInputClick();
    }

    private void onWorkingDaysSubmitClicked(View view) {
        if (isLoggedOut()) {
            return;
        }
        clearFieldFocus();
        showWorkingDaysPicker();
    }

    private void onTimeSlotsDropdownClicked(View view) {
        binding.preferredTimeSlots.performInputClick();
    }

    private void onTimeSlotsSubmitClicked(View view) {
        if (isLoggedOut()) {
            return;
        }
        clearFieldFocus();
        showTimeSlotsPicker();
    }

    private void onDistrictsDropdownClicked(View view) {
        binding.preferredWorkingDistricts.performInputClick();
    }

    private void onDistrictsSubmitClicked(View view) {
        if (isLoggedOut()) {
            return;
        }
        clearFieldFocus();
        showDistrictsPicker();
    }

    private void onSubmitClicked(View view) {
        if (isLoggedOut()) {
            return;
        }
        // The progress dialog opens here and stays up through validation, the upload and the
        // application check. highlightErrorFields and the check's onResponse dismiss it.
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_submitting_basic_info);
        clearFieldFocus();
        // Validation runs on this new worker thread, and so does submitBasicInfo when validation
        // passes. UI work from that thread is posted back through runOnUiThread in showErrors.
        new Thread(this::validateAndShowErrors).start();
    }

    private void onLoginClicked(View view) {
        navigateToLogin();
    }

    private void onGenderDone(View view) {
        if (isLoggedOut()) {
            return;
        }
        clearFieldFocus();
        showGenderPicker();
    }

    private void onGenderSelected(GenderItem item, View view) {
        // gender is assigned first because showGenderOptions and saveGender both read it. The
        // re-render moves the check mark, and the save writes the name into the field.
        gender = item;
        showGenderOptions();
        saveGender();
        hideGenderPanel();
        updateSubmitButton();
    }

    private void onVehicleTypeSelected(VehicleTypeItem item, View view) {
        // Same order as gender. The new value is in place before the re-render, the field text and
        // the submit check read it.
        vehicleType = item;
        renderVehicleTypes();
        saveVehicleType();
        hideVehiclePanel();
        updateSubmitButton();
    }

    private void onWorkingDaysConfirmed(List<WorkingDayItem> data, View view) {
        // data is the edited list bound to the confirm button, and it becomes the confirmed list.
        // The code list and summary are then rebuilt from it, and submit is re-evaluated last
        // because it reads the new code list.
        workingDays = data;
        hideSlotPanel();
        syncSelectedWorkingDays();
        updateWorkingDaysSummary();
        updateSubmitButton();
    }

    private void onTimeSlotsConfirmed(List<TimeSlotItem> data, View view) {
        // Same order as working days, with saveTimeSlots writing the summary text.
        timeSlots = data;
        hideSlotPanel();
        syncSelectedTimeSlots();
        saveTimeSlots();
        updateSubmitButton();
    }

    private void onDistrictsConfirmed(View view) {
        // Takes the working tree itself, not a copy. The next opening assigns a new tree to
        // tempDistricts before any edit, so later browsing leaves the confirmed tree alone.
        districts = tempDistricts;
        hideSlotPanel();
        syncSelectedDistricts();
        updateDistrictSummary();
        updateSubmitButton();
    }

    private void onWorkingDaysPanelClosed(View view) {
        // Closing without a confirm drops the edited list, because workingDays still holds the
        // list from before the picker opened.
        hideSlotPanel();
    }

    private void onTimeSlotsPanelClosed(View view) {
        hideSlotPanel();
    }

    private void onPhotoPickClicked(View view) {
        clearFieldFocus();
        // Without both grants the system request is shown, and onPermissionResult opens the panel
        // once both are granted. With both grants the panel opens at once.
        if (!hasCameraPermission()) {
            permissionLauncher.launch(new String[]{Manifest.permission.CAMERA, storagePermission});
        } else {
            showPhotoPanel();
        }
    }

    private void onContentClicked(View view) {
        clearFieldFocus();
    }

    private void onPhotoCameraClicked(View view) {
        if (isLoggedOut()) {
            return;
        }
        launchCamera();
    }

    private void onPhotoGalleryClicked(View view) {
        if (isLoggedOut()) {
            return;
        }
        launchGallery();
    }

    private void onPhotoCloseClicked(View view) {
        hidePhotoPanel();
    }

    /**
     * Disabling removes the click listener as well as restyling, so a disabled button ignores
     * taps.
     */
    private void updateSubmitButton() {
        if (!isFormComplete()) {
            disableSubmitButton();
        } else {
            enableSubmitButton();
        }
    }

    /**
     * Looser than validateAndShowErrors: the text fields need only some text and the photo only a
     * non-blank path. An armed button can therefore still lead to field errors after submit.
     */
    private boolean isFormComplete() {
        return !StringUtils.isBlank(photoPath) &&
                gender != null && !StringUtils.isBlank(gender.getCode()) &&
                binding.fullName.hasText() &&
                binding.emailAddress.hasText() &&
                binding.drivingLicenseNumber.hasText() &&
                vehicleType != null && !StringUtils.isBlank(vehicleType.getCode()) &&
                !selectedWorkingDays.isEmpty() &&
                !selectedTimeSlots.isEmpty() &&
                !selectedDistricts.isEmpty();
    }

    private boolean isGenderPanelVisible() {
        // The visibility of each overlay is the state handleKeyEvent checks. Only the photo panel
        // also keeps a flag.
        return binding.selectGender.getVisibility() == View.VISIBLE;
    }

    private boolean isVehiclePanelVisible() {
        return binding.selectVehicleType.getVisibility() == View.VISIBLE;
    }

    private boolean isSlotPanelVisible() {
        return binding.selectPreference.getVisibility() == View.VISIBLE;
    }

    private void refreshPhoto() {
        if (getActivity() != null) {
            // runOnUiThread runs the action at once when already on the UI thread and posts it
            // otherwise, so callers from either thread can use this.
            getActivity().runOnUiThread(this::showDriverPhoto);
        }
    }

    private void showDriverPhoto() {
        binding.driverPhoto.setImageBitmap(ImageUtils.loadBitmap(photoPath));
        // The border is added only once a real photo is shown. bindPhotoViews and the error path
        // set its width back to zero.
        binding.driverPhoto.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.driver_photo_border_width));
        binding.driverPhoto.setBorderColor(ContextCompat.getColor(getActivity(), R.color.green_primary));
    }

    private void showGenderOptions() {
        if (getActivity() != null) {
            // Rows are rebuilt from MapResources on every call, so the check mark follows the
            // current gender code. The map's iteration order is the display order.
            binding.llGenders.removeAllViews();
            for (Map.Entry<String, String> entry : MapResources.getGenders(getActivity()).entrySet()) {
                GenderItem item = new GenderItem(entry.getKey(), entry.getValue());
                SingleSelectItemBinding itemBinding = SingleSelectItemBinding.inflate(getLayoutInflater(), null, false);

                itemBinding.name.setText(item.getName());
                // A row is highlighted only when gender has a non-blank code equal to the row's
                // code. With the initial empty item no row is checked.
                if (gender != null && !StringUtils.isBlank(gender.getCode()) && gender.getCode().equals(item.getCode())) {
                    itemBinding.name.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary));
                    itemBinding.check.setVisibility(View.VISIBLE);
                } else {
                    itemBinding.name.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
                    itemBinding.check.setVisibility(View.GONE);
                }

                // Each row's listener captures its own new item, which becomes gender when the row
                // is tapped.
                itemBinding.getRoot().setOnClickListener(v -> onGenderSelected(item, v));

                binding.llGenders.addView(itemBinding.getRoot());
            }
        }
    }

    private void renderVehicleTypes() {
        if (getActivity() != null) {
            // Same rebuild as the gender rows, driven by vehicleType's code.
            binding.llVehicleTypes.removeAllViews();
            for (Map.Entry<String, String> entry : MapResources.getVehicleTypes(getActivity()).entrySet()) {
                VehicleTypeItem item = new VehicleTypeItem(entry.getKey(), entry.getValue());
                SingleSelectItemBinding itemBinding = SingleSelectItemBinding.inflate(getLayoutInflater(), null, false);

                itemBinding.name.setText(item.getName());
                if (vehicleType != null && !StringUtils.isBlank(vehicleType.getCode())
                        && vehicleType.getCode().equals(item.getCode())) {
                    itemBinding.name.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary));
                    itemBinding.check.setVisibility(View.VISIBLE);
                } else {
                    itemBinding.name.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
                    itemBinding.check.setVisibility(View.GONE);
                }

                itemBinding.getRoot().setOnClickListener(v -> onVehicleTypeSelected(item, v));

                binding.llVehicleTypes.addView(itemBinding.getRoot());
            }
        }
    }

    private void renderWorkingDays(List<WorkingDayItem> data) {
        // Both multi-choice renderers draw into the same container in the shared panel, so opening
        // one picker replaces the rows of the other.
        binding.selectPreferenceContent.removeAllViews();
        for (WorkingDayItem item : data) {
            if (item != null) {
                PreferenceSelectBinding itemBinding = PreferenceSelectBinding.inflate(getLayoutInflater(), null, false);
                itemBinding.name.setText(item.getName());
                itemBinding.check.setImageResource(item.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
                // The listener captures the working list, so a toggle edits that list, and the
                // full re-render shows the new tick state.
                itemBinding.getRoot().setOnClickListener(v -> toggleWorkingDay(item, data, v));
                binding.selectPreferenceContent.addView(itemBinding.getRoot());
            }
        }
    }

    private void renderTimeSlots(List<TimeSlotItem> data) {
        binding.selectPreferenceContent.removeAllViews();
        for (TimeSlotItem item : data) {
            if (item != null) {
                PreferenceSelectBinding itemBinding = PreferenceSelectBinding.inflate(getLayoutInflater(), null, false);
                itemBinding.name.setText(item.getName());
                itemBinding.check.setImageResource(item.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
                itemBinding.getRoot().setOnClickListener(v -> toggleTimeSlot(item, data, v));
                binding.selectPreferenceContent.addView(itemBinding.getRoot());
            }
        }
    }

    private void toggleWorkingDay(WorkingDayItem item, List<WorkingDayItem> data, View view) {
        // Flip, redraw, then re-arm confirm against the same list. The redraw replaces every row
        // view, including the one just tapped.
        item.setSelected(!item.isSelected());
        renderWorkingDays(data);
        updateWorkingDaysButton(data);
    }

    private void toggleTimeSlot(TimeSlotItem item, List<TimeSlotItem> data, View view) {
        // Same flip, redraw and re-arm sequence as working days, for time slots.
        item.setSelected(!item.isSelected());
        renderTimeSlots(data);
        updateTimeSlotConfirm(data);
    }

    private void updateWorkingDaysButton(List<WorkingDayItem> data) {
        // Confirm is armed only if at least one non-null item is selected. For example, unticking
        // the last chosen day leaves none, so the listener is cleared and an empty choice cannot
        // be confirmed.
        boolean selected = false;
        if (data != null) {
            for (WorkingDayItem item : data) {
                if (item != null && item.isSelected()) {
                    selected = true;
                    break;
                }
            }
        }
        if (selected) {
            enableConfirmButton();
            // The listener is rebound on every toggle with the current list, so confirming commits
            // exactly the ticks on screen.
            binding.confirmSelectPreference.setOnClickListener(v -> onWorkingDaysConfirmed(data, v));
        } else {
            disableConfirmButton();
            binding.confirmSelectPreference.setOnClickListener(null);
        }
    }

    private void updateTimeSlotConfirm(List<TimeSlotItem> data) {
        boolean selected = false;
        if (data != null) {
            for (TimeSlotItem item : data) {
                if (item != null && item.isSelected()) {
                    selected = true;
                    break;
                }
            }
        }
        if (selected) {
            enableConfirmButton();
            binding.confirmSelectPreference.setOnClickListener(v -> onTimeSlotsConfirmed(data, v));
        } else {
            disableConfirmButton();
            binding.confirmSelectPreference.setOnClickListener(null);
        }
    }

    private void updateDistrictButton() {
        // Only type-4 rows, the ones built with district codes, count here. The confirm listener
        // is set or cleared in one place at the end.
        boolean selected = false;
        if (tempDistricts != null) {
            for (DistrictItem item : tempDistricts) {
                if (item != null && item.getType() == 4 && item.isSelected()) {
                    selected = true;
                    break;
                }
            }
        }
        View.OnClickListener listener = null;
        if (selected) {
            enableConfirmButton();
            listener = this::onDistrictsConfirmed;
        } else {
            disableConfirmButton();
        }
        binding.confirmSelectPreference.setOnClickListener(listener);
    }

    private void updateWorkingDaysSummary() {
        // Joins the names of selected items with the tv_comma string in list order; for example,
        // two picked days give name, separator, name. An empty result puts the field back into its
        // empty summary state instead of showing blank text.
        StringBuilder summary = new StringBuilder();
        for (WorkingDayItem item : workingDays) {
            if (item != null && item.isSelected()) {
                if (summary.length() != 0) {
                    summary.append(getStringSafe(R.string.tv_comma));
                }
                summary.append(item.getName());
            }
        }
        String s = summary.toString();
        if (!StringUtils.isBlank(s)) {
            binding.preferredWorkingDays.beginSummary()
                    .clearError()
                    .commitSummary()
                    .setTextValue(s);
        } else {
            binding.preferredWorkingDays.beginEmptySummary()
                    .clearText()
                    .clearError()
                    .commitEmptySummary();
        }
    }

    private void updateDistrictSummary() {
        // Same join as for working days, limited to selected type-4 rows of the confirmed tree.
        StringBuilder summary = new StringBuilder();
        for (DistrictItem item : districts) {
            if (item != null && item.getType() == 4 && item.isSelected()) {
                if (summary.length() != 0) {
                    summary.append(getStringSafe(R.string.tv_comma));
                }
                summary.append(item.getName());
            }
        }
        String s = summary.toString();
        if (!StringUtils.isBlank(s)) {
            binding.preferredWorkingDistricts.beginSummary()
                    .clearError()
                    .commitSummary()
                    .setTextValue(s);
        } else {
            binding.preferredWorkingDistricts.beginEmptySummary()
                    .clearText()
                    .clearError()
                    .commitEmptySummary();
        }
    }

    private void showGenderPanel() {
        if (getActivity() != null) {
            // Showing an overlay tints the status bar to match it. Each hide method resets the bar
            // with setStatusBarWhite.
            binding.selectGender.setVisibility(View.VISIBLE);
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
        }
    }

    private void showVehiclePanel() {
        if (getActivity() != null) {
            binding.selectVehicleType.setVisibility(View.VISIBLE);
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
        }
    }

    private void showSelectionPanel(boolean district) {
        if (getActivity() != null) {
            // One overlay serves three pickers. District mode shows the RecyclerView and hides the
            // scroll view of inflated rows, and the other mode does the reverse.
            if (district) {
                binding.svSelectPreference.setVisibility(View.GONE);
                binding.selectDistricts.setVisibility(View.VISIBLE);
            } else {
                binding.svSelectPreference.setVisibility(View.VISIBLE);
                binding.selectDistricts.setVisibility(View.GONE);
            }

            binding.selectPreference.setVisibility(View.VISIBLE);
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
        }
    }

    private void showPhotoPanel() {
        // The panel can also open from the permission callback, so the login guard is checked
        // again here.
        if (isLoggedOut()) {
            return;
        }
        if (getActivity() != null) {
            binding.vShadow.setVisibility(View.VISIBLE);
            binding.llPic.setVisibility(View.VISIBLE);
            photoOverlayShown = true;
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
        }
    }

    private void hideSlotPanel() {
        if (getActivity() != null) {
            binding.selectPreference.setVisibility(View.GONE);
            setStatusBarWhite();
        }
    }

    private void hideGenderPanel() {
        if (getActivity() != null) {
            binding.selectGender.setVisibility(View.GONE);
            setStatusBarWhite();
        }
    }

    private void hideVehiclePanel() {
        if (getActivity() != null) {
            binding.selectVehicleType.setVisibility(View.GONE);
            setStatusBarWhite();
        }
    }

    private void hidePhotoPanel() {
        if (getActivity() != null) {
            binding.vShadow.setVisibility(View.GONE);
            binding.llPic.setVisibility(View.GONE);
            photoOverlayShown = false;
            setStatusBarWhite();
        }
    }

    private void enableSubmitButton() {
        binding.submitBasicInfo.setBackgroundResource(R.drawable.bt_primary);
        binding.submitBasicInfo.setOnClickListener(this::onSubmitClicked);
    }

    private void disableSubmitButton() {
        // Clearing the listener is what blocks taps; the drawable only changes the look.
        binding.submitBasicInfo.setBackgroundResource(R.drawable.bt_primary_disable);
        binding.submitBasicInfo.setOnClickListener(null);
    }

    private void enableConfirmButton() {
        if (getActivity() != null) {
            // Styling only. The confirm listener is set by the update methods that call this.
            binding.confirmSelectPreference.setBackgroundResource(R.drawable.bt_primary);
            binding.tvConfirmSelectPreference.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

    private void disableConfirmButton() {
        if (getActivity() != null) {
            binding.confirmSelectPreference.setBackgroundResource(R.drawable.bt_disable);
            binding.tvConfirmSelectPreference.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_12));
        }
    }

    private void syncSelectedWorkingDays() {
        // Codes are collected in list order from the confirmed list only. The picker's working
        // list reaches here only after confirm has made it workingDays.
        selectedWorkingDays.clear();
        for (WorkingDayItem item : workingDays) {
            if (item != null && item.isSelected()) {
                selectedWorkingDays.add(item.getCode());
            }
        }
    }

    private void syncSelectedTimeSlots() {
        selectedTimeSlots.clear();
        for (TimeSlotItem item : timeSlots) {
            if (item != null && item.isSelected()) {
                selectedTimeSlots.add(item.getCode());
            }
        }
    }

    private void syncSelectedDistricts() {
        // Only selected type-4 rows add codes. The type-3 rows carry no code.
        selectedDistricts.clear();
        for (DistrictItem item : districts) {
            if (item != null && item.getType() == 4 && item.isSelected()) {
                selectedDistricts.add(item.getCode());
            }
        }
    }

    private void clearFieldFocus() {
        if (getActivity() != null) {
            // Hides the keyboard and clears errors on the three text fields only. The picker
            // fields keep their errors until a new value is saved through beginSummary and
            // clearError.
            KeyboardUtils.hideKeyboard(getActivity(), getView());
            binding.fullName.clearError();
            binding.emailAddress.clearError();
            binding.drivingLicenseNumber.clearError();
        }
    }

    private void navigateToLogin() {
        // Pops the back stack down to the entry tagged LOGIN.
        FragmentUtils.popBackStackTo(getActivity(), "LOGIN");
    }

    private void navigateToHome() {
        // Shows a new instance of this form carrying the same phone number and listener.
        BasicInfoFragment fragment = new BasicInfoFragment();
        fragment.setPhoneNumber(phoneNumber);
        fragment.setListener(listener);
        FragmentUtils.showLogonFragment(getActivity(), fragment, true);
    }

    private void showApplicationStatus(ApplicationResponse applicationResponse) {
        // Hands the whole response to the result screen, along with the phone number and listener.
        ApplicationResultFragment fragment = new ApplicationResultFragment();
        fragment.setPhoneNumber(phoneNumber);
        fragment.setApplicationResult(applicationResponse);
        fragment.setListener(listener);
        FragmentUtils.showLogonFragment(getActivity(), fragment, true);
    }

    private void showGenderPicker() {
        Logger.log(tag, "On select gender");
        showGenderOptions();

        // Tapping the overlay outside the rows closes it and leaves gender unchanged.
        binding.selectGender.setOnClickListener(v -> hideGenderPanel());

        showGenderPanel();
    }

    private void showVehiclePicker() {
        Logger.log(tag, "On select vehicle type");
        renderVehicleTypes();

        binding.selectVehicleType.setOnClickListener(v -> hideVehiclePanel());

        showVehiclePanel();
    }

    private void showWorkingDaysPicker() {
        Logger.log(tag, "On select working days");
        binding.tvSelectPreferenceTitle.setText(R.string.tv_select_preferred_working_days);
        // The picker edits the items returned by copy(), kept in a new list. workingDays is
        // swapped for that list only on confirm.
        List<WorkingDayItem> data = new ArrayList<>();
        for (WorkingDayItem item : workingDays) {
            data.add(item.copy());
        }

        // Rendering comes before arming so the confirm button matches the rows on screen. For
        // example, a day confirmed earlier opens ticked with confirm already armed.
        renderWorkingDays(data);
        updateWorkingDaysButton(data);

        binding.selectPreference.setOnClickListener(this::onWorkingDaysPanelClosed);

        showSelectionPanel(false);
    }

    private void showTimeSlotsPicker() {
        Logger.log(tag, "On select time slots");
        binding.tvSelectPreferenceTitle.setText(R.string.tv_select_preferred_time_slots);
        // Same copy-then-edit scheme as working days, for time slots.
        List<TimeSlotItem> data = new ArrayList<>();
        for (TimeSlotItem item : timeSlots) {
            data.add(item.copy());
        }

        renderTimeSlots(data);
        updateTimeSlotConfirm(data);

        binding.selectPreference.setOnClickListener(this::onTimeSlotsPanelClosed);

        showSelectionPanel(false);
    }

    private void showDistrictsPicker() {
        Logger.log(tag, "On select time slots");
        // A new tree is built and given the confirmed state before the first refresh, which
        // filters the rows and arms confirm.
        buildDistrictTree();
        refreshDistrictOptions();

        // Closing by tapping the overlay leaves districts as last confirmed, since all edits live
        // in tempDistricts.
        binding.selectPreference.setOnClickListener(v -> hideSlotPanel());

        showSelectionPanel(true);
    }

    private void launchCamera() {
        if (getActivity() != null) {
            if (cameraLauncher != null) {
                // If no file can be created, the camera is not launched and nothing is shown.
                File photo = ImageUtils.createImageFile();
                if (photo != null) {
                    photoUri = Uri.fromFile(photo);
                    Uri captureUri = photoUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        captureUri = FileProvider.getUriForFile(getActivity(),
                                "com.talterio.android.androidhktvsubcontractor.fileprovider", photo);
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Lets the camera app access the content URI it writes to.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                    cameraLauncher.launch(intent);
                }
            }
        }
    }

    private void launchGallery() {
        if (getActivity() != null) {
            if (galleryLauncher != null) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // ACTION_PICK with an image type, narrowed by EXTRA_MIME_TYPES to the listed JPEG
                // and PNG types.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/jpg"});
                galleryLauncher.launch(intent);
            }
        }
    }

    private boolean hasCameraPermission() {
        boolean ok = true;
        // Runtime permissions start at API 23. Below that the method returns true. From 23 on,
        // both camera and storagePermission must be granted, and a detached fragment counts as not
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ok = getActivity() != null
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), storagePermission) == PackageManager.PERMISSION_GRANTED;
        }
        return ok;
    }

    private void submitBasicInfo() {
        // Runs on the worker thread from onSubmitClicked once validation has passed, and reads the
        // text inputs as they are at that moment.
        String fullName = binding.fullName.getInput();
        String email = binding.emailAddress.getInput();
        String drivingLicense = binding.drivingLicenseNumber.getInput();

        Logger.log(tag, "Phone number: " + phoneNumber);
        Logger.log(tag, "Full name: " + fullName);
        Logger.log(tag, "Gender: " + gender.getCode());
        Logger.log(tag, "Email address: " + email);
        Logger.log(tag, "Driving license number: " + drivingLicense);
        Logger.log(tag, "Vehicle type: " + vehicleType.getCode());
        Logger.log(tag, "Preferred working days: " + selectedWorkingDays);
        Logger.log(tag, "Preferred time slots: " + selectedTimeSlots);
        Logger.log(tag, "Preferred working districts: " + selectedDistricts);

        // The same values go into the built request and again as separate arguments to upload. The
        // three code lists are those from the last confirms.
        UploadBasicInfo.upload(RequestBuilder.build(
                        RequestParam.of("phoneNumber", phoneNumber),
                        RequestParam.of("driverPhoto", photoPath),
                        RequestParam.of("fullName", fullName),
                        RequestParam.of("gender", gender.getCode()),
                        RequestParam.of("emailAddress", email),
                        RequestParam.of("drivingLicenseNumber", drivingLicense),
                        RequestParam.of("vehicleType", vehicleType.getCode()),
                        RequestParam.ofList("preferredWorkingDays", selectedWorkingDays),
                        RequestParam.ofList("preferredWorkingTimeSlots", selectedTimeSlots),
                        RequestParam.ofList("preferredWorkingDistricts", selectedDistricts)),
                phoneNumber, photoPath, fullName, gender.getCode(), email, drivingLicense,
                vehicleType.getCode(), selectedWorkingDays, selectedTimeSlots, selectedDistricts,
                new UploadBasicInfo.UploadBasicInfoCallback() {
                    @Override
                    public void onSuccess() {
                        // A successful upload leads straight into the application check, and the
                        // progress dialog stays open for it.
                        submitApplicationCheck();
                    }

                    @Override
                    public void onHttpError(int code, String msg) {
                        // Each failure path shows its dialog only while the fragment is attached
                        // to an activity.
                        if (getActivity() != null) {
                            DialogUtils.showHttpErrorDialog(getActivity(), msg, code);
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        if (getActivity() != null) {
                            DialogUtils.showInvalidTokenDialog(getActivity());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (getActivity() != null) {
                            DialogUtils.showNoNetworkDialog(getActivity());
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (getActivity() != null) {
                            DialogUtils.showErrorMessage(getActivity(), errorMsg);
                        }
                    }
                });
    }

    private void submitApplicationCheck() {
        // Reuses the open progress dialog and changes only its title.
        ProgressDialogUtils.setDialogTitle(R.string.progress_message_checking_application);

        ApplicationApi.checkApplication(RequestBuilder.build(RequestParam.of("phoneNumber", phoneNumber)),
                phoneNumber, new ApplicationApi.CheckApplicationCallback() {

            @Override
            public void onResponse(ApplicationResponse resp) {
                ProgressDialogUtils.dismiss();
                // A null response or a blank status code goes to this callback's own onError, so
                // it shows through the same error dialog as the other failures.
                if (resp != null && !StringUtils.isBlank(resp.getStatusCode())) {
                    routeApplicationStatus(resp);
                } else {
                    onError(getStringSafe(R.string.tv_unable_check_application_resp_invalid));
                }
            }

            @Override
            public void onHttpError(int code, String msg) {
                if (getActivity() != null) {
                    DialogUtils.showHttpErrorDialog(getActivity(), msg, code);
                }
            }

            @Override
            public void onInvalidToken() {
                if (getActivity() != null) {
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNetworkError() {
                if (getActivity() != null) {
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), errorMsg);
                }
            }
        });
    }

    private void validateAndShowErrors() {
        // A LinkedHashSet keeps insertion order, so its first element is the first failing check
        // in the sequence below. That is the field highlightErrorFields scrolls to.
        LinkedHashSet<View> errors = new LinkedHashSet<>();

        // Stricter than isFormComplete: the photo must pass isValidPhoto, the email isValidEmail
        // and the licence isAlphanumeric. The pickers only need a code or a non-empty code list.
        if (!ValidationUtils.isValidPhoto(photoPath)) {
            errors.add(binding.driverPhoto);
        }

        if (!ValidationUtils.isNotEmptyText(binding.fullName.getInput())) {
            errors.add(binding.fullName);
        }

        if (gender == null || StringUtils.isBlank(gender.getCode())) {
            errors.add(binding.gender);
        }

        if (!ValidationUtils.isValidEmail(binding.emailAddress.getInput())) {
            errors.add(binding.emailAddress);
        }

        if (!ValidationUtils.isAlphanumeric(binding.drivingLicenseNumber.getInput())) {
            errors.add(binding.drivingLicenseNumber);
        }

        if (vehicleType == null || StringUtils.isBlank(vehicleType.getCode())) {
            errors.add(binding.vehicleType);
        }

        if (selectedWorkingDays.isEmpty()) {
            errors.add(binding.preferredWorkingDays);
        }

        if (selectedTimeSlots.isEmpty()) {
            errors.add(binding.preferredTimeSlots);
        }

        if (selectedDistricts.isEmpty()) {
            errors.add(binding.preferredWorkingDistricts);
        }

        // When nothing failed, the upload starts from this worker thread. Otherwise the errors are
        // handed to the UI thread.
        if (errors.isEmpty()) {
            submitBasicInfo();
        } else {
            showErrors(errors);
        }
    }

    private void showErrors(LinkedHashSet<View> errors) {
        if (errors != null && !errors.isEmpty()) {
            if (getActivity() != null) {
                // Validation runs off the UI thread, so the highlighting is posted back to it.
                getActivity().runOnUiThread(() -> highlightErrorFields(errors));
            }
        }
    }

    private void highlightErrorFields(LinkedHashSet<View> errors) {
        if (errors.contains(binding.driverPhoto)) {
            // A photo error swaps in the error image, removes the border and turns the message
            // red. A later successful pick replaces the image again through showDriverPhoto.
            binding.driverPhoto.setImageResource(R.drawable.ic_profile_pic_error);
            binding.driverPhoto.setBorderWidth(0);
            binding.picMessage.setText(R.string.error_invalid_photo);
            binding.picMessage.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_error));
        }
        if (errors.contains(binding.fullName)) {
            binding.fullName.showError(getActivity(), R.string.error_invalid_full_name);
        }
        if (errors.contains(binding.gender)) {
            binding.gender.showError(getActivity(), R.string.error_invalid_gender);
        }
        if (errors.contains(binding.emailAddress)) {
            binding.emailAddress.showError(getActivity(), R.string.error_invalid_email_address);
        }
        if (errors.contains(binding.drivingLicenseNumber)) {
            binding.drivingLicenseNumber.showError(getActivity(), R.string.error_invalid_driving_license_number);
        }
        if (errors.contains(binding.vehicleType)) {
            binding.vehicleType.showError(getActivity(), R.string.error_invalid_vehicle_type);
        }
        if (errors.contains(binding.preferredWorkingDays)) {
            binding.preferredWorkingDays.showError(getActivity(), R.string.error_invalid_preferred_working_days);
        }
        if (errors.contains(binding.preferredTimeSlots)) {
            binding.preferredTimeSlots.showError(getActivity(), R.string.error_invalid_preferred_time_slots);
        }
        if (errors.contains(binding.preferredWorkingDistricts)) {
            binding.preferredWorkingDistricts.showError(getActivity(), R.string.error_invalid_preferred_working_districts);
        }
        // toArray()[0] is the first failure in insertion order, and showErrors calls here only
        // with a non-empty set, so index 0 exists. The progress dialog is dismissed last, after
        // the fields show their errors.
        scrollToView((View) errors.toArray()[0]);
        ProgressDialogUtils.dismiss();
    }

    private void scrollToView(View child) {
        if (child != null) {
            // getTop is measured from the view's parent, so the scroll lands on the field when
            // that parent is the scroll view's content.
            binding.svContent.smoothScrollTo(0, child.getTop());
        }
    }

    private void saveGender() {
        // Writes the picked name as the field text and clears any earlier error.
        binding.gender.beginSummary().clearError().commitSummary().setTextValue(gender.getName());
    }

    private void saveVehicleType() {
        binding.vehicleType.beginSummary().clearError().commitSummary()
                .setTextValue(vehicleType.getName());
    }

    private void saveTimeSlots() {
        // Same join as updateWorkingDaysSummary, applied to the confirmed time slots.
        StringBuilder builder = new StringBuilder();
        for (TimeSlotItem item : timeSlots) {
            if (item != null && item.isSelected()) {
                if (builder.length() != 0) {
                    builder.append(getStringSafe(R.string.tv_comma));
                }
                builder.append(item.getName());
            }
        }
        String s = builder.toString();
        if (!StringUtils.isBlank(s)) {
            binding.preferredTimeSlots.beginSummary()
                    .clearError()
                    .commitSummary()
                    .setTextValue(s);
        } else {
            binding.preferredTimeSlots.beginEmptySummary()
                    .clearText()
                    .clearError()
                    .commitEmptySummary();
        }
    }

    /**
     * Builds the tree in a fixed order: a type-0 row, then a type-1 row that collects the three
     * type-3 "all" rows as children, then for each region a type-2 region row, its type-3 row and
     * its type-4 district rows. Each region row's items are its type-3 row followed by its
     * districts.
     */
    private void buildDistrictTree() {
        tempDistricts = new ArrayList<>();

        DistrictItem rootNode = new DistrictItem();
        rootNode.setType(0);
        tempDistricts.add(rootNode);

        DistrictItem districtNtParentNode = new DistrictItem();
        districtNtParentNode.setType(1);
        districtNtParentNode.setChildren(new ArrayList<>());
        districtNtParentNode.setExpanded(false);
        tempDistricts.add(districtNtParentNode);

        DistrictItem hkRegionNode = new DistrictItem();
        hkRegionNode.setType(2);
        hkRegionNode.setName(getStringSafe(R.string.tv_region_hki));
        DistrictItem hkALLNode = new DistrictItem();
        hkALLNode.setType(3);
        hkALLNode.setName(getStringSafe(R.string.tv_hki_districts_all));
        List<DistrictItem> hkChildList = new ArrayList<>();
        List<DistrictItem> hkAllChildList = new ArrayList<>();
        // Each type-4 row goes into both lists. hkAllChildList becomes the type-3 row's children,
        // while hkChildList later gets the type-3 row at its front and becomes the region's items.
        for (Map.Entry<String, String> entry : MapResources.getWorkingDistrictsHk(getActivity()).entrySet()) {
            DistrictItem d = new DistrictItem();
            d.setType(4);
            d.setCode(entry.getKey());
            d.setName(entry.getValue());
            d.setParent(hkALLNode);
            hkChildList.add(d);
            hkAllChildList.add(d);
        }
        hkALLNode.setChildren(hkAllChildList);
        hkALLNode.setParent(districtNtParentNode);
        districtNtParentNode.addChild(hkALLNode);
        // Inserting at the front after the loop puts the type-3 row first among the region's items
        // and, through the addAll below, right after the region row in the flat list.
        hkChildList.add(0, hkALLNode);
        hkRegionNode.setRegionItems(hkChildList);
        hkRegionNode.setExpanded(false);
        tempDistricts.add(hkRegionNode);
        // Each region adds its region row, its type-3 row and its districts to the flat list. For
        // example, three districts in the map add five rows.
        tempDistricts.addAll(hkChildList);

        DistrictItem klRegionNode = new DistrictItem();
        klRegionNode.setType(2);
        klRegionNode.setName(getStringSafe(R.string.tv_region_kl));
        DistrictItem klALLNode = new DistrictItem();
        klALLNode.setType(3);
        klALLNode.setName(getStringSafe(R.string.tv_kl_districts_all));
        List<DistrictItem> klChildList = new ArrayList<>();
        List<DistrictItem> klAllChildList = new ArrayList<>();
        for (Map.Entry<String, String> entry : MapResources.getWorkingDistrictsKl(getActivity()).entrySet()) {
            DistrictItem d = new DistrictItem();
            d.setType(4);
            d.setCode(entry.getKey());
            d.setName(entry.getValue());
            d.setParent(klALLNode);
            klChildList.add(d);
            klAllChildList.add(d);
        }
        klALLNode.setChildren(klAllChildList);
        klALLNode.setParent(districtNtParentNode);
        districtNtParentNode.addChild(klALLNode);
        klChildList.add(0, klALLNode);
        klRegionNode.setRegionItems(klChildList);
        klRegionNode.setExpanded(false);
        tempDistricts.add(klRegionNode);
        tempDistricts.addAll(klChildList);

        DistrictItem ntRegionNode = new DistrictItem();
        ntRegionNode.setType(2);
        ntRegionNode.setName(getStringSafe(R.string.tv_region_nt));
        DistrictItem ntALLNode = new DistrictItem();
        ntALLNode.setType(3);
        ntALLNode.setName(getStringSafe(R.string.tv_nt_districts_all));
        List<DistrictItem> ntChildList = new ArrayList<>();
        List<DistrictItem> ntAllChildList = new ArrayList<>();
        for (Map.Entry<String, String> entry : MapResources.getWorkingDistrictsNt(getActivity()).entrySet()) {
            DistrictItem d = new DistrictItem();
            d.setType(4);
            d.setCode(entry.getKey());
            d.setName(entry.getValue());
            d.setParent(ntALLNode);
            ntChildList.add(d);
            ntAllChildList.add(d);
        }
        ntALLNode.setChildren(ntAllChildList);
        ntALLNode.setParent(districtNtParentNode);
        districtNtParentNode.addChild(ntALLNode);
        ntChildList.add(0, ntALLNode);
        ntRegionNode.setRegionItems(ntChildList);
        ntRegionNode.setExpanded(false);
        tempDistricts.add(ntRegionNode);
        tempDistricts.addAll(ntChildList);

        // Carry the confirmed expand/select state over to the fresh tree, node by node
        for (int i = 0; i < districts.size(); i++) {
            // State is copied by index, which lines up only because loadDistricts builds the same
            // rows in the same order from the same maps. For example, index 3 is the first
            // region's type-3 row in both lists. districts must not be longer than the new tree,
            // or get(i) throws.
            DistrictItem newNode = tempDistricts.get(i);
            DistrictItem oldNode = districts.get(i);

            newNode.setExpanded(oldNode.isExpanded());
            newNode.setSelected(oldNode.isSelected());
        }
    }

    private void refreshDistrictOptions() {
        // Rows of types 3 and 4 appear only when their own expanded flag is set. Every other type
        // always appears, and null entries are skipped.
        List<DistrictItem> data = new ArrayList<>();
        for (DistrictItem item : tempDistricts) {
            if (item != null) {
                if (item.getType() == 4 || item.getType() == 3) {
                    if (item.isExpanded())
                        data.add(item);
                } else {
                    data.add(item);
                }
            }
        }

        // The adapter receives a new list and a full refresh each time. Confirm is then evaluated
        // from tempDistricts, not from the filtered rows, so selected districts that are hidden
        // still count.
        districtAdapter.setItems(data);
        districtAdapter.notifyDataSetChanged();

        updateDistrictButton();
    }

    private void showUploadResult(ApplicationResponse response) {
        if (getActivity() != null) {
            // With a detail, a success dialog opens whose sub-message is formatted with the member
            // id. Without one, a fail dialog is shown instead.
            if (response.getDetail() != null) {
                DialogUtils.showSuccessDialog(
                        getActivity(),
                        false,
                        0,
                        getStringSafe(R.string.dialog_message_application_completed),
                        String.format(
                                getStringSafe(R.string.dialog_sub_message_application_completed),
                                response.getDetail().getMemberId()),
                        R.string.dialog_bt_noted,
                        v -> onApplicationConfirmed(response, v),
                        null);
            } else {
                DialogUtils.showTitledFailDialog(
                        getActivity(),
                        R.string.tv_unable_check_application_info_invalid,
                        R.string.dialog_bt_back,
                        BasicInfoFragment::dismissUploadDialog);
            }
        }
    }

    private void onApplicationConfirmed(ApplicationResponse response, View view) {
        // Closes all dialogs, passes the member id to the inherited text listener if one is set,
        // then returns to the login entry.
        DialogUtils.dismissAll();
        if (listener != null) {
            listener.onText(response.getDetail().getMemberId());
        }
        navigateToLogin();
    }

    private void routeApplicationStatus(ApplicationResponse resp) {
        Logger.log(tag, "Application resp status code: " + resp.getStatusCode());
        // Status 1, 2, 3 and 5 open the result screen, 4 opens the completion dialog, 6 opens a
        // new instance of this form, and any other value shows a fail dialog. A string switch
        // compares with equals, and onResponse calls this only with a non-null response and a
        // non-blank code.
        switch (resp.getStatusCode()) {
            case "1":
            case "2":
            case "3":
            case "5":
                showApplicationStatus(resp);
                break;

            case "4":
                showUploadResult(resp);
                break;

            case "6":
                navigateToHome();
                break;

            default:
                DialogUtils.showTitledFailDialog(
                        getActivity(),
                        R.string.tv_unable_check_application_resp_invalid,
                        R.string.dialog_bt_back,
                        BasicInfoFragment::dismissErrorDialog);
                break;
        }

    }

    /**
     * Used as a method reference for a dialog button, and closes every dialog. The two methods
     * below do the same for their own dialogs.
     */
    private static void dismissUploadDialog(View view) {
        DialogUtils.dismissAll();
    }

    private static void dismissErrorDialog(View view) {
        DialogUtils.dismissAll();
    }

    private static void dismissCameraDialog(View view) {
        DialogUtils.dismissAll();
    }

    private void onPermissionResult(Map<String, Boolean> permissions) {
        // Both permissions must map to true. An empty result, such as from a cancelled request, or
        // any denied entry shows the fail dialog.
        if (permissions != null && !permissions.isEmpty()
                && BooleanHelper.isTrue(permissions.get(Manifest.permission.CAMERA))
                && BooleanHelper.isTrue(permissions.get(storagePermission))) {
            showPhotoPanel();
        } else {
            DialogUtils.showTitledFailDialog(
                    getActivity(),
                    R.string.dialog_message_no_camera_write_permission,
                    R.string.dialog_bt_back,
                    BasicInfoFragment::dismissCameraDialog);
        }
    }

    private void onCameraPermissionResult(ActivityResult result) {
        if (getActivity() != null) {
            // Only RESULT_OK is handled. A cancelled capture leaves the panel open and photoPath
            // unchanged.
            if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                getActivity().runOnUiThread(this::processCapturedPhoto);
            }
        }
    }

    private void processCapturedPhoto() {
        try {
            // photoPath is set before refreshPhoto and updateSubmitButton because both read it. If
            // compressImage throws, the assignment never happens, the panel stays open, and the
            // error is shown and logged.
            photoPath = ImageUtils.compressImage(photoUri.toString(), 640, 640, 60, true);
            hidePhotoPanel();
            refreshPhoto();
            updateSubmitButton();
            // The captured file is added to the gallery only after the form has been updated.
            ImageUtils.addToGallery(getActivity(), photoUri.toString());
        } catch (Exception e) {
            DialogUtils.showUploadFailDialog(getActivity(), e.getMessage());
            Logger.logException(e);
        }
    }

    private void registerLaunchers() {
        // Each launcher hands its result to a named handler. The two activity-result launchers use
        // the same contract and differ only in that handler.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                r -> onPermissionResult(r));
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                r -> onCameraPermissionResult(r));
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                r -> onGalleryActivityResult(r));
    }

    private void onGalleryActivityResult(ActivityResult result) {
        if (getActivity() != null) {
            if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                // Only RESULT_OK is handled, so a cancelled pick keeps the panel open.
                getActivity().runOnUiThread(() -> onGalleryResult(result));
            }
        }
    }

    private void onGalleryResult(ActivityResult result) {
        Intent data = result.getData();
        if (data != null) {
            Uri uri = data.getData();
            // Resolves the returned URI to a path string, which is then passed to compressImage.
            String mediaPath = UriUtils.getPath(getActivity(), uri);
            try {
                photoPath = ImageUtils.compressImage(mediaPath, 640, 640, 60, true);
                hidePhotoPanel();
                refreshPhoto();
                updateSubmitButton();
            } catch (Exception e) {
                DialogUtils.showUploadFailDialog(getActivity(), e.getMessage());
                Logger.logException(e);
            }
        } else {
            // A RESULT_OK that comes with no data intent still ends in the fail dialog.
            DialogUtils.showUploadFailDialog(getActivity(), "Null data!");
        }
    }

    private void loadWorkingDays() {
        // Rebuilt from MapResources on every view creation, with each item unselected. List order
        // follows the map's iteration order.
        workingDays = new ArrayList<>();
        for (Map.Entry<String, String> entry : MapResources.getWorkingDays(getActivity()).entrySet()) {
            WorkingDayItem item = new WorkingDayItem(entry.getKey(), entry.getValue(), false);
            workingDays.add(item);
        }
    }

    private void loadTimeSlots() {
        // Same rebuild as working days, for time slots, every item starting unselected.
        timeSlots = new ArrayList<>();
        for (Map.Entry<String, String> entry : MapResources.getWorkingTimeSlots(getActivity()).entrySet()) {
            TimeSlotItem item = new TimeSlotItem(entry.getKey(), entry.getValue(), false);
            timeSlots.add(item);
        }
    }

    private void loadDistricts() {
        // Builds the confirmed tree with the same structure and order as buildDistrictTree, which
        // depends on that order to copy state by index.
        districts = new ArrayList<>();

        DistrictItem rootNode = new DistrictItem();
        rootNode.setType(0);
        districts.add(rootNode);

        DistrictItem districtNtParentNode = new DistrictItem();
        districtNtParentNode.setType(1);
        districtNtParentNode.setChildren(new ArrayList<>());
        districtNtParentNode.setExpanded(false);
        districts.add(districtNtParentNode);

        DistrictItem hkRegionNode = new DistrictItem();
        hkRegionNode.setType(2);
        hkRegionNode.setName(getStringSafe(R.string.tv_region_hki));
        DistrictItem hkALLNode = new DistrictItem();
        hkALLNode.setType(3);
        hkALLNode.setName(getStringSafe(R.string.tv_hki_districts_all));
        List<DistrictItem> hkChildList = new ArrayList<>();
        List<DistrictItem> hkAllChildList = new ArrayList<>();
        for (Map.Entry<String, String> entry : MapResources.getWorkingDistrictsHk(getActivity()).entrySet()) {
            DistrictItem d = new DistrictItem();
            d.setType(4);
            d.setCode(entry.getKey());
            d.setName(entry.getValue());
            d.setParent(hkALLNode);
            hkChildList.add(d);
            hkAllChildList.add(d);
        }
        hkALLNode.setChildren(hkAllChildList);
        hkALLNode.setParent(districtNtParentNode);
        districtNtParentNode.addChild(hkALLNode);
        hkChildList.add(0, hkALLNode);
        hkRegionNode.setRegionItems(hkChildList);
        hkRegionNode.setExpanded(false);
        districts.add(hkRegionNode);
        districts.addAll(hkChildList);

        DistrictItem klRegionNode = new DistrictItem();
        klRegionNode.setType(2);
        klRegionNode.setName(getStringSafe(R.string.tv_region_kl));
        DistrictItem klALLNode = new DistrictItem();
        klALLNode.setType(3);
        klALLNode.setName(getStringSafe(R.string.tv_kl_districts_all));
        List<DistrictItem> klChildList = new ArrayList<>();
        List<DistrictItem> klAllChildList = new ArrayList<>();
        for (Map.Entry<String, String> entry : MapResources.getWorkingDistrictsKl(getActivity()).entrySet()) {
            DistrictItem d = new DistrictItem();
            d.setType(4);
            d.setCode(entry.getKey());
            d.setName(entry.getValue());
            d.setParent(klALLNode);
            klChildList.add(d);
            klAllChildList.add(d);
        }
        klALLNode.setChildren(klAllChildList);
        klALLNode.setParent(districtNtParentNode);
        districtNtParentNode.addChild(klALLNode);
        klChildList.add(0, klALLNode);
        klRegionNode.setRegionItems(klChildList);
        klRegionNode.setExpanded(false);
        districts.add(klRegionNode);
        districts.addAll(klChildList);

        DistrictItem ntRegionNode = new DistrictItem();
        ntRegionNode.setType(2);
        ntRegionNode.setName(getStringSafe(R.string.tv_region_nt));
        DistrictItem ntALLNode = new DistrictItem();
        ntALLNode.setType(3);
        ntALLNode.setName(getStringSafe(R.string.tv_nt_districts_all));
        List<DistrictItem> ntChildList = new ArrayList<>();
        List<DistrictItem> ntAllChildList = new ArrayList<>();
        for (Map.Entry<String, String> entry : MapResources.getWorkingDistrictsNt(getActivity()).entrySet()) {
            DistrictItem d = new DistrictItem();
            d.setType(4);
            d.setCode(entry.getKey());
            d.setName(entry.getValue());
            d.setParent(ntALLNode);
            ntChildList.add(d);
            ntAllChildList.add(d);
        }
        ntALLNode.setChildren(ntAllChildList);
        ntALLNode.setParent(districtNtParentNode);
        districtNtParentNode.addChild(ntALLNode);
        ntChildList.add(0, ntALLNode);
        ntRegionNode.setRegionItems(ntChildList);
        ntRegionNode.setExpanded(false);
        districts.add(ntRegionNode);
        districts.addAll(ntChildList);

        // Every type-4 row starts unselected.
        for (DistrictItem item : districts) {
            if (item != null && item.getType() == 4) {
                item.setSelected(false);
            }
        }
    }

}
