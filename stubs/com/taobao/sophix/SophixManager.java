// Stand-in for Aliyun Sophix's com.taobao.sophix.SophixManager (hot fix): takes its settings and
// loads no patch (there is no patch server here), so the app runs its own classes.
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {

    private static final String TAG = "SophixManager";
    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private String appVersion;
    private PatchLoadStatusListener listener;

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    /** The app's key, secret and RSA key of the patch server: not used, no server is asked. */
    public SophixManager setSecretMetaData(String appKey, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setEnableFullLog() {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Asks the patch server for a new patch: there is none here (PatchStatus.CODE_REQ_NOUPDATE, 6). */
    public void queryAndLoadNewPatch() {
        if (listener != null) {
            listener.onLoad(0, 6, "no new patch", 0);
        }
    }

    /** Must come after setContext; with no patch to load, the app's own code stays in use. */
    public void initialize() {
        if (context == null) {
            throw new IllegalStateException("SophixManager.setContext must be called before initialize");
        }
        Log.i(TAG, "initialized for app version " + appVersion + ": no patch loaded");
    }

    /** Ends the process, as the hot fix does after it has written its state. */
    public void killProcessSafely() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
