/*
 * Opens the Qiyu (Unicorn) customer-service page for the current user. startCustomService first
 * makes sure the SDK is initialised, with init reading the app key from manifest meta-data, and
 * then requests crm info. Every outcome of that request leads to open. open builds a ConsultSource
 * with buildSource, keeps it in the shared consultSource field, sets or clears the visitor info
 * and starts ServiceActivity. The class is a lazily created singleton.
 */
package com.renmera.customer.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.api.event.UnicornEventType;
import com.renmera.customer.CustomerApiClient;
import com.renmera.customer.UserCrmBean;
import com.renmera.customer.customreceive.CustomReceiveActivity;
import com.renmera.customer.event.CustomerRequestPermissionEvent;
import com.renmera.customer.event.DemoConnectionResultEvent;
import com.renmera.customer.ui.ServiceActivity;
import com.renmera.customer.utils.CrmTransUtils;
import com.renmera.net.ApiRequestCallBack;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtil;

import okhttp3.Request;

/**
 * 七鱼客服入口：初始化七鱼，查询 crm 信息后带着访客信息打开客服页
 */
public class UnicornManager {

    private static final String TAG = "UnicornManager";
    /**
     * manifest 中七鱼 appKey 的 meta-data 名
     */
    public static final String META_QIYU_APP_KEY = "QIYU_APP_KEY";

    private static UnicornManager instance;

    /**
     * 最近一次打开客服时的咨询来源
     */
    private ConsultSource consultSource;

    /**
     * 进线时带给客服的信息（路由参数）：分组、机器人、商品卡片、来源等
     */
    public static class UnicornGoodsInfo {
        public String groupTitle;
        public String groupId;
        public String messageId;
        public String source;
        public String commonQuestionTemplateId;
        public String robotId;
        public String url;
        public String picture;
        public int show;
        public String title;
        public String desc;
        public String note;
        public String showSales;
        public String merchantRole;
        public String storeCity;
    }

    /**
     * Synchronized so that concurrent first calls still end up sharing one instance.
     */
    public static synchronized UnicornManager getInstance() {
        if (instance == null) {
            instance = new UnicornManager();
        }
        return instance;
    }

