/*
 * Shows the user's job records as two tabbed lists, Current and Past, each split into sections
 * with header entries, and covers the screen with a block overlay while the session is suspended
 * or terminated. Loading runs as a chain: loadJobRecords stores the raw records, then
 * fetchUndoneInfo fetches the absence and cancel totals. Only when that second call succeeds are
 * the records grouped into currentItems and pastItems, Assigned entries checked against stored
 * timestamps to drive the badge, and the list for the active tab handed to the adapter. Tapping an
 * item fetches its details, marks it as seen and opens a detail screen; returning from it reloads
 * everything.
 */
package app.job.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.data.DataHelper;
import app.delivery.SummaryListAdapter;
import filter.FilterEntry;
import job.CancelQuantityResponse;
import job.JobDetails;
import job.JobRecord;
import app.ods.jobs.JobRecordDetailsApi;
import app.ods.jobs.JobRecordsApi;
import app.ods.jobs.UndoneQtyInfoApi;
import request.RequestParam;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import request.RequestBuilder;
import app.session.UserHelper;
import app.session.UserSession;
import app.ui.binding.FragmentJobRecordsBinding;

import com.talterio.android.androidhktvsubcontractor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.fragment.BaseFragment;

public class JobRecordFragment extends BaseFragment {
    private FragmentJobRecordsBinding binding;

    private SummaryListAdapter adapter;

    private int mode; // 0: Current, 1: Past

    /**
     * Raw records from the latest successful fetch; grouping them waits until the absence and
     * cancel totals have also arrived.
     */
    private List<JobRecord> jobRecords = new ArrayList<>();
    /**
     * Both section lists are replaced with new instances on every grouping pass, and refreshList
     * hands one of them to the adapter according to mode.
     */
    private List<FilterEntry> currentItems = new ArrayList<>();
    private List<FilterEntry> pastItems = new ArrayList<>();

    /**
     * Filled from the undone-quantity response and passed to the adapter alongside either list;
     * totalCancel is also given to the detail screen.
     */
    private int totalAbsence;
    private int totalCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before checkUserStatus and setupViews, since both touch its
        // views.
        binding = FragmentJobRecordsBinding.inflate(inflater, container, false);

        checkUserStatus();
        setupViews();

