/*
 * A main-looper Handler that moves an ISmoothTarget's percent toward mAimPercent one step per
 * message. loopSmooth clamps the aim, picks the step, drops any pending step message and takes the
 * first step at once. Later steps come from handleMessage every 16 ms until the target reaches the
 * aim or has been collected.
 */
package com.renmera.commonui.view.progressbar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 让进度平滑地走到目标值：每帧（16ms）向目标移动一步，到达后停止。
 * A new target replaces the old one. Without a duration the step is 1% per frame; with one, the
 * step is chosen so the whole distance takes about that long. The target is held weakly.
 */
public class SmoothHandler extends Handler {

    private static final int WHAT_SMOOTH = 1;
    private static final long FRAME_MILLIS = 16;
    private static final float DEFAULT_STEP = 0.01f;
    private static final float MIN_STEP = 0.001f;

    private final WeakReference<ISmoothTarget> mTargetRef;
    private float mAimPercent;
    private float mStep = DEFAULT_STEP;

    public SmoothHandler(WeakReference<ISmoothTarget> targetRef) {
        super(Looper.getMainLooper());
        mTargetRef = targetRef;
    }

    /**
     * 以默认速度走到percent（0..1）
     */
    public void loopSmooth(float percent) {
        loopSmooth(percent, -1);
    }

    /**
     * @param percent        目标进度0..1
     * @param durationMillis 用时；不大于0时用默认速度
     */
    public void loopSmooth(float percent, long durationMillis) {
        ISmoothTarget target = mTargetRef.get();
        if (target == null) {
            return;
        }
        removeMessages(WHAT_SMOOTH);
        // The aim is clamped to 0..1, so a target of 1.2 is treated as 1.
        mAimPercent = Math.max(0f, Math.min(1f, percent));
        if (durationMillis > 0) {
            float distance = Math.abs(mAimPercent - target.getPercent());
            // From 0.2 to 0.8 in 600 ms, 0.6 × 16 / 600 gives 0.016 per frame, about 38 frames;
            // the 0.001 floor keeps a tiny distance or very long duration moving.
            mStep = Math.max(MIN_STEP, distance * FRAME_MILLIS / durationMillis);
        } else {
            mStep = DEFAULT_STEP;
        }
        step(target);
    }

    private void step(ISmoothTarget target) {
        float current = target.getPercent();
        float diff = mAimPercent - current;
        // Within one step of the aim the value snaps to it exactly and no message is posted, so it
        // never stops short or overshoots.
        if (Math.abs(diff) <= mStep) {
            target.setPercent(mAimPercent);
            return;
        }
        target.setPercent(current + Math.signum(diff) * mStep);
        // 目标没有接受新值时停下，避免空转
        if (target.getPercent() != current) {
            sendEmptyMessageDelayed(WHAT_SMOOTH, FRAME_MILLIS);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != WHAT_SMOOTH) {
            return;
        }
        // The target is re-read on every message; once it has been collected the loop ends without
        // a call.
        ISmoothTarget target = mTargetRef.get();
        if (target != null) {
            step(target);
        }
    }
}
