/*
 * Shows the signed-in driver's profile screen: photo, name, user name and phone number, with
 * entries that open working preferences, personal info, terms, help, phone registration and
 * logout. fetchProfile loads a PreferenceData into the profile field, then renderProfile fills the
 * views and showContent reveals them. Pull-to-refresh, a saved preference, a registered phone and
 * a finished photo upload all lead back into fetchProfile. A photo change runs from the edit link
 * through a permission check, the edit mode panel, the camera or gallery launcher and compression
 * into photoPath, then to the upload and a profile reload. Account status read from
 * UserHelper.session decides whether a blocking overlay covers the screen; it is rechecked on view
 * creation, on resume, on blocked clicks and whenever a child screen reports an action.
 */
package app.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;

import ui.fragment.BaseFragment;

import api.account.LogoutApi;

import app.ui.ImageFragment;
import app.ui.WebFragment;
import profile.WorkingPreferenceFragment;

import app.driver.form.PhoneRegisterFragment;

import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.ImageUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.ScreenUtils;
import app.popup.UriUtils;

import app.ui.binding.ProfileBinding;

import system.AppVersion;

import profile.PreferenceData;

import app.session.UserHelper;
import app.session.UserSession;

import app.data.DataHelper;

import config.AppConfig;

import request.RequestParam;

import request.RequestBuilder;

import api.ods.PhotoUpdateApi;
import api.ods.UserProfileApi;

import checks.BooleanHelper;

import java.io.File;
import java.util.Map;

public class ProfileFragment extends BaseFragment {

    // Layout
    private ProfileBinding binding;

    // Launcher
    private ActivityResultLauncher<Intent> pickImageLauncher;
    /**
     * Its result goes to onCameraResult, which reads the image back through photoUri rather than
     * from the result intent.
     */
    private ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * Asks for the camera permission and storagePermission in one request; the answer arrives in
     * onPermissionsResult as a map from permission name to granted flag.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;

    // Values
    private PreferenceData profile;
    /**
     * Path of the compressed image from the latest camera or gallery pick. uploadDriverPhoto sends
     * it both as a request parameter and as the file argument, so it must be set before the upload
     * starts.
     */
    private String photoPath;
    /**
     * File Uri of the target file created in launchCamera. It stays a file Uri even when the
     * camera is handed a content Uri, and it is null until the camera has been launched once.
     */
    private Uri photoUri;
    /**
     * True while the photo source panel and its shadow are shown. Only enterEditMode sets it and
     * only exitEditMode clears it; the back key and onResume read it.
     */
    private boolean editMode = false;

    // Check if has camera permissions
    private boolean hasCameraPermissions () {

        // Permissions are granted at install time below Android 6.0
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity() != null
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), storagePermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Edit mode opens only when the map is non-null, non-empty and both the camera and
     * storagePermission entries pass BooleanHelper.isTrue. For example {CAMERA=true,
     * storage=false} leads to the failure dialog instead.
     */
    private void onPermissionsResult (Map<String, Boolean> results) {

        // Check result
        if (results != null && !results.isEmpty()
                && BooleanHelper.isTrue(results.get(Manifest.permission.CAMERA))
                && BooleanHelper.isTrue(results.get(storagePermission))) {
            enterEditMode();
        } else {
            // The dialog's button only dismisses dialogs; edit mode stays closed, so the user has
            // to tap the edit link again to retry.
            DialogUtils.showTitledFailDialog(getActivity(), R.string.dialog_message_no_camera_write_permission, R.string.dialog_bt_back, ProfileFragment::dismissCameraDialog);
        }
    }

