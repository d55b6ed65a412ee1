/*
 * Runs a four-box screen for the one-time code sent by SMS, in one of two flows chosen by
 * flowType: a new application or a phone number update. onCreateView builds the views and starts
 * both a resend countdown and the SMS Retriever, while onStart and onStop add and remove a
 * broadcast receiver that can pre-fill the boxes from the incoming message. Text watchers move
 * focus from box to box and call submitOtp once all four hold a digit, and submitOtp sends the
 * joined code to SmsVerify. After a successful check, flow 0 looks up the application status and
 * routes to the next screen, and flow 1 updates the number and passes it to phoneNumberListener.
 * setPhoneNumber and setFlowType must be called before onCreateView runs, because the prompt text
 * and the toolbar title read them there.
 */
package app.driver.form;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ods.api.ApplicationApi;
import app.ods.api.ContactUsApi;
import app.ods.api.ReportProblemApi;
import app.ods.api.SmsRegister;
import app.ods.api.SmsVerify;

import api.ods.PhoneUpdateApi;

import app.ui.TextCallbackFragment;
import app.ui.binding.SmsVerifyFragmentBinding;

import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.KeyboardUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.StringUtils;
import app.popup.ValidationUtils;

import app.session.UserHelper;
import app.session.UserSession;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.OTPEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.ApplicationResponse;

import network.NetworkUtils;
import request.RequestBuilder;
import device.DeviceInfo;
import request.RequestParam;
import tasks.Task;
import sms.SmsRetrieverApi;
import config.AppConfig;

/**
 * Extends TextCallbackFragment and uses its inherited tag and listener fields. In flow 0, listener
 * is handed on to the next fragment or given the application id.
 */
public class PhoneVerificationFragment extends TextCallbackFragment {

    // 0: new application, 1: phone number update
    private int flowType;
    /**
     * The number the code was sent to. It goes out with every verify, resend, status check,
     * report, contact and update request.
     */
    private String phoneNumber;
    /**
     * Used only through finishWithPhoneNumber and may be null, which that method checks.
     */
    private PhoneNumberListener phoneNumberListener;
    /**
     * Inflated in onCreateView. Every helper that touches the views reads it and assumes the view
     * already exists.
     */
    private SmsVerifyFragmentBinding binding;
    /**
     * The four boxes in digit order. It is built at the end of setupViews and stays null if there
     * was no activity at that point; fillOtpFields indexes it and several loops walk it.
     */
    private OTPEditText[] otpFields;
    /**
     * Replaced on each startCountdown call. cancelCountdown stops the current timer before the
     * screen moves on to a later step.
     */
    private CountDownTimer countDownTimer;

    /**
     * Handles the SMS Retriever broadcast. On SUCCESS it reads the message text from the extras,
     * takes the first four-digit run and writes one digit into each box on the UI thread; TIMEOUT
     * is only logged, and any other status code falls through the switch.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The status is read from the extras by key. If it is missing, the whole
                    // switch is skipped and nothing is filled.
                    Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
                    if (status != null) {
                        switch (status.getStatusCode()) {
                            case CommonStatusCodes.SUCCESS:
                                String sms = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                                Logger.log(tag, "SUCCESS!");

                                if (!StringUtils.isEmpty(sms)) {
                                    // Take the first 4-digit number in the SMS as the OTP code
                                    Matcher matcher = Pattern.compile("(\\d{4})").matcher(sms);
                                    // find stops at the first match anywhere in the text, even
                                    // inside a longer run of digits. For a message holding 123456,
                                    // the code taken is 1234.
                                    if (matcher.find()) {
                                        String code = matcher.group(1);
                                        Logger.log(tag, "Find sms code");
                                        onSmsCodeFound(code);
                                    }
                                }
                                break;
                            // A timeout means no matching message was picked up. It is only
                            // logged, and the user can still type the code by hand.
                            case CommonStatusCodes.TIMEOUT:
                                Logger.log(tag, "TIMEOUT");
                                break;
                        }
                    }
                }
            }
        }

        // Needs exactly four characters, one per box; any other length leaves the boxes untouched.
        // Each setText fires that box's watcher. With empty boxes, the first three fills only move
        // focus forward, and the fourth completes the set so its watcher calls submitOtp.
        private void fillOtpFields(String code) {
            if (!StringUtils.isEmpty(code) && code.length() == 4) {
                for (int i = 0; i < code.length(); i++) {
                    char c = code.charAt(i);
                    otpFields[i].setText(String.valueOf(c));
                }
            }
        }

        private void onSmsCodeFound(String code) {
            Logger.log(tag, "Pre-fill SMS Code");

            if (getActivity() != null) {
                // Field text is set on the UI thread through runOnUiThread. Nothing is filled when
                // getActivity() returns null.
                getActivity().runOnUiThread(() -> fillOtpFields(code));
            }
        }
    };

    /**
     * Sets the receiver of the number at the end of the phone-update flow. It may be left unset.
     */
    public void setListener(PhoneNumberListener listener) {
        this.phoneNumberListener = listener;
    }

