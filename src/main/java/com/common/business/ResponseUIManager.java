/*
 * Turns events from the network layer into user-facing reactions: logout on token failure, process
 * exit, upgrade prompts, account-abnormal dialogs, debug-only error dialogs and crash reports for
 * caught exceptions. One shared instance is created by getInstance(Context), which must get a
 * non-null context before the no-argument getInstance can be used. init registers the instance
 * with BusProvider so onEvent receives posted objects, and relese unregisters it. onEvent checks
 * the object's type and hands it to a private handler. Dialogs attach to the top activity, found
 * either through AppManager or by scanning the activity stack.
 */
package com.common.business;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.NetNormalDialog;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.event.ELoginEvent;
import com.common.business.router.UrlRouter;
import com.common.business.update.UpdateManager;
import com.common.business.update.UpgradeUtil;
import com.common.business.update.bean.AppModuleUpgradeResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.api.ErrorActionEnum;
import com.renmera.net.api.SystemErrorEnum;
import com.renmera.net.event.ENetLib;
import com.renmera.net.model.NetDialogModel;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.AppTypeUtil;
import com.renmera.sdk.common.utils.CrashUtil;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.IOException;
import java.util.ListIterator;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 调用网络接口会接收协议或报错
 * 公共的广播事件 做出体验提示
 *
 */
public class ResponseUIManager {

    static final String TAG = "ResponseUIManager";

    /**
     * Set once, by the first getInstance(Context) call that passes a non-null context, and never
     * replaced afterwards.
     */
    private Context mContext = null;



    /**
     * Guards registration so that repeated init or relese calls register or unregister at most
     * once.
     */
    private  boolean mIsInit = false;

