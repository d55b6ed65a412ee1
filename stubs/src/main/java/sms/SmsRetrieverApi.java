package sms;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import tasks.Task;
import tasks.Tasks;

/**
 * Stand-in for the SMS Retriever client of Google Play services
 * (com.google.android.gms.auth.api.phone.SmsRetriever.getClient(context).startSmsRetriever()),
 * which needs a bound Play services process and is not available here.
 *
 * startSmsRetriever starts waiting for one SMS and returns an already successful task of the app's
 * own tasks package. deliver plays the part of Play services when the SMS arrives: while a
 * retriever is waiting it sends the SMS_RETRIEVED broadcast, with a SUCCESS status and the message,
 * restricted to receivers registered with the SEND permission, as the real service does. One
 * start lets one message through.
 */
public class SmsRetrieverApi {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";

    private static boolean waiting = false;

    private SmsRetrieverApi() {
    }

    public static SmsRetrieverApi getClient(Context context) {
        return new SmsRetrieverApi();
    }

    public Task<Void> startSmsRetriever() {
        synchronized (SmsRetrieverApi.class) {
            // The wait set here never expires: unlike Play services, no TIMEOUT broadcast follows
            // five minutes later.
            waiting = true;
        }
        return Tasks.forResult(null);
    }

    /**
     * Hands an incoming SMS to the app. Returns false, sending nothing, when no retriever is
     * waiting.
     */
    public static boolean deliver(Context context, String message) {
        synchronized (SmsRetrieverApi.class) {
            if (!waiting) {
                return false;
            }
            waiting = false;
        }
        // Any text is passed on; the real retriever only forwards messages that carry the app's
        // hash string.
        Intent intent = new Intent(SMS_RETRIEVED_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        intent.putExtra(EXTRA_SMS_MESSAGE, message);
        context.sendBroadcast(intent, SEND_PERMISSION);
        return true;
    }
}