    /**
     * The code handles 0 and 1. Any other value gets the update-flow toolbar title, and none of
     * the flow branches after a successful verify or on leaving the screen.
     */
    void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    /**
     * Applies the white status bar again after the inherited resume handling.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        setStatusBarWhite();
    }

    /**
     * A back key pops this fragment. Every key code returns true, so each event passed here is
     * reported as handled.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return true;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The order matters: binding must exist before the toolbar, views and countdown touch it, and
     * setupViews builds otpFields, which later handlers walk. The countdown and the retriever both
     * start again each time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SmsVerifyFragmentBinding.inflate(inflater, container, false);
        setStatusBarWhite();
        setupToolbar();
        setupViews();
        startCountdown();
        startSmsRetriever();
        return binding.getRoot();
    }

    /**
     * Skipped with no activity. The title depends on flowType, and the toolbar button goes to
     * onNavigateBack, the same path as the back key.
     */
    private void setupToolbar() {
        if (getActivity() != null) {
            binding.navBar.setBackgroundColorRes(getActivity(), R.color.white)
                    .setTitleRes(flowType == 0 ? R.string.title_application : R.string.title_update_phone_number)
                    .setTitleColor(getActivity(), R.color.black_54)
                    .show()
                    .setButton(R.drawable.ic_back_grey, this::onNavigateBack);
        }
    }

    /**
     * Formats the prompt with phoneNumber, so the number has to be set first. It then wires each
     * box's listeners and finally builds otpFields in box order.
     */
    private void setupViews() {
        if (getActivity() != null) {
            String msg = String.format(getStringSafe(R.string.tv_sms_verify_input_otp_code), phoneNumber);
            binding.verifyCode.setText(msg);

            setupFirstOtpField();
            setupSecondOtpField();
            setupThirdOtpField();
            setupFourthOtpField();

            // The array order sets the digit positions: index 0 is the first digit both when
            // fillOtpFields writes the code and when submitOtp joins it.
            otpFields = new OTPEditText[]{
                    binding.otp1,
                    binding.otp2,
                    binding.otp3,
                    binding.otp4
            };
        }
    }

    private void setupFirstOtpField() {
        binding.otp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Prevent entering more than 1 digit
                if (s.length() >= 2) {
                    // Keeps one character per box by replacing the text with its last character.
                    // With 3 in the box and 7 typed after it, 37 becomes 7. The nested setText
                    // calls this watcher again with one character, so it stops after one pass.
                    binding.otp1.setText(s.toString().substring(s.length() - 1, s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            /*
            - Move to second field if the length of first OTP is 1
             */
                if (isOtpFilled()) {
                    // Any box can be the one that completes the set, not only the last, so a user
                    // who fills the boxes out of order submits from whichever box was filled last.
                    // Clearing a box leaves focus where it is.
                    submitOtp();
                } else if (s.length() != 0) {
                    // On complete filling otp, move to second field
                    binding.otp2.requestFocus();
                }
            }
        });

        // Unlike the other three boxes, the first box gets no delete-key handler, since there is
        // no earlier box for focus to step back to.
        binding.otp1.setOnEditorActionListener(this::onFirstEditorAction);
        binding.otp1.setOnFocusChangeListener(this::onFirstFocusChange);
    }

