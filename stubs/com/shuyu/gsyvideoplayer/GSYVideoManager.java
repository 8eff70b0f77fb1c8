// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served (its ijkplayer kernel is
// native): the one playback that all players share, played here with the platform's MediaPlayer.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

/**
 * Plays through the platform's MediaPlayer, one video at a time for all players, where the library
 * runs its ijkplayer kernel, so ijkplayer options and the raw-play switch have no effect here.
 */
public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private MediaPlayer mediaPlayer;
    private GSYBaseVideoPlayer listener;
    private boolean needMute;
    private int playPosition = -22;
    private String playTag = "";

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Pauses the shared playback (e.g. when the page pauses). */
    public static void onPause() {
        GSYBaseVideoPlayer l = INSTANCE.listener;
        if (l != null) {
            l.onVideoPause();
        }
    }

    public static void onResume(boolean seek) {
        GSYBaseVideoPlayer l = INSTANCE.listener;
        if (l != null) {
            l.onVideoResume(seek);
        }
    }

    /** Stops and releases the shared playback; its player goes back to normal. */
    public static void releaseAllVideos() {
        GSYBaseVideoPlayer l = INSTANCE.listener;
        INSTANCE.releaseMediaPlayer();
        if (l != null) {
            l.onVideoReset();
        }
    }

    /** Starts preparing url for player, releasing whatever played before. */
    public void prepare(Context context, String url, boolean looping, GSYBaseVideoPlayer player) {
        GSYBaseVideoPlayer previous = listener;
        releaseMediaPlayer();
        if (previous != null && previous != player) {
            previous.onVideoReset();
        }
        listener = player;
        playPosition = player.getPlayPosition();
        playTag = player.getPlayTag();
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        try {
            mp.setDataSource(context.getApplicationContext(), Uri.parse(url));
            mp.setLooping(looping);
            applyVolume();
            mp.setOnPreparedListener(p -> {
                if (listener == player) {
                    player.onPrepared();
                }
            });
            mp.setOnCompletionListener(p -> {
                if (listener == player) {
                    player.onAutoCompletion();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                if (listener == player) {
                    player.onError(what, extra);
                }
                return true;
            });
            mp.setOnVideoSizeChangedListener((p, w, h) -> {
                if (listener == player) {
                    player.onVideoSizeChanged();
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            player.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getCurrentVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    public int getCurrentVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyVolume();
    }

    /** The list position of the player that owns the playback, -22 when none does. */
    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    /**
     * The options are dropped here, while the library hands them to its ijkplayer kernel when it
     * prepares a video.
     */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
    }

    /** MediaPlayer reads raw resources (android.resource:// uris) without it. */
    public void enableRawPlay(Context context) {
    }

    /** Called by a player that lets go of the playback. */
    public void releaseBy(GSYBaseVideoPlayer player) {
        if (listener == player) {
            releaseMediaPlayer();
        }
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float v = needMute ? 0f : 1f;
            mediaPlayer.setVolume(v, v);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        listener = null;
        playPosition = -22;
        playTag = "";
    }
}
