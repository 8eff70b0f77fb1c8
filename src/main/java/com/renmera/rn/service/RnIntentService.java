/*
 * Runs a started Android service that checks local React Native bundles, restores any left
 * half-updated, asks the platform API which ones have newer versions, and downloads those over
 * Wi-Fi. A start request with extras launches a worker thread that reads config.json and the tag
 * files through RnFileSystem and fills the instance list of valid bundles. It then posts a message
 * so the remote query runs on the handler's thread. The query's success callback starts another
 * thread that filters and sorts the returned bundles and hands each to RnBundle along with the
 * same request list. Calls registered in callSet are cancelled when the service is destroyed.
 */
package com.renmera.rn.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.common.business.config.UrlConstant;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.factory.HttpFactory;
import com.renmera.rn.bean.RnModuleRequest;
import com.renmera.rn.bean.RnModuleResponse;
import com.renmera.rn.utils.LKFileUtils;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.sdk.common.utils.AppConfigUtil;
import com.renmera.sdk.common.utils.AppStatusUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.update.hybrid.bean.HybridLocalVesionInfo;
import com.renmera.update.hybrid.bean.TagInfo;
import com.renmera.update.hybrid.help.ConstansHybrid;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

public class RnIntentService extends Service {
    private static final String TAG = "RnIntentService";
    private static final String KEY_HYBRID_LOCAL_VERSION = "com.renmera.hybrid.local.version";
    private static final int MAX_RETRY_NUM = 1;

    private static final int MSG_GET_REMOTE_RN_BUNDLES = 0;
    private static final int MSG_UNZIP_RETRY = 1;
    /**
     * Application context stored in onCreate; loadRemoteRnBundles and the version-info helpers
     * read it, so they depend on onCreate having run.
     */
    private static Context mContext;
    /**
     * Filled by getNeedUploadBundles on a worker thread and read later by loadRemoteRnBundles and
     * downloadBundles; the handler message is sent only after the list is filled, so the read
     * comes after the write.
     */
    private List<RnModuleRequest.BundleRequestBean> resquestBundleList = new ArrayList<>();
    private static boolean hasInit = false;

    /**
     * Calls registered through pend; onDestroy cancels the ones that have already started
     * executing.
     */
    protected Set<Call> callSet = new HashSet<>();

    private int unZipRetryNum = 0;

