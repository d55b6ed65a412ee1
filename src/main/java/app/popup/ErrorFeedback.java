/*
 * Plays the error beep sound and then vibrates the device, using the given context.
 */
package app.popup;

import android.content.Context;

import com.talterio.android.androidhktvsubcontractor.R;

import app.util.SoundPlayer;
import app.util.VibrationHelper;

public class ErrorFeedback {
    public static void playErrorFeedback(Context context) {
        SoundPlayer.play(context, R.raw.error_beep);
        VibrationHelper.vibrate(context);
    }
}
