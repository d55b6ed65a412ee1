/*
 * Drives the Payments tab of MainActivity under Robolectric and reads the screens the way a user
 * would, with the backend from AppTest answering. openPayments pins each seeded payment to a fixed
 * delivery day, signs in and taps the tab. rows and texts flatten the RecyclerView into strings by
 * binding each position into a fresh holder, and openDetail finds a row by carline and opens
 * PaymentDetailFragment. Tests change payments or tokens on the backend, or stop it, then call
 * pullToRefresh so the screen fetches the new state. runUntil waits for a condition, and
 * advance(600) moves the clock past the tap guard before a tap.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.popup.ProgressDialogUtils;
import com.google.gson.Gson;
import com.talterio.android.hktvsubcontractor.service.DataChangeChecker;
import config.AppConfig;
import settings.SessionConfig;
import backend.Payment;
import testsupport.AppTest;

/** The Payments tab and the payment detail, as MainActivity opens them, the stand-in answering. */
public class PaymentsTabTest extends AppTest {
    /**
     * Days are both built and formatted in this zone, so month grouping and footer dates do not
     * depend on the machine's zone.
     */
    private static final ZoneId HK = ZoneId.of("Asia/Hong_Kong");

    private MainActivity activity;

    /** Signs in, gives the seed payments fixed delivery days (months 2024/3-5) and opens the Payments tab. */
    private View openPayments() {
        // Seven payments spread over May, April and March 2024, newest first within each month,
        // e.g. P3001 (carline C2004) on 2024-05-20 heads the May group and P3004 (C1902) is alone
        // in March.
        String[][] days = {{"P3001", "2024-05-20"}, {"P3002", "2024-05-15"}, {"P3007", "2024-05-10"},
            {"P3005", "2024-04-25"}, {"P3003", "2024-04-10"}, {"P3006", "2024-04-02"}, {"P3004", "2024-03-05"}};
        for (String[] d : days) {
            backend.payments.get(d[0]).deliveryDate = millis(d[1]);
        }
        // Dates must be set before signIn because the list is fetched when the tab opens.
        activity = signIn();
        activity.findViewById(R.id.nav_payment).performClick();
        // Waiting for the progress dialog to close as well as the fragment means the adapter
        // already holds the fetched payments.
        runUntil(() -> topFragment(activity) instanceof PaymentRecordFragment && !ProgressDialogUtils.isShowing());
        return topFragment(activity).getView();
    }

    private static long millis(String day) {
        // 10:00 in Hong Kong keeps the instant well inside that calendar day, e.g. "2024-05-20"
        // gives 2024-05-20T10:00+08:00.
        return LocalDate.parse(day).atTime(10, 0).atZone(HK).toInstant().toEpochMilli();
    }

    private static String day(long millis) {
        // Same yyyy/MM/dd pattern as the footer, so expected footers can be built from a payment's
        // updateTime.
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
        f.setTimeZone(TimeZone.getTimeZone(HK));
        return f.format(millis);
    }

    /** Each row of the list as the user reads it: a payment row as its carline (and tag), others as their texts. */
    private static List<String> rows(View screen) {
        RecyclerView list = screen.findViewById(R.id.rvPayments);
        List<String> rows = new ArrayList<>();
        // Every position is bound into a new holder instead of reading laid-out children, so rows
        // the list has not laid out are still read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bind(list, i).itemView;
            TextView carline = row.findViewById(R.id.tvCarline);
            // Rows without tvCarline are the reminder, month headers and footer; their visible
            // texts are joined with leading spaces and the first space is trimmed.
            if (carline == null) {
                rows.add(texts(row).trim());
            } else {
                // The tag text is appended only when its container is visible, e.g. "C2004 處理中"
                // against a plain "C2005".
                boolean tagged = row.findViewById(R.id.rlTagLabel).getVisibility() == View.VISIBLE;
                rows.add(carline.getText() + (tagged ? " " + ((TextView) row.findViewById(R.id.tvTagLabel)).getText() : ""));
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created for the adapter's own view type at that position, so each row uses
        // the layout the list would give it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String texts(View view) {
        // A hidden view drops its whole subtree, so text inside hidden containers never reaches
        // the expected strings.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Each non-empty text gets one leading space, so two TextViews "A" and "B" give " A
            // B"; empty texts add nothing.
            return text.length() == 0 ? "" : " " + text;
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = shownDialog();
        // No dialog gives "" so a runUntil using contains stays false instead of throwing.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    private static void pullToRefresh(View screen) throws Exception {
        SwipeRefreshLayout layout = screen.findViewById(R.id.srlRefresh);
        // The swipe gesture is not simulated; the listener is read from SwipeRefreshLayout's
        // private mListener and called directly. Setting refreshing first leaves the spinner on as
        // a real pull would, so tests can wait for the screen to turn it off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private View openDetail(View screen, String carline) {
        RecyclerView list = screen.findViewById(R.id.rvPayments);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bind(list, i).itemView;
            TextView c = row.findViewById(R.id.tvCarline);
            if (c != null && c.getText().toString().equals(carline)) {
                // The clock moves past the tap guard first so the row click is not swallowed.
                advance(600);
                row.performClick();
                runUntil(() -> topFragment(activity) instanceof PaymentDetailFragment && !ProgressDialogUtils.isShowing());
                return topFragment(activity).getView();
            }
        }
        // Fails the test when no bound row shows that carline.
        throw new AssertionError("no row " + carline);
    }