        // This progress dialog stays up across both requests in the chain and is closed in
        // onUndoneQtyInfoLoaded; fetchUndoneInfo only changes its title.
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_job_records);
        loadJobRecords();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checking on every resume shows the block overlay again if the session became
        // suspended or terminated while the screen was away.
        checkUserStatus();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        // Back sends the app to the background instead of popping this screen, and returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveToBackground();
            return true;
        }

        return super.handleKeyEvent(keyCode, keyEvent);
    }

    private void checkUserStatus() {
        UserSession session = UserHelper.session;
        // Either flag blocks the screen; showUserStatusMessage then picks the title, with
        // suspended checked before terminated.
        if (session.isSuspended() || session.isTerminated()) {
            setWindowColors(R.color.dialog_bg_mix_white, R.color.white);
            showBlockOverlay();
            showUserStatusMessage();
        } else {
            setStatusBarWhite();
            hideBlockOverlay();
        }
    }

    private void setupViews() {
        if (getActivity() != null) {

            // suspended alert
            binding.vShadow.setOnClickListener(this::onSuspendedDismiss);

            // Every new view hierarchy starts on the Current tab.
            mode = 0;
            updateTabStyles();

            binding.rlCurrent.setOnClickListener(this::onCurrentTabClick);
            binding.llPast.setOnClickListener(this::onPastTabClick);

            // swipe refresh
            binding.srlRefresh.setColorSchemeResources(R.color.green_primary);
            binding.srlRefresh.setOnRefreshListener(this::onSwipeRefresh);

            // list view
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            binding.rvJobRecords.setLayoutManager(layoutManager);

            adapter = new SummaryListAdapter(getActivity());
            adapter.setListener(this::onJobItemClick);

            binding.rvJobRecords.setAdapter(adapter);

            // no empty screen
            hideEmptyState();
        }
    }

    /* Suspended alert click */
    private void onSuspendedDismiss(View v) {
        hideBlockOverlay();
        setStatusBarWhite();
    }

    /* Current / Past tab click */
    private void onCurrentTabClick(View v) {
        // Tapping the tab that is already active does nothing, so the list is not rebound
        // needlessly.
        if (mode != 0) {
            mode = 0;
            updateTabStyles();
            refreshList();
        }
    }

    private void onPastTabClick(View v) {
        if (mode != 1) {
            mode = 1;
            updateTabStyles();
            refreshList();
        }
    }

    /* Refresh */
    private void onSwipeRefresh() {
        // A swipe reruns the whole load chain; the spinner is stopped at the end of that chain or
        // by any of its error callbacks.
        Logger.log(tag, "Self refresh jobs");
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_job_records);
        loadJobRecords();
    }

    /* Job record item */
    private void onJobItemClick(FilterEntry item) {
        // No details request is made once the user is logged out.
        if (!isLoggedOut()) {
            showJobDetails(item);
        }
    }

    /* Show suspend / terminate views */
    private void showUserStatusMessage() {
        UserSession session = UserHelper.session;
        if (session.isSuspended()) {
            binding.tvBlockTitle.setText(R.string.tv_user_suspended);
        } else if (session.isTerminated()) {
            binding.tvBlockTitle.setText(R.string.tv_user_terminated);
        }
    }

    /* Block overlay and badge visibility */
    private void showBlockOverlay() {
        binding.vShadow.setVisibility(View.VISIBLE);
        binding.llBlock.setVisibility(View.VISIBLE);
    }

    private void hideBlockOverlay() {
        binding.vShadow.setVisibility(View.GONE);
        binding.llBlock.setVisibility(View.GONE);
    }

    private void hideTabBadge() {
        binding.ivBadge.setVisibility(View.GONE);
    }

    private void showTabBadge() {
        binding.ivBadge.setVisibility(View.VISIBLE);
    }

    private void updateTabStyles() {
        if (getActivity() != null) {
            // Mode 0 highlights the Current tab with the header drawable and white text and greys
            // out Past; mode 1 does the reverse. Any other value leaves the styles unchanged.
            switch (mode) {
                case 0:
                    binding.rlCurrentJobs.setBackgroundResource(R.drawable.bt_job_record_header);
                    binding.tvCurrentJobs.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                    binding.rlPastJobs.setBackground(null);
                    binding.tvPastJobs.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
                    break;
                case 1:
                    binding.rlCurrentJobs.setBackground(null);
                    binding.tvCurrentJobs.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));

                    binding.rlPastJobs.setBackgroundResource(R.drawable.bt_job_record_header);
                    binding.tvPastJobs.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    break;
            }
        }
    }

    /* Refresh list */
    private void refreshList() {
        Logger.log(tag, "Mode: " + mode);

        // The same totals go with whichever list mode selects, and the empty check reads back the
        // adapter's items so it reflects what is actually shown.
        adapter.setData((mode == 0) ? currentItems : pastItems, totalAbsence, totalCancel);
        adapter.notifyDataSetChanged();

        List<FilterEntry> list = adapter.getItems();

        if (list.isEmpty()) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
    }

    private void showEmptyState() {
        binding.rlNoResult.setVisibility(View.VISIBLE);
        // The message matches the active tab, so an empty Past tab does not show the Current
        // wording.
        binding.tvNoResult.setText((mode == 0) ? R.string.tv_no_current_job_result : R.string.tv_no_past_job_result);
    }

    private void hideEmptyState() {
        binding.rlNoResult.setVisibility(View.GONE);
    }

    /* Sync assigned records */
    private void syncAssignedRecords() {
        // Compares each Assigned entry with the timestamp last stored for its carline. Processing
        // entries also use position 1, but the status check excludes them. For example, with a
        // stored map of A to 100, an entry A with timestamp 120 is selected and turns the badge
        // on, one with timestamp 100 is not, and an entry with no stored value is selected.
        if (getActivity() != null) {
            Map<String, Long> lastJobRecords = DataHelper.getLastJobRecords(getActivity());
            List<String> assignedRecords = new ArrayList<>();
            boolean canShowBadge = false;

            for (FilterEntry item : currentItems) {
                // Only selection flags change here, so refreshList must run afterwards for them to
                // reach the list.
                if (item != null && item.getPosition() == 1 && item.getPayload() != null && item.getPayload().getStatus().equals("Assigned")) {
                    String carline = item.getPayload().getCarline();
                    long timestamp = item.getPayload().getTimestamp();
                    Long lastTimestamp = lastJobRecords.get(carline);

                    if (lastTimestamp != null && timestamp == lastTimestamp) {
                        item.setSelected(false);
                    } else {
                        item.setSelected(true);
                        canShowBadge = true;
                    }

                    assignedRecords.add(carline);
                }
            }

            // The keys are copied so entries can be removed from the map while looping over them.
            List<String> keys = new ArrayList<>(lastJobRecords.keySet());

            // Stored carlines that are no longer Assigned are pruned; when nothing was stored,
            // there is nothing to prune or save.
            if (!keys.isEmpty()) {
                for (String key : keys) {
                    if (!assignedRecords.contains(key)) {
                        lastJobRecords.remove(key);
                    }
                }

                DataHelper.saveLastJobRecords(getActivity(), lastJobRecords);
            }

            Logger.log(tag, "Current Items: " + currentItems);
            Logger.log(tag, "Past Items: " + pastItems);

            // The badge is shown or hidden in two places at once: on the tab here and under the
            // JOB_RECORD key through the base class.
            if (canShowBadge) {
                showTabBadge();
                showBadge("JOB_RECORD");
            } else {
                hideTabBadge();
                hideBadge("JOB_RECORD");
            }
        }
    }

    /**
     * Records the entry's current timestamp as seen, so the next sync leaves it unselected until
     * the server sends a different timestamp for that carline.
     */
    private void saveAssignedCarline(FilterEntry filterEntry) {
        if (getActivity() != null && filterEntry != null) {
            if (filterEntry.getPosition() == 1 && filterEntry.getPayload() != null && filterEntry.getPayload().getStatus().equals("Assigned")) {
                String carline = filterEntry.getPayload().getCarline();
                long timestamp = filterEntry.getPayload().getTimestamp();
                Map<String, Long> lastJobRecords = DataHelper.getLastJobRecords(getActivity());

                lastJobRecords.put(carline, timestamp);
                DataHelper.saveLastJobRecords(getActivity(), lastJobRecords);
            }
        }
    }

    /* Stop swipe refresh */
    private void stopRefreshing() {
        // Only an active swipe spinner is stopped, which makes this safe to call from every
        // callback.
        if (binding.srlRefresh.isRefreshing()) {
            binding.srlRefresh.setRefreshing(false);
        }
    }

    /* Group job records */
    private void groupJobRecords() {
        // Sorts records into five status buckets; statuses outside the switch are dropped. Rows
        // get position 1, 2 or 3 and each section gets a payload-less header entry with a position
        // from 4 to 8. Current gets Processing, then Assigned; Past gets Absented, Cancelled, then
        // Verifying or Completed. For example, records Assigned, Completed and Processing give
        // Current as header 4, Processing, header 5, Assigned, and Past as header 8, Completed.
        if (jobRecords != null) {
            currentItems = new ArrayList<>();
            pastItems = new ArrayList<>();

            List<FilterEntry> processingList = new ArrayList<>();
            List<FilterEntry> assignedList = new ArrayList<>();
            List<FilterEntry> absentedList = new ArrayList<>();
            List<FilterEntry> cancelledList = new ArrayList<>();
            List<FilterEntry> verifyingOrCompletedList = new ArrayList<>();

            for (JobRecord record : jobRecords) {
                // Null records are skipped rather than producing an entry.
                if (record != null) {
                    FilterEntry filterEntry = new FilterEntry();
                    filterEntry.setPayload(record);
                    filterEntry.setSelected(false);

                    switch (record.getStatus()) {
                        case "Assigned":
                            filterEntry.setPosition(1);
                            assignedList.add(filterEntry);
                            break;
                        case "Processing":
                            filterEntry.setPosition(1);
                            processingList.add(filterEntry);
                            break;
                        case "Verifying":
                        case "Completed":
                            filterEntry.setPosition(3);
                            verifyingOrCompletedList.add(filterEntry);
                            break;
                        case "Cancelled":
                            filterEntry.setPosition(2);
                            cancelledList.add(filterEntry);
                            break;
                        case "Absented":
                            filterEntry.setPosition(2);
                            absentedList.add(filterEntry);
                            break;
                    }
                }
            }

            // A header is added only when its section has rows, so an empty status never shows a
            // lone title.
            if (!processingList.isEmpty()) {
                FilterEntry processingTitle = new FilterEntry();
                processingTitle.setPosition(4);
                currentItems.add(processingTitle);
                currentItems.addAll(processingList);
            }

            if (!assignedList.isEmpty()) {
                FilterEntry assignedTitle = new FilterEntry();
                assignedTitle.setPosition(5);
                currentItems.add(assignedTitle);
                currentItems.addAll(assignedList);
            }

            if (!absentedList.isEmpty()) {
                FilterEntry absentedTitle = new FilterEntry();
                absentedTitle.setPosition(6);
                pastItems.add(absentedTitle);
                pastItems.addAll(absentedList);
            }

            if (!cancelledList.isEmpty()) {
                FilterEntry cancelledTitle = new FilterEntry();
                cancelledTitle.setPosition(7);
                pastItems.add(cancelledTitle);
                pastItems.addAll(cancelledList);
            }

            if (!verifyingOrCompletedList.isEmpty()) {
                FilterEntry verifyingOrCompletedTitle = new FilterEntry();
                verifyingOrCompletedTitle.setPosition(8);
                pastItems.add(verifyingOrCompletedTitle);
                pastItems.addAll(verifyingOrCompletedList);
            }
        }
    }

    /* Show job details */
    private void showJobDetails(FilterEntry filterEntry) {
        // Reads the carline from the payload, so this expects an entry that was built from a
        // record.
        String carline = filterEntry.getPayload().getCarline();

        Logger.log(tag, "Check job details: " + carline);
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_job_record_details);

        UserSession session = UserHelper.session;
        // The username and carline go both into the built request and as separate arguments.
        JobRecordDetailsApi.fetchJobRecordDetails(RequestBuilder.build(
                RequestParam.of("username", session.getUserName()),
                RequestParam.of("carline", carline)

        ), session.getUserName(), carline, new JobRecordDetailsApi.JobRecordDetailsCallback() {
            @Override
            public void onHttpError(int errorCode, String message) {
                if (getActivity() != null) {
                    DialogUtils.showHttpErrorDialog(getActivity(), message, errorCode);
                }
            }

            @Override
            public void onInvalidToken() {
                if (getActivity() != null) {
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNetworkError() {
                if (getActivity() != null) {
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onJobRecordDetailsLoaded(JobDetails item) {
                ProgressDialogUtils.dismiss();
                // Saving before opening the details makes this entry count as seen on the next
                // sync, which may clear the badge.
                saveAssignedCarline(filterEntry);

                JobRecordDetailFragment fragment = new JobRecordDetailFragment();

                fragment.setJobRecord(item);
                fragment.setCancelTotal(totalCancel);
                // The return listener reruns the status check and a full reload, so changes made
                // on the detail screen show up in the lists and the badge.
                fragment.setActionListener(this::onReturnFromDetails);
                FragmentUtils.showGoFragment(getActivity(), fragment, true);
            }

            // Declared inside the anonymous callback, so it calls the fragment's own
            // checkUserStatus and loadJobRecords.
            private void onReturnFromDetails() {
                checkUserStatus();

                ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_job_records);
                loadJobRecords();
            }

            @Override
            public void onError(String description) {
                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), description);
                }
            }
        });
    }

    /* Load absence / cancel totals, then rebuild the lists */
    private void fetchUndoneInfo() {
        // Reuses the dialog opened before loadJobRecords and only changes its title for this
        // second step.
        ProgressDialogUtils.setDialogTitle(R.string.progress_message_getting_absence_cancel_quantities);
        UserSession session = UserHelper.session;
        UndoneQtyInfoApi.fetchUndoneQtyInfo(RequestBuilder.build(
                RequestParam.of("username", session.getUserName())

        ), session.getUserName(), new UndoneQtyInfoApi.UndoneQtyInfoCallback() {
            @Override
            public void onHttpError(int errorCode, String message) {
                if (getActivity() != null) {
                    // Each failure path stops the swipe spinner, and only while the fragment is
                    // still attached.
                    stopRefreshing();
                    DialogUtils.showHttpErrorDialog(getActivity(), message, errorCode);
                }
            }

            @Override
            public void onInvalidToken() {
                if (getActivity() != null) {
                    stopRefreshing();
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNetworkError() {
                if (getActivity() != null) {
                    stopRefreshing();
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onError(String description) {
                if (getActivity() != null) {
                    stopRefreshing();
                    DialogUtils.showErrorMessage(getActivity(), description);
                }
            }

            @Override
            public void onUndoneQtyInfoLoaded(CancelQuantityResponse response) {
                // The dialog is closed before the attachment check, so it closes even when the
                // fragment has been detached.
                ProgressDialogUtils.dismiss();

                if (getActivity() != null) {
                    Logger.log(tag, "Undone info: " + response);

                    // Totals are stored first because refreshList passes them to the adapter.
                    totalAbsence = response.getTotalAbsence();
                    totalCancel = response.getTotalCancel();

                    Logger.log(tag, "Total absence: " + totalAbsence + ", total cancel: " + totalCancel);

                    // The order matters: grouping builds currentItems, syncing sets selection
                    // flags on those entries, and refreshing pushes the result to the adapter.
                    groupJobRecords();
                    syncAssignedRecords();
                    refreshList();

                    stopRefreshing();
                }
            }
        });
    }

    /* Call API */
    public void loadJobRecords() {
        UserSession session = UserHelper.session;
        JobRecordsApi.fetchJobRecords(RequestBuilder.build(
                RequestParam.of("username", session.getUserName())

        ), session.getUserName(), new JobRecordsApi.JobRecordsCallback() {
            @Override
            public void onHttpError(int errorCode, String message) {
                if (getActivity() != null) {
                    stopRefreshing();
                    DialogUtils.showHttpErrorDialog(getActivity(), message, errorCode);
                }
            }

            @Override
            public void onInvalidToken() {
                if (getActivity() != null) {
                    stopRefreshing();
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNetworkError() {
                if (getActivity() != null) {
                    stopRefreshing();
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onError(String description) {
                if (getActivity() != null) {
                    stopRefreshing();
                    DialogUtils.showErrorMessage(getActivity(), description);
                }
            }

            @Override
            public void onJobRecordsLoaded(List<JobRecord> items) {
                Logger.log(tag, "Job records: " + items);

                // The records are stored but not shown yet. If the totals request then fails, the
                // lists keep their previous grouping while jobRecords already holds the new data.
                jobRecords = items;
                fetchUndoneInfo();
            }
        });
    }
}
