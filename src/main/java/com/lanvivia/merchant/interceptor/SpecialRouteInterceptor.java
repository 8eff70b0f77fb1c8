/*
 * ARouter interceptor that checks each navigation and redirects two paths. For /im/conversation
 * while MainActivity is not on the stack, it restarts the app through SplashActivity with the
 * route's extras and stops the route. For /platform/contactCustomerService with a foreground
 * activity, it resets a stored counter, builds goods info from the route extras and opens the
 * customer service screen, again stopping the route. All other cases continue the navigation.
 * process needs the context that init stores.
 */
package com.lanvivia.merchant.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.common.business.router.UrlRouter;
import com.lanvivia.merchant.app.SplashActivity;
import com.lanvivia.merchant.main.MainActivity;
import com.renmera.customer.manager.UnicornManager;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.manager.SharedPreferencesManager;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.UrlUtils;

/**
 * 拦截器
 */
@Interceptor(priority = 1)
public class SpecialRouteInterceptor implements IInterceptor {

    /**
     * The log tag reuses UrlRouter's simple class name, so these logs appear under the router's
     * tag.
     */
    public static final String TAG = UrlRouter.class.getSimpleName();
    /**
     * Set in init and used to start SplashActivity when MainActivity is not on the stack.
     */
    private Context mContext;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        String urlStr = postcard.getExtras().getString("url");
        if (path.equals("/im/conversation")) {
            LogUtils.e(TAG, " ============ 进行了拦截处理！" + "path = " + path);

            // When MainActivity is already on the stack, the conversation route falls through to
            // onContinue and opens normally.
            if (!AppManager.getAppManager().isHasStack(MainActivity.class)) {
                Intent intent = new Intent(mContext, SplashActivity.class);
                // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK drops the
                // existing task, so the app starts fresh from the splash screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The original extras travel under chat_bundle, so they survive the restart.
                intent.putExtra("chat_bundle", postcard.getExtras());
                mContext.startActivity(intent);
                LogUtils.i("9999999999999999IM", "离线消息过来了，拦截跳转到SplashActivity，走正常启动APP流程");
                // Stops navigation to the original target, with no cause given.
                callback.onInterrupt(null);
                return;
            }
        }else if("/platform/contactCustomerService".equals(path)){
            Activity topActiveActivity = AppManager.getAppManager().getTopActiveActivity();
            // With no activity in front, this block is skipped and the route continues as normal.
            if(null != topActiveActivity){
                // The work is posted to the UI thread, and the route is interrupted below without
                // waiting for it to finish.
                topActiveActivity.runOnUiThread(() -> {
                    SharedPreferencesManager spf = SharedPreferencesManager.getInstance();
                    spf.setInteger("custom_num", 0);
                    // The custom_num counter is reset to 0, then read back and posted on the event
                    // bus, so subscribers receive the cleared count.
                    BusProvider.getInstance().post(spf.getInteger0("custom_num"));
                    // Stays empty only when there are no extras. Otherwise it takes the robotFirst
                    // extra as it is, which is null when that key is absent.
                    String robotFirst= "";
                    UnicornManager.UnicornGoodsInfo unicornGoodsInfo =null;
                    if(null != postcard && null != postcard.getExtras()){
                        // Each extra is copied only when it is non-empty, so absent keys leave the
                        // object's own defaults in place.
                        unicornGoodsInfo = new UnicornManager.UnicornGoodsInfo();
                        String groupTitle = postcard.getExtras().getString("groupTitle");
                        if (!TextUtils.isEmpty(groupTitle)) {
                            unicornGoodsInfo.groupTitle = groupTitle;
                        }
                        String groupId = postcard.getExtras().getString("groupId");
                        if (!TextUtils.isEmpty(groupId)) {
                            unicornGoodsInfo.groupId = groupId;
                        }
                        robotFirst = postcard.getExtras().getString("robotFirst");
                        String messageId = postcard.getExtras().getString("messageId");
                        if (!TextUtils.isEmpty(messageId)) {
                            unicornGoodsInfo.messageId = messageId;
                        }
                        String source = postcard.getExtras().getString("source");
                        if (!TextUtils.isEmpty(source)) {
                            unicornGoodsInfo.source = source;
                        }
                        String questionId = postcard.getExtras().getString("questionId");
                        if (!TextUtils.isEmpty(questionId)) {
                            unicornGoodsInfo.commonQuestionTemplateId = questionId;
                        }
                        String robotId = postcard.getExtras().getString("robotId");
                        if (!TextUtils.isEmpty(robotId)) {
                            unicornGoodsInfo.robotId = robotId;
                        }
                        String url = postcard.getExtras().getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            // url and picture pass through UrlUtils.strDecode before use. The
                            // other string extras are used as they are.
                            unicornGoodsInfo.url = UrlUtils.strDecode(url);
                        }
                        String picture = postcard.getExtras().getString("picture");
                        if (!TextUtils.isEmpty(picture)) {
                            unicornGoodsInfo.picture = UrlUtils.strDecode(picture);
                        }
                        String show = postcard.getExtras().getString("show");
                        if (!TextUtils.isEmpty(show)) {
                            // show must be numeric text, because Integer.parseInt throws
                            // NumberFormatException for a value such as "yes".
                            unicornGoodsInfo.show = Integer.parseInt(show);
                        }
                        String title = postcard.getExtras().getString("title");
                        if (!TextUtils.isEmpty(title)) {
                            unicornGoodsInfo.title = title;
                        }
                        String desc = postcard.getExtras().getString("desc");
                        if (!TextUtils.isEmpty(desc)) {
                            unicornGoodsInfo.desc = desc;
                        }
                        String note = postcard.getExtras().getString("note");
                        if (!TextUtils.isEmpty(note)) {
                            unicornGoodsInfo.note = note;
                        }
                        String showSales = postcard.getExtras().getString("showSales");
                        if (!TextUtils.isEmpty(showSales)) {
                            unicornGoodsInfo.showSales = showSales;
                        }
                        String merchantRole = postcard.getExtras().getString("merchantRole");
                        if (!TextUtils.isEmpty(merchantRole)) {
                            unicornGoodsInfo.merchantRole = merchantRole;
                        }
                        String storeCity = postcard.getExtras().getString("storeCity");
                        if (!TextUtils.isEmpty(storeCity)) {
                            unicornGoodsInfo.storeCity = storeCity;
                        }
                        LogUtils.e("Customer-SpecialRouteInterceptor", "questionId = " + questionId + ", messageId = " + messageId + ", source = " + source + ", groupTitle = " + groupTitle + ", groupId = " + groupId + ", robotId = " + robotId + ", url = " + url + ", picture = " + picture + ", show = " + show + ", title = " + title + ", desc = " + desc + ", note = " + note + ", showSales = " + showSales + ", merchantRole = " + merchantRole + ", storeCity = " + storeCity + ", unicornGoodsInfo = " + unicornGoodsInfo + ", robotFirst = " + robotFirst);
                    }
                    // unicornGoodsInfo is still null here when the route carries no extras.
                    UnicornManager.getInstance().startCustomService(topActiveActivity, 264763L, unicornGoodsInfo, robotFirst);
                });
                callback.onInterrupt(null);
                return;
            }
        }
        // Reached for all other paths, and for the two special paths when their conditions do not
        // hold.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
        LogUtils.e(TAG, "============rpc中的 " + TAG + " 拦截器初始化了");
        mContext = context;
    }

}
