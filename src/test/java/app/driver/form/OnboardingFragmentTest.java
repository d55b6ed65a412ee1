/*
 * Robolectric tests of the first-run screen. Each test sets the intervals.scrollInterval value in
 * backend.config before start(), so the launched screen runs its pager timer at that pace, then
 * drives the illustration ViewPager. A pager position maps to illustration position % 5 + 1, and
 * the page indicator dots must follow it. frame() moves the clock one frame and draws the window,
 * which lets a scroll animation finish. assertShows() and the auto-advance test poll until the
 * current item and the title of the page actually laid out at the scroll position agree. Tests
 * that leave the pager running tap the start button at the end.
 */
package app.driver.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.LogonActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.popup.ProgressDialogUtils;
import config.PreferenceStore;
import testsupport.AppTest;

/** The first-run screen: five illustrations in an endless, self-advancing pager, its dots and the start button. */
public class OnboardingFragmentTest extends AppTest {

    @Test
    public void pagerLoopsBothWaysAndDotsFollow() {
        // A ten-minute interval keeps the timer from moving the pager, so only the explicit
        // setCurrentItem calls below change the position.
        backend.config.getAsJsonObject("intervals").addProperty("scrollInterval", 600_000L);
        LogonActivity activity = start();
        View screen = topFragment(activity).getView();
        ViewPager pager = screen.findViewById(R.id.vpIllustration);
        int first = pager.getCurrentItem();
        // The start must be a multiple of 5 so that it shows illustration 1. It must also lie over
        // 1000 positions from each end of the adapter, so scrolling either way looks endless.
        assertTrue(first % 5 == 0 && first > 1000 && pager.getAdapter().getCount() > first + 1000);
        assertShows(screen, first, 1);

        // One step back from the start wraps to the last illustration: (first - 1) % 5 is 4, which
        // gives illustration 5.
        pager.setCurrentItem(first - 1);
        assertShows(screen, first - 1, 5);
        // Five steps forward is one full cycle, so illustration 1 shows again. first + 8 leaves 3
        // after % 5, which gives illustration 4.
        pager.setCurrentItem(first + 5);
        assertShows(screen, first + 5, 1);
        pager.setCurrentItem(first + 8);
        assertShows(screen, first + 8, 4);
    }

    @Test
    public void pagerAdvancesEveryScrollInterval() {
        // With a 100 ms interval the timer fires many times within the polling loop.
        backend.config.getAsJsonObject("intervals").addProperty("scrollInterval", 100L);
        LogonActivity activity = start();
        View screen = topFragment(activity).getView();
        ViewPager pager = screen.findViewById(R.id.vpIllustration);
        int first = pager.getCurrentItem();
        // Waits until the pager has moved a full cycle of five pages past its start and has
        // settled on a page whose title matches its position. Without frame() the scroll would
        // never settle, and shownTitle would keep returning null.
        runUntil(() -> {
            frame(screen);
            int at = pager.getCurrentItem();
            return at >= first + 5 && title(screen, at % 5 + 1).equals(shownTitle(pager));
        });
        assertDots(screen, pager.getCurrentItem() % 5 + 1);
        advance(600);
        screen.findViewById(R.id.rlStart).performClick(); // leaving stops the pager's timer
    }

    @Test
    public void startButtonStoresFirstRunDoneAndOpensLogin() {
        LogonActivity activity = start();
        advance(600);
        topFragment(activity).getView().findViewById(R.id.rlStart).performClick();
        runUntil(() -> topFragment(activity) instanceof LoginFragment);
        // The default of true makes this assertion fail both when the flag was never written and
        // when it was written as true.
        assertFalse(PreferenceStore.getBoolean(activity, "FIRST_TIME_INSTALL", true));
    }

