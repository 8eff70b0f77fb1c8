/*
 * Builds the cubic once in the constructor, with its ends pinned at (0,0) and (1,1), and prepares
 * a DisplacementSampler of 256 entries from it; getInterpolation only forwards the input to that
 * sampler.
 */
package com.renmera.commonui.view.interpolator;

import android.view.animation.Interpolator;

/**
 * 三次贝塞尔插值器，和CSS的cubic-bezier(x1, y1, x2, y2)相同：曲线从(0,0)到(1,1)，
 * 两个控制点为(x1, y1)、(x2, y2)，输入时间为x，输出进度为曲线上该x处的y。
 * x1、x2应在0..1内，保证x随t单调。
 */
public class BezierInterpolator implements Interpolator {

    private static final int SAMPLE_COUNT = 256;

    private final DisplacementSampler mSampler = new DisplacementSampler();

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        Curve curve = new Curve(new Point(0, 0), new Point(x1, y1), new Point(x2, y2), new Point(1, 1));
        mSampler.init(curve, SAMPLE_COUNT);
    }

    @Override
    public float getInterpolation(float input) {
        return mSampler.sample(input);
    }
}
