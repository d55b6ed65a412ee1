/*
 * Drives LogonActivity through its start-up chain against the stub backend and checks where each
 * branch stops: the start screen it lands on, the dialog it shows and that dialog's buttons, the
 * requests it sent, or whether the activity is finishing. Each test first shapes the backend,
 * through config edits in updateInfo and newerVersion, failing paths in backend.unavailable, or
 * the clock offset. It then launches, calls settle, taps dialog buttons and settles again. Retry
 * tests change the backend between taps, so a retry must fetch again rather than reuse an earlier
 * result. forgetFileProviderRoots runs before each test so update downloads can be handed over
 * through FileProvider.
 */
package com.talterio.android.hktvsubcontractor.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.talterio.android.androidhktvsubcontractor.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import app.driver.form.LoginFragment;
import app.driver.form.OnboardingFragment;
import app.popup.ProgressDialogUtils;
import app.time.TimeUtils;
import backend.StubBackend;
import testsupport.AppTest;

/** The start-up chain of LogonActivity: permissions, config, usage flag, server time, version, start screen. */
public class LogonActivityTest extends AppTest {
    /**
     * The third configured path is the one the activity fetches, as firstRunReachesOnboarding
     * confirms through the recorded GET; the failure tests key backend.unavailable on it.
     */
    private static final String PROD_CONFIG = StubBackend.CONFIG_PATHS.get(2);

    @Test
    public void firstRunReachesOnboarding() {
        // In these tests launch(true) ends on OnboardingFragment and launch(false) ends on
        // LoginFragment.
        LogonActivity activity = launch(true);
        settle(activity);
        assertTrue(topFragment(activity) instanceof OnboardingFragment);
        // Requests are recorded as method plus path, so these checks show that both the config and
        // the server time were fetched on the way.
        assertTrue(backend.requests.contains("GET " + PROD_CONFIG));
        assertTrue(backend.requests.contains("GET time"));
    }

    @Test
    public void laterRunReachesLogin() {
        LogonActivity activity = launch(false);
        settle(activity);
        assertTrue(topFragment(activity) instanceof LoginFragment);
        // A null dialog means the chain reached the login screen with no prompt still open.
        assertEquals(null, shownDialog());
    }

    @Test
    public void configFailureOffersRetryAndExit() {
        // Any path in backend.unavailable is answered with the given status, here 503 for the
        // config.
        backend.unavailable.put(PROD_CONFIG, 503);
        LogonActivity activity = launch(false);
        settle(activity);
        // Retry sits on the positive button and exit on the negative one.
        assertEquals(activity.getString(R.string.dialog_message_check_config_failed), dialogText(R.id.tvMessage));
        assertEquals(activity.getString(R.string.dialog_bt_retry), dialogText(R.id.tvPos));
        assertEquals(activity.getString(R.string.dialog_bt_exit), dialogText(R.id.tvNeg));

        backend.unavailable.clear();
        // The unavailable map is cleared so the next fetch succeeds, yet replacing the updateInfo
        // object with a string makes the config unreadable; the deep copy keeps a good config to
        // put back afterwards.
        JsonObject readable = backend.config.deepCopy();
        backend.config.addProperty("updateInfo", "none");
        // The positive button is tapped through its rlPos container; the same message appearing
        // again shows that a config which arrives but cannot be read fails like one that never
        // arrives.
        tap(R.id.rlPos);
        settle(activity);
        assertEquals(activity.getString(R.string.dialog_message_check_config_failed), dialogText(R.id.tvMessage));
        // With the good config restored, one more retry lets the chain run on to the login screen.
        backend.config = readable;
        tap(R.id.rlPos);
        settle(activity);
        assertTrue(topFragment(activity) instanceof LoginFragment);

        // A fresh activity with the config failing again checks the other button: tapping exit
        // finishes the activity.
        backend.unavailable.put(PROD_CONFIG, 503);
        LogonActivity again = launch(false);
        settle(again);
        tap(R.id.tvNeg);
        assertTrue(again.isFinishing());
    }

    @Test
    public void usageNotAllowedOffersOnlyExit() {
        // updateInfo returns the live object inside backend.config, so this flag is part of the
        // next config the activity reads.
        updateInfo().addProperty("usageAllowed", false);
        LogonActivity activity = launch(false);
        settle(activity);
        assertEquals(activity.getString(R.string.dialog_message_not_allow_to_use), dialogText(R.id.tvTitle));
        // The absence of a time request shows the chain stops at the usage check, before the
        // server time step.
        assertFalse(backend.requests.contains("GET time"));
        tap(R.id.rlPos);
        assertTrue(activity.isFinishing());
        // Closing here leaves no start screen behind.
        assertEquals(null, topFragment(activity));
    }

