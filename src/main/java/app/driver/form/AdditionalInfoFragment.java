/*
 * A driver-application form screen that collects identity, licence, vehicle, address and bank
 * details plus two photos (address proof and bank statement), uploads them, and then routes the
 * user by the application status the server reports. Each edit calls updateSubmitButton, which
 * enables the submit button only while every field has a value. A tap on submit runs
 * validateAndSubmit on a worker thread, which marks bad fields through the UI thread or calls
 * submitAdditionalInfo. A successful upload leads to checkApplication, which opens the status
 * screen, the basic form or a completion dialog. photoOptionsShown, selectedBank and the base64
 * photo strings are shared by the click handlers and the result callbacks.
 */
package app.driver.form;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import config.AppConfig;
import model.ApplicationInfo;
import model.ApplicationResponse;
import app.model.Bank;
import app.ods.api.ApplicationApi;
import app.ods.api.BankApi;
import app.ods.api.UploadAdditionalInfo;
import request.RequestParam;
import app.popup.DateUtils;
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
import request.RequestBuilder;
import app.textinput.DateInputWatcher;
import app.textinput.DigitsTransformation;
import app.time.TimeUtils;
import app.ui.TextCallbackFragment;
import app.ui.binding.AdditionalInfoBinding;
import app.ui.binding.SingleSelectItemBinding;
import checks.BooleanHelper;