    private static int icon(View screen, int id) {
        // Icons are compared by the resource id the drawable was created from, not by pixels.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean navBadge() {
        BottomNavigationView nav = activity.findViewById(R.id.btvMenu);
        return nav.getBadge(R.id.nav_payment).isVisible();
    }

    @Test
    public void fourTabsHoldPaymentsByStatusGroupedByMonthNewestFirst() {
        // Default tab: the reminder row, then month groups newest first, each header with its
        // total, and the footer dated from P3002's updateTime.
        View screen = openPayments();
        String reminder = "你有付款已完成，請按確認收款確認已收到款項。";
        String footer = "資料更新至 " + day(backend.payments.get("P3002").updateTime);
        assertEquals(List.of(reminder, "2024年5月 總額 $510.00", "C2004 處理中", "C2005", "C1905 處理中",
                "2024年4月 總額 $490.00", "C1903", "C1901", "C1904 已拒絕", "2024年3月 總額 $560.00", "C1902", footer),
                rows(screen));

        // Each tab keeps only payments in its status, and its footer date follows a payment in
        // that tab (P3001 here, P3005 in the failure tab).
        screen.findViewById(R.id.rlProcessing).performClick();
        assertEquals(List.of("2024年5月", "C2004", "C1905", "資料更新至 " + day(backend.payments.get("P3001").updateTime)),
                rows(screen));
        screen.findViewById(R.id.rlWaitAcknowledgement).performClick();
        // The first row reads "" and C1901 from April sits above the May header: the overdue
        // payment is lifted into its own group at the top.
        assertEquals(List.of("", "C1901", "2024年5月", "C2005", footer), rows(screen));
        screen.findViewById(R.id.rlFailure).performClick();
        assertEquals(List.of("2024年4月", "C1903", "資料更新至 " + day(backend.payments.get("P3005").updateTime)),
                rows(screen));
        // The no-result placeholder stays hidden while the tab has rows.
        assertEquals(View.GONE, screen.findViewById(R.id.rlNoResult).getVisibility());
    }

    @Test
    public void overduePaymentIsListedFirstInRedAndRaisesTheBadge() {
        View screen = openPayments();
        // The overdue payment raises the tab's own badge and the badge on the bottom navigation
        // item.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivBadge).getVisibility());
        assertTrue(navBadge());

        screen.findViewById(R.id.rlWaitAcknowledgement).performClick();
        RecyclerView list = screen.findViewById(R.id.rvPayments);
        // View type 2 at position 0 is the overdue group's header. Position 1 is the overdue row
        // and position 3 the in-time C2005 row after the May header.
        assertEquals(2, list.getAdapter().getItemViewType(0));
        View overdue = bind(list, 1).itemView.findViewById(R.id.llContent);
        View inTime = bind(list, 3).itemView.findViewById(R.id.llContent);
        int red = ContextCompat.getColor(activity, R.color.red_error_12);
        // The row background is a ColorDrawable; only the overdue row uses red_error_12.
        assertEquals(red, ((ColorDrawable) overdue.getBackground()).getColor());
        assertFalse(red == ((ColorDrawable) inTime.getBackground()).getColor());
    }

