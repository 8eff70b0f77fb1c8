/*
 * Stand-in for libpag's org.libpag.PAGView (a native renderer, see PAGFile). It keeps the
 * composition, repeat count, scale mode and playing state that callers set, and draws nothing:
 * with the PAGFile stand-in no composition ever loads.
 */
package org.libpag;

import android.content.Context;
import android.view.View;

public class PAGView extends View {

    private PAGFile composition;
    private int repeatCount = 1;
    private int scaleMode = 2;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public void setComposition(PAGFile composition) {
        this.composition = composition;
    }

    /**
     * 0 repeats forever
     */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Playing needs a composition.
     */
    public void play() {
        playing = composition != null;
    }
}
