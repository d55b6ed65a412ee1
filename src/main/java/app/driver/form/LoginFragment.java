/*
 * Runs the login screen: it configures the username and password inputs, restores saved
 * credentials and tokens when the view is created, and drives the sign-in chain. Whether it starts
 * from a click or from restored tokens, the chain runs login, an optional token refresh, a role
 * check and a status fetch, and each step starts the next only from its success callback before
 * MainActivity opens. Credentials and tokens sit in UserHelper.session and are copied to
 * PreferenceStore under the SSO_* keys, where restoreSavedLogin reads them back. The register link
 * instead checks the application state and pushes a follow-up fragment that receives the inherited
 * listener.
 */
package app.driver.form;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.ods.api.ApplicationApi;
import app.ods.api.UserStatusApi;
import app.ods.auth.LoginApi;
import app.ods.auth.TokenRefreshApi;
import app.ods.auth.UserRoleApi;
import model.ApplicationResponse;
import app.ods.model.UserStatusResponse;
import request.RequestParam;
import request.RequestBuilder;
import config.AppConfig;
import config.PreferenceStore;
import app.data.DataHelper;
import app.data.LastData;
import device.DeviceInfo;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.KeyboardUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.ScreenUtils;
import app.popup.StringUtils;
import app.session.UserHelper;
import app.ui.TextCallbackFragment;
import app.ui.binding.FragmentLoginBinding;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;

public class LoginFragment extends TextCallbackFragment {

    // region Fields & Binding
    private FragmentLoginBinding binding;
    /**
     * A value of true pairs with the masked TYPE_TEXT_VARIATION_PASSWORD type and the
     * ic_visibility_disabled icon, and false pairs with the visible variation. initInputs sets it
     * back to true because it also resets the field to masked, which keeps the flag and the field
     * in step.
     */
    private boolean passwordVisible = true;
    // endregion

    // region autofill

    private void fillUsername(String username) {
        // An empty value is ignored so the field keeps its current text. Otherwise focus moves to
        // the password field, so the user only has to type the password.
        if (!StringUtils.isEmpty(username)) {
            binding.gtfUsername.setTextValue(username);
            binding.gtfPassword.focusAndMoveCursor();
        }
    }
    // endregion

    // region Application

    private void checkApplication() {

        // The progress dialog opens before the request. In this method only onSuccess and the 402
        // branch dismiss it.
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_checking_application);

        ApplicationApi.checkApplication(RequestBuilder.build(), null,
                new ApplicationApi.CheckApplicationCallback() {

                    @Override
                    public void onSuccess(ApplicationResponse applicationResponse) {
                        ProgressDialogUtils.dismiss();
                        // A null response, null data or empty status code is treated as an invalid
                        // response and is shown through this callback's own onErrorMessage. The
                        // null-data check also protects the getData().getPhoneNumber() read on the
                        // next line.
                        if (applicationResponse == null
                                || applicationResponse.getData() == null
                                || StringUtils.isEmpty(applicationResponse.getStatusCode())) {
                            onErrorMessage(getStringSafe(R.string.tv_unable_check_application_resp_invalid));
                            return;
                        }

                        handleApplicationStatus(applicationResponse, applicationResponse.getData().getPhoneNumber());
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // Callbacks can arrive after the fragment has detached, when getActivity()
                        // is null, so the UI work is skipped then.
                        if (getActivity() == null) return;
                        // Error code 402 is not shown as an error. It dismisses the progress
                        // dialog and opens PhoneRegisterFragment through openApplicationForm.
                        if (errorCode == 402) {
                            ProgressDialogUtils.dismiss();
                            openApplicationForm();
                        } else {
                            DialogUtils.showHttpErrorDialog(getActivity(), errorMessage, errorCode);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (getActivity() == null) return;
                        DialogUtils.showNoNetworkDialog(getActivity());
                    }

                    @Override
                    public void onInvalidToken() {
                        if (getActivity() == null) return;
                        DialogUtils.showInvalidTokenDialog(getActivity());
                    }

                    @Override
                    public void onErrorMessage(String errorMessage) {
                        if (getActivity() == null) return;
                        DialogUtils.showErrorMessage(getActivity(), errorMessage);
                    }
                });
    }

