/*
 * Builds and shows the app's styled alert dialogs, and also a few plain system-style pickers, a
 * message box and a toast. The public entry points choose colors, icons and button backgrounds for
 * each case and route into three private builders. Each builder owns one static slot:
 * primaryDialog for the two-button choice layout, secondaryDialog for the icon result layout and
 * tertiaryDialog for the icon report layout. The routing methods drop the call for a null,
 * finishing or destroyed activity and run the build on the UI thread. Each builder first dismisses
 * the progress dialog, then closes the dialog still showing in its own slot, then stores and shows
 * the new one. The stock back handlers all call dismissAll, which closes every slot at once.
 */
package app.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.LogonActivity;
import com.talterio.android.hktvsubcontractor.ui.activities.MainActivity;

import app.session.UserHelper;
import app.ui.binding.CustomChoiceDialogBinding;
import app.ui.binding.CustomReportDialogBinding;
import app.ui.binding.CustomResultDialogBinding;
import app.ui.binding.YearPickerBinding;

import system.AppReset;

public class DialogUtils {

    /**
     * Holds the latest choice-layout dialog from showPrimaryDialog, or null after dismissAll. A
     * new dialog in a slot closes the previous one in that slot, but the three slots can be up at
     * the same time.
     */
    private static AlertDialog primaryDialog;
    /**
     * Holds the latest result-layout dialog from showSecondaryDialog.
     */
    private static AlertDialog secondaryDialog;
    /**
     * Holds the latest report-layout dialog from showTertiaryDialog. That dialog is never
     * cancelable.
     */
    private static AlertDialog tertiaryDialog;
    /**
     * Shared by every AlertDialog.Builder in this class, so all dialogs here use one theme.
     */
    private static final int dialogTheme;

    /**
     * Receives a position, not a label: the checked row of the single-choice list, or the index
     * into values for the number picker.
     */
    public interface ChoiceListener {
        void onChoiceSelected(int index);
    }

    static {
        // LOLLIPOP_MR1 is API 22. From that level on, the device default light alert style
        // resource is used; below it, the older AlertDialog theme constant is used.
        dialogTheme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
                : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    }

    /**
     * Primary-slot dialog in the error look: red title and the bt_error background on the positive
     * button. A negativeRes of 0 hides the negative link, and a titleRes of 0 hides the title.
     */
    public static void showErrorDialog(
            Activity activity,
            boolean feedback,
            boolean cancelable,
            int titleRes,
            String message,
            String subMessage,
            int positiveRes,
            int negativeRes,
            View.OnClickListener positiveClick,
            View.OnClickListener negativeClick,
            DialogInterface.OnCancelListener onCancelListener
    ) {
        showDialogInternal(
                activity,
                feedback,
                cancelable,
                titleRes,
                message,
                subMessage,
                positiveRes,
                negativeRes,
                R.color.red_error,
                R.drawable.bt_error,
                positiveClick,
                negativeClick,
                onCancelListener
        );
    }