    @Test
    public void serverTimeFailureOffersRetryAndExit() {
        // Only the time path fails, so config and usage pass and the chain stops one step later.
        backend.unavailable.put("time", 503);
        LogonActivity activity = launch(false);
        settle(activity);
        assertEquals(activity.getString(R.string.dialog_message_check_server_time_failed), dialogText(R.id.tvMessage));
        assertEquals(activity.getString(R.string.dialog_bt_exit), dialogText(R.id.tvNeg));
        backend.unavailable.clear();
        tap(R.id.rlPos);
        settle(activity);
        assertTrue(topFragment(activity) instanceof LoginFragment);

        backend.unavailable.put("time", 503);
        LogonActivity again = launch(false);
        settle(again);
        tap(R.id.tvNeg);
        assertTrue(again.isFinishing());
    }

    @Test
    public void serverTimeSetsTheAppClock() {
        // The stub's clock runs one hour (3_600_000 ms) ahead of the device, so matching
        // StubBackend.now() shows the app clock follows the server rather than the device.
        StubBackend.clockOffset = 3_600_000L;
        settle(launch(false));
        // The 60_000 ms tolerance absorbs the time that passes between the response and this
        // check; a clock still an hour off would miss by far more.
        assertEquals(StubBackend.now(), TimeUtils.currentTimeMillis(), 60_000);
    }

