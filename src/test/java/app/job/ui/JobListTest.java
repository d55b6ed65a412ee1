/*
 * Robolectric tests of the Jobs tab after signIn(). They read the list's rows, use the filter
 * screen and its chip rows and the sort dialog, and check the suspended banner, picking a job and
 * the error dialogs. Every row is read from the RecyclerView's attached children, so the tall
 * w400dp-h2000dp screen lays out all jobs at once. carlines() returns an empty list while a
 * progress dialog shows, so runUntil checks such as size() == 3 wait until loading ends. tap()
 * lets 600 ms pass, requires a click listener and then lets 100 ms pass. The backend's jobs,
 * accounts, requests and unavailable maps set up or record each case.
 */
package app.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.popup.ProgressDialogUtils;
import testsupport.AppTest;

/** The Jobs tab: the stand-in's open jobs, filter, sort, blocked account, picking a job. */
@Config(qualifiers = "w400dp-h2000dp")
public class JobListTest extends AppTest {

    @Test
    public void listShowsOpenJobsWithTheirDetails() {
        MainActivity activity = signIn();
        runUntil(() -> carlines(activity).size() == 3);
        // This is the order the default sort shows; choosing sort index 0 again brings it back.
        assertEquals(List.of("C1002", "C1003", "C1001"), carlines(activity));
        View row = row(activity, 0);
        assertEquals("葵涌貨櫃碼頭倉", text(row, R.id.tvStartPoint));
        assertEquals("送貨時段：下午 13:00 - 18:00", text(row, R.id.tvDeliveryTimeSlot));
        assertEquals("油尖旺區/深水埗區/觀塘區", text(row, R.id.tvDeliveryDistricts));
        assertEquals("約 9 張訂單   約 3 個送貨點", text(row, R.id.tvEstimatedNumberOfOrdersAndPoints));
        assertEquals("$550.00", text(row, R.id.tvEstimateRate));
        // Only the ending is checked, since the start time itself is formatted from the job data.
        assertTrue(text(row, R.id.tvStartJobTime).endsWith("開工"));
    }