    /**
     * Shared route of the three primary-slot variants, which differ only in title color and
     * positive-button background. The activity check runs on the calling thread, before the build
     * is handed to the UI thread.
     */
    private static void showDialogInternal(
            Activity activity,
            boolean feedback,
            boolean cancelable,
            int titleRes,
            String message,
            String subMessage,
            int positiveRes,
            int negativeRes,
            int titleColorRes,
            int positiveBgRes,
            View.OnClickListener positiveClick,
            View.OnClickListener negativeClick,
            DialogInterface.OnCancelListener onCancelListener
    ) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // runOnUiThread runs the lambda at once when already on the UI thread and otherwise posts
        // it, so callers may come from background threads.
        activity.runOnUiThread(() ->
                showPrimaryDialog(
                        feedback,
                        activity,
                        titleRes,
                        titleColorRes,
                        message,
                        subMessage,
                        positiveClick,
                        positiveBgRes,
                        positiveRes,
                        negativeRes,
                        negativeClick,
                        cancelable,
                        onCancelListener
                )
        );
    }

    /**
     * Neutral variant with dark title text (black_87) and the bt_primary positive background.
     */
    public static void showDefaultDialog(
            Activity activity,
            boolean feedback,
            boolean cancelable,
            int titleRes,
            String message,
            String subMessage,
            int positiveRes,
            int negativeRes,
            View.OnClickListener positiveClick,
            View.OnClickListener negativeClick,
            DialogInterface.OnCancelListener onCancelListener
    ) {
        showDialogInternal(
                activity,
                feedback,
                cancelable,
                titleRes,
                message,
                subMessage,
                positiveRes,
                negativeRes,
                R.color.black_87,
                R.drawable.bt_primary,
                positiveClick,
                negativeClick,
                onCancelListener
        );
    }

    /**
     * Red title as in showErrorDialog, but with the bt_primary positive background of
     * showDefaultDialog.
     */
    public static void showErrorPrimaryDialog(
            Activity activity,
            boolean feedback,
            boolean cancelable,
            int titleRes,
            String message,
            String subMessage,
            int positiveRes,
            int negativeRes,
            View.OnClickListener positiveClick,
            View.OnClickListener negativeClick,
            DialogInterface.OnCancelListener onCancelListener
    ) {
        showDialogInternal(
                activity,
                feedback,
                cancelable,
                titleRes,
                message,
                subMessage,
                positiveRes,
                negativeRes,
                R.color.red_error,
                R.drawable.bt_primary,
                positiveClick,
                negativeClick,
                onCancelListener
        );
    }

    /**
     * Fail dialog in the secondary slot with the error title and a back button that closes every
     * slot. It plays no sound or vibration and cannot be cancelled by back press or an outside
     * tap. A null activity is dropped later, in showFullDialog.
     */
    public static void showErrorMessage(
            Activity activity,
            String message
    ) {
        showFailDialog(
                activity,
                false,
                false,
                R.string.dialog_title_error,
                message,
                null,
                R.string.dialog_bt_back,
                DialogUtils::onErrorDismiss,
                null
        );
    }

    /**
     * The exit button clears stored auth tokens and account status, then leaves the screen in the
     * way onInvalidTokenExit chooses for the activity's type.
     */
    public static void showInvalidTokenDialog(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return;
        }

        showFailDialog(
                fragmentActivity,
                false,
                false,
                R.string.dialog_title_error,
                fragmentActivity.getString(R.string.dialog_message_invalid_token),
                null,
                R.string.dialog_bt_exit,
                v -> onInvalidTokenExit(fragmentActivity, v),
                null
        );
    }

    /**
     * Fixed no-network fail dialog whose back button closes every slot.
     */
    public static void showNoNetworkDialog(Activity activity) {
        if (activity == null) {
            return;
        }

        showFailDialog(
                activity,
                false,
                false,
                R.string.dialog_title_error,
                activity.getString(R.string.dialog_message_no_network),
                null,
                R.string.dialog_bt_back,
                DialogUtils::onNoNetworkDismiss,
                null
        );
    }

    /**
     * Routes to the tertiary slot. A positiveRes or negativeRes of 0 hides that link, and a
     * titleRes of 0 hides the title. The tertiary dialog is never cancelable and plays no
     * feedback, so with both links hidden only dismissAll can close it.
     */
    public static void showIconDialog(
            Activity activity,
            int iconRes,
            int titleRes,
            String message,
            int positiveRes,
            int negativeRes,
            int titleColorRes,
            View.OnClickListener positiveClick,
            View.OnClickListener negativeClick
    ) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        activity.runOnUiThread(() ->
                showTertiaryDialog(
                        activity,
                        iconRes,
                        titleRes,
                        titleColorRes,
                        message,
                        positiveRes,
                        positiveClick,
                        negativeRes,
                        negativeClick
                )
        );
    }

    /**
     * The HTTP code is filled into the dialog_sub_message_http_code format string to make the
     * sub-message; for example, 404 takes the place of its placeholder. The back button closes
     * every slot.
     */
    public static void showHttpErrorDialog(Activity activity, String message, int httpCode) {
        if (activity == null) {
            return;
        }

        showFailDialog(
                activity,
                false,
                false,
                R.string.dialog_title_error,
                message,
                String.format(activity.getString(R.string.dialog_sub_message_http_code), httpCode),
                R.string.dialog_bt_back,
                DialogUtils::onHttpErrorDismiss,
                null
        );
    }

    /**
     * Secondary-slot route shared by the fail and success variants. textColorRes sets the color of
     * the positive button's label.
     */
    private static void showFullDialog(
            Activity activity,
            boolean feedback,
            boolean cancelable,
            int iconRes,
            int titleRes,
            String message,
            String subMessage,
            int positiveRes,
            int titleColorRes,
            int textColorRes,
            int positiveBgRes,
            View.OnClickListener positiveClick,
            DialogInterface.OnCancelListener onCancelListener
    ) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        activity.runOnUiThread(() ->
                showSecondaryDialog(
                        feedback,
                        activity,
                        iconRes,
                        titleRes,
                        titleColorRes,
                        message,
                        subMessage,
                        positiveClick,
                        positiveBgRes,
                        positiveRes,
                        textColorRes,
                        cancelable,
                        onCancelListener
                )
        );
    }

    /**
     * Fail icon, red title and a green label on the bt_secondary button. With feedback true, the
     * error sound and vibration play before the dialog is built.
     */
    public static void showFailDialog(
            Activity activity,
            boolean feedback,
            boolean cancelable,
            int titleRes,
            String message,
            String subMessage,
            int positiveRes,
            View.OnClickListener positiveClick,
            DialogInterface.OnCancelListener onCancelListener
    ) {
        showFullDialog(
                activity,
                feedback,
                cancelable,
                R.drawable.ic_popup_fail,
                titleRes,
                message,
                subMessage,
                positiveRes,
                R.color.red_error,
                R.color.green_primary,
                R.drawable.bt_secondary,
                positiveClick,
                onCancelListener
        );
    }

    /**
     * Success icon, green title and a white label on bt_primary. This variant never plays
     * feedback.
     */
    public static void showSuccessDialog(
            Activity activity,
            boolean cancelable,
            int titleRes,
            String message,
            String subMessage,
            int positiveRes,
            View.OnClickListener positiveClick,
            DialogInterface.OnCancelListener onCancelListener
    ) {
        showFullDialog(
                activity,
                false,
                cancelable,
                R.drawable.ic_popup_success,
                titleRes,
                message,
                subMessage,
                positiveRes,
                R.color.green_primary,
                R.color.white,
                R.drawable.bt_primary,
                positiveClick,
                onCancelListener
        );
    }

    /**
     * Only the back link is shown, because the positiveRes of 0 hides the other one. The back link
     * closes every slot.
     */
    public static void showFailIconDialog(Activity activity, int titleRes, String message) {
        showIconDialog(
                activity,
                R.drawable.ic_popup_fail,
                titleRes,
                message,
                0,
                R.string.dialog_bt_back,
                R.color.red_error,
                null,
                DialogUtils::onFailDismiss
        );
    }

    /**
     * Both links are shown: positiveRes runs positiveClick, and the back link runs negativeClick.
     * The dialog cannot be cancelled, so closing it is left to these listeners.
     */
    public static void showFailDialogWithActions(
            Activity activity,
            int titleRes,
            String message,
            int positiveRes,
            View.OnClickListener positiveClick,
            View.OnClickListener negativeClick
    ) {
        showIconDialog(
                activity,
                R.drawable.ic_popup_fail,
                titleRes,
                message,
                positiveRes,
                R.string.dialog_bt_back,
                R.color.red_error,
                positiveClick,
                negativeClick
        );
    }

    /**
     * Success icon with dark title text and only the back link, which runs the caller's
     * negativeClick.
     */
    public static void showSuccessDialogWithAction(
            Activity activity,
            int titleRes,
            String message,
            View.OnClickListener negativeClick
    ) {
        showIconDialog(
                activity,
                R.drawable.ic_popup_success,
                titleRes,
                message,
                0,
                R.string.dialog_bt_back,
                R.color.black_87,
                null,
                negativeClick
        );
    }

    /**
     * Waiting icon with only a back link, which closes every slot.
     */
    public static void showWaitingDialog(Activity activity, int titleRes, String message) {
        showIconDialog(
                activity,
                R.drawable.ic_waiting,
                titleRes,
                message,
                0,
                R.string.dialog_bt_back,
                R.color.black_87,
                null,
                view -> onWaitingDismiss(view)
        );
    }

    /**
     * Fail dialog with a sub-message whose back button runs negativeClick. The dialog is not
     * cancelable, so that listener has to close it.
     */
    public static void showErrorDialogWithSubtitle(
            Activity activity,
            String message,
            String subMessage,
            View.OnClickListener negativeClick
    ) {
        showFailDialog(
                activity,
                false,
                false,
                R.string.dialog_title_error,
                message,
                subMessage,
                R.string.dialog_bt_back,
                negativeClick,
                null
        );
    }

    /**
     * Title only: the null message and sub-message hide both text rows.
     */
    public static void showTitledFailDialog(Activity activity, int titleRes, int positiveRes, View.OnClickListener positiveClick) {
        showFailDialog(
                activity,
                false,
                false,
                titleRes,
                null,
                null,
                positiveRes,
                positiveClick,
                null
        );
    }

    /**
     * Title-only success dialog with the button's label and listener supplied by the caller.
     */
    public static void showTitledSuccessDialog(Activity activity, int titleRes, int positiveRes, View.OnClickListener positiveClick) {
        showSuccessDialog(
                activity,
                false,
                titleRes,
                null,
                null,
                positiveRes,
                positiveClick,
                null
        );
    }

    /**
     * Shows a plain system-style single-choice list on the UI thread. The dialog is not kept in a
     * slot, so dismissAll does not close it.
     */
    public static void showSingleChoiceDialogAsync(
            Activity activity,
            String message,
            int choicesArrayId,
            int checkedIndex,
            ChoiceListener choiceListener
    ) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        activity.runOnUiThread(() ->
                showSingleChoiceDialog(
                        activity,
                        message,
                        choicesArrayId,
                        checkedIndex,
                        choiceListener
                )
        );
    }

    /**
     * Tapping a row only moves the check, because the item listener is null; the choice is
     * reported only on confirm. A checkedIndex of -1 opens with no row checked.
     */
    private static void showSingleChoiceDialog(
            Activity activity,
            String title,
            int choicesArrayId,
            int checkedIndex,
            ChoiceListener choiceListener
    ) {
        AlertDialog dialog = new AlertDialog.Builder(activity, dialogTheme)
                .setTitle(title)
                .setSingleChoiceItems(choicesArrayId, checkedIndex, null)
                .setPositiveButton(
                        R.string.dialog_bt_confirm,
                        (dialogInterface, which) -> onSingleChoiceConfirm(choiceListener, dialogInterface, which)
                )
                .create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        dialog.show();
    }

    /**
     * Plain message dialog, posted to the UI thread and kept in no slot. It can be cancelled by
     * back press or an outside tap, and its confirm button only dismisses it.
     */
    public static void showMessageDialogAsync(Activity activity, String message) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        activity.runOnUiThread(() -> showMessageDialog(activity, message));
    }

    private static void showMessageDialog(Activity activity, String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity, dialogTheme)
                .setMessage(message)
                .setPositiveButton(
                        R.string.dialog_bt_confirm,
                        (dialogInterface, which) -> onMessageConfirm(dialogInterface, which)
                )
                .setCancelable(true)
                .create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        dialog.show();
    }

    /**
     * The caller's message is wrapped in parentheses and shown as the sub-message under the fixed
     * upload-fail text; for example, "timeout" becomes "(timeout)".
     */
    public static void showUploadFailDialog(Activity activity, String message) {
        showFailDialog(
                activity,
                false,
                false,
                R.string.dialog_title_fail,
                activity.getString(R.string.dialog_message_upload_image_fail),
                "(" + message + ")",
                R.string.dialog_bt_back,
                DialogUtils::onUploadFailDismiss,
                null
        );
    }

    /**
     * values supplies only the labels. defaultValue and the reported choice are both indexes into
     * values.
     */
    public static void showNumberPickerDialogAsync(
            Activity activity,
            String[] values,
            int defaultValue,
            ChoiceListener choiceListener
    ) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        activity.runOnUiThread(() ->
                showNumberPickerDialog(
                        activity,
                        values,
                        defaultValue,
                        choiceListener
                )
        );
    }

    /**
     * The picker dialog is kept in no slot and can be cancelled. Cancel closes it without calling
     * choiceListener.
     */
    private static void showNumberPickerDialog(
            Activity activity,
            String[] values,
            int defaultValue,
            ChoiceListener choiceListener
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, dialogTheme);
        // The picker layout is inflated without a parent and passed to the builder as the dialog's
        // custom view.
        YearPickerBinding pickerBinding = YearPickerBinding.inflate(activity.getLayoutInflater(), null, false);

        // The picker ranges over indexes 0 to values.length - 1 and shows values[i] for index i.
        // For example, values {"A","B","C"} with defaultValue 1 opens on "B", and confirming there
        // reports 1.
        pickerBinding.picker.setMinValue(0);
        pickerBinding.picker.setMaxValue(values.length - 1);
        // With wrapping off, scrolling stops at the first and last entries instead of cycling
        // round.
        pickerBinding.picker.setWrapSelectorWheel(false);
        pickerBinding.picker.setDisplayedValues(values);
        pickerBinding.picker.setValue(defaultValue);

        builder.setView(pickerBinding.getRoot())
                .setPositiveButton(
                        R.string.dialog_bt_confirm,
                        (dialogInterface, which) -> onNumberPickerConfirm(choiceListener, pickerBinding, dialogInterface, which)
                )
                .setNegativeButton(
                        R.string.dialog_bt_cancel,
                        (dialogInterface, which) -> onNumberPickerCancel(dialogInterface, which)
                )
                .setCancelable(true);

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        // AlertDialog buttons can be fetched only once the dialog is shown, so their text colors
        // are set in the show listener.
        dialog.setOnShowListener(shownDialog ->
                styleNumberPickerButtons(dialog, activity, shownDialog)
        );

        dialog.show();
    }

    /**
     * Colors the confirm label green_primary and the cancel label black_54, using the dialog
     * captured when the listener was set.
     */
    private static void styleNumberPickerButtons(AlertDialog dialog, Activity activity, DialogInterface shownDialog) {
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(activity, R.color.green_primary));

        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(activity, R.color.black_54));
    }

    /**
     * Short toast with the given text, posted to the UI thread; nothing happens for a null, finishing
     * or destroyed activity.
     */
    public static void showToast(Activity activity, String message) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * A dismiss can throw once its window's activity is gone. The exception is logged, the other
     * slots are still dismissed, and the three slots are cleared afterwards regardless.
     */
    public static void dismissAll() {
        dismissSlot(primaryDialog);
        dismissSlot(secondaryDialog);
        dismissSlot(tertiaryDialog);

        primaryDialog = null;
        secondaryDialog = null;
        tertiaryDialog = null;
    }

    private static void dismissSlot(AlertDialog dialog) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Runs on the UI thread, which showDialogInternal ensures. It fills the choice layout: the
     * title and text rows hide when empty, the positive area always shows, and the negative link
     * shows only for a non-zero negativeRes.
     */
    private static void showPrimaryDialog(
            boolean feedback,
            Activity activity,
            int titleRes,
            int titleColorRes,
            String message,
            String subMessage,
            View.OnClickListener positiveClick,
            int positiveBgRes,
            int positiveRes,
            int negativeRes,
            View.OnClickListener negativeClick,
            boolean cancelable,
            DialogInterface.OnCancelListener onCancelListener
    ) {
        ProgressDialogUtils.dismiss();

        if (feedback) {
            ErrorFeedback.playErrorFeedback(activity);
        }

        // Only this slot's previous dialog is closed; dialogs in the other two slots stay up.
        // Without this step, overwriting primaryDialog would drop the only reference to a showing
        // dialog, and dismissAll could no longer reach it.
        if (primaryDialog != null && primaryDialog.isShowing()) {
            primaryDialog.hide();
            primaryDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, dialogTheme);
        CustomChoiceDialogBinding dialogBinding = CustomChoiceDialogBinding.inflate(activity.getLayoutInflater(), null, false);

        // A titleRes of 0 means no title, and titleColorRes is read only when a title is shown.
        if (titleRes != 0) {
            dialogBinding.title.setVisibility(View.VISIBLE);
            dialogBinding.title.setText(titleRes);
            dialogBinding.title.setTextColor(ContextCompat.getColor(activity, titleColorRes));
        } else {
            dialogBinding.title.setVisibility(View.GONE);
        }


        // A message that StringUtils.isEmpty reports empty sets the row to GONE, so it takes no
        // space in the layout.
        if (!StringUtils.isEmpty(message)) {
            dialogBinding.message.setVisibility(View.VISIBLE);
            dialogBinding.message.setText(message);
        } else {
            dialogBinding.message.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(subMessage)) {
            dialogBinding.subMessage.setVisibility(View.VISIBLE);
            dialogBinding.subMessage.setText(subMessage);
        } else {
            dialogBinding.subMessage.setVisibility(View.GONE);
        }


        dialogBinding.posLayout.setVisibility(View.VISIBLE);
        // The listener sits on the whole layout around the positive label, so the full button area
        // responds to taps. A null listener leaves taps doing nothing.
        dialogBinding.posLayout.setOnClickListener(positiveClick);
        dialogBinding.posLayout.setBackground(ContextCompat.getDrawable(activity, positiveBgRes));
        dialogBinding.positive.setText(positiveRes);

        if (negativeRes != 0) {
            dialogBinding.negative.setVisibility(View.VISIBLE);
            dialogBinding.negative.setText(negativeRes);
            dialogBinding.negative.setOnClickListener(negativeClick);
            // OR-ing the flag keeps the existing flags and underlines the link.
            dialogBinding.negative.setPaintFlags(dialogBinding.negative.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            dialogBinding.negative.setVisibility(View.GONE);
        }

        builder.setView(dialogBinding.getRoot());
        // With cancelable false, back press and outside taps leave the dialog up, and
        // onCancelListener never fires.
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(onCancelListener);

        // The dialog is stored in the slot before its window is styled and shown, so dismissAll
        // can reach it from then on.
        primaryDialog = builder.create();

        // A transparent background inset by dialog_inset on every side lets the layout draw its
        // own background. It also keeps the full-width window away from the screen edges.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        int insetSize = activity.getResources().getDimensionPixelSize(R.dimen.dialog_inset);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, insetSize);

        Window window = primaryDialog.getWindow();
        if (window != null) {
            // Full width and a height that fits the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(insetDrawable);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Dims the screen behind the dialog to 0.54, on a scale where 0 is no dimming and 1 is
            // fully dark.
            layoutParams.dimAmount = 0.54f;
            window.setAttributes(layoutParams);
        }

        primaryDialog.show();
    }

    /**
     * Follows the same steps as showPrimaryDialog, but on the result layout: an icon, one positive
     * button whose label color comes from positiveTextColorRes, and no negative link.
     */
    private static void showSecondaryDialog(
            boolean feedback,
            Activity activity,
            int iconRes,
            int titleRes,
            int titleColorRes,
            String message,
            String subMessage,
            View.OnClickListener positiveClick,
            int positiveBgRes,
            int positiveRes,
            int positiveTextColorRes,
            boolean cancelable,
            DialogInterface.OnCancelListener onCancelListener
    ) {
        ProgressDialogUtils.dismiss();

        if (feedback) {
            ErrorFeedback.playErrorFeedback(activity);
        }

        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.hide();
            secondaryDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, dialogTheme);
        CustomResultDialogBinding dialogBinding = CustomResultDialogBinding.inflate(activity.getLayoutInflater(), null, false);

        dialogBinding.icon.setImageResource(iconRes);

        if (titleRes != 0) {
            dialogBinding.title.setVisibility(View.VISIBLE);
            dialogBinding.title.setText(titleRes);
            dialogBinding.title.setTextColor(ContextCompat.getColor(activity, titleColorRes));
        } else {
            dialogBinding.title.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(message)) {
            dialogBinding.message.setVisibility(View.VISIBLE);
            dialogBinding.message.setText(message);
        } else {
            dialogBinding.message.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(subMessage)) {
            dialogBinding.subMessage.setVisibility(View.VISIBLE);
            dialogBinding.subMessage.setText(subMessage);
        } else {
            dialogBinding.subMessage.setVisibility(View.GONE);
        }

        dialogBinding.pos.setVisibility(View.VISIBLE);
        dialogBinding.pos.setOnClickListener(positiveClick);
        dialogBinding.pos.setBackground(ContextCompat.getDrawable(activity, positiveBgRes));
        dialogBinding.posText.setText(positiveRes);
        dialogBinding.posText.setTextColor(ContextCompat.getColor(activity, positiveTextColorRes));

        builder.setView(dialogBinding.getRoot());
        builder.setCancelable(cancelable);
        builder.setOnCancelListener(onCancelListener);

        secondaryDialog = builder.create();

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        int insetSize = activity.getResources().getDimensionPixelSize(R.dimen.dialog_inset);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, insetSize);

        Window window = secondaryDialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(insetDrawable);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.54f;
            window.setAttributes(layoutParams);
        }

        secondaryDialog.show();
    }

    /**
     * Report layout: an icon, an optional title and message, and up to two underlined text links.
     * It has no sub-message row and plays no feedback.
     */
    private static void showTertiaryDialog(
            Activity activity,
            int iconRes,
            int titleRes,
            int titleColorRes,
            String message,
            int positiveRes,
            View.OnClickListener positiveClick,
            int negativeRes,
            View.OnClickListener negativeClick
    ) {
        ProgressDialogUtils.dismiss();

        if (tertiaryDialog != null && tertiaryDialog.isShowing()) {
            tertiaryDialog.hide();
            tertiaryDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, dialogTheme);
        CustomReportDialogBinding dialogBinding = CustomReportDialogBinding.inflate(activity.getLayoutInflater(), null, false);

        dialogBinding.icon.setImageResource(iconRes);

        if (titleRes != 0) {
            dialogBinding.title.setVisibility(View.VISIBLE);
            dialogBinding.title.setText(titleRes);
            dialogBinding.title.setTextColor(ContextCompat.getColor(activity, titleColorRes));
        } else {
            dialogBinding.title.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(message)) {
            dialogBinding.message.setVisibility(View.VISIBLE);
            dialogBinding.message.setText(message);
        } else {
            dialogBinding.message.setVisibility(View.GONE);
        }

        if (positiveRes != 0) {
            dialogBinding.positive.setVisibility(View.VISIBLE);
            dialogBinding.positive.setText(positiveRes);
            dialogBinding.positive.setPaintFlags(dialogBinding.positive.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            dialogBinding.positive.setOnClickListener(positiveClick);
        } else {
            dialogBinding.positive.setVisibility(View.GONE);
        }

        if (negativeRes != 0) {
            dialogBinding.negative.setVisibility(View.VISIBLE);
            dialogBinding.negative.setText(negativeRes);
            dialogBinding.negative.setPaintFlags(dialogBinding.negative.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            dialogBinding.negative.setOnClickListener(negativeClick);
        } else {
            dialogBinding.negative.setVisibility(View.GONE);
        }

        builder.setView(dialogBinding.getRoot());
        // The dialog is always non-cancelable, whatever the caller wants, so only a link's
        // listener or dismissAll can close it.
        builder.setCancelable(false);
        builder.setOnCancelListener(null);

        tertiaryDialog = builder.create();

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        int insetSize = activity.getResources().getDimensionPixelSize(R.dimen.dialog_inset);
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, insetSize);

        Window window = tertiaryDialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(insetDrawable);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = 0.54f;
            window.setAttributes(layoutParams);
        }

        tertiaryDialog.show();
    }

    /**
     * The stock back handlers ignore the clicked view and close all three slots, not only the
     * dialog that was tapped.
     */
    private static void onErrorDismiss(View view) {
        dismissAll();
    }

    /**
     * Clears the session, then picks an exit by activity type. MainActivity finishes.
     * LogonActivity pops its back stack down to the "LOGIN" entry, which itself stays. Any other
     * activity goes through AppReset.resetApp.
     */
    private static void onInvalidTokenExit(FragmentActivity fragmentActivity, View view) {
        dismissAll();
        UserHelper.clearAuthTokens(fragmentActivity);
        UserHelper.clearAccountStatus();

        if (fragmentActivity instanceof MainActivity) {
            fragmentActivity.finish();
        } else if (fragmentActivity instanceof LogonActivity) {
            FragmentUtils.popBackStackTo(fragmentActivity, "LOGIN");
        } else {
            AppReset.resetApp();
        }
    }

    private static void onNoNetworkDismiss(View view) {
        dismissAll();
    }

    private static void onHttpErrorDismiss(View view) {
        dismissAll();
    }

    private static void onFailDismiss(View view) {
        dismissAll();
    }

    private static void onWaitingDismiss(View view) {
        dismissAll();
    }

    private static void onUploadFailDismiss(View view) {
        dismissAll();
    }

    /**
     * Reads the checked row from the dialog's ListView; with no row checked, this gives
     * ListView.INVALID_POSITION, which is -1. The dialog is dismissed whether or not a listener
     * was given.
     */
    private static void onSingleChoiceConfirm(
            ChoiceListener choiceListener,
            DialogInterface dialogInterface,
            int which
    ) {
        if (choiceListener != null) {
            choiceListener.onChoiceSelected(((AlertDialog) dialogInterface).getListView().getCheckedItemPosition());
        }

        dialogInterface.dismiss();
    }

    private static void onMessageConfirm(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Reports the picker's current index rather than the displayed label. The dialog closes with
     * or without a listener.
     */
    private static void onNumberPickerConfirm(
            ChoiceListener choiceListener,
            YearPickerBinding pickerBinding,
            DialogInterface dialogInterface,
            int which
    ) {
        if (choiceListener != null) {
            choiceListener.onChoiceSelected(pickerBinding.picker.getValue());
        }

        dialogInterface.dismiss();
    }

    private static void onNumberPickerCancel(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
