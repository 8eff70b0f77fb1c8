/*
 * Turns a parametric curve into a table of y values at evenly spaced x positions, which
 * getSamplerValue reads after clamping its input to [0, 1].
 */
package com.renmera.commonui.view.interpolator;

public class DisplacementSampler extends CurveSampler{

    @Override
    protected float[] buildSamplers(Curve curve, int len) {
        float[] sampers = new float[len];
        // The curve is sampled four times as densely as the output; with len 5, the curve
        // parameter steps by 1/19 while x steps by 1/4.
        int pcount = len * 4;

        Point[] points = new Point[pcount];

        for (int i = 0; i < points.length; i++) {
            Point p = curve.getPathPoint((float) i / (float) (pcount - 1));
            points[i] = new Point(p.x, p.y);
        }

        int prei = 0;

        for (int i = 0; i < len; i++) {

            float fi = (float) i / (float) (len - 1);

            // prei is carried forward as the search start, so each lookup resumes where the
            // previous one stopped.
            prei = searchNearestFloor(points, prei, fi);

            int nexti = Math.min(prei + 1, pcount - 1);

            Point prep = points[prei];
            Point nextp = points[nexti];
            float px1 = prep.x;
            float px2 = nextp.x;
            float py1 = prep.y;
            float py2 = nextp.y;

            float value = py1;
            if (prei != nexti && px1 != px2) {
                value = linearInterpolate(fi, px1, py1, px2, py2);
            }
            sampers[i] = value;
        }


        return sampers;
    }

    @Override
    protected float getSamplerValue(float value) {
        float x = (value < 0.0f ? 0.0f : value);
        x = (x > 1.0f ? 1.0f : x);

        return interpolateValue(mSamplers, x);
    }
}
