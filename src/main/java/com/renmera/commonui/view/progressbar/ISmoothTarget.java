/*
 * Reads a progress value or sets it at once or smoothly; MagicProgressBar implements it and passes
 * itself to SmoothHandler through a weak reference.
 */
package com.renmera.commonui.view.progressbar;

import android.animation.ValueAnimator;

public interface ISmoothTarget {
    void setSmoothPercent(float percent);

    void setSmoothPercent(float percent, int millisecond, ValueAnimator.AnimatorUpdateListener animatorUpdateListener);

    void setSmoothPercent(float percent, long duration);

    float getPercent();

    void setPercent(float percent);
}
