/*
 * Sends share requests from app pages either through the UMeng share SDK or, for WeChat
 * mini-program cards, directly through the WeChat OpenSDK, and reports outcomes on the Otto bus.
 * Setup comes first: initShareSDK starts UMeng and passes the platform IDs on, and init registers
 * QQ, Weibo and one WeChat key pair once. A page either opens ShareActivity with the ShareTemp
 * serialized to JSON, or calls share or performShare directly. Those paths check the app ID and
 * the installed client, request the share permission, build a UMImage from a URL, a local path or
 * a bundled icon, send it alone or as a link card, post an analytics event and fire the
 * ShareAction. The mini-program path sets an MMKV flag, which handleWXShareCallback reads and
 * clears so it reacts only to responses from that path.
 */
package com.renmera.share.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.common.business.PlatformIDS;
import com.common.business.config.ShareConfig;
import com.common.business.event.AnalyticsPointEvent;
import com.common.business.permission.LKPermissionConstant;
import com.common.business.permission.LkPermissionManager;
import com.renmera.commonui.utils.SimpleImgLoadUtil;
import com.renmera.commonui.utils.image.IImage;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.MMKVManager;
import com.renmera.sdk.common.utils.ImageUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.share.ShareActivity;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.event.ShareEvent;
import com.renmera.share.sharepic.activity.ShareSingleActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ShareManager {

    /**
     * Serves only as a configured-once marker: init creates it on its first call and checks it on
     * every later call.
     */
    private static ShareManager mInstance;
    /**
     * Overwritten by the first init call with the caller's debug flag.
     */
    private static boolean isDebug = true;
    private static final String TAG = "ShareManager";

    /**
     * Passes a null file-provider head to the full overload.
     */
    public static void initShareSDK(String channel) {
        initShareSDK(channel, null);
    }

    /**
     * Starts UMeng with the application context and the given channel as a phone device, then
     * passes the file-provider head, the SDK debug flag and the PlatformIDS keys and secrets to
     * UmengShareManager.
     */
    public static void initShareSDK(String channel, String fileProviderHead) {
        UMConfigure.init(SdkConfig.getApplicationContext(), "YOUR_UMENG_APP_KEY",
                channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        UmengShareManager.init(fileProviderHead, SdkConfig.isDebug(),
                PlatformIDS.QQ_APPID,
                PlatformIDS.QQ_APPSECRET,
                PlatformIDS.WX_APPID_DEBUG,
                PlatformIDS.WX_APPSECRET_DEBUG,
                PlatformIDS.WX_APPID_RELEASE,
                PlatformIDS.WX_APPSECRET_RELEASE,
                PlatformIDS.SINA_APPID,
                PlatformIDS.SINA_APPSECRET);

        LogUtils.i(TAG, "========initShareSDK, channel = " + channel);
    }

    /**
     * The body runs only while mInstance is null, so only the first call configures the platforms.
     * Later calls are ignored, even when they pass different keys or a different debug flag. QQ
     * and Weibo each get one key pair; WeChat gets the debug pair or the release pair, chosen by
     * isDebug.
     */
    public static void init(boolean isDebug, String qqAppId, String qqAppKey, String weiXinDebugAppId,
                            String weiXinDebugAppSecret, String weiXinReleaseAppId, String weiXinReleaseAppSecret,
                            String sinaAppid, String sinaAppSecret) {
        if (mInstance == null) {
            mInstance = new ShareManager();
            ShareManager.isDebug = isDebug;
            LogUtils.i(TAG, "========init PlatformConfig ShareLibEnv.getInstance().isDebug = " + isDebug);
            PlatformConfig.setQQZone(qqAppId, qqAppKey);
            PlatformConfig.setSinaWeibo(sinaAppid, sinaAppSecret, ShareConfig.weiboRequestUrl);
            if (isDebug) {
                LogUtils.i(TAG, "================isDebug = " + isDebug + " weiXinDebugAppId = " + weiXinDebugAppId);
                PlatformConfig.setWeixin(weiXinDebugAppId, weiXinDebugAppSecret);
            } else {
                LogUtils.i(TAG, "================isDebug = " + isDebug + " weiXinReleaseAppId = " + weiXinReleaseAppId);
                PlatformConfig.setWeixin(weiXinReleaseAppId, weiXinReleaseAppSecret);
            }
        }
    }


    /**
     * The three shorter overloads fill in defaults down the chain: isOnlyWX false, needCompress
     * true, showShareMask true.
     */
    public static void goToShareActivity(Context activity, ShareTemp data) {
        goToShareActivity(activity, data, false);
    }

    public static void goToShareActivity(Context activity, ShareTemp data, boolean isOnlyWX) {
        goToShareActivity(activity, data, isOnlyWX, true);
    }

    public static void goToShareActivity(Context activity, ShareTemp data, boolean isOnlyWX, boolean needCompress) {
        goToShareActivity(activity,data,isOnlyWX,needCompress,true);
    }
    /**
     * 统一 跳转到分享页面的方法
     *
     * @param activity
     * @param data
     * @param isOnlyWX      是否仅限微信分享的
     * @param needCompress  是否需要压缩图片
     * @param showShareMask 控制透明效果
     */
    public static void goToShareActivity(Context activity, ShareTemp data, boolean isOnlyWX, boolean needCompress, boolean showShareMask) {
        // Null input returns silently without opening any screen.
        if (activity == null || data == null) {
            return;
        }
        // A missing page title or page name is filled from the calling Activity, and the caller's
        // ShareTemp is changed in place. A plain non-Activity Context leaves both fields as they
        // were.
        if (activity instanceof Activity && TextUtils.isEmpty(data.pageTitle)) {
            data.pageTitle = ((Activity) activity).getTitle().toString();
        }
        if (activity instanceof Activity && TextUtils.isEmpty(data.pageName)) {
            data.pageName = activity.getClass().getName();
        }
        // The ShareTemp travels as a fastjson string under "shareData", so only what fastjson
        // serializes reaches ShareActivity. The three flags travel as boolean extras.
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("shareData", JSON.toJSONString(data));
        intent.putExtra("isOnlyWX", isOnlyWX);
        intent.putExtra("needCompress", needCompress);
        intent.putExtra("showShareMask", showShareMask);
        activity.startActivity(intent);

    }

    /**
     * A null listener is later replaced with AppShareListener in applyPermissionForShare.
     */
    public static void share(Activity activity, boolean needCompress, SHARE_MEDIA mShareMedia, ShareTemp mShareData) {
        share(activity, needCompress, mShareMedia, mShareData, null);
    }

    /**
     * 点击分享渠道 分享
     */
    public static void share(Activity activity, SHARE_MEDIA mShareMedia, ShareTemp mShareData) {
        // Defaults needCompress to true and passes no listener.
        share(activity, true, mShareMedia, mShareData, null);
    }

    /**
     * 点击分享渠道 分享
     *
     * @param needCompress  针对分享图片时，是否需要压缩。
     * @param mShareMedia
     * @param mShareData
     * @param mUMShareListener
     */
    public static void share(Activity activity, boolean needCompress, SHARE_MEDIA mShareMedia, ShareTemp mShareData,
                             UMShareListener mUMShareListener) {
        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        LogUtils.e("sharemanager", "分享渠道：  " + mShareMedia + "   PlatformConfig.getPlatform(shareMedia) " + PlatformConfig.getPlatform(mShareMedia).getAppid());
        // When the chosen platform has no app ID set, the share stops here and leaves only a log
        // entry.
        if (TextUtils.isEmpty(PlatformConfig.getPlatform(mShareMedia).getAppid())) {
            LogUtils.e("sharemanager", "分享渠道： 开始分享步骤 appid 为空了？");
            return;
        }
        // When the platform's client app is not installed, a toast from getTipsFromShareMedia is
        // shown instead. For platforms other than WeChat and QQ that text is empty.
        if (mShareAPI.isInstall(activity, mShareMedia)) {
            LogUtils.e("sharemanager", "分享渠道： 开始分享步骤 ");
            ShareManager.performShare(activity, needCompress, mShareMedia, mShareData, mUMShareListener);
        } else {
            ToastUtil.showShort(getTipsFromShareMedia(mShareMedia));
        }

    }

    /**
     * WeChat and Moments give the WeChat-missing text, and QQ and Qzone give the QQ-missing text.
     * Any other platform, and null, give an empty string.
     */
    private static CharSequence getTipsFromShareMedia(SHARE_MEDIA shareMedia) {
        if (shareMedia != null) {
            switch (shareMedia) {
                case WEIXIN_CIRCLE:
                case WEIXIN:
                    return "您未安装微信";
                case QZONE:
                case QQ:
                    return "您未安装QQ";
                default:
                    return "";
            }
        } else {
            return "";
        }
    }


    /**
     * Defaults needCompress to true.
     */
    public static void performShare(Activity activity, SHARE_MEDIA shareMedia, ShareTemp mShareData,
                                    UMShareListener mUMShareListener) {

        performShare(activity, true, shareMedia, mShareData, mUMShareListener);

    }

    /**
     * @param activity
     * @param needCompress   针对分享图片时，是否需要压缩。
     * @param shareMedia
     * @param shareData
     * @param umShareListener
     */
    public static void performShare(final Activity activity, final boolean needCompress, final SHARE_MEDIA shareMedia, final ShareTemp shareData,
                                    final UMShareListener umShareListener) {
        // Null activity, share data or platform ends the call with a log line and nothing is
        // shared.
        if (activity == null || shareData == null || shareMedia == null) {
            LogUtils.i(TAG, "performShare input params is null");
            return;
        }
        // The weak reference goes on to applyPermissionForShare, which builds each UMImage from
        // weakCtx.get().
        final WeakReference<Activity> weakCtx = new WeakReference<Activity>(activity);
        if (weakCtx.get() == null) {
            return;
        }

        // A WeChat chat share that carries mini-program parameters skips the permission request
        // and the UMeng path. shareWXMiniPro takes neither needCompress nor the listener, so the
        // result arrives through handleWXShareCallback and the bus instead.
        if (shareMedia == SHARE_MEDIA.WEIXIN && shareData.wxminiProgramParamsBean != null) {
            shareWXMiniPro(activity,shareData);
        }else {
            LogUtils.e("sharemanager", "分享渠道： 开始分享步骤 请求权限 ");
            // Every other share waits for SHARE_PERMISSION. If it is denied, the
            // storage-permission settings dialog is shown and nothing is sent.
            LkPermissionManager.requestPermission(activity,
                    new LkPermissionManager.PermissionResultCallBack() {
                        @Override
                        public void onGranted(List<String> permissions) {
                            applyPermissionForShare(weakCtx, activity, needCompress, shareMedia, shareData, umShareListener);
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            LkPermissionManager.showStoragePerssionSettingDialog(activity);
                        }
                    }, LKPermissionConstant.SHARE_PERMISSION);
        }


    }

    /**
     * Builds the media, posts analytics and fires the share. applyPermissionForLinkShare and
     * applyPermissionForPicShare repeat the same image selection and analytics block, so a change
     * to one must be copied to the others to keep them alike.
     */
    private static void applyPermissionForShare(final WeakReference<Activity> weakCtx, Activity activity,boolean needCompress, SHARE_MEDIA shareMedia,
                                                ShareTemp shareData, UMShareListener umShareListener) {
        // Without a caller listener, AppShareListener receives the UMeng result.
        if (umShareListener == null) {
            umShareListener = new AppShareListener();
        }
        UMImage umImage;
        // Image source priority: the network imageUrl first, then the local file from getImagePth,
        // then the bundled share_renmera_icon drawable.
        if (TextUtils.isEmpty(shareData.imageUrl)) {
            if (TextUtils.isEmpty(shareData.getImagePth())) {
                umImage = new UMImage(weakCtx.get(), com.renmera.share.R.drawable.share_renmera_icon);
            } else {
                // The file is decoded into the UMImage bitmap before compressImageFile runs on it.
                // When compression is on, the thumbnail is set from the file path after
                // compression, while the bitmap already held by the UMImage stays as it was
                // decoded.
                Bitmap bitmap = BitmapFactory.decodeFile(shareData.getImagePth());
                umImage = new UMImage(weakCtx.get(), bitmap);
                final File file = new File(shareData.getImagePth());
                // If the path does not exist, both compression and the thumbnail step are skipped.
                if (file.exists()) {
                    if (needCompress){
                        ImageUtils.compressImageFile(file, 18);
                    }
                    ShareThumbUtil.setPathImgThumb(weakCtx.get(), file.getPath(), umImage);
                }
            }
        } else {
            // The network image goes to UMImage as a URL, and ShareThumbUtil sets its thumbnail
            // from the same URL.
            umImage = new UMImage(weakCtx.get(), shareData.imageUrl);
            ShareThumbUtil.setNetImgUrlThumb(weakCtx.get(), shareData.imageUrl, umImage);
        }
        // A Moments share with shareType 2 always sends the bare image, even when shareUrl is set.
        // Every other case sends a UMWeb link card when shareUrl is non-empty, using the title,
        // the content as description and the image as thumbnail; otherwise it sends the bare
        // image.
        ShareAction share;
        // shareType 2: picture share to WeChat moments
        if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(shareMedia) && shareData.shareType == 2) {
            share = new ShareAction(activity).setPlatform(shareMedia).setCallback(umShareListener).withMedia(umImage);
        } else {
            if (!TextUtils.isEmpty(shareData.shareUrl)) {
                UMWeb web = new UMWeb(shareData.shareUrl);
                web.setTitle(shareData.shareTitle);
                web.setThumb(umImage);
                web.setDescription(shareData.content);
                share = new ShareAction(activity).setPlatform(shareMedia).setCallback(umShareListener).withMedia(web);
            } else {
                share = new ShareAction(activity).setPlatform(shareMedia).setCallback(umShareListener).withMedia(umImage);
            }
        }

        // Page title and page name fall back to the Activity's title and class name when ShareTemp
        // lacks them. The url entry is added only when webUrl is set, while the five share fields
        // are added even when null, which HashMap accepts.
        HashMap<String, String> extFields = new HashMap<>();
        //埋点
        if (TextUtils.isEmpty(shareData.pageTitle)) {
            extFields.put("pageTitle", activity.getTitle().toString());
        } else {
            extFields.put("pageTitle", shareData.pageTitle);
        }
        if (TextUtils.isEmpty(shareData.pageName)) {
            extFields.put("pageName", activity.getClass().getName());
        } else {
            extFields.put("pageName", shareData.pageName);
        }
        //当前h5传入的url
        if (!TextUtils.isEmpty(shareData.webUrl)) {
            extFields.put("url", shareData.webUrl);
        }
        extFields.put("shareChannel", shareMedia.toString());
        extFields.put("shareTitle", shareData.shareTitle);
        extFields.put("shareLink", shareData.shareUrl);
        extFields.put("shareDescribe", shareData.content);
        extFields.put("shareIcon", shareData.imageUrl);

        // The event is posted before share() runs, so it records an attempt, not a confirmed
        // share.
        BusProvider.getInstance().post(new AnalyticsPointEvent("share", extFields));

        // Hands off to UMeng; success, failure or cancel arrives later on umShareListener.
        share.share();

    }


    /**
     * The MMKV flag tells handleWXShareCallback that the next WeChat response belongs to this
     * path. It is set before the null check below.
     */
    public static void shareWXMiniPro(final Activity mActivity,ShareTemp shareTemp){
        MMKVManager.getInstance().setBoolean("share_wx_mini_pro",true);
        ShareTemp.WXMINIProgramParamsBean miniProgram = shareTemp.wxminiProgramParamsBean;
        if (miniProgram == null){
            return;
        }
        //小程序相关
        final IWXAPI mWxApi = WXAPIFactory.createWXAPI(mActivity, PlatformIDS.WX_APPID_RELEASE);
        mWxApi.registerApp(PlatformIDS.WX_APPID_RELEASE);
        // Each field is copied from the bean as it is; none is checked here.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        //兼容低版本的网页链接
        miniProgramObj.webpageUrl = miniProgram.wxMiniProWebPageUrl;
        miniProgramObj.userName = miniProgram.wxMiniProUserName;     // 小程序原始id
        miniProgramObj.path = miniProgram.wxMiniProPath;      //小程序页面路径
        miniProgramObj.withShareTicket = miniProgram.wxMiniProShareTicket;
        miniProgramObj.miniprogramType = miniProgram.wxMiniProType;// 正式版:0，测试版:1，体验版:2

        // Only the title is set now; the thumbnail is added once the Glide load settles, and only
        // then is the request sent.
        final WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        msg.title = shareTemp.shareTitle;
        // Glide loads with the application context, so the load is not tied to mActivity's
        // lifecycle. The URL first passes through SimpleImgLoadUtil.handleUrl at NORMAL size.
        // Animation is off and only the decoded resource is disk-cached.
        RequestOptions glideOptions = new RequestOptions();
        glideOptions.dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(SdkConfig.getApplicationContext())
                .asBitmap()
                .load(SimpleImgLoadUtil.handleUrl(IImage.OriginSize.NORMAL, miniProgram.wxMiniProImageUrl))
                .apply(glideOptions)
                .listener(new RequestListener<Bitmap>() {
                    // When the load fails, the bundled lanvivia_icon mipmap becomes the thumbnail
                    // and the same chat-session request is sent, so the share still goes out.
                    // Returning false lets Glide go on with its own failure handling.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        //图片加载失败可做兼容处理，传个默认的icon
                        msg.setThumbImage(BitmapFactory.decodeResource(mActivity.getResources(), com.renmera.share.R.mipmap.lanvivia_icon));
                        SendMessageToWX.Req request = new SendMessageToWX.Req();
                        // Both the failure path and the success path use the fixed transaction
                        // "miniProgram" and the chat-session scene.
                        request.transaction = "miniProgram";
                        request.message = msg;
                        request.scene = SendMessageToWX.Req.WXSceneSession;

                        mWxApi.sendReq(request);
                        return false;
                    }

                    // Returning false passes the bitmap on to the SimpleTarget below, which sends
                    // the request.
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>(){
                    // On success the bitmap goes through ShareThumbUtil.scaleCompressIfNeed, the
                    // bytes become thumbData, and the request is then sent exactly as in the
                    // fallback.
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        byte[] bytes = ShareThumbUtil.scaleCompressIfNeed(resource);
                        msg.thumbData = bytes;
                        SendMessageToWX.Req request = new SendMessageToWX.Req();
                        request.transaction = "miniProgram";
                        request.message = msg;
                        request.scene = SendMessageToWX.Req.WXSceneSession;

                        mWxApi.sendReq(request);
                    }
                });
    }
    /**
     * h5  分享链接 url地址
     *
     * @param activity
     * @param needCompress
     * @param shareMedia
     * @param shareData
     * @param umShareListener
     */
    public static void performLinkShare(final Activity activity, final boolean needCompress, final SHARE_MEDIA shareMedia, final ShareTemp shareData,
                                        final UMShareListener umShareListener) {
        // No null check runs before the permission request here; the input checks run only after
        // permission is granted, in applyPermissionForLinkShare.
        LkPermissionManager.requestPermission(activity,
                new LkPermissionManager.PermissionResultCallBack() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        applyPermissionForLinkShare(activity, needCompress, shareMedia, shareData, umShareListener);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        LkPermissionManager.showStoragePerssionSettingDialog(activity);
                    }
                }, LKPermissionConstant.SHARE_PERMISSION);
    }

    /**
     * Sends only a UMWeb link card, whatever the platform and shareType.
     */
    private static void applyPermissionForLinkShare(Activity activity, boolean needCompress, SHARE_MEDIA shareMedia, ShareTemp shareData, UMShareListener umShareListener) {
        if (activity == null || shareData == null || shareMedia == null) {
            LogUtils.i(TAG, "performShare input params is null");
            return;
        }
        // Because the only media built here is a link, an empty shareUrl stops the share.
        // applyPermissionForShare would fall back to the bare image in that case.
        if (TextUtils.isEmpty(shareData.shareUrl)) {
            LogUtils.i(TAG, "performShare input params shareData.shareUrl is null");
            return;
        }
        final WeakReference<Activity> weakCtx = new WeakReference<Activity>(activity);
        if (weakCtx.get() == null) {
            return;
        }
        // Without a caller listener, AppShareListener receives the UMeng result.
        if (umShareListener == null) {
            umShareListener = new AppShareListener();
        }

        UMImage umImage;
        // Same image priority as applyPermissionForShare: the network URL, then the local file
        // with optional compression, then the bundled icon.
        if (TextUtils.isEmpty(shareData.imageUrl)) {
            if (TextUtils.isEmpty(shareData.getImagePth())) {
                umImage = new UMImage(weakCtx.get(), com.renmera.share.R.drawable.share_renmera_icon);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(shareData.getImagePth());
                umImage = new UMImage(weakCtx.get(), bitmap);
                final File file = new File(shareData.getImagePth());
                if (file.exists()) {
                    if (needCompress){
                        ImageUtils.compressImageFile(file, 18);
                    }
                    ShareThumbUtil.setPathImgThumb(weakCtx.get(), file.getPath(), umImage);
                }
            }
        } else {
            umImage = new UMImage(weakCtx.get(), shareData.imageUrl);
            ShareThumbUtil.setNetImgUrlThumb(weakCtx.get(), shareData.imageUrl, umImage);
        }
        UMWeb web = new UMWeb(shareData.shareUrl);
        web.setTitle(shareData.shareTitle);
        web.setThumb(umImage);
        web.setDescription(shareData.content);
        // Here share() runs before the analytics event is posted, the opposite order from the
        // other two paths.
        new ShareAction(activity).setPlatform(shareMedia).setCallback(umShareListener).withMedia(web).share();

        // Same fields and fallbacks as the analytics block in applyPermissionForShare.
        HashMap<String, String> extFields = new HashMap<>();
        //埋点
        if (TextUtils.isEmpty(shareData.pageTitle)) {
            extFields.put("pageTitle", activity.getTitle().toString());
        } else {
            extFields.put("pageTitle", shareData.pageTitle);
        }
        if (TextUtils.isEmpty(shareData.pageName)) {
            extFields.put("pageName", activity.getClass().getName());
        } else {
            extFields.put("pageName", shareData.pageName);
        }
        //当前h5传入的url
        if (!TextUtils.isEmpty(shareData.webUrl)) {
            extFields.put("url", shareData.webUrl);
        }
        extFields.put("shareChannel", shareMedia.toString());
        extFields.put("shareTitle", shareData.shareTitle);
        extFields.put("shareLink", shareData.shareUrl);
        extFields.put("shareDescribe", shareData.content);
        extFields.put("shareIcon", shareData.imageUrl);

        BusProvider.getInstance().post(new AnalyticsPointEvent("share", extFields));
    }

    /**
     * 分享图片
     *
     * @param activity
     * @param needCompress
     * @param shareMedia
     * @param shareData
     * @param umShareListener
     */
    public static void performPictureShare(final Activity activity, final boolean needCompress, final SHARE_MEDIA shareMedia, final ShareTemp shareData,
                                           final UMShareListener umShareListener) {

        // Same permission gate as performLinkShare; all checks run after permission is granted.
        LkPermissionManager.requestPermission(activity,
                new LkPermissionManager.PermissionResultCallBack() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        applyPermissionForPicShare(activity, needCompress, shareMedia, shareData, umShareListener);
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        LkPermissionManager.showStoragePerssionSettingDialog(activity);
                    }
                }, LKPermissionConstant.SHARE_PERMISSION);

    }

    /**
     * Shares only the image, so shareUrl and shareType have no effect on what is sent.
     */
    private static void applyPermissionForPicShare(Activity activity, boolean needCompress, SHARE_MEDIA shareMedia, ShareTemp shareData, UMShareListener umShareListener) {
        if (activity == null || shareData == null || shareMedia == null) {
            LogUtils.i(TAG, "performShare input params is null");
            return;
        }
        final WeakReference<Activity> weakCtx = new WeakReference<Activity>(activity);
        if (weakCtx.get() == null) {
            return;
        }
        if (umShareListener == null) {
            umShareListener = new AppShareListener();
        }

        UMImage umImage;
        // Same image priority as the other paths: the network URL, then the local file with
        // optional compression, then the bundled icon.
        if (TextUtils.isEmpty(shareData.imageUrl)) {
            if (TextUtils.isEmpty(shareData.getImagePth())) {
                umImage = new UMImage(weakCtx.get(), com.renmera.share.R.drawable.share_renmera_icon);
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(shareData.getImagePth());
                umImage = new UMImage(weakCtx.get(), bitmap);
                final File file = new File(shareData.getImagePth());
                if (file.exists()) {
                    if (needCompress){
                        ImageUtils.compressImageFile(file, 18);
                    }
                    ShareThumbUtil.setPathImgThumb(weakCtx.get(), file.getPath(), umImage);
                }
            }
        } else {
            umImage = new UMImage(weakCtx.get(), shareData.imageUrl);
            ShareThumbUtil.setNetImgUrlThumb(weakCtx.get(), shareData.imageUrl, umImage);

        }
        // The share is built first but fired only after the analytics event below.
        ShareAction share = new ShareAction(activity).setPlatform(shareMedia).setCallback(umShareListener).withMedia(umImage);


        // Same analytics fields as the other two paths, so a shareLink entry is still recorded
        // even though no link is sent.
        HashMap<String, String> extFields = new HashMap<>();
        //埋点
        if (TextUtils.isEmpty(shareData.pageTitle)) {
            extFields.put("pageTitle", activity.getTitle().toString());
        } else {
            extFields.put("pageTitle", shareData.pageTitle);
        }
        if (TextUtils.isEmpty(shareData.pageName)) {
            extFields.put("pageName", activity.getClass().getName());
        } else {
            extFields.put("pageName", shareData.pageName);
        }
        //当前h5传入的url
        if (!TextUtils.isEmpty(shareData.webUrl)) {
            extFields.put("url", shareData.webUrl);
        }
        extFields.put("shareChannel", shareMedia.toString());
        extFields.put("shareTitle", shareData.shareTitle);
        extFields.put("shareLink", shareData.shareUrl);
        extFields.put("shareDescribe", shareData.content);
        extFields.put("shareIcon", shareData.imageUrl);

        BusProvider.getInstance().post(new AnalyticsPointEvent("share", extFields));

        share.share();
    }

    /**
     * Acts only when the flag set by shareWXMiniPro is true, and clears it at once, so one
     * mini-program share matches one handled response. Any other WeChat response passes through
     * without effect.
     */
    public static void handleWXShareCallback(BaseResp baseResp) {
        //不处理 其他地方共用微信回调
        if (MMKVManager.getInstance().getBoolean("share_wx_mini_pro")){
            MMKVManager.getInstance().setBoolean("share_wx_mini_pro",false);
            LogUtils.d("ShareBridge", "mini share onResp, type=" + baseResp.getType() +
                    ", errCode=" + baseResp.errCode +
                    ", errString=" + baseResp.errStr);
            // ERR_OK posts ShareSuccess, user cancel posts ShareFailed with the cancel text, and
            // every other code posts ShareFailed with the failure text, all tagged WEIXIN.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ShareEvent.ShareSuccess shareSuccess = new ShareEvent.ShareSuccess(SHARE_MEDIA.WEIXIN);
                BusProvider.getInstance().post(shareSuccess);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ShareEvent.ShareFailed shareFailed = new ShareEvent.ShareFailed(SHARE_MEDIA.WEIXIN, "分享取消");
                BusProvider.getInstance().post(shareFailed);
            } else {
                ShareEvent.ShareFailed shareFailed = new ShareEvent.ShareFailed(SHARE_MEDIA.WEIXIN, "分享失败");
                BusProvider.getInstance().post(shareFailed);
            }

            // Both share screens are closed after any handled mini-program response, whatever the
            // outcome.
            AppManager.getAppManager().finishActivity(ShareSingleActivity.class);
            AppManager.getAppManager().finishActivity(ShareActivity.class);
        }

    }

}
