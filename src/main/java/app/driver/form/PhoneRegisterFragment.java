/*
 * Collects a local mobile number, registers it with the SMS service, then opens a
 * PhoneVerificationFragment for that number. registerType, set before the view is created, picks
 * the Apply flow (0), where a terms checkbox must be ticked before submit gets a click listener,
 * or the Update flow (1), where submit is enabled at once. Submit validates the number, calls
 * SmsRegister and maps each callback to a dialog. Error dialogs lead to two follow-up requests: a
 * contact-us request when the quota is exceeded and a problem report with the device UDID when the
 * request is forbidden.
 */
package app.driver.form;

import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.ods.api.ContactUsApi;
import app.ods.api.ReportProblemApi;
import app.ods.api.SmsRegister;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

import app.ui.TextCallbackFragment;
import app.ui.WebFragment;

import app.popup.KeyboardUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.ValidationUtils;

import device.DeviceInfo;

import app.ui.binding.SmsRegisterBinding;

import request.RequestBuilder;
import request.RequestParam;
import config.AppConfig;
import app.textinput.DigitsTransformation;

public class PhoneRegisterFragment extends TextCallbackFragment {

    /**
     * Mirrors the terms checkbox; only onCheckboxClicked flips it, and onCheckChanged turns it
     * into the icon and submit state.
     */
    private boolean checked = false;
    private SmsRegisterBinding binding;
    /**
     * Kept here only to be passed to the verification fragment in navigateToVerify, so it must be
     * set before a registration succeeds.
     */
    private PhoneVerificationFragment.PhoneNumberListener phoneNumberListener;
    private int registerType; /* 0 = Apply, 1 = Update */

    public PhoneRegisterFragment() {
        // Sets the inherited adjustPan flag at construction, before onCreateView makes its first
        // applyWindowSettings call.
        adjustPan = true;
    }

    private void clearCheckMark() {
        binding.ivCheck.setImageDrawable(null);
    }

    private void goBack() {
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        FragmentUtils.popBackStack(getActivity());
    }