    @Test
    public void optionalUpdateCanBeLeftForLater() {
        newerVersion(false);
        LogonActivity activity = launch(false);
        settle(activity);
        // The update dialog comes before any start screen, which is why topFragment is still null
        // below.
        assertEquals(activity.getString(R.string.dialog_title_update), dialogText(R.id.tvTitle));
        // The version name and the sub-message are the values written by newerVersion.
        assertEquals(activity.getString(R.string.dialog_message_update_to_version, "2.0.0"), dialogText(R.id.tvMessage));
        assertEquals("修正問題", dialogText(R.id.tvSubMessage));
        assertEquals(activity.getString(R.string.dialog_bt_update_later), dialogText(R.id.tvNeg));
        assertEquals(null, topFragment(activity));
        // For an optional update the negative button defers it, and the chain goes on to login.
        tap(R.id.tvNeg);
        settle(activity);
        assertTrue(topFragment(activity) instanceof LoginFragment);
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateOrExit() {
        newerVersion(true);
        LogonActivity activity = launch(true);
        settle(activity);
        assertEquals(activity.getString(R.string.dialog_bt_update), dialogText(R.id.tvPos));
        assertEquals(activity.getString(R.string.dialog_bt_exit), dialogText(R.id.tvNeg));
        // Back on a forced update dialog leaves it in place, so the title check still finds the
        // same dialog.
        shownDialog().onBackPressed();
        assertEquals(activity.getString(R.string.dialog_title_update), dialogText(R.id.tvTitle));
        // Update or exit are the only ways out; exit finishes the activity with no start screen
        // shown.
        tap(R.id.tvNeg);
        assertTrue(activity.isFinishing());
        assertEquals(null, topFragment(activity));
    }

    @Test
    public void optionalUpdateSuccessInstallsDownloadAndResets() throws Exception {
        newerVersion(false);
        LogonActivity activity = launch(false);
        settle(activity);
        // Accepting the update starts the download of app.apk; on success the activity finishes,
        // so runUntil waits for that instead of calling settle.
        tap(R.id.rlPos);
        runUntil(activity::isFinishing);
        assertFalse(ProgressDialogUtils.isShowing());
        // The install is handed over as a started activity: a VIEW intent with the APK MIME type
        // and a FileProvider URI.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The FileProvider's "cache" root is the cache directory (res/xml/file_paths.xml).
        File apk = new File(activity.getCacheDir(), install.getData().getPath().replaceFirst("^/cache/", ""));
        // Reading the file back as UTF-8 shows the downloaded body was written in full into the
        // cache directory, under the name the URI points to.
        assertEquals("stand-in package 2.0.0 (2)", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertTrue(backend.requests.contains("GET app.apk"));
    }

    @Test
    public void optionalUpdateFailureGoesOnToStartScreen() {
        newerVersion(false);
        // A 404 on the package makes the download fail after the user accepts.
        backend.unavailable.put("app.apk", 404);
        LogonActivity activity = launch(true);
        settle(activity);
        tap(R.id.rlPos);
        settle(activity);
        // A failed optional update is reported with a single confirm button.
        assertEquals(activity.getString(R.string.dialog_title_update_failed), dialogText(R.id.tvTitle));
        assertEquals(activity.getString(R.string.dialog_bt_confirm), dialogText(R.id.tvPos));
        tap(R.id.rlPos);
        settle(activity);
        // Confirming moves on as if the update had been declined, so launch(true) lands on
        // onboarding and the activity keeps running.
        assertTrue(topFragment(activity) instanceof OnboardingFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forcedUpdateSuccessClosesAndFailureOffersOnlyExit() {
        newerVersion(true);
        LogonActivity activity = launch(false);
        settle(activity);
        tap(R.id.rlPos);
        // A successful forced update also ends with the install intent and the activity finishing.
        runUntil(activity::isFinishing);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // A second activity with the package path failing shows the forced-update failure dialog,
        // whose only button exits.
        backend.unavailable.put("app.apk", 503);
        LogonActivity again = launch(false);
        settle(again);
        tap(R.id.rlPos);
        settle(again);
        assertEquals(again.getString(R.string.dialog_title_force_update_failed), dialogText(R.id.tvTitle));
        assertEquals(again.getString(R.string.dialog_bt_exit), dialogText(R.id.tvPos));
        tap(R.id.rlPos);
        assertTrue(again.isFinishing());
        assertEquals(null, topFragment(again));
    }

    @Test
    public void deniedPermissionShowsPermissionsDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // setup() takes the activity through create, start and resume, and by then the permission
        // request has been made; the test builds the activity directly so it can inspect that
        // request.
        LogonActivity activity = Robolectric.buildActivity(LogonActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // All three permissions are requested in this order, and answer's grants follow the same
        // order.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // Granting only the first leaves camera and phone state missing; the message joins their
        // labels with a slash, in request order.
        answer(activity, request, true, false, false);
        String missing = activity.getString(R.string.essential_permission_camera) + "/"
                + activity.getString(R.string.essential_permission_read_phone_state);
        assertEquals(activity.getString(R.string.dialog_message_need_permissions_msg, missing), dialogText(R.id.tvMessage));
        assertEquals(activity.getString(R.string.dialog_bt_exit), dialogText(R.id.tvPos));
        // No request reached the backend, so permissions are settled before the config is fetched.
        assertTrue(backend.requests.isEmpty());
        tap(R.id.rlPos);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPermissionRequestAsksAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        LogonActivity activity = Robolectric.buildActivity(LogonActivity.class).setup().get();
        // Android delivers empty permission and result arrays when a request is interrupted, and
        // the activity treats that as a cancelled request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[0], new int[0]);
        // Idling the looper shows the dialog posted from the result callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.dialog_message_need_permissions), dialogText(R.id.tvTitle));
        // The positive button asks again; granting all three lets the chain run through to
        // onboarding.
        tap(R.id.rlPos);
        answer(activity, shadowOf(activity).getLastRequestedPermission(), true, true, true);
        settle(activity);
        assertTrue(topFragment(activity) instanceof OnboardingFragment);
    }

    /**
     * Robolectric gives every test a new data directory, while FileProvider keeps the roots it read first
     * for the whole process; the updater hands its download over through FileProvider.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is static, so it is read with a null receiver once setAccessible lifts the
        // private access check.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Returns the live nested object, not a copy, so edits made through it change the config the
     * stub serves.
     */
    private JsonObject updateInfo() {
        return backend.config.getAsJsonObject("updateInfo");
    }

    /**
     * Writes a version code, name, message and force flag that the activity treats as an available
     * update, as the dialogs in the update tests show.
     */
    private void newerVersion(boolean forced) {
        updateInfo().addProperty("versionCode", 2);
        updateInfo().addProperty("versionName", "2.0.0");
        updateInfo().addProperty("updateMessage", "修正問題");
        updateInfo().addProperty("forceUpdate", forced);
    }

    /** Answers the system permission prompt with these grants, in the order asked. */
    private static void answer(LogonActivity activity, ShadowActivity.PermissionsRequest request, boolean... granted) {
        int[] results = new int[granted.length];
        for (int i = 0; i < granted.length; i++) {
            // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
            results[i] = granted[i] ? 0 : -1;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling the main looper runs whatever the callback posted, such as the permissions dialog
        // or the next step of the chain.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the chain stops: a start screen, a dialog or the app closed, with no progress showing. */
    private static void settle(LogonActivity activity) {
        // Requiring the progress dialog to be gone keeps the wait going while a step is still
        // running, even if a fragment is already on screen underneath.
        runUntil(() -> !ProgressDialogUtils.isShowing()
                && (shownDialog() != null || topFragment(activity) != null || activity.isFinishing()));
    }

    private static String dialogText(int id) {
        // A dialog must be on screen; a hidden view reads as null, so assertEquals(null, ...)
        // checks that a part is not shown.
        TextView view = shownDialog().findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static void tap(int id) {
        // performClick runs the click listener at once; callers settle afterwards for any work the
        // click starts.
        shownDialog().findViewById(id).performClick();
    }
}
