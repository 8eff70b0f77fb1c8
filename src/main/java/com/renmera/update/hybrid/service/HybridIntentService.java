/*
 * Keeps locally stored hybrid offline packages in step with the server on a background
 * IntentService worker. init stores the app key and debug flag and prepares the cache and switch
 * config, and loadHybrid starts the service. onHandleIntent may wipe the package directory, then
 * preLoadRemoteHybrid repairs each module's tag state and fills the shared name-to-version map.
 * postLoadRemoteHybrid sends that map to the server and passes the reply to doProcess, which
 * picks, sorts and downloads modules. Each package, whether copied from the cache or downloaded,
 * goes through MD5 checking, upgrade and extraction, and a buried-point report is sent for it.
 */
package com.renmera.update.hybrid.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.common.business.config.UrlConstant;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.factory.HttpFactory;
import com.renmera.sdk.common.network.NetworkStatusHelper;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.update.hybrid.bean.ModulesBean;
import com.renmera.update.hybrid.bean.ResHybridSourceInfo;
import com.renmera.update.hybrid.bean.TagInfo;
import com.renmera.update.hybrid.cache.OfflinePkgCacheManager;
import com.renmera.update.hybrid.config.HybridConfig;
import com.renmera.update.hybrid.help.ConstansHybrid;
import com.renmera.update.hybrid.help.DownloadUtil;
import com.renmera.update.hybrid.help.FileHelper;
import com.renmera.update.hybrid.help.HybridActualUseUtil;
import com.renmera.update.hybrid.help.HybridBuriedPointUtil;
import com.renmera.update.hybrid.help.OfflinePackageUpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridIntentService extends IntentService {
    private static final String TAG = "HybridIntentService";
    /**
     * Holds every network call handed to pend so that onDestroy can cancel the ones that have
     * started executing.
     */
    protected Set<Call> callSet = new HashSet<>();
    public HybridIntentService(){
        super("HybridIntentService");
    }

    /**
     * Call this before loadHybrid, because preLoadRemoteHybrid reads ConstansHybrid.IS_DEBUG and
     * postLoadRemoteHybrid may send ConstansHybrid.APP_KEY as the client code.
     */
    public static void init(String appKey, String host, boolean isDebug){
        ConstansHybrid.APP_KEY = appKey;
        ConstansHybrid.IS_DEBUG = isDebug;
        OfflinePkgCacheManager.init();
        HybridConfig.initSwitchConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /***
     *
     * @param context
     * @param isLocalZip 是否是本地预置包开关
     */
    public static void loadHybrid(Context context,boolean isLocalZip) {
        // Returns quietly with a null context, and any exception thrown by startService is only
        // printed, so the caller never sees a failure.
        if(context == null){
            return ;
        }
        Intent intent = new Intent(context, HybridIntentService.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLocalZip", isLocalZip);
        intent.putExtras(bundle);
        try{
            context.startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the service is torn down, only calls that report isExecuted() are cancelled. The
        // size check just skips the loop when nothing was pended.
        if(callSet.size() >0){
            for(Call c:callSet){
                if(c.isExecuted()){
                    c.cancel();
                }
            }
        }
        LogUtils.e(TAG,"======================onDestroy");
    }
    /**
     * Null calls are ignored. Being a HashSet, the set keeps a call only once even if it is pended
     * twice.
     */
    protected void pend(Call c){
        if(c != null){
            callSet.add(c);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, never bound.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null){
            // The switch values are compared here before the save calls below record the current
            // ones. Running the saves first would make isSameWithLastSwitch compare the new values
            // with themselves.
            if (HybridConfig.isFirstUse() || !HybridConfig.isSameWithLastSwitch()) { // 首次使用或者线上的开关配置有变化，则清空下离线包目录
                OfflinePackageUpdateManager.clearHybridDir();
                HybridConfig.setFirstUse(false);
                LogUtils.d(TAG, "清空离线包");
            }else{
                LogUtils.d(TAG, "不清空离线包");
            }
            // Records the current P7z and incremental-upgrade switches so that the next run can
            // tell whether either has changed.
            HybridConfig.saveLastP7zConfig(HybridConfig.enableP7z);
            HybridConfig.saveLastIncrementalUpgradeConfig(HybridConfig.enableIncrementalUpgrade);
            // This order matters: preLoadRemoteHybrid fills map, and postLoadRemoteHybrid sends
            // map to the server.
            preLoadRemoteHybrid();//初始化判断zip的状态，然后根据开关拷贝zip
            postLoadRemoteHybrid();//读取网络，然后进行更新
        }
    }

    /**
     * Tag handling depends only on the pair read for each valid module. With YES/YES the tags are
     * reset to NO/NO. With YES/NO the module dir is cleaned, the base package is extracted again,
     * and the tags are reset. With no tags, NO/NO is written. Any other pair is left as it is.
     */
    private void preLoadRemoteHybrid() {
        List<ModulesBean> modulesBeans = FileHelper.getReqInfoItemsFromModules(ConstansHybrid.IS_DEBUG);
        if(modulesBeans.isEmpty()) {
            // With no local modules, only getModulesTagDir is called, and its return value is
            // discarded.
            FileHelper.getModulesTagDir();
        } else {
            for(ModulesBean modulesBean:modulesBeans) {
                if(!ModulesBean.isVaild(modulesBean)) continue;
                String domain = modulesBean.getDomainName();
                String mod = modulesBean.getName();
                TagInfo tagInfo = FileHelper.readTags(domain, mod);
                if(null != tagInfo) {
                    if(tagInfo.getUpDateTag().equals("YES") && tagInfo.getBackupTag().equals("YES")) {
                        FileHelper.freshTags(domain, mod, new TagInfo("NO", "NO"));
                    } else if(tagInfo.getUpDateTag().equals("YES") && tagInfo.getBackupTag().equals("NO")) {
                        FileHelper.cleanDir(FileHelper.getModNameDir(domain, mod));
                        OfflinePackageUpdateManager.extractModBaseToModDir(modulesBean);
                        FileHelper.freshTags(domain, mod, new TagInfo("NO", "NO"));
                    }
                } else {
                    FileHelper.freshTags(domain, mod, new TagInfo("NO", "NO"));
                }
            }
        }

        // Builds the name-to-version map that the server request uses. If two valid modules share
        // a name, the one listed later wins.
        if (modulesBeans.size() > 0) {
            for(ModulesBean modBean:modulesBeans){
                if(!ModulesBean.isVaild(modBean)) continue;
                map.put(modBean.getName(), modBean.getVersion());
            }
        }
    }
    /**
     * The field is initialised when the object is built, even though it is declared below the
     * method that fills it. Instance initializers run before any method can be called.
     */
    private HashMap<String,String> map = new HashMap<>();


    private void postLoadRemoteHybrid(){
        ApiInfo apiInfo = new ApiInfo(UrlConstant.HOST_PLATFORM_API,
                "lens/conduct/app/rpc/v2/com.lanvivia.dubbo.cms.api.front.OfflinePackageFrontService/getOfflinePackageInfoNew");

        Map<String, Object> params = new HashMap<>();

        Map<String, Object> paramsItem = new HashMap<>();
        paramsItem.put("applicationMap",map);
        // The host app's package name chooses the client code. The fitness app sends the fixed
        // code "fitness", and every other app sends the key stored by init.
        if ("com.renmera.fitness"
                .equals(getApplicationContext().getApplicationInfo().packageName)) {
            paramsItem.put("clientCode", "fitness");
        } else {
            paramsItem.put("clientCode", ConstansHybrid.APP_KEY);
        }

        params.put("requestData",paramsItem);
        HttpFactory.getInstance().post(apiInfo,params, new ApiRequestCallBack<ResHybridSourceInfo>(){
            @Override
            public void onSuccess(ResHybridSourceInfo response) {
                List<ModulesBean> modules = response.getData();
                // The shared resource list is replaced only by a non-empty reply. doProcess is
                // still called with a null or empty list, and in that case it does nothing.
                if(modules != null && modules.size()>0){
                    FileHelper.sSaveResourceList = modules;
                }
                LogUtils.d(TAG,"onSuccess-->Thread.currentThread().getName():"+Thread.currentThread().getName()+" id:"+Thread.currentThread().getId());
                doProcess(modules);
            }
        });
    }

    /**
     * 筛选需要下载的离线包，排序后依次下载
     * @param modules
     */
    private void doProcess(List<ModulesBean> modules){
        // Mandatory modules ("1") are always chosen. Other modules that need an update are chosen
        // on Wi-Fi. Off Wi-Fi, such a module is chosen only if it is a patch package and both
        // enableP7z and enableIncrementalUpgrade are on. For example, a non-patch module that
        // needs an update is skipped on mobile data.
        if(modules != null&& !modules.isEmpty()){
            List<ModulesBean> downloadModules =  new ArrayList<>();
            for(ModulesBean bean:modules){
                if("1".equals(bean.isMandatoryUpdate)){
                    downloadModules.add(bean);
                }else if(bean.needUpdate){
                    if(NetworkStatusHelper.getNetType()== NetworkStatusHelper.NetworkTypeEnum.NET_WIFI){
                        downloadModules.add(bean);
                    }else{
                        if(bean.isPatchPackage && HybridConfig.enableP7z && HybridConfig.enableIncrementalUpgrade){
                            downloadModules.add(bean);
                        }
                    }
                }
            }
            //离线包排序
            Collections.sort(downloadModules);
            for(ModulesBean bean:downloadModules){
                if(!bean.isVaild()){
                    continue;
                }
                download(bean);
            }
        }
    }
    /**
     * Fills in the actual URL, MD5, upgrade type, extract type and file name on the bean before
     * anything else. Later steps such as MD5 checking, the cache lookup and the cache save all
     * read these fields.
     */
    private void download(final ModulesBean bean){
        if(bean != null ){
            String domain = bean.getDomainName();
            String mod = bean.getName();

            // 实际用于下载的实际url
            bean.actualDownLoadUrl = HybridActualUseUtil.getActualDownloadUrl(bean);
            // 实际用于下载的实际urlMD5
            bean.actualDownLoadUrlMD5 = HybridActualUseUtil.getActualDownloadUrlMD5(bean);
            // 实际用于下载的升级类型
            bean.actualUpgradeType = HybridActualUseUtil.getActualUpgradeType(bean);
            // 实际用于下载的解压类型
            bean.extractType = HybridActualUseUtil.getActualExtractType(bean);
            bean.downloadFileName = HybridActualUseUtil.getDownloadModBaseDirFileName(bean);

            LogUtils.d(TAG,
                    bean.getName() + "\n"
                            + "bean.actualDownLoadUrl :" + bean.actualDownLoadUrl + "\n"
                            + "bean.actualDownLoadUrlMD5 :" + bean.actualDownLoadUrlMD5 + "\n"
                            + "bean.actualUpgradeType :" + bean.actualUpgradeType + "\n"
                            + "bean.extractType :" + bean.extractType + "\n"
                            + "bean.downloadFileName :" + bean.downloadFileName + "\n"
                            + "ThreadName :" + Thread.currentThread().getName() + "\n"
                            + "ThreadId :" + Thread.currentThread().getId());

            // Clears part of the module's existing files before a new package arrives. The three
            // boolean flags decide which parts.
            FileHelper.deleteModSource(domain,mod,true,true,false);

            // 先从缓存目录中读取
            File cacheFile = OfflinePkgCacheManager.getCacheByUrl(bean.actualDownLoadUrl);
            // On a cache hit there is no network use. The cached file is copied into the zip dir
            // under the URL's last path segment, then copied again into the mod base dir, and then
            // handled just like a finished download.
            if (cacheFile != null) {
                String fileName = getNameFromUrl(bean.actualDownLoadUrl);
                File zipFile = new File(FileHelper.getModZipDir(domain, mod) + File.separator + fileName);
                FileHelper.simpleCopyFile(cacheFile, zipFile);
                // 拷贝offlinePkg包到指定目录后，走下载成功逻辑
                String destOfflineFileDir = FileHelper.getModBaseDir(bean.getDomainName(),bean.getName());
                File destOfflineFile = new File(destOfflineFileDir + File.separator + HybridActualUseUtil.getDownloadModBaseDirFileName(bean));
                FileHelper.simpleCopyFile(zipFile, destOfflineFile);
                dealOfflineAfterDownloadSuccess(zipFile, bean);
            }else{
                // 缓存目录无文件，需要从网络进行下载
                // 校验下载参数的有效性
                if (TextUtils.isEmpty(bean.actualDownLoadUrl) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(mod)) {
                    return;
                }
                // The returned call is recorded so that onDestroy can cancel it if it is still
                // running when the service stops.
                pend(DownloadUtil.get().download(bean.actualDownLoadUrl, domain, mod,
                        new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                // packageSize is set before processing so that the buried-point
                                // data built from the bean can include it.
                                bean.packageSize = file.length();
                                dealOfflineAfterDownloadSuccess(file,bean);
                                LogUtils.d(TAG, "onDownloadSuccess0:" + System.currentTimeMillis());
                                // After processing, the whole file is read into memory and stored
                                // in the cache under the actual download URL, so the next run can
                                // take the cache-hit branch. Read errors are only printed.
                                byte[] data = new byte[(int)file.length()];
                                try {
                                    FileInputStream fis = new FileInputStream(file);
                                    fis.read(data);
                                    fis.close();
                                    OfflinePkgCacheManager.saveCache(bean.actualDownLoadUrl, data);
                                    LogUtils.d(TAG, "onDownloadSuccess1:" + System.currentTimeMillis());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onDownloading(int progress) {

                            }

                            @Override
                            public void onDownloadFailed(File file) {
                                // Removes the failed file so that a partial package is not left
                                // behind.
                                FileHelper.xDeleteFile(file);
                            }
                        }));
            }
        }

    }

    private void dealOfflineAfterDownloadSuccess(File file,final ModulesBean bean){
        LogUtils.d(TAG,"onDownloadSuccess-->Thread.currentThread().getName():"+Thread.currentThread().getName()+" id:"+Thread.currentThread().getId());
        JSONObject buriedPointData = HybridBuriedPointUtil.buriedPointParamsBuild(bean);
        // The upgrade runs only if the file's MD5 matches the bean. Whether the upgrade succeeds
        // or fails, buriedPointData is reported once at the end.
        if(OfflinePackageUpdateManager.verifyEachOfflinePkgMd5(file, bean)) {
            LogUtils.d(TAG,bean.getName()+"MD5校验成功，开始进行离线包升级操作");
            File destOfflineDir=new File(FileHelper.getModBaseDir(bean.getDomainName(),bean.getName()));
            // The package file is copied into the mod base dir only when that dir exists and is
            // empty. If it already holds a file, nothing is copied and only a log line is written.
            if(destOfflineDir.exists() && destOfflineDir.listFiles().length==0){
                LogUtils.d(TAG,FileHelper.getModBaseDir(bean.getDomainName(),bean.getName())+"目录没有离线包");
                String destOfflineFileDir = destOfflineDir.getAbsolutePath();
                File destOfflineFile = new File(destOfflineFileDir + File.separator + HybridActualUseUtil.getDownloadModBaseDirFileName(bean));
                boolean copyResult  = FileHelper.simpleCopyFile(file, destOfflineFile) == 0;
                LogUtils.d(TAG,"result:"+copyResult);
            }else{
                LogUtils.d(TAG,FileHelper.getModBaseDir(bean.getDomainName(),bean.getName())+"目录有离线包");
            }
            OfflinePackageUpdateManager.backupModBaseDir(bean);
            OfflinePackageUpdateManager.upgradeComponent(bean, file);
            // Old packages are cleared and extracted only after the compressed-package upgrade
            // succeeds. The offline package info is written only when the extraction step also
            // sets upgradeSuccess. Every other outcome is marked in the report as a failure.
            if (bean.compressPkgUpgradeSuccess) {
                OfflinePackageUpdateManager.clearOldOfflinePkg(bean.getDomainName(), bean.getName());
                OfflinePackageUpdateManager.extractModBaseToModDir(bean);
                if(bean.upgradeSuccess){
                    OfflinePackageUpdateManager.writeOfflinePkgInfoToFile(bean);
                    if(buriedPointData != null){
                        try {
                            buriedPointData.put("upgradeSuccess", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    HybridBuriedPointUtil.setUpgradeFailBuriedPointParams(buriedPointData,bean);
                }
            } else {
                HybridBuriedPointUtil.setUpgradeFailBuriedPointParams(buriedPointData,bean);
            }
        }else{
            LogUtils.d(TAG,bean.getName()+"MD5校验失败");
            // A reason of -1 together with a message listing the file's name, size and computed
            // MD5 next to the server's MD5 is what the failure report sends for a mismatch.
            bean.upgradeFailReason = -1;
            String fileMD5 = FileHelper.getFileMD5(file);
            String downUrlMD5 = bean.actualDownLoadUrlMD5;
            if(file != null){
                String fileName=",本地文件的fileName为:"+file.getName();
                String fileSize=",本地文件的fileSize为:"+file.length();
                String fileMDInfo = ",本地文件的MD5值为:"+fileMD5;
                bean.upgradeFailReasonMsg = "MD5校验失败,不会走下载流程"+fileName+fileSize+fileMDInfo+",接口返回的MD5值为："+downUrlMD5;
            }else{
                bean.upgradeFailReasonMsg = "MD5校验失败,不会走下载流程"+",zipFile为null";
            }
            HybridBuriedPointUtil.setUpgradeFailBuriedPointParams(buriedPointData,bean);
        }
        HybridBuriedPointUtil.buriedPoint(buriedPointData,bean); // 埋点
    }

    /**
     * 获取 url 最后一个 "/" 以后的字符串
     *
     * @param url
     * @return
     */
    private String getNameFromUrl(String url) {
        // Example: "a/b/pkg.zip" gives "pkg.zip". A URL without "/" gives lastIndexOf -1, so
        // substring(0) returns the whole string.
        int index = url.lastIndexOf("/");
        return url.substring(index + 1);
    }

}
