/*
 * Shows a delivery payment record list with four tabs: all, processing, waiting for
 * acknowledgement and failure. loadPayments fetches DeliveryInfo records through PaymentListApi.
 * On success, rebuildPaymentLists wraps each record as a row and sorts the rows into four
 * adapter-ready lists, with month headers, footers and section headers mixed in. updateBadge then
 * reads the overdue flag that the rebuild sets, and updateListForMode hands the list for the
 * current mode to PaymentAdapter. Tapping a row fetches its details and opens
 * PaymentDetailFragment, whose action listener refreshes user status and reloads the records.
 * binding must be inflated in onCreateView before any other method runs, because every helper
 * reads it.
 */
package payment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.payment.list.PaymentAdapter;

import app.payment.PaymentDetailApi;
import api.PaymentListApi;

import ui.fragment.BaseFragment;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.service.DataChangeChecker;

import app.ui.binding.FragmentPaymentsBinding;

import model.PaymentItem;

import app.payment.DeliveryInfo;
import app.payment.OrderPayment;

import request.RequestParam;

import request.RequestBuilder;

import app.session.UserHelper;

import app.time.TimeUtils;

import app.popup.DateUtils;
import app.popup.DialogUtils;
import app.popup.FragmentUtils;
import app.popup.Logger;
import app.popup.ProgressDialogUtils;
import app.popup.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last downloaded records plus four prepared row lists, which are rebuilt together on
 * each successful load and selected by mode.
 */
public class PaymentRecordFragment extends BaseFragment {
    /**
     * Raw records from the last successful load; the callback assigns its list here as is, and
     * rebuildPaymentLists accepts null or empty.
     */
    private List<DeliveryInfo> payments = new ArrayList();
    /**
     * 0 = all, 1 = processing, 2 = waiting for acknowledgement, 3 = failure; it drives both
     * updateTabStyles and updateListForMode, and setupViews resets it to 0.
     */
    private int mode;
    private FragmentPaymentsBinding binding;
    private PaymentAdapter adapter;
    /**
     * Each of these four lists holds rows of several types (summary header 0, month header 1,
     * overdue section header 2, payment 3, footer 4), ready for the adapter; rebuildPaymentLists
     * replaces all four together.
     */
    private List<PaymentItem> allPayments = new ArrayList<>();
    private List<PaymentItem> processingPayments = new ArrayList<>();
    private List<PaymentItem> waitAcknowledgePayments = new ArrayList<>();
    private List<PaymentItem> failurePayments = new ArrayList<>();
    /**
     * Set only by buildAcknowledgeList: true when at least one completed payment is overdue;
     * updateBadge reads it right after each rebuild.
     */
    private boolean hasWaitAcknowledgePayments = false;

    /**
     * Hides the dimming shadow and the block panel that updateUserStatus shows for suspended or
     * terminated users.
     */
    private void hideBlockOverlay() {
        binding.vShadow.setVisibility(View.GONE);
        binding.llBlock.setVisibility(View.GONE);
    }

    private void hideTabBadge() {
        binding.ivBadge.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        binding.rlNoResult.setVisibility(View.GONE);
    }

    /**
     * Tapping the shadow dismisses the block overlay only until the next updateUserStatus, which
     * runs in onResume and after a detail action.
     */
    private void onCloseClick(View v) {
        hideBlockOverlay();
        setStatusBarWhite();
    }

    /**
     * Does nothing when the tab is already selected; otherwise it restyles the tabs first, then
     * swaps the adapter list. The other three tab handlers follow the same pattern with their own
     * mode.
     */
    private void onAllTabClick(View v) {
        if (mode != 0) {
            mode = 0;
            updateTabStyles();
            updateListForMode();
        }
    }

    private void onProcessingTabClick(View v) {
        if (mode != 1) {
            mode = 1;
            updateTabStyles();
            updateListForMode();
        }
    }

    private void onWaitAcknowledgeTabClick(View v) {
        if (mode != 2) {
            mode = 2;
            updateTabStyles();
            updateListForMode();
        }
    }

    private void onFailureTabClick(View v) {
        if (mode != 3) {
            mode = 3;
            updateTabStyles();
            updateListForMode();
        }
    }

