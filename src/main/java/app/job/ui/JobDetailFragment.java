/*
 * Shows one Job's start point, start time, districts, estimated orders and points, delivery time
 * slot, waybills and rates, and lets the user refresh it, pick it or view its location. selectJob
 * must supply the job before onCreateView, where setupViews creates the waybill adapter that
 * showJobDetails later refills. Pull-to-refresh calls refreshJob, which fetches the job by
 * carline, replaces the job field and redraws on the UI thread. Picking calls PickJobApi; on
 * success, a dialog button fetches the job record and replaces this screen with a
 * JobRecordDetailFragment.
 */
package app.job.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.data.MapResources;
import app.delivery.WaybillGroupAdapter;
import app.ods.jobs.JobDetailsApi;
import app.ods.jobs.JobRecordDetailsApi;
import app.ods.jobs.PickJobApi;
import app.popup.DateUtils;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.StringUtils;
import app.session.UserHelper;
import app.ui.binding.JobBinding;
import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;
import request.RequestParam;
import job.Job;
import job.JobDetails;
import request.RequestBuilder;
import ui.fragment.BaseFragment;

public class JobDetailFragment extends BaseFragment {

    private JobBinding binding;

    /**
     * Set by selectJob and replaced by refreshJob on success; setupToolbar, setupViews,
     * showJobDetails, refreshJob and openLocation return early when it is null.
     */
    private @Nullable Job job = null;

    /**
     * Created in setupViews and reused by showJobDetails, which only swaps its waybills and
     * redraws.
     */
    private WaybillGroupAdapter adapter;

    private void stopRefreshing() {
        // Clears the spinner only if it is showing; each of the five refreshJob callbacks calls
        // it, so the swipe indicator stops after any result.
        if (binding.refresh.isRefreshing()) {
            binding.refresh.setRefreshing(false);
        }
    }