    /**
     * 初始化七鱼（只初始化一次）。连接人工结果与权限申请交给本模块的事件处理，通知栏点击进入 CustomReceiveActivity
     */
    public boolean init(Context context) {
        // Once the SDK reports its service available, the key lookup and options are skipped and
        // init counts as success.
        if (Unicorn.isServiceAvailable()) {
            return true;
        }
        String appKey = null;
        try {
            // When the metadata or the key is absent, appKey stays null and is passed to
            // Unicorn.init as it is.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                appKey = info.metaData.getString(META_QIYU_APP_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only prints the trace; setup goes on with a null app key.
            e.printStackTrace();
        }
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.notificationEntrance = CustomReceiveActivity.class;
        options.sdkEvents = new SDKEvents();
        // The SDK asks this factory for a handler for each event type. Connect-staff results and
        // permission requests get this module's handlers, and every other type gets null.
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int eventType) {
                if (eventType == UnicornEventType.CONNECT_STAFF_RESULT) {
                    return new DemoConnectionResultEvent();
                } else if (eventType == UnicornEventType.REQUEST_PERMISSION) {
                    return new CustomerRequestPermissionEvent();
                }
                return null;
            }
        };
        // startCustomService shows a toast and stops when this is false.
        boolean ok = Unicorn.init(context, appKey, options);
        LogUtils.e(TAG, "init unicorn " + ok);
        return ok;
    }

    public void startCustomService(Context context, long groupId) {
        // There is no goods info and robotFirst is empty, so buildSource uses groupId alone and
        // robot-first stays off.
        startCustomService(context, groupId, null, "");
    }

    /**
     * 先查询 crm 信息（失败时用上次缓存的），再设置访客信息并打开客服页
     *
     * @param groupId    默认客服分组，goodsInfo 带分组时以它为准
     * @param robotFirst "1" 或 "true" 时先接机器人
     */
    public void startCustomService(final Context context, final long groupId, final UnicornGoodsInfo goodsInfo, final String robotFirst) {
        // A null context returns without init, request or page.
        if (context == null) {
            return;
        }
        if (!init(context)) {
            ToastUtil.showShort("暂时无法联系客服");
            return;
        }
        // Each of the three callbacks calls open, so the page opens even when the crm request
        // fails.
        CustomerApiClient.findUserCrmInfo(new ApiRequestCallBack<UserCrmBean>() {
            @Override
            public void onSuccess(UserCrmBean userCrmBean) {
                // Only a response with non-null data is passed to saveCrmBean; errors and failures
                // save nothing.
                if (userCrmBean != null && userCrmBean.getData() != null) {
                    CrmTransUtils.saveCrmBean(userCrmBean);
                }
                open(context, groupId, goodsInfo, robotFirst);
            }

            @Override
            public void onError(ApiResponse netModel) {
                open(context, groupId, goodsInfo, robotFirst);
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiRequestCallBack apiRequestCallBack, Request request) {
                open(context, groupId, goodsInfo, robotFirst);
            }
        });
    }

    private void open(Context context, long groupId, UnicornGoodsInfo goodsInfo, String robotFirst) {
        // This is overwritten on every open, so getConsultSource returns the source of the latest
        // call.
        consultSource = buildSource(groupId, goodsInfo, robotFirst);
        UserInfoBean.UserInfoDetail infoDetail = UserInfoManager.getInstance().getUserDetail();
        if (infoDetail != null) {
            YSFUserInfo userInfo = new YSFUserInfo();
            userInfo.userId = infoDetail.getId();
            // goodsInfo may be null here, as it is when the two-argument startCustomService is
            // used.
            userInfo.data = CrmTransUtils.transCrmObj(goodsInfo);
            Unicorn.setUserInfo(userInfo);
        } else {
            // Without user detail, the visitor info is set to null rather than keeping earlier
            // values.
            Unicorn.setUserInfo(null);
        }
        Intent intent = new Intent(context, ServiceActivity.class);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 分组：goodsInfo 的 groupId 优先；小于等于 0 时不指定分组
     */
    static ConsultSource buildSource(long groupId, UnicornGoodsInfo goodsInfo, String robotFirst) {
        // The title is goodsInfo.groupTitle when it is non-empty, else 客服中心. The first and third
        // arguments are empty strings.
        ConsultSource source = new ConsultSource("", goodsInfo != null && !TextUtils.isEmpty(goodsInfo.groupTitle) ? goodsInfo.groupTitle : "客服中心", "");
        long group = groupId;
        if (goodsInfo != null) {
            // If goodsInfo.groupId is empty or not a number, the caller's groupId is used. For
            // example, groupId 5 with "abc" gives 5, and with " 12 " gives 12.
            group = toLong(goodsInfo.groupId, groupId);
            // Robot and FAQ template ids are 0 when missing or unparsable.
            source.robotId = toLong(goodsInfo.robotId, 0);
            source.faqGroupId = toLong(goodsInfo.commonQuestionTemplateId, 0);
            // A product card is attached only if it has a title or a url; its other fields may be
            // null.
            if (!TextUtils.isEmpty(goodsInfo.title) || !TextUtils.isEmpty(goodsInfo.url)) {
                source.productDetail = new ProductDetail.Builder()
                        .setTitle(goodsInfo.title)
                        .setDesc(goodsInfo.desc)
                        .setNote(goodsInfo.note)
                        .setPicture(goodsInfo.picture)
                        .setUrl(goodsInfo.url)
                        .setShow(goodsInfo.show)
                        .build();
            }
        }
        // Zero and negative groups become 0; for example, -1 gives 0.
        source.groupId = group > 0 ? group : 0;
        // Only "1" or "true" in any case turns robot-first on; null, "" and "0" leave it off.
        source.robotFirst = "1".equals(robotFirst) || "true".equalsIgnoreCase(robotFirst);
        return source;
    }

    private static long toLong(String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // trim lets padded numbers parse. Values outside the long range throw
            // NumberFormatException and fall back to the default.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * This is null until the first open has run.
     */
    public ConsultSource getConsultSource() {
        return consultSource;
    }
}