    /**
     * Handler() binds to the looper of the thread that constructs the service, which for a service
     * is the main thread, so loadRemoteRnBundles runs there and not on the worker thread.
     */
    Handler handler = new WeakReference<Handler>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_REMOTE_RN_BUNDLES:
                    RnIntentService.this.loadRemoteRnBundles();
                    break;
            }
        }
    }).get();


    /**
     * Starts the service with an empty extras Bundle; the extras are required because onStart
     * ignores intents without them. A null context is ignored.
     */
    public static void loadHybrid(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RnIntentService.class);
        intent.putExtras(new Bundle());
        context.startService(intent);
    }

    @Override
    public void onCreate() {

        super.onCreate();
         Log.e(TAG,"======================onCreate");

        mContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callSet.size() > 0) {
            for (Call call : callSet) {
                if (call.isExecuted()) {
                    call.cancel();
                }
            }
        }
        Log.e(TAG,"======================onDestroy");
    }

    protected void pend(Call call) {
        if (call != null) {
            callSet.add(call);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                RnIntentService.this.getNeedUploadBundles();
                handler.sendEmptyMessage(MSG_GET_REMOTE_RN_BUNDLES);
            }
        }).start();
    }


    /**
     * Reconciles each bundle's tags before building the request list. YES/YES becomes NO/NO,
     * YES/NO triggers a restore from the backup folder, and missing tags are created as NO/NO;
     * other pairs are left alone. Afterwards only beans passing isVaild are kept in
     * resquestBundleList, replacing its earlier contents.
     */
    private void getNeedUploadBundles() {
        List<RnModuleRequest.BundleRequestBean> requestBundles = RnFileSystem.getRequestBundles();

        if (LogUtils.DEBUG) {
            LogUtils.e(TAG, "============================getNeedUploadBundles JOSN = " + JSON.toJSONString(requestBundles));
        }
        if (requestBundles.isEmpty()) {
            if (LogUtils.DEBUG) {
                LogUtils.e(TAG, "============================getNeedUploadBundles isEmpty");
            }
            // With no configured bundles, this only makes sure the flag folder exists.
            RnFileSystem.getRnBundleTagDir();


        } else {
            for (RnModuleRequest.BundleRequestBean bean : requestBundles) {
                if (!RnModuleRequest.BundleRequestBean.isVaild(bean)) {
                    continue;
                }
                String bundleName = bean.getBundleName();
                TagInfo tagInfo = RnFileSystem.readTags(bundleName);
                if (LogUtils.DEBUG) {
                    LogUtils.e(TAG, "============================getNeedUploadBundles tagInfo JOSN = " + JSON.toJSONString(tagInfo));
                }
                if (tagInfo != null) {
                    if (tagInfo.getUpDateTag().equals("YES") && tagInfo.getBackupTag().equals("YES")) {
                        RnFileSystem.writeTags(bundleName, new TagInfo("NO", "NO"));
                    } else if (tagInfo.getUpDateTag().equals("YES") && tagInfo.getBackupTag().equals("NO")) {
                        // update was interrupted before backup finished: restore bundle from backup
                        LKFileUtils.cleanDir(RnFileSystem.getSingleBundlePath(bundleName));
                        // The bundle folder is emptied first, so the copy restores exactly the
                        // backup's contents; a return code other than 0 counts as a failed copy.
                        int copyReturnCode = LKFileUtils.copyFromDir2Dir(new File(RnFileSystem.getSingleBundleBackupPath(bundleName)), new File(RnFileSystem.getSingleBundlePath(bundleName)));
                        RnFileSystem.writeTags(bundleName, new TagInfo("NO", "NO"));
                        // On failure the half-restored folder is wiped and the bundle skipped,
                        // while its tags have already been reset to NO/NO.
                        if (!(copyReturnCode == 0)) {
                            LKFileUtils.cleanDir(RnFileSystem.getSingleBundlePath(bundleName));
                            continue;
                        }
                        // Re-reads config.json so the final filtering uses a fresh read; the loop
                        // itself keeps iterating the list it started with.
                        requestBundles = RnFileSystem.getRequestBundles();
                    }
                } else {
                    RnFileSystem.writeTags(bundleName, new TagInfo("NO", "NO"));
                    continue;
                }

            }

        }
        // Cleared first so repeated starts don't accumulate duplicate entries.
        this.resquestBundleList.clear();
        if (requestBundles.size() > 0) {
            for (RnModuleRequest.BundleRequestBean bean : requestBundles) {
                if (!RnModuleRequest.BundleRequestBean.isVaild(bean)) {
                    continue;
                }
                this.resquestBundleList.add(bean);

            }
        }

    }


    /*取远程rn bundles*/
    private void loadRemoteRnBundles() {
        // The request carries the app key as client code, the app version name and every valid
        // local bundle; nothing is sent when that list is empty.
        String clientCode = ConstansHybrid.APP_KEY;

        final RnModuleRequest request;


        if (this.resquestBundleList == null || this.resquestBundleList.size() == 0) {
            return;
        }
        ApiInfo resquestInfo = new ApiInfo(UrlConstant.HOST_PLATFORM_API, "lens/conduct/app/api/dubbo/v1/offlinePackage/getOfflinePackageInfo");
        String appversion = AppStatusUtils.getVersionName(mContext);

        request = new RnModuleRequest();
        request.setClientCode(clientCode);
        request.setAppVersion(appversion);
        request.setBundleList(resquestBundleList);
        if (LogUtils.DEBUG) {
            LogUtils.e(TAG, "============================resquestInfo = " + JSON.toJSONString(request));
        }


        // Only onSuccess is handled here; the returned bundle list is processed on a new thread so
        // the downloads stay off the callback's thread.
        HttpFactory.getInstance().post(resquestInfo, request, new ApiRequestCallBack<RnModuleResponse>() {
            @Override
            public void onSuccess(final RnModuleResponse res) {
                final List<RnModuleResponse.DataBean.BundleResponseBean> bundleList = res.getData().getBundleList();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtils.DEBUG) {
                            LogUtils.e(TAG, "============================resourceList = " + JSON.toJSONString(bundleList));
                        }
                        downloadBundles(bundleList);
                    }
                }).start();


            }

        });
    }

    /*下载需要更新的bundle（仅在wifi下）*/
    private void downloadBundles(List<RnModuleResponse.DataBean.BundleResponseBean> bundles) {
        if (bundles == null || bundles.isEmpty()) {
            return;
        }
        LogUtils.e(TAG,"=============== downloadBundles ");
        // Network state is checked for each bean, so bundles later in the list are left out if
        // Wi-Fi drops midway; bundles that need no update are only logged.
        List<RnModuleResponse.DataBean.BundleResponseBean> wifiNeedDownBundles = new ArrayList<>();
        for (RnModuleResponse.DataBean.BundleResponseBean bean : bundles) {
            if (bean.isNeedUpdate()) {
                boolean hasNetwork = NetworkStatusHelper.hasNetworkAvailable();
                LogUtils.e(TAG,"==============hasNetwork = "+hasNetwork + " getNetType = " +NetworkStatusHelper.getNetType());
                if (hasNetwork && NetworkStatusHelper.getNetType() == NetworkStatusHelper.NetworkTypeEnum.NET_WIFI) {
                    wifiNeedDownBundles.add(bean);
                    LogUtils.e(TAG,"==============1 hasNetwork = "+hasNetwork + " getNetType = " +NetworkStatusHelper.getNetType());
                }
            } else {
                LogUtils.e(TAG,"==============not need update net");
            }
        }
        // Downloads follow BundleResponseBean's natural ordering.
        Collections.sort(wifiNeedDownBundles);
        for (RnModuleResponse.DataBean.BundleResponseBean bean : wifiNeedDownBundles) {
            if (!bean.isVaild()) {
                continue;
            }
            // Each load receives the full local request list together with one response bean;
            // beans failing isVaild are skipped before this point.
            new RnBundle().load(resquestBundleList, bean);
        }
    }


    /**
     * Stores a version marker as JSON under KEY_HYBRID_LOCAL_VERSION in the app config, built from
     * the app's full version info.
     */
    private void setHybridLocalVesionInfo() {
        HybridLocalVesionInfo info = new HybridLocalVesionInfo(true, AppStatusUtils.getFullVersionInfo(mContext));
        AppConfigUtil.getAppConfig(mContext).set(KEY_HYBRID_LOCAL_VERSION, JSON.toJSONString(info));
    }

    /**
     * Returns null when the stored value cannot be read or parsed; errors are logged, not
     * rethrown.
     */
    private HybridLocalVesionInfo getHybridLocalVesionInfo() {
        HybridLocalVesionInfo info = null;
        try {
            String josnStr = AppConfigUtil.getAppConfig(mContext).get(KEY_HYBRID_LOCAL_VERSION);
            if (LogUtils.DEBUG) {
                LogUtils.i(TAG, "=============getHybridLocalVesionInfo josnStr = " + josnStr);
            }
            info = JSON.parseObject(josnStr, HybridLocalVesionInfo.class);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
        return info;
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }
}
