/*
 * Gates entry to onboarding or login behind a chain of checks: permissions, server config, a usage
 * switch, server time and the app version. onCreate selects the production environment and asks
 * for permissions. The permission result, or below API 23 nothing, leads to checkConfig, whose
 * success runs verifyUsageAllowed, then checkServerTime, then checkAppVersion. That last step
 * shows either the start fragment or an update dialog handed off to UpdateCallback or
 * ForceUpdateCallback. Failure dialogs either retry the same step or reset the app through
 * AppReset.
 */
package com.talterio.android.hktvsubcontractor.ui.activities;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talterio.android.androidhktvsubcontractor.R;

import ui.fragment.BaseFragment;
import app.ui.binding.LogonBinding;
import cache.CacheHelper;
import checks.BooleanHelper;
import config.AppConfig;
import config.PreferenceStore;
import configapi.ConfigApi;
import app.driver.form.LoginFragment;
import app.driver.form.OnboardingFragment;
import permission.PermissionItem;
import app.serverconfig.ServerConfigHelper;
import servertime.ServerTimeApi;
import settings.SessionConfig;
import system.AppReset;
import system.AppUpdater;
import system.AppVersion;
import device.DeviceInfo;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.ScreenUtils;

import java.util.Map;

public class LogonActivity extends BaseActivity {