    @Test
    public void rowOpensDetailWithAmountsAndProgress() {
        View detail = openDetail(openPayments(), "C1901");
        assertEquals("P3003", text(detail, R.id.tvPaymentId));
        assertEquals("9 / 10", text(detail, R.id.tvDeliveryOrderQtyInfo));
        // Payment P3003's amounts: 450 + 40 + 20 − 20 adjustment = 490, which is what tvRate must
        // show.
        assertEquals("$450.00 $40.00 $20.00", text(detail, R.id.tvDeliveryRate) + " "
                + text(detail, R.id.tvTunnelAllowance) + " " + text(detail, R.id.tvParkingAllowance));
        assertEquals("-$20.00", text(detail, R.id.tvAdjustmentRate));
        assertEquals(" 遲到扣減 -$20.00", texts(detail.findViewById(R.id.llAdjustmentDetails)));
        assertEquals("$490.00", text(detail, R.id.tvRate));
        // The third stage is checked and reads as paid, and the acknowledge button is offered.
        assertEquals(R.drawable.ic_status_checked, icon(detail, R.id.iv3));
        assertEquals("已付款", text(detail, R.id.tvStatus3));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlAcknowledgePayment).getVisibility());
    }

    @Test
    public void acknowledgingACompletedPaymentIsStoredAndShown() {
        View detail = openDetail(openPayments(), "C2005");
        advance(600);
        detail.findViewById(R.id.rlAcknowledgePayment).performClick();
        Payment p = backend.payments.get("P3002");
        // The screen changes only after the server reply, so the test waits for three things
        // together: the backend status, the closed progress dialog and the shown time row.
        runUntil(() -> "Acknowledge".equals(p.status) && !ProgressDialogUtils.isShowing()
                && detail.findViewById(R.id.llAcknowledgementTime).getVisibility() == View.VISIBLE);
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone(HK));
        // The shown time must be the backend's acknowledgeTime in Hong Kong time, to the minute.
        assertEquals(f.format(p.acknowledgeTime), text(detail, R.id.tvAcknowledgementTime));
        assertEquals(View.GONE, detail.findViewById(R.id.rlAcknowledgePayment).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        View screen = openPayments();
        // P3003 (C1901) leaves the awaiting state, so no payment is overdue any more. P3005
        // (C1903) moves from failure to processing, so the failure tab is left empty.
        backend.payments.get("P3003").moveTo("Acknowledge");
        backend.payments.get("P3005").moveTo("Processing");
        pullToRefresh(screen);
        // This pullToRefresh returns at once, so the test waits for the spinner itself.
        runUntil(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.srlRefresh)).isRefreshing());
        assertTrue(rows(screen).contains("C1903 處理中"));
        assertEquals(View.GONE, screen.findViewById(R.id.ivBadge).getVisibility());
        assertFalse(navBadge());
        screen.findViewById(R.id.rlFailure).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlNoResult).getVisibility());
    }

    @Test
    public void networkFailureShowsTheNetworkDialogAndA401TheInvalidTokenDialog() throws Exception {
        View screen = openPayments();
        // With no tokens on the backend the refresh is refused, and the session-timeout dialog
        // must appear. It is dismissed so the next wait can only match the new dialog.
        backend.tokens.clear();
        pullToRefresh(screen);
        runUntil(() -> shownDialog() != null && dialogText().contains("登入已逾時"));
        shownDialog().dismiss();

        // A stopped backend makes the refresh fail at the network level; the spinner must still be
        // turned off.
        backend.stop();
        pullToRefresh(screen);
        runUntil(() -> shownDialog() != null && dialogText().contains("未能連接網絡"));
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.srlRefresh)).isRefreshing());
    }

    @Test
    public void failedDetailRefreshStopsTheSpinner() throws Exception {
        View detail = openDetail(openPayments(), "C1901");
        backend.stop();
        pullToRefresh(detail);
        runUntil(() -> dialogText().contains("未能連接網絡"));
        assertFalse(((SwipeRefreshLayout) detail.findViewById(R.id.srlRefresh)).isRefreshing());
    }

    @Test
    public void paymentWithoutStatusIsListedAndItsDetailCallsTheStatusInvalid() {
        // A null status still lists the row, but opening its detail must show the invalid-status
        // dialog.
        backend.payments.get("P3003").status = null;
        openDetail(openPayments(), "C1901");
        runUntil(() -> dialogText().contains("付款狀態無效"));
    }

    @Test
    public void overdueRuleCountsWeekdaysFromTheUpdateDayAgainstTheLimit() {
        // The limit is read from AppConfig's update info, so it is replaced here through Gson.
        AppConfig.config.setUpdateInfo(new Gson().fromJson("{\"maxWorkdays\":3}", SessionConfig.UpdateInfo.class));
        // 10:00 HKT minus 10 h is the start of Friday 3 May. A Friday update is still within 3
        // workdays on Tuesday 7 May and over on Wednesday 8 May, so the weekend does not count.
        long friday = millis("2024-05-03") - 10 * 3600_000L;
        assertFalse(DataChangeChecker.isOverWorkdayLimit(friday, millis("2024-05-07")));
        assertTrue(DataChangeChecker.isOverWorkdayLimit(friday, millis("2024-05-08")));
        // From Saturday to Sunday no weekday passes, so the limit is not reached.
        assertFalse(DataChangeChecker.isOverWorkdayLimit(millis("2024-05-04"), millis("2024-05-05") + 3600_000L));
        // A check time before the update time is not over the limit.
        assertFalse(DataChangeChecker.isOverWorkdayLimit(millis("2024-05-08"), friday));
        AppConfig.config.setUpdateInfo(new Gson().fromJson("{\"maxWorkdays\":0}", SessionConfig.UpdateInfo.class));
        // With a limit of 0 the same instant already counts as over.
        assertTrue(DataChangeChecker.isOverWorkdayLimit(friday, friday));
    }

    @Test
    public void detailProgressStagesFollowTheStatusAndAnUnknownStatusClosesTheScreen() throws Exception {
        View detail = openDetail(openPayments(), "C2004");
        int in = R.drawable.ic_status_in_process, ok = R.drawable.ic_status_checked, no = R.drawable.ic_status_normal;
        // Each row: status, icons expected for stages 1 to 3, stage 2 label, and the tip text or
        // null when the tip box is hidden.
        Object[][] table = {
            {"Processing", in, no, no, "核實中", null},
            {"Verified", ok, in, no, "核實中", null}, {"PendingConfirm", ok, in, no, "核實中", null},
            {"Confirmed", ok, in, no, "核實中", null}, {"PendingToSAP", ok, in, no, "核實中", null},
            {"PendingSAPResponse", ok, in, no, "核實中", null},
            {"OnHold", ok, R.drawable.ic_status_on_hold, no, "暫停處理", "付款暫停處理，請聯絡我們。"},
            {"Rejected", ok, R.drawable.ic_status_rejected, no, "已拒絕", null},
            {"Failure", ok, ok, ok, "核實中", "付款失敗，請聯絡我們。"},
            {"Completed", ok, ok, ok, "核實中", null}, {"Acknowledge", ok, ok, ok, "核實中", null}};
        for (Object[] row : table) {
            // The status is changed on the backend and fetched by a refresh, so every row goes
            // through the same detail screen in turn.
            backend.payments.get("P3001").status = (String) row[0];
            pullToRefresh(detail);
            runUntil(() -> !ProgressDialogUtils.isShowing());
            String stages = icon(detail, R.id.iv1) + " " + icon(detail, R.id.iv2) + " " + icon(detail, R.id.iv3) + " "
                    + text(detail, R.id.tvStatus2) + " "
                    + (detail.findViewById(R.id.llTipBox).getVisibility() == View.VISIBLE ? text(detail, R.id.tvTip) : null);
            // The status is the assertion message, so a failing row names itself.
            assertEquals((String) row[0], row[1] + " " + row[2] + " " + row[3] + " " + row[4] + " " + row[5], stages);
            // Only Completed offers the acknowledge button, and only Acknowledge shows the
            // acknowledgement time.
            assertEquals(row[0].equals("Completed"), detail.findViewById(R.id.rlAcknowledgePayment).getVisibility() == View.VISIBLE);
            assertEquals(row[0].equals("Acknowledge"), detail.findViewById(R.id.llAcknowledgementTime).getVisibility() == View.VISIBLE);
        }

        // A status outside the table gives a dialog naming it; confirming that dialog returns to
        // the payments list.
        backend.payments.get("P3001").status = "Unknown";
        pullToRefresh(detail);
        runUntil(() -> shownDialog() != null && dialogText().contains("Unknown"));
        advance(600);
        shownDialog().findViewById(R.id.rlPos).performClick();
        runUntil(() -> topFragment(activity) instanceof PaymentRecordFragment);
    }
}