    @Test
    public void filterChoiceHidesOtherJobsAndMarksTheButtonClearRestoresAll() {
        MainActivity activity = signIn();
        runUntil(() -> carlines(activity).size() == 3);
        View filter = openFilter(activity);
        // Choosing a single start point keeps only the job that starts there.
        tap(chip(filter, R.id.wlStartPoints, "將軍澳物流中心"));
        tap(filter.findViewById(R.id.rlConfirmFilter));
        runUntil(() -> carlines(activity).equals(List.of("C1001")));
        // The filter mark appears as long as a filter is active.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivFilteredNotification).getVisibility());

        filter = openFilter(activity);
        tap(filter.findViewById(R.id.tvClear));
        tap(filter.findViewById(R.id.rlConfirmFilter));
        // Clearing and confirming brings back all three jobs, and the mark disappears.
        runUntil(() -> carlines(activity).size() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.ivFilteredNotification).getVisibility());
    }

    @Test
    public void eachSortOrderReordersTheList() {
        MainActivity activity = signIn();
        runUntil(() -> carlines(activity).size() == 3);
        sortBy(activity, 1);
        // Sort index 1 also changes the sort label above the list.
        assertEquals(List.of("C1003", "C1002", "C1001"), carlines(activity));
        assertEquals("按排名", text(activity.getWindow().getDecorView(), R.id.tvSortingMethod));
        sortBy(activity, 2);
        assertEquals(List.of("C1001", "C1002", "C1003"), carlines(activity));
        sortBy(activity, 0);
        assertEquals(List.of("C1002", "C1003", "C1001"), carlines(activity));
    }

    @Test
    public void suspendedDriverSeesTheBannerAndNoJobsAreRequested() {
        // The status is set before signIn, so the tab opens already blocked.
        backend.accounts.get(DRIVER).status = "Suspended";
        MainActivity activity = signIn();
        View screen = topFragment(activity).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llBlock).getVisibility());
        assertEquals("你的帳戶已被暫停", text(screen, R.id.tvBlockTitle));
        assertEquals(View.GONE, screen.findViewById(R.id.rvJobs).getVisibility());

        // Pull-to-refresh is triggered directly, and even then the list stays hidden and no
        // driver-status request is sent.
        pull(screen);
        advance(1000);
        assertEquals(View.GONE, screen.findViewById(R.id.rvJobs).getVisibility());
        assertFalse(backend.requests.contains("GET ods/driver-status"));
    }

    @Test
    public void pickingAJobBindsItAndGoToJobRecordOpensTheRecord() {
        MainActivity activity = signIn();
        runUntil(() -> carlines(activity).size() == 3);
        // In the default order, row 2 is C1001.
        tap(row(activity, 2));
        runUntil(() -> topFragment(activity) instanceof JobDetailFragment && !ProgressDialogUtils.isShowing());
        View details = topFragment(activity).getView();
        assertEquals("將軍澳物流中心", text(details, R.id.tvStartPoint));
        assertEquals("$480.00", text(details, R.id.tvDeliveryRate));
        tap(details.findViewById(R.id.rlPickJob));
        runUntil(() -> shownDialog() != null && !ProgressDialogUtils.isShowing());
        // The backend records the pick: the job gets this driver and the status Assigned.
        assertEquals(DRIVER, backend.jobs.get("C1001").driver);
        assertEquals("Assigned", backend.jobs.get("C1001").status);

        // The dialog's rlPos button goes straight to the job's record.
        tap(shownDialog().findViewById(R.id.rlPos));
        runUntil(() -> topFragment(activity) instanceof JobRecordDetailFragment && !ProgressDialogUtils.isShowing());
        View record = topFragment(activity).getView();
        assertEquals("C1001", ((TextView) record.findViewById(R.id.tvNavTitle)).getText().toString());
        assertEquals(View.VISIBLE, record.findViewById(R.id.tvCancel).getVisibility());
        assertEquals("將軍澳物流中心", text(record, R.id.tvStartPoint));

        // Back from the record lands on the record list, and the bottom navigation switches to the
        // record tab.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runUntil(() -> topFragment(activity) instanceof JobRecordFragment && !ProgressDialogUtils.isShowing());
        BottomNavigationView nav = activity.findViewById(R.id.btvMenu);
        assertEquals(R.id.nav_job_record, nav.getSelectedItemId());
    }

    @Test
    public void filterStagesCombineShownCodesAndTheAllChipFollowsTheOthers() {
        // With C1003 removed, the filter shows only districts of the two jobs left. The NT section
        // and the 東區 chip are hidden.
        backend.jobs.remove("C1003");
        MainActivity activity = signIn();
        runUntil(() -> carlines(activity).size() == 2);
        View filter = openFilter(activity);
        assertEquals(View.GONE, filter.findViewById(R.id.llDistrictNt).getVisibility());
        assertEquals(View.GONE, chip(filter, R.id.wlHk, "東區").getVisibility());
        View all = chip(filter, R.id.wlDistrictAll, "全部地區");
        tap(chip(filter, R.id.wlHk, "中西區"));
        // Choosing one district unselects the All chip, and unchoosing it selects All again.
        assertFalse(all.findViewById(R.id.llBg).isSelected());
        tap(chip(filter, R.id.wlHk, "中西區"));
        assertTrue(all.findViewById(R.id.llBg).isSelected());
        // Choosing both districts keeps both jobs, because each matches one of them.
        tap(chip(filter, R.id.wlHk, "中西區"));
        tap(chip(filter, R.id.wlKl, "油尖旺區"));
        tap(filter.findViewById(R.id.rlConfirmFilter));
        runUntil(() -> carlines(activity).equals(List.of("C1002", "C1001")));

        filter = openFilter(activity);
        // A time slot narrows the district filter further; the stages combine, leaving only C1001.
        tap(chip(filter, R.id.wlTimeSlots, "上午 09:00 - 13:00"));
        tap(filter.findViewById(R.id.rlConfirmFilter));
        runUntil(() -> carlines(activity).equals(List.of("C1001")));

        filter = openFilter(activity);
        tap(chip(filter, R.id.wlTimeSlots, "全部時段"));
        // Back without confirming throws away the chip change, and the list stays filtered.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        advance(100);
        assertEquals(List.of("C1001"), carlines(activity));

        // A refresh drops the filter, so both jobs return and the mark disappears.
        pull(topFragment(activity).getView());
        runUntil(() -> carlines(activity).size() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.ivFilteredNotification).getVisibility());
    }

    @Test
    public void pickingAJobTakenMeanwhileShowsTheServersMessage() {
        MainActivity activity = signIn();
        runUntil(() -> carlines(activity).size() == 3);
        tap(row(activity, 2));
        runUntil(() -> topFragment(activity) instanceof JobDetailFragment && !ProgressDialogUtils.isShowing());
        // Another driver takes the job after the detail screen opened, so the pick gets a conflict
        // response.
        backend.jobs.get("C1001").driver = "viewer01";
        tap(topFragment(activity).getView().findViewById(R.id.rlPickJob));
        runUntil(() -> shownDialog() != null && !ProgressDialogUtils.isShowing());
        View dialog = shownDialog().getWindow().getDecorView();
        assertEquals("此工作已被接收", text(dialog, R.id.tvMessage));
        // The HTTP code 409 is shown as the sub-message under the server's text.
        assertEquals("錯誤碼：409", text(dialog, R.id.tvSubMessage));
    }

    @Test
    public void noOpenJobsShowsTheEmptyViewWithFilterAndSortDisabled() {
        // Only unassigned jobs are removed, so the list is empty while jobs assigned to drivers
        // remain.
        backend.jobs.values().removeIf(job -> job.driver == null);
        MainActivity activity = signIn();
        runUntil(() -> activity.findViewById(R.id.llTop).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlNoResult).getVisibility());
        // With no jobs, neither filter nor sort has a click listener.
        assertFalse(activity.findViewById(R.id.clFilter).hasOnClickListeners());
        assertFalse(activity.findViewById(R.id.llSorting).hasOnClickListeners());
    }

    @Test
    public void listFetchFailureShowsTheServersMessage() {
        // Makes the backend answer driver-status with 503, so the list fetch fails.
        backend.unavailable.put("ods/driver-status", 503);
        MainActivity activity = signIn();
        runUntil(() -> shownDialog() != null);
        View dialog = shownDialog().getWindow().getDecorView();
        assertEquals("服務暫時未能使用，請稍後再試", text(dialog, R.id.tvMessage));
        assertEquals("錯誤碼：503", text(dialog, R.id.tvSubMessage));
        assertEquals(View.GONE, activity.findViewById(R.id.rvJobs).getVisibility());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void rowReboundToAJobWithUnknownEstimatesShowsNoEstimate() {
        MainActivity activity = signIn();
        runUntil(() -> carlines(activity).size() == 3);
        RecyclerView list = activity.findViewById(R.id.rvJobs);
        Object job = ((app.delivery.OrderListAdapter) list.getAdapter()).getItems().get(1);
        // An estimate of -1 is set on both counts of job 1, which the test treats as unknown.
        ReflectionHelpers.setField(job, "estimatedOrders", -1);
        ReflectionHelpers.setField(job, "estimatedPoints", -1);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row(activity, 0)), 1);
        assertEquals("", text(row(activity, 0), R.id.tvEstimatedNumberOfOrdersAndPoints));
    }

    private static void pull(View screen) {
        SwipeRefreshLayout refresh = screen.findViewById(R.id.srlRefresh);
        // Reads the private mListener field of SwipeRefreshLayout and calls it directly, which
        // stands in for the swipe gesture.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(refresh, "mListener");
        listener.onRefresh();
    }

    private View openFilter(MainActivity activity) {
        tap(activity.findViewById(R.id.clFilter));
        runUntil(() -> topFragment(activity) instanceof FilterFragment);
        return topFragment(activity).getView();
    }

    private void sortBy(MainActivity activity, int index) {
        tap(activity.findViewById(R.id.llSorting));
        AlertDialog dialog = (AlertDialog) shownDialog();
        // Checks the item in the dialog's list before pressing OK, so the dialog applies that sort
        // index.
        dialog.getListView().setItemChecked(index, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(100);
    }

    /** The chip with this label in the chip row of that id. */
    private static View chip(View filter, int rowId, String label) {
        ViewGroup row = filter.findViewById(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            // Chips are matched by the text of their tvOption label. No match throws an
            // AssertionError naming the label.
            if (text(row.getChildAt(i), R.id.tvOption).equals(label)) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + label);
    }

    private static void tap(View view) {
        advance(600);
        // performClick returns true only when a click listener ran, so tapping a disabled control
        // fails the test.
        assertTrue(view.performClick());
        advance(100);
    }

    private static View row(MainActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.rvJobs);
        // The index is the attached child order, not an adapter position. It matches the list
        // order here because the tall screen lays out every row.
        return list.getChildAt(index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> carlines(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvJobs);
        List<String> out = new ArrayList<>();
        // A missing list or a showing progress dialog gives an empty list, so conditions on the
        // contents stay false until loading finishes.
        if (list == null || ProgressDialogUtils.isShowing()) {
            return out;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.tvCarline));
        }
        return out;
    }
}