    /**
     * Pull-to-refresh entry; each loadPayments callback that reaches the UI calls hideRefreshing
     * to stop the spinner.
     */
    private void onRefreshPayments() {
        Logger.log(this.tag, "Self refresh payments");
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_payment_records);
        loadPayments();
    }

    /**
     * Row taps are ignored when the base class reports the user as logged out.
     */
    private void onPaymentClick(String carline, String paymentId) {
        if (isLoggedOut()) {
            return;
        }
        checkPayment(carline, paymentId);
    }

    /**
     * Orders null items and items without delivery info first, then ascending updateTime, so the
     * overdue section lists the oldest update first; updateTimes 200 and 100 come out as 100, 200.
     */
    private static int compareByTimeAsc(PaymentItem first, PaymentItem second) {
        if (first == null && second == null) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        if (first.getDeliveryInfo() == null && second.getDeliveryInfo() == null) {
            return 0;
        }
        if (first.getDeliveryInfo() == null) {
            return -1;
        }
        if (second.getDeliveryInfo() == null) {
            return 1;
        }
        return Long.compare(first.getDeliveryInfo().getUpdateTime(), second.getDeliveryInfo().getUpdateTime());
    }

    /**
     * Sorts month headers newest first, with null headers last; the year decides before the month,
     * so month 1 of a later year comes before month 12 of an earlier one.
     */
    private static int compareGroupsDesc(PaymentItem first, PaymentItem second) {
        if (first == null && second == null) {
            return 0;
        }
        if (first == null) {
            return 1;
        }
        if (second == null) {
            return -1;
        }
        int year = first.getYear();
        int year2 = second.getYear();
        int month = first.getMonth();
        int month2 = second.getMonth();
        if (year != year2) {
            return Integer.compare(year2, year);
        }
        return Integer.compare(month2, month);
    }

    /**
     * Sorts rows by deliveryDate newest first, placing null items and items without delivery info
     * last; negating Long.compare reverses the order because it returns only -1, 0 or 1.
     */
    private static int compareByCreatedDesc(PaymentItem first, PaymentItem second) {
        if (first == null && second == null) {
            return 0;
        }
        if (first == null) {
            return 1;
        }
        if (second == null) {
            return -1;
        }
        if (first.getDeliveryInfo() == null && second.getDeliveryInfo() == null) {
            return 0;
        }
        if (first.getDeliveryInfo() == null) {
            return 1;
        }
        if (second.getDeliveryInfo() == null) {
            return -1;
        }
        return -Long.compare(first.getDeliveryInfo().getDeliveryDate(), second.getDeliveryInfo().getDeliveryDate());
    }

    /**
     * Wires the listeners, selects the All tab and creates the adapter; it must run before
     * updateListForMode, which uses adapter. Without an activity it returns before doing any of
     * this.
     */
    private void setupViews() {
        if (getActivity() == null) {
            return;
        }
        // A tap on the shadow behind the block panel closes the overlay.
        binding.vShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PaymentRecordFragment.this.onCloseClick(view);
            }
        });
        this.mode = 0;
        updateTabStyles();
        binding.rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PaymentRecordFragment.this.onAllTabClick(view);
            }
        });
        binding.rlProcessing.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PaymentRecordFragment.this.onProcessingTabClick(view);
            }
        });
        binding.rlWaitAcknowledgement.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PaymentRecordFragment.this.onWaitAcknowledgeTabClick(view);
            }
        });
        binding.rlFailure.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PaymentRecordFragment.this.onFailureTabClick(view);
            }
        });
        binding.srlRefresh.setColorSchemeResources(R.color.green_primary);
        // Swipe-to-refresh reloads the whole list through onRefreshPayments.
        binding.srlRefresh.setOnRefreshListener(() -> PaymentRecordFragment.this.onRefreshPayments());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        binding.rvPayments.setLayoutManager(linearLayoutManager);
        this.adapter = new PaymentAdapter(getActivity());
        // The adapter reports the carline and payment ID of the tapped row, which checkPayment
        // sends to the detail request.
        this.adapter.setListener(new PaymentAdapter.ItemClickListener() {
            @Override
            public final void onItemClick(String carline, String paymentId) {
                PaymentRecordFragment.this.onPaymentClick(carline, paymentId);
            }
        });
        binding.rvPayments.setAdapter(this.adapter);
        // The empty view stays hidden until the first load lets updateListForMode decide.
        hideEmptyView();
    }

    private void showBlockOverlay() {
        binding.vShadow.setVisibility(View.VISIBLE);
        binding.llBlock.setVisibility(View.VISIBLE);
    }

    private void showTabBadge() {
        binding.ivBadge.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        binding.rlNoResult.setVisibility(View.VISIBLE);
    }

    private void hideRefreshing() {
        // Calls setRefreshing(false) only when binding.srlRefresh.isRefreshing() is true.
        if (binding.srlRefresh.isRefreshing()) {
            binding.srlRefresh.setRefreshing(false);
        }
    }

    /**
     * Groups the rows by month, then puts a type-0 summary row at the front; the flag comes from
     * the caller, which passes whether any completed payment exists. An empty input gets neither
     * header nor footer, so it returns an empty list and the empty view appears.
     */
    private List<PaymentItem> addHeaderItem(List<PaymentItem> list, boolean hasWaitAcknowledgement) {
        List<PaymentItem> groupByMonth = groupByMonth(list);
        if (!list.isEmpty()) {
            PaymentItem paymentItem = new PaymentItem();
            paymentItem.setType(0);
            paymentItem.setHasWaitAcknowledgement(hasWaitAcknowledgement);
            groupByMonth.add(0, paymentItem);
        }
        return groupByMonth;
    }

    /**
     * Suspended takes priority over terminated; when neither holds, the title text is left as it
     * was.
     */
    private void showUserStatusMessage() {
        if (UserHelper.session.isSuspended()) {
            binding.tvBlockTitle.setText(R.string.tv_user_suspended);
        } else if (UserHelper.session.isTerminated()) {
            binding.tvBlockTitle.setText(R.string.tv_user_terminated);
        }
    }

    /**
     * Splits completed payments into overdue and other rows. A row counts as overdue when
     * DataChangeChecker judges the start of its updateTime day to be over the workday limit
     * relative to now. Overdue rows get flagged, sorted oldest first and placed under a type-2
     * section header; the other rows are grouped by month. The list becomes [type 2, overdue
     * rows..., month groups with their footer], or ends with its own footer when every row is
     * overdue.
     */
    private List<PaymentItem> buildAcknowledgeList(List<PaymentItem> list) {
        ArrayList result = new ArrayList();
        ArrayList overdue = new ArrayList();
        List<PaymentItem> others = new ArrayList<PaymentItem>();
        if (list != null && !list.isEmpty()) {
            long now = TimeUtils.currentTimeMillis();
            for (PaymentItem paymentItem : list) {
                if (paymentItem != null) {
                    // Dereferences getDeliveryInfo without a check; rows from rebuildPaymentLists
                    // always carry non-null delivery info.
                    if (DataChangeChecker.isOverWorkdayLimit(DateUtils.startOfDay(paymentItem.getDeliveryInfo().getUpdateTime()), now)) {
                        paymentItem.setOverdue(true);
                        overdue.add(paymentItem);
                    } else {
                        others.add(paymentItem);
                    }
                }
            }
        }
        if (!overdue.isEmpty()) {
            Collections.sort(overdue, new Comparator() {
                @Override
                public final int compare(Object first, Object second) {
                    return PaymentRecordFragment.compareByTimeAsc((PaymentItem) first, (PaymentItem) second);
                }
            });
            PaymentItem sectionHeader = new PaymentItem();
            sectionHeader.setType(2);
            // The section header stays unflagged so only payment rows show as overdue.
            sectionHeader.setOverdue(false);
            result.add(sectionHeader);
            result.addAll(overdue);
            // This branch, and the reset below, run on every rebuild, so the badge tracks only the
            // latest data.
            this.hasWaitAcknowledgePayments = true;
        } else {
            this.hasWaitAcknowledgePayments = false;
        }
        // groupByMonth adds its own footer, so the footer below is built only when every completed
        // payment is overdue.
        if (!others.isEmpty()) {
            result.addAll(groupByMonth(others));
        } else if (!result.isEmpty()) {
            // Footer showing the date of the last listed payment
            PaymentItem footer = new PaymentItem();
            // The last element here is the last overdue row; after the ascending sort it has the
            // latest updateTime, so overdue updateTimes 100, 300 and 200 give a footer for 300.
            String footerDate = DateUtils.format(((PaymentItem) result.get(result.size() - 1)).getDeliveryInfo().getUpdateTime(), DateUtils.newDateFormat("yyyy/MM/dd"));
            footer.setType(4);
            footer.setFooterDate(footerDate);
            result.add(footer);
        }
        return result;
    }

    /**
     * The selected tab gets the highlight drawable and white text; the other three get no
     * background and black_54 text. A mode outside 0–3 changes nothing.
     */
    private void updateTabStyles() {
        if (getActivity() == null) {
            return;
        }
        if (this.mode == 0) {
            binding.rlAllBg.setBackgroundResource(R.drawable.bt_job_record_header);
            binding.tvAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            binding.rlProcessingBg.setBackground(null);
            binding.tvProcessing.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            binding.rlWaitAcknowledgementBg.setBackground(null);
            binding.tvWaitAcknowledgement.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            binding.rlFailureBg.setBackground(null);
            binding.tvFailure.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            return;
        }
        if (this.mode == 1) {
            binding.rlAllBg.setBackground(null);
            binding.tvAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            binding.rlProcessingBg.setBackgroundResource(R.drawable.bt_job_record_header);
            binding.tvProcessing.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            binding.rlWaitAcknowledgementBg.setBackground(null);
            binding.tvWaitAcknowledgement.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            binding.rlFailureBg.setBackground(null);
            binding.tvFailure.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            return;
        }
        if (this.mode == 2) {
            binding.rlAllBg.setBackground(null);
            binding.tvAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            binding.rlProcessingBg.setBackground(null);
            binding.tvProcessing.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            binding.rlWaitAcknowledgementBg.setBackgroundResource(R.drawable.bt_job_record_header);
            binding.tvWaitAcknowledgement.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            binding.rlFailureBg.setBackground(null);
            binding.tvFailure.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            return;
        }
        if (this.mode == 3) {
            binding.rlAllBg.setBackground(null);
            binding.tvAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            binding.rlProcessingBg.setBackground(null);
            binding.tvProcessing.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            binding.rlWaitAcknowledgementBg.setBackground(null);
            binding.tvWaitAcknowledgement.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54));
            binding.rlFailureBg.setBackgroundResource(R.drawable.bt_job_record_header);
            binding.tvFailure.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

    /**
     * Passes the list and the mode to the adapter and refreshes it. Any header or footer makes the
     * list non-empty, so the empty view shows only when no payment fits the tab.
     */
    private void updateListForMode() {
        if (getActivity() == null) {
            return;
        }
        Logger.log(this.tag, "Mode: " + this.mode);
        if (this.mode == 0) {
            this.adapter.setItems(this.allPayments, 0);
        } else if (this.mode == 1) {
            this.adapter.setItems(this.processingPayments, 1);
        } else if (this.mode == 2) {
            this.adapter.setItems(this.waitAcknowledgePayments, 2);
        } else if (this.mode == 3) {
            this.adapter.setItems(this.failurePayments, 3);
        }
        this.adapter.notifyDataSetChanged();
        if (!adapter.getItems().isEmpty()) {
            hideEmptyView();
            return;
        }
        showEmptyView();
    }

    /**
     * Buckets rows by delivery month and sorts the month headers newest first and each month's
     * rows newest first. It then sets each header's completed total from the rates of its
     * "Completed" and "Acknowledge" rows and ends with a footer. For example, rates 100.0
     * Completed, 50.0 Processing and 25.0 Acknowledge give a header with hasCompleted true and
     * amount 125.0.
     */
    private List<PaymentItem> groupByMonth(List<PaymentItem> list) {
        List<PaymentItem> paymentItems = new ArrayList<>();
        Map<PaymentItem, List<PaymentItem>> groupPaymentsByMonth = groupPaymentsByMonth(list);
        // HashMap key order is not defined, so the headers need this explicit sort.
        ArrayList monthHeaders = new ArrayList(groupPaymentsByMonth.keySet());
        Collections.sort(monthHeaders, new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                return PaymentRecordFragment.compareGroupsDesc((PaymentItem) first, (PaymentItem) second);
            }
        });
        Iterator<PaymentItem> headerIterator = monthHeaders.iterator();
        while (headerIterator.hasNext()) {
            PaymentItem monthHeader = headerIterator.next();
            List monthPayments = (List) groupPaymentsByMonth.get(monthHeader);
            if (monthPayments != null) {
                Collections.sort(monthPayments, new Comparator() {
                    @Override
                    public final int compare(Object first, Object second) {
                        return PaymentRecordFragment.compareByCreatedDesc((PaymentItem) first, (PaymentItem) second);
                    }
                });
                Iterator paymentIterator = monthPayments.iterator();
                boolean atLeastOneComplete = false;
                double completePaymentAmount = 0.0d;
                while (paymentIterator.hasNext()) {
                    PaymentItem payment = (PaymentItem) paymentIterator.next();
                    // Status is compared exactly, case included; any other status adds nothing to
                    // the month total.
                    if ("Completed".equals(payment.getDeliveryInfo().getPaymentStatus()) || "Acknowledge".equals(payment.getDeliveryInfo().getPaymentStatus())) {
                        completePaymentAmount += payment.getDeliveryInfo().getRate();
                        atLeastOneComplete = true;
                    }
                }
                monthHeader.setHasCompleted(atLeastOneComplete);
                monthHeader.setCompletedAmount(completePaymentAmount);
                paymentItems.add(monthHeader);
                paymentItems.addAll(monthPayments);
            }
        }
        // The footer date is the largest updateTime among type-3 rows, while grouping used
        // deliveryDate. updateTimes 5, 9 and 7 give 9; with no such row it stays 0.
        if (!paymentItems.isEmpty()) {
            // Footer showing the latest payment date in the list
            long latestTime = 0;
            for (PaymentItem paymentItem : paymentItems) {
                if (paymentItem != null && paymentItem.getType() == 3 && paymentItem.getDeliveryInfo() != null) {
                    long time = paymentItem.getDeliveryInfo().getUpdateTime();
                    if (time > latestTime) {
                        latestTime = time;
                    }
                }
            }
            PaymentItem footer = new PaymentItem();
            String footerDate = DateUtils.format(latestTime, DateUtils.newDateFormat("yyyy/MM/dd"));
            footer.setType(4);
            footer.setFooterDate(footerDate);
            paymentItems.add(footer);
        }
        Logger.log(this.tag, "UI objects: " + paymentItems);
        return paymentItems;
    }

    /**
     * Shows a progress message and requests one payment's details by username, carline and payment
     * ID. On success it opens PaymentDetailFragment; each failure kind gets its own dialog, and
     * every callback stops early when the fragment has no activity.
     */
    private void checkPayment(final String carline, final String paymentId) {
        Logger.log(this.tag, "Check payment -> carline: " + carline + ", payment ID: " + paymentId);
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_payment_details);
        PaymentDetailApi.fetchPayment(RequestBuilder.build(new RequestParam[]{RequestParam.of("username", UserHelper.session.getUserName()), RequestParam.of("carline", carline), RequestParam.of("paymentId", paymentId)}), UserHelper.session.getUserName(), carline, paymentId, new PaymentDetailApi.PaymentDetailCallback() {

            // Runs when the detail screen reports an action: user status is refreshed first so the
            // overlay matches the latest session, then the record list reloads with a progress
            // message.
            private void reloadRecords() {
                updateUserStatus();
                ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_payment_records);
                loadPayments();
            }

            @Override
            public void onDetailLoaded(OrderPayment orderPayment) {
                if (getActivity() == null) {
                    return;
                }
                // The progress dialog is dismissed here before the detail screen is shown on top
                // of this one.
                ProgressDialogUtils.dismiss();
                PaymentDetailFragment paymentDetailFragment = new PaymentDetailFragment();
                paymentDetailFragment.setPayment(orderPayment);
                // This reload is how changes made on the detail screen reach the four lists here.
                paymentDetailFragment.setActionListener(() -> reloadRecords());
                FragmentUtils.showGoFragment(getActivity(), paymentDetailFragment, true);
            }

            @Override
            public void onError(int code, String message) {
                if (getActivity() == null) {
                    return;
                }
                DialogUtils.showHttpErrorDialog(PaymentRecordFragment.this.getActivity(), message, code);
            }

            @Override
            public void onUnauthorized() {
                if (getActivity() == null) {
                    return;
                }
                DialogUtils.showInvalidTokenDialog(PaymentRecordFragment.this.getActivity());
            }

            @Override
            public void onNetworkError() {
                if (getActivity() == null) {
                    return;
                }
                DialogUtils.showNoNetworkDialog(PaymentRecordFragment.this.getActivity());
            }

            @Override
            public void onServerError(String message) {
                if (getActivity() == null) {
                    return;
                }
                DialogUtils.showErrorMessage(PaymentRecordFragment.this.getActivity(), message);
            }
        });
    }

    /**
     * Keeps the in-screen tab badge and the base-class badge keyed "PAYMENT" in step, both driven
     * by the overdue flag from the last rebuild.
     */
    private void updateBadge() {
        if (hasWaitAcknowledgePayments) {
            showTabBadge();
            showBadge("PAYMENT");
        } else {
            hideTabBadge();
            hideBadge("PAYMENT");
        }
    }

    /**
     * A suspended or terminated session gets tinted window colors, the block overlay and a
     * matching title; any other session gets a white status bar and no overlay.
     */
    private void updateUserStatus() {
        if (UserHelper.session.isSuspended() || UserHelper.session.isTerminated()) {
            setWindowColors(R.color.dialog_bg_mix_white, R.color.white);
            showBlockOverlay();
            showUserStatusMessage();
        } else {
            setStatusBarWhite();
            hideBlockOverlay();
        }
    }

    /**
     * Wraps each non-null record as a type-3 row and sorts it by payment status. The same
     * PaymentItem object can sit in allPayments and one sublist at once. A null or empty status
     * leaves the processing and rejected flags untouched, and such a row appears only in All; an
     * "Acknowledge" row also appears only in All.
     */
    private void rebuildPaymentLists() {
        this.allPayments.clear();
        this.processingPayments.clear();
        this.waitAcknowledgePayments.clear();
        this.failurePayments.clear();
        List<PaymentItem> all = new ArrayList<>();
        List<PaymentItem> processing = new ArrayList();
        List<PaymentItem> completed = new ArrayList();
        List<PaymentItem> failure = new ArrayList<>();
        if (this.payments != null && !this.payments.isEmpty()) {
            for (DeliveryInfo deliveryInfo : this.payments) {
                if (deliveryInfo != null) {
                    PaymentItem paymentItem = new PaymentItem();
                    paymentItem.setType(3);
                    paymentItem.setOverdue(false);
                    paymentItem.setDeliveryInfo(deliveryInfo);
                    String paymentStatus = deliveryInfo.getPaymentStatus();
                    if (!StringUtils.isEmpty(paymentStatus)) {
                        // Seven status values count as processing; matching is exact, so any other
                        // spelling or case is not processing.
                        paymentItem.setProcessing(paymentStatus.equals("Processing") || paymentStatus.equals("Verified") || paymentStatus.equals("PendingConfirm") || paymentStatus.equals("Confirmed") || paymentStatus.equals("PendingToSAP") || paymentStatus.equals("PendingSAPResponse") || paymentStatus.equals("OnHold"));
                        paymentItem.setRejected(paymentStatus.equals("Rejected"));
                    }
                    all.add(paymentItem);
                    if (paymentItem.isProcessing()) {
                        processing.add(paymentItem);
                    }
                    // Only exact "Completed" feeds the acknowledgement tab, whose rows become
                    // candidates for the overdue check.
                    if (!StringUtils.isEmpty(paymentStatus) && paymentStatus.equals("Completed")) {
                        completed.add(paymentItem);
                    }
                    if (!StringUtils.isEmpty(paymentStatus) && paymentStatus.equals("Failure")) {
                        failure.add(paymentItem);
                    }
                }
            }
        }
        // The summary header's flag tells whether any completed payment exists, not whether any is
        // overdue.
        this.allPayments = addHeaderItem(all, !completed.isEmpty());
        this.processingPayments = groupByMonth(processing);
        // Must run after allPayments is built: it calls setOverdue on the same PaymentItem
        // objects, so overdue flags also show on those rows in the All tab. It also sets
        // hasWaitAcknowledgePayments, which updateBadge reads next.
        this.waitAcknowledgePayments = buildAcknowledgeList(completed);
        this.failurePayments = groupByMonth(failure);
        Logger.log(this.tag, "All payments: " + this.allPayments);
        Logger.log(this.tag, "Processing payments: " + this.processingPayments);
        Logger.log(this.tag, "Wait acknowledgement payments: " + this.waitAcknowledgePayments);
        Logger.log(this.tag, "Failure payments: " + this.failurePayments);
    }

    /**
     * Maps a type-1 header per year and month of deliveryDate to that month's rows, using the
     * calendar from TimeUtils. Existing headers are matched by year and month through a linear
     * scan of the keys rather than by map lookup, so each distinct month gets exactly one header.
     * Null items are skipped, but each item's delivery info must be non-null.
     */
    private Map<PaymentItem, List<PaymentItem>> groupPaymentsByMonth(List<PaymentItem> list) {
        HashMap groups = new HashMap();
        for (PaymentItem paymentItem : list) {
            if (paymentItem != null) {
                Calendar calendar = TimeUtils.getCalendar();
                calendar.setTimeInMillis(paymentItem.getDeliveryInfo().getDeliveryDate());
                // MONTH is zero-based, so +1 gives 1–12. A March timestamp gives MONTH 2 and
                // month 3.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                boolean found = false;
                Iterator iterator = groups.entrySet().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    PaymentItem key = (PaymentItem) ((Map.Entry) ((Iterator<Map.Entry<PaymentItem, List<PaymentItem>>>) iterator).next()).getKey();
                    // Matching on getYear and getMonth instead of key equality is what lets a
                    // later row join the header made by an earlier row of the same month.
                    if (key != null && key.getYear() == year && key.getMonth() == month) {
                        List monthPayments = (List) groups.get(key);
                        if (monthPayments == null) {
                            monthPayments = new ArrayList();
                        }
                        monthPayments.add(paymentItem);
                        found = true;
                        break;
                    }
                }
                // The first row of a month creates its header and a one-item list; later rows of
                // that month join that list through the scan above.
                if (!found) {
                    PaymentItem header = new PaymentItem();
                    header.setType(1);
                    header.setOverdue(false);
                    header.setYear(year);
                    header.setMonth(month);
                    ArrayList monthPayments = new ArrayList();
                    monthPayments.add(paymentItem);
                    groups.put(header, monthPayments);
                }
            }
        }
        return groups;
    }

    /**
     * Runs each time the fragment resumes, so an overlay closed by a shadow tap comes back while
     * the account is still suspended or terminated.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUserStatus();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        // Back moves the app to the background and consumes the event,
        // instead of passing it to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveToBackground();
            return true;
        }
        return super.handleKeyEvent(keyCode, keyEvent);
    }

    /**
     * binding is assigned first because updateUserStatus, setupViews and the load callbacks all
     * read it; the first load starts here, with a progress message.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.binding = FragmentPaymentsBinding.inflate(inflater, container, false);
        updateUserStatus();
        setupViews();
        ProgressDialogUtils.showMessage(getActivity(), R.string.progress_message_getting_payment_records);
        loadPayments();
        return binding.getRoot();
    }

    /**
     * Requests every payment for the session user. On success it stores the records, rebuilds the
     * four lists, updates the badge, shows the list for the current mode and stops the refresh
     * spinner. That order matters: updateBadge reads the flag set during the rebuild. Error
     * callbacks stop the spinner and show a dialog, and every callback returns early when the
     * fragment has no activity.
     */
    public void loadPayments() {
        PaymentListApi.getPayments(RequestBuilder.build(new RequestParam[]{RequestParam.of("username", UserHelper.session.getUserName())}), UserHelper.session.getUserName(), new PaymentListApi.PaymentListCallback() {
            @Override
            public void onPaymentsLoaded(List<DeliveryInfo> list) {
                // The progress dialog is dismissed before the getActivity() check, so it closes even when
                // the check returns early.
                ProgressDialogUtils.dismiss();
                if (getActivity() == null) {
                    return;
                }
                // The received list replaces the previous records as is; the rebuild reads it on
                // the next line.
                payments = list;
                rebuildPaymentLists();
                updateBadge();
                // The rebuilt lists reach the adapter only through this call, so the visible tab
                // keeps its selection across reloads.
                updateListForMode();
                hideRefreshing();
            }

            @Override
            public void onError(int code, String message) {
                // Each error path stops the refresh spinner before its dialog, so a failed swipe
                // refresh does not keep spinning.
                if (getActivity() == null) {
                    return;
                }
                hideRefreshing();
                DialogUtils.showHttpErrorDialog(PaymentRecordFragment.this.getActivity(), message, code);
            }

            @Override
            public void onUnauthorized() {
                if (getActivity() == null) {
                    return;
                }
                hideRefreshing();
                DialogUtils.showInvalidTokenDialog(PaymentRecordFragment.this.getActivity());
            }

            @Override
            public void onNetworkError() {
                if (getActivity() == null) {
                    return;
                }
                hideRefreshing();
                DialogUtils.showNoNetworkDialog(PaymentRecordFragment.this.getActivity());
            }

            @Override
            public void onServerError(String message) {
                if (getActivity() == null) {
                    return;
                }
                hideRefreshing();
                DialogUtils.showErrorMessage(PaymentRecordFragment.this.getActivity(), message);
            }
        });
    }
}
