// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: turns the screen with the
// video; here it remembers the activity's orientation and puts it back.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtils {

    private final Activity activity;
    private final int originOrientation;
    private boolean enable = true;

    public OrientationUtils(Activity activity) {
        this.activity = activity;
        this.originOrientation = activity == null ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : activity.getRequestedOrientation();
    }

    /** Back to the orientation the activity had; returns the delay (ms) the turn needs. */
    public int backToProtVideo() {
        if (activity != null && enable && activity.getRequestedOrientation() != originOrientation) {
            activity.setRequestedOrientation(originOrientation);
            return 500;
        }
        return 0;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void releaseListener() {
        enable = false;
    }
}
