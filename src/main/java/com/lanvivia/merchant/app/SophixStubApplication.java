/*
 * Serves as the stub Application that runs before the real one. attachBaseContext first installs
 * MultiDex, then, in the main process only, runs the fast-crash safe-mode check, giving the helper
 * callbacks that start a Sophix patch query, forward each patch load's code and info to it, and
 * log the safe-mode entry data. Last, it initialises Sophix with the app's version name. The real
 * application class is named by the SophixEntry annotation on the nested stub.
 */
package com.lanvivia.merchant.app;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.common.business.safemode.SafeModeMainProcessHelper;
import com.renmera.sdk.common.utils.LKProcessUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import org.json.JSONObject;

public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex is installed right after the base context is attached, before the safe-mode
        // helper or Sophix classes are used.
        MultiDex.install(this);

        // 安全模式：启动后短时间内连续崩溃时打开安全模式页（在热更新与真正的 Application 加载之前）
        if (LKProcessUtil.isMainProcess(this)) {
            SafeModeMainProcessHelper.isFastCrash(this, new SafeModeMainProcessHelper.SophixCallBack() {
                @Override
                public void queryAndLoadNewPatch() {
                    SophixManager.getInstance().queryAndLoadNewPatch();
                }

                @Override
                public void setPatchLoadStatusStub() {
                    // 补丁加载结果转给安全模式页
                    SophixManager.getInstance().setPatchLoadStatusStub(new PatchLoadStatusListener() {
                        @Override
                        public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                            SafeModeMainProcessHelper.getInstance().sendSophixOnLoad(code, info);
                        }
                    });
                }

                @Override
                public void onStatisticEnterSafeMode(JSONObject jsonObject) {
                    LogUtils.e(TAG, "enter safe mode: " + jsonObject);
                }
            });
        }

        // 初始化阿里热更新
        initSophix();
    }

    private void initSophix() {
        // This default is kept when the package lookup throws, since the empty catch leaves it
        // unchanged.
        String appVersion = "0.0.0";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        // 这里可以详细配置热更新的参数，详见官网
        final SophixManager instance = SophixManager.getInstance();
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData("SOPHIX_APP_KEY_PLACEHOLDER", "SOPHIX_APP_SECRET_PLACEHOLDER",
                        "SOPHIX_RSA_SECRET_PLACEHOLDER")
                .setEnableDebug(false)
                .setEnableFullLog()
                .initialize();
    }

    /**
     * Sophix loads MerchantApplication, named here, as the real application; the empty class
     * exists only to carry the annotation.
     */
    @SophixEntry(MerchantApplication.class)
    static class RealApplicationStub {
    }
}
