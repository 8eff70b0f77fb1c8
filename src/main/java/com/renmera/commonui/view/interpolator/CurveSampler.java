/*
 * Base for curve samplers: subclasses build a table in buildSamplers and answer lookups in
 * getSamplerValue, while init clamps the table length and the helpers do the searching and
 * interpolation. A subclass that reads mSamplers needs init to have run before sample.
 */
package com.renmera.commonui.view.interpolator;

/**
 * 把一条曲线预先采样成一张等间距的值表，之后按0..1的输入查表（相邻两项线性插值）。
 */
public abstract class CurveSampler {

    /**
     * 采样表：第i项对应输入 i / (length - 1)
     */
    protected float[] mSamplers;

    /**
     * 采样curve，生成len项的值表（len至少为2）
     */
    public void init(Curve curve, int len) {
        mSamplers = buildSamplers(curve, Math.max(2, len));
    }

    /**
     * @param value 输入，0..1
     * @return 对应的曲线值
     */
    public float sample(float value) {
        return getSamplerValue(value);
    }

    protected abstract float[] buildSamplers(Curve curve, int len);

    protected abstract float getSamplerValue(float value);

    /**
     * 从from开始向后找最后一个x不大于target的点的下标（points按x递增）；
     * 都大于target时返回from。
     */
    protected int searchNearestFloor(Point[] points, int from, float target) {
        // from is clamped into the array first, so a negative or oversized value still gives a
        // valid index. With x values 0, 0.3, 0.6, 1, target 0.5 and from 0, the scan stops at
        // index 1.
        int index = Math.max(0, Math.min(from, points.length - 1));
        while (index + 1 < points.length && points[index + 1].x <= target) {
            index++;
        }
        return index;
    }

    /**
     * 过(x1, y1)和(x2, y2)的直线在x处的值
     */
    protected float linearInterpolate(float x, float x1, float y1, float x2, float y2) {
        return y1 + (y2 - y1) * (x - x1) / (x2 - x1);
    }

    /**
     * 在等间距表samplers上取x（0..1）处的值，两项之间线性插值
     */
    protected float interpolateValue(float[] samplers, float x) {
        // An empty or missing table returns the input unchanged, which acts as a straight line.
        if (samplers == null || samplers.length == 0) {
            return x;
        }
        // With 256 entries, x = 0.5 gives position 127.5, halfway between entries 127 and 128; x
        // of 1 or more returns the last entry.
        float position = x * (samplers.length - 1);
        int index = (int) position;
        if (index >= samplers.length - 1) {
            return samplers[samplers.length - 1];
        }
        float fraction = position - index;
        return samplers[index] + (samplers[index + 1] - samplers[index]) * fraction;
    }
}
