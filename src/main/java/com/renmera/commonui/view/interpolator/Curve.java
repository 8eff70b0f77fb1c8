/*
 * Holds the four points of a cubic Bezier by reference and evaluates it with Bernstein weights.
 */
package com.renmera.commonui.view.interpolator;

/**
 * 三次贝塞尔曲线：起点、两个控制点、终点。
 */
public class Curve {

    private final Point p0;
    private final Point p1;
    private final Point p2;
    private final Point p3;

    public Curve(Point start, Point control1, Point control2, Point end) {
        this.p0 = start;
        this.p1 = control1;
        this.p2 = control2;
        this.p3 = end;
    }

    /**
     * @param t 0..1，0为起点，1为终点
     * @return 参数t处曲线上的点（新对象）
     */
    public Point getPathPoint(float t) {
        // At t = 0.5 the weights a, b, c, d are 1/8, 3/8, 3/8 and 1/8; for any t they sum to 1.
        float u = 1 - t;
        float a = u * u * u;
        float b = 3 * u * u * t;
        float c = 3 * u * t * t;
        float d = t * t * t;
        return new Point(a * p0.x + b * p1.x + c * p2.x + d * p3.x,
                a * p0.y + b * p1.y + c * p2.y + d * p3.y);
    }
}
