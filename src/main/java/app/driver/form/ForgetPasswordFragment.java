/*
 * Shows a single driver-ID form that asks the server to reset that driver's password. Submission
 * starts from the continue button or the keyboard Go action, checks that the field is not empty,
 * shows a progress message and calls ForgetPasswordApi. Each callback result opens a matching
 * dialog. On success the completion button hands the entered ID to the optional ResultCallback and
 * pops this fragment off the back stack. The binding is created in onCreateView and every later
 * handler reads it, so the listeners only work once the view is built.
 */
package app.driver.form;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.talterio.android.androidhktvsubcontractor.R;

import ui.fragment.BaseFragment;

import app.popup.KeyboardUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;

import app.ui.binding.ForgetPasswordBinding;

import account.ForgetPasswordApi;

public class ForgetPasswordFragment extends BaseFragment {

    /**
     * Receives the driver ID after a successful reset; it may stay null, in which case the success
     * button only closes the page.
     */
    private ResultCallback callback;
    private ForgetPasswordBinding binding;

    private void clearInput() {
        // Guards against a detached fragment or a destroyed view, since hideKeyboard needs both;
        // the input field is left untouched in that case.
        if (getActivity() == null || getView() == null) {
            return;
        }
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        // Removes any earlier validation error before a new check, so a stale message never stays
        // beside corrected input.
        binding.driverId.clearError().resetFocus();
    }

    private void requestPasswordReset() {
        // The ID is captured once as final, so the success handler returns exactly the text that
        // was sent even if the field changes while the request runs.
        final String driverID = binding.driverId.getInput();
        Logger.log(tag, "Forget password driver Id: " + driverID);
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_forget_password);

        ForgetPasswordApi.requestReset(
            driverID,
            driverID,
            new ForgetPasswordApi.ForgetPasswordCallback() {
                @Override
                public void onSuccess() {
                    // Callbacks can arrive after the fragment has left its activity; each handler
                    // returns early then instead of opening a dialog with no activity.
                    if (getActivity() == null) {
                        return;
                    }

                    DialogUtils.showSuccessDialog(
                        getActivity(),
                        false,
                        0,
                        getString(R.string.dialog_message_forget_password_success),
                        getString(R.string.dialog_sub_message_forget_password_success),
                        R.string.dialog_bt_complete,
                        view -> onSuccessClicked(driverID, view),
                        null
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

                private void onSuccessClicked(String text, View view) {
                    // Dialogs are dismissed before the result is delivered and the page is popped,
                    // so no dialog outlives this fragment.
                    DialogUtils.dismissAll();
                    if (callback != null) {
                        callback.onResult(text);
                    }
                    closePage();
                }
            }
        );
    }

    private void onBackClicked(View view) {
        closePage();
    }

    private void onClearClicked(View view) {
        clearInput();
    }

    /**
     * Only the Go action submits, by clicking the continue layout so that the same validation path
     * runs; true is returned for every action, so the editor treats each one as handled.
     */
    private boolean handleEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            KeyboardUtils.hideKeyboard(getActivity(), getView());
            binding.continueLayout.performClick();
        }
        return true;
    }

    private void onSubmitClicked(View view) {
        // Submission stops without any message when isLoggedOut reports true.
        if (isLoggedOut()) {
            return;
        }

        Logger.log(tag, "On submit");
        // clearInput hides the keyboard and drops an earlier error; an empty field then gets a
        // fresh error and no request is made.
        clearInput();
        /* If input is valid */
        boolean isValid = true;

        // Validate input
        if (!binding.driverId.hasText()) {
            isValid = false;
            binding.driverId.showError(getActivity(), R.string.error_forget_password_empty_driver_id);
        }

        if (isValid) {
            requestPasswordReset();
        }
    }

    private void setupNavBar() {
        if (getActivity() == null) {
            return;
        }

        // The nav bar back button goes through closePage, the same path as the hardware back key.
        binding.navBar.setBackgroundColorRes(getActivity(), R.color.white)
            .setTitleRes(R.string.title_forget_password)
            .setTitleColor(getActivity(), R.color.black_54)
            .show()
            .setButton(R.drawable.ic_back_grey, this::onBackClicked);
    }

    private void setupListeners() {
        if (getActivity() == null) {
            return;
        }

        binding.content.setOnClickListener(this::onClearClicked);
        // The input type asks the keyboard for all-capital text, and one string resource serves as
        // both title and hint.
        binding.driverId
            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
            .setTitleText(R.string.hint_forget_password_driver_id)
            .setHintText(getString(R.string.hint_forget_password_driver_id))
            .setImeAction(EditorInfo.IME_ACTION_GO)
            .setEditorActionListener((textView, actionId, event)
                -> handleEditorAction(textView, actionId, event)
            );

        binding.continueLayout.setOnClickListener(this::onSubmitClicked);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyWindowSettings();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        applyWindowSettings();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Every key code returns true, so the host treats all keys as consumed; only BACK closes
        // the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflation must come before setupNavBar and setupListeners, which both dereference
        // binding.
        binding = ForgetPasswordBinding.inflate(inflater, container, false);
        applyWindowSettings();
        setupNavBar();
        setupListeners();
        return binding.getRoot();
    }

    private void closePage() {
        // The keyboard is hidden before popping so it does not stay open over the previous screen.
        KeyboardUtils.hideKeyboard(getActivity(), getView());
        FragmentUtils.popBackStack(getActivity());
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public interface ResultCallback {
        void onResult(String text);
    }
}
