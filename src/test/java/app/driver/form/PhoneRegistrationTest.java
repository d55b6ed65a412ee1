/*
 * Robolectric tests of the phone-number screens. The chain openRegister, submitNumber,
 * openVerification and typeCode walks from the login screen's register link through the register
 * and verification screens, and each step waits for the progress dialog to close. The backend's
 * maps record what the app sent (smsCodes, smsCounts, requests, contactRequests, unbindRequests,
 * applications, accounts), and the number submitted chooses the outcome. For example, 69999999
 * gives a terminated dialog, 61000007 a number applied on another device, and 61000004 a completed
 * application. tapDialog and dialogText work on whatever dialog is showing. closeScreens runs
 * after every test and empties the back stack so result screens stop polling.
 */
package app.driver.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.LogonActivity;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Test;

import java.util.Map;
import java.util.function.BooleanSupplier;

import app.popup.ProgressDialogUtils;
import app.profile.ProfileFragment;
import sms.SmsRetrieverApi;
import testsupport.AppTest;

/** The phone screens of the application flow, opened from the login screen's register link. */
public class PhoneRegistrationTest extends AppTest {

    /**
     * The four one-digit code boxes in order, so typeCode writes code digit i into OTP[i].
     */
    private static final int[] OTP = {R.id.etOTP1, R.id.etOTP2, R.id.etOTP3, R.id.etOTP4};

    /**
     * Set only by openRegister. It stays null in tests that start from a signed-in main screen,
     * and closeScreens then does nothing for it.
     */
    private LogonActivity logon;

    @After
    public void closeScreens() {
        closeScreens(logon);
    }

