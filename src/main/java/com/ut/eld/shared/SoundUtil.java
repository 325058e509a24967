/*
 * Plays short raw sound resources and the system notification tone, each only when
 * Pref.isSoundOn() reports sound on. One shared MediaPlayer and one shared Ringtone are kept in
 * static fields.
 */
package com.ut.eld.shared;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

@SuppressWarnings("deprecation")
public class SoundUtil {

    @Nullable
    private static MediaPlayer mediaPlayer;

    @Nullable
    private static Ringtone ringtone;

    public static void play(@NonNull Context context, @RawRes int res) {
        if (!Pref.isSoundOn()) {
            return;
        }

        // Each play releases any previous player, stopping it first if it is still sounding, and
        // creates a fresh one for res. At most one sound started by play runs at a time.
        if (mediaPlayer == null ) {
            mediaPlayer = MediaPlayer.create(context, res);
        }  else if (mediaPlayer.isPlaying() ) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(context, res);
        } else {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(context, res);
        }

        mediaPlayer.start();
    }

    /**
     * Stops without releasing; the next play call releases this player.
     */
    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public static void playIncomingMsg(@NonNull Context context) {
        if (!Pref.isSoundOn()) {
            return;
        }

        try {
            // A new notification tone starts only when none is playing, so messages that arrive
            // together do not stack tones.
            if (ringtone == null || !ringtone.isPlaying()) {
                ringtone = RingtoneManager.getRingtone(context,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
