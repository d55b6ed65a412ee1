/*
 * Drives the signed-in main screen through the job records tab and the record detail screen,
 * checking the row lists, the status actions and the backend job state those actions change. Each
 * test starts with openRecords, which signs in and taps the records tab, and most then call
 * openRecord to tap a row by carline and wait for the detail fragment. rows and marked read only
 * the RecyclerView children that are laid out, so the tall screen set by @Config gives every row
 * room to appear. tap advances the clock around each click, and runUntil waits until the progress
 * dialog has closed and the expected screen state shows.
 */
package app.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import backend.Job;
import payment.PaymentDetailFragment;
import payment.PaymentRecordFragment;
import testsupport.AppTest;

/** The Job Records tab and the record screen's status actions, against the stand-in. */
@Config(qualifiers = "w400dp-h2000dp")
public class JobRecordTest extends AppTest {

    @Test
    public void recordsSplitIntoCurrentAndPastByStatusWithTheTotals() {
        MainActivity activity = openRecords();
        // Headers come before their records in laid-out order, and a header with no undone total
        // shows only its title.
        assertEquals(List.of("進行中", "C2003", "已接工作", "C2002", "C2001"), rows(activity));
        tap(activity.findViewById(R.id.llPast));
        // Past headers with an undone total read as title, type and count joined by spaces, as
        // rows builds them; for example, the absence header ends with a total of 1.
        assertEquals(List.of("缺席 缺席總數 1", "C2007", "已取消 取消總數 1", "C2006", "已完成（核實中）",
                "C2005", "C2004"), rows(activity));
    }

    @Test
    public void startAndCompleteMoveTheRecordAndTheScreenShowsTheNewState() {
        MainActivity activity = openRecords();
        View record = openRecord(activity, "C2002");
        assertEquals("開始送貨", text(record, R.id.tvAction));
        tap(record.findViewById(R.id.rlAction));
        // Both conditions are needed: the label can change only after the request has finished,
        // and only then is the backend job's status read.
        runUntil(() -> !ProgressDialogUtils.isShowing() && text(record, R.id.tvAction).equals("完成送貨"));
        assertEquals("Processing", backend.jobs.get("C2002").status);

        tap(record.findViewById(R.id.rlAction));
        // Completing asks for confirmation first, and the request is sent only after the dialog's
        // positive area is tapped.
        tap(shownDialog().findViewById(R.id.rlPos));
        runUntil(() -> !ProgressDialogUtils.isShowing() && text(record, R.id.tvAction).equals("查看付款進度"));
        assertEquals("Verifying", backend.jobs.get("C2002").status);
        // A completed job gains a payment id, and the rating row stays hidden.
        assertNotNull(backend.jobs.get("C2002").paymentId);
        assertEquals(View.GONE, record.findViewById(R.id.llRate).getVisibility());
    }

    @Test
    public void cancelShowsTheUndoneTotalsAndCancels() {
        MainActivity activity = openRecords();
        View record = openRecord(activity, "C2001");
        tap(record.findViewById(R.id.tvCancel));
        runUntil(() -> !ProgressDialogUtils.isShowing() && shownDialog() != null);
        Dialog dialog = shownDialog();
        // The cancel dialog shows the per-job cap and the number of cancelled orders, both taken
        // from the backend.
        assertEquals("每個工作最多只可取消 10 張訂單。", text(dialog.getWindow().getDecorView(), R.id.tvMessage));
        assertEquals("已取消 1 張 / 上限 10 張", text(dialog.getWindow().getDecorView(), R.id.tvSubMessage));

        tap(dialog.findViewById(R.id.rlPos));
        runUntil(() -> topFragment(activity) instanceof JobRecordFragment && !ProgressDialogUtils.isShowing());
        assertEquals("Cancelled", backend.jobs.get("C2001").status);
        // C2001 was the last current row, so after the cancel the list ends at C2002 and the
        // record has left the current section.
        assertEquals(List.of("進行中", "C2003", "已接工作", "C2002"), rows(activity));
    }

    @Test
    public void refusedStatusChangeShowsTheServersReasonAndRefreshShowsTheWaitingState() {
        MainActivity activity = openRecords();
        View record = openRecord(activity, "C2002");
        Job job = backend.jobs.get("C2002");
        // Pushing the start time two start windows later makes the backend refuse the start, so
        // the status stays Assigned.
        job.startJobTime += 2 * Job.START_WINDOW;
        tap(record.findViewById(R.id.rlAction));
        runUntil(() -> !ProgressDialogUtils.isShowing() && shownDialog() != null);
        assertEquals("未到開始時間，請於出發前一小時內開始派送",
                text(shownDialog().getWindow().getDecorView(), R.id.tvMessage));
        assertEquals("Assigned", job.status);

        tap(shownDialog().findViewById(R.id.tvNeg));
        // pull calls the refresh listener directly, which stands in for a swipe so that the screen
        // reloads the job.
        pull(record);
        // After the refresh the action row is hidden, and the cancel area shows without its cancel
        // button.
        runUntil(() -> !ProgressDialogUtils.isShowing() && record.findViewById(R.id.rlAction).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, record.findViewById(R.id.llCancel).getVisibility());
        assertEquals(View.GONE, record.findViewById(R.id.tvCancel).getVisibility());
    }

