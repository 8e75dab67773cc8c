package com.dorlevan.pcontrol.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

/**
 * Plays a raw sound a number of times, starting it again every loopTime milliseconds, on the
 * given Handler's thread.
 */
public class SoundHandler {
    private static final String TAG = "SoundHandler";
    public static boolean isSoSSoundPlaying = false;

    private final Context context;
    private final int soundId;
    private final int loops;
    private final int loopTime;
    private final Handler handler;
    private MediaPlayer player;
    private int played;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            if (played >= loops) {
                onStop();
                return;
            }
            played++;
            play();
            // Without a loop time the next start waits for the sound's own length.
            int delay = loopTime > 0 ? loopTime : (player != null ? Math.max(0, player.getDuration()) : 0);
            handler.postDelayed(this, delay);
        }
    };

    public SoundHandler(Context context, int soundId, int loops, int loopTime, Handler handler) {
        this.context = context;
        this.soundId = soundId;
        this.loops = loops;
        this.loopTime = loopTime;
        this.handler = handler;
    }

    public void onStart() {
        isSoSSoundPlaying = true;
        played = 0;
        handler.removeCallbacks(loop);
        handler.post(loop);
    }

    public void onStop() {
        handler.removeCallbacks(loop);
        release();
        isSoSSoundPlaying = false;
    }

    private void play() {
        release();
        try {
            player = MediaPlayer.create(context, soundId);
            if (player != null)
                player.start();
        } catch (RuntimeException e) {
            Log.i(TAG, "Sound could not play: " + e.getMessage());
            player = null;
        }
    }

    private void release() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