    private void showJobDetails() {
        if (getActivity() == null || job == null) {
            return;
        }

        binding.startPoint.setText(MapResources.getStartPointName(getActivity(), job.getStartPoint()));

        // An empty formatted start time hides both the calendar icon and the time text, rather
        // than showing a blank label.
        String startTime = DateUtils.format(job.getStartJobTime(), DateUtils.newDateFormat("M月d日HH:mm"));
        if (!StringUtils.isEmpty(startTime)) {
            binding.calendar.setVisibility(View.VISIBLE);
            binding.startJobTime.setVisibility(View.VISIBLE);
            binding.startJobTime.setText(String.format(getStringSafe(R.string.tv_start_job_time), startTime));
        } else {
            binding.calendar.setVisibility(View.GONE);
            binding.startJobTime.setVisibility(View.GONE);
        }

        StringBuilder districtText = new StringBuilder();
        districtText.setLength(0);
        // District names are joined with "/" by adding the separator before every name except the
        // first; for example, ids a, b and c give "nameA/nameB/nameC".
        for (String districtId : job.getDistricts()) {
            if (districtText.length() != 0) {
                districtText.append("/");
            }
            districtText.append(MapResources.getDistrictName(getActivity(), districtId));
        }
        binding.deliveryDistricts.setText(districtText.toString());

        StringBuilder ordersAndPointsText = new StringBuilder();
        // Negative estimates are left out. Orders 5 with points -1 gives only the orders text, and
        // two non-negative values are joined by three spaces. If both are negative, the view keeps
        // whatever text it already had.
        if (job.getEstimatedOrders() >= 0) {
            ordersAndPointsText.append(String.format(getStringSafe(R.string.tv_number_of_orders_estimated), job.getEstimatedOrders()));
        }
        if (job.getEstimatedPoints() >= 0) {
            if (ordersAndPointsText.length() != 0) {
                ordersAndPointsText.append("   ");
            }
            ordersAndPointsText.append(String.format(getStringSafe(R.string.tv_number_of_points_estimated), job.getEstimatedPoints()));
        }
        if (ordersAndPointsText.length() != 0) {
            binding.estimatedOrdersAndPoints.setText(ordersAndPointsText.toString());
        }

        // An empty time slot hides the row and clears its text, so a refreshed job without a slot
        // leaves no old label behind.
        if (!StringUtils.isEmpty(job.getDeliveryTimeSlot())) {
            binding.deliveryTimeSlot.setVisibility(View.VISIBLE);
            binding.deliveryTimeSlotText.setText(MapResources.getTimeSlotLabel(getActivity(), job.getDeliveryTimeSlot()));
        } else {
            binding.deliveryTimeSlot.setVisibility(View.GONE);
            binding.deliveryTimeSlotText.setText("");
        }

        // The existing adapter gets the new waybills and is fully redrawn, rather than being
        // replaced.
        adapter.setWaybills(job.getWaybills());
        adapter.notifyDataSetChanged();

        // All four money fields use the same tv_rate format string.
        String rate = String.format(getStringSafe(R.string.tv_rate), job.getRates().getDeliveryRate());
        binding.deliveryRate.setText(rate);

        String tunnelRate = String.format(getStringSafe(R.string.tv_rate), job.getRates().getTunnelAllowance());
        binding.tunnelAllowance.setText(tunnelRate);

        String parkingRate = String.format(getStringSafe(R.string.tv_rate), job.getRates().getParkingAllowance());
        binding.parkingAllowance.setText(parkingRate);

        String estimatedRate = String.format(getStringSafe(R.string.tv_rate), job.getEstimateRate());
        binding.estimateRate.setText(estimatedRate);

        // Underlines the view that setupViews wires to open the location dialog.
        binding.estimateRateMethod.setPaintFlags(binding.estimateRateMethod.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Sends the username and carline both as request parameters and as separate arguments. The
     * error callbacks show a dialog only while an activity is attached.
     */
    private void fetchJobRecordDetails() {
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_job_record_details);
        JobRecordDetailsApi.fetchJobRecordDetails(RequestBuilder.build(
                RequestParam.of("username", UserHelper.session.getUserName()), RequestParam.of("carline", job.getCarline())
        ), UserHelper.session.getUserName(), job.getCarline(), new JobRecordDetailsApi.JobRecordDetailsCallback() {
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
            public void onJobRecordDetailsLoaded(JobDetails jobDetails) {
                // Only a resumed screen is replaced. Open dialogs are dismissed and a record
                // fragment is built; its action listener restores the white status bar and, when
                // hosted by MainActivity, selects the job record nav item.
                if (getActivity() != null && isResumed()) {
                    DialogUtils.dismissAll();
                    JobRecordDetailFragment recordFragment = new JobRecordDetailFragment();
                    recordFragment.setJobRecord(jobDetails);
                    recordFragment.setActionListener(() -> {
                        setStatusBarWhite();
                        if (recordFragment.getActivity() instanceof MainActivity) {
                            ((MainActivity) recordFragment.getActivity()).selectNavItem(R.id.nav_job_record);
                        }
                    });
                    // close pops this screen before the record screen is shown, so going back from
                    // the record does not return here.
                    close();
                    FragmentUtils.showGoFragment(getActivity(), recordFragment, true);
                }
                // The progress dialog is dismissed even when the screen was not resumed and
                // nothing was shown.
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onHttpError(int errorCode, String errorMessage) {
                if (getActivity() != null) {
                    DialogUtils.showHttpErrorDialog(getActivity(), errorMessage, errorCode);
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), errorMessage);
                }
            }
        });
    }

    private void onCloseClicked(View view) {
        close();
    }

    private void onPickClicked(View view) {
        // A logged-out user's tap does nothing.
        if (isLoggedOut()) {
            return;
        }
        pickJob();
    }

    private void onLocationClicked(View view) {
        if (isLoggedOut()) {
            return;
        }
        openLocation();
    }

    private void close() {
        // Fires the inherited action listener before popping, the same as the close button and the
        // back key.
        if (actionListener != null) {
            actionListener.onAction();
        }
        FragmentUtils.popBackStack(getActivity());
    }

