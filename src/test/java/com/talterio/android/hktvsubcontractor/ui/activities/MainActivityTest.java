/*
 * Signs in with AppTest's signIn and checks the main screen's navigation. Bottom-bar items swap
 * the screen in flMainContainer, while a job's detail opens in flGoContainer above it. Back closes
 * the detail first and only then reaches the tab's screen. selectTab clicks an item, waits for
 * progress to clear and a screen to show, and confirms that no detail screen is left over.
 */
package com.talterio.android.hktvsubcontractor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talterio.android.androidhktvsubcontractor.R;

import org.junit.Test;

import app.job.ui.JobDetailFragment;
import app.job.ui.JobListFragment;
import app.job.ui.JobRecordFragment;
import app.popup.ProgressDialogUtils;
import app.profile.ProfileFragment;
import payment.PaymentRecordFragment;
import testsupport.AppTest;

/** The main screen's bottom bar and key handling, after signing in with the seeded driver. */
public class MainActivityTest extends AppTest {

    @Test
    public void switchingTabsShowsEachTabsScreen() {
        MainActivity main = signIn();

        // Each item replaces the screen in flMainContainer with that tab's fragment, and the run
        // ends back on the jobs tab.
        assertTrue(selectTab(main, R.id.nav_job_record) instanceof JobRecordFragment);
        assertTrue(selectTab(main, R.id.nav_payment) instanceof PaymentRecordFragment);
        assertTrue(selectTab(main, R.id.nav_profile) instanceof ProfileFragment);
        assertTrue(selectTab(main, R.id.nav_job) instanceof JobListFragment);
    }

    @Test
    public void reselectingTheCurrentTabKeepsItsScreen() {
        MainActivity main = signIn();
        Fragment jobs = topFragment(main);
        // The request count is taken so the check below shows that reselecting fetched nothing.
        int before = backend.requests.size();

        // assertSame proves the very same fragment instance stays, not a rebuilt one.
        assertSame(jobs, selectTab(main, R.id.nav_job));
        assertEquals(before, backend.requests.size());
    }

    @Test
    public void keyEventsGoToTheTopScreenFirst() {
        MainActivity main = signIn();
        RecyclerView jobs = main.findViewById(R.id.rvJobs);
        // Rows appear only after the jobs load, so the click waits for the first child.
        runUntil(() -> jobs.getChildCount() > 0);
        // 600 ms of clock time pass before each click in these tests.
        advance(600);
        jobs.getChildAt(0).performClick();
        // The detail opens in flGoContainer, over the jobs tab in flMainContainer.
        runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.flGoContainer) instanceof JobDetailFragment);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The detail screen consumes Back and is removed, leaving the jobs list on top.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.flGoContainer) == null);
        assertTrue(topFragment(main) instanceof JobListFragment);

        // Now the tab's screen takes Back: the app goes to the background instead of closing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(main.isFinishing());
    }

    private static Fragment selectTab(MainActivity main, int itemId) {
        advance(600);
        View item = main.findViewById(itemId);
        item.performClick();
        runUntil(() -> !ProgressDialogUtils.isShowing() && topFragment(main) != null);
        // No detail screen may linger above a newly chosen tab.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.flGoContainer));
        return main.getSupportFragmentManager().findFragmentById(R.id.flMainContainer);
    }
}
