/*
 * Callback that reports a load's percentage and whether the load has finished.
 */
package com.common.business.imageload.glide.progressbar;

public interface ProgressListener {
    void onProgress(int percentage, boolean isFinish);
}
