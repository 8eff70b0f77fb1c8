/*
 * Background video player of the one-tap login authorization page. It swaps GSYVideoPlayer's
 * standard layout for its own and declines every touch, so touches fall through to the views
 * underneath. onStop releases the player.
 */
package com.renmera.login.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renmera.login.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 一键登录授权页的背景视频：没有任何控件，不响应触摸（触摸交给上层的按钮），
 * 离开授权页时 {@link #onStop()} 停止并释放播放。
 */
public class BgVideoPlayer extends StandardGSYVideoPlayer {

    public BgVideoPlayer(Context context) {
        super(context);
    }

    public BgVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_layout_bg_video;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means this view never consumes a touch, so the standard player's tap
        // handling does not run.
        return false;
    }

    /**
     * 停止播放并交还播放器
     */
    public void onStop() {
        release();
    }
}
