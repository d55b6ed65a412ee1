/*
 * Robolectric tests of the login screen against the backend fixture: sign-in, input checks, reuse
 * and expiry of stored tokens, the role check, register-link routing, password reset, token
 * refresh and the last-seen data. Helpers open LogonActivity, type into compound fields, and tap
 * after a 600 ms advance. They wait with runUntil for the result dialog, told apart from the
 * progress dialog by its rlPos button. Assertions read PreferenceStore values, the backend's
 * recorded requests and tokens, and the fragment on top.
 */
package app.driver.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.LogonActivity;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.data.DataHelper;
import app.data.LastData;
import app.job.ui.JobListFragment;
import app.popup.ProgressDialogUtils;
import app.session.UserHelper;
import backend.StubBackend;
import config.PreferenceStore;
import testsupport.AppTest;

/** Sign-in, the register link and the password reset on the login screen, the stand-in answering. */
public class LoginFragmentTest extends AppTest {

    /**
     * Used both for string resources in expected messages and for reading preferences and last
     * data.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInWithSeededDriverOpensJobsTab() {
        MainActivity main = signIn();

        assertTrue(topFragment(main) instanceof JobListFragment);
        assertEquals(R.id.nav_job, ((BottomNavigationView) main.findViewById(R.id.btvMenu)).getSelectedItemId());
        assertEquals(DRIVER, pref("SSO_CURRENT_USER_NAME"));
        assertTrue(backend.tokens.containsKey(pref("SSO_CURRENT_ACCESS_TOKEN")));
        assertFalse("token lifetime above the threshold: no refresh", backend.requests.contains("POST sso/token/refresh"));
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() {
        LogonActivity logon = submit(DRIVER, "wrong");

        awaitResultDialog();
        assertEquals("用戶名稱或密碼不正確", text(shownDialog(), R.id.tvMessage));
        assertTrue(topFragment(logon) instanceof LoginFragment);
        assertNull(shadowOf(logon).getNextStartedActivity());
    }

    @Test
    public void emptyFieldShowsErrorWithoutRequest() {
        LogonActivity logon = submit(DRIVER, "");

        View password = topFragment(logon).getView().findViewById(R.id.gtfPassword);
        assertEquals(context.getString(R.string.error_empty_password), text(password, R.id.tvMsg));
        assertEquals(View.VISIBLE, password.findViewById(R.id.tvMsg).getVisibility());
        assertFalse(backend.requests.contains("POST sso/token"));
    }

    @Test
    public void eyeIconShowsAndHidesThePassword() {
        View password = topFragment(openLogin()).getView().findViewById(R.id.gtfPassword);
        EditText input = password.findViewById(R.id.etInput);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType() & InputType.TYPE_MASK_VARIATION);

        password.findViewById(R.id.ivImage).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, input.getInputType() & InputType.TYPE_MASK_VARIATION);
        password.findViewById(R.id.ivImage).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType() & InputType.TYPE_MASK_VARIATION);
    }

    @Test
    public void driverWithoutRoleIsRefusedAndTokensCleared() {
        LogonActivity logon = submit("viewer01", PASSWORD);

        awaitResultDialog();
        assertEquals(context.getString(R.string.dialog_message_invalid_user_role), text(shownDialog(), R.id.tvTitle));
        assertEquals("", pref("SSO_CURRENT_ACCESS_TOKEN"));
        assertEquals("", pref("SSO_REFRESH_TOKEN"));
        assertEquals("", pref("SSO_CURRENT_USER_NAME"));
        assertEquals("", input(topFragment(logon).getView(), R.id.gtfUsername));
        assertNull(shadowOf(logon).getNextStartedActivity());
    }

    @Test
    public void storedTokensSignInWithoutTyping() {
        signIn();
        backend.requests.clear();

        LogonActivity logon = launch(false);
        runUntil(() -> shadowOf(logon).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
        assertFalse(backend.requests.contains("POST sso/token"));
        assertTrue(backend.requests.contains("GET sso/roles"));
    }

    @Test
    public void expiredStoredTokensAskForSignInAgain() {
        signIn();
        StubBackend.clockOffset = 2 * 3600_000L; // past the tokens' lifetime

        LogonActivity logon = launch(false);
        awaitResultDialog();
        assertEquals(context.getString(R.string.dialog_message_invalid_token), text(shownDialog(), R.id.tvMessage));
        tap(shownDialog().findViewById(R.id.rlPos));

        assertEquals("", pref("SSO_CURRENT_ACCESS_TOKEN"));
        assertTrue(topFragment(logon) instanceof LoginFragment);
        assertEquals(DRIVER, input(topFragment(logon).getView(), R.id.gtfUsername)); // saved credentials restored
        assertNull(shadowOf(logon).getNextStartedActivity());
    }

    @Test
    public void registerLinkRoutesByApplicationStatus() {
        assertTrue(register(null) instanceof PhoneRegisterFragment);
        assertTrue(register("61000001") instanceof ApplicationResultFragment);
        assertTrue(register("61000003") instanceof ApplicationResultFragment);
        assertTrue(register("61000006") instanceof BasicInfoFragment);

        LoginFragment login = (LoginFragment) register("61000004");
        tap(shownDialog().findViewById(R.id.rlPos));
        assertEquals("D00004", input(login.getView(), R.id.gtfUsername));
    }

    @Test
    public void passwordResetForKnownIdFillsTheField() {
        LogonActivity logon = openLogin();
        tap(topFragment(logon).getView().findViewById(R.id.tvForgetPassword));
        runUntil(() -> topFragment(logon) instanceof ForgetPasswordFragment);
        View reset = topFragment(logon).getView();
        type(reset, R.id.gtfDriverId, DRIVER);
        tap(reset.findViewById(R.id.rlContinue));

        awaitResultDialog();
        assertTrue(backend.passwordResets.containsKey(DRIVER));
        ShadowLog.clear();
        tap(shownDialog().findViewById(R.id.rlPos));
        runUntil(() -> topFragment(logon) instanceof LoginFragment);
        assertEquals(DRIVER, input(topFragment(logon).getView(), R.id.gtfUsername));
        assertEquals("one refresh check for the one back-stack change", 1, ShadowLog.getLogsForTag("MadEventDetector")
                .stream().filter(log -> log.msg.startsWith("onEvent FragmentUtils")).count());
    }

    @Test
    public void passwordResetValidatesTheId() {
        LogonActivity logon = openLogin();
        tap(topFragment(logon).getView().findViewById(R.id.tvForgetPassword));
        runUntil(() -> topFragment(logon) instanceof ForgetPasswordFragment);
        View reset = topFragment(logon).getView();
        tap(reset.findViewById(R.id.rlContinue));
        assertEquals(context.getString(R.string.error_forget_password_empty_driver_id),
                text(reset.findViewById(R.id.gtfDriverId), R.id.tvMsg));
        assertFalse(backend.requests.contains("POST sso/password/reset"));

        type(reset, R.id.gtfDriverId, "NOBODY");
        tap(reset.findViewById(R.id.rlContinue));
        awaitResultDialog();
        assertTrue(String.valueOf(text(shownDialog(), R.id.tvMessage)).contains("找不到此司機編號"));
        assertTrue(topFragment(logon) instanceof ForgetPasswordFragment);
    }

    @Test
    public void shortTokenLifetimeIsRefreshedBeforeStoring() {
        backend.tokenLifetime = 100; // under the config's refreshThreshold (300)
        signIn();

        assertTrue(backend.requests.contains("POST sso/token/refresh"));
        assertEquals(1, backend.tokens.size());
        assertTrue(backend.tokens.containsKey(pref("SSO_CURRENT_ACCESS_TOKEN")));
        assertEquals(backend.tokens.values().iterator().next().refreshToken(), pref("SSO_REFRESH_TOKEN"));
    }

    @Test
    public void lastSeenDataIsClearedOnlyWhenAnotherDriverSignsIn() {
        DataHelper.saveLastData(context, lastData("driver99", 5));
        signIn();
        assertEquals(DRIVER, DataHelper.getLastData(context).getProfileId());
        assertEquals(0, DataHelper.getLastProfileUpdateTime(context));

        DataHelper.saveLastData(context, lastData(DRIVER, 7));
        signIn();
        assertEquals(7, DataHelper.getLastProfileUpdateTime(context));
    }

    @Test
    public void suspendedAccountSignsInToTheBlockedJobsTab() {
        backend.accounts.get(DRIVER).status = "Suspended";
        MainActivity main = signIn();

        assertTrue(UserHelper.session.isSuspended());
        View jobs = topFragment(main).getView();
        assertEquals(View.VISIBLE, jobs.findViewById(R.id.llBlock).getVisibility());
        assertEquals(context.getString(R.string.tv_user_suspended), text(jobs, R.id.tvBlockTitle));
        assertFalse(backend.requests.contains("GET ods/driver-status"));
    }

    // ---- helpers ----

    private LogonActivity openLogin() {
        // Waits until the login screen is on top and no progress dialog shows, so callers can type
        // at once.
        LogonActivity logon = launch(false);
        runUntil(() -> topFragment(logon) instanceof LoginFragment && !ProgressDialogUtils.isShowing());
        return logon;
    }

    /**
     * Returns right after the tap without waiting, so each caller chooses what to wait for.
     */
    private LogonActivity submit(String username, String password) {
        LogonActivity logon = openLogin();
        View screen = topFragment(logon).getView();
        type(screen, R.id.gtfUsername, username);
        type(screen, R.id.gtfPassword, password);
        tap(screen.findViewById(R.id.rlLogin));
        return logon;
    }

