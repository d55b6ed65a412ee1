/*
 * Fire-and-forget sound playback: each call makes its own MediaPlayer, which releases itself on
 * completion, and any failure is logged instead of thrown.
 */
package app.util;

import android.content.Context;
import android.media.MediaPlayer;

import app.popup.Logger;

/**
 * Plays a short raw sound resource once and releases the player when it ends.
 */
public class SoundPlayer {
    private SoundPlayer() {
    }

    public static void play(Context context, int rawRes) {
        try {
            MediaPlayer player = MediaPlayer.create(context, rawRes);
            // create returns null when the resource cannot be prepared; in that case nothing plays
            // and nothing is logged.
            if (player == null) {
                return;
            }
            // The player is held nowhere else, so releasing it in its completion listener is the
            // only cleanup.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
