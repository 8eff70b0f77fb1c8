/*
 * Maps the act field of a response envelope to a reaction on the client. Each constant pairs a
 * numeric code with a description and overrides action. BizRxHttpEmitter calls that action on the
 * main thread and then fails the stream. createWithCode finds a constant by code and falls back to
 * ACTION_NONE, whose action does nothing.
 */
package com.common.business.http;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.NetNormalDialog;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.event.ELoginEvent;
import com.common.business.router.UrlRouter;
import com.common.business.update.UpdateManager;
import com.renmera.net.model.NetDialogModel;
import com.renmera.sdk.common.config.SdkConfig;
import com.renmera.sdk.common.independent.otto.BusProvider;
import com.renmera.sdk.common.manager.AppManager;
import com.renmera.sdk.common.utils.ToastUtil;
import com.renmera.sdk.common.xstate.XState;

public enum ResponseActionEnum {


    ACTION_NONE(0, "无动作") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {

        }
    },
    ACTION_RE_LOGIN(1, "重新登录") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {
            // Posts a logout event on the shared bus; the subscribers of that event do the actual
            // re-login.
            BusProvider.getInstance().post(new ELoginEvent.LogoutEvent());
        }
    },
    ACTION_CLOSE_APP(2, "危险用户需要关闭App") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {
            // Ends the process at once with status 0, so the exception the caller would throw next
            // is never raised.
            System.exit(0);
        }
    },
    ACTION_NEED_UPGRADE_APP(3, "强制升级，升级文案为MSG") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {
            // Needs the top active Activity as a context; if none is in front, the upgrade prompt
            // is skipped silently.
            Activity currentActivity= AppManager.getAppManager().getTopActiveActivity();
            if(currentActivity==null){
                return;
            }
            // The envelope's msg is passed on as the upgrade text.
            UpdateManager.getInstance().checkUpdateInfo(currentActivity, respBean.getMsg(), true, true);
        }
    },
    ACTION_SHOW_DIALOG_TIPS(4, "需要提示用户，模态对话框，点击确定的时候关闭当前界面") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {
            Activity currentActivity= AppManager.getAppManager().getTopActiveActivity();
            if(currentActivity==null){
                return;
            }
            // The dialog appears only in debug builds; in a release build this action has no
            // visible effect.
            if (SdkConfig.isDebug()){
                NetDialogModel dialogModel = new NetDialogModel();
                dialogModel.setContent(respBean.getMsg());
                NetNormalDialog netNormalDialog = new NetNormalDialog(currentActivity);
                // The dialog is shown before its type, cancel button and listener are set, so
                // those calls change a dialog that is already visible.
                netNormalDialog.showDialog(dialogModel);
                netNormalDialog.setType(CustomDialog.ERROR_TYPE);
                netNormalDialog.showCancelBtn(false);
                netNormalDialog.getCurrentDialog().setConfirmListener(new OnDialogConfirmClickListener() {
                    @Override
                    public void onDialogConfirmClick(View view, CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so the back key or an outside touch does not close it; the
                // confirm button dismisses it.
                netNormalDialog.getCurrentDialog().setCancelable(false);
            }
        }
    },
    ACTION_TOAST(5, "弹出Toast") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {
            // An empty or null msg shows no toast.
            if (!TextUtils.isEmpty(respBean.getMsg())){
                ToastUtil.showLong(respBean.getMsg(),XState.getContext());
            }

        }
    },

    /**
     * Code 6 has no constant, so createWithCode(6) returns ACTION_NONE.
     */
    ACTION_RISK_CONTROL(7, "风控拦截") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {
            final Activity activity = AppManager.getAppManager().getTopActiveActivity();
            if (activity == null) {
                return;
            }
            // The title and button texts are fixed; the content falls back to a default text when
            // msg is empty.
            CustomDialog dialog = new CustomDialog(activity, CustomDialog.NORMAL_TYPE);
            dialog.show();
            dialog.setTitle("账号异常");
            if (TextUtils.isEmpty(respBean.getMsg())) {
                dialog.setContent("您的账号可能来自非正规渠道，请用正规账号登录并在星辰官方渠道购买相关产品。购卡后1小时左右可以解除账号异常");
            } else {
                dialog.setContent(respBean.getMsg());
            }
            dialog.setConfirmText("去购卡");
            dialog.setCancelText("我知道了");

            final String finalUrl = respBean.getUrl();
            // Confirm routes to the url only when one is given; with an empty url no confirm
            // listener is set here.
            if (!TextUtils.isEmpty(finalUrl)) {
                dialog.setConfirmListener(new OnDialogConfirmClickListener() {
                    @Override
                    public void onDialogConfirmClick(View view, CustomDialog dialog) {
                        new UrlRouter(activity).router(finalUrl);
                    }
                });
            }
        }
    },
    ;

    /**
     * createWithCode compares this with the act field, and the first match in declaration order
     * wins.
     */
    public final int code;
    public final String desc;

    ResponseActionEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Each constant supplies its own reaction; the callers in BizRxHttpEmitter throw right after
     * it returns.
     */
    public abstract <T extends BaseRespBean> void action(T respBean);

    /**
     * A linear scan over values(); any code without a constant, e.g. 6 or -1, yields ACTION_NONE,
     * which callers treat as no action.
     */
    public static ResponseActionEnum createWithCode(int code) {
        for (ResponseActionEnum rae : ResponseActionEnum.values()) {
            if (rae.code == code) {
                return rae;
            }
        }

        return ACTION_NONE;
    }

}