    /** Taps the register link with the application of this phone bound to the device; the screen then on top. */
    private androidx.fragment.app.Fragment register(String phone) {
        // The udid is read from the screen. Clearing it from every application leaves at most the
        // chosen one bound, so no other seeded application is matched.
        LogonActivity logon = openLogin();
        View screen = topFragment(logon).getView();
        String udid = text(screen, R.id.tvUdid);
        backend.applications.values().forEach(a -> a.udid = udid.equals(a.udid) ? null : a.udid);
        if (phone != null) {
            backend.applications.get(phone).udid = udid;
        }
        // The request count is recorded so the wait also requires the register tap to have sent
        // something. It cannot return on the login screen as it stood before the tap.
        int before = backend.requests.size();
        tap(screen.findViewById(R.id.tvRegister));
        // Done when the progress dialog is gone and either a dialog with rlPos is up, as for
        // 61000004, or another screen has replaced login.
        runUntil(() -> backend.requests.size() > before && !ProgressDialogUtils.isShowing()
                && (shownDialog() != null && shownDialog().findViewById(R.id.rlPos) != null
                || !(topFragment(logon) instanceof LoginFragment)));
        return topFragment(logon);
    }

    /** Waits for the answer's dialog (not the progress dialog). */
    private static void awaitResultDialog() {
        // The progress dialog has no rlPos, so requiring rlPos waits past it to the answer's
        // dialog.
        runUntil(() -> !ProgressDialogUtils.isShowing() && shownDialog() != null
                && shownDialog().findViewById(R.id.rlPos) != null);
    }

    /**
     * There is no advance(0) after the click, so callers follow a tap with runUntil or a direct
     * check.
     */
    private static void tap(View view) {
        advance(600);
        view.performClick();
    }

    /**
     * A missing key reads as "", which is what the cleared-token checks compare against.
     */
    private String pref(String key) {
        return PreferenceStore.getString(context, key, "");
    }

    private static LastData lastData(String profileId, long profileTime) {
        LastData data = new LastData();
        data.setProfileId(profileId);
        data.setProfileUpdatedTime(profileTime);
        return data;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text of the inner etInput of a compound field.
     */
    private static String input(View screen, int fieldId) {
        return ((EditText) screen.findViewById(fieldId).findViewById(R.id.etInput)).getText().toString();
    }
}
