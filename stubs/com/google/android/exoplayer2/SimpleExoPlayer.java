// Stand-in for ExoPlayer (com.google.android.exoplayer2), not served: a player that plays one uri
// through the platform's MediaPlayer, with a volume from 0 (silent) to 1 (full).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class SimpleExoPlayer {

    public interface Listener {
        void onPlaying();

        void onEnded();

        void onError(ExoPlaybackException error);
    }

    private final Context context;
    private MediaPlayer mediaPlayer;
    private float volume = 1f;

    public SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Prepares uri and starts playing it; failures go to listener.onError. */
    public void play(String uri, boolean looping, Listener listener) {
        release();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(context, Uri.parse(uri));
            player.setLooping(looping);
            player.setVolume(volume, volume);
            player.setOnPreparedListener(mp -> {
                mp.start();
                listener.onPlaying();
            });
            player.setOnCompletionListener(mp -> listener.onEnded());
            player.setOnErrorListener((mp, what, extra) -> {
                listener.onError(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            listener.onError(new ExoPlaybackException("can't play " + uri, e));
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(this.volume, this.volume);
        }
    }

    /**
     * Unlike ExoPlayer, which must not be used after release, this stub can play again, because
     * play makes a new MediaPlayer.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