    /**
     * Built in initPermissions and read again in handlePermissionResult, which looks up each grant
     * by permission name and uses the labels for refused ones.
     */
    private PermissionItem cameraPermission;
    private PermissionItem phoneStatePermission;
    private PermissionItem storagePermission;
    // Registered once, at construction: registering again while RESUMED (the retry) would throw.
    private final ActivityResultLauncher<String[]> requestMultiplePermissions = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            this::handlePermissionResult);


    /**
     * Reached only after the server time succeeds; it compares the configured minimum version code
     * with the installed one. Example: config 42, installed 40 → update dialog, forced or not as
     * the config says; installed 42 or higher → straight to the start fragment.
     */
    private void checkAppVersion() {
        ProgressDialogUtils.setDialogTitle(R.string.progress_message_checking_update);
        SessionConfig config = AppConfig.config;
        int minVersionCode = config.getUpdateInfo().getVersionCode();
        int versionCode = AppVersion.getVersionCode(this);

        ProgressDialogUtils.dismiss();
        if (minVersionCode > versionCode) {
            boolean forceUpdate = config.getUpdateInfo().isForceUpdate();
            showUpdateDialog(forceUpdate);
            return;
        }

        showStartFragment();
    }

    private void initAppServices() {
        DeviceInfo.init(this);
    }

    private void initPermissions() {
        cameraPermission = new PermissionItem(Manifest.permission.CAMERA, getString(R.string.essential_permission_camera));
        phoneStatePermission = new PermissionItem(Manifest.permission.READ_PHONE_STATE, getString(R.string.essential_permission_read_phone_state));
        String permissionName;
        // API 33 and above request READ_MEDIA_IMAGES in place of WRITE_EXTERNAL_STORAGE, with the
        // same label for both.
        if (Build.VERSION.SDK_INT <= 32) {
            permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            permissionName = Manifest.permission.READ_MEDIA_IMAGES;
        }
        storagePermission = new PermissionItem(permissionName, getString(R.string.essential_permission_write_external));
        requestPermissions();
    }

    private void initEnvironment() {
        ServerConfigHelper.setProductionEnvironment();
    }

    /**
     * Below API 23, permissions are granted at install, so this skips the runtime request and goes
     * straight to device setup and the config check. The order of the requested array does not
     * matter, because the result is read by permission name.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMultiplePermissions.launch(new String[]{
                    storagePermission.getPermissionName(),
                    cameraPermission.getPermissionName(),
                    phoneStatePermission.getPermissionName()
            });
        } else {
            initAppServices();
            checkConfig(ServerConfigHelper.getEnvironment());
        }
    }

    private void setStatusBarColor() {
        ScreenUtils.setStatusBarColor(this, getWindow(), R.color.green_primary);
    }

    private void showLoginFragment() {
        LoginFragment loginFragment = new LoginFragment();
        FragmentUtils.showLogonFragmentWithTag(this, loginFragment, "LOGIN", true);
    }

    private void showOnboardingFragment() {
        FragmentUtils.showLogonFragment(this, new OnboardingFragment(), true);
    }

    /**
     * Returns early if a fragment already sits in the logon container, so the several paths that
     * reach here (version fine, update later, update failed) cannot stack a second start fragment.
     * FIRST_TIME_INSTALL defaults to true, so onboarding shows until a false value is stored.
     */
    private void showStartFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.flLogonContainer);
        if (fragment != null) {
            return;
        }

        if (PreferenceStore.getBoolean(this, "FIRST_TIME_INSTALL", true)) {
            showOnboardingFragment();
        } else {
            showLoginFragment();
        }
    }

    /**
     * Package-level entry point so that UpdateCallback can reach the private showStartFragment.
     */
    static void openStartFragment(LogonActivity activity) {
        activity.showStartFragment();
    }

    /**
     * Shows its own progress message; on success, checkAppVersion dismisses it.
     */
    private void checkServerTime() {
        ProgressDialogUtils.showMessage(this,R.string.progress_message_checking_server_time);
        ServerTimeApi.fetch(new ServerTimeApi.ServerTimeCallback() {
            @Override
            public void onServerTimeReceived() {
                checkAppVersion();
            }

            @Override
            public void onServerTimeFailed() {
                ProgressDialogUtils.dismiss();
                DialogUtils.showErrorDialog(
                        LogonActivity.this,
                        true,
                        false,
                        R.string.dialog_title_fail,
                        getString(R.string.dialog_message_check_server_time_failed),
                        null,
                        R.string.dialog_bt_retry,
                        R.string.dialog_bt_exit,
                        this::retryServerTimeCheck,
                        view -> exitOnServerTimeFailure(view),
                        null);
            }

            private static void exitOnServerTimeFailure(View v) {
                DialogUtils.dismissAll();
                AppReset.resetApp();
            }

            // Calls the outer checkServerTime again, which re-shows the progress message and sends
            // a new request.
            private void retryServerTimeCheck(View v) {
                DialogUtils.dismissAll();
                checkServerTime();
            }
        });
    }

    /**
     * Runs after the config has been applied, so the usage switch comes from the freshly loaded
     * config. When usage is not allowed, the only way out is resetting the app.
     */
    private void verifyUsageAllowed() {
        if (!AppConfig.config.getUpdateInfo().isUsageAllowed()) {
            ProgressDialogUtils.dismiss();
            DialogUtils.showTitledFailDialog(this, R.string.dialog_message_not_allow_to_use, R.string.dialog_bt_exit, LogonActivity::onUsageExitClicked);
            return;
        }
        checkServerTime();
    }

    // Event handlers

    private void handlePermissionResult(final Map<String, Boolean> perms) {
        // A null or empty result, as when the request is interrupted, shows a confirm button that
        // asks for the permissions again.
        if (perms == null || perms.isEmpty()) {
            DialogUtils.showTitledFailDialog(
                    this,
                    R.string.dialog_message_need_permissions,
                    R.string.dialog_bt_confirm,
                    this::onPermissionRetryClicked);
        } else {
            // Builds a slash-separated list of labels for the refused permissions. ok ends false
            // if any of the three is refused, because the first refusal clears ok itself and any
            // later one follows it. Example: storage and phone refused → msg "storage label/phone
            // label", ok false.
            final StringBuilder msg = new StringBuilder();
            boolean ok = true;
            if (!BooleanHelper.isTrue(perms.get(storagePermission.getPermissionName()))) {
                ok = false;
                msg.append(storagePermission.getLabel());
            }
            if (!BooleanHelper.isTrue(perms.get(cameraPermission.getPermissionName()))) {
                if (msg.length() != 0) {
                    msg.append("/");
                } else {
                    ok = false;
                }
                msg.append(cameraPermission.getLabel());
            }
            if (!BooleanHelper.isTrue(perms.get(phoneStatePermission.getPermissionName()))) {
                if (msg.length() != 0) {
                    msg.append("/");
                } else {
                    ok = false;
                }
                msg.append(phoneStatePermission.getLabel());
            }
            Logger.log(logTag, "Permission all granted: " + ok);
            // Startup continues only when all three are granted; otherwise the dialog's sole
            // button resets the app.
            if (ok) {
                initAppServices();
                checkConfig(ServerConfigHelper.getEnvironment());
            } else {
                DialogUtils.showFailDialog(
                        this,
                        false,
                        false,
                        0,
                        String.format(getString(R.string.dialog_message_need_permissions_msg), msg),
                        null,
                        R.string.dialog_bt_exit,
                        LogonActivity::onPermissionExitClicked,
                        null);
            }
        }
    }

    private static void onUsageExitClicked(final View v){
        DialogUtils.dismissAll();
        AppReset.resetApp();
    }

    private void onPermissionRetryClicked(final View v) {
        DialogUtils.dismissAll();
        requestPermissions();
    }

    private static void onPermissionExitClicked(final View v) {
        DialogUtils.dismissAll();
        AppReset.resetApp();
    }

    /**
     * Forced path: ForceUpdateCallback finishes this activity if the update succeeds.
     */
    private void onForceUpdateClicked(final View v) {
        DialogUtils.dismissAll();
        ProgressDialogUtils.showTitledMessage(LogonActivity.this, R.string.progress_title_updating,R.string.progress_message_updating_please_wait);
        AppUpdater.update(LogonActivity.this, new ForceUpdateCallback(LogonActivity.this));
    }

    private static void onUpdateExitClicked(final View v) {
        DialogUtils.dismissAll();
        AppReset.resetApp();
    }

    /**
     * Optional path: UpdateCallback resets the app on success, or falls back to the start fragment
     * on failure.
     */
    private void onUpdateNowClicked(final View v) {
        DialogUtils.dismissAll();
        ProgressDialogUtils.showTitledMessage(LogonActivity.this, R.string.progress_title_updating,R.string.progress_message_updating_please_wait);
        AppUpdater.update(LogonActivity.this, new UpdateCallback(LogonActivity.this));
    }

    private void onUpdateLaterClicked(final View v) {
        DialogUtils.dismissAll();
        showStartFragment();
    }

    /**
     * Both branches show the same version name and update message and differ only in the cancel
     * button and the listeners. The forced branch pairs exit (reset app) with an update handled by
     * ForceUpdateCallback. The optional branch pairs later (start fragment) with an update handled
     * by UpdateCallback.
     */
    private void showUpdateDialog(final boolean forceUpdate) {
        String message;
        String cause;
        int cancelButton;
        View.OnClickListener confirmListener;
        View.OnClickListener cancelListener;
        if (forceUpdate) {
            message = String.format(getString(R.string.dialog_message_update_to_version), AppConfig.config.getUpdateInfo().getVersionName());
            cause = AppConfig.config.getUpdateInfo().getUpdateMessage();
            cancelButton = R.string.dialog_bt_exit;
            confirmListener= this::onForceUpdateClicked;
            cancelListener = LogonActivity::onUpdateExitClicked;
        } else {
            message = String.format(getString(R.string.dialog_message_update_to_version), AppConfig.config.getUpdateInfo().getVersionName());
            cause = AppConfig.config.getUpdateInfo().getUpdateMessage();
            cancelButton =R.string.dialog_bt_update_later;
            confirmListener= this::onUpdateNowClicked;
            cancelListener = this::onUpdateLaterClicked;
        }
        DialogUtils.showDefaultDialog(
                LogonActivity.this,
                false,
                false,
                R.string.dialog_title_update,
                message,
                cause,
                R.string.dialog_bt_update,
                cancelButton,
                confirmListener,
                cancelListener,
                null);
    }


    // Activity callbacks

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState stops the framework from restoring saved
        // fragments. After recreation the container therefore starts empty, and the whole check
        // chain runs again from initPermissions.
        super.onCreate(null);
        LogonBinding b = LogonBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());
        setStatusBarColor();
        // The environment must be set before initPermissions, because the permission path reads
        // ServerConfigHelper.getEnvironment for checkConfig.
        initEnvironment();
        initPermissions();
    }

    /**
     * On success, the environment is committed only at this point, the config is applied and saved
     * to file, and the cache is cleared before the usage check. On failure, the dialog offers a
     * retry with the same environment or an exit.
     */
    public void checkConfig(int environment) {
        ProgressDialogUtils.showMessage(this,R.string.progress_message_checking_config);
        Logger.log(logTag, "Checking config: " + environment);
        ConfigApi.fetchConfig(environment, ServerConfigHelper.getConfigPath(environment), new ConfigApi.ConfigCallback() {
            @Override
            public void onConfigLoaded(SessionConfig config) {
                ServerConfigHelper.setEnvironment(environment);
                ServerConfigHelper.applyConfig(config);
                ServerConfigHelper.saveConfigFile(LogonActivity.this, config);
                CacheHelper.clearCache();
                ProgressDialogUtils.dismiss();
                verifyUsageAllowed();
            }

            @Override
            public void onConfigFailed() {
                DialogUtils.showErrorDialog(
                        LogonActivity.this,
                        true,
                        false,
                        R.string.dialog_title_fail,
                        getString(R.string.dialog_message_check_config_failed),
                        null,
                        R.string.dialog_bt_retry,
                        R.string.dialog_bt_exit,
                        bt-> retryConfigCheck(environment, bt),
                        view -> exitOnConfigFailure(view),
                        null);
            }

            private static void exitOnConfigFailure(View v) {
                DialogUtils.dismissAll();
                AppReset.resetApp();
            }

            private void retryConfigCheck(final int environment, final View v) {
                DialogUtils.dismissAll();
                checkConfig(environment);
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Lets the current fragment consume key presses first; only keys it does not handle fall
        // through to the default handling.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.flLogonContainer);
        if (fragment instanceof BaseFragment) {
            BaseFragment frag = (BaseFragment) fragment;
            if (frag.handleKeyEvent(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
