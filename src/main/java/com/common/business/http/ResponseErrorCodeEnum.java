/*
 * Maps the code field of a response envelope to a reaction on the client, reusing the reactions of
 * ResponseActionEnum under negative codes. Constants 0 and 200 count as success and do nothing.
 * The others log out, exit, prompt an upgrade, show a dialog or show a risk notice. createWithCode
 * falls back to CODE_UNKNOWN. Its action does nothing, but BizRxHttpEmitter still throws
 * ErrorCodeException for it because it is not one of the two success constants.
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

public enum ResponseErrorCodeEnum {

    CODE_SUCCESS(0, "成功") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {

        }
    },
    /**
     * A 200 code is accepted alongside 0; BizRxHttpEmitter keeps both off the error path.
     */
    CODE_SUCCESS_200(200, "成功") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {

        }
    },
    /**
     * -1 posts the same logout event as ACTION_RE_LOGIN does.
     */
    CODE_TOKEN_FAIL(-1, "token失效需要重新登录") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {
            BusProvider.getInstance().post(new ELoginEvent.LogoutEvent());
        }
    },
    CODE_CLOSE_APP(-2, "危险用户需要关闭App") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {
            // Ends the process at once with status 0; nothing after this in the stream runs.
            System.exit(0);
        }
    },
    CODE_NEED_UPGRADE_APP(-3, "强制升级，升级文案为MSG") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {
            // Without a top active Activity there is no context for the prompt, so it is skipped.
            Activity currentActivity= AppManager.getAppManager().getTopActiveActivity();
            if(currentActivity==null){
                return;
            }
            UpdateManager.getInstance().checkUpdateInfo(currentActivity, respBean.getMsg(), true, true);
        }
    },
    CODE_SHOW_DIALOG_TIPS(-4, "需要提示用户，模态对话框，点击确定的时候关闭当前界面") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {
            Activity currentActivity= AppManager.getAppManager().getTopActiveActivity();
            if(currentActivity==null){
                return;
            }
            // As in the action enum, the dialog shows only in debug builds, and only its confirm
            // button closes it.
            if (SdkConfig.isDebug()){
                NetDialogModel dialogModel = new NetDialogModel();
                dialogModel.setContent(respBean.getMsg());
                NetNormalDialog netNormalDialog = new NetNormalDialog(currentActivity);
                netNormalDialog.showDialog(dialogModel);
                netNormalDialog.setType(CustomDialog.ERROR_TYPE);
                netNormalDialog.showCancelBtn(false);
                netNormalDialog.getCurrentDialog().setConfirmListener(new OnDialogConfirmClickListener() {
                    @Override
                    public void onDialogConfirmClick(View view, CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                netNormalDialog.getCurrentDialog().setCancelable(false);
            }
        }
    },

    /**
     * -5 and -6 have no constant and resolve to CODE_UNKNOWN.
     */
    CODE_RISK_CONTROL(-7, "风控拦截") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {
            final Activity activity = AppManager.getAppManager().getTopActiveActivity();
            if (activity == null) {
                return;
            }
            CustomDialog dialog = new CustomDialog(activity, CustomDialog.NORMAL_TYPE);
            dialog.show();
            dialog.setTitle("账号异常");
            if (TextUtils.isEmpty(respBean.getMsg())) {
                // When msg is empty, the same default text as in ResponseActionEnum is used.
                dialog.setContent("您的账号可能来自非正规渠道，请用正规账号登录并在星辰官方渠道购买相关产品。购卡后1小时左右可以解除账号异常");
            } else {
                dialog.setContent(respBean.getMsg());
            }
            dialog.setConfirmText("去购卡");
            dialog.setCancelText("我知道了");

            final String finalUrl = respBean.getUrl();
            // With an empty url no confirm listener is attached here.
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
    /**
     * (1 << 30) - 1 evaluates to 1073741823; lookups that match nothing return this constant, and
     * a response carrying exactly that value would also match it directly.
     */
    CODE_UNKNOWN((1 << 30) - 1, "unknown") {
        @Override
        public <T extends BaseRespBean> void action(T respBean) {

        }
    },
    ;
    /**
     * createWithCode compares this with the envelope's code, and the first match in declaration
     * order wins.
     */
    public final int code;
    public final String desc;

    ResponseErrorCodeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public abstract <T extends BaseRespBean> void action(T respBean);

    /**
     * A linear scan; e.g. code 500 matches no constant and returns CODE_UNKNOWN rather than null.
     */
    public static ResponseErrorCodeEnum createWithCode(int code) {
        for (ResponseErrorCodeEnum rece : ResponseErrorCodeEnum.values()) {
            if (rece.code == code) {
                return rece;
            }
        }
        return CODE_UNKNOWN;
    }
}
