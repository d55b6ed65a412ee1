/*
 * Shows one job record and drives the actions allowed at its status. onCreateView inflates the
 * binding, checks the session for the blocking overlay, builds the toolbar and the list, and then
 * bindJobDetails fills the screen. Start, complete and cancel all go through submitJobAction.
 * After a start or complete, the record is reloaded through refreshJobRecord and bound again. Each
 * action handler checks isLoggedOut first, then the session's suspended and terminated flags.
 * Network callbacks check getActivity before touching dialogs, and UserHelper.session is read
 * fresh on each use rather than kept in a field.
 */
package app.job.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import config.AppConfig;
import app.data.MapResources;
import app.delivery.WaybillGroupAdapter;
import app.job.AllowedStatusList;
import job.CancelQuantityResponse;
import job.JobDetails;
import app.ods.jobs.JobRecordDetailsApi;
import app.ods.jobs.UndoneQtyInfoApi;
import app.ods.jobs.UpdateJobApi;
import app.payment.OrderPayment;
import app.payment.PaymentDetailApi;
import payment.PaymentDetailFragment;
import app.popup.DateUtils;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.StringUtils;
import request.RequestBuilder;
import request.RequestParam;
import app.session.UserHelper;
import app.session.UserSession;
import app.ui.binding.FragmentJobRecordBinding;
import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;
import ui.fragment.BaseFragment;

/**
 * Screen for one job record. The record comes from setJobRecord before the view is created and is
 * swapped out on each refresh; what is shown and which action is offered depend on its status
 * code.
 */
public class JobRecordDetailFragment extends BaseFragment {

    /**
     * Set in onCreateView. Every method that reads it assumes the view has already been created.
     */
    private FragmentJobRecordBinding binding;

    /**
     * Replaced on each successful refresh. Most methods return early while it is null.
     */
    private JobDetails jobRecord;
    /**
     * Created once in setupViews and kept across refreshes. bindJobDetails updates its list rather
     * than building a new adapter.
     */
    private WaybillGroupAdapter adapter;
    /**
     * Holds the last cancel count from the server, which showCancelJobDialog reads. It stays 0
     * until the first fetch or a call to setCancelTotal.
     */
    private int cancelTotal;

    /**
     * Notifies the listener before popping the back stack, so the listener runs while this
     * fragment is still attached.
     */
    private void dismissJobFragment() {
        if (actionListener != null) {
            actionListener.onAction();
        }

        // Uses getActivity, so the pop happens only through the host activity this fragment is
        // attached to.
        FragmentUtils.popBackStack(getActivity());
    }

    private void onCloseClicked(View v) {
        dismissJobFragment();
    }

    private void onCheckPaymentClicked(View v) {
        // Every handler returns at once while isLoggedOut is true, so a signed-out user triggers
        // no request or dialog.
        if (isLoggedOut()) {
            return;
        }

        // Reads the current record, which a refresh may have replaced since the button was bound.
        checkPaymentStatus(jobRecord.getCarline(), jobRecord.getPaymentId());
    }

    private void onCompleteJobClicked(View v) {
        if (isLoggedOut()) {
            return;
        }

        // Session state is checked again on click. It can change while the screen is open, and a
        // blocked user sees the overlay instead of the action.
        UserSession session = UserHelper.session;
        if (!session.isSuspended() && !session.isTerminated()) {
            showCompleteJobDialog();
        } else {
            updateBlockOverlay();
        }
    }

    private void onStartJobClicked(View v) {
        if (isLoggedOut()) {
            return;
        }

        UserSession session = UserHelper.session;
        // Same session gate as completing: a blocked user gets the overlay and no start request is
        // sent.
        if (!session.isSuspended() && !session.isTerminated()) {
            startJob();
        } else {
            updateBlockOverlay();
        }
    }

    private void onCancelJobClicked(View v) {
        if (isLoggedOut()) {
            return;
        }

        UserSession session = UserHelper.session;
        // Cancelling first fetches the cancel quantities. The confirm dialog, and later the CANCEL
        // request, follow only when that fetch succeeds.
        if (!session.isSuspended() && !session.isTerminated()) {
            fetchAbsenceCancelQuantities();
        } else {
            updateBlockOverlay();
        }
    }

