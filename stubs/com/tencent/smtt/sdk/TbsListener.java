/*
 * Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.TbsListener, which is not served: the
 * callbacks of the X5 core download and install. The QbSdk stand-in downloads no core, so nothing
 * calls these here.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