    /**
     * A result code other than RESULT_OK, such as after backing out of the camera, leaves edit
     * mode open and uploads nothing. On success the file behind photoUri is compressed into
     * photoPath, edit mode closes, the image is added to the gallery and only then does the upload
     * start.
     */
    private void onCameraResult (ActivityResult result) {

        // Check null
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {

            // An exception in any step stops the sequence before uploadDriverPhoto. If compression
            // fails, exitEditMode has not run yet, so the panel stays open.
            try {

                // Compress the captured image
                photoPath = ImageUtils.compressImage(photoUri.toString(), 640, 640, 60, true);

                // Switch to non-edit mode first
                exitEditMode();

                // Add image to gallery
                ImageUtils.addToGallery(getActivity(), photoUri.toString());

                // Upload the photo
                uploadDriverPhoto();

            } catch (Exception e) {
                // The exception message goes straight into the failure dialog, and the exception
                // is also logged.
                DialogUtils.showUploadFailDialog(getActivity(), e.getMessage());
                Logger.logException(e);
            }
        }
    }

    /**
     * Unlike the camera path, the picked image arrives as a Uri inside the result intent.
     * UriUtils.getPath turns it into a file path for compressImage, and nothing is added to the
     * gallery.
     */
    private void onGalleryResult (ActivityResult result) {

        // Check null
        if (getActivity() != null && result != null && result.getResultCode() == Activity.RESULT_OK) {

            Intent data = result.getData();

            // A RESULT_OK with no intent shows a fixed failure message and leaves edit mode open.
            if (data != null) {

                // Get the image URI
                Uri imageUri = data.getData();

                // Convert the Uri into file
                String realFilePath = UriUtils.getPath(getActivity(), imageUri);

                // As in onCameraResult, a failure leaves edit mode open and skips the upload; on
                // success edit mode closes before the upload begins.
                try {

                    // Compress image then upload
                    photoPath = ImageUtils.compressImage(realFilePath, 640, 640, 60, true);

                    // Switch to non-edit mode first
                    exitEditMode();

                    // Upload the photo
                    uploadDriverPhoto();

                } catch (Exception e) {
                    DialogUtils.showUploadFailDialog(getActivity(), e.getMessage());
                    Logger.logException(e);
                }
            } else {
                DialogUtils.showUploadFailDialog(getActivity(), "Null data!");
            }
        }
    }