    private boolean handleEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
            // In the Apply flow with the box unticked, submit has no click listener, so this
            // performClick does nothing and Go is ignored; both branches return false, so the
            // action is not reported as consumed.
            binding.submitButton.performClick();
            return false;
        }
        return false;
    }

    private void onCheckboxClicked(View view) {
        // Each click toggles the flag, so two clicks return checked to false and submit to
        // disabled.
        checked = !checked;
        onCheckChanged();
    }

    private void setupPhoneInput() {
        // The numeric password variation gives a digit keypad and DigitsTransformation shows the
        // digits. setMaxLength(8) caps entry at eight characters after the fixed prefix.
        binding.phoneInput
            .setPrefixText(R.string.prefix_phone_number_852)
            .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            .setPasswordMode(new DigitsTransformation())
            .setTitleText(R.string.hint_register_sms_phone_number)
            .setHintText(getString(R.string.hint_register_sms_phone_number))
            .setImeAction(EditorInfo.IME_ACTION_GO)
            .setMaxLength(8)
            .setEditorActionListener((textView, actionId, event)
                -> handleEditorAction(textView, actionId, event)
            );
    }

    private void setupNavBar() {
        if (getActivity() == null) {
            return;
        }

        // setBackgroundColorRes returns the nav bar, which the title chain below continues on.
        NavBarLayout navBar = binding.navBarLayout.setBackgroundColorRes(getActivity(), R.color.white);

        int title;
        // Any value other than 0 takes the update title, including values outside 0 and 1.
        if (registerType == 0) {
            title = R.string.title_application;
        } else {
            title = R.string.title_update_phone_number;
        }

        navBar.setTitleRes(title)
            .setTitleColor(getActivity(), R.color.black_54)
            .show()
            .setButton(R.drawable.ic_close_grey,
                this::onCloseClicked
            );
    }

    private void onCloseClicked(View view) {
        goBack();
    }

    private void clearInput() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        // Hides the keyboard and clears the phone field's error; it is skipped when the fragment
        // is detached or has no view.
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        binding.phoneInput.clearError().resetFocus();
    }

    private void onClearClicked(View view) {
        clearInput();
    }

    private void setupContent() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        binding.rlContent.setOnClickListener(this::onClearClicked);
        setupPhoneInput();

        // registerType is read here at view creation, so setRegisterType must run before
        // onCreateView; a value other than 0 or 1 takes neither branch and leaves terms visibility
        // and submit as the layout defines them.
        if (registerType == 0) {
            showTermsLayout();
            checked = false;
            binding.ivCheck.setOnClickListener(this::onCheckboxClicked);

            String p0 = getString(R.string.tv_sms_register_tnc_and_privacy_policy_p0);
            String p1 = getString(R.string.tv_sms_register_tnc_and_privacy_policy_p1);
            String p2 = getString(R.string.tv_sms_register_tnc_and_privacy_policy_p2);
            // The three resource strings are joined into one text, and the spans below mark only
            // the middle part p1 as the link.
            SpannableString builder = new SpannableString(p0 + p1 + p2);

            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    KeyboardUtils.hideKeyboard(getActivity(), getView());
                    WebFragment webFragment = new WebFragment();
                    webFragment.setTitleRes(R.string.title_tnc_pp);
                    webFragment.setUrl(AppConfig.INSTANCE.getConfig().getTermsUrl());

                    // The host is chosen by flow, showLogonFragment for Apply and showGoFragment
                    // for Update; for any other registerType the tap opens nothing.
                    if (registerType == 0) {
                        FragmentUtils.showLogonFragment(getActivity(), webFragment, true);
                    } else if (registerType == 1) {
                        FragmentUtils.showGoFragment(getActivity(), webFragment, true);
                    }
                }
            };

            // If p0 has 12 characters and p1 has 9, the spans cover indices 12 up to 21, end
            // exclusive, so only p1 becomes clickable, coloured and underlined.
            int startSpan = p0.length();
            int endSpan = p0.length() + p1.length();
            int spanFlag = 0;

            builder.setSpan(clickSpan, startSpan, endSpan, spanFlag);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity,
                        R.color.black_54)), startSpan, endSpan, spanFlag);
            builder.setSpan(new UnderlineSpan(), startSpan, endSpan, spanFlag);

            binding.termsText.setText(builder);
            // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent
            // highlight hides the selection colour while the link is pressed.
            binding.termsText.setMovementMethod(LinkMovementMethod.getInstance());
            binding.termsText.setHighlightColor(ContextCompat.getColor(activity,
                        R.color.transparent));
            binding.termsText.setClickable(true);
            binding.termsText.setFocusable(true);

            // The Apply flow starts unticked with submit disabled, matching checked = false set
            // above.
            hideCheckedIcon();
            disableSubmit();

        } else if (registerType == 1) {
            hideTermsLayout();
            enableSubmit();

        }
    }

    private void showTermsLayout() {
        binding.rlCheck.setVisibility(View.VISIBLE);
    }

    private void hideTermsLayout() {
        binding.rlCheck.setVisibility(View.GONE);
    }

    private void disableSubmit() {
        if (getActivity() == null) {
            return;
        }

        binding.submitButton.setBackgroundResource(R.drawable.bt_disable);
        binding.tvRegisterPhone.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_12));
        // Removing the listener, not just the grey look, is what blocks submission; enableSubmit
        // puts onSubmitClicked back.
        binding.submitButton.setOnClickListener(null);
    }

    private void enableSubmit() {
        if (getActivity() == null) {
            return;
        }

        binding.submitButton.setBackgroundResource(R.drawable.bt_secondary);
        binding.tvRegisterPhone.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary));
        binding.submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void drawCheckMark() {
        binding.ivCheck.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                R.drawable.ic_check_mark));
    }

    private void showCheckedIcon() {
        if (getActivity() == null) {
            return;
        }

        // runOnUiThread runs the change at once when already on the UI thread and posts it
        // otherwise.
        getActivity().runOnUiThread(this::drawCheckMark);
    }

    private void hideCheckedIcon() {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(this::clearCheckMark);
    }

    private void onCheckChanged() {
        Logger.log(tag, "Is checked: " + checked);

        if (checked) {
            showCheckedIcon();
            enableSubmit();

        } else {
            hideCheckedIcon();
            disableSubmit();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyWindowSettings();
    }

    public void setRegisterListener(PhoneVerificationFragment.PhoneNumberListener listener) {
        phoneNumberListener = listener;
    }

    /**
     * Read in onCreateView, navigateToVerify and the terms link; 0 is Apply and 1 is Update.
     */
    public void setRegisterType(int type) {
        registerType = type;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        applyWindowSettings();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Every key code returns true, so all keys count as consumed; only BACK leaves the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Binding must be inflated before setupNavBar and setupContent, which both use it, and
        // registerType must already be set by then.
        binding = SmsRegisterBinding.inflate(inflater, container, false);
        applyWindowSettings();
        setupNavBar();
        setupContent();
        return binding.getRoot();
    }

    private void onSubmitClicked(View view) {
        if (isLoggedOut()) {
            return;
        }

        // phoneNumber stays null only when validation fails, and registerPhone is then never
        // reached.
        String phoneNumber = null;

        // Hide keyboard
        KeyboardUtils.hideKeyboard(getActivity(), getView());

        boolean isValid = true;

        // Validate input
        if (!binding.phoneInput.hasText()) {
            isValid = false;
            binding.phoneInput.showError(getActivity(), R.string.error_empty_phone_number);
        } else {
            phoneNumber = binding.phoneInput.getInput();
            // Non-empty input is checked again by ValidationUtils; either failure shows an error
            // on the field and skips the request.
            if (!ValidationUtils.isValidMobileNumber(phoneNumber)) {
                binding.phoneInput.showError(getActivity(), R.string.error_invalid_phone_number);
                isValid = false;
            }
        }

        if (isValid) {
            registerPhone(phoneNumber);
        }
    }
    private void registerPhone(String phoneNumber) {
        Logger.log(tag, "Register phone number: " + phoneNumber);
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_register_phone_number);

        // The number is sent both inside the built request params and as a separate argument.
        SmsRegister.register(
            RequestBuilder.build(
                RequestParam.of("phoneNumber", phoneNumber)
            ),
            phoneNumber,
            new SmsRegister.SmsRegisterCallback() {

                @Override
                public void onSuccess() {
                    if (getActivity() == null) {
                        return;
                    }
                    // The progress message is dismissed before the verification screen is shown.
                    ProgressDialogUtils.dismiss();
                    navigateToVerify(phoneNumber);
                }

                @Override
                public void onQuotaExceeded() {
                    if (getActivity() == null) {
                        return;
                    }

                    // Contact us sends a contact request for the same number; Back only closes the
                    // dialogs and stays on this form.
                    DialogUtils.showErrorPrimaryDialog(
                        getActivity(),
                        false,
                        false,
                        R.string.dialog_title_phone_number_applied_terminated,
                        getString(R.string.dialog_message_phone_number_applied_terminated),
                        null,
                        R.string.dialog_bt_contact_us,
                        R.string.dialog_bt_back,
                        view -> onContactClicked(phoneNumber, view),
                        this::onDismissClicked,
                        null
                    );
                }

                @Override
                public void onForbidden(int code, String message) {
                    if (getActivity() == null) {
                        return;
                    }

                    // The HTTP message and code fill the format string in that order; the action
                    // button submits a problem report, and the other button closes dialogs and
                    // leaves this page.
                    DialogUtils.showFailDialogWithActions(
                        getActivity(),
                        R.string.dialog_title_error,
                        String.format(getString(R.string.dialog_message_http_code_with_msg), message, code),
                        R.string.dialog_bt_register_report_forbidden_udid_invalid,
                        view -> onReportClicked(phoneNumber, view),
                        this::onGoBackClicked
                    );
                }

                @Override
                public void onHttpError(int code, String message) {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showHttpErrorDialog(getActivity(), message, code);
                }

                @Override
                public void onInvalidToken() {
                    if (getActivity() == null) {
                        return;
                    }

                    // An invalid token and an expired session both open the same invalid-token
                    // dialog.
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }

                @Override
                public void onSessionExpired() {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showInvalidTokenDialog(getActivity());
                }

                @Override
                public void onNetworkError() {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showNoNetworkDialog(getActivity());
                }

                @Override
                public void onError(String error) {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showErrorMessage(getActivity(), error);
                }

                private void onDismissClicked(View view) {
                    DialogUtils.dismissAll();
                }

                private void onGoBackClicked(View view) {
                    DialogUtils.dismissAll();
                    goBack();
                }

                private void onContactClicked(String number, View view) {
                    DialogUtils.dismissAll();
                    submitContactUs(number);
                }

                private void onReportClicked(String number, View view) {
                    DialogUtils.dismissAll();
                    submitReport(number);
                }
            }
        );
    }

    private void navigateToVerify(String phoneNumber) {
        Logger.log(tag, "Success register, go to verify phone number: " + phoneNumber);
        PhoneVerificationFragment verifyFragment = new PhoneVerificationFragment();

        verifyFragment.setFlowType(registerType);
        verifyFragment.setListener(phoneNumberListener);
        verifyFragment.setPhoneNumber(phoneNumber);

        // The verification fragment gets the same flow type, listener and number and is shown in
        // the host for its flow; for type 0 setListener is called a second time, with the
        // inherited listener field, after phoneNumberListener.
        if (registerType == 0) {
            verifyFragment.setListener(listener);
            FragmentUtils.showLogonFragment(getActivity(), verifyFragment, true);

        } else if (registerType == 1) {
            FragmentUtils.showGoFragment(getActivity(), verifyFragment, true);

        }
    }

    private void submitContactUs(String number) {
        Logger.log(tag, "Contact us: " + number);
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_contacting_us);

        // Action "1" and the number go both into the params and as separate arguments; on success
        // a titled dialog is shown whose button only closes dialogs and stays on this form.
        ContactUsApi.contactUs(
            RequestBuilder.build(
                RequestParam.of("phoneNumber", number),
                RequestParam.of("action", "1")
            ),
            number,
            "1",
            new ContactUsApi.ContactUsCallback() {

                @Override
                public void onSuccess() {
                    if (getActivity() == null) {
                        return;
                    }

                    ProgressDialogUtils.dismiss();
                    DialogUtils.showTitledSuccessDialog(
                        getActivity(),
                        R.string.dialog_title_contact_us_success,
                        R.string.dialog_bt_back,
                        this::onDismissClicked
                    );
                }

                @Override
                public void onHttpError(int code, String message) {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showHttpErrorDialog(getActivity(), message, code);
                }

                @Override
                public void onInvalidToken() {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showInvalidTokenDialog(getActivity());
                }

                @Override
                public void onSessionExpired() {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showInvalidTokenDialog(getActivity());
                }

                @Override
                public void onError(String error) {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showErrorMessage(getActivity(), error);
                }

                private void onDismissClicked(View view) {
                    DialogUtils.dismissAll();
                }
            }
        );
    }
    private void submitReport(String number) {
        Logger.log(tag, "Report: " + number);
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_reporting_problem);

        // The UDID is read once, so the params and the separate argument carry the same value.
        final String udid = DeviceInfo.provider.getUdid();

        // A fixed reason text is sent both as the reason param and as its own argument.
        ReportProblemApi.reportProblem(
            RequestBuilder.build(
                RequestParam.of("phoneNumber", number),
                RequestParam.of("udid", udid),
                RequestParam.of("reason", "曾提交申請但無法返回先前申請頁面")
            ),
            number,
            udid,
            "曾提交申請但無法返回先前申請頁面",
            new ReportProblemApi.ReportProblemCallback() {

                @Override
                public void onSuccess() {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showSuccessDialogWithAction(
                        getActivity(),
                        R.string.dialog_title_report_problem_success,
                        getString(R.string.dialog_message_report_problem_success),
                        this::onReportDismissClicked
                    );
                }

                @Override
                public void onHttpError(int code, String message) {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showHttpErrorDialog(getActivity(), message, code);
                }

                @Override
                public void onInvalidToken() {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showInvalidTokenDialog(getActivity());
                }

                @Override
                public void onSessionExpired() {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showInvalidTokenDialog(getActivity());
                }

                @Override
                public void onError(String error) {
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showErrorMessage(getActivity(), error);
                }

                // After a successful report the dialog button closes all dialogs and leaves this
                // page.
                private void onReportDismissClicked(View view) {
                    DialogUtils.dismissAll();
                    goBack();
                }
            }
        );
    }
}
