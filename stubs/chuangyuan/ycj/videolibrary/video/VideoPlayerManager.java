// Stand-in for the ExoPlayer wrapper "VideoPlayModule" (chuangyuan.ycj.videolibrary), not served:
// keeps one current player; a new current player releases the previous one.
package chuangyuan.ycj.videolibrary.video;

public class VideoPlayerManager {

    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    private ManualPlayer current;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentVideoPlayer(ManualPlayer player) {
        if (current != null && current != player) {
            current.releasePlayer();
        }
        current = player;
    }
}
