/*
 * Mutable pair of floats; Curve keeps references, not copies.
 */
package com.renmera.commonui.view.interpolator;

/**
 * 曲线上的一个点
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
