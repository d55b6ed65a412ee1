package com.talterio.android.hktvsubcontractor.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.badge.BadgeDrawable;
import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.service.DataCheckService;

import config.AppConfig;

import app.ui.binding.MainBinding;

import ui.fragment.BaseFragment;

import app.job.ui.JobListFragment;
import app.job.ui.JobRecordFragment;

import payment.PaymentRecordFragment;

import app.profile.ProfileFragment;

import app.popup.FragmentUtils;
import app.popup.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Main activity of the subcontractor app.
 *
 * <p>Hosts a bottom navigation with four sections — Jobs, Job Records, Payments, and
 * Profile — and replaces the fragment in {@code flMainContainer} through
 * {@link FragmentUtils} when a section is selected.
 *
 * <p><b>Badge system:</b> badges are updated through {@link DataCheckService}, which is
 * triggered on a configurable interval and broadcasts what changed. The receiver reads
 * the {@code "item"} extra and passes it to {@link #handleItemUpdate(String)}.
 *
 * <p><b>Lifecycle:</b> the data-check polling loop is started in
 * {@link #onResumeDelayed()} and stopped in {@link #onStop()} via the
 * {@link #dataServiceActive} flag.
 */
public class MainActivity extends BaseActivity {
    private MainBinding binding;
    private int selectedNavItem = R.id.nav_job;
    private BadgeDrawable jobBadge, paymentBadge, profileBadge, jobRecordBadge;
    private ScheduledExecutorService scheduler;
    private BroadcastReceiver dataCheckReceiver;
    /**
     * Starts true, but polling only begins in onResumeDelayed. onStop clears it, and the running
     * task then shuts its own executor down on its next tick.
     */
    private volatile boolean dataServiceActive = true;

    /**
     * Runs on the scheduler's worker thread, not the main thread. After dataServiceActive goes
     * false, the executor keeps running until the next tick reaches the else branch. So up to one
     * interval can pass before it stops.
     */
    private final Runnable dataCheckTask = new Runnable() {
        @Override
        public void run() {
            if (dataServiceActive) {
                Logger.log(logTag, "Refresh to check data");
                DataCheckService.startDataCheck(MainActivity.this, new Intent());
            } else {
                Logger.log(logTag, "Refresh stops");
                if (scheduler != null) {
                    scheduler.shutdown();
                }
            }
        }
    };

    private void startDataService() {
        Logger.log(logTag, "startDataService");
        dataServiceActive = true;
        // The interval is in milliseconds, for example 30000 gives one check every 30 seconds. A
        // value of zero or less makes scheduleAtFixedRate throw IllegalArgumentException.
        long dataCheckInterval = AppConfig.INSTANCE.getSettings().getDataCheckInterval();
        // Stop a previous polling loop so only one runs at a time.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The initial delay is 0, so on every resume the first check starts at once and then
        // repeats every interval.
        scheduler.scheduleAtFixedRate(dataCheckTask, 0, dataCheckInterval, TimeUnit.MILLISECONDS);
    }

    private void unregisterDataReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataCheckReceiver);
    }

    /**
     * Only clears the flag. The executor is shut down from inside dataCheckTask, and the broadcast
     * receiver stays registered until onDestroy.
     */
    private void stopDataService() {
        Logger.log(logTag, "stopDataService");
        dataServiceActive = false;
    }

    /**
     * Dispatches live-update logic based on which data type changed.
     *
     * <p>Two-level dispatch:
     * <ol>
     *   <li>The appropriate badge is shown to notify the user of new data.</li>
     *   <li>If the user is currently looking at the matching tab <b>and</b> nothing is shown
     *       in {@code flGoContainer}, the visible fragment is reloaded in place.</li>
     * </ol>
     * <p>Other item keys, including {@code "JOB"}, are ignored here.
     *
     * @param item A string key from {@link DataCheckService} intent extras:
     *             {@code "JOB_RECORD"}, {@code "PAYMENT"}, or {@code "PROFILE"}
     */
    private void handleItemUpdate(String item) {
        // LocalBroadcastManager delivers on the main thread, so these fragment lookups run on the
        // UI thread. item is never null here because the receiver drops null extras.
        switch (item) {
            case "JOB_RECORD":
                showBadge(item);
                if (selectedNavItem == R.id.nav_job_record) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flGoContainer);
                    Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.flMainContainer);
                    // The tab is reloaded only when nothing sits in flGoContainer over it, so an
                    // open screen there is not disturbed. The instanceof test also covers a null
                    // or different main fragment.
                    if (fragment == null && mainFragment instanceof JobRecordFragment) {
                        ((JobRecordFragment) mainFragment).loadJobRecords();
                    }
                }
                break;
            case "PAYMENT":
                showBadge(item);
                if (selectedNavItem == R.id.nav_payment) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flGoContainer);
                    Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.flMainContainer);
                    if (fragment == null && mainFragment instanceof PaymentRecordFragment) {
                        ((PaymentRecordFragment) mainFragment).loadPayments();
                    }
                }
                break;
            case "PROFILE":
                showBadge(item);
                if (selectedNavItem == R.id.nav_profile) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flGoContainer);
                    Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.flMainContainer);
                    if (fragment == null && mainFragment instanceof ProfileFragment) {
                        ((ProfileFragment) mainFragment).fetchProfile();
                    }
                }
                break;
        }
    }

    private Fragment getMainFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.flMainContainer);
    }

    /**
     * Returns {@code true} when the given nav item is already selected AND the main
     * container fragment is non-null, meaning reselection should be a no-op. If the
     * fragment is null, the method returns {@code false} so the caller will replace
     * the fragment.
     */
    private boolean isSelectedItem(int navItemId) {
        // The selection listener is called before the new item becomes selected, so
        // getSelectedItemId() still holds the previous tab. Equality means the current tab was
        // tapped again.
        Fragment fragment = getMainFragment();
        // already selected: reselecting does nothing
        return fragment != null && binding.bottomNavigation.getSelectedItemId() == navItemId;
    }

    private boolean onNavItemSelected(MenuItem item) {
        BaseFragment fragment = null;
        if (item.getItemId() == R.id.nav_job) {
            Logger.log(logTag, "Job section selected");
            if (isSelectedItem(R.id.nav_job)) {
                return true;
            }
            fragment = new JobListFragment();
            // selectedNavItem is updated before the replacement. handleItemUpdate reads it to
            // decide which tab may be reloaded in place.
            selectedNavItem = R.id.nav_job;
        } else if (item.getItemId() == R.id.nav_job_record) {
            Logger.log(logTag, "Job record section selected");
            if (isSelectedItem(R.id.nav_job_record)) {
                return true;
            }
            fragment = new JobRecordFragment();
            selectedNavItem = R.id.nav_job_record;
        } else if (item.getItemId() == R.id.nav_payment) {
            Logger.log(logTag, "Payment section selected");
            if (isSelectedItem(R.id.nav_payment)) {
                return true;
            }
            fragment = new PaymentRecordFragment();
            selectedNavItem = R.id.nav_payment;
        } else if (item.getItemId() == R.id.nav_profile) {
            Logger.log(logTag, "Profile section selected");
            if (isSelectedItem(R.id.nav_profile)) {
                return true;
            }
            fragment = new ProfileFragment();
            selectedNavItem = R.id.nav_profile;
        }

        FragmentUtils.replaceMainFragment(this, fragment);
        Logger.log(logTag, "Select another item -> Replace");
        return true;
    }

    private void selectCurrentItem() {
        // On a fresh onCreate this is always nav_job, the field's initial value.
        selectNavItem(selectedNavItem);
    }

    private void initBadges() {
        jobBadge = binding.bottomNavigation.getOrCreateBadge(R.id.nav_job);
        jobBadge.setHorizontalOffset(jobBadge.getIntrinsicWidth() / 2);
        jobBadge.setBackgroundColor(ContextCompat.getColor(this, R.color.red_error));
        jobBadge.setVisible(false);

        jobRecordBadge = binding.bottomNavigation.getOrCreateBadge(R.id.nav_job_record);
        jobRecordBadge.setHorizontalOffset(jobRecordBadge.getIntrinsicWidth() / 2);
        jobRecordBadge.setBackgroundColor(ContextCompat.getColor(this, R.color.red_error));
        jobRecordBadge.setVisible(false);

        paymentBadge = binding.bottomNavigation.getOrCreateBadge(R.id.nav_payment);
        paymentBadge.setHorizontalOffset(paymentBadge.getIntrinsicWidth() / 2);
        paymentBadge.setBackgroundColor(ContextCompat.getColor(this, R.color.red_error));
        paymentBadge.setVisible(false);

        profileBadge = binding.bottomNavigation.getOrCreateBadge(R.id.nav_profile);
        profileBadge.setHorizontalOffset(profileBadge.getIntrinsicWidth() / 2);
        profileBadge.setBackgroundColor(ContextCompat.getColor(this, R.color.red_error));
        profileBadge.setVisible(false);
    }

    private void initBottomNav() {
        binding.bottomNavigation.setItemIconTintList(null);
        binding.bottomNavigation.setItemIconSize(getResources().getDimensionPixelSize(R.dimen.btv_icon_size));
        binding.bottomNavigation.setOnItemSelectedListener(this::onNavItemSelected);
    }

    /**
     * Shows the badge on the given nav item.
     */
    public void showBadge(String item) {
        Logger.log(logTag, "Show badge: " + item);
        BadgeDrawable badge;
        switch (item) {
            case "JOB":
                badge = jobBadge;
                break;
            case "JOB_RECORD":
                badge = jobRecordBadge;
                break;
            case "PAYMENT":
                badge = paymentBadge;
                break;
            case "PROFILE":
                badge = profileBadge;
                break;
            default:
                // unknown item type — skip badge
                return;
        }
        // A null badge here would throw, so initBadges must run before any broadcast can arrive.
        badge.setVisible(true);
    }

    public void hideBadge(String item) {
        Logger.log(logTag, "Hide badge: " + item);
        BadgeDrawable badge;
        switch (item) {
            case "JOB":
                badge = jobBadge;
                break;
            case "JOB_RECORD":
                badge = jobRecordBadge;
                break;
            case "PAYMENT":
                badge = paymentBadge;
                break;
            case "PROFILE":
                badge = profileBadge;
                break;
            default:
                // unknown item type — skip badge
                return;
        }
        badge.setVisible(false);
    }

    public void hideNavBar() {
        binding.bottomLayout.setVisibility(View.GONE);
    }

    public void selectNavItem(int navItem) {
        binding.bottomNavigation.setSelectedItemId(navItem);
    }

    public void showNavBar() {
        binding.bottomLayout.setVisibility(View.VISIBLE);
    }

    private void registerDataReceiver() {
        dataCheckReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String status = intent.getStringExtra("status");
                String item = intent.getStringExtra("item");
                // status is only logged. An intent without an "item" extra updates nothing.
                if (action != null && action.equals("com.talterio.android.hktvsubcontractor.ACTION_DATA_CHECK_SERVICE")) {
                    Logger.log(logTag, "Service status: " + status);
                    if (item != null) {
                        Logger.log(logTag, "Item update: " + item);
                        handleItemUpdate(item);
                    }
                }
            }
        };

        IntentFilter dataCheckFilter = new IntentFilter();
        dataCheckFilter.addAction("com.talterio.android.hktvsubcontractor.ACTION_DATA_CHECK_SERVICE");
        LocalBroadcastManager.getInstance(this).registerReceiver(dataCheckReceiver, dataCheckFilter);
    }

    @Override
    protected void onResumeDelayed() {
        super.onResumeDelayed();
        startDataService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null keeps the framework from restoring saved fragment state. The first tab is
        // always rebuilt through selectCurrentItem.
        super.onCreate(null);
        binding = MainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initBottomNav();
        initBadges();
        // Runs after initBottomNav, so the selection listener is already attached when the first
        // item is selected.
        selectCurrentItem();
        // Registered last, after the badges exist, because every handled broadcast ends in
        // showBadge. It stays registered across onStop until onDestroy.
        registerDataReceiver();
    }

    @Override
    protected void onDestroy() {
        unregisterDataReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment in flGoContainer gets the first chance to handle the key,
        // then the fragment in flMainContainer, then the Activity's default.
        Fragment parentFragment = getSupportFragmentManager().findFragmentById(R.id.flGoContainer);
        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.flMainContainer);

        if (parentFragment instanceof BaseFragment) {
            if (((BaseFragment) parentFragment).handleKeyEvent(keyCode, event)) {
                return true;
            }
        }

        if (mainFragment instanceof BaseFragment) {
            if (((BaseFragment) mainFragment).handleKeyEvent(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        stopDataService();
        super.onStop();
    }
}
