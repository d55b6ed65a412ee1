package app.popup;

import android.util.Log;

/**
 * Thin static wrapper over {@link android.util.Log} used by every part of the app. The short names
 * ({@code d}, {@code e}) and the long ones are the same levels: debug, info, warning and error.
 */
public class Logger {
    private static final String DEFAULT_TAG = "Subcontractor";

    private Logger() {
    }

    /** Info-level message. */
    public static void log(String tag, String message) {
        Log.i(tagOf(tag), String.valueOf(message));
    }

    public static void info(String tag, String message) {
        log(tag, message);
    }

    /** Debug-level message. */
    public static void debug(String tag, String message) {
        Log.d(tagOf(tag), String.valueOf(message));
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    /** Error-level stack trace. */
    public static void logException(Throwable throwable) {
        Log.e(DEFAULT_TAG, String.valueOf(throwable), throwable);
    }

    public static void logError(Throwable throwable) {
        logException(throwable);
    }

    public static void error(Throwable throwable) {
        logException(throwable);
    }

    public static void e(Throwable throwable) {
        logException(throwable);
    }

    /** Warning-level stack trace, for failures the caller recovers from. */
    public static void logWarning(Throwable throwable) {
        Log.w(DEFAULT_TAG, String.valueOf(throwable), throwable);
    }

    /** One line per backend answer: api name, HTTP code, parsed body, error body, raw response and url. */
    public static void logResponse(String api, int code, Object body, String errorBody, String raw, Object url) {
        Log.i(tagOf(api), "code=" + code + " url=" + url + " body=" + body + " error=" + errorBody + " raw=" + raw);
    }

    public static void logApiResponse(String api, int code, Object body, String errorBody, String raw, Object url) {
        logResponse(api, code, body, errorBody, raw, url);
    }

    private static String tagOf(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }
}