    @Test
    public void pauseKeepsOneTimerAndARebuiltViewKeepsFivePages() {
        backend.config.getAsJsonObject("intervals").addProperty("scrollInterval", 1000L);
        LogonActivity activity = start();
        Fragment onboarding = topFragment(activity);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Lowering the maximum state to STARTED and then raising it back to RESUMED pauses and
        // resumes the fragment. A timer started on resume without stopping the old one would leave
        // two timers running.
        fm.beginTransaction().setMaxLifecycle(onboarding, Lifecycle.State.STARTED).commitNow();
        fm.beginTransaction().setMaxLifecycle(onboarding, Lifecycle.State.RESUMED).commitNow();
        ViewPager pager = onboarding.getView().findViewById(R.id.vpIllustration);
        int first = pager.getCurrentItem();
        // No frame is drawn, so the first advance never settles and its timer stays stopped: only a leaked one moves on.
        long end = System.currentTimeMillis() + 2500;
        // Waits 2500 ms of system time, which is longer than two 1000 ms intervals, so a second
        // timer would have had time to move the pager past first + 1.
        runUntil(() -> System.currentTimeMillis() > end);
        assertEquals(first + 1, pager.getCurrentItem());

        // Detaching and attaching destroys and rebuilds the fragment's view while the fragment
        // instance stays the same.
        fm.beginTransaction().detach(onboarding).commitNow();
        fm.beginTransaction().attach(onboarding).commitNow();
        ViewPager rebuilt = onboarding.getView().findViewById(R.id.vpIllustration);
        // The rebuilt adapter must still hold exactly the five illustrations; adding them again on
        // each rebuild would make the list longer.
        assertEquals(5, ((List<?>) ReflectionHelpers.getField(rebuilt.getAdapter(), "items")).size());
        advance(600);
        onboarding.getView().findViewById(R.id.rlStart).performClick();
    }

    private static LogonActivity start() {
        LogonActivity activity = launch(true);
        // Also waits for the progress dialog to close, so the screen has finished loading before
        // the test reads it.
        runUntil(() -> topFragment(activity) instanceof OnboardingFragment && !ProgressDialogUtils.isShowing());
        return activity;
    }

    /** The pager rests on this position and shows illustration n (1-5). */
    private static void assertShows(View screen, int position, int n) {
        ViewPager pager = screen.findViewById(R.id.vpIllustration);
        runUntil(() -> {
            frame(screen);
            // Checking the drawn page's title as well as getCurrentItem proves the pager settled
            // visually on that page, not only that its index changed.
            return pager.getCurrentItem() == position && title(screen, n).equals(shownTitle(pager));
        });
        assertDots(screen, n);
    }

    /** Only dot n (1-5) is focused. */
    private static void assertDots(View screen, int n) {
        ViewGroup dots = screen.findViewById(R.id.llPageIndicator);
        assertEquals(5, dots.getChildCount());
        for (int i = 0; i < 5; i++) {
            // Robolectric's shadow reports the drawable resource each dot's background was created
            // from. Exactly index n - 1 must be the focused drawable, e.g. n = 5 checks child 4.
            int drawable = shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
            assertEquals(i == n - 1 ? R.drawable.bg_page_indicator_focused : R.drawable.bg_page_indicator_unfocused,
                    drawable);
        }
    }

    private static String title(View screen, int n) {
        // Looks the string up by name at run time, e.g. n = 3 reads illustration_title_3. A
        // missing name yields id 0, and getString then throws.
        return screen.getContext().getString(screen.getResources().getIdentifier("illustration_title_" + n,
                "string", screen.getContext().getPackageName()));
    }

    /** One display frame: 16 ms pass and the window is drawn, which moves the pager's scroll animation on. */
    private static void frame(View screen) {
        advance(16);
        View window = screen.getRootView();
        // Draws the root view into a bitmap the size of the window; the draw is what steps the
        // pager's scroll animation forward.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Title of the page laid out where the pager has scrolled to, or null while it moves. */
    private static String shownTitle(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the child whose left edge equals scrollX is exactly in view. During a scroll no
            // child lines up, so the loop falls through to null.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                // Expects each page to hold its title TextView as the second child of the page
                // layout.
                return ((TextView) ((ViewGroup) pager.getChildAt(i)).getChildAt(1)).getText().toString();
            }
        }
        return null;
    }

}