    /**
     * Sends the session user name and photoPath inside the built request parameters and again as
     * separate arguments. The progress dialog opened here stays up on success: its title switches
     * to the profile message, and onProfileLoaded in fetchProfile dismisses it. Nothing happens
     * while the fragment is detached.
     */
    private void uploadDriverPhoto () {

        // Upload photo
        if (getActivity() != null) {

            // Show progress
            ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_updating_driver_photo);

            // request param
            UserSession session = UserHelper.session;
            // The user name comes from the shared session, not from the loaded profile, so the
            // upload does not depend on profile being set.
            RequestParam param1 = RequestParam.of("username", session.getUserName());
            RequestParam param2 = RequestParam.of("driverPhoto", photoPath);

            // upload
            PhotoUpdateApi.updatePhoto(RequestBuilder.build(new RequestParam[] {param1, param2}), session.getUserName(), photoPath, new PhotoUpdateApi.PhotoUpdateCallback() {
                // Success chains into fetchProfile so the screen shows the photo as returned by
                // the server, and the same progress dialog is reused under its new title.
                @Override
                public void onSuccess() {

                    // Show progress
                    ProgressDialogUtils.setDialogTitle(R.string.progress_message_getting_profile);

                    // Reload and get the updated profile
                    fetchProfile ();
                }

                // Like the other failure callbacks here, this shows a dialog only while the
                // fragment is attached; otherwise the error is dropped.
                @Override
                public void onHttpError(int responseCode, String message) {
                    // HTTP error
                    if (getActivity() != null) {
                        DialogUtils.showHttpErrorDialog(getActivity(), message, responseCode);
                    }
                }

                @Override
                public void onInvalidToken() {
                    // Invalid token
                    if (getActivity() != null) {
                        DialogUtils.showInvalidTokenDialog(getActivity());
                    }
                }

                @Override
                public void onNoNetwork() {
                    // No internet connection
                    if (getActivity() != null) {
                        DialogUtils.showNoNetworkDialog(getActivity());
                    }
                }

                @Override
                public void onError(String message) {
                    // Other error
                    if (getActivity() != null) {
                        DialogUtils.showErrorMessage(getActivity(), message);
                    }
                }
            });
        }
    }

    /**
     * Like the other entry handlers, this stops when isLoggedOut is true. The preview opens only
     * if a profile with a photo has loaded.
     */
    private void onPhotoClick (View view) {

        if (isLoggedOut()) {
            return;
        }

        openPhotoPreview ();
    }

    private void onPreferenceClick (View view) {

        if (isLoggedOut()) {
            return;
        }

        // Open working preferences
        openWorkingPreference();
    }

    private void onPersonalInfoClick (View view) {

        if (isLoggedOut()) {
            return;
        }

        // Open personal info
        openPersonalInfo();
    }

    private void onTermsClick (View view) {

        if (isLoggedOut()) {
            return;
        }

        // Open web view
        openTermsAndPrivacy();
    }

    private void onHelpClick (View view) {

        if (isLoggedOut()) {
            return;
        }

        openHelp();
    }

    private void onLogoutClick (View view) {

        if (isLoggedOut()) {
            return;
        }

        // Confirm
        confirmLogout();
    }

    /**
     * Pull-to-refresh handler. It shows the same progress dialog as the first load and reuses
     * fetchProfile, whose callbacks stop the spinner through hideRefreshing.
     */
    private void onRefresh () {

        Logger.log(tag, "Self refresh profile");

        // Show waiting page first
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_profile);

        // Self refresh
        fetchProfile ();
    }

    /**
     * Hides the block overlay and resets the status bar without rechecking account status. The
     * overlay returns on the next updateAccountStatus call, for example on resume or on a blocked
     * click.
     */
    private void onBlockShadowClick (View view) {
        hideBlockOverlay();
        setStatusBarWhite();
    }

    /**
     * Tapping the shadow outside the photo source panel cancels edit mode.
     */
    private void onPicShadowClick (View view) {

        // Send to non-edit mode
        exitEditMode();
    }

    /**
     * Suspended or terminated accounts see the status overlay instead of the camera.
     * onGalleryClick, onEditPhotoClick and onUpdatePhoneClick apply the same check before acting.
     */
    private void onCameraClick (View view) {

        if (isLoggedOut()) {
            return;
        }

        // Check driver status
        UserSession session = UserHelper.session;
        if (session.isSuspended() || session.isTerminated()) {
            // Show status
            updateAccountStatus();
            return;
        }

        // Permissions were checked when edit mode was entered; launchCamera itself does not check
        // them again.
        launchCamera();
    }

    private void onGalleryClick (View view) {

        if (isLoggedOut()) {
            return;
        }

        // Check driver status
        UserSession session = UserHelper.session;
        if (session.isSuspended() || session.isTerminated()) {
            // Show status
            updateAccountStatus();
            return;
        }

        // Launch gallery
        launchGalleryPicker();
    }

    private void onEditPhotoClick (View view) {

        if (isLoggedOut()) {
            return;
        }

        // Check driver status
        UserSession session = UserHelper.session;
        if (session.isSuspended() || session.isTerminated()) {
            // Show status
            updateAccountStatus();
            return;
        }

        // Check camera permissions
        if (!hasCameraPermissions()) {
            // hasCameraPermissions is true outright below Android 6.0; otherwise it needs an
            // attached activity with both permissions granted. The request continues in
            // onPermissionsResult, which enters edit mode only on a full grant.
            permissionLauncher.launch(new String[] {Manifest.permission.CAMERA, storagePermission});
        }
        else {
            enterEditMode();
        }
    }

    private void onUpdatePhoneClick (View view) {

        if (isLoggedOut()) {
            return;
        }

        // Check driver status
        UserSession session = UserHelper.session;
        if (session.isSuspended() || session.isTerminated()) {
            // Show status
            updateAccountStatus();
            return;
        }

        openPhoneRegister();
    }

    private void hideContent () {
        binding.llContent.setVisibility(View.GONE);
    }

    private void showContent () {
        binding.llContent.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses enterEditMode: it restores the host's nav bar, hides the panel and shadow, clears
     * editMode and sets the status bar white. The cast requires the host to be MainActivity. While
     * detached nothing changes, editMode included.
     */
    private void exitEditMode () {

        // Send to non-edit mode
        if (getActivity() != null) {

            // Return to non-editing mode
            ((MainActivity) getActivity()).showNavBar();
            binding.vPicShadow.setVisibility(View.GONE);
            binding.llPic.setVisibility(View.GONE);
            this.editMode = false;

            setStatusBarWhite();
        }
    }

    /**
     * Does nothing until a profile has loaded and it has a photo. The preview reports actions back
     * through updateAccountStatus, like the other child screens.
     */
    private void openPhotoPreview () {
        if (getActivity() != null && profile != null) {
            if (profile.getPhoto() != null) {
                ImageFragment imageFragment = new ImageFragment();
                imageFragment.setBitmap(profile.getPhoto());
                imageFragment.setActionListener(this::updateAccountStatus);
                FragmentUtils.showGoFragment(getActivity(), imageFragment, true);
            }
        }
    }

    /**
     * Passes the current profile, which is null if none has loaded yet. After a save,
     * reloadProfile refreshes this screen behind a progress dialog.
     */
    private void openWorkingPreference () {
        WorkingPreferenceFragment preferenceFragment = new WorkingPreferenceFragment();
        preferenceFragment.setPreferences(profile);
        preferenceFragment.setSaveListener(this::reloadProfile);
        preferenceFragment.setActionListener(this::updateAccountStatus);
        FragmentUtils.showGoFragment(getActivity(), preferenceFragment, true);
    }

    /**
     * Opening personal info counts as having seen the latest profile. Its update time is saved
     * first, so checkProfileUpdate will not raise the badge again until the server's time changes.
     * Both this screen's badge view and the "PROFILE" badge are cleared.
     */
    private void openPersonalInfo () {

        // Remember this profile version
        saveLastProfile();

        // Clear badge
        hideTabBadge();
        hideBadge("PROFILE");

        PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
        personalInfoFragment.setUserInfo(profile);
        personalInfoFragment.setActionListener(this::updateAccountStatus);
        FragmentUtils.showGoFragment(getActivity(), personalInfoFragment, true);
    }

    /**
     * Both web entries take their URL from the current AppConfig and go through openWebPage.
     */
    private void openTermsAndPrivacy () {
        openWebPage(R.string.title_tnc_pp, AppConfig.INSTANCE.current().getTermsAndPrivacyUrl());
    }

    private void openHelp () {
        openWebPage(R.string.tv_help_center, AppConfig.INSTANCE.current().getHelpCenterUrl());
    }

    /**
     * Shared by the terms and help entries: the child web screen gets a title resource, a URL and
     * the account status listener.
     */
    private void openWebPage (int titleRes, String url) {
        WebFragment webFragment = new WebFragment();
        webFragment.setTitleRes(titleRes);
        webFragment.setUrl(url);
        webFragment.setActionListener(this::updateAccountStatus);
        FragmentUtils.showGoFragment(getActivity(), webFragment, true);
    }

    /**
     * On success the auth tokens, credentials and account status are cleared and the host activity
     * finishes. Only the success path dismisses the progress dialog; each failure callback just
     * shows its own dialog, and only while attached.
     */
    private void logout () {

        // Call logout API
        if (getActivity() != null) {

            // Show progress
            ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_logging_out);

            // Call API
            LogoutApi.logout(new LogoutApi.LogoutCallback() {
                @Override
                public void onSuccess() {
                    // Logout successfully
                    if (getActivity() != null) {
                        ProgressDialogUtils.dismiss();
                        UserHelper.clearAuthTokens(getActivity());
                        UserHelper.clearCredentials(getActivity());

                        // Clear account status
                        UserHelper.clearAccountStatus();

                        getActivity().finish();
                    }
                }

                @Override
                public void onHttpError(int responseCode, String message) {
                    // HTTP error
                    if (getActivity() != null) {
                        DialogUtils.showHttpErrorDialog(getActivity(), message, responseCode);
                    }
                }

                @Override
                public void onInvalidToken() {
                    // Invalid token
                    if (getActivity() != null) {
                        DialogUtils.showInvalidTokenDialog(getActivity());
                    }
                }

                @Override
                public void onNoNetwork() {
                    // No internet connection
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
    }

    /**
     * Examples: a saved time of 0 (none saved) shows no badge whatever the profile holds; saved
     * 1000 with profile 1200 shows the badge; saved 1200 with profile 1200 hides it. Only
     * inequality is tested, so a time that moves backwards also counts as a change.
     */
    private void checkProfileUpdate () {

        // Check null
        if (getActivity() != null && profile != null) {

            // Get saved last update time
            long lastUpdateTime = DataHelper.getLastProfileUpdateTime(getActivity());

            // Compare
            boolean changed = lastUpdateTime != 0 && lastUpdateTime != profile.getUpdateTime();

            // Check flag
            if (changed) {
                showTabBadge ();
                showBadge("PROFILE");
            } else {
                hideTabBadge ();
                hideBadge("PROFILE");
            }
        }
    }

    /**
     * Sets only the overlay title. If neither status holds, the title keeps its previous text; the
     * only caller is the blocked branch of updateAccountStatus.
     */
    private void showUserStatus () {

        // Check status
        if (UserHelper.session.isSuspended()) {
            // Show suspended mode
            binding.tvBlockTitle.setText(R.string.tv_user_suspended);
        } else if (UserHelper.session.isTerminated()) {
            // Show terminated mode
            binding.tvBlockTitle.setText(R.string.tv_user_terminated);
        }
    }

    /**
     * Reads the shared session on every call, so a status change made elsewhere shows up the next
     * time this runs. Blocked mode tints the window, shows the overlay and sets its title; normal
     * mode sets the status bar white and hides the overlay.
     */
    private void updateAccountStatus () {

        // Check status
        UserSession session = UserHelper.session;
        if (session.isSuspended() || session.isTerminated()) {
            // Show blocked mode
            setWindowColors(R.color.dialog_bg_mix_white, R.color.white);
            showBlockOverlay();
            showUserStatus();
        } else {
            // Show normal mode
            setStatusBarWhite();
            hideBlockOverlay();
        }
    }

    /**
     * Save listener for working preferences; it runs the same reload as onRefresh, without the log
     * line.
     */
    private void reloadProfile () {
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_profile);
        fetchProfile ();
    }

    /**
     * The result string is not used; the call only reloads the profile to show the new number.
     */
    private void onPhoneRegistered (String result) {
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_profile);
        fetchProfile ();
    }

    /**
     * The ivBadge view is toggled together with the "PROFILE" badge calls in checkProfileUpdate
     * and openPersonalInfo.
     */
    private void showTabBadge () {
        binding.ivBadge.setVisibility(View.VISIBLE);
    }

    private void hideTabBadge () {
        binding.ivBadge.setVisibility(View.GONE);
    }

    private void showBlockOverlay () {
        binding.vBlockShadow.setVisibility(View.VISIBLE);
        binding.llBlock.setVisibility(View.VISIBLE);
    }

    private void hideBlockOverlay () {
        binding.vBlockShadow.setVisibility(View.GONE);
        binding.llBlock.setVisibility(View.GONE);
    }

    /**
     * Wires every tappable view. The three text links are underlined by OR-ing UNDERLINE_TEXT_FLAG
     * into their existing paint flags, so the other flags are kept. The tab badge starts hidden
     * until checkProfileUpdate decides. Nothing is wired while detached.
     */
    private void setupListeners () {

        if (getActivity() != null) {

            // Init listeners
            binding.vBlockShadow.setOnClickListener(this::onBlockShadowClick);
            binding.civPhoto.setOnClickListener(this::onPhotoClick);
            binding.tvEditPhoto.setPaintFlags(binding.tvEditPhoto.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
            binding.tvEditPhoto.setOnClickListener(this::onEditPhotoClick);
            binding.vPicShadow.setOnClickListener(this::onPicShadowClick);
            binding.llCamera.setOnClickListener(this::onCameraClick);
            binding.llGallery.setOnClickListener(this::onGalleryClick);
            binding.tvUpdatePhoneNumber.setPaintFlags(binding.tvUpdatePhoneNumber.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
            binding.tvUpdatePhoneNumber.setOnClickListener(this::onUpdatePhoneClick);
            binding.llPreference.setOnClickListener(this::onPreferenceClick);
            binding.llInfo.setOnClickListener(this::onPersonalInfoClick);
            hideTabBadge ();
            binding.llTnc.setOnClickListener(this::onTermsClick);
            binding.llHelpCenter.setOnClickListener(this::onHelpClick);
            binding.tvLogout.setPaintFlags(binding.tvLogout.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
            binding.tvLogout.setOnClickListener(this::onLogoutClick);

            // Set version
            binding.tvVersion.setText(String.format(getString(R.string.tv_profile_version), AppVersion.getVersion(getActivity())));

            // Setup refresher
            binding.srlRefresh.setColorSchemeResources(R.color.green_primary);
            binding.srlRefresh.setOnRefreshListener(this::onRefresh);
        }
    }

    /**
     * With a photo, shows it with a green border of the dimen width. Without one, it falls back to
     * the default icon with a zero border, so a border from an earlier photo does not remain. The
     * id line shows the session user name, not a profile field.
     */
    private void renderProfile () {

        // Show data
        if (getActivity() != null && profile != null) {

            // Photo
            Bitmap bitmap = profile.getPhoto();
            if (bitmap != null) {
                binding.civPhoto.setImageBitmap(bitmap);
                binding.civPhoto.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.driver_photo_border_width));
                binding.civPhoto.setBorderColor(ContextCompat.getColor(getActivity(), R.color.green_primary));
            } else {
                binding.civPhoto.setImageResource(R.drawable.ic_profile_pic_normal);
                binding.civPhoto.setBorderWidth(0);
            }

            // Name
            binding.tvName.setText(profile.getName());
            binding.tvDriverId.setText(UserHelper.session.getUserName());
            binding.tvPhoneNumber.setText(String.format(getString(R.string.tv_profile_phone_number), profile.getPhoneNumber()));
        }
    }

    /**
     * Back is always consumed. In edit mode it only closes the panel; otherwise moveToBackground
     * is called. Every other key goes to the base class.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {

        // Check key
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (editMode) {

                exitEditMode();

            } else {

                moveToBackground();
            }

            return true;
        }

        return super.handleKeyEvent(keyCode, event);
    }

    private void launchGalleryPicker () {

        // Check photo manager
        if (getActivity() != null && pickImageLauncher != null) {

            // Create an Intent with action as ACTION_PICK
            Intent intent = new Intent(Intent.ACTION_PICK);

            // Sets the type as image/*. This ensures only components of type image are selected
            intent.setType("image/*");

            // We pass an extra array with the accepted mime types.
            // This will ensure only components with these MIME types as targeted.
            String[] mimeTypes = {"image/jpeg", "image/png","image/jpg"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

            // Launch the choose picture dialog
            pickImageLauncher.launch(intent);
        }
    }

    /**
     * Stores the loaded profile's update time as the baseline that checkProfileUpdate compares
     * against. Nothing is saved while no profile is loaded.
     */
    private void saveLastProfile () {

        // Check saved data
        if (getActivity() != null && profile != null) {

            // Get new update time
            long updateTime = profile.getUpdateTime();

            // Save new profile update time
            DataHelper.saveLastProfileUpdateTime(getActivity(), updateTime);
        }
    }

    /**
     * After registration, onPhoneRegistered reloads the profile.
     */
    private void openPhoneRegister () {
        PhoneRegisterFragment phoneRegisterFragment = new PhoneRegisterFragment();
        phoneRegisterFragment.setRegisterType(1);
        phoneRegisterFragment.setRegisterListener(this::onPhoneRegistered);
        FragmentUtils.showGoFragment(getActivity(), phoneRegisterFragment, true);
    }

    /**
     * Called from onCreate, because AndroidX allows registerForActivityResult only before the
     * fragment is started. Camera and gallery get separate StartActivityForResult launchers so
     * each result reaches its own handler.
     */
    private void registerLaunchers () {

        // permission launcher
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions (), this::onPermissionsResult);

        // camera launcher
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult (), this::onCameraResult);

        // gallery launcher
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult (), this::onGalleryResult);
    }

    /**
     * Stops only a spinner that is actually running; every outcome of fetchProfile calls this.
     */
    private void hideRefreshing () {

        // Check status
        if (binding.srlRefresh.isRefreshing()) {
            binding.srlRefresh.setRefreshing(false);
        }
    }

    /**
     * Hides the host's nav bar (the cast requires MainActivity), shows the panel and its shadow,
     * sets editMode, and tints the status bar with the color used in blocked mode. onResume
     * reapplies the tint while editMode is true.
     */
    private void enterEditMode () {

        if (getActivity() != null) {

            // Hide navMenu
            ((MainActivity) getActivity()).hideNavBar();

            // Show picture shadow and section
            binding.vPicShadow.setVisibility(View.VISIBLE);
            binding.llPic.setVisibility(View.VISIBLE);
            this.editMode = true;

            // Lighten status bar
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
        }
    }

    /**
     * Creates the target file first; if createImageFile returns null, the camera is not opened.
     * From API 24 a file Uri handed to another app is rejected, so the camera gets a FileProvider
     * content Uri, while photoUri keeps the file Uri for onCameraResult.
     */
    private void launchCamera () {

        // Open camera app
        if (getActivity() != null && cameraLauncher != null) {

            // Create a file to store the image
            File imageFile = ImageUtils.createImageFile();
            if (imageFile != null) {

                // file path
                photoUri = Uri.fromFile(imageFile);

                // From API 24 the camera needs a content uri
                Uri outputUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(getActivity(), "com.talterio.android.androidhktvsubcontractor.fileprovider", imageFile)
                        : photoUri;

                // Start the Intent for camera
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                cameraLauncher.launch(intent);
            }
        }
    }

    /**
     * Confirm leads to onLogoutConfirm and back only closes the dialogs.
     */
    private void confirmLogout () {

        // Show confirm dialog
        DialogUtils.showDefaultDialog(
                getActivity(),
                false,true,
                R.string.dialog_title_logout,
                null,
                null,
                R.string.dialog_bt_confirm,
                R.string.dialog_bt_back,
                this::onLogoutConfirm,
                ProfileFragment::dismissLogoutDialog,
                null
        );
    }

    /**
     * Checks isLoggedOut again, then closes all dialogs before logout opens its progress dialog.
     */
    private void onLogoutConfirm (View view) {

        if (isLoggedOut()) {
            return;
        }

        // Dismiss
        DialogUtils.dismissAll();

        // Logout data
        logout();
    }

    private static void dismissLogoutDialog(View view) {
        // Dismiss
        DialogUtils.dismissAll();
    }

    private static void dismissCameraDialog(View view) {
        // Dismiss
        DialogUtils.dismissAll();
    }

    /**
     * Styles the toolbar, then the final hide call leaves it hidden.
     */
    private void setupToolbar () {
        if (getActivity() != null) {
            // Setup navMenu bar
            binding.navBarLayout
                    .setBackgroundColorRes(getActivity(), R.color.white)
                    .setTitleRes(R.string.title_profile)
                    .setTitleColor(getActivity(), R.color.black_54)
                    .hide();
        }
    }
    /**
     * Rechecks account status each time the screen returns, since child screens or the session may
     * have changed it. While editMode is true the tint is reapplied afterwards, because the normal
     * branch of updateAccountStatus sets the status bar white.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateAccountStatus();

        // Check edit mode
        if (editMode && getActivity() != null) {
            ScreenUtils.setStatusBarColor(getActivity(), getActivity().getWindow(), R.color.dialog_bg_mix_white);
        }
    }

    /**
     * The launchers are registered here, before any click can need them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register launchers
        registerLaunchers ();
    }

    /**
     * The content starts hidden and is revealed by showContent only when the first profile
     * arrives, so empty fields are never shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // View binding
        binding = ProfileBinding.inflate(inflater, container, false);

        // Update account status
        updateAccountStatus();

        // Setup view
        setupToolbar ();

        // Hide content until loaded
        hideContent();

        // Setup listeners
        setupListeners();

        // The first load shows this progress dialog, and onProfileLoaded dismisses it.
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_profile);

        // Default
        fetchProfile ();

        // Return root view
        return binding.getRoot();
    }

    /**
     * Requests the profile for the session user name. On success it stores it, updates the badge,
     * then renders and reveals the content on the UI thread. Each failure stops the spinner and
     * shows a dialog; if the first load fails, the content stays hidden.
     */
    public void fetchProfile () {

        Logger.log(tag, "Getting profile...");

        // Call fetch API
        if (getActivity() != null) {
            UserSession session = UserHelper.session;
            RequestParam param = RequestParam.of("username", session.getUserName());
            UserProfileApi.getUserProfile(RequestBuilder.build(new RequestParam[] {param}), session.getUserName(), new UserProfileApi.UserProfileCallback() {
                @Override
                public void onProfileLoaded(PreferenceData loadedProfile) {
                    // Show retrieved data
                    if (getActivity() != null) {

                        // Store profile
                        Logger.log(tag, "Profile: " + loadedProfile);
                        // The profile is stored before checkProfileUpdate because that method
                        // reads the field; runOnUiThread then does the view work, running at once
                        // when already on the UI thread.
                        ProgressDialogUtils.dismiss();
                        profile = loadedProfile;

                        // Check profile change
                        checkProfileUpdate();

                        // Show info
                        getActivity().runOnUiThread(() -> {

                            // Render
                            renderProfile();

                            // Show content
                            showContent();

                            // Hide refreshing
                            hideRefreshing();
                        });

                    }
                }

                @Override
                public void onHttpError(int responseCode, String message) {

                    // Failed to get profile
                    if (getActivity() != null) {

                        // Hide refreshing
                        hideRefreshing();

                        // HTTP error
                        DialogUtils.showHttpErrorDialog(getActivity(), message, responseCode);
                    }
                }

                @Override
                public void onInvalidToken() {

                    // Failed to get profile
                    if (getActivity() != null) {

                        // Hide refreshing
                        hideRefreshing();

                        // Invalid token
                        DialogUtils.showInvalidTokenDialog(getActivity());
                    }
                }

                @Override
                public void onNoNetwork() {

                    // Failed to get profile
                    if (getActivity() != null) {

                        // Hide refreshing
                        hideRefreshing();

                        // No internet connection
                        DialogUtils.showNoNetworkDialog(getActivity());
                    }
                }

                @Override
                public void onError(String message) {

                    // Failed to get profile
                    if (getActivity() != null) {

                        // Hide refreshing
                        hideRefreshing();

                        DialogUtils.showErrorMessage(getActivity(), message);
                    }
                }
            });
        }
    }
}