    /**
     * Next on a box with a digit either submits, if all four are filled, or moves to the second
     * box; Next on an empty box does nothing. Returning true marks every editor action as
     * consumed, so the keyboard's own Next handling does not run.
     */
    private boolean onFirstEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (ValidationUtils.isFilled(binding.otp1)) {
                if (isOtpFilled()) {
                    // OTP submission
                    submitOtp();
                } else {
                    // Otp not filled, jump to next verification code field
                    binding.otp2.requestFocus();
                }
            }
        }
        return true;
    }

    /**
     * Any focus change, gained or lost, puts this box back on the normal background. That also
     * clears the red set by showOtpError for this box only.
     */
    private void onFirstFocusChange(View view, boolean hasFocus) {
        if (getActivity() != null) {
            binding.otp1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_otp_bg));
        }
    }

    /**
     * Same single-character rule and forward step as the first box, moving on to the third box,
     * plus a delete handler that steps back.
     */
    private void setupSecondOtpField() {
        binding.otp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Prevent entering more than 1 digit
                if (s.length() >= 2) {
                    binding.otp2.setText(s.toString().substring(s.length() - 1, s.length()));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Move to third field if the length of second OTP is 1
                if (isOtpFilled()) {
                    submitOtp();
                } else if (s.length() != 0) {
                    // On complete filling otp, move to third field
                    binding.otp3.requestFocus();
                }
            }
        });

        binding.otp2.setOnEditorActionListener(this::onSecondEditorAction);
        binding.otp2.setOnKeyListener(this::onSecondKey);
        binding.otp2.setOnFocusChangeListener(this::onSecondFocusChange);
    }

    private boolean onSecondEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (ValidationUtils.isFilled(binding.otp2)) {
                if (isOtpFilled()) {
                    // OTP submission
                    submitOtp();
                } else {
                    // Otp not filled, jump to next verification code field
                    binding.otp3.requestFocus();
                }
            }
        }
        return true;
    }

    /**
     * Delete on an empty second box moves focus to the first. Returning false lets the key event
     * reach the field as usual, so a box that still holds a digit just loses it.
     */
    private boolean onSecondKey(View v, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (!ValidationUtils.isFilled(binding.otp2))
                binding.otp1.requestFocus();
        }
        return false;
    }

    private void onSecondFocusChange(View view, boolean hasFocus) {
        if (getActivity() != null) {
            binding.otp2.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_otp_bg));
        }
    }

    /**
     * Same pattern again: one character, a forward step to the fourth box, and a step back to the
     * second on delete.
     */
    private void setupThirdOtpField() {
        binding.otp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Prevent entering more than 1 digit
                if (s.length() >= 2) {
                    binding.otp3.setText(s.toString().substring(s.length() - 1, s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Move to fourth field if the length of third OTP is 1
                if (isOtpFilled()) {
                    submitOtp();
                } else if (s.length() != 0) {
                    // On complete filling otp, move to fourth field
                    binding.otp4.requestFocus();
                }
            }
        });

        binding.otp3.setOnEditorActionListener(this::onThirdEditorAction);
        binding.otp3.setOnKeyListener(this::onThirdKey);
        binding.otp3.setOnFocusChangeListener(this::onThirdFocusChange);
    }

    private boolean onThirdEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (ValidationUtils.isFilled(binding.otp3)) {
                if (isOtpFilled()) {
                    // OTP submission
                    submitOtp();
                } else {
                    // Otp not filled, jump to next verification code field
                    binding.otp4.requestFocus();
                }
            }
        }
        return true;
    }

    /**
     * Delete on an empty third box moves focus back to the second box.
     */
    private boolean onThirdKey(View v, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (!ValidationUtils.isFilled(binding.otp3))
                binding.otp2.requestFocus();
        }

        return false;
    }

    private void onThirdFocusChange(View view, boolean hasFocus) {
        if (getActivity() != null) {
            binding.otp3.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_otp_bg));
        }
    }

    /**
     * As the last box, it has nowhere to step forward to. When a digit typed here leaves an
     * earlier box empty, focus goes to the first empty box in otpFields order.
     */
    private void setupFourthOtpField() {
        binding.otp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Prevent entering more than 1 digit
                if (s.length() >= 2) {
                    binding.otp4.setText(s.toString().substring(s.length() - 1, s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit if all fields are filled
                if (isOtpFilled()) {
                    submitOtp();
                } else if (s.length() != 0) {
                    // Otherwise move to the first empty field
                    for (OTPEditText otp : otpFields) {
                        // With digits only in boxes 1 and 4, this picks box 2.
                        if (!ValidationUtils.isFilled(otp)) {
                            otp.requestFocus();
                            break;
                        }
                    }
                }
            }
        });

        binding.otp4.setOnEditorActionListener(this::onFourthEditorAction);
        binding.otp4.setOnKeyListener(this::onFourthKey);
        binding.otp4.setOnFocusChangeListener(this::onFourthFocusChange);
    }

    /**
     * Listens for Go rather than Next. Both branches call submitOtp, which returns at once unless
     * every box is filled, so with an earlier box empty the only visible effect is the hidden
     * keyboard.
     */
    private boolean onFourthEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (ValidationUtils.isFilled(binding.otp4)) {
                if (isOtpFilled()) {
                    // OTP submission
                    submitOtp();
                } else {
                    // Otp not filled, hide keyboard and try to submit
                    KeyboardUtils.hideKeyboard(getActivity(), getView());
                    submitOtp();
                }
            }
        }
        return true;
    }

    /**
     * Delete on an empty fourth box moves focus back to the third box.
     */
    private boolean onFourthKey(View v, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (!ValidationUtils.isFilled(binding.otp4))
                binding.otp3.requestFocus();
        }

        return false;
    }

    /**
     * Like the other boxes, any focus change here restores the normal background.
     */
    private void onFourthFocusChange(View view, boolean hasFocus) {
        if (getActivity() != null) {
            binding.otp4.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_otp_bg));
        }
    }

    /**
     * Starts the retriever only when there is an activity and a network. The task's listeners just
     * log the result; the code itself arrives later through smsReceiver, which has to be
     * registered for the boxes to be pre-filled.
     */
    private void startSmsRetriever() {
        if (getActivity() != null && NetworkUtils.isAvailable(getActivity())) {
            Task<Void> task = SmsRetrieverApi.getClient(getActivity()).startSmsRetriever();
            task.addOnSuccessListener(this::onRetrieverSuccess);
            task.addOnFailureListener(this::onRetrieverFailure);
        }
    }

    private void onRetrieverSuccess(Void aVoid) {
        Logger.log(tag, "Successfully started retriever");
    }

    private void onRetrieverFailure(Exception e) {
        Logger.log(tag, "Failed to start retriever: " + e.getMessage());
    }

    /**
     * Makes the resend link inert, then starts a new timer and stores it in countDownTimer for
     * cancelCountdown.
     */
    private void startCountdown() {
        resetResendView();

        // Ticks every 1000 ms for the configured resend delay. onTick and onFinish skip view
        // updates when getActivity() returns null.
        countDownTimer = new CountDownTimer(AppConfig.config.getSettings().getResendCountdownMillis(), 1000) {
            @Override
            public void onTick(long l) {
                if (getActivity() != null) {
                    // Integer division drops the fraction, so 59999 ms left shows 59 and 4500 ms
                    // shows 4.
                    long seconds = l / 1000;
                    Logger.log(tag, "Count down: " + seconds);
                    binding.countDown.setText(String.valueOf(seconds));
                }
            }

            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    showResendState();
                }
            }
        }.start();
    }

    /**
     * Clears the underline bit with AND NOT and removes the click handler, so the resend text does
     * nothing while the seconds and their unit are visible. showResendState reverses each of these
     * four changes.
     */
    private void resetResendView() {
        binding.resendCode.setPaintFlags(binding.resendCode.getPaintFlags() & (~(Paint.UNDERLINE_TEXT_FLAG)));
        binding.resendCode.setOnClickListener(null);
        binding.countDown.setVisibility(View.VISIBLE);
        binding.unitSecond.setVisibility(View.VISIBLE);
    }

    /**
     * Reached when the timer finishes and when a resend fails for lack of network, so the user can
     * ask for another code.
     */
    private void showResendState() {
        binding.resendCode.setPaintFlags(binding.resendCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.resendCode.setOnClickListener(this::onResendClick);
        binding.countDown.setVisibility(View.GONE);
        binding.unitSecond.setVisibility(View.GONE);
    }

    /**
     * Stops the running timer when the screen moves on. It dereferences countDownTimer, which
     * startCountdown sets from onCreateView.
     */
    private void cancelCountdown() {
        countDownTimer.cancel();
    }

    /**
     * Hides the error text, removes the red backgrounds and empties the boxes before asking for a
     * new code, so digits from the old code are not sent again.
     */
    private void onResendClick(View v) {
        hideOtpError();

        resetOtpBackground();

        clearOtpFields();

        resendSmsOtp();
    }

    /**
     * Shows a progress dialog and asks SmsRegister to send a new code. Only success restarts the
     * countdown, which makes the link inert again; failures leave it clickable for another try.
     * The HTTP error, no-network and exception results post to the UI thread, dismiss the progress
     * dialog and show inline text; forbidden, terminated and invalid-token results call
     * DialogUtils directly.
     */
    private void resendSmsOtp() {
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_resending_sms_otp_code);

        // The body holds only phoneNumber. The number is also passed to SmsRegister as its own
        // argument.
        String requestBody = RequestBuilder.build(RequestParam.of("phoneNumber", phoneNumber));
        SmsRegister.register(requestBody, phoneNumber, new SmsRegister.SmsRegisterCallback() {
            @Override
            public void onSuccess() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::onResent);
                }
            }

            private void onResent() {
                ProgressDialogUtils.dismiss();
                startCountdown();
            }

            // The error dialog offers a report button, which leads to reportProblem, and a dismiss
            // button that leaves the screen by flow. Its message is formatted with msg first and
            // code second.
            @Override
            public void onForbidden(int code, String msg) {
                if (getActivity() != null) {
                    DialogUtils.showFailDialogWithActions(getActivity(), R.string.dialog_title_error, String.format(getStringSafe(R.string.dialog_message_http_code_with_msg), msg, code), R.string.dialog_bt_register_report_forbidden_udid_invalid,
                            this::onReportClick,
                            this::onDismissNavigate);
                }
            }

            // Offers contact-us or back. Back only closes the dialogs and keeps this screen open.
            @Override
            public void onPhoneTerminated() {
                if (getActivity() != null) {
                    DialogUtils.showErrorPrimaryDialog(getActivity(), false, false,
                            R.string.dialog_title_phone_number_applied_terminated, getStringSafe(R.string.dialog_message_phone_number_applied_terminated),
                            null,
                            R.string.dialog_bt_contact_us,
                            R.string.dialog_bt_back,
                            this::onContactUsClick,
                            view -> DialogUtils.dismissAll(),
                            null);
                }
            }

            // The boxes were already emptied by onResendClick, so this path only dismisses the
            // progress dialog and shows the message inline.
            @Override
            public void onHttpError(int code, String msg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showHttpError(msg, code));
                }
            }

            private void showHttpError(String msg, int code) {
                ProgressDialogUtils.dismiss();
                showErrorMessage(String.format(getStringSafe(R.string.tv_resp_error_msg_with_http_code), msg, code));
            }

            @Override
            public void onTokenInvalid() {
                if (getActivity() != null) {
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::showNoNetwork);
                }
            }

            // Unlike the other failure paths, this one also calls showResendState again.
            private void showNoNetwork() {
                ProgressDialogUtils.dismiss();
                showResendState();
                showErrorResource(R.string.dialog_message_no_network);
            }

            @Override
            public void onException(String msg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showExceptionMessage(msg));
                }
            }

            private void showExceptionMessage(String msg) {
                ProgressDialogUtils.dismiss();
                showErrorMessage(String.format(getStringSafe(R.string.tv_exception_error_msg), msg));
            }

            // Leaves the screen by flow: flow 0 pops back to login and flow 1 ends through
            // finishWithPhoneNumber. Any other value only closes the dialogs.
            private void onDismissNavigate(View view) {
                DialogUtils.dismissAll();
                if (flowType == 0) {
                    navigateToLogin();
                } else if (flowType == 1) {
                    finishWithPhoneNumber();
                }
            }

            private void onReportClick(View view) {
                DialogUtils.dismissAll();
                reportProblem(phoneNumber);
            }

            private void onContactUsClick(View view) {
                DialogUtils.dismissAll();
                contactUs(phoneNumber);
            }
        });
    }

    /**
     * Sends phoneNumber, the device udid and a fixed reason text to ReportProblemApi. Success
     * shows a dialog whose button leaves the screen in the same way as onDismissNavigate; each
     * failure only shows a dialog and stays here.
     */
    private void reportProblem(String phoneNumber) {
        Logger.log(tag, "Report: " + phoneNumber);

        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_reporting_problem);

        // Read once and used both in the body and as its own argument, so the two always carry the
        // same value.
        final String udid = DeviceInfo.provider.getUdid();
        final String reason = "曾提交申請但無法返回先前申請頁面";

        String requestBody = RequestBuilder.build(RequestParam.of("phoneNumber", phoneNumber), RequestParam.of("udid", udid), RequestParam.of("reason", reason));
        ReportProblemApi.reportProblem(requestBody, phoneNumber, udid, reason, new ReportProblemApi.ReportProblemCallback() {
            private void onSuccessDismiss(View view) {
                DialogUtils.dismissAll();
                if (flowType == 0) {
                    navigateToLogin();
                } else if (flowType == 1) {
                    finishWithPhoneNumber();
                }
            }

            @Override
            public void onSuccess() {
                if (getActivity() != null) {
                    DialogUtils.showSuccessDialogWithAction(getActivity(), R.string.dialog_title_report_problem_success, getStringSafe(R.string.dialog_message_report_problem_success),
                            this::onSuccessDismiss);
                }
            }

            @Override
            public void onHttpError(int code, String msg) {
                if (getActivity() != null) {
                    DialogUtils.showHttpErrorDialog(getActivity(), msg, code);
                }
            }

            @Override
            public void onTokenInvalid() {
                if (getActivity() != null) {
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (getActivity() != null) {
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onException(String msg) {
                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), msg);
                }
            }
        });
    }

    /**
     * Does nothing with no activity; otherwise removes smsReceiver from the current activity,
     * pairing with registerSmsReceiver.
     */
    private void unregisterSmsReceiver() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Toolbar button handler that follows the same path as the back key.
     */
    private void onNavigateBack(View v) {
        navigateBack();
    }

    /**
     * Hides the keyboard before popping so it does not stay open over the previous screen.
     */
    private void navigateBack() {
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        FragmentUtils.popBackStack(getActivity());
    }

    /**
     * Empties the boxes and focuses the first one for new input. Setting empty text fires each
     * watcher, but with an empty box and an incomplete set none of them submits or moves focus.
     */
    private void clearOtpFields() {
        if (getActivity() != null) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());

            for (OTPEditText otp : otpFields) {
                otp.setText("");
            }

            binding.otp1.requestFocus();
        }
    }

    /**
     * Used just before a submit, so no box keeps focus or the keyboard while the request runs.
     */
    private void clearOtpFocus() {
        if (getActivity() != null) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());

            for (OTPEditText otp : otpFields) {
                otp.clearFocus();
            }
        }
    }

    /**
     * The flow 0 exit, used after a report, a forbidden dismissal or a confirmed completed
     * application.
     */
    private void navigateToLogin() {
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        FragmentUtils.popBackStackTo(getActivity(), "LOGIN");
    }

    /**
     * Sends phoneNumber and a fixed action value to ContactUsApi. On success it dismisses the
     * progress dialog and shows a dialog whose button only closes dialogs, so the user stays on
     * this screen.
     */
    private void contactUs(String phoneNumber) {
        Logger.log(tag, "Contact us: " + phoneNumber);

        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_contacting_us);

        final String action = "1";

        String requestBody = RequestBuilder.build(RequestParam.of("phoneNumber", phoneNumber), RequestParam.of("action", action));
        ContactUsApi.contactUs(requestBody, phoneNumber, action, new ContactUsApi.ContactUsCallback() {
            @Override
            public void onSuccess() {
                if (getActivity() != null) {
                    ProgressDialogUtils.dismiss();
                    DialogUtils.showTitledSuccessDialog(getActivity(), R.string.dialog_title_contact_us_success, R.string.dialog_bt_back,
                            this::dismissDialog);
                }
            }

            private void dismissDialog(View view) {
                DialogUtils.dismissAll();
            }

            @Override
            public void onHttpError(int code, String msg) {
                if (getActivity() != null) {
                    DialogUtils.showHttpErrorDialog(getActivity(), msg, code);
                }
            }

            @Override
            public void onTokenInvalid() {
                if (getActivity() != null) {
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (getActivity() != null) {
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onException(String msg) {
                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), msg);
                }
            }
        });
    }

    private void onApplicationCompleteConfirm(ApplicationResponse response, View view) {
        DialogUtils.dismissAll();

        // The inherited listener is separate from phoneNumberListener, which gets the number.
        // getApplication() is non-null here because showApplicationCompleted only shows this
        // dialog when it is.
        if (listener != null) {
            listener.onText(response.getApplication().getApplicationId());
        }

        // Flow 0 returns to login after this confirmation whether or not a listener is set.
        navigateToLogin();
    }

    /**
     * Needs an activity; without one, neither the fragment removal nor the listener call happens.
     */
    private void finishWithPhoneNumber() {
        if (getActivity() != null) {
            // Every dismissal of the phone-update result dialogs ends here, on success and on each
            // failure, so phoneNumberListener gets the number whichever way the update ended.
            FragmentUtils.removeGoFragments(getActivity());

            if (phoneNumberListener != null) {
                phoneNumberListener.onPhoneNumberSet(phoneNumber);
            }
        }
    }

    /**
     * Sends the signed-in user's name and the new number. Every result except an invalid token
     * shows a dialog whose button leads to finishWithPhoneNumber, so the update flow ends the same
     * way on success and on failure.
     */
    private void updatePhoneNumber(String phoneNumber) {
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_updating_phone_number);

        // session is read once, and getUserName is called for the body and again for the separate
        // argument.
        UserSession session = UserHelper.session;
        String requestBody = RequestBuilder.build(RequestParam.of("username", session.getUserName()), RequestParam.of("phoneNumber", phoneNumber));
        PhoneUpdateApi.updatePhone(requestBody, session.getUserName(), phoneNumber, new PhoneUpdateApi.PhoneUpdateCallback() {
            @Override
            public void onSuccess() {
                DialogUtils.showTitledSuccessDialog(getActivity(), R.string.dialog_title_success_update_phone_number, R.string.dialog_bt_back_to_profile_page,
                        this::onSuccessDismiss);
            }

            private void onSuccessDismiss(View view) {
                DialogUtils.dismissAll();
                finishWithPhoneNumber();
            }

            @Override
            public void onHttpError(int code, String msg) {
                if (getActivity() != null) {
                    DialogUtils.showFailDialog(getActivity(),
                            false, false, R.string.dialog_title_fail_update_phone_number, null,
                            msg + " " + String.format(getStringSafe(R.string.dialog_sub_message_http_code), code),
                            R.string.dialog_bt_back_to_profile_page, this::onHttpErrorDismiss, null);
                }
            }

            private void onHttpErrorDismiss(View view) {
                DialogUtils.dismissAll();
                finishWithPhoneNumber();
            }

            @Override
            public void onTokenInvalid() {
                if (getActivity() != null) {
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (getActivity() != null) {
                    DialogUtils.showFailDialog(getActivity(), false, false, R.string.dialog_title_fail_update_phone_number, null,
                            getStringSafe(R.string.dialog_message_no_network),
                            R.string.dialog_bt_back_to_profile_page,
                            this::onNoNetworkDismiss,
                            null);
                }
            }

            private void onNoNetworkDismiss(View view) {
                DialogUtils.dismissAll();
                finishWithPhoneNumber();
            }

            @Override
            public void onException(String msg) {
                if (getActivity() != null) {
                    DialogUtils.showFailDialog(getActivity(), false, false, R.string.dialog_title_fail_update_phone_number, null,
                            msg,
                            R.string.dialog_bt_back_to_profile_page,
                            this::onErrorDismiss,
                            null);
                }
            }

            private void onErrorDismiss(View view) {
                DialogUtils.dismissAll();
                finishWithPhoneNumber();
            }
        });
    }

    /**
     * True only when ValidationUtils.allFilled accepts all four boxes. The array is built from
     * binding on each call instead of reading otpFields.
     */
    private boolean isOtpFilled() {
        return ValidationUtils.allFilled(new EditText[]{binding.otp1, binding.otp2, binding.otp3, binding.otp4});
    }

    /**
     * Several watchers and editor actions call this, so it first checks that all boxes are filled.
     * Before the request it hides the keyboard, clears the error text, the red backgrounds and the
     * focus, then joins the digits.
     */
    private void submitOtp() {
        if (!isOtpFilled()) {
            return;
        }

        KeyboardUtils.hideKeyboard(getActivity(), getView());

        hideOtpError();

        resetOtpBackground();

        clearOtpFocus();

        // Joined in otpFields order, so boxes 1 to 4 holding 4, 0, 2 and 7 give the code 4027.
        StringBuilder otpCode = new StringBuilder();
        for (OTPEditText otp : otpFields) {
            otpCode.append(otp.getText().toString());
        }

        Logger.log(tag, "Input SMS OTP Code");

        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_verify_sms_code);

        String requestBody = RequestBuilder.build(RequestParam.of("phoneNumber", phoneNumber), RequestParam.of("code", otpCode.toString()));
        // flowType is passed to SmsVerify together with the body and the separate number and code.
        SmsVerify.verify(flowType, requestBody, phoneNumber, otpCode.toString(), new SmsVerify.SmsVerifyCallback() {
            // Flow 0 keeps the progress dialog open for checkApplication, which only changes its
            // title. Flow 1 closes it and stops the countdown before updatePhoneNumber opens a new
            // one.
            @Override
            public void onSuccess() {
                if (getActivity() != null) {
                    if (flowType == 0) {
                        checkApplication();
                    } else if (flowType == 1) {
                        ProgressDialogUtils.dismiss();
                        cancelCountdown();
                        updatePhoneNumber(phoneNumber);
                    }
                }
            }

            @Override
            public void onHttpError(int code, String msg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showHttpError(msg, code));
                }
            }

            // Each verify failure posted to the UI thread empties the boxes, turns them red and
            // shows the message. showOtpError runs after clearOtpFields because focusing the first
            // box fires its focus handler, which restores the normal background.
            private void showHttpError(String msg, int code) {
                ProgressDialogUtils.dismiss();
                clearOtpFields();
                showOtpError();
                showErrorMessage(String.format(getStringSafe(R.string.tv_resp_error_msg_with_http_code), msg, code));
            }

            @Override
            public void onTokenInvalid() {
                if (getActivity() != null) {
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::showNoNetwork);
                }
            }

            private void showNoNetwork() {
                ProgressDialogUtils.dismiss();
                clearOtpFields();
                showOtpError();
                showErrorResource(R.string.dialog_message_no_network);
            }

            @Override
            public void onException(String msg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showExceptionMessage(msg));
                }
            }

            private void showExceptionMessage(String msg) {
                ProgressDialogUtils.dismiss();
                clearOtpFields();
                showOtpError();
                showErrorMessage(String.format(getStringSafe(R.string.tv_exception_error_msg), msg));
            }
        });
    }

    private void hideOtpError() {
        binding.errorMessage.setVisibility(View.GONE);
    }

    /**
     * Undoes showOtpError on all four boxes. It is skipped with no activity, because the drawable
     * is loaded from the activity.
     */
    private void resetOtpBackground() {
        if (getActivity() != null) {
            for (OTPEditText otp : otpFields) {
                otp.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_otp_bg));
            }
        }
    }

    /**
     * Runs while the verify progress dialog is still showing. Unlike verify failures, failures
     * here leave the typed digits and the backgrounds as they are.
     */
    private void checkApplication() {
        ProgressDialogUtils.setDialogTitle(R.string.progress_message_checking_application);

        String requestBody = RequestBuilder.build(RequestParam.of("phoneNumber", phoneNumber));
        ApplicationApi.checkApplication(requestBody, phoneNumber, new ApplicationApi.CheckApplicationCallback() {
            @Override
            public void onApplicationChecked(ApplicationResponse response) {
                if (getActivity() != null) {
                    ProgressDialogUtils.dismiss();

                    // A null response or an empty status is sent through this callback's own
                    // onException with a fixed message, which posts it to the UI thread as inline
                    // error text.
                    if (response != null && !StringUtils.isEmpty(response.getStatus())) {
                        handleApplicationStatus(response);
                    } else {
                        onException(getStringSafe(R.string.tv_unable_check_application_resp_invalid));
                    }
                }
            }

            @Override
            public void onHttpError(int code, String msg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showHttpError(msg, code));
                }
            }

            @Override
            public void onTokenInvalid() {
                if (getActivity() != null) {
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNetworkUnavailable() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::showNoNetwork);
                }
            }

            private void showNoNetwork() {
                ProgressDialogUtils.dismiss();
                showErrorResource(R.string.dialog_message_no_network);
            }

            @Override
            public void onException(String msg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> showExceptionMessage(msg));
                }
            }

            private void showHttpError(String msg, int code) {
                ProgressDialogUtils.dismiss();
                showErrorMessage(String.format(getStringSafe(R.string.tv_resp_error_msg_with_http_code), msg, code));
            }

            private void showExceptionMessage(String msg) {
                ProgressDialogUtils.dismiss();
                showErrorMessage(String.format(getStringSafe(R.string.tv_exception_error_msg), msg));
            }
        });
    }

    /**
     * Routes on the status string and cancels the countdown first in each routed case. Statuses 1,
     * 2, 3 and 5 open ApplicationResultFragment with the response, and 6 opens BasicInfoFragment;
     * both get the number and the inherited listener.
     */
    private void handleApplicationStatus(ApplicationResponse response) {
        Logger.log(tag, "Application resp status code: " + response.getStatus());
        switch (response.getStatus()) {
            case "1":
            case "2":
            case "3":
            case "5": {
                cancelCountdown();
                ApplicationResultFragment fragment = new ApplicationResultFragment();
                fragment.setPhoneNumber(phoneNumber);
                fragment.setApplicationResult(response);
                fragment.setListener(listener);
                FragmentUtils.showLogonFragment(getActivity(), fragment, true);
                break;
            }
            // Status 4 is also the case where a response without application details ends in an
            // error text, after the countdown has already been cancelled.
            case "4":
                cancelCountdown();
                showApplicationCompleted(response);
                break;
            case "6": {
                cancelCountdown();
                BasicInfoFragment fragment = new BasicInfoFragment();
                fragment.setPhoneNumber(phoneNumber);
                fragment.setListener(listener);
                FragmentUtils.showLogonFragment(getActivity(), fragment, true);
                break;
            }
            // Any other status only shows error text, and the countdown keeps running.
            default:
                showErrorResource(R.string.tv_unable_check_application_resp_invalid);
        }
    }

    /**
     * Needs response.getApplication() to be non-null, because its id appears in the sub-message
     * and onApplicationCompleteConfirm later sends it on. Otherwise an error text is shown instead
     * of the dialog.
     */
    private void showApplicationCompleted(ApplicationResponse response) {
        if (getActivity() != null) {
            if (response.getApplication() != null) {
                DialogUtils.showSuccessDialog(getActivity(), false, 0,
                        getStringSafe(R.string.dialog_message_application_completed),
                        String.format(getStringSafe(R.string.dialog_sub_message_application_completed), response.getApplication().getApplicationId()),
                        R.string.dialog_bt_noted,
                        view -> onApplicationCompleteConfirm(response, view),
                        null);
            } else {
                showErrorResource(R.string.tv_unable_check_application_info_invalid);
            }
        }
    }

    /**
     * Turns every box red. Each box stays red until its own focus changes or resetOtpBackground
     * runs.
     */
    private void showOtpError() {
        if (getActivity() != null) {
            for (OTPEditText otp : otpFields) {
                otp.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_otp_red));
            }
        }
    }

    /**
     * Both error helpers write to the same errorMessage view, so a newer message replaces the
     * older one; hideOtpError hides the view again.
     */
    private void showErrorResource(int res) {
        binding.errorMessage.setVisibility(View.VISIBLE);
        binding.errorMessage.setText(res);
    }

    private void showErrorMessage(String msg) {
        binding.errorMessage.setVisibility(View.VISIBLE);
        binding.errorMessage.setText(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the white status bar after super.onResume(), as onFragmentResume does.
        setStatusBarWhite();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver registered here is removed again in onStop.
        registerSmsReceiver();
    }

    /**
     * The permission argument limits senders to holders of that permission. From API level
     * TIRAMISU the call also takes an export flag, and RECEIVER_EXPORTED lets a broadcast sent
     * from another process reach smsReceiver.
     */
    private void registerSmsReceiver() {
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
            // Priority only matters for ordered broadcasts, where the maximum value puts this
            // receiver first.
            filter.setPriority(Integer.MAX_VALUE);

            // Register implicitly broadcast for specific SMS
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(smsReceiver, filter,
                        "com.google.android.gms.auth.api.phone.permission.SEND", null,
                        Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(smsReceiver, filter,
                        "com.google.android.gms.auth.api.phone.permission.SEND", null);
            }
        }
    }

    @Override
    public void onStop() {
        // Unregisters before calling super, pairing with the registration in onStart. Unregistering a
        // receiver that is not registered throws IllegalArgumentException, so onStart and onStop must stay
        // balanced.
        unregisterSmsReceiver();
        super.onStop();
    }

    /**
     * Receives phoneNumber from finishWithPhoneNumber, which is reached when the update succeeds,
     * when it fails and when a forbidden resend is dismissed in flow 1.
     */
    public interface PhoneNumberListener {
        void onPhoneNumberSet(String phoneNumber);
    }
}
