/*
 * Base class for the Robolectric tests that drive real app screens against a local backend. Before
 * each test it starts and resets the backend and grants permissions; after each test it dismisses
 * the progress dialog and takes every screen it started down to destroyed. The helpers chain
 * together: runUntil and advance drive the main looper, topFragment and shownDialog find what is
 * on screen, and type fills fields. launch starts LogonActivity, and signIn builds on it by
 * filling the login form, tapping login and starting the MainActivity the login screen requested.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.LogonActivity;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.driver.form.LoginFragment;
import app.popup.ProgressDialogUtils;
import backend.StubBackend;
import config.PreferenceStore;

/**
 * Base of the app's Robolectric tests: the backend stand-in runs on the port the app's config setting
 * names, back at its seed before each test; the start-up permissions are granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Default credentials that signIn() with no arguments uses.
     */
    protected static final String DRIVER = "driver01";
    protected static final String PASSWORD = "Pass1234";

    protected StubBackend backend;

    @Before
    public void startBackend() {
        backend = StubBackend.start(18080);
        backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Screens this test started; closed after it, so their polling loops end before the next test. */
    private static final List<ActivityController<? extends FragmentActivity>> screens = new ArrayList<>();

    /**
     * The state is read once, then the needed steps run from there down: a resumed screen is
     * paused, stopped and destroyed, a started one is stopped and destroyed, a created one is
     * destroyed, and a destroyed one is left alone.
     */
    @After
    public void closeScreens() {
        // The dialog is reached through static calls, so it is dismissed here to keep it from
        // carrying into the next test.
        ProgressDialogUtils.dismiss();
        for (ActivityController<? extends FragmentActivity> screen : screens) {
            Lifecycle.State state = screen.get().getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                screen.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                screen.stop();
            }
            if (state.isAtLeast(Lifecycle.State.CREATED)) {
                screen.destroy();
            }
        }
        // The list is static and would otherwise keep the screens that earlier tests already
        // closed.
        screens.clear();
    }

    /** Runs the main looper (network answers come to it from other threads) until done; fails after 20 s. */
    protected static void runUntil(BooleanSupplier done) {
        // The condition is checked after each idle, so one that already holds returns after a
        // single pass. The 20 ms sleep gives background threads time to post their answers, and a
        // condition still false at the deadline fails with timed out instead of hanging.
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets app time pass on the main looper (delayed posts, the tap guard's window). */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Walks the fragment manager's list from its end and returns the last visible fragment, or
     * null when none is visible; callers of runUntil treat null as not ready yet.
     */
    protected static Fragment topFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /** The dialog on top, or null. */
    protected static Dialog shownDialog() {
        // Keeps the last dialog in Robolectric's shown list that is still showing, and takes that
        // one as the top.
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown = dialog;
            }
        }
        return shown;
    }

    /** Types into the input of the GeneralTextField with this id. */
    protected static void type(View screen, int fieldId, String text) {
        // The lookup is scoped to the field first because every GeneralTextField holds an etInput,
        // and a lookup across the whole screen would find the first one.
        EditText input = screen.findViewById(fieldId).findViewById(R.id.etInput);
        input.setText(text);
    }

    /** Starts the launcher; a later run (onboarding done) goes to the login screen. */
    protected static LogonActivity launch(boolean firstRun) {
        // Written before the activity is built so the launcher sees the flag while it starts.
        PreferenceStore.putBoolean(RuntimeEnvironment.getApplication(), "FIRST_TIME_INSTALL", firstRun);
        // setup() takes the activity through create, start and resume; the controller is kept so
        // closeScreens can take it down.
        ActivityController<LogonActivity> controller = Robolectric.buildActivity(LogonActivity.class).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Signs in on the login screen and starts the MainActivity the login screen asks for. */
    protected static MainActivity signIn(String username, String password) {
        LogonActivity logon = launch(false);
        // Waits until the login form is showing and any start-up progress dialog has gone before
        // typing.
        runUntil(() -> topFragment(logon) instanceof LoginFragment && !ProgressDialogUtils.isShowing());
        View screen = topFragment(logon).getView();
        type(screen, R.id.gtfUsername, username);
        type(screen, R.id.gtfPassword, password);
        // 600 ms of app time pass before the tap so the tap guard's window does not swallow the
        // click.
        advance(600);
        screen.findViewById(R.id.rlLogin).performClick();
        // Robolectric only records the login screen's startActivity. The peek waits for the intent
        // without consuming it, and getNextStartedActivity then takes it.
        runUntil(() -> shadowOf(logon).peekNextStartedActivity() != null);
        Intent main = shadowOf(logon).getNextStartedActivity();
        // MainActivity is built from that recorded intent, because Robolectric does not launch it
        // on its own.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        screens.add(controller);
        MainActivity activity = controller.get();
        // Ready once a fragment is visible and no progress dialog remains.
        runUntil(() -> topFragment(activity) != null && !ProgressDialogUtils.isShowing());
        return activity;
    }

    protected static MainActivity signIn() {
        return signIn(DRIVER, PASSWORD);
    }
}
