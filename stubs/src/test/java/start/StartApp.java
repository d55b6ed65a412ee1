/*
 * Drives the logon activity under Robolectric and prints what a user would see. The main looper is
 * idled in 50 ms rounds until a check passes or 30 seconds run out; a timeout only prints a note,
 * and the screen is printed anyway. The screen counts as ready when no progress dialog shows and a
 * fragment fills the container, a dialog is open or the activity is finishing. Printing walks the
 * fragment's view tree and the last open dialog's tree, skipping hidden views and pager pages laid
 * out off screen. It marks text views as buttons when they or a small parent with no nested groups
 * take clicks.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.LogonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.driver.form.LoginFragment;
import app.driver.form.OnboardingFragment;
import app.popup.ProgressDialogUtils;
import backend.StubBackend;

/**
 * The start command, not a test. It starts the backend stand-in ({@link StubBackend} on port 18080,
 * where the app's config setting points), launches {@link LogonActivity} under Robolectric as the
 * launcher with the start-up permissions granted, lets the main looper run, and prints the visible
 * texts and buttons of the screen that comes up. On onboarding it then taps the start button and
 * prints the login screen.
 *
 * <p>Run: {@code mvn -B test -Dtest=StartApp}. Its name matches none of surefire's test patterns,
 * so the test command never runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final long TIMEOUT_MS = 30_000;

    @Test
    public void start() throws Exception {
        StubBackend backend = StubBackend.start(18080);
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LogonActivity activity = Robolectric.buildActivity(LogonActivity.class).setup().get();

            runUntil(() -> screenSettled(activity));
            printScreen(activity);

            Fragment top = topFragment(activity);
            if (top instanceof OnboardingFragment && top.getView() != null) {
                View startButton = top.getView().findViewById(R.id.rlStart);
                if (startButton != null) {
                    System.out.println(">>> tap the start button");
                    startButton.performClick();
                    runUntil(() -> topFragment(activity) instanceof LoginFragment && screenSettled(activity));
                    printScreen(activity);
                }
            }
        } finally {
            backend.stop();
        }
    }

    private static Fragment topFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flLogonContainer);
    }

    /** A screen is up, or a dialog waits for the user, and no progress dialog is showing. */
    private static boolean screenSettled(FragmentActivity activity) {
        if (ProgressDialogUtils.isShowing()) {
            return false;
        }
        return topFragment(activity) != null || shownDialog() != null || activity.isFinishing();
    }

    private static Dialog shownDialog() {
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown = dialog;
            }
        }
        return shown;
    }

    /** Runs the main looper (network answers arrive on it from other threads) until done or timeout. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < deadline);
        System.out.println("(timed out after " + TIMEOUT_MS + " ms waiting for the screen)");
    }

    private static void printScreen(FragmentActivity activity) {
        StringBuilder out = new StringBuilder();
        if (activity.isFinishing()) {
            out.append("=== the app closed itself\n");
        }
        Fragment top = topFragment(activity);
        if (top != null && top.getView() != null) {
            out.append("=== screen: ").append(top.getClass().getSimpleName()).append('\n');
            describe(top.getView(), out);
        }
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.getWindow() != null) {
            out.append("=== dialog\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        System.out.print(out);
        System.out.flush();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || besideScreen(view)) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.append("  [field] ");
            if (field.getText().length() > 0) {
                out.append(field.getText());
            } else {
                out.append(field.getHint() != null ? "(hint: " + field.getHint() + ")" : "(empty)");
            }
            out.append('\n');
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(isClickable(view) ? "  [button] " : "  ").append(text).append('\n');
            }
        } else if (view instanceof ImageView && view.isClickable() && view.hasOnClickListeners()) {
            out.append("  [button] (image ").append(idName(view)).append(")\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    /** Laid out wholly left or right of the screen, as the pager's neighbouring pages are. */
    private static boolean besideScreen(View view) {
        int screenWidth = view.getRootView().getWidth();
        if (view.getWidth() == 0 || screenWidth == 0) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] >= screenWidth || location[0] + view.getWidth() <= 0;
    }

    /** The text itself reacts to taps, or a small button-like container around it does. */
    private static boolean isClickable(View view) {
        if (view.hasOnClickListeners()) {
            return true;
        }
        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup) || !((ViewGroup) parent).hasOnClickListeners()) {
            return false;
        }
        ViewGroup container = (ViewGroup) parent;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ViewGroup) {
                return false;
            }
        }
        return container.getChildCount() <= 3;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "no id";
        }
    }
}
