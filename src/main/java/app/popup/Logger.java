/*
 * Static logging helpers over android.util.Log at info, debug, warning and error level. The tagged
 * methods fall back to DEFAULT_TAG when the caller gives no usable tag, while the Throwable
 * methods always log under DEFAULT_TAG. Messages pass through String.valueOf, so a null message is
 * logged as the text "null" and does not fail.
 */
package app.popup;

import android.util.Log;

/**
 * Thin static wrapper over {@link android.util.Log} used by every part of the app: debug, info,
 * warning and error levels.
 */
public class Logger {
    private static final String DEFAULT_TAG = "Subcontractor";

    private Logger() {
    }

    /** Info-level message. */
    public static void log(String tag, String message) {
        // String.valueOf turns a null message into "null", so this call never has a null message
        // to log.
        Log.i(tagOf(tag), String.valueOf(message));
    }

    /** Debug-level message. */
    public static void debug(String tag, String message) {
        Log.d(tagOf(tag), String.valueOf(message));
    }

    /** Error-level stack trace. */
    public static void logException(Throwable throwable) {
        Log.e(DEFAULT_TAG, String.valueOf(throwable), throwable);
    }

    /** Warning-level stack trace, for failures the caller recovers from. */
    public static void logWarning(Throwable throwable) {
        Log.w(DEFAULT_TAG, String.valueOf(throwable), throwable);
    }

    /** One line per backend answer: api name, HTTP code, parsed body, error body, raw response and url. */
    public static void logResponse(String api, int code, Object body, String errorBody, String raw, Object url) {
        // Every value is joined with string concatenation, so null parts show as "null" and a body
        // is printed through its toString.
        Log.i(tagOf(api), "code=" + code + " url=" + url + " body=" + body + " error=" + errorBody + " raw=" + raw);
    }

    /**
     * Both null and "" map to DEFAULT_TAG; any other tag is kept as is, so tagOf("") gives
     * "Subcontractor" and tagOf(" ") stays " ".
     */
    private static String tagOf(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }
}
