/*
 * Shows a single-button error dialog described by a NetDialogModel. The dialog is held in a static
 * field, so a newer showDialog call dismisses any dialog still showing. showDialog stores the
 * model, and onDialogConfirmClick later reads it: when ifJump is 2 and the context is an Activity,
 * the model's anotherData is cast to a string and routed through UrlRouter. dismissDialog clears
 * the context, so later showDialog calls on the same instance return without showing anything.
 */
package com.common.business.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.common.business.dialog.listener.OnDialogConfirmClickListener;
import com.common.business.router.UrlRouter;
import com.renmera.net.model.NetDialogModel;

public class NetNormalDialog implements NetDialog, OnDialogConfirmClickListener {
    /**
     * Static, so it is shared by every instance; whichever instance calls showDialog last owns the
     * one dialog.
     */
    private static CustomDialog dialog;
    private Context context;
    private NetDialogModel model;

    public NetNormalDialog(Context context) {
        this.context = context;
    }


    public void showDialog(final NetDialogModel content) {
        if (context == null) { //弹框避免NULL
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomDialog(context, CustomDialog.NORMAL_TYPE);
        dialog.show();
        // Any non-null model title shows the fixed network-error title, not the model's own text;
        // a null title shows an empty one.
        if (content.getTitle() != null) {
            dialog.setTitle("网络请求出错");
        } else {
            dialog.setTitle("");
        }
        model = content;
        dialog.setContent(content.getContent());
        dialog.showCancelButton(false);
        dialog.setConfirmText(content.getConfirmText() != null ? content.
                getConfirmText() : "确定");
        // With ifJump 1 no confirm listener is set here, so onDialogConfirmClick is not called for
        // that dialog.
        if (1 != content.getIfJump()) {
            dialog.setConfirmListener(this);
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // After this, showDialog on this instance returns at the null-context check.
            context = null;
            System.gc();
        }
    }


    public CustomDialog getCurrentDialog() {
        return dialog;
    }

    public void onDialogConfirmClick(View v, CustomDialog dialog) {

        // Only ifJump 2 routes, using the model stored by this instance's last showDialog; every
        // other value returns without action.
        if (2 == model.getIfJump()) {
            NetNormalDialog.dialog.setConfirmListener(this);
            if (context instanceof Activity) {
                new UrlRouter((Activity) context)
                        .router((String) model.getAnotherData());
                return;
            }
            return;
        }
        return;
    }


    public void showCancelBtn(boolean show) {
        if (dialog != null && dialog.isShowing()) {
            dialog.showCancelButton(show);
        }
    }


    public void showConfirmBtn(boolean show) {
        if (dialog != null && dialog.isShowing()) {
            dialog.showConfirmButton(show);
        }
    }


    public void setType(int type) {
        if (dialog != null) {
            dialog.changeAlertType(type);
        }
    }
}