    private void pickJob() {
        // Uses the same username and carline request shape as fetchJobRecordDetails.
        Logger.log(tag, "Pick job: " + job.getCarline());
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_picking_job);
        PickJobApi.pickJob(RequestBuilder.build(
                RequestParam.of("username", UserHelper.session.getUserName()), RequestParam.of("carline", job.getCarline())
        ), UserHelper.session.getUserName(), job.getCarline(), new PickJobApi.PickJobCallback() {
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
            public void onJobPicked() {
                // The button fetches the job record, which closes this screen on success; the
                // second handler dismisses all dialogs and closes this screen.
                DialogUtils.showSuccessDialog(getActivity(), true, R.string.dialog_title_pick_job_success, null, null, R.string.dialog_bt_go_to_job_record, view -> {
                    fetchJobRecordDetails();
                }, dialogInterface -> {
                    DialogUtils.dismissAll();
                    close();
                });
            }

            @Override
            public void onHttpError(int errorCode, String errorMessage) {
                if (getActivity() != null) {
                    DialogUtils.showHttpErrorDialog(getActivity(), errorMessage, errorCode);
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), errorMessage);
                }
            }
        });
    }

    private void refreshJob() {
        if (job == null || getActivity() == null) {
            return;
        }

        // The carline is read once, so the log line, the request parameter and the argument all
        // use the same value.
        String carline = job.getCarline();
        Logger.log(tag, "Refresh job: " + carline);

        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_job_details);
        JobDetailsApi.fetchJobDetails(RequestBuilder.build(
                RequestParam.of("carline", carline)
        ), carline, new JobDetailsApi.JobDetailsCallback() {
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
            public void onJobDetailsLoaded(Job loadedJob) {
                // The progress dialog is dismissed and the fetched job replaces the field; the
                // redraw and stopRefreshing are posted to the UI thread because both touch views.
                ProgressDialogUtils.dismiss();
                job = loadedJob;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        showJobDetails();
                        stopRefreshing();
                    });
                }
            }

            @Override
            public void onHttpError(int errorCode, String errorMessage) {
                if (getActivity() != null) {
                    stopRefreshing();
                    DialogUtils.showHttpErrorDialog(getActivity(), errorMessage, errorCode);
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (getActivity() != null) {
                    stopRefreshing();
                    DialogUtils.showErrorMessage(getActivity(), errorMessage);
                }
            }
        });
    }

    private void setupToolbar() {
        // The toolbar title is the job's carline, so it needs both the activity and the job.
        if (getActivity() == null || job == null) {
            return;
        }

        binding.navBar.setBackgroundColorRes(getActivity(), R.color.white)
                .setTitle(job.getCarline())
                .setTitleColor(getActivity(), R.color.black_54)
                .show().setButton(R.drawable.ic_close_grey, this::onCloseClicked);
    }

    private void setupViews() {
        if (getActivity() == null || job == null) {
            return;
        }

        // The waybill list is vertical and uses the adapter in summary form (setShowDetails
        // false).
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        binding.points.setLayoutManager(linearLayoutManager);

        adapter = new WaybillGroupAdapter(getActivity());
        adapter.setWaybills(job.getWaybills());
        adapter.setShowDetails(false);
        binding.points.setAdapter(adapter);

        binding.refresh.setColorSchemeResources(R.color.green_primary);
        // Swiping down calls refreshJob; the swipe colour matches the app's green.
        binding.refresh.setOnRefreshListener(this::refreshJob);

        binding.pickJob.setOnClickListener(this::onPickClicked);

        // estimateRateMethod opens the location text in a dialog, not a rate explanation.
        binding.estimateRateMethod.setOnClickListener(this::onLocationClicked);
    }

    private void openLocation() {
        if (job == null) {
            return;
        }
        // Shows job.getLocation as the message of a dialog.
        DialogUtils.showMessageDialogAsync(getActivity(), job.getLocation());
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBarWhite();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        setStatusBarWhite();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back closes through the same path as the close button; returning true for every key code
        // marks every key event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: setupViews creates the adapter that showJobDetails uses. Both return
        // early without an activity or a job, and so does setupToolbar.
        binding = JobBinding.inflate(inflater, container, false);

        setStatusBarWhite();

        setupToolbar();
        setupViews();

        showJobDetails();

        return binding.getRoot();
    }

    /**
     * Must be called before onCreateView. A null job leaves the toolbar, list and details unset.
     */
    public void selectJob(@Nullable Job job) {
        this.job = job;

        if (this.job != null) {
            Logger.log(tag, "Select job: " + this.job.getCarline());
        }
    }
}
