/*
 * Exercises DialogUtils and ProgressDialogUtils over a live logon activity: each test waits for
 * the login fragment, shows a dialog, then reads its title, message, sub-message and button views.
 * The text helper returns null for any view that is not visible, so a null assertion means hidden,
 * not empty. Listeners made by tap record a name and close every dialog, which lets a test check
 * which listener ran and that the dialog closed. DialogUtils keeps dialogs in slots: a default
 * dialog replaces the previous default, a fail dialog stacks on top of it, and dismissAll closes
 * every slot.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.LogonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import java.util.ArrayList;
import java.util.List;

import app.driver.form.LoginFragment;
import testsupport.AppTest;

/** The app's dialogs and the progress dialog, shown over the login screen. */
public class DialogUtilsTest extends AppTest {
    /**
     * Names recorded by tap listeners, in click order; JUnit makes a new instance, and so a new
     * empty list, for each test.
     */
    private final List<String> taps = new ArrayList<>();

    /**
     * Returns the logon activity only once its login fragment is on top and no progress dialog
     * remains, so the dialog shown next is the one under test.
     */
    private LogonActivity host() {
        LogonActivity activity = launch(false);
        runUntil(() -> topFragment(activity) instanceof LoginFragment && !ProgressDialogUtils.isShowing());
        return activity;
    }