    @Test
    public void completedRecordsCheckPaymentOpensThePaymentDetailOnThePaymentsTab() {
        MainActivity activity = openRecords();
        tap(activity.findViewById(R.id.llPast));
        View record = openRecord(activity, "C2005");
        // Only the first stop is read, and its orders list has one child per order, in order.
        View point = ((RecyclerView) record.findViewById(R.id.rvPoints)).getChildAt(0);
        assertEquals("第 1 站", text(point, R.id.tvStopName));
        ViewGroup orders = point.findViewById(R.id.llDeliveryDetails);
        assertEquals("未能送達", text(orders.getChildAt(0), R.id.tvDelivered));
        assertEquals("已送達", text(orders.getChildAt(1), R.id.tvDelivered));
        tap(record.findViewById(R.id.rlAction));
        runUntil(() -> topFragment(activity) instanceof PaymentDetailFragment && !ProgressDialogUtils.isShowing());
        // The check-payment action opens the detail screen of that record's payment on the
        // payments tab.
        assertEquals("P3002", text(topFragment(activity).getView(), R.id.tvPaymentId));

        // Back from the payment detail lands on the payment list, and the bottom navigation moves
        // to the payments item.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runUntil(() -> topFragment(activity) instanceof PaymentRecordFragment && !ProgressDialogUtils.isShowing());
        assertEquals(R.id.nav_payment, ((BottomNavigationView) activity.findViewById(R.id.btvMenu)).getSelectedItemId());
    }

    @Test
    public void newlyAssignedRecordsAreMarkedUntilOpened() {
        MainActivity activity = openRecords();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivBadge).getVisibility());
        // Newly assigned records are the rows whose background is the green_updated colour.
        assertEquals(List.of("C2002", "C2001"), marked(activity));
        openRecord(activity, "C2001");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runUntil(() -> topFragment(activity) instanceof JobRecordFragment && !ProgressDialogUtils.isShowing());
        // Opening C2001 and coming back removes its mark, while C2002 stays marked.
        assertEquals(List.of("C2002"), marked(activity));
    }

    @Test
    public void terminatedDriverSeesTheOverlayOnTheRecordsTab() {
        // The account is terminated before sign-in, so the records tab loads that status.
        backend.accounts.get(DRIVER).status = "Terminated";
        MainActivity activity = openRecords();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBlock).getVisibility());
        assertEquals("你的帳戶已被終止", text(topFragment(activity).getView(), R.id.tvBlockTitle));
    }

    /**
     * Collects the carlines of laid-out rows whose background is a ColorDrawable of exactly the
     * green_updated colour; rows with any other background are skipped.
     */
    private static List<String> marked(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvJobRecords);
        int updated = ContextCompat.getColor(activity, R.color.green_updated);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == updated) {
                out.add(text(row, R.id.tvCarline));
            }
        }
        return out;
    }

    private MainActivity openRecords() {
        MainActivity activity = signIn();
        tap(activity.findViewById(R.id.nav_job_record));
        // Waits for the records fragment and for the progress dialog to close, so the list has
        // been filled before rows is read.
        runUntil(() -> topFragment(activity) instanceof JobRecordFragment && !ProgressDialogUtils.isShowing());
        return activity;
    }

    /** Taps the record row with this carline and returns the record screen once loaded. */
    private static View openRecord(MainActivity activity, String carline) {
        RecyclerView list = activity.findViewById(R.id.rvJobRecords);
        // The row index comes from rows, which counts header rows too, so it matches the
        // RecyclerView child position.
        tap(list.getChildAt(rows(activity).indexOf(carline)));
        runUntil(() -> topFragment(activity) instanceof JobRecordDetailFragment && !ProgressDialogUtils.isShowing());
        return topFragment(activity).getView();
    }

    /**
     * SwipeRefreshLayout keeps its listener in the private mListener field; the name must match
     * the library, or getField fails the test.
     */
    private static void pull(View screen) {
        SwipeRefreshLayout refresh = screen.findViewById(R.id.srlRefresh);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(refresh, "mListener");
        listener.onRefresh();
    }

    /**
     * Advances the clock 600 ms before the click and 100 ms after it; performClick returns false
     * when the view has no click listener, which fails the assertion.
     */
    private static void tap(View view) {
        advance(600);
        assertTrue(view.performClick());
        advance(100);
    }

    /**
     * A missing id or a view that is not a TextView fails with an exception rather than an
     * assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Rows as shown: a record's carline, or a header's title with its undone total. */
    private static List<String> rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvJobRecords);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row with a carline view is a record; any other row is a header, and its llUndone
            // visibility decides whether the type and total are appended.
            if (row.findViewById(R.id.tvCarline) != null) {
                out.add(text(row, R.id.tvCarline));
            } else if (row.findViewById(R.id.llUndone).getVisibility() == View.VISIBLE) {
                out.add(text(row, R.id.tvTitle) + " " + text(row, R.id.tvUndoneType) + " " + text(row, R.id.tvUndoneQty));
            } else {
                out.add(text(row, R.id.tvTitle));
            }
        }
        return out;
    }
}