    private static ResponseUIManager sInstance = null;
    /**
     * Only returns the instance after a context has been stored; otherwise it throws instead of
     * handing out an unusable manager.
     */
    public synchronized static ResponseUIManager getInstance() {
        if( sInstance.mContext == null ){
            throw new UnsupportedOperationException("cannot be instantiated");
        }
        return sInstance;
    }
    /**
     * Creates the instance lazily. A later call can still fill in a context that an earlier call
     * left null. If the context is still null after that, it throws, so a caller passing null on
     * first use gets an exception and not an instance.
     */
    public synchronized static ResponseUIManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ResponseUIManager();
            sInstance.mContext = context;
        }

        if (sInstance.mContext == null) {
            sInstance.mContext = context;
        }

        if (sInstance.mContext == null) {
            throw new UnsupportedOperationException("cannot be instantiated");
        }

        return sInstance;
    }

    public boolean isInit(){
        return mIsInit;
    }

    /**
     * Must run before any network event is posted, or onEvent is never reached.
     */
    public void init(){
      if( !mIsInit ){
          LogUtils.i(TAG ,"===========init");
          BusProvider.getInstance().register(this);
          mIsInit = true;
      }
    }

    public void relese(){
        if( mIsInit ){
            LogUtils.i(TAG ,"===========relese");
            BusProvider.getInstance().unregister(ResponseUIManager.this);
            mIsInit = false;
        }
    }


    /**
     * The type checks below are separate ifs, not else-ifs, but every early return leaves the
     * whole handler, so any checks that follow are skipped.
     */
    @Subscribe
    public void onEvent(Object object) {
        if (object == null) {
            return;
        }

        //判断是否是token过期事件
        if (object instanceof ENetLib.SystemErrorTokenFailEvent &&  object != null) {
            //触发登出操作
            ELoginEvent.LogoutEvent event = new ELoginEvent.LogoutEvent();
            BusProvider.getInstance().post(event);
        }

        // Ends the process at once, so nothing after this block runs for such an event.
        if (object instanceof ENetLib.SystemErrorDangerousUserEvent) {
            System.exit(0);
        }

        /*
         * 如果有硬更新，升级弹窗。
         * 如果只有资源包升级，静默升级，无弹窗
         */
        if (object instanceof ENetLib.SystemErrorUpdateAppEvent) {
            Activity topActivity = AppManager.getAppManager().getTopActiveActivity();
            if (topActivity == null) {
                return;
            }

            ApiResponse apiResponse = ((ENetLib.SystemErrorUpdateAppEvent) object).getApiResponse();
            if (apiResponse == null) {
                return;
            }

            // User apps read a module-upgrade payload from the response's string data. Other app
            // types use the response's message and force flag directly.
            if (AppTypeUtil.isUserApp(topActivity)) {
                String strData = apiResponse.getStrData();
                if (!TextUtils.isEmpty(strData)) {
                    try {
                        AppModuleUpgradeResponse appModuleUpgradeResponse = new Gson().fromJson(strData, AppModuleUpgradeResponse.class);
                        if (appModuleUpgradeResponse != null && appModuleUpgradeResponse.getData() != null) {
                            AppModuleUpgradeResponse.DataBean dataBean = appModuleUpgradeResponse.getData();
                            //非模块化升级不弹窗
                            if (UpgradeUtil.isModuleUpgrade(dataBean.getUpgradeType())) {
                                // A forced upgrade leaves the cancel-top-activity flag untouched,
                                // so only optional upgrades set it before the notice dialog is
                                // shown.
                                boolean isForce = UpgradeUtil.isForceUpdate(dataBean.getUpgradeType());

                                UpdateManager updateManager = UpdateManager.getInstance();
                                updateManager.setUpgradeContent(dataBean.getTitle(), dataBean.getContent(), dataBean.getUrl());
                                if (!isForce) {
                                    //可被关闭，设置标识只做一次
                                    updateManager.setCancleTopActivity(true);
                                }
                                //模块化升级，弹出弹窗
                                updateManager.showCodeUpdateNoticeDialog(isForce);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed upgrade JSON is only printed; no dialog appears and the event
                        // is dropped.
                        e.printStackTrace();
                    }
                }
            } else {
                // The trailing true is passed through unchanged to checkUpdateInfo together with
                // the server's message and force flag.
                UpdateManager.getInstance().checkUpdateInfo(topActivity,
                        apiResponse.getResultmessage(),
                        apiResponse.isForceUpdate(),
                        true);
            }
        }

        if (object instanceof ENetLib.SystemErrorShowDialogTips &&  object != null) {
            ApiResponse apiResponse = ((ENetLib.SystemErrorShowDialogTips) object).getApiResponse();
            if (apiResponse == null) {
                return;
            }
            //账号异常等提示弹窗
            setDialog(apiResponse );
        }


        if (object instanceof ENetLib.RiskControlError7_7 &&  object != null) {
            ApiResponse apiResponse = ((ENetLib.RiskControlError7_7) object).getApiResponse();
            if (apiResponse == null) {
                return;
            }
            //7_7接口提示
            showDialogRiskControl7_7( apiResponse );

        }



        if (object instanceof ENetLib.ExceptionJsonFormat && null != object) {
            ENetLib.ExceptionJsonFormat jsonParse = (ENetLib.ExceptionJsonFormat) object;
            //服务端返回json格式有问题
            exceptionJsonFormat(jsonParse);
            // Runs after the debug dialog, so every format error is reported, whether or not a
            // dialog was shown.
            printCatchLog("ExceptionJsonFormat",jsonParse);
        }

        if (object instanceof ENetLib.ExceptionJsonParse && null != object) {
            ENetLib.ExceptionJsonParse jsonParse = (ENetLib.ExceptionJsonParse) object;
            //json解析到实体类型出错
            exceptionJsonParse(jsonParse);
            printCatchLog("ExceptionJsonParse",jsonParse);
        }

        if (object instanceof ENetLib.ExceptionResquestFail && null != object) {
            //请求失败网络请求失败
            ENetLib.ExceptionResquestFail requestFail = (ENetLib.ExceptionResquestFail) object;
            // Request failures show no dialog; they are only reported, subject to the cancel
            // filter.
            printCatchLog("ExceptionResquestFail",requestFail);
        }

    }


    /**
     * Builds a context string from whichever parts are present, each serialized with fastjson.
     * With only a URL present the string is just " url = <url>". The caught exception is posted
     * with this string, unless ignoreBugly filters it out; with no exception nothing is sent.
     */
    private void printCatchLog(String tag ,ENetLib.CommonException event){
        if( event != null ){
            Exception exception = event .getException();
            StringBuilder sb = new StringBuilder();
            if( event .getApiURL()  != null){
                sb.append( " url = " +event .getApiURL() );
            }
            if( event.getApiRequest() != null ){
                sb.append( " apiRequest = " + JSON.toJSONString(event.getApiRequest())  );
            }
            if( event.getApiResponse() != null ){
                sb.append(" apiResponse = "+JSON.toJSONString(event.getApiResponse()) );
            }
            if( exception != null && !ignoreBugly(exception) ){
                CrashUtil.postCatchedException(exception , new String[]{sb.toString()});
            }
        }
    }

    /**
     * okhttp 取消请求引起的异常不上报
     */
    private boolean ignoreBugly(Exception exception){
        // All three tests must pass: an IOException, a message exactly equal to "Canceled", and a
        // stack trace text that contains "okhttp". Any other exception is reported.
        if(exception instanceof IOException){
            if("Canceled".equals(exception.getMessage())){
                String stackTrace = Log.getStackTraceString(exception);
                if(!TextUtils.isEmpty(stackTrace) && stackTrace.contains("okhttp")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 服务端返回数据格式引起的
     * @param object
     */
    private void  exceptionJsonFormat(ENetLib.ExceptionJsonFormat object){
        String url = object.getApiURL();
        ApiResponse apiResponse = object.getApiResponse();
        // A missing response suppresses the dialog even in debug builds.
        if (apiResponse == null) {
            return ;
        }
        apiResponse.getStrData();

        NetDialogModel netDialogModel = new NetDialogModel();
        netDialogModel.setTitle("网络请求错误");

        // Release builds show nothing here; debug builds show the exception message followed by
        // one line per stack frame.
        if (SdkConfig.isDebug()) {
            StringBuilder sButter = new StringBuilder( object.getException().getMessage() + "\n");
            for (StackTraceElement stackTraceElement : ((object.getException())).getStackTrace()) {  //获取堆栈错误链路
                // Class and method names are joined with no separator, so a frame in class a.B,
                // method c, gives the line "a.Bc".
                sButter.append(stackTraceElement.getClassName() + stackTraceElement.getMethodName() + "\n");
            }
            netDialogModel.setContent("请求、网络解析、回调错误 JsonFormat处\n" + "apiName :" + url + "\n" + sButter.toString());
            // The value 2 is passed to the dialog model as is; its effect lives in
            // NetNormalDialog.
            netDialogModel.setIfJump(2);
            showNormalDialog( netDialogModel);
        }
    }

    /**
     * 解析json到实体类型
     * @param object
     */
    private void  exceptionJsonParse(ENetLib.ExceptionJsonParse object){
        String url = object.getApiURL();
        ApiResponse apiResponse = object.getApiResponse();
        object.getType();
        object.getException();

        if (apiResponse == null) {
            return ;
        }
        String strData = apiResponse.getStrData();
        // Unlike the format handler, this one also needs non-empty response data before a debug
        // dialog is shown.
        if (TextUtils.isEmpty(strData)) {
            return ;
        }

        NetDialogModel netDialogModel = new NetDialogModel();
        netDialogModel.setTitle("网络请求错误");

        if (SdkConfig.isDebug()) {
            StringBuilder sButter =  new StringBuilder( object.getException().getMessage() + "\n");
            for (StackTraceElement stackTraceElement : ((object.getException())).getStackTrace()) {  //获取堆栈错误链路
               sButter.append(stackTraceElement.getClassName() + stackTraceElement.getMethodName() + "\n");
            }
            netDialogModel.setContent("请求、网络解析、回调错误 JsonParse处" + "\n" + "apiName :" + url + "\n" + sButter.toString());
            netDialogModel.setIfJump(2);
            showNormalDialog( netDialogModel);
        }

    }


    private void showNormalDialog( NetDialogModel model){
        // Uses AppManager's top active activity, not the stack scan in getActiveTopActivity, so it
        // may target a different activity than the account dialogs do.
        NetNormalDialog dialog = new NetNormalDialog(AppManager.getAppManager().getTopActiveActivity());
        dialog.showDialog(model);
    }



    /**
     * 账号异常需要弹窗提示
     */
    private void setDialog(final ApiResponse apiResponse) {
        // Looked up before the response check, so with no usable activity nothing is shown,
        // whatever the response holds.
        Activity activity = getActiveTopActivity();
        if (activity == null) {
            return;
        }

        if (apiResponse == null) {
            return;
        }

        //设备风控 给出提示
        if (apiResponse.getAct() == ErrorActionEnum.ACTION_RISK_CONTROL.getCode() ||
                apiResponse.getCode() == SystemErrorEnum.ERROR_RISK_CONTROL.getCode()) {
                CustomDialog customDialog = new CustomDialog(activity, CustomDialog.NORMAL_TYPE);
                customDialog.show();
                customDialog.setTitle("账号异常");
                customDialog.setContent("您的账号可能来自非正规渠道，请用正规账号登录并在星橙官方渠道购买相关产品。购卡后1小时左右可以解除账号异常");
                customDialog.setConfirmText("返回首页");
                customDialog.setCancelText("我知道了");
            String url = null;
            // When data is present, its msg replaces the fixed content and its url becomes the
            // confirm target. org.json's optString yields an empty string for a missing key, so an
            // absent msg clears the content.
            if (apiResponse.getData() != null) {
                    url = apiResponse.getData().optString("url");
                    customDialog.setContent(apiResponse.getData().optString("msg"));
                }
                final String finalUrl = url;
                customDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                    @Override
                    public void onDialogConfirmClick(View dialogView, CustomDialog currentDialog) {
                        // Routes to the URL taken from data, or to null when the response carried
                        // no data.
                        new UrlRouter(activity).router(finalUrl);
                    }
                });
            }else  if(SdkConfig.isDebug()){
                NetDialogModel netDialogModel = new NetDialogModel();
                netDialogModel.setContent(apiResponse.getResultmessage());
                NetNormalDialog netNormalDialog = new NetNormalDialog(activity);
                netNormalDialog.showDialog(netDialogModel);
                netNormalDialog.setType(CustomDialog.ERROR_TYPE);
                netNormalDialog.showCancelBtn(false);
                netNormalDialog.getCurrentDialog().setConfirmListener(new OnDialogConfirmClickListener() {
                    @Override
                    public void onDialogConfirmClick(View dialogView, CustomDialog currentDialog) {
                        currentDialog.dismiss();
                    }
                });
                // With the cancel button hidden and back-dismiss disabled, confirm is the only way
                // to close this dialog.
                netNormalDialog.getCurrentDialog().setCancelable(false);
            }
    }



    /**
     * 7.7专用接口
     */
    private void showDialogRiskControl7_7(final ApiResponse apiResponse) {
        Activity activity = getActiveTopActivity();
        if (activity == null) {
            return;
        }

        if (apiResponse == null) {
            return;
        }

        CustomDialog customDialog = new CustomDialog(activity, CustomDialog.NORMAL_TYPE);
        customDialog.show();
        customDialog.setTitle("账号异常");
        customDialog.setConfirmText("去首页");
        customDialog.setCancelText("我知道了");

        String confirmText = null;
        String url = null;
        // A nested JSON object under "data" supplies both the confirm label ("content") and the
        // URL. Otherwise the URL comes from the top level. For
        // {"msg":"m","data":{"content":"Go","url":"u"}} the content is m, the confirm label Go,
        // and the route u.
        if (apiResponse.getData() != null) {
            customDialog.setContent(apiResponse.getData().optString("msg"));

            Object object = apiResponse.getData().opt("data");
            if (object != null && object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                confirmText = jsonObject.optString("content");
                url = jsonObject.optString("url");
            } else {
                url = apiResponse.getData().optString("url");
            }
        }

        // An empty or missing label keeps the default confirm text set above.
        if (!TextUtils.isEmpty(confirmText)) {
            customDialog.setConfirmText(confirmText);
        }

        final String finalUrl = url;
        // Without a URL no confirm listener is attached here, so confirm keeps whatever default
        // behavior CustomDialog has.
        if (!TextUtils.isEmpty(url)) {
            customDialog.setConfirmListener(new OnDialogConfirmClickListener() {
                @Override
                public void onDialogConfirmClick(View dialogView, CustomDialog currentDialog) {
                    new UrlRouter(activity).router(finalUrl);
                    // Finishes the activity that hosted the dialog after routing, so it is removed
                    // from the back stack.
                    activity.finish();
                }
            });
        }
    }





    private Activity getActiveTopActivity(){
        Activity topActivity =null;
        // Starts the iterator past the last element and walks backward, so the most recently added
        // activity is checked first.
        ListIterator<Activity> listIterator = AppManager.activityStack.listIterator(AppManager.activityStack.size());
        while (listIterator.hasPrevious()){
            Activity next = listIterator.previous();
            // Skips finishing activities and any whose simple class name contains WXEntryActivity.
            // If no entry qualifies, or the stack is empty, the method returns null and callers
            // show no dialog.
            if(!next.isFinishing() && !next.getClass().getSimpleName().contains("WXEntryActivity")){
                topActivity = next;
                break;
            }
        }
        return topActivity;
    }


}