    private void handleApplicationStatus(ApplicationResponse applicationResponse, String phoneNumber) {
        Logger.debug(tag, "Application resp status code: " + applicationResponse.getStatusCode());

        // The status code string picks the next screen. "4" shows the completed dialog with the
        // login id, "1", "2", "3" and "5" push ApplicationResultFragment, and "6" pushes
        // BasicInfoFragment. Any other value, for example "7", shows the invalid-response fail
        // dialog.
        switch (applicationResponse.getStatusCode()) {
            case "4":
                showApplicationResult(applicationResponse);
                break;

            case "1":
            case "2":
            case "3":
            case "5":
                ApplicationResultFragment applicationResultFragment = new ApplicationResultFragment();
                applicationResultFragment.setPhoneNumber(phoneNumber);
                applicationResultFragment.setApplicationResult(applicationResponse);
                // The listener is the inherited field that onRegisterClick sets to fillUsername.
                // The pushed fragment can call it to autofill the username here.
                applicationResultFragment.setListener(listener);
                FragmentUtils.showLogonFragment(getActivity(), applicationResultFragment, true);
                break;

            case "6":
                BasicInfoFragment basicInfoFragment = new BasicInfoFragment();
                basicInfoFragment.setPhoneNumber(applicationResponse.getData().getPhoneNumber());
                basicInfoFragment.setListener(listener);
                FragmentUtils.showLogonFragment(getActivity(), basicInfoFragment, true);
                break;

            default: // Invalid response
                DialogUtils.showTitledFailDialog(getActivity(),
                        R.string.tv_unable_check_application_resp_invalid,
                        R.string.dialog_bt_back,
                        v -> DialogUtils.dismissAll());
                break;
        }
    }
    // endregion

    // region Login
    private void restoreSavedLogin() {

        Logger.debug(tag, "Checking credential...");

        // The whole restore reads preferences through the activity, so nothing is restored once
        // the fragment has detached.
        if (getActivity() == null) return;

        // 1. Check username & password, if found, restore them into the inputs
        String username = PreferenceStore.getString(getActivity(), "SSO_CURRENT_USER_NAME", "");
        String password = PreferenceStore.getString(getActivity(), "SSO_CURRENT_PASSWORD", "");

        // Credentials are restored only when both are non-empty. They go into the session first
        // and are then read back into the inputs, so the fields match what the session holds.
        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
            UserHelper.setCredentials(username, password);
            binding.gtfUsername.setTextValue(UserHelper.session.getUserName());
            binding.gtfPassword.setTextValue(UserHelper.session.getPassword());
        }

