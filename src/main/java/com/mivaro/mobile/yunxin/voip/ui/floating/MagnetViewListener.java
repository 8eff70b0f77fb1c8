/*
 * Callback fired when a floating magnet view is removed or clicked.
 */
package com.mivaro.mobile.yunxin.voip.ui.floating;

public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
