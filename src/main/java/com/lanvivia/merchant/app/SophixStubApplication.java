package com.lanvivia.merchant.app;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

public class SophixStubApplication extends SophixApplication {
    private final String TAG = "SophixStubApplication";

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the base context is attached before MultiDex and Sophix use
        // this.
        super.attachBaseContext(base);

        MultiDex.install(this);

        // 初始化阿里热更新
        initSophix();
    }

    private void initSophix() {
        // "0.0.0" stays as the version when the package lookup throws; the exception is ignored.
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
     * Names the application class Sophix starts after this stub; the nested class itself is empty.
     */
    @SophixEntry(MerchantApplication.class)
    static class RealApplicationStub {
    }
}