import com.talterio.android.androidhktvsubcontractor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class AdditionalInfoFragment extends TextCallbackFragment {

    // Request types of the photo options: which image field the photo is for
    private static final int REQUEST_ADDRESS_PROOF = 100;
    /**
     * takePhoto and pickPhoto return without launching anything for any request type other than
     * these two values.
     */
    private static final int REQUEST_BANK_STATEMENT = 200;

    /**
     * File URI of the camera output file, set in takePhoto just before the camera starts and read
     * back in onAddressProofCaptured; it has to survive until that result arrives.
     */
    private Uri addressProofPhotoUri;
    /**
     * Base64 text of the compressed address-proof image, or the stored value from
     * setAdditionalInfo; isFormComplete and validateAndSubmit both require it to be non-empty.
     */
    private String addressProof;
    /**
     * Name shown in the upload label and sent with the image; getImageName builds it from the last
     * path segment.
     */
    private String addressProofImageName;
    /**
     * Stays null until setAdditionalInfo builds it or a bank row is tapped; submitAdditionalInfo
     * reads its clearing code and name.
     */
    private Bank selectedBank;
    private Uri bankStatementPhotoUri;
    private String bankStatement;
    private String bankStatementImageName;
    /**
     * There are two permission launchers, one per photo target, so each result callback knows
     * which photo options to open without carrying a request code.
     */
    private ActivityResultLauncher<String[]> addressProofPermissionLauncher;
    private ActivityResultLauncher<String[]> bankStatementPermissionLauncher;
    private ActivityResultLauncher<Intent> addressProofCameraLauncher;
    private ActivityResultLauncher<Intent> addressProofGalleryLauncher;
    private ActivityResultLauncher<Intent> bankStatementCameraLauncher;
    private ActivityResultLauncher<Intent> bankStatementGalleryLauncher;
    private AdditionalInfoBinding binding;
    private String phoneNumber;
    private ApplicationInfo additionalInfo;
    /**
     * Epoch millis sent on upload; validateAndSubmit overwrites it with the parsed input before
     * submitAdditionalInfo reads it, and 0 remains only while nothing has been set.
     */
    private long drivingLicenseExpiryDate = 0L;
    private long vehicleLicenseExpiryDate = 0L;
    /**
     * initYearList replaces this list with a fresh one each time the view is built.
     */
    private List<String> yearList = new ArrayList<>();
    /**
     * Starts at the current year and supplies the picker's start index; if the value is not in
     * yearList, indexOf passes -1 as that index.
     */
    private String selectedYear = String.valueOf(TimeUtils.getCalendar().get(Calendar.YEAR));
    private List<Bank> bankList = new ArrayList<>();
    /**
     * Both ratios go to every compressToBase64 call in this class, so camera and gallery images
     * for both targets are compressed with the same settings.
     */
    private final double imageWidthRatio = 0.8;
    private final double imageHeightRatio = 0.8;
    /**
     * True while the photo sheet is open; the resume hooks read it to restore the dimmed status
     * bar, and the back key reads it to close the sheet first.
     */
    private boolean photoOptionsShown = false;

    public AdditionalInfoFragment() {
    }

    /**
     * The launchers are registered here because AndroidX throws if registerForActivityResult is
     * called after the fragment has moved past the created state, and click handlers later rely on
     * them being non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLaunchers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before the init calls below, since every one of them reads its
        // views.
        binding = AdditionalInfoBinding.inflate(inflater, container, false);
        setStatusBarWhite();
        initToolbar();
        initViews();
        // The bank fetch starts with the view; until onBanksLoaded runs, bankList is empty and the
        // bank picker shows no rows.
        loadBanks();
        return binding.getRoot();
    }

    /**
     * setStatusBarWhite resets the bar, then the dimmed colour is put back if the photo sheet is
     * still open, for example when the user returns from the camera or gallery.
     */
    @Override
    public void onResume() {
        super.onResume();
        setStatusBarWhite();
        if (photoOptionsShown && getActivity() != null) {
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
        }
    }

    /**
     * Applies the same status-bar rule when the inherited onFragmentResume hook fires, so both
     * resume paths leave the bar matching the overlay.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        setStatusBarWhite();
        if (photoOptionsShown && getActivity() != null) {
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
        }
    }

    /**
     * Back closes the topmost layer first: the photo sheet, then the bank list, and only then
     * leaves the screen. Every key, back or not, is reported as handled.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (photoOptionsShown) {
                hidePhotoOptions();
            } else if (isBankListShown()) {
                hideBankList();
            } else {
                goBack();
            }
        }
        return true;
    }

    /**
     * Copies the stored answers into fields; it has to be called before onCreateView, because each
     * init method reads additionalInfo only once, while the view is built. A null argument is
     * stored and leaves the other fields unchanged.
     */
    public void setAdditionalInfo(ApplicationInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
        if (additionalInfo != null) {
            Logger.debug(tag, "Set info: " + this.additionalInfo);
            drivingLicenseExpiryDate = this.additionalInfo.getDrivingLicenseExpiryDate();
            selectedYear = this.additionalInfo.getManufacturedYear();
            vehicleLicenseExpiryDate = this.additionalInfo.getVehicleLicenseExpiryDate();
            addressProof = this.additionalInfo.getAddressProof();
            addressProofImageName = this.additionalInfo.getAddressProofImageName();
            // After this line selectedBank is non-null even if the stored code and name are empty,
            // so the bank check in isFormComplete and validateAndSubmit passes.
            selectedBank = new Bank(this.additionalInfo.getBankClearingCode(), this.additionalInfo.getBankName());
            bankStatement = this.additionalInfo.getBankStatement();
            bankStatementImageName = this.additionalInfo.getBankStatementImageName();
        }
    }

    /**
     * The phone number identifies the applicant in the upload and the status check, forms the
     * fallback image name, and is handed on to the next fragment.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Registers six launchers, one per target and step (permission, camera, gallery), each bound
     * to its own callback, so a result always lands in the handler for the right field.
     */
    private void registerLaunchers() {
        addressProofPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onAddressProofPermissionResult);
        bankStatementPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onBankStatementPermissionResult);
        addressProofCameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onAddressProofCaptured);
        bankStatementCameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onBankStatementCaptured);
        addressProofGalleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onAddressProofPicked);
        bankStatementGalleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onBankStatementPicked);
    }

    /**
     * Opens the address-proof photo options only when the map has both the camera entry and the
     * inherited storagePermission entry reported true; a null or empty map or any denial shows the
     * failure dialog instead.
     */
    private void onAddressProofPermissionResult(Map<String, Boolean> result) {
        if (result != null && !result.isEmpty() && BooleanHelper.isTrue(result.get("android.permission.CAMERA"))
                && BooleanHelper.isTrue(result.get(storagePermission))) {
            showPhotoOptions(REQUEST_ADDRESS_PROOF);
        } else {
            DialogUtils.showTitledFailDialog(getActivity(), R.string.dialog_message_no_camera_write_permission,
                    R.string.dialog_bt_back, view -> DialogUtils.dismissAll());
        }
    }

    /**
     * Same check as the address-proof handler; on success it opens the options for the bank
     * statement.
     */
    private void onBankStatementPermissionResult(Map<String, Boolean> result) {
        if (result != null && !result.isEmpty() && BooleanHelper.isTrue(result.get("android.permission.CAMERA"))
                && BooleanHelper.isTrue(result.get(storagePermission))) {
            showPhotoOptions(REQUEST_BANK_STATEMENT);
        } else {
            DialogUtils.showTitledFailDialog(getActivity(), R.string.dialog_message_no_camera_write_permission,
                    R.string.dialog_bt_back, view -> DialogUtils.dismissAll());
        }
    }

    /**
     * On RESULT_OK the file written by the camera is compressed to base64, named and then deleted;
     * a cancelled capture leaves the earlier image and name in place.
     */
    private void onAddressProofCaptured(ActivityResult result) {
        if (getActivity() != null && result != null && result.getResultCode() == Activity.RESULT_OK) {
            try {
                // hidePhotoOptions runs only after compression succeeds, so if compression throws,
                // the sheet stays open, the exception message appears as a toast and the old value
                // is kept.
                addressProof = ImageUtils.compressToBase64(addressProofPhotoUri.toString(), imageWidthRatio,
                        imageHeightRatio, true);
                hidePhotoOptions();
                addressProofImageName = getImageName(addressProofPhotoUri.toString());
                updateAddressProofName();
                updateSubmitButton();
                // The base64 copy now holds the image, so the temporary camera file is removed
                // last, after it was read for both the data and the name.
                ImageUtils.deleteImage(getActivity(), addressProofPhotoUri.toString());
            } catch (Exception e) {
                DialogUtils.showToast(getActivity(), e.getMessage());
                Logger.logException(e);
            }
        }
    }

    /**
     * Bank-statement version of the capture handler: it compresses, names and deletes the file in
     * the same order, and errors become a toast plus a log entry.
     */
    private void onBankStatementCaptured(ActivityResult result) {
        if (getActivity() != null && result != null && result.getResultCode() == Activity.RESULT_OK) {
            try {
                bankStatement = ImageUtils.compressToBase64(bankStatementPhotoUri.toString(), imageWidthRatio,
                        imageHeightRatio, true);
                hidePhotoOptions();
                bankStatementImageName = getImageName(bankStatementPhotoUri.toString());
                updateBankStatementName();
                updateSubmitButton();
                ImageUtils.deleteImage(getActivity(), bankStatementPhotoUri.toString());
            } catch (Exception e) {
                DialogUtils.showToast(getActivity(), e.getMessage());
                Logger.logException(e);
            }
        }
    }

    /**
     * The gallery result carries a content URI that UriUtils turns into a path before compression;
     * unlike the camera flow, the picked file is not deleted, since it belongs to the gallery.
     */
    private void onAddressProofPicked(ActivityResult result) {
        if (getActivity() != null && result != null && result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // If the path comes back null, getImageName falls back to the phone-number name,
                // while compression receives the null path and any exception reaches the catch
                // below.
                String path = UriUtils.getPath(getActivity(), data.getData());
                try {
                    addressProof = ImageUtils.compressToBase64(path, imageWidthRatio, imageHeightRatio, true);
                    hidePhotoOptions();
                    addressProofImageName = getImageName(path);
                    updateAddressProofName();
                    updateSubmitButton();
                } catch (Exception e) {
                    DialogUtils.showToast(getActivity(), e.getMessage());
                    Logger.logException(e);
                }
            } else {
                // A RESULT_OK without an Intent leaves the current image unchanged and shows only
                // a toast.
                DialogUtils.showToast(getActivity(), "Null data!");
            }
        }
    }

    /**
     * Bank-statement version of the gallery handler, with the same path resolution, naming and
     * error handling.
     */
    private void onBankStatementPicked(ActivityResult result) {
        if (getActivity() != null && result != null && result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String path = UriUtils.getPath(getActivity(), data.getData());
                try {
                    bankStatement = ImageUtils.compressToBase64(path, imageWidthRatio, imageHeightRatio, true);
                    hidePhotoOptions();
                    bankStatementImageName = getImageName(path);
                    updateBankStatementName();
                    updateSubmitButton();
                } catch (Exception e) {
                    DialogUtils.showToast(getActivity(), e.getMessage());
                    Logger.logException(e);
                }
            } else {
                DialogUtils.showToast(getActivity(), "Null data!");
            }
        }
    }

    /**
     * The toolbar button calls goBack directly, so it skips the overlay checks that the back key
     * does in handleKeyEvent.
     */
    private void initToolbar() {
        if (getActivity() != null) {
            binding.navBar.setBackgroundColorRes(getActivity(), R.color.white)
                    .setTitleRes(R.string.title_submit_additional_info)
                    .setTitleColor(getActivity(), R.color.black_54).show()
                    .setButton(R.drawable.ic_back_grey, view -> goBack());
        }
    }

    /**
     * The inputs are built in screen order and then both overlays are hidden, so the screen always
     * opens with the photo sheet and bank list closed and photoOptionsShown false.
     */
    private void initViews() {
        if (getActivity() != null) {
            initHkIdInput();
            initDrivingLicenseExpiryInput();
            initVehicleBrandInput();
            initManufacturedYearInput();
            initLicensePlateInput();
            initVehicleLicenseExpiryInput();
            initAddressInput();
            initAddressProof();
            initBankAccountHolderInput();
            initBankInput();
            initBankAccountInput();
            initPhotoOptions();
            if (additionalInfo != null) {
                // With prefilled data the button is enabled without running isFormComplete;
                // validateAndSubmit still checks every field on tap.
                enableSubmitButton();
            } else {
                disableSubmitButton();
            }
            hidePhotoOptions();
            hideBankList();
        }
    }

    /**
     * The ID field forces capitals, enables the ID format and turns off suggestions; each text
     * change re-evaluates the submit button.
     */
    private void initHkIdInput() {
        if (getActivity() != null) {
            binding.hkIdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                    .allCaps().enableIdFormat().disableSuggestions()
                    .setTitleText(R.string.hint_additional_info_hk_id)
                    .setLabelText(R.string.hint_additional_info_hk_id).setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener((view, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_GO) {
                            KeyboardUtils.hideKeyboard(getActivity(), getView());
                        }
                        // Returning false lets the system also run its default handling of the GO
                        // action after the keyboard is hidden.
                        return false;
                    }).addTextWatcher(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    updateSubmitButton();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
            if (additionalInfo != null) {
                binding.hkIdInput.setTextValue(additionalInfo.getHkId());
            }
        }
    }

    /**
     * The field is read-only and its keyboard is disabled, so a tap that opens the date picker is
     * the only way to set the date. The 10-character limit matches "DD/MM/YYYY" (2+1+2+1+4).
     * DateInputWatcher gets that pattern and calls updateSubmitButton.
     */
    private void initDrivingLicenseExpiryInput() {
        if (getActivity() != null) {
            binding.drivingLicenseExpiryInput
                    .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                    .setPasswordMode(new DigitsTransformation())
                    .setTitleText(R.string.hint_additional_info_driving_license_expiry_date)
                    .setLabelText(R.string.label_additional_info_driving_license_expiry_date)
                    .setImeAction(EditorInfo.IME_ACTION_NEXT)
                    .setEditorActionListener((view, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            binding.vehicleBrandInput.focusAndMoveCursor();
                        }
                        // Returning true consumes the NEXT action, so focus moves only through the
                        // explicit focusAndMoveCursor call to the vehicle brand field.
                        return true;
                    }).setHintText("DD/MM/YYYY").setMaxLength(10)
                    .addTextWatcher(new DateInputWatcher(getActivity(), binding.drivingLicenseExpiryInput,
                            "DD/MM/YYYY", this::updateSubmitButton))
                    .setInputClickListener(view -> binding.drivingLicenseExpiryInput.showDatePicker())
                    .disableKeyboard().setReadOnly(true);
            // The prefill converts the stored millis to dd/MM/yyyy text, which validateAndSubmit
            // later parses back with the same pattern.
            if (additionalInfo != null) {
                binding.drivingLicenseExpiryInput.setTextValue(
                        DateUtils.format(drivingLicenseExpiryDate, DateUtils.newDateFormat("dd/MM/yyyy")));
            }
        }
    }

    /**
     * A free-text brand field; validation later only requires non-empty text.
     */
    private void initVehicleBrandInput() {
        if (getActivity() != null) {
            binding.vehicleBrandInput.setInputType(InputType.TYPE_CLASS_TEXT)
                    .setTitleText(R.string.hint_additional_info_vehicle_brand)
                    .setLabelText(R.string.hint_additional_info_vehicle_brand).setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener((view, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_GO) {
                            KeyboardUtils.hideKeyboard(getActivity(), getView());
                        }
                        return false;
                    }).addTextWatcher(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    updateSubmitButton();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
            if (additionalInfo != null) {
                binding.vehicleBrandInput.setTextValue(additionalInfo.getVehicleBrand());
            }
        }
    }

    /**
     * The year list is built before the listener is attached because the picker reads it on each
     * tap. The field is read-only, so only the picker sets its value.
     */
    private void initManufacturedYearInput() {
        if (getActivity() != null) {
            initYearList();
            binding.manufacturedYearInput.setReadOnly(true)
                    .setTitleText(R.string.hint_additional_info_manufactured_year)
                    .setLabelText(R.string.hint_additional_info_manufactured_year)
                    .setImeAction(EditorInfo.IME_ACTION_NEXT)
                    .setEditorActionListener((view, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            binding.licensePlateInput.focusAndMoveCursor();
                        }
                        return true;
                    }).setInputClickListener(view -> {
                        clearAllFocus();
                        // For example, with an earliest configured year of 2000 and a current year
                        // of 2024, the picker offers 25 entries and "2024" opens at index 24;
                        // after a choice, focus moves to the licence plate.
                        DialogUtils.showNumberPickerDialogAsync(getActivity(), yearList.toArray(new String[0]),
                                yearList.indexOf(selectedYear), index -> {
                                    selectedYear = yearList.get(index);
                                    binding.manufacturedYearInput.setTextValue(selectedYear);
                                    binding.licensePlateInput.focusAndMoveCursor();
                                    updateSubmitButton();
                                });
                    });
            if (additionalInfo != null) {
                // The label getter fills the text, while selectedYear came from
                // getManufacturedYear, so the shown text and the picker's start index come from
                // different getters.
                binding.manufacturedYearInput.setTextValue(additionalInfo.getManufacturedYearLabel());
            }
        }
    }

    /**
     * Capitals are forced and suggestions turned off; validateAndSubmit later requires the plate
     * to be alphanumeric.
     */
    private void initLicensePlateInput() {
        if (getActivity() != null) {
            binding.licensePlateInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                    .allCaps().disableSuggestions()
                    .setTitleText(R.string.hint_additional_info_license_plate)
                    .setLabelText(R.string.hint_additional_info_license_plate).setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener((view, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_GO) {
                            KeyboardUtils.hideKeyboard(getActivity(), getView());
                        }
                        return false;
                    }).addTextWatcher(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    updateSubmitButton();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
            if (additionalInfo != null) {
                binding.licensePlateInput.setTextValue(additionalInfo.getLicensePlate());
            }
        }
    }

    /**
     * Works the same as the driving-licence date field; NEXT moves focus to the address input.
     */
    private void initVehicleLicenseExpiryInput() {
        if (getActivity() != null) {
            binding.vehicleLicenseExpiryInput
                    .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                    .setPasswordMode(new DigitsTransformation())
                    .setTitleText(R.string.hint_additional_info_vehicle_license_expiry_date)
                    .setLabelText(R.string.label_additional_info_vehicle_license_expiry_date)
                    .setImeAction(EditorInfo.IME_ACTION_NEXT)
                    .setEditorActionListener((view, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            binding.addressInput.focusAndMoveCursor();
                        }
                        return true;
                    }).setHintText("DD/MM/YYYY").setMaxLength(10)
                    .addTextWatcher(new DateInputWatcher(getActivity(), binding.vehicleLicenseExpiryInput,
                            "DD/MM/YYYY", this::updateSubmitButton))
                    .setInputClickListener(view -> binding.vehicleLicenseExpiryInput.showDatePicker())
                    .disableKeyboard().setReadOnly(true);
            if (additionalInfo != null) {
                binding.vehicleLicenseExpiryInput.setTextValue(
                        DateUtils.format(vehicleLicenseExpiryDate, DateUtils.newDateFormat("dd/MM/yyyy")));
            }
        }
    }

    /**
     * A multi-line address field with no IME action set; only its text watcher takes part in the
     * form logic.
     */
    private void initAddressInput() {
        if (getActivity() != null) {
            binding.addressInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                    .setTitleText(R.string.hint_additional_info_address)
                    .setLabelText(R.string.hint_additional_info_address)
                    .addTextWatcher(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    updateSubmitButton();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
            if (additionalInfo != null) {
                binding.addressInput.setTextValue(additionalInfo.getAddress());
            }
        }
    }

    /**
     * The label is underlined to look like a link. A tap requests camera and storage permission if
     * either is missing, with the answer going to onAddressProofPermissionResult; otherwise it
     * opens the photo options directly.
     */
    private void initAddressProof() {
        if (getActivity() != null) {
            binding.addressProofUpload.setText(R.string.tv_upload_address_proof_photo);
            binding.addressProofUpload.setPaintFlags(
                    binding.addressProofUpload.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            binding.addressProofUpload.setOnClickListener(view -> {
                clearAllFocus();
                if (!hasCameraPermissions()) {
                    addressProofPermissionLauncher.launch(new String[]{"android.permission.CAMERA", storagePermission});
                } else {
                    showPhotoOptions(REQUEST_ADDRESS_PROOF);
                }
            });
            if (additionalInfo != null) {
                // With prefilled data, the label shows the stored image name instead of the upload
                // prompt.
                updateAddressProofName();
            }
        }
    }

    /**
     * A free-text holder name; validateAndSubmit later requires non-empty text.
     */
    private void initBankAccountHolderInput() {
        if (getActivity() != null) {
            binding.bankAccountHolderInput.setInputType(InputType.TYPE_CLASS_TEXT)
                    .setTitleText(R.string.hint_additional_info_bank_account_holder)
                    .setLabelText(R.string.hint_additional_info_bank_account_holder)
                    .setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener((view, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_GO) {
                            KeyboardUtils.hideKeyboard(getActivity(), getView());
                        }
                        return false;
                    }).addTextWatcher(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    updateSubmitButton();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
            if (additionalInfo != null) {
                binding.bankAccountHolderInput.setTextValue(additionalInfo.getBankAccountHolder());
            }
        }
    }

    /**
     * The read-only field, its start icon and its suffix icon all call performInputClick, so all
     * three open the same bank list.
     */
    private void initBankInput() {
        if (getActivity() != null) {
            binding.bankInput.setReadOnly(true).setTitleText(R.string.hint_additional_info_bank)
                    .setLabelText(R.string.hint_additional_info_bank).showStartIcon()
                    .setStartIconClickListener(view -> binding.bankInput.performInputClick()).showEndIcon()
                    .setSuffixIconResource(R.drawable.ic_expand_more)
                    .setSuffixClickListener(view -> binding.bankInput.performInputClick())
                    .setImeAction(EditorInfo.IME_ACTION_NEXT)
                    .setEditorActionListener((view, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            binding.bankAccountInput.focusAndMoveCursor();
                        }
                        return false;
                    }).setInputClickListener(view -> {
                        // isLoggedOut comes from the superclass; when it is true, the tap is
                        // ignored and the list stays closed.
                        if (isLoggedOut()) {
                            return;
                        }
                        clearAllFocus();
                        onSelectBank();
                    });
            if (additionalInfo != null) {
                // This path relies on setAdditionalInfo having already set selectedBank, since
                // updateBankInput reads its display name.
                updateBankInput();
            }
        }
    }

    /**
     * The account number uses a numeric keypad with DigitsTransformation masking; the same method
     * also wires the bank-statement upload link below.
     */
    private void initBankAccountInput() {
        if (getActivity() != null) {
            binding.bankAccountInput
                    .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                    .setPasswordMode(new DigitsTransformation())
                    .setTitleText(R.string.hint_additional_info_bank_account)
                    .setLabelText(R.string.hint_additional_info_bank_account).setImeAction(EditorInfo.IME_ACTION_GO)
                    .setEditorActionListener((view, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_GO) {
                            KeyboardUtils.hideKeyboard(getActivity(), getView());
                        }
                        return false;
                    }).addTextWatcher(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    updateSubmitButton();
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
            if (additionalInfo != null) {
                binding.bankAccountInput.setTextValue(additionalInfo.getBankAccount());
            }
            binding.bankStatementUpload.setText(R.string.tv_upload_bank_statement_photo);
            binding.bankStatementUpload.setPaintFlags(
                    binding.bankStatementUpload.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Same flow as the address-proof link, but it uses the bank-statement permission
            // launcher and request type.
            binding.bankStatementUpload.setOnClickListener(view -> {
                clearAllFocus();
                if (!hasCameraPermissions()) {
                    bankStatementPermissionLauncher.launch(new String[]{"android.permission.CAMERA", storagePermission});
                } else {
                    showPhotoOptions(REQUEST_BANK_STATEMENT);
                }
            });
            if (this.additionalInfo != null) {
                updateBankStatementName();
            }
        }
    }

    /**
     * A tap on the dimmed shadow closes the photo sheet, just as the back key does.
     */
    private void initPhotoOptions() {
        binding.shadow.setOnClickListener(view -> hidePhotoOptions());
    }

    /**
     * Builds an inclusive range from the configured earliest year to the current year as strings;
     * if the configured year is later than the current one, the list is empty.
     */
    private void initYearList() {
        yearList = new ArrayList<>();
        int currentYear = TimeUtils.getCalendar().get(Calendar.YEAR);
        for (int year = AppConfig.INSTANCE.getConfig().getEarliestManufacturedYear(); year <= currentYear; year++) {
            yearList.add(String.valueOf(year));
        }
    }

    /**
     * Since || binds more loosely than &&, this reads as: SDK below 23 (M), where permissions are
     * granted at install, or an attached activity with both camera and storage granted.
     */
    private boolean hasCameraPermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity() != null
                && ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA")
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), storagePermission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each call rebinds both option listeners with the given requestType, so the most recently
     * opened target decides where the photo goes; a logged-out user's tap does nothing.
     */
    private void showPhotoOptions(int requestType) {
        if (getActivity() != null) {
            binding.shadow.setVisibility(View.VISIBLE);
            binding.picLayout.setVisibility(View.VISIBLE);
            photoOptionsShown = true;
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
            binding.cameraLayout.setOnClickListener(view -> {
                if (isLoggedOut()) {
                    return;
                }
                takePhoto(requestType);
            });
            binding.galleryLayout.setOnClickListener(view -> {
                if (isLoggedOut()) {
                    return;
                }
                pickPhoto(requestType);
            });
        }
    }

    /**
     * Clears the flag along with hiding the views, so the resume hooks and back handling see the
     * sheet as closed.
     */
    private void hidePhotoOptions() {
        if (getActivity() != null) {
            binding.shadow.setVisibility(View.GONE);
            binding.picLayout.setVisibility(View.GONE);
            photoOptionsShown = false;
            setStatusBarWhite();
        }
    }

    /**
     * Does nothing if the activity, either camera launcher or the temporary file is missing, or if
     * the request type is unknown.
     */
    private void takePhoto(int requestType) {
        if (getActivity() != null && addressProofCameraLauncher != null && bankStatementCameraLauncher != null) {
            File file = ImageUtils.createImageFile();
            if (file != null) {
                Intent intent;
                ActivityResultLauncher<Intent> launcher;
                if (requestType == REQUEST_ADDRESS_PROOF) {
                    addressProofPhotoUri = Uri.fromFile(file);
                    Uri outputUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(getActivity(), "com.talterio.android.androidhktvsubcontractor.fileprovider", file)
                            : addressProofPhotoUri;
                    // This is the standard image-capture action, and "output" is the extra the
                    // camera app writes the full-size photo to.
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The read grant lets the camera app open the shared content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("output", outputUri);
                    launcher = addressProofCameraLauncher;
                } else {
                    if (requestType != REQUEST_BANK_STATEMENT) {
                        return;
                    }
                    bankStatementPhotoUri = Uri.fromFile(file);
                    Uri outputUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(getActivity(), "com.talterio.android.androidhktvsubcontractor.fileprovider", file)
                            : bankStatementPhotoUri;
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("output", outputUri);
                    launcher = bankStatementCameraLauncher;
                }
                launcher.launch(intent);
            }
        }
    }

    private void pickPhoto(int requestType) {
        if (getActivity() != null && addressProofGalleryLauncher != null && bankStatementGalleryLauncher != null) {
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/jpeg", "image/png", "image/jpg"});
            ActivityResultLauncher<Intent> launcher;
            if (requestType == REQUEST_ADDRESS_PROOF) {
                launcher = addressProofGalleryLauncher;
            } else {
                if (requestType != REQUEST_BANK_STATEMENT) {
                    return;
                }
                launcher = bankStatementGalleryLauncher;
            }
            launcher.launch(intent);
        }
    }

    /**
     * Keeps the text after the last '/'; with no slash, lastIndexOf gives -1, so the whole string
     * is kept. A null path gives phoneNumber + "_image", for example "12345678_image", or
     * "null_image" if no phone number was set.
     */
    private String getImageName(String path) {
        String fallbackName = phoneNumber + "_image";
        return path != null ? path.substring(path.lastIndexOf('/') + 1) : fallbackName;
    }

    /**
     * Posted with runOnUiThread so it can be called from any thread. It also clears any
     * address-proof error left by showFieldErrors.
     */
    private void updateAddressProofName() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                binding.addressProofUpload.setText(addressProofImageName);
                binding.addressProofError.setText("");
            });
        }
    }

    /**
     * The bank-statement counterpart: it shows the new name and clears the bank-statement error
     * text.
     */
    private void updateBankStatementName() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                binding.bankStatementUpload.setText(bankStatementImageName);
                binding.bankStatementError.setText("");
            });
        }
    }

    /**
     * A progress message covers the fetch. On success, the list replaces bankList and is sorted
     * before the message is dismissed; other outcomes show the matching dialog.
     */
    private void loadBanks() {
        Logger.debug(tag, "Getting bank list");
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_banks);
        BankApi.getBanks(RequestBuilder.build(), new BankApi.Callback() {
            @Override
            public void onBanksLoaded(List<Bank> list) {
                // Plain assignment, so bankList is the callback's own list object, and the sort
                // below reorders it in place.
                bankList = list;
                // Null entries go last and the rest sort by clearing code ignoring case; for
                // example, "a01", "003" and "A00" become "003", "A00", "a01".
                Collections.sort(bankList, (first, second) -> {
                    if (first == null && second == null) {
                        return 0;
                    }
                    if (first == null) {
                        return 1;
                    }
                    if (second == null) {
                        return -1;
                    }
                    return first.getClearingCode().compareToIgnoreCase(second.getClearingCode());
                });
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onServerError(int code, String message) {
                if (getActivity() != null) {
                    DialogUtils.showHttpErrorDialog(getActivity(), message, code);
                }
            }

            @Override
            public void onNoConnection() {
                if (getActivity() != null) {
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onTimeout() {
                if (getActivity() != null) {
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onError(String message) {
                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), message);
                }
            }
        });
    }

    /**
     * The rows are rebuilt each time the list opens so the check mark follows the current
     * selection; a tap on the list background closes it.
     */
    private void onSelectBank() {
        Logger.debug(tag, "On select bank");
        populateBankList();
        binding.bankListLayout.setOnClickListener(view -> hideBankList());
        showBankList();
    }

    /**
     * Clears the old rows and inflates one per bank. A row is marked when both display names are
     * non-empty and equal, so two banks with the same display name would both be marked.
     */
    private void populateBankList() {
        if (getActivity() != null) {
            binding.banksLayout.removeAllViews();
            for (Bank bank : bankList) {
                LayoutInflater inflater = getLayoutInflater();
                SingleSelectItemBinding itemBinding = SingleSelectItemBinding.inflate(inflater, null, false);
                itemBinding.name.setText(bank.getDisplayName());
                if (selectedBank != null && !StringUtils.isEmpty(selectedBank.getDisplayName())
                        && !StringUtils.isEmpty(bank.getDisplayName())
                        && selectedBank.getDisplayName().equals(bank.getDisplayName())) {
                    itemBinding.name.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary));
                    itemBinding.check.setVisibility(View.VISIBLE);
                } else {
                    itemBinding.name.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
                    itemBinding.check.setVisibility(View.GONE);
                }
                // A tap stores the bank, rebuilds the rows so the check mark moves, shows the name
                // in the input, closes the list and re-evaluates the submit button, in that order.
                itemBinding.getRoot().setOnClickListener(view -> {
                    selectedBank = bank;
                    populateBankList();
                    updateBankInput();
                    hideBankList();
                    updateSubmitButton();
                });
                binding.banksLayout.addView(itemBinding.getRoot());
            }
        }
    }

    /**
     * Clearing the error and setting the text happen inside one begin/end update before validate
     * runs. selectedBank must be non-null here, which both callers ensure.
     */
    private void updateBankInput() {
        binding.bankInput.beginUpdate().clearError().setTextValue(selectedBank.getDisplayName()).endUpdate().validate();
    }

    private void showBankList() {
        if (getActivity() != null) {
            binding.bankListLayout.setVisibility(View.VISIBLE);
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
        }
    }

    private void hideBankList() {
        if (getActivity() != null) {
            binding.bankListLayout.setVisibility(View.GONE);
            setStatusBarWhite();
        }
    }

    /**
     * The bank list has no flag of its own; its open state is read from the layout's visibility.
     */
    private boolean isBankListShown() {
        return binding.bankListLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the keyboard and resets focus on all ten text inputs; the two photo links hold no
     * input focus and are not included.
     */
    private void clearAllFocus() {
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        binding.hkIdInput.resetFocus();
        binding.drivingLicenseExpiryInput.resetFocus();
        binding.vehicleBrandInput.resetFocus();
        binding.manufacturedYearInput.resetFocus();
        binding.licensePlateInput.resetFocus();
        binding.vehicleLicenseExpiryInput.resetFocus();
        binding.addressInput.resetFocus();
        binding.bankAccountHolderInput.resetFocus();
        binding.bankInput.resetFocus();
        binding.bankAccountInput.resetFocus();
    }

    /**
     * Only presence is checked here: text in each field, non-empty base64 for both photos and a
     * chosen bank. Format checks such as the ID rules and future dates wait for validateAndSubmit.
     */
    private boolean isFormComplete() {
        return binding.hkIdInput.hasText() && binding.drivingLicenseExpiryInput.hasText()
                && binding.vehicleBrandInput.hasText() && binding.manufacturedYearInput.hasText()
                && binding.licensePlateInput.hasText() && binding.vehicleLicenseExpiryInput.hasText()
                && binding.addressInput.hasText() && !StringUtils.isEmpty(addressProof)
                && binding.bankAccountHolderInput.hasText() && selectedBank != null
                && binding.bankAccountInput.hasText() && !StringUtils.isEmpty(bankStatement);
    }

    private void updateSubmitButton() {
        if (!isFormComplete()) {
            disableSubmitButton();
        } else {
            enableSubmitButton();
        }
    }

    /**
     * Removing the listener is what makes the button inert; the disabled look comes only from the
     * background drawable.
     */
    private void disableSubmitButton() {
        binding.submitButton.setBackgroundResource(R.drawable.bt_primary_disable);
        binding.submitButton.setOnClickListener(null);
    }

    /**
     * The progress message shown here is dismissed by showFieldErrors on failure or by later
     * callbacks on the submit path.
     */
    private void enableSubmitButton() {
        binding.submitButton.setBackgroundResource(R.drawable.bt_primary);
        binding.submitButton.setOnClickListener(view -> {
            if (isLoggedOut()) {
                return;
            }
            ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_submitting_additional_info);
            clearAllFocus();
            // Validation runs off the UI thread; errors are posted back to it
            new Thread(this::validateAndSubmit).start();
        });
    }

    /**
     * Runs on the worker thread started by the submit button. The LinkedHashSet keeps fields in
     * screen order, so its first element is the topmost bad field to scroll to; if the set stays
     * empty, submitAdditionalInfo runs on this same thread.
     */
    private void validateAndSubmit() {
        LinkedHashSet<View> invalidFields = new LinkedHashSet<>();
        if (!ValidationUtils.isValidNric(binding.hkIdInput.getInput())) {
            invalidFields.add(binding.hkIdInput);
        }
        // For example, "31/12/2030" is parsed with the dd/MM/yyyy pattern to millis, and
        // isAfterCurrentTime decides whether that instant is still ahead.
        long drivingLicenseDate = DateUtils.parseMillis(binding.drivingLicenseExpiryInput.getInput(),
                DateUtils.newDateFormat("dd/MM/yyyy"));
        if (ValidationUtils.isAfterCurrentTime(drivingLicenseDate)) {
            // Only a passing date overwrites the field used in the upload; a failing one leaves
            // the old value, but submission stops anyway.
            drivingLicenseExpiryDate = drivingLicenseDate;
        } else {
            invalidFields.add(binding.drivingLicenseExpiryInput);
        }
        if (!ValidationUtils.isNotEmptyText(binding.vehicleBrandInput.getInput())) {
            invalidFields.add(binding.vehicleBrandInput);
        }
        if (!binding.manufacturedYearInput.hasText()) {
            invalidFields.add(binding.manufacturedYearInput);
        }
        if (!ValidationUtils.isAlphanumeric(binding.licensePlateInput.getInput())) {
            invalidFields.add(binding.licensePlateInput);
        }
        long vehicleLicenseDate = DateUtils.parseMillis(binding.vehicleLicenseExpiryInput.getInput(),
                DateUtils.newDateFormat("dd/MM/yyyy"));
        if (ValidationUtils.isAfterCurrentTime(vehicleLicenseDate)) {
            vehicleLicenseExpiryDate = vehicleLicenseDate;
        } else {
            invalidFields.add(binding.vehicleLicenseExpiryInput);
        }
        if (!binding.addressInput.hasText()) {
            invalidFields.add(binding.addressInput);
        }
        if (StringUtils.isEmpty(addressProof)) {
            // The upload label acts as the set's key for the missing photo, and showFieldErrors
            // puts the message in the separate error text.
            invalidFields.add(binding.addressProofUpload);
        }
        if (!ValidationUtils.isNotEmptyText(binding.bankAccountHolderInput.getInput())) {
            invalidFields.add(binding.bankAccountHolderInput);
        }
        if (selectedBank == null) {
            invalidFields.add(binding.bankInput);
        }
        if (!ValidationUtils.isValidNumericString(binding.bankAccountInput.getInput())) {
            invalidFields.add(binding.bankAccountInput);
        }
        if (StringUtils.isEmpty(bankStatement)) {
            invalidFields.add(binding.bankStatementUpload);
        }
        if (invalidFields.isEmpty()) {
            submitAdditionalInfo();
        } else {
            showInvalidFields(invalidFields);
        }
    }

    /**
     * The errors change views, so the work moves to the UI thread; an empty set or a detached
     * fragment does nothing.
     */
    private void showInvalidFields(LinkedHashSet<View> invalidFields) {
        if (invalidFields != null && !invalidFields.isEmpty() && getActivity() != null) {
            getActivity().runOnUiThread(() -> showFieldErrors(invalidFields));
        }
    }

    /**
     * Input fields show their own error state, while the two photo rows write to separate error
     * text views. toArray()[0] is the topmost bad field, and the set is non-empty because
     * showInvalidFields checked it.
     */
    private void showFieldErrors(LinkedHashSet<View> invalidFields) {
        if (invalidFields.contains(binding.hkIdInput)) {
            binding.hkIdInput.showError(getActivity(), R.string.error_invalid_hk_id);
        }
        if (invalidFields.contains(binding.drivingLicenseExpiryInput)) {
            binding.drivingLicenseExpiryInput.showError(getActivity(),
                    R.string.error_invalid_driving_license_expiry_date);
        }
        if (invalidFields.contains(binding.vehicleBrandInput)) {
            binding.vehicleBrandInput.showError(getActivity(), R.string.error_invalid_vehicle_brand);
        }
        if (invalidFields.contains(binding.manufacturedYearInput)) {
            binding.manufacturedYearInput.showError(getActivity(), R.string.error_invalid_manufactured_year);
        }
        if (invalidFields.contains(binding.licensePlateInput)) {
            binding.licensePlateInput.showError(getActivity(), R.string.error_invalid_license_plate);
        }
        if (invalidFields.contains(binding.vehicleLicenseExpiryInput)) {
            binding.vehicleLicenseExpiryInput.showError(getActivity(),
                    R.string.error_invalid_vehicle_license_expiry_date);
        }
        if (invalidFields.contains(binding.addressInput)) {
            binding.addressInput.showError(getActivity(), R.string.error_invalid_address);
        }
        if (invalidFields.contains(binding.addressProofUpload)) {
            binding.addressProofError.setText(R.string.error_invalid_address_proof);
        }
        if (invalidFields.contains(binding.bankAccountHolderInput)) {
            binding.bankAccountHolderInput.showError(getActivity(), R.string.error_invalid_bank_account_holder);
        }
        if (invalidFields.contains(binding.bankInput)) {
            binding.bankInput.showError(getActivity(), R.string.error_invalid_bank);
        }
        if (invalidFields.contains(binding.bankAccountInput)) {
            binding.bankAccountInput.showError(getActivity(), R.string.error_invalid_bank_account);
        }
        if (invalidFields.contains(binding.bankStatementUpload)) {
            binding.bankStatementError.setText(R.string.error_invalid_bank_statement);
        }
        scrollToField((View) invalidFields.toArray()[0]);
        ProgressDialogUtils.dismiss();
    }

    /**
     * getTop is the view's offset inside its direct parent, and it is used as the y position to
     * scroll the content to.
     */
    private void scrollToField(View view) {
        if (view != null) {
            binding.content.smoothScrollTo(0, view.getTop());
        }
    }

    /**
     * The inputs are read here, but both dates come from the fields that validateAndSubmit just
     * set, not from the input text.
     */
    private void submitAdditionalInfo() {
        String hkId = binding.hkIdInput.getInput();
        String vehicleBrand = binding.vehicleBrandInput.getInput();
        String manufacturedYear = binding.manufacturedYearInput.getInput();
        String licensePlate = binding.licensePlateInput.getInput();
        String address = binding.addressInput.getInput();
        String bankAccountHolder = binding.bankAccountHolderInput.getInput();
        String bankClearingCode = selectedBank.getClearingCode();
        String bankName = selectedBank.getName();
        String bankAccount = binding.bankAccountInput.getInput();
        Logger.debug(tag, "Phone number: " + phoneNumber);
        Logger.debug(tag, "HK id: " + hkId);
        Logger.debug(tag, "Driving license expiry date: " + drivingLicenseExpiryDate);
        Logger.debug(tag, "Vehicle brand: " + vehicleBrand);
        Logger.debug(tag, "Manufactured year: " + manufacturedYear);
        Logger.debug(tag, "License plate: " + licensePlate);
        Logger.debug(tag, "Vehicle license expiry date: " + vehicleLicenseExpiryDate);
        Logger.debug(tag, "Address: " + address);
        Logger.debug(tag, "Address proof image name: " + addressProofImageName);
        Logger.debug(tag, "Bank account holder: " + bankAccountHolder);
        Logger.debug(tag, "Bank clearing code: " + bankClearingCode);
        Logger.debug(tag, "Bank name: " + bankName);
        Logger.debug(tag, "Bank account: " + bankAccount);
        Logger.debug(tag, "Bank statement image name: " + bankStatementImageName);
        // The same values go to the request builder as named parameters and to upload as
        // positional arguments, so a field added to one list also has to be added to the other.
        UploadAdditionalInfo.upload(RequestBuilder.build(RequestParam.of("phoneNumber", phoneNumber),
                RequestParam.of("hkId", hkId),
                RequestParam.ofLong("drivingLicenseExpiryDate", drivingLicenseExpiryDate),
                RequestParam.of("vehicleBrand", vehicleBrand),
                RequestParam.of("manufacturedYear", manufacturedYear),
                RequestParam.of("licensePlate", licensePlate),
                RequestParam.ofLong("vehicleLicenseExpiryDate", vehicleLicenseExpiryDate),
                RequestParam.of("address", address), RequestParam.of("addressProof", addressProof),
                RequestParam.of("addressProofImageName", addressProofImageName),
                RequestParam.of("bankAccountHolder", bankAccountHolder),
                RequestParam.of("bankClearingCode", bankClearingCode),
                RequestParam.of("bankName", bankName), RequestParam.of("bankAccount", bankAccount),
                RequestParam.of("bankStatement", bankStatement),
                RequestParam.of("bankStatementImageName", bankStatementImageName)),
                phoneNumber, hkId, drivingLicenseExpiryDate, vehicleBrand, manufacturedYear, licensePlate,
                vehicleLicenseExpiryDate, address, addressProof, addressProofImageName, bankAccountHolder,
                bankClearingCode, bankName, bankAccount, bankStatement, bankStatementImageName,
                new UploadAdditionalInfo.Callback() {
            @Override
            public void onSuccess() {
                checkApplication();
            }

            @Override
            public void onHttpError(int code, String message) {
                // Confirming the HTTP error dialog still runs checkApplication, so the server's
                // stored status, not this error, decides where the user goes next.
                DialogUtils.showFailDialog(getActivity(), false, false, R.string.dialog_title_error, message,
                        String.format(getString(R.string.dialog_sub_message_http_code), Integer.valueOf(code)),
                        R.string.dialog_bt_confirm, view -> {
                            DialogUtils.dismissAll();
                            checkApplication();
                        }, null);
            }

            @Override
            public void onServerError(int code, String message) {
                if (getActivity() != null) {
                    DialogUtils.showHttpErrorDialog(getActivity(), message, code);
                }
            }

            @Override
            public void onInvalidToken() {
                if (getActivity() != null) {
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNoConnection() {
                if (getActivity() != null) {
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onTimeout() {
                if (getActivity() != null) {
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onError(String message) {
                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), message);
                }
            }
        });
    }

    /**
     * Queries by phone number. Any response dismisses the progress message first, and only a
     * non-null response with a non-empty status code reaches handleApplicationResponse.
     */
    private void checkApplication() {
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_checking_application);
        ApplicationApi.checkApplication(RequestBuilder.build(RequestParam.of("phoneNumber", phoneNumber)),
                phoneNumber, new ApplicationApi.CheckApplicationCallback() {
            @Override
            public void onServerError(int code, String message) {
                if (getActivity() != null) {
                    DialogUtils.showHttpErrorDialog(getActivity(), message, code);
                }
            }

            @Override
            public void onResponse(ApplicationResponse response) {
                ProgressDialogUtils.dismiss();
                if (response != null && !StringUtils.isEmpty(response.getStatusCode())) {
                    handleApplicationResponse(response);
                    return;
                }
                // This calls the callback's own onError, so a missing status code ends in the same
                // error dialog as a failed request.
                onError(getString(R.string.tv_unable_check_application_resp_invalid));
            }

            @Override
            public void onNoConnection() {
                if (getActivity() != null) {
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onTimeout() {
                if (getActivity() != null) {
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onError(String message) {
                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), message);
                }
            }
        });
    }

    /**
     * Status "1", "2", "3" and "5" open the status screen, "4" shows completion, "6" reopens the
     * basic form, and any other code shows the invalid-response dialog.
     */
    private void handleApplicationResponse(ApplicationResponse response) {
        Logger.debug(tag, "Application resp status code: " + response.getStatusCode());
        String statusCode = response.getStatusCode();
        switch (statusCode) {
            case "1":
            case "2":
            case "3":
            case "5":
                showApplicationStatus(response);
                break;
            case "4":
                showApplicationCompleted(response);
                break;
            case "6":
                showApplicationForm();
                break;
            default:
                DialogUtils.showTitledFailDialog(getActivity(), R.string.tv_unable_check_application_resp_invalid,
                        R.string.dialog_bt_back, view -> DialogUtils.dismissAll());
                break;
        }
    }

    /**
     * The status screen gets the phone number, the full response and this fragment's listener so
     * it can report back in the same way.
     */
    private void showApplicationStatus(ApplicationResponse response) {
        ApplicationResultFragment fragment = new ApplicationResultFragment();
        fragment.setPhoneNumber(phoneNumber);
        fragment.setApplicationResult(response);
        fragment.setListener(listener);
        FragmentUtils.showLogonFragment(getActivity(), fragment, true);
    }

    /**
     * The completion dialog needs the application object for the driver ID; without it, the
     * invalid-info dialog appears instead.
     */
    private void showApplicationCompleted(ApplicationResponse response) {
        if (getActivity() != null) {
            if (response.getApplication() != null) {
                DialogUtils.showSuccessDialog(getActivity(), false, 0,
                        getString(R.string.dialog_message_application_completed),
                        String.format(getString(R.string.dialog_sub_message_application_completed),
                                response.getApplication().getDriverId()), R.string.dialog_bt_noted,
                        view -> {
                            // On confirm, the driver ID goes to the listener through onText, and
                            // only then does the stack return to login.
                            DialogUtils.dismissAll();
                            TextCallbackFragment.TextCallback callback = this.listener;
                            if (callback != null) {
                                callback.onText(response.getApplication().getDriverId());
                            }
                            backToLogin();
                        }, null);
            } else {
                DialogUtils.showTitledFailDialog(getActivity(), R.string.tv_unable_check_application_info_invalid,
                        R.string.dialog_bt_back, view -> DialogUtils.dismissAll());
            }
        }
    }

    /**
     * The basic form starts from the phone number and listener only; none of this screen's answers
     * are passed on.
     */
    private void showApplicationForm() {
        BasicInfoFragment fragment = new BasicInfoFragment();
        fragment.setPhoneNumber(phoneNumber);
        fragment.setListener(listener);
        FragmentUtils.showLogonFragment(getActivity(), fragment, true);
    }

    /**
     * The keyboard is hidden before the pop, and any progress message is dismissed so it does not
     * outlive this screen.
     */
    private void goBack() {
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        FragmentUtils.popBackStack(getActivity());
        ProgressDialogUtils.dismiss();
        // The screen underneath learns that this one closed (the status screen resumes polling).
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Pops every entry above the back-stack entry tagged "LOGIN", so the whole application flow
     * closes at once.
     */
    private void backToLogin() {
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        FragmentUtils.popBackStackTo(getActivity(), "LOGIN");
    }
}
