package app.popup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Wrapper for all progress dialogs in the application.
 */
public class ProgressDialogUtils {

    /**
     * One dialog is shared across the app, so a new show request replaces the text of the current
     * dialog.
     */
    private static ProgressDialog progressDialog = null;

    /**
     * Closes the progress dialog if it is currently displayed.
     */
    public static void dismiss() {
        if (isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a progress dialog with the specified message and no title.
     *
     * @param context context to use
     * @param msgId Identifier of string for the message key
     */
    public static void showMessage(Context context, int msgId) {
        if (context != null) {
            // The title is empty, so only the message shows.
            showDialog(context, "", context.getString(msgId));
        }
    }

    /**
     * Shows a progress dialog with the specified title and message.
     *
     * @param context context to use
     * @param titleId Identifier of string for the title key
     * @param msgId Identifier of string for the message key
     */
    public static void showTitledMessage(Context context, int titleId, int msgId) {
        if (context != null) {
            showDialog(context, context.getString(titleId), context.getString(msgId));
        }
    }

    /**
     * Sets the title text displayed in progress dialog.
     *
     * @param id Identifier of string for the title key
     */
    public static void setDialogTitle(int id) {
        // Ignored when no dialog is showing.
        if (isShowing()) {
            progressDialog.setTitle(id);
        }
    }

    /**
     * Display the progress of an operation in a dialog. Progress dialog is always indeterminate.
     *
     * @param context context to use
     * @param title title
     * @param message message
     */
    @SuppressWarnings("deprecation")
    private static void showDialog(Context context, String title, String message) {
        if (context != null) {
            // The dialog's context wraps the one it was created with, so its base context is
            // compared by identity. A different context gets a new dialog, and a showing old one is
            // dismissed first.
            if (progressDialog == null || ((ContextWrapper) progressDialog.getContext()).getBaseContext() != context) {
                dismiss();
                createDialog(context);
            } else if (isShowing()) {
                // Dismissed first so the following show() redisplays it with the new title and
                // message.
                progressDialog.dismiss();
            }

            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(true);
            // Non-cancelable, so it stays up until dismiss() is called.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @SuppressWarnings("deprecation")
    private static void createDialog(Context context) {
        if (context != null) {
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
    }

    /**
     * Determines whether this {@code Dialog} is currently showing
     *
     * @return {@code true} if this {@code Dialog} is currently showing, {@code false} otherwise
     */
    public static boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

}
