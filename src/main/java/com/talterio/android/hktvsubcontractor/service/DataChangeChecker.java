/*
 * Polls the server for the signed-in user's job records, payments and profile, compares each
 * response with locally stored update times or with the current date, and tells an UpdateListener
 * which category changed. checkAll starts the three requests, and each success callback passes its
 * data to the matching check method. The start, finish, failure and error callbacks do nothing, so
 * a failed request yields no notification. The user name is read from the static
 * UserHelper.session when each request is built.
 */
package com.talterio.android.hktvsubcontractor.service;

import android.content.Context;

import config.AppConfig;
import app.data.DataHelper;
import app.ods.jobs.JobRecordsApi;
import app.payment.DeliveryInfo;
import api.PaymentListApi;
import profile.PreferenceData;
import api.ods.UserProfileApi;
import request.RequestParam;
import job.JobRecord;
import request.RequestBuilder;
import app.session.UserHelper;
import app.session.UserSession;
import app.time.TimeUtils;
import app.popup.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DataChangeChecker {
    /**
     * Each check method calls its matching method at most once per response, as soon as it finds
     * the first qualifying item.
     */
    public interface UpdateListener {
        void onProfileUpdated();
        void onJobRecordUpdated();
        void onPaymentUpdated();
    }

    private final UpdateListener listener;
    private final Context context;

    void checkAll(){
        requestJobRecords();
        requestPayments();
        requestProfile();
    }

    DataChangeChecker(final Context context, final UpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void requestJobRecords() {
        final UserSession session = UserHelper.session;
        JobRecordsApi.fetchJobRecords(RequestBuilder.build(new RequestParam[]{RequestParam.of("username", session.getUserName())}), session.getUserName(), new JobRecordsApi.JobRecordsCallback() {
            @Override
            public void onStart() { }

            @Override
            public void onFinish() { }

            @Override
            public void onFailure(final String errorMessage) { }

            @Override
            public void onError(final int errorCode, final String errorBody) { }

            @Override
            public void onJobRecordsLoaded(final List<JobRecord> records) {
                checkJobRecords(records);
            }
        });
    }

    /**
     * Reports a change when any "Assigned" record has no stored update time for its job id, or has
     * a different one, and the first such record ends the scan. Example: stored {A→100}, incoming
     * assigned A at 100 and B at 50 → B has no entry, so onJobRecordUpdated fires. Stored times
     * are read here but never written.
     */
    private void checkJobRecords(final List<JobRecord> records) {
        if (records == null || records.isEmpty()) {
            return;
        }

        final Map<String, Long> lastRecords = DataHelper.getLastJobRecords(context);
        boolean hasNewJobRecord = false;
        for (final JobRecord record : records) {
            if (record == null || !record.getStatus().equals("Assigned")) {
                continue;
            }
            final String jobId = record.getJobId();
            final long lastUpdateTime = record.getUpdateTime();

            final Long localRecord = lastRecords.get(jobId);
            // An empty stored map makes the first assigned record count as new.
            if (lastRecords.isEmpty() || localRecord == null || lastUpdateTime != localRecord) {
                hasNewJobRecord = true;
                break;
            }
        }

        if (hasNewJobRecord) {
            listener.onJobRecordUpdated();
        }
    }

    private void requestPayments() {
        final UserSession session = UserHelper.session;
        PaymentListApi.getPayments(RequestBuilder.build(new RequestParam[]{RequestParam.of("username", session.getUserName())}), session.getUserName(), new PaymentListApi.PaymentListCallback() {
            @Override
            public void onPaymentsLoaded(final List<DeliveryInfo> list) {
                checkPayments(list);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(final String errorMessage) {
            }

            @Override
            public void onError(final int errorCode, final String errorBody) {
            }
        });
    }

    private void requestProfile() {
        final UserSession session = UserHelper.session;
        UserProfileApi.getUserProfile(RequestBuilder.build(new RequestParam[]{RequestParam.of("username", session.getUserName())}), session.getUserName(), new UserProfileApi.UserProfileCallback() {
            @Override
            public void onProfileLoaded(final PreferenceData profileData) {
                checkProfile(profileData);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(final String message) {
            }

            @Override
            public void onError(final int code, final String body) {
            }
        });
    }

    /**
     * With no stored time (0), it only saves the profile's update time and reports nothing. After
     * that, any difference from the stored time triggers onProfileUpdated. The stored value is not
     * rewritten when a change is found, so the same difference is reported on every later check.
     */
    private void checkProfile(final PreferenceData data) {
        long localRecord = DataHelper.getLastProfileUpdateTime(context);
        boolean hasChange = false;
        if (localRecord != 0) {
            if (localRecord != data.getUpdateTime()) {
                hasChange = true;
            }
        }else{
            DataHelper.saveLastProfileUpdateTime(context, data.getUpdateTime());
        }

        if (hasChange) {
            listener.onProfileUpdated();
        }
    }

    /**
     * Reports a change when any non-null payment is "Completed" and more than the configured
     * maximum of counted days lies between the start of its update day and now.
     */
    private void checkPayments(final List<DeliveryInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        final long currentTime = TimeUtils.currentTimeMillis();
        boolean hasNewPayment = false;
        for (DeliveryInfo pay : list) {
            if (pay == null) {
                continue;
            }
            if (pay.getPaymentStatus().equals("Completed") && isOverWorkdayLimit(DateUtils.startOfDay(pay.getUpdateTime()), currentTime)) {
                hasNewPayment = true;
                break;
            }
        }

        if (hasNewPayment) {
            listener.onPaymentUpdated();
        }
    }

    /**
     * Walks day by day from earlyMillis to afterMillis, both ends included, and counts the dates
     * whose DateUtils.dayOfWeek is not 1 or 7. It returns true once the count exceeds the
     * configured maximum. Example: maximum 2, start at midnight, end exactly three days later, no
     * skipped day → counts 1, 2, 3, so it returns true on the third date. An earlyMillis after
     * afterMillis returns false at once.
     */
    public static boolean isOverWorkdayLimit(long earlyMillis, long afterMillis) {
        List<Date> dateList = new ArrayList();
        Calendar startCal = TimeUtils.getCalendar();
        Calendar endCal = TimeUtils.getCalendar();
        startCal.setTimeInMillis(earlyMillis);
        endCal.setTimeInMillis(afterMillis);
        // counts the days between both times, skipping days of week 1 and 7
        while(!startCal.after(endCal)) {
            Date tempDate = startCal.getTime();
            int weekDay = DateUtils.dayOfWeek(tempDate);
            if (weekDay != 1 && weekDay != 7) {
                dateList.add(tempDate);
            }
            // The limit is checked on every pass, so the walk stops at the first date past it, and
            // the limit is re-read from AppConfig each time.
            if(dateList.size() > AppConfig.config.getUpdateInfo().getMaxWorkdays()){
                return true;
            }

            startCal.add(Calendar.DATE, 1);
        }
        return false;
    }


}
