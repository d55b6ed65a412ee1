/*
 * Tests the data-check loop. Signing in makes MainActivity enqueue DataCheckService under job id
 * 1000, and check runs one pass of that work directly. Each pass compares the backend's records,
 * payments and profile with the last-seen data and raises the bottom navigation badge of each
 * changed tab; the visible tab is also reloaded. forgetStaticsOfEarlierTests resets static
 * androidx state before each test. idle reads the shared OkHttp client so waits can end only once
 * no call is running.
 */
package com.talterio.android.hktvsubcontractor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.data.DataHelper;
import app.popup.ProgressDialogUtils;
import app.time.TimeUtils;
import config.AppConfig;
import payment.PaymentRecordFragment;
import backend.StubBackend;
import network.ApiClientFactory;
import okhttp3.OkHttpClient;
import testsupport.AppTest;

/**
 * The data-check loop: the work MainActivity enqueues (JobScheduler only records it under Robolectric,
 * so the test runs the service's work itself) compares the stand-in's data with the last-seen data and
 * its broadcast raises the badge of the changed tab.
 */
public class DataCheckServiceTest extends AppTest {

    private static final long DAY = 24 * 3600_000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void changeOnTheBackendRaisesThatTabsBadgeAfterOneCheck() {
        MainActivity main = signIn();
        advance(300); // the delayed resume starts the loop
        JobScheduler jobs = context.getSystemService(JobScheduler.class);
        // Waits until the enqueued work is recorded under job id 1000.
        runUntil(() -> jobs.getPendingJob(1000) != null);
        JobInfo work = jobs.getPendingJob(1000);
        assertEquals(DataCheckService.class.getName(), work.getService().getClassName());

        // Last seen: both assigned records; no overdue completed payment; the profile baseline is stored by the first check.
        Map<String, Long> seen = new HashMap<>();
        // Saves each Assigned job's updateTime by carline, so those records count as already seen.
        backend.jobs.values().stream().filter(j -> "Assigned".equals(j.status))
                .forEach(j -> seen.put(j.carline, j.updateTime));
        DataHelper.saveLastJobRecords(context, seen);
        // Moving P3003 removes the only overdue completed payment, so the first check raises no
        // badge.
        backend.payments.get("P3003").moveTo("Acknowledge");
        check();
        assertFalse(badge(main, R.id.nav_job_record) || badge(main, R.id.nav_payment) || badge(main, R.id.nav_profile));

        // Each change targets one tab: a job newly assigned to this driver for records, a payment
        // last updated ten days ago for payments, and a touched account for profile.
        backend.jobs.get("C1001").driver = DRIVER;
        backend.jobs.get("C1001").moveTo("Assigned");
        backend.payments.get("P3002").updateTime = StubBackend.now() - 10 * DAY;
        backend.accounts.get(DRIVER).touch();
        check();
        assertTrue(badge(main, R.id.nav_job_record));
        assertTrue(badge(main, R.id.nav_payment));
        assertTrue(badge(main, R.id.nav_profile));
        // The available jobs tab has no change, so it gets no badge.
        assertFalse(badge(main, R.id.nav_job));
    }

    @Test
    public void changeOnTheVisibleTabReloadsIt() {
        MainActivity main = signIn();
        advance(600);
        main.findViewById(R.id.nav_payment).performClick();
        runUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.flMainContainer) instanceof PaymentRecordFragment
                && !ProgressDialogUtils.isShowing() && idle());
        // The request log is cleared so only this check's requests are counted.
        backend.requests.clear();

        check();
        // Two record requests: the check's own and the reload of the payments tab on screen.
        assertEquals(2, backend.requests.stream().filter("GET ods/driver/records"::equals).count());
        assertTrue(badge(main, R.id.nav_payment));
    }

    @Test
    public void tabScreenHidesItsBadgeWhenNothingIsLeft() {
        MainActivity main = signIn();
        check(); // the seed's overdue completed payment P3003
        assertTrue(badge(main, R.id.nav_payment));

        backend.payments.get("P3003").moveTo("Acknowledge");
        advance(600);
        main.findViewById(R.id.nav_payment).performClick();
        // Opening the payments tab with nothing overdue left hides its badge.
        runUntil(() -> !badge(main, R.id.nav_payment));
    }

    @Test
    public void workdayLimitSkipsWeekends() {
        FragmentActivity logon = launch(false);
        runUntil(() -> topFragment(logon) != null); // the config is loaded
        Calendar friday = TimeUtils.getCalendar();
        friday.set(2024, Calendar.MAY, 31, 0, 0, 0);
        // Four days after the Friday midnight is Tuesday, and half a day more gives noon.
        long tuesdayNoon = friday.getTimeInMillis() + 4 * DAY + DAY / 2;
        int limit = AppConfig.config.getUpdateInfo().getMaxWorkdays();
        assertEquals(3, limit); // the stand-in's config

        assertFalse(DataChangeChecker.isOverWorkdayLimit(friday.getTimeInMillis(), tuesdayNoon)); // Fri, Mon, Tue
        // One day later adds Wednesday, making four workdays, which is over the limit of 3.
        assertTrue(DataChangeChecker.isOverWorkdayLimit(friday.getTimeInMillis(), tuesdayNoon + DAY));
        // An end before the start is never over the limit.
        assertFalse(DataChangeChecker.isOverWorkdayLimit(tuesdayNoon, friday.getTimeInMillis()));
    }

    /** One run of the service's work, until its three requests are answered and the broadcasts delivered. */
    private void check() {
        ServiceController<DataCheckService> service = Robolectric.buildService(DataCheckService.class).create();
        // The request count before the pass, so the wait below counts only this pass's three
        // requests.
        int before = backend.requests.size();
        service.get().onHandleWork(new Intent());
        service.destroy(); // the work method returned: the service stops before the answers come
        // Waits for at least three new requests and for no running calls before the badges are
        // read.
        runUntil(() -> backend.requests.size() >= before + 3 && idle());
        runUntil(() -> true);
    }

    /**
     * JobIntentService's enqueuers (holding the JobScheduler of the Application they first met) and the
     * LocalBroadcastManager (holding the receivers of earlier tests' activities) are static and outlive each
     * test's Application: both are dropped so the work and the broadcasts reach this test's.
     */
    @Before
    public void forgetStaticsOfEarlierTests() throws ReflectiveOperationException {
        // The private field names must match the androidx classes; otherwise getDeclaredField
        // throws and setup fails.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // With mInstance null, the next getInstance builds a new manager for this test's
        // Application.
        broadcasts.set(null, null);
    }

    private static boolean idle() {
        try {
            Field field = ApiClientFactory.class.getDeclaredField("httpClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            // Only running calls are counted; calls that are queued but not started are not.
            return client.dispatcher().runningCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean badge(MainActivity main, int tab) {
        BottomNavigationView nav = main.findViewById(R.id.btvMenu);
        // getBadge is null for a tab that never had a badge, so both null and hidden count as no
        // badge.
        return nav.getBadge(tab) != null && nav.getBadge(tab).isVisible();
    }
}