    /** Closes the screens, so a result screen's polling thread ends with its test. */
    static void closeScreens(FragmentActivity activity) {
        if (activity != null) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The following advance
            // lets the popped screens finish stopping.
            activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            advance(1000);
        }
    }

    /** Starts at the login screen and taps the register link; this device has no application yet. */
    private View openRegister() {
        logon = launch(false);
        // Waits for the progress dialog as well as the fragment, so the register link is tapped
        // only after loading ends.
        await(() -> topFragment(logon) instanceof LoginFragment && !ProgressDialogUtils.isShowing());
        advance(600);
        topFragment(logon).getView().findViewById(R.id.tvRegister).performClick();
        await(() -> topFragment(logon) instanceof PhoneRegisterFragment && !ProgressDialogUtils.isShowing());
        return topFragment(logon).getView();
    }

    /** Types the number on the register screen, ticks the terms (apply flow) and submits. */
    private static void submitNumber(FragmentActivity activity, String phone, boolean tickTerms) {
        View screen = topFragment(activity).getView();
        type(screen, R.id.gtfPhoneNumber, phone);
        // The terms box toggles on each click, so callers that need it unticked pass false instead
        // of clicking twice.
        if (tickTerms) {
            screen.findViewById(R.id.ivCheck).performClick();
        }
        advance(600);
        screen.findViewById(R.id.rlRegisterPhone).performClick();
        // Returns once the submit request has finished, whatever screen or dialog it produced.
        runUntil(() -> !ProgressDialogUtils.isShowing());
    }

    /** Register screen → number → verification screen of that number. */
    private View openVerification(String phone) {
        openRegister();
        submitNumber(logon, phone, true);
        // Only a number the backend accepted leads to the verification screen; the other outcomes
        // stay on the register screen with a dialog.
        runUntil(() -> topFragment(logon) instanceof PhoneVerificationFragment);
        return topFragment(logon).getView();
    }

    private static void typeCode(View screen, String code) {
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(OTP[i])).setText(code.substring(i, i + 1));
        }
        // Filling the last box sends the code, so this waits for that request to finish.
        runUntil(() -> !ProgressDialogUtils.isShowing());
    }

    /** Taps the dialog button showing this text. */
    private static void tapDialog(int textRes) {
        Dialog dialog = shownDialog();
        View button = find(dialog.getWindow().getDecorView(), dialog.getContext().getString(textRes));
        // The label found is often a TextView inside a clickable container, so the loop climbs to
        // the first ancestor that has a click listener.
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        advance(600);
        button.performClick();
        runUntil(() -> !ProgressDialogUtils.isShowing());
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text also matches. The search
        // is depth-first and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String dialogText() {
        StringBuilder text = new StringBuilder();
        collect(shownDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Only views currently shown are collected, each followed by '|', e.g.
        // "Title|Message|Button|", so tests use contains on the joined text.
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** runUntil with room for a loaded machine (the first screen loads the config over the network). */
    static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 90_000;
        // Each round runs pending tasks and then sleeps 20 ms of real time, so work on other
        // threads, such as the network load, can finish. The loop gives up after 90 seconds.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            advance(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Hands the final wait to runUntil, so a condition still false when the deadline passes
        // goes through runUntil like any other wait.
        runUntil(done);
    }

    private static String helper(View screen, int fieldId) {
        // The field is a compound view with its own tvMsg child. A hidden message reads as "", so
        // assertions can compare directly against an error string.
        TextView msg = screen.findViewById(fieldId).findViewById(R.id.tvMsg);
        return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
    }

    private static int background(View screen, int id) {
        // Returns the drawable resource the background was created from, via Robolectric's shadow.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void invalidOrEmptyNumberIsRefusedOnTheSpot() {
        View screen = openRegister();
        // The terms are ticked first, so the only reason left to refuse the submit is the number
        // itself.
        screen.findViewById(R.id.ivCheck).performClick();
        advance(600);
        screen.findViewById(R.id.rlRegisterPhone).performClick();
        assertEquals(logon.getString(R.string.error_empty_phone_number), helper(screen, R.id.gtfPhoneNumber));
        type(screen, R.id.gtfPhoneNumber, "31234567");
        advance(600);
        screen.findViewById(R.id.rlRegisterPhone).performClick();
        // Both errors appear without leaving the screen, and no code is ever requested from the
        // backend.
        assertEquals(logon.getString(R.string.error_invalid_phone_number), helper(screen, R.id.gtfPhoneNumber));
        assertTrue(topFragment(logon) instanceof PhoneRegisterFragment);
        assertTrue(backend.smsCodes.isEmpty());
    }

    @Test
    public void submitIsInactiveUntilTheTermsAreTicked() {
        View screen = openRegister();
        // Without the tick, submit sends nothing, so the backend holds no code.
        submitNumber(logon, "61234567", false);
        assertTrue(backend.smsCodes.isEmpty());
        screen.findViewById(R.id.ivCheck).performClick();
        // Two clicks leave the box unticked again, and submit still sends nothing.
        screen.findViewById(R.id.ivCheck).performClick();
        advance(600);
        screen.findViewById(R.id.rlRegisterPhone).performClick();
        assertTrue(backend.smsCodes.isEmpty());
        assertTrue(topFragment(logon) instanceof PhoneRegisterFragment);
    }

    @Test
    public void validNumberWithTermsGetsACodeAndOpensVerification() {
        View screen = openVerification("61234567");
        assertTrue(backend.smsCodes.containsKey("61234567"));
        // The verification screen's text quotes the number the code went to.
        assertTrue(((TextView) screen.findViewById(R.id.tvVerifyCode)).getText().toString().contains("61234567"));
    }

    @Test
    public void typedRightCodeRoutesToTheApplicationResult() {
        View screen = openVerification("61000001");
        typeCode(screen, backend.smsCodes.get("61000001"));
        runUntil(() -> topFragment(logon) instanceof ApplicationResultFragment);
        TextView title = topFragment(logon).getView().findViewById(R.id.tvTitle);
        assertEquals(logon.getString(R.string.tv_application_result_new_registration_title), title.getText().toString());
    }

    @Test
    public void codeReadFromTheSmsVerifiesANewNumberAndOpensTheForm() {
        openVerification("61234567");
        // deliver returns true when the message was handed to the app. The app must pick the four
        // digits out of the surrounding text on its own.
        assertTrue(SmsRetrieverApi.deliver(logon, "Your code is " + backend.smsCodes.get("61234567") + "."));
        runUntil(() -> topFragment(logon) instanceof BasicInfoFragment && !ProgressDialogUtils.isShowing());
        // The backend records status "6" for the new application once the number is verified.
        assertEquals("6", backend.applications.get("61234567").status);
    }

    @Test
    public void codeIsSentOnlyOnceAllFourBoxesAreFilled() {
        View screen = openVerification("61000001");
        String code = backend.smsCodes.get("61000001");
        ((EditText) screen.findViewById(R.id.etOTP1)).setText(code.substring(0, 1));
        ((EditText) screen.findViewById(R.id.etOTP2)).setText(code.substring(1, 2));
        ((EditText) screen.findViewById(R.id.etOTP4)).setText(code.substring(3));
        advance(0);
        assertFalse(backend.requests.contains("POST ods/sms/verify"));
        ((EditText) screen.findViewById(R.id.etOTP3)).setText(code.substring(2, 3));
        runUntil(() -> topFragment(logon) instanceof ApplicationResultFragment);
    }

    @Test
    public void wrongCodeTurnsTheBoxesRed() {
        View screen = openVerification("61000001");
        String right = backend.smsCodes.get("61000001");
        // Picks a code that cannot be right: "1111" if the right one happens to be "0000",
        // otherwise "0000".
        typeCode(screen, right.equals("0000") ? "1111" : "0000");
        assertTrue(topFragment(logon) instanceof PhoneVerificationFragment);
        for (int id : OTP) {
            assertEquals(R.drawable.et_otp_red, background(screen, id));
            // A wrong code both marks every box red and clears it for the next try.
            assertEquals("", ((EditText) screen.findViewById(id)).getText().toString());
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvErrorMsg).getVisibility());
    }

    @Test
    public void resendWorksOnlyAfterTheCountdown() {
        View screen = openVerification("61000001");
        TextView resend = screen.findViewById(R.id.tvResendCode);
        resend.performClick();
        // The tap during the countdown sends nothing, so the count stays at 1, from the first
        // send.
        assertEquals(1, (int) backend.smsCounts.get("61000001"));
        // After 60 seconds the countdown is gone, and a tap then sends a new code and restarts the
        // countdown.
        advance(60_000);
        assertEquals(View.GONE, screen.findViewById(R.id.tvCountDown).getVisibility());
        resend.performClick();
        runUntil(() -> !ProgressDialogUtils.isShowing());
        assertEquals(2, (int) backend.smsCounts.get("61000001"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvCountDown).getVisibility());
        // The newly sent code is the one that verifies.
        typeCode(screen, backend.smsCodes.get("61000001"));
        runUntil(() -> topFragment(logon) instanceof ApplicationResultFragment);
    }

    @Test
    public void terminatedNumberOffersContactUs() {
        openRegister();
        submitNumber(logon, "69999999", true);
        assertTrue(dialogText().contains(logon.getString(R.string.dialog_title_phone_number_applied_terminated)));
        tapDialog(R.string.dialog_bt_contact_us);
        // Contact Us posts the number with action "1".
        assertEquals(Map.of("phoneNumber", "69999999", "action", "1"), backend.contactRequests.get(0));
        assertTrue(dialogText().contains(logon.getString(R.string.dialog_title_contact_us_success)));
    }

    @Test
    public void numberAppliedOnAnotherDeviceOffersReportProblem() {
        openRegister();
        submitNumber(logon, "61000007", true);
        // The report button sends an unbind request for the number, and a success dialog follows.
        tapDialog(R.string.dialog_bt_register_report_forbidden_udid_invalid);
        assertEquals("61000007", backend.unbindRequests.get(0).get("phoneNumber"));
        assertTrue(dialogText().contains(logon.getString(R.string.dialog_title_report_problem_success)));
        tapDialog(R.string.dialog_bt_back);
        // Back from the success dialog returns to the login screen.
        runUntil(() -> topFragment(logon) instanceof LoginFragment);
    }

    @Test
    public void quotaExceededOnResendOffersContactUs() {
        View screen = openVerification("61000001");
        // A quota of 1 is already used by the first send, so the resend is refused and a dialog
        // offering Contact Us appears.
        backend.smsQuota = 1;
        advance(60_000);
        screen.findViewById(R.id.tvResendCode).performClick();
        runUntil(() -> !ProgressDialogUtils.isShowing());
        tapDialog(R.string.dialog_bt_contact_us);
        assertEquals("61000001", backend.contactRequests.get(0).get("phoneNumber"));
    }

    @Test
    public void completedApplicationHandsTheLoginIdToTheLoginScreen() {
        View screen = openVerification("61000004");
        typeCode(screen, backend.smsCodes.get("61000004"));
        // The completed application's dialog shows the login id, D00004.
        assertTrue(dialogText().contains("D00004"));
        tapDialog(R.string.dialog_bt_noted);
        runUntil(() -> topFragment(logon) instanceof LoginFragment);
        EditText username = topFragment(logon).getView().findViewById(R.id.gtfUsername).findViewById(R.id.etInput);
        // After Noted, the login screen opens with that id already in the username field.
        assertEquals("D00004", username.getText().toString());
    }

    @Test
    public void signedInDriverBindsAVerifiedNewNumber() {
        MainActivity main = signIn();
        ((BottomNavigationView) main.findViewById(R.id.btvMenu)).setSelectedItemId(R.id.nav_profile);
        runUntil(() -> topFragment(main) instanceof ProfileFragment && !ProgressDialogUtils.isShowing());
        advance(600);
        topFragment(main).getView().findViewById(R.id.tvUpdatePhoneNumber).performClick();
        runUntil(() -> topFragment(main) instanceof PhoneRegisterFragment);
        // The terms are not ticked here, yet the submit goes through to verification on this path.
        submitNumber(main, "98765432", false);
        runUntil(() -> topFragment(main) instanceof PhoneVerificationFragment);
        typeCode(topFragment(main).getView(), backend.smsCodes.get("98765432"));
        // The account's number changes as soon as the code is verified, before the dialog is
        // dismissed.
        assertEquals("98765432", backend.accounts.get(DRIVER).phoneNumber);
        tapDialog(R.string.dialog_bt_back_to_profile_page);
        runUntil(() -> topFragment(main) instanceof ProfileFragment && !ProgressDialogUtils.isShowing());
        TextView phone = topFragment(main).getView().findViewById(R.id.tvPhoneNumber);
        assertTrue(phone.getText().toString().contains("98765432"));
    }
}
