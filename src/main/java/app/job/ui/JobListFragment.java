/*
 * Shows the signed-in user's delivery jobs in a swipe-to-refresh list with filter and sort
 * controls, or a blocking banner when the session is suspended or terminated. On creation and on
 * swipe, updateContent either shows the banner or calls fetchJobs. A successful fetch stores the
 * jobs, rebuilds filterState from them and posts refreshUi to the UI thread, which filters, sorts
 * and hands a copy to the adapter. The jobs list, filterState and sortMethod are shared state: the
 * filter and sort dialogs replace filterState or sortMethod and rerun refreshJobList, while
 * tapping a job fetches its details and opens a detail screen whose action reloads the list.
 */
package app.job.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talterio.android.androidhktvsubcontractor.R;

import app.ods.jobs.JobDetailsApi;
import app.ods.jobs.JobListApi;
import app.data.MapResources;
import app.delivery.OrderListAdapter;
import filter.FilterOption;
import filter.SearchFilters;
import filter.SelectionGroup;
import app.model.DeliveryOrder;
import job.Job;
import job.JobListResponse;
import request.RequestBuilder;
import request.RequestParam;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.session.UserHelper;
import app.session.UserSession;
import app.ui.binding.FragmentJobsBinding;
import ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobListFragment extends BaseFragment {

    /**
     * These values are used as indices into the sorting-method string array and as the cases
     * sortJobs switches on; SORTING_DEFAULT keeps the order produced by filterJobs.
     */
    private static final int SORTING_DEFAULT = 0;
    private static final int SORTING_RANK = 1;
    private static final int SORTING_SCORE = 2;

    /**
     * Set in onCreateView; the UI helpers below dereference it without a null check, so they rely
     * on onCreateView having run.
     */
    private FragmentJobsBinding binding;
    /**
     * Created only when setupRecyclerView finds an attached activity; updateEmptyState checks it
     * for null before use.
     */
    private OrderListAdapter jobAdapter;
    /**
     * Unfiltered jobs from the last successful fetch, replaced as a whole by setJobs; filterJobs
     * builds new lists from it, so sorting never reorders this list.
     */
    private List<DeliveryOrder> jobs = new ArrayList<>();
    /**
     * Null until buildFilterOptions runs after the first successful fetch; refreshJobList,
     * updateFilterVisibility and filterJobs all read it, which is why rebuildFilterOptions is
     * called before scheduleRefreshUi.
     */
    private SearchFilters filterState;
    /**
     * Index chosen in the sort dialog; it survives refetches, so a reload applies the same
     * ordering again.
     */
    private int sortMethod = SORTING_DEFAULT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentJobsBinding.inflate(inflater, container, false);

        // Window colours are set before any content loads, so a blocked account sees the grey
        // scheme straight away.
        updateStatusColors();
        setupToolbar();
        setupRecyclerView();

        // The header and list stay hidden until refreshUi shows them after the first fetch;
        // updateContent then chooses between the account banner and a job fetch.
        hideListViews();
        updateContent();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on each resume so the window colours again follow the current account status,
        // whichever screen was shown on top.
        updateStatusColors();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {

        // Back is consumed (returns true) after moveToBackground, so it never reaches the base
        // handler; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveToBackground();

            return true;

        } else {
            return super.handleKeyEvent(keyCode, keyEvent);
        }
    }

    // UI control

    private void showBanner() {
        binding.llBlock.setVisibility(View.VISIBLE);
    }

    private void hideBanner() {
        binding.llBlock.setVisibility(View.GONE);
    }

    private void updateEmptyState() {

        // Shows the no-result view when the adapter's items are null or empty; does nothing if the
        // fragment is detached or the adapter was never created.
        if (getActivity() != null && jobAdapter != null) {

            if ((jobAdapter.getItems() != null) && !jobAdapter.getItems().isEmpty()) {
                hideEmptyView();

            } else {
                showEmptyView();
            }
        }
    }

    private void showEmptyView() {
        binding.rlNoResult.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        binding.rlNoResult.setVisibility(View.GONE);
    }

    private void showListViews() {
        binding.llTop.setVisibility(View.VISIBLE);
        binding.rvJobs.setVisibility(View.VISIBLE);
    }

    private void hideListViews() {
        binding.llTop.setVisibility(View.GONE);
        binding.rvJobs.setVisibility(View.GONE);
    }

    private void stopRefreshing() {

        // Clears the indicator only when it is spinning, so calling it after a fetch that was not
        // started by a swipe has no effect.
        if (binding.srlRefresh.isRefreshing()) {
            binding.srlRefresh.setRefreshing(false);
        }
    }

    private void showAccountMessage() {
        UserSession session = UserHelper.session;

        // Suspended is checked first, so it wins when both flags are set; an active session leaves
        // the banner title unchanged.
        if (session.isSuspended()) {
            binding.tvBlockTitle.setText(R.string.tv_user_suspended);

        } else if (session.isTerminated()) {
            binding.tvBlockTitle.setText(R.string.tv_user_terminated);

        } else {
            return;
        }
    }

    private void updateFilterVisibility() {
        // The filtered marker is shown while filterState reports hasUncheckedAll and removed
        // otherwise; filterState must already have been built.
        int filter = filterState.hasUncheckedAll() ? View.VISIBLE : View.GONE;
        binding.ivFilteredNotification.setVisibility(filter);
    }

    private void updateSortLabel() {
        if (getActivity() == null || getActivity().getResources() == null) {
            return;
        }
        // sortMethod indexes this array; for example, with three entries sortMethod 2 shows the
        // third name, while a value of 3 or more leaves the label unchanged.
        String[] methods = getStringArraySafe(R.array.array_sorting_methods);

        if ((methods.length == 0) || (methods.length <= sortMethod)) {
            return;
        }
        String name = methods[sortMethod];
        binding.tvSortingMethod.setText(name);
        Logger.log(tag, "Sorting method: " + name);
    }

    // UI update

    private void updateFilterButtons() {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }
        // With at least one job the filter and sort controls get normal colours, full image alpha
        // (255) and click listeners; with none they are dimmed to alpha 127 and their listeners
        // cleared, so taps do nothing.
        boolean hasJobs = (jobs != null) && !jobs.isEmpty();

        if (hasJobs) {

            binding.tvFilter.setTextColor(ContextCompat.getColor(activity, R.color.black_54));
            binding.ivFilter.setImageAlpha(255);
            binding.clFilter.setBackgroundResource(R.drawable.bt_grey);
            binding.clFilter.setOnClickListener(this::onFilterClicked);

            binding.tvSorting.setTextColor(ContextCompat.getColor(activity, R.color.black_38));
            binding.tvSortingMethod.setTextColor(ContextCompat.getColor(activity, R.color.black_54));
            binding.ivSorting.setImageAlpha(255);
            binding.llSorting.setBackgroundResource(R.drawable.bt_grey);
            binding.llSorting.setOnClickListener(this::onSortClicked);

        } else {

            binding.tvFilter.setTextColor(ContextCompat.getColor(activity, R.color.black_12));
            binding.ivFilter.setImageAlpha(127);
            binding.clFilter.setBackgroundResource(R.drawable.bt_light_grey);
            binding.clFilter.setOnClickListener(null);

            binding.tvSorting.setTextColor(ContextCompat.getColor(activity, R.color.black_12));
            binding.tvSortingMethod.setTextColor(ContextCompat.getColor(activity, R.color.black_12));
            binding.ivSorting.setImageAlpha(127);
            binding.llSorting.setBackgroundResource(R.drawable.bt_light_grey);
            binding.llSorting.setOnClickListener(null);
        }
    }

    private void updateStatusColors() {
        UserSession session = UserHelper.session;

        int background;
        int foreground;

        // A suspended or terminated account gets the grey background and an active one the green
        // primary colour; the foreground is white in both cases.
        if (session.isSuspended() || session.isTerminated()) {
            background = R.color.grey_97;
            foreground = R.color.white;

        } else {
            background = R.color.green_primary;
            foreground = R.color.white;
        }
        setWindowColors(background, foreground);
    }

    private void updateContent() {
        UserSession session = UserHelper.session;

        // A blocked account never reaches fetchJobs from here; it gets the banner and its message
        // instead.
        if (session.isSuspended() || session.isTerminated()) {
            showBanner();
            showAccountMessage();

        } else {
            hideBanner();
            fetchJobs();
        }
    }

    private void refreshJobList() {

        // Needs an attached activity with resources, because updateSortLabel reads a string array;
        // otherwise nothing is refreshed.
        if (getActivity() == null || getActivity().getResources() == null) {
            return;
        }
        updateFilterVisibility();
        updateSortLabel();

        // Filtering comes first, then the filtered list is sorted in place; the extra ArrayList
        // gives the adapter its own list, separate from the one sortJobs returned.
        List<DeliveryOrder> adjusted = filterJobs(jobs);
        adjusted = sortJobs(adjusted);
        adjusted = new ArrayList<>(adjusted);
        Logger.log(tag, "Adjusted jobs: " + adjusted);

        jobAdapter.setItems(adjusted);
        jobAdapter.notifyDataSetChanged();
        // The empty state is judged from the adapter's items, so a filter that removes every job
        // also shows the no-result view.
        updateEmptyState();
    }

    private void refreshUi() {
        // Reached only from a successful fetch: it reveals the views hidden in onCreateView, sets
        // the controls from the raw jobs, then shows the filtered, sorted list.
        showListViews();
        updateFilterButtons();
        refreshJobList();
    }

    private void postRefreshUi() {

        // Skipped when the fragment is detached or jobs is null; runOnUiThread runs refreshUi on
        // the main thread, posting it if the callback arrived on another thread.
        if ((getActivity() != null) && (jobs != null)) {
            getActivity().runOnUiThread(this::refreshUi);
        }
    }

    // Job management

    private void selectJob(String jobId) {
        Logger.log(tag, "Select job: " + jobId);

        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_job_details);

        // The job is requested by its carline value, the same value onJobClicked reads from the
        // tapped order.
        RequestParam param = RequestParam.of("carline", jobId);

        JobDetailsApi.JobDetailsCallback callback = new JobDetailsApi.JobDetailsCallback() {

            @Override
            public void onJobDetailsLoaded(Job job) {
                // On success the progress dialog is dismissed before the detail screen is shown.
                ProgressDialogUtils.dismiss();

                JobDetailFragment fragment = new JobDetailFragment();
                fragment.selectJob(job);

                // After an action on the detail screen, resetAndReload restores the green window
                // colours and fetches the whole list again, which also rebuilds the filters.
                fragment.setActionListener(this::resetAndReload);
                FragmentUtils.showGoFragment(getActivity(), fragment, true);
            }

            @Override
            public void onHttpError(int errorCode, String errorMessage) {

                // Each failure path checks getActivity() because the response can arrive after the
                // fragment has been detached, when no dialog can be shown.
                if (getActivity() != null) {
                    DialogUtils.showHttpErrorDialog(getActivity(), errorMessage, errorCode);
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
            public void onError(String errorMessage) {

                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), errorMessage);
                }
            }

            private void resetAndReload() {
                setWindowColors(R.color.green_primary, R.color.white);
                reloadJobs(JobListFragment.this); }
        };
        JobDetailsApi.fetchJobDetails(RequestBuilder.build(param), jobId, callback);
    }

    private void fetchJobs() {
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_jobs);

        // The username goes into the request parameters and is also passed as a separate argument
        // to fetchJobList.
        RequestParam param = RequestParam.of("username", UserHelper.session.getUserName());

        JobListApi.JobListCallback callback = new JobListApi.JobListCallback() {

            @Override
            public void onJobListLoaded(JobListResponse response) {
                ProgressDialogUtils.dismiss();

                // Order matters: the jobs are stored, filterState is rebuilt from them, and only
                // then is the UI refresh posted, since refreshJobList reads both; hideLoading ends
                // any swipe spinner.
                setJobs(JobListFragment.this, response.getJobs());
                rebuildFilterOptions(JobListFragment.this);

                scheduleRefreshUi(JobListFragment.this);
                hideLoading(JobListFragment.this);
            }

            @Override
            public void onHttpError(int errorCode, String errorMessage) {

                if (getActivity() != null) {
                    // On failure the swipe spinner is stopped before the dialog appears; jobs and
                    // filters from the previous fetch stay in place.
                    hideLoading(JobListFragment.this);
                    DialogUtils.showHttpErrorDialog(getActivity(), errorMessage, errorCode);
                }
            }

            @Override
            public void onInvalidToken() {

                if (getActivity() != null) {
                    hideLoading(JobListFragment.this);
                    DialogUtils.showInvalidTokenDialog(getActivity());
                }
            }

            @Override
            public void onNetworkError() {

                if (getActivity() != null) {
                    hideLoading(JobListFragment.this);
                    DialogUtils.showNoNetworkDialog(getActivity());
                }
            }

            @Override
            public void onError(String errorMessage) {

                if (getActivity() != null) {
                    hideLoading(JobListFragment.this);
                    DialogUtils.showErrorMessage(getActivity(), errorMessage);
                }
            }
        };
        JobListApi.fetchJobList(RequestBuilder.build(param), UserHelper.session.getUserName(), callback);
    }

    private List<DeliveryOrder> filterJobs(List<DeliveryOrder> in) {
        // Applies three stages in turn (start point, district, time slot), each narrowing the
        // previous result. A stage lets every job through while its master 'all' option is
        // checked; otherwise only jobs whose key matches the code of a shown and checked option
        // survive, so checking nothing empties the list.
        List<DeliveryOrder> out = new ArrayList<>();
        List<DeliveryOrder> byStartPoint = new ArrayList<>();
        List<DeliveryOrder> byDistrict = new ArrayList<>();

        // Filter by start point
        if (!filterState.getStartPointAllItem().getOption().isChecked()) {
            Set<String> matchedKeys = new HashSet<>();

            for (SelectionGroup group : filterState.getStartPointItems()) {

                if (group.isShown() && group.getOption().isChecked()) {
                    matchedKeys.add(group.getOption().getCode());
                }
            }

            if (in != null) {

                for (DeliveryOrder job : in) {

                    // Start points must match a selected code exactly; a null input list leaves
                    // this stage's result empty.
                    if (matchedKeys.contains(job.getStartPoint())) {
                        byStartPoint.add(job);
                    }
                }
            }

        } else {
            byStartPoint.addAll(in);
        }

        // Filter by delivery district
        if (!filterState.getDistrictAllItem().getOption().isChecked()) {
            Set<String> matchedKeys = new HashSet<>();

            for (SelectionGroup group : filterState.getAllDistrictItems()) {

                if (group.isShown() && group.getOption().isChecked()) {
                    matchedKeys.add(group.getOption().getCode());
                }
            }

            for (DeliveryOrder job : byStartPoint) {

                // A job with several districts passes if any one of them is selected, and the
                // break adds it only once: districts [A, B] with both checked yield one entry, not
                // two.
                for (String dist : job.getDistricts()) {

                    if (matchedKeys.contains(dist)) {
                        byDistrict.add(job);

                        break;
                    }
                }
            }

        } else {
            byDistrict.addAll(byStartPoint);
        }

        // Filter by time slot
        if (!filterState.getTimeSlotAllItem().getOption().isChecked()) {
            Set<String> matchedKeys = new HashSet<>();

            for (SelectionGroup group : filterState.getTimeSlotItems()) {

                if (group.isShown() && group.getOption().isChecked()) {
                    matchedKeys.add(group.getOption().getCode());
                }
            }

            for (DeliveryOrder job : byDistrict) {

                // Each job has a single time slot code, which must be among the checked ones.
                if (matchedKeys.contains(job.getTimeSlot())) {
                    out.add(job);
                }
            }

        } else {
            out.addAll(byDistrict);
        }
        // Returns a fresh list, so sortJobs can sort it without touching the jobs field.
        return new ArrayList<>(out);
    }

    private List<DeliveryOrder> sortJobs(List<DeliveryOrder> jobs) {

        Comparator<DeliveryOrder> comparator;

        // Sorts the given list in place and returns that same list; SORTING_DEFAULT or any other
        // value leaves it in input order. Collections.sort is stable, so equal ranks or scores
        // keep their filtered order.
        switch (sortMethod) {
            case SORTING_RANK:
                comparator = (first, second) -> compareByRankDesc(first, second);
                Collections.sort(jobs, comparator);
                break;

            case SORTING_SCORE:
                comparator = (first, second) -> compareByScoreDesc(first, second);
                Collections.sort(jobs, comparator);
                break;

            default:
                // Nothing
        }
        return jobs;
    }

    private void buildFilterOptions() {
        // filterState is rebuilt from scratch on every fetch, so earlier selections are discarded:
        // each master 'all' option starts checked and every sub-option unchecked, which lets every
        // job through until the user changes them.
        filterState = new SearchFilters();

        // List of keys
        Set<String> startPoints = new HashSet<>();
        Set<String> districtCodes = new HashSet<>();
        Set<String> timeSlots = new HashSet<>();

        // Collects the start points, time slots and district codes that occur in the jobs,
        // skipping null jobs; these sets decide which options are shown, not which ones exist.
        if (jobs != null) {

            for (DeliveryOrder job : jobs) {

                if (job != null) {

                    startPoints.add(job.getStartPoint());
                    timeSlots.add(job.getTimeSlot());
                    districtCodes.addAll(job.getDistricts());
                }
            }
        }
        Logger.log(tag, "Start points: " + startPoints);
        Logger.log(tag, "Delivery districts: " + districtCodes);
        Logger.log(tag, "Time slots: " + timeSlots);

        // [Start point] Master
        SelectionGroup group = new SelectionGroup();
        // The master option is named from resources, marked as master and checked; its group also
        // points to it as its own master.
        FilterOption selectedOption = new FilterOption();
        selectedOption.setName(getStringSafe(R.string.tv_start_point_all));
        selectedOption.setMaster(true);
        selectedOption.setChecked(true);
        group.setOption(selectedOption);
        group.setMaster(selectedOption);
        group.setShown(true);

        // [Start point] Options
        List<FilterOption> options = new ArrayList<>();
        Map<String, String> startPointMap = MapResources.getStartPoints(getActivity());

        // Every entry of the resource map becomes an option, but it is shown only if at least one
        // job uses its code. A start point that no job uses exists but stays hidden, and
        // filterJobs ignores hidden groups even if they are checked.
        for (Map.Entry<String, String> item : startPointMap.entrySet()) {

            SelectionGroup subGroup = new SelectionGroup();
            FilterOption subOption = new FilterOption();
            subOption.setCode(item.getKey());
            subOption.setName(item.getValue());
            subOption.setMaster(false);
            subOption.setChecked(false);
            subGroup.setOption(subOption);
            subGroup.setMaster(selectedOption);
            boolean shown = startPoints.contains(subOption.getCode());
            subGroup.setShown(shown);
            options.add(subOption);
            filterState.getStartPointItems().add(subGroup);
        }

        // Each sub-group and the master group receive the same options list object, so they all
        // refer to one set of sibling options.
        for (SelectionGroup subGroup : filterState.getStartPointItems()) {
            subGroup.setSlaves(options);
        }
        group.setSlaves(options);
        filterState.setStartPointAllItem(group);

        // [Delivery district] Master
        group = new SelectionGroup();
        selectedOption = new FilterOption();
        selectedOption.setName(getStringSafe(R.string.tv_district_all));
        selectedOption.setMaster(true);
        selectedOption.setChecked(true);
        group.setOption(selectedOption);
        group.setMaster(selectedOption);
        group.setShown(true);

        // [Delivery district] Options
        options = new ArrayList<>();
        // One options list grows across the HK, KL and NT maps, and all their groups share the
        // same 'all districts' master, so one master covers the three regions.
        Map<String, String> districtMap = MapResources.getWorkingDistrictsHk(getActivity());

        for (Map.Entry<String, String> item : districtMap.entrySet()) {

            SelectionGroup subGroup = new SelectionGroup();
            FilterOption subOption = new FilterOption();
            subOption.setCode(item.getKey());
            subOption.setName(item.getValue());
            subOption.setMaster(false);
            subOption.setChecked(false);
            subGroup.setOption(subOption);
            subGroup.setMaster(selectedOption);
            boolean shown = districtCodes.contains(subOption.getCode());
            subGroup.setShown(shown);
            options.add(subOption);
            filterState.getHkDistrictItems().add(subGroup);
        }

        // The HK groups are handed this list object before the KL and NT options are appended to
        // it.
        for (SelectionGroup subGroup : filterState.getHkDistrictItems()) {
            subGroup.setSlaves(options);
        }
        districtMap = MapResources.getWorkingDistrictsKl(getActivity());

        for (Map.Entry<String, String> item : districtMap.entrySet()) {

            SelectionGroup subGroup = new SelectionGroup();
            FilterOption subOption = new FilterOption();
            subOption.setCode(item.getKey());
            subOption.setName(item.getValue());
            subOption.setMaster(false);
            subOption.setChecked(false);
            subGroup.setOption(subOption);
            subGroup.setMaster(selectedOption);
            boolean shown = districtCodes.contains(subOption.getCode());
            subGroup.setShown(shown);
            options.add(subOption);
            filterState.getKlDistrictItems().add(subGroup);
        }

        for (SelectionGroup subGroup : filterState.getKlDistrictItems()) {
            subGroup.setSlaves(options);
        }
        districtMap = MapResources.getWorkingDistrictsNt(getActivity());

        for (Map.Entry<String, String> item : districtMap.entrySet()) {

            SelectionGroup subGroup = new SelectionGroup();
            FilterOption subOption = new FilterOption();
            subOption.setCode(item.getKey());
            subOption.setName(item.getValue());
            subOption.setMaster(false);
            subOption.setChecked(false);
            subGroup.setOption(subOption);
            subGroup.setMaster(selectedOption);
            boolean shown = districtCodes.contains(subOption.getCode());
            subGroup.setShown(shown);
            options.add(subOption);
            filterState.getNtDistrictItems().add(subGroup);
        }

        for (SelectionGroup subGroup : filterState.getNtDistrictItems()) {
            subGroup.setSlaves(options);
        }
        group.setSlaves(options);
        filterState.setDistrictAllItem(group);

        // [Time slot] Master
        group = new SelectionGroup();
        selectedOption = new FilterOption();
        selectedOption.setName(getStringSafe(R.string.tv_time_slot_all));
        selectedOption.setMaster(true);
        selectedOption.setChecked(true);
        group.setOption(selectedOption);
        group.setMaster(selectedOption);
        group.setShown(true);

        // [Time slot] Options
        options = new ArrayList<>();
        // Time slots follow the same master and options pattern, with visibility taken from the
        // slots present in the jobs.
        Map<String, String> timeSlotMap = MapResources.getTimeSlots(getActivity());

        for (Map.Entry<String, String> item : timeSlotMap.entrySet()) {

            SelectionGroup subGroup = new SelectionGroup();
            FilterOption subOption = new FilterOption();
            subOption.setCode(item.getKey());
            subOption.setName(item.getValue());
            subOption.setMaster(false);
            subOption.setChecked(false);
            subGroup.setOption(subOption);
            subGroup.setMaster(selectedOption);
            boolean shown = timeSlots.contains(subOption.getCode());
            subGroup.setShown(shown);
            options.add(subOption);
            filterState.getTimeSlotItems().add(subGroup);
        }

        for (SelectionGroup subGroup : filterState.getTimeSlotItems()) {
            subGroup.setSlaves(options);
        }
        group.setSlaves(options);
        filterState.setTimeSlotAllItem(group);
    }

    // Accessors used by the API callbacks

    static void setJobs(JobListFragment fragment, List jobs) {
        // These static helpers let the anonymous API callbacks act on the fragment through
        // JobListFragment.this, each forwarding to the matching private member; this one stores
        // the response's list reference as-is.
        fragment.jobs = jobs;
    }

    static void reloadJobs(JobListFragment fragment) {
        fragment.fetchJobs();
    }

    static void rebuildFilterOptions(JobListFragment fragment) {
        fragment.buildFilterOptions();
    }

    static void hideLoading(JobListFragment fragment) {
        fragment.stopRefreshing();
    }

    static void scheduleRefreshUi(JobListFragment fragment) {
        fragment.postRefreshUi();
    }

    // Listeners

    private void onSwipeRefresh() {
        Logger.log(tag, "Self refresh jobs");

        // A blocked account gets the banner again instead of a fetch, as on opening the tab.
        if (UserHelper.session.isSuspended() || UserHelper.session.isTerminated()) {
            stopRefreshing();
            hideListViews();
        }
        // An active account hides the banner and fetches again; the spinner is stopped by
        // hideLoading when the result or an error arrives.
        updateContent();
    }

    private void onFilterClicked(View v) {

        // Ignored when isLoggedOut reports true; the sort button and job taps use the same guard.
        if (isLoggedOut()) {
            return;
        }
        openFilterDialog();
    }

    private void onSortClicked(View v) {

        if (isLoggedOut()) {
            return;
        }
        openSortDialog();
    }

    private void onJobClicked(View v) {

        if (isLoggedOut()) {
            return;
        }
        // The tapped row's ViewHolder is read from the view tag; its adapter position indexes the
        // adapter's filtered, sorted items, not the raw jobs list.
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
        int pos = holder.getAdapterPosition();
        DeliveryOrder job = jobAdapter.getItems().get(pos);
        String jobId = job.getCarline();

        selectJob(jobId);
    }

    private static int compareByRankDesc(DeliveryOrder left, DeliveryOrder right) {

        // Orders by rank, highest first, with nulls placed last: ranks 2.0 and 5.0 give
        // Double.compare = -1, negated to 1, so the 5.0 job comes first.
        if (left == null && right == null) {
            return 0;

        } else if (left == null) {
            return 1;

        } else if (right == null) {
            return -1;
        }
        int result = Double.compare(left.getRank(), right.getRank());
        result = -result;

        return result;
    }

    private static int compareByScoreDesc(DeliveryOrder left, DeliveryOrder right) {

        // Same ordering rule as compareByRankDesc, applied to score.
        if (left == null && right == null) {
            return 0;

        } else if (left == null) {
            return 1;

        } else if (right == null) {
            return -1;
        }
        int result = Double.compare(left.getScore(), right.getScore());
        result = -result;

        return result;
    }

    private void setSortMethod(int which) {
        // which is the index picked in the single-choice dialog; it is stored unchecked and the
        // list is re-sorted at once.
        sortMethod = which;
        refreshJobList();
    }

    private void applyFilterState(SearchFilters state) {
        // Keeps a SearchFilters built from the dialog's result rather than the object passed in,
        // then reruns filtering; the raw jobs are left untouched.
        filterState = new SearchFilters(state);
        refreshJobList();
    }

    private void applyColorScheme() {
        // Restores the active-account colours when the filter screen signals an action.
        setWindowColors(R.color.green_primary, R.color.white);
    }

    // Dialog

    private void setupToolbar() {

        if (getActivity() != null) {

            // The navigation bar is styled and then hidden, so only its colours and title are
            // prepared here.
            binding.navBarLayout
                    .setBackgroundColorRes(getActivity(), R.color.green_primary)
                    .setTitleRes(R.string.title_pick_job)
                    .setTitleColor(getActivity(), R.color.white)
                    .hide();
        }
    }

    private void openFilterDialog() {
        FilterFragment fragment = new FilterFragment();
        // The dialog gets a new SearchFilters built from filterState, not the field itself;
        // filterState changes only when the listener calls applyFilterState.
        SearchFilters filter = new SearchFilters(filterState);
        fragment.setFilter(filter);

        fragment.setListener(this::applyFilterState);
        fragment.setActionListener(this::applyColorScheme);

        FragmentUtils.showGoFragment(getActivity(), fragment, true);
    }

    private void openSortDialog() {

        if (getActivity() != null) {
            Logger.log(tag, "Sort jobs");

            // The current sortMethod is passed as the preselected index, and the chosen index
            // comes back through setSortMethod.
            DialogUtils.showSingleChoiceDialogAsync(
                    getActivity(),
                    getStringSafe(R.string.dialog_title_sorting_method),
                    R.array.array_sorting_methods, sortMethod,
                    this::setSortMethod);
        }
    }

    // RecyclerView

    private void setupRecyclerView() {

        // Without an attached activity nothing is set up and jobAdapter stays null, which
        // updateEmptyState allows for.
        if (getActivity() != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            binding.rvJobs.setLayoutManager(layoutManager);

            jobAdapter = new OrderListAdapter(getActivity());

            jobAdapter.setClickListener(this::onJobClicked);
            binding.rvJobs.setAdapter(jobAdapter);

            binding.srlRefresh.setColorSchemeResources(R.color.green_primary);
            // Pull-to-refresh goes through onSwipeRefresh, which checks the account status again
            // before fetching.
            binding.srlRefresh.setOnRefreshListener(this::onSwipeRefresh);
            updateEmptyState();
        }
    }

}
