// Stand-in for the ExoPlayer wrapper "VideoPlayModule" (chuangyuan.ycj.videolibrary), not served:
// a player started by hand (startPlayer, or a click on its view) that plays playUri.
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class ManualPlayer {

    private final SimpleExoPlayer player;
    private final VideoPlayerView view;
    private String playUri;
    private VideoInfoListener videoInfoListener;

    public ManualPlayer(Activity activity, VideoPlayerView view) {
        this.player = new SimpleExoPlayer(activity);
        this.view = view;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public String getPlayUri() {
        return playUri;
    }

    public void setPlayUri(String playUri) {
        this.playUri = playUri;
    }

    public void setOnPlayClickListener(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        this.videoInfoListener = listener;
    }

    public void startPlayer() {
        startPlayer(false);
    }

    /** onlyOnWifi is accepted for the caller's sake; this machine has one network. */
    public void startPlayer(boolean onlyOnWifi) {
        if (playUri == null) {
            return;
        }
        player.play(playUri, false, new SimpleExoPlayer.Listener() {
            @Override
            public void onPlaying() {
                if (videoInfoListener != null) {
                    videoInfoListener.onPlayStart();
                    videoInfoListener.isPlaying(true);
                }
            }

            @Override
            public void onEnded() {
                if (videoInfoListener != null) {
                    videoInfoListener.isPlaying(false);
                    videoInfoListener.onPlayEnd();
                }
            }

            @Override
            public void onError(ExoPlaybackException error) {
                if (videoInfoListener != null) {
                    videoInfoListener.onPlayerError(error);
                }
            }
        });
    }

    public void releasePlayer() {
        player.release();
    }
}