        // 2. Check access token, token type & refresh token
        String accessToken = PreferenceStore.getString(getActivity(), "SSO_CURRENT_ACCESS_TOKEN", "");
        String tokenType = PreferenceStore.getString(getActivity(), "SSO_CURRENT_TOKEN_TYPE", "");
        String refreshToken = PreferenceStore.getString(getActivity(), "SSO_REFRESH_TOKEN", "");
        // All three token values must be non-empty to skip the manual login and go straight to
        // checkUserRole. For example, a stored access token with an empty refresh token does
        // nothing, and the user has to log in by hand.
        if (!StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(tokenType) && !StringUtils.isEmpty(refreshToken)) {
            UserHelper.setTokens(accessToken, tokenType, refreshToken);

            // Tokens restored, check user role
            checkUserRole();
        }

    }

    /**
     * Ties DataHelper's LastData to the account that is now signed in. If the saved profileId
     * equals the session username, the stored data is kept. If it differs, the old data is cleared
     * and replaced. If none is saved, a new record is written. For example, saved "ABC" and
     * current "XYZ" clears the data and saves "XYZ".
     */
    private void syncStoredUser() {

        if (getActivity() == null) return;

        LastData lastData = DataHelper.getLastData(getActivity());

        String username = UserHelper.session.getUserName();

        // Synchronous the login account
        if (lastData != null && !StringUtils.isEmpty(lastData.getProfileId())) {
            String saveUsername = lastData.getProfileId();
            if (saveUsername.equals(UserHelper.session.getUserName())) {
                // Same account, no need sync
                return;
            } else {
                // Clear all data from last account
                DataHelper.clearLastData(getActivity());
            }
        }

        lastData = new LastData();
        lastData.setProfileId(username);
        DataHelper.saveLastData(getActivity(), lastData);
    }

    private void checkUserRole() {

        Logger.debug(tag, "Checking user role...");

        // This step is reached from login, from refresh or from the restore path. The first two
        // already show the progress dialog, so it is only retitled. The restore path has no dialog
        // yet, so a new one is shown.
        if (ProgressDialogUtils.isShowing())
            ProgressDialogUtils.setDialogTitle(R.string.progress_message_checking_user_role);
        else
            ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_checking_user_role);

        // 3. Check user role
        UserRoleApi.checkRole(UserHelper.session.getUserName(), new UserRoleApi.Callback() {

            @Override
            public void onSuccess() {

                if (getActivity() == null) return;

                // Without the ODS role, the tokens and credentials are cleared through UserHelper
                // and the inputs are emptied. The chain then stops: the progress dialog is
                // dismissed first and a fail dialog is shown, whose button dismisses all dialogs.
                if (!UserHelper.session.hasOdsUserRole()) {
                    // No ODS role -> remove ods token
                    UserHelper.clearAuthTokens(getActivity());
                    UserHelper.clearCredentials(getActivity());

                    // Clear inputs
                    clearFieldFocus();

                    ProgressDialogUtils.dismiss();
                    DialogUtils.showTitledFailDialog(getActivity(),
                            R.string.dialog_message_invalid_user_role,
                            R.string.dialog_bt_back,
                            LoginFragment.this::onRoleDialogBack);
                    return;
                }

                // Role valid -> check user status
                checkUserStatus();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getActivity() == null) return;

                DialogUtils.showHttpErrorDialog(getActivity(), errorMessage, errorCode);
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                if (getActivity() == null) return;

                DialogUtils.showErrorMessage(getActivity(), errorMessage);
            }

            @Override
            public void onNetworkError() {
                if (getActivity() == null) return;

                DialogUtils.showNoNetworkDialog(getActivity());
            }

            @Override
            public void onInvalidToken() {
                if (getActivity() == null) return;

                DialogUtils.showInvalidTokenDialog(getActivity());
            }
        });
    }

    private void checkUserStatus() {

        Logger.debug(tag, "Checking user status...");

        // Only retitles the dialog. It relies on checkUserRole having already shown the progress
        // dialog.
        ProgressDialogUtils.setDialogTitle(R.string.progress_message_checking_user_status);

        // The request body carries a single "username" parameter taken from the session.
        RequestParam requestParam = RequestParam.of("username", UserHelper.session.getUserName());
        String requestData = RequestBuilder.build(new RequestParam[]{requestParam});

        UserStatusApi.fetchStatus(requestData, UserHelper.session.getUserName(), new UserStatusApi.Callback() {

            // Runs in a fixed order: the status is stored in the session, the progress dialog is
            // dismissed, LastData is synced to this account, and MainActivity is started last.
            private void onStatusReceived(UserStatusResponse userStatus) {
                storeUserStatus(userStatus);

                ProgressDialogUtils.dismiss();
                syncStoredUser();
                openMainActivity();
            }

            @Override
            public void onSuccess(UserStatusResponse userStatus) {

                if (getActivity() == null) {
                    return;
                }

                // Force callback is run on UI Thread
                getActivity().runOnUiThread(() -> onStatusReceived(userStatus));
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getActivity() == null) return;

                DialogUtils.showHttpErrorDialog(getActivity(), errorMessage, errorCode);
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                if (getActivity() == null) return;

                DialogUtils.showErrorMessage(getActivity(), errorMessage);
            }

            @Override
            public void onNetworkError() {
                if (getActivity() == null) return;

                DialogUtils.showNoNetworkDialog(getActivity());
            }

            @Override
            public void onInvalidToken() {
                if (getActivity() == null) return;

                DialogUtils.showInvalidTokenDialog(getActivity());
            }
        });
    }
    // endregion

    private void resetInputState() {

        // setNormal clears the visual state of each field. initInputs then reapplies the input
        // types and sets passwordVisible back to true, so a password revealed earlier is masked
        // again.
        if (getActivity() == null) return;

        binding.gtfUsername.setNormal(getActivity());
        binding.gtfPassword.setNormal(getActivity());

        // Force init inputs
        initInputs();
    }

    private void clearInputErrors() {        // Force hide keyboard

        // hideKeyboard needs both the activity and the root view, so the method does nothing
        // before the view exists or after the fragment detaches.
        if (getActivity() == null || getView() == null) {
            return;
        }

        KeyboardUtils.hideKeyboard(getActivity(), getView());

        binding.gtfUsername.resetFocus();
        binding.gtfPassword.resetFocus();
    }

    // Clear inputs and focus
    private void clearFieldFocus() {

        if (getActivity() == null) {
            return;
        }

        // Each field call returns the field itself, which lets clear, focus and reset run as one
        // chain. This empties the text and leaves no field focused.
        binding.gtfUsername.clearText()
                .focusAndMoveCursor()
                .resetFocus();

        binding.gtfPassword.clearText()
                .focusAndMoveCursor()
                .resetFocus();
    }

    private void initInputs() {

        Logger.debug(tag, "Inputs initialization");

        // Matches the masked input type set on the password field below.
        passwordVisible = true;

        // Configure inputs
        binding.gtfUsername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                .setTitleText(R.string.hint_login_username)
                .setLabelText(R.string.hint_login_username)
                .setImeAction(EditorInfo.IME_ACTION_NEXT)
                .setEditorActionListener(this::onUsernameEditorAction);

        // The password field starts masked, with the disabled-visibility icon as a clickable
        // suffix that toggles it. The GO action is routed to onPasswordEditorAction, which
        // triggers login.
        binding.gtfPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .setTitleText(R.string.hint_login_password)
                .setLabelText(R.string.hint_login_password)
                .showEndIcon()
                .setSuffixIconResource(R.drawable.ic_visibility_disabled)
                .setSuffixClickListener(this::togglePasswordVisibility)
                .setImeAction(EditorInfo.IME_ACTION_GO)
                .setEditorActionListener(this::onPasswordEditorAction);
    }

    // region Dialog callback

    private void onRoleDialogBack(View v) {
        DialogUtils.dismissAll();
    }

    // endregion

    // region Input actions

    private boolean onUsernameEditorAction(TextView v, int actionId, KeyEvent event) {
        // The method returns true for every action, so the keyboard never runs its own default for
        // this field.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {

            // Move to password input
            binding.gtfPassword.focusAndMoveCursor();
        }
        return true;
    }

    // endregion

    private void togglePasswordVisibility(View v) {
        // Toggle PW visibility
        passwordVisible = !passwordVisible;
        // Example: passwordVisible starts true, and one click makes it false, which switches to
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD with the enabled icon. A second click restores the
        // masked state. The cursor is moved to the end after the input type is swapped.
        binding.gtfPassword.setInputType(passwordVisible
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                .setSuffixIconResource(passwordVisible
                        ? R.drawable.ic_visibility_disabled
                        : R.drawable.ic_visibility_enabled)
                .moveCursorToEnd();
    }

    private boolean onPasswordEditorAction(TextView v, int actionId, KeyEvent event) {
        // Clicking rlLogin sends the keyboard GO through the same onLoginClick path as the button,
        // including the empty-field checks.
        if (actionId == EditorInfo.IME_ACTION_GO) {

            // Perform login
            KeyboardUtils.hideKeyboard(getActivity(), getView());
            binding.rlLogin.performClick();

        }
        return false;
    }

    // region Callback listeners
    private void onResetEmailEntered(String email) {
        // This is the callback handed to ForgetPasswordFragment. A non-empty email it returns is
        // placed into the username field.
        if (!StringUtils.isEmpty(email)) {
            // 1. Autofill the input field
            fillUsername(email);
        }
    }
    // endregion

    // region Event handlers
    private void onHelpClick(View v) {

        // Clicks are ignored when the inherited isLoggedOut() returns true.
        if (isLoggedOut()) return;

        // Clear input errors
        clearInputErrors();
    }

    private void onBackClick(View v) {

        // Clear input errors
        clearInputErrors();
    }

    private void onLoginClick(View v) {

        if (isLoggedOut()) return;

        Logger.debug(tag, "On login");

        // Clear input errors
        clearInputErrors();

        // Validate inputs
        boolean validated = true;

        // Both fields are checked before deciding, so both errors can show at once. For example,
        // an empty username with a filled password shows only the username error, and no request
        // is sent.
        if (!binding.gtfUsername.hasText()) {
            validated = false;
            binding.gtfUsername.showError(getActivity(), R.string.error_empty_username);
        }

        if (!binding.gtfPassword.hasText()) {
            validated = false;
            binding.gtfPassword.showError(getActivity(), R.string.error_empty_password);
        }

        if (validated) {
            // Perform Login
            performLogin();
        }
    }

    private void onForgotPasswordClick(View v) {

        if (isLoggedOut()) return;

        Logger.debug(tag, "On forget password");

        // Reset input state
        resetInputState();

        // Clear input errors
        clearInputErrors();

        // Open Reset Password page
        openResetPassword();
    }

    private void onRegisterClick(View v) {

        if (isLoggedOut()) return;

        // Before the application check, the inherited listener is pointed at fillUsername. The
        // fragments that handleApplicationStatus or openApplicationForm push receive it and can
        // autofill the username.
        Logger.debug(tag, "On register");

        // Setup listener to autofill the input field
        listener = this::fillUsername;

        // Reset input state
        resetInputState();

        // Clear input errors
        clearInputErrors();

        // Check application to know which step the user is at
        checkApplication();
    }

    /**
     * Called from the completed-application dialog. The refNo is the login id from the response
     * and is placed into the username field.
     */
    private void onApplicationDone(String refNo, View v) {
        // Autofill the input fields and dismiss the dialog
        fillUsername(refNo);
        DialogUtils.dismissAll();
    }

    private void onInfoDialogBack(View v) {
        DialogUtils.dismissAll();
    }
    // endregion

    // region Login

    private void performLogin() {
        Logger.debug(tag, "Logging in...");

        // The dialog shown here stays open through refresh and role check, and checkUserRole only
        // retitles it.
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_login);
        String username = binding.gtfUsername.getInput();
        String password = binding.gtfPassword.getInput();
        String udid = DeviceInfo.provider.getUdid();
        Logger.debug(tag, "Logging in -> Username: " + username + " Udid: " + udid);

        // On success, the values saved to preferences are read back from UserHelper.session, not
        // from the inputs.
        LoginApi.login(username, password, udid, new LoginApi.Callback() {

            @Override
            public void onSuccess() {

                if (getActivity() == null) return;

                // Store username and password -> for automatic login after closing app
                PreferenceStore.putString(getActivity(), "SSO_CURRENT_USER_NAME", UserHelper.session.getUserName());
                PreferenceStore.putString(getActivity(), "SSO_CURRENT_PASSWORD", UserHelper.session.getPassword());

                // When the token lifetime is below the configured threshold, the tokens are
                // refreshed first and saved only after the refresh succeeds. For example, with a
                // threshold of 300 and an expiresIn of 120, it refreshes. With an expiresIn of
                // 600, it saves the tokens and checks the role directly.
                if (UserHelper.session.getExpiresIn() < AppConfig.INSTANCE.getConfig().getRefreshThreshold()) {
                    // Below refresh threshold -> force token refresh
                    refreshAccessToken();
                } else {
                    // Store access token, token type, refresh token
                    PreferenceStore.putString(getActivity(), "SSO_CURRENT_ACCESS_TOKEN", UserHelper.session.getAccessToken());
                    PreferenceStore.putString(getActivity(), "SSO_CURRENT_TOKEN_TYPE", UserHelper.session.getTokenType());
                    PreferenceStore.putString(getActivity(), "SSO_REFRESH_TOKEN", UserHelper.session.getRefreshToken());

                    // Login success -> check user role
                    checkUserRole();
                }
            }

            @Override
            public void onValidationError(String errorMessage) {
                if (getActivity() == null) return;

                DialogUtils.showErrorMessage(getActivity(), errorMessage);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

                if (getActivity() == null) return;

                DialogUtils.showHttpErrorDialog(getActivity(), errorMessage, errorCode);
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                if (getActivity() == null) return;

                DialogUtils.showErrorMessage(getActivity(), errorMessage);
            }

            @Override
            public void onInvalidToken() {
                if (getActivity() == null) return;

                DialogUtils.showInvalidTokenDialog(getActivity());
            }
        });
    }
    // endregion

    // region Fragment Openers
    private void openResetPassword() {
        ForgetPasswordFragment forgetPasswordFragment = new ForgetPasswordFragment();
        // The reset screen reports the entered email back through onResetEmailEntered.
        forgetPasswordFragment.setCallback(this::onResetEmailEntered);
        FragmentUtils.showLogonFragment(getActivity(), forgetPasswordFragment, true);
    }

    private void openApplicationForm() {
        PhoneRegisterFragment phoneRegisterFragment = new PhoneRegisterFragment();
        phoneRegisterFragment.setRegisterType(0);
        phoneRegisterFragment.setListener(listener);
        FragmentUtils.showLogonFragment(getActivity(), phoneRegisterFragment, true);
    }

    private void openMainActivity() {
        Logger.debug(tag, "Start main activity");
        // Starts MainActivity on top. This fragment's activity is not finished here.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }
    // endregion

    // region Refresh token
    private void refreshAccessToken() {

        Logger.debug(tag, "Refreshing token...");

        // Uses the refresh token held in the session. On success, the stored SSO_* tokens are
        // overwritten from the session, so the next restoreSavedLogin reads the new values.
        TokenRefreshApi.refresh(UserHelper.session.getRefreshToken(), new TokenRefreshApi.Callback() {

            @Override
            public void onSuccess() {
                if (getActivity() == null) return;

                // Overwrite previous token
                // Store access token, token type, refresh token
                PreferenceStore.putString(getActivity(), "SSO_CURRENT_ACCESS_TOKEN", UserHelper.session.getAccessToken());
                PreferenceStore.putString(getActivity(), "SSO_CURRENT_TOKEN_TYPE", UserHelper.session.getTokenType());
                PreferenceStore.putString(getActivity(), "SSO_REFRESH_TOKEN", UserHelper.session.getRefreshToken());

                // Refresh success -> check user role
                checkUserRole();
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                if (getActivity() == null) return;

                DialogUtils.showErrorMessage(getActivity(), errorMessage);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getActivity() == null) return;

                DialogUtils.showHttpErrorDialog(getActivity(), errorMessage, errorCode);
            }

            @Override
            public void onInvalidToken() {
                if (getActivity() == null) return;

                DialogUtils.showInvalidTokenDialog(getActivity());
            }
        });
    }
    // endregion

    // region View Setup
    private void sizeLogoButton() {
        if (getActivity() == null) return;

        // Size the logo button
        double screenWidth = ScreenUtils.getScreenWidth(getActivity());

        ViewGroup.LayoutParams layoutParams = binding.ivIcon.getLayoutParams();
        // The logo is sized as a square one third of the screen width. For example, a width of
        // 1080 gives 360 by 360.
        layoutParams.width = layoutParams.height = (int) (screenWidth / 3.0);
        binding.ivIcon.setLayoutParams(layoutParams);
        // The logo also acts as the help button.
        binding.ivIcon.setOnClickListener(this::onHelpClick);
    }

    private void setupViews() {

        if (getActivity() == null) return;

        // Tapping the content background hides the keyboard and clears field focus.
        binding.llContent.setOnClickListener(this::onBackClick);

        // Size the logo button
        sizeLogoButton();

        initInputs();

        // Login
        binding.rlLogin.setOnClickListener(this::onLoginClick);

        // Forgot password
        binding.tvForgetPassword.setPaintFlags(binding.tvForgetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.tvForgetPassword.setOnClickListener(this::onForgotPasswordClick);

        // Register
        binding.tvRegister.setPaintFlags(binding.tvRegister.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Register starts the application check, not the login chain.
        binding.tvRegister.setOnClickListener(this::onRegisterClick);

        // Set Udid
        binding.tvUdid.setText(DeviceInfo.provider.getUdid());
    }
    // endregion

    // region Dialog
    private void showApplicationResult(ApplicationResponse ar) {

        if (getActivity() == null) return;

        // With data present, the login id is formatted into the sub-message, and the "noted"
        // button autofills it as the username. Without data, a fail dialog is shown whose back
        // button dismisses all dialogs.
        if (ar.getData() != null) {

            String refNo = ar.getData().getLoginId();
            DialogUtils.showSuccessDialog(getActivity(), false, 0,
                    getStringSafe(R.string.dialog_message_application_completed),
                    String.format(getStringSafe(R.string.dialog_sub_message_application_completed), refNo),
                    R.string.dialog_bt_noted,
                    v -> onApplicationDone(refNo, v),
                    null);

        } else {
            DialogUtils.showTitledFailDialog(getActivity(),
                    R.string.tv_unable_check_application_info_invalid,
                    R.string.dialog_bt_back, this::onInfoDialogBack);
        }
    }
    // endregion

    private void storeUserStatus(UserStatusResponse userStatusResponse) {
        // Copies the status from the response into the session that the rest of the app reads.
        UserHelper.session.setStatus(userStatusResponse.getStatus());
        Logger.debug(tag, "User status: " + UserHelper.session.getStatus());
    }

    /**
     * Override Methods
     */

    @Override
    public void onResume() {
        // Both resume hooks set the white status bar and hide the keyboard, so returning to this
        // screen by either path leaves no field focused.
        super.onResume();
        setStatusBarWhite();
        clearInputErrors();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        setStatusBarWhite();
        clearInputErrors();
    }


    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The back key moves the app to the background instead of leaving this screen. Other keys
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Move to background
            moveToBackground();
            return true;
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The binding must exist before setupViews and restoreSavedLogin, which both use it.
        // Restore runs last so the inputs are configured before saved values are written into them
        // and before auto-login starts.
        binding = FragmentLoginBinding.inflate(inflater, container, false);

        // Setup status bar
        setStatusBarWhite();
        setupViews();

        // 0. Try to auto login
        restoreSavedLogin();

        return binding.getRoot();
    }
}
