/*
 * Fallback for unmatched ROMs: always reports no notch and returns a zero-length size array.
 */
package com.renmera.screenadaptation.notchscreen;

import android.content.Context;

public class DefaultNotchAdaptationStrategy extends AbstractNotchScreenAdaptationStrategy {
    @Override
    public boolean hasNotchInScreen(Context context) {
        return false;
    }

    @Override
    public int[] getNotchSize(Context context) {
        return new int[0];
    }

}