    /**
     * Views that are INVISIBLE or GONE both give null.
     */
    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /**
     * The title colour tells the dialog kinds apart: black_87 for default, red_error for error and
     * fail, and green_primary for success.
     */
    private static int titleColor(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvTitle)).getCurrentTextColor();
    }

    private View.OnClickListener tap(String name) {
        return v -> {
            taps.add(name);
            DialogUtils.dismissAll();
        };
    }

    @Test
    public void defaultDialogShowsBothButtonsAndATapRunsItsListener() {
        LogonActivity activity = host();
        // The last three arguments are the positive listener, the negative listener and a cancel
        // listener, which is null here.
        DialogUtils.showDefaultDialog(activity, false, true, R.string.dialog_title_logout, "message", null,
                R.string.dialog_bt_confirm, R.string.dialog_bt_back, tap("confirm"), tap("back"), null);
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.dialog_title_logout), text(dialog, R.id.tvTitle));
        assertEquals(activity.getColor(R.color.black_87), titleColor(dialog));
        assertEquals("message", text(dialog, R.id.tvMessage));
        assertNull(text(dialog, R.id.tvSubMessage));
        assertEquals(activity.getString(R.string.dialog_bt_confirm), text(dialog, R.id.tvPos));
        assertEquals(activity.getString(R.string.dialog_bt_back), text(dialog, R.id.tvNeg));
        // Tapping the negative text runs only the back listener, and its dismissAll closes the
        // dialog.
        dialog.findViewById(R.id.tvNeg).performClick();
        assertEquals(List.of("back"), taps);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void errorDialogIsRedAndCancelsOnBack() {
        LogonActivity activity = host();
        DialogUtils.showErrorDialog(activity, true, true, R.string.dialog_title_error, "message", "sub",
                R.string.dialog_bt_retry, 0, tap("retry"), null, d -> taps.add("cancel"));
        Dialog dialog = shownDialog();
        assertEquals(activity.getColor(R.color.red_error), titleColor(dialog));
        assertEquals("sub", text(dialog, R.id.tvSubMessage));
        // Showing an error dialog vibrates for 200 ms, which is read back through the Robolectric
        // vibrator shadow.
        assertEquals("error feedback", 200, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertNull(text(dialog, R.id.tvNeg));
        dialog.onBackPressed();
        // The cancel callback is queued on the main looper, so advance(0) runs it before taps is
        // checked.
        advance(0);
        assertEquals(List.of("cancel"), taps);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failDialogsCloseThroughTheirBackButton() {
        LogonActivity activity = host();
        DialogUtils.showHttpErrorDialog(activity, "message", 500);
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.dialog_title_error), text(dialog, R.id.tvTitle));
        assertEquals(activity.getColor(R.color.red_error), titleColor(dialog));
        assertEquals("message", text(dialog, R.id.tvMessage));
        // The HTTP status is formatted into the dialog_sub_message_http_code string.
        assertEquals(activity.getString(R.string.dialog_sub_message_http_code, 500), text(dialog, R.id.tvSubMessage));
        assertEquals(activity.getString(R.string.dialog_bt_back), text(dialog, R.id.tvPos));
        dialog.onBackPressed();
        // This dialog ignores Back, so only its rlPos area closes it.
        assertTrue("not cancelable", dialog.isShowing());
        dialog.findViewById(R.id.rlPos).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void iconDialogLinksRunTheirListeners() {
        LogonActivity activity = host();
        DialogUtils.showFailDialogWithActions(activity, R.string.dialog_title_fail, "message",
                R.string.dialog_bt_retry, tap("retry"), tap("back"));
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.dialog_bt_retry), text(dialog, R.id.tvPos));
        // The retry tap records retry, and its dismissAll closes the first dialog before the icon
        // dialog is shown.
        dialog.findViewById(R.id.tvPos).performClick();
        DialogUtils.showFailIconDialog(activity, R.string.dialog_title_fail, "message");
        Dialog back = shownDialog();
        assertNull("no positive link", text(back, R.id.tvPos));
        // The test gave no listener for the back link, yet it still closes the icon dialog; taps
        // keeps only retry.
        back.findViewById(R.id.tvNeg).performClick();
        assertEquals(List.of("retry"), taps);
        assertFalse(dialog.isShowing() || back.isShowing());
    }

    @Test
    public void successDialogRunsItsListener() {
        LogonActivity activity = host();
        // A null message hides tvMessage, as checked below.
        DialogUtils.showSuccessDialog(activity, false, R.string.dialog_title_contact_us_success, null, null,
                R.string.dialog_bt_noted, tap("noted"), null);
        Dialog dialog = shownDialog();
        assertEquals(activity.getColor(R.color.green_primary), titleColor(dialog));
        assertNull(text(dialog, R.id.tvMessage));
        assertEquals(activity.getString(R.string.dialog_bt_noted), text(dialog, R.id.tvPos));
        dialog.findViewById(R.id.rlPos).performClick();
        assertEquals(List.of("noted"), taps);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void slotsStackReplaceAndAllCloseTogether() {
        LogonActivity activity = host();
        ProgressDialogUtils.showMessage(activity, R.string.dialog_title_error);
        DialogUtils.showDefaultDialog(activity, false, false, 0, "first", null, R.string.dialog_bt_confirm, 0,
                null, null, null);
        Dialog first = shownDialog();
        // Showing any DialogUtils dialog closes a progress dialog that is showing.
        assertFalse("a dialog closes the progress dialog", ProgressDialogUtils.isShowing());
        // A title id of 0 hides the title.
        assertNull(text(first, R.id.tvTitle));
        DialogUtils.showDefaultDialog(activity, false, false, 0, "second", null, R.string.dialog_bt_confirm, 0,
                null, null, null);
        Dialog second = shownDialog();
        // A second default dialog is a new dialog that replaces the first, and the first is
        // dismissed.
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        DialogUtils.showFailDialog(activity, false, false, R.string.dialog_title_fail, "fail", null,
                R.string.dialog_bt_back, null, null);
        Dialog fail = shownDialog();
        // The fail dialog uses its own slot, so it stacks over the second default dialog instead
        // of closing it.
        assertTrue(second.isShowing());
        DialogUtils.dismissAll();
        assertFalse(second.isShowing() || fail.isShowing());
    }

    @Test
    public void dismissAllClosesTheOtherSlotsWhenOneDismissThrows() {
        LogonActivity activity = host();
        DialogUtils.showDefaultDialog(activity, false, false, 0, "first", null, R.string.dialog_bt_confirm, 0,
                null, null, null);
        Dialog primary = shownDialog();
        DialogUtils.showFailDialog(activity, false, false, R.string.dialog_title_fail, "fail", null,
                R.string.dialog_bt_back, null, null);
        Dialog fail = shownDialog();
        // The primary dialog's window is gone, as when its activity was destroyed: its dismiss throws.
        activity.getWindowManager().removeViewImmediate(primary.getWindow().getDecorView());
        // dismissAll has to carry on past the slot whose dismiss throws; the fail dialog closing
        // shows that the later slot was reached.
        DialogUtils.dismissAll();
        assertFalse(fail.isShowing());
    }

    @Test
    public void singleChoiceReportsTheCheckedRowOnConfirm() {
        LogonActivity activity = host();
        // Starts at a value no row index can take, so a callback that never ran is easy to spot.
        int[] chosen = {-2};
        DialogUtils.showSingleChoiceDialogAsync(activity, "sort", R.array.array_sorting_methods, 0,
                choice -> chosen[0] = choice);
        AlertDialog dialog = (AlertDialog) shownDialog();
        assertEquals(3, dialog.getListView().getCount());
        // A row tap only moves the check; the choice is reported on confirm, through a callback
        // that advance(0) lets run.
        dialog.getListView().performItemClick(null, 2, 2);
        assertTrue("a row tap only moves the check", dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(0);
        assertEquals(2, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageDialogShowsTheTextAndConfirmCloses() {
        LogonActivity activity = host();
        // The given text becomes the AlertDialog's message, read through its shadow.
        DialogUtils.showMessageDialogAsync(activity, "21234567");
        AlertDialog dialog = (AlertDialog) shownDialog();
        assertEquals("21234567", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void numberPickerReportsThePickedIndex() {
        LogonActivity activity = host();
        int[] chosen = {-1};
        // Three labels give picker values 0 to 2, and the callback receives the picked index, not
        // the label.
        DialogUtils.showNumberPickerDialogAsync(activity, new String[] {"2023", "2024", "2025"}, 1,
                choice -> chosen[0] = choice);
        AlertDialog dialog = (AlertDialog) shownDialog();
        NumberPicker picker = dialog.findViewById(R.id.np);
        assertEquals(2, picker.getMaxValue());
        picker.setValue(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        advance(0);
        assertEquals(2, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsRetitlesAndDismisses() {
        Context activity = host();
        // Shows a progress dialog with a title and a message, both given as string resources.
        ProgressDialogUtils.showTitledMessage(activity, R.string.dialog_title_update, R.string.dialog_title_error);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        ShadowProgressDialog shown = shadowOf(dialog);
        assertTrue(ProgressDialogUtils.isShowing());
        assertEquals(activity.getString(R.string.dialog_title_update), shown.getTitle().toString());
        assertEquals(activity.getString(R.string.dialog_title_error), shown.getMessage().toString());
        // setDialogTitle changes the title of the dialog that is showing.
        ProgressDialogUtils.setDialogTitle(R.string.dialog_title_fail);
        assertEquals(activity.getString(R.string.dialog_title_fail), shown.getTitle().toString());
        // For the same context, showMessage reuses the showing dialog and changes only its
        // message.
        ProgressDialogUtils.showMessage(activity, R.string.dialog_title_logout);
        assertEquals("one dialog, new text", dialog, ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.dialog_title_logout), shown.getMessage().toString());
        ProgressDialogUtils.dismiss();
        assertFalse(ProgressDialogUtils.isShowing());
        // Once the dialog is dismissed, setDialogTitle no longer applies the new title to it.
        ProgressDialogUtils.setDialogTitle(R.string.dialog_title_error);
        assertEquals("ignored once closed", "", shown.getTitle().toString());
    }

    @Test
    public void progressDialogForAnotherScreenClosesTheShowingOne() {
        Context first = host();
        Context second = host();
        ProgressDialogUtils.showMessage(first, R.string.dialog_title_update);
        Dialog old = ShadowDialog.getLatestDialog();
        // A progress request from a second activity closes the first one's dialog and shows a new
        // dialog, so one progress dialog shows at a time here.
        ProgressDialogUtils.showMessage(second, R.string.dialog_title_update);
        assertFalse(old.isShowing());
        assertTrue(ProgressDialogUtils.isShowing());
    }
}
