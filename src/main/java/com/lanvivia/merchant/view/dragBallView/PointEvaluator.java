/*
 * Provides linear interpolation between two PointF positions for a property animator driving a
 * point.
 */
package com.lanvivia.merchant.view.dragBallView;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PointEvaluator implements TypeEvaluator<PointF> {
    /**
     * 接收三个参数，Fraction，startValue 、endVaule
     * 其中参数一：为一个 小数 ，可以理解为当前动画的时间点 取值范围为（0-1）
     * 参数二、三：分别为 动画最开始的位置值和动画结束是的位置的值。
     * 返回两点之间按 fraction 线性插值得到的位置。
     */
    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // With start (0,0), end (10,20) and fraction 0.5, this gives x = 5 and y = 10.
        float x = startValue.x + (endValue.x - startValue.x) * fraction;
        float y = startValue.y + (endValue.y - startValue.y) * fraction;
        return new PointF(x,y);
    }
}
