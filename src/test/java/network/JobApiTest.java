/*
 * Runs the job calls as a signed-in driver. It checks both what the callbacks receive and the
 * changes left in the backend's job store. signedIn logs in before each test and keeps the
 * session's user name, which every header and argument then carries. Status changes go through
 * UpdateJobApi, and the backend's job entries are read directly to confirm them.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import app.model.DeliveryOrder;
import app.ods.jobs.JobDetailsApi;
import app.ods.jobs.JobListApi;
import app.ods.jobs.JobRecordDetailsApi;
import app.ods.jobs.JobRecordsApi;
import app.ods.jobs.PickJobApi;
import app.ods.jobs.UndoneQtyInfoApi;
import app.ods.jobs.UpdateJobApi;
import app.session.UserHelper;
import job.CancelQuantityResponse;
import job.Job;
import job.JobDetails;
import job.JobListResponse;
import job.JobRecord;

/** The job calls, each with the arguments its screen (job list, job detail, job records) builds. */
public class JobApiTest extends ApiTest {

    private String user;

    @Before
    public void signedIn() {
        signInApi();
        // The name comes from the session that login filled, not from DRIVER, so requests carry
        // what the server put there.
        user = UserHelper.session.getUserName();
    }

    @Test
    public void jobListShowsTheOpenJobsByStartTime() {
        Outcome out = new Outcome();
        // requestData builds the header from name/value pairs, here just the user name.
        JobListApi.fetchJobList(requestData("username", user), user, callback(JobListApi.JobListCallback.class, out));
        List<DeliveryOrder> jobs = ((JobListResponse) await(out, "onJobListLoaded").arg(0)).getJobs();
        // The order follows start times, not carline numbers, so C1002 comes first and C1001 last.
        assertEquals(List.of("C1002", "C1003", "C1001"),
                jobs.stream().map(DeliveryOrder::getCarline).collect(Collectors.toList()));
        assertEquals(List.of("KL01", "KL02", "KL05"), jobs.get(0).getDeliveryDistricts());
    }

    @Test
    public void jobDetailsCarryWaybillsAndRates() {
        Outcome out = new Outcome();
        JobDetailsApi.fetchJobDetails(requestData("carline", "C1001"), "C1001", callback(JobDetailsApi.JobDetailsCallback.class, out));
        Job job = (Job) await(out, "onJobDetailsLoaded").arg(0);
        assertEquals("C1001", job.getCarline());
        // Rates are doubles, so they are compared within 0.001.
        assertEquals(560, job.getEstimateRate(), 0.001);
        assertEquals(2, job.getWaybills().size());
        assertEquals(60, job.getRates().getTunnelAllowance(), 0.001);
    }

    @Test
    public void pickedJobBecomesTheDriversRecord() {
        Outcome out = new Outcome();
        PickJobApi.pickJob(requestData("username", user, "carline", "C1003"), user, "C1003",
                callback(PickJobApi.PickJobCallback.class, out));
        await(out, "onJobPicked");
        // Picking a job assigns it to DRIVER in the backend and moves its status to Assigned.
        assertEquals(DRIVER, backend.jobs.get("C1003").driver);
        assertEquals("Assigned", backend.jobs.get("C1003").status);
    }

    @Test
    public void jobRecordsListTheDriversRecordsWithOneIdentity() {
        Outcome out = new Outcome();
        JobRecordsApi.fetchJobRecords(requestData("username", user), user, callback(JobRecordsApi.JobRecordsCallback.class, out));
        List<JobRecord> records = list(await(out, "onJobRecordsLoaded").arg(0));
        // All seven of the driver's stored records are expected.
        assertEquals(7, records.size());
        JobRecord completed = records.stream().filter(r -> r.getCarline().equals("C2005")).findFirst().get();
        assertEquals("Completed", completed.getStatus());
        // A record exposes one identity under two names, carline and job id, and one time under
        // two names, timestamp and update time; both pairs must agree.
        assertEquals(completed.getCarline(), completed.getJobId());
        assertEquals(backend.jobs.get("C2005").updateTime, completed.getTimestamp());
        assertEquals(completed.getUpdateTime(), completed.getTimestamp());
    }

    @Test
    public void jobRecordDetailsCarryStatusCodeAndPayment() {
        Outcome out = new Outcome();
        JobRecordDetailsApi.fetchJobRecordDetails(requestData("username", user, "carline", "C2004"), user, "C2004",
                callback(JobRecordDetailsApi.JobRecordDetailsCallback.class, out));
        JobDetails details = (JobDetails) await(out, "onJobRecordDetailsLoaded").arg(0);
        assertEquals("06", details.getStatusCode());
        assertEquals("P3001", details.getPaymentId());
        assertEquals(List.of("HK01"), details.getDistricts());
    }

    @Test
    public void undoneQuantitiesCountAbsencesAndCancellations() {
        // C2001 is moved to Cancelled before the call, so it is expected to be one of the two
        // cancellations counted.
        backend.jobs.get("C2001").moveTo("Cancelled");
        Outcome out = new Outcome();
        UndoneQtyInfoApi.fetchUndoneQtyInfo(requestData("username", user), user,
                callback(UndoneQtyInfoApi.UndoneQtyInfoCallback.class, out));
        CancelQuantityResponse totals = (CancelQuantityResponse) await(out, "onUndoneQtyInfoLoaded").arg(0);
        assertEquals(1, totals.getTotalAbsence());
        assertEquals(2, totals.getTotalCancel());
    }

    @Test
    public void updateJobMovesTheRecordOrGivesTheRejectReason() {
        Outcome started = new Outcome();
        // The action travels in the header and as an argument; START on C2002 is accepted and
        // moves the job to Processing.
        UpdateJobApi.updateJob(requestData("username", user, "carline", "C2002", "action", "START"), user, "C2002", "START",
                callback(UpdateJobApi.UpdateJobCallback.class, started));
        await(started, "onJobUpdated");
        assertEquals("Processing", backend.jobs.get("C2002").status);

        Outcome early = new Outcome();
        UpdateJobApi.updateJob(requestData("username", user, "carline", "C2001", "action", "START"), user, "C2001", "START",
                callback(UpdateJobApi.UpdateJobCallback.class, early));
        // The same START on C2001 is refused with a reason text that begins with the asserted
        // prefix. The stored status stays Assigned, so a rejection changes nothing.
        assertTrue(((String) await(early, "onUpdateRejected").arg(0)).startsWith("未到開始時間"));
        assertEquals("Assigned", backend.jobs.get("C2001").status);
    }
}
