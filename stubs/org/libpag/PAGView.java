/*
 * Stand-in for libpag's org.libpag.PAGView (a native renderer, see PAGFile). It keeps the scale
 * mode that callers set, and draws and plays nothing: with the PAGFile stand-in no composition
 * ever loads.
 */
package org.libpag;

import android.content.Context;
import android.view.View;

public class PAGView extends View {

    private int scaleMode = 2;

    public PAGView(Context context) {
        super(context);
    }

    public void setComposition(PAGFile composition) {
    }

    /**
     * 0 repeats forever
     */
    public void setRepeatCount(int repeatCount) {
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void play() {
    }
}
