/*
 * Plays a single audio message with MediaPlayer and drives the SVGA view that belongs to it. play
 * first tears down this player and the AudioPlayer that played last, held in the static current.
 * It then prepares and starts the new source synchronously and starts the looping animation. stop
 * releases the player and puts the stop image back on the view; on completion, stop runs before
 * the caller's listener.
 */
package com.app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.app.svga.SVGAImageView;
import com.app.util.MLog;

/**
 * Plays one voice message at a time. While it plays, its view loops the "playing" SVGA animation;
 * when it ends, is stopped or replaced, the view shows the stop image again.
 */
public class AudioPlayer {
    /** The player that started the last message, so the app can silence it from anywhere. */
    private static AudioPlayer current;
    private MediaPlayer player;
    private SVGAImageView playingView;
    /**
     * 0 means no stop image is set, so the view shows whatever stopAnimation left after a stop.
     */
    private int stopImageRes;

    public void setStopImageResource(int stopImageRes) {
        this.stopImageRes = stopImageRes;
    }

    public void play(Context context, String uri, SVGAImageView view, final MediaPlayer.OnCompletionListener listener, String playingSvga) {
        // Stops this player's previous message and then the one held by whichever player is
        // current. When current is this player, the second stop finds nothing left to release.
        stop();
        stopCurrent();
        current = this;
        playingView = view;
        player = new MediaPlayer();
        try {
            player.setDataSource(context, Uri.parse(uri));
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    if (listener != null) listener.onCompletion(mp);
                }
            });
            // prepare blocks the calling thread until the source is ready to play.
            player.prepare();
            player.start();
            if (view != null) {
                view.setTag(playingSvga);
                view.setImageDrawable(null);
                // A loop count of 0 makes the animation repeat until it is stopped.
                view.setLoops(0);
                view.playAsset(playingSvga);
            }
        } catch (Exception e) {
            MLog.e("audio", "play " + uri + ": " + e.getMessage());
            // Any failure during setup releases the player and resets the view, so nothing is left
            // half-started.
            stop();
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingView != null) {
            // The animation is stopped and cleared before the stop image is set.
            playingView.stopAnimation(true);
            if (stopImageRes != 0) playingView.setImageResource(stopImageRes);
            playingView = null;
        }
    }

    /** Stops the message playing now, whichever screen started it. */
    public static void stopCurrent() {
        if (current != null) current.stop();
    }

    public void release() {
        stop();
    }
}
