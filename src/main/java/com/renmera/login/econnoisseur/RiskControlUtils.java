/*
 * Shows a blocking dialog for a risk-control result. One overload builds a non-cancelable dialog
 * with only a confirm button, using the server message when present and built-in text otherwise.
 * The other overload attaches a confirm listener to that same dialog. Both return a dialog that is
 * already showing.
 */
package com.renmera.login.econnoisseur;

import android.app.Activity;
import android.text.TextUtils;

import com.common.business.dialog.CustomDialog;
import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.renmera.login.econnoisseur.bean.RiskControlBean;

/**
 * 逻辑风控相关
 */
public final class RiskControlUtils {

    /**
     * 弹出一个风控的弹窗
     * 该弹窗有标题、内容、按钮，且按钮只有点击动作
     */
    public static CustomDialog showRiskControlDialog(Activity activity, RiskControlBean.ResultBean riskControlBean) {
        CustomDialog customDialog = new CustomDialog(activity, 0);
        // show() is called before the text setters, so the title, content and button text are
        // applied to a dialog that is already visible.
        customDialog.show();
        customDialog.setConfirmText("\u597d\u7684");
        customDialog.setTitle("\u8d26\u53f7\u5f02\u5e38");
        // A null bean or an empty message falls back to the built-in content text.
        if (riskControlBean != null && !TextUtils.isEmpty(riskControlBean.getMessage())) {
            customDialog.setContent(riskControlBean.getMessage());
        } else {
            customDialog.setContent("\u60a8\u7684\u8d26\u53f7\u5b58\u5728\u98ce\u9669\uff0c\u6682\u65f6\u65e0\u6cd5\u767b\u5f55");
        }
        // With the cancel button hidden and both back-key and outside-touch dismissal turned off,
        // the confirm button is left as the user's way out of the dialog.
        customDialog.showCancelButton(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        return customDialog;
    }

    /**
     * 弹出一个风控的弹窗
     * 该弹窗有标题、内容、按钮，且按钮只有点击动作
     */
    public static CustomDialog showRiskControlDialog(Activity activity,
                                                     RiskControlBean.ResultBean riskControlBean,
                                                     final OnDialogConfirmClickListener confirmClickListener) {
        CustomDialog customDialog = showRiskControlDialog(activity, riskControlBean);
        // The listener is attached after the dialog is already on screen, since the overload above
        // shows it before returning.
        customDialog.setConfirmListener(confirmClickListener);
        return customDialog;
    }
}
