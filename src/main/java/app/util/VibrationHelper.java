/*
 * Plays one 200 ms vibration, choosing the API that matches the device's platform level.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * One short vibration, used with the error beep.
 */
public class VibrationHelper {
    private static final long DURATION_MILLIS = 200L;

    private VibrationHelper() {
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Returns at once on devices without a vibrator, so callers never check first.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect exists from API 26; older devices use the duration-only overload, with
        // the same 200 ms.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(DURATION_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(DURATION_MILLIS);
        }
    }
}