    private void onInvalidStatusDismissed(View v) {
        // Closes the invalid-status dialog before leaving, so it does not stay on top of the
        // screen below.
        DialogUtils.dismissAll();
        dismissJobFragment();
    }

    private void onPhoneClicked(View v) {
        if (isLoggedOut()) {
            return;
        }

        UserSession session = UserHelper.session;
        // Even showing the contact number goes through the same session gate.
        if (!session.isSuspended() && !session.isTerminated()) {
            callDeliveryContact();
        } else {
            updateBlockOverlay();
        }
    }

    private void onShadowClicked(View v) {
        // Hides the overlay without checking the session again, and resets the status bar away
        // from the overlay colours.
        hideBlockOverlay();
        setStatusBarWhite();
    }

    private void setupToolbar() {
        if (getActivity() == null || jobRecord == null) {
            return;
        }

        // The close button goes to onCloseClicked, which tells the listener before popping, the
        // same as the back key.
        binding.navBarLayout.setBackgroundColorRes(getActivity(), R.color.white)
                .setTitle(jobRecord.getCarline())
                .setTitleColor(getActivity(), R.color.black_54)
                .show()
                .setButton(R.drawable.ic_close_grey, this::onCloseClicked);
    }

    private void setupViews() {
        if (getActivity() == null || jobRecord == null) {
            return;
        }

        // Tapping the shade hides the overlay only. The action handlers check the session again,
        // so the overlay comes back on the next action.
        binding.vShadow.setOnClickListener(this::onShadowClicked);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        binding.rvPoints.setLayoutManager(layoutManager);

        // Starts with the first record's waybills. bindJobDetails sets them again on every bind.
        adapter = new WaybillGroupAdapter(getActivity());
        adapter.setWaybills(jobRecord.getWaybills());
        binding.rvPoints.setAdapter(adapter);

        binding.srlRefresh.setColorSchemeResources(R.color.green_primary);
        // A pull reloads the record. stopRefreshing then ends the spinner on both the success path
        // and the error paths.
        binding.srlRefresh.setOnRefreshListener(this::refreshJobRecord);

        // ORs in the underline flag so the paint flags already set are kept.
        binding.tvEstimateRateMethod.setPaintFlags(binding.tvEstimateRateMethod.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The rate-method text opens the contact number through onPhoneClicked, with the same
        // session gate as the other actions.
        binding.tvEstimateRateMethod.setOnClickListener(this::onPhoneClicked);

        // Only the underline is set here. The click listener for the cancel link is attached in
        // bindJobDetails for status 01.
        binding.tvCancel.setPaintFlags(binding.tvCancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void showUserStatusMessage() {
        UserSession session = UserHelper.session;

        // Suspended is checked first, so a user who is both suspended and terminated sees the
        // suspended message. With neither flag set, the title is left as it was.
        if (session.isSuspended()) {
            binding.tvBlockTitle.setText(R.string.tv_user_suspended);
        } else if (session.isTerminated()) {
            binding.tvBlockTitle.setText(R.string.tv_user_terminated);
        }
    }

    /**
     * A suspended or terminated user gets the blocking overlay with the reason, and the window
     * colours change. Any other user gets the overlay hidden and a white status bar.
     */
    private void updateBlockOverlay() {
        UserSession session = UserHelper.session;

        if (session.isSuspended() || session.isTerminated()) {
            setWindowColors(R.color.dialog_bg_mix_white, R.color.white);

            showBlockOverlay();
            showUserStatusMessage();

        } else {
            setStatusBarWhite();
            hideBlockOverlay();
        }
    }

    private void showBlockOverlay() {
        binding.vShadow.setVisibility(View.VISIBLE);
        binding.llBlock.setVisibility(View.VISIBLE);
    }

    private void hideBlockOverlay() {
        binding.vShadow.setVisibility(View.GONE);
        binding.llBlock.setVisibility(View.GONE);
    }

    private void callDeliveryContact() {
        if (jobRecord != null) {
            // Does nothing when no record is set. The phone number is passed as the dialog's
            // message.
            DialogUtils.showMessageDialogAsync(getActivity(), jobRecord.getContactPhone());
        }
    }

    /**
     * Joins the district names with "/", e.g. two districts give "NameA/NameB". No districts, or
     * no record, gives "".
     */
    private String getDistrictsText() {
        if (jobRecord != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String district : jobRecord.getDistricts()) {
                if (stringBuilder.length() != 0) {
                    stringBuilder.append("/");
                }
                // Each district code is turned into a display name by MapResources before it is
                // joined.
                stringBuilder.append(MapResources.getDistrictName(getActivity(), district));
            }

            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    private void startJob() {
        // Unlike complete and cancel, start sends its request straight away, with no confirm
        // dialog.
        Logger.log(tag, "On start job");

        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_start_job);
        submitJobAction("START");
    }

    private void showCompleteJobDialog() {
        Logger.log(tag, "On complete job");

        DialogUtils.showDefaultDialog(getActivity(),
                false, false,
                R.string.dialog_title_complete_job,
                getStringSafe(R.string.dialog_message_complete_job),
                null,
                R.string.dialog_bt_confirm,
                R.string.dialog_bt_cancel,
                this::onCompleteJobConfirmed,
                JobRecordDetailFragment::onCompleteDialogDismissed,
                null);
    }

    private void onCompleteJobConfirmed(View v) {
        // Sign-in is checked again here, since the user may have been signed out while the dialog
        // was open.
        if (isLoggedOut()) {
            return;
        }

        // Closes the confirm dialog before the progress dialog opens, so the two are not shown
        // together.
        DialogUtils.dismissAll();
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_complete_job);
        submitJobAction("COMPLETE");
    }

    /**
     * Static, so the dialog keeps no reference to this fragment.
     */
    private static void onCompleteDialogDismissed(View v) {
        DialogUtils.dismissAll();
    }

    private void fetchAbsenceCancelQuantities() {
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_absence_cancel_quantities);

        UserSession session = UserHelper.session;
        // The username goes both into the request data and in as a separate argument.
        String requestData = RequestBuilder.build(
                RequestParam.of("username", session.getUserName()));

        UndoneQtyInfoApi.fetchUndoneQtyInfo(requestData, session.getUserName(), new UndoneQtyInfoApi.UndoneQtyInfoCallback() {
            @Override
            public void onUndoneQtyInfoLoaded(CancelQuantityResponse resp) {
                // The result can arrive after the fragment has detached. In that case nothing is
                // shown and cancelTotal keeps its old value.
                if (getActivity() != null) {
                    ProgressDialogUtils.dismiss();
                    // Stored before the dialog opens because showCancelJobDialog reads the field,
                    // not the response.
                    cancelTotal = resp.getTotalCancel();

                    Logger.log(tag, "Total cancel: " + cancelTotal);

                    showCancelJobDialog();
                }
            }

            @Override
            public void onHttpError(int code, String message) {
                if (getActivity() != null) {
                    // Stops the swipe spinner in case a pull was running. When none was running,
                    // the call does nothing.
                    stopRefreshing();

                    DialogUtils.showHttpErrorDialog(getActivity(), message, code);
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
            public void onError(String error) {
                if (getActivity() != null) {
                    stopRefreshing();

                    DialogUtils.showErrorMessage(getActivity(), error);
                }
            }
        });
    }

    private void showCancelJobDialog() {
        if (getActivity() == null) {
            return;
        }

        Logger.log(tag, "On cancel job");

        // The message takes the configured total quantity. The sub-message takes cancelTotal and
        // then that total. For example, with cancelTotal 2 and total 5, its placeholders get 2 and
        // 5 in that order.
        DialogUtils.showErrorDialog(getActivity(),
                false, false,
                R.string.dialog_title_cancel_job,
                String.format(getStringSafe(R.string.dialog_message_cancel_job), AppConfig.config.getConfig().getTotalQuantity()),
                String.format(getStringSafe(R.string.dialog_sub_message_total_cancel), cancelTotal, AppConfig.config.getConfig().getTotalQuantity()),
                R.string.dialog_bt_confirm_cancel_job,
                R.string.dialog_bt_back,
                this::onCancelJobConfirmed,
                JobRecordDetailFragment::onCancelDialogDismissed, null);
    }

    private void onCancelJobConfirmed(View v) {
        if (isLoggedOut()) {
            return;
        }

        // Closes the cancel dialog before the progress dialog opens, in the same way as
        // onCompleteJobConfirmed.
        DialogUtils.dismissAll();
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_cancel_job);
        submitJobAction("CANCEL");
    }

    /**
     * Static for the same reason as onCompleteDialogDismissed.
     */
    private static void onCancelDialogDismissed(View v) {
        DialogUtils.dismissAll();
    }

    private void checkPaymentStatus(String carline, String paymentId) {
        Logger.log(tag, "Check payment -> carline: " + carline
                + ", payment ID: " + paymentId);

        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_payment_details);

        UserSession session = UserHelper.session;
        String requestData = RequestBuilder.build(
                RequestParam.of("username", session.getUserName()),
                RequestParam.of("carline", carline),
                RequestParam.of("paymentId", paymentId));

        // The carline and payment ID go both into the request data and in as separate arguments,
        // the same pattern as the other calls here.
        PaymentDetailApi.fetchPayment(requestData, session.getUserName(), carline, paymentId, new PaymentDetailApi.PaymentDetailCallback() {

            @Override
            public void onPaymentLoaded(OrderPayment payment) {
                // The payment screen opens only while this fragment is resumed, so it does not
                // open over another screen. The progress dialog is closed either way.
                if (getActivity() != null && isResumed()) {
                    showPaymentDialog(payment);
                }

                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onHttpError(int code, String message) {
                // Error dialogs are shown only while attached, because they need the activity as
                // their context.
                if (getActivity() != null) {
                    DialogUtils.showHttpErrorDialog(getActivity(), message, code);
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
            public void onError(String error) {
                if (getActivity() != null) {
                    DialogUtils.showErrorMessage(getActivity(), error);
                }
            }
        });
    }

    /**
     * This screen is popped before the payment screen is pushed, so going back from payments skips
     * this job.
     */
    private void showPaymentDialog(OrderPayment payment) {
        // A new payment screen is built for each check. Its listener fires later, from that
        // screen.
        PaymentDetailFragment paymentDetailFragment = new PaymentDetailFragment();
        paymentDetailFragment.setPayment(payment);
        paymentDetailFragment.setActionListener(() -> {
            // Uses the payment fragment's activity, because this fragment is already off the back
            // stack when that listener fires.
            finishAndOpenPaymentTab(paymentDetailFragment);
        });

        dismissJobFragment();
        FragmentUtils.showGoFragment(getActivity(), paymentDetailFragment, true);
    }

    private void finishAndOpenPaymentTab(PaymentDetailFragment detailFragment) {
        setStatusBarWhite();

        // The payment tab is selected only when the host is a MainActivity. Otherwise only the
        // status bar changes.
        if (detailFragment.getActivity() instanceof MainActivity) {
            ((MainActivity) detailFragment.getActivity()).selectNavItem(R.id.nav_payment);
        }
    }

    /**
     * The action string is sent to the server and also picks the follow-up in onJobUpdated. Only
     * "START", "COMPLETE" and "CANCEL" are passed here. With no record, nothing is sent and any
     * progress dialog already shown stays up.
     */
    private void submitJobAction(String action) {
        if (jobRecord != null) {
            UserSession session = UserHelper.session;
            String requestBody = RequestBuilder.build(
                    RequestParam.of("username", session.getUserName()),
                    RequestParam.of("carline", jobRecord.getCarline()),
                    RequestParam.of("action", action));

            // The carline and action go both into the request body and in as separate arguments.
            UpdateJobApi.updateJob(requestBody, session.getUserName(), jobRecord.getCarline(), action, new UpdateJobApi.UpdateJobCallback() {

                @Override
                public void onJobUpdated() {
                    // The progress dialog is dismissed even if the fragment has detached. The
                    // switch below does not check the activity either.
                    ProgressDialogUtils.dismiss();

                    // A started or completed job is reloaded so the new status and button show. A
                    // cancelled job closes this screen instead. Any other action only closes the
                    // progress dialog.
                    switch (action) {
                        case "START":
                        case "COMPLETE":
                            refreshJobRecord();
                            break;
                        case "CANCEL":
                            // Cancel closes this screen through dismissJobFragment, so the
                            // listener is told before the pop.
                            dismissJobFragment();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onUpdateRejected(String errorMessage) {
                    // A rejection shows a waiting dialog with the server's text, not an error
                    // dialog.
                    if (getActivity() != null) {
                        DialogUtils.showWaitingDialog(getActivity(),
                                R.string.dialog_title_waiting,
                                errorMessage);
                    }
                }

                @Override
                public void onHttpError(int code, String message) {
                    if (getActivity() != null) {
                        // The same title string is used whichever action failed. The message fills
                        // its placeholders with the server message and then the HTTP code, for
                        // example "Busy" and then 503.
                        DialogUtils.showFailIconDialog(getActivity(),
                                R.string.dialog_title_complete_job_fail,
                                String.format(getStringSafe(R.string.dialog_message_http_code_with_msg), message, code));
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
                public void onError(String error) {
                    if (getActivity() != null) {
                        DialogUtils.showErrorMessage(getActivity(), error);
                    }
                }
            });
        }
    }

    private void refreshJobRecord() {
        if (jobRecord != null) {
            Logger.log(tag, "Refresh job record");

            // Shown for both pull and button refreshes, so a pull shows the spinner and this
            // dialog together.
            ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_job_record_details);

            UserSession session = UserHelper.session;
            String requestData = RequestBuilder.build(
                    RequestParam.of("username", session.getUserName()),
                    RequestParam.of("carline", jobRecord.getCarline()));

            // The current record's carline picks which record is reloaded.
            JobRecordDetailsApi.fetchJobRecordDetails(requestData, session.getUserName(), jobRecord.getCarline(), new JobRecordDetailsApi.JobRecordDetailsCallback() {

                @Override
                public void onJobRecordDetailsLoaded(JobDetails resp) {
                    Logger.log(tag, "Job record resp: " + resp);

                    // The record is replaced before the activity check, so the new data is kept
                    // even when the screen is detached. Only the view update is skipped then.
                    jobRecord = resp;
                    ProgressDialogUtils.dismiss();

                    if (getActivity() != null) {
                        // Binding touches views, so it is posted to the UI thread. The callback
                        // thread is not assumed to be the main one.
                        getActivity().runOnUiThread(this::finishLoading);
                    }
                }

                // Binds the new record first, then ends the swipe spinner if one was running.
                private void finishLoading() {
                    bindJobDetails();
                    stopRefreshing();
                }

                @Override
                public void onHttpError(int code, String message) {
                    if (getActivity() != null) {
                        stopRefreshing();

                        DialogUtils.showHttpErrorDialog(getActivity(), message, code);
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
                public void onError(String error) {
                    if (getActivity() != null) {
                        stopRefreshing();

                        DialogUtils.showErrorMessage(getActivity(), error);
                    }
                }
            });
        }
    }

    /**
     * Stops the swipe spinner only when it is running. Pull-to-refresh goes through
     * refreshJobRecord, which shows its own progress dialog.
     */
    private void stopRefreshing() {
        if (binding.srlRefresh.isRefreshing()) {
            binding.srlRefresh.setRefreshing(false);
        }
    }

    /**
     * Needs the adapter from setupViews. Both methods return early on the same null checks, so the
     * adapter exists whenever this goes past them.
     */
    private void bindJobDetails() {
        if (getActivity() == null || jobRecord == null) {
            return;
        }

        // An empty status, or one not in AllowedStatusList, hides all content. Dismissing the
        // dialog then closes the screen, so no action button is offered for an unknown status.
        if (StringUtils.isEmpty(jobRecord.getStatusCode())
                || !AllowedStatusList.getAll().contains(jobRecord.getStatusCode())) {
            binding.llTop.setVisibility(View.GONE);
            binding.srlRefresh.setVisibility(View.GONE);
            binding.llBottom.setVisibility(View.GONE);

            // The sub-message formats the status code it could not accept, such as "07", or an
            // empty string when the code is empty.
            DialogUtils.showErrorDialogWithSubtitle(getActivity(),
                    getStringSafe(R.string.dialog_message_invalid_job_record_status),
                    String.format(getStringSafe(R.string.dialog_sub_message_invalid_job_record_status), jobRecord.getStatusCode()),
                    this::onInvalidStatusDismissed);

            return;
        }

        // The start point code becomes a display name through MapResources.
        binding.tvStartPoint.setText(MapResources.getStartPointName(getActivity(), jobRecord.getStartPointCode()));

        // Formats as month, day and 24-hour time. An empty result hides both the calendar icon and
        // the time row.
        String startTimeText = DateUtils.format(jobRecord.getStartTime(), DateUtils.newDateFormat("M月d日HH:mm"));
        if (!StringUtils.isEmpty(startTimeText)) {
            binding.ivCalendar.setVisibility(View.VISIBLE);
            binding.tvStartJobTime.setVisibility(View.VISIBLE);
            // tv_start_job_time takes the formatted time as its only argument.
            binding.tvStartJobTime.setText(String.format(getStringSafe(R.string.tv_start_job_time), startTimeText));
        } else {
            binding.ivCalendar.setVisibility(View.GONE);
            binding.tvStartJobTime.setVisibility(View.GONE);
        }

        // An empty district text still replaces the old value, unlike the counts below.
        binding.tvDeliveryDistricts.setText(getDistrictsText());

        StringBuilder stringBuilder = new StringBuilder();
        // A negative count means no value, and that part is left out. Status "06" uses the final
        // wording; every other status uses the estimated wording.
        if (jobRecord.getNumberOfOrders() >= 0) {
            // For example, status "06" with 5 orders formats tv_number_of_orders with 5. Status
            // "05" with 5 orders uses the estimated string instead.
            stringBuilder.append(String.format(
                    jobRecord.getStatusCode().equals("06")
                            ? getStringSafe(R.string.tv_number_of_orders)
                            : getStringSafe(R.string.tv_number_of_orders_estimated),
                    jobRecord.getNumberOfOrders()));
        }

        if (jobRecord.getNumberOfPoints() >= 0) {
            // Three spaces separate the two parts only when both are present, e.g. orders 5 and
            // points 3 give "<orders text>   <points text>".
            if (stringBuilder.length() != 0) {
                stringBuilder.append("   ");
            }

            stringBuilder.append(String.format(
                    jobRecord.getStatusCode().equals("06")
                            ? getStringSafe(R.string.tv_number_of_points)
                            : getStringSafe(R.string.tv_number_of_points_estimated),
                    jobRecord.getNumberOfPoints()));
        }

        // If both counts are negative, the text view keeps whatever it showed before.
        if (stringBuilder.length() != 0) {
            binding.tvNumberOfOrdersAndPoints.setText(stringBuilder.toString());
        }

        if (!StringUtils.isEmpty(jobRecord.getTimeSlotCode())) {
            binding.rlDeliveryTimeSlot.setVisibility(View.VISIBLE);
            // The slot code becomes its label through MapResources.
            binding.tvDeliveryTimeSlot.setText(MapResources.getTimeSlotLabel(getActivity(), jobRecord.getTimeSlotCode()));
        } else {
            binding.rlDeliveryTimeSlot.setVisibility(View.GONE);
            // The text is cleared so a hidden row does not keep the last slot label after a
            // refresh.
            binding.tvDeliveryTimeSlot.setText("");
        }

        // Each status sets its own visibility and click target. Listeners are replaced on each
        // bind, so a button never keeps the handler from an earlier status. Only "01" wires the
        // cancel link. "02" leaves the adapter's details flag as it was. An allowed status not
        // listed here leaves the previous layout in place.
        switch (jobRecord.getStatusCode()) {
            case "01":
                binding.llRate.setVisibility(View.VISIBLE);
                binding.rlAction.setVisibility(View.GONE);

                binding.llCancel.setVisibility(View.VISIBLE);
                binding.tvCancel.setVisibility(View.VISIBLE);
                binding.tvCancel.setOnClickListener(this::onCancelJobClicked);

                adapter.setShowDetails(false);
                break;

            // The llCancel container stays visible here while the link inside it is hidden.
            case "02":
                binding.llRate.setVisibility(View.VISIBLE);
                binding.rlAction.setVisibility(View.GONE);

                binding.llCancel.setVisibility(View.VISIBLE);
                binding.tvCancel.setVisibility(View.GONE);
                break;

            // Statuses 03 and 06 share the secondary button style with green text. Status 05 uses
            // the primary style with white text.
            case "03":
                binding.llRate.setVisibility(View.VISIBLE);
                binding.rlAction.setVisibility(View.VISIBLE);
                binding.rlAction.setBackgroundResource(R.drawable.bt_secondary);
                binding.tvAction.setText(R.string.tv_start_delivery);
                binding.tvAction.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary));
                // Replaces any earlier rlAction listener, such as the complete or payment handler
                // from an earlier bind.
                binding.rlAction.setOnClickListener(this::onStartJobClicked);

                binding.llCancel.setVisibility(View.GONE);

                adapter.setShowDetails(false);
                break;

            // Same as 02, except that it also turns the waybill details off.
            case "04":
                binding.llRate.setVisibility(View.VISIBLE);
                binding.rlAction.setVisibility(View.GONE);

                binding.llCancel.setVisibility(View.VISIBLE);
                binding.tvCancel.setVisibility(View.GONE);

                adapter.setShowDetails(false);
                break;

            case "05":
                binding.llRate.setVisibility(View.VISIBLE);
                binding.rlAction.setVisibility(View.VISIBLE);
                // Setting the background resource for each status keeps the style of an earlier
                // status from carrying over.
                binding.rlAction.setBackgroundResource(R.drawable.bt_primary);
                binding.tvAction.setText(R.string.tv_complete_delivery);
                binding.tvAction.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                binding.rlAction.setOnClickListener(this::onCompleteJobClicked);

                binding.llCancel.setVisibility(View.GONE);

                adapter.setShowDetails(false);
                break;

            // The only status that shows waybill details, and the only one that hides the rate
            // section.
            case "06":
                binding.llRate.setVisibility(View.GONE);
                binding.rlAction.setVisibility(View.VISIBLE);
                binding.rlAction.setBackgroundResource(R.drawable.bt_secondary);
                binding.tvAction.setText(R.string.tv_check_payment_progress);
                binding.tvAction.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_primary));
                binding.rlAction.setOnClickListener(this::onCheckPaymentClicked);

                binding.llCancel.setVisibility(View.GONE);

                adapter.setShowDetails(true);
                break;
        }

        // The adapter's list is reset on every bind, because refreshJobRecord replaces the record
        // object.
        adapter.setWaybills(jobRecord.getWaybills());
        // Redraws every row, because the list was replaced as a whole.
        adapter.notifyDataSetChanged();

        // Assumes the record always carries a rates object.
        binding.tvDeliveryRate.setText(String.format(getStringSafe(R.string.tv_rate), jobRecord.getRates().getDeliveryRate()));
        binding.tvTunnelAllowance.setText(String.format(getStringSafe(R.string.tv_rate), jobRecord.getRates().getTunnelAllowance()));
        binding.tvParkingAllowance.setText(String.format(getStringSafe(R.string.tv_rate), jobRecord.getRates().getParkingAllowance()));
        // The estimate is read from the record itself, not from its rates object.
        binding.tvEstimateRate.setText(String.format(getStringSafe(R.string.tv_rate), jobRecord.getEstimateRate()));
    }

    /**
     * Both resume paths re-check the session, because suspension or termination may have changed
     * while the user was away.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateBlockOverlay();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        updateBlockOverlay();
    }

    /**
     * Returns true for every key, not only back, so this fragment consumes all key events it is
     * given.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen the same way as the close button, telling the listener first.
            dismissJobFragment();
        }

        return true;
    }

    /**
     * Must be called before the view is created. With a null record, toolbar, views and details
     * are all skipped.
     */
    void setJobRecord(JobDetails record) {
        // Only stores the reference. No view is touched here, because the view may not exist yet.
        jobRecord = record;

        if (jobRecord != null) {
            Logger.log(tag, "Job record: " + jobRecord);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. The binding must exist before anything touches views, and setupViews must
        // build the adapter before bindJobDetails uses it.
        binding = FragmentJobRecordBinding.inflate(inflater, container, false);

        updateBlockOverlay();
        setupToolbar();
        setupViews();

        // Runs after setupViews, so the adapter exists. With an invalid status, the error dialog
        // appears while the view is still being created.
        bindJobDetails();
        return binding.getRoot();
    }

    /**
     * Overwritten by the server value each time the cancel dialog is prepared.
     */
    void setCancelTotal(int total) {
        cancelTotal = total;
    }
}
