// Stand-in for the ExoPlayer wrapper "VideoPlayModule" (chuangyuan.ycj.videolibrary), not served:
// what a player reports.
package chuangyuan.ycj.videolibrary.listener;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface VideoInfoListener {

    void onPlayStart();

    void onLoadingChanged();

    void onPlayerError(ExoPlaybackException error);

    void onPlayEnd();

    void onRepeatModeChanged(int repeatMode);

    void isPlaying(boolean playbackState);
}
