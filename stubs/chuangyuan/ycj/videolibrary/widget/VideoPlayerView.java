// Stand-in for the ExoPlayer wrapper "VideoPlayModule" (chuangyuan.ycj.videolibrary), not served:
// the view a player shows in; a click on it asks to play.
package chuangyuan.ycj.videolibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoPlayerView extends FrameLayout {

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
